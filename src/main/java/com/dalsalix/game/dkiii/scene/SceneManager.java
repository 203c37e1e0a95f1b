/*
 * Runs one game scene as a window: it owns the current SceneStage, the hero, and lists of pets,
 * monsters and entities, and turns key and touch input into hero actions. Views go into stage
 * layer 0 (ground), 1 (units), 2 (effects) or the stage foreground. onCreate calls
 * setStage(createFirstStage()), which installs the stage and runs onStageCreated, and only then
 * builds the SceneInfo. Each frame updateComponent advances the stage and then the info, and
 * paintComponent draws the stage and then the touch pad. Many public methods return fixed defaults
 * that a subclass can override.
 */
package com.dalsalix.game.dkiii.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class SceneManager extends JWindow {

	/**
	 * The road band runs from y 270 to 438, and getRandomYInRoad picks inside it.
	 */
	public static final int			ROAD_Y			= 270;
	public static final int			ROAD_HEIGHT		= 168;
	public static final int			BUTTON_ENTER	= 4;

	public static final int			BUTTON_ATTACK	= 1;
	public static final int			BUTTON_CHAT		= 2;
	/**
	 * Its right and bottom edges are 800 and 480. A press inside it in onTouchPressed(int, int)
	 * types key 16, which fires a hero attack.
	 */
	static final public Rect		fireButton		= new Rect(736, 416, 800, 480);

	public static final short[]		DIFF_LEVEL		= new short[] {
			0, 60, 120													};

	public final static int			EVA_X			= 32;
	public final static int			EVA_Y			= 240;
	/**
	 * RMB and SYS are centres of round buttons with radius 40, hit-tested in
	 * onTouchPressed(PointF[]) and drawn in paintTouchKey. KEY_BX and KEY_BY centre the direction
	 * pad image.
	 */
	public final static int			RMB_X			= 660;
	public final static int			RMB_Y			= 40;
	public final static int			SYS_X			= 760;
	public final static int			SYS_Y			= 40;
	public final static int			FUNCTION_X			= 700;
	public final static int			FUNCTION_Y			= 380;
	public final static int			KEY_BX			= 140;
	public final static int			KEY_BY			= 340;

	/**
	 * Null until onCreate runs, and replaced only through setStage.
	 */
	private SceneStage				stage;

	private HeroUnit				hero;
	/**
	 * Read by copyMonsterTargets and filterPets. onPetDeath removes an entry, while onPetCreated
	 * adds only the view.
	 */
	private Vector					pets			= new Vector(4);
	private Vector					monsters		= new Vector(10);
	/**
	 * Filled by onEntityCreate and emptied by onEntityDestroy, clearEntity and clear.
	 */
	private Vector					entities		= new Vector(4);
	private boolean					softPressed;

	private SceneInfo				info;

	/**
	 * Static, so one gate is shared by every SceneManager. openGate stores the gate as given.
	 * closeGate disposes it and nulls the field, so getGate returns null afterwards.
	 */
	private static SceneGate		sceneGate;

	public static final void closeGate() {
		if (sceneGate != null) {
			sceneGate.dispose();
			sceneGate = null;
		}
	}

	public static final SceneGate getGate() {
		return sceneGate;
	}

	public static final void openGate(SceneGate gate) {
		sceneGate = gate;
	}

	// Asks the player to rate the game and rewards 3000 gold for it.
	private void eva() {
		// Cancel does nothing. Confirm opens the market page and then adds the gold, marks the
		// rating and saves both the hero and pay records.
		new AlertDialog.Builder(DKIII.getInstance())
				.setTitle("\u6d88\u606f")
				.setMessage(
						"\u4eb2\u7231\u7684\u7528\u6237\uff0c\u60a8\u76845\u661f\u8bc4\u4ef7\u662f\u6211\u4eec\u524d\u8fdb\u6700\u5927\u52a8\u529b\uff0c\u6211\u4eec\u5c06\u8d60\u9001\u60a83000\u91d1\u5e01\u3002\u662f\u5426\u7acb\u523b\u8bc4\u4ef7\uff1f")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DKIII.getInstance().startActivity(
										new Intent("android.intent.action.VIEW",
												Uri.parse("market://details?id=YOUR_APP_ID")));
								GameRecord.changeGold(3000);
								GameRecord.eva();
								GameRecord.saveHero();
								GameRecord.savePay();
							}
						}).setNegativeButton("\u53d6\u6d88", null).create()
				.show();
	}

	public void addEffect(JView effect) {
		getEffectLayer().add(effect);
	}

	public void addForeground(JView spr) {
		getForegroundLayer().add(spr);
	}

	public void addGround(JView spr) {
		getGroundLayer().add(spr);
	}

	public void addSprite(JView spr) {
		getSpriteLayer().add(spr);
	}

	public int calculateActCompletePercent() {
		return 100;
	}

	public boolean canHeroAttack() {
		return true;
	}

	public boolean canHeroMove() {
		return true;
	}

	public boolean canOpenSystemMenu() {
		return true;
	}

	public boolean canSearchFunction() {
		return true;
	}

	public boolean checkDoor(int orientation) {
		return false;
	}

	public boolean checkHasGate() {
		return false;
	}

	/**
	 * Delegates to the stage, so a stage must be set.
	 */
	public int checkMoveable(int x, int y, int w, int h, int relativeX,
			int relativeY) {
		return stage.checkMoveable(x, y, w, h, relativeX, relativeY);
	}

	/**
	 * Pets and the hero are kept.
	 */
	public void clear() {
		monsters.removeAllElements();
		entities.removeAllElements();
	}

	public void clearEntity() {
		entities.removeAllElements();
	}

	/**
	 * Switches off the four direction key types that checkMoveTouch enables, so no direction stays
	 * held after the fingers lift.
	 */
	public void clearSofttouch() {
		softPressed = false;
		JDisplay.getInstance().disableKeyType(1);
		JDisplay.getInstance().disableKeyType(2);
		JDisplay.getInstance().disableKeyType(4);
		JDisplay.getInstance().disableKeyType(8);
	}

	/**
	 * Builds a fresh Vector: monsters in reverse order, then entities in reverse. For example,
	 * monsters [A, B] and entities [E] give [B, A, E].
	 */
	public Vector copyHeroTargets() {
		Vector targets = new Vector(getMonsterCount() + getEntityCount());

		int index = getMonsterCount();
		while (--index >= 0) {
			targets.addElement(getMonster(index));
		}

		index = getEntityCount();
		while (--index >= 0) {
			targets.addElement(getEntity(index));
		}

		return targets;
	}

	/**
	 * The hero comes first, then the pets in list order.
	 */
	public Vector copyMonsterTargets() {
		Vector targets = new Vector();
		targets.addElement(getHero());

		for (int i = 0; i < pets.size(); i++) {
			targets.addElement(pets.elementAt(i));
		}

		return targets;
	}

	public JStageArea createArea(int index, String name, boolean collideable,
			short[] rect) {
		return new JStageArea(index, name, collideable, rect);
	}

	public DropItem createDrop(GameItem item, int x, int z) {
		return null;
	}

	protected SceneStage createFirstStage() {
		return null;
	}

	/**
	 * Places the hero at half the map width, with y 0 and z 354. For example, a map 1600 wide
	 * gives x 800. The stage must already be set, because the width is read from its background.
	 */
	public HeroUnit createHero() {
		return HeroUnit.createHero(this, GameRecord.getJob(),
				getStageWidth() >> 1, 0, 354);
	}

	public SceneInfo createInfo() {
		return new SceneInfo(this);
	}

	public MonsterUnit createMonster(int id, int level, int x, int y,
			int z) {
		return MonsterUnit.createMonster(this, id, level, x, y, z);
	}

	public PetUnit createPet(BattleUnit owner, byte id, int x, int z, int level) {
		return PetUnit.createPet(owner, id, x, z, level);
	}

	public JComponent createRMBMenu() {
		return new PayMenu();
	}

	/**
	 * The sprite is built with y 0, and the id is stored as its mark.
	 */
	public JAnimationView createStageAnimation(String file, byte id, int x,
			int z, int action, int direction) {
		SceneSprite spr = new SceneSprite(this, file, x, 0, z);
		spr.setAction(action);
		spr.setDirection(direction);
		spr.setMark(id);
		return spr;
	}

	public JComponent createSystemMenu() {
		return new PlayerPane();
	}

	public void fireChangeActAtDirection(int orientation) {

	}

	public void fireChangeActAtIndex(int index) {

	}

	public void fireHeroAttack() {
		if (canHeroAttack()) {
			hero.fireActionAttack();
		}
	}

	/**
	 * Every monster and entity must be a SceneSprite for the cast. Walking the copy backwards
	 * undoes its reversal. For example, the copy [B, A, E] yields E, A, B, each kept only if its
	 * body collides with the action box.
	 */
	public Vector filterHeroTargets(JRectangle3D action) {
		Vector dest = copyHeroTargets();
		Vector sprites = new Vector(dest.size());
		int index = dest.size();
		while (--index >= 0) {
			SceneSprite spr = (SceneSprite) dest.elementAt(index);
			if (spr.collideBody(action)) {
				sprites.addElement(spr);
			}
		}

		return sprites;
	}

	/**
	 * The walk is from the end, so hits come back as pets from last to first, then the hero.
	 */
	public Vector filterMonsterTargets(JRectangle3D action) {
		Vector dest = copyMonsterTargets();
		Vector sprites = new Vector();
		int index = dest.size();
		while (--index >= 0) {
			SceneSprite spr = (SceneSprite) dest.elementAt(index);
			if (spr.collideBody(action)) {
				sprites.addElement(spr);
			}
		}

		return sprites;
	}

	/**
	 * Matching pets are returned in reverse list order.
	 */
	public Vector filterPets(byte id) {
		Vector result = new Vector(4);
		Vector pets = getPets();
		int index = pets.size();
		while (--index >= 0) {
			PetUnit pet = (PetUnit) pets.elementAt(index);
			if (pet.getID() == id) {
				result.addElement(pet);
			}
		}
		return result;
	}

	public int getActCount() {
		return 0;
	}

	public SceneData getActData(int index) {
		return null;
	}

	protected int getActID() {
		return 0;
	}

	public int getActIndex() {
		return 0;
	}

	protected int getActType() {
		return 0;
	}

	public BossMonster getBoss() {
		return null;
	}

	public int getBossCount() {
		return 0;
	}

	public byte getBossSpawnID() {
		return -1;
	}

	public int getBossSpawnLevel() {
		return 0;
	}

	public int getDefaultButtonState() {
		return 0;
	}

	/**
	 * Each layer getter returns null when no stage is set.
	 */
	public JGroup getEffectLayer() {
		return stage == null ? null : stage.getLayer(2);
	}

	public int getEliteCount() {
		return 0;
	}

	public SceneEntityView getEntity(int index) {
		return (SceneEntityView) entities.elementAt(index);
	}

	public int getEntityCount() {
		return entities.size();
	}

	public Vector getEntities() {
		return entities;
	}

	public JGroup getForegroundLayer() {
		return stage == null ? null : stage.getForeground();
	}

	public JGroup getGroundLayer() {
		return stage == null ? null : stage.getLayer(0);
	}

	public HeroUnit getHero() {
		return hero;
	}

	public SceneInfo getInfo() {
		return info;
	}

	public int getMapColumn() {
		return 0;
	}

	public int getMapRow() {
		return 0;
	}

	public MonsterUnit getMonster(int index) {
		return (MonsterUnit) monsters.elementAt(index);
	}

	public int getMonsterCount() {
		return monsters.size();
	}

	public byte getMonsterSpawnID() {
		return -1;
	}

	public int getMonsterSpawnLevel() {
		return 0;
	}

	public Vector getMonsters() {
		return monsters;
	}

	public PetUnit getPet(int index) {
		return (PetUnit) pets.elementAt(index);
	}

	public int getPetCount() {
		return pets.size();
	}

	public Vector getPets() {
		return pets;
	}

	/**
	 * Spans the whole map, not just the road band.
	 */
	public JPoint getRandomLocation() {
		return new JPoint(JMath.random(getStageWidth()),
				JMath.random(getStageHeight()));
	}

	/**
	 * Keeps margin clear at both horizontal ends of the map. For example, width 1600 and margin 50
	 * give a range of 50 to 1550.
	 */
	public int getRandomXInRoad(int margin) {
		return JMath.random(margin, getStageWidth() - margin);
	}

	/**
	 * For example, margin 20 gives a range of 290 to 418 inside the road band.
	 */
	public int getRandomYInRoad(int margin) {
		return JMath.random(margin + ROAD_Y, ROAD_Y + ROAD_HEIGHT - margin);
	}

	public JGroup getSpriteLayer() {
		return stage == null ? null : stage.getLayer(1);
	}

	public SceneStage getStage() {
		return stage;
	}

	public String getStageFileAtAI(int ai) {
		return "";
	}

	public int getStageHeight() {
		return stage.getBackground().getMapHeight();
	}

	public String getStageName() {
		return "";
	}

	public int getStageWidth() {
		return stage.getBackground().getMapWidth();
	}

	public int getTerrainTypeIcon(int actID) {
		return 0;
	}

	public boolean isActCompleted(int actIndex) {
		return true;
	}

	public boolean isCurrentRoom(int actIndex) {
		return true;
	}

	public boolean isQuestStage() {
		return false;
	}

	public boolean isSceneCompleted() {
		return true;
	}

	public boolean isShowInfo() {
		return true;
	}

	/**
	 * setStage runs onStageCreated, which creates the hero, so the hero exists before createInfo
	 * runs.
	 */
	@Override
	public void onCreate() throws Exception {
		setStage(createFirstStage());
		info = createInfo();
	}

	@Override
	public void onDispose() throws Exception {
		super.onDispose();

	}

	public void onDropAdded(DropItem item) {
	}

	public void onDropRemoved(DropItem item) {
	}

	/**
	 * The entity goes into the sprite layer as well as the list. onEntityDestroy removes it only
	 * from the list.
	 */
	public void onEntityCreate(SceneEntityView entity) {
		addSprite(entity);
		entities.addElement(entity);
	}

	public void onEntityDestroy(SceneEntityView entity) {
		entities.removeElement(entity);
	}

	protected void onGateOpened(SceneGate gate) {

	}

	public void onGoldAdded(DropGold gold) {
	}

	public void onGoldRemoved(DropGold gold) {
	}

	public void onHeroDeath(HeroUnit hero) {
	}

	/**
	 * Refills health and mana before attaching effect 29 to the hero.
	 */
	public void onHeroLevelup(HeroUnit hero) {
		hero.resetHealth();
		hero.resetMana();
		hero.putEffect(new BattleEffect(this, (byte) 29, 0, 0, 0));
	}

	public void onHeroRevive(HeroUnit hero) {
	}

	/**
	 * Key 64 opens the system menu; a tap in the top-right corner also reaches it through
	 * onTouchPressed(int, int). The other four codes fire the skills in shortcut slots 3, 2, 0 and
	 * 1. Every key returns true.
	 */
	@Override
	public boolean onKeyPressed(int key) {
		switch (key) {
		case 64:
			if (canOpenSystemMenu()) {
				addPopups(createSystemMenu());
			}
			break;
		case 2048:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
			}
			break;
		case 131072:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
			}
			break;
		case 262144:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
			}
			break;
		case 524288:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
			}
			break;
		}

		return true;
	}

	/**
	 * Each move has two codes. The pad's DIR values 1, 2, 4 and 8 map to moves 3, 1, 2 and 0, and
	 * keys 16 or 8192 attack.
	 */
	@Override
	public boolean onKeyTyped(int key) {
		switch (key) {
		case 1:
		case 1024:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 3);
			}
			break;
		case 2:
		case 65536:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 1);
			}
			break;
		case 4:
		case 4096:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 2);
			}
			break;
		case 8:
		case 16384:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 0);
			}
			break;
		case 16:
		case 8192:
			fireHeroAttack();
			break;
		}

		return true;
	}

	public void onMonsterCreated(MonsterUnit monster) {
		addSprite(monster);
		monsters.addElement(monster);
	}

	public void onMonsterDeath(MonsterUnit monster) {
		monsters.removeElement(monster);
	}

	/**
	 * Gold drops on a 25 in 100 roll. The base is random between level*9 and level*10, so level 10
	 * gives 90 to 100. Both the pay and find-gold bonuses are computed from base, not from the
	 * running total, so they do not compound.
	 */
	public void onMonsterDrop(MonsterUnit monster) {
		if (JMath.random(100) < 25) {
			int base = JMath.random(monster.getLevel() * 9,
					monster.getLevel() * 10);
			int gold = base;
			if (GamePay.getGoldModify() > 0) {
				gold += JMath.percent(GamePay.getGoldModify(), 100, base);
			}

			if (GameRecord.getStatus().getFindGold() > 0) {
				gold += JMath.percent(GameRecord.getStatus().getFindGold(),
						100, base);
			}

			DropGold g = new DropGold(this, gold, monster.getX(),
					monster.getZ());
			onGoldAdded(g);
			addSprite(new DropGoldView(this, g));
		}

		// The unique item is tried once, without a chance roll. The default createDrop returns
		// null, so nothing spawns unless it is overridden.
		Vector list = EquipItem.filterUniqueItemAtLevel(monster.getLevel(),
				monster.getAIType());
		if (list.size() > 0) {
			DropItem item = createDrop(
					(GameItem) list.elementAt(JMath.random(list.size())),
					monster.getX(), monster.getZ());
			if (item != null) {
				addSprite(new DropItemView(this, item, true));
				onDropAdded(item);
			}
		}

		// Each drop slot rolls on its own against getDropChance.
		for (int d = 0; d < monster.getDropCount(); d++) {
			if (JMath.random(100) < monster.getDropChance()) {
				list = EquipItem.filterDropItemAtLevel(monster.getLevel(),
						monster.getAIType());
				if (list.size() > 0) {
					DropItem item = createDrop((GameItem) list.elementAt(JMath
							.random(list.size())), monster.getX(),
							monster.getZ());
					if (item != null) {
						addSprite(new DropItemView(this, item, true));
						onDropAdded(item);
					}
				}
			}
		}

		// Experience is always granted, scaled by 100 plus the pay modifier.
		int exp = JMath.percent(GamePay.getExpModify() + 100, 100, monster
				.getExp());
		getHero().changeExp(exp);
	}

	public void onMonsterHit(MonsterUnit monster) {

	}

	public void onMonsterRemoved(MonsterUnit monster) {

	}

	public void onMonsterRevive(MonsterUnit monster) {

	}

	public void onNpcActived(TownNpc npc) {

	}

	public void onNpcDeactived(TownNpc npc) {

	}

	public void onNpcFunction(TownNpc npc) {

	}

	public void onPetCreated(PetUnit pet) {
		addSprite(pet);
	}

	public void onPetDeath(PetUnit pet) {
		pets.removeElement(pet);
	}

	public void onSpriteMoved(SceneSprite sprite, int dx, int dz) {
		// dx is ignored. The sprite layer is re-sorted only when dz is non-zero.
		if (dz != 0) {
			getSpriteLayer().sort();
		}
	}

	/**
	 * The hero is created once and kept across stages. Each new stage re-adds it to its own sprite
	 * layer and points its camera at it. update runs before slide is enabled.
	 */
	public void onStageCreated(SceneStage stage) {
		if (hero == null) {
			hero = createHero();
		}
		getSpriteLayer().add(hero);

		stage.getCamera().setTarget(hero);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);
	}

	public void onStageDisposed(SceneStage stage) {

	}

	@Override
	public void onStart() {
	}

	@Override
	public boolean onTouchDragged(PointF[] points) {
		checkMoveTouch(points);
		return true;
	}

	/**
	 * A 40x40 square in the screen's top-right corner acts as key 64. Otherwise the fire button
	 * types key 16.
	 */
	public boolean onTouchPressed(int x, int y) {
		Rect hit = new Rect(JDisplay.getWidth() - 40, 0, JDisplay.getWidth(),
				40);
		if (hit.contains(x, y)) {
			onKeyPressed(64);
		} else if (fireButton.contains(x, y)) {
			onKeyTyped(16);
		}

		return true;
	}

	/**
	 * The first point that falls in a round button opens its menu and returns at once, skipping
	 * the move check. For example, the point (740, 60) is about 28.3 from SYS (760, 40), so it
	 * opens the system menu.
	 */
	@Override
	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			float a = (SYS_X - points[i].x);
			float b = (SYS_Y - points[i].y);

			if (Math.sqrt(a * a + b * b) <= 40) {
				JDisplay.getCurrent().addPopups(createSystemMenu());
				return true;
			}

			a = (RMB_X - points[i].x);
			b = (RMB_Y - points[i].y);
			if (Math.sqrt(a * a + b * b) <= 40) {
				JDisplay.getCurrent().addPopups(createRMBMenu());
				return true;
			}

		}
		checkMoveTouch(points);
		return true;
	}

	@Override
	public boolean onTouchReleased(PointF[] points) {
		clearSofttouch();
		return true;
	}

	/**
	 * The touch pad is drawn only while there are no popups and no child components.
	 */
	@Override
	public void paintComponent(JGraphics g) {
		if (stage != null) {
			stage.paint(g);
		}

		if (getPopupComponent().getChildCount() <= 0
				&& getChildCount() <= 0) {
			paintTouchKey(g);
		}

	}

	@Override
	public void paintForeground(JGraphics g) {
		if (hero != null) {
			hero.paintSPForeground(g, stage.getCamera());
		}

		if (info != null && isShowInfo()) {
			info.paint(g);
		}

		getPopupComponent().getChildCount();
	}

	public void paintGround(JGraphics graphics, JCamera camera) {

	}

	// Touch areas of the direction pad: up, down, left, right.
	static final private Rect[] KEY					= new Rect[] {
			new Rect(92, 212, 188, 308), new Rect(92, 372, 188, 468),
			new Rect(12, 292, 108, 388), new Rect(172, 292, 268, 388)};

	static final private int[] DIR					= new int[] {
			1, 2, 4, 8};

	/**
	 * All four directions are cleared and then rebuilt from the current points, so lifted fingers
	 * drop out. Several fingers can hold several directions. The up and left rectangles overlap at
	 * x 92 to 108 and y 292 to 308, so a point there enables both.
	 */
	private void checkMoveTouch(PointF[] points) {

		JDisplay.getInstance().disableKeyType(1);
		JDisplay.getInstance().disableKeyType(2);
		JDisplay.getInstance().disableKeyType(4);
		JDisplay.getInstance().disableKeyType(8);

		for (int j = 0; j < points.length; j++) {
			int x = (int) points[j].x;
			int y = (int) points[j].y;

			for (int i = 0; i < KEY.length; i++) {
				if (KEY[i].contains(x, y)) {
					JDisplay.getInstance().enableKeyType(DIR[i]);
				}
			}
		}
	}

	/**
	 * The pad shifts 8 pixels toward the held direction; up wins over down and left wins over
	 * right, through the else-if. Each arrow is drawn 64 pixels from the shifted centre.
	 */
	public void paintTouchKey(JGraphics g) {
		int x = KEY_BX, y = KEY_BY;
		if (JDisplay.getInstance().checkKeyTyped(1)) {
			y = KEY_BY - 8;
		} else if (JDisplay.getInstance().checkKeyTyped(2)) {
			y = KEY_BY + 8;
		}
		if (JDisplay.getInstance().checkKeyTyped(4)) {
			x = KEY_BX - 8;
		} else if (JDisplay.getInstance().checkKeyTyped(8)) {
			x = KEY_BX + 8;
		}
		UIResource.paintUIImage(g, UIResource.get().keyBackground, x, y, 3);

		if (JDisplay.getInstance().checkKeyTyped(1)) {
			g.drawImage(UIResource.get().keyArrow[0], x, y - 64, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(2)) {
			g.drawImage(UIResource.get().keyArrow[1], x, y + 64, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(4)) {
			g.drawImage(UIResource.get().keyArrow[2], x - 64, y, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(8)) {
			g.drawImage(UIResource.get().keyArrow[3], x + 64, y, 3);
		}

		g.drawImage(UIResource.get().keySystemb, SYS_X, SYS_Y, 3);
		UIResource.paintUIImage(g, UIResource.get().keySystem, SYS_X, SYS_Y,
				3);

		g.drawImage(UIResource.get().keyRMB, RMB_X, RMB_Y, 3);
		UIResource.paintUIImage(g, UIResource.get().keySystem, RMB_X, RMB_Y,
				3);
	}

	public void removeEffect(JView spr) {
		getEffectLayer().remove(spr);
	}

	public void removeForeground(JView eff) {
		getForegroundLayer().remove(eff);
	}

	public void removeGround(JView spr) {
		getGroundLayer().remove(spr);
	}

	public void removeSprite(JView spr) {
		getSpriteLayer().remove(spr);
	}

	public boolean searchFunction() {
		return false;
	}

	/**
	 * The old stage's background is destroyed first, then the stage itself, then onStageDisposed
	 * runs. The new stage is placed at the origin and installed before it is stored and
	 * onStageCreated is called.
	 */
	public void setStage(SceneStage stage) {
		if (this.stage != null) {
			this.stage.getBackground().destroy();
			this.stage.destroy();
			onStageDisposed(this.stage);
			this.stage = null;
			System.gc();
		}

		if (stage != null) {
			stage.setLocation(0, 0, 0);
			stage.install();
		}

		this.stage = stage;
		onStageCreated(stage);
	}

	@Override
	protected void updateComponent() {
		// The stage is updated before the info.
		if (stage != null) {
			stage.update();
		}

		if (info != null) {
			info.update();
		}
	}

}
