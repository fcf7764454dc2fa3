package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {

    /**
     * Created on first use by the skill methods and shared by them. It plays once without looping,
     * and its frame count sets where hits start when the actor has no skill frame.
     */
    private Animation acast;
    /**
     * Slots 0 to 5 are friends and 6 to 11 are enemies. m_curp and the results of findActor use
     * the same numbering.
     */
    private BattleUnit[] m_enemy = new BattleUnit[6];
    private BattleUnit[] m_friend = new BattleUnit[6];
    private byte m_curp;//cur action people..
    public byte m_type;

    class LoadPet
    {
        int mid;
        int[] bids;
        int num;

        LoadPet(int aMid)
        {
            mid = aMid;
            bids = new int[12];
        }
        
        /********************************************************************/
        void add(int aBid)
        {
            // Holds at most 12 bids. A thirteenth add throws ArrayIndexOutOfBoundsException.
            bids[num] = aBid;
            num++;
        }//end add function
        
        /********************************************************************/
        void desc()
        {
            Tools.print("LoadPet desc, mid = " + mid + ", add bids_num = " + num);
        }//end desc function
        
        /********************************************************************/
        void destroy()
        {
            bids = null;
        }
    }//end class LoadPet
    ////////////////////////////////////////////////////////
    class BTAni
    {

        byte type;
        String tip;
        int value;
        byte ani;
        Animation anim;
        Animation animBg;
        short posx;
        short posy;
        boolean isMirror;
        AnimationByFrame animBF;
    }
    ///////////////////////////////////////////////////////
    class BattleMove
    {

        byte type;
        byte actor;
        byte target;
        byte frame;
        int value;
    }

    private void doMuFinalSkill(BTAction submove)//actor:who attack, target:who beattacked
    {
        BattleUnit actor;
        int animlen = 1;
        if (m_curp < 6)
        {
            actor = m_friend[m_curp];
        } else
        {
            actor = m_enemy[m_curp - 6];
        }

        //like accoding to skill value
        int skv = submove.actionv;

        actor.KillMp(submove.mana);

        //get skill frame;
        int askl = actor.getSkillFrame();
        if (askl > 0)
        {
            animlen += askl;
        }

        addDisappearMove(animlen, m_curp);
        Animation animSkill = loadSkillAnim(skv);

        // Only skill value 29 schedules moves on a target. Other values only play the caster's
        // move and end.
        if (skv == 29)
        {
            int target = submove.target[0];
            target = findActor(target);
            // If the target has left the battle, the method returns before any end move is added.
            if (target == -1)
            {
                return;
            }
            addSkillMove(animlen, target, skv);
            BattleUnit defer;
            if (target < 6)
            {
                defer = m_friend[target];
            } else
            {
                defer = m_enemy[target - 6];
            }

            if (submove.hit[0] == 1)
            {
                int value = submove.damage[0];
                addHPMove(animlen, target, value);
                if (value > 0)
                {
                    checkSqSkillEffect(submove.actor, submove.target[0], value);
                }
                if (submove.sbaoji[0] == 1)
                {
                    addEffectMove(animlen, m_curp, 2);
                }

                // Each extra hit lands 6 frames after the previous one, so pound = 3 gives hits at
                // animlen, +6 and +12. Anything scheduled after the loop uses the last hit's
                // frame.
                for (int i = 1; i < submove.pound; ++i)
                {
                    animlen += 6;
                    addHitedMove(animlen, target);
                    addHPMove(animlen, target, submove.damage[i]);
                    if (submove.damage[i] > 0)
                    {
                        checkSqSkillEffect(submove.actor, submove.target[0],
                                submove.damage[i]);
                    }
                }

                if (submove.respond[0] == 1)
                {
                    // Reflected damage hits the caster on the frame of the last hit.
                    addHPMove(animlen, m_curp, submove.resv[0]);
                    if (submove.resv[0] > 0)
                    {
                        checkSqSkillEffect(-1, submove.actor,
                                submove.resv[0]);
                    }
                }
                if (submove.baohu[0] > 0)
                {
                    addProtectMoves(animlen, getPartner(target), defer.m_bid,
                            submove.baohu[0]);
                    checkSqSkillEffect(-1, findBattleUnitBid(getPartner(target)), submove.baohu[0]);
                }
            } else
            {
                addEffectMove(animlen, target, 1);
            }
        }

        if (animSkill != null)
        {
            // The end waits for the whole skill animation after the caster's lead-in, or 10 frames
            // when no animation loaded.
            addEndMove(animSkill.GetFrameTotal(0) + animlen);
        } else
        {
            addEndMove(animlen + 10);
        }
    }

    private void doHuoFinalSkill(BTAction submove) {
        BattleUnit actor;
        int fstart = 1;
        if (m_curp < 6) {
            actor = m_friend[m_curp];
        } else {
            actor = m_enemy[m_curp - 6];
        }

        int skv = submove.actionv;
        addCastMove(1, m_curp);
        actor.KillMp(submove.mana);

        if (acast == null) {
            acast = new Animation();
            acast.init("cast", "cast");
            acast.SetCurAni(0);
            acast.SetLoop(false);
        }

        //get skill frame;
        int askl = actor.getSkillFrame();
        if (askl > 0) {
            fstart += askl;
        } else {
            fstart += acast.GetFrameNum(0);
        }

        loadSkillAnim(skv);

        if (skv < 50) {
            // Six passes, one per damage type, each 3 frames after the last; damges is indexed
            // [target][type]. With no skill frame and a cast of 8 frames, passes start at 9, 12,
            // …, 24 and the end move lands at 29.
            for (int type = 0; type < 6; ++type) {
                for (int i = 0; i < submove.tnum; ++i) {
                    int target = submove.target[i];
                    target = findActor(target);
                    if (target == -1) {
                        continue;
                    }
                    BattleUnit defer;
                    if (target < 6) {
                        defer = m_friend[target];
                    } else {
                        defer = m_enemy[target - 6];
                    }
                    // The skill animation, reflected damage and protect moves are scheduled only
                    // once, on the first pass.
                    if (type == 0) {
                        addSkillMove(fstart, target, skv);
                    }
                    int value = submove.damges[i][type];
                    if (value > 0) {
                        if (submove.hit[i] == 1)
                        {
                            addProDamHPMove(fstart, target, value);
                        } else {
                            addHPMove(fstart, target, value);
                        }
                        if (value > 0) {
                            checkSqSkillEffect(submove.actor, submove.target[i], value);
                        }
                    }
                    if (type == 0) {
                        //fan shang is only applied for the first target
                        if (submove.fanshang > 0 && i == 0) {
                            addHPMove(fstart, m_curp, submove.fanshang);
                            checkSqSkillEffect(-1, submove.actor, submove.fanshang);
                        }

                        if (submove.baohu[i] > 0) {
                            addProtectMoves(fstart, getPartner(target), defer.m_bid, submove.baohu[i]);
                            checkSqSkillEffect(-1, findBattleUnitBid(getPartner(target)),
                                    submove.baohu[i]);
                        }
                    }

                    if (type == 0 && submove.sbaoji[i] == 1) {
                        addEffectMove(fstart, m_curp, 2);
                    }
                }
                fstart += 3;
            }
        }

        addEndMove(fstart + 2);
    }

    public void doShuiZhaoziSkill(BTAction submove) {
        BattleUnit actor;
        int fstart = 1;
        if (m_curp < 6) {
            actor = m_friend[m_curp];
        } else {
            actor = m_enemy[m_curp - 6];
        }

        int skv = submove.actionv;
        addCastMove(1, m_curp);
        actor.KillMp(submove.mana);

        if (acast == null) {
            acast = new Animation();
            acast.init("cast", "cast");
            acast.SetCurAni(0);
            acast.SetLoop(false);
        }

        //get skill frame;
        int askl = actor.getSkillFrame();
        if (askl > 0) {
            fstart += askl;
        } else {
            fstart += acast.GetFrameNum(0);
        }

        Animation animSkill = loadSkillAnim(skv);
        // Values of 50 or more schedule no target moves, only the cast and the end.
        if (skv < 50) {
            for (int i = 0; i < submove.tnum; ++i) {
                int target = submove.target[i];
                target = findActor(target);
                if (target == -1) {
                    continue;
                }
                BattleUnit defer;
                if (target < 6) {
                    defer = m_friend[target];
                } else {
                    defer = m_enemy[target - 6];
                }

                // Every target is scheduled on the same frame, so all of them react together.
                int fg = fstart;
                int value = submove.damage[i];
                // For values 21 and 23 the target shows a hit only when struck. Every other value
                // always shows the skill animation.
                if (skv == 21 || skv == 23) {
                    if (submove.hit[i] == 1) {
                        addHitedMove(fg, target);
                    }
                } else {
                    addSkillMove(fg, target, skv);
                }
                if (submove.hit[i] == 1) {
                    addHPMove(fg, target, value);
                    if (value > 0) {
                        checkSqSkillEffect(submove.actor, submove.target[i], value);
                    }
                }
                if (submove.respond[i] == 1) {
                    addHPMove(fg, m_curp, submove.resv[i]);
                    if (submove.resv[i] > 0) {
                        checkSqSkillEffect(-1, submove.actor, submove.resv[i]);
                    }
                }
                if (submove.hit[i] == 0) {
                    addEffectMove(fg, target, 1);
                }
                if (submove.sbaoji[i] == 1) {
                    addEffectMove(fstart, m_curp, 2);
                }
                if (submove.baohu[i] > 0) {
                    addProtectMoves(fstart, getPartner(target), defer.m_bid, submove.baohu[i]);
                    checkSqSkillEffect(-1, findBattleUnitBid(getPartner(target)),
                            submove.baohu[i]);
                }
            }
        }

        if (animSkill != null) {
            addEndMove(fstart + animSkill.GetFrameTotal(0));
        } else {
            addEndMove(fstart + 10);
        }
    }

    public void doHPChangeMove(BTAction submove) {
        int fstart = 1;
        boolean changHP = false;
        boolean changMp = false;
        int hpvalue = 0;

        for (int i = 0; i < submove.tnum; ++i) {
            int target = submove.target[i];
            target = findActor(target);
            if (target == -1) {
                continue;
            }

            hpvalue = submove.damage[i];

            // Hit code 1 is damage and advances one frame, 2 restores HP without advancing, and 3
            // restores MP and advances four.
            if (submove.hit[i] == 1) {
                addHitedMove(fstart, target);
                addHPMove(fstart, target, hpvalue);
                if (hpvalue > 0) {
                    checkSqSkillEffect(-1, submove.target[i], hpvalue);
                }
                ++fstart;
            } else if (submove.hit[i] == 2) {
                addHPAddMove(fstart, target, hpvalue);
                changHP = true;
            } else if (submove.hit[i] == 3) {
                addMPAddMove(fstart, target, hpvalue);
                changMp = true;
                fstart += 4;
            }

            // A responding target leaves the battle: an enemy slot is cleared to null, while a
            // friend stays in its slot with 0 HP and plays its death.
            if (submove.respond[i] == 1) {
                if (target >= 6) {
                    // Slots run 0 to 11, so a larger index returns at once and no end move is
                    // added.
                    if (target > 11) {
                        return;
                    }
                    if (m_enemy != null) {
                        m_enemy[target - 6] = null;
                        ++fstart;
                    }
                } else if (m_friend != null) {
                    m_friend[target].m_hp = 0;
                    m_friend[target].Death();
                    ++fstart;
                }
            }
        }

        // Extra tail frames are added only when HP was restored. One damage hit plus one heal ends
        // at 1 + 1 + 5 + 1 = 8.
        if (changHP) {
            if (changMp) {
                fstart += 9;
            } else {
                fstart += 5;
            }
        }
        addEndMove(fstart + 1);
    }

    public void doDebuffAdded(BTAction submove, int depth) {

        for (int i = 0; i < submove.tnum; ++i) {
            if (submove.hit[i] == 1) {
                int target = submove.target[i];
                // Takes the raw id from the action, not a slot index.
                BattleUnit obj = findBattleUnit(target);
                if (obj != null) {
                    byte face = submove.sbaoji[i];
                    // Depth 0 fills the first debuff slot and any other depth fills the second.
                    // sbaoji carries the face and damage the turn count, cast to byte.
                    if (depth == 0) {
                        obj.m_negative = face;
                        obj.m_negturn = (byte) submove.damage[i];
                    } else {
                        obj.m_negativeNew = face;
                        obj.m_negNewturn = (byte) submove.damage[i];
                    }
                }
            }
        }

    }

    public void doYQFireSkillEff(BTAction submove) {

        for (int i = 0; i < submove.tnum; ++i) {
            BattleUnit obj = findBattleUnit(submove.target[i]);
            if (obj != null) {
                // The YQ_DEBUF constants are 1-based, hence the -1. All four debuffs are
                // overwritten, even when the incoming value is zero.
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = submove.zhuoshao[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = submove.zhuoshaoLunci[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_HUOYINJI - 1] = submove.yinji[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_HUOYINJI - 1] = submove.yinjiLunci[i];
                obj.m_negtiveYQHuoyanYjCeng = submove.yinjiCeng[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_MENGDU - 1] = submove.mengdu[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_MENGDU - 1] = submove.mengduLunci[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_ZUZHOU - 1] = submove.zuzhou[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_ZUZHOU - 1] = submove.zuzhouLunci[i];
                obj.m_isYQDebuff = true;
            }
        }
    }

    public void doYQIceSkillEff(BTAction submove) {

        for (int i = 0; i < submove.tnum; ++i) {
            BattleUnit obj = findBattleUnit(submove.target[i]);
            if (obj != null) {
                // Reads the same action arrays as the fire effect but stores them into the ice
                // debuffs.
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_BINGFENG - 1] = submove.zhuoshao[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_BINGFENG - 1] = submove.zhuoshaoLunci[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_BINGYINJI - 1] = submove.yinji[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_BINGYINJI - 1] = submove.yinjiLunci[i];
                obj.m_negtiveYQHangbingYjCeng = submove.yinjiCeng[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_XURUO - 1] = submove.mengdu[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_XURUO - 1] = submove.mengduLunci[i];
                obj.m_negtiveYQ[0 + BattleUnit.YQ_DEBUF_ZHISHANG - 1] = submove.zuzhou[i];
                obj.m_ngeYQturn[0 + BattleUnit.YQ_DEBUF_ZHISHANG - 1] = submove.zuzhouLunci[i];
                obj.m_isYQDebuff = true;
            }
        }
    }

    public void doYQAlive(BTAction submove) {
        int fstart = 1;
        for (int i = 0; i < submove.tnum; ++i) {
            int target = submove.target[i];
            target = findActor(target);
            // Existence is checked with the raw id, but the moves use the slot index from
            // findActor.
            BattleUnit isAlive = findBattleUnit(submove.target[i]);
            if (isAlive == null) {
                continue;
            }
            int value = submove.damage[i];
            if (submove.hit[i] == 1) {
                if (acast == null) {
                    acast = new Animation();
                    acast.init("cast", "cast");
                    acast.SetCurAni(0);
                    acast.SetLoop(false);
                }
                addCastMove(fstart, target);
                // Each revived target takes 13 frames: the cast, then the heal 7 frames later. Two
                // targets heal at 8 and 21, and the end move lands at 28.
                fstart += 7;
                addHPAddMove(fstart, target, value);
                fstart += 6;
            }
        }

        addEndMove(fstart + 1);
    }

    public boolean isWorldBoss()
    {
        // World boss battles are types 74 to 76 inclusive.
        if(m_type>=74&&m_type<=76)
        {
            return true;
        }
        return false;
    }
    
    private boolean isWbforbiddenSkill( int skv )
    {
    	// All three ranges include both of their ends.
    	if( (skv >= 51 && skv <= 70) ||
    			(skv >= 101 && skv <= 121) ||
    			(skv >= 155 && skv <= 158) )
    	{
    		return true;	    				
    	}
    	
    	return false;
    }
}//end class Battle
