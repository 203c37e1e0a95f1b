/*
 * Draws a road arrow sprite, and both drawing and collision apply only once the manager reports
 * the scene completed. Actions 0 and 2 use a box 56 wide and 112 deep, actions 1 and 3 one 112
 * wide and 56 deep, and getPX and getPZ give a point that depends on the action.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

public class SceneRoadArrow extends SceneSprite {

	public static final byte[]	DIR	= new byte[] { 8, 2, 4, 1 };

	public SceneRoadArrow(SceneManager p, String fileName, int x, int z) {
		super(p, fileName, x, 0, z);
	}

	/**
	 * For example, action 0 at x 500 and z 354 collides with (520, 400), since 20 ≤ 28 and 46 ≤
	 * 56.
	 */
	public boolean collidesWith(int x, int z) {
		boolean collide = false;
		if (getManager().isSceneCompleted()) {
			switch (getAction()) {
			case 0:
			case 2:
				if (Math.abs(getX() - x) <= 28
						&& Math.abs(getZ() - z) <= 56) {
					collide = true;
				}
				break;
			case 1:
			case 3:
				if (Math.abs(getX() - x) <= 56
						&& Math.abs(getZ() - z) <= 28) {
					collide = true;
				}
				break;
			}
		}

		return collide;
	}

	public int getPX() {
		switch (getAction()) {
		case 0:
			return getX() - 64;
		case 2:
			return getX() + 64;
		default:
			return getX();
		}
	}

	public int getPZ() {
		switch (getAction()) {
		case 1:
			return 406;
		case 3:
			return 302;
		default:
			return 354;
		}
	}

	@Override
	public void paint(JGraphics g, JCamera camera) {
		if (getManager().isSceneCompleted()) {
			super.paint(g, camera);
		}
	}
}
