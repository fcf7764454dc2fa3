package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import host.MidpRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
	private Image m_dst;
	private Graphics m_g;

	@Before
	public void setUp() {
		new SmallMidlet();
		m_dst = Image.createImage(20, 40);
		m_g = m_dst.getGraphics();
	}

	private int px(int x, int y) {
		int[] p = new int[1];
		m_dst.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	@Test
	public void drawRegionTransforms() {
		Image src = Image.createRGBImage(new int[] { RED, BLUE }, 2, 1, true);
		m_g.drawRegion(src, 0, 0, 2, 1, Sprite.TRANS_MIRROR, 0, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(BLUE, px(0, 0));
		assertEquals(RED, px(1, 0));
		// mirror then rotate 270: the row becomes a column, red on top
		m_g.drawRegion(src, 0, 0, 2, 1, Sprite.TRANS_MIRROR_ROT270, 5, 5, 0);
		assertEquals(RED, px(5, 5));
		assertEquals(BLUE, px(5, 6));
		assertEquals(WHITE, px(6, 5));
		// mirror then rotate 90: blue on top
		m_g.drawRegion(src, 0, 0, 2, 1, 7, 8, 8, 0);
		assertEquals(BLUE, px(8, 8));
		assertEquals(RED, px(8, 9));
	}

	@Test
	public void setClipIsAbsolute() {
		m_g.setClip(0, 0, 2, 2);
		m_g.fillRect(0, 0, 10, 10);
		assertEquals(BLACK, px(1, 1));
		assertEquals(WHITE, px(2, 2));
		m_g.setClip(0, 0, 20, 40);
		m_g.fillRect(0, 0, 10, 10);
		assertEquals(BLACK, px(9, 9));
	}

	@Test
	public void anchors() {
		Image src = Image.createRGBImage(new int[] { RED, RED, RED, RED }, 2, 2, true);
		m_g.drawImage(src, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(RED, px(9, 9));
		assertEquals(RED, px(10, 10));
		assertEquals(WHITE, px(11, 11));
		// anchor 0 is TOP|LEFT: the text lies below y
		m_g.drawString("\u56fd", 0, 20, 0);
		int top = -1;
		for (int y = 12; y < 40 && top < 0; y++) {
			for (int x = 0; x < 20; x++) {
				if (px(x, y) != WHITE) {
					top = y;
				}
			}
		}
		assertTrue(top >= 20 && top < 26);
	}
}
