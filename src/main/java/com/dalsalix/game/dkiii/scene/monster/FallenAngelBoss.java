/*
 * A boss with three attacks picked by onBossAttack. The first is a plain slash that also sets off
 * a ring of AngelBlast effects. The second is a three-strike flurry that turns around between
 * strikes. The third is a chain of OUT actions that move the boss beside a target, each followed
 * by an IN action that strikes there. onSequenceChanged fires each action's hits on fixed frames,
 * onAttackHit adds a slide or a launch to those hits, and updateActionCompleted walks the OUT and
 * IN chain.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class FallenAngelBoss extends BossMonster {

	/**
	 * The OUT/IN constants must stay consecutive, because updateActionCompleted advances with
	 * action + 1 through OUT_1, IN_1, OUT_2, IN_2, OUT_3, IN_3.
	 */
	public static final int SKILL_FLURRY = 0x04;
	public static final int SKILL_OUT_1 = 0x05;
	public static final int SKILL_IN_1 = 0x06;
	public static final int SKILL_OUT_2 = 0x07;
	public static final int SKILL_IN_2 = 0x08;
	public static final int SKILL_OUT_3 = 0x09;
	public static final int SKILL_IN_3 = 0x0a;

	public FallenAngelBoss(SceneManager context, int level, int x, int y, int z) {
		super(context, 45, level, x, y, z);
	}

	@Override
	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		// Pushes follow the boss's facing: direction 0 pushes at angle 0, and any other direction
		// at 180.
		int offsetAngle = getDirection() == 0 ? 0 : 180;

		switch (getAction()) {
		// Plain attack hits slide the target by 4, half the push of the other knockbacks.
		case 3:
			target.fireHitSlide(4, offsetAngle);
			break;
		case SKILL_FLURRY:
			// The flurry strikes at sequences 4, 9 and 14. The first only deals damage, the second
			// launches and the third knocks back.
			if (getSequence() == 0x09) {
				target.fireHitJump(8);
			} else if (getSequence() == 0x0e) {
				target.fireHitSlide(8, offsetAngle);
			}
			break;
		case SKILL_IN_1:
		case SKILL_IN_2:
		case SKILL_IN_3:
			// Every IN strike knocks back by the same 8 as the flurry's last hit.
			target.fireHitSlide(8, offsetAngle);
			break;
		}
	}

	@Override
	public void onBossAttack() {
		// Facing is set before the range checks, so whichever action starts faces the target.
		refreshDirectionToTarget();

		if (isInAttackRange(getTarget())) {
			// Types outside 0..2 leave the action unchanged. Out of melee range the plain attack
			// (type 0) is never picked.
			onBossAttack(JMath.random(0x00, 0x02));
		} else if (isInSkillRange(getTarget())) {
			onBossAttack(JMath.random(0x01, 0x02));
		}
	}

	/**
	 * Can be called directly to force a type: 0 is the plain attack, 1 the flurry, and 2 starts
	 * the OUT chain.
	 */
	public void onBossAttack(int type) {
		switch (type) {
		case 0:
			setAction(3);
			break;
		case 1:
			setAction(SKILL_FLURRY);
			break;
		case 2:
			setAction(SKILL_OUT_1);
			break;
		}
	}

	@Override
	public void onSequenceChanged(int lastSequence, int sequence) {
		switch (getAction()) {
		case 3: {
			if (sequence == 0x01) {
				ready(0, -75);
			}
			if (sequence == 0x02) {
				// The slash box and the blast ring are both set off on sequence 2, and both use
				// getDamage(100).
				fireAttackEvent(createAttackCollide(-110, -92, -12, 202, 100, 24), 0, getDamage(100), 1, 4);

				int angle = getDirection() == 0 ? 0 : 180;
				int offset = getDirection() == 0 ? 45 : -45;

				int x = getX();
				int z = getZ();

				int damage = getDamage(100);
				// Eight blasts 45 degrees apart close a full circle at radius 64, each starting 2
				// ticks after the previous one. Direction 2 steps the angle the other way.
				for (int index = 0; index < 0x08; index++) {
					// The shift by 10 gives radius 64. In direction 2 the angle starts at 180 and
					// steps by -45, so the first blast sits at x - 64, z + 0 and the second at
					// angle 135.
					int cx = x + (64 * JMath.cos(angle) >> 10);
					// Shifting by 11 rather than 10 halves the z radius, which flattens the ring
					// in depth.
					int cz = z + (64 * JMath.sin(angle) >> 11);
					AngelBlast angelBlast = new AngelBlast(this, cx, 0, cz, damage);
					// Delays of 0, 2 and so on up to 14 make the ring appear one blast at a time
					// over 14 ticks.
					angelBlast.setUpdateDelay(index * 2);
					angelBlast.setVisibleDelay(index * 2);
					getManager().addSprite(angelBlast);

					angle += offset;
				}
			}
		}
			break;
		case SKILL_FLURRY:
			if (sequence == 0x01) {
				ready(-15, -64);
			}

			if (sequence == 0x03) {
				// Each flurry strike comes one frame after a slide of 16 along the facing:
				// sequence 3 before 4, 8 before 9, and 13 before 14.
				fireUnitSlide(16, changeDirectionToAngle());
			} else if (sequence == 0x04) {
				fireAttackEvent(createAttackCollide(-70, -94, -12, 200, 100, 24), 0, getDamage(100), 1, 4);
			}

			if (sequence == 0x08) {
				// Turning before the slide makes the second strike dash the other way; the third
				// strike turns again, back to the first facing.
				setDirection(getDirection() == 0 ? 2 : 0);
				fireUnitSlide(16, changeDirectionToAngle());
			} else if (sequence == 0x09) {
				fireAttackEvent(createAttackCollide(12, -120, -8, 80, 120, 16), 0, getDamage(100), 1, 4);
			}

			if (sequence == 0x0d) {
				setDirection(getDirection() == 0 ? 2 : 0);
				fireUnitSlide(16, changeDirectionToAngle());
			} else if (sequence == 0x0e) {
				fireAttackEvent(createAttackCollide(-110, -92, -12, 202, 100, 24), 0, getDamage(100), 2, 4);
			}
			break;
		case SKILL_OUT_1: {
			if (sequence == 0x01) {
				// Only OUT_1 calls ready; OUT_2 and OUT_3 have no frame handling here.
				ready(-17, -74);
			}
		}
			break;
		case SKILL_IN_1:
			// Each IN strikes on sequence 2 with the box of the matching flurry strike: IN_1 the
			// first, IN_2 the tall one, and IN_3 the wide final one.
			if (sequence == 0x02) {
				fireAttackEvent(createAttackCollide(-70, -94, -12, 200, 100, 24), 0, getDamage(100), 1, 4);
			}
			break;
		case SKILL_IN_2:
			if (sequence == 0x02) {
				fireAttackEvent(createAttackCollide(12, -120, -8, 80, 120, 16), 0, getDamage(100), 1, 4);
			}
			break;
		case SKILL_IN_3:
			if (sequence == 0x02) {
				fireAttackEvent(createAttackCollide(-110, -92, -12, 202, 100, 24), 0, getDamage(100), 2, 4);
			}
			break;
		}
	}

	@Override
	public void updateActionCompleted(int action) {
		switch (action) {
		case SKILL_OUT_1:
		case SKILL_OUT_2:
		case SKILL_OUT_3:
			// The target is chosen again before every relocation.
			filterRandomTarget();
			// With no target, or a target with no health, the OUT action just ends here; the chain
			// stops and the base handler is not called.
			if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
				int x = getTarget().getX();
				int z = getTarget().getZ();

				// Landing left of the target uses direction 0 (angle 0, toward +x), so the boss
				// faces it. The right side mirrors this with direction 2.
				if (JMath.random(0x02) == 0) {
					// For example, a target at x 500 with a roll of 40 puts the boss at 460,
					// facing +x toward it.
					x -= JMath.random(32, 64);
					setDirection(0);
				} else {
					x += JMath.random(32, 64);
					setDirection(2);
				}

				// The height is set to 0 and z is copied from the target.
				setLocation(x, 0, z);

				// OUT_n + 1 is IN_n, so the boss strikes where it landed.
				setAction(action + 1);
			}
			break;
		case SKILL_IN_1:
		case SKILL_IN_2:
			// IN_1 and IN_2 lead into OUT_2 and OUT_3, while IN_3 falls to the default branch, so
			// the base handler ends the chain.
			setAction(action + 1);
			break;
		default:
			super.updateActionCompleted(action);
			break;
		}
	}
}
