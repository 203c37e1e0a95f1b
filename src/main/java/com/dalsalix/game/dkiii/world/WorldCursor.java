/*
 * Keeps a map cursor position in background coordinates, held 8 pixels inside the manager's
 * background, and draws its icon relative to the manager's scrolling view. Every move is reported
 * to the manager through checkIndex.
 */
package com.dalsalix.game.dkiii.world;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

public class WorldCursor {
	private Bitmap icon;
	private int x, y;
	private WorldManager manager;
	
	public WorldCursor(WorldManager manager, int x, int y) {
		this.manager = manager;
		this.x = x;
		this.y = y;
		try {
			icon = JDisplay.createImage("ui/Map_ymb.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void move(int dx, int dy) {
		setLocation(x + dx, y + dy);
	}

	public void paint(JGraphics g) {
		// The icon is drawn 36 pixels above the cursor point, shifted by the view offset so it
		// scrolls with the map.
		g.drawImage(icon, x - manager.getVX(), -36 + y - manager.getVY(), 20);
	}

	public void setLocation(int x, int y) {
		if (x < 8)
			x = 8;
		if (y < 8)
			y = 8;
		if (x > manager.getBWidth() - 8)
			x = manager.getBWidth() - 8;
		if (y > manager.getBHeight() - 8)
			y = manager.getBHeight() - 8;
		this.x = x;
		this.y = y;
		// Clamping happens first, so checkIndex always receives a point inside the map.
		manager.checkIndex(x, y);
	}
}
