package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Image;

/**
 * Acts as the callback target for the widget it loads from widget_Npetshow.xma, covering the
 * anchor, list line, notice board and input board interfaces.
 */
class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl,InputBoardImpl
{
	/**
	 * Static, so one image is shared by every PetShow. Each init() reloads it and replaces
	 * whatever an earlier instance set.
	 */
	private static Image imgQuality;
	
	/**
	 * Ten rows of eleven strings. Entry 0 of each row has the "升级后" prefix and repeats the wording
	 * of entry 1. Entries 1 to 10 then step the value up one at a time. Row 0 goes from 1000 to
	 * 10000 in steps of 1000, while several later rows grow unevenly (1, 2, 3, 4, 5, 7, 9, 12, 15,
	 * 20%). All rows are the same length.
	 */
	public static final String[][] HUOYAN_DESC = {
        {"升级后鸦青速度提升1000",
        		"鸦青速度提升1000",
        		"鸦青速度提升2000",
        		"鸦青速度提升3000",
        		"鸦青速度提升4000",
				"鸦青速度提升5000",
				"鸦青速度提升6000",
				"鸦青速度提升7000",
				"鸦青速度提升8000",
				"鸦青速度提升9000",
				"鸦青速度提升10000"
    		},
    		        {"升级后鸦青气血提升1%",
    		        		"鸦青气血提升1%",
    		        		"鸦青气血提升2%",
    		        		"鸦青气血提升3%",
    		        		"鸦青气血提升4%",
    						"鸦青气血提升5%",
    						"鸦青气血提升6%",
    						"鸦青气血提升7%",
    						"鸦青气血提升8%",
    						"鸦青气血提升9%",
    						"鸦青气血提升10%"
    		    	},
    		    	        {"升级后鸦青攻击提升1%",
    		    	        		"鸦青攻击提升1%",
    		    	        		"鸦青攻击提升2%",
    		    	        		"鸦青攻击提升3%",
    		    	        		"鸦青攻击提升4%",
    		    					"鸦青攻击提升5%",
    		    					"鸦青攻击提升6%",
    		    					"鸦青攻击提升7%",
    		    					"鸦青攻击提升8%",
    		    					"鸦青攻击提升9%",
    		    					"鸦青攻击提升10%"
    		    	        	},
    		    	        	            {"升级后流刃若火施加猛毒的概率提升1%",
                       	    		        		"流刃若火施加猛毒的概率提升1%",
                       	    		        		"流刃若火施加猛毒的概率提升2%",
                       	    		        		"流刃若火施加猛毒的概率提升3%",
                       	    		        		"流刃若火施加猛毒的概率提升4%",
                       	    						"流刃若火施加猛毒的概率提升5%",
                       	    						"流刃若火施加猛毒的概率提升7%",
                       	    						"流刃若火施加猛毒的概率提升9%",
                       	    						"流刃若火施加猛毒的概率提升12%",
                       	    						"流刃若火施加猛毒的概率提升15%",
                       	    						"流刃若火施加猛毒的概率提升20%"
    		    	    	            	},
    		    	    	            	{"升级后流刃若火施加诅咒的概率提升1%",
                        	    		        		"流刃若火施加诅咒的概率提升1%",
                        	    		        		"流刃若火施加诅咒的概率提升2%",
                        	    		        		"流刃若火施加诅咒的概率提升3%",
                        	    		        		"流刃若火施加诅咒的概率提升4%",
                        	    						"流刃若火施加诅咒的概率提升5%",
                        	    						"流刃若火施加诅咒的概率提升7%",
                        	    						"流刃若火施加诅咒的概率提升9%",
                        	    						"流刃若火施加诅咒的概率提升12%",
                        	    						"流刃若火施加诅咒的概率提升15%",
                        	    						"流刃若火施加诅咒的概率提升20%"
    		    	    	    	            	},
    		    	    	    	            	{"升级后猛毒造成的效果额外提升0.1%",
                            	    		        		"猛毒造成的效果额外提升0.1%",
                            	    		        		"猛毒造成的效果额外提升0.2%",
                            	    		        		"猛毒造成的效果额外提升0.5%",
                            	    		        		"猛毒造成的效果额外提升0.9%",
                            	    						"猛毒造成的效果额外提升1.4%",
                            	    						"猛毒造成的效果额外提升2%",
                            	    						"猛毒造成的效果额外提升2.7%",
                            	    						"猛毒造成的效果额外提升3.5%",
                            	    						"猛毒造成的效果额外提升4.4%",
                            	    						"猛毒造成的效果额外提升7%"
    		    	    	    	    	            	},
    		    	    	    	    	            	{"升级后诅咒造成的效果额外提升1%",
                                	    		        		"诅咒造成的效果额外提升1%",
                                	    		        		"诅咒造成的效果额外提升2%",
                                	    		        		"诅咒造成的效果额外提升3%",
                                	    		        		"诅咒造成的效果额外提升4%",
                                	    						"诅咒造成的效果额外提升5%",
                                	    						"诅咒造成的效果额外提升7%",
                                	    						"诅咒造成的效果额外提升9%",
                                	    						"诅咒造成的效果额外提升12%",
                                	    						"诅咒造成的效果额外提升15%",
                                	    						"诅咒造成的效果额外提升20%"
    		    	    	    	    	    	            	},
    		    	    	    	    	    	            	{"升级后灼烧基础伤害提升1%",
                                    	    		        		"灼烧基础伤害提升1%",
                                    	    		        		"灼烧基础伤害提升2%",
                                    	    		        		"灼烧基础伤害提升3%",
                                    	    		        		"灼烧基础伤害提升4%",
                                    	    						"灼烧基础伤害提升5%",
                                    	    						"灼烧基础伤害提升7%",
                                    	    						"灼烧基础伤害提升9%",
                                    	    						"灼烧基础伤害提升12%",
                                    	    						"灼烧基础伤害提升15%",
                                    	    						"灼烧基础伤害提升20%"
    		    	    	    	    	    	    	            	},
    		    	    	    	    	    	    	            	{"升级后施放流刃若火时5%概率额外增加1层火焰印记",
                                        	    		        		"施放流刃若火时5%概率额外增加1层火焰印记",
                                        	    		        		"施放流刃若火时10%概率额外增加1层火焰印记",
                                        	    		        		"施放流刃若火时15%概率额外增加1层火焰印记",
                                        	    		        		"施放流刃若火时20%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时25%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时30%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时35%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时40%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时45%概率额外增加1层火焰印记",
                                        	    						"施放流刃若火时50%概率额外增加1层火焰印记"
                                            	    		        	},
        		    	    	    	    	    	    	            	{"升级后流刃若火伤害增加5%,灼烧减伤效果提升1%",
                                            	    		        		"流刃若火伤害增加5%,灼烧减伤效果提升1%",
                                            	    		        		"流刃若火伤害增加10%,灼烧减伤效果提升2%",
                                            	    		        		"流刃若火伤害增加15%,灼烧减伤效果提升3%",
                                            	    		        		"流刃若火伤害增加20%,灼烧减伤效果提升4%",
                                            	    						"流刃若火伤害增加25%,灼烧减伤效果提升5%",
                                            	    						"流刃若火伤害增加30%,灼烧减伤效果提升6%",
                                            	    						"流刃若火伤害增加35%,灼烧减伤效果提升7%",
                                            	    						"流刃若火伤害增加40%,灼烧减伤效果提升8%",
                                            	    						"流刃若火伤害增加45%,灼烧减伤效果提升9%",
                                            	    						"流刃若火伤害增加50%,灼烧减伤效果提升10%"
                                                	    		        	}
    	};
		
	private int m_myTalent;										
	private int[] m_talentLv;									
	private int[][] learnSkills;										
	
	private int cursel;											
	
	private int state;											
	public int m_petSavedState;									
	public int m_subState;									
	private int curtab; 										
	private int curpet;											
	int focusAddPoint;										
	private int m_skillbook;									 
	private int m_points;										
	boolean m_showHint = false;									
	boolean m_isCurCanUpgrade;									
	ComplexText m_attrCt;										
	private int m_tiptype;										
	private boolean m_showtip;									
	private Image imgListSel,									
				  imgPetBg,                  					
				  imgAttrTitle,              					
				  imgFrame,                  					
				  imgTxtBg,                  					
				  imgIcons,                  					
				  imgInfo,                   					
				  imgPetQual,									
				  imgRefreshHook,            					
				  imgPlusSign,               					
				  imgPet;                    					
	private Animation aPet,                  					
					aPetFalme;									
	
	/**
	 * Eight byte entries, so every slot number stored here must fit in a byte.
	 */
	private byte[] m_petseq = new byte[8];						
	
	private int m_total;										
	private Backpack m_pack;									
	private Animation m_apetShadow;								
	
	private Animation[] m_eqpEffAnim; 							
	
	private Image m_imgIcons;									
	private Image m_imgDescTitle,								
				  m_imgTalentSel,								
				  m_imgDivid,									
				  m_imgEqpInfoBg,
				  m_imgIconBg,
				  m_imgSelBar,
				  m_imgTab,									
				  m_imgBoxBg,									
				  m_imgHpMpExp,									
				  m_imgRestBtn,									
				  m_imgBtn,										
				  m_imgHelp,									
				  m_imgTitle;									
	public int NEWUI_DETAIL_TEXT_WIDTH = 240;
	private boolean m_talentInited;								
	private int m_curSelTalent;								
	private String m_curDesc, 									
				   m_curPrecondition;							
	public int[] subA = new int[5];
	String strTabs[] = { "攻击", "天生" };	
	/**
	 * Ten {x, y} pairs, the same count as the rows of HUOYAN_DESC.
	 */
	private int[][] ICON_POS = {{4,26},{22,127},{85,203},{116,97},
							{162,4},{216,94},{186,190},{273,239},
							{306,142},{310,38}};
	private byte m_type;
	private int showfrom;										
	
	SuperListBox linePets;								
	private Image m_btnUneqp;									
	private int m_capacity;										
	private int m_showfrom;										
	private boolean m_showChgtip;
	private int m_yqEqpSel;
	private int skillLock ;
	
	private int skillLearnInput = -1 ;	
	private boolean m_useBaojuan;								
	private boolean m_isPointReseted;							
	private int[] m_talentId;									
	private int m_dayExTime;
	private int skillBookPosX;
	private int skillBookPosY;
	private GameEngine m_ge;									
	private Widget wPetShow;
	
	PetShow(GameEngine ge)
	{
		// Must be set before init(), because init() calls m_ge.reqPetTalentDeal when the first pet
		// passes isYaQing.
		m_ge = ge;
		state = 0;
		init();
		if(wPetShow == null)
			wPetShow = new Widget(this,null,"/res/ui/widget_Npetshow.xma");
	}
	
	private void init()
	{
		imgInfo = Tools.loadImage("/res/pic/pinfo.png");
		imgQuality = Tools.loadImage("/res/pic/petClass.png");
		// Runs before the first pet is loaded and before that pet is looked up through m_petseq.
		sortPet();
		if(GameEngine.getChar().getPetNum()>0)
		{
			loadPet(0);
			setCurpet(0);
			// The slot passed to getPet comes from m_petseq[curpet], not from curpet itself, so
			// the displayed position and the stored slot can differ.
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			if(isYaQing(pet.m_id))
			{
				// Sent only for a pet that passes isYaQing, and it uses the slot from m_petseq,
				// the same one used for the lookup above.
				m_ge.reqPetTalentDeal(50, m_petseq[curpet]);
			}
		}
		else
			setCurpet(-1);
		BasicNewUI.reSetTitle(21);
		imgListSel = Tools.loadImageCommon("/res/pic/newUI/petUI/listBar.png");
		imgPetBg = Tools.loadImageCommon("/res/pic/newUI/petUI/petBg.png");
		imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/txtTilte.png");
		imgFrame = Tools.loadImageCommon("/res/pic/newUI/petUI/rectBg.png");
		imgTxtBg = Tools.loadImageCommon("/res/pic/newUI/petUI/TxtBg.png");
		imgIcons = Tools.loadImageCommon("/res/pic/newUI/petUI/menuIcons.png");
		imgPetQual = Tools.loadImageCommon("/res/pic/newUI/petUI/petClass.png");
	}
	
	private void initPetEqpEff() 
	{
		// Rebuilt on every call, which replaces any earlier animations. It needs
		// GameEngine.EQUIP_EFFECT_RES to have at least four entries.
		m_eqpEffAnim = new Animation[4];
		for (int i = 0; i < 4; i++)
		{
			m_eqpEffAnim[i] = new Animation();
			m_eqpEffAnim[i].initByScreen(GameEngine.EQUIP_EFFECT_RES[i], "eqpIconEff");
			// Each effect starts at its first sequence and loops until replaced.
			m_eqpEffAnim[i].SetCurAni(0);
			m_eqpEffAnim[i].SetLoop(true);
		}
	}
	
}
