/*
 * A plain mutable record for a breakable scene object: its kind, its x and z place, and whether
 * breaking it drops loot.
 */
package com.dalsalix.game.dkiii.scene;

public class SceneEntity {

	/**
	 * 0 barrel, 1 treasure chest; indexes SceneEntityView's tables.
	 */
	public int id;

	public int x;

	public int z;

	/**
	 * Only a droppable entity leaves gold and items when it breaks.
	 */
	public boolean droppable;

	public SceneEntity(int id, int x, int z, boolean droppable) {
		this.id = id;
		this.x = x;
		this.z = z;
		this.droppable = droppable;
	}
}
