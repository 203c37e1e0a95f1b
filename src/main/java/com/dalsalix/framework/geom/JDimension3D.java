package com.dalsalix.framework.geom;

/**
 * Dimension3D is used to describe the size, 
 * an object on a 3D plane.
 * 
 * @see JDimension
 */
public class JDimension3D extends JDimension
{
	/**
	 * Creates an JDimension3D whose width, height and depth are all zero.
	 * @see JDimension#JDimension()
	 */
	public JDimension3D()
	{
		this(0, 0, 0);
	}

	/**
	 * Creates an JDimension3D whose width is <code>width</code>, 
	 * height is <code>height</code> and depth is
	 * <code>depth</code>.
	 * 
 	 * @param width Width of JDimension3D.
	 * @param height Height of JDimension3D.
	 * @param depth Depth of JDimension3D.
	 * 
	 * @see JDimension#JDimension(int, int)
	 */
	public JDimension3D(int width, int height, int depth)
	{
		super(width, height);

		this.depth = depth;
	}

	/**
	 * Sets the size of this JDimension3D to the specified width,
	 * height and depth.
	 * 
 	 * @param width Width of JDimension3D.
	 * @param height Height of JDimension3D.
	 * @param depth Depth of JDimension3D.
	 * 
	 * @see JDimension#set(int, int)
	 */
	public void set(int width, int height, int depth)
	{
		super.set(width, height);

		// Depth is stored as given with no range check, so zero or negative depths are kept.
		this.depth = depth;
	}

	/**
	 * Translates this JDimension3D width, height and depth by the
	 * specified distance.
	 * 
 	 * @param width Width of size.
	 * @param height Height of size.
	 * @param depth Depth of size.
	 * 
	 * @see JDimension#translate(int, int)
	 */
	public void translate(int width, int height, int depth)
	{
		super.translate(width, height);

		// Adds deltas rather than replacing: size (10,10,10) translated by (5,-2,0) becomes
		// (15,8,10).
		this.depth += depth;
	}

	/**
	 * The depth of JDimension3D.
	 */
	public int depth;
}
