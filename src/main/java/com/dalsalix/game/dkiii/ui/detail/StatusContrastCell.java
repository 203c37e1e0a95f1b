/*
 * Compares an old and a new value of one stat on a single row: name, old value, an arrow when the
 * value changed, and then the new value. The numbers and the arrow direction are coloured by
 * whether the value rose, fell or stayed the same. Horizontal positions are fixed offsets from x,
 * except that the arrow follows the old value's measured width.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.ui.UIResource;

public class StatusContrastCell extends DetailCell {
    private String name;
    private int oldValue, newValue;

    public StatusContrastCell(String name, int oldValue, int newValue) {
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public int getHeight() {
        // Height is at least 20, the arrow's size, so a small default text of 16 still gives 20.
        return Math.max((int) JGraphics.createTextPaint().getTextSize() + 2, 20);
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        // All drawing is bottom-anchored one pixel above the cell's bottom edge; with height 20
        // that is y+19.
        y = y + getHeight() - 1;
        Paint p = JGraphics.createTextPaint();
        p.setColor(0xFFFFFFFF);
        // anchor 36: bottom, left
        g.drawString(name, x + 8, y, 36, p);
        if (newValue == oldValue) {
            p.setColor(0xFFC8C8C8);
        } else if (newValue > oldValue) {
            p.setColor(0xFF00FF00);
        } else {
            p.setColor(0xFFFF0000);
        }
        String begText = String.valueOf(oldValue);
        int bw = (int) p.measureText(begText);
        // The values column starts 88 pixels in from x, leaving space for the name drawn at x+8.
        x += 88;
        g.drawString(begText, x, y, 36, p);
        x += bw + 2;
        // The arrow frame is picked from the sprite by source x: 0 for a rise and 20 for a fall.
        // No arrow is drawn when the value is unchanged, but its 22-pixel slot is still skipped.
        if (newValue != oldValue) {
            if (newValue > oldValue) {
                g.drawImage(UIResource.get().uiEquippedArrow, 0, 0, 20, 20, 0, x, y, 36);
            } else {
                g.drawImage(UIResource.get().uiEquippedArrow, 20, 0, 20, 20, 0, x, y, 36);
            }
        }
        x += 22;
        g.drawString(String.valueOf(newValue), x, y, 36, p);
    }
}
