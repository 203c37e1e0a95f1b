package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;

/**
 * The game settings: the start-up question "是否开启音乐？" again. Yes (16/32/8192 or the
 * bottom-left corner) turns music on, no (64 or the bottom-right corner) turns it off; either
 * closes the pane.
 */
public class GameSoundPane extends GameDialog
{
	public GameSoundPane()
	{
		super("是否开启音乐？", OPTION_YES_NO);
	}

	/**
	 * The track the current window started in its onCreate, as DKIII installs them: the cover 0,
	 * town 0 (stage BC2) 2, town 1 (stage GD) 3, battles, challenges and the tutorial 4.
	 */
	private static int getWindowMusic()
	{
		JWindow window = JDisplay.getCurrent();
		
		// The towns share one class; town 1 is the one built on the GD stage.
		if (window instanceof TownManager)
			return ((TownManager) window).getStage().getData()
					== JDisplay.getStage(TownManager.STAGE_FILE[1]) ? 3 : 2;
		if (window instanceof SceneManager)
			return 4;
		return 0;
	}

	/**
	 * JMusic.on only sets the flag, so the current window's track is started again.
	 */
	@Override
	protected void acceptNotify()
	{
		JMusic.on();
		JDisplay.getInstance().setMusic(getWindowMusic());
		dispose();
	}

	/**
	 * JMusic.off only clears the flag, so the playing track is stopped here.
	 */
	@Override
	protected void cancelNotify()
	{
		JMusic.off();
		JMusic.stop();
		dispose();
	}
}
