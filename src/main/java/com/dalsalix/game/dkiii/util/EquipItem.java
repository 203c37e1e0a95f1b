/*
 * Models a piece of equipment, either a weapon or armour, by adding a quality, an enhancement
 * level (power), a list of ItemAffect affixes and a unique or set index to the base GameItem.
 * Quality and affixes are rolled by changeQuality, changeGambleAffect or changeToUnique, and
 * power() and powerfull() move the stored value as levels change. Most getters read
 * GameData.instance tables by item ID, or by uniqueID once quality is 4, choosing the unique table
 * for weapons and the set table for armour. The stream constructor and save must keep the same
 * field order. The paint methods draw the tile, label and shop text from these values.
 */
package com.dalsalix.game.dkiii.util;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.ItemAffectCell;
import com.dalsalix.game.dkiii.ui.detail.ItemRequireCell;
import com.dalsalix.game.dkiii.ui.detail.ItemSetCell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class EquipItem extends GameItem {
	private static final byte		GAMBLE_MAGIC_CHANCE				= 90;
	public static final int			MAIN_TYPE_ARMOR					= 1;
	public static final int			MAIN_TYPE_WEAPON				= 0;
	public static final byte		MAX_POWER						= 20;
	/**
	 * Indexed by getEquipSlot(), so every equip slot must be 0 to 4; the bit is passed to
	 * ItemAffect to limit which affixes may roll for that slot.
	 */
	public static final byte[]		AFFECT_MASK						= { 1, 2, 4, 8, 16 };
	/**
	 * Indexed by the current power: the percent chance that power() lifts level i to i + 1, e.g.
	 * 60 at level 12 and 0 at level 19.
	 */
	public static final byte[]		POWER_CHANCE					= { 100, 100, 100, 100, 100, 90, 90, 85, 80, 75, 70, 65, 60, 55, 50, 40, 30, 20, 10, 0 };
	/**
	 * Indexed by getQuality(); COLOR_S holds the same six colours as hex text for the colour
	 * markup in dialog strings.
	 */
	public static final int[]		COLOR							= { 0xFFC8C8C8, 0xFF83FE77, 0xFF77D9FE, 0xFFE077FE, 0xFFFED677, 0xFFD94140 };
	public static final String[]	COLOR_S							= { "c8c8c8", "83FE77", "77D9FE", "E077FE", "FED677", "D94140" };
	public static final String[]	QUALITY_NAME					= { "", "优秀的 ", "精良的 ", "史诗的 ", "传奇的 ", "逆天的" };
	/**
	 * Each row is the {min, max} count of sub affixes for a quality, with MAIN_AFFECT_COUNT giving
	 * main affixes; changeQuality clamps quality to 3, so only rows 0 to 3 are read there.
	 */
	public static final byte[][]	QUALITY_AFFECT_COUNT			= { { 0, 0 }, { 1, 2 }, { 1, 2 }, { 2, 3 }, { 0, 0 }, { 0, 0 } };
	public static final byte[][]	MAIN_AFFECT_COUNT				= { { 0, 0 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 0, 0 }, { 0, 0 } };
	public static final byte[]		DROP_MAGIC_QUALITY				= { 4, 3, 2, 1 };
	public static final byte[][]	EXCHANGE_ID						= { { 84, 85, 86, 87 }, { 88, 89, 90, 91 }, { 92, 93, 94, 95 } };
	public static final byte[][][]	EXCHANGE_USE					= { { { 0, 1, 2, 3, 4, 5, 6 }
				, { 7, 8, 9, 10, 11, 12, 13 }
				, { 14, 15, 16, 17, 18, 19, 20 }
				, { 21, 22, 23, 24, 25, 26, 27 } }
			, { { 28, 29, 30, 31, 32, 33, 34 }
				, { 35, 36, 37, 38, 39, 40, 41 }
				, { 42, 43, 44, 45, 46, 47, 48 }
				, { 49, 50, 51, 52, 53, 54, 55 } }
			, { { 56, 57, 58, 59, 60, 61, 62 }
				, { 63, 64, 65, 66, 67, 68, 69 }
				, { 70, 71, 72, 73, 74, 75, 76 }
				, { 77, 78, 79, 80, 81, 82, 83 } } };

	private static final byte[]		GAMBLE_QUALITY_INDEX			= { 4, 3, 2, 1 };
	/**
	 * Cumulative thresholds paired with GAMBLE_QUALITY_INDEX: the first threshold above the roll
	 * picks the quality, so lower thresholds give the rarer, higher qualities.
	 */
	private static final byte[]		GAMBLE_QUALITY_CHANCE			= { 2, 30, 70, 100 };
	/**
	 * Divisor of the buy price for qualities 0 to 3; getSellPrice never reads it for quality 4 and
	 * up.
	 */
	private static final byte[]		SELL							= { 6, 4, 3, 2 };
	/**
	 * Ranges from 0 to MAX_POWER; power() keeps it inside that range.
	 */
	private byte					power							= 0;
	/**
	 * Stored as 0 to 4, where 4 marks a unique weapon or set armour; 5 is only ever reported by
	 * getQuality.
	 */
	private byte					quality							= 0;
	/**
	 * Starts as an empty array so the affix loops and save work before any roll.
	 */
	private ItemAffect[]			affect							= new ItemAffect[0];
	/**
	 * Index into the unique weapon tables or the set armour tables, and only read once quality is
	 * 4.
	 */
	private byte					uniqueID;

	public EquipItem() {
		// ID -1 gives an empty item; getBaseValue returns 0 for a negative ID.
		super(-1);
	}

	public EquipItem(int id) {
		this((short) id);
	}

	/**
	 * Reads the fields in the order save writes them, after the base fields; an empty item stores
	 * nothing more.
	 */
	public EquipItem(DataInputStream stream) throws Exception {
		super(stream);
		if (!isEmpty()) {
			quality = stream.readByte();
			power = stream.readByte();
			affect = new ItemAffect[stream.readByte()];
			if (quality < 4) {
				for (int i = 0; i < affect.length; i++) {
					affect[i] = new ItemAffect(stream);
				}
			} else {
				for (int i = 0; i < affect.length; i++) {
					affect[i] = new ItemAffect(stream);
				}
			}
			uniqueID = stream.readByte();
		}
	}

	public EquipItem(short id) {
		super(id);
		// New items get a value spread around the base value, while loaded items keep what was
		// saved.
		changeRandomValue();
	}

	@Override
	public int calculateAffectValue(int affectID) {
		// Sums the value of one affect ID over all affixes and skips null slots.
		int value = 0;
		for (int i = 0; i < affect.length; i++) {
			if (affect[i] != null) {
				value += affect[i].calculateValue(affectID);
			}
		}
		return value;
	}

	@Override
	public void calculateAffectValue(int[] iValue) {
		// Adds each affix into the caller's array rather than returning a total.
		for (int i = 0; i < affect.length; i++) {
			if (affect[i] != null) {
				affect[i].calculateAffectValue(iValue);
			}
		}
	}

	@Override
	public void change(GameItem item) {
		// Swaps the equipment fields with item, so two slots can trade contents; the affix arrays
		// swap by reference.
		super.change(item);
		if (item instanceof EquipItem) {
			EquipItem equipItem = (EquipItem) item;
			byte tPower = power;
			byte tQuality = quality;
			ItemAffect[] tAffect = affect;
			byte tUniqueID = uniqueID;
			power = equipItem.power;
			quality = equipItem.quality;
			affect = equipItem.affect;
			uniqueID = equipItem.uniqueID;
			equipItem.power = tPower;
			equipItem.quality = tQuality;
			equipItem.affect = tAffect;
			equipItem.uniqueID = tUniqueID;
		}
	}

	@Override
	public void changeGambleAffect() {
		byte quality = 0;
		// A 90 percent chance of a magic roll; otherwise quality stays 0. Example: r = 15 is not
		// below 2 but is below 30, so index 1 gives quality 3.
		if (JMath.random(100) < GAMBLE_MAGIC_CHANCE) {
			int r = JMath.random(100);
			for (int i = 0; i < GAMBLE_QUALITY_CHANCE.length; i++) {
				if (r < GAMBLE_QUALITY_CHANCE[i]) {
					quality = GAMBLE_QUALITY_INDEX[i];
					break;
				}
			}
		}
		if (quality >= 4) {
			// A quality 4 roll becomes unique only when this item ID is in the unique list;
			// otherwise changeQuality clamps 4 down to 3.
			int index = searchUniqueID();
			if (index >= 0) {
				changeToUnique(index);
			} else {
				changeQuality(quality);
			}
		} else {
			changeQuality(quality);
		}
	}

	public void changeQuality(byte cq) {
		// Clamps to 0 to 3 so the count tables are read within their rolled range. Example:
		// quality 2 rolls 2 to 3 main and 1 to 2 sub affixes.
		if (cq >= 3) {
			cq = 3;
		}
		quality = cq < 0 ? 0 : cq;
		int acm = JMath.random(MAIN_AFFECT_COUNT[quality][0], MAIN_AFFECT_COUNT[quality][1]);
		Vector v1 = ItemAffect.createRandomMainAffect(AFFECT_MASK[getEquipSlot()], getUseLevel(), acm);
		acm = JMath.random(QUALITY_AFFECT_COUNT[quality][0], QUALITY_AFFECT_COUNT[quality][1]);
		Vector v2 = ItemAffect.createRandomSubAffect(AFFECT_MASK[getEquipSlot()], getUseLevel(), acm);
		// Main affixes come first, then sub affixes.
		affect = new ItemAffect[v1.size() + v2.size()];
		int index = 0;
		for (int i = 0; i < v1.size(); i++) {
			affect[index++] = (ItemAffect) v1.elementAt(i);
		}
		for (int i = 0; i < v2.size(); i++) {
			affect[index++] = (ItemAffect) v2.elementAt(i);
		}
	}

	@Override
	public void changeRandomAffect() {
		if (!isEmpty()) {
			// Rolls over all six colour indexes, and changeQuality clamps any index of 3 or more
			// to 3.
			changeQuality((byte) JMath.random(0, COLOR.length - 1));
		}
	}

	@Override
	public void changeRandomValue() {
		if (!isEmpty()) {
			int bv = getBaseValue();
			// Scales the base value by a roll p from 95 to 105 through JMath.percent.
			int p = JMath.random(95, 105);
			setValue(JMath.percent(p, 100, bv));
		}
	}

	public void changeToUnique(int uid) {
		quality = 4;
		uniqueID = (byte) uid;
		// Weapons take unique affixes and armour takes set affixes; any other main type keeps its
		// current affixes.
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				affect = ItemAffect.createUniqueAffects(uid);
				break;
			case MAIN_TYPE_ARMOR:
				affect = ItemAffect.createSetAffects(uid);
				break;
		}
	}

	@Override
	public boolean checkUseJob(int job) {
		// The item's job flags and the job must share at least one bit.
		return (getUseJob() & job) != 0;
	}

	@Override
	public boolean checkUseLevel(int level) {
		return level >= getUseLevel();
	}

	@Override
	public void copyInto(GameItem copy) {
		super.copyInto(copy);
		if (copy instanceof EquipItem) {
			EquipItem equipItem = (EquipItem) copy;
			equipItem.power = power;
			equipItem.quality = quality;
			// The affix array is shared with copy, not cloned; copyOf below does the same in
			// reverse.
			equipItem.affect = affect;
			equipItem.uniqueID = uniqueID;
		}
	}

	@Override
	public void copyOf(GameItem copy) {
		super.copyOf(copy);
		if (copy instanceof EquipItem) {
			EquipItem equipItem = (EquipItem) copy;
			power = equipItem.power;
			quality = equipItem.quality;
			affect = equipItem.affect;
			uniqueID = equipItem.uniqueID;
		}
	}

	@Override
	public ItemAffect getAffect(int index) {
		return affect[index];
	}

	@Override
	public int getAffectCount() {
		return affect.length;
	}

	@Override
	public int getArmorDefence() {
		if (getMainType() == MAIN_TYPE_ARMOR) {
			// The ARMOR_DEFENCE affix adds a percentage of the base value on top of the current
			// value, which already includes power.
			int p = calculateAffectValue(ItemAffect.ARMOR_DEFENCE);
			if (p > 0) {
				return getValue() + JMath.percent(p, 100, getBaseValue());
			} else {
				return getValue();
			}
		} else {
			return 0;
		}
	}

	@Override
	public int getBaseValue() {
		// Set armour takes its base value from the set table by uniqueID rather than from the item
		// ID.
		if (quality >= 4 && getMainType() == MAIN_TYPE_ARMOR) {
			return GameData.instance.setUseValue[uniqueID];
		}
		return getID() >= 0 ? GameData.instance.itemValue[getID()] : 0;
	}

	@Override
	public int getBuyPrice() {
		// Only quality 4 weapons and armour use the unique or set price; all other items use the
		// item buy price.
		if (quality == 4) {
			switch (getMainType()) {
				case MAIN_TYPE_WEAPON:
					return GameData.instance.uniquePrice[uniqueID];
				case MAIN_TYPE_ARMOR:
					return GameData.instance.setPrice[uniqueID];
			}
		}
		return GameData.instance.itemBuyPrice[getID()];
	}

	@Override
	public int getColor() {
		return COLOR[getQuality()];
	}

	@Override
	public String getColorS() {
		return COLOR_S[getQuality()];
	}

	@Override
	public DetailDialog getDetail() {
		DetailDialog detail = super.getDetail();
		detail.addSeparator();
		detail.addCell(new ItemRequireCell(this));
		// The affix section appears only when there are affixes, and the set section only for set
		// armour.
		if (affect != null && affect.length > 0) {
			detail.addSeparator();
			detail.addCell(new ItemAffectCell(this));
		}
		if (quality >= 4 && getMainType() == MAIN_TYPE_ARMOR) {
			detail.addSeparator();
			detail.addCell(new ItemSetCell(this));
		}
		return detail;
	}

	@Override
	public int getDropMax() {
		return GameData.instance.itemDrop[getID()][1];
	}

	@Override
	public int getDropMin() {
		return GameData.instance.itemDrop[getID()][0];
	}

	public int getEquipNextValue() {
		// One power step above the current damage or defence, shown by paintPower.
		return getEquipValue() + getPowerValue();
	}

	@Override
	public byte getEquipSlot() {
		return GameData.instance.itemEquipSlot[getID()];
	}

	public int getEquipValue() {
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				return getWeaponDamage();
			case MAIN_TYPE_ARMOR:
				return getArmorDefence();
		}
		return 0;
	}

	@Override
	public String getFullName() {
		if (quality == 4) {
			switch (getMainType()) {
				case MAIN_TYPE_WEAPON:
					return GameData.instance.uniqueName[uniqueID] + getPowerName();
				case MAIN_TYPE_ARMOR:
					return GameData.instance.setPartName[uniqueID] + getPowerName();
			}
		}
		// Normal items are the quality prefix plus the item name plus a power suffix such as "
		// +3".
		return getQualityName() + getName() + getPowerName();
	}

	@Override
	public int getGamblePrice() {
		return getBuyPrice() * 5;
	}

	@Override
	public int getIcon() {
		return GameData.instance.itemUseIcon[getID()];
	}

	@Override
	public int getIdentifyPrice() {
		return 100;
	}

	@Override
	public byte getMainType() {
		return GameData.instance.itemMainType[getID()];
	}

	@Override
	public String getMainTypeName() {
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				return DKIII.getText("ITEM.main_type_weapon" + getSubType());
			case MAIN_TYPE_ARMOR:
				return DKIII.getText("ITEM.main_type_armor" + getSubType());
		}
		return "";
	}

	@Override
	public String getName() {
		if (quality == 4) {
			switch (getMainType()) {
				case MAIN_TYPE_WEAPON:
					return GameData.instance.uniqueName[uniqueID];
				case MAIN_TYPE_ARMOR:
					return GameData.instance.setPartName[uniqueID];
			}
		}
		return GameData.instance.itemName[getID()];
	}

	@Override
	public int getNextValue() {
		return getValue() + getPowerValue();
	}

	@Override
	public byte getPower() {
		return power;
	}

	@Override
	public String getPowerName() {
		return power > 0 ? " +" + power : "";
	}

	@Override
	public int getPowerPrice() {
		// Quality 4 items cost a twentieth of their buy price per attempt.
		return quality == 4 ? getBuyPrice() / 20 : getBuyPrice();
	}

	@Override
	public int getPowerValue() {
		return GameData.instance.itemPowerValue[getID()];
	}

	@Override
	public int getQuality() {
		// A quality 4 item whose uniqueID is 84 or more reports 5, which picks the last colour,
		// name and quality frame.
		return quality == 4 && getUniqueID() >= 84 ? 5 : quality;
	}

	@Override
	public String getQualityName() {
		return QUALITY_NAME[getQuality()];
	}

	@Override
	public int getSellPrice() {
		// Quality 4 items sell for 1. Example: a quality 0 item with buy price 600 sells for 600 /
		// 6 = 100.
		return quality >= 4 ? 1 : getBuyPrice() / SELL[quality];
	}

	@Override
	public int getSetID() {
		// Only set armour has a set ID; everything else returns -1.
		return quality >= 4 && getMainType() == MAIN_TYPE_ARMOR ? GameData.instance.setFlag[uniqueID] : -1;
	}

	@Override
	public byte getSubType() {
		return GameData.instance.itemSubType[getID()];
	}

	@Override
	public byte getUniqueID() {
		return uniqueID;
	}

	public String getUniqueName() {
		// Unlike getName, this ignores quality and always looks in the unique or set table for
		// weapons and armour.
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				return GameData.instance.uniqueName[uniqueID];
			case MAIN_TYPE_ARMOR:
				return GameData.instance.setPartName[uniqueID];
			default:
				return getName();
		}
	}

	@Override
	public byte getUseJob() {
		return GameData.instance.itemUseJob[getID()];
	}

	@Override
	public String getUseJobText() {
		return DKIII.getText("ITEM.main_type_text") + ":" + getMainTypeName();
	}

	@Override
	public int getUseLevel() {
		if (quality == 4) {
			switch (getMainType()) {
				case MAIN_TYPE_WEAPON:
					return GameData.instance.uniqueUseLevel[uniqueID];
				case MAIN_TYPE_ARMOR:
					return GameData.instance.setUseLevel[uniqueID];
			}
		}
		return GameData.instance.itemUseLevel[getID()];
	}

	@Override
	public String getUseLevelText() {
		return DKIII.getText("ITEM.require_level") + ":Lv" + getUseLevel();
	}

	@Override
	public String getValueName() {
		return DKIII.getText("ITEM.main_type_value" + getMainType());
	}

	@Override
	public String getValueText() {
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				return getValueName() + ":" + getWeaponDamage();
			case MAIN_TYPE_ARMOR:
				return getValueName() + ":" + getArmorDefence();
		}
		// Other main types fall back to getWeaponDamage, which gives 0 for non-weapons.
		return getValueName() + ":" + getWeaponDamage();
	}

	@Override
	public int getWeaponDamage() {
		if (getMainType() == MAIN_TYPE_WEAPON) {
			// The WEAPON_DAMAGE affix raises weapon damage the same way ARMOR_DEFENCE raises armour
			// defence.
			int p = calculateAffectValue(ItemAffect.WEAPON_DAMAGE);
			if (p > 0) {
				return getValue() + JMath.percent(p, 100, getBaseValue());
			} else {
				return getValue();
			}
		} else {
			return 0;
		}
	}

	@Override
	public boolean isEquipable() {
		return isEquipable(GameRecord.getJob(), GameRecord.getLevel());
	}

	public boolean isEquipable(int job, int level) {
		return checkUseJob(job) && checkUseLevel(level);
	}

	@Override
	public boolean isPowerable() {
		return power < MAX_POWER;
	}

	@Override
	public boolean isValueChanged() {
		// True when the damage or defence affix changes the shown value beyond the plain stored
		// value.
		switch (getMainType()) {
			case MAIN_TYPE_WEAPON:
				return calculateAffectValue(ItemAffect.WEAPON_DAMAGE) > 0;
			case MAIN_TYPE_ARMOR:
				return calculateAffectValue(ItemAffect.ARMOR_DEFENCE) > 0;
		}
		return false;
	}

	@Override
	public void paint(JGraphics graphics, int x, int y, int anchor) {
		// Anchor bits 1 and 2 shift the tile by half of 56 pixels, and bits 8 and 0x20 by all of
		// it. The parts are then drawn from the top-left, with the quality frame 10 pixels in and
		// the icon 12 pixels in.
		if ((anchor & 1) != 0) {
			x -= 28;
		} else if ((anchor & 8) != 0) {
			x -= 56;
		}
		if ((anchor & 2) != 0) {
			y -= 28;
		} else if ((anchor & 0x20) != 0) {
			y -= 56;
		}
		paintBackground(graphics, x, y, 20);
		paintQuality(graphics, x + 10, y + 10, 20);
		paintIcon(graphics, x + 12, y + 12, 20);
	}

	@Override
	public void paintBackground(JGraphics graphics, int x, int y, int anchor) {
		graphics.drawImage(UIResource.get().uiItemBack, x, y, anchor);
	}

	@Override
	public void paintEnchant(JGraphics graphics, int x, int y, int w) {
		x += w >> 1;
		Paint paint = JGraphics.createTextPaint();
		// Only quality 0 items can be enchanted, and the cost shown is the gamble price.
		if (quality <= 0) {
			paint.setColor(0xFF3085DF);
			graphics.drawString("可附魔", x, y, 17, paint);
			y += (int) paint.getTextSize() + 2;
			paint.setColor(0xFFFFFFFF);
			graphics.drawString("附魔费用 " + getGamblePrice(), x, y, 17, paint);
		} else {
			paint.setColor(0xFFFF0000);
			graphics.drawString("不可附魔", x, y, 17, paint);
		}
	}

	@Override
	public void paintIcon(JGraphics graphics, int x, int y, int anchor) {
		if (!isEmpty()) {
			// Cuts frame getIcon() from a strip of 32-pixel icons.
			graphics.drawImage(UIResource.get().uiEquipIcon, getIcon() * 32, 0, 32, 32, 0, x, y, anchor);
		}
	}

	@Override
	public void paintLabel(JGraphics graphics, int x, int y, int w) {
		String name = getFullName();
		Paint paint = JGraphics.createTextPaint();
		// Centres the name plus a 20-pixel icon gap within w. Example: w = 200 and a text width of
		// 100 move x by (200 - 120) >> 1 = 40.
		x += (w - ((int) paint.measureText(name) + 20) >> 1);
		y += 22;
		paintQuality(graphics, x, y, 36);
		paintIcon(graphics, x + 1, y - 1, 36);
		paint.setColor(getColor());
		graphics.drawString(name, x + 20, y - 1, 36, paint);
	}

	@Override
	public void paintPower(JGraphics graphics, int x, int y, int w) {
		x += w >> 1;
		Paint paint = JGraphics.createTextPaint();
		if (isPowerable()) {
			paint.setColor(0xFF3085DF);
			String text = getValueName() + " " + getEquipValue() + " -> " + getEquipNextValue();
			graphics.drawString(text, x, y, 17, paint);
			y += (int) paint.getTextSize() + 2;
			paint.setColor(0xFFFFFFFF);
			graphics.drawString("强化费用 " + getPowerPrice(), x, y, 17, paint);
		} else {
			paint.setColor(0xFFFF0000);
			graphics.drawString("无法再强化", x, y, 17, paint);
		}
	}

	@Override
	public void paintQuality(JGraphics graphics, int x, int y, int anchor) {
		if (!isEmpty()) {
			int index = getQuality();
			// Cuts frame getQuality() from a strip of 36-pixel quality frames.
			graphics.drawImage(UIResource.get().uiEquipQuality, index * 36, 0, 36, 36, 0, x, y, anchor);
		}
	}

	@Override
	public void power() {
		if (power < MAX_POWER) {
			int old = power;
			int r = JMath.random(100);
			// The index is valid because power is below MAX_POWER, the table's length.
			if (r < POWER_CHANCE[power]) {
				power += 1;
				JDisplay.getCurrent().addPopups(new GameDialog("强化成功！|r获得|c" + getColorS() + getFullName() + "||r游戏已自动保存", (byte) 0));
			} else {
				// A failure drops 1 to 5 levels, never below 0. Example: power 12 with d = 5 falls
				// to 7.
				int d = JMath.random(1, 5);
				power = (byte) Math.max(0, power - d);
				JDisplay.getCurrent().addPopups(new GameDialog("|cff0000强化失败！||r游戏已自动保存", (byte) 0));
			}
			// The value moves by the power value for each level won or lost, so the rolled spread
			// stays and losing levels also lowers the value.
			setValue(getValue() + (power - old) * getPowerValue());
		}
	}

	@Override
	public void powerfull() {
		// Adds the value of every remaining level at once. Example: power 15 adds 5 power values,
		// and power 20 adds none.
		int p = MAX_POWER - power;
		power = MAX_POWER;
		setValue(getValue() + getPowerValue() * p);
	}

	@Override
	public void print() {
		System.out.println("========== " + getFullName() + " =========");
		for (int i = 0; i < affect.length; i++) {
			affect[i].print(this);
		}
		System.out.println("-----------------------------------------");
	}

	@Override
	public void save(DataOutputStream stream) throws Exception {
		super.save(stream);
		// Writes quality, power, the affix count, each affix and then uniqueID, the order the
		// stream constructor reads back.
		if (!isEmpty()) {
			stream.writeByte(quality);
			stream.writeByte(power);
			stream.writeByte(affect.length);
			for (int i = 0; i < affect.length; i++) {
				affect[i].save(stream);
			}
			stream.writeByte(uniqueID);
		}
	}

	public int searchUniqueID() {
		// Returns the first unique index whose item index matches this ID, or -1; uniqueItemIndex
		// must be at least as long as uniqueName.
		for (int i = 0; i < GameData.instance.uniqueName.length; i++) {
			if (getID() == GameData.instance.uniqueItemIndex[i]) {
				return i;
			}
		}
		return -1;
	}
}
