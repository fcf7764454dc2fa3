package com.quadator.modao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// A request's frame on the wire, and a server message reaching the screen that is open.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameEngineTest {

	@Test
	public void requestFrameReachesTheServer() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			final int[] got = new int[4];
			p.m_game.on(Const.MSG_CLIENT_UPDATE_PACK, (s, in) -> {
				got[0] = in.b();
				got[1] = in.i();
				got[2] = in.i();
				got[3] = in.left();
			});
			MainCanvas.getIns().getEngine().reqMoveItem(5, 2);	// target first; on the wire: op 1, from, to
			Play.run(500);
			assertArrayEquals(new int[] { 1, 2, 5, 0 }, got);
		} finally {
			p.close();
		}
	}

	@Test
	public void mallListReachesTheOpenShop() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			p.step("tap 756 441");	// 菜单
			p.step("tap 622 301");	// 充值: the mall list opens the shop
			Play.run(500);
			Shop shop = e.m_shop;
			assertSame(shop, e.m_screen);
			assertTrue((Integer) Play.field(shop, "m_nitem") > 0);
			e.reqEnterEShop();	// while it is open the list goes to the same shop
			Play.run(500);
			assertSame(shop, e.m_screen);
			p.step("shot ja-mall");
		} finally {
			p.close();
		}
	}
}
