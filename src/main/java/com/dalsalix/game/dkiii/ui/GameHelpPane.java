/*
 * Help panel with pages 0 to 3 browsed by keys and closed by keys or a touch near its bottom-right
 * corner. setPage loads the page text, resets scrolling, resizes and re-centres the panel around
 * the widest line and moves the close square with it; the constructor calls it, so the first rect
 * is always replaced before use.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameHelpPane extends JComponent
{
	private static final int SIZE = 4;
	
	private Rect rect;
	private Bitmap arrow;
	private Bitmap back;
	
	private String title;
	private String[] text;
	private int scrollY;
	private int fullHeight;
	private int page;
	
	public GameHelpPane()
	{
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		
		this.arrow = JDisplay.createImage("cover_arrow.png");
		this.back  = JDisplay.createImage("ui/help_back.png");
		
		final int x = (getWidth()-304) >> 1;
		final int y = ((getHeight()-304) >> 1) + 32;
		
		rect = new Rect(x, y, x + 304, y + 304);
		
		//text
		setPage(0); 
	}

	public boolean onKeyPressed(int key)
	{
		// Scrolling is allowed only when fullHeight exceeds the panel height less 56, and scrollY
		// then stays within 0 to fullHeight - h.
		final int h  = getHeight() - 32 - 24;
		
		switch (key)
		{
			case 1:
			case 1024:
				if (fullHeight > h) scrollY = Math.max(0, scrollY-8);
				break;
				
			case 2:
			case 65536:
				if (fullHeight > h) scrollY = Math.min(fullHeight-h, scrollY+8);
				break;
				
			case 4:
			case 4096:
				if (page > 0) setPage(page-1);
				break;
				
			case 8:
			case 16384:
				// Page stops at 3, so pages 0 to 3 can be shown.
				if (page < 3) setPage(page+1);
				break;
				
			case 16:
			case 32:
			case 8192:
				dispose();
				break;
				
			default:
				// Unmatched keys go to the superclass instead of being reported as handled here.
				return super.onKeyPressed(key);
		}
		return true;
	}
	
	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			final int x = (int)points[i].x, y = (int)points[i].y;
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
		final int width  = getWidth();
		
		//window
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());
		
		int y = 16;
		
		//title
		final int x = width >> 1;
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(20);
		g.drawStrokeString("操作帮助", 0xff323232, 0xffffffff, x, y, 17, p);
		// Body lines start 32 below the title and step 22 pixels, the 20-point size plus 2.
		y += 32;
		
		//text
		for (int i = 0; i < text.length; i++)
		{
			p.setColor(0xffffffff);
			g.drawString(text[i], x, y, 17, p);
			y += (int)p.getTextSize() + 2;
		}

		//menu
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}
	
	public void setPage(int page)
	{
		this.page 	  = page;
		this.scrollY  = 0;
		this.fullHeight = 0;
		
	
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(20);
		
		this.title = DKIII.getText("HELP.title"+page);
		// Wrapped against the display width less 80 rather than the panel width, since the panel
		// is sized from these lines afterwards.
		text  = JMath.split(DKIII.getText("HELP.text"+page), JDisplay.getWidth() - 80);
		// Counts 20 pixels per line, without the 2-pixel spacing used when painting.
		fullHeight = text.length*(int)p.getTextSize();	
		
		//size
		int w = 0;
		for (int i = 0; i < text.length; i++)
			w = Math.max((int)p.measureText(text[i]),  w);
		
		w += 32;
		
		// Five lines give h = 32 + 5 * 22 + 32 = 174, and w is the widest measured line plus 32.
		int h = 32 + (text.length*((int)p.getTextSize()+2)) + 32;
		
		//set bound
		setBounds((JDisplay.getWidth()-w)>>1, (JDisplay.getHeight()-h)>>1, w, h);
		// The close square is re-centred on the new bottom-right corner in display coordinates.
		final int x = getX() + getWidth(), y = getY() + getHeight();
		
		rect.left   = x-32;
		rect.right  = x+32;
		rect.top    = y-32;
		rect.bottom = y+32;	
	}
}
