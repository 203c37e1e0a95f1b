/*
 * Android activity hosting the game. onCreate makes the frame bitmap and the JCanvas that shows
 * it, onResume starts a loop thread that ticks about twenty times a second, and onPause stops and
 * joins it. Key and touch events arrive on the UI thread and are queued as Runnables that tick
 * runs first, so every window callback runs on the loop thread. Static maps cache images and the
 * tile, animation, stage and background packs that the load methods fill; setCurrent swaps the
 * static current window.
 */
package com.dalsalix.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalsalix.framework.ext.JAnimationData;
import com.dalsalix.framework.ext.JBackgroundView;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.ext.JTileData;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The activity that runs the game: a logical 800x480 window, a loop of getGameSpeed() ticks a
 * second on its own thread, the held-key set, and the registries of images and data read from
 * the assets folder FILE_PATH[RES_PROFILE].
 */
public abstract class JDisplay extends Activity implements Runnable {
	public static final String[] FILE_PATH = { "data/" };

	public static final int RES_PROFILE = 0;

	/**
	 * Counts the ticks of the loop.
	 */
	public static int FRAME;

	private static final int WIDTH = 800;

	private static final int HEIGHT = 480;

	/**
	 * Ticks a second, so a tick has a budget of 1000/20 = 50 ms.
	 */
	private static final int SPEED = 20;

	private static final Rect WINDOW_RECT = new Rect(0, 0, WIDTH, HEIGHT);

	/**
	 * Set in onCreate. createImage opens assets through it, so images cannot load earlier.
	 */
	private static JDisplay instance;

	/**
	 * The window that is ticked and receives input; tick does nothing while it is null.
	 */
	private static JWindow current;

	private static final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

	private static final HashMap<String, JTileData> tiles = new HashMap<String, JTileData>();

	private static final HashMap<String, JAnimationData> animations = new HashMap<String, JAnimationData>();

	private static final HashMap<String, JStageData> stages = new HashMap<String, JStageData>();

	private static final HashMap<String, JBackgroundView> backgrounds = new HashMap<String, JBackgroundView>();

	/**
	 * Null until loadInterlude runs.
	 */
	private static JInterludeData[] interludes;

	/**
	 * Reads one record of a pack file; the name is the one it is registered under.
	 */
	private interface Parser<T> {
		T parse(String name, DataInputStream dis) throws Exception;
	}

	/**
	 * Input from the UI thread, run on the loop thread before the next update.
	 */
	private final ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Bits of the keys held down or enabled by the game.
	 */
	private int keys;

	private int music;

	/**
	 * Painted by the loop thread and drawn by JCanvas on the UI thread, both while holding its
	 * lock.
	 */
	private Bitmap frame;

	private JCanvas canvas;

	/**
	 * run continues while this still names its own thread. onPause clears it so the thread exits
	 * after its current tick, and volatile makes the cleared value visible to the loop.
	 */
	private volatile Thread loop;

	public static JDisplay getInstance() {
		return instance;
	}

	public static JWindow getCurrent() {
		return current;
	}

	/**
	 * Sizes the new window to the display, creates and starts it, then disposes the old one.
	 */
	public static void setCurrent(JWindow window) {
		// The new window is sized, created and started before it becomes current, and the old one
		// is disposed only afterwards. If the new window throws, current stays the old window and
		// nothing is disposed.
		final JWindow old = current;
		try {
			window.setBounds(0, 0, WIDTH, HEIGHT);
			window.onCreate();
			window.onStart();
			current = window;
			if (old != null) {
				old.onDispose();
				old.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}

	/**
	 * Ticks a second.
	 */
	public static int getGameSpeed() {
		return SPEED;
	}

	public static Rect getWindowRect() {
		return WINDOW_RECT;
	}

	/**
	 * Decodes an image of the assets folder; null when it cannot be read.
	 */
	public static Bitmap createImage(String file) {
		try {
			// Any failure to open or decode returns null; BitmapFactory itself returns null for
			// data it cannot decode.
			final InputStream in = instance.getAssets().open(FILE_PATH[RES_PROFILE] + file);
			final Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Like createImage, but each file is decoded once.
	 */
	public static Bitmap getImage(String file) {
		Bitmap image = images.get(file);
		// A null entry is looked up again, so a file that failed to load is retried on the next
		// call.
		if (image == null) {
			image = createImage(file);
			images.put(file, image);
		}
		return image;
	}

	public static JTileData getTile(String name) {
		return tiles.get(name);
	}

	public static JAnimationData getAnimation(String name) {
		return animations.get(name);
	}

	public static JStageData getStage(String name) {
		return stages.get(name);
	}

	public static JBackgroundView getBackground(String name) {
		return backgrounds.get(name);
	}

	public static JInterludeData getInterludeData(int index) {
		return interludes[index];
	}

	private DataInputStream open(String file) throws Exception {
		return new DataInputStream(getAssets().open(FILE_PATH[RES_PROFILE] + file));
	}

	/**
	 * A pack file is a short count, then that many records, each a UTF name and the record.
	 */
	private <T> void load(String file, HashMap<String, T> map, Parser<T> parser) throws Exception {
		final DataInputStream dis = open(file);
		// Each record's name is read before its parser runs, and a later record with the same name
		// replaces the earlier one.
		for (int n = dis.readShort(); --n >= 0;) {
			final String name = dis.readUTF();
			map.put(name, parser.parse(name, dis));
		}
		dis.close();
	}

	public void loadTile() throws Exception {
		load("tile.dat", tiles, JTileData::createTile);
	}

	public void loadAnimation() throws Exception {
		load("animation.dat", animations, JAnimationData::createAnimation);
	}

	/**
	 * Loads the stages and the backgrounds they name.
	 */
	public void loadStage() throws Exception {
		load("stage.dat", stages, JStageData::createStage);
		// Backgrounds load after the stages, into their own map.
		load("background.dat", backgrounds, JBackgroundView::createBackground);
	}

	/**
	 * Interludes are a short count and the records; each is found by its position.
	 */
	public void loadInterlude() throws Exception {
		final DataInputStream dis = open("interlude.dat");
		interludes = new JInterludeData[dis.readShort()];
		for (int i = 0; i < interludes.length; i++) {
			// The name is the record's position as text, for example "5" for the sixth record.
			interludes[i] = new JInterludeData(String.valueOf(i), dis);
		}
		dis.close();
	}

	/**
	 * Selects the track of the current window; it plays while music is on.
	 */
	public void setMusic(int index) {
		music = index;
		JMusic.check(index);
	}

	public int getMusic() {
		return music;
	}

	public boolean checkKeyTyped(int key) {
		// True when any bit of key is held.
		return (keys & key) != 0;
	}

	public void enableKeyType(int key) {
		keys |= key;
	}

	public void disableKeyType(int key) {
		keys &= ~key;
	}

	public abstract int getDisplayHeight();

	public abstract int getDisplayWidth();

	public abstract boolean hasFullKeyboard();

	public abstract boolean hasJoyKeyboard();

	public abstract boolean hasNumKeyboard();

	public abstract boolean hasSoftKeyboard();

	public abstract boolean isFlipSoftKey();

	public abstract boolean isLeftSoftKey(int keyCode);

	public abstract boolean isRightSoftKey(int keyCode);

	/**
	 * The game's bit for an Android key, 0 for a key it does not use. Digit n is 1 << (8 + n),
	 * 0 is 1 << 18, # 1 << 19 and * 1 << 20; the soft keys arrive as the raw codes -6 and -7.
	 */
	protected int getKeyBit(int keyCode) {
		// The keypad is tried first, then the soft keys, then the number keys; the first that maps
		// the code wins.
		if (hasJoyKeyboard()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return 1;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return 2;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return 4;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return 8;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return 16;
			}
		}
		if (hasSoftKeyboard()) {
			// Back is treated as the right soft key.
			final int raw = keyCode == KeyEvent.KEYCODE_SOFT_LEFT ? -6
					: keyCode == KeyEvent.KEYCODE_SOFT_RIGHT || keyCode == KeyEvent.KEYCODE_BACK ? -7 : 0;
			if (isLeftSoftKey(raw)) {
				// A flipped layout swaps the bits of the two soft keys, 32 and 64.
				return isFlipSoftKey() ? 64 : 32;
			}
			if (isRightSoftKey(raw)) {
				return isFlipSoftKey() ? 32 : 64;
			}
		}
		if (hasNumKeyboard()) {
			if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
				// KEYCODE_1..9 follow KEYCODE_0 in order, so the difference is the digit. For
				// example, KEYCODE_5 gives 1 << 13 = 8192.
				return 1 << (8 + keyCode - KeyEvent.KEYCODE_0);
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				return 1 << 18;
			case KeyEvent.KEYCODE_POUND:
				return 1 << 19;
			case KeyEvent.KEYCODE_STAR:
				return 1 << 20;
			}
		}
		return 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int bit = getKeyBit(event.getKeyCode());
		if (bit == 0) {
			// Unmapped keys go to the default handling.
			return super.dispatchKeyEvent(event);
		}
		// Key repeats are dropped, because a held key already gets keyTyped on every tick.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			input.add(() -> {
				enableKeyType(bit);
				current.keyPressed(bit);
			});
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			input.add(() -> {
				disableKeyType(bit);
				current.keyReleased(bit);
			});
		}
		return true;
	}

	/**
	 * Every pointer of the event, scaled from the view's size to the logical window.
	 */
	void touch(MotionEvent event, int viewWidth, int viewHeight) {
		final PointF[] points = new PointF[event.getPointerCount()];
		for (int i = 0; i < points.length; i++) {
			// Copies the points now, since Android reuses MotionEvent objects after dispatch. For
			// example, a touch at (800, 480) in a 1600x960 view becomes (400, 240).
			points[i] = new PointF(event.getX(i) * WIDTH / viewWidth, event.getY(i) * HEIGHT / viewHeight);
		}
		// Any other action is dropped.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			input.add(() -> current.touchPressed(points));
			break;
		case MotionEvent.ACTION_MOVE:
			input.add(() -> current.touchDragged(points));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			input.add(() -> current.touchReleased(points));
			break;
		}
	}

	Bitmap getFrame() {
		return frame;
	}

	/**
	 * One tick: the queued input, keyTyped for each held key, the update of the window (or of
	 * its title card), its paint, then FRAME++.
	 */
	public void tick() {
		// With no window, queued input stays queued until one is set.
		if (current == null) {
			return;
		}
		for (Runnable event; (event = input.poll()) != null;) {
			event.run();
		}
		// Walks all 32 bits; shifting 1 << 31 left gives 0 and ends the loop.
		for (int bit = 1; bit != 0; bit <<= 1) {
			if (checkKeyTyped(bit)) {
				current.keyTyped(bit);
			}
		}
		if (current.hasReadying()) {
			current.updateReadying();
		} else {
			current.update();
		}

		// The view shows the frame only between paints.
		synchronized (frame) {
			final JGraphics g = new JGraphics(new Canvas(frame));
			g.clearWindow();
			if (current.hasReadying()) {
				current.paintReadying(g);
			} else {
				current.flushGraphics(g);
			}
		}
		// postInvalidate can be called from this non-UI thread, and JCanvas then redraws on the UI
		// thread.
		canvas.postInvalidate();
		FRAME++;
	}

	@Override
	public void run() {
		while (loop == Thread.currentThread()) {
			final long start = System.currentTimeMillis();
			try {
				tick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Sleeps what is left of the 50 ms, but at least 1 ms. For example, a 30 ms tick
				// sleeps 20 ms and a 70 ms tick sleeps 1 ms. An interrupt ends the thread.
				Thread.sleep(Math.max(1, 1000 / SPEED - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The frame exists before the canvas, because the canvas's onDraw reads it.
		frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		canvas = new JCanvas(this, this);
		setContentView(canvas);
	}

	/**
	 * The loop runs while the activity is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, since a finished thread cannot be restarted.
		loop = new Thread(this, "JDisplay");
		loop.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		final Thread old = loop;
		loop = null;
		try {
			// Waits for the running tick to finish, so nothing ticks or paints while the activity
			// is paused.
			old.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
