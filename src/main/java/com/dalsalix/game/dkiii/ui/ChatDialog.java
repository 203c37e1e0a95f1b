/*
 * A dialogue box at the bottom of the screen that shows wrapped text two lines per page, with a
 * portrait on the left or right. The constructor calls setDir before splitting the text, because
 * the wrap width comes from the rect that setDir picks. A confirm key or any touch sets needNext.
 * The next update call then moves to the next page, or after the last page disposes through
 * acceptNotify. Key 64 calls cancelNotify, which does nothing here.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ChatDialog
      extends JDialog {
    public final static byte LEFT=0;
    public final static byte RIGHT=1;
    private byte dir=LEFT;
    private Bitmap arrow;
    /**
     * -1 asks setFace to choose a face from the player's job.
     */
    private int faceID = -1;
    private Rect rect;
    private static final short FACE_WIDTH=128;
    private JAnimationView face;

    private int faceX;

    private boolean needNext;
    private String name;
    private String[] text;
    private Paint textPaint;
    private int chatWidth;
    private int chatHeight;
    private int page;
    /**
     * max is the index of the last page.
     */
    private int max;

    public ChatDialog(String text, String name) {
        this(text, name, LEFT, 0);
    }

    public ChatDialog(String text, String name, byte dir, int faceID) {
        // This is a 615×92 box, centred horizontally, with its bottom 8 px above the screen edge.
        setBounds( (JDisplay.getWidth() - 615) >> 1, JDisplay.getHeight() - 100,
                  615, 92);
        arrow = JDisplay.createImage("ui/chat_arrow.png");

        setDir(dir);
        textPaint = JGraphics.createTextPaint();
        textPaint.setTextSize(30);
        chatWidth = 480;
        // The text wraps to the rect width: 458 px for LEFT and 452 px for RIGHT.
        this.text = JMath.split(text, (rect.right-rect.left), textPaint);
        page = 0;
        // Two lines per page: 5 lines give (5-1)/2 = 2, so pages 0..2. One line or an empty split
        // gives 0.
        max = ( (this.text.length - 1) / 2);
        this.name = name;
        setFace(faceID);
    }

    public void acceptNotify() {
        dispose();
    }

    public void cancelNotify() {
    }

    public boolean onKeyPressed(int key) {
        switch (key) {
            case 16:
            case 32:
            case 8192:
                needNext = true;
                break;
            case 64:
                cancelNotify();
                break;
        }
        return true;
    }

    public boolean onTouchPressed(PointF[] ts) {
        // Every touch, wherever it lands, is handled as key 16.
        return onKeyPressed(16);
    }


    protected void paintComponent(JGraphics g) {
        try {
            int h=0;
            UIResource.paintUIBorder(g,0,0,620,92,20,false);
            // the arrow bobs up and down every few frames
            if ( (JDisplay.FRAME % 8) < 4) {
                // For four of every eight frames, the arrow is drawn 8 px higher.
                h = 8;
            }

            // LEFT puts the portrait near the left edge and the arrow to the right of the text.
            // RIGHT mirrors both.
            if (dir==LEFT) {
                if (face != null) {
                    face.paintFrame(g, GameData.CHAT_FACE[faceID], 0, 48, getHeight()+8);
                }
                    g.drawImage(arrow, rect.right+20, rect.bottom-h,  33 );
            }
            else {
                if (face != null) {
                    face.paintFrame(g, GameData.CHAT_FACE[faceID], 2, getWidth()-48, getHeight()+8);
                }
                g.drawImage(arrow, rect.left-20, rect.bottom-h,  33 );
            }
            int x=rect.left;
            int y=rect.top;
            int idx=page*2;
            int end=Math.min(text.length,idx+2);
            while (idx<end) {
                g.drawString(text[idx++],x,y,20,textPaint);
                y+=30;
            }


        }
        catch (Exception ex) {
            // Any exception while painting is passed to cancelNotify instead of being thrown.
            cancelNotify();
        }
    }

    public void removeNotify() {
        super.removeNotify();
        System.gc();
    }

    public void setDir(byte dir) {
        this.dir = dir;
        if (dir == LEFT) {
            this.rect = new Rect(124, 24, 582, 86);
        }
        else {
            this.rect = new Rect(36, 24, 488, 86);
        }
    }

    public void setFace(int faceID) {
        try {
            // A non-negative id is used as given. -1 maps to job+16, so job 2 gives face 18. Any
            // other negative value leaves the current face unchanged. If loading throws, it
            // retries with face 0.
            if (faceID >= 0) {
                this.faceID = faceID;
                face = new JAnimationView(GameData.CHAT_FILE[faceID], 0, 0, 0);
                face.install();
                System.out.println("face " + this.faceID);
            }
            else if (faceID==-1) {
                faceID=GameRecord.getJob()+16;
                this.faceID =faceID;
                face = new JAnimationView(GameData.CHAT_FILE[faceID], 0, 0, 0);
                face.install();
                System.out.println("face " + this.faceID);
            }
        }
        catch (Exception ex) {
            System.out.println("错误的脸部表情 " + faceID);
            setFace(0);
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        // The text is re-wrapped with the current rect and paint, and paging starts again from
        // page 0.
        this.text = JMath.split(text, rect.right-rect.left, textPaint);
        page=0;
        max = (this.text.length - 1) / 2;
    }

    public void update() {
            // At most one page turn happens per update call, however many presses came in since
            // the last one.
            if (needNext) {
                needNext = false;
                if (page < max) {
                    page++;
                }
                else {
                    acceptNotify();
                }
            }
    }

}
