package com.quadator.modao;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Image;

/**
 * One battle screen. It holds up to six units per side and loads their resources step by step
 * through loadState.
 */
public class Battle implements ListLineImpl {

    // 战斗动作类型 -----------------
    private static final byte ACT_ATTACK = 1;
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
    private static final byte BATTLE_PRE = 2;
    private static final byte BATTLE_ACTION = 3;
    private static final byte BATTLE_INTERVAL = 4;
    private static final byte BATTLE_WAIT = 5;
    private static final byte BATTLE_MOVE = 6;
    private static final byte BATTLE_END = 7;

    // 行动菜单
    private static final byte BATTLE_ACTION_MAIN = 1;
    private static final byte BATTLE_ACTION_PMST = 2;
    private static final byte BATTLE_ACTION_ITEM = 3;
    private static final byte BATTLE_ACTION_PMME = 4;
    private static final byte BATTLE_ACTION_SKILL = 5;
    private static final byte BATTLE_ACTION_PETSEL = 6;
    private static final byte BATTLE_PET_SKILL = 7;

    // 状态效果
    private static final byte BATTLE_EFF = 0;
    /**
     * Values repeat across the groups below; for example FORGET and MATKUP are both 1, and SLEEP
     * and HPUP are both 4. A number only has meaning together with the set it is checked against.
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
    private static final byte BATTLE_WBXXX1 = 11;
    private static final byte BATTLE_WBXXX2 = 12;
    private static final byte BATTLE_WBXXX3 = 13;
    private static final byte BATTLE_WBXXX4 = 14;
    private static final byte BATTLE_WBXXX5 = 15;

    private static final byte BATTLE_SPEED = 50;
    private static final byte BOTTOM_H = 16;
    private static final byte PLAYER_ACTION_TIME = 30;
    private static final byte PLAYER_ACTION_TIME_10 = 10;
    private static final byte PLAYER_ACTION_TIME_15 = 15;
    private static final byte PLAYER_DELAY_TIME = 1;

    private static int m_curPskillType;
    private static int m_curRskillType;

    // 站位坐标
    static int pos_enemyx1 = 86;
    static int pos_enemyx2 = 185;
    static int pos_friendx1 = 504;
    static int pos_friendx2 = 405;
    static int posy1 = 148;
    static int posy2 = 297;
    static int posy3 = 445;
    static final short[] pos_ui_480 = {594, 60, 101, 69, 34, 16};
    static final short[] pos_ui_320 = {0, 280, 40, 40};
    private static final String[] SKILLTAB = {"攻击", "负面", "辅助"};

    // 战斗内部变量 -----------------
    private BattleUnit[] m_enemy = new BattleUnit[6];   // 敌方
    private BattleUnit[] m_friend = new BattleUnit[6];   // 我方
    public byte m_ptarget;  // 临时目标
    public byte m_st;       // 临时状态
    private byte m_st2;
    private GameEngine m_ge;
    private int m_tick;
    private boolean m_over;
    private byte m_result;
    public byte m_type;
    public byte m_mode; // 界面显示模式
    private final int MAX_BT_ANI = 40;
    private BTAni[] m_ani = new BTAni[MAX_BT_ANI];
    private BattleMove[] m_move;
    private byte m_nmove;
    private byte m_nani;
    private byte m_nfani;

    private BTAni[] m_fani = new BTAni[3];   // 飘浮动画
    private byte m_bufnum;
    private BTAction[] m_bufact;

    private byte m_action;
    private int m_actionv;
    private byte m_curp;
    private byte m_mfrom;
    private byte m_mind;
    private byte[] m_actopt = new byte[11];
    private byte m_nactopt;
    private byte actsel;
    private byte targetsel;
    private Backpack m_pack;
    private int[] m_skillSel = new int[7];

    private boolean bprompt;
    private String m_tipmsg;
    private byte m_tiptime;
    private long m_tinterval;
    byte[] showdigit = new byte[10];

    // 新手引导
    boolean startGuide;
    int guideAction = -1;
    int guideAction2 = -1;
    int guideMedical1 = 0;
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
    private boolean m_delay;     // 延迟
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
     * These two values repeat BT_NORMAL_TASK and BT_NORMAL_EVENT, so a bare m_type of 2 or 3
     * cannot tell a player battle from a monster battle.
     */
    public static final byte BT_PLAYER_PK = 2;
    public static final byte BT_PLAYER_MATCH = 3;

    public static final byte BT_YAOCHISHENGJING = 24;
    public static final byte BT_KUNLUNSHAN_WILD = 54;
    public static final byte BT_KUNLUNSHAN_PLAYER = 55;

    // 战斗状态变量 -------------
    public int loadState;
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

    class BTAni {        //动画结构
        byte type;
        byte ani;
        boolean isMirror;
        short posx, posy;
        Animation anim;
        AnimationByFrame animBF;
        Animation animBg;
        String tip;
        int value;
    }

    class BattleMove {  //动画状态
        byte type;
        byte frame;     // 停留帧数
        byte actor;
        byte target;
        int value;      // 表示：伤害/移动坐标/恢复血量
    }

    private boolean m_curplayer;    // 当前轮到的玩家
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
    SuperListBox lineBt;

    /**
     * The screen-position fields are static, so every new Battle overwrites them for all code that
     * reads them. For a MOBILE_SCREEN other than 0 or 1 they keep whatever the previous battle
     * set.
     */
    public Battle(GameEngine ge, int bt, int id, int mod) {
        m_ge = ge;
        m_tick = 0;
        m_ptarget = -1;
        m_st = 1;
        m_type = (byte) bt;
        m_mode = (byte) mod;
        // Auto mode is cancelled in two cases. The first is a listed type that is also in the
        // sub-list. The second is leaving the listed types after a listed battle, which the
        // m_canUseSavedAct flag tracks. Two listed battles in a row outside the sub-list keep
        // auto.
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
        // There is room for 80 queued moves, while m_ani has room for only MAX_BT_ANI (40)
        // animations.
        m_move = new BattleMove[80];    // 动作指令缓存区，80条

        if (MainCanvas.MOBILE_SCREEN == 0) { // 800*480
            // On 800*480 screens, centring shifts every slot by CENTER_X/CENTER_Y. For example,
            // the front enemy column becomes 86 + CENTER_X.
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
        imgWin  = Tools.loadImage("/res/pic/win.png");
        imgLose = Tools.loadImage("/res/pic/lose.png");
    }

    /**
     * The 77-80 and 81-85 ranges are contiguous, so together they cover 77 to 85.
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
     * Every type listed here also passes isInList, so this check only matters inside that branch.
     */
    private boolean inSubList() {
        return (m_type >= 34 && m_type <= 36) || (m_type >= 81 && m_type <= 82)
                || (m_type >= 84 && m_type <= 85) || m_type == 16 || m_type == 65;
    }

    /**
     * Friends load before enemies. Empty slots are skipped.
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

    Thread loadStep;
    public ReadStream recvBattle;
    int loadingIndex;
    int loadingNum;
    int[] loading_bid;
    LoadPet[] lps;
    int loadingPetIndex;

    boolean loadStepRun = true;
    // 分步加载：先加载公共动画，再加载玩家单位，最后按id分组加载宠物/怪物
    void loadBattleStep() {
        switch(loadState){
            case loadState_0:
                break;
            // a_baoji reuses the "hit" resource but plays its animation 1, while a_hit plays
            // animation 0.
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
            // The buffer holds 12 bids, which is 6 friends plus 6 enemies. loadingNum is only zero
            // on a fresh instance, because this state adds to its current value.
            case loadState_2:
                loading_bid = new int[12];
                for (int i = 0; i < 6; i++) {
                    // The player's own unit is queued first, so it loads before other players and
                    // enemy players.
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
            case loadState_3:
                // This assumes state 2 collected at least one bid. State 4 stops only when
                // loadingIndex equals loadingNum.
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
            case loadState_5:
                // Units whose m_type is not 1 are gathered here and grouped by m_id. Each group
                // then loads in a single step.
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

                // With no such units, loading goes straight to the finished state.
                if (lps == null) {
                    loadState = loadState_0;
                    break;
                }

                Tools.print("LoadPet init finished !!");

                loadState = loadState_6;
                loadingPetIndex = 0;
                break;
            case loadState_6:
                // Every unit that shares this group's m_id is loaded in the same call.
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
     * Only the first len entries are searched. A len of 0 always gives false.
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
     * Returns the first matching index among the first len entries, or -1 if none matches.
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
        // Returns null for no units. Callers treat that as "nothing to load".
        if (len == 0) {
            return null;
        }

        int bid_len = 0;
        // There is room for at most 12 distinct m_id values, matching 6 units per side.
        int[] bids = new int[12];
        LoadPet[] res = new LoadPet[12];
        int i = 0;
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
            for (i = 0; i < len; i++) {
                BattleUnit bu = bus[i];
                // This index is never -1, because the first loop added every m_id that occurs in
                // bus.
                int inIndex = getInArrayIndex(bids, bid_len, bu.m_id);
                res[inIndex].add(bu.m_bid);
            }

            // The result is trimmed to the number of groups, so lps.length is the group count used
            // by state 7.
            LoadPet[] res_new = new LoadPet[bid_len];
            System.arraycopy(res, 0, res_new, 0, bid_len);
            res = res_new;
        }
        return res;
    }

    /**
     * The bids of all battle units that share one m_id. num counts the filled entries of bids.
     */
    class LoadPet {
        int num;
        int mid;
        int[] bids;
        LoadPet(int mid) {
            this.mid = mid;
            bids = new int[12];
        }

        /**
         * There is no bound check. More than 12 bids in one group would overflow the array.
         */
        void add(int bid) {
            bids[num] = bid;
            num++;
        }

        void desc() {
            Tools.print("LoadPet desc, mid = " + mid + ", add bids_num = " + num);
        }

        /**
         * Drops the bid list. add must not be called afterwards.
         */
        void destroy() {
            bids = null;
        }
    }
}
