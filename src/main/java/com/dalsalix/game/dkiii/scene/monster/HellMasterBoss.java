/*
 * Drives a boss with three attacks: a ground slam (action 3), a repeated thunder strike and a
 * meteor sweep. onBossAttack picks an action from the distance to the target. onSequenceChanged
 * spawns effects and hit boxes at set animation frames, and the two hit callbacks push struck
 * units away from the boss. thunderCount carries the number of strikes left across the frames of
 * one thunder cast.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class HellMasterBoss extends BossMonster {

	public static final int SKILL_THUNDER = 0x04;
	public static final int SKILL_METEOR = 0x05;

	private int thunderCount;

	public HellMasterBoss(SceneManager context, int level, int x, int y, int z) {
		super(context, 44, level, x, y, z);
	}

	@Override
	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		switch (getAction()) {
		case 3:
			target.fireHitSlide(12, JMath.angle(getX(), getZ(), target.getX(), target.getZ()));
			target.fireHitJump(3);
			break;
		case SKILL_THUNDER:
			target.fireHitSlide(8, JMath.angle(getX(), getZ(), target.getX(), target.getZ()));
			break;
		}
	}

	@Override
	public void onBossAttack() {
		refreshDirectionToTarget();

		// Within attack range any of the three actions may be picked; from skill range the lower
		// bound of 1 keeps the slam out.
		if (isInAttackRange(getTarget())) {
			onBossAttack(JMath.random(0x00, 0x02));
		} else if (isInSkillRange(getTarget())) {
			onBossAttack(JMath.random(0x01, 0x02));
		}
	}

	public void onBossAttack(int type) {
		switch (type) {
		case 0:
			setAction(3);
			break;
		case 1:
			setAction(SKILL_THUNDER);
			break;
		case 2:
			setAction(SKILL_METEOR);
			break;
		}
	}

	@Override
	public void onEffectAttackHit(BattleEffect battleEffect, BattleUnit target, int damage, boolean strike) {
		switch (battleEffect.getID()) {
		case BattleEffect.BOSS_THUNDER_LIGHTNING:
			target.fireHitSlide(4, JMath.angle(getX(), getZ(), target.getX(), target.getZ()));
			break;
		}
	}

	@Override
	public void onSequenceChanged(int lastSequence, int sequence) {
		switch (getAction()) {
		case 3: {
			if (sequence == 0x01) {
				ready(15, -128);
			}
			if (sequence == 0x04) {
				getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE, getX(), 0, getZ() + 0x01));
				DKIII.getCurrent().vibrate(0x04, 0x04);

				fireAttackEvent(createAttackCollide(-44, -70, -24, 88, 70, 48), 0, getDamage(200), 1, 4);
			}
		}
			break;
		case SKILL_THUNDER: {
			if (sequence == 0x01) {
				ready(0, -72);

				// Frame 4 fires a bolt and frame 8 jumps back to frame 2, so with 4 here the bolts
				// fall four times: the count goes 3, 2, 1, 0 and only the last pass skips the
				// jump. Jumping to 2 rather than 1 keeps this reset from running again.
				thunderCount = 0x04;
			} else if (sequence == 0x04) {
				BattleUnit target = filterNearTarget();

				thunderCount--;

				// Each bolt lands near the target, offset by up to 8 in x and up to 4 in z.
				int cx = target.getX() + JMath.random(-0x08, 0x08);
				int cz = target.getZ() + JMath.random(-0x04, 0x04);
				ThunderLightning lightning = new ThunderLightning(this, cx, 0, cz, getDamage(100));
				getManager().addSprite(lightning);

				fireAttackEvent(createAttackCollide(-32, -64, -16, 64, 64, 32), 3, getDamage(100), 0, 2);
			} else if (sequence == 0x08) {
				if (thunderCount > 0) {
					setSequence(0x02);
				}
			}
		}
			break;
		case SKILL_METEOR: {
			if (sequence == 0x02) {
				ready(0x28, -111);
			}

			if (sequence >= 0x03 && sequence <= 0x09) {
				int z = getZ() - 36;
				int x = getX();

				int damage = getDamage(150);

				// Frames 3 to 9 give index 1 to 7. Each frame drops a column of four meteors 40
				// further ahead in the facing direction, at z offsets -36, -12, 12 and 36 from the
				// boss. Index is also each meteor's delay, so farther columns fall later.
				int index = sequence - 2;
				x += getDirection() == 0 ? index * 40 : -index * 40;
				for (int count = 0; count < 0x04; count++) {
					MeteorRain meteorRain = new MeteorRain(this, x, 0, z, damage);
					// The meteor's direction picks its start angle in MeteorRain.setDirection: 248
					// when the boss faces direction 0, otherwise 292.
					meteorRain.setDirection(getDirection() == 0 ? 2 : 0);
					meteorRain.setUpdateDelay(index);
					meteorRain.setVisibleDelay(index);
					getManager().addSprite(meteorRain);

					z += 24;
				}
			}
		}
			break;
		}
	}
}
