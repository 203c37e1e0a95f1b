/*
 * Draws a short burst of shrinking white rings and radial lines around a point. reset places the
 * burst and rearms every slot. Each paint call then reveals one more slot, draws every revealed
 * slot still above zero size and shrinks it. The effect hides itself once nothing is left to draw.
 */
package com.dalsalix.game.dkiii.scene.monster;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;

public class MonsterReady {

	private static final int SIZE = 0x0c;

	private int[] angle;
	private int[] range;

	private boolean[] arc;

	private int index;

	private int ox;
	private int oy;

	private boolean visible;

	public MonsterReady() {
		angle = new int[SIZE];
		range = new int[SIZE];
		arc = new boolean[SIZE];

		for (int i = 0; i < SIZE; i++) {
			// Slots 0, 4 and 8 draw circles; the other nine draw line segments.
			if (i % 4 == 0) {
				arc[i] = true;
			} else {
				arc[i] = false;
			}
		}
	}

	public void paint(JGraphics graphics, JCamera camera) {
		if (visible) {
			int vx = camera.getViewX();
			int vy = camera.getViewY();

			Paint paint = JGraphics.createTextPaint();
			paint.setColor(Color.WHITE);

			// Slot i first shows on frame i+1, so the last of the 12 slots appears on frame 12.
			if (index < SIZE) {
				index++;
			}
			int visibleCount = 0;
			for (int i = 0; i < index; i++) {
				if (range[i] > 0) {
					if (arc[i]) {
						paint.setStyle(Paint.Style.STROKE);
						// The circle's diameter is range, centred on (ox, oy).
						graphics.drawArc(ox - (range[i] >> 1) - vx, oy - (range[i] >> 1) - vy, range[i], range[i], 0, 360, paint);
					} else {
						// The segment runs from range to 1.25 times range out from the centre,
						// along the slot's angle.
						int length = (range[i] >> 2);
						int radius = range[i];
						graphics.drawLine(ox + (radius * JMath.cos(angle[i]) >> 10) - vx, oy + (radius * JMath.sin(angle[i]) >> 10) - vy, ox + ((radius + length) * JMath.cos(angle[i]) >> 10) - vx, oy + ((radius + length) * JMath.sin(angle[i]) >> 10) - vy, paint);
					}
					// Starting at 120, a slot is drawn at 120, 90, 60 and 30, then reaches 0 and
					// is skipped. Slot 11 is last drawn on frame 15, so frame 16 hides the effect.
					range[i] -= 30;

					visibleCount++;
				}
			}
			System.out.println(visibleCount);
			if (visibleCount <= 0) {
				this.visible = false;
			}
		}
	}

	public void reset(int ox, int oy) {
		this.ox = ox;
		this.oy = oy;

		index = 0;
		for (int i = 0; i < SIZE; i++) {
			angle[i] = JMath.random(360);
			range[i] = 120;
		}
		visible = true;
	}
}
