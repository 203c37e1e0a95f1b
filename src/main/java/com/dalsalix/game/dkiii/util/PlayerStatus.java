/*
 * Derives a hero's combat figures from three sources: the job's fixed tables in GameData, the
 * progress stored in GameRecord, and bonuses from equipped items, completed sets, learned skills
 * and owned props. Level, experience, grown stats, skill levels and shortcut slots are read from
 * GameRecord when needed rather than held here. update() rebuilds every cached total in a fixed
 * order: it zeroes the accumulators, gathers item and set bonuses, gathers skill bonuses,
 * recomputes the stat-driven figures and rebuilds the halo bits, then combines them into full
 * damage, defence, health and resistance. changeEquip, learnSkill, learnStatus and levelup write
 * to GameRecord and then call update(), so the getters show a change only after that recompute.
 * Mana is kept internally in hundredths and divided by 100 for display.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;

public class PlayerStatus {
  /**
   * Labels for the nine displayed attributes, one row per job index and one column per ATTRIB_*
   * constant from ATTRIB_HELTH (0) to ATTRIB_EXP (8); the rows differ only in the label at
   * ATTRIB_MANA.
   */
  public static final String[][] ATTRIB_NAME = {
    {
      //猎魔人
      "生命",
      "怒气",
      "攻击力",
      "防御力",
      "暴击率",
      "回避率",
      "暴击伤害",
      "魔法抗性",
      "经验值",
    },
    {
      //女巫
      "生命",
      "精力",
      "攻击力",
      "防御力",
      "暴击率",
      "回避率",
      "暴击伤害",
      "魔法抗性",
      "经验值",
    },
    {
      //巫医
      "生命",
      "魔法",
      "攻击力",
      "防御力",
      "暴击率",
      "回避率",
      "暴击伤害",
      "魔法抗性",
      "经验值",
    },
    {
      //刺客
      "生命",
      "精力",
      "攻击力",
      "防御力",
      "暴击率",
      "回避率",
      "暴击伤害",
      "魔法抗性",
      "经验值",
    },
  };
  /**
   * Job indices select the ATTRIB_NAME row, the JOB_MASK bit, the heroFactor row block starting at
   * job * 4, and per-job tables such as heroBaseHealth, heroBaseMana, heroBaseStatus, WEAPON_INDEX
   * and GameRecord.FILE.
   */
  public static final int FIGHTER = 0;  //猎魔人
  public static final int ASSASSIN = 3; //刺客
  public static final int ARCHER = 1;   //女巫
  public static final int WIZARD = 2;   //法师
  /**
   * Effect IDs accepted by getHitEffectChance; any other ID gives a chance of 0.
   */
  public static final byte HIT_EFFECT_THUNDER = 0; //天雷
  public static final byte HIT_EFFECT_METEOR = 1;  //法术暴击
  public static final byte HIT_EFFECT_CURSE = 2;   //咒印
  /**
   * Point budget: calculateStatusPoint grants START_STATUS_POINT plus LEVEL_STATUS_POINT per
   * level, and calculateSkillPoint grants START_SKILL_POINT plus LEVEL_SKILL_POINT per level plus
   * GameRecord.getSkillModify().
   */
  public static final int START_STATUS_POINT = 0; //初始属性点
  public static final int LEVEL_STATUS_POINT = 2; //每级属性点
  public static final int START_SKILL_POINT = 1;  //初始技能点
  public static final int LEVEL_SKILL_POINT = 1;  //每级技能点
  public static final byte CHAT_INDEX[] = {
    16,
    17,
    18,
    19,
  };
  /**
   * One distinct bit per job index, returned by getJobMask, so several jobs can be combined into
   * one mask with bitwise OR.
   */
  public static final byte JOB_MASK[] = {
    1,
    2,
    4,
    8,
  };
  /**
   * Display names for the four primary stats. Index i here is the same index used by
   * getBaseStatus, getGrowStatus, getEquipStatus and heroFactor row job * 4 + i.
   */
  public static final String STATUS_NAME[] = {
    "力量",
    "敏捷",
    "智力",
    "耐力",
  };
  /**
   * Attribute IDs accepted by getAttrib and getAttribText, and used as column indices into
   * ATTRIB_NAME.
   */
  public static final byte ATTRIB_HELTH         = 0;
  public static final byte ATTRIB_MANA          = 1;
  public static final byte ATTRIB_DAMAGE        = 2;
  public static final byte ATTRIB_DEFENCE       = 3;
  public static final byte ATTRIB_STRIKE_CHANCE = 4;
  public static final byte ATTRIB_DODGE_CHANCE  = 5;
  public static final byte ATTRIB_STRIKE_DAMAGE = 6;
  public static final byte ATTRIB_MAGIC_RESIST  = 7;
  public static final byte ATTRIB_EXP           = 8;
  
  protected int job;
  /**
   * Equipment slots as updateEquip reads them: slots 0 to 4 must all be non-null. Slot 0 sets the
   * weapon image on the model and only slots 1 to 4 count toward sets, while all five add damage,
   * defence and affects.
   */
  protected GameItem equip[];
  /**
   * Animation for this job, created and installed in the constructor; updateEquip swaps its weapon
   * image.
   */
  protected JAnimationView model;
  //------------------------------------ 计算后的本身属性
  protected int statusMaxHealth;
  /**
   * Max mana in hundredths of a displayed point, as produced by calculateMaxMana; getViewMaxMana
   * and the ATTRIB_MANA cases divide it by 100.
   */
  protected int statusMaxMana;
  protected int statusDamage; //显示属性
  protected int statusDefence;//显示属性
  /**
   * Unspent stat points, cached by update() from calculateStatusPoint.
   */
  protected int statusPoint;
  protected int statusStrikeChance;
  protected int statusDodgeChance;
  //------------------------------------ 装备系统中获得的属性
  /** 力量敏捷智力耐力的加成 */
  protected short equipStatus[];
  /**
   * Set only by owning prop 5 in updateEquip, where it becomes 10; update() adds it to the 100
   * base of the damage multiplier.
   */
  protected int equipModifyDamage; //魔力之力
  protected int equipFireDamage;
  protected int equipIceDamage;
  protected int equipThunderDamage;
  /**
   * Sum of getWeaponDamage over all five slots, and also the base from which the ice, fire and
   * thunder percentages are taken.
   */
  protected int equipWeaponDamage;
  protected int equipArmorDefence;
  protected int equipStrikeChance;
  protected int equipStrikeDamage;
  protected int equipHitChance;
  protected int equipDodgeChance;
  protected int equipMaxHealth;
  protected int equipHealthLeech;
  protected int equipSkillLevel;
  protected int equipStunChance;
  protected int equipGrindDamage;
  protected int equipDoubleChance;
  protected int equipFindEquip;
  protected int equipFindGold;
  protected int equipMagicResist;
  /**
   * The move speed affect total divided by 25 with integer truncation, so 60 becomes 2.
   */
  protected int equipMoveSpeed;
  protected int equipBossResist;
  protected int equipMonsterResist;
  protected int equipBossDamage;
  protected int equipMonsterDamage;
  protected int equipManaRegain;
  protected int equipRageRegain;
  protected int equipEnergyRegain;
  /**
   * Halo bit set. Only updateShortcut (for FIGHTER) and copy write it, and update() does not zero
   * it.
   */
  protected int equipHaloMask;
  protected int equipSkillLevelPonder;
  protected int equipSkillLevelZeal;
  protected int equipSkillHitThunder;
  protected int equipSkillAdditionPoison;
  protected int equipSkillHitMeteor;
  protected int equipSkillHaloOrder;
  protected int equipSkillHaloChasten;
  protected int equipSkillHitCurse;
  //------------------------------------ 技能升级属性
  protected int skillWeaponDamage;
  /**
   * The skill-derived bonuses are zeroed at the start of update() and summed with += in
   * updateSkill, so they would pile up on each update without that reset.
   */
  protected int skillArmorDefence;
  protected int skillManaRegain;
  protected int skillSummonModify;
  protected int skillMaxHealth;
  protected int skillStrikeChance;
  protected int skillStrikeDamage;
  //------------------------------------
  protected int fullMaxHealth;
  /**
   * Final totals, combined at the end of update(); getDamage, getDefence and getMaxHealth return
   * these cached values.
   */
  protected int fullDamage;
  protected int fullDefence;
  /**
   * currentMana uses the same hundredths scale as statusMaxMana.
   */
  protected int currentHealth;
  protected int currentMana;
  /**
   * Percentage derived from fullDefence in update().
   */
  protected int physicsResist;
  /**
   * Experience needed for the next level, cached from GameRecord.calculateMaxExp and refreshed
   * only by the constructor and setLevel.
   */
  protected int maxExp;
  protected PlayerSkill skill[];
  /**
   * Unspent skill points, cached by update() from calculateSkillPoint.
   */
  protected int skillPoint;
  //------------------------------------套装系统
  /** 每个套装的每个部件的安装情况 */
  protected int setPartCount[] = new int[GameData.SET_COUNT];
  /**
   * For each set, one flag per part slot. Rows are sized in the constructor from
   * GameData.SET_PART_COUNT, then cleared and refilled by updateEquip.
   */
  protected boolean setPartEquipped[][] = new boolean[GameData.SET_COUNT][];
  
  public static final PlayerStatus createStatus(byte job) {
    return new PlayerStatus(job);
  }
  /**
   * Reads the current level, equipment and job model file from GameRecord, but does not call
   * update(), so every cached total stays zero until update() or reset() runs.
   */
  public PlayerStatus(int job) {
    this.job = job;
    equipStatus = new short[4];
    //
    maxExp = GameRecord.calculateMaxExp(this.getLevel());
    //--------------------------------------技能
    if (skill == null) {
      // Ten skills per job, indexed 0 to 9; skill levels and shortcut indices in GameRecord use
      // the same indices.
      skill = new PlayerSkill[10];
      for (int i = 0; i < 10; i++) {
          skill[i] = new PlayerSkill(job, i);
      }
    }
    //--------------------------------------安装情况
    for (int i = 0; i < GameData.SET_COUNT; i++) {
      setPartEquipped[i] = new boolean[GameData.SET_PART_COUNT[i]];
    }
    // The slot array comes from the current record; setEquips can later replace it.
    equip = GameRecord.getEquip(GameRecord.getCurrentRecord());
    //--------------------------------------
    model = new JAnimationView(GameRecord.FILE[job], 0, 0, 0);
    model.install();
  }
  
  /**
   * Sums factor × full stat / 10 over the four primary stats, with factors taken from heroFactor
   * row job * 4 + i. This method uses column 3; the sibling methods use 0 for damage, 1 for
   * defence, 2 for strike chance, 4 for health and 5 for mana. Each term truncates on its own, so
   * a factor of 15 on a stat of 23 adds 345 / 10 = 34.
   */
  public int calculateDodgeChance() {
    int value;
    int maxFactor;
    value = 0;
    for (int i = 0; i < 4; i++) {
      maxFactor = GameData.instance.heroFactor[job * 4 + i][3];
      value += maxFactor * this.getFullStatus(i) / 10;
    }
    return value;
  }
  
  /**
   * Column 4 sum on top of getBaseHealth(), which returns 0. The job's heroBaseHealth is added
   * later in update(), outside the percentage boosts.
   */
  public int calculateMaxHealth() {
    int health = getBaseHealth();
    for (int i = 0; i < 4; i++) {
      int maxFactor = GameData.instance.heroFactor[job * 4 + i][4];
      health += maxFactor * getFullStatus(i) / 10;
    }
    return health;
  }
  
  /**
   * Column 5 sum on top of heroBaseMana, then multiplied by 100 into hundredths: a base of 50 plus
   * stat terms of 30 yields 8000, shown as 80.
   */
  public int calculateMaxMana() {
    int value = this.getBaseMana();
    for (int i = 0; i < 4; i++) {
      int maxFactor = GameData.instance.heroFactor[job * 4 + i][5];
      value += maxFactor * this.getFullStatus(i) / 10;
    }
    return value * 100;
  }

  /**
   * Earned minus spent: level × LEVEL_SKILL_POINT plus the record's skill modifier, minus the ten
   * recorded skill levels, plus START_SKILL_POINT. At level 5 with modifier 0 and 4 levels spent
   * this gives 5 − 4 + 1 = 2; nothing clamps the result at zero.
   */
  public int calculateSkillPoint() {
    int skillPoint = this.getLevel() * LEVEL_SKILL_POINT + GameRecord.getSkillModify();
    for (int i = 0; i < 10; i++) {
      skillPoint -= GameRecord.getSkillLevel(i);
    }
    skillPoint += START_SKILL_POINT;
    return skillPoint;
  }

  public int calculateStatusDamage() {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      int maxFactor = GameData.instance.heroFactor[job * 4 + i][0];
      value += maxFactor * this.getFullStatus(i) / 10;
    }
    return value;
  }
  
  public int calculateStatusDefence() {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      int maxFactor = GameData.instance.heroFactor[job * 4 + i][1];
      value += maxFactor * this.getFullStatus(i) / 10;
    }
    return value;
  }

  /**
   * Level × LEVEL_STATUS_POINT, minus every grown point in the record, plus START_STATUS_POINT
   * (0). Level 10 with 15 grown points leaves 5.
   */
  public int calculateStatusPoint() {
    int statusPoint = this.getLevel() * LEVEL_STATUS_POINT;
    short growStatus[] = GameRecord.getGrowStatus();
    for (int i = 0; i < growStatus.length; i++) {
      statusPoint -= growStatus[i];
    }
    statusPoint += START_STATUS_POINT;
    return statusPoint;
  }
  
  public int calculateStrikeChance() {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      int maxFactor = GameData.instance.heroFactor[job * 4 + i][2];
      value += maxFactor * this.getFullStatus(i) / 10;
    }
    return value;
  }
  
  /**
   * Records the new item, then recomputes every derived value, including set counts and the weapon
   * image.
   */
  public void changeEquip(GameItem equip) {
    GameRecord.changeEquip(equip);
    this.update();
  }
  
  /**
   * Adds experience and, once the total reaches maxExp, tries one level-up. On success experience
   * resets to 0 and any surplus is lost: with maxExp 100, exp 90 and a gain of 30 the total is
   * 120, the hero levels up and exp becomes 0. At the level cap, experience is held at maxExp − 1.
   * At most one level is gained per call.
   */
  public boolean changeExp(int exp) {
    boolean levelup = false;
    GameRecord.changeExp(exp);
    if (GameRecord.getExp() >= this.maxExp) {
      levelup = this.levelup();
      if (levelup) {
        GameRecord.setExp(0);
      }
      else {
        GameRecord.setExp(this.maxExp - 1);
      }
    }
    return levelup;
  }
  
  /**
   * True when every slot from index 1 onward has the given subtype; slot 0 is skipped. Reads
   * GameRecord.getEquip() rather than the equip field.
   */
  public boolean checkFullArmor(int armor) {
    GameItem equips[] = GameRecord.getEquip();
    for (int i = 1; i < equips.length; i++) {
      if (equips[i].getSubType() != armor) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * A negative set ID returns false before the array is indexed. Otherwise the set is complete
   * when its equipped part count reaches GameData.SET_PART_COUNT, as counted by the last
   * updateEquip.
   */
  public boolean checkSet(int setID) {
    return setID >= 0 && 
        setPartCount[setID] >= GameData.SET_PART_COUNT[setID];
  }

  public boolean checkSetPart(int setID, int partID) {
    return setPartEquipped[setID][partID];
  }
  
  /**
   * Maps the item's unique ID to its position within its set through setPartID. Items with a
   * negative set ID or unique ID are never set parts, and the short-circuit keeps those values
   * from being used as indices.
   */
  public boolean checkSetPart(GameItem item) {
    int setID = item.getSetID();
    byte searchID = item.getUniqueID();
    return (setID >= 0 && searchID >= 0) &&
        setPartEquipped[setID][GameData.instance.setPartID[searchID]];  
  }
  
  /**
   * Scalars are copied, but equipStatus, skill, setPartCount, setPartEquipped and model are shared
   * with the original. The constructor's own new model is dropped in favour of the shared one.
   */
  public PlayerStatus copy() {
    // Runs the full constructor, so the copy rereads GameRecord and takes its equip field from
    // GameRecord.getEquip for the current record, not from this object.
    PlayerStatus ps = new PlayerStatus(job);
    //--------------------
    ps.statusMaxHealth = statusMaxHealth;
    ps.statusMaxMana = statusMaxMana;
    ps.statusDamage = statusDamage;
    ps.statusDefence = statusDefence;
    ps.statusStrikeChance = statusStrikeChance;
    ps.statusDodgeChance = statusDodgeChance;
    //-------------------------
    ps.equipStatus = equipStatus;
    ps.equipModifyDamage = equipModifyDamage;
    ps.equipFireDamage = equipFireDamage;
    ps.equipIceDamage = equipIceDamage;
    ps.equipThunderDamage = equipThunderDamage;
    ps.equipWeaponDamage = equipWeaponDamage;
    ps.equipArmorDefence = equipArmorDefence;
    ps.equipStrikeChance = equipStrikeChance;
    ps.equipStrikeDamage = equipStrikeDamage;
    ps.equipHitChance = equipHitChance;
    ps.equipDodgeChance = equipDodgeChance;
    ps.equipMaxHealth = equipMaxHealth;
    ps.equipHealthLeech = equipHealthLeech;
    ps.equipSkillLevel = equipSkillLevel;
    ps.equipStunChance = equipStunChance;
    ps.equipGrindDamage = equipGrindDamage;
    ps.equipDoubleChance = equipDoubleChance;
    ps.equipFindEquip = equipFindEquip;
    ps.equipFindGold = equipFindGold;
    ps.equipMagicResist = equipMagicResist;
    ps.equipMoveSpeed = equipMoveSpeed;
    ps.equipBossResist = equipBossResist;
    ps.equipMonsterResist = equipMonsterResist;
    ps.equipBossDamage = equipBossDamage;
    ps.equipMonsterDamage = equipMonsterDamage;
    ps.equipManaRegain = equipManaRegain;
    ps.equipRageRegain = equipRageRegain;
    ps.equipEnergyRegain = equipEnergyRegain;
    ps.equipHaloMask = equipHaloMask;
    ps.equipSkillLevelPonder = equipSkillLevelPonder;
    ps.equipSkillLevelZeal = equipSkillLevelZeal;
    ps.equipSkillHitThunder = equipSkillHitThunder;
    ps.equipSkillAdditionPoison = equipSkillAdditionPoison;
    ps.equipSkillHitMeteor = equipSkillHitMeteor;
    ps.equipSkillHaloOrder = equipSkillHaloOrder;
    ps.equipSkillHaloChasten = equipSkillHaloChasten;
    ps.equipSkillHitCurse = equipSkillHitCurse;
    //---------------------------
    ps.skillWeaponDamage = skillWeaponDamage;
    ps.skillArmorDefence = skillArmorDefence;
    ps.skillMaxHealth = skillMaxHealth;
    ps.skillStrikeChance = skillStrikeChance;
    ps.skillStrikeDamage = skillStrikeDamage;
    ps.skillManaRegain = skillManaRegain;
    ps.skillSummonModify = skillSummonModify;
    //---------------------------
    ps.fullMaxHealth = fullMaxHealth;
    ps.fullDamage = fullDamage;
    ps.fullDefence = fullDefence;
    ps.currentHealth = currentHealth;
    ps.currentMana = currentMana;
    ps.physicsResist = physicsResist;
    ps.maxExp = maxExp;
    ps.statusPoint = statusPoint;
    ps.skillPoint = skillPoint;
    //--------------------------
    ps.skill = skill;
    // updateEquip refills the set arrays in place, so an update on either object rewrites the set
    // state seen by both.
    ps.setPartCount = setPartCount;
    ps.setPartEquipped = setPartEquipped;
    //--------------------------
    ps.model = model;
    return ps;
  }
  
  public int getAdditionPoisonChance() {
    // A fixed 30 whenever any poison-addition affect is present; the affect's size is ignored.
    // getHaloOrderChance (30) and getHitEffectChance (2) follow the same pattern.
    return equipSkillAdditionPoison != 0 ? 30 : 0;
  }
  
  /**
   * Numeric form of one attribute. Mana is divided by 100 into display units and experience goes
   * through JMath.percent(current, max, 100); unknown IDs give 0.
   */
  public int getAttrib(int attribID) {
    switch (attribID) {
      case ATTRIB_HELTH:
        return this.getMaxHealth();
      case ATTRIB_MANA:
        return this.getMaxMana() / 100;
      case ATTRIB_DAMAGE:
        return this.getDamage();
      case ATTRIB_DEFENCE:
        return this.getDefence();
      case ATTRIB_STRIKE_CHANCE:
        return this.getStrikeChance();
      case ATTRIB_DODGE_CHANCE:
        return this.getDodgeChance();
      case ATTRIB_STRIKE_DAMAGE:
        return this.getStrikeDamage();
      case ATTRIB_MAGIC_RESIST:
        return this.equipMagicResist;
      case ATTRIB_EXP:
        return JMath.percent(this.getCurrentExp(), this.getMaxExp(), 100);
    }
    return 0;
  }
  
  /**
   * Text counterpart of getAttrib: the same values, with "%" appended for the chance, strike
   * damage, resist and experience entries, and "0" for unknown IDs. Keep the two switches in step
   * when adding an attribute.
   */
  public String getAttribText(int attribID) {
    switch (attribID) {
      case ATTRIB_HELTH:
        return String.valueOf(this.getMaxHealth());
      case ATTRIB_MANA:
        return String.valueOf(this.getMaxMana() / 100);
      case ATTRIB_DAMAGE:
        return String.valueOf(this.getDamage());
      case ATTRIB_DEFENCE:
        return String.valueOf(this.getDefence());
      case ATTRIB_STRIKE_CHANCE:
        return this.getStrikeChance() + "%";
      case ATTRIB_DODGE_CHANCE:
        return this.getDodgeChance() + "%";
      case ATTRIB_STRIKE_DAMAGE:
        return this.getStrikeDamage() + "%";
      case ATTRIB_MAGIC_RESIST:
        return this.equipMagicResist + "%";
      case ATTRIB_EXP:
        return JMath.percent(this.getCurrentExp(), this.getMaxExp(), 100) + "%";
    }
    return String.valueOf(0);
  }

  /**
   * Always 0. The job's fixed base health enters in update() from heroBaseHealth instead, so it is
   * not scaled by the equipment or skill percentages.
   */
  public int getBaseHealth() {
    return 0;
  }
  
  public int getBaseMana() {
    return GameData.instance.heroBaseMana[job];
  }

  public byte getBaseStatus(int index) {
    return GameData.instance.heroBaseStatus[job][index];
  }
  
  /**
   * Returns the table row itself, not a copy, so writing into it changes the job's base stats for
   * every instance that reads GameData.instance.
   */
  public byte[] getBaseStatus() {
    return GameData.instance.heroBaseStatus[job];
  }
  
  public int getBossDamage() {
    return equipBossDamage;
  }
  
  public int getBossResist() {
    return equipBossResist;
  }
  
  public int getCurrentExp() {
    return GameRecord.getExp();
  }
  
  public int getCurrentHealth() {
    return currentHealth;
  }
  
  public int getCurrentMana() {
    return currentMana;
  }

  public int getDamage() {
    return fullDamage;
  }
  
  public int getDefence() {
    return fullDefence;
  }
  
  /**
   * Stat-derived part plus equipment part, with no skill term, unlike getStrikeChance.
   */
  public int getDodgeChance() {
    return statusDodgeChance + equipDodgeChance;
  }
  
  public int getDoubleChance() {
    return equipDoubleChance;
  }
  
  public int getEnergyRegain() {
    return equipEnergyRegain;
  }
  
  /**
   * Reads through GameRecord.getEquip() rather than the equip field that updateEquip uses.
   */
  public GameItem getEquip(int index) {
    return GameRecord.getEquip()[index];
  }
  
  public short getEquipStatus(int index) {
    return equipStatus[index];
  }
  
  /**
   * Live array reference; update() replaces the field with a new array, so a reference held across
   * an update stops tracking this object.
   */
  public short[] getEquipStatus() {
    return equipStatus;
  }
  
  public int getFindGold() {
    return equipFindGold;
  }
  
  public int getFindEquip() {
    return equipFindEquip;
  }
  
  public int getFireDamage() {
    return equipFireDamage;
  }

  /**
   * Fire, ice and thunder resistance all report the single magic resist total.
   */
  public int getFireResist() {
    return equipMagicResist;
  }
  
  /**
   * Base table value, plus grown points from the record, plus the equipment bonus from the last
   * update(). The 99 cap in learnStatus covers only the first two.
   */
  public int getFullStatus(int index) {
    return getBaseStatus(index) + getGrowStatus(index) +
           getEquipStatus(index);
  }

  public int[] getFullStatus() {
    return new int[] {
           getFullStatus(0), getFullStatus(1), getFullStatus(2), getFullStatus(3)};
  }

  public int getGrindDamage() {
    return equipGrindDamage;
  }
  
  public short getGrowStatus(int index) {
    return GameRecord.getGrowStatus()[index];
  }

  /**
   * ASSASSIN with a chasten affect reports 1, and ARCHER with an order affect reports 2,
   * overriding the stored mask. Every other case, including FIGHTER, returns equipHaloMask.
   */
  public int getHaloMask() {
    switch (job) {
      case ASSASSIN:
        if (getSkillHaloChasten() != 0) {
          return 1;
        }
        break;
      case ARCHER:
        if (getSkillHaloOrder() != 0) {
          return 2;
        }
        break;
    }
    return equipHaloMask;
  }
  
  public int getHaloOrderChance() {
    return equipSkillHaloOrder != 0 ? 30 : 0;
  }
  
  public int getHealthLeech() {
    return equipHealthLeech;
  }
  
  public int getHitChance() {
    return equipHitChance;
  }

  public int getHitEffectChance(int effectID) {
    switch (effectID) {
      case HIT_EFFECT_THUNDER:
        return equipSkillHitThunder != 0 ? 2 : 0;
      case HIT_EFFECT_METEOR:
        return equipSkillHitMeteor != 0 ? 2 : 0;
      case HIT_EFFECT_CURSE:
        return equipSkillHitCurse != 0 ? 2 : 0;
    }
    return 0;
  }
  
  public int getIceDamage() {
    return equipIceDamage;
  }
  
  public int getIceResist() {
    return equipMagicResist;
  }
  
  public int getJob() {
    return job;
  }
  
  /**
   * The bit for this job from JOB_MASK, so job 2 gives 4.
   */
  public byte getJobMask() {
    return JOB_MASK[job];
  }
  
  /**
   * The level lives in GameRecord; setLevel writes it back.
   */
  public byte getLevel() {
    return GameRecord.getLevel();
  }
  
  /**
   * Equipment part plus the skill part gathered by updateSkill.
   */
  public int getManaRegain() {
    return equipManaRegain + skillManaRegain;
  }
  
  public int getMaxExp() {
    return maxExp;
  }
  
  public int getMaxHealth() {
    return fullMaxHealth;
  }
  
  /**
   * In hundredths; getViewMaxMana gives the display value.
   */
  public int getMaxMana() {
    return statusMaxMana;
  }
  
  public JAnimationView getModel() {
    return model;
  }
  
  public int getMonsterDamage() {
    return equipMonsterDamage;
  }
  
  public int getMonsterResist() {
    return equipMonsterResist;
  }
  
  public int getMoveSpeed() {
    return equipMoveSpeed;
  }
  
  public int getPhysicsResist() {
    return physicsResist;
  }
  
  public int getRageRegain() {
    return equipRageRegain;
  }
  
  public int getResetHealth() {
    return this.getMaxHealth();
  }

  /**
   * FIGHTER starts a reset with an empty resource bar; the other jobs start with it full.
   */
  public int getResetMana() {
    return this.job == FIGHTER ? 0 : this.getMaxMana();
  }
  
  public int getSetPartCount(int setID) {
    return setPartCount[setID];
  }
  
  /**
   * A negative shortcut index marks an empty slot (resetPoint writes -1) and yields null; any
   * other value indexes into skill.
   */
  public PlayerSkill getShortcut(int index) {
    return GameRecord.getShortcutIndex(index) < 0 ? null :
        skill[GameRecord.getShortcutIndex(index)];
  }
  
  public PlayerSkill getSkill(int id) {
    return skill[id];
  }
  
  public int getSkillAdditionPoison() {
    return equipSkillAdditionPoison;
  }
  
  public int getSkillHaloChasten() {
    return equipSkillHaloChasten;
  }
  
  public int getSkillHaloOrder() {
    return equipSkillHaloOrder;
  }
  
  public int getSkillHitCurse() {
    return equipSkillHitCurse;
  }
  
  public int getSkillHitMeteor() {
    return equipSkillHitMeteor;
  }
  
  public int getSkillHitThunder() {
    return equipSkillHitThunder;
  }
  
  public int getSkillLevel() {
    return equipSkillLevel;
  }

  public int getSkillLevelPonder() {
    return equipSkillLevelPonder;
  }
  
  public int getSkillLevelZeal() {
    return equipSkillLevelZeal;
  }

  public int getSkillPoint() {
    return skillPoint;
  }
  
  public int getStatusPoint() {
    return statusPoint;
  }

  /**
   * One line per primary stat: name, colon, base plus grown, a plus sign, then the equipment
   * bonus. With base 20, grown 5 and equipment 3 the text is the name followed by ":25+3".
   */
  public String[] getStatusText() {
    String str[] = new String[STATUS_NAME.length];
    for (int i = 0; i < STATUS_NAME.length; i++) {
      byte base = getBaseStatus(i);
      short growth = getGrowStatus(i);
      str[i] = STATUS_NAME[i] + ":" + (base + growth) + "+" + getEquipStatus(i);
    }
    return str;
  }
  
  /**
   * Sum of the stat, equipment and skill contributions.
   */
  public int getStrikeChance() {
    return statusStrikeChance + equipStrikeChance + skillStrikeChance;
  }

  /**
   * No stat-driven part; only equipment and skill add to it.
   */
  public int getStrikeDamage() {
    return equipStrikeDamage + skillStrikeDamage;
  }
  
  public int getStunChance() {
    return equipStunChance;
  }
  
  public int getSummonModify() {
    return skillSummonModify;
  }
  
  public int getThunderDamage() {
    return equipThunderDamage;
  }
  
  public int getThunderResist() {
    return equipMagicResist;
  }
  
  /**
   * Converts hundredths to display points with truncation, so 8050 shows as 80.
   */
  public int getViewCurrentMana() {
    return getCurrentMana() / 100;
  }
  
  public int getViewMaxMana() {
    return getMaxMana() / 100;
  }
  
  /**
   * After learn(), an equipable skill whose base level is 1 goes into the first empty shortcut
   * slot (index -1) of the four; if all four are taken, it gets none. At any other base level the
   * shortcuts are left alone. update() then recomputes every total, which also rebuilds the halo
   * mask.
   */
  public void learnSkill(PlayerSkill skill) {
    skill.learn();
    if (skill.getBaseLevel() == 1) {
      if (skill.isEquipable()) {
        //寻找一个可以放置快捷键的位置
        for (int i = 0; i < 4; i++) {
          if (GameRecord.getShortcutIndex(i) == -1) {
            setSkillShortcut(i, skill.getIndex());
            break;
          }
        }
      }
    }
    this.update();
  }

  public boolean learnStatus(int index) {
    // Caps base plus grown at 99, ignoring equipment. With base 20 and 78 grown the call passes
    // and the total becomes 99; the next call returns false without touching the record. Only the
    // cap is enforced here; spending against statusPoint is left to the caller.
    if (getBaseStatus(index) + GameRecord.getGrowStatus()[index] < 99) {
      GameRecord.setGrowStatus(index, GameRecord.getGrowStatus()[index] + 1);
      this.update();
      return true;
    }
    return false;
  }
  
  /**
   * Bounded by GamePay.getMaxLevel(). setLevel refreshes maxExp, and update() then grants the new
   * level's stat and skill points through the recomputed budgets.
   */
  public boolean levelup() {
    if (this.getLevel() < GamePay.getMaxLevel()) {
      this.setLevel(this.getLevel() + 1);
      this.update();
      return true;
    }
    else {
      return false;
    }
  }
  
  public void onUpdateEnd() {
  }
  
  /**
   * update() must run first, so getMaxHealth and getMaxMana hold fresh values before resetHealth
   * fills the bars and clamps against them.
   */
  public void reset() {
    this.update();
    this.resetHealth();
  }
  
  public void resetHealth() {
    this.setCurrentHealth(this.getResetHealth());
    this.setCurrentMana(this.getResetMana());
  }
  
  /**
   * Clears every skill level, grown stat and shortcut slot in the record without calling update(),
   * so cached points and totals keep their old values until update() runs.
   */
  public void resetPoint() {
    for (int i = 0; i < 10; i++) {
      GameRecord.setSkillLevel(i, 0);
    }
    for (int i = 0; i < 4; i++) {
      GameRecord.setGrowStatus(i, 0);
    }
    for (int i = 0; i < 4; i++) {
      GameRecord.setShortcutIndex(i, -1);
    }
  }
  
  public void setCurrentHealth(int health) {
    // Clamped to the range 0 to getMaxHealth(), so that maximum must be computed first.
    if (health < 0) health = 0;
    this.currentHealth = health > this.getMaxHealth() ? this.getMaxHealth() : health;
  }
  
  public void setCurrentMana(int mana) {
    // Clamped to the range 0 to getMaxMana(), both in hundredths: with a max of 8000, 9000 stores
    // 8000 and −5 stores 0.
    if (mana < 0) mana = 0;
    this.currentMana = mana > this.getMaxMana() ? this.getMaxMana() : mana;
  }
  
  /**
   * Writes into the held slot array only; nothing is recomputed until update().
   */
  public void setEquip(GameItem equip, int searchID) {
    this.equip[searchID] = equip;
  }
  
  public void setEquips(GameItem equips[]) {
    this.equip = equips;
  }
  
  /**
   * Only the level and maxExp change here; the other totals wait for update().
   */
  public void setLevel(int level) {
    GameRecord.setLevel(level);
    this.maxExp = GameRecord.calculateMaxExp(level);
  }
  
  /**
   * Recomputes only the halo mask right away, not the other totals.
   */
  public void setSkillShortcut(int index, int skillIndex) {
    GameRecord.setShortcutIndex(index, skillIndex);
    this.updateShortcut();
  }
  
  /**
   * Zeroes every field that updateEquip and updateSkill add into with +=, which would otherwise
   * count twice. equipHaloMask is not in this list.
   */
  public void update() {
    this.skillWeaponDamage = 0;
    this.skillArmorDefence = 0;
    this.skillManaRegain = 0;
    this.skillSummonModify = 0;
    this.skillMaxHealth = 0;
    
    this.skillStrikeChance = 0;
    this.skillStrikeDamage = 0;

    this.equipModifyDamage = 0;
    this.equipFireDamage = 0;
    this.equipIceDamage = 0;
    this.equipThunderDamage = 0;
    this.equipWeaponDamage = 0;
    this.equipArmorDefence = 0;
    this.equipStrikeChance = 0;
    this.equipStrikeDamage = 0;
    this.equipHitChance = 0;
    this.equipDodgeChance = 0;
    this.equipMaxHealth = 0;
    this.equipHealthLeech = 0;
    this.equipSkillLevel = 0;
    this.equipStunChance = 0;
    this.equipGrindDamage = 0;
    this.equipDoubleChance = 0;
    this.equipFindEquip = 0;
    this.equipFindGold = 0;
    this.equipMagicResist = 0;
    this.equipMoveSpeed = 0;
    this.equipBossResist = 0;
    this.equipMonsterResist = 0;
    this.equipBossDamage = 0;
    this.equipMonsterDamage = 0;
    this.equipManaRegain = 0;
    this.equipRageRegain = 0;
    this.equipEnergyRegain = 0;
    this.equipSkillLevelPonder = 0;
    this.equipSkillLevelZeal = 0;
    this.equipSkillHitThunder = 0;
    this.equipSkillAdditionPoison = 0;
    this.equipSkillHitMeteor = 0;
    this.equipSkillHaloOrder = 0;
    this.equipSkillHaloChasten = 0;
    this.equipSkillHitCurse = 0;
    
    // A fresh array on each update. updateEquip fills it and updateStatus reads it through
    // getFullStatus, so the order updateEquip, updateSkill, updateStatus must hold before the
    // totals below combine all three.
    this.equipStatus = new short[4];
    //更新装备属性
    this.updateEquip();
    //更新技能属性
    this.updateSkill();
    //更新属性
    this.updateStatus();
    //装备技能快捷键
    this.updateShortcut();
    // Damage is stat damage plus weapon damage, then rescaled by JMath.percent with
    // skillWeaponDamage + 100 + equipModifyDamage over 100, so skill and prop bonuses scale both
    // parts.
    fullDamage = statusDamage + equipWeaponDamage;
    fullDamage = JMath.percent(skillWeaponDamage + 100 + equipModifyDamage, 100, fullDamage);
    // The skill percentage applies only to the armor part of defence, not to stat defence.
    fullDefence = statusDefence + equipArmorDefence +
        JMath.percent(skillArmorDefence, 100, equipArmorDefence);
    // The equipment percentage applies to stat health and the skill percentage applies to that
    // sum; the job's base health is added outside both.
    int maxHealth = statusMaxHealth;
    maxHealth += JMath.percent(statusMaxHealth, 100, equipMaxHealth);
    fullMaxHealth = GameData.instance.heroBaseHealth[job] + maxHealth +
        JMath.percent(maxHealth, 100, skillMaxHealth);
    // Only lowers current health when the max has dropped; a raised max leaves current health
    // where it was.
    currentHealth = Math.min(currentHealth, fullMaxHealth);
    // Resistance grows with defence but stays under 100 for non-negative defence: 250 gives 25000
    // / 1250 = 20, and 1000 gives 50.
    physicsResist = fullDefence * 100 / (fullDefence + 1000);
    //-------------------------------------------------
    statusPoint = calculateStatusPoint();
    skillPoint = calculateSkillPoint();
  }
  
  /**
   * Rebuilds set state and every equipment bonus into one affect array. Affects from completed
   * sets are added before item affects, and both go through calculateAffectValue into the same
   * array.
   */
  protected void updateEquip() {
    // Set flags and counts are cleared first because the slot loop below only sets flags and
    // increments counts.
    for (int i = 0; i < GameData.SET_COUNT; i++) {
      for (int j = 0; j < GameData.SET_PART_COUNT[i]; j++) {
        setPartEquipped[i][j] = false;
      }
    }
    for (int i = 0; i < setPartCount.length; i++) {
      setPartCount[i] = 0;
    }
    int affectValue[] = new int[ItemAffect.AFFECT_COUNT];
    String imageName;
    byte modelIndex;
    for (int i = 0; i < 5; i++) {
      if (i > 0) { //计算套装属性
        int setID = equip[i].getSetID();
        byte searchID = equip[i].getUniqueID();
        if (setID >= 0 && searchID >= 0) {
          setPartEquipped[setID][GameData.instance.setPartID[searchID]] = true;
          setPartCount[setID]++;
        }
      }
      else {
        // The item ID picks a weapon model by wrapping around WEAPON_MODEL with modulo. A job
        // whose WEAPON_INDEX is negative keeps its image unchanged.
        modelIndex =
            GameData.WEAPON_MODEL[equip[i].getID() % GameData.WEAPON_MODEL.length];
        imageName = GameData.WEAPON_FILE[modelIndex];
        if (GameData.WEAPON_INDEX[job] >= 0) {
          model.setUseImage(GameData.WEAPON_INDEX[job], imageName);
        }
      }
    }
    //完成的套装被学习了
    for (int i = 0; i < GameData.SET_COUNT; i++) {
      // Only completed sets contribute, judged by the counts just rebuilt above.
      if (checkSet(i)) {
        for (int j = 0; j < GameData.instance.setAffects[i].length; j++) {
          GameData.instance.setAffects[i][j].calculateAffectValue(affectValue);
        }
      }
    }
    for (int i = 0; i < 5; i++) {
      equipWeaponDamage += equip[i].getWeaponDamage();
      equipArmorDefence += equip[i].getArmorDefence();
      equip[i].calculateAffectValue(affectValue);
    }
    // The elemental totals are read here and turned into damage below, once equipWeaponDamage is
    // final.
    int iceDamage = affectValue[ItemAffect.ICE_DAMAGE];
    int fireDamage = affectValue[ItemAffect.FIRE_DAMAGE];
    int thunderDamage = affectValue[ItemAffect.THUNDER_DAMAGE];
    //-----------------------------------------------------------
    equipStrikeChance = affectValue[ItemAffect.STRIKE_CHANCE_WEAPON] + affectValue[ItemAffect.STRIKE_CHANCE_ARMOR];
    equipStrikeDamage = affectValue[ItemAffect.STRIKE_DAMAGE];
    equipHitChance = affectValue[ItemAffect.HIT_CHANCE];
    equipDodgeChance = affectValue[ItemAffect.DODGE_CHANCE];
    equipMaxHealth = affectValue[ItemAffect.MAX_HELTH];
    equipHealthLeech = affectValue[ItemAffect.HELTH_LEECH];
    equipSkillLevel = affectValue[ItemAffect.SKILL_LEVEL];
    equipStunChance = affectValue[ItemAffect.STUN_CHANCE];
    equipGrindDamage = affectValue[ItemAffect.GRIND_DAMAGE];
    equipDoubleChance = affectValue[ItemAffect.DOUBLE_CHANCE];
    equipFindEquip = affectValue[ItemAffect.FIND_EQUIP];
    equipFindGold = affectValue[ItemAffect.FIND_GOLD];
    equipMagicResist = affectValue[ItemAffect.MAGIC_RESIST];
    equipMoveSpeed = affectValue[ItemAffect.MOVE_SPEED];
    equipBossResist = affectValue[ItemAffect.BOSS_RESIST];
    equipMonsterResist = affectValue[ItemAffect.MONSTER_RESIST];
    equipBossDamage = affectValue[ItemAffect.BOSS_DAMAGE];
    equipMonsterDamage = affectValue[ItemAffect.MONSTER_DAMAGE];
    //---------------------------------属性
    equipStatus[0] = (short) (affectValue[ItemAffect.STR_LOW] + affectValue[ItemAffect.STR_HIGH]);
    equipStatus[1] = (short) (affectValue[ItemAffect.DEX_LOW] + affectValue[ItemAffect.DEX_HIGH]);
    equipStatus[2] = (short) (affectValue[ItemAffect.INT_LOW] + affectValue[ItemAffect.INT_HIGH]);
    equipStatus[3] = (short) (affectValue[ItemAffect.VIT_LOW] + affectValue[ItemAffect.VIT_HIGH]);
    //-------------------------------技能
    equipSkillLevelPonder = affectValue[ItemAffect.SKILL_LV_PONDER];
    equipSkillLevelZeal = affectValue[ItemAffect.SKILL_LV_ZEAL];
    equipSkillHitThunder = affectValue[ItemAffect.SKILL_HIT_THUNDER];
    equipSkillHitMeteor = affectValue[ItemAffect.SKILL_HIT_METEOR];
    equipSkillHitCurse = affectValue[ItemAffect.SKILL_HIT_CURSE];
    equipSkillHaloOrder = affectValue[ItemAffect.SKILL_HALO_ORDER];
    equipSkillHaloChasten = affectValue[ItemAffect.SKILL_HALO_CHASTEN];
    equipSkillAdditionPoison = affectValue[ItemAffect.SKILL_ADDITION_POISON];
    //------------------------------------------------
    equipMoveSpeed /= 25;
    // Each elemental affect is used as a percentage of the summed weapon damage through
    // JMath.percent.
    equipIceDamage = JMath.percent(iceDamage, 100, equipWeaponDamage);
    equipFireDamage = JMath.percent(fireDamage, 100, equipWeaponDamage);
    equipThunderDamage = JMath.percent(thunderDamage, 100, equipWeaponDamage);

    // Owned props, counted by GameRecord.getPropsCount, add job-specific bonuses after the
    // affects. The prop 4 bonuses go into equipStatus, which updateStatus reads next.
    switch (job) {
      case FIGHTER:
        if (GameRecord.getPropsCount(3) > 0) {
          // update() zeroed equipRageRegain and no affect writes it, so += here and = in the other
          // cases both leave exactly the stated value.
          equipRageRegain += 200;
        }
        if (GameRecord.getPropsCount(4) > 0) {
          equipStatus[3] += 40;
        }
        break;
      case ARCHER:
      case ASSASSIN:
        if (GameRecord.getPropsCount(3) > 0) {
          equipRageRegain = 200;
        }
        if (GameRecord.getPropsCount(4) > 0) {
          equipStatus[1] += 10;
          equipStatus[3] += 25;
        }
        break;
      case WIZARD:
        if (GameRecord.getPropsCount(3) > 0) {
          equipRageRegain = 30;
        }
        if (GameRecord.getPropsCount(4) > 0) {
          equipStatus[2] += 15;
          equipStatus[3] += 20;
        }
        break;
    }
    // Prop 5 sets equipModifyDamage to 10 for every job, which feeds the damage multiplier in
    // update().
    if (GameRecord.getPropsCount(5) > 0) {
      equipModifyDamage = 10;
    }
  }
  
  /**
   * For FIGHTER, rebuilds the halo bits from the four shortcut slots: skills 7, 8 and 9 set bits
   * 0x1, 0x2 and 0x4. Shortcuts {7, -1, 9, 2} give 0x5, and a duplicate does not change the
   * result. Other jobs leave the mask untouched.
   */
  public void updateShortcut() {
    switch (job) {
      case FIGHTER:
        this.equipHaloMask = 0;
        for (int i = 0; i < 4; i++) {
          switch (GameRecord.getShortcutIndex(i)) {
            case 7:
              this.equipHaloMask |= 0x1;
              break;
            case 8:
              this.equipHaloMask |= 0x2;
              break;
            case 9:
              this.equipHaloMask |= 0x4;
              break;
          }
        }
        break;
    }
  }
  
  /**
   * For each job, every listed skill with a base level above zero adds one of its getValue entries
   * into a skill field. The check uses getBaseLevel, so a skill counts only once it has been
   * learned to at least level 1.
   */
  protected void updateSkill() {
    switch (job) {
      case FIGHTER: //猎魔人
        if (skill[4].getBaseLevel() > 0) //修炼之力
        {
          skillWeaponDamage += skill[4].getValue(0);
        }
        if (skill[5].getBaseLevel() > 0) //力量之术
        {
          skillArmorDefence += skill[5].getValue(0);
          skillMaxHealth += skill[5].getValue(1);
        }
        if (skill[6].getBaseLevel() > 0) //急速连击
        {
          skillStrikeChance += skill[6].getValue(0);
        }
        break;

      case ARCHER: //女巫
        if (skill[5].getBaseLevel() > 0) //召唤盟侣
        {
          skillSummonModify += skill[5].getValue(1);
        }
        if (skill[6].getBaseLevel() > 0) //追魂箭
        {
          skillWeaponDamage += skill[6].getValue(0);
        }
        if (skill[8].getBaseLevel() > 0) //恶灵
        {
          skillStrikeChance += skill[8].getValue(0);
        }
        if (skill[9].getBaseLevel() > 0) //混沌之门
        {
          skillStrikeDamage += skill[9].getValue(0);
        }
        break;

      case WIZARD: //法师
        if (skill[2].getBaseLevel() > 0) //秘术
        {
          skillWeaponDamage += skill[2].getValue(0);
        }
        if (skill[5].getBaseLevel() > 0) //奥义
        {
          skillManaRegain += skill[5].getValue(0);
        }
        if (skill[9].getBaseLevel() > 0) //预言
        {
          skillSummonModify += skill[9].getValue(0);
        }
        break;

      case ASSASSIN: //刺客
        if (skill[6].getBaseLevel() > 0) //精准之技
        {
          skillWeaponDamage += skill[6].getValue(0);
        }
        if (skill[8].getBaseLevel() > 0) //快速复苏
        {
          skillStrikeDamage += skill[8].getValue(0);
        }
        if (skill[9].getBaseLevel() > 0) //有博而来
        {
          skillStrikeChance += skill[9].getValue(0);
        }
        break;
    }
  }
  
  /**
   * Stores the six stat-driven figures. It must run after updateEquip has filled equipStatus,
   * since every calculate method reads getFullStatus.
   */
  protected void updateStatus() {
    this.statusMaxHealth = this.calculateMaxHealth();
    this.statusMaxMana = this.calculateMaxMana();
    this.statusDamage = this.calculateStatusDamage();
    this.statusDefence = this.calculateStatusDefence();
    this.statusStrikeChance = this.calculateStrikeChance();
    this.statusDodgeChance = this.calculateDodgeChance();
  }
}
