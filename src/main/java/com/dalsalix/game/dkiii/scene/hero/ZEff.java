/*
 * Plays a zero-damage earth tremor for a FighterHero that only disrupts units: on sequence 1 it
 * gathers the units in a box around itself and pushes them back.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.Vector;

public class ZEff extends UnitEffect {

    private int angle;

    public ZEff(FighterHero unit, int x, int y, int z, int angle) {
        // Damage is 0 and this class fires no attack event of its own, only hit reactions,
        // stiffness and slides.
        super(unit, BattleEffect.FIGHTER_EARTH_TEMBLOR, x, y, z, 0);
        this.angle = angle;
        refreshTarget();
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        switch (sequence) {
            case 1:
                // On reaching sequence 1, every BattleUnit in the box is stiffened and slid 6
                // opposite the given angle (angle + 180).
                Vector units = filterAttackTarget(createAttackCollide(-24, -48, -12, 48, 48, 24));
                int count = units.size();
                for (int i = 0; i < count; i++) {
                    if (units.elementAt(i) instanceof BattleUnit) {
                        BattleUnit unit = (BattleUnit) units.elementAt(i);
                        unit.fireActionHit();
                        unit.fireHitStiff(0x10);
                        unit.fireHitSlide(6, this.angle + 180);
                    }
                }
                break;
        }

    }

}
