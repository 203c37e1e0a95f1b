/*
 * Skeleton pet whose action 3 strikes once on frame 4, pushing each target it hits away with a
 * slide of 4. setLevel rebuilds health, damage and defence from the summonSkeleton table row for
 * the level. A positive summon modifier from the master adds a scaled share of the master's own
 * stats.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

/**
 * 召唤骷髅将军
 *
 */
public class SkeletonPet extends PetUnit {

    public SkeletonPet(BattleUnit master,int x,int y,int z) {
        super(master,SKELETON,x,y,z);
        setBodySize(32,64,12);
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
                    fireX=24;
                    fireY=-48;
                    fireZ=-8;
                    fireW=36;
                    fireH=42;
                    fireD=16;
                    // The strike uses getDamage() with no percent argument.
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(),1,4);
                }
            }break;
        }
    }

    @Override
    public void setLevel(int level){
        super.setLevel(level);
        // Levels start at 1, so row level-1 is read; column 0 is damage, 1 is defence and 2 is
        // health.
        int dataID=level-1;
        int profession=getUnit().getSummonModify();
        int health=GameData.instance.summonSkeleton[dataID][2];
        int damage=GameData.instance.summonSkeleton[dataID][0];
        int defence=GameData.instance.summonSkeleton[dataID][1];
        // A modifier of 0 or below adds nothing, leaving the table values as they are.
        if(profession>0){
            health+=JMath.percent(profession, 100,getUnit().getMaxHealth());
            damage+=JMath.percent(profession, 100,getUnit().getDamage());
            defence+=JMath.percent(profession, 100,getUnit().getDefence());
        }
        setMaxHealth(health);
        setDamage(damage);
        setDefence(defence);
        // Resistance and health are refreshed only after all three stats are set, so both work
        // from the new values.
        refreshPhysicsResist();
        resetHealth();
    }
}
