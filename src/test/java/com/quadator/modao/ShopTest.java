package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// Buying: the mall from the HUD, a purchase with tongbao; charging answers unpaid; the SMS binding that the switches file turns on; the shop's replies.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest {

	static Object tip(Shop s) throws Exception {
		java.lang.reflect.Field f = Shop.class.getDeclaredField("m_tip");
		f.setAccessible(true);
		return f.get(s);
	}

	// the app's assets and fonts for a tip, without the game running
	static void app() {
		CharacterTest.app();
		Tools.initData();
	}

	@Test
	public void chargeRewardTipWaitsForTheItems() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.enterGame(1, "我");
		javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(800, 480).getGraphics();
		// a reward cell tapped while no item list has come: the week's request failed, the first charge's is on its way
		WeekCharge w = new WeekCharge(ge);
		w.recv(CharacterTest.rs((byte) 1, (byte) 0));
		FirstCharge f = new FirstCharge(ge);
		for (Object o : new Object[] { w, f }) {
			java.lang.reflect.Field sel = o.getClass().getDeclaredField("m_itemSel");
			sel.setAccessible(true);
			sel.set(o, 0);
		}
		w.draw(g);
		f.draw(g);
	}

	static ReadStream reply(int res, String text) {
		byte[] b = new byte[64];
		b[0] = (byte) res;
		return new ReadStream(b, 0, 1 + Tools.appendString2(b, 1, text));
	}

	@Test
	public void mallBuyAndCharge() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			Role r = GameEngine.getChar();
			GameEngine ge = MainCanvas.getIns().getEngine();
			int potions = r.findPackNum(31), tongbao = r.getTongbao();
			p.step("tap 756 449");	// 菜单
			p.step("tap 623 302");	// 充值: the mall
			p.step("wait 1000");
			p.step("tap 64 150");	// tab 升级
			p.step("tap 180 100");	// 金创药
			p.step("tap 193 387");	// 通宝支付
			p.step("tap 428 237");	// 3
			p.step("tap 193 387");
			p.step("wait 1000");
			p.step("shot jh-mall-bought");
			assertTrue(ge.m_screen instanceof Shop);
			assertEquals("购买成功！", tip(ge.m_shop));
			assertEquals(potions + 3, r.findPackNum(31));
			assertEquals(tongbao - 6, r.getTongbao());
			p.step("tap 193 387");	// the tip
			p.step("tap 64 93");	// tab 充值
			p.step("tap 300 97");	// 进入360充值界面
			p.step("tap 264 237");	// 1 yuan
			p.step("tap 193 387");
			p.step("wait 1000");
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			ChargeForm f = new ChargeForm(MainCanvas.getIns(), 100);
			f.commandAction(f.cmdnext, f);
			p.step("wait 1000");
			p.step("shot jh-mall-charge");
			assertTrue(((String) tip(ge.m_shop)).startsWith("充值失败"));
			assertEquals(tongbao - 6, r.getTongbao());
		} finally {
			p.close();
		}
	}

	@Test
	public void smsBinding() throws Exception {
		System.setProperty("play.smsVerify", "true");	// the switches file on game.example turns the binding on
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine ge = MainCanvas.getIns().getEngine();
			assertTrue(ge.needVerify());
			// the binding as the generic charge rows (Shop.handleChargeNew) open it: a wrong mobile is refused, the right one brings the code
			ge.goSmsBind();
			for (String s : new String[] { "tap 400 65", "text 张三", "tap 400 133", "text 11010119900101123X", "tap 400 201", "text 123",
					"button 获取验证码", "wait 800" })
				p.step(s);
			assertNull(p.m_game.sessionsIn(1).get(0).chr.ext.get("smsCode"));
			ge.goSmsBind();
			for (String s : new String[] { "tap 400 65", "text 张三", "tap 400 133", "text 11010119900101123X", "tap 400 201", "text 13800138000",
					"button 获取验证码", "wait 800" })
				p.step(s);
			String code = (String) p.m_game.sessionsIn(1).get(0).chr.ext.get("smsCode");
			// the code's form: a wrong code is refused and asked again, the right one binds
			for (String s : new String[] { "text abc", "button 确认", "wait 800" })
				p.step(s);
			assertTrue(ge.needVerify());
			for (String s : new String[] { "text " + code, "button 确认", "wait 800" })
				p.step(s);
			assertFalse(ge.needVerify());
		} finally {
			System.clearProperty("play.smsVerify");
			p.close();
		}
	}

	@Test
	public void buyRefusedShowsTheReason() throws Exception {
		app();
		Shop s = new Shop(null, 1);
		s.buyEItem(reply(0, "通宝不足！"));
		assertEquals("通宝不足！", tip(s));
		s.buyEItem(reply(0, ""));
		assertEquals("购买失败！", tip(s));
	}

	@Test
	public void chargeSubmitted() throws Exception {
		app();
		Shop s = new Shop(null, 1);
		s.getChargeRes(reply(1, ""));
		assertTrue(((String) tip(s)).startsWith("已提交"));
	}
}
