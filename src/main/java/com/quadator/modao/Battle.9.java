package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

/**
 * Holds up to six units per side, a queue of pending actions and a list of timed moves for the
 * battle display.
 */
public class Battle implements ListLineImpl {

	static int pos_enemyx1 = 86;
	static int pos_enemyx2 = 185;
	static int pos_friendx1 = 504;
	static int pos_friendx2 = 405;
	static int posy1 = 148;
	static int posy2 = 297;
	static int posy3 = 445;

	static public byte MOVE_TYPE_NONE;
	static public byte MOVE_TYPE_ATTACK;
	static public byte MOVE_TYPE_HPMOVE;
	static public byte MOVE_TYPE_FANJI;
	static public byte MOVE_TYPE_FLASH;
	static public byte MOVE_TYPE_DEFANCE;
	static public byte MOVE_TYPE_HITED;
	static public byte MOVE_TYPE_BAOJI;
	static public byte MOVE_TYPE_RUNAWAY;
	static public byte MOVE_TYPE_CALL;
	static public byte MOVE_TYPE_CATCH;
	static public byte MOVE_TYPE_SKILL;
	static public byte MOVE_TYPE_HPADD;
	static public byte MOVE_TYPE_EFFECT;
	static public byte MOVE_TYPE_USE;
	static public byte MOVE_TYPE_DIE;
	static public byte MOVE_TYPE_MPMOVE;
	static public byte MOVE_TYPE_DODGE;
	static public byte MOVE_TYPE_MPADD;
	static public byte MOVE_TYPE_PROTECT;
	static public byte MOVE_TYPE_STAB;
	static public byte MOVE_TYPE_CAST;
	static public byte MOVE_TYPE_SELFMURDER;
	static public byte MOVE_TYPE_ESCAPE;
	static public byte MOVE_TYPE_DISAPPEAR;
	static public byte MOVE_TYPE_WSHIELD;
	static public byte MOVE_TYPE_JIFENG;
	static public byte MOVE_TYPE_CLEAR_MOVE;
	static public byte MOVE_TYPE_PROHPMOVE;
	static public byte MOVE_TYPE_PRODAM_HPMOVE;

	private BTAction[] m_bufact;
	/**
	 * Slot index is the display position on that side, 0 to 5; an empty slot is null.
	 */
	private BattleUnit[] m_enemy = new BattleUnit[6];
	private BattleUnit[] m_friend = new BattleUnit[6];

	private GameEngine m_ge;
	private byte m_bufnum;
	private byte m_curp;
	/**
	 * Filled by the add*Move helpers from index m_nmove upward; the array must have room for every
	 * move added.
	 */
	private BattleMove[] m_move;
	private byte m_nmove;
	
	
	/**
	 * One timed display step; frame is the frame it runs on, and value holds an amount or a skill
	 * id depending on type.
	 */
	class BattleMove {
		byte type;
		byte actor; // can be bid or target bid
		byte target;
		byte frame;
		int value;
	}

	/**
	 * Puts a new unit into its side's array and screen position; bid must be 1 to 12.
	 */
	private BattleUnit addBattleUnit(int id, int bid, String name, boolean f,
			int type) {
		BattleUnit bu = new BattleUnit(id, type/* 1 player */, bid, name,
				f);
		bu.setBattle(m_ge, this);

		// Bids 1-6 and 7-12 both map to slots 0-5, e.g. bid 9 gives ind 2 and bid 3 gives ind 2.
		int ind = bid - 1;
		if (bid > 6)
			ind = bid - 6 - 1;

		if (f) {
			m_friend[ind] = bu;

			// Odd bids take the first x column and even bids the second; each pair of bids shares
			// a row, e.g. bid 3 or 9 lands at column x1, row posy2. Any bid not matched above goes
			// to the second column of the third row.
			if ((bid == 1) || (bid == 6 + 1))
				m_friend[ind].setPos(pos_friendx1, posy1);
			else if ((bid == 2) || (bid == 6 + 2))
				m_friend[ind].setPos(pos_friendx2, posy1);
			else if ((bid == 3) || (bid == 6 + 3))
				m_friend[ind].setPos(pos_friendx1, posy2);
			else if ((bid == 4) || (bid == 6 + 4))
				m_friend[ind].setPos(pos_friendx2, posy2);
			else if ((bid == 5) || (bid == 6 + 5))
				m_friend[ind].setPos(pos_friendx1, posy3);
			else
				m_friend[ind].setPos(pos_friendx2, posy3);
		} else {
			m_enemy[ind] = bu;

			if ((bid == 1) || (bid == 6 + 1))
				m_enemy[ind].setPos(pos_enemyx1, posy1);
			else if ((bid == 2) || (bid == 6 + 2))
				m_enemy[ind].setPos(pos_enemyx2, posy1);
			else if ((bid == 3) || (bid == 6 + 3))
				m_enemy[ind].setPos(pos_enemyx1, posy2);
			else if ((bid == 4) || (bid == 6 + 4))
				m_enemy[ind].setPos(pos_enemyx2, posy2);
			else if ((bid == 5) || (bid == 6 + 5))
				m_enemy[ind].setPos(pos_enemyx1, posy3);
			else
				m_enemy[ind].setPos(pos_enemyx2, posy3);
		}

		return bu;
	}

	/**
	 * Friends are searched first, so if both sides hold the same bid the friend is returned; null
	 * if no unit has it.
	 */
	public BattleUnit findBattleUnit(int bid) {
		for (int i = 0; i < 6; i++) {
			if ((m_friend[i] != null) && (m_friend[i].m_bid == bid))
				return m_friend[i];
		}

		for (int i = 0; i < 6; i++) {
			if ((m_enemy[i] != null) && (m_enemy[i].m_bid == bid))
				return m_enemy[i];
		}

		return null;
	}

	// given a pos, find the bid. 0-5 is friend, 6-11 is enemy
	public int findBattleUnitBid(int ind) {
		return (ind < 6) ? m_friend[ind].m_bid : m_enemy[ind - 6].m_bid;
	}

	/**
	 * Matches only units of type 1. Returns a combined index, 0-5 for friends and 6-11 for
	 * enemies, or -1.
	 */
	private int findPlayer(int id) {
		for (int i = 0; i < 6; i++) {
			if ((m_friend[i] != null) && (m_friend[i].m_type == 1)
					&& (m_friend[i].m_id == id))
				return i;
		}

		for (int i = 0; i < 6; i++) {
			if ((m_enemy[i] != null) && (m_enemy[i].m_type == 1)
					&& (m_enemy[i].m_id == id))
				return i + 6;
		}

		return -1;
	}

	// Also the bid means the pos on the display
	private int findActor(int bid) {
		for (int i = 0; i < 6; i++) {
			if ((m_friend[i] != null) && (m_friend[i].m_bid == bid))
				return i;
		}

		for (int i = 0; i < 6; i++) {
			if ((m_enemy[i] != null) && (m_enemy[i].m_bid == bid))
				return i + 6;
		}

		return -1;
	}

	/**
	 * Hands the oldest queued action to its actor and shifts the rest down by one. If the actor is
	 * not on the field, the queue is left as it was and false is returned, so that head stays in
	 * place for the next call.
	 */
	private boolean popBattle() {
		if (m_bufnum != 0) {
			m_curp = (byte) findActor(m_bufact[0].actor);
			if (m_curp != -1) {
				if (m_curp < 6)
					m_friend[m_curp].m_action = m_bufact[0];
				else
					m_enemy[m_curp - 6].m_action = m_bufact[0];

				m_bufact[0] = null;

				// Keeps the queue in arrival order; the last used slot is nulled after the shift.
				for (int i = 0; i < m_bufnum - 1; i++)
					m_bufact[i] = m_bufact[i + 1];

				m_bufact[m_bufnum - 1] = null;
				m_bufnum--;

				return true;
			}

			Tools.printD(" popbattle returned curp -1" + " ,act="
					+ m_bufact[0].action);
		}

		return false;
	}

	/**
	 * Calls Defence on every unit whose m_defence flag is set, friends first.
	 */
	private void checkDef() {
		for (int i = 0; i < 6; i++) {
			if ((m_friend[i] != null) && (m_friend[i].m_defence))
				m_friend[i].Defence();
		}

		for (int i = 0; i < 6; i++) {
			if ((m_enemy[i] != null) && (m_enemy[i].m_defence))
				m_enemy[i].Defence();
		}
	}

	/**
	 * Each add*Move helper reuses a BattleMove already in the slot, so fields it does not set keep
	 * the values of the move that used that slot earlier. Frame and bids are cast to byte, so
	 * values above 127 wrap.
	 */
	private void addAttackMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_ATTACK;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	private void addHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addClearMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_CLEAR_MOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}
	
	private void addProHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_PROHPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}
	private void addProDamHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_PRODAM_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}
	

	private void addFanjiMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_FANJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addFlashMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Adds two moves: the cast at frame f and a flash for the same actor at f + 2, e.g. f = 10
	 * gives the flash at frame 12.
	 */
	private void addCastMove(int f, int a) {
		// spell cast
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_CAST;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;

		// flash two frames after the cast
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Same pattern as a cast: the escape at f, then a flash at f + 2.
	 */
	private void addEscapeMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_ESCAPE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;

		// flash two frames after the escape
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addDefenceMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_DEFANCE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addHitedMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_HITED;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addBaojiMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_BAOJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addRunMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_RUNAWAY;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCallMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_CALL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCatchMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_CATCH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addSkillMove(int f, int a, int s) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_SKILL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = s;
		m_nmove++;
	}

	private void addHPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_HPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addEffectMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_EFFECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addUseMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_USE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addDieMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_DIE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_MPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addDodgeMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_DODGE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_MPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addProtectMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_PROTECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}
	/**
	 * All three moves share frame f; the protecting unit takes both the hit animation and the HP
	 * change for damage.
	 */
	private void addProtectMoves(int f,int actor,int target,int damage){
		this.addProtectMove(f, actor,target);
		this.addHitedMove(f, actor);//被攻击者
		this.addProHPMove(f, actor, damage);
		
	}

	private void addStabMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_STAB;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addselfmurderMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_SELFMURDER;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	private void addDisappearMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_DISAPPEAR;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Sets only target; actor keeps whatever the reused slot held.
	 */
	private void addJifengLZMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_JIFENG;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	private void addWS_SkillMove(int f, int a, int s) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_WSHIELD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = s;
		m_nmove++;
	}

	/**
	 * A move of type MOVE_TYPE_NONE at frame f closes the list.
	 */
	private void addEndMove(int f) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_NONE;
		m_move[m_nmove].frame = (byte) f;
		m_nmove++;
	}

	/**
	 * When the caller's action has actres 1, the slot right after the caller on its side is
	 * emptied. curp uses the combined index, 0-5 for friends and 6-11 for enemies.
	 */
	private void callbackPet(int curp) {
		if (curp < 6) {
			if ((m_friend != null) && (m_friend[curp] != null)
					&& (m_friend[curp].m_action != null)
					&& (m_friend[curp].m_action.actres == 1))
				m_friend[curp + 1] = null;
		} else if (curp <= 6 + 6 - 1) {
			if ((m_enemy != null) && (m_enemy[curp - 6] != null)
					&& (m_enemy[curp - 6].m_action != null)
					&& (m_enemy[curp - 6].m_action.actres == 1))
				m_enemy[curp - 6 + 1] = null;
		}
	}

	/**
	 * When the caller's action has actres 1, the first new unit from that action goes into the
	 * slot right after the caller on its side and is loaded there.
	 */
	private void callPet(int curp) {
		if (curp < 6) {
			if ((m_friend[curp] != null) && (m_friend[curp].m_action != null)
					&& (m_friend[curp].m_action.actres == 1)) {
				m_friend[curp + 1] = m_friend[curp].m_action.newbu[0];
				m_friend[curp + 1].load();
			}
		} else {
			if ((m_enemy[curp - 6] != null)
					&& (m_enemy[curp - 6].m_action != null)
					&& (m_enemy[curp - 6].m_action.actres == 1)) {
				m_enemy[curp - 6 + 1] = m_enemy[curp - 6].m_action.newbu[0];
				m_enemy[curp - 6 + 1].load();
			}
		}
	}

	/**
	 * Only an enemy is removed; a friend index or -1 from findActor leaves both sides unchanged.
	 */
	private void catchPet(int t) {
		int ind = findActor(t);

		if ((ind - 6) >= 0)
			m_enemy[ind - 6] = null;
	}

}
