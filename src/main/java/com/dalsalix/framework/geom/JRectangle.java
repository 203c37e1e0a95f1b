package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

/**
 * Rectangle is used to describe the bounding, 
 * an object on a 2D plane.
 */
public class JRectangle
{
	/**
	 * Creates an empty JRectangle. All data are 0.
	 */
	public JRectangle()
	{
		this(0, 0, 0, 0);
	}

	/**
	 * Creates an JRectangle described by the specified point and
	 * size.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 */
	public JRectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns <code>true</code> if a point is within this JRectangle. A
	 * point which lies on the right or bottom boundary is considered outside.
	 * 
	 * @param x x-coordinate of the point checked. 
	 * @param y y-coordinate of the point checked. 
	 * @return True if a point is in this JRectangle. 
	 */
	public boolean contain(int x, int y)
	{
		// Right and bottom edges are exclusive: (0,0,10,10) contains (9,9) but not (10,0). A zero
		// or negative size contains nothing. this.x + width is int arithmetic and wraps near
		// Integer.MAX_VALUE.
		return (width > 0) && (height > 0) &&
			   (x >= this.x) && (y >= this.y) &&
			   (x < this.x + width) && (y < this.y + height);
	}

	/**
	 * Returns <code>true</code> if a box is within this JRectangle. 
	 * A box which across the JRectangle boundary is considered outside.
	 * 
	 * @param x x-coordinate of box. 
	 * @param y y-coordinate of box. 
	 * @param width Width of box. 
	 * @param height Height of box. 
	 * @return True if a box is in this JRectangle. 
	 */
	public boolean contain(int x, int y, int width, int height)
	{
		// Unlike the point test, right and bottom edges are inclusive here: (0,0,10,10) contains
		// (5,5,5,5) because 10 <= 10. Both rectangles need positive sizes.
		return (width > 0) && (height > 0) && (this.width > 0) && (this.height > 0) && 
			    (x >= this.x) && (y >= this.y) && 
			    ((x + width) <= (this.x + this.width)) && 
			    ((y + height) <= (this.y + this.height));
	}

	/**
	 * Returns <code>true</code> if a JPoint is within this JRectangle. 
	 * A JPoint which lies on the right or bottom boundary is considered outside.
	 * 
	 * @param point JPoint which checked. 
	 * @return True if JPoint is in this JRectangle. 
	 * @see #contain(int, int)
	 */
	public boolean contain(JPoint point)
	{
		return contain(point.x, point.y);
	}

	/**
	 * Returns <code>true</code> if a JRectangle is within this
	 *  JRectangle. A JRectangle which across the JRectangle boundary is
	 * considered outside.
	 * 
	 * @param rectangle JRectangle which checked. 
	 * @return True if a JRectangle is in this JRectangle. 
	 * @see #contain(int, int, int, int)
	 */
	public boolean contain(JRectangle rectangle)
	{
		return contain(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	/**
	 * Gets the location of JRectangle.
	 * 
	 * @return JPoint described by the location of JRectangle.
	 */
	public JPoint getLocation()
	{
		return new JPoint(x, y);
	}

	/**
	 * Gets the JDimension whose width and height equal to overall
	 * JRectangle.
	 * 
	 * @return JDimension of this JRectangle.
	 */
	public JDimension getSize()
	{
		return new JDimension(width, height);
	}

	/**
	 * Returns <code>true</code> if a box intersects this
	 * JRectangle. A box which across the JRectangle boundary
	 * is considered intersect.
	 * 
	 * @param x x-coordinate of box. 
	 * @param y y-coordinate of box. 
	 * @param width Width of box. 
	 * @param height Height of box. 
	 * @return True if a box intersects this JRectangle. 
	 */
	public boolean intersects(int x, int y, int width, int height)
	{
		// Touching edges do not intersect: (0,0,10,10) and (10,0,5,5) fail because 10 < 10 is
		// false.
		return (width > 0) && (height > 0) &&
				(this.width > 0) && (this.height > 0) &&
				((x + width) > this.x) && ((y + height) > this.y) &&
				(x < (this.x + this.width)) && (y < (this.y + this.height));
	}

	/**
	 * Returns <code>true</code> if a JRectangle intersects this JRectangle.
	 * A JRectangle which across the JRectangle boundary is considered intersect.
	 * 
	 * @param rectangle JRectangle which checked.
	 * @return True if JRectangle intersects this JRectangle. 
	 */
	public boolean intersects(JRectangle rectangle)
	{
		return intersects(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	/**
	 * Sets the location and size of this JRectangle to the specified x, y,
	 * width and height.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param width Width of box. 
	 * @param height Height of box. 
	 */
	public void set(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Converts the JRectangle to JBox.
	 * 
	 * @return JBox converted.
	 */
	public JBox toBox()
	{
		// The finish is start plus size and exclusive, matching JBox's half-open point test. So
		// (2,3,4,5) becomes (2,3)-(6,8).
		return new JBox(x, y, x + width, y + height);
	}

	/**
	 * Transforms the JRectangle in 2D plane. If the horizontal flag
	 * is defined, the left-top point will be changed to right-top
	 * point and the right-bottom will be left-bottom. For example, 
	 * if an JRectangle is x:0, y:0, width: 100, height: 100, then
	 * after horizontal transform around axis 0, the JRectangle will be
	 * x:-100, y:0, width: 100, height: 100. 
	 * 
	 * @param flags Transform flags: 2 flips horizontally, 1 flips vertically. 
	 * @param axisX X-axis for the transform axis. 
	 * @param axisY Y-axis for the transform axis.
	 */
	public void transform(int flags, int axisX, int axisY)
	{
		int x0 = x;
		int y0 = y;

		int x1 = this.x + width;
		int y1 = this.y + height;

		// horizontal flip
		if ((flags & 2) != 0)
		{
			// Mirrors about axisX, so each x becomes 2*axisX - x. Example: x 0, width 30, axisX 10
			// turn the edges 0 and 30 into 20 and -10.
			x0 -= (x0 - axisX) * 2;
			x1 -= (x1 - axisX) * 2;
		}

		// vertical flip
		if ((flags & 1) != 0)
		{
			y0 -= (y0 - axisY) * 2;
			y1 -= (y1 - axisY) * 2;
		}

		// Mirroring swaps the edges, so min and max rebuild a non-negative size; the example above
		// gives x -10, width 30. A negative width or height is also normalized when no flag is
		// set.
		x = JMath.min(x0, x1);
		y = JMath.min(y0, y1);
		width = JMath.max(x0, x1) - x;
		height = JMath.max(y0, y1) - y;
	}

	/**
	 * Translates this JRectangle location and size by the specified distance.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 */
	public void translate(int x, int y, int width, int height)
	{
		// Adds to both location and size, so one call can move and resize.
		this.x += x;
		this.y += y;
		this.width += width;
		this.height += height;
	}

	/**
	 * The x-coordinate of location.
	 */
	public int x;

	/**
	 * The y-coordinate of location.
	 */
	public int y;

	/**
	 * The width of size.
	 */
	public int width;

	/**
	 * The height of size.
	 */
	public int height;

}
