/*
 * Draws text wrapped into lines, each centred horizontally and stacked from the top of the cell.
 * The text is split once in the constructor, and both getHeight and paint use the default text
 * size per line.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;

public class TextCell extends DetailCell {
    private String[] desc;
    private int color;

    public TextCell(String text) {
        this(text, 0xFFFFFFFF);
    }

    public TextCell(String text, int color) {
        // The split result fixes the line count used by getHeight and paint.
        this.desc = JMath.split(text, 196);
        this.color = color;
    }

    public int getHeight() {
        Paint p = JGraphics.createTextPaint();
        // Height is the line count times the default text size; three lines at size 16 give 48.
        return desc.length * (int) p.getTextSize();
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(color);
        int cx = x + (width >> 1);
        // anchor 17: top, horizontally centred
        for (int i = 0; i < desc.length; i++) {
            // Each line is top-anchored at the current y, which then moves down one text height.
            g.drawString(desc[i], cx, y, 17, p);
            y += (int) p.getTextSize();
        }
    }
}
