/*
 * Static constants for the game client: message ids for both directions of the network protocol,
 * form and main-screen state codes, indexes into a saved-settings array, UI text, colours,
 * equipment attribute ids with upper limits, and skill cost tables. Four lookups scan an attribute
 * array linearly, and one tests a fixed id range. Fields initialise top to bottom when the class
 * loads, so REGISTER_RECT2_Y and REGISTER_SPACE first see SCREEN_HEIGHT as 0, giving -50 and (-50
 * - 68 - 38) / 4 = -39; a height of 640 would give 590 and 121.
 */
package com.quadator.modao;

/**
 * Every member is static, so callers reach it as Const.NAME. The arrays declared final still have
 * changeable contents, since final fixes only the reference, and the arrays not declared final can
 * be replaced outright.
 */
public class Const
{
	/**
	 * Both sizes start at 0 and are not final, so they must be assigned before anything derives
	 * layout from them; anything read earlier, including the register fields further down, sees 0.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	/**
	 * Five rows of four values, and every row sums to 13 (5 + 3 + 3 + 2, 4 + 2 + 4 + 3, and so
	 * on). The row count equals the length of XiangName and the column count equals that of
	 * PropertyName.
	 */
	public static final int[][] XiangProperty = { { 5, 3, 3, 2 },
			{ 4, 2, 4, 3 }, { 3, 5, 2, 3 }, { 3, 2, 3, 5 }, { 5, 3, 2, 3 } };

	public static final String getResFolder = "res/n5800";
	/**
	 * Each version part is a byte, so it is limited to -128..127.
	 */
	public static final byte VERSION_MAJOR = 1;
	public static final byte VERSION_MINOR = 0;

	/**
	 * Error codes run 1 to 3; no constant in this group uses 0.
	 */
	public static final byte ERROR_REGISTER_INVALID = 1;
	public static final byte ERROR_REGISTER_EXIST = 2;
	public static final byte ERROR_CREATE_CHAR_FAIL = 3;

	// 图像翻转与旋转
	public static final short FLIP_Y = 1;
	public static final short FLIP_X = 2;
	/**
	 * ROTATE_180 equals FLIP_Y | FLIP_X (1 | 2 = 3), so a value carrying both flip bits reads the
	 * same as a half turn.
	 */
	public static final short ROTATE_180 = 3;
	/**
	 * 4096 is 1 << 12, clear of the two low flip bits, so it can be combined with them: ROTATE_90
	 * | FLIP_X is 4098, and each bit can still be tested with &.
	 */
	public static final short ROTATE_90 = 4096;

	/**
	 * Every FORM_ id is distinct (1, 3, 4, 5, 10 to 13, 22, 23, 27 to 29 and 31 to 46), so they
	 * can sit together as case labels. They are declared out of numeric order, so a new id has to
	 * be checked against the whole set rather than against the neighbouring lines.
	 */
	public static final byte FORM_EMAIL_ID = 34;
	public static final byte FORM_EMAIL_NAME = 35;
	public static final byte FORM_EMAIL_CONTENT = 36;
	public static final byte FORM_USERREG_NAME = 1;
	public static final byte FORM_USERLOGIN_NAME = 3;
	public static final byte FORM_USERLOGIN_NAME_3G = 4;
	public static final byte FORM_CREATECHAR_NAME = 5;
	public static final byte FORM_CREATE_BANGPAI = 29;
	public static final byte FORM_INTERACT = 32;
	public static final byte FORM_CHAT = 31;
	public static final byte FORM_MAIL_ID = 28;
	public static final byte FORM_SET_SAFE_PASSWORD = 38;
	public static final byte FORM_PET_CHG_NAME = 37;
	public static final byte FORM_BANGPAI_SLOGAN = 23;
	public static final byte FORM_BANGPAI_BILL = 22;
	public static final byte FORM_MAIL_NICK = 27;
	public static final byte FORM_HUNTING_NAME = 33;

	public static final byte FORM_HUNTING_HUNTER = 42;

	public static final byte FORM_PUT_SAFE_PASSWORD_ITEM = 39;
	public static final byte FORM_PUT_SAFE_PASSWORD_PET = 40;
	// 剑灵宝物被锁定时，使用时要输入安全密码
	public static final byte FORM_PUT_SAFE_PASSWORD_JIANLING = 45;
	// 剑羿灵石相关操作被锁定时，使用时要输入安全密码
	public static final byte FORM_PUT_SAFE_PASSWORD_JIANYISTONE = 46;
	// 法宝界面操作时输入安全密码
	public static final byte FORM_PUT_SAFE_PASSWORD_FABAO = 44;
	// 法宝元婴界面操作时输入安全密码
	public static final byte FORM_PUT_SAFE_PASSWORD_YUANYIN = 43;
	// 验证真实姓名
	public static final byte FORM_USER_VERIFY_REAL = 10;
	public static final byte FORM_USER_VERIFY_REAL_INGAME = 11;
	public static final byte FORM_USER_VERIFY_SMS_MOBILE = 12;
	public static final byte FORM_USER_VERIFY_SMS_CODE = 13;
	public static final byte FORM_QUESTION_IMAGE = 41;
	public static final byte MAX_CHAR_NAME = 6;
	public static final byte MIN_CHAR_NAME = 2;

	// 本地保存设置的索引
	public static final byte IDX_MISSION_PURSUE_ON = 0;
	/**
	 * Positions in the locally saved settings array. Every index named here is below
	 * IDX_SAVED_VAL_MAX (94), and no constant names positions 30 to 55 or 73 to 81, so new
	 * settings can take those slots without moving existing ones.
	 */
	public static final byte IDX_MISSION_PURSUE_IDX = 1;
	public static final byte IDX_AUTO_MISSION_INTERACT = 2;
	public static final byte IDX_MISSIONPATH_ID = 3;
	public static final byte IDX_MISSIONPATH_POSX = 4;
	public static final byte IDX_MISSIONPATH_POSY = 5;
	public static final byte IDX_MISSION_ARROW = 6;
	/**
	 * IDX_GUIDE_START shares 7 with IDX_GUIDE_TASK_AVIABLE and marks the first guide slot.
	 * IDX_GUIDE_INFO_MAX (18) is one past the last guide slot (17), so a loop from start up to but
	 * not including max visits 11 slots.
	 */
	public static final byte IDX_GUIDE_START = 7;
	public static final byte IDX_GUIDE_TASK_AVIABLE = 7;
	public static final byte IDX_GUIDE_TASK_TAKEN = 8;
	public static final byte IDX_GUIDE_PACK_FULL = 9;
	public static final byte IDX_GUIDE_MISSION_PATH = 10;
	public static final byte IDX_GUIDE_1ST_OPEN_PACK = 11;
	public static final byte IDX_GUIDE_1ST_FIT_ITEM = 12;
	public static final byte IDX_GUIDE_POINT_DESC = 13;
	public static final byte IDX_GUIDE_POINT_ASSIGN = 14;
	public static final byte IDX_GUIDE_POINT_ASSIGN_RECOMMAND = 15;
	public static final byte IDX_GUIDE_LEARNSKILL = 16;
	public static final byte IDX_GUIDE_ENFORCE_RATE = 17;
	public static final byte IDX_GUIDE_INFO_MAX = 18;
	/**
	 * IDX_MAGICBOX_START likewise equals its first entry, 19; the magic-box slots then run to 29
	 * with no end marker of their own.
	 */
	public static final byte IDX_MAGICBOX_START = 19;
	public static final byte IDX_MAGICBOX_USE_DOUBLE = 19;
	public static final byte IDX_MAGICBOX_USE_PET_DOUBLE = 20;
	public static final byte IDX_MAGICBOX_ACCEPT_TEAM = 21;
	public static final byte IDX_MAGICBOX_FOLLOW_CAPTITAIN = 22;
	public static final byte IDX_MAGICBOX_SKIP_MONSTER = 23;
	public static final byte IDX_MAGICBOX_AUTO_PET_LOYALTY = 24;
	public static final byte IDX_MAGICBOX_AUTO_SEEK = 25;
	public static final byte IDX_MAGICBOX_ROLE_HP_PERCENT = 26;
	public static final byte IDX_MAGICBOX_ROLE_MP_PERCENT = 27;
	public static final byte IDX_MAGICBOX_PET_HP_PERCENT = 28;
	public static final byte IDX_MAGICBOX_PET_MP_PERCENT = 29;
	/**
	 * IDX_HOTKEY_INITED (56) sits just before the sixteen hotkey slots 57 to 72, so hotkey n (1 to
	 * 16) lives at 56 + n; for example, IDX_HOTKEY_10 is 66.
	 */
	public static final byte IDX_HOTKEY_INITED = 56;
	public static final byte IDX_HOTKEY_01 = 57;
	public static final byte IDX_HOTKEY_02 = 58;
	public static final byte IDX_HOTKEY_03 = 59;
	public static final byte IDX_HOTKEY_04 = 60;
	public static final byte IDX_HOTKEY_05 = 61;
	public static final byte IDX_HOTKEY_06 = 62;
	public static final byte IDX_HOTKEY_07 = 63;
	public static final byte IDX_HOTKEY_08 = 64;
	public static final byte IDX_HOTKEY_09 = 65;
	public static final byte IDX_HOTKEY_10 = 66;
	public static final byte IDX_HOTKEY_11 = 67;
	public static final byte IDX_HOTKEY_12 = 68;
	public static final byte IDX_HOTKEY_13 = 69;
	public static final byte IDX_HOTKEY_14 = 70;
	public static final byte IDX_HOTKEY_15 = 71;
	public static final byte IDX_HOTKEY_16 = 72;
	/**
	 * Optimisation toggles take 82 to 89, followed by the option slots 90 to 93.
	 */
	public static final byte IDX_OPTIMISE_NP_NUM = 82;
	public static final byte IDX_OPTIMISE_NAME = 83;
	public static final byte IDX_OPTIMISE_NICK = 84;
	public static final byte IDX_OPTIMISE_RIDER = 85;
	public static final byte IDX_OPTIMISE_RIDER_ARMOR = 86;
	public static final byte IDX_OPTIMISE_FOLLOW_PET = 87;
	public static final byte IDX_OPTIMISE_SIMPLE_ARMOR = 88;
	public static final byte IDX_OPTIMISE_SKILL_EFF = 89;
	public static final byte IDX_QIECUO_MODE = 90;
	public static final byte IDX_OPTION_TEAM = 91;
	public static final byte IDX_OPTION_TRADE = 92;
	public static final byte IDX_OPTION_QIECUO = 93;
	/**
	 * One past the highest index (93), so an array of this length holds every slot; a new index
	 * must stay below it, or this size must grow with it.
	 */
	public static final byte IDX_SAVED_VAL_MAX = 94;

	/**
	 * Server message ids up to 127 are declared as byte, and larger ones such as this 172 as
	 * short, since a Java byte holds only -128..127; an id moved past 127 has to change type as
	 * well.
	 */
	public static final short MSG_SERVER_ANSEWER_IMAGE = 172;
	public static final byte MSG_SERVER_CLOSE_INTERACT = 14;
	public static final byte MSG_SERVER_UPDATE_ZONE = 11;
	public static final byte MSG_SERVER_DEL_CHAR = 118;
	public static final byte MSG_SERVER_CREATE_CHAR = 3;
	public static final byte MSG_SERVER_USE_CHAR = 4;
	public static final byte MSG_SERVER_LOGIN = 1;
	public static final byte MSG_SERVER_MONSTER_ADD = 97;
	public static final byte MSG_SERVER_TEAM = 29;
	public static final byte MSG_SERVER_OUTFIT = 17;
	public static final byte MSG_SERVER_SAFE_TRADE = 53;
	public static final byte MSG_SERVER_MAIL = 46;
	/**
	 * Hex ids here are ordinary numbers: 0x53 is 83, the same as MSG_CLIENT_ITEM_DESC, and 0x72 is
	 * 114, the same as MSG_CLIENT_DO_OBJECT.
	 */
	public static final byte MSG_SERVER_ITEM_DESC = 0x53;
	public static final byte MSG_SERVER_DO_OBJECT = 0x72;
	/**
	 * 0x3c is 60 and 0x3b is 59; below, 0x5d is 93, 0x1a is 26 (the value of MSG_CLIENT_CHAT),
	 * 0x71 is 113 and 0x6f is 111.
	 */
	public static final byte MSG_SERVER_REMOVE_NPC = 0x3c;
	public static final byte MSG_SERVER_ADD_NPC = 0x3b;
	public static final byte MSG_SERVER_BEGIN_XING = 0x5d;
	public static final byte MSG_SERVER_CHAT = 0x1a;
	public static final byte MSG_SERVER_REMOVE_OBJECT = 0x71;
	public static final byte MSG_SERVER_ADD_OBJECT = 0x6f;
	public static final byte MSG_SERVER_CHANGE_SCENE = 10;
	public static final byte MSG_SERVER_QUERY_PACK = 8;
	public static final byte MSG_SERVER_SCENE_NPC = 5;
	public static final byte MSG_SERVER_SYNC_POS = 61;
	public static final byte MSG_SERVER_LIST_OBJECT = 110;
	public static final byte MSG_SERVER_LIST_NEAR = 35;
	public static final byte MSG_SERVER_UPDATE_POS = 9;
	public static final byte MSG_SERVER_QUERY_PET = 24;
	public static final byte MSG_SERVER_OPEN_INTERACT = 12;
	public static final byte MSG_SERVER_QUERY_SKILL = 27;
	public static final byte MSG_SERVER_INTERACT = 13;
	public static final byte MSG_SERVER_OTHER_PACK = 19;
	public static final byte MSG_SERVER_QUERY_EQUIP = 7;
	public static final byte MSG_SERVER_ADD_HOT = 43;
	public static final byte MSG_SERVER_BATTLE_OVER = 23;
	public static final byte MSG_SERVER_BATTLE = 22;
	public static final byte MSG_SERVER_BILLBOARD = 88;
	public static final byte MSG_SERVER_QUERY_HOT = 42;
	public static final byte MSG_SERVER_UPDATE_PLAYER = 36;
	public static final byte MSG_SERVER_UPDATE_PET_SKILL = 41;
	public static final byte MSG_SERVER_SYS_MSG2CHAT = 62;
	public static final byte MSG_SERVER_PATH = 87;
	public static final byte MSG_SERVER_UPDATE_TEAM = 30;
	public static final byte MSG_SERVER_BUY_EITEM = 57;
	public static final byte MSG_SERVER_QUERY_BILL = 108;
	public static final byte MSG_SERVER_USE_RESULT = 115;
	public static final byte MSG_SERVER_MY_BANG = 80;
	/**
	 * 228 equals MSG_CLIENT_KUAFU_ZBRACE, and 178 on the next line equals
	 * MSG_CLIENT_CHANNEL_PAY_REQUEST.
	 */
	public static final short MSG_SERVER_KUAFU_ZBRACE = (short) 228;
	public static final short MSG_SERVER_CHANNEL_PAY_REQUEST = (short) 178;

	public static final byte MSG_SERVER_LIST_TASK = 37;
	public static final byte MSG_SERVER_AVAILABLE_TASK = 89;
	public static final byte MSG_SERVER_UPDATE_TASK = 39;
	public static final byte MSG_SERVER_INFO_TASK = 38;
	public static final short MSG_SERVER_LEARN_SKILL = 130;
	public static final byte MSG_SERVER_LIST_TITLE = 105;
	public static final byte MSG_SERVER_UPDATE_TITLE = 106;
	public static final byte MSG_SERVER_ENFORCE_EQUIP = 63;
	public static final byte MSG_SERVER_QUERY_ENFORCE = 64;
	public static final byte MSG_SERVER_JUMP_POINT = 107;
	public static final byte MSG_SERVER_PSHOP_BUY = 51;
	public static final short MSG_SERVER_DFDJ = (short) 263;
	public static final byte MSG_SERVER_PSHOP_LIST = 50;
	public static final byte MSG_SERVER_PSHOP_PUT = 49;

	public static final byte MSG_SERVER_PSHOP_DETAIL = 52;

	public static final byte MSG_SERVER_MAIL_ACK = 48;
	public static final byte MSG_SERVER_ORNAMENT_CARVE = 72;

	/**
	 * 127 is the largest value a byte can hold, so the next server id up must be a short, as
	 * MSG_SERVER_XINSHI (128) is.
	 */
	public static final byte MSG_SERVER_NPC_SAY = 127;
	public static final short MSG_SERVER_MISSION_PATH = (short) 148;
	public static final byte MSG_SERVER_QUERY_MAIL = 47;
	public static final byte MSG_SERVER_LIST_SERVER = 103;
	public static final byte MSG_SERVER_BLUED_EQUIP = 65;
	public static final byte MSG_SERVER_MONSTER_REMOVE = 98;
	public static final byte MSG_SERVER_HOT_ONLINE = 45;
	public static final byte MSG_SERVER_SCENE_PLAYER = 6;
	public static final byte MSG_SERVER_REGISTER = 2;
	public static final byte MSG_SERVER_UPDATE_CHAR = 18;
	public static final byte MSG_SERVER_HEART_BEAT = 102;
	public static final byte MSG_SERVER_MONSTER = 96;
	public static final byte MSG_SERVER_INFO_PACK = 16;
	public static final byte MSG_SERVER_UPDATE_EQUIP = 77;
	public static final short MSG_SERVER_BUFF = 224;
	public static final byte MSG_SERVER_SYS_RTIP = 76;
	public static final byte MSG_SERVER_SYS_POP = 75;
	public static final byte MSG_SERVER_QUERY_RLOC = 85;

	public static final byte MSG_SERVER_CHARGE = 84;
	public static final byte MSG_SERVER_VERSION = 91;
	public static final byte MSG_SERVER_PSHOP_SOLD = 79;

	public static final byte MSG_SERVER_PET_PARAM = 70;

	public static final byte MSG_SERVER_PET_TALENT = 20;
	public static final byte MSG_SERVER_ENTER_BATTLE = 21;
	public static final byte MSG_SERVER_UPDATE_PACK = 15;
	public static final byte MSG_SERVER_UPDATE_SKILL = 28;
	public static final byte MSG_SERVER_SYS_TIP = 31;
	public static final byte MSG_SERVER_PET_SKILL = 40;
	public static final byte MSG_SERVER_BANGPAI = 54;
	public static final byte MSG_SERVER_UPDATE_NPC_FLAG = 58;
	public static final byte MSG_SERVER_GREEND_EQUIP = 66;
	public static final byte MSG_SERVER_REFINE_EQUIP = 67;
	public static final byte MSG_SERVER_SKILL_DESC = 68;
	public static final byte MSG_SERVER_OTHER_PET = 69;
	public static final byte MSG_SERVER_ITEM_DEF = 101;
	public static final byte MSG_SERVER_UPDATE_OBJECT = 112;
	public static final byte MSG_SERVER_XIANGQIAN = 116;
	public static final byte MSG_SERVER_VISUAL_EFFECT = 119;
	public static final byte MSG_SERVER_ADD_BLACK = 122;
	public static final byte MSG_SERVER_INVITE_ALLY = 124;
	public static final byte MSG_SERVER_NPC_MOVE = 125;

	/**
	 * Client message ids. Many share the number of the server id with the same suffix
	 * (MSG_CLIENT_TEAM and MSG_SERVER_TEAM are both 29), so the same number serves both directions
	 * and only the prefix separates the constants.
	 */
	public static final byte MSG_CLIENT_BLUED_EQUIP = 65;
	public static final byte MSG_CLIENT_LIST_SERVER = 103;
	public static final byte MSG_CLIENT_SAFE_TRADE = 53;
	public static final byte MSG_CLIENT_QUERY_PACK = 8;
	public static final byte MSG_CLIENT_REGISTER = 2;
	public static final byte MSG_CLIENT_UPDATE_POS = 9;
	public static final byte MSG_CLIENT_TEAM = 29;
	public static final byte MSG_CLIENT_QUERY_PET = 24;
	public static final byte MSG_CLIENT_MAIL = 46;
	public static final byte MSG_CLIENT_QUERY_EQUIP = 7;
	public static final byte MSG_CLIENT_ADD_HOT = 43;
	public static final byte MSG_CLIENT_ITEM_DESC = 83;
	public static final byte MSG_CLIENT_QUERY_HOT = 42;
	public static final byte MSG_CLIENT_PK = 32;
	public static final byte MSG_CLIENT_DO_PET = 25;
	public static final byte MSG_CLIENT_QUERY_SKILL = 27;
	public static final byte MSG_CLIENT_DEL_HOT = 44;
	public static final byte MSG_CLIENT_MATCH = 33;
	public static final byte MSG_CLIENT_PET_SKILL = 40;
	public static final byte MSG_CLIENT_HEART_BEAT = 102;
	public static final byte MSG_CLIENT_UPDATE_CHAR = 18;
	public static final byte MSG_CLIENT_UPDATE_PACK = 15;
	public static final byte MSG_CLIENT_BATTLE = 22;
	public static final byte MSG_CLIENT_PET_TALENT = 20;
	public static final byte MSG_CLIENT_DEL_CHAR = 118;
	public static final byte MSG_CLIENT_USE_CHAR = 4;
	/**
	 * No server constant in this class uses 120, unlike 118, which DEL_CHAR uses in both
	 * directions.
	 */
	public static final byte MSG_CLIENT_UNDEL_CHAR = 120;
	public static final byte MSG_CLIENT_CREATE_CHAR = 3;
	public static final byte MSG_CLIENT_BUY_EITEM = 57;
	public static final byte MSG_CLIENT_QUERY_BILL = 108;
	public static final byte MSG_CLIENT_PSHOP_BUY = 51;
	public static final byte MSG_CLIENT_PSHOP_DETAIL = 52;

	public static final byte MSG_CLIENT_PSHOP_LIST = 50;
	public static final byte MSG_CLIENT_PSHOP_PUT = 49;
	public static final byte MSG_CLIENT_QUERY_MAIL = 47;

	public static final byte MSG_CLIENT_ORNAMENT_CARVE = 72;
	public static final byte MSG_CLIENT_LIST_TASK = 37;

	public static final byte MSG_CLIENT_ENFORCE_EQUIP = 63;
	public static final byte MSG_CLIENT_QUERY_ENFORCE = 64;

	/**
	 * 128 is past the byte range, so this client id is a short while its neighbours are bytes.
	 */
	public static final short MSG_CLIENT_XINSHI = 128;
	public static final byte MSG_CLIENT_LIST_TITLE = 105;
	public static final byte MSG_CLIENT_USE_TITLE = 106;

	public static final byte MSG_CLIENT_CONFIRM_SCENE = 10;

	public static final byte MSG_CLIENT_QUERY_PLAYER_INFO = 34;
	public static final byte MSG_CLIENT_LIST_NEAR = 35;
	public static final byte MSG_CLIENT_CHAT = 26;

	public static final byte MSG_CLIENT_INFO_PACK = 16;

	public static final byte MSG_CLIENT_OUTFIT = 17;
	public static final byte MSG_CLIENT_OTHER_PACK = 19;
	public static final byte MSG_CLIENT_INFO_TASK = 38;
	public static final byte MSG_CLIENT_BANGPAI = 54;
	public static final byte MSG_CLIENT_LIST_ESHOP = 56;
	public static final byte MSG_CLIENT_GREEND_EQUIP = 66;
	public static final byte MSG_CLIENT_REFINE_EQUIP = 67;
	public static final byte MSG_CLIENT_SKILL_DESC = 68;
	public static final byte MSG_CLIENT_OTHER_PET = 69;
	public static final byte MSG_CLIENT_MY_BANG = 80;
	public static final byte MSG_CLIENT_CANCEL_TASK = 82;
	public static final byte MSG_CLIENT_QUERY_RLOC = 85;
	public static final byte MSG_CLIENT_AVAILABLE_TASK = 89;
	public static final byte MSG_CLIENT_OUT_ENTRAPMENT = 90;
	public static final byte MSG_CLIENT_MANAGER = 92;
	public static final byte MSG_CLIENT_ANSWER_XING = 94;
	public static final byte MSG_CLIENT_MONSTER_BATTLE = 99;
	public static final byte MSG_CLIENT_SYS_MAIL = 104;
	public static final byte MSG_CLIENT_LIST_SHITU = 109;
	public static final byte MSG_CLIENT_DO_OBJECT = 114;
	public static final byte MSG_CLIENT_XIANGQIAN = 116;
	public static final byte MSG_CLIENT_ADD_BLACK = 122;
	public static final byte MSG_CLIENT_DEL_BLACK = 123;
	public static final byte MSG_CLIENT_INVITE_ALLY = 124;

	public static final int MAX_LOGINPLAYERS = 6;

	/**
	 * Main-screen state codes: these four continue the series after MAIN_VERIFY_WAIT (22) with 23,
	 * 24, 26 and 27, leaving 25 to GAME_JH further down.
	 */
	public static final byte MAIN_QUERY_ACCSTATE_WAIT = 23;
	public static final byte MAIN_LOGIN2ACCSERVER = 24;
	public static final byte MAIN_KUAFU_LOGINWAIT = 26;
	public static final byte MAIN_KUAFU2_LOGINWAIT = 27;

	/**
	 * The states before the title use the negative values -1 and -2; GAME_WAIT below takes -3.
	 */
	public static final byte MAIN_CHECK_VERSION = -1;
	public static final byte MAIN_UPDATERES = -2;
	public static final byte MAIN_TITLE = 1;
	public static final byte MAIN_INFOMATION = 2;
	public static final byte MAIN_ABOUT = 3;
	public static final byte MAIN_USERREG = 4;
	public static final byte MAIN_SPLASH = 5;
	public static final byte MAIN_CREATECHAR = 6;
	public static final byte MAIN_SERVER_LIST = 7;

	/**
	 * No MAIN_ code uses 8 or 9, so state numbers jump from MAIN_SERVER_LIST (7) to 10.
	 */
	public static final byte MAIN_SELCHAR = 10;
	public static final byte MAIN_ENTER_WAIT = 11;
	public static final byte MAIN_REGWAIT = 12;
	public static final byte MAIN_CREATEWAIT = 13;
	public static final byte MAIN_LOGINWAIT = 14;
	public static final byte MAIN_GSERVERWAIT = 15;
	public static final byte MAIN_GUESTWAIT1 = 16;
	public static final byte MAIN_GUESTWAIT2 = 17;
	public static final byte MAIN_QUICKREG_WAIT = 18;
	public static final byte MAIN_PREPARE = 19;
	public static final byte MAIN_SERVER_STATE = 20;
	public static final byte MAIN_VERIFY_REAL = 21;
	public static final byte MAIN_VERIFY_WAIT = 22;
	/**
	 * REGISTER_Y (68) also feeds the REGISTER_SPACE calculation further down.
	 */
	public static final int REGISTER_Y = 68;
	public static final int REGISTER_X = 15;

	/**
	 * This id has no CLIENT or SERVER prefix; its 232 sits between the replay ids 229 to 231 and
	 * MSG_SERVER_UPDATE_NPC_DATA (233).
	 */
	public static final short MSG_EXIT_BATTLE_REPLAY = (short) 232;
	public static final short MSG_SERVER_UPDATE_OPSN_PACK = 138;
	/**
	 * GAME_WAIT (-3) and GAME_JH (25) take values that no MAIN_ constant uses, so neither compares
	 * equal to a MAIN_ state.
	 */
	public static final byte GAME_WAIT = -3;
	public static final byte GAME_JH = 25;

	/**
	 * 45 labels. An entry's position is its index, so inserting one shifts the index of every
	 * label after it. The array is not final, so any code can replace it or edit its entries.
	 */
	public static String[] SubMenu = { "创建队伍", "邀请组队", "参加队伍", "队员信息",
			"离开队伍", "帮派信息", "加入帮派", "帮众列表", "帮派管理", "邀请入帮", "脱离帮派", "发送信件", "查看信件",
			"快捷设置", "离开游戏", "任务列表", "任务查询", "脱离卡死", "游戏设置", "游戏设置", "系统公告", "帮派列表",
			"投诉", "好友关系", "师徒关系", "夫妻关系", "暂离队伍", "归队", "客服电话", "账号设置", "挂机设置", "查黑名单",
			"人物属性", "荣誉勋章", "GM信箱", "游戏说明", "活动列表", "平台中心", "游戏论坛", "显示设置", "人物技能",
			"注销账号", "元婴列表", "竞技查询", "镜花水月" };
	/**
	 * 16 main-menu labels, indexed 0 to 15 in declaration order.
	 */
	public static String[] MainMenu = { "人物", "物品", "骑宠", "任务", "队伍",
			"寻路", "交友", "帮派", "店铺", "地图", "信箱", "聊天", "求助", "系统", "技能", "充值" };
	/**
	 * 14 team-menu labels, indexed 0 to 13. Several repeat text found in SubMenu, but replacing an
	 * entry in one array leaves the other untouched.
	 */
	public static String[] TeamMenu = { "退出队伍", "踢出队伍", "升为队长", "信息查询",
			"加为好友", "发送信件", "加黑名单", "暂离队伍", "归队", "创建队伍", "邀请加入", "附近队伍", "队员信息",
			"加入队伍" };
	/**
	 * Three labels at indexes 0 to 2.
	 */
	public static String[] MoneyType = { "存款", "价格", "金钱" };
	/**
	 * Two messages at indexes 0 and 1.
	 */
	public static String[] strRes = {
			"您下载的是全资源版,正在检查是否有资源更新, 第一次检查会有点慢请耐心等待...",
			"您下载的是资源简化版, 正在同步资源..." };
	/**
	 * 16 messages at indexes 0 to 15; new ones belong at the end so that existing indexes keep
	 * their text.
	 */
	public static String[] ErrorMsg = { "请填写用户名。", "请填写密码。",
			"用户名不存在或者密码不对", "版本已升级，请至wap.game.example下载最新版本",
			"用户已在线，请稍后再试", "角色已存在", "无法连接服务器，请稍后再试", "网络错误",
			"名称不符要求哦（需为数字、字母或汉字）", "角色名已被占用，请使用其它名字～", "请输入名称",
			"请输入真实姓名", "请输入身份证号", "用户名填写错误，请填写4-16个数字或英文字母。",
			"密码填写错误，请填写4-16个数字或英文字母。", "两次输入密码不一致" };

	/**
	 * Read as consecutive pairs: each even index holds a number from an increasing run (540 to
	 * 588, then 2841 to 2864 and 2961 to 2972), and the odd index after it holds its partner, so
	 * 540 pairs with 160 and 2841 with 260. The array has 170 values, or 85 pairs. Every partner
	 * in the second block lies in 260..322, the range isXianSkill accepts, while no partner in the
	 * first block does.
	 */
	public static final int[] itemSkills = { 540, 160, 541, 161, 542, 162, 543,
			163, 544, 164, 545, 165, 546, 166, 547, 167, 548, 168, 549, 169,
			550, 170, 551, 171, 552, 172, 553, 173, 554, 174, 555, 175, 556,
			176, 557, 177, 558, 178, 559, 179, 560, 180, 561, 181, 562, 182,
			563, 183, 564, 184, 565, 185, 566, 51, 567, 55, 568, 59, 569, 63,
			570, 67, 571, 151, 572, 152, 573, 153, 574, 154, 575, 158, 576,
			101, 577, 105, 578, 109, 579, 113, 580, 117, 581, 155, 582, 156,
			583, 157, 584, 3, 585, 7, 586, 11, 587, 15, 588, 19,

			// 仙术
			2841, 260, 2842, 261, 2843, 262, 2844, 263, 2845, 264, 2846, 265,
			2847, 266, 2848, 267, 2849, 268, 2850, 269, 2851, 270, 2852, 271,
			2853, 272, 2854, 300, 2855, 301, 2856, 302, 2857, 303, 2858, 304,
			2859, 305, 2860, 306, 2861, 307, 2862, 308, 2863, 309, 2864, 310,
			2961, 311, 2962, 312, 2963, 313, 2964, 314, 2965, 315, 2966, 316,
			2967, 317, 2968, 318, 2969, 319, 2970, 320, 2971, 321, 2972, 322

	};

	/**
	 * Five grade labels at indexes 0 to 4.
	 */
	public static String[] GrowLevel = { "平庸", "普通", "优良", "稀有", "顶级" };
	/**
	 * Five names, one per row of XiangProperty by count.
	 */
	public static String[] XiangName = { "金", "木", "水", "火", "土" };
	public static String[] BaseAttrName = { "体质", "力量", "敏捷", "灵力",
			"耐力" };

	/**
	 * Five names, the same count as XiangName and BaseAttrName.
	 */
	public static String[] MenPai = { "南天门", "鬼王寨", "水晶宫", "火焰山",
			"黑风洞" };

	/**
	 * Final fixes only the array reference, so its four entries can still be reassigned. There are
	 * four names, one per column of XiangProperty by count.
	 */
	public static final String[] PropertyName = { "攻击", "防御", "闪避", "速度" };

	/*********************************** 装备附加属性 ************************************/
	public static int[] GreenAttr = { 6, 17, 21, 25, 26, 27, 28, 29, 30,
			31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
			48, 49, 50, 51, 52, 53, 54, 55 };
	/**
	 * Orange ids are the consecutive run 56 to 61 and red ids are 62 to 73, while the largest
	 * green id is 55. The three arrays therefore share no id, and at most one of isGreen, isOrange
	 * and isRed is true for any attr.
	 */
	public static int[] OrangeAttr = { 56, 57, 58, 59, 60, 61 };
	public static int[] RedAttr = { 62, 63, 64, 65, 66, 67, 68, 69, 70,
			71, 72, 73 };
	/**
	 * WeaponAttr overlaps GreenAttr (6, 17, 21, 29, 42 to 44, 46 and 50 appear in both), so
	 * isWeaponAttr can be true together with isGreen; 12 to 16, 18 to 20 and 22 to 24 appear only
	 * here.
	 */
	public static int[] WeaponAttr = { 6, 12, 13, 14, 15, 16, 17, 18, 19,
			20, 21, 22, 23, 24, 29, 42, 43, 44, 46, 50 };

	/**
	 * 101 names at indexes 0 to 100. The trailing comma after the last entry is legal in a Java
	 * array initializer and adds no element.
	 */
	public static String[] AddAttrName = { "力量强化",
			"耐力强化",
			"体质强化",
			"敏捷强化",
			"灵性强化",
			"全属性强化",
			"提升伤害",
			"提升防御",
			"提升法力",
			"提升气血",
			"提升速度",
			"提升金相",
			"提升木相",
			"提升水相",
			"提升火相",
			"提升土相",
			"提升全相",
			"提升命中",
			"提升闪避",
			"连击",
			"连击次数",
			"狂暴",
			"回击",
			"反伤",
			"攻击法术消耗",
			"辅助法术消耗",
			"负面法术消耗",
			"所有法术消耗",
			"法术闪避",
			"金法抵挡",
			"木法抵挡",
			"水法抵挡",
			"火法抵挡",
			"土法抵挡",
			"全法术抵挡",
			"遗忘无效",
			"中毒无效",
			"石化无效",
			"昏睡无效",
			"混乱无效",
			"全负面无效",
			"全技能等级",
			"忽视相性抵挡",
			"忽视负面无效",
			"狂暴强化",
			"狂暴撕裂",
			"连击强化",
			"回击强化",
			"反伤增幅",
			"法术爆击",
			"法爆强化",
			"法反增幅",
			"法术反射",
			"反伤抵抗",
			"法反抵抗",
			"忽视负面抗性",
			"忽视爆伤减免",
			"负面抗性",
			"爆伤减免",
			"法反无效",
			"反伤无效",
			"守护之力·金",
			"守护之力·木",
			"守护之力·水",
			"守护之力·火",
			"守护之力·土",
			"裁决之力·金",
			"裁决之力·木",
			"裁决之力·水",
			"裁决之力·火",
			"裁决之力·土",
			"天神附体",
			"金刚不坏",
			"伤害加深",
			"伤害减免",
			"春风化雨",
			"神行百变",
			"破釜沉舟",
			"铜墙铁壁",
			"天地无极",
			"攻击增强",
			"防御增强",
			"耐力增强",
			"气血增强",
			"体质增强",
			"力量增强",
			"敏捷增强",
			"速度增强",
			"灵力增强",
			"连击增强",
			"金相增强",
			"木相增强",
			"水相增强",
			"火相增强",
			"土相增强",
			"宠伤抵抗",
			"负面抗性",
			"法反抗性",
			"反伤抗性",
			"爆击抗性",
			"高级洞察",
	};

	/**
	 * 55 limits at indexes 0 to 54; an index of 55 or more throws ArrayIndexOutOfBoundsException.
	 * For example, index 20 gives 3 and index 16 gives 30.
	 */
	public static int[] AttrMaxVal = { 500, 500, 500, 500, 500, 150, 3000,
			3000, 5000, 5000, 500, 100, 100, 100, 100, 100, 30, 3000, 1500,
			100, 3, 100, 100, 100, 10, 10, 10, 10, 100, 3000, 3000, 3000, 3000,
			3000, 1000, 3000, 3000, 3000, 3000, 3000, 1000, 1000, 3000, 3000,
			1500, 100, 200, 1500, 100, 100, 800, 50, 50, 100, 50 };

	// 剑灵基础属性
	public static String[] JianLingBasicAttrName = {
			"攻击", "防御", "法力", "气血", "速度" };

	/**
	 * Cost table with 100 entries at indexes 0 to 99. The values never decrease (4000, 6100,
	 * 10000, ...), and some adjacent entries repeat, such as 110000 at indexes 19 and 20.
	 */
	public static final int[] LEARNSKILL_QINENG_COST = { 4000, 6100, 10000,
			14000, 19000, 23000, 28000, 33000, 38000, 43000, 48000, 54000,
			60000, 66000, 72000, 78000, 85000, 92000, 99000, 110000, 110000,
			120000, 130000, 140000, 150000, 160000, 170000, 180000, 190000,
			200000, 210000, 230000, 240000, 250000, 270000, 280000, 300000,
			310000, 330000, 350000, 360000, 380000, 400000, 420000, 440000,
			460000, 480000, 510000, 530000, 560000, 580000, 610000, 640000,
			660000, 690000, 720000, 750000, 790000, 820000, 860000, 890000,
			930000, 970000, 1000000, 1000000, 1100000, 1100000, 1200000,
			1200000, 1300000, 1300000, 1400000, 1400000, 1500000, 1500000,
			1600000, 1700000, 1700000, 1800000, 1800000, 1900000, 2000000,
			2100000, 2100000, 2200000, 2300000, 2400000, 2400000, 2500000,
			2600000, 2700000, 2800000, 2900000, 3000000, 3100000, 3200000,
			3300000, 3400000, 3500000, 3600000 };

	/**
	 * Also 100 entries, at indexes 0 to 99. Each is close to a tenth of the LEARNSKILL_QINENG_COST
	 * entry at the same index: exactly so at index 2 (10000 and 1000), but not at index 1 (6100
	 * and 600).
	 */
	public static final int[] LEARNSKILL_DAOHANG_COST = { 400, 600, 1000, 1400,
			1900, 2300, 2800, 3300, 3800, 4300, 4800, 5400, 6000, 6600, 7200,
			7800, 8500, 9200, 9900, 11000, 11000, 12000, 13000, 14000, 15000,
			16000, 17000, 18000, 19000, 20000, 21000, 23000, 24000, 25000,
			27000, 28000, 30000, 31000, 33000, 35000, 36000, 38000, 40000,
			42000, 44000, 46000, 48000, 51000, 53000, 56000, 58000, 61000,
			64000, 66000, 69000, 72000, 75000, 79000, 82000, 86000, 89000,
			93000, 97000, 100000, 100000, 110000, 110000, 120000, 120000,
			130000, 130000, 140000, 140000, 150000, 150000, 160000, 170000,
			170000, 180000, 180000, 190000, 200000, 210000, 210000, 220000,
			230000, 240000, 240000, 250000, 260000, 270000, 280000, 290000,
			300000, 310000, 320000, 330000, 340000, 350000, 360000 };

	/**
	 * Also 100 entries, at indexes 0 to 99, running from 3000 to 3300000. The largest value sits
	 * well inside int range, as does 3600000, the last entry of LEARNSKILL_QINENG_COST.
	 */
	public static final int[] LEARNSKILL_MONEY_COST = { 3000, 5500, 9200,
			13000, 17000, 21000, 25000, 30000, 34000, 39000, 44000, 49000,
			54000, 59000, 65000, 70000, 77000, 83000, 89000, 96000, 100000,
			110000, 120000, 130000, 130000, 140000, 150000, 160000, 170000,
			180000, 190000, 200000, 220000, 230000, 240000, 250000, 270000,
			280000, 300000, 310000, 330000, 340000, 360000, 380000, 400000,
			420000, 440000, 460000, 480000, 500000, 520000, 550000, 570000,
			600000, 620000, 650000, 680000, 710000, 740000, 770000, 800000,
			840000, 870000, 910000, 940000, 980000, 1000000, 1100000, 1100000,
			1100000, 1200000, 1200000, 1300000, 1300000, 1400000, 1400000,
			1500000, 1500000, 1600000, 1700000, 1700000, 1800000, 1800000,
			1900000, 2000000, 2100000, 2100000, 2200000, 2300000, 2400000,
			2400000, 2500000, 2600000, 2700000, 2800000, 2900000, 3000000,
			3100000, 3200000, 3300000 };

	/**
	 * Linear scan of the 34 green ids that returns at the first match. Any id not listed,
	 * including 0 and negatives, gives false; isGreen(25) is true and isGreen(22) is false.
	 */
	public static boolean isGreen(int attr) {
		for (int i = 0; i < GreenAttr.length; i++) {
			if (GreenAttr[i] == attr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan over the six orange ids: isOrange(56) is true, and isOrange(55) is false because
	 * 55 belongs to GreenAttr.
	 */
	public static boolean isOrange(int attr) {
		for (int i = 0; i < OrangeAttr.length; i++) {
			if (OrangeAttr[i] == attr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan over the twelve red ids 62 to 73: isRed(73) is true and isRed(74) is false.
	 */
	public static boolean isRed(int attr) {
		for (int i = 0; i < RedAttr.length; i++) {
			if (RedAttr[i] == attr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan over the 20 weapon ids. It ignores colour, so isWeaponAttr(6) is true even though
	 * 6 is also green.
	 */
	public static boolean isWeaponAttr(int attr) {
		for (int i = 0; i < WeaponAttr.length; i++) {
			if (WeaponAttr[i] == attr) {
				return true;
			}
		}
		return false;
	}

	/*************
	 * 查询
	 * 
	 *************/
	public static final byte MSG_CLIENT_LIST_FUQI = (byte) 117;// 查询夫妻信息
	public static final byte MSG_CLIENT_LIST_BLACK = (byte) 121;// 查询黑名单
	/**
	 * These server ids reuse the client numbers just above, 117 and 121, one for each reply.
	 */
	public static final byte MSG_SERVER_LIST_FUQI = (byte) 117;// 返回夫妻信息
	public static final byte MSG_SERVER_LIST_BLACK = (byte) 121;// 返回黑名单
	public static final short MSG_CLIENT_FEEDCACK_ACTIVE = (short) 160;// 问卷活动是否开启
	///////////////////////////////////////////////////////////////////////////////////
	// 其他操作
	/***
	 * 互动
	 ***/
	public static final byte MSG_CLIENT_INTERACT = 13; // 请求互动
	public static final byte MSG_CLIENT_OPEN_INTERACT = 12;// 打开互动

	public static final byte MSG_SERVER_NPC_EFFECT = 126;// 显示NPC二次效果

	public static final byte MSG_CLIENT_CHARGE = 84;
	public static final byte MSG_CLIENT_PATH = 87;
	/***
	 * NPC
	 ***/
	public static final byte MSG_CLIENT_QUERY_NPC = 58;// 查询NPC资料
	public static final byte MSG_SERVER_LIST_ESHOP = 56;

	///////////////////////////////////////////////////////////////////////////////////
	public static final short MSG_SERVER_PETSKILL_LEARN = 278;
	/**
	 * Ids above 127 in this block are shorts for the byte-range reason given earlier. Many reuse
	 * the number of the matching MSG_CLIENT_ constant further down, for example 278 for pet skill
	 * learning.
	 */
	public static final short MSG_SERVER_WEEK_CHARGE = 276;
	public static final short MSG_SERVER_INFO_FABAO = 274;
	public static final short MSG_SERVER_INFO_GEM = 273;
	public static final short MSG_SERVER_INFO_GEMPACK = 272;
	public static final short MSG_SERVER_QUERY_GEMPACK = 271;
	public static final short MSG_SERVER_PROMPT = 131;
	public static final short MSG_SERVER_WATCH_BATTLE = 133;
	public static final short MSG_SERVER_WATCHING_BATTLE = 136;
	public static final short MSG_SERVER_ENTER_WATCH = 135;
	public static final short MSG_SERVER_END_WATCH = 137;
	public static final short MSG_SERVER_PLAYER_DETAIL = 201;
	public static final short MSG_SERVER_SERVERSTATE = 173;
	public static final short MSG_SERVER_ANSEWER_QUESTION = 169;
	public static final short MSG_SERVER_DO_ARTIFACT = 170;
	public static final short MSG_SERVER_EXITTIP = 171;
	public static final short MSG_SERVER_ARENA = 161;
	public static final short MSG_SERVER_KUAFU = 162;
	public static final short MSG_SERVER_LOGIN2KUAFU = 163;
	/**
	 * 505 lies beyond 501 to 503, the other ids in the 500 range, and no client constant here uses
	 * 505.
	 */
	public static final short MSG_SERVER_GETKUAFU_IP = 505;
	public static final short MSG_SERVER_DISCONNECT = 166;
	public static final short MSG_SERVER_ITEM_COMBINE = 167;
	public static final short MSG_SERVER_TIANDUAN = 190;

	public static final short MSG_SERVER_TIANDUAN_INHERIT = 191;
	public static final short MSG_SERVER_TREASURE = 192;
	/**
	 * Client and server share 190 to 192 for these three messages.
	 */
	public static final short MSG_CLIENT_TIANDUAN = 190;
	public static final short MSG_CLIENT_TIANDUAN_INHERIT = 191;
	public static final short MSG_CLIENT_TREASURE = 192;

	/**
	 * 502 and 501 match MSG_CLIENT_REGISTER_NEW and MSG_CLIENT_LOGIN2ACCSER_NEW.
	 */
	public static final short MSG_SERVER_REGISTER_NEW = 502;
	public static final short MSG_SERVER_LOGIN2ACCSER_NEW = 501;

	public static final short MSG_SERVER_DO_PET = 132;
	public static final short MSG_SERVER_TASK_INFO = 139;
	public static final short MSG_SERVER_GET_NICK = 140;
	public static final short MSG_SERVER_USE_ERERYDAY_CHEST = 144;
	public static final short MSG_SERVER_GET_RES = 149;
	public static final short MSG_SERVER_YAOCHI_MSG = 150;
	public static final short MSG_SERVER_UPDATE_YAOCHI_PLAYER = 151;
	public static final short MSG_SERVER_RECV_ACTIVITY = 152;
	public static final short MSG_SERVER_AUTOPATH_POS = 153;
	public static final short MSG_SERVER_QUICK_REG = 155;
	public static final short MSG_SERVER_GUEST = 157;
	public static final short MSG_SERVER_QUERY_KUAFU = 165;
	public static final short MSG_SERVER_NAMING = 174;
	public static final short MSG_SERVER_JINGJIE = 175;
	public static final short MSG_SERVER_RECV_RATE = 183;
	public static final short MSG_SERVER_MOBILE_SMS_BIND = 203;
	public static final short MSG_SERVER_SYS_NEWMAIL = 225;
	public static final short MSG_SERVER_SORT = 226;
	public static final short MSG_SERVER_BATTLE_REPLAY = 229;
	public static final short MSG_SERVER_ENTER_BATTLE_REPLAY = 230;
	public static final short MSG_SERVER_EXEC_BATTLE_REPLAY = 231;
	public static final short MSG_SERVER_UPDATE_NPC_DATA = 233;
	public static final short MSG_SERVER_QUERY_JIANLINGPACK = 234;
	public static final short MSG_SERVER_UPDATE_JIANLING = 235;
	public static final short MSG_SERVER_LIST_MALL = 236;
	public static final short MSG_SERVER_BLACKJACK = 237;
	public static final short MSG_SERVER_RECV_YUANYING = 242;
	public static final short MSG_SERVER_UPDATE_YUANYING = 243;
	public static final short MSG_SERVER_REMIND = 244;
	public static final short MSG_SERVER_FIRSTCHARGE = 245;
	public static final short MSG_SERVER_ROTARYTABLE = 246;
	public static final short MSG_SERVER_UPDATE_NP_INFO = 250;
	public static final short MSG_SERVER_CONTEST = 251;
	public static final short MSG_SERVER_CONTEST_PERMISSION = 252;
	public static final short MSG_SERVER_WORLDBOSS_PANEL = 254;
	public static final short MSG_SERVER_WORLDBOSS_ENCOURAGE = 255;
	public static final short MSG_SERVER_WORLDBOSS_ENTER = 256;
	public static final short MSG_SERVER_WORLDBOSS_UPDATE = 257;
	public static final short MSG_SERVER_FUBEN_AFFIRE_ENTER = 259;
	public static final short MSG_SERVER_ACCOUNT_VERIFY = 260;
	public static final short MSG_SERVER_VERIFY_STATE = 261;
	public static final short MSG_SERVER_WORLDBOSS_MAIN = 262;
	/**
	 * 128 matches MSG_CLIENT_XINSHI, declared earlier.
	 */
	public static final short MSG_SERVER_XINSHI = 128;
	public static final short MSG_SERVER_ACCSER_VERIFY = 503;

	public static final short MSG_CLIENT_LEARN_SKILL = 130;
	public static final short MSG_CLIENT_WATCH_BATTLE = 133;
	public static final short MSG_CLIENT_END_WATCH = 134;
	public static final short MSG_CLIENT_GET_NICK = 140;
	public static final short MSG_CLIENT_USE_NICK = 141;
	public static final short MSG_CLIENT_USE_NEWCOMER_CHEST = 143;
	public static final short MSG_CLIENT_USE_ERERYDAY_CHEST = 144;
	public static final short MSG_CLIENT_GET_SAVE_VAL = 146;
	public static final short MSG_CLIENT_COMMIT_ERR = 147;
	public static final short MSG_CLIENT_GET_RES = 149;
	public static final short MSG_CLIENT_QUERY_ACTIVITY = 152;
	public static final short MSG_CLIENT_AUTOPATH_POS = 153;
	public static final short MSG_CLIENT_AUTO_SEEK = 154;
	public static final short MSG_CLIENT_QUICK_REG = 155;
	public static final short MSG_CLIENT_GUEST = 157;
	public static final short MSG_CLIENT_DIALOG_TREE_INTERACT = 168;
	public static final short MSG_CLIENT_ANSEWER_QUESTION = 169;
	public static final short MSG_CLIENT_DO_ARTIFACT = 170;
	public static final short MSG_CLIENT_EXITTIP = 171;
	public static final short MSG_CLIENT_ANSEWER_IMAGE = 172;
	public static final short MSG_CLIENT_SERVERSTATE = 173;
	public static final short MSG_CLIENT_JINGJIE = 175;
	public static final short MSG_CLIENT_BACK2ACT = 177;
	public static final short MSG_CLIENT_CHANNEL_PAY_REQUEST = 178;
	public static final short MSG_CLIENT_UPLOADAPPS = 179;
	public static final short MSG_CLIENT_QUERY_RATE = 183;
	public static final short MSG_CLIENT_VERSION_TYPE = 185;
	public static final short MSG_CLIENT_PLAYER_DETAIL = 201;
	public static final short MSG_CLIENT_MOBILE_SMS_BIND = 203;
	public static final short MSG_CLIENT_BUFF = 224;
	public static final short MSG_CLIENT_SYS_NEWMAIL = 225;
	public static final short MSG_CLIENT_SORT = 226;
	public static final short MSG_CLIENT_EXCHANGE = 227;
	public static final short MSG_CLIENT_KUAFU_ZBRACE = 228;
	public static final short MSG_CLIENT_BATTLE_REPLAY = 229;
	public static final short MSG_CLIENT_QUERY_JIANLINGPACK = 234;
	public static final short MSG_CLIENT_LIST_MALL = 236;
	public static final short MSG_CLIENT_BLACKJACK = 237;
	public static final short MSG_CLIENT_QUERY_YUANYING = 242;
	public static final short MSG_CLIENT_UPDATE_YUANYING = 243;
	public static final short MSG_CLIENT_FIRSTCHARGE = 245;
	public static final short MSG_CLIENT_ROTARYTABLE = 246;
	public static final short MSG_CLIENT_CHANNEL_CHECK = 249;
	public static final short MSG_CLIENT_CONTEST = 251;
	public static final short MSG_CLIENT_CONTEST_PERMISSION = 252;
	public static final short MSG_CLIENT_SENDINFO = 253;
	public static final short MSG_CLIENT_WORLDBOSS_PANEL = 254;
	public static final short MSG_CLIENT_WORLDBOSS_ENCOURAGE = 255;
	public static final short MSG_CLIENT_WORLDBOSS_ENTER = 256;
	public static final short MSG_CLIENT_FUBEN_REQUEST = 258;
	public static final short MSG_CLIENT_ACCOUNT_VERIFY = 260;
	public static final short MSG_CLIENT_VERIFY_STATE = 261;
	public static final short MSG_CLIENT_DFDJ = 263;
	public static final short MSG_CLIENT_QUERY_GEMPACK = 271;
	public static final short MSG_CLIENT_INFO_GEMPACK = 272;
	public static final short MSG_CLIENT_INFO_GEM = 273;
	public static final short MSG_CLIENT_INFO_FABAO = 274;
	public static final short MSG_CLIENT_WEEK_CHARGE = 276;
	public static final short MSG_CLIENT_PETSKILL_LEARN = 278;
	public static final short MSG_CLIENT_CLOSECONN = 300;
	public static final short MSG_CLIENT_LOGIN2ACCSER_NEW = 501;
	public static final short MSG_CLIENT_REGISTER_NEW = 502;
	public static final short MSG_CLIENT_ACCSER_VERIFY = 503;

	/**
	 * 0x6d is 109, the same value as MSG_CLIENT_LIST_SHITU.
	 */
	public static final byte MSG_SERVER_LIST_SHITU = 0x6d;
	/**
	 * 32 and 33 match MSG_CLIENT_PK and MSG_CLIENT_MATCH.
	 */
	public static final byte MSG_SERVER_PK = 32;
	public static final byte MSG_SERVER_MATCH = 33;

	// player info
	public static final byte MSG_SERVER_QUERY_PLAYER_INFO = 34;

	public static final byte MSG_SERVER_CLOSE_PLAYER = 55;

	/**
	 * 0x47 is 71, 0x49 is 73 and 0x4a is 74. The two server ids below reuse 71 and 74, and no
	 * server constant uses 73.
	 */
	public static final byte MSG_CLIENT_ORNAMENT_SETTING = 0x47;
	public static final byte MSG_CLIENT_SWITCH_CHANNEL = 0x49;
	public static final byte MSG_CLIENT_SWITCH_INFO = 0x4a;
	public static final byte MSG_SERVER_ORNAMENT_SETTING = 0x47;
	public static final byte MSG_SERVER_SWITCH_INFO = 0x4a;
	/**
	 * Casting 161, 162 and 163 to short leaves them unchanged; they match MSG_SERVER_ARENA,
	 * MSG_SERVER_KUAFU and MSG_SERVER_LOGIN2KUAFU.
	 */
	public static final short MSG_CLIENT_ARENA = (short) 161;
	public static final short MSG_CLIENT_KUAFU = (short) 162;
	public static final short MSG_CLIENT_LOGIN2KUAFU = (short) 163;

	/**
	 * 301 is used in both directions.
	 */
	public static final short MSG_SERVER_LOGIN2GAME = 301;
	public static final short MSG_CLIENT_LOGIN2GAME = 301;

	public static final short MSG_CLIENT_QUERY_KUAFU = (short) 165;
	public static final short MSG_CLIENT_ITEM_COMBINE = 167;

	public static final short MSG_SERVER_TRANS_SCENE = 159;

	/**
	 * (short) 154 equals MSG_CLIENT_AUTO_SEEK.
	 */
	public static final short MSG_SERVER_AUTO_SEEK = (short) 154;

	/**
	 * No server constant uses 145. MSG_SERVER_GET_SAVE_VAL below uses 146, as does
	 * MSG_CLIENT_GET_SAVE_VAL.
	 */
	public static final short MSG_CLIENT_SAVE_VAL = (short) 145;

	public static final short MSG_SERVER_GET_SAVE_VAL = (short) 146;

	/** 客户端换脸 */
	public static final byte MSG_CLIENT_CHANGE_FACE = 81;

	public static final short MSG_CLIENT_PROMPT = 131;

	/**
	 * 0x19 is 25, which MSG_CLIENT_DO_PET also uses; MSG_SERVER_DO_PET is 132.
	 */
	public static final byte MSG_SERVER_UPDATE_PET = 0x19;

	/**
	 * 0x1 is 1, the same as MSG_SERVER_LOGIN.
	 */
	public static final byte MSG_CLIENT_LOGIN = 0x1;

	/**
	 * 159 matches MSG_SERVER_TRANS_SCENE.
	 */
	public static final short MSG_CLIENT_TRANS_SCENE = (short) 159;

	public static final byte MSG_CLIENT_ITEM_DEF = 101;

	/**
	 * 50 above the bottom of the screen. Const initializes before SCREEN_HEIGHT is set, so
	 * Tools.initData computes it again once SCREEN_HEIGHT holds the real height.
	 */
	public static int REGISTER_RECT2_Y = SCREEN_HEIGHT - 50;
	/**
	 * A quarter of the room between REGISTER_Y and REGISTER_RECT2_Y less 38, set again with
	 * REGISTER_RECT2_Y.
	 */
	public static int REGISTER_SPACE = (REGISTER_RECT2_Y - REGISTER_Y - 38) / 4;

	/**
	 * 0x37 is 55, the value of MSG_SERVER_CLOSE_PLAYER.
	 */
	public static final byte MSG_CLIENT_CLOSE_PLAYER = 0x37;

	public final static int MOVE_STEP = 16;/* 移动步长 */
	public static final byte MSG_CLIENT_EASY_RECOVER = 78;/* 快速回复 */
	/* 移动方向定义如下 */
	public final static int MOVE_UP = 2;
	/**
	 * Directions 2, 8, 4 and 6 are the up, down, left and right neighbours of the centre on a 3 x
	 * 3 grid numbered 1 to 9 row by row. Opposite directions sum to 10 (2 + 8, 4 + 6), so 10 - d
	 * turns a direction into its opposite.
	 */
	public final static int MOVE_DOWN = 8;
	public final static int MOVE_LEFT = 4;
	public final static int MOVE_RIGHT = 6;

	public static final int FONT_WIDTH = 24;

	/**
	 * 12 tips at indexes 0 to 11; the array is not final, so it can be replaced.
	 */
	public static String[] GameTip = {
			"饰品需要找越亭郡西饰品工匠制作",
			"饰品属性筛选请找越亭郡西饰品工匠",
			"33级以上玩家可以找越亭贾士道接取骑宠任务",
			"每周可在越亭郡领奖天官处领取7次免费双倍",
			"想做活动就去越亭皇宫找活动大使",
			"每周二开始40级以上擂台赛，奖励丰厚等你来拿！",
			"每周一三五10级以上玩家可在越亭参加答题活动，海量经验奖励",
			"每天都有450次自动打怪机会，不要错过哦",
			"道行可以增加人物封系法术施放或者抵抗的成功率。",
			"道行达到上限后，收益会减少为正常的1/10。",
			"武学可以增加宠物封系法术施放或者抵抗的成功率。",
			"修为在宠物升级技能时需要消耗。"

	};

	/**
	 * Plain 0xRRGGBB values with no alpha byte, five entries at indexes 0 to 4; index 0 is black
	 * (0x000000).
	 */
	public static final int[] COLOR_BY_EQUIP_LVL = { 0x000000, // 0
			0x3232C8, // 蓝色 1
			0x329632, // 绿色 2
			0xFF1414, // 红色 3
			0xC81EC8 // 紫色 4
	};

	/**
	 * Six entries at indexes 0 to 5, one more than COLOR_BY_EQUIP_LVL, so index 5 exists only
	 * here. Entries 1 to 5 equal COLOR_BLUE_IN_ALPHA, COLOR_GREEN_IN_ALPHA, COLOR_RED_IN_ALPHA,
	 * COLOR_PURPPLE_IN_ALPHA and COLOR_ORANGE_IN_ALPHA, declared below.
	 */
	public static final int[] ALPHA_COLOR_BY_EQUIP_LVL = { 0xFFFFFF, // 白色 0
			0x00a8ff, // 蓝色 1
			0x00e251, // 绿色 2
			0xFF0012, // 红色 3
			0xCC00FF, // 蓝粉色 4
			0xFF8A00 // 橙色 5
	};

	/**
	 * The same colours as ALPHA_COLOR_BY_EQUIP_LVL minus green, in a different order: red is index
	 * 4 here but index 3 there, so the two tables agree only at indexes 0 and 1.
	 */
	public static final int[] COLOR_BY_JIANLING_LVL = { 0xffffff, // 白色 0
			0x00a8ff, // 蓝色 1
			0xCC00FF, // 蓝粉色 2
			0xFF8A00, // 橙色 3
			0xFF0012 // 红色 4
	};

	// 装备位置顺序
	public static final int[] EQUIP_IDX = { 4, // 武器
			0, 5, // 胸甲
			2, // 腰带
			1, // 下装
			7, // 鞋
			8, // 护腕
			6, // 帽子
			3 // 项链
	};

	// 最大背包数量
	public static final int MAX_PACK_ITEM_NUM = 99;

	/**
	 * Inclusive range test covering 63 ids: 260 and 322 give true, while 259 and 323 give false.
	 * Ids 273 to 299 fall inside the range, although none of them appears as a partner in
	 * itemSkills.
	 */
	public static boolean isXianSkill(int sid) {
		if ((sid >= 260 && sid <= 322)) {
			return true;
		}

		return false;
	}

	public static final short MSG_SERVER_USE_NEWCOMER_CHEST = 143;

	public static final short MSG_SERVER_LIST_SKILL = 129;

	/**
	 * Colour constants are 24-bit 0xRRGGBB ints whose top byte is zero. COLOR_BLUE and
	 * COLOR_ATTR_BLUE hold the same value, 0x2F82F3.
	 */
	public final static int COLOR_WHITE = 0xFFFFFF;
	public final static int COLOR_TXT_GRAY = 0x111111;
	public final static int COLOR_BLUE = 0x2F82F3;
	public final static int COLOR_PURPLE = 0xff00ff;
	public static final int COLOR_LIGHT_GREEN = 0x32CD32;
	public static final int COLOR_GREEN = 0x00FF00;
	public static final int COLOR_RED = 0xFF0000;
	public static final int COLOR_GRAY = 0xaaaaaa;
	public static final int COLOR_GREEN_IN_ALPHA = 0x00e251;
	public static final int COLOR_ORANGE_IN_ALPHA = 0xFF8A00;
	public static final int COLOR_RED_IN_ALPHA = 0xFF0012;

	public static final int COLOR_YELLOW = 0xffff00;

	public static final int COLOR_PET_GROWUP_LINE = 0xE6D1A1;
	public static final int COLOR_GRAY_IN_NEWUI = 0x7D6959;
	public static final int COLOR_BLUE_IN_ALPHA = 0x00A8FF;
	public static final int COLOR_C_DEFANCE = 0x613E02;
	public static final int COLOR_PURPPLE_IN_ALPHA = 0xCC00FF;

	public static final int COLOR_MAIL_NICK = 0x8C1973;
	public static final int COLOR_NEWUI_DEFAULT_TXT = 0x34220F;
	public static final int COLOR_ATTR_GREEN = 0x00C012;
	public static final int COLOR_NP_NAME = 0x87F3F3;
	public static final int COLOR_MY_NAME = 0xFEEA48;

	public static final int COLOR_DARKBLUE = 0x092AF3;
	public static final int COLOR_CHANEL_2 = 0x178DE8;
	public static final int COLOR_CHANEL_3 = 0x5C8406;
	public static final int COLOR_CHANEL_4 = 0x9C2101;
	public static final int COLOR_CHANEL_5 = 0x00cfff;
	public static final int COLOR_SYS_ACT_CHA = 0x008B8B;
	public static final int COLOR_SEL_BAR = 0xD89209;
	public static final int COLOR_FLAG_PLAYER = 0x2C8C2E;

	public static final int COLOR_SYS_ACT_BOT = 0xFFD700;
	public static final int COLOR_ATTR_BLUE = 0x2F82F3;
	public static final int COLOR_VIOLET = 0x9400D3;
	public static final int COLOR_OPPOSITE_CAMP = 0xFF63F2;
	public static final int BG_COLOR = 0x262123;
}
