/*
 * Shows a prop's name, taken from the name table by its ID, centred in a 30-pixel row at text size
 * 24. The constructor caches the name and its width, and paint looks up the prop's colour on each
 * draw.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.PropsItem;

public class PropsLabelCell extends DetailCell {
    private int id;
    private int width;
    private String name;

    public PropsLabelCell(int id) {
        // The ID indexes the name table directly, so the constructor only works with IDs inside
        // that table.
        this.id = id;
        this.name = PropsItem.PROPS_NAME[id];
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(24);
        width = (int) p.measureText(name);
    }

    public int getHeight() {
        return 30;
    }

    public int getWidth() {
        return width;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        if (id >= 0) {
            int ch = getHeight();
            // Centres the text on the area width passed in rather than on the measured name width.
            int cx = width >> 1;
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(24);
            p.setColor(PropsItem.getColor(id));
            // anchor 33: bottom, horizontally centred
            g.drawString(name, x + cx, y + ch, 33, p);
        }
    }
}
