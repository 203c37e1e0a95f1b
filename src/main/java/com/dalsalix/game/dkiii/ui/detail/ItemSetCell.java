/*
 * Lists a set's name with the number of parts the player owns, then one line per set part. The
 * constructor looks up the set's part list from the game data and measures each part name at text
 * size 18 to find the widest. paint reads the player's status on every call, so counts and
 * per-part colours follow the current equipment.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ItemSetCell extends DetailCell {
    private GameItem item;
    private int setID;
    private int width;
    private String setName;
    private byte[] setPart;

    public ItemSetCell(GameItem item) {
        this.item = item;
        setID = item.getSetID();
        // The name table is indexed by the item's unique ID, while the part table below is indexed
        // by the set ID.
        setName = GameData.instance.setName[item.getUniqueID()];
        setPart = GameData.instance.setPart[setID];
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(18);
        for (int i = 0; i < setPart.length; i++) {
            // The width covers only the part names, taking the widest of them.
            width = Math.max((int) p.measureText(GameData.instance.setPartName[setPart[i]]), width);
        }
    }

    public int getHeight() {
        // One header row plus one row per part; a four-part set gives 18 × 5 = 90.
        return 18 * (setPart.length + 1);
    }

    public int getWidth() {
        return width;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(18);
        int cy = y + 18;
        int cx = x + (width >> 1);
        p.setColor(0xFFFED677);
        // anchor 33: bottom, horizontally centred
        g.drawString(setName + "[" + GameRecord.getStatus().getSetPartCount(setID) + "/" + GameData.SET_PART_COUNT[setID] + "]", cx, cy, 33, p);
        cy += 18;
        for (int i = 0; i < setPart.length; i++) {
            // Parts are checked by their position within the set, not by the part-name index used
            // for the label.
            if (GameRecord.getStatus().checkSetPart(setID, i)) {
                p.setColor(0xFF83FE77);
            } else {
                p.setColor(0xFF808080);
            }
            g.drawString(GameData.instance.setPartName[setPart[i]], cx, cy, 33, p);
            cy += 18;
        }
    }
}
