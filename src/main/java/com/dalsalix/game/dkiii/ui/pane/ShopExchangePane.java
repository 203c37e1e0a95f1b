/*
 * Runs the exchange shop: a fixed grid of unique equipment can be fused from material items in the
 * hero's pack, and pack items and props can be sold. createShopPack fills the shop grid from ID. A
 * press on the function button then branches on the base pane's state: it sells a pack item, sells
 * one prop, or fuses the selected shop item. Fusion calls loadHaveIndexes to fill the shared have
 * array from the USE row for the current shop index, then either lists the missing materials or
 * uses them up. paintButton and paintPrice follow the same state split, so the label and price
 * match what a press would do.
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
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

/**
 * 交易管理界面
 * <pre>
 * SCR: ui/shop_equip.png
 *      ui/shop_back.png
 * </pre>
 */
public class ShopExchangePane extends ShopBasePane {
	/**
	 * Unique-item ids placed into the shop grid in order: entry i goes to slot i, and slots past
	 * its 12 entries stay empty.
	 */
	public static final byte[]		ID			= new byte[] { 84, 88, 92, 86, 90, 94, 85, 89, 93, 87, 91,
			95																																													};
	/**
	 * One row per shop index, each holding seven unique-item ids that must all be in the pack
	 * before the item at that shop index can be fused. loadHaveIndexes and the fusion branch both
	 * read the row at getShopIndex().
	 */
	public static final byte[][]	USE			= {
			new byte[] { 0, 1, 2, 3, 4, 5, 6 },
			new byte[] { 28, 29, 30, 31, 32, 33, 34 },
			new byte[] { 56, 57, 58, 59, 60, 61, 62 },

			new byte[] { 14, 15, 16, 17, 18, 19, 20 },
			new byte[] { 42, 43, 44, 45, 46, 47, 48 },
			new byte[] { 70, 71, 72, 73, 74, 75, 76 },

			new byte[] { 7, 8, 9, 10, 11, 12, 13 },
			new byte[] { 35, 36, 37, 38, 39, 40, 41 },
			new byte[] { 63, 64, 65, 66, 67, 68, 69 },

			new byte[] { 21, 22, 23, 24, 25, 26, 27 },
			new byte[] { 49, 50, 51, 52, 53, 54, 55 },
			new byte[] { 77, 78, 79, 80, 81, 82, 83 },
																	};

	private Bitmap						title		= JDisplay.createImage("ui/shop_equip.png");
	private Bitmap						shopBack	= JDisplay.createImage("ui/shop_back.png");
	private Rect							functionButton;

	/**
	 * Pack lookup results for the current USE row, in the same length and order; a negative entry
	 * marks a material the pack lacks. The array is rebuilt on every fusion attempt.
	 */
	private int[]							have;

	public ShopExchangePane() {
		// The button is 154 by 48 pixels, so the offsets 77 and 24 used when painting place its
		// image and label at its midpoint.
		functionButton = new Rect(530, 346, 684, 394);
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Any press inside the button is consumed and returns true, even when nothing is selected,
		// so it never reaches the base pane.
		if (functionButton.contains(x, y)) {
			GameItem item = this.getSelectItem();
			if (item != null && item.isEmpty() == false) {
				switch (this.getState()) {
					case STATE_PACK:
						// The sale dialog is built before dispose so it can still read the item's
						// colour and full name.
						GameRecord.changeGold(item.getSellPrice());
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageItemSold() + "|c" + item.getColorS() + item.getFullName()
										+ "|", GameDialog.OPTION_OK));
						item.dispose();
						break;
					case STATE_SHOP:
						// Reloads from the current pack so that materials sold or gained since the
						// last attempt are counted.
						this.loadHaveIndexes(this.getShopIndex());
						int count = 0;
						StringBuffer sb = new StringBuffer();
						for (int ii = 0; ii < have.length; ii++) {
							if (have[ii] < 0) {
								// Missing materials are built as temporary unique items only to
								// get their colour and name for the list.
								short uindex = GameData.instance.uniqueItemIndex[USE[this.getShopIndex()][ii]];
								EquipItem equip = new EquipItem(uindex);
								equip.changeToUnique(USE[this.getShopIndex()][ii]);
								count++;
								sb.append("|c" + equip.getColorS() + equip.getFullName() + "||r");
							}
						}
						// Example: if two of the seven materials are absent, count is 2, nothing
						// is removed, and the failure header is put in front of the two-name list.
						if (count > 0) {
							sb.insert(0, "融合失败|r|cff0000缺少以下材料:||r");
						} else {
							// This branch runs only when every have entry is non-negative, so all
							// seven materials are disposed before the result is added.
							for (int ii = 0; ii < have.length; ii++) {
								if (have[ii] >= 0) {
									(GameRecord.getPack().getItem(have[ii])).dispose();
								}
							}
							(GameRecord.getPack()).addItem(item);
							sb.append("融合成功！");
						}
						JDisplay.getCurrent().addPopups(new GameDialog(sb.toString(), GameDialog.OPTION_OK));
						break;
					case STATE_PROPS:
						// These are the same two conditions paintButton uses to show the sell
						// label, so a press sells only when the label is shown.
						if (GameRecord.getPropsCount(this.getPropsIndex()) > 0
								&& PropsItem.PROPS_USEABLE[this.getPropsIndex()]) {
							// Gold is credited before the count drops by one. Both steps use the
							// same props index, so the price and the stock stay in step.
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

	/**
	 * Called with the shop index, which must be a valid row of USE.
	 */
	private void loadHaveIndexes(int index) {
		ItemPack pack = GameRecord.getPack();
		have = new int[USE[index].length];
		for (int ii = 0; ii < USE[index].length; ii++) {
			have[ii] = pack.getUniqueIndexAtID(USE[index][ii]);
		}
	}

	@Override
	public void paintButton(JGraphics g) {
		switch (this.getState()) {
			case STATE_PACK:
				g.drawImage(UIResource.get().ui_menu, functionButton.left + 77, functionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, functionButton.left + 77,
						functionButton.top + 24, 3);
				break;
			case STATE_SHOP:
				g.drawImage(UIResource.get().ui_menu, functionButton.left + 77, functionButton.top + 24, 3);
				g.drawStrokeString(DKIII.getText("MENU.item_exchange"), Color.BLACK, Color.WHITE,
						functionButton.left + 77, functionButton.top + 24, 3);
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
		// Only pack items get a price line in this state; nothing is drawn for shop items.
		if (this.getState() == STATE_PACK) {
			GameItem item = this.getSelectItem();
			if (item.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + item.getSellPrice(), x, y, 36,
						paint);
			}
		} else if (this.getState() == STATE_PROPS) {
			// Only props indexes 0 to 2 get a prop price line.
			if (this.getPropsIndex() < 3) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + PropsItem.SELL_PRICE[this.getPropsIndex()], x, y, 36,
						paint);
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
		// The grid holds SHOP_ROW times SHOP_COLUMN slots. Empty placeholders fill every slot
		// beyond ID's length, so the pack always covers the full grid.
		GameItem[] items = new GameItem[SHOP_ROW * SHOP_COLUMN];
		EquipItem equip;
		for (int i = 0; i < items.length; i++) {
			if (i < ID.length) {
				short uindex = GameData.instance.uniqueItemIndex[ID[i]];
				equip = new EquipItem(uindex);
				equip.changeToUnique(ID[i]);
			} else {
				equip = null;
			}
			if (equip == null) {
				items[i] = GameItem.createEmptyItem();
			} else {
				items[i] = equip;
			}
		}
		return ItemPack.createPack(items, SHOP_COLUMN, SHOP_ROW);
	}

}
