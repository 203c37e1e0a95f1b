/*
 * Base class for drawable items placed at an (x, y, z) point. paint moves the graphics origin to
 * x, y + z, calls paintView, then moves it back, so subclasses draw in local coordinates. install,
 * update, destroy and paintView do nothing here and are meant to be overridden.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint3D;

public class JView {
	
	private int x, y, z;
	
	private boolean visible = true;

	public JView() {
	}
	
	public JView(final int x ,final int y ,final int z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public void destroy(){}

	public JPoint3D getLocation3D() {
		return new JPoint3D(x, y, z);
	}

	public int getViewTargetX() {
		return x;
	}

	public int getViewTargetZ() {
		return z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void install() {
	}

	public boolean isVisible() {
		return visible;
	}

	public void moveLocation(final int dx, final int dy, final int dz) {
		setLocation(x + dx, y + dy, z + dz);
	}

	public void paint(final JGraphics g, final JCamera camera) {
		if (!visible) {
			return;
		}
		final int x, y;
		x = this.x;
		// Depth is added to the vertical screen offset, so a view at y 40 and z -10 is drawn 30
		// units down.
		y = this.y + this.z;
		g.translate(x, y);
		paintView(g, camera);
		g.translate(-x, -y);
	}

	public void paintView(final JGraphics g, final JCamera camera) {

	}

	
	public void setLocation(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Hiding a view also calls destroy. Setting it visible again does not reinstall it.
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
		if(!visible){
			destroy();
		}
	}

	public void update() {
	}
}
