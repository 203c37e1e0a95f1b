package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JStageView;

/**
 * Stage view that hands animation and area creation to its SceneManager.
 */
public class SceneStage extends JStageView {
	private SceneManager manager;

	protected SceneStage(SceneManager m, String path) {
		super(path);
		manager = m;
	}

	public SceneManager getManager() {
		return manager;
	}

	protected JAnimationView createAnimation(String def, byte type, int col,
			int row, int frame, int direction) {
		return manager.createStageAnimation(def, type, col, row, frame,
				direction);
	}

	/**
	 * Layer 0 is the ground and gets a SceneGround; every other layer is a plain JGroup.
	 */
	protected JGroup createAnimationLayer(int layer, String data) {
		JGroup group = null;

		switch (layer) {
		case 0:// Ground
			group = new SceneGround(manager);
			break;
		default:
			group = new JGroup();
			break;
		}

		return group;
	}

	protected JStageArea createArea(int dir, String action, boolean transform,
			short[] detail) {
		return manager.creatArea(dir, action, transform, detail);
	}

	public void destroy() {
		super.destroy();
	}

	public void install() {
		super.install();
	}
}
