/*
 * Plays the start-up and the cover screen through the game activity held in game, pressing keys,
 * tapping and ticking frames. After each step it checks which manager is current (window()) and
 * which component sits on top (top()). The boot test waits out the splashes in real time; the
 * other tests jump straight to a fresh CoverManager through cover(). The music choice and the
 * record flag are static, so freshStart resets both after every test. The last two tests fetch
 * every text key and image the loading code uses, and require each text to be present and
 * non-empty and each image to exist and be large enough.
 */
package com.dalsalix.game.dkiii.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.scene.TuitionManager;
import com.dalsalix.game.dkiii.ui.DiffMenu;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameMenu;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start-up and the cover, played through DKIII, and the texts and images its loading code
 * reads.
 */
public class CoverJobsTest extends GameTest {

	/**
	 * The music choice and a record seen at start-up stay in the JVM; later tests start as a fresh
	 * install does.
	 */
	@After
	public void freshStart() {
		// Music on is restored because JMusic keeps the choice in static state that outlives each
		// test's activity; the boot test's prompt and the settings test both expect to start from
		// music on.
		JMusic.on();
		DKIII.HAS_RECORD = false;
	}

	/** Whether JMusic's player is playing a track. */
	private static boolean playing() throws Exception {
		// Reaches JMusic's private instance and player fields by reflection; instance.get(null)
		// reads it as a static field, and a null player counts as not playing.
		Field instance = JMusic.class.getDeclaredField("instance");
		Field player = JMusic.class.getDeclaredField("player");
		instance.setAccessible(true);
		player.setAccessible(true);
		MediaPlayer p = (MediaPlayer) player.get(instance.get(null));
		return p != null && p.isPlaying();
	}

	/**
	 * Replaces whatever manager is current with a new cover, skipping the splashes and the music
	 * prompt; the menu cursor starts at 0 unless a saved record exists.
	 */
	private void cover() {
		JDisplay.setCurrent(new CoverManager());
	}

	/**
	 * Presses code n times in a row; an n of zero or less presses nothing.
	 */
	private void keys(int code, int n) {
		while (n-- > 0) {
			key(code);
		}
	}

	@Test
	public void bootPlaysTheSplashesThenAsksForMusicThenOpensTheCover() throws Exception {
		assertTrue(window() instanceof LogoManager); // every loading step has passed
		ticks(5);
		key(KeyEvent.KEYCODE_SOFT_RIGHT); // the splashes cannot be skipped
		assertTrue(window() instanceof LogoManager);
		// Lets 6.5 seconds of wall-clock time pass while ticking every 20 ms, so the splashes end
		// whether they count frames or elapsed time.
		for (long end = System.currentTimeMillis() + 6500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ticks(1);
		}
		key(KeyEvent.KEYCODE_SOFT_RIGHT); // 64: music off
		assertFalse(JMusic.isOn());
		assertTrue(window() instanceof CoverManager);
		assertFalse(playing());

		// The prompt again: the bottom-left corner (32) turns music on; the cover plays its track.
		LogoManager logo = new LogoManager();
		JDisplay.setCurrent(logo);
		// State 3 is the music prompt reached above, so the tap below lands on the prompt without
		// waiting through the splashes again.
		logo.changeState(3);
		tap(10, 470);
		assertTrue(JMusic.isOn());
		assertTrue(window() instanceof CoverManager);
		assertTrue(playing());
	}

	@Test
	public void coverMenuWrapsByKeyAndTakesTouchOnceTheBandIsOpen() {
		cover();
		tap(400, 372); // accept area, before the band has opened
		// The early tap pushed nothing, so the cover is still its own top component.
		assertSame(window(), top());
		keys(KeyEvent.KEYCODE_DPAD_LEFT, 2); // 0 wraps to 6 (exit), then 5 (about)
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameAboutPane);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, 2); // 6, then wraps to 0 (start game)
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof SelectHeroList);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);

		// Twelve ticks let the band open; after that, taps on the arrows at x 256 and 544 and on
		// the accept area at x 400 take effect.
		ticks(12);
		tap(544, 372); // right arrow: 1 (continue)
		tap(400, 372);
		assertTrue(top() instanceof RecordLoadPane);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // 2 (more games): by key, the market's list
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Only the data of the Intent the cover started is checked; Robolectric records the Intent
		// and launches nothing.
		assertEquals("market://search?q=pub:GameToWin", shadowOf(game).getNextStartedActivity().getDataString());
		// The cursor goes back to 1 (continue), so the two left taps below go to 0 and then wrap
		// to 6, and the accept tap lands on exit.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		tap(256, 372); // left arrow twice: 0, then wraps to 6
		tap(256, 372);
		// The game is still running after the arrow taps, so the finish seen below comes from the
		// exit tap alone.
		assertFalse(game.isFinishing());
		tap(400, 372); // exit
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitByKeyClosesTheGame() {
		cover();
		key(KeyEvent.KEYCODE_DPAD_LEFT); // 0 wraps to 6 (exit)
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(game.isFinishing());
	}

	@Test
	public void newGameCreatesEachHerosRecordAndStartsTheStory() {
		// The whole new-game flow runs once for every job and writes into slot 0 each time; from
		// the second pass on, the slot already holds the previous hero, so the dialog asks to
		// overwrite it.
		for (int job = 0; job < GameRecord.HERO_SIZE; job++) {
			cover();
			key(KeyEvent.KEYCODE_DPAD_CENTER); // start game
			keys(KeyEvent.KEYCODE_DPAD_DOWN, job);
			key(KeyEvent.KEYCODE_DPAD_CENTER); // the hero
			key(KeyEvent.KEYCODE_DPAD_CENTER); // his details
			key(KeyEvent.KEYCODE_DPAD_CENTER); // slot 0: use it (or overwrite it) ?
			assertTrue(top() instanceof GameDialog);
			// Soft-left confirms, and the record is checked before the "created" notice is closed.
			key(KeyEvent.KEYCODE_SOFT_LEFT);
			assertEquals(job, GameRecord.getJob(0));
			assertEquals(1000, GameRecord.getGold(0));
			for (int i = 0; i < GameRecord.EQUIP_COUNT; i++) {
				// Each starting equipment slot must carry the item ID that GameData's table lists
				// for this job.
				assertEquals(GameData.instance.heroStartEquip[job][i], GameRecord.getEquip(0)[i].getID());
			}
			key(KeyEvent.KEYCODE_SOFT_LEFT); // "created"
			assertTrue(window() instanceof StoryManager);
		}
	}

	@Test
	public void skippedStoryLeadsThroughTheTitledInterludeToTheTutorial() {
		// Slot 0 is created for job 0 and started directly, so the story opens without going
		// through the cover.
		GameRecord.createRecord(0, 0);
		GameRecord.startRecord(0);
		JDisplay.setCurrent(new StoryManager(0));
		// Soft-right skips the story.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		InterludeManager interlude = (InterludeManager) window();
		// assertSame requires the very data object JDisplay serves for interlude 1, not an equal
		// copy.
		assertSame(JDisplay.getInterludeData(1), interlude.getData());
		// Thirty ticks into the interlude the title card is still readying; by sixty ticks it has
		// faded.
		ticks(30);
		assertTrue(interlude.hasReadying()); // its title card shows and holds
		ticks(30);
		assertFalse(interlude.hasReadying()); // then fades
		// Runs up to 200 ticks and closes each StoryDialog with accept so that the interlude can
		// move on; the loop stops once another window is current.
		for (int n = 0; window() == interlude && n < 200; n++) { // and plays: a walk, then a chat
			if (top() instanceof StoryDialog) {
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			ticks(1);
		}
		assertSame(JDisplay.getInterludeData(2), ((InterludeManager) window()).getData());
		// Skipping interlude 2 leads to the tutorial.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(window() instanceof TuitionManager);
	}

	@Test
	public void tutorialEndsInTownOnceItsMonstersFall() throws Exception {
		GameRecord.createRecord(0, 2); // jobs 2 and 3 end it with interlude 29
		GameRecord.startRecord(0);
		JDisplay.setCurrent(new TuitionManager());
		TuitionManager tutorial = (TuitionManager) window();
		key(KeyEvent.KEYCODE_DPAD_CENTER); // its opening chat
		// Each direction is held for 20 ticks in turn before the attack.
		for (int code : new int[] { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT }) {
			hold(code, 20);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER); // attack
		ticks(20);
		key(KeyEvent.KEYCODE_0); // the skill it teaches, in slot 0
		ticks(30);
		assertEquals(2, GameRecord.getStatus().getLevel()); // a level's worth of exp
		// The level-up and the lesson leave chats open, and these are closed before the system
		// menu is tried.
		closeChats();
		key(KeyEvent.KEYCODE_SOFT_RIGHT); // the system menu, opened and closed
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		closeChats();
		// Two real seconds pass before the ticking below, so a delay measured in wall-clock time
		// can run out before the monsters appear.
		Thread.sleep(2000);
		for (int n = 0; tutorial.getMonsterCount() < 4 && n < 40; n++) { // they rise one by one
			ticks(1);
		}
		assertEquals(4, tutorial.getMonsterCount());
		// Ten times the maximum health would kill the hero anywhere else.
		tutorial.getHero().damageHealth(10 * tutorial.getHero().getMaxHealth());
		assertEquals(1, tutorial.getHero().getCurrentHealth()); // the hero cannot die here
		// Fire is held down rather than tapped, so the hero keeps attacking for up to 2000 ticks
		// until the tutorial ends and another window becomes current; the key is then released.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		for (int n = 0; window() == tutorial && n < 2000; n++) {
			ticks(1);
		}
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertSame(JDisplay.getInterludeData(29), ((InterludeManager) window()).getData());
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		// Skipping interlude 29 leads to interlude 4, which is still marked as the first game.
		assertSame(JDisplay.getInterludeData(4), ((InterludeManager) window()).getData());
		assertTrue(GameRecord.isFirstGame());
		// Skipping this last interlude clears the first-game flag and enters town.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertFalse(GameRecord.isFirstGame());
		assertTrue(window() instanceof TownManager);
	}

	/**
	 * Presses code for n ticks, then releases it and runs one more tick so that the release takes
	 * effect.
	 */
	private void hold(int code, int n) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ticks(n);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		ticks(1);
	}

	/**
	 * Presses accept up to ten times while some component covers the window, which closes the
	 * chats one key at a time; the cap stops a popup that never closes from hanging the test.
	 */
	private void closeChats() {
		for (int n = 0; n < 10 && top() != window(); n++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	@Test
	public void continueLoadsASavedRecordAndDifficultyChoiceKeepsLockedOnesShut() {
		// Slot 1 gets job 2, is marked past its first game, and has 500 gold added to its 1000
		// starting gold; it is saved so that it survives the restart below.
		GameRecord.createRecord(1, 2);
		GameRecord.startRecord(1);
		GameRecord.finishFirstGame();
		GameRecord.changeGold(500);
		GameRecord.saveHero();
		game = Robolectric.buildActivity(DKIII.class).setup().pause().get(); // the game restarted
		cover();
		key(KeyEvent.KEYCODE_DPAD_CENTER); // the record starts the menu on "continue"
		assertTrue(top() instanceof RecordLoadPane);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // slot 0 is empty
		assertTrue(top() instanceof RecordLoadPane);
		// Moves down to slot 1, accepts it, and confirms with soft-left.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_SOFT_LEFT); // load it
		assertEquals(1, GameRecord.getCurrentRecord());
		assertEquals(2, GameRecord.getJob());
		// 1000 starting gold plus 500 gives 1500, so the saved gold survived the restart.
		assertEquals(1500, GameRecord.getGold());
		assertTrue(top() instanceof DiffMenu);

		key(KeyEvent.KEYCODE_DPAD_DOWN); // nightmare, locked
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		// Going back up from the locked nightmare and accepting picks difficulty 0 and enters
		// town.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof TownManager);
		assertEquals(0, GameRecord.getCurrentDiff());
	}

	@Test
	public void settingsTurnMusicOffAndOnAgain() throws Exception {
		cover();
		assertTrue(playing());
		// Three presses to the right move the cursor from 0 to 3, the sound pane.
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, 3);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameSoundPane);
		key(KeyEvent.KEYCODE_SOFT_RIGHT); // no
		assertFalse(JMusic.isOn());
		assertFalse(playing());
		// Answering no closes the pane by itself.
		assertSame(window(), top());
		// Accept reopens the sound pane on the same item 3, and soft-left answers yes.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_SOFT_LEFT); // yes
		assertTrue(JMusic.isOn());
		assertTrue(playing());
	}

	@Test
	public void helpAndAboutCloseByAcceptOrTheirCornerButNotByBack() {
		cover();
		// Four presses to the right move the cursor from 0 to 4, help.
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, 4);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		JComponent help = top();
		assertTrue(help instanceof GameHelpPane);
		List<Rect> pages = new ArrayList<Rect>();
		for (int i = 0; i < 5; i++) { // pages 0..3, sized to their text; the last one stays
			// The Rect only stores x, y, width and height as four numbers; its equality compares
			// all four.
			pages.add(new Rect(help.getX(), help.getY(), help.getWidth(), help.getHeight()));
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		for (int i = 1; i < 4; i++) {
			assertNotEquals(pages.get(i - 1), pages.get(i));
		}
		// Paging past the last page leaves the pane exactly as it was.
		assertEquals(pages.get(3), pages.get(4));
		// Back does not close help; only accept does.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertSame(help, top());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertSame(window(), top());

		// One more press to the right moves the cursor to 5, about.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameAboutPane);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(top() instanceof GameAboutPane);
		tap(640, 400); // its bottom-right corner
		assertSame(window(), top());
	}

	@Test
	public void everyTextTheCodeReadsIsThere() throws Exception {
		// keys and texts are filled in the same order, so a failing text can be reported by its
		// key; texts added after the keys fall back to the label "text i".
		List<String> keys = new ArrayList<String>(Arrays.asList("ABOUT.text", "COVER.about",
				"GAME.diff_dialog0", "GAME.diff_dialog1", "GAME.diff_complete0", "GAME.diff_complete1",
				"TUITION.dialog0", "TUITION.dialog1", "TUITION.dialog2", "CHALLENGE.level_dialog",
				"CHALLENGE.completed", "CHALLENGE.prize", "CHALLENGE.bonus", "MESSAGE.lost_dialog",
				"MESSAGE.lost_dialog_a", "MESSAGE.get_gold", "MESSAGE.get_item", "MESSAGE.boss_room_a",
				"MESSAGE.boss_room_b", "ITEM.main_type_text", "ITEM.require_level"));
		// The range is inclusive: this adds TUITION.info0 through TUITION.info3.
		range(keys, "TUITION.info", 0, 3);
		range(keys, "HELP.text", 0, 3);
		range(keys, "MEDAL.desc", 1, 6);
		range(keys, "CHALLENGE.name", 0, 4);
		range(keys, "NPC.name", 0, 6); // the town NPC marks
		for (String story : new String[] { "OPENING", "ENDING" }) {
			keys.add(story + ".title0");
			// Titles are counted up to the first missing one, and every title i present needs its
			// text i; title0 is added as a key even when the loop finds no title.
			for (int i = 0; DKIII.getText(story + ".title" + i) != null; i++) {
				keys.add(story + ".text" + i);
			}
		}
		// Every public String constant of GameMenu is read as a static value and checked as a text
		// key.
		for (Field f : GameMenu.class.getFields()) {
			if (f.getType() == String.class) {
				keys.add((String) f.get(null));
			}
		}
		for (byte id : GameData.instance.chatID) {
			if (id >= 0) { // the others are the hero's own lines, named below
				keys.add("NPC.name" + id);
			}
		}
		List<String> texts = new ArrayList<String>();
		for (String key : keys) {
			texts.add(DKIII.getText(key));
		}
		// Every static, no-argument method of DKIII that returns a String is called and its result
		// is checked like a text.
		for (Method m : DKIII.class.getDeclaredMethods()) { // the text helpers
			if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == String.class && m.getParameterCount() == 0) {
				texts.add((String) m.invoke(null));
			}
		}
		for (int i = 0; i < 3; i++) {
			texts.add(DKIII.gameDiff(i));
			// The letters "a", "b" and "c" are passed in turn, one per difficulty, to fill the
			// level-message template.
			texts.add(DKIII.messageNoequipLV("abc".substring(i, i + 1)));
		}
		for (int job = 0; job < 4; job++) {
			texts.add(DKIII.statusMana(job));
			// Each job's mana label and the chat name at that job's CHAT_INDEX are checked.
			texts.add(GameData.getChatName(PlayerStatus.CHAT_INDEX[job]));
		}
		// An EquipItem is built for every index of itemName, and both of its derived names must
		// exist.
		for (int id = 0; id < GameData.instance.itemName.length; id++) {
			EquipItem item = new EquipItem(id);
			texts.add(item.getMainTypeName());
			texts.add(item.getValueName());
		}
		for (int i = 0; i < texts.size(); i++) {
			String text = texts.get(i), what = i < keys.size() ? keys.get(i) : "text " + i;
			assertNotNull(what, text);
			// Fails on text that is empty or that ends with "|".
			assertFalse(what, text.isEmpty() || text.endsWith("|"));
		}
	}

	@Test
	public void everyImageTheCodeLoadsIsThere() throws Exception {
		for (Field f : UIResource.class.getFields()) { // what UIResource.load read at start-up
			Object image = f.get(UIResource.get());
			if (f.getType() == Bitmap.class) {
				assertNotNull(f.getName(), image);
			} else if (f.getType() == Bitmap[].class) {
				// A Bitmap array passes only if none of its elements is null; fields of other
				// types are not checked.
				assertFalse(f.getName(), Arrays.asList((Bitmap[]) image).contains(null));
			}
		}
		UIResource ui = UIResource.get();
		// The first three images must match the given size exactly; the rest only need to be at
		// least that large.
		assertSize(2100, 31, ui.uiWord, true);
		assertSize(1560, 31, ui.uiWord1, true);
		assertSize(1600, 80, ui.uiSkillIcon, true);
		assertSize(400, 1, ui.dialogBack, false);
		assertSize(100, 100, ui.heroName, false);
		assertSize(18, 18, ui.uiCursor, false);
		assertSize(60, 20, ui.uiChatIcon, false);
		for (int i = 0; i < ui.uiNumber.length; i++) {
			// Each number image must be at least 17 times the width in NUMBER_SIZE[i][0] and at
			// least the height in NUMBER_SIZE[i][1].
			assertSize(17 * UIResource.NUMBER_SIZE[i][0], UIResource.NUMBER_SIZE[i][1], ui.uiNumber[i], false);
		}
		assertSize(220, 364, JDisplay.createImage("ui/cover_menu.png"), false);
		assertSize(84, 15, JDisplay.createImage("Map_flag.png"), false);

		// These names are loaded without a folder; the list below gets the ui/ prefix.
		List<String> names = new ArrayList<String>(Arrays.asList(("qq zy cp cover_background "
				+ "cover_main II cover_sub cover_arrow cover_arrowl Map_world Map_world_zidi").split(" ")));
		for (String name : ("Map_ymb select_hero_title select_hero_back select_show_back stage_back pBC "
				+ "stage_lock act_back pYS pSL pRS pDX pSD help_back minimap_back ui_mini_map "
				+ "ui_mini_map_lu0 ui_mini_map_lu1 ui_mini_map_icon chat_arrow earrow_0 earrow_1 shop_back "
				+ "shop_equip shop_props shop_treasure shop_gamble shop_depot shop_power UI_jiemian-02 "
				+ "equip_info_back equip_pack_back equip_scroll_back equip_scroll_fore equip_list_back "
				+ "equip_preview_back plus_button plus_buttonb status_word_back jineng_ziti_di "
				+ "ui_skill_line challenge_win SKIP monster_back monster_hp lianji boss_back boss_hp "
				+ "UI_001").split(" ")) {
			names.add("ui/" + name);
		}
		for (int job = 0; job < 4; job++) {
			// Each job needs four images: the face, the ui face with and without a trailing
			// underscore, and the equip chat image.
			names.addAll(Arrays.asList("face" + job, "ui/ui_face" + job, "ui/ui_face" + job + "_",
					"ui/equip_chat" + job));
		}
		for (String preview : GameData.instance.stagePreview) {
			names.add("ui/" + preview);
		}
		for (int w = 1; w < GameData.instance.worldPreview.length; w++) { // world 0 shows pBC
			names.add("ui/" + GameData.instance.worldPreview[w]);
		}
		for (String name : names) {
			// createImage returning null means the file cannot be loaded; ".png" is appended to
			// every name.
			assertNotNull(name, JDisplay.createImage(name + ".png"));
		}
	}

	/**
	 * Appends prefix + i for every i from from to to, both ends included; when from is greater
	 * than to, nothing is added.
	 */
	private static void range(List<String> keys, String prefix, int from, int to) {
		for (int i = from; i <= to; i++) {
			keys.add(prefix + i);
		}
	}

	/**
	 * With exact set, the image must be w by h; otherwise it only needs to be at least that large.
	 * The failure message gives the actual size, such as "2099x31".
	 */
	private static void assertSize(int w, int h, Bitmap image, boolean exact) {
		String size = image.getWidth() + "x" + image.getHeight();
		assertTrue(size, exact ? image.getWidth() == w && image.getHeight() == h
				: image.getWidth() >= w && image.getHeight() >= h);
	}
}
