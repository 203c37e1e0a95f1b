/*
 * Plays a scripted cutscene from JInterludeData. An optional title card fades in and out, then the
 * stage steps through frames. In each frame every InterludeSprite runs its own script. Once all
 * are done, the manager either opens a StoryDialog for that frame's chat or moves on, and after
 * the last frame it calls complete(). complete() advances the quest if asked and hands off to the
 * next screen, except for interlude 30, which first shows a burst of effects in STATE_FINAL. A
 * skip button in the top right jumps straight to complete().
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageView;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.ext.JViewFilter;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class InterludeManager extends JWindow implements JViewFilter {

	public static final byte STATE_COMMON = 0;

	public static final byte STATE_CHAT = 1;

	public static final byte STATE_FINAL = 2;

	private static final byte[] MUSIC = new byte[] { -1, 7, 4, 4, 3, 5, 3, 8, 3, 6,
			3, 3, 5, 3, 8, 8, 3, 8, 3, 8, 8, 7, 7, 3, 6, 7, 3, 8, 4, 4, 8 };

	private InterludeSprite[] sprites;

	private JStageView stage;

	private JInterludeData data;

	private byte state;

	private int frame;

	private int id;

	/**
	 * Effects still to spawn in STATE_FINAL; stays -1 until complete() sets it for interlude 30.
	 */
	private int finalEffectCount = -1;

	/**
	 * Index of the last frame, so a one-frame interlude has max 0.
	 */
	private int max;

	private String[] title;

	private int readyState;

	private int readyDelay;

	private int readyColor;

	private boolean updateQuest;

	private Bitmap skip;

	public InterludeManager(int index, boolean isQuestUpdate) {
		id = index;
		data = JDisplay.getInterludeData(index);
		frame = 0;

		// Without a non-empty title the ready phase is skipped by starting in its end state 2.
		if (data.title != null && !data.title.equals("")) {
			title = JMath.split(data.title, JDisplay.getWidth() - 0x10);
			readyColor = 0xff000000;

			readyState = 0;
			readyDelay = 0;
		} else {
			readyState = 2;
		}

		this.updateQuest = isQuestUpdate;

		this.max = data.getFrameCount() - 1;

		skip = JDisplay.createImage("ui/SKIP.png");
	}

	private void complete() {
		if (id == 30) {
			state = STATE_FINAL;
			finalEffectCount = 30;
		} else {
			if (updateQuest) {
				GameRecord.getQuest().fireNextIndex();
			}

			onCompleted();
		}
	}

	private void nextFrame() {
		// At the last frame this does nothing. Otherwise it steps frame and resets every sprite so
		// each one replays its script for the new frame.
		if (frame < max) {
			frame++;
		} else {
			return;
		}

		for (int i = 0; i < sprites.length; i++) {
			sprites[i].reset();
		}
	}

	@Override
	public boolean accept(JView view) {
		return view instanceof JAnimationView ? ((JAnimationView) view)
				.getData().getFile().equals("door_arrow") : false;
	}

	public void addSprite(JView view) {
		stage.getLayer(1).add(view);
	}

	public JInterludeData getData() {
		return data;
	}

	@Override
	public boolean hasReadying() {
		return readyState != 2;
	}

	public void onCompleted() {
		// Hand-off chain: 1 goes to 2 or 28 depending on job, 2 and 28 go to TuitionManager, 3 and
		// 29 go to 4, and 4 ends the first game and opens the town. Other ids change no screen
		// here.
		switch (id) {
		case 1:
			if (GameRecord.getJob() < 2) {
				JDisplay.setCurrent(new InterludeManager(2, false));
			} else {
				JDisplay.setCurrent(new InterludeManager(28, false));
			}
			break;
		case 2:
		case 28:
			JDisplay.setCurrent(new TuitionManager());
			break;
		case 3:
		case 29:
			JDisplay.setCurrent(new InterludeManager(4, false));
			break;
		case 4:
			GameRecord.finishFirstGame();
			JDisplay.setCurrent(TownManager.createFromGD());
			break;
		}
	}

	@Override
	public void onCreate() throws Exception {
		stage = new JStageView(data.getStageData());
		stage.install();
		stage.getCamera().setViewLocation(data.getViewX(0), data.getViewY(0));

		JGroup group = stage.filterLayerView(this);

		for (int i = 0; i < group.getCount(); i++) {
			group.get(i).setVisible(false);
		}

		sprites = new InterludeSprite[data.getSpriteCount()];

		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new InterludeSprite(this, i);
			sprites[i].install();
		}

		for (int i = 0; i < sprites.length; i++) {
			stage.getLayer(1).add(sprites[i]);
		}
	}

	@Override
	public void onDispose() {
	}

	@Override
	public boolean onKeyPressed(int key) {
		switch (key) {
		// Skipping by key or by touch calls complete() and then zeroes finalEffectCount. Interlude 30
		// then drops its effect burst and finishes on the next update.
		case 64:
			complete();
			finalEffectCount = 0;
			break;
		default:
			super.onKeyPressed(key);
			break;
		}

		return true;
	}

	@Override
	public void paintComponent(JGraphics g) {
		stage.paint(g);
	}

	@Override
	public void paintForeground(JGraphics g) {
		int x = JDisplay.getWidth() - 73;
		int y = 0;

		g.drawImage(skip, x + 73, y, 24);
	}

	public void paintReadying(JGraphics g) {
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(0xff000000);

		g.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint = JGraphics.createTextPaint();
		paint.setColor(readyColor);

		int y = (JDisplay.getHeight() - title.length
				* (int) paint.getTextSize()) >> 1;

		for (int i = 0; i < title.length; i++) {
			g.drawString(title[i], getWidth() >> 1, y, 3, paint);

			y += (int) paint.getTextSize();
		}
	}

	@Override
	public void touchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			float x = points[i].x;
			float y = points[i].y;

			// Skip hit box: the area 73 pixels wide and 34 pixels tall in the top-right corner.
			if (x >= JDisplay.getWidth() - 73 && x <= JDisplay.getWidth()) {
				if (y >= 0 && y <= 0 + 34) {
					complete();
					finalEffectCount = 0;
					return;
				}
			}
		}

		super.touchPressed(points);
	}

	@Override
	public void updateComponent() {
		switch (state) {
		case STATE_COMMON:
			stage.update();

			int completed = 0;

			// Sprites that have finished this frame are counted and no longer updated; the rest
			// take one step along the frame's script. With zero sprites the frame counts as done
			// at once.
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i].isFrameCompleted()) {
					completed++;
				} else {
					sprites[i].update(frame);
				}
			}

			// Re-sorted after every step because sprite positions change.
			stage.getLayer(1).sort();

			if (completed >= sprites.length) {
				if (data.getChatData(frame) >= 0) {
					state = STATE_CHAT;

					final int chatId = data.getChatData(frame);
					// Finishing the dialog ends the interlude on the last frame or otherwise
					// returns to STATE_COMMON on the next frame. Cancelling it ends the interlude
					// at once.
					addChild(new StoryDialog(chatId, GameData.instance.chatDirection[chatId]) {

						@Override
						public void cancelNotify() {
							InterludeManager.this.complete();
						}

						@Override
						public void completeNotify() {
							if (InterludeManager.this.frame >= InterludeManager.this.max) {
								InterludeManager.this.complete();
							} else {
								InterludeManager.this.state = STATE_COMMON;
								InterludeManager.this.nextFrame();
							}
						}
					});
				} else {
					if (frame >= max) {
						complete();
					} else {
						state = STATE_COMMON;
						nextFrame();
					}
				}
			}
			break;
		case STATE_CHAT:
			// While the dialog is open only the stage animates; sprite scripts wait.
			stage.update();
			break;
		case STATE_FINAL:
			stage.update();

			if (finalEffectCount > 0) {
				finalEffectCount--;

				// One effect per update near (416, 243), with x jittered up to 32 either way and y
				// raised by up to 72.
				int x = JMath.random(-32, 32) + 416;
				int y = 243 - JMath.random(0, 72);

				stage.getLayer(2).add(
						new InterludeSpriteShow(BattleEffect.FILE[7], x, y, 0,
								1));
			} else {
				// After the burst, onCompleted runs and interlude 30 sets quest index 47.
				onCompleted();
				if (id == 30) {
					GameRecord.getQuest().setQuestIndex(47);
				}
			}
			break;
		}
	}

	public void updateReadying() {
		switch (readyState) {
		case 0:
			// ARGB ints with alpha 0xff are negative and grow toward 0xffffffff (-1) as they
			// brighten. From black, the sixteenth step of 0x101010 overshoots -1 and Math.min
			// clamps it to white. State 1 holds white until readyDelay reaches the game speed,
			// then fades back to black the same way, clamped by Math.max, and sets state 2.
			if (readyColor < 0xffffffff) {
				readyColor = Math.min(0xffffffff, readyColor + 0x101010);
			} else {
				readyState = 1;
			}
			break;
		case 1:
			if (readyDelay < JDisplay.getGameSpeed()) {
				readyDelay++;
			} else {
				if (readyColor > 0xff000000) {
					readyColor = Math.max(0xff000000, readyColor - 0x101010);
				} else {
					readyState = 2;
				}
			}
			break;
		}
	}
}
