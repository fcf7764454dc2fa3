package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl,
        InputBoardImpl {

	 public int m_petSavedState;
	 private byte[] m_petseq = new byte[8];
	

	
	private boolean m_showtip;
	private int m_tiptype;
	private boolean m_showChgtip;
	/**
	 * Attribute points assigned but not yet confirmed, added to the pet's attributes when drawn.
	 */
	public int[] subA = new int[5];
	private int[][] learnSkills;
	private int skillLock;
	private int skillLearnInput = -1;
	
	
	private GameEngine m_ge;
	private int curpet;
	private int state;

	private int m_skillbook;

	private Image imgFrame;
	private Image imgAttrTitle;
	private Image imgTxtBg;
	private Image imgIcons;
	private Image imgListSel;
	/**
	 * Only the m_img* fields are dropped. imgFrame, imgAttrTitle, imgTxtBg, imgIcons and
	 * imgListSel are kept.
	 */
	private void clearSrc() {
		m_imgDivid = null;
		m_imgTitle = null;
		m_imgDescTitle = null;
		m_imgTab = null;
		m_imgBtn = null;
		m_imgIconBg = null;
		m_imgIcons = null;
		m_imgTalentSel = null;
	}
	
	public void getPetSkillupResult(ReadStream rs) {
		findSkillBook();
		// A result byte of 0 means failure, followed by a message string. Any other value is
		// success. findSkillBook runs in both cases.
		if (rs.decodeByte() == 0) {
			String tip = rs.decodeString();
			m_ge.addScrollTip(tip);
			
		} else {
			m_ge.addScrollTip("升级成功！");
		}
	}
	
	public void getPetEquipResult(ReadStream rs) {
		// m_skillbook is cleared for every result. Only result type 11 is read further, and its
		// message is shown only when the second byte is 0.
		m_skillbook = -1;
		int eqp = rs.decodeByte();
		if (eqp == 11) {
			int ret = rs.decodeByte();
			if (ret == 0) {
				String tip = rs.decodeString();
				setTip(tip);
			}

		}
	}

   public static int getSkillType(int id) {
      // Returns 1 when id is 21 or more or id % 4 == 3, except for 211 and 212, which always give
      // 0. For example, 7 gives 1, 5 gives 0 and 211 gives 0.
      return ((id >= 21) || (id % 4 == 3)) && (id != 211) && (id != 212) ? 1 : 0;
   }
   
   public void setTip(String tip) {
       m_showtip = true;
       m_tiptype = 0;
       NoticeBoard.getIns().init(tip);
   }
   private void setTip(int t, String tip) {
       m_showtip = true;
       m_tiptype = t;
       NoticeBoard.getIns().init(tip);
   }
   private void drawTip(Graphics g) {
       NoticeBoard.getIns().draw(g);
   }
	private void handleTip(){
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		// Key 2 confirms and key 1 cancels. A confirm always closes the tip, even when no request
		// is sent, as with tip type 0 or no item found.
		if (kr.key == 2) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(m_petseq[curpet]);
			if (m_tiptype == 1) {
				// revPet
				int gyl = r.findPack(631);
				// A negative findPack result means the item is not carried. In that case nothing
				// is requested and m_petSavedState keeps its old value.
				if (gyl >= 0) {
					// The pet's state is recorded before the revive, fight and talent requests
					// (types 1, 3, 5 and 6). Types 2, 4 and 7 leave m_petSavedState untouched.
					m_petSavedState = pet.m_state;
					m_ge.reqPet(6, m_petseq[curpet],gyl);
				}
			} else if (m_tiptype == 2) {
				// autoChg
				m_ge.reqPet(8, m_petseq[curpet]);
			} else if (m_tiptype == 3) {
				// saveState
				m_petSavedState = pet.m_state;
				m_ge.fightPet(m_petseq[curpet]);
			} else if (m_tiptype == 4) {
				m_ge.ChgPetCurIdx(m_petseq[curpet]);
				m_ge.goInput(37);
			}
			else if(m_tiptype == 5){
			         m_petSavedState = pet.m_state;
                                 m_ge.reqPetTalentDeal(4, m_petseq[curpet]);
			}
			else if(m_tiptype == 6){
                         m_petSavedState = pet.m_state;  
			         m_ge.reqPetTalentDeal(5,m_petseq[curpet]);
			}
			else if(m_tiptype == 7){
			         m_ge.reqPetSkillLearnXian(m_petseq[curpet],skillLearnInput,learnSkills[skillLock][1]);
			}
			m_showtip = false;
		} else if (kr.key == 1) {
			m_showtip = false;
			// Cancelling tip type 4 also resets the screen state to 0. Other types only close the
			// tip.
			if (m_tiptype == 4) {
				state = 0;
			}
		}
	}

	private void handleChgTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		// Either key simply closes this tip, with no request.
		if (kr.key == 2
				|| kr.key == 1) {
			m_showChgtip = false;
		}
	}
	
	private Animation[] m_eqpEffAnim;

	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
		Role r = GameEngine.getChar();
		Pet pet = null;
		// curpet may be negative. In that case pet stays null and every case below draws only its
		// background and labels.
		if (curpet >= 0) {
			pet = r.getPet(m_petseq[curpet]);
		}
		int uw = 36, uh = 18;
		int txtSize = 16;
		switch (id) {
		case 101:// loyalty
			Tools.drawImage(g, imgAttrTitle, 36,72,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 8 * 5+4, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.m_loyalty + "", txtSize, posX + 8 * 6, posY, 20);
			}
			break;
		case 102:// life
			Tools.drawImage(g, imgAttrTitle, 36,90,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 8 * 5+4, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.m_life + "", txtSize, posX + 8 * 6, posY, 20);
			}
			break;
		case 103:// 相性
			Tools.drawImage(g, imgAttrTitle, 36,108,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 8 * 5+4, posY - 2, align,20);
			if (pet != null) {
				int xiang = pet.m_xiang;
				g.setColor(0xffffff);
				if (xiang == 0) {
					g.drawSizedString("无", txtSize, posX + 8 * 6, posY, 20);
				} else {
					// A xiang of 0 means none. Values from 1 up index XiangName shifted down by
					// one.
					g.drawSizedString(Const.XiangName[(xiang - 1)], txtSize, posX + 8 * 6, posY, 20);
				}
			}
			break;
		case 104:// level
			Tools.drawImage(g, imgAttrTitle, 0,180,72,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 8 * 9+2, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.m_takeLv+"", txtSize, posX + 8 * 10-2, posY, 20);
			}
			break;

		case 105: // hp

			Tools.drawImage(g, imgAttrTitle, 0,234,uw,uh,posX,posY);
			if (pet != null) {
				drawNewHpMp(g, 1, posX+40, posY-4, 192, pet.m_hp, pet.getMaxHP());
			}
			break;
		case 106: // mp
			Tools.drawImage(g, imgAttrTitle, 36,234,uw,uh,posX,posY);
			if (pet != null) {
				drawNewHpMp(g, 2, posX+40, posY-4, 192, pet.m_mp, pet.getMaxMP());
			}
			break;
		case 107: // exp
			Tools.drawImage(g, imgAttrTitle, 0,252,uw,uh,posX,posY);
			if (pet != null) {
				if (m_ge.isLimitedPet(pet.m_id)) {
					drawNewHpMp(g, 3, posX + 40, posY - 4, 192, 0, pet.getNextExp());
				} else {
				   drawNewHpMp(g, 3, posX + 40, posY - 4, 192, pet.m_exp, pet.getNextExp());
				}
			}
			break;
		case 108:// ATK
			Tools.drawImage(g, imgAttrTitle, 0,0,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.getAttack() + "", txtSize, posX + 42, posY, 20);
			}
			break;
		case 109://MATK
			Tools.drawImage(g, imgAttrTitle, 0,uh,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.getMAttack() + "", txtSize, posX + 42, posY, 20);
			}
			break;
		case 110://DEF
			Tools.drawImage(g, imgAttrTitle, 0,uh*3,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.getDefence() + "", txtSize, posX + 42, posY, 20);
			}
			break;
		case 111://xiuwei
			Tools.drawImage(g, imgAttrTitle,uw,0,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.m_xiuwei + "", txtSize, posX + 42, posY, 20);
			}
			break;
		case 112://SPD
			Tools.drawImage(g, imgAttrTitle,0,uh*2,uw,uh,posX,posY);
			MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
			if (pet != null) {
				g.setColor(0xffffff);
				g.drawSizedString(pet.getSpeed()+ "", txtSize, posX + 42, posY, 20);
			}
			break;
		case 113://intimacy
			Tools.drawImage(g, imgAttrTitle, uw, uh,uw,uh,posX,posY);
	          MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
	          if (pet != null) {
	              g.setColor(0xffffff);
	              g.drawSizedString(pet.m_intimacy+ "", txtSize, posX + 42, posY, 20);
	          }
			break;
		case 114://Wuxue
			Tools.drawImage(g, imgAttrTitle, uw, uh*2,uw,uh,posX,posY);
	          MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align,20);
	          if (pet != null) {
	              g.setColor(0xffffff);
	              g.drawSizedString(pet.getWuxue()+ "", txtSize, posX + 42, posY, 20);
	          }
			break;
		case 115:// skills
			MainCanvas.drawFilledBack(g, imgTxtBg, posX, posY, align, 32, 6);
			if (pet != null) {
				String s = "";
				if (pet != null) {
					for (int i = 0; i < pet.getSkillNum(); i++) {
						int skill = pet.getSkill(i);
						SkillDef sd = m_ge.findSkill(skill);
						if (sd != null) {
							s += sd.name + "(" + pet.getSkillLv(i) + ") ";
						}
					}
					// The text width is scaled by the font size rate. Here align is used as the
					// box width, and text wider than align - 12 scrolls instead of being drawn
					// once.
					int w = (int) (Tools.getW(s) * Tools.getCurFontSizeRate(txtSize));
					if (w > align - 12) {
						Tools.DrawRunTextSized(g, s, txtSize, posX + 4, posY + 6, align - 12, 3, 0xffffff);
					} else {
						g.drawSizedString(s, txtSize, posX + 4, posY + 6, 20);
					}
				}
			}
			break;
		case 116:// equipment
		{
			Tools.drawImage(g, imgAttrTitle, 0, 198, 72, uh, posX, posY);
			// dx is the third slot, two slot widths plus 4px gaps right of posX. YaQing pets also
			// get the middle slot (dx - itembackW - 4) and the first slot at posX.
			int dx=posX + ((ItemsGridNew.itembackW + 4) * 2);
			int dy=posY + 18;
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,
					dx, dy);
			if(pet != null && isYaQing(pet.m_id)){
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,
						dx - ItemsGridNew.itembackW - 4, dy);
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,
						posX, dy);
			}
			
			if (pet != null && pet.m_equipid != 0) {
				// The item definition is filled in on first draw. The image is fetched only once
				// the item reports isOK.
				if(pet.m_Equip.m_item==null){
					pet.m_Equip.m_item=m_ge.getItem(pet.m_Equip.getID());
		        }
				if(pet.m_Equip.m_item.isOK()){
					pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
				}
                if (pet.m_Equip.m_image != null) {
					ItemsGridNew.drawItemImg(g, pet.m_Equip.m_image,ItemsGridNew.itemOffX + dx, ItemsGridNew.itemOffY + dy, Graphics.TOP | Graphics.LEFT);
                }
                // YaQing pets show no name or level line under the equipment.
                if(!isYaQing(pet.m_id)){
					pet.m_Equip.setClassColor(g);
					g.drawSizedString("+" + pet.m_Equip.m_ulevel + " "	+ pet.m_Equip.m_item.m_name, txtSize,
							posX, posY + uh, 20);
					
                }
				if (m_ge.isPetFitEquip(pet.m_id, pet.m_Equip.m_id)) {
					int cs = 0;
					if (pet.m_Equip.m_state >= 1) {
						// Equipment states pair up onto effect frames: 1 and 2 give cs 1, 3 and 4
						// give cs 2. cs - 1 is then the index into m_eqpEffAnim.
						cs = (pet.m_Equip.m_state + 1) / 2;
					}
					if (cs >= 1) {
						// Effect animations are built on first need. The null check after the call
						// covers a failed init.
						if (m_eqpEffAnim == null) {
							initPetEqpEff();
						}
						if (m_eqpEffAnim != null && m_eqpEffAnim[cs - 1] != null) {
							m_eqpEffAnim[cs - 1].DrawAni(g, dx+ 10+ItemsGridNew.itemOffX, dy + 10+ ItemsGridNew.itemOffY, 0);
						}
					}
				}
			}

			// m_yqEquipId[0] goes in the middle slot and m_yqEquipId[1] in the first slot. An id
			// of 0 or less leaves the slot empty.
			if (pet != null && pet.m_yqEquipId != null && pet.m_yqEquipId[0] > 0) {
				PItem pi = new PItem(pet.m_yqEquipId[0]);
				if(pi.m_item==null){
					pi.m_item=m_ge.getItem(pi.getID());
		        }
				if(pi.m_item.isOK()){
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		        }
                if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image,
							dx-ItemsGridNew.itembackW-4 + ItemsGridNew.itemOffX, ItemsGridNew.itemOffY + dy, Graphics.TOP | Graphics.LEFT);
                }
			}
			if (pet != null && pet.m_yqEquipId != null && pet.m_yqEquipId[1] > 0) {
				PItem pi = new PItem(pet.m_yqEquipId[1]);
				if(pi.m_item==null){
					pi.m_item=m_ge.getItem(pi.getID());
		        }
				if(pi.m_item.isOK()){
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		        }
                if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + posX, ItemsGridNew.itemOffY + dy,
							Graphics.TOP | Graphics.LEFT);
                }
			}
		}
		break;
		case 117:
		    MainCanvas.drawFilledBack(g, imgFrame, posX, posY, align,220,8);
		    break;
		case 118://point
		    Tools.drawImage(g, imgAttrTitle, 0,uh*12,72,uh,posX,posY);
		    MainCanvas.getIns().drawNewInfoBar(g, posX + 36+28, posY - 2, align,20);
              if (pet != null) {
                  g.setColor(0xffffff);
                  // Shows the points still free: m_apoint minus whatever is already parked in
                  // subA.
                  g.drawSizedString(pet.m_apoint-getTotalSubA() + "", txtSize, posX + 36+30, posY, 20);
              }
		    break;
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
			// Ids 119 to 123 map to idx 1 to 5. The source cell is x = (idx%2)*36 and y =
			// 18*(7+idx/2), so 119 reads (36,126) and 120 reads (0,144).
			int idx = id - 118;

          Tools.drawImage(g, imgAttrTitle, (idx%2)*uw+0,uh*(7+idx/2),uw,uh,posX,posY);
          MainCanvas.getIns().drawNewInfoBar(g, posX + 36+4, posY - 2, align,20);
	          if (pet != null) {
	              g.setColor(0xffffff);
	              // id-119 runs 0 to 4, matching the five entries of subA. The shown value
	              // includes points assigned but not yet confirmed.
	              g.drawSizedString(pet.m_attr[id-119]+subA[id-119] + "", txtSize, posX + 36+6, posY, 20);
	              // The plus sign is enabled from m_apoint alone. Points parked in subA are not
	              // subtracted here.
	              if(pet.m_apoint>0)
	                  drawPlusSign(g, posX+36+76, posY-6,true);
	               else
	                  drawPlusSign(g, posX+36+76, posY-6,false);
	          }
			break;
		case 124:
			int m = 3;
			if (pet != null) {
				// Pets with ids 65 to 70 get a fourth icon. Case 125 does the same for rideable
				// pets.
				if (pet.m_id >= 65 && pet.m_id <= 70) {
					m = 4;
				}
			}
			for (int i = 0; i < m; i++) {
				Tools.drawImage(g, imgIcons,40 * i,40, 40,40,posX, posY + 53 * i);
			}
			break;
		case 125:// ride
			int n = 3;
			if (pet != null) {
				if (pet.isCanride()) {
					n = 4;
				}
			}
			for (int i = 0; i < n; i++) {
				Tools.drawImage(g, imgIcons, 40 * i,0, 40,40,posX, posY + 53 * i);
			}
			break;
		case 126:
			for (int i = 0; i < 3; i++) {
				int sx = 0;
				if (pet != null) {
					
					if (i == 2) {
						// The third icon's source shifts right by 26 when the pet is unlocked.
						if (pet.m_locked) {
							sx = 0;
						} else {
							sx = 26;
						}
					}
				}
				Tools.drawImage(g, imgIcons, 26 * i + sx, 80, 26,26,posX + 46 * i, posY);
			}
		        if (pet != null && m_ge.isLimitedPet(pet.m_id)) {
		            int curTime = (int)((System.currentTimeMillis())/1000);
		            // For limited pets, m_exp holds an end time in seconds rather than experience.
		            // The text shows m_exp minus the current epoch second. This is also why the
		            // exp bar at case 107 draws 0 for them.
		            String time = Arena.getTime(pet.m_exp - curTime);
		            g.setColor(0x32CD32);
		            g.drawSizedString(time, 16,  posX + 46 + 14, posY-20, 3);
		        }
			break;
		}
	}
	private Image m_imgDivid;
	private Image m_imgTitle;
	private Image m_imgDescTitle;
	private Image m_imgTab;
	private Image m_imgBtn;
	private Image m_imgIconBg;
	private Image m_imgIcons;
	private Image m_imgTalentSel;
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,int width, int height, int align){
		Tools.drawImage(g, imgListSel, 0,0,180,56,posx,posy);
		
	}
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,int width, int height, int align){
		Tools.drawImage(g, imgListSel, 0,56,180,56,posx,posy);
		
	}
	public void drawCommonLineBack(Graphics g, int lineIndex,
			int posx, int posy, int width, int height, int align,
			SuperListBox list) {
	}
}
