/*
 * Holds one pet's stats, skills and state in public fields, with the rules for experience
 * thresholds, level-ups, skill mana cost, skill target count and growth class. Skills live in a
 * 20-slot array counted by m_nskill. mapToActiveSkill builds m_activeskill as indices into that
 * array, so the getActive* methods read whatever it last built. The max-growth and class queries
 * go through the Monster given to setMonster. Bits of m_state mark binding (4) and riding (8).
 */
package com.quadator.modao;

import javax.microedition.lcdui.Image;

// pet
class Pet {
	public short m_id; // id
	public String m_name; // name
	private Monster m_monster;
	public int[] m_yqEquipId;
	public int[] m_yqEqpDuration;
	public boolean m_yqEqpReaded = false;
	public byte m_type;
	public byte m_xiang;
	/**
	 * These five-slot arrays use 0-based indices in setAttr, setAntix and setAntin, but 1-based
	 * indices in assignAttr and getGrowup.
	 */
	public short[] m_attr = new short[5]; // attributes
	public short[] m_growup = new short[5]; // growup
	public short[] m_maxgu = new short[5]; // GU max
	public short[] m_antix = new short[5];
	public short[] m_antin = new short[5];
	public int m_hp; // HP
	public int m_maxhp;
	public int m_mp;
	public int m_maxmp;
	public int m_physicalAttack;
	public int m_defence;
	public int m_magicAttack;
	public int m_attackspeed;
	public int m_wuxue;
	public short m_level; // level, begin from 1
	public short m_apoint; // unassigned attribute points
	public short m_xpoint;
	public short m_damage;
	public short m_speed;
	public int m_intimacy;
	public int m_exp; // EXP
	public short m_loyalty;
	public short m_life;
	public short m_takeLv;
	public boolean m_locked; // Locked
	public byte m_state;
	public short m_equipid; // equipment id
	public byte m_equipclass; // equipment class
	public PItem m_Equip;
	public int m_xiuwei;
	public boolean m_queryed;
	private int[] m_activeskill;
	private int m_nactiveskill;
	private Skill[] m_skill;
	private int m_nskill;

	public Image imgHead;

	public Pet() {
		m_queryed = false;
	}

	public Pet(int id) {
		m_id = (short) id;

		m_queryed = false;
	}

	public Pet(int id, String name) {
		m_id = (short) id;
		m_name = name;
	}

	public int getMaxHP()
	{
		return m_maxhp;
	}

	public int getMaxMP()
	{
		return m_maxmp;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setLevel(int lv) {

	}

	public void setLoyal(int ly) {
	}

	public void setIntimacy(int m) {
	}

	public void setLife(int life) {

	}

	public void setAttr(int t, int v) {
		m_attr[t] = (short) v;
	}

	public void setAntix(int t, int v) {
		m_antix[t] = (short) v;
	}

	public void setAntin(int t, int v) {
		m_antin[t] = (short) v;
	}

	/**
	 * attr runs 1 to 5; with no unassigned points the call changes nothing.
	 */
	public void assignAttr(int attr) {

		if (m_apoint != 0) {
			m_attr[attr - 1]++;
			m_apoint--;
		}
	}

	public int getExp() {
		return m_exp;
	}

	/**
	 * Levels above 130 return 1. Ids 65–70 and 201–206 use getYQexp; rideable ids need the full
	 * LevelExp entry, except 104, which needs half; all others need half. m_level must be at least
	 * 1, since it indexes LevelExp at m_level - 1.
	 */
	public long getNextExp() {
		if (m_level > 130) {
			return 1;
		}
		if ((m_id >= 65 && m_id <= 70) || (m_id >= 201 && m_id <= 206)) {
			return getYQexp(m_level);
		} else if (isCanride()) {
			if (m_id == 104) {
				return Role.LevelExp[m_level - 1] / 2;
			} else {
				return Role.LevelExp[m_level - 1];
			}
		} else {
			return Role.LevelExp[m_level - 1] / 2;
		}
	}

	/**
	 * The cube is integer math before the division, and the result is cut down to a multiple of
	 * 10. For lv 1: a = 24.2, b = 123, c = 1.2, res = 3571.92, minus = 1, so the result is 3570.
	 */
	public long getYQexp(int lv) {
		double a = ((lv * lv * lv + 120) / 5.0);
		int b = lv * 3 + 120;
		double c = ((lv + 1) / 10.0 + 1.0);
		double res = b * a * c;
		int minus = (int) (res % 10);
		return (long) res - minus;
	}

	public int getAttack() {
		return m_physicalAttack;
	}

	public int getDefence() {
		return m_defence;
	}

	public int getMAttack() {
		return m_magicAttack;
	}

	public int getSpeed() {
		return m_attackspeed;
	}

	public int getWuxue() {
		return m_wuxue;
	}

	/**
	 * Every level adds 1 to each attribute and 5 free points; m_xpoint grows on odd levels from 3
	 * to 59 and on every level from 60.
	 */
	private void levelUp() {
		m_level++;
		for (int i = 0; i < 5; i++) {
			m_attr[i]++;
		}
		m_apoint += 5;
		if (m_level > 2 && m_level < 60) {
			if (m_level % 2 == 1) {
				m_xpoint++;
			}
		} else if (m_level >= 60) {
			m_xpoint++;
		}
	}

	/**
	 * The threshold is half the LevelExp entry for the current level, and at most one level is
	 * gained per call. With a threshold of 100 and m_exp reaching 250, the pet rises one level and
	 * keeps 150.
	 */
	public void addExp(int exp) {
		m_exp += exp;

		if ((m_level <= 130) && (m_exp >= Role.LevelExp[m_level - 1] / 2))
		{
			// levelup
			m_exp -= Role.LevelExp[m_level - 1] / 2;
			levelUp();
		}
	}

	/**
	 * An id already held only gets its level updated; a new id is appended, so the array holds up
	 * to 20 distinct skills.
	 */
	public void addSkill(int id, int lv) {
		if (m_skill == null) {
			m_skill = new Skill[20];
		}

		int ind = findSkill(id);
		if (ind >= 0) {
			m_skill[ind].m_level = (short) lv;
		} else {
			m_skill[m_nskill] = new Skill(id, lv);
			m_nskill++;
		}
	}

	public boolean isQuery() {
		return m_queryed;
	}

	public int getSkillNum() {
		return m_nskill;
	}

	public int getActiveSkillNum() {
		return m_nactiveskill;
	}

	/**
	 * Ids below 160, plus 211 and 212, count as active; their positions in m_skill are stored, not
	 * their ids.
	 */
	public void mapToActiveSkill() {
		m_nactiveskill = 0;
		for (int i = 0; i < m_nskill; i++) {
			if (m_skill[i].m_id < 160 || m_skill[i].m_id == 211 || m_skill[i].m_id == 212) {
				if (m_activeskill == null) {
					m_activeskill = new int[20];
				}

				m_activeskill[m_nactiveskill++] = i;
			}
		}
	}

	/**
	 * Only the count is reset, so the old Skill objects are overwritten by later addSkill calls,
	 * and the active list stays until mapToActiveSkill runs again.
	 */
	public void clearSkill() {
		m_nskill = 0;
	}

	/**
	 * Returns -1 when no skill has ever been added.
	 */
	public int getSkill(int ind) {
		return (m_skill != null) ? m_skill[ind].m_id : -1;
	}

	public int getActiveSkill(int ind) {
		return (m_activeskill == null) ? -1 : getSkill(m_activeskill[ind]);
	}

	public int getActiveSkillNmu() {
		return m_nactiveskill;
	}

	public int findSkill(int id) {
		for (int i = 0; i < m_nskill; i++) {
			if (m_skill[i].m_id == id) {
				return i;
			}
		}

		return -1;
	}

	public int getSkillLv(int ind) {
		return m_skill[ind].m_level;
	}

	/**
	 * The id range picks a group, and jia gives the position within each run of four. For id 6,
	 * jia = 2, so the cost is 60 + lv * 18, which is 240 at level 10. In the last branch, level 7
	 * costs 300 + (int)(49 / 3.5) = 314.
	 */
	public int getSkillMana(int ind) {
		int mana = 0;
		int id = m_skill[ind].m_id;
		int lv = m_skill[ind].m_level;
		if (id < 21) {
			int jia = (id - 1) % 4 + 1;
			if (jia == 1) {

				mana = 25 + lv * 6;
			} else if (jia == 2) {

				mana = 60 + lv * 18;
			} else if (jia == 3) {

				mana = 90 + lv * 30;
			} else {

				mana = 120 + lv * 20;
			}
		} else if (id < 71) {
			int jia = (id - 51) % 4 + 1;
			if (jia == 1) {

				mana = 100 + lv * 15;
			} else if (jia == 2) {

				mana = 90 + lv * 35;
			} else if (jia == 3) {

				mana = 90 + lv * 65;
			} else {

				mana = 240 + lv * 40;
			}
		} else if (id < 121) {
			int jia = (id - 101) % 4 + 1;
			if (jia == 1) {
				mana = 100 + lv * 15;
			} else if (jia == 2) {
				mana = 90 + lv * 35;
			} else if (jia == 3) {
				mana = 90 + lv * 65;
			} else {
				mana = 240 + lv * 40;
			}
		} else if (id == 211 || id == 212) {
			mana = 500;
		} else {
			mana = 300 + (int) (lv * lv / 3.5);
		}
		return mana;
	}

	/**
	 * An id the pet does not hold leaves ind at 0, so the cost of the first skill is returned.
	 */
	public int getSkillManaById(int id) {
		int ind = 0;
		for (int i = 0; i < m_nskill; i++) {
			if (m_skill[i].m_id == id) {
				ind = i;
				break;
			}
		}
		return getSkillMana(ind);
	}

	public int getActiveSkillMana(int ind) {
		return getSkillMana(m_activeskill[ind]);
	}

	/**
	 * For ids up to 24, the second skill of each four hits 2 targets from level 30, and the third
	 * hits 2 from level 30 and 3 from level 60. For example, id 3 at level 65 gives 3 targets.
	 */
	public int getSkillTarget(int ind) {
		int t = 1;
		int id = m_skill[ind].m_id;

		if (id <= 24) {
			if ((id - 1) % 4 == 1) {
				if (m_skill[ind].m_level >= 30) {
					t = 2;
				}
			} else if ((id - 1) % 4 == 2) {
				if (m_skill[ind].m_level >= 60) {
					t = 3;
				} else if (m_skill[ind].m_level >= 30) {
					t = 2;
				}
			}
		} else if (id == 211 || id == 212) {
			t = 6;
		}

		return t;
	}

	public int getActiveSkillTarge(int ind) {
		return getSkillTarget(m_activeskill[ind]);
	}

	public int getGrowupTotal() {
		int ct = 0;

		for (int i = 0; i < 5; i++) {
			ct += m_growup[i];
		}

		return ct;
	}

	public int getMaxGuTotal() {
		return m_monster.getMaxGuTotal();
	}

	public int getMaxGu(int ind) {
		return m_monster.getMaxGu(ind);
	}

	public int getGrowup(int ind) {
		return m_growup[ind - 1];
	}

	public void setMonster(Monster pm) {
		m_monster = pm;
	}

	public Monster getMonster() {
		return m_monster;
	}

	/**
	 * ct is the total growth above the monster's 1-based minimums, rated against fifths of the max
	 * total. With lt = 1000 and ct = 450, the result is class 3; reaching 800 gives 5.
	 */
	public int getPClass() {
		int i = 5;
		int lt = m_monster.getMaxGuTotal();
		int ct = 0;

		for (int i1 = 0; i1 < 5; i1++) {
			ct = m_growup[i1] + ct - m_monster.getMinGu(i1 + 1);
		}

		if (ct < lt * 0.2)
			i = 1;
		else if (ct < lt * 0.4)
			i = 2;
		else if (ct < lt * 0.6)
			i = 3;
		else if (ct < lt * 0.8)
			i = 4;

		return i;
	}

	public int getType() {
		return m_type;
	}

	/**
	 * State bit 4 marks a bound pet, which cannot be traded.
	 */
	public boolean canTrade() {
		return !((m_state & 4) == 4);
	}

	public boolean isBinding() {
		return ((m_state & 4) == 4);
	}

	/**
	 * Ids 100 through 106 are rideable.
	 */
	public boolean isCanride() {
		if (m_id == 100 || m_id == 101 || m_id == 102 || m_id == 103 || 
			m_id == 104 || m_id == 105 || m_id == 106) {
			return true;
		}
		return false;
	}

	public boolean isRiding() {
		return ((m_state & 8) == 8);
	}
}
