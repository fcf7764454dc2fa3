package com.quadator.widget;

/**
 * Result of a widget's keyPressed/handle: key is the code (1 back, 2 confirm, 3 up, 4 down, 5 grid
 * cell picked, 10 list end, 11 scrollbar dragged), value the index or number that goes with it.
 */
public class KeyResult {
	/** Nothing happened: no code handles key 0. */
	public static final KeyResult KR_NONE = new KeyResult(0, -1);

	public int key;
	public int value;

	public KeyResult(int key, int value) {
		this.key = key;
		this.value = value;
	}
}
