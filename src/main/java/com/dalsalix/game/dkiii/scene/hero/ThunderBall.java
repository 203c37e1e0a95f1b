/*
 * Orbits a thunder ball around its caster, then bursts. While the action is 0, updateSprite
 * re-centres the ball on the unit every frame and advances the orbit by a speed that drops by one
 * per update. Once speed reaches 0 it switches to action 1 with loop count 0, and
 * onSequenceChanged deals the contact hit in action 0 and the blast in action 1.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class ThunderBall extends UnitEffect {

    /**
     * Orbit centre, overwritten from the unit's position on every action-0 update, so the
     * constructor's x and z hold only until the first update.
     */
    private int ox, oz;
    private int range;
    private int angle;
    private int speed;

    private int blastDamage;

    public ThunderBall(BattleUnit unit, int x, int y, int z, int angle, int damage, int blastDamage) {
        super(unit, BattleEffect.WIZARD_THUNDER_BALL, x, y, z, damage);
        setLoopCount(-1);
        this.ox = x;
        this.oz = z;
        this.range = 48;
        this.angle = angle;
        this.speed = 28;
        this.blastDamage = blastDamage;
        refreshTarget();
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        switch (getAction()) {

            case 0:
                if (sequence == 1) {
                    // Contact hits land when the orbit reaches sequence 1. The burst below uses a
                    // larger 32-unit box and blastDamage.
                    fireAttackEvent(createAttackCollide(-12, -12, -12, 24, 24, 24),
                            3, getDamage(), 0, 0x04);
                }
                break;

            case 1:
                if (sequence == 2) {
                    fireAttackEvent(createAttackCollide(-16, -16, -16, 32, 32, 32),
                            3, blastDamage, 0, 0x04);
                }
                break;
        }
    }

    @Override
    public void updateSprite() {
        switch (getAction()) {
            case 0:
                this.ox = getUnit().getX();
                this.oz = getUnit().getZ();
                // The z offset is shifted by 11 instead of 10, so the orbit is half as deep as it
                // is wide.
                int mx = ox + ((range * JMath.cos(angle)) >> 10);
                int mz = oz + ((range * JMath.sin(angle)) >> 11);
                setLocation(mx, getY(), mz);

                // With speed starting at 28, range gains speed >> 3 (five steps of 3, eight of 2,
                // eight of 1, then 0) and angle gains speed. After 28 updates range is 48 + 39 =
                // 87 and the angle has turned 406. The next update still places the ball at that
                // range and only then switches to action 1.
                if (speed > 0) {
                    range += (speed >> 3);
                    angle += speed;
                    speed--;
                } else {
                    setAction(1);
                    setLoopCount(0);
                }
                break;
        }
    }


}
