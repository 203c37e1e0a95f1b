/*
 * Shows the hero's portrait, two groups of attributes, life, mana, experience and unspent points,
 * plus four stats that each have a plus button, and lets the player spend status points on those
 * four stats. The constructor builds the hit rectangles and local arrays, then onPaneChanged
 * copies base, grow and equip values and the point count from GameRecord into them. A tap on a
 * plus rectangle only changes the local copies. A tap on the accept rectangle writes the grow
 * values back and calls update on the player status, and only works while the local point count
 * differs from the record's. paintPane draws from the local copies, so points spent but not yet
 * accepted are already visible.
 */
package com.dalsalix.game.dkiii.ui.pane;

import static com.dalsalix.framework.JGraphics.*;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

public class UIStatusPane extends UIBasePane
{
	private Bitmap face, wordBack, plusButton, plusButtonb;
	/**
	 * Local count of unspent points, lowered by each plus tap before accept; a mismatch with the
	 * record's count means there are pending changes.
	 */
	private int statusPoint;
	
	/**
	 * Accept button centred at (645, 390), 132 wide and 44 high.
	 */
	private Rect statusOK;
	/**
	 * Plus-button hit boxes, 48x48 and 82 apart: the first spans x 358..406 and y 280..328, and
	 * the next ones are centred at x 464, 546 and 628.
	 */
	private Rect[] statusRect;
	/**
	 * Indexed by stat 0..3; the shown total is base + grow + equip.
	 */
	private byte[] baseStatus;
	private short[] growStatus, equipStatus;
	
	private static final int FACE_X = 300;
	private static final int FACE_Y = 0;
	private static final int ATTRIB_X = 120;
	private static final int ATTRIB_Y = 48;
	private static final int ABILITY_X = 600;
	private static final int ABILITY_Y = 30;
	private static final int STATUS_X = 300;
	private static final int STATUS_Y = 192;

	private static final byte[] ATTRIB_INDEX = {
		2, 3, 5, 4,
	};

	/**
	 * Indexes into a job's PlayerStatus.ATTRIB_NAME row and into getAttribText; group A is painted
	 * first, then group B below it.
	 */
	private static final int[] ATTRIB_TYPE_A = {
		2, 3,
	};

	private static final int[] ATTRIB_TYPE_B = {
		5, 4, 6, 7,
	};

	private static final int[] ATTRIB_TYPE_C = {
		0, 1, 8,
	};
	
	private static final int[] ATTRIB_MANA_FILE = {
		1, 3, 2, 3,
	};
	
	public UIStatusPane()
	{
		// The portrait file is chosen by job number, for example job 2 loads "face2.png".
		face = JDisplay.createImage("face"+GameRecord.getJob()+".png");
		
		plusButton = JDisplay.createImage("ui/plus_button.png");
		plusButtonb = JDisplay.createImage("ui/plus_buttonb.png");		
		
		wordBack = JDisplay.createImage("ui/status_word_back.png");
		
		statusOK = new Rect(645-66, 390-22, 645+66, 390+22);
		
		statusRect = new Rect[4];
		for(int i=0, sx = STATUS_X+82; i<4; i++)
		{
			statusRect[i] = new Rect(sx-24, STATUS_Y+88, sx+24, STATUS_Y+136);
			sx += 82;
		}
		
		baseStatus = new byte[4];
		growStatus = new short[4];
		equipStatus = new short[4];
		
		// Fills the local arrays so the first paint already has values.
		onPaneChanged();
	}
	
	public void dispose()
	{
		super.dispose();
	}
	
	/**
	 * Overwrites growStatus and statusPoint from the record, which drops any plus taps that were
	 * not accepted.
	 */
	public void onPaneChanged()
	{
		for(int i=0; i<4; i++)
		{
			baseStatus[i] = GameRecord.getStatus().getBaseStatus(i); 
		}
		for(int i=0; i<4; i++)
		{
			growStatus[i] = GameRecord.getGrowStatus()[i];
		}
		for(int i=0; i<4; i++)
		{
			equipStatus[i] = GameRecord.getStatus().getEquipStatus(i); 
		}
		statusPoint = GameRecord.getStatus().getStatusPoint();
	}
	
	public boolean onTouchPressed(int x, int y)
	{
		// The accept rectangle sits below the plus rectangles (y 368..412 against 280..328), so
		// checking it first never hides a plus tap.
		if(GameRecord.getStatus().getStatusPoint()!=statusPoint && statusOK.contains(x, y))
		{
			for(int i=0; i<4; i++)
			{
				GameRecord.setGrowStatus(i, growStatus[i]);
			}
			// Called once, after all four grow values are written.
			GameRecord.getStatus().update();
			
			return true;
		}
		else if(statusPoint>0)
		{
			for(int i=0; i<statusRect.length; i++)
			{
				if(statusRect[i].contains(x, y))
				{
					// The cap of 99 counts base + grow only, not equipment; with base 90 and grow
					// 8 one more tap reaches 99, and the tap after that shows the popup.
					if(baseStatus[i]+growStatus[i]<99)
					{
						growStatus[i]++;
						statusPoint--;
						
						return true;
					}
					else
					{
						JDisplay.getCurrent().addPopups(new GameDialog("属性点已满", 
								GameDialog.OPTION_OK));
						
						return true;
					}
				}
			}
			// Every press is consumed, whether or not it hit anything.
			return true;
		}
		return true;
	}
	
	public boolean onTouchDragged(int x, int y)
	{
		return false;
	}
	
	public boolean onTouchReleased(int x, int y)
	{
		return false;
	}
	
	public void paintPane(JGraphics graphics, int w, int h)
	{
		UIResource.paintUIBorder(graphics, FACE_X, FACE_Y, 152, 208, 20, true);
		
		graphics.drawImage(face, FACE_X+76, FACE_Y+180, BOTTOM|HCENTER);
		
		graphics.drawImage(UIResource.get().heroName, 0, GameRecord.getJob()*25, 100, 25, 0,
				FACE_X+76, FACE_Y+28, TOP|HCENTER);
		
		// ay grows by 24 before and after each row, so rows are 48 apart with centres at 72 and
		// 120.
		for(int i=0, ay=ATTRIB_Y; i<ATTRIB_TYPE_A.length; i++)
		{
			ay += 24;
			UIResource.paintUIImage(graphics, wordBack, ATTRIB_X, ay, VCENTER|HCENTER);
			
			UIResource.paintWord1(graphics, PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][ATTRIB_TYPE_A[i]],
					ATTRIB_X-100, ay, LEFT|VCENTER);
			UIResource.paintNumber(graphics, 5, GameRecord.getStatus().getAttribText(ATTRIB_TYPE_A[i]),
					ATTRIB_X+100, ay, RIGHT|VCENTER);
			
			ay += 24;
		}
		
		// second group starts 16 pixels below the first one
		for(int i=0, ay=ATTRIB_Y+24+ATTRIB_TYPE_A.length*48+16; i<ATTRIB_TYPE_B.length; i++)
		{
			// The start is 48 + 24 + 2*48 + 16 = 184, so rows are centred at 208, 256, 304 and
			// 352.
			ay += 24;
			UIResource.paintUIImage(graphics, wordBack, ATTRIB_X, ay, VCENTER|HCENTER);
			
			UIResource.paintWord1(graphics, PlayerStatus.ATTRIB_NAME[GameRecord.getJob()][ATTRIB_TYPE_B[i]],
					ATTRIB_X-100, ay, LEFT|VCENTER);
			UIResource.paintNumber(graphics, 5, GameRecord.getStatus().getAttribText(ATTRIB_TYPE_B[i]),
					ATTRIB_X+100, ay, RIGHT|VCENTER);
			
			ay += 24;
		}
		
		// life
		int value = ABILITY_Y;
		int add = 48;
		UIResource.paintUIImage(graphics, wordBack, ABILITY_X, value, VCENTER|HCENTER);
			
		UIResource.paintWord1(graphics, "生命值", ABILITY_X-120, value, LEFT|VCENTER);
		UIResource.paintNumber(graphics, 5, GameRecord.getStatus().getCurrentHealth()+"/"+GameRecord.getStatus().getMaxHealth(),
				ABILITY_X+120, value, RIGHT|VCENTER);
					
		// mana
		value += add;
		UIResource.paintUIImage(graphics, wordBack, ABILITY_X, value, VCENTER|HCENTER);
			
		UIResource.paintWord1(graphics, DKIII.statusMana(GameRecord.getJob()), ABILITY_X-120, value, LEFT|VCENTER);
		// Mana values are stored scaled by 100, so 2550 is shown as 25.
		UIResource.paintNumber(graphics, 5, GameRecord.getStatus().getCurrentMana()/100+"/"+GameRecord.getStatus().getMaxMana()/100,
				ABILITY_X+120, value, RIGHT|VCENTER);
		
		// experience
		int expPercent = JMath.percent(GameRecord.getExp(), GameRecord.getStatus().getMaxExp(), 100);
		// A negative percentage is shown as 0%.
		if(expPercent<0)
			expPercent = 0;
			
		value += add;
		UIResource.paintUIImage(graphics, wordBack, ABILITY_X, value, VCENTER|HCENTER);
			
		UIResource.paintWord1(graphics, "经验值", ABILITY_X-120, value, LEFT|VCENTER);
		UIResource.paintNumber(graphics, 5, expPercent+"%", ABILITY_X+120, value, RIGHT|VCENTER);
		
		value += add;
		UIResource.paintUIImage(graphics, wordBack, ABILITY_X, value, VCENTER|HCENTER);
			
		UIResource.paintWord1(graphics, "属性点 ", ABILITY_X-120, value, LEFT|VCENTER);
		UIResource.paintNumber(graphics, 5, String.valueOf(statusPoint), ABILITY_X+120, value, RIGHT|VCENTER);
		
		for(int i=0; i<statusRect.length; i++)
		{
			UIResource.paintWord1(graphics, PlayerStatus.STATUS_NAME[i], statusRect[i].left+24,
					statusRect[i].top-4, BOTTOM|HCENTER);
				
			// The number under each button includes the equipment bonus, while the cap check below
			// does not.
			UIResource.paintNumber(graphics, 5, String.valueOf(baseStatus[i]+growStatus[i]+equipStatus[i]), statusRect[i].left+24,
					statusRect[i].bottom+4, TOP|HCENTER);
			
			// The active plus image is drawn only while the stat is below the cap and points
			// remain; otherwise the dimmed plusButtonb is drawn.
			if(baseStatus[i]+growStatus[i]<99 && statusPoint>0)
			{
				graphics.drawImage(plusButton, statusRect[i].left+24,
						statusRect[i].top+24, VCENTER|HCENTER);
			}
			else
			{
				graphics.drawImage(plusButtonb, statusRect[i].left+24,
						statusRect[i].top+24, VCENTER|HCENTER);
			}
		}
		
	
		// The accept button is bright with white text while changes are pending and grey
		// otherwise, which matches the condition onTouchPressed checks.
		if(GameRecord.getStatus().getStatusPoint()!=statusPoint)
		{
			graphics.drawImage(UIResource.get().ui_button, statusOK.left+66, 
					statusOK.top+22, VCENTER|HCENTER);
			graphics.drawStrokeString(DKIII.commandStatusAccept(), 0xFF000000, 0xFFFFFFFF,
					statusOK.left+66, statusOK.top+22, VCENTER|HCENTER);
		}
		else
		{
			graphics.drawImage(UIResource.get().ui_buttonb, statusOK.left+66, 
					statusOK.top+22, VCENTER|HCENTER);
			graphics.drawStrokeString(DKIII.commandStatusAccept(), 0xFF000000, 0xFF808080,
					statusOK.left+66, statusOK.top+22, VCENTER|HCENTER);
		}
		
	}
}
