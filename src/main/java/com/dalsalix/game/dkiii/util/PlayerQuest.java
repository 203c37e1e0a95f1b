/*
 * Tracks quest progress and stage locks separately for three difficulty levels, picked by
 * GameRecord.getCurrentDiff(). For each difficulty, index holds the current row in the GameData
 * quest tables and stageLock holds one locked flag per stage. fireNextIndex advances the row,
 * unlocks the stage named by a stage or boss step, and grants fixed rewards at steps 2 and 3 on
 * difficulty 0. From step 4 onward it autosaves. The stream layout is, per difficulty, a short
 * step index followed by one boolean per stage, which is read and written in the same order.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.ui.GameDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlayerQuest {
	
	public static final byte TYPE_NPC_CHAT    = 0;
	public static final byte TYPE_STAGE_START = 1;
	public static final byte TYPE_BOSS_START  = 2;
	public static final byte TYPE_BOSS_DEAD   = 3;
	/**
	 * Indexed by GameRecord.getJob(), so job 2 gives equip ID 18.
	 */
	private static final short[] WEAPON = { 0, 9, 18, 27 };
	
	
	
	/**
	 * Sized by the current stageWorldIndex length; load and save iterate that same length.
	 */
	private boolean[][] stageLock;
	private int[] index;
	
	/**
	 * A new quest starts at step 0 on every difficulty with every stage locked.
	 */
	private PlayerQuest() {
		stageLock = new boolean[3][GameData.instance.stageWorldIndex.length];
		index = new int[3];
		for (int i = 0; i < 3; ++i) {
			for (int l = 0; l < stageLock[i].length; ++l) {
				stageLock[i][l] = true;
			}
			index[i] = 0;
		}
	}
	
	private PlayerQuest(DataInputStream dis) throws Exception {
		stageLock = new boolean[3][GameData.instance.stageWorldIndex.length];
		index = new int[3];
		for (int i = 0; i < 3; ++i) {
			index[i] = dis.readShort();
			for (int l = 0; l < GameData.instance.stageWorldIndex.length; ++l) {
				stageLock[i][l] = dis.readBoolean();
			}
		}
	}
	
	public static final PlayerQuest createQuest() {
		return new PlayerQuest();
	}
	
	public static final PlayerQuest createQuest(DataInputStream dis) throws Exception {
		return new PlayerQuest(dis);
	}

	/**
	 * Increments the current difficulty's step, and if the new step's type is stage start, boss
	 * start or boss dead, unlocks the stage in column 0 of that step. Steps 2 and 3 give rewards
	 * only on difficulty 0; any step from 4 up saves the hero and shows a notice, while step 1
	 * does neither.
	 */
	public void fireNextIndex() {
		int level = GameRecord.getCurrentDiff();
		index[level]++;
		if (getType(index[level]) >= TYPE_STAGE_START) {
			unlockStage(getValue(index[level], 0));
		}
		switch (index[level]) {
		case 2:
			// 获得道具
			if (level == 0) {
				GameRecord.changeProps(0, 10);
				GameRecord.changeProps(1, 3);
				GameRecord.changeProps(2, 3);
				StringBuffer sb = new StringBuffer();
				sb.append("获得:|r");
				sb.append(PropsItem.PROPS_NAME[0] + "x10|r");
				sb.append(PropsItem.PROPS_NAME[1] + "x3|r");	
				sb.append(PropsItem.PROPS_NAME[2] + "x3|r");
				JDisplay.getCurrent().addPopups(new GameDialog(sb.toString(), (byte) 0));
			}
			break;
		case 3:
			// 获得武器
			if (level == 0) {
				// Inside this branch level is 0, so the level * 36 offset adds nothing and the ID
				// comes from WEAPON alone.
				int id = WEAPON[GameRecord.getJob()] + level * 36;
				EquipItem item = new EquipItem(id);
				item.changeQuality((byte) 1);
				// If the pack has no empty slot, addItem returns -1 and the weapon is not stored,
				// but the save and popup below still run.
				GameRecord.getPack().addItem(item);
				GameRecord.saveHero();
				JDisplay.getCurrent().addPopups(new GameDialog("获得 |c" + item.getColorS() + item.getFullName() + "||r游戏已自动保存", (byte) 0));
			}
			break;
		default:
			if (index[level] >= 4) {
				GameRecord.saveHero();
				JDisplay.getCurrent().addPopups(new GameDialog("游戏已自动保存", (byte) 0));
			}
			break;
		}
	}
	
	public int getIndex() {
		return index[GameRecord.getCurrentDiff()];
	}
	
	/**
	 * Reads column 1 of the current step through the quest held by GameRecord rather than through
	 * this instance.
	 */
	public int getNpcChat() {
		return GameRecord.getQuest().getValue(1);
	}
	
	/**
	 * Returns -1 whenever the current step is not an NPC chat.
	 */
	public int getQuestNpcID() {
		return (getType() == TYPE_NPC_CHAT) ? getValue(0) : -1;
	}
	
	public byte getType() {
		return getType(index[GameRecord.getCurrentDiff()]);
	}
	
	public byte getType(int index) {
		return GameData.instance.questType[index];
	}
	
	public short getValue(int value) {
		return getValue(index[GameRecord.getCurrentDiff()], value);
	}	
	
	public short getValue(int index, int value) {
		return GameData.instance.questValue[index][value];
	}
	
	public boolean isQuestNpc(int npcID) {
		return (getType() == TYPE_NPC_CHAT && getValue(0) == npcID);
	}
	
	/**
	 * Stage indexes past the end of the table count as locked instead of throwing; a negative
	 * index still throws.
	 */
	public boolean isStageLocked(int index) {
		return (index >= stageLock[GameRecord.getCurrentDiff()].length) ? true : stageLock[GameRecord.getCurrentDiff()][index];
	}
	
	public void save(DataOutputStream dos) throws Exception {
		for (int i = 0; i < 3; ++i) {
			dos.writeShort(index[i]);
			for (int l = 0; l < GameData.instance.stageWorldIndex.length; ++l) {
				dos.writeBoolean(stageLock[i][l]);
			}
		}
	}
	
	public void setQuestIndex(int index) {
		this.index[GameRecord.getCurrentDiff()] = index;
	}
	
	public void unlockStage(int index) {
		stageLock[GameRecord.getCurrentDiff()][index] = false;
	}

}
