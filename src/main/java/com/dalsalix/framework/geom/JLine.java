package com.dalsalix.framework.geom;

/**
 * Line is used to describe a segment between two points
 * on a 2D plane.
 * 
 * @see JRectangle
 */
public class JLine 
{
	/**
	 * Creates an empty JLine. All data are 0.
	 */
	public JLine()
	{
		this(0, 0, 0, 0);
	}
	
	/**
	 * Creates an JLine described by the source point and destination point.
	 * 
	 * @param srcX X-coordinate of line's source point.
	 * @param srcY Y-coordinate of line's source point.
	 * @param destX X-coordinate of line's destination point.
	 * @param destY Y-coordinate of line's destination point.
	 */
	public JLine(int srcX, int srcY, int destX, int destY)
	{
		this.srcX = srcX;
		this.srcY = srcY;
		this.destX = destX;
		this.destY = destY;
	}

	/**
	 * Returns a new JPoint on each call, so changing it leaves this line unchanged.
	 */
	public JPoint getDest()
	{
		return new JPoint(destX, destY);
	}

	public JPoint getSrc()
	{
		return new JPoint(srcX, srcY);
	}
	
	public void set(int srcX, int srcY, int destX, int destY)
	{
		this.srcX = srcX;
		this.srcY = srcY;
		this.destX = destX;
		this.destY = destY;
	}
	
	public void set(JLine line)
	{
		set(line.srcX, line.srcY, line.destX, line.destY);
	}
	
	public void setDest(int x, int y)
	{
		destX = x;
		destY = y;
	}

	public void setSrc(int x, int y)
	{
		srcX = x;
		srcY = y;
	}

	public JRectangle toRectangle()
	{
		// Width and height are negative when the destination lies left of or above the source.
		// JRectangle contain and intersects then give false.
		return new JRectangle(srcX, srcY, destX - srcX, destY - srcY);
	}

	/**
	 * Each endpoint moves by its own delta, so the line can change length and direction.
	 */
	public void translate(int srcX, int srcY, int destX, int destY)
	{
		this.srcX += srcX;
		this.srcY += srcY;
		this.destX += destX;
		this.destY += destY;
	}
	
	public int srcX;
	public int srcY;
	public int destX;
	public int destY;

}
