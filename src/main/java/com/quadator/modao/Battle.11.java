package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl{
	private BTAction m_bufact[];
	private BattleUnit m_enemy[] = new BattleUnit[6];
	private BattleUnit m_friend[] = new BattleUnit[6];
	private byte m_actopt[] = new byte[11];
	private byte m_nactopt;
	private int m_tick;
	public byte m_st;
	private byte m_st2;
	private byte m_bufnum;
	private byte m_curp;
	private byte m_nfani;
	private byte m_mfrom;
	private byte m_nmove;
	private byte m_nani;
	private BattleMove m_move[];
	private Animation acall,a_heal,acast,acatch;
	private byte targetsel;
		
	/**
	 * Queues the animated moves for a multi-strike melee action. fm is the frame counter; each
	 * extra strike adds 8 frames before the swing and 3 before the hit. With pound 3, hits land on
	 * frames 4, 15 and 26, and the end comes at 34 unless a counter adds more.
	 */
	private void doJifengLianzhan(BTAction act)
	{
		BattleUnit me,pt;
		int i,dam,fm,target; 
		if (m_curp < 6)
			me = m_friend[m_curp];
		else
			me = m_enemy[m_curp-6];
		target = findActor(act.target[0]);
		if (target == -1)
            return;
        if (target < 6)
		    pt = m_friend[target];
        else
        	pt = m_enemy[target-6];
       	fm = 1;
		addAttackMove(1, m_curp, target);
		addFlashMove(1, m_curp);
		{
			BattleUnit bu;
            // m_move[m_nmove - 1] is the flash move just queued for the acting unit. Its actor's
            // own action target decides where extra animation 5 is drawn, and nothing is drawn
            // when no unit is found.
            if(m_move[m_nmove - 1].actor<6)
            {
                bu = findBattleUnit(m_friend[m_move[m_nmove - 1].actor].m_action.target[0]);
            }else
            {
                bu = findBattleUnit(m_enemy[m_move[m_nmove - 1].actor - 6].m_action.target[0]);
            }
            if(bu != null)
            {
                int x = bu.posx;
                int y = bu.posy;
                addExtraAnim(x, y, 5);
            }
		}
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		me.KillMp(act.mana);
		if (act.hit[0] == 1) {
			fm += 3;
			dam = act.damage[0];
			if (act.baoji == 1) {
				addBaojiMove(fm, target);
				addEffectMove(fm, m_curp, 2);
			} else if (act.baoji == 2) {
				addEffectMove(fm, m_curp, 3);
				addHitedMove(fm, target);
			} else
				addHitedMove(fm, target);
			if (act.baohu[0] > 0) {
				addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				checkSqSkillEffect(-1,  findBattleUnitBid(getPartner(target)), act.baohu[0]);
			}
            // Each landed strike uses one turn of a type-1 effect, so a multi-strike attack can
            // clear it part-way through.
            if(pt.m_meffect == 1)
            {
                pt.m_mturn --;
                if(pt.m_mturn == 0)
                {
                	pt.clearEffect();
                }
            }
			addHPMove(fm, target, dam);
			if(dam > 0) {
				checkSqSkillEffect( act.actor, act.target[0], dam);
			}
			// Response 3 is applied to the attacker on the first hit frame, before any follow-up
			// strikes. Responses 1 and 2 come after the last strike.
			if (act.respond[0] == 3) {
				dam = act.resv[0];
				addHPMove(fm, m_curp, dam);
				if(dam > 0) {
					checkSqSkillEffect(-1, act.actor, dam);
				}
			}
			
			// Reads damage[1] to damage[pound - 1]. Here pound is not clamped.
			for (i = 1; i < act.pound; i++) {
				fm += 8;
				addAttackMove(fm, m_curp, target);
				fm += 3;
				addJifengLZMove(fm, target);
				addHitedMove(fm, target);
				addHPMove(fm, target, act.damage[i]);
				if(act.damage[i] > 0) {
					checkSqSkillEffect( act.actor, act.target[0], act.damage[i]);
				}
				if(pt.m_meffect == 1)
                {
                    pt.m_mturn --;
                    if(pt.m_mturn == 0)
                    {
                    	pt.clearEffect();
                    }
                }
			}
			if (act.respond[0] == 1) {
				fm += 8;
				dam = act.resv[0];
				addFanjiMove(fm, target);
				fm += 3;
				addHPMove(fm, m_curp, dam);
				if(dam > 0) {
					checkSqSkillEffect(-1, act.actor, dam);
				}
			} else
			if (act.respond[0] == 2) {
				dam = act.resv[0];
				addHPMove(fm, m_curp, dam);
				if(dam > 0) {
					checkSqSkillEffect(-1, act.actor, dam);
				}
			}
			addEndMove(fm+8);
		} else {
			fm += 3;
			addEffectMove(fm, target, 1);
			addDodgeMove(fm, target);
			// A miss always ends at frame 14: the dodge is on frame 4 and 10 frames are left for
			// it to play.
			addEndMove(14);
		}
	}
	
	/**
	 * Charge action: spends mana, marks the unit as charged and ends at frame 10.
	 */
	private void doXuli(BTAction act)
	{
		BattleUnit me;
		if (m_curp < 6)
			me = m_friend[m_curp];
		else
			me = m_enemy[m_curp-6];
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		addCastMove(1, m_curp);
		me.KillMp(act.mana);
		me.m_xuli = true;
		addEndMove(10);
	}
	
	private void beginMove()
	{
		BTAction act = null;
		BattleUnit me = null;
		BattleUnit pt;
		int delay,fm,dam,tdam,x,y, target, i;
		// Counters are reset before any early return, so a skipped turn starts from an empty move
		// list.
		m_tick = 0;
		m_mfrom = 0;
		m_nmove = 0;
		m_nani = 0;
		m_nfani = 0;
		if (m_curp == -1) {
            if(act != null)
                Tools.printD("curp == -1 return " + act.action);
            else
                Tools.printD("curp == -1 return null act");
			return;
        }
		// slots 0-5 are friends, 6-11 are enemies
		if (m_curp < 6 && m_curp >= 0)
		{
			me = m_friend[m_curp];
			act = me.m_action;
		}
		else if (m_curp >= 6 && m_curp < 12)
		{
			me = m_enemy[m_curp - 6];
			act = me.m_action;
		}
		else
			act = null;
		if (act != null)
		{
			if (act.action == 1)
			{
				target = findActor(act.target[0]);
				if (target == -1)
					return;
				if (target < 6)
					pt = m_friend[target];
				else
					pt = m_enemy[target-6];
		   		fm = 1;
				addAttackMove(1, m_curp, target);
				tdam = 0;
				if (act.hit[0] == 1)
				{
					BattleUnit atkerBu = findBattleUnit(act.actor);
					fm += 3;
					dam = act.damage[0];
					tdam += dam;
					if (act.baoji == 1)
					{
						addBaojiMove(fm, target);
						addEffectMove(fm, m_curp, 2);
					}
					else
					if (act.baoji == 2)
					{
						addEffectMove(fm, m_curp, 3);
						addHitedMove(fm, target);
					}
					else
						addHitedMove(fm, target);
					if (act.baohu[0] > 0) {
						addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
						checkSqSkillEffect(-1, findBattleUnitBid(getPartner(target)), act.baohu[0]);
					}
		            if(pt.m_meffect == 1)
		            {
		                pt.m_mturn --;
		                if(pt.m_mturn == 0)
		                {
		                	pt.clearEffect();
		                }
		            }
					addHPMove(fm, target, dam);
					if(dam > 0) {
						checkSqSkillEffect( act.actor, act.target[0], dam);
					}
					// The clear move needs attacker id 62, a target whose m_meffect is 6, and
					// damage above zero.
					if(atkerBu.m_id == 62)
					{
						if(target < 6)
						{
							if(m_friend[target] != null && m_friend[target].m_meffect == 6 && dam > 0) 
							{
								addClearMove(fm, target, dam);					
							}
						}else
						{
							if(m_enemy[target - 6] != null && m_enemy[target - 6].m_meffect == 6 && dam > 0) 
							{
								addClearMove(fm, target, dam);
							}
						}
					}
					if (act.respond[0] == 3) {
						dam = act.resv[0];
						addHPMove(fm, m_curp, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.actor, dam);
						}
					}
					// The clamp is written back into act, so any later reader of this action sees
					// at most 15. At most 14 follow-up strikes are queued.
					if(act.pound>15)
					{
						act.pound = 15;
						
					}
					for (i = 1; i < act.pound; i++) {
						// Follow-ups here are 5 + 3 frames apart: hits on frames 4, 12, 20. The
						// Jifeng variant uses 8 + 3.
						fm += 5;
						addAttackMove(fm, m_curp, target);
						fm += 3;
						addHitedMove(fm, target);
						tdam += act.damage[i];
						addHPMove(fm, target, act.damage[i]);
						if(act.damage[i] > 0) {
							checkSqSkillEffect( act.actor, act.target[0], act.damage[i]);
						}
			            if(pt.m_meffect == 1)
			            {
			                pt.m_mturn --;
			                if(pt.m_mturn == 0)
			                {
			                	pt.clearEffect();
			                }
			            }
					}
					if(atkerBu != null && (atkerBu.m_id == 62 || atkerBu.m_id == 104)){
						x = 0;
						y = 0;
						if(target < 6)
						{
							if(m_friend[target] != null) {
								x = m_friend[target].posx;
								y = m_friend[target].posy;
							}
						}else
						{
							// If the target slot is empty, the special animation is drawn at (0,
							// 0).
							if(m_enemy[target - 6] != null) {
								x = m_enemy[target - 6].posx;
								y = m_enemy[target - 6].posy;
							}
						}
						addSpecialAni(x, y);
					}
					if (act.respond[0] == 1) {
						fm += 8;
						dam = act.resv[0];
						addFanjiMove(fm, target);
						fm += 3;
						addHPMove(fm, m_curp, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.actor, dam);
						}
					} else
					if (act.respond[0] == 2) {
						dam = act.resv[0];
						addHPMove(fm, m_curp, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.actor, dam);
						}
					}
					addEndMove(fm+8);
				}
				else
				{
					fm += 3;
					addEffectMove(fm, target, 1);
					addDodgeMove(fm, target);
					addEndMove(14);
				}
			}
			else
			if (act.action == 2)
			{
				doSkill(act);
			}
			else
			if (act.action == 3)
			{
				me.Use();
				target = findActor(act.target[0]);
				if (target == -1)
					return;
	    		fm = 1;
	        	addUseMove(fm, target);
	        	// A negative value means no HP or MP change is shown for that stat.
	        	if (act.damage[0] >= 0) {
                    addHPAddMove(fm, target,
                    act.damage[0]);
	        	}
                if (act.damage[1] >= 0) {
                    addMPAddMove(fm, target,
                    act.damage[1]);
                }
	        	// The end waits for the full heal animation, so the HP and MP numbers finish with
	        	// it.
	        	addEndMove(a_heal.GetFrameTotal(0) + fm);
			}
			else
			if (act.action == 4)
			{
				addDefenceMove(1, m_curp);
				addEndMove(5);
			}
			else
			if (act.action == 5)
			{
				addCallMove(1, m_curp);
				addEndMove(acall.GetFrameNum(0) + 1);
			}
			else
			if (act.action == 6) {
				addCallMove(1, m_curp);
				addEndMove(acall.GetFrameNum(0) + 1);
			} else
			if (act.action == 7)
			{
				addEndMove(1);
			}
			else
			if (act.action == 8)
			{
				target = findActor(act.target[0]);
				if (target == -1)
					return;
                addCatchMove(1, target);
				delay = 10;
				// 10 frames are held after the catch animation finishes.
				addEndMove(acatch.GetFrameNum(0) + 1 + delay);
			}
			else
			if(act.action == 9)
			{
				addRunMove(1, m_curp);
				addEndMove(5);
			}else
			if(act.action == 10){
				doSkill(act);
			} else
			if(act.action == 11) {
				doPojia(act);
			} else
		    {
                if(act.action == 24)
                {
                	doJifengLianzhan(act);
                }else
                if(act.action == 12)
                {
                	doXuli(act);
                }
                else if(act.action == 13){	//模拟器BOSS出技能 
                	doSimSkill(act);
                }
                else if(act.action == 14)
                {
                	doCallon(act);
                }else if(act.action == 15)
                {
                	doWB_Skill(act);
                }else if(act.action == 16)
                {
                	 doWB_Skill2(act);
                }else if(act.action == 17)
                {
                	 doWB_Skill3(act);
                }else if(act.action == 18)
                {
                	 doWB_Skill4(act);
                }else if(act.action == 19){	//阿拉斯（狱犬）打杀 
                	doHelldogAtk(act);
                }else if(act.action == 20){
                	doMuFinalSkill(act);
                }else if(act.action == 21){
                	doHuoFinalSkill(act);
                }else if(act.action == 23){
                	doShuiZhaoziSkill(act);
                }
                else if(act.action == 99){
                	doDebuffAdded(act, 0);
                }else if(act.action == 97){
                	doHPChangeMove(act);
                }else if(act.action == 90){
                	doYQFireSkillEff(act);
                	fm = 1;
        			addEndMove(fm);
                }else if(act.action == 91){
                	fm = 1;
                	// Actions 91 and 92 show every target's HP change on the same frame, and
                	// targets not found are skipped.
                	for (i = 0; i < act.tnum; i++) {
    					target = findActor(act.target[i]);
    					if (target == -1)
    						continue;
    					dam = act.damage[i];
    					addHPMove(fm, target, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.target[i], dam);
						}
    				}
    				fm += 5;
    				addEndMove(fm+1);
                }
                else if(act.action == 92){
                	fm = 1;
                	for (i = 0; i < act.tnum; i++) {
    					target = findActor(act.target[i]);
    					if (target == -1)
    						continue;
    					dam = act.damage[i];
    					addHPMove(fm, target, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.target[i], dam);
						}
    				}
    				
    				fm += 5;
    				addEndMove(fm+1);
                }
                else if(act.action == 93){
                	fm = 1;
                	for (i = 0; i < act.tnum; i++) {
    					target = findActor(act.target[i]);
    					if (target == -1)
    						continue;
    					dam = act.damage[i];
    					addHPMove(fm, target, dam);
						if(dam > 0) {
							checkSqSkillEffect( -1, act.target[i], dam);
						}
						// Unlike 91 and 92, each target is staggered 5 frames after the previous
						// one.
						fm += 5;
    				}
    				
    				addEndMove(fm+1);
                }
                else if(act.action == 94){
                	doYQIceSkillEff(act);
                	fm = 1;
        			addEndMove(fm);
                }
                else if(act.action == 95){
                	doYQAlive(act);
                }
		    }
			// Reached only when act is not null. Branches that returned on a missing target leave
			// m_st and the option list unchanged.
			m_st = 6;
			m_st2 = 1;
			targetsel = (byte)getPrevTarget();
			m_actopt[0] = 10;
			m_nactopt = 1;
		}
	}

	/**
	 * Callers call this only when dam is above zero. They pass -1 as actor when the damage falls
	 * on the acting unit or on a protector.
	 */
	private void checkSqSkillEffect(int actor, int target, int dam) {
			BattleUnit atkerBu = findBattleUnit(actor);
			BattleUnit tarBu = findBattleUnit(target);
			if(tarBu != null){
				if(tarBu.m_sqBuffType == 4)
				{
					// A type-4 shield absorbs damage until its running total reaches zero or
					// below. Then it is turned off.
					tarBu.m_sqBuffSheildTotal -= dam;
					if(tarBu.m_sqBuffSheildTotal <= 0)
					{
						tarBu.m_sqBuffActive = false;						
					}
				}
			}
			if(atkerBu != null){
				if(atkerBu.m_sqBuffType == 5)
				{
					// A type-5 buff on the unit dealing damage is flagged to activate.
					atkerBu.m_toBeAcitve = true;				
				}
			}
			
	}

	/**
	 * Applies a skill's outcome straight to unit state, with no animation. The skill number picks
	 * the effect by range: below 50 is damage, 50 to 99 are negative states, 100 to 149 are assist
	 * buffs, and 152 drains. 150, 151 and above 152 do nothing.
	 */
	private void doSkillOnce(BTAction act) {
		if(act!=null) {
			int i, skill;
			skill = act.actionv;
			if (skill < 50)
			{
				for (i = 0; i < act.tnum; i++)
				{
					// Target ids of zero or below are skipped.
					if (act.target[i] > 0)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if(pbu!=null) {
							int dam = act.damage[i];
							pbu.KillHp(dam);
						}
					}
				}
			}
			else if (skill < 100)
			{
				if (skill < 55)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_negative = 1;
								// Turn counts are cast to byte: a value of 200 becomes -56.
								pbu.m_negturn = (byte)act.damage[i];
							}
						}
					}
				}
				else 
				if (skill < 59)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_negative = 2;
								pbu.m_negturn = (byte)act.damage[i];
								// The poison tick is taken once straight away, as well as being
								// stored in m_poison.
								pbu.m_poison = act.resv[i];
								pbu.KillHp(act.resv[i]);
							}
						}
					}
				}
				else 
				if (skill < 63)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_negative = 5;
								pbu.m_negturn = (byte)act.damage[i];
							}
						}
					}
				}
				else 
				if (skill < 67)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_negative = 4;
								pbu.m_negturn = (byte)act.damage[i];
							}
						}
					}
				}
				else
				{
					// Skills 67 to 99 apply without checking hit, unlike the ranges below them.
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_negative = 3;
								pbu.m_negturn = (byte)act.damage[i];
							}
						}
					}
				}
			}
			else if (skill < 150)
			{
				if (skill < 105)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null){
								// Assist effects are OR-ed bits, so several can be active at once,
								// each with its own turn counter.
								pbu.m_assist |= 0x10;
								pbu.m_atkturn = (byte)act.damage[i];
							}
						}
					}
				}
				else
				if (skill < 109)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_assist |= 4;
								pbu.m_hpturn = (byte)act.damage[i];
							}
						}
					}
				}
				else if (skill < 113)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_assist |= 1;
								pbu.m_defturn = (byte)act.damage[i];
							}
						}
					}
				}
				else if (skill < 117)
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_assist |= 8;
								pbu.m_spdturn = (byte)act.damage[i];
							}
						}
					}
				}
				else 
				{
					for (i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if(pbu!=null) {
								pbu.m_assist |= 2;
								pbu.m_dodgeturn = (byte)act.damage[i];
							}
						}
					}
				}
			}
			else if(skill == 152){
				BattleUnit pbu = findBattleUnit(act.target[0]);
				if(pbu != null)
				{
					pbu.KillHp(act.damage[0]);
					BattleUnit me = findBattleUnit(act.actor);
					if(me != null) {
						me.AddHp(act.resv[0]);
					}
				}
			}
		}
	}


	/**
	 * Resolves every buffered action at once with no animation. m_curp is left at the last actor
	 * found.
	 */
	private void doBattleOnce() {
		for(int i = 0;i < m_bufnum;i++){
			BTAction act = m_bufact[i];
			m_curp = (byte)findActor(act.actor);
			if (m_curp == -1)
				continue;
			if (m_curp < 6)
			{
				if (act.action == 1)
				{
					BattleUnit target = findBattleUnit(act.target[0]);
					if (act.hit[0] == 1) {
						if(target == null){
							continue;
						}
						int dam = act.damage[0];
						target.KillHp(dam);
						// Follow-up strikes here do not read damage[j]. With dbhit 0 each strike
						// halves the previous one by integer division: 100 with pound 3 gives 100,
						// 50, 25. Any other dbhit repeats the same damage.
						for(int j = 1;j < act.pound;j++){
							if(act.dbhit == 0){
								dam /= 2;
							}
							target.KillHp(dam);
						}
						// Responses 1 and 2 both charge resv[0] to the attacker. Response 3 is not
						// applied on this path.
						if (act.respond[0] == 1) {
							dam = act.resv[0];
							m_friend[m_curp].KillHp(dam);
						} else
						if (act.respond[0] == 2) {
							dam = act.resv[0];
							m_friend[m_curp].KillHp(dam);
						}
					}
				}
				else
				if (act.action == 2)
				{
					doSkillOnce(act);
				}
				else
				if (act.action == 3)
				{
					BattleUnit target = findBattleUnit(act.target[0]);
					// An item heal applies only damage[0]. damage[1], which the animated path
					// shows as MP, is not applied here.
					target.AddHp(act.damage[0]);
				}
				else
				if (act.action == 5)
                {
                    callPet(m_curp);
                }
                else if(act.action == 6)
                {
                    callbackPet(m_curp);
                }
				else
				if (act.action == 8)
				{
					catchPet(act.target[0]);
				}
				else if(act.action == 9)
				{
					addRunMove(1, m_curp);
				}else 
				if(act.action == 10)
				{
					doSkillOnce(act);
				}
			}
			else
			{
				if (act.action == 1)
				{
					BattleUnit target = findBattleUnit(act.target[0]);
					if (act.hit[0] == 1 && target != null) {
						int dam = act.damage[0];
						target.KillHp(dam);
						for(int j = 1;j < act.pound;j++){
							if(act.dbhit == 0){
								dam /= 2;
							}
							target.KillHp(dam);
						}
						if (act.respond[0] == 1) {
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						} else
						if (act.respond[0] == 2) {
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						}
					}
				}
				else if (act.action == 2)
				{
					doSkillOnce(act);
				}
			}
		}
	}
}
