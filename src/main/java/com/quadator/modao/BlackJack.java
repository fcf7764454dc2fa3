/*
 * Runs a client-side blackjack mini-game panel with two modes held in m_state: 0 shows a lobby
 * with a scrolling reward strip, counters and a start button, and 1 plays a round against a
 * computer dealer. recv applies server messages (lobby data, the deal, the bet reply and the final
 * result). handle advances the round once per tick from taps, the turn timer and card flights, and
 * draw renders whichever mode is active. Turns follow m_curSetp, odd for the player and even for
 * the computer, and both sides' over flags must be set before the drawn cards are sent off in the
 * result request.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlackJack{
	int curDayTurn; // 今日剩余次数
	int curQuan; // 累计福券数
	int continueTurn;// 连续通宵次数
	int freeTurn; // 免费次数
	int rewardItemNum; // 奖励物品数量
	/**
	 * Item ids of the lobby reward strip, filled by op 1 in recv; its length is rewardItemNum.
	 */
	int[] rewardItem;
	String curDayCharge; // 今日累计充值
	Image m_imgBg;
	Image m_imgDefaultBg;
	Image m_imgButton;
	Image m_imgRewardTitle;
	Image m_imgTitles;
	Image m_imgItemBg;
	Image m_imgRewardDigit;
	Image m_imgBettip;
	Image m_imgOverPoint;
	Image m_imgBetOn;
	Image m_imgDigit2;
	Image m_imgStartBtn;
	Image m_imgResultTitle;
	Image m_imgResultItem;
	Image m_imgResultBtn;
	Image m_imgMovingCard;
	Image m_imgPointTitle;
	Image m_imgChargeTip;
	Image m_imgHelp;
	boolean m_showHelp;
	boolean m_showRoll;
	Hint m_hint;

	/**
	 * Codes of cards drawn during the round: card id plus 2000 for the player, plus 1000 for the
	 * computer. It is sized 6 because the pool dealt by op 2 holds six cards, and resultCardNum
	 * counts the filled entries.
	 */
	public int[] m_resultCards;

	Animation m_aniRollCard = new Animation();
	/**
	 * Effect animations for the first itemEffNum reward items, one array per copy of the scrolling
	 * strip; entries stay null where the quality byte was zero or less.
	 */
	Animation[] m_itemEffAnim;
	Animation[] m_itemEffAnim2;
	GameEngine m_ge;

	/**
	 * leftCardNum is also the index of the next pool card, since a draw decrements it before
	 * getCard takes m_leftCards[leftCardNum].
	 */
	int compCardNum = 0;
	int playerCardNum = 0;
	int leftCardNum = 0;
	int resultCardNum = 0;

	/**
	 * Horizontal step between hand cards; pool cards overlap using the smaller CARD_HALFGAP step.
	 */
	private int CARD_WIDTH_GAP = 88;
	private int CARD_HALFGAP = 34;
	/**
	 * Set by a stand, by flipping a card past the first two, or by a finished draw; once all held
	 * cards are face-up it lets handle pass the turn.
	 */
	boolean m_playerChecked = false; // 玩家是否已经选牌完毕
	boolean m_playerOver = false;
	boolean m_isBeton  = false;
	boolean m_forbidNext = false; // 点了一次之后就不能再点了，直到补充后的下次出牌
	public CardItem[] m_leftCards;
	public CardItem[] m_computerCards;
	public CardItem[] m_playerCards;
	byte m_movingCard = 0;	// 飞的牌 1=点击的牌流向自己，2＝出的牌流向电脑
	int movingCardStartX, movingCardStartY;
	int movingCardEndX, movingCardEndY;
	/**
	 * Per-tick movement of one third of the distance, so a flight takes about three handle ticks.
	 */
	int movingXspeed = 0, movingYspeed = 0;

	/**
	 * Digit buffer shared by both drawDigit overloads; ten slots hold every decimal digit of an
	 * int magnitude.
	 */
	private byte[] showdigit = new byte[10];
	/**
	 * Turn counter: 0 before a deal, odd while the player acts, even and above zero while the
	 * computer acts; each finished action increments it.
	 */
	int m_curSetp;
	/**
	 * Start of the current 30-second countdown, reset on the deal and whenever the computer
	 * finishes a move.
	 */
	long m_startTime;
	int bgStartY;

	int compCardStartX;
	int compCardStartY;
	int poolCardStartX;
	int poolCardStartY;
	int myCardStartX;
	int myCardStartY;
	int btnEnterGameSx;
	int btnEnterGameSy;

	int btnStartY;
	int btnFinishStartX;
	int btnNextStartX;
	int btnBetOnStartX;

	boolean m_computerOver;
	/**
	 * 0 shows the lobby and 1 a round; the deal in recv sets 1 and the result buttons set 0.
	 */
	private int m_state;
	int rewardItemCenterX;
	int rewardItemY;
	int rewardBtnLeftX;
	int rewardBtnRightX;
	int rewardBtnY;
	int itemsStartX;
	int itemsStartX2;
	/**
	 * itemsStartX and itemsStartX2 are the left edges of two copies of the reward strip, which
	 * scroll left from itemsStartBasicX when there are more than ten items.
	 */
	int itemsStartBasicX;

	/**
	 * Loads every sprite up front and makes the flip animation non-looping, so draw can detect its
	 * end with IsEnd and reveal the card.
	 */
	public BlackJack(GameEngine ge) {
		m_aniRollCard = AniManager.getInstance().getAni("rollCard", "rollCard");
		m_aniRollCard.SetLoop(false);
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/cardBg.png");
		m_imgDefaultBg = Tools.loadImageCommon("/res/pic/blackJack/cards/cardBg.png");
		// The flying card is always drawn as a card back.
		m_imgMovingCard = m_imgDefaultBg;
		m_imgButton = Tools.loadImageCommon("/res/pic/blackJack/button.png");
		m_imgRewardTitle = Tools.loadImageCommon("/res/pic/blackJack/rewardTitle.png");
		m_imgTitles = Tools.loadImageCommon("/res/pic/blackJack/titles.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/blackJack/itemBg.png");
		m_imgRewardDigit = Tools.loadImageCommon("/res/pic/blackJack/digit.png");
		m_imgBettip = Tools.loadImageCommon("/res/pic/blackJack/betTip.png");
		m_imgOverPoint = Tools.loadImageCommon("/res/pic/blackJack/overPoint.png");
		m_imgBetOn = Tools.loadImageCommon("/res/pic/blackJack/betOn.png");
		m_imgDigit2 = Tools.loadImageCommon("/res/pic/blackJack/digit2.png");
		m_imgStartBtn = Tools.loadImageCommon("/res/pic/blackJack/startGame.png");
		m_imgResultBtn = Tools.loadImageCommon("/res/pic/blackJack/resultBtn.png");
		m_imgPointTitle = Tools.loadImageCommon("/res/pic/blackJack/pointTitle.png");
		m_imgChargeTip = Tools.loadImageCommon("/res/pic/blackJack/tip.png");
		m_imgHelp = Tools.loadImageCommon("/res/pic/blackJack/help.png");
		m_ge = ge;
		m_hint = new Hint();
		m_hint.initForNew();
		initPos();
		m_state = 0;
	}

	/**
	 * Derives every position from the canvas centre, with vertical ones relative to the panel
	 * background; reSet calls it again, which also returns the first reward strip copy to its base
	 * position.
	 */
	private void initPos() {
		bgStartY = MainCanvas.CENTER_Y - 16;
		compCardStartX = MainCanvas.CENTER_X + 28;
		compCardStartY = bgStartY + 70;
		poolCardStartX = MainCanvas.CENTER_X + 260;
		poolCardStartY = bgStartY + 211;
		myCardStartX = MainCanvas.CENTER_X + 332;
		myCardStartY = bgStartY + 352;
		btnEnterGameSx = MainCanvas.CENTER_X + 13;
		btnEnterGameSy = bgStartY + 178;
		btnStartY = bgStartY + 274;
		btnFinishStartX = MainCanvas.CENTER_X + 532;
		btnNextStartX = MainCanvas.CENTER_X + 652;
		btnBetOnStartX = MainCanvas.CENTER_X + 128;
		rewardItemCenterX = MainCanvas.CENTER_X + 400;
		rewardItemY = bgStartY + 260;
		rewardBtnLeftX = MainCanvas.CENTER_X + 222;
		rewardBtnRightX = MainCanvas.CENTER_X + 464;
		rewardBtnY = bgStartY + 320;
		itemsStartX = itemsStartBasicX = MainCanvas.CENTER_X + 128;
	}

	/**
	 * Clears all round state so the next deal starts from step 0; callers set m_state to 0
	 * themselves.
	 */
	private void reSet() {
		m_playerChecked = false;
		m_leftCards = null;
		m_computerCards = null;
		m_playerCards = null;
		m_resultCards = null;
		m_rewardItem = null;
		rewardNum = 0;
		resultCardNum = 0;
		m_movingCard = 0;
		m_showGameResult = 0;
		m_playerOver = false;
		m_computerOver = false; 
		m_isBeton = false;
		m_forbidNext = false;
		m_curSetp = 0;
		debugComputerStr = new StringBuffer();
		dubgStep = 0;
		initPos();
	}

	/**
	 * Dispatches on the leading opcode byte: 1 lobby data with reward items, 2 the deal, 3 the bet
	 * reply, 4 the final result, 5 refreshed counters; other values are ignored. Fields must be
	 * read in exactly the order they were written.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1){
			curDayCharge = rs.decodeString();
			curDayTurn = rs.decodeShort();
			curQuan = rs.decodeShort();
			continueTurn = rs.decodeByte();
			freeTurn = rs.decodeByte();
			rewardItemNum  = rs.decodeByte();
			// The quality byte follows an item id only for the first itemEffNum items, so the loop
			// reads it conditionally.
			itemEffNum = rs.decodeByte();
			rewardItem = new int[rewardItemNum];
			m_itemEffAnim = new Animation[itemEffNum];
			m_itemEffAnim2 = new Animation[itemEffNum];
			for (int i=0; i<rewardItemNum; i++){
				rewardItem[i] = rs.decodeShort();
				if (i < itemEffNum){
					int qua = rs.decodeByte();
					if (qua > 0){
						m_itemEffAnim[i] = new Animation();
						m_itemEffAnim2[i] = new Animation();
						m_itemEffAnim[i].init("jlItemEff"+qua, "jlItemEff");
						// The clone serves the second strip copy drawn when the list scrolls.
						m_itemEffAnim2[i] = m_itemEffAnim[i].clone3();
					}
				}
			}
			// Places the second strip copy right after the first; each item slot is 64 pixels
			// wide.
			itemsStartX2 = itemsStartX + rewardItemNum * 64;
		}else if (op == 2){
			// Each card arrives as a short id followed by a visibility byte where 1 means face-up:
			// six pool cards, then two computer cards, then two player cards.
			m_leftCards = new CardItem[6];
			m_computerCards = new CardItem[5];
			m_playerCards = new CardItem[5];
			for (int i=0;i<6; i++){
				m_leftCards[i] = new CardItem();
				m_leftCards[i].m_cardId = rs.decodeShort();
				m_leftCards[i].m_isVisible = (rs.decodeByte() == 1);
			}
			leftCardNum = 6;
			playerCardNum = 2;
			compCardNum = 2;
			for (int i=0; i<2; i++){
				m_computerCards[i] = new CardItem();
				m_computerCards[i].m_cardId = rs.decodeShort();
				m_computerCards[i].m_isVisible = (rs.decodeByte() == 1);
			}
			for (int i=0; i<2; i++){
				m_playerCards[i] = new CardItem();
				m_playerCards[i].m_cardId = rs.decodeShort();
				m_playerCards[i].m_isVisible = (rs.decodeByte() == 1);
			}
			// Starts the round on the player's turn with a fresh 30-second countdown.
			m_state = 1;
			m_resultCards = new int[6];
			m_startTime = System.currentTimeMillis();
			m_curSetp = 1;
		}else if (op == 3){
			int res = rs.decodeByte();
			String msg = rs.decodeString();
			// Only a reply of 1 marks the bet as placed, which hides the bet button; the message
			// is shown either way.
			m_isBeton = res == 1;
			m_ge.addScrollTip(msg);
		}else if (op == 4){
			int res = rs.decodeByte();
			m_imgResultTitle = Tools.loadImageCommon("/res/pic/blackJack/result"+res+".png");
			int type = rs.decodeByte(); // 1物品 2钞票
			// For an item reward draw repeats the item icon rewardNum times.
			if (type == 1){
				int id = rs.decodeInt();
				m_rewardItem = new PItem(id);
				m_rewardItem.m_item = ItemManager.getInstance().getItem(m_rewardItem.getID());
				m_rewardItem.m_level = rs.decodeByte();
				m_rewardItem.m_image = ImageManager.getIns().getItemImage(m_rewardItem.m_item.m_pic);
				rewardNum = rs.decodeShort();
				m_imgResultItem = null;
			}else if (type == 2){
				rewardNum = rs.decodeShort();
				Image img = Tools.loadImageCommon("/res/pic/coinIcons.png");
				// Crops the 37x37 icon starting at x 37 from the coin sheet; for this type
				// rewardNum is drawn as a number instead.
				m_imgResultItem = Image.createImage(img, 37, 0, 37, 37, 0);
				m_rewardItem = null;
			}
			// Value 2 opens the result panel in draw and limits handle to its two buttons.
			m_showGameResult = 2;
		}else if (op == 5){
			// Only the counters change here; the reward strip is left as it was.
			curDayCharge = rs.decodeString();
			curDayTurn = rs.decodeShort();
			curQuan = rs.decodeShort();
			continueTurn = rs.decodeByte();
			freeTurn = rs.decodeByte();
		}
	}

	/**
	 * Dims the screen and draws the background, then either the lobby or the round; the round part
	 * reads the card arrays created by op 2.
	 */
	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, MainCanvas.CENTER_X + 0, bgStartY);
		if (m_state == 0){
			int dx = MainCanvas.CENTER_X + 26;
			int dy = MainCanvas.CENTER_Y + 70;
			Tools.drawImage(g, m_imgRewardTitle, dx, dy);
			int itemSy = dy - 11;
			// Clips the strip to 640 pixels, ten 64-pixel slots, so any longer list is shown
			// scrolling.
			g.setClip(itemsStartBasicX, itemSy -4, 640, 58);
			for (int i=0; i<rewardItemNum; i++){
				// A PItem is built for each item on every frame, with its item data and image
				// looked up each time.
				PItem pi = new PItem(rewardItem[i]);
				if (pi.m_item == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null){
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				Tools.drawImage(g, m_imgItemBg, itemsStartX + i*64, itemSy);
				if (pi.m_image != null){
					ItemsGridNew.drawItemImg(g, pi.m_image, itemsStartX+14 + i*64, itemSy+14, Graphics.TOP | Graphics.LEFT);
				}
				if (i < itemEffNum){
					if (m_itemEffAnim[i] != null){
						m_itemEffAnim[i].DrawAni(g, itemsStartX + 24  + i*64, itemSy + 24 , 0);
					}
				}
				// With more than ten items the same item is also drawn in the second copy, one
				// full strip width further right.
				if (rewardItemNum > 10){
					Tools.drawImage(g, m_imgItemBg, itemsStartX2 + i*64, itemSy);
					if (pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, itemsStartX2+14 + i*64, itemSy+14, Graphics.TOP | Graphics.LEFT);
					}
					if (i < itemEffNum){
						if (m_itemEffAnim2[i] != null){
							m_itemEffAnim2[i].DrawAni(g, itemsStartX2 + 24  + i*64, itemSy + 24 , 0);
						}
					}
				}
			}
			// Scrolls both copies 2 pixels per frame and moves a copy that has gone a full strip
			// width past the base to the right of the other. For 12 items the strip is 768 wide,
			// so copy one jumps to base plus 768 once copy two reaches the base and copy one is at
			// base minus 768 or less.
			if (rewardItemNum > 10 ){
				itemsStartX -= 2;
				itemsStartX2 -= 2;
				if (itemsStartX2 <= itemsStartBasicX && itemsStartX <= itemsStartBasicX - rewardItemNum*64){
					itemsStartX = itemsStartBasicX + rewardItemNum*64;
				}
				if (itemsStartX <= itemsStartBasicX && itemsStartX2 <= itemsStartBasicX - rewardItemNum*64){
					itemsStartX2 = itemsStartBasicX + rewardItemNum*64;
				}
			}
			Tools.clipGame(g);
			Tools.drawImage(g, m_imgStartBtn, btnEnterGameSx, btnEnterGameSy);
			int botomTitleSx = dx + 60;
			int botomTitleSy = dy + 316;
			int myTb = GameEngine.getChar().getTongbao();
			int size = 20;
			// Three columns 252 pixels apart, each with an 87x45 title cut from a vertical sheet
			// and two values: getTongbao and curDayCharge, continueTurn and curDayTurn, freeTurn
			// and curQuan.
			for (int i=0; i<3;i++){
				Tools.drawImage(g, m_imgTitles, 0, i*45, 87, 45, botomTitleSx+i*252, botomTitleSy);
				g.setColor(0xffffff);
				if (i == 0){
					g.drawSizedString(myTb+"", size, botomTitleSx+92+i*252, botomTitleSy-4, 0);
					g.drawSizedString(curDayCharge,  size, botomTitleSx+92+i*252, botomTitleSy+23, 0);
				}else if(i == 1){
					g.drawSizedString(continueTurn+"", size, botomTitleSx+92+i*252, botomTitleSy-4, 0);
					g.drawSizedString(curDayTurn+"", size, botomTitleSx+92+i*252, botomTitleSy+23, 0);
				}else{
					g.drawSizedString(freeTurn+"", size, botomTitleSx+92+i*252, botomTitleSy-4, 0);
					g.drawSizedString(curQuan+"", size, botomTitleSx+92+i*252, botomTitleSy+23, 0);
				}
			}
			if (m_imgChargeTip != null){
				int width = m_imgChargeTip.getWidth()/2;
				Tools.drawImage(g, m_imgChargeTip, MainCanvas.CENTER_X + 400 - width, botomTitleSy + 50);
			}
			Tools.drawImage(g, m_imgHelp, MainCanvas.CENTER_X + 746, MainCanvas.CENTER_Y + 418);
			// The help hint covers the lobby while m_showHelp is set; handle clears it once the
			// hint reports it is done.
			if (m_showHelp){
				m_hint.drawNewUI(g);
			}
		}else if (m_state == 1){
			int curPoint;
			// Cards past the first two were drawn from the pool and are always shown face-up; the
			// first two follow their own visibility until the game ends, when all are revealed.
			for (int i=0; i<5; i++){
				if (m_computerCards[i] != null){
					if (i >= 2){
						drawCard(g, m_computerCards[i], compCardStartX + CARD_WIDTH_GAP*i, compCardStartY, true);
					}else{
						drawCard(g, m_computerCards[i], compCardStartX + CARD_WIDTH_GAP*i, compCardStartY, isGameEnd());
					}
				}
			}
			// Before the game ends only face-up computer cards count toward the shown total, so a
			// hidden card's value is not given away.
			curPoint = cacluateCompPoints(isGameEnd());
			if (curPoint > 21 && isGameEnd()){
				Tools.drawImage(g, m_imgOverPoint, compCardStartX + 620, compCardStartY - 24);
			}
			Tools.drawImage(g, m_imgPointTitle, compCardStartX + 540, compCardStartY + 54);
			drawDigit(g, m_imgDigit2, 30, 40, compCardStartX + 628, compCardStartY+36, curPoint);
			for (int i=0; i<5; i++){
				if (m_playerCards[i] != null){
					// A card being flipped shows the flip animation; when it ends the animation is
					// rewound, the card becomes face-up and m_forbidNext clears, letting
					// canPlayerGetCard allow another draw.
					if(m_playerCards[i].m_rolling){
						m_aniRollCard.DrawAni(g, myCardStartX + 42 + CARD_WIDTH_GAP*i, myCardStartY + 55, 0);
						if (m_aniRollCard.IsEnd()){
							m_aniRollCard.Reset();
							m_playerCards[i].m_rolling = false;
							m_playerCards[i].m_isVisible = true;
							m_forbidNext = false;
						}
					}else{
						drawCard(g, m_playerCards[i], myCardStartX + CARD_WIDTH_GAP*i, myCardStartY, isGameEnd());
					}
				}
			}
			curPoint = calculatePlayerPoints(isGameEnd());
			if (curPoint > 21 && m_playerOver){
				Tools.drawImage(g, m_imgOverPoint, myCardStartX - 140, myCardStartY - 16);
			}
			// The total is hidden while no player card counts, such as before either first card is
			// flipped.
			if (curPoint > 0){
				Tools.drawImage(g, m_imgPointTitle, myCardStartX - 220, myCardStartY + 62);
				drawDigit(g, m_imgDigit2, 30, 40, myCardStartX - 220 + 88, myCardStartY + 44, curPoint);
			}
			if (isGameEnd()){
				for (int i=0;i<leftCardNum; i++){
					drawCard(g, m_leftCards[i], poolCardStartX+CARD_HALFGAP*i, poolCardStartY, true);
				}
			}else{
				for (int i=0; i<leftCardNum; i++){
					Tools.drawImage(g, m_imgDefaultBg, poolCardStartX+CARD_HALFGAP*i, poolCardStartY);
				}
			}
			long curTime = System.currentTimeMillis();
			// Seconds left in the 30-second turn; it can drop below zero while a card is in
			// flight, since handle only times out when no card is moving.
			int curSecond = (int) (30 - (curTime- m_startTime)/1000);
			if (m_curSetp%2 == 1 && !m_playerOver){
				drawDigitSecond(g, btnFinishStartX + 117, btnStartY - 36, curSecond);
			}
			if (!isGameEnd()){
				// The button sheet holds 114x44 cells stacked vertically: stand at 0, draw at 44,
				// disabled draw at 88 and two bet sprites at 132 and 176.
				Tools.drawImage(g, m_imgButton, 0, 0, 114, 44, btnFinishStartX, btnStartY);
				if (canPlayerGetCard()){
					Tools.drawImage(g, m_imgButton, 0, 44, 114, 44, btnNextStartX, btnStartY);
				}else{
					Tools.drawImage(g, m_imgButton, 0, 88, 114, 44, btnNextStartX, btnStartY);
				}
				// The row-132 bet button is drawn exactly when handle accepts a bet tap; otherwise
				// the row-176 sprite is shown.
				if (playerCardNum <= 2 && !m_playerOver){ // 卡牌数少于3张 
					if (m_isBeton){
						Tools.drawImage(g, m_imgBetOn, btnBetOnStartX - 11, btnStartY - 34);
					}else{
						Tools.drawImage(g, m_imgButton, 0, 132, 114, 44, btnBetOnStartX, btnStartY); 
						Tools.drawImage(g, m_imgBettip, btnBetOnStartX - 22, btnStartY + 52);
					}
				}else{
					if (m_isBeton){
						Tools.drawImage(g, m_imgBetOn, btnBetOnStartX - 11, btnStartY - 34);
					}else{
						Tools.drawImage(g, m_imgButton, 0, 176, 114, 44, btnBetOnStartX, btnStartY); 
						Tools.drawImage(g, m_imgBettip, btnBetOnStartX - 22, btnStartY + 52);
					}
				}
			}
			// The flying card's position is advanced in handle; draw only shows it.
			if (m_movingCard > 0){
				Tools.drawImage(g, m_imgMovingCard, movingCardStartX, movingCardStartY);
			}
			if (m_showGameResult == 2){
				NoticeBoard.drawAlpha(g);
				Tools.drawImage(g, m_imgResultTitle, MainCanvas.CENTER_X + 97, bgStartY + 60);
				int halfW = 24;
				int i;
				if (m_rewardItem != null){
					// Repeats the icon 80 pixels apart centred on rewardItemCenterX: for 3 items
					// sx is centre + 1 - 24 - 80, so the middle icon sits at centre - 23.
					int sx = rewardItemCenterX+1-halfW-(rewardNum-1)*40;
					for (i =0; i<rewardNum; i++){
						Tools.drawImage(g, m_imgItemBg, 	sx + i*80, rewardItemY + 1);
						ItemsGridNew.drawItemImg(g, m_rewardItem.m_image, sx + i*80  + ItemsGridNew.itemOffX, 
								rewardItemY + 1 +ItemsGridNew.itemOffY, Graphics.TOP | Graphics.LEFT);
					}
				}else{
					Tools.drawImage(g, m_imgItemBg, 	rewardItemCenterX-halfW, rewardItemY + 1);
					Tools.drawImage(g, m_imgResultItem, rewardItemCenterX-halfW + 5, rewardItemY + 6);
					GameEngine.drawDigit3(g, 0, rewardItemCenterX+halfW-24, rewardItemY + 48-14, rewardNum);
				}
				Tools.drawImage(g, m_imgResultBtn, 0, 44, 114, 44, rewardBtnLeftX, rewardBtnY);
				Tools.drawImage(g, m_imgResultBtn, 0, 0, 114, 44, rewardBtnRightX, rewardBtnY);
			}
			// The exit confirmation is drawn on top of everything else.
			if (m_showTip){
				NoticeBoard.getIns().draw(g);
			}
		}
	}

	/**
	 * Draws the face image named by getCardResStr when the card is face-up or show is true,
	 * otherwise the card back; the face is requested on every call and skipped if loading yields
	 * null.
	 */
	private void drawCard(Graphics g, CardItem card, int dx, int dy, boolean show) {
		if (card.m_isVisible || show){
			String str = card.getCardResStr();
			Image img = Tools.loadImageCommon("/res/pic/blackJack/cards/"+str+".png");
			if (img != null)
				Tools.drawImage(g, img, dx, dy);
		}else{
			Tools.drawImage(g, m_imgDefaultBg, dx, dy);
		}
	}

	/**
	 * 绘制秒数
	 */
	public void drawDigitSecond(Graphics g, int x, int y, int seconds) {
		// Formats seconds as mm:ss with leading zeros, starting 40 pixels left of x, so 30 gives
		// 00:30. m_imgDigit is loaded lazily here, and the four-argument drawDigit relies on this
		// having happened first.
		if (m_imgDigit == null) {
			m_imgDigit = Tools.loadImageCommon("/res/pic/blackJack/digitSecond.png");
		}
		int uw = 16;
		int uh = 25;
		int minute = seconds / 60;
		int second = seconds % 60;
		int dw = 40;
		x -= dw;
		if (minute < 10){
			drawDigit(g, x, y, 0);
			x += uw;
			drawDigit(g, x, y, minute);
			x += uw;
		}else{
			drawDigit(g, x, y, minute);
			x += 32;
		}
		// The colon is the cell at x 160, right after the ten 16-pixel digits 0 to 9; anchor 20 is
		// TOP | LEFT.
		g.drawRegion(m_imgDigit, 160, 0, uw, uh, 0, x, y, 20);
		x += uw;
		if (second < 10){
			drawDigit(g, x, y, 0);
			x += uw;
			drawDigit(g, x, y, second);
		}else{
			drawDigit(g, x, y, second);
			x += 32;
		}
	}

	/**
	 * 绘制阿拉伯数字的小图片
	 */
	public void drawDigit(Graphics g, int x, int y, int num) {
		// Splits the magnitude into digits least significant first, then draws from the last one
		// back so the most significant is leftmost; the sign is dropped and zero becomes a single
		// 0. For 305 the buffer holds 5, 0, 3 and the drawn order is 3, 0, 5.
		int left = num;
		int count = 0;
		int uw = 16;
		int uh = 25;
		if (left < 0) {
			left = -left;
		}
		while (left > 0) {
			int digit = left % 10;
			showdigit[count++] = (byte) digit;
			left /= 10;
		}
		if (num == 0) {
			count = 1;
			showdigit[0] = 0;
		}
		for (int i = count - 1; i >= 0; i--) {
			Tools.drawImage(g, m_imgDigit, showdigit[i] * uw, 0, uw, uh, x, y);
			x += uw;
		}
	}

	private void drawDigit(Graphics g, Image imgDigit, int uw, int uh, int x, int y, int num) {
		// Same layout as the other overload but with a caller-given sheet and cell size, used for
		// the 30x40 point totals.
		int left = num;
		int count = 0;
		if (left < 0) {
			left = -left;
		}
		while (left > 0) {
			int digit = left % 10;
			showdigit[count++] = (byte) digit;
			left /= 10;
		}
		if (num == 0) {
			count = 1;
			showdigit[0] = 0;
		}
		for (int i = count - 1; i >= 0; i--) {
			Tools.drawImage(g, imgDigit, showdigit[i] * uw, 0, uw, uh, x, y);
			x += uw;
		}
	}

	/**
	 * Processes one tick of input and round logic and returns true only for the lobby close tap or
	 * an accepted exit prompt during a round.
	 */
	public boolean handle() {
		if (m_state == 0){
			// The close tap is checked before the help hint, so it works while help is open.
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 756, MainCanvas.CENTER_Y + 25, 48, 48, false)){
				return true;
			}
			if (m_showHelp){
				if (m_hint.handle()){
					m_showHelp = false;
				}
				return false;
			}
			// Starting requires six empty pack slots; otherwise only a tip is shown.
			if (m_ge.SetPointKeyPos(btnEnterGameSx, btnEnterGameSy, 774, 164, false)){
				if (GameEngine.getChar().hasEmptyPack(6)){
					m_ge.reqBlackJackStart(false);
				}else{
					m_ge.addScrollTip("背包空间不足，请空出6格后再来！");
				}
			}
			if (m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 746, MainCanvas.CENTER_Y + 418, 34, 34, false)){
				m_showHelp = true;
				Hint.getIns();
				Hint.setHint(19);
			}
		}else if (m_state == 1){
			// While the exit prompt is open it takes all input: key 2 confirms and returns true,
			// key 1 dismisses it, and the rest of the round logic, timeout included, is skipped.
			if (m_showTip) {
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					m_showTip = false;
					return true;
				} else if (kr.key == 1){
					m_showTip = false;
				}
				return false;
			}
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 756, MainCanvas.CENTER_Y + 25, 48, 48, false)){
				if (m_showGameResult != 2){
					if (m_showTip) {
						return true;
					}
					m_showTip = true;
					NoticeBoard.getIns().init("系统提示", null, null, "游戏过程中退出将无法获得奖励，是否要退出？",  null, true);
				}
			}
			// Nothing below can run without the player's hand.
			if (m_playerCards == null){
				return false;
			}
			// With the result panel open only its buttons respond: left returns to the lobby and
			// requests its data; right starts again with reqBlackJackStart(true) when six pack
			// slots are free, otherwise it falls back to the lobby.
			if (m_showGameResult == 2){
				if(m_ge.SetPointKeyPos(rewardBtnLeftX, rewardBtnY, 114, 44, false)){ // 返回
					m_state = 0;
					reSet();
					m_ge.reqBlackJackEnter();
				}
				if (m_ge.SetPointKeyPos(rewardBtnRightX, rewardBtnY, 114, 44, false)){ // 再来
					m_state = 0;
					reSet();
					if (GameEngine.getChar().hasEmptyPack(6)){
						m_ge.reqBlackJackStart(true);
					}else{
						m_ge.addScrollTip("背包空间不足，请空出6格后再来！");
						m_ge.reqBlackJackEnter();
					}
				}
				return false;
			}
			// Counts face-up cards as they stood before this tick's flips and flights; the turn
			// only passes once this equals playerCardNum.
			int visableCrads = 0;
			for (int i=0; i<playerCardNum; i++){
				if (m_playerCards[i] != null && m_playerCards[i].m_isVisible){
					visableCrads++;
				}
			}
			// Tapping a face-down card starts its flip and blocks drawing until the flip ends;
			// flipping a drawn card, index 2 or above, also marks the draw as checked so the turn
			// can pass.
			for(int i=0; i<5; i++){ // 点击我的牌
				if (m_playerCards[i] != null && !m_playerCards[i].m_rolling && !m_playerCards[i].m_isVisible){
					if (m_ge.SetPointKeyPos(myCardStartX + CARD_WIDTH_GAP*i, myCardStartY, 84, 110, false)){
						m_playerCards[i].m_rolling = true;
						m_forbidNext = true; // 不能再拿牌了
						if (i >= 2){
							m_playerChecked = true;
						}
					}
				}
			}
			if (playerCardNum <= 2 && !m_playerOver && !m_isBeton){ // 总张数<=2 需要显示加注
				if (m_ge.SetPointKeyPos(btnBetOnStartX,btnStartY, 114, 44, false)){
					int tb = GameEngine.getChar().getTongbao();
					if (tb <= 0){
						m_ge.addScrollTip("您的通宝不足，不能加注！");
					}else{
						m_ge.reqBlackJackBetOn();
					}
				}
			}
			// Standing ends the player's part of the round and hands the step to the computer.
			if (m_ge.SetPointKeyPos(btnFinishStartX,btnStartY, 114, 44, false)){ // 停牌
				if (isPlayerOperate()){
					m_playerOver = true;
					m_curSetp ++;
					m_playerChecked = true;
				}
			}
			// A draw decrements leftCardNum first, so the flight starts at the last remaining pool
			// card and getCard later takes that same card.
			if (canPlayerGetCard()){
				if (m_ge.SetPointKeyPos(btnNextStartX,btnStartY, 114, 44, false)){  // 选牌
					m_forbidNext = true;
					m_movingCard = 1;
					leftCardNum--;
					calculateMoving(0);
					m_playerChecked = false;
				}
			}
			long curTime = System.currentTimeMillis();
			int curSecond = (int) (30 - (curTime- m_startTime)/1000);
			// Auto-stands when the countdown runs out, but never while a card is in flight.
			if (m_movingCard == 0 && isPlayerOperate() && curSecond <= 0){
				m_ge.addScrollTip("操作超时，自动停牌！");
				m_playerOver = true;
				m_curSetp ++;
			}
			// Player flights move down the screen and computer flights move up, so each stops once
			// its Y reaches or passes the target; X is not checked.
			if (m_movingCard > 0){ // 飞牌运动中
				movingCardStartX += movingXspeed;
				movingCardStartY += movingYspeed;
				if (m_movingCard == 1){ // 向我发牌
					if (movingCardStartY >= movingCardEndY){
						m_movingCard = 0;
						getCard();
					}
				}else{ // 向电脑发牌
					if (movingCardStartY <= movingCardEndY){
						m_movingCard = 0;
						getCard();
					}
				}
			}
			// Turn bookkeeping runs only with no card in flight: pass the turn after a checked
			// draw, let the computer decide or skip its turn once over, skip the player's turn
			// once stood, and end both sides on a bust.
			if (m_movingCard == 0){
				if (visableCrads == playerCardNum	&& isPlayerOperate() &&	m_playerChecked){
					m_curSetp++;
					m_playerChecked = false;
				}
				// Once the computer is over, each of its turns goes straight back to the player
				// with a fresh timer.
				if (isComputerOperate()){
					if (!m_computerOver){
						computerCheck();
					}else{
						m_curSetp++;
						m_startTime = System.currentTimeMillis();
					}
				}
				if (isPlayerOperate() && m_playerOver){
					m_curSetp ++;
				}
				// The player bust uses only face-up cards, so it triggers after the new card is
				// flipped; the computer bust counts every card.
				if (calculatePlayerPoints(false) > 21 ){
					m_playerOver = true;
					m_computerOver = true;
				}
				if (cacluateCompPoints(true) > 21){
					m_computerOver = true;
					m_playerOver = true;
				}
				// With five cards the computer can hold no more, so it stops once the player is
				// done.
				if (m_playerOver && compCardNum == 5 && isComputerOperate()){
					m_computerOver = true;
				}
			}
			// Sends the result request once; m_showGameResult 1 blocks a repeat until op 4 sets 2.
			if (isGameEnd() && m_showGameResult == 0 && m_movingCard == 0){
				caculateCardResult();
				m_showGameResult = 1;
			}
		}
		return false;
	}

	/**
	 * A draw is allowed only on the player's turn with every held card face-up, no flip or flight
	 * pending, not stood and fewer than five cards.
	 */
	private boolean canPlayerGetCard() {
		int visableCrads = 0;
		for (int i=0; i<playerCardNum; i++){
			if (m_playerCards[i] != null && m_playerCards[i].m_isVisible){
				visableCrads++;
			}
		}
		return !m_forbidNext  && visableCrads == playerCardNum && !m_playerOver && isPlayerOperate() && playerCardNum < 5 &&m_movingCard == 0; // 可以要牌
	}

	private boolean isGameEnd() {
		return m_playerOver && m_computerOver; // 双方均停牌
	}

	/**
	 * @param type 0=我， 1=电脑
	 */
	private void calculateMoving(int type) {
		// Starts at the pool slot for leftCardNum, already decremented by the caller, and ends at
		// the next free hand slot. On the first player draw Y goes from bgStartY+211 to
		// bgStartY+352, 141 pixels at 47 a tick, and X from CENTER_X+430 to CENTER_X+508 at 26 a
		// tick, landing in three ticks.
		movingCardStartX = poolCardStartX + leftCardNum*CARD_HALFGAP;
		movingCardStartY = poolCardStartY;
		if (type == 0){
			movingCardEndX = myCardStartX + playerCardNum*CARD_WIDTH_GAP;
			movingCardEndY = myCardStartY;
		}else{
			movingCardEndX = compCardStartX + compCardNum*CARD_WIDTH_GAP;
			movingCardEndY = compCardStartY;
		}
		int tmp = movingCardEndX-movingCardStartX;
		movingXspeed = tmp/3;
		movingYspeed = (movingCardEndY-movingCardStartY)/3;
	}

	/**
	 * Moves the pool card at leftCardNum to the side whose turn it is and records its code. The
	 * player's card keeps its dealt visibility and must be flipped before the turn passes; the
	 * computer's card is made face-up and its draw always hands the step back with a fresh timer.
	 */
	private void getCard() {
		if (isPlayerOperate()){ // 要牌_自己牌
			m_playerCards[playerCardNum] = new CardItem();
			m_playerCards[playerCardNum] = m_leftCards[leftCardNum];
			m_resultCards[resultCardNum++] = m_leftCards[leftCardNum].m_cardId + 2000;
			m_leftCards[leftCardNum] = null;
			playerCardNum++;
			m_playerChecked = true;
			// A fifth card ends the player's drawing.
			if (playerCardNum == 5)
				m_playerOver = true;
		}else{ // 电脑出牌
			// The hand array holds five cards, so a sixth is never stored.
			if (compCardNum <= 4){
				m_computerCards[compCardNum] = new CardItem();
				m_computerCards[compCardNum] = m_leftCards[leftCardNum];
				m_computerCards[compCardNum].m_isVisible = true;
				m_resultCards[resultCardNum++] = m_leftCards[leftCardNum].m_cardId + 1000;
				m_leftCards[leftCardNum] = null;
				compCardNum++;
				if (compCardNum == 5){
					m_computerOver = true;
				}
			}
			m_curSetp++;
			m_startTime = System.currentTimeMillis();
			m_forbidNext = false;
		}
	}

	/**
	 * Counts a card number of 1 as 11 and numbers above 10 as 10, then takes 10 off per such card
	 * while the total exceeds 21; with ignoreVisible false only face-up cards count. For 1, 1, 9
	 * the sum 31 becomes 21; for 1, 13, 5 the sum 26 becomes 16.
	 */
	private int calculatePlayerPoints(boolean ignoreVisible) {
		int total = 0;
		int Acount = 0;
		int i, point;
		for (i=0;i<playerCardNum; i++){
			if (ignoreVisible || m_playerCards[i].m_isVisible){
				point = m_playerCards[i].getCardNum();
				if (point == 1){
					Acount++;
					point = 11;
				}else if(point > 10){
					point = 10;
				}
				total += point;
			}
		}
		if (Acount > 0 && total > 21){
			for (i=0; i<Acount; i++){
				if (total > 21)
					total -= 10;
				if (total <= 21)
					return total;
			}
			return total;
		}else{
			return total;
		}
	}

	/**
	 * Same scoring as calculatePlayerPoints, applied to the computer's hand.
	 */
	private int cacluateCompPoints(boolean ignoreVisible) {
		int total = 0;
		int Acount = 0;
		int i, point;
		for (i=0;i<compCardNum; i++){
			if (ignoreVisible || m_computerCards[i].m_isVisible){
				point = m_computerCards[i].getCardNum();
				if (point == 1){
					Acount++;
					point = 11;
				}else if(point > 10){
					point = 10;
				}
				total += point;
			}
		}
		if (Acount > 0 && total > 21){
			for (i=0; i<Acount; i++){
				if (total > 21)
					total -= 10;
				if (total <= 21)
					return total;
			}
			return total;
		}else{
			return total;
		}
	}

	/**
	 * Picks one computer action from both full totals, face-down player cards included: stop at 21
	 * or more, stop if the player is over 21, draw when behind, and when level or ahead with fewer
	 * cards draw at random below 19 points, else stop. Each branch appends an entry to the debug
	 * trace.
	 */
	private void computerCheck() {
		// 1 算点数
		int computerPoint = cacluateCompPoints(true);
		int playerPoint = calculatePlayerPoints(true);
		if (computerPoint >= 21){
			m_computerOver = true;
			computerCheckEnd();
			dubgStep++;
			debugComputerStr.append("step:"+dubgStep+"# >=21 +");
		}else if(playerPoint > 21){
			computerCheckEnd();
			dubgStep++;
			debugComputerStr.append("step:"+dubgStep+"# playerBom +");
		}
		 else if (computerPoint < playerPoint){
			computerGetNext();
			dubgStep++;
			debugComputerStr.append("step:"+dubgStep+"# GetOne +");
		}else if(compCardNum < playerCardNum ){
			if (computerPoint < 15){
				// Draws when Tools.getRandom given computerPoint*100 returns under 1100; at 12
				// points the bound passed is 1200.
				if ( Tools.getRandom(computerPoint*100) < 1100){
					computerGetNext();
					dubgStep++;
					debugComputerStr.append("step:"+dubgStep+"# Random GetOne +");
				}else{
					computerCheckEnd();
					dubgStep++;
					debugComputerStr.append("step:"+dubgStep+"# random End +");
				}
			}else if(computerPoint < 19){
				// Same test against 600 for totals 15 to 18.
				if ( Tools.getRandom(computerPoint*100) <  600){
					computerGetNext();
					dubgStep++;
					debugComputerStr.append("step:"+dubgStep+"# RandomA GetOne +");
				}else{
					computerCheckEnd();
					dubgStep++;
					debugComputerStr.append("step:"+dubgStep+"# RandomA End +");
				}
			}else{
				computerCheckEnd();
				dubgStep++;
				debugComputerStr.append("step:"+dubgStep+"# close 21 End +");
			}
		}else{
			computerCheckEnd();
			dubgStep++;
			debugComputerStr.append("step:"+dubgStep+"# close player End +");
		}
	}

	/**
	 * Builds the result request from the first two card ids of each side plus the codes drawn
	 * during the round, trimmed to resultCardNum.
	 */
	private void caculateCardResult() {
		int[] temp1 = new int[2];
		int i;
		for (i=0;i<2;i++){
			temp1[i] = m_computerCards[i].m_cardId;
		}
		int[] temp2 = new int[2];
		for (i=0;i<2;i++){
			temp2[i] = m_playerCards[i].m_cardId;
		}
		int[] temp3 = new int[resultCardNum];
		for (i=0;i<resultCardNum;i++){
			temp3[i] = m_resultCards[i];
		}
		m_ge.reqBlackJackResult(temp1, temp2, temp3);
	}

	int dubgStep = 0; // 仅供调试用
	/**
	 * Trace of the computer's decisions, one entry per computerCheck call; reSet clears it.
	 */
	StringBuffer debugComputerStr = new StringBuffer();

	/**
	 * Starts a flight toward the computer's next free slot, or ends its turn when it already holds
	 * five cards.
	 */
	private void computerGetNext() {
		if (compCardNum <= 4){
			m_forbidNext = true;
			m_movingCard = 2;
			leftCardNum--;
			calculateMoving(1);
		}else{
			computerCheckEnd();
		}
	}

	/**
	 * Marks the computer over, passes the step and restarts the timer for the player.
	 */
	private void computerCheckEnd() {
		m_startTime = System.currentTimeMillis();
		m_curSetp ++;
		m_computerOver = true;
	}

	Image m_imgDigit;

	/**
	 * Exit confirmation open during a round; it takes all input while set.
	 */
	boolean m_showTip;

	/**
	 * Odd steps belong to the player, starting with step 1 from the deal.
	 */
	private boolean isPlayerOperate(){
		return m_curSetp%2 == 1;
	}

	/**
	 * Step 0 is excluded so neither side acts before a deal.
	 */
	private boolean isComputerOperate(){
		return m_curSetp > 0 && m_curSetp%2 == 0;
	}
	boolean m_showCard;
	/**
	 * 0 none, 1 result requested, 2 result received and shown.
	 */
	int m_showGameResult;
	int itemEffNum;
	PItem m_rewardItem;
	int rewardNum;
}
