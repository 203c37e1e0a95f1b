/*
 * A mutable record of a dropped game item and its x and z place, plus whether it has landed.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameItem;

public class DropItem {

	public GameItem item;

	public int x;

	public int z;

	/**
	 * False until the thrown item has landed; DropItemView then sets it and stores the landing
	 * spot in x and z.
	 */
	public boolean actived;

	public DropItem(GameItem item, int x, int z) {
		this.item = item;
		this.x = x;
		this.z = z;
	}
}
