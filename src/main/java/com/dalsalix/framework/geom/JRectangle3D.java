package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

/**
 * Rectangle3D is used to describe the bounding, 
 * an object on a 3D plane.
 * 
 * @see JRectangle
 */
public class JRectangle3D extends JRectangle
{
	/**
	 * Creates an empty JRectangle3D. All data are 0.
	 */
	public JRectangle3D()
	{
		this(0, 0, 0, 0, 0, 0);
	}

	/**
	 * Creates an JRectangle3D described by the specified point and
	 * size.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param z z-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 * @param depth Depth of size
	 * @see JRectangle#JRectangle(int, int, int, int)
	 */
	public JRectangle3D(int x, int y, int z, int width, int height, int depth)
	{
		super(x, y, width, height);

		this.z = z;
		this.depth = depth;
	}

	/**
	 * Returns <code>true</code> if a three-dimensional point is
	 * within this JRectangle3D. A three-dimensional point which 
	 * lies on the far boundary is considered outside.
	 * 
	 * @param x x-coordinate of the three-dimensional point checked. 
	 * @param y y-coordinate of the three-dimensional point checked. 
	 * @param z z-coordinate of the three-dimensional point checked. 
	 * @return True if a three-dimensional point is in this JRectangle3D. 
	 * @see JRectangle#contain(int, int)
	 */
	public boolean contain3D(int x, int y, int z)
	{
		// Only depth is checked for being positive. A non-positive width or height still fails
		// because no coordinate is both at or past the start and before start plus size. The far
		// face z + depth is exclusive.
		return (depth > 0) && (x >= this.x) && (y >= this.y) &&
			   (x < this.x + width) && (y < this.y + height) &&
			   (z >= this.z) &&
			   (z < this.z + depth);
	}

	/**
	 * Returns <code>true</code> if a 3D box is within this JRectangle3D. 
	 * A box which across the JRectangle3D boundary is considered outside.
	 * 
	 * @param x x-coordinate of 3D box. 
	 * @param y y-coordinate of 3D box. 
	 * @param z z-coordinate of 3D box. 
	 * @param width Width of 3D box. 
	 * @param height Height of 3D box. 
	 * @param depth Depth of 3D box. 
	 * @return True if a 3D box is in this JRectangle3D. 
	 * @see JRectangle#contain(int, int, int, int)
	 */
	public boolean contain3D(int x, int y, int z, int width, int height, int depth)
	{
		// Near and far z faces are inclusive, as in JRectangle.contain. x and y are delegated to
		// it, which also requires positive widths and heights.
		return (depth > 0) && (this.depth > 0) && 
			   (z >= this.z) && ((z + depth) <= (this.z + this.depth)) &&
			   super.contain(x, y, width, height);
	}

	/**
	 * Returns <code>true</code> if a JPoint3D is within this JRectangle3D. 
	 * A JPoint3D which lies on the far boundary is considered outside.
	 * 
	 * @param point JPoint3D which checked. 
	 * @return True if JPoint3D is in this JRectangle3D. 
	 * @see #contain3D(int, int, int)
	 */
	public boolean contain3D(JPoint3D point)
	{
		return contain3D(point.x, point.y, point.z);
	}

	/**
	 * Returns <code>true</code> if a JRectangle3D is within this
	 * JRectangle3D. A JRectangle3D which across the JRectangle3D 
	 * boundary is considered outside.
	 * 
	 * @param rectangle JRectangle3D which checked. 
	 * @return True if a JRectangle3D is in this JRectangle3D. 
	 * @see #contain3D(int, int, int, int, int, int)
	 */
	public boolean contain3D(JRectangle3D rectangle)
	{
		return contain3D(rectangle.x, rectangle.y, rectangle.z, 
						 rectangle.width, rectangle.height, rectangle.depth);
	}

	/**
	 * Gets the location of JRectangle3D.
	 * 
	 * @return JPoint3D described by the location of JRectangle3D.
	 */
	public JPoint3D getLocation3D()
	{
		// Returns a new JPoint3D, so changing it leaves this rectangle unchanged.
		return new JPoint3D(x, y, z);
	}

	/**
	 * Gets the JDimension3D whose width, height and depth equal to overall
	 * JRectangle3D.
	 * 
	 * @return JDimension3D of this JRectangle3D.
	 */
	public JDimension getSize3D()
	{
		// Declared as JDimension but always a JDimension3D, so reading depth needs a cast.
		return new JDimension3D(width, height, depth);
	}

	/**
	 * Returns <code>true</code> if a 3D box intersects this JRectangle3D.
	 * A 3D box which across the JRectangle3D boundary is considered intersect.
	 * 
	 * @param x x-coordinate of 3D box. 
	 * @param y y-coordinate of 3D box. 
	 * @param z z-coordinate of 3D box. 
	 * @param width Width of 3D box. 
	 * @param height Height of 3D box. 
	 * @param depth Depth of 3D box. 
	 * @return True if a 3D box intersects this JRectangle3D. 
	 */
	public boolean intersects3D(int x, int y, int z, int width, int height, int depth)
	{
		// Faces that only touch in z do not intersect. x and y are delegated to
		// JRectangle.intersects, which rejects non-positive sizes.
		return (depth > 0) && (this.depth > 0) && 
			   ((z + depth) > this.z) && (z < (this.z + this.depth)) &&
			   super.intersects(x, y, width, height);
	}

	/**
	 * Returns <code>true</code> if a JRectangle3D intersects this JRectangle3D.
	 * A JRectangle3D which across the JRectangle3D boundary is considered intersect.
	 * 
	 * @param rectangle JRectangle3D which checked.
	 * @return True if JRectangle3D intersects this JRectangle3D. 
	 */
	public boolean intersects3D(JRectangle3D rectangle)
	{
		return intersects3D(rectangle.x, rectangle.y, rectangle.z,
							rectangle.width, rectangle.height, rectangle.depth);
	}

	/**
	 * Sets the location and size of this JRectangle3D to the specified points.
	 * 
	 * @param x x-coordinate of 3D box. 
	 * @param y y-coordinate of 3D box. 
	 * @param z z-coordinate of 3D box. 
	 * @param width Width of 3D box. 
	 * @param height Height of 3D box. 
	 * @param depth Depth of 3D box. 
	 */
	public void set(int x, int y, int z, int width, int height, int depth)
	{
		super.set(x, y, width, height);

		this.z = z;
		this.depth = depth;
	}

	public JBox toBox3D()
	{
		// Declared as JBox but always a JBox3D. Each finish is start plus size and exclusive, e.g.
		// z 4, depth 6 gives z1 10.
		return new JBox3D(x, y, z, x + width, y + height, z + depth);
	}

	/**
	 * Transforms the JRectangle3D in 3D plane. If the horizontal flag
	 * is defined, the left-top point will be changed to right-top
	 * point and the right-bottom will be left-bottom. For example, 
	 * if an JRectangle3D is x:0, y:0, z: 0, width: 100, height: 100, depth: 100,
	 * then after horizontal transform around axis 0, the JRectangle3D will be
	 * x:-100, y:0, z:0, width: 100, height: 100, depth: 100. 
	 * 
	 * @param flags Transform flags: 2 flips horizontally, 1 flips vertically. 
	 * @param axisX X-axis offset for the transform axis.
	 * @param axisY Y-axis offset for the transform axis.
	 * @param axisZ Z-axis offset for the transform axis (unused).
	 */
	public void transform3D(int flags, int axisX, int axisY, int axisZ)
	{
		int x0 = x;
		int y0 = y;
		int z0 = z;

		int x1 = x + width;
		int y1 = y + height;
		int z1 = z + depth;

		// horizontal flip
		if ((flags & 2) != 0)
		{
			// Mirrors x about axisX as in JRectangle.transform. No flag bit affects z.
			x0 -= (x0 - axisX) * 2;
			x1 -= (x1 - axisX) * 2;
		}

		// vertical flip
		if ((flags & 1) != 0)
		{
			y0 -= (y0 - axisY) * 2;
			y1 -= (y1 - axisY) * 2;
		}

		// Min and max restore non-negative sizes on every axis, flipped or not: z 5 with depth -3
		// becomes z 2, depth 3.
		x = JMath.min(x0, x1);
		y = JMath.min(y0, y1);
		z = JMath.min(z0, z1);
		width = JMath.max(x0, x1) - x;
		height = JMath.max(y0, y1) - y;
		depth = JMath.max(z0, z1) - z;
	}

	/**
	 * Translates this JRectangle3D location and size by the
	 * specified distance.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param z z-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size. 
	 * @param depth Depth of size. 
	 */
	public void translate(int x, int y, int z, int width, int height, int depth)
	{
		// x, y, width and height go through JRectangle.translate, and z and depth are added
		// afterwards. Both location and size change.
		super.translate(x, y, width, height);

		this.z += z;
		this.depth += depth;
	}

	/**
	 * Z-coordinate of location.
	 */
	public int z;

	/**
	 * Depth of size.
	 */
	public int depth;
}
