/*
 * A system menu that stacks labelled buttons vertically: saving, sound settings, help, and
 * returning to the cover screen. The constructor spaces the rectangles evenly, onTouchPressed runs
 * the action for the index of the first rectangle hit, and paintPane draws the menu image and
 * label at each rectangle's centre.
 */
package com.dalsalix.game.dkiii.ui.pane;

import static com.dalsalix.framework.JGraphics.*;

import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

public class UISystemPane extends UIBasePane
{
	private Rect[] rect;
	private String[] menu;
	
	public UISystemPane()
	{
		menu = new String[]{
				DKIII.systemSave(), DKIII.systemConfig(), DKIII.systemHelp(),
				DKIII.systemBreak()			
		};
		
		// The spacing is 408/5 = 81, which gives centres at y 81, 162, 243 and 324; each button is
		// 186x64 and centred within the display width minus 48, so a width of 800 gives rx = 283.
		int add = 408/(menu.length+1);
		int rx = (JDisplay.getWidth()-48 - 186)>>1, ry = add;
		
		rect = new Rect[menu.length];
		for(int i=0; i<menu.length; i++)
		{
			rect[i] = new Rect(rx, ry-32, rx+186, ry+32);
			ry += add;
		}
	}
	
	
	public boolean onTouchPressed(int x, int y)
	{
		for(int i=0; i<rect.length; i++)
		{
			if(rect[i].contains(x, y) == false)
				continue;
			
			switch(i)
			{
			case 0:
				// Hero and depot are saved one after the other before the confirmation popup
				// appears.
				GameRecord.saveHero();
				GameRecord.saveDepot();
				
				JDisplay.getCurrent().addPopups(new GameDialog("保存完成！", 
						GameDialog.OPTION_OK));
				break;
				
			case 1:
				JDisplay.getCurrent().addPopups(new GameSoundPane());
				break;
				
			case 2:
				JDisplay.getCurrent().addPopups(new GameHelpPane());
				break;
				
			case 3:
				// This replaces the current display instead of adding a popup.
				JDisplay.setCurrent(new CoverManager());
				break;
			
			case 4:
				for(int t=0; t<5; t++){
					GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
				}
				break;
			case 5:
				GameRecord.changeGold(100000);
				break;
			}
			
			// Only the first rectangle hit acts; the buttons are 64 tall and 81 apart, so they
			// never overlap.
			break;
		}
		
		// Every press is consumed.
		return true;
	}
	
	public void paintPane(JGraphics graphics, int w, int h)
	{
		// A new text paint is created on each paint call.
		Paint paint = JGraphics.createTextPaint();
		
		for(int i=0; i<menu.length; i++)
		{
			graphics.drawImage(UIResource.get().ui_menu, rect[i].left+93, rect[i].top+32, 
					VCENTER|HCENTER);
			
			if(i<=3)
			{
				UIResource.paintWord(graphics, menu[i], 
						rect[i].left+93, rect[i].top+32, VCENTER|HCENTER);
			}
			else
			{
				graphics.drawString(menu[i], 
					rect[i].left+93, rect[i].top+32, VCENTER|HCENTER, paint);
			}
		}
	}
}
