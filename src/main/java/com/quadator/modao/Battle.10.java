package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl
{
	private BattleMove[] m_move;
	private Animation acast;

	private BattleUnit[] m_enemy = new BattleUnit[6];
	private BattleUnit[] m_friend = new BattleUnit[6];

	private byte m_nmove;
	private byte m_curp;
	
	// 按照不同法术来设置目标的效果状态
	private void doEffect()
	{
		BattleUnit me;
		// m_curp indexes both sides: 0-5 maps to m_friend and 6-11 to m_enemy[m_curp - 6].
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		
		BTAction act = me.m_action;

		if (act.action == 2)
		{
			int skill = act.actionv;
			if (skill == 155)
			{
				// Only the first target and hit are checked. damage[0] carries the effect's turn
				// count, not HP.
				if (act.hit[0] == 1)
				{
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 1;
					pbu.m_mturn = (byte) act.damage[0];
				}
			}
			else if (skill == 156)
			{
				if (act.hit[0] == 1)
				{
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 2;
					pbu.m_mturn = (byte) act.damage[0];
				}
			}
			else if (skill == 157)
			{
				if (act.hit[0] == 1)
				{
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 3;
					pbu.m_mturn = (byte) act.damage[0];
				}
			}
			else if (skill == 158)
			{

			}
			else if (skill == 159)
			{
				if (act.hit[0] == 1)
				{
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 5;
					pbu.m_mturn = (byte) act.damage[0];
				}
			}
			else if (skill == 160)
			{
				if (act.hit[0] == 1)
				{
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 6;
					// Effect 6 always lasts 3 turns, whatever damage holds.
					pbu.m_mturn = 3;
				}
			}
		}
		else if (act.action == 23)
		{
			// Group effect 4 lasts 10 turns on every target that can still be found.
			if (act.sId == 180)
			{
				// 群体
				for (int j = 0; j < act.znum; j++)
				{
					BattleUnit pbu = findBattleUnit(act.ztarget[j]);
					if (pbu != null)
					{
						pbu.m_meffect = 4;
						pbu.m_mturn = 10;
					}
				}
			}
		}
	}

	// 根据成员index来返回与其配对成员的index
	private int getPartner(int ind)
	{
		// Slot 0-5 is a friend and 6-11 is an enemy. Type 1 pairs with the next slot and type 2
		// with the previous one. Any other type falls back to the previous slot.
		if (ind < 6)
		{
			if (m_friend[ind].m_type == 1)
			{
				return ind + 1;
			}
			if (m_friend[ind].m_type == 2)
			{
				return ind - 1;
			}
		}
		else
		{
			if (m_enemy[ind - 6].m_type == 1)
			{
				return ind + 1;
			}
			if (m_enemy[ind - 6].m_type == 2)
			{
				return ind - 1;
			}
		}
		return ind - 1;
	}
	
	// 普通消耗魔法的技能
	private void doSimSkill(BTAction act)
	{
		// 普通技能（消耗魔法，没有效果）
		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}

		// actionv 200 is an escape, which plays the escape move instead of a cast.
		if (act.actionv == 200)
		{ // 逃走的情况播放逃走的动画
			addEscapeMove(1, m_curp);
		}
		else
		{
			addCastMove(1, m_curp);
		}

		addEndMove(10);
	}
	
	// 处理召唤技能的逻辑，输入：一个行为数据，返回：无
	private void doCallon(BTAction act)
	{
		// 普通技能（消耗魔法，有召唤，没有效果）
		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}

		addCastMove(1, m_curp);

		for (int i = 0; i < act.nnewbu; i++)
		{
			BattleUnit bu = addBattleUnit(act.newbu[i]);
			bu.load();
			
			// Summoned units only speak when they carry a non-empty message.
			if (bu.m_chatmsg != null && bu.m_chatmsg.length() != 0)
			{
				bu.chat(bu.m_chatmsg);
			}
		}
		addEndMove(10);
	}
	
	// 玩家处理法术的逻辑，输入：一个行为数据，返回：无
	private void doSkill(BTAction act)
	{
		Animation anim = null;

		BattleUnit me;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		int fm = 1;
		int target, skill = act.actionv;
		int dam;
		int i;
		int fp;

		// 159 and 160 are folded into 155 before any branch is picked, so they share 155's cast,
		// animation and end-frame path. doEffect still sees the original actionv.
		if (skill == 159 || skill == 160)
			skill = 155;

		if (skill == 21 || skill == 23)
		{
			// 刺杀
			addStabMove(fm, m_curp);
		}
		else if (skill != 201)
		{
			addCastMove(fm, m_curp);
		}

		// Mana is taken as soon as the skill starts, whether or not it hits.
		me.KillMp(act.mana);

		// The shared cast animation is created once and reused. It must exist before GetFrameNum
		// below.
		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}

		// fm is the frame offset of the hit. It starts at 1 and grows by the skill's own frame
		// count, else by the cast animation length, else by a fixed 10 for 211/212. With no skill
		// frame and a 12-frame cast, hits land at 13.
		fp = me.getSkillFrame();

		if (fp > 0)
			fm += fp;
		else if (skill != 211 && skill != 212)
			fm += acast.GetFrameNum(0);
		else
			fm += 10;

		if (skill == 21 || skill == 23 || skill == 201)
		{

		}
		else
		{
			anim = loadSkillAnim(skill);
		}

		// Below 50, and also 211/212, are direct-damage skills. 21/23 play a stab and only show a
		// hit when it lands.
		if (skill < 50 || skill == 211 || skill == 212)
		{
			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;

				BattleUnit pt;
				if (target < 6)
				{
					pt = m_friend[target];
				}
				else
				{
					pt = m_enemy[target - 6];
				}

				dam = act.damage[i];

				if (skill == 21 || skill == 23)
				{
					if (act.hit[i] == 1)
					{
						addHitedMove(fm, target);
					}
				}
				else
				{
					addSkillMove(fm, target, skill);
				}

				if (act.hit[i] == 1)
				{
					addHPMove(fm, target, dam);
					// Only positive damage feeds checkSqSkillEffect. An actor of -1 marks damage
					// taken by the caster itself.
					if (dam > 0)
					{
						checkSqSkillEffect(act.actor, act.target[i], dam);
					}
				}

				if (act.respond[i] == 1)
				{
					addHPMove(fm, m_curp, act.resv[i]);
					if (act.resv[i] > 0)
					{
						checkSqSkillEffect(-1, act.actor, act.resv[i]);
					}
				}

				if (act.hit[i] == 0)
					addEffectMove(fm, target, 1);

				if (act.sbaoji[i] == 1)
					addEffectMove(fm, m_curp, 2);

				// baohu is the amount the target's partner takes in its place, so the partner slot
				// comes from getPartner.
				if (act.baohu[i] > 0)
				{
					addProtectMoves(fm, getPartner(target), pt.m_bid,
							act.baohu[i]);
					checkSqSkillEffect(-1,
							findBattleUnitBid(getPartner(target)),
							act.baohu[i]);
				}
			}
		}
		else if (skill < 100)
		{
			// 附带负面状态的法术
			if (skill < 55)
			{
				for (i = 0; i < act.tnum; i++)
				{
					if (act.hit[i] == 1)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							pbu.m_negative = 1;
							pbu.m_negturn = (byte) act.damage[i];
						}
					}
				}
			}
			else if (skill < 59)
			{
				// 中毒，立即扣血
				for (i = 0; i < act.tnum; i++)
				{
					if (act.hit[i] == 1)
					{
						target = findActor(act.target[i]);
						if (target == -1)
							continue;

						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							pbu.m_negative = 2;
							pbu.m_negturn = (byte) act.damage[i];
							// For poison, resv is both the per-turn amount stored and the HP taken
							// now.
							pbu.m_poison = act.resv[i];
						}
						else
						{
							continue;
						}

						dam = act.resv[i];
						addHPMove(fm, target, dam);
						if (dam > 0)
						{
							checkSqSkillEffect(act.actor, act.target[i], dam);
						}
					}
				}
			}
			else if (skill < 63)
			{
				for (i = 0; i < act.tnum; i++)
				{
					if (act.hit[i] == 1)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							pbu.m_negative = 3;
							pbu.m_negturn = (byte) act.damage[i];
						}
					}
				}
			}
			else if (skill < 67)
			{
				for (i = 0; i < act.tnum; i++)
				{
					if (act.hit[i] == 1)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							pbu.m_negative = 4;
							pbu.m_negturn = (byte) act.damage[i];
						}
					}
				}
			}
			else
			{
				for (i = 0; i < act.tnum; i++)
				{
					if (act.hit[i] == 1)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							pbu.m_negative = 5;
							pbu.m_negturn = (byte) act.damage[i];
						}
					}
				}
			}

			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;
				addSkillMove(fm, target, skill);
			}

		}
		else if (skill < 150)
		{
			// 辅助性法术
			BattleUnit pbu;

			// Bit flags go into m_assist: 100-104 sets 1 for defense, 105-108 sets 2 for dodge,
			// 113-116 sets 8 for speed and 117-120 sets 16 for attack.
			if (skill < 105)
			{
				for (i = 0; i < act.tnum; i++)
				{
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						pbu.m_assist |= 1;
						pbu.m_defturn = (byte) act.damage[i];
					}
				}
			}
			else if (skill < 109)
			{
				for (i = 0; i < act.tnum; i++)
				{
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						pbu.m_assist |= 2;
						pbu.m_dodgeturn = (byte) act.damage[i];
					}
				}
			}
			else if (skill < 113)
			{
				// 加血，damage不为0时同时提升血上限
				for (i = 0; i < act.tnum; i++)
				{
					pbu = findBattleUnit(act.target[i]);

					// A damage of 0 is a plain heal. A non-zero value is also the number of turns
					// the max HP is raised by resv.
					if (act.damage[i] == 0)
					{
						target = findActor(act.target[i]);
						if (target == -1)
							continue;

						addHPAddMove(fm, target, act.resv[i]);
					}
					else
					{
						if (pbu == null)
							return;

						pbu.m_assist |= 4;
						pbu.m_hpturn = (byte) act.damage[i];
						target = findActor(act.target[i]);
						if (target == -1)
							continue;
						addHPAddMove(fm, target, act.resv[i]);

						// The old max is kept in m_maxhpb before it is raised.
						pbu.m_maxhpb = pbu.m_maxhp;
						pbu.m_maxhp += act.resv[i];
					}
				}
			}
			else if (skill < 117)
			{
				for (i = 0; i < act.tnum; i++)
				{
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						pbu.m_assist |= 8;
						pbu.m_spdturn = (byte) act.damage[i];
					}
				}
			}
			else if (skill < 121)
			{
				for (i = 0; i < act.tnum; i++)
				{
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						pbu.m_assist |= 16;
						pbu.m_atkturn = (byte) act.damage[i];
					}
				}
			}
			else if (skill == 121)
			{
				// 给目标加血，自身扣血
				target = findActor(act.target[0]);
				if (target == -1)
					return;

				addHPAddMove(fm, target, act.damage[0]);
				me.KillHp(act.resv[0]);
			}

			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					return;
				addSkillMove(fm, target, skill);
			}
		}
		else if (skill == 151)
		{
			BattleUnit pbu;
			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;
				addSkillMove(fm, target, skill);
				if (act.hit[i] == 1)
				{
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						if (isWorldBoss() == true)
						{
							if (act.target[i] <= 6)
							{
								if (act.damage[i] == 9999)
								{
									int tmp = act.sbaoji[i];
									if (tmp >= 1)
									{
										pbu.m_assist |= 8;
										// With damage 9999, sbaoji carries a layer count that is
										// stored as layers + 10. For example, tmp 2 gives
										// m_negative 12, and 0 layers clears both fields.
										pbu.m_negative = (byte) (tmp - 1 + 11);
									}
									else
									{
										pbu.m_negative = 0;
										pbu.m_assist = 0;
									}

									if (pbu.m_negative == 0)
									{
										pbu.m_assist = 0;
									}
								}
							}
							else if (act.target[i] > 6)
							{
								pbu.m_assist = 0;
							}
						}
						else
						{
							pbu.m_assist = 0;
						}
					}
				}

			}
		}
		else if (skill == 152)
		{
			target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
			addHPMove(fm, target, act.damage[0]);
			if (act.damage[0] > 0)
			{
				checkSqSkillEffect(act.actor, act.target[0], act.damage[0]);
			}
			addHPAddMove(fm, m_curp, act.resv[0]);
		}
		else if (skill == 153)
		{
			BattleUnit pbu;
			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;

				if (this.isWorldBoss() == true)
				{

					if (act.target[i] == 3)
					{
						addSkillMove(fm, target, skill);
						pbu = findBattleUnit(act.target[i]);

						BattleUnit pt;
						if (m_curp < 6)
						{
							pt = m_friend[m_curp];
						}
						else
						{
							pt = m_enemy[m_curp - 6];
						}
						// The caster's HP move is its current HP minus damage[i]. For example,
						// m_hp 500 and damage 420 gives 80.
						addHPMove(fm, m_curp, pt.m_hp - act.damage[i]);

						if (pbu != null)
						{
							int ceng = act.resv[i];
							if (ceng <= 0)
							{
								pbu.m_assist = 0;
								pbu.m_negative = 0;

							}
							else
							{
								pbu.m_assist |= 16;
								// Same layer encoding as skill 151: 1 layer gives 11 and 3 layers
								// gives 12 + 1 = 13.
								ceng = ceng - 1 + 11;
								pbu.m_negative = (byte) ceng;
							}
						}
					}
					else
					{
						addSkillMove(fm, target, skill);

						pbu = findBattleUnit(act.target[i]);

						BattleUnit pt;
						if (m_curp < 6)
						{
							pt = m_friend[m_curp];
						}
						else
						{
							pt = m_enemy[m_curp - 6];
						}
						addHPMove(fm, m_curp, pt.m_hp - act.damage[i]);

						addMPMove(fm, target, act.resv[i]);
					}
				}
				else
				{
					addSkillMove(fm, target, skill);

					pbu = findBattleUnit(act.target[i]);

					BattleUnit pt;
					if (m_curp < 6)
					{
						pt = m_friend[m_curp];
					}
					else
					{
						pt = m_enemy[m_curp - 6];
					}
					addHPMove(fm, m_curp, pt.m_hp - act.damage[i]);

					if (pt.m_hp - act.damage[i] > 0)
					{
						checkSqSkillEffect(-1, act.actor, pt.m_hp
								- act.damage[i]);
					}

					addMPMove(fm, target, act.resv[i]);
				}
			}
		}
		else if (skill == 154)
		{
			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;
				addSkillMove(fm, target, skill);
				if (isWorldBoss() == true)
				{
					BattleUnit pbu = findBattleUnit(act.target[i]);
					if (pbu != null)
					{
						if (act.damage[i] == 9999)
						{
							// This undoes the 151 layer encoding one layer at a time. Once the
							// value drops below 11, no layer is left, so the status is reset.
							pbu.m_negative--;
							if (pbu.m_negative < 11)
							{
								pbu.m_negative = 0;
								pbu.m_boss2Uneg = 0;
							}
						}
					}
				}
			}
		}
		else if (skill == 155)
		{
			target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
		}
		else if (skill == 156)
		{
			target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
		}
		else if (skill == 157)
		{
			target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
		}
		else if (skill == 158)
		{
			target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
		}
		else if (skill == 201)
		{

			for (i = 0; i < act.tnum; i++)
			{
				target = findActor(act.target[i]);
				if (target == -1)
					continue;

				BattleUnit pt;
				if (target < 6)
				{
					pt = m_friend[target];
				}
				else
				{
					pt = m_enemy[target - 6];
				}
				dam = act.damage[i];
				// The self-sacrifice move starts at fm, the cast follows one frame later, and the
				// hit lands 3 frames after fm.
				addselfmurderMove(fm, m_curp, target);
				addCastMove(fm + 1, m_curp);
				if (act.hit[i] == 1)
				{
					addHitedMove(fm + 3, target);
					addHPMove(fm + 3, target, dam);
				}
			}

		}

		// The end frame follows the skill animation length, or fm + 10 when no animation was
		// loaded.
		if (anim != null)
		{
			// 211、212使用固定的结束帧
			if (skill == 212)
			{
				addEndMove(fm + 17);
			}
			else if (skill == 211)
			{
				addEndMove(fm + 18);
			}
			else
			{
				addEndMove(fm + anim.GetFrameTotal(0));
			}
		}
		else
		{
			addEndMove(fm + 10);
		}
	}
	
	// 玩家处理破甲的逻辑，输入：一个行为数据，返回：无
	private void doPojia(BTAction act)
	{

		BattleUnit me, pt, bu;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}

		int fm = 1;
		int i, x, y;
		int dam;
		int target;

		target = findActor(act.target[0]);
		if (target == -1)
			return;

		if (target < 6)
		{
			pt = m_friend[target];
		}
		else
		{
			pt = m_enemy[target - 6];
		}

		addAttackMove(fm, m_curp, target);
		addFlashMove(fm, m_curp);

		// This reads the actor of the most recently queued move, so m_nmove must be at least 1
		// here.
		if (m_move[m_nmove - 1].actor < 6)
			bu = findBattleUnit(m_friend[m_move[m_nmove - 1].actor].m_action.target[0]);
		else bu = findBattleUnit(m_enemy[m_move[m_nmove - 1].actor - 6].m_action.target[0]);
		if (bu != null)
		{
			x = bu.posx;
			y = bu.posy;
			addExtraAnim( x, y, 2);
		}

		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}

		int tdam = 0;

		me.KillMp(act.mana);

		if (act.hit[0] == 1)
		{
			// Frame rule: the first hit is at 4, and each extra pound adds 8 for the swing and 3
			// for the hit. With pound 2, hits land at 4 and 15 and the end is at 23.
			fm += 3;
			dam = act.damage[0];
			tdam += dam;

			if (act.baoji == 1)
			{
				addBaojiMove(fm, target);
				addEffectMove(fm, m_curp, 2);
			}
			else if (act.baoji == 2)
			{
				addEffectMove(fm, m_curp, 3);
				addHitedMove(fm, target);
			}
			else
			{
				addHitedMove(fm, target);
			}

			if (act.baohu[0] > 0)
			{
				addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				checkSqSkillEffect(-1, findBattleUnitBid(getPartner(target)), act.baohu[0]);
			}

			// Each landed hit uses up one turn of effect 1, and the effect is cleared when the
			// count reaches 0.
			if (pt.m_meffect == 1)
			{
				pt.m_mturn--;
				if (pt.m_mturn == 0)
				{
					pt.clearEffect();
				}
			}

			addHPMove(fm, target, dam);
			if (dam > 0)
			{
				checkSqSkillEffect(act.actor, act.target[0], dam);
			}

			// A respond of 3 is applied with the first hit. Responds 1 and 2 are only applied
			// after all extra pounds.
			if (act.respond[0] == 3)
			{
				dam = act.resv[0];
				addHPMove(fm, m_curp, dam);
				if (dam > 0)
				{
					checkSqSkillEffect(-1, act.actor, dam);
				}
			}

			for (i = 1; i < act.pound; i++)
			{
				fm += 8;
				addAttackMove(fm, m_curp, target);
				fm += 3;
				addHitedMove(fm, target);
				tdam += act.damage[i];

				addHPMove(fm, target, act.damage[i]);
				if (act.damage[i] > 0)
				{
					checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
				}

				if (pt.m_meffect == 1)
				{
					pt.m_mturn--;
					if (pt.m_mturn == 0)
					{
						pt.clearEffect();
					}
				}
			}

			if (act.respond[0] == 1)
			{
				fm += 8;
				dam = act.resv[0];
				addFanjiMove(fm, target);
				fm += 3;
				addHPMove(fm, m_curp, dam);
				if (dam > 0)
				{
					checkSqSkillEffect(-1, act.actor, dam);
				}
			}
			else if (act.respond[0] == 2)
			{
				int dam1 = act.resv[0];
				addHPMove(fm, m_curp, dam1);
				if (dam1 > 0)
				{
					checkSqSkillEffect(-1, act.actor, dam1);
				}
			}

			addEndMove(fm + 8);
		}
		else
		{ // 躲闪
			fm += 3;
			addEffectMove(fm, target, 1);
			addDodgeMove(fm, target);
			// A dodge always ends at the fixed frame 14, however fm was reached.
			addEndMove(10 + 4);
		}
	}
}
