package com.dalsalix.framework.geom;

public class JTriangle extends JRectangle
{
	public JTriangle()
	{
		// quadrant stays 0, which getMaxY treats as unknown and answers with Integer.MAX_VALUE.
		super();
	}

	public JTriangle(int quadrant)
	{
		super();

		this.quadrant = quadrant;
	}

	public JTriangle(int x, int y, int width, int height, int quadrant)
	{
		super(x, y, width, height);

		this.quadrant = quadrant;
	}

	public int getMaxX()
	{
		return 0;
	}

	/**
	 * Returns the bottom edge at x-coordinate <code>x</code>, or
	 * Integer.MAX_VALUE when <code>x</code> is outside the triangle
	 * or the quadrant is unknown. Quadrants 1 and 2 have a flat
	 * bottom; quadrants 3 and 4 have a sloped one.
	 */
	public int getMaxY(int x)
	{
		// The right edge is inclusive here, unlike JRectangle.contain.
		if (x >= this.x && x <= this.x + width)
			switch (quadrant)
			{
			case 1:
			case 2:
				return this.y + height;

			case 3:
			case 4:
				// Example: width 50, height 100, so x 20 past the left edge yields this.y + 40.
				// Height 0 gives this.y across the whole width.
				return this.y + (x - this.x) * height / width;
			}

		return Integer.MAX_VALUE;
	}

	public int getMinX()
	{
		return 0;
	}

	public int getMinY()
	{
		return 0;
	}

	public int quadrant;
}
