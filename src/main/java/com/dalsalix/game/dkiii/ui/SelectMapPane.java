/*
 * Map overlay for picking a room for the battle to move to. The selection starts at the manager's
 * current act. Touching one of four edge strips moves it to the neighbouring room in the grid. The
 * bottom-left button confirms: the current room and rooms of type 2 are refused with a dialog.
 * Otherwise the overlay closes, prop 2 drops by one, all popups are cleared, and SceneLoader's
 * change-index popup is shown. Key events are swallowed.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneLoader;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldEffect;

public class SelectMapPane extends SceneMapPane {

	private int index;

	private Rect[] rect;

	private JGroup effect;
	
	private Bitmap arrow;

	public SelectMapPane(SceneManager manager) {
		super(manager);
		effect = new JGroup();
		this.index = manager.getActIndex();
		arrow = JDisplay.createImage("cover_arrowl.png");
		rect = new Rect[4];
		int x = getWidth() >> 1;
		// The edge touch areas are centred on each screen edge and hang half off it. For example,
		// a width of 800 gives a top area of 368..432 by -16..16.
		rect[0] = new Rect(x - 32, -16, x + 32, 16);
		int y = getHeight();
		rect[1] = new Rect(x - 32, y - 16, x + 32, y + 16);
		y = getHeight() >> 1;
		rect[2] = new Rect(-16, y - 32, 16, y + 32);
		x = getWidth();
		rect[3] = new Rect(x - 16, y - 32, x + 16, y + 32);
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		return true;
	}

	@Override
	public boolean onKeyTyped(int keyCode) {
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < getManager().getActCount(); i++) {
			// Touch points are made relative to the pane, since the rects and button use pane
			// coordinates.
			float x = points[0].x - getX();
			float y = points[0].y - getY();
			if (JMath.circleCollide(x, y, 0, getHeight(), 20)) {
				if (getCurrent() == index) {
					JDisplay.getCurrent().addPopups(
							new GameDialog("无法传送到当前房间", GameDialog.OPTION_OK));
					return true;
				}
				// Rejects by the room type of the selected act; type 2 gets its own dialog.
				if (GameData.instance.actRoomType[getAct(index)] == 2) {
					JDisplay.getCurrent().addPopups(
							new GameDialog("无法传送到领主房间", GameDialog.OPTION_OK));
					return true;
				} else {
					dispose();
					// The prop is charged only after both checks pass.
					GameRecord.changeProps(2, -1);
					getManager().disposeAllPopups();
					JDisplay.getCurrent().addPopups(
							SceneLoader.createChangeIndex(
									(BattleManager) getManager(), index));
				}
				return true;
			}
			// Side order is top, bottom, left, right. Each case searches every act for the grid
			// cell one step that way; the last match wins, and with no match the index stays put.
			for (int side = 0; side < rect.length; side++) {
				if (rect[side].contains((int) x, (int) y)) {
					int c = getColumns(index);
					int r = getRows(index);
					switch (side) {
					case 0:
						for (int ii = 0; ii < getActCount(); ii++) {
							if (getColumns(ii) == c && getRows(ii) == r - 1) {
								index = ii;
							}
						}
						break;
					case 1:
						for (int ii = 0; ii < getActCount(); ii++) {
							if (getColumns(ii) == c && getRows(ii) == r + 1) {
								index = ii;
							}
						}
						break;
					case 2:
						for (int ii = 0; ii < getActCount(); ii++) {
							if (getColumns(ii) == c - 1 && getRows(ii) == r) {
								index = ii;
							}
						}
						break;
					case 3:
						for (int ii = 0; ii < getActCount(); ii++) {
							if (getColumns(ii) == c + 1 && getRows(ii) == r) {
								index = ii;
							}
						}
						break;
					}
					return true;
				}
			}
		}
		return super.onTouchPressed(points);
	}

	@Override
	protected void paintComponent(JGraphics g) {
		super.paintComponent(g);
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), 36);
		// The arrows bob 4 px, switching every 6 frames of a 12-frame cycle.
		int y = JDisplay.FRAME % 12 < 6 ? 4 : 0;
		g.drawImage(arrow, 6, (getWidth() - 50) >> 1, 0 - y - 17, 0x14);
		g.drawImage(arrow, 5, (getWidth() - 50) >> 1, getHeight() + y - 17, 0x14);
		g.drawImage(arrow, 2, 0 - y - 17, (getHeight() - 50) >> 1, 0x14);
		g.drawImage(arrow, 0, getWidth() + y - 17, (getHeight() - 50) >> 1, 0x14);
	}

	@Override
	public void paintMap(JGraphics g) {
		super.paintMap(g);
		Rect r = getRect(index);
		// A new WorldEffect is added each frame at a random point inside the selected room's rect,
		// marking the current choice.
		effect.add(new WorldEffect(JMath.random(r.left, r.right), JMath.random(r.top, r.bottom), 0));
		effect.update();
		effect.paint(g, null);
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
}
