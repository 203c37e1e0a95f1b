/*
 * A named stage rectangle that also carries its position in the area list and whether it blocks
 * movement.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.geom.JRectangle;

public class JStageArea extends JRectangle {

	public int index;
	public boolean collideable;
	public String name;

	public JStageArea(final int index, final String name,
			final boolean collideable, final short rect[]) {
		super(rect[0], rect[1], rect[2], rect[3]);
		this.index = index;
		this.name = name;
		this.collideable = collideable;
	}

}
