/*
 * Game items are modelled here as a short id plus an int value, and a negative id marks an empty
 * slot. The static filters scan the GameData tables and build candidate EquipItem lists for
 * monster drops, unique drops, the gamble shop, the hero shop and the treasure shop. Each filter
 * limits levels to the band in DROP_DIFF_LEVEL picked by GameRecord.getCurrentDiff(). Most
 * instance getters return neutral defaults such as 0, -1 or "空", while the prices, names and
 * drawing are built from those getters. save writes the id and then the value, in the order the
 * stream constructor reads them.
 */
package com.dalsalix.game.dkiii.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.ItemLabelCell;
import com.dalsalix.game.dkiii.ui.detail.ItemValueCell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class GameItem
{
	/**
	 * Ends in the short constructor with id -1, so the new item is empty.
	 */
	protected GameItem()
	{
		this(-1);
	}

	protected GameItem(final int id)
	{
		this((short)id);
	}

	/**
	 * Unlike the other constructors, this one skips changeRandomValue, so the value read from the
	 * stream is kept as stored.
	 */
	protected GameItem(final DataInputStream dis) throws Exception
	{
		this.id = dis.readShort();
		this.value = dis.readInt();
	}

	/**
	 * Every constructor except the stream one reaches this one. It calls changeRandomValue, which
	 * does nothing in this class, and the call happens before any subclass constructor body runs.
	 */
	protected GameItem(final short id)
	{
		this.id = id;
		this.changeRandomValue();
	}

	/**
	 * With id -1, isEmpty returns true.
	 */
	public static final GameItem createEmptyItem()
	{
		return new GameItem(-1);
	}

	/**
	 * Passes the player's find-equipment bonus from the current status.
	 */
	public static final Vector filterDropItemAtLevel(final int lvl, final int monsterType)
	{
		return filterDropItemAtLevel(lvl, monsterType, GameRecord.getStatus().getFindEquip());
	}

	/**
	 * Chooses one quality for the whole batch, then gives that quality to every item whose drop
	 * range overlaps both the difficulty band and lvl. If the magic roll fails, or the shared roll
	 * misses all three tiers, the quality stays 0.
	 */
	public static final Vector filterDropItemAtLevel(final int lvl, final int monsterType, final int find)
	{
		final Vector ret = new Vector(4);
		final int diff = GameRecord.getCurrentDiff();
		byte quality;

		// The magic-drop chance for this monster type is rolled once against 0..99.
		if(JMath.random(100) < GameData.instance.monsterDropMagicChance[monsterType])
		{
			/* 怪物掉落魔法装备 */
			final int rand = JMath.random(100);
			int i = 1;
			quality = 0;

			// Tiers 1 to 3 are tried in order against one shared roll, and the first whose
			// threshold exceeds it wins; tier index 0 is the unique gate used by
			// filterUniqueItemAtLevel.
			for(; i < 4; i++)
			{
				int percent = GameData.instance.monsterDropQualityChance[monsterType][i];

				// Only a positive find scales the tier threshold; zero or a negative find leaves
				// the table value unchanged.
				if(find > 0)
				{
					/* 寻宝加成 */
					percent = JMath.percent(find + 100, 100, percent);
				}

				if(rand < percent)
				{
					quality = EquipItem.DROP_MAGIC_QUALITY[i];
					break;
				}
			}
		}
		else
		{
			/* 怪物掉落普通装备 */
			quality = 0;
		}

		//掉落装备
		for(int i = 0; i < GameData.instance.itemName.length; i++)
		{
			// The band and the item's own drop range are intersected. For example, at diff 1
			// (61..120) an item that drops at 50..80 gives min 61 and max 80, so lvl 70 lists it
			// and lvl 90 does not. If the ranges do not overlap, min exceeds max and no level
			// passes.
			final int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.itemDrop[i][0]);
			final int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.itemDrop[i][1]);

			if(lvl >= min && lvl <= max)
			{
				final EquipItem item = new EquipItem(i);
				item.changeQuality(quality);
				ret.addElement(item);
			}
		}

		return ret;
	}

	/**
	 * Lists each item the job can use whose use level lies inside the current difficulty band,
	 * with no random quality.
	 */
	public static final Vector filterGambleShopItem(final int job)
	{
		final Vector ret = new Vector(32);
		final int diff = GameRecord.getCurrentDiff();
		final int min = DROP_DIFF_LEVEL[diff][0];
		final int max = DROP_DIFF_LEVEL[diff][1];

		for(int i = 0; i < GameData.instance.itemName.length; i++)
		{
			// JOB_MASK[job] is tested bitwise against the item's job bits; no shared bit means the
			// job cannot use it.
			if((GameData.instance.itemUseJob[i] & PlayerStatus.JOB_MASK[job]) == 0)
			{
				continue;
			}

			if(GameData.instance.itemUseLevel[i] < min || GameData.instance.itemUseLevel[i] > max)
			{
				continue;
			}

			ret.addElement(new EquipItem(i));
		}

		return ret;
	}

	/**
	 * Besides the job check, an item needs its whole drop range inside the difficulty band and its
	 * use level inside the capped hero window.
	 */
	public static final Vector filterShopItemAtHero(final int fromLevel, final int toLevel, final int job)
	{
		final Vector ret = new Vector(16);
		final int diff = GameRecord.getCurrentDiff();
		final int min = DROP_DIFF_LEVEL[diff][0];
		final int max = DROP_DIFF_LEVEL[diff][1];

		// Use level must fall within [max(band start, fromLevel), min(band end, toLevel)], both
		// capped at 99; when the lower bound passes the upper, nothing is listed.
		int lowLevel = Math.max(DROP_DIFF_LEVEL[diff][0], fromLevel);
		int highLevel = Math.min(DROP_DIFF_LEVEL[diff][1], toLevel);
		lowLevel = Math.min(lowLevel, 99);
		highLevel = Math.min(highLevel, 99);

		for(int i = 0; i < GameData.instance.itemName.length; i++)
		{
			if((GameData.instance.itemUseJob[i] & PlayerStatus.JOB_MASK[job]) == 0)
			{
				continue;
			}

			// The whole drop range must sit inside the band, not just overlap it. With band 0..60,
			// an item dropping at 50..70 is skipped.
			if(GameData.instance.itemDrop[i][0] < min || GameData.instance.itemDrop[i][1] > max)
			{
				continue;
			}

			if(GameData.instance.itemUseLevel[i] < lowLevel || GameData.instance.itemUseLevel[i] > highLevel)
			{
				continue;
			}

			ret.addElement(new EquipItem(i));
		}

		return ret;
	}

	/**
	 * Unique entries are listed first and set entries after them. Each list scans one third of its
	 * name table. An entry with a non-negative shop flag is hidden while the quest reports that
	 * stage as locked; a negative flag never hides it.
	 */
	public static final Vector filterTreasureShopItem(final int job)
	{
		final Vector ret = new Vector(16);
		int count = GameData.instance.uniqueName.length / 3;

		for(int i = 0; i < count; i++)
		{
			if(GameData.instance.uniqueShopFlag[i] >= 0 && GameRecord.getQuest().isStageLocked(GameData.instance.uniqueShopFlag[i]))
			{
				continue;
			}

			if((GameData.instance.itemUseJob[GameData.instance.uniqueItemIndex[i]] & PlayerStatus.JOB_MASK[job]) == 0)
			{
				continue;
			}

			final EquipItem item = new EquipItem(GameData.instance.uniqueItemIndex[i]);
			item.changeToUnique(i);
			ret.addElement(item);
		}

		count = GameData.instance.setName.length / 3;

		for(int i = 0; i < count; i++)
		{
			if(GameData.instance.setShopFlag[i] >= 0 && GameRecord.getQuest().isStageLocked(GameData.instance.setShopFlag[i]))
			{
				continue;
			}

			if((GameData.instance.itemUseJob[GameData.instance.setItemIndex[i]] & PlayerStatus.JOB_MASK[job]) == 0)
			{
				continue;
			}

			final EquipItem item = new EquipItem(GameData.instance.setItemIndex[i]);
			item.changeToUnique(i);
			ret.addElement(item);
		}

		return ret;
	}

	/**
	 * Gated by tier 0 of the monster's quality chances; a failed roll returns an empty vector.
	 * Otherwise every unique and set entry whose drop range overlaps both the band and lvl is
	 * added.
	 */
	public static final Vector filterUniqueItemAtLevel(final int lvl, final int monsterType)
	{
		final int diff = GameRecord.getCurrentDiff();
		final Vector ret = new Vector();

		if(JMath.random(100) < GameData.instance.monsterDropQualityChance[monsterType][0])
		{
			for(int i = 0; i < GameData.instance.uniqueName.length; i++)
			{
				final int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.uniqueDrop[i][0]);
				final int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.uniqueDrop[i][1]);

				if(lvl >= min && lvl <= max)
				{
					final EquipItem item = new EquipItem(GameData.instance.uniqueItemIndex[i]);
					item.changeToUnique(i);
					ret.addElement(item);
				}
			}

			for(int i = 0; i < GameData.instance.setName.length; i++)
			{
				final int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.setDrop[i][0]);
				final int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.setDrop[i][1]);

				if(lvl >= min && lvl <= max)
				{
					final EquipItem item = new EquipItem(GameData.instance.setItemIndex[i]);
					item.changeToUnique(i);
					ret.addElement(item);
				}
			}
		}

		return ret;
	}

	public int calculateAffectValue(final int affectId)
	{
		return 0;
	}

	public void calculateAffectValue(final int[] changes)
	{
	}

	/**
	 * Swaps the id and value between the two items, so each one takes the other's contents; other
	 * must not be null.
	 */
	public void change(final GameItem other)
	{
		final short id = this.id;
		final int value = this.value;
		this.id = other.id;
		this.value = other.value;
		other.id = id;
		other.value = value;
	}

	public void changeGambleAffect()
	{
	}

	public void changeRandomAffect()
	{
	}

	public void changeRandomValue()
	{
	}

	/**
	 * job is a bitmask and any shared bit allows use. The base getUseJob returns 0, so here the
	 * result is always false.
	 */
	public boolean checkUseJob(final int job)
	{
		return (this.getUseJob() & job) != 0;
	}

	/**
	 * The base use level is 0, so any non-negative level passes unless a subclass overrides it.
	 */
	public boolean checkUseLevel(final int level)
	{
		return level >= this.getUseLevel();
	}

	/**
	 * Copies from this item into the argument; copyOf goes the other way.
	 */
	public void copyInto(final GameItem item)
	{
		item.id = this.id;
		item.value = this.value;
	}

	public void copyOf(final GameItem item)
	{
		this.id = item.id;
		this.value = item.value;
	}

	/**
	 * Returns the item to the empty state, with id -1 and value 0.
	 */
	public void dispose()
	{
		this.id = -1;
		this.value = 0;
	}

	public ItemAffect getAffect(final int index)
	{
		return null;
	}

	public int getAffectCount()
	{
		return 0;
	}

	public int getArmorDefence()
	{
		return 0;
	}

	public int getBaseValue()
	{
		return 0;
	}

	public int getBuyPrice()
	{
		return 0;
	}

	/**
	 * Used as the text paint colour in paintLabel; -1 is opaque white as an Android colour int,
	 * matching getColorS.
	 */
	public int getColor()
	{
		return -1;
	}

	public String getColorS()
	{
		return "ffffff";
	}

	/**
	 * The dialog holds two cells, a label cell and then a value cell, both bound to this item.
	 */
	public DetailDialog getDetail()
	{
		final DetailDialog dlg = new DetailDialog();
		dlg.addCell(new ItemLabelCell(this));
		dlg.addCell(new ItemValueCell(this));
		return dlg;
	}

	public int getDropMax()
	{
		return 0;
	}

	public int getDropMin()
	{
		return 0;
	}

	public byte getEquipSlot()
	{
		return 0;
	}

	public String getFullName()
	{
		return this.getName();
	}

	/**
	 * Five times the buy price; for example, a buy price of 120 gives 600.
	 */
	public int getGamblePrice()
	{
		return this.getBuyPrice() * 5;
	}

	public short getID()
	{
		return this.id;
	}

	public int getIcon()
	{
		return 0;
	}

	public int getIdentifyPrice()
	{
		return this.getBuyPrice();
	}

	public byte getMainType()
	{
		return 0;
	}

	public String getMainTypeName()
	{
		return "空";
	}

	public String getName()
	{
		return "空";
	}

	/**
	 * Wraps the full name in colour markup. For the base item this yields "|cffffff空|".
	 */
	public String getNameS()
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("|c");
		buffer.append(this.getColorS());
		buffer.append(this.getFullName());
		buffer.append("|");
		return buffer.toString();
	}

	public int getNextValue()
	{
		return 0;
	}

	public byte getPower()
	{
		return 0;
	}

	public String getPowerName()
	{
		return "";
	}

	public int getPowerPrice()
	{
		return this.getBuyPrice();
	}

	public int getPowerValue()
	{
		return 0;
	}

	public int getQuality()
	{
		return 0;
	}

	public String getQualityName()
	{
		return "空";
	}

	/**
	 * A quarter of the buy price, rounded down for non-negative prices; for example, 130 gives 32.
	 */
	public int getSellPrice()
	{
		return this.getBuyPrice() >> 2;
	}

	public int getSetID()
	{
		return -1;
	}

	public byte getSubType()
	{
		return 0;
	}

	public byte getUniqueID()
	{
		return -1;
	}

	public byte getUseJob()
	{
		return 0;
	}

	public String getUseJobText()
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("装备类型:");
		buffer.append(this.getMainTypeName());
		return buffer.toString();
	}

	public int getUseLevel()
	{
		return 0;
	}

	public String getUseLevelText()
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("装备等级:Lv");
		buffer.append(this.getUseLevel());
		return buffer.toString();
	}

	public int getValue()
	{
		return this.value;
	}

	public String getValueName()
	{
		return "空";
	}

	public String getValueText()
	{
		return "空";
	}

	public int getWeaponDamage()
	{
		return 0;
	}

	/**
	 * Any negative id counts as empty, not only -1.
	 */
	public boolean isEmpty()
	{
		return this.id < 0;
	}

	public boolean isEquipable()
	{
		return false;
	}

	public boolean isPowerable()
	{
		return false;
	}

	public boolean isValueChanged()
	{
		return false;
	}

	/**
	 * Turns the anchored point into the top-left of a 56-pixel cell. Bit 1 removes half the width
	 * or height, and bit 8 or 0x20 removes all of it; bit 1 or 2 wins if both bits of an axis are
	 * set. The background, quality and icon are then drawn in that order, so each later layer
	 * covers the earlier ones.
	 */
	public void paint(final JGraphics g, int x, int y, final int anchor)
	{
		/* 按锚点调整左上角坐标 */
		if((anchor & 1) != 0)
		{
			x -= 28;
		}
		else if((anchor & 8) != 0)
		{
			x -= 56;
		}

		if((anchor & 2) != 0)
		{
			y -= 28;
		}
		else if((anchor & 0x20) != 0)
		{
			y -= 56;
		}

		/* 画背景 */
		this.paintBackground(g, x, y, 20);

		/* 画品质 */
		this.paintQuality(g, x + 10, y + 10, 20);

		/* 画物品 */
		this.paintIcon(g, x + 12, y + 12, 20);
	}

	public void paintBackground(final JGraphics g, final int x, final int y, final int anchor)
	{
		g.drawImage(UIResource.get().uiItemBack, x, y, anchor);
	}

	public void paintEnchant(final JGraphics g, final int x, final int y, final int anchor)
	{
	}

	public void paintIcon(final JGraphics g, final int x, final int y, final int anchor)
	{
	}

	/**
	 * Centres a row made of a 20-pixel icon slot and the name inside width. For example, width 200
	 * and text width 60 give strWidth 80, so xPos = x + 60. The subtraction binds before >>, so
	 * half the leftover space goes on each side.
	 */
	public void paintLabel(final JGraphics g, final int x, final int y, final int width)
	{
		final Paint painter = JGraphics.createTextPaint();
		final String name = this.getFullName();
		final int strWidth = 20 + (int) painter.measureText(name);
		final int xPos = x + (width - strWidth >> 1);
		final int yPos = y + 22;

		/* 画品质 */
		this.paintQuality(g, xPos, yPos, 36);

		/* 画物品 */
		this.paintIcon(g, xPos + 1, yPos - 1, 36);

		/* 画名字 */
		painter.setColor(this.getColor());
		g.drawString(name, xPos + 20, yPos - 1, 36, painter);
	}

	public void paintPower(final JGraphics g, final int x, final int y, final int anchor)
	{
	}

	public void paintQuality(final JGraphics g, final int x, final int y, final int anchor)
	{
	}

	public void power()
	{
	}

	public void powerfull()
	{
	}

	public void print()
	{
	}

	/**
	 * Writes the short id and then the int value; the stream constructor must read them back in
	 * the same order.
	 */
	public void save(final DataOutputStream dos) throws Exception
	{
		dos.writeShort(this.id);
		dos.writeInt(this.value);
	}

	public void setValue(final int value)
	{
		this.value = value;
	}

	/**
	 * One inclusive level band per difficulty index: 0..60, 61..120 and 121..180.
	 */
	private static final int[][] DROP_DIFF_LEVEL = { {0, 60}, {61, 120}, {121, 180}};
	/**
	 * A negative value marks an empty item.
	 */
	private short id;
	private int value;
}
