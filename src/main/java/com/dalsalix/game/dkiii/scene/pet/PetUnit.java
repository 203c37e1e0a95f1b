/*
 * Provides summoned pets that serve a master BattleUnit. createPet maps a pet id to its subclass,
 * and each pet takes its animation file and name by that id. Dodge, hit and strike chances come
 * from the master, and hit and dodge level equal the master's level. Attack-target filtering is
 * passed on to the master. When it has no target, the pet wanders near the master, and otherwise
 * it picks the monster nearest to it. On death it tells both the master and the scene manager.
 * Pets cannot be hit and ignore hit jumps and slides.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

/**
 * 召唤宠物
 *
 */
public class PetUnit extends BattleNpc {
    /**
     * Pet ids; each one indexes FILE and GameData.instance.monsterName.
     */
    public static final byte SKELETON=0;
    public static final byte SUCCUBI=1;
    public static final byte WOLF=2;
    
    private static final String[] FILE = {"CW_kulou","CW_nvyao","CW_wolf"};

    /**
     * The summoning master; every pet holds one, and the stat, level and target methods read from
     * it.
     */
    private BattleUnit unit;
    private byte id;

    public PetUnit(BattleUnit master,byte id,int x,int y,int z){
        // The master must be non-null here, because its manager is read before any field is set.
        super(master.getManager(),FILE[id],x,y,z);
        this.unit=master;
        this.id=id;
        setXSpeed(6);
        setZSpeed(4);
    }

    /**
     * Ids 0 to 2 get their own subclass; any other id builds a plain PetUnit, which still indexes
     * FILE with that id.
     */
    public static final PetUnit createPet(BattleUnit master,byte id,int x,int y,int z){
        PetUnit bu=null;
        switch(id){
            case SKELETON:bu=new SkeletonPet(master,x,y,z);break;
            case SUCCUBI:bu=new SuccubiPet(master,x,y,z);break;
            case WOLF:bu=new WolfPet(master,x,y,z);break;
            default:bu=new PetUnit(master,id,x,y,z);break;
        }
        return bu;
    }

    @Override
    public int calculateAIDelay(){
        return JMath.random(12,16);
    }

    @Override
    public void fireUnitDead(){
        // Base death handling runs first, then the master drops the pet, then the manager is told.
        super.fireUnitDead();
        unit.onSubordinateRemoved(this);
        getManager().onPetDeath(this);
    }

    @Override
    public Vector filterAttackTarget(JRectangle3D rr){
        // A pet hits whatever its master's filter would select in the given box.
        return unit.filterAttackTarget(rr);
    }

    @Override
    public BattleUnit filterNearTarget(){
        // Picks the monster with the smallest |dx|+|dz| from the pet; on a tie the earlier monster
        // stays. With no monsters the loop never runs and null is returned. Example: for a pet at
        // (100, 50), a monster at (130, 60) scores 40 and one at (90, 30) scores 30, so the second
        // is chosen.
        Vector v=getManager().getMonsters();
        BattleUnit target=null;
        BattleUnit bu;
        if(v.size()>0){
            target=(BattleUnit)v.elementAt(0);
        }
        int distance1,distance2;
        for(int i=1;i<v.size();i++){
            bu=(BattleUnit)v.elementAt(i);
            distance1=JMath.abs(getX()-target.getX())+JMath.abs(getZ()-target.getZ());
            distance2=JMath.abs(getX()-bu.getX())+JMath.abs(getZ()-bu.getZ());
            if(distance1>distance2){
                target=bu;
            }
        }
        return target;
    }

    @Override
    public int getAttackChance(){
        return 100;
    }

    @Override
    public int getAttackRangeX(){
        return 100;
    }

    @Override
    public int getAttackRangeZ(){
        return 12;
    }

    @Override
    public int getDodgeChance(){
        return unit.getDodgeChance();
    }

    @Override
    public int getDodgeLevel(){
        return unit.getLevel();
    }

    @Override
    public int getHitChance(){
        return unit.getHitChance();
    }

    @Override
    public int getHitLevel(){
        return unit.getLevel();
    }

    public byte getID(){
        return id;
    }

    @Override
    public String getName(){
        return GameData.instance.monsterName[id];
    }

    @Override
    public int getSearchChance(){
        return 100;
    }

    @Override
    public JPoint getSearchLocationAtNoTarget(){
        // With no target the pet aims for a random point within 32 on x and 16 on z of the master;
        // it falls back to the base choice only when the master is null.
        return (unit!=null)?new JPoint(unit.getX()+JMath.random(-32,32),unit.getZ()+JMath.random(-16,16)):super.getSearchLocationAtNoTarget();
    }

    @Override
    public int getSkillRangeX(){
        // Skill range goes through getAttackRangeX, so a subclass that overrides the attack range,
        // as WolfPet does, widens its skill range too.
        return getAttackRangeX();
    }

    @Override
    public int getSkillRangeZ(){
        return getAttackRangeZ();
    }

    @Override
    public int getStrikeChance(){
        return unit.getStrikeChance();
    }

    public BattleUnit getUnit() {
        return unit;
    }

    @Override
    public boolean isActionChangeable(int id) {
        boolean ret=true;
        switch(id){
            // Action 3 can start only from action 0 or 1; other actions follow the base rule.
            case 3:ret=(getAction()==0 || getAction()==1); break;
            default:ret=super.isActionChangeable(id);
        }
        return ret;
    }

    @Override
    public boolean isHitJumpable(){
        return false;
    }

    @Override
    public boolean isHitSlideable(){
        return false;
    }

    @Override
    public boolean isUnitHittable(){
        return false;
    }
}
