/*
 * Holds one item bonus as a type code and an integer value, where the type code indexes GameData
 * tables for the bonus's mask, name and description. An instance is built directly, read from a
 * stream, or rolled by the static factories. Those factories filter GameData affect-table rows by
 * an item mask and a level, or copy the fixed rows of a set or unique item. Stream reading and
 * save use the same byte-then-int layout. Description text is expanded by parserDesc, which fills
 * the `|s` and `|v` placeholders from the owning item's base value and this bonus's value.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class ItemAffect {
	
	public static final byte ICE_DAMAGE 		 = 0;
	public static final byte FIRE_DAMAGE  		 = 1;
	public static final byte THUNDER_DAMAGE  	 = 2;
	public static final byte WEAPON_DAMAGE  	 = 3;
	public static final byte BOSS_DAMAGE  		 = 4;
	public static final byte MONSTER_DAMAGE  	 = 5;
	public static final byte STRIKE_CHANCE_WEAPON = 6;
	public static final byte HELTH_LEECH  		 = 7;
	public static final byte STRIKE_DAMAGE  	 = 8;
	public static final byte SKILL_LEVEL	 	 = 9;
	public static final byte STUN_CHANCE  		 = 10;
	public static final byte HIT_CHANCE  		 = 11;
	public static final byte GRIND_DAMAGE  		 = 12;
	public static final byte DOUBLE_CHANCE  	 = 13;
	public static final byte ARMOR_DEFENCE  	 = 14;
	public static final byte MAX_HELTH  		 = 15;
	public static final byte FIND_EQUIP  	 	 = 16;
	public static final byte STRIKE_CHANCE_ARMOR = 17;
	public static final byte MAGIC_RESIST  		 = 18;
	public static final byte DODGE_CHANCE  		 = 19;
	public static final byte FIND_GOLD  		 = 20;
	public static final byte MOVE_SPEED  	 	 = 21;
	public static final byte BOSS_RESIST  		 = 22;
	public static final byte MONSTER_RESIST  	 = 23;
	public static final byte STR_LOW  	 		 = 24;
	public static final byte DEX_LOW  	 		 = 25;
	public static final byte INT_LOW  	 		 = 26;
	public static final byte VIT_LOW  	 		 = 27;
	public static final byte STR_HIGH  	 		 = 28;
	public static final byte DEX_HIGH  	 		 = 29;
	public static final byte INT_HIGH  	 		 = 30;
	public static final byte VIT_HIGH  	 		 = 31;
	public static final byte SKILL_LV_PONDER  	 = 32;
	public static final byte SKILL_LV_ZEAL  	 = 33;
	public static final byte SKILL_HIT_THUNDER   = 34;
	public static final byte SKILL_ADDITION_POISON = 35;
	public static final byte SKILL_HIT_METEOR 	 = 36;
	public static final byte SKILL_HALO_ORDER  	 = 37;
	public static final byte SKILL_HALO_CHASTEN  = 38;
	public static final byte SKILL_HIT_CURSE  	 = 39;
	public static final byte MAGIC_REGAIN	 	 = 40;
	
	/**
	 * One more than the highest type code above.
	 */
	public static final byte AFFECT_COUNT = 41;
	
	/**
	 * Affect-table rows 0 to 143 form the main pool and rows from 144 on form the sub pool, so
	 * affectBaseIndex must have at least 144 entries for createRandomMainAffect to run.
	 */
	private static final int MAIN_SIZE = 12 * 12;
	
	/**
	 * Used directly as an index into GameData arrays and into calculateAffectValue's array;
	 * isEmpty treats any negative value as an empty bonus.
	 */
	private byte type;
	private int value;
	
	public ItemAffect(int type, int value) {
		this.type = (byte)type;
		this.value = value;
	}
	
	/**
	 * Reads in the order save writes: one byte of type, then a four-byte int value.
	 */
	public ItemAffect(DataInputStream dis) throws Exception {
		type = dis.readByte();
		value = dis.readInt();
	}
	
	public void save(DataOutputStream dos) throws Exception {
		dos.writeByte(type);
		dos.writeInt(value);
	}
	
	/**
	 * Adds this bonus into the slot for its type, so running every bonus of an item over one array
	 * indexed by type code gives per-type totals; a negative type would index out of range.
	 */
	public void calculateAffectValue(int[] baseValue) {
		baseValue[type] += getValue();
	}
	
	/**
	 * Returns the value only on a type match and 0 otherwise, so a caller can sum this over all
	 * bonuses to get one type's total.
	 */
	public int calculateValue(int affectType) {
		if (type == affectType) {
			return getValue();
		}
		return 0;
	}
	
	/**
	 * For every table row i, the type is affectBaseIndex[i], and the row qualifies when that
	 * type's mask shares a bit with mask and level is at least affectLevel[i]; for example mask
	 * 0b0010 matches a type mask of 0b0110. A value is rolled from affectValue[i][0] and [1] for
	 * each qualifying row, and then one candidate is picked. Returns null when no row qualifies.
	 */
	public static final ItemAffect createRandomAffect(int mask, int level) {
		Vector<ItemAffect> candidates = new Vector<>(16);
		for (int i = 0, len = GameData.instance.affectBaseIndex.length; i < len; ++i) {
			int index = GameData.instance.affectBaseIndex[i];
			if ((GameData.instance.affectMask[index] & mask) != 0 && level >= GameData.instance.affectLevel[i]) {
				candidates.addElement(new ItemAffect(index, JMath.random(GameData.instance.affectValue[i][0], GameData.instance.affectValue[i][1])));
			}
		}
		if (candidates.size() > 0) {
			return candidates.elementAt(JMath.random(candidates.size()));	
		} else {
			return null;
		}
	}
	
	/**
	 * Filters only rows 0 to 143, then draws count bonuses with no type repeated. If fewer
	 * distinct types qualify than count, a draw reaches an empty candidate list and elementAt
	 * throws.
	 */
	public static final Vector createRandomMainAffect(int mask, int level, int count) {
		Vector<ItemAffect> candidates = new Vector<>(4);
		for (int i = 0; i < MAIN_SIZE; ++i) {
			int index = GameData.instance.affectBaseIndex[i];
			if ((GameData.instance.affectMask[index] & mask) != 0 && level >= GameData.instance.affectLevel[i]) {
				candidates.addElement(new ItemAffect(GameData.instance.affectBaseIndex[i], JMath.random(GameData.instance.affectValue[i][0], GameData.instance.affectValue[i][1])));
			}
		}
		Vector list = new Vector();
		for (int i = 0; i < count; ++i) {
			ItemAffect now = candidates.elementAt(JMath.random(candidates.size()));
			list.addElement(now);
			// Drops every remaining candidate with the picked type; j-- re-checks the slot the
			// removal shifted into, e.g. types [5,5,7] after picking 5 leave [7].
			for (int j = 0; j < candidates.size(); ++j) {
				if (candidates.elementAt(j).type == now.type) {
					candidates.removeElementAt(j);
					j--;
				}
			}
		}
		return list;
	}
	
	/**
	 * Same filter and distinct-type draw as createRandomMainAffect, but over rows from 144 to the
	 * end of the tables.
	 */
	public static final Vector createRandomSubAffect(int mask, int level, int count) {
		Vector<ItemAffect> candidates = new Vector<>(4);
		for (int i = MAIN_SIZE, len = GameData.instance.affectBaseIndex.length; i < len; ++i) {
			int index = GameData.instance.affectBaseIndex[i];
			if ((GameData.instance.affectMask[index] & mask) != 0 && level >= GameData.instance.affectLevel[i]) {
				candidates.addElement(new ItemAffect(GameData.instance.affectBaseIndex[i], JMath.random(GameData.instance.affectValue[i][0], GameData.instance.affectValue[i][1])));
			}
		}
		Vector list = new Vector(8);
		for (int i = 0; i < count; ++i) {
			ItemAffect now = candidates.elementAt(JMath.random(candidates.size()));
			list.addElement(now);
			for (int j = 0; j < candidates.size(); ++j) {
				if (candidates.elementAt(j).type == now.type) {
					candidates.removeElementAt(j);
					j--;
				}
			}
		}
		return list;
	}	
	
	/**
	 * Reads the set's five slots in order and skips any with a negative ID as unused, e.g. IDs
	 * {3,-1,15,-1,-1} yield two bonuses, types 3 and 15.
	 */
	public static final ItemAffect[] createSetAffects(int setID) {
		Vector<ItemAffect> list = new Vector<>(8);
		for (int i = 0; i < 5; ++i) {
			if (GameData.instance.setAffectID[setID][i] >= 0) {
				list.addElement(new ItemAffect(GameData.instance.setAffectID[setID][i], GameData.instance.setAffectValue[setID][i]));
			}
		}
		ItemAffect[] result = new ItemAffect[list.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = list.elementAt(i);
		}
		return result;
	}
	
	/**
	 * Same as createSetAffects, but reads nine slots per unique item.
	 */
	public static final ItemAffect[] createUniqueAffects(int uniqueID) {
		Vector<ItemAffect> list = new Vector<>(8);
		for (int i = 0; i < 9; ++i) {
			if (GameData.instance.uniqueAffectID[uniqueID][i] >= 0) {
				list.addElement(new ItemAffect(GameData.instance.uniqueAffectID[uniqueID][i], GameData.instance.uniqueAffectValue[uniqueID][i]));
			}
		}
		ItemAffect[] result = new ItemAffect[list.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = list.elementAt(i);
		}
		return result;
	}
	
	/**
	 * Copies desc character by character; a '|' consumes the next character, where 's' inserts
	 * getValueS of the item's base value, 'v' inserts the raw value, and any other letter is
	 * dropped with the bar. For example, "Damage +|v" with value 12 gives "Damage +12". A '|' as
	 * the last character makes charAt throw.
	 */
	private String parserDesc(GameItem item, String desc) {
		StringBuffer base = new StringBuffer();
		int length = desc.length();
		for (int i = 0; i < length; ++i) {
			char c = desc.charAt(i);
			switch (c) {
			case '|':
				i++;
				switch (desc.charAt(i)) {
				case 's':
					base.append(getValueS(item.getBaseValue()));
					break;
				case 'v':
					base.append(getValue());
					break;
				}
				break;
			default:
				base.append(c);
				break;
			}
		}
		return base.toString();
	}

	public String getDesc() {
		return GameData.instance.affectDesc[type];
	}

	public byte getMask() {
		return GameData.instance.affectMask[type];
	}

	public String getName() {
		return GameData.instance.affectName[type];
	}

	public byte getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Supplies the `|s` placeholder figure from the item's base value and this bonus's value.
	 */
	public int getValueS(int base) {
		return JMath.percent(getValue(), 100, base);
	}
	
	public boolean isEmpty() {
		return type < 0;
	}
	
	public String parserDesc(GameItem item) {
		return parserDesc(item, getDesc());
	}
	
	public void print(GameItem item) {
		System.out.println("[" + parserDesc(item) + "]");
	}

}
