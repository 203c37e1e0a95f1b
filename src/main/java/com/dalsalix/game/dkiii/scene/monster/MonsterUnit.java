/*
 * Builds, tunes and drives the monsters of a battle scene from per-id rows in GameData. The static
 * calculate methods and createMonster build a unit: the seven named boss ids get their own
 * subclasses, and other ids become a BossMonster or a plain MonsterUnit. The chosen id sets the
 * sprite file, body size and rank, and setLevel fills health, damage and defence from the level
 * tables. At run time getAIType picks the table row for AI chances, ranges, delays and drops.
 * onSequenceChanged turns animation frames into hits, projectiles and skill loops, while the
 * SceneManager is told of hits, deaths, drops and removal.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.BladeWave;
import com.dalsalix.game.dkiii.scene.effect.FireBall;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class MonsterUnit extends BattleNpc {

	/**
	 * Ids from 0 to 45 index GameData's per-monster arrays such as monsterFile, monsterType and
	 * monsterFactor. onAttackHit and onSequenceChanged also group them by family.
	 */
	public static final byte SKELETON_1 = 0;

	public static final byte SKELETON_2 = 1;

	public static final byte SKELETON_3 = 2;

	public static final byte CORPSE_1 = 3;

	public static final byte CORPSE_2 = 4;

	public static final byte CORPSE_3 = 5;

	public static final byte MAGIC_1 = 6;

	public static final byte MAGIC_2 = 7;

	public static final byte MAGIC_3 = 8;

	public static final byte BANSHEE_1 = 9;

	public static final byte BANSHEE_2 = 10;

	public static final byte BANSHEE_3 = 11;

	public static final byte DEVIL_1 = 12;

	public static final byte DEVIL_2 = 13;

	public static final byte DEVIL_3 = 14;

	public static final byte ARMOUR_1 = 15;

	public static final byte ARMOUR_2 = 16;

	public static final byte ARMOUR_3 = 17;

	public static final byte WOLF_1 = 18;

	public static final byte WOLF_2 = 19;

	public static final byte WOLF_3 = 20;

	public static final byte MAGIC_B1 = 21;

	public static final byte SKELETON_B1 = 22;

	public static final byte CORPSE_B1 = 23;

	public static final byte SKELETON_B2 = 24;

	public static final byte MAGIC_B2 = 25;

	public static final byte CORPSE_B2 = 26;

	public static final byte BANSHEE_B1 = 27;

	public static final byte WOLF_B1 = 28;

	public static final byte ARMOUR_B1 = 29;

	public static final byte BANSHEE_B2 = 30;

	public static final byte DEVIL_B1 = 31;

	public static final byte WOLF_B2 = 32;

	public static final byte MAGIC_B3 = 33;

	public static final byte ARMOUR_B2 = 34;

	public static final byte BANSHEE_B3 = 35;

	public static final byte DEVIL_B2 = 36;

	public static final byte ARMOUR_B3 = 37;

	public static final byte DEVIL_B3 = 38;

	public static final byte DARK_KNIGHT = 39;

	public static final byte LICH_KING = 40;

	public static final byte SUCCUBI_QUEEN = 41;

	public static final byte ABYSS_LORD = 42;

	public static final byte RUIN_HAND = 43;

	public static final byte HELL_MASTER = 44;

	public static final byte FALLEN_ANGEL = 45;

	/**
	 * Sits beside the plain attack action 3 that fireActionAttack otherwise chooses.
	 */
	public static final int ACTION_SKILL = 4;

	/**
	 * Animation name for the aura that paintShadow draws under bosses and elites.
	 */
	private static final String ELITE_EFFECT = "effect_GH01";

	/**
	 * The level is clamped to 1..180 before it picks row level - 1 of monsterLevelValue. Level 0
	 * therefore reads row 0, and level 200 reads row 179. Column 1 of that row and column 1 of the
	 * id's monsterFactor row go through JMath.percent.
	 */
	public static final int calculateDamage(int id, int level) {
		if (level < 1)
			level = 1;
		if (level > 180)
			level = 180;
		return JMath.percent(GameData.instance.monsterFactor[id][1], 100, GameData.instance.monsterLevelValue[level - 1][1]);
	}

	/**
	 * Same clamp and lookup as calculateDamage, but it reads column 2, the defence column.
	 */
	public static final int calculateDefence(int id, int level) {
		if (level < 1)
			level = 1;
		if (level > 180)
			level = 180;
		return JMath.percent(GameData.instance.monsterFactor[id][2], 100, GameData.instance.monsterLevelValue[level - 1][2]);
	}

	/**
	 * Same level clamp, reading column 0, the health column. The elite tripling is applied later
	 * in getMaxHealth, not here.
	 */
	public static final int calculateMaxHealth(int id, int level) {
		if (level < 1)
			level = 1;
		if (level > 180)
			level = 180;
		return JMath.percent(GameData.instance.monsterFactor[id][0], 100, GameData.instance.monsterLevelValue[level - 1][0]);
	}

	/**
	 * The seven boss ids from DARK_KNIGHT to FALLEN_ANGEL map to dedicated classes. For any other
	 * id, only monsterType 2 gives a BossMonster. Every other type gives a plain MonsterUnit, and
	 * isBoss still reports true for those with a type above 2.
	 */
	public static final MonsterUnit createMonster(SceneManager manager, int id, int level, int x, int y, int z) {
		MonsterUnit mu;
		switch (id) {
		case DARK_KNIGHT:
			mu = new DarkKnightBoss(manager, level, x, y, z);
			break;
		case LICH_KING:
			mu = new LichKingBoss(manager, level, x, y, z);
			break;
		case SUCCUBI_QUEEN:
			mu = new SuccubiQueenBoss(manager, level, x, y, z);
			break;
		case ABYSS_LORD:
			mu = new AbyssLordBoss(manager, level, x, y, z);
			break;
		case RUIN_HAND:
			mu = new RuinHandBoss(manager, level, x, y, z);
			break;
		case HELL_MASTER:
			mu = new HellMasterBoss(manager, level, x, y, z);
			break;
		case FALLEN_ANGEL:
			mu = new FallenAngelBoss(manager, level, x, y, z);
			break;
		default:
			if (GameData.instance.monsterType[id] == 2) {
				mu = new BossMonster(manager, id, level, x, y, z);
			} else {
				mu = new MonsterUnit(manager, id, level, x, y, z);
			}
			break;
		}
		return mu;
	}

	/**
	 * Held as given by setMonsterData and handed back by getMonsterData. This class never reads
	 * it.
	 */
	private int[] data;

	private byte id;

	private boolean elite;

	/**
	 * Counts the strikes left in a looping skill. A family's skill sets it on frame 1, takes one
	 * off at each strike, and jumps back while it stays above zero.
	 */
	private int skillCount;

	/**
	 * Created on the first paint of a boss or elite, then freed and cleared in destroy.
	 */
	private JAnimationView eliteEffect;

	/**
	 * Health as it stood before the latest setCurrentHealth call, or as resetPrevHealth last
	 * captured it.
	 */
	private int prevHealth;

	/**
	 * Marker shown before a skill. It exists only between install and destroy, so ready() does
	 * nothing outside that span.
	 */
	private MonsterReady ready;

	/**
	 * The id field is assigned before setLevel, because setLevel and its calculate calls index the
	 * tables by id. Body width and depth are the table values doubled, so a width of 20 becomes
	 * 40.
	 */
	public MonsterUnit(SceneManager manager, int id, int level, int x, int y, int z) {
		super(manager, GameData.instance.monsterFile[id], x, y, z);
		this.id = (byte) id;
		setXSpeed(4);
		setZSpeed(2);
		setBodySize(GameData.instance.monsterWidth[id] << 1, 64, GameData.instance.monsterDepth[id] << 1);
		setAI(0);
		if (GameData.instance.monsterType[id] >= 2) {
			setSpriteRank((byte) 1);
		} else {
			setSpriteRank((byte) 0);
		}
		setLevel(level);
		setPaintShadow(true);
	}

	@Override
	public int calculateAIDelay() {
		// Draws a delay between the two bounds stored in the monsterAIDelay row for the current AI
		// type. An elite therefore waits by a different row than a normal unit of the same id.
		return JMath.random(GameData.instance.monsterAIDelay[getAIType()][0], GameData.instance.monsterAIDelay[getAIType()][1]);
	}

	/**
	 * Bosses and units that are already elite are left alone. resetHealth runs after the flag is
	 * set, so the refill uses the tripled maximum from getMaxHealth.
	 */
	public void changeToElite() {
		if (!isBoss() && !isElite()) {
			elite = true;
			resetHealth();
		}
	}

	@Override
	public boolean checkHit(SceneSprite target) {
		int theirDodge = target.getDodgeChance();
		int myHit = getHitChance() + (100 - theirDodge);
		return JMath.random(100) < myHit;
	}

	@Override
	public Vector copyUnitTarget() {
		return getManager().copyMonsterTargets();
	}

	public void createBladeWave(int percent) {
		createBladeWave(percent, 0);
	}

	/**
	 * The wave starts at ground level (y 0) at this unit's z, with x jittered by up to 4 either
	 * way. The same delay is set for updating and for showing, so the wave stays idle and hidden
	 * until it starts.
	 */
	public void createBladeWave(int percent, int delay) {
		int x = getX() + JMath.random(-4, 4);
		int y = 0;
		int z = getZ();
		BladeWave bw = new BladeWave(this, x, y, z, 20, getDamage(percent));
		bw.setUpdateDelay(delay);
		bw.setVisibleDelay(delay);
		getManager().addSprite(bw);
	}

	@Override
	public void destroy() {
		// Beyond the base cleanup, it hides and frees the aura animation and drops the skill
		// marker, so a later paint creates nothing stale.
		super.destroy();
		if (eliteEffect != null) {
			eliteEffect.setVisible(false);
			eliteEffect.destroy();
			eliteEffect = null;
		}
		if (ready != null)
			ready = null;
	}

	@Override
	public void fireActionAttack() {
		refreshDirectionToTarget();
		if (isInAttackRange(getTarget()) && isUnitAttackable()) {
			if (isElite() || isBoss()) {
				if (JMath.random(100) < getUseSkillChance()) {
					setAction(ACTION_SKILL);
				} else {
					setAction(3);
				}
			} else {
				setAction(3);
			}
		}
	}

	@Override
	public void fireUnitDead() {
		if (!isDying()) {
			super.fireUnitDead();
			getManager().onMonsterDeath(this);
			getManager().onMonsterDrop(this);
		}
	}

	@Override
	public Vector filterAttackTarget(JRectangle3D rect) {
		return getManager().filterMonsterTargets(rect);
	}

	@Override
	protected BattleUnit filterNearTarget() {
		Vector units = copyUnitTarget();
		BattleUnit target = null;
		if (units.size() > 0) {
			target = (BattleUnit) units.firstElement();
			for (int i = 1; i < units.size(); i++) {
				BattleUnit other = (BattleUnit) units.elementAt(i);
				if (JMath.abs(getX() - target.getX()) > JMath.abs(getX() - other.getX())) {
					target = other;
				}
			}
			return target;
		}
		return target;
	}

	@Override
	protected BattleUnit filterRandomTarget() {
		// Assumes copyUnitTarget returns at least one unit, since the index is drawn from 0 up to
		// the list size.
		Vector units = copyUnitTarget();
		return (BattleUnit) units.elementAt(JMath.random(units.size()));
	}

	public int getAIType() {
		// Bosses use their monsterType, which is 2 or more, as the row. Elites use row 1 and
		// normal units row 0. Every AI and drop getter below reads the table with this row, so
		// changeToElite alone switches a unit to the elite tuning.
		return isBoss() ? GameData.instance.monsterType[id] : (isElite() ? 1 : 0);
	}

	@Override
	public int getAttackChance() {
		return GameData.instance.monsterAIChance[getAIType()][1];
	}

	@Override
	public int getAttackRangeX() {
		return GameData.instance.monsterAISearch[getAIType()][0];
	}

	@Override
	public int getAttackRangeZ() {
		return GameData.instance.monsterAISearch[getAIType()][1];
	}

	@Override
	public int getDamage() {
		return super.getDamage();
	}

	@Override
	public int getDefence() {
		return super.getDefence();
	}

	public int getDropChance() {
		return GameData.instance.monsterDropChance[getAIType()];
	}

	public int getDropCount() {
		return GameData.instance.monsterDropCount[getAIType()];
	}

	public int getExp() {
		// Indexed by the level as stored, without the clamp or the minus one used by the calculate
		// methods.
		return GameData.instance.monsterExpValue[getLevel()];
	}

	public byte getID() {
		return id;
	}

	@Override
	public int getMaxHealth() {
		// The elite tripling is done here, so calculateMaxHealth and setMaxHealth keep the base
		// value. A base of 500 reports 1500 once the unit is elite.
		return isElite() ? (super.getMaxHealth() * 3) : super.getMaxHealth();
	}

	public int[] getMonsterData() {
		return data;
	}

	@Override
	public String getName() {
		return GameData.instance.monsterName[id];
	}

	public int getPrevHealth() {
		return prevHealth;
	}

	public int getReadyX(int offset) {
		// Mirrors a marker offset for units not facing direction 0. An offset of -16 becomes 16
		// when the unit faces the other way.
		return getDirection() != 0 ? -offset : offset;
	}

	@Override
	public int getSearchChance() {
		return GameData.instance.monsterAIChance[getAIType()][0];
	}

	@Override
	public int getSkillRangeX() {
		return GameData.instance.monsterAILarge[getAIType()][0];
	}

	@Override
	public int getSkillRangeZ() {
		return GameData.instance.monsterAILarge[getAIType()][1];
	}

	public int getUseSkillChance() {
		return 100;
	}

	@Override
	public void install() {
		super.install();
		// The skill marker exists only after install, so ready() calls made before it draw
		// nothing.
		ready = new MonsterReady();
	}

	@Override
	public boolean isActionChangeable(int action) {
		// A plain attack may interrupt anything except another action 3. Bosses and elites also
		// refuse it during action 2, so they cannot restart an attack from that state.
		switch (action) {
		case 3:
			if (isBoss() || isElite()) {
				return (getAction() != 2 && getAction() != 3);
			}
			return getAction() != 3;
		default:
			return super.isActionChangeable(action);
		}
	}

	public boolean isBoss() {
		return GameData.instance.monsterType[id] >= 2;
	}

	@Override
	public boolean isControlDebuffable(int id) {
		return !isBoss() && !isElite();
	}

	@Override
	public boolean isDirectionChangeable() {
		return true;
	}

	public boolean isElite() {
		return elite;
	}

	@Override
	public boolean isHitJumpable() {
		return !isBoss() && !isElite();
	}

	@Override
	public boolean isHitSlideable() {
		return !isBoss() && !isElite();
	}

	@Override
	public boolean isUnitHittable() {
		// Bosses refuse this check in every state. Elites pass only in actions 0 to 2, so they
		// cannot be hit during an attack or a skill. Normal units always pass.
		if (isBoss()) {
			return false;
		}
		if (isElite()) {
			switch (getAction()) {
			case 0:
			case 1:
			case 2:
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		// Each hit pushes the target away along the angle to its x. Corpse-family units push twice
		// as far, 8 instead of 4, when the hit lands during their skill.
		switch (id) {
		case CORPSE_1:
		case CORPSE_2:
		case CORPSE_3:
		case CORPSE_B1:
		case CORPSE_B2:
			if (getAction() == ACTION_SKILL) {
				target.fireHitSlide(8, calculateAngle(target.getX()));
			} else {
				target.fireHitSlide(4, calculateAngle(target.getX()));
			}
			break;
		default:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		}
	}

	@Override
	public void onEffectAttackHit(BattleEffect effect, BattleUnit target, int damage, boolean strike) {
		switch (id) {
		default:// slid
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		}
	}

	@Override
	public void onSequenceChanged(int lastSequence, int sequence) {
		// Frame changes drive the attacks, so each hitbox and projectile fires on a set animation
		// frame. The createAttackCollide values are offsets and sizes relative to the unit.
		switch (id) {
		case CORPSE_1:
		case CORPSE_2:
		case CORPSE_3:
		case CORPSE_B1:
		case CORPSE_B2:
			switch (getAction()) {
			case 3:
				if (sequence == 2) {
					fireUnitSlide(8, changeDirectionToAngle());
				} else if (sequence == 3) {
					fireAttackEvent(createAttackCollide(-15, -66, -6, 65, 56, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					// The skill loop works on a count. Frame 1 sets the count to 3, each pass
					// through frame 3 lowers it, and frame 7 returns to frame 2 while it is above
					// zero. This gives three lunges and strikes: the count goes 3, 2, 1, 0.
					ready(-11, -68);
					skillCount = 3;
				} else if (sequence == 2) {
					fireUnitSlide(8, changeDirectionToAngle());
				} else if (sequence == 3) {
					skillCount--;
					fireAttackEvent(createAttackCollide(-15, -66, -6, 65, 56, 12), 0, getDamage(100), 1, 2);
				} else if (sequence == 7) {
					if (skillCount > 0) {
						setSequence(2);
					}
				}
				break;
			}
			break;
		case MAGIC_1:
		case MAGIC_2:
		case MAGIC_3:
		case MAGIC_B1:
		case MAGIC_B2:
		case MAGIC_B3:
			switch (getAction()) {
			case 3:
				if (sequence == 2) {
					// The melee hitbox and a fireball fire on the same frame. The fireball starts
					// 58 pixels ahead (negative when facing direction 2), 25 above the unit and
					// jittered, and flies the way the unit faces.
					fireAttackEvent(createAttackCollide(17, -36, -4, 53, 22, 8), 0, getDamage(100), 1, 2);
					int x = getX();
					int y = getY() - 25;
					int z = getZ();
					x += (getDirection() == 2 ? -58 : 58);
					x += JMath.random(-8, 8);
					z += JMath.random(-4, 4);
					FireBall mb = new FireBall(this, x, y, z, getDamage(100));
					mb.setSpeed(8);
					mb.setDirection(getDirection());
					getManager().addSprite(mb);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					ready(-34, -63);
					skillCount = 3;
				} else if (sequence == 3) {
					skillCount--;
					// Before each of the three casts the unit turns to face a living target, so
					// the fireball follows a target that has moved past it. Frame 5 loops back to
					// frame 2 while casts remain.
					if (getTarget() != null && getTarget().getCurrentHealth() > 0) {
						int x = getTarget().getX();
						if (getX() != x) {
							if (getX() > x) {
								setDirectionNotCheck(2);
							} else {
								setDirectionNotCheck(0);
							}
						}
					}
					fireAttackEvent(createAttackCollide(17, -36, -4, 53, 22, 8), 0, getDamage(100), 1, 2);
					int x = getX();
					int y = getY() - 25;
					int z = getZ();
					x += (getDirection() == 2 ? -58 : 58);
					x += JMath.random(-8, 8);
					z += JMath.random(-4, 4);
					FireBall mb = new FireBall(this, x, y, z, getDamage(100));
					mb.setSpeed(8);
					mb.setDirection(getDirection());
					getManager().addSprite(mb);
				} else if (sequence == 5) {
					if (skillCount > 0) {
						setSequence(2);
					}
				}
				break;
			}
			break;
		case BANSHEE_1:
		case BANSHEE_2:
		case BANSHEE_3:
		case BANSHEE_B1:
		case BANSHEE_B2:
		case BANSHEE_B3:
			switch (getAction()) {
			case 3:
				if (sequence == 4) {
					fireAttackEvent(createAttackCollide(11, -47, -6, 67, 32, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					ready(-16, -42);
					skillCount = 3;
				} else if (sequence == 8) {
					skillCount--;
					// Lightning strikes at the target nearest on x, jittered around its position.
					// Frame 9 replays from frame 4, which gives three strikes in all.
					BattleUnit target = filterNearTarget();
					int x = target.getX() + JMath.random(-8, 8);
					int z = target.getZ() + JMath.random(-4, 4);
					ThunderLightning thl = new ThunderLightning(this, x, 0, z, getDamage(100));
					getManager().addSprite(thl);
				} else if (sequence == 9) {
					if (skillCount > 0) {
						setSequence(4);
					}
				}
				break;
			}
			break;
		case DEVIL_1:
		case DEVIL_2:
		case DEVIL_3:
		case DEVIL_B1:
		case DEVIL_B2:
		case DEVIL_B3:
			switch (getAction()) {
			case 3:
				if (sequence == 2) {
					fireAttackEvent(createAttackCollide(23, -64, -6, 47, 58, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					ready(-4, -70);
				} else if (sequence == 2) {
					// Four steps of 32 pixels in the facing direction each place two blasts, 16
					// before and 16 behind in z, which makes eight blasts. Their delays are 0, 4,
					// 8 and 12, so the rows appear in turn moving outward. These blasts use the
					// plain getDamage().
					int x = getX();
					int y = 0;
					int z = getZ();
					for (int i = 0; i < 4; i++) {
						x += getDirection() == 0 ? 32 : -32;
						int delay = i * 4;
						AngelBlast ab = new AngelBlast(this, x, y, z - 16, getDamage());
						ab.setVisibleDelay(delay);
						ab.setUpdateDelay(delay);
						getManager().addSprite(ab);
						ab = new AngelBlast(this, x, y, z + 16, getDamage());
						ab.setVisibleDelay(delay);
						ab.setUpdateDelay(delay);
						getManager().addSprite(ab);
					}
				}
				break;
			}
			break;
		case ARMOUR_1:
		case ARMOUR_2:
		case ARMOUR_3:
		case ARMOUR_B1:
		case ARMOUR_B2:
		case ARMOUR_B3:
			switch (getAction()) {
			case 3:
				if (sequence == 3) {
					fireAttackEvent(createAttackCollide(-11, -124, -6, 99, 116, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					ready(-10, -86);
				} else if (sequence == 3) {
					// The quake effect, screen vibration and a wide 88 by 48 hitbox land together
					// at 150 percent damage, with z + 1 setting the effect's depth.
					getManager().addSprite(new BattleEffect(getManager(), BattleEffect.BOSS_EARTH_SHAKE, getX(), 0, getZ() + 1));
					DKIII.getCurrent().vibrate(4, 4);
					fireAttackEvent(createAttackCollide(-44, -70, -24, 88, 70, 48), 0, getDamage(150), 1, 4);
				}
				break;
			}
			break;
		case WOLF_1:
		case WOLF_2:
		case WOLF_3:
		case WOLF_B1:
		case WOLF_B2:
			switch (getAction()) {
			case 3:
				if (sequence == 2) {
					// The wolf jumps 40 pixels forward, then slides and strikes, so its hitbox is
					// placed from the new position.
					moveLocation(getDirection() == 0 ? 40 : -40, 0, 0);
					fireUnitSlide(10, changeDirectionToAngle());
					fireAttackEvent(createAttackCollide(-32, -47, -6, 80, 45, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					// Two dashes of 64 pixels. After the first dash, frame 7 turns the wolf around
					// and replays frame 2, so the second dash runs back the other way. resetSlide
					// clears the previous slide before the new one starts.
					ready(5, -16);
					skillCount = 2;
				} else if (sequence == 2) {
					resetSlide();
					skillCount--;
					moveLocation(getDirection() == 0 ? 64 : -64, 0, 0);
					fireUnitSlide(12, changeDirectionToAngle());
					fireAttackEvent(createAttackCollide(-32, -48, -8, 96, 48, 16), 0, getDamage(100), 1, 2);
				} else if (sequence == 7) {
					if (skillCount > 0) {
						setDirection(getDirection() == 0 ? 2 : 0);
						setSequence(2);
					}
				}
				break;
			}
			break;
		default:
			switch (getAction()) {
			case 3:
				// Any id not in the families above uses this generic swing, and its skill sends a
				// full-damage blade wave on frame 4.
				if (sequence == 4) {
					fireAttackEvent(createAttackCollide(2, -46, -6, 62, 41, 12), 0, getDamage(100), 1, 2);
				}
				break;
			case ACTION_SKILL:
				if (sequence == 1) {
					ready(-16, -41);
				} else if (sequence == 4) {
					createBladeWave(100);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onSpriteHit(SceneSprite sprite, int attackType, int damage, boolean strike) {
		// The manager is told after the base class has applied the hit.
		super.onSpriteHit(sprite, attackType, damage, strike);
		getManager().onMonsterHit(this);
	}

	@Override
	public void paintEffect(JGraphics g, JCamera camera) {
		// The skill marker is drawn after the base effects, so it appears on top of them.
		super.paintEffect(g, camera);
		if (ready != null) {
			ready.paint(g, camera);
		}
	}

	@Override
	public void paintShadow(JGraphics g, JCamera c) {
		super.paintShadow(g, c);
		// The aura animation is created lazily on first paint and released in destroy.
		if (isBoss() || isElite()) {
			if (eliteEffect == null) {
				eliteEffect = new JAnimationView(ELITE_EFFECT, 0, 0, 0);
				eliteEffect.install();
				eliteEffect.setVisible(true);
			}
			if (eliteEffect != null) {
				eliteEffect.setLocation(getX(), 0, getZ());
				eliteEffect.update();
				eliteEffect.paint(g, c);
			}
		}
	}

	public void ready(int offsetX, int offsetY) {
		// offsetX is given as if the unit faced direction 0 and is mirrored by getReadyX. Before
		// install or after destroy the call does nothing.
		if (ready != null)
			ready.reset(getReadyX(offsetX), offsetY);
	}

	public void resetPrevHealth() {
		// Makes the previous health equal the current one, so a later comparison sees no drop
		// until the next setCurrentHealth.
		prevHealth = getCurrentHealth();
	}

	@Override
	public void setCurrentHealth(int currentHP) {
		// The old value is captured before the change, so getPrevHealth reports health as it was
		// before the latest set.
		prevHealth = getCurrentHealth();
		super.setCurrentHealth(currentHP);
	}

	@Override
	public void setLevel(int level) {
		super.setLevel(level);
		// The maximum must be set before resetHealth refills to it. refreshPhysicsResist runs after
		// the new defence is in place.
		setMaxHealth(calculateMaxHealth(id, level));
		setDamage(calculateDamage(id, level));
		setDefence(calculateDefence(id, level));
		refreshPhysicsResist();
		resetHealth();
	}

	public void setMonsterData(int[] data) {
		// Stored as the same reference, without a copy.
		this.data = data;
	}

	@Override
	public void setVisible(boolean visible) {
		// Only hiding notifies the manager, so each time the unit is made invisible counts as a
		// removal. Making it visible sends nothing.
		super.setVisible(visible);
		if (!visible) {
			getManager().onMonsterRemoved(this);
		}
	}
}
