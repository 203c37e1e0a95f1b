/*
 * Shows a dropped item that, if it has not landed yet, flies out from its drop point in an arc and
 * then waits for the hero to touch it. On landing the view writes its clamped position back into
 * the DropItem and marks it actived, so a view built later for the same drop starts on the ground.
 * Pickup checks pack or props room in GameRecord and, on success, tells the manager to remove the
 * drop.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

public class DropItemView extends JAnimationView {

	private SceneManager manager;

	private DropItem drop;

	/**
	 * Edge flag for the hero's overlap. A pickup is tried once per entry into the box, so after a
	 * failed pickup the hero has to step out and back in to retry.
	 */
	private boolean actived;

	private int angle;

	private int range;

	private int accele;

	public DropItemView(SceneManager m, DropItem drop, boolean thrown) {
		super("TX_guanghuan", 0, 0, 0);
		this.manager = m;
		this.drop = drop;

		int y = 0;

		if (!drop.actived) {
			y = -1;
			accele = 0x10;
			angle = JMath.random(360);
		}

		// Quality 1 and up selects animation action quality - 1; quality 0 items get a plain black
		// ellipse in paintView instead.
		if (drop.item.getQuality() > 0)
			setAction(drop.item.getQuality() - 1);

		setLocation(drop.x, y, drop.z);
	}

	@Override
	public void destroy() {
		super.destroy();
		manager = null;
	}

	public void paintBK(JGraphics g, JCamera dc) {
	}

	@Override
	public void paintView(JGraphics g, JCamera dc) {
		if (drop.item != null) {
			int vx = dc.getViewX();
			int vy = dc.getViewY();

			if (drop.item.getQuality() > 0) {
				super.paintView(g, dc);
			} else {
				Paint paint = JGraphics.createTextPaint();
				paint.setColor(0xff000000);

				g.drawArc(-vx - 8, -vy - 4 - getY(), 16, 8, 0, 360, paint);
			}

			drop.item.paintIcon(g, -vx - 16, -vy - 24, 0x14);
		}
	}

	public boolean pickup() {
		if (drop.item instanceof EquipItem) {
			// A negative result from addItem means the pack had no room, so the drop stays on the
			// ground.
			if (GameRecord.getPack().addItem(drop.item) < 0) {
				manager.getHero().putMessage(
						DKIII.getText("MESSAGE.pack_full"));
				return false;
			}
		} else {
			if (GameRecord.getPropsCount(drop.item.getID()) >= PropsItem.PROPS_MAX[drop.item
					.getID()]) {
				manager.getHero().putMessage(
						PropsItem.PROPS_NAME[drop.item.getID()]
								+ DKIII.getText("MESSAGE.props_full"));
				return false;
			}

			GameRecord.changeProps(drop.item.getID(), 1);
		}

		manager.getHero().putMessage(
				DKIII.getText("MESSAGE.get_item") + drop.item.getFullName(),
				drop.item.getColor());
		manager.onDropRemoved(drop);

		return true;
	}

	@Override
	public void setLocation(int x, int y, int z) {
		// Every placement is clamped, including each arc step in update: x stays at least 20 from
		// either stage edge and z stays in 0x122..0x1a2.
		if (x < 20)
			x = 20;
		if (z < 0x122)
			z = 0x122;
		if (x > manager.getStageWidth() - 20)
			x = manager.getStageWidth() - 20;
		if (z > 0x1a2)
			z = 0x1a2;

		super.setLocation(x, y, z);
	}

	@Override
	public void update() {
		super.update();

		int y = getY();

		// In flight y is negative, and accele drops by 4 on each update. From y = -1 and accele
		// 16, y goes -17, -29, -37, -41, -41, -37, -29, -17, -1 and would then pass 0, so it is
		// clamped and the drop lands on the tenth update. Meanwhile range grows by 2 per step
		// along the fixed angle.
		if (y < 0) {
			int x = drop.x + ((range * JMath.cos(angle)) >> 10);
			int z = drop.z + ((range * JMath.sin(angle)) >> 10);

			if ((y -= accele) > 0)
				y = 0;

			setLocation(x, y, z);

			range += 2;
			accele -= 4;

			if (getY() >= 0) {
				drop.actived = true;
				drop.x = getX();
				drop.z = getZ();
			}
		} else {
			if (manager.getHero().getBodyCollide()
					.intersects3D(getX() - 20, -20, getZ() - 20, 40, 40, 40)) {
				if (!actived) {
					actived = true;
					if (pickup()) {
						setVisible(false);
					}
				}
			} else {
				if (actived) {
					actived = false;
				}
			}
		}
	}
}
