/*
 * Save-slot picker for loading a game. Confirming an occupied slot opens a yes/no dialog that
 * leads to enterSelectedRecord. That method sets and starts the record, then goes to the opening
 * story for a first game or shows DiffMenu otherwise. Each slot is drawn as the job face, a name
 * strip and the job name.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class RecordLoadPane extends SelectHeroPane
{
	private Bitmap[] face;

	public RecordLoadPane(int index)
	{
		super(index,"读取存档");
		face=new Bitmap[4];
		for(int i=0;i<4;i++)
		{
			face[i]=JDisplay.createImage(FACE[i]);
		}
	}

	private void enterSelectedRecord()
	{
		// The gate is closed, the current record set and the record started, all before the next
		// screen is chosen.
		BattleManager.closeGate();
		GameRecord.setCurrentRecord(getIndex());
		GameRecord.startRecord(getIndex());
		if(GameRecord.isFirstGame(getIndex()))
			JDisplay.setCurrent(new StoryManager(0));
		else
			JDisplay.getCurrent().addPopups(new DiffMenu());
	}

	public void acceptNotify()
	{
		// Accepting an empty slot does nothing.
		if(GameRecord.getJob(getIndex())>=0)
		{
			String text="是否读取这个存档？";
			JDisplay.getCurrent().addPopups(new GameDialog(text,GameDialog.OPTION_YES_NO)
			{
				public void acceptNotify()
				{
					dispose();
					RecordLoadPane.this.enterSelectedRecord();
				}
			});
		}
	}

	public JAnimationView createAnimation(int index)
	{
		// Slots here get no animation.
		return null;
	}

	public boolean hasOK()
	{
		return false;
	}

	public void paintContent(JGraphics g,int index,Rect rect)
	{
		byte job=GameRecord.getJob(index);
		if(0<=job)
		{
			if(face[job]!=null)
				g.drawImage(face[job],rect.left+9,rect.bottom-9,36);

			Paint p=JGraphics.createTextPaint();
			p.setTextSize(24.0f);
			// Uses one 25-pixel row of heroName per job; job 1, for example, reads y=25..50.
			g.drawImage(UIResource.get().heroName,0,job*25,100,25,0,rect.left+150,rect.top+33,3);
			g.drawStrokeString("职业"+GameData.instance.heroJobName[job],0xff000000,0xfffcf88f,rect.left+150,rect.bottom-16,36,p);
		}
	}

	public void removeNotify()
	{
		super.removeNotify();
		System.gc();
	}
}
