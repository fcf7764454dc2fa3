package com.quadator.modao;

import com.quadator.widget.ListLineImpl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl{
	private long m_start;

	private String m_tipmsg;

	private byte m_tiptime;

	class BTAni {
		byte type;

		byte ani;

		short posx;

		short posy;

		String tip;

		int value; // for hp ani.

		boolean isMirror;// for mirror
									// animation

		Animation anim;

		Animation animBg;

		AnimationByFrame animBF;
	}

	private GameEngine m_ge;

	public byte m_st;

	public byte m_type;

	// mode
	public byte m_mode;

	private long m_tinterval;

	private boolean bprompt;

	private BattleUnit[] m_enemy = new BattleUnit[6];

	private BattleUnit[] m_friend = new BattleUnit[6];

	private byte[] m_actopt = new byte[11];

	private byte m_nactopt;

	private byte m_curp;

	private byte m_mind; // my index.

	private boolean m_delay;

	private BTAni[] m_ani;// animation belong to

	// battle.

	private BTAni[] m_fani;

	private byte m_nani;

	private byte m_nfani;

	private Animation acast;

	private Animation a_hit;

	private Animation a_baoji;

	private Animation acall;

	private Animation acatch;

	byte[] showdigit;

	private byte actsel;

	private byte targetsel; // in battle,current

	// target.

	private byte m_result;// 1 win, 0 lose

	private byte m_nmove;

	private byte m_mfrom;

	private byte m_st2;

	private boolean m_over;

	private boolean m_curplayer;

	private Image imgNumber;

	private Image imgWin;

	private Image imgLose;

	private int m_tick;

	/**
	 * Frame animations and animation backgrounds go under the units; drawAni runs after units and
	 * chat so hit effects are on top.
	 */
	private void drawMove(Graphics g) {
		drawBtBg(g);
		drawFAni(g);
		drawAniBg(g);
		// the side of the acting unit is drawn first
		if (m_curp < 6) {
			drawEnemy(g);
			drawMe(g);
		} else {
			drawMe(g);
			drawEnemy(g);
		}
		drawChat(g);
		drawAni(g);
	}

	private void drawBattle(Graphics g) {
		drawBtBg(g);
		drawEnemy(g);
		drawMe(g);
		drawChat(g);
	}

	/**
	 * Indices 0 to 5 are friend slots, 6 to 11 are enemy slots at ind - 6.
	 */
	public void gotPlayerChat(int bid, String name, String chat) {
		int ind = findPlayer(bid);
		if (ind == -1) {
			ind = findActor(bid);
		}
		if (ind != -1) {
			if (ind < 6) {
				m_friend[ind].chat(chat);
			} else {
				m_enemy[ind - 6].chat(chat);
			}
		}
	}

	public void draw(Graphics g) {
		switch (m_st) {
		case 0:
			drawEff(g);
			break;
		case 1:
			drawLoading(g);
			break;
		case 2:
			drawBattle(g);
			drawUI(g);
			break;
		case 3:
			drawAction(g);
			break;
		case 4:
			drawBattle(g);
			drawUI(g);
			break;
		case 5:
			drawBattleWait(g);
			drawUI(g);
			break;
		case 6:
			drawMove(g);
			drawUI(g);
			break;
		case 7:
			drawBattle(g);
			// With m_mode above 0 this state returns here and skips the tip, prompt and system
			// message.
			if (m_mode > 0)
				return;

			// Base y is 135, shifted by CENTER_Y on centered screens of type 0; screen type 1 uses
			// 110.
			int py = 135;

			if (MainCanvas.MOBILE_SCREEN == 0) {
				if (MainCanvas.MOBILE_CENTER) {
					py += MainCanvas.CENTER_Y;
				}
			} else if (MainCanvas.MOBILE_SCREEN == 1) {
				py = 110;
			}

			if (m_result == 1) {
				g.drawImage(imgWin, Const.SCREEN_WIDTH >> 1, py,
						Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawImage(imgLose, Const.SCREEN_WIDTH >> 1, py,
						Graphics.HCENTER | Graphics.TOP);
			}
			break;
		}
		if (m_mode > 0)
			drawUI(g);
		
		// battle tip message
		if(m_tiptime>0){			
			Tools.drawFrameStringWithC(g, m_tipmsg, (MainCanvas.SCREEN_WIDTH-Tools.getW(m_tipmsg))/2, 
					MainCanvas.SCREEN_HEIGHT/2 - 40, 0xff0000, 0xffffff);			
			m_tiptime--;
		}
		
		if (bprompt) {
			drawPrompt(g);
		}

		// system message.
		m_ge.drawSysMsg(g);
		if (Tools.DEBUG) {
			if (GameEngine.m_canUseSavedAct) {
				g.setColor(0x00ffff);
				g.fillRect(0, 0, 60, 60);
			} else {
				g.setColor(0xff0000);
				g.fillRect(0, 0, 60, 60);
			}
			g.setColor(0xffffff);
			g.drawString("" + m_type, 20, 20, 0);
		}
	}

	private void drawFAni(Graphics g) {
		for (int i = m_nfani - 1; i >= 0; i--) {
			if (m_fani[i].type == 8) {
				if (m_fani[i].anim != null) {
					m_fani[i].anim.DrawAni(g, m_fani[i].posx, m_fani[i].posy,
							0);
					if (m_fani[i].anim.IsEnd()) {
						doEffect();
						removeFAni(i);
					}
				}
			}
		}
	}

	private void drawAniBg(Graphics g) {
		for (int i = m_nani - 1; i >= 0; i--) {
			if (m_ani[i].type == 8) {
				if (m_ani[i].animBg != null) {
					if (m_ani[i].isMirror) {
						m_ani[i].animBg.DrawAni(g, m_ani[i].posx,
								m_ani[i].posy, 2);
					} else {
						m_ani[i].animBg.DrawAni(g, m_ani[i].posx,
								m_ani[i].posy, 0);
					}
				}
			} else if (m_ani[i].type == 11){
				if (m_ani[i].animBg != null) {
					m_ani[i].animBg.DrawAni(g, m_ani[i].posx,
						m_ani[i].posy, 0);
				}
			}
		}
	}

	private void drawAni(Graphics g) {
		for (int i = m_nani - 1; i >= 0; i--) {
			if (m_ani[i].type == 1) { // hp
				if (drawHpAni(g, m_ani[i])) {
					removeAni(i);
				}
			} else if (m_ani[i].type == 13) { // healed hp
				if (drawGreenHpAni(g, m_ani[i])) {
					removeAni(i);
				}
			} else if (m_ani[i].type == 2) {
				a_hit.DrawAni(g, m_ani[i].posx, m_ani[i].posy, 0);
				if (a_hit.IsEnd()) {
					a_hit.Reset(0);
					removeAni(i);
				}
			} else if (m_ani[i].type == 3) {
				a_baoji.DrawAni(g, m_ani[i].posx, m_ani[i].posy, 0);
				if (a_baoji.IsEnd()) {
					a_baoji.Reset(0);
					removeAni(i);
				}
			} else if (m_ani[i].type == 4) {
				g.setColor(0xffffff);
				g.drawString(m_ani[i].tip, (Const.SCREEN_WIDTH - Tools.getW(m_ani[i].tip)) / 2,
						100, Graphics.TOP | Graphics.LEFT);
				m_ani[i].ani++;
				// A text tip lasts 20 frames.
				if (m_ani[i].ani == 20) {
					removeAni(i);
				}
			} else if (m_ani[i].type == 5) {
				acall.DrawAni(g, m_ani[i].posx, m_ani[i].posy, 0);
				if (acall.IsEnd()) {
					if (m_curp < 6) {
						if (m_friend[m_curp].m_action.action == 5) {
							callPet(m_curp);
						} else {
							callbackPet(m_curp);
						}
					} else {
						if (m_enemy[m_curp - 6].m_action.action == 5) {
							callPet(m_curp);
						} else {
							callbackPet(m_curp);
						}
					}
					acall.Reset(0);
					removeAni(i);
				}
			} else if (m_ani[i].type == 6) {
				acatch.DrawAni(g, m_ani[i].posx, m_ani[i].posy, 0);
				if (acatch.IsEnd()) {
					if (m_curp < 6) {
						if (m_friend[m_curp].m_action.actres == 1) {
							catchPet(m_friend[m_curp].m_action.target[0]);
						}
					} else {
						if (m_enemy[m_curp - 6].m_action.actres == 1) {
							catchPet(m_enemy[m_curp - 6].m_action.target[0]);
						}
					}
					acatch.Reset(0);
					removeAni(i);
				}
			} else if (m_ani[i].type == 7) {
				acast.DrawAni(g, m_ani[i].posx, m_ani[i].posy, 0);
				if (acast.IsEnd()) {
					acast.Reset(0);
					removeAni(i);
				}
			} else if (m_ani[i].type == 8) {
				if (m_ani[i].anim != null) {
					if (m_ani[i].isMirror) {
						m_ani[i].anim.DrawAni(g, m_ani[i].posx,
								m_ani[i].posy, 2);
					} else {
						m_ani[i].anim.DrawAni(g, m_ani[i].posx,
								m_ani[i].posy, 0);
					}
					if (m_ani[i].anim.IsEnd() && (m_ani[i].animBF == null)) {
						doEffect();

						removeAni(i);

					}
				}

				// Re-reads m_ani[i] behind null checks because the branch above may already have
				// removed this entry.
				if ((m_ani != null) && (m_ani[i] != null)
						&& (m_ani[i].animBF != null)) {
					if (m_ani[i].isMirror) {
						m_ani[i].animBF.drawAni(g, m_ani[i].posx,
								m_ani[i].posy, 2);
					} else {
						m_ani[i].animBF.drawAni(g, m_ani[i].posx,
								m_ani[i].posy);
					}
					if (m_ani[i].animBF.isEnd()) {
						doEffect();
						removeAni(i);
					}
				}
			} else if (m_ani[i].type == 9) {
				if (MainCanvas.MOBILE_SCREEN == 0) {
					if (m_ani[i].value == 1) {
						Tools.drawImage(g, imgNumber, 0, 45, 57, 27,
								m_ani[i].posx, m_ani[i].posy);
					} else if (m_ani[i].value == 2) {
						Tools.drawImage(g, imgNumber, 57, 45, 57, 27,
								m_ani[i].posx, m_ani[i].posy);
					} else if (m_ani[i].value == 3) {
						Tools.drawImage(g, imgNumber, 115, 44, 56, 28,
								m_ani[i].posx, m_ani[i].posy);
					}
				}

				if (MainCanvas.MOBILE_SCREEN == 1) {
					if (m_ani[i].value == 1) {
						Tools.drawImage(g, imgNumber, 0, 34, 56, 23,
								m_ani[i].posx, m_ani[i].posy);
					} else if (m_ani[i].value == 2) {
						Tools.drawImage(g, imgNumber, 56, 34, 56, 23,
								m_ani[i].posx, m_ani[i].posy);
					} else if (m_ani[i].value == 3) {
						Tools.drawImage(g, imgNumber, 112, 34, 56, 23,
								m_ani[i].posx, m_ani[i].posy);
					}
				}
				m_ani[i].posy -= 3;
				m_ani[i].ani++;
				if (m_ani[i].ani == 10) {
					removeAni(i);
				}
			} else if (m_ani[i].type == 10) { // mp
				if (drawMpAni(g, m_ani[i])) {
					removeAni(i);
				}
			} else if (m_ani[i].type == 11){
				if (m_ani[i].anim != null) {
					m_ani[i].anim.DrawAni(g, m_ani[i].posx,
						m_ani[i].posy, 0);
				if (m_ani[i].anim.IsEnd()) {
						
						removeAni(i);
					}
				}
			} else if (m_ani[i].type == 12) { // drawn after a short delay
					m_ani[i].ani++;
					if (m_ani[i].ani >= 6) {
						if (m_ani[i].anim != null) {
							m_ani[i].anim.DrawAni(g, m_ani[i].posx,
								m_ani[i].posy, 0);
							if (m_ani[i].anim.IsEnd()) {
								removeAni(i);
							}
						}
					}
			}
		}
	}

	private void drawChat(Graphics g) {
		int i;

		for (i = 0; i < 6; i++) {
			if (m_enemy[i] != null) {
				m_enemy[i].drawChat(g);
			}
		}
		for (i = 0; i < 6; i++) {
			if (m_friend[i] != null) {
				m_friend[i].drawChat(g);
			}
		}
	}

	private void drawEnemy(Graphics g) {
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null) {
				m_enemy[i].draw(g);
			}
		}
	}

	/**
	 * Digits are taken least significant first into showdigit and drawn in reverse, so 305 fills
	 * [5,0,3] and draws 3, 0, 5; showdigit needs one byte per decimal digit of num.
	 */
	private void drawDigitAni(Graphics g, int add, int x, int y, int num,
			int ani) {
		int digit;
		int fh = 22;
		int fw = 20;
		int posy = add;
		if (ani >= 0) {
			int _num = num;
			int i = 0;
			while (_num > 0) {
				digit = _num % 10;
				this.showdigit[i++] = (byte) digit;
				_num /= 10;
			}
			// Zero gives no loop pass, so a single 0 digit is drawn.
			if (num == 0) {
				this.showdigit[0] = 0;
				i = 1;
			}
			// A negative num skips the loop and picks one cell past the digits, e.g. -1 gives x =
			// 9*20 + 20 = 200; this cell does not rise with ani.
			if (_num < 0) { // for miss.
				Tools.drawImage(g, imgNumber, 9 * fw - fw * _num, posy, fw, fh,
						x, y);
				return;

			}
			for (int j = 0; j < i; j++) {
				Tools.drawImage(g, imgNumber,
						this.showdigit[i - 1 - j] * fw, posy, fw, fh,
						x, y - ani * 3);
				x += fw;
			}
		}
	}

	private boolean drawHpAni(Graphics g, BTAni nani) {
		drawDigitAni(g, 0, nani.posx - 8, nani.posy - 64, nani.value,
				nani.ani);
		nani.ani++;
		// Hp and healed hp numbers last 16 frames, mp numbers 8.
		return (nani.ani == 16);
	}

	/**
	 * 显示回血动画
	 * 
	 * @param g
	 * @param nani
	 * @return
	 */
	private boolean drawGreenHpAni(Graphics g, BTAni nani) {
		drawDigitAni(g, 72, nani.posx - 8, nani.posy - 64, nani.value,
				nani.ani);
		nani.ani++;
		return (nani.ani == 16);
	}

	private boolean drawMpAni(Graphics g, BTAni nani) {
		// Source row of the mp digits: 22 by default, 17 on screen type 1.
		int rate = 22;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			rate = 22;
		}
		if (MainCanvas.MOBILE_SCREEN == 1) {
			rate = 17;
		}
		drawDigitAni(g, rate, nani.posx - 8, nani.posy - 64, nani.value,
				nani.ani);
		nani.ani++;
		return (nani.ani == 8);
	}

	private void drawMe(Graphics g) {
		for (int i = 0; i < 6; i++) {
			if (m_friend[i] != null) {
				m_friend[i].draw(g);
			}
		}
	}
	
	/**
	 * With m_mode above 0 only m_over decides; otherwise losing the own unit sets a lost result
	 * and resets seeking.
	 */
	private boolean isBattleOver() {
		if (m_mode > 0) {
			if (m_over) {
				return true;
			}

			return false;
		}
		BattleUnit m = m_friend[m_mind];
		if (m == null) {
			m_over = true;
			m_result = 0;
			Role r = GameEngine.getChar();
			r.resetSeeking();
		}
		return m_over;
	}

	/**
	 * Clears the move queue and sets m_st to 6 even when it returns false.
	 */
	private boolean checkTurnFirst() {
		int fm = 0;
		m_tick = 0;
		m_mfrom = 0;
		m_nmove = 0;
		m_nani = 0;
		m_st = 6;
		for (int i = 0; i < 6; i++) {
			// Each live unit with m_negative 2 queues an hp move of its m_poison; enemies use
			// index i + 6.
			if ((m_enemy[i] != null) && (!m_enemy[i].m_dead)
					&& (m_enemy[i].m_negative == 2)) {
				addHPMove(1, i + 6, m_enemy[i].m_poison);
				fm = 10;
			}
		}
		for (int i = 0; i < 6; i++) {
			if ((m_friend[i] != null) && (!m_friend[i].m_dead)
					&& (m_friend[i].m_negative == 2)) {
				addHPMove(1, i, m_friend[i].m_poison);
				fm = 10;
			}
		}

		if (fm > 0) {
			addEndMove(fm);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Each timed effect counts down one turn and is cleared when its counter reaches 0.
	 */
	private void checkTurnOver(BattleUnit pbu) {
		if (pbu.m_negative > 0) {
			pbu.m_negturn--;
			if (pbu.m_negturn == 0) {
				pbu.m_negative = 0;
			}
		}
		if (pbu.m_negativeNew > 0) {
			pbu.m_negNewturn--;
			if (pbu.m_negNewturn == 0) {
				pbu.m_negativeNew = 0;
			}
		}
		if (pbu.m_sqBuffTurn > 0 && pbu.m_sqBuffType == 2) {
			pbu.m_sqBuffTurn--;
			if (0 == pbu.m_sqBuffTurn) {
				pbu.m_sqBuffActive = false;
			}
		}
		if (pbu.m_isYQDebuff) {
			for (int i = 0; i < 8; ++i) {
				pbu.m_ngeYQturn[i]--;
				if (pbu.m_ngeYQturn[i] == 0) {
					pbu.m_negtiveYQ[i] = 0;
				}
			}
		}
		if ((pbu.m_assist & 0x10) > 0) {
			pbu.m_atkturn--;
			if (pbu.m_atkturn == 0) {
				pbu.m_assist &= ~0x10;
			}
		}
		if ((pbu.m_assist & 4) > 0) {
			pbu.m_hpturn--;
			if (pbu.m_hpturn == 0) {
				pbu.m_assist &= ~4;
				// When the max hp bonus ends, max hp returns to m_maxhpb and hp is clamped to it.
				pbu.m_maxhp = pbu.m_maxhpb;
				if (pbu.m_hp >= pbu.m_maxhp) {
					pbu.m_hp = pbu.m_maxhp;
				}
			}
		}
		if ((pbu.m_assist & 1) > 0) {
			pbu.m_defturn--;
			if (pbu.m_defturn == 0) {
				pbu.m_assist &= ~1;
			}
		}
		if ((pbu.m_assist & 8) > 0) {
			pbu.m_spdturn--;
			if (pbu.m_spdturn == 0) {
				pbu.m_assist &= ~8;
			}
		}
		if ((pbu.m_assist & 2) > 0) {
			pbu.m_dodgeturn--;
			if (pbu.m_dodgeturn == 0) {
				pbu.m_assist &= ~2;
			}
		}

		if (pbu.m_meffect == 2
				|| pbu.m_meffect == 3) {
			pbu.m_mturn--;
			if (pbu.m_mturn == 0) {
				pbu.clearEffect();
			}
		}
	}

	/**
	 * Units flagged m_off are dropped after their countdown and before the reset pass, so they are
	 * never reset.
	 */
	private void newTurn() {
		for (int u = 0; u < 6; u++) {
			if (m_enemy[u] != null) {
				m_enemy[u].m_wait = true;
				checkTurnOver(m_enemy[u]);
				if (m_enemy[u].m_off) {
					m_enemy[u] = null;
				}
			}
		}
		for (int u = 0; u < 6; u++) {
			if (m_friend[u] != null) {
				m_friend[u].m_wait = true;
				checkTurnOver(m_friend[u]);
				if (m_friend[u].m_off) {
					m_friend[u] = null;
				}
			}
		}

		for (int u = 0; u < 6; u++) {
			if (m_friend[u] != null) {
				m_friend[u].reset();
			}
		}
		for (int u = 0; u < 6; u++) {
			if (m_enemy[u] != null) {
				m_enemy[u].reset();
			}
		}
		m_st = 2;
		m_tick = 0;
	}

	private void preAction() {
		m_curplayer = true;
		actsel = 0;
		actsel = -1;
		// Reads slot m_mind + 1, so m_mind must be below 5.
		if (m_friend[m_mind + 1] != null) {
			if (m_friend[m_mind].m_negative == 5
					|| m_friend[m_mind].m_negative == 3) {
				m_curplayer = false;
			}
			if (m_friend[m_mind].m_isYQDebuff) {
				for (int i = 0; i < 8; i++) {
					if (m_friend[m_mind].m_negtiveYQ[i] == BattleUnit.YQ_DEBUF_BINGFENG) {
						m_curplayer = false;
						break;
					}
				}
			}
			if (m_friend[m_mind].IsDeath()) {
				m_curplayer = false;
			}
			m_friend[m_mind + 1].m_sact = 0;
		}
		// The option list built here belongs to slot m_mind + 1.
		if (!m_curplayer) {
			if (GameEngine.getChar().autobt) {
				// Auto battle offers only option 10.
				m_actopt[0] = 10;
				m_nactopt = 1;
			} else {
				m_actopt[0] = 0;
				m_actopt[1] = 1;
				m_actopt[2] = 2;
				m_actopt[3] = 3;
				m_actopt[4] = 6;
				m_actopt[5] = 9;
				m_actopt[6] = 10;
				m_nactopt = 7;
			}
		} else {
			boolean isYqBingFeng = false;
			if(m_friend[m_mind].m_isYQDebuff){
				for(int i = 0;i < 8;i++){
					if(m_friend[m_mind].m_negtiveYQ[i] == BattleUnit.YQ_DEBUF_BINGFENG){
						isYqBingFeng = true;
						break;
					}
				}
			}
			if (!GameEngine.getChar().autobt
					&& m_friend[m_mind].m_negative != 5
					&& m_friend[m_mind].m_negative != 3
					&& !m_friend[m_mind].IsDeath() && !m_friend[m_mind].m_xuli && !isYqBingFeng) {
				// All 11 options are offered only when the own unit can act and auto battle is
				// off.
				for (int i = 0; i < 11; i++) {
					m_actopt[i] = (byte) i;
				}
				m_nactopt = 11;
				Role r = GameEngine.getChar();
				if (r.m_btact > 0) {
					// m_btact is stored 1-based; 0 leaves actsel at -1.
					actsel = (byte) (r.m_btact - 1);
				}
			} else {
				// m_xuli holds for one turn: it is cleared here and only option 10 is offered.
				if (m_friend[m_mind].m_xuli) {
					m_friend[m_mind].m_xuli = false;
				}
				m_actopt[0] = 10;
				m_nactopt = 1;
			}
		}
	}

	private void preBattle() {
		// Waits at least 2 ticks, then 3000 ms after m_tinterval before the turn starts.
		if (m_tick >= 2) {
			if (isBattleOver()) {
				m_st = 7;
				m_tick = 0;
			} else {
				if ((System.currentTimeMillis() - m_tinterval) >= 3000) {
					m_start = System.currentTimeMillis();
					// Options are built only when m_mode is 0.
					if (m_mode == 0)
						preAction();
					m_st = 3;
					m_st2 = 1;
					targetsel = (byte) getPrevTarget();
					m_curp = m_mind;
					m_delay = false;
					// In manual battle the turn is requested and m_delay is set until it arrives.
					if (!GameEngine.getChar().autobt) {
						m_ge.reqBattleTurn();
						m_delay = true;
					}
				}
			}
		}
	}

	public void showBattleMsg(String tip) {
		m_tipmsg = tip;
		m_tiptime = 5;
	} 
}
