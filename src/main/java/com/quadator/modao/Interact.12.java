package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

import util.MainMidlet;

public class Interact implements NoticeBoardImpl,InputBoardImpl,ListLineImpl, AnchorImpl{
	public int cursel;
	public DialogTree diaTree;
	static int boxStartX1 = 181;
	static int boxStartX3 = 161;
	static int boxStartY = 233;
	private int examOpt; //exam option
	public int m_state;		//mainstate
	public int m_subState;	//substate
	private GameEngine ge;
	NoticeBoard interBox;
	private int acttype;
	private boolean response;
	private Shop m_shop;
	SuperListBox lineOpts;
	private boolean m_showtip;
	private Backpack m_backpack;
	public boolean m_showHint;
	private boolean m_bNoneFunction;
	private int m_curQuestion;
	private long m_timeStart;
	private int m_leftTime;
	private int[] optid;
	private int[] m_input = new int[5];
	private int m_selectedFunc = -1;
	private String[] smsNumber;
	private String[] smsContent;
	public void handleExam()
	{
		// Counts down from 30 s: 12 s elapsed gives 18. Java's % keeps the sign, so 31 s elapsed
		// gives -1, which sends nothing.
		m_leftTime = 30 - (int)((System.currentTimeMillis() - m_timeStart)/1000);
		m_leftTime = m_leftTime % 60;
		if(m_leftTime <= 0){
			if(m_leftTime==0){
				// The timeout reply is the current question times ten, so question 3 sends 30.
				ge.reqInteract(1, m_curQuestion * 10);
			}
		} else {
			int tipstarty = 314;
			int tipgap = 140;
			// Screen type 0 shifts the tip row down by CENTER_Y when centred; type 1 uses a
			// tighter row and gap.
			if( MainCanvas.MOBILE_SCREEN==0 ){
				tipstarty = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0)+314;
				tipgap = 140;
			} else if( MainCanvas.MOBILE_SCREEN==1 ){
				tipstarty = 216;
				tipgap = 95;
			}
			// Both boards get the same key. Enter on either one answers with the row selected in
			// lineOpts.
			final KeyResult kr2 = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			final KeyResult kr = lineOpts.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2 || kr2.key == 2) {	// enter
				// The response flag allows only one answer request until it is cleared.
				if(!this.response) {
					ge.reqInteract(1, optid[kr.value]);
					this.response = true;
				}
			} else if(kr.key == 1 || kr2.key == 1) {
				ge.reqInteract(0);
			}
			// Once a tip is used, m_bNoneFunction stays true and the tip row is not checked again
			// for this interaction.
			if(!m_bNoneFunction){
				// The optid index starts at 3 and grows by one for each enabled tip bit up to the
				// pressed tab. With bits 0x20 and 0x80 set, pressing the third tab gives 3+1+1 =
				// 5.
				byte op = 3;
				boolean b = false;
				// Loop values 4..6 are the three tip tabs, spaced tipgap apart starting at
				// boxStartX3.
				for(int i=4;i<7;i++)
					if(ge.SetPointKeyPos(boxStartX3+(i-4)*tipgap,tipstarty , Tools.tabWidth, Tools.tabHeight, false ))
					{
						if(i == 4){
							if( (examOpt&0x20) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						} else if(i==5){
							if( (examOpt&0x20) != 0 ){
								op++;
							}
							if( (examOpt&0x40) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						} else if(i==6){
							if( (examOpt&0x20) != 0 ){
								op++;
							}
							if( (examOpt&0x40) != 0 ){
								op++;
							}
							if( (examOpt&0x80) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						}

					}
				// b is set only when the pressed tab's own bit is enabled. Tapping a disabled tab
				// sends nothing.
				if(b){
					m_bNoneFunction = true;
					cursel = 0;
					if(!this.response) {
						Tools.print("inter press tip !!!  " +op);
						ge.reqInteract(1, optid[op]);
						this.response = true;
					}
				}
			}
		}

	}
	/**
	 * Returns true only where a case sets ret or a sub-handler returns true: cancel in cases 1 and
	 * 2, a positive number in case 9, and no pending chat or any touch in case 39.
	 */
	public boolean handle()
	{
		boolean ret = false;
		switch(acttype) {
		case -1:
			handleDefault();
			break;
		case 1:
			final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2) {// enter pressed
				if(! this.response) {
					ge.reqInteract(1);
					this.response = true;
				}
			} else if(kr.key == 1) {
				ge.reqInteract(0);
				ret = true;
			}
			break;
		case 2:
			final KeyResult kr2 = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			final int cursel = kr2.value;
			if(kr2.key == 2) {
				// The selection must index optid.
				if(! this.response && cursel<optid.length) {
					// The SMS path runs only when both the number and the content for this row are
					// non-null.
					if(smsNumber!=null&&smsContent!=null&&cursel<smsNumber.length&&smsNumber[cursel]!=null&&smsContent[cursel]!=null){
						int index = MainMidlet.getMobileOperateIndex();
						// For operator index 0 the answer is sent only after the SMS succeeds; on
						// failure the interaction is cancelled.
						if(index==0){
							if( Tools.SendSMS("10661700", "824") ) {
								ge.reqInteract(1, optid[cursel]);
							} else {
								ge.reqInteract(0);
							}
						}else{
							ge.reqInteract(1, optid[cursel]);
							MainCanvas.getIns().go("http://sqq.3g.qq.com");
						}
					}else{
						ge.reqInteract(1, optid[cursel]);
					}
					this.response = true;
				}
			} else if(kr2.key == 1) {
				ge.reqInteract(0);
				ret = true;
			}
			break;

		case 3:
			handleCase();
			break;
		case 4:
			handleShop();
			break;
		case 5:
			return handleMsg();
		case 6:
			handlePet();
			break;
		case 7:
			handlePackage();
			break;
		case 8:
			return this.handleLearnSkill();
		case 9:
			final KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kri.key == 2){ // 2 means enter
				final int num = kri.value;
				// Zero or negative input is ignored and the board stays open.
				if(num > 0){
					ge.reqInteract(1, "" + num);
					ret = true;
				}
			} else if(kri.key == 1) {
				ge.reqInteract(0);
			}
			break;
		case 10:
			handleBMoney();
			break;
		case 22:
			handleBangMoney();
			break;
		case 25:
			handleNumdinner();
			break;
		case 11:
			handleBank();
			break;
		case 12:
			handleOIdent();
			break;
		case 13:
			handleOMake();
			break;
		case 14:
			handleDoItem();
			break;
		case 15:
			handleCItem();
			break;
		case 16:
			handleCMaterial();
			break;
		case 17:
			handleRank();
			break;
		case 18:
			handleSelAttr();
			break;
		case 19:
			handleBanglist();
			break;
		case 20:
			handleMyRes();
			break;
		case 21:
			handleBangGoods();
			break;
		case 23:
			handleBangHistory();
			break;
		case 24:
			handleWeddinglist();
			break;
		case 26:
			handleHunting();
			break;
		case 27:
			handleMyHunting();
			break;
		case 28:
			handleReleaseHunting();
			break;
		case 29:
			handleTradeCrystal();
			break;
		case 30:
			handlePetBank();
			break;
		case 31:
			handleMaster();
			break;
		case 33:
			handleExam();
			break;
		case 35:
			handleOralExam();
			break;
		case 36:
			handleDoArtifact();
			break;
		case 37:
			handleTree();
		case 99:
			handleExchangeList();
			break;
		case 38:
			handleReleaseHuntingHy();
			break;
		case 39:
			if(ge.m_flChat.m_curMsgNum <= 0 || ge.detectAnyPoint()){
				ret = true;
			}
			break;
		case 40:
			ge.goJianLingSeniorDuanzao();
			break;
		case 41:
			return handleJhBank();
		case 95:
			handleWanNengExchange();
			break;
		case 96:
			handleInfoList();
			break;
		case 97:
			handleEquipInherit();
			break;
		case 98:
			handleRedJlPromot();
			break;
		default:
		}
		return ret;
	}
	private void handleDoArtifact() {
		final Role r = GameEngine.getChar();
		// Sub-state 1 means picking an item from the backpack; other values show the board or the
		// tip.
		if(m_subState==1){
			if(m_backpack.handle()){
				m_subState = 0;
				int sel = m_backpack.getCursel();
				// Slots at or beyond the current pack size cannot be used.
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
					final PItem pi = GameEngine.getChar().getPack(sel);
					if(pi != null) {
						// The chosen slot is kept in m_input[0]. A negative value there means
						// nothing has been placed yet.
						this.m_input[0] = sel;
						// Details are requested only once per item.
						if(!pi.isQuery()){
							ge.reqInfoPack(sel);
						}
						// Outside state 1, choosing this item switches to sub-state 2 and shows a
						// tip.
						if(pi.m_isXianqi && m_state!=1){
							m_subState = 2;
							SetTip("请选择仙器再进行属性转换！");
						}
					}
				}
			}
		} else {
			// When the tip is closed in sub-state 2, the board is rebuilt instead of reopening the
			// backpack.
			if(m_showtip&&(ge.detectAnyPoint()||ge.press(1<<17)||ge.press(1<<18) || ge.press(65536))){
				m_showtip = false;
				if(m_subState==2){
					m_subState = 0;
					interBox.init("制作仙器", null, null, this);
					return;
				}
				goSubStatePack();
			}
			// States 1, 2 and 3 differ only in the hint id and the empty-slot tip. m_state is
			// passed to reqDoArtifact as the operation.
			if(m_state == 1){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 , boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要铸造的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(10);
					}
				}
			} else if(m_state == 2){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 ,  boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要转换属性的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(8);
					}
				}
			} else if(m_state == 3){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 ,  boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要转换属性的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(9);
					}
				}
			}
		}
	}
	/**
	 * The backpack is created on first use and reused after that.
	 */
	private void goSubStatePack() {
		if(m_backpack==null) {
			m_backpack=new  Backpack(ge, 1);
		}
		m_backpack.setInput(0);
		m_subState = 1;
	}
	private void handleTree(){
		final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		if(kr.key == 2) {
			int cursel = kr.value;
			// -1 (no row selected) is treated as the first row.
			if( cursel == -1 ) {
				cursel = 0;
			}
			// On a leaf node, a flagCallback of 1 reports the node id to the server before
			// closing.
			if( diaTree.curNode.children == null ){
				if( diaTree.curNode.content != null ) {
					if(diaTree.curNode.flagCallback == 1) {
						Tools.print("Need call back");
						ge.reqDialogTree(diaTree.curNode.id, 0);
						ge.closeInteract();
					} else {
						ge.closeInteract();
					}
				} else {
					ge.closeInteract();
				}
			}else if( cursel >= diaTree.curNode.children.length ){
				Tools.print("this shoudnot happen, but i will collect ");
				ge.reqInteract(0);
			} else {
				// A child with content or children is entered. An empty leaf only reports its id
				// (when flagged) and closes.
				if(diaTree.curNode.children[cursel].children==null) {
					if( diaTree.curNode.children[cursel].content != null ) {
						goChild(cursel);
					} else {
						if(diaTree.curNode.children[cursel].flagCallback == 1) {
							Tools.print("Need call back opt");
							ge.reqDialogTree(diaTree.curNode.children[cursel].id, 0);
						}
						ge.closeInteract();
					}
				} else {
					goChild(cursel);
				}
			}
		}else if(kr.key == 1) {
			ge.reqInteract(0);
		}
	}
	/**
	 * Moves to the chosen child and rebuilds the board from it.
	 */
	private void goChild(int cursel) {
		DialogNode next = diaTree.curNode.children[cursel];
		diaTree.curNode = next;
		constrTreeBoard();
	}
	private void handleDefault(){
		final KeyResult kr  = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2 || kr.key == 1) {
			ge.backMain();
		}
	}
	private void handleOralExam()
	{
		// A 20-second limit. The question index comes from the first option id: 37 gives 3, and
		// the timeout sends 30.
		m_leftTime = 20 - (int)((System.currentTimeMillis() - m_timeStart)/1000);
		int curIdx = optid[0] / 10;
		m_leftTime = m_leftTime % 60;
		// Unlike handleExam, this sends the timeout on every call while the time left is zero or
		// less.
		if(m_leftTime <= 0){
			ge.reqInteract(1, curIdx * 10);
		}else{
			final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2) {
				if(! this.response && kr.value < optid.length) {
					ge.reqInteract(1, optid[kr.value]);
					this.response = true;
				}
			} else if(kr.key == 1) {
				ge.reqInteract(0);
			}
		}
	}

	public void draw(Graphics g)
	{
		switch(acttype) {
		case -1:
			interBox.draw(g);
			break;
		case 1:
			drawDialog(g);
			break;
		case 2:
			drawOption(g);
			break;
		case 3:
			if(m_state==1) {
				interBox.draw(g);
			} else if(m_state == 2) {
				m_backpack.draw(g);
			}
			break;
		case 4:
			m_shop.draw(g);
			break;
		case 5:
			interBox.draw(g);
			break;
		case 6:
			interBox.draw(g);
			break;
		case 7:
			drawPackage(g);
			break;
		case 8:
			this.drawLearnSkill(g);
			break;
		case 9:
			InputBoard.getIns().draw(g);
			break;
		case 10:
			InputBoard.getIns().draw(g);
			break;
		case 11:
			this.drawBank(g);
			break;
		case 12:
			interBox.draw(g);
			if(m_showHint)
				Hint.getIns().draw(g);
			if( m_state == 2 ) {
				m_backpack.draw(g);
			}
			break;
		case 13:
			interBox.draw(g);
			if( m_state == 2 ) {
				m_backpack.draw(g);
			}
			break;
		case 14:
			drawDoItem(g);
			break;
		case 15:
			interBox.draw(g);
			ScrollBar.getIns2().draw(g);
			break;
		case 16:
			interBox.draw(g);
			if( m_state == 1 ) {
				m_backpack.draw(g);
			}
			break;
		case 17:
			drawRank(g);
			break;
		case 18:
			interBox.draw(g);
			break;
		case 19:
			drawBanglist(g);
			break;
		case 20:
			drawMyRes(g);
			break;
		case 21:
			drawBangGoods(g);
			break;
		case 22:
			drawBangMoney(g);
			break;
		case 23:
			drawBangHistory(g);
			break;
		case 24:
			drawWeddinglist(g);
			break;
		case 25:
			InputBoard.getIns().draw(g);
			break;
		case 26:
			drawHunting(g);
			break;
		case 27:
			drawMyHunting(g);
			break;
		case 28:
			drawReleaseHunting(g);
			break;
		case 29:
			drawTradCrystal(g);
			break;
		case 30:
			drawPetBank(g);
			break;
		case 31:
			drawMaster(g);
			break;
		case 33:
			interBox.draw(g);
			break;
		case 35:
			interBox.draw(g);
			g.setColor(0xFFFFFF);
			// The remaining seconds are drawn centred near the bottom of the board.
			g.drawString(m_leftTime + "秒", Const.SCREEN_WIDTH >> 1, NoticeBoard.startY + NoticeBoard.height - 10 -Tools.fh(),Graphics.TOP | Graphics.HCENTER);
			break;
		case 36:
			drawDoArtifact(g);
			break;
		case 37:
			interBox.draw(g);
			break;
		case 38:
			drawReleaseHuntingHy(g);
			break;
		case 41:
			drawJianhunBank(g);
			break;
		case 95:
			drawWanNengExchange(g);
			break;
		case 96:
			drawInfoList(g);
			break;
		case 97:
			drawEquipInherit(g);
			break;
		case 98:
			drawRedJlPromot(g);
			break;
		case 99:
			drawExchangeList(g);
			break;
		default:
		}
	}
	private void drawDoArtifact(Graphics g) {
		if(m_subState==1){
			m_backpack.draw(g);
		} else{
			interBox.draw(g);
			if(m_showtip){
				interBox.draw(g);
			}
		}

	}
}
