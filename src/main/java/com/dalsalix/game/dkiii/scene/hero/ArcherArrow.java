/*
 * Flies a hero's arrow in a straight line across the ground plane and deals damage along its path.
 * Each updateSprite call moves it out from its start point by a growing distance and fires an
 * attack box; after `duration` steps it hides. A percent roll made at creation and redone after
 * every hit or dodge decides whether the next contact hides it or lets it fly on.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneEntityView;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class ArcherArrow extends UnitEffect {

	/**
	 * Start x and z of the flight; each position is computed from these plus `range`, not from the
	 * last position.
	 */
	private int ox;
	private int angle;
	/**
	 * Distance flown so far; grows by `speed` every step.
	 */
	private int range;
	/**
	 * Set only in setDirection, so each direction change resets it to 40.
	 */
	private int speed;
	private int duration;

	/**
	 * Result of the latest checkPierce roll, used by whichever contact comes next.
	 */
	private boolean pierceNext;
	private int pierceChance;

	private int oz;

	public ArcherArrow(BattleUnit source, byte type, int x, int y, int z,
			int duration, int damage, int pierce) {
		super(source, type, x, y, z, damage);
		// The third coordinate (z) is the ground depth the flight runs along; the second is the
		// height, which updateSprite keeps as it is.
		ox = x;
		oz = z;
		range = 0;
		setLoopCount(-1);
		setDirection(source.getDirection());
		this.duration = duration;
		pierceChance = pierce;
		refreshTarget();
		setPaintShadow(true);
		setBodySize(24, 12, 8);

		// Rolled once here, so the first target already follows the pierce chance.
		checkPierce();

		if (type == ArcherHero.ACTION_SLAUGHTER_SHOOT) {
			int action = JMath.random(3);
			setAction(action);
		}
	}

	/**
	 * Percent roll: pierceChance 100 or more always pierces, 0 or less never does.
	 */
	private void checkPierce() {
		pierceNext = JMath.random(100) < pierceChance;
	}

	public int calculateAdditionDamage(SceneSprite sprite, int value) {
		return super.calculateAdditionDamage(sprite, value)
				+ getUnit().getElementDamage(sprite);
	}

	/**
	 * Always true, so each target it touches is dropped and is not struck again on later steps.
	 */
	public boolean isRemoveHitTarget() {
		return true;
	}

	public void onAttackDodged(BattleUnit target) {
		super.onAttackDodged(target);
		// Hidden only when this contact's roll failed; the roll is then redone for the next one.
		if (!pierceNext) {
			setVisible(false);
		}
		checkPierce();
	}

	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		super.onAttackHit(target, damage, strike);
		if (!pierceNext) {
			setVisible(false);
		}
		checkPierce();
	}

	public void onAttackHit(SceneEntityView view) {
		if (!pierceNext) {
			setVisible(false);
		}
		checkPierce();
	}

	public void setDirection(int direction) {
		super.setDirection(direction);
		speed = 40;
		if (direction == 0) {
			angle = 0;
		} else {
			angle = 180;
		}
		// Slaughter-shot arrows get a small random spread around the straight 0 or 180 heading.
		if (getID() == ArcherHero.ACTION_SLAUGHTER_SHOOT) {
			angle += JMath.random(-5, 5);
		}
	}

	public void updateSprite() {
		if (duration > 0) {
			range += speed;
			// Offset is range times the cosine (sine for z), shifted right by 10 to scale it back
			// down; the shift binds after the multiply.
			int x = ox + (range * JMath.cos(angle) >> 10);
			int z = oz + (range * JMath.sin(angle) >> 10);
			setLocation(x, getY(), z);
			// With the 10 passed by ArcherHero.createArrow, the arrow moves and strikes on 10
			// calls and hides on the 11th.
			duration--;
			fireAttackEvent(createAttackCollide(-16, -8, -8, 32, 16, 16), 0, 0,
					getDamage(), 0, 1, true);
		} else {
			setVisible(false);
		}
	}
}
