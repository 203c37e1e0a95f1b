/*
 * Base widget that stores a position, a current size, separate minimum, preferred and maximum
 * sizes, a visibility flag and a link to its containing JContainer. Painting shifts the graphics
 * origin to the component's position, so paintComponent and paintBorder draw in local coordinates,
 * and the parent's own shift makes positions relative to the parent. setBounds and setVisible
 * compare old and new values and fire moveNotify, resizeNotify, showNotify or hideNotify only on a
 * real change. Input handlers return false by default, which JWindow's routing reads as not
 * handled.
 */
package com.dalsalix.framework.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.JWidget;
import com.dalsalix.framework.geom.JDimension;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;

public class JComponent implements JWidget {
	/**
	 * All three flags start false, so a new component is hidden, disabled and not focusable until
	 * addNotify or a setter changes them.
	 */
	private boolean visible;
	private boolean enabled;
	private boolean focusable;
	
	private int x, y;
	private int width, height;
	/**
	 * The preferred, minimum and maximum sizes are only stored as given; nothing here clamps width
	 * or height to them.
	 */
	private int preferWidth, preferHeight;
	private int minWidth, minHeight;
	private int maxWidth, maxHeight;
	
	private JContainer parent;
	
	public JComponent() {
		
	}
	
	public JComponent(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
		
	/**
	 * JContainer.addChild calls this after setting the parent link; making the component visible
	 * here fires showNotify if it was hidden.
	 */
	public void addNotify() {
		setVisible(true);
	}
	
	/**
	 * Detaching goes through the parent's removeChild, which calls removeNotify and clears the
	 * parent link; with no parent nothing happens.
	 */
	public void dispose() {
		if (getParent() != null) {
			getParent().removeChild(this);
		}
	}
	
	/**
	 * Sums x along the parent chain: a child at 10 inside a parentless container at 30 gives 40.
	 */
	public int getAbsoluteX() {
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public JRectangle getBounds() {
		return new JRectangle(x, y, width, height);
	}

	/**
	 * These overloads fill and return the caller's object instead of allocating a new one as the
	 * no-argument forms do.
	 */
	public JRectangle getBounds(JRectangle r) {
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;

		return r;
	}

	public int getHeight() {
		return height;
	}

	public JPoint getLocation() {
		return new JPoint(x, y);
	}

	public JPoint getLocation(JPoint p) {
		p.x = x;
		p.y = y;

		return p;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public JDimension getMaxSize() {
		return new JDimension(maxWidth, maxHeight);
	}
	
	public JDimension getMaxSize(JDimension d) {
		d.width = maxWidth;
		d.height = maxHeight;

		return d;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public JDimension getMinSize() {
		return new JDimension(minWidth, minHeight);
	}
	
	public JDimension getMinSize(JDimension d) {
		d.width = minWidth;
		d.height = minHeight;

		return d;
	}
	
	public int getMinWidth() {
		return minWidth;
	}

	public JContainer getParent() {
		return parent;
	}
	
	public int getPreferHeight() {
		return preferHeight;
	}
	
	public JDimension getPreferSize() {
		return new JDimension(preferWidth, preferHeight);
	}
	
	public JDimension getPreferSize(JDimension d) {
		d.width = preferWidth;
		d.height = preferHeight;

		return d;
	}
	
	public int getPreferWidth() {
		return preferWidth;
	}
	
	public JDimension getSize() {
		return new JDimension(width, height);
	}
	
	public JDimension getSize(JDimension d) {
		d.width = width;
		d.height = height;

		return d;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void hideNotify() {
		
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void moveNotify(int x, int y) {
		
	}

	public boolean onKeyPressed(int keyCode) {
		return false;
	}
	
	public boolean onKeyReleased(int keyCode) {
		return false;
	}
	
	public boolean onKeyTyped(int keyCode) {
		return false;
	}

	public boolean onTouchDragged(PointF[] pointers) {
		return false;
	}
	
	public boolean onTouchPressed(PointF[] pointers) {
		return false;
	}

	public boolean onTouchReleased(PointF[] pointers) {
		return false;
	}

	/**
	 * The translation is undone after drawing so the sibling painted next starts again from the
	 * parent's origin.
	 */
	public void paint(JGraphics g) {
		if (isVisible()) {
			int valueX = getX(), valueY = getY();
			
			g.translate(valueX, valueY);
				
			paintComponent(g);
			
			paintBorder(g);

			g.translate(-valueX, -valueY);
		}
	}
	
	protected void paintBorder(JGraphics g) {
		
	}
	
	protected void paintComponent(JGraphics g) {

	}
	
	protected void performedNotify() {
		
	}

	public void removeNotify() {
		setVisible(false);
	}

	public void resizeNotify(int width, int height) {
		
	}

	public void setBounds(int x, int y, int width, int height) {
		// Changes are measured before the fields are overwritten and the hooks run afterwards, so
		// they see the new bounds; moving from (0,0) to (5,0) at the same size calls only
		// moveNotify.
		boolean changedLocation = (this.x != x || this.y != y);
		boolean changedSize = (this.width != width || this.height != height);
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		if (changedLocation) {
			moveNotify(x, y);
		}

		if (changedSize) {
			resizeNotify(width, height);
		}
	}

	public void setBounds(JRectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * Goes through setBounds so moveNotify still fires on a change.
	 */
	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}

	public void setLocation(JPoint p) {
		setLocation(p.x, p.y);
	}

	public void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}
	
	public void setMaxSize(JDimension d) {
		setMaxSize(d.width, d.height);
	}
	
	public void setMinSize(int width, int height) {
		minWidth = width;
		minHeight = height;
	}
	
	public void setMinSize(JDimension d) {
		setMinSize(d.width, d.height);
	}

	protected void setParent(JContainer parent) {
		this.parent = parent;
	}

	public void setPreferSize(int width, int height) {
		preferWidth = width;
		preferHeight = height;
	}
	
	public void setPreferSize(JDimension d) {
		setPreferSize(d.width, d.height);
	}
	
	/**
	 * Unlike setBounds, writes the size directly and fires no resizeNotify.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setSize(JDimension d) {
		setSize(d.width, d.height);
	}

	public void setVisible(boolean visible) {
		// XOR is true only when the flag flips, so setting the current value again calls neither
		// hook.
		boolean changed = this.visible ^ visible;

		this.visible = visible;

		if (changed) {
			if (visible) {
				showNotify();
			} else {
				hideNotify();
			}
		}
	}

	public void showNotify() {
		
	}
	
	public void update() {
		
	}
}
