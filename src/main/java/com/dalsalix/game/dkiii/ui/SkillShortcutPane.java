/*
 * Shows a centred 400x120 pane for assigning one skill to one of four shortcut slots. A touch near
 * the bottom-right corner closes it. A touch within 48 px of a slot centre stores the skill there
 * and leaves the pane open. Painting shows each slot's current skill, slot image and key frame.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SkillShortcutPane extends JComponent
{
	private int					skill;

	/**
	 * Slot centres sit 96 px apart on the row y = 60.
	 */
	private static final int	LOC[][]	=
										{
			{ 56, 60 },
			{ 152, 60 },
			{ 248, 60 },
			{ 344, 60 } };

	public SkillShortcutPane(int skill)
	{
		super((JDisplay.getWidth() - 400) >> 1, (JDisplay.getHeight() - 120) >> 1, 400, 120);
		this.skill = skill;
	}

	@Override
	public boolean onTouchPressed(PointF[] pointer)
	{
		for (int i = 0; i < pointer.length; i++)
		{
			float tx = pointer[i].x, ty = pointer[i].y;
			tx -= getX();
			ty -= getY();

			// The close check runs first, and break then ignores the remaining pointers.
			if (JMath.circleCollide(tx, ty, getWidth(), getHeight(), 20))
			{
				dispose();
				break;
			}

			for (int n = 0; n < LOC.length; n++)
			{
				float dx = LOC[n][0] - tx;
				float dy = LOC[n][1] - ty;
				// A radius of 48 is half the 96 px spacing; tx = 104 is 48 from both 56 and 152,
				// so the first slot (0) wins.
				if (Math.sqrt(dx * dx + dy * dy) <= 48)
				{
					GameRecord.getStatus().setSkillShortcut(n, skill);
					return true;
				}
			}

		}

		return true;
	}

	@Override
	public void paintComponent(JGraphics g)
	{

		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());

		for (int i = 0; i < LOC.length; i++)
		{
			// A negative index marks an empty slot, so only the slot frame is drawn.
			if (GameRecord.getShortcutIndex(i) >= 0)
				GameRecord.getStatus().getSkill(GameRecord.getShortcutIndex(i)).paint(g, LOC[i][0], LOC[i][1], 3);

			g.drawImage(UIResource.get().skill_shortcut[i], LOC[i][0] + 28, LOC[i][1] + 28, 3);
			UIResource.paintUIImage(g, UIResource.get().keySkill, LOC[i][0], LOC[i][1], 3);
		}

		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}
}
