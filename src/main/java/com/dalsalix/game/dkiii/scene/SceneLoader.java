/*
 * A full-screen fade used to change acts. In the closing state, each update raises a black
 * overlay's alpha by 15 up to 255. Once fully opaque, the loader switches to opening and asks the
 * manager to change to act index next, hidden behind the opaque overlay. It then fades out by 15
 * per update and disposes itself at zero. state starts at its default 0, STATE_CLOSING.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;

public class SceneLoader extends JComponent {

    public static final byte STATE_CLOSING = 0;
    public static final byte STATE_OPENING = 1;

    protected BattleManager manager;
    protected byte state;
    protected int next;
    private int loadingMask;

    protected SceneLoader(BattleManager manager, int next) {
        super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
        this.manager = manager;
        this.next = next;
        this.loadingMask = 0;
    }

    public static final SceneLoader createChangeIndex(BattleManager manager, int next) {
        return new SceneLoader(manager, next);
    }

    protected void paintComponent(JGraphics g) {
        Paint q = new Paint();
		// Shifting puts the mask into the alpha byte with zero colour bits, so 255 gives opaque
		// black 0xFF000000.
		q.setColor(loadingMask << 24);
		g.drawRect(0, 0, getWidth(), getHeight(), q);
    }

    public void update() {
        switch (state) {
            case STATE_CLOSING:
                // From 0, it takes 17 updates to reach 255; the act change happens on the 18th
                // update.
                if (loadingMask < 255) {
                    loadingMask = Math.min(255, loadingMask + 15);
                } else {
                    state = STATE_OPENING;
                    manager.onChangeActAtIndex(next);
                }
                break;
            case STATE_OPENING:
                // The fade-out also takes 17 updates, and dispose runs on the following update
                // once the mask is 0.
                if (loadingMask > 0) {
                    loadingMask = Math.max(0, loadingMask - 15);
                } else {
                    dispose();
                }
                break;
        }
    }

}
