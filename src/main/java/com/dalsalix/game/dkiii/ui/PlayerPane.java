/*
 * Full-screen menu that shows one of four sub-panes at a time: status, skills, pack and system. A
 * row of four title tabs along the top chooses the sub-pane through setPage. Touches that hit
 * neither the close circle nor a tab go to the active pane, shifted by (24,54). paintComponent
 * applies the same shift, so the pane gets coordinates local to its own area.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.pane.UIBasePane;
import com.dalsalix.game.dkiii.ui.pane.UIPackPane;
import com.dalsalix.game.dkiii.ui.pane.UISkillPane;
import com.dalsalix.game.dkiii.ui.pane.UIStatusPane;
import com.dalsalix.game.dkiii.ui.pane.UISystemPane;

public class PlayerPane extends JComponent
{
	private static final String[] TITLE=new String[]{"人物属性","技能天赋","道具装备","系统菜单"};
	/**
	 * Shares its index with TITLE and titleRect; page picks the entry that is painted and receives
	 * input.
	 */
	private UIBasePane[] panes=new UIBasePane[4];
	private Rect[] titleRect;
	/**
	 * Left at the Java default of 0, so the status pane shows first; in the code shown it is set
	 * only from a tab index 0..3.
	 */
	private int page;

	public PlayerPane()
	{
		super(0,0,JDisplay.getWidth(),JDisplay.getHeight());
		panes[0]=new UIStatusPane();
		panes[1]=new UISkillPane();
		panes[2]=new UIPackPane();
		panes[3]=new UISystemPane();

		int x,y;
		y=0;
		// Tab centres sit at 1/5, 2/5, 3/5 and 4/5 of the screen width, and each tab is 96x80.
		// With an 800-pixel screen the centres are 160, 320, 480 and 640, and the first rect spans
		// 112..208.
		x=JDisplay.getWidth()/5;
		int step=x;
		titleRect=new Rect[4];
		for(int i=0;i<4;i++)
		{
			titleRect[i]=new Rect(x-48,y,x+48,y+80);
			x+=step;
		}
	}

	public boolean onKeyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case 64:
			dispose();
			break;
		}
		return true;
	}

	public boolean onTouchDragged(PointF[] ps)
	{
		for(int i=0;i<ps.length;i++)
		{
			float x=ps[i].x;
			float y=ps[i].y;
			panes[page].onTouchDragged((int)x-24,(int)y-54);
		}
		return true;
	}

	public boolean onTouchPressed(PointF[] ps)
	{
		for(int i=0;i<ps.length;i++)
		{
			float x=ps[i].x;
			float y=ps[i].y;
			// This radius-20 circle surrounds the spot where menuBK is drawn at the end of
			// paintComponent; a hit reuses the close-key path.
			if(JMath.circleCollide(x,y,JDisplay.getWidth()-32,32,20))
			{
				onKeyPressed(64);
				break;
			}
			int j=0;
			for(;j<titleRect.length;j++)
			{
				if(titleRect[j].contains((int)x,(int)y))
				{
					setPage(j);
					// Returning here keeps a tab tap from also reaching the newly selected pane.
					return true;
				}
			}
			panes[page].onTouchPressed((int)x-24,(int)y-54);
		}
		return true;
	}

	public boolean onTouchReleased(PointF[] ps)
	{
		// Only the first pointer is passed on for a release.
		if(0<ps.length)
		{
			float x=ps[0].x;
			float y=ps[0].y;
			return panes[page].onTouchReleased((int)x-24,(int)y-54);
		}
		return true;
	}

	public void paintComponent(JGraphics g)
	{
		g.drawImage(UIResource.get().ui_back,0,0,0,2.0f);
		int x,y;
		for(int i=0;i<4;i++)
		{
			x=titleRect[i].left+48;
			y=titleRect[i].top;
			if(i==page)
			{
				g.drawImage(UIResource.get().ui_title[i],x,y,17);
			}
			else
			{
				g.drawImage(UIResource.get().ui_titleb[i],x,y,17);
			}
		}

		g.save();
		g.translate(24,54);
		// The clip and the size given to paintPane are both (width-48)x408, so the pane cannot
		// draw over the tabs.
		g.setClip(0,0,JDisplay.getWidth()-48,408);
		panes[page].paintPane(g,JDisplay.getWidth()-48,408);
		g.restore();

		g.drawImage(UIResource.get().menuBK,JDisplay.getWidth()-32,32,3);
	}

	public void removeNotify()
	{
		super.removeNotify();
		System.gc();
	}

	public void setPage(int index)
	{
		// onPaneChanged runs even when the current tab is tapped again, letting the pane refresh
		// its contents.
		page=index;
		panes[page].onPaneChanged();
	}
}
