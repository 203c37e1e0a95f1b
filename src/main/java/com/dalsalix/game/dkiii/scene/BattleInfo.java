/*
 * Battle HUD drawn over the scene: bars for the last regular monster hit and for the boss, small
 * pet health bars, and a combo counter. refreshHitMonsters is called on each hit to record bar
 * widths and the combo count, update counts down the combo window, and paint draws the layers in a
 * fixed order. paintMonster also counts down how long the monster bar stays on screen.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class BattleInfo extends SceneInfo {

	/**
	 * Name colour indexed by a unit's AI type; there are four entries, so getAIType must stay
	 * within 0..3.
	 */
	public final static int[] COLOR = { 0xFFC8C8C8, 0xFF77D9FE, 0xFFFED677, 0xFFFED677 };

	private Bitmap monsterBack;

	private Bitmap monsterHealth;

	private Bitmap hitWord;

	private Bitmap bossBack;

	private Bitmap bossHealth;

	private MonsterUnit monster;

	/**
	 * Updates left in the combo window; a hit while this is above zero extends the combo.
	 */
	private int hitDelay;

	private int hitCount;

	/**
	 * Set on each hit and cleared after one paint, shifting the combo digits 2 px left for a
	 * single frame.
	 */
	private boolean hitVri;

	/**
	 * Paint frames left before the regular monster bar disappears; reset to 60 on each hit.
	 */
	private int monsterDelay;

	private int bossPrevHealthPercent, bossCurrentHealthPercent;

	private int monsterPrevHealthPercent, monsterCurrentHealthPercent;

	private Vector pets;

	public BattleInfo(SceneManager sm) {
		super(sm);
		try {
			monsterBack = JDisplay.createImage("ui/monster_back.png");
			monsterHealth = JDisplay.createImage("ui/monster_hp.png");
			hitWord = JDisplay.createImage("ui/lianji.png");

			bossBack = JDisplay.createImage("ui/boss_back.png");
			bossHealth = JDisplay.createImage("ui/boss_hp.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		pets = sm.getPets();
	}

	@Override
	public void dispose() {
		super.dispose();
		monsterBack = null;
		monsterHealth = null;

		bossBack = null;
		bossHealth = null;
	}

	@Override
	public void paint(JGraphics g) {
		paintMonster(g);
		paintBoss(g);
		paintHit(g);
		paintHero(g);
		paintPet(g);
		paintSkill(g);
	}

	public void paintBoss(JGraphics g) {
		BossMonster boss = getManager().getBoss();
		if (boss != null) {
			Paint pt = JGraphics.createTextPaint();
			int bx = JDisplay.getWidth() - 80 - 350, by = 80;
			g.drawImage(bossBack, bx, by, 20);
			// percent is used as a pixel width within the 272-pixel bar image.
			int percent = JMath.percent(boss.getCurrentHealth(), boss
					.getMaxHealth(), 272);
			int hx = bx + 39, hy = by + 13;
			// The clip starts right of hx by the missing width, so the bar stays right-aligned and
			// drains from the left; at half health percent is 136 and cstart is hx+136.
			int cstart = hx + 272 - percent;
			g.save();
			g.setClip(cstart, hy, percent, 17);
			g.drawImage(bossHealth, hx, hy, 20);
			g.restore();
			pt.setColor(0xFFF7764F);
			// The width lost since the hit is drawn in orange left of the remaining bar and
			// shrinks by one pixel per paint until prev reaches current.
			int pHx = bossPrevHealthPercent - bossCurrentHealthPercent;
			g.drawRect(cstart - pHx, hy, pHx, 17, pt);
			bossPrevHealthPercent = Math.max(bossCurrentHealthPercent,
					bossPrevHealthPercent - 1);
			int tx = bx + 224, ty = by + 11;
			pt.setColor(COLOR[boss.getAIType()]);
			pt.setTextSize(24);
			g.drawString("Lv" + boss.getLevel() + " " + boss.getName(), tx, ty,
					40, pt);
			g.save();
			g.setClip(tx, ty - 160, 86, 160);
			boss.paintFrame(g, GameData.instance.monsterFace[boss.getID()], 2,
					tx + 43, ty);
			g.restore();
		}
	}

	public void paintHit(JGraphics g) {
		if (hitDelay > 0 && hitCount > 1) {
			int x = 8, y = 160;
			g.drawImage(hitWord, x, y, 36);
			int sx = x + 46, sy = y - 4;
			if (hitVri) {
				hitVri = false;
				sx -= 2;
			}
			UIResource.paintNumber(g, 3, String
					.valueOf(hitCount), sx, sy, 36);
		}
	}

	public void paintMonster(JGraphics g) {
		Paint pt = JGraphics.createTextPaint();
		int w = JDisplay.getWidth(), h = JDisplay.getHeight();
		if (monster != null) {
			if (monster.isVisible()) {
				// The countdown runs on paints, not on update, so the bar lasts 60 paint frames
				// after the last hit.
				if (monsterDelay > 0) {
					monsterDelay--;

				} else {
					monster = null;
				}
			} else {
				monster = null;
			}
			if (monster != null) {
				int mx = w - 80 - 184, my = 80;
				if (getManager().getBoss() != null) {
					// Moves below the boss bar when a boss is present.
					my += 64;
				}
				g.drawImage(monsterBack, mx, my, 20);
				int percent = JMath.percent(monster.getCurrentHealth(), monster
						.getMaxHealth(), 154);
				int hx = mx + 15, hy = my + 5;
				int cStart = hx + 154 - percent;
				g.save();
				g.setClip(cStart, hy, percent, 11);
				g.drawImage(monsterHealth, hx, hy, 20);
				g.restore();
				pt.setColor(0xFFF7764F);
				int pHx = monsterPrevHealthPercent - monsterCurrentHealthPercent;
				g.drawRect(cStart - pHx, hy, pHx, 11, pt);
				monsterPrevHealthPercent = Math.max(monsterCurrentHealthPercent,
						monsterPrevHealthPercent - 1);
				int tx = mx + 112, ty = my + 3;
				pt.setColor(COLOR[monster.getAIType()]);
				g.drawString("Lv" + monster.getLevel() + " " + monster.getName(), tx, ty, 
						40, pt);
				g.save();
				g.setClip(tx, ty - 128, 56, 128);
				monster.paintFrame(g,
						GameData.instance.monsterFace[monster.getID()], 0, tx
								+ 28, ty);
				g.restore();
			}
		}
	}

	public void paintPet(JGraphics g) {
		int px = 4, py = 100;
		int sy = 8;
		Paint pt = JGraphics.createTextPaint();
		for (int i = 0; i < pets.size(); i++) {
			PetUnit unit = (PetUnit) pets.elementAt(i);
			pt.setColor(0xFF000000);
			// Each pet gets a 64x6 black frame with a red fill up to 62 px wide, stacked 8 px
			// apart downward from y=100.
			g.drawRect(px, py, 64, 6, pt);
			pt.setColor(0xFFC80000);
			int p = JMath.percent(unit.getCurrentHealth(), unit.getMaxHealth(),
					62);
			g.drawRect(px + 1, py + 1, p, 4, pt);
			py += sy;
		}
	}

	public void refreshHitMonsters(MonsterUnit monster) {
		// A boss hit only refreshes the boss bar widths. A regular monster also becomes the
		// displayed monster with a fresh 60-frame timer, and resetPrevHealth is called after its
		// previous-health width is captured.
		if (!monster.isBoss()) {
			monsterDelay = 60;
			this.monster = monster;
			monsterCurrentHealthPercent = JMath.percent(monster
					.getCurrentHealth(), monster.getMaxHealth(), 154);
			monsterPrevHealthPercent = JMath.percent(monster.getPrevHealth(),
					monster.getMaxHealth(), 154);
			monster.resetPrevHealth();
		} else {
			bossCurrentHealthPercent = JMath.percent(monster.getCurrentHealth(),
					monster.getMaxHealth(), 272);
			bossPrevHealthPercent = JMath.percent(monster.getPrevHealth(), monster
					.getMaxHealth(), 272);
		}
		// Example: hits 10 updates apart stay inside the 32-update window and count 1, 2, 3; a gap
		// of more than 32 updates restarts the count at 1.
		if (hitDelay > 0) {
			hitCount++;
		} else {
			hitCount = 1;
		}
		hitDelay = 32;
		hitVri = true;
	}

	public void update() {
		hitDelay = Math.max(0, hitDelay - 1);
	}
}
