/*
 * Rectangle stored as an origin spot and a size, each a separate object owned by it.
 */
package com.lorrelio.android.types;

/**
 * 四边形定义
 *
 */
public class rect
{
	public spot spot = new spot(0, 0);
	public size size = new size(0, 0);
	public rect( float x, float y, float w, float h)
	{
		this.spot.x = x;
		this.spot.y = y;
		this.size.w = w;
		this.size.h = h;
	}
	
	public rect(spot spot, size size)
	{
		// Copies the fields, so the caller's spot and size are not shared.
		this.spot.x = spot.x;
		this.spot.y = spot.y;
		
		this.size.w = size.w;
		this.size.h = size.h;
	}
}
