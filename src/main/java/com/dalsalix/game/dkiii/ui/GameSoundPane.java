/*
 * Uses GameDialog's OPTION_YES_NO layout and overrides only the two answer hooks, so key and touch
 * handling stay GameDialog's. Each hook first changes JMusic and then disposes the pane as its
 * last step.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;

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
	 * JMusic.on only sets the flag, so the current window's track is started again.
	 */
	@Override
	protected void acceptNotify()
	{
		JMusic.on();
		JDisplay.getInstance().setMusic(JDisplay.getInstance().getMusic());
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
