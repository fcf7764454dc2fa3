package com.quadator.modao;
import javax.microedition.lcdui.Image;

public class JianLingSys {
	private GameEngine		m_ge;
	public int m_UIBG_posX; // 剑灵界面背景坐标
	public int m_UIBG_posY;
	private int dzBgPosX;
	private Image	imgDzBg;		//背景
	private Image	imgDzDigit;
	private Image imgRefreshHook;   // 勾选框
	private Image imgDzFrame;
	private Image imgCombineLine;
	private Image imgCoinIco;
	private Image imgdzNewState;
	private Image imgDzTips;
	private Animation m_particles;
	private Animation m_tdSucess;
	private int dzAttrArrowPosX;
	private int dzAttrUpArrowPosY;
	private int dzAttrDownArrowPosY;
	private int dzBtnPosX1;
	private int dzBtnPosX2;
	private int dzBtnPosX;
	private int dzBtnPosY;
	private AnimationByFrame aniDzResultSucess;
	private AnimationByFrame aniDzResultFail;
	private Image imgCbAttrBg;
	private Animation m_cbAttrArrow; 
	private Animation[] m_cbSeledJLEffBg;
	
	private int m_dzMode;		// 铁锻模式
	private boolean m_useShalou;
	private int m_dzJlCursel;
	
	public int m_attrCursel;
	public int m_attrShowfrom;
	
	private int m_dzJianlingNum;
	private int[] m_dzJLIdxs;
	
	private int m_showResultAniType;
	
	private int m_curLunhuishiId;
	private int m_dzCostLunhuishi;
	public boolean m_dzQueryed;
	
	private int	m_dzCostBumiehuo;

	private int[]	m_dzNewAttrVal; //预览升级后属性
	
	private int	m_dzCostJianhun;
	private int	m_dzCostMoney;

	public	boolean m_dzInited;
	private int m_newPos;	// 转化后主剑灵的新位置

	int[]		m_combineSelected;
	private int	m_dzCostTiangongshi;
	private int	m_myTiangongshi;
	private int	m_myLunhuishi;
	int[]			m_comInput;
	int m_inputCurSel;
	// 等待数据标志，根据这个数来获取对应的数据  值为0，无需等待；值大于0表示正在等待
	public int m_waitDataToInit;

	private int	m_curTiangongshiId;

	private int[][] lunhuishiCost =
	{{2786, 2786, 2786, 2786, 2787, 2787, 2788},
	{1,1,1,1,1,1,1},};
	private int[][] tiangongshiCost;
	JianLingItem m_cbNewJl;
	int m_cbNewJlGrowUpSt[];

	int	m_dzSubStage;
	public Animation[] m_listJLEffBgAnim;
	int	m_refreshLock;
	int m_refreshLockCnt;
	boolean m_jianlingPackGot;
	private boolean m_basicInited;
	boolean isDzAnimStarted;
	boolean m_contineRefresh;
	boolean m_combineStarted;
	boolean m_hasUnsavedData = false;

	// 剑灵界面升级、洗练按钮检查，返回1-鉴魂石不足；2-金钱不足；3-没有轮回石；0-合法；-1-无需处理
	// 14-该剑灵已锁定
	int canEnforce(boolean enforce) {
		int ret = -1;
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return ret;
		boolean bMaxMAxLvTip = false;
		// m_dzJlCursel must be a valid index into m_dzJLIdxs, or this read fails.
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

		// The max-level tip applies only in sub stage 1, for an item that cannot enforce and is at
		// level 18 or above. It only blocks the m_useShalou shortcut in the non-enforce branch.
		if (m_dzSubStage == 1 && !jl.canEnfore && jl.enforceLv >= 18) {
			bMaxMAxLvTip = true;
		}

		if (jl.itemLock)
		{
			ret = 14;
		}
		else if (enforce) {
			// The stock compared with m_dzCostJianhun is the pack count of m_curLunhuishiId.
			int jianhun = r.findPackNum(m_curLunhuishiId);
			int money = r.getMoney();
			if (jianhun < m_dzCostJianhun)
				ret = 1;
			else if (money < m_dzCostMoney)
				ret = 2;
			else if (jl.enforceLv >= 30)
				ret = 8;
			else {
				// In mode 1 these early returns skip ret = 0: 9 while a type-1 result animation is
				// showing, 10 when the item has no enforce level yet.
				if (m_dzMode == 1) {
					if (m_showResultAniType == 1)
						return 9;
					if (jl.enforceLv <= 0)
						return 10;
				}
				ret = 0;
			}
		}
		else {
			// m_useShalou allows the action without any stock check, unless the max-level tip is
			// set. With no stone id chosen, ret stays -1.
			if (m_useShalou && !bMaxMAxLvTip)
				ret = 0;
			else {
				if (m_curLunhuishiId > 0) {
					if (m_dzMode == 1) {
						// Mode 1 needs an enforce level above 11 before stock is checked. For
						// example, level 11 gives 11 and level 12 goes on to the count.
						if (jl.enforceLv <= 11)
							ret = 11;
						else {
							int itemNum = r.findPackNum(m_curLunhuishiId);
							ret = itemNum < 1 ? 3 : 0;
						}
					}
					else {
						int itemNum = r.findPackNum(m_curLunhuishiId);
						ret = itemNum < 1 ? 3 : 0;
					}
				}
			}
		}
		return ret;
	}

	// 剑灵界面初始化/重新初始化（升级）
	void initForUpgrade() {
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/upgradeBg.png");
		imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeBasicJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
		}
		// The shared basic resources are loaded once for all three modes.
		if (!m_basicInited)
			initBasicDz();
		dzBgPosX = m_UIBG_posX + 290;
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		dzAttrArrowPosX = m_UIBG_posX + 610;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 350;
		if (m_dzJLIdxs != null) {
			JianLingItem jl;
			// An entry of 1000 reads the item from getJianLing instead of a pack slot.
			if(m_dzJLIdxs[m_dzJlCursel] == 1000){
				jl = r.getJianLing();
			}else{
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			// Below level 120 a server preview is requested, and m_dzQueryed stays false until it
			// arrives. At 120 there is no preview, and the flag is set so canUpgrade can report
			// 13.
			if (jl.jianlingLv < 120) {
				m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
				m_dzQueryed = false;
			} else {
				m_dzNewAttrVal = null;
				m_dzQueryed = true;
			}
		}
		
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeSuc/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 388, m_UIBG_posY + 269);
		aniDzResultSucess.setLoop(false);

		aniDzResultFail = new AnimationByFrame();
		aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeFail/f_", 30);
		aniDzResultFail.setPos(m_UIBG_posX + 388, m_UIBG_posY + 269);
		aniDzResultFail.setLoop(false);
		
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;

	}
	
	// 剑灵界面升级结果动画重置
	void resetUpgradeResult(int type) {
		// Both animations are rewound, and the type decides which one is shown.
		isDzAnimStarted = true;
		m_showResultAniType = type;
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();
	}
	
	/**
	 * 每一种消耗都需要预先刷取背包确定此时拥有的数量
	 */
	void figureUpgradeCost() {
		// The stock is re-read on every call because the pack may have changed.
		m_curLunhuishiId = 2794;
		m_myLunhuishi = GameEngine.getChar().findPackNum(m_curLunhuishiId);
	}
	
	// 剑灵界面升级按钮检查，返回4-材料不足；0-合法；-1-无需处理
	// 12-当前升级已是满级；13-剑灵已满级；14-该剑灵已锁定
	int canUpgrade() {
		int ret = -1;
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return ret;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl.itemLock) {
			ret = 14;
		} else {
			int n = r.findPackNum(m_curLunhuishiId);
			// Until the preview arrives this returns -1. The order is materials, then the
			// rebirth-level cap, then the hard cap of 120.
			if (m_dzQueryed) {
				if (n < m_dzCostBumiehuo) {
					ret = 4;
				} else {
					int zhuanLv = r.getZhuanLv();	//转生等级
					// With zhuanLv 5, an item at level 5 gets 12 even though it is below 120.
					if (jl.jianlingLv >= zhuanLv) {
						ret = 12;
					} else if (jl.jianlingLv >= 120) {
						ret = 13;
					} else
						ret = 0;
				}
			}
		}
		return ret;
	}

	// 剑灵界面初始化/重新初始化（洗练）
	void initForRefresh() {
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshBg.png");
		imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		m_particles = AniManager.getInstance().getAni("tianduan/particles" , "tianduan/particles");
		m_particles.SetLoop(true);
		m_tdSucess = AniManager.getInstance().getAni("tianduan/tdSucess", "tianduan/tdResult");
		m_tdSucess.SetLoop(true);
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeBasicJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
		}
		if (!m_basicInited)
			initBasicDz();
		
		dzBgPosX = m_UIBG_posX + 290;
		imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit3.png");
		imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		m_refreshLock = 0;
		dzAttrArrowPosX = m_UIBG_posX + 608;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 346;
		dzBtnPosX1 = m_UIBG_posX + 504;
		dzBtnPosX2 = m_UIBG_posX + 640;
		if (m_dzJLIdxs != null) {
			m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);
		}
		
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_Refresh/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
		aniDzResultSucess.setLoop(false);
		
		// canRefresh returns -1 until the query reply sets this flag.
		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面洗练结果动画重置
	void resetRefreshResult() {
		isDzAnimStarted = true;
		m_showResultAniType = 1;
		aniDzResultSucess.reSet();
	}
	
	// 统计洗练中已锁定的属性数量
	private void reSetRefreshCount() {
		m_refreshLockCnt = 0;
		// All 11 lock slots are counted, whatever the item's attribute count.
		for (int i = 0; i < 11; i++) {
			if (isRefreshLock(i)) {
				m_refreshLockCnt++;
			}
		}
	}
	
	// 剑灵界面洗练的消耗计算，按锁定的属性数量确定所需材料
	public void figureRefreshCost() {
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return;
		JianLingItem jl;
		if(m_dzJLIdxs[m_dzJlCursel] == 1000){
			jl = r.getJianLing();
		}else{
			jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
		}
		if(jl != null){
			if (jl.isQueryed) {
				boolean hasRedAttr = (jl.redAttr > 0) ? true : false;
				// The red attribute counts as one more lockable slot. For 3 secondary attributes
				// plus a red one with 2 locked, column 2 of both cost tables is used.
				int n1 = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int lockCnt = 0;
				for (int i = 0; i < n1; i++)
					if (isRefreshLock(i)) {
						lockCnt++;
					}
				// Row 0 holds the item id and row 1 the count. lockCnt indexes the column, so it
				// must stay within the 7 columns.
				m_curLunhuishiId = lunhuishiCost[0][lockCnt];
				m_dzCostLunhuishi = lunhuishiCost[1][lockCnt];
				m_myLunhuishi = r.findPackNum(m_curLunhuishiId);
	
				m_curTiangongshiId = tiangongshiCost[0][lockCnt];
				m_dzCostTiangongshi = tiangongshiCost[1][lockCnt];
				m_myTiangongshi = r.findPackNum(m_curTiangongshiId);
				m_waitDataToInit = 0;
			} else {
				// A non-zero value means data is awaited; 8 marks this wait.
				m_waitDataToInit = 8;
			}
		}
	}
	
	// 剑灵界面洗练保存后，同步当前剑灵的锁定状态
	public void dealRefreshSave() {
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs != null) {
			JianLingItem jl;
			if(m_dzJLIdxs[m_dzJlCursel] == 1000){
				jl = r.getJianLing();
			}else{
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			if(jl != null)
				m_refreshLock = jl.refreshLock;
		}
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面洗练按钮检查，返回0-合法；-1-无需处理；5-轮回石不足/天工石不足；14-该剑灵已锁定
	int canRefresh() {
		int ret = 0;
		GameEngine.getChar();
		if (m_dzJLIdxs == null) return -1;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl.itemLock)
				return 14;
			boolean hasEnoughStone = true;	// 洗练有天工石的需求，则天工石和轮回石都要够
			// When a tiangongshi cost exists, both stones must suffice; otherwise only lunhuishi
			// is checked.
			if (m_dzCostTiangongshi > 0) {
				if (m_myTiangongshi < m_dzCostTiangongshi || m_myLunhuishi < m_dzCostLunhuishi)
					hasEnoughStone = false;
			}
			else
			{
				if (m_myLunhuishi < m_dzCostLunhuishi)
					hasEnoughStone = false;
			}
			
			// Continuous refresh suppresses result 5 even when the stones are short.
			if (!m_contineRefresh && !hasEnoughStone) {
				if (m_dzCostTiangongshi > 0) {
					if (m_myTiangongshi < m_dzCostTiangongshi || m_myLunhuishi < m_dzCostLunhuishi)
						ret = 5;
				}
				else
				{
					if (m_myLunhuishi < m_dzCostLunhuishi)
						ret = 5;
				}
			}
		}
		else
			ret = -1;

		return ret;
	}
	
	// 剑灵界面洗练的保存按钮检查，返回14-该剑灵已锁定；0-合法；-1-无需处理
	int canSave() {
		int ret = -1;
		if (m_dzJLIdxs == null) return ret;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl.itemLock)
			ret = 14;
		else if (m_hasUnsavedData)
			ret = 0;
		return ret;
	}
	// 剑灵界面初始化/重新初始化（转化）
	void initForCombine() {
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineBg.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeCombineJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			// The selection array is reallocated with zeros on every list rebuild, so earlier
			// selections are cleared.
			m_combineSelected = new int[m_dzJianlingNum];
			initListJianLingEffBg();
		}
		if (!m_basicInited)
			initBasicDz();
		m_inputCurSel = 0;
		dzBgPosX = m_UIBG_posX + 290;
		imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineFrame.png");
		imgCombineLine = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineLine.png");
		imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		imgCbAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbAttrBg.png");
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		// -1 marks an empty input slot; findInputEmpty treats any negative value as empty.
		m_comInput = new int[4];
		for (int i = 0; i < 4; i++)
			m_comInput[i] = -1;
		m_cbNewJl = null;

		dzAttrArrowPosX = m_UIBG_posX + 608;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 346;
		dzBtnPosX = m_UIBG_posX + 576;
		dzBtnPosY = m_UIBG_posY + 422;
		// Stone ids are set before figureCombineCost, because it reads stock by these ids.
		m_curLunhuishiId = 2792;
		m_curTiangongshiId = 2793;
		figureCombineCost();
		
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineSuc/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 404, m_UIBG_posY + 258);
		aniDzResultSucess.setLoop(false);

		aniDzResultFail = new AnimationByFrame();
		aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineUp/f_", 30);
		aniDzResultFail.setPos(m_UIBG_posX + 404, m_UIBG_posY + 258);
		aniDzResultFail.setLoop(false);
		
		m_cbAttrArrow = AniManager.getInstance().getAni("cbArrow" , "cbArrow");
		m_cbAttrArrow.SetLoop(true);
		
		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面转化的消耗计算
	private void figureCombineCost() {
		Role r = GameEngine.getChar();
		m_myLunhuishi = r.findPackNum(m_curLunhuishiId);
		m_myTiangongshi = r.findPackNum(m_curTiangongshiId);
	}
	
	// 剑灵界面转化时，单击投入框，确定是否有空格让用户选择放入
	private int findInputEmpty() {
		// Returns the first empty slot, or -1 when all four are filled.
		int ret =-1;
		for (int i = 0; i < 4; i++) {
			if (m_comInput[i] < 0) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	// 剑灵界面转化时，4个格子已有数据时，预览新剑灵的参数
	private void figureCombine() {
		// The preview is built only when all four slots are filled. Slot 0 is the main item, and
		// its basic attributes are copied.
		for (int i = 0; i < 4; i++)
			if (m_comInput[i] < 0) {
				return;
			}
		m_cbNewJl = new JianLingItem();
		JianLingItem zhujl = getCurJianLing(m_comInput[0]);
		int nAttr = zhujl.basicAttrNum;
		m_cbNewJl.basicAttrNum = nAttr;
		m_cbNewJl.basicAttr = new int[nAttr];
		m_cbNewJlGrowUpSt = new int[nAttr];
		int hasSameAttrCnt = 0;
		int totalGrowUp = 0;
		int maxGrowUp = 0;
		for (int i = 0; i < nAttr; i++) {
			m_cbNewJl.basicAttr[i] = zhujl.basicAttr[i];
			int growR = zhujl.basicGrowUpL[i];
			int growL = zhujl.basicGrowUpR[i];
			int attrGrowUp = growR + growL;
			maxGrowUp = attrGrowUp;
			totalGrowUp = attrGrowUp;
			hasSameAttrCnt++;
			for (int j = 0; j < 3; j++) {
				JianLingItem jl = getCurJianLing(m_comInput[j + 1]);
				int nn = jl.basicAttrNum;
				for (int k = 0; k < nn; k++) {
					if (jl.basicAttr[k] == m_cbNewJl.basicAttr[i]) {
						hasSameAttrCnt++;
						int growPoint = jl.basicGrowUpL[k] + jl.basicGrowUpR[k];
						if (growPoint > maxGrowUp)
							maxGrowUp = growPoint;
						totalGrowUp += growPoint;
					}
				}
				// After the third other item, the average growth of every matching attribute is
				// compared with the main item's. State 3 means above. State 2 means below while
				// some other item is higher. State 0 means below with the main item highest. State
				// 1 means equal.
				if (j == 2) {
					// If only the main item matches, the divisor is forced to 2. For example,
					// growth 10 averages 5, which gives state 0.
					if (hasSameAttrCnt == 1)
						hasSameAttrCnt = 2;
					double averageGrowUp = totalGrowUp / ((double)hasSameAttrCnt);
					if (averageGrowUp > attrGrowUp)
						m_cbNewJlGrowUpSt[i] = 3;
					else if (averageGrowUp < attrGrowUp) {
						if (maxGrowUp != attrGrowUp)
							m_cbNewJlGrowUpSt[i] = 2;
						else
							m_cbNewJlGrowUpSt[i] = 0;
					}
					else
						m_cbNewJlGrowUpSt[i] = 1;
					// These counters are reseeded at the top of the next attribute.
					hasSameAttrCnt = 0;
					totalGrowUp = 0;
					maxGrowUp = 0;
				}
			}
		}
		
	}
	
	// 剑灵界面转化中，type决定了显示的结果动画
	private void resetCombineResult(int type) {
		isDzAnimStarted = true;
		m_showResultAniType = type;
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();
	}

	// 剑灵界面转化按钮检查，返回0-合法；-1-无需处理；6-投入框未放满；7-轮回石不足；15-转化进行中
	int canCombine() {
		int ret = 0;
		if (m_dzJLIdxs == null) return -1;
		else {
			int empty = findInputEmpty();
			if (empty < 0) {
				// Checks run in this order: a full input (6), then at least one lunhuishi (7),
				// then combining already under way (15).
				if (m_myLunhuishi >= 1) {
					if (m_combineStarted)
						ret = 15;
					else
						ret = 0;
				}
				else
					ret = 7;
			}
			else
				ret = 6;
		}
		return ret;
	}
	
	public void dealCombineData() {
		// Runs only when a main slot is filled. The list is rebuilt, and slot 0 moves to the main
		// item's new position.
		if (m_comInput != null && m_comInput[0] >= 0) {
			Role r = GameEngine.getChar();
			m_dzJLIdxs = r.makeCombineJLListIdx();
			if (m_dzJLIdxs != null) {
				m_dzJianlingNum = m_dzJLIdxs.length;
				m_combineSelected = new int[m_dzJianlingNum];
				initListJianLingEffBg();
			}
			m_comInput[0] = m_newPos;
			int sel = -1;
			int i;
			for (i = 0; i < m_dzJianlingNum; i++) {
				if (m_dzJLIdxs[i] == m_newPos) {
					m_combineSelected[i] = 1;
					sel = i;
					break;
				}
			}
			m_cbSeledJLEffBg = new Animation[4];
			for (i = 0; i < 4; i++)
			{
				m_cbSeledJLEffBg[i] = new Animation();
				m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[sel].clone3();
			}
		}
		// Cleared even when nothing was rebuilt, so the wait always ends.
		m_waitDataToInit = 0;
	}
}
