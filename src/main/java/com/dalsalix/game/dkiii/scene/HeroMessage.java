/*
 * Floating hero text: each paint draws the message in its colour and counts down from 32,
 * returning true on the 32nd call so the caller can drop it.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

public class HeroMessage {

	private String message;

	private int delay = 0x20;

	private int color = 0xffffffff;

	public HeroMessage(String msg, int color) {
		this.color = color;
		this.message = msg;
	}

	public boolean paint(JGraphics g, JCamera dc) {
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(color);

		g.drawString(message, -dc.getViewX(), -dc.getViewY(), 17, paint);

		return --delay <= 0;
	}
}
