/*
 * A single shared instance holds purchase flags for the four modes FULL_STAGE to DOUBLE_DROP, plus
 * a full-level-checked flag, all read and written through static methods. Mode constants from SIZE
 * upward fall outside the flag array, and active and isActived ignore them. save and load transfer
 * the four mode flags and then the extra flag in the same order. LABEL, TEXT and SUCCEED_INFO hold
 * display strings.
 */
package com.dalsalix.game.dkiii.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GamePay
{
	private GamePay()
	{
		this.actived = new boolean[4];
	}

	/**
	 * Out-of-range modes are dropped without an error; for example, GOLD_PACK (4) is never stored.
	 */
	public static final void active(final byte mode)
	{
		if(mode >= FULL_STAGE && mode < SIZE)
		{
			GamePay.instance.actived[mode] = true;
		}
	}

	public static final void activeFullLevelChecked()
	{
		GamePay.instance.fullLevelChecked = true;
	}

	/**
	 * Gives 100 when the DOUBLE_EXP flag is set and 0 otherwise.
	 */
	public static final int getExpModify()
	{
		return GamePay.instance.actived[DOUBLE_EXP] ? 100 : 0;
	}

	public static final int getGoldModify()
	{
		// Keyed on the DOUBLE_EXP flag as well, giving 200 or 0.
		return GamePay.instance.actived[DOUBLE_EXP] ? 200 : 0;
	}

	/**
	 * One less than the experience threshold computed for level 99, so experience stays just below
	 * it.
	 */
	public static final int getMaxExp()
	{
		return GameRecord.calculateMaxExp(getMaxLevel()) - 1;
	}

	public static final int getMaxLevel()
	{
		return LIMIT_LEVEL;
	}

	public static final boolean isActived(final byte mode)
	{
		return mode >= FULL_STAGE && mode < SIZE ? GamePay.instance.actived[mode] : false;
	}

	public static final boolean isFullLevelChecked()
	{
		return GamePay.instance.fullLevelChecked;
	}

	/**
	 * The stream must hold exactly SIZE booleans followed by the flag, as written by save.
	 */
	public static final void load(final DataInputStream dis) throws Exception
	{
		for(int i = 0; i < SIZE; i++)
		{
			GamePay.instance.actived[i] = dis.readBoolean();
		}

		GamePay.instance.fullLevelChecked = dis.readBoolean();
	}

	public static final void save(final DataOutputStream dos) throws Exception
	{
		for(int i = 0; i < SIZE; i++)
		{
			dos.writeBoolean(GamePay.instance.actived[i]);
		}

		dos.writeBoolean(GamePay.instance.fullLevelChecked);
	}

	public static final int LIMIT_LEVEL = 99;
	public static final byte SIZE = 4;
	public static final byte FULL_STAGE = 0;
	public static final byte FULL_HERO = 1;
	public static final byte DOUBLE_EXP = 2;
	public static final byte DOUBLE_DROP = 3;
	public static final byte GOLD_PACK = 4;
	public static final byte LEVEL_UP = 5;
	public static final byte HERO_RESET = 6;
	public static final byte HERO_RECOVER = 7;
	public static final byte POWER_LIMIT = 8;
	public static final int MAX_LEVEL = 99;
	public static final int MAX_STAGE = 2;
	public static final String[] LABEL = { "关卡激活", "激活特殊角色", "开启三倍金钱经验", "开启双倍掉宝", "购买金钱礼包", "连升五级", "英雄转生", "原地复活",
			"秘银强化"};
	public static final String[] TEXT = { "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。",
			"本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。", "本次购买不成功，您可以重新购买。"};
	public static final String[] SUCCEED_INFO = { "关卡激活成功|r请注意保存游戏", "激活特殊角色成功|r请注意保存游戏", "购买特殊道具成功|r请注意保存游戏",
			"购买特殊道具成功|r请注意保存游戏", "购买金钱礼包成功|r请注意保存游戏", "购买快速升级成功|r请注意保存游戏", "购买特殊道具成功|r请注意保存游戏",
			"购买特殊道具成功|r请注意保存游戏", "购买特殊道具成功|r请注意保存游戏", "购买特殊道具成功|r请注意保存游戏"};
	/**
	 * Created eagerly when the class loads, so the static methods need no setup call.
	 */
	private static final GamePay instance = new GamePay();
	/**
	 * Indexed by mode from 0 to SIZE - 1.
	 */
	private boolean[] actived;
	private boolean fullLevelChecked;
}
