/*
 * Runs a boss with monster id 39 that uses a plain strike, a two-hit dash and a blade wave.
 * onBossAttack picks an attack by range. onSequenceChanged readies each attack on sequence 1 and
 * releases its hits on later sequences, and onAttackHit adds knockback only for the dash.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class DarkKnightBoss extends BossMonster {

    public static final int SKILL_DASH = 4;
    public static final int SKILL_BLADE = 5;


    public DarkKnightBoss(SceneManager manager, int level, int x, int y, int z) {
        super(manager, 39, level, x, y, z);
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        switch (getAction()) {
            case SKILL_DASH:
                if (sequence == 1) {
                    ready(0, -60);
                } else if (sequence == 2) {
                    // The dash hits twice: 100 * 0.75 truncates to 75 on sequence 2, then 125 from
                    // a box shifted forward on sequence 3.
                    fireAttackEvent(createAttackCollide(13, -80, -16, 164, 64, 32),
                            0, getDamage((int) (100 * 0.75f)), 1, 0x04);
                } else if (sequence == 3) {
                    fireAttackEvent(createAttackCollide(34, -64, -12, 164, 28, 24),
                            0, getDamage(125), 1, 0x04);
                }
                break;

            case SKILL_BLADE:
                if (sequence == 1) {
                    ready(0, -60);
                } else if (sequence == 3) {
                    // The blade wave carries 125 and is released on reaching sequence 3.
                    createBladeWave(125, 0);
                }
                break;

            case 3:
                if (sequence == 1) {
                    ready(-16, -96);
                }
                if (sequence == 2) {
                    fireAttackEvent(createAttackCollide(19, -109, -8, 113, 117, 16),
                            0, getDamage(100), 1, 0x04);
                }
                break;
        }
    }


    @Override
    public void onBossAttack() {
        refreshDirectionToTarget();
        // Targets in attack range get the plain strike or the dash; targets only in skill range
        // get the dash or the blade wave, so the blade wave never comes from the first branch.
        if (isInAttackRange(getTarget())) {
            int index = JMath.random(0, 1);
            onBossAttack(index);
        } else if (isInSkillRange(getTarget())) {
            int index = JMath.random(1, 2);
            onBossAttack(index);
        }
    }

    public void onBossAttack(int index) {
        switch (index) {
            case 0:
                //普通攻击
                setAction(3);
                break;
            case 1:
                //冲撞
                setAction(SKILL_DASH);
                break;
            case 2:
                //重剑
                setAction(SKILL_BLADE);
                break;
        }
    }

    @Override
    public void onAttackHit(BattleUnit unit, int damage, boolean critical) {
        switch (getAction()) {
            case SKILL_DASH:
                // Only dash hits push, by 8 along calculateAngle of the unit's x; the strike and
                // the blade wave add no slide here.
                unit.fireHitSlide(8, calculateAngle(unit.getX()));
                break;
        }
    }

}
