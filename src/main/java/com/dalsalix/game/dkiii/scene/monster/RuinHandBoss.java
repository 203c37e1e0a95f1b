/*
 * Runs a grave-zombie boss that picks one of three moves each attack turn and drives each move
 * frame by frame in onSequenceChanged. A close target gets the ground slam or the thunder call,
 * and a target only in skill range gets thunder or the jump stomp. Thunder drops lightning sprites
 * while looping its animation until thunderCount runs out. The jump hands over from SKILL_OUT to
 * SKILL_IN and repeats the stomp while inCount stays above zero. onAttackHit adds knockback only
 * to slam hits.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

/**
 * 守墓大僵尸
 *
 */
public class RuinHandBoss extends BossMonster {
    public static final int SKILL_OUT = 5;// 定位跳劈
    public static final int SKILL_IN = 6;// 暴怒追击
    public static final int SKILL_THUNDER = 4;// 召唤雷电
    
    /**
     * Stomps left in the jump chain: set to 3 on SKILL_OUT frame 1 and lowered once per SKILL_IN
     * frame 7.
     */
    private int inCount;
    /**
     * Bolts left in one thunder cast: set to 10 on frame 1 and lowered once per pass through frame
     * 4.
     */
    private int thunderCount;

    public RuinHandBoss(SceneManager manager,int level,int x,int y,int z) {
        super(manager,43, level, x, y,z);
    }

    /**
     * Moves onto the target chosen by filterRandomTarget. With no target, or a target at 0 health,
     * the boss keeps its own x and z. It is still put back on the ground at y 0.
     */
    private void teleportToTarget() {
        filterRandomTarget();
        int x = getX();
        int z = getZ();
        if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
            x = getTarget().getX();
            z = getTarget().getZ();
        }
        setLocation(x, 0, z);
    }

    @Override
    public void onAttackHit(BattleUnit target,int damage, boolean crit) {
        // Only hits made during action 3 get the extra slide and jump of 8; hits during other
        // actions get no reaction from here.
        switch(getAction()){
            case 3:{
                target.fireHitSlide(8, calculateAngle(target.getX()));
                target.fireHitJump(8);
            }break;
        }
    }

    @Override
    public void onBossAttack() {
        // Attack range is tested before skill range, so a target inside both gets one of the close
        // moves.
        refreshDirectionToTarget();
        if(isInAttackRange(getTarget())){// 普通攻击
            onBossAttack(JMath.random(0, 1));
        }
        else if(isInSkillRange(getTarget())){// 范围技能
            onBossAttack(JMath.random(1, 2));
        }
    }
    
    /**
     * Ids outside 0 to 2 match no case and leave the action unchanged.
     */
    public void onBossAttack(int id){
        switch(id){
            case 0:// 拍地
                setAction(3);
                break;
            case 1:// 召唤雷电
                setAction(SKILL_THUNDER);
                break;
            case 2:// 跳到天上用脚踩
                setAction(SKILL_OUT);
                break;
        }
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        // These six locals are the hitbox offset (x, y, z) and size (width, height, depth) given
        // to createAttackCollide.
        int fireX,fireY,fireW,fireH,fireZ,fireD;
        switch(getAction()){
            case 3:{
                if(sequence==1){
                    ready(22, -50);
                }
                if(sequence==4){
                    // The boss slides 8 along its facing before the strike box is built on the
                    // same frame.
                    fireUnitSlide(8, changeDirectionToAngle());
                    fireX=-22;
                    fireY=-104;
                    fireZ=-8;
                    fireW=128;
                    fireH=113;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,4);
                }
            }break;
            case SKILL_THUNDER:{
                if(sequence==1){
                    ready(-12,-110);
                    // Frame 1 is set only once per cast because the loop below jumps back to frame
                    // 3, so the count is not reset mid-cast.
                    thunderCount=10;
                }
                if(sequence==4){
                    thunderCount--;
                    // Each bolt lands at ground level within 80 of the boss on x and 32 on z.
                    int centerX=getX()+JMath.random(-80, 80);
                    int centerZ=getZ()+JMath.random(-32, 32);
                    ThunderLightning effect=new ThunderLightning(this,centerX,0,centerZ,getDamage(50));
                    getManager().addSprite(effect);
                }
                // Trace: frame 4 lowers 10 to 9 and frame 5 loops back, and so on. The tenth bolt
                // leaves 0, so frame 5 lets the animation run on, giving exactly 10 bolts.
                if(sequence==5 && thunderCount>0){
                    setSequence(3);
                }
            }break;
            case SKILL_OUT:{
                if(sequence==1){
                    inCount=3;
                }
                if(sequence==10){
                    // The boss moves before the action switch, so SKILL_IN plays from the target's
                    // spot.
                    teleportToTarget();
                    setAction(SKILL_IN);
                }
            }break;
            case SKILL_IN:{
                if(sequence==6){
                    ready(42,-86);
                }
                if(sequence==7){
                    // The count drops on the same frame as the hit, before the frame-10 check
                    // reads it.
                    inCount--;
                    JDisplay.getCurrent().vibrate(8, 8);
                    // The ground-shake effect is placed at the boss's x and at z plus 1.
                    getManager().addSprite(new BattleEffect(getManager(),BattleEffect.BOSS_EARTH_SHAKE,getX(),0,getZ()+1));
                    fireX=-44;
                    fireY=-70;
                    fireZ=-24;
                    fireW=88;
                    fireH=70;
                    fireD=48;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(300),1,4);
                }
                // From 3, stomps leave 2 and then 1, and each time the boss moves and the
                // animation restarts at 0. The third stomp leaves 0, so the action ends after
                // three stomps.
                if(sequence==10 && inCount>0){
                    teleportToTarget();
                    setSequence(0);
                }
            }break;
        }
    }
}
