/*
 * Damages the target five times, one tick per game-speed interval, while a looping effect attached
 * above it follows the target's facing until dispose hides it.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class DarkCurseDebuff extends UnitDebuff {
	private BattleEffect effect;

	public DarkCurseDebuff(BattleUnit src, BattleUnit dest, int damage) {
		super(UnitDebuff.DARK_CURSE, src, dest, damage, JDisplay.getGameSpeed(), 5);
		effect = new BattleEffect(dest.getManager(), BattleEffect.COMMON_CREATE_MONSTER, 0,
				-dest.getBodyHeight(), 0);
		// -1 replays the animation forever, so only dispose removes it.
		effect.setLoopCount(-1);
		effect.setAction(1);
		dest.putEffect(effect);
	}

	public void dispose() {
		effect.setVisible(false);
	}

	public int getDamageEffect() {
		return BattleEffect.COMMON_BLOOD;
	}

	public boolean update() {
		effect.setDirection(getDest().getDirection());
		return super.update();
	}
}
