/*
 * Shows a 480 by 320 about panel centred on the display, with a heading and wrapped body text,
 * closed by certain keys or by a touch on the back image at its bottom-right corner.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameAboutPane extends JComponent
{
	private String[] text;
	private Rect rect = new Rect();
	
	public GameAboutPane()
	{
		// Shift binds looser than minus, so each offset is (display size - panel size) / 2.
		super(JDisplay.getWidth()  - 480 >> 1, 
				  JDisplay.getHeight() - 320 >> 1, 
				  480, 320);
		
		final int x = getX()+getWidth();
		final int y = getY()+getHeight();
		
		// A 64-pixel square centred on the panel's bottom-right corner in display coordinates,
		// where the back image is drawn; touch points are tested against it without subtracting
		// the panel origin.
		rect.left   = x-32;
		rect.right  = x+32;
		rect.top    = y-32;
		rect.bottom = y+32;
		
		Paint p = JGraphics.createTextPaint();
		// Wrapped with the same 20-point size that paintComponent draws with, so each line fits
		// within width - 32.
		p.setTextSize(20);
		text = JMath.split(DKIII.getText("ABOUT.text"), getWidth() - 32, p);
	}
	
	public boolean onKeyPressed(int key)
	{
		switch (key)
		{
			case 16:
			case 32:
			case 8192:
				dispose();
				break;
				
		}
		// Every key is reported as handled, including ones that do not close the panel.
		return true;
	}
	
	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			int x = (int)points[i].x;
			int y = (int)points[i].y;
			
			if (rect.contains(x, y))
			{
				dispose();
				break;
			}
		}
		return true;
	}
	
	protected void paintComponent(JGraphics g)
	{
		//window
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());
		
		//text
		int y = 40;
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(30);
		g.drawStrokeString(DKIII.getText("COVER.about"), 0xFF000000, 0xFFFFFFFF, getWidth() >> 1, y, 3, p);
		
		// Body lines start below the heading and step by the text size plus 2, that is 22 pixels
		// each.
		y = 64;
		p.setTextSize(20);
		for (int i = 0; i < text.length; i++)
		{
			g.drawString(text[i], getWidth() >> 1, y, 17, p);
			y += p.getTextSize() + 2;
		}
		
		//menu
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}
}
