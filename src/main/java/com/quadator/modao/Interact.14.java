package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row, anchor and notice callbacks for several screens; acttype chooses which screen's rows are
 * drawn.
 */
public class Interact implements NoticeBoardImpl,InputBoardImpl,ListLineImpl,AnchorImpl{
	static int gap = 0;
	private int ctype;
	public int cursel = 0;
	private int curtab;
	public int m_state;
	public int m_subState;
	private int[] m_input = new int[5];
	private GameEngine ge;
	private int acttype = 0;
	private String[] m_StrHistory;
	private GObject[] m_rank;
	private Pet[] m_pets;
	private PlayerSkill[] skills;
	private Image imgdzJLLv;
	private Image imgdzJLName;
	private Image imgdzNameDigit;
	RedJianLing[] m_redJL;
	private Animation[] m_jlEffBgAnim;
	private Image m_imgPopupUnitSel;
	private Image m_imgPopupUnitUnsel;
	private String[] option;
	/**
	 * 25 cells fill the 5 by 5 grid drawn for anchor 101.
	 */
	static public int MAX_PETBANK_NUM = 25;
	private PItem[] m_bank;
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int focus, int dx, int dy) {
		// && binds tighter than ||, so this reads (acttype 14 with ctype 7 or 11 in m_state 3) or
		// acttype 18 in any state.
		if(acttype==14&&(ctype==7||ctype==11)&&m_state==3||acttype==18){
			dx+=10;
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			// Slots are coloured by position: with m_greennum 2 and m_bluenum 1, focus 0 and 1 are
			// green, 2 is blue, and 3 or more are grey.
			if (focus < pi.m_greennum) {
				g.setColor(0x00ff00);
			} else if (focus < pi.m_greennum + pi.m_bluenum) {
				g.setColor(0x0000ff);
			} else {
				g.setColor(0x555555);
			}
			String s;
			// A type of 0 or less marks an empty slot; otherwise the type is 1-based, so it
			// indexes AddAttrName at type - 1.
			if (pi.m_attr[focus].type <= 0) {
				s = "\u672a\u9576\u5d4c";
			} else {
				s = Const.AddAttrName[pi.m_attr[focus].type - 1] + ":"
						+ pi.m_attr[focus].value;
			}
			g.drawString(s, dx, dy, Graphics.LEFT
					| Graphics.TOP);
		}
		// This always returns 0, whatever was drawn.
		return 0;
	}

	
	public void drawInputDesc(Graphics g, int posx, int posy) {
		if (acttype==10){
			
		}
		else if(acttype==11){
			// Each tab covers 40 bank slots, so tab 2 with cursel 3 reads m_bank[83]; the index
			// must stay inside m_bank.
			int indx = curtab*40+cursel;
			PItem pi = m_bank[indx];
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGrid.drawItemImg(g, pi.m_image, posx, posy,
							Graphics.LEFT|Graphics.TOP);
				}
				if (pi.m_item.m_name != null) {
					g.drawString(pi.m_item.m_name, posx + 28, posy,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}
	
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int strw,
			int hShift, int width) {
		if (acttype == 33) {
			g.setColor(0xC5B6B8);
			g.fillRect(posx, posy, strw, hShift);	
		}else if (acttype==98){
			// The clip is set to the game area before the framed back is drawn.
			Tools.clipGame(g);
			MainCanvas.drawFilledBack(g, m_imgPopupUnitSel, posx, posy,
					strw, hShift, 8);
		}
		else{
			MainCanvas.drawSelectLineBar(g, posx, posy, strw);
		}
	}

	
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int strw,
			int hShift, int width) {
		if (acttype == 33) {
			g.setColor(0xFFF2D4);
			g.fillRect(posx, posy, strw, hShift);	
		}else if (acttype==98){
			Tools.clipGame(g);
			MainCanvas.drawFilledBack(g, m_imgPopupUnitUnsel, posx, posy,
					strw, hShift, 8);
		}
		else{
			g.setColor(0xFDDE8C);
			g.fillRect(posx, posy, strw, hShift);
		}
	}

	
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
			int strw, int hShift, int width, SuperListBox lst) {

	}

	
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int strw, int hShift, int width, SuperListBox lst) {
		if (acttype == 8) {// 学技能
			// Shift binds looser than minus, so this is (GAP_32 - fh) / 2. A 32 px row with a 20
			// px font gives a 6 px offset, which centres the text.
			int sy = posy + (Tools.GAP_32 - Tools.fh() >> 1);
			// Only a result of 0 draws the skill in black; any other result greys it out.
			if (canLearnSkill(i) == 0) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x7f7f7f);
			}
			String str = ge.findSkill(skills[i].id).name;
			g.drawString(str, posx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString("Lv " + Integer.toString(skills[i].level),
					LearnSkill.notebarx+ 10, sy, Graphics.LEFT
							| Graphics.TOP);
		} else if (acttype == 24) {
			g.setColor(0x000000);
			// The red highlight replaces the black set just above.
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].strv;
			g.drawString(str, posx, posy + Tools.SUB_CHAR, Graphics.LEFT
					| Graphics.TOP);
		} else if (acttype == 17) {
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 10;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].name;
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString(Integer.toString(m_rank[i].value), Tools.noteBarX3, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 26 || acttype == 27) {
			int sx = posx;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].strv;
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString(m_rank[i].value2 == 0 ? "\u79bb\u7ebf" : "\u5728\u7ebf", Tools.noteBarX2, sy,
					Graphics.LEFT | Graphics.TOP);
			g.drawString(m_rank[i].value3 + "", Tools.noteBarX3, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 21) {
			int sx = posx + 10;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			String str = null;
			// States 0 to 3 have their own labels; any other state gets the fallback label.
			switch (m_rank[i].state) {
			case 0:
				str = "\u7ecf\u9a8c";
				break;
			case 1:
				str = "\u6f5c\u80fd";
				break;
			case 2:
				str = "\u9053\u884c";
				break;
			case 3:
				str = "\u7269\u54c1";
				break;
			default:
				str = "\u51fa\u9519\u4e86";
				break;
			}
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			// For state 3, value holds an item id and its name is shown; a missing item leaves the
			// column blank.
			if (m_rank[i].state == 3) {
				CItem it =ItemManager.getInstance().getItem(
						m_rank[i].value);
				if (it != null) {
					g.drawString(it.m_name, Tools.noteBarX2, sy, Graphics.LEFT
							| Graphics.TOP);
				}
			} else {
				g.drawString(Integer.toString(m_rank[i].value), Tools.noteBarX2,
						sy, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString(Integer.toString(m_rank[i].value2), Tools.noteBarX3,
					sy, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 99) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			// Row numbers are shown 1-based.
			g.drawString("" + (i + 1), sx, sy, Graphics.LEFT | Graphics.TOP);
			// A fresh PItem is built for each row on each draw, and its item and image are
			// resolved here when absent.
			PItem pi = new PItem(m_rank[i].id);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null && pi.m_item != null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGrid.drawItemImg(g, pi.m_image, Tools.noteBarX1 + 160,
							sy + 2, Graphics.LEFT | Graphics.TOP);
				}
				if (pi.m_item != null) {
					if (pi.m_item.m_name != null) {
						// A value above 1 is put in front of the name; 1 or less shows the bare
						// name.
						if (m_rank[i].value > 1) {
							g.drawString(m_rank[i].value + "\u7ea7" + pi.m_item.m_name,
									Tools.noteBarX1 + 190, sy, Graphics.LEFT
											| Graphics.TOP);
						} else {
							g.drawString(pi.m_item.m_name, Tools.noteBarX1 + 190, sy,
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}

			g.drawString(Integer.toString(m_rank[i].value2), Tools.noteBarX1
					+ 410, sy, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 95) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			g.drawString("" + (i + 1), sx, sy, Graphics.LEFT | Graphics.TOP);

			int attr_id = m_rank[i].id;
			// Attribute ids are 1-based, so 0 would index out of range.
			g.drawString(Const.AddAttrName[attr_id - 1], Tools.noteBarX1 + 280
					+ 50, sy, Graphics.HCENTER | Graphics.VCENTER);

		} else if (acttype == 96) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			g.drawString("" + (m_rank[i].id), sx, sy, Graphics.LEFT
					| Graphics.TOP);
			g.drawString(m_rank[i].name, Tools.noteBarX1 + 230, sy,
					Graphics.HCENTER | Graphics.VCENTER);
			g.drawString(m_rank[i].strv, Tools.noteBarX1 + 530, sy,
					Graphics.HCENTER | Graphics.VCENTER);

		}else if (acttype==98){
			if (this.m_subState==1){
				RedJianLing jl = m_redJL[i];
				ItemsGridNew.drawItemBg(g,0, posx+3, posy+3);
				Image i1 = ImageManager.getIns().getItemImage(2385);//底图
				if (jl!=null){
					if (this.m_jlEffBgAnim[i]!=null)
						this.m_jlEffBgAnim[i].DrawAni(g, posx+27, posy+27, 0);
					if (i1!=null)
						ItemsGridNew.drawItemImg(g, i1, posx+15, posy+15, Graphics.LEFT | Graphics.TOP);
					int x,y;
					x = posx+59;
					y = posy+3;
					Tools.drawImage(g,imgdzJLName, 0, 72, 49, 18, x, y+4);
					// A plus sign is drawn first, and the strengthening level follows 9 px to its
					// right.
					JianLingItemsGrid.drawPlus(g, imgdzNameDigit, 8, 13, x+50, y+7, 0, 4);
					JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, x+50+9, y+7, jl.enforceLv, 0, 4);
					Tools.drawImage(g,imgdzJLLv,0, 60, 56, 15, x, y+28);
					JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, x+55+12, y+30, jl.jianLv, 2, 4);
				}
			}
		}
		else if (acttype == 29) {
			int sx = posx + 10;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = null;
			switch (m_rank[i].state) {
			case 0:
				str = "\u7ecf\u9a8c";
				break;
			case 1:
				str = "\u6f5c\u80fd";
				break;
			case 2:
				str = "\u9053\u884c";
				break;
			case 3:
				str = "\u7269\u54c1";
				break;
			default:
				str = "\u51fa\u9519\u4e86";
				break;
			}
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			if (m_rank[i].state == 4) {
				CItem it = ItemManager.getInstance().getItem( m_rank[i].id);
				if (it != null) {
					g.drawString(it.m_name, Tools.noteBarX2, sy, Graphics.LEFT
							| Graphics.TOP);
				}
			} else {
				g.drawString(str + Integer.toString(m_rank[i].id),
						Tools.noteBarX2, sy, Graphics.LEFT | Graphics.TOP);
			}
			String str2 = getCristalstr( m_rank[i]);
			g.drawString(str2, Tools.noteBarX3, sy, Graphics.RIGHT | Graphics.TOP);
		} else if (acttype == 23) {
			g.setColor(0x000000);
			g.drawString((i + 1) + "." + m_StrHistory[i], posx + 10, posy
					+ Tools.SUB_CHAR, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 19) {
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 10;
			// state flag icons
			if (m_rank[i].state != 0) {
				// The state icon sheet is loaded on first use and cached on the engine for later
				// rows.
				if (ge.m_imgState == null) {
					ge.m_imgState = Tools.loadImage("/res/pic/state.png");
				}
				// Both flag icons are drawn at the same spot, so when bits 1 and 2 are both set
				// the second icon covers the first.
				if ((m_rank[i].state & 1) != 0)
				{
					Tools.drawImage(g, ge.m_imgState, 0, 12, 12, 12,
							sx - 15, sy);
				}

				if ((m_rank[i].state & 2) != 0)
				{
					Tools.drawImage(g, ge.m_imgState, 0, 36, 12, 12,
							sx - 15, sy);
				}

			}
			g.drawString(m_rank[i].name, sx, sy, Graphics.LEFT | Graphics.TOP);
			sx = Tools.noteBarX3;

			g.drawString(Integer.toString(m_rank[i].value), sx, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 31) {
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 5;
			GameEngine.drawDigit3(g, Graphics.LEFT | Graphics.TOP, sx,
					sy, i);

			sx = sx + 10;
			g.drawString(m_rank[i].name, sx, sy, Graphics.LEFT | Graphics.TOP);
			// Columns are spaced by the width of the info bar image.
			sx = sx + ge.m_imgInfobar.getWidth();
			g.drawString(m_rank[i].value2 == 0 ? "\u7537" : "\u5973", sx, sy,
					Graphics.LEFT | Graphics.TOP);
			sx = sx + ge.m_imgInfobar.getWidth();
			// MenPai is 1-based; a value of 0 leaves the column empty.
			if (m_rank[i].value > 0) {
				g.drawString(Const.MenPai[m_rank[i].value - 1], sx + 20, sy,
						Graphics.LEFT | Graphics.TOP);
			}
			sx = sx + ge.m_imgInfobar.getWidth();
			g.drawString(Integer.toString(m_rank[i].value3), sx + 20, sy,
					Graphics.LEFT | Graphics.TOP);
			sx = Tools.noteBarX3;

			g.drawString(Integer.toString(m_rank[i].value4), sx + 20, sy,
					Graphics.LEFT | Graphics.TOP);

		} else if (acttype == 33) {
			int x = NoticeBoard.startX + 10;
			int y = posy + Tools.SUB_CHAR;
			// m_optionedIdx is -1 when no option is marked, so every row draws in black.
			if (i == this.m_optionedIdx){
				g.setColor(0x0000ff);
			}else{
				g.setColor(0x000000);
			}
			g.drawString(this.option[i], x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
	private int m_optionedIdx=-1;
	
	
	public KeyResult screenTouched() {
		return null;
	}

	
	public void drawAnchor(Graphics g, int anchOri, short posX, short posY,
			short strw) {

		if (anchOri == 101){
			
			int x = posX - 6;
			int y = posY - 6;
			int w = 254;
			int h = 254;
			MainCanvas.drawSelectBack(g, x, y, w, h);
			Role r = GameEngine.getChar();
			
			int offx = 50;
			for (int i=0;i<MAX_PETBANK_NUM;i++){
				// Five columns 50 px apart: cell 7 is column 2, row 1, drawn at posX+100, posY+50.
				// The 25 cells fill a 250 px square, and the 254 px back starting 6 px up and left
				// frames it.
				int ix = posX + (i%5)*offx; 
				int iy = posY + (i/5)*offx;
				// Cells with an index up to and including m_nPermanentPetbankCell draw as normal;
				// only higher indexes draw locked. A count of 5 leaves cells 0 to 5 normal.
				if (i>r.m_nPermanentPetbankCell){
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_LOCKED,ix, iy);
				}else{
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_NORMAL, ix, iy);
				}
				// The select frame is drawn on top of the normal or locked background.
				if(this.cursel == i){
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_SELECT,ix, iy);
				}
				if (this.m_pets[i]!=null){
					// Each pet's head image is loaded once and kept on the pet.
					if (this.m_pets[i].imgHead==null){
						this.m_pets[i].imgHead = Tools.loadImage("/res/head/mhead"+this.m_pets[i].getMonster().getPic()+".png");
					}
					g.drawImage(this.m_pets[i].imgHead, ItemsGrid.petOffX+ix-8, ItemsGrid.petOffY+iy-8, Graphics.LEFT | Graphics.TOP);
				}
			}
			return;
		}
		if (anchOri==107){
			MainCanvas.getIns().drawInfoBar(g, posX, posY, strw, 
					Graphics.LEFT | Graphics.TOP);
			// cursel must be a valid index into m_pets; an empty slot draws the bar with no name.
			Pet pet = m_pets[cursel];
			if (pet!=null){
				g.drawString(pet.m_name, posX+6, posY+3, Graphics.LEFT | Graphics.TOP);
			}
		}else if (anchOri == 108){
			ItemsGrid.drawItemBack(g, posX, posY);
			Pet pet = m_pets[cursel];
			if (pet!=null){
				if (pet.m_equipid!=0){
					// The equipment definition is looked up lazily; its image is fetched again on
					// each draw while the item reports isOK.
					if (pet.m_Equip.m_item == null) {
						pet.m_Equip.m_item = ge.getItem(pet.m_Equip.getID());
					}
					if (pet.m_Equip.m_item.isOK()){
						pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
					}
					if (pet.m_Equip.m_image!=null){
						g.drawImage(pet.m_Equip.m_image, ItemsGrid.itemOffX+posX,
								ItemsGrid.itemOffY+posY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
			
		}else if (anchOri==109){
			Pet pet = m_pets[cursel];
			if (pet!=null){
				if (pet.m_equipid!=0){
					g.setColor(0);
					pet.m_Equip.setClassColor(g);
					g.drawString("+"+(int)pet.m_Equip.m_ulevel+" "+pet.m_Equip.m_item.m_name,posX,posY, Graphics.LEFT | Graphics.TOP);
				}
			}
			
		}
		else if (anchOri>=111 
				&&anchOri<=134) {
			Pet pet = m_pets[cursel];
			int tag =anchOri;
			if (anchOri>=111 
					&&anchOri<=134) {
				MainCanvas.getIns().drawInfoBar(g, posX, posY, strw, 
						Graphics.LEFT | Graphics.TOP);
			}
			// Text is inset 6 px right and 3 px down inside the info bar.
			short sx = (short)(posX+6);
			short sy = (short)(posY+3);
			
			if (pet!=null){
				switch (tag) {
				case 111:
					g.drawString(pet.m_level+"", sx,sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 112:
					g.drawString(pet.m_life+"", sx,sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 113:
					// A value of 0 draws a fixed placeholder; other values are 1-based into
					// XiangName.
					int xiang = pet.m_xiang;
					if (xiang == 0) {
						g.drawString("\u65e0", sx, sy, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawString(Const.XiangName[xiang - 1], sx, sy,
								Graphics.LEFT | Graphics.TOP);
					}
					break;
				case 114:
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < pet.getSkillNum(); i++) {
						int sid=pet.getSkill(i);
						SkillDef sd = ge.findSkill(sid);
						if (sd != null) {
							sb.append(sd.name);
							sb.append("(");
							sb.append(pet.getSkillLv(i));
							sb.append(")");
						}
						// The comma goes after every entry but the last, even when a skill id has
						// no definition.
						if ((i != pet.getSkillNum()-1))
							sb.append(",");
					}
					int txtLen = Tools.getW(sb.toString());
					// Text wider than the anchor scrolls in a run-text box 8 px narrower than
					// strw; shorter text is drawn directly.
					if (txtLen>strw){
						
						Tools.DrawRunText2(g, sb.toString(), sx, sy, strw - 8, 3, 0);
					}
					else{
						g.drawString(sb.toString(), sx, sy, Graphics.LEFT | Graphics.TOP);
					}
				
					break;
				case 115:
					// PClass is 1-based into GrowLevel.
					int c = pet.getPClass();
					g.drawString(Const.GrowLevel[c - 1], sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 116:
					// Growth anchors do not follow index order: 116 reads 1, 117 reads 2, 118
					// reads 4, 119 reads 5 and 120 reads 3.
					int grow_mp = pet.getGrowup(1);
					g.drawString(String.valueOf(grow_mp), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 117:
					int grow_hp = pet.getGrowup(2);
					g.drawString(String.valueOf(grow_hp), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 118:				
					int grow_attack = pet.getGrowup(4);			
					g.drawString(String.valueOf(grow_attack), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 119:
					int grow_m_attack = pet.getGrowup(5);
					
					g.drawString(String.valueOf(grow_m_attack), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 120:
				
					int grow_speed = pet.getGrowup(3);

					g.drawString(String.valueOf(grow_speed), sx, sy, Graphics.LEFT
							| Graphics.TOP);

					break;
				case 121:

					g.drawString(pet.m_apoint + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					
					break;
				// Bars start 5 px left and 2 px up from the text inset so they sit inside the info
				// bar.
				case 127:
					sx -= 5;
					sy -= 2;
					ge.drawHp(g, sx, sy, strw, pet.m_hp, pet.getMaxHP());
					break;
				case 128:
					sx -= 5;
					sy -= 2;
					ge.drawMp(g, sx, sy, strw, pet.m_mp, pet.getMaxMP());
					break;
				case 129:
					sx -= 5;
					sy -= 2;
					ge.drawExp(g, sx, sy, strw, pet.getExp(), pet.getNextExp());
					break;
				case 130:
					g.drawString(pet.getAttack() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 131:
					g.drawString(pet.getMAttack() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 132:
					g.drawString(pet.getDefence() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 133:
					g.drawString(pet.getSpeed() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 134:
					g.drawString(pet.getWuxue() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				default:
					break;
				}
				// anchors 122..126 show the pet's attribute values
				if (tag >= 122
						&& tag <= 126) {
					g.drawString(pet.m_attr[tag
							- 122] + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
				}

			}
			return ;

		}
		
	}
	/**
	 * Holds up to five attributes; attrNum counts how many entries are used.
	 */
	class RedJianLing{
		int[] attrVal = new int[5];
		int[] attrType = new int[5];
		int[] totalGrow = new int[5]; //参悟之后的成长
		int realIdx;
		int jianLv; //历练等级
		int enforceLv;//强化等级
		int attrNum;	//属性项数
	}
}
