package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;

/**
 * Drives one battle. m_st is the battle phase. While m_st is 3, m_st2 is the input step: 1 action
 * menu, 2 enemy target, 3 backpack, 4 item target, 5 role skills, 6 pet list, 7 pet skills. Skill
 * and pet lists call back into this class through ListLineImpl.
 */
public class Battle implements ListLineImpl {

    public byte m_mode;

    private GameEngine m_ge;
    static final int MAX_PERSON = 6;

    static int pos_enemyx1 = 86;
    static int pos_enemyx2 = 185;
    static int pos_friendx1 = 504;
    static int pos_friendx2 = 405;
    static int posy1 = 148;
    static int posy2 = 297;
    static int posy3 = 445;
    private int m_tick;

    /**
     * Each side has MAX_PERSON slots. On the friend side the player sits at m_mind and its pet at
     * m_mind + 1.
     */
    private BattleUnit m_enemy[] = new BattleUnit[MAX_PERSON]; //需要同步添删
    private BattleUnit m_friend[] = new BattleUnit[MAX_PERSON]; //需要同步添删
    private byte actsel;
    private byte targetsel;
    private boolean bprompt;
    public byte m_type;
    private byte m_action;
    private int m_actionv;
    private boolean m_curplayer;	//true: 玩家  false: 宠物
    private byte[] m_actopt = new byte[11];
    private byte m_nactopt;
    private byte m_mind;

    public byte m_st;
    private byte m_st2;
    private boolean m_over;
    private Backpack m_pack;
    SuperListBox lineBt;

    int guideAction;
    int guideAction2;
    /** 使用道具id */
    int guideMedical1;
    /** 使用药品id */
    int guideMedical2;

    /**引导战斗**/
    boolean startGuide = false;

    private void handleAction() {
        if (bprompt) {
            if (m_ge.detectAnyPoint() || m_ge.press(131072) || m_ge.press(65536)) {
                // Moves the stored touch far off screen so no hit area tested later matches the
                // touch that closed the prompt.
                Canvas.downY = -1000;
                bprompt = false;
            } else if (m_ge.press(262144)) {
                Canvas.downY = -1000;
                bprompt = false;
            }
            return;
        }

        // A target of -2 stops all command input. A target of 0 or more sends the attack at once,
        // and anything else opens enemy selection (state 2).
        if (getTarget() == -2) {
            return;
        }
        if (m_st2 == 1) {
            boolean ok = false;
            int i;
            Role r = GameEngine.getChar();

            // Touch areas 0 to 11. If several match, the highest index wins. Areas 8 to 11 are
            // escape, auto, chat and back.
            for (i = 0; i < 12; i++) {
                if (touched(i)) {
                    actsel = (byte) i;
                    // During auto battle, only areas 9 to 11 confirm a choice.
                    if (GameEngine.getChar().autobt) { //对于自动战斗需特殊对待
                        if (i > 8) {
                            ok = true;
                        }
                    } else {
                        if (m_curplayer) {
                            ok = true;
                        } else {
                            // On the pet's turn, areas 4, 5 and 7 only move the selection.
                            if (i == 4 || i == 5 || i == 7) {
                            } else {
                                ok = true;
                            }
                        }
                    }
                }
            }
            // Stepping back from the first entry wraps to the last menu entry.
            if (m_ge.press(8192)) {
                if (actsel > 0) {
                    actsel--;
                } else {
                    actsel = (byte) (m_nactopt - 1);
                }
            } else if (ok || m_ge.press(131072) || m_ge.press(65536)) {
                if (m_curplayer) {
                    if (actsel == 0 || actsel == 7) {
                        if (actsel == 0) {
                            m_action = 1;
                        } else {
                            m_action = 8;
                        }
                        m_actionv = 0;
                        int t = getTarget();
                        if (t >= 0) {
                            doAction(m_action, 0, t);
                        } else {
                            m_st2 = 2;
                            targetsel = (byte) getPrevTarget();
                        }
                    } else if (actsel == 1) {
                        if (GameEngine.getChar().m_isInKunLun) {
                            showBattleMsg("本场景不可使用药物！");
                            return;
                        }
                        // World boss fights block every item, as does this scene flag.
                        if (isWorldBoss()) {
                            showBattleMsg("挑战世界BOSS时无法使用任何道具！");
                            return;
                        }

                        if (m_pack == null) {
                            m_pack = new Backpack(m_ge, 1);
                        }
                        m_pack.setInput(0);
                        m_st2 = 3;
                        // Points the backpack guide at the player's item. The pet's turn uses
                        // guideMedical2.
                        Backpack.guideItems = new int[1];
                        Backpack.guideItems[0] = guideMedical1;
                        // 物品引导
                        ItemsGridNew.getIns().setFoucs(guideMedical1);
                    } else if (actsel == 2) {
                        if (m_friend[m_mind].m_negative == 1) {
                            showBattleMsg("封印期间无法施法");
                            return;
                        }
                        m_st2 = 5;
                        r = GameEngine.getChar();
                        // With no skills, lineBt is null, and state 5 then only waits for a back
                        // key.
                        if (r.getSkillNum() > 0) {
                            lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32,
                                    Tools.scrollCap, r.getSkillNum(), 20);
                            lineBt.setIListline(this);
                        } else {
                            lineBt = null;
                        }

                    } else if (actsel == 3) {
                        this.doAction(4, 0, 0);
                    } else if (actsel == 4) {
                        m_st2 = 6;

                        r = GameEngine.getChar();
                        if (r.getPetNum() > 0) {
                            lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32,
                                    Tools.scrollCap, r.getPetNum(), 20);
                            lineBt.setIListline(this);
                        } else {
                            lineBt = null;
                        }
                    } else if (actsel == 5) {
                        // Recalling (action 6) needs a pet in the slot after the player.
                        if (m_friend[m_mind + 1] == null) {
                            setPrompt("没有宠物无法收回");
                            return;
                        }
                        this.doAction(6, 0, 0);
                    } else if (actsel == 6) {
                        if (m_friend[m_mind + 1] != null) {
                            this.doAction(7, 0, m_friend[m_mind + 1].m_bid);
                        }
                    } else if (actsel == 8) {
                        if (GameEngine.getChar().m_isInKunLun) {
                            showBattleMsg("不能逃跑");
                            return;
                        }
                        this.doAction(9, 0, 0);
                    } else if (actsel == 9) {
                        if (r.autobt) {
                            doAuto(false);
                        } else {
                            doAuto(true);
                        }
                    } else if (actsel == 10) {
                        goBattleChat();
                    }
                } else {
                    if (actsel == 0) {
                        m_action = 1;
                        m_actionv = 0;
                        int t = getTarget();
                        if (t >= 0) {
                            doAction(m_action, 0, t);
                        } else {
                            m_st2 = 2;
                            targetsel = (byte) getPrevTarget();
                        }
                    } else if (actsel == 1) {
                        if (GameEngine.getChar().m_isInKunLun) {
                            showBattleMsg("本场景不可使用药物！");
                            return;
                        }
                        if (isWorldBoss()) {
                            showBattleMsg("挑战世界BOSS时无法使用任何道具！");
                            return;
                        }
                        if (m_pack == null) {
                            m_pack = new Backpack(m_ge, 1);
                        }
                        m_pack.setInput(0);
                        m_st2 = 3;
                        Backpack.guideItems = new int[1];
                        Backpack.guideItems[0] = guideMedical2;
                    } else if (actsel == 2) {
                        if (m_friend[m_mind + 1].m_negative == 1) {
                            showBattleMsg("封印期间无法施法");
                            return;
                        }
                        m_st2 = 7;
                        r = GameEngine.getChar();
                        Pet pet = r.getPet(r.getBattlePet());
                        if (pet != null) {
                            pet.mapToActiveSkill();
                            if (pet.getActiveSkillNum() > 0) {
                                lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32,
                                        Tools.scrollCap, pet.getActiveSkillNum(), 20);
                                lineBt.setIListline(this);
                            } else {
                                lineBt = null;
                            }
                        }
                    } else if (actsel == 3) {
                        this.doAction(4, 0, 0);
                    } else if (actsel == 6) {
                        if (m_friend[m_mind] != null) {
                            this.doAction(7, 0, m_friend[m_mind].m_bid);
                        }
                    } else if (actsel == 8) {
                        this.doAction(9, 0, 0);
                    } else if (actsel == 9) {
                        doAuto(true);
                    } else if (actsel == 10) {
                        goBattleChat();
                    }
                }

            }

            // Enemy hit box is 100 by 100, centred on posx and ending 5 pixels below posy. For an
            // enemy at 86,148 that is x 36 to 136, y 53 to 153. The first tap only selects that
            // enemy; a second tap on the same one attacks it with action 1.
            int w = 100;
            int h = 100;
            int gonext = -1;
            if (m_ge.detectAnyPoint()) {
                gonext = 0;
                for (i = 0; i < m_enemy.length; i++) {
                    if (m_enemy[i] == null) {
                        continue;
                    }

                    if (m_ge.SetPointKeyPos(m_enemy[i].posx - (w / 2), m_enemy[i].posy - h + 5, w, h, false)) {
                        if (targetsel != i) {
                            targetsel = (byte) i;
                            gonext = -1;
                        } else {
                            gonext = 1;
                        }
                        break;
                    }
                }
            }

            if (gonext == 1) {
                this.doAction(1, 0, m_enemy[targetsel].m_bid);
            }

        } else if (m_st2 == 2) {
            handleActionSelE();
        } else if (m_st2 == 5) {

            m_ge.SetIngameMenuSKpos();

            handleSelRoleSkill();
            // Backing out of a skill list returns to the menu with the skill entry (2) selected.
            if (m_ge.press(131072) || m_ge.press(262144)) {
                m_st2 = 1;
                actsel = 2;
            }
        } else if (m_st2 == 7) {
            m_ge.SetIngameMenuSKpos();
            handleSelPetSkill();
            if (m_ge.press(131072) || m_ge.press(262144)) {
                m_st2 = 1;
                actsel = 2;
            }
        } else if (m_st2 == 6) {
            m_ge.SetIngameMenuSKpos();

            if (lineBt != null) {
                KeyResult kr = lineBt.keyPressed(MainCanvas.getIns().m_key_push);
                // Key 2 with a list index of 0 or more summons that pet (action 5). Key 1 goes
                // back to the menu.
                if (kr.key == 2) {
                    int cursel = kr.value;
                    if (cursel >= 0) {
                        this.doAction(5, cursel, 0);
                    }
                } else if (kr.key == 1) {
                    m_st2 = 1;
                }
            } else if (m_ge.press(131072) || m_ge.press(262144)) {
                m_st2 = 1;
            }
        } else if (m_st2 == 3) {
            handleBattleItem();
        } else if (m_st2 == 4) {
            handleActionSelM();
        }
    }

    /**
     * Only item types 16, 14 and 33, blood-battle items, and item 1805 may be used in battle.
     */
    private boolean canUseItem(int sel) {
        boolean ok = false;
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(sel);
        if (pi != null) {
            if (pi.m_item.m_type == 16) {
                ok = true;
            } else if (pi.m_item.m_type == 14) {
                ok = true;
            } else if (pi.m_item.m_type == 33) {
                ok = true;
            } else if (pi.isBloodBattle() || pi.m_id == 1805) {
                ok = true;
            }
        }
        return ok;
    }

    /**sel:index of backpack
     *@return :true if this grid is valid
     */
    private boolean availableItem(int sel) {
        Role r = GameEngine.getChar();
        return sel < r.getCurPackMaxIdx();
    }

    // 是否能在pk战斗和切磋战斗中使用
    private boolean canUseInPK(int sel) {
        boolean ok = false;
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(sel);

        if (pi.m_item.m_type != 14) {
            if (pi.m_item.m_type == 33) {
                ok = true;
            } else if (!pi.isBloodBattle()) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Checks run in order: scene types 24 and 87 refuse every item, then battle use, then the pack
     * slot limit, then the PK and duel rule for types 3 and 2. An accepted item moves to target
     * selection (state 4) with action 3, the pack index as its value, and the player as the
     * default target.
     */
    private void handleBattleItem() {
        if (m_pack.handle()) {
            int sel = m_pack.getCursel();
            if (sel != -1) {
                if (m_type == 24 || m_type == 87) {
                    showBattleMsg("本场景不能使用!");
                } else if (!canUseItem(sel)) {
                    showBattleMsg("战斗中无法使用!");
                } else if (!availableItem(sel)) {
                    showBattleMsg("该行囊格已失效，不能使用!");
                } else if (!((m_type == 3 || m_type == 2) && !canUseInPK(sel))) {
                    Backpack.guideItems = null;
                    m_st2 = 4;
                    m_action = 3;
                    m_actionv = sel;
                    targetsel = m_mind;
                } else {
                    showBattleMsg("PK,切磋中无法使用");
                }

            } else {
                m_st2 = 1;
                actsel = 1;
                actsel = -1;
            }
        }
    }

    /**
     * True once neither side still needs a command. The player unit counts as done when it is
     * dead, has m_negative 3 or 5, has m_xuli set, or already holds an action. The pet slot
     * (m_mind + 1) counts as done when it is empty, dead, has m_negative 3 or 5, or holds an
     * action. Only the player unit checks m_xuli.
     */
    private boolean actionReady() {
        return (m_friend[m_mind].m_dead || m_friend[m_mind].m_negative == 5 || m_friend[m_mind].m_negative == 3 || m_friend[m_mind].m_xuli == true || m_friend[m_mind].m_sact != 0) && (m_friend[m_mind + 1] == null || m_friend[m_mind + 1].m_dead || m_friend[m_mind + 1].m_negative == 5 || m_friend[m_mind + 1].m_negative == 3 || m_friend[m_mind + 1].m_sact != 0);
    }

    /**
     * Stores the action on the unit whose turn it is: the player at m_mind or its pet at m_mind +
     * 1. When m_canUseSavedAct is set, the values are also mirrored into m_btActionVal, slots 0-2
     * for the player and 3-5 for the pet. The request goes out only when actionReady() holds. A
     * missing pet is sent as 0, 0, 0.
     */
    private boolean doAction(int action, int actionv, int target) {
        boolean ready = false;
        if (m_curplayer) {
            m_friend[m_mind].m_sact = (byte) action;
            m_friend[m_mind].m_starget = (byte) target;
            m_friend[m_mind].m_sactv = actionv;
            if (GameEngine.m_canUseSavedAct) {
                GameEngine.m_btActionVal[0] = action;
                GameEngine.m_btActionVal[1] = actionv;
                GameEngine.m_btActionVal[2] = target;
            }
            if (m_friend[m_mind + 1] != null) {
                m_curplayer = false;
            }
            // Leaving the guided action clears guideAction2, so the pet step of the guide is
            // dropped too.
            if (action == antimapGuideAction(guideAction)) {
                Tools.print("battle action equils guide---");
            } else {
                Tools.print("battle action NOT equils guide---");
                guideAction2 = -1;
            }
            guideAction = -1;
            targetsel = (byte) getPrevTarget();
        } else {
            m_friend[m_mind + 1].m_sact = (byte) action;
            m_friend[m_mind + 1].m_starget = (byte) target;
            m_friend[m_mind + 1].m_sactv = actionv;
            if (GameEngine.m_canUseSavedAct) {
                GameEngine.m_btActionVal[3] = action;
                GameEngine.m_btActionVal[4] = actionv;
                GameEngine.m_btActionVal[5] = target;
            }
            guideAction2 = -1;
            targetsel = (byte) getPrevTarget();
        }
        if (actionReady()) {
            if (GameEngine.m_canUseSavedAct) {
                if (m_friend[m_mind + 1] != null) {
                    m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2], GameEngine.m_btActionVal[3], GameEngine.m_btActionVal[4], GameEngine.m_btActionVal[5]);
                } else {
                    m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2], 0, 0, 0);
                }
            } else {
                if (m_friend[m_mind + 1] != null) {
                    m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget, m_friend[m_mind + 1].m_sact, m_friend[m_mind + 1].m_sactv, m_friend[m_mind + 1].m_starget);
                } else {
                    m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget, 0, 0, 0);
                }
            }

            // After sending, the menu shrinks to the single entry 10 until the next round rebuilds
            // it.
            m_st = 5;
            m_actopt[0] = 10;
            m_nactopt = 1;
            actsel = 0;
            actsel = -1;
            ready = true;
        } else {
            // Not ready yet: the menu is rebuilt with these seven entries and the next command is
            // taken in state 1.
            m_actopt[0] = 0;
            m_actopt[1] = 1;
            m_actopt[2] = 2;
            m_actopt[3] = 3;
            m_actopt[4] = 6;
            m_actopt[5] = 9;
            m_actopt[6] = 10;
            m_nactopt = 7;
            m_st2 = 1;
            actsel = 0;
            actsel = -1;
            ready = false;
        }

        return ready;

    }

    private void goBattleChat() {
        m_ge.goBattleChat();
    }

    private void goBattleMail() {
    }

    /**
     * If command input is open (m_st 3), the full menu is rebuilt; otherwise only entry 10 is
     * kept.
     */
    public void cancelAuto() {
        Role r = GameEngine.getChar();
        r.autobt = false;
        if (startGuide) {
            startGuide = false;
        }
        if (m_st == 3) {
            preAction();
        } else {
            m_actopt[0] = 10;
            m_nactopt = 1;
            actsel = 0;
            actsel = -1;
        }
    }

    /**
     * Side buttons outside command input. Back works only during enemy selection. Escape works
     * only when m_mode is 1 and ends watching. Auto works only when m_mode is 0 and toggles. Chat
     * works when m_mode is 0 or 1.
     */
    private void handleForce() {
        Role r = GameEngine.getChar();
        boolean freshauto = false;

        if (touchBack() && m_st2 == 2) {
            m_st2 = 1;
            actsel = -1;
        }

        if (touchEcape() && m_mode == 1) {
            actsel = 8;
            m_over = true;
            m_st = 7;
            m_tick = 0;
            m_ge.reqEndWatch();
        } else if (touchAuto() && m_mode == 0) {
            actsel = 9;

            if (!r.autobt) {
                freshauto = true;
            } else {
                freshauto = false;
            }
            doAuto(freshauto);
        } else if (touchChat() && m_mode <= 1) {
            actsel = 10;
            goBattleChat();
        }
    }

    /**
     * runBattle advances the battle before any input is read in the same frame.
     */
    public void Handle() {
        runBattle();
        if (m_st == 2 || m_st == 4 || m_st == 5 || m_st == 6) {
            if (m_st2 == 1 || m_st2 == 2 || m_st2 == 4 || m_st2 == 3 || m_st2 == 6) {
                handleForce();
            }
        } else if (m_st == 3) {
            // Only m_mode 0 takes commands. In other modes back leaves the battle: m_mode 1 ends
            // watching, any other mode exits the replay.
            if (m_mode == 0) {
                handleAction();
            } else {
                GameEngine.getChar();
                if (touchBack()) {
                    actsel = 8;
                    m_over = true;
                    m_st = 7;
                    m_tick = 0;
                    if (m_mode == 1) {
                        m_ge.reqEndWatch();
                    } else {
                        m_ge.reqExitReplay();
                    }
                } else if (touchChat() && m_mode == 1) {
                    actsel = 10;
                    goBattleChat();
                }
            }
        }
    }

    private boolean touchChat() {
        return touched(10);
    }

    private boolean touchEcape() {
        return touched(8);
    }

    private boolean touchAuto() {
        return touched(9);
    }

    private boolean touchBack() {
        return touched(11);
    }

    private void removeBattleUnit(boolean f, int ind) {
        if (f) {
            m_friend[ind] = null;
        } else {
            m_enemy[ind] = null;
        }
    }

    /**
     * Maps a bid to an array slot: bids 1 to 6 and 7 to 12 both give slots 0 to 5, and m_fe picks
     * the friend or enemy array. Example: bid 9 gives 9 - 6 - 1 = 2, the left column (x1) of the
     * middle row (posy2). Odd bids use column x1 and even bids use x2. Bid 6 or 12 falls through
     * to x2 on posy3.
     */
    private BattleUnit addBattleUnit(BattleUnit bu) {
        int ind;
        int bid = bu.m_bid;
        if (bid > MAX_PERSON) {
            ind = bid - MAX_PERSON - 1;
        } else {
            ind = bid - 1;
        }
        if (bu.m_fe) {
            int px;
            m_friend[ind] = bu;
            if (bid == 1 || bid == 7) {
                px = pos_friendx1;
                m_friend[ind].setPos(px, posy1);
            } else if (bid == 2 || bid == 8) {
                px = pos_friendx2;
                m_friend[ind].setPos(px, posy1);
            } else if (bid == 3 || bid == 9) {
                px = pos_friendx1;
                m_friend[ind].setPos(px, posy2);
            } else if (bid == 4 || bid == 10) {
                px = pos_friendx2;
                m_friend[ind].setPos(px, posy2);
            } else if (bid == 5 || bid == 11) {
                px = pos_friendx1;
                m_friend[ind].setPos(px, posy3);
            } else {
                px = pos_friendx2;
                m_friend[ind].setPos(px, posy3);
            }

            return m_friend[ind];
        } else {
            int px;
            m_enemy[ind] = bu;
            if (bid == 1 || bid == 7) {
                px = pos_enemyx1;
                m_enemy[ind].setPos(px, posy1);
            } else if (bid == 2 || bid == 8) {
                px = pos_enemyx2;
                m_enemy[ind].setPos(px, posy1);
            } else if (bid == 3 || bid == 9) {
                px = pos_enemyx1;
                m_enemy[ind].setPos(px, posy2);
            } else if (bid == 4 || bid == 10) {
                px = pos_enemyx2;
                m_enemy[ind].setPos(px, posy2);
            } else if (bid == 5 || bid == 11) {
                px = pos_enemyx1;
                m_enemy[ind].setPos(px, posy3);
            } else {
                px = pos_enemyx2;
                m_enemy[ind].setPos(px, posy3);
            }

            return m_enemy[ind];
        }
    }

}
