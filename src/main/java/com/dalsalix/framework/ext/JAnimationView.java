/*
 * Plays one JAnimationData as a view: install resolves each of the data's tile files to a
 * JTileData and its Bitmap through JDisplay, update advances a three-level counter (state ticks
 * within a step, steps within an action, then action completion), and paintView draws the current
 * frame's parts offset by the camera and mirrored by the direction bits. The isXChangeable and
 * isLoopAction hooks default to true and the onXChanged callbacks do nothing, so subclasses steer
 * playback by overriding them. install must run before painting, because paintFrame draws nothing
 * while useTile is null.
 */
package com.dalsalix.framework.ext;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JTrans;

/**
 * 动画控制类
 */
public class JAnimationView extends JView {

    /**
     * Makes the first update after construction a no-op, so step 0 gets its full duration.
     */
    private boolean first;
    private int action;
    private JAnimationData data;
    private int direction;
    /**
     * Starts at -1. setMark narrows to a byte, so setMark(300) stores 44.
     */
    private byte mark;
    private int sequence;
    private int state;
    private Bitmap useImage[];
    private JTileData useTile[];

    public JAnimationView(JAnimationData data, int x, int y, int layer) {
        super(x, y, layer);
        first = true;
        this.data = data;
        mark = -1;
    }

    public JAnimationView(String file, int x, int y, int layer) {
        this(JDisplay.getAnimation(file), x, y, layer);
    }

    public Bitmap createUseImage(int index) {
        // Looks the image up by the tile's imageFile. It requires useTile to be resolved, which
        // install does before calling this.
        return JDisplay.getImage(useTile[index].imageFile);
    }

    @Override
    public void destroy() {
        // Clearing both arrays makes the next install resolve tiles and images again.
        if (useTile != null) {
            for (int i = 0; i < useTile.length; i++) {
                useTile[i] = null;
            }
            useTile = null;
        }
        if (useImage != null) {
            for (int i = 0; i < useImage.length; i++) {
                useImage[i] = null;
            }
            useImage = null;
        }
    }

    public int getAction() {
        return action;
    }

    public int getCurrentFrame() {
        // Maps the current action and step to a frame index in data's frame arrays.
        return data.sequenceFrame[action][sequence];
    }

    public JAnimationData getData() {
        return data;
    }

    public int getDirection() {
        return direction;
    }

    public byte getMark() {
        return mark;
    }

    public int getSequence() {
        return sequence;
    }

    public int getState() {
        return state;
    }

    public Bitmap getUseImage(int index) {
        return useImage[index];
    }

    /**
     * Resolves tiles and their images only once; destroy clears both so a later install rebuilds
     * them. Images share the tile index that frameTile refers to.
     */
    @Override
    public void install() {
        if (useTile == null) {
            useTile = new JTileData[data.tileFile.length];
            for (int i = 0; i < useTile.length; i++) {
                useTile[i] = JDisplay.getTile(data.tileFile[i]);
            }
        }
        if (useImage == null) {
            useImage = new Bitmap[useTile.length];
            for (int i = 0; i < useImage.length; i++) {
                useImage[i] = createUseImage(i);
            }
        }
    }

    public boolean isActionChangeable(int action) {
        return true;
    }

    public boolean isLoopAction(int action) {
        return true;
    }

    public boolean isSequenceChangeable(int sequence) {
        return true;
    }

    public void onActionChanged(int last, int action) {
    }

    public void onSequenceChanged(int last, int sequence) {
    }

    public void onStateChanged(int last, int state) {
    }

    /**
     * Draws every part of the frame relative to (x, y). Bit 0x02 of direction mirrors horizontally
     * and bit 0x01 mirrors vertically.
     */
    public void paintFrame(JGraphics g, int frame, int direction, int x, int y) {
        if (useTile != null) {
            g.translate(x, y);
            int length = data.frameTile[frame].length;
            for (int i = 0; i < length; i++) {
                int index = data.frameTile[frame][i];
                int block = data.frameBlock[frame][i];
                int px = data.frameX[frame][i];
                int py = data.frameY[frame][i];
                int trans = data.frameTrans[frame][i];
                short bx = useTile[index].blockX[block];
                short by = useTile[index].blockY[block];
                short bw = useTile[index].blockWidth[block];
                short bh = useTile[index].blockHeight[block];
                // Mirroring is about the frame origin: the new left edge is -px minus the drawn
                // width. For example, px=10 with bw=20 unrotated becomes -30, so a part that
                // spanned 10..30 now spans -30..-10. When the transform rotates, height and width
                // swap roles.
                if ((direction & 0x02) != 0) {
                    trans = JTrans.transform(trans, JTrans.HORIZONTAL);
                    px = -px - (JTrans.isRotated(trans) ? bh : bw);
                }
                if ((direction & 0x01) != 0) {
                    trans = JTrans.transform(trans, JTrans.VERTICAL);
                    py = -py - (JTrans.isRotated(trans) ? bw : bh);
                }
                // Goes through paintUseImage, which a subclass may override; the scaled variant
                // calls drawImage directly instead.
                paintUseImage(g, index, bx, by, bw, bh, trans, px, py, 0);
            }
            // Undoes the translate so later drawing keeps its coordinates.
            g.translate(-x, -y);
        }
    }

    public void paintFrame(JGraphics g, int frame, int direction, int x, int y, float scale) {
        paintFrame(g, frame, direction, x, y, scale, scale);
    }

    /**
     * Uses the same part lookup and mirroring as the unscaled version. The offsets px/py are
     * computed before scaling, and the scale factors are passed to drawImage.
     */
    public void paintFrame(JGraphics g, int frame, int direction, int x, int y, float scaleX, float scaleY) {
        if (useTile != null) {
            g.translate(x, y);
            int length = data.frameTile[frame].length;
            for (int i = 0; i < length; i++) {
                int index = data.frameTile[frame][i];
                int block = data.frameBlock[frame][i];
                int px = data.frameX[frame][i];
                int py = data.frameY[frame][i];
                int trans = data.frameTrans[frame][i];
                short bx = useTile[index].blockX[block];
                short by = useTile[index].blockY[block];
                short bw = useTile[index].blockWidth[block];
                short bh = useTile[index].blockHeight[block];
                if ((direction & 0x02) != 0) {
                    trans = JTrans.transform(trans, JTrans.HORIZONTAL);
                    px = -px - (JTrans.isRotated(trans) ? bh : bw);
                }
                if ((direction & 0x01) != 0) {
                    trans = JTrans.transform(trans, JTrans.VERTICAL);
                    py = -py - (JTrans.isRotated(trans) ? bw : bh);
                }
                g.drawImage(useImage[index], bx, by, bw, bh, trans, px, py, scaleX, scaleY);
            }
            g.translate(-x, -y);
        }
    }

    public void paintUseImage(JGraphics g, int index, int cx, int cy, int cw, int ch, int trans, int dx, int dy, int dir) {
        g.drawImage(useImage[index], cx, cy, cw, ch, trans, dx, dy, 0);
    }

    @Override
    public void paintView(JGraphics g, JCamera camera) {
        if (data != null) {
            // A null camera means no offset. Otherwise the view position is negated below to turn
            // world coordinates into screen coordinates.
            int ox = camera == null ? 0 : camera.getViewX();
            int oy = camera == null ? 0 : camera.getViewY();
            // A frame that throws midway leaves its translate undone, so restore puts it back.
            g.save();
            try {
                paintFrame(g, data.sequenceFrame[action][sequence], direction, -ox, -oy);
            } catch (Exception ex) {
                // A failing frame is logged with the data's file name, and the rest of that frame
                // is skipped.
                System.out.println("显示错误 " + data.getFile());
            }
            g.restore();
        }
    }

    public void setAction(int action) {
        // When allowed, this always restarts at step 0, even for the same action, which also
        // resets state. onActionChanged fires only if the action actually differs.
        if (isActionChangeable(action)) {
            int last = this.action;
            this.action = action;
            setSequence(0);
            if (last != action) {
                onActionChanged(last, action);
            }
        }
    }

    public void setData(JAnimationData data) {
        this.data = data;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMark(int mark) {
        this.mark = (byte) mark;
    }

    public void setSequence(int sequence) {
        // Always resets state to 0 when allowed. onSequenceChanged fires only on a real change.
        if (isSequenceChangeable(sequence)) {
            int last = this.sequence;
            this.sequence = sequence;
            setState(0);
            if (last != sequence) {
                onSequenceChanged(last, sequence);
            }
        }
    }

    public void setState(int state) {
        int last = this.state;
        this.state = state;
        if (last != state) {
            onStateChanged(last, state);
        }
    }

    public void setUseImage(int index, Bitmap image) {
        useImage[index] = image;
    }

    public void setUseImage(int index, String file) {
        setUseImage(index, JDisplay.getImage(file));
    }

    public void setUseImage(String file, Bitmap image) {
        if (useTile != null) {
            for (int i = 0; i < useTile.length; i++) {
                // Replaces the image of every tile whose imageFile matches. It does nothing before
                // install, and nothing if no tile matches.
                if (useTile[i].imageFile.equals(file)) {
                    useImage[i] = image;
                }
            }
        }
    }

    @Override
    public void update() {
        updateSequence();
    }

    public void updateActionCompleted(int action) {
        // A looping action restarts at step 0. Otherwise playback falls back to action 0.
        if (isLoopAction(action)) {
            setSequence(0);
        } else {
            setAction(0);
        }
    }

    public void updateSequence() {
        // Skips only the very first call after construction; the flag is never set again.
        if (first) {
            first = false;
            return;
        }
        // A step stays for its duration in ticks: with duration 3, state goes 0, 1, 2 and then the
        // step advances. A duration of 0 or 1 advances every tick.
        if (state < data.sequenceDuration[action][sequence] - 1) {
            setState(state + 1);
        } else {
            // After the last step, completion is handled by updateActionCompleted rather than by
            // wrapping here.
            if (sequence < data.sequenceFrame[action].length - 1) {
                setSequence(sequence + 1);
            } else {
                updateActionCompleted(action);
            }
        }
    }
}
