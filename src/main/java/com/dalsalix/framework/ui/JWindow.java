/*
 * Top-level container that paints itself, its children and then a separate popup layer, and routes
 * input and updates to that layer first whenever it holds any popup. A vibrate request shakes the
 * window's drawing up and down while the background and popups stay still, and the shake decays
 * over successive updates.
 */
package com.dalsalix.framework.ui;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.dalsalix.framework.JGraphics;

public class JWindow extends JContainer {
	private int backgroundColor;
	
	private int vibrateDuration;
	private int vibratePower;
	
	private boolean vibrated;
	
	/**
	 * Parentless container holding the popups; each popup added here gets it as parent, so the
	 * popup's own dispose removes it from this layer.
	 */
	private JContainer popups;
	
	public JWindow() {
		this.backgroundColor = 0x000000;
		this.popups = new JContainer();
		// popups.paint draws only when visible, and the container starts hidden, so it is shown
		// here.
		this.popups.addNotify();
	}
		
	public void addPopups(JComponent popup) {
		popups.addChild(popup);
	}
	
	protected JContainer createPopupComponent() {
		return new JContainer();
	}
	
	/**
	 * Only empties the popup layer, calling removeNotify on each popup rather than their own
	 * dispose.
	 */
	public void dispose() {
		popups.clearChild();
	}
	
	public void disposeAllPopups() {
		// disposing removes the popup, so walk from the end
		for (int i = popups.getChildCount() - 1; i >= 0; i--) {
			popups.getChild(i).dispose();
		}
	}
	
	public void flushGraphics(JGraphics g) {
		paintBackground(g);
		
		int valueY = 0;
		
		// The offset alternates each frame: with power 3 the first flush draws at -3, the next at
		// +3, and so on while power stays positive.
		if (vibratePower > 0) {
			if (vibrated) {
				valueY = vibratePower;
			} else {
				valueY = -vibratePower;
			}
			
			vibrated = !vibrated;
		}
		
		// The background is painted before this shift and the popups after it is undone, so only
		// the window's own drawing and its children move.
		g.translate(0, valueY);
				
		paintComponent(g);
		
		paintBorder(g);
		
		paintForeground(g);
		
		paintChildren(g);
		
		g.translate(0, -valueY);
		
		if (!popups.isEmpty()) {
			popups.paint(g);
		}
	}
		
	public JContainer getPopupComponent() {
		return popups;
	}
	
	public boolean hasReadying() {
		return false;
	}
	
	/**
	 * The popups get the key from the topmost down until one takes it, else only the last child,
	 * else the window itself. The same routing applies to the other input methods.
	 */
	public void keyPressed(int keyCode) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onKeyPressed(keyCode)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			// The window's own handler runs only when it has no children; a false return from the
			// last child is not passed on.
			if (getLastChild().onKeyPressed(keyCode)) {				
			}
		} else {
			onKeyPressed(keyCode);
		}
	}
	
	public void keyReleased(int keyCode) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onKeyReleased(keyCode)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			 if (getLastChild().onKeyReleased(keyCode)) {
				
			}
		} else {			
			onKeyReleased(keyCode);
		}
	}

	public void keyTyped(int keyCode) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onKeyTyped(keyCode)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			if (getLastChild().onKeyTyped(keyCode)) {				
			}
		} else {			
			onKeyTyped(keyCode);
		}
	}
	
	public void onCreate() throws Exception {
		
	}

	public void onDispose() throws Exception {
		
	}
	
	public void onStart() {

	}

	protected void paintBackground(JGraphics g) {

	}
	
	protected void paintComponent(JGraphics g) {
		
	}
	
	protected void paintForeground(JGraphics g) {

	}
	
	public void paintReadying(JGraphics g) {

	}

	public void paintSoftKey(Canvas g) {

	}

	public void touchDragged(PointF[] pointers) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onTouchDragged(pointers)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			if (getLastChild().onTouchDragged(pointers)) {				
			}
		} else {
			onTouchDragged(pointers);
		}
	}
	
	public void touchPressed(PointF[] pointers) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onTouchPressed(pointers)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			if (getLastChild().onTouchPressed(pointers)) {				
			}
		} else if (onTouchPressed(pointers)) {
		}
	}

	public void touchReleased(PointF[] pointers) {
		if (!popups.isEmpty()) {
			for (int i = popups.getChildCount() - 1; i >= 0; i--) {
				if (popups.getChild(i).onTouchReleased(pointers)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			if (getLastChild().onTouchReleased(pointers)) {				
			}
		} else {
			onTouchReleased(pointers);
		}
	}

	/**
	 * While any popup is open, the window and its children freeze and the shake countdown pauses;
	 * only the popups update.
	 */
	public void update() {
		if (popups.isEmpty()) {
			updateComponent();
			updateChildren();

			// Duration counts down first, then power drops by one per update: vibrate(4, 2) keeps
			// full strength through two updates and reaches zero four updates later.
			if (vibratePower > 0) {
				if (vibrateDuration > 0) {
					vibrateDuration--;
				} else {
					vibratePower--;
				}
			}
		} else {
			for (int i = 0; i < popups.getChildCount(); i++) {
				popups.getChild(i).update();
			}
		}
	}
		
	public void updateReadying() {

	}

	public void updateBuffer() {
		
	}
	
	protected void updateComponent() {
		
	}
	
	/**
	 * A new call replaces any shake in progress; a power of 0 or less turns it off.
	 */
	public void vibrate(int power, int duration) {
		this.vibratePower = power;
		this.vibrateDuration = duration;
	}
}
