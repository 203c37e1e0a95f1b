/*
 * Plays battles in stage 0 through BattleManager, driving the hero with held keys through
 * fireUntil and walkTo, which tick the game directly and release the key when they stop. Most
 * tests build a new slot-0 record through record, take two quest steps, and create the battle at
 * stage 0; clearRoom then waits for a room's monsters to join and kills them all. The gate is
 * static state on SceneManager, so closeGate clears it after every test. The tests cover hero
 * creation for each job, damage, exp and levels, mana, potions, loot and barrels, room changes,
 * the minimap, the boss gate and death.
 */
package com.dalsalix.game.dkiii.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.GameTest;
import com.dalsalix.game.dkiii.scene.hero.ArcherHero;
import com.dalsalix.game.dkiii.scene.hero.AssassinHero;
import com.dalsalix.game.dkiii.scene.hero.FighterHero;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.hero.WizardHero;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

import org.junit.After;
import org.junit.Test;

import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The battle and the hero's rules, played in stage 0 from a record whose quest has
 * reached it: an elite room, the normal start room and the boss room in a row.
 */
public class BattleJobsTest extends GameTest {
	/**
	 * A new record of the job whose quest took steps (2: stage 0 open, 10 potions, 3 scrolls).
	 */
	private static void record(int job, int steps) {
		GameRecord.createRecord(0, job);
		GameRecord.startRecord(0);
		for (int i = 0; i < steps; i++) {
			GameRecord.getQuest().fireNextIndex();
		}
	}

	private BattleManager battle(int job) {
		record(job, 2);
		// The new manager is made current and then read back through window(), so the test holds
		// the manager the display is actually running.
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		return (BattleManager) window();
	}

	private void hold(int code, boolean down) {
		game.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code));
	}

	/**
	 * Holds fire until the condition holds, at most max ticks.
	 */
	private void fireUntil(BooleanSupplier done, int max) {
		// done is checked before every tick, so a condition that is already true costs no ticks;
		// the key is released even when max runs out, and the caller's assert then reports the
		// failure.
		hold(KeyEvent.KEYCODE_DPAD_CENTER, true);
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			game.tick();
		}
		hold(KeyEvent.KEYCODE_DPAD_CENTER, false);
	}

	/**
	 * Walks the hero with the d-pad to within 4 of x, then of z.
	 */
	private void walkTo(SceneManager m, int x, int z) {
		for (int axis = 0; axis < 2; axis++) {
			// d is the signed distance still to go on this axis, x first and then z; 4 or less
			// counts as arrived.
			int d = axis == 0 ? x - m.getHero().getX() : z - m.getHero().getZ();
			if (Math.abs(d) <= 4) {
				continue;
			}
			int code = axis == 0 ? (d > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
					: (d > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
			hold(code, true);
			for (int i = 0; i < 300; i++) {
				game.tick();
				int left = axis == 0 ? x - m.getHero().getX() : z - m.getHero().getZ();
				// Stops within 4, once the hero passes the target (the sign of the distance
				// flips), or after 300 ticks; for example, from x 300 to 380 the key is held while
				// between 4 and 80 remain.
				if (Math.abs(left) <= 4 || Integer.signum(left) != Integer.signum(d)) {
					break;
				}
			}
			hold(code, false);
			// A few ticks after the release let the hero come to rest before the next axis is
			// measured.
			ticks(4);
		}
	}

	/**
	 * Lets every monster of the room join, then ends them as the boss's death does.
	 */
	private void clearRoom(BattleManager bm) {
		// Waits up to 200 ticks for as many monsters as the act data lists.
		for (int i = 0; i < 200 && bm.getMonsterCount() < bm.getCurrentActData().monsterData.size(); i++) {
			game.tick();
		}
		bm.killAllMonster();
		// Then waits up to 100 ticks for the act to count as completed.
		for (int i = 0; i < 100 && !bm.isCurrentActCompleted(); i++) {
			game.tick();
		}
	}

	private static int monsterHealth(BattleManager bm) {
		// Sums the current health of the monsters present; it is 0 while none have joined.
		int health = 0;
		for (int i = 0; i < bm.getMonsterCount(); i++) {
			health += bm.getMonster(i).getCurrentHealth();
		}
		return health;
	}

	@After
	public void closeGate() {
		// The gate is static, so a gate left over from one test would be seen by the next.
		SceneManager.closeGate();
	}

	@Test
	public void heroIsMadeForEachJob() {
		// Jobs 0 to 3 map to the hero classes in this order.
		Class<?>[] kind = { FighterHero.class, ArcherHero.class, WizardHero.class, AssassinHero.class };
		for (int job = 0; job < 4; job++) {
			record(job, 0);
			JDisplay.setCurrent(TownManager.createFromWorld());
			assertSame(kind[job], ((SceneManager) window()).getHero().getClass());
		}
		// Job 4 lies outside the four jobs, and createHero returns null for it.
		assertNull(HeroUnit.createHero((SceneManager) window(), 4, 0, 0, 354));
	}

	@Test
	public void attackTakesHealthAndKillGivesExpAndLevel() {
		BattleManager bm = battle(0);
		// One exp short of the next level, so the first kill brings level 2.
		GameRecord.setExp(GameRecord.getStatus().getMaxExp() - 1);
		// A hundred ticks let the first monsters join before any health is summed.
		ticks(100);
		int health = monsterHealth(bm), count = bm.getMonsterCount();
		fireUntil(() -> monsterHealth(bm) < health, 100);
		assertTrue(monsterHealth(bm) < health);
		// The hero is hurt before the kill so that the level-up heal can be seen.
		bm.getHero().damageHealth(40);
		fireUntil(() -> bm.getMonsterCount() < count, 600);
		assertEquals(2, GameRecord.getStatus().getLevel());
		// the level-up heals fully (less any blow struck in the same tick)
		assertTrue(bm.getHero().getCurrentHealth() > bm.getHero().getMaxHealth() - 20);
	}

	@Test
	public void skillSpendsManaAndIsRefusedWithout() {
		record(2, 2);
		// The wizard learns skill 1, which key 0 casts in this battle.
		GameRecord.getStatus().learnSkill(GameRecord.getStatus().getSkill(1));
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		HeroUnit hero = ((BattleManager) window()).getHero();
		int mana = hero.getCurrentMana();
		key(KeyEvent.KEYCODE_0);
		assertEquals(WizardHero.ACTION_THUNDER_BALL, hero.getAction());
		ticks(10);
		// After ten ticks the skill's mana cost has been taken exactly once.
		assertEquals(mana - GameRecord.getStatus().getSkill(1).getUseMana(), hero.getCurrentMana());
		// Waits for the action to return to 0 before trying again, so the refusal below is not
		// confused with the cast still running.
		for (int i = 0; i < 100 && hero.getAction() != 0; i++) {
			game.tick();
		}
		hero.setCurrentMana(0);
		key(KeyEvent.KEYCODE_0);
		// With no mana the key starts nothing and the action stays 0.
		assertEquals(0, hero.getAction());
	}

	@Test
	public void potionHealsAndCountsDown() {
		BattleManager bm = battle(0);
		HeroUnit hero = bm.getHero();
		// At full health the potion key uses nothing, so the count stays at 10.
		key(KeyEvent.KEYCODE_7);
		assertEquals(10, GameRecord.getPropsCount(0));
		hero.damageHealth(60);
		int health = hero.getCurrentHealth();
		key(KeyEvent.KEYCODE_7);
		assertEquals(9, GameRecord.getPropsCount(0));
		assertTrue(hero.getCurrentHealth() > health);
		// Leaves 0 potions.
		GameRecord.changeProps(0, -9);
		hero.damageHealth(60);
		health = hero.getCurrentHealth();
		// The potion button tapped with none left: the count stays 0 and health does not rise.
		tap(457, 431);
		assertEquals(0, GameRecord.getPropsCount(0));
		assertTrue(hero.getCurrentHealth() <= health);
	}

	@Test
	public void fireButtonAttacks() {
		BattleManager bm = battle(0);
		// A touch on the fire button starts ACTION_ATTACK at once, with no tick needed.
		bm.onTouchPressed(760, 450);
		assertEquals(BattleUnit.ACTION_ATTACK, bm.getHero().getAction());
	}

	@Test
	public void removingAnAbsentDebuffDoesNothing() {
		BattleManager bm = battle(0);
		ticks(100);
		// DarkCursor was never applied to monster 0.
		bm.getMonster(0).removeDebuff("DarkCursor");
		assertFalse(bm.getMonster(0).checkDebuff("DarkCursor"));
	}

	@Test
	public void lootIsPickedUpAndBarrelBreaksOnThirdHit() {
		BattleManager bm = battle(0);
		int x = bm.getHero().getX() + 80, z = bm.getHero().getZ(), gold = GameRecord.getGold();
		// A 50-gold coin and two drops are placed 80 units to the right of the hero, each added as
		// a model, then a view, then with the manager's notice.
		DropGold coin = new DropGold(bm, 50, x, z);
		bm.onGoldAdded(coin);
		bm.addSprite(new DropGoldView(bm, coin));
		DropItem sword = bm.createDrop(new EquipItem(1), x, z), potion = bm.createDrop(new PropsItem(0), x, z);
		for (DropItem drop : new DropItem[] { sword, potion }) {
			drop.actived = true;
			bm.addSprite(new DropItemView(bm, drop, false));
			bm.onDropAdded(drop);
		}
		walkTo(bm, x, z);
		ticks(2);
		assertEquals(gold + 50, GameRecord.getGold());
		assertTrue(GameRecord.getPack().getIndexAtID(1) >= 0);
		// ten potions are the most a hero carries: the eleventh stays on the ground
		assertEquals(10, GameRecord.getPropsCount(0));
		assertTrue(bm.getCurrentData().dropData.contains(potion));
		assertFalse(bm.getCurrentData().dropData.contains(sword));

		// A barrel 40 units to the right of the hero; its entity goes into the scene data before
		// onEntityCreate is called.
		SceneEntityView barrel = new SceneEntityView(bm, new SceneEntity(0, bm.getHero().getX() + 40, z, true));
		bm.getCurrentData().entityData.addElement(barrel.entity);
		bm.onEntityCreate(barrel);
		// Firing stops once the barrel is down to 1 health, when it must still be in the scene;
		// the next firing removes it and leaves it at 0.
		fireUntil(() -> barrel.getCurrentHealth() <= 1, 200);
		assertEquals(1, barrel.getCurrentHealth());
		assertTrue(bm.getEntities().contains(barrel));
		fireUntil(() -> !bm.getEntities().contains(barrel), 200);
		assertEquals(0, barrel.getCurrentHealth());

		// a monster's drop rolled at each quality: items of its level band, of quality 0..3
		for (int q = 0; q < 4; q++) {
			for (int roll = 0; roll < 20; roll++) {
				// Filters for level 3 at quality q, twenty times for each quality, and requires a
				// non-empty result whose first item has a quality from 0 to 3.
				Vector items = GameItem.filterDropItemAtLevel(3, q);
				assertFalse(items.isEmpty());
				int quality = ((GameItem) items.elementAt(0)).getQuality();
				assertTrue(quality >= 0 && quality <= 3);
				// The unique filter's result is not checked; the call only has to complete.
				GameItem.filterUniqueItemAtLevel(3, q);
			}
		}
	}

	@Test
	public void roadArrowChangesRoomAndBossRoomAsksWithEliteLeft() {
		BattleManager bm = battle(0);
		clearRoom(bm);
		// Accept at (730, 354) with the first room cleared opens the dialog checked below.
		walkTo(bm, 730, 354);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameDialog);
		// Refusing leads to room type 0; accepting at the same spot afterwards leads to type 2.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		ticks(40);
		assertEquals(0, bm.getRoomType());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		ticks(40);
		assertEquals(2, bm.getRoomType());
		assertEquals(0, bm.getEliteCount());
		// The third int of each monster entry counts elites; the room's act must list exactly one,
		// while none are present yet.
		int elites = 0;
		for (Object m : bm.getCurrentActData().monsterData) {
			elites += ((int[]) m)[2];
		}
		assertEquals(1, elites);
	}

	@Test
	public void minimapOpensAndCloses() {
		battle(0);
		key(KeyEvent.KEYCODE_STAR);
		assertTrue(top() instanceof SceneMapPane);
		key(KeyEvent.KEYCODE_STAR);
		assertTrue(window().getPopupComponent().isEmpty());
		tap(355, 431);
		assertTrue(top() instanceof SceneMapPane);
	}

	@Test
	public void bossKilledOpensGateToTown() {
		BattleManager bm = battle(0);
		clearRoom(bm);
		walkTo(bm, 730, 354);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		ticks(40);
		clearRoom(bm);
		// Waits up to 200 ticks after the boss room is cleared for the gate to appear.
		for (int i = 0; i < 200 && SceneManager.getGate() == null; i++) {
			game.tick();
		}
		SceneGate gate = SceneManager.getGate();
		assertTrue(gate.temp);
		// the quest's step 3 (stage 0 won) gives the job's weapon with a dialog
		assertEquals(3, GameRecord.getQuest().getIndex());
		// Closes the weapon dialog before walking to the gate.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		walkTo(bm, gate.x, gate.z);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof TownManager);
		// Using the gate clears it.
		assertNull(SceneManager.getGate());
	}

	@Test
	public void deathReachesManagerAndGoesHome() {
		BattleManager bm = battle(0);
		HeroUnit hero = bm.getHero();
		// A hit equal to the maximum health is fatal in battle.
		hero.fireHitDamage(hero.getMaxHealth());
		ticks(2);
		assertTrue(top() instanceof BattleLostPane);
		assertTrue(hero.isDying() && hero.isVisible());
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(window() instanceof TownManager);
		// After the return home, the record's health is full again.
		assertEquals(GameRecord.getStatus().getMaxHealth(), GameRecord.getStatus().getCurrentHealth());

		JDisplay.setCurrent(new TuitionManager());
		// Presses accept up to five times to close the tutorial's opening popups.
		for (int i = 0; i < 5 && !window().getPopupComponent().isEmpty(); i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		hero = ((TuitionManager) window()).getHero();
		hero.fireHitDamage(hero.getMaxHealth());
		ticks(2);
		// The same fatal hit in the tutorial leaves the hero at 1 health and not dying.
		assertEquals(1, hero.getCurrentHealth());
		assertFalse(hero.isDying());
	}
}
