/*
 * Ties a bone-prison effect to a unit for as long as the debuff is held. Building one attaches the
 * effect, isUnmoveable always answers true, and dispose hides the effect.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

/**
 * Pins its owner in place for as long as the debuff object lives; the time argument is not read.
 */
public class BonePrisonDebuff {
	private BattleEffect effect;

	public BonePrisonDebuff(BattleUnit unit, int time) {
		effect = new BattleEffect(unit.getManager(),
				BattleEffect.BOSS_LICH_BONE_PRISON, 0, 0, 0);
		// The effect starts at the unit's origin with loop count 0, so it hides after one pass of
		// its action.
		unit.putEffect(effect);
	}

	/**
	 * Hides the effect at once, even if its single pass has not finished.
	 */
	public void dispose() {
		effect.setVisible(false);
	}

	public boolean isUnmoveable() {
		return true;
	}
}
