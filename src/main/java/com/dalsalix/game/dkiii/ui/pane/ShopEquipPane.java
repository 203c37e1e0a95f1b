/*
 * Turns the base pane into an equipment shop: the shop grid is filled from equipment filtered by
 * the hero's level and job, and the function button sells from the backpack or consumables row or
 * buys from the shop, depending on the current state. Gold, pack insertion and consumable counts
 * all go through GameRecord, and each outcome is reported in a GameDialog popup. paintButton and
 * paintPrice show the label and price that match what a press of the button would do.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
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

/**
 * <p> Title:装备商店面板 </p>
 */
public class ShopEquipPane extends ShopBasePane {
	private Bitmap title = JDisplay.createImage("ui/shop_equip.png");

	private Bitmap shopBack = JDisplay.createImage("ui/shop_back.png");

	/** 功能按钮区域 */
	private Rect functionButton = new Rect(530, 346, 684, 394);

	@Override
	public ItemPack createShopPack() {
		// Runs during base-class field setup, before title, shopBack and functionButton are
		// assigned here, so it uses only GameRecord and static calls.
		GameItem[] items = new GameItem[SHOP_ROW * SHOP_COLUMN];

		// 商店装备
		Vector equip = EquipItem.filterShopItemAtHero(GameRecord.getLevel() - 15,
				GameRecord.getLevel() + 15, GameRecord.getStatus().getJob());
		for (int i = 0; i < items.length; i++) {
			if (i < equip.size()) {
				items[i] = (GameItem) equip.elementAt(i);
			} else {
				items[i] = GameItem.createEmptyItem();
			}
		}

		return ItemPack.createPack(items, SHOP_COLUMN, SHOP_ROW);
	}

	/**
	 * 触摸按下
	 */

	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Only the button is handled here; every other touch goes to the base hit tests.
		if (functionButton.contains(x, y)) {
			GameItem item = getSelectItem();
			if (item != null && !item.isEmpty()) {
				switch (getState()) {
				case STATE_PACK:
					// Selling from the pack adds the sell price before the item is disposed; the
					// "|c" markup wraps the name in its colour code.
					GameRecord.changeGold(item.getSellPrice());
					JDisplay.getCurrent().addPopups(
							new GameDialog(DKIII.messageItemSold() + "|c"
									+ item.getColorS() + item.getFullName()
									+ "|", GameDialog.OPTION_OK));
					item.dispose();
					break;
				case STATE_SHOP:
					int price = item.getBuyPrice();
					// Gold is checked before the pack, and is deducted only after addItem
					// succeeds, so a full pack costs nothing.
					if (GameRecord.getGold() < price) {
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageGoldLack(),
										GameDialog.OPTION_OK));
					} else {
						if (GameRecord.getPack().addItem(item) >= 0) {
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messageItemBought()
											+ "|c" + item.getColorS()
											+ item.getFullName() + "|",
											GameDialog.OPTION_OK));
							GameRecord.changeGold(-price);
						} else {
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messagePackFull(),
											GameDialog.OPTION_OK));
						}
					}
					// changeRandomValue is called on the shop item after every buy attempt,
					// including ones refused for gold or a full pack.
					item.changeRandomValue();
					break;

				case STATE_PROPS:
					// Selling a consumable needs a stock above zero and a set PROPS_USEABLE flag;
					// it adds that slot's SELL_PRICE and removes one unit.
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
				}
			}
		} else {
			return super.onTouchPressed_(x, y);
		}

		return true;
	}

	@Override
	public void paintButton(JGraphics g) {
		switch (getState()) {
		case STATE_PACK:
			g.drawImage(UIResource.get().ui_menu, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			g.drawStrokeString(DKIII.commandItemSell(), 0xFF000000, 0xFFFFFFFF, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			break;

		case STATE_SHOP:
			g.drawImage(UIResource.get().ui_menu, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			g.drawStrokeString(DKIII.commandItemBuy(), 0xFF000000, 0xFFFFFFFF, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			break;

		case STATE_PROPS:
			// Same two conditions as the sell branch in onTouchPressed_, so the label shows only
			// when a press would sell.
			if (PropsItem.PROPS_USEABLE[getPropsIndex()]
					&& GameRecord.getPropsCount(getPropsIndex()) > 0) {
				g.drawImage(UIResource.get().ui_menu, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
				g.drawStrokeString(DKIII.commandItemSell(), 0xFF000000, 0xFFFFFFFF, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			}
			break;
		}
	}

	@Override
	public void paintPrice(JGraphics g, int x, int y) {
		// Shop items always show a buy price; pack items show a sell price only when the slot is
		// not empty.
		if (getState() == STATE_SHOP) {
			GameItem item = getSelectItem();

			Paint p = JGraphics.createTextPaint();
			p.setTextSize(18);

			g.drawString(DKIII.messageBuyPrice() + item.getBuyPrice(), x, y, 36, p);
		} else if (getState() == STATE_PACK) {
			GameItem item = getSelectItem();

			if (!item.isEmpty()) {
				Paint p = JGraphics.createTextPaint();
				p.setTextSize(18);

				g.drawString(DKIII.messageSellPrice() + item.getSellPrice(), x, y, 36, p);
			}
		} else if (getState() == STATE_PROPS && getPropsIndex() < 3) {
			Paint p = JGraphics.createTextPaint();
			p.setTextSize(18);

			g.drawString(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[getPropsIndex()], x, y, 36, p);
		}
	}

	@Override
	public void paintShopBack(JGraphics g, int x, int y) {
		UIResource.paintUIImage(g, shopBack, x, y, 0);
	}

	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth() >> 1, 0, 17);
	}

	@Override
	public void removeNotify() {

		super.removeNotify();

		System.gc();
	}
}
