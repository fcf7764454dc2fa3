/*
 * Runs a five-tab contest screen: init loads images and fixed layout, the tab handlers send
 * requests through GameEngine, and recv decodes each server reply into scores, rank lists, a
 * 32-slot bracket, bet details or reward states. draw renders the tab chosen by m_state plus the
 * overlay panel chosen by m_subState, and handle turns pointer hits into sub-state changes and
 * further requests. Replies arrive asynchronously: handle usually switches the sub-state or clears
 * m_listInfo first, and recv later fills obj_score, obj_rank, m_racers or m_vsResult and rebuilds
 * the list. SuperListBox calls back into drawCommonLineFront for each visible row, and InputBoard
 * is opened with this object as owner to enter a bet.
 */
package com.quadator.modao;

import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implementing ListLineImpl lets every SuperListBox built here call drawCommonLineFront for its
 * rows. Implementing InputBoardImpl lets InputBoard.init take this object when a bet amount is
 * entered.
 */
public class KuaFuZBRace implements ListLineImpl, InputBoardImpl {
	//子状态!!
	public static final int SUB_NORMAL = 0;
	/**
	 * Overlay panel values are all above zero. drawSubStateContent draws the panel background only
	 * when m_subState > 0, and handle reaches handleTabs only while the value is SUB_NORMAL.
	 */
	public static final int SUB_VSDETAIL = 1;
	public static final int SUB_ZIGE_SCORE = 2;
	public static final int SUB_ZIGE_RANK = 3;
	public static final int SUB_JIFEN_SCORE = 4;
	public static final int SUB_JIFEN_RANK = 5;
	/**
	 * The two JINJI rank values must stay consecutive, because handleTabs computes
	 * SUB_JINJI_PLAYER_RANK + i for bottom buttons i = 0 and 1.
	 */
	public static final int SUB_JINJI_PLAYER_RANK = 6;
	public static final int SUB_JINJI_PUNTER_RANK = 7;
	public static final int SUB_RULE = 8;

	//协议
	private static final int MSG_OP_ZIGE = 1;
	/**
	 * Each reply starts with one of these codes, and the same codes are passed to the request
	 * calls. The first four equal tab index plus one, which handleTabs relies on when it sends
	 * m_state + 1.
	 */
	private static final int MSG_OP_JIFEN = 2;
	private static final int MSG_OP_JINJI = 3;
	private static final int MSG_OP_REWARD = 4;
	private static final int MSG_OP_JINJI_VSDETAIL = 31;
	private static final int MSG_OP_ZIGE_RANK = 11;
	private static final int MSG_OP_JIFEN_RANK = 21;
	/**
	 * The two JINJI rank codes 32 and 33 must stay consecutive, because handleTabs sends
	 * MSG_OP_JINJI_HORSE_RANK + i for bottom buttons 0 and 1.
	 */
	private static final int MSG_OP_JINJI_HORSE_RANK = 32;
	private static final int MSG_OP_JINJI_PUNTER_RANK = 33;
	/**
	 * The same code is sent when a reward button is pressed and is read back at the start of the
	 * reply, which carries a result byte and then the six new reward states.
	 */
	private static final int MSG_OP_REWARD_TAKE = 41;
	private static final int MSG_OP_ZIGE_TAKE_BOX = 12;
	private static final int MSG_OP_JIFEN_TAKE_BOX = 22;
	private static final int MSG_OP_JIFEN_TUOGUAN = 23;
	private static final int MSG_OP_JINJI_VS_TOU = 35;
	private static final int MSG_OP_JINJI_VS_TAKE_TOU_REWARD = 36;
	private static final int MSG_OP_JINJI_TUOGUAN = 34;
	private static final int MSG_OP_JINJI_TAKE_PUNTER_RANK = 37;
	private static final int MSG_OP_REWARD_TAKE_MSG = 42;

	/**
	 * Side of the open match that a bet or reward claim concerns: 1 is the left racer and 2 the
	 * right. The reward-claim reply writes into m_vsResult.state[m_curTouRacerIdx - 1], so this
	 * must be set before that request is sent.
	 */
	private int m_curTouRacerIdx;
	/**
	 * 0 normally, 1 while InputBoard is open for a bet. draw paints the board and handle passes
	 * keys to it only while the value is 1.
	 */
	private int m_inputState;

	/**
	 * Selected top tab, 0 to 4. drawTabs and handleTabs both use it as the column in the tab
	 * sprite sheet and as the tab's slot in the row of five.
	 */
	public int m_state;
	public static final int STATE_ZIGESAI = 0;
	public static final int STATE_JIFENSAI = 1;
	public static final int STATE_JINJISAI = 2;
	public static final int STATE_MYREWARD = 3;
	public static final int STATE_RULE = 4;



	/**
	 * Overlay panel shown on top of the current tab, one of the SUB_ values. recv and the button
	 * handlers set it, and handleSubStateClose resets it to SUB_NORMAL.
	 */
	public int m_subState;

	/**
	 * m_state defaults to 0, so request code 1 matches the first tab. The reply goes through recv,
	 * which opens the SUB_ZIGE_SCORE panel.
	 */
	KuaFuZBRace(GameEngine ge)
	{
		m_ge = ge;
		// init must run before any draw call, since every image field stays null until it is
		// loaded here.
		init();
		// 发协议请求资格赛信息 
		ge.reqKuaFuZbRace(1);
		
	}

	/**
	 * All positions are fixed offsets from MainCanvas.CENTER_X and CENTER_Y, so the whole screen
	 * moves with the canvas centre.
	 */
	public void init()
	{
		// 图片
		m_imgBg = Tools.loadImageCommon("/res/pic/xianwang/xwBg.png");
		int w = m_imgBg.getWidth();
		int h = m_imgBg.getHeight();
		// The translucent frame has the background's size, so drawVsDetail can dim the full
		// background under the match overlay; 80 is passed as its alpha argument.
		m_imgAlpha = Tools.createAlphaFrame(w, h, 80);
		m_imgProgress = Tools.loadImageCommon("/res/pic/xianwang/progressBar.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/xianwang/tabs.png");
		m_imgRuleTab = Tools.loadImageCommon("/res/pic/xianwang/ruleTab.png");
		m_imgFrame = Tools.loadImageCommon("/res/pic/xianwang/frame.png");
		m_imgSubBg = Tools.loadImageCommon("/res/pic/xianwang/subInfoBg.png");
		m_imgRaceBtn = Tools.loadImageCommon("/res/pic/xianwang/raceButton.png");
		m_imgNameFrame = Tools.loadImageCommon("/res/pic/xianwang/nameRect.png");
		m_imgWarBtn = Tools.loadImageCommon("/res/pic/xianwang/warBtn.png");
		m_imgWinner = Tools.loadImageCommon("/res/pic/xianwang/winner.png");
		m_imgBox = Tools.loadImageCommon("/res/pic/xianwang/box.png");
		m_imgBigVs = Tools.loadImageCommon("/res/pic/xianwang/vs.png");
		m_imgSmallVs = Tools.loadImage("/res/pic/vs.png");
		m_imgBtRes = Tools.loadImageCommon("/res/pic/xianwang/battleRes.png");
		m_imgVsRankBtn = Tools.loadImageCommon("/res/pic/xianwang/vsRankBtn.png");
		m_imgTouzhuBtn = Tools.loadImageCommon("/res/pic/xianwang/touzhu.png");
		m_imgFrameRect = Tools.loadImageCommon("/res/pic/xianwang/frameRect.png");
		m_imghook = Tools.loadImageCommon("/res/pic/xianwang/hook.png");
		m_imgRewardBtn = Tools.loadImageCommon("/res/pic/xianwang/rewardBtn.png");
		m_imgRewardBox = Tools.loadImageCommon("/res/pic/xianwang/rewardBox.png");
		m_imgRewardBg = Tools.loadImageCommon("/res/pic/xianwang/rewardBg.png");
		m_imgRewardTitle = Tools.loadImageCommon("/res/pic/xianwang/rewardTitle.png");

		// tabW and tabH are one cell of the tab sprite sheet. drawTabs picks the column by tab
		// index and row 0 or 1 depending on whether the tab is selected.
		tabW = 72;
		tabH = 26;
		// Left edge of the first tab. Tabs sit 75 px apart, which is the same spacing drawTabs and
		// handleTabs use.
		m_tabSx = MainCanvas.CENTER_X + 214;
		m_tabSy = MainCanvas.CENTER_Y + 64;
		// Left-side buttons: the left1 pair belongs to the ZIGE tab, and the left2 set belongs to
		// the JIFEN tab, which has a third button for the TG toggle.
		m_leftDetailBtnPosX = MainCanvas.CENTER_X + 46;
		m_left1DetailBtnPosY = MainCanvas.CENTER_Y + 290;
		m_left1RankBtnPosY = MainCanvas.CENTER_Y + 332;
		m_left2DetailBtnPosY = MainCanvas.CENTER_Y + 274;
		m_left2RankBtnPosY = MainCanvas.CENTER_Y + 316;
		m_left2TgBtnPosY = MainCanvas.CENTER_Y + 358;
		// One cell of the race button sprite sheet. drawRaceBtn moves its source y by multiples of
		// raceBtnH.
		raceBtnW = 106;
		raceBtnH = 34;

		// Bracket VS buttons. X1 is the left half and X2 the right, and rounds 1 to 4 move inward.
		// drawEmpty and handleVsBtns space rows from StartY by 42, 84 and 168 px, doubling each
		// round.
		m_race1VsBtnStartX1 = MainCanvas.CENTER_X + 155;
		m_race1VsBtnStartX2 = MainCanvas.CENTER_X + 619;
		m_race1VsBtnStartY = MainCanvas.CENTER_Y + 79;

		m_race2VsBtnStartX1 = MainCanvas.CENTER_X + 212;
		m_race2VsBtnStartX2 = MainCanvas.CENTER_X + 562;
		m_race2VsBtnStartY = MainCanvas.CENTER_Y + 100;

		m_race3VsBtnStartX1 = MainCanvas.CENTER_X + 268;
		m_race3VsBtnStartX2 = MainCanvas.CENTER_X + 506;
		m_race3VsBtnStartY = MainCanvas.CENTER_Y + 143;

		m_race4VsBtnStartX1 = MainCanvas.CENTER_X + 318;
		m_race4VsBtnStartX2 = MainCanvas.CENTER_X + 456;
		m_race4VsBtnStartY = MainCanvas.CENTER_Y + 227;

		// The single round-5 button sits at the centre, where the winner image is also drawn.
		m_race5VsBtnStartX = MainCanvas.CENTER_X + 337;
		m_race5VsBtnStartY = MainCanvas.CENTER_Y + 172;

		// Origin of the progress bar. drawBox and handleBoxs place each box along it by its
		// threshold.
		m_progressBarPosX = MainCanvas.CENTER_X + 214;
		m_progressBarPosY = MainCanvas.CENTER_Y + 364;
	}
	/**
	 * Panel position for the ZIGE, JIFEN and RULE panels. The close button is 26 px in from the
	 * right edge of a 440-px panel, so its x is CENTER_X + 260 + 414 = CENTER_X + 674.
	 */
	private void initInfoBgPosFor12()
	{
		m_subInfoBgStartX = MainCanvas.CENTER_X + 260;
		m_subInfoBgStartY = MainCanvas.CENTER_Y + 108;
		m_subInfoBgCloseSx = m_subInfoBgStartX + 440 - 26;
		m_subInfoBgCloseSy = m_subInfoBgStartY;
	}
	/**
	 * JINJI panels sit further left and lower. SuperListBox takes its position when constructed,
	 * so this must run before a list is built for these panels.
	 */
	private void initInfoBgPosForJinji()
	{
		m_subInfoBgStartX = MainCanvas.CENTER_X + 180;
		m_subInfoBgStartY = MainCanvas.CENTER_Y + 130;
		m_subInfoBgCloseSx = m_subInfoBgStartX + 440 - 26;
		m_subInfoBgCloseSy = m_subInfoBgStartY;
	}
	/**
	 * Creates a new bar and resets the first visible rule line to 0, so switching rule pages
	 * starts at the top.
	 */
	private void initScrollBar()
	{
		m_warpTxtshowfrom = 0;
		m_scrollBar = new ScrollBar();
		// x = CENTER_X + 690 puts the bar at the right edge of the panel that starts at CENTER_X +
		// 260; it is 192 px high.
		int sbarSx = MainCanvas.CENTER_X + 260 + 430;
		int sbarSy = MainCanvas.CENTER_Y + 136;
		int sbarSh = 192;
		m_scrollBar.init(sbarSx, sbarSy, sbarSh, 8, 8);
	}
	/**
	 * The bracket has a fixed size of 32 slots, and recv fills every slot from the JINJI reply.
	 */
	public void initRacer()
	{
		m_racers = new Racer[32];
		for (int i = 0; i < 32; i++) {
			m_racers[i] = new Racer();
		}
	}
		
		
	/**
	 * The first byte selects the branch, and each branch reads the rest of the reply in a fixed
	 * order and width. A field read with the wrong width shifts every later read, so these must
	 * match the server layout exactly.
	 */
	public void recv(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == MSG_OP_ZIGE) {
			// 1 means data follows; any other value means a failure text follows instead.
			int sucess = rs.decodeByte(); //success 
			if (sucess == 1) {
				// Rank is read as a byte here, while the JIFEN reply reads a short; each width
				// must match its own reply.
				m_curRank = rs.decodeByte();
				m_curScore = rs.decodeInt();
				// Bit mask of the five boxes: getBoxState treats bit i as box i already taken.
				m_boxState = rs.decodeByte();
				int num = rs.decodeByte();
				// One row per day: drawCommonLineFront labels row i as day i+1. An id of -1 or -2
				// and a negative value are shown as placeholder text.
				obj_score = new GObject[num];
				for (int i = 0; i < num; i++) {
					obj_score[i] = new GObject();
					obj_score[i].id = rs.decodeInt(); //竞技场排名
					obj_score[i].value = rs.decodeInt(); //竞技点数
				}
			}
			else {
				String tip = rs.decodeString(); //failure info
				m_ge.addScrollTip(tip);
			}
			// Runs on both outcomes, so the panel opens at the right place even when only a tip
			// was shown.
			initInfoBgPosFor12();
			if (obj_score != null) {
				// Rows are 24 px (RANK_GAP_HEIGHT + 2), 8 per page and 436 wide. The list starts
				// 32 px below the panel top so the titles drawn by drawSubStateContent fit above
				// it.
				m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, obj_score.length, 20);
				m_listInfo.setIListline(this);
			}
			// Setting the panel here is what makes the constructor's request open the score panel
			// as soon as the reply arrives.
			m_subState = SUB_ZIGE_SCORE;
		}
		else if (op == MSG_OP_ZIGE_RANK) {
			// Entries arrive in rank order, so each id is simply its position plus one. For
			// example, the third name read gets id 3.
			int num = rs.decodeShort();
			obj_rank = new GObject[num];
			for (int i = 0; i < num; i++) {
				obj_rank[i] = new GObject();
				obj_rank[i].id = i + 1;
				obj_rank[i].name = rs.decodeString();
				obj_rank[i].value = rs.decodeInt();
			}
			// Uses whatever panel position handle set with initInfoBgPosFor12 before sending the
			// rank request.
			m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, num, 20);
			m_listInfo.setIListline(this);
		}
		else if (op == MSG_OP_JIFEN) {
			int sucess = rs.decodeByte(); //success 
			if (sucess == 1) {
				// In this reply the rank is a short, unlike the byte in the ZIGE reply.
				m_curRank = rs.decodeShort();
				m_curScore = rs.decodeInt();
				m_boxState = rs.decodeByte();
				// A byte of 1 means TG is on. drawRaceBtn and the hook icon on the JIFEN tab show
				// this flag.
				m_jifenTuoguan = (rs.decodeByte() == 1);
				int num = rs.decodeByte();
				obj_score = new GObject[num];
				for (int i = 0; i < num; i++) {
					obj_score[i] = new GObject();
					// JIFEN day rows carry only a value; id keeps its default because this panel
					// has no rank column.
					obj_score[i].value = rs.decodeInt();
				}
			}
			else {
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}
			initInfoBgPosFor12();
			if (obj_score != null) {
				m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, obj_score.length, 20);
				m_listInfo.setIListline(this);
			}
			
			m_subState = SUB_JIFEN_SCORE;
		}
		else if (op == MSG_OP_JIFEN_RANK) {
			int num = rs.decodeShort();
			obj_rank = new GObject[num];
			for (int i = 0; i < num; i++) {
				obj_rank[i] = new GObject();
				obj_rank[i].id = i + 1;
				obj_rank[i].name = rs.decodeString();
				obj_rank[i].value = rs.decodeInt();
			}
			m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, num, 20);
			m_listInfo.setIListline(this);
		}
		else if (op == MSG_OP_JINJI) {
			// When the flag byte is not 1, only a message follows and the existing m_racers is
			// left as it was.
			m_isJinjiStart = (rs.decodeByte() == 1);
			if (m_isJinjiStart) {
				// A fresh set of racers each time keeps data from an earlier reply from mixing in.
				initRacer();
				m_stateRankAward = rs.decodeByte(); //0 :no reward   1:can take  2:taken
				// Slots come in bracket order: slots 2k and 2k+1 meet in round 1, and raceN = 1
				// marks a racer who won round N. For example, round 2 for slot 5 is decided among
				// slots 4 to 7.
				for (int i = 0; i < 32; i++) {
					m_racers[i].rid = rs.decodeInt();
					m_racers[i].name = rs.decodeString();
					m_racers[i].race1 = rs.decodeByte();
					m_racers[i].race2 = rs.decodeByte();
					m_racers[i].race3 = rs.decodeByte();
					m_racers[i].race4 = rs.decodeByte();
					m_racers[i].race5 = rs.decodeByte();
				}
			}
			else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
		else if (op == MSG_OP_JINJI_HORSE_RANK) {
			// This count is read as a byte while the other rank counts are shorts. No id is set
			// because this list has no rank column: value is the popularity total and value2 the
			// player's own stake.
			int num = rs.decodeByte();
			obj_rank = new GObject[num];
			for (int i = 0; i < num; i++) {
				obj_rank[i] = new GObject();
				obj_rank[i].name = rs.decodeString();
				obj_rank[i].value = rs.decodeInt();
				obj_rank[i].value2 = rs.decodeInt();
			}
			m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, num, 20);
			m_listInfo.setIListline(this);
		}
		else if (op == MSG_OP_JINJI_PUNTER_RANK) {
			int num = rs.decodeShort();
			obj_rank = new GObject[num];
			for (int i = 0; i < num; i++) {
				obj_rank[i] = new GObject();
				obj_rank[i].id = i + 1;
				obj_rank[i].name = rs.decodeString();
				obj_rank[i].value = rs.decodeInt();
			}
			m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT + 2, RANK_NUM_PERPAGE, num, 20);
			m_listInfo.setIListline(this);
		}
		else if (op == MSG_OP_REWARD) {
			// Six states, two per reward column: index 2i is the left button and 2i+1 the right.
			// handleTabs treats 0 as nothing to take, 2 as already taken and 1 as claimable.
			m_rewardSt = new byte[6];
			for (int i = 0; i < 6; i++) {
				m_rewardSt[i] = rs.decodeByte();
			}
		}
		else if (op == MSG_OP_ZIGE_TAKE_BOX || op == MSG_OP_JIFEN_TAKE_BOX) {
			// The new box mask comes first and is stored even when the result byte reports
			// failure.
			m_boxState = rs.decodeByte();
			int res = rs.decodeByte();
			if (res != 1) {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
		else if (op == MSG_OP_REWARD_TAKE) {
			int res = rs.decodeByte();
			if (res == 1) {
				// On success the reply carries all six states again, replacing the array so the
				// buttons redraw.
				m_rewardSt = new byte[6];
				for (int i = 0; i < 6; i++) {
					m_rewardSt[i] = rs.decodeByte();
				}
			}
			else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
		else if (op == MSG_OP_REWARD_TAKE_MSG) {
			// Shown in the modal NoticeBoard through setTip instead of as a scrolling tip. handle
			// clears it when the board returns key 1 or 2.
			String msg = rs.decodeString();
			setTip(msg);
		}
		else if (op == MSG_OP_JINJI_VSDETAIL) {
			// On success it reads both sides in left-right order, then three battle ids and three
			// result bytes. drawVsDetail and the replay buttons read these.
			int res = rs.decodeByte();
			if (res == 1) {
				m_vsResult.peilv = new String[2];
				m_vsResult.touzhu = new int[2];
				m_vsResult.state = new byte[2];  //1-可投注 2-不在下注时间 3-可领取投注奖励 4-已领取或无奖励
				for (int i = 0; i < 2; i++) {
					m_vsResult.peilv[i] = rs.decodeString();
					m_vsResult.touzhu[i] = rs.decodeInt();
					m_vsResult.state[i] = rs.decodeByte();
				}
				m_vsResult.btId = new int[3];
				m_vsResult.btId[0] = rs.decodeInt(); //第一场战斗id
				m_vsResult.btId[1] = rs.decodeInt(); //第二场战斗id
				m_vsResult.btId[2] = rs.decodeInt(); //第三场战斗id
				m_vsResult.res1 = rs.decodeByte(); //第一场比赛结果(十位数为左方结果，个位数为右方结果)
				m_vsResult.res2 = rs.decodeByte();
				m_vsResult.res3 = rs.decodeByte();
			}
			else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
		else if (op == MSG_OP_JINJI_VS_TOU) {
			// A bet reply refreshes only odds, stakes and button states; battle ids and results
			// from the detail reply are kept.
			int res = rs.decodeByte();
			if (res == 1) {
				m_vsResult.peilv = new String[2];
				m_vsResult.touzhu = new int[2];
				m_vsResult.state = new byte[2];  //1-可投注 2-不在下注时间 3-可领取投注奖励 4-已领取或无奖励
				for (int i = 0; i < 2; i++) {
					m_vsResult.peilv[i] = rs.decodeString();
					m_vsResult.touzhu[i] = rs.decodeInt();
					m_vsResult.state[i] = rs.decodeByte();
				}
			}
			else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
		else if (op == MSG_OP_JINJI_VS_TAKE_TOU_REWARD) {
			int res = rs.decodeByte();
			// The message is read before the result check because it is present in both outcomes.
			// The extra state byte follows only on success.
			String msg = rs.decodeString();
			m_ge.addScrollTip(msg);
			if (res == 1) {
				// Updates only the side that was claimed. For example, m_curTouRacerIdx 2 writes
				// state[1].
				m_vsResult.state[m_curTouRacerIdx - 1] = rs.decodeByte();
			}
		}
		else if (op == MSG_OP_JINJI_TUOGUAN) {
			// The byte is the server's new flag, so the toggle shown follows the reply instead of
			// the click.
			m_jinjiTuoguan = (rs.decodeByte() == 1);
		}
		else if (op == MSG_OP_JIFEN_TUOGUAN) {
			m_jifenTuoguan = (rs.decodeByte() == 1);
		}
		else if (op == MSG_OP_JINJI_TAKE_PUNTER_RANK) {
			// A message follows only when the result is 0. m_stateRankAward is not changed by this
			// reply.
			int res = rs.decodeByte();
			if (res == 0) {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	// 绘制界面相关
	private Image m_imgRaceBtn,
			m_imgBg, m_imgAlpha, m_imgProgress, m_imgTab,
			m_imgRuleTab, m_imgFrame, m_imgSubBg, m_imgNameFrame,
			m_imgWarBtn, m_imgWinner, m_imgBox, m_imgBigVs,
			m_imgSmallVs, m_imgBtRes, m_imgVsRankBtn,
			m_imgTouzhuBtn, m_imgFrameRect, m_imghook,
			m_imgRewardBtn, m_imgRewardBox, m_imgRewardBg,
			m_imgRewardTitle;
	/**
	 * Cell sizes of the race button and tab sprite sheets, set in init.
	 */
	private int raceBtnW, raceBtnH, tabW, tabH;
	private int m_leftDetailBtnPosX, m_left1DetailBtnPosY, m_left1RankBtnPosY,
			m_left2DetailBtnPosY, m_left2RankBtnPosY, m_left2TgBtnPosY;
	private int m_race1VsBtnStartX1, m_race1VsBtnStartX2, m_race1VsBtnStartY;
	private int m_race2VsBtnStartX1, m_race2VsBtnStartX2, m_race2VsBtnStartY;
	private int m_race3VsBtnStartX1, m_race3VsBtnStartX2, m_race3VsBtnStartY;
	private int m_race4VsBtnStartX1, m_race4VsBtnStartX2, m_race4VsBtnStartY;
	private int m_race5VsBtnStartX, m_race5VsBtnStartY;
	private int m_progressBarPosX, m_progressBarPosY;
	/**
	 * The panel start and close-button fields are rewritten by initInfoBgPosFor12 or
	 * initInfoBgPosForJinji whenever a panel opens.
	 */
	private int m_tabSx, m_tabSy, m_subInfoBgStartX, m_subInfoBgStartY,
			m_subInfoBgCloseSx, m_subInfoBgCloseSy;

	// 其他部分
	private GameEngine m_ge;

	// 资格赛、积分赛部分
	byte m_boxState; //0:no get    1:get
	/**
	 * Per-day rows for the score panels. clearData empties it, and recv replaces it.
	 */
	GObject[] obj_score;
	/**
	 * Rows of the rank panels. Its meaning depends on which rank reply arrived last.
	 */
	GObject[] obj_rank;
	/**
	 * The list currently drawn. drawSubStateContent draws it whenever it is not null, and the rank
	 * buttons set it to null so old rows disappear while a reply is pending.
	 */
	SuperListBox m_listInfo;
	ScrollBar m_scrollBar;
	int m_curRank;
	int m_curScore;
	/**
	 * Column x offsets inside the 440-px panel: 80 left, 220 centre, 360 right. drawVsDetail and
	 * handle also place buttons with them.
	 */
	private int SUB_TITLE_A_GAPX = 80;
	private int SUB_TITLE_B_GAPX = 220;
	private int SUB_TITLE_C_GAPX = 360;
	/**
	 * Eight rows per page, spaced 22 px. Lists are built with 22 or 24, and the match overlay
	 * derives its spacing from this value.
	 */
	private int RANK_NUM_PERPAGE = 8;
	private int RANK_GAP_HEIGHT = 22;
	/**
	 * While true, draw paints the NoticeBoard last and handle first checks it for a dismiss key.
	 */
	boolean m_showtip;
	boolean m_jifenTuoguan;
	boolean m_jinjiTuoguan;

	// 晋级赛部分
	public Racer[] m_racers;
	/**
	 * Copies of the two racers in the open match: index 0 is drawn on the left and index 1 on the
	 * right.
	 */
	public Racer[] m_vsRacer = new Racer[2];
	/**
	 * Reused across matches; recv replaces its arrays, and fields from an earlier match stay until
	 * a new reply overwrites them.
	 */
	public Result m_vsResult = new Result();
	boolean m_isJinjiStart;
	byte m_stateRankAward;
	/**
	 * Round 1 to 5 of the open match, sent with bet, reward and replay requests. It is set to 0
	 * when no match could be found.
	 */
	private int m_curRaceLv;

	// 我的奖励部分
	byte[] m_rewardSt = new byte[6];
	/*主要数据结构类*/
	class Racer{
		/**
		 * rid identifies the racer in detail, bet, reward and replay requests.
		 */
		int rid;
		String name;
		byte race1; //0:失败   1成功
		byte race2; //晋级赛第N轮次晋级情况
		byte race3;
		byte race4;
		byte race5;	
	}
	/**
	 * Holds the latest detail or bet reply. Its arrays stay null until the first reply, which is
	 * why drawVsDetail and handle test them for null.
	 */
	class Result{
		byte res1;//比赛结果(十位数为左方结果，个位数为右方结果)
		byte res2;
		byte res3;
		String[] peilv;//双方的赔率 
		int[] touzhu;//对双方的投注金额
		byte[] state;//该投注按钮状态：1-可投注 2-不在下注时间 3-可领取投注奖励 4-已领取或无奖励 
		int[] btId;//三场比赛的战斗id
	}
		
	/**
	 * Thresholds in ascending order. Index i pairs with bit i of m_boxState and with box number
	 * i+1 in the take request, and the values match those quoted in RULE_CONTENT_A and
	 * RULE_CONTENT_B.
	 */
	int[] BOX_SCORE_ZIGE = { 50, 100, 150, 200, 300 };
	int[] BOX_SCORE_JIFEN = { 150, 300, 450, 600, 900 };
	/**
	 * 550 px is the full bar. The maxima sit above the last threshold, so the last box lands
	 * before the end: ZIGE 300 / 350 * 550 ≈ 471 px.
	 */
	private int MAX_PROGRESS_LEN = 550;
	private int MAX_ZIGE_SCORE = 350;
	private int MAX_JIFEN_SCORE = 1050;

	/**
	 * First wrapped rule line shown; the scroll bar replies update it.
	 */
	int m_warpTxtshowfrom;
	
	/**
	 * handleTabs calls this on a tab switch so the new tab does not show the previous tab's
	 * numbers while its reply is pending. m_listInfo, m_racers and m_rewardSt are left as they
	 * are.
	 */
	private void clearData()
	{
		m_curRank = 0;
		m_curScore = 0;
		m_boxState = 0;
		obj_score = null;
		obj_rank = null;
	}
	//////////////////////////////////////////////////////////////////////////
	// 打开对战详情，找不到对战双方时提示该轮尚未开始
	public void goVsDetail(int curIdx, int kuadu, int raceLv)
	{
		// curIdx is the button's index in its round and kuadu the number of slots that button
		// covers. Round 1 pairs slots 2*curIdx and 2*curIdx+1 directly; later rounds search slots
		// curIdx*kuadu up to (curIdx+1)*kuadu. For example, round 2 button 5 with kuadu 4 searches
		// slots 20 to 23.
		m_curRaceLv = raceLv;
		initInfoBgPosForJinji();
		m_subState = SUB_VSDETAIL;
		// A fresh array each time. findVsRacer may replace it with null, which is tested below.
		m_vsRacer = new Racer[2];
		if (raceLv == 1) {
			m_vsRacer[0] = new Racer();
			m_vsRacer[1] = new Racer();
			// Copies instead of references, so the open match keeps its data even if a later JINJI
			// reply replaces m_racers.
			copyRacer(m_vsRacer[0], m_racers[curIdx * 2]);
			copyRacer(m_vsRacer[1], m_racers[curIdx * 2 + 1]);
		}
		else {
			m_vsRacer = findVsRacer(curIdx * kuadu, (curIdx + 1) * kuadu, raceLv);
		}
		// Null means fewer than two racers advanced in that range. The overlay is dropped again,
		// and a tip names the round that has not started.
		if (m_vsRacer == null) {
			m_curRaceLv = 0;
			m_subState = SUB_NORMAL;
			m_ge.addScrollTip("第" + raceLv + "轮晋级赛尚未开始！");
		}
		else {
			// The reply fills m_vsResult. The overlay is already set, so it draws at once with the
			// racers' names.
			m_ge.reqZbRaceGetVsDetail(MSG_OP_JINJI_VSDETAIL, raceLv, m_vsRacer[0].rid, m_vsRacer[1].rid);
		}
	}
	//////////////////////////////////////////////////////////////////////////
	//
	public Racer[] findVsRacer(int startIdx, int endIdx, int raceLv) 
	{
		// Scans slots in order and, for round N, takes racers whose race(N-1) is 1, copying the
		// first two found into res. A raceLv outside 2 to 5 matches nothing and returns null. For
		// example, round 3 over slots 8 to 15 returns the first two slots there with race2 == 1.
		Racer[] res = new Racer[] {
			new Racer(), new Racer()
		};
		int resIdx = 0;
		boolean finded = false;
		for (int i = startIdx; i < endIdx; i++) {
			if (raceLv == 2) {
				if (m_racers[i].race1 == 1) {
					copyRacer(res[resIdx], m_racers[i]);
					resIdx++;
					// Stops right after the second copy, before resIdx could pass the end of the
					// two-slot array.
					if (resIdx > 1) {
						finded = true;
						break;
					}
				}
			}
			else if (raceLv == 3) {
				if (m_racers[i].race2 == 1) {
					copyRacer(res[resIdx], m_racers[i]);
					resIdx++;
					if (resIdx > 1) {
						finded = true;
						break;
					}
				}
			}
			else if (raceLv == 4) {
				if (m_racers[i].race3 == 1) {
					copyRacer(res[resIdx], m_racers[i]);
					resIdx++;
					if (resIdx > 1) {
						finded = true;
						break;
					}
				}
			}
			else if (raceLv == 5) {
				
				if (m_racers[i].race4 == 1) {
					copyRacer(res[resIdx], m_racers[i]);
					resIdx++;
					if (resIdx > 1) {
						finded = true;
						break;
					}
				}
			}
		}
		if (!finded) {
			res = null;
		}
		return res;
	}
	/**
	 * Copies every field from rb into ra; the name string is shared, not duplicated.
	 */
	private void copyRacer(Racer ra, Racer rb)
	{
		ra.rid = rb.rid;
		ra.name = rb.name;
		ra.race1 = rb.race1;
		ra.race2 = rb.race2;
		ra.race3 = rb.race3;
		ra.race4 = rb.race4;
		ra.race5 = rb.race5;
	}
	//////////////////////////////////////////////////////////////////////////
	public void drawEmpty(Graphics g)
	{
		// Draws the whole bracket in the neutral colour 0x8A7B68 as a base layer; drawXianwang
		// then repaints won paths in 0x00fff0. Slots 0 to 15 form the left half, and 16 to 31 are
		// mirrored about x = dx + 764.
		int dx = MainCanvas.CENTER_X + 18;
		int dy = MainCanvas.CENTER_Y + 72;
		// Name rows are 21 px apart. The connector rows later use 42, 84 and 168, doubling because
		// each round halves the count.
		int gap = 21;
		for (int i = 0; i < 32; i++) {
			if (i < 16) {
				Tools.drawImage(g, m_imgNameFrame, dx, i * gap + dy);
				// Connectors start at the right end of the 94-px name frame. Even slots draw
				// toward the partner below and odd slots toward the partner above, so each pair
				// meets at one point.
				drawLv1Process(g, dx + 94, dy + 9 + i * gap, i % 2 == 0, true, 0x8A7B68);
			}
			else {
				Tools.drawImage(g, m_imgNameFrame, dx + 764 - 94, (i - 16) * gap + dy);
				drawLv1Process(g, dx + 764 - 94, dy + 9 + (i - 16) * gap, i % 2 == 0, false, 0x8A7B68);
			}
		}
		
		// Sixteen round-1 buttons, 42 px apart. Each round-2 connector leaves from its button row.
		gap = 42;
		for (int i = 0; i < 16; i++) {
			if (i < 8) {
				Tools.drawImage(g, m_imgWarBtn, m_race1VsBtnStartX1, m_race1VsBtnStartY + i * gap);
				drawLv2Process(g, dx + 94 + 43 + 26, dy + 9 + 9 + i * gap, i % 2 == 0, true, 0x8A7B68);
			}
			else {
				Tools.drawImage(g, m_imgWarBtn, m_race1VsBtnStartX2, m_race1VsBtnStartY + (i - 8) * gap);
				drawLv2Process(g, dx + 764 - 94 - 43 - 26, dy + 9 + 9 + (i - 8) * gap, i % 2 == 0, false, 0x8A7B68);
			}
		}

		gap = 84;
		for (int i = 0; i < 8; i++) {
			if (i < 4) {
				Tools.drawImage(g, m_imgWarBtn, m_race2VsBtnStartX1, m_race2VsBtnStartY + i * gap);
				drawLv3Process(g, dx + 94 + 69 + 57, dy + 9 + 9 + 21 + i * gap, i % 2 == 0, true, 0x8A7B68);
			}
			else {
				Tools.drawImage(g, m_imgWarBtn, m_race2VsBtnStartX2, m_race2VsBtnStartY + (i - 4) * gap);
				drawLv3Process(g, dx + 764 - 94 - 69 - 57, dy + 9 + 9 + 21 + (i - 4) * gap, i % 2 == 0, false, 0x8A7B68);
			}
		}

		gap = 168;
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				Tools.drawImage(g, m_imgWarBtn, m_race3VsBtnStartX1, m_race3VsBtnStartY + i * gap);
				drawLv4Process(g, dx + 94 + 69 + 57 + 56, dy + 9 + 9 + 21 + 42 + i * gap, i % 2 == 0, true, 0x8A7B68);
			}
			else {
				Tools.drawImage(g, m_imgWarBtn, m_race3VsBtnStartX2, m_race3VsBtnStartY + (i - 2) * gap);
				drawLv4Process(g, dx + 764 - 94 - 69 - 57 - 56, dy + 9 + 9 + 21 + 42 + (i - 2) * gap, i % 2 == 0, false, 0x8A7B68);
			}
		}
		// Round 4 has one button per half, so no loop is needed.
		Tools.drawImage(g, m_imgWarBtn, m_race4VsBtnStartX1, m_race4VsBtnStartY);
		Tools.drawImage(g, m_imgWarBtn, m_race4VsBtnStartX2, m_race4VsBtnStartY);
		//..第五轮
		drawLv5Process(g, dx + 94 + 69 + 57 + 56 + 24 + 26, dy + 9 + 9 + 21 + 42 + 84, true, 0x8A7B68);
		drawLv5Process(g, dx + 764 - 94 - 69 - 57 - 56 - 50, dy + 9 + 9 + 21 + 42 + 84, false, 0x8A7B68);
		// Before the start the winner image marks the centre here. After the start drawXianwang
		// draws it last so it sits above the highlighted lines.
		if (!m_isJinjiStart) {
			Tools.drawImage(g, m_imgWinner, m_race5VsBtnStartX, m_race5VsBtnStartY);
		}
	}
	/**
	 * Draws the base bracket, then for a started contest each racer's name and a highlighted
	 * segment for every round that racer won. A round-N segment uses row slot / 2^(N-1). For
	 * example, slot 5 winning round 3 gives 5/4 = 1, so y = dy + 39 + 84, and up is false because
	 * 1 is odd.
	 */
	public void drawXianwang(Graphics g)
	{
		drawEmpty(g);
		if (!m_isJinjiStart) {
			return;
		}
		int dx = MainCanvas.CENTER_X + 18;
		int dy = MainCanvas.CENTER_Y + 72;
		int gap = 21;
		int nameSize = 12;
		for (int i = 0; i < 32; i++) {
			g.setColor(0xffffff);
			if (i < 16) {
				// recv fills m_racers before setting the start flag to true, but this check still
				// guards the loop.
				if (m_racers == null) {
					continue;
				}
				if (m_racers[i].name != null) {
					g.drawSizedString(m_racers[i].name, nameSize, dx + 2, i * gap + (dy + 2), 0);
				}
				
				boolean race1Win = (m_racers[i].race1 == 1);
				if (race1Win) {
					drawLv1Process(g, dx + 94, dy + 9 + i * gap, i % 2 == 0, true, 0x00fff0);
				}
				boolean race2Win = (m_racers[i].race2 == 1);
				if (race2Win) {
					drawLv2Process(g, dx + 94 + 43 + 26, dy + 9 + 9 + i / 2 * gap * 2, (i / 2) % 2 == 0, true, 0x00fff0);
				}
				boolean race3Win = (m_racers[i].race3 == 1);
				if (race3Win) {
					drawLv3Process(g, dx + 94 + 69 + 57, dy + 9 + 9 + 21 + i / 4 * gap * 4, (i / 4) % 2 == 0, true, 0x00fff0);
				}
				boolean race4Win = (m_racers[i].race4 == 1);
				if (race4Win) {
					drawLv4Process(g, dx + 94 + 69 + 57 + 56, dy + 9 + 9 + 21 + 42 + i / 8 * gap * 8, (i / 8) % 2 == 0, true, 0x00fff0);
				}
				//..第五轮
				boolean race5Win = (m_racers[i].race5 == 1);
				// Every left-half round-5 segment shares one position; only the racer with race5
				// == 1 lights it.
				if (race5Win) {
					drawLv5Process(g, dx + 94 + 69 + 57 + 56 + 24 + 26, dy + 9 + 9 + 21 + 42 + 84, true, 0x00fff0);
				}
			}
			else {
				if (m_racers == null) {
					continue;
				}
				if (m_racers[i].name != null) {
					g.drawSizedString(m_racers[i].name, nameSize, dx + 766 - 94, (i - 16) * gap + (dy + 2), 0);
				}
				
				boolean race1Win = (m_racers[i].race1 == 1);
				if (race1Win) {
					drawLv1Process(g, dx + 764 - 94, dy + 9 + (i - 16) * gap, i % 2 == 0, false, 0x00fff0);
				}
				boolean race2Win = (m_racers[i].race2 == 1);
				if (race2Win) {
					drawLv2Process(g, dx + 764 - 94 - 43 - 26, dy + 9 + 9 + (i - 16) / 2 * gap * 2, ((i - 16) / 2) % 2 == 0, false, 0x00fff0);
				}
				boolean race3Win = (m_racers[i].race3 == 1);
				if (race3Win) {
					drawLv3Process(g, dx + 764 - 94 - 69 - 57, dy + 9 + 9 + 21 + (i - 16) / 4 * gap * 4, ((i - 16) / 4) % 2 == 0, false, 0x00fff0);
				}
				boolean race4Win = (m_racers[i].race4 == 1);
				if (race4Win) {
					drawLv4Process(g, dx + 764 - 94 - 69 - 57 - 56, dy + 9 + 9 + 21 + 42 + (i - 16) / 8 * gap * 8, ((i - 16) / 8) % 2 == 0, false, 0x00fff0);
				}
				//..第五轮
				boolean race5Win = (m_racers[i].race5 == 1);
				if (race5Win) {
					drawLv5Process(g, dx + 764 - 94 - 69 - 57 - 56 - 50, dy + 9 + 9 + 21 + 42 + 84, false, 0x00fff0);
				}
			}
		}
		Tools.drawImage(g, m_imgWinner, m_race5VsBtnStartX, m_race5VsBtnStartY);
	}
	/**
	 * Draws the match overlay: it dims the background, draws the panel and the two sides with
	 * odds, stakes and bet buttons, then three game rows with result badges and replay buttons. It
	 * reads m_vsRacer without a null check; goVsDetail leaves SUB_VSDETAIL set only when a pair
	 * was found.
	 */
	private void drawVsDetail(Graphics g)
	{
		Tools.drawImage(g, m_imgAlpha, MainCanvas.CENTER_X + 10, MainCanvas.CENTER_Y + 61);
		Tools.drawImage(g, m_imgSubBg, m_subInfoBgStartX, m_subInfoBgStartY);
		int dx = m_subInfoBgStartX;
		int dy = m_subInfoBgStartY;
		// 20-px rows in the top section; the game rows below switch to 23 px.
		int gapH = RANK_GAP_HEIGHT - 2;
		int txtSize = 14;
		int anchor = 3;
		g.setColor(0xffff00);
		g.drawSizedString("晋级对战", 16, dx + SUB_TITLE_B_GAPX, dy + 4, anchor); //title
		//vs
		Tools.drawImage(g, m_imgBigVs, SUB_TITLE_B_GAPX + dx - 33, dy + 28 + 8);
		dy += 4;
		//1st room
		MainCanvas.drawFilledBack(g, m_imgFrameRect, dx + 10, dy + 28, 140, 92, 12); //top
		MainCanvas.drawFilledBack(g, m_imgFrameRect, dx + 290, dy + 28, 140, 92, 12); //top
		//room 2 3
		MainCanvas.drawFilledBack(g, m_imgFrameRect, dx + 10, dy + 28 + 96, 420, 82, 12); //bottom
		
		g.setColor(0xffffff);
		dy += 28;
		//1st line
		g.drawSizedString(m_vsRacer[0].name, txtSize, dx + SUB_TITLE_A_GAPX, dy + 6, anchor); //name
		if (m_vsResult != null && m_vsResult.peilv != null) {
			g.drawSizedString("当前赔率：" + m_vsResult.peilv[0], txtSize, dx + SUB_TITLE_A_GAPX, dy + 6 + gapH, anchor);
			g.drawSizedString("我的投注：" + m_vsResult.touzhu[0] + "W", txtSize, dx + SUB_TITLE_A_GAPX, dy + 6 + gapH * 2, anchor);
		}
		if (m_vsResult != null && m_vsResult.state != null) {
		//the first touzhu button
			Tools.drawImage(g, m_imgTouzhuBtn, 0, (m_vsResult.state[0] - 1) * 18, 54, 18, SUB_TITLE_A_GAPX + dx - 25, dy + 16 + gapH * 3 - 8);
		//the second touzhu button
			Tools.drawImage(g, m_imgTouzhuBtn, 0, (m_vsResult.state[1] - 1) * 18, 54, 18, SUB_TITLE_C_GAPX + dx - 25, dy + 16 + gapH * 3 - 8);
		}
		g.drawSizedString(m_vsRacer[1].name, txtSize, dx + SUB_TITLE_C_GAPX, dy + 6, anchor); //name
		if (m_vsResult != null && m_vsResult.peilv != null) {
			g.drawSizedString("当前赔率：" + m_vsResult.peilv[1], txtSize, dx + SUB_TITLE_C_GAPX, dy + 6 + gapH, anchor);
			g.drawSizedString("我的投注：" + m_vsResult.touzhu[1] + "W", txtSize, dx + SUB_TITLE_C_GAPX, dy + 6 + gapH * 2, anchor);
		}

		int sxL = dx + SUB_TITLE_A_GAPX;
		int sxR = dx + SUB_TITLE_B_GAPX;
		// Baseline of the three game rows, below the bet buttons.
		int sy = dy + 28 + gapH * 4;
		gapH = RANK_GAP_HEIGHT + 1;
		Tools.drawImage(g, m_imgSmallVs, sxR - 11, sy);
		Tools.drawImage(g, m_imgSmallVs, sxR - 11, sy + gapH);
		Tools.drawImage(g, m_imgSmallVs, sxR - 11, gapH * 2 + sy);

		int txtSize1 = 12;
		int anc = 3;
		int ancR = 20;

		String s = "第一场: " + m_vsRacer[0].name;
		// Width of the left label in pixels at size 12. Half of it moves the left badge past the
		// end of the label, which is drawn at sxL with the same anchor as the centred column
		// titles.
		double widthL = Tools.getW(s) * Tools.getCurFontSizeRate(txtSize1);
		g.drawSizedString("第一场: " + m_vsRacer[0].name, txtSize1, sxL, sy, anc);
		g.drawSizedString("第二场: " + m_vsRacer[0].name, txtSize1, sxL, sy + gapH, anc);
		g.drawSizedString("第三场: " + m_vsRacer[0].name, txtSize1, sxL, sy + gapH * 2, anc);
		
		g.drawSizedString(m_vsRacer[1].name, txtSize1, sxR + 12, sy, ancR);
		g.drawSizedString(m_vsRacer[1].name, txtSize1, sxR + 12, sy + gapH, ancR);
		g.drawSizedString(m_vsRacer[1].name, txtSize1, sxR + 12, sy + gapH * 2, ancR);
		double widthR = Tools.getW(m_vsRacer[1].name) * Tools.getCurFontSizeRate(txtSize1);
	//result
		int resL = m_vsResult.res1 / 10;
		int resR = m_vsResult.res1 % 10;
		if (resL > 0) {
			Tools.drawImage(g, m_imgBtRes, 0, (resL - 1) * 16, 52, 16, ((int)widthL >>1) + sxL + 6, sy - 1);
			Tools.drawImage(g, m_imgBtRes, 0, (resR - 1) * 16, 52, 16, sxR + 16 + (int)widthR, sy - 1);

			// The replay button uses sprite row 90 when either side shows result 3 and row 72
			// otherwise.
			boolean grayBtn = (resL == 3) || (resR == 3);
			Tools.drawImage(g, m_imgTouzhuBtn, 0, (grayBtn ? 90 : 72), 54, 18, dx + 8 + SUB_TITLE_C_GAPX, sy - 2);
		}
		resL = m_vsResult.res2 / 10;
		resR = m_vsResult.res2 % 10;
		if (resL > 0) {
			Tools.drawImage(g, m_imgBtRes, 0, (resL - 1) * 16, 52, 16, ((int)widthL >>1) + sxL + 6, sy - 1 + gapH);
			Tools.drawImage(g, m_imgBtRes, 0, (resR - 1) * 16, 52, 16, sxR + 16 + (int)widthR, sy - 1 + gapH);

			boolean grayBtn = (resL == 3) || (resR == 3);
			Tools.drawImage(g, m_imgTouzhuBtn, 0, (grayBtn ? 90 : 72), 54, 18, dx + 8 + SUB_TITLE_C_GAPX, sy - 2 + gapH);
		}
		resL = m_vsResult.res3 / 10;
		resR = m_vsResult.res3 % 10;
		if (resL > 0) {
			Tools.drawImage(g, m_imgBtRes, 0, (resL - 1) * 16, 52, 16, ((int)widthL >>1) + sxL + 6, sy - 1 + gapH * 2);
			Tools.drawImage(g, m_imgBtRes, 0, (resR - 1) * 16, 52, 16, sxR + 16 + (int)widthR, sy - 1 + gapH * 2);

			boolean grayBtn = (resL == 3) || (resR == 3);
			Tools.drawImage(g, m_imgTouzhuBtn, 0, (grayBtn ? 90 : 72), 54, 18, dx + 8 + SUB_TITLE_C_GAPX, sy - 2 + gapH * 2);
		}
		
		
	}

	/**
	 * Draws a round-1 connector from 2-px bars: a horizontal stub of uLineW, a vertical of mLineH
	 * toward the partner, then a bLineW run toward the next round. With Left false the x values
	 * are mirrored leftward from sx. It differs from drawRaceLine only in starting the upward
	 * variant 1 px higher.
	 */
	public void drawLv1Process(Graphics g, int sx, int sy, boolean up, boolean Left, int color)
	{
		g.setColor(color);
		int uLineW = 29;
		int mLineH = 8;
		int bLineW = 16;
		if (Left) { //左侧，中位正方向
			if (up) {
				g.fillRect(sx, sy, uLineW, 2);
				g.fillRect(sx + uLineW - 2, sy + 2, 2, mLineH);
				g.fillRect(sx + uLineW - 2, sy + mLineH + 2, bLineW, 2);
			}
			else {
				g.fillRect(sx, sy - 1, uLineW, 2);
				g.fillRect(sx + uLineW - 2, sy - 1 - mLineH, 2, mLineH);
				g.fillRect(sx + uLineW - 2, sy - 1 - mLineH - 2, bLineW, 2);
			}
		}
		else { //右测，中位镜像
			if (up) {
				g.fillRect(sx - uLineW, sy, uLineW, 2);
				g.fillRect(sx - uLineW, sy + 2, 2, mLineH);
				g.fillRect(sx - uLineW - bLineW + 2, sy + mLineH + 2, bLineW, 2);
			}
			else {
				g.fillRect(sx - uLineW, sy - 1, uLineW, 2);
				g.fillRect(sx - uLineW, sy - 1 - mLineH, 2, mLineH);
				g.fillRect(sx - uLineW - bLineW + 2, sy - 1 - mLineH - 2, bLineW, 2);
			}
		}
	}
	/**
	 * The vertical lengths 19, 40 and 82 in the round 2 to 4 variants roughly double as the row
	 * spacing doubles.
	 */
	public void drawLv2Process(Graphics g, int sx, int sy, boolean up, boolean Left, int color)
	{
		g.setColor(color);
		int uLineW = 16;
		int mLineH = 19;
		int bLineW = 17;
		drawRaceLine(g, uLineW, mLineH, bLineW, sx, sy, up, Left);
	}
	public void drawLv3Process(Graphics g, int sx, int sy, boolean up, boolean Left, int color)
	{
		g.setColor(color);
		int uLineW = 15;
		int mLineH = 40;
		int bLineW = 17;
		drawRaceLine(g, uLineW, mLineH, bLineW, sx, sy, up, Left);
	}
	public void drawLv4Process(Graphics g, int sx, int sy, boolean up, boolean Left, int color)
	{
		g.setColor(color);
		int uLineW = 15;
		int mLineH = 82;
		int bLineW = 11;
		drawRaceLine(g, uLineW, mLineH, bLineW, sx, sy, up, Left);
	}
	/**
	 * The final round has no partner to join, so only a 20-px horizontal stub is drawn, to the
	 * right of sx or mirrored to the left.
	 */
	public void drawLv5Process(Graphics g, int sx, int sy, boolean left, int color)
	{
		g.setColor(color);
		int lineW = 20;
		if (left) {
			g.fillRect(sx, sy, lineW, 2);
		}
		else { //镜像
			g.fillRect(sx - lineW, sy, lineW, 2);
		}
	}
	/**
	 * Shared shape for rounds 2 to 4. With up true the vertical goes down from sy, otherwise it
	 * ends at sy and rises mLineH, and the last run sits 2 px past it.
	 */
	public void drawRaceLine(Graphics g, int uLineW, int mLineH, int bLineW, int sx, int sy, boolean up, boolean Left)
	{
		if (Left) {
			if (up) {
				g.fillRect(sx, sy, uLineW, 2);
				g.fillRect(sx + uLineW - 2, sy + 2, 2, mLineH);
				g.fillRect(sx + uLineW - 2, sy + mLineH + 2, bLineW, 2);
			}
			else {
				g.fillRect(sx, sy, uLineW, 2);
				g.fillRect(sx + uLineW - 2, sy - mLineH, 2, mLineH);
				g.fillRect(sx + uLineW - 2, sy - mLineH - 2, bLineW, 2);
			}
		}
		else {
			if (up) {
				g.fillRect(sx - uLineW, sy, uLineW, 2);
				g.fillRect(sx - uLineW, sy + 2, 2, mLineH);
				g.fillRect(sx - uLineW - bLineW + 2, sy + mLineH + 2, bLineW, 2);
			}
			else {
				g.fillRect(sx - uLineW, sy, uLineW, 2);
				g.fillRect(sx - uLineW, sy - mLineH, 2, mLineH);
				g.fillRect(sx - uLineW - bLineW + 2, sy - mLineH - 2, bLineW, 2);
			}
		}
	}

	/**
	 * id 1 to 4 picks sprite row id-1, and ids outside that range draw nothing. For id 4 with TG
	 * on, row 4 is used instead: y = 34 * 4 = 136.
	 */
	public void drawRaceBtn(Graphics g, int id, int dx, int dy)
	{
		if (id < 1 || id > 4) {
			return;
		}
		if (id == 4) {
			if (m_jifenTuoguan) {
				Tools.drawImage(g, m_imgRaceBtn, 0, raceBtnH * id, raceBtnW, raceBtnH, dx, dy);
			} else {
				Tools.drawImage(g, m_imgRaceBtn, 0, (id - 1) * raceBtnH, raceBtnW, raceBtnH, dx, dy);
			}
		} else {
			Tools.drawImage(g, m_imgRaceBtn, 0, (id - 1) * raceBtnH, raceBtnW, raceBtnH, dx, dy);
		}
	}
	////////////////////////////////////////////////////////////////////////////
	public void draw(Graphics g)
	{
		// Paints in layer order: window frame, background, tab strip, the selected tab's content,
		// and the NoticeBoard last so it covers everything.
		MainCanvas.drawSTWindow_MidScr(g, "跨服争霸", "确定", "取消");

		int dx = MainCanvas.CENTER_X + 10;
		int dy = MainCanvas.CENTER_Y + 61;
		Tools.drawImage(g, m_imgBg, dx, dy);
		///////////////////////////////////////////////////////
		drawTabs(g);
		if (m_state == STATE_ZIGESAI) {
			///////////////////////////////////////////////////////
			Tools.drawImage(g, m_imgFrame, dx + 2, dy + 4);
			///////////////////////////////////////////////////////
			drawRaceBtn(g, 1, m_leftDetailBtnPosX, m_left1DetailBtnPosY);
			drawRaceBtn(g, 2, m_leftDetailBtnPosX, m_left1RankBtnPosY);
			///////////////////////////////////////////////////////
			g.setColor(0xffffff);
			g.drawSizedString("本服排名: " + m_curRank, 18, m_leftDetailBtnPosX + 2, m_left1DetailBtnPosY - 76, 0);
			g.drawSizedString("竞技点数: " + m_curScore, 18, m_leftDetailBtnPosX + 2, m_left1DetailBtnPosY - 44, 0);
			///////////////////////////////////////////////////////
			drawSubStateContent(g);
			///////////////////////////////////////////////////////
			double curLen =  ((double)((m_curScore > MAX_ZIGE_SCORE) ? MAX_ZIGE_SCORE : m_curScore) / MAX_ZIGE_SCORE) * MAX_PROGRESS_LEN;
			drawProgressBar(g, m_progressBarPosX, m_progressBarPosY, curLen);
			for (int i = 0; i < 5; i++) {
				int boxSt = 0;
				// 2 means taken, 1 reached but not taken, 0 not reached; drawBox only tells state
				// 2 apart from the others.
				if (getBoxState(i)) {
					boxSt = 2;
				}
				else if (getBoxAvailable(BOX_SCORE_ZIGE[i])) {
					boxSt = 1;
				}
				else {
					boxSt = 0;
				}
				drawBox(g, boxSt, BOX_SCORE_ZIGE[i], MAX_ZIGE_SCORE);
			}
			///////////////////////////////////////////////////////
		}
		else if (m_state == STATE_JIFENSAI) {
			///////////////////////////////////////////////////////
			Tools.drawImage(g, m_imgFrame, dx + 2, dy + 4);
			///////////////////////////////////////////////////////
			drawRaceBtn(g, 3, m_leftDetailBtnPosX, m_left2DetailBtnPosY);
			drawRaceBtn(g, 2, m_leftDetailBtnPosX, m_left2RankBtnPosY);
			//..tuoguan button
			drawRaceBtn(g, 4, m_leftDetailBtnPosX, m_left2TgBtnPosY);
			// The empty hook frame is drawn every time, and the checked frame is drawn over it
			// while TG is on.
			Tools.drawImage(g, m_imghook, 0, 0, 24, 24, m_leftDetailBtnPosX + 108, m_left2TgBtnPosY + 5);
			if (m_jifenTuoguan) {
				Tools.drawImage(g, m_imghook, 24, 0, 24, 24, m_leftDetailBtnPosX + 108, m_left2TgBtnPosY + 5);
			}
			///////////////////////////////////////////////////////
			g.setColor(0xffffff);
			g.drawSizedString("积分排名: " + m_curRank, 18, m_leftDetailBtnPosX + 2, m_left2DetailBtnPosY - 60, 0);
			g.drawSizedString("跨服积分: " + m_curScore, 18, m_leftDetailBtnPosX + 2, m_left2DetailBtnPosY - 32, 0);
			///////////////////////////////////////////////////////
			drawSubStateContent(g);
			///////////////////////////////////////////////////////
			double curLen = ((double)((m_curScore > MAX_JIFEN_SCORE) ? MAX_JIFEN_SCORE: m_curScore) / MAX_JIFEN_SCORE) * MAX_PROGRESS_LEN;
			drawProgressBar(g, m_progressBarPosX, m_progressBarPosY, curLen);
			for (int i = 0; i < 5; i++) {
				int boxSt = 0;
				if (getBoxState(i)) {
					boxSt = 2;
				}
				else if (getBoxAvailable(BOX_SCORE_JIFEN[i])) {
					boxSt = 1;
				}
				else {
					boxSt = 0;
				}
				drawBox(g, boxSt, BOX_SCORE_JIFEN[i], MAX_JIFEN_SCORE);
			}
			///////////////////////////////////////////////////////
		}
		else if (m_state == STATE_JINJISAI) {
			///////////////////////////////////////////////////////
			drawXianwang(g);
			///////////////////////////////////////////////////////
			if (!m_isJinjiStart) {
				// Until the contest starts only the empty bracket is shown, and no overlay is
				// drawn.
				return;
			}
			///////////////////////////////////////////////////////
			if (m_subState == SUB_VSDETAIL) {
				drawVsDetail(g);
				// The input board is drawn after the overlay so it appears on top.
				if (m_inputState == 1) {
					InputBoard.getIns().draw(g);
				}
			}
			else if (m_subState == SUB_JINJI_PLAYER_RANK || m_subState == SUB_JINJI_PUNTER_RANK) {
				drawSubStateContent(g);
			}
		}
		else if (m_state == STATE_MYREWARD) {
		}
		else if (m_state == STATE_RULE) {
			///////////////////////////////////////////////////////
			Tools.drawImage(g, m_imgFrame, dx + 2, dy + 4);
			///////////////////////////////////////////////////////
			for (int i = 0; i < 3; i++) {
				// Three rule buttons, each a 33x144 sprite column, 53 px apart; handleTabs tests
				// the same rectangles.
				Tools.drawImage(g, m_imgRuleTab, i * 33, 0, 33, 144, MainCanvas.CENTER_X + 28 + i * 53, MainCanvas.CENTER_Y + 216);
			}
			drawSubStateContent(g);
			if (m_subState == SUB_RULE) {
				int dx1 = m_subInfoBgStartX + 10;
				int dy1 = m_subInfoBgStartY + 30;
				// Draws 8 wrapped lines starting at m_warpTxtshowfrom and returns the total line
				// count, which sizes the scroll bar. The bar is drawn only when more than 8 lines
				// exist.
				int total = Tools.DrawTextWarpSmallFont(g, m_strRule, dx1, dy1, 408, 0xffffff, 22, m_warpTxtshowfrom, 8);
				m_scrollBar.setTotal(total);
				if (total > 8) {
					m_scrollBar.drawAviableLine(g);
				}
			}
		}
		if (m_showtip) {
			NoticeBoard.getIns().draw(g);
		}
	}
	public void drawTabs(Graphics g)
	{
		int margin = 75;
		for (int i = 0; i < 5; i++) {
			if (i == m_state) {
				// The selected tab uses the second sprite row at y = tabH, and the others use row
				// 0.
				Tools.drawImage(g, m_imgTab, tabW * i, tabH, tabW, tabH, margin*i + m_tabSx, m_tabSy);
			}
			else {
				Tools.drawImage(g, m_imgTab, tabW * i, 0, tabW, tabH, margin*i + m_tabSx, m_tabSy);
			}
		}
		// Three bottom buttons, 84x27 and 88 px apart. The first two use sprite rows 0 and 27; the
		// third uses row 54 when m_stateRankAward is 1 and row 81 otherwise.
		if (m_state == STATE_JINJISAI) {
			for (int i = 0; i < 3; i++) {
				if (i == 2) {
					if (m_stateRankAward == 1) {
						Tools.drawImage(g, m_imgVsRankBtn, 0, 54, 84, 27, i * 88 + MainCanvas.CENTER_X + 270, MainCanvas.CENTER_Y + 386);
					}
					else {
						Tools.drawImage(g, m_imgVsRankBtn, 0, 81, 84, 27, i * 88 + MainCanvas.CENTER_X + 270, MainCanvas.CENTER_Y + 386);
					}
				}
				else {
					Tools.drawImage(g, m_imgVsRankBtn, 0, i * 27, 84, 27, i * 88 + MainCanvas.CENTER_X + 270, MainCanvas.CENTER_Y + 386);
				}
			}
		}
		else if (m_state == STATE_MYREWARD) {
			int dx = MainCanvas.CENTER_X + 40;
			int dy = MainCanvas.CENTER_Y + 342;
			for (int i = 0; i < 3; i++) {
				// Column i's left button uses sprite row 2i and the right one row 2i+1, each 27 px
				// tall. x 0 shows the claimable look when the state is 1, and x 84 otherwise. For
				// example, column 1 uses rows at y 54 and 81.
				if (m_rewardSt[i * 2] == 1) {
					Tools.drawImage(g, m_imgRewardBtn, 0, (i * 27) * 2, 84, 27, dx + i * 258, dy);
				}
				else {
					Tools.drawImage(g, m_imgRewardBtn, 84, (i * 27) * 2, 84, 27, dx + i * 258, dy);
				}

				if (m_rewardSt[i * 2 + 1] == 1) {
					Tools.drawImage(g, m_imgRewardBtn, 0, (i * 2 + 1) * 27, 84, 27, i * 258 + dx + 118, dy);
				}
				else {
					Tools.drawImage(g, m_imgRewardBtn, 84, (i * 2 + 1) * 27, 84, 27, i * 258 + dx + 118, dy);
				}
				// Backgrounds are spaced 254 px apart, while the buttons above use 258.
				Tools.drawImage(g, m_imgRewardBg, MainCanvas.CENTER_X + 8 + i * 254, MainCanvas.CENTER_Y + 94);
				Tools.drawImage(g, m_imgRewardBox, MainCanvas.CENTER_X + 53 + i * 254, MainCanvas.CENTER_Y + 158);
				Tools.drawImage(g, m_imgRewardTitle, 0, i * 26, 125, 26, MainCanvas.CENTER_X + 87 + i * 254, MainCanvas.CENTER_Y + 118);
			}
		}
	}
	private void drawSubStateContent(Graphics g)
	{
		// SUB_NORMAL is 0, so the plain tab view gets no panel background; any overlay value draws
		// it.
		if (m_subState > 0) {
			Tools.drawImage(g, m_imgSubBg, m_subInfoBgStartX, m_subInfoBgStartY);
		}
		int dx = m_subInfoBgStartX;
		int dy = m_subInfoBgStartY + 6;
		int titleTxtSize = 16;
		int anchor = 3;
		if (m_subState == SUB_ZIGE_SCORE) {
			g.setColor(0xffff00);
			g.drawSizedString("时间", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("竞技场排名", titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
			g.drawSizedString("竞技点数", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
			g.setColor(0xaaaaaa);
			g.drawSizedString(">>竞技场排名前50方能进入榜单统计<<", 14, dx + SUB_TITLE_B_GAPX, dy + 196, anchor);
		} 
		else if (m_subState == SUB_ZIGE_RANK) {
			g.setColor(0xffff00);
			g.drawSizedString("排名", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("角色名", titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
			g.drawSizedString("竞技点数", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
		} 
		else if (m_subState == SUB_JIFEN_SCORE) {
			g.setColor(0xffff00);
			g.drawSizedString("时间", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("跨服积分", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
		} 
		else if (m_subState == SUB_JIFEN_RANK) {
			g.setColor(0xffff00);
			g.drawSizedString("排名", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("角色名", titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
			g.drawSizedString("跨服积分", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
		}
		else if (m_subState == SUB_JINJI_PLAYER_RANK) {
			g.setColor(0xffff00);
			g.drawSizedString("角色名", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("下注人气(万)", titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
			g.drawSizedString("我的下注(万)", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
		}
		else if (m_subState == SUB_JINJI_PUNTER_RANK) {
			g.setColor(0xffff00);
			g.drawSizedString("排名", titleTxtSize, dx + SUB_TITLE_A_GAPX, dy, anchor); //title
			g.drawSizedString("角色名", titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
			g.drawSizedString("下注总额(万)", titleTxtSize, dx + SUB_TITLE_C_GAPX, dy, anchor);
		}
		else if (m_subState == SUB_RULE) {
			g.setColor(0xffff00);
			// m_ruleType is 0 to 2, set by goRule, and indexes the three titles.
			g.drawSizedString(RULE_TITLE[m_ruleType], titleTxtSize, dx + SUB_TITLE_B_GAPX, dy, anchor);
		}
		// The list is drawn whenever it exists, so an emptied list is what keeps old rows off a
		// panel that is waiting for data.
		if (m_listInfo != null) {
			m_listInfo.drawWithoutSBar(g);
		}
	}
	private void drawProgressBar(Graphics g, int dx, int dy, double curLen)
	{
		// Row 0 of the image is the empty track at full width, and row 14 is the fill, cropped to
		// curLen pixels.
		Tools.drawImage(g, m_imgProgress, 0, 0, MAX_PROGRESS_LEN, 14, dx, dy);
		Tools.drawImage(g, m_imgProgress, 0, 14, (int)curLen, 14, dx, dy);
	}
	private boolean getBoxState(int idx)
	{
		// Masking with 0xff removes the sign extension of the byte so a high bit cannot change the
		// shift result. For example, m_boxState 5 (binary 101) marks boxes 0 and 2 as taken.
		int flag = m_boxState & 0xff;
		return ((flag >> idx) & 1) == 1;
	}
	private boolean getBoxAvailable(int score)
	{
		// Inclusive, so a score exactly on a threshold makes that box available.
		return (score <= m_curScore);
	}
	private void drawBox(Graphics g, int state, double curScore, int totalScore)
	{
		int dx = m_progressBarPosX;
		int dy = m_progressBarPosY;
		// The box is centred on the threshold's x using the 55-px image offset by 28. For example,
		// JIFEN 450 gives 450/1050*550 ≈ 235 px, so the box starts near dx + 207.
		double len = (curScore / totalScore) * MAX_PROGRESS_LEN;
		if (state > 1) {
			Tools.drawImage(g, m_imgBox, 55, 0, 55, 46, (int)(dx + len - 28), dy - 23);
		}
		else {
			Tools.drawImage(g, m_imgBox, 0, 0, 55, 46, (int)(dx + len - 28), dy - 23);
		}
		g.setColor(0xffffff);
		g.drawSizedString("" + (int)curScore, 18, dx + (int)len, dy + 22, 3);
	}
	//////////////////////////////////////////////////////////////////////////
	public void handleTabs()
	{
		// Hit-tests each tab and acts only when the tab changes. Tabs 0 to 3 request their data
		// with code m_state + 1, so JIFEN, index 1, sends 2, which is MSG_OP_JIFEN. The rule tab
		// needs no server data and builds its panel locally.
		for (int i = 0; i < 5; i++) {
			if (m_ge.SetPointKeyPos(m_tabSx + i * 75, m_tabSy, tabW, tabH, false)) {
				if (i != m_state) {
					m_state = i;
					clearData();
					if (i < 4) {
						//发协议请求数据
						m_ge.reqKuaFuZbRace(m_state+1); //..必须+1
					}
					else {
						initInfoBgPosFor12();
						initScrollBar();
						goRule(0);
					}
				}
			}
		}
		// Bottom buttons work only after the contest has started.
		if (m_state == STATE_JINJISAI) {
			if (!m_isJinjiStart) {
				return;
			}
			for (int i = 0; i < 3; i++) { //bottom touzhu buttons
				if (m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 270 + i * 88, MainCanvas.CENTER_Y + 386, 84, 27, false)) {
					if (i < 2) {
						// Button 0 sends code 32 and opens sub-state 6, and button 1 sends 33 and
						// opens 7. The panel opens before the list reply arrives.
						m_ge.reqKuaFuZbRace(MSG_OP_JINJI_HORSE_RANK + i);
						initInfoBgPosForJinji();
						m_subState = SUB_JINJI_PLAYER_RANK + i;
					}
					else {
						// Only state 1 sends a claim; 0 and 2 just show a tip without contacting
						// the server.
						if (m_stateRankAward == 1) {
							m_ge.reqKuaFuZbRace(MSG_OP_JINJI_TAKE_PUNTER_RANK);
						}
						else if (m_stateRankAward == 0) {
							m_ge.addScrollTip("没有可领取的奖励！");
						}
						else {
							m_ge.addScrollTip("您已领取过下注排行奖励！");
						}
					}
				}
			}
		}
		else if (m_state == STATE_RULE) {
			for (int i = 0; i < 3; i++) {
				if (m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 28 + i * 53, MainCanvas.CENTER_Y + 216, 33, 144, false)) {
					// Each rule button resets the panel, the scroll bar and the first visible line
					// before loading that rule's text.
					initInfoBgPosFor12();
					initScrollBar();
					goRule(i);
				}
			}
		}
		else if (m_state == STATE_MYREWARD) {
			int dx = MainCanvas.CENTER_X + 40;
			int dy = MainCanvas.CENTER_Y + 342;
			for (int i = 0; i < 3; i++) {
				if (m_ge.SetPointKeyPos(dx + i * 258, dy, 84, 27, false)) {
					// The reward id sent is 1-based: button index 2i sends 2i+1 and index 2i+1
					// sends 2i+2. For example, column 2's right button sends 6.
					if (m_rewardSt[i * 2] == 0) {
						m_ge.addScrollTip("当前没有可领取的奖励！");
					}
					else if (m_rewardSt[i * 2] == 2) {
						m_ge.addScrollTip("您已经领取过该奖励！");
					}
					else {
						m_ge.reqZbRaceTakeBox(MSG_OP_REWARD_TAKE, i * 2 + 1);
					}
				}
				if (m_ge.SetPointKeyPos(dx + i * 258 + 118, dy, 84, 27, false)) {
					if (m_rewardSt[i * 2 + 1] == 0) {
						m_ge.addScrollTip("当前没有可领取的奖励！");
					}
					else if (m_rewardSt[i * 2 + 1] == 2) {
						m_ge.addScrollTip("您已经领取过该奖励！");
					}
					else {
						m_ge.reqZbRaceTakeBox(MSG_OP_REWARD_TAKE, i * 2 + 2);
					}
				}
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	private void handleBoxs()
	{
		// Box states are worked out the same way as in draw, and the hit rectangle matches
		// drawBox's 55x46 image. Box numbers sent are i+1, so 1 to 5.
		if (m_state == STATE_ZIGESAI) {
			for (int i = 0; i < 5; i++) {
				int boxSt = 0;
				if (getBoxState(i)) {
					boxSt = 2;
				}
				else if (getBoxAvailable(BOX_SCORE_ZIGE[i])) {
					boxSt = 1;
				}
				else {
					boxSt = 0;
				}
				double gapX = ((double)BOX_SCORE_ZIGE[i] / MAX_ZIGE_SCORE) * MAX_PROGRESS_LEN;
				if (m_ge.SetPointKeyPos(m_progressBarPosX + (int)gapX - 28, m_progressBarPosY - 23, 55, 46, false)) {
					if (boxSt == 0) {
						m_ge.addScrollTip("竞技点数不足！");
					}
					else if (boxSt == 1) {
						m_ge.reqZbRaceTakeBox(MSG_OP_ZIGE_TAKE_BOX, i + 1);
					}
					else {
						m_ge.addScrollTip("您已经领取过该宝箱奖励！");
					}
				}
			}
		}
		else if (m_state == STATE_JIFENSAI) {
			for (int i = 0; i < 5; i++) {
				int boxSt = 0;
				if (getBoxState(i)) {
					boxSt = 2;
				}
				else if (getBoxAvailable(BOX_SCORE_JIFEN[i])) {
					boxSt = 1;
				}
				else {
					boxSt = 0;
				}
				double gapX = ((double)BOX_SCORE_JIFEN[i] / MAX_JIFEN_SCORE) * MAX_PROGRESS_LEN;
				if (m_ge.SetPointKeyPos(m_progressBarPosX + (int)gapX - 28, m_progressBarPosY - 23, 55, 46, false)) {
					if (boxSt == 0) {
						m_ge.addScrollTip("跨服积分不足！");
					}
					else if (boxSt == 1) {
						m_ge.reqZbRaceTakeBox(MSG_OP_JIFEN_TAKE_BOX, i + 1);
					}
					else {
						m_ge.addScrollTip("您已经领取过该宝箱奖励！");
					}
				}
			}
		}
	}
	public void handleVsBtns()
	{
		// Round 1 passes kuadu 2, but goVsDetail pairs slots 2i and 2i+1 directly for that round.
		// Right-half indices keep counting from the left half, so their ranges fall on slots 16 to
		// 31. For example, round 2 i=6 covers slots 24 to 27.
		int gap = 42;
		for (int i = 0; i < 16; i++) {
			if (i < 8) {
				if (m_ge.SetPointKeyPos(m_race1VsBtnStartX1, m_race1VsBtnStartY + i * gap, 26, 26, false)) {
					goVsDetail(i, 2, 1);
				}
			}
			else {
				if (m_ge.SetPointKeyPos(m_race1VsBtnStartX2, m_race1VsBtnStartY + (i - 8) * gap, 26, 26, false)) {
					goVsDetail(i, 2, 1);
				}
			}
		}
		gap = 84;
		for (int i = 0; i < 8; i++) {
			if (i < 4) {
				if (m_ge.SetPointKeyPos(m_race2VsBtnStartX1, m_race2VsBtnStartY + i * gap, 26, 26, false)) {
					goVsDetail(i, 4, 2);
				}
			}
			else {
				if (m_ge.SetPointKeyPos(m_race2VsBtnStartX2, m_race2VsBtnStartY + (i - 4) * gap, 26, 26, false)) {
					goVsDetail(i, 4, 2);
				}
			}
		}
		gap = 168;
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				if (m_ge.SetPointKeyPos(m_race3VsBtnStartX1, m_race3VsBtnStartY + i * gap, 26, 26, false)) {
					goVsDetail(i, 8, 3);
				}
			}
			else {
				if (m_ge.SetPointKeyPos(m_race3VsBtnStartX2, m_race3VsBtnStartY + (i - 2) * gap, 26, 26, false)) {
					goVsDetail(i, 8, 3);
				}
			}
		}
		if (m_ge.SetPointKeyPos(m_race4VsBtnStartX1, m_race4VsBtnStartY, 26, 26, false)) {
			goVsDetail(0, 16, 4);
		}
		if (m_ge.SetPointKeyPos(m_race4VsBtnStartX2, m_race4VsBtnStartY, 26, 26, false)) {
			goVsDetail(1, 16, 4);
		}
		// The round-5 hit area is 126x126 px, much larger than the 26-px round buttons.
		if (m_ge.SetPointKeyPos(m_race5VsBtnStartX, m_race4VsBtnStartY, 126, 126, false)) {
			goVsDetail(0, 32, 5);
		}
	}
	private void handleSubStateClose()
	{
		// The 40x40 area reaches 7 px beyond the 26-px close icon on each side. Closing resets
		// only m_subState.
		if (m_ge.SetPointKeyPos(m_subInfoBgCloseSx - 7, m_subInfoBgCloseSy - 7, 40, 40, false)) {
			m_subState = SUB_NORMAL;
		}
	}
	
	/**
	 * Returns true when either of the two checked keys is pressed, and false otherwise. A
	 * dismissed tip ends the frame early. Tab clicks are handled only in SUB_NORMAL, so an open
	 * panel has to be closed before the tab can change.
	 */
	public boolean handle()
	{
		m_ge.SetMenuSKPos();
		if (m_showtip) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 1)
			{
				m_showtip = false;
				return false;
			}
		}
		if (m_ge.press(131072) || m_ge.press(262144)) {
			return true;
		}

		if (m_subState == SUB_NORMAL) {
			handleTabs();
		}

		// 各个状态下的按钮处理
		if (m_state == STATE_ZIGESAI) {
			if (m_subState == SUB_NORMAL) {
				if (m_ge.SetPointKeyPos(m_leftDetailBtnPosX, m_left1DetailBtnPosY, 106, 34, false)) {
					initInfoBgPosFor12();
					m_subState = SUB_ZIGE_SCORE;
					// Reopens the score panel from the cached rows without a request; with no
					// cached rows the panel opens without a new list.
					if (obj_score != null) {
						m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT, RANK_NUM_PERPAGE, obj_score.length, 20);
						m_listInfo.setIListline(this);
					}
				}
				if (m_ge.SetPointKeyPos(m_leftDetailBtnPosX, m_left1RankBtnPosY, 106, 34, false)) {
					initInfoBgPosFor12();
					// The old list is removed so the rank panel shows nothing until the rank reply
					// builds the new list.
					m_listInfo = null;
					m_ge.reqKuaFuZbRace(MSG_OP_ZIGE_RANK);
					m_subState = SUB_ZIGE_RANK;
				}
				///////////////////////////////////////////////////////
				handleBoxs();
				///////////////////////////////////////////////////////
			}
			else {
				handleSubStateClose();
				if (m_subState == SUB_ZIGE_RANK || m_subState == SUB_ZIGE_SCORE) {
					if (m_listInfo != null) {
						// The key is passed to the list for its own paging; the returned key
						// values lead to no further action.
						KeyResult kr = m_listInfo.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
						switch (kr.key) {
						case 1 :
							break;
						case 2 :
							break;
						}
					}
				}
			}
		}
		else if (m_state == STATE_JIFENSAI) {
			///////////////////////////////////////////////////////
			if (m_subState == SUB_NORMAL) {
				if (m_ge.SetPointKeyPos(m_leftDetailBtnPosX, m_left2DetailBtnPosY, 106, 34, false)) {
					initInfoBgPosFor12();
					m_subState = SUB_JIFEN_SCORE;
					if (obj_score != null) {
						m_listInfo = new SuperListBox(m_subInfoBgStartX, m_subInfoBgStartY + 32, 436, RANK_GAP_HEIGHT, RANK_NUM_PERPAGE, obj_score.length, 20);
						m_listInfo.setIListline(this);
					}
				}
				if (m_ge.SetPointKeyPos(m_leftDetailBtnPosX, m_left2RankBtnPosY, 106, 34, false)) {
					initInfoBgPosFor12();
					m_listInfo = null;
					m_ge.reqKuaFuZbRace(MSG_OP_JIFEN_RANK);
					m_subState = SUB_JIFEN_RANK;
				}
				//..tuoguan button
				if (m_ge.SetPointKeyPos(m_leftDetailBtnPosX, m_left2TgBtnPosY, 106, 34, false)) {
					// Sends the current flag, and the reply sets the new one in recv.
					m_ge.reqZbRaceTuoguan(MSG_OP_JIFEN_TUOGUAN, m_jifenTuoguan);
				}
				handleBoxs();
			}
			else {
				handleSubStateClose();
				if (m_subState == SUB_JIFEN_RANK || m_subState == SUB_JIFEN_SCORE) {
					if (m_listInfo != null) {
						KeyResult kr = m_listInfo.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
						switch (kr.key) {
						case 1 :
							break;
						case 2 :
							break;
						}
					}
				}
			}
		}
		else if (m_state == STATE_JINJISAI) {
			// Before the start, JINJI input is ignored apart from the tab row, which was already
			// handled above.
			if (!m_isJinjiStart) {
				return false;
			}
			if (m_subState == SUB_NORMAL) {
				handleVsBtns();
			}
			else if (m_subState == SUB_VSDETAIL) {
				if (m_inputState == 0) {
					//..关闭按钮关闭详细窗口
					handleSubStateClose();
					int dx = m_subInfoBgStartX;
					// y of the bet button row: panel top + 46 + 66 - 8, that is top + 104.
					int dy = m_subInfoBgStartY + 46 + RANK_GAP_HEIGHT * 3 - 8;
					Role role = GameEngine.getChar();
					// The player's money in units of 10000 is passed to InputBoard.init, matching
					// the unit label set next.
					int money = role.getMoney() / 10000;
					//投注按钮
					if (m_ge.SetPointKeyPos(dx + SUB_TITLE_A_GAPX - 28, dy, 54, 18, false) && m_vsResult.state != null) {
						if (m_vsResult.state[0] == 1) {
							InputBoard.getIns().init(money, "为[" + m_vsRacer[0].name + "]投注", this);
							InputBoard.getIns().setOneItem("投注金钱(万)");
							// Marks the left side for the later bet request, and m_inputState 1
							// sends the following keys to the board.
							m_curTouRacerIdx = 1;
							m_inputState = 1;
						} else if (m_vsResult.state[0] == 2) {
							m_ge.addScrollTip("下注时间为比赛当天00:00-20:30！");
						} else if (m_vsResult.state[0] == 3) {
							m_curTouRacerIdx = 1;
							// The reply updates state[0] through m_curTouRacerIdx, set just above.
							m_ge.reqZbRaceTakeTouzhuReward(MSG_OP_JINJI_VS_TAKE_TOU_REWARD, m_curRaceLv, m_vsRacer[0].rid, m_vsRacer[1].rid, m_curTouRacerIdx);
						} else if (m_vsResult.state[0] == 4) {
							// State 4 covers both outcomes, so the stake decides which tip is
							// shown.
							if (m_vsResult.touzhu[0] > 0) {
								m_ge.addScrollTip("您已经领过奖了！ ");
							}
							else {
								m_ge.addScrollTip("没有可领取的奖励！");
							}
						}
					}
					if (m_ge.SetPointKeyPos(dx + SUB_TITLE_C_GAPX - 28, dy, 54, 18, false) && m_vsResult.state != null) {
						if (m_vsResult.state[1] == 1) {
							InputBoard.getIns().init(money, "为[" + m_vsRacer[1].name + "]投注", this);	
							InputBoard.getIns().setOneItem("投注金钱(万)");
							m_curTouRacerIdx = 2;
							m_inputState = 1;
						} else if (m_vsResult.state[1] == 2) {
							m_ge.addScrollTip("下注时间为比赛当天00:00-20:30！");
						} else if (m_vsResult.state[1] == 3) {
							m_curTouRacerIdx = 2;
							m_ge.reqZbRaceTakeTouzhuReward(MSG_OP_JINJI_VS_TAKE_TOU_REWARD, m_curRaceLv, m_vsRacer[0].rid, m_vsRacer[1].rid, m_curTouRacerIdx);
						} else if (m_vsResult.state[1] == 4) {
							if (m_vsResult.touzhu[1] > 0) {
								m_ge.addScrollTip("您已经领过奖了！ ");
							}
							else {
								m_ge.addScrollTip("没有可领取的奖励！");
							}
						}
					}
					//watch replay buttons
					for (int i = 0; i < 3; i++) {
						// The hit is accepted only when a battle id exists and that game's tens
						// digit is above 0, the same test drawVsDetail uses to draw the button.
						if (m_ge.SetPointKeyPos(dx + 8 + SUB_TITLE_C_GAPX, m_subInfoBgStartY + 60 + (RANK_GAP_HEIGHT - 2) * 4 + RANK_GAP_HEIGHT * i, 54, 18, false)
								&& m_vsResult.btId != null && (i == 0 ? m_vsResult.res1 : i == 1 ? m_vsResult.res2 : m_vsResult.res3) / 10 > 0) {
							m_ge.reqWatchReplay(m_curRaceLv, m_vsResult.btId[i], m_vsRacer[0].rid, m_vsRacer[1].rid);
						}
					}
				}
				else {
					KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
					// Key 2 confirms with the entered amount and key 1 cancels; both close the
					// board. An amount of 0 or less closes it without a request.
					if(kr.key==2)
					{
						int money = kr.value;
						if (money > 0) {
							m_ge.reqZbRaceTou(MSG_OP_JINJI_VS_TOU, m_curRaceLv, m_vsRacer[0].rid, m_vsRacer[1].rid, m_curTouRacerIdx, money);
							// Reset after sending; a bet reply does not use the index.
							m_curTouRacerIdx = 0;
						}
						m_inputState = 0;
					}
					else if(kr.key==1)
					{
						m_inputState = 0;
					}
				}
			}
			else if (m_subState == SUB_JINJI_PLAYER_RANK || m_subState == SUB_JINJI_PUNTER_RANK) {
				handleSubStateClose();
				if (m_listInfo != null) {
					KeyResult kr = m_listInfo.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
					switch (kr.key) {
					case 1 :
						break;
					case 2 :
						break;
					}
				}
			}
		}
		else if (m_state == STATE_MYREWARD) {
		}
		else if (m_state == STATE_RULE) {
			if (m_subState == SUB_RULE) {
				handleSubStateClose();
				// Keys 3, 4 and 11 all move the first visible line to the value the bar reports.
				KeyResult kr = m_scrollBar.keyPressedHintLine(); 
				if (kr.key == 3) {
					m_warpTxtshowfrom = kr.value;
				} 
				else if (kr.key == 4) {
					m_warpTxtshowfrom = kr.value;
				}
				else if (kr.key == 11) {
					m_warpTxtshowfrom = kr.value;
				}
			}
		}
		return false;
	}
	/**
	 * Shows a modal notice that handle dismisses with key 1 or 2.
	 */
	public void setTip(String tip)
	{		
		m_showtip=true;
		NoticeBoard.getIns().init(tip);
	}
	///////////////////////////////////////////////////////////////////////////
	public void drawSelected(Graphics g, int i,
							int posx, int posy, int width, int height, int align)
	{
	}
	public void drawUnSelected(Graphics g, int i,
							int posx, int posy, int width, int height, int align)
	{
	}
	public void drawCommonLineBack(Graphics g, int i,
							int posx, int posy, int width, int height, int align, SuperListBox list)
	{
	}
	/**
	 * SuperListBox calls this for each visible row i. The columns come from m_subState, not from
	 * the list, so the sub-state must match whichever array filled the list.
	 */
	public void drawCommonLineFront(Graphics g, int i,
								int posx, int posy, int width, int height, int align, SuperListBox line)
	{
		int dx = posx;
		int dy = posy;
		g.setColor(0xffffff);
		int anc = 3;
		String s;
		if (m_subState == SUB_ZIGE_SCORE) {
			if (obj_score != null) {
				s = "第" + (i + 1) + "天";
				g.drawSizedString(s, 16, dx + SUB_TITLE_A_GAPX, dy, anc);
				//..排名
				if (obj_score[i].id == -1) {
					s = "- -";
				}
				else if (obj_score[i].id == -2) {
					s = "未上榜";
				}
				else {
					s = "" + obj_score[i].id;
				}
				g.drawSizedString(s, 16, dx + SUB_TITLE_B_GAPX, dy, anc);
				//..竞技点数
				if (obj_score[i].value < 0) {
					s = "- -";
				}
				else {
					s = "" + obj_score[i].value;
				}				
				g.drawSizedString(s, 16, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
		else if (m_subState == SUB_ZIGE_RANK) {
			if (obj_rank != null) {
				// Rank is the row position plus one, matching the ids recv assigned.
				s = "" + (i + 1);
				g.drawSizedString(s, 14, dx + SUB_TITLE_A_GAPX, dy, anc);
				s = "" + obj_rank[i].name;
				g.drawSizedString(s, 14, dx + SUB_TITLE_B_GAPX, dy, anc);
				s = "" + obj_rank[i].value;
				g.drawSizedString(s, 14, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
		else if (m_subState == SUB_JIFEN_SCORE) {
			if (obj_score != null) {
				s = "第" + (i + 1) + "天";
				g.drawSizedString(s, 16, dx + SUB_TITLE_A_GAPX, dy, anc);
				//..积分
				s = "" + obj_score[i].value;				
				g.drawSizedString(s, 16, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
		else if (m_subState == SUB_JIFEN_RANK) {
			if (obj_rank != null) {
				s = "" + (i + 1);
				g.drawSizedString(s, 14, dx + SUB_TITLE_A_GAPX, dy, anc);
				s = "" + obj_rank[i].name;
				g.drawSizedString(s, 14, dx + SUB_TITLE_B_GAPX, dy, anc);
				s = "" + obj_rank[i].value;
				g.drawSizedString(s, 14, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
		else if (m_subState == SUB_JINJI_PLAYER_RANK) {
			if (obj_rank != null) {
				//..角色名
				g.drawSizedString(obj_rank[i].name, 14, dx + SUB_TITLE_A_GAPX, dy, anc);
				//..下注人气
				s = "" + obj_rank[i].value;				
				g.drawSizedString(s, 14, dx + SUB_TITLE_B_GAPX, dy, anc);
				//..my touzhu
				s = "" + obj_rank[i].value2;				
				g.drawSizedString(s, 14, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
		else if (m_subState == SUB_JINJI_PUNTER_RANK) {
			if (obj_rank != null) {
				s = "" + (i + 1);
				g.drawSizedString(s, 14, dx + SUB_TITLE_A_GAPX, dy, anc);
				s = "" + obj_rank[i].name;
				g.drawSizedString(s, 14, dx + SUB_TITLE_B_GAPX, dy, anc);
				s = "" + obj_rank[i].value;
				g.drawSizedString(s, 14, dx + SUB_TITLE_C_GAPX, dy, anc);
			}
		}
	}

	/**
	 * Returns null; no touch result is produced by this screen.
	 */
	public KeyResult screenTouched()
	{
		return null;
	}

	public void drawInputDesc(Graphics g, int dx, int dy)
	{

	}


	
	//rule content
	int m_ruleType;
	/**
	 * Rule text joined by goRule with a backslash after each line, which DrawTextWarpSmallFont
	 * receives as one string.
	 */
	String m_strRule;
	
	/**
	 * Any type other than 0 or 1 loads content C. Every line, the last included, ends with the
	 * separator.
	 */
	private void goRule(int type) {
		m_subState = SUB_RULE;
		m_ruleType=type;
		StringBuffer sb=new StringBuffer();
		if(m_ruleType == 0){
			for(int i=0;i<RULE_CONTENT_A.length;i++){
				sb.append(RULE_CONTENT_A[i]).append("\\");
			}
		}else if(m_ruleType == 1){
			for(int i=0;i<RULE_CONTENT_B.length;i++){
				sb.append(RULE_CONTENT_B[i]).append("\\");
			}
		}else{
			for(int i=0;i<RULE_CONTENT_C.length;i++){
				sb.append(RULE_CONTENT_C[i]).append("\\");
			}
		}
		
		m_strRule=sb.toString();
	}
	
	/**
	 * Indexed by m_ruleType in the same order as the three content arrays.
	 */
	String[] RULE_TITLE={
		"资格赛规则",
		"积分赛规则",
		"晋级赛规则",
	};
	
	/**
	 * The box values quoted in this text match BOX_SCORE_ZIGE, so a change to one needs the same
	 * change in the other.
	 */
	String[] RULE_CONTENT_A={
		"1、本服资格赛比赛时间为：每月1号至7号",
		"2、本服资格赛奖励领取时间为：8号至当月月底",
		"3、每天21:20竞技场排名前50的玩家都可获得相应的竞技点数",
		"4、竞技场排名越高，获得的竞技点数越多",
		"5、获得的竞技点数隔日不会清空，每天累加后进行排名",
		"6、竞技点数的排行榜单将于每天21:30更新",
		"7、本服资格赛的最终排名将以每月7号21:30的竞技点数排行榜单为准",
		"（竞技点数相同时以当天竞技场的排名区分先后）",
		"8、本服资格赛阶段可领取的奖励如下：",
		"①资格赛界面宝箱奖励",
		"（竞技点数达到50、100、150、200、300分别可领取对应的宝箱奖励）",
		"②竞技点数兑换魔宝奖励",
		"（1竞技点数=50魔宝）",
		"③竞技点数排行奖励",
		"（竞技点数排行前50的玩家可领取对应的排名奖励）"
	};
	/**
	 * The box values quoted here match BOX_SCORE_JIFEN and must be kept in step with it.
	 */
	String[] RULE_CONTENT_B={
		"1、各区资格赛最终排名前50的玩家才可以参加跨服积分赛",
		"2、跨服积分赛比赛时间为：每月8号至14号",
		"3、跨服积分赛奖励领取时间为：15号至当月月底",
		"4、每天21:00-21:30为跨服积分赛的具体比赛时间",
		"5、比赛期间，玩家需要进入镜花水月地图方能成功匹配战斗",
		"6、保持镜花水月在线且非战斗状态时可在成功匹配后手动操作战斗",
		"7、对自身实力比较自信或者游戏时间不是很充裕的玩家可以选择托管",
		"8、选择托管之后比赛期间会进行自动匹配战斗，不会进入手动战斗界面",
		"（托管战斗的比赛战绩肯定是远远不如手动操作的，各位玩家需要谨慎选择）",
		"9、托管状态每天都会重置，玩家需要托管时只能当天选择",
		"10、跨服积分赛战斗每回合倒计时为：15秒，180秒内战斗未结束则双方打平",
		"11、跨服积分赛战斗胜利获得3跨服积分，战斗失败获得1跨服积分，双方打平各自获得2跨服积分",	
		"12、获得的跨服积分隔日不会清空，每天累加后进行排名",
		"13、跨服积分的排行榜单将于每天21:40更新",
		"14、跨服积分赛的最终排名将以每月14号21:40的跨服积分排行榜单为准",
		"（跨服积分相同时以当天获得跨服积分的先后进行排名）",
		"15、跨服积分赛阶段可领取的奖励如下：",
		"①积分赛界面宝箱奖励",
		"（跨服积分达到150、300、450、600、900分别可领取对应的宝箱奖励）",
		"②跨服积分兑换通宝奖励",
		"（1跨服积分=30通宝）",
		"③跨服积分排行奖励",
		"（跨服积分排行前32的玩家可领取对应的排名奖励）"
	};
	/**
	 * Shown when rule button 2 is chosen, or for any type above 1.
	 */
	String[] RULE_CONTENT_C={
		"1、跨服积分赛最终排名前32的玩家才可以参加跨服晋级赛",
		"2、跨服晋级赛32强对阵分组时间为：每月15号",
		"3、跨服晋级赛比赛时间为：每月16号至20号",
		"每月16号：32进16比赛（16强赛）",
		"每月17号：16进8比赛（8强赛）",
		"每月18号：8进4比赛（4强赛）",
		"每月19号：4进2比赛（半决赛）",
		"每月20号：2进1比赛（总决赛）",
		"3、每天21:00-21:30为跨服晋级赛的具体比赛时间",
		"4、跨服晋级赛每组将进行三场战斗，每隔10分钟进行一场",
		"5、比赛期间，战斗双方需要提前进入镜花水月地图准备",
		"6、准备期间需要保持镜花水月在线且非战斗状态",
		"（系统匹配战斗时如果为非准备状态则该场比赛会被判弃权）",
		"7、跨服晋级赛战斗每回合倒计时为：30秒，480秒内战斗未结束则双方打平",
		"8、跨服晋级赛三场比赛中胜场较多的一方晋级",
		"（双方打平时则跨服积分赛排名靠前的一方晋级）",
		"9、每天比赛之前，玩家都可以为当天比赛的玩家下注打气",
		"（每天00:00-20:30为可下注时间）",
		"10、下注需要消耗玩家背包内的金钱，每次下注的最低金钱为1w",
		"11、玩家每天下注的次数不限，但每天下注的总金钱不得超过1000w",
		"12、每次成功下注后都可以在界面上查看该玩家当前的实时赔率",
		"13、比赛结束后，如果下注支持的玩家成功晋级，则返还金钱=赔率*下注金钱",
		"14、比赛结束后，如果下注支持的玩家不幸淘汰，则返还金钱=90%*下注金钱",
		"15、人气排行为晋级赛玩家被全服玩家下注多少的一个榜单，排行实时刷新",
		"16、人气排行的最终排名将以每月20号20:30的人气排行榜单为准",
		"（人气相同时则以达到该人气值的先后进行排名）",
		"17、下注排行为参与下注的玩家花费金钱多少的一个榜单，排行实时刷新",
		"18、下注排行的最终排名将以每月20号20:30的下注排行榜单为准",
		"（下注相同时则以达到该下注金钱的先后进行排名）",
		"19、跨服晋级赛阶段可领取的奖励如下：",
		"①下注金钱奖励",
		"（全服玩家可参与下注、领奖，领奖截止时间为当月月底）",
		"②人气排行奖励",
		"（参加跨服晋级赛的玩家根据20号20:30人气排行榜单上的排名及人气值可领取不同的奖励，奖励领取时间为：21号至当月月底）",
		"③下注排行奖励",
		"（参加下注的玩家根据20号20:30下注排行榜单上的排名可领取不同的奖励，奖励领取时间为：21号至当月月底）",
		"④晋级之路奖励",
		"（根据本月跨服晋级赛的最终排名领取对应的奖励，奖励领取时间为：21号至当月月底）"
	};

}
