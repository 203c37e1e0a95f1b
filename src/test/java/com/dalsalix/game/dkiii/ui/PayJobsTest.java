/*
 * Drives the pay flows by taps and soft keys, then reads the results back from the record and the
 * pay state. tapWorld2 builds a record whose quest has reached world 2 and taps it. entry taps a
 * PayMenu row, and stagePanes counts open SelectStagePane children to show whether a purchase
 * opened the stages. A purchase goes unpaid unless the test first queues PayInfoPane.PAID. The
 * @After hook queues the unpaid answer again and reloads a blank pay state, so a licence bought
 * here is not seen by later tests in the same process.
 */
package com.dalsalix.game.dkiii.ui;

import static com.dalsalix.game.dkiii.ui.PlayerMenuJobsTest.record;
import static com.dalsalix.game.dkiii.ui.PlayerMenuJobsTest.shown;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.argtfuqian.FuQianInterfaceAgent;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The pay rules: the RMB button's PayMenu, and purchases answered by the billing stand-in, unpaid
 * by default and paid only where a test says so.
 */
public class PayJobsTest extends GameTest {
	/** Puts the process back to unlicensed, for the tests that come after. */
	@After
	public void unpaid() throws Exception {
		// Queues answer 1 rather than PayInfoPane.PAID for the next purchase.
		FuQianInterfaceAgent.answerNext(1);
		// Reloading GamePay from SIZE + 1 zero bytes blanks the in-memory pay state. The paid test
		// also calls this mid-test, so the licence it sees after the restart can only come from
		// what the purchase saved.
		GamePay.load(new DataInputStream(new ByteArrayInputStream(new byte[GamePay.SIZE + 1])));
	}

	/** A record that has unlocked stage 3 of world 2, on the world map; world 2 tapped. */
	private void tapWorld2() {
		// Job 0 at level 30, stages 0 to 3 unlocked and quest index 7: world 2 at (600, 300) then
		// has an open stage and asks for the licence instead of opening.
		record(0, 30);
		for (int s = 0; s <= 3; s++)
			GameRecord.getQuest().unlockStage(s);
		GameRecord.getQuest().setQuestIndex(7);
		JDisplay.setCurrent(new WorldManager());
		tap(600, 300);
	}

	/** Taps PayMenu's button of the mode: entries are modes 1 to 6, 48 px apart from y 96. */
	private void entry(int mode) {
		// Mode 1 is at y 96, so mode 3, for example, is tapped at y 96 + 48 * 2 = 192.
		tap(400, 96 + 48 * (mode - 1));
	}

	/**
	 * Counts SelectStagePane children of the current window: 0 means world 2 stayed closed, 1 that
	 * it opened exactly once.
	 */
	private int stagePanes() {
		int n = 0;
		for (JComponent c : window().getChildren())
			if (c instanceof SelectStagePane)
				n++;
		return n;
	}

	@Test
	public void rmbButtonOpensPayMenuAndAnEntryItsPayPane() throws Exception {
		record(0, 1);
		JDisplay.setCurrent(TownManager.createFromWorld());
		// (660, 40) is the RMB button on the town's top bar.
		tap(660, 40);
		assertTrue(top() instanceof PayMenu);
		entry(GamePay.DOUBLE_EXP);
		assertTrue(top() instanceof PayInfoPane);
		assertEquals(GamePay.LABEL[GamePay.DOUBLE_EXP], shown(top()));
	}

	@Test
	public void unpaidAnswerKeepsWorld2ClosedWithTheFailureText() throws Exception {
		tapWorld2();
		assertEquals("试玩关卡已结束。是否要购买正版激活？", shown(top()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.LABEL[0], shown(top()));
		// The first soft-left accepts the question and shows the licence label; the second buys,
		// and unpaid, GamePay.TEXT[0] follows.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.TEXT[0], shown(top()));
		assertFalse(GamePay.isActived(GamePay.FULL_STAGE));
		assertEquals(0, stagePanes());
		// Closing the failure dialog and tapping world 2 again must bring the same question back,
		// since no licence was stored.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		tap(600, 300);
		assertEquals("asks again", "试玩关卡已结束。是否要购买正版激活？", shown(top()));
	}

	@Test
	public void paidLicenceOpensWorld2OnceIsSavedAndUnpaidReviveIsNotGiven() throws Exception {
		tapWorld2();
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		// Only this purchase is answered as paid; the key before it only moved from the question
		// to the label.
		FuQianInterfaceAgent.answerNext(PayInfoPane.PAID);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.SUCCEED_INFO[0].replace("|r", ""), shown(top()));
		assertEquals("answered twice, opened once", 1, stagePanes());

		// Clears the in-memory licence before the activity is rebuilt, so the assertion below
		// proves it was read back from storage.
		unpaid();
		game = Robolectric.buildActivity(DKIII.class).setup().pause().get();
		assertTrue("loaded from DKIII_Pay", GamePay.isActived(GamePay.FULL_STAGE));

		record(0, 30);
		// Three of prop 0 and the hero's whole health taken, so BattleLostPane comes up within the
		// 20-tick loop.
		GameRecord.changeProps(0, 3);
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		BattleManager bm = (BattleManager) window();
		bm.getHero().damageHealth(bm.getHero().getMaxHealth());
		for (int i = 0; i < 20 && !(top() instanceof BattleLostPane); i++)
			ticks(1);
		assertEquals(DKIII.getText("MESSAGE.lost_dialog").replace("|r", ""), shown(top()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.LABEL[GamePay.HERO_RECOVER], shown(top()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.TEXT[GamePay.HERO_RECOVER], shown(top()));
		// The revive purchase goes unpaid: the lost pane stays, health stays 0, and neither props
		// nor level change.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue("still offered", top() instanceof BattleLostPane);
		assertEquals(0, bm.getHero().getCurrentHealth());
		assertEquals(3, GameRecord.getPropsCount(0));
		assertEquals(30, GameRecord.getLevel());
	}

	@Test
	public void goldPackPaidGivesGoldOnce() throws Exception {
		record(0, 1);
		JDisplay.setCurrent(TownManager.createFromWorld());
		tap(660, 40);
		entry(GamePay.GOLD_PACK);
		FuQianInterfaceAgent.answerNext(PayInfoPane.PAID);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(GamePay.SUCCEED_INFO[GamePay.GOLD_PACK].replace("|r", ""), shown(top()));
		// 1000 is a new record's starting gold and the pack adds 100000, so 101000 shows it was
		// given exactly once.
		assertEquals(1000 + 100000, GameRecord.getGold());
	}
}
