/*
 * Mutable float width and height pair with public fields and no range checks.
 */
package com.lorrelio.android.types;

/**
 * size
 *
 */
public class size
{
	public float w;
	public float h;

	public size( float w, float h)
	{
		this.w = w;
		this.h = h;
	}
}
