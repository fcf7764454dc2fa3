package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {

    public ReadStream recvBattle;

    public byte m_st;

    private byte m_st2;
    
    public byte m_mode;

    private boolean m_curplayer;

    private int m_tick;

    private byte m_mind;

    private byte actsel;

    private byte targetsel;

    private byte m_nactopt;

    private byte m_action;

    private int m_actionv;

	public	byte	m_ptarget;

    private GameEngine m_ge;

    private BattleUnit m_enemy[] = new BattleUnit[6];

    private BattleUnit m_friend[] = new BattleUnit[6];

    private byte m_actopt[] = new byte[11];

    private int m_skillSel[];
    
    private int m_skillSx;

    private int m_skillSy;
    
    private int m_skillUnitW;

    private int m_skillUnitH;
    
    private int tabWidth;
    
    private boolean m_delay;

    private long m_start;
    
    private static int m_curRskillType;
    
    private static int m_curPskillType;
    
    int guideAction;
    
    int guideAction2;
    
    private void runAction() 
    {
    	if (!m_delay) {
    		boolean auto = GameEngine.getChar().autobt;
            // Auto mode waits more than 1000 ms after m_start. m_delay then keeps it to one action
            // or request until it is reset.
            if (auto && System.currentTimeMillis() - m_start > 1000) {
            	if (m_mode == 0 && GameEngine.m_canUseSavedAct) {
            		doAutoAction();
            	} else {
            		m_ge.reqBattleTurn();
            	}
                m_delay = true;
            }
        }
    }
    
    public void runBattle() 
    {
    	m_tick++;
        // This is cleared on every tick, so fast animation holds only while the state stays at 6.
        GameEngine.m_btFastAnim = false;
        switch (m_st) {
        case 0:
            // The intro lasts exactly 8 ticks before loading starts.
            if (m_tick == 8) {
                m_st = 1;
                m_tick = 0;
            }
            break;
        case 1:
            loadBattle();
            break;
        case 2:
            preBattle();
            break;
        case 3:
        	runAction();
            break;
        case 4:
            if (m_tick >= 2) {
                checkMove();
            }
            break;
        case 6:
            GameEngine.m_btFastAnim = true;
        	doBattle();
            break;
        case 7:
            if (m_tick > 5) {
                // A battle that arrived while this one was ending is entered right after it ends.
                // It is cleared so it is entered only once.
                m_ge.endBattle();
                if (recvBattle != null) {
                	Tools.print("battle just go a battle !!!");
                    m_ge.recvEnterBattle(recvBattle);
                    recvBattle = null;
                }
                if (isWorldBoss()) {
                	m_ge.reqWorldBoss();
                }
            }
            break;
        }
    }
    
    // -2 when no enemy is alive, -1 when several are, else the id of the only one left
    private int getTarget() 
    {
        int c = 0, t = 0;
        for (int i = 0; i < 6; i++) {
            if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                t = i;
                c++;
            }
        }
        // A result of -1 or -2 is passed on unchanged as the target id, so callers must accept it
        // as "no single target".
        return c == 0 ? -2 : c > 1 ? -1 : m_enemy[t].m_bid;
    }
    
	private int	getPrevTarget()
	{
		// m_ptarget is one-based, and 0 means no previous target. Otherwise the first living enemy
		// is chosen, and 0 is returned when none is alive.
		if( m_ptarget > 0 && !m_enemy[m_ptarget - 1].m_dead )
			return m_ptarget - 1;
		
        for( int i = 0; i < 6; ++i )
        	if( m_enemy[i] != null && !m_enemy[i].m_dead )
        		return i;
        
        return 0;
	}

    private void doAuto(boolean auto) 
    {
    	Role r = GameEngine.getChar();
    	if (auto) {
    		r.autobt = true;
    		// With auto on, the action menu shrinks to the single option 10.
    		r.autoturn = 99; 
    		m_actopt[0] = 10;
    		m_nactopt = 1;
    		actsel = 0;
    		if (GameEngine.m_canUseSavedAct) {
    			// Saved actions are played at once only while waiting for a command (state 3). In
    			// any other state, runAction picks them up later.
    			if (m_st == 3)
    				doAutoAction();
    		} else {
    			m_ge.reqBattleAction(10, 1);
    		}
    	} else {
    		cancelAuto();
    		if (GameEngine.m_canUseSavedAct) {
    			if (m_st != 3) {
    				m_ge.addScrollTip("下回合转为手动战斗!");
    			}
    		} else {
    			m_ge.reqBattleAction(10, 0);
    		}
    	}
    	// Both guide markers are reset whenever auto mode is toggled.
    	guideAction = -1;
    	guideAction2 = -1;
    }
    
    private void doAutoAction()
    {
    	boolean isDone = false;
    	// The saved action block holds the player's action, value and target in slots 0 to 2 and
    	// the pet's in slots 3 to 5.
    	int action = GameEngine.m_btActionVal[0];
    	int actionV = GameEngine.m_btActionVal[1];
    	Role r = GameEngine.getChar();
		int btind = r.getBattlePet();
		r.getPet(btind);
        // The player's saved action runs only on the player's own turn. The pet's half below runs
        // only when nothing was done here.
        if (m_curplayer) {
        	// A saved action of 0 falls back to 1, the plain attack.
        	if (action == 0) {
        		action = 1; 
        	}
        	if (action == 1) {
        		int tar = getTarget();
        		isDone = doAction(1, 0, tar);
        	} else if (action == 2) {
        		isDone = doAction(2, actionV, GameEngine.m_btActionVal[2]);
        	} else if (action == 3){
        		isDone = doAction(3, actionV, GameEngine.m_btActionVal[2]);
        	} else if (action == 4) {
        		isDone = doAction(4, 0, 0);
        	} else if (action == 5) {
        		isDone = doAction(5, actionV, 0);
        	} else if (action == 6) {
        		isDone = doAction(6, 0, 0);
        	} else if (action == 7) {
        		// From the player's side, action 7 targets the unit in slot m_mind + 1, the pet's
        		// slot. If that slot is empty, it falls back to an attack.
        		if (m_friend[m_mind + 1] != null) {
        			isDone = doAction(7, 0, m_friend[m_mind + 1].m_bid);
        		} else {
        			int tar = getTarget();
            		isDone = doAction(1, 0, tar);
				}
        	} else if (action == 8) {
        		isDone = doAction(8, 0, GameEngine.m_btActionVal[2]);
        	} else if (action == 9) {
        		isDone = doAction(9, 0, 0);
        	}
        }
        if (!isDone) {
        	action = GameEngine.m_btActionVal[3];
        	actionV = GameEngine.m_btActionVal[4];
        	if (action == 0) {
        		action = 1; 
        	}
        	if (action == 1) {
        		int tar = getTarget();
        		doAction(1, 0, tar);
        	} else if (action == 2) {
        		doAction(2, actionV, GameEngine.m_btActionVal[5]);
        	} else if (action == 3){
        		doAction(3, actionV, GameEngine.m_btActionVal[5]);
        	} else if (action == 4) {
        		doAction(4, 0, 0);
        	} else if (action == 7) {
        		// From the pet's side, action 7 targets slot m_mind, the player. If that slot is
        		// empty, it also falls back to an attack.
        		if (m_friend[m_mind] != null) {
        			doAction(7, 0, m_friend[m_mind].m_bid);
        		} else {
        			int tar = getTarget();
            		doAction(1, 0, tar);
				}
        	} else if (action == 9) {
        		doAction(9, 0, 0);
        	}
        }
    }
    
    private void moveSelector(int action) 
    {
        for (int i = 0; i < m_nactopt; i++)
            if (m_actopt[i] == action) {
                actsel = (byte) i;
                break;
            }
    }

    private void handleActionSelE() 
    {
        int w = 100, h = 150;
        boolean gonext = false;
        if (m_ge.detectAnyPoint()) {
            for (int i = 0; i < m_enemy.length; i++) {
                if (m_enemy[i] == null)
                    continue;
                // The hit box is 100 by 150, centred on posx, with its bottom 5 below posy. The
                // first tap selects a unit, and a second tap on the same unit confirms it.
                if (m_ge.SetPointKeyPos(m_enemy[i].posx - 50, m_enemy[i].posy
                        - h + 5, w, h, false)) {
                    if (targetsel != i) {
                        targetsel = (byte) i;
                    } else
                        gonext = true;
                    break;
                }
            }
        }
        // Backing out returns to the action menu with no option highlighted.
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
            actsel = -1;
        } else if (gonext || m_ge.press(131072)
                || m_ge.press(65536)) {
           doAction(m_action, m_actionv, m_enemy[targetsel].m_bid);
        }
    }

    private void handleActionSelM() 
    {
        int w = 70, h = 100;
        boolean gonext = false;
        // There is no break here, so when boxes overlap the last matching friend wins.
        for (int i = 0; i < m_friend.length; i++) {
            if (m_friend[i] == null)
                continue;
            if (m_ge.SetPointKeyPos(m_friend[i].posx - 35, m_friend[i].posy - h
                    + 10, w, h, false)) {
                if (targetsel != i) {
                    targetsel = (byte) i;
                } else {
                    gonext = true;
                }
            }
        }
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
        } else if (m_ge.press(4096)
                || m_ge.press(16384)) {
            int i = targetsel;
            // This wraps from 0 to 5 and skips empty or m_off slots. It ends only if at least one
            // usable slot exists.
            do {
                if (i > 0)
                    i--;
                else
                    i = 5;
            } while (m_friend[i] == null || m_friend[i].m_off);
            targetsel = (byte) i;

        } else if (m_ge.press(32768)
                || m_ge.press(8192)) {
            int i = targetsel;
            do {
                if (i < 5)
                    i++;
                else
                    i = 0;
            } while (m_friend[i] == null || m_friend[i].m_off);
            targetsel = (byte) i;
        } else if (gonext || m_ge.press(131072)
                || m_ge.press(65536)) {
            doAction(m_action, m_actionv, m_friend[targetsel].m_bid);
        }
    }
    
    private void handleSelRoleSkill()
    {
    	handleSkillTabs(0);
    	Role r = GameEngine.getChar();
    	int num = r.getSkillNum();
    	int count = 0;
    	int sx = m_skillSx - 3, sy = m_skillSy + Tools.tabHeight;
        // m_skillSel collects the indexes of skills on the current tab. The grid is two columns
        // wide, so 5 skills make 3 lines, and the unused fifth cell is skipped.
        for (int i = 0; i < num; i++) {
        	int id = r.getSkill(i);
        	if (m_ge.findSkillType(id) == m_curRskillType) {
        		m_skillSel[count++] = i;
        	}
        }
        int line = (count + 1) / 2;
        for (int i = 0; i < line; i++) {
        	for (int j = 0; j < 2; j++) {
        		if (m_ge.SetPointKeyPos(m_skillUnitW * j + sx, m_skillUnitH * i + sy, m_skillUnitW, m_skillUnitH, false)
        				&& i * 2 + j < count) {
        			int cursel = m_skillSel[i * 2 + j];
        			m_action = 2;
        			m_actionv = r.getSkill(cursel);
        			if (m_actionv != -1) {
        				if (r.getMP() < r.getSkillMana(cursel)) {
    						setPrompt("法力不够不能使用");
    						return;
    					}
        				if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
        					showBattleMsg("挑战世界BOSS时无法使用该技能！");
        					return;
        				}
        				// Skill 121 needs HP of at least 60% of the maximum, so a maximum of 1000
        				// needs at least 600.
        				if (m_actionv == 121 && r.getHP() < (r.getMaxHP()*60/100)) {
        					setPrompt("气血或法力不够，无法使用技能");
    						return;
        				}
        				// Ids below 100 target enemies and preselect the previous target. The rest
        				// target friends and start on the player's own slot.
        				if (m_actionv < 100) {
        					m_st2 = 2;
    						targetsel = (byte)getPrevTarget();
        				} else {
        					m_st2 = 4;
        					targetsel = m_mind;
        				}
        				return;
        			}
        		}
        	}
        }
        // A tap that hits no skill cell returns to the menu with option 2 highlighted.
        if (m_ge.detectAnyPoint()) {
        	m_st2 = 1;
        	actsel = 2;
        }
    }
    
    private void handleSkillTabs(int type)
    {
    	int curSkillType;
    	if (type == 0) {
    		// The tab choices are static, so they carry over to later battles.
    		curSkillType = m_curRskillType;
    	} else {
    		curSkillType = m_curPskillType;
    	}
    	int dx = m_skillSx , dy = m_skillSy;
    	for (int i = 0; i < 3; i++) {
    		if (m_ge.SetPointKeyPos(i * tabWidth + dx, dy, tabWidth, Tools.tabHeight, false)) {
    			if (i != curSkillType) {
    				if (type == 0)
    					m_curRskillType = i;
    				else
    					m_curPskillType = i;
    			}
    		}
    	}
    }
    
    private void handleSelPetSkill()
    {
    	handleSkillTabs(1);
    	Role r = GameEngine.getChar();
    	int btind = r.getBattlePet();
    	Pet pet = r.getPet(btind);
        if (pet != null) {
        	int num = pet.getActiveSkillNmu();
        	int count = 0;
        	int sx = m_skillSx - 3, sy = m_skillSy + Tools.tabHeight;
            for (int i = 0; i < num; i++) {
            	int id = pet.getActiveSkill(i);
            	if (m_ge.findSkillType4Pet(id) == m_curPskillType) {
            		m_skillSel[count++] = i;
            	}
            }
            int line = (count + 1) / 2;
            for (int i = 0; i < line; i++) {
            	for (int j = 0; j < 2; j++) {
            		if (m_ge.SetPointKeyPos(m_skillUnitW * j + sx, m_skillUnitH * i + sy, m_skillUnitW, m_skillUnitH, false)
            				&& i * 2 + j < count) {
            			int cursel = m_skillSel[i * 2 + j];
            			m_action = 2;
            			m_actionv = pet.getActiveSkill(cursel);
            			if (m_actionv != -1) {
            				// The pet's MP is read from its battle unit in slot m_mind + 1.
            				if (m_friend[m_mind + 1].m_mp < pet.getActiveSkillMana(cursel)) {
        						setPrompt("法力不够不能使用");
        						return;
        					}
            				if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
            					showBattleMsg("挑战世界BOSS时无法使用该技能！");
            					return;
            				}
            				// Enemy-targeted pet skills are ids below 100, plus 151, 152, 153,
            				// 158, 211 and 212. All other ids target friends.
            				if (m_actionv < 100) {
            					m_st2 = 2;
        						targetsel = (byte)getPrevTarget();
            				} else if (m_actionv < 150) {
            					m_st2 = 4;
            					targetsel = m_mind;
            				} else if (m_actionv == 151 || m_actionv == 152 || m_actionv == 153 || m_actionv == 158) {
            					m_st2 = 2;
        						targetsel = (byte)getPrevTarget();
            				} else if (m_actionv == 211 || m_actionv == 212) {
            					m_st2 = 2;
        						targetsel = (byte)getPrevTarget();
            				} else {
            					m_st2 = 4;
            					targetsel = m_mind;
        					}
            				return;
            			}
            		}
            	}
            }
            if (m_ge.detectAnyPoint()) {
            	m_st2 = 1;
            	actsel = 2;
            }
        }
    }
}
