/*
 * Difficulty menu with three entries: choosing one no higher than the highest unlocked difficulty
 * stores it, opens the town scene and closes the menu, otherwise a notice dialog pops up instead.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;

public class DiffMenu extends GameMenu
{
	public static final String[] COLOR = 
	{"|c77D9FE",
		"|cE077FE",
		"|cFED677",
	};
	
	public DiffMenu()
	{
		super
		(
		  new String[]{"GAME.diff0", "GAME.diff1", "GAME.diff2"}, null
		);
	}
		
	public void performedNotify()
	{
		if (isFocused())
		{
			int diff = getSelectedIndex();
			// A locked index gets the notice whose key uses diff - 1, so index 2 looks up
			// "GAME.diff_dialog1".
			if (GameRecord.getMaxDiff() >= diff)
			{
				GameRecord.setCurrentDiff(diff);
				DKIII.setCurrent(TownManager.createFromWorld());
				dispose();
			}
			else
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("GAME.diff_dialog"+(diff-1)), GameDialog.OPTION_OK));
		}
	}
}
