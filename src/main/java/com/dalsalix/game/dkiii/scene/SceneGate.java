/*
 * A gate placed at a stage, an act and an x/z position. It tests whether a point or a player
 * sprite lies inside a box extending 40 either side in x and 20 either side in z.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;

public class SceneGate {

    public SceneData actData[];

    public int actIndex;
    public boolean temp;
    public int stageIndex, x, z;
    public boolean visible = true;

    public SceneGate(int stage, int act, int x, int z) {
        this(stage, act, x, z, false);
    }

    public SceneGate(int stage, int act, int x, int z, boolean temp) {
        this.stageIndex = stage;
        this.actIndex = act;
        this.x = x;
        this.z = z;
        this.temp = temp;
    }

    public boolean collideWith(int x, int z) {
        // Bounds are inclusive; a point exactly 40 away in x and 20 away in z still collides.
        return (JMath.abs(this.x - x) <= 40 && JMath.abs(this.z - z) <= 20);
    }

	/**
	 * A sprite whose y is below zero never collides, whatever its x and z.
	 */
	public boolean collideWith(SceneSprite player) {
        if (player.getY() < 0)
            return false;
        else
            return collideWith(player.getX(), player.getZ());
    }

	public void dispose() {
        actData = null;
    }

	public void fireAction() {}

}
