/*
 * Plays the town through TownManager with a fighter in slot 0: enterTown builds the record and
 * enters as from the world map, walkTo holds direction keys until the hero is near a point, and
 * talk pages a chat to its end. walkTo and enterTown are public and static, and walkTo takes the
 * activity as an argument, so other tests can call them. The tests cover movement by keys and by
 * the touch pad, the exits to the other town stage and to the world, the quest NPC, every NPC's
 * menu and the panes it opens, and the gate between a battle and the town.
 */
package com.dalsalix.game.dkiii.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.ui.ChallengeMainPane;
import com.dalsalix.game.dkiii.ui.ChatDialog;
import com.dalsalix.game.dkiii.ui.GameMenu;
import com.dalsalix.game.dkiii.ui.NpcDialog;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.ui.pane.ShopDepotPane;
import com.dalsalix.game.dkiii.ui.pane.ShopEquipPane;
import com.dalsalix.game.dkiii.ui.pane.ShopExchangePane;
import com.dalsalix.game.dkiii.ui.pane.ShopGamblePane;
import com.dalsalix.game.dkiii.ui.pane.ShopPowerPane;
import com.dalsalix.game.dkiii.ui.pane.ShopPropsPane;
import com.dalsalix.game.dkiii.ui.pane.ShopTreasurePane;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import org.junit.Test;

/**
 * The town: a new fighter's record, entered as from the world map, played with
 * held keys, the touch pad and the function key.
 */
public class TownJobsTest extends GameTest {

	/**
	 * Creates a fighter in slot 0 and enters town 0 by its world-map entry; questSteps quest steps
	 * are already done.
	 */
	public static void enterTown(int questSteps) {
		GameRecord.createRecord(0, 0);
		GameRecord.startRecord(0);
		// Takes questSteps quest steps one at a time before entering; 0 leaves the quest at its
		// start.
		while (questSteps-- > 0) {
			GameRecord.getQuest().fireNextIndex();
		}
		JDisplay.setCurrent(TownManager.createFromWorld());
	}

	/**
	 * Holds a direction key until the hero is within a step of (x, z), first along z, then x.
	 */
	public static void walkTo(DKIII game, int x, int z) {
		HeroUnit hero = ((SceneManager) JDisplay.getCurrent()).getHero();
		// Walks along z first and then along x; within 4 on z and within 5 on x counts as arrived,
		// and each direction is picked once from where the hero starts.
		hold(game, hero.getZ() > z ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN,
				() -> Math.abs(hero.getZ() - z) < 4);
		hold(game, hero.getX() > x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT,
				() -> Math.abs(hero.getX() - x) < 6);
	}

	private static void hold(DKIII game, int code, java.util.function.BooleanSupplier there) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// Stops when the hero is there or after 200 ticks, then releases the key and runs one tick
		// so that the release takes effect.
		for (int i = 0; i < 200 && !there.getAsBoolean(); i++) {
			game.tick();
		}
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		game.tick();
	}

	private HeroUnit hero() {
		return ((SceneManager) window()).getHero();
	}

	private String stage() {
		// The stage's background file tells which town map is shown, such as "BC2" or "GD".
		return ((SceneManager) window()).getStage().getData().backgroundFile;
	}

	/** Talks to the NPC the hero stands by and pages its chat to the end. */
	private void talk() {
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof ChatDialog);
		for (int i = 0; i < 20 && top() instanceof ChatDialog; i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	@Test
	public void heldKeysAndPadMoveTheHeroAndTheFunctionKeyTalks() {
		enterTown(0);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		ticks(10);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		ticks(2);
		// Up held for ten ticks moves the hero only along z: x stays at START_X and z falls by at
		// least 30.
		assertEquals(TownManager.START_X, hero().getX());
		assertTrue(hero().getZ() <= TownManager.START_Y - 30);

		// the pad's right square, held, then released
		touch(MotionEvent.ACTION_DOWN, 220, 340);
		ticks(10);
		touch(MotionEvent.ACTION_UP, 220, 340);
		ticks(1);
		int x = hero().getX();
		assertTrue(x >= TownManager.START_X + 40);
		ticks(5);
		// After the release the hero stops, so five more ticks leave x where it was.
		assertEquals(x, hero().getX());

		// the function key far from anyone does nothing; beside an NPC it talks
		tap(700, 380);
		assertSame(window(), top());
		walkTo(game, 530, 420);
		tap(700, 380);
		assertTrue(top() instanceof NpcDialog);
	}

	@Test
	public void exitsLeadToTheOtherTownBackAndToTheWorld() {
		enterTown(0);
		walkTo(game, 330, 270);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The exit at (330, 270) leads to stage GD, entering at GDIN_X; the exit at (46, 396)
		// leads back to BC2 at GDOUT_X; the exit at (750, 400) leads to the world map.
		assertEquals("GD", stage());
		assertEquals(TownManager.GDIN_X, hero().getX());

		walkTo(game, 46, 396);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("BC2", stage());
		assertEquals(TownManager.GDOUT_X, hero().getX());

		walkTo(game, 750, 400);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof WorldManager);
	}

	@Test
	public void talkingToTheQuestNpcAdvancesTheQuest() {
		enterTown(0);
		assertTrue(GameRecord.getQuest().isStageLocked(0));
		// Walks in two legs, reaching the quest NPC at (630, 300) from (630, 360).
		walkTo(game, 630, 360);
		walkTo(game, 630, 300);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof StoryDialog);
		assertEquals(0, GameRecord.getQuest().getIndex());
		talk();

		assertSame(window(), top());
		// Finishing the chat advances the quest from 0 to 1 and unlocks stage 0.
		assertEquals(1, GameRecord.getQuest().getIndex());
		assertFalse(GameRecord.getQuest().isStageLocked(0));
	}

	@Test
	public void eachNpcOpensItsMenuAndTheMenusEveryShopAndTheChallenge() {
		// One quest step is done first, as talking to the quest NPC in the test above does.
		enterTown(1);
		// the guard only talks
		walkTo(game, 70, 300);
		talk();
		assertSame(window(), top());

		// {x, z} beside each NPC, then the panes its menu opens, in menu order (BREAK last)
		Object[][] npcs = {
				{ 530, 300, ShopDepotPane.class, ShopEquipPane.class, ShopPropsPane.class, ShopTreasurePane.class },
				{ 630, 360, 630, 300, ShopPowerPane.class, ShopExchangePane.class },
				{ 530, 420, ShopGamblePane.class },
				{ 630, 420, ChallengeMainPane.class } };
		for (Object[] npc : npcs) {
			int first = 0;
			// The leading Integers are waypoints taken in pairs; first ends on the first pane
			// class.
			for (; npc[first] instanceof Integer; first += 2) {
				walkTo(game, (Integer) npc[first], (Integer) npc[first + 1]);
			}
			// count is the number of panes plus one for BREAK, the menu's last item.
			int count = npc.length - first + 1;
			for (int i = first; i < npc.length; i++) {
				talk();
				assertTrue(top() instanceof GameMenu);
				// Menu items are MAX_SPACE apart and centred on a 480-high screen; with 5 items
				// and a spacing of s, item 0 sits at (480 - 5s) / 2 and item k sits k times s
				// below it.
				tap(400, (480 - count * GameMenu.MAX_SPACE) / 2 + (i - first) * GameMenu.MAX_SPACE);
				assertEquals(npc[i], top().getClass());
				// The challenge pane is closed with back; the shop panes are closed by a tap on
				// their corner at (768, 32).
				if (top() instanceof ChallengeMainPane) {
					key(KeyEvent.KEYCODE_BACK);
				} else {
					tap(800 - 32, 32);
				}
				assertSame(window(), top());
			}
		}
	}

	@Test
	public void aScrollsGateLeadsHomeAndTheTownGateBackToTheBattle() {
		enterTown(0);
		// Adds one scroll (prop 1), then starts the battle at stage 1.
		GameRecord.changeProps(1, 1);
		JDisplay.setCurrent(BattleManager.createAtStage(1));
		ticks(2);
		// the player menu's pack tab: the scroll (prop 1), then its use button
		key(KeyEvent.KEYCODE_BACK);
		tap(480, 40);
		tap(114, 306);
		tap(560, 420);
		// Using the scroll consumes it and opens the static gate.
		assertEquals(0, GameRecord.getPropsCount(1));
		assertTrue(BattleManager.getGate() != null);

		// Accept at the gate takes the hero to BC2 at GATE_X.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("BC2", stage());
		assertEquals(TownManager.GATE_X, hero().getX());

		// Accept again, at the town gate, returns to the battle at stage 1 and clears the gate.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof BattleManager);
		assertEquals(1, ((BattleManager) window()).getStageIndex());
		assertNull(BattleManager.getGate());
	}
}
