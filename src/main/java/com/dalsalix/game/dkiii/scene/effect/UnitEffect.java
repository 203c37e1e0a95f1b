/*
 * Effect attacking on behalf of a unit: damage, chance and level queries are forwarded to that
 * unit, and hits or dodges are reported back to it. Targets come from the list returned by the
 * unit's copyUnitTarget, stored by refreshTarget, and only those whose body collides with the
 * weapon box are returned for an attack.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneSprite;

import java.util.Vector;

public class UnitEffect extends BattleEffect {
	private Vector targets;
	private BattleUnit unit;
	private int damage;
	
	public UnitEffect(BattleUnit unit, byte id, int x, int y, int z,int damage) {
		super(unit.getManager(), id, x, y, z);
		this.unit = unit;
		this.damage = damage;
	}

	public int calculateAdditionDamage(SceneSprite attack, int addition) {
		return unit.calculateAdditionDamage(attack, addition);
	}

	public int calculateBaseDamage(SceneSprite attack, int strikeDamage,
			int hitDamage) {
		return unit.calculateBaseDamage(attack, strikeDamage, hitDamage);
	}

	/**
	 * Before refreshTarget is called, targets is null and no target is returned.
	 */
	public Vector filterAttackTarget(JRectangle3D weapon) {
		Vector ownerTargets = new Vector(10);

		if (targets != null) {
			int i = targets.size();
			while (--i >= 0) {
				SceneSprite oTarget = (SceneSprite) targets.elementAt(i);

				if (oTarget.collideBody(weapon)) {
					ownerTargets.addElement(oTarget);
				}
			}
		}
		return ownerTargets;
	}
	
	public int getDamage() {
		return damage;
	}

	public int getHitChance() {
		return unit.getHitChance();
	}

	public int getLevel() {
		return unit.getLevel();
	}

	public int getStrikeChance() {
		return unit.getStrikeChance();
	}

	public int getStrikeDamage() {
		return unit.getStrikeDamage();
	}

	public BattleUnit getUnit() {
		return unit;
	}

	/**
	 * When true, hit or dodged targets are removed from the stored list, so each is struck at most
	 * once by this effect.
	 */
	public boolean isRemoveHitTarget() {
		return false;
	}

	public void onAttackDodged(BattleUnit target) {
		if (unit != null) {
			unit.onEffectAttackDodged(this, target);
		}

		if (isRemoveHitTarget()) {
			targets.removeElement(target);
		}
	}

	/**
	 * damage here is the dealt amount passed on to the unit, not the damage field.
	 */
	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		if (unit != null) {
			unit.onEffectAttackHit(this, target, damage, strike);
		}

		if (isRemoveHitTarget()) {
			targets.removeElement(target);
		}
	}

	public void refreshTarget() {
		targets = unit.copyUnitTarget();
	}
}
