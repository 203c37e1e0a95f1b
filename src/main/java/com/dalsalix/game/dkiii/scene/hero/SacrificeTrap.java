/*
 * An archer trap that, each time its animation reaches sequence 2, damages every target in a wide
 * flat box around it and stuns each battle unit among them with control debuff 1. It runs for loop
 * count 9 and hits targets directly rather than through an attack event.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class SacrificeTrap extends UnitEffect {

    private JRectangle3D collide;

    public SacrificeTrap(BattleUnit creator, int x, int y, int z, int damage) {
        super(creator, BattleEffect.ARCHER_SACRIFICE_TRAP, x, y, z, damage);

        setLoopCount(9);

        collide = createAttackCollide(-60, -10, -32, 120, 16, 64);

        refreshTarget();
    }

    public void onAttackHit(BattleUnit target, int damage, boolean strike) {
        // Attack events from this trap apply only the debuff, for one game-speed span, and deal no
        // extra damage.
        target.fireUnitControlDebuff(1, JDisplay.getGameSpeed());
    }

    public void onSequenceChanged(int oldSeq, int newSeq) {

        if (newSeq == 2) {

            Vector vector = filterAttackTarget(collide);

            SceneSprite target;

            int damage;

            for (int i = 0; i < vector.size(); i++) {

                target = (SceneSprite) vector.elementAt(i);

                // Damage is worked out by each target against the creator unit, then dealt with
                // attack type -1 and credited to that unit.
                damage = target.calculateFireDamage(getUnit(), getDamage());

                target.onSpriteHit(
                        getUnit(), -1,
                        damage, false);

                // Sprites that are not battle units take the damage but no debuff.
                if (target instanceof BattleUnit)
                    ((BattleUnit) target).fireUnitControlDebuff(
                            1, JDisplay.getGameSpeed());
            }
        }
    }
}
