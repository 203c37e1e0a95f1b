/*
 * Shows a random chat line for the NPC's mark through ChatDialog and remembers only type. When the
 * chat is accepted, the dialog disposes itself. For a type of 0 or more it then pushes an
 * anonymous GameMenu popup built from MENU[type]. That menu's performedNotify closes the menu,
 * maps the chosen command to a new shop or challenge pane through createPane, and pushes that pane
 * as the next popup. Each step of the chain is a separate popup, and nothing passes between them
 * except the command string.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.ui.pane.ShopDepotPane;
import com.dalsalix.game.dkiii.ui.pane.ShopEquipPane;
import com.dalsalix.game.dkiii.ui.pane.ShopExchangePane;
import com.dalsalix.game.dkiii.ui.pane.ShopGamblePane;
import com.dalsalix.game.dkiii.ui.pane.ShopPowerPane;
import com.dalsalix.game.dkiii.ui.pane.ShopPropsPane;
import com.dalsalix.game.dkiii.ui.pane.ShopTreasurePane;
import com.dalsalix.game.dkiii.util.GameData;

/**
 * A town NPC's random line (row mark of GameData.NPC_CHAT, spoken under the NPC's chat name and
 * face). Confirming the last page closes it and, for type 0 to 3, opens that NPC's menu as a popup.
 */
public class NpcDialog extends ChatDialog
{
	/**
	 * Commands per type, as the NPC's chat row speaks of them: type 0 (mark 3) strengthening, type
	 * 1 (mark 4) magic for grey equipment, type 2 (mark 2) the depot and the shops, type 3 (mark 5)
	 * battle. The guards (type -1) only talk.
	 */
	private static final String[][] MENU =
	{
		{GameMenu.EQUIP_POWER, GameMenu.EQUIP_EXCHANGE, GameMenu.BREAK},
		{GameMenu.EQUIP_GAMBLE, GameMenu.BREAK},
		{GameMenu.USE_DEPOT, GameMenu.EQUIP_SHOP, GameMenu.PROPS_SHOP, GameMenu.TREASURE_SHOP,
			GameMenu.BREAK},
		{GameMenu.CHALLENGE_SELECT, GameMenu.BREAK},
	};
	
	/**
	 * Indexes MENU when it is 0 or more, so it must stay below MENU.length (4); a negative value
	 * shows the chat alone.
	 */
	private int	type;

	public NpcDialog(int type, byte mark)
	{
		super(GameData.getRandomNpcChat(mark), GameData.getChatName(mark), RIGHT, mark);
		this.type = type;
	}

	/**
	 * The pane a command opens, shown as a popup like the panes expect; null for BREAK.
	 */
	private static JComponent createPane(String command)
	{
		// Commands are compared with equals in this order. The first match wins, and any command
		// without a branch falls through to null.
		if (GameMenu.USE_DEPOT.equals(command))
			return new ShopDepotPane();
		if (GameMenu.EQUIP_SHOP.equals(command))
			return new ShopEquipPane();
		if (GameMenu.PROPS_SHOP.equals(command))
			return new ShopPropsPane();
		if (GameMenu.TREASURE_SHOP.equals(command))
			return new ShopTreasurePane();
		if (GameMenu.CHALLENGE_SELECT.equals(command))
			return new ChallengeMainPane(0);
		if (GameMenu.EQUIP_GAMBLE.equals(command))
			return new ShopGamblePane();
		if (GameMenu.EQUIP_POWER.equals(command))
			return new ShopPowerPane();
		if (GameMenu.EQUIP_EXCHANGE.equals(command))
			return new ShopExchangePane();
		return null;
	}

	@Override
	public void acceptNotify()
	{
		dispose();
		
		// A negative type skips the menu entirely, so the chat just closes.
		if (type >= 0)
		{
			JDisplay.getCurrent().addPopups(new GameMenu(MENU[type], null)
			{
				protected void performedNotify()
				{
					// The menu closes first, so the pane it opens is the last popup and takes
					// the input.
					dispose();
					
					JComponent pane = createPane(getSelectedCommand());
					// A null pane means the menu was closed without opening anything.
					if (pane != null)
						JDisplay.getCurrent().addPopups(pane);
				}
			});
		}
	}
}
