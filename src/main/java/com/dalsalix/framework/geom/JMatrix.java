/*
 * Declares a matrix type holding a private two-dimensional int array.
 */
package com.dalsalix.framework.geom;

public class JMatrix
{
	public JMatrix(int data[][])
	{
	}
	
	private int data[][];

}
