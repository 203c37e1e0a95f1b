/*
 * Ghost effect that, on reaching frame 5, shakes the screen, picks its target again and fires one
 * box 24 wide, 64 tall and 12 deep, centred on its x and z, with getDamage() as damage.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

/**
 * 幽灵效果
 */
public class SpectreGhost extends UnitEffect {

    /**
     * Plays effect 5 for its master at the given spot, with the given damage.
     */
    public SpectreGhost(BattleUnit master, int x, int y, int z, int damage){
        super(master, (byte)5, x, y, z, damage);
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        if(sequence==5){
            JDisplay.getCurrent().vibrate(5, 2);
            refreshTarget();
            fireAttackEvent(createAttackCollide(-12,-64,-6,24,64,12), 0, getDamage(),1,2);
        }
    }
}
