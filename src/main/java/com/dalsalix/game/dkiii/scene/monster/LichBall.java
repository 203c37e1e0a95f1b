/*
 * Moves a projectile in a straight line from where it spawned, along a fixed angle in the x-z
 * plane at a fixed height, and tests for a hit on every update. It hides itself once its attack
 * hits or is dodged.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class LichBall extends UnitEffect {

	private int ox;
	private int oy;
	private int oz;
	private int angle;

	private int range;

	public LichBall(BattleUnit battleUnit, int x, int y, int z, int angle, int damage) {
		super(battleUnit, BattleEffect.BOSS_LICH_BALL, x, y, z, damage);
		// The spawn point is kept so that each position is computed fresh from it and the growing
		// range, instead of by adding up steps.
		this.ox = x;
		this.oy = y;
		this.oz = z;
		this.angle = angle;

		setLoopCount(0x04);

		setBodySize(24, 24, 12);
		
		setPaintShadow(true);
		
		refreshTarget();
	}

	@Override
	public void onAttackDodged(BattleUnit target) {
		super.onAttackDodged(target);
		setVisible(false);
	}

	@Override
	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		super.onAttackHit(target, damage, strike);
		setVisible(false);
	}
	
	@Override
	public void updateSprite() {
		// Range grows by 4 each update, so after 10 updates the ball is 40 units out along angle;
		// the shift by 10 undoes the fixed-point scale of the cos and sin results.
		range += 0x04;
		setLocation(ox + (range * JMath.cos(angle) >> 10), oy, oz + (range * JMath.sin(angle) >> 10));

		fireAttackEvent(createAttackCollide(-12, -12, -6, 24, 24, 12), 0, getDamage(), 1, 1);
	}
}
