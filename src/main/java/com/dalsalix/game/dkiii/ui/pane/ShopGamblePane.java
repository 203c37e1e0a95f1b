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
	private Rect	fuctionButton;

	public ShopGamblePane() {
		fuctionButton = new Rect(530, 346, 684, 394);
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		if (fuctionButton.contains(x, y)) {
			GameItem temp = this.getSelectItem();
			if (temp != null && temp.isEmpty() == false) {
				switch (this.getState()) {
					case 0:
						GameRecord.changeGold(temp.getSellPrice());
						JDisplay.getCurrent().addPopups(
								new GameDialog(DKIII.messageItemSelled() + "|c" + temp.getColorS() + temp.getFullName()
										+ "|", (byte) 0));
						temp.dispose();
						break;
					case 1:
						// Gold is checked before the pack, so a poor player sees the gold message
						// even when the pack is full.
						int price = temp.getGamblePrice();
						if (GameRecord.getGold() < price) {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(), (byte) 0));
							break;
						}
						int pack = GameRecord.getPack().getFirstEmpty();
						if (pack >= 0) {
							// The random affixes are rolled on the shop item before copying. The
							// copy and the popup name then both show the result.
							temp.changeGambleAffect();
							(GameRecord.getPack().getItem(pack)).copyOf(temp);
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messageItemBuyed() + "|c" + temp.getColorS() + temp.getFullName()
											+ "|", (byte) 0));
							// Gold is deducted only after the item has reached the pack.
							GameRecord.changeGold(-price);
							// Each shop slot can be bought once; disposing empties it.
							temp.dispose();
						} else {
							JDisplay.getCurrent()
									.addPopups(new GameDialog(DKIII.messagePackFull(), (byte) 0));
						}
						break;
					case 2:
						if (GameRecord.getPropsCount(this.getPropsIndex()) > 0
								&& PropsItem.PROPS_USEABLE[this.getPropsIndex()]) {
							GameRecord.changeGold(PropsItem.SELL_PRICE[this.getPropsIndex()]);
							GameRecord.changeProps(this.getPropsIndex(), -1);
							JDisplay.getCurrent().addPopups(
									new GameDialog(DKIII.messageItemSelled() + PropsItem.PROPS_NAME[this.getPropsIndex()],
											(byte) 0));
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
			case 0:
				g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, fuctionButton.left + 77,
						fuctionButton.top + 24, 3);
				break;
			case 1:
				g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, 3);
				g.drawStrokeString(DKIII.commandItemBuy(), Color.BLACK, Color.WHITE, fuctionButton.left + 77,
						fuctionButton.top + 24, 3);
				break;
			case 2:
				if (PropsItem.PROPS_USEABLE[this.getPropsIndex()]
						&& GameRecord.getPropsCount(this.getPropsIndex()) > 0) {
					g.drawImage(UIResource.get().ui_menu, fuctionButton.left + 77, fuctionButton.top + 24, 3);
					g.drawStrokeString(DKIII.commandItemSell(), Color.BLACK, Color.WHITE, fuctionButton.left + 77,
							fuctionButton.top + 24, 3);
				}
				break;
		}
	}

	@Override
	public void paintPrice(JGraphics g, int x, int y) {
		if (this.getState() == 1) {
			GameItem temp = this.getSelectItem();
			if (temp.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageBuyPrice() + temp.getGamblePrice(), x, y, 36,
						paint);
			}
		} else if (this.getState() == 0) {
			GameItem temp = this.getSelectItem();
			if (temp.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				paint.setTextSize(18);
				g.drawString(DKIII.messageSellPrice() + temp.getSellPrice(), x, y, 36,
						paint);
			}
		} else if (this.getState() == 2) {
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
		System.gc();
	}

	@Override
	public ItemPack createShopPack() {
		GameItem[] temp = new GameItem[3 * 8];
		// Candidates depend on the hero's job.
		Vector store = EquipItem.flitGambleShopItem(GameRecord.getJob());
		// Each slot is an independent random pick from the candidates, so the same entry can fill
		// several slots. Each slot gets its own EquipItem, filled by copyOf.
		for (int i = 0; i < temp.length; i++) {
			temp[i] = new EquipItem();
			temp[i].copyOf((GameItem) store.elementAt(JMath.random(store.size())));
		}
		return ItemPack.createPack(temp, 8, 3);
	}

}
