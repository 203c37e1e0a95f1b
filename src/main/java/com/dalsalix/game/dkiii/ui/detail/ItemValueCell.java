/*
 * Shows an item's value text as one centred 18-pixel line. The constructor fixes both the text and
 * its colour, which is blue-tinted when the item reports its value as changed and white otherwise.
 * The measured width is reported to the layout, and paint only draws the cached string.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameItem;

public class ItemValueCell extends DetailCell {

    private GameItem item;
    private int width;
    private String value;
    private int color;

    public ItemValueCell(GameItem item) {
        this.item = item;
        // The colour is chosen once, so a later change to the item's value state is not reflected
        // until a new cell is built.
        color = (this.item.isValueChanged()) ? 0xFF3085DF : 0xFFFFFFFF;
        value = this.item.getValueText();
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(18);
        width = (int) p.measureText(value);
    }

    public int getHeight() {
        return 18;
    }

    public int getWidth() {
        return width;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        if (item != null) {
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(18);
            p.setColor(color);
            int ch = getHeight();
            // Centred within the area passed in; the baseline sits at the bottom of the 18-pixel
            // row.
            int cx = width >> 1;
            // anchor 33: bottom, horizontally centred
            g.drawString(value, x + cx, y + ch, 33, p);
        }
    }
}
