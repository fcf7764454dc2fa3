/*
 * Runs one modal prompt at a time for the game screen. A setPrompt* method opens it by setting
 * m_state and preparing a NoticeBoard or InputBoard. draw then renders the board for that state
 * each frame, and handle passes the current key to that state's handler, which sends the player's
 * choice through GameEngine. Most setters do nothing while m_state is non-negative, so an open
 * prompt is kept, but the question, image-question and xing setters always overwrite it. The class
 * is also the callback that draws the scrolling bulletin text and the input board's image; nothing
 * here resets m_state to -1.
 */
package com.quadator.modao;

import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Prompt implements NoticeBoardImpl,InputBoardImpl{

	/**
	 * Invite type codes that handleSelect accepts on its own, without a key press, when the
	 * character's m_magicBoxFlag[2] is set.
	 */
	private static final int TYPE_ACCEPT_TEAM = 5;
	private static final int TYPE_ACCEPT_TEAM_APPROVE = 4;
	private GameEngine m_ge;
	/**
	 * -1 means no prompt is open; the guarded setters test for it, and handle returns false for
	 * it.
	 */
	public byte m_state;
	/**
	 * Chooses which request handleSelect sends; the shown codes run from 1 to 13.
	 */
	private int m_type;
	private int m_tid;
	private String m_tname;
	/**
	 * Start time in milliseconds for the countdowns that draw shows in the xing, boss and question
	 * states.
	 */
	private long m_xingstart;

	NoticeBoard  nb_prompt;
	InputBoard input_prompt;

	static final byte state_msg = 0;
	static final byte state_select = 1;
	static final byte state_bill = 2;
	static final byte state_xing = 3;
	static final byte state_boss = 4;
	static final byte state_question = 5;
	static final byte state_question_image = 6;
	int max_line;

	private byte optQuestion;
	private String[] m_answer = new String[4];

	/**
	 * Seconds left in a boss prompt; draw recomputes it and handleBoss reads it.
	 */
	private int m_limit = 30;
	private ComplexText m_cont;		//滚动文本
	/**
	 * Bulletin text metrics: total wrapped lines, lines that fit in the board, and the first line
	 * to show.
	 */
	private int m_total;
	private int m_capacity;
	private int m_showfrom;
	/**
	 * Only used by type 13, where it is passed on to reqAnswerContest.
	 */
	private int m_contestType;
	private Image imgQuestion;
	Prompt(GameEngine ge) {
		m_ge = ge;
		m_state =-1;
		nb_prompt = new NoticeBoard();
		input_prompt = new InputBoard();
	}

	public void setPrompt(int t, int tid,String msg) {
		if (m_state<0) {
			m_state = state_select;
			m_type = t;
			m_tid = tid;
			nb_prompt.init(msg);
		}
	}

	public void setPrompt(int t, int tid, String msg,String name) {
		if (m_state<0) {
			m_state = state_select;
			m_type = t;
			m_tid = tid;
			m_tname = name;
			nb_prompt.init(msg);
		}
	}

	/**
	 * op goes into m_type and type into m_contestType, so this overload serves the contest prompt
	 * (type 13).
	 */
	public void setPrompt(int op, int type, int tid, String msg) {
		if (m_state<0) {
			m_state = state_select;
			m_type = op;
			m_contestType = type;
			m_tid = tid;
			nb_prompt.init(msg);
		}
	}

	public void setPromptBoss(String question) {
		if (m_state<0) {
			m_state = state_boss;
			m_xingstart = System.currentTimeMillis();
			m_limit = 30;
			nb_prompt.init(question);
		}
	}

	/**
	 * No m_state guard: a question replaces any open prompt, and its 60-second countdown starts
	 * now.
	 */
	public void setPromptQuestion(String question,String ans1,String ans2,String ans3,String ans4) {
		m_state = state_question;
		m_answer = new String[4];
		m_answer[0]=ans1;
		m_answer[1]=ans2;
		m_answer[2]=ans3;
		m_answer[3]=ans4;
		m_xingstart = System.currentTimeMillis();
		String[] strs = new String[]{ans1,ans2,ans3,ans4};
		nb_prompt.init("答题",strs,question,null);
	}

	/**
	 * With opt 1 the image shows beside a numeric input via drawInputDesc; with opt 2 it shows on
	 * a notice whose confirm opens a separate input; other opt values draw nothing.
	 */
	public void setPromptQuestionImage(byte opt,String question,ReadStream rs) {
		m_state = state_question_image;
		optQuestion = opt;
		imgQuestion = rs.decodeImage();
		if(opt==1) {
			input_prompt.init(0, 10000000, "星灵仙子", this);
			input_prompt.setOneItem(question);
		} else if(opt==2) {
			nb_prompt.init("星灵仙子",null,new String[]{"点击输入",""},question, null);
		}
	}

	public void setPromptMsg(String msg) {
		if (m_state<0) {
			m_state = state_msg;
			nb_prompt.init(msg);
		}
	}

	/**
	 * Wraps the text to the board width. Capacity is textHeight / line gap, so 120 / 20 gives 6
	 * visible lines. The scroll bar is sized from total and capacity and becomes the canvas's
	 * scroll target.
	 */
	public void setPromptBill(String bill) {
		if (m_state<0) {
			Tools.print("promp setbill +"+bill);
			m_state = state_bill;
			m_showfrom = 0;
			m_cont = new ComplexText();
			m_cont.MakeText(bill,NoticeBoard.textWidth);
			m_total = m_cont.getLine();
			nb_prompt.init("系统公告", null, null,this);
			m_capacity = NoticeBoard.textHeight/Tools.DEFAULT_LINE_GAP;
			ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar,
					ScrollBar.starty_in_noticebar,
					ScrollBar.height_in_noticebar, m_total, m_capacity);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns2());
		}
	}

	/**
	 * This input board gets no callback, so drawInputDesc is never called for it.
	 */
	public void setPromptXing(String question) {
		m_state = state_xing;
		m_xingstart = System.currentTimeMillis();
		input_prompt.init(0, 999999, "星灵仙子", null);
		input_prompt.setOneItem(question);
	}

	public void draw(Graphics g) {
		if (m_state==state_msg) {
			nb_prompt.draw(g);
		}else if (m_state==state_select) {
			nb_prompt.draw(g);
		}else if (m_state==state_bill) {
			nb_prompt.draw(g);
			if (m_total>m_capacity){
				ScrollBar.getIns2().drawAviable(g);
			}else{
				ScrollBar.getIns2().drawUnaviable(g);
			}
		}else if (m_state==state_xing) {
			input_prompt.draw(g);
			Tools.clipGame(g);
			// Integer division truncates: 59.9 s elapsed gives 60 - 59 = 1 second, and 61.5 s
			// gives -1, which is clamped to 0.
			int left = 60 - (int)((System.currentTimeMillis()-m_xingstart)/1000L);
			if(left<0) left = 0;
			g.setColor(0x00FFFFFF);
			g.drawString("剩余时间："+Integer.toString(left)+"秒", MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY + NoticeBoard.height - 10, Graphics.HCENTER|Graphics.BOTTOM);
		}else if(m_state == state_boss){
			nb_prompt.draw(g);
			Tools.clipGame(g);
			// Writing the countdown into the field is what lets handleBoss treat 0 as a timeout.
			m_limit = 30 - (int)((System.currentTimeMillis()-m_xingstart)/1000L);
			if(m_limit<0) m_limit = 0;
			g.drawString("剩余时间："+Integer.toString(m_limit)+"秒", MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY + NoticeBoard.height - 10, Graphics.HCENTER|Graphics.BOTTOM);
		}else if(m_state == state_question){
			nb_prompt.draw(g);
			Tools.clipGame(g);
			int left = 60 - (int)((System.currentTimeMillis()-m_xingstart)/1000L);
			if(left<0) left = 0;
			g.setColor(0x00FFFFFF);
			g.drawString("剩余时间："+Integer.toString(left)+"秒", MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY + NoticeBoard.height - 10, Graphics.HCENTER|Graphics.BOTTOM);
		}else if(m_state == state_question_image){
			if(optQuestion==1) {
				input_prompt.draw(g);
			} else if(optQuestion==2) {
				nb_prompt.draw(g);
				// Places the image under the notice title, inset 10 pixels from the board's left
				// edge.
				g.drawImage(imgQuestion,NoticeBoard.startX + 10, NoticeBoard.startY + NoticeBoard.titleGap+Tools.GAP_32, Graphics.LEFT|Graphics.TOP);
			}
		}
	}

	/**
	 * States not listed here, including -1, give false, so no key is taken.
	 */
	public boolean handle(){
		return (m_state == state_msg)?	handleMsg():
			(m_state == state_select)?handleSelect():
				(m_state == state_bill)?handleBill():
					(m_state == state_xing)?handleXing():
					(m_state == state_boss)?handleBoss():
					(m_state == state_question)?handleQuestion():(m_state == state_question_image)?handleQuestionImage():false;
	}

	// key 2: confirm, key 1: cancel
	private boolean handleQuestion() {
		// The board's value is sent as the answer.
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key==2) {
			m_ge.reqAnswerQuestion(kr.value);
			return true;
		}
		return false;
	}

	/**
	 * Either key closes the message without sending anything.
	 */
	private boolean handleMsg() {
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key==1||kr.key==2)
			return true;
		else
			return false;
	}

	/**
	 * Key 1 declines and key 2 accepts, mostly by sending 0 or 1 with the target id. Any other key
	 * gives false so the prompt stays. On key 1, types 3, 7, 9 and 11 send nothing.
	 */
	private boolean handleSelect() {
		boolean m_active = true;
		Role r = GameEngine.getChar();

		// team invites are accepted automatically while this flag is set
		if(r.m_magicBoxFlag !=null){
			// Only types 4 and 5 are auto-accepted; other types fall through to the key handling.
			if (r.m_magicBoxFlag[2]) {
				if(m_type == TYPE_ACCEPT_TEAM) {
					m_ge.reqTeamAccept(1,m_tid);
					return m_active;
				} else if(m_type == TYPE_ACCEPT_TEAM_APPROVE) {
					m_ge.reqTeamApprove(1, m_tid);
					return m_active;
				}
			}
		}

		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key==1) {
			if (m_type == 1)			//answer trade
				m_ge.reqAnswerTrade(0,m_tid);
			else if (m_type == 2) {		//answer match
				m_ge.reqAnswerMatch(0,m_tid);
				m_ge.addScrollTip("您拒绝了对方的普通切磋邀请！");
			} else if (m_type == 3) {	//team quit

			} else if (m_type == TYPE_ACCEPT_TEAM_APPROVE) {	//accept team approve
				m_ge.reqTeamApprove(0,m_tid);

			} else if (m_type == TYPE_ACCEPT_TEAM) {	//accept team
				m_ge.reqTeamAccept(0,m_tid);
			}  else if (m_type == 6) {	//accept bang
				m_ge.reqBangAccept(0,m_tid);

			}  else if (m_type == 7)

			{

			} else if (m_type == 8) {
				m_ge.reqPK(0,m_tid);
			} else if (m_type == 9) {
				// nothing to do;
			} else if ( m_type == 10 ) {
				m_ge.reqINVITE_ALLY(0, m_tid); //拒绝联盟邀请
			} else if ( m_type == 11 ) {
			} else if (m_type == 12) {
				// Type 12 uses codes 2 (decline) and 3 (accept) rather than 0 and 1.
				m_ge.reqMatchDFDJ(2,m_tid);
				m_ge.addScrollTip("您拒绝了"+m_tname+"的巅峰对决邀请！");
			}else if (m_type == 13) {
				m_ge.reqAnswerContest(0,m_contestType,m_tid);
			}

		}else if (kr.key==2) {
			if (m_type == 1)			//answer trade
				m_ge.reqAnswerTrade(1,m_tid);
			else if (m_type == 2)		//answer match
				m_ge.reqAnswerMatch(1,m_tid);
			else if (m_type == 3) 		//team quit

				m_ge.reqTeamQuit();
			else if (m_type == TYPE_ACCEPT_TEAM_APPROVE) {	//accept team approve
				m_ge.reqTeamApprove(1,m_tid);

			} else if (m_type == TYPE_ACCEPT_TEAM) {	//accept team
				m_ge.reqTeamAccept(1,m_tid);


			} else if (m_type == 6) {	//accept bang
				m_ge.reqBangAccept(1,m_tid);


			} else if (m_type == 7) {

				// Confirming type 7 exits the application.
				GameEngine.m_parent.Exit();

			} else if (m_type == 8) {
				m_ge.reqPK(1,m_tid);
			} else if (m_type == 9) {
				m_ge.reqTeamAFK_remove();
			} else if ( m_type == 10 ) {
				m_ge.reqINVITE_ALLY(1, m_tid); //同意联盟邀请
			} else if ( m_type == 11 ) {
				// Type 11 sends an invitation rather than answering one, and then switches to the
				// waiting view.
				m_ge.reqMatchDFDJ(1, m_tid);
				m_ge.addScrollTip("您已成功向"+m_tname+"发起了巅峰对决邀请！");
				m_ge.goDfdjWaitding();
			} else if (m_type == 12) {
				m_ge.reqMatchDFDJ(3,m_tid);
			}else if (m_type == 13) {
				m_ge.reqAnswerContest(1,m_contestType,m_tid);
			}
		}else m_active = false;
		return m_active;
	}

	/**
	 * Keys 1 and 2 close the bulletin. Other keys scroll it only when the text overflows, and
	 * always return false so it stays open.
	 */
	private boolean handleBill() {
		boolean m_active = true;
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key==2) {

		} else if (kr.key==1){

		} else {
			if (m_total>m_capacity){
			kr = ScrollBar.getIns2().keyPressed(
			MainCanvas.getIns().m_key_push);
			// scroll by line, by page or by drag
			if (kr.key==3){
				// The scroll bar's value becomes the first visible line.
				m_showfrom = kr.value;
			}else if (kr.key==4){
				m_showfrom = kr.value;
			}
			else if (kr.key==11){
				m_showfrom = kr.value;
			}
			}
			m_active = false;
		}
		return m_active;
	}

	/**
	 * Confirming sends the typed number; any other key keeps the prompt open.
	 */
	private boolean handleXing() {
		KeyResult kr = input_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key==2) {
			m_ge.reqAnswerXing(kr.value);
			return true;
		}else {
			return false;
		}
	}

	private boolean handleQuestionImage() {
		boolean m_active = true;
		if(optQuestion==1) {
			KeyResult kr = input_prompt.keyPressed(MainCanvas.getIns().m_key_push);
			// A value of 0 is never sent, so an empty or zero entry keeps the prompt open.
			if (kr.key==2&&kr.value!=0) {
				m_ge.reqAnswerQuestionImage(String.valueOf(kr.value));
				return true;
			}
		} else {
			KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key==2) {
				// Confirming opens input screen 41 with the image, and false is returned, so this
				// prompt stays.
				m_ge.goInput(41,this.imgQuestion);
			}
		}
		return false;
	}

	private boolean handleBoss() {
		boolean m_active = true;
		Role r = GameEngine.getChar();
		// m_limit is refreshed only by draw(), so this check sees the countdown as of the last
		// frame drawn; setPromptBoss resets it to 30.
		if(r.m_magicBoxFlag[4]){
			m_ge.reqAnswerBoss(0);
		}else {
			if(m_limit<=0){
				m_ge.reqAnswerBoss(1);
			}else{
				KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key==2) {
					m_ge.reqAnswerBoss(1);
				}else if (kr.key==1) {
					m_ge.reqAnswerBoss(0);
				}else
					m_active = false;
			}
		}
		return m_active;
	}


	/**
	 * Draws m_capacity lines from the m_showfrom + 1 argument, spaced at font height + 2, and only
	 * in the bill state.
	 */
	public int drawNoticeContenct(Graphics g, int startX, int startY) {

		 if (m_state==state_bill)
		 {
		 int dx = startX ;
		 int dy = startY + 3;
		 m_cont.draw(g, m_cont, dx, dy, Tools.fh()+2,
		 m_showfrom+1, m_capacity);
		 }
		return 0;
	}


	public int drawNoticeChoiceExtra(Graphics g, int lineIndex,int startX, int startY) {
		return 0;
	}


	/**
	 * Draws the image only for the opt 1 image question, at the position the input board supplies.
	 */
	public void drawInputDesc(Graphics g, int dx, int dy) {
		if(m_state == state_question_image&&optQuestion==1) {
			g.drawImage(imgQuestion, dx, dy, Graphics.LEFT|Graphics.TOP);
		}
	}


}
