/*
 * Sets up a battle for one of five challenge types by feeding fixed tables to the BattleManager
 * hooks. Most lookups use getStageIndex() for the row and GameRecord.getCurrentDiff() for the
 * difficulty band, so the tables need a row for every index those return. Bosses come from a
 * per-instance cache that empties as they spawn, while regular monsters are picked at random on
 * each call. Challenges never spawn treasure, have no quest and end with a win popup and an open
 * completion gate.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.ChallengeWinView;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ChallengeManager extends BattleManager {

	/**
	 * Start cell per stage as {column, row}, read by getStartColumn and getStartRow.
	 */
	public static final byte[][] START = { { 0, 4 }, { 2, 2 }, { 1, 2 },
			{ 1, 3 }, { 1, 3 } };

	public static final int SIZE = 5;

	public static final int MEDAL_ID[] = new int[] { 3, -1, 4, -1, 5 };

	public static final int USE_LEVEL[][] = { { 10, 20, 30, 40, 50 },
			{ 60, 70, 80, 90, 99 }, { 99, 99, 99, 99, 99 } };

	private static final int MEDAL_IN[][] = { { 0, -1, 1, -1, 2 },
			{ 3, -1, 4, -1, 2 }, { 5, -1, 6, -1, 2 }, { 3, -1, 4, -1, 2 } };

	public static final int BONUS_GOLD[] = { 5000, 10000, 20000, 30000, 50000 };

	public static final int MEDAL_COLOR[] = new int[] { 0xff83fe77, 0xff000000,
			0xff77d9fe, 0xff000000, 0xffe077fe };

	/**
	 * Level ranges indexed [difficulty][stage][min, max]. Monsters roll inside the pair and bosses
	 * take the max, e.g. difficulty 1, stage 2 gives 90 to 99 for monsters and 99 for bosses.
	 */
	public static final short MONSTER_LEVEL[][][] = new short[][][] {
			{ { 10, 19 }, { 20, 29 }, { 30, 39 }, { 40, 49 }, { 50, 59 }, },
			{ { 70, 79 }, { 80, 89 }, { 90, 99 }, { 100, 109 }, { 110, 119 }, },
			{ { 130, 139 }, { 140, 149 }, { 150, 159 }, { 160, 169 },
					{ 170, 180 }, } };

	public static final byte[][] MONSTER_ID = new byte[][] {
			{ 0, 1, 2, 6, 7, 8, 12, 13, 14 },
			{ 9, 10, 11, 18, 19, 20, 15, 16, 17 },
			{ 3, 4, 5, 6, 7, 8, 15, 16, 17 },
			{ 12, 13, 14, 15, 16, 17, 18, 19, 20 },
			{ 15, 16, 17, 9, 10, 11, 6, 7, 8 } };

	/**
	 * Boss pool per challenge type; the constructor copies the row for its type into bossCache.
	 */
	public static final byte[][] BOSS_ID = new byte[][] { { 39, 40, 41 },
			{ 40, 41, 42 }, { 40, 41, 42, 43 }, { 41, 42, 43, 44 },
			{ 41, 42, 43, 44, 45 } };

	@Override
	public int[] filterStageAct(int type) {
		// GameData gets the type plus 100, so challenge type 2 asks for act set 102.
		return GameData.filterStageAct(type + 100);
	}

	public static final String getChallengeName(int type) {
		return DKIII.getText("CHALLENGE.name" + type);
	}

	public static final String getMedalDesc(int type, int medal) {
		// Entries of -1 give an empty string. The others pick a key, e.g. MEDAL_IN[1][2] = 4
		// reads "MEDAL.desc4".
		return MEDAL_IN[type][medal] < 0 ? "" : DKIII.getText("MEDAL.desc"
				+ MEDAL_IN[type][medal]);
	}

	private Vector bossCache;

	public ChallengeManager(int type) {
		bossCache = new Vector(BOSS_ID[type].length);

		initBossCache(type);
		initDataAtStage(type);
	}

	@Override
	public byte getBossSpawnID() {
		// Bosses are drawn without replacement: each call takes a random remaining id and removes
		// it. Type 0 yields 39, 40 and 41 in some order, then -1 on every later call.
		if (bossCache.size() > 0) {
			Integer id = (Integer) bossCache.elementAt(JMath
					.random(bossCache.size()));
			bossCache.removeElement(id);
			return id.byteValue();
		} else {
			return -1;
		}
	}

	@Override
	public int getBossSpawnLevel() {
		return MONSTER_LEVEL[GameRecord.getCurrentDiff()][getStageIndex()][1];
	}

	@Override
	public int getEliteAppearCount(int index) {
		// Room type 1 forces two elites and type 2 one; other room types keep the BattleManager
		// count.
		switch (GameData.instance.actRoomType[getActData(index).act]) {
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			return super.getEliteAppearCount(index);
		}
	}

	@Override
	public byte getMonsterSpawnID() {
		return MONSTER_ID[getStageIndex()][JMath
				.random(MONSTER_ID[getStageIndex()].length)];
	}

	@Override
	public int getMonsterSpawnLevel() {
		return JMath.random(
				MONSTER_LEVEL[GameRecord.getCurrentDiff()][getStageIndex()][0],
				MONSTER_LEVEL[GameRecord.getCurrentDiff()][getStageIndex()][1]);
	}

	@Override
	public String getStageName() {
		return getChallengeName(getStageIndex());
	}

	@Override
	public int getStartColumn() {
		return START[getStageIndex()][0];
	}

	@Override
	public int getStartRow() {
		return START[getStageIndex()][1];
	}

	@Override
	public int getTreasureChance() {
		return 0;
	}

	@Override
	public boolean hasQuest() {
		return false;
	}

	protected void initBossCache(int type) {
		for (int i = 0; i < BOSS_ID[type].length; i++) {
			bossCache.addElement(new Integer(BOSS_ID[type][i]));
		}
	}

	@Override
	public boolean isEliteToBossRoom() {
		return false;
	}

	@Override
	public void onBattleWin() {
		addPopups(new ChallengeWinView(this));
		openCompleteGate();
	}
}
