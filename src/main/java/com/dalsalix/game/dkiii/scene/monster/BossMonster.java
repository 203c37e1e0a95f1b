/*
 * Base behaviour shared by bosses: faster movement, a search range tied to the skill range, and a
 * death lasting five times the game speed, with meteor effects bursting over the body.
 * fireActionAttack hands AI type 2 to the ordinary monster attack and otherwise calls
 * onBossAttack, which subclasses override. The default onBossAttack faces the target and starts
 * action 3.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class BossMonster extends MonsterUnit {

    public BossMonster(SceneManager context, int id, int level, int x, int y, int z) {
        super(context, id, level, x, y, z);
        setXSpeed(6);
        setZSpeed(4);
    }

    @Override
    public void fireActionAttack() {
        if (getAIType() == 2) {
            super.fireActionAttack();
        } else {
            if (isUnitAttackable()) {
                onBossAttack();
            }
        }
    }

    public void onBossAttack() {
        refreshDirectionToTarget();
        setAction(3);
    }

    @Override
    public int getSearchRangeX() {
        return getSkillRangeX();
    }

    @Override
    public int getSearchRangeZ() {
        return getSkillRangeZ();
    }

    @Override
    public int getDeathDuration() {
        return JDisplay.getGameSpeed() * 5;
    }

    @Override
    protected void updateDeath() {
        // Each death update adds one effect within half the body width to either side, with y
        // between 0 and minus the body height, at z + 1.
        int ranX = getBodyWidth() >> 1;
        int ranY = getBodyHeight();
        int x = getX() + JMath.random(-ranX, ranX);
        int y = -JMath.random(ranY);
        int z = getZ() + 1;
        BattleEffect effect = new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_RAIN,
                x, y, z, 1);
        getManager().addSprite(effect);
        super.updateDeath();
    }


}
