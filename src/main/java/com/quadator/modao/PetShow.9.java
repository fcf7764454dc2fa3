package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pet display: draws pet rows in a list, the growth panels and notice boards for a pet,
 * and tracks which skills are selected.
 */
class PetShow implements AnchorImpl,ListLineImpl,NoticeBoardImpl,InputBoardImpl {
	static NoticeBoard nb1 = null;
	private static Image imgQuality=null;
	private Image imgInfo;
	SuperListBox linePets;
	@Override
	public void drawCommonLineFront(Graphics g, int i,
			int posx, int posy, int width, int height, int align, SuperListBox line) {
		// Resets to the full screen so icons and text are not cut by a clip the list box left set.
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		Role r = GameEngine.getChar();
		// m_petseq maps a list row to the role's pet sequence number; it holds 8 entries, so i
		// must stay below 8.
		Pet pet = r.getPet(m_petseq[i]);

		if (pet != null) {
			Monster pmon = m_ge.findMonster(pet.m_id);
			Image imgIco = 	Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
			
			
			g.drawImage(imgIco, posx+8, posy+12, Graphics.LEFT | Graphics.TOP);

			int cx = posx + 34;
			int cy = posy + 28;

			int add = 0;
			int dx,dy;
			// 状态图标按两行排列
			if ((pet.m_state & 1) == 1) {
				// Icons fill two rows column by column on a 13px pitch for 12px icons: add 0 goes
				// to (6,3), 1 to (6,16), 2 to (19,3), 3 to (19,16), relative to the row origin.
				dx=posx + 6 + add/2*13;
				dy=posy + 3 +add%2*13;
				Tools.drawImage(g, imgInfo, 0, 12, 12, 12, dx, dy);
				add++;
			}
			if ((pet.m_state & 2) == 2) {
				dx=posx + 6 + add/2*13;
				dy=posy + 3 +add%2*13;
				Tools.drawImage(g, imgInfo, 0, 0, 12, 12,dx, dy);
				add++;
			}
		
			if ((pet.m_state & 8) == 8) {
				dx=posx + 6 + add/2*13;
				dy=posy + 3 +add%2*13;
				Tools.drawImage(g, imgInfo, 0, 24, 12, 12, dx, dy);
				add++;
			}
			// 加锁
			if (pet.m_locked) {
				dx=posx + 6 + add/2*13;
				dy=posy + 3 +add%2*13;
				Tools.drawImage(g, ItemsGrid.imgLock,dx, dy);
				add++;
			}

			String s = pet.m_name;
			
			if(pet.isBinding()){
				s+="[绑]";
			}

			g.setColor(0);
			int pclss=pet.getPClass();
			// Class 0 keeps black text; higher classes index the equipment colour table from 0.
			if(pclss>=1)
				g.setColor(Const.COLOR_BY_EQUIP_LVL[pclss-1]);		
			dx=posx + 6 + (add+1)/2*13;
			dy=posy + 4;
			g.drawSizedString(s, 16, posx + 46, dy, 0);

			g.setColor(0x40301f);
			g.drawSizedString("等级:"+(int)pet.m_level, 18, posx + 48, dy+26, 0);
			g.drawSizedString((i+1)+"/"+GameEngine.getChar().getPetNum(), 12, posx + 156, dy+36, 0);
		}
	}

	@Override
	public KeyResult screenTouched() {
		
		return null;
	}
	
	private GameEngine m_ge;

	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY) {
		if (linePets != null) {
			// Draws only after a pet list exists and backInit has set state 2.
			if (state == 2) {
				Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
				int x = startX;
				
				drawPetGrowUpDeal(g, pet, x, startY);
			}
		}
		return 0;
	}
	
	// 绘制宠物各种成长的含蓄
		public static int drawPetGrowUp(Graphics g, Pet pet, int startX, int startY) {
			int dx = startX;
			int dy = startY;
			final int h = Tools.fh() + 2;
			g.setColor(0);
			String s = "气血成长 ";
			int w = Tools.getW(s);
			int xx = dx + w + 2;

			// Centres the 11px bar and digits inside one text row, e.g. a font height of 21 gives
			// an offset of 5.
			int yy = (Tools.fh() - 11) / 2;

			g.drawString(s, dx, dy, 20);

			int barLength = 163;
			// Screen type 0 gets a 350px bar, type 1 gets 190px, and every other type keeps 163px.
			if(MainCanvas.MOBILE_SCREEN==0){  
				barLength=350;
			}
			else if (MainCanvas.MOBILE_SCREEN==1){  
				barLength=190;
			}

			// Bar fill is growth scaled to the bar with integer division, e.g. 600 * 163 / 1200 =
			// 81; getMaxGu must not return 0 or the division throws ArithmeticException.
			int len = pet.getGrowup(1) * barLength
					/ pet.getMaxGu(1);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet
					.getGrowup(1), pet.getMaxGu(1));

			dy += h;

			g.setColor(0);
			s = "法力成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(2),
					pet.getMaxGu(2));

			dy += h;

			g.setColor(0);
			s = "速度成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(3),
					pet.getMaxGu(3));

			dy += h;

			g.setColor(0);
			s = "物攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(4) * barLength / pet.getMaxGu(4); 
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(4),
					pet.getMaxGu(4));

			dy += h;

			g.setColor(0);
			s = "法攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(5),
					pet.getMaxGu(5));

			dy += h;
			
			g.setColor(0);
			s = "宠物技能 ";
			for(int i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				
				SkillDef sd = MainCanvas.getIns().getGameEngine().findSkill(id);
				s = s + sd.name + " ";
			}
			
			int l = Tools.DrawTextWarp(g, s, dx,
					dy, NoticeBoard.textWidth, 0,
					Tools.DEFAULT_LINE_GAP);
			dy += l*h;
			return dy;
		}
		
		//绘制宠物各种成长的含蓄
		public static int drawPetGrowUpWidth(Graphics g, Pet pet,int startX, int startY,int barLength,int gapY){
			int dx = startX;
			int dy = startY;
			g.setColor(0);
			String s = "气血成长 ";
			int w = Tools.getW(s);
			int xx = dx + w + 2;

			int yy = (Tools.fh() - 11) / 2;

			g.drawString(s, dx, dy, 20);

			int len = pet.getGrowup(1) * barLength
					/ pet.getMaxGu(1);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet
					.getGrowup(1), pet.getMaxGu(1));

			dy += gapY;

			g.setColor(0);
			s = "法力成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(2),
					pet.getMaxGu(2));

			dy += gapY;

			g.setColor(0);
			s = "速度成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(3),
					pet.getMaxGu(3));

			dy += gapY;

			g.setColor(0);
			s = "物攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(4),
					pet.getMaxGu(4));

			dy += gapY;

			g.setColor(0);
			s = "法攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(5),
					pet.getMaxGu(5));

			dy += gapY;

			g.setColor(0);
			s = "宠物技能 ";
			for(int i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				SkillDef sd = MainCanvas.getIns().getGameEngine().findSkill(id);
				s = s + sd.name + " ";
			}
			 int l = Tools.DrawTextWarp(g, s, dx,
			 dy, barLength + Tools.getW("宠物技能 "), 0,
			 gapY);
			 // 返回以行距为单位的总高度
			 return (dy+l*gapY)/gapY;
		}
		
		
		//绘制宠物归元露
		public static void drawPetGrowUpDeal(Graphics g, Pet pet,int startX, int startY1){
			
			int dx = startX;
			int dy = startY1-10;
			int h = Tools.fh() + 2;
			
			g.setColor(0);
			String s = "品质";
			g.drawString(s, dx, dy+4, 20);
			int c=pet.getPClass();
			int sw=0;
			if(imgQuality!=null){
				sw=imgQuality.getHeight();
				// Quality strip frames are square, sized by the image height; the first c slots
				// use the frame at x 0, the rest use the frame at x sw, always five slots.
				for(int i=0;i<5;i++){
					if(i<c){
						Tools.drawImage(g, imgQuality, 0, 0, sw, sw, Tools.getW(s)+dx+6+(sw+4)*i, dy+2);
					}
					else{
						Tools.drawImage(g, imgQuality, sw, 0, sw, sw, Tools.getW(s)+dx+6+(sw+4)*i, dy+2);
					}
				}
			}
			g.setColor(0xd89209);
			// GrowLevel is indexed by class minus one, so the pet class must be at least 1 here.
			s="("+Const.GrowLevel[c-1]+")";
			// Places the label past all five slots; with no quality image sw is 0 and it sits
			// right after the title.
			g.drawString(s, Tools.getW("品质")+dx+6+(sw+4)*5, dy+4, 20);			
			
			dy+=h;
			
			g.setColor(0xe6d1a1);
			g.fillRect(dx+8, dy+6, NoticeBoard.width-20-16, 2);
			
			dy+=12;
			g.setColor(0);
			s = "气血成长 ";
			int w = Tools.getW(s);
			int xx = dx + w + 2;
			int yy = (Tools.fh() - 11) / 2;
			g.drawString(s, dx, dy, 20);
			int barLength = 148;
			int len = pet.getGrowup(1) * barLength
					/ pet.getMaxGu(1);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet
					.getGrowup(1), pet.getMaxGu(1));
			
			
			
			g.setColor(0);
			s = "天生技能 ";
			int width = Tools.getW(s);
			int offx=200;
			g.drawString(s, dx+width+offx, dy, 20);
			
			// 最多显示三个天生技能
			int cnt =0;
			for(int i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				if(PetShow.getSkillType(id) == 1)
				{ 
					cnt++;
					
					// The count rises before the test, so a fourth innate skill stops the loop;
					// names go at dy+h, dy+2h and dy+3h, beside the following growth rows.
					if(cnt > 3)
					{
						break;
					}
					
					SkillDef sd = MainCanvas.getIns().getGameEngine().findSkill(id);
					g.setColor(0xaaaaaa);
					g.drawString(sd.name, dx+width+offx, cnt*h+dy, 20);
				}
			}
			
			dy += h;
			g.setColor(0);
			s = "法力成长 ";
			g.drawString(s, dx, dy, 20);
			len = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(2),
					pet.getMaxGu(2));
			
			

			dy += h;

			g.setColor(0);
			s = "速度成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(3),
					pet.getMaxGu(3));

			dy += h;

			g.setColor(0);
			s = "物攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(4),
					pet.getMaxGu(4));

			dy += h;

			g.setColor(0);
			s = "法攻成长 ";
			g.drawString(s, dx, dy, 20);

			len = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
			drawBar(g, xx, dy + yy, len, barLength);
			GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(5),
					pet.getMaxGu(5));

			dy += h;	
			
			//处理归元露
			g.setColor(0xe6d1a1);
			g.fillRect(dx+8, dy+2, NoticeBoard.width-20-16, 2);
			dy+=8;
			ItemsGrid.drawItemBack(g, dx+8, dy);
			// findPack gives -1 when the item is absent, and then only the empty slot background
			// is drawn.
			int gyl=GameEngine.getChar().findPack(631);
			if(gyl!=-1){
				PItem pi=GameEngine.getChar().getPack(gyl);
				if(pi!=null){
					// Item data is fetched once and kept on the pack entry; the image is refreshed
					// only while that data reports isOK.
					if (pi.m_item == null) {
						pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
					}
					if(pi.m_item.isOK()){
						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image!=null){
						ItemsGrid.drawItemImg(g, pi.m_image, dx+8+ItemsGrid.itemOffX, ItemsGrid.itemOffY+dy, 20);
					}
				}
			}
			
			g.setColor(0);
			s = "归元露";
			g.drawString(s, dx+10+ItemsGrid.itembackW, dy+ItemsGrid.itembackH-Tools.fh()-2, 20);
			MainCanvas.getIns().getEngine().drawHotKeySingle(g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX, Tools.goNbEShopBtnY);

		}

	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex,
			int x, int y) {
		
		return 0;
	}
	private int curpet;
	public void setCurpet(int curpet){
		this.curpet=curpet;
	}
	public int getCurpet(){
		return curpet;
	}
	private int state;
	public void setState(int st){
		this.state=st;
	}
	public void backInit(){
		Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		nb1=new NoticeBoard();
		nb1.init(pet.m_name+(pet.isBinding()?"[绑]":""), null, new String[]{"归元","返回"}, null, this, true);
		// State 2 makes drawNoticeContenct draw the growth and restore panel, so it must be set
		// before the board is shown.
		state=2;
		loadPet(curpet);
	}

	@Override
	public void drawInputDesc(Graphics g, int x, int y) {
		
		
	}
	
	private byte[] m_petseq = new byte[8];
	// 画加号
	private Image imgPlusSign;
	public void drawPlusSign(Graphics g,int dx,int dy,boolean canUse){
		if(imgPlusSign==null){
			imgPlusSign=Tools.loadImageCommon("/res/pic/newUI/petUI/plusSign.png");
		}
		if(canUse){
			// The sheet holds two 32x32 frames: the left one for usable, the right one for
			// unusable.
			Tools.drawImage(g, imgPlusSign, 0, 0, 32, 32, dx, dy);
		}else{
			Tools.drawImage(g, imgPlusSign, 32, 0, 32, 32, dx, dy);
		}
	}
	
	public void drawNewHpMp(Graphics g,int type,int posX,int posY,int width,int curValue,long totalValue){
		if(m_imgHpMpExp==null){
			m_imgHpMpExp=Tools.loadImageCommon("/res/pic/newUI/petUI/hpmpExp.png");
		}
		Tools.drawImage(g, m_imgHpMpExp, 0, 0, 196, 24, posX, posY);
		//绘制Hp
		int len = (int)((double)width*curValue/totalValue);
		// The fill starts 17px in, and type selects the 24px-high row of the sprite sheet.
		Tools.drawImage(g, m_imgHpMpExp, 17, type*24, len, 24, posX+17, posY);
		
		int sx=posX+14;
		int sy=posY+7;
		GameEngine.drawDigit3TwoNumHCenter(g, sx+86, sy, curValue,  totalValue);
	}
	private Image m_imgHpMpExp;
	
	
	private int  skillLock; 	 

	
	/**
	 * Pet ids 65 to 70 inclusive count as YaQing; any other id returns false.
	 */
	public static boolean isYaQing(int petId){
		return (petId>=65) && (petId <=70);
	}

	public void setSelected(int idx) {
		// Each skill index owns one bit of skillLock, so only indices 0 to 31 are distinct.
		skillLock |= 1 << idx;
	}

	public void cancelSelected(int idx) {
		 // XOR flips the bit, so this clears a selected index but sets one that was not selected;
		 // Java masks the shift count to five bits, so idx 32 lands on bit 0 again.
		 skillLock ^= 1 << idx;
	}

	public boolean isSelected(int idx) {
		return (skillLock & 1 << idx) != 0;
	}
}
