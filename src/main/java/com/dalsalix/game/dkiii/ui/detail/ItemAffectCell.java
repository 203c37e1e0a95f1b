/*
 * Lists an item's own affect descriptions, followed by the affects of the set it belongs to. The
 * constructor resolves every description once, into two vectors, and records the widest line
 * measured at text size 18. getHeight and paint then work only from those cached strings. Item
 * lines use one fixed colour; set lines are coloured by whether the player's status reports the
 * set as active.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ItemAffectCell extends DetailCell {
    private GameItem item;
    private int width;
    private int setID;
    private Vector itemAffects;
    private Vector setAffects;

    public ItemAffectCell(GameItem item) {
        this.item = item;
        this.itemAffects = new Vector(8);
        this.setAffects = new Vector(8);
        Paint p = JGraphics.createTextPaint();
        p.setTextSize(18);
        // Each description is rendered against this item and measured, so width ends as the widest
        // line of either group.
        for (int i = 0; i < item.getAffectCount(); i++) {
            String desc = item.getAffect(i).parserDesc(item);
            width = JMath.max(width, (int) p.measureText(desc));
            itemAffects.addElement(desc);
        }
        setID = item.getSetID();
        // A negative set ID leaves setAffects empty, so only the item's own lines count toward
        // size and drawing.
        if (setID >= 0) {
            for (int i = 0; i < GameData.instance.setAffects[setID].length; i++) {
                String desc = GameData.instance.setAffects[setID][i].parserDesc(item);
                width = JMath.max(width, (int) p.measureText(desc));
                setAffects.addElement(desc);
            }
        }
    }

    public int getHeight() {
        // One 18-pixel row per line, matching the text size used in paint; for example, 3 item
        // affects and 2 set affects give 90.
        return (itemAffects.size() + setAffects.size()) * 18;
    }

    public int getWidth() {
        return width;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        if (item != null) {
            // With nothing to list, the cell draws nothing even though it occupies its slot.
            if (itemAffects.isEmpty() && setAffects.isEmpty()) {
                return;
            }
            Paint p = JGraphics.createTextPaint();
            p.setTextSize(18);
            int rh = (int) p.getTextSize();
            // The first row's bottom sits one text height below the top; each later row moves down
            // by the same amount.
            int cy = y + rh;
            // Centres on the width passed in, which shadows the measured width field.
            int cx = x + (width >> 1);
            p.setColor(0xFF3085DF);
            // anchor 33: bottom, horizontally centred
            for (int i = 0; i < itemAffects.size(); i++) {
                g.drawString((String) itemAffects.elementAt(i), cx, cy, 33, p);
                cy += rh;
            }
            // Set lines switch to the active colour only while the player's status says the set is
            // complete.
            if (GameRecord.getStatus().checkSet(setID)) {
                p.setColor(0xFF83FE77);
            } else {
                p.setColor(0xFF808080);
            }
            for (int i = 0; i < setAffects.size(); i++) {
                g.drawString((String) setAffects.elementAt(i), cx, cy, 33, p);
                cy += rh;
            }
        }
    }
}
