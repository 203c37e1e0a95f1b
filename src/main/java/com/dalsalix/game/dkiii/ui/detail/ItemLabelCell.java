/*
 * Shows an item's full name at text size 24 in a 30-pixel row, outlined with a stroke in the
 * item's own colour. The name and its width are fixed in the constructor, and paint uses that
 * width to centre the text inside the area it is given.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameItem;

public class ItemLabelCell extends DetailCell {
    private GameItem item;
    private int width;
    private String name;

    public ItemLabelCell(GameItem item) {
        this.item = item;
        this.name = item.getFullName();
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
        if (item != null) {
            int ch = getHeight();
            // Left offset that centres the measured name; for example, area width 200 and name
            // width 120 give 40. A name wider than the area gives a negative offset.
            int cx = (width - this.width) >> 1;
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(24);
            // anchor 36: bottom, left
            g.drawStrokeString(name, 0xFF000000, item.getColor(), x + cx, y + ch, 36, p, 3);
        }
    }
}
