/*
 * Shows a skill's icon and name on one 20-pixel row, with both aligned to the row's bottom edge.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.PlayerSkill;

public class SkillLabelCell extends DetailCell {
    private PlayerSkill skill;

    public SkillLabelCell(PlayerSkill skill) {
        this.skill = skill;
    }

    public int getHeight() {
        return 20;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        if (skill != null) {
            Paint p = JGraphics.createTextPaint();
            // anchor 36: bottom, left
            skill.paintIcon(g, x, y + 20, 36);
            p.setColor(0xFFFFFFFF);
            g.drawString(skill.getName(), x + 20, y + 20, 36, p);
        }
    }
}
