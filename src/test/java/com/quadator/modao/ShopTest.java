package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest {

	@Test
	public void mallBuy() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			p.step("tap 756 449");
			p.step("tap 623 302");
			p.step("wait 1000");
			p.step("shot jh-mall");
			p.step("tap 64 150");
			p.step("wait 500");
			p.step("shot jh-tab1");
			p.step("tap 180 100");
			p.step("shot jh-sel");
			p.step("shot jh-pay");
			p.step("tap 193 387");
			p.step("tap 428 237");
			p.step("shot jh-num");
			p.step("tap 193 387");
			p.step("wait 800");
			p.step("shot jh-bought");
			System.out.println("JH pack31=" + GameEngine.getChar().findPackNum(31) + " tb=" + GameEngine.getChar().getTongbao());
		} finally {
			p.close();
		}
	}
}
