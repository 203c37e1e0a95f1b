/*
 * Builds and runs a stage from JStageData. install turns the data into area objects, a background
 * view, a camera sized to the screen and the map, a foreground group and one animation group per
 * layer. update advances the background, layers, foreground and camera in that order. Painting
 * draws them back to front inside a clip the size of the camera view. The protected create methods
 * let a subclass supply its own parts.
 */
package com.dalsalix.framework.ext;

import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.util.Vector;

public class JStageView extends JView {

	private JStageData data;
	private JBackgroundView background;
	private JCamera camera;
	private JGroup layers[], foreground;
	private Vector areas;

	public JStageView(final JStageData data) {
		this.data = data;
	}

	public JStageView(final String file) {
		this(JDisplay.getStage(file));
	}

	public int checkMoveable(final int x, final int y, final int w, final int h,
			final int step, final int dir) {
		// Moving +x or +y, the smaller result is the tighter limit; moving -x or -y, the larger
		// one is. Taking min or max keeps whichever answer stops the view first.
		int moveable = data.checkMoveable(x, y, w, h, step, dir);
		if (background != null) {
			switch (dir) {
			case 0:
			case 1:
				moveable = JMath.min(moveable, background.checkMoveable(x, y, w,
						h, step, dir));
				break;
			case 2:
			case 3:
				moveable = JMath.max(moveable, background.checkMoveable(x, y, w,
						h, step, dir));
				break;
			default:
				break;
			}
		}
		return moveable;
	}

	public JPoint checkMoveableLocation(final int x, final int y,
			final int w, final int h, final int tx, final int ty) {
		// Only the background is asked here; the stage's own areas do not limit the target.
		if (background != null) {
			return background.checkMoveableLocation(x, y, w, h, tx, ty);
		}
		return new JPoint(tx, ty);
	}

	public void clearArea() {
		areas.removeAllElements();
	}

	public void clearSprite() {
		for (int i = 0; i < layers.length; ++i) {
			layers[i].clear();
		}
	}

	protected JStageArea createArea(final int index, final String name,
			final boolean collideable, final short[] rect) {
		return new JStageArea(index, name, collideable, rect);
	}

	protected JAnimationView createAnimation(final String file,
			final byte mark, final int x, final int y, final int action,
			final int direction) {
		final JAnimationView ani = new JAnimationView(JDisplay
				.getAnimation(file), x, 0, y);
		ani.setAction(action);
		ani.setDirection(direction);
		ani.setMark(mark);
		return ani;
	}

	protected JGroup createAnimationLayer(final int index, final String name) {
		return new JGroup();
	}

	protected JBackgroundView createBackground() {
		return JDisplay.getBackground(data.backgroundFile);
	}

	protected JCamera createCamera() {
		// Reads the map size from the background, so it must run after the background has been
		// created.
		return new JCamera(new JRectangle(0, 0, JDisplay.getWidth(), JDisplay
				.getHeight()), new JRectangle(0, 0, background.getMapWidth(),
				background.getMapHeight()));
	}

	protected JGroup createForeground() {
		return new JGroup();
	}

	public void destroy() {
		data = null;
		// Needs a prior install, because background, foreground and areas are used without null
		// checks. Afterwards data is null, so paintView returns early.
		background.destroy();
		background = null;
		foreground.destroy();
		foreground = null;
		clearArea();
		clearSprite();
	}

	public JGroup filterLayerView(final JViewFilter filter) {
		final JGroup group = new JGroup();
		for (int i = 0; i < layers.length; ++i) {
			layers[i].filter(group, filter);
		}
		return group;
	}

	public Vector filterArea(final String name) {
		return data.filterArea(name);
	}

	public JStageArea getArea(final String name) {
		JStageArea a;
		for (int i = 0; i < areas.size(); ++i) {
			a = (JStageArea) areas.elementAt(i);
			if (name.equals(a.name)) {
				return a;
			}
		}
		return null;
	}

	public JBackgroundView getBackground() {
		return background;
	}

	public JCamera getCamera() {
		return camera;
	}

	public JStageArea getCollideArea(final int x, final int y) {
		JStageArea a;
		// Returns the first area in list order that contains the point, whether or not that area
		// is collideable.
		for (int i = 0; i < areas.size(); ++i) {
			a = (JStageArea) areas.elementAt(i);
			if (a.contain(x, y)) {
				return a;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(final int x, final int y, final int w,
			final int h) {
		JStageArea a;
		for (int i = 0; i < areas.size(); ++i) {
			a = (JStageArea) areas.elementAt(i);
			if (a.intersects(x, y, w, h)) {
				return a;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(final JRectangle rect) {
		return getCollideArea(rect.x, rect.y, rect.width, rect.height);
	}

	public JStageData getData() {
		return data;
	}

	public JGroup getForeground() {
		return foreground;
	}

	public JGroup getLayer(final int index) {
		return layers[index];
	}

	public void install() {
		// Areas are built first. The background must come before the camera, because createCamera
		// needs the map size. Any null returned by createAnimation is skipped.
		areas = new Vector(data.areaName.length);
		for (int i = 0; i < data.areaName.length; ++i) {
			areas.addElement(createArea(i, data.areaName[i],
					data.areaCollide[i], data.areaData[i]));
		}

		background = createBackground();
		background.install();
		camera = createCamera();
		foreground = createForeground();

		layers = new JGroup[data.layerName.length];
		for (int i = 0; i < layers.length; ++i) {
			layers[i] = createAnimationLayer(i, data.layerName[i]);
			for (int j = 0; j < data.animationFile[i].length; ++j) {
				final JAnimationView ani = createAnimation(
						data.animationFile[i][j], data.animationMark[i][j],
						data.animationX[i][j], data.animationY[i][j],
						data.animationAction[i][j],
						data.animationDirection[i][j]);
				if (ani != null) {
					layers[i].add(ani);
				}
			}
		}
	}

	public void paint(final JGraphics g) {
		paint(g, camera);
	}

	public void paintView(final JGraphics g, final JCamera camera) {
		// Draws nothing before install or after destroy. The old clip is restored at the end, so
		// later drawing is not limited to the camera view.
		if (data == null || background == null || foreground == null
				|| layers == null || this.camera == null) {
			return;
		}

		final Rect oldClip;
		final int x, y, w, h;
		oldClip = g.getClipBounds();
		x = 0;
		y = 0;
		w = camera.getViewWidth();
		h = camera.getViewHeight();

		g.setClip(x, y, w, h);
		background.paint(g, camera);
		for (int i = 0; i < layers.length; ++i) {
			layers[i].paint(g, camera);
		}
		foreground.paint(g, camera);
		g.setClip(oldClip);
	}

	public void reinstallArea() {
		// Rebuilds the list from the stage data, which brings back any areas taken out with
		// removeArea.
		areas.removeAllElements();
		for (int i = 0; i < data.areaName.length; ++i) {
			areas.addElement(createArea(i, data.areaName[i],
					data.areaCollide[i], data.areaData[i]));
		}
	}

	public void reinstallSprite() {
		clearSprite();
		for (int i = 0; i < layers.length; ++i) {
			// Each slot gets a new group from createAnimationLayer, so the groups just cleared are
			// dropped and every animation is created again at its stored position.
			layers[i] = createAnimationLayer(i, data.layerName[i]);
			for (int j = 0; j < data.animationFile[i].length; ++j) {
				final JAnimationView ani = createAnimation(data.animationFile[i][j],
						data.animationMark[i][j], data.animationX[i][j],
						data.animationY[i][j], data.animationAction[i][j],
						data.animationDirection[i][j]);
				if (ani != null) {
					layers[i].add(ani);
				}
			}
		}

	}

	public void removeArea(final JStageArea area) {
		areas.removeElement(area);
	}

	public void removeArea(final String name) {
		for (int i = 0; i < areas.size(); i++) {
			if (((JStageArea) areas.elementAt(i)).name.equals(name)) {
				areas.removeElementAt(i);
				// Stepping i back makes the loop check the element that shifted into this slot, so
				// neighbouring areas with the same name are all removed.
				i--;
			}
		}

	}

	public void setCamera(final JCamera camera) {
		this.camera = camera;
	}

	public void update() {
		// The order matches install and painting: background, layers, foreground, then the camera
		// last.
		updateBackground();
		updateLayers();
		updateForeground();
		updateCamera();
	}

	protected void updateBackground() {
		if (background != null) {
			background.update();
		}
	}

	protected void updateCamera() {
		if (camera != null) {
			camera.update();
		}
	}

	protected void updateForeground() {
		if (foreground != null) {
			foreground.update();
		}
	}

	protected void updateLayers() {
		if (layers == null) {
			return;
		}
		for (int i = 0; i < layers.length; ++i) {
			layers[i].update();
		}
	}
}
