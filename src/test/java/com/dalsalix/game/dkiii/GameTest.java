/*
 * Base class for game scenario tests. Every test starts from a freshly set-up and paused DKIII.
 * The helpers turn keys and touches into Android events sent to the activity, each followed by one
 * tick, so each input is handled before the next helper call. window and top read the framework's
 * static current window, so they follow whatever screen the game has switched to.
 */
package com.dalsalix.game.dkiii;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts DKIII on an 800x480 screen with its loop stopped, so that a test plays it tick by tick
 * with input through the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTest {
	protected DKIII game;

	@Before
	public void startGame() {
		// Every media source reports a 600000 ms length so the shadow player can open the game's
		// music.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game = Robolectric.buildActivity(DKIII.class).setup().pause().get();
	}

	protected void ticks(int n) {
		// A count of zero or less runs no tick.
		while (n-- > 0) {
			game.tick();
		}
	}

	/**
	 * Presses and releases an Android key, a tick each.
	 */
	protected void key(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.tick();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		game.tick();
	}

	/**
	 * Touches and lifts at a point of the 800x480 screen, a tick each.
	 */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		game.tick();
		touch(MotionEvent.ACTION_UP, x, y);
		game.tick();
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates reach the activity unscaled; they match the 800x480 screen because the mdpi
		// qualifiers make one dp one pixel.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	protected static JWindow window() {
		return JDisplay.getCurrent();
	}

	/**
	 * What takes the input now: the last popup, else the last child, else the window.
	 */
	protected static JComponent top() {
		JWindow w = window();
		if (!w.getPopupComponent().isEmpty()) {
			return w.getPopupComponent().getLastChild();
		}
		return w.getChildCount() > 0 ? w.getLastChild() : w;
	}
}
