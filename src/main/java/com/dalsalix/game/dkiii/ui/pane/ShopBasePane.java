/*
 * Draws a full-screen shop screen with a scrolling backpack grid, a row of eight consumables, an
 * optional shop grid, an item detail panel and a scroll bar, and turns touches into a selected
 * slot. Touch points are shifted by BORDER_WIDTH and BORDER_HEIGHT into the same space that
 * paintComponent translates to. onTouchPressed_ then sets state plus one index, and getSelectItem
 * and paintCursor read them back. createShopPack, isPaintGold, isPaintProps, paintButton,
 * paintPrice, paintShopBack and paintTitle are hooks that subclasses override. scrollY, set by
 * dragging, shifts both pack hit-testing and pack drawing.
 */
package com.dalsalix.game.dkiii.ui.pane;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemPack;
import com.dalsalix.game.dkiii.util.PropsItem;

/**
 * <p> Title:商店基础面板基类 </p>
 */
public class ShopBasePane extends JComponent {

	/** 状态：背包 */
	public static final int STATE_PACK = 0;

	/** 状态：商店 */
	public static final int STATE_SHOP = 1;

	/** 状态：消耗品 */
	public static final int STATE_PROPS = 2;

	/** 主面板X坐标 */
	public static final int BORDER_WIDTH = 16;
	/** 主面板Y坐标 */
	public static final int BORDER_HEIGHT = 48;

	/** 商品面板左上角X坐标 */
	public static final int SHOP_X = 10;
	/** 商品面板左上角Y坐标 */
	public static final int SHOP_Y = 10;
	/** 商品面板显示行数 */
	public static final int SHOP_ROW = 3;
	/** 商品面板显示列数 */
	public static final int SHOP_COLUMN = 8;
	public static final int SHOP_SIZE = 24;

	/** 背包面板左上角X坐标 */
	public static final int PACK_X = 10;
	/** 背包面板左上角Y坐标 */
	public static final int PACK_Y = 220;

	/** 信息面板左上角X坐标 */
	public static final int INFO_X = 468;
	/** 信息面板左上角Y坐标 */
	public static final int INFO_Y = 10;
	/** 信息面板宽度 */
	public static final int INFO_WIDTH = 278;
	/** 信息面板高度 */
	public static final int INFO_HEIGHT = 388;

	/**
	 * Top-left of the scroll track in content space; the thumb is drawn at SCROLL_Y plus scrollY.
	 */
	public static final int SCROLL_X = 424;

	public static final int SCROLL_Y = 284;

	/**
	 * Upper bound for scrollY; dragging clamps to 0..77, and the same 77 is the range passed to
	 * JMath.percent when scrollY becomes a pixel offset for the pack grid.
	 */
	private static final int SCROLL_VH = 77;

	private boolean scrollPressed = false;

	private int scrollPressX = 0;
	private int scrollPressY = 0;
	/**
	 * Thumb offset in pixels below SCROLL_Y, kept within 0..SCROLL_VH by onTouchDragged.
	 */
	private int scrollY;

	private ItemPack pack = GameRecord.getPack();

	/**
	 * Filled by the overridable hook during field setup, so an override runs before the subclass's
	 * own fields are assigned; null means no shop grid, no shopRect and no STATE_SHOP hits.
	 */
	private ItemPack shop = createShopPack();

	/** 金币图标 */
	private Bitmap goldIcon = JDisplay.createImage("ui/UI_jiemian-02.png");

	private Bitmap infoBack = JDisplay.createImage("ui/equip_info_back.png");

	private Bitmap packBack = JDisplay.createImage("ui/equip_pack_back.png");

	private Bitmap scrollBack = JDisplay.createImage("ui/equip_scroll_back.png");

	private Bitmap scrollFore = JDisplay.createImage("ui/equip_scroll_fore.png");

	/** 状态 */
	private int state;
	/** 最近的背包索引 */
	private int packIndex;

	/** 最近的商品索引 */
	private int shopIndex;
	/** 最后的道具索引 */
	private int propsIndex;

	/** 背包区域 */
	private Rect[] packRect = new Rect[pack.getCount()];

	/** 道具数组 */
	private GameItem[] props;

	/** 道具区域 */
	private Rect[] propsRect;
	/** 商品区域 */
	private Rect[] shopRect;

	/** 构造函数 */
	public ShopBasePane() {
		// 调用父类构造器
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());

		// 初始化背包区域
		for (int i = 0; i < pack.getCount(); i++) {

			// Cell centres are 48 px apart from (42, 316); with 8 columns, i = 9 lands in column
			// 1, row 1, centre (90, 364), rect (66, 340)-(114, 388).
			int x = (i % pack.getColumn()) * 48 + 42;
			int y = (i / pack.getColumn()) * 48 + 316;

			packRect[i] = new Rect(x - 24, y - 24, x + 24, y + 24);
		}

		props = new PropsItem[8];
		propsRect = new Rect[8];

		// One row of eight 48-px cells centred at y 252; e.g. i = 3 gives centre (186, 252), rect
		// (162, 228)-(210, 276).
		for (int i = 0; i < 8; i++) {
			props[i] = new PropsItem(i);

			int x = 42 + i * 48;
			int y = 252;

			propsRect[i] = new Rect(x - 24, y - 24, x + 24, y + 24);
		}

		// shopRect stays null without a shop, so every later use of it sits behind the same shop
		// != null test.
		if (shop != null) {
			// 初始化商品区域
			shopRect = new Rect[SHOP_COLUMN * SHOP_ROW];
			for (int i = 0; i < shopRect.length; i++) {

				// These rects are stored by top-left corner, so drawing and cursor code add 24 to
				// reach the cell centre.
				int x = (i % shop.getColumn()) * 48 + 18;
				int y = (i / shop.getColumn()) * 48 + 18;

				// 创建一个矩形区域
				// 其中心点为道具的中心点
				// 且大小为一个格子的大小
				shopRect[i] = new Rect(x, y,
						x + 48, y + 48);
			}
		}

	}

	public ItemPack createShopPack() {
		return null;
	}

	public ItemPack getPack() {
		return pack;
	}

	/** 获取背包面板索引 */
	public int getPackIndex() {
		return packIndex;
	}

	public int getPropsIndex() {
		return propsIndex;
	}

	public Rect getPropsRect(int index) {
		return propsRect[index];
	}

	/** 获取选择的道具 */
	public GameItem getSelectItem() {
		GameItem item = null;
		// The item comes from whichever container the current state points at; states with no
		// matching case return null.
		switch (state) {
			case STATE_PACK:
				item = pack.getItem(packIndex);
				break;
			case STATE_SHOP:
				if (shop != null) {
					item = shop.getItem(shopIndex);
					break;
				}
				// 无商店时按道具处理
			case STATE_PROPS:
				if (isPaintProps()) {
					item = props[propsIndex];
				}
				break;
		}
		return item;
	}

	/**
	 * 获取商品面板索引
	 */
	public int getShopIndex() {
		return shopIndex;
	}

	/**
	 * 获取状态
	 */
	public int getState() {
		return state;
	}

	public boolean isPaintGold() {
		return true;
	}

	public boolean isPaintProps() {
		return true;
	}

	/**
	 * 触摸拖动
	 */
	@Override
	public boolean onTouchDragged(PointF[] pos) {
		for (int i = 0; i < pos.length; i++) {
			float x = pos[i].x;
			float y = pos[i].y;

			if (scrollPressed) {
				x -= BORDER_WIDTH;
				y -= BORDER_HEIGHT;

				// Offsets are measured from the previous event, because the press point is updated
				// below, so moves add up: previous y 300 and new y 310 move the thumb 10 px down.
				int offy = (int) y - scrollPressY;

				scrollY += offy;
				if (scrollY < 0) {
					scrollY = 0;
				}
				if (scrollY > SCROLL_VH) {
					scrollY = SCROLL_VH;
				}

				scrollPressX = (int) x;
				scrollPressY = (int) y;
			}
		}

		return true;
	}

	/**
	 * 触摸按下
	 */
	@Override
	public boolean onTouchPressed(PointF[] pos) {
		for (int i = 0; i < pos.length; i++) {
			float x = pos[i].x;
			float y = pos[i].y;

			// Close button: a circle of radius 32 centred 32 px in from the top-right corner; the
			// touch still goes on to onTouchPressed_ afterwards.
			float dx = x - (JDisplay.getWidth() - 32);
			float dy = y - 32;
			if (Math.sqrt(dx * dx + dy * dy) <= 32) {
				dispose();
			}

			// Converts screen coordinates into the translated content space that all hit
			// rectangles use.
			onTouchPressed_((int) (x - BORDER_WIDTH), (int) (y - BORDER_HEIGHT));
		}

		return true;
	}

	/**
	 * Hit order is consumables, pack, shop, then scroll thumb; the first hit sets state and index
	 * and returns.
	 */
	public boolean onTouchPressed_(int x, int y) {
		/* 点击道具区域 */
		if (isPaintProps()) {
			for (int i = 0; i < propsRect.length; i++) {
				if (propsRect[i].contains(x, y)) {
					state = STATE_PROPS;
					propsIndex = i;
					return true;
				}
			}
		}

		/* 点击背包区域 */
		if (new Rect(18, 292, 414, 388).contains(x, y)) {
			for (int i = 0; i < packRect.length; i++) {
				// 根据比率计算选择的格子
				int packY = y + JMath.percent(scrollY, SCROLL_VH, 96);
				if (packRect[i].contains(x, packY)) {
					state = STATE_PACK;
					packIndex = i;
					return true;
				}
			}
		}

		/* 点击商品区域 */
		if (shop != null) {
			for (int i = 0; i < shopRect.length; i++) {
				if (shopRect[i].contains(x, y)) {
					state = STATE_SHOP;
					shopIndex = i;
					return true;
				}
			}
		}

		// 点击滚动块
		int scrollTop = SCROLL_Y + scrollY;
		// The thumb is 32×36 at its current scrolled position; pressing it records the start point
		// and enables dragging.
		if (new Rect(SCROLL_X, scrollTop, SCROLL_X + 32, scrollTop + 36).contains(x, y)) {
			scrollPressX = x;
			scrollPressY = y;
			scrollPressed = true;
		}

		return true;
	}

	@Override
	public boolean onTouchReleased(PointF[] pos) {
		// Releasing any touch ends a thumb drag.
		scrollPressed = false;
		return true;
	}

	public void paintButton(JGraphics g) {
	}

	/**
	 * 绘制组件
	 */
	@Override
	public void paintComponent(JGraphics g) {
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0f);

		paintTitle(g);

		// The translate and clip apply only to content drawing; restore returns to screen space so
		// the close icon lands at the same centre that onTouchPressed tests.
		g.save();
		g.translate(BORDER_WIDTH, BORDER_HEIGHT);
		g.setClip(0, 0, JDisplay.getWidth() - BORDER_WIDTH * 2, 420);

		paintContent(g, JDisplay.getWidth() - BORDER_WIDTH * 2, 420);

		g.restore();

		g.drawImage(UIResource.get().menuBK, JDisplay.getWidth() - 32, 32, 3);
	}

	public void paintContent(JGraphics g, int w, int h) {

		// 绘制金币区域
		if (isPaintGold()) {
			int x = 420;
			int y = 218;

			g.drawImage(goldIcon, x, y, 40);

			UIResource.paintNumber(g, 1, String
					.valueOf(GameRecord.getGold()), x - 56, y,
					40);
		}

		paintPrice(g, PACK_X + 2, PACK_Y - 2);

		// 绘制装备面板背景
		UIResource.paintUIImage(g, packBack, PACK_X, PACK_Y, 20);

		// 绘制信息面板边框
		UIResource.paintUIImage(g, infoBack, INFO_X, INFO_Y, 20);

		g.drawImage(scrollBack, SCROLL_X, SCROLL_Y, 20);

		g.drawImage(scrollFore, SCROLL_X + 4, SCROLL_Y + 4 + scrollY,
				20);

		// 绘制道具
		if (isPaintProps()) {
			for (int i = 0; i < propsRect.length; i++) {
				props[i].paint(g, propsRect[i].left + 24,
						propsRect[i].top + 24,
						3);
			}
		}

		// 设置绘图裁剪区
		int off = JMath.percent(scrollY, SCROLL_VH, 96);
		// The 96-px window holds two 48-px rows (cell tops 292 and 340), so rows past the second
		// appear only by scrolling.
		g.save();
		g.setClip(18, 292, 396, 96);

		for (int i = 0; i < pack.getCount(); i++) {
				pack.getItem(i).paint(g, packRect[i].left + 24, packRect[i].top + 24 - off, 3);
		}

		g.restore();

		if (shop != null) {
			paintShopBack(g, SHOP_X, SHOP_Y);

			// 循环绘制商品区域的道具
			for (int i = 0; i < shopRect.length; i++) {
				shop.getItem(i).paint(g, shopRect[i].left + 24, shopRect[i].top + 24, 3);
			}
		}

		// 绘制所选道具
		GameItem item = getSelectItem();
		// Detail and function button appear only for a non-empty selection, so paintButton
		// overrides never see an empty item.
		if (item != null && !item.isEmpty()) {
			item.getDetail().paintDetail(g, INFO_X, INFO_Y, INFO_WIDTH, INFO_HEIGHT);

			paintButton(g);
		}

		// The cursor is drawn last so it sits above every panel.
		paintCursor(g);
	}

	public void paintCursor(JGraphics g) {

		int off = JMath.percent(scrollY, SCROLL_VH, 96);
		// 根据状态绘制所选区域
		switch (state) {
			// 状态：背包
			case STATE_PACK:
				g.save();

				// Same window as the pack drawing, so a cursor on a scrolled-away cell is clipped
				// out.
				g.setClip(18, 292, 396, 96);

				UIResource.paintCursor(g,
						packRect[packIndex].left,
						packRect[packIndex].top - off,
						48,
						48);

				g.restore();
				break;

			// 状态：Shop
			case STATE_SHOP:
				if (shop != null) {
					UIResource.paintCursor(g,
							shopRect[shopIndex].left - 2,
							shopRect[shopIndex].top - 2,
							54 - 2,
							54 - 2);
				}
				break;

			// 状态：道具
			case STATE_PROPS:
				if (isPaintProps()) {
					UIResource.paintCursor(g,
							propsRect[propsIndex].left - 2,
							propsRect[propsIndex].top - 2,
							54 - 2,
							54 - 2);
				}
				break;
		}
	}

	public void paintPrice(JGraphics g, int x, int y) {
	}

	public void paintShopBack(JGraphics g, int x, int y) {
	}

	public void paintTitle(JGraphics g) {
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	public void setState(int state) {
		this.state = state;
	}
}
