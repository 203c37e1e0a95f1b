/*
 * Shows the hero's ten skills as a grid of icons with level badges, plus an info panel and Learn
 * and Shortcut buttons for the selected skill. The constructor reads each skill from the player
 * status once and places its 48 px hit rectangle from the skill's own view row and column; touch
 * and paint share those rectangles and the selected index. Tapping an icon only changes the
 * selection, while tapping a button acts on the selected skill: Learn raises its base level and
 * refreshes the status, Shortcut opens SkillShortcutPane. paintPane recomputes the Learn
 * conditions each frame to draw the button enabled or disabled.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.SkillShortcutPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class UISkillPane extends UIBasePane {

	private static final int START_X = 160;
	private static final int START_Y = 20;

	private static final int CELL_WIDTH = 128;
	private static final int CELL_HEIGHT = 72;

	/**
	 * One row of three category labels per job, indexed by GameRecord.getJob(); each label heads
	 * one skill row in paintPane.
	 */
	private static final String[][] SKILL_TYPE = { { "剑术", "战技", "圣光" }, { "射击", "猎杀", "敏锐" },
			{ "毁灭", "暗影", "召唤" }, { "迅影", "刺杀", "战斗" } };

	/**
	 * Fixed at ten skills; the constructor fills them from getSkill(0..9), so the status must
	 * provide that many.
	 */
	private PlayerSkill[] skills = new PlayerSkill[10];
	private int index;
	private Rect[] rect = new Rect[skills.length];
	private String[] desc;

	private Rect learnRect;
	private Rect shortcutRect;

	private Bitmap back;
	private Bitmap line;
	
	private Bitmap pointBack;

	public UISkillPane() {
		for (int i = 0; i < skills.length; i++) {
			skills[i] = GameRecord.getStatus().getSkill(i);
			rect[i] = new Rect();
			// Cells are 128 by 72 px from (160, 20); for example, column 2, row 1 gives an icon at
			// (416, 92) to (464, 140).
			int cx = START_X + skills[i].getViewColumn() * CELL_WIDTH;
			int cy = START_Y + skills[i].getViewRow() * CELL_HEIGHT;
			rect[i].left = cx;
			rect[i].right = cx + 48;
			rect[i].top = cy;
			rect[i].bottom = cy + 48;
		}
		// The two buttons stack in the lower right, Learn at y 278..330 and Shortcut at y
		// 330..394.
		learnRect = new Rect(540, 278, 726, 330);
		shortcutRect = new Rect(540, 330, 726, 394);

		back = JDisplay.createImage("ui/jineng_ziti_di.png");
		line = JDisplay.createImage("ui/ui_skill_line.png");
		
		pointBack = JDisplay.createImage("ui/status_word_back.png");
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public boolean onTouchPressed(int x, int y) {
		// A hit on an icon only changes the selection and returns, so the buttons act on a skill
		// already selected.
		for (int l = 0; l < rect.length; l++) {
			if (rect[l].contains(x, y)) {
				index = l;
				return true;
			}
		}
		PlayerSkill skill = skills[index];
		// learnRect (y 278..330) ends where shortcutRect (y 330..394), drawn over it, begins, so a
		// tap is checked against one of them only.
		if (learnRect.contains(x, y) && skills[index].getBaseLevel() < 15) {
			boolean learnable = true;
			// The result is a plain AND of max level 15, a spare skill point, the required player
			// level and the prerequisite skill. paintPane repeats this test and must stay in sync.
			learnable = learnable && (skill.getBaseLevel() < 15);
			learnable = learnable && GameRecord.getStatus().getSkillPoint() > 0;
			learnable = learnable && skill.checkLearnLevel(GameRecord.getStatus().getLevel());
			learnable = learnable && skill.checkPrevSkill();
			if (learnable) {
				skills[index].learn();
				GameRecord.getStatus().update();
			}
		}
		// Shortcuts are offered only for equipable skills that have been learned, the same test
		// paintPane uses to enable the button.
		if (shortcutRect.contains(x, y) && skills[index].isEquipable() && skills[index].getBaseLevel() > 0) {
			JDisplay.getCurrent().addPopups(new SkillShortcutPane(index));
		}
		return true;
	}

	@Override
	public void paintPane(JGraphics g, int w, int h) {
		Paint textPaint = JGraphics.createTextPaint();
		textPaint.setTextSize(16);
		// Draws one label with its background and divider per category row, 72 px apart, matching
		// the icon rows.
		for (int l = 0; l < SKILL_TYPE[GameRecord.getJob()].length; l++) {
			g.drawImage(back, 64, START_Y + l * CELL_HEIGHT + 24, 3);
			g.drawImage(line, 40, START_Y + l * CELL_HEIGHT + 36 + 24, 6);
			UIResource.paintWord1(g, SKILL_TYPE[GameRecord.getJob()][l], 64, START_Y + l * CELL_HEIGHT + 24, 3);
		}
		for (int i = 0; i < skills.length; i++) {
			PlayerSkill skill = skills[i];
			skills[i].paint(g, rect[i].left + 24, rect[i].top + 24, 3);
			if (index == i) {
				g.drawImage(UIResource.get().skill_back, rect[i].left + 24, rect[i].top + 24,
						3);
			} else {
				g.drawImage(UIResource.get().skill_backb, rect[i].left + 24, rect[i].top + 24,
						3);
			}
			// The badge shows base level plus the status-wide bonus from getSkillLevel(), and only
			// for learned skills.
			int baseLevel = skill.getBaseLevel();
			int levelUp = GameRecord.getStatus().getSkillLevel();
			if (baseLevel > 0) {
				g.drawImage(UIResource.get().propsHealthb, rect[i].left + 24 + 20, rect[i].top + 24 + 20,
						3);
				UIResource.paintNumber(g, 0, String.valueOf(baseLevel + levelUp), rect[i].left + 24 + 20,
						rect[i].top + 24 + 20, 3);
			}

		}
		UIResource.paintUIBorder(g, w >> 1, 256, 750, 168, 17, true);
		UIResource.paintUIImage(g, pointBack, (w>>1) + 226, 256, 3);
		UIResource.paintWord1(g, "技能点 ", (w>>1) + 226 - 100, 256, 6);
		UIResource.paintNumber(g, 5, String.valueOf(GameRecord.getStatus().getSkillPoint()), (w>>1) + 226 + 100, 256, 10);
		// Text area 712 px wide centred on the pane, starting at y 280 beneath the border and
		// skill-point display.
		Rect area = new Rect((w>>1) - 356, 280, (w>>1) + 356, 400);
		int x = area.left + 4;
		int y = area.top;
		PlayerSkill skill = skills[index];
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(24);
		g.drawString(skill.getName(), x, y, 20, textPaint);

		int baseLevel = skill.getBaseLevel();
		int levelUp = GameRecord.getStatus().getSkillLevel();
		if (baseLevel > 0) {
			// Shows the bonus as "+n" only when it is positive, e.g. "Lv 3+2"; unlearned skills
			// show a message instead.
			g.drawString("Lv " + baseLevel + (levelUp > 0 ? ("+" + levelUp) : ""), x + 400, y,
					24, textPaint);
		} else {
			g.drawString(DKIII.messageSkillUnlearn(), x + 400, y, 24, textPaint);
		}
		y = (int) (y + textPaint.getTextSize()) + 4;

		textPaint.setTextSize(17);
		String[] str;
		// Red marks a required player level not yet reached; the prerequisite line below is
		// coloured the same way.
		if (skill.checkLearnLevel(GameRecord.getStatus().getLevel())) {
			textPaint.setColor(0xFFFFFFFF);
		} else {
			textPaint.setColor(0xFFFF0000);
		}
		g.drawString(skill.getLearnLevelText(), x, y, 20, textPaint);

		if (skill.isUseable()) {
			// Mana cost is shown divided by 100 with integer division, followed by the job's
			// second attribute name.
			g.drawString(skill.getUseMana() / 100
					+ PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][1],
					x + 400, y, 24, textPaint);
		}

		if (skill.checkPrevSkill()) {
			textPaint.setColor(0xFFFFFFFF);
		} else {
			textPaint.setColor(0xFFFF0000);
		}
		y = (int) (y + textPaint.getTextSize()) + 4;
		g.drawString(skill.getPrevSkillText(), x, y, 20, textPaint);
		y += 4;

		// A learned skill shows its current and next-level descriptions joined; an unlearned one
		// shows its level-1 description, both wrapped at 520 px.
		if (skill.getBaseLevel() > 0) {
			textPaint.setColor(0xFF3085DF);

			y = (int) (y + textPaint.getTextSize());

			str = JMath.split(skill.parserDesc() + " " + skill.parserDescNext(), 520, textPaint);
			for (int i = 0; i < str.length; i++) {
				g.drawString(str[i], x, y, 20, textPaint);
				y = (int) (y + textPaint.getTextSize());
			}
		} else {
			textPaint.setColor(0xFF3085DF);

			y = (int) (y + textPaint.getTextSize());
			str = JMath.split(skill.parserDesc(1), 520, textPaint);
			for (int i = 0; i < str.length; i++) {
				g.drawString(str[i], x, y, 20, textPaint);
				y = (int) (y + textPaint.getTextSize());
			}
		}

		boolean learnable = true;
		learnable = learnable && (skill.getBaseLevel() < 15);
		learnable = learnable && GameRecord.getStatus().getSkillPoint() > 0;
		learnable = learnable && skill.checkLearnLevel(GameRecord.getStatus().getLevel());
		learnable = learnable && skill.checkPrevSkill();
		if (learnable) {
			// Enabled art and white text when every Learn condition holds, otherwise the greyed
			// menu image and grey text.
			g.drawImage(UIResource.get().ui_menu, learnRect.left, learnRect.top, 20);
			g.drawStrokeString(DKIII.commandSkillLearn(), 0xFF000000, 0xFFFFFFFF, learnRect.left + 93,
					learnRect.top + 32, 3);
		} else {
			g.drawImage(UIResource.get().ui_menub, learnRect.left, learnRect.top, 20);
			g.drawStrokeString(DKIII.commandSkillLearn(), 0xFF000000, 0xFF808080, learnRect.left + 93,
					learnRect.top + 32, 3);
		}

		// Same enable rule as the Shortcut test in onTouchPressed.
		if (skill.isEquipable() && skill.getBaseLevel() > 0) {
			g.drawImage(UIResource.get().ui_menu, shortcutRect.left, shortcutRect.top, 20);
			g.drawStrokeString(DKIII.commandSkillShortcut(), 0xFF000000, 0xFFFFFFFF, shortcutRect.left + 93,
					shortcutRect.top + 32, 3);
		} else {
			g.drawImage(UIResource.get().ui_menub, shortcutRect.left, shortcutRect.top, 20);
			g.drawStrokeString(DKIII.commandSkillShortcut(), 0xFF000000, 0xFF808080, shortcutRect.left + 93,
					shortcutRect.top + 32, 3);
		}
	}
}
