/*
 * A centred JDialog holding one bounded int. onKeyPressed moves the value, and paintComponent
 * draws the title and the current value, so each press shows on the next paint. min, max and the
 * starting value are fixed at construction.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;

/**
 * Asks for a number from min to max, starting at value. Up or right adds one and down or left
 * takes one; accept and cancel are JDialog's, and a caller overrides acceptNotify to read getValue.
 */
public class InputDialog extends JDialog
{
	private String title;
	private int value;
	private int min;
	private int max;
	
	public InputDialog(String title, int value, int min, int max)
	{
		this.title = title;
		this.value = value;
		this.min = min;
		this.max = max;
		
		// On an 800x480 display the 320x160 box sits at ((800 - 320) >> 1, (480 - 160) >> 1) =
		// (240, 160).
		setBounds((JDisplay.getWidth() - 320) >> 1, (JDisplay.getHeight() - 160) >> 1, 320, 160);
	}
	
	public int getValue()
	{
		return value;
	}
	
	public boolean onKeyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case 1:
			case 1024:
			case 8:
			case 16384:
				// Clamped at max, so further presses there leave the value unchanged.
				value = Math.min(value + 1, max);
				break;
				
			case 2:
			case 65536:
			case 4:
			case 4096:
				// Clamped at min in the same way.
				value = Math.max(value - 1, min);
				break;
				
			default:
				// Every other key is left to JDialog, and its return value is passed on unchanged.
				return super.onKeyPressed(keyCode);
		}
		return true;
	}
	
	protected void paintComponent(JGraphics g)
	{
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(30);
		// The title is centred horizontally at y 40, and the number below it is centred at y 100.
		g.drawStrokeString(title, 0xFF000000, 0xFFFFFFFF, getWidth() >> 1, 40, 3, p);
		
		UIResource.paintNumber(g, 1, String.valueOf(value), getWidth() >> 1, 100, 3);
	}
}
