/*
 * One-shot animation that hides itself when its action finishes; the short constructor uses the
 * "FS_anyingzhuzou" file with action 0.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;

public class InterludeSpriteShow extends JAnimationView {

	public InterludeSpriteShow(int x, int y, int z) {
		this("FS_anyingzhuzou", x, y, z, 0);
	}

	public InterludeSpriteShow(String file, int x, int y, int z, int action) {
		super(file, x, y, z);
		setAction(action);
	}

	@Override
	public void updateActionCompleted(int action) {
		setVisible(false);
	}
}
