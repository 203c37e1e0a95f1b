package com.dalsalix.framework.geom;

/**
 * Point3D is used to describe a vertex which on a 3D
 * plane.
 * 
 * @see JPoint
 */
public class JPoint3D extends JPoint
{
	/**
	 * Creates an empty JPoint3D. All data are 0.
	 */
	public JPoint3D()
	{
		this(0, 0, 0);
	}

	/**
	 * Creates an JPoint3D described by the specified point.
	 * @see JPoint#JPoint(int, int)
	 */
	public JPoint3D(int x, int y, int z)
	{
		super(x, y);

		this.z = z;
	}

	/**
	 * Sets the location of this JPoint3D to the specified x, y and z 
	 * coordinates.
	 * 
	 * @see JPoint#set(int, int)
	 */
	public void set(int x, int y, int z)
	{
		// x and y go through JPoint.set, and z is assigned afterwards.
		super.set(x, y);
		this.z =z;
	}

	/**
	 * Translates this JPoint3D by the specified distance
	 * on each axis.
	 * 
	 * @see JPoint#translate(int, int)
	 */
	public void translate(int x, int y, int z)
	{
		// Adds deltas: (1,2,3) translated by (4,0,-3) becomes (5,2,0).
		super.translate(x, y);
		
		this.z += z;
	}

	/**
	 * The z-coordinate of JPoint3D.
	 */
	public int z;
}
