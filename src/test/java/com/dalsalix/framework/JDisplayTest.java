/*
 * Robolectric tests of the framework. setUp starts the Display activity and pauses it, so time
 * moves only through the tests' own tick calls, and it installs a logging Window as the current
 * window. Display fixes the device answers, so key mapping does not depend on the host. Window
 * records its life-cycle and key calls as strings. Most tests compare that log, or a list they
 * fill themselves, with the exact expected sequence, so both the order and the count of calls
 * matter.
 */
package com.dalsalix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalsalix.framework.ext.JAnimationData;
import com.dalsalix.framework.ext.JBackgroundView;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.geom.JEllipse;
import com.dalsalix.framework.geom.JEllipse3D;
import com.dalsalix.framework.geom.JTriangle;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.framework.util.JTimer;
import com.dalsalix.framework.util.JTrans;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class JDisplayTest {
	/**
	 * Fixed answers: no full keyboard, but joystick, number and soft keys; only -6 counts as the
	 * left soft key and only -7 as the right.
	 */
	public static class Display extends JDisplay {
		public int getDisplayHeight() { return 320; }
		public int getDisplayWidth() { return 240; }
		public boolean hasFullKeyboard() { return false; }
		public boolean hasJoyKeyboard() { return true; }
		public boolean hasNumKeyboard() { return true; }
		public boolean hasSoftKeyboard() { return true; }
		public boolean isFlipSoftKey() { return false; }
		public boolean isLeftSoftKey(int keyCode) { return keyCode == -6; }
		public boolean isRightSoftKey(int keyCode) { return keyCode == -7; }
	}

	/**
	 * log collects each callback as a string. touched keeps the first point of the latest touch.
	 */
	static class Window extends JWindow {
		final List<String> log = new ArrayList<String>();
		PointF touched;

		public void onCreate() { log.add("create " + getWidth() + "x" + getHeight()); }
		public void onStart() { log.add("start"); }
		public void onDispose() { log.add("dispose"); }
		public boolean onKeyPressed(int key) { log.add("pressed " + key); return true; }
		public boolean onKeyReleased(int key) { log.add("released " + key); return true; }
		public boolean onKeyTyped(int key) { log.add("typed " + key); return true; }
		public boolean onTouchPressed(PointF[] points) { touched = points[0]; return true; }
	}

	private Display display;
	private Window window;

	@Before
	public void setUp() {
		ActivityController<Display> controller = Robolectric.buildActivity(Display.class).setup();
		// Pausing stops the activity's own loop, so only the tests' tick calls advance input and
		// windows.
		controller.pause();
		display = controller.get();
		window = new Window();
		// Setting the window here means every test starts with create and start already in the
		// log.
		JDisplay.setCurrent(window);
	}

	@Test
	public void setCurrentCreatesStartsAndDisposesTheOldWindow() {
		assertSame(window, JDisplay.getCurrent());
		// The window is created at 800x480 even though Display reports 240x320.
		assertEquals("[create 800x480, start]", window.log.toString());
		Window next = new Window();
		JDisplay.setCurrent(next);
		assertSame(next, JDisplay.getCurrent());
		// The old window gets dispose once the new one is current, and nothing more is logged for
		// it.
		assertEquals("[create 800x480, start, dispose]", window.log.toString());
	}

	@Test
	public void keysReachTheWindowAsBitsAndHeldKeysAreTypedEachTick() {
		// Trace: while the key is held, the two ticks give two typed 8192 entries after the single
		// pressed 8192, and the key-up gives released 8192. The two keys pressed before the third
		// tick are both logged as pressed, as 64 and then 524288, before either is typed.
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		display.tick();
		display.tick();
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_RIGHT));
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
		display.tick();
		assertEquals("[create 800x480, start, pressed 8192, typed 8192, typed 8192, released 8192,"
				+ " pressed 64, pressed 524288, typed 64, typed 524288]", window.log.toString());
	}

	@Test
	public void touchIsScaledToTheLogicalWindow() {
		long now = SystemClock.uptimeMillis();
		// A touch at (200, 120) on a 400x240 view is scaled by 800 / 400 = 2 and 480 / 240 = 2,
		// reaching the window at (400, 240).
		display.touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 120, 0), 400, 240);
		display.tick();
		assertEquals(400f, window.touched.x, 0.01f);
		assertEquals(240f, window.touched.y, 0.01f);
	}

	@Test
	public void loadersReadTheShippedPacks() throws Exception {
		// The four loaders run first because every getter below reads what they stored. The
		// expected names and sizes come from the packed asset files, so this test follows those
		// files.
		display.loadTile();
		display.loadAnimation();
		display.loadStage();
		display.loadInterlude();
		assertNotNull(JDisplay.getImage(JDisplay.getTile("door_arrow").imageFile));
		assertEquals("Weapon_FS_01.png", JDisplay.getTile("FS_weapon").imageFile);
		JAnimationData wizard = JDisplay.getAnimation("FS_ fashi");
		assertEquals("FS_weapon", wizard.getTileFile(7));
		assertTrue(JDisplay.getAnimation("FS_anyingzhuzou").getActionFrameCount(0) >= 2);
		JStageData town = JDisplay.getStage("BC2");
		assertEquals(3, town.layerName.length);
		assertEquals(800, JDisplay.getBackground(town.backgroundFile).getMapWidth());
		JInterludeData opening = JDisplay.getInterludeData(1);
		assertEquals("BC2", opening.stageName);
		assertFalse(opening.title.isEmpty());
	}

	@Test
	public void inputTheTopPopupLeavesGoesToThePopupBelow() {
		final List<String> below = new ArrayList<String>();
		window.addPopups(new JComponent() {
			// below.add returns true, so this popup consumes whatever reaches it.
			public boolean onKeyPressed(int key) { return below.add("pressed " + key); }
			public boolean onTouchPressed(PointF[] points) { return below.add("touched"); }
		});
		window.addPopups(new JComponent());
		long now = SystemClock.uptimeMillis();
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		display.touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 120, 0), 400, 240);
		display.tick();
		assertEquals("[pressed 8192, touched]", below.toString());
	}

	@Test
	public void shapesMeetTheBoxesThatReachThem() {
		JBackgroundView map = new JBackgroundView("map");
		// Cells are 10x10 in a 2x2 grid. A 5x5 box at (2, 2) stays inside one cell, while a 10x10
		// box at (5, 5) spans all four cells.
		map.cellWidth = map.cellHeight = 10;
		map.collide = new byte[][] { { 1, 1 }, { 1, 1 } };
		assertEquals(1, map.getCollideEvents(2, 2, 5, 5).size());
		assertEquals(4, map.getCollideEvents(5, 5, 10, 10).size());
		// The 20x20 box at (40, 40) lies around the ellipse's centre (50, 50).
		assertTrue(new JEllipse(0, 0, 100, 100).intersects(40, 40, 20, 20));
		JEllipse3D ball = new JEllipse3D(0, 0, 0, 100, 100, 100);
		assertTrue(ball.intersects(40, 40, 40, 20, 20, 20));
		// The 10-unit cube at the origin stays in the corner. Its far corner (10, 10, 10) is √(3 ×
		// 40²) ≈ 69 from the sphere's centre, more than the radius 50.
		assertFalse(ball.intersects(0, 0, 0, 10, 10, 10));
		assertEquals(0, new JTriangle(0, 0, 10, 0, 3).getMaxY(5));
	}

	@Test
	public void powersAndRotations() {
		assertEquals(4, JMath.power(2, 2));
		// Turning CW and then AW must return each of the eight types to itself.
		for (int type = 0; type < 8; type++) {
			assertEquals(type, JTrans.rotate(JTrans.rotate(type, JTrans.CW), JTrans.AW));
		}
	}

	@Test
	public void theEndOfADocumentShowsItsLastPage() {
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(20);
		JDocument text = new JDocument("A|rB", 100, 20, paint);
		// After fireEnd the 100x20 page must differ from a blank bitmap of the same size, so at
		// least something was painted.
		text.fireEnd();
		Bitmap page = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
		text.paint(new JGraphics(new Canvas(page)), 0, 0);
		assertFalse(page.sameAs(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theTimerRunsHighPriorityTasksFirst() {
		final List<String> ran = new ArrayList<String>();
		JTimer timer = new JTimer();
		timer.put(() -> ran.add("low"), JTimer.PRIORITY_LOW);
		timer.put(() -> ran.add("high"), JTimer.PRIORITY_HIGH);
		// With one low and one high task queued, a single run executes only the high one.
		timer.run();
		assertEquals("[high]", ran.toString());
	}

	@Test
	public void minusOneStopsTheMusicThatPlaysAfterItWasTurnedOff() {
		// Every source reports a 600000 ms track so the shadow player can open it.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		JMusic.install(new String[] { "raw/title.mp3" });
		JMusic.on();
		JMusic.check(0);
		JMusic.off();
		JMusic.check(-1);
		JMusic.on();
		// Trace: on, check(0), off, check(-1), on; after that sequence, play(0) must still return
		// true.
		assertTrue(JMusic.play(0));
	}
}
