/*
 * Slash launched by each Z strike. Each update in frames 1 to 3 it hits a small box, leaves smoke
 * and moves 10 further from its start along the maker's facing angle, and each update in frame 4
 * it hits a wider box.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AssassinZAttack extends UnitEffect {
	private int	ox;
	private int	oz;
	private int	angle;
	private int	range;

	public AssassinZAttack(BattleUnit maker, int x, int y, int z, int damage) {
		super(maker, BattleEffect.ASSASSIN_Z, x, y, z, damage);
		setDirection(maker.getDirection());
		setAction(13);
		angle = maker.changeDirectionToAngle();
		ox = x;
		oz = z;
		range = 0;
		refreshTarget();
	}

	public boolean isRemoveHitTarget() {
		return true;
	}

	public void onSequenceChanged(int oldSequence, int sequence) {
	}

	public void updateSprite() {
		super.updateSprite();

		switch (getSequence()) {
		case 1:
		case 2:
		case 3: {
			fireAttackEvent(createAttackCollide(-18, -52, -8, 40, 54, 16), 0, getDamage(), 0, 4);

			BattleEffect effect = new BattleEffect(getManager(), BattleEffect.COMMON_RUN_SMOKE, getX(), 0, getZ());
			getManager().addSprite(effect);

			range += 10;
			// Position is recomputed from the start point each time, so after three moves it sits
			// 30 along the angle.
			setLocation(ox + (range * JMath.cos(angle) >> 10), 0, oz + (range * JMath.sin(angle) >> 10));
			break;
		}
		case 4:
			fireAttackEvent(createAttackCollide(1, -38, -8, 65, 37, 16), 0, getDamage(), 0, 4);
			break;
		}
	}
}
