package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class PoisonDebuff extends UnitDebuff {

	public PoisonDebuff(BattleUnit src, BattleUnit dest, int damage) {
		// Five ticks, one every getGameSpeed() frames.
		super(UnitDebuff.POISON, src, dest, damage, JDisplay.getGameSpeed(), 5);
	}

	public int getDamageEffect() {
		// Same value as BattleEffect.COMMON_POISON.
		return 28;
	}
}
