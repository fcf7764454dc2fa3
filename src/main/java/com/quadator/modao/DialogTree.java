package com.quadator.modao;

/**
 * Dialogue tree sent by the server (Interact op 37).
 */
public class DialogTree {
	public DialogNode rootNode;
	public DialogNode curNode;

	/**
	 * Reads the nodes depth-first, each: int id, byte flagCallback (1 = report the id when
	 * chosen), string title, string label (its text as an option of its parent), string content
	 * ("" = none), byte child count, then the children.
	 */
	public void init(ReadStream rs) {
		rootNode = readNode(rs);
	}

	private DialogNode readNode(ReadStream rs) {
		DialogNode n = new DialogNode();
		n.id = rs.decodeInt();
		n.flagCallback = rs.decodeByte();
		n.title = rs.decodeString();
		n.label = rs.decodeString();
		n.content = rs.decodeString();
		if (n.content.length() == 0)
			n.content = null;
		int nc = rs.decodeUByte();
		if (nc > 0) {
			n.children = new DialogNode[nc];
			for (int i = 0; i < nc; i++)
				n.children[i] = readNode(rs);
		}
		return n;
	}
}
