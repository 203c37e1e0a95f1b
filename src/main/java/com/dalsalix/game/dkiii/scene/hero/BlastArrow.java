/*
 * Arrow that flies out, stops, pulls enemies in and explodes. Before activation updateSprite moves
 * it at a slowing speed until duration runs out or it reaches a stage edge. active then hides it
 * from paintView and sets 8 updates in which BattleUnits in range are drawn toward it. After
 * those, blast spawns staggered explosion effects, hits the area and makes the arrow invisible.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class BlastArrow extends UnitEffect {
	private int		duration;
	private int		speed;

	private boolean	activated;

	public BlastArrow(BattleUnit maker, int x, int y, int z, int duration, int damage) {
		super(maker, BattleEffect.ARCHER_BLAST_ARROW, x, y, z, damage);
		setLoopCount(-1);
		setDirection(maker.getDirection());
		this.duration = duration;
		setPaintShadow(true);
		setBodySize(24, 16, 6);
		refreshTarget();
	}

	public void active() {
		activated = true;

		BattleEffect effect = new BattleEffect(getManager(), BattleEffect.COMMON_GRAVITY, getX(), getY(), getZ());
		getManager().addEffect(effect);

		duration = 8;
	}

	public void blast() {
		int startY = -16;

		// The effects start 16 up and stack 12 higher each, each one update later than the last.
		for (int i = 0; i < 8; i++) {
			int targetX = getX() + JMath.random(-36, 36);
			int targetZ = getZ() + JMath.random(-24, 24);

			BattleEffect exp = new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_RAIN, targetX, startY, targetZ, 1);
			exp.setVisibleDelay(i);
			exp.setUpdateDelay(i);
			getManager().addSprite(exp);

			startY -= 12;
		}

		fireAttackEvent(createAttackCollide(-32, -32, -24, 64, 64, 48), 1, getDamage(), 1, 4);
		setVisible(false);

		JDisplay.getCurrent().vibrate(4, 4);
	}

	public boolean isRemoveHitTarget() {
		return false;
	}

	public void paintView(JGraphics g, JCamera camera) {
		if (!activated) {
			super.paintView(g, camera);
		}
	}

	public void setDirection(int direction) {
		// Direction 0 flies toward larger x; any other direction flies toward smaller x.
		super.setDirection(direction);

		if (direction == 0) {
			speed = 48;
		} else {
			speed = -48;
		}
	}

	public void updateSprite() {
		if (!activated) {
			if (duration > 0) {
				// Speed loses 6 each update, so with a duration of 8 the arrow covers 42+36+…+6+0
				// = 168 pixels.
				if (speed > 0) {
					speed -= 6;
				} else {
					speed += 6;
				}

				moveLocation(speed, 0, 0);
				duration--;

				if (getX() <= 0 || getX() >= getManager().getStageWidth()) {
					active();
				}
			} else {
				active();
			}
		} else {
			if (duration > 0) {
				duration--;

				Vector result = filterAttackTarget(createAttackCollide(-40, -32, -16, 80, 64, 32));

				if (result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						if (!(result.elementAt(i) instanceof BattleUnit)) {
							continue;
						}

						BattleUnit unit = (BattleUnit) result.elementAt(i);

						// The subtraction binds before the shift, so each unit moves an eighth of
						// its offset toward the arrow: a unit 40 to its left moves 5.
						int offsetX = getX() - unit.getX() >> 3;
						int offsetZ = getZ() - unit.getZ() >> 3;

						unit.fireActionHit();
						unit.moveLocation(offsetX, 0, offsetZ);
					}
				}
			} else {
				blast();
			}
		}
	}
}
