/*
 * Stage view that passes animation and area construction to its SceneManager and picks the group
 * class for each animation layer: layer 0 becomes a SceneGround bound to the manager, and any
 * other layer a plain JGroup.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JStageView;

public class SceneStage extends JStageView {
	private SceneManager manager;

	protected SceneStage(SceneManager m, String path) {
		super(path);
		manager = m;
	}

	public SceneManager getManager() {
		return manager;
	}

	protected JAnimationView createAnimation(String def, byte type, int x,
			int z, int action, int direction) {
		// The manager decides what to build, so TownManager can return an NPC, or null to leave an
		// animation out.
		return manager.createStageAnimation(def, type, x, z, action,
				direction);
	}

	protected JGroup createAnimationLayer(int layer, String name) {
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

	protected JStageArea createArea(int index, String name, boolean collideable,
			short[] rect) {
		// Area building is passed to the manager with the raw rect values unchanged.
		return manager.createArea(index, name, collideable, rect);
	}

	public void destroy() {
		super.destroy();
	}

	public void install() {
		super.install();
	}
}
