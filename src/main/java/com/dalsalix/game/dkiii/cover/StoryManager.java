/*
 * Plays an opening or ending story as a series of text pages, fading each page's title and then
 * its body in and out. The constructor counts pages by probing text keys, and setIndex loads one
 * page's title and wrapped lines. update steps a three-state fade through the brightness table,
 * and paintComponent colours by the same index. Skipping by key or touch, or running past the last
 * page, calls end. That leads to the interlude or, for the ending, may raise the stored difficulty
 * before returning to the cover.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.util.GameRecord;

public class StoryManager extends JWindow {
	private static final int TITLE_X = 400;
	private static final int TITLE_Y = 164;
	private static final int TEXT_X = 400;
	private static final int TEXT_Y = 196;

	/**
	 * Index into brightness, 0 to 16, used for whichever part is fading.
	 */
	private int color;

	/**
	 * Number of pages, found by probing title keys from 0 until one is missing.
	 */
	private int count;
	private int delay;

	private int index;
	/**
	 * Seventeen steps from black to full brightness, one per update, rising 16 at a time and
	 * ending at 255.
	 */
	private int[] brightness = { 0, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176,
			192, 208, 224, 240, 255 };

	private int state;

	private String[] text;
	private String title;

	/**
	 * 0 selects the OPENING keys and the interlude that follows; 1 selects the ENDING keys and the
	 * difficulty handling.
	 */
	private int type;

	private int yy;
	private Bitmap skip;

	public StoryManager(int type) {
		this.type = type;
		setIndex(0);

		skip = JDisplay.createImage("ui/SKIP.png");

		// count the pages of the opening (type 0) or ending story
		while (true) {
			if (type == 0) {
				if (DKIII.getText("OPENING.title" + count) == null) {
					break;
				}
			} else {
				if (DKIII.getText("ENDING.title" + count) == null) {
					break;
				}
			}

			++count;
		}

		JDisplay.getInstance().setMusic(0);
	}

	/**
	 * For the ending, difficulties 0 and 1 unlock the next level if it is not unlocked yet. At
	 * difficulty 0 with max 0, max becomes 1, the dialog shows GAME.diff_complete0, and accepting
	 * it saves and returns to the cover. Difficulty 2, or a next level already unlocked, goes
	 * straight back.
	 */
	public void end() {
		switch (type) {
		case 0:
			DKIII.setCurrent(new InterludeManager(1, false));
			break;
		case 1:
			if (GameRecord.getCurrentDiff() <= 1) {
				int nextValue = GameRecord.getCurrentDiff() + 1;
				if (GameRecord.getMaxDiff() < nextValue) {
					GameRecord.setMaxDiff(nextValue);
					JDisplay.getCurrent().addPopups(
							new GameDialog(DKIII
									.getText("GAME.diff_complete"
											+ (nextValue - 1)), (byte) 0) {

								@Override
								public void acceptNotify() {
									dispose();
									GameRecord.saveHero();
									DKIII.setCurrent(new CoverManager());
								}

							});
				} else {
					DKIII.setCurrent(new CoverManager());
				}
			} else {
				DKIII.setCurrent(new CoverManager());
			}
			break;
		}
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		// Key code 64 skips the rest of the story.
		case 64:
			end();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchPressed(PointF[] pts) {
		for (int i = 0; i < pts.length; i++) {
			float x = pts[i].x;
			float y = pts[i].y;
			// The hit box is the 73x34 area at the top right, where the skip image is drawn.
			if (x >= JDisplay.getWidth() - 73
					&& x <= JDisplay.getWidth() && y >= 0
					&& y <= 34) {
				end();
				break;
			}
		}
		return true;
	}

	@Override
	public void paintComponent(JGraphics g) {
		Paint paint = JGraphics.createTextPaint();

		paint.setColor(0);
		g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), paint);

		paint.setColor(-1);

		g.drawImage(skip, JDisplay.getWidth(), 0, 24);

		int x = JDisplay.getWidth() >> 1;

		switch (state) {
		case 0:
			yy = TITLE_Y;
			paint.setTextSize(32);
			// The title outline uses half red and quarter green and blue; the fill uses full red
			// and half green and blue. At full brightness these are 0xFF7F3F3F and 0xFFFF7F7F,
			// close to the fixed colours used once the title has finished fading.
			paint.setColor(0xFF000000 | (brightness[color] >> 1) << 16
					| (brightness[color] >> 2) << 8 | (brightness[color] >> 2));
			// Four copies offset by one pixel in each direction form the outline under the fill.
			g.drawString(title, (TITLE_X - 1), yy, 3, paint);
			g.drawString(title, (TITLE_X + 1), yy, 3, paint);
			g.drawString(title, TITLE_X, (yy - 1), 3, paint);
			g.drawString(title, TITLE_X, (yy + 1), 3, paint);
			paint.setColor(0xFF000000 | (brightness[color] << 16)
					| ((brightness[color] >> 1) << 8) | (brightness[color] >> 1));
			g.drawString(title, TITLE_X, yy, 3, paint);
			break;
		case 1:
			yy = TITLE_Y;
			paint.setTextSize(32);
			paint.setColor(0xFF804040);
			g.drawString(title, (TITLE_X - 1), yy, 3, paint);
			g.drawString(title, (TITLE_X + 1), yy, 3, paint);
			g.drawString(title, TITLE_X, (yy - 1), 3, paint);
			g.drawString(title, TITLE_X, (yy + 1), 3, paint);
			paint.setColor(0xFFFF8080);
			g.drawString(title, TITLE_X, yy, 3, paint);

			paint.setColor(0xFF000000 | (brightness[color] << 16)
					| (brightness[color] << 8) | brightness[color]);
			paint.setTextSize(24);
			yy = TEXT_Y;
			for (int i = 0; i < text.length; i++) {
				g.drawString(text[i], TEXT_X, (int) paint.getTextSize() * i + yy
						+ 32, 3, paint);
			}
			break;
		// Title and body fade out together, since both are coloured by the falling color index.
		case 2:
			yy = TITLE_Y;
			paint.setTextSize(32);
			paint.setColor(0xFF000000 | (brightness[color] >> 1) << 16
					| (brightness[color] >> 2) << 8 | (brightness[color] >> 2));
			g.drawString(title, (TITLE_X - 1), yy, 3, paint);
			g.drawString(title, (TITLE_X + 1), yy, 3, paint);
			g.drawString(title, TITLE_X, (yy - 1), 3, paint);
			g.drawString(title, TITLE_X, (yy + 1), 3, paint);
			paint.setColor(0xFF000000 | (brightness[color] << 16)
					| ((brightness[color] >> 1) << 8) | (brightness[color] >> 1));
			g.drawString(title, TITLE_X, yy, 3, paint);

			paint.setColor(0xFF000000 | (brightness[color] << 16)
					| (brightness[color] << 8) | brightness[color]);
			paint.setTextSize(24);
			yy = TEXT_Y;
			for (int i = 0; i < text.length; i++) {
				g.drawString(text[i], TEXT_X, (int) paint.getTextSize() * i + yy
						+ 32, 3, paint);
			}
			break;
		}
	}

	/**
	 * Lines are wrapped to 600 px at the same 24 px text size used when drawing them.
	 */
	public void setIndex(int index) {
		this.index = index;

		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(24);

		switch (type) {
		case 0:
			title = DKIII.getText("OPENING.title" + this.index);
			text = JMath.split(DKIII.getText("OPENING.text" + this.index),
					600, paint);
			break;
		case 1:
			title = DKIII.getText("ENDING.title" + this.index);
			text = JMath.split(DKIII.getText("ENDING.text" + this.index),
					600, paint);
			break;
		}

		int textHeight = 32 + text.length
				* (int) paint.getTextSize();
		yy = (JDisplay.getHeight() - textHeight >> 1);
	}

	@Override
	public void update() {
		// State 0 fades the title in over 16 updates, then resets color so state 1 fades the body
		// in from black. State 1 carries color 16 into state 2, which waits 64 updates and then
		// fades both out.
		switch (state) {
		case 0:
			if (color < brightness.length - 1) {
				++color;
			} else {
				++state;
				color = 0;
			}
			break;
		case 1:
			if (color < brightness.length - 1) {
				++color;
			} else {
				++state;
			}
			break;
		case 2:
			if (delay < 64) {
				++delay;
			} else {
				if (color > 0) {
					--color;
				} else {
					// Once the fade-out finishes, loads the next page and restarts at state 0, or
					// ends after the last page.
					if (index < count - 1) {
						setIndex(index + 1);
						state = 0;
						delay = 0;
						color = 0;
					} else {
						end();
					}
				}
			}
			break;
		}
	}
}
