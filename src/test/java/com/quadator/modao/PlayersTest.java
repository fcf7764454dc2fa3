package com.quadator.modao;

import static org.junit.Assert.*;

import host.GameServer;
import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Other players: chatting with the server's bot, taking it into a team and trading with it from the start; the team and mail rules beneath.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayersTest {

	@Test
	public void chatAndTeamWithTheBot() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine ge = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			Player bot = bot(ge);
			// an empty line is not sent: nobody says anything
			p.step("tap 40 450");
			p.step("button 确定");
			p.step("wait 800");
			assertNull(r.smsg);
			assertNull(bot.smsg);
			p.step("tap 40 450");
			p.step("text 你好");
			p.step("button 确定");
			p.step("wait 800");
			p.step("shot jg-chat");
			assertEquals("你好", r.smsg);
			assertTrue(bot.smsg, bot.smsg.contains("你好"));
			// 菜单 - 队伍 - 离开队伍 without a team tips so; 创建队伍 tells the creator
			java.util.Vector<?> tips = (java.util.Vector<?>) Play.field(ge, "m_scrollTips");
			for (String s : new String[] { "tap 756 450", "tap 173 190", "tap 655 365" })
				p.step(s);
			assertTrue(tips.contains("您还没有队伍"));
			for (String s : new String[] { "tap 756 450", "tap 173 190", "tap 655 197", "wait 800" })
				p.step(s);
			assertTrue(tips.contains(r.name + "创建了队伍"));
			// then 队伍 - 邀请组队 - the bot - 邀请加入
			for (String s : new String[] { "tap 756 450", "tap 173 190", "tap 655 239", "wait 800", "tap 200 137", "tap 340 100", "wait 800" })
				p.step(s);
			p.step("shot jg-team");
			assertEquals(2, r.team.nteam);
			assertSame(r, r.getCaptain());
			assertSame(bot, r.team.members[1]);
		} finally {
			p.close();
		}
	}

	@Test
	public void tradeWithTheBot() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine ge = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			Player bot = bot(ge);
			// a tap on the bot's figure, its row, 安全交易: it agrees, and the window shows its offer
			p.step("tap " + (bot.posx * 32 + bot.offsetx - ge.m_map.getLeftTopX() + 16) + " " + (bot.posy * 32 + bot.offsety - ge.m_map.getLeftTopY()));
			p.step("tap 400 132");
			p.step("tap 398 354");
			p.step("wait 800");
			assertSame(ge.m_trade, ge.m_screen);
			TradeItem got = (TradeItem) ge.m_trade.m_other.elementAt(0);
			int had = count(r, got.m_id), mp = count(r, 32);
			// 操作 - 加物品 - 回灵散 (its fourth cell), 2 of the stack; then 锁定 (the bot locks too) and 确定交易
			for (String s : new String[] { "tap 60 455", "tap 100 140", "wait 500", "tap 603 199", "tap 603 199", "key DIGIT_2", "tap 196 390",
					"wait 500", "tap 60 455", "tap 100 267", "wait 500", "tap 60 455", "tap 100 309", "wait 800" })
				p.step(s);
			p.step("shot tr-done");
			assertNull(ge.m_screen);
			assertEquals(had + got.m_count, count(r, got.m_id));
			assertEquals(mp - 2, count(r, 32));
			GameServer.Chr me = p.m_game.sessionsIn(1).get(0).chr;
			assertEquals(mp - 2, serverCount(me, 32));
			assertEquals(had + got.m_count, serverCount(me, got.m_id));
		} finally {
			p.close();
		}
	}

	// the server's bot among the players on the map
	private static Player bot(GameEngine ge) {
		Player bot = null;
		for (int i = 0; i < ge.m_pm.sortedCount; i++)
			if ("青云子".equals(ge.m_pm.findPlayer(ge.m_pm.sortedPlayerId[i]).name))
				bot = ge.m_pm.findPlayer(ge.m_pm.sortedPlayerId[i]);
		return bot;
	}

	private static int count(Role r, int id) {
		int n = 0;
		for (int i = 0; i < r.getCurPackMaxIdx(); i++)
			n += r.getPack(i) != null && r.getPack(i).m_id == id ? r.getPack(i).m_num : 0;
		return n;
	}

	private static int serverCount(GameServer.Chr c, int id) throws Exception {
		int n = 0;
		for (Object it : (Object[]) Play.field(c.ext.get("jobs"), "pack"))
			n += it != null && (Integer) Play.field(it, "id") == id ? (Integer) Play.field(it, "num") : 0;
		return n;
	}

	@Test
	public void teamUpdatesJoinLeaveAndClose() {
		GameEngine ge = CharacterTest.engine();
		Role me = ge.enterGame(1, "我");
		NPlayer a = new NPlayer(ge, 2), b = new NPlayer(ge, 3);
		ge.m_pm.addPlayer(2, a);
		ge.m_pm.addPlayer(3, b);
		ge.recvMessage(Const.MSG_SERVER_UPDATE_TEAM, CharacterTest.rs((byte) 1, 2, 2));
		ge.recvMessage(Const.MSG_SERVER_UPDATE_TEAM, CharacterTest.rs((byte) 1, 2, 1));
		ge.recvMessage(Const.MSG_SERVER_UPDATE_TEAM, CharacterTest.rs((byte) 1, 2, 3));
		assertSame(a, me.getCaptain());
		assertEquals(3, a.team.nteam);
		ge.recvMessage(Const.MSG_SERVER_UPDATE_TEAM, CharacterTest.rs((byte) 2, 2, 1));
		assertNull(me.team);
		assertEquals(2, a.team.nteam);
		assertSame(b, a.team.members[1]);
		ge.recvMessage(Const.MSG_SERVER_UPDATE_TEAM, CharacterTest.rs((byte) 2, 2, 2));
		assertNull(a.team);
		assertNull(b.team);
	}

	@Test
	public void mailDetailAndFetchFollowTheirMailId() {
		MailAttachment m = new MailAttachment(CharacterTest.engine());
		m.m_mail = new MailStruct[] { new MailStruct(), new MailStruct() };
		m.m_mail[0].mailId = 5;
		m.m_mail[1].mailId = 6;
		m.m_nMails = 2;
		// a detail for a mail not selected is left unread
		m.recvDetail(CharacterTest.rs(6, (byte) 1, "系统", 100, 0, 0, (byte) 0, (byte) 0, (byte) 0));
		assertFalse(m.m_mail[0].isQueryed || m.m_mail[1].isQueryed);
		// money, one 金创药 x3 (item body: 6 bytes, s level, b+s extra attribute, i duration, no attributes), no gems or pets
		m.recvDetail(CharacterTest.rs(5, (byte) 1, "系统", 100, 0, 0, (byte) 1, (short) 31, 0, (short) 0, (short) 1, (byte) 0, (short) 0, 0,
				(byte) 0, (byte) 0, (byte) 3, (byte) 0, (byte) 0));
		assertEquals(100, m.m_mail[0].money);
		assertEquals(31, m.m_mail[0].pitems[0].m_id);
		assertEquals(3, m.m_mail[0].pitems[0].m_num);
		// a fetch answer marks the mail it names, selected or not
		m.recvFetch(CharacterTest.rs(6, (byte) 1, "领取成功！"));
		assertTrue(m.m_mail[1].isFetched);
		assertFalse(m.m_mail[0].isFetched);
		// a refused fetch frees the mail it names, though another is selected now
		m.m_mail[0].isFetching = true;
		m.m_curMailSel = 1;
		m.recvFetch(CharacterTest.rs(5, (byte) 0, "背包空间不足！"));
		assertFalse(m.m_mail[0].isFetching);
		// a first list without mails is drawn as an empty box
		m = new MailAttachment(CharacterTest.engineOnCanvas());
		m.recvList(CharacterTest.rs((byte) 1, (short) 0));
		m.draw(javax.microedition.lcdui.Image.createImage(800, 480).getGraphics());
	}

	@Test
	public void floatingMessagesReuseTheirRows() {
		// a placed message after three plain ones
		FloatChat fc = CharacterTest.engineOnCanvas().m_flChat;
		javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(800, 480).getGraphics();
		for (int i = 0; i < 3; i++)
			fc.addMsg("世界");
		fc.addMsg("帮派", 0);
		assertEquals("帮派", fc.m_data[3].msg);
		// placed messages one after another, each gone before the next: slot 0 and its row are freed each time
		fc = CharacterTest.engineOnCanvas().m_flChat;
		for (int i = 0; i < 12; i++) {
			fc.addMsg("帮派", 0);
			while (fc.m_data[0].msg != null)
				fc.draw(g);
		}
		assertEquals(0, fc.m_curMsgNum);
	}

	@Test
	public void nearPlayersThenNone() {
		NearPlayerD d = new NearPlayerD(CharacterTest.engineOnCanvas());
		d.gotNearPlayer(CharacterTest.rs((byte) 1, 2, "青云子", (byte) 10));
		// a later answer with nobody near leaves no list, and the screen draws
		d.gotNearPlayer(CharacterTest.rs((byte) 0));
		assertNull(d.crowd);
		d.draw(javax.microedition.lcdui.Image.createImage(800, 480).getGraphics());
	}
}
