/*
 * A treasure shop whose goods are equipment picked for the player's job. Buying checks gold, then
 * adds the selected item to the player's pack, and charges gold only if the add succeeds. Selling
 * a prop or a pack item follows the same rules as in the props shop. The function button's label
 * and the price shown are chosen from the same state that onTouchPressed_ acts on.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.util.Vector;

public class ShopTreasurePane extends ShopBasePane {
	private Bitmap title = JDisplay.createImage("ui/shop_treasure.png");
	private Bitmap shopBack = JDisplay.createImage("ui/shop_back.png");
	/**
	 * Button area 154 by 48 pixels; paintButton centres its label at (607, 370), which is left +
	 * 77 and top + 24.
	 */
	private Rect functionButton = new Rect(530, 346, 684, 394);

	@Override
	public ItemPack createShopPack() {
		GameItem[] items = new GameItem[SHOP_ROW * SHOP_COLUMN];
		// Items returned for the current job fill the grid in order; cells beyond the vector's
		// size become empty items. Entries past SHOP_ROW * SHOP_COLUMN are not shown.
		Vector v = EquipItem.filterTreasureShopItem(GameRecord.getJob());
		for (int i = 0; i < items.length; i++) {
			if (i < v.size()) {
				items[i] = (GameItem) v.elementAt(i);
			} else {
				items[i] = GameItem.createEmptyItem();
			}
		}
		return ItemPack.createPack(items, SHOP_COLUMN, SHOP_ROW);
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		if (functionButton.contains(x, y)) {
			GameItem item = getSelectItem();
			// Null or empty selections are ignored, but the press still counts as handled.
			if (item != null && !item.isEmpty()) {
				switch (getState()) {
				case STATE_SHOP:
					// The buy price comes from the item itself rather than from a fixed table as
					// in the props shop.
					int price = item.getBuyPrice();
					if (GameRecord.getGold() < price) {
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageGoldLack(),
										GameDialog.OPTION_OK));
						// This break skips changeRandomValue, so a failed purchase for lack of
						// gold leaves the shop item untouched.
						break;
					} else if (GameRecord.getPack().addItem(item) >= 0) {
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageItemBought() + "|c"
										+ item.getColorS() + item.getFullName()
										+ "|", GameDialog.OPTION_OK));
						GameRecord.changeGold(-price);
					} else {
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messagePackFull(),
										GameDialog.OPTION_OK));
					}
					// Runs after both a successful purchase and a pack-full refusal, but not after
					// a gold shortage.
					item.changeRandomValue();
					break;
				case STATE_PROPS:
					// Prop selling requires an owned count above zero and the PROPS_USEABLE flag;
					// otherwise nothing happens.
					if (GameRecord.getPropsCount(getPropsIndex()) > 0
							&& PropsItem.PROPS_USEABLE[getPropsIndex()]) {
						GameRecord.changeGold(PropsItem.SELL_PRICE[getPropsIndex()]);
						GameRecord.changeProps(getPropsIndex(), -1);
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageItemSold()
										+ PropsItem.PROPS_NAME[getPropsIndex()],
										GameDialog.OPTION_OK));
					}
					break;
				case STATE_PACK:
					// The dialog text is built from the item before dispose is called on it.
					GameRecord.changeGold(item.getSellPrice());
					JDisplay.getCurrent().addPopups(
							new GameDialog(DKIII.messageItemSold() + "|c"
									+ item.getColorS() + item.getFullName()
									+ "|", GameDialog.OPTION_OK));
					item.dispose();
					break;
				}
			}
		} else {
			// Presses outside the button return the base pane's result; all others return true.
			return super.onTouchPressed_(x, y);
		}
		return true;
	}

	@Override
	public void paintButton(JGraphics g) {
		switch (getState()) {
		case STATE_SHOP:
			g.drawImage(UIResource.get().ui_menu, functionButton.left + 77,
					functionButton.top + 24, 3);
			g.drawStrokeString(DKIII.commandItemBuy(), Color.BLACK, Color.WHITE, functionButton.left + 77,
							functionButton.top + 24, 3);
			break;
		case STATE_PROPS:
			// Mirrors the sell condition in onTouchPressed_, so the button is drawn only when
			// pressing it would sell.
			if (PropsItem.PROPS_USEABLE[getPropsIndex()] && GameRecord.getPropsCount(getPropsIndex()) > 0) {
				g.drawImage(UIResource.get().ui_menu, functionButton.left + 77,
						functionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, functionButton.left + 77,
						functionButton.top + 24, 3);
			}
			break;
		case STATE_PACK:
			g.drawImage(UIResource.get().ui_menu, functionButton.left + 77,
					functionButton.top + 24, 3);
			g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, functionButton.left + 77,
							functionButton.top + 24, 3);
			break;
		}
	}

	@Override
	public void paintPrice(JGraphics graphics, int baseX, int baseY) {
		if (getState() == STATE_SHOP) {
			// Shows the buy price of whichever shop cell is selected.
			GameItem item = getSelectItem();
			Paint paint = JGraphics.createTextPaint();
			paint.setTextSize(18f);
			graphics.drawString(DKIII.messageBuyPrice()
					+ item.getBuyPrice(), baseX, baseY,
					36, paint);
		} else if (getState() == STATE_PACK) {
			GameItem item = getSelectItem();
			// An empty pack slot shows no sell price.
			if (!item.isEmpty()) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18f);
				graphics.drawString(DKIII.messageSellPrice() + item.getSellPrice(),
						baseX, baseY, 36, paint);
			}
		} else if (getState() == STATE_PROPS) {
			// Only prop indices 0 to 2 show a sell price.
			if (getPropsIndex() < 3) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18f);
				graphics.drawString(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[getPropsIndex()],
						baseX, baseY, 36, paint);
			}
		}
	}

	@Override
	public void paintShopBack(JGraphics graphics, int baseX, int baseY) {
		UIResource.paintUIImage(graphics, shopBack, baseX, baseY,
				0);
	}

	@Override
	public void paintTitle(JGraphics graphics) {
		graphics.drawImage(title, JDisplay.getWidth() >> 1, 0,
				17);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Requests a garbage collection after the base pane's removal work.
		System.gc();
	}

}
