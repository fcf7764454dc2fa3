package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the two sword spirit forging screens, upgrade and refresh. Each one draws nothing until
 * m_dzInited is set, and cost and preview values appear only once m_dzQueryed is set.
 */
public class JianLingSys {
	public int m_UIBG_posX; // UI bg起始x坐标
	public int m_UIBG_posY; // UI bg起始y坐标

	private Image imgAttrArrow;

	public int m_attrShowfrom; //右侧属性显示起始
	public int m_attrCursel; //选中的属性

	//剑灵锻造升级相关
	private int dzBgPosX;

	private int dzBgPosY;

	private int dzAttrBgPosX1;

	private int dzAttrBgPosY;

	private int dzAttrBgPosX2;

	private int dzAttrArrowPosX;

	private int dzAttrUpArrowPosY;

	private int dzAttrDownArrowPosY;

	private int dzBtnPosX;

	private int dzBtnPosY;

	private int dzCostItemPosX;

	private int dzCostItemPosY;

	private int[] m_dzJLIdxs;
	private int m_dzJlCursel;  //当前剑灵
	private int m_dzAttrTxtSize;  //剑灵属性Size

	private int m_curLunhuishiId;  //当前轮回石
	private int m_dzCostBumiehuo;  //不灭火花数量
	private int m_myLunhuishi;  //拥有的轮回石

	//剑灵刷新
	private int m_curTiangongshiId; //当前天工石
	private int m_myTiangongshi;   //拥有天工石
	private int m_dzCostLunhuishi; //需要轮回石
	private int m_dzCostTiangongshi; //需要天工石
	private Image imgRefreshHook; //刷新状态打钩图片
	private Image imgdzNewState;  //刷新状态
	private Image imgDzCostTitle;  //消耗标题
	private Image imgDzCostBg;   //消耗信息背景
	private int dzCostItemPosX1;
	private int dzCostItemPosX2;
	private int dzBtnPosX1; //刷新按钮左边
	private int dzBtnPosX2; //保存按钮左边
	private Image imgDzTitle;   //界面标题
	boolean m_contineRefresh; //是否可以继续刷新

	private Image imgDzBg;
	private Image imgDzTips;
	//-------------------------------升级
	private Image imgDzDigit;    //基础数字
	private Image imgDzDigit2;
	private Image imgDzRate;
	private Image imgDzRateDigit;
	private Image imgDzAttrBg;    //剑灵属性背景 
	private Image imgAttrTitle;
	//逻辑数据
	public boolean m_dzInited;
	public boolean m_dzQueryed;
	private int DZ_BUTTON_UPGRADE;
	private int DZ_BUTTON_REFRESH;
	private int DZ_BUTTON_CONTINUE;
	private int DZ_BUTTON_SAVE;
	private int m_dzRate;          //进阶概率
	private int m_dzNewAttr[];    //新属性
	private int m_dzNewAttrVal[];  //新属性值
	int m_newRefreshGs;//刷新改变成
	boolean isDzAnimStarted;
	private AnimationByFrame aniDzResultSucess;
	private AnimationByFrame aniDzResultFail;
	private int m_showResultAniType; //0无结果 2升级成功
 	
 	private void drawUpgrade(Graphics g)
	{
		if (!m_dzInited)
			return;
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		// Source y 18 selects the upgrade cost title. The refresh screen uses 36.
		Tools.drawImage(g, imgDzCostTitle, 0, 18, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);//升级  刷新  保存所需消耗物品
		// A single cost box is centred between the two panels. With X1 100 and X2 300 it is drawn
		// at 100 + 18 + 100 = 218.
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18 + (dzAttrBgPosX2 - dzAttrBgPosX1) / 2, m_UIBG_posY + 386);            //消耗物品底框

		// Looks up the cost item's definition and icon when the new PItem does not already have
		// them.
		PItem pi = new PItem(m_curLunhuishiId);
		if (pi.m_item == null)
			pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		if (pi.m_image == null)
			pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

		if (pi != null)
			if (pi.m_image != null)
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX, dzCostItemPosY - 2, 20);

		if (m_dzQueryed)
			drawCostDigit(g, dzCostItemPosX + 34, dzCostItemPosY + 6, m_myLunhuishi, m_dzCostBumiehuo);

		drawJianLingList(g);
		drawCurselJianling(g);

		if (m_dzJLIdxs != null)
		{
			// m_dzJlCursel must be a valid index into m_dzJLIdxs.
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null)
			{
				Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX1, dzAttrBgPosY - 20); //当前级别  目标级别
				JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX1 + 76, dzAttrBgPosY - 14, jl.jianlingLv, 0, 0); //剑灵等级
				// The next level is shown only below level 120. At 120 the target-level header and
				// number are not drawn.
				if (jl.jianlingLv < 120)
				{
					Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX2, dzAttrBgPosY - 20); //当前级别  目标级别
					JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, jl.jianlingLv + 1, 0, 0); //剑灵等级
				}
				// The red attribute is always the last row, after the secondary ones. For example,
				// 4 secondary attributes plus a red one give nAttrs 5, with red at index 4.
				boolean hasRedAttr = (jl.redAttr > 0);
				int nAttrs = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int x = dzAttrBgPosX1 + 2;
				int y = dzAttrBgPosY + 6;
				String str;
				final int w = 90;
				final int h = 28;
				// 每页最多显示6条属性
				for (int i = m_attrShowfrom; i < nAttrs; i++)
				{
					// Shows at most six rows, from m_attrShowfrom to m_attrShowfrom + 5. With
					// m_attrShowfrom 2 that is indices 2 to 7.
					if (i > this.m_attrShowfrom + 5)
						break;

					int rgbColor;
					if (i == nAttrs - 1 && hasRedAttr) //红剑
					{
						rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
						// Attribute ids are 1-based here because AddAttrName is indexed by id - 1.
						// A red attribute id of 0 means the spirit has none.
						str = Const.AddAttrName[jl.redAttr - 1] + " +" + jl.redAttrVal;
					} else
					{
						rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
						str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + jl.secAttrVal[i];
					}

					if (this.m_attrCursel == i) //选中滚动字体
					{
						// The selected row scrolls only when its scaled width exceeds the 90 px
						// box. Otherwise the text is clipped to the 90x28 row, and clipGame
						// restores the clip afterwards.
						double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if (test > w)
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
						else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
					} else
					{
						g.setClip(x, y, w, h);
						g.setColor(rgbColor);
						g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
						Tools.clipGame(g);
					}
					y += h;
				}

				// The preview indexes m_dzNewAttrVal by the same row index as the current values,
				// so it needs at least nAttrs entries.
				if (m_dzQueryed && m_dzNewAttrVal != null) //预览
				{
					x = dzAttrBgPosX2 + 2;
					y = dzAttrBgPosY + 6;
					for (int i = this.m_attrShowfrom; i < nAttrs; i++)
					{
						if (i > this.m_attrShowfrom + 5)
							break;

						int rgbColor;
						if (i == nAttrs - 1 && hasRedAttr) //红剑
						{
							rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
							str = Const.AddAttrName[jl.redAttr - 1] + " +" + m_dzNewAttrVal[i];
						} else if (i < jl.secAttrNum)
						{
							rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
							str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + m_dzNewAttrVal[i];
						} else
							break;

						if (this.m_attrCursel == i) //选中滚动字体
						{
							double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if (test > w)
							{
								Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
							} else
							{
								g.setClip(x, y, w, h);
								g.setColor(rgbColor);
								g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
						} else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
						y += 28;
					}

					//升级成功率
					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340, m_UIBG_posY + 316);
					JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13, m_UIBG_posX + 410, m_UIBG_posY + 320, m_dzRate, 2, 0);
				}
				//上下列表箭头
				drawAttrUpDownArrow(g);
			}
		}

		//确定升级
		int res = canUpgrade();
		// The upgrade button is enabled only when canUpgrade returns 0.
		drawDzButton(g, DZ_BUTTON_UPGRADE, dzBtnPosX, dzBtnPosY, res == 0);
		Tools.drawImage(g, imgDzTips, 0, 0, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 400);

		//升级动画结果
		if (m_showResultAniType > 0)
		{
			if (m_showResultAniType == 2)
			{
				if (aniDzResultSucess != null)
					aniDzResultSucess.drawAnchorAniByFrame(g);

				if (aniDzResultSucess.isEnd())
				{
					m_showResultAniType = 0;
					isDzAnimStarted = false;
					aniDzResultSucess.reSet();
				}
			} else
			{
				if (aniDzResultFail != null)
					aniDzResultFail.drawAnchorAniByFrame(g);

				if (aniDzResultFail.isEnd())
				{
					m_showResultAniType = 0;
					isDzAnimStarted = false;
					aniDzResultFail.reSet();
				}
			}
		}
	}

	/**
	 * The arrows depend on the cursor, not on the scroll start. Up shows once the cursor is past
	 * the sixth row, and down shows while it is within the first six.
	 */
	private void drawAttrUpDownArrow(Graphics g)
	{
		if (m_attrCursel > 5)
			Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX, dzAttrUpArrowPosY);

		if (m_attrCursel < 6)
			Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX, dzAttrDownArrowPosY);
	}

	//剑灵刷新
	private void drawRefresh(Graphics g)
	{
		if (!m_dzInited)
			return;

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		Tools.drawImage(g, imgDzCostTitle, 0, 36, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);//升级  刷新  保存所需消耗物品
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18, m_UIBG_posY + 386);            //消耗物品底框
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2 + 18, m_UIBG_posY + 386);            //消耗物品底框

		drawJianLingList(g);
		drawCurselJianling(g);

		if (m_dzJLIdxs != null)
		{
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null)
			{
				// Source y 40 and 60 select the left and right refresh panel titles.
				Tools.drawImage(g, imgDzTitle, 0, 40, 74, 20, dzAttrBgPosX1 + 14, dzAttrBgPosY - 20);
				Tools.drawImage(g, imgDzTitle, 0, 60, 74, 20, dzAttrBgPosX2 + 14, dzAttrBgPosY - 20);

				Tools.drawImage(g, imgDzDigit, 60, 0, 31, 13, m_UIBG_posX + 306, m_UIBG_posY + 318);
				JianLingItemsGrid.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX + 364, m_UIBG_posY + 320, jl.gsVal, 2, 0);

				Tools.drawImage(g, imgAttrArrow, 13, 30, 15, 15, m_UIBG_posX + 389, m_UIBG_posY + 318);
				// The new value and its comparison mark appear only after the query returns a
				// positive value.
				if (m_dzQueryed && m_newRefreshGs > 0)
				{
					JianLingItemsGrid.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX + 431, m_UIBG_posY + 320, m_newRefreshGs, 2, 0);
					// Picks the state frame: 0 when the new value is lower, 3 when higher, 1 when
					// equal. Frames are 11 px wide, so st 3 reads from source x 33.
					int st = 1;
					if (m_newRefreshGs > 0)
						if (m_newRefreshGs < jl.gsVal)
							st = 0;
						else if (m_newRefreshGs > jl.gsVal)
							st = 3;

					Tools.drawImage(g, this.imgdzNewState, st * 11, 0, 11, 15, m_UIBG_posX + 457, m_UIBG_posY + 318);  //新旧对比状态
				}

				boolean hasRedAttr = (jl.redAttr > 0);
				int nAttrs = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int x = dzAttrBgPosX1 + 2;
				int y = dzAttrBgPosY + 6;
				String str;
				final int w = 90;
				final int h = 28;
				// 每页最多显示6条属性
				for (int i = m_attrShowfrom; i < nAttrs; i++)
				{
					if (i > this.m_attrShowfrom + 5)
						break;

					int rgbColor;
					if (i == nAttrs - 1 && hasRedAttr) //红剑
					{
						rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
						str = Const.AddAttrName[jl.redAttr - 1] + " +" + jl.redAttrVal;
					} else
					{
						rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
						str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + jl.secAttrVal[i];
					}

					// The hook image row is 0 normally and 22 while refreshing can continue.
					// Locked rows add the lock frame at source x 19.
					int hookIdx = 0;
					if (m_contineRefresh)
						hookIdx = 22;
					Tools.drawImage(g, imgRefreshHook, 0, hookIdx, 19, 22, x, y - 2); //打钩
					if (isRefreshLock(i))
					{
						Tools.drawImage(g, imgRefreshHook, 19, hookIdx, 19, 22, x, y - 2); //锁
					}
					if (this.m_attrCursel == i) //选中滚动字体
					{
						double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						// Text starts 20 px right of the hook icon, so only 70 px of the 90 px
						// clip is left for it. That is why the scroll test and width use 70.
						if (test > 70)
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, x + 20, y, 70, 3, rgbColor);
						else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x + 20, y, 0);
							Tools.clipGame(g);
						}
					} else
					{
						g.setClip(x, y, w, h);
						g.setColor(rgbColor);
						g.drawSizedString(str, m_dzAttrTxtSize, x + 20, y, 0);
						Tools.clipGame(g);
					}
					y += h;
				}
				drawAttrUpDownArrow(g);

				PItem pi1 = new PItem(m_curLunhuishiId);
				if (pi1.m_item == null)
					pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
				if (pi1.m_image == null)
					pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);

				if (pi1 != null)
					if (pi1.m_image != null)
						ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX1, dzCostItemPosY - 2, 20);

				PItem pi2 = new PItem(m_curTiangongshiId);
				if (pi2.m_item == null)
					pi2.m_item = ItemManager.getInstance().getItem(pi2.getID());
				if (pi2.m_image == null)
					pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);

				if (pi2 != null)
					if (pi2.m_image != null)
						ItemsGridNew.drawItemImg(g, pi2.m_image, dzCostItemPosX2, dzCostItemPosY - 2, 20);

				drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi, m_dzCostLunhuishi);
				drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi, m_dzCostTiangongshi);

				if (m_dzQueryed && m_dzNewAttr != null && m_dzNewAttrVal != null) //预览
				{
					x = dzAttrBgPosX2 + 2;
					y = dzAttrBgPosY + 6;
					// The refresh preview takes its row count from m_dzNewAttr, not from the
					// current spirit. Zero entries are skipped without advancing y, so the rows
					// that remain pack upward. m_attrCursel is still compared with the array
					// index, not the drawn row.
					nAttrs = m_dzNewAttr.length;
					for (int i = this.m_attrShowfrom; i < nAttrs; i++)
					{
						if (i > this.m_attrShowfrom + 5)
							break;

						if (m_dzNewAttr[i] > 0)
						{
							int rgbColor = Tools.getJianLingAttrColor(m_dzNewAttr[i]);
							str = Const.AddAttrName[m_dzNewAttr[i] - 1] + " +" + m_dzNewAttrVal[i];

							if (this.m_attrCursel == i) //选中滚动字体
							{
								double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
								if (test > w)
								{
									Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
								} else
								{
									g.setClip(x, y, w, h);
									g.setColor(rgbColor);
									g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
									Tools.clipGame(g);
								}
							} else
							{
								g.setClip(x, y, w, h);
								g.setColor(rgbColor);
								g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
							y += h;
						}
					}
				}
			}
		}

		// While refreshing can continue, the continue button is always enabled. Otherwise the
		// refresh button follows canRefresh.
		if (m_contineRefresh)
			drawDzButton(g, DZ_BUTTON_CONTINUE, dzBtnPosX1, dzBtnPosY, true);
		else
		{
			int res = canRefresh();
			drawDzButton(g, DZ_BUTTON_REFRESH, dzBtnPosX1, dzBtnPosY, res == 0);
		}

		int resS = canSave();
		drawDzButton(g, DZ_BUTTON_SAVE, dzBtnPosX2, dzBtnPosY, resS == 0);
		Tools.drawImage(g, this.imgDzTips, 0, 42, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 400);
		// The refresh screen plays the success animation for any positive result type.
		if (m_showResultAniType >= 1)
		{
			if (aniDzResultSucess != null)
				aniDzResultSucess.drawAnchorAniByFrame(g);

			if (aniDzResultSucess.isEnd())
			{
				m_showResultAniType = 0;
				isDzAnimStarted = false;
				aniDzResultSucess.reSet();
			}
		}
	}
}
