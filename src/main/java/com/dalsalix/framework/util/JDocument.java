/*
 * Turns marked-up text into rows of colored characters wrapped to viewWidth, then reveals them one
 * character per update call, one page of rows at a time. setText fills the text, color and width
 * arrays and resets the cursor (viewRow, viewColumn) and the page window startRow to endRow; a
 * page holds viewHeight divided by the text size. paint draws from startRow up to the cursor, and
 * isSuspend and isEnd report a finished page or a finished text. fireSuspend, fireNext and fireEnd
 * jump the cursor or turn the page, and showAll makes paint draw every row.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JDimension;

import java.util.Vector;

public class JDocument {

	private boolean showAll;

	private Paint textPaint;

	private int[][] color;

	private char[][] text;

	private short[] width; // 每一行的总长度

	private int defaultColor;

	private int anchor;

	/**
	 * Reveal cursor: the number of characters already shown on viewRow; rows above it on the page
	 * are drawn whole.
	 */
	private int viewColumn;

	private int viewHeight;

	public int getAnchor() {
		return anchor;
	}

	public int getFullHeight() {
		return text.length * (int) textPaint.getTextSize();
	}

	private int viewRow;

	private int viewWidth;

	private int startRow;

	private int endRow;

	public JDocument(String text, int viewWidth, int viewHeight) {
		this(text, 0xffffff, viewWidth, viewHeight, null);
	}

	public JDocument(String text, int viewWidth, int viewHeight, Paint paint) {
		this(text, 0xffffff, viewWidth, viewHeight, paint);
	}

	public JDocument(String text, int defaultColor, int viewWidth,
			int viewHeight) {
		this.defaultColor = defaultColor;
		this.textPaint = JGraphics.createTextPaint();

		setText(text, defaultColor, viewWidth, viewHeight, null);
	}

	public JDocument(String text, int defaultColor, int viewWidth,
			int viewHeight, Paint paint) {
		this.defaultColor = defaultColor;
		this.textPaint = JGraphics.createTextPaint();

		setText(text, defaultColor, viewWidth, viewHeight, paint);
	}

	public void fireEnd() {
		viewRow = text.length - 1;
		viewColumn = text[viewRow].length;

		// Rows per page; viewHeight must be at least one text height, or this is zero and the next
		// division throws. With 5 rows per page and 12 rows, viewRow 11 gives startRow 10.
		int n = viewHeight / (int) textPaint.getTextSize();

		startRow = viewRow / n * n;
		endRow = viewRow;
	}

	public void fireNext() {
		int n = viewHeight / (int) textPaint.getTextSize();

		// With 5 rows per page and 12 rows the window moves from 0-4 to 5-9 to 10-11; only endRow
		// is clamped.
		startRow += n;
		viewRow = startRow;
		viewColumn = 0;

		endRow = Math.min(text.length - 1, startRow + n - 1);
	}

	public void fireSuspend() {
		viewRow = endRow;
		viewColumn = text[viewRow].length;
	}

	public boolean isEnd() {
		if (viewRow >= text.length - 1) {
			if (viewColumn >= text[viewRow].length) {
				return true;
			}
		}

		return false;
	}

	public boolean isSuspend() {
		if (viewRow < endRow) {
			return false;
		}

		if (viewColumn < text[viewRow].length) {
			return false;
		}

		return true;
	}

	public void paint(JGraphics g, int x, int y) {
		g.save();

		if (null != text) {
			int x0 = x;
			int offset = 0;

			// anchor 的最低位表示水平居中
			boolean horizontalCenter = (anchor & JGraphics.HCENTER) != 0;

			// With showAll every row is drawn whole; otherwise rows startRow to viewRow are drawn,
			// and the last of them is cut at viewColumn.
			if (showAll) {
				for (int i = 0, length = text.length; i < length; i++) {
					if (horizontalCenter) {
						// Half the leftover width centers the row: viewWidth 200 and a row width
						// of 150 give offset 25.
						offset = viewWidth - width[i];
						offset = offset >> 1;
					}

					for (int j = 0, strlen = text[i].length; j < strlen; j++) {
						textPaint.setColor(0xff000000 | color[i][j]);
						// Characters are drawn one at a time so each can take its own color, and x
						// advances by the measured width of each.
						g.drawChar(text[i], j, x0 + offset, y, 20, textPaint);
						x0 += textPaint.measureText(text[i], j, 1);
					}

					x0 = x;
					y += textPaint.getTextSize();
				}
			} else {
				int n;
				for (int i = startRow; i <= viewRow; i++) {
					n = (i < viewRow) ? text[i].length : viewColumn;

					if (horizontalCenter) {
						offset = viewWidth - width[i];
						offset = offset >> 1;
					}

					for (int j = 0; j < n; j++) {
						textPaint.setColor(0xff000000 | color[i][j]);
						g.drawChar(text[i], j, x0 + offset, y, 20, textPaint);
						x0 += textPaint.measureText(text[i], j, 1);
					}

					x0 = x;
					y += (int) textPaint.getTextSize();
				}
			}
		}

		g.restore();
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * @param text
	 *            指定为转义后的字符串。不能包含\n，用|r代替\n;|c******代表从此位置开始到截止，以指定RRGGBB指定为此颜色。
	 */
	public void setText(String text, int defaultColor, int viewWidth,
			int viewHeight, Paint paint) {
		// A null paint keeps the current textPaint, and every width below is measured with it.
		if (null != paint) {
			textPaint = paint;
		}

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.defaultColor = defaultColor;

		Vector cache = new Vector();
		Vector element = new Vector();

		char[] raw = text.toCharArray();
		JDimension dim = new JDimension(0, (int) textPaint.getTextSize());
		int length = raw.length;
		int width = 0;
		int i = 0;

		char c;
		int color = defaultColor;
		float charWidth;

		boolean switchColor = false;
		while (i < length) {
			c = raw[i];

			switch (c) {
			case '|':
				// 结束颜色段后，同一个 '|' 再作为控制符处理
				if (switchColor) {
					// So in "|cFF0000ab|rcd" the characters ab are red; the next loop sees '|'
					// again with switchColor off and starts a new row at |r.
					switchColor = false;
					break;
				}

				// A '|' followed by neither 'c' nor 'r' is dropped and the next character is read
				// as text; a trailing '|' is dropped.
				i++;

				if (i < length) {
					c = raw[i];

					if (c == 'c') { // color
						switchColor = true;
						i++;

						// Takes up to six characters as hex, or fewer at the end of the text; on a
						// parse failure the previous color stays, but switchColor is still set.
						int max = Math.min(length, i + 6);
						StringBuffer buffer = new StringBuffer();

						for (; i < max; i++) {
							buffer.append(raw[i]);
						}

						try {
							color = Integer.parseInt(buffer.toString(), 16);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (c == 'r') { // row
						i++;
						width = 0;
						dim.height += (int) textPaint.getTextSize();

						cache.addElement(element);
						element = new Vector();
					}
				}

				break;

			default:
				charWidth = textPaint.measureText(raw, i, 1);
				// Wraps before any character that would pass viewWidth; a character wider than
				// viewWidth at the start of a row leaves an empty row before it.
				if (width + charWidth > viewWidth) {
					width = 0;
					dim.height += textPaint.getTextSize();

					cache.addElement(element);
					element = new Vector();
				}

				element.addElement(new int[] { c,
						switchColor ? color : defaultColor });

				width += charWidth;
				dim.width = Math.max(dim.width, width);
				i++;

				break;
			}
		}

		// The last row is always added, so empty text yields one empty row.
		cache.addElement(element);

		int rows = cache.size();

		this.text = new char[rows][];
		this.color = new int[rows][];
		this.width = new short[rows];

		int[] part;
		for (i = 0; i < rows; i++) {
			element = (Vector) cache.elementAt(i);

			int columns = element.size();
			this.text[i] = new char[columns];
			this.color[i] = new int[columns];

			for (int j = 0; j < columns; j++) {
				part = (int[]) element.elementAt(j);

				this.text[i][j] = (char) part[0];
				this.color[i][j] = part[1];
				// The compound assignment truncates the running total to a short after each
				// character.
				this.width[i] += textPaint.measureText(this.text[i], j, 1);
			}
		}

		cache.removeAllElements();
		element.removeAllElements();

		viewRow = viewColumn = startRow = 0;

		int n = viewHeight / (int) textPaint.getTextSize();

		endRow = Math.min(this.text.length - 1, startRow + n - 1);
	}

	public void setText(String text, Paint paint) {
		setText(text, defaultColor, viewWidth, viewHeight, paint);
	}

	public void update() {
		// Reveals one character per call. At the end of a row the cursor moves to column 0 of the
		// next row; at the end of endRow it stops, which isSuspend then reports.
		if (viewColumn < text[viewRow].length) {
			viewColumn++;
		} else if (viewRow < endRow) {
			viewRow++;
			viewColumn = 0;
		}
	}

}
