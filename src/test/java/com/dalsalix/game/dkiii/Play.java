/*
 * Drives the real DKIII activity from a script. Unlike GameTest, it leaves the activity running,
 * so the game's own loop advances in real time while waitFor sleeps and idles the main looper.
 * Each line is trimmed, split on whitespace and dispatched by its first word. An unknown word
 * stops the run with the line number. After the last line, the activity is paused, stopped and
 * destroyed.
 */
package com.dalsalix.game.dkiii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs DKIII with its own loop on a landscape 800x480 screen and plays the steps of the
 * file named by -Dsteps, one a line: key NAME (a KeyEvent.KEYCODE_ name without the prefix),
 * tap X Y and drag X1 Y1 X2 Y2 (logical 800x480 coordinates), wait MS, shot FILE.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	private DKIII activity;

	@Test
	public void play() throws Exception {
		// The phone's player: every track opens as a long sound.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<DKIII> controller = Robolectric.buildActivity(DKIII.class).setup();
		activity = controller.get();
		// The steps property must name a readable file, or the test fails before any step runs.
		BufferedReader steps = new BufferedReader(new FileReader(System.getProperty("steps")));
		int line = 0;
		for (String step; (step = steps.readLine()) != null;) {
			line++;
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			// A blank line trims and splits to a single empty word and is skipped.
			case "":
				break;
			case "key":
				// The name is found by reflection, so "key ENTER" reads KEYCODE_ENTER; an unknown
				// name throws NoSuchFieldException.
				int code = KeyEvent.class.getField("KEYCODE_" + w[1]).getInt(null);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				// 100 ms between down and up lets the running loop see the key held.
				waitFor(100);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "tap":
				touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
				waitFor(100);
				touch(MotionEvent.ACTION_UP, w[1], w[2]);
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
				// Eight moves 25 ms apart, from 1/8 to 8/8 of the way. For "drag 0 0 80 0", x goes
				// 10, 20, ..., 80, so the last move already lands on the end point before the up.
				for (int i = 1; i <= 8; i++) {
					waitFor(25);
					touch(MotionEvent.ACTION_MOVE, between(w[1], w[3], i), between(w[2], w[4], i));
				}
				touch(MotionEvent.ACTION_UP, w[3], w[4]);
				break;
			case "wait":
				waitFor(Integer.parseInt(w[1]));
				break;
			case "shot":
				View view = activity.getWindow().getDecorView();
				// Draws the decor view into a bitmap of its own size and writes it as a PNG at
				// quality 100 to the given path.
				Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(shot));
				FileOutputStream out = new FileOutputStream(w[1]);
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				break;
			default:
				throw new IllegalArgumentException("line " + line + ": unknown step: " + step);
			}
		}
		controller.pause().stop().destroy();
	}

	private static String between(String from, String to, int i) {
		float a = Float.parseFloat(from);
		// From 100 to 300 with i = 2: 100 + 200 × 2 / 8 = 150.
		return String.valueOf(a + (Float.parseFloat(to) - a) * i / 8);
	}

	private void touch(int action, String x, String y) {
		View view = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Script coordinates are scaled to the decor view's size: on an 800x480 view the factor is
		// 1, and on 1600x960 a tap at 400 240 lands at 800 480.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				Float.parseFloat(x) * view.getWidth() / 800, Float.parseFloat(y) * view.getHeight() / 480, 0));
	}

	/**
	 * Lets the game's loop run for the given time while the main thread keeps its messages going.
	 */
	private static void waitFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Polls in 10 ms steps, so a wait can run past ms by up to one step plus the looper's
		// work.
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
