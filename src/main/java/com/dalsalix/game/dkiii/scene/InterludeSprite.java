/*
 * Acts out one interlude sprite from per-frame arrays in the manager's JInterludeData, indexed
 * [sprite id][frame], with the data's y values used as this view's z. For each frame, update runs
 * a small state machine: apply visibility, move to the target, face the scripted direction, then
 * play the scripted action if there is one. It then sets frameCompleted, which the manager polls
 * before advancing; reset() rearms it for the next frame.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;

public class InterludeSprite extends JAnimationView {

	private InterludeManager manager;

	private int id;

	private byte state;

	private boolean frameCompleted;

	/**
	 * Scripted visibility; 0 hides both the shadow and the sprite in paint.
	 */
	private byte visible;

	public InterludeSprite(InterludeManager m, int id) {
		super(m.getData().spriteName[id], m.getData().spriteX[id][0], 0,
				m.getData().spriteY[id][0]);
		
		this.manager = m;
		this.id = id;

		setAction(m.getData().spriteAction[id][0]);
		setDirection(m.getData().spriteDirection[id][0]);
		this.visible = m.getData().spriteVisible[id][0];
	}

	public boolean isFrameCompleted() {
		return frameCompleted;
	}

	@Override
	public void paint(JGraphics g, JCamera dc) {
		if (visible != 0) {
			Paint paint = JGraphics.createTextPaint();
			paint.setColor(0xff000000);

			g.drawArc(getX() - dc.getViewX() - 14, getZ() - dc.getViewY() - 6,
					28, 12, 0, 360, paint);
			super.paint(g, dc);
		}
	}

	public void reset() {
		frameCompleted = false;
		state = 0;
	}

	public void setVisible(byte visible) {
		this.visible = visible;
	}

	public void update(int frame) {
		int x = manager.getData().spriteX[id][frame];
		int y = manager.getData().spriteY[id][frame];
		byte action = manager.getData().spriteAction[id][frame];
		byte dir = manager.getData().spriteDirection[id][frame];
		byte vis = manager.getData().spriteVisible[id][frame];

		update(x, y, action, dir, vis);
	}

	public void update(final int x, final int y, final byte action,
			final byte dir, final byte vis) {
		int vx = getX();
		int vy = getZ();

		switch (state) {
		case 0:
			// A visibility change spawns a show effect at z + 1, if the data enables it for this
			// sprite.
			if (visible != vis && manager.getData().showEffect[id]) {
				manager.addSprite(new InterludeSpriteShow(getX(), getY(),
						getZ() + 1));
			}

			visible = vis;
			state = 1;
			break;
		case 1:
			// Animations with at most one action jump straight to the target. Others walk 4 units
			// per update on x and 2 on z using action 1, e.g. x from 100 to 90 goes 96, 92, 90,
			// and switch to action 0 once both axes match.
			if (getData().getActionCount() <= 1) {
				setLocation(x, 0, y);
				state = 2;
			} else {
				if (vx == x && vy == y) {
					state = 2;
					setAction(0);
				} else {
					if (getAction() == 0) {
						setAction(1);
					}

					if (vx != x) {
						if (vx > x) {
							setLocation(Math.max(x, vx - 4), getY(), getZ());
							// Direction 2 while moving toward smaller x, 0 toward larger x.
							setDirection(2);
						} else {
							setLocation(Math.min(x, vx + 4), getY(), getZ());
							setDirection(0);
						}
					}

					if (vy != y) {
						if (vy > y) {
							setLocation(getX(), getY(), Math.max(y, vy - 2));
						} else {
							setLocation(getX(), getY(), Math.min(y, vy + 2));
						}
					}
				}
			}
			break;
		case 2:
			setDirection(dir);
			state = 3;
			break;
		case 3:
			// Actions 2 and up play once, and updateActionCompleted then resets to action 0 and
			// marks the frame done. Lower actions finish the frame immediately.
			if (action >= 2) {
				state = 4;
				setAction(action);
			} else {
				frameCompleted = true;
			}
			break;
		}
	}

	@Override
	public void updateActionCompleted(int action) {
		switch (action) {
		case 0:
		case 1:
			setSequence(0);
			break;
		default:
			if (state == 4) {
				setAction(0);
				frameCompleted = true;
			}
			break;
		}
	}
}
