/*
 * The player hero shared by the four job subclasses. createHero picks the subclass, and its
 * constructor takes the sprite file from GameRecord's job. Every frame, updateSprite runs the
 * BattleUnit update and then the mana regain countdown. Shortcut slots map to actions through
 * addSkill and fireActionSkill. Worn equipment rolls thunder, meteor and curse effects on each
 * swing. Text queued with putMessage floats over the head, drawn and pruned by paintEffect. Health
 * writes pass through the minHealth floor, and death, revival, level-up and being hit are all
 * reported to the manager.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.HeroMessage;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.debuff.DarkCurseDebuff;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import java.util.Vector;

/**
 * The player's unit, the base of the four job heroes. Its numbers, health and mana included, live
 * in the record's PlayerStatus, so they carry over when a manager makes a new hero. It strikes the
 * manager's monsters and entities, and the manager hears of its death, revival and level-up.
 */
public class HeroUnit extends BattleUnit {

	/**
	 * Job 0 fighter, 1 archer, 2 wizard, 3 assassin, the order of PlayerStatus's job constants and
	 * GameRecord.FILE. Any other job gives null. The hero starts facing +x.
	 */
	public static HeroUnit createHero(SceneManager manager, int job, int x, int y, int z) {
		HeroUnit hero;
		switch (job) {
		case PlayerStatus.FIGHTER:
			hero = new FighterHero(manager, x, y, z, 0);
			break;
		case PlayerStatus.ARCHER:
			hero = new ArcherHero(manager, x, y, z, 0);
			break;
		case PlayerStatus.WIZARD:
			hero = new WizardHero(manager, x, y, z, 0);
			break;
		case PlayerStatus.ASSASSIN:
			hero = new AssassinHero(manager, x, y, z, 0);
			break;
		default:
			hero = null;
			break;
		}
		return hero;
	}

	/**
	 * Action started by each skill index, -1 where addSkill gave none.
	 */
	private int[] skillAction;

	/**
	 * Frames left before the next regain tick.
	 */
	private int regainDelay;

	/**
	 * Health never drops below this; 0 lets the hero die.
	 */
	private int minHealth;

	/**
	 * Queued HeroMessage objects; putMessage only appends to this list, and paintEffect draws each
	 * one and removes it once its paint reports it is finished.
	 */
	private Vector messages;

	/**
	 * The sprite file comes from GameRecord's current job, not from the subclass being built.
	 */
	public HeroUnit(SceneManager manager, int x, int y, int z, int dir) {
		super(manager, GameRecord.FILE[GameRecord.getJob()], x, y, z);
		setDirection(dir);
		// There is one entry per skill in GameRecord, all set to -1, so fireActionSkill refuses
		// any skill that addSkill never set.
		skillAction = new int[GameRecord.SKILL_COUNT];
		for (int i = 0; i < skillAction.length; i++) {
			skillAction[i] = -1;
		}
		messages = new Vector(4);
	}

	/**
	 * The third value (32 for the wizard's thunder ball, 0 elsewhere) is read by nothing and is not
	 * kept.
	 */
	public void addSkill(int skill, int action, int value) {
		// The skill must lie within 0 to SKILL_COUNT - 1, or the array store throws.
		skillAction[skill] = action;
	}

	/**
	 * Starts the action of the skill in a shortcut slot (-1 is an empty slot). It needs a skill
	 * with an action, a hero that could attack, and the skill's use mana; the heroes pay the mana
	 * themselves once the action runs.
	 */
	public void fireActionSkill(int skill) {
		// The skill >= 0 test comes first, so an empty slot never indexes the array. Mana is only
		// compared here and not spent: 10 mana against a use cost of 12 starts nothing.
		if (skill >= 0 && skillAction[skill] >= 0 && isUnitAttackable()
				&& getCurrentMana() >= GameRecord.getStatus().getSkill(skill).getUseMana()) {
			setAction(skillAction[skill]);
		}
	}

	/**
	 * The skill's value in that slot, at its current level, as a percentage of the hero's damage:
	 * value 150 gives one and a half times getDamage(). An unlearned skill gives 0.
	 */
	public int getSkillDamage(int skill, int slot) {
		return getDamage(GameRecord.getStatus().getSkill(skill).getValue(slot));
	}

	public boolean checkDoubleAttack() {
		// Each call rolls again, so two calls made for the same attack can disagree.
		return JMath.random(100) < GameRecord.getStatus().getDoubleChance();
	}

	/**
	 * Each hit that calls this heals the hero by the equipment's health leech.
	 */
	public void checkLeech() {
		recoverHealth(GameRecord.getStatus().getHealthLeech());
	}

	public int getHaloMask() {
		return GameRecord.getStatus().getHaloMask();
	}

	/**
	 * Called as each normal attack swing starts. The equipment's hit effects (2% each when worn)
	 * are rolled here, and each one that comes up is cast at once with the hero's damage.
	 */
	public void readyHitEffect() {
		// The three rolls are independent, so a single swing can fire thunder, meteor and curse
		// together.
		PlayerStatus status = GameRecord.getStatus();
		if (JMath.random(100) < status.getHitEffectChance(PlayerStatus.HIT_EFFECT_THUNDER)) {
			// Both the ball's damage and its blast damage are the plain hero damage here.
			createThunderBall(getDamage(), getDamage());
		}
		if (JMath.random(100) < status.getHitEffectChance(PlayerStatus.HIT_EFFECT_METEOR)) {
			// Index 0 is the first meteor: it lands 64 ahead with no delay.
			createMeteorRain(0, getDamage());
		}
		if (JMath.random(100) < status.getHitEffectChance(PlayerStatus.HIT_EFFECT_CURSE)) {
			createDarkCurse(getDamage());
		}
	}

	/**
	 * One ball at mid-body height that starts in front of the hero and circles it.
	 */
	public void createThunderBall(int damage, int blastDamage) {
		// The ball starts half the body height off y: a body of 80 starts it at y - 40.
		ThunderBall ball = new ThunderBall(this, getX(), getY() - (getBodyHeight() >> 1), getZ(),
				changeDirectionToAngle(), damage, blastDamage);
		getManager().addSprite(ball);
	}

	/**
	 * Meteor index lands 64 * (index + 1) ahead of the hero and index * 4 frames after the first,
	 * falling from behind like the hell master's.
	 */
	public void createMeteorRain(int index, int damage) {
		// Direction 0 counts as +x and any other direction as -x. For example, index 2 facing
		// direction 2 lands at x + (-64) * 3, which is x - 192.
		int x = getX() + (getDirection() == 0 ? 64 : -64) * (index + 1);
		// A random depth offset with bounds -16 and 16 keeps the meteors off a single line.
		int z = getZ() + JMath.random(-16, 16);
		MeteorRain meteor = new MeteorRain(this, x, 0, z, damage);
		meteor.setDirection(getDirection() == 0 ? 2 : 0);
		meteor.setUpdateDelay(index * 4);
		meteor.setVisibleDelay(index * 4);
		getManager().addSprite(meteor);
	}

	/**
	 * Curses every unit the hero can target, the same list the wizard's blood rite reads.
	 * Entities are skipped.
	 */
	public void createDarkCurse(int damage) {
		Vector targets = copyUnitTarget();
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof BattleUnit) {
				BattleUnit unit = (BattleUnit) targets.elementAt(i);
				// Each unit gets its own DarkCurseDebuff, which carries the hero as its source and
				// the full damage.
				unit.putDamageDebuff(new DarkCurseDebuff(this, unit, damage));
			}
		}
	}

	/**
	 * Mana per regain tick, in hundredths; each hero gives its own.
	 */
	public int getRegainMana() {
		// Returns 0 here, and updateRegain passes that to recoverMana unchanged on every tick.
		return 0;
	}

	/**
	 * Runs every frame. When the delay has run out, getRegainMana is added (or, when negative,
	 * taken) and the delay starts again.
	 */
	public void updateRegain() {
		// The counter is decremented before the test. A fresh hero has regainDelay 0, so its first
		// frame goes to -1 and ticks at once. A delay of 30 ticks on the 30th frame after it was
		// set.
		if (--regainDelay <= 0) {
			int mana = getRegainMana();
			if (mana >= 0) {
				recoverMana(mana);
			} else {
				// Negating keeps the argument to damageMana positive: a regain of -20 drains 20.
				damageMana(-mana);
			}
			refreshRegainDelay();
		}
	}

	public void setRegainDelay(int delay) {
		regainDelay = delay;
	}

	public void refreshRegainDelay() {
		setRegainDelay(calculateRegainDelay());
	}

	/**
	 * One regain tick a second.
	 */
	public int calculateRegainDelay() {
		// The game speed is read again on every refresh, so a changed speed applies from the next
		// tick; a speed of 20 leaves 20 frames between ticks.
		return JDisplay.getGameSpeed();
	}

	/**
	 * At most one level is gained per call; the manager then refills the hero.
	 */
	public void changeExp(int exp) {
		if (GameRecord.getStatus().changeExp(exp)) {
			getManager().onHeroLevelup(this);
		}
	}

	/**
	 * Drinks a health potion (prop 0) as the pack does: half the maximum health back and one
	 * potion gone. Nothing happens with no potion left or at full health.
	 */
	public void useRegainHealth() {
		if (GameRecord.getPropsCount(0) > 0 && getCurrentHealth() < getMaxHealth()) {
			// Shifting right by one halves and rounds down: a maximum health of 125 gives back 62.
			recoverHealth(getMaxHealth() >> 1);
			putMessage(DKIII.messageUseHealth(), 0xff52E79C);
			// changeProps takes a signed change, so -1 removes one potion after the heal.
			GameRecord.changeProps(0, -1);
		}
	}

	public void putMessage(String msg) {
		putMessage(msg, 0xffffffff);
	}

	public void putMessage(String msg, int color) {
		// Messages only queue here; nothing is drawn until paintEffect runs.
		messages.addElement(new HeroMessage(msg, color));
	}

	public void setMinHealth(int health) {
		// Any value above 0 holds every later health write at or above it: with 1, a write of -50
		// stores 1.
		minHealth = health;
	}

	/**
	 * The hero has just been placed in a new act: it arrives standing still.
	 */
	public void onActChanged() {
		// Slide and jump are cleared before the stand action, so no motion from the previous act
		// carries over.
		resetSlide();
		resetJump();
		fireActionStand();
	}

	/**
	 * Drawn over the scene with the stage camera; the archer draws its aim here.
	 */
	public void paintSPForeground(JGraphics g, JCamera camera) {
	}

	/**
	 * The manager hears of the death before the hero blinks out, so a paid revive can bring back
	 * this same hero.
	 */
	@Override
	public void fireUnitDead() {
		// A hero that is already dying skips both steps, so repeated calls do not tell the manager
		// a second time.
		if (!isDying()) {
			super.fireUnitDead();
			getManager().onHeroDeath(this);
		}
	}

	@Override
	public void fireUnitRevive() {
		// The manager is told after the BattleUnit revive handling, not before.
		super.fireUnitRevive();
		getManager().onHeroRevive(this);
	}

	@Override
	public Vector copyUnitTarget() {
		// Hero targeting goes through the manager's hero target lists, the same ones that
		// filterAttackTarget narrows by box.
		return getManager().copyHeroTargets();
	}

	@Override
	public Vector filterAttackTarget(JRectangle3D rect) {
		return getManager().filterHeroTargets(rect);
	}

	/**
	 * The equipment's fire, ice and thunder damage, each cut by the target's resist.
	 */
	@Override
	public int getElementDamage(SceneSprite sprite) {
		PlayerStatus status = GameRecord.getStatus();
		// Each element goes through the struck sprite's own calculation, and the three results are
		// summed into one number.
		return sprite.calculateFireDamage(this, status.getFireDamage())
				+ sprite.calculateIceDamage(this, status.getIceDamage())
				+ sprite.calculateThunderDamage(this, status.getThunderDamage());
	}

	@Override
	public void onSpriteHit(SceneSprite sprite, int attackType, int damage, boolean strike) {
		super.onSpriteHit(sprite, attackType, damage, strike);
		// After the usual BattleUnit hit handling, the manager's info is told that the hero was
		// hit.
		getManager().getInfo().fireHeroHit();
	}

	@Override
	public void updateSprite() {
		super.updateSprite();
		// Regain runs after the BattleUnit update, once per frame.
		updateRegain();
	}

	/**
	 * Messages stack upward from just over the head, the oldest lowest, each dropped once it has
	 * been shown.
	 */
	@Override
	public void paintEffect(JGraphics g, JCamera camera) {
		super.paintEffect(g, camera);
		// The first message sits one font height above the top of the body: a body of 80 and a
		// font of 16 give dy = -96.
		int dy = -getBodyHeight() - JGraphics.FONT_SIZE;
		for (int i = 0; i < messages.size(); i++) {
			// The translate and its undo wrap each paint, so the message draws at the offset
			// without moving any later drawing.
			g.translate(0, dy);
			boolean done = ((HeroMessage) messages.elementAt(i)).paint(g, camera);
			g.translate(0, -dy);
			if (done) {
				// The i-- makes the next message, which has shifted into slot i, be painted this
				// pass at the same height, so the stack closes the gap.
				messages.removeElementAt(i);
				i--;
			} else {
				// Each kept message lifts the next one by a font height: -96, -112, -128 with a
				// font of 16.
				dy -= JGraphics.FONT_SIZE;
			}
		}
	}

	@Override
	public int getLevel() {
		return GameRecord.getStatus().getLevel();
	}

	@Override
	public int getDamage() {
		return GameRecord.getStatus().getDamage();
	}

	@Override
	public int getDefence() {
		return GameRecord.getStatus().getDefence();
	}

	@Override
	public int getMaxHealth() {
		return GameRecord.getStatus().getMaxHealth();
	}

	@Override
	public int getCurrentHealth() {
		return GameRecord.getStatus().getCurrentHealth();
	}

	@Override
	public void setCurrentHealth(int health) {
		GameRecord.getStatus().setCurrentHealth(Math.max(minHealth, health));
	}

	@Override
	public int getMaxMana() {
		return GameRecord.getStatus().getMaxMana();
	}

	@Override
	public int getCurrentMana() {
		return GameRecord.getStatus().getCurrentMana();
	}

	@Override
	public void setCurrentMana(int mana) {
		GameRecord.getStatus().setCurrentMana(mana);
	}

	@Override
	public int getHitChance() {
		return GameRecord.getStatus().getHitChance();
	}

	@Override
	public int getDodgeChance() {
		return GameRecord.getStatus().getDodgeChance();
	}

	@Override
	public int getStrikeChance() {
		return GameRecord.getStatus().getStrikeChance();
	}

	/**
	 * The record holds only the bonus, added to the base 150%.
	 */
	@Override
	public int getStrikeDamage() {
		return super.getStrikeDamage() + GameRecord.getStatus().getStrikeDamage();
	}

	@Override
	public int getPhysicsResist() {
		return GameRecord.getStatus().getPhysicsResist();
	}

	@Override
	public int getFireResist() {
		return GameRecord.getStatus().getFireResist();
	}

	@Override
	public int getIceResist() {
		return GameRecord.getStatus().getIceResist();
	}

	@Override
	public int getThunderResist() {
		return GameRecord.getStatus().getThunderResist();
	}

	@Override
	public int getSummonModify() {
		return GameRecord.getStatus().getSummonModify();
	}
}
