package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

/**
 * 剑灵系统.
 */
public class JianLingSys {
	/**
	 * Shared by every instance, so the currency choice and the continuous-summon switch carry over
	 * between opens of the panel.
	 */
	static public boolean useTB = false;
	static public boolean terminalSum = false;

	private GameEngine m_ge;
	private JianLingItemsGrid jianlingItems;

	public int m_UIBG_posX;
	public int m_UIBG_posY;

	public int m_state;// 0:主界面, 1:二级界面

	public int subTabStatX;
	public int subTabStatY;

	private int m_subTab;

	public int sumBtnStatX;
	public int sumBtnStatY;
	public int sumTypeStartX;
	public int sumTypeStartY;
	public int sumSwitchStartX;
	public int sumSwitchStartY;
	public int itemQualityStartX;
	public int itemQualityStartY;
	private int m_dzMode;

	private AnimationByFrame aniSummon;
	public boolean m_startSumAni;
	private AnimationByFrame aniSummonT;
	public boolean terminalSumStarted = false;
	public int[] destroyType = new int[3];
	public int[] destroySelected = new int[4];

	private int dzAttrBgPosX1;
	private int dzAttrBgPosX2;
	private int dzAttrBgPosY;
	private int dzAttrArrowPosX;
	private int dzAttrUpArrowPosY;
	private int dzAttrDownArrowPosY;
	private int dzBtnPosX1;
	private int dzBtnPosX2;
	private int dzBtnPosX;
	private int dzBtnPosY;

	private int[] m_dzJLIdxs;// 可断造、升级、洗练的idx
	private int m_dzJlCursel;// 剑灵装索引
	public int m_attrCursel;// 可见剑灵属性index
	public int m_attrShowfrom;// 属性从第几条开始显示

	boolean isDzAnimStarted;
	private int m_showResultAniType;

	int m_dzSubStage;

	boolean showChenghaoDesc;

	boolean m_jianlingPackGot;
	private boolean m_useShalou;// 是否使用沙漏
	boolean m_showAttrs;
	private int m_curTiangongshiId;// 天工石
	private int m_curLunhuishiId;

	// 断造
	public boolean m_dzInited;
	public boolean m_dzQueryed;

	public int[] m_jianlingIsNew;
	private int m_tiptype;
	private boolean m_showtip;
	boolean m_combineStarted;
	int[] m_combineSelected;
	private int m_jyZhenSel;
	private int m_jyKongSel;
	private int m_myTiangongshi;
	int[][] m_inputPos;
	int[] m_comInput;
	boolean m_useBaohu;

	int m_refreshLock;
	boolean m_contineRefresh;

	JianLingItem m_cbNewJl;
	private int[] m_dzNewAttr;
	private int[] m_packJysIdxs;

	/**
	 * Input handler for the sword tomb page. Only the list's key 1 in the main view returns true;
	 * every other path returns false.
	 */
	private boolean handleJianZhong() {
		if (m_state == 0) {
			if (!showChenghaoDesc) {
				// Two tabs, each 149 px wide, side by side from subTabStatX.
				for (int j = 0; j < 2; j++) {
					if (m_ge
							.SetPointKeyPos(
									subTabStatX
											+ 149
											* j, subTabStatY,
									149, 33, false)) {
						m_subTab = j;
						jianlingItems.itemTab = 0;
						jianlingItems
								.loadJlEffAnim(jianlingItems.itemTab);

						// Entering tab 0 clears the destroy selection; entering tab 1 stops any
						// continuous summon.
						if (m_subTab == 0) {
							resetDestory();
						} else {
							terminalSumStarted = false;
						}
					}
				}
				if (m_ge.SetPointKeyPos(m_UIBG_posX + 188 + 178,
						m_UIBG_posY + 116, 28, 28, false)) {
					m_ge.reqJianLingChenghaoDetail();
					showChenghaoDesc = true;
				}
			} else {
				// Close button, 24 px square. Its right edge is 188+178+28+182 = 576 px from the
				// panel's left.
				if (m_ge.SetPointKeyPos(m_UIBG_posX + 188 + 178
						+ 28 + 182 - 24, m_UIBG_posY + 116, 24, 24,
						false)) {
					showChenghaoDesc = false;
				}
			}
		}

		if (m_subTab == 0) {
			if (m_state == 0) {
				// While the title description is open, no other input on this page is handled.
				if (showChenghaoDesc) {
					return false;
				}

				if (m_ge.SetPointKeyPos(sumBtnStatX, sumBtnStatY,
						62, 62, false)) {
					m_startSumAni = true;

					if (terminalSum) {
						aniSummonT.reSet();
					} else {
						aniSummon.reSet();
					}

					// In continuous mode the button starts or stops the run. A request is still
					// sent now if checkCanSummon passes.
					if (terminalSum) {
						terminalSumStarted = !terminalSumStarted;
					}
					if (checkCanSummon()) {
						// 请求剑灵招唤
						m_ge.reqJianLingZhaohuan(useTB);
					}
				}
				// Runs on every call while the run is active and sends one more summon each time.
				// The run ends on the first failed check, so it stops on its own when currency or
				// pack space runs out.
				if (terminalSum && terminalSumStarted) {
					// 连续召唤
					if (checkCanSummon()) {
						m_ge.reqJianLingZhaohuan(useTB);
					} else {
						terminalSumStarted = false;
					}
				}
				// Two rows 28 px apart. Row 0 selects Tongbao and row 1 selects Mobao. Any change
				// of type stops a running continuous summon.
				for (int j = 0; j < 2; j++) {
					if (m_ge.SetPointKeyPos(sumTypeStartX,
							sumTypeStartY - 6 + j * 28, 76, 28,
							false)) {
						useTB = j == 0;
						terminalSumStarted = false;
					}
				}
				if (m_ge.SetPointKeyPos(sumSwitchStartX,
						sumSwitchStartY, 68, 21, false)) {
					terminalSum = !terminalSum;
					terminalSumStarted = false;
				}

				KeyResult kr = jianlingItems.keyPressed(0);
				// Keys 2 and 5 open the detail view, and only when the selected slot holds an
				// item. This also clears the item's "new" mark.
				if (kr.key == 2 || kr.key == 5) {
					int idx = jianlingItems.getSelect();

					JianLingItem pi = getJianLingZhPack(idx);
					if (pi == null) {
						return false;
					}

					if (m_jianlingIsNew[idx] == 1) {
						m_jianlingIsNew[idx] = 0;
					}
					// 激活二级界面
					m_state = 1;
					return false;
				}

				return kr.key == 1;
			} else if (m_state == 1) {
				int res = jianlingItems.pressInfoBgZHPack();
				if (res == 1) {
					m_state = 0;
				} else if (res == 5) {
					if (GameEngine.getChar().isPackFull()) {
						m_ge.addScrollTip("道具背包空间不足！");
					} else {
						int idx = jianlingItems.getSelect();
						m_state = 0;// 恢复到一级界面
						m_ge.reqJianLingDestorySingle(idx);
					}
				} else if (res == 4) {
					int idx = jianlingItems.getSelect();
					m_state = 0;
					m_ge.reqJianLingPickOut(idx);
					// After a pick-out, the pack is flagged as not yet received.
					m_jianlingPackGot = false;
				}

				if (res > 0) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < 3; i++) {
				if (m_ge.SetPointKeyPos(itemQualityStartX + i * 62,
						itemQualityStartY, 62, 62, false)) {
					// Flips between 0 and 1. Quality ids passed on are 1-based (1..3), one button
					// per 62 px.
					destroyType[i] ^= 1;
					execQuaLitySelected(i + 1, destroyType[i] == 1);
				}
			}
			if (m_ge.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62,
					62, false)) {
				// At least one of the four selection entries must be nonzero before a destroy
				// request is sent.
				if (destroySelected[0] == 0
						&& destroySelected[1] == 0
						&& destroySelected[2] == 0
						&& destroySelected[3] == 0) {
					m_ge.addScrollTip("请选择想要销毁的剑灵！");
				} else {
					if (GameEngine.getChar().isPackFull()) {
						m_ge.addScrollTip("道具背包空间不足！");
					} else {
						m_ge.reqJianLingDestory(destroySelected);
					}
				}
			}

			jianlingItems.keyPressed(1);
		}

		return false;
	}

	/**
	 * A summon costs 100 of the chosen currency. The sword tomb pack must be completely empty, not
	 * merely not full, and the item pack must not be full.
	 */
	private boolean checkCanSummon() {
		boolean timetorun = false;
		Role role = GameEngine.getChar();
		if (useTB) {
			// 通宝或魔宝是否足够
			if (role.getTongbao() < 100) {
				m_ge.addScrollTip("通宝数量不足100！");
			} else {
				timetorun = true;
			}
		} else if (role.getMobao() < 100) {
			m_ge.addScrollTip("魔宝数量不足100！");
		} else {
			timetorun = true;
		}

		// 背包是否足够
		if (timetorun) {
			if (!isZHPackEmpty()) {
				timetorun = false;
				m_ge.addScrollTip("剑冢背包空间不足！");
			} else if (role.isPackFull()) {
				timetorun = false;
				m_ge.addScrollTip("道具背包空间不足！");
			}
		}

		return timetorun;
	}

	private boolean handleDuanzao() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		boolean forbidShalou = false;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			// From enforce level 18 in sub-stage 1, the hourglass cannot be toggled or used.
			if (m_dzSubStage == 1 && !jl.canEnfore
					&& jl.enforceLv >= 18) {
				forbidShalou = true;
			}
			if (!jl.canEnfore) {
				if (m_dzSubStage == 0) {
					figureDuanzaoCost();
				} else if (!forbidShalou
						&& m_ge.SetPointKeyPos(dzAttrBgPosX2
								- 16, m_UIBG_posY + 386, 22, 22,
								false)) {
					m_useShalou = !m_useShalou;
					// Turning the hourglass on is refused when m_myTiangongshi <= 0.
					if (m_useShalou && m_myTiangongshi <= 0) {
						PItem pi = new PItem(m_curTiangongshiId);
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance()
									.getItem(pi.getID());
						}
						m_ge.addScrollTip(pi.m_item.m_name
								+ "数量不足！");
						m_useShalou = false;
					}
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				if (!jl.canEnfore) {
					int res = canEnforce(false);
					if (res == 0) {
						if (m_useShalou && !forbidShalou) {
							m_ge.reqJianLingNizhuan(m_dzJLIdxs[m_dzJlCursel]);
						} else {
							m_ge.reqJianLingEnforce(
									m_dzJLIdxs[m_dzJlCursel], true,
									false);
						}
					} else if (res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法归元！");
					} else if (res == 11) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此归元！");
					} else {
						if (m_curLunhuishiId > 0) {
							PItem pi = new PItem(m_curLunhuishiId);
							if (pi.m_item == null) {
								pi.m_item = ItemManager.getInstance()
										.getItem(pi.getID());
							}
							m_ge.addScrollTip(pi.m_item.m_name
									+ "数量不足！");
						}
					}
				} else {
					int res = canEnforce(true);
					if (res == 0) {
						// In mode 0, items at enforce level 12 or higher are not enforced here and
						// a redirect tip is shown instead.
						if (m_dzMode == 0) {
							if (jl.enforceLv >= 12)
							{
								m_ge.addScrollTip("请前往剑冢叛徒处继续锻造！");
							} else {
								m_ge.reqJianLingEnforce(
										m_dzJLIdxs[m_dzJlCursel],
										false, false);
							}
						} else {
							m_showResultAniType = 1;
							isDzAnimStarted = true;
						}
					} else if (res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法锻造！");
					} else if (res == 1) {
						m_ge.addScrollTip("剑魂数量不足！");
					} else if (res == 2) {
						m_ge.addScrollTip("金钱数量不足！");
					} else if (res == 8) {
						m_ge.addScrollTip("剑灵锻造等级已达上限！");
					} else if (res == 10) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此锻造！");
					}
				}
			}
		}
		return false;
	}

	private boolean handleUpgrade() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl == null) {
				return false;
			}

			{
				int num = jl.secAttrNum;
				int n;
				// At most 6 attribute rows are shown, each 28 px tall. Both columns map a row to
				// the same index, m_attrShowfrom + i.
				if (num <= 6) {
					n = num;
				} else {
					n = 6;
				}

				for (int i = 0; i < n; i++) {
					if (m_ge.SetPointKeyPos(dzAttrBgPosX1,
							dzAttrBgPosY + i * 28, 100, 28,
							false)
							|| m_ge.SetPointKeyPos(
									dzAttrBgPosX2, dzAttrBgPosY
											+ i * 28, 100, 28,
									false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
				handleAttrUpDownArrow();
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				int res = canUpgrade();
				if (res == 0) {
					m_ge.reqJianLingUpgrade(m_dzJLIdxs[m_dzJlCursel]);
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法升级！");
				} else if (res == 4) {
					m_ge.addScrollTip("不灭火数量不足！");
				} else if (res == 12) {
					m_ge.addScrollTip("剑灵等级不可超过人物等级！");
				} else if (res == 13) {
					m_ge.addScrollTip("剑灵等级已达上限！");
				}
			}
		}

		return false;
	}

	/**
	 * Attributes are paged six at a time. Page 0 starts at index 0 and page 1 at index 6. Each
	 * arrow only acts when the selection is on the other page.
	 */
	private void handleAttrUpDownArrow() {
		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9,
				dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel > 5) {
				m_attrCursel = 0;
				m_attrShowfrom = 0;
			}
		}
		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9,
				dzAttrDownArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel < 6) {
				m_attrCursel = 6;
				m_attrShowfrom = 6;
			}
		}
	}

	private boolean handleRefresh() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		{
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl == null) {
				return false;
			}

			boolean hasRedAttr = jl.redAttr > 0;
			// The red attribute, if present, adds one row. For example, 7 secondary attributes
			// plus a red one gives num 8, so page 0 shows 6 rows and page 1 shows 2.
			int num = jl.secAttrNum + (hasRedAttr ? 1 : 0);
			int n;
			if (num > 6) {
				n = m_attrShowfrom > 0 ? num - 6 : 6;
			} else {
				n = num;
			}
			for (int i = 0; i < n; i++) {
				// The left 20 px of a row toggles that row's lock, except during continuous
				// refresh. The cost is recomputed after every toggle.
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1,
						dzAttrBgPosY + i * 28, 20, 28, false)
						&& !m_contineRefresh) {
					if (isRefreshLock(m_attrShowfrom + i)) {
						cancelRefreshLock(m_attrShowfrom + i);
					} else {
						setRefreshLock(m_attrShowfrom + i);
					}
					figureRefreshCost();
				}
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 + 20,
						dzAttrBgPosY + i * 28, 100, 28, false)) {
					m_attrCursel = m_attrShowfrom + i;
				}
			}

			// The column of new, unsaved attributes is paged the same way as the current ones.
			if (m_dzQueryed && m_dzNewAttr != null) {
				num = m_dzNewAttr.length;
				if (num > 6) {
					n = (m_attrShowfrom > 0) ? num - 6 : 6;
				} else {
					n = num;
				}
				for (int i = 0; i < n; i++) {
					if (m_ge.SetPointKeyPos(dzAttrBgPosX2 + 20,
							dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}

			handleAttrUpDownArrow();

			if (m_ge.SetPointKeyPos(dzBtnPosX1, dzBtnPosY, 86, 30,
					false)) {
				int res = canRefresh();
				if (res == 0) {
					m_ge.reqJianLingRefresh(
							m_dzJLIdxs[m_dzJlCursel],
							m_refreshLock);
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else if (res == 5) {
					m_ge.addScrollTip("洗炼道具数量不足！");
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX2, dzBtnPosY, 86, 30,
					false)) {
				int res = canSave();
				if (res == 0) {
					m_ge.reqJianLingRefreshSave(m_dzJLIdxs[m_dzJlCursel]);
					return false;
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else {
					m_ge.addScrollTip("没有未保存的洗炼属性！");
				}
			}
		}
		return false;
	}

	private boolean handleCombine() {
		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzJLIdxs == null) {
			return false;
		}

		int dx = m_UIBG_posX;
		int dy = m_UIBG_posY;
		for (int i = 0; i < 4; i++) {
			// Each slot's remove button, 20 px square, sits at +34, -18 from the slot.
			if (m_ge.SetPointKeyPos(m_inputPos[i][0] + dx + 34
					, m_inputPos[i][1] + dy - 18, 20, 20, false)) {
				JianLingItem jl = getCurJianLing(m_comInput[i]);
				if (jl != null) {
					int len = m_dzJLIdxs.length;
					// Removing slot 0 clears every selection and all four inputs. Other slots
					// clear only the entry marked with slot index + 1.
					if (i == 0) {

						m_combineSelected = new int[len];

						for (int j = 0; j < 4; j++) {
							m_comInput[j] = -1;
						}
					} else {
						for (int j = 0; j < len; j++) {
							if (m_combineSelected[j] == i + 1) {
								m_combineSelected[j] = 0;
								m_comInput[i] = -1;
								break;
							}
						}
					}
					// Any removal discards the previewed combine result.
					m_cbNewJl = null;
				}
			}
		}

		if (showCbArrowAni() && m_ge.SetPointKeyPos(m_inputPos[2][0] + dx + 50
				, m_inputPos[2][1] + dy, 18, 30, false)) {
			m_showAttrs = !m_showAttrs;
		}

		handleAttrUpDownArrow();

		if (m_comInput != null) {
			if (m_comInput[0] >= 0) {
				JianLingItem jl = getCurJianLing(m_comInput[0]);
				if (jl != null) {

					{
						// Three rows are shown beyond the basic attributes, capped at 6.
						int num = jl.basicAttrNum + 3;
						int n;
						if (num > 6) {
							n = 6;
						} else {
							n = num;
						}
						for (int i = 0; i < n; i++) {
							if (m_ge.SetPointKeyPos(
									dzAttrBgPosX1, dzAttrBgPosY
											+ i * 28, 100, 28,
									false)
									|| m_ge.SetPointKeyPos(
											dzAttrBgPosX2,
											dzAttrBgPosY + i
													* 28, 100,
											28, false)) {

								m_attrCursel = m_attrShowfrom
										+ i;
							}
						}
					}
				}
			}
		}

		{
			if (m_ge.SetPointKeyPos(dzAttrBgPosX2 - 16,
					m_UIBG_posY + 386, 22, 22, false)) {
				m_useBaohu = !m_useBaohu;
				// Turning protection on is refused when m_myTiangongshi <= 0.
				if (m_useBaohu && m_myTiangongshi <= 0) {
					m_ge.addScrollTip("合成保护咒数量不足！");
					m_useBaohu = false;
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				int res = canCombine();
				if (res == 0) {

					m_combineStarted = true;
					m_ge.reqJianLingCombine(m_comInput,
							m_useBaohu);

				} else if (res == 6) {
					m_ge.addScrollTip("合成所需剑灵数量不足！");
				} else if (res == 7) {
					m_ge.addScrollTip("赦魂水数量不足！");
				}
			}
		}
		return false;
	}

	private boolean handleTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);

		if (kr.key == 2) {
			m_showtip = false;

			// Tip type 1 confirms engraving. Zhen and kong indices are sent 1-based. The pack slot
			// index comes from m_attrCursel + m_attrShowfrom.
			if (m_tiptype == 1) {
				m_ge.reqJianyiMingke(
						m_dzJLIdxs[m_dzJlCursel],
						m_jyZhenSel + 1,
						m_jyKongSel + 1,
						m_packJysIdxs[m_attrCursel
								+ m_attrShowfrom]);
			}

			return false;
		} else if (kr.key == 1) {
			m_showtip = false;
			return false;
		}

		return false;
	}

}
