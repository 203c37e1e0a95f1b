/*
 * A centred 420×320 popup for browsing five challenge stages. Key codes or the arrow touch boxes
 * step the index with wrap-around, and each change goes through setIndex, which reloads the
 * preview bitmap. Accepting first checks the player level against ChallengeManager.USE_LEVEL for
 * the current difficulty; if it is too low, a warning dialog is shown. A confirm key opens
 * ChallengeSelectPane, while an accept touch starts ChallengeManager directly. paintComponent
 * draws the stage name, the preview, the monster level range, and then either a completed mark or
 * the gold bonus and medal prize.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;

public class ChallengeMainPane
      extends JComponent {
    private Bitmap arrow;
    private Bitmap preview;
    private int index;

    /**
     * Index i loads PREVIEW_PATHS[i], so the index must stay in 0..4. Both input handlers keep it
     * there by wrapping from 0 to 4 and from 4 to 0.
     */
    private static final String[] PREVIEW_PATHS= {
            "ui/pYS.png",
            "ui/pSL.png",
            "ui/pRS.png",
            "ui/pDX.png",
            "ui/pSD.png",
    };

    /**
     * These hit boxes are in screen coordinates, fixed from the bounds at construction.
     */
    private Rect cancel;
    private Rect accept;
    private Rect left;
    private Rect right;

    public ChallengeMainPane(int index) {
        // Shifting right by one halves the spare space to centre the pane. On an 800×480 display
        // it sits at x=190, y=80.
        super( (JDisplay.getWidth() - 420) >> 1, (JDisplay.getHeight() -320) >> 1, 420, 320);
        setIndex(index);
        int cx=getX();
        int by=getY()+getHeight();

        // Each arrow box is 32 px wide and 34 px tall, around a point 24 px in from a top corner
        // and 18 px down. Accept and cancel are 64 px squares centred on the bottom-left and
        // bottom-right corners, so three quarters of each lies outside the pane.
        left=new Rect(cx+24-16,getY()+18-16,cx+24+16,getY()+18+18);
        accept=new Rect(cx-32,by-32,cx+32,by+32);

        // cx is reused as the right edge for the right-side boxes.
        cx=getX()+getWidth();
        right=new Rect(cx-24-16,getY()+18-16,cx-24+16,getY()+18+18);
        cancel=new Rect(cx-32,by-32,cx+32,by+32);
        arrow=JDisplay.createImage("cover_arrow.png");
    }

    public boolean onKeyPressed(int key) {
            // Two codes step the index down, two step it up, three confirm, and 64 closes. Any
            // other code goes to the superclass. The key always counts as handled.
            switch (key) {
                case 1:
                case 1024:
                if (index>0) {
                    setIndex(index-1);
                }
                else {
                    setIndex(4);
                }
                break;
                case 2:
                case 65536:
                if (index<4) {
                    setIndex(index+1);
                }
                else {
                    setIndex(0);
                }
                break;
                case 16:
                case 32:
                case 8192:
                // A stage is open once the player level reaches USE_LEVEL[difficulty][index]. This
                // pane is disposed before the select pane is added to the current display.
                if (GameRecord.getLevel()>=ChallengeManager.USE_LEVEL[GameRecord.getCurrentDiff()][index]) {
                    dispose();
                    JDisplay.getCurrent().addPopups(new ChallengeSelectPane(index));
                }
                else {
                    JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("CHALLENGE.level_dialog"), GameDialog.OPTION_OK));
                }
                break;
                case 64:
                dispose();
                break;
                default:
                super.onKeyPressed(key);
            }
            return true;
        }

        public boolean onTouchPressed(PointF[] points) {
            for (int n = 0; n < points.length; n++) {
                int x=(int)points[n].x;
                int y=(int)points[n].y;

                // Arrow hits use continue, so later points in the same gesture are still checked,
                // and two points on one arrow step twice. An accept or cancel hit ends the loop.
                if (left.contains(x,y)) {
                    if (index>0) {
                        setIndex(index-1);
                    }
                    else {
                        setIndex(4);
                    }
                    continue;
                }
                if (right.contains(x,y)) {
                    if (index<4) {
                        setIndex(index+1);
                    }
                    else {
                        setIndex(0);
                    }
                    continue;
                }
                if (accept.contains(x,y)) {
                    if (GameRecord.getLevel()>=ChallengeManager.USE_LEVEL[GameRecord.getCurrentDiff()][index]) {
                        dispose();
                        JDisplay.setCurrent(new ChallengeManager(index));
                    }
                    else {
                        JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("CHALLENGE.level_dialog"), GameDialog.OPTION_OK));
                    }
                    break;
                }
                if (cancel.contains(x,y)) {
                    dispose();
                    break;
                }
            }
            return true;
    }

    protected void paintComponent(JGraphics g) {
        UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
        Paint p=JGraphics.createTextPaint();
        p.setTextSize(30);
        g.drawStrokeString(ChallengeManager.getChallengeName(index),0xFF370801,0xFFF68517,getWidth()>>1,8,17,p);
        p.setTextSize(24);
        // ty tracks the running y: 44 for the first rule, 45 for the preview, 204 for the second
        // rule and level row, 206 for the third rule, and 210 where the text starts.
        int ty=8+36;
        Paint p2=new Paint();
        p2.setColor(0xFFAA8D60);
        g.drawLine(4,ty,getWidth()-4,ty,p2);
        ty+=1;
        g.drawImage(preview, (getWidth()) >> 1, 45,17);
        ty+=159;
        g.drawLine(4,ty,getWidth()-4,ty,p2);
        g.drawImage(UIResource.get().uiLv,8,ty, 36);
        UIResource.paintNumber(g,
                               1,
                               ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][0] + "-" +
                               ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][1],
                               40,
                               ty, 36);
        ty+=2;
        p.setColor(0xFFAA8D60);
        g.drawLine(4,ty,getWidth()-4,ty,p);

        ty+=4;
        if (GameRecord.checkChallengeCompleted(index)) {
             p.setColor(0xFFFF0000);
             g.drawString(DKIII.getText("CHALLENGE.completed"),getWidth()>>1,ty,17,p);
        }
        else {
            p.setColor(0xFFFFFFFF);
            g.drawString(DKIII.getText("CHALLENGE.prize")+" ",8,ty,20,p);
            int x=8+20;
            // Line height is the paint's text size, set to 24 above, so each reward line sits 24
            // px below the last.
            ty+=(int) p.getTextSize();
            p.setColor(0xFFF8CC1C);
            g.drawString(DKIII.getText("CHALLENGE.bonus")+" "+String.valueOf(ChallengeManager.BONUS_GOLD[index]),x,ty,20,p);
            ty+=(int)p.getTextSize();
            // A negative MEDAL_ID means the stage has no medal, so only the gold line is drawn.
            // Otherwise the medal name and its job-specific description are wrapped to the width
            // minus 32, one line per piece.
            if (ChallengeManager.MEDAL_ID[index]>=0) {
                p.setColor(ChallengeManager.MEDAL_COLOR[index]);
                String[] desc=JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[index]]+"("+ChallengeManager.getMedalDesc(GameRecord.getJob(),index)+")",getWidth()-32);
                for (int n=0;n<desc.length;n++) {
                    g.drawString(desc[n],x,ty,20,p);
                    ty+=(int)p.getTextSize();
                }
            }
        }
        g.drawImage(UIResource.get().menuOK, 0, getHeight(), 3);
        g.drawImage(UIResource.get().menuBK,getWidth(), getHeight(), 3);
        g.drawImage(arrow, 2, 24, 18, 3);
        g.drawImage(arrow,getWidth()-24,18,3);
    }

    /**
     * The preview is reloaded on every call. An index outside 0..4 makes the array lookup throw.
     */
    public void setIndex(int index) {
        this.index=index;
        preview=JDisplay.createImage(PREVIEW_PATHS[index]);
    }


}
