/*
 * Shows an item's job and level requirements as two centred lines at text size 18. The constructor
 * caches both texts and the wider of their measured widths. paint then checks each requirement
 * against the current player's status and draws a line in white when the player meets it and in
 * red when not.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ItemRequireCell extends DetailCell {
    private GameItem item;
    private int width;
    private String job, level;

    public ItemRequireCell(GameItem item) {
        this.item = item;
        job = this.item.getUseJobText();
        level = this.item.getUseLevelText();
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(18);
        // The cell is as wide as the longer of the two requirement lines.
        width = JMath.max((int) p.measureText(job), (int) p.measureText(level));
    }

    public int getHeight() {
        // Two rows of 18 pixels, one for the job line and one for the level line.
        return 36;
    }

    public int getWidth() {
        return width;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        if (item != null) {
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(18);
            int rh = (int) p.getTextSize();
            // The job line's bottom sits 18 pixels below the top, and the level line goes 18
            // pixels lower.
            int cy = y + rh;
            int cx = x + (width >> 1);
            // The player's job mask is tested against the item's allowed jobs, so the colour
            // reflects the current character, not the item alone.
            if (item.checkUseJob(GameRecord.getStatus().getJobMask())) {
                p.setColor(0xFFFFFFFF);
            } else {
                p.setColor(0xFFFF0000);
            }
            // anchor 33: bottom, horizontally centred
            g.drawString(job, cx, cy, 33, p);
            cy += rh;
            if (item.checkUseLevel(GameRecord.getStatus().getLevel())) {
                p.setColor(0xFFFFFFFF);
            } else {
                p.setColor(0xFFFF0000);
            }
            g.drawString(level, cx, cy, 33, p);
        }
    }
}
