package com.quadator.modao;

/**
 * A place in the world: scene sid, tile (posx, posy); name is the scene name once looked up.
 */
public class WorldPos {
	public short sid;
	public byte posx;
	public byte posy;
	public String name;
}
