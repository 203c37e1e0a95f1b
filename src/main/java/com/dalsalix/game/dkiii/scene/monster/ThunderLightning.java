/*
 * A boss lightning-bolt effect that stays hidden for a short delay, then plays its animation and
 * strikes once. update and paintView share the delay counter. While it is positive, update only
 * counts it down and paintView draws nothing. With delay 8, ticks one to eight take it to 0, and
 * the ninth tick is the first to run the animation. onSequenceChanged shakes the screen and fires
 * the hit when the animation enters sequence 2.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

/**
 * 雷电效果
 *
 */
public class ThunderLightning extends UnitEffect {
    private int delay;// 呈现前的延迟

    public ThunderLightning(BattleUnit master,int x,int y,int z,int damage){
        super(master, BattleEffect.BOSS_THUNDER_LIGHTNING, x,y,z, damage);
        refreshTarget();
        setBodySize(24, 10, 16);
        setPaintShadow(true);
        // For 8 update ticks the bolt neither animates nor paints. Its hit at frame 2 therefore
        // comes only after the delay.
        delay=8;
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        // Only the change into sequence 2 triggers anything, so the shake and the hit fire once
        // each time the animation enters that sequence.
        if (sequence == 2) {
            DKIII.getCurrent().vibrate(2, 2);
            // Hits a 48 wide, 128 tall, 16 deep column standing on the bolt's spot.
            fireAttackEvent(createAttackCollide(-24, -128, -8, 48, 128, 16), 3, getDamage(),1,2);
        }
    }

    @Override
    public void paintView(JGraphics g, JCamera camera) {
        if (delay <= 0) {
            super.paintView(g, camera);
        }
    }

    @Override
    public void update() {
        if (delay > 0) {
            delay--;
        } else {
            super.update();
        }
    }
}
