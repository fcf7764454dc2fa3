package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 剑灵系统
 *
 */
public class JianLingSys {
	private Image imgDzBg, imgDzTitle, imgDzFrame, imgAttrTitle,
			imgDzAttrBg,imgDzTips,imgAttrArrow,imgRefreshHook;
	private int dzBgPosX, dzBgPosY, dzBtnPosX, dzBtnPosY, dzAttrBgPosX1,dzAttrBgPosX2, dzAttrBgPosY;
	private int dzCostItemPosX1,dzCostItemPosX2, dzCostItemPosY,dzAttrArrowPosX,dzAttrUpArrowPosY,dzAttrDownArrowPosY;
	
	public int m_UIBG_posX, m_UIBG_posY;
	
	private Image imgJianyiLv, imgJianyiState, imgJyAttrBg, imgJyStageDesc;
	private Image imgDzCostBg, imgDzCostTitle,imgCombineLine;
	private Image imgdzNewState;
	private AnimationByFrame aniDzResultSucess, aniDzResultFail;// 炼化结果：成功、失败
	private AnimationByFrame aniJyStage;
	/** 剑意阵法动画 */
	private Animation[] aniJyFz;
	private Animation m_cbAttrArrow;
	private Animation[]m_cbSeledJLEffBg;//剑灵融合时选中的剑灵背后的特效
	// 剑意阵法的坐标
	private int[][] jianyiZhenPos;
	/** 剑灵品质颜色 */
	private int[] jlColorByQVal;
	// 记录一些状态
	/** 当前剑玲炼化所选择的剑玲 */
	private int m_dzJlCursel;
	/** 当前剑玲炼化所选择的剑意孔 */
	private int m_jyKongCur;
	/** 剑意炼化阵法 */
	private int m_jyZhenSel;
	/** 剑意孔列表中高亮显示的项 */
	private int m_jyKongSel;
	/** 是否显示剑意详情 */
	private boolean m_showJyDesc;
	/** 剑灵属性显示从哪一项开始，剑意也利用 */
	public int m_attrShowfrom;
	int[]m_comInput;//剑灵融合的输入，存剑灵的索引，小于0表示该位置没有剑灵
	int[][]m_inputPos;//剑灵融合的输入剑灵位置,四个
	public int m_attrCursel;//剑灵属性当前选中的项
	JianLingItem m_cbNewJl;//当前融合出来的剑灵
	int[] m_cbNewJlGrowUpSt;//融合出来的剑灵各基础属性的成长状态
	private int m_dzAttrTxtSize;//属性显示字号

	
	private int DZ_BUTTON_COMBINE;//融合
	private int DZ_BUTTON_MINGKE;//铭刻
	private int DZ_BUTTON_TIHUAN;//替换
	
	//保存剑灵和剑意的排序，目的是搜索的时候方便。存的是背包中的index
	private int[]m_dzJLIdxs;
	//剑意排序
	private int[]m_packJysIdxs;

	boolean isDzAnimStarted;
	public boolean m_dzInited;
	boolean m_showAttrs;
	boolean m_useBaohu;
	private boolean m_showtip;
	private int m_showResultAniType;
	private int m_curLunhuishiId, m_curTiangongshiId;
	private int m_myLunhuishi, m_myTiangongshi;
	private int m_maxJianyiStone;
	
	/**
	 * Draws the fusion page: four input slots, current and predicted attribute columns, costs,
	 * button and result animation. Does nothing until m_dzInited is set.
	 */
	private void drawCombine(Graphics g) {
		if (!m_dzInited) {
			return;
		}
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		drawJianLingList(g);
		int dx = m_UIBG_posX;
		int dy = m_UIBG_posY;
		int i;
		JianLingItem jl;
		// 四个输入位置上的剑灵
		for (i = 0; i < 4; i++) {
			if (m_comInput[i] >= 0) {
				jl = getCurJianLing(m_comInput[i]);
				if (jl != null) {
					if (m_cbSeledJLEffBg[i] != null) {
						m_cbSeledJLEffBg[i].DrawAni(g, m_inputPos[i][0] + dx + 24, m_inputPos[i][1] + dy + 14, 0);
					}
					// The item image is loaded on first draw and kept on the item.
					if (jl.m_image == null) {
						jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
					}
					if (jl.m_image != null) {
						ItemsGridNew.drawItemImg(g, jl.m_image, m_inputPos[i][0] + dx + 12,
								m_inputPos[i][1] + dy + 2, 20);
					}
					Tools.drawImage(g, imgCombineLine, 0, 50, 20, 20, m_inputPos[i][0] + dx + 34,
							m_inputPos[i][1] + dy - 18);
				}
			}
		}
		// 输入之间的连线
		if (m_comInput[0] >= 0 && m_comInput[2] >= 0) {
			Tools.drawImage(g, imgCombineLine, 0, 0, 7, 10, m_inputPos[0][0] + dx + 50, m_inputPos[0][1] + dy + 7);
		}
		if (m_comInput[1] >= 0 && m_comInput[2] >= 0) {
			Tools.drawImage(g, imgCombineLine, 0, 10, 10, 40, m_inputPos[1][0] + dx + 18,
					m_inputPos[1][1] + dy + 40);
		}
		if (m_comInput[3] >= 0 && m_comInput[2] >= 0) {
			Tools.drawImage(g, imgCombineLine, 0, 10, 10, 40, m_inputPos[2][0] + dx + 18,
					m_inputPos[2][1] + dy + 40);
		}
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);
		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		Tools.drawImage(g, imgDzCostTitle, 0, 54, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18, m_UIBG_posY + 386);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2 + 18, m_UIBG_posY + 386);
		Tools.drawImage(g, imgDzTitle, 0, 80, 74, 20, dzAttrBgPosX1 + 14, dzAttrBgPosY - 20);
		Tools.drawImage(g, imgDzTitle, 0, 100, 74, 20, dzAttrBgPosX2 + 14, dzAttrBgPosY - 20);
		// 当前剑灵的属性
		jl = getCurJianLing(m_comInput[0]);
		int dw = 90;
		int dh = 28;
		int dx1 = dzAttrBgPosX1 + 2;
		int dy1 = dzAttrBgPosY + 6;
		String str;
		if (jl != null) {
			// Rows 0 to 2 are fixed (spirit level, forge level, take level). Row i from 3 up shows
			// basic attribute i-3, so the row count is basicAttrNum + 3.
			int attrN = jl.basicAttrNum + 3;
			// At most six rows are drawn, from m_attrShowfrom to m_attrShowfrom+5. For example,
			// showfrom 2 draws rows 2 to 7.
			for (i = m_attrShowfrom; i < attrN && i <= m_attrShowfrom + 5; i++) {
				int color;
				if (i == 0) {
					// The quality value is 1-based, so qcVal must be at least 1 and within
					// jlColorByQVal.
					color = jlColorByQVal[jl.qcVal - 1];
					str = "剑灵等级:" + jl.jianlingLv;
				} else if (i == 1) {
					color = jlColorByQVal[jl.qcVal - 1];
					str = "锻造等级:" + jl.enforceLv;
				} else if (i == 2) {
					color = 16777215;
					str = "装备等级:" + jl.takeLv;
				} else {
					color = 16711698;
					// Basic attribute ids are offset by 7 into the name table. The percentage
					// shown is the sum of the left and right growth values.
					str = "[" + (jl.basicGrowUpL[i - 3] + jl.basicGrowUpR[i - 3]) + "%]"
							+ Const.JianLingBasicAttrName[jl.basicAttr[i - 3] - 7] + " +" + jl.basicAttrVal[i - 3];
				}
				if (m_attrCursel == i) {
					// 选中项过长时滚动显示
					double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
					// Only the selected row scrolls when it is wider than the 90 px cell. Every
					// other row is clipped to the cell, and clipGame restores the full clip
					// afterwards.
					if (sw > dw) {
						Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx1, dy1, dw, 3, color);
					} else {
						g.setClip(dx1, dy1, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
						Tools.clipGame(g);
					}
				} else {
					g.setClip(dx1, dy1, dw, dh);
					g.setColor(color);
					g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
					Tools.clipGame(g);
				}
				dy1 += dh;
			}
		}
		drawAttrUpDownArrow(g);
		// 融合后剑灵的属性
		if (m_cbNewJl == null) {
			// When no fusion result exists yet it is computed here during drawing, and the
			// predicted column appears on a later frame.
			figureCombine();
		} else {
			dx1 = dzAttrBgPosX2 + 2;
			dy1 = dzAttrBgPosY + 6;
			int attrN = m_cbNewJl.basicAttrNum + 3;
			for (i = m_attrShowfrom; i < attrN && i <= m_attrShowfrom + 5; i++) {
				// Rows 0 to 2 of the predicted column use the first input's sword spirit (jl), not
				// m_cbNewJl. Only the attribute names on rows 3 and up come from the fused result.
				int qval = jl.qcVal;
				int color;
				if (i == 0) {
					color = jlColorByQVal[jl.qcVal - 1];
					str = "剑灵等级:" + jl.jianlingLv;
				} else if (i == 1) {
					color = jlColorByQVal[jl.qcVal - 1];
					int jlLv = jl.enforceLv;
					if (jlLv == 0) {
						str = "锻造等级:" + jlLv;
					} else if (qval == 5) {
						str = "锻造等级:" + jlLv;
					} else {
						// Below quality 5, a non-zero forge level is shown as a one-step range, so
						// enforceLv 3 reads "2~3".
						str = "锻造等级:" + (jlLv - 1) + "~" + jlLv;
					}
				} else if (i == 2) {
					color = 16777215;
					int jlLv = jl.takeLv;
					if (qval == 5) {
						str = "装备等级:" + jlLv;
					} else {
						// Predicts a take-level range that widens with quality. For example, qval
						// 3 and takeLv 10 give "10~18", since (3-1)*2+10+4 = 18. Quality 5 shows a
						// single value.
						str = "装备等级:" + jlLv + "~" + ((qval - 1) * 2 + jlLv + 4);
					}
				} else {
					color = 16711698;
					// The fused attribute values are not known before fusing, so only the name is
					// shown, with "??" as the percentage.
					str = "[??%]" + Const.JianLingBasicAttrName[m_cbNewJl.basicAttr[i - 3] - 7];
				}
				if (m_attrCursel == i) {
					double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
					if (sw > dw) {
						Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx1, dy1, dw, 3, color);
					} else {
						g.setClip(dx1, dy1, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
						Tools.clipGame(g);
					}
				} else {
					g.setClip(dx1, dy1, dw, dh);
					g.setColor(color);
					g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
					Tools.clipGame(g);
				}
				if (i >= 3) {
					int newSt = m_cbNewJlGrowUpSt[i - 3];
					// 使用保护时显示对应的保护状态
					if (m_useBaohu) {
						if (newSt == 0) {
							newSt = 1;
						} else if (newSt == 2) {
							newSt = 3;
						}
					}
					// State icons are 11 px wide strips, so the frame x is newSt*11. Protection
					// maps state 0 to 1 and 2 to 3, and state 3 is drawn from x 33.
					Tools.drawImage(g, imgdzNewState, newSt * 11, 0, 11, 15, dx1 + dw - 10, dy1);
				}
				dy1 += dh;
			}
		}
		// 消耗的道具
		if (m_dzJLIdxs != null) {
			PItem pi = new PItem(m_curLunhuishiId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null && pi.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1, dzCostItemPosY - 2, 20);
			}
			PItem pi1 = new PItem(m_curTiangongshiId);
			if (pi1.m_item == null) {
				pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
			}
			if (pi1.m_image == null) {
				pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
			}
			if (pi1 != null && pi1.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX2, dzCostItemPosY - 2, 20);
			}
			drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi, 1);
			Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
			if (m_useBaohu) {
				// Checkbox: the empty box is drawn first, then the tick frame is drawn over it
				// when protection is on.
				Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
			}
			drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi, 1);
		}
		dx1 = m_UIBG_posX + m_inputPos[2][0] + 50;
		dy1 = m_UIBG_posY + m_inputPos[2][1] + 13;
		if (showCbArrowAni()) {
			m_cbAttrArrow.DrawAni(g, dx1, dy1, 0);
		} else {
			m_cbAttrArrow.DrawFrame(g, 0, 0, dx1, dy1, 0);
		}
		if (m_showAttrs) {
			drawCombineAttrs(g, m_UIBG_posX, m_UIBG_posY);
		}
		Tools.drawImage(g, imgDzTips, 0, 84, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 412);
		// The fuse button is enabled only when canCombine() returns 0.
		drawDzButton(g, DZ_BUTTON_COMBINE, dzBtnPosX, dzBtnPosY, canCombine() == 0);
		// 融合结果动画，播放完毕后复位
		if (m_showResultAniType > 0) {
			if (m_showResultAniType == 1) {
				if (aniDzResultSucess != null) {
					aniDzResultSucess.drawAnchorAniByFrame(g);
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
			} else {
				if (aniDzResultFail != null) {
					aniDzResultFail.drawAnchorAniByFrame(g);
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
			}
		}
	}

	/**
	 * Draws the sword-intent page. Apart from the background and formation animation, everything
	 * needs m_dzJLIdxs, which maps the list cursor to pack indices.
	 */
	private void drawJianyi(Graphics g) {
		if (!m_dzInited) {
			return;
		}
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzFrame, dzBgPosX + 20, dzBgPosY + 77);
		if (aniJyFz != null && aniJyFz[m_jyZhenSel] != null) {
			aniJyFz[m_jyZhenSel].DrawAni(g, dzBgPosX + jianyiZhenPos[m_jyZhenSel][0] + 27,
					dzBgPosY + jianyiZhenPos[m_jyZhenSel][1] + 21, 0);
		}
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			drawJianLingList(g);
			int m_UIBG_posX = this.m_UIBG_posX;
			int m_UIBG_posY = this.m_UIBG_posY;
			Tools.drawImage(g, imgJyAttrBg, dzAttrBgPosX1 - 4, dzAttrBgPosY);
			Tools.drawImage(g, imgJyAttrBg, dzAttrBgPosX2 - 14, dzAttrBgPosY);
			Tools.drawImage(g, imgDzTitle, 0, 180, 74, 20, dzAttrBgPosX1 + 18, dzAttrBgPosY - 24);
			Tools.drawImage(g, imgDzTitle, 0, 200, 74, 20, dzAttrBgPosX2 + 12, dzAttrBgPosY - 24);
			// Title strips are 28 px tall. Strip 0 is the fusion title, so formation 1 uses y 56.
			Tools.drawImage(g, imgAttrTitle, 0, (m_jyZhenSel + 1) * 28, 210, 28, this.m_UIBG_posX + 512,
					this.m_UIBG_posY + 114);
			int dw = 120;
			int dh = 25;
			int dx = dzAttrBgPosX1 - 2;
			int dy = dzAttrBgPosY + 8;
			int i;
			String str;
			// 剑灵身上的剑意孔
			if (jl != null && jl.isQueryed) {
				Tools.drawImage(g, imgJianyiLv, 0, 0, 37, 14, dzBgPosX + 12, dzBgPosY + 8);
				g.setColor(16777215);
				g.drawSizedString("" + (int) jl.jyStars, 18, dzBgPosX + 12 + 39 + 22, dzBgPosY + 4, 3);
				Tools.drawImage(g, imgRefreshHook, 16, 44, 15, 15, dzBgPosX + 12 + 39 + 44, dzBgPosY + 8);
				if (jl.jyMaxStage >= 1) {
					// Stage images are 68 px wide strips, one per stage, so stage 3 starts at x
					// 136.
					Tools.drawImage(g, imgJianyiState, (jl.jyMaxStage - 1) * 68, 0, 68, 78, dzBgPosX + 67,
							dzBgPosY + 142);
				}
				if (aniJyStage != null) {
					aniJyStage.drawAni(g, dzBgPosX + 67 + 34, dzBgPosY + 142 + 31);
				}
				// 剑意孔数由品质决定
				int totalN = 0;
				if (jl.qcVal == 4) {
					totalN = 6;
				} else if (jl.qcVal == 5) {
					totalN = 9;
				}
				for (i = 0; i < totalN; i++) {
					if (i < jl.activeNum) {
						Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx, dy - 2);
						if (i == m_jyKongSel) {
							Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx, dy - 2);
						}
					} else {
						Tools.drawImage(g, imgRefreshHook, 0, 44, 16, 20, dx, dy - 2);
					}
					int color;
					if (i < jl.activeNum) {
						// An attribute id above 1 means the hole is engraved. Its name index is
						// the id minus 1.
						if (jl.fazhenAttr[m_jyZhenSel][i] > 1) {
							color = getJianyiColor(jl.fazhenStars[m_jyZhenSel][i]);
							str = new StringBuilder(String.valueOf(jl.fazhenStars[m_jyZhenSel][i])).append("星")
									.append(Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][i] - 1]).append("+")
									.append(jl.fazhenVal[m_jyZhenSel][i]).toString();
						} else {
							color = 16777215;
							str = "尚未铭刻剑意";
						}
					} else {
						color = 8218969;
						// For a locked hole, the value cell holds the text shown in its place.
						str = jl.fazhenVal[m_jyZhenSel][i];
					}
					if (m_jyKongCur == i) {
						double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						// The 100 px scroll limit leaves room for the 20 px icon inside the 120 px
						// cell.
						if (sw > 100) {
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx + 20, dy, 100, 3, color);
						} else {
							g.setClip(dx, dy, dw, dh);
							g.setColor(color);
							g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy, 0);
							Tools.clipGame(g);
						}
					} else {
						g.setClip(dx, dy, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy, 0);
						Tools.clipGame(g);
					}
					dy += dh;
				}
			}
			if (m_showJyDesc) {
				Tools.drawImage(g, imgJyStageDesc, dzBgPosX + 20 + 126, dzBgPosY + 77 + 30);
			}
			// 背包中的剑意石
			dx = dzAttrBgPosX2 - 12;
			int dy1 = dzAttrBgPosY + 8;
			Role r = GameEngine.getChar();
			if (m_packJysIdxs != null) {
				// Up to nine pack stones are shown per page, mapped through m_packJysIdxs and
				// capped at m_maxJianyiStone.
				for (i = m_attrShowfrom; i < m_maxJianyiStone && i <= m_attrShowfrom + 8; i++) {
					Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx, dy1 - 2);
					// On this page m_attrCursel is relative to the visible page, not an absolute
					// index. On the fusion page it is compared to i directly.
					if (i == m_attrCursel + m_attrShowfrom) {
						Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx, dy1 - 2);
					}
					JianYiStoneItem jys = r.getJianYiPack(m_packJysIdxs[i]);
					if (jys != null) {
						str = new StringBuilder(String.valueOf(jys.stars)).append("星")
								.append(Const.AddAttrName[jys.attrId - 1]).append("+").append(jys.attrVal)
								.toString();
						int color = getJianyiColor(jys.stars);
						if (i == m_attrCursel + m_attrShowfrom) {
							double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if (sw > 100) {
								Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, dx + 20, dy1, 100, 3, color);
							} else {
								g.setClip(dx, dy1, dw, dh);
								g.setColor(color);
								g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy1, 0);
								Tools.clipGame(g);
							}
						} else {
							g.setClip(dx, dy1, dw, dh);
							g.setColor(color);
							g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy1, 0);
							Tools.clipGame(g);
						}
					}
					dy1 += dh;
				}
			}
			if (m_attrShowfrom > 0) {
				Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX, dzAttrUpArrowPosY);
			}
			// The down arrow appears while the current 9-row page is before the last full page.
			// With 20 stones n is 2, so showfrom 9 shows it and showfrom 18 does not.
			int n = m_maxJianyiStone / 9;
			if (m_attrShowfrom / 9 < n) {
				Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX, dzAttrDownArrowPosY);
			}
			// 1:能替换 2:不能替换 3:能铭刻 4:不能铭刻
			int res = canJianyiExec();
			Tools.drawImage(g, imgDzTips, 0, 102, 187, 17, this.m_UIBG_posX + 296, this.m_UIBG_posY + 412);
			Tools.drawImage(g, imgDzTips, 0, 119, 187, 17, this.m_UIBG_posX + 296, this.m_UIBG_posY + 432);
			if (res == 1) {
				drawDzButton(g, DZ_BUTTON_TIHUAN, dzBtnPosX, dzBtnPosY, true);
			} else if (res == 2) {
				drawDzButton(g, DZ_BUTTON_TIHUAN, dzBtnPosX, dzBtnPosY, false);
			} else if (res == 3) {
				drawDzButton(g, DZ_BUTTON_MINGKE, dzBtnPosX, dzBtnPosY, true);
			} else if (res == 4) {
				drawDzButton(g, DZ_BUTTON_MINGKE, dzBtnPosX, dzBtnPosY, false);
			}
			if (m_showtip) {
				drawTip(g);
			}
		}
	}

}
