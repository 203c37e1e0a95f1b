/*
 * Draws a thin horizontal rule inset three pixels on every side within a 6-pixel row.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

public class SeparatorCell extends DetailCell {

    public int getHeight() {
        return 6;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(0xFFAA8D60);
        // A 200-pixel area gives a line from x+3 that is 194 pixels long, at y+3.
        g.drawRect(x + 3, y + 3, width - 6, 1, p);
    }
}
