/*
 * A melee hero with a four-step combo and four mana-costing skills, all driven by animation
 * sequence changes. fireActionAttack advances the combo from action 3 to 6. onSequenceChanged
 * fires hit boxes from COLLIDE_DATA on set frames, and onAttackHit adds knockback per action and
 * frame. powerChecked makes each combo swing regain rage only on its first hit. skillWindCount and
 * skillZPower carry state between frames of the wind skill and skill Z.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class FighterHero extends HeroUnit {

    /**
     * Action 3 is the first combo step, and these ids follow it, so getAction() + 1 in
     * fireActionAttack steps through 3, 4, 5 and 6.
     */
    public static final int ACTION_ATTACK_2 = 4;

    public static final int ACTION_ATTACK_3 = 5;

    public static final int ACTION_ATTACK_4 = 6;

    public static final int ACTION_SKILL_ASSAULT = 7;

    public static final int ACTION_SKILL_THUMP = 8;

    public static final int ACTION_SKILL_WIND = 9;

    public static final int ACTION_SKILL_Z = 16;

    /**
     * Returned by getRegainRage. It is recovered on the first hit of a swing, and twice this
     * amount each time the fighter is hit.
     */
    public static final int REGAIN_MANA_VALUE = 600;

    /**
     * Hit boxes indexed by the index argument of fireAttackEvent, each row passed in order to
     * createAttackCollide. Rows 0-3 are the combo steps, 6 is used by the wind skill and the halo
     * counter, and 7-9 by the three waves of skill Z.
     */
    private static final short[][] COLLIDE_DATA = {
            new short[] { -13, -59, -8, 87, 68, 16 },
            new short[] { -2, -54, -8, 85, 43, 16 },

            new short[] { -12, -95, -8, 78, 116, 16 },
            new short[] { -26, -105, -8, 101, 118, 16 },

            new short[] { -2, -54, -8, 86, 45, 16 },
            new short[] { -26, -105, -16, 110, 118, 32 },

            new short[] { -48, -48, -24, 96, 48, 48 },

            new short[] { 40, -48, -36, 48, 48, 72 },
            new short[] { -32, -48, -12, 96, 48, 24 },
            new short[] { 0, -64, -12, 96, 64, 24 }
    };

    /**
     * Hits left in the wind skill's loop. Sequence 1 sets it from the skill table minus one, each
     * sequence 3 decrements it, and sequence 6 jumps back to 2 while it is above 0. A table value
     * of 5 gives 4 hits at sequence 3, then the final hit at sequence 7.
     */
    private int skillWindCount = 5;

    /**
     * Cleared at sequence 2 of each combo step and set by the first hit that follows, so rage
     * regain happens once per swing however many targets are struck; skills do not clear it.
     */
    private boolean powerChecked;

    /**
     * Current mana divided by 100, captured before skill Z drains the whole mana pool; it
     * multiplies the damage of every skill Z wave. Mana of 450 gives 4, and anything under 100
     * gives 0.
     */
    private int skillZPower = 0;

    public FighterHero(SceneManager manager, int x, int y, int z, int dir) {
        super(manager, x, y, z, dir);

        // Slot numbers match the getSkill and getSkillDamage indices used later for each skill's
        // mana cost and damage.
        addSkill(0, ACTION_SKILL_ASSAULT, 0);

        addSkill(1, ACTION_SKILL_THUMP, 0);

        addSkill(2, ACTION_SKILL_WIND, 0);

        addSkill(3, ACTION_SKILL_Z, 0);
    }

    public JRectangle3D createAttackCollide(int index) {
        // An index outside COLLIDE_DATA throws ArrayIndexOutOfBoundsException.
        return createAttackCollide(COLLIDE_DATA[index][0], COLLIDE_DATA[index][1], COLLIDE_DATA[index][2],
                COLLIDE_DATA[index][3], COLLIDE_DATA[index][4], COLLIDE_DATA[index][5]);
    }

    public void fireAttackEvent(int index, int element, int damage, int updateDelay, int hitStiff) {
        fireAttackEvent(createAttackCollide(index), element, damage, updateDelay, hitStiff);
    }

    public int calculateAdditionDamage(SceneSprite target, int damage) {

        int value = super.calculateAdditionDamage(target, damage);

        // Element damage is added only during the four combo steps, so skill hits get just the
        // base addition.
        switch (getAction()) {
            case 3:
            case ACTION_ATTACK_2:
            case ACTION_ATTACK_3:
            case ACTION_ATTACK_4:
                value += getElementDamage(target);
        }

        return value;
    }

    public int getRegainMana() {

        return -JDisplay.getGameSpeed();
    }

    public int getRegainRage() {

        return REGAIN_MANA_VALUE;
    }

    public int calculateRegainDelay() {

        return 0;
    }

    /**
     * The wind skill locks the fighter's facing while it spins.
     */
    public boolean isDirectionChangeable() {

        switch (getAction()) {
            case ACTION_SKILL_WIND:
                return false;
        }

        return super.isDirectionChangeable();
    }

    public boolean isUnitHittable() {

        // Only actions up to the last combo step return true, so during any skill action this is
        // false.
        return (getAction() <= ACTION_ATTACK_4);
    }

    public void updateAction() {

        // Action 3 is not listed and falls to super.updateAction. Assault and thump return without
        // the base update. Wind uses updateMoveDest so the steering from fireActionMove takes
        // effect.
        switch (getAction()) {
            case ACTION_ATTACK_2:
            case ACTION_ATTACK_3:
            case ACTION_ATTACK_4:
                updateActionAttack();
                return;

            case ACTION_SKILL_THUMP:
            case ACTION_SKILL_ASSAULT:
                return;

            case ACTION_SKILL_WIND:
                updateMoveDest();
                return;
        }

        super.updateAction();
    }

    public void fireActionMove(byte dir) {

        switch (getAction()) {
            case ACTION_SKILL_WIND:
                // While spinning, steering is accepted only in sequences 2 to 6, and at half the
                // normal x and z speed.
                if (getSequence() < 2 || getSequence() > 6)
                    return;
                fireMoveDest(dir, getXSpeed() >> 1, getZSpeed() >> 1, false);
                break;

            default:
                super.fireActionMove(dir);
                break;
        }
    }

    public void fireActionAttack() {

        // A press during combo steps 3 to 5 is ignored until the swing reaches sequence 5, then
        // moves to the next step. The last step and every skill have no case, so presses are
        // ignored.
        switch (getAction()) {
            case 0:
            case 1:
                super.fireActionAttack();
                break;

            case 3:
            case ACTION_ATTACK_2:
            case ACTION_ATTACK_3:
                // chain into the next combo step once the swing is far enough
                if (getSequence() < 5)
                    return;
                setAction(getAction() + 1);
                break;
        }
    }

    public void onActionChanged(int oldAction, int newAction) {
        super.onActionChanged(oldAction, newAction);

        switch (newAction) {

            case 3:
            case ACTION_ATTACK_2:
            case ACTION_ATTACK_3:
            case ACTION_ATTACK_4:
                // Each combo step readies a hit effect when it starts.
                readyHitEffect();
                break;
        }
    }

    public void onSequenceChanged(int oldSeq, int newSeq) {

        switch (getAction()) {

            case 3:

                if (newSeq == 2) {
                    // Each combo step re-arms the once-per-swing rage regain here, on its main hit
                    // frame.
                    powerChecked = false;
                    // Main hit on sequence 2. Sequence 3 adds a follow-up, with updateDelay and
                    // hitStiff 0, only when checkDoubleAttack allows it.
                    fireAttackEvent(0, 0, getDamage(90, 95), 1, 4);
                } else if (newSeq == 3 && checkDoubleAttack()) {
                    fireAttackEvent(0, 0, getDamage(95, 105), 0, 0);
                }
                break;

            case ACTION_ATTACK_2:

                if (newSeq == 2) {
                    powerChecked = false;
                    // Direction 2 slides at 180 degrees and any other direction at 0, so the
                    // fighter steps forward with each swing.
                    fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
                    fireAttackEvent(1, 0, getDamage(95, 100), 1, 4);
                } else if (newSeq == 3 && checkDoubleAttack()) {
                    fireAttackEvent(1, 0, getDamage(95, 105), 0, 0);
                }
                break;

            case ACTION_ATTACK_3:

                if (newSeq == 2) {
                    powerChecked = false;
                    fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
                    fireAttackEvent(2, 0, getDamage(100, 105), 1, 4);
                } else if (newSeq == 3 && checkDoubleAttack()) {
                    fireAttackEvent(2, 0, getDamage(95, 105), 0, 0);
                }
                break;

            case ACTION_ATTACK_4:

                if (newSeq == 2) {
                    powerChecked = false;
                    // The jump starts at sequence 2, and the landing at sequence 5 ends it with
                    // the heavy hit, updateDelay 2 and a screen shake.
                    fireUnitJump(8);
                    fireUnitSlide(4, getDirection() == 2 ? 180 : 0);
                } else if (newSeq == 5) {
                    fireAttackEvent(3, 0, getDamage(105, 110), 2, 4);
                    resetJump();
                    JDisplay.getCurrent().vibrate(4, 4);
                } else if (newSeq == 6 && checkDoubleAttack()) {
                    fireAttackEvent(3, 0, getDamage(95, 105), 0, 0);
                }
                break;

            case ACTION_SKILL_ASSAULT:

                if (newSeq == 1) {

                    // The assault's mana cost is taken when the animation reaches sequence 1.
                    int mana = GameRecord.getStatus().getSkill(0).getUseMana();

                    damageMana(mana);

                } else if (newSeq >= 2 && newSeq <= 4) {

                    // Sequences 2, 3 and 4 each fire the row 1 box and slide 8 forward, giving
                    // three quick hits; smoke appears only on the first.
                    fireAttackEvent(1, 0, getSkillDamage(0, 0), 1, 4);

                    fireUnitSlide(8, getDirection() == 2 ? 180 : 0);

                    if (newSeq == 2)
                        getManager().addSprite(
                                new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOKE, getX(), 0, getZ(), 0, getDirection()));

                } else if (newSeq == 7) {

                    fireAttackEvent(2, 0, getSkillDamage(0, 0), 1, 4);

                } else if (newSeq == 10) {

                    fireUnitSlide(8, getDirection() == 2 ? 180 : 0);

                    getManager().addSprite(
                            new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOKE, getX(), 0, getZ(), 0, getDirection()));

                } else if (newSeq == 12) {

                    // The closing blow uses the skill's second damage column (index 1) and shakes
                    // the screen harder.
                    fireAttackEvent(3, 0, getSkillDamage(0, 1), 1, 4);

                    JDisplay.getCurrent().vibrate(6, 4);
                }
                break;

            case ACTION_SKILL_THUMP:

                if (newSeq == 1) {

                    int mana = GameRecord.getStatus().getSkill(1).getUseMana();

                    damageMana(mana);

                    fireUnitSlide(6, getDirection() == 2 ? 180 : 0);

                } else if (newSeq == 3) {

                    fireAttackEvent(2, 0, getSkillDamage(1, 0), 1, 4);

                } else if (newSeq == 4) {

                    fireUnitJump(8);

                    fireUnitSlide(2, getDirection() == 2 ? 180 : 0);

                } else if (newSeq == 7) {

                    resetJump();

                    JDisplay.getCurrent().vibrate(8, 4);

                    // The tremor lands 32 ahead of the fighter, and four stones scatter within 48
                    // in x and 16 in z of that point.
                    int x = getX() + (getDirection() == 2 ? -32 : 32);
                    int z = getZ();

                    getManager().addSprite(
                            new BattleEffect(getManager(), BattleEffect.FIGHTER_EARTH_TEMBLOR, x, 0, z));

                    for (int i = 0; i < 4; i++) {

                        getManager().addSprite(
                                new BattleEffect(getManager(), BattleEffect.COMMON_EARTH_STONE,
                                        x + JMath.random(-48, 48), 0, z + JMath.random(-16, 16)));
                    }

                    fireAttackEvent(3, 0, getSkillDamage(1, 1), 1, 4);
                }
                break;

            case ACTION_SKILL_WIND:

                if (newSeq == 1) {

                    int mana = GameRecord.getStatus().getSkill(2).getUseMana();

                    damageMana(mana);

                    // One hit is counted at the first sequence 3, so the loop counter starts one
                    // below the table value.
                    skillWindCount = GameData.instance.skillTempValue[2][0] - 1;

                } else if (newSeq == 3) {

                    skillWindCount--;

                    // updateDelay 0 keeps the repeated spin hits flowing; the final hit at
                    // sequence 7 uses 1.
                    fireAttackEvent(
                            6, 0, getSkillDamage(2, 0),
                            0, 4);

                } else if (newSeq == 6) {

                    if (skillWindCount > 0)
                        setSequence(2);

                } else if (newSeq == 7) {

                    fireAttackEvent(
                            6, 0, getSkillDamage(2, 0),
                            1, 4);
                }
                break;

            case ACTION_SKILL_Z:

                if (newSeq == 1) {

                    // Power is read before damageMana drains all mana, otherwise it would always
                    // be taken from the emptied pool.
                    skillZPower = getCurrentMana() / 100;

                    damageMana(getMaxMana());

                } else if (newSeq == 2) {

                    // Here direction 0 means forward (+64) and any other direction means -64,
                    // which is the reverse of the direction 2 test used by the combo slides.
                    int x = getX() + (getDirection() == 0 ? 64 : -64);
                    int z = getZ();

                    int r = 24;

                    // The loop body runs once with i = 0, so both effects get delays of 0. They
                    // sit at angles 90 and 270, one each side of the centre in z.
                    for (int i = 0; i < 1; i++) {

                        ZEff effect = new ZEff(
                                this, x,
                                0, z + (r * JMath.sin(90) >> 10),
                                90);

                        effect.setVisibleDelay(i);
                        effect.setUpdateDelay(i);

                        getManager().addSprite(effect);

                        effect = new ZEff(
                                this, x,
                                0, z + (r * JMath.sin(270) >> 10),
                                270);

                        effect.setVisibleDelay(i);
                        effect.setUpdateDelay(i);

                        getManager().addSprite(effect);

                        r -= 24;
                    }

                    // Each of the first two waves deals JMath.percent(15, 100, ...) of skill
                    // damage times skillZPower, with updateDelay 0 and hitStiff 16.
                    int damage = JMath.percent(15, 100, getSkillDamage(3, 0) * skillZPower);

                    fireAttackEvent(createAttackCollide(7), 0, damage, 0, 16);

                    JDisplay.getCurrent().vibrate(2, 2);

                } else if (newSeq == 6) {

                    int x = getX() + (getDirection() == 0 ? 64 : -64);
                    int z = getZ();

                    int r = 48;

                    // Runs once with i = 0. The pair faces along x at angles 0 and 180, offset by
                    // r on each side.
                    for (int i = 0; i < 1; i++) {

                        ZEff effect = new ZEff(
                                this, x + (r * JMath.cos(0) >> 10),
                                0, z,
                                0);
                        effect.setVisibleDelay(i);
                        effect.setUpdateDelay(i);
                        getManager().addSprite(effect);

                        effect = new ZEff(
                                this, x + (r * JMath.cos(180) >> 10),
                                0, z,
                                180);
                        effect.setVisibleDelay(i);
                        effect.setUpdateDelay(i);
                        getManager().addSprite(effect);

                        r -= 48;
                    }

                    int damage = JMath.percent(15, 100, getSkillDamage(3, 0) * skillZPower);

                    fireAttackEvent(createAttackCollide(8), 0, damage, 0, 16);

                    JDisplay.getCurrent().vibrate(2, 2);

                } else if (newSeq == 11) {

                    // The final dash slides 14 forward and deals the larger percent(70, 100, ...)
                    // share with updateDelay 6.
                    fireUnitSlide(14, getDirection() == 0 ? 0 : 180);

                    int damage = JMath.percent(70, 100, getSkillDamage(3, 0) * skillZPower);

                    fireAttackEvent(createAttackCollide(9), 0, damage, 6, 16);
                }
                break;

        }
    }

    public void onAttackHit(BattleUnit target, int damage, boolean strike) {

        super.onAttackHit(target, damage, strike);

        // Rage regain and its 3 × game speed delay happen only on the first hit after powerChecked
        // was cleared.
        if (!powerChecked) {

            powerChecked = true;

            recoverMana(getRegainRage());

            setRegainDelay(JDisplay.getGameSpeed() * 3);
        }

        int haloMask = getHaloMask();

        int seq = getSequence();

        switch (getAction()) {

            case 3:
                if (seq == 2) {
                    target.fireHitSlide(4, calculateAngle(target.getX()));
                    // With halo bit 2 set, each combo main hit has a 30 in 100 chance of an extra
                    // direct hit using skill 8's damage.
                    if (((haloMask & 2) != 0) && (JMath.random(100) < 30))
                        target.onSpriteHit(this, 0, getSkillDamage(8, 0), false);
                }
                return;

            case ACTION_ATTACK_2:
                if (seq == 2) {
                    target.fireHitSlide(4, calculateAngle(target.getX()));
                    if (((haloMask & 2) != 0) && (JMath.random(100) < 30))
                        target.onSpriteHit(this, 0, getSkillDamage(8, 0), false);
                }
                return;

            case ACTION_ATTACK_3:
                if (seq == 2) {
                    target.fireHitSlide(2, calculateAngle(target.getX()));
                    target.fireHitJump(8);
                    if (((haloMask & 2) != 0) && (JMath.random(100) < 30))
                        target.onSpriteHit(this, 0, getSkillDamage(8, 0), false);
                }
                return;

            case ACTION_ATTACK_4:
                if (seq == 5) {
                    // The last combo step knocks the target along the straight line from the
                    // fighter to the target, in x and z, rather than along calculateAngle.
                    target.fireHitSlide(10, JMath.angle(getX(), getZ(), target.getX(), target.getZ()));
                    target.fireHitJump(-4);
                    if (((haloMask & 2) != 0) && (JMath.random(100) < 30))
                        target.onSpriteHit(this, 0, getSkillDamage(8, 0), false);
                }
                return;

            case FighterHero.ACTION_SKILL_ASSAULT:
                // The three rush hits push targets along the fighter's facing with the fighter's
                // own slide acceleration, so they are carried along with the dash.
                if (seq >= 2 && seq <= 4)
                    target.fireHitSlide(getSlideAccele(), changeDirectionToAngle());
                else if (seq == 7) {
                    target.fireHitSlide(2, calculateAngle(target.getX()));
                    target.fireHitJump(8);
                } else if (seq == 12) {
                    target.fireHitSlide(6, calculateAngle(target.getX()));
                    target.fireHitJump(-4);
                }
                return;

            case FighterHero.ACTION_SKILL_THUMP:
                if (seq == 3) {
                    target.fireHitSlide(2, calculateAngle(target.getX()));
                    target.fireHitJump(10);
                } else if (seq == 7) {
                    target.fireHitSlide(10, calculateAngle(target.getX()));
                    target.fireHitJump(-8);
                    target.fireUnitControlDebuff(0, JDisplay.getGameSpeed() * 2);
                }
                return;

            case FighterHero.ACTION_SKILL_WIND:
                if (seq == 3) {
                    // Slide strength is a quarter of the x gap and the angle is calculateAngle
                    // turned by 180 degrees. A target 80 away gets strength 20.
                    target.fireHitSlide(JMath.abs(getX() - target.getX()) >> 2, calculateAngle(target.getX()) + 180);
                } else if (seq == 7) {
                    target.fireHitSlide(2, changeDirectionToAngle());
                    target.fireHitJump(8);
                }
                return;

            case FighterHero.ACTION_SKILL_Z:
                // Only the last wave draws blood, placed 32 ahead of the target at its body
                // height, and knocks it back; every skill Z hit still shakes the screen.
                if (seq == 11) {
                    int x = target.getX() + (getDirection() == 0 ? 32 : -32);
                    getManager().addSprite(
                            new BattleEffect(
                                    getManager(), BattleEffect.COMMON_BLOOD,
                                    x,
                                    -target.getBodyHeight(),
                                    target.getZ(),
                                    0, getDirection() == 2 ? 0 : 2));
                    target.fireHitSlide(12, JMath.angle(getX(), getZ(), target.getX(), target.getZ()));
                }

                JDisplay.getCurrent().vibrate(6, 4);
                return;
        }
    }

    public int getTrialDamage() {

        return getSkillDamage(7, 0);
    }

    public void onSpriteHit(SceneSprite sprite, int attackType,
                              int damage, boolean strike) {

        // Halo bit 4 lets the counter below use skill 9's first value as its chance out of 100.
        int halo = getHaloMask();

        super.onSpriteHit(sprite, attackType, damage, strike);

        // Taking a hit regains double rage and resets the regain delay to 3 × game speed.
        recoverMana(getRegainRage() * 2);

        setRegainDelay(JDisplay.getGameSpeed() * 3);

        if ((halo & 4) != 0)
            if (JMath.random(100) < GameRecord.getStatus().getSkill(9).getValue(0))
                fireAttackEvent(6, 0, getDamage(), 0, 0);
    }

    public void updateActionCompleted(int oldAction) {
        super.updateActionCompleted(oldAction);
    }
}
