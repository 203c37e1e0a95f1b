/*
 * Keeps a fixed grid of item slots, column × row, stored row-major in one array so slot index =
 * row * column + col. Cells are 40×40 pixels. The pixel-to-slot lookups and paint walk the grid in
 * that same order. A selection index moves cell by cell with the next/prev methods, which stop at
 * the grid edges, and setSelection clamps it into range. The stream constructor reads column × row
 * items in index order, which is the order save writes them.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ItemPack {
	
	public static final int CELL_WIDTH  = 40;
	public static final int CELL_HEIGHT = 40;
	
	private int selection;
	private int row;
	private int column;
	/**
	 * Packs built here fill every slot with an item object, so the scans below call isEmpty and
	 * getID on each slot without null checks.
	 */
	private GameItem[] items;
	
	/**
	 * Reads exactly column × row items, so the grid size must match the one the pack was saved
	 * with.
	 */
	public ItemPack(DataInputStream dis, int column, int row) throws Exception {
		items = new EquipItem[column * row];
		for (int i = 0, len = items.length; i < len; ++i) {
			items[i] = new EquipItem(dis);
		}
		this.column = column;
		this.row = row;
	}
	
	/**
	 * Stores the given array itself; its length must be column × row for paint and selection to
	 * stay in bounds.
	 */
	public ItemPack(GameItem[] item, int column, int row) {
		this.items = item;
		this.column = column;
		this.row = row;
	}
	
	public ItemPack(int column, int row) {
		items = new EquipItem[column * row];
		for (int i = 0, len = items.length; i < len; ++i) {
			items[i] = new EquipItem();
		}
		this.column = column;
		this.row = row;
	}

	/**
	 * Copies item into the first empty slot instead of storing the reference; returns that slot
	 * index, or -1 with nothing changed when the pack is full.
	 */
	public int addItem(GameItem item) {
		int index = getFirstEmpty();
		if (index >= 0) {
			item.copyInto(items[index]);
		}
		return index;
	}
	
	public static final ItemPack createPack(DataInputStream dis, int column, int row) throws Exception {
		return new ItemPack(dis, column, row);
	}

	public static final ItemPack createPack(GameItem[] item, int column, int row) {
		return new ItemPack(item, column, row);
	}

	public static final ItemPack createPack(int column, int row) {
		return new ItemPack(column, row);
	}
	
	/**
	 * Each slot gets an item built from a random index into itemName, so the same item can appear
	 * more than once.
	 */
	public static final ItemPack createShopPack(int column, int row) {
		GameItem[] items = new GameItem[column * row];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new GameItem(JMath.random(GameData.instance.itemName.length));
		}
		return new ItemPack(items, column, row);
	}
	
	
	public int getColumn() {
		return column;
	}
	
	public int getCount() {
		return items.length;
	}
	
	public int getFirstEmpty() {
		for (int i = 0, len = items.length; i < len; ++i) {
			if (items[i].isEmpty()) {
				return i;
			}
		}
		return -1;
	}
	
	public final int getHeight() {
		return row * CELL_HEIGHT;
	}
	
	public int getIndexAtID(int id) {
		for (int i = 0, len = items.length; i < len; ++i) {
			if (items[i].getID() == id) {
				return i;
			}
		}
		return -1;
	}
	
	public GameItem getItem(int index) {
		return items[index];
	}

	public int getRow() {
		return row;
	}
	
	public int getSelectedColumn() {
		return selection % column;
	}
	
	public GameItem getSelectedItem() {
		return getItem(selection);
	}
	
	public int getSelectedRow() {
		return selection / column;
	}
	
	public int getSelection() {
		return selection;
	}
	
	/**
	 * x and y are relative to the grid's top-left; with 5 columns, (85,45) gives col 2, row 1 and
	 * so slot 7. Integer division truncates toward zero, so an x from -39 to -1 also maps to
	 * column 0.
	 */
	public int getSelectionIndex(int x, int y) {
		int col = x / CELL_WIDTH;
		int row = y / CELL_HEIGHT;
		if (col >= 0 && col < getColumn() && row >= 0 && row < getRow()) {
			return column * row + col;
		}
		return -1;
	}
	
	public GameItem getSelectionItem(int x, int y) {
		int col = x / CELL_WIDTH;
		int row = y / CELL_HEIGHT;
		if (col >= 0 && col < getColumn() && row >= 0 && row < getRow()) {
			return items[column * row + col];
		}
		return null;
	}
	
	public int getSelectionX(int x) {
		return (selection % column) * CELL_WIDTH + x;
	}
	
	public int getSelectionY(int y) {
		return (selection / column) * CELL_HEIGHT + y;
	}
	
	/**
	 * Only non-empty items with quality above 3 are matched; returns the lowest such slot or -1.
	 */
	public int getSetIndexAtID(int id) {
		for (int i = 0, len = items.length; i < len; ++i) {
			if (!items[i].isEmpty() && items[i].getQuality() > 3 && items[i].getSetID() == id) {
				return i;
			}
		}
		return -1;
	}
	
	public int getSize() {
		return column * row;
	}
	
	public int getUniqueIndexAtID(int id) {
		for (int i = 0, len = items.length; i < len; ++i) {
			if (!items[i].isEmpty() && items[i].getQuality() > 3 && items[i].getUniqueID() == id) {
				return i;
			}
		}
		return -1;
	}
	
	public final int getWidth() {
		return column * CELL_WIDTH;
	}
	
	/**
	 * Stays within the current row: at the last column it returns false rather than wrapping to
	 * the next row.
	 */
	public boolean nextColumn() {
		if (selection % column < column - 1) {
			selection++;
			return true;
		}
		return false;
	}
	
	public boolean nextRow() {
		if (selection / column < row - 1) {
			selection += column;
			return true;
		}
		return false;
	}
	
	/**
	 * Subtracts the grid origin and rejects negative offsets before dividing, so points just left
	 * of or above the grid are not truncated into column or row 0.
	 */
	public int onTouchPressed(int x, int y, int left, int top) {
		int result = -1;
		int px = x - left;
		int py = y - top;
		if (px >= 0 && py >= 0) {
			int col = px / CELL_WIDTH;
			int line = py / CELL_HEIGHT;
			if (line >= 0 && line < row && col >= 0 && col < column) {
				result = line * column + col;
			}
		}
		return result;
	}
	
	/**
	 * Paints row by row in index order, resetting the x position at each new row and passing 20 as
	 * the anchor to every item.
	 */
	public void paint(JGraphics g, int x, int y) {
		int cellX = x;
		int index = 0;
		for (int i = 0; i < row; ++i) {
			for (int l = 0; l < column; ++l) {
				items[index].paint(g, cellX, y, 20);
				index++;
				cellX += CELL_WIDTH;
			}
			y += CELL_HEIGHT;
			cellX = x;
		}
	}

	public boolean prevColumn() {
		if (selection % column > 0) {
			selection--;
			return true;
		}
		return false;
	}
	
	public boolean prevRow() {
		if (selection / column > 0) {
			selection -= column;
			return true;
		}
		return false;
	}
	
	public void save(DataOutputStream dos) throws Exception {		
		for (int i = 0, len = items.length; i < len; ++i) {
			items[i].save(dos);
		}
	}
	
	/**
	 * Copies item's data into the existing slot object; the overload below replaces the slot
	 * reference instead.
	 */
	public void setItem(int index, GameItem item) {
		items[index].copyOf(item);
	}
	
	public void setItem(GameItem item, int index) {
		items[index] = item;
	}
	
	/**
	 * Clamps to 0 through getSize() - 1; for example, with 20 slots, 25 becomes 19 and -3 becomes
	 * 0.
	 */
	public void setSelection(int selection) {
		if (selection < 0) {
			selection = 0;
		}
		this.selection = (selection > getSize() - 1) ? (getSize() - 1) : selection;
	}

}
