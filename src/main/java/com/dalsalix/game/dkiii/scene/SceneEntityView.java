/*
 * A breakable scene prop built from a SceneEntity record, whose id selects the animation file, a Q
 * entry and a row in each drop table. Each hit removes one of three health points, plays action 1
 * and adds a BattleEffect. When action 1 finishes, the prop returns to action 0, or plays action 2
 * once health is spent. When action 2 finishes, the prop hides and reports itself to the manager's
 * onEntityDestroy.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class SceneEntityView extends SceneSprite {

    public static final String FILE[] = new String[] { "GY_mutong", "GY_baoxiang" };
    /**
     * Both drop tables are indexed by entity id, then by slot, and the same slot reads both; for
     * id 1, slot 2 gives chance 20 and drop id 1.
     */
    public static final byte[][] DROP_CHANCE = new byte[][] { new byte[] { 10, 10, 80, 80 }, new byte[] { 60, 60, 20, 10 } };
    public static final byte[][] DROP_ID = new byte[][] { new byte[] { 0, 0, 1, 2 }, new byte[] { 0, 0, 1, 2 } };
    public static final byte[] Q = new byte[] { 0, 2 };
    public static final byte VAT = 0;

    public SceneEntity entity;
    private int health;

    public SceneEntityView(SceneManager manager, SceneEntity entity) {
        super(manager, FILE[entity.id], entity.x, 0, entity.z);
        this.entity = entity;
        health = getMaxHealth();
    }

	/**
	 * At zero health nothing collides. The box is 48 wide and 24 deep, centred on the sprite's x
	 * and z, and spans y from -80 up to 0.
	 */
	public boolean collideBody(JRectangle3D rect) {
        if (health <= 0) {
            return false;
        }
        return rect.intersects3D(getX() - 24, -80, getZ() - 12, 48, 80, 24);
    }

    /**
     * Health has no floor here; collideBody is what stops further hits once it reaches zero.
     */
    public void fireEntityHit() {
        health--;
        setAction(1);
        getManager().addSprite(new BattleEffect(getManager(), (byte) 0, getX(), -24, getZ() + 1));
    }

    public int getCurrentHealth() {
        return health;
    }

    public int getDropChance(int index) {
        return DROP_CHANCE[entity.id][index];
    }

    public int getDropCount() {
        // Entities that are not droppable report no drop slots.
        return entity.droppable ? DROP_CHANCE[entity.id].length : 0;
    }

    public int getDropID(int index) {
        return DROP_ID[entity.id][index];
    }

    public int getID() {
        return entity.id;
    }

    /**
     * Fixed at 3, so the third hit brings health to zero and action 2 plays when the hit action
     * completes.
     */
    public int getMaxHealth() {
        return 3;
    }

    public int getQ() {
        return Q[entity.id];
    }

	/**
	 * A hit with health left goes back to action 0. The last hit chains into action 2, whose
	 * completion removes the prop.
	 */
	public void updateActionCompleted(int action) {
        switch (action) {
            case 1:
                if (health <= 0) {
                    setAction(2);
                } else {
                    setAction(0);
                }
                break;
            case 2:
                setVisible(false);
                getManager().onEntityDestroy(this);
                break;
        }
    }

}
