/*
 * Map animation that drifts by a fixed random speed each update, subtracted from its third
 * coordinate, and hides itself when its action completes.
 */
package com.dalsalix.game.dkiii.world;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;

public class WorldEffect extends JAnimationView {
	private int speed;

	public WorldEffect(int x, int z, int y) {
		super("GJS_shayihuxi", x, z, y);
		speed = JMath.random(1, 2);
	}

	public void update() {
		moveLocation(0, 0, -speed);
		super.update();
	}

	public void updateActionCompleted(int type) {
		setVisible(false);
	}
}
