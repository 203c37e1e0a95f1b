/*
 * Runs the power-up shop for equipment. In state 0, a press with a non-empty selection can hit one
 * of two buttons. The power button spends gold to raise the item one level. The limit button opens
 * a payment pane whose success callback calls powerfull on that item. paintButton shows both
 * buttons only for a powerable item in the pack state, and paintContent draws a panel with the
 * current and next level, the value and the price, or a max-level notice.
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
import com.dalsalix.game.dkiii.ui.PayInfoPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * 强化装备管理界面
 * <pre>
 * SCR: ui/shop_power.png
 *      ui/shop_back.png
 * </pre>
 */
public class ShopPowerPane extends ShopBasePane {

	/**
	 * Extra state value beyond the base pane's states, accepted by paintContent alongside
	 * STATE_PACK.
	 */
	public static final int	STATE_EQUIP	= 3;

	private static final int	POWER_X		= 10;
	private static final int	POWER_Y		= 10;

	private Bitmap					title		= JDisplay.createImage("ui/shop_power.png");
	private Bitmap					shopBack	= JDisplay.createImage("ui/shop_back.png");

	private Rect					powerButton;
	private Rect					limitButton;
	private Rect					infoRect;

	public ShopPowerPane() {
		// The panel runs from (10,10) to (420,180); paintContent derives its text rows and centre
		// from these bounds.
		this.infoRect = new Rect(POWER_X, POWER_Y, 420, 180);
		this.powerButton = new Rect(458, 330, 611, 394);
		// The two buttons overlap for x from 603 to 611; there the power button wins because it is
		// tested first.
		this.limitButton = new Rect(603, 330, 756, 394);
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Declared final so the anonymous payment callback can capture the same item.
		final GameItem temp = this.getSelectItem();
		if (temp != null && temp.isEmpty() == false) {
			switch (this.getState()) {
				case 0:
					if (powerButton.contains(x, y)) {
						// Gold is checked and deducted before the item is powered up. The save
						// comes last so it records both changes. An item at full power, whose
						// button is hidden, takes nothing.
						if (temp.isPowerable() == false) {
							return true;
						}
						int price = temp.getPowerPrice();
						if (GameRecord.getGold() < price) {
							JDisplay.getCurrent().addPopups(new GameDialog(DKIII.messageGoldLack(), GameDialog.OPTION_OK));
							return true;
						}
						GameRecord.changeGold(-price);
						temp.power();
						// Hero status is recomputed only when the item is currently equipped;
						// upgrading an item that sits in the pack changes nothing else.
						if (GameRecord.getEquipIndex(temp) >= 0) {
							GameRecord.getStatus().update();
						}
						GameRecord.saveHero();
						return true;
					} else if (limitButton.contains(x, y)) {
						// Nothing changes at this point; the item is upgraded only if the pane
						// later calls succeed.
						JDisplay.getCurrent().addPopups(new PayInfoPane(8) {
							@Override
							public void succeed(int index) {
								temp.powerfull();
							}
						});
						return true;
					}
					// Presses outside both buttons, or in any other state, fall through to the
					// base pane.
					break;
			}
		}
		return super.onTouchPressed_(x, y);
	}

	@Override
	public void paintButton(JGraphics g) {
		switch (this.getState()) {
			case STATE_PACK:
				EquipItem equip = (EquipItem) this.getSelectItem();
				if (equip != null && equip.isEmpty() == false && equip.isPowerable() == true) {
					// The button is 153 by 64 pixels, so the offsets 77 and 32 land at about its
					// midpoint.
					g.drawImage(UIResource.get().ui_button, powerButton.left + 77, powerButton.top + 32, 3);
					g.drawStrokeString(DKIII.commandItemPower(), Color.BLACK, Color.WHITE, powerButton.left + 77,
							powerButton.top + 32, 3);

					g.drawImage(UIResource.get().ui_button, limitButton.left + 77, limitButton.top + 32, 3);
					g.drawStrokeString(DKIII.commandItemPowerfull(), Color.BLACK, Color.WHITE, limitButton.left + 77,
							limitButton.top + 32, 3);
				}
				break;
		}
	}

	@Override
	public void paintContent(JGraphics g, int w, int h) {
		super.paintContent(g, w, h);
		UIResource.paintUIImage(g, shopBack, infoRect.left, infoRect.top, 20);
		if (this.getState() == STATE_PACK || this.getState() == STATE_EQUIP) {
			EquipItem equip = (EquipItem) this.getSelectItem();
			if (equip != null && equip.isEmpty() == false) {
				Paint paint = JGraphics.createTextPaint();
				// Worked numbers: a panel height of 170 gives a first row at y 42, and centerX is
				// 10 + 410/2 = 215. Labels sit 8 pixels left of that centre and values 8 pixels
				// right of it.
				int y = (infoRect.bottom - infoRect.top) / 4;
				int centerX = infoRect.left + (infoRect.right - infoRect.left) / 2;
				if (equip.isPowerable() == true) {
					paint.setTextSize(20);

					paint.setColor(Color.WHITE);
					g.drawString(DKIII.messagePowerLevel(), centerX - 8, y, 10, paint);
					paint.setColor(0xFF3085DF);
					g.drawString(equip.getPower() + " >> " + (equip.getPower() + 1), centerX + 8, y, 6, paint);

					// Doubling puts the value row at y 84; the next step adds half of that,
					// putting the price row at y 126.
					y += y;
					paint.setColor(Color.WHITE);
					g.drawString(equip.getValueName(), centerX - 8, y, 10, paint);
					paint.setColor(0xFF3085DF);
					g.drawString(equip.getEquipValue() + " >> " + equip.getEquipNextValue(), centerX + 8, y, 6, paint);

					y += y >> 1;
					paint.setColor(Color.WHITE);
					g.drawString(DKIII.messagePowerPrice(), centerX - 8, y, 10, paint);
					paint.setColor(0xFF3085DF);
					g.drawString(String.valueOf(equip.getPowerPrice()), centerX + 8, y, 6, paint);
				} else {
					// At max level only this notice is drawn, on the first row at the panel's
					// centre.
					paint.setColor(Color.RED);
					g.drawString(DKIII.messagePowerMax(), centerX, y, 3, paint);
				}
			}
		}
	}

	@Override
	public boolean isPaintProps() {
		// Overridden to false; props are not offered on this screen, and onTouchPressed_ has no
		// props branch.
		return false;
	}

	@Override
	public void paintTitle(JGraphics g) {
		g.drawImage(title, JDisplay.getWidth() >> 1, 0, 17);
	}

	@Override
	public void removeNotify() {
		// Only defers to the base pane; unlike the other two shops, no garbage collection is
		// requested.
		super.removeNotify();
	}

}
