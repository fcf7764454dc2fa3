/*
 * Runs a weekly recharge reward panel with two tabs: a seven-day daily target list and a
 * three-stage cumulative list. init loads the images and lays out every widget relative to the
 * background. handle turns pointer hits into tab, row, item and claim actions, and sends requests
 * through the GameEngine. recv decodes the server replies into the shared fields (selection,
 * target, progress, three reward items, claim flags), and draw renders those fields each frame.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeekCharge
{
	private GameEngine m_ge;

	private int        m_curSel;              // 当前选中的是哪个，即哪天，或哪一阶段
	private int        m_curTab;              // 当前tab
	private int        m_dayTargetNum;        // 今日充值目标数量
	private int        m_lianxuTargetNum;     // 每阶段连续充值的目标数量
	private int        m_curNum;              // 当前充值数量
	private int        m_lianxuTotal;         // 连续充值天数总数
	private boolean    m_isCurGeted;          // 是否已经领取过当前奖励了
	private boolean    m_canGetReward;        // 当前状态是否可以领取奖励
	/**
	 * Index of the reward slot whose tooltip is shown; -1 means none, set by handle and reset in
	 * init.
	 */
	private int        m_itemSel;             // 0,1,2
	private PItem[]    m_items;               // 固定的3件
	public Animation[] m_itemEff;             // 品质框特效
	/**
	 * Inset of the item icon inside its 42px slot, used both for drawing and for the slot hit
	 * test.
	 */
	private int        ITEM_OFFSET = 10;

	private Image      m_imgBg;
	private Image      m_imgClose;
	private Image      m_imgTab;
	private Image      m_imgCurSel;
	private Image      m_imgDays;
	private Image      m_imgDayTarget;
	private Image      m_imgLevels;
	private Image      m_imgLevelTarget[];
	private Image      m_imgProgressBar;
	private Image      m_imgItemBg;
	private Image      m_imgRewardBtn;
	private Image      m_imgDigit;

	private int        m_bgPosX, m_bgPosY;
	private int        m_closePosX, m_closePosY;
	private int        m_tabPosX, m_tabPosY;
	private int        m_curDayPosX, m_curDayPosY;
	private int        m_targetPosX, m_targetPosY;
	private int        m_progressBarPosX, m_progressBarPosY;
	private int        m_itemPosX, m_itemPosY;
	private int        m_rewardBtnPosX, m_rewardBtnPosY;
	/**
	 * Static scratch buffer for drawDigit, shared by all instances; it holds up to 10 decimal
	 * digits, least significant first.
	 */
	private static byte m_showdigit[] = new byte[10];

	public WeekCharge(GameEngine ge)
	{
		m_ge = ge;
		init();
	}
	public void init()
	{
		this.m_imgBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "chargeBg.png");
		this.m_imgClose = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "close.png");
		this.m_imgTab = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "tab.png");
		this.m_imgCurSel = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "curSel.png");
		this.m_imgDays = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "sevenDay.png");
		this.m_imgDayTarget = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "curDayTarget.png");
		this.m_imgLevels = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "threeLevel.png");
		this.m_imgLevelTarget = new Image[3];
		for(int i=0; i<3; i++)
			m_imgLevelTarget[i] = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "threeTarget"+(i+1)+".png");
		this.m_imgProgressBar = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "progressBar.png");
		this.m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "itemBg.png");
		this.m_imgRewardBtn = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "rewardBtn.png");
		this.m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/weekCharge/" + "digit.png");
		m_itemEff = new Animation[3];
		for (int i = 0; i < 3; i++)
		{
			m_itemEff[i] = new Animation();
			m_itemEff[i].initByScreen("eqpIconEff_std3", "eqpIconEffStd");
			m_itemEff[i].SetCurAni(0);
			m_itemEff[i].SetLoop(true);
		}
		
		m_itemSel = -1;

		// Every other position is an offset from the background origin, so moving these two values
		// moves the whole panel.
		this.m_bgPosX = MainCanvas.CENTER_X + 85;
		this.m_bgPosY = MainCanvas.CENTER_Y + 32;
		this.m_closePosX = m_bgPosX+644;
		this.m_closePosY = m_bgPosY+2;
		this.m_tabPosX = m_bgPosX+43;
		this.m_tabPosY = m_bgPosY+45;
		this.m_curDayPosX = m_bgPosX+43;
		this.m_curDayPosY = m_bgPosY+75;
		this.m_targetPosX = m_bgPosX+230;
		this.m_targetPosY = m_bgPosY+68;
		this.m_progressBarPosX = m_bgPosX+283;
		this.m_progressBarPosY = m_bgPosY+118;
		this.m_itemPosX = m_bgPosX+306;
		this.m_itemPosY = m_bgPosY+169;
		this.m_rewardBtnPosX = m_bgPosX+308;
		this.m_rewardBtnPosY = m_bgPosY+230;
	}
	/**
	 * The first two bytes are the message type and a status flag; the fields after them must be
	 * read in exactly the server's order. Types 1 and 11 carry day data, 2 carries stage data, and
	 * 3 and 4 carry claim results.
	 */
	public void recv(ReadStream rs)
	{
		byte msg = rs.decodeByte();
		byte info = rs.decodeByte();
		if      (msg==1 || msg==11)
		{
			if (info==1)
			{
				// The server numbers days from 1, while m_curSel is the 0-based row index used by
				// draw and handle.
				this.m_curSel = rs.decodeByte() - 1;
				this.m_dayTargetNum = rs.decodeInt();
				this.m_curNum = rs.decodeInt();
				this.m_isCurGeted = (rs.decodeByte() == 1);
				this.m_items = new PItem[3];
				for (int i=0; i<3; i++)
				{
					// Each reward is an id, level and count; when PItem does not fill in the
					// definition or icon, they are looked up from the managers by id.
					int id = rs.decodeShort();
					m_items[i] = new PItem(id);
					if (m_items[i].m_item == null)
						m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
					if (m_items[i].m_image == null)
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					m_items[i].m_level = rs.decodeByte();
					m_items[i].m_num = rs.decodeByte();
				}
				// Claimable only if not yet claimed, at least 1 recharged, and the target reached;
				// e.g. target 100 and current 100 gives true, while target 0 and current 0 stays
				// false because of the <1 check.
				if (m_isCurGeted || m_curNum<1 || m_curNum<m_dayTargetNum)
					m_canGetReward = false;
				else
					m_canGetReward = true;
			}
			else             m_ge.addScrollTip("请求失败！");
		}
		else if (msg==2)
		{
			if (info==1)
			{
				this.m_curSel = rs.decodeByte() - 1;
				this.m_lianxuTargetNum = rs.decodeInt();
				this.m_curNum = rs.decodeByte();
				this.m_lianxuTotal = rs.decodeByte();
				this.m_isCurGeted = (rs.decodeByte() == 1);
				this.m_items = new PItem[3];
				for (int i=0; i<3; i++)
				{
					int id = rs.decodeShort();
					m_items[i] = new PItem(id);
					if (m_items[i].m_item == null)
						m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
					if (m_items[i].m_image == null)
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					m_items[i].m_level = rs.decodeByte();
					m_items[i].m_num = rs.decodeByte();
				}
				// In stage mode the count is compared with m_lianxuTotal, which draw also uses as
				// the progress-bar denominator.
				if (m_isCurGeted || m_curNum<1 || m_curNum<m_lianxuTotal)
					m_canGetReward = false;
				else
					m_canGetReward = true;
			}
		}
		else if (msg==3)
		{
			// The tip is read before the status is checked, so the stream is consumed the same way
			// on success and failure.
			String tip = rs.decodeString();
			if (info==1)
			{
				// Marking the reward claimed locally greys the button and makes handle show the
				// already-claimed tip without a refetch.
				m_isCurGeted = true;
				m_canGetReward = false;
				m_ge.addScrollTip(tip);
			}
			else        m_ge.addScrollTip(tip);
		}
		else if (msg==4)
		{
			String tip = rs.decodeString();
			if (info==1)
			{
				m_isCurGeted = true;
				m_canGetReward = false;
				m_ge.addScrollTip(tip);
			}
			else        m_ge.addScrollTip(tip);
		}
	}
	public void draw(Graphics g)
	{
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);
		Tools.drawImage(g, m_imgClose, m_closePosX, m_closePosY);
		
		// The tab sheet has one 27px row per tab; column x=82 is the normal look and x=0 the
		// selected look, drawn over it.
		for (int i=0; i<2; i++)
		{
			Tools.drawImage(g, m_imgTab, 82, i*27, 82, 27, m_tabPosX+84*i, m_tabPosY);
			if (m_curTab==i)
				Tools.drawImage(g, m_imgTab, 0, i*27, 82, 27, m_tabPosX+84*i, m_tabPosY);
		}

		if (m_curTab==0)// 按天
		{
			for (int i=0; i<7; i++)
			{
				// Rows are 33px tall but spaced 35px apart; handle uses the same spacing for its
				// hit tests.
				Tools.drawImage(g, m_imgDays, 0, 33*i, 166, 33, m_curDayPosX, m_curDayPosY+35*i);
				if (m_curSel==i)
					Tools.drawImage(g, m_imgCurSel, m_curDayPosX, m_curDayPosY+35*i);
			}

			Tools.drawImage(g, m_imgDayTarget, m_targetPosX, m_targetPosY);
			// Direction 2 centres the number on x.
			drawDigit(g, m_targetPosX+262, m_targetPosY, this.m_dayTargetNum, 2);

			drawProgressBar(g, this.m_curNum, this.m_dayTargetNum);
		}
		else // 阶段累计充值
		{
			for (int i=0; i<3; i++)
			{
				Tools.drawImage(g, m_imgLevels, 0, 33*i, 166, 33, m_curDayPosX, m_curDayPosY+35*i);
				if (m_curSel==i)
					Tools.drawImage(g, m_imgCurSel, m_curDayPosX, m_curDayPosY+35*i);
			}
			
			if (m_curSel<m_imgLevelTarget.length)
				Tools.drawImage(g, m_imgLevelTarget[m_curSel], m_targetPosX, m_targetPosY);
			drawDigit(g, m_targetPosX + 262, m_targetPosY, this.m_lianxuTargetNum, 2);
			
			drawProgressBar(g, this.m_curNum, this.m_lianxuTotal);
		}
		
		// 奖励物品
		for (int i=0; i<3; i++)
		{
			// Slots sit 52px apart; row 0 of the slot sheet is the normal frame and row 42 the
			// highlighted one.
			Tools.drawImage(g, m_imgItemBg, 0, 0, 42, 42, m_itemPosX+i*52, m_itemPosY);
			if (m_itemSel==i)
				Tools.drawImage(g, m_imgItemBg, 0,  42, 42, 42, m_itemPosX+i*52, m_itemPosY);
			if(this.m_items != null && this.m_items[i] != null)
			{
				if (m_items[i].m_image != null)
					ItemsGrid.drawItemImg(g, m_items[i].m_image, m_itemPosX+ITEM_OFFSET+i*52, m_itemPosY+ITEM_OFFSET, Graphics.TOP | Graphics.LEFT);
				if (m_items[i].m_num>0)
				{
					// Two-digit counts start 6px further left so they stay inside the slot.
					if (m_items[i].m_num>9)		    GameEngine.drawDigit3(g, 0, m_itemPosX+24+i*52, m_itemPosY+26, m_items[i].m_num);
					else							GameEngine.drawDigit3(g, 0, m_itemPosX+30+i*52, m_itemPosY+26, m_items[i].m_num);
				}
			}
			if (m_itemEff[i] != null)
				m_itemEff[i].DrawAni(g, m_itemPosX+22+i*52, m_itemPosY+22, 0);
		}

		// Tooltips are drawn in a second pass so they overlay all three slots.
		for (int i=0; i<3; i++)
		{
			if (m_itemSel==i && m_items != null && m_items[i] != null)
			{
				GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[i]);
				Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, m_itemPosX+ITEM_OFFSET+i*52+30, m_itemPosY, false);				
			}
		}		
		
		// 领取按钮
		if (m_canGetReward)	            Tools.drawImage(g, m_imgRewardBtn, 0, 0, 142, 48, m_rewardBtnPosX, m_rewardBtnPosY);
		else                            Tools.drawImage(g, m_imgRewardBtn, 0, 48, 142, 48, m_rewardBtnPosX, m_rewardBtnPosY);
	}
	/**
	 * Row 0 of the sheet is the frame and row 14 the fill, which is at most 170px wide and starts
	 * 8px in. For example, 3/7 gives 3.0/7*170 ≈ 72.86, drawn 72px wide. current>Total keeps the
	 * full 170, and 0/0 gives NaN, which the int cast turns into 0.
	 */
	private void drawProgressBar(Graphics g, int current, int Total)
	{
		Tools.drawImage(g, m_imgProgressBar, 0, 0, 186, 14, m_progressBarPosX, m_progressBarPosY);
		double barLen = 170;
		// 超过目标时显示满条
		if (current <= Total) barLen = (double)current/Total*barLen;
		Tools.drawImage(g, m_imgProgressBar, 8, 14, (int)barLen, 14, m_progressBarPosX+8, m_progressBarPosY);
		
		g.setColor(0x00FFFFFF);
		// The label is centred at +93, the middle of the 186px frame.
		g.drawSizedString(current+"/"+Total, 12, m_progressBarPosX+93, m_progressBarPosY, Graphics.VCENTER|Graphics.HCENTER);
	}
	/**
	 * Digits are 24x32 cells in one strip, picked by value*24. For example, 305 is stored as 5,0,3
	 * with count 3; direction 2 shifts x left by 36 (half of 72) and draws 3,0,5. Direction 1
	 * right-aligns on x, and a negative number draws nothing.
	 */
	private void drawDigit(Graphics g, int x, int y, int num, int direction)
	{
		int digitNum = 0;
		int count = 0;
		if (num<0)  return;
		digitNum = num;
		while(count<m_showdigit.length)
		{
			if(digitNum<=0)                   break;
			m_showdigit[count++] = (byte)(digitNum%10);
			digitNum /= 10;
		}
		// Zero skips the extraction loop, so one 0 digit is forced.
		if(num == 0 || count == 0)
		{
			count = 1;
			m_showdigit[0] = 0;
		}
		if(direction == 1)                    x -= count*24;
		else if(direction == 2)               x -= count*12;
		for (int index = count-1; index>=0; index--)
		{
			Tools.drawImage(g, m_imgDigit, 24*m_showdigit[index], 0, 24, 32, x, y);
			x += 24;
		}
	}
	/**
	 * Returns true only when the close button is hit; that check comes first, so nothing else
	 * reacts in that frame.
	 */
	public boolean handle()
	{
		if(m_ge.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false))
			return true;
		
		for (int i=0; i<2; i++)
		{
			if (m_ge.SetPointKeyPos(m_tabPosX+84*i, m_tabPosY, 82, 27, false))
			{
				if (m_curTab!=i)
				{
					// The selection and claim flag are cleared before the request, so the old
					// tab's data cannot be claimed while the reply is pending.
					m_curSel = -1;
					m_canGetReward = false;
					m_curTab = i;
					// The day tab asks without a day and recv takes the selected day from the
					// reply; the stage tab preselects stage 1.
					if (m_curTab==0)    m_ge.reqWeekCharge();
					else
					{
						m_curSel = 0;
						m_ge.reqWeekChargeLeiji(1);
					}
				}
			}
		}
		if (m_curTab==0)
		{
			for (int i=0; i<7; i++)
			{
				if (m_ge.SetPointKeyPos(m_curDayPosX, m_curDayPosY+35*i, 166, 33, false))
				{
					// Touching the row that is already selected sends no request.
					if (m_curSel!=i)
					{
						m_curSel = i;
						m_ge.reqWeekChargeDay(i+1);
					}
				}
			}
		}
		else
		{
			for (int i=0; i<3; i++)
			{
				if (m_ge.SetPointKeyPos(m_curDayPosX, m_curDayPosY+35*i, 166, 33, false))
				{
					if (m_curSel!=i)
					{
						m_curSel = i;
						m_ge.reqWeekChargeLeiji(i+1);
					}
				}
			}
		}
		if (m_ge.SetPointKeyPos(m_rewardBtnPosX, m_rewardBtnPosY, 142, 48, false))
		{
			if (m_canGetReward)
			{
				//判断背包空间，领取之后，直接塞到背包里去的
				if(!GameEngine.getChar().hasEmptyPack(3))
				{
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}
				else if (m_curTab==0)
					m_ge.reqWeekChargeGetRewardDay(m_curSel+1);
				else
					m_ge.reqWeekChargeGetRewardLeiji(m_curSel+1);
			}
			else if (m_isCurGeted)      m_ge.addScrollTip("您已经领取过该奖励！");
			else                        m_ge.addScrollTip("不满足奖励领取的条件！");
		}
		for(int i=0; i<3; i++)
		{
			// The hit area uses the same inset as the icon, not the slot frame.
			if(m_ge.SetPointKeyPos(m_itemPosX+ITEM_OFFSET+i*52, m_itemPosY+ITEM_OFFSET, 42, 42, false) && m_itemSel != i)
				m_itemSel = i;
		}
		if(m_ge.detectAnyPoint())
			m_itemSel = -1;
		// false keeps the panel open.
		return false;
	}
}
