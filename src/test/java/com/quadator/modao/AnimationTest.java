/*
 * Checks Animation against a small definition loaded from memory. It covers size, frames and ticks
 * per sequence, the end of a non-looping sequence, looping wrap-around, and a clone that advances
 * its own frame.
 */
package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class AnimationTest {
	private static Animation ani() {
		Animation a = new Animation();
		// Sequence 0 is "0 1*3 2", which the asserts expect to be three frames spread over five
		// ticks.
		a.load(null, new ByteArrayInputStream("# test\n32 48 16 40\n0 1*3 2\n4 5\n".getBytes()));
		return a;
	}

	@Test
	public void framesAndTicks() {
		Animation a = ani();
		assertEquals(32, a.getWidth());
		assertEquals(3, a.GetFrameNum(0));
		assertEquals(5, a.GetFrameTotal(0));
		// An index with no sequence yields 0 frames.
		assertEquals(0, a.GetFrameNum(7));
		a.SetLoop(false);
		for (int i = 0; i < 4; i++)
			a.DrawAni(null, 0, 0, 0);
		assertEquals(2, a.m_frame);
		assertFalse(a.IsEnd());
		a.DrawAni(null, 0, 0, 0);
		assertTrue(a.IsEnd());
		a.Reset(0);
		assertFalse(a.IsEnd());
	}

	@Test
	public void loopWrapsAndSameSequenceKeepsItsFrame() {
		Animation a = ani();
		a.DrawAni(null, 1, 0, 0, true, 0);
		a.SetCurAni(1);
		assertEquals(1, a.m_frame);
		a.DrawAni(null, 1, 0, 0, true, 0);
		assertEquals(0, a.m_frame);
		a.DrawAni(null, 1, 0, 0, false, 0);
		assertEquals(0, a.m_frame);
		Animation b = a.clone3();
		b.DrawAni(null, 0, 0, 0);
		assertEquals(0, a.m_frame);
		assertEquals(1, b.m_frame);
		assertFalse(a.IsEnd());
	}
}
