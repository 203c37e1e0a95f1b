/*
 * Runs a succubus-queen boss that chooses among a two-sided slash, a volley of three blade waves,
 * and a shadow chain of teleports and strikes. The chain shares teleportCount between
 * onSequenceChanged and onActionChanged. ACTION_OUT fills teleportCount on its first frame and
 * switches to ACTION_IN on frame 6, which triggers the first teleport. ACTION_IN then restarts its
 * animation after each strike while teleports remain. Each teleport picks a random target and
 * lands the boss 64 to one side of it.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;

/**
 * 女妖皇后
 */
public class SuccubiQueenBoss extends BossMonster {
    public static final int ACTION_OUT=5;
    public static final int ACTION_BLADE=4;
    public static final int ACTION_IN=6;

    /**
     * Teleports left in the shadow chain, lowered at the start of every teleportBehindTarget call.
     */
    private int teleportCount;

    public SuccubiQueenBoss(SceneManager manager,int level,int x,int y,int z) {
        super(manager,41, level, x, y,z);
    }

    /**
     * If the target's direction is 0, the boss lands 64 to its left, and otherwise 64 to its
     * right, with up to 4 of random jitter. For example, a target at x 300 with direction 0 puts
     * the boss near 236. The boss then copies the target's direction.
     */
    private void teleportBehindTarget() {
        teleportCount--;
        refreshRandomTarget();
        int tx=getTarget().getX();
        int tz=getTarget().getZ();
        if(getTarget().getDirection()==0){
            tx-=(32*2);
        }
        else{
            tx+=(32*2);
        }
        setLocation(tx+JMath.random(-4, 4),0,tz);
        setDirection(getTarget().getDirection());
    }

    @Override
    public void onActionChanged(int lastAction, int action) {
        // Entering ACTION_IN from any other action teleports, so the boss starts the chain behind
        // a target.
        if(action==ACTION_IN){
            teleportBehindTarget();
        }
    }

    @Override
    public void onBossAttack() {
        // Close targets can draw any of the three moves; targets in skill range only never draw
        // the plain slash.
        refreshDirectionToTarget();
        if(isInAttackRange(getTarget())){// 近
            onBossAttack(JMath.random(0,2));
        }
        else if(isInSkillRange(getTarget())){// 远
            onBossAttack(JMath.random(1, 2));
        }
    }

    /**
     * Ids outside 0 to 2 leave the action unchanged.
     */
    public void onBossAttack(int id){
        switch(id){
            case 0:// 普通攻
                setAction(3);
                break;
            case 1:// 刀气
                setAction(ACTION_BLADE);
                break;
            case 2:// 暗影突袭
                setAction(ACTION_OUT);
                break;
        }
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        int fireX,fireY,fireW,fireH,fireZ,fireD;
        switch(getAction()){
            // The slash hits twice. The frame-6 box starts at -96 and spans 98, so it reaches the
            // side of the boss's x opposite the frame-5 box, which starts at 16.
            case 3:{
            	if(sequence==1){
                    ready(-44, -129);
                }
                if(sequence==5){
                    fireX=16;
                    fireY=-111;
                    fireZ=-8;
                    fireW=98;
                    fireH=98;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,4);
                }
                if(sequence==6){
                    fireX=-96;
                    fireY=-116;
                    fireZ=-8;
                    fireW=98;
                    fireH=98;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,4);
                }
            }break;
            case ACTION_BLADE:{
                if(sequence==1){
                    ready(-22,-87);
                }
                if(sequence==3){
                    // Three waves go out on the same frame, with wave indexes 0, 1 and 2.
                    for(int i=0;i<3;i++){
                        createBladeWave(75,i);
                    }
                }
            }break;
            case ACTION_OUT:{
                if(sequence==1){
                    ready(0, -74);
                    // The count is filled here, five frames before the switch to ACTION_IN uses
                    // it.
                    teleportCount=3;
                }
                // Entering ACTION_IN from here teleports through onActionChanged, so the first
                // strike lands behind a target.
                if(sequence==6){
                    setAction(ACTION_IN);
                }
            }break;
            case ACTION_IN:{
                if(sequence==11){
                    fireX=16;
                    fireY=-111;
                    fireZ=-8;
                    fireW=98;
                    fireH=98;
                    fireD=16;
                    fireAttackEvent(createAttackCollide(fireX,fireY,fireZ,fireW,fireH,fireD), 0, getDamage(100),1,4);
                }
                // From 3 this gives three strikes at frame 11, each after a teleport: one on
                // entering ACTION_IN and two here.
                if(sequence==14 && teleportCount>0){
                    // Restarting at frame 0 replays the lead-in frames, so each later strike again
                    // waits until frame 11.
                    setSequence(0);
                    teleportBehindTarget();
                }
            }break;
        }
    }
}
