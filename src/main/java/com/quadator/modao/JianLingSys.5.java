package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {
	private GameEngine m_ge;

	private Image imgAttrArrow;
	private Image imgAttrTitle;
	private Image imgDzAttrBg;

	// 锻造界面
	private int dzBgPosX;
	private int dzBgPosY;
	private int dzAttrBgPosX1;
	private int dzAttrBgPosX2;
	private int dzAttrBgPosY;

	private int dzCostItemPosX;
	private int dzCostItemPosY;
	private int dzCostItemPosX1;
	private int dzCostItemPosX2;
	private int m_dzAttrTxtSize;

	private int dzBtnPosX;
	private int dzBtnPosY;
	private Image imgDzBtn;
	private int DZ_BUTTON_DUANZAO;
	private int DZ_BUTTON_GUIYUAN;
	private int DZ_BUTTON_NIZHUAN;
	private AnimationByFrame aniDzBtn;
	private Image imgDzDigit;
	private Image imgDzFrame;

	private Image imgDzRateDigit;

	private Image imgDzRate;
	private Image imgDzTitle;
	private Image imgDzCostTitle;
	private Image imgDzCostBg;
	private Image imgCoinIco;
	private Image imgDzDigit2;
	public int m_UIBG_posX;
	public int m_UIBG_posY;
	private int m_dzJlCursel;
	private AnimationByFrame aniDzHammor;
	private int m_showResultAniType;
	private AnimationByFrame aniDzResultSucess;
	private AnimationByFrame aniDzResultFail;
	private Image imgRefreshHook;// 刷新
	private Image imgDzTips;
	private Image imgDzBg;

	private Image imgDzShadow;
	private int flowStartY;
	boolean showAddAni;

	private int addedJianhun;
	private int addedCnt;

	boolean isDzAnimStarted;

	private int m_dzCostJianhun;
	private int m_dzCostMoney;
	private int m_curLunhuishiId;
	private int m_curTiangongshiId;
	private int m_myLunhuishi;
	private int m_myTiangongshi;
	private int[] m_dzJLIdxs;

	public boolean m_dzInited;
	private int m_dzRate;
	private boolean m_useShalou;
	private int[] m_dzNewAttrVal;
	private int[] m_dzShaLouAttrVal;
	private int m_dzMode;
	public boolean m_dzQueryed;
	int m_dzSubStage;

	private Image imgJLState;
	public Animation[] m_listJLEffBgAnim;
	private Animation m_selectedJLEffBg;

	private void drawAddedJianhunAni(Graphics g) {
		if (showAddAni) {
			// Rises 4 px per frame for 8 frames (addedCnt 0 to 7), so it ends 28 px above
			// flowStartY, then stops and resets for the next trigger.
			int x = Const.SCREEN_WIDTH / 2 + 46;
			int y = flowStartY - addedCnt * 4;
			// Two fixed glyphs from the digit strip come first; the amount starts 48 px to the
			// right of x.
			Tools.drawImage(g, imgDzDigit, 204, 0, 22, 22, x, y);
			Tools.drawImage(g, imgDzDigit, 187, 0, 17, 22, x + 26, y);
			JianLingItemsGrid.drawDigit(g, imgDzDigit, 17, 22, x + 48, y,
					addedJianhun, 0, 0);
			addedCnt++;
			if (addedCnt > 7) {
				addedCnt = 0;
				showAddAni = false;
			}
		}
	}

	/**
	 * Draws the forging panel. Sub-stage 0 is forging, where the level goes up by one. Sub-stage 1
	 * is refining, where the level goes back to 0, or up by one with the hourglass.
	 */
	private void drawDuanzao(Graphics g) {
		// Nothing is drawn until the forging data has been set up.
		if (m_dzInited == false) {
			return;
		}

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600,
				m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512,
				m_UIBG_posY + 114);

		// The hourglass ban is only checked in the refining sub-stage; when forging it stays
		// false.
		boolean forbidShalou = false;
		if(m_dzSubStage == 1)
		{
			if(m_dzJLIdxs != null)
			{
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if(jl != null && jl.enforceLv >= 18) // 18级及以上不能使用沙漏
				{
					forbidShalou = true;
				}
			}
		}

		// 材料区
		if (m_dzSubStage == 0)
			Tools.drawImage(g, imgDzCostTitle, 0, 0, 208, 18,
					m_UIBG_posX + 510, m_UIBG_posY + 360);
		else
			Tools.drawImage(g, imgDzCostTitle, 0, 72, 208, 18,
					m_UIBG_posX + 510, m_UIBG_posY + 360);

		// Forging has two cost slots, for stones and for coin. Their amounts are shown only after
		// the query answer arrives.
		if (m_dzSubStage == 0) {
			Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 14,
					dzCostItemPosY);
			Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 14,
					dzCostItemPosY);

			// 轮回石
			PItem pi = new PItem(m_curLunhuishiId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}

			if(pi.m_image == null)
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			if (pi != null && pi.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1,
						dzCostItemPosY - 2, 20);
			}

			// 剑魂
			if (m_dzJLIdxs != null) {
				Tools.drawImage(g, imgCoinIco, 74, 0, 37, 37,
						dzAttrBgPosX2, dzCostItemPosY - 6);
			}

			if (m_dzQueryed) {
				// 材料tx
				drawSingleCostDigit(g, dzCostItemPosX1 + 34,
						dzCostItemPosY + 6, m_dzCostJianhun);

				drawSingleCostDigit(g, dzCostItemPosX2 + 34,
						dzCostItemPosY + 6, m_dzCostMoney);
			}
		} else 
		{
			// Hourglass not allowed: only the stone slot is drawn, at the single centred position
			// dzCostItemPosX.
			if(forbidShalou)
			{
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX + 14,
						dzCostItemPosY);

				// 轮回石
				PItem pi = new PItem(m_curLunhuishiId);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}

				if(pi.m_image == null)
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX,
							dzCostItemPosY - 2, 20);
				}

				// 现有轮回石
				drawCostDigit(g, dzCostItemPosX + 34, dzCostItemPosY + 6, m_myLunhuishi,1);
			}
			else
			{
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 14,
						dzCostItemPosY);
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 14,
						dzCostItemPosY);
	
				// 轮回石
				PItem pi = new PItem(m_curLunhuishiId);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
	
				if(pi.m_image == null)
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1,
							dzCostItemPosY - 2, 20);
				}
	
				// 现有轮回石
				drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi,1);
	
				// 天公石
				PItem pi1 = new PItem(m_curTiangongshiId);
				if (pi1.m_item == null) {
					pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
				}
	
				if(pi1.m_image == null)
					pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
				if (pi1 != null && pi1.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX2,
							dzCostItemPosY - 2, 20);
				}
	
				// 现有天工石
				drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi,1);
	
				// 洗练hook
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
						dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
				// The second frame of the hook image, 19 px to the right, marks the hourglass as
				// selected.
				if (m_useShalou) {
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
							dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
				}
			}
		}

		// 剑灵列表
		drawJianLingList(g);

		// 剑灵列表 框
		if (m_dzMode == 0) {
			// 选择态
			Tools.drawImage(g, imgDzFrame, dzBgPosX + 5, dzBgPosY + 73);
			// 剑灵
			drawCurselJianling(g);
		} else {
			// 结果态，剑灵位置后面阴影
			Tools.drawImage(g, imgDzShadow, dzBgPosX, dzBgPosY + 250);
			// The frame is hidden while the hammer animation (type 1) plays.
			if(m_showResultAniType != 1)
				Tools.drawImage(g, imgDzFrame, dzBgPosX - 155, dzBgPosY - 72);
		}

		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			if (jl != null) {
				int lv = jl.enforceLv;

				// 锻造形态，剑灵位置显示锻造等级
				if (m_dzMode == 0) {
					// 加号
					JianLingItemsGrid.drawPlus(g, imgDzDigit, 17, 22,
							m_UIBG_posX + 342, m_UIBG_posY + 236, 0, 0);

					// 当前剑灵锻造等级
					JianLingItemsGrid.drawDigit(g, imgDzDigit, 17, 22,
							m_UIBG_posX + 342 + 17, m_UIBG_posY + 236, lv, 0,
							0);
				}

				// 锻造前等级
				Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX1,
						dzAttrBgPosY - 20);
				JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
						dzAttrBgPosX1 + 76, dzAttrBgPosY - 14, lv, 0, 0);

				if (m_dzSubStage == 0) {
					// 还没升到 30级，才需要显示
					if (lv < 30) {
						// 锻造后等级
						Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
								dzAttrBgPosX2, dzAttrBgPosY - 20);
						JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
								dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, lv + 1,
								0, 0);
					}
				} else {
					Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX2,
							dzAttrBgPosY - 20);
					// With the hourglass banned, the preview level is 0 even if the hourglass flag
					// is set.
					if(forbidShalou)
					{
						// 洗炼后等级变为 0
						JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
								dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0, 0, 0);
					}
					else
					{
						if (m_useShalou) {
							// 使用沙漏，洗炼后等级 +1
							if (lv < 30) {
								JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8,
										13, dzAttrBgPosX2 + 76,
										dzAttrBgPosY - 14, lv + 1, 0, 0);
							}
						} else {
							// 洗炼后等级变为 0
							JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0,
									0, 0);
						}
					}
				}

				// 成功率描述
				int dx = m_UIBG_posX + 296;
				int dy = m_UIBG_posY + 400;
				if (m_dzSubStage == 1) {
					// 洗炼成功率
					if (m_useShalou) {
						Tools.drawImage(g, imgDzTips, 0, 85, 187, 17, dx, dy);
					} else {
						Tools.drawImage(g, imgDzTips, 0, 68, 187, 17, dx, dy);
					}
				} else {
					// Tip rows are 17 px high. lv 0-6 uses row 0, 7-10 row 17, 11 row 34, 12-29
					// row 51. At lv 30 no tip is drawn.
					if (lv < 7) {
						Tools.drawImage(g, imgDzTips, 0, 0, 187, 17, dx, dy);
					} else if (lv >= 7 && lv < 11) {
						Tools.drawImage(g, imgDzTips, 0, 17, 187, 17, dx, dy);
					} else if (lv == 11) {
						Tools.drawImage(g, imgDzTips, 0, 34, 187, 17, dx, dy);
					} else if (lv > 11 && lv < 30) {
						Tools.drawImage(g, imgDzTips, 0, 51, 187, 17, dx, dy);
					}
				}

				// 当前剑灵属性
				int n = jl.basicAttrNum + 1;
				g.setColor(0xffffff);
				for (int i = 0; i < n; i++) {
					if (i == n - 1) {
						g.drawSizedString("装备等级： " + jl.takeLv,
								m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i * 28
										+ (dzAttrBgPosY + 6), 0);
					} else {
						if (jl.basicAttr != null) {
							g.drawSizedString(
									Const.JianLingBasicAttrName[jl.basicAttr[i]
											- 7] + " +"
											+ jl.basicAttrVal[i],
									m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i
											* 28 + (dzAttrBgPosY + 6), 0);
						}
					}
				}

				// 锻造后属性（预览）
				if (m_dzQueryed && (lv < 30)) {
					g.setColor(0x00ff00);

					if (m_useShalou && !forbidShalou) {
						if (m_dzShaLouAttrVal != null) {
							// The preview arrays follow jl.basicAttr in order, and their last
							// entry is the new equip level.
							n = m_dzShaLouAttrVal.length;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g.drawSizedString("装备等级： "
											+ m_dzShaLouAttrVal[i],
											m_dzAttrTxtSize,
											dzAttrBgPosX2 + 6, i * 28
													+ (dzAttrBgPosY + 6), 0);
								} else {
									if (i < jl.basicAttrNum
											&& jl.basicAttr[i] > 0) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i]
														- 7]
														+ " +"
														+ m_dzShaLouAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						}
					} else {
						if (m_dzNewAttrVal != null) {
							n = m_dzNewAttrVal.length;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g.drawSizedString("装备等级： "
											+ m_dzNewAttrVal[i],
											m_dzAttrTxtSize,
											dzAttrBgPosX2 + 6, i * 28
													+ (dzAttrBgPosY + 6), 0);
								} else {
									if (i < jl.basicAttrNum
											&& jl.basicAttr[i] > 0) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i]
														- 7]
														+ " +"
														+ m_dzNewAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						}
					}
					// 成功率title
					// 锻造
					int dzRateOff ;
					// In result mode the rate label moves 32 px down.
					if (m_dzMode == 0)
						dzRateOff = 0;
					else
						dzRateOff = 32;

					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340,
							m_UIBG_posY + 310 + dzRateOff);
					// 成功率
					if (m_dzSubStage == 0) {
						JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13,
								m_UIBG_posX + 410, m_UIBG_posY + 314 + dzRateOff,
								m_dzRate, 2, 0);
					} else {
						// Refining always shows a rate of 100.
						JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13,
								m_UIBG_posX + 410, m_UIBG_posY + 314 + dzRateOff,
								100, 2, 0);
					}
				}
			}
		}
		if (m_dzSubStage == 0)
		{
			int res = canEnforce(true);
			drawDzButton(g, DZ_BUTTON_DUANZAO, dzBtnPosX,
				dzBtnPosY, res == 0);
		}
		else
		{
			int res = canEnforce(false);
			// Reversing with the hourglass is enabled only while at least one tiangongshi is held.
			// Otherwise the button follows canEnforce(false).
			if(m_useShalou && !forbidShalou)
				drawDzButton(g, DZ_BUTTON_NIZHUAN, dzBtnPosX,
						dzBtnPosY, m_myTiangongshi > 0);
			else 
				drawDzButton(g, DZ_BUTTON_GUIYUAN, dzBtnPosX,
					dzBtnPosY, res == 0);
		}
		// Forging mode: type 2 is success and any other value is failure. Result mode: 1 is
		// hammer, 2 is failure, 3 is success. Each ending sets the type back to 0, clears
		// isDzAnimStarted and rewinds the clip, so the next result plays from the start.
		if (m_showResultAniType > 0) {
			// 锻造
			if (m_dzMode == 0) {
				// 成功
				if (m_showResultAniType == 2) {
					if (aniDzResultSucess != null) {
						aniDzResultSucess.drawAnchorAniByFrame(g);
					}
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
				// 失败
				else {
					if (aniDzResultFail != null) {
						aniDzResultFail.drawAnchorAniByFrame(g);
					}
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
			} else {
				// 动画中
				if (m_showResultAniType == 1) {
					if (aniDzHammor != null) {
						aniDzHammor.drawAnchorAniByFrame(g);
					}
					// 透传锻造结果给服务端
					if (aniDzHammor.getCurFrame() == 19) {
						m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], false,
								true);
					}
					if (aniDzHammor.isEnd()) {
						m_showResultAniType = 0;						
						isDzAnimStarted = false;
						aniDzHammor.reSet();
					}
				}
				// 失败
				else if (m_showResultAniType == 2) {
					if (aniDzResultFail != null) {
						aniDzResultFail.drawAnchorAniByFrame(g);
					}
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
				// 成功
				else if (m_showResultAniType == 3) {
					if (aniDzResultSucess != null) {
						aniDzResultSucess.drawAnchorAniByFrame(g);
					}
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
			}
		}
	}

	private void drawCurselJianling(Graphics g) {
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			int dx = m_UIBG_posX + 380;
			int dy = m_UIBG_posY + 261;

			if (jl != null) {

				if (jl.canEnfore) {
					// 品阶 EFF
					if (m_selectedJLEffBg == null && m_listJLEffBgAnim != null
							&& m_listJLEffBgAnim[m_dzJlCursel] != null) {
						m_selectedJLEffBg = new Animation();
						m_selectedJLEffBg = m_listJLEffBgAnim[m_dzJlCursel]
								.clone3();
					}
					if (jl.canEnfore && m_selectedJLEffBg != null) {
						m_selectedJLEffBg.DrawAni(g, dx + 12, dy + 12, 0);
					}
				}

				// 剑灵图
				if (jl.m_image == null) {
					jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
				}
				if (jl.m_image != null) {
					ItemsGridNew
							.drawItemImg(g, jl.m_image, dx, dy, 20);
				}
				
				// Items that cannot be forged get a state badge drawn at their top-left corner.
				if(!jl.canEnfore)
				{
					Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx - 12,
					dy - 10);
				}

				// While the item's details are unknown, a pack-info request with type 31 is sent
				// on every draw.
				if (jl.isQueryed == false) {
					m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel],
							31);
				}
			}
		}
	}

	/**
	 * The sheet has 84x30 cells. Column 0 is enabled and column 84 is greyed. The row is idx * 30.
	 */
	private void drawDzButton(Graphics g, int idx, int dx, int dy,
			boolean canExec) {

		Tools.drawImage(g, imgDzBtn, canExec ? 0 : 84, idx * 30, 84, 30, dx, dy);

		// The glow is centred on the button (42 and 15 are half of 84 and 30) and is shown only
		// when the button is enabled.
		if (canExec && aniDzBtn != null) {
			aniDzBtn.drawAni(g, dx + 42, dy + 15);
		}
	}
}
