/*
 * A mutable width and height pair: set overwrites both values and translate adds offsets to them.
 */
package com.dalsalix.framework.geom;

/**
 * A width and a height.
 */
public class JDimension
{
	public int width;

	public int height;

	public JDimension(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void set(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void translate(int width, int height)
	{
		this.width += width;
		this.height += height;
	}
}
