/*
 * An archer trap that arms after 16 updates, then checks a fixed box for targets on each update.
 * When one is found it switches to a two-loop blast animation and tells its creator unit it is
 * gone. From then on, each change to sequence 1 spawns a ring of meteor effects and fires a hit
 * box whose size grows with the loop level.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class BlastTrap extends UnitEffect {

    private int duration;

    private boolean activated;

    private JRectangle3D collide;

    public BlastTrap(BattleUnit creator, int x, int y, int z, int damage) {
        super(creator, BattleEffect.ARCHER_BLAST_TRAP, x, y, z, damage);

        setLoopCount(-1);

        // Arming delay, counted down by one per update before the box is first checked.
        duration = 16;

        collide = createAttackCollide(-24, -8, -10, 48, 16, 20);

        refreshTarget();
    }

    public boolean isRemoveHitTarget() {

        return true;
    }

    public void onSequenceChanged(int oldSeq, int newSeq) {

        if (newSeq != 1 || !activated)
            return;

        // each completed loop widens the blast ring
        int level = 3 - getLoopCount();

        // Loop count 2 gives level 1: 8 meteors 45 degrees apart at radius 24. Loop count 0 gives
        // level 3: 12 meteors 30 degrees apart at radius 72.
        int i = level * 2 + 6;

        int r = level * 24;

        int angle = 0;

        int da = 360 / i;

        for (i -= 1; i >= 0; i--, angle += da) {

            int x = getX() + (r * JMath.cos(angle) >> 10);
            // Shifting z by 11 rather than 10 halves the ring's depth compared with its width.
            int z = getZ() + (r * JMath.sin(angle) >> 11);

            BattleEffect effect = new BattleEffect(getManager(), BattleEffect.WIZARD_METEOR_RAIN, x, 0, z, 1);

            effect.setVisibleDelay(newSeq);

            effect.setUpdateDelay(newSeq);

            getManager().addSprite(effect);
        }

        fireAttackEvent(
                createAttackCollide(-r, -r >> 1, -20, r * 2, 48, r),
                1, getDamage(),
                1, 4);
    }

    public void updateSprite() {

        if (activated)
            return;

        if (duration > 0) {

            duration--;

        } else if (filterAttackTarget(collide).size() > 0) {

            activated = true;

            setSequence(0);

            setLoopCount(2);

            // Reached only once, because activated makes later updates return early.
            getUnit().onSubordinateRemoved(this);
        }
    }
}
