/*
 * Battle unit driven by a three-state AI: stand, search and attack. updateSprite calls updateAI
 * each step unless the AI is stopped; updateAI decrements aiDelay and runs the current state's
 * handler, which calls changeRandomNextAI to roll the next state. setAI then clears the attack
 * flag, rerolls the delay and, for search, picks a destination. Chances, ranges and target filters
 * are meant to be overridden; here the ranges are zero and no target is found.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.util.JMath;

public class BattleNpc extends BattleUnit {

	public static final int AI_STAND = 0;

	public static final int AI_SEARCH = AI_STAND + 1;

	public static final int AI_ATTACK = AI_SEARCH + 1;

	private int level;

	private int health;

	private int maxHealth;

	private int mana;

	private int damage;

	private int defence;

	private int physicsResist;

	private int aiState;

	/**
	 * Counts down by one per updateAI; stand and attack leave once it drops below zero, search
	 * once it is no longer above zero.
	 */
	private int aiDelay;

	private boolean aiStopped;

	private BattleUnit target;

	/**
	 * Keeps the attack roll to one per entry into AI_ATTACK; setAI clears it.
	 */
	private boolean attacked;

	public BattleNpc(SceneManager sceneManager, String file, int x, int y,
			int z) {
		super(sceneManager, file, x, y, z);
		target = this;
	}

	public int calculateAIDelay() {
		return JMath.random(20, 30);
	}

	public int calculateNextAI(int state) {
		int next = state;
		switch (state) {
		case AI_STAND:
			// Each check takes a fresh random roll compared against a percent chance.
			if (JMath.random(100) < getSearchChance()) {
				next = AI_SEARCH;
				break;
			}
			// no search roll: falls through to the same choice as searching
		case AI_SEARCH:
			// Attack is tried first, then search, each with a new roll, so attack 50 and search 50
			// give attack about half the time, search a quarter and stand a quarter.
			if (JMath.random(100) < getAttackChance())
				next = AI_ATTACK;
			else if (JMath.random(100) < getSearchChance())
				next = AI_SEARCH;
			else
				next = AI_STAND;
			break;
		case AI_ATTACK:
			if (JMath.random(100) < getSearchChance())
				next = AI_SEARCH;
			else
				next = AI_STAND;
			break;
		}
		return next;
	}

	public void changeRandomNextAI() {
		setAI(calculateNextAI(aiState));
	}

	public void fireActionAttack() {
		// Turns toward the target first, so the unit faces it even when it is out of range and no
		// attack fires.
		refreshDirectionToTarget();
		if (isInAttackRange(getTarget()))
			super.fireActionAttack();
	}

	protected BattleUnit filterNearTarget() {
		return null;
	}

	protected BattleUnit filterRandomTarget() {
		return null;
	}

	public int getAIDelay() {
		return aiDelay;
	}

	public int getAIState() {
		return aiState;
	}

	public int getAttackChance() {
		return 100;
	}

	public int getAttackRangeX() {
		return 0;
	}

	public int getAttackRangeZ() {
		return 0;
	}

	public int getCurrentHealth() {
		return health;
	}

	public int getCurrentMana() {
		return mana;
	}

	public int getDamage() {
		return damage;
	}

	public int getDefence() {
		return defence;
	}

	public int getLevel() {
		return level;
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	public int getPhysicsResist() {
		return physicsResist;
	}

	public int getSearchChance() {
		return 100;
	}

	public JPoint getSearchLocationAtNoTarget() {
		return new JPoint(getX(), getZ());
	}

	public int getSearchRangeX() {
		return getAttackRangeX();
	}

	public int getSearchRangeZ() {
		return getAttackRangeZ();
	}

	public int getSkillRangeX() {
		return 0;
	}

	public int getSkillRangeZ() {
		return 0;
	}

	public BattleUnit getTarget() {
		return target;
	}

	public boolean isInAttackRange(BattleUnit unit) {
		boolean ret = false;
		if (unit != null) {
			int cx = JMath.abs(getX() - unit.getX());
			int cz = JMath.abs(getZ() - unit.getZ());
			// Inclusive box test on each axis; with the default zero ranges, only a unit at
			// exactly the same x and z is in range.
			if (cx <= getAttackRangeX() && cz <= getAttackRangeZ()) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isInSearchRange(BattleUnit unit) {
		boolean ret = false;
		if (unit != null) {
			int cx = JMath.abs(getX() - unit.getX());
			int cz = JMath.abs(getZ() - unit.getZ());
			if (cx <= getSearchRangeX() && cz <= getSearchRangeZ()) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isInSkillRange(BattleUnit unit) {
		boolean ret = false;
		if (unit != null) {
			int cx = JMath.abs(getX() - unit.getX());
			int cz = JMath.abs(getZ() - unit.getZ());
			if (cx <= getSkillRangeX() && cz <= getSkillRangeZ()) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isSpriteCollideable() {
		return !aiStopped && super.isSpriteCollideable();
	}

	public void moveAiDelay(int delay) {
		aiDelay += delay;
	}

	public void refreshAIDelay() {
		aiDelay = calculateAIDelay();
	}

	public void refreshDirectionToTarget() {
		if (target != null) {
			int val = target.getX() - getX();
			if (val != 0) {
				// Direction 0 for a target at larger x and 2 for smaller x; left unchanged when x
				// is equal.
				if (val > 0) {
					setDirection(0);
				} else {
					setDirection(2);
				}
			}
		}
	}

	public void refreshNearTarget() {
		setTarget(filterNearTarget());
	}

	public void refreshPhysicsResist() {
		// Integer formula that approaches 100 without reaching it: defence 1000 gives 50, 3000
		// gives 75, and 10 or less gives 0.
		setPhysicsResist(defence * 100 / (defence + 1000));
	}

	public void refreshRandomTarget() {
		setTarget(filterRandomTarget());
	}

	public void setAI(int ai) {
		aiState = ai;
		attacked = false;
		refreshAIDelay();
		switch (ai) {
		case AI_SEARCH:
			refreshNearTarget();
			if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
				// The destination lies within half the X search range of the target and strictly
				// inside its Z range; for example, X range 100 gives an offset of up to ±50.
				int rx = getSearchRangeX() >> 1;
				int rz = getSearchRangeZ();
				setDestLocation(getTarget().getX()
						+ JMath.random(-rx, rx), getTarget().getZ()
						+ JMath.random(-rz + 1, rz - 1));
			} else {
				// With no live target, the default location is the unit's own x and z, so it stays
				// in place.
				JPoint loc = getSearchLocationAtNoTarget();
				setDestLocation(loc.x, loc.y);
			}
			break;
		}
	}

	public void setAiStopped(boolean aiStopped) {
		this.aiStopped = aiStopped;
	}

	/**
	 * Clamps health to the range 0..getMaxHealth().
	 */
	public void setCurrentHealth(int health) {
		if (health < 0) {
			health = 0;
		}
		this.health = health > getMaxHealth() ? getMaxHealth() : health;
	}

	public void setCurrentMana(int mana) {
		if (mana < 0) {
			mana = 0;
		}
		this.mana = mana > getMaxMana() ? getMaxMana() : mana;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public void setPhysicsResist(int physicsResist) {
		this.physicsResist = physicsResist;
	}

	public void setTarget(BattleUnit target) {
		this.target = target;
	}

	public void updateAI() {
		aiDelay--;
		switch (aiState) {
		case AI_STAND:
			updateAIStand();
			break;
		case AI_SEARCH:
			updateAISearch();
			break;
		case AI_ATTACK:
			updateAIAttack();
			break;
		}
	}

	protected void updateAIAttack() {
		if (!attacked) {
			if (JMath.random(100) < getAttackChance()) {
				fireActionAttack();
			}
			attacked = true;
		}
		// Attack is left only after the delay has expired and the unit is back to standing or
		// moving, so setAI does not cut off an ongoing attack action.
		if (aiDelay < 0 && (getAction() == ACTION_STAND || getAction() == ACTION_MOVE)) {
			changeRandomNextAI();
		}
	}

	protected void updateAISearch() {
		// While time remains, the unit re-decides when the target is gone or dead, or once it
		// stands within search range of it; after time runs out, it re-decides as soon as it is
		// standing or moving.
		if (aiDelay > 0) {
			if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
				if (getAction() == ACTION_STAND && isInSearchRange(getTarget()))
					changeRandomNextAI();
			} else {
				changeRandomNextAI();
			}
		} else {
			if (getAction() == ACTION_STAND || getAction() == ACTION_MOVE) {
				changeRandomNextAI();
			}
		}
	}

	protected void updateAIStand() {
		if (aiDelay < 0) {
			changeRandomNextAI();
		}
	}

	public void updateSprite() {
		super.updateSprite();
		// A stopped AI still updates the sprite but makes no decisions, and isSpriteCollideable
		// reports it as not collideable.
		if (!aiStopped)
			updateAI();
	}

}
