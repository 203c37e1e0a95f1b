/*
 * Android view that stretches the display's 800x480 frame bitmap over its own size on every draw,
 * and forwards each touch with the view size so the display can map it to window coordinates.
 */
package com.dalsalix.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view the game is drawn on: it shows the last frame of the logical window scaled to the
 * view, and hands touches to the display.
 */
public class JCanvas extends View {
	private final JDisplay display;

	private final Rect dest = new Rect();

	public JCanvas(Context context, JDisplay display) {
		super(context);
		this.display = display;
		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Bitmap frame = display.getFrame();
		dest.set(0, 0, getWidth(), getHeight());
		// Holds the same lock tick takes while painting, so a frame is not drawn half painted.
		synchronized (frame) {
			canvas.drawBitmap(frame, null, dest, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		display.touch(event, getWidth(), getHeight());
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}
}
