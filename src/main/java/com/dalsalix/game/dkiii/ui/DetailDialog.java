/*
 * Stacks detail cells vertically in a bordered dialog centred on the display, scrolled with keys
 * and closed by any touch. Each addCell call grows the preferred size, re-centres the bounds and
 * recomputes the scroll limit maxY, so cells must go through it rather than straight into the
 * vector. paintComponent offsets the stack by viewY inside the border clip, while paintDetail
 * paints the same stack at a given origin with no scrolling.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.detail.DetailCell;
import com.dalsalix.game.dkiii.ui.detail.SeparatorCell;

import java.util.Vector;

public class DetailDialog extends JDialog
{
	public static final int BORDER_WIDTH     = 4;
	public static final int BORDER_HEIGHT    = BORDER_WIDTH;
	
	public static final int MIN_WIDTH			  = 200;
	public static final int MAX_HEIGHT       = 240;
	
	private Vector cells = new Vector(4);
	
	private int viewY, maxY;
	/**
	 * One shared instance serves every dialog's separators, so the same object is added by
	 * reference each time.
	 */
	private static final SeparatorCell separator = new SeparatorCell();
	
	public DetailDialog()
	{

	}
	
	public DetailDialog(DetailCell cell)
	{
		addCell(cell);
	}
	
	public void addCell(DetailCell cell)
	{	
		cells.addElement(cell);

		// Width becomes the widest of the previous preferred width, the new cell and MIN_WIDTH,
		// while height is the sum of all cell heights.
		final int pw = getPreferWidth();
		final int w  = JMath.max(JMath.max(cell.getWidth(), pw), MIN_WIDTH);
		final int h  = getPreferHeight() + cell.getHeight();
		setPreferSize(w, h);
		
		final int sw = w + (BORDER_WIDTH << 1);
		final int sh = JMath.min(MAX_HEIGHT, h+(BORDER_WIDTH << 1));
		setBounds((JDisplay.getWidth()-sw) >> 1, (JDisplay.getHeight()-sh) >> 1, sw, sh);
		// Uses the height just set by setBounds: two 150-wide cells of heights 100 and 200 give w
		// = 200, h = 300, bounds 208 by min(240, 308) = 240, and maxY = 300 - (240 - 8) = 68.
		maxY  = JMath.max(0, h - (getHeight() - (BORDER_HEIGHT << 1)));
	}
	
	public void addSeparator()
	{
		addCell(separator);
	}
	
	/**
	 * True when the stacked cell height exceeds the inner area left inside the top and bottom
	 * borders.
	 */
	public boolean checkYMoveable()
	{
		return (getPreferHeight() > getHeight() - (BORDER_HEIGHT << 1));
	}
	
	public void clear()
	{
		// The preferred size and the scroll start again from nothing; addCell sets the bounds anew.
		cells.removeAllElements();
		setPreferSize(0, 0);
		viewY = maxY = 0;
	}
	
	public int getContentWidth()
	{
		return (getWidth() - (BORDER_WIDTH << 1));
	}
	
	public boolean onKeyTyped(int key)
	{
		switch (key)
		{
			case 1:
			case 1024:
				// Scrolls 8 pixels per key, kept within 0 to maxY; every key is reported as
				// handled, even ones that change nothing.
				viewY = JMath.max(0, viewY - 8);
				break;
				
			case 2:
			case 65536:
				viewY = JMath.min(maxY, viewY + 8);
				break;
		}
		return true;
	}
	
	public boolean onTouchPressed(PointF[] points)
	{
		dispose();
		return true;
	}
	
	protected void paintComponent(JGraphics g)
	{
		final int width  = getWidth();
		final int height = getHeight();
		final int viewW  = width  - (BORDER_WIDTH << 1);
		final int viewH  = height - (BORDER_HEIGHT << 1);
		
		//background
		g.save();
		g.setClip(0, 0, width, height);
		UIResource.paintDimWindow(g, 0, 0, width, height);
		
		//cells
		int y = -viewY;
		// Clip to the inner area and move the origin past the border, so cells paint from x 0
		// starting viewY pixels above the visible top.
		g.setClip(BORDER_WIDTH, BORDER_HEIGHT, viewW, viewH);
		g.translate(BORDER_WIDTH, BORDER_HEIGHT);

		for (int i = 0; i < cells.size(); i++)
		{
			final DetailCell cell = (DetailCell)cells.elementAt(i);
			cell.paint(g, 0, y, viewW, viewH);
			y += cell.getHeight();
		}
	
		g.translate(-BORDER_WIDTH, -BORDER_HEIGHT);
		g.restore();
	}
	
	/**
	 * Unlike paintComponent, applies no border, clip or scroll: cells stack down from (x, y), each
	 * given the same w and h.
	 */
	public void paintDetail(JGraphics g, int x, int y, int w, int h)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			final DetailCell cell = (DetailCell)cells.elementAt(i);
			cell.paint(g, x, y, w, h);
			y += cell.getHeight();
		}
	}
}
