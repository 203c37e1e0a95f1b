/*
 * Shows a skill's learning requirements in two 20-pixel rows. The first row holds the learn-level
 * text on the left and, for usable skills, the mana cost on the right. The second row holds the
 * prerequisite-skill text. Each row is white when the current player meets its requirement and red
 * otherwise.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class SkillRequireCell extends DetailCell {
    private PlayerSkill skill;

    public SkillRequireCell(PlayerSkill skill) {
        this.skill = skill;
    }

    public int getHeight() {
        return 40;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        Paint p = JGraphics.createTextPaint();
        // The level check also colours the mana cost on the same row, since the paint is not
        // changed between them.
        if (skill.checkLearnLevel(GameRecord.getStatus().getLevel())) {
            p.setColor(0xFFFFFFFF);
        } else {
            p.setColor(0xFFFF0000);
        }
        // anchor 20: top, left; anchor 24: top, right
        g.drawString(skill.getLearnLevelText(), x, y, 20, p);
        if (skill.isUseable()) {
            // The cost is divided by 100 with integer division, so 250 shows as 2. It is followed
            // by the job's second attribute name and right-anchored 16 pixels in from the area's
            // right edge.
            g.drawString((skill.getUseMana() / 100) + PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][1], x + width - 16, y, 24, p);
        }
        if (skill.checkPrevSkill()) {
            p.setColor(0xFFFFFFFF);
        } else {
            p.setColor(0xFFFF0000);
        }
        // The prerequisite line goes on the second row, 20 pixels down, with its colour set by the
        // prerequisite check.
        g.drawString(skill.getPrevSkillText(), x, y + 20, 20, p);
    }
}
