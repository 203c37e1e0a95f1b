/*
 * Fills the hero-selection grid with a portrait, a name strip and a job label per hero. Each
 * hero's animation falls back to action 0 after any action ends, so the action set on selection
 * plays once. Accepting opens SelectHeroInfo for the selected hero on top of this list.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroList extends SelectHeroPane {

	private Bitmap[] face;

	public SelectHeroList(int index) {
		super(index, "选择英雄");
		// Exactly four portraits are loaded, indexed the same way as FACE.
		face = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			face[i] = JDisplay.createImage(FACE[i]);
		}
	}

	@Override
	public void acceptNotify() {
		// The list is not disposed here, so the info window opens above it.
		JDisplay.getCurrent().addChild(new SelectHeroInfo(getIndex()));
	}

	@Override
	public JAnimationView createAnimation(int index) {
		// createAnimation runs inside the superclass constructor, so this override must not read
		// fields of this class, which are still unset.
		return new JAnimationView(GameRecord.FILE[index], 0, 0, 0) {
			@Override
			public void updateActionCompleted(int currentAction) {
				setAction(0);
			}
		};
	}

	public Bitmap getFace(int index) {
		return face[index];
	}
	
	@Override
	public void paintContent(JGraphics g, int index, Rect rect) {
		if (face[index] != null) {
			g.drawImage(face[index], rect.left + 9, rect.bottom - 9, 36);
		}
		Paint paint2 = JGraphics.createTextPaint();
		paint2.setTextSize(24);
		// heroName is a sheet of 100 by 25 strips, one per hero. The strip for hero index starts
		// at y = index * 25.
		g.drawImage(UIResource.get().heroName, 0, index * 25, 100, 25, 0, rect.left + 150, rect.top + 33, 0x03);
		g.drawStrokeString("职业" + GameData.instance.heroJobName[index], 0xff000000, 0xfffcf88f, rect.left + 150, rect.bottom
				- 16, 36, paint2);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
}
