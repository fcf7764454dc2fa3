package com.quadator.modao;

/**
 * Generic list record (ranks, nearby players, team lists); the fields mean what each list reads
 * into them.
 */
public class GObject {
	public int id;
	public String name;
	public int state;
	public String strv;
	public int value;
	public int value2;
	public int value3;
	public int value4;
	public int value5;

	public GObject() {
	}

	public GObject(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
