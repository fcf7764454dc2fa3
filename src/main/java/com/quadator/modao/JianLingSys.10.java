package com.quadator.modao;

// Handles the jianyi (gem-inlay), outlook and list input for the sword-spirit screen.
public class JianLingSys {
	private GameEngine m_ge;
	public int m_curTab;
	public int m_waitDataToInit;
	public boolean m_dzInited;

	private int dzJianLingStartX;
	private int dzJianLingStartY;
	private int jianlingUnitHeight;
	private int jianlingUnitWidth;
	private int dzBgPosX;
	private int dzBgPosY;
	private int dzAttrBgPosX1;
	private int dzAttrBgPosX2;
	private int dzAttrBgPosY;
	private int dzAttrUpArrowPosY;
	private int dzAttrDownArrowPosY;
	private int dzAttrArrowPosX;
	private int dzBtnPosX;
	private int dzBtnPosY;

	public int m_attrCursel;
	public int m_attrShowfrom;
	private int m_subSel = 0;
	private int m_showSub = 0;
	int m_refreshLock;
	boolean m_contineRefresh;
	int m_refreshLockCnt;
	private int m_dzMode;

	private Animation m_cbSeledJLEffBg[];// 选中的锻造的剑灵效果
	private int[] m_packJysIdxs;
	private Animation m_selectedJLEffBg;// 锻造列表中选中的剑灵效果
	public Animation m_listJLEffBgAnim[];// 锻造列表中剑灵的效果
	private int m_maxJianyiStone;
	int[] m_comInput;
	int[] m_combineSelected;
	private int m_dzJlCursel;
	private int m_dzJlshowfrom;
	private int m_dzJianlingNum;
	private int[] m_dzJLIdxs;
	private int[][] jianyiZhenPos;

	private int m_jyZhenSel; // 0-2
	private int m_jyKongSel;
	private int m_jyKongCur;
	private boolean m_useShalou;
	public boolean m_dzQueryed;

	private int[] m_dzNewAttr;
	private int[] m_dzNewAttrVal;

	boolean m_showAttrs;

	boolean m_hasUnsavedData = false;
	int m_newRefreshGs;
	boolean isDzAnimStarted;
	private jlOutlookData[] m_jlOutlooks;

	private int m_showResultAniType;
	private boolean m_showJyDesc;
	private boolean m_showtip;

	/**
	 * Holes exist only at quality 4 (6 holes) and quality 5 (9 holes); any other quality gets
	 * none. While a tip is shown it takes all input, so nothing else on the screen reacts.
	 */
	private boolean handleJianyi() {
		if (m_showtip) {
			return handleTip();
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzJLIdxs == null) {
			return false;
		}
		// Clicking the list above may have changed m_dzJlCursel, so the item is read only after
		// it.
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl == null) {
			return false;
		}

		// 说明显示时，点击任意处关闭
		if (m_showJyDesc && m_ge.detectAnyPoint()) {
			m_showJyDesc = false;
		}

		for (int i = 0; i < 3; i++) { // 切换　阵位
			if (m_ge.SetPointKeyPos(dzBgPosX + jianyiZhenPos[i][0], dzBgPosY + jianyiZhenPos[i][1], 54, 54, false)) {
				if (m_jyZhenSel != i) {
					m_jyZhenSel = i;
					// Switching formation clears the hole and stone selection, so nothing picked
					// for the old formation carries over.
					m_jyKongSel = -1;
					m_jyKongCur = -1;
					m_attrShowfrom = 0;
					m_attrCursel = -1;
					figureJianyiStone();
				}
			}
		}

		if (!m_showJyDesc) {
			if (m_ge.SetPointKeyPos(dzBgPosX + jianyiZhenPos[0][0], dzBgPosY + jianyiZhenPos[0][1] + 68, 68, 60,
					false)) {
				m_showJyDesc = true;
			}
		}

		// Holes at or above activeNum can be focused through m_jyKongCur but never become
		// m_jyKongSel.
		int totalN = 0; // 镶嵌孔数量
		if (jl.qcVal == 4) {
			totalN = 6;
		} else if (jl.qcVal == 5) {
			totalN = 9;
		}
		for (int i = 0; i < totalN; i++) { // 镶嵌孔选择
			if (i < jl.activeNum) {
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongSel = i;
					m_jyKongCur = i;
				}
			} else {
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongCur = i;
				}
			}
		}
		// The stone list shows 9 rows per page. A row counts only if its absolute index
		// showfrom+row is below m_maxJianyiStone.
		for (int i = 0; i < 9; i++) { // 切换　选择镶嵌石
			if (m_ge.SetPointKeyPos(dzAttrBgPosX2 - 10, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
				if (m_attrShowfrom + i < m_maxJianyiStone) {
					m_attrCursel = i;
				}
			}
		}

		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrShowfrom + m_attrCursel >= 9) {
				m_attrCursel -= 9;
				m_attrShowfrom -= 9;
			}
		}

		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			// Pages down only when another page exists. With 12 stones, showfrom 0 can move to 9,
			// but 9 cannot move to 18.
			if (m_attrShowfrom + 9 < m_maxJianyiStone) {
				m_attrCursel += 9;
				m_attrShowfrom += 9;
			}
		}

		// 点击镶嵌
		if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canJianyiExec();
			if (res == 1) { // 卸下,然后镶嵌
				// Slot arrays are zero-based while attribute ids are one-based, hence the -1 into
				// AddAttrName.
				String kong = jl.fazhenStars[m_jyZhenSel][m_jyKongSel] + "星"
						+ Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] - 1] + "+"
						+ jl.fazhenVal[m_jyZhenSel][m_jyKongSel];
				JianYiStoneItem jys = GameEngine.getChar().getJianYiPack(m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
				String pack = jys.stars + "星" + Const.AddAttrName[jys.attrId - 1] + "+" + jys.attrVal;
				String msg = "是否将【" + kong + "】替换成【" + pack + "】？";
				setTip(1, msg);
			} else if (res == 3) {
				// The server takes formation and hole as one-based, hence the +1 on both.
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel + 1, m_jyKongSel + 1,
						m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
			}
		}
		return false;
	}

	private void handleJianLingList() {

		// List clicks are ignored while the gourd result animation is running.
		if (m_showResultAniType > 0) {
			// 表示葫芦动画开始时间
			if (isDzAnimStarted) {
				return;
			}
		}

		// At most 6 rows are visible, and each row maps to index m_dzJlshowfrom + row.
		int num = m_dzJianlingNum > 6 ? 6 : m_dzJianlingNum;

		for (int i = 0; i < num; i++) {
			// 点击剑灵
			if (m_ge.SetPointKeyPos(dzJianLingStartX, dzJianLingStartY + jianlingUnitHeight * i, jianlingUnitWidth,
					jianlingUnitHeight - 2, false)) {
				m_dzJlCursel = m_dzJlshowfrom + i;
				execJianLingSelChange(true);
			}
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY - 24, 138, 26, false)) {
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				// Going up from the first item wraps to the last one and scrolls so the final 6
				// are shown. With 10 items this gives cursel 9 and showfrom 4.
				m_dzJlCursel = m_dzJianlingNum - 1;
				m_dzJlshowfrom = m_dzJianlingNum > 6 ? m_dzJianlingNum - 6 : 0;
			}
			if (m_dzJlshowfrom > m_dzJlCursel) {
				m_dzJlshowfrom--;
			}
			execJianLingSelChange(false);
		}
		// The down arrow sits just below the sixth row.
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY + jianlingUnitHeight * 6, 138, 26, false)) {
			if (m_dzJlCursel < m_dzJianlingNum - 1) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel = 0;
				m_dzJlshowfrom = 0;
			}
			if (m_dzJlCursel > m_dzJlshowfrom + 5) {
				m_dzJlshowfrom++;
			}
			execJianLingSelChange(false);
		}
	}

	private void handleOutlookList() {
		// Once the expanded category is passed, extHight1 stays 150 for every later row, pushing
		// them below the opened sub-list.
		int extHight1 = 0;
		int extHight2 = 0;
		for (int i = 0; i < 3; i++) {
			int sx = dzJianLingStartX;
			int sy = dzJianLingStartY + jianlingUnitHeight * i;
			// m_showSub is the expanded category plus one; 0 means all are collapsed.
			if (m_showSub > 0) {
				if (i + 1 > m_showSub) {
					extHight1 = 150;
				}
				extHight2 = jianlingUnitHeight;
			}

			if (m_ge.SetPointKeyPos(sx, sy + extHight1, jianlingUnitWidth, jianlingUnitHeight - 2, false)) {
				if (m_dzJlCursel != m_dzJlshowfrom + i) {
					m_dzJlCursel = m_dzJlshowfrom + i;
					m_showSub = m_dzJlCursel + 1;
					m_subSel = 0;
					execOutlookSelChange();
				} else { // 已经选中时点击则展开或收起子选项
					if (m_showSub > 0) {
						m_showSub = 0;
						m_subSel = 0;
					} else {
						m_showSub = m_dzJlCursel + 1;
					}
					execOutlookSelChange();
				}
			}

			// 子选项
			if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				int uh = 30;
				int subNum = m_jlOutlooks[m_dzJlCursel].subType.length;
				for (int j = 0; j < subNum; j++) {
					if (m_ge.SetPointKeyPos(sx, sy + extHight2 + uh * j, jianlingUnitWidth, uh, false)) {
						if (m_subSel != j) {
							m_subSel = j;
							execOutlookSelChange();
						}
					}
				}
			}
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY - 24, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				// There are always three categories, and up/down wrap within 0..2.
				m_dzJlCursel = 2;
			}
			execOutlookSelChange();
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY + jianlingUnitHeight * 6, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel < 2) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel = 0;
			}
			execOutlookSelChange();
		}
	}

	/**
	 * 处理外观
	 * 
	 * @return 总是 false
	 */
	private boolean handleOutlook() {
		// 显示列表
		handleOutlookList();

		if (m_jlOutlooks == null) {
			return false;
		}

		int conditionNum = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;

		// 子按钮
		for (int i = 0; i < 3; i++) {
			if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
					if (!m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
						boolean canActive = false;
						int cnt = 0;
						for (int j = 0; j < conditionNum; j++) {
							if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][j]) {
								cnt++;
							}
						}
						// Activation needs every condition of the sub-item reached. With zero
						// conditions it is always allowed.
						if (cnt >= conditionNum) {// 激活
							canActive = true;
						}
						if (canActive) {
							// Operation codes are 1 = activate, 2 = use, 3 = take off. Category
							// and sub-item are sent one-based.
							m_ge.reqJianLingOutlookUse(1, m_dzJlCursel + 1, m_subSel + 1);
						}
					} else {
						if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) { // 卸下
							m_ge.reqJianLingOutlookUse(3, m_dzJlCursel + 1, m_subSel + 1);
						} else { // 使用
							m_ge.reqJianLingOutlookUse(2, m_dzJlCursel + 1, m_subSel + 1);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 选中剑灵发生变化
	 */
	private void execJianLingSelChange(boolean touch) {
		JianLingItem jl;
		m_selectedJLEffBg = null;
		Role r = GameEngine.getChar();

		if (m_dzJLIdxs != null) {
			// Index 1000 stands for the equipped sword spirit instead of a pack slot.
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) { // 当前装备
				jl = r.getJianLing();
			} else {
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
			}

			if (m_curTab == 1) { // 强化
				// Enforce level 30 and level 120 are the caps, so no query is sent at or above
				// them.
				if (jl.enforceLv < 30) {
					m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !jl.canEnfore, (m_dzMode == 1));
				}
				m_dzQueryed = false;
				m_dzNewAttrVal = null;
				m_useShalou = false;

				if (m_dzMode == 1) {
					initHammor(jl.qcVal);
				}
			} else if (m_curTab == 2) { // 升级
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				if (jl.jianlingLv < 120) {
					m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
					m_dzQueryed = false;
				} else {
					m_dzNewAttrVal = null;
					m_dzQueryed = true;
				}
			} else if (m_curTab == 3) { // 重铸
				m_dzQueryed = false;
				m_refreshLock = 0;
				m_refreshLockCnt = 0;
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_newRefreshGs = 0;
				m_contineRefresh = false;
				m_hasUnsavedData = false;
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);

				figureRefreshCost();
			} else if (m_curTab == 4) { // 合成选择
				int empty = findInputEmpty();
				if (empty >= 0 && touch) {
					// m_combineSelected holds the input slot plus one, so 0 means the spirit is
					// not in any slot.
					if (m_combineSelected[m_dzJlCursel] > 0) {
						m_ge.addScrollTip("不能重复选择同一剑灵进行合成！");
					} else {
						if (jl.itemLock) {
							m_ge.addScrollTip("加锁的剑灵无法参与合成！");
						} else if (empty > 0) {
							int qVal = getCurJianLing(m_comInput[0]).qcVal;
							if (getCurJianLing(m_dzJLIdxs[m_dzJlCursel]).qcVal != qVal) {
								m_ge.addScrollTip("请选择与主剑灵品质相同的剑灵！");
							} else {
								m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
								m_combineSelected[m_dzJlCursel] = empty + 1;
								m_showAttrs = true;
							}
						} else {
							m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
							m_combineSelected[m_dzJlCursel] = empty + 1;
							m_cbSeledJLEffBg = new Animation[4];
							for (int i = 0; i < 4; i++) {
								m_cbSeledJLEffBg[i] = new Animation();
								m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[m_dzJlCursel].clone3();
							}
						}
					}
				}
			} else if (m_curTab == 5) { // 镶嵌
				execJianyiSelChange();

				reloadJyStageAni();
			}
		}
	}

	private void execOutlookSelChange() {
		// Each category owns 5 consecutive animation types. Category 1 with sub-item 2 gives type
		// 8.
		int type = m_dzJlCursel * 5 + m_subSel + 1;
		loadJianLingAnim(type);
	}
}
