/*
 * Full-screen vertical menu whose commands are text keys, like the constants here, resolved
 * through DKIII.getText when painted. Each command gets a 186 by 48 hit rect, stacked MAX_SPACE
 * apart; a touch on one selects it and calls firePerform, which reaches JMenu only when isActived
 * allows that index. A touch in the bottom-right circle closes the menu, and subclasses override
 * isActived and isFocused to gate commands.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JMenu;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;

public class GameMenu extends JMenu
{
	/**
	 * Each key is looked up with DKIII.getText, so it must match the text resources exactly.
	 */
	public static final String ITEM_EQUIP       = "MENU.item_equip";
	public static final String ITEM_TAKEOUT     = "MENU.ittem_tackout";
	public static final String ITEM_GAMBLE      = "MENU.item_gamble";
	public static final String ITEM_PREVIEW     = "MENU.item_preview";
	public static final String ITEM_POWER       = "MENU.item_power";
	public static final String ITEM_EXCHANGE    = "MENU.item_exchange";
	public static final String ITEM_TAKEIN      = "MENU.item_tackin";
	
	public static final String SKILL_LEARN      = "MENU.skill_learn";
	public static final String SKILL_PREVIEW    = "MENU.skill_preview";
	public static final String SKILL_SHORTCUT   = "MENU.skill_shortcut";
	
	public static final String USE_DEPOT        = "MENU.shop_depot";
	public static final String EQUIP_SHOP       = "MENU.shop_equip";
	public static final String PROPS_SHOP       = "MENU.shop_props";
	public static final String TREASURE_SHOP    = "MENU.shop_treasure";
	
	public static final String CHALLENGE_SELECT = "MENU.challenge_select";
	
	public static final String EQUIP_GAMBLE     = "MENU.shop_gamble";
	public static final String EQUIP_POWER      = "MENU.shop_power";
	public static final String EQUIP_EXCHANGE   = "MENU.shop_exchange";
	
	public static final String ITEM_DISPOSE     = "MENU.item_drop";
	public static final String ITEM_SELL        = "MENU.item_sell";
	public static final String ITEM_BUY         = "MENU.item_buy";
	public static final String PROPS_USE        = "MENU.item_use";  
	public static final String BREAK            = "MENU.break";  
	public static final String ITEM_POWERFULL   = "MENU.item_powerfull";
	
	/**
	 * Equal to the 48-pixel rect height, so neighbouring rects touch without a gap.
	 */
	public static final int MAX_SPACE = 48;
	
	private Rect[] rect;
	
	public GameMenu(String[] command, byte[] align)
	{
		super(command);
		setBounds(0, 0, JDisplay.getWidth(), JDisplay.getHeight());

		rect = new Rect[command.length];
		// With 3 commands on a 480-high display, y = (480 - 144) >> 1 = 168, giving rect centres
		// at 168, 216 and 264.
		int y = ((JDisplay.getHeight() - (command.length * MAX_SPACE)) >> 1);
		final int x = JDisplay.getWidth() >> 1;
		for (int i = 0; i < command.length; i++)
		{
			// Rect is 186 by 48 around (x, y); paintComponent recovers that centre as left + 93
			// and top + 24.
			rect[i] = new Rect(x - 93, y-24, x + 93, y+24);
			y += MAX_SPACE;
		}
	}
	
	public void dispose()
	{
		super.dispose();
	}
	
	public void firePerform()
	{
		// Inactive entries stop here so JMenu never performs them; the base isActived allows every
		// index.
		if (isActived(getSelectedIndex()))
			super.firePerform();
	}
	
	public boolean isActived(int i)
	{
		return true;
	}
	
	/**
	 * Always true in this class; DiffMenu checks it before acting on a selection.
	 */
	public boolean isFocused()
	{
		return true;
	}
	
	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			// Points are used as display coordinates, which matches because the menu's bounds
			// start at 0, 0; for each point the close circle is tested before the command rects.
			final float x = points[i].x, y = points[i].y; 
			
			//menu
			if (JMath.circleCollide(x, y, getWidth() - 32, getHeight() - 32, 32))
			{
				dispose();
				break;
			}
			
			//cal
			for (int j = 0; j < rect.length; j++)
			{
				if (rect[j].contains((int)x, (int)y))
				{
					setSelectedIndex(j);
					firePerform();
					// Returning on the first hit means one touch performs at most one command.
					return true;
				}
			}
		}
		return true;
	}

	public void paintCommand(JGraphics g)
	{
		
	}
	
	protected void paintComponent(JGraphics g)
	{
		//command
		for (int i = 0; i < getCommandCount(); i++)
		{
			// Background and label are both anchored at the rect centre.
			g.drawImage(UIResource.get().ui_menu, rect[i].left + 93, rect[i].top + 24, 3);
			UIResource.paintWord(g, DKIII.getText(getCommand(i)), rect[i].left + 93, rect[i].top + 24, 3);
		}
	}
	
	public void update()
	{
		
	}
	
	public void updateContent()
	{
		
	}
}
