package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class Battle implements ListLineImpl {
	public byte m_st;
	public byte m_type;
	public byte m_mode;

	private byte m_st2;
	private boolean bprompt;
	private byte m_curp;
	private BattleUnit m_enemy[] = new BattleUnit[6];
	private BattleUnit m_friend[] = new BattleUnit[6];

	private Image imgMenuTitle, imgBtmenu1, imgBtmenu2, imgBtmenu3;
	public Image imgState;
	private Image imgNumber;
	private Image imgWin, imgLose;

	private int m_tick;
	private byte m_result;
	private byte m_mind;
	private GameEngine m_ge;
	private boolean m_over;

	private Animation a_baoji, a_heal, acall, a_hit, acatch, acast, adie;

	public void BattleQuit(int id, int nCause) {
		// Actor indexes below 4 keep the cause as the result. An id that is not found (-1) also
		// takes this branch. Other indexes see the result from the opposite side: 0 becomes 2, 1
		// becomes 3, 2 becomes 0, and anything else becomes 1.
		if (findActor(id) < 4) {
			m_result = (byte) nCause;
		} else {
			if (nCause == 0)
				m_result = 2;
			else if (nCause == 1)
				m_result = 3;
			else if (nCause == 2)
				m_result = 0;
			else
				m_result = 1;
		}
		m_over = true;
		m_st = 7;
		m_tick = 0;
	}

	public void actOver(int id) {
		int t = findActor(id);
		if (t != -1) {
			// Actor indexes 0 to 5 address m_friend. Indexes 6 and up address m_enemy at t - 6.
			if (t < 6) {
				m_friend[t].m_wait = false;
			} else {
				m_enemy[t - 6].m_wait = false;
			}
		}
	}

	public void leaveBattle(int id) {
		int t = findActor(id);
		// In states 6 and 4 the unit is only flagged off, not removed. Otherwise the actor's slot
		// and the next one are both cleared.
		if (m_st == 6 || m_st == 4) {
			findBattleUnit(id).m_off = true;
		} else {
			if (t != -1) {
				if (t < 6) {
					m_friend[t] = null;
					m_friend[t + 1] = null;
				} else {
					m_enemy[t - 6] = null;
					m_enemy[t - 5] = null;
				}
			}
		}
	}

	public void battleOver(ReadStream rs) {
		// The leading int is read only to advance the cursor.
		rs.decodeInt();
		int res = rs.decodeByte();
		m_result = (byte) res;
		if (m_result == 1 && m_mode == 0) {
			// The reward fields must be read in stream order: exp, money, prize count, the prize
			// item ids, then pet exp. A negative pet exp is left out of the tip.
			if (m_type == 1 || m_type == 5) {

				int v = rs.decodeInt();
				String s = "获得经验" + v;
				v = rs.decodeInt();
				s += "|获得金钱" + v;
				int nprize = rs.decodeByte();
				for (int i = 0; i < nprize; i++) {
					int v1 = rs.decodeShort();
					CItem item = ItemManager.getInstance().getItem(v1);
					s += ("|获得" + item.m_name);
				}
				v = rs.decodeInt();
				if (v >= 0)
					s += "|宠物经验" + v;
				m_ge.addRightTip(s);

			}
		}
		if (m_result == 0) {
			m_ge.cancelAutoPath();
			GameEngine.getChar().resetSeeking();
		}
		m_over = true;
		// In any other state m_st is unchanged, and only m_over marks the end.
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void EndWatchBattle() {
		m_over = true;
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void init() {
		loadBattleOnce();
	}

	int guideAction;
	int guideAction2;
	int guideMedical1;
	int guideMedical2;
	boolean startGuide;

	public void setGuideAction(int a1, int a2) {
		guideAction = mapGuideAction(a1);
		guideAction2 = mapGuideAction(a2);
		// The guide starts only when the first raw action is 3 (mapped to 1) and auto battle is
		// on. startGuide is never cleared here.
		if (guideAction == 1 && GameEngine.getChar().autobt) {
			Tools.print("battle startGuide  true ");
			startGuide = true;
		}
	}

	public void setGuideMedical(int a1, int a2) {
		guideMedical1 = a1;
		guideMedical2 = a2;
	}

	/**
	 * 2 stays 2, 3 becomes 1, 0 becomes 9, and anything else drops by one: 5 becomes 4.
	 */
	private int mapGuideAction(int a) {
		if (a == 2) {
			return 2;
		} else if (a == 3) {
			return 1;
		} else if (a == 0) {
			return 9;
		} else {
			return a - 1;
		}
	}

	/**
	 * Reverses mapGuideAction for the cases listed there: 4 becomes 5, 9 becomes 0.
	 */
	private int antimapGuideAction(int a) {
		if (a == 2) {
			return 2;
		} else if (a == 1) {
			return 3;
		} else if (a == 9) {
			return 0;
		} else {
			return a + 1;
		}
	}

	/**
	 * Two passes over the same unit list. The first only locates the own character, because every
	 * unit's side is judged against its bid and that bid can come after other units.
	 */
	public void beginBattle(ReadStream rs) {
		int mbid = 0;
		Role me = GameEngine.getChar();
		int num = rs.decodeByte();
		int _pos = rs.getCursor();
		int i;
		// first pass: find which side the own character is on
		for (i = 0; i < num; i++) {
			int type = rs.decodeByte();
			if (type == 0) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				int nlen = rs.decodeShort();
				// The skips must match the fields the second pass reads: 10 = level byte + two hp
				// ints + mtype byte. They also assume decodeString consumes the short length plus
				// nlen bytes.
				rs.skip(nlen + 10);
			} else if (type == 1) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				int nlen = rs.decodeShort();
				// 20 = level, xiang, sex and weapon bytes plus four hp/mp ints.
				rs.skip(nlen + 20);
				if (id == me.id) {
					// Bids 1 to 6 form one side and 7 and up the other, so m_mind is a 0-based
					// slot: bid 3 gives 2, bid 9 gives 2.
					if (bid < 7) {
						m_mind = (byte) (bid - 1);
					} else {
						m_mind = (byte) (bid - 7);
					}
					mbid = bid;
				}

			} else if (type == 2) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				int nlen = rs.decodeShort();
				// 17 = level byte plus four hp/mp ints.
				rs.skip(nlen + 17);
			}
		}
		rs.setCursor(_pos);
		for (i = 0; i < num; i++) {
			int type = rs.decodeByte();
			if (type == 0) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				boolean fe;
				// A unit is a friend when it shares the own character's side. If the own character
				// is not in the list, mbid stays 0 and counts as the 1 to 6 side.
				if (bid < 7 && mbid < 7 || bid > 6 && mbid > 6) {
					fe = true;
				} else {
					fe = false;
				}
				// A nonzero m_mode swaps the sides.
				BattleUnit m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe
						: fe, type);
				m.m_level = (short) lv;
				m.m_maxhp = rs.decodeInt();
				m.m_hp = rs.decodeInt();
				m.m_mtype = rs.decodeByte();
				if (m.m_mtype == 1) {
					m.chat("我是宝宝，快带我回家吧。");
				} else if (m.m_mtype == 2) {
					m.chat("此山是我开，留下买路财。");
				}

			} else if (type == 1) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int xiang = rs.decodeByte();
				int sex = rs.decodeByte();
				int wp = rs.decodeByte();
				int maxhp = rs.decodeInt();
				int curhp = rs.decodeInt();
				int maxmp = rs.decodeInt();
				int curmp = rs.decodeInt();
				boolean fe;
				if (bid < 7 && mbid < 7 || bid > 6 && mbid > 6) {
					fe = true;
				} else {
					fe = false;
				}

				BattleUnit m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe
						: fe, type);
				m.m_level = (short) lv;
				m.m_xiang = (byte) xiang;
				if (sex == 0) {
					m.m_sex =  false;
				} else {
					m.m_sex =  true;
				}
				m.setHp(maxhp, curhp);
				m.m_mp = curmp;
				m.m_maxmp = maxmp;
				m.m_weapon = (byte) wp;
			} else if (type == 2) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int maxhp = rs.decodeInt();
				int curhp = rs.decodeInt();
				int maxmp = rs.decodeInt();
				int curmp = rs.decodeInt();
				boolean fe;
				if (bid < 7 && mbid < 7 || bid > 6 && mbid > 6) {
					fe = true;
				} else {
					fe = false;
				}
				BattleUnit m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe
						: fe, type);
				m.m_level = (short) lv;
				m.m_hp = curhp;
				m.m_maxhp = maxhp;
				m.m_mp = curmp;
				m.m_maxmp = maxmp;

			}
		}

		// Only entries of type 1 carry buff data.
		num = rs.decodeByte();
		for (i = 0; i < num; i++) {
			int bt = rs.decodeByte();
			if (bt == 1) {
				int bid = rs.decodeByte();
				BattleUnit m = findBattleUnit(bid);
				if (m != null) {
					m.m_sqBuffType = rs.decodeByte();
					m.m_sqBuffLevel = rs.decodeByte();
					m.m_sqBuffSheildTotal = rs.decodeInt();
					m.m_sqBuffActive = rs.decodeByte() == 1;
					if (m.m_sqBuffType == 2) {
						// Type 2 buffs reuse the shield total as a turn count, plus one: a total
						// of 3 gives 4 turns.
						m.m_sqBuffTurn = m.m_sqBuffSheildTotal + 1;
					}
				}

			}
		}
	}

	private void setPrompt(String m) {
		NoticeBoard.getIns().init(m);
		bprompt = true;
	}

	private void drawPrompt(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}

	private void PlaySound(int id, int loop) {
		// Ids 0 and 1 share effect 0. Ids 2 and 3 play effects 1 and 2.
		if (id == 0) {
			MainMidlet.playSoundEffect(0);
		} else if (id == 1) {
			MainMidlet.playSoundEffect(0);
		} else if (id == 2) {
			MainMidlet.playSoundEffect(1);
		} else if (id == 3) {
			MainMidlet.playSoundEffect(2);
		}
	}

	public void drawSelected(Graphics g, int select_line_num, int posx,
			int posy, int line_w, int line_h, int ln) {
		MainCanvas.drawSelectLineBar(g, posx, posy, line_w);
	}

	public void drawUnSelected(Graphics g, int select_line_num, int posx,
			int posy, int line_w, int line_h, int ln) {
		g.setColor(0xfdde8c);
		g.fillRect(posx, posy, line_w, line_h);
	}

	public void drawCommonLineBack(Graphics g, int select_line_num, int posx,
			int posy, int line_w, int line_h, int ln, SuperListBox line) {

	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int line_w, int line_h, int ln, SuperListBox line) {
		// Only m_st2 == 6 passes this test. Each row then shows pet i and its level.
		if (m_st2 != 5 && m_st2 != 7 && m_st2 == 6) {
			g.setColor(0);
			int dx = posx + 10;
			int dy = posy + Tools.SUB_CHAR;
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(i);
			g.drawString(pet.m_name, dx, dy, 20);
			g.drawString(Integer.toString(pet.m_level), Tools.noteBarX3 + 10,
					dy, 20);
		}
	}

	public KeyResult screenTouched() {

		return null;

	}

	public void destroy() {
		imgMenuTitle = null;
		imgBtmenu1 = null;
		imgBtmenu2 = null;
		imgBtmenu3 = null;
		imgState = null;
		imgNumber = null;
		imgWin = null;
		imgLose = null;

		imgBt1 = null;
		imgBt2 = null;
		imgBt3 = null;
		imgBt4 = null;
		imgBt5 = null;
		imgBt8 = null;
		imgBt9 = null;
		loadStepRun = false;
		loadStep = null;
		loading_bid = null;
		if (lps != null) {
			for (int i = 0; i < lps.length; i++) {
				lps[i].destroy();
				lps[i] = null;
			}
		}
		lps = null;
		if (a_baoji != null) {
			a_baoji.free();
			a_baoji = null;
		}
		if (a_heal != null) {
			a_heal.free();
			a_heal = null;
		}
		if (acall != null) {
			acall.free();
			acall = null;
		}
		if (a_hit != null) {
			a_hit.free();
			a_hit = null;
		}
		if (acatch != null) {
			acatch.free();
			acatch = null;
		}
		if (acast != null) {
			acast.free();
			acast = null;
		}
		if (adie != null) {
			adie.free();
			adie = null;
		}
	}

	private void doWB_Skill(BTAction act) {
		BattleUnit me;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}
		// Target moves start at frame fm: 1 plus the caster's own skill frame, or the cast
		// animation length when that frame is 0 or less.
		int fm = 1;

		int skill = act.actionv;

		addCastMove(1, m_curp);
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0)
			fm += fp;
		else
			fm += acast.GetFrameNum(0);

		Animation anim = loadSkillAnim(skill);
		if (skill < 50) {
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target != -1) {
					addSkillMove(fm, target, skill);
					BattleUnit pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {
						// A sbaoji value of 1 or more is stored as value + 10, so 1 gives 11.
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_boss2Uneg = 2;
							pbu.m_negative = (byte) (tmp - 1 + 11);
						}
					}
				}
			}
		}
		// The end move waits for the full skill animation. Without one it comes 10 frames after
		// fm.
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);
		} else {
			addEndMove(fm + 10);
		}
	}

	private void doWB_Skill2(BTAction act) {
		BattleUnit me;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}
		Animation anim = null;
		int fm = 1;
		int skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0)
			fm += fp;
		else
			fm += acast.GetFrameNum(0);

		if (skill < 50) {
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target != -1) {
					BattleUnit pbu = null;
					if (target < 6) {
						pbu = m_friend[target];
					} else {
						pbu = m_enemy[target - 6];
					}
					int dam = act.damage[i];
					// Only hits queue hit and HP moves. The sq effect check needs damage above 1.
					if (act.hit[i] == 1) {
						addHitedMove(fm, target);
						addHPMove(fm, target, dam);
						if (dam > 1)
							checkSqSkillEffect(-1, act.target[i], dam);
					}
				}
			}
		}
		// anim is never set in this method, so the end always comes at fm + 10.
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);
		} else {
			addEndMove(fm + 10);
		}
	}

	private void doWB_Skill3(BTAction act) {

		BattleUnit me;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}

		int fm = 1;
		int skill = act.actionv;

		addCastMove(1, m_curp);
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0)
			fm += fp;
		else
			fm += acast.GetFrameNum(0);

		Animation anim = loadSkillAnim(skill);
		if (skill < 150) {
			int i;
			// The chained tests together hold only for skills 113 to 116, which get assist bit 8.
			if (skill >= 105 && skill >= 109 && skill >= 113 && skill < 117) {
				for (i = 0; i < act.tnum; i++) {
					BattleUnit pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {

						pbu.m_assist |= 8;
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_negative = (byte) (tmp - 1 + 11);
						}
					}
				}
			}

			for (i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				// An unknown target returns at once, so no end move is queued.
				if (target == -1) {
					return;
				}
				addSkillMove(fm, target, skill);
			}
		}
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);
		} else {
			addEndMove(fm + 10);
		}
	}

	private void doWB_Skill4(BTAction act) {
		BattleUnit me;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}

		Animation anim = null;
		int fm = 1;

		int skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0)
			fm += fp;
		else
			fm += acast.GetFrameNum(0);

		if (skill ==  118) {
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target != -1) {
					BattleUnit pbu = null;
					if (target < 6) {
						pbu = m_friend[target];
					} else {
						pbu = m_enemy[target - 6];
					}

					addSkillMove(fm, target, skill);

					BattleUnit target_pbu = findBattleUnit(act.target[i]);
					if (target_pbu != null) {

						target_pbu.m_assist |= 0x10;

						int tmp = act.sbaoji[i];
						// A zero sbaoji clears every assist bit and the negative state, including
						// the 0x10 bit just set.
						if (tmp >= 1) {
							target_pbu.m_negative = (byte) (tmp - 1 + 11);
						} else {

							target_pbu.m_assist = 0;
							target_pbu.m_negative = 0;

						}
					}
				}
			}
		}
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);

		} else {
			addEndMove(fm + 10);
		}
	}

	private void doHelldogAtk(BTAction act) {
		for (int i = 0; i < act.tnum; i++) {
			int fm = 1;
			int target = findActor(act.target[i]);
			if (target != -1) {

				addAttackMove(1, m_curp, target);
				int x = 0;
				int y = 0;
				if (act.hit[i] == 1) {
					// Hit and dodge results both land at frame 4, after the attack move at frame
					// 1.
					fm += 3;
					int dam = act.damage[i];
					if (target < 6) {
						if (m_friend[target] != null) {
							x = m_friend[target].posx;
							y = m_friend[target].posy;
						}
					} else {
						if (m_enemy[target - 6] != null) {
							x = m_enemy[target - 6].posx;
							y = m_enemy[target - 6].posy;
						}
					}
					// An empty slot leaves the effect at 0,0.
					addSpecialAni(x, y);
					addHPMove(fm, target, dam);
					if (dam > 0)
						checkSqSkillEffect(-1, act.target[i], dam);
					// The end move is queued only on the last target: 12 frames after a hit, 14
					// after a dodge.
					if (i == act.tnum - 1) {
						addEndMove(4 + 8);
					}
				} else {
					fm += 3;
					addEffectMove(fm, target, 1);
					addDodgeMove(fm, target);
					if (i == act.tnum - 1) {
						addEndMove(6 + 8);
					}
				}
			}
		}
	}

	boolean loadStepRun;

	Thread loadStep;

	int[] loading_bid;

	LoadPet[] lps;

	Image imgBt1, imgBt2, imgBt3, imgBt4, imgBt5,  imgBt8,imgBt9;

}
