package com.quadator.modao;

/**
 * Node of a DialogTree; children is null for a leaf.
 */
public class DialogNode {
	public int id;
	public int flagCallback;
	public String title;
	public String label;
	public String content;
	public DialogNode[] children;

	/**
	 * The node offers its children as options.
	 */
	public boolean isOpt() {
		return children != null;
	}
}
