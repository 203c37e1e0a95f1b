/*
 * Shows a centred 422x388 pane for one world: its description wrapped into lines, a preview image,
 * and OK/back buttons on the two bottom corners, over a dimmed screen. The constructor gathers the
 * indices of every stage whose world index equals this world. Confirming either opens the town
 * scene (world 0) or adds a SelectActPane holding those stage indices, and then the pane disposes
 * itself. Touches on the bottom corners are routed through onKeyPressed.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class SelectStagePane extends JComponent
{
	private int		world;
	private int		stage[];
	private String	desc[];
	private Bitmap	preview;
	private Bitmap	back;

	public SelectStagePane(int world)
	{
		// Centres the pane on the display; on an 800x480 display the origin is ((800-422)>>1,
		// (480-388)>>1) = (189, 46).
		super((JDisplay.getWidth() - 422) >> 1, (JDisplay.getHeight() - 388) >> 1, 422, 388);
		this.world = world;

		// Indices are added in ascending order; the capacity of 3 is only a starting size, and a
		// world with no stages yields an empty array.
		Vector<Integer> stages = new Vector<Integer>(3);
		for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++)
			if (GameData.instance.stageWorldIndex[i] == world)
				stages.addElement(new Integer(i));

		stage = new int[stages.size()];
		for (int i = 0; i < stage.length; i++)
			stage[i] = stages.elementAt(i).intValue();

		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(24);
		// Wraps the text at the pane width minus 24 (398 px) using text size 24, the same size
		// paintComponent draws with.
		this.desc = JMath.split(GameData.instance.worldDesc[world], getWidth() - 24, paint);

		try
		{
			String preview = GameData.instance.worldPreview[world];
			// World 0 always loads the fixed "pBC" preview and ignores its table entry; if loading
			// fails, the exception is only printed and the bitmaps may stay null.
			this.preview = JDisplay.createImage("ui/" + (world == 0 ? "pBC" : preview) + ".png");
			this.back = JDisplay.createImage("ui/stage_back.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyPressed(int key)
	{
		switch (key)
		{
		case 16:
		case 32:
		case 8192:
			// In both branches the pane disposes itself after handing control on.
			if (world == 0)
				DKIII.setCurrent(TownManager.createFromWorld());
			else
				JDisplay.getCurrent().addChild(new SelectActPane(stage));
			dispose();
			break;

		case 64:
			dispose();
			break;
		}

		// Returns true for every key, so keys are consumed even when they match no case.
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] pointer)
	{
		for (int i = 0; i < pointer.length; i++)
		{
			float tx = pointer[i].x, ty = pointer[i].y;
			// Converts screen coordinates into pane-local ones, so the corner checks below use the
			// pane's own width and height.
			int x = (int) tx - getX();
			int y = (int) ty - getY();

			// Radius-20 circles around the bottom-left and bottom-right corners, where menuOK and
			// menuBK are drawn; each pointer is checked, so two touches can fire both actions.
			if (JMath.circleCollide(x, y, 0, getHeight(), 20))
				onKeyPressed(32);
			else if (JMath.circleCollide(x, y, getWidth(), getHeight(), 20))
				onKeyPressed(64);
		}

		return true;
	}

	@Override
	public void paint(JGraphics g)
	{
		Paint p = new Paint();
		p.setColor(0xa0000000);
		// Covers the whole display with black at alpha 0xa0 before the pane paints itself on top.
		g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), p);
		super.paint(g);
	}

	@Override
	protected void paintComponent(JGraphics g)
	{
		g.drawImage(back, 0, 0, 20);

		g.drawImage(back, 2, 211, 0, 20);
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(24);

		g.drawImage(preview, 211, 92, 3);
		// Lines start at y 192 and step by the text size, so three lines land at 192, 216 and 240.
		int y = 192;
		int x = getWidth() >> 1;
		paint.setColor(0xffffffff);
		for (int i = 0; i < desc.length; i++)
		{
			g.drawString(desc[i], x, y, 17, paint);
			y += (int) paint.getTextSize();
		}

		g.drawImage(UIResource.get().menuOK, 0, getHeight(), 3);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		System.gc();
	}
}
