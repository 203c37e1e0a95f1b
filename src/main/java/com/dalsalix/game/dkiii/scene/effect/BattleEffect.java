/*
 * Sprite for one-shot or looping battle animations: an id picks the animation file from FILE, and
 * when an action finishes the loop count decides whether to replay from the first frame or hide
 * the sprite. Subclasses set the loop count and add movement or hit logic in their own update
 * methods. No shadow is painted for any effect.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;

public class BattleEffect extends SceneSprite {
	/**
	 * Each id is an index into FILE, so ids and FILE entries must stay aligned by position; the 36
	 * ids here map to the 36 file names.
	 */
	public static final byte COMMON_BLADE_HIT = 0;
	public static final byte FIGHTER_EARTH_TEMBLOR = 1;
	public static final byte COMMON_RUN_SMOKE = 2;
	public static final byte COMMON_EARTH_STONE = 3;
	public static final byte COMMON_SHOCK_SMOKE = 4;
	public static final byte WIZARD_DARK_CURSE = 5;
	public static final byte WIZARD_FIRE_BALL = 6;
	public static final byte WIZARD_METEOR_RAIN = 7;
	public static final byte WIZARD_THUNDER_BALL = 8;
	public static final byte WIZARD_SUMMON_SKELETON = 9;
	public static final byte ARCHER_ARROW_SMALL = 10;
	public static final byte ARCHER_ARROW_LARGE = 11;
	public static final byte ARCHER_MULTIPLE_ARROW_SMALL = 12;
	public static final byte ARCHER_MULTIPLE_ARROW_LARGE = 13;
	public static final byte ARCHER_BLAST_TRAP = 14;
	public static final byte ARCHER_SACRIFICE_TRAP = 15;
	public static final byte ARCHER_BLAST_ARROW = 16;
	public static final byte WIZARD_METEOR_SMOKE = 17;
	public static final byte COMMON_CREATE_MONSTER = 18;
	public static final byte COMMON_BATTLE_GATE = 19;
	public static final byte BOSS_BLADE_WAVE = 20;
	public static final byte COMMON_BLOOD = 21;
	public static final byte COMMON_STUN = 22;
	public static final byte COMMON_READY = 23;
	public static final byte COMMON_GRAVITY = 24;
	public static final byte COMMON_SPEED_STAR = 25;
	public static final byte BOSS_LICH_BALL = 26;
	public static final byte BOSS_LICH_BONE_PRISON = 27;
	public static final byte COMMON_POISON = 28;
	public static final byte COMMON_LEVELUP = 29;
	public static final byte BOSS_FIRE_WAVE = 30;
	public static final byte BOSS_EARTH_SHAKE = 31;
	public static final byte BOSS_THUNDER_LIGHTNING = 32;
	public static final byte BOSS_FIRE_BLAST = 33;
	public static final byte BOSS_BLUE_FIRE = 34;
	public static final byte ASSASSIN_Z = 35;
	public static final String FILE[] = { "effect_hit", "Effect_ZD01", "Effect_run", "effect_ST", "Effect_CC", "BOSS_KLSJD 3", "FS_huoqiu_1", "FS_yunshi", "FS_dian", "FS_ wanglinzhaohuan", "GJS_ jian0", "GJS_jian1", "GJS_jian1", "GJS_jian1", "GJS_ xianjing", "GJS_xianjing2", "GJS_jian1",
			"FS_yunshi 2", "FS_anyingzhuzou", "GJS_qilang", "BOSS_NY_daoguang", "GY_XUE", "Effect_stun", "Effect_ready", "Effect_gravity", "GJS_shayihuxi", "BOSS_KLSJD 2", "BOSS_KLSJD_gulao", "Effect-du", "GJS_zhaohuan", "BOSS_HY2_texiao1", "BOSS_LZ_zhengdi", "BOSS_YZR_leidian2", "BOSS_ZS02",
			"BOSS_YZR_yanqi", "CK_cike"
	};
	/**
	 * -1 loops forever, a positive value counts extra replays, and 0 hides the sprite after the
	 * current play.
	 */
	private int loopCount = 0;

	private byte id;

	public BattleEffect(SceneManager manager, byte id, int x, int y, int z) {
		this(manager, id, x, y, z, 0, 0);
	}

	public BattleEffect(SceneManager manager, byte id, int x, int y, int z, int action) {
		this(manager, id, x, y, z, action, 0);
	}

	/**
	 * An id outside FILE's range throws ArrayIndexOutOfBoundsException before the sprite is built.
	 */
	public BattleEffect(SceneManager manager, byte id, int x, int y, int z, int action, int direction) {
		super(manager, FILE[id], x, y, z);
		this.id = id;
		setAction(action);
		setDirection(direction);
	}

	/**
	 * Lets callers look up an animation file name by id without an instance.
	 */
	public static final String getFile(byte id) {
		return FILE[id];
	}

	public byte getID() {
		return id;
	}

	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * Left empty so effects draw no shadow.
	 */
	public void paintShadow(JGraphics g, JCamera cam) {
	}

	public void setLoopCount(int v) {
		loopCount = v;
	}

	/**
	 * With loopCount 2 the action plays three times: the first two completions drop it to 1 then
	 * 0, each restarting at sequence 0, and the third completion hides the sprite.
	 */
	public void updateActionCompleted(int oldAction) {
		if (loopCount == -1) {
			setSequence(0);
		} else if (loopCount > 0) {
			loopCount--;
			setSequence(0);
		} else {
			setVisible(false);
		}
	}
}
