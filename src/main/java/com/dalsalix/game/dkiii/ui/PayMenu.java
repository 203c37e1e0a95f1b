/*
 * A GameMenu listing six payment labels. Choosing one closes the menu and opens a PayInfoPane for
 * that mode as a popup. The anonymous pane's succeed override grants the one-shot rewards, and it
 * runs only after PayInfoPane has activated and saved the mode.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Color;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * The RMB menu: one button per GamePay mode that no other screen sells (1 to 6), each opening
 * PayInfoPane(mode) in the menu's place. The commands are the GamePay.LABEL texts themselves.
 */
public class PayMenu extends GameMenu
{
	public PayMenu()
	{
		super
		(
		  new String[]{GamePay.LABEL[1], GamePay.LABEL[2], GamePay.LABEL[3], 
				  GamePay.LABEL[4], GamePay.LABEL[5], GamePay.LABEL[6]}, null
		);
	}
	
	protected void performedNotify()
	{
		dispose();
		// Button 0 shows LABEL[1], so adding 1 turns the selected index back into the GamePay
		// mode.
		JDisplay.getCurrent().addPopups(new PayInfoPane(getSelectedIndex() + 1)
		{
			/**
			 * The one-shot modes give what FunctionPane lists: money +100000, level +5 and skill
			 * points +5.
			 */
			public void succeed(int mode)
			{
				// Modes without a case here get only the activation PayInfoPane already did.
				switch (mode)
				{
				case GamePay.GOLD_PACK:
					GameRecord.changeGold(100000);
					break;
				case GamePay.LEVEL_UP:
					for (int t = 0; t < 5; t++)
						GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
					break;
				case GamePay.HERO_RESET:
					GameRecord.setSkillModify(5);
					break;
				}
			}
		});
	}
	
	/**
	 * GameMenu's column of buttons, with the labels drawn as text, and the back image on the close
	 * target in the bottom-right corner.
	 */
	protected void paintComponent(JGraphics g)
	{
		final int x = getWidth() >> 1;
		// Centres the column vertically: its top is half of what remains of the height after
		// getCommandCount() * MAX_SPACE.
		int y = (getHeight() - (getCommandCount() * MAX_SPACE)) >> 1;
		for (int i = 0; i < getCommandCount(); i++)
		{
			g.drawImage(UIResource.get().ui_menu, x, y, 3);
			g.drawStrokeString(getCommand(i), Color.BLACK, Color.WHITE, x, y, 3);
			y += MAX_SPACE;
		}
		
		// Drawn 32 px in from the bottom-right corner on both axes.
		g.drawImage(UIResource.get().menuBK, getWidth() - 32, getHeight() - 32, 3);
	}
}
