/*
 * Centred 592x320 popup that draws the current stage's acts on a grid of CW x CH cells. The
 * constructor copies each act's id, grid cell and an 88x64 rect centred in that cell from the
 * SceneManager. Dragging inside the 16-pixel-inset content area scrolls the view offset (vx,vy),
 * kept within [0,mx] and [0,my]. paintMap draws roads first, then terrain tiles, then marker
 * icons, clipped to the content area. Several keys, or a tap on the circle at the bottom-right
 * corner, close the popup.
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
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class SceneMapPane extends JComponent
{
	public static final short CW=104;
	public static final short CH=84;
	private Rect content;
	private int vx,vy;
	private int mx,my;
	/** 全地图像素宽高 */
	private int fullWidth,fullHeight;
	private Bitmap back;
	private Bitmap roadIcon[];
	private Bitmap terrainIcon;
	private Bitmap typeIcon;
	private Bitmap title;
	/** 场景枚举值 */
	private short acts[];
	private int columns[];
	private int rows[];
	private Rect rect[];
	private int current;
	/** 上次按下坐标 */
	private float pressedX,pressedY;
	private SceneManager manager;

	public SceneMapPane(SceneManager manager)
	{
		// These coordinates centre the 592x320 popup on the screen.
		super((JDisplay.getWidth()-592)>>1,(JDisplay.getHeight()-320)>>1,592,320);

		this.manager=manager;
		current=manager.getActIndex();
		try
		{
			back=JDisplay.createImage("ui/minimap_back.png");
			terrainIcon=JDisplay.createImage("ui/ui_mini_map.png");
			roadIcon=new Bitmap[4];
			// Only road icons 0 and 1 are loaded, and paintMap uses only those two.
			for(int i=0;i<2;i++)
			{
				roadIcon[i]=JDisplay.createImage("ui/ui_mini_map_lu"+i+".png");
			}
			typeIcon=JDisplay.createImage("ui/ui_mini_map_icon.png");
			title=JDisplay.createImage("Map_world_zidi.png");
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		// The visible map area is 560x288, inset 16 pixels on each side.
		content=new Rect(16,16,592-16,320-16);
		vx=0;
		vy=0;
		fullWidth=this.manager.getMapColumn()*CW;
		fullHeight=this.manager.getMapRow()*CH;
		// mx and my are the largest scroll offsets. For example, 7 columns give fullWidth 728 and
		// mx = 728-560 = 168. A map smaller than the view gives a value of zero or less; dragging
		// then has no effect and paintComponent centres the map instead.
		mx=fullWidth-(592-32);
		my=fullHeight-(320-32);

		acts=new short[this.manager.getActCount()];
		rect=new Rect[this.manager.getActCount()];
		columns=new int[this.manager.getActCount()];
		rows=new int[this.manager.getActCount()];
		for(int i=0;i<this.manager.getActCount();i++)
		{
			SceneData data=this.manager.getActData(i);
			acts[i]=(short)data.act;
			columns[i]=data.getViewColumn();
			rows[i]=data.getViewRow();
			// 52 and 42 are half of CW and CH, so (x,y) is the cell centre. Column 2, for example,
			// gives x=260 and a rect spanning 216..304.
			int x=52+data.getViewColumn()*CW;
			int y=42+data.getViewRow()*CH;
			rect[i]=new Rect(x-44,y-32,x+44,y+32);
		}
		setPreferSize(this.manager.getMapColumn()*CW,this.manager.getMapRow()*CH);
	}

	public int getAct(int index){return acts[index];}
	public int getActCount(){return acts.length;}
	public int getColumns(int index)
	{
		return columns[index];
	}
	public int getCurrent(){return current;}
	public SceneManager getManager(){return manager;}
	public Rect getRect(int i)
	{
		return rect[i];
	}
	public int getRows(int index)
	{
		return rows[index];
	}

	public boolean onKeyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case 16:
		case 32:
		case 64:
		case 8192:
		case 1048576:
			dispose();
			break;
		}
		return true;
	}

	public boolean onKeyTyped(int keyCode)
	{
		switch(keyCode)
		{
		}
		return true;
	}

	public boolean onTouchDragged(PointF[] ps)
	{
		for(int i=0;i<ps.length;i++)
		{
			// Screen coordinates become component-local here, the same space that content and
			// pressedX/Y use.
			float x=ps[i].x-getX();
			float y=ps[i].y-getY();
			if(content.contains((int)x,(int)y))
			{
				// The offset moves opposite to the finger so the map follows it; pressedX/Y is
				// updated after each move, so each step uses only the latest delta.
				float dx=x-pressedX;
				float dy=y-pressedY;
				if(0<mx)
				{
					vx-=dx;
					if(vx<0)
						vx=0;
					if(vx>mx)
						vx=mx;
				}
				if(0<my)
				{
					vy-=dy;
					if(vy<0)
						vy=0;
					if(vy>my)
						vy=my;
				}
				pressedX=x;
				pressedY=y;
				break;
			}
		}
		return true;
	}

	public boolean onTouchPressed(PointF[] ps)
	{
		for(int i=0;i<ps.length;i++)
		{
			float x=ps[i].x-getX();
			float y=ps[i].y-getY();
			// The close circle is centred on the bottom-right corner, where menuBK is drawn.
			if(JMath.circleCollide(x,y,getWidth(),getHeight(),20))
			{
				dispose();
				break;
			}
			if(content.contains((int)x,(int)y))
			{
				pressedX=x;
				pressedY=y;
				break;
			}
		}
		return true;
	}

	protected void paintComponent(JGraphics g)
	{
		int centerX=getWidth()>>1;
		int x,y;
		g.drawImage(title,centerX,0,33);
		UIResource.paintUIImage(g,back,0,0,20);
		Paint p=JGraphics.createTextPaint();
		p.setTextSize(24);
		p.setColor(0xffffffff);
		g.drawString(manager.getStageName(),getWidth()>>1,-26,33,p);

		g.save();
		g.setClip(content);
		x=-vx;
		y=-vy;
		// For a map smaller than the view, the offset is half the spare space. A 416-wide map
		// gives mx=-144 and x=72.
		if(0>=mx)
			x=-mx>>1;
		if(0>=my)
			y=-my>>1;
		g.translate(x,y);

		g.translate(content.left,content.top);
		paintMap(g);
		g.translate(-content.left,-content.top);

		// Both translations are undone before restore so that menuBK is drawn in plain component
		// coordinates.
		g.translate(-x,-y);
		g.restore();

		g.drawImage(UIResource.get().menuBK,getWidth(),getHeight(),3);
	}

	protected void paintMap(JGraphics g)
	{
		SceneData data;
		int x,y;

		for(int i=0;i<manager.getActCount();i++)
		{
			x=rect[i].left+44;
			y=rect[i].top+32;
			// Bit 2 of the act's door mask draws roadIcon[1], and bit 8 draws roadIcon[0], both
			// from the cell centre. Drawing roads before terrain lets the tiles cover the road
			// ends.
			byte mask=GameData.instance.actDoorMask[acts[i]];
			if((mask&2)!=0)
			{
				g.drawImage(roadIcon[1],x,y,17);
			}
			if((mask&8)!=0)
			{
				g.drawImage(roadIcon[0],x,y,18);
			}
		}
		for(int i=0;i<manager.getActCount();i++)
		{
			x=rect[i].left+44;
			y=rect[i].top+32;
			// Acts that are neither completed nor current use the lower row (y=64) of the terrain
			// sheet; the rest use the top row. The column is the terrain type times 88.
			if(!manager.isActCompleted(i)&&!manager.isCurrentRoom(i))
			{
				g.drawImage(terrainIcon,manager.getTerrainTypeIcon(acts[i])*88,64,88,64,0,x,y,3);
			}
			else
			{
				g.drawImage(terrainIcon,manager.getTerrainTypeIcon(acts[i])*88,0,88,64,0,x,y,3);
			}
		}
		// One list is reused for every act and cleared at the start of each pass.
		Vector<Integer> icons=new Vector<Integer>(4);
		for(int i=0;i<manager.getActCount();i++)
		{
			data=manager.getActData(i);
			icons.removeAllElements();
			if(i==this.current)
			{
				// The current act shows the player's job icon.
				icons.addElement(Integer.valueOf(GameRecord.getJob()));
			}
			if(data.hasTreasure)
			{
				icons.addElement(Integer.valueOf(4));
			}
			// A boss act shows icon 6, plus icon 8 on quest stages; an elite icon appears only
			// when the act has no boss.
			if(0<data.bossCount)
			{
				icons.addElement(Integer.valueOf(6));
				if(manager.isQuestStage())
				{
					icons.addElement(Integer.valueOf(8));
				}
			}
			else
			if(0<data.eliteCount)
			{
				icons.addElement(Integer.valueOf(5));
			}
			if(!icons.isEmpty())
			{
				x=rect[i].left+44;
				y=rect[i].top+32;
				// The row is centred on the cell: with 3 icons the centres fall at centre-28,
				// centre and centre+28.
				x+=-(icons.size())*14+14;
				for(int j=0;j<icons.size();j++)
				{
					g.drawImage(typeIcon,icons.elementAt(j).intValue()*28,0,28,28,0,x,y,3);
					x+=28;
				}
			}
		}
	}

	public void removeNotify()
	{
		super.removeNotify();
		System.gc();
	}
}
