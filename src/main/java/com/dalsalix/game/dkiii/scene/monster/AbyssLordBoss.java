/*
 * Runs a boss with monster id 42 that has three attacks: a plain strike (action 3), a ground slam
 * (SKILL_SEISM) and a repeated charge (SKILL_ASSAULT). onBossAttack picks one according to the
 * target's range. onSequenceChanged plays each attack's preparation and hit boxes at fixed
 * sequences, and onAttackHit pushes hit units according to the current action. assaultCount is the
 * only state carried between sequences.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class AbyssLordBoss extends BossMonster {

    public static final int SKILL_SEISM = 4;
    public static final int SKILL_ASSAULT = 5;

    private int assaultCount;

    public AbyssLordBoss(SceneManager manager, int level, int x, int y, int z) {
        super(manager, 42, level, x, y, z);
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        switch (getAction()) {
            case SKILL_SEISM:
                if (sequence == 1) {
                    ready(-8, -80);
                } else if (sequence == 2) {
                    JDisplay.getCurrent().vibrate(6, 6);
                    // The slam shakes the screen, adds a ground effect at z + 1 and hits a wide 88
                    // by 70 box for getDamage(300).
                    getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE, getX(), 0, getZ() + 1));
                    fireAttackEvent(createAttackCollide(-44, -70, -24, 88, 70, 48),
                            0, getDamage(300), 1, 0x04);
                }
                break;

            case SKILL_ASSAULT:
                if (sequence == 1) {
                    ready(-8, -80);
                    // The count is set to 3 here. Reaching sequence 5 decrements it and jumps back
                    // to 2 while it stays positive, so the charge and hit play three times (3→2,
                    // 2→1, 1→0 stops).
                    assaultCount = 3;
                } else if (sequence == 2) {
                    // Each charge pass slides the boss 12 along its facing before the hit on
                    // sequence 3.
                    fireUnitSlide(12, changeDirectionToAngle());
                } else if (sequence == 3) {
                    fireAttackEvent(createAttackCollide(-54, -77, -16, 131, 89, 32),
                            0, getDamage(100), 1, 0x04);
                } else if (sequence == 5) {
                    assaultCount--;
                    if (assaultCount > 0) {

                        setSequence(2);
                    }
                }
                break;

            case 3:
                if (sequence == 1) {
                    ready(-7, -110);
                } else if (sequence == 2) {
                    fireAttackEvent(createAttackCollide(0, -117, -8, 128, 118, 16),
                            0, getDamage(100), 1, 0x04);
                }
                break;
        }
    }

    @Override
    public void onAttackHit(BattleUnit unit, int damage, boolean critical) {
        switch (getAction()) {
            case 3:
                unit.fireHitSlide(4, getDirection() == 0 ? 0 : 180);
                break;
            case SKILL_SEISM:
                // The slam pushes each unit 12 straight away from the boss, using the angle from
                // the boss to the unit. The strike and charge push along the facing: 0 when
                // direction is 0, 180 otherwise.
                unit.fireHitSlide(12, JMath.angle(getX(), getZ(), unit.getX(), unit.getZ()));
                break;
            case SKILL_ASSAULT:
                unit.fireHitSlide(16, getDirection() == 0 ? 0 : 180);
                break;
        }
    }

    @Override
    public void onBossAttack() {
        refreshDirectionToTarget();
        if (isInSearchRange(getTarget())) {
            // Within search range any of the three attacks can be picked. Within skill range only,
            // the charge is always chosen. Outside both ranges the boss turns toward the target
            // but starts no attack.
            int index = JMath.random(0, 2);
            onBossAttack(index);
        } else if (isInSkillRange(getTarget())) {
            int index = 2;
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
                //摔地
                setAction(SKILL_SEISM);
                break;
            case 2:
                //暴走
                setAction(SKILL_ASSAULT);
                break;
        }
    }


}
