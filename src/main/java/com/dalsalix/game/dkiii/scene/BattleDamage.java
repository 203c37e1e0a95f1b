/*
 * Floating battle number or miss marker that rises one pixel per paint and hides itself after
 * SCALE.length updates. The factory methods pick the style, paintView draws and lifts it, and
 * update advances the timer.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.game.dkiii.ui.UIResource;

public class BattleDamage extends JView {
	public static final byte COMMON = 0;

	public static final byte STRIKE = 1;

	public static final byte MISS = 2;

	public static final BattleDamage createMiss(int x, int y, int z) {
		return new BattleDamage(MISS, null, x, y, z);
	}

	public static final BattleDamage createNumber(String num, int x, int y,
			int z) {
		return new BattleDamage(COMMON, num, x, y, z);
	}

	public static final BattleDamage createStrike(String num, int x, int y,
			int z) {
		return new BattleDamage(STRIKE, num, x, y, z);
	}

	private String num;

	private byte type;

	private int duration;

	private int speed;

	/**
	 * Zoom per update for strike numbers, indexed by duration: it grows from 0.5 to 2.0 over four
	 * updates, shrinks back, then holds at 1.
	 */
	private static final float[] SCALE = { 1 * 0.5f, 2 * 0.5f, 3 * 0.5f,
			4 * 0.5f, 3 * 0.5f, 2 * 0.5f, 1, 1, 1, 1, };

	protected BattleDamage(byte type, String num, int x, int y, int z) {
		super(x, y, z);
		this.num = num;
		this.type = type;
		this.duration = 0;
		this.speed = 0;
	}

	public void paintView(JGraphics g, JCamera camera) {
		int sx = -camera.getViewX();
		// speed counts paints, so subtracting it lifts the number one pixel per frame.
		int sy = -camera.getViewY() - speed;
		if (type == MISS) {
			g.drawImage(UIResource.get().missNumber, sx, sy, 3);
		} else if (type == STRIKE) {
			UIResource.paintNumber(g, 3, num, sx, sy, 3, SCALE[duration]);
		} else {
			UIResource.paintNumber(g, 2, num, sx, sy, 3);
		}
		speed++;
	}

	public void update() {
		duration++;
		// With ten entries the marker is hidden after ten updates.
		if (duration >= SCALE.length) {
			setVisible(false);
		}
	}

}
