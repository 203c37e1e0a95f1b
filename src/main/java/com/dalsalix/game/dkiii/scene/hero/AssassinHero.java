/*
 * Drives a melee hero through a three-step combo, five mana skills and a repeated teleport strike.
 * Attack input moves action 3 on to ACTION_ATTACK_2 and then ACTION_ATTACK_3, but only once enough
 * frames have played. onSequenceChanged then spends mana and fires hit boxes frame by frame,
 * onAttackHit adds slides, jumps and poison to each unit struck, and updateActionCompleted chains
 * the teleport strike from target to target. zReadyCount, zAttackCount and zDelay are shared by
 * onSequenceChanged, paintView and updateActionCompleted, and shadowX carries the poison dash's
 * start from frame 3 to frame 4.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JPoint3D;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.debuff.PoisonDebuff;
import com.dalsalix.game.dkiii.scene.debuff.SlitDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class AssassinHero extends HeroUnit {
	/**
	 * Action 3 acts here as the first combo step, and every skill and Z action is numbered above
	 * ACTION_ATTACK_3; getRegainMana and isUnitHittable rely on that ordering.
	 */
	public static final int ACTION_ATTACK_2					= 4;
	public static final int ACTION_ATTACK_3					= 5;
	public static final int ACTION_SKILL_ASSAULT			= 6;
	public static final int ACTION_SKILL_KNOCK				= 7;
	public static final int ACTION_SKILL_FLURRY				= 8;
	public static final int ACTION_SKILL_SLIT				= 9;
	public static final int ACTION_SKILL_POISON				= 10;
	public static final int ACTION_Z_READY					= 11;
	public static final int ACTION_Z_ATTACK					= 12;

	/**
	 * Each row holds the six arguments createAttackCollide(index) passes on in order: row 0 for
	 * combo step one and the slit, 1 for step two, 2 for step three, the flurry and the assault
	 * finisher, 3 for the assault dash and 4 for the wide knock; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final short					COLLIDE_DATA[][]		= { { 0, -38, -8, 64, 35, 16 },
			{ 0, -56, -8, 76, 56, 16 }, { 0, -44, -8, 66, 44, 16 }, { -18, -52, -8, 40, 52, 16 },
			{ 0, -56, -8, 120, 56, 16 }, };

	public static final int						REGAIN_MANA_VALUE	= 1000;

	/**
	 * X where the poison dash began, saved at frame 3 of ACTION_SKILL_POISON and read back at
	 * frame 4 to lay the trail.
	 */
	private int									shadowX;
	/**
	 * Passes left through the frame 2–3 loop of ACTION_Z_READY; set to 8 at its frame 1.
	 */
	private int									zReadyCount;
	/**
	 * Strikes left in ACTION_Z_ATTACK; set to 8 when the ready scan finds anything, lowered at
	 * each frame 2.
	 */
	private int									zAttackCount;
	/**
	 * Update calls to wait, with the hero unpainted, before teleporting to the next target; set to
	 * 8 after a strike that leaves more to go.
	 */
	private int									zDelay;

	public AssassinHero(SceneManager manager, int x, int y, int z, int direction) {
		super(manager, x, y, z, direction);

		// The slot number is also the index passed to getSkill and getSkillDamage in that action's
		// frames below.
		addSkill(0, ACTION_SKILL_ASSAULT, 0);
		addSkill(1, ACTION_SKILL_KNOCK, 0);
		addSkill(2, ACTION_SKILL_FLURRY, 0);
		addSkill(3, ACTION_SKILL_SLIT, 0);
		addSkill(4, ACTION_SKILL_POISON, 0);
		addSkill(5, ACTION_Z_READY, 0);
	}

	/**
	 * Puts a PoisonDebuff carrying skill 4's first damage value on each BattleUnit that passes
	 * checkHit inside a box from startX to endX, 64 high and 32 deep around the hero's z; startX
	 * must not exceed endX, or the width goes negative.
	 */
	public void checkPoison(int startX, int endX) {
		int perDamage = getSkillDamage(4, 0);

		Vector rs = filterAttackTarget(new JRectangle3D(startX, -64, getZ() - 16, endX - startX, 64, 32));

		for (int i = rs.size(); --i >= 0;) {
			if (!(rs.elementAt(i) instanceof BattleUnit)) {
				continue;
			}

			BattleUnit unit = (BattleUnit) rs.elementAt(i);

			if (!checkHit(unit)) {
				continue;
			}

			unit.putDamageDebuff(new PoisonDebuff(this, unit, perDamage));
		}
	}

	public JRectangle3D createAttackCollide(int index) {
		return createAttackCollide(COLLIDE_DATA[index][0], COLLIDE_DATA[index][1], COLLIDE_DATA[index][2],
				COLLIDE_DATA[index][3], COLLIDE_DATA[index][4], COLLIDE_DATA[index][5]);
	}

	/**
	 * Attack input in a combo step only moves on once the step has played far enough (frame 5 of
	 * action 3, frame 4 of ACTION_ATTACK_2), so earlier presses are dropped; ACTION_ATTACK_3 and
	 * the skills ignore input.
	 */
	public void fireActionAttack() {
		switch (getAction()) {
		case 0:
		case 1:
			super.fireActionAttack();
			break;
		case 3:
			if (getSequence() >= 5) {
				setAction(ACTION_ATTACK_2);
			}
			break;
		case ACTION_ATTACK_2:
			if (getSequence() >= 4) {
				setAction(ACTION_ATTACK_3);
			}
			break;
		}
	}

	public void fireAttackEvent(int index, int element, int damage, int updateDelay, int hitStiff) {
		fireAttackEvent(createAttackCollide(index), element, damage, updateDelay, hitStiff);
	}

	public void fireAttackEvent(int index, int attackType, int element, int damage, int updateDelay, int hitStiff) {
		fireAttackEvent(createAttackCollide(index), attackType, element, damage, updateDelay, hitStiff);
	}

	/**
	 * Example: with an energy regain of 200 the hero regains 1200, or 600 during any skill or Z
	 * action, since all of those are numbered ACTION_SKILL_ASSAULT or higher.
	 */
	public int getRegainMana() {
		int regain = REGAIN_MANA_VALUE + GameRecord.getStatus().getEnergyRegain();

		if (getAction() >= ACTION_SKILL_ASSAULT) {
			regain >>= 1;
		}

		return regain;
	}

	/**
	 * During the teleport strike the hero may turn and, below, does not collide with sprites;
	 * other actions defer to the base class.
	 */
	public boolean isDirectionChangeable() {
		switch (getAction()) {
		case ACTION_Z_ATTACK:
			return true;
		}

		return super.isDirectionChangeable();
	}

	public boolean isSpriteCollideable() {
		if (getAction() == ACTION_Z_ATTACK) {
			return false;
		}

		return super.isSpriteCollideable();
	}

	/**
	 * Only actions up to ACTION_ATTACK_3 can be hit, so the hero cannot be hit during any skill or
	 * Z action.
	 */
	public boolean isUnitHittable() {
		return getAction() <= ACTION_ATTACK_3;
	}

	// --------------------------------------------------------------
	// 每次动作播放开始时调用
	// --------------------------------------------------------------
	public void onActionChanged(int oldAction, int action) {
		super.onActionChanged(oldAction, action);

		// Each of the three combo steps prepares a hit effect as it starts.
		switch (action) {
		case 3:
		case ACTION_ATTACK_2:
		case ACTION_ATTACK_3:
			readyHitEffect();
			break;
		}
	}

	// 每次攻击击中时调用
	public void onAttackHit(BattleUnit unit, int damage, boolean critical) {
		super.onAttackHit(unit, damage, critical);

		int sequence = getSequence();

		// In each combo step the sequence checked is the frame of its last attack event. If skill
		// 7 has a base level, that hit has a 30 in 100 chance of an extra COMMON_POISON strike.
		switch (getAction()) {
		case 3:
			if (sequence == 3) {
				unit.fireHitSlide(4, calculateAngle(unit.getX()));

				if (GameRecord.getStatus().getSkill(7).getBaseLevel() > 0 && JMath.random(100) < 30) {
					unit.onSpriteHit(this, BattleEffect.COMMON_POISON, getSkillDamage(7, 0), false);
				}
			}
			break;

		case ACTION_ATTACK_2:
			if (sequence == 1) {
				unit.fireHitSlide(4, calculateAngle(unit.getX()));

				if (GameRecord.getStatus().getSkill(7).getBaseLevel() > 0 && JMath.random(100) < 30) {
					unit.onSpriteHit(this, BattleEffect.COMMON_POISON, getSkillDamage(7, 0), false);
				}
			}
			break;
		case ACTION_ATTACK_3:
			if (sequence == 3) {
				// The combo finisher slides the unit harder, along the x–z angle from hero to unit
				// rather than calculateAngle on x alone.
				unit.fireHitSlide(10, JMath.angle(getX(), getZ(), unit.getX(), unit.getZ()));

				if (GameRecord.getStatus().getSkill(7).getBaseLevel() > 0 && JMath.random(100) < 30) {
					unit.onSpriteHit(this, BattleEffect.COMMON_POISON, getSkillDamage(7, 0), false);
				}
			}
			break;
		case ACTION_SKILL_ASSAULT:
			// Assault dash hits push the unit along; the frame 5 finisher instead puts a control
			// debuff on it lasting twice the game speed.
			if (sequence >= 1 && sequence <= 3) {
				unit.fireHitSlide(getSlideAccele(), calculateAngle(unit.getX()));
			}

			if (sequence == 5) {
				unit.fireUnitControlDebuff(0, JDisplay.getGameSpeed() * 2);
			}
			break;
		case ACTION_SKILL_KNOCK:
			// Knock slides the unit at an eighth of its x distance, at least 1, opposite the angle
			// changeDirectionToAngle gives; a unit 80 away slides at 10.
			unit.fireUnitSlide(Math.max(1, JMath.abs(getX() - unit.getX()) >> 3), changeDirectionToAngle() + 180);
			break;
		case ACTION_SKILL_FLURRY:
			// Flurry pops the unit up on its first four hits and slides it at frame 15; at frame
			// 21 it clears that slide before a higher launch.
			if (sequence == 1 || sequence == 4 || sequence == 7 || sequence == 11) {
				unit.fireHitJump(2);
			} else if (sequence == 15) {
				unit.fireHitSlide(4, changeDirectionToAngle());
			} else if (sequence == 21) {
				unit.resetSlide();
				unit.fireHitJump(6);
			}
			break;
		case ACTION_Z_ATTACK:
			// The blood effect sits at half the unit's body height, since the minus binds before
			// the shift.
			unit.putEffect(new BattleEffect(getManager(), BattleEffect.COMMON_BLOOD, 0, -unit.getBodyHeight() >> 1, 0,
					0, getDirection()));
			JDisplay.getCurrent().vibrate(2, 2);
			break;
		}
	}

	// --------------------------------------------------------------
	// 动画每次Sequence 发生变化时调用
	// --------------------------------------------------------------
	public void onSequenceChanged(int oldSequence, int sequence) {
		switch (getAction()) {
		case 3:
			if (sequence == 1) {
				// Frames 1 and 3 always hit; the heavier frame 2 hit lands only when
				// checkDoubleAttack allows.
				fireAttackEvent(0, 0, getDamage(45, 55), 0, 4);
			} else if (sequence == 2) {
				if (checkDoubleAttack()) {
					fireAttackEvent(0, 0, getDamage(95, 105), 0, 4);
				}
			} else if (sequence == 3) {
				fireAttackEvent(0, 0, getDamage(45, 55), 0, 4);
			}
			break;

		case ACTION_ATTACK_2:
			if (sequence == 1) {
				// Step two lunges as it strikes; at frame 2, if skill 7's base level is above 0, a
				// 30 in 100 roll adds a poison hit through the six-argument overload with box 0.
				fireUnitSlide(4, changeDirectionToAngle());
				fireAttackEvent(1, 0, getDamage(75, 85), 1, 4);
			} else if (sequence == 2) {
				if (checkDoubleAttack()) {
					fireAttackEvent(1, 0, getDamage(95, 105), 0, 4);
				}

				if (GameRecord.getStatus().getSkill(7).getBaseLevel() > 0 && JMath.random(100) < 30) {
					fireAttackEvent(0, BattleEffect.COMMON_POISON, 4, getSkillDamage(7, 0), 0, 0);
				}
			}
			break;

		case ACTION_ATTACK_3:
			if (sequence == 1) {
				// Step three lunges further but with shorter stiffness on its first two hits.
				fireUnitSlide(6, changeDirectionToAngle());
				fireAttackEvent(2, 0, getDamage(35, 45), 2, 2);
			} else if (sequence == 2) {
				if (checkDoubleAttack()) {
					fireAttackEvent(2, 0, getDamage(95, 105), 0, 2);
				}
			} else if (sequence == 3) {
				fireAttackEvent(2, 0, getDamage(75, 85), 2, 4);
			}
			break;

		case ACTION_SKILL_ASSAULT:
			if (sequence == 1) {
				// Each skill charges its slot's getUseMana once, at frame 1.
				damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
			}

			// Frames 1 to 3 dash and strike with box 3, frame 4 stops the dash, and frame 5 swings
			// box 2 with the skill's second damage value.
			if (sequence >= 1 && sequence <= 3) {
				fireUnitSlide(10, changeDirectionToAngle());
				fireAttackEvent(3, 0, getSkillDamage(0, 0), 0, 2);
			} else if (sequence == 4) {
				resetSlide();
			} else if (sequence == 5) {
				fireAttackEvent(2, 0, getSkillDamage(0, 1), 2, 2);
			}
			break;

		case ACTION_SKILL_KNOCK:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
				// A single hit with the wide box 4 and a long stiffness of 16.
				fireAttackEvent(4, 0, getSkillDamage(1, 0), 2, 16);
				JDisplay.getCurrent().vibrate(2, 2);
			}
			break;
		case ACTION_SKILL_FLURRY:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(2).getUseMana());
			}

			// Flurry hits at frames 1, 4, 7, 11 and 15, hops at 17, lands at 18 and finishes at
			// 21.
			if (sequence == 1 || sequence == 4 || sequence == 7) {
				fireAttackEvent(2, 0, getSkillDamage(2, 0), 0, 4);
			} else if (sequence == 11) {
				fireUnitSlide(4, changeDirectionToAngle());
				fireAttackEvent(2, 0, getSkillDamage(2, 0), 1, 4);
			} else if (sequence == 15) {
				fireAttackEvent(2, 0, getSkillDamage(2, 0), 1, 4);
			} else if (sequence == 17) {
				fireUnitJump(10);
				fireUnitSlide(4, changeDirectionToAngle());
			} else if (sequence == 18) {
				resetJump();
			} else if (sequence == 21) {
				JDisplay.getCurrent().vibrate(6, 2);
				fireAttackEvent(createAttackCollide(-40, -32, -12, 104, 32, 24), 0, getSkillDamage(2, 1), 3, 4);

				int pointX = getX();
				int pointZ = getZ();

				int value = getDamage(100);
				AssassinFire fire;

				// Eight AssassinFire sprites at 45-degree steps; the z offset is shifted one bit
				// further than x, so the ring is half as deep as it is wide.
				for (int i = 0; i < 8; i++) {
					int targetX = pointX + (JMath.cos(i * 45) * 64 >> 10);
					int targetZ = pointZ + (JMath.sin(i * 45) * 64 >> 11);

					fire = new AssassinFire(this, targetX, 0, targetZ, value);
					getManager().addSprite(fire);
				}
			}
			break;

		case ACTION_SKILL_SLIT:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
			} else if (sequence == 3) {
				// Every BattleUnit in box 0 is struck without checkHit: stiffened for 26, set to
				// its hit action, given a SlitDebuff with skill 3's damage and a blade effect at a
				// random point on it.
				Vector result = filterAttackTarget(createAttackCollide(0));
				int damage = getSkillDamage(3, 0);

				for (int i = 0; i < result.size(); i++) {
					if (!(result.elementAt(i) instanceof BattleUnit)) {
						continue;
					}

					BattleUnit unit = (BattleUnit) result.elementAt(i);

					unit.fireHitStiff(26);
					unit.fireActionHit();
					unit.putDamageDebuff(new SlitDebuff(this, unit, damage));

					JPoint3D point = unit.getRandomHitLocation3D();

					BattleEffect effect = new BattleEffect(getManager(), BattleEffect.COMMON_BLADE_HIT, point.x, point.y,
							point.z);
					getManager().addEffect(effect);
				}
			}
			break;

		case ACTION_SKILL_POISON:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
			} else if (sequence == 3) {
				// Saving the start before the 120-speed slide lets frame 4 measure the distance
				// covered.
				shadowX = getX();
				fireUnitSlide(120, changeDirectionToAngle());
			} else if (sequence == 4) {
				resetSlide();

				// Example: a 100-pixel dash gives a step of 12, so effects go at shadowX, then +12
				// up to +96 and a last one clamped to the hero's x, ten in all, each delayed one
				// update more so the trail appears in order; with no distance the loop never runs
				// and only the first effect is placed.
				int distance = JMath.abs(shadowX - getX());
				// at least one pixel per step so the trail always reaches the hero
				int step = JMath.max(1, distance >> 3);
				int targetX = shadowX;
				BattleEffect effect = new BattleEffect(getManager(), BattleEffect.COMMON_POISON, targetX, -JMath
						.random(16, getBodyHeight() - 16), getZ() + JMath.random(-12, 12));
				getManager().addSprite(effect);

				int idx = 1;

				while (targetX != getX()) {
					if (targetX < getX()) {
						targetX = JMath.min(getX(), targetX + step);
					} else {
						targetX = JMath.max(getX(), targetX - step);
					}

					effect = new BattleEffect(getManager(), BattleEffect.COMMON_POISON, targetX, -JMath.random(16,
							getBodyHeight() - 16), getZ() + JMath.random(-12, 12));
					effect.setUpdateDelay(idx);
					effect.setVisibleDelay(idx);
					getManager().addSprite(effect);

					idx++;
				}

				// The check covers the whole swept span, whichever way the hero dashed.
				checkPoison(JMath.min(shadowX, getX()), JMath.max(shadowX, getX()));
			}
			break;

		case ACTION_Z_READY:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(5).getUseMana());
				// The slide runs while frames 2 and 3 loop; a count of 8 allows eight passes
				// through frame 3 before the slide stops and the action plays out.
				fireUnitSlide(16, changeDirectionToAngle());
				zReadyCount = 8;
				zDelay = 0;
			} else if (sequence == 3) {
				zReadyCount--;

				if (zReadyCount > 0) {
					setSequence(2);
				} else {
					resetSlide();
				}
			}

			if (sequence == 2 || sequence == 3) {
				// Each looped frame probes a small box at the hero; any find resets zAttackCount,
				// but only a BattleUnit first in the result starts the strike, placing the hero 32
				// to a random side of it and stiffening it for 8.
				Vector rs = filterAttackTarget(createAttackCollide(-16, -64, -12, 32, 64, 24));

				if (rs.size() > 0) {
					zAttackCount = 8;

					if (rs.firstElement() instanceof BattleUnit) {
						resetSlide();

						BattleUnit target = (BattleUnit) rs.firstElement();
						int direction = JMath.random(2) == 0 ? 0 : 2;

						if (direction == 0) {
							setLocation(target.getX() - 32, 0, target.getZ());
						} else {
							setLocation(target.getX() + 32, 0, target.getZ());
						}

						target.fireActionHit();
						target.fireHitStiff(8);
						target.onSpriteHit(this, 0, 0, false);

						clearDestLocation();
						setDirection(direction);
						setAction(ACTION_Z_ATTACK);
					}
				}
			}
			break;

		case ACTION_Z_ATTACK:
			// Each frame 2 spends one strike and launches an AssassinZAttack; while strikes
			// remain, zDelay is set so the hero vanishes before teleporting.
			if (sequence == 2) {
				zAttackCount--;

				if (zAttackCount > 0) {
					zDelay = 8;
				}

				AssassinZAttack attack = new AssassinZAttack(this, getX(), 0, getZ(), getSkillDamage(5, 0));
				getManager().addSprite(attack);
			}
			break;
		}
	}

	public void paintView(JGraphics g, JCamera camera) {
		// The hero stays hidden between Z strikes while zDelay counts down.
		if (getAction() == ACTION_Z_ATTACK && zDelay > 0) {
			return;
		}

		super.paintView(g, camera);
	}

	// --------------------------------------------------------------
	// 动作时播放完毕时调用
	// --------------------------------------------------------------
	public void updateActionCompleted(int action) {
		// A finished Z strike repeats while zAttackCount is above 0: each call first spends one
		// zDelay tick, then picks a random BattleUnit in a 240-wide box, lands 48 to 64 from it on
		// a random side and restarts at frame 0; with no unit in range it returns to action 0.
		switch (action) {
		case ACTION_Z_ATTACK:
			if (!(zAttackCount > 0)) {
				super.updateActionCompleted(action);
				return;
			}

			if (zDelay > 0) {
				zDelay--;
				return;
			}

			Vector result = filterAttackTarget(createAttackCollide(-120, -64, -32, 240, 64, 64));

			// Non-units are removed in place, and i-- re-checks the element that shifts into slot
			// i.
			for (int i = 0; i < result.size(); i++) {
				if (!(result.elementAt(i) instanceof BattleUnit)) {
					result.removeElementAt(i);
					i--;
				}
			}

			if (result.size() > 0) {
				BattleUnit target = (BattleUnit) result.elementAt(JMath.random(result.size()));
				int direction = JMath.random(2) == 0 ? 0 : 2;

				if (direction == 0) {
					setLocation(target.getX() - JMath.random(48, 64), 0, target.getZ());
				} else {
					setLocation(target.getX() + JMath.random(48, 64), 0, target.getZ());
				}

				clearDestLocation();
				setDirection(direction);
				setSequence(0);
			} else {
				zDelay = 0;
				setAction(0);
			}
			break;

		default:
			super.updateActionCompleted(action);
		}
	}
}
