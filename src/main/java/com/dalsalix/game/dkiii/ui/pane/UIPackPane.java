/*
 * Builds the inventory screen: a hero preview, five equipment slots laid out in a cross, a row of
 * eight consumable slots, a scrollable pack grid and an info panel with Equip/Drop or Use buttons.
 * The constructor precomputes every hit rectangle once, and the touch handlers and paintPane both
 * reuse them, so layout changes must be made in one place. A touch records which of three groups
 * is focused in state plus that group's index, and paintPane reads the pair to place the cursor
 * and choose the item whose details are shown. Dragging the scroll thumb sets scrollY, which
 * shifts both drawing and hit testing of the pack grid.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.ui.EquipChangePane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SelectMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

public class UIPackPane extends UIBasePane {

	private static final int PREVIEW_X = 10;
	private static final int PREVIEW_Y = 10;

	private static final int LIST_X = 210;
	private static final int LIST_Y = 10;

	/**
	 * Slot centres relative to LIST_X/LIST_Y, forming a plus shape: left, top, centre, right and
	 * bottom, 64 px apart.
	 */
	private static final int[][] EQUIP_POS = { { 36, 100 }, { 100, 36 }, { 100, 100 }, { 164, 100 }, { 100, 164 } };

	private static final int INFO_X = 468;
	private static final int INFO_Y = 10;

	private static final int PACK_X = 10;
	private static final int PACK_Y = 220;

	private static final int SCROLL_X = 424;
	private static final int SCROLL_Y = 284;

	/**
	 * Travel of the scroll thumb in pixels; scrollY is kept within 0..SCROLL_VH, and SCROLL_VH +
	 * 19 = 96 is also the height of the visible pack window, two 48 px rows.
	 */
	private static final int SCROLL_VH = 77;

	private static final int INFO_WIDTH = 278;
	private static final int INFO_HEIGHT = 388;

	private boolean scrollPressed = false;
	private int scrollY;
	private int scrollPressX = 0;
	private int scrollPressY = 0;

	/**
	 * 0 means a pack cell is focused (packIndex), 1 an equipment slot (equipIndex), 2 a consumable
	 * slot (propsIndex); it starts at 0 with packIndex 0.
	 */
	private int state;
	private int packIndex;
	private int equipIndex;
	private int propsIndex;

	private ItemPack pack = GameRecord.getPack();

	private Bitmap listBack = JDisplay.createImage("ui/equip_list_back.png");
	private Bitmap previewBack = JDisplay.createImage("ui/equip_preview_back.png");

	private Bitmap infoBack = JDisplay.createImage("ui/equip_info_back.png");
	private Bitmap packBack = JDisplay.createImage("ui/equip_pack_back.png");

	private Bitmap scrollBack = JDisplay.createImage("ui/equip_scroll_back.png");
	private Bitmap scrollFore = JDisplay.createImage("ui/equip_scroll_fore.png");

	private Bitmap chatBack = JDisplay.createImage("ui/equip_chat" + GameRecord.getJob() + ".png");

	/**
	 * Sized from the pack's count when the pane is built, so one rectangle per pack cell;
	 * rectangles are in unscrolled content coordinates.
	 */
	private Rect[] packRect = new Rect[pack.getCount()];
	private Rect[] equipRect;
	private Rect equipButton;
	private Rect dropButton;

	private PropsItem[] props;
	private Rect[] propsRect;

	public UIPackPane() {
		for (int index = 0; index < pack.getCount(); index++) {
			// Cells are 48 px squares whose centres start at (42, 316); for example, with 8
			// columns, index 9 is column 1, row 1, centre (90, 364), rect 66..114 by 340..388.
			int cx = (index % pack.getColumn()) * 48 + 42;
			int cy = (index / pack.getColumn()) * 48 + 316;
			packRect[index] = new Rect(cx - 24, cy - 24, cx + 24, cy + 24);
		}

		equipRect = new Rect[5];
		for (int i = 0; i < 5; i++) {
			// Top-left is the slot centre minus half the 48 px cell, e.g. slot 0 gives (222, 86)
			// to (270, 134).
			int cx = LIST_X + EQUIP_POS[i][0] - 24;
			int cy = LIST_Y + EQUIP_POS[i][1] - 24;
			equipRect[i] = new Rect(cx, cy, cx + 48, cy + 48);
		}

		props = new PropsItem[8];
		propsRect = new Rect[8];
		for (int i = 0; i < 8; i++) {
			props[i] = new PropsItem(i);
			int x = i * 48 + 42;
			// The eight consumable slots share one row at y 228..276, 48 px apart starting at x
			// 18.
			propsRect[i] = new Rect(x - 24, 228, x + 24, 276);
		}

		equipButton = new Rect(472, 350, 603, 382);
		dropButton = new Rect(611, 350, 742, 382);
	}

	/**
	 * Applies a consumable by slot index; only slots 0, 1 and 2 do anything, and each is refused
	 * with a dialog outside a BattleManager scene. Only slots 0 and 1 call GameRecord.changeProps
	 * here, and only after their effect runs.
	 */
	private void useProps(int index) {
		switch (index) {
		case 0:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				BattleManager bm = (BattleManager) JDisplay.getCurrent();
				if (bm.getHero().getCurrentHealth() >= bm.getHero().getMaxHealth()) {
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageHealthFull(), GameDialog.OPTION_OK));
				} else {
					// Restores half of max health (shift right by one); the full-health check
					// above prevents using the item for nothing.
					bm.getHero().recoverHealth(bm.getHero().getMaxHealth() >> 1);
					bm.getHero().putMessage(DKIII.messageUseHealth(), 0xff52E79C);
					GameRecord.changeProps(index, -1);
				}
			} else {
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageItemNoUse(), GameDialog.OPTION_OK));
			}
			break;
		case 1:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				BattleManager bm = (BattleManager) JDisplay.getCurrent();
				// Room type 2 refuses the item, after closing open popups so the notice is the
				// only one shown.
				if (bm.getRoomType() == 2) {
					bm.disposeAllPopups();
					JDisplay.getCurrent()
							.addPopups(new GameDialog(DKIII.messageItemNoUse() + PropsItem.PROPS_NAME[1], GameDialog.OPTION_OK));
					return;
				}
				// The flag passed to openHomeGate tells a challenge scene apart from a normal
				// battle.
				if (bm instanceof ChallengeManager) {
					bm.openHomeGate(true);
				} else {
					bm.openHomeGate(false);
				}
				bm.disposeAllPopups();
				GameRecord.changeProps(index, -1);
			} else {
				JDisplay.getCurrent().addPopups(new GameDialog(PropsItem.PROPS_NAME[1] + DKIII.messageItemNoUse(), GameDialog.OPTION_OK));
			}
			break;
		case 2:
			if (JDisplay.getCurrent() instanceof BattleManager) {
				if (JDisplay.getCurrent() instanceof ChallengeManager) {
					JDisplay.getCurrent()
							.addPopups(new GameDialog(DKIII.messageItemNoUse() + PropsItem.PROPS_NAME[2], GameDialog.OPTION_OK));
				} else {
					BattleManager bm = (BattleManager) JDisplay.getCurrent();
					if (bm.getRoomType() == 2) {
						bm.disposeAllPopups();
						JDisplay.getCurrent()
								.addPopups(new GameDialog(DKIII.messageItemNoUse() + PropsItem.PROPS_NAME[2], GameDialog.OPTION_OK));
						return;
					}
					// Map selection is delegated to SelectMapPane; this method changes no counts
					// in this branch.
					JDisplay.getCurrent().addPopups(new SelectMapPane(bm));
				}
			} else {
				JDisplay.getCurrent().addPopups(new GameDialog(PropsItem.PROPS_NAME[2] + DKIII.messageItemNoUse(), GameDialog.OPTION_OK));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public boolean onTouchDragged(int x, int y) {
		if (scrollPressed) {
			// The thumb moves by the delta since the previous event, not since the press, because
			// the stored press point is updated after each step; the result is clamped to
			// 0..SCROLL_VH.
			int cy = y - scrollPressY;
			scrollY += cy;
			if (scrollY < 0) {
				scrollY = 0;
			}
			if (scrollY > SCROLL_VH) {
				scrollY = SCROLL_VH;
			}

			scrollPressX = x;
			scrollPressY = y;
		}
		return true;
	}

	@Override
	public boolean onTouchPressed(int x, int y) {
		// Hit testing runs equipment slots, then consumables, then pack cells, and the first hit
		// changes the focus and returns, so tapping a slot never also triggers a button.
		for (int i = 0; i < equipRect.length; i++) {
			if (equipRect[i].contains(x, y)) {
				state = 1;
				equipIndex = i;
				return true;
			}
		}
		for (int i = 0; i < propsRect.length; i++) {
			if (propsRect[i].contains(x, y)) {
				state = 2;
				propsIndex = i;
				return true;
			}
		}
		// Pack cells only respond inside the visible window (x 18..414, y 292..388), so cells
		// scrolled out of view cannot be picked.
		Rect packRectRange = new Rect(PACK_X + 8, PACK_Y + 72, PACK_X + 404, PACK_Y + 168);
		if (packRectRange.contains(x, y)) {
			for (int i = 0; i < packRect.length; i++) {
				// The touch y is moved into content coordinates by the same offset paintPane
				// subtracts when drawing, so the cell under the finger is the one drawn there.
				int cy = y + JMath.percent(scrollY, SCROLL_VH, 96);
				if (packRect[i].contains(x, cy)) {
					state = 0;
					packIndex = i;
					return true;
				}
			}
		}
		// The Equip/Drop buttons act on the current selection. For pack items, the job check comes
		// before the level check, and only when both pass does EquipChangePane open.
		if (state == 0) {
			final GameItem item = pack.getItem(packIndex);
			// Dropping asks first; the item is disposed only from acceptNotify, and both answers
			// close the dialog.
			if (dropButton.contains(x, y)) {
				JDisplay.getCurrent().addPopups(
						new GameDialog(DKIII.messageItemDrop() + item.getNameS(), GameDialog.OPTION_YES_NO) {
							@Override
							public void acceptNotify() {
								item.dispose();
								this.dispose();
							}

							@Override
							public void cancelNotify() {
								this.dispose();
							}

						});
				return true;
			} else if (equipButton.contains(x, y)) {
				if (item.checkUseJob(GameRecord.getJobMask()) == false) {
					JDisplay.getCurrent().addPopups(new GameDialog("|cff0000" + GameRecord.getJobName() + "|" + DKIII.messageNoequipJob() + item.getNameS(),
							GameDialog.OPTION_OK));
					return true;
				}
				if (item.checkUseLevel(GameRecord.getLevel()) == false) {
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageNoequipLV("a") + item.getNameS() + DKIII.messageNoequipLV("b") + "Lv|cff0000"
							+ item.getUseLevel() + "|" + DKIII.messageNoequipLV("c"), GameDialog.OPTION_OK));
					return true;
				}
				JDisplay.getCurrent().addPopups(new EquipChangePane(infoBack, item));
				return true;
			}
		} else if (state == 2) {
			PropsItem item = props[propsIndex];
			// Use is attempted only when the focused consumable has a positive value; useProps
			// then decides whether the current scene allows it.
			if (equipButton.contains(x, y) && item.getValue() > 0) {
				useProps(propsIndex);
			}
		}
		// The thumb is 24 by 27 px, inset 4 px in the track and offset by scrollY, so a drag must
		// start on where the thumb is drawn now.
		Rect scroll = new Rect(SCROLL_X + 4, SCROLL_Y + 4 + scrollY, SCROLL_X + 4 + 24, SCROLL_Y + 4 + scrollY + 27);
		if (scroll.contains(x, y)) {
			scrollPressX = x;
			scrollPressY = y;
			scrollPressed = true;
		}
		return true;
	}

	@Override
	public boolean onTouchReleased(int x, int y) {
		// Ends any drag so later drags do nothing until the thumb is pressed again.
		scrollPressed = false;
		return true;
	}

	@Override
	public void paintPane(JGraphics g, int w, int h) {
		g.drawImage(previewBack, PREVIEW_X, PREVIEW_Y, 20);
		g.drawImage(previewBack, 2, 90, 10, 20);
		// Takes the 100 by 25 strip of the hero name sheet at row GameRecord.getJob(), so the job
		// value selects which name is shown.
		g.drawImage(UIResource.get().heroName, 0, GameRecord.getJob() * 25, 100, 25, 0, 90, 186, 3);
		JAnimationView model = GameRecord.getStatus().getModel();

		model.setLocation(90, 142, 0);

		model.update();
		model.paint(g, null);
		UIResource.paintUIImage(g, listBack, LIST_X, LIST_Y, 20);

		g.drawImage(chatBack, 310, 110, 3);

		for (int i = 0; i < equipRect.length; i++) {
			GameRecord.getEquip()[i].paint(g, equipRect[i].left + 24, equipRect[i].top + 24, 3);
		}

		g.drawImage(packBack, PACK_X, PACK_Y, 20);

		g.drawImage(packBack, 2, 216, PACK_Y, 20);

		g.drawImage(scrollBack, SCROLL_X, SCROLL_Y, 20);
		g.drawImage(scrollFore, SCROLL_X + 4, SCROLL_Y + scrollY + 4, 20);

		for (int i = 0; i < propsRect.length; i++) {
			props[i].paint(g, propsRect[i].left + 24, propsRect[i].top + 24, 3);
		}

		// Pixel offset of the pack content for the current thumb position, matching the offset
		// used in onTouchPressed.
		int scroll = JMath.percent(scrollY, SCROLL_VH, 96);
		g.save();
		// The clip equals the pack window tested in onTouchPressed, so partly scrolled cells and
		// the cursor are cut at the window edge.
		g.setClip(PACK_X + 8, PACK_Y + 72, 396, SCROLL_VH + 19);
		for (int i = 0; i < pack.getCount(); i++) {
			pack.getItem(i).paint(g, packRect[i].left + 24, packRect[i].top + 24 - scroll, 3);
		}
		g.restore();

		GameItem focusItem = null;
		switch (state) {
		case 0:
			g.save();
			g.setClip(PACK_X + 8, PACK_Y + 72, 396, SCROLL_VH + 19);
			UIResource.paintCursor(g, packRect[packIndex].left, packRect[packIndex].top - scroll, 48, 48);
			focusItem = pack.getItem(packIndex);
			g.restore();
			break;
		case 1:
			UIResource.paintCursor(g, equipRect[equipIndex].left, equipRect[equipIndex].top, 48, 48);
			focusItem = GameRecord.getEquip()[equipIndex];
			break;
		case 2:
			UIResource.paintCursor(g, propsRect[propsIndex].left, propsRect[propsIndex].top, 48, 48);
			// The first three consumable slots always show details; the others only when
			// GameRecord reports a positive count.
			if (propsIndex < 3) {
				focusItem = props[propsIndex];
			} else {
				if (GameRecord.getPropsCount(propsIndex) > 0) {
					focusItem = props[propsIndex];
				}
			}
			break;
		}

		UIResource.paintUIImage(g, infoBack, INFO_X, INFO_Y, 20);

		// Details and buttons appear only for a non-empty focused item; equipment slots (state 1)
		// show details without buttons.
		if (focusItem != null && false == focusItem.isEmpty()) {
			focusItem.getDetail().paintDetail(g, INFO_X, INFO_Y, INFO_WIDTH, INFO_HEIGHT);
			if (state == 0) {
				// Centre x of the button, e.g. 472 + (131 >> 1) = 537; the image is drawn 24 px
				// below its top edge.
				int cx = equipButton.left + ((equipButton.right - equipButton.left) >> 1);
				g.drawImage(UIResource.get().ui_button, cx, equipButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemEquip(), 0xFF000000, 0xFFFFFFFF, cx, equipButton.top + 24, 3);

				int dx = dropButton.left + ((dropButton.right - dropButton.left) >> 1);
				g.drawImage(UIResource.get().ui_button, dx, dropButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemDrop(), 0xFF000000, 0xFFFFFFFF, dx, dropButton.top + 24,
						3);
			} else if (state == 2) {
				int cx = equipButton.left + ((equipButton.right - equipButton.left) >> 1);
				if (propsIndex < 3) {
					if (GameRecord.getPropsCount(propsIndex) > 0) {
						g.drawImage(UIResource.get().ui_button, cx, equipButton.top + 24, 3);
						g.drawStrokeString(DKIII.commandItemUse(), 0xFF000000, 0xFFFFFFFF, cx, equipButton.top + 24, 3);
					}
				}
			}
		}
	}
}
