/*
 * Shows a 356 by 304 detail window for one hero, centred on the display. It contains a portrait,
 * three class lines from TEXT, an animation and the wrapped description from GameData. Accepting
 * closes the window and opens RecordCreatePane for that hero. cancelNotify instead reopens
 * SelectHeroList at the same index. The back key and the back button only dispose the window.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroInfo extends JComponent {

	/**
	 * Rows are picked by hero index, so index must be in 0..3.
	 */
	private static final String[][] TEXT = {
			{ "职业:骑士", "武器:巨剑", "防具:重甲" },
			{ "职业:游侠", "武器:弩", "防具:轻甲" },
			{ "职业:术士", "武器:杖", "防具:布甲" },
			{ "职业:刺客", "武器:匕首", "防具:轻甲" },
	};

	private int index;

	private Bitmap back;

	private String desc[];

	private Bitmap face;

	private Rect tRect, bRect, dRect;

	private JAnimationView anim;

	public SelectHeroInfo(int index) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.index = index;
		back = JDisplay.createImage("ui/select_show_back.png");
		int x = (JDisplay.getWidth() - 356) >> 1;
		int y = (JDisplay.getHeight() - 304) >> 1;
		// bRect is the whole window, tRect its upper panel with portrait and stats, and dRect the
		// lower description panel.
		bRect = new Rect(x, y, x + 356, y + 304);
		tRect = new Rect(x + 10, y + 10, x + 346, y + 168);
		dRect = new Rect(x + 10, y + 176, x + 346, y + 287);
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(18);
		// Wraps the description to the panel width less padding, measured at text size 18. For
		// example, 336 - 16 = 320 px per line.
		desc = JMath.split(GameData.instance.heroDesc[index], tRect.right - tRect.left - 16, paint);
		face = JDisplay.createImage(SelectHeroList.FACE[index]);
		anim = new JAnimationView(GameRecord.FILE[index], 0, 0, 0);
		anim.install();
		// The animation is placed once here; paintComponent only updates and draws it.
		anim.setLocation(tRect.right - 56, tRect.bottom - 24, 0);
	}

	public void acceptNotify() {
		dispose();
		JDisplay.getCurrent().addChild(new RecordCreatePane(index));
	}

	public void cancelNotify() {
		dispose();
		JDisplay.getCurrent().addChild(new SelectHeroList(index));
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 16:
		case 32:
		case 8192:
			acceptNotify();
			break;
		// Key 64 only disposes the window, so the list beneath stays as it was and cancelNotify is
		// not called.
		case 64:
			dispose();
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
			// Each button is a circle of radius 20 centred on the window's bottom corners, where
			// menuOK and menuBK are drawn. Touches always count as handled.
			if (JMath.circleCollide(x, y, bRect.left, bRect.bottom, 20)) {
				acceptNotify();
			} else if (JMath.circleCollide(x, y, bRect.right, bRect.bottom, 20)) {
				dispose();
			}
		}
		return true;
	}

	@Override
	protected void paintComponent(JGraphics g) {
		Paint paint = new Paint();
		paint.setColor(0xA0000000);
		g.drawRect(0, 0, getWidth(), getHeight(), paint);
		int x = (JDisplay.getWidth() - 356) >> 1;
		int y = (JDisplay.getHeight() - 304) >> 1;
		g.drawImage(back, x, y, 0x14);
		g.drawImage(back, 2, x + 178, y, 0x14);
		Paint paint2 = JGraphics.createTextPaint();
		paint2.setTextSize(24);
		g.drawStrokeString(GameData.instance.heroName[index], 0xFF000000, 0xFFFFFF00, x + 177, y + 32, 0x03, paint2);
		g.drawImage(face, tRect.left, tRect.bottom, 0x24);
		x = tRect.left + 118;
		// The text block is anchored above the panel bottom. With 3 lines, y starts at bottom - 92
		// and steps 24 per line.
		y = tRect.bottom - 8 - TEXT[index].length * 28;
		for (int i = 0; i < TEXT[index].length; i++) {
			g.drawStrokeString(TEXT[index][i], 0xFF000000, 0xFFFFFF00, x, y + i * 24, 20, paint2);
		}
		if (anim != null) {
			anim.update();
			anim.paint(g, null);
		}
		paint2.setTextSize(18);
		paint2.setColor(0xffffffff);
		for (int i = 0; i < desc.length; i++) {
			// Description lines start 9 px below dRect's top and are 20 px apart.
			g.drawString(desc[i], dRect.left + 8, dRect.top + 9 + i * 20, 20
					, paint2);
		}
		g.drawImage(UIResource.get().menuOK, bRect.left, bRect.bottom, 3);
		g.drawImage(UIResource.get().menuBK, bRect.right, bRect.bottom, 3);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
}
