/*
 * Save-slot picker used to start a new game with the job given to the constructor. Picking a slot
 * opens a yes/no dialog, worded as an overwrite warning when the slot already holds a record.
 * Confirming calls start, which creates and starts the record, then shows a success dialog.
 * Removing that dialog switches the display to StoryManager(0). Cancelling returns to
 * SelectHeroList at the same slot.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class RecordCreatePane extends SelectHeroPane
{
	private Bitmap[] face;
	private int job;

	public RecordCreatePane(int job)
	{
		// The highlight starts on slot 0.
		super(0,"创建存档");
		this.job=job;
		face=new Bitmap[4];
		// One face image per job 0..3, indexed by the job stored in each slot.
		for(int i=0;i<4;i++)
		{
			face[i]=JDisplay.createImage(FACE[i]);
		}
	}

	private void start()
	{
		// The gate is closed first, then the record is created and started, all before any dialog
		// appears.
		BattleManager.closeGate();
		GameRecord.createRecord(getIndex(),job);
		GameRecord.startRecord(getIndex());
		JDisplay.getCurrent().addChild(new GameDialog("创建存档成功！",GameDialog.OPTION_OK)
		{
			public void acceptNotify()
			{
				dispose();
			}
			public void removeNotify()
			{
				super.removeNotify();
				// Switching scenes in removeNotify ties the story start to the dialog's removal,
				// not only to its OK handler.
				JDisplay.setCurrent(new StoryManager(0));
			}
		});
	}

	public void acceptNotify()
	{
		// A non-negative job marks an occupied slot.
		if(GameRecord.getJob(getIndex())>=0)
		{
			JDisplay.getCurrent().addChild(new GameDialog("当前位置已有存档，是否覆盖该存档？",GameDialog.OPTION_YES_NO)
			{
				public void acceptNotify()
				{
					dispose();
					RecordCreatePane.this.start();
				}
			});
		}
		else
		{
			JDisplay.getCurrent().addChild(new GameDialog("是否使用这个存档位置？",GameDialog.OPTION_YES_NO)
			{
				public void acceptNotify()
				{
					dispose();
					RecordCreatePane.this.start();
				}
			});
		}
	}

	public void fireCancel()
	{
		dispose();
		// A new hero list is opened at this slot.
		JDisplay.getCurrent().addChild(new SelectHeroList(getIndex()));
	}

	public boolean hasOK()
	{
		return false;
	}

	public void paintContent(JGraphics g,int index,Rect rect)
	{
		// A negative job means an empty slot, which stays blank.
		byte job=GameRecord.getJob(index);
		if(0<=job)
		{
			if(face[job]!=null)
				g.drawImage(face[job],rect.left+9,rect.bottom-9,36);

			Paint p=JGraphics.createTextPaint();
			p.setTextSize(24.0f);
			// heroName holds one 25-pixel row per job; job 2, for example, takes the 100x25 strip
			// starting at y=50.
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
