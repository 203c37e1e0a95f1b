/*
 * Plays the world map, the start of a stage, the home gate and the quest chain, and checks what
 * each leaves on screen and in the record. record builds a started record in slot 0, and play
 * fires the quest forward one step per count, so steps sets how far the quest has come. count
 * tallies the instances of a class in a scene layer. The @After hook closes any gate, so it does
 * not carry into the next test.
 */
package com.dalsalix.game.dkiii.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.SceneDoor;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneRoadArrow;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.PayInfoPane;
import com.dalsalix.game.dkiii.ui.SelectActPane;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerQuest;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The world map, the start of a stage, the gate back to battle and the quest chain, from records
 * whose quest has reached them. Worlds sit at (200,300), (400,200)
 * and (600,300); world 1 holds stages 0..2, world 2 (behind the licence) stages 3 and 4.
 */
public class WorldJobsTest extends GameTest {
	private static void record(int job, int steps) {
		GameRecord.createRecord(0, job);
		GameRecord.startRecord(0);
		play(steps);
	}

	private static void play(int steps) {
		for (int i = 0; i < steps; i++) {
			GameRecord.getQuest().fireNextIndex();
		}
	}

	private static int count(JGroup layer, Class<?> kind) {
		int n = 0;
		for (int i = 0; i < layer.getCount(); i++) {
			n += kind.isInstance(layer.get(i)) ? 1 : 0;
		}
		return n;
	}

	@After
	public void closeGate() {
		SceneManager.closeGate();
	}

	@Test
	public void worldPickedByTouchOpensItsStages() {
		record(0, 1);
		JDisplay.setCurrent(new WorldManager());
		// World 2 after one quest step: nothing opens, neither a child nor a popup.
		tap(600, 300);
		assertEquals(0, window().getChildCount());
		assertTrue(window().getPopupComponent().isEmpty());
		tap(400, 200);
		assertTrue(top() instanceof SelectStagePane);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(0, window().getChildCount());

		// stage 3 open: world 2 asks for the licence, and unpaid it stays closed
		play(6);
		JDisplay.setCurrent(new WorldManager());
		tap(600, 300);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(top() instanceof PayInfoPane);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		// Two ticks pass after the unpaid answer before the pay pane is checked to be gone.
		ticks(2);
		assertFalse(top() instanceof PayInfoPane);
		assertFalse(GamePay.isActived((byte) 0));
		assertEquals(0, window().getChildCount());
	}

	@Test
	public void stageStartsFromActPaneAfterQuestInterlude() {
		record(0, 1);
		JDisplay.setCurrent(new WorldManager());
		tap(400, 200);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(top() instanceof SelectActPane);
		// cards of 242 from x 37: stage 1 is still locked
		tap(400, 240);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(top() instanceof SelectActPane);
		tap(158, 240);
		assertTrue(window() instanceof InterludeManager);
		// (780, 10) is tapped to leave the interlude, after which the current window is a
		// BattleManager.
		tap(780, 10);
		BattleManager bm = (BattleManager) window();
		assertEquals(0, bm.getStageIndex());
		// Starting stage 0 moved the quest to index 2 and gave 10 potions.
		assertEquals(2, GameRecord.getQuest().getIndex());
		assertEquals(10, GameRecord.getPropsCount(0));
		// the start room: doors left and right, so two of its four road arrows, and 10 monsters
		assertEquals(2, count(bm.getGroundLayer(), SceneRoadArrow.class));
		assertEquals(3, count(bm.getSpriteLayer(), SceneDoor.class));
		// After 100 ticks the start room holds its 10 monsters.
		ticks(100);
		assertEquals(10, bm.getMonsterCount());
	}

	@Test
	public void townScrollGateLeadsBackToBattle() {
		record(0, 2);
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		SceneData act = ((BattleManager) window()).getActData(0);
		// Soft-right opens the menu, (480, 40) is the pack tab, (114, 306) is prop 1 and (561,
		// 420) is use, so one of three scrolls is spent.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		tap(480, 40);
		tap(114, 306);
		tap(561, 420);
		assertEquals(2, GameRecord.getPropsCount(1));
		assertTrue(window().getPopupComponent().isEmpty());
		// Centre goes through the gate to town, and centre there leads back to the same act data
		// of stage 0, after which the gate is gone.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof TownManager);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		BattleManager bm = (BattleManager) window();
		assertSame(act, bm.getActData(0));
		assertEquals(0, bm.getStageIndex());
		assertNull(SceneManager.getGate());
	}

	@Test
	public void questWalksThroughAllItsTypesToTheEnd() {
		record(1, 0);
		JDisplay.setCurrent(TownManager.createFromWorld());
		PlayerQuest quest = GameRecord.getQuest();
		Set<Integer> types = new HashSet<Integer>();
		// The loop stops at type 4; the types seen before it must be exactly 0 to 3.
		while (quest.getType() != 4) {
			types.add((int) quest.getType());
			quest.fireNextIndex();
			// A step of type 1 or above names a stage in value 0, and that stage must already be
			// unlocked.
			if (quest.getType() >= 1) {
				assertFalse(quest.isStageLocked(quest.getValue(0)));
			}
			if (quest.getIndex() == 2) {
				assertEquals(10, GameRecord.getPropsCount(0));
				assertEquals(3, GameRecord.getPropsCount(1));
				assertEquals(3, GameRecord.getPropsCount(2));
			} else if (quest.getIndex() == 3) {
				// At index 3, the reward weapon with id 9 is in the pack at quality 1, and the
				// hero file has been saved.
				int weapon = GameRecord.getPack().getIndexAtID(9);
				assertEquals(1, GameRecord.getPack().getItem(weapon).getQuality());
				assertTrue(game.getFileStreamPath(GameRecord.FILE_HERO).exists());
			}
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), types);
		// the last step: through any gate home, the ending plays
		JDisplay.setCurrent(BattleManager.createAtStage(quest.getValue(0)));
		((BattleManager) window()).openHomeGate(false);
		// Passing through the home gate at this last step plays the ending in StoryManager and
		// sets the quest type to -1.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof StoryManager);
		assertEquals(-1, quest.getType());
	}
}
