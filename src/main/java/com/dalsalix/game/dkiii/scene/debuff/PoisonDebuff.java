/*
 * Poison debuff: five damage ticks spaced by the game speed, each shown with the poison hit
 * effect; all timing comes from UnitDebuff.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class PoisonDebuff extends UnitDebuff {

	public PoisonDebuff(BattleUnit src, BattleUnit dest, int damage) {
		super(UnitDebuff.POISON, src, dest, damage, JDisplay.getGameSpeed(), 5);
	}

	public int getDamageEffect() {
		return BattleEffect.COMMON_POISON;
	}
}
