/*
 * These tests check that frames written by SocketSender read back field by field through
 * ReadStream. They also check that a ReadStream keeps its own copy of the bytes, and that
 * DialogTree reads nodes in depth-first order. Each frame reads as an unsigned-short body length,
 * an unsigned-short message id, and then the body.
 */
package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SocketSenderTest {
	@Test
	public void framesReadBackThroughReadStream() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		SocketSender s = new SocketSender(os, null);
		byte[] body = new byte[7];
		Tools.appendInt(body, 0, -5);
		Tools.appendShort(body, 4, 0x1234);
		body[6] = (byte) 200;
		s.send(12, body, 7);
		s.send(300, null, 0);
		s.send(26, "你好");
		// The loop polls for up to 100 times 10 ms until all three frames' 25 bytes are in the
		// stream, so the test does not depend on the bytes being written by the time send returns.
		for (int i = 0; i < 100 && os.size() < 11 + 4 + 10; i++)
			Thread.sleep(10);
		s.senderStop();
		byte[] b = os.toByteArray();
		ReadStream rs = new ReadStream(b, 0, b.length);
		assertEquals(7, rs.decodeUShort());
		assertEquals(12, rs.decodeUShort());
		assertEquals(-5, rs.decodeInt());
		assertEquals(0x1234, rs.decodeShort());
		assertEquals(200, rs.decodeUByte());
		// A null body with length 0 still produces a full header, with length 0 and id 300.
		assertEquals(0, rs.decodeUShort());
		assertEquals(300, rs.decodeUShort());
		assertEquals(6, rs.decodeUShort());
		assertEquals(26, rs.decodeUShort());
		assertEquals("你好", rs.decodeString());
		assertEquals(0, rs.available());
	}

	@Test
	public void readStreamKeepsItsOwnCopy() {
		byte[] b = { 9, 1, 2 };
		ReadStream rs = new ReadStream(b, 1, 2);
		// This change comes after construction, so the stream still reads 1 here.
		b[1] = 7;
		assertEquals(1, rs.decodeByte());
		rs.setCursor(0);
		// Cursor 0 is the start of the slice, not of the array. Bytes 1 and 2 read as 0x0201, low
		// byte first.
		assertEquals(0x0201, rs.decodeShort());
	}

	@Test
	public void dialogTreeReadsNodesDepthFirst() {
		byte[] b = new byte[200];
		int n = node(b, 0, 1, 0, "T", "", "Q", 2);
		n = node(b, n, 2, 1, "", "A", "", 0);
		n = node(b, n, 3, 0, "", "B", "C", 0);
		DialogTree t = new DialogTree();
		t.init(new ReadStream(b, 0, n));
		assertEquals(2, t.rootNode.children.length);
		assertEquals("B", t.rootNode.children[1].label);
		assertEquals(1, t.rootNode.children[0].flagCallback);
		assertNull(t.rootNode.children[0].content);
		assertNull(t.rootNode.children[1].children);
	}

	/**
	 * This writes one node as an int id, a flag byte, then the title, label and content strings,
	 * and finally a child-count byte. It returns the next free offset, so calls chain. Here root 1
	 * has children 2 and 3, and each child has no children of its own.
	 */
	private static int node(byte[] b, int o, int id, int flag, String title, String label, String content, int nc) {
		Tools.appendInt(b, o, id);
		b[o + 4] = (byte) flag;
		o += 5;
		o += Tools.appendString2(b, o, title);
		o += Tools.appendString2(b, o, label);
		o += Tools.appendString2(b, o, content);
		b[o] = (byte) nc;
		return o + 1;
	}
}
