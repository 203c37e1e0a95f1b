/*
 * Runs the wizard hero's skills from its animation sequences. The constructor registers seven
 * skills with their action numbers. onSequenceChanged spends each skill's mana and creates its
 * fire balls, thunder ball, meteors, curse, blood rite or summons at fixed sequences.
 * onEffectAttackHit adds knockback when meteor or fire ball effects hit. Action 3, the plain
 * attack, alone gets element damage and the hit effect, and only actions up to 3 leave the wizard
 * hittable.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.debuff.UnitDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.FireBall;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class WizardHero extends HeroUnit {

    /**
     * Fire balls left in the current cast: reloaded on sequence 1 of ACTION_FIRE_BALL and counted
     * down on each pass through sequence 2.
     */
    private int fireBallCount;

    /**
     * Status index read through getFullStatus in getRegainMana, where its full value is added
     * twice to the base of 120.
     */
    public static final int REGAIN_MANA_INT = 2;
    public static final int REGAIN_MANA_VALUE = 120;


    public static final int ACTION_FIRE_BALL = 4;
    public static final int ACTION_THUNDER_BALL = 7;
    public static final int ACTION_METEOR_RAIN = 5;
    public static final int ACTION_DARK_CURSE = 6;
    public static final int ACTION_BLOOD_RITE = 8;
    public static final int ACTION_SUMMON_SKELETON = 9;
    public static final int ACTION_SUMMON_SUCCUBI = 10;

    public WizardHero(SceneManager manager, int x, int y, int z, int direction) {
        super(manager, x, y, z, direction);

        addSkill(0, ACTION_FIRE_BALL, 0);
        addSkill(1, ACTION_THUNDER_BALL, 32);
        addSkill(3, ACTION_METEOR_RAIN, 0);
        addSkill(4, ACTION_DARK_CURSE, 0);

        addSkill(6, ACTION_BLOOD_RITE, 0);
        addSkill(7, ACTION_SUMMON_SKELETON, 0);
        addSkill(8, ACTION_SUMMON_SUCCUBI, 0);
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        // Each skill pays its mana when reaching sequence 1 and produces its effect on a later
        // sequence, so the mana is spent before anything appears.
        switch (getAction()) {
            case 3:
                if (sequence == 1) {
                    // The plain attack hits once on sequence 1 and, when checkDoubleAttack
                    // succeeds, again on sequence 2 with the same box and a fresh getDamage(95,
                    // 105).
                    fireAttackEvent(createAttackCollide(0, -50, -8, 50, 18, 16),
                            0, getDamage(95, 105), 1, 2);
                } else if (sequence == 2) {
                    if (checkDoubleAttack()) {
                        fireAttackEvent(createAttackCollide(0, -50, -8, 50, 18, 16),
                                0, getDamage(95, 105), 1, 2);
                    }
                }
                break;

            case ACTION_SUMMON_SKELETON:
                if (sequence == 1) {
                    // Skill 7 pays its mana in the same step as the summon, on sequence 1.
                    damageMana(GameRecord.getStatus().getSkill(7).getUseMana());
                    summonSkeletons();
                }
                break;

            case ACTION_SUMMON_SUCCUBI:
                if (sequence == 4) {
                    // Succubi pay on sequence 4, together with the summon, not on sequence 1.
                    damageMana(GameRecord.getStatus().getSkill(8).getUseMana());
                    summonSuccubi();
                }
                break;

            case ACTION_THUNDER_BALL:
                if (sequence == 1) {
                    damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
                } else if (sequence == 2) {
                    // One skill-1 damage value is passed as both arguments of createThunderBall.
                    int damage = getSkillDamage(1, 0);
                    createThunderBall(damage, damage);
                }
                break;

            case ACTION_BLOOD_RITE:
                if (sequence == 1) {
                    damageMana(GameRecord.getStatus().getSkill(6).getUseMana());
                } else if (sequence == 7) {
                    checkBloodRite();
                }
                break;

            case ACTION_FIRE_BALL:
                if (sequence == 1) {
                    damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
                    // Trace with a loaded count of 3: sequence 2 drops it to 2 and fires, sequence
                    // 3 jumps back, and sequence 2 drops it to 1 and fires. The next pass drops it
                    // to 0, fires nothing and ends the loop, so a count of N gives N - 1 fire
                    // balls.
                    fireBallCount = GameData.instance.skillTempValue[20][0];
                } else if (sequence == 2) {
                    fireBallCount--;
                    if (fireBallCount > 0) {
                        createFireBall();
                    }
                } else if (sequence == 3) {
                    if (fireBallCount > 0) {
                        setSequence(2);
                    }
                }
                break;

            case ACTION_METEOR_RAIN:
                if (sequence == 1) {
                    damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
                } else if (sequence == 4) {
                    int damage = getSkillDamage(3, 0);
                    // Three meteor casts, indexed 0 to 2, share one damage value computed once.
                    for (int i = 0; i < 3; i++) {
                        createMeteorRain(i, damage);
                    }
                }
                break;

            case ACTION_DARK_CURSE:
                if (sequence == 1) {
                    damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
                } else if (sequence == 2) {
                    createDarkCurse(getSkillDamage(4, 0));
                }
                break;
        }
    }

    @Override
    public int calculateAdditionDamage(SceneSprite target, int damage) {
        int ret;
        // Only the plain attack adds getElementDamage on top of the parent's addition; every other
        // action keeps the parent's result unchanged.
        switch (getAction()) {
            case 3:
                ret = super.calculateAdditionDamage(target, damage);
                ret = (ret + getElementDamage(target));
                break;
            default:
                ret = super.calculateAdditionDamage(target, damage);
                break;
        }
        return ret;
    }


    @Override
    public void onActionChanged(int lastAction, int action) {
        super.onActionChanged(lastAction, action);
        switch (action) {
            case 3:
                // Readies the hit effect each time the plain attack starts, after the parent has
                // handled the action change.
                readyHitEffect();
                break;
        }
    }

    @Override
    public boolean isUnitHittable() {
        // Any action above 3, which covers every skill action from 4 to 10, makes the wizard
        // unhittable while it plays.
        return getAction() <= 3;
    }

    @Override
    public int getRegainMana() {
        // Example: a full status of 10 gives 120 + 20 = 140. A positive mana-regain addition then
        // scales this through JMath.percent with addition + 100 over 100; zero or negative
        // additions leave it unchanged.
        int ret = REGAIN_MANA_VALUE + (2 * GameRecord.getStatus().getFullStatus(REGAIN_MANA_INT));
        int addition = GameRecord.getStatus().getManaRegain();
        if (addition > 0) {
            ret = JMath.percent(addition + 100, 100, ret);
        }
        return ret;
    }

    @Override
    public void onEffectAttackHit(BattleEffect effect, BattleUnit unit, int damage, boolean critical) {
        switch (effect.getID()) {
            // Meteors push along the wizard's facing angle rather than away from the impact, then
            // lift the unit by 4.
            case BattleEffect.WIZARD_METEOR_RAIN:
                //击退+击飞
                unit.fireHitSlide(2, changeDirectionToAngle());
                unit.fireHitJump(4);
                break;
            // The fire ball's push angle comes from calculateAngle on the target's x alone.
            case BattleEffect.WIZARD_FIRE_BALL:
                //击退
                unit.fireHitSlide(4, calculateAngle(unit.getX()));
                break;
        }
    }

    public void createFireBall() {
        // Spawns 48 to the side the wizard faces (negative when direction is 2), 70 lower in y,
        // with random jitter of up to 12 in x and 6 in y and z.
        int x = getX() + ((getDirection() == 2) ? -48 : 48);
        x += JMath.random(-12, 12);
        int y = getY() - 70 + JMath.random(-6, 6);
        int z = getZ() + JMath.random(-6, 6);
        FireBall ball = new FireBall(this, x, y, z, getSkillDamage(0, 0));
        ball.setDirection(getDirection());
        getManager().addSprite(ball);

    }

    public void checkBloodRite() {
        // The screen vibrates whenever the copied target list is non-empty, even if no unit in it
        // carries the curse.
        Vector units = copyUnitTarget();
        int count = units.size();
        if (count > 0) {
            JDisplay.getCurrent().vibrate(6, 6);
            int skill = 6;
            int level = 0;
            int baseDamage = getSkillDamage(skill, level);
            for (int i = 0; i < count; i++) {
                if (units.elementAt(i) instanceof BattleUnit) {
                    BattleUnit unit = (BattleUnit) units.elementAt(i);
                    // Only cursed units are hit, and the curse is removed first, so each curse is
                    // consumed by one rite.
                    if (unit.checkDebuff(UnitDebuff.DARK_CURSE)) {
                        unit.removeDebuff(UnitDebuff.DARK_CURSE);
                        boolean critical = checkStrike();
                        // Damage goes from base damage through the target's
                        // calculateRecoverDamage, then strike damage on a critical, and is clamped
                        // to at least 1.
                        int damage = unit.calculateRecoverDamage(this, 0, calculateBaseDamage(unit, level, baseDamage));
                        if (critical) {
                            damage = calculateStrikeDamage(unit, damage);
                        }
                        damage = JMath.max(1, damage);
                        //攻击处理
                        onAttackHit(unit, damage, critical);
                        //接受攻击
                        unit.onSpriteHit(this, 0, damage, false);
                        // The hit reaction and 0x08 stiffness follow after the wizard's
                        // onAttackHit and the unit's onSpriteHit have processed the damage.
                        unit.fireActionHit();
                        unit.fireHitStiff(0x08);
                    }
                }
            }
        }
    }


    public void summonSkeletons() {
        // Existing skeletons are set to zero health before new ones are made, so each cast
        // replaces them rather than adding more.
        Vector pets = getManager().filterPets(PetUnit.SKELETON);
        int i = pets.size();
        while (--i >= 0) {
            ((PetUnit) pets.elementAt(i)).setCurrentHealth(0);
        }

        int skill = 7;
        // Skill 7's value 0 sets how many skeletons are made and value 1 their level; a count of 0
        // makes none.
        int count = GameRecord.getStatus().getSkill(skill).getValue(0);
        int level = GameRecord.getStatus().getSkill(skill).getValue(1);

        for (i = 0; i < count; i++) {
            int x = getSummonX();
            int y = 0;
            int z = getSummonZ();
            PetUnit pet = PetUnit.createPet(this, PetUnit.SKELETON, x, y, z);
            pet.setLevel(level);
            pet.clearDestLocation();
            pet.updateMoveDest();
            pet.setDirection(getDirection());
            // Each skeleton joins the pet list at once but enters the scene through a
            // SummonSkeleton sprite, while the succubus below goes straight to onPetCreated.
            SummonSkeleton summon = new SummonSkeleton(getManager(), pet);
            getManager().getPets().addElement(pet);
            getManager().addSprite(summon);
        }


    }

    public void summonSuccubi() {
        Vector pets = getManager().filterPets(PetUnit.SUCCUBI);
        int i = pets.size();
        while (--i >= 0) {
            ((PetUnit) pets.elementAt(i)).setCurrentHealth(0);
        }

        // One succubus per cast, at the level in skill 8's value 0, replacing any existing one.
        int level = GameRecord.getStatus().getSkill(8).getValue(0);

        int x = getSummonX();
        int y = 0;
        int z = getSummonZ();
        PetUnit pet = PetUnit.createPet(this, PetUnit.SUCCUBI, x, y, z);
        pet.setLevel(level);
        pet.clearDestLocation();
        pet.updateMoveDest();
        pet.setDirection(getDirection());
        getManager().getPets().addElement(pet);
        getManager().onPetCreated(pet);
    }

    @Override
    public void install() {
        super.install();
    }

}
