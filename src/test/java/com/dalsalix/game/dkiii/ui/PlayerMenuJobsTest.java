/*
 * Plays the player menu by taps on its tabs and checks what each action changes in GameRecord, the
 * battle hero and the save files. record and shown are static helpers that the pay tests also
 * import. record builds a started record in slot 0, and shown reads a GameDialog's painted rows by
 * reflection. openTab taps SYS at (760, 40) and then the tab, and pane shifts by (24, 54), so most
 * coordinates here are relative to the tab pane. The @After hook closes any gate a prop opened, so
 * it does not carry into the next test.
 */
package com.dalsalix.game.dkiii.ui;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PropsItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The player menu (key 64 or the SYS button), its four touch-only tabs, from a created
 * record in town or battle.
 */
public class PlayerMenuJobsTest extends GameTest {
	/** A new record in slot 0 for the job, played up to the level, and started. */
	static void record(int job, int level) {
		GameRecord.createRecord(0, job);
		// The level is set on slot 0 before startRecord, so the started record begins at that
		// level.
		GameRecord.setLevel(0, level);
		GameRecord.startRecord(0);
	}

	/** The text a GameDialog shows, its rows joined (colour runs and |r gone, as painted). */
	static String shown(JComponent dialog) throws Exception {
		// GameDialog's private text field is a JDocument, whose own private char[][] holds the
		// rows. The rows are joined with no separator, so a wrapped message compares as one
		// string.
		Field f = GameDialog.class.getDeclaredField("text");
		f.setAccessible(true);
		Field t = JDocument.class.getDeclaredField("text");
		t.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		for (char[] row : (char[][]) t.get(f.get(dialog)))
			sb.append(row);
		return sb.toString();
	}

	/** Opens the menu with the SYS button and taps tab k (touch only). */
	private void openTab(int k) {
		tap(760, 40);
		assertTrue(top() instanceof PlayerPane);
		// Tab k's button is centred at x 160 * (k + 1): tab 0 at 160, tab 3 at 640.
		tap(160 * (k + 1), 40);
	}

	/** A tap in the tab pane's own coordinates (PlayerPane passes touches on less (24,54)). */
	private void pane(int x, int y) {
		// For example, pane(382, 304) taps the screen at (406, 358).
		tap(x + 24, y + 54);
	}

	@After
	public void closeGate() {
		SceneManager.closeGate();
	}

	@Test
	public void statPointsStagedThenAccepted() {
		record(0, 1);
		JDisplay.setCurrent(TownManager.createFromWorld());
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(top() instanceof PlayerPane);
		// Two taps on the first stat's plus button stage two points. Only the accept button at
		// pane (645, 390) writes them to the grow status and spends them, leaving 0.
		pane(382, 304);
		pane(382, 304);
		assertEquals("staged only", 0, GameRecord.getGrowStatus()[0]);
		pane(645, 390);
		assertEquals(2, GameRecord.getGrowStatus()[0]);
		assertEquals(0, GameRecord.getStatus().getStatusPoint());
	}

	@Test
	public void statCapAndTabChangeDropStagedPoints() throws Exception {
		record(0, 50);
		// Grow status 0 is set so that base plus grow reaches 99, so the next plus tap is refused
		// with a dialog instead of staging.
		GameRecord.setGrowStatus(0, 99 - GameData.instance.heroBaseStatus[0][0]);
		JDisplay.setCurrent(TownManager.createFromWorld());
		short[] grow = GameRecord.getGrowStatus().clone();
		openTab(0);
		pane(382, 304);
		assertEquals("属性点已满", shown(top()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		// A second stat is staged, then tabs 1 and 0 are tapped before accepting. The tab change
		// drops the staging, so the grow array must still equal the copy taken before.
		pane(464, 304);
		tap(320, 40);
		tap(160, 40);
		pane(645, 390);
		assertArrayEquals(grow, GameRecord.getGrowStatus());
	}

	/** The centre of skill i's icon in the skill tab. */
	private void skill(int i) {
		PlayerSkill s = GameRecord.getStatus().getSkill(i);
		// Icons sit on a 128 by 72 grid from pane (160, 20), and +24 moves into the icon. For
		// column 1, row 0, the tap is pane (312, 44).
		pane(160 + s.getViewColumn() * 128 + 24, 20 + s.getViewRow() * 72 + 24);
	}

	@Test
	public void skillLearnedAndBoundToShortcut() {
		record(0, 1);
		JDisplay.setCurrent(TownManager.createFromWorld());
		openTab(1);
		skill(0);
		// (633, 300) is the learn button and (633, 370) the shortcut button.
		pane(633, 300);
		assertEquals(1, GameRecord.getSkillLevel(0));
		pane(633, 370);
		assertTrue(top() instanceof SkillShortcutPane);
		// (448, 240) picks shortcut slot 2 in SkillShortcutPane; (598, 298) then closes it back to
		// PlayerPane.
		tap(200 + 248, 180 + 60);
		assertEquals(0, GameRecord.getShortcutIndex(2));
		tap(598, 298);
		assertTrue(top() instanceof PlayerPane);
	}

	@Test
	public void learnRefusedBelowLevelOrWithoutPoints() {
		record(0, 1);
		JDisplay.setCurrent(TownManager.createFromWorld());
		openTab(1);
		skill(1);
		pane(633, 300);
		assertEquals("learn level 4", 0, GameRecord.getSkillLevel(1));
		pane(633, 370);
		assertTrue("unlearned: no shortcut", top() instanceof PlayerPane);
		skill(0);
		// Three learn taps with two skill points: the third finds none left, so skill 0 stops at
		// level 2.
		pane(633, 300);
		pane(633, 300);
		pane(633, 300);
		assertEquals("two points at level 1", 2, GameRecord.getSkillLevel(0));
		assertEquals(0, GameRecord.getStatus().getSkillPoint());
	}

	/** Pack cell i of the first row (pane coordinates, no scroll). */
	private void cell(int i) {
		// Cells are 48 px apart from pane x 42 on the row at y 316; cell 2, for example, is pane
		// (138, 316).
		pane(42 + 48 * i, 316);
	}

	@Test
	public void equipAPackItemAndDropOne() {
		record(0, 10);
		GameRecord.getPack().addItem(new EquipItem(1));
		JDisplay.setCurrent(TownManager.createFromWorld());
		openTab(2);
		cell(0);
		// (537, 366) with cell 0 selected opens EquipChangePane. Confirming swaps, so item 1 is
		// worn and the sword with id 0 goes to pack cell 0.
		pane(537, 366);
		assertTrue(top() instanceof EquipChangePane);
		tap(262, 433);
		assertEquals("iron sword worn", 1, GameRecord.getEquip()[0].getID());
		assertEquals("old sword in the pack", 0, GameRecord.getPack().getItem(0).getID());
		// (676, 366) drops the selected item and soft-left confirms, emptying the cell.
		pane(676, 366);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(GameRecord.getPack().getItem(0).isEmpty());
	}

	@Test
	public void equipRefusedForJobAndLevel() throws Exception {
		record(0, 10);
		GameRecord.getPack().addItem(new EquipItem(9));
		GameRecord.getPack().addItem(new EquipItem(2));
		JDisplay.setCurrent(TownManager.createFromWorld());
		openTab(2);
		// Item 9 fails the job check and item 2 the level check, whose dialog names Lv20. Neither
		// refusal changes the worn item or the pack.
		cell(0);
		pane(537, 366);
		assertTrue(shown(top()).contains(DKIII.messageNoequipJob()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		cell(1);
		pane(537, 366);
		assertTrue(shown(top()).contains("Lv20"));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(0, GameRecord.getEquip()[0].getID());
		assertEquals(9, GameRecord.getPack().getItem(0).getID());
	}

	/** Prop slot i of the pack tab selected and used. */
	private void useProp(int i) {
		// The props row is at pane y 252, 64 above the pack row, with the same 48 px spacing;
		// (537, 366) uses the selection.
		pane(42 + 48 * i, 252);
		pane(537, 366);
	}

	@Test
	public void potionHealsAndScrollOpensHomeGateInBattle() {
		record(0, 1);
		GameRecord.changeProps(0, 10);
		GameRecord.changeProps(1, 3);
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		BattleManager bm = (BattleManager) window();
		// Health is left at 1, so the potion's heal of half the max health is exact: with a max of
		// 100 it would end at 51.
		bm.getHero().damageHealth(bm.getHero().getMaxHealth() - 1);
		openTab(2);
		useProp(0);
		assertEquals(1 + (bm.getHero().getMaxHealth() >> 1), bm.getHero().getCurrentHealth());
		assertEquals(9, GameRecord.getPropsCount(0));
		// Prop 1 opens the home gate instead of healing, and using it closes every popup, the menu
		// included.
		useProp(1);
		assertNotNull(SceneManager.getGate());
		assertEquals(2, GameRecord.getPropsCount(1));
		assertEquals("popups closed", 0, bm.getPopupComponent().getChildCount());
	}

	@Test
	public void noPropIsUsedAtCountZero() {
		record(0, 1);
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		BattleManager bm = (BattleManager) window();
		// No changeProps call here, so prop 0 is at 0 and the use tap must neither heal nor go
		// negative.
		bm.getHero().damageHealth(bm.getHero().getMaxHealth() - 1);
		openTab(2);
		useProp(0);
		assertEquals(1, bm.getHero().getCurrentHealth());
		assertEquals(0, GameRecord.getPropsCount(0));
	}

	@Test
	public void propsRefusedOutsideBattleAndInTheBossRoom() throws Exception {
		record(0, 1);
		GameRecord.changeProps(0, 10);
		GameRecord.changeProps(2, 3);
		JDisplay.setCurrent(TownManager.createFromWorld());
		openTab(2);
		// In town the use is refused with the bare message; in the boss room the prop's name is
		// appended.
		useProp(0);
		assertEquals(DKIII.messageItemNoUse(), shown(top()));
		assertEquals(10, GameRecord.getPropsCount(0));

		// createAtAct(2) starts a battle whose room type is 2, asserted below as the boss room.
		JDisplay.setCurrent(BattleManager.createAtAct(2));
		assertEquals("boss room", 2, ((BattleManager) window()).getRoomType());
		openTab(2);
		useProp(2);
		assertEquals(DKIII.messageItemNoUse() + PropsItem.PROPS_NAME[2], shown(top()));
		assertEquals(3, GameRecord.getPropsCount(2));
	}

	@Test
	public void systemTabSavesOpensSettingsAndHelpAndLeaves() throws Exception {
		record(2, 7);
		JDisplay.setCurrent(TownManager.createFromWorld());
		GameRecord.changeGold(234);
		openTab(3);
		// System tab rows are 81 px apart from y 135: save, sound settings, help, then leave at
		// 378.
		tap(400, 135);
		assertEquals("保存完成！", shown(top()));
		key(KeyEvent.KEYCODE_SOFT_LEFT);

		tap(400, 216);
		assertTrue(top() instanceof GameSoundPane);
		// Soft-right in GameSoundPane turns music off and soft-left turns it back on, read through
		// JMusic.isOn.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertFalse(JMusic.isOn());
		tap(400, 216);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(JMusic.isOn());

		tap(400, 297);
		assertTrue(top() instanceof GameHelpPane);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		tap(400, 378);
		assertTrue(window() instanceof CoverManager);

		// Rebuilding the activity reloads the saved hero, so job 2, level 7 and 1000 + 234 gold
		// must survive.
		game = Robolectric.buildActivity(DKIII.class).setup().pause().get();
		assertEquals("loaded from DKIII_Hero", 2, GameRecord.getJob(0));
		assertEquals(7, GameRecord.getLevel(0));
		assertEquals(1234, GameRecord.getGold(0));
	}
}
