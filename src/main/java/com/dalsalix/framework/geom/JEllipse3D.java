package com.dalsalix.framework.geom;

/**
 * Ellipse3D is used to describe the bounding, 
 * an object on a 3D plane.
 */
public class JEllipse3D extends JEllipse
{
	/**
	 * Creates an JEllipse3D described by the specified point and
	 * size.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param z z-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 * @param depth Depth of size
	 */
	public JEllipse3D(int x, int y, int z, int width, int height, int depth)
	{
		super(x, y, width, height);

		this.z = z;
		this.depth = depth;
	}

	/**
	 * Returns <code>true</code> if a 3D box intersects this JEllipse3D.
	 * 
	 * <p>The box is mapped to a logic space 
	 * (from (-50, -50, -50) to (50, 50, 50)) 
	 * which is centered at the center of the ellipse, 
	 * and its nearest point is tested against x * x + y * y + z * z &lt; 2500.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param z z-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 * @param depth Depth of size
	 * @return True if a 3D box intersects this JEllipse3D
	 * @see JEllipse#intersects(int, int, int, int)
	 */
	public boolean intersects(int x, int y, int z, int width, int height, int depth)
	{
		// Each size is checked just before it is used as a divisor, so a zero or negative
		// dimension on either shape gives false.
		boolean result = (width > 0) && (height > 0) && (depth > 0) && (this.width > 0);

		if (result)
		{
			int x0 = (x - this.x) * 100 / this.width - 50;
			int x1 = x0 + width * 100 / this.width;

			result = this.height > 0;

			if (result)
			{
				int y0 = (y - this.y) * 100 / this.height - 50;
				int y1 = y0 + height * 100 / this.height;

				result = this.depth > 0;

				if (result)
				{
					int z0 = (z - this.z) * 100 / this.depth - 50;
					int z1 = z0 + depth * 100 / this.depth;

					// Clamps each axis to the box coordinate nearest the centre, as in the 2D
					// test. Example: x0 -30 and x1 -10 give -10, and x0 -30 and x1 10 give 0.
					if (x0 <= 0)
					{
						if (x1 < 0)
							x0 = x1;
						else
							x0 = 0;
					}

					if (y0 <= 0)
					{
						if (y1 < 0)
							y0 = y1;
						else
							y0 = 0;
					}

					if (z0 <= 0)
					{
						if (z1 < 0)
							z0 = z1;
						else
							z0 = 0;
					}

					// Radius 50 squared, as in the 2D test. A sum exactly equal to it counts as
					// outside.
					result = (x0 * x0 + y0 * y0 + z0 * z0) < 2500;
				}
			}
		}

		return result;
	}

	/**
	 * Z-coordinate of location of JEllipse3D.
	 */
	public int z;

	/**
	 * Depth of JEllipse3D.
	 */
	public int depth;
}
