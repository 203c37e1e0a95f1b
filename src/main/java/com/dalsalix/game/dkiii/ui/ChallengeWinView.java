/*
 * A full-screen victory overlay for a finished challenge. The constructor grants rewards once
 * through award, then each update call advances a state machine. State 0 slides two copies of the
 * image together, state 1 holds, and state 2 slides them apart. State 3 is reached only when
 * rewards were granted; it shows their text for a while before disposing. paintComponent reads the
 * same state and offset to draw.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class ChallengeWinView
    extends JComponent {
  private ChallengeManager manager;
  private Bitmap image;
  private int panelOffset;
  private int delay;
  
  /**
   * The state runs from 0 to 3 in order. Without an award, state 2 disposes directly.
   */
  private byte state;
  private boolean hasAward;
  
  private Vector messages = new Vector();

  public ChallengeWinView(ChallengeManager manager) {
    super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
    this.manager = manager;
    
    try {
      image = JDisplay.createImage("ui/challenge_win.png");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    panelOffset = 128;
    delay=JDisplay.getGameSpeed()*2;
    
    award();
  }
  
  public void award() {
    int medalId=ChallengeManager.MEDAL_ID[manager.getStageIndex()];
    // Rewards come only on the first clear. For a stage already marked completed, no gold, medal
    // or message is added, hasAward stays false, and state 3 is skipped.
    boolean passed=GameRecord.checkChallengeCompleted(manager.getStageIndex());
    // The medal is given only if the stage has one and none is held yet.
    boolean prize=(medalId>=0)?GameRecord.getPropsCount(medalId)<=0:false;
    
    int gold=ChallengeManager.BONUS_GOLD[manager.getStageIndex()];
    if (!passed) {
      hasAward=true;
      // The stage is marked completed before the gold is added, so a later view for this stage
      // pays nothing.
      GameRecord.fireChallengeCompleted(manager.getStageIndex());
      GameRecord.changeGold(gold);
      messages.addElement(DKIII.getText("CHALLENGE.bonus")+" "+String.valueOf(gold));
      if (prize) {
        GameRecord.changeProps(medalId,1);
        GameRecord.getStatus().update();
        messages.addElement(DKIII.getText("CHALLENGE.prize")+" "+PropsItem.PROPS_NAME[medalId]);
      }
    }
    
  }

  protected void paintComponent(JGraphics g) {
    int hy=getHeight()>>1;
    int wx=getWidth()>>1;
    UIResource.paintDimBackground(g,0,hy-24,getWidth(),48);
    Paint p=JGraphics.createTextPaint();
    switch (state) {
    case 0:
    case 1:
    case 2:
      g.save();
      // The top half shows the copy shifted left by panelOffset and the bottom half the copy
      // shifted right. At offset 0 the two halves line up into one image.
      g.setClip(0,0,getWidth(),getHeight()>>1);
      g.drawImage(image, wx-panelOffset, hy,  3);
      g.setClip(0,hy,getWidth(),getHeight()>>1);
      g.drawImage(image, wx+panelOffset, hy,  3);
      g.restore();
      break;
    case 3:
      p.setColor(0xFFFFFFFF);
      // State 3 is only entered with hasAward set, which always adds the gold line, so there are
      // one or two messages here.
      if (messages.size()==1) {
        g.drawString( (String) messages.elementAt(0),wx,hy, 3,p);
      }
      else if (messages.size()==2) {
        g.drawString( (String) messages.elementAt(0),wx,hy-1, 33,p);
        g.drawString( (String) messages.elementAt(1),wx,hy+1, 17,p);
      }
      break;
    }

  }
  
  public void removeNotify() {
    super.removeNotify();
    System.gc();
  }

  public void update() {
    switch (state) {
    case 0:
      // 128 is a multiple of 32, so the offset reaches exactly 0 after four ticks and the fifth
      // tick moves to state 1.
      if (panelOffset>0) {
        panelOffset-=32;
      }
      else {
        state=1;
      }
      break;
    case 1:
      // The hold lasts about twice the game speed in ticks, counting down the delay set in the
      // constructor.
      if (delay>0) {
        delay--;
      }
      else {
        state=2;
      }
      break;
    case 2:
      if (panelOffset<128) {
        panelOffset+=32;
      }
      else {
        if ( hasAward) {
          // The delay is reset so the reward text gets the same hold time as state 1.
          delay=JDisplay.getGameSpeed()*2;
          state=3;
        }
        else {
          dispose();
        }
      }
      break;
    case 3:
      if (delay>0) {
        delay--;
      }
      else {
        dispose();
      }
      break;
    }
  }

  
}
