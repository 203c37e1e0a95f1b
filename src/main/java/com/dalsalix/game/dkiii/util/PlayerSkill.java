/*
 * Wraps one skill slot, identified by a job and an index, and reads every per-skill attribute from
 * GameData tables at row job * 10 + index, while the learned level comes from GameRecord keyed by
 * index alone. The effective level adds status bonuses to the learned level, and that level picks
 * the column in the value table used by getValue and by the description expander. getDetail builds
 * a DetailDialog from label and requirement cells plus expanded description text, and paintIcon
 * picks the bright or dimmed icon row depending on whether the skill has been learned.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.SkillLabelCell;
import com.dalsalix.game.dkiii.ui.detail.SkillRequireCell;
import com.dalsalix.game.dkiii.ui.detail.TextCell;

public class PlayerSkill
{

    public PlayerSkill(int job, int index)
    {
        this.job = job;
        this.index = index;
    }

    /**
     * Draws the 40x40 frame at column icon from the top row of the skill icon strip; enabled is
     * ignored here, and a negative icon draws nothing.
     */
    public static final void paintIcon(JGraphics graphics, int icon, int x, int y, int anchor, boolean enabled)
    {
        if(icon >= 0)
            graphics.drawImage(UIResource.get().uiSkillIcon, 40 * icon, 0, 40, 40, 0, x, y, anchor);
    }

    /**
     * Like paintIcon but takes the second row (source y 40) when disabled, e.g. icon 3 disabled
     * reads the frame at x 120, y 40.
     */
    public static final void paintIconb(JGraphics graphics, int icon, int x, int y, int anchor, boolean enabled)
    {
        if(icon >= 0)
            if(enabled)
                graphics.drawImage(UIResource.get().uiSkillIcon, 40 * icon, 0, 40, 40, 0, x, y, anchor);
            else
                graphics.drawImage(UIResource.get().uiSkillIcon, 40 * icon, 40, 40, 40, 0, x, y, anchor);
    }

    // Expands the "|*n", "|+n" and "|=" placeholders with the skill values for the given level.
    private String parserDesc(String desc, int level)
    {
        StringBuffer buffer = new StringBuffer();
        int length = desc.length();
        int pos = 0;
        while(pos < length) 
        {
            char c = desc.charAt(pos);
            // A '|' consumes the next character as an opcode, and '+' and '*' then consume one
            // digit as the slot, so slots run 0 to 9; an unknown opcode drops both characters, and
            // the text must not end in '|' since charAt would run past the end.
            if(c == '|')
                switch(desc.charAt(++pos))
                {
                case '+':
                    pos++;
                    int addSlot = desc.charAt(pos) - '0';
                    // Appends the level value plus the per-skill offset, e.g. value 12 with offset
                    // 3 appends 15.
                    buffer.append(getDescValue(level, addSlot) + GameData.instance.skillTempValue[getID()][addSlot]);
                    break;

                case '*':
                    pos++;
                    int mulSlot = desc.charAt(pos) - '0';
                    // Multiplies instead, e.g. value 12 with factor 3 appends 36.
                    buffer.append(getDescValue(level, mulSlot) * GameData.instance.skillTempValue[getID()][mulSlot]);
                    break;

                case '=':
                    // No digit follows '='; it appends slots 0 and 1 each scaled by its factor and
                    // summed.
                    buffer.append((getDescValue(level, 0) * GameData.instance.skillTempValue[getID()][0] + getDescValue(level, 1) * GameData.instance.skillTempValue[getID()][1]));
                    break;
                }
            else
                buffer.append(c);
            // Steps past the plain character or the last character a placeholder consumed.
            pos++;
        }
        return buffer.toString();
    }

    public boolean checkLearnLevel(int playerLevel)
    {
        return playerLevel >= getLearnLevel();
    }

    public boolean checkMaxLevel()
    {
        // Counts the learned level only, without status bonuses.
        return getBaseLevel() >= MAX_LEVEL;
    }

    public boolean checkPrevSkill()
    {
        byte prevIndex = getPrevIndex();
        // A negative prerequisite means none; otherwise the stored skill ID is turned back into a
        // record index by subtracting the player's job times 10, e.g. ID 23 for job 2 becomes
        // index 3.
        return prevIndex < 0 || GameRecord.getSkillLevel(prevIndex - GameRecord.getJob() * 10) >= getPrevLevel();
    }

    public int getBaseLevel()
    {
        return GameRecord.getSkillLevel(index);
    }

    public String getDesc()
    {
        return GameData.instance.skillDesc[getID()];
    }

    public String getDescNext()
    {
        return GameData.instance.skillDescNext[getID()];
    }

    public int getDescValue(int level, int slot)
    {
        // Level 0 or below gives 0; level n reads column n-1 of the value row this slot maps to.
        return level <= 0 ? 0 : GameData.instance.skillValue[getValueIndex(slot)][level - 1];
    }

    public DetailDialog getDetail()
    {
        DetailDialog dialog = new DetailDialog();
        dialog.addCell(new SkillLabelCell(this));
        dialog.addCell(new SkillRequireCell(this));
        // An unlearned skill shows its level-1 text; a learned one shows the current level and,
        // when parserDescNext returns text, the next level too.
        if(getBaseLevel() <= 0)
        {
            dialog.addSeparator();
            dialog.addCell(new TextCell(parserDesc(1), 0x3085df));
        } else
        {
            dialog.addSeparator();
            dialog.addCell(new TextCell(parserDesc(), 0x3085df));
            String s = parserDescNext();
            if(s != null)
            {
                dialog.addSeparator();
                dialog.addCell(new TextCell(s, 0x3085df));
            }
        }
        return dialog;
    }

    public int getID()
    {
        // Row key for every GameData skill table, e.g. job 2 index 5 gives 25; it stays unique
        // only while index is below 10.
        return job * 10 + index;
    }

    public int getIndex()
    {
        return index;
    }

    public int getJob()
    {
        return job;
    }

    public byte getLearnLevel()
    {
        return GameData.instance.skillLearnLevel[getID()];
    }

    public String getLearnLevelText()
    {
        return "\u5B66\u4E60\u7B49\u7EA7:Lv" + getLearnLevel();
    }

    public int getLevel()
    {
        // For job 2, indexes 2 and 5 add an extra status bonus and count it even when unlearned;
        // other skills stay 0 until learned and then add the common status bonus.
        if(job == 2)
        {
            if(index == 2)
                return getBaseLevel() + GameRecord.getStatus().getSkillLevel() + GameRecord.getStatus().getSkillLevelZeal();
            if(index == 5)
                return getBaseLevel() + GameRecord.getStatus().getSkillLevel() + GameRecord.getStatus().getSkillLevelPonder();
        }
        return getBaseLevel() <= 0 ? 0 : getBaseLevel() + GameRecord.getStatus().getSkillLevel();
    }

    public String getName()
    {
        // A type mask of 0 appends a suffix to the name.
        return getTypeMask() == 0 ? GameData.instance.skillName[getID()] + "-\u88AB\u52A8" : GameData.instance.skillName[getID()];
    }

    public String getPrevDesc()
    {
        byte prevIndex = getPrevIndex();
        return prevIndex >= 0 ? GameData.instance.skillName[prevIndex] + " Lv" + getPrevLevel() : "\u65E0";
    }

    public byte getPrevIndex()
    {
        return GameData.instance.skillRequireData[getID()][0];
    }

    public byte getPrevLevel()
    {
        return GameData.instance.skillRequireData[getID()][1];
    }

    public String getPrevSkillText()
    {
        return "\u524D\u7F6E:" + getPrevDesc();
    }

    public String getTypeDesc()
    {
        return GameData.instance.skillTypeDesc[getID()];
    }

    public byte getTypeMask()
    {
        return GameData.instance.skillTypeMask[getID()];
    }

    public int getUseMana()
    {
        // Scales the cost by 100, e.g. base 5 with growth 2 at level 3 gives (5 + 2 * 2) * 100 =
        // 900.
        return getUseMana(getLevel()) * 100;
    }

    public int getUseMana(int level)
    {
        return level <= 1 ? GameData.instance.skillManaUse[getID()] : GameData.instance.skillManaUse[getID()] + GameData.instance.skillManaGrow[getID()] * (level - 1);
    }

    public int getValue(int slot)
    {
        return getValue(getLevel(), slot);
    }

    public int getValue(int level, int slot)
    {
        // Gives 0 when unlearned or when the slot maps to a negative row; otherwise level must be
        // at least 1, since it reads column level-1.
        return getBaseLevel() <= 0 || getValueIndex(slot) < 0 ? 0 : GameData.instance.skillValue[getValueIndex(slot)][level - 1];
    }

    public byte getValueIndex(int slot)
    {
        return GameData.instance.skillValueIndex[getID()][slot];
    }

    public byte getViewColumn()
    {
        return GameData.instance.skillViewLocation[getID()][0];
    }

    public byte getViewRow()
    {
        return GameData.instance.skillViewLocation[getID()][1];
    }

    public boolean isEmpty()
    {
        return index < 0;
    }

    public boolean isEquipable()
    {
        // Bit 1 of the type mask marks equipable skills and bit 2 usable ones.
        return (getTypeMask() & 1) != 0;
    }

    public boolean isUseable()
    {
        return (getTypeMask() & 2) != 0;
    }

    public void learn()
    {
        GameRecord.learnSkill(getIndex());
    }

    public void paint(JGraphics graphics, int x, int y, int anchor)
    {
        paintIcon(graphics, x, y, anchor);
    }

    public void paintForeground(JGraphics graphics, int x, int y, int anchor)
    {
    }

    public void paintIcon(JGraphics graphics, int x, int y, int anchor)
    {
        // Uses the skill ID as the strip column, so icons sit in ID order; an unlearned skill
        // draws the dimmed second row.
        if(!isEmpty())
            if(getBaseLevel() > 0)
                graphics.drawImage(UIResource.get().uiSkillIcon, 40 * getID(), 0, 40, 40, 0, x, y, anchor);
            else
                graphics.drawImage(UIResource.get().uiSkillIcon, 40 * getID(), 40, 40, 40, 0, x, y, anchor);
    }

    public void paintMask(JGraphics graphics, int x, int y, int anchor)
    {
        // Dims a 16x16 square centred on x, y whatever the anchor.
        UIResource.paintDimBackground(graphics, x - 8, y - 8, 16, 16);
    }

    public String parserDesc()
    {
        return parserDesc(getLevel());
    }

    public String parserDesc(int level)
    {
        return parserDesc(getDesc(), level);
    }

    public String parserDescNext()
    {
        // Returns null once the next level would pass 23, which keeps getDetail from adding a
        // next-level cell.
        return getLevel() + 1 > 23 ? null : parserDesc(getDescNext(), getLevel() + 1);
    }

    public static final int MAX_LEVEL = 15;
    public static final String SHORTCUT_NAME[] = {
        "0", "#", "9", "3"
    };
    private int job;
    private int index;

}
