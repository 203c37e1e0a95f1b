/*
 * Reuses the base pane as a storage screen: the upper grid shows the saved depot from GameRecord,
 * and the function button moves the selected item between backpack and depot. A private
 * STATE_DEPOT with its own index is checked before the base hit tests, and getSelectItem,
 * paintCursor and paintButton extend the base versions for that state. Gold and the consumables
 * row are hidden by returning false from the hooks.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;

public class ShopDepotPane extends ShopBasePane {

	/** 状态：仓库(私有) */
	private static final int STATE_DEPOT = 4;

	private Bitmap title = JDisplay.createImage("ui/shop_depot.png");

	private Bitmap shopBack = JDisplay.createImage("ui/shop_back.png");

	/** 道具区域 */
	private Rect[] depotRect;

	private Rect functionButton;

	/** 仓库(私有) */
	private ItemPack depot;

	/** 仓库面板索引(私有) */
	private int depotIndex;

	/**
	 * 构造函数
	 */
	public ShopDepotPane() {
		// 调用父类构造器
		super();

		// 获取仓库
		depot = GameRecord.getDepot();
		
		depotRect = new Rect[depot.getCount()];

		// 初始化道具区域
		for (int i = 0; i < depot.getCount(); i++) {

			// Same origin (18, 18) and 48-px step as the base shop cells; createShopPack is not
			// overridden, so the base shop is null and these cells take that area.
			int x = (i % depot.getColumn()) * 48 + 18;
			int y = (i / depot.getColumn()) * 48 + 18;

			// 创建一个矩形区域
			// 其中心点为道具的中心点
			// 且大小为一个格子的大小
			depotRect[i] = new Rect(x, y,
					x + 48, y + 48);
		}
		
		// A 154×48 button inside the info panel, centred at (607, 370), where label and background
		// are drawn.
		functionButton = new Rect(530, 346, 684, 394);
	}

	@Override
	public GameItem getSelectItem() {
		return getState() == STATE_DEPOT ? depot.getItem(depotIndex) : super
				.getSelectItem();
	}

	@Override
	public boolean isPaintGold() {
		return false;
	}

	@Override
	public boolean isPaintProps() {
		return false;
	}

	@Override
	public boolean onTouchPressed_(int x, int y) {
		// Depot cells are tested before the button and the base areas, so a depot hit never
		// reaches the base hit tests.
		for (int i = 0; i < depotRect.length; i++) {
			if (depotRect[i].contains(x, y)) {
				setState(STATE_DEPOT);
				depotIndex = i;

				return true;
			}
		}

		if (functionButton.contains(x, y)) {
			GameItem item = getSelectItem();
			if (item != null && !item.isEmpty()) {
				switch (getState()) {
				case STATE_PACK:
					// A non-negative addItem result counts as stored, and only then is dispose
					// called on the source item; otherwise a dialog reports the full depot and the
					// pack slot is left as is.
					if (GameRecord.getDepot().addItem(item) >= 0) {
						item.dispose();
					} else {
						JDisplay.getCurrent().addPopups(
								new GameDialog("仓库已满",
										GameDialog.OPTION_OK));
					}
					break;
				case STATE_DEPOT:
					// Reverse move: same rule, with the backpack as target.
					if (GameRecord.getPack().addItem(item) >= 0) {
						item.dispose();
					} else {
						JDisplay.getCurrent().addPopups(
								new GameDialog("背包已满",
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
		g.drawImage(UIResource.get().ui_menu, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
		
		switch (getState()) {
		case STATE_PACK:
			g.drawStrokeString(DKIII.commandDepotIn(), 0xFF000000, 0xFFFFFFFF, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			break;
		case STATE_DEPOT:
			g.drawStrokeString(DKIII.commandDepotOut(), 0xFF000000, 0xFFFFFFFF, functionButton.left + functionButton.width() / 2, functionButton.top + functionButton.height() / 2, 3);
			break;
		}
	}

	@Override
	public void paintContent(JGraphics g, int w, int h) {

		// The base content is drawn first, then the depot background and items on top of the upper
		// grid area.
		super.paintContent(g, w, h);

		UIResource.paintUIImage(g, shopBack, 10, 10, 0);

		/* 绘制仓库中的道具 */
		for (int i = 0; i < depotRect.length; i++) {
			depot.getItem(i).paint(g,
					depotRect[i].left + 24,
					depotRect[i].top + 24,
					3);
		}
	}

	@Override
	public void paintCursor(JGraphics g) {
		// For STATE_DEPOT the base switch matches nothing, so only the depot cursor below is
		// drawn.
		super.paintCursor(g);

		// 根据状态绘制所选区域
		switch (getState()) {
		// 状态：仓库
		case STATE_DEPOT:
			// A 52-px cursor starting 2 px outside the 48-px cell frames it.
			UIResource.paintCursor(g, depotRect[depotIndex].left - 2,
					depotRect[depotIndex].top - 2, 52,
					52);
			break;
		}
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
