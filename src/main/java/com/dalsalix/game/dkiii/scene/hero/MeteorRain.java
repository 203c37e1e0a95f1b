/*
 * A meteor that starts above and to one side of its impact point and falls toward it along a fixed
 * slope. It speeds up on each update and leaves smoke while still far out. On reaching the point
 * it switches to action 1 and, if it carries damage, fires a wide area hit. setDirection places it
 * at its start point, mirrored by direction.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class MeteorRain extends UnitEffect {

    private int speed;

    private int range;

    /**
     * Impact point; range is measured back from it.
     */
    private int ox, oy;

    public MeteorRain(BattleUnit creator, int x, int y, int z, int damage) {
        super(creator, BattleEffect.WIZARD_METEOR_RAIN, x, y, z, damage);

        setLoopCount(-1);

        // Starting distance from the impact point. The meteor begins range to the side and range * 4
        // above it.
        range = JMath.random(100, 150);
        ox = x;
        oy = y;

        setPaintShadow(true);
        setBodySize(24, 10, 12);
        refreshTarget();
    }

    public void setDirection(int dir) {
        super.setDirection(dir);

        // Direction 2 starts the meteor to the left of the impact point, any other to the right,
        // and always range * 4 above.
        setLocation(
                ox + (dir == 2 ? -range : range),
                oy - range * 4,
                getZ());
    }

    public void updateSprite() {

        switch (getAction()) {
            case 0:

                if (range > 0) {

                    // Smoke trails only while more than 32 remains, so the last stretch of the
                    // fall shows none.
                    if (range > 32) {

                        SceneManager manager = getManager();

                        BattleEffect effect = new BattleEffect(
                                manager,
                                BattleEffect.WIZARD_METEOR_SMOKE,
                                getX() + (getDirection() == 2 ? -8 : 8),
                                getY(),
                                getZ());
                        effect.setUpdateDelay(1);
                        effect.setVisibleDelay(1);
                        getManager().addSprite(effect);
                    }

                    // speed starts at 0 and grows by 1, so range drops by 0, 1, 2 and so on. A range
                    // of 120 reaches 0 after 16 updates, and the clamp stops it from going below
                    // 0.
                    range = JMath.max(0, range - speed);

                    // The meteor drops 4 in y for each 1 it moves in x, so it keeps the same line
                    // down to the impact point.
                    setLocation(
                            ox + (getDirection() == 2 ? -range : range),
                            oy - range * 4,
                            getZ());

                    speed += 1;

                } else {

                    // Action 1 sends later updates to the default case, so the hit below fires
                    // once.
                    setLoopCount(0);

                    setAction(1);

                    // A meteor with 0 damage still lands but fires no hit and no shake.
                    if (getDamage() > 0) {

                        fireAttackEvent(createAttackCollide(
                                -120, -40, -40,
                                240, 40, 80),
                                1, getDamage(),
                                0, 2);

                        JDisplay.getCurrent().vibrate(4, 4);

                        // Shock smoke appears on half of landings.
                        if (JMath.random(2) == 0)
                            getManager().addSprite(
                                    new BattleEffect(
                                            getManager(), BattleEffect.COMMON_SHOCK_SMOKE,
                                            getX(), 0, getZ(),
                                            0, getDirection()));
                    }
                }

                break;

            default:
                break;
        }
    }
}
