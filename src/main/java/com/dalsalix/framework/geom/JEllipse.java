package com.dalsalix.framework.geom;

/**
 * Ellipse is used to describe the bounding, 
 * an object on a 2D plane.
 */
public class JEllipse extends JRectangle
{
	/**
	 * Creates an empty JEllipse. All data are 0.
	 */
	public JEllipse()
	{
	}

	/**
	 * Creates an JEllipse described by the specified point and
	 * size.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 */
	public JEllipse(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	/**
	 * Returns <code>true</code> if a box intersects this JEllipse.
	 * 
	 * <p>The box is mapped to a logic plane 
	 * (left top vertex at (-50, -50) and right bottom vertex at (50, 50)) 
	 * which is centered at the center of the ellipse, 
	 * and its nearest point is tested against x * x + y * y &lt; 2500.
	 * 
	 * @param x x-coordinate of location. 
	 * @param y y-coordinate of location. 
	 * @param width Width of size. 
	 * @param height Height of size
	 * @return True if a box intersects this JEllipse
	 * @see JRectangle#intersects(int, int, int, int)
	 */
	public boolean intersects(int x, int y, int width, int height)
	{
		// A box or ellipse with no positive width gives false before anything divides by
		// this.width.
		boolean result = (width > 0) && (height > 0) && (this.width > 0);

		if (result)
		{
			// Maps onto a span of -50 to 50 across the ellipse width, truncating toward zero.
			// Example: ellipse x 0, width 200 and box x 100, width 20 give x0 0 and x1 10. Offsets
			// past about 21 million overflow int when multiplied by 100.
			int x0 = (x - this.x) * 100 / this.width - 50;
			int x1 = x0 + width * 100 / this.width;

			result = this.height > 0;

			if (result)
			{
				int y0 = (y - this.y) * 100 / this.height - 50;
				int y1 = y0 + height * 100 / this.height;

				// Picks the box coordinate nearest the centre. This is the far edge when the box
				// lies wholly on the negative side, 0 when it spans the centre, and x0 unchanged
				// otherwise.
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

				// Radius 50 squared. A nearest point exactly on the edge counts as outside.
				result = (x0 * x0 + y0 * y0) < 2500;
			}
		}

		return result;
	}
}
