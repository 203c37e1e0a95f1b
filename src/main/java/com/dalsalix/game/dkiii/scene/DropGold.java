/*
 * Holds a dropped gold amount at a position clamped to the floor area: x at least 8 from either
 * stage edge and z between 278 and 430.
 */
package com.dalsalix.game.dkiii.scene;

public class DropGold {

	public int x;

	public int z;

	public int gold;

	public DropGold(SceneManager m, int g, int x, int z) {
		this.gold = g;

		if (x < 8)
			x = 8;
		if (z < 278)
			z = 278;
		if (x > m.getStageWidth() - 8)
			x = m.getStageWidth() - 8;
		if (z > 430)
			z = 430;

		this.x = x;
		this.z = z;
	}
}
