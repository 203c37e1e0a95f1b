/*
 * Keeps the save data for HERO_SIZE hero slots (four, one per entry in FILE) in one shared
 * instance, as parallel arrays indexed by slot number. Static accessors read and change that
 * instance, and most come in a pair where the shorter overload uses currentRecord as the slot.
 * init fills every slot with defaults, createRecord resets one slot for a chosen job, and
 * startRecord selects a slot and builds its PlayerStatus. saveHero and load write and read all
 * slots field by field in one fixed order that both must share. The shared depot and the pay data
 * plus eva flag each go to their own private file, and every load or save catches its own
 * exceptions.
 */
package com.dalsalix.game.dkiii.util;

import android.content.Context;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * All public behaviour is static and works on the private instance below, so callers never
 * construct or hold a GameRecord themselves.
 */
public class GameRecord {

	/** 难度数量 */
	public static final int										DIFF_COUNT						= 3;

	/** 背包行数 */
	public static final int										PACK_ROW						= 4;
	/** 背包列数 */
	public static final int										PACK_COLUMN						= 8;
	/** 仓库行数 */
	public static final int										DEPOT_ROW						= 3;
	/** 仓库列数 */
	public static final int										DEPOT_COLUMN					= 8;
	/** 背包道具表最大容量 */
	public static final int										PACK_SIZE						= 32;

	/**
	 * Names of the app-private files used with openFileInput and openFileOutput: the hero file
	 * holds every slot at once, the depot file holds the shared depot, and the pay file holds
	 * GamePay data followed by the eva flag.
	 */
	public static final String									FILE_DEPOT						= "DKIII_Depot";
	public static final String									FILE_HERO						= "DKIII_Hero";
	public static final String									FILE_PAY						= "DKIII_Pay";

	/** 职业文件名 */
	public static final String[]								FILE							= {
			"JS_Body",
			"GJS_nvgongjianshou",
			"FS_ fashi",
			"CK_cike",												};

	/**
	 * One bit per job index, so job 2 maps to 0x04; getJobMask reads it.
	 */
	public static final byte[]									JOB_MASK						= { 0x01, 0x02, 0x04, 0x08 };
	/**
	 * Sizes every per-slot array, and saveHero and load loop over all four slots whether or not a
	 * slot has been used.
	 */
	public static final int										HERO_SIZE						= FILE.length;

	/**
	 * These counts set the widths of the per-slot arrays and also how many values saveHero writes
	 * and load reads per slot, so changing one changes the file layout and files written with the
	 * old counts would be read out of step.
	 */
	public static final byte									EQUIP_COUNT						= 5;
	public static final byte									SKILL_COUNT						= 10;
	public static final byte									SHORTCUT_COUNT					= 4;
	public static final byte									STATUS_COUNT					= 4;
	public static final byte									CHALLENGE_SIZE					= 5;
	public static final byte									PROPS_COUNT						= 8;
	/**
	 * Derived from the length of PropsItem.PROPS_MAX.
	 */
	public static final byte									PROPS_VALID						= (byte)PropsItem.PROPS_MAX.length;

	/**
	 * Created when the class loads; the constructor only allocates arrays, so equip, quest, pack
	 * and depot stay null until init, createRecord or a load fills them.
	 */
	private static final GameRecord								instance						= new GameRecord();

	/**
	 * Cubic in level plus one: level 1 gives 2*2*2*100 = 800, level 9 gives 10*10*10*100 = 100000;
	 * even level 127 gives 128^3*100 = 209715200, which still fits an int.
	 */
	public static final int calculateMaxExp(int level) {
		return (level + 1) * (level + 1) * (level + 1) * 100;
	}

	/**
	 * The target position comes from the item's own equip slot, and the existing EquipItem there
	 * is changed in place with change, so arrays returned earlier by getEquip still hold the same
	 * objects.
	 */
	public static final void changeEquip(int index, GameItem item) {
		byte type = item.getEquipSlot();
		instance.equip[index][type].change(item);
	}

	public static final void changeEquip(GameItem item) {
		changeEquip(instance.currentRecord, item);
	}

	public static final void changeExp(int addExp) {
		changeExp(instance.currentRecord, addExp);
	}

	/**
	 * Adds without any bound or level check; a negative addExp subtracts.
	 */
	public static final void changeExp(int index, int addExp) {
		instance.exp[index] += addExp;
	}

	public static final void changeGold(int addGold) {
		changeGold(instance.currentRecord, addGold);
	}

	public static final void changeGold(int index, int addGold) {
		instance.gold[index] += addGold;
	}

	public static final void changeProps(int type, int add) {
		changeProps(instance.currentRecord, type, add);
	}

	/**
	 * The compound assignment narrows the int sum back to byte, so counts above 127 wrap to
	 * negative values.
	 */
	public static final void changeProps(int index, int type, int add) {
		instance.props[index][type] += add;
	}

	public static final boolean checkChallengeCompleted(int type) {
		return checkChallengeCompleted(instance.currentRecord, type);
	}

	public static final boolean checkChallengeCompleted(int index, int type) {
		return instance.challenge[index][type];
	}

	/**
	 * Resets one slot for a new hero of the given job and also sets the global currentDiff to 0.
	 * Gold starts at 1000, starting equipment comes from heroStartEquip for the job, and -1 in a
	 * shortcut entry marks it empty. The slot's PlayerStatus is not built here; startRecord does
	 * that.
	 */
	public static final void createRecord(int index, int job) {
		instance.currentDiff = 0;
		instance.first[index] = true;
		instance.diff[index] = 0;
		instance.gold[index] = 1000;
		instance.job[index] = (byte)job;
		instance.level[index] = 1;
		instance.exp[index] = 0;
		for (int i = 0; i < STATUS_COUNT; i++) {
			instance.growStatus[index][i] = 0;
		}
		for (int i = 0; i < EQUIP_COUNT; i++) {
			instance.equip[index][i] = new EquipItem(GameData.instance.heroStartEquip[job][i]);
		}
		for (int i = 0; i < SKILL_COUNT; i++) {
			instance.skill[index][i] = 0;
		}
		for (int i = 0; i < SHORTCUT_COUNT; i++) {
			instance.shortcut[index][i] = -1;
		}
		for (int i = 0; i < CHALLENGE_SIZE; i++) {
			instance.challenge[index][i] = false;
		}
		instance.quest[index] = PlayerQuest.createQuest();

		for (int i = 0; i < instance.props[index].length; i++) {
			instance.props[index][i] = 0;
		}
		instance.props[index][0] = 0;
		instance.props[index][1] = 0;
		instance.props[index][2] = 0;

		// A fresh empty pack replaces the old one, so anything carried in this slot is dropped.
		instance.pack[index] = ItemPack.createPack(PACK_COLUMN, PACK_ROW);
		instance.skillModify[index] = 0;
	}

	/**
	 * Clears the eva flag, which the constructor sets to true and savePay and loadPay carry
	 * between runs.
	 */
	public static final void eva() {
		instance.eva = false;
	}

	public static final void finishFirstGame() {
		finishFirstGame(instance.currentRecord);
	}

	public static final void finishFirstGame(int index) {
		instance.first[index] = false;
	}

	public static final void fireChallengeCompleted(int type) {
		fireChallengeCompleted(instance.currentRecord, type);
	}

	public static final void fireChallengeCompleted(int index, int type) {
		instance.challenge[index][type] = true;
	}

	public static final int getCurrentDiff() {
		return instance.currentDiff;
	}

	public static final int getCurrentRecord() {
		return instance.currentRecord;
	}

	public static final ItemPack getDepot() {
		return instance.depot;
	}

	public static final GameItem[] getEquip() {
		return getEquip(instance.currentRecord);
	}

	public static final GameItem[] getEquip(int index) {
		return instance.equip[index];
	}

	/**
	 * Matches by reference rather than by content, and returns -1 when the item is not one of this
	 * slot's equipped objects.
	 */
	public static final int getEquipIndex(int index, GameItem item) {
		for (int i = 0; i < instance.equip[index].length; i++) {
			if (instance.equip[index][i] == item) {
				return i;
			}
		}
		return -1;
	}

	public static final int getEquipIndex(GameItem item) {
		return getEquipIndex(instance.currentRecord, item);
	}

	public static final int getExp() {
		return getExp(instance.currentRecord);
	}

	public static final int getExp(int index) {
		return instance.exp[index];
	}

	public static final int getGold() {
		return getGold(instance.currentRecord);
	}

	public static final int getGold(int index) {
		return instance.gold[index];
	}

	public static final short[] getGrowStatus() {
		return getGrowStatus(instance.currentRecord);
	}

	public static final short[] getGrowStatus(int index) {
		return instance.growStatus[index];
	}

	public static final byte getJob() {
		return getJob(instance.currentRecord);
	}

	public static final byte getJob(int index) {
		return instance.job[index];
	}

	public static final byte getJobMask() {
		return getJobMask(instance.currentRecord);
	}

	/**
	 * init stores -1 as the job of an unused slot, which maps to mask 0 here and to an empty name
	 * in getJobName.
	 */
	public static final byte getJobMask(int index) {
		return instance.job[index] >= 0 ? JOB_MASK[instance.job[index]] : 0;
	}

	public static final String getJobName() {
		return getJobName(instance.currentRecord);
	}

	public static final String getJobName(int index) {
		return instance.job[index] >= 0 ? GameData.instance.heroJobName[instance.job[index]] : "";
	}

	public static final byte getLevel() {
		return getLevel(instance.currentRecord);
	}

	public static final byte getLevel(int index) {
		return instance.level[index];
	}

	public static final byte getMaxDiff() {
		return getMaxDiff(instance.currentRecord);
	}

	public static final byte getMaxDiff(int index) {
		return instance.diff[index];
	}

	public static final ItemPack getPack() {
		return getPack(instance.currentRecord);
	}

	public static final ItemPack getPack(int index) {
		return instance.pack[index];
	}

	public static final byte getPropsCount(int type) {
		return getPropsCount(instance.currentRecord, type);
	}

	/**
	 * Types at or beyond the length of PropsItem.PROPS_NAME give -1 instead of a count; only the
	 * upper end is checked.
	 */
	public static final byte getPropsCount(int index, int type) {
		if (type >= PropsItem.PROPS_NAME.length) {
			return -1;
		}
		return instance.props[index][type];
	}

	public static final PlayerQuest getQuest() {
		return getQuest(instance.currentRecord);
	}

	public static final PlayerQuest getQuest(int index) {
		return instance.quest[index];
	}

	public static final long getSaveTime(int index) {
		return instance.time[index];
	}

	/**
	 * Calendar.MONTH counts from zero, hence the +1; numbers are not zero-padded, so 9:05 on March
	 * 7 prints as 3月7日9时5分.
	 */
	public static final String getSaveTimeString(int index) {
		Calendar c = JMath.getDate(getSaveTime(index));
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日" + c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分";
	}

	public static final byte getShortcutIndex(int index) {
		return getShortcutIndex(instance.currentRecord, index);
	}

	public static final byte getShortcutIndex(int index, int shortcut) {
		return instance.shortcut[index][shortcut];
	}

	public static final byte getSkillLevel(int type) {
		return getSkillLevel(instance.currentRecord, type);
	}

	public static final byte getSkillLevel(int index, int type) {
		return instance.skill[index][type];
	}

	/**
	 * Only the current slot has this getter.
	 */
	public static final int getSkillModify() {
		return instance.skillModify[instance.currentRecord];
	}

	public static final PlayerStatus getStatus() {
		return getStatus(instance.currentRecord);
	}

	public static final PlayerStatus getStatus(int index) {
		return instance.status[index];
	}

	/**
	 * Resets every slot and the shared depot to defaults. The job is set to -1 to mark the slot
	 * unused, starting equipment is taken by slot index, and the first three prop types start at
	 * 10, 3 and 1.
	 */
	public static final void init() {
		for (int i = 0; i < HERO_SIZE; i++) {
			instance.first[i] = true;
			instance.diff[i] = 0;
			instance.gold[i] = 0;
			instance.job[i] = -1;
			instance.level[i] = 1;
			instance.exp[i] = 0;
			for (int j = 0; j < STATUS_COUNT; j++) {
				instance.growStatus[i][j] = 0;
			}
			for (int j = 0; j < EQUIP_COUNT; j++) {
				instance.equip[i][j] = new EquipItem(GameData.instance.heroStartEquip[i][j]);
			}
			for (int j = 0; j < SKILL_COUNT; j++) {
				instance.skill[i][j] = 0;
			}
			for (int j = 0; j < CHALLENGE_SIZE; j++) {
				instance.challenge[i][j] = false;
			}

			instance.props[i][0] = 10;
			instance.props[i][1] = 3;
			instance.props[i][2] = 1;
			instance.quest[i] = PlayerQuest.createQuest();

			instance.pack[i] = ItemPack.createPack(PACK_COLUMN, PACK_ROW);
			instance.skillModify[i] = 0;
		}

		instance.depot = ItemPack.createPack(DEPOT_COLUMN, DEPOT_ROW);

		System.out.println("init Record");
	}

	public static final boolean isEva() {
		return instance.eva;
	}

	public static final boolean isFirstGame() {
		return isFirstGame(instance.currentRecord);
	}

	public static final boolean isFirstGame(int index) {
		return instance.first[index];
	}

	public static final void learnNewSkill(int skill) {
		learnNewSkill(instance.currentRecord, skill);
	}

	/**
	 * Looks for the first shortcut entry holding -1 and passes that position and the skill to the
	 * slot's PlayerStatus, so startRecord must have built the status first; when no entry is -1
	 * nothing happens.
	 */
	public static final void learnNewSkill(int index, int skill) {
		for (int i = 0; i < SHORTCUT_COUNT; i++) {
			if (instance.shortcut[index][i] == -1) {
				instance.status[index].setSkillShortcut(i, skill);
				return;
			}
		}
	}

	public static final void learnSkill(int type) {
		learnSkill(instance.currentRecord, type);
	}

	public static final void learnSkill(int index, int type) {
		instance.skill[index][type]++;
	}

	/**
	 * Reads the whole hero file into memory and parses it in exactly the order saveHero writes it.
	 * Any exception, such as a missing file or data ending early, returns false, and slots parsed
	 * before the failure keep their newly read values. Save times are read here but the
	 * PlayerStatus objects are not.
	 */
	public static final boolean load() {

		boolean result = false;
		try {
			FileInputStream fis = JDisplay.getInstance().openFileInput(FILE_HERO);
			// available() is used as the file length so the whole file is read in one buffer.
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			// A file of fewer than two bytes counts as having no saved heroes.
			if (data.length < 2) {
				return false;
			}

			for (int i = 0; i < HERO_SIZE; i++) {
				instance.time[i] = dis.readLong();
				instance.first[i] = dis.readBoolean();
				instance.diff[i] = dis.readByte();
				instance.gold[i] = dis.readInt();
				instance.job[i] = dis.readByte();
				instance.level[i] = dis.readByte();
				instance.exp[i] = dis.readInt();
				for (int j = 0; j < STATUS_COUNT; j++) {
					instance.growStatus[i][j] = dis.readShort();
				}
				for (int j = 0; j < EQUIP_COUNT; j++) {
					instance.equip[i][j] = new EquipItem(dis);
				}
				for (int j = 0; j < SKILL_COUNT; j++) {
					instance.skill[i][j] = dis.readByte();
				}
				for (int j = 0; j < SHORTCUT_COUNT; j++) {
					instance.shortcut[i][j] = dis.readByte();
				}
				for (int j = 0; j < CHALLENGE_SIZE; j++) {
					instance.challenge[i][j] = dis.readBoolean();
				}

				for (int j = 0; j < PROPS_COUNT; j++) {
					instance.props[i][j] = dis.readByte();
				}
				instance.quest[i] = PlayerQuest.createQuest(dis);

				instance.pack[i] = ItemPack.createPack(dis, PACK_COLUMN, PACK_ROW);
				instance.skillModify[i] = dis.readInt();
			}

			System.out.println("读取记录长度 " + data.length);
			dis.close();

			System.out.println("Load Hero OK");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Load Hero Error");
		}
		return result;
	}

	/**
	 * Replaces the depot only after a full parse; on failure the previous depot stays and only a
	 * message is printed.
	 */
	public static final boolean loadDepot() {

		boolean result = false;
		try {
			FileInputStream fis = JDisplay.getInstance().openFileInput(FILE_DEPOT);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			instance.depot = ItemPack.createPack(dis, DEPOT_COLUMN, DEPOT_ROW);
			dis.close();

			System.out.println("Load Depot OK");
			result = true;
		} catch (Exception e) {
			System.out.println("Load Depot Error");
		}
		return result;
	}

	/**
	 * GamePay reads its own part of the stream first, then one boolean for eva follows, matching
	 * the order savePay writes them.
	 */
	public static final boolean loadPay() {

		boolean result = false;
		try {
			FileInputStream raf = JDisplay.getInstance().openFileInput(FILE_PAY);
			byte[] data = new byte[raf.available()];
			raf.read(data);
			raf.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream raf2 = new DataInputStream(bais);
			GamePay.load(raf2);

			instance.eva = raf2.readBoolean();

			raf2.close();

			System.out.println("Load Pay OK");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Load Pay Error");
		}
		return result;
	}

	/**
	 * Serialises to memory first and then writes the bytes in one go; MODE_PRIVATE replaces any
	 * earlier depot file.
	 */
	public static final void saveDepot() {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			instance.depot.save(dos);

			byte[] data = baos.toByteArray();
			FileOutputStream fos = JDisplay.getInstance().openFileOutput(FILE_DEPOT, Context.MODE_PRIVATE);
			fos.write(data);
			fos.flush();
			fos.close();
			dos.close();

			System.out.println("Save Depot OK");
		} catch (Exception e) {
			System.out.println("Save Depot Error");
		}
	}

	/**
	 * Writes every slot, not only the current one, into one buffer and then replaces the hero
	 * file. Each slot takes a fixed 59 bytes (8+1+1+4+1+1+4 header, 8 for growStatus, 10 skill, 4
	 * shortcut, 5 challenge, 8 props, 4 skillModify) plus whatever the equipment, quest and pack
	 * write.
	 */
	public static final void saveHero() {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Only the slot being played gets a new time stamp; the others keep the times they
			// were last saved or loaded with.
			instance.time[instance.currentRecord] = System.currentTimeMillis();

			for (int i = 0; i < HERO_SIZE; i++) {
				dos.writeLong(instance.time[i]);
				dos.writeBoolean(instance.first[i]);
				dos.writeByte(instance.diff[i]);
				dos.writeInt(instance.gold[i]);
				dos.writeByte(instance.job[i]);
				dos.writeByte(instance.level[i]);
				dos.writeInt(instance.exp[i]);
				for (int j = 0; j < STATUS_COUNT; j++) {
					dos.writeShort(instance.growStatus[i][j]);
				}
				for (int j = 0; j < EQUIP_COUNT; j++) {
					instance.equip[i][j].save(dos);
				}
				for (int j = 0; j < SKILL_COUNT; j++) {
					dos.writeByte(instance.skill[i][j]);
				}
				for (int j = 0; j < SHORTCUT_COUNT; j++) {
					dos.writeByte(instance.shortcut[i][j]);
				}
				for (int j = 0; j < CHALLENGE_SIZE; j++) {
					dos.writeBoolean(instance.challenge[i][j]);
				}
				for (int j = 0; j < PROPS_COUNT; j++) {
					dos.writeByte(instance.props[i][j]);
				}
				instance.quest[i].save(dos);

				instance.pack[i].save(dos);
				dos.writeInt(instance.skillModify[i]);
			}

			byte[] data = baos.toByteArray();
			System.out.println("保存记录长度 " + data.length);

			FileOutputStream fos = JDisplay.getInstance().openFileOutput(FILE_HERO, Context.MODE_PRIVATE);
			fos.write(data);
			fos.flush();
			fos.close();

			System.out.println("Save Hero OK");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Save Hero Error");
		}
	}

	/**
	 * GamePay writes first and eva last; loadPay must read them in this order.
	 */
	public static final void savePay() {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream raf = new DataOutputStream(baos);

			GamePay.save(raf);

			raf.writeBoolean(instance.eva);

			byte[] data = baos.toByteArray();
			FileOutputStream raf2 = JDisplay.getInstance().openFileOutput(FILE_PAY, Context.MODE_PRIVATE);
			raf2.write(data);
			raf2.flush();
			raf2.close();

			raf.close();

			System.out.println("Save Pay OK");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Save Pay Error");
		}
	}

	public static final void setCurrentDiff(int diff) {
		instance.currentDiff = diff;
	}

	/**
	 * Only switches the index, unlike startRecord, which also builds the slot's PlayerStatus.
	 */
	public static final void setCurrentRecord(int record) {
		instance.currentRecord = record;
	}

	public static final void setExp(int exp) {
		setExp(instance.currentRecord, exp);
	}

	public static final void setExp(int index, int exp) {
		instance.exp[index] = exp;
	}

	public static final void setGrowStatus(int type, int s) {
		setGrowStatus(instance.currentRecord, type, s);
	}

	/**
	 * The value is cast to short, so it is truncated outside -32768 to 32767.
	 */
	public static final void setGrowStatus(int index, int type, int s) {
		instance.growStatus[index][type] = (short)s;
	}

	public static final void setLevel(int level) {
		setLevel(instance.currentRecord, level);
	}

	public static final void setLevel(int index, int level) {
		instance.level[index] = (byte) level;
	}

	public static final void setMaxDiff(int maxDiff) {
		setMaxDiff(instance.currentRecord, maxDiff);
	}

	public static final void setMaxDiff(int index, int maxDiff) {
		instance.diff[index] = (byte) maxDiff;
	}

	public static final void setShortcutIndex(int index, int skill) {
		setShortcutIndex(instance.currentRecord, index, skill);
	}

	/**
	 * First clears any entry already holding this skill, so a skill sits in at most one shortcut:
	 * entries [3,-1,5,-1] with skill 3 set at position 2 become [-1,-1,3,-1].
	 */
	public static final void setShortcutIndex(int index, int shortcut, int skill) {
		for (int i = 0; i < SHORTCUT_COUNT; i++) {
			if (instance.shortcut[index][i] == skill) {
				instance.shortcut[index][i] = -1;
			}
		}
		instance.shortcut[index][shortcut] = (byte) skill;
	}

	public static final void setSkillLevel(int type, int level) {
		setSkillLevel(instance.currentRecord, type, level);
	}

	public static final void setSkillLevel(int index, int type, int level) {
		instance.skill[index][type] = (byte) level;
	}

	/**
	 * Adds modify to the current slot's running total instead of replacing it.
	 */
	public static final void setSkillModify(int modify) {
		instance.skillModify[instance.currentRecord] += modify;
	}

	/**
	 * Must run before getStatus or learnNewSkill is used for this slot; each call builds a new
	 * PlayerStatus from the slot's job and resets it.
	 */
	public static final void startRecord(int currentRecord) {
		instance.currentRecord = currentRecord;
		byte job = instance.job[currentRecord];
		instance.status[currentRecord] = PlayerStatus.createStatus(job);
		instance.status[currentRecord].reset();
	}

	/**
	 * Shared by all slots and neither saved nor loaded.
	 */
	private int				currentDiff;
	/** 当前记录 */
	private int				currentRecord;

	/** 记录保存时间 */
	private long[]			time;

	/** 首次游戏标记 */
	private boolean[]		first;
	/** 通关难度 */
	private byte[]			diff;
	/** 玩家金钱 */
	private int[]			gold;
	/** 角色职业 */
	private byte[]			job;
	/** 玩家等级 */
	private byte[]			level;
	/** 玩家经验 */
	private int[]			exp;
	/** 角色成长属性 */
	private short[][]		growStatus;
	/** 装备列表 */
	private EquipItem[][]	equip;
	/** 技能列表 */
	private byte[][]		skill;
	/** 技能快捷键 */
	private byte[][]		shortcut;
	/** 玩家状态 */
	private PlayerStatus[]	status;
	/** 玩家背包 */
	private ItemPack[]		pack;

	/** 玩家任务 */
	private PlayerQuest[]	quest;
	/** 挑战完成 */
	private boolean[][]		challenge;
	/** 道具数量 */
	private byte[][]		props;

	/** 技能点变化 */
	private int[]			skillModify;

	/**
	 * One depot shared by every slot, kept in its own file.
	 */
	private ItemPack		depot;

	private boolean			eva;

	/**
	 * Allocates every per-slot array at HERO_SIZE and sets eva to true; object slots stay null
	 * until init, createRecord or load fill them.
	 */
	public GameRecord(){

		time = new long[HERO_SIZE];
		first = new boolean[HERO_SIZE];
		diff = new byte[HERO_SIZE];
		gold = new int[HERO_SIZE];
		job = new byte[HERO_SIZE];
		level = new byte[HERO_SIZE];
		exp = new int[HERO_SIZE];
		growStatus = new short[HERO_SIZE][STATUS_COUNT];
		skill = new byte[HERO_SIZE][SKILL_COUNT];
		shortcut = new byte[HERO_SIZE][SHORTCUT_COUNT];
		equip = new EquipItem[HERO_SIZE][EQUIP_COUNT];
		props = new byte[HERO_SIZE][PROPS_COUNT];
		quest = new PlayerQuest[HERO_SIZE];
		challenge = new boolean[HERO_SIZE][CHALLENGE_SIZE];

		skillModify = new int[HERO_SIZE];

		status = new PlayerStatus[HERO_SIZE];

		eva = true;
		pack = new ItemPack[HERO_SIZE];

	}
}
