/*
 * Base damage-over-time debuff: each update ticks once JDisplay.FRAME reaches the deadline, and
 * returns true after disposing when count runs out. A tick lowers count, moves the deadline time
 * units ahead and hits the target with the subclass's effect id and fixed damage.
 */
package com.dalsalix.game.dkiii.scene.debuff;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

public class UnitDebuff {
	public static final String DARK_CURSE = "DarkCursor";
	public static final String POISON = "Poison";
	public static final String SACRIFICE_TRAP = "SacrificeTrip";
	public static final String SLIT = "Slit";
	private int count;
	private BattleUnit dest;
	private int damage;
	private int duration;
	private String key;
	private BattleUnit src;
	private int time;

	public UnitDebuff(String key, BattleUnit src, BattleUnit dest, int damage,
			int time, int count) {
		this.key = key;
		this.dest = dest;
		// duration starts at 0, so the deadline is the current frame and the first update ticks at
		// once.
		duration += JDisplay.FRAME;
		this.time = time;
		this.src = src;
		this.damage = damage;
		this.count = count;
	}

	public void dispose() {
	}

	public int getCount() {
		return count;
	}

	public int getDamageEffect() {
		return -1;
	}

	public BattleUnit getDest() {
		return dest;
	}

	public int getDuration() {
		return duration;
	}

	public String getKey() {
		return key;
	}

	public BattleUnit getSrc() {
		return src;
	}

	public boolean isActive() {
		return JDisplay.FRAME >= getDuration();
	}

	public void onActive() {
		count--;
		resetDuration(time);
		onDamaged();
	}

	public void onDamaged() {
		getDest().onSpriteHit(src, getDamageEffect(), damage, false);
	}

	public void resetDuration(int time) {
		duration = time + JDisplay.FRAME;
	}

	public void setDuration(int v) {
		duration = v;
	}

	/**
	 * With count 3 and time 8 and a first tick at frame F, ticks fall at F, F+8 and F+16, and that
	 * third update returns true.
	 */
	public boolean update() {
		if (isActive()) {
			onActive();
		}

		boolean bret = false;

		if (count <= 0) {
			bret = true;
			dispose();
		}
		return bret;
	}

}
