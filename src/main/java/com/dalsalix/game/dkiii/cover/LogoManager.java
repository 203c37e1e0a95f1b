/*
 * Shows a sequence of splash images, each for two seconds, then a prompt to switch music on or off
 * before opening the cover screen. The state field walks from 0 to 3: update advances it when the
 * timer runs out, and changeState loads the matching image and restarts the timer. The key and
 * touch handlers only act in the prompt state.
 */
package com.dalsalix.game.dkiii.cover;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.DKIII;

public class LogoManager extends JWindow {
    /**
     * Fill colour, indexed directly by state. It is opaque white (-1) behind the splash images and
     * 0 in the prompt state, where black is painted over it.
     */
    private static final int[] COLOR = { -1, -1, -1, 0, 0 };

    private static final String[] IMAGE = { "qq.png", "zy.png", "cp.png",
            "", "" };

    /**
     * Time in milliseconds that each splash image stays up.
     */
    private static final long DELAY = 2000L;
    private static final byte STATE_SB = 0;
    private static final byte STATE_SP = 1;
    private static final byte STATE_CP = 2;
    private static final int STATE_SOUND = 3;

    private int state;
    private long time;
    private Bitmap background;
    private Rect left;
    private Rect right;

    /**
     * Splash states reload their image and restart the timer. Any other state clears the image, so
     * the prompt draws on a plain background.
     */
    public void changeState(int state) {
        switch (state) {
        case STATE_SB:
        case STATE_SP:
        case STATE_CP:
            time = System.currentTimeMillis();
            background = JDisplay.createImage(IMAGE[state]);
            break;
        default:
            background = null;
            break;
        }
        this.state = state;
    }

    /**
     * Returns false for a null or empty name. Otherwise it returns true only if the package
     * manager finds the package, with NameNotFoundException mapped to false.
     */
    public boolean checkApkExist(String packageName) {
		boolean result = false;
		if ((packageName == null) || ("".equals(packageName))) {
			return result;
		} else {
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = DKIII
						.getInstance()
						.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				applicationInfo = null;
			}
			if (applicationInfo == null) {
				result = false;
			} else {
				result = true;
			}

			return result;
		}
	}

    public void onCreate() {
        // Starts with the first splash image and its timer.
        changeState(STATE_SB);
    }

    public void onDispose() throws Exception {
        super.onDispose();
    }

    public boolean onKeyPressed(int keyCode) {
        // Keys do nothing during the splashes. In the prompt, code 32 switches music on and code
        // 64 switches it off, and either one replaces this window with the cover.
        switch (state) {
        default:
            break;
        case STATE_SOUND:
            if (keyCode == 32) {
                JMusic.on();
                JDisplay.setCurrent(new CoverManager());
            } else if (keyCode == 64) {
                JMusic.off();
                JDisplay.setCurrent(new CoverManager());
            }
            break;
        }
        return true;
    }

    /**
     * Restarts the timer so the first splash gets its full two seconds counted from when the
     * window starts.
     */
    public void onStart() {
        time = System.currentTimeMillis();
    }

    public boolean onTouchPressed(PointF[] pts) {
        // The corner rectangles are built from the window size on the first touch. The 64x32 box
        // at the bottom left maps to code 32 and the one at the bottom right to code 64, matching
        // where the two labels are drawn.
        if (left == null)
            left = new Rect(0, getHeight() - 32, 64, getHeight());
        if (right == null)
            right = new Rect(getWidth() - 64, getHeight() - 32, getWidth(),
                    getHeight());
        // Stops at the first point that hits a corner, so one touch fires at most one choice.
        for (int i = 0; i < pts.length; i++) {
            int x = (int) pts[i].x;
            int y = (int) pts[i].y;
            if (left.contains(x, y)) {
                onKeyPressed(32);
                break;
            }
            if (right.contains(x, y)) {
                onKeyPressed(64);
                break;
            }
        }
        return true;
    }

    public void paintComponent(JGraphics g) {
        Paint paint = JGraphics.createTextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(32.0F);
        paint.setColor(COLOR[state]);

        g.drawRect(0, 0, getWidth(), getHeight(), paint);
        switch (state) {
        case STATE_SB:
        case STATE_SP:
        case STATE_CP:
            if (background != null) {
                g.drawImage(background, getWidth() >> 1, getHeight() >> 1, 3);
            }
            break;
        case STATE_SOUND:
            paint.setColor(0xFF000000);
            g.drawRect(0, 0, getWidth(), getHeight(), paint);
            g.drawStrokeString("是否开启音乐？", -10197916, -1, getWidth() >> 1,
                    getHeight() - 4 >> 1, 33, paint);
            paint.setColor(Color.WHITE);
            g.drawString("开启", 4, getHeight() - 4, 36, paint);
            g.drawString("关闭", getWidth() - 4, getHeight() - 4, 40, paint);
            break;
        }
    }

    public void update() {
        switch (state) {
        case STATE_SB:
        case STATE_SP:
        case STATE_CP:
            // Each splash moves to the next state after two seconds; after the third splash this
            // reaches the prompt state.
            if (System.currentTimeMillis() - time >= DELAY)
                changeState(state + 1);
            break;
        }
    }
}
