/*
 * Generates every data pack and placeholder image the game loads from the constant tables at the
 * top of the class. main runs access, sprites and stages. access builds twenty lists of rows with
 * rec and writes them to access.dat, then hands the first row of each chat run to interludes.
 * sprites fills the shared palette, tiles and animations lists through figure, shapes and tile,
 * then packs them and paints the palette as one sheet, so a tile's cell depends on the order in
 * which its colour first appeared. stages writes stage.dat, background.dat and the preview images.
 */
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

/**
 * Writes the game data under src/main/assets/data/: access.dat (GameData's 20 tables), the packs
 * tile.dat, animation.dat, stage.dat, background.dat and interlude.dat, and the plain placeholder
 * images they name. Run from the repository root: java src/main/data/MakeData.java
 */
public class MakeData {
	/**
	 * A relative path, so every write and image call resolves against the working directory; write
	 * and image create the missing folders themselves.
	 */
	static final String OUT = "src/main/assets/data/";

	static final String[] JOB = { "猎魔人", "弓箭手", "法师", "刺客" };
	static final String[] HERO = { "雷恩", "艾琳", "默林", "夜影" };
	/** GameRecord.FILE, and GameData.WEAPON_INDEX: the tile of each that takes the weapon image. */
	static final String[] HERO_FILE = { "JS_Body", "GJS_nvgongjianshou", "FS_ fashi", "CK_cike" };
	/**
	 * figure puts the weapon tile at this index of a hero's tile list and fills every lower index
	 * with the body tile, so job 1 gets nine tile names, eight of them the body.
	 */
	static final int[] WEAPON_INDEX = { 2, 8, 7, 2 };
	/**
	 * Gives the weapon tile its name KEY_weapon and the weapon images their names
	 * Weapon_KEY_01.png to Weapon_KEY_05.png.
	 */
	static final String[] WEAPON_KEY = { "JS", "LR", "FS", "CK" };
	static final String[] WEAPON = { "长剑", "长弓", "法杖", "匕首" };
	static final String[] ARMOR = { "头盔", "铠甲", "战靴", "护符" };
	static final String[] TIER = { "破旧的", "铁", "精钢", "秘银", "符文", "龙骨", "星辰", "圣光", "神谕" };
	/** Use level of each tier, and the tiers inside each difficulty's band of levels. */
	static final int[] LEVEL = { 1, 10, 20, 35, 50, 61, 80, 100, 121 };
	/**
	 * Inclusive {first, last} level of each difficulty. Items take the band's last level as the
	 * end of their drop range; sets write both ends.
	 */
	static final int[][] BAND = { { 0, 60 }, { 61, 120 }, { 121, 180 } };
	/**
	 * Indexes into LEVEL and TIER. Uniques and sets cycle through a row by position, and made
	 * uniques take the row's last tier.
	 */
	static final int[][] BAND_TIER = { { 0, 1, 2, 3, 4 }, { 5, 6, 7 }, { 8 } };
	static final String[] DIFF = { "", "噩梦", "地狱" };

	/**
	 * Forty-one names indexed by affect type 0..40. Block 0 writes each name twice, the second
	 * time followed by " +|v".
	 */
	static final String[] AFFECT = ("冰冻伤害,火焰伤害,闪电伤害,武器伤害,领主伤害,怪物伤害,暴击几率,生命偷取,暴击伤害,技能等级,"
			+ "击晕几率,命中几率,碾压伤害,连击几率,护甲防御,生命上限,寻宝几率,暴击几率,魔法抗性,闪避几率,金币获取,移动速度,领主抗性,"
			+ "怪物抗性,力量,敏捷,智力,耐力,力量,敏捷,智力,耐力,沉思等级,狂热等级,雷击触发,附加毒素,陨石触发,秩序光环,惩戒光环,诅咒触发,"
			+ "法力回复").split(",");
	/** Types rolled as main (rows 0..143) and sub affects (rows 144..); no skill level among them. */
	static final int[] MAIN_AFFECT = { 3, 11, 14, 15, 28, 29, 30, 31 };
	/**
	 * Also picked by index elsewhere: it gives the sub affect of material uniques (by m) and the
	 * set bonus of each set part (by p).
	 */
	static final int[] SUB_AFFECT = { 16, 20, 19, 6, 17, 7, 18, 40 };

	static final String[] GROUP = { "骷髅", "腐尸", "亡灵法师", "女妖", "恶魔", "魔铠", "魔狼" };
	/**
	 * Body animation of each group's normal monsters; the group's boss uses the same name with "2"
	 * appended, both in block 9 and in sprites.
	 */
	static final String[] GROUP_FILE = { "GUAIWU_kulou", "GUAIWU_fushi", "GUAIWU_fashi", "GUAIWU_youling",
			"GUAIWU_emo", "GUAIWU_mokai", "GUAIWU_lang" };
	/** Group of the bosses 21..38 (MonsterUnit's *_B ids). */
	static final String BOSS_GROUP = "201021365346253454";
	/** Actions of each group, "count:action=length,..." as the group's events need them. */
	static final String[] GROUP_ACTIONS = { "5:3=5,4=5", "5:3=4,4=8", "5:3=3,4=6", "5:3=5,4=10", "5:3=3,4=3",
			"5:3=4,4=4", "5:3=3,4=8" };
	/**
	 * Fixed bosses 39..45, one per group index g. Their animation is CHAT_FILE[9 + g] and their
	 * actions are BOSS_ACTIONS[g], so the boss portraits and the fixed bosses share sprites.
	 */
	static final String[] BOSS = { "黑暗骑士", "巫妖王", "魅魔女王", "深渊领主", "毁灭之手", "地狱主宰", "堕落天使" };
	/**
	 * Same "count:action=length" form that figure parses; for example "6:3=3,4=4,5=4" gives six
	 * actions with lengths 4, 4, 3, 3, 4, 4.
	 */
	static final String[] BOSS_ACTIONS = { "6:3=3,4=4,5=4", "6:3=9,4=4,5=7", "7:3=7,4=4,5=7,6=15", "6:3=3,4=3,5=6",
			"7:3=5,4=6,5=11,6=11", "6:3=5,4=9,5=3", "11:3=3,4=15,5=2,6=3,8=3,10=3" };

	/** GameData.CHAT_FILE and CHAT_FACE: each speaker's portrait and the frame it shows. */
	static final String[] CHAT_FILE = { "face4", "face5", "face6", "face7", "face8", "face9", "face9", "face9",
			"NPC_DJS", "BOSS_HY", "BOSS_KLSJD_keersujiade", "BOSS_NY", "BOSS_LZ", "BOSS_ZS01", "BOSS_YZR", "BOSS_TRR",
			"face0", "face1", "face2", "face3", "GUAIWU_fashi2" };
	/**
	 * sprites gives each boss portrait CHAT_FACE + 1 frames, so the named frame exists. For
	 * example, index 9 names frame 31, so BOSS_HY gets 32 frames.
	 */
	static final int[] CHAT_FACE = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 31, 30, 28, 24, 43, 36, 41, 0, 0, 0, 0, 17 };

	/** BattleEffect.FILE but CK_cike, the assassin's own animation. */
	static final String[] EFFECT = { "effect_hit", "Effect_ZD01", "Effect_run", "effect_ST", "Effect_CC",
			"BOSS_KLSJD 3", "FS_huoqiu_1", "FS_yunshi", "FS_dian", "FS_ wanglinzhaohuan", "GJS_ jian0", "GJS_jian1",
			"GJS_ xianjing", "GJS_xianjing2", "FS_yunshi 2", "FS_anyingzhuzou", "GJS_qilang", "BOSS_NY_daoguang",
			"GY_XUE", "Effect_stun", "Effect_ready", "Effect_gravity", "GJS_shayihuxi", "BOSS_KLSJD 2",
			"BOSS_KLSJD_gulao", "Effect-du", "GJS_zhaohuan", "BOSS_HY2_texiao1", "BOSS_LZ_zhengdi",
			"BOSS_YZR_leidian2", "BOSS_ZS02", "BOSS_YZR_yanqi" };

	/** Chats, in runs {speaker, line, speaker, line, ...}; speaker -1 is the player. */
	static final Object[][] CHATS = {
			{ 3, "勇士，荒原上的亡灵越来越多了。", -1, "我这就去荒原看看。", 3, "先去荒原入口探明敌情，小心行事。" },
			{ 0, "你就是清理了荒原入口的勇士？", -1, "是我。还有什么需要帮忙？", 0, "腐骨洞窟里有一个亡灵法师作乱，去消灭它。" },
			{ 3, "风暴城遭到了恶魔的侵袭。", 3, "我们需要一位勇士。" }, { 8, "先熟悉一下战斗的技巧吧。" },
			{ 8, "法术与刀刃，都需要练习。" }, { 8, "做得好，你已经掌握了基本的战斗。" }, { 8, "很好，你已经准备好了。" },
			{ 3, "欢迎来到风暴城。去找城里的长者谈谈吧。" }, { 3, "荒原入口就在前方，亡灵正在聚集。", -1, "让它们来吧！" },
			{ 20, "活人？正好成为我的仆从！", -1, "休想！" }, { 0, "你击败了亡灵法师，亡灵墓地的封印松动了。" },
			{ 9, "深渊之门不是凡人该来的地方。", -1, "我会让你后悔说这句话。" }, { 10, "不……我不会就此灭亡……", 3, "你拯救了风暴城！" },
			{ 3, "深渊的裂隙正在合拢。" } };

	static final String[] STAGE = { "荒原入口", "腐骨洞窟", "亡灵墓地", "深渊之门", "巫妖王座" };
	/**
	 * World of each stage. Stage acts use it minus one as their terrain, which selects a row of
	 * block 18.
	 */
	static final int[] STAGE_WORLD = { 1, 1, 1, 2, 2 };
	/**
	 * Monster ids of block 9: 21..23 are group bosses and 39 and 40 are fixed bosses.
	 */
	static final int[] STAGE_BOSS = { 22, 21, 23, 39, 40 };
	static final String[] STAGE_FILE = { "YW_1", "YW_2", "DX_1" };
	/** ChallengeManager.START: the room each challenge starts in, {column, row}. */
	static final int[][] CHALLENGE_START = { { 0, 4 }, { 2, 2 }, { 1, 2 }, { 1, 3 }, { 1, 3 } };

	/**
	 * Something that writes itself to a stream. Packs are lists of these, written forward by pack
	 * and backward by access.
	 */
	interface Rec {
		void write(DataOutputStream o) throws IOException;
	}

	/**
	 * A record of the values in the order and types of format: U UTF, B byte, S short, I int,
	 * Z boolean. Arrays among the values are read in line.
	 */
	static Rec rec(String format, Object... values) {
		// The format must name each flattened value exactly once. A mismatch throws while the
		// table is being built, before the file that holds it is opened.
		List<Object> flat = new ArrayList<>();
		flatten(values, flat);
		if (flat.size() != format.length()) {
			throw new IllegalArgumentException(format + " " + flat);
		}
		// The values are captured now and written whenever the Rec runs. A value whose type does
		// not fit its letter, such as a Boolean under 'I', fails with a ClassCastException only at
		// write time.
		return o -> {
			for (int i = 0; i < format.length(); i++) {
				Object v = flat.get(i);
				switch (format.charAt(i)) {
				case 'U' -> o.writeUTF((String) v);
				// writeByte keeps the low 8 bits, so -1 goes out as 0xFF, and values above 127
				// come back negative when read as signed.
				case 'B' -> o.writeByte((Integer) v);
				// writeShort keeps the low 16 bits. The 20000 price of made uniques still fits,
				// because it goes under 'I'.
				case 'S' -> o.writeShort((Integer) v);
				case 'I' -> o.writeInt((Integer) v);
				default -> o.writeBoolean((Boolean) v);
				}
			}
		};
	}

	/**
	 * Object[] expands recursively and int[] expands one level, so a String[], an Object[][] of
	 * sprite entries or a BAND pair each become consecutive values. Any other object is added as
	 * it is.
	 */
	static void flatten(Object v, List<Object> flat) {
		if (v instanceof Object[] a) {
			for (Object e : a) {
				flatten(e, flat);
			}
		} else if (v instanceof int[] a) {
			for (int e : a) {
				flat.add(e);
			}
		} else {
			flat.add(v);
		}
	}

	/**
	 * Builds count records by calling row with 0..count-1 in order, so row i of the list is index
	 * i of the table.
	 */
	static List<Rec> rows(int count, IntFunction<Rec> row) {
		List<Rec> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rows.add(row.apply(i));
		}
		return rows;
	}

	// ------------------------------------------------------------------ access.dat

	static void access() throws IOException {
		// The position in this list is the table number used in the comments below, and the order
		// of the adds fixes that number.
		List<List<Rec>> blocks = new ArrayList<>();
		// 0 affect base, types 0..40; mask: the slots a type suits (1 weapon, 30 armour, 31 all)
		blocks.add(rows(41, t -> rec("UUB", AFFECT[t], AFFECT[t] + " +|v", t <= 13 && t != 9 || t >= 34 && t <= 36
				|| t == 39 ? 1 : t == 14 || t >= 17 && t <= 23 && t != 20 || t == 37 || t == 38 ? 30 : 31)));
		// 1 affect values {type, min, max, level}: 144 main rows (8 types in 18 tiers), 24 sub rows
		blocks.add(rows(168, i -> {
			// Main rows 0..143 run through tiers 0..17 in groups of eight, and sub rows 144..167
			// through tiers 0..2. For example, row 150 is tier (150-144)/8 = 0 with type
			// SUB_AFFECT[150 % 8] = 18.
			int tier = i < 144 ? i / 8 : (i - 144) / 8;
			// Values are min 1+2t, max 3+3t and level 7t for main rows or 40t for sub rows. For
			// example, row 20 is tier 2, type MAIN_AFFECT[4] = 28, min 5, max 9 and level 14.
			return rec("BSSS", (i < 144 ? MAIN_AFFECT : SUB_AFFECT)[i % 8], 1 + tier * 2, 3 + tier * 3,
					tier * (i < 144 ? 7 : 40));
		}));
		// 2 chats {speaker, next, text, direction}; the last line of a run has next -1
		List<Rec> chats = new ArrayList<>();
		// chat[c] holds the global row of run c's first line. Quests and interludes refer to runs
		// through these rows.
		int[] chat = new int[CHATS.length];
		for (int c = 0; c < CHATS.length; c++) {
			chat[c] = chats.size();
			for (int k = 0; k < CHATS[c].length; k += 2) {
				// next is the row just after this one, or -1 for the run's last line, and the
				// direction is 0 for the player and 1 for anyone else. For example, run 0 fills
				// rows 0..2 with next 1, 2, -1, and run 1 starts at row 3.
				int speaker = (Integer) CHATS[c][k];
				chats.add(rec("BSUB", speaker, k + 2 < CHATS[c].length ? chats.size() + 1 : -1, CHATS[c][k + 1],
						speaker < 0 ? 0 : 1));
			}
		}
		blocks.add(chats);
		// 3 heroes: status 8, the main one +6, vitality +2; start equipment the job's first weapon
		// and the first armour of slots 1..4
		blocks.add(rows(4, j -> rec("UBBBBBSSSSSUSSSSUUUUU", JOB[j], status(j), 10, j * 9, armorId(1, 0),
				armorId(2, 0), armorId(3, 0), armorId(4, 0), JOB[j] + HERO[j] + "，手持" + WEAPON[j] + "守护风暴城。", 0, 0, 0,
				100, "力量:提升攻击与防御", "敏捷:提升暴击与闪避", "智力:提升法力", "耐力:提升生命与防御", HERO[j])));
		// 4 hero factors, row job*4+status: damage, defence, strike, dodge, health, mana
		blocks.add(rows(16, r -> {
			// Row r is job r/4 and status s = r%4. Damage is 10 on the job's main status, 4-s on
			// the others, and 0 on status 3. For example, row 13 (job 3, main status 1) gives
			// damage 10, defence 0, strike 3, dodge 3, health 0 and mana 0.
			int s = r % 4;
			return rec("BBBBBB", s == 3 ? 0 : s == mainStatus(r / 4) ? 10 : 4 - s, s == 0 ? 2 : s == 3 ? 4 : 0,
					s == 1 ? 3 : 0, s == 1 ? 3 : 0, s == 0 ? 5 : s == 3 ? 40 : 0, s == 2 ? 10 : 0);
		}));
		// 5 uniques, all weapons: 0..83 drop in their difficulty's band and are the exchange
		// materials (28 a difficulty, 7 a job); 84..95 are what the exchange makes (4 a difficulty)
		blocks.add(rows(96, u -> {
			boolean made = u >= 84;
			// For made rows, d=(u-84)/4 and j=(u-84)%4; for materials, d=u/28, j=u%28/7 and m=u%7.
			// For example, u=37 gives d=1, j=1, m=2, and u=90 gives d=1, j=2.
			int d = made ? (u - 84) / 4 : u / 28, j = made ? (u - 84) % 4 : u % 28 / 7, m = u % 7;
			// A made unique takes its band's top tier. Materials cycle by m, so u=37 takes
			// BAND_TIER[1][2 % 3] = tier 7.
			int tier = BAND_TIER[d][made ? BAND_TIER[d].length - 1 : m % BAND_TIER[d].length];
			// Nine {type, value} pairs to match "BS".repeat(9). They are type 3 with 20+10d+m (or
			// +40 when made), 15 with 20+20d (+80 when made), SUB_AFFECT[m] (type 8 when made)
			// with 5+m or 30, and six pairs of type -1.
			int[] affects = { 3, 20 + 10 * d + (made ? 40 : m), 15, 20 + 20 * d + (made ? 80 : 0),
					made ? 8 : SUB_AFFECT[m], made ? 30 : 5 + m, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0 };
			// The row is name, use level, band start and end (999 when made), price, the affects,
			// the weapon item j*9+tier of block 7, and a byte that is -1 for m 0 and made rows and
			// (m-1)%5 otherwise. The name joins DIFF[d], two characters picked by m and WEAPON[j].
			return rec("USSSI" + "BS".repeat(9) + "SB",
					DIFF[d] + (made ? "神铸" : "烈焰寒霜雷鸣暗影圣辉风暴血誓".substring(m * 2, m * 2 + 2)) + WEAPON[j],
					LEVEL[tier], made ? 999 : BAND[d][0], made ? 999 : BAND[d][1], made ? 20000 : 2000 * (d + 1), affects,
					j * 9 + tier, m == 0 || made ? -1 : (m - 1) % 5);
		}));
		// 6 sets: 27 sets of 2, 3, 4 parts, row r the global part r; part p is armour of slot p+1;
		// the last affect of each row is the set bonus
		List<Rec> sets = new ArrayList<>();
		// Set s has 2 + s%3 parts, so each run of three sets adds 9 rows and the 27 sets add 81.
		for (int set = 0; set < 27; set++) {
			// d=set/9 and tier=BAND_TIER[d][set%9 % length]. For example, set 11 is difficulty 1
			// with tier 7, and it has four parts.
			int d = set / 9, tier = BAND_TIER[d][set % 9 % BAND_TIER[d].length];
			String name = DIFF[d] + "铁卫荆棘寒铁烈阳苍穹月影雷霆圣殿幽冥".substring(set % 9 * 2, set % 9 * 2 + 2);
			for (int p = 0; p < 2 + set % 3; p++) {
				int r = sets.size();
				// The row is set name, set index, part name, the armour item of slot p+1 at that
				// tier, level LEVEL+2, half again the item's defence, both band ends, six affect
				// pairs ending in the bonus SUB_AFFECT[p] = 5+5d, then -1 or r%5, and the price.
				// For example, tier 7 gives defence armorValue 204 * 3/2 = 306.
				sets.add(rec("UBUSSSSS" + "BS".repeat(6) + "BI", name, set, name + ARMOR[p], armorId(p + 1, tier),
						LEVEL[tier] + 2, armorValue(tier) * 3 / 2, BAND[d], new int[] { 14, 10 + 5 * d, 15, 20 + 20 * d,
								-1, 0, -1, 0, -1, 0, SUB_AFFECT[p], 5 + 5 * d }, r % 3 == 0 ? -1 : r % 5, 3000 * (d + 1)));
			}
		}
		blocks.add(sets);
		// 7 items: 0..35 weapons, 9 tiers of each job (the layout of WEAPON_MODEL); 36..71 armour,
		// 9 tiers of each slot 1..4 for every job; drops run from the use level to the band's end
		blocks.add(rows(72, id -> {
			boolean weapon = id < 36;
			// kind is the job for weapons and slot-1 for armour, since id%36 restarts the count at
			// 36. For example, id 47 is armour kind 1, tier 2 and level 20.
			int kind = id % 36 / 9, tier = id % 9, level = LEVEL[tier];
			// For id 47 the row has defence armorValue(2) = 44, drop levels 20..60 and price
			// 60+400 = 460. Weapons carry the job mask 1 << kind and armour carries 15, meaning
			// all four jobs; the last byte is kind for weapons and 4+kind for armour.
			return rec("USSSBBISBBBBB", TIER[tier] + (weapon ? WEAPON : ARMOR)[kind],
					weapon ? 10 + level * 3 : armorValue(tier), level, BAND[level <= 60 ? 0 : level <= 120 ? 1 : 2][1],
					level, 1 + level / 10, 60 + level * level, -1, weapon ? 0 : 1, kind, weapon ? 0 : kind + 1,
					weapon ? 1 << kind : 15, weapon ? kind : 4 + kind);
		}));
		// 8 monster AI, rows 0 normal, 1 elite, 2 boss, 3 fixed boss
		blocks.add(rows(4, k -> rec("SSBBBBSSBBBBBBBB", 48 + 8 * k, 16 + 4 * k, 60 + 10 * k, 50 + 10 * k, 10 - 2 * k,
				30 - 4 * k, 160 + 40 * k, 40 + 10 * k, 1 + k, 25 + 25 * k, 0, 20 + 25 * k, 7 * k, 5, 30 + 10 * k, 100)));
		// 9 monsters: 0..20 normal (7 groups of 3), 21..38 the groups' bosses, 39..45 fixed bosses
		blocks.add(rows(46, id -> {
			// kind is 0 for normal monsters, 2 for group bosses and 3 for fixed bosses, and it
			// also selects the AI row of block 8.
			int kind = id < 21 ? 0 : id < 39 ? 2 : 3;
			// A group boss reads its group from the digit of BOSS_GROUP. For example, id 25 reads
			// the character at index 4, which is 2.
			int g = kind == 0 ? id / 3 : kind == 2 ? BOSS_GROUP.charAt(id - 21) - '0' : id - 39;
			// v scales health (100+100v), damage and defence (100+20v): 0..2 for the normal
			// variants, 6 for group bosses and 9 for fixed bosses. For example, id 25 has health
			// 700.
			int v = kind == 0 ? id % 3 : kind * 3;
			return rec("USSSBUBSSS", kind == 0 ? new String[] { "", "狂暴", "远古" }[v] + GROUP[g]
					: kind == 2 ? GROUP[g] + "首领" : BOSS[g], 100 + 100 * v, 100 + 20 * v, 100 + 20 * v, kind,
					kind == 0 ? GROUP_FILE[g] : kind == 2 ? GROUP_FILE[g] + "2" : CHAT_FILE[9 + g], 0, 0,
					16 + 4 * kind, 8 + 2 * kind);
		}));
		// 10 monster levels, row level-1: health, damage, defence; exp is read at row [level]
		blocks.add(rows(181, l -> rec("IIII", 40 + 20 * l, 4 + 2 * l, 2 + l, 20 + 10 * l * l)));
		// 11 skeleton and 12 succubus (and wolf) pets, row level-1: damage, defence, health
		blocks.add(rows(23, l -> rec("SSS", 8 + 3 * l, 3 + l, 80 + 20 * l)));
		// Table 12 uses the same formula as table 11: level 1 gives damage 8, defence 3 and health
		// 80.
		blocks.add(rows(23, l -> rec("SSS", 8 + 3 * l, 3 + l, 80 + 20 * l)));
		// 13 quest chain {type, value0, value1}: 0 talk to town NPC mark v0 (chat v1), 1 interlude
		// v1 before stage v0, 2 boss-room interlude v1 on stage v0, 3 stage v0 won (interlude v1 or
		// -1), 4 the ending through the gate, -1 the end
		int[][] quest = { { 0, 3, chat[0] }, { 1, 0, 5 }, { 3, 0, -1 }, { 0, 0, chat[1] }, { 2, 1, 6 }, { 3, 1, 7 },
				{ 3, 2, -1 }, { 1, 3, 8 }, { 3, 3, -1 }, { 3, 4, 9 }, { 4, 4, -1 }, { -1, 0, 0 } };
		// Each quest entry is an int[] of three, which flatten spreads over "BSS". The list ends
		// with the type -1 entry.
		blocks.add(rows(quest.length, q -> rec("BSS", quest[q])));
		// 14 skills, id job*10+slot; the slots a hero binds to an action are active. Value rows:
		// 0 damage percent, 1 count or level, 2 small percent. Temp: fighter wind hits, wizard balls
		int[] active = { 0x00F, 0x03F, 0x1DB, 0x03F };
		blocks.add(rows(40, id -> {
			int slot = id % 10;
			boolean use = (active[id / 10] >> slot & 1) != 0;
			// Picks the row of block 15: ids 27 and 28 take row 1, active skills and ids 7, 8 and
			// 37 take row 0, and the other passives take row 2. The second value field equals this
			// one except for id 15, which takes row 2.
			int value = id == 27 || id == 28 ? 1 : use || id == 7 || id == 8 || id == 37 ? 0 : 2;
			// The name joins the job's character at id/10 and the slot's numeral. Active skills
			// other than slot 0 write 5 and 1 in the two fields after the level 1+3*slot, and
			// passives write 0 for both.
			return rec("UUUBSBUBBBBBBBSS", "剑箭法刃".charAt(id / 10) + "技·" + "一二三四五六七八九十".charAt(slot),
					"效果数值 |+0", "下一级 |+0", 1 + 3 * slot, use && slot > 0 ? 5 : 0, use && slot > 0 ? 1 : 0,
					use ? "主动技能" : "被动技能", use ? 3 : 0, -1, 0, value, id == 15 ? 2 : value, slot / 3, slot % 3,
					id == 2 || id == 20 ? 3 : 0, 0);
		}));
		// 15 skill values, levels 1..23
		blocks.add(rows(3, v -> {
			int[] values = new int[23];
			for (int l = 1; l <= 23; l++) {
				// Row 0 runs 100..320 by 10 per level, row 1 is the level itself, and row 2 is
				// twice the level, so for example level 5 reads 140, 5 and 10.
				values[l - 1] = v == 0 ? 90 + 10 * l : v == 1 ? l : 2 * l;
			}
			return rec("S".repeat(23), values);
		}));
		// 16 stage acts {stage, row, column, terrain, doors (8 right, 4 left), room}: a stage is an
		// elite, a normal (the start) and a boss room in a row, so the boss room can be entered
		// with the elite left; a challenge a normal and a boss room from its start room
		List<Rec> acts = rows(15, a -> rec("BBBBBB", a / 3, 0, a % 3, STAGE_WORLD[a / 3] - 1,
				new int[] { 8, 12, 4 }[a % 3], new int[] { 1, 0, 2 }[a % 3]));
		// Stage acts are three rooms per stage in row 0, columns 0..2: doors right (8), both ways
		// (12) and left (4), with rooms 1, 0 and 2. Challenge rows come in pairs at stage 100+a/2
		// on terrain 2, with the second room one column right of the start. For example, a=3 is
		// stage 101 at row 2, column 3, with a left door and room 2.
		acts.addAll(rows(10, a -> rec("BBBBBB", 100 + a / 2, CHALLENGE_START[a / 2][1],
				CHALLENGE_START[a / 2][0] + a % 2, 2, a % 2 == 0 ? 8 : 4, a % 2 * 2)));
		blocks.add(acts);
		// 17 stages
		blocks.add(rows(5, s -> rec("UBBBBBBBSSBBUB", STAGE[s], STAGE_WORLD[s], 0, s * 4, s * 4 + 1, s * 4 + 2,
				s * 4 + 3, STAGE_BOSS[s], 1 + s * 3, 3 + s * 3, 0, 1, "pv_stage" + s, 0)));
		// 18 stage files by terrain {stage, minimap icon, music}
		blocks.add(rows(3, k -> rec("UBB", STAGE_FILE[k], k, 4)));
		// 19 worlds: 0 the town, 1 free, 2 behind the licence
		String[][] worlds = { { "风暴城", "洛丹尼斯的都城，勇士们休整与补给的地方。", "pBC" },
				{ "荒原", "亡灵横行的荒原，风暴城外的第一道防线。", "pv_world1" }, { "深渊", "通往深渊的裂隙，恶魔由此而来。", "pv_world2" } };
		// Row w is name, four coordinates, description and preview image. The world rows name
		// pv_world1 and pv_world2, which stages paints from YW_1 and YW_2.
		blocks.add(rows(3, w -> rec("USSSSUU", worlds[w][0], 200 + 200 * w, w == 1 ? 200 : 300, 190 + 200 * w,
				w == 1 ? 180 : 280, worlds[w][1], worlds[w][2])));

		// The file is a short table count, then for each table a short row count and its rows.
		write("access.dat", o -> {
			o.writeShort(blocks.size());
			for (List<Rec> block : blocks) {
				// GameData fills each table from its last index down
				o.writeShort(block.size());
				// Rows are written from the last index down, so the first row built is the last
				// one in the file.
				for (int i = block.size(); --i >= 0;) {
					block.get(i).write(o);
				}
			}
		});
		// Runs after access.dat is written because it needs the chat start rows computed above.
		interludes(chat);
	}

	/**
	 * Job 3 leans on status 1, and every other job on the status with its own index.
	 */
	static int mainStatus(int job) {
		return job == 3 ? 1 : job;
	}

	/**
	 * Every status starts at 8, the main one adds 6 and status 3 adds 2. For example, job 0 gets
	 * {14, 8, 8, 10} and job 3 gets {8, 14, 8, 10}.
	 */
	static int[] status(int job) {
		int[] status = new int[4];
		for (int s = 0; s < 4; s++) {
			status[s] = 8 + (s == mainStatus(job) ? 6 : 0) + (s == 3 ? 2 : 0);
		}
		return status;
	}

	/**
	 * Matches the armour layout of block 7. For example, slot 2 at tier 0 is 36 + 9 + 0 = 45.
	 */
	static int armorId(int slot, int tier) {
		return 36 + (slot - 1) * 9 + tier;
	}

	/**
	 * Defence of a tier: tier 0 (level 1) gives 6 and tier 8 (level 121) gives 246.
	 */
	static int armorValue(int tier) {
		return 4 + LEVEL[tier] * 2;
	}

	/** Interludes 0..30; those not listed are a frame of SL_1 with no chat. */
	static void interludes(int[] chat) throws IOException {
		// {stage, title, chat of each frame, then sprites {animation, x of frame 0, x after}}
		Object[][] data = new Object[31][];
		// Frames list chat rows, and -1 marks a frame without one. A sprite entry is an animation
		// followed by its x in frame 0 and in later frames.
		data[1] = new Object[] { "BC2", "序章|r风暴将至", new int[] { -1, chat[2] }, "face7", 760, 520 };
		data[2] = new Object[] { "SL_1", "", new int[] { chat[3] }, "NPC_DJS", 560, 560 };
		data[28] = new Object[] { "SL_1", "", new int[] { chat[4] }, "NPC_DJS", 560, 560 };
		data[3] = new Object[] { "SL_1", "", new int[] { chat[5] }, "NPC_DJS", 560, 560 };
		data[29] = new Object[] { "SL_1", "", new int[] { chat[6] }, "NPC_DJS", 560, 560 };
		data[4] = new Object[] { "BC2", "", new int[] { chat[7] } };
		data[5] = new Object[] { "YW_1", "第一章|r荒原", new int[] { chat[8] } };
		data[6] = new Object[] { "YW_1", "", new int[] { chat[9] }, "GUAIWU_fashi2", 560, 560 };
		data[7] = new Object[] { "YW_1", "", new int[] { chat[10] } };
		data[8] = new Object[] { "YW_2", "第二章|r深渊", new int[] { -1, chat[11] }, "BOSS_HY", 760, 560 };
		data[9] = new Object[] { "YW_2", "", new int[] { chat[12] }, "BOSS_KLSJD_keersujiade", 560, 560 };
		data[30] = new Object[] { "YW_2", "", new int[] { chat[13] } };
		List<Rec> interludes = new ArrayList<>();
		for (Object[] d : data) {
			// Any null slot of the 31 becomes a single frame on SL_1 with no title and chat -1.
			Object[] in = d != null ? d : new Object[] { "SL_1", "", new int[] { -1 } };
			int[] frames = (int[]) in[2];
			List<Object> values = new ArrayList<>(List.of(in[0], in[1], frames.length));
			for (int f : frames) {
				values.addAll(List.of(f, 0, 0));
			}
			// Each sprite takes three entries after the first three. For example, data[1] has six
			// entries and one sprite, and data[4] has three entries and none.
			values.add((in.length - 3) / 3);
			String format = "UUS" + "SSS".repeat(frames.length) + "S";
			// each sprite walks at z 360 facing left, visible
			for (int s = 3; s < in.length; s += 3) {
				values.addAll(List.of(in[s], false));
				for (int f = 0; f < frames.length; f++) {
					// Frame 0 places the sprite at its first x and every later frame at the
					// second. For example, data[1] puts face7 at 760, then 520.
					values.addAll(List.of(in[f == 0 ? s + 1 : s + 2], 360, 0, 2, 1));
				}
				// The format grows in step with values: per sprite a name and a boolean, then five
				// fields per frame.
				format += "UZ" + "SSBBB".repeat(frames.length);
			}
			interludes.add(rec(format, values.toArray()));
		}
		write("interlude.dat", o -> {
			o.writeShort(interludes.size());
			for (Rec r : interludes) {
				r.write(o);
			}
		});
	}

	// ------------------------------------------------------------------ tiles and animations

	/** Colours of tile/sprite.png, one 128-px cell each. */
	static final List<Integer> palette = new ArrayList<>();
	/**
	 * tiles, animations and palette are filled together by tile, figure and shapes, and are packed
	 * only at the end of sprites.
	 */
	static final List<Rec> tiles = new ArrayList<>();
	static final List<Rec> animations = new ArrayList<>();

	/** A tile of the sprite sheet with one {colour, width, height} block in that colour's cell. */
	static void tile(String name, int[]... blocks) {
		// Each record holds the name, the sheet image and the block count, then {x, y, w, h} per
		// block.
		List<Object> values = new ArrayList<>(List.of(name, "tile/sprite.png", blocks.length));
		// Blocks are emitted last first, and a colour met for the first time claims the next
		// palette cell.
		for (int i = blocks.length; --i >= 0;) {
			if (!palette.contains(blocks[i][0])) {
				palette.add(blocks[i][0]);
			}
			int c = palette.indexOf(blocks[i][0]);
			// Cell c sits at column c%8 and row c/8, each 128 px. For example, the tenth colour
			// (c=9) sits at (128, 128); a block uses the top-left w by h of its cell.
			values.addAll(List.of(c % 8 * 128, c / 8 * 128, blocks[i][1], blocks[i][2]));
		}
		tiles.add(rec("UUS" + "SSSS".repeat(blocks.length), values.toArray()));
	}

	/**
	 * A plain shape standing on (or centred at) the origin. Frame 0 stands, 1 leans forward and
	 * 2 back; the rest repeat frame 0 up to the frame count. Actions from the spec
	 * "count:action=length,..." (default 4, hit 3) show 0, the hit 2, attacks 1 in their second
	 * half. A hero's weapon tile goes at WEAPON_INDEX and draws a second part.
	 */
	static void figure(String name, int colour, int w, int h, boolean centred, String spec, int frames, int job) {
		tile(name, new int[] { colour, w, h });
		int[][] parts = new int[frames][];
		for (int f = 0; f < frames; f++) {
			// Frame 1 shifts the shape 4 px right and frame 2 shifts it 4 px left.
			int dx = f == 1 ? 4 : f == 2 ? -4 : 0;
			// A standing shape has its bottom at y 0, a centred one straddles it. A hero adds its
			// weapon part at tile WEAPON_INDEX, whose x and y shift opposite to the lean: for h
			// 64, frame 1 puts it at (22, -64).
			parts[f] = job < 0 ? new int[] { 0, 0, -w / 2 + dx, centred ? -h / 2 : -h }
					: new int[] { 0, 0, -w / 2 + dx, -h, WEAPON_INDEX[job], 0, 14 + 2 * dx, 4 - h - dx };
		}
		// Splitting on both ':' and ',' turns "5:3=5,4=5" into ["5", "3=5", "4=5"].
		String[] given = spec.split("[:,]");
		int[][] actions = new int[Integer.parseInt(given[0])][];
		for (int a = 0; a < actions.length; a++) {
			int length = a == 2 ? 3 : 4;
			for (int i = 1; i < given.length; i++) {
				// The "=" keeps action 1 from matching a "10=3" entry.
				if (given[i].startsWith(a + "=")) {
					length = Integer.parseInt(given[i].substring(given[i].indexOf('=') + 1));
				}
			}
			actions[a] = new int[length];
			for (int i = 0; i < length; i++) {
				// Clamping to frames-1 makes one-frame figures show frame 0 throughout. For
				// example, an attack of length 5 shows 0, 0, 1, 1, 1.
				actions[a][i] = Math.min(frames - 1, a == 2 ? 2 : a >= 3 && i >= length / 2 ? 1 : 0);
			}
		}
		// Only heroes have more than one tile name. Every slot is the body tile except the weapon
		// index.
		String[] tileNames = new String[job < 0 ? 1 : WEAPON_INDEX[job] + 1];
		Arrays.fill(tileNames, name);
		if (job >= 0) {
			tileNames[WEAPON_INDEX[job]] = WEAPON_KEY[job] + "_weapon";
		}
		animation(name, tileNames, parts, actions);
	}

	/** An animation whose action a shows block a % blocks of its tile, centred or standing. */
	static void shapes(String name, int[][] blocks, int actions, int length, boolean centred) {
		tile(name, blocks);
		int[][] parts = new int[blocks.length][];
		for (int f = 0; f < blocks.length; f++) {
			// Part f uses block f of the single tile, centred, or with its bottom on the origin.
			parts[f] = new int[] { 0, f, -blocks[f][1] / 2, centred ? -blocks[f][2] / 2 : -blocks[f][2] };
		}
		int[][] sequences = new int[actions][length];
		for (int a = 0; a < actions; a++) {
			// Action a repeats frame a % blocks for every step. For example, door_arrow's four
			// actions alternate its two blocks.
			Arrays.fill(sequences[a], a % blocks.length);
		}
		animation(name, new String[] { name }, parts, sequences);
	}

	/**
	 * Frames of parts {tile, block, x, y, ...} and actions of frames, each shown one update;
	 * JAnimationData reads every list from its last index down.
	 */
	static void animation(String name, String[] tileNames, int[][] frames, int[][] actions) {
		animations.add(o -> {
			o.writeUTF(name);
			o.writeByte(tileNames.length);
			for (int i = tileNames.length; --i >= 0;) {
				o.writeUTF(tileNames[i]);
			}
			o.writeShort(frames.length);
			for (int f = frames.length; --f >= 0;) {
				o.writeShort(frames[f].length / 4);
				// Steps back four values at a time from the last part; each part ends in a zero
				// byte, and each frame ends in another.
				for (int p = frames[f].length; (p -= 4) >= 0;) {
					rec("BSSSB", frames[f][p], frames[f][p + 1], frames[f][p + 2], frames[f][p + 3], 0).write(o);
				}
				o.writeByte(0);
			}
			o.writeByte(actions.length);
			for (int a = actions.length; --a >= 0;) {
				o.writeByte(actions[a].length);
				for (int i = actions[a].length; --i >= 0;) {
					o.writeByte(actions[a][i]);
					// Every step lasts one update.
					o.writeByte(1);
				}
			}
		});
	}

	static int shade(int argb, int num, int den) {
		// Scales each colour channel by num/den and forces full alpha; the & 0xFF masks drop the
		// sign that >> carries. For example, shade(0xFFE00000, 3, 5) gives red 224*3/5 = 134.
		return 0xFF000000 | (argb >> 16 & 0xFF) * num / den << 16 | (argb >> 8 & 0xFF) * num / den << 8
				| (argb & 0xFF) * num / den;
	}

	static void sprites() throws IOException {
		// heroes blue, each with its weapon tile, which the Weapon_* images replace
		String[] heroActions = { "17:3=6,4=6,5=6,6=7,7=13,8=8,9=8,16=12", "17:3=4,4=5,5=11,6=4,7=6,8=6,9=5,10=3",
				"17:3=3,4=4,5=5,6=3,7=3,8=8,10=5", "17:3=6,4=5,5=4,6=6,8=22,9=4,10=5,11=4,12=3,13=5" };
		int[] heroColour = { 0xFF3060E0, 0xFF40A0F0, 0xFF6040E0, 0xFF2040A0 };
		int[][] weaponSize = { { 8, 48 }, { 6, 48 }, { 6, 60 }, { 6, 28 } };
		for (int j = 0; j < 4; j++) {
			figure(HERO_FILE[j], heroColour[j], 32, 64, false, heroActions[j], 3, j);
			// The weapon tile is one block at (0, 0) of the weapon image, with the job's {width,
			// height}.
			tiles.add(rec("UUSSSSS", WEAPON_KEY[j] + "_weapon", "Weapon_" + WEAPON_KEY[j] + "_01.png", 1, 0, 0,
					weaponSize[j]));
		}
		// pets cyan and pink
		figure("CW_kulou", 0xFF80E0E0, 28, 48, false, "4:3=5", 3, -1);
		figure("CW_nvyao", 0xFFE080E0, 28, 48, false, "4:3=5", 3, -1);
		figure("CW_wolf", 0xFF60C0C0, 36, 32, false, "5:3=3,4=5", 3, -1);
		// monsters red, their bosses darker and larger, the fixed bosses darkest and largest
		for (int g = 0; g < 7; g++) {
			// Each group adds 0x0C*g green and 0x14*g blue to the red. For example, group 6 is
			// 0xFFE04878.
			int red = 0xFFE00000 | (0x0C * g) << 8 | 0x14 * g;
			figure(GROUP_FILE[g], red, 36, 56, false, GROUP_ACTIONS[g], 3, -1);
			// The group boss is drawn at three fifths brightness. Group 2's boss gets 18 frames,
			// and those past frame 2 repeat frame 0.
			figure(GROUP_FILE[g] + "2", shade(red, 3, 5), 48, 72, false, GROUP_ACTIONS[g], g == 2 ? 18 : 3, -1);
			// CHAT_FACE+1 frames keep the portrait frame named in CHAT_FACE inside the animation.
			figure(CHAT_FILE[9 + g], shade(red, 9, 25), 64, 96, false, BOSS_ACTIONS[g], CHAT_FACE[9 + g] + 1, -1);
		}
		// NPCs green; the player's portraits in the hero colours
		for (int f = 0; f < 10; f++) {
			// Faces 0..3 are 64x80 in the hero colours. Faces 4..9 are 32x64 greens stepping by
			// 0x100810, so face 9 is 0xFF70C870.
			figure("face" + f, f < 4 ? heroColour[f] : 0xFF20A020 + 0x100810 * (f - 4), f < 4 ? 64 : 32,
					f < 4 ? 80 : 64, false, "2", 3, -1);
		}
		figure("NPC_DJS", 0xFF108040, 32, 64, false, "2", 3, -1);
		// effects yellow, 3 actions of 6 steps (the spawn effect joins its monster at step 1)
		for (String e : EFFECT) {
			// A single frame, so all three six-step actions show frame 0.
			figure(e, 0xFFFFE040, 24, 24, true, "3:0=6,1=6,2=6", 1, -1);
		}
		figure("effect_GH01", 0xFFFFF0A0, 48, 12, true, "1", 1, -1);
		figure("UI_tanhao", 0xFFFFFF00, 8, 24, false, "2", 1, -1);
		figure("aim", 0xFFFF2020, 24, 24, true, "2", 1, -1);
		// pickups gold; the drop glow's action q-1 in the colour of quality q
		figure("JB", 0xFFFFC000, 12, 12, false, "2", 1, -1);
		// Quality q draws in quality[q-1], and glow action q-1 shows that block.
		int[] quality = { 0xFF83FE77, 0xFF77D9FE, 0xFFE077FE, 0xFFFED677, 0xFFD94140 };
		int[][] glow = new int[5][];
		for (int q = 0; q < 5; q++) {
			glow[q] = new int[] { quality[q], 24, 8 };
		}
		shapes("TX_guanghuan", glow, 5, 4, true);
		figure("GY_mutong", 0xFF8B5A2B, 32, 40, false, "3:2=4", 3, -1);
		figure("GY_baoxiang", 0xFFC08020, 40, 32, false, "3:2=4", 3, -1);
		// gates and doors grey: the arrow lies across for actions 0, 2 and along for 1, 3; the
		// door is shut in action 0 and open in 1
		figure("MAP_csm", 0xFF909090, 48, 96, false, "1", 1, -1);
		shapes("door_arrow", new int[][] { { 0xFFB0B0B0, 48, 16 }, { 0xFFB0B0B0, 16, 32 } }, 4, 4, true);
		shapes("CJ_men", new int[][] { { 0xFF707070, 24, 96 }, { 0xFF707070, 8, 96 } }, 2, 4, false);

		write("tile.dat", o -> pack(o, tiles));
		write("animation.dat", o -> pack(o, animations));
		// The height rounds the palette up to whole rows of eight. For example, 20 colours give 3
		// rows, 384 px. The sheet is painted only after the last tile call, since palette.size()
		// decides its height.
		BufferedImage sheet = new BufferedImage(8 * 128, (palette.size() + 7) / 8 * 128, BufferedImage.TYPE_INT_ARGB);
		for (int c = 0; c < palette.size(); c++) {
			fill(sheet, c % 8 * 128, c / 8 * 128, 128, 128, palette.get(c));
		}
		image("tile/sprite.png", sheet);
		// weapon images, a colour for each of the five models of a job
		int[] weaponColour = { 0xFFB0B0B0, 0xFF60D060, 0xFF5090F0, 0xFFB060F0, 0xFFF0A030 };
		for (String key : WEAPON_KEY) {
			for (int m = 0; m < 5; m++) {
				BufferedImage weapon = new BufferedImage(16, 64, BufferedImage.TYPE_INT_ARGB);
				fill(weapon, 0, 0, 16, 64, weaponColour[m]);
				image("Weapon_" + key + "_0" + (m + 1) + ".png", weapon);
			}
		}
	}

	// ------------------------------------------------------------------ stages and backgrounds

	static void stages() throws IOException {
		// {stage and background id, wall colour, floor colour}
		Object[][] grounds = { { "BC2", 0xFF6E6250, 0xFFB8A888 }, { "GD", 0xFF35505A, 0xFF7A9AA0 },
				{ "SL_1", 0xFF4A4036, 0xFF8C7A5C }, { "YW_1", 0xFF3C5A2E, 0xFF6E8C46 },
				{ "YW_2", 0xFF40284A, 0xFF6A4C78 }, { "DX_1", 0xFF501C1C, 0xFF804040 } };
		List<Rec> stages = new ArrayList<>(), backgrounds = new ArrayList<>();
		for (Object[] g : grounds) {
			String id = (String) g[0];
			// Each ground has a wall colour and a floor colour.
			int wall = (Integer) g[1], floor = (Integer) g[2];
			// 10x10 cells of 80x48 = 800x480: the wall covers and blocks rows 0..4, the floor
			// (in two shades) is free
			BufferedImage image = new BufferedImage(240, 48, BufferedImage.TYPE_INT_ARGB);
			fill(image, 0, 0, 80, 48, wall);
			fill(image, 80, 0, 80, 48, floor);
			fill(image, 160, 0, 80, 48, shade(floor, 9, 10));
			image("tile/bg_" + id + ".png", image);
			int[] cells = new int[100], collide = new int[100];
			for (int i = 0; i < 100; i++) {
				// Cells 0..49, the top five rows, use the wall and collide. Below them,
				// 1+(i/10+i)%2 has the parity of row plus column, so the two floor shades
				// alternate like a checkerboard.
				cells[i] = i < 50 ? 0 : 1 + (i / 10 + i) % 2;
				collide[i] = i < 50 ? 1 : 0;
			}
			// The background row is id, cell width and height, 10 columns and rows, 1, the image,
			// false, the 100 cells and the 100 collision flags.
			backgrounds.add(rec("USSSSBUZ" + "S".repeat(100) + "B".repeat(100), id, 80, 48, 10, 10, 1,
					"tile/bg_" + id + ".png", false, cells, collide));
			// layers ground, sprites, effects of {animation, mark, x, z, action, direction}
			Object[][][] layers = { {}, {}, {} };
			switch (id) {
			case "BC2" -> // NPC marks 2..6, exits 100 (to GD) and 101 (to the world map)
				layers[1] = new Object[][] { { "face6", 2, 560, 300, 0, 2 }, { "face7", 3, 660, 300, 0, 2 },
						{ "face8", 4, 560, 420, 0, 2 }, { "face9", 5, 660, 420, 0, 2 }, { "NPC_DJS", 6, 100, 300, 0, 0 },
						{ "door_arrow", 100, 330, 262, 3, 0 }, { "door_arrow", 101, 776, 400, 0, 0 } };
			case "GD" -> // NPC marks 0 and 1, exit 99 back to the town
				layers[1] = new Object[][] { { "face4", 0, 400, 320, 0, 2 }, { "face5", 1, 560, 320, 0, 2 },
						{ "door_arrow", 99, 40, 400, 2, 0 } };
			case "SL_1" -> {
			}
			default -> {
				// road arrows by exit direction, kept by the act's doors, and the doors (marks
				// 0 up, 2 left, 3 right)
				layers[0] = new Object[][] { { "door_arrow", -1, 740, 354, 0, 0 }, { "door_arrow", -1, 400, 440, 1, 0 },
						{ "door_arrow", -1, 60, 354, 2, 0 }, { "door_arrow", -1, 400, 290, 3, 0 } };
				layers[1] = new Object[][] { { "CJ_men", 0, 400, 245, 0, 0 }, { "CJ_men", 2, 30, 250, 0, 0 },
						{ "CJ_men", 3, 770, 250, 0, 0 } };
			}
			}
			// The stage row is the id twice, three layers each of a name, a count and {animation,
			// mark, x, z, action, direction} entries, then a closing short 0.
			String format = "UUB";
			List<Object> values = new ArrayList<>(List.of(id, id, 3));
			for (int l = 0; l < 3; l++) {
				format += "US" + "UBSSBB".repeat(layers[l].length);
				values.addAll(List.of(new String[] { "ground", "sprite", "effect" }[l], layers[l].length));
				// The layer's Object[][] is flattened here into its entries, matching the "UBSSBB"
				// runs added to the format.
				values.add(layers[l]);
			}
			values.add(0);
			stages.add(rec(format + "S", values.toArray()));
			// YW_1 and YW_2 give ui/pv_world1.png and ui/pv_world2.png, the images named by the
			// world rows of block 19.
			if (id.startsWith("YW")) {
				image("ui/pv_world" + id.charAt(3) + ".png", preview(400, 160, wall, floor));
			}
		}
		write("stage.dat", o -> pack(o, stages));
		write("background.dat", o -> pack(o, backgrounds));
		int[] stageColour = { 0xFF6E8C46, 0xFF5E7C36, 0xFF7E9C56, 0xFF6A4C78, 0xFF7A5C88 };
		for (int s = 0; s < 5; s++) {
			// These are the pv_stage0..4 images named by block 17, with the wall at three fifths
			// of the floor colour.
			image("ui/pv_stage" + s + ".png", preview(234, 162, shade(stageColour[s], 3, 5), stageColour[s]));
		}
	}

	static BufferedImage preview(int w, int h, int wall, int floor) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		fill(image, 0, 0, w, h / 2, wall);
		// An odd height gives the floor the extra row.
		fill(image, 0, h / 2, w, h - h / 2, floor);
		return image;
	}

	// ------------------------------------------------------------------ files

	static void pack(DataOutputStream o, List<Rec> records) throws IOException {
		// A short count followed by the records in list order.
		o.writeShort(records.size());
		for (Rec r : records) {
			r.write(o);
		}
	}

	static void fill(BufferedImage image, int x, int y, int w, int h, int argb) {
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				// setRGB throws for coordinates outside the image, so callers keep every rectangle
				// within bounds.
				image.setRGB(i, j, argb);
			}
		}
	}

	static void image(String name, BufferedImage image) throws IOException {
		File file = new File(OUT + name);
		// Creates subfolders such as tile/ and ui/ under OUT.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	static void write(String name, Rec content) throws IOException {
		new File(OUT).mkdirs();
		// try-with-resources closes the file even when a Rec throws partway through.
		try (DataOutputStream o = new DataOutputStream(new FileOutputStream(OUT + name))) {
			content.write(o);
		}
	}

	public static void main(String[] args) throws Exception {
		// Each step writes its own files; sprites must run all its tile calls before it packs
		// tile.dat and paints the sheet.
		access();
		sprites();
		stages();
	}
}
