/*
 * Wolf pet with a longer reach than other pets and a random dash skill. fireActionAttack gives the
 * skill about one call in four, and the rest go to the normal attack. Action 3 lunges once and
 * strikes on frame 2. The skill lunges and strikes on each of frames 2 to 4.
 * refreshDirectionToTarget turns the wolf to face inward when it is within 32 of either stage
 * edge, so the lunges carry it back onto the stage. setLevel reads the same summonSuccubi rows
 * that SuccubiPet uses.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

/**
 * 召唤幽灵狼
 *
 */
public class WolfPet extends PetUnit {
    private static final int ACTION_SKILL=4;

    public WolfPet(BattleUnit master,int x,int y,int z){
        super(master,WOLF,x,y,z);
    }

    @Override
    public void fireActionAttack(){
        int rand=JMath.random(100);
        if(rand<25){
            refreshDirectionToTarget();
            // If the skill is chosen but the target is out of range or the wolf cannot attack,
            // nothing starts on this call; it does not fall back to the normal attack.
            if(isInAttackRange(getTarget()) && isUnitAttackable()){
                setAction(ACTION_SKILL);
            }
        }
        else{
            super.fireActionAttack();
        }
    }

    @Override
    public int getAttackRangeX(){
        // Through PetUnit.getSkillRangeX, this 160 also sets the skill range.
        return 160;
    }

    @Override
    public int getAttackRangeZ(){
        return 16;
    }

    @Override
    public void onAttackHit(BattleUnit target,int damage, boolean crit) {
        switch(getAction()){
            case 3:{
                target.fireHitSlide(4, changeDirectionToAngle());
            }break;
            case ACTION_SKILL:{
                // Skill hits add a jump of 4 on top of the same slide that action 3 uses.
                target.fireHitSlide(4, changeDirectionToAngle());
                target.fireHitJump(4);
            }break;
        }
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence){
        int fireX,fireY,fireW,fireH,fireZ,fireD;
        switch(getAction()){
            case 3:{
                if(sequence==2){
                    // Direction 0 steps 32 toward +x and any other direction steps 32 toward -x.
                    // After stepping, the wolf slides 8 and the strike box, 96 wide and centred on
                    // it, fires.
                    int offsetX=(getDirection()==0)?32:-32;
                    moveLocation(offsetX, 0, 0);
                    fireUnitSlide(8,changeDirectionToAngle());
                    fireX=-48;
                    fireY=-48;
                    fireZ=-8;
                    fireW=96;
                    fireH=48;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,2);
                }
            }break;
            case ACTION_SKILL:{
                // Frames 2, 3 and 4 each step 24, for 72 in all, and each fires its own strike
                // box.
                if(sequence>=2 && sequence<=4){
                    int offsetX=(getDirection()==0)?24:-24;
                    moveLocation(offsetX, 0, 0);
                    fireUnitSlide(12,changeDirectionToAngle());
                    fireX=-48;
                    fireY=-48;
                    fireZ=-8;
                    fireW=96;
                    fireH=48;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,2);
                }
            }break;
        }
    }

    @Override
    public void refreshDirectionToTarget(){
        // Example with a stage width of 640: at x 20 the wolf takes direction 0, and at x 620,
        // past 608, it takes direction 2. Between those limits it faces the target as the base
        // class decides.
        int sx=getX();
        if(sx<32){
            setDirection(0);
        }
        else if(sx>getManager().getStageWidth()-32){
            setDirection(2);
        }
        else{
            super.refreshDirectionToTarget();
        }
    }

    @Override
    public void setLevel(int level){
        super.setLevel(level);
        // Row level-1 of summonSuccubi is read; column 0 is damage, 1 is defence and 2 is health,
        // and a positive modifier adds a share of the master's stats.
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
}
