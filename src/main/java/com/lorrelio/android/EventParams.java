/*
 * Holds an event's typed slots in two parallel arrays that grow on demand. The setters box the
 * value and record its type. The getters cast back, so a reader must check getType before choosing
 * a getter.
 */
package com.lorrelio.android;

import java.util.Arrays;

/**
 * One event for the engine: numbered slots, each an int, a float or a string. Slots may be left
 * unset (TYPE_NONE), and the slot count grows with the highest slot set.
 */
public class EventParams {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_STRING = 3;

	private int[] types = new int[0];
	private Object[] values = new Object[0];

	/**
	 * Grows both arrays to exactly slot + 1 when needed. For example, setting slot 3 first gives a
	 * count of 4, with slots 0 to 2 left at TYPE_NONE and null. A negative slot throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void set(int slot, int type, Object value) {
		if (slot >= types.length) {
			types = Arrays.copyOf(types, slot + 1);
			values = Arrays.copyOf(values, slot + 1);
		}
		types[slot] = type;
		values[slot] = value;
	}

	/**
	 * The int is boxed to Integer, which getInt unboxes.
	 */
	public void setInt(int slot, int value) {
		set(slot, TYPE_INT, value);
	}

	public void setFloat(int slot, float value) {
		set(slot, TYPE_FLOAT, value);
	}

	public void setString(int slot, String value) {
		set(slot, TYPE_STRING, value);
	}

	public int getCount() {
		return types.length;
	}

	public int getType(int slot) {
		return types[slot];
	}

	public int getInt(int slot) {
		// Throws ClassCastException if the slot holds another type, and NullPointerException if
		// the slot was never set.
		return (Integer) values[slot];
	}

	public float getFloat(int slot) {
		return (Float) values[slot];
	}

	public String getString(int slot) {
		return (String) values[slot];
	}
}
