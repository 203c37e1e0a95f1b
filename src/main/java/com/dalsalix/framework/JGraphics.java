package com.dalsalix.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Canvas wrapper with anchor and transform support
 */
public class JGraphics {
	/**
	 *  None
	 */
	public static final int NONE = 0;
	/**
	 *  Vertical Center
	 */
	public static final int VCENTER = 2;
	/**
	 *  Horizontal Center
	 */
	public static final int HCENTER = 1;
	/**
	 *  Left
	 */
	public static final int LEFT = 4;
	/**
	 *  Right
	 */
	public static final int RIGHT = 8;
	/**
	 *  Top
	 */
	public static final int TOP = 16;
	/**
	 *  Bottom
	 */
	public static final int BOTTOM = 32;

	/* transform */
	/**
	 *  Rotate 90 Degree
	 */
	public static final int ROT90 = 5;
	/**
	 *  Rotate 180 Degree
	 */
	public static final int ROT180 = 3;
	/**
	 *  Rotate 270 Degree
	 */
	public static final int ROT270 = 6;
	/**
	 *  Horizontal Mirror
	 */
	public static final int HORIZONTAL = 2;
	/**
	 *  Vertical Mirror
	 */
	public static final int VERTICAL = 1;
	/**
	 *  Mirror Then Rotate 90 Degree
	 */
	public static final int MIRROR_ROT90 = 7;
	/**
	 *  Mirror Then Rotate 180 Degree
	 */
	public static final int MIRROR_ROT180 = 1;
	/**
	 *  Mirror Then Rotate 270 Degree
	 */
	public static final int MIRROR_ROT270 = 4;
	/**
	 *  Mirror
	 */
	public static final int MIRROR = 2;

	/* Axis */
	public static final int AXES = 4;
	
	/**
	 * Text size in pixels, as passed to Paint.setTextSize.
	 */
	public static final int FONT_SIZE = 16;

	private Canvas canvas;

	/**
	 * This paint is shared by every instance, so settings changed through getImagePaint apply to
	 * all image draws.
	 */
	private static final Paint imagePaint = new Paint();
	
	private Paint clearPaint = new Paint();

	/**
	 * These scratch rectangles are overwritten by each region draw, so their contents hold only
	 * within a single call.
	 */
	private Rect tempSrc = new Rect();
	
	private Rect tempDest = new Rect();

	/**
	 * Returns the shared paint used for images
	 */
	public static final Paint getImagePaint() {
		return imagePaint;
	}

	/**
	 * Creates a new white text paint with the default font size
	 */
	public static final Paint createTextPaint() {
		Paint paint = new Paint();
		paint.setTextSize(FONT_SIZE);
		paint.setColor(0xFFFFFFFF);
		return paint;
}

	/**
	 * @param c
	 */
	public JGraphics(Canvas c) {
		canvas = c;
		// Opaque black, used only by clearWindow.
		clearPaint.setColor(0xFF000000);
	}

	/**
	 * Fills the window rectangle with black
	 */
	public void clearWindow() {
		canvas.drawRect(JDisplay.getWindowRect(), clearPaint);
	}

	/**
	 * Draws an arc inside the given bounds
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param startAngle
	 * @param arcAngle
	 * @param paint
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle, Paint paint) {
		// useCenter is false, so the shape is not closed to the oval's center.
		canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, false, paint);
	}

	/**
	 * Draws a single character using the given paint
	 * @param c
	 * @param offset
	 * @param x
	 * @param y
	 * @param anchor
	 * @param paint
	 */
	public void drawChar(char[] c, int offset, int x, int y, int anchor, Paint paint) {
		int dx = 0, dy = 0;
		dy -= paint.getFontMetrics().ascent;
		// Only the one char at offset is measured and drawn.
		int width = (int) (paint.measureText(c, offset, 1));
		if ((anchor & HCENTER) != 0)
			dx -= width >> 1;
		else if ((anchor & RIGHT) != 0)
			dx -= width;
		// Unlike the other text methods, BOTTOM is tested before VCENTER here, so it wins when
		// both bits are set.
		if ((anchor & BOTTOM) != 0)
			dy -= paint.getTextSize();
		else if ((anchor & VCENTER) != 0)
			dy -= (int) paint.getTextSize() >> 1;
		canvas.drawText(c, offset, 1, x + dx, y + dy, paint);
	}

	/**
	 * Draws an image at an anchored position
	 * @param image
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public void drawImage(Bitmap image, int x, int y, int anchor) {
		if (image == null) return;
		int w = 0, h = 0;
		w = image.getWidth();
		h = image.getHeight();
		// For anchor bits, HCENTER wins over RIGHT and VCENTER wins over BOTTOM. With none of them
		// set, x, y is the top-left corner, because LEFT and TOP add no offset.
		if ((anchor & HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & RIGHT) != 0)
			x -= w;
		if ((anchor & VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h;
		canvas.drawBitmap(image, x, y, imagePaint);
	}

	/**
	 * Draws an image scaled around the canvas origin
	 * @param image
	 * @param x
	 * @param y
	 * @param anchor
	 * @param scale
	 */
	public void drawImage(Bitmap image, int x, int y, int anchor, float scale) {
		if (image == null) return;
		int w = 0, h = 0;
		w = image.getWidth();
		h = image.getHeight();
		if ((anchor & HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & RIGHT) != 0)
			x -= w;
		if ((anchor & VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h;
		canvas.save();
		// The scale is about the canvas origin, so x and y, already anchored in unscaled pixels,
		// are scaled too. At scale 2, x=100 lands at 200.
		canvas.scale(scale, scale);
		canvas.drawBitmap(image, x, y, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws an image with a transform
	 * @param image
	 * @param transform
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public void drawImage(Bitmap image, int transform, int x, int y, int anchor) {
		if (image == null) return;
		int w = 0, h = 0;
		h = image.getHeight();
		w = image.getWidth();
		// The flip or rotation pivots on x, y before anchoring, and the restore below drops it so
		// later draws are unaffected.
		canvas.save();
		int sign = 1;
		// MIRROR_ROT180 shares value 1 with VERTICAL and MIRROR shares 2 with HORIZONTAL, so they
		// take those cases. A value with no case draws untransformed.
		switch (transform) {
		case JGraphics.NONE:
			break;
		// Rotations leave w and h unchanged, so the anchoring below uses the unrotated width and
		// height.
		case JGraphics.ROT90:
			canvas.translate(h, 0);
			canvas.rotate(90, x, y);
			break;
		case JGraphics.ROT180:
			sign = -1;
			canvas.scale(sign, sign, x, y);
			canvas.translate(-w, -h);
			w = -w;
			h = -h;
			break;
		case JGraphics.ROT270:
			canvas.translate(0, w);
			canvas.rotate(270, x, y);
			break;
		case JGraphics.HORIZONTAL:
			sign = -1;
			canvas.scale(sign, 1, x, y);
			canvas.translate(-w, 0);
			// Negating w after the flip makes the anchor step below move x the other way in local
			// space, so the mirrored image still lands on the anchor. For example, w=40, x=100 and
			// HCENTER give local x 120, which after the shift and the mirror about 100 covers
			// 80..120.
			w = -w;
			break;
		case JGraphics.VERTICAL:
			sign = -1;
			canvas.scale(1, sign, x, y);
			canvas.translate(0, -h);
			h = -h;
			break;
		case JGraphics.MIRROR_ROT90:
			sign = -1;
			canvas.translate(h, w);
			canvas.rotate(90, x, y);
			canvas.scale(sign, 1, x, y);
			w = -w;
			break;
		case JGraphics.MIRROR_ROT270:
			sign = -1;
			canvas.rotate(270, x, y);
			canvas.scale(sign, 1, x, y);
			w = -w;
			break;

		default:
			break;
		}
		if ((anchor & HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & RIGHT) != 0)
			x -= w;
		if ((anchor & VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h;
		canvas.drawBitmap(image, x, y, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws an image stretched to the given size
	 * @param image
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param anchor
	 */
	public void drawImage(Bitmap image, int x, int y, int w, int h, int anchor) {
		// Anchoring uses the requested w and h rather than the bitmap size, because the whole
		// bitmap is stretched into that box.
		if (image == null) return;
		if ((anchor & HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & RIGHT) != 0)
			x -= w;
		if ((anchor & VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h;
		canvas.save();
		tempSrc.left = 0;
		tempSrc.top = 0;
		tempSrc.right = image.getWidth();
		tempSrc.bottom = image.getHeight();
		tempDest.left = x;
		tempDest.top = y;
		tempDest.right = x + w;
		tempDest.bottom = y + h;
		canvas.drawBitmap(image, tempSrc, tempDest, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws a region of an image with a transform and a scaled destination
	 * @param image
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param transform
	 * @param xDest
	 * @param yDest
	 * @param scaleX
	 * @param scaleY
	 */
	public void drawImage(Bitmap image, int x, int y, int w, int h, int transform, int xDest, int yDest, float scaleX, float scaleY) {
		if (image == null) return;
		tempSrc.left = x;
		tempSrc.top = y;
		tempSrc.right = x + w;
		tempSrc.bottom = y + h;
		// The destination is scaled about the origin and truncated to int, so xDest=10, w=20 and
		// scaleX=1.5 give 15..45. The transforms below pivot on the unscaled xDest, yDest.
		tempDest.left = (int) (xDest * scaleX);
		tempDest.top = (int) (yDest * scaleY);
		tempDest.right = (int) ((xDest + w) * scaleX);
		tempDest.bottom = (int) ((yDest + h) * scaleY);
		canvas.save();
		switch (transform) {
		case JGraphics.NONE:
			break;
		case JGraphics.ROT90:
			canvas.translate(h, 0);
			canvas.rotate(90, xDest, yDest);
			break;
		case JGraphics.ROT180:
			canvas.scale(-1, -1, xDest, yDest);
			canvas.translate(-w, -h);
			break;
		case JGraphics.ROT270:
			canvas.translate(0, w);
			canvas.rotate(270, xDest, yDest);
			break;
		case JGraphics.HORIZONTAL:
			canvas.scale(-1, 1, xDest, yDest);
			canvas.translate(-w, 0);
			break;
		case JGraphics.VERTICAL:
			canvas.scale(1, -1, xDest, yDest);
			canvas.translate(0, -h);
			break;
		case JGraphics.MIRROR_ROT90:
			canvas.translate(h, w);
			canvas.rotate(90, xDest, yDest);
			canvas.scale(-1, 1, xDest, yDest);
			break;
		case JGraphics.MIRROR_ROT270:
			canvas.rotate(270, xDest, yDest);
			canvas.scale(-1, 1, xDest, yDest);
			break;
		default:
			break;
		}
		canvas.drawBitmap(image, tempSrc, tempDest, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws a region of an image with a transform at an anchored position
	 * @param image
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param transform
	 * @param xDest
	 * @param yDest
	 * @param anchor
	 */
	public void drawImage(Bitmap image, int x, int y, int w, int h, int transform, int xDest, int yDest, int anchor) {
		if (image == null) return;
		canvas.save();
		// size used for anchoring, negated along mirrored axes
		int anchorW = w;
		int anchorH = h;
		switch (transform) {
		case JGraphics.NONE:
			break;
		case JGraphics.ROT90:
			canvas.translate(h, 0);
			canvas.rotate(90, xDest, yDest);
			break;
		case JGraphics.ROT180:
			canvas.scale(-1, -1, xDest, yDest);
			canvas.translate(-w, -h);
			anchorW = -w;
			anchorH = -h;
			break;
		case JGraphics.ROT270:
			canvas.translate(0, w);
			canvas.rotate(270, xDest, yDest);
			break;
		case JGraphics.HORIZONTAL:
			canvas.scale(-1, 1, xDest, yDest);
			canvas.translate(-w, 0);
			anchorW = -w;
			break;
		case JGraphics.VERTICAL:
			canvas.scale(1, -1, xDest, yDest);
			canvas.translate(0, -h);
			anchorH = -h;
			break;
		case JGraphics.MIRROR_ROT90:
			canvas.translate(h, w);
			canvas.rotate(90, xDest, yDest);
			canvas.scale(-1, 1, xDest, yDest);
			anchorW = -w;
			break;
		case JGraphics.MIRROR_ROT270:
			canvas.rotate(270, xDest, yDest);
			canvas.scale(-1, 1, xDest, yDest);
			anchorW = -w;
			break;
		default:
			break;
		}
		if ((anchor & HCENTER) != 0)
			xDest -= anchorW / 2;
		else if ((anchor & RIGHT) != 0)
			xDest -= anchorW;
		if ((anchor & VCENTER) != 0)
			yDest -= anchorH / 2;
		else if ((anchor & BOTTOM) != 0)
			yDest -= anchorH;
		tempSrc.left = x;
		tempSrc.top = y;
		tempSrc.right = x + w;
		tempSrc.bottom = y + h;
		tempDest.left = xDest;
		tempDest.top = yDest;
		// The destination uses the positive w and h. anchorW and anchorH only shift the origin, so
		// the rectangle never inverts.
		tempDest.right = xDest + w;
		tempDest.bottom = yDest + h;
		canvas.drawBitmap(image, tempSrc, tempDest, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws an image at an anchored position using the given paint
	 * @param image
	 * @param x
	 * @param y
	 * @param anchor
	 * @param p
	 */
	public void drawImage(Bitmap image, int x, int y, int anchor, Paint p) {
		if (image == null) return;
		if ((anchor & HCENTER) != 0)
			x -= image.getWidth() / 2;
		else if ((anchor & RIGHT) != 0)
			x -= image.getWidth();
		if ((anchor & VCENTER) != 0)
			y -= image.getHeight() / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= image.getHeight();
		canvas.drawBitmap(image, x, y, p);
		
	}

	/**
	 * Draws a region of an image into a destination rectangle
	 * @param image
	 * @param src
	 * @param dst
	 */
	public void drawImage(Bitmap image, Rect src, Rect dst) {
		if (image == null) return;
		canvas.drawBitmap(image, src, dst, imagePaint);
	}

	/**
	 * Draws a region of an image into a destination rectangle
	 * @param image
	 * @param src
	 * @param dst
	 */
	public void drawImage(Bitmap image, Rect src, RectF dst) {
		if (image == null) return;
		canvas.drawBitmap(image, src, dst, imagePaint);
	}

	/**
	 * Draws a line
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param paint
	 */
	public void drawLine(int x1, int y1, int x2, int y2, Paint paint) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Draws a rectangle
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param paint
	 */
	public void drawRect(int x, int y, int width, int height, Paint paint) {
		drawRect(new Rect(x, y, x + width, y + height), paint);
	}

	/**
	 * Draws a rectangle
	 * @param rect
	 * @param paint
	 */
	public void drawRect(Rect rect, Paint paint) {
		canvas.drawRect(rect, paint);
	}

	/**
	 * Draws outlined text using a default text paint
	 * @param str
	 * @param outlineColor
	 * @param textColor
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public void drawStrokeString(String str, int outlineColor, int textColor, int x, int y, int anchor)
	{
		// A fresh paint is made on each call, so the color changes made while outlining do not
		// reach any other paint.
		drawStrokeString(str, outlineColor, textColor, x, y, anchor, createTextPaint());
	}

	/**
	 * Draws outlined text using the given paint
	 * @param str
	 * @param outlineColor
	 * @param textColor
	 * @param x
	 * @param y
	 * @param anchor
	 * @param textPaint
	 */
	public void drawStrokeString(String str, int outlineColor, int textColor, int x, int y, int anchor, Paint textPaint) {
		int dx = 0, dy = 0;
		// Ascent is negative, so subtracting it moves the baseline down and y becomes the top of
		// the text.
		dy -= textPaint.getFontMetrics().ascent;
		int width = (int) (textPaint.measureText(str));
		if ((anchor & HCENTER) != 0)
			dx -= width >> 1;
		else if ((anchor & RIGHT) != 0)
			dx -= width;
		// The cast binds before the shift, which halves the integer text size, so 16 gives 8.
		if ((anchor & VCENTER) != 0)
			dy -= (int) textPaint.getTextSize() >> 1;
		else if ((anchor & BOTTOM) != 0)
			dy -= textPaint.getTextSize();
		// The outline is four copies offset by 1 pixel along the axes, drawn before the fill. The
		// caller's paint is left holding textColor on return.
		textPaint.setColor(outlineColor);
		canvas.drawText(str, x + dx - 1, y + dy, textPaint);
		canvas.drawText(str, x + dx + 1, y + dy, textPaint);
		canvas.drawText(str, x + dx, y + dy - 1, textPaint);
		canvas.drawText(str, x + dx, y + dy + 1, textPaint);
		textPaint.setColor(textColor);
		canvas.drawText(str, x + dx, y + dy, textPaint);
	}

	/**
	 * Draws text with an outline of the given thickness
	 * @param str
	 * @param outlineColor
	 * @param textColor
	 * @param x
	 * @param y
	 * @param anchor
	 * @param textPaint
	 * @param strokeWidth
	 */
	public void drawStrokeString(String str, int outlineColor, int textColor, int x, int y, int anchor, Paint textPaint, int strokeWidth) {
		int dx = 0, dy = 0;
		dy -= textPaint.getFontMetrics().ascent;
		int width = (int) (textPaint.measureText(str));
		if ((anchor & HCENTER) != 0)
			dx -= width >> 1;
		else if ((anchor & RIGHT) != 0)
			dx -= width;
		if ((anchor & VCENTER) != 0)
			dy -= (int) textPaint.getTextSize() >> 1;
		else if ((anchor & BOTTOM) != 0)
			dy -= textPaint.getTextSize();
		textPaint.setColor(outlineColor);
		// Ring i sits 1+i pixels out, so strokeWidth 3 reaches 3 pixels. Zero or negative draws no
		// outline, only the fill.
		for (int i = 0; i < strokeWidth; i++) {
			canvas.drawText(str, x + dx - 1 - i, y + dy, textPaint);
			canvas.drawText(str, x + dx + 1 + i, y + dy, textPaint);
			canvas.drawText(str, x + dx, y + dy - 1 - i, textPaint);
			canvas.drawText(str, x + dx, y + dy + 1 + i, textPaint);
		}
		textPaint.setColor(textColor);
		canvas.drawText(str, x + dx, y + dy, textPaint);
	}

	/**
	 * Draws text using the given paint
	 * @param str
	 * @param x
	 * @param y
	 * @param anchor
	 * @param paint
	 */
	public void drawString(String str, int x, int y, int anchor, Paint paint) {
		int dx = 0, dy = 0;
		dy -= paint.getFontMetrics().ascent;
		int width = (int) (paint.measureText(str));
		if ((anchor & HCENTER) != 0)
			dx -= width >> 1;
		else if ((anchor & RIGHT) != 0)
			dx -= width;
		if ((anchor & VCENTER) != 0)
			dy -= (int) paint.getTextSize() >> 1;
		else if ((anchor & BOTTOM) != 0)
			dy -= paint.getTextSize();
		canvas.drawText(str, x + dx, y + dy, paint);
		
	}

	/**
	 * Returns the wrapped canvas
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Returns the current clip bounds
	 */
	public Rect getClipBounds() {
		return canvas.getClipBounds();
	}

	/**
	 * Restores the canvas state
	 */
	public void restore() {
		canvas.restore();
	}

	/**
	 * Saves the canvas state
	 */
	public void save() {
		canvas.save();
	}

	/**
	 * Intersects the clip with the given rectangle
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setClip(int x, int y, int width, int height) {
		// The clip can only shrink. Wrap it in save() and restore() to widen it again.
		canvas.clipRect(x, y, x + width, y + height);
	}

	/**
	 * Intersects the clip with the given rectangle
	 * @param r
	 */
	public void setClip(Rect r) {
		canvas.clipRect(r);
	}

	/**
	 * Translates the canvas
	 * @param dx
	 * @param dy
	 */
	public void translate(int dx, int dy) {
		canvas.translate(dx, dy);
	}

}
