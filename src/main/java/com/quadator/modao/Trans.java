package com.quadator.modao;

/**
 * Transfer point of a map: tile (srcx, srcy) leads to map dest.
 */
public class Trans {
	public byte srcx;
	public byte srcy;
	public short dest;
}
