/*
 * A base pane whose hooks do nothing: painting, pane-change and dispose are empty, and every touch
 * handler returns false.
 */
package com.dalsalix.game.dkiii.ui.pane;

import com.dalsalix.framework.JGraphics;

public class UIBasePane {

	public void paintPane(JGraphics graphics, int w, int h) {

	}

	public boolean onTouchDragged(int x, int y) {
		return false;
	}

	public boolean onTouchPressed(int x, int y) {
		return false;
	}
	
	public boolean onTouchReleased(int x, int y) {
		return false;
	}

	public void onPaneChanged() {

	}

	public void dispose() {
		
	}
}
