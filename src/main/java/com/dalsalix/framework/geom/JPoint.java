/*
 * A mutable integer point: set overwrites both coordinates and translate adds offsets, so (3,4)
 * moved by (1,-2) becomes (4,2).
 */
package com.dalsalix.framework.geom;

/**
 * A point on a 2D plane.
 */
public class JPoint
{
	public int x;

	public int y;

	public JPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void translate(int x, int y)
	{
		this.x += x;
		this.y += y;
	}
}
