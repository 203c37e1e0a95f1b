package com.dalsalix.game.dkiii.ui;

import android.graphics.Color;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.util.GamePay;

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
		JDisplay.getCurrent().addPopups(new PayInfoPane(getSelectedIndex() + 1));
	}
	
	/**
	 * GameMenu's column of buttons, with the labels drawn as text, and the back image on the close
	 * target in the bottom-right corner.
	 */
	protected void paintComponent(JGraphics g)
	{
		final int x = getWidth() >> 1;
		int y = (getHeight() - (getCommandCount() * MAX_SPACE)) >> 1;
		for (int i = 0; i < getCommandCount(); i++)
		{
			g.drawImage(UIResource.get().ui_menu, x, y, 3);
			g.drawStockeString(getCommand(i), Color.BLACK, Color.WHITE, x, y, 3);
			y += MAX_SPACE;
		}
		
		g.drawImage(UIResource.get().menuBK, getWidth() - 32, getHeight() - 32, 3);
	}
}
