/*
 * Message box sized to its wrapped text and answered by touch, either anywhere for OPTION_OK or on
 * a yes or no corner button for OPTION_YES_NO. Width comes from the dialog background image,
 * height from the laid-out text plus 32-pixel bands above and below, and the corner buttons sit on
 * the bottom edge. Touches call acceptNotify or cancelNotify.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.framework.util.JMath;

public class GameDialog extends JDialog
{
	public static final byte OPTION_OK        = 0;
	public static final byte OPTION_YES_NO    = 1;
	
	private Rect dest;
	
	private JDocument text;
	private byte option;
	
	public GameDialog(String text, byte option)
	{
		this.option = option;
		
		//window
		final int w = UIResource.get().dialogBack.getWidth();
		final int x = (JDisplay.getWidth() - w) >> 1;
		
		//text
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		// Text width leaves 48 pixels on each side, matching the x offset of 48 used when
		// painting.
		this.text = new JDocument(text, w - 96, 1000, p);
		this.text.setAnchor(17);
		this.text.fireEnd();

		
		//window
		int h = 64 + this.text.getFullHeight();
		setBounds(x, (JDisplay.getHeight() - h) >> 1, w, h);
		dest = new Rect(0, 32, getWidth(), getHeight() - 32);
	}
	
	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			// Touch points are moved into the dialog's own coordinates so they line up with the
			// corner circles.
			final float x = points[i].x - getX(), y = points[i].y - getY(); 
			
			//menu
			switch (option)
			{
				// Any touch accepts, with no position check.
				case OPTION_OK:
					acceptNotify();
					break;
				
				// Yes is a 32-radius circle on the bottom-left corner and no one on the
				// bottom-right, the same points where menuOK and menuBK are drawn.
				case OPTION_YES_NO:
					//yes
					if (JMath.circleCollide(x, y, 0, getHeight(), 32))
						acceptNotify();
					else
					//no
					if (JMath.circleCollide(x, y, getWidth(), getHeight(), 32))
						cancelNotify();
					break;	
			}
		}
		return true;
	}

	protected void paintComponent(JGraphics g)
	{
		//window
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		UIResource.paintBorder(g, 0, 0, getWidth(), getHeight());
		
		//text
		text.paint(g, 48, 32);
		
		//menu
		switch (option)
		{
			case OPTION_YES_NO:
				g.drawImage(UIResource.get().menuOK, 0,              getHeight(), 3);
				g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
				break;
		}
	}
}
