/*
 * Rises one unit per update and hides once a random countdown of 12 to 16 updates runs out; its
 * animation loops, so only the countdown ends it.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;

public class SpeedStar extends BattleEffect {
	private int duration = 0;

	public SpeedStar(SceneManager manager, int x, int y, int z) {
		super(manager, COMMON_SPEED_STAR, x, y, z);
		duration = JMath.random(12, 16);
		setLoopCount(-1);
	}

	public void updateSprite() {
		moveLocation(0, -1, 0);
		if (duration > 0) {
			duration--;
		} else {
			setVisible(false);
		}
	}
}
