/*
 * Projectile that, for a set number of updates, slides 24 units a step along its owner's facing,
 * strikes targets inside its box and leaves smoke every fourth step; targets fetched at creation
 * are dropped after one hit or dodge.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.game.dkiii.scene.BattleUnit;

public class BladeWave extends UnitEffect {
	private int duration = 0;

	public BladeWave(BattleUnit boss, int x, int y, int z, int duration,int damage) {
		super(boss, BattleEffect.BOSS_BLADE_WAVE, x, y, z,damage);
		setLoopCount(-1);
		setDirection(boss.getDirection());
		this.duration = duration;
		refreshTarget();
	}

	public boolean isRemoveHitTarget() {
		return true;
	}

	public void updateSprite() {
		if (duration > 0) {
			duration--;
			if (getDirection() == 0) {
				moveLocation(24, 0, 0);
			} else {
				moveLocation(-24, 0, 0);
			}
			fireAttackEvent(createAttackCollide(-32, -80, -8, 64,
					80, 16), 0, 0,
					getDamage(), 0, 4, true);
			// With duration 8, smoke spawns when the count drops to 4 and to 0.
			if (duration % 4 == 0) {
				BattleEffect effect = new BattleEffect(getManager(),
						BattleEffect.COMMON_SHOCK_SMOKE, getX(), 0,
						getZ(), 0, getDirection());
				getManager().addSprite(effect);
			}
		} else {
			setVisible(false);
		}
	}
}
