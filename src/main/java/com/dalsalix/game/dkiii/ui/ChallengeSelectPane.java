/*
 * A confirmation popup for one challenge stage. The static cHeight sizes the pane before super
 * runs, so it is centred vertically and its height depends on whether the stage is already
 * completed. paintComponent draws the name, one shared preview image, the monster level range, and
 * either the completed mark or the gold and medal rewards. Confirm keys start ChallengeManager for
 * the stage. Key 64 disposes this pane and reopens ChallengeMainPane at the same index.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ChallengeSelectPane
        extends JComponent {
    private int index;
    private Bitmap preview;

    public ChallengeSelectPane(int index) {
        // It has 16 px side margins. cHeight runs twice: once for y and once for the height.
        super(16,
              (JDisplay.getHeight()-cHeight(index))>>1,
              JDisplay.getWidth()-32,
              cHeight(index));
        this.index = index;

        try {
            // Every index uses the same image. If loading throws, preview stays null.
            preview = JDisplay.createImage("ui/pBC.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The height adds 32 px of padding, two text lines, then one more line for a completed stage
     * or two for an open one, then 60 px. With a text size of 20 this gives 172 for an open stage
     * and 152 for a completed one.
     */
    public static final int cHeight(int index) {
        Paint p=JGraphics.createTextPaint();
        int h=16+16+(int)p.getTextSize()*2;
        if (GameRecord.checkChallengeCompleted(index)) {
            h+=(int)p.getTextSize();
        }
        else {
            h+=(int)p.getTextSize()*2;
        }
        h+=60;

        return h;
    }

    public boolean onKeyPressed(int key) {
        switch (key) {
        case 16:
        case 32:
        case 8192:
            // There is no level check here. In the shown code, ChallengeMainPane checks the level
            // before opening this pane.
            JDisplay.setCurrent(new ChallengeManager(index));
            break;
            case 64:
            dispose();
            JDisplay.getCurrent().addPopups(new ChallengeMainPane(index));
            break;
        default:
            super.onKeyPressed(key);
        }
        return true;
    }

    protected void paintComponent(JGraphics g) {
        UIResource.paintDimWindow(g,0,0,getWidth(),getHeight());
        int centerX=getWidth()>>1;
        Paint p=JGraphics.createTextPaint();
        p.setColor(0xFFFFFFFF);
        g.drawString(ChallengeManager.getChallengeName(index),centerX, 28, 33, p);
        // y runs as 30 for the first rule, 56 for the preview centre, 80 for the level row, 82 for
        // the second rule, and 86 where the text starts.
        int y = 28+2;

        p.setColor(0xFFAA8D60);
        g.drawLine(4,y,getWidth()-4,y,p);

        y+=2+24;
        g.drawImage(preview, centerX, y, 3);
        y+=24;
        // The level icon sits 60 px left of centre and the number 42 px left of centre, so the
        // pair stays roughly centred.
        g.drawImage(UIResource.get().uiLv,centerX-60,y, 36);
        UIResource.paintNumber(g,
                               1,
                               ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][0] + "-" +
                               ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][1],
                               centerX-42,
                               y, 36);
        y+=2;

        p.setColor(0xFFAA8D60);
        g.drawLine(4,y,getWidth()-4,y,p);
        y+=2+2;
        if (GameRecord.checkChallengeCompleted(index)) {
            p.setColor(0xFFFF0000);
            g.drawString(DKIII.getText("CHALLENGE.completed"),getWidth()>>1,y,17,p);
        }
        else {
            p.setColor(0xFFFFFFFF);
            g.drawString(DKIII.getText("CHALLENGE.prize")+" ",6,y,20,p);
            int x=6+20;
            y+=(int) p.getTextSize();
            p.setColor(0xFFF8CC1C);
            g.drawString(DKIII.getText("CHALLENGE.bonus")+" "+String.valueOf(ChallengeManager.BONUS_GOLD[index]),x,y,20,p);
            y+=(int)p.getTextSize();
            // Only stages with a non-negative MEDAL_ID get the medal name and its wrapped
            // description, one drawn line per piece.
            if (ChallengeManager.MEDAL_ID[index]>=0) {
                p.setColor(ChallengeManager.MEDAL_COLOR[index]);
                String[] desc=JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[index]]+"("+ChallengeManager.getMedalDesc(GameRecord.getJob(),index)+")",getWidth()-32);
                for (int n=0;n<desc.length;n++) {
                    g.drawString(desc[n],x,y,20,p);
                    y+=(int)p.getTextSize();
                }
            }
        }
        g.drawImage(UIResource.get().menuOK, 0, getHeight(), 20);
        g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 24);

    }

    public void removeNotify() {
        super.removeNotify();
        // A garbage collection is requested right after the superclass removal.
        System.gc();
    }
}
