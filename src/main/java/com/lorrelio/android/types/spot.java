/*
 * Mutable float x/y point with public fields, set by its constructor.
 */
package com.lorrelio.android.types;

/**
 * spot 
 *
 */

public class spot
{
	/**
	 * x
	 */
	public float x;
	/**
	 * y
	 */
	public float y;

	public spot(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
