/*
 * Shows a full-screen overlay with one card for each stage id passed in. The cards sit side by
 * side, each 242 wide and 214 tall, and the row is centred on the display. The constructor loads
 * each card's preview image and boss animation. paintComponent draws the cards from GameData and
 * the current quest each frame. Touching a card calls startStage, which shows a dialog for a
 * locked stage, plays an interlude before the battle when the quest points at that stage, or goes
 * straight to battle. Touching the bottom-right 40 px corner closes the overlay.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectActPane extends JComponent {

	private Bitmap[] preview;

	private Rect[] rect, view;

	private Bitmap lock;

	private JAnimationView[] face;

	private int[] stage;
	
	private Bitmap back;
	
	private JAnimationView questIcon;

	public SelectActPane(int[] stage) {
		// The pane covers the whole display, so it receives every touch while shown.
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.stage = stage;
		try {
			// Centres the row of cards. For example, a width of 800 with 3 stages gives (800 -
			// 726) >> 1 = 37, so the cards start at 37, 279 and 521.
			int x = (JDisplay.getWidth() - this.stage.length * 242) >> 1;
			int y = (JDisplay.getHeight() - 214) >> 1;
			lock = JDisplay.createImage("ui/stage_lock.png");
			preview = new Bitmap[this.stage.length];
			face = new JAnimationView[this.stage.length];
			rect = new Rect[this.stage.length];
			view = new Rect[this.stage.length];
			for (int i = 0; i < this.stage.length; i++) {
				preview[i] = JDisplay.createImage("ui/"
						+ GameData.instance.stagePreview[this.stage[i]] + ".png");
				face[i] = new JAnimationView(
						GameData.instance.monsterFile[GameData.instance.stageBoss[this.stage[i]]], 0, 0, 0);
				face[i].install();
				// rect is the card's frame and doubles as its touch area.
				rect[i] = new Rect(i * 242 + x, y, i * 242 + x + 242, y + 214);
				view[i] = new Rect();
				// view is the card's inner area: inset 4 px on the sides and bottom and 48 px at
				// the top, leaving room for the stage name. Drawing inside the card is clipped to
				// it.
				view[i].left = rect[i].left + 4;
				view[i].top = rect[i].top + 48;
				view[i].right = rect[i].right - 4;
				view[i].bottom = rect[i].bottom - 4;
			}
			back = JDisplay.createImage("ui/act_back.png");
			questIcon = new JAnimationView("UI_tanhao", 0, 0, 0);
			questIcon.install();
			questIcon.setAction(1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void startStage(final int index) {
		// The lock is checked again here, at touch time, not only when painting.
		if (GameRecord.getQuest().isStageLocked(stage[index])) {
			JDisplay.getCurrent().addPopups(
					new GameDialog("关卡未开启", GameDialog.OPTION_OK));
			return;
		}
		// Only quest type 1 whose first value equals this stage inserts the interlude. Its second
		// value selects the interlude.
		if (GameRecord.getQuest().getType() == 1
				&& GameRecord.getQuest().getValue(0) == stage[index]) {
			DKIII.setCurrent(new InterludeManager(GameRecord.getQuest()
					.getValue(1), true) {
				@Override
				public void onCompleted() {
					// Runs after the interlude finishes. It reads the captured final index to
					// start the same stage's battle.
					JDisplay.setCurrent(BattleManager
							.createAtStage(SelectActPane.this.stage[index]));
				}
			});
		} else {
			DKIII.setCurrent(BattleManager.createAtStage(stage[index]));
		}
	}

	@Override
	public boolean onTouchPressed(PointF[] points) {
		for (int i = 0; i < points.length; i++) {
			float x = points[i].x;
			float y = points[i].y;
			for (int j = 0; j < rect.length; j++) {
				// The first card hit wins and consumes the touch. The close corner is tested only
				// when that point hit no card.
				if (rect[j].contains((int) x, (int) y)) {
					startStage(j);
					return true;
				}
			}
			if (x >= JDisplay.getWidth() - 40 && x <= JDisplay.getWidth() && y >= JDisplay.getHeight() - 40 && y <= JDisplay.getHeight()) {
				dispose();
			}
		}
		// Touches always count as handled, so nothing beneath the overlay reacts.
		return true;
	}

	@Override
	protected void paintComponent(JGraphics g) {
		Paint paint = new Paint();
		paint.setColor(0xA0000000);
		g.drawRect(0, 0, getWidth(), getHeight(), paint);
		for (int i = 0; i < stage.length; i++) {
			UIResource.paintDimWindow(g, rect[i]);
			g.save();
			g.setClip(view[i]);
			// Preview, lock shade and boss face are drawn between save and restore, so the clip to
			// view limits only them.
			g.drawImage(preview[i], view[i].left + 118, view[i].top + 80, 3);
			if (GameRecord.getQuest().isStageLocked(stage[i])) {
				Paint paint2=new Paint(); paint2.setColor(0x80000000);
				g.drawRect(view[i], paint2);
				g.drawImage(lock, view[i].left + 118, view[i].top + 80, 3);
			}
			face[i].paintFrame(g, GameData.instance.stageFace[stage[i]], 2,
					view[i].right - 32, view[i].bottom);
			g.restore();
			g.drawStrokeString(
					"Lv "
							+ (GameData.instance.stageLevel[stage[i]][1] + BattleManager.DIFF_LEVEL[GameRecord
									.getCurrentDiff()]), 0xFF000000, 0xFFFF0000,
					view[i].left + 8, view[i].bottom - 8 - 30, 36);
			g.drawStrokeString(
					"领主:"+GameData.instance.monsterName[GameData.instance.stageBoss[stage[i]]], 0xFF000000, 0xFFFF0000,
					view[i].left + 8, view[i].bottom - 8, 36);
			g.drawImage(back, rect[i].left, rect[i].top, 0x14);
			// The card background is drawn twice: once plainly at the left edge, and again with a
			// transform argument starting at the card's midpoint (121 of 242).
			g.drawImage(back, 2, rect[i].left + 121, rect[i].top, 0x14);
			// The quest marker appears for any quest type of 1 or more, while startStage inserts
			// the interlude only for type 1.
			if (GameRecord.getQuest().getType() >= 1 && GameRecord.getQuest().getValue(0) == stage[i]) {
				questIcon.setLocation(rect[i].left + 24, rect[i].top + 40, 0);
				questIcon.update();
				questIcon.paint(g, null);
			}
			g.drawStrokeString(GameData.instance.stageName[stage[i]], 0xFFAA8D60, 0xEFF8D2AF, rect[i].left + 121, rect[i].top + 24, 0x03);
		}
		g.drawImage(UIResource.get().menuBK, JDisplay.getWidth(), JDisplay.getHeight(), 40);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// A collection is requested after removal to free the per-stage bitmaps.
		System.gc();
	}
}
