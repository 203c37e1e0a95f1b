/*
 * Draws a town NPC sprite with a quest marker icon and a chat marker, and tracks whether the
 * player's body is touching it. checkActive is called with the player's box and flips the actived
 * flag on entering and leaving contact. paintView reads that flag and the current quest from
 * GameRecord to decide, per mark value, whether to animate the icon above the head and where to
 * draw the chat marker.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

public class TownNpc extends SceneSprite
{
	private JAnimationView questIcon;

	private boolean actived;

	public TownNpc(SceneManager manager, String name, int intX, int intY, int intZ)
	{
		super(manager, name, intX, intY, intZ);
		setBodySize(20, 56, 10);

		// The icon sits at the top of the body, offset up by the body height set just above.
		questIcon = new JAnimationView("UI_tanhao", 0, -getBodyHeight(), 0);
		questIcon.install();
		questIcon.setAction(1);
	
		setPaintShadow(true);
	}// TownNpc()

	/**
	 * 检查是否激活对话
	 * 
	 * @param rect
	 */
	public boolean checkActive(JRectangle3D rect)
	{
		// Returns true on every call while touching, but only updates actived on the first contact
		// and on losing contact.
		if (collideBody(rect))
		{
			if (actived)
				return true;
			else
			{
				actived = true;
				getMark();
			}// if else
			return true;
		}
		else
		{
			if (actived)
			{
				actived = false;
				getMark();
			}// if
		}// if else
		return false;
	}// checkActive()

	/**
	 * 是否触碰到角色的身体
	 */
	@Override
	public boolean collideBody(JRectangle3D rect)
	{
		// An NPC whose mark is 7 never collides, so it can never be activated.
		if (getMark() == 7)
			return false;

		JRectangle3D box = getBodyCollide();
		// Widens the hit box by 8 on each side, e.g. a 20-wide body becomes 36 wide starting 8 to
		// the left.
		box.x -= 8;
		box.width += 16;

		return rect.intersects3D(box);
	}// collideBody()

	/**
	 * 绘图
	 */
	@Override
	public void paintView(JGraphics graphics, JCamera camera)
	{
		super.paintView(graphics, camera);

		// A quest type of -1 suppresses both the quest icon and the chat marker for every NPC.
		if (GameRecord.getQuest().getType() == -1)
			return;

		byte mark = getMark();
		switch (mark)
		{
			case -1:
				break;
			case 99:
				// For type 0 quests the icon depends on the quest NPC ID; for other types it
				// depends on quest value 0 against 26.
				if (GameRecord.getQuest().getType() == 0)
				{
					if (GameRecord.getQuest().getQuestNpcID() >= 2)
					{
						questIcon.update();
						questIcon.paint(graphics, camera);
					}// if
				}
				else if (GameRecord.getQuest().getValue(0) < 26)
				{
					questIcon.update();
					questIcon.paint(graphics, camera);
				}// if elseif
				break;
			case 100:
				if (GameRecord.getQuest().getType() == 0)
				{
					if (GameRecord.getQuest().getQuestNpcID() >= 0 && GameRecord.getQuest().getQuestNpcID() <= 1)
					{
						questIcon.update();
						questIcon.paint(graphics, camera);
					}// if
				}
				else if (GameRecord.getQuest().getValue(0) == 26)
				{
					questIcon.update();
					questIcon.paint(graphics, camera);
				}// if elseif
				break;
			case 101:
				if (GameRecord.getQuest().getType() == 0)
				{
					if (GameRecord.getQuest().getQuestNpcID() == -1)
					{
						questIcon.update();
						questIcon.paint(graphics, camera);
					}// if
				}
				else if (GameRecord.getQuest().getValue(0) < 26)
				{
					questIcon.update();
					questIcon.paint(graphics, camera);
				}// if elseif
				break;
			default:
				// Other marks show the icon only if the quest names this NPC; the icon is
				// re-anchored to the body height each frame.
				if (GameRecord.getQuest().isQuestNpc(mark))
				{
					questIcon.setLocation(0, -getBodyHeight(), 0);
					questIcon.update();
					questIcon.paint(graphics, camera);

					if (actived)
						UIResource.paintChatMark(graphics, -camera.getViewX() + 12, -camera.getViewY() - 56);
				}
				else if (actived)
					UIResource.paintChatMark(graphics, -camera.getViewX(), -camera.getViewY() - 56);
				break;
		}// switch
	}// paintView()

}// TownNpc
