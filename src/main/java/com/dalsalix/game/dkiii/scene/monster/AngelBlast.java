/*
 * A fire-blast effect owned by a unit. On reaching sequence 3 it shakes the screen, refreshes its
 * targets and strikes a box 40 wide and 80 tall centred on its x.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class AngelBlast extends UnitEffect {


    /**
     * The damage is fixed by the caster; FallenAngelBoss passes its getDamage(100).
     */
    public AngelBlast(BattleUnit unit, int x, int y, int z, int damage) {
        super(unit, BattleEffect.BOSS_FIRE_BLAST, x, y, z, damage);
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        // Targets are refreshed at the moment of impact, so units that moved in during the windup
        // are hit. The blast also shakes the screen lightly.
        if (sequence == 3) {
            JDisplay.getCurrent().vibrate(2, 2);
            refreshTarget();
            fireAttackEvent(createAttackCollide(-20, -80, -10, 40, 80, 20),
                    0, getDamage(), 1, 0x04);
        }
    }

}
