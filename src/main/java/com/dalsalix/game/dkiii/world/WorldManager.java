/*
 * Scrolling world map window. Touches and cursor moves go to checkIndex, which sets a camera
 * target centred on the point and selects and opens any unlocked world whose stage position is
 * close enough. update eases the view toward that target and spawns effects around the selected
 * world. paintComponent draws the background, flags, title and quest marker offset by the view.
 * onCreate must run before the background size is read.
 */
package com.dalsalix.game.dkiii.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.PayInfoPane;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

public class WorldManager extends JWindow {
	/**
	 * Each flag frame repeats twice, so the flag changes cell every second display frame.
	 */
	private static final int[] FLAG_FRAMES = { 0, 0, 1, 1, 2, 2, 3, 3 };
	private int vx, vy;
	/**
	 * Camera target written by checkIndex and approached gradually by update.
	 */
	private int destX, destY;
	private Bitmap background;
	/**
	 * Selected world. It starts at 0, which onCreate always unlocks.
	 */
	private int index;
	private JGroup effect = new JGroup();
	private boolean[] locked = new boolean[GameData.instance.worldName.length];
	private Bitmap title;
	private int titleWidth;
	private JAnimationView questIcon = new JAnimationView("UI_tanhao", 0, 0, 0);
	private Bitmap flag;

	public WorldManager() {
	}

	public void checkIndex(int dx, int dy) {
		// Centres the view on the point, then clamps it to the background. For example, on an
		// 800-wide display with x 1000, nx becomes 600, limited to the background width minus 800.
		int nx = dx - (JDisplay.getWidth() >> 1), ny = dy - (JDisplay.getHeight() >> 1);
		if (nx < 0)
			nx = 0;
		if (nx > getBWidth() - JDisplay.getWidth())
			nx = getBWidth() - JDisplay.getWidth();
		if (ny < 0)
			ny = 0;
		if (ny > getBHeight() - JDisplay.getHeight())
			ny = getBHeight() - JDisplay.getHeight();
		destX = nx;
		destY = ny;
		for (int i = 0; i < GameData.instance.worldName.length; i++) {
			if (locked[i])
				continue;
			// Box test of 48 pixels on both axes. Locked worlds are skipped, and the first match
			// in array order wins.
			if (JMath.abs(GameData.instance.worldStage[i][0] - dx) <= 48
					&& JMath.abs(GameData.instance.worldStage[i][1] - dy) <= 48) {
				index = i;
				show();
				break;
			}
		}
	}

	public int getBHeight() {
		return background.getHeight();
	}

	public int getBWidth() {
		return background.getWidth();
	}

	public int getVX() {
		return vx;
	}
	
	public int getVY() {
		return vy;
	}

	public void onCreate() throws Exception {
		background = JDisplay.createImage("Map_world.png");
		flag = JDisplay.createImage("Map_flag.png");
		title = JDisplay.createImage("Map_world_zidi.png");
		// Every world starts locked except world 0. Each stage that the quest record does not lock
		// then unlocks the world it maps to.
		for (int i = 0; i < locked.length; i++) {
			locked[i] = true;
		}
		locked[0] = false;
		for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
			if (GameRecord.getQuest().isStageLocked(i))
				continue;
			if (GameData.instance.stageWorldIndex[i] != 0)
				locked[GameData.instance.stageWorldIndex[i]] = false;
		}
		questIcon.setAction(1);
		questIcon.install();
		JDisplay.getInstance().setMusic(0);
	}

	public void onDispose() throws Exception {
		super.onDispose();
		background = null;
		flag = null;
		effect.clear();
		effect = null;
		title = null;
		questIcon = null;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
			// Any of these keys opens the selected world. Every key reports itself handled.
			case 16:
			case 32:
			case 8192:
				show();
				break;
		}
		return true;
	}

	public boolean onKeyTyped(int key) {
		return true;
	}

	public boolean onTouchPressed(PointF[] p) {
		for (int i = 0; i < p.length; i++)
			checkIndex((int) p[i].x, (int) p[i].y);
		return true;
	}

	protected void paintComponent(JGraphics g) {
		g.drawImage(background, -vx, -vy, 0);
		// For example, FRAME 5 gives slot 5, which is frame 2, so the 21x15 cell is read from
		// source x 42.
		final int flagFrame = FLAG_FRAMES[JDisplay.FRAME % FLAG_FRAMES.length];
		// World 0's flag is always drawn, while the other flags are drawn only when their world is
		// unlocked.
		g.drawImage(flag, flagFrame * 21, 0, 21, 15, 0, GameData.instance.worldFlag[0][0] - vx,
				GameData.instance.worldFlag[0][1] - vy, 36);
		for (int i = 1; i < GameData.instance.worldName.length; i++) {
			if (locked[i])
				continue;
			g.drawImage(flag, flagFrame * 21, 0, 21, 15, 0, GameData.instance.worldFlag[i][0] - vx,
					GameData.instance.worldFlag[i][1] - vy, 36);
		}
		effect.paint(g, null);
		if (index >= 0) {
			g.drawImage(title, JDisplay.getWidth() >> 1, 0, 17);
			g.drawStrokeString(GameData.instance.worldName[index], -5599904, -1518929, JDisplay.getWidth() >> 1, 26,
					3);
		}
		// A type of -1 hides the marker. Types 1 to 3 place it at the world of stage value, and
		// any other type places it at world 0.
		if (GameRecord.getQuest().getType() != -1) {
			final short value = GameRecord.getQuest().getValue(0);
			byte stage = 0;
			if (GameRecord.getQuest().getType() > 0 && GameRecord.getQuest().getType() < 4)
				stage = GameData.instance.stageWorldIndex[value];
			questIcon.setLocation(GameData.instance.worldStage[stage][0], 0, GameData.instance.worldStage[stage][1]);
			questIcon.update();
			questIcon.paint(g, null);
		}
	}

	public void paintSoftKey(Canvas g) {
	}

	public void putEffect(int x, int y) {
		effect.add(new WorldEffect(x, 0, y));
	}

	public void show() {
		if (index < 0 || locked[index])
			return;
		// Worlds 0 and 1 open directly. Later worlds need activation, or else a dialog offers
		// payment, and success opens the pane for the world selected at that moment.
		if (index >= 2) {
			if (GamePay.isActived((byte) 0)) {
				addChild(new SelectStagePane(index));
			} else {
				JDisplay.getCurrent().addPopups(new GameDialog("试玩关卡已结束。|r是否要购买正版激活？", (byte) 1) {
					public void acceptNotify() {
						dispose();
						JDisplay.getCurrent().addPopups(new PayInfoPane(0) {
							public void succeed(int result) {
								WorldManager.this.addChild(new SelectStagePane(WorldManager.this.index));
							}
						});
					}
				});
			}
		} else
			addChild(new SelectStagePane(index));	// 选择关卡
	}

	public void update() {
		// Each step covers a quarter of the remaining distance, at least 1, and never overshoots.
		// For example, from 0 toward 100 the view moves to 25, 43, 57 and so on.
		if (vx != destX) {
			if (vx > destX)
				vx = Math.max(destX, vx - Math.max(1, Math.abs(vx - destX) >> 2));
			else if (vx < destX)
				vx = Math.min(destX, vx + Math.max(1, Math.abs(vx - destX) >> 2));
		}
		if (vy != destY) {
			if (vy > destY)
				vy = Math.max(destY, vy - Math.max(1, Math.abs(vy - destY) >> 2));
			else if (vy < destY)
				vy = Math.min(destY, vy + Math.max(1, Math.abs(vy - destY) >> 2));
		}
		if (index >= 0) {
			final short x = GameData.instance.worldStage[index][0], y = GameData.instance.worldStage[index][1];
			// A new effect is added every update within 32 pixels of the selected stage position.
			// Each effect hides itself when its animation ends.
			putEffect(JMath.random(-32, 32) + x, JMath.random(-32, 32) + y);
		}
		effect.update();
		super.update();
	}
}
