/*
 * Plays the town's NPC shops by touch and checks gold, pack, props and depot after each action.
 * open walks to an NPC through TownJobsTest, clicks through its chat and taps an entry of the
 * centred menu. shop and pack turn a cell index into screen coordinates, and button presses the
 * action button and dismisses any dialog that answers. Each test enters town or creates its own
 * record first, because the current record is read through GameRecord's static methods. Item ids
 * and prices are read before buying, because a purchase may move or empty the selected item.
 */
package com.dalsalix.game.dkiii.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.TownJobsTest;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.pane.ShopBasePane;
import com.dalsalix.game.dkiii.ui.pane.ShopEquipPane;
import com.dalsalix.game.dkiii.ui.pane.ShopExchangePane;
import com.dalsalix.game.dkiii.ui.pane.ShopTreasurePane;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemAffect;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The town's shops, depot and challenge, opened through their NPCs and played by touch.
 * ShopBasePane draws its content 16, 48 from the screen's corner: a shop cell i sits at shop(i),
 * a pack cell at pack(i), the props row at y 300, the action button at BUTTON.
 */
public class ShopJobsTest extends GameTest {
	/**
	 * The action button in screen coordinates: the pane's (607, 370) shifted by the content corner
	 * (16, 48).
	 */
	private static final int BUTTON_X = 16 + 607, BUTTON_Y = 48 + 370;
	/** ShopPowerPane's power button. */
	private static final int POWER_X = 16 + 530, POWER_Y = 48 + 362;

	/** Talks to the NPC beside (x, z) and picks entry of its count-entry menu. */
	private ShopBasePane open(int x, int z, int entry, int count) {
		TownJobsTest.walkTo(game, x, z);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Confirms chat lines until the menu replaces ChatDialog, capped at 20 keys so a chat that
		// never ends fails the test instead of looping.
		for (int i = 0; i < 20 && top() instanceof ChatDialog; i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		// The menu is centred on a 480 px high screen with entries MAX_SPACE apart: entry e of n
		// sits at y (480 - n * MAX_SPACE) / 2 + e * MAX_SPACE.
		tap(400, (480 - count * GameMenu.MAX_SPACE) / 2 + entry * GameMenu.MAX_SPACE);
		// Null when the NPC opened something other than a ShopBasePane, such as the challenge
		// pane.
		return top() instanceof ShopBasePane ? (ShopBasePane) top() : null;
	}

	private void shop(int i) {
		// Eight cells per row, 48 px apart: cell 9 is row 1, column 1, tapped at (106, 138).
		tap(16 + 42 + i % 8 * 48, 48 + 42 + i / 8 * 48);
	}

	private void pack(int i) {
		// The same grid 316 px lower than the shop's: pack cell 0 is tapped at (58, 364).
		tap(16 + 42 + i % 8 * 48, 48 + 316 + i / 8 * 48);
	}

	/** Presses the action button; returns whether a dialog answered, and closes it. */
	private boolean button() {
		tap(BUTTON_X, BUTTON_Y);
		boolean dialog = top() instanceof GameDialog;
		if (dialog) {
			// (400, 240) dismisses the dialog so the next tap reaches the shop again.
			tap(400, 240);
		}
		return dialog;
	}

	private static EquipItem unique(int u) {
		// Builds the base equip that unique u is made from, then turns it into that unique.
		EquipItem item = new EquipItem(GameData.instance.uniqueItemIndex[u]);
		item.changeToUnique(u);
		return item;
	}

	@Test
	public void equipShopBuysAndSellsAndRefusesWithoutGoldOrRoom() {
		TownJobsTest.enterTown(1);
		ShopBasePane shop = open(530, 300, 1, 5);
		ItemPack pack = GameRecord.getPack();
		shop(0);
		GameItem item = shop.getSelectItem();
		int price = item.getBuyPrice();
		assertTrue(button());
		// A record that has just entered town starts with 1000 gold.
		assertEquals(1000 - price, GameRecord.getGold());
		assertEquals(item.getID(), pack.getItem(0).getID());

		pack(0);
		int sell = pack.getItem(0).getSellPrice();
		assertTrue(button());
		assertEquals(1000 - price + sell, GameRecord.getGold());
		assertTrue(pack.getItem(0).isEmpty());

		// no gold: refused with its dialog
		GameRecord.changeGold(-GameRecord.getGold());
		shop(0);
		assertTrue(button());
		assertEquals(0, GameRecord.getGold());
		// getIndexAtID gives -1 when no pack cell holds the id.
		assertEquals(-1, pack.getIndexAtID(item.getID()));

		// gold but a full pack: refused, nothing paid
		GameRecord.changeGold(1000);
		// addItem returns a negative index once no cell is free, so this loop fills every
		// remaining cell.
		while (pack.addItem(new EquipItem(1)) >= 0) {
		}
		// The earlier shop selection is still set, so the button tries the same purchase.
		assertTrue(button());
		assertEquals(1000, GameRecord.getGold());
		assertEquals(-1, pack.getIndexAtID(item.getID()));
	}

	@Test
	public void propsShopSellsPropsUpToTheirLimit() {
		TownJobsTest.enterTown(1);
		open(530, 300, 2, 5);
		shop(0);
		assertTrue(button());
		assertEquals(1, GameRecord.getPropsCount(0));
		// A potion costs 100 of the 1000 starting gold.
		assertEquals(900, GameRecord.getGold());

		// ten potions at most
		GameRecord.changeProps(0, 9);
		// With 10 potions the purchase is refused, so both count and gold stay put.
		assertTrue(button());
		assertEquals(10, GameRecord.getPropsCount(0));
		assertEquals(900, GameRecord.getGold());

		// a feather costs more than the purse
		shop(2);
		assertTrue(button());
		assertEquals(0, GameRecord.getPropsCount(2));
		assertEquals(900, GameRecord.getGold());

		// a potion sold back from the props row
		tap(16 + 42, 48 + 252);
		assertTrue(button());
		assertEquals(9, GameRecord.getPropsCount(0));
		// The sale adds one potion's sell price: 900 becomes 910.
		assertEquals(910, GameRecord.getGold());
	}

	/** The texts the shop's paintPrice draws for its selection. */
	private static List<String> price(ShopBasePane shop) {
		List<String> texts = new ArrayList<>();
		// paintPrice draws into a JGraphics on a 1 by 1 bitmap whose drawString only records its
		// strings, so the list holds exactly the texts painted.
		shop.paintPrice(new JGraphics(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawString(String str, int x, int y, int anchor, Paint paint) {
				texts.add(str);
			}
		}, 0, 0);
		return texts;
	}

	@Test
	public void shopsShowThePropsSellPrice() {
		TownJobsTest.enterTown(1);
		GameRecord.changeProps(0, 1);
		// the props, treasure, gamble and exchange shops: NPC x, z, menu entry, entry count
		int[][] shops = {{530, 300, 2, 5}, {530, 300, 3, 5}, {530, 420, 0, 2}, {630, 300, 1, 3}};
		for (int[] s : shops) {
			ShopBasePane shop = open(s[0], s[1], s[2], s[3]);
			// a shop cell past the third, then the potion in the props row
			shop(5);
			tap(16 + 42, 48 + 252);
			assertEquals(List.of(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[0]), price(shop));
			// (768, 32) is the pane's close button, needed before walking to the next NPC.
			tap(800 - 32, 32);
		}
	}

	@Test
	public void treasureShopSellsAUniqueForTheJob() {
		TownJobsTest.enterTown(1);
		GameRecord.changeGold(100000);
		ShopBasePane shop = open(530, 300, 3, 5);
		shop(0);
		GameItem item = shop.getSelectItem();
		// The treasure shop's first cell must fit the record's job mask.
		assertTrue(item.checkUseJob(GameRecord.getJobMask()));
		int price = item.getBuyPrice();
		assertTrue(button());
		assertEquals(101000 - price, GameRecord.getGold());
		assertEquals(item.getUniqueID(), GameRecord.getPack().getItem(0).getUniqueID());
		// The bought unique keeps its unique id in the pack and has a quality of 4 or higher.
		assertTrue(GameRecord.getPack().getItem(0).getQuality() >= 4);
	}

	@Test
	public void shopsAreFilledForEachJobAndGambleSellsItsPick() {
		ShopBasePane shop = null;
		for (int job = 3; job >= 0; job--) {
			if (shop != null) {
				tap(800 - 32, 32);
			}
			// Jobs run from 3 down to 0, each created in slot job for job job and started. The
			// previous job's shop is closed first.
			GameRecord.createRecord(job, job);
			GameRecord.startRecord(job);
			JDisplay.setCurrent(TownManager.createFromWorld());
			shop = open(530, 420, 0, 2);
			for (int i = 0; i < ShopBasePane.SHOP_SIZE; i++) {
				shop(i);
				assertTrue(shop.getSelectItem().checkUseJob(GameRecord.getJobMask()));
			}
			// The equip and treasure shop packs are built directly; their first item must exist
			// and fit the job.
			for (ShopBasePane other : new ShopBasePane[] { new ShopEquipPane(), new ShopTreasurePane() }) {
				GameItem first = other.createShopPack().getItem(0);
				assertTrue(!first.isEmpty() && first.checkUseJob(GameRecord.getJobMask()));
			}
		}
		// After the loop the gamble shop is job 0's. Buying moves its pick into the pack and
		// empties the shop cell, so the id and price are read first.
		GameItem item = shop.getSelectItem();
		int id = item.getID(), price = item.getGamblePrice();
		GameRecord.changeGold(100000);
		assertTrue(button());
		assertEquals(101000 - price, GameRecord.getGold());
		assertEquals(id, GameRecord.getPack().getItem(0).getID());
		assertTrue(item.isEmpty());
	}

	@Test
	public void powerRaisesOrLowersTheItemForGold() {
		TownJobsTest.enterTown(1);
		GameRecord.getPack().addItem(new EquipItem(0));
		EquipItem item = (EquipItem) GameRecord.getPack().getItem(0);
		TownJobsTest.walkTo(game, 630, 360);
		open(630, 300, 0, 3);
		pack(0);

		// With no gold, the power button answers with a dialog and the power stays 0.
		GameRecord.changeGold(-GameRecord.getGold());
		tap(POWER_X, POWER_Y);
		assertTrue(top() instanceof GameDialog);
		tap(400, 240);
		assertEquals(0, item.getPower());

		// up to +5 always succeeds; the chance falls to none at +19, so a fall comes within 20
		GameRecord.changeGold(100000);
		int power = 0, gold = 100000;
		boolean fell = false;
		for (int i = 0; i < 20 && !fell; i++) {
			// Each round reads the price at the current power, then taps power and confirms. Gold
			// falls by that price, and the power either rises by 1 or falls by at most 5.
			int price = item.getPowerPrice();
			tap(POWER_X, POWER_Y);
			tap(400, 240);
			assertEquals(gold -= price, GameRecord.getGold());
			fell = item.getPower() < power;
			assertTrue(fell ? power - item.getPower() <= 5 : item.getPower() == power + 1);
			power = item.getPower();
		}
		assertTrue(fell);
		// A power attempt has saved the hero file.
		assertTrue(game.getFileStreamPath(GameRecord.FILE_HERO).exists());

		// at full power the button is hidden: a tap there charges nothing
		item.powerfull();
		tap(POWER_X, POWER_Y);
		assertEquals(gold, GameRecord.getGold());
	}

	@Test
	public void exchangeFusesOnlyWithEveryMaterial() {
		TownJobsTest.enterTown(1);
		ItemPack pack = GameRecord.getPack();
		byte[] use = ShopExchangePane.USE[0];
		// Every material of recipe 0 except the first goes into the pack, so the first fuse
		// attempt is one short.
		for (int i = 1; i < use.length; i++) {
			pack.addItem(unique(use[i]));
		}
		TownJobsTest.walkTo(game, 630, 360);
		open(630, 300, 1, 3);
		// one material short: refused, nothing used
		shop(0);
		assertTrue(button());
		assertEquals(-1, pack.getUniqueIndexAtID(ShopExchangePane.ID[0]));
		// No material was used, so the first empty cell still follows the use.length - 1
		// materials.
		assertEquals(use.length - 1, pack.getFirstEmpty());

		pack.addItem(unique(use[0]));
		assertTrue(button());
		assertTrue(pack.getUniqueIndexAtID(ShopExchangePane.ID[0]) >= 0);
		// Once fused, no material's unique id is left in the pack.
		for (byte u : use) {
			assertEquals(-1, pack.getUniqueIndexAtID(u));
		}
	}

	@Test
	public void depotKeepsAStoredItemOverASaveAndRestart() {
		TownJobsTest.enterTown(1);
		GameRecord.getPack().addItem(new EquipItem(1));
		open(530, 300, 0, 5);
		pack(0);
		// Storing answers with no dialog; the item moves from pack cell 0 to depot cell 0.
		assertFalse(button());
		assertTrue(GameRecord.getPack().getItem(0).isEmpty());
		assertEquals(1, GameRecord.getDepot().getItem(0).getID());
		tap(800 - 32, 32);

		// the player menu's system tab: save
		key(KeyEvent.KEYCODE_BACK);
		tap(640, 40);
		tap(400, 135);
		assertTrue(top() instanceof GameDialog);

		// The rebuilt activity reloads the saved record, depot included.
		game = Robolectric.buildActivity(DKIII.class).setup().pause().get();
		assertEquals(1, GameRecord.getDepot().getItem(0).getID());
	}

	@Test
	public void challengeOpensAtItsLevelWithItsBosses() {
		TownJobsTest.enterTown(1);
		open(630, 420, 0, 2);
		assertTrue(top() instanceof ChallengeMainPane);
		// level 1 is below challenge 0's level 10: refused with its dialog
		tap(190, 400);
		assertTrue(top() instanceof GameDialog);
		tap(400, 240);
		assertTrue(top() instanceof ChallengeMainPane);

		// USE_LEVEL[0][0] is challenge 0's level; at that level the same tap starts the challenge.
		GameRecord.setLevel(ChallengeManager.USE_LEVEL[0][0]);
		tap(190, 400);
		assertTrue(window() instanceof ChallengeManager);
		// Two ticks pass before the acts are read.
		ticks(2);
		ChallengeManager challenge = (ChallengeManager) window();
		int bosses = 0;
		for (int i = 0; i < challenge.getActCount(); i++) {
			SceneData act = challenge.getActData(i);
			// In every act with a boss, monster 0 must be one of challenge 0's boss ids at level
			// MONSTER_LEVEL[0][0][1], and the bosses counted must equal getBossCount.
			if (act.bossCount > 0) {
				int[] boss = (int[]) act.monsterData.elementAt(0);
				boolean known = false;
				for (byte id : ChallengeManager.BOSS_ID[0]) {
					known |= id == boss[0];
				}
				assertTrue(known);
				assertEquals(ChallengeManager.MONSTER_LEVEL[0][0][1], boss[1]);
				bosses++;
			}
		}
		assertTrue(bosses > 0);
		assertEquals(bosses, challenge.getBossCount());
	}

	@Test
	public void challengeKeysReloadThePreview() throws Exception {
		TownJobsTest.enterTown(1);
		open(630, 420, 0, 2);
		key(KeyEvent.KEYCODE_DPAD_DOWN); // challenge 1
		Field preview = ChallengeMainPane.class.getDeclaredField("preview");
		preview.setAccessible(true);
		// The private preview Bitmap is read by reflection and compared pixel by pixel, with
		// sameAs, against challenge 1's image.
		assertTrue(((Bitmap) preview.get(top())).sameAs(JDisplay.createImage("ui/pSL.png")));
	}

	@Test
	public void aRandomAffectTakesItsRowsAffectType() {
		for (int i = 0; i < 50; i++) {
			// Row -1 with level 999, tried 50 times because the pick is random.
			ItemAffect affect = ItemAffect.createRandomAffect(-1, 999);
			assertTrue(affect.getType() >= 0 && affect.getType() < ItemAffect.AFFECT_COUNT);
		}
	}
}
