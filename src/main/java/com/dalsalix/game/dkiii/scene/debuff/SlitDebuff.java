/*
 * Three damage ticks, each shown with the blood effect and shaking the display.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class SlitDebuff extends UnitDebuff {

	public SlitDebuff(BattleUnit src, BattleUnit dest, int damage) {
		// Fixed interval of 8, not the game speed.
		super(UnitDebuff.SLIT, src, dest, damage, 8, 3);
	}

	public int getDamageEffect() {
		return BattleEffect.COMMON_BLOOD;
	}

	public void onDamaged() {
		super.onDamaged();
		JDisplay.getCurrent().vibrate(2, 2);
	}
}
