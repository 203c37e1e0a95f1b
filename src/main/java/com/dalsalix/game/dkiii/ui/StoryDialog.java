/*
 * Runs a chain of chat entries linked by chatNext. Each accept loads the next entry's speaker,
 * face, text and direction into the same dialog. A negative next index disposes the dialog and
 * advances the current quest.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class StoryDialog extends ChatDialog
{
	private int	id;

	public StoryDialog(int id, byte type)
	{
		super(GameData.instance.chatText[id], GameData.getChatName(GameData.instance.chatID[id]), type, GameData.instance.chatID[id]);
		this.id = id;
	}

	@Override
	public void acceptNotify()
	{
		// Checking id < 0 first keeps chatNext from being indexed with a negative id.
		if (id < 0 || GameData.instance.chatNext[id] < 0)
		{
			dispose();
			completeNotify();
		}
		else
		{
			id = GameData.instance.chatNext[id];

			// A negative speaker id takes the name from the player's job through CHAT_INDEX, but
			// the face is still set from the raw negative id.
			if (GameData.instance.chatID[id] >= 0)
			{
				setName(GameData.getChatName(GameData.instance.chatID[id]));
				setFace(GameData.instance.chatID[id]);
			}
			else
			{
				setName(GameData.getChatName(PlayerStatus.CHAT_INDEX[GameRecord.getStatus().getJob()]));
				setFace(GameData.instance.chatID[id]);
			}

			setText(GameData.instance.chatText[id]);
			setDir(GameData.instance.chatDirection[id]);
		}
	}

	public void completeNotify()
	{
		GameRecord.getQuest().fireNextIndex();
	}

}
