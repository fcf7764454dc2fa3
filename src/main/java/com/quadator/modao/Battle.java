/*
 * Runs one turn-based battle screen on the client. beginBattle places each unit from the server
 * roster into a six-slot friend or enemy array, recvBattle decodes each round's action list into
 * the m_bufact queue, and the per-frame Handle call drives runBattle's phase machine in m_st.
 * During playback popBattle takes the head action, beginMove and the do* helpers turn it into
 * BattleMove entries keyed by frame, and doBattle fires each entry whose frame equals m_tick,
 * updating units and adding BTAni effects that draw renders. Every action ends with a
 * MOVE_TYPE_NONE entry that calls nextMove, after which checkMove pops the next action or opens a
 * new round through newTurn. In the input phase handleAction turns touches into doAction calls,
 * which store the choice on the character and pet units and send it once both are decided.
 */
package com.quadator.modao;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.MainMidlet;

/**
 * One battle screen. It holds up to six units per side and loads their resources step by step
 * through loadState.
 *
 * Drives one battle. m_st is the battle phase. While m_st is 3, m_st2 is the input step: 1 action
 * menu, 2 enemy target, 3 backpack, 4 item target, 5 role skills, 6 pet list, 7 pet skills. Skill
 * and pet lists call back into this class through ListLineImpl.
 *
 * Holds up to six units per side, a queue of pending actions and a list of timed moves for the
 * battle display.
 */
public class Battle implements ListLineImpl {

    // 战斗动作类型 -----------------
    private static final byte ACT_ATTACK = 1;
    /**
     * The action codes that beginMove and recvBattle switch on are written there as literal
     * numbers, not these names, so editing a value here changes neither the wire decoding nor the
     * playback; keep both in step by hand if the server's codes change.
     */
    private static final byte ACT_SKILL = 2;
    private static final byte ACT_USEITEM = 3;
    private static final byte ACT_DEFENCE = 4;
    private static final byte ACT_CALL = 5;
    private static final byte ACT_CALLBACK = 6;
    private static final byte ACT_PROTECT = 7;
    private static final byte ACT_CATCH = 8;
    private static final byte ACT_RUNAWAY = 9;
    private static final byte ACT_XXX1 = 10;
    private static final byte ACT_POJIASUIJI = 11;
    private static final byte ACT_XXX3 = 12;
    private static final byte ACT_XXX4 = 13;
    private static final byte ACT_XXX5 = 14;
    private static final byte ACT_WBSKILL1 = 15;
    private static final byte ACT_WBSKILL2 = 16;
    private static final byte ACT_WBSKILL3 = 17;
    private static final byte ACT_WBSKILL4 = 18;
    private static final byte ACT_HELLDOGATK = 19;
    private static final byte ACT_MU_FINALSKILL = 20;
    private static final byte ACT_HUO_FINALSKILL = 21;
    private static final byte ACT_SHUI_ZHAOZI = 23;
    private static final byte ACT_TU_FINALSKILL = 24;
    private static final byte ACT_YQ_LIURENRUOHUO = 90;
    private static final byte ACT_YQ_HUO_ZHUOSHAO = 91;
    private static final byte ACT_YQ_HUO_MENGDU = 92;
    private static final byte ACT_YQ_HUO_ZUZHOU = 93;
    private static final byte ACT_YQ_BINGJIANMANTIAN = 94;
    private static final byte ACT_YQ_ALIVE = 95;
    private static final byte ACT_HPMP_CHANGE_MOVE = 97;
    private static final byte ACT_NEWDEBUFF_ADDED = 98;
    private static final byte ACT_DEBUFF_ADDED = 99;

    // 战斗流程状态
    private static final byte BATTLE_LOADING = 1;
    /**
     * The m_st phases. runBattle, draw and Handle compare m_st with the literals 0 to 7, where 0
     * is an entry effect phase that has no name here and that the constructor skips by starting at
     * 1.
     */
    private static final byte BATTLE_PRE = 2;
    private static final byte BATTLE_ACTION = 3;
    private static final byte BATTLE_INTERVAL = 4;
    private static final byte BATTLE_WAIT = 5;
    private static final byte BATTLE_MOVE = 6;
    private static final byte BATTLE_END = 7;

    // 行动菜单
    private static final byte BATTLE_ACTION_MAIN = 1;
    /**
     * The m_st2 input steps as drawAction and handleAction use them, again through literals; step
     * 2 picks an enemy target and step 4 a friend target, and handleActionSelE or handleActionSelM
     * finish the choice through doAction.
     */
    private static final byte BATTLE_ACTION_PMST = 2;
    private static final byte BATTLE_ACTION_ITEM = 3;
    private static final byte BATTLE_ACTION_PMME = 4;
    private static final byte BATTLE_ACTION_SKILL = 5;
    private static final byte BATTLE_ACTION_PETSEL = 6;
    private static final byte BATTLE_PET_SKILL = 7;

    // 状态效果
    private static final byte BATTLE_EFF = 0;
    /**
     * Several groups reuse the same numbers. The values 1 to 5 match the m_negative states doSkill
     * writes for skill bands 50-54, 55-58, 59-62, 63-66 and 67-99, while 1, 2, 4, 8 and 16 match
     * the m_assist bits that checkTurnOver counts down with m_defturn, m_dodgeturn, m_hpturn,
     * m_spdturn and m_atkturn.
     */
    private static final byte BATTLE_NEGNULL = 0;
    private static final byte BATTLE_FORGET = 1;
    private static final byte BATTLE_MATKUP = 1;
    private static final byte BATTLE_POISON = 2;
    private static final byte BATTLE_DODGEUP = 2;
    private static final byte BATTLE_CHAOS = 3;
    private static final byte BATTLE_SLEEP = 4;
    private static final byte BATTLE_HPUP = 4;
    private static final byte BATTLE_FROZEN = 5;
    private static final byte BATTLE_SPDUP = 8;
    private static final byte BATTLE_ATKUP = 16;
    private static final byte BATTLE_NEW_BROKEN = 1;
    private static final byte BATTLE_NEW_PRISON = 2;
    private static final byte BATTLE_NEW_FURIOUS = 3;
    /**
     * The values 11 to 15 line up with the stacked m_negative values that the world boss skills
     * compute as sbaoji minus 1 plus 11, so a stack count of 1 gives 11 and a count of 5 gives 15.
     */
    private static final byte BATTLE_WBXXX1 = 11;
    private static final byte BATTLE_WBXXX2 = 12;
    private static final byte BATTLE_WBXXX3 = 13;
    private static final byte BATTLE_WBXXX4 = 14;
    private static final byte BATTLE_WBXXX5 = 15;

    /**
     * drawAction's countdown writes its 30, 15 and 10 second limits as literals rather than
     * reading these fields.
     */
    private static final byte BATTLE_SPEED = 50;
    private static final byte BOTTOM_H = 16;
    private static final byte PLAYER_ACTION_TIME = 30;
    private static final byte PLAYER_ACTION_TIME_10 = 10;
    private static final byte PLAYER_ACTION_TIME_15 = 15;
    private static final byte PLAYER_DELAY_TIME = 1;

    /**
     * Static, so the selected skill tab of the pet and of the character carries over into the next
     * Battle object; each value indexes SKILLTAB and is compared with the type that
     * findSkillType4Pet or findSkillType returns.
     */
    private static int m_curPskillType;
    private static int m_curRskillType;

    /**
     * Screen anchors. Enemies use the left columns at x 86 and 185, friends use x 405, and each
     * side has three rows at y 148, 297 and 445.
     */
    // 站位坐标
    static int pos_enemyx1 = 86;
    static int pos_enemyx2 = 185;
    static int pos_friendx1 = 504;
    static int pos_friendx2 = 405;
    static int posy1 = 148;
    static int posy2 = 297;
    static int posy3 = 445;
    /**
     * Layout of the two-column command grid on the 800x480 screen: entries 0 and 1 are the grid
     * origin, 2 and 3 the cell width and height, 4 and 5 the icon offset inside a cell. For button
     * 5, column 5%2=1 and row 5/2=2 give x=594+101=695 and y=60+2*69=198 before any centering
     * offset.
     */
    static final short[] pos_ui_480 = {594, 60, 101, 69, 34, 16};
    /**
     * Layout of the single button row on the 480x320 screen: x origin, y, cell width and cell
     * height, so touched puts button i at x=i*40, y=280 in a 40 by 40 square; drawSingle paints
     * nothing in this layout.
     */
    static final short[] pos_ui_320 = {0, 280, 40, 40};
    /**
     * Tab labels of the skill panel; the tab index is the skill type, so tab 0 lists the skills
     * whose findSkillType (or findSkillType4Pet) result is 0.
     */
    private static final String[] SKILLTAB = {"攻击", "负面", "辅助"};

    /**
     * Each side has MAX_PERSON slots. On the friend side the player sits at m_mind and its pet at
     * m_mind + 1.
     */
    //需要同步添删
    /**
     * Slots 0 to 5 are friends and 6 to 11 are enemies. m_curp and the results of findActor use
     * the same numbering.
     */
    // 战斗内部变量 -----------------
    private BattleUnit[] m_enemy = new BattleUnit[6];   // 敌方
    //需要同步添删
    private BattleUnit[] m_friend = new BattleUnit[6];   // 我方
    /**
     * Holds a 1-based enemy slot; getPrevTarget uses slot m_ptarget-1 when the value is positive
     * and that enemy is not dead, so 0 or -1 means no remembered target.
     */
    public byte m_ptarget;  // 临时目标
    public byte m_st;       // 临时状态
    private byte m_st2;
    private GameEngine m_ge;
    /**
     * Frame counter of the current phase. runBattle increments it before acting and most phase
     * changes reset it, so doBattle can compare BattleMove.frame with it and loadBattle can run
     * one loading step per value.
     */
    private int m_tick;
    /**
     * Set once the battle is decided by a server result, a quit, watch exit or the loss of the own
     * unit; preBattle reads it through isBattleOver and switches to the end phase.
     */
    private boolean m_over;
    /**
     * BattleQuit can also store 2 or 3, and the end phase shows the win picture only when the
     * value is exactly 1.
     */
    private byte m_result;// 1 win, 0 lose
    /**
     * Battle type from the server; isInList, inSubList, isWorldBoss (74 to 76), the item rules (2,
     * 3, 24 and 87) and the countdown length (24; 54, 55 and 87) all key off it.
     */
    public byte m_type;
    // mode
    public byte m_mode; // 界面显示模式
    /**
     * m_ani holds 40 entries; the add*Ani helpers compare with the literal 40 and drop an
     * animation without notice when the list is full.
     */
    private final int MAX_BT_ANI = 40;
    private BTAni[] m_ani = new BTAni[MAX_BT_ANI];// animation belong to
    // battle.
    private BattleMove[] m_move;
    /**
     * Count of queued moves in m_move[0..m_nmove-1]; the helpers append them in the order doBattle
     * scans, which must be nondecreasing by frame.
     */
    private byte m_nmove;
    private byte m_nani;
    private byte m_nfani;

    /**
     * Up to three background skill animations (skills 155 and 156) that drawFAni paints before the
     * units; a fourth request is dropped.
     */
    private BTAni[] m_fani = new BTAni[3];   // 飘浮动画
    /**
     * Server actions not yet played: recvBattle fills the queue, popBattle removes from the front,
     * and doBattleOnce applies whatever is still left when the next round arrives.
     */
    private byte m_bufnum;
    private BTAction[] m_bufact;

    /**
     * Action code and value chosen in the menu step, held while the player picks a target so
     * handleActionSelE or handleActionSelM can pass them to doAction; for items m_actionv is the
     * backpack slot, for skills the skill id.
     */
    private byte m_action;
    private int m_actionv;
    /**
     * Combined index of the unit whose action is playing: 0 to 5 for m_friend, 6 to 11 for
     * m_enemy[m_curp-6], or -1 when popBattle found no actor.
     */
    private byte m_curp;//cur action people..
    /**
     * Index of the first move doBattle still has to look at; when the scan meets a move with a
     * later frame it stores that index here, so the next tick resumes there.
     */
    private byte m_mfrom;
    // my index.
    private byte m_mind; //friend index the heal guide arrow points at
    /**
     * Enabled action codes of the current menu and their count; preAction, doAction and cancelAuto
     * rebuild the list, and code 10 alone is the list while the menu is locked.
     */
    private byte[] m_actopt = new byte[11];
    private byte m_nactopt;
    /**
     * Index of the highlighted command button, 0 to 11, with -1 for none; handleForce and Handle
     * set it directly to 8, 9 or 10 when escape or back, auto or chat is touched.
     */
    private byte actsel;
    /**
     * Slot index of the current target: into m_enemy while m_st2 is 1 or 2, into m_friend while it
     * is 4.
     */
    private byte targetsel; // in battle,current
    // target.
    private Backpack m_pack;
    /**
     * Maps the nth cell of the skill panel to the index of that skill in the character's or the
     * pet's list; with seven entries a tab can map at most seven skills.
     */
    private int[] m_skillSel = new int[7];

    /**
     * While true, handleAction only waits for a tap or one of the confirm or back keys to close
     * the NoticeBoard prompt, and ignores all other input.
     */
    private boolean bprompt;
    private String m_tipmsg;
    /**
     * Number of draw calls left that show m_tipmsg; showBattleMsg sets it to 5 and draw lowers it
     * once per frame.
     */
    private byte m_tiptime;
    /**
     * Time the last round arrived outside loading; preBattle opens the next input phase only once
     * 3000 ms have passed since then.
     */
    private long m_tinterval;
    /**
     * Scratch buffer for decimal digits, least significant first; ten entries cover the magnitude
     * of any int.
     */
    byte[] showdigit = new byte[10];

    /**引导战斗**/
    // 新手引导
    boolean startGuide;
    /**
     * Button indices that the tutorial highlights for the character and for the pet, already
     * converted by mapGuideAction; -1 turns a hint off, and doAction clears them as choices are
     * made.
     */
    int guideAction = -1;
    int guideAction2 = -1;
    /** 使用道具id */
    int guideMedical1 = 0;
    /** 使用药品id */
    int guideMedical2 = 0;

    // 战斗动画
    private Animation a_baoji;
    private Animation a_heal;
    private Animation a_hit;
    private Animation acall;
    private Animation acast;
    private Animation acatch;
    private Animation adie;

    // 技能MOVE_TYPE
    public static byte MOVE_TYPE_NONE = 0;     //无动作
    /**
     * Not final, so they are read at run time; the add*Move helpers store them in BattleMove.type
     * and doBattle dispatches on the same fields.
     */
    public static byte MOVE_TYPE_ATTACK = 1;     //攻击
    public static byte MOVE_TYPE_HPMOVE = 2;    //加血
    public static byte MOVE_TYPE_FANJI = 3;    //反击
    public static byte MOVE_TYPE_FLASH = 4;    //闪避
    public static byte MOVE_TYPE_DEFANCE = 5;    //防御
    public static byte MOVE_TYPE_HITED = 6;    //受击
    public static byte MOVE_TYPE_BAOJI = 7;    //暴击
    public static byte MOVE_TYPE_RUNAWAY = 8;    //逃跑
    public static byte MOVE_TYPE_CALL = 9;    //召唤
    public static byte MOVE_TYPE_CATCH = 10;    //捕捉
    public static byte MOVE_TYPE_SKILL = 11;    //使用技能
    public static byte MOVE_TYPE_HPADD = 12;    //加HP
    public static byte MOVE_TYPE_EFFECT = 13;    //技能效果
    public static byte MOVE_TYPE_USE = 14;    //使用道具
    public static byte MOVE_TYPE_DIE = 15;    //死亡
    public static byte MOVE_TYPE_MPMOVE = 16;    //加MP
    public static byte MOVE_TYPE_DODGE = 17;    //躲避
    public static byte MOVE_TYPE_MPADD = 18;    //加MP
    public static byte MOVE_TYPE_PROTECT = 19;    //保护
    public static byte MOVE_TYPE_STAB = 20;    //刺穿
    public static byte MOVE_TYPE_CAST = 21;    //施法
    public static byte MOVE_TYPE_SELFMURDER = 22;    //自爆
    public static byte MOVE_TYPE_ESCAPE = 23;    //逃离
    public static byte MOVE_TYPE_DISAPPEAR = 24;    //消失
    public static byte MOVE_TYPE_WSHIELD = 25;    //完美抵挡
    public static byte MOVE_TYPE_JIFENG = 26;    //祭锋
    public static byte MOVE_TYPE_CLEAR_MOVE = 27;    //清除战场
    public static byte MOVE_TYPE_PROHPMOVE = 30;    //加生命护盾
    public static byte MOVE_TYPE_PRODAM_HPMOVE = 31;    //加伤害护盾

    private int m_skillSx;// 技能选择框当前选中行
    private int m_skillSy;// 技能选择框当前选中列
    private int m_skillUnitW;       // 技能选择框（人族）
    private int m_skillUnitH;
    private int tabWidth;
    /**
     * True once this input phase has sent its request or action, which keeps runAction from
     * sending again; preBattle sets it right after reqBattleTurn in manual play.
     */
    private boolean m_delay;     // 延迟
    /**
     * Start of the current input phase, set by preBattle; drawAction's countdown and runAction's
     * one-second auto delay are measured from it.
     */
    private long m_start;     // 延迟

    // battle type
    public static final byte BT_NORMAL_WILD = 1;    //普通打怪
    public static final byte BT_NORMAL_TASK = 2;    // 普通打怪任务
    public static final byte BT_NORMAL_EVENT = 3;   // 随机遇怪
    public static final byte BT_NORMAL_SENEMY = 5;
    public static final byte BT_NORMAL_SCRIPT = 8;   // 脚本战斗

    public static final byte BT_PLAYER_TOURNAMENT = 6;
    public static final byte BT_KUAFUZB_HAIXUAN = 87;   // 跨服争霸海选赛

    /**
     * BT_PLAYER_PK shares 2 with BT_NORMAL_TASK and BT_PLAYER_MATCH shares 3 with BT_NORMAL_EVENT,
     * so a test of m_type against one of them also accepts the other.
     */
    public static final byte BT_PLAYER_PK = 2;
    public static final byte BT_PLAYER_MATCH = 3;

    public static final byte BT_YAOCHISHENGJING = 24;
    public static final byte BT_KUNLUNSHAN_WILD = 54;
    public static final byte BT_KUNLUNSHAN_PLAYER = 55;

    // 战斗状态变量 -------------
    public int loadState;
    /**
     * Steps of the background loader in loadBattleStep: 1 common animations, 2 collect player
     * bids, 3 and 4 load one player per pass, 5 group the other units by m_id, 6 and 7 load one
     * group per pass; 0 is idle, both before the start and after the last group.
     */
    public static final int loadState_0 = 0;
    public static final int loadState_1 = 1;
    public static final int loadState_2 = 2;
    public static final int loadState_3 = 3;
    public static final int loadState_4 = 4;
    public static final int loadState_5 = 5;
    public static final int loadState_6 = 6;
    public static final int loadState_7 = 7;

    public int getType() {
        return m_type;
    }

    /**
     * One running battle effect. type selects how drawAni paints it: 1 damage number, 2 hit, 3
     * critical hit, 4 centred tip text, 5 summon, 6 catch, 7 cast, 8 skill animation, 9 status
     * icon, 10 MP number, 11 extra skill animation, 12 delayed special animation, 13 healing
     * number.
     */
    class BTAni {        //动画结构
        byte type;
        byte ani;
        boolean isMirror;// for mirror
        short posx, posy;
        // animation
        Animation anim;
        AnimationByFrame animBF;
        Animation animBg;
        String tip;
        /**
         * For the number types the amount drawn, for type 9 which icon; ani counts frames for the
         * number, tip, icon and delayed types.
         */
        int value; // for hp ani.
    }

    /**
     * One timed step of an action's playback. doBattle fires it when m_tick equals frame; frame is
     * a byte, so frames keep their value only up to 127.
     */
    class BattleMove {  //动画状态
        byte type;
        byte frame;     // 停留帧数
        /**
         * Combined index 0 to 11 of the unit the move acts on, the attacker for attack moves and
         * the struck unit for hit and HP moves; target is only read for protect and jifeng moves.
         */
        byte actor; // can be bid or target bid
        byte target;
        int value;      // 表示：伤害/移动坐标/恢复血量
    }

    //true: 玩家  false: 宠物
    private boolean m_curplayer;    // 当前轮到的玩家
    /**
     * The state argument of drawSingle: 0 normal, 1 highlighted, 2 greyed with the imgBtmenu1
     * icon.
     */
    static final byte ui_unselect = 0;      // ui状态
    static final byte ui_select = 1;
    static final byte ui_unaviable = 2;

    //UI
    private Image imgWin, imgLose;
    Image imgBt1;
    Image imgBt2;
    Image imgBt3;
    Image imgBt4;
    Image imgBt5;
    Image imgBt8;
    Image imgBt9;

    private Image imgBtmenu1,imgBtmenu2,imgBtmenu3;
    private Image imgMenuTitle;
    private Image imgNumber;
    public Image imgState;
    private Image m_imgAlpha;
    /**
     * List box of the pet list step; handleAction builds a new one each time a list step opens and
     * registers this object as its ListLineImpl for drawing lines.
     */
    SuperListBox lineBt;

    /**
     * Also maintains the shared GameEngine.m_canUseSavedAct flag: battle types in isInList allow
     * saved actions to be replayed, and entering another type while the flag is on cancels auto
     * battle and clears the flag.
     */
    public Battle(GameEngine ge, int bt, int id, int mod) {
        m_ge = ge;
        m_tick = 0;
        m_ptarget = -1;
        // Starts in the loading phase, skipping the entry effect of phase 0; runBattle then calls
        // loadBattle once per tick.
        m_st = 1;
        m_type = (byte) bt;
        m_mode = (byte) mod;
        // Types in isInList turn saved-action replay on; for the subset in inSubList auto battle
        // is also turned off at the start.
        if(isInList()) {
            GameEngine.m_canUseSavedAct = true;
            if(inSubList()) {
                cancelAuto();
            }
        } else if(GameEngine.m_canUseSavedAct) {
            cancelAuto();
            GameEngine.m_canUseSavedAct = false;
        }

        m_over = false;
        m_bufnum = 0;
        m_move = new BattleMove[80];    // 动作指令缓存区，80条

        // The station coordinates are static, so each Battle overwrites them here for the current
        // screen mode; mode 0 adds the centering offsets only when MOBILE_CENTER is set, mode 1
        // uses a smaller layout, and any other mode keeps what the previous battle set.
        if (MainCanvas.MOBILE_SCREEN == 0) { // 800*480
            if(MainCanvas.MOBILE_CENTER) {
                pos_enemyx1 = 86 + MainCanvas.CENTER_X;
                pos_enemyx2 = 185 + MainCanvas.CENTER_X;
                pos_friendx1 = 504 + MainCanvas.CENTER_X;
                pos_friendx2 = 405 + MainCanvas.CENTER_X;
                posy1 = 148 + MainCanvas.CENTER_Y;    // 前排
                posy2 = 297 + MainCanvas.CENTER_Y;    // 中排
                posy3 = 445 + MainCanvas.CENTER_Y;    // 后排
            } else {
                pos_enemyx1 = 86;
                pos_enemyx2 = 185;
                pos_friendx1 = 504;
                pos_friendx2 = 405;
                posy1 = 148;    // 前排
                posy2 = 297;    // 中排
                posy3 = 445;    // 后排
            }
        } else if (MainCanvas.MOBILE_SCREEN == 1) { // 480*320
            pos_enemyx1 = 46;
            pos_enemyx2 = 136;
            pos_friendx1 = 433;
            pos_friendx2 = 343;
            posy1 = 119;    // 前排
            posy2 = 215;    // 中排
            posy3 = 301;    // 后排
        }
        // Loaded at construction, outside the tick-by-tick loading; draw shows them in phase 7 and
        // destroy releases them.
        imgWin  = Tools.loadImage("/res/pic/win.png");
        imgLose = Tools.loadImage("/res/pic/lose.png");
    }

    /**
     * Battle types for which the last chosen actions are kept in GameEngine.m_btActionVal and
     * replayed by doAutoAction; for example type 33 is inside the 31 to 36 band while type 37 is
     * not.
     */
    private boolean isInList() {
        return m_type == 1 || m_type == 4 || m_type == 5 || m_type == 6
                || (m_type >= 13 && m_type <= 16) || m_type == 25 || m_type == 22
                || (m_type >= 31 && m_type <= 36) || (m_type >= 49 && m_type <= 53)
                || m_type == BT_KUNLUNSHAN_WILD || (m_type >= 62 && m_type <= 65)
                || (m_type >= 77 && m_type <= 80) || (m_type >= 81 && m_type <= 85)
                || m_type == 92;
    }

    /**
     * Subset of isInList for which the constructor also cancels auto battle at the start; every
     * type listed here is also accepted by isInList.
     */
    private boolean inSubList() {
        return (m_type >= 34 && m_type <= 36) || (m_type >= 81 && m_type <= 82)
                || (m_type >= 84 && m_type <= 85) || m_type == 16 || m_type == 65;
    }

    /**
     * Calls load and loadSqAnim on every occupied friend slot, then every enemy slot; loadBattle
     * runs it on tick 5 and loadBattleOnce in its single pass.
     */
    private void loadBattleUnit() {
        for (int i = 0; i < 6; i++) {
            if (m_friend[i] != null) {
                m_friend[i].load();
                m_friend[i].loadSqAnim();
            }
        }

        for (int i = 0; i < 6; i++) {
            if (m_enemy[i] != null) {
                m_enemy[i].load();
                m_enemy[i].loadSqAnim();
            }
        }
    }

    public int getResult() {
        return m_result;
    }

    /**
     * Fields of the background loader: loadStep is the thread, loading_bid and loadingNum hold the
     * player bids in load order with loadingIndex as cursor, and lps with loadingPetIndex holds
     * the non-player groups.
     */
    Thread loadStep;
    public ReadStream recvBattle;
    int loadingIndex;
    int loadingNum;
    int[] loading_bid;
    LoadPet[] lps;
    int loadingPetIndex;

    /**
     * The loader thread loops while this is true; destroy sets it to false, and the loop ends
     * after its current sleep.
     */
    boolean loadStepRun = true;
    // 分步加载：先加载公共动画，再加载玩家单位，最后按id分组加载宠物/怪物
    void loadBattleStep() {
        // Each call performs one step and moves loadState on, so the thread, calling it every 100
        // ms, loads one player or one group per pass; state 0 does nothing.
        switch(loadState){
            case loadState_0:
                break;
            // Creates the shared effect animations; unlike loadBattleOnce this step does not
            // create the die animation.
            case loadState_1:
                a_hit = new Animation();
                a_hit.init("hit", "hit");
                a_hit.SetCurAni(0);
                a_hit.SetLoop(false);

                a_heal = new Animation();
                a_heal.init("heal", "heal");
                a_hit.SetCurAni(0);
                a_hit.SetLoop(false);

                a_baoji = new Animation();
                a_baoji.init("hit", "hit");
                a_baoji.SetCurAni(1);
                a_baoji.SetLoop(false);

                acall = new Animation();
                acall.init("call", "call");
                acall.SetCurAni(0);
                acall.SetLoop(false);

                acatch = new Animation();
                acatch.init("btcatch", "btcatch");
                acatch.SetCurAni(0);
                acatch.SetLoop(false);
                loadState = loadState_2;
                break;
            // Orders player units for loading: the own character first, then the other player
            // units (m_type 1) on the friend side, then the enemy players; loadingNum counts them
            // and cannot exceed the 12 slots.
            case loadState_2:
                loading_bid = new int[12];
                for (int i = 0; i < 6; i++) {
                    if (m_friend[i] != null && m_friend[i].m_id == GameEngine.getChar().getID()) {
                        loading_bid[loadingNum] = m_friend[i].m_bid;
                        loadingNum++;
                    }
                }

                for (int i = 0; i < 6; i++) {
                    if (m_friend[i] != null && m_friend[i].m_id != GameEngine.getChar().getID() && m_friend[i].m_type == 1) {
                        loading_bid[loadingNum] = m_friend[i].m_bid;
                        loadingNum++;
                    }
                }

                for (int i = 0; i < 6; i++) {
                    if (m_enemy[i] != null && m_enemy[i].m_type == 1) {
                        loading_bid[loadingNum] = m_enemy[i].m_bid;
                        loadingNum++;
                    }
                }
                loadingIndex = 0;
                Tools.print("load step loadingIndex = " + loadingNum);
                loadState = loadState_3;
                break;
            // Loads one player per pass; state 4 moves the cursor on and returns here until
            // loadingIndex reaches loadingNum.
            case loadState_3:
                int bid = loading_bid[loadingIndex];
                BattleUnit bn = findBattleUnit(bid);
                bn.load();
                loadState = loadState_4;
                break;
            case loadState_4:
                loadingIndex++;
                if (loadingIndex == loadingNum) {
                    loadState = loadState_5;
                } else {
                    loadState = loadState_3;
                }
                break;
            // Collects every unit whose m_type is not 1 on both sides and groups them by m_id
            // through getArray, so units sharing an m_id load together in one pass.
            case loadState_5:
                BattleUnit[] bns = new BattleUnit[12];
                int index_bns = 0;
                for (int i = 0; i < 6; i++) {
                    if (m_friend[i] != null && m_friend[i].m_type != 1) {
                        bns[index_bns] = m_friend[i];
                        Tools.print("index_bns = " + index_bns + ", m_friend[i] = " + m_friend[i]);
                        index_bns++;
                    }
                }

                for (int i = 0; i < 6; i++) {
                    if (m_enemy[i] != null && m_enemy[i].m_type != 1) {
                        bns[index_bns] = m_enemy[i];
                        Tools.print("index_bns = " + index_bns + ", m_friend[i] = " + m_enemy[i]);
                        index_bns++;
                    }
                }

                lps = getArray(bns, index_bns);

                // No non-player units at all: the loader goes idle at once.
                if (lps == null) {
                    loadState = loadState_0;
                    break;
                }

                Tools.print("LoadPet init finished !!");

                loadState = loadState_6;
                loadingPetIndex = 0;
                break;
            // Loads every unit of one group; state 7 moves to the next group and goes idle after
            // the last one.
            case loadState_6:
                for (int i = 0; i < lps[loadingPetIndex].num; i++) {
                    BattleUnit bn2 = findBattleUnit(lps[loadingPetIndex].bids[i]);
                    bn2.load();
                }
                loadState = loadState_7;
                break;
            case loadState_7:
                loadingPetIndex++;
                if (loadingPetIndex == lps.length) {
                    loadState = loadState_0;
                } else {
                    loadState = loadState_6;
                }
                break;
        }
    }

    /**
     * Linear search of the first len entries; a len of 0 returns false without touching the array.
     */
    public boolean isInArray(int[] array, int len, int bid) {
        boolean isIn = false;
        if (len == 0) {
            return isIn;
        }

        for (int i = 0; i < len; i++) {
            if (array[i] == bid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isInArray but returns the position, or -1 when bid is not among the first len entries.
     */
    public int getInArrayIndex(int[] array, int len, int bid) {
        if (len == 0) {
            return -1;
        }

        for (int i = 0; i < len; i++) {
            if (array[i] == bid) {
                return i;
            }
        }
        return -1;
    }

    // 按m_id把单位分组，每组记录其m_bid
    public LoadPet[] getArray(BattleUnit[] bus, int len) {
        // No units gives null, which loadBattleStep treats as nothing left to load.
        if (len == 0) {
            return null;
        }

        int bid_len = 0;
        int[] bids = new int[12];
        LoadPet[] res = new LoadPet[12];
        int i = 0;
        // First pass: each m_id seen for the first time opens the next group, so groups keep
        // first-seen order. For units (m_id, bid) of (300, 2), (300, 8) and (410, 4), groups for
        // 300 and 410 are created and bid_len ends at 2.
        for (i = 0; i < len; i++) {
            BattleUnit bu = bus[i];
            if (isInArray(bids, bid_len, bu.m_id) == false) {
                bids[bid_len] = bu.m_id;
                res[bid_len] = new LoadPet(bu.m_id);
                bid_len++;
            }
        }
        Tools.print("getArray bid_len = " + bid_len);
        if (bid_len > 0) {
            // Second pass: every unit's bid goes into the group of its m_id, giving {2, 8} for 300
            // and {4} for 410 in that example.
            for (i = 0; i < len; i++) {
                BattleUnit bu = bus[i];
                int inIndex = getInArrayIndex(bids, bid_len, bu.m_id);
                res[inIndex].add(bu.m_bid);
            }

            // Trims the 12-entry work array to bid_len groups, so callers can use length as the
            // group count.
            LoadPet[] res_new = new LoadPet[bid_len];
            System.arraycopy(res, 0, res_new, 0, bid_len);
            res = res_new;
        }
        return res;
    }

    /**
     * One loading group: the units sharing m_id, with their bids in bids[0..num-1]; bids has 12
     * entries, one per battle slot.
     */
    class LoadPet {
        int num;
        int mid;
        int[] bids;
        LoadPet(int mid) {
            this.mid = mid;
            bids = new int[12];
        }

        void add(int bid) {
            bids[num] = bid;
            num++;
        }//end add function

        void desc() {
            Tools.print("LoadPet desc, mid = " + mid + ", add bids_num = " + num);
        }//end desc function

        /**
         * Drops the bid array; Battle.destroy calls it for each group.
         */
        void destroy() {
            bids = null;
        }
    }//end class LoadPet

    /**
     * Creates the loader thread only once but starts it on every call; starting the same Thread
     * object twice throws IllegalThreadStateException, so this may run at most once per Battle.
     */
    void createLoadStep() {
        if (loadStep == null) {
            loadStep = new Thread() {
                public void run() {
                    while (loadStepRun) {
                        loadBattleStep();

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            };
        }
        loadStep.start();
        // Set after start, so the thread may make one idle pass with state 0 before it picks up
        // step 1.
        loadState = 1;
    }
    /**
     * Loads every resource in one call instead of across ticks, then starts the first round the
     * same way the last step of loadBattle does; init calls it.
     */
    private void loadBattleOnce() {
        NoticeBoard.createAlpha();
        imgNumber = Tools.loadImage("/res/pic/btnum.png");
        imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
        imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
        imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
        imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        imgState = Tools.loadImage("/res/pic/btstate.png");

        // A 240 by 320 black frame with alpha 120, painted behind the skill panels in
        // drawRoleSkillNew and drawPetSkillNew.
        m_imgAlpha = Tools.createAlphaFrame(240, 320, 0,0,0,120);
        m_skillUnitW = 120;
        m_skillUnitH = 68;
        tabWidth = 80;
        // Skill panel origin: 32 pixels left of the command grid's x origin and level with its y
        // origin, both shifted by the centering offsets.
        m_skillSx = pos_ui_480[0] + MainCanvas.CENTER_X - 32;
        m_skillSy = pos_ui_480[1] + MainCanvas.CENTER_Y;;

        loadImage2();

           loadBattleUnit();

        a_hit = new Animation();
        a_hit.init("hit", "hit");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);
        a_heal = new Animation();
        a_heal.init("heal", "heal");
        a_heal.SetCurAni(0);
        a_heal.SetLoop(false);
        a_baoji = new Animation();
        a_baoji.init("hit", "hit");
        a_baoji.SetCurAni(1);
        a_baoji.SetLoop(false);
        acall = new Animation();
        acall.init("call", "call");
        acall.SetCurAni(0);
        acall.SetLoop(false);
        adie = new Animation();
        adie.init("die", "die");
        adie.SetCurAni(0);
        adie.SetLoop(false);
        acatch = new Animation();
        acatch.init("btcatch", "btcatch");
        acatch.SetCurAni(0);
        acatch.SetLoop(false);

        // newTurn puts the battle into phase 2; if a round is already buffered, popBattle hands
        // its first action to beginMove, which switches to phase 6.
        newTurn();
        if (popBattle()) {
            beginMove();
        }
    }
    /**
     * Spreads the loading work over ticks 1 to 9 of phase 1, one group of resources per runBattle
     * call, and starts the round on the tick after that.
     */
    private void loadBattle() {
        Tools.print("bt loadbt m_tick = " + m_tick);
        if (m_tick == 1) {
            NoticeBoard.createAlpha();
        } else if (m_tick == 2) {
            imgNumber = Tools.loadImage("/res/pic/btnum.png");
             imgState = Tools.loadImage("/res/pic/btstate.png");
        } else if (m_tick == 3) {
            imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
            imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
            imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
            imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        } else if (m_tick == 4) {
            loadImage2();
        } else if (m_tick == 5) {
               loadBattleUnit();
        } else if (m_tick == 6) {
            a_hit = new Animation();
            a_hit.init("hit", "hit");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);
            a_heal = new Animation();
            a_heal.init("heal", "heal");
            a_heal.SetCurAni(0);
            a_heal.SetLoop(false);
        } else if (m_tick ==7) {
            a_baoji = new Animation();
            a_baoji.init("hit", "hit");
            a_baoji.SetCurAni(1);
            a_baoji.SetLoop(false);
        } else if (m_tick == 8) {
            acall = new Animation();
            acall.init("call", "call");
            acall.SetCurAni(0);
            acall.SetLoop(false);
            adie = new Animation();
            adie.init("die", "die");
            adie.SetCurAni(0);
            adie.SetLoop(false);
        } else if (m_tick == 9) {
             acatch = new Animation();
            acatch.init("btcatch", "btcatch");
            acatch.SetCurAni(0);
            acatch.SetLoop(false);
        } else {
            // Reached on the first tick after the loading steps, normally tick 10; newTurn
            // switches to phase 2 and resets m_tick, so this branch runs once.
            newTurn();
            if (popBattle()) {
                beginMove();
            }
        }
    }
    /**
     * Loads each image only while its field is null, so both loaders can call it and a second call
     * loads nothing.
     */
    private void loadImage2() {
        if (imgBt2 == null) {
            imgBt2 = Tools.loadImage("/res/pic/bt2.png");
        }
        if (imgBt3 == null) {
            imgBt3 = Tools.loadImage("/res/pic/bt3.png");
        }
    }
    /**
     * Entry effect of phase 0: a black disc of radius m_tick*20 grows from the centre, 60 pixels
     * at tick 3, and from tick 8 the whole screen is filled; runBattle leaves phase 0 at tick 8.
     */
    private void drawEff(Graphics g) {
        g.setColor(0xffffff);
        int x = Const.SCREEN_WIDTH/2;
        int y = Const.SCREEN_HEIGHT/2;

        int r = m_tick*20;
        if (m_tick < 8) {
            g.setColor(0);
            Tools.FillArc(g, x, y, r);
        } else {
            Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        }
        g.setColor(0xffffff);
        String str = "进入战斗";
        g.drawString(str, x - Tools.getW(str)/2, y, Graphics.LEFT | Graphics.TOP);
    }
    private void drawLoading(Graphics g) {
        int x = Const.SCREEN_WIDTH/2;
        int y = Const.SCREEN_HEIGHT/2;

        Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        g.setColor(0xffffff);
        String str = "读取数据...";
        g.drawString(str, x - Tools.getW(str)/2, y, Graphics.LEFT | Graphics.TOP);
    }


    /**
     * Draws num with 5 by 7 glyphs from GameEngine.m_imgDigit, digit d taken from x=d*5 in row 20.
     * align 1 ends the number at x and align 2 moves it left by 3 pixels per glyph; a negative
     * value reserves one more glyph width. For num=-42 with align 1, count is 2 and x moves left
     * by (2+1)*5=15.
     */
    public void drawDigit(Graphics g, int align, int x, int y, int num) {
        int digit;
        int count = 0;
        int posy = 20;
        int tmp = num;
        if (tmp < 0) {
            tmp = -tmp;
        }
        // Splits the magnitude into digits, least significant first; 305 gives showdigit 5, 0, 3
        // and count 3.
        while (tmp > 0) {
            digit = tmp % 10;
            showdigit[count++] = (byte)digit;
            tmp /= 10;
        }
        // The loop produces no digit for 0, so a single 0 is set by hand.
        if (num == 0) {
            showdigit[0] = 0;
            count = 1;
        }
        // align 1: right-aligned, align 2: centered
        if (num < 0) {
            if (align == 1) {
                x -= (count + 1) * 5;
            } else if (align == 2) {
                x -= (count + 1) * 3;
            }
        } else {
            if (align == 1) {
                x -= count * 5;
            } else if (align == 2) {
                x -= count * 3;
            }
        }
        // Walks showdigit from the most significant digit, advancing 5 pixels per glyph.
        for (int i = count - 1; i >= 0; i--) {
            Tools.drawImage(g, GameEngine.m_imgDigit, 
                showdigit[i] * 5, posy, 5, 7, x, y);
            x += 5;
        }
    }
  
    private void drawTime(Graphics g, int tm, int x, int y) {
 
        GameEngine.drawBattleTime(g, x, y, tm);
    }
    
    /**
     * Paints command button i (0 to 11) on the 800x480 layout only: a background cell from
     * imgBtmenu3 (the second 101-pixel cell when highlighted), then the icon at column i%2, row
     * i/2 of imgBtmenu2, or of imgBtmenu1 when the button is unavailable (state 2). It then adds
     * the tutorial frame and arrow when this button is the guided one.
     */
    public void drawSingle(Graphics g, int i, byte state) {
        int posx, posy;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            // Two buttons per row: for i=7, column 1 and row 3 give x=594+101 and y=60+3*69=267,
            // plus the centering offsets when MOBILE_CENTER is set.
            posx = pos_ui_480[0] + i%2 * pos_ui_480[2] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            posy = pos_ui_480[1] + i/2 * pos_ui_480[3] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            if (state == 1) {
                g.drawRegion(imgBtmenu3, pos_ui_480[2], 0, pos_ui_480[2], pos_ui_480[3], 0, posx, posy, 20);
            } else {
                g.drawRegion(imgBtmenu3, 0, 0, pos_ui_480[2], pos_ui_480[3], 0, posx, posy, 20);
            }
            if (state == 2) {
                int size = imgBtmenu1.getWidth()>>1;
                g.drawRegion(imgBtmenu1, i%2*size, i/2*size, size, size, 0, posx+pos_ui_480[4], posy+pos_ui_480[5], 20);
            } else {
                int size = imgBtmenu2.getWidth()>>1;
                g.drawRegion(imgBtmenu2, i%2*size, i/2*size, size, size, 0, posx+pos_ui_480[4], posy+pos_ui_480[5], 20);
            }
            // Guide for the auto button, shown only while startGuide is set and the main menu is
            // open; the arrow text depends on whether auto battle is already on.
            if (i == 9 && startGuide && m_st == 3 && m_st2 == 1) {
                	g.setColor(0xfb00);
                                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                    if (GameEngine.getChar().autobt) {
                m_ge.drawGuideArrowHor(g, posx, posy, "点击'自'取消自动");
                                    } else {
                m_ge.drawGuideArrowHor(g, posx, posy, "点击'自'自动进行之前的操作");
                                    }
            } else if (!startGuide && i == guideAction && m_curplayer && m_st == 3 && m_st2 == 1) {
                // Outline and arrow for the button the character's tutorial points at; each
                // guideAction value has its own hint, and value 9 shows none while auto battle is
                // on.
                g.setColor(0xfb00);
                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                String txt = "点击这里";
                if (guideAction == 0) {
                    txt = "点这里进行攻击";

                } else if (guideAction == 1) {
                    txt = "点这里打开背包";
                } else if (guideAction == 2) {
                    txt = "点这里打开技能列表";
                } else if (guideAction == 3) {
                    txt = "点这里选择防御";
                } else if (guideAction == 7) {
                    txt = "点这里捕捉宠物";
                } else if (guideAction == 9) {
                    if (GameEngine.getChar().autobt) {
                        txt = null;
                    } else {
                        txt = "点击'自'重复上一次";
                    }
                }
                if (txt != null) {
                  m_ge.drawGuideArrowHor(g, posx, posy, txt);
                }
            } else if (!startGuide && i == guideAction2 && !m_curplayer && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                String txt = "点击这里";
                if (guideAction2 == 0) {
                    txt = "点这里宠物进行攻击";
                } else if (guideAction2 == 1) {
                    txt = "点这里打开背包";
                } else if (guideAction2 == 2) {
                    txt = "点这里打开宠物技能列表";
                } else if (guideAction2 == 3) {
                    txt = "点这里选择宠物防御";
                } else if (guideAction2 == 9) {
                    // The pet's auto-button hint is shown once: guideAction2 is cleared in the
                    // same draw that paints it.
                    txt = "点击'自'重复上一次"; guideAction2 = -1;
                }
                 m_ge.drawGuideArrowHor(g, posx, posy, txt);
                }

        }
    }
    /**
     * Hit test for command button i with the same geometry as drawSingle, or the one-row 480x320
     * layout; after a hit reported by SetPointKeyPos it sets Canvas.downY to -1000.
     */
    public boolean touched(int i) {
        boolean r = false;
        int posx = 0, posy = 0;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            posx = pos_ui_480[0] + i%2 * pos_ui_480[2] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            posy = pos_ui_480[1] + i/2 * pos_ui_480[3] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            r = m_ge.SetPointKeyPos(posx, posy, pos_ui_480[2], pos_ui_480[3], false);
            if (r) {
                Canvas.downY = -1000;
            }
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            // On the 480x320 layout all twelve buttons sit in one row from x=0, so button 8 covers
            // x 320 to 360 at y 280.
            posx = pos_ui_320[0] + i * pos_ui_320[2];
            posy = pos_ui_320[1];
            r = m_ge.SetPointKeyPos(posx, posy,
                pos_ui_320[2], pos_ui_320[3], false);
            if (r) {
                Canvas.downY = -1000;
            }
        }
        return r;
    }
    /**
     * Paints the command panel for the current mode. Watch mode leaves buttons 8, 10 and 11 live
     * and replay mode only 11; in a normal battle chat (10) is always live, back (11) only while
     * picking an enemy, and the rest depend on auto battle, on whose menu is open and on
     * needDrawUI.
     */
    public void drawUI(Graphics g) {

        if (m_mode == 1) {
            //观看
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int r = 0;
                g.setColor(0xffffff);
                String txt = "点击面板右下角箭头取消观看";
                r = Tools.getW(txt);
                g.drawString(txt, (Const.SCREEN_WIDTH-r)/2, Const.SCREEN_HEIGHT-20, Graphics.LEFT|Graphics.TOP);
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                txt = "观 战";
                g.setColor(0xffff00);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
            }
            for (int i = 0; i < 12; i++) {
               // Watch mode: the auto button and every action button below 8 are greyed.
               if (i >= 8 && i != 9){
                if (i == actsel) {
                    drawSingle(g, i, (byte)1);
                } else {
                    drawSingle(g, i, (byte)0);
                }
                } else {
                   drawSingle(g, i, (byte)2);
               }
            }
            return;
        } else if (m_mode == 2){
            //回放
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int r = 0;
                g.setColor(0xffffff);
                String txt = "点击面板右下角箭头取消观看回放";
                r = Tools.getW(txt);
                g.drawString(txt, (Const.SCREEN_WIDTH-r)/2, Const.SCREEN_HEIGHT-20, Graphics.LEFT|Graphics.TOP);
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                txt = "战斗回放";
                g.setColor(0xffff00);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
            }
            for (int i = 0; i < 12; i++) {
               if (i == 11){
                if (i == actsel) {
                    drawSingle(g, i, (byte)1);
                } else {
                    drawSingle(g, i, (byte)0);
                }
                } else {
                   drawSingle(g, i, (byte)2);
               }
            }
            return;
        }
        	if (MainCanvas.MOBILE_SCREEN == 0) {
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                String txt;
                if (m_curplayer) {
                   txt = "主角";
                } else {
                   txt = "宠物";
                }
                g.setColor(0xffffff);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
              
            }
        for (int i = 0; i < 12; ++i) {
            // Chat stays usable in every phase of a normal battle.
            if (i == 10) {
                drawSingle(g, i, (byte)0);
            } else if (i == 11) {
                if (m_st2 == 2) {
                    drawSingle(g, i, (byte)0);
                } else {
                    drawSingle(g, i, (byte)2);
                }
            } else if (GameEngine.getChar().autobt) {
                // With auto battle on, only button 9 reaches this branch as live (10 and 11 are
                // handled above), and the action buttons 0 to 8 are greyed.
                if (i > 8) {
                    if (i == actsel) {
                        drawSingle(g, i, (byte)1);
                    } else {
                        drawSingle(g, i, (byte)0);
                    }
                } else {
                    drawSingle(g, i, (byte)2);
                }
            } else if (m_curplayer) {
                // The character's buttons are greyed during playback, the pause between actions,
                // waiting and target selection (needDrawUI), otherwise drawn with actsel
                // highlighted.
                if (needDrawUI()) {
                    drawSingle(g, i, (byte)2);
                } else {
                    if (i == actsel) {
                        drawSingle(g, i, (byte)1);
                    } else {
                        drawSingle(g, i, (byte)0);
                    }
                }
            } else {
                // Buttons 4, 5 and 7 are never offered to the pet; handleAction also ignores
                // touches on them while m_curplayer is false.
                if (i == 4 || i == 5 || i== 7) {
                    drawSingle(g, i, (byte)2);
                } else  {
                    if (needDrawUI()) {
                        drawSingle(g, i, (byte)2);
                    } else {
                        if (i == actsel) {
                            drawSingle(g, i, (byte)1);
                        } else {
                            drawSingle(g, i, (byte)0);
                        }
                    }
                }
            }
            
        }
             // Shows the remaining auto rounds (autoturn) beside the auto button in a normal
             // battle; the 480x320 layout draws a text line at a fixed position instead.
             if (GameEngine.getChar().autobt) {
          
             int x, y;
             if (MainCanvas.MOBILE_SCREEN == 0) {
                 x = pos_ui_480[0] + pos_ui_480[2] * 1 + MainCanvas.CENTER_X + 0;
                 y = pos_ui_480[1] + pos_ui_480[3] * 4 + MainCanvas.CENTER_Y + 0;
                 if (GameEngine.getChar().autobt && m_mode == 0) {
                     GameEngine.drawDigit3(g, 1, x + pos_ui_480[2], y, GameEngine.getChar().autoturn);
                 }

             } else {
                             g.setColor(0xffffff);
                  g.drawString("自动战斗还剩余"
                        +(int) GameEngine.getChar().autoturn+"回合", 163, 257, Graphics.TOP|Graphics.LEFT);
             }
            }

    }

    // true while a move, animation or sub-menu is in progress, so the command buttons are shown disabled
    private boolean needDrawUI() {
        return (m_st == 6 || m_st == 4
                     || m_st == 5 || (m_st == 3
                                         && (m_st2 == 2 || m_st2 == 4)));
    }

    private void drawBattleSkill(Graphics g)
    {

    }

    /**
     * Draws the three tabs, tabWidth (80) pixels each, from the panel origin; type 0 highlights
     * m_curRskillType for the character, any other value m_curPskillType for the pet.
     */
    private void drawSkillTabs(Graphics g,int type)
    {
        int sx = m_skillSx;
        int sy = m_skillSy;
        for(int i=0;i<3;i++)
        {
            if (type == 0) //role skill
            {
                g.setColor(i==m_curRskillType?0x4ffdff:0xa8a8a8);
            }
            else			
            g.setColor(i==m_curPskillType?0x4ffdff:0xa8a8a8);
            m_ge.drawTabBarWidth(g, sx+tabWidth*i, sy, SKILLTAB[i], tabWidth, 20);
        }
    }

    private void drawPetSkill(Graphics g)
    {

    }

    public void drawRoleSkillNew(Graphics g)
    {
        int dx = m_skillSx;
        int dy = m_skillSy+Tools.tabHeight;
        Image skillImg;
        // The translucent backdrop starts one tab height above the cells, so the tab row sits on
        // it.
        Tools.drawImage(g, m_imgAlpha, dx, dy-Tools.tabHeight);
        drawSkillTabs(g,0);
        dx-=3;

        Role r = GameEngine.getChar();
        SkillDef sd;
        int id,count=0,offx,offy;
        int n = r.getSkillNum();
        for(int i=0;i<n;i++)
        {
            id = r.getSkill(i);
            sd = m_ge.findSkill(id);
            skillImg = Tools.loadImageCommon("/res/skill/sk"+id+".png");
            if(m_ge.findSkillType(id)==m_curRskillType)
            {
                offx = (count%2)*m_skillUnitW;
                offy = (count/2)*m_skillUnitH;
                Tools.drawImage(g, skillImg, dx+offx, dy+offy);
                g.setColor(0xffffff);
                g.drawSizedString(sd.name,14, dx+60+offx, dy+4+offy, 0);
                g.setColor(0xaaaaaa);
                g.drawSizedString("\u6d88\u8017"+r.getSkillMana(i),14, dx+60+offx, dy+4+18+offy, 0);
                g.drawSizedString("\u76ee\u6807"+r.getSkillTarget(i),14, dx+60+offx, dy+4+36+offy, 0);
                count++;
            }
        }
    }

    /**
     * Same grid for the pet returned by getBattlePet, after mapToActiveSkill; with no such pet
     * only the backdrop and tabs are drawn.
     */
    private void drawPetSkillNew(Graphics g)
    {
        int dx = m_skillSx;
        int dy = m_skillSy+Tools.tabHeight;
        Image skillImg;
        Tools.drawImage(g, m_imgAlpha, dx, dy-Tools.tabHeight);
        drawSkillTabs(g,1);
        dx-=3;

        Role r = GameEngine.getChar();
        SkillDef sd;
        int id,count=0,offx,offy;
        int btind = r.getBattlePet();
        Pet pet = r.getPet(btind);
        if(pet==null) return;
        pet.mapToActiveSkill();
        int n = pet.getActiveSkillNmu();
        for(int i=0;i<n;i++)
        {
            id = pet.getActiveSkill(i);
            // Drawing stops at the first skill id above 160 other than 211 and 212, so any later
            // skills of the pet are not shown.
            if(id>160&&id!=211&&id!=212)
            {
                return;
            }
            sd = m_ge.findSkill(id);
            skillImg = Tools.loadImageCommon("/res/skill/sk"+id+".png");
            if(m_ge.findSkillType4Pet(id)==m_curPskillType)
            {
                offx = (count%2)*m_skillUnitW;
                offy = (count/2)*m_skillUnitH;
                Tools.drawImage(g, skillImg, dx+offx, dy+offy);
                g.setColor(0xffffff);
                g.drawSizedString(sd.name,14, dx+60+offx, dy+4+offy, 0);
                g.setColor(0xaaaaaa);
                g.drawSizedString("\u6d88\u8017"+pet.getActiveSkillMana(i),14, dx+60+offx, dy+4+18+offy, 0);
                g.drawSizedString("\u76ee\u6807"+pet.getSkillTarget(i),14, dx+60+offx, dy+4+36+offy, 0);
                count++;
            }
        }
    }
    /**
     * Pet list screen of step 6: titled background, two column headers and the list box whose
     * lines drawCommonLineFront fills.
     */
    private void drawMyPets(Graphics g) 
    {
        MainCanvas.getIns().drawST_BK(g, "\u53ec\u5524\u5ba0\u7269", "\u786e\u5b9a", "\u8fd4\u56de");
        m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "\u5ba0\u7269\u540d\u79f0", 20);
        m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "\u7b49  \u7ea7", 20);
        if (lineBt != null) {
            lineBt.draw(g);
        }
        MainCanvas.drawLinesDeFault(g);
    }
    private void drawBattleItem(Graphics g)
	{
        m_pack.draw(g);
	}
    /**
     * Phase 5 view after the choices were sent: the field plus a centred waiting message 100
     * pixels from the top.
     */
    private void drawBattleWait(Graphics g)
    {
        drawBtBg(g);
        drawEnemy(g);
        //me
        drawMe(g);
        //me chat
        drawChat(g);
        g.setColor(0xffffff);
        String s = "\u7b49\u5f85\u5bf9\u65b9\u884c\u52a8...";
        int w = Tools.getW(s);
        g.drawString(s, (Const.SCREEN_WIDTH-w)/2, 100, 20);
    }
    /**
     * Map first, then a translucent layer; on 800x480, drawAlpha2 is used when AYX_VERSION is set.
     */
    private void drawBtBg(Graphics g)
    {
        m_ge.drawMap(g);
        if(MainCanvas.MOBILE_SCREEN == 0)
        {
            if(MainCanvas.AYX_VERSION)
            {
                NoticeBoard.drawAlpha2(g);
            }
            else
                NoticeBoard.drawAlpha(g);
        }
        else if(MainCanvas.MOBILE_SCREEN == 1)
        {
            NoticeBoard.drawAlpha(g);
        }
    }

    /**
     * Draws the input step held in m_st2 and then a countdown for every step. Target steps put a
     * marker above the selected unit that bobs by one pixel with m_tick%2, while the skill and pet
     * steps draw their own panels over the field.
     */
    private void drawAction(Graphics g) {
        int dx,dy,h,tag,tagy;

        switch(m_st2)
        {
        case 1: //target obj
            drawBattle(g);
            drawUI(g);
            // Marker above the selected enemy; heights over 60 count as 60, so a 90-pixel tall
            // enemy still gets its marker 80 pixels above posy.
            if (m_enemy[targetsel] != null) {
                dx = m_enemy[targetsel].posx;
                dy = m_enemy[targetsel].posy;
                if (m_enemy[targetsel].getHeight() > 60) {
                    tagy = dy-20-60-m_tick%2;
                } else {
                    tagy = dy-20-m_enemy[targetsel].getHeight()-m_tick%2;
                }
                Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6, tagy);
                g.setColor(255, 255, 255);
                dx -= Tools.getW(m_enemy[targetsel].m_name)/2;
                // The enemy name is hidden while the character is in the m_isInKunLun scene.
                if(!GameEngine.getChar().m_isInKunLun)
                    g.drawString(m_enemy[targetsel].m_name, dx, tagy-10, 36);
            }
            break;
        case 2: //enemy
            drawBattle(g);
            drawUI(g);
            //name
            dx = m_enemy[targetsel].posx;
            dy = m_enemy[targetsel].posy;
            if (m_enemy[targetsel].getHeight() > 60) {
                tagy = dy-20-60-m_tick%2;
            } else {
                tagy = dy-20-m_enemy[targetsel].getHeight()-m_tick%2;
            }
            Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6, tagy);
            g.setColor(255, 255, 255);
            dx -= Tools.getW(m_enemy[targetsel].m_name)/2;
            g.drawString(m_enemy[targetsel].m_name, dx, tagy-10, 36);

            // Tutorial arrow over the default enemy while the guided action is attack, skill or
            // catch for the character (0, 2 or 7) or attack or skill for the pet.
            if((guideAction==2||guideAction==0||guideAction==7)&&m_curplayer||
               (guideAction2==2||guideAction2==0)&&!m_curplayer)
            {
                tag = getPrevTarget();
                dx = m_enemy[tag].posx;
                dy = m_enemy[tag].posy;
                if (m_enemy[tag].getHeight() > 60) {
                    tagy = dy-20-60;
                } else {
                    tagy = dy-20-m_enemy[tag].getHeight();
                }
                m_ge.drawGuideArrowVer(g,dx-16,tagy,"\u70b9\u51fb\u9009\u62e9\u654c\u65b9\u5bf9\u8c61");
            }
            break;
        case 3:
            drawBattleItem(g);
            break;
        case 4: //friend
            drawBattle(g);
            if (MainCanvas.MOBILE_SCREEN == 1) {;} else{
            drawUI(g);}
            dx = m_friend[targetsel].posx;
            dy = m_friend[targetsel].posy;
            // Friend markers treat a player unit as 60 pixels tall and cap any unit at 80.
            if (m_friend[targetsel].m_type == 1) {
                h = 60;
            } else {
                h = m_friend[targetsel].getHeight();
            }
            if (h > 80) {
                h = 80;
            }
            Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6,
                            dy-20-h-m_tick%2);
            // Tutorial arrow over the own character while the guide points at the backpack.
            if((guideAction==1&&m_curplayer)||
               (guideAction2==1&&!m_curplayer))
            {
                tag = m_mind;
                dx = m_friend[tag].posx;
                dy = m_friend[tag].posy;
                if (m_friend[tag].getHeight() > 60) {
                    tagy = dy-20-60;
                } else {
                    tagy = dy-20-m_friend[tag].getHeight();
                }
                m_ge.drawGuideArrowHor(g,dx-30,tagy,"\u70b9\u51fb\u5bf9\u8c61\u8fdb\u884c\u52a0\u8840");
            }
            break;
        case 5:
            drawBattle(g);
            drawRoleSkillNew(g);
            break;
        case 6:
            drawMyPets(g);
            break;
        case 7:
            drawBattle(g);
            drawPetSkillNew(g);
            break;
        default:
        }

        // Seconds left are the limit minus whole seconds since m_start, never below 0; the limit
        // is 10 for type 24, 15 for types 54, 55 and 87 and 30 otherwise. For type 54, 4.5 seconds
        // in gives 15-4=11. The second case group repeats the same computation for the panel
        // steps.
        switch (m_st2) {
        case 1:
        case 2:
        case 4:
            {
                int left;
                if (m_type == 24) {
                    left = (int) (10 - (System.currentTimeMillis() - m_start)/1000);
                } else if (m_type == 54 || m_type == 55 || m_type == 87) {
                    left = (int) (15 - (System.currentTimeMillis() - m_start)/1000);
                } else {
                    left = (int) (30 - (System.currentTimeMillis() - m_start)/1000);
                }
                if (left < 0) {
                    left = 0;
                }
                int x;
                int y;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    // Centred for a 100-pixel wide timer, 40 pixels below the top or below the
                    // vertical centering offset.
                    x = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
                    if (MainCanvas.MOBILE_CENTER) {
                        y = MainCanvas.CENTER_Y;
                    } else {
                        y = 0;
                    }
                    y = y+40;
                    drawTime(g, left, x, y);
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    drawTime(g, left, 200, 286);
                }
            
            }
            break;
            
        case 3:
        case 5:
        case 6:
        case 7:
            {
                int left;
                if (m_type == 24) {
                    left = (int) (10 - (System.currentTimeMillis() - m_start)/1000);
                } else if (m_type == 54 || m_type == 55 || m_type == 87) {
                    left = (int) (15 - (System.currentTimeMillis() - m_start)/1000);
                } else {
                    left = (int) (30 - (System.currentTimeMillis() - m_start)/1000);
                }
                if (left < 0) {
                    left = 0;
                }
                int x;
                int y;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    x = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
                    if (MainCanvas.MOBILE_CENTER) {
                        y = MainCanvas.CENTER_Y;
                    } else {
                        y = 0;
                    }
                    y = y+40;
                    drawTime(g, left, x, y);
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    drawTime(g, left, 200, 286);
                }
            }
            break;
            
        default:
        }
    }

    /**
     * Runs when an action's end move fires: every unit gets Check and Wait, m_st becomes 4 so
     * runBattle calls checkMove two ticks later, and units still flagged m_defence play Defence
     * again.
     */
    private void nextMove() {
        int i;
        m_tick = 0;
        // fresh state for friends and enemies
        for (i = 0; i < 6; i++) {
            if (m_friend[i] != null) {
                m_friend[i].Check();
                m_friend[i].Wait();
            }
        }

        for (i = 0; i < 6; i++) {
            if (m_enemy[i] != null) {
                m_enemy[i].Check();
                m_enemy[i].Wait();
            }
        }

        m_st = 4;
        checkDef();

        // Replay mode ends here as soon as either side has no unit that is present and alive.
        if (m_mode == 2) {
            boolean meLive = false;
            for (i = 0; i < 6; i++)
                if (m_friend[i] != null && !m_friend[i].m_dead) {
                    meLive = true;
                }
            if (!meLive) {
                Tools.print(">>>> me ALL dead");
                m_st = 7;
            }
            boolean enLive = false;
            for (i = 0; i < 6; i++)
                if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                    enLive = true;
                }
            if (!enLive) {
                Tools.print(">>>> enemy ALL dead");
                m_st = 7;
            }
            return;
        }


    }

    /**
     * Plays the next buffered action, or opens a new round when the buffer is empty or its head
     * actor is not on the field.
     */
    private void checkMove() {
        if (!popBattle()) {
            newTurn();
        } else {
            beginMove();
        }
    }

    /**
     * Queues a damage number (type 1). Like the other add*Ani helpers it reuses the BTAni object
     * already in the slot, so fields it does not set, such as anim or isMirror, keep the values of
     * that object's earlier use.
     */
    private void addNumberAni(int x, int y, int v)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 1;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            m_ani[m_nani].value = v;
            m_nani++;
        }
        
    }
    /**
     * Healing number (type 13), drawn from the row 72 pixels down in imgNumber.
     */
    private void addGreenNumberAni(int x, int y, int v)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 13;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            m_ani[m_nani].value = v;
            m_nani++;
        }

    }
    /**
     * Hit spark (type 2), drawn with the shared a_hit animation.
     */
    private void addHitAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 2;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    private void addBaojiAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 3;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    /**
     * Centred tip text (type 4), drawn 100 pixels from the top for 20 frames; no position is
     * needed.
     */
    private void addTipAni(String str)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 4;
            m_ani[m_nani].tip = str;
            m_nani++;
        }    
    }
    /**
     * Summon effect (type 5); when acall ends, drawAni brings in or removes the pet of m_curp.
     */
    private void addCallAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 5;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    /**
     * Catch effect (type 6); when acatch ends, drawAni removes the caught enemy if the action
     * succeeded.
     */
    private void addCatchAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 6;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    /**
     * Cast flash (type 7), drawn with acast, which the do* helpers create on first use.
     */
    private void addCastAni(int x, int y) {
        if ((m_nani < 40)) {
            if ((m_ani[m_nani] == null)) {
                m_ani[m_nani] = new BTAni();
            }
            m_ani[m_nani].type = 7;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }
    }
/**
 * Item use effect as a type 8 entry with the animation returned by a_heal.clone3(), so drawAni
 * handles it like a skill animation.
 */
private void addUseAni(int x,int y){
    if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].anim = a_heal.clone3();
            m_nani++;
        }
}
    /**
     * Background skill animation in the three-slot m_fani list; drawFAni paints it under the units
     * and calls doEffect when it ends.
     */
    private void addBackAni(int x,int y,int s)
{
    if(m_nfani<3)
        {
            if(m_fani[m_nfani]==null)
                m_fani[m_nfani]= new BTAni();
            m_fani[m_nfani].type = 8;
            m_fani[m_nfani].posx = (short)x;
            m_fani[m_nfani].posy = (short)y;
            m_fani[m_nfani].anim = loadSkillAnim(s);
            m_nfani++;
        }
}
    /**
     * Skill effect (type 8). Skills 211 and 212 use frame-by-frame animations and other ids a
     * loaded Animation; the listed ids also get a background layer that drawAniBg paints.
     */
    private void addSkillAni(int x,int y,int s)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            if(s==211)
            {
                m_ani[m_nani].animBF = loadYQSkillAnim(1);
                m_ani[m_nani].anim = null;
            }
            else if(s==212)
            {
                m_ani[m_nani].animBF = loadYQSkillAnim(2);
                m_ani[m_nani].anim = null;
            }
            else
            {
                m_ani[m_nani].animBF = null;
                m_ani[m_nani].anim = loadSkillAnim(s);
            }
            // The listed ids all lie below 50, where loadSkillAnimBg loads the "_a" sequence.
            if(s==2||s==5||s==6||s==12||s==17||s==18||
               s==3||s==7||s==11||s==15||s==19||s==28||s==31){
                m_ani[m_nani].animBg = loadSkillAnimBg(s);
            }
            m_nani++;
        }
       
    }

    /**
     * Same as addSkillAni but flagged isMirror, so drawAni and drawAniBg pass 2 instead of 0 as
     * the draw flag.
     */
    private void addSkillAniMirror(int x,int y,int s) {
        if ((m_nani < 40)) {
            if ((m_ani[m_nani] == null)) {
                m_ani[m_nani] = new BTAni();
            }
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short) x;
            m_ani[m_nani].posy = (short) y;
            if (s == 211) {
                m_ani[m_nani].animBF = loadYQSkillAnim(1);
                m_ani[m_nani].anim = null;
            } else if (s == 212) {
                m_ani[m_nani].animBF = loadYQSkillAnim(2);
                m_ani[m_nani].anim = null;
            } else {
                m_ani[m_nani].animBF = null;
                m_ani[m_nani].anim = loadSkillAnim(s);
            }
            if(s==2||s==5||s==6||s==12||s==17||s==18||
               s==3||s==7||s==11||s==15||s==19||s==28||s==31){
                m_ani[m_nani].animBg = loadSkillAnimBg(s);
            }
            m_ani[m_nani].isMirror = true;
            m_nani++;
        }
    }

    /**
     * Death effect as a type 8 entry on the single adie object, so deaths in the same action share
     * its frames and drawAni handles it like a skill animation.
     */
    private void addDieAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].anim = adie;
            m_nani++;
        }   
    }
    /**
     * Type 12 effect with its own new dogAtk animation; drawAni starts painting it after a
     * six-frame wait.
     */
    private void addSpecialAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 12;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            m_ani[m_nani].anim = new Animation();
            m_ani[m_nani].anim.init("dogAtk", "dogAtk");
            m_ani[m_nani].anim.SetCurAni(0);
            m_ani[m_nani].anim.SetLoop(false);
            m_nani++;
        }    
    }

	/**
	 * Status icon (type 9); type is 1, 2 or 3 and picks one of three regions of imgNumber, rising
	 * 3 pixels per frame for 10 frames.
	 */
	private void addEffectAni(int x, int y, int type) {
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 9;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].value = type;
			m_nani++;
		}
	}

	/**
	 * MP number (type 10), shown for 8 frames.
	 */
	private void addNumberAni2(int x, int y, int v) {
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 10;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].ani = 0;
			m_ani[m_nani].value = v;
			m_nani++;
		}
	}

	/**
	 * Extra skill animation (type 11) from loadExSkillAnim; it can be null when the optimisation
	 * flag is off, and such an entry stays in the list until beginMove resets the count.
	 */
	private void addExtraAnim(int x, int y, int s) {
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 11;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].anim = loadExSkillAnim(s);
			m_nani++;
		}
	}

	/**
	 * Picks the animation of skill s. Ids below 150 load only while MainCanvas.m_opti_battleSkill
	 * is set, otherwise null comes back and callers end the action 10 frames after the effect
	 * frame; ids of 150 and above always load.
	 */
	private Animation loadSkillAnim(int s) {
		Animation ani = null;

		// Ids below 50: a per-skill resource named "skill" plus the id.
		if (s < 50) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.Reset(0);

			}
		} else if (s < 100) {
			// 50 to 99 share five status animations by band: 50-54, 55-58, 59-62, 63-66 and 67-99.
			if (MainCanvas.m_opti_battleSkill){
				if (s < 55) {
					ani = AniManager.getInstance().getAni("forget", "forget");

				} else if (s < 59) {
					ani = AniManager.getInstance().getAni("poison", "poison");

				} else if (s < 63) {
					ani = AniManager.getInstance().getAni("chaos", "chaos");

				} else if (s < 67) {
					ani = AniManager.getInstance().getAni("sleep", "sleep");
				} else {
					ani = AniManager.getInstance().getAni("stone", "stone");
				}
			}
		} else if (s < 150) {
			// 100 to 120 use five assist animations in bands (100-104, then groups of four) and
			// 121 reuses assist3; 122 to 149 leave the name empty.
			if (MainCanvas.m_opti_battleSkill){
				String skill = "";
				if (s < 105) {
					skill = "assist1";

				} else if (s < 109) {
					skill = "assist2";

				} else if (s < 113) {
					skill = "assist3";

				} else if (s < 117) {
					skill = "assist4";

				} else if (s < 121) {
					skill = "assist5";

				} else if (s == 121){
					skill = "assist3";
				}
				ani = AniManager.getInstance().getAni(skill, skill);
			}

		} else {
			// 211 and 212 reuse the skill154 resource, and 155 and 157 load through getAniT
			// instead of getAni.
			if (s == 211 || s == 212) {
				ani = AniManager.getInstance().getAni("skill154", "skill154");

			} else { 
				String skill = "skill" + s;
				if (s == 155 || s == 157) {
					ani = AniManager.getInstance().getAniT(skill, skill);
				} else {
					ani = AniManager.getInstance().getAni(skill, skill);
				}
				ani.Reset(0);
			}
		}
		
		// Every animation returned here plays once.
		if (ani != null){
			ani.SetLoop(false);
		}
		return ani;
	}

	/**
	 * Frame-by-frame animations: id 1 has 18 frames and id 2 has 17, the same counts doSkill uses
	 * for the end frames of skills 211 and 212.
	 */
	private AnimationByFrame loadYQSkillAnim(int id) {
		AnimationByFrame ani = new AnimationByFrame();
		if (id == 1) {
			ani.initByFrame("/res/pic/AnimBf/YQskill_01/f_", 18);
			ani.setAnchor(240, 240);

		} else if (id == 2) {
			ani.initByFrame("/res/pic/AnimBf/YQskill_02/f_", 17);
			ani.setAnchor(80, 100);
		}
		ani.setLoop(false);
		return ani;
	}

	/**
	 * Background layer of a skill: the "_a" sequence of a skill below 50, or of skill_pojia for
	 * 52; other ids and a cleared optimisation flag give null.
	 */
	private Animation loadSkillAnimBg(int s) {
		Animation ani = null;

		if (s < 50) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);

			}
		} else if (s == 52) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		return ani;
	}

	/**
	 * Extra animations by number: 1 to 4 need the optimisation flag, while 5, used for jifeng
	 * moves, always loads.
	 */
	private Animation loadExSkillAnim(int s) {
		Animation ani = null;
		String skill = null;
		if (s == 1) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_beici";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 2) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 3) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_zhuisha";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 4) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_zhongji";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 5) {
			skill = "skill32";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}

		return ani;
	}

	/**
	 * Removes entry ind from m_fani and shifts later entries down; drawFAni loops from the last
	 * entry, so the shift only moves entries it has already visited.
	 */
	private void removeFAni(int ind) {
		m_fani[ind] = null;
		for (int i = ind; i < m_nfani - 1; i++) {
			m_fani[i] = m_fani[i + 1];
		}
		m_fani[m_nfani - 1] = null;
		m_nfani--;
	}

	/**
	 * Same removal for m_ani; drawAni and drawAniBg also walk from the last entry down for this
	 * reason.
	 */
	private void removeAni(int ind) {
		m_ani[ind] = null;
		for (int i = ind; i < m_nani - 1; i++) {
			m_ani[i] = m_ani[i + 1];
		}
		m_ani[m_nani - 1] = null;
		m_nani--;
	}

	// Plays every queued move whose frame is the current tick; stops at the first later move.
	private void doBattle() {
		// Moves must be queued in nondecreasing frame order: the scan stops at the first later
		// frame, so a move placed after it with an earlier frame is never fired. Actor slots are
		// read as m_friend[actor] below 6 and m_enemy[actor-6] otherwise, and animatorX and
		// animatorY carry the unit's position into the effect helpers, staying -1 when the slot is
		// empty.
		BattleUnit actor = null, target = null;
		int animatorX = -1, animatorY = -1;
		String msg = "";
		for (int count = m_mfrom; count < m_nmove; count++) {
			if (m_move[count] == null) {
				continue;
			}
			if (m_move[count].frame == m_tick) {
				// The end move finishes the action: nextMove switches to phase 4, and moves behind
				// it in the buffer are not fired.
				if (m_move[count].type == MOVE_TYPE_NONE) {
					nextMove();
					return;
				} else if (m_move[count].type == MOVE_TYPE_ATTACK) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Attack();
							// Player units with m_ani2 play sound 0; other player units and
							// non-players play sound 2.
							if(m_friend[m_move[count].actor].m_type == 1){
								if(m_friend[m_move[count].actor].m_ani2 != null){
									PlaySound(0,1);
								}else{
									PlaySound(2,1);
								}
								
							}else{
								PlaySound(2,1);
							}
							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Attack();
							if(m_enemy[(m_move[count].actor - 6)].m_type == 1){
								if(m_enemy[(m_move[count].actor - 6)].m_ani2 != null){
									PlaySound(0,1);
								}else{
									PlaySound(2,1);
								}
								
							}else{
								PlaySound(2,1);
							}
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_STAB) {
					// Stab: stab pose and cast flash at the attacker, then an extra animation at
					// the attacker's first action target, kind 3 while the attacker is charging
					// (m_xuli) and kind 1 otherwise.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Stab();
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							PlaySound(0,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Stab();
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6 )].posy;
							PlaySound(0,1);
						}
					}
					addCastAni(animatorX, animatorY);

					if (m_move[count].actor < 6) {
						target = findBattleUnit(m_friend[m_move[count].actor].m_action.target[0]);
						actor = m_friend[m_move[count].actor];
					} else {
						target = findBattleUnit(m_enemy[(m_move[count].actor - 6)].m_action.target[0]);
						actor = m_enemy[(m_move[count].actor - 6)];
					}
					if (target != null) {
						animatorX = target.posx;
						animatorY = target.posy;						
						if(actor.m_xuli){
							addExtraAnim(animatorX, animatorY, 3);
						}else{
							addExtraAnim(animatorX, animatorY, 1);
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_HPMOVE) {
					// Damage: value goes to KillHp and is shown as a number; a unit in m_negative
					// state 4 leaves that state when struck.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
					
					int dam = m_move[count].value;
					BattleUnit unit;
					if (m_move[count].actor < 6) {
						unit = m_friend[m_move[count].actor];
					}else{
						unit = m_enemy[(m_move[count].actor - 6)];
					}
					if(unit != null){
						// Damage also ends some effects: m_meffect 4 needs more than 1 point and 5
						// at least 1, so a hit of exactly 1 clears effect 5 but not 4.
						if(unit.m_meffect == 4){
							if(dam>1){
								unit.clearEffect();
							}
						}
						else if(unit.m_meffect == 5){
							if(dam>=1){
								unit.clearEffect();
							}
						}
					}
				}else if(m_move[count].type == MOVE_TYPE_CLEAR_MOVE){		
					// Clear move: removes only effect 6, for a value of at least 1; beginMove
					// queues it for attackers whose m_id is 62.
					BattleUnit unit;
					if (m_move[count].actor < 6) {
						unit = m_friend[m_move[count].actor];
					}else{
						unit = m_enemy[(m_move[count].actor - 6)];
					}
					
					int dam = m_move[count].value;
					if(unit != null){
						if(unit.m_meffect == 6){
							if(dam>=1){
								unit.clearEffect();
							}
						}
					}	
				}else if (m_move[count].type == MOVE_TYPE_PROHPMOVE) {
					// Shield damage: the number is drawn 100 pixels beside the unit and 20 lower;
					// for friends an even bid puts it on the left and an odd bid on the right, for
					// enemies the other way round.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							if(m_friend[m_move[count].actor].m_bid%2 == 0){
								animatorX = m_friend[m_move[count].actor].posx-100;
							}else{
								animatorX = m_friend[m_move[count].actor].posx+100;
							}
							animatorY = m_friend[m_move[count].actor].posy + 20;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							short x = m_enemy[(m_move[count].actor - 6)].posx;
							short y = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
							if(m_enemy[(m_move[count].actor - 6)].m_bid%2 == 0){
								animatorX = m_enemy[(m_move[count].actor - 6)].posx+100;
							}else{
								animatorX = m_enemy[(m_move[count].actor - 6)].posx-100;
							}
							animatorY = m_enemy[(m_move[count].actor - 6)].posy + 20;
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_PRODAM_HPMOVE) {
					// Same as the shield move above but with the number at the unit's own height.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							if(m_friend[m_move[count].actor].m_bid%2 == 0){
								animatorX = m_friend[m_move[count].actor].posx-100;
							}else{
								animatorX = m_friend[m_move[count].actor].posx+100;
							}
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
							if(m_enemy[(m_move[count].actor - 6)].m_bid%2 == 0){
								animatorX = m_enemy[(m_move[count].actor - 6)].posx+100;
							}else{
								animatorX = m_enemy[(m_move[count].actor - 6)].posx-100;
							}
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
				}
				else if (m_move[count].type == MOVE_TYPE_FANJI) {
					// Counterattack pose with sound 0; the damage itself comes from a separate HP
					// move.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Fanji();
							PlaySound(0,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Fanji();
							PlaySound(0,1);
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_FLASH) {
					// Flash: cast effect at the unit with sound 3; addCastMove and addEscapeMove
					// queue it two frames after their main move.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							PlaySound(3,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							PlaySound(3,1);
						}
					}
					addCastAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_CAST) {
					// Cast pose with sound 3 and no effect entry; the flash two frames later adds
					// the effect.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].Skill();
							PlaySound(3,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].Skill();
							PlaySound(3,1);
						}
					}
				}  else if (m_move[count].type == MOVE_TYPE_DEFANCE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Defence();
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Defence();
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_HITED) {
					// Hit spark at the unit's mid-height, posy minus half its height.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy
									- (m_friend[m_move[count].actor]
											.getHeight() / 2);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy
									- (m_enemy[(m_move[count].actor - 6)]
											.getHeight() / 2);
						}
					}

					addHitAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_BAOJI) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy
									- (m_friend[m_move[count].actor]
											.getHeight() / 2);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy
									- (m_enemy[(m_move[count].actor - 6)]
											.getHeight() / 2);
						}
					}

					addBaojiAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_RUNAWAY) {
					// Escape: with actres 1 the unit leaves its slot, and when that slot is even
					// the following odd slot is cleared too, so friend slot 2 escaping empties
					// slots 2 and 3. A failed escape shows a failure tip instead.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							if (m_friend[m_move[count].actor].m_action.actres == 1) {
								msg = (new StringBuilder(String
										.valueOf(m_friend[m_move[count].actor].m_name)))
										.append("逃跑").toString();
								m_friend[m_move[count].actor]=null;
								if((m_move[count].actor)%2 == 0)
									m_friend[(m_move[count].actor) + 1]=null;
							} else {
								msg = "逃跑失败";
							}
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							if (m_enemy[(m_move[count].actor - 6)].m_action.actres == 1) {
								msg = (new StringBuilder(
										String.valueOf(m_enemy[(m_move[count].actor - 6)].m_name)))
										.append("逃跑").toString();

								m_enemy[(m_move[count].actor - 6)] = null;
								if(((m_move[count].actor- 6))%2 == 0)
									m_enemy[(m_move[count].actor - 6)+1] = null;
							} else {
								msg = "逃跑失败";
							}
						}
					}

					addTipAni(msg);
				} else if (m_move[count].type == MOVE_TYPE_CALL) {
					// Summon spot: the second column of the caller's side, with the row from the
					// caller's slot: slot 0 or 6 the front row, 2 or 8 the middle row, any other
					// slot the back row.
					if (m_move[count].actor < 6) {
						animatorX = pos_friendx2;
						if (m_move[count].actor == 0)
							animatorY = posy1;
						else if (m_move[count].actor == 2)
							animatorY = posy2;
						else
							animatorY = posy3;
					} else {
						animatorX = pos_enemyx2;
						if (m_move[count].actor == 6)
							animatorY = posy1;
						else if (m_move[count].actor == 8)
							animatorY = posy2;
						else
							animatorY = posy3;
					}
					// Places the new unit of m_curp's summon at that spot, where it joins the
					// field when acall ends, or shows a failure tip.
					if (m_curp < 6) {
						if (m_friend[m_curp].m_action.action == 5) {
							if (m_friend[m_curp].m_action.actres == 1) {
								m_friend[m_curp].m_action.newbu[0]
										.setPos(animatorX, animatorY);
							} else {
								addTipAni("召唤失败");
							}
						}
					} else {
						if (m_enemy[m_curp - 6].m_action.action == 5) {
							if (m_enemy[m_curp - 6].m_action.actres == 1) {
								m_enemy[m_curp - 6].m_action.newbu[0]
										.setPos(animatorX, animatorY);
							} else {
								addTipAni("召唤失败");
							}
						}
					}

					addCallAni(animatorX, animatorY);

				} else if (m_move[count].type == MOVE_TYPE_CATCH) {
					// Catch: the effect plays at the target, and the message of m_curp's action
					// shows for results 0 and 1.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}
					if (m_curp < 6) {
						if (m_friend[m_curp] != null) {
							if (m_friend[m_curp].m_action.actres == 0
									|| m_friend[m_curp].m_action.actres == 1) {
								addTipAni(m_friend[m_curp].m_action.actmsg);
							}
						}
					} else {
						if (m_enemy[m_curp - 6] != null) {
							if (m_enemy[m_curp - 6].m_action.actres == 0
									|| m_enemy[m_curp - 6].m_action.actres == 1) {
								addTipAni(m_enemy[m_curp - 6].m_action.actmsg);
							}
						}
					}
					addCatchAni(animatorX, animatorY);

				} else if (m_move[count].type == MOVE_TYPE_SKILL) {
					// Skill effect at the unit the move names, which for skill moves is one of the
					// skill's targets.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					// 155 and 156 go to the background list and apply their status when that
					// animation ends.
					if (m_move[count].value == 156
							|| m_move[count].value == 155) {
						addBackAni(animatorX, animatorY, m_move[count].value);
					} else if (m_move[count].value == 31) {
						// Skills 31 and 211 play once over the middle row instead of on the
						// target: mirrored in the friend area when the target is a friend, in the
						// enemy area otherwise, 160 pixels above posy2.
						if (m_move[count].actor < 6) {

							animatorX = pos_friendx2 + 50;
							addSkillAniMirror(animatorX, posy2 - 160,
									m_move[count].value);
 						 
						} else {

							animatorX = pos_enemyx1 + 50;
							addSkillAni(animatorX, posy2 - 160, m_move[count].value);
						}
					}
					else if (m_move[count].value == 211) {						
						if (m_move[count].actor < 6) {							
							animatorX = pos_friendx2 + 50;
							addSkillAniMirror(animatorX, posy2 - 160,m_move[count].value);	
						} else {
							animatorX = pos_enemyx1 + 50;
							addSkillAni(animatorX, posy2 - 160, m_move[count].value);
						}
					}else {
						addSkillAni(animatorX, animatorY, m_move[count].value);
					}
				}  else if (m_move[count].type == MOVE_TYPE_WSHIELD) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					// Only skill 180 has an animation for this move type.
					if (m_move[count].value == 180) {
											 
						addSkillAni(animatorX, animatorY, m_move[count].value);
					}
				}
				else if (m_move[count].type == MOVE_TYPE_HPADD) {
					// Heal: AddHp with the green number.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].AddHp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].AddHp(m_move[count].value);
						}
					}
					Tools.printD("HPAddMove: " + m_move[count].value);
					addGreenNumberAni(animatorX, animatorY, m_move[count].value);
				} else if (m_move[count].type == MOVE_TYPE_EFFECT) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = 16 + m_friend[m_move[count].actor].posx - 32;
							animatorY = -20 + m_friend[m_move[count].actor].posy -  m_friend[m_move[count].actor].getHeight();
							if(m_move[count].value == 3){
								PlaySound(1,1);
							}
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = 16 + m_enemy[(m_move[count].actor - 6)].posx - 32;
							animatorY = -20+ m_enemy[(m_move[count].actor - 6)].posy - m_enemy[(m_move[count].actor - 6)].getHeight();
						}
					}
					addEffectAni(animatorX, animatorY, m_move[count].value);
				} else if (m_move[count].type == MOVE_TYPE_USE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					addUseAni(animatorX, animatorY);
				}else if (m_move[count].type == MOVE_TYPE_DIE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6 )].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					addDieAni(animatorX, animatorY);
				}else if (m_move[count].type == MOVE_TYPE_MPMOVE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].KillMp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillMp(m_move[count].value);
						}
					}

					addNumberAni2(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_DODGE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Dodge();								
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Dodge();
						}
					}
				}
				else if (m_move[count].type == MOVE_TYPE_MPADD) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].AddMp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].AddMp(m_move[count].value);
						}
					}

					addNumberAni2(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_PROTECT) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Protect(m_move[count].target);								
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Protect(m_move[count].target);
						}
					}
				}else if (m_move[count].type == MOVE_TYPE_SELFMURDER) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Attack();							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Attack();
						}
					}
					addTipAni("发动血爆");
				}else if (m_move[count].type == MOVE_TYPE_ESCAPE) {
					if(m_enemy[(m_move[count].actor - 6)] != null && m_enemy[(m_move[count].actor - 6)].m_action.hit[0] == 1){
						addTipAni("逃跑成功");
						m_enemy[(m_move[count].actor - 6)] = null;
					}
					else{
						addTipAni("逃跑失败");
					}
				}
				else if (m_move[count].type == MOVE_TYPE_DISAPPEAR) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Disappear();
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Disappear();
						}
					}
				}
				else if (m_move[count].type == MOVE_TYPE_JIFENG) {					
					if (m_move[count].target < 6) {
						if (m_friend[m_move[count].target] != null) {
							animatorX = m_friend[m_move[count].target].posx;
							animatorY = m_friend[m_move[count].target].posy;
						}
					} else {
						if (m_enemy[(m_move[count].target - 6)] != null) {
							animatorX = m_enemy[(m_move[count].target - 6)].posx;
							animatorY = m_enemy[(m_move[count].target - 6)].posy;
						}
					}					
					addExtraAnim(animatorX, animatorY, 5);
				}
			} else if (m_move[count].frame > m_tick) {
				m_mfrom = (byte) count;
				return;
			}
		}
	}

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
			if (m_mode > 0)
				return;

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
			if (num == 0) {
				this.showdigit[0] = 0;
				i = 1;
			}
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

	private boolean checkTurnFirst() {
		int fm = 0;
		m_tick = 0;
		m_mfrom = 0;
		m_nmove = 0;
		m_nani = 0;
		m_st = 6;
		for (int i = 0; i < 6; i++) {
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
		if (!m_curplayer) {
			if (GameEngine.getChar().autobt) {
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
				for (int i = 0; i < 11; i++) {
					m_actopt[i] = (byte) i;
				}
				m_nactopt = 11;
				Role r = GameEngine.getChar();
				if (r.m_btact > 0) {
					actsel = (byte) (r.m_btact - 1);
				}
			} else {
				if (m_friend[m_mind].m_xuli) {
					m_friend[m_mind].m_xuli = false;
				}
				m_actopt[0] = 10;
				m_nactopt = 1;
			}
		}
	}

	private void preBattle() {
		if (m_tick >= 2) {
			if (isBattleOver()) {
				m_st = 7;
				m_tick = 0;
			} else {
				if ((System.currentTimeMillis() - m_tinterval) >= 3000) {
					m_start = System.currentTimeMillis();
					if (m_mode == 0)
						preAction();
					m_st = 3;
					m_st2 = 1;
					targetsel = (byte) getPrevTarget();
					m_curp = m_mind;
					m_delay = false;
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
    
    private void runAction() 
    {
    	if (!m_delay) {
    		boolean auto = GameEngine.getChar().autobt;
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
        GameEngine.m_btFastAnim = false;
        switch (m_st) {
        case 0:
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
        return c == 0 ? -2 : c > 1 ? -1 : m_enemy[t].m_bid;
    }
    
	private int	getPrevTarget()
	{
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
    		r.autoturn = 99; 
    		m_actopt[0] = 10;
    		m_nactopt = 1;
    		actsel = 0;
    		if (GameEngine.m_canUseSavedAct) {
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
    	guideAction = -1;
    	guideAction2 = -1;
    }
    
    private void doAutoAction()
    {
    	boolean isDone = false;
    	int action = GameEngine.m_btActionVal[0];
    	int actionV = GameEngine.m_btActionVal[1];
    	Role r = GameEngine.getChar();
		int btind = r.getBattlePet();
		r.getPet(btind);
        if (m_curplayer) {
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
        				if (m_actionv == 121 && r.getHP() < (r.getMaxHP()*60/100)) {
        					setPrompt("气血或法力不够，无法使用技能");
    						return;
        				}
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
        if (m_ge.detectAnyPoint()) {
        	m_st2 = 1;
        	actsel = 2;
        }
    }
    
    private void handleSkillTabs(int type)
    {
    	int curSkillType;
    	if (type == 0) {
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
            				if (m_friend[m_mind + 1].m_mp < pet.getActiveSkillMana(cursel)) {
        						setPrompt("法力不够不能使用");
        						return;
        					}
            				if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
            					showBattleMsg("挑战世界BOSS时无法使用该技能！");
            					return;
            				}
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

    static final int MAX_PERSON = 6;

    private void handleAction() {
        if (bprompt) {
            if (m_ge.detectAnyPoint() || m_ge.press(131072) || m_ge.press(65536)) {
                Canvas.downY = -1000;
                bprompt = false;
            } else if (m_ge.press(262144)) {
                Canvas.downY = -1000;
                bprompt = false;
            }
            return;
        }

        if (getTarget() == -2) {
            return;
        }
        if (m_st2 == 1) {
            boolean ok = false;
            int i;
            Role r = GameEngine.getChar();

            for (i = 0; i < 12; i++) {
                if (touched(i)) {
                    actsel = (byte) i;
                    if (GameEngine.getChar().autobt) { //对于自动战斗需特殊对待
                        if (i > 8) {
                            ok = true;
                        }
                    } else {
                        if (m_curplayer) {
                            ok = true;
                        } else {
                            if (i == 4 || i == 5 || i == 7) {
                            } else {
                                ok = true;
                            }
                        }
                    }
                }
            }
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

    private boolean actionReady() {
        return (m_friend[m_mind].m_dead || m_friend[m_mind].m_negative == 5 || m_friend[m_mind].m_negative == 3 || m_friend[m_mind].m_xuli == true || m_friend[m_mind].m_sact != 0) && (m_friend[m_mind + 1] == null || m_friend[m_mind + 1].m_dead || m_friend[m_mind + 1].m_negative == 5 || m_friend[m_mind + 1].m_negative == 3 || m_friend[m_mind + 1].m_sact != 0);
    }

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

            m_st = 5;
            m_actopt[0] = 10;
            m_nactopt = 1;
            actsel = 0;
            actsel = -1;
            ready = true;
        } else {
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

    public void Handle() {
        runBattle();
        if (m_st == 2 || m_st == 4 || m_st == 5 || m_st == 6) {
            if (m_st2 == 1 || m_st2 == 2 || m_st2 == 4 || m_st2 == 3 || m_st2 == 6) {
                handleForce();
            }
        } else if (m_st == 3) {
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

	private BattleUnit addBattleUnit(int id, int bid, String name, boolean f,
			int type) {
		BattleUnit bu = new BattleUnit(id, type/* 1 player */, bid, name,
				f);
		bu.setBattle(m_ge, this);

		int ind = bid - 1;
		if (bid > 6)
			ind = bid - 6 - 1;

		if (f) {
			m_friend[ind] = bu;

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

	private boolean popBattle() {
		if (m_bufnum != 0) {
			m_curp = (byte) findActor(m_bufact[0].actor);
			if (m_curp != -1) {
				if (m_curp < 6)
					m_friend[m_curp].m_action = m_bufact[0];
				else
					m_enemy[m_curp - 6].m_action = m_bufact[0];

				m_bufact[0] = null;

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

	private void addEndMove(int f) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();

		m_move[m_nmove].type = MOVE_TYPE_NONE;
		m_move[m_nmove].frame = (byte) f;
		m_nmove++;
	}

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

	private void catchPet(int t) {
		int ind = findActor(t);

		if ((ind - 6) >= 0)
			m_enemy[ind - 6] = null;
	}
	
	// 按照不同法术来设置目标的效果状态
	private void doEffect()
	{
		BattleUnit me;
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
					pbu.m_mturn = 3;
				}
			}
		}
		else if (act.action == 23)
		{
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

		me.KillMp(act.mana);

		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}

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
							continue;

						pbu.m_assist |= 4;
						pbu.m_hpturn = (byte) act.damage[i];
						target = findActor(act.target[i]);
						if (target == -1)
							continue;
						addHPAddMove(fm, target, act.resv[i]);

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
				if (target != -1)
				{
					addHPAddMove(fm, target, act.damage[0]);
					me.KillHp(act.resv[0]);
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
			if (target != -1)
			{
				addSkillMove(fm, target, skill);
				addHPMove(fm, target, act.damage[0]);
				if (act.damage[0] > 0)
				{
					checkSqSkillEffect(act.actor, act.target[0], act.damage[0]);
				}
				addHPAddMove(fm, m_curp, act.resv[0]);
			}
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
			if (target != -1)
				addSkillMove(fm, target, skill);
		}
		else if (skill == 156)
		{
			target = findActor(act.target[0]);
			if (target != -1)
				addSkillMove(fm, target, skill);
		}
		else if (skill == 157)
		{
			target = findActor(act.target[0]);
			if (target != -1)
				addSkillMove(fm, target, skill);
		}
		else if (skill == 158)
		{
			target = findActor(act.target[0]);
			if (target != -1)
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
				addselfmurderMove(fm, m_curp, target);
				addCastMove(fm + 1, m_curp);
				if (act.hit[i] == 1)
				{
					addHitedMove(fm + 3, target);
					addHPMove(fm + 3, target, dam);
				}
			}

		}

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
			addEndMove(10 + 4);
		}
	}
		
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
			if (act.respond[0] == 3) {
				dam = act.resv[0];
				addHPMove(fm, m_curp, dam);
				if(dam > 0) {
					checkSqSkillEffect(-1, act.actor, dam);
				}
			}
			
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
			addEndMove(14);
		}
	}
	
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
					if(act.pound>15)
					{
						act.pound = 15;
						
					}
					for (i = 1; i < act.pound; i++) {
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
	        	if (act.damage[0] >= 0) {
                    addHPAddMove(fm, target,
                    act.damage[0]);
	        	}
                if (act.damage[1] >= 0) {
                    addMPAddMove(fm, target,
                    act.damage[1]);
                }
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
			m_st = 6;
			m_st2 = 1;
			targetsel = (byte)getPrevTarget();
			m_actopt[0] = 10;
			m_nactopt = 1;
		}
	}

	private void checkSqSkillEffect(int actor, int target, int dam) {
			BattleUnit atkerBu = findBattleUnit(actor);
			BattleUnit tarBu = findBattleUnit(target);
			if(tarBu != null){
				if(tarBu.m_sqBuffType == 4)
				{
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
					atkerBu.m_toBeAcitve = true;				
				}
			}
			
	}

	private void doSkillOnce(BTAction act) {
		if(act!=null) {
			int i, skill;
			skill = act.actionv;
			if (skill < 50)
			{
				for (i = 0; i < act.tnum; i++)
				{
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
						for(int j = 1;j < act.pound;j++){
							if(act.dbhit == 0){
								dam /= 2;
							}
							target.KillHp(dam);
						}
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
					if(target == null){
						continue;
					}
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

	/*
	 * Reads the list of actions for one battle round from the server and
	 * starts playing them back.
	 */
	public void recvBattle(ReadStream rs) {
		if (m_st == 0) {
			m_st = 1;
			m_tick = 0;
		}
		doBattleOnce();

		m_bufact = null;
		
		
		m_bufnum = rs.decodeByte();
		m_bufact = new BTAction[m_bufnum];
		Tools.printD("recvBattle NNNNNNNNNNN=" + m_bufnum);
		for (int i = 0; i < m_bufnum; i++) {
			m_bufact[i] = new BTAction();
			m_bufact[i].actor = rs.decodeByte();
			m_bufact[i].action = rs.decodeByte();
			Tools.printD("N = "+m_bufact[i].action+",BY "+m_bufact[i].actor);
			if (m_bufact[i].action == 1) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
			} else if (m_bufact[i].action == 2) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					if(m_bufact[i].actionv<50||m_bufact[i].actionv==211||m_bufact[i].actionv==212){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 23) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					if(m_bufact[i].actionv<50){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].sId = (short) rs.decodeUByte();
				m_bufact[i].znum = rs.decodeByte();
				m_bufact[i].ztarget = new byte[m_bufact[i].znum];
				for (int j = 0; j < m_bufact[i].znum; j++) {
					m_bufact[i].ztarget[j] = rs.decodeByte();
				}
			} else if (m_bufact[i].action == 3) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].damage= new int[2];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].damage[1]=rs.decodeInt();
			} else if (m_bufact[i].action == 4) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 5) {
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 1) {
					int bid=rs.decodeByte();
					int id = rs.decodeInt();
					String name = rs.decodeString();
					int lv = rs.decodeUByte();
					int maxhp=rs.decodeInt();
					int curhp = rs.decodeInt();
					int maxmp=rs.decodeInt();
					int curmp = rs.decodeInt();
					int curp = (byte) findActor(m_bufact[i].actor);
					if(curp == -1){
						continue;
					}
					boolean fe = curp < 6 ? true : false;
					BattleUnit m = new BattleUnit(id, 2, bid,
							name, fe);
					m.setBattle(m_ge, this);
					m.m_level=(short) lv;
					m.m_hp=curhp;
					m.m_maxhp=maxhp;
					m.m_mp=curmp;
					m.m_maxmp=maxmp;
					m_bufact[i].newbu = new BattleUnit[1];
					m_bufact[i].newbu[0] = m;
				}
			} else if (m_bufact[i].action == 6) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 7) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 8) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 0) {
					m_bufact[i].actmsg = rs.decodeString();
				}else if (m_bufact[i].actres == 1) {
					m_bufact[i].actmsg = "捕捉成功！";
				}
			} else if (m_bufact[i].action == 9) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 10) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = 1;
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].damage = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].resv[0] = rs.decodeInt();
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 11) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 24) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					Tools.print(">>>>>>>>>>>> recv lianjiCi="+(int)m_bufact[i].pound);
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 12) {
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 13) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
			} else if (m_bufact[i].action == 14) {
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
				int num = rs.decodeByte();
				m_bufact[i].nnewbu = (byte) num;
				m_bufact[i].newbu = new BattleUnit[num];
				for (int j = 0; j < num; j++) {
					int type = rs.decodeByte();
					if (type == 0) {
						int bid=rs.decodeByte();
						int id = rs.decodeInt();
						String name = rs.decodeString();
						int lv = rs.decodeUByte();
						BattleUnit m = new BattleUnit(id, 0, bid, name, false);
						m.setBattle(m_ge, this);
						m.m_level=(short) lv;
						m.m_maxhp=rs.decodeInt();
						m.m_hp=rs.decodeInt();
						m.m_mtype=rs.decodeByte();
						m.m_chatmsg=rs.decodeString();
						m_bufact[i].newbu[j] = m;
					}
				}
			} else if (m_bufact[i].action == 15) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 16) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 17) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 18) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 19) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			} else if (m_bufact[i].action == 20) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].pound = rs.decodeByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].damage= new int[m_bufact[i].pound];
				m_bufact[i].sbaoji = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].sbaoji[0] = rs.decodeByte();
				for (int j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();
				m_bufact[i].resv[0] = rs.decodeInt();
				if(m_bufact[i].actionv<50){
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 21) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].fanshang = rs.decodeInt();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				m_bufact[i].damges = new int[m_bufact[i].tnum][6];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].respond[j]=rs.decodeByte();
					// respond holds the number of damage values sent for this target
					int pound=m_bufact[i].respond[j];
					if(pound>=1){
						if(pound>m_bufact[i].damges[j].length){
							m_bufact[i].damges[j]=new int[pound];
						}
						for(int k=0;k<pound;k++){
							m_bufact[i].damges[j][k]=rs.decodeInt();
						}
					}
					if(m_bufact[i].actionv<50){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if(m_bufact[i].action==90){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshaoLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinji=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiCeng=new byte[m_bufact[i].tnum];
				m_bufact[i].mengdu=new byte[m_bufact[i].tnum];
				m_bufact[i].mengduLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhou=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhouLunci=new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j]=rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j]=rs.decodeByte();
					m_bufact[i].mengdu[j]=rs.decodeByte();
					m_bufact[i].mengduLunci[j]=rs.decodeByte();
					m_bufact[i].zuzhou[j]=rs.decodeByte();
					m_bufact[i].zuzhouLunci[j]=rs.decodeByte();
					m_bufact[i].yinji[j]=rs.decodeByte();
					m_bufact[i].yinjiLunci[j]=rs.decodeByte();
					m_bufact[i].yinjiCeng[j]=rs.decodeByte();
				}
			}else if (m_bufact[i].action == 91) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 92) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 93) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}
			else if (m_bufact[i].action == 94) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshaoLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinji=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiCeng=new byte[m_bufact[i].tnum];
				m_bufact[i].mengdu=new byte[m_bufact[i].tnum];
				m_bufact[i].mengduLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhou=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhouLunci=new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j]=rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j]=rs.decodeByte();
					m_bufact[i].mengdu[j]=rs.decodeByte();
					m_bufact[i].mengduLunci[j]=rs.decodeByte();
					m_bufact[i].zuzhou[j]=rs.decodeByte();
					m_bufact[i].zuzhouLunci[j]=rs.decodeByte();
					m_bufact[i].yinji[j]=rs.decodeByte();
					m_bufact[i].yinjiLunci[j]=rs.decodeByte();
					m_bufact[i].yinjiCeng[j]=rs.decodeByte();
				}
			}else if (m_bufact[i].action == 95) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 97) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
				}
			}else if(m_bufact[i].action==98){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					doDebuffAdded(m_bufact[i],1);
				}
			}else if(m_bufact[i].action==99){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}
		}
		
		Role r = GameEngine.getChar();
		if(r.autobt){
			r.autoturn--;
			if(r.autoturn==0){
				cancelAuto();
			}
		}
		if (m_st != 1) {
			m_tinterval = System.currentTimeMillis();
			if(!checkTurnFirst()){
				checkMove();
			}
		}

	}

	public void BattleQuit(int id, int nCause) {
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
			if (t < 6) {
				m_friend[t].m_wait = false;
			} else {
				m_enemy[t - 6].m_wait = false;
			}
		}
	}

	public void leaveBattle(int id) {
		int t = findActor(id);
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
		rs.decodeInt();
		int res = rs.decodeByte();
		m_result = (byte) res;
		if (m_result == 1 && m_mode == 0) {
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

	public void setGuideAction(int a1, int a2) {
		guideAction = mapGuideAction(a1);
		guideAction2 = mapGuideAction(a2);
		if (guideAction == 1 && GameEngine.getChar().autobt) {
			Tools.print("battle startGuide  true ");
			startGuide = true;
		}
	}

	public void setGuideMedical(int a1, int a2) {
		guideMedical1 = a1;
		guideMedical2 = a2;
	}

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
				rs.skip(nlen + 10);
			} else if (type == 1) {
				int bid = rs.decodeByte();
				int id = rs.decodeInt();
				int nlen = rs.decodeShort();
				rs.skip(nlen + 20);
				if (id == me.id) {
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
				if (bid < 7 && mbid < 7 || bid > 6 && mbid > 6) {
					fe = true;
				} else {
					fe = false;
				}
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
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_boss2Uneg = 2;
							pbu.m_negative = (byte) (tmp - 1 + 11);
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
					if (act.hit[i] == 1) {
						addHitedMove(fm, target);
						addHPMove(fm, target, dam);
						if (dam > 1)
							checkSqSkillEffect(-1, act.target[i], dam);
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
				// An unknown target is skipped; the end move is still queued.
				if (target == -1) {
					continue;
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
					addSpecialAni(x, y);
					addHPMove(fm, target, dam);
					if (dam > 0)
						checkSqSkillEffect(-1, act.target[i], dam);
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

        if (skv == 29)
        {
            int target = submove.target[0];
            target = findActor(target);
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

                int fg = fstart;
                int value = submove.damage[i];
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

            if (submove.respond[i] == 1) {
                if (target >= 6) {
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
                BattleUnit obj = findBattleUnit(target);
                if (obj != null) {
                    byte face = submove.sbaoji[i];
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
                fstart += 7;
                addHPAddMove(fstart, target, value);
                fstart += 6;
            }
        }

        addEndMove(fstart + 1);
    }

    public boolean isWorldBoss()
    {
        if(m_type>=74&&m_type<=76)
        {
            return true;
        }
        return false;
    }
    
    private boolean isWbforbiddenSkill( int skv )
    {
    	if( (skv >= 51 && skv <= 70) ||
    			(skv >= 101 && skv <= 121) ||
    			(skv >= 155 && skv <= 158) )
    	{
    		return true;	    				
    	}
    	
    	return false;
    }
}//end class Battle
