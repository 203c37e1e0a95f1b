package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

/**
 * Box3D describes the bounding of an object in 3D space
 * by its start point and finish point.
 * 
 * @see JRectangle3D
 */
public class JBox3D extends JBox
{
	/**
	 * Creates an empty JBox3D. All data are 0.
	 * @see JBox#JBox()
	 */
	public JBox3D()
	{
		this(0, 0, 0, 0, 0, 0);
	}

	/**
	 * Creates an empty JBox3D described by the specified points.
	 * 
	 * @param x0 Start point on x-coordinate. 
	 * @param y0 Start point on y-coordinate. 
	 * @param z0 Start point on z-coordinate. 
	 * @param x1 Finish point on x-coordinate. 
	 * @param y1 Finish point on y-coordinate. 
	 * @param z1 Finish point on z-coordinate. 
	 * 
	 * @see JBox#JBox(int, int, int, int)
	 */
	public JBox3D(int x0, int y0, int z0, int x1, int y1, int z1)
	{
		super(x0, y0, x1, y1);

		this.z0 = z0;
		this.z1 = z1;
	}

	/**
	 * Returns <code>true</code> if a three-dimensional point is
	 * within this JBox3D. A three-dimensional point which lies on 
	 * the finish boundary is considered outside.
	 * 
	 * @param x x-coordinate of the three-dimensional point checked. 
	 * @param y y-coordinate of the three-dimensional point checked. 
	 * @param z z-coordinate of the three-dimensional point checked. 
	 * @return True if a three-dimensional point is in this JBox3D. 
	 * @see JBox#contain(int, int)
	 */
	public boolean contain3D(int x, int y, int z)
	{
		// The z range follows the same half-open rule as x and y. An empty or inverted range on
		// any axis gives false.
		return (z0 != z1) && (x >= x0) && (y >= y0) && (x < x1) && (y < y1) && (z >= z0) && (z < z1);
	}

	/**
	 * Converts the JBox3D to JRectangle3D.
	 * 
	 * @return JRectangle3D converted.
	 * @see JBox#toRectangle()
	 */
	public JRectangle toRectangle3D()
	{
		// Declared as JRectangle but always returns a JRectangle3D, so callers need a cast to read
		// z or depth. Inverted axes are normalized as in toRectangle.
		int rx0 = JMath.min(x0, x1);
		int ry0 = JMath.min(y0, y1);
		int rz0 = JMath.min(z0, z1);
		int rx1 = JMath.max(x0, x1);
		int ry1 = JMath.max(y0, y1);
		int rz1 = JMath.max(z0, z1);

		return new JRectangle3D(rx0, ry0, rz0, rx1 - rx0, ry1 - ry0, rz1 - rz0);
	}

	/**
	 * The start point on z-coordinate.
	 */
	public int z0;

	/**
	 * The finish point on z-coordinate.
	 */
	public int z1;
}
