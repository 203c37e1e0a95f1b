/*
 * Animates a gold drop and credits it when the hero walks into it. The "JB" animation plays action
 * 0 once and then loops action 1. Only during action 1 does update test the hero's body against a
 * 40-unit cube centred on the drop; on contact it adds the gold, tells the manager, shows a
 * message and hides the view.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GameRecord;

public class DropGoldView extends JAnimationView {

	private DropGold drop;

	private SceneManager manager;

	public DropGoldView(SceneManager m, DropGold drop) {
		super("JB", drop.x, 0, drop.z);
		this.manager = m;
		this.drop = drop;
	}

	@Override
	public void destroy() {
		super.destroy();
		manager = null;
	}

	@Override
	public void update() {
		super.update();

		if (getAction() == 1
				&& manager.getHero().getBodyCollide()
						.intersects3D(getX() - 20, -20, getZ() - 20, 40, 40, 40)) {
			GameRecord.changeGold(drop.gold);
			manager.onGoldRemoved(drop);

			manager.getHero().putMessage(
					DKIII.getText("MESSAGE.get_gold") + drop.gold, 0xffd2ac13);

			setVisible(false);
		}
	}

	@Override
	public void updateActionCompleted(int action) {
		if (action == 0) {
			setAction(1);
		} else {
			setSequence(0);
		}
	}
}
