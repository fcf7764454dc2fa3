package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Interact implements NoticeBoardImpl, InputBoardImpl ,ListLineImpl,AnchorImpl
{	
			public int m_exScore;	/** 当前兑换所用的数量 **/
			public String exTitle;  /** 交易框主题 **/
			public int exType;    /** 交易框的windowType 这个根据不同的exType shownInfo不同 **/
			public String dname;
			public String dname2;
			String question;
			public int cursel;
			
			public int m_state;
			public int m_subState;
			
			private int m_showfrom;

	/**
	 * Backpack indices per input slot; a negative value marks an empty slot. Only the first three
	 * are drawn in the inherit window.
	 */
	private int[] m_input = new int[5];
	/**
	 * Item count per input slot, matched to m_input by index.
	 */
	private int[] m_innum = new int[5];
			

			private SuperListBox  lineBanggoods;   //兑换商城 用到
			
			private GameEngine ge ;
			NoticeBoard interBox;
			
			private ComplexText m_attrCt;
			private int m_capacity ;
			private int m_total;
	ScrollBar m_attrInfoSBar;
	boolean sbarInited;
			
	/*------------------------------------------------------------------------------*		
					 * 绘制兑换商店界面
	 *------------------------------------------------------------------------------*/		
	       private void drawBangGoods(Graphics g) 
		 {
		 	//绘制标题以及分割线
			MainCanvas.getIns().drawST_BK(g,  "帮贡商店","确定","返回");
			//白色背景上标题和分割线   
			g.setColor(0x000000);
	
	        //加上我现有的帮贡
	         int dx = Tools.noteBarX1;
		     int dy = Tools.startLineNOBarY;
		     String s = "我的帮贡";
		     g.drawString(s,dx,dy,Graphics.LEFT|Graphics.TOP);
			 dx += Tools.getW(s);
			 // The value box spans half the screen width and starts right after the label text.
			 MainCanvas.getIns().drawInfoBar(g,dx,dy-3,Const.SCREEN_WIDTH>>1,20);
			 g.drawString(Integer.toString(GameEngine.getChar().m_banggong),dx+6,dy,Graphics.LEFT|Graphics.TOP);
				
			//绘制表头
			ge.drawNoteBar(g, Tools.noteBarX1,Tools.startLineNOBarY+Tools.GAP_32,"类  型",Graphics.LEFT|Graphics.TOP);
			ge.drawNoteBar(g, Tools.noteBarX2,Tools.startLineNOBarY+Tools.GAP_32,"物  品",Graphics.LEFT|Graphics.TOP);
			ge.drawNoteBar(g, Tools.noteBarX3,Tools.startLineNOBarY+Tools.GAP_32,"兑 换 数",Graphics.LEFT|Graphics.TOP);
			if(lineBanggoods!=null)
			{
				lineBanggoods.draw(g);
			}

			// scrollCap - 1 separators, one between each pair of visible rows.
			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
					Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
			
				
	    }
		
			 private void drawExchangeList(Graphics g) 
		  {
			MainCanvas.getIns().drawST_BK(g,  exTitle+"兑换","确定","返回");
			//白色背景上标题和分割线   
            int sp = 100;
			//画出表头信息
			ge.drawNoteBar3(g, Tools.noteBarX1,Tools.startLineNOBarY,"序号",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			ge.drawNoteBar3(g, Tools.noteBarX1+180,Tools.startLineNOBarY,"物品",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			ge.drawNoteBar3(g, Tools.noteBarX1+380,Tools.startLineNOBarY,exTitle,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			MainCanvas.getIns().drawInfoBar(g,Tools.noteBarX1+540,Tools.startLineNOBarY+4,220,20);
			g.setColor(0x000000);
			g.drawString(dname+": "+m_exScore, Tools.noteBarX1+540+6,Tools.startLineNOBarY+6,Graphics.LEFT|Graphics.TOP);

			if(lineBanggoods!=null)
			{
				lineBanggoods.draw(g);
			}
			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
					Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
			
			// Drawn after the list so that the input board lies on top of it.
			if(m_state==1) //表明在选择输入的数字    输入数字选择窗口
				InputBoard.getIns().draw(g);		
		 }

	private void drawWanNengExchange(Graphics g)
	{
		MainCanvas.getIns().drawST_BK(g,  exTitle+"兑换","确定","返回");
		//白色背景上标题和分割线
        int sp = 100;
		//画出表头信息
		ge.drawNoteBar3(g, Tools.noteBarX1,Tools.startLineNOBarY,"序号",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		ge.drawNoteBar3(g, Tools.noteBarX1+280,Tools.startLineNOBarY,"属性",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		MainCanvas.getIns().drawInfoBar(g,Tools.noteBarX1+540,Tools.startLineNOBarY+4,220,20);
		g.setColor(0x000000);
		g.drawString(dname+": "+m_exScore, Tools.noteBarX1+540+6,Tools.startLineNOBarY+6,Graphics.LEFT|Graphics.TOP);

		if(lineBanggoods!=null)
		{
			lineBanggoods.draw(g);
		}
		MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
				Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);

		// Drawn last so that the popup list covers the table.
		if(m_state==1) //弹出选择列表
			PopupList.getIns().draw(g);
	}
		        
		        private void drawInfoList(Graphics g) 
		        {
					MainCanvas.getIns().drawST_BK(g,  exTitle,"确定","返回");
					//白色背景上标题和分割线   
		            int sp = 100;
					//画出表头信息
						
					ge.drawNoteBar3(g,Tools.noteBarX1,Tools.startLineNOBarY,dname,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
					ge.drawNoteBar3(g, Tools.noteBarX1+180,Tools.startLineNOBarY,dname2,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		        	ge.drawNoteBar3(g, Tools.noteBarX1+480,Tools.startLineNOBarY,question,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		        	if(lineBanggoods!=null)
					{
						lineBanggoods.draw(g);//绘制项目的具体数据
					}
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
							Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
				
		        	
		        }
		
		//------------------------------------//
		private Image m_imgPopupBg;
		private Image imgdzJLName;
		private Image imgdzNameDigit;
		private Image imgdzJLLv;
		private Image m_imgSelKuang;  //框与既选中特效的钩
		private Image m_imgGou;

		int m_jlTouchSx;
		int m_jlTouchSy;
		private SuperListBox lineLearnSkill;

		private Animation[] m_jlEffBgAnim;
		private int m_curJlSel;

		RedJianLing [] m_redJL;
		
		/**
		 * Per-item data for one red sword spirit; each attribute array holds five entries.
		 */
		class RedJianLing {
			int jianLv;
			int attrNum;
			int enforceLv;
			
			int[] totalGrow;
			int[] attrType;
			int[] attrVal;

			int realIdx;
			
			RedJianLing() {
				totalGrow = new int[5];
				attrType = new int[5];
				attrVal = new int[5];
			}
		}

		private Backpack m_backpack;
		private int nskill;
		private boolean m_useBaohu;
		private int m_selLockCnt;
		private int m_selLock;

		//绘制提升红色剑灵弹框
		private void drawRedJlPromot(Graphics g) {
			interBox.draw(g);     //  绘制阴影背景以及表格920*560 以中央位置起始

			
			 m_jlTouchSx = NoticeBoard.startX + 56;
			 m_jlTouchSy = NoticeBoard.startY + 148;
			 	

				//贴文字
			g.setColor(0);
			g.drawString("红色剑灵可以在这里提升基础属性成长率！", m_jlTouchSx-36,m_jlTouchSy-92,Graphics.LEFT|Graphics.TOP);
			g.setColor(0xaaaaaa);
 			g.drawSizedString("注：合成保护咒可以保护基础属性成长率不被降低！", 18, m_jlTouchSx-36, NoticeBoard.startY+NoticeBoard.height-80, Graphics.LEFT|Graphics.TOP);


			
			ItemsGridNew.drawItemBg(g, 0,  m_jlTouchSx,m_jlTouchSy);

			int costPosX = NoticeBoard.startX + 408 ;
			int costPosY = NoticeBoard.startY+ 92;
			//蓝色底纹1 合成材料
			ItemsGridNew.drawItemBg(g, 0, costPosX, costPosY);
			//蓝色底纹2 保护咒
			ItemsGridNew.drawItemBg(g, 0, costPosX, costPosY+104);
			int lockPosY = costPosY + 104 + 28;
			
			Tools.drawImage(g, m_imgSelKuang,0,36,18,18,costPosX-20,lockPosY);
			if(m_useBaohu)
				Tools.drawImage(g, m_imgGou,costPosX-20,lockPosY);


		

			Role r = GameEngine.getChar();
			PItem pi = new PItem(2799);
			// Fills the item data and image only when the PItem did not already carry them.
			if(pi.m_item==null)
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			if(pi.m_image==null)
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			if (pi != null) {
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image, costPosX + 14,
							costPosY + 14, Graphics.LEFT | Graphics.TOP);

				int num = r.findPackNum(2799);
				// Shows the owned count next to the m_selLockCnt count.
				GameEngine.drawDigit3TwoNumHCenter(g, costPosX + 32, costPosY + 38, num, m_selLockCnt);

				g.setColor(0x9400D3);
				g.drawSizedString(pi.m_item.m_name,16,costPosX + 24, costPosY + 50, 3);
			}

			PItem pi1 = new PItem(2793);
			if(pi1.m_item==null)
				pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
			if(pi1.m_image==null)
				pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
			if (pi1 != null) {
				if (pi1.m_image != null)
					ItemsGrid.drawItemImg(g, pi1.m_image, costPosX + 14,
							costPosY + 14 + 104, Graphics.LEFT | Graphics.TOP);
					
				int num = r.findPackNum(2793);
				// The protection item counts as 1 when m_useBaohu is set, otherwise 0.
				GameEngine.drawDigit3TwoNumHCenter(g, costPosX + 32, costPosY + 104 + 38, num, m_useBaohu?1:0);
				g.setColor(0x9400D3);
				g.drawSizedString(pi1.m_item.m_name,16,costPosX + 24, costPosY + 104+ 50, 3);
			}

			// These images are loaded once, while m_imgSelKuang is still null.
			if (m_imgSelKuang == null) {
				imgdzJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name_s.png");
				imgdzNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit_s.png");
				imgdzJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv_s.png");

				m_imgSelKuang = Tools.loadImageCommon("/res/pic/tianduan/danxuan.png");	
				m_imgGou = Tools.loadImageCommon("/res/pic/tianduan/gou.png");
			}

			int rectX = m_jlTouchSx + 98;
			int rectY = m_jlTouchSy - 58;

			EquipTianDuan.drawAttrRect(g, rectX, rectY, 168);
			g.setColor(0);
			g.drawSizedString("基础属性", 18, rectX+66, rectY+3, Graphics.LEFT | Graphics.TOP);

			Image imgJl = ImageManager.getIns().getItemImage(2385);

			//画属性
			if (m_curJlSel>=0&&m_subState==0)
			{
				// m_curJlSel must be a valid index into both m_redJL and m_jlEffBgAnim.
				RedJianLing jl = m_redJL[m_curJlSel];
				if (jl != null) {
					if (m_jlEffBgAnim[m_curJlSel] != null)
					{
						m_jlEffBgAnim[m_curJlSel].DrawAni(g, m_jlTouchSx + 24 , m_jlTouchSy+24, 0);
					}

					if(imgJl!=null)
					{
						ItemsGridNew.drawItemImg(g, imgJl, m_jlTouchSx+12 , m_jlTouchSy+14, Graphics.LEFT | Graphics.TOP);
					}

				
					final int n = jl.attrNum;
					
					int leftSx = rectX+18;
					int leftSy = rectY+32;

					g.setColor(0xff0000);
				
					// attrNum must not exceed 5, the length of the per-attribute arrays.
					for (int i = 0; i < n; i++) {
						Tools.drawImage(g, m_imgSelKuang,0,36,18,18,leftSx-2,leftSy+4+i*24);
						// m_selLock is a bit mask over attribute rows; bit i set means row i is
						// locked and gets a check mark.
						if((m_selLock&(0x0001<<i))!=0)
							Tools.drawImage(g, m_imgGou,leftSx-2,leftSy+2+i*24);
						// attrType values start at 7, so attrType[i]-7 indexes
						// JianLingBasicAttrName; a smaller type would index below zero.
						String str = "["+jl.totalGrow[i]+"%] "+Const.JianLingBasicAttrName[jl.attrType[i]-7]+" "+jl.attrVal[i];
					
						g.drawSizedString(str, 18, leftSx+32, leftSy + i*24, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
			
			if(m_subState == 1)
			{
				int nUnit = nskill;
				// At most six rows are shown, which keeps the popup inside the board.
				if(nUnit > 6)
					nUnit = 6;
				
				int halfUnit = 0;
				// An odd row count adds half a row so that the middle row sits on the centre line.
				if(nUnit % 2 == 1)
					halfUnit = 50/2;
				
				// This centres the popup rows on m_jlTouchSy; e.g. nUnit 5 gives 5/2*54 = 108 plus
				// a half row of 25, so sy = m_jlTouchSy - 108.
				int sy = (m_jlTouchSy - nUnit / 2 * 54 - halfUnit)+25;
				
				// Height is 54 per row plus 8 padding top and bottom; e.g. 5 rows give 286.
				MainCanvas.drawFilledBack(g, m_imgPopupBg,  m_jlTouchSx + 52 ,sy - 8 , 176, nUnit * 54 + 8+8,10);
				if(lineLearnSkill!=null)
				{
					lineLearnSkill.drawWithoutSBar(g);
				}
			}
		}

		private void drawEquipInherit(Graphics g) {
			if(exType==1) {
				MainCanvas.drawSTWindow_MidScr(g,  "饰品继承","继承","返回");
			}
			else {
				MainCanvas.drawSTWindow_MidScr(g,  "装备升阶","升阶","返回");
			}
			MainCanvas.drawYellowBack(g,  Tools.yellowStartX+MainCanvas.CENTER_X,  Tools.yellowStartY + MainCanvas.CENTER_Y, 569, 109);
			MainCanvas.drawYellowBack(g,  MainCanvas.CENTER_X+584,  Tools.yellowStartY + MainCanvas.CENTER_Y, 206, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g,  Tools.yellowStartX +MainCanvas.CENTER_X,  MainCanvas.CENTER_Y+174, 569, 240);
			
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X+18, MainCanvas.CENTER_Y+182, 69, 218);
			MainCanvas.drawLines(g,0xe3b869, 3, MainCanvas.CENTER_X+94, MainCanvas.CENTER_Y+245, 474, 75);
			 MainCanvas.drawLines(g, 0xe3b869, 9, Tools.noteBarX3 , Tools.noteBarY+Tools.GAP_32*2, 170, 28);   //描边
			//绘制注意描述内容 
			Role r = GameEngine.getChar();
			int linex = MainCanvas.CENTER_X+19;
			int liney = MainCanvas.CENTER_Y + 78;
			int linew = 548;
			int linesub = 26;
			String info = null;
			if(exType == 1)
				info = "只有天锻过的饰品才能继承，神器饰品是无法继承的。";
			else
				info = "升阶成功装备等级提升，失败装备无损伤，但会损失添加的炼化石。升阶成功率与炼化石等级和数量有关。";
			g.setColor(0);
			// The returned line count sets how many ruled lines go under the wrapped text.
			int line = Tools.DrawTextWarp(g,
					info,
					linex, liney, linew,
					0, Tools.GAP_32);
			MainCanvas.drawLines(g, 0xe3b869, line, linex, liney + linesub, linew, Tools.GAP_32);  

			int dx = MainCanvas.CENTER_X+24;
			int dy = MainCanvas.CENTER_Y+188;
			
			for (int i = 0; i < 3; i++) {
				// The highlight frame is laid over the base frame only for the cursel slot.
				ItemsGrid.drawItemBack(g, dx, dy);
				if (i == cursel) {
					ItemsGrid.drawItemBack2(g, dx, dy);
				}
				PItem pi = null;
				// A negative index leaves pi null, so the slot shows a hint instead of an item.
				if (m_input[i] >= 0){
					pi = r.getPack(m_input[i]);
				}
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null)
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null)
						ItemsGrid.drawItemImg(g, pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,Graphics.LEFT|Graphics.TOP);

					// 单个物品数量
					if (m_innum[i] > 1) {
						int offx;
						// Two-digit counts are moved further left so they stay inside the item
						// frame; e.g. 12 is drawn 18 px from the right edge.
						if (m_innum[i]>9)
							offx = 18;
						else
							offx = 12;
						GameEngine.drawDigit3(g, 0, dx + ItemsGrid.itembackW - offx,
								dy + ItemsGrid.itembackW - 12, m_innum[i]);
					}

					// 文字描述
					Backpack.drawTdEquipName(pi, g, dx + 72,
							dy + 21);
				} else if(i==0){ // 默认提示
					g.setColor(0xaaaaaa);
					if(exType!=1)
						g.drawString(" 请添加需要升阶的装备", dx + 72,
								dy + 21,Graphics.LEFT|Graphics.TOP);
					else
						g.drawString("请添加需要继承的饰品", dx + 72,
								dy + 21,Graphics.LEFT|Graphics.TOP);
				} else if(i==1) {
					if(exType==1) {
						// The hint is shown only while the first slot is filled and the second is
						// empty; it names the item id derived from the first slot's item.
						if (m_input[0] >= 0 && m_input[1] < 0) {
							pi = r.getPack(m_input[0]);
							int id;
							// Two id schemes: ids under 10000 just take the next id. Larger ids
							// use digits 2-4 from the right, plus one; e.g. m_id 10004152 gives
							// 4152/10 + 1 = 416, which falls in 413..418 and becomes 407.
							if (pi.m_id < 10000) {
								id = pi.m_id + 1;
							} else {
								id = (pi.m_id % 10000) / 10 + 1;
								// 紫色变白色
								if (id >= 413 && id <= 418) {
									id -= 9;
								// 天锻, 紫色变白色
								} else if (id >= 465 && id <= 470) {
									id -= 9;
									// 橙色变白色
								} else if (id >=513 && id <= 518) {
									id -= 9;
								}
							}
							
							pi = new PItem(id);
							if(pi.m_item==null)	pi.m_item = ItemManager.getInstance().getItem(id);

							g.setColor(0xaaaaaa);
							g.drawString("请添加白色的"+pi.m_item.m_name, dx + 72,
									dy + 21,Graphics.LEFT|Graphics.TOP);

						}
					}
					else
					{
						if(m_input[1]<0){
							g.setColor(0xaaaaaa);
							g.drawString("请添加炼化石", dx + 72,
									dy + 21,Graphics.LEFT|Graphics.TOP);
						}
					}
				}
				// Three slots stacked 75 px apart.
				dy+=75;
			}

			int dx1 = Tools.noteBarX3;
			int dy1 = Tools.noteBarY;
			if(exType==1)
			{
				ge.drawNoteBar(g, dx1,dy1,"饰品属性",Graphics.LEFT|Graphics.TOP);
				
				// The attribute text is built only when it is absent and slot 0 holds an item.
				if(m_attrCt==null && m_input[0]>=0) {
					initItemAttrSbar();
				}
				
				if(m_attrCt!=null) {
					if(!sbarInited)
						m_attrInfoSBar.init(dx1 + 290, dy1, m_capacity * 20, 8, m_capacity);
					
					m_total = m_attrCt.getLine();
					// The scroll bar total is updated only when there is text to scroll.
					if (m_total > 0)
						m_attrInfoSBar.setTotal(m_total);
					m_attrCt.drawSmallSized(g, m_attrCt, dx1, dy1 + 58, m_showfrom
							+ 1, m_capacity, 22);
				}
			}
			else
			{
				ge.drawNoteBar(g, dx1,dy1,"升阶成功率",Graphics.LEFT|Graphics.TOP);
				if(m_input[0]>=0) {
					g.setColor(0xff0000);
					// In the upgrade window exTitle holds the success-rate text, not a title.
					g.drawString("成功率:"+exTitle,  dx1+8, dy1+58, Graphics.LEFT | Graphics.TOP);
				}
			}
			
			// 背包
			if (m_state == 1)
				m_backpack.draw(g);
		}
		
		private void initItemAttrSbar()
		{
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			if(pi!=null) {
				m_attrInfoSBar = new ScrollBar();
				// Makes this scroll bar the one the canvas drives.
				MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);
				// Eight visible lines; the scroll bar drawn from this is 8*20 = 160 px high.
				m_capacity = 8;

				String s = GameEngine.makeEquipAttr(pi,false).toString();
				if(s==null)
					m_attrCt = null;
				else {
					m_attrCt = null;
					m_attrCt = new ComplexText();
					m_attrCt.MakeText(s, 200);
				}
			}
		}
		
}
