/*
 * Burns in place for four loops of the BOSS_BLUE_FIRE animation, striking once each time the
 * animation reaches frame 1.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AssassinFire extends UnitEffect {

	public AssassinFire(BattleUnit source, int x, int y, int z, int damage) {
		super(source, BattleEffect.BOSS_BLUE_FIRE, x, y, z, damage);
		setLoopCount(4);
		refreshTarget();
	}

	public void onSequenceChanged(int preSequence, int sequence) {
		if (sequence == 1) {
			fireAttackEvent(createAttackCollide(-24, -64, 12, 48, 64, 24), 1,
					getDamage(), 0, 0);
		}
	}
}
