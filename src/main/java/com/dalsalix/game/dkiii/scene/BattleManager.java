/*
 * Runs a battle stage as a grid of rooms ("acts"), each with its own stored list of monster
 * entries, drops, gold and scene entities in a SceneData. The factory methods fill that array from
 * GameData, a stage start cell or a saved gate. Each time a stage is built, onStageCreated places
 * the hero and rebuilds the act's sprites from the stored lists. Kills remove entries, so an act
 * with an empty monster list counts as completed. Road arrows move the hero between acts, and
 * gates lead back to town; touch keys and hardware keys both route into searchFunction, skills and
 * popups.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.CreateMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class BattleManager extends SceneManager {
	/**
	 * Column and row offsets indexed by direction: 0 is column +1, 1 is row +1, 2 is column -1, 3
	 * is row -1. (d + 2) % 4 gives the opposite direction, which onStageCreated relies on.
	 */
	private static final byte[][] CHANGE_STEP = new byte[][] { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };
	/**
	 * Screen centres of the seven touch keys: 0 is attack/function, 1-4 are the skill shortcut
	 * slots 0-3, 5 is the health potion and 6 is the map.
	 */
	private static final int[][] KEY_LOC;
	/**
	 * Hit radius for each entry of KEY_LOC, in the same screen units; key 0 is larger than the
	 * others.
	 */
	private static final double[] KEY_SIZE;
	static {
		KEY_LOC = new int[][] { { 712, 395 }, { 750, 284 }, { 662, 292 }, { 600, 355 }, { 593, 431 }, { 457, 431 },
				{ 355, 431 } };
		KEY_SIZE = new double[] { 80, 64, 64, 64, 64, 64, 64 };
	}

	/**
	 * Circular hit test in KEY_LOC order, so the first key whose radius contains the point wins.
	 * For example, a touch at (712, 450) is 55 from key 0's centre, which is within its 80 radius.
	 * On a hit it also marks the key as pressed for the next paint and clears the soft touch
	 * state.
	 */
	private boolean pressKeyAt(float x, float y) {
		for (int i = 0; i < KEY_LOC.length; i++) {
			float ax = Math.abs(KEY_LOC[i][0] - x);
			float ay = Math.abs(KEY_LOC[i][1] - y);
			if (Math.sqrt(ax * ax + ay * ay) <= KEY_SIZE[i]) {
				triggerKeyAction(i);
				keyPressed[i] = true;
				clearSofttouch();
				return true;
			}
		}
		return false;
	}

	/**
	 * Key 0 tries searchFunction first and attacks only when searching is not allowed or found
	 * nothing to use. Keys 1-4 fire the skill in shortcut slots 0-3 only while canHeroAttack
	 * holds.
	 */
	private void triggerKeyAction(int keyID) {
		switch (keyID) {
		case 0:
			if (!canSearchFunction() || !searchFunction())
				fireHeroAttack();
			break;
		case 1:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
			break;
		case 2:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
			break;
		case 3:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
			break;
		case 4:
			if (canHeroAttack())
				getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
			break;
		case 5:
			getHero().useRegainHealth();
			break;
		case 6:
			addPopups(new SceneMapPane(this));
			break;
		}
	}

	/**
	 * Grid size of the stage map: one more than the largest view column and row of any act.
	 */
	private int mapColumn, mapRow;
	/**
	 * actIndex indexes actData, not GameData act ids; getActID converts it.
	 */
	private int stageID, actIndex;
	/**
	 * Shared by reference with copies made by copy() and with gates from openHomeGate, so kills
	 * and drops persist through them.
	 */
	private SceneData[] actData;
	/**
	 * Set in createMonsters when a boss spawns, and cleared in onMonsterRemoved after the win has
	 * been handled.
	 */
	private BossMonster boss;
	/**
	 * Recomputed on every hero move; paintTouchKey shows the exit icon only when this is true and
	 * nextDirection is at least 0.
	 */
	private boolean hasEnter;
	private boolean[] keyPressed = new boolean[7];
	/**
	 * Road arrow views of the current stage, filled by createStageAnimation and emptied in
	 * onStageDisposed.
	 */
	private Vector roads;
	private int nextDirection = -1;
	/**
	 * Direction used to leave the previous act, or -1; onStageCreated uses it to pick the hero's
	 * entry point.
	 */
	private int prevDirection;
	/**
	 * Set only on the copy created after a type 3 quest interlude, and consumed once in onCreate
	 * to open the completion gate.
	 */
	private boolean needHomeGate;

	/**
	 * Leaves all act data empty; instances come from the static factories or copy(), which fill
	 * it.
	 */
	protected BattleManager() {
		roads = new Vector(4);
	}

	private BattleManager copy() {
		return copy(actIndex);
	}

	/**
	 * Builds a fresh manager over the same actData array and boss at the given act index, so
	 * monsters already killed stay gone. prevDirection is -1, so the hero enters at the map centre
	 * or the gate.
	 */
	private BattleManager copy(int actIndex) {
		BattleManager bm = new BattleManager();
		bm.stageID = stageID;
		bm.actIndex = actIndex;
		bm.actData = actData;
		bm.mapColumn = mapColumn;
		bm.mapRow = mapRow;
		bm.boss = boss;
		bm.prevDirection = -1;
		return bm;
	}

	/**
	 * Starts at a specific act id; initDataAtAct derives the stage from it.
	 */
	public static final BattleManager createAtAct(int actID) {
		BattleManager bm = new BattleManager();
		bm.initDataAtAct(actID);
		bm.prevDirection = -1;
		return bm;
	}

	/**
	 * Resumes from the current gate, reusing the act data the gate carries.
	 */
	public static final BattleManager createAtGate() {
		BattleManager bm = new BattleManager();
		bm.initDataAtGate();
		bm.prevDirection = -1;
		return bm;
	}

	/**
	 * Starts a stage at its configured start cell.
	 */
	public static final BattleManager createAtStage(int stageID) {
		BattleManager bm = new BattleManager();
		bm.initDataAtStage(stageID);
		bm.prevDirection = -1;
		return bm;
	}

	/**
	 * Finds the act at (col, row). If it has a boss and the quest is type 2 on this stage with an
	 * interlude id of at least 0, it plays that interlude, then resumes at the act through
	 * copy(index). Otherwise it shows the SceneLoader change popup. If no act matches, only
	 * prevDirection changes.
	 */
	private void onChangeActAtDirection(int dir, final int col, final int row) {
		prevDirection = dir;
		for (int i = 0; i < getActCount(); i++) {
			if (getActData(i).isCurrentAct(col, row)) {
				if (getActData(i).isCurrentAct(col, row)) {
					if (getActData(i).bossCount > 0 && hasQuest() && GameRecord.getQuest().getType() == 2
							&& GameRecord.getQuest().getValue(0) == stageID) {
						short interID = GameRecord.getQuest().getValue(1);
						if (interID >= 0) {
							final int index = i;
							DKIII.setCurrent(new InterludeManager(interID, false) {
								@Override
								public void onCompleted() {
									DKIII.setCurrent(BattleManager.this.copy(index));
								}
							});
						} else {
							addPopups(SceneLoader.createChangeIndex(this, i));
						}
					} else {
						addPopups(SceneLoader.createChangeIndex(this, i));
					}
					break;
				}
			}
		}
	}

	/**
	 * Counts each act whose monster list is empty; while the current act's win flag is set, the
	 * condition holds for every index, so all acts are counted.
	 */
	public int calculateActCompleteCount() {
		int act = 0;
		for (int i = 0; i < actData.length; i++) {
			if (isActCompleted(i) || getCurrentActData().win)
				act++;
		}
		return act;
	}

	@Override
	public int calculateActCompletePercent() {
		return JMath.percent(calculateActCompleteCount(), getActCount(), 100);
	}

	@Override
	public boolean canSearchFunction() {
		// True when a gate exists in any act, or when the current act has no monsters left.
		return getGate() != null || isCurrentActCompleted();
	}

	@Override
	public boolean checkDoor(int flag) {
		// Tests the door bits GameData stores for the current act; createStageAnimation passes
		// SceneRoadArrow.DIR[act] to ask about one arrow's direction.
		return (GameData.instance.actDoorMask[getActID()] & flag) != 0;
	}

	/**
	 * Every stored entry, boss or not, is spawned through this in createMonsters; isBoss() on the
	 * result decides whether it is the boss.
	 */
	public MonsterUnit createBoss(int id, int level, int x, int y, int z) {
		return createMonster(id, level, x, y, z);
	}

	@Override
	public DropItem createDrop(GameItem item, int x, int z) {
		return new DropItem(item, x, z);
	}

	/**
	 * Rebuilds views for drops and gold still stored in the current act, so items left on the
	 * ground reappear when the act is revisited. DropItemView gets false here, and true for fresh
	 * drops in onEntityDestroy.
	 */
	public void createDrops(SceneStage stage) {
		for (int i = 0; i < getCurrentData().dropData.size(); i++) {
			DropItem drop = (DropItem) getCurrentData().dropData.elementAt(i);
			if (drop != null) {
				getSpriteLayer().add(new DropItemView(this, drop, false));
			}
		}
		for (int i = 0; i < getCurrentData().goldData.size(); i++) {
			DropGold gold = (DropGold) getCurrentData().goldData.elementAt(i);
			if (gold != null) {
				getSpriteLayer().add(new DropGoldView(this, gold));
			}
		}
	}

	/**
	 * The random entity roll runs only on an act's first build, guarded by entityCreated. After
	 * that, views are rebuilt from the stored entityData each time.
	 */
	public void createEntities(SceneStage stage) {
		clearEntity();
		if (!getCurrentActData().entityCreated) {
			getCurrentActData().entityCreated = true;
			// 30% chance of a group: one droppable entity with id 0, plus JMath.random(1, 3)
			// non-droppable ones placed 24-48 units around it at random angles.
			if (JMath.random(100) < 30) {
				int cx = JMath.random(64, (getStageWidth() - 64));
				int cz = JMath.random(302, 406);
				getCurrentActData().entityData.addElement(new SceneEntity(0, cx, cz, true));
				int count = JMath.random(1, 3);
				for (int i = 0; i < count; i++) {
					int angle = JMath.random(360);
					int dist = JMath.random(24, 48);
					int tx = cx + ((JMath.cos(angle) * dist) >> 10);
					// The z offset is shifted one bit further than x, so for the same angle and
					// distance the vertical spread is half the horizontal one.
					int tz = cz + ((JMath.sin(angle) * dist) >> 11);
					getCurrentActData().entityData.addElement(new SceneEntity(0, tx, tz, false));
				}
			}
			// A treasure entity (id 1) appears only in type 1 rooms whose hasTreasure roll
			// succeeded; onEntityDestroy clears the flag, so it does not return.
			if (getRoomType() == 1 && getCurrentActData().hasTreasure) {
				int cx = JMath.random(64, (getStageWidth() - 64));
				int cz = JMath.random(302, 406);
				getCurrentActData().entityData.addElement(new SceneEntity(1, cx, cz, true));
			}
		}
		for (int i = 0; i < getCurrentData().entityData.size(); i++) {
			SceneEntity e = (SceneEntity) getCurrentData().entityData.elementAt(i);
			onEntityCreate(new SceneEntityView(this, e));
		}
	}

	@Override
	protected SceneStage createFirstStage() {
		return new SceneStage(this, getCurrentTerrainFile());
	}

	@Override
	public SceneInfo createInfo() {
		return new BattleInfo(this);
	}

	/**
	 * Monsters start with no destination, randomly facing direction 0 or 2.
	 */
	@Override
	public MonsterUnit createMonster(int id, int level, int x, int y, int z) {
		MonsterUnit m = super.createMonster(id, level, x, y, z);
		m.clearDestLocation();
		m.setDirection(JMath.random(2) == 0 ? 0 : 2);
		return m;
	}

	/**
	 * Every stored entry spawns at a random point 100 in from the stage edges. Monsters with AI
	 * type 0 or less get staggered update and visible delays of 4, 8, 12 and so on; the rest get
	 * no delay from this method.
	 */
	public void createMonsters(SceneStage stage) {
		int centerDelay = 4;
		for (int i = 0; i < getCurrentActData().monsterData.size(); i++) {
			int cx = JMath.random(100, (getStageWidth() - 100));
			int cz = JMath.random(300, 400);
			int[] monsterData = (int[]) getCurrentActData().monsterData.elementAt(i);
			// The same int[] is stored as the monster's data and kept in monsterData, so
			// onMonsterDeath can remove it by identity. Index 0 is the id, 1 the level and 2 the
			// elite flag.
			MonsterUnit tm = createBoss(monsterData[0], monsterData[1], cx, 0, cz);
			tm.setMonsterData(monsterData);
			if (monsterData[2] >= 1)
				tm.changeToElite();
			if (tm.isBoss()) {
				boss = (BossMonster) tm;
			}
			CreateMonster ce = new CreateMonster(this, tm);
			if (tm.getAIType() <= 0) {
				ce.setUpdateDelay(centerDelay);
				ce.setVisibleDelay(centerDelay);
				centerDelay += 4;
			}
			getSpriteLayer().add(ce);
		}
	}

	/**
	 * Pets start on the hero's position; setLocationNoCheck is used since the hero is already
	 * placed.
	 */
	public void createPets(SceneStage stage) {
		for (int i = 0; i < getPetCount(); i++) {
			PetUnit pet = getPet(i);
			pet.setLocationNoCheck(getHero().getX(), 0, getHero().getZ());
			addSprite(pet);
		}
	}

	/**
	 * Replaces two stage resources with interactive views. "CJ_men" becomes a SceneDoor.
	 * "door_arrow" becomes a road arrow only outside boss rooms (or when the stage holds more than
	 * one boss) and only if the act's door mask has that arrow's bit; otherwise null is returned
	 * and nothing is added.
	 */
	@Override
	public JAnimationView createStageAnimation(String resID, byte mark, int x, int z, int act, int direct) {
		JAnimationView mv = null;
		if (resID.equals("CJ_men")) {
			checkDoor(1);
			SceneDoor door = new SceneDoor(this, resID, x, z);
			door.setMark(mark);
			door.setAction(act);
			door.setDirection(direct);
			mv = door;
		} else if (resID.equals("door_arrow")) {
			if (getRoomType() != 2 || getBossCount() > 1) {
				SceneRoadArrow arrow = new SceneRoadArrow(this, resID, x, z);
				if (checkDoor(SceneRoadArrow.DIR[act])) {
					arrow.setMark(mark);
					arrow.setAction(act);
					arrow.setDirection(direct);
					roads.addElement(arrow);
					mv = arrow;
				}
			}
		} else {
			mv = super.createStageAnimation(resID, mark, x, z, act, direct);
		}
		return mv;
	}

	/**
	 * Computes the neighbouring cell; if no act sits there, index stays at the current act.
	 * Entering a boss room (type 2) while elites remain anywhere asks for confirmation first. For
	 * example, with two elites left in other rooms, the dialog shows 2, and accepting appends two
	 * elite entries (flag 1) to the boss room's monster list before the move.
	 */
	@Override
	public void fireChangeActAtDirection(int dir) {
		final int nextCol = getCurrentActData().getViewColumn() + CHANGE_STEP[dir][0];
		final int nextRow = getCurrentActData().getViewRow() + CHANGE_STEP[dir][1];
		int index = actIndex;
		for (int i = 0; i < getActCount(); i++) {
			if (actData[i].getViewColumn() == nextCol && actData[i].getViewRow() == nextRow) {
				index = i;
			}
		}
		if (GameData.instance.actRoomType[actData[index].act] == 2 && isEliteToBossRoom()) {
			final int eliteCount = getEliteCount();
			final int fi = index;
			if (eliteCount > 0) {
				JDisplay.getCurrent().addPopups(
						new GameDialog(DKIII.getText("MESSAGE.boss_room_a") + eliteCount
								+ DKIII.getText("MESSAGE.boss_room_b"), (byte) 1) {
							@Override
							protected void acceptNotify() {
								dispose();
								BattleManager.this.actData[fi].eliteCount += eliteCount;
								BattleManager.this.removeAllElite();
								for (int i = 0; i < eliteCount; i++) {
									int[] monsterData = new int[] { BattleManager.this.getMonsterSpawnID(),
											BattleManager.this.getMonsterSpawnLevel(), 1 };
									BattleManager.this.actData[fi].monsterData.addElement(monsterData);
								}
								BattleManager.this.onChangeActAtDirection(dir, nextCol, nextRow);
							}
						});
			} else {
				onChangeActAtDirection(dir, nextCol, nextRow);
			}
		} else {
			onChangeActAtDirection(dir, nextCol, nextRow);
		}
	}

	@Override
	public void fireChangeActAtIndex(int index) {
		// A direct jump has no entry direction, so the hero is placed at the map centre or gate.
		prevDirection = -1;
		addPopups(SceneLoader.createChangeIndex(this, index));
	}

	public int[] filterStageAct(int stageID) {
		return GameData.filterStageAct(stageID);
	}

	@Override
	public int getActCount() {
		return actData.length;
	}

	@Override
	public SceneData getActData(int index) {
		return actData[index];
	}

	@Override
	protected int getActID() {
		return actData[actIndex].act;
	}

	@Override
	public int getActIndex() {
		return actIndex;
	}

	@Override
	public BossMonster getBoss() {
		return boss;
	}

	@Override
	public int getBossCount() {
		int count = 0;
		for (int i = 0; i < actData.length; i++) {
			count += actData[i].bossCount;
		}
		return count;
	}

	/**
	 * Boss level is the difficulty base plus the stage's maximum level (stageLevel[...][1]).
	 */
	@Override
	public byte getBossSpawnID() {
		return GameData.instance.stageBoss[getStageIndex()];
	}

	@Override
	public int getBossSpawnLevel() {
		return DIFF_LEVEL[GameRecord.getCurrentDiff()] + GameData.instance.stageLevel[getStageIndex()][1];
	}

	public SceneData getCurrentActData() {
		return actData[actIndex];
	}

	public SceneData getCurrentData() {
		return getActData(actIndex);
	}

	public String getCurrentTerrainFile() {
		return GameData.instance.stageFile[getCurrentTerrainType()];
	}

	/**
	 * A negative act id is treated as act 0 for the terrain lookup.
	 */
	public int getCurrentTerrainType() {
		int id = getActID();
		return getTerrainType(id < 0 ? 0 : id);
	}

	@Override
	public int getDefaultButtonState() {
		return 1;
	}

	/**
	 * Returns 1 for every index, so each type 1 room gets one elite and nine normal monsters.
	 */
	public int getEliteAppearCount(final int index) {
		return 1;
	}

	@Override
	public int getEliteCount() {
		int count = 0;
		for (int i = 0; i < actData.length; i++) {
			count += actData[i].eliteCount;
		}
		return count;
	}

	@Override
	public int getMapColumn() {
		return mapColumn;
	}

	@Override
	public int getMapRow() {
		return mapRow;
	}

	@Override
	public byte getMonsterSpawnID() {
		// Picks one of four stage monster ids at random; negative table values are clamped to 0.
		return (byte) Math.max(0, GameData.instance.stageMonster[getStageIndex()][JMath.random(4)]);
	}

	@Override
	public int getMonsterSpawnLevel() {
		// Level is the difficulty base plus a random value between the stage's minimum and maximum
		// levels.
		return DIFF_LEVEL[GameRecord.getCurrentDiff()]
				+ JMath.random(GameData.instance.stageLevel[getStageIndex()][0],
						GameData.instance.stageLevel[getStageIndex()][1]);
	}

	public int getRoomType() {
		return GameData.instance.actRoomType[getActID()];
	}

	public int getStageIndex() {
		return stageID;
	}

	@Override
	public String getStageName() {
		return GameData.instance.stageName[getStageIndex()];
	}

	public int getStartColumn() {
		return GameData.instance.stageStartColumn[stageID];
	}

	public int getStartRow() {
		return GameData.instance.stageStartRow[stageID];
	}

	public int getTerrainType(int actID) {
		return GameData.instance.actTerrainType[actID];
	}

	@Override
	public int getTerrainTypeIcon(int actID) {
		return GameData.instance.stageIcon[getTerrainType(actID)];
	}

	/**
	 * Compared against JMath.random(100), so a type 1 room gets treasure when the roll is below
	 * 75.
	 */
	public int getTreasureChance() {
		return 75;
	}

	/**
	 * Returns true here, so every quest check in this class reads GameRecord.getQuest().
	 */
	public boolean hasQuest() {
		return true;
	}

	/**
	 * Generates monster entries for every act of the stage. Type 1 rooms get elites plus normals
	 * totalling 10, and a treasure roll. Type 2 rooms get one boss entry plus 6 normals, and other
	 * rooms get 10 normals. actIndex becomes the act whose id matches actID, and stays 0 if none
	 * does.
	 */
	protected void initDataAtAct(int actID) {
		stageID = GameData.instance.actStageIndex[actID];
		int[] actIDs = GameData.filterStageAct(stageID);
		actData = new SceneData[actIDs.length];
		int mID = 0, normalCount = 10;
		for (int i = 0; i < actData.length; i++) {
			int id = actIDs[i];
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[id] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[id] + 1);
			actData[i] = new SceneData(id);
			if (actID == id) {
				actIndex = i;
			}
			switch (GameData.instance.actRoomType[id]) {
			case 1:
				normalCount = 10;
				actData[i].eliteCount = getEliteAppearCount(i);
				normalCount -= actData[i].eliteCount;
				mID = 0;
				for (; mID < actData[i].eliteCount; mID++) {
					int[] monsterData = new int[] { getMonsterSpawnID(), getMonsterSpawnLevel(), 1 };
					actData[i].monsterData.addElement(monsterData);
				}
				if (JMath.random(100) < getTreasureChance()) {
					actData[i].hasTreasure = true;
				}
				break;
			case 2:
				actData[i].bossCount = 1;
				normalCount = 6;
				int[] monsterData = new int[] { getBossSpawnID(), getBossSpawnLevel(), 0 };
				actData[i].monsterData.addElement(monsterData);
				break;
			default:
				normalCount = 10;
				break;
			}
			for (int x = 0; x < normalCount; x++) {
				int[] monsterData = new int[] { getMonsterSpawnID(), getMonsterSpawnLevel(), 0 };
				actData[i].monsterData.addElement(monsterData);
			}
		}
	}

	/**
	 * Needs a non-null gate; it takes the gate's stage, act index and act data unchanged and only
	 * recomputes the map size.
	 */
	protected void initDataAtGate() {
		SceneGate gate = getGate();
		stageID = gate.stageIndex;
		actIndex = gate.actIndex;
		actData = gate.actData;
		for (int i = 0; i < actData.length; i++) {
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[actData[i].act] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[actData[i].act] + 1);
		}
	}

	/**
	 * Same generation as initDataAtAct, but the starting act is the one at the stage's configured
	 * start column and row.
	 */
	protected void initDataAtStage(int stageID) {
		this.stageID = stageID;
		int[] actIDs = filterStageAct(stageID);
		actData = new SceneData[actIDs.length];
		int sColumn = getStartColumn();
		int sRow = getStartRow();
		int mID = 0, normalCount = 10;
		for (int i = 0; i < actData.length; i++) {
			int id = actIDs[i];
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[id] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[id] + 1);
			actData[i] = new SceneData(id);
			if (sColumn == actData[i].getViewColumn() && sRow == actData[i].getViewRow()) {
				actIndex = i;
			}
			switch (GameData.instance.actRoomType[id]) {
			case 1:
				normalCount = 10;
				actData[i].eliteCount = getEliteAppearCount(i);
				normalCount -= actData[i].eliteCount;
				mID = 0;
				for (; mID < actData[i].eliteCount; mID++) {
					int[] monsterData = new int[] { getMonsterSpawnID(), getMonsterSpawnLevel(), 1 };
					actData[i].monsterData.addElement(monsterData);
				}
				if (JMath.random(100) < getTreasureChance()) {
					actData[i].hasTreasure = true;
				}
				break;
			case 2:
				actData[i].bossCount = 1;
				normalCount = 6;
				int[] monsterData = new int[] { getBossSpawnID(), getBossSpawnLevel(), 0 };
				actData[i].monsterData.addElement(monsterData);
				break;
			default:
				normalCount = 10;
				break;
			}
			for (int x = 0; x < normalCount; x++) {
				int[] monsterData = new int[] { getMonsterSpawnID(), getMonsterSpawnLevel(), 0 };
				actData[i].monsterData.addElement(monsterData);
			}
		}
	}

	@Override
	public boolean isActCompleted(int actIndex) {
		// Entries are removed in onMonsterDeath, so an empty list means every monster of that act
		// was killed.
		return actData[actIndex].monsterData.isEmpty();
	}

	public boolean isCurrentActCompleted() {
		return isActCompleted(actIndex);
	}

	@Override
	public boolean isCurrentRoom(int actIndex) {
		return this.actIndex == actIndex;
	}

	public boolean isEliteToBossRoom() {
		return true;
	}

	public boolean isFullCompleted() {
		return calculateActCompleteCount() >= getActCount();
	}

	@Override
	public boolean isQuestStage() {
		// A quest type of 1 or more whose first value is this stage marks it as a quest stage.
		return hasQuest() && (GameRecord.getQuest().getType() >= 1)
				&& (getStageIndex() == GameRecord.getQuest().getValue(0));
	}

	@Override
	public boolean isSceneCompleted() {
		return isCurrentActCompleted();
	}

	/**
	 * Sets every live monster's health to 0; onMonsterDeath calls this once the stage-wide boss
	 * count reaches 0.
	 */
	public void killAllMonster() {
		Vector mv = getMonsters();
		for (int i = 0; i < mv.size(); i++) {
			((MonsterUnit) mv.elementAt(i)).setCurrentHealth(0);
		}
	}

	/**
	 * A type 2 quest on this stage advances first; the type is then read again for the type 3
	 * check. A type 3 quest with an interlude plays it and resumes on a copy flagged to open the
	 * gate. Without an interlude, or in all other cases, the completion gate opens immediately.
	 */
	public void onBattleWin() {
		if (hasQuest()) {
			if (GameRecord.getQuest().getType() == 2
					&& GameRecord.getQuest().getValue(0) == stageID) {
				GameRecord.getQuest().fireNextIndex();
			}

			if (GameRecord.getQuest().getType() == 3
					&& GameRecord.getQuest().getValue(0) == stageID) {
				short interID = GameRecord.getQuest().getValue(1);
				if (interID >= 0) {
					DKIII.setCurrent(new InterludeManager(interID, true) {
						@Override
						public void onCompleted() {
							BattleManager bm = BattleManager.this.copy();
							bm.needHomeGate = true;
							DKIII.setCurrent(bm);
						}
					});
				} else {
					GameRecord.getQuest().fireNextIndex();
					openCompleteGate();
				}
			} else {
				openCompleteGate();
			}
		} else {
			openCompleteGate();
		}
	}

	/**
	 * Out-of-range indices are ignored; setStage leads to onStageCreated, which places the hero
	 * and rebuilds the act.
	 */
	public void onChangeActAtIndex(int index) {
		if (index >= 0 && index < actData.length) {
			actIndex = index;
			setStage(new SceneStage(this, getCurrentTerrainFile()));
		}
	}

	@Override
	public void onCreate() throws Exception {
		super.onCreate();
		if (getGate() != null) {
			getHero().setLocationNoCheck(getGate().x, 0, getGate().z);
			getHero().clearDestLocation();
			getStage().update();
			closeGate();
		}
		if (needHomeGate) {
			openCompleteGate();
			needHomeGate = false;
		}
		JMusic.check(0);
		JDisplay.getInstance().setMusic(4);
	}

	@Override
	public void onDropAdded(DropItem drop) {
		getCurrentData().dropData.addElement(drop);
	}

	@Override
	public void onDropRemoved(DropItem drop) {
		getCurrentData().dropData.removeElement(drop);
	}

	@Override
	public void onEntityDestroy(SceneEntityView ev) {
		super.onEntityDestroy(ev);
		if (ev.entity.id == 1) {
			getCurrentData().hasTreasure = false;
		}
		getCurrentData().entityData.removeElement(ev.entity);
		if (ev.entity.droppable) {
			DropItem drop = null;
			if (JMath.random(100) < 80) {
				int baseGold = GameData.instance.stageLevel[getStageIndex()][1] * 10
						+ JMath.random(0, GameData.instance.stageLevel[getStageIndex()][1]);
				int gold = baseGold;
				// both bonuses are percentages of the base amount
				if (GamePay.getGoldModify() > 0) {
					gold = gold + JMath.percent(GamePay.getGoldModify(), 100, baseGold);
				}
				if (GameRecord.getStatus().getFindGold() > 0) {
					gold = gold + JMath.percent(GameRecord.getStatus().getFindGold(), 100, baseGold);
				}
				DropGold dc = new DropGold(this, gold, ev.getX(), ev.getZ());
				onGoldAdded(dc);
				addSprite(new DropGoldView(this, dc));
			}
			// Each drop slot rolls its own chance. Id 0 picks a random equipment item filtered by
			// the stage's minimum level and the entity's quality; ids 1 and 2 create props items 1
			// and 0.
			for (int i = 0; i < ev.getDropCount(); i++) {
				if (JMath.random(100) < ev.getDropChance(i)) {
					switch (ev.getDropID(i)) {
					case 0:
						Vector v = EquipItem.filterDropItemAtLevel(
								GameData.instance.stageLevel[getStageIndex()][0], ev.getQ());
						if (v.size() > 0) {
							drop = createDrop(((GameItem) v.elementAt(JMath.random(v.size()))), ev.getX(), ev.getZ());
						}
						break;
					case 1:
						drop = createDrop(new PropsItem(1), ev.getX(), ev.getZ());
						break;
					case 2:
						drop = createDrop(new PropsItem(0), ev.getX(), ev.getZ());
						break;
					}
					if (drop != null) {
						addSprite(new DropItemView(this, drop, true));
						onDropAdded(drop);
					}
				}
			}
		}
	}

	@Override
	protected void onGateOpened(SceneGate gate) {
	}

	@Override
	public void onGoldAdded(DropGold gold) {
		getCurrentData().goldData.addElement(gold);
	}

	@Override
	public void onGoldRemoved(DropGold gold) {
		getCurrentData().goldData.removeElement(gold);
	}

	@Override
	public void onHeroDeath(HeroUnit hero) {
		if (GamePay.isActived((byte) 0)) {
			addPopups(new BattleLostPane(this));
		} else {
			addPopups(new BattleLostPane(this, false));
		}
	}

	@Override
	public boolean onKeyPressed(int keyType) {
		switch (keyType) {
		case 16:
		case 8192:
			if (canSearchFunction() && searchFunction()) {
				JDisplay.getInstance().disableKeyType(keyType);
			}
			break;
		case 1048576:
			addPopups(new SceneMapPane(this));
			break;
		case 32768:
			getHero().useRegainHealth();
			break;
		case 32:
			break;
		default:
			super.onKeyPressed(keyType);
			break;
		}
		return true;
	}

	@Override
	public void onMonsterCreated(MonsterUnit monster) {
		super.onMonsterCreated(monster);
	}

	@Override
	public void onMonsterDeath(MonsterUnit monster) {
		super.onMonsterDeath(monster);
		getCurrentActData().monsterData.removeElement(monster.getMonsterData());
		if (getRoomType() == 1) {
			if (monster.isElite()) {
				getCurrentActData().eliteCount--;
			}
		} else if (getRoomType() == 2) {
			if (monster.isBoss()) {
				getCurrentActData().bossCount--;
			}
			if (getBossCount() <= 0) {
				killAllMonster();
				getCurrentActData().win = true;
			}
		}

	}

	@Override
	public void onMonsterHit(MonsterUnit monster) {
		((BattleInfo) getInfo()).refreshHitMonsters(monster);
	}

	@Override
	public void onMonsterRemoved(MonsterUnit monster) {
		super.onMonsterRemoved(monster);
		if (monster.isBoss()) {
			if (getBossCount() <= 0) {
				onBattleWin();
			}
			boss = null;
		}
	}

	@Override
	public void onSpriteMoved(SceneSprite sprite, int dx, int dz) {
		super.onSpriteMoved(sprite, dx, dz);
		if (sprite instanceof HeroUnit) {
			hasEnter = false;
			nextDirection = -1;
			if (getGate() != null && actIndex == getGate().actIndex && getGate().collideWith(getHero())) {
				hasEnter = true;
			} else if (getRoomType() == 2) {
				if (getBossCount() > 0) {
					for (int i = 0; i < roads.size(); i++) {
						SceneRoadArrow arrow = ((SceneRoadArrow) roads.elementAt(i));
						if (arrow.collidesWith(getHero().getX(), getHero().getZ())) {
							hasEnter = true;
							break;
						}
					}
				}
			} else {
				hasEnter = true;
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow arrow = ((SceneRoadArrow) roads.elementAt(i));
					if (arrow.collidesWith(getHero().getX(), getHero().getZ())) {
						nextDirection = arrow.getAction();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onStageCreated(SceneStage stage) {
		super.onStageCreated(stage);
		int px = (stage.getBackground().getMapWidth()) >> 1;
		int pz = 354;
		if (getGate() != null && getGate().actIndex == actIndex) {
			px = getGate().x;
			pz = getGate().z;
		} else {
			if (prevDirection >= 0 && prevDirection < 4) {
				int dir = (prevDirection + 2) % 4;
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow arrow = ((SceneRoadArrow) roads.elementAt(i));
					if (arrow.getAction() == dir) {
						px = arrow.getPX();
						pz = arrow.getPZ();
						break;
					}
				}
			}
		}
		getHero().setLocationNoCheck(px, 0, pz);
		getHero().clearDestLocation();
		getHero().onActChanged();

		// Sliding is turned off so the camera jumps straight to the hero, then turned back on for
		// normal following.
		stage.getCamera().setSlide(false);
		stage.getCamera().resetView(px, pz);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);

		// clear() runs before the sprites are rebuilt from stored act data; the gate view is added
		// last.
		clear();
		createPets(stage);
		createMonsters(stage);
		createDrops(stage);
		createEntities(stage);

		addSprite(new SceneGateView(this));
	}

	@Override
	public void onStageDisposed(SceneStage stage) {
		super.onStageDisposed(stage);
		roads.removeAllElements();
	}

	@Override
	public boolean onTouchDragged(PointF[] p) {
		for (int i = 0; i < p.length; i++) {
			if (pressKeyAt(p[i].x, p[i].y)) {
				return true;
			}
		}
		return super.onTouchDragged(p);
	}

	@Override
	public boolean onTouchPressed(PointF[] p) {
		for (int i = 0; i < p.length; i++) {
			if (pressKeyAt(p[i].x, p[i].y)) {
				return true;
			}
		}
		return super.onTouchPressed(p);
	}

	public void openCompleteGate() {
		openCompleteGate(this);
	}

	// Open map gate near the boss position, or at the stage centre
	public void openCompleteGate(BattleManager m) {
		int x = m.getStageWidth() >> 1;
		if (boss != null) {
			x = boss.getX();
			if (x != (m.getStageWidth() >> 1)) {
				if (x < (m.getStageWidth() >> 1)) {
					x += 40;
				} else {
					x -= 40;
				}
			}
		}
		openGate(new SceneGate(m.getStageIndex(), m.actIndex, x, 354, true));
		getSpriteLayer().sort();
	}

	// Open map gate at hero position
	public void openHomeGate(boolean temp) {
		int x = getHero().getX();
		int z = getHero().getZ();
		SceneGate gate = new SceneGate(getStageIndex(), actIndex, x, z, temp);
		gate.actData = actData;
		getSpriteLayer().sort();
		openGate(gate);
		getSpriteLayer().sort();
	}

	@Override
	public void paintForeground(JGraphics g) {
		super.paintForeground(g);
	}

	@Override
	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);
		if (hasEnter && nextDirection >= 0) {
			g.drawImage(UIResource.get().keyExit[nextDirection], KEY_LOC[0][0], KEY_LOC[0][1], 3);
		} else {
			g.drawImage(UIResource.get().keyAttack, KEY_LOC[0][0], KEY_LOC[0][1], 3);
		}
		if (keyPressed[0]) {
			UIResource.paintUIImage(g, UIResource.get().keyFunctionb, KEY_LOC[0][0], KEY_LOC[0][1], 3);
			keyPressed[0] = false;
		} else {
			UIResource.paintUIImage(g, UIResource.get().keyFunction, KEY_LOC[0][0], KEY_LOC[0][1], 3);
		}
		for (int i = 1; i < 5; i++) {
			byte slotID = GameRecord.getShortcutIndex(i - 1);
			if (slotID >= 0) {
				boolean enough = GameRecord.getStatus().getCurrentMana() >= GameRecord.getStatus().getSkill(slotID)
						.getUseMana();
				PlayerSkill.paintIconb(g, GameRecord.getStatus().getSkill(slotID).getID(), KEY_LOC[i][0], KEY_LOC[i][1],
						3, enough);
			}
			g.drawImage(UIResource.get().skill_shortcut[i - 1], KEY_LOC[i][0] + 28, KEY_LOC[i][1] + 28, 3);
			if (keyPressed[i]) {
				UIResource.paintUIImage(g, UIResource.get().keySkillb, KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			} else {
				UIResource.paintUIImage(g, UIResource.get().keySkill, KEY_LOC[i][0], KEY_LOC[i][1], 3);
			}
		}
		g.drawImage(UIResource.get().propsHealthb, KEY_LOC[5][0] + 28, KEY_LOC[5][1] + 28, 3);
		UIResource.paintNumber(g, 0, String.valueOf(GameRecord.getPropsCount(0)), KEY_LOC[5][0] + 28, KEY_LOC[5][1]
				+ 28, 3);
		g.drawImage(UIResource.get().propsHealth, KEY_LOC[5][0], KEY_LOC[5][1], 3);
		g.drawImage(UIResource.get().propsMap, KEY_LOC[6][0], KEY_LOC[6][1], 3);
		for (int i = 5; i < 7; i++) {
			if (keyPressed[i]) {
				UIResource.paintUIImage(g, UIResource.get().keyPropsb, KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			} else {
				UIResource.paintUIImage(g, UIResource.get().keyProps, KEY_LOC[i][0], KEY_LOC[i][1], 3);
			}
		}
	}

	/**
	 * Clears the elite count of every act.
	 */
	public void removeAllElite() {
		for (int i = 0; i < actData.length; i++) {
			actData[i].eliteCount = 0;
		}
	}

	/**
	 * Uses the gate or the road arrow the hero stands on.
	 * @return true if an action was triggered, otherwise false
	 */
	@Override
	public boolean searchFunction() {
		if ((getGate() != null && actIndex == getGate().actIndex && getGate().collideWith(getHero()))) {
			if (GameRecord.getQuest().getType() == 4) {
				GameRecord.getQuest().fireNextIndex();
				JDisplay.setCurrent(new StoryManager(1));
			} else {
				JDisplay.setCurrent(TownManager.createFromGate());
				if (getGate().temp) {
					closeGate();
				}
			}
		} else if (getCurrentActData().win) {
			return false;
		} else if (getRoomType() == 2) {
			if (getBossCount() <= 0) {
				return false;
			} else {
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow arrow = ((SceneRoadArrow) roads.elementAt(i));
					if (arrow.collidesWith(getHero().getX(), getHero().getZ())) {
						fireChangeActAtDirection(arrow.getAction());
						return true;
					}
				}
				return false;
			}
		} else {
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow arrow = ((SceneRoadArrow) roads.elementAt(i));
				if (arrow.collidesWith(getHero().getX(), getHero().getZ())) {
					fireChangeActAtDirection(arrow.getAction());
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public void update() {
		super.update();
		if (getRoomType() == 2) {
			if (boss != null && boss.getCurrentHealth() > 0 && JDisplay.FRAME % 8 == 0
					&& getCurrentActData().monsterData.size() < 7) {
				int cx = JMath.random(100, (getStageWidth() - 100));
				int cz = JMath.random(300, 400);
				int[] monsterData = new int[] { getMonsterSpawnID(), getMonsterSpawnLevel(), 0 };
				MonsterUnit tm = createMonster(monsterData[0], monsterData[1], cx, 0, cz);
				tm.setMonsterData(monsterData);
				getCurrentActData().monsterData.addElement(monsterData);
				CreateMonster ce = new CreateMonster(this, tm);
				getSpriteLayer().add(ce);
			}
		}
	}
}
