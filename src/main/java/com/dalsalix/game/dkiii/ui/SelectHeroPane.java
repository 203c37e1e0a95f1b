/*
 * Base pane for a grid of hero windows. It lays out GameRecord.HERO_SIZE windows in two columns
 * and routes keys and touches to the selection index. Subclasses supply the content through
 * createAnimation, paintContent or paintContentb (chosen by isShowContent), and acceptNotify. The
 * constructor creates the animations; update advances them; paintComponent places and draws them
 * over the windows every frame.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroPane extends BasePane {

	private JAnimationView[] hero;

	private Rect[] window;

	private Bitmap title;

	private final static int W = 297, H = 200;

	private Bitmap back;

	private int index;

	private String label[][];
	
	public static final String[] FACE = {
		"face0.png","face1.png","face2.png","face3.png"
		};

	public SelectHeroPane(int index, String title) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.index = index;
		try {
			this.title = JDisplay.createImage("ui/select_hero_title.png");
			back = JDisplay.createImage("ui/select_hero_back.png");
			label =
					new String[GameRecord.HERO_SIZE][];
			hero = new JAnimationView[GameRecord.HERO_SIZE];
			window = new Rect[GameRecord.HERO_SIZE];
			for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
				// A null animation is allowed; every later use checks for it.
				hero[i] = createAnimation(i);
				if (hero[i] != null) {
					hero[i].setDirection(2);
					hero[i].install();
				}
				// Window i sits in column i % 2 and row i / 2. For example, i = 3 gives x = 340 +
				// 80 = 420 and y = 200 + 68 = 268. Windows are 187 tall within a 200 row pitch.
				int x2 = (i % 2) * (W + 43) + 80;
				int y2 = (i / 2) * H + 68;
				window[i] = new Rect(x2, y2, x2 + W, y2 + 187);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public JAnimationView createAnimation(int index) {
		return null;
	}

	public JAnimationView getAnimation(int index) {
		return hero[index];
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean hasOK() {
		return false;
	}

	public boolean isShowContent(int index) {
		return true;
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 1:
		case 1024:
			// Left and right moves clamp the index to 0..3.
			if (index > 0) {
				setIndex(index - 1);
			}
			break;
		case 2:
		case 65536:
			if (index < 3) {
				setIndex(index + 1);
			}
			break;
		case 16:
		case 32:
		case 8192:
			acceptNotify();
			break;
		case 64:
			cancelNotify();
			break;
		default:
			super.onKeyPressed(keyCode);
		}
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			float x = points[i].x;
			float y = points[i].y;
			// The back button is a radius-32 circle, 32 px in from the bottom-right corner. It is
			// tested before the windows, and a hit disposes the pane and returns at once.
			if (JMath.circleCollide(x, y, getWidth() - 32, getHeight() - 32, 32)) {
				dispose();
				return true;
			}
			for (int w = 0; w < window.length; w++) {
				if (window[w].contains((int) x, (int) y)) {
					// Touching a window selects it and accepts it immediately; there is no
					// separate confirm step.
					setIndex(w);
					acceptNotify();
				}
			}
		}
		return super.onTouchPressed(points);
	}

	@Override
	protected void paintComponent(JGraphics g) {
		Paint paint = new Paint();
		paint.setColor(0xA0000000);
		g.drawRect(0, 0, getWidth(), getHeight(), paint);
		g.drawImage(title, getWidth() >> 1, 4, 17);
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			g.drawImage(back, window[i].left, window[i].top, 0x14);
			g.drawImage(back, 2, window[i].left + 148, window[i].top, 0x14);
			if (isShowContent(i)) {
				paintContent(g, i, window[i]);
			} else {
				paintContentb(g, i, window[i]);
			}
		}
		// Animations are drawn in a second pass so they lie above every window. Their positions
		// are reset each frame from the windows.
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			if (hero[i] != null) {
				hero[i].setLocation(window[i].right - 56,
						window[i].bottom - 44, 0);
				hero[i].paint(g, null);
			}
		}
		g.drawImage(UIResource.get().menuBK, getWidth() - 32, getHeight() - 32, 3);
	}

	public void paintContent(JGraphics g, int index, Rect rect) {
	}

	public void paintContentb(JGraphics g, int index, Rect rect) {
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		// The bitmaps are dropped before the collection request so they can be reclaimed.
		title = null;
		back = null;
		System.gc();
	}

	public void setAnimation(JAnimationView view, int index) {
		// A replacement gets the same facing and install as in the constructor.
		hero[index] = view;
		if (hero[index] != null) {
			hero[index].setDirection(2);
			hero[index].install();
		}
	}

	public void setIndex(int index) {
		this.index = index;
		if (hero[index] != null) {
			// Action 3 plays on the newly selected hero. The index is stored even when that hero
			// has no animation.
			hero[index].setAction(3);
		}
	}

	@Override
	public void update() {
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			if (hero[i] != null) {
				hero[i].update();
			}
		}
	}
}
