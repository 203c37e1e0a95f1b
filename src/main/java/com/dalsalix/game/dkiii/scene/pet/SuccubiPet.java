/*
 * Succubus pet with a single frame-4 strike in action 3 and a pulsing halo. On each shadow paint,
 * the halo animation is moved to the pet's ground position, updated and drawn. On each sprite
 * update, updateHalo counts down haloDelay and fires an area attack when the count reaches zero.
 * setLevel builds stats from the summonSuccubi table plus a share of the master's stats when the
 * summon modifier is positive.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

/**
 * 召唤女妖
 *
 */
public class SuccubiPet extends PetUnit {
    /**
     * Created on the first shadow paint and released in destroy.
     */
    private JAnimationView haloEffect;
    /**
     * Countdown between halo pulses; the pulse fires when it is already 0, and the count is then
     * set back to 32.
     */
    private int haloDelay;

    public SuccubiPet(BattleUnit master,int x,int y,int z){
        super(master,SUCCUBI,x,y,z);
        setBodySize(32,64,12);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, and then the halo animation is released and cleared so it
        // is not reused.
        super.destroy();
        if (haloEffect != null) {
            haloEffect.destroy();
            haloEffect = null;
        }
    }

    @Override
    public void onAttackHit(BattleUnit target,int damage, boolean crit) {
        target.fireHitSlide(4, calculateAngle(target.getX()));
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence){
        int fireX,fireY,fireW,fireH,fireZ,fireD;
        switch(getAction()){
            case 3:{
                if(sequence==4){
                    fireX=11;
                    fireY=-47;
                    fireZ=-6;
                    fireW=67;
                    fireH=32;
                    fireD=12;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,2);
                }
            }break;
        }
    }

    @Override
    public void paintShadow(JGraphics g, JCamera camera) {
        super.paintShadow(g, camera);
        // Creating the halo resets the pulse timer to 32. The pulse on the very first update,
        // while haloDelay is still 0, has already fired by then.
        if (haloEffect == null) {
            haloEffect = new JAnimationView("effect_GH01", 0, 0, 0);
            haloEffect.install();
            haloEffect.setVisible(true);
            haloDelay = 32;
        }
        if (haloEffect != null) {
            // The halo is updated inside paint, so its animation moves on once per shadow paint,
            // not per sprite update.
            haloEffect.setLocation(getX(), 0, getZ());
            haloEffect.update();
            haloEffect.paint(g, camera);
        }
    }

    @Override
    public void setLevel(int level){
        super.setLevel(level);
        // Row level-1 of summonSuccubi is read; column 0 is damage, 1 is defence and 2 is health.
        int dataID=level-1;
        int profession=getUnit().getSummonModify();
        int health=GameData.instance.summonSuccubi[dataID][2];
        int damage=GameData.instance.summonSuccubi[dataID][0];
        int defence=GameData.instance.summonSuccubi[dataID][1];
        if(profession>0){
            health+=JMath.percent(profession, 100,getUnit().getMaxHealth());
            damage+=JMath.percent(profession, 100,getUnit().getDamage());
            defence+=JMath.percent(profession, 100,getUnit().getDefence());
        }
        setMaxHealth(health);
        setDamage(damage);
        setDefence(defence);
        refreshPhysicsResist();
        resetHealth();
    }

    /**
     * From 32 the count takes 32 updates to reach 0, and the next update fires, so pulses come
     * every 33 updates. The box spans 128 on x and 48 on z centred on the pet, and 128 upward from
     * the ground.
     */
    public void updateHalo() {
        if (haloDelay > 0) {
            haloDelay--;
        } else {
            haloDelay = 32;
            fireAttackEvent(createAttackCollide(-64, -128, -24, 128, 128, 48), 4, getDamage(10),0,0);
        }
    }

    @Override
    public void updateSprite() {
        // The base update runs before the halo tick on every frame.
        super.updateSprite();
        updateHalo();
    }
}
