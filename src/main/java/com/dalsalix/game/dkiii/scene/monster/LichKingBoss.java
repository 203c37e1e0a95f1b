/*
 * Drives a boss that, once in skill range, picks one of three actions at random: a melee swing
 * that also throws lich balls, a bone curse that debuffs the nearest target, and a spectre summon.
 * onSequenceChanged acts at set animation frames and loops back to repeat parts of an action.
 * attackCount and spectreGhostCount count the repeats left. onEffectAttackHit adds knockback to
 * hits from its effects.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class LichKingBoss extends BossMonster {

	public static final int SKILL_BONE = 0x04;
	public static final int SKILL_SPECTRE = 0x05;

	private int attackCount = 0x00;
	private int spectreGhostCount = 0x00;

	public LichKingBoss(SceneManager context, int level, int x, int y, int z) {
		super(context, 40, level, x, y, z);
	}

	@Override
	public void onBossAttack() {
		refreshDirectionToTarget();

		// Outside skill range no action is chosen.
		if (isInSkillRange(getTarget())) {
			onBossAttack(JMath.random(0x00, 0x02));
		}
	}

	public void onBossAttack(int type) {
		switch (type) {
		case 0:
			setAction(3);
			break;
		case 1:
			setAction(SKILL_BONE);
			break;
		case 2:
			setAction(SKILL_SPECTRE);
			break;
		}
	}

	@Override
	public void onEffectAttackHit(BattleEffect battleEffect, BattleUnit target, int damage, boolean strike) {
		switch (battleEffect.getID()) {
		case 5:
			// The push direction comes from the effect's own angle to the target's x, not from the
			// boss's position.
			target.fireHitSlide(2, battleEffect.calculateAngle(target.getX()));
			break;
		case BattleEffect.BOSS_LICH_BALL:
			target.fireHitSlide(8, battleEffect.calculateAngle(target.getX()));
			break;
		}
	}

	@Override
	public void onSequenceChanged(int lastSequence, int sequence) {
		switch (getAction()) {
		case 3:
			if (sequence == 0x01) {
				// Frame 8 jumps back to frame 5, so frames 5 to 7 run three times. Each round
				// swings the melee box and throws one ball, and the count goes 2, 1, 0.
				attackCount = 0x03;
			} else if (sequence == 0x05) {
				ready(-14, -55);
			} else if (sequence == 0x06) {
				fireAttackEvent(createAttackCollide(4, -70, -8, 59, 31, 16), 0, getDamage(100), 1, 4);
			} else if (sequence == 0x07) {
				attackCount--;

				// The ball starts 54 units ahead of the boss and 44 to 52 units up, aimed within
				// 15 of the facing angle either way.
				int angle = changeDirectionToAngle() + JMath.random(-15, 15);
				int x = getX() + (getDirection() == 0 ? 54 : -54);
				int y = -JMath.random(44, 52);
				int z = getZ() + JMath.random(-8, 8);
				LichBall lichBall = new LichBall(this, x, y, z, angle, getDamage(100));
				getManager().addSprite(lichBall);
			} else if (sequence == 0x08) {
				if (attackCount > 0) {
					setSequence(0x05);
				}
			}
			break;
		case SKILL_BONE:
			if (sequence == 0x01) {
				ready(0, -50);
			} else if (sequence == 0x03) {
				refreshNearTarget();
				if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
					// The debuff lasts twice the game speed value. A missing or dead target is
					// skipped.
					getTarget().fireUnitControlDebuff(2, JDisplay.getGameSpeed() * 2);
				}
			}
			break;
		case SKILL_SPECTRE: {
			if (sequence == 0x01) {
				ready(0, -50);

				spectreGhostCount = 0x05;

				// The target is chosen once here, and each later ghost spawns wherever that unit
				// stands at the time.
				refreshNearTarget();
			} else if (sequence == 0x05) {
				// The count drops even when no ghost spawns, so a dead target still ends the cast
				// after five passes; until then, frame 6 jumps back to frame 2.
				spectreGhostCount--;

				if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
					int x = getTarget().getX();
					int z = getTarget().getZ();
					getManager().addSprite(new SpectreGhost(this, x, 0, z, getDamage(100)));
				}
			} else if (sequence == 0x06) {
				if (spectreGhostCount > 0) {
					setSequence(0x02);
				}
			}
		}
			break;
		}
	}
}
