package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

/**
 * Box describes the bounding of an object on a 2D plane
 * by its start point and finish point.
 * 
 * @see JRectangle
 */
public class JBox
{
	/**
	 * Creates an empty JBox. All data are 0.
	 */
	public JBox()
	{
		this(0, 0, 0, 0);
	}

	/**
	 * Creates an empty JBox described by the specified points.
	 * 
	 * @param x0 Start point on x-coordinate. 
	 * @param y0 Start point on y-coordinate. 
	 * @param x1 Finish point on x-coordinate. 
	 * @param y1 Finish point on y-coordinate. 
	 */
	public JBox(int x0, int y0, int x1, int y1)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	/**
	 * Returns <code>true</code> if a point is within this JBox. A
	 * point which lies on the finish boundary is considered outside.
	 * 
	 * @param x x-coordinate of the point checked. 
	 * @param y y-coordinate of the point checked. 
	 * @return True if a point is in this JBox. 
	 */
	public boolean contain(int x, int y)
	{
		// An empty or inverted range on either axis gives false, since no coordinate can be at or
		// past the start and also before the finish. Example: box (0,0)-(10,10) contains (9,9) but
		// not (10,5).
		return (x0 != x1) && (y0 != y1) && (x >= x0) && (y >= y0) && (x < x1) && (y < y1);
	}

	/**
	 * Returns <code>true</code> if a box is within this JBox. A
	 * box which across the JBox boundary is considered outside.
	 * 
	 * @param x0 Start point on x-coordinate. 
	 * @param y0 Start point on y-coordinate. 
	 * @param x1 Finish point on x-coordinate. 
	 * @param y1 Finish point on y-coordinate. 
	 * @return True if a box is in this JBox. 
	 */
	public boolean contain(int x0, int y0, int x1, int y1)
	{
		// Unlike the point test, this checks no extent, and the finish comparison is strict. A box
		// ending exactly on this finish edge counts as outside: (0,0)-(10,10) does not contain
		// (2,2)-(10,5).
		return  (x0 >= this.x0) && (y0 >= this.y0) &&
				(x1 < this.x1) && (y1 < this.y1);
	}

	/**
	 * Returns <code>true</code> if a JBox is within this JBox.
	 * A JBox which across the JBox boundary is
	 * considered outside.
	 * 
	 * @param box JBox which checked.
	 * @return True if JBox is in this JBox. 
	 */
	public boolean contain(JBox box)
	{
		return contain(box.x0, box.y0, box.x1, box.y1);
	}

	/**
	 * Returns <code>true</code> if a JPoint is within this JBox. A
	 * JPoint which lies on the finish boundary is considered outside.
	 * 
	 * @param point JPoint which checked. 
	 * @return True if JPoint is in this JBox. 
	 */
	public boolean contain(JPoint point)
	{
		return contain(point.x, point.y);
	}

	/**
	 * Returns <code>true</code> if a box intersects this JBox.
	 * A box which across the JBox boundary is considered intersect.
	 * 
	 * @param x0 Start point on x-coordinate. 
	 * @param y0 Start point on y-coordinate. 
	 * @param x1 Finish point on x-coordinate. 
	 * @param y1 Finish point on y-coordinate. 
	 * @return True if a box intersects this JBox. 
	 */
	public boolean intersects(int x0, int y0, int x1, int y1)
	{
		// A zero extent in either box always gives false. Boxes that only touch edges, such as
		// (0,0)-(10,10) and (10,0)-(20,10), do not intersect.
		return (this.x0 != this.x1) && (this.y0 != this.y1) &&
			   (x0 != x1) && (y0 != y1) && (x1 > this.x0)
			   && (y1 > this.y0) && (x0 < this.x1) && (y0 < this.y1);
	}

	/**
	 * Returns <code>true</code> if a JBox intersects this JBox.
	 * A JBox which across the JBox boundary is considered intersect.
	 * 
	 * @param box JBox which checked.
	 * @return True if JBox intersects this JBox. 
	 */
	public boolean intersects(JBox box)
	{
		return intersects(box.x0, box.y0, box.x1, box.y1);
	}

	/**
	 * Converts the JBox to JRectangle.
	 * 
	 * @return JRectangle converted.
	 */
	public JRectangle toRectangle()
	{
		// Min and max normalize an inverted box so the rectangle size is never negative:
		// JBox(10,0,4,5) becomes x 4, width 6.
		int rx0 = JMath.min(x0, x1);
		int ry0 = JMath.min(y0, y1);
		int rx1 = JMath.max(x0, x1);
		int ry1 = JMath.max(y0, y1);

		return new JRectangle(rx0, ry0, rx1 - rx0, ry1 - ry0);
	}

	/**
	 * The start point on x-coordinate.
	 */
	public int x0;

	/**
	 * The start point on y-coordinate.
	 */
	public int y0;

	/**
	 * The finish point on x-coordinate.
	 */
	public int x1;

	/**
	 * The finish point on y-coordinate.
	 */
	public int y1;
}
