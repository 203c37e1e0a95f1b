/*
 * Loads the game's static tables from one binary asset into parallel public arrays and serves them
 * through the single static instance. load reads a block count and passes the stream to one
 * private loader per block position. Each loader reads a short record count, allocates its arrays
 * to that size and fills them one record at a time. filterStageAct and initializeSetAffects read
 * those arrays, so they work only after load has decoded the blocks they use. Fixed lookup tables
 * for weapons, chat portraits, NPC small talk and set part counts sit beside the loaded data.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Each loaded table is a group of arrays that share one record index; for example loadMonsterBase
 * writes monsterName[i] and monsterType[i] for the same record. Every loaded field stays null
 * until its block has been read.
 */
public class GameData {

    public static final String AUTO_SAVE_MESSAGE = "游戏已自动保存";

    // 怪物基础属性
    public String[] monsterName;
    public short[][] monsterFactor;
    public byte[] monsterType;
    public String[] monsterFile;
    public byte[] monsterRange;
    public short[] monsterFace;
    public short[] monsterWidth;
    public short[] monsterDepth;
    // 怪物AI属性
    public short[][] monsterAISearch;
    /**
     * The AI and drop arrays from here down to monsterDropQualityChance come from block 8, which
     * has its own record count, so their length can differ from the block 9 base arrays above.
     */
    public byte[][] monsterAIChance;
    public byte[][] monsterAIDelay;
    public short[][] monsterAILarge;
    public byte[] monsterDropCount;
    public byte[] monsterDropChance;
    public byte[] monsterDropQuality;
    public byte[] monsterDropMagicChance;
    public byte[][] monsterDropQualityChance;

    // 怪物等级属性
    public int[][] monsterLevelValue;
    /**
     * One int per record, read in block 10 after the three level ints of the same record.
     */
    public int[] monsterExpValue;

    // NPC对话
    public byte[] chatID;
    public short[] chatNext;
    public String[] chatText;
    public byte[] chatDirection;
    // 行为命令
    public byte[] questType;
    /**
     * Two shorts per record from block 13, whose count is independent of the dialogue count in
     * block 2.
     */
    public short[][] questValue;

    // 刷新点行为
    public byte[] actStageIndex;
    /**
     * Shares its record index with actStageIndex, so the positions that filterStageAct returns
     * index into every act array.
     */
    public byte[] actViewRow;
    public byte[] actViewColumn;
    public byte[] actTerrainType;
    public byte[] actDoorMask;
    public byte[] actRoomType;

    // 副本关卡名称
    public String[] stageName;
    // 所在大世界
    public byte[] stageWorldIndex;
    // 战场编号
    public byte[] stageBattleIndex;
    // 4级怪物
    public byte[][] stageMonster;
    // Boss
    public byte[] stageBoss;
    // 怪物等级
    public short[][] stageLevel;
    // 预览地图
    public String[] stagePreview;
    // 可用地图
    public String[] stageFile;
    // 大地图图标
    public byte[] stageIcon;
    // 起始刷新点
    public byte[] stageStartRow;
    /**
     * Filled from block 17 together with stageStartRow, while stageFile, stageIcon and stageMusic
     * come from block 18 with a separate count.
     */
    public byte[] stageStartColumn;
    // 背景音乐
    public byte[] stageMusic;
    // 对话人物
    public byte[] stageFace;

    // 大世界名称
    public String[] worldName;
    // 大世界状态
    public short[][] worldFlag;
    // 预览地图
    public String[] worldPreview;
    // 描述
    public String[] worldDesc;
    // 所包含关卡
    public short[][] worldStage;

    // 玩家职业
    public String[] heroJobName;
    /**
     * Read last in each block 3 record, after the four factor description strings.
     */
    public String[] heroName;
    // 玩家基础属性[敏捷][智力][体力][意志]
    public byte[][] heroBaseStatus;
    // 玩家基础体力
    public short[] heroBaseHealth;
    // 玩家基础魔法
    public byte[] heroBaseMana;
    // 玩家初始装备[武器][头盔][衣服][鞋子][附魔]
    public short[][] heroStartEquip;
    // 玩家描述
    public String[] heroDesc;
    // 玩家外形[结冰][头部][身体]
    public short[][] heroBody;
    // 偏移属性
    public byte[][] heroFactor;
    // 属性描述
    public String[][] heroFactorDesc;

    // 效果属性
    public String[] affectName;
    public String[] affectDesc;
    /**
     * One byte per affect from block 0; the affect value arrays below come from block 1 with a
     * separate count.
     */
    public byte[] affectMask;
    // 效果数值[别名][属性][数值][等级]
    public byte[] affectBaseIndex;
    /**
     * Two shorts per record, stored at [0] and [1] in read order; affectLevel is read after them.
     */
    public short[][] affectValue;
    public short[] affectLevel;

    // 装备独特
    public String[] uniqueName;
    public short[] uniqueUseLevel;
    public short[][] uniqueDrop;
    public int[] uniquePrice;
    // 独特效果[属性,数值]
    public byte[][] uniqueAffectID;
    /**
     * Nine slots per unique item, where slot k pairs with uniqueAffectID[i][k] because the file
     * interleaves one ID byte and one value short for each slot.
     */
    public short[][] uniqueAffectValue;
    // 物品标识与掉落组
    public short[] uniqueItemIndex;
    public byte[] uniqueShopFlag;

    // 装备基础属性
    public String[] itemName;
    public short[] itemValue;
    public short[][] itemDrop;
    public byte[] itemUseLevel;
    public byte[] itemPowerValue;
    public int[] itemBuyPrice;
    public short[] itemUniqueID;
    public byte[] itemMainType;
    public byte[] itemSubType;
    public byte[] itemEquipSlot;
    public byte[] itemUseJob;
    public byte[] itemUseIcon;

    // 装备套装
    public String[] setName;
    /**
     * initializeSetAffects uses this byte as the set group index, so every value must lie between
     * 0 and SET_COUNT - 1.
     */
    public byte[] setFlag;
    public String[] setPartName;
    public short[] setItemIndex;
    public short[] setUseLevel;
    public short[] setUseValue;
    public short[][] setDrop;
    public byte[][] setAffectID;
    /**
     * Six slots per record, each paired with setAffectID at the same slot; initializeSetAffects
     * reads only slot 5.
     */
    public short[][] setAffectValue;
    public byte[] setShopFlag;
    public int[] setPrice;

    // 技能描述
    public String[] skillName;
    public String[] skillDesc;
    public String[] skillDescNext;
    // 技能等级需求与魔法
    public byte[] skillLearnLevel;
    public short[] skillManaUse;
    public byte[] skillManaGrow;
    // 技能类别描述
    public String[] skillTypeDesc;
    // 技能分类
    public byte[] skillTypeMask;
    // 技能需求[前置技能][前置等级]
    public byte[][] skillRequireData;
    // 技能数据索引
    public byte[][] skillValueIndex;
    public byte[][] skillViewLocation;
    // 临时变量[技能等级][效果等级]
    public short[][] skillTempValue;
    // 技能数值
    public short[][] skillValue;

    // 复生死尸数值
    public short[][] summonSkeleton;
    // 诱惑魔女数值
    public short[][] summonSuccubi;

    /**
     * Twenty image names in four groups of five; each group shares a name prefix and is numbered
     * 01 to 05.
     */
    public static final String[] WEAPON_FILE = {
            "Weapon_JS_01.png",
            "Weapon_JS_02.png",
            "Weapon_JS_03.png",
            "Weapon_JS_04.png",
            "Weapon_JS_05.png",
            "Weapon_LR_01.png",
            "Weapon_LR_02.png",
            "Weapon_LR_03.png",
            "Weapon_LR_04.png",
            "Weapon_LR_05.png",
            "Weapon_FS_01.png",
            "Weapon_FS_02.png",
            "Weapon_FS_03.png",
            "Weapon_FS_04.png",
            "Weapon_FS_05.png",
            "Weapon_CK_01.png",
            "Weapon_CK_02.png",
            "Weapon_CK_03.png",
            "Weapon_CK_04.png",
            "Weapon_CK_05.png",
    };

    /**
     * Thirty-six entries whose values never decrease and run from 0 to 19; the largest value is
     * one less than the length of WEAPON_FILE.
     */
    public static final byte[] WEAPON_MODEL = {
            0, 0, 0, 1, 1,
            2, 2, 3, 4,
            5, 5, 5, 6, 6, 7, 7, 8,
            9, 10, 10, 10, 11, 11, 12, 12,
            13, 14, 15, 15, 15, 16, 16, 17, 17,
            18, 19
    };

    public static final byte[] WEAPON_INDEX = {
            2, 8, 7, 2
    };

    /**
     * Holds 21 names, the same count as CHAT_FACE, so one index stays in range for both; face9
     * appears three times in a row.
     */
    public static final String[] CHAT_FILE = {
            "face4", "face5", "face6", "face7", "face8",
            "face9", "face9", "face9", "NPC_DJS", "BOSS_HY",
            "BOSS_KLSJD_keersujiade",
            "BOSS_NY", "BOSS_LZ", "BOSS_ZS01",
            "BOSS_YZR", "BOSS_TRR", "face0",
            "face1", "face2", "face3",
            "GUAIWU_fashi2"
    };

    /**
     * Zero for entries 0 to 8 and 16 to 19, with nonzero values at entries 9 to 15 and 20.
     */
    public static final byte[] CHAT_FACE = {
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 31,
            30, 28, 24, 43,
            36, 41, 0, 0,
            0, 0, 17
    };

    // 每个NPC的随机对话
    public static final String[][] NPC_CHAT = {
            {
                    "欢迎来到风暴城，这里是风暴王国的首都，我的朋友。", "恶魔带来的灾难会过去的，黎明终将到来。",
                    "让风暴城成为洛丹尼斯的骄傲。", "我们为了洛丹尼斯而战！勇士们。",
                    "正义休息一天，邪恶就有两倍的时间忙活了。"
            },
            {
                    "这个世界正在走向毁灭。", "不管是善良还是残忍，都有他们各自的信徒。"
            },
            {
                    "需要帮助吗？勇士。", "仓库不光能存放东西，还可以把物品传递给其他角色。"
            },
            {
                    "我能为你做点什么？", "强化后的装备会让你大吃一惊的。"
            },
            {
                    "有什么需要吗？我的朋友。", "灰色的装备，拿来我帮你附加上魔法效果吧。"
            },
            {
                    "加入洛丹尼斯的战斗吧，我们必将凯旋！", "在战场中磨练等级是个不错的选择。"
            },
            {
                    "地下城中的领主会掉落传说级的装备，多挑战他们会有意想不到的收获。",
                    "充分磨练等级只是一方面，一身好的装备至关重要。", "地下城中充满了危险，耐力属性十分重要。",
                    "安古斯提供的装备强化非常棒，一件强化过的武器会非常锋利。"
            }
    };

    /**
     * The loop index, not a value read from the file, chooses the loader, so blocks must be stored
     * in the order 0 to 19. For example, a file whose count is 3 loads only affect bases, affect
     * values and quest chat. Any exception from opening the asset or from a loader propagates to
     * the caller.
     */
    public void load(String name) throws Exception {
        DataInputStream stream = new DataInputStream(JDisplay.getInstance().getAssets().open(name));
        // With a count above 20, positions 20 and later print a message and consume no bytes; a
        // count of zero or less reads nothing further.
        short blockCount = stream.readShort();
        for (int block = 0; block < blockCount; block++) {
            switch (block) {
                case 0:
                    loadAffectBase(stream);
                    break;
                case 1:
                    loadAffectValue(stream);
                    break;
                case 2:
                    loadQuestChat(stream);
                    break;
                case 3:
                    loadHeroStatusBase(stream);
                    break;
                case 4:
                    loadHeroStatusFactor(stream);
                    break;
                case 5:
                    loadItemUnique(stream);
                    break;
                case 6:
                    loadItemSet(stream);
                    break;
                case 7:
                    loadItemValue(stream);
                    break;
                case 8:
                    loadMonsterAI(stream);
                    break;
                case 9:
                    loadMonsterBase(stream);
                    break;
                case 10:
                    loadMonsterValue(stream);
                    break;
                case 11:
                    loadSkeletonStatus(stream);
                    break;
                case 12:
                    loadSuccubiStatus(stream);
                    break;
                case 13:
                    loadQuestValue(stream);
                    break;
                case 14:
                    loadSkillBase(stream);
                    break;
                case 15:
                    loadSkillValue(stream);
                    break;
                case 16:
                    loadStageAct(stream);
                    break;
                case 17:
                    loadStageBase(stream);
                    break;
                case 18:
                    loadStageFile(stream);
                    break;
                case 19:
                    loadStageWorld(stream);
                    break;
                default:
                    System.out.println("Unknow Access ID");
                    break;
            }
        }
        // Reached only when every block decoded without throwing.
        stream.close();
    }

    /**
     * Scans the stage act arrays of the static instance and returns, in ascending order, each
     * record index whose actStageIndex equals stageIndex. For example, actStageIndex {1, 0, 1}
     * with stageIndex 1 gives {0, 2}, and no match gives an empty array. Block 16 must already be
     * loaded into instance, because the scan reads actStageIndex.length.
     */
    public static final int[] filterStageAct(int stageIndex) {
        // Matches are gathered as boxed Integer values first, because the result size is unknown
        // until the scan ends.
        Vector filterVector = new Vector(8);
        for (int i = 0; i < instance.actStageIndex.length; i++) {
            // The byte from actStageIndex is sign-extended to int before the comparison, so a
            // stored -1 matches only a stageIndex of -1.
            if (stageIndex == instance.actStageIndex[i]) {
                filterVector.addElement(new Integer(i));
            }
        }
        int[] dataArray = new int[filterVector.size()];
        for (int i = 0; i < filterVector.size(); i++)
            dataArray[i] = (Integer) filterVector.elementAt(i);
        return dataArray;
    }

    /**
     * Builds the text key from NPC.name and the index and passes it to DKIII.getText; for example,
     * index 3 gives the key NPC.name3.
     */
    public static final String getChatName(int index) {
        return DKIII.getText("NPC.name" + index);
    }

    /**
     * index must be between 0 and 6, one value per NPC_CHAT row. The row length (5, 2 or 4) is
     * passed to JMath.random, and the result is used directly as the line index, so it has to fall
     * below that length.
     */
    public static final String getRandomNpcChat(int index) {
        return NPC_CHAT[index][JMath.random(NPC_CHAT[index].length)];
    }

    /**
     * Block 0: each record holds a name and a description as readUTF strings, then one mask byte.
     */
    private final void loadAffectBase(DataInputStream stream) throws Exception {
        // A negative count makes the array allocations below throw NegativeArraySizeException,
        // while zero leaves empty arrays and reads nothing further; every loader starts the same
        // way.
        short count = stream.readShort();
        affectName = new String[count];
        affectDesc = new String[count];
        affectMask = new byte[count];
        // Counting down places the first record in the stream at the last index: with count 3 it
        // fills index 2, then 1, then 0. Every loader in this class uses this loop, so array order
        // is the reverse of file order.
        for (int index = count; --index >= 0; ) {
            affectName[index] = stream.readUTF();
            affectDesc[index] = stream.readUTF();
            affectMask[index] = stream.readByte();
        }
    }

    /**
     * Block 1: an index byte, two shorts for affectValue and a level short, making 7 bytes per
     * record.
     */
    private final void loadAffectValue(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        affectBaseIndex = new byte[count];
        affectValue = new short[count][2];
        affectLevel = new short[count];
        for (int index = count; --index >= 0; ) {
            affectBaseIndex[index] = stream.readByte();
            affectValue[index][0] = stream.readShort();
            affectValue[index][1] = stream.readShort();
            affectLevel[index] = stream.readShort();
        }
    }

    /**
     * Block 3: strings and numbers are interleaved within each record, so the statements below
     * must stay in this exact order to keep step with the file.
     */
    private final void loadHeroStatusBase(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        heroJobName = new String[count];
        heroBaseStatus = new byte[count][4];
        heroBaseMana = new byte[count];
        heroStartEquip = new short[count][5];
        heroDesc = new String[count];
        heroBody = new short[count][3];
        heroBaseHealth = new short[count];
        heroFactorDesc = new String[count][4];
        heroName = new String[count];
        for (int index = count; --index >= 0; ) {
            heroJobName[index] = stream.readUTF();
            heroBaseStatus[index][0] = stream.readByte();
            heroBaseStatus[index][1] = stream.readByte();
            heroBaseStatus[index][2] = stream.readByte();
            heroBaseStatus[index][3] = stream.readByte();
            heroBaseMana[index] = stream.readByte();
            heroStartEquip[index][0] = stream.readShort();
            heroStartEquip[index][1] = stream.readShort();
            heroStartEquip[index][2] = stream.readShort();
            heroStartEquip[index][3] = stream.readShort();
            heroStartEquip[index][4] = stream.readShort();
            heroDesc[index] = stream.readUTF();
            heroBody[index][0] = stream.readShort();
            heroBody[index][1] = stream.readShort();
            heroBody[index][2] = stream.readShort();
            heroBaseHealth[index] = stream.readShort();
            heroFactorDesc[index][0] = stream.readUTF();
            heroFactorDesc[index][1] = stream.readUTF();
            heroFactorDesc[index][2] = stream.readUTF();
            heroFactorDesc[index][3] = stream.readUTF();
            heroName[index] = stream.readUTF();
        }
    }

    /**
     * Block 4: six bytes per record with its own count, so the length of heroFactor is set here
     * and not by the hero count from block 3.
     */
    private final void loadHeroStatusFactor(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        heroFactor = new byte[count][6];
        for (int index = count; --index >= 0; ) {
            heroFactor[index][0] = stream.readByte();
            heroFactor[index][1] = stream.readByte();
            heroFactor[index][2] = stream.readByte();
            heroFactor[index][3] = stream.readByte();
            heroFactor[index][4] = stream.readByte();
            heroFactor[index][5] = stream.readByte();
        }
    }

    /**
     * Block 6: after the fixed fields, six affect slots follow as alternating ID byte and value
     * short, then a shop flag byte and a price int.
     */
    private final void loadItemSet(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        setName = new String[count];
        setFlag = new byte[count];
        setPartName = new String[count];
        setItemIndex = new short[count];
        setUseLevel = new short[count];
        setUseValue = new short[count];
        setDrop = new short[count][2];
        setAffectID = new byte[count][6];
        setAffectValue = new short[count][6];
        setShopFlag = new byte[count];
        setPrice = new int[count];
        for (int index = count; --index >= 0; ) {
            setName[index] = stream.readUTF();
            setFlag[index] = stream.readByte();
            setPartName[index] = stream.readUTF();
            setItemIndex[index] = stream.readShort();
            setUseLevel[index] = stream.readShort();
            setUseValue[index] = stream.readShort();
            setDrop[index][0] = stream.readShort();
            setDrop[index][1] = stream.readShort();
            // Reading each ID next to its value keeps both halves of one affect at the same slot
            // number in the two arrays.
            setAffectID[index][0] = stream.readByte();
            setAffectValue[index][0] = stream.readShort();
            setAffectID[index][1] = stream.readByte();
            setAffectValue[index][1] = stream.readShort();
            setAffectID[index][2] = stream.readByte();
            setAffectValue[index][2] = stream.readShort();
            setAffectID[index][3] = stream.readByte();
            setAffectValue[index][3] = stream.readShort();
            setAffectID[index][4] = stream.readByte();
            setAffectValue[index][4] = stream.readShort();
            setAffectID[index][5] = stream.readByte();
            setAffectValue[index][5] = stream.readShort();
            setShopFlag[index] = stream.readByte();
            setPrice[index] = stream.readInt();
        }
    }

    /**
     * Block 5: name, use level, two drop shorts and a price int come first, followed by nine
     * interleaved ID and value pairs.
     */
    private final void loadItemUnique(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        uniqueName = new String[count];
        uniqueUseLevel = new short[count];
        uniqueDrop = new short[count][2];
        uniquePrice = new int[count];
        uniqueAffectID = new byte[count][9];
        uniqueAffectValue = new short[count][9];
        uniqueItemIndex = new short[count];
        uniqueShopFlag = new byte[count];
        for (int index = count; --index >= 0; ) {
            uniqueName[index] = stream.readUTF();
            uniqueUseLevel[index] = stream.readShort();
            uniqueDrop[index][0] = stream.readShort();
            uniqueDrop[index][1] = stream.readShort();
            uniquePrice[index] = stream.readInt();
            uniqueAffectID[index][0] = stream.readByte();
            uniqueAffectValue[index][0] = stream.readShort();
            uniqueAffectID[index][1] = stream.readByte();
            uniqueAffectValue[index][1] = stream.readShort();
            uniqueAffectID[index][2] = stream.readByte();
            uniqueAffectValue[index][2] = stream.readShort();
            uniqueAffectID[index][3] = stream.readByte();
            uniqueAffectValue[index][3] = stream.readShort();
            uniqueAffectID[index][4] = stream.readByte();
            uniqueAffectValue[index][4] = stream.readShort();
            uniqueAffectID[index][5] = stream.readByte();
            uniqueAffectValue[index][5] = stream.readShort();
            uniqueAffectID[index][6] = stream.readByte();
            uniqueAffectValue[index][6] = stream.readShort();
            uniqueAffectID[index][7] = stream.readByte();
            uniqueAffectValue[index][7] = stream.readShort();
            uniqueAffectID[index][8] = stream.readByte();
            uniqueAffectValue[index][8] = stream.readShort();
            // The item index short and the shop flag byte follow the ninth pair.
            uniqueItemIndex[index] = stream.readShort();
            uniqueShopFlag[index] = stream.readByte();
        }
    }

    /**
     * Block 7: the buy price is a full int, while the use level and power value are single signed
     * bytes, so those two hold only -128 to 127.
     */
    private final void loadItemValue(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        itemName = new String[count];
        itemValue = new short[count];
        itemDrop = new short[count][2];
        itemUseLevel = new byte[count];
        itemPowerValue = new byte[count];
        itemBuyPrice = new int[count];
        itemUniqueID = new short[count];
        itemMainType = new byte[count];
        itemSubType = new byte[count];
        itemEquipSlot = new byte[count];
        itemUseJob = new byte[count];
        itemUseIcon = new byte[count];
        for (int index = count; --index >= 0; ) {
            itemName[index] = stream.readUTF();
            itemValue[index] = stream.readShort();
            itemDrop[index][0] = stream.readShort();
            itemDrop[index][1] = stream.readShort();
            itemUseLevel[index] = stream.readByte();
            itemPowerValue[index] = stream.readByte();
            itemBuyPrice[index] = stream.readInt();
            itemUniqueID[index] = stream.readShort();
            itemMainType[index] = stream.readByte();
            itemSubType[index] = stream.readByte();
            itemEquipSlot[index] = stream.readByte();
            itemUseJob[index] = stream.readByte();
            itemUseIcon[index] = stream.readByte();
        }
    }

    /**
     * Block 8: four short pairs and byte pairs for search, chance, delay and large values, then
     * four drop bytes and four quality chance bytes, 20 bytes per record.
     */
    private final void loadMonsterAI(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        monsterAISearch = new short[count][2];
        monsterAIChance = new byte[count][2];
        monsterAIDelay = new byte[count][2];
        monsterAILarge = new short[count][2];
        monsterDropCount = new byte[count];
        monsterDropChance = new byte[count];
        monsterDropQuality = new byte[count];
        monsterDropMagicChance = new byte[count];
        monsterDropQualityChance = new byte[count][4];
        for (int index = count; --index >= 0; ) {
            monsterAISearch[index][0] = stream.readShort();
            monsterAISearch[index][1] = stream.readShort();
            monsterAIChance[index][0] = stream.readByte();
            monsterAIChance[index][1] = stream.readByte();
            monsterAIDelay[index][0] = stream.readByte();
            monsterAIDelay[index][1] = stream.readByte();
            monsterAILarge[index][0] = stream.readShort();
            monsterAILarge[index][1] = stream.readShort();
            monsterDropCount[index] = stream.readByte();
            monsterDropChance[index] = stream.readByte();
            monsterDropQuality[index] = stream.readByte();
            monsterDropMagicChance[index] = stream.readByte();
            monsterDropQualityChance[index][0] = stream.readByte();
            monsterDropQualityChance[index][1] = stream.readByte();
            monsterDropQualityChance[index][2] = stream.readByte();
            monsterDropQualityChance[index][3] = stream.readByte();
        }
    }

    /**
     * Block 9: two readUTF strings per record make the record length variable, so a wrong field
     * order here shifts every later read.
     */
    private final void loadMonsterBase(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        monsterName = new String[count];
        monsterFactor = new short[count][3];
        monsterType = new byte[count];
        monsterFile = new String[count];
        monsterRange = new byte[count];
        monsterFace = new short[count];
        monsterWidth = new short[count];
        monsterDepth = new short[count];
        for (int index = count; --index >= 0; ) {
            monsterName[index] = stream.readUTF();
            monsterFactor[index][0] = stream.readShort();
            monsterFactor[index][1] = stream.readShort();
            monsterFactor[index][2] = stream.readShort();
            monsterType[index] = stream.readByte();
            monsterFile[index] = stream.readUTF();
            monsterRange[index] = stream.readByte();
            monsterFace[index] = stream.readShort();
            monsterWidth[index] = stream.readShort();
            monsterDepth[index] = stream.readShort();
        }
    }

    /**
     * Block 10: four ints per record, 16 bytes; the first three go to monsterLevelValue and the
     * last to monsterExpValue.
     */
    private final void loadMonsterValue(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        monsterLevelValue = new int[count][3];
        monsterExpValue = new int[count];
        for (int index = count; --index >= 0; ) {
            monsterLevelValue[index][0] = stream.readInt();
            monsterLevelValue[index][1] = stream.readInt();
            monsterLevelValue[index][2] = stream.readInt();
            monsterExpValue[index] = stream.readInt();
        }
    }

    /**
     * Block 2: an ID byte, a next short, the text string and a direction byte per record.
     */
    private final void loadQuestChat(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        chatID = new byte[count];
        chatNext = new short[count];
        chatText = new String[count];
        chatDirection = new byte[count];
        for (int index = count; --index >= 0; ) {
            chatID[index] = stream.readByte();
            chatNext[index] = stream.readShort();
            chatText[index] = stream.readUTF();
            chatDirection[index] = stream.readByte();
        }
    }

    /**
     * Block 13: a type byte followed by two shorts, 5 bytes per record.
     */
    private final void loadQuestValue(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        questType = new byte[count];
        questValue = new short[count][2];
        for (int index = count; --index >= 0; ) {
            questType[index] = stream.readByte();
            questValue[index][0] = stream.readShort();
            questValue[index][1] = stream.readShort();
        }
    }

    /**
     * Block 11: three shorts per record, 6 bytes; block 12 uses the same layout for summonSuccubi.
     */
    private final void loadSkeletonStatus(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        summonSkeleton = new short[count][3];
        for (int index = count; --index >= 0; ) {
            summonSkeleton[index][0] = stream.readShort();
            summonSkeleton[index][1] = stream.readShort();
            summonSkeleton[index][2] = stream.readShort();
        }
    }

    /**
     * Block 14: four strings per record, mixed with fixed bytes and shorts, including the two
     * skillTempValue shorts read at the end.
     */
    private final void loadSkillBase(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        skillName = new String[count];
        skillDesc = new String[count];
        skillDescNext = new String[count];
        skillLearnLevel = new byte[count];
        skillManaUse = new short[count];
        skillManaGrow = new byte[count];
        skillTypeDesc = new String[count];
        skillTypeMask = new byte[count];
        skillRequireData = new byte[count][2];
        skillValueIndex = new byte[count][2];
        skillViewLocation = new byte[count][2];
        skillTempValue = new short[count][2];
        for (int index = count; --index >= 0; ) {
            skillName[index] = stream.readUTF();
            skillDesc[index] = stream.readUTF();
            skillDescNext[index] = stream.readUTF();
            skillLearnLevel[index] = stream.readByte();
            skillManaUse[index] = stream.readShort();
            skillManaGrow[index] = stream.readByte();
            skillTypeDesc[index] = stream.readUTF();
            skillTypeMask[index] = stream.readByte();
            skillRequireData[index][0] = stream.readByte();
            skillRequireData[index][1] = stream.readByte();
            skillValueIndex[index][0] = stream.readByte();
            skillValueIndex[index][1] = stream.readByte();
            skillViewLocation[index][0] = stream.readByte();
            skillViewLocation[index][1] = stream.readByte();
            skillTempValue[index][0] = stream.readShort();
            skillTempValue[index][1] = stream.readShort();
        }
    }

    /**
     * Block 15: 23 shorts per record, 46 bytes. The outer loop runs backwards like the others, but
     * the inner loop keeps the 23 values of one record in file order.
     */
    private final void loadSkillValue(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        skillValue = new short[count][23];
        for (int index = count; --index >= 0; ) {
            for (int subIndex = 0; subIndex < 23; subIndex++)
                skillValue[index][subIndex] = stream.readShort();
        }
    }

    /**
     * Block 16: six bytes per record; these are the arrays that filterStageAct scans.
     */
    private final void loadStageAct(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        actStageIndex = new byte[count];
        actViewRow = new byte[count];
        actViewColumn = new byte[count];
        actTerrainType = new byte[count];
        actDoorMask = new byte[count];
        actRoomType = new byte[count];
        for (int index = count; --index >= 0; ) {
            actStageIndex[index] = stream.readByte();
            actViewRow[index] = stream.readByte();
            actViewColumn[index] = stream.readByte();
            actTerrainType[index] = stream.readByte();
            actDoorMask[index] = stream.readByte();
            actRoomType[index] = stream.readByte();
        }
    }

    /**
     * Block 17 leaves stageFile, stageIcon and stageMusic untouched, so those keep whatever block
     * 18 sets.
     */
    private final void loadStageBase(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        stageName = new String[count];
        stageWorldIndex = new byte[count];
        stageBattleIndex = new byte[count];
        stageMonster = new byte[count][4];
        stageBoss = new byte[count];
        stageLevel = new short[count][2];
        stageStartRow = new byte[count];
        stageStartColumn = new byte[count];
        stagePreview = new String[count];
        stageFace = new byte[count];
        for (int index = count; --index >= 0; ) {
            stageName[index] = stream.readUTF();
            stageWorldIndex[index] = stream.readByte();
            stageBattleIndex[index] = stream.readByte();
            stageMonster[index][0] = stream.readByte();
            stageMonster[index][1] = stream.readByte();
            stageMonster[index][2] = stream.readByte();
            stageMonster[index][3] = stream.readByte();
            stageBoss[index] = stream.readByte();
            stageLevel[index][0] = stream.readShort();
            stageLevel[index][1] = stream.readShort();
            stageStartRow[index] = stream.readByte();
            stageStartColumn[index] = stream.readByte();
            stagePreview[index] = stream.readUTF();
            stageFace[index] = stream.readByte();
        }
    }

    /**
     * Block 18: a file name string followed by an icon byte and a music byte, with a count
     * separate from block 17.
     */
    private final void loadStageFile(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        stageFile = new String[count];
        stageIcon = new byte[count];
        stageMusic = new byte[count];
        for (int index = count; --index >= 0; ) {
            stageFile[index] = stream.readUTF();
            stageIcon[index] = stream.readByte();
            stageMusic[index] = stream.readByte();
        }
    }

    /**
     * Block 19: within a record, worldStage is read before worldFlag, the reverse of their
     * allocation order, so swapping those reads would put both pairs in the wrong arrays.
     */
    private final void loadStageWorld(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        worldName = new String[count];
        worldFlag = new short[count][2];
        worldStage = new short[count][2];
        worldDesc = new String[count];
        worldPreview = new String[count];
        for (int index = count; --index >= 0; ) {
            worldName[index] = stream.readUTF();
            worldStage[index][0] = stream.readShort();
            worldStage[index][1] = stream.readShort();
            worldFlag[index][0] = stream.readShort();
            worldFlag[index][1] = stream.readShort();
            worldDesc[index] = stream.readUTF();
            worldPreview[index] = stream.readUTF();
        }
    }

    /**
     * Block 12: the same three-short layout as block 11.
     */
    private final void loadSuccubiStatus(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        summonSuccubi = new short[count][3];
        for (int index = count; --index >= 0; ) {
            summonSuccubi[index][0] = stream.readShort();
            summonSuccubi[index][1] = stream.readShort();
            summonSuccubi[index][2] = stream.readShort();
        }
    }

    // 配置装备属性
    public void initializeSetAffects() {
        // Groups set records into SET_COUNT sets and numbers their parts. Block 6 must be loaded
        // first, because this reads setName, setFlag, setAffectID and setAffectValue.
        Vector[] affectVector = new Vector[GameData.SET_COUNT];
        this.setAffects = new ItemAffect[GameData.SET_COUNT][];
        this.setPart = new byte[GameData.SET_COUNT][];
        // setPartID is sized by the record count but indexed by the running part number, which
        // ends at 81 (nine repeats of 2 + 3 + 4), so at least 81 set records must be loaded.
        this.setPartID = new byte[this.setName.length];
        for (int i = 0; i < GameData.SET_COUNT; i++) {
            this.setPart[i] = new byte[GameData.SET_PART_COUNT[i]];
            affectVector[i] = new Vector(8);
        }
        // Only slot 5 of each record is collected, and only when its ID is zero or more; for
        // example, a record with setFlag 4 and a slot 5 ID of 7 adds one ItemAffect to set 4.
        for (int i = 0; i < this.setName.length; i++) {
            byte setID = this.setFlag[i];
            if (this.setAffectID[i][5] >= 0) {
                affectVector[setID].addElement(new ItemAffect(this.setAffectID[i][5], this.setAffectValue[i][5]));
            }
        }
        // baseCount numbers every part of every set in turn: set 0 gets 0 and 1, set 1 gets 2 to
        // 4, set 2 gets 5 to 8, and set 3 starts at 9.
        int baseCount = 0;
        for (int i = 0; i < GameData.SET_COUNT; i++) {
            // Copies each set's collected affects into a fixed array in record order; a set with
            // no affects gets a zero-length array.
            this.setAffects[i] = new ItemAffect[affectVector[i].size()];
            for (int j = 0; j < affectVector[i].size(); j++)
                this.setAffects[i][j] = (ItemAffect) affectVector[i].elementAt(j);
            for (int part = 0; part < GameData.SET_PART_COUNT[i]; part++) {
                // The cast to byte keeps the value, since every running number stays below 81.
                this.setPart[i][part] = (byte) baseCount;
                // Maps a running number back to the part within its set; for example, setPartID[3]
                // is 1 because running number 3 is the second part of set 1.
                this.setPartID[baseCount] = (byte) part;
                baseCount++;
            }
        }
    }

    // 套装部分数据
    public byte[][] setPart;
    // 套装效果
    public ItemAffect[][] setAffects;
    // 配件ID数据
    public byte[] setPartID;

    /**
     * Twenty-seven entries, one per set, cycling 2, 3, 4; their sum of 81 is the total number of
     * parts that initializeSetAffects assigns.
     */
    public static final byte[] SET_PART_COUNT = new byte[]{
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4,
            2, 3, 4
    };

    // 套装数量
    public static final byte SET_COUNT = 27;

    /**
     * Created when the class initializes, with its arrays null until load is called on it;
     * filterStageAct reads only this object.
     */
    public static final GameData instance = new GameData();
}
