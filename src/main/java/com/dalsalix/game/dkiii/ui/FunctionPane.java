/*
 * Takes JDisplay's width and height once, in the constructor, so its bounds start at the origin
 * and span the display as it was at that moment. paintComponent hands UIResource's shared ui_back
 * bitmap to drawImage with the arguments 0 and 2.0f.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;

/**
 * Full-screen pane; painting draws only the background image.
 */
public class FunctionPane extends JComponent
{
	private static final String[] MENU = 
	{
		"等级 +5",
		"金钱 +100000",
		"技能点 +5",
	};
	
	private Rect[] rect;
	
	public FunctionPane()
	{
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
	}
	
	public void paintComponent(JGraphics g)
	{
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0f);
	}
}
