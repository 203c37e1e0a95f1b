/*
 * Builds, once in its constructor, a what-if copy of the player's status with the given item in
 * its slot, so painting only compares two finished status objects row by row. paintComponent walks
 * the status names and then the job's attribute names, drawing next's value and an arrow wherever
 * next differs from current. onTouchPressed reacts only near the two bottom corners, where
 * paintComponent draws the OK and back images. The bottom-left corner equips the item on the
 * record's status; the bottom-right corner just disposes.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

/**
 * Preview of the status change from equipping nItem, with an arrow wherever a value would rise or
 * fall.
 */
public class EquipChangePane extends JComponent
{
	/**
	 * The status object GameRecord returned at construction; every arrow compares against it.
	 */
	private PlayerStatus current;
	/**
	 * A copy of current with the five slots swapped and update applied; every value on screen is
	 * read from it.
	 */
	private PlayerStatus next;
	private GameItem nItem;
	
	private Bitmap back, up, down;
	
	public EquipChangePane(Bitmap back, GameItem item)
	{
		final int width  = 280;
		final int height = 390;
		
		this.back  = back;
		// Centres the pane on the display: on 800x480, x = (800 - 280) >> 1 = 260 and y = (480 -
		// 390) >> 1 = 45.
		final int x = (JDisplay.getWidth() - width)  >> 1;
		final int y = (JDisplay.getHeight() - height)  >> 1;
		this.nItem = item;
		setBounds(x, y, width, height);
		
		// The five equipped slots are copied into a new array so the record's own equipment is
		// untouched; getEquipSlot must return 0 to 4.
		GameItem[] items = new GameItem[5];
		for (int i = 0; i < items.length; i++)
			items[i] = GameRecord.getEquip()[i];
		items[item.getEquipSlot()] = item;
		
		current = GameRecord.getStatus();
		
		// next is a copy of the live status with the new item swapped in and recomputed, and
		// current is the live status used for comparison.
		next  = current.copy();
		next.setEquips(items);
		next.update();
		
		up    = JDisplay.createImage("ui/earrow_0.png");
		down  = JDisplay.createImage("ui/earrow_1.png");
	}	

	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			// Touches arrive in screen coordinates and are made pane-local before the corner
			// tests.
			final float x = points[i].x - getX(), y = points[i].y - getY(); 
			
			//change
			if (JMath.circleCollide(x, y, 0, getHeight(), 20))
			{
				// Within 20 px of the bottom-left corner applies the change; the bottom-right
				// corner only closes. Other touches are consumed and ignored.
				GameRecord.getStatus().changeEquip(nItem);
				dispose();
			}
			else
			//cancel
			if (JMath.circleCollide(x, y, getWidth(), getHeight(), 20))
			{
				dispose();
			}
		}
		return true;
	}
	
	public void paint(JGraphics g)
	{
		Paint p = new Paint();
		// Alpha 0xC0 dims the whole screen, not just the pane, before the pane draws itself.
		p.setColor(0xc0000000);
		g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), p);
		super.paint(g);
	}
	
	public void paintComponent(JGraphics g)
	{
		UIResource.paintUIImage(g, back, 0, 0, 0);
		
		// Values sit 64 px from the right edge, with arrows 24 px further right; each row is 30 px
		// tall.
		int x = getWidth() - 64, y = 8;
		final int dx = x + 24;
		// Row i pairs STATUS_NAME[i] with getFullStatus(i), so the name array and the status
		// indices must stay in step.
		for (int i = 0; i < PlayerStatus.STATUS_NAME.length; i++)
		{
			UIResource.paintWord1(g, PlayerStatus.STATUS_NAME[i], 16, y, 20);
			UIResource.paintNumber(g, 5, ""+next.getFullStatus(i), x, y, 24);
			// Equal values get no arrow, so an item that changes nothing shows a plain list.
			if (current.getFullStatus(i) != next.getFullStatus(i))
			{
				if (current.getFullStatus(i) < next.getFullStatus(i))
					g.drawImage(up, dx, y + 15, 3);
				else
					g.drawImage(down, dx, y + 15, 3);
			}
			y += 30;
		}
	
		// A 2 px rule starts 4 px below the last status row. With n status rows it sits at y = 8 +
		// 30n + 4, and the attribute rows begin 2 px lower.
		y += 4;
		final Paint p = new Paint();
		p.setColor(0xFFAA8D60);
		g.drawRect(8, y, getWidth() - 16, 2, p);
		y += 2;
		
		final byte job = GameRecord.getJob();
		// The last attribute name of the job is never listed.
		for (int i = 0; i < PlayerStatus.ATTRIB_NAME[job].length-1; i++)
		{
			UIResource.paintWord1(g, PlayerStatus.ATTRIB_NAME[job][i], 16, y, 20);
			// The value shown is next's text form, while the arrow compares the numeric getAttrib
			// values.
			UIResource.paintNumber(g, 5, next.getAttribText(i), x, y, 24);
			
			if (current.getAttrib(i) != next.getAttrib(i))
			{
				if (current.getAttrib(i) < next.getAttrib(i))
					g.drawImage(up,   dx, y + 15, 3);
				else
					g.drawImage(down, dx, y + 15, 3);
			}
			y += 30;
		}
		
		// Both images sit on the bottom corners, the same two points onTouchPressed tests with a
		// 20 px radius.
		g.drawImage(UIResource.get().menuOK, 0,              getHeight(), 3);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}
	
	
	public void removeNotify()
	{
		super.removeNotify();
		// This only requests a collection once the pane and its bitmaps are released.
		System.gc();
	}
}
