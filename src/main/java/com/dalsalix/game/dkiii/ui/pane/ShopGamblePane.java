/*
 * Runs the gamble shop. createShopPack fills every shop slot with a copy of an item picked at
 * random from the job-filtered gamble list. A press on the function button then buys, sells a pack
 * item or sells a prop, depending on the base pane's state. Buying checks gold and a free pack
 * slot, applies changeGambleAffect to the shop item, copies it into the first empty slot and then
 * charges. paintButton and paintPrice mirror the same three states, so labels and prices match
 * what a press does.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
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
 * 随机装备交易管理界面
 * <pre>
 * SCR: ui/shop_gamble.png
 *      ui/shop_back.png
 * </pre>
 */
public class ShopGamblePane extends ShopBasePane {

	private Bitmap	title		= JDisplay.createImage("ui/shop_gamble.png");
	private Bitmap	shopBack	= JDisplay.createImage("ui/shop_back.png");
	private Rect	functionButton;

	public ShopGamblePane() {
		functionButton = new Rect(530, 346, 684, 394);
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		// As in the other shops, presses inside the button are always consumed, even when the
		// selection is empty.
		if (functionButton.contains(x, y)) {
			GameItem item = this.getSelectItem();
			if (item != null && item.isEmpty() == false) {
				switch (this.getState()) {
					case STATE_PACK:
						GameRecord.changeGold(item.getSellPrice());
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageItemSold() + "|c" + item.getColorS() + item.getFullName()
										+ "|", GameDialog.OPTION_OK));
						item.dispose();
						break;
					case STATE_SHOP:
						// The price is read before changeGambleAffect runs, so the amount charged
						// is the one paintPrice displayed.
						int price = item.getGamblePrice();
						// With too little gold, the press ends with a dialog and both the pack and
						// the shop are left untouched.
						if (GameRecord.getGold() < price) {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(), GameDialog.OPTION_OK));
							break;
						}
						// A negative slot means the pack has no empty slot; then no gold is taken
						// and the shop item remains.
						int slot = GameRecord.getPack().getFirstEmpty();
						if (slot >= 0) {
							item.changeGambleAffect();
							(GameRecord.getPack().getItem(slot)).copyOf(item);
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messageItemBought() + "|c" + item.getColorS() + item.getFullName()
											+ "|", GameDialog.OPTION_OK));
							// Gold is taken only after the item has been placed in the pack, and
							// the shop item is disposed last so the dialog above can still read
							// its name.
							GameRecord.changeGold(-price);
							item.dispose();
						} else {
							JDisplay.getCurrent()
									.addPopups(new GameDialog(DKIII.messagePackFull(), GameDialog.OPTION_OK));
						}
						break;
					case STATE_PROPS:
						if (GameRecord.getPropsCount(this.getPropsIndex()) > 0
								&& PropsItem.PROPS_USEABLE[this.getPropsIndex()]) {
							GameRecord.changeGold(PropsItem.SELL_PRICE[this.getPropsIndex()]);
							GameRecord.changeProps(this.getPropsIndex(), -1);
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messageItemSold() + PropsItem.PROPS_NAME[this.getPropsIndex()],
											GameDialog.OPTION_OK));
						}
						break;
				}
			}
			return true;
		}
		return super.onTouchPressed_(x, y);
	}

	@Override
	public void paintButton(JGraphics g) {
		switch (this.getState()) {
			case STATE_PACK:
				g.drawImage(UIResource.get().ui_menu, functionButton.left + 77, functionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, functionButton.left + 77,
						functionButton.top + 24, 3);
				break;
			// The shop state always shows the buy label, even when gold is short; the gold check
			// happens on press.
			case STATE_SHOP:
				g.drawImage(UIResource.get().ui_menu, functionButton.left + 77, functionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemBuy(), Color.BLACK, Color.WHITE, functionButton.left + 77,
						functionButton.top + 24, 3);
				break;
			case STATE_PROPS:
				if (PropsItem.PROPS_USEABLE[this.getPropsIndex()]
						&& GameRecord.getPropsCount(this.getPropsIndex()) > 0) {
					g.drawImage(UIResource.get().ui_menu, functionButton.left + 77, functionButton.top + 24, 3);
					g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, functionButton.left + 77,
							functionButton.top + 24, 3);
				}
				break;
		}
	}

	@Override
	public void paintPrice(JGraphics g, int x, int y) {
		// Each state shows the price a press would apply: the gamble price in the shop, the sell
		// price for pack items, and the prop sell price for props.
		if (this.getState() == STATE_SHOP) {
			GameItem item = this.getSelectItem();
			if (item.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageBuyPrice() + item.getGamblePrice(), x, y, 36,
						paint);
			}
		} else if (this.getState() == STATE_PACK) {
			GameItem item = this.getSelectItem();
			if (item.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + item.getSellPrice(), x, y, 36,
						paint);
			}
		} else if (this.getState() == STATE_PROPS) {
			// Props at index 3 and above get no price line.
			if (this.getPropsIndex() < 3) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[this.getPropsIndex()], x, y, 36, paint);
			}
		}
	}

	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth() >> 1, 0, 17);
	}

	@Override
	public void paintShopBack(JGraphics g, int x, int y) {
		UIResource.paintUIImage(g, shopBack, x, y, 0);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Requests a garbage collection once the base pane's own removal work has run.
		System.gc();
	}

	@Override
	public ItemPack createShopPack() {
		// Example: if the filtered list holds one item, every slot gets a copy of that same item.
		// Each pick is made separately, so repeats can occur with longer lists too.
		GameItem[] items = new GameItem[SHOP_ROW * SHOP_COLUMN];
		// The candidate list depends on the hero's job.
		Vector store = EquipItem.filterGambleShopItem(GameRecord.getJob());
		for (int i = 0; i < items.length; i++) {
			items[i] = new EquipItem();
			items[i].copyOf((GameItem) store.elementAt(JMath.random(store.size())));
		}
		return ItemPack.createPack(items, SHOP_COLUMN, SHOP_ROW);
	}

}
