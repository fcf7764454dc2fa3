/*
 * Runs the pet panel. It builds a display order of the role's pets, putting the pet whose state
 * has bit 2 set at the front. It draws that list, the selected pet's model and its attributes,
 * using the loaded widget's anchor callbacks, plus one overlay chosen by state. handle() sends
 * input first to an open tip and then by state, and returns true when the caller should close the
 * panel. Most actions copy the pet's m_state into m_petSavedState and then send a GameEngine
 * request; replies come back through recvTalent, recvskillLearn, getPetSkillupResult and
 * getPetEquipResult. curpet is a row in m_petseq, which maps that row to the role's pet index, so
 * sortPet has to run before any pet lookup.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the callback target for the widget it loads from widget_Npetshow.xma, covering the
 * anchor, list line, notice board and input board interfaces.
 *
 * Pet panel. state selects the sub-screen: 0 main view, 2 growth notice, 3 item use, 4 skills, 6
 * equipment detail, 7 equip from backpack, 10 attribute point input, 11 talent. The two tip flags
 * take input before any state.
 *
 * Pet display: draws pet rows in a list, the growth panels and notice boards for a pet,
 * and tracks which skills are selected.
 */
class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl, InputBoardImpl {
  
  /**
   * Named codes for sub-screens. draw and handle compare state against the bare literals 2, 3, 4,
   * 6, 7, 10 and 11 rather than these names. The main view is 0 and has no constant here.
   */
  private final static byte state_menu = 1;

  private final static byte state_growup = 2;

  private final static byte state_item = 3;

  private final static byte state_skill = 4;

  private final static byte state_pet_equip_menu = 5;

  private final static byte state_pet_equip_info = 6;

  private final static byte state_pet_equip_choose = 7;

  /**
   * Public so other classes can set the attribute-input and talent screens through setState.
   */
  public final static byte state_addpoint = 10;  

  public final static byte state_talent = 11;  
  
  /**
   * These codes share their values with the first argument passed to m_ge.reqPetTalentDeal: 4 when
   * buying points (tip type 5), 5 when resetting (tip type 6), 6 when switching trees, and 50 when
   * querying extra equipment in init. recvTalent dispatches its reply on the same values.
   */
  public static final int YAQING_POINTS_EXCHANGE = 4;
 
  public static final int YAQING_TALENT_RESET = 5;
 
  public static final int YAQING_TALENT_CHANGE = 6;
  
  /**
   * Written as 0x32 in handle and as 50 in init; both send the same query, and the reply is
   * handled by the op == 50 branch of recvTalent.
   */
  public static final int YAQING_EXDATA_QUERY=50;

  /**
   * Rows are talent slots (m_curSelTalent, 0-9) and columns are the slot's current level (0-9).
   * drawTalent reads TALENT_COST[slot][level] only while the level is below 10, so ten columns are
   * enough. For example, slot 0 at level 2 shows a cost of 225, and slot 9 at level 0 shows 2000.
   */
  public final static int[][] TALENT_COST =    //天赋点消耗
      {  
    	  {100,150,225,337,505,757,1135,1702,2593,3791}, 
          {180,270,405,607,910,1365,2047,3070,4605,6907},
          {180,270,405,607,910,1365,2047,3070,4605,6907},
          {300,450,675,1012,1518,2277,3415,5122,7683,11524},  
          {300,450,675,1012,1518,2277,3415,5122,7683,11524},
          {300,450,675,1012,1518,2277,3415,5122,7683,11524},
          {300,450,675,1012,1518,2277,3415,5122,7683,11524},
          {800, 1200, 1800, 2700, 4050,6075,9112,13668,20502,30753},
          {800, 1200, 1800, 2700, 4050,6075,9112,13668,20502,30753},
          {2000, 3000, 4500, 6750, 10125, 15187, 22780, 34170, 51255, 76882}
      };  
  /**
   * The row is curtab (0 or 1 on the talent screen) and the column is the selected slot.
   * drawTalent prints TALENT_NAME[curtab][m_curSelTalent] beside the first title.
   */
  public final static String[][] TALENT_NAME =	//技能名称
	  {
	    {"履霜冰至", "玉壶冰心", "冷若冰霜", "冰消云散", "冰寒彻骨", "雪上加霜", "寒霜缚身", "阳春白雪", "寒冰之魂", "极寒剑心"}, 
	    {"电光火石", "炙热体质", "灼华火羽", "燃血毒火", "焚情心焰", "跗骨之炎", "虚妄劫火", "烈火燎原", "燃烧之魂", "赤炎剑心"},
 	};
	
  /**
   * Ten rows by talent slot, eleven entries per row indexed by the slot's level 0-10. Entry 0 is
   * the preview shown before the first upgrade; entry n describes level n. recvTalent op 3 picks
   * from this table when curtab is 0; for example, slot 3 at level 5 gives the sixth string of row
   * 3.
   */
  public final static String[][] HANGBING_DESC={
		  {
			  "升级后鸦青速度提升1000","鸦青速度提升1000","鸦青速度提升2000","鸦青速度提升3000","鸦青速度提升4000",
			  "鸦青速度提升5000","鸦青速度提升6000","鸦青速度提升7000","鸦青速度提升8000","鸦青速度提升9000","鸦青速度提升10000",
			  
		  },
		  {
			  "升级后鸦青气血提升1%","鸦青气血提升1%","鸦青气血提升2%","鸦青气血提升3%","鸦青气血提升4%",
			  "鸦青气血提升5%","鸦青气血提升6%","鸦青气血提升7%","鸦青气血提升8%","鸦青气血提升9%","鸦青气血提升10%",
		  },
		  {
			  "升级后鸦青防御提升1%","鸦青防御提升1%","鸦青防御提升2%","鸦青防御提升3%","鸦青防御提升4%",
			  "鸦青防御提升5%","鸦青防御提升6%","鸦青防御提升7%","鸦青防御提升8%","鸦青防御提升9%","鸦青防御提升10%",
		  },
		  {
			  "升级后冰剑漫天施加致伤的概率提升1%","冰剑漫天施加致伤的概率提升1%","冰剑漫天施加致伤的概率提升2%","冰剑漫天施加致伤的概率提升3%","冰剑漫天施加致伤的概率提升4%",
			  "冰剑漫天施加致伤的概率提升5%","冰剑漫天施加致伤的概率提升7%",
			  "冰剑漫天施加致伤的概率提升9%","冰剑漫天施加致伤的概率提升12%",
			  "冰剑漫天施加致伤的概率提升15%","冰剑漫天施加致伤的概率提升20%",
		  },
		  {
			  "升级后冰剑漫天施加虚弱的概率提升1%","冰剑漫天施加虚弱的概率提升1%","冰剑漫天施加虚弱的概率提升2%","冰剑漫天施加虚弱的概率提升3%","冰剑漫天施加虚弱的概率提升4%",
			  "冰剑漫天施加虚弱的概率提升5%","冰剑漫天施加虚弱的概率提升7%",
			  "冰剑漫天施加虚弱的概率提升9%","冰剑漫天施加虚弱的概率提升12%",
			  "冰剑漫天施加虚弱的概率提升15%","冰剑漫天施加虚弱的概率提升20%",
		  },
		  {
			  "升级后致伤造成的效果额外提升1%","致伤造成的效果额外提升1%","致伤造成的效果额外提升2%","致伤造成的效果额外提升3%","致伤造成的效果额外提升4%",
			  "致伤造成的效果额外提升5%","致伤造成的效果额外提升7%",
			  "致伤造成的效果额外提升9%","致伤造成的效果额外提升12%",
			  "致伤造成的效果额外提升15%","致伤造成的效果额外提升20%",
		  },
		  {
			  "升级后虚弱造成的效果额外提升1%","虚弱造成的效果额外提升1%","虚弱造成的效果额外提升2%","虚弱造成的效果额外提升3%","虚弱造成的效果额外提升4%",
			  "虚弱造成的效果额外提升5%","虚弱造成的效果额外提升7%",
			  "虚弱造成的效果额外提升9%","虚弱造成的效果额外提升12%",
			  "虚弱造成的效果额外提升15%","虚弱造成的效果额外提升20%",
		  },
		  {
			  "升级后祝福效果额外提升1%","祝福效果额外提升1%","祝福效果额外提升2%","祝福效果额外提升3%","祝福效果额外提升4%",
			  "祝福效果额外提升5%","祝福效果额外提升7%",
			  "祝福效果额外提升9%","祝福效果额外提升12%",
			  "祝福效果额外提升15%","祝福效果额外提升20%",
		  },
		  {
			  "升级后施放冰剑漫天时5%概率额外增加1层寒冰印记","施放冰剑漫天时5%概率额外增加1层寒冰印记","施放冰剑漫天时10%概率额外增加1层寒冰印记","施放冰剑漫天时15%概率额外增加1层寒冰印记","施放冰剑漫天时20%概率额外增加1层寒冰印记",
			  "施放冰剑漫天时25%概率额外增加1层寒冰印记","施放冰剑漫天时30%概率额外增加1层寒冰印记",
			  "施放冰剑漫天时35%概率额外增加1层寒冰印记","施放冰剑漫天时40%概率额外增加1层寒冰印记",
			  "施放冰剑漫天时45%概率额外增加1层寒冰印记","施放冰剑漫天时50%概率额外增加1层寒冰印记",
			  
		  },
		  {
			  "升级后冰剑漫天伤害增加2%,冰封概率提升1%","冰剑漫天伤害增加2%,冰封概率提升1%","冰剑漫天伤害增加4%,冰封概率提升2%","冰剑漫天伤害增加6%,冰封概率提升3%","冰剑漫天伤害增加8%,冰封概率提升4%",
			  "冰剑漫天伤害增加10%,冰封概率提升5%","冰剑漫天伤害增加12%,冰封概率提升6%",
			  "冰剑漫天伤害增加14%,冰封概率提升7%","冰剑漫天伤害增加16%,冰封概率提升8%",
			  "冰剑漫天伤害增加18%,冰封概率提升9%","冰剑漫天伤害增加20%,冰封概率提升10%",
			  
		  },
  };
   
 
  
  /**
   * Static notice board built when the growth screen opens, in handle and in backInit. This object
   * is passed as its callback, so the board's content is drawn through drawNoticeContenct.
   */
  static NoticeBoard nb1; 
  /**
   * Static so the static drawPetGrowUpDeal can draw quality stars; initForGrowUp loads it without
   * an instance of this class.
   */
  private static Image imgQuality;
	
	/**
	 * Same shape as HANGBING_DESC (10 slots by 11 levels). recvTalent op 3 uses it when curtab is
	 * 1.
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
		
	/**
	 * Active talent tree, 1-based. Code compares it with tabs as curtab == m_myTalent - 1, so tab
	 * 0 is active when this holds 1.
	 */
	private int m_myTalent;// 天赋类型
	/**
	 * Filled by recvTalent op 1, updated one slot at a time by op 2, and replaced with zeros by op
	 * 5. drawTalent and handleTalent index it with m_curSelTalent.
	 */
	private int[] m_talentLv;// 天赋等级
	//技能分支Tab下学习结果显示
	private int[][] learnSkills;										
	
	/**
	 * Selected row on skill tabs 0 and 1, counted among the skills of the current tab's type
	 * rather than among all pet skills. changeTab resets it to 0.
	 */
	private int cursel;											
	
	/**
	 * Sub-screen selector read by draw and handle; see the class comment for the values.
	 */
	private int state;											
	/**
	 * Snapshot of the selected pet's m_state taken just before each request that may change the
	 * pet. It is public, so code outside this class can compare it with the pet's state once the
	 * reply arrives; updatePetSort clears it to 0.
	 */
	public int m_petSavedState;									
	/**
	 * On skill tabs 2 and 3: 0 means the locked-skill list and buttons take input, and 1 means the
	 * backpack picker is open and drawn on top. changeTab resets it to 0.
	 */
	public int m_subState;									
	private int curtab;  //2:技能学习, 3:技能替换
	/**
	 * Display row into m_petseq, or -1 when no pet is selected or the panel is closing. getCurPet
	 * converts it to a role pet index.
	 */
	private int curpet;											
	/**
	 * Attribute index 0-4 chosen by a plus button. The request and assignAttr both use
	 * focusAddPoint + 1, so attributes are 1-based on that side.
	 */
	int focusAddPoint;										
	/**
	 * Pack slot of the skill book found by findSkillBook, or -1. getPetEquipResult also sets it to
	 * -1.
	 */
	private int m_skillbook;									 
	private int m_points;// 天赋点数
	/**
	 * While true, the growth screen draws Hint and routes input to it until Hint.handle returns
	 * true.
	 */
	boolean m_showHint = false;									
	/**
	 * Set by recvTalent op 3. It picks the enabled or disabled upgrade button frame and decides
	 * whether handleTalent sends the upgrade request.
	 */
	boolean m_isCurCanUpgrade;									
	/**
	 * Cached attribute text for the equipment detail panel. goPetEqpInfoInit sets it to null so
	 * the next drawEquipInfo rebuilds it for the newly selected slot.
	 */
	ComplexText m_attrCt;										
	/**
	 * Chooses the action handleTip runs on confirm: 0 is information only, 1 growth reset, 2
	 * abandon, 3 fight, 4 rename, 5 buy talent points, 6 reset talents, 7 replace skill.
	 */
	private int m_tiptype;										
	/**
	 * While true, handle sends all input to handleTip and draw paints NoticeBoard on top.
	 */
	private boolean m_showtip;									
	private Image imgListSel,									
				  imgPetBg,                  					
				  imgAttrTitle,              					
				  imgFrame,                  					
				  imgTxtBg,                  					
				  imgIcons,                  					
				  imgInfo,                   					
				  imgPetQual,									
				  imgRefreshHook, //锁定勾选图标
				  imgPlusSign, // 画加号
				  imgPet;                    					
	/**
	 * aPetFalme is a second animation drawn over aPet. loadPet sets it only for pet ids 104-106
	 * and clears it for every other pet.
	 */
	private Animation aPet,                  					
					aPetFalme;									
	
	// 显示顺序：出战宠物在前，其余按原顺序
	private byte[] m_petseq = new byte[8];						
	
	/**
	 * Line count of m_attrCt. It is pushed to ScrollBar, and handleEquipDetail uses it to decide
	 * whether the text scrolls at all.
	 */
	private int m_total;										
	private Backpack m_pack;									
	/**
	 * Shadow animation drawn under the pet model. loadPet fetches it for each selected pet.
	 */
	private Animation m_apetShadow;								
	
	/**
	 * Four looping animations built on first need by initPetEqpEff. drawAnchor picks one by the
	 * equipment state level cs, from 1 to 4, as index cs - 1.
	 */
	private Animation[] m_eqpEffAnim; 							
	
	private Image m_imgIcons;									
	//BASE UI RESOURCES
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
	/**
	 * Text width before font scaling. drawEquipInfo divides it by the font size rate, so a rate of
	 * 1.0 leaves 240 and a rate of 1.5 gives 160.
	 */
	public int NEWUI_DETAIL_TEXT_WIDTH = 240;
	/**
	 * Becomes true once recvTalent has filled talent data (op 1 or op 5). drawTalent stops after
	 * the tabs until then, so it never indexes m_talentLv while that array is still null.
	 */
	private boolean m_talentInited;								
	private int m_curSelTalent;// 当前选中的天赋项
	// 当前的描述
	private String m_curDesc, 									
				   m_curPrecondition;							
	// 保存五项基本属性
	/**
	 * Attribute points assigned but not yet confirmed, added to the pet's attributes when drawn.
	 */
	public int[] subA = new int[5];
	String strTabs[] = { "攻击", "天生" };	
	/**
	 * Offsets of the ten talent icons from the icon background origin (CENTER_X+186,
	 * CENTER_Y+124). drawTalent places icons at these points and handleTalent hit-tests 56x56
	 * boxes at the same points, so the two must change together.
	 */
	private int[][] ICON_POS = {{4,26},{22,127},{85,203},{116,97},
							{162,4},{216,94},{186,190},{273,239},
							{306,142},{310,38}};
	/**
	 * 0 opens the full panel. 1-3 make the list act as a pet picker, where pressing the already
	 * selected row again returns true from handle.
	 */
	private byte m_type;
	/**
	 * First skill index drawn by drawSkills. handleSkill turns a clicked row i into cursel =
	 * showfrom + i.
	 */
	private int showfrom;// 显示的技能起始行
	
	/**
	 * Null whenever the role has no pets. Several methods use a null list as the "no pets" test
	 * before they read m_petseq.
	 */
	SuperListBox linePets;								
	private Image m_btnUneqp;									
	/**
	 * Visible line count of the equipment text, set to 13 in goPetEqpInfoInit. It is also the
	 * ScrollBar page size.
	 */
	private int m_capacity;										
	/**
	 * First text line shown in the equipment detail; drawSmallSized receives it plus one.
	 */
	private int m_showfrom;										
	/**
	 * While true, handle sends input to handleChgTip, which clears the flag on confirm or cancel.
	 */
	private boolean m_showChgtip;
	private int m_yqEqpSel; // 0宠物原装备 1、2为m_yqEquipId中的装备
	/** 锁定的技能，洗练时按位记录，替换时为选中行 */
	private int skillLock ;
	
	/**
	 * Pack slot of the book chosen with the backpack picker on tabs 2 and 3, or -1. changeTab
	 * resets it, and clicking the selected row again on tab 3 resets it too.
	 */
	private int skillLearnInput = -1 ;	
	/**
	 * Set by findSkillBook. When true, drawSkills shows zero cost, and handleSkill passes it to
	 * reqPetSkillup.
	 */
	private boolean m_useBaojuan;								
	/**
	 * From recvTalent ops 1 and 6. handleTalent lets the player activate the other tree only when
	 * this is true.
	 */
	private boolean m_isPointReseted;							
	/**
	 * Ten talent ids read by recvTalent op 1, in the same slot order as m_talentLv.
	 */
	private int[] m_talentId;// 天赋编号
	/**
	 * Exchange counter read by recvTalent ops 1 and 4. getTalentExchange maps it to the price of
	 * the next point purchase.
	 */
	private int m_dayExTime;
	// 技能学习
	private int skillBookPosX;
	/**
	 * skillBookPosX and skillBookPosY are written by drawSkillList on tabs 2 and 3 and read by
	 * handleSkill as the book slot hit box. Input therefore uses the position from the last draw,
	 * and both hold 0 until the first draw.
	 */
	private int skillBookPosY;
	/**
	 * Engine that every request, hit test and scroll tip goes through.
	 */
	private GameEngine m_ge;									
	/**
	 * Widget whose anchors call back into drawAnchor. handle reads anchor positions (116, 119-126)
	 * from it for hit tests.
	 */
	private Widget wPetShow;
	
	/**
	 * Builds the panel for the current role. init runs before the widget exists, so init must not
	 * touch wPetShow.
	 */
	PetShow(GameEngine ge)
	{
		m_ge = ge;
		state = 0;
		init();
		if(wPetShow == null)
			wPetShow = new Widget(this,null,"/res/ui/widget_Npetshow.xma");
	}
	
	/**
	 * Loads the list images and builds the display order. sortPet has to run before loadPet(0),
	 * because loadPet reads m_petseq. If the role has pets, row 0 is selected and, for a YaQing
	 * pet, op 50 asks for its extra equipment; the reply lands in recvTalent.
	 */
	private void init()
	{
		imgInfo = Tools.loadImage("/res/pic/pinfo.png");
		imgQuality = Tools.loadImage("/res/pic/petClass.png");
		sortPet();
		if(GameEngine.getChar().getPetNum()>0)
		{
			loadPet(0);
			setCurpet(0);
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			if(isYaQing(pet.m_id))
			{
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
	
	/**
	 * Creates the four equipment effect animations, one per level 1-4, each set to loop from
	 * animation 0.
	 */
	private void initPetEqpEff() 
	{
		m_eqpEffAnim = new Animation[4];
		for (int i = 0; i < 4; i++)
		{
			m_eqpEffAnim[i] = new Animation();
			m_eqpEffAnim[i].initByScreen(GameEngine.EQUIP_EFFECT_RES[i], "eqpIconEff");
			m_eqpEffAnim[i].SetCurAni(0);
			m_eqpEffAnim[i].SetLoop(true);
		}
	}

    /**
     * Loads the static quality image without building a panel, so drawPetGrowUpDeal has its stars
     * when used from elsewhere.
     */
    public static void initForGrowUp() {
        imgQuality = Tools.loadImage("/res/pic/petClass.png");
    }

    public void setType(int t) {
        m_type = (byte) t;
    }

    /**
     * Rebuilds the display order and the list after the role's pets change; the selection is not
     * touched.
     */
    public void changeState() {
        sortPet();
    }

    /**
     * Two passes: the first pet with state bit 2 set goes to row 0 and the scan stops, then every
     * pet without bit 2 is added in role order. For example, with pets 0, 1 and 2 and pet 2
     * carrying bit 2, m_petseq becomes [2, 0, 1].
     */
    private void sortPet() {
        int ind = 0;
        Role r = GameEngine.getChar();
        for (int i = 0; i < r.getPetNum(); i++) {
            Pet pet = r.getPet(i);
            if ((pet.m_state & 2) == 2) {
                m_petseq[ind++] = (byte) i;
                break;
            }
        }
        for (int i = 0; i < r.getPetNum(); i++) {
            Pet pet = r.getPet(i);
            if ((pet.m_state & 2) == 0) {
                m_petseq[ind++] = (byte) i;
            }
        }

        // List geometry: 180x60 rows starting right of centre, six rows visible. The same values
        // are used whether the list is created or re-initialised.
        int x = MainCanvas.CENTER_X + 52;
        int y = MainCanvas.CENTER_Y + 88;
        int unitW = 180;
        int unitH = 60;
        int scrollCap = 6;
        // The list is created once and re-initialised after that; set as the target list, it is
        // the one that receives touch scrolling.
        if (linePets == null) {
            if (GameEngine.getChar().getPetNum() != 0) {
                linePets = new SuperListBox(x, y, unitW, unitH, scrollCap, GameEngine.getChar().getPetNum(), 20);
                {
                    linePets.getScrollBar().setCoverx(unitW);
                    linePets.setIListline(this);
                    MainCanvas.getIns().setTargetSuperListBox(linePets);
                }
            }
        } else {
            if (GameEngine.getChar().getPetNum() != 0) {
                linePets.init(x, y, unitW, unitH, scrollCap, GameEngine.getChar().getPetNum(), 20);
                {
                    linePets.getScrollBar().setCoverx(unitW);
                    linePets.setIListline(this);
                    MainCanvas.getIns().setTargetSuperListBox(linePets);
                }
            } else {
                // Dropping the list marks the panel as empty for draw, handle and the skill code.
                linePets = null;
            }
        }
    }

    // 0-失败，显示原因
    public void setPetChgNameResult(int res, String reason) {
        if (res == 0) {
            m_showChgtip = true;
            NoticeBoard.getIns().init(reason);
        } else {
            m_showChgtip = true;
            NoticeBoard.getIns().init("改名成功！");
        }
    }

    /**
     * Drawing order: frame, then list, pet model, widget anchors, the state overlay, and finally
     * any tip on top. States 4 and 11 replace the whole body with their own screens. Nothing below
     * the list is drawn while the role has no pets.
     */
    public void draw(Graphics g) {
        BasicNewUI.draw(g);
        if (state == 4) {
            drawSkillList(g);
            if (m_showtip) {
                NoticeBoard.getIns().draw(g);
            }

        } else if (state == 11) {
            drawTalent(g);
        } else {
            int dx = MainCanvas.CENTER_X + 234;
            int dy = MainCanvas.CENTER_Y + 85;

            if (linePets != null)
                linePets.drawWithoutSBar(g);

            Tools.drawImage(g, imgPetBg, dx, dy);

            Role r = GameEngine.getChar();
            if (r.getPetNum() > 0) {
                Pet pet = r.getPet(m_petseq[curpet]);
                if (pet != null) {
                    // getPClass is 1-based; class c uses frame (c - 1) * 48 of the quality strip,
                    // so class 3 starts at x 96. Class 0 draws no badge.
                    int c = pet.getPClass();
                    if (c > 0)
                        Tools.drawImage(g, imgPetQual, (c - 1) * 48, 0, 48, 42, dx + 58, dy + 28);
                    int w = 126;
                    int h = 166;
                    // Shadow first so the model covers it. A static image from loadPet takes
                    // priority; otherwise the animation plays with the optional flame layer on
                    // top.
                    m_apetShadow.DrawAni(g, 0, dx + w, dy + h, true, 0);
                    if (imgPet != null) {

                        g.drawImage(imgPet, dx + w, dy + h, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        aPet.DrawAni(g, dx + w, dy + h, 0);
                        if (aPetFalme != null && pet.m_id >= 104 && pet.m_id <= 106)
                            aPetFalme.DrawAni(g, dx + w, dy + h, 0);
                    }
                }

                wPetShow.draw(g);

                // States 3 and 7 both show the backpack, for using an item and for choosing pet
                // armour.
                if (state == 3 || state == 7) {
                    m_pack.draw(g);

                } else if (state == 2) {
                    drawPetGrowUpNew(g);
                    if (m_showHint)
                        Hint.getIns().draw(g);
                } else if (state == 6) {
                    drawEquipInfo(g);

                } else if (state == 10) {

                    InputBoard.getIns().draw(g);

                }

                if (m_showtip) {
                    NoticeBoard.getIns().draw(g);
                }

                if (m_showChgtip) {
                    drawChgTip(g);
                }
            }
        }
    }

    /**
     * The panel's right edge sits at the left of the selected equipment slot: slot = anchor116.x +
     * (W + 4) * (2 - m_yqEqpSel), then subtract the panel width. Selection 0 is the rightmost slot
     * (the pet's own armour), 1 the middle and 2 the slot at the anchor.
     */
    private void drawEquipInfo(Graphics g) {
        if (m_imgEqpInfoBg == null) {
            return;
        }
        int dw = m_imgEqpInfoBg.getWidth();

        int sx = wPetShow.findAnchor(116).getX() + (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - dw;
        int sy = wPetShow.findAnchor(116).getY();

        Tools.drawImage(g, m_imgEqpInfoBg, sx, sy);

        PItem pi = null;
        Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
        if (m_yqEqpSel == 0) { // 宠物原装备
            pi = pet.m_Equip;
        } else if (m_yqEqpSel == 1) {
            pi = new PItem(pet.m_yqEquipId[0]);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            pi.m_type = 22;
            pi.m_duration = pet.m_yqEqpDuration[0];
            pi.m_item.m_desc = "据说其中封印着一条黑龙，法力深不可测！";
            pi.m_item.m_use = "用途:宠物铠甲";
            pi.m_item.m_from = "来源:商城、活动";
            pi.m_queryed = true;
        } else if (m_yqEqpSel == 2) {
            pi = new PItem(pet.m_yqEquipId[1]);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            pi.m_type = 22;
            pi.m_duration = pet.m_yqEqpDuration[1];
            pi.m_item.m_desc = "据说此物主宰着六道轮回，堪破阴阳生死！";
            pi.m_item.m_use = "用途:宠物铠甲";
            pi.m_item.m_from = "来源:商城、活动";
            pi.m_queryed = true;
        }

        if (pi != null) {

            int dx = sx + 18;
            int dy = sy + 18;

            if (pi.m_image == null) {
                if (pi.m_item == null)
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }

            if (pi.m_image != null) {
                ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + dx - 2,
                        ItemsGridNew.itemOffY + dy - 2, Graphics.LEFT | Graphics.TOP);
            }

            // 名字
            Backpack.drawEquipName4Info(pi, g, dx + 54, dy + 12, dw - 80, true);

            // The attribute text is built once per opening. Armour meant for a specific pet gets
            // the pet-aware layout only when isPetFitEquip accepts this pet; any other item uses
            // the plain item layout.
            if (m_attrCt == null) {
                int realWith = (int) (NEWUI_DETAIL_TEXT_WIDTH / Tools.getCurFontSizeRate(16));

                if (GameEngine.isPetSpecEqp(pi.m_id)) {
                    if (m_ge.isPetFitEquip(pet.m_id, pi.m_id)) {
                        pi.makePetEquipCTnewUI(realWith, pet);
                    } else {
                        pi.makePetEquipCTnewUI(realWith, null);
                    }
                } else {
                    pi.makeItemCTNewUI(realWith);
                }
                m_attrCt = pi.ct;
            }

            // The ScrollBar total is updated only for non-empty text, so an empty text keeps the
            // previous total.
            if (m_attrCt != null) {
                m_total = m_attrCt.getLine();
                if (m_total != 0) {
                    ScrollBar.getIns().setTotal(m_total);
                }

                // Draws m_capacity lines starting after m_showfrom, at 16-point size, below the
                // name row.
                m_attrCt.drawSmallSized(g, m_attrCt, sx + 18, sy + 80, m_showfrom + 1, m_capacity, 16);

            }

            Tools.drawImage(g, m_btnUneqp, 0, 60, 84, 30, sx + 98, sy + 356);
        }
    }

    /**
     * Growth screen for state 2. The box, buttons and help images are loaded on first use, and
     * nothing is drawn if the box image fails to load.
     */
    private void drawPetGrowUpNew(Graphics g) {
        if (m_imgBoxBg == null) {
            m_imgBoxBg = Tools.loadImageCommon("/res/pic/newUI/petUI/nNoticeBox.png");
            m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
            m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/petUI/newHelp.png");
        }

        if (m_imgBoxBg == null)
            return;
        Tools.drawImage(g, m_imgBoxBg, MainCanvas.CENTER_X + 145, MainCanvas.CENTER_Y + 85);

        Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
        int dx = MainCanvas.CENTER_X + 168;
        int dy = MainCanvas.CENTER_Y + 106;

        int h = Tools.fh() + 2;
        g.setColor(0xffffff);
        String s = "品质";
        g.drawString(s, dx, dy + 4, Graphics.LEFT | Graphics.TOP);

        int c = pet.getPClass();
        int sw = 0;
        if (imgQuality != null) {
            sw = imgQuality.getHeight();
            // Five star slots: the first c use the lit frame at x 0 and the rest the grey frame at
            // x sw. Class 3 therefore shows three lit and two grey stars.
            for (int i = 0; i < 5; ++i) {
                if (i < c) {
                    Tools.drawImage(g, imgQuality, 0, 0, sw, sw, Tools.getW(s) + dx + 6 + (sw + 4) * i, dy + 2);
                } else {
                    Tools.drawImage(g, imgQuality, sw, 0, sw, sw, Tools.getW(s) + dx + 6 + (sw + 4) * i, dy + 2);
                }
            }
        }
        g.setColor(0xd89209);
        // GrowLevel is indexed by class - 1, so this line expects a class of 1 or more.
        s = "(" + Const.GrowLevel[c - 1] + ")";
        g.drawString(s, Tools.getW("品质") + dx + 6 + (sw + 4) * 5, dy + 4, Graphics.LEFT | Graphics.TOP);

        dy += h;

        // 分割线
        g.setColor(0xFF8A00);
        g.fillRect(dx - 8, dy + 6, NoticeBoard.width - 24, 2);
        dy += 12;
        g.setColor(0xffffff);
        s = "气血成长 ";
        int w = Tools.getW(s);
        int xx = dx + w + 2;
        // Centres the 11-pixel bar vertically in a text line; with a font height of 21 the offset
        // is 5.
        int yy = (Tools.fh() - 11) / 2;

        // 气血成长进度条
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        int barLength = 148;
        {
            // Fill length is growth * 148 / max, with integer division after the multiply. Growth
            // 1200 of max 1500 gives 118 pixels.
            int len = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(1), pet.getMaxGu(1));
        }

        // 天生技能区 最多显示三个技能
        g.setColor(0xffffff);
        s = "天生技能 ";
        int width = Tools.getW(s);
        int offx = 200;
        g.drawString(s, dx + width + offx, dy, Graphics.LEFT | Graphics.TOP);
        int cnt = 0;

        // Lists innate skills (getSkillType 1) in a column to the right and stops at the fourth,
        // so at most three names appear.
        for (int i = 0; i < pet.getSkillNum(); ++i) {
            int id = pet.getSkill(i);
            if (PetShow.getSkillType(id) != 1)
                continue;
            cnt++;
            if (cnt > 3)
                break;
            SkillDef sd = MainCanvas.getIns().getGameEngine().findSkill(id);
            g.setColor(0xaaaaaa);
            g.drawString(sd.name, dx + width + offx, cnt * h + dy, Graphics.LEFT | Graphics.TOP);
        }

        dy += h;

        g.setColor(0xffffff);
        s = "法力成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(2), pet.getMaxGu(2));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "速度成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(3), pet.getMaxGu(3));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(4), pet.getMaxGu(4));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(5), pet.getMaxGu(5));

        }
        dy += h;

        {
            // 分割线
            g.setColor(0xFF8A00);
            g.fillRect(dx - 8, dy + 2, NoticeBoard.width - 24, 2);
            dy += 20;
        }
        // 道具相关
        {
            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx + 8, dy);

            {
                // 找到归元露
                int gyl = GameEngine.getChar().findPack(631);
                // findPack returns -1 when the item is absent, and then only the empty slot
                // background and label are drawn.
                if (gyl != -1) {
                    PItem pi = GameEngine.getChar().getPack(gyl);
                    if (pi != null) {
                        if (pi.m_item == null) {
                            pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
                        }

                        if (pi.m_item.isOK()) {
                            pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                        }
                        if (pi.m_image != null)
                            ItemsGrid.drawItemImg(g, pi.m_image, dx + 4 + ItemsGrid.itemOffX, ItemsGrid.itemOffY + dy,
                                    Graphics.LEFT | Graphics.TOP);

                    }
                }
                g.setColor(0xffffff);
                s = "归元露";

                g.drawString(s, dx + 10 + ItemsGrid.itembackW, ItemsGrid.itembackH + dy - Tools.fh() - 2,
                        Graphics.LEFT | Graphics.TOP);
            }

            // Mall shortcut, help icon and action button. handleGrowup hit-tests the same spots;
            // the button drawn at dx + 190 equals CENTER_X + 358, the same x as the 84x30 box at
            // the growth origin + 213.
            MainCanvas.getIns().getEngine().drawHotKeySingle(g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
                    Tools.goNbEShopBtnY);
            Tools.drawImage(g, m_imgHelp, Tools.goNbEShopBtnX + 12, Tools.goNbEShopBtnY - 46);
            Tools.drawImage(g, m_imgBtn, 0, 0, 84, 30, dx + 190, ItemsGridNew.itembackH + dy - 14);
        }

    }

    /**
     * Outline Total + 2 pixels wide, a dark fill of Total pixels, then an orange fill of nlen
     * pixels over it. The caller keeps nlen within Total.
     */
    public static void drawBar(Graphics g, int dx, int dy, int nlen, int Total) {
        g.setColor(84, 59, 63);
        g.drawRect(dx, dy, Total + 1, 11);
        g.setColor(82, 105, 89);
        g.fillRect(dx + 1, dy + 1, Total, 10);
        g.setColor(230, 84, 29);
        g.fillRect(dx + 1, dy + 1, nlen, 10);
    }

    /**
     * Reloads the model of the selected row, for example after the pet's equipment changes its
     * look.
     */
    public void reloadPet() {
        loadPet(getCurpet());
    }

    /**
     * Takes a display row, not a role index. It picks the model by pet id: ids 100-106, 62, 63 and
     * 64 use fixed animation names; others outside 65-70 that are not limited use "btm" plus the
     * monster picture; the rest use btm65, or btm65_s for a YaQing pet wearing class-10 armour.
     */
    private void loadPet(int curpet) {
        if (curpet >= 0) {
            Tools.print("petshow load pet : " + curpet);
            // Cleared first so draw uses the animation unless this call loads a static image.
            imgPet = null;
            Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
            if (pet != null) {
                // Cleared so a flame from the previous pet does not stay on pets other than
                // 104-106.
                aPetFalme = null;
                Monster pm = m_ge.findMonster(pet.m_id);
                m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                if (pm != null && pm.isAnimationshow()) {
                    if (pet.m_id == 100) {
                        aPet = AniManager.getInstance().getAni("r_calabash", "r_calabash");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 101) {
                        aPet = AniManager.getInstance().getAni("r_wolf", "r_wolf");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 102) {
                        aPet = AniManager.getInstance().getAni("r_kylin", "r_kylin");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 103) {
                        aPet = AniManager.getInstance().getAni("r_phnx", "r_phnx");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 104) {
                        aPet = AniManager.getInstance().getAni("r_hellhound", "r_hellhound");
                        aPetFalme = AniManager.getInstance().getAni("hellhoundFlame_L", "hellhoundFlame_R");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 105) {
                        aPet = AniManager.getInstance().getAni("r_unicorn", "r_unicorn");
                        aPetFalme = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 106) {
                        aPet = AniManager.getInstance().getAni("r_unicornB", "r_unicorn");
                        aPetFalme = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 62) {
                        aPet = AniManager.getInstance().getAni("btm62", "btm62");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 63 || pet.m_id == 64) {
                        aPet = AniManager.getInstance().getAni("btm" + pm.getPic(), "btm" + pm.getPic());
                        aPet.SetCurAni(3);
                    } else if ((pet.m_id < 65 || pet.m_id > 70) && !m_ge.isLimitedPet(pet.m_id)) {
                        aPet = AniManager.getInstance().getAni("btm" + pm.getPic(), "btm" + pm.getPic());

                    } else {
                        String s = "btm65";
                        if (isYaQing(pet.m_id)) {
                            if (pet.m_Equip != null && pet.m_Equip.m_class == 10) {
                                s = "btm65_s";
                            }
                        }
                        aPet = AniManager.getInstance().getAni(s, s);
                        aPet.SetCurAni(1);
                    }
                } else {

                    // Monsters not flagged for animation get a static picture; draw gives imgPet
                    // priority over aPet.
                    imgPet = Tools.loadImageCommon("/res/pic/btm" + pm.getPic() + ".png");
                }
            }
        }
    }

	
	/**
	 * Unlike getCurpet, returns the role's pet index behind the selected row, or -1 with no
	 * selection.
	 */
	public int getCurPet() {
		if (curpet != -1) {
			return m_petseq[curpet];
		}
		return -1;
	}

	/**
	 * After a pet leaves, rebuild the order and clamp the selection to the last row; for example,
	 * row 2 of three pets becomes row 1 once two remain. The list index and lower index follow the
	 * clamped row.
	 */
	public void removePet(int ind) {
		sortPet();
		// 当前选择超出宠物数量时移到最后一个
		if (getCurpet() >= GameEngine.getChar().getPetNum()) {
			setCurpet(GameEngine.getChar().getPetNum() - 1);
		}
		if (getCurpet() >= 0) {
			loadPet(getCurpet());
			linePets.setIndex(getCurpet());
		}
		if (linePets != null)
			linePets.setDownIndex(getCurpet());
	}

	/**
	 * Returns true when the caller should close the panel. An open tip or change-name tip takes
	 * all input for the call and returns false, so nothing under it reacts.
	 */
	public boolean handle() {
		m_ge.SetMenuSKPos();

		if (m_showtip) {
			handleTip();
			return false;
		} else if (m_showChgtip) {
			handleChgTip();
			return false;
		}
		if (state == 0) {
			if(linePets != null) {
			Role role = GameEngine.getChar();
			Pet selPet = role.getPet(m_petseq[curpet]);
			// Key codes from the list: 3, 4 and 5 move the selection and reload the model, 1
			// closes, and 2 confirms the row.
			KeyResult kr = linePets.keyPressedNoSBar(0);
			if (kr.key == 3 || kr.key == 4 || kr.key == 5) {
				setCurpet(kr.value);
				loadPet(kr.value);
			} else if (kr.key == 1) {
				//退出
				setCurpet(-1);
				return true;
			} else if (kr.key == 2) {
				// In full mode, confirming a row selects and loads it. A YaQing pet whose extra
				// equipment has not been read triggers the op 50 query once; the reply sets
				// m_yqEqpReaded.
				if (m_type == 0) {
					if (role.getPetNum() == 0) {
						setCurpet(-1);
						return true;
					}
					setCurpet(kr.value);
					loadPet(kr.value);
					selPet = role.getPet(m_petseq[curpet]);
					if(isYaQing(selPet.m_id) && !selPet.m_yqEqpReaded) {
						m_petSavedState = selPet.m_state;
						m_ge.reqPetTalentDeal(0x32, m_petseq[curpet]);
					}
				} else if (m_type == 1 || m_type == 2 || m_type == 3) {
					// In picker modes, pressing the row that is already selected is the choice and
					// closes the panel.
					if (curpet == kr.value) {
						return true;
					}
					setCurpet(kr.value);
				}
			}
			if (m_type == 0) {
				if (curpet == -1) {
					return false;
				}
				if (selPet == null) {
					return false;
				}
				int n;
				// Left icon column at anchor 124: 40x40 buttons 53 pixels apart for item use,
				// skills and growth. Pets 65-70 get a fourth button for talents, matching the four
				// icons drawAnchor paints there.
				int dx = wPetShow.findAnchor(124).getX();
				int dy = wPetShow.findAnchor(124).getY();
				n = 3;
				if(selPet.m_id>=65&&selPet.m_id<=70){
					n=4;					
				}
				for (int i = 0; i < n; i++) {
					if (m_ge.SetPointKeyPos(dx, dy + i * 53, 40, 40, false)) {
						if (i == 0) {// 使用物品
							// Item use is refused in this scene before the backpack opens, so
							// state stays 0.
							if (GameEngine.getChar().m_isInKunLun) {
								setTip("本场景不能使用!");
								state = 0;
								return false;
							}
							state = 3;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							// Limit and input mode for the item backpack; the title switches to
							// the backpack title until the choice is made.
							m_pack.setLimit(0, 21);
							m_pack.setInput(0);
							BasicNewUI.reSetTitle(1);
						} else if (i == 1) {// 技能
							state = 4;
							this.curtab = 0;
							this.showfrom = 0;
							m_skillbook = -1;
							changeTab();
						} else if (i == 2) {// 归元
							// Opens the growth screen with a two-choice board whose title is the
							// pet name, with a bound mark when the pet is bound.
							nb1 = new NoticeBoard();
							nb1.init(selPet.m_name+(selPet.isBinding()?"[绑]":""), null, new String[] {"归元","返回" },null,this, true);
							state = 2;
						}else {
							// Talent screen: asks for tree 1 (curtab + 1) and selects slot 0.
							// drawTalent shows only tabs until the reply sets m_talentInited.
							this.state = 11;
							this.curtab = 0;
							BasicNewUI.reSetTitle(26);
							this.m_ge.reqPetTalent(this.m_petseq[this.curpet], 1);
							this.m_curSelTalent = 0;
						}
					}
				}
				// Second column at anchor 125 for fight, follow and rest, plus ride as a fourth
				// button only when isCanride is true.
				dx = wPetShow.findAnchor(125).getX();
				dy = wPetShow.findAnchor(125).getY();
				n = 3;
				
				if(selPet != null && selPet.isCanride()){
					n=4;
				}
				
					for (int i = 0; i < n; i++) {
						if (m_ge.SetPointKeyPos(dx, dy + i * 53, 40, 40, false)) {
							if (i == 0) {// 出战
								m_petSavedState = selPet.m_state;
								// Fighting binds the pet, so an unbound pet first gets confirm tip
								// 3; a bound pet is sent straight away.
								if(!selPet.isBinding()){
									setTip(3, "宠物出战即绑定,是否真的要出战？");
								}else{
									m_ge.fightPet(this.m_petseq[this.curpet]);
								}
							} else if (i == 1) {// 跟随
								m_petSavedState = selPet.m_state;
								m_ge.followPet(this.m_petseq[this.curpet]);
							} else if (i == 2) {// 休息
								m_petSavedState = selPet.m_state;
								m_ge.restPet(this.m_petseq[this.curpet]);
							} else if (selPet.isCanride()) { //骑乘
								m_petSavedState = selPet.m_state;
								m_ge.ridePet(this.m_petseq[this.curpet]);
							}
						}
					}

				// Row of three 26x26 buttons 46 pixels apart at anchor 126: abandon, rename and
				// lock.
				dx = wPetShow.findAnchor(126).getX();
				int dy1 = wPetShow.findAnchor(126).getY();
				for (int i = 0; i < 3; i++) {
					if (m_ge.SetPointKeyPos(dx + i * 46, dy1, 26, 26, false)) {
						if (i == 0) {// 遗弃
							
							// Abandon is blocked while the pet is locked or wears armour;
							// otherwise confirm tip 2 sends reqPet op 8.
							if (selPet.m_locked) {
								setTip("请解锁后再进行此操作！");
							} else if(selPet.m_equipid > 0){
								setTip("请卸下宠物铠甲后再进行此操作!");
							}else {
								setTip(2, "是否真的要遗弃？");
							}
						} else if (i == 1) {// 改名
							if(m_ge.isLimitedPet(selPet.m_id)){
								m_ge.addScrollTip("该宠物无法改名！");
								return false;
							}
							// Renaming needs level 35 and intimacy 10000; the level message wins
							// when both are short. A pet that passes gets confirm tip 4, which
							// opens input 37.
							if(selPet.m_level < 35 || selPet.m_intimacy < 10000){
								state = 0;
								if(selPet.m_level < 35){
									setChgTip("只有35级以上的宠物才能改名");
								}
								else{
									setChgTip("只有亲密度达到10000以上的宠物才能改名");
								}
							} else {
								setTip(4, "确定要消耗1000宠物亲密进行改名吗？");
								this.m_petSavedState = selPet.m_state;
							}
						} else {// 加锁
							// A locked pet asks for the lock password (input 40) and records which
							// pet to unlock. An unlocked pet is locked only if a password exists;
							// it is marked locked locally before the request goes out.
							if (selPet.m_locked) {
								m_petSavedState = selPet.m_state;
								m_ge.goInput(40,"请输入安全锁密码");
								this.m_ge.m_savedUnlockIdx = this.m_petseq[this.curpet];
							} else {
								if (GameEngine.getChar().getSafeCode()==null||GameEngine.getChar()
										.getSafeCode().length() < 1) {
									setTip("您还未设置安全锁密码，在钱庄老板处可以设置。");
								} else {
									m_petSavedState = selPet.m_state;
									selPet.m_locked = true;
									m_ge.reqLockPet(this.m_petseq[this.curpet]);
								}
							}
						}
					}
				}
				// 装备
				dx = wPetShow.findAnchor(116).getX() + (ItemsGridNew.itembackW + 4) * 2;
				dy1 = wPetShow.findAnchor(116).getY();
				// Rightmost slot is the pet's own armour. An equipped slot opens the detail
				// screen, asking for the description first if it is missing; an empty slot opens
				// the backpack in state 7 to equip.
				if (m_ge.SetPointKeyPos(dx, dy1, ItemsGridNew.itembackW,
						ItemsGridNew.itembackW, false)) {
					// m_yqEqpSel must be set before goPetEqpInfoInit, which uses it to place the
					// panel and scroll bar.
					m_yqEqpSel = 0;
					if (selPet.m_Equip != null) {
						PItem item = selPet.m_Equip;
						if (item.m_item != null && item.m_item.m_desc == null){
							m_ge.reqItemDesc(item.m_id);
						} 
						goPetEqpInfoInit();
					} else {
						state = 7;
						if (m_pack == null) {
							m_pack = new Backpack(m_ge, 1);
						}
						m_pack.setInput(0);
					}
					m_yqEqpSel = 0;
				}
				
				// YaQing pets have two more slots to the left: selection 1 one slot over and
				// selection 2 at the anchor. An id above 0 means the slot is filled.
				if (isYaQing(selPet.m_id)) {
					if (m_ge.SetPointKeyPos(dx - ItemsGridNew.itembackW - 4, dy1, ItemsGridNew.itembackW,
							ItemsGridNew.itembackW, false)) {
						m_yqEqpSel = 1;
						if (selPet.m_yqEquipId != null && selPet.m_yqEquipId[0] > 0) {
							goPetEqpInfoInit();
						} else {
							state = 7;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							m_pack.setInput(0);
						}
						m_yqEqpSel = 1;
					}
					if (m_ge.SetPointKeyPos(dx - (ItemsGridNew.itembackW + 4) * 2, dy1, ItemsGridNew.itembackW,
							ItemsGridNew.itembackW, false)) {
						m_yqEqpSel = 2;
						if (selPet.m_yqEquipId != null && selPet.m_yqEquipId[1] > 0) {
							goPetEqpInfoInit();
						} else {
							state = 7;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							m_pack.setInput(0);
						}
						m_yqEqpSel = 2;
					}
				}
				
				// 点加属性
				for (int i = 0; i < 5; i++) {
					// Plus buttons sit 108 pixels right of attribute anchors 119-123. The input
					// board's maximum is the pet's free points minus points still pending in subA;
					// 10 free and 0 pending allow up to 10.
					dx = 108 + this.wPetShow.findAnchor(119 + i)
							.getX();
					dy1 = -4 + this.wPetShow.findAnchor(119 + i)
							.getY();
					if (m_ge.SetPointKeyPos(dx, dy1, 32, 32, false)) {
						if (selPet.m_locked) {
							setTip("请解锁后再进行此操作！");
						} else if (selPet.m_apoint > 0) {
							// 初始化input board 等操作
							state = 10;
							focusAddPoint = i;
							// set input board data
							int max = (selPet.m_apoint - getTotalSubA());
							InputBoard.getIns()
									.init(max,
											"请输入需要加点的点数",
											this);
							String[] Attr = { "体质", "力量", "敏捷", "灵力", "耐力" };
							InputBoard
									.getIns()
									.setOneItem(
											Attr[focusAddPoint] + " + ");
						}
					}
				}
			}
			}else if (m_ge.press(131072)||m_ge.press(262144)) {
				// With no list (no pets), these two keys close the panel.
				setCurpet(-1);
				return true;
			}
			// The frame's close button closes the panel from the main view.
			if (BasicNewUI.touchButton(m_ge) == 1) {
				setCurpet(-1);
				return true;
			}
		} else if (state == 2) {
			handleGrowup();
		} else if (state == 3) {
			// Backpack item use. Cancel returns cursel -1. Item 631 and type-21 items are refused
			// for a locked or limited pet; anything else is sent as reqPet op 6 with the pack
			// slot.
			if (m_pack.handle()) {
				int sel = m_pack.getCursel();
				state = 0;
				Role r = GameEngine.getChar();
				if (sel >= 0) {
					if (r.getPack(sel).m_locked) {
						setTip("该物品已加锁！");
					} else {
						Pet pet = r.getPet(m_petseq[curpet]);
						PItem pi = r.getPack(sel);
						if(pet.m_locked &&
								(pi.m_id == 631 || pi.m_type == 21)) {
							setTip("宠物已加锁！不能使用！");
						}else if(m_ge.isLimitedPet(pet.m_id) &&
								(pi.m_id == 631 || pi.m_type == 21)) {
							m_ge.addScrollTip("该宠物无法使用！");
						}else{
							m_petSavedState = pet.m_state;
							m_ge.reqPet(6, m_petseq[curpet], sel);
						}
					}
				}
				BasicNewUI.reSetTitle(21);
			}
		} else if (state == 4) {
			handleSkill();
		}else if(state == 11) {
			handleTalent();
		} else if(this.state == 6){
			handleEquipDetail();
		} else if (state == 7) {
			handleADDPetEquip();
		} else if (state == 10){
			// Attribute input: confirm sends op 20 with attribute focusAddPoint + 1 and the
			// amount, then applies the same points locally. For example, focus 2 and 3 points call
			// assignAttr(3) three times so the view updates before any reply.
			KeyResult kr = InputBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				this.state = 0;
				int num = kr.value;
				if (num > 0) {
					Pet pet = GameEngine.getChar().getPet(
							m_petseq[curpet]);
					m_ge.reqPet(20, m_petseq[curpet],
							focusAddPoint + 1, num);
					for (int i = 0; i < num; i++)
						pet.assignAttr(focusAddPoint + 1);
				}
			} else if (kr.key == 1) {
				this.state = 0;
			}
		}
		return false;
	}
	
	/**
	 * Switches to state 6 and prepares the equipment detail: scroll back to the top, text rebuilt,
	 * panel images loaded, and a 13-line ScrollBar 280 pixels right of the text start made the
	 * touch target. m_yqEqpSel places it exactly as drawEquipInfo does.
	 */
	private void goPetEqpInfoInit() {
		state = 6;
		m_showfrom = 0;
		m_attrCt = null;
		m_imgEqpInfoBg = Tools.loadImageCommon("/res/pic/newUI/petUI/equipInfoBg.png");
		m_btnUneqp = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		int dw = m_imgEqpInfoBg.getWidth();
		int sx = this.wPetShow.findAnchor(116).getX() 
				+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - dw;
		int sy = this.wPetShow.findAnchor(116).getY();
		this.m_capacity = 13;
		ScrollBar.getIns().init(sx + 18 + 280, sy + 80, 320, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx + 18 + 280);
		ScrollBar.getIns().setCoverx(280);
		MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
	}
	
	public void updatePetSort(){
		sortPet();
		setCurpet(0);
		// Expects the list to exist, so it is meant for a role that still has pets after sorting.
		this.linePets.setDownIndex(0);
		loadPet(getCurpet());
		m_petSavedState = 0;
	}

	/**
	 * Input for the detail panel. sx is the panel's right edge minus 28, which is the 28x28 close
	 * box, and the unequip box is measured from the same point.
	 */
	private boolean handleEquipDetail() {
		int sx = this.wPetShow.findAnchor(116).getX()
				+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - 28;
		int sy = this.wPetShow.findAnchor(116).getY();
		if (m_ge.SetPointKeyPos(sx, sy, 28, 28, false)) {
			this.state = 0;
		}
		Role r = GameEngine.getChar();
		if(m_ge.SetPointKeyPos(sx - 140 - 42, sy + 356, 84, 30, false)){
			this.state = 0;
			Pet pet = r.getPet(m_petseq[curpet]);
			if (pet == null) {
			 return false;
			 }
			 // Unequip needs a free pack slot. It sends op 0xb with -1 for the pet's own armour,
			 // or 201 or 202 for the extra YaQing slots.
			 if (m_yqEqpSel == 0) {
				if (pet.m_Equip != null) {
					 if (r.isPackFull()) {
						 m_ge.addScrollTip("背包空间不足，请清理后再来！");
					 } else {
						 this.m_petSavedState = pet.m_state;
						 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet],
						 -1);
					 }
				 }
			 } else if (m_yqEqpSel == 1) {
				 if (r.isPackFull()) {
					 m_ge.addScrollTip("背包空间不足，请清理后再来！");
				 } else {
					 this.m_petSavedState = pet.m_state;
					 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet],
					 201);
				 }
			 } else if(this.m_yqEqpSel == 2) {
				 if (r.isPackFull()) {
					 m_ge.addScrollTip("背包空间不足，请清理后再来！");
				 } else {
					 this.m_petSavedState = pet.m_state;
					 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet], 202);
				 }
			 }
		}
		// Scrolling is handled only when the text has more lines than fit; keys 3, 4 and 11 all
		// move the first line to the value the bar reports.
		if (this.m_total > this.m_capacity) {
			KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
			if (kr.key == 3) {
				m_showfrom = kr.value;
			} else if (kr.key == 4) {
				m_showfrom = kr.value;
			} else if (kr.key == 11) {
				m_showfrom = kr.value;
			}
		}
		return false;
	}
	
	/**
	 * Handles the backpack choice in state 7. Cancel returns to the main view. A wrong item type
	 * or a wrong item for the slot only shows a tip and keeps state 7. The extra slots each refuse
	 * one specific item id, and a pet below the item level is refused with a scroll tip.
	 */
	private boolean handleADDPetEquip() {
		if(m_pack.handle()) {
			int sel = m_pack.getCursel();
			if(sel == -1) {
				state = 0;
			}else {
				PItem pi = GameEngine.getChar().getPack(sel);
				if(pi == null || pi.m_item.m_type != 22) {
					setTip("请选择宠物铠甲！");
				}else {
					if(m_yqEqpSel == 1 && pi.m_id == 2879) {
						setTip("该部位不能穿戴此装备！");
					} else if(m_yqEqpSel == 2 && pi.m_id == 2878) {
						setTip("该部位不能穿戴此装备！");
					} else {
						if (sel >= 0) {
							 Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
							 if(pet.m_level < pi.m_item.m_level) {
								 m_ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
							 }else {
								 m_petSavedState = pet.m_state;
								 m_ge.reqPet(11, m_petseq[curpet], sel);
							 }
						 }
						 state = 0;
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * Public entry for change-name messages; shown like a tip but cleared by handleChgTip.
	 */
	public void setChgTip(String s) {
		m_showChgtip = true;
		NoticeBoard.getIns().init(s);
	}

    /**
     * Input for the growth screen. The close box is 28x28 at the top right of the box, 482 pixels
     * right of its origin; the action button is at origin + (213, 266).
     */
    private void handleGrowup()
    {
	int x = MainCanvas.CENTER_X+145, y = MainCanvas.CENTER_Y+85;
	if (m_ge.SetPointKeyPos(x + 198 + 312 - 28, y, 28, 28, false))
	{
	    state = 0;
	}
	else
	{
	    if (m_ge.SetPointKeyPos(x + 213, y + 266, 84, 30, false))
	    {
		Role role = GameEngine.getChar();
		Pet p = role.getPet(m_petseq[curpet]);
		// Checks run in this order, each stopping the action: pet cannot use it, item 631 missing,
		// pet locked, armour worn. A pet above level 1 gets confirm tip 1 and a pet at level 1 is
		// sent directly, both as reqPet op 6 with the item's slot.
		if(m_ge.isLimitedPet(p.m_id)||m_ge.canNotUseGuiyuan(p.m_id)){
		    m_ge.addScrollTip("\u8be5\u5ba0\u7269\u65e0\u6cd5\u5f52\u5143\uff01");
		    return;
		}
		int gyl = role.findPack(631);
		if (gyl == -1) { setTip("\u5f52\u5143\u9732\u5df2\u7528\u5b8c,\u8bf7\u5230\u5546\u57ce\u8d2d\u4e70\uff01") ; return;}
		if (p.m_locked) { setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01"); return; }
		if (p.m_equipid > 0) { setTip("\u8bf7\u5378\u4e0b\u5ba0\u7269\u94e0\u7532\u540e\u518d\u4f7f\u7528\u5f52\u5143\u9732!"); return; }
		if (p.m_level > 1)
		{
		    setTip(1, "\u5f52\u539f\u540e\u5ba0\u7269\u7b49\u7ea7\u5c06\u56de\u52301\u7ea7\uff0c\u5e76\u9057\u5fd8\u6240\u6709\u5929\u751f\u6280\u80fd");
		    return;
		}
		m_petSavedState = p.m_state;
		m_ge.reqPet((byte)6, m_petseq[curpet],gyl);
	    }

	    // 提示
	    if (m_showHint)
	    {
		// While the hint is open it takes input here, and the mall and help buttons are not
		// checked.
		if(Hint.getIns().handle()){
		    m_showHint = false;
		}
	    } else
	    {

		// 前往商城
		if (m_ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, 50, 50, false))
		{
		    // Entering the mall records tab 3, the current row and return type 9, so the engine
		    // knows where to come back to.
		    m_ge.reqEnterEShop();
		    m_ge.setEShop_Tab(3);
		    m_ge.setBack2PetIdx(curpet);
		    m_ge.setBack2Eqd_Type((byte)9);
		    m_ge.setWait("\u8fdb\u5165\u5546\u57ce\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		}
		// 帮助
		if (m_ge.SetPointKeyPos(Tools.goNbEShopBtnX + 12, Tools.goNbEShopBtnY - 3 - 43, 32, 32, false))
		{
		    m_showHint = true;Hint.getIns().setHint(15);
		}
	    }
	}
    }

    /** 绘制技能列表 */
    private void drawSkillList(Graphics g)
    {
	// m_imgDivid guards the lazy load for both this screen and drawTalent, and each screen loads
	// different title and tab sheets. clearSrc must null it when leaving, or the next screen draws
	// with the other screen's sheets.
	if (m_imgDivid == null)
	{
	    m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/petUI/dividBar.png");
	    m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/titles.png");
	    m_imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
	    m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabSkill.png");
	    m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
	    m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
	    imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
	}
	int dx = MainCanvas.CENTER_X + 575;
	int dy = MainCanvas.CENTER_Y + 86;
	Tools.drawImage(g, MainCanvas.CENTER_X + 100, dy, m_imgDivid, 0, 0, 76, 360, 2);
	Tools.drawImage(g, m_imgDivid, dx, dy);
	// Tabs 0 and 1 use the first description title and tabs 2 and 3 the third row of the title
	// sheet.
	if (curtab < 2)
	    Tools.drawImage(g, m_imgDescTitle, 0,0 , 120, 28, dx + 30, dy + 12);
	else
	    Tools.drawImage(g, m_imgDescTitle, 0, 56, 120, 28, dx + 30, dy + 12);

	dx = MainCanvas.CENTER_X + 62;
	dy = MainCanvas.CENTER_Y + 98;
	// Four tab buttons 48 pixels apart. The selected one uses the left column of the sheet, and
	// handleSkill hit-tests the same 98x42 boxes.
	for (int i = 0; i < 4; i++)
	{
	    if (i == curtab)
		Tools.drawImage(g, m_imgTab, 0, i * 42 + 0, 98, 42, dx, dy + i * 48);
	    else
		Tools.drawImage(g, m_imgTab, 98, i * 42 + 0, 98, 42, dx, dy + i * 48);
	}
	//右侧描述左侧标签
	dx = MainCanvas.CENTER_X + 170;
	dy = MainCanvas.CENTER_Y + 100;
	// Column x offsets from the list origin for name, level, targets and mana; drawSkills uses the
	// same values.
	int dw = 35;
	int dh = 22;
	int subx1 = 70;
	int subx2 = 182;
	int subx3 = 254;
	int subx4 = 326;
	int halfw = 18;

	Tools.drawImage(g, m_imgTitle, 0, 0, dw, dh, dx + subx1, dy);
	Tools.drawImage(g, m_imgTitle, 0, dh, dw, dh, dx + subx2, dy);
	if (curtab < 2)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 44, dw, dh, dx + subx3, dy);
	    Tools.drawImage(g, m_imgTitle, 0, 66, dw, dh, dx + subx4, dy);
	} else if (curtab == 2)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 88, dw, dh, dx + subx4, dy);
	} else if (curtab == 3)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 110, dw, dh, dx + subx4, dy);
	}
	//基础定位完毕
	Role role = GameEngine.getChar();
	Pet p = null;
	//基础定位
	dx = MainCanvas.CENTER_X + 170;
	dy = MainCanvas.CENTER_Y + 134;
	int lineGap = 44;
	// Stops here with no pets, so p is looked up only when pets exist.
	if (linePets == null)
	    return;
	p = curpet >= 0?role.getPet(m_petseq[curpet]):null;
	int sy = dy - 8;
	// Tabs 0 and 1 draw the skill table through drawSkills and skip the learn panel.
	if(curtab <2){
	    drawSkills(g, dx, dy);
	    return;
	}
	String info = "";

	// Tab 2 lists innate skills with a lock box each. A row is highlighted when its bit is set in
	// skillLock, so several rows can be locked at once.
	if(curtab == 2){
	    info = "\u9501\u5b9a\u7684\u6280\u80fd\u4e0d\u4f1a\u88ab\u9057\u5fd8\uff0c\u9501\u5b9a\u7684\u6280\u80fd\u6570\u91cf\u8d8a\u591a\u6d88\u8017\u7684\u7075\u4e39\u6570\u91cf\u5c31\u8d8a\u591a\uff01";
	    Tools.DrawTextWarpSmallFont(g, info, dx+412, MainCanvas.CENTER_Y+140, 152, 0x34220F, 26);
	    if (learnSkills != null)
	    {
		int total = learnSkills.length;
		String name = null;
		SkillDef sk = null;
		int id = 0;
		for (int i = 0; i < total; ++i)
		{
		    id = learnSkills[i][1];
		    sk = m_ge.findSkill(id);
		    name = sk.name;

		    //选中背景图
		    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx + 10, sy + lineGap * i);
		    if (isSelected(i))
			Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx + 10, sy + lineGap * i);
		    g.setColor(0x34220F);
		    int align= Graphics.HCENTER | Graphics.VCENTER;
		    g.drawSizedString(name, 18, dx + subx1 + halfw, dy, align);
		    g.drawSizedString(Integer.toString(p.getSkillLv(learnSkills[i][0])), 18, dx + subx2 + halfw, dy, align);
		    Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    if (isSelected(i))
			Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    dy += lineGap;
		}
	    }
	    skillBookPosX = MainCanvas.CENTER_X +170 + 412;
	    skillBookPosY = MainCanvas.CENTER_Y + 296+56;
	    //准备洗练的技能书
	    ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY-58);
	    // Icon and name of consumable item 2957. Its count is shown against need = locked count
	    // squared, and only when something is locked; three locked skills need 9.
	    PItem pi = new PItem(2957);
	    if (pi != null)
	    {
		if (pi.m_image == null)
		{
		    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		}
		if (pi.m_image != null)
		    ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY - 58 + ItemsGridNew.itemOffY, 20);
		g.setColor(0x9400D3);
		g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX + 52, skillBookPosY-58 + 28, 0);
	    }

	    int itemN = role.findPackNum(2957);
	    int lockedN = Tools.getBitValActivedCnts(skillLock, 7);
	    int need = lockedN*lockedN;
	    if(need>0){
		String ss = itemN+"/"+need;
		// Shifts the number 7 pixels left per character to right-align it; "5/9" starts 26 pixels
		// right of the slot.
		GameEngine.drawDigit3TwoNum(g, skillBookPosX+47-ss.length()*7, skillBookPosY-58+37, itemN, need);
	    }

	    //学习的对象
	    ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
	    pi = null;
	    // The book picked in the backpack comes from its pack slot. Without one, a prompt label is
	    // drawn instead.
	    if(skillLearnInput >= 0)
		pi = role.getPack(skillLearnInput);
	    if(pi!=null){
		if (pi.m_image == null)
		{
		    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		}
		if (pi.m_image != null)
		    ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY + ItemsGridNew.itemOffY, 20);
		if (pi.m_num > 0)
		{
		    String ss = "" + pi.m_num;
		    GameEngine.drawDigit3(g, 0, skillBookPosX + 46-ss.length()*7, skillBookPosY + 36, pi.m_num);
		}
		g.setColor(0x34220F);
		g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
	    }
	    else {
		g.setColor(0x34220F);
		g.drawSizedString("\u6dfb\u52a0\u6280\u80fd\u4e66", 16, skillBookPosX+52, skillBookPosY+28, 0);
	    }
	    Tools.drawImage(g, m_imgBtn, 0, 90, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y+406);
	    // The backpack picker is drawn last so it covers the tab while m_subState is 1.
	    if(m_subState == 1 ){
		m_pack.draw(g);
	    }
	}
	else {
	    // Tab 3 allows one row, stored as an index in skillLock (-1 for none), instead of a bit
	    // set.
	    info = "100\u7ea7\u666e\u901a\u5ba0\u7269\u6280\u80fd\u6216\u8005\u4efb\u610f\u7b49\u7ea7\u4ed9\u7ea7\u5ba0\u7269\u6280\u80fd\u5373\u53ef\u66ff\u6362\u6210\u6307\u5b9a\u76841\u7ea7\u4ed9\u7ea7\u5ba0\u7269\u6280\u80fd\uff01";
	    Tools.DrawTextWarpSmallFont(g, info, dx+412, MainCanvas.CENTER_Y+140, 152, 0x34220F, 26);
	    if (learnSkills != null)
	    {
		int total = learnSkills.length;
		String name = null;
		SkillDef sk = null;
		int id = 0;
		for (int i = 0; i < total; ++i)
		{
		    id = learnSkills[i][1];
		    sk = m_ge.findSkill(id);
		    name = sk.name;

		    //选中背景图
		    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx + 10, sy + lineGap * i);
		    if (skillLock == i)
			Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx + 10, sy + skillLock * lineGap);
		    g.setColor(0x34220F);
		    int align= Graphics.HCENTER | Graphics.VCENTER;
		    g.drawSizedString(name, 18, dx + subx1 + halfw, dy, align);
		    g.drawSizedString(Integer.toString(p.getSkillLv(learnSkills[i][0])), 18, dx + subx2 + halfw, dy, align);
		    Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    if (skillLock == i)
			Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    dy += lineGap;
		}
		skillBookPosX = MainCanvas.CENTER_X +170 + 412;
		skillBookPosY = MainCanvas.CENTER_Y + 296+56;

		//学习的对象
		PItem pi = null;
		ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
		if(skillLearnInput >= 0)
		    pi = role.getPack(skillLearnInput);
		if(pi!=null){
		    if (pi.m_image == null)
		    {
			pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		    }
		    if (pi.m_image != null)
			ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY + ItemsGridNew.itemOffY, 20);
		    g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
		}
		else {
		    g.drawSizedString("\u6dfb\u52a0\u6280\u80fd\u4e66", 16, skillBookPosX+52, skillBookPosY+28, 0);
		}
		Tools.drawImage(g, m_imgBtn, 0, 90, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y+406);
		if(m_subState == 1 ){
		    m_pack.draw(g);
		}
		return;
	    }
	}
    }

	private void drawChgTip(Graphics g)
	{
		NoticeBoard.getIns().draw(g);
	}

	// 得到总的五项属性和
	public int getTotalSubA()
	{
		// Sum of pending attribute points over all five attributes; the plus-button maximum and
		// anchor 118 subtract it from the free points.
		int sum = 0;
		for (int i = 0; i < 5; i++)
		{
			sum += subA[i];
		}
		return sum;
	}

	/**
	 * 更新数据
	 *
	 * @param rs
	 */
	public void recvTalent(ReadStream rs)
	{
		// Op byte first, then op-specific fields in a fixed order that must match the server. Ops
		// 1-6 are talent replies and op 50 carries YaQing equipment.
		int op = rs.decodeByte();
		if (op == 1)// 天赋数据
		{
			// Op 1: tree, points, exchange count, reset flag, then ten id/level pairs. It ends by
			// asking for slot 0's condition, because op 3 indexes m_talentLv and needs this data
			// first.
			m_myTalent = rs.decodeByte();
			m_points = rs.decodeInt();
			m_dayExTime = rs.decodeInt();
			m_isPointReseted = rs.decodeByte() == 1 ? true : false;
			m_talentId = new int[10];
			m_talentLv = new int[10];
			for (int i = 0; i < 10; i++)
			{
				m_talentId[i] = rs.decodeInt();
				m_talentLv[i] = rs.decodeByte();
			}
			m_talentInited = true;
			m_ge.reqPetTalentCondition(m_petseq[curpet], curtab+1,0);
		}
		else if (op == 2)// 天赋升级
		{
			// Op 2, the upgrade reply: 0 carries an error text; success carries the slot, its new
			// level and the remaining points, then the slot's condition is asked for again.
			int res = rs.decodeByte();
			if (res == 0)
			{
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);

			}
			else
			{
				int idx = rs.decodeByte();
				m_talentLv[idx] = rs.decodeByte();
				m_points = rs.decodeInt();
				m_ge.reqPetTalentCondition(m_petseq[curpet], curtab+1, m_curSelTalent);
			}
		}
		else if (op == 3)// 升级条件
		{
			// Op 3: precondition text and upgrade flag. The description comes from the local
			// tables by tab, slot and current level.
			m_curPrecondition = rs.decodeString();
			m_isCurCanUpgrade = rs.decodeByte() == 1 ? true : false;
			if (curtab == 0)
				m_curDesc = HANGBING_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
			else
				m_curDesc = HUOYAN_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
		}
		else if (op == 4)// 兑换天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				// Successful purchase: new points and a new exchange count, so getTalentExchange
				// prices the next purchase one step higher when a tier boundary is crossed.
				m_points = rs.decodeInt();
				m_dayExTime = rs.decodeInt();
				m_ge.addScrollTip("天赋点数兑换成功！");
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,m_curSelTalent);
			}
		}
		else if (op == 5)// 重置天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				// A successful reset clears all ten levels locally and returns the selection to
				// slot 0 before asking for its condition.
				m_points = rs.decodeInt();
				m_talentLv = new int[10];
				m_talentInited = true;
				m_curSelTalent=0;
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,0);
				m_ge.addScrollTip("天赋重置成功！");
			}
		}
		else if(op ==6)//切换天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				// Successful switch: new active tree and reset flag; selection returns to slot 0.
				m_myTalent = rs.decodeByte();
				m_isPointReseted = rs.decodeByte() == 1 ? true : false;
				m_ge.addScrollTip("天赋切换成功！");
				m_curSelTalent=0;
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,0);
			}
		}
		else if (op == 50)// 更新宠物装备数据
		{
			// The reply names a pet index and is applied only when that pet is the selected one;
			// another pet's data is left unread. Each slot is a short item id followed by an int
			// duration.
			int idx = rs.decodeByte();
			if (idx == m_petseq[curpet])
			{
				Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
				pet.m_yqEquipId = new int[2];
				pet.m_yqEqpDuration = new int[2];
				for (int i = 0; i < 2; i++)
				{
					pet.m_yqEquipId[i] = rs.decodeShort();
					pet.m_yqEqpDuration[i] = rs.decodeInt();
				}
				pet.m_yqEqpReaded = true;
			}
		}
	}

	private void drawSkills(Graphics g, int dx, int dy)
	{
		// datawid counts rows drawn so far. A skill's description and, on tab 1, its learn panel
		// appear on the row where cursel + 1 equals datawid, that is the cursel-th row of this
		// tab's type.
		int datawid = 0;
		Role role = GameEngine.getChar();
		Pet pet = null;
		if (linePets == null)
			return;
		if (curpet >= 0)
			pet = role.getPet(m_petseq[curpet]);

		int dx1 = MainCanvas.CENTER_X + 170;
		int dy1 = MainCanvas.CENTER_Y + 134;

		int deltaY = 44;
		int subx1 = 70;
		int subx2 = 182;
		int subx3 = 254;
		int subx4 = 326;

		int iconsz = 18;
		int icoOffY = dy1 - 8;

		int lv;
		int typeid = -1;
		// 先算一共有几个
		int n = 0;
		// First pass counts this tab's skills; the count sets how many row backgrounds are drawn.
		for (int i = 0; i < pet.getSkillNum(); i++)
		{
			int id = pet.getSkill(i);
			typeid = getSkillType(id);
			if (typeid == curtab)
				n++;
		}
		// Every skill from showfrom is visited so the background and highlight steps run. Skills
		// of the other type are skipped before any text, so y advances only for drawn rows.
		for (int i = showfrom; i < pet.getSkillNum(); i++)
		{
			int id = pet.getSkill(i);
			SkillDef sd = m_ge.findSkill(id);
			String name = sd.name;
			if (i < n)
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx1 + 10,
						icoOffY + i * deltaY);
			// Highlight at row cursel - showfrom.
			if (cursel >= 0 &&  cursel == showfrom + i)
				Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx1 + 10, 
						icoOffY + (cursel-showfrom) * deltaY);
			// 不是同一种技能
			typeid = getSkillType(id);
			if (typeid != curtab)
				continue;
			datawid++;
			g.setColor(0x34220f);
			int align = Graphics.HCENTER | Graphics.VCENTER;
			g.drawSizedString(name, iconsz, dx1 + subx1 + iconsz, dy1, align);
			lv = pet.getSkillLv(i);
			g.drawSizedString(Integer.toString(lv), iconsz, dx1 + subx2
					+ iconsz, dy1, align);

			
			// id 160 及以上的技能只有 211、212 显示目标数和法力
			if (id >= 160)
			{
				if (id == 211
						|| id == 212) {
					int mana = pet.getSkillMana(i);
					int num = pet.getSkillTarget(i);
					g.drawSizedString(Integer.toString(num), iconsz,
							dx1 + subx3 + iconsz, dy1, align);
					g.drawSizedString(Integer.toString(mana), iconsz,
							dx1 + subx4 + iconsz, dy1, align);
				}
				else
				{
					g.drawSizedString("-", iconsz, 
							dx1 + subx3 + iconsz, dy1, align);
					g.drawSizedString("-", iconsz,
							dx1 + subx4 + iconsz, dy1, align);
				}
			}
			else
			{
				int mana = pet.getSkillMana(i);
				int num = pet.getSkillTarget(i);
				g.drawSizedString(Integer.toString(num), iconsz,
						dx1 + subx3 + iconsz, dy1, align);
				g.drawSizedString(Integer.toString(mana), iconsz,
						dx1 + subx4 + iconsz, dy1, align);
			}
			dy1 += deltaY;
			if (cursel + 1 == datawid)// 显示技能描述
			{
				if (sd.desc == null)
					m_ge.reqQuerySkillDesc(id);
				if (sd.desc != null)
					Tools.DrawTextWarpSmallFont(g, sd.desc, dx1 + 412, MainCanvas.CENTER_Y+140, 152,
							0x34220f, 26);

				// Tab 1 adds the learn panel: button frame enabled when findSkillBook finds a
				// book, the cost, and the book slot.
				if (curtab == 1)
				{
					int skillbook = this.findSkillBook();
					int bdx = MainCanvas.CENTER_X+622;
					if (skillbook >= 0)
						Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, bdx,
								MainCanvas.CENTER_Y +406);
					else
						Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, bdx,
								MainCanvas.CENTER_Y +406);

					bdx = dx1 + 412;
					int bdy = MainCanvas.CENTER_Y + 296;
					
					int udh = 16;
					if (Const.isXianSkill(id))
					{
						// Xian skills cost qn = 3,700,000 + (lv - 1) * 50,000, with a tenth of
						// that and four fifths of it as the other two costs. At level 3:
						// 3,800,000, then 380,000 and 3,040,000.
						int qn = 3700000+(lv-1)*50000;
						int dh=qn/10;
						int dm=(qn*4)/5;
						g.drawSizedString("修为：" + qn, udh, bdx, bdy, 0);
						bdy+=udh;
						g.drawSizedString("道行：" + dh, udh, bdx, bdy, 0);
						bdy+=udh;
						g.drawSizedString("金钱：" + dm, udh, bdx, bdy, 0);
					}
					else
					{
						// Other skills take their costs from three Const tables indexed by lv - 1;
						// all three show 0 when the alternative item will be used instead.
						g.drawSizedString(
								"修为："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_QINENG_COST[lv - 1]),
								udh, bdx, bdy, 0);
						bdy += udh;
						g.drawSizedString(
								"道行："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_DAOHANG_COST[lv - 1]),
								udh, bdx, bdy, 0);
						bdy += udh;
						g.drawSizedString(
								"金钱："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_MONEY_COST[lv - 1]),
								udh, bdx, bdy, 0);
					}
					bdy += 24;
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, bdx, bdy);
					PItem pitm = null;
					// Shows the book in m_skillbook as set by the last findSkillBook call; a
					// negative slot leaves the box empty.
					if (m_skillbook < 0)
						pitm = null;
					else
						pitm = role.getPack(m_skillbook);
					if (pitm != null)
					{
						if (pitm.m_image == null)
						{
							pitm.m_item = ItemManager.getInstance().getItem(pitm.getID());
							pitm.m_image = ImageManager.getIns().getItemImage(pitm.m_item.m_pic);
						}
						if (pitm.m_image != null)
							ItemsGrid.drawItemImg(g, pitm.m_image, ItemsGridNew.itemOffX + bdx, ItemsGridNew.itemOffY + bdy, 20);
						g.drawSizedString(pitm.m_item.m_name, 16, bdx + 52, bdy + 28, 0);
					}
				}
			}
		}

	}
	private void drawTalent(Graphics g)
	{
		// Same shared guard as drawSkillList. This screen also loads the icon, selection and reset
		// sheets, which clearSrc clears.
		if (m_imgDivid == null)
		{
			m_imgDivid = Tools
					.loadImageCommon("/res/pic/newUI/petUI/dividBar.png");
			m_imgTitle = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentTitle.png");
			m_imgDescTitle = Tools
					.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabTalent.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
			m_imgIconBg = Tools
					.loadImageCommon("/res/pic/newUI/petUI/iconsBg.png");
			m_imgIcons = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentIcons.png");
			m_imgTalentSel = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentSel.png");
			m_imgRestBtn = Tools
					.loadImageCommon("/res/pic/newUI/petUI/resetIco.png");
		}

		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;

		Tools.drawImage(g, MainCanvas.CENTER_X + 100, dy, m_imgDivid, 0, 0, 76,  360, 2);
		Tools.drawImage(g, m_imgDivid, dx, dy);
		Tools.drawImage(g, m_imgDescTitle, 0, 28, 120, 28, dx +30, dy + 12);

		int dx1 = MainCanvas.CENTER_X +62;
		int dy1 = MainCanvas.CENTER_Y +98;
		for (int i = 0; i < 2; i++)
		{
			if (i == curtab)
				Tools.drawImage(g, m_imgTab, 0, i * 42 + 0, 98, 42, dx1, dy1
						+ i * 48);
			else
				Tools.drawImage(g, m_imgTab, 98, i * 42 + 0, 98, 42, dx1, dy1
						+ i * 48);
		}

		Role role = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = role.getPet(m_petseq[curpet]);
		// Only tabs are drawn until recvTalent has delivered talent data.
		if (!m_talentInited)
			return;

		dx1 = MainCanvas.CENTER_X+180;
		dy1 = MainCanvas.CENTER_Y+98;
		Tools.drawImage(g, m_imgTitle, 0, 90, 74, 18, dx1, dy1);
		MainCanvas.getIns().drawNewInfoBar(g, dx1 + 70, dy1 - 2, 80, 20);
		g.setColor(0xffffff);
		g.drawSizedString("" + m_points, 16, dx1 + 72, dy1, 0);
		// The plus sign for buying points is active from level 40, the same threshold handleTalent
		// checks.
		if (pet.m_level >= 40)
			drawPlusSign(g, dx1 + 152, dy1 - 6, true);
		else
			drawPlusSign(g, dx1 + 152, dy1 - 6, false);

		boolean isCurTalent = false;
		// True when the shown tab is the active tree.
		if (curtab == ( m_myTalent - 1))
			isCurTalent=true;

		dx1 = MainCanvas.CENTER_X+186;
		dy1 = MainCanvas.CENTER_Y+124;
		Tools.drawImage(g, m_imgIconBg, dx1, dy1);

		// Reset button at (CENTER_X+518, CENTER_Y+90) on the active tree. Otherwise an activate
		// button sits lower left at (CENTER_X+184, CENTER_Y+384). handleTalent uses the same 50x55
		// boxes.
		if (isCurTalent)
		{
			Tools.drawImage(g, m_imgRestBtn, 50, 0, 50, 55, dx1 + 332, dy1 - 34);
		}

		if(!isCurTalent)
			Tools.drawImage(g, m_imgRestBtn, 0, 0, 50, 55, dx1-2, MainCanvas.CENTER_Y +384);

		// Icon sheet: column by slot (i * 55), row by tab. Rows 0-1 are the active tree's colours
		// and rows 2-3 the inactive ones, so tab 1 inactive uses row 3.
		for (int i = 0; i < 10; i++)
		{
			int sx = dx1 + ICON_POS[i][0];
			int sy = dy1 + ICON_POS[i][1];
			if (isCurTalent)// 画出此天赋
			{
				Tools.drawImage(g, m_imgIcons, i * 55, curtab * 55, 55, 55, sx,
						sy);
			}
			else
			{
				Tools.drawImage(g, m_imgIcons, i * 55, (curtab+2) * 55, 55, 55, sx,
						sy);
			}
			if (m_talentInited)
			{
				g.setColor(0x34220f);
				g.drawSizedString(m_talentLv[i] + "/10", 16, sx + 28, sy + 58,
						Graphics.HCENTER | Graphics.VCENTER); // 数字
			}

			// The 91-pixel selection frame starts 18 pixels up and left of the 55-pixel icon,
			// which centres it; its column comes from the tab.
			if (i == m_curSelTalent)// 当前选中高亮显示
				Tools.drawImage(g, m_imgTalentSel, curtab * 91, 0, 91, 91,
						sx - 18, sy - 18);
		}

		dx1 = MainCanvas.CENTER_X + 575;
		dy1 = MainCanvas.CENTER_Y +132;
		g.setColor(0x34220f);

		Tools.drawImage(g, m_imgTitle, 0, 0, 74, 18, dx1+4, dy1);
		g.drawSizedString(TALENT_NAME[curtab][m_curSelTalent], 16, dx1 + 78, dy1, 0);

		Tools.drawImage(g, m_imgTitle, 0, 18, 74, 18, dx1+4, dy1+24);
		g.drawSizedString(m_talentLv[m_curSelTalent] + "级", 16, dx1 + 78, dy1+24, 0);
		Tools.drawImage(g, m_imgTitle, 0, 36, 74, 18, dx1+4, dy1+48);

		if (m_curDesc != null) {
			Tools.DrawTextWarpSmallFont(g, m_curDesc, dx1 + 6, dy1 + 72, 162, 0x34220f, 26);
		}

		dy1 = MainCanvas.CENTER_Y + 308;

		// At level 10 the cost, condition and button are hidden, because TALENT_COST has no
		// eleventh column.
		if (m_talentLv[m_curSelTalent] < 10) {
			Tools.drawImage(g, m_imgTitle, 0, 72, 74, 18, dx1+2, dy1);
			g.drawSizedString(
					"天赋点数"
							+ TALENT_COST[m_curSelTalent][m_talentLv[m_curSelTalent]],
					16, dx1 + 4, dy1 + 24, 0);

			Tools.drawImage(g, m_imgTitle, 0, 54, 74, 18, dx1+2, dy1+48);
			g.setColor(0x34220f);
			g.drawSizedString(m_curPrecondition, 16, dx1 + 4, dy1 + 70, 0);

			if (m_isCurCanUpgrade)
				Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y +406);
			else
				Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y +406);
		}
		if (m_showtip)
			NoticeBoard.getIns().draw(g);

	}

	/**
	 * 更新数据
	 *
	 * @param rs
	 */
	public void recvskillLearn(ReadStream rs)
	{
		// Op 1 replies to the tab-2 relearn and op 2 to the tab-3 replacement; each reads a result
		// byte, then either skill ids or an error text.
		int op = rs.decodeByte();
		if (op == 1)
		{
			int res = rs.decodeByte();
			if (res == 1)
			{
				// 成功，刷新页签并保留原有的锁定值
				int oldtab = this.skillLock;
				// changeTab rebuilds learnSkills from the new skill list but resets skillLock, so
				// the previous lock bits are put back right after.
				changeTab();
				this.skillLock = oldtab;
				int learn = rs.decodeInt();
				int forget = rs.decodeInt();
				StringBuffer sb = new StringBuffer();
				SkillDef sdef = m_ge.findSkill(learn);
				// A non-zero second id means the learned skill replaced that one; 0 means it was
				// simply added.
				if (forget != 0)
				{
					sb.append("【" + sdef.name + "】替换了");
					sdef = m_ge.findSkill(forget);
					sb.append("【" + sdef.name + "】!");
				} else
				{
					sb.append("宠物成功学会【" + sdef.name + "】！");
				}
				this.m_ge.addScrollTip(sb.toString());
			} else
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);
			}

		} else if (op == 2)
		{
			// Success reports the learned skill and rebuilds the tab.
			int res = rs.decodeByte();
			if (res == 1)
			{
				// 成功，刷新页签
				changeTab();
				int learn = rs.decodeInt();
				StringBuffer sb = new StringBuffer();
				SkillDef sdef = m_ge.findSkill(learn);
				sb.append("宠物成功学会【" + sdef.name + "】！");

				this.m_ge.addScrollTip(sb.toString());
			} else
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);
			}
		}
	}

	public void changeTab()
	{
		// Resets the skill screen for the current tab, given a list and a selected row. Example:
		// ids [5, 30, 211, 40] have types [0, 1, 0, 1]. Tab 0 selects the first skill, while tabs
		// 2 and 3 give learnSkills {{1,30},{3,40}}: slot index, then id.
		int i;
		Role r = GameEngine.getChar();

		Pet pet = null;
		if(linePets != null){
			if( curpet >= 0 ) pet = r.getPet( m_petseq[curpet] );
			int ind = -1;
			int count = 0;
			for(i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				// Tabs 0 and 1 only need the first skill of their type, so they can fetch its
				// description.
				if( curtab < 2)
				{
					if(getSkillType( id ) == curtab)
					{
						cursel = 0;
						ind = i;
						break;
					}
				}
				else // 2 , 3 学习，替换
				{
					// Tabs 2 and 3 count innate skills to size learnSkills.
					if(getSkillType( id ) == 1 )
						count++;
				}
			}
			skillLearnInput   = -1;
			learnSkills = null;
			if( curtab >= 2 )
			{
				m_subState = 0;
				// Tab 2 starts with no lock bits; tab 3 starts with no chosen row.
				skillLock = ( curtab == 2 ? 0 : -1);
				if( count > 0)
				{
					// Rows start at -1 and are then filled in skill order; count and this loop use
					// the same type test, so every row is filled.
					learnSkills  = new int[count][2];
					for(i = 0; i < count ; i++)
						for(int j = 0; j < 2;j++)
							learnSkills[i][j] = -1;
					int idx = 0;
					for(i = 0; i < pet.getSkillNum(); i++)
					{
						int id = pet.getSkill(i);
						if( getSkillType( id ) == 1 )
						{
							learnSkills[idx  ][0] = i;
							learnSkills[idx++][1] = id;
						}
					}			
				}
			}
			else
			{
				// Asks for the first skill's description now so drawSkills can show it once the
				// reply arrives.
				if( ind >= 0){
					int id = pet.getSkill(ind);
					SkillDef sd = m_ge.findSkill( id );
					if(sd.desc == null ) m_ge.reqQuerySkillDesc(id);
				}
				cursel  = 0 ;
				showfrom=0;
				findSkillBook();
			}
		} 
	}
	
	/**
	 * Result codes: 0 found (m_skillbook set), -1 no innate skill selected, -2 skill level 100 or
	 * more, -3 skill missing from the book table, -4 no book in the pack, -5 not on tab 1.
	 * Const.itemSkills holds pairs: book id at even positions, skill id at the following odd
	 * position.
	 */
	private int findSkillBook(){
		Role r = GameEngine.getChar();
		if(curtab == 1) {
			int count = -1;
			int ind = -1;
			Pet pet = r.getPet(m_petseq[curpet]);
			int k;
			// count starts at -1 and rises before the compare, so cursel 0 matches the first
			// innate skill.
			for(k = 0; k < pet.getSkillNum(); k++) {
				int id = pet.getSkill(k);
				if( getSkillType(id) == 1) {
					count++;
					if(cursel == count){
						ind = id;
						break;
					}
				}
			}
			
			if(count == -1) return -1;
			
			if(pet.getSkillLv(k) >= 100) return -2;
			
			for(k = 0; k < Const.itemSkills.length; k += 2){
				if(ind == Const.itemSkills[k + 1]){
					break;
				}
			}
			
			if(k >= Const.itemSkills.length){
				return -3;
			}
			
			int tianshu;
			// Xian skills need their own book. Other skills prefer pack item 2609 and fall back to
			// their own book; m_useBaojuan records which one was found.
			if(Const.isXianSkill(Const.itemSkills[k + 1]))
			{
				tianshu = r.findPack(Const.itemSkills[k]);
                m_useBaojuan = false;
			} else {
				tianshu = r.findPack(2609); //查找宝卷
                if(tianshu == -1){
					tianshu = r.findPack(Const.itemSkills[k]);
                    m_useBaojuan = false;
                } else {
                    m_useBaojuan = true;
                }
			}
			
			if(tianshu == -1){
				m_skillbook = tianshu;
				return -4;
			}
			
			m_skillbook = tianshu;
			return 0;
		}
		return -5;
	}

	private void handleSkill()
	{
		int i;
		int ind = -1;
		// A backpack picker open on tabs 2 and 3 keeps the frame's close button from closing the
		// screen. Closing returns to the main view and releases the lazy images.
		if(m_subState > 0 || BasicNewUI.touchButton( m_ge ) != 1)
		{
			int dx = MainCanvas.CENTER_X + 62;
			int dy = MainCanvas.CENTER_Y + 98;
			// Switching tabs rebuilds selection and learn data only when the tab actually changes.
			for(i = 0; i < 4; i++)
			{
				if(m_ge.SetPointKeyPos(dx, i*48+dy, 98, 42, false))
				{
					if( curtab != i)
					{
						curtab = i;
						changeTab();
					}
				}
			}
			dx = MainCanvas.CENTER_X + 180;
			dy = MainCanvas.CENTER_Y + 126;
			int lineGap = 44;
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(m_petseq[curpet]);
			int count = 0;
			// Count of this tab's skills; on tabs 0 and 1 it caps the clickable rows.
			for(i = 0;i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				if( getSkillType(id ) == curtab )
					count++;
			}
			if( curtab == 2 )
			{
				// Locked count at the start of this call; a seventh lock is refused with a tip.
				int lockSkillcnt = Tools.getBitValActivedCnts(skillLock,7);
				
				if( learnSkills != null && m_subState == 0)
				{
					int total = learnSkills.length;
					for( i = 0; i < total; i++)
					{
						if(m_ge.SetPointKeyPos(dx, lineGap*i+dy, 390, 40, false))
						{
							if(!isSelected(i))
							{
								if(lockSkillcnt < 6)
									setSelected(i);
								else m_ge.addScrollTip("最多只能锁定6个宠物技能！");
							}
							else
								cancelSelected(i);
						}
					}
				}
				if( m_subState == 0 ) { 
					// The book slot opens the backpack with limit (21, 19); handled next call
					// through m_pack.handle.
					if(m_ge.SetPointKeyPos(skillBookPosX,skillBookPosY,52,52,false))
					{
						m_subState = 1;
						if(m_pack == null)  m_pack  = new Backpack(m_ge, 1);
						m_pack.setLimit(21, 19 );
						m_pack.setInput(0);
						BasicNewUI.reSetTitle(1);
					} 
				}
				else
				{
					// A choice is refused for a locked or limited pet. Returning here ends the
					// call, so the same touch cannot also press the learn button.
					if( m_pack.handle() )
					{
						int sel = m_pack.getCursel();
						m_subState = 0;
						if(sel >= 0)
						{
							if( pet.m_locked ) m_ge.addScrollTip("宠物已加锁！不能使用！");
				    		else if(m_ge.isLimitedPet( pet.m_id ))
				    	    	m_ge.addScrollTip("该宠物无法使用！");
				    	    else
				    	    	skillLearnInput = sel;
						}
						BasicNewUI.reSetTitle(21);
						return;   
					}
				}
				// Learn button: needs a chosen book first, then item 2957 count at least locked
				// squared (3 locked need 9). The ids of locked rows go with the request in list
				// order.
				if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 622,MainCanvas.CENTER_Y + 406,84,30,false))
				{
					int itemN = r.findPackNum( 2957 );
					int lockedN = Tools.getBitValActivedCnts(skillLock,7);
					// 所需灵丹数为锁定技能数的平方
					int need = lockedN * lockedN;
					if(skillLearnInput < 0 )
					{
						m_ge.addScrollTip("请添加宠物技能书！");
						return ;
					}

					if(  itemN >= need )
					{
						if(	skillLearnInput >= 0)
						{
							int[] skillId = new int[lockSkillcnt];
							int cnt = 0;
							if(learnSkills != null)
								for(i = 0; i < learnSkills.length ; i++)
								{
									if( isSelected(i) )
										skillId[cnt++] = learnSkills[i][1];
								}
							m_ge.reqPetSkillLearn(m_petseq[curpet], skillLearnInput, lockSkillcnt, skillId );
						}
					}
					else
						m_ge.addScrollTip("灵丹数量不足！");
				}
				return;
			}
			else if( curtab == 3 )
			{
				if(learnSkills != null)
				{
					if( m_subState == 0)
					{
						int total = learnSkills.length;
						for( i = 0; i < total; i++)
						{
							if(m_ge.SetPointKeyPos(dx, lineGap*i+dy, 390, 40, false))
							{
								int skId = learnSkills[i][1];
								int skillLv = pet.getSkillLv(learnSkills[i][0]);
								boolean canSelectCur = false;
								// Tab 3 accepts a row for ids 260-272 or 300-322, or any skill at
								// level 100 or more. Clicking the chosen row again clears both the
								// row and the book.
								if( skId >= 260 && skId <= 272 )
									canSelectCur = true;
								else if(skId >= 300 && skId <= 322 ) 
									canSelectCur = true;
								else if( skillLv >= 100  ) 
									canSelectCur = true;
								else {
									m_ge.addScrollTip("该宠物技能等级过低！");
								}
									
								if(skillLock != i) {
									if(canSelectCur) skillLock = i;
								} else { skillLock = -1;skillLearnInput = -1;}
							}
						}
						// The book slot opens the backpack with limit (21, 20), but only after a
						// row is chosen.
						if( m_ge.SetPointKeyPos(skillBookPosX,skillBookPosY,52,52,false) ){
							if( skillLock >= 0)
							{
								m_subState = 1;
								if(m_pack == null)  m_pack  = new Backpack(m_ge, 1);
								m_pack.setLimit(21, 20 );
								m_pack.setInput(0);
								BasicNewUI.reSetTitle(1);
							}
							else
							{
								m_ge.addScrollTip("请先选择想要被替换的宠物技能！");
							}
						}
					}
					else
					{
						if( m_pack.handle() ) {
							int sel = m_pack.getCursel();
							m_subState = 0;
							if(sel >= 0)
							{		
								if(  pet.m_locked )
									m_ge.addScrollTip("宠物已加锁！不能使用！");
					    	    else if(m_ge.isLimitedPet( pet.m_id ) )
					    	    	m_ge.addScrollTip("该宠物无法使用！");
					    	    else
					    			skillLearnInput = sel;
							}
							BasicNewUI.reSetTitle(21);
							return;
						}
					} 
					if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X+622,MainCanvas.CENTER_Y+406,84,30,false))
					{
						// Replacing needs confirmation: tip 7 names the old skill and the book,
						// and handleTip then sends reqPetSkillLearnXian.
						if(skillLearnInput >= 0)
						{
							SkillDef sd = m_ge.findSkill(learnSkills[skillLock][1]);
							PItem pi = r.getPack(skillLearnInput);
							String msg = "是否将【"+sd.name+"】替换成【"+pi.m_item.m_name+"】？";
							setTip(7,msg);
						}
					}
				}
				return;
			}

			// Up to seven clickable rows. Choosing a new row sets cursel = showfrom + i and
			// refreshes the book slot.
			for(i = 0; i < (count > 7 ? 7 : count); i++)
			{
				if(m_ge.SetPointKeyPos(dx, lineGap*i+dy, 390, 40, false))
				{
					if( cursel != (showfrom+i)) {
						cursel = (showfrom+i);
						 findSkillBook();
					}
				}
			}
			int cnt = 0;
			// Maps cursel to a slot among this tab's skills and asks for its description if
			// missing.
			for(i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				if( getSkillType(id) == curtab)
				{
					if(cursel==cnt)
						ind = i;
					cnt++;
				}
			} 
			if(ind >= 0){
				int id = pet.getSkill(ind);
				SkillDef sd = m_ge.findSkill(id);
				if(sd.desc == null) m_ge.reqQuerySkillDesc(id);
			}
			// The learn button reacts only when findSkillBook returns 0, meaning a book is in the
			// pack.
			int res = findSkillBook();
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X+622,MainCanvas.CENTER_Y+406,84,30,false) && res >= 0){

				count = 0;
				// Counts only innate skills, so ind becomes the id of the cursel-th innate skill,
				// matching the tab-1 list.
				for(i = 0; i < pet.getSkillNum(); i++)
				{
					int id = pet.getSkill(i);
					if(getSkillType(id) == 1) {
						if(cursel == count) {
							ind = id;
							break;
						}
						count++;
					}
				} 
				m_petSavedState =  pet.m_state;
				m_ge.reqPetSkillup(10,m_petseq[curpet], ind,m_useBaojuan);
			}
		}
		else
		{
			state = 0; 
			clearSrc();
		}
	}
	/**
	 * Input for the talent screen; the frame's close button returns to the main view, releases
	 * images and restores the panel title.
	 */
	private void handleTalent(){
		int i;
		if(BasicNewUI.touchButton(m_ge) != 1) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet( m_petseq[curpet] );
			int dx = MainCanvas.CENTER_X + 62;
			int dy = MainCanvas.CENTER_Y + 98;
			
			// Changing tabs asks for that tree (tab + 1) and selects slot 0; drawing then waits
			// for the reply's data.
			for(i = 0; i < 2; i++)
			{
				if(m_ge.SetPointKeyPos(dx, dy+i*48, 98, 42, false))
				{
					if(curtab != i)
					{
						curtab = i;
						m_curSelTalent = 0;
						m_ge.reqPetTalent(m_petseq[curpet], curtab + 1);
					}
				}
			}
			
			dx = MainCanvas.CENTER_X + 332;
			dy = MainCanvas.CENTER_Y + 92;
			// Buy button at (CENTER_X+332, CENTER_Y+92), the same spot as the plus sign in
			// drawTalent. It needs level 40 and enough tongbao for the current price, then confirm
			// tip 5 sends op 4.
			if(m_ge.SetPointKeyPos(dx, dy, 32, 32, false)) {
				if(pet.m_level >= 40){
					int myTb = r.getTongbao();
					int tbCount = getTalentExchange();
					if(myTb >= tbCount){
						String msg = "确定消耗" + tbCount + "通宝兑换100点天赋吗？";
						setTip(5, msg);
					} else {
						m_ge.addScrollTip("通宝数量不足！");
					}
				}else{
					m_ge.addScrollTip("鸦青等级≥40级时方能购买天赋点数！");
				}
			}
			
			dx = MainCanvas.CENTER_X + 186;
			dy = MainCanvas.CENTER_Y + 124;
			// Selecting another icon asks for its condition; recvTalent op 3 then sets the
			// description and upgrade flag.
			for(i = 0; i < 10; i++){
				int sx = dx + ICON_POS[i][0];
				int sy = dy + ICON_POS[i][1];
				if(m_ge.SetPointKeyPos(sx, sy, 56, 56, false))
				{
					if(m_curSelTalent != i){
						m_curSelTalent = i; 
						m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, m_curSelTalent);
					}
				}
			}
			
			// Upgrade below level 10 only. When the flag is false, the tip says whether the tree
			// is inactive or a condition is missing.
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 622,MainCanvas.CENTER_Y + 406,84,30,false)){
				if(m_talentLv[m_curSelTalent] < 10){
					if(m_isCurCanUpgrade){
						m_petSavedState = pet.m_state;
						m_ge.reqUpgradePetTalent(m_petseq[curpet], curtab + 1, m_curSelTalent);
					}else if(curtab != m_myTalent - 1) { 
						m_ge.addScrollTip("请先激活该天赋后再来！");
					}else{
						m_ge.addScrollTip("条件不足，无法升级！");
					}
				}
			}
			
			// Activating the shown tree is possible only when it is not the active one and points
			// have been reset; it sends op 6.
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 184, MainCanvas.CENTER_Y + 384, 50,55, false)){
				if(curtab != m_myTalent - 1){
					if(!m_isPointReseted){
						m_ge.addScrollTip("重置天赋点数之后方能激活！");
					}else{
						m_petSavedState = pet.m_state;
						m_ge.reqPetTalentDeal(6,m_petseq[curpet]);
					}
				}
			}
			
			// Reset applies to the active tree, needs at least one level of 1 or more and 10000
			// tongbao, and asks confirm tip 6.
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X+518,MainCanvas.CENTER_Y+90,50,55,false)){
				if(curtab == m_myTalent - 1){
					boolean isLvUped = false;
					for(i = 0; i < 10; i++){
						if(m_talentLv[i] >= 1){
							isLvUped = true;
							break;
						}
					}
					
					if(isLvUped){
						int myTb = r.getTongbao();
						if(myTb >= 10000){
							String msg = "确定消耗10000通宝重置天赋吗？";
							setTip(6, msg);
						}else{
							m_ge.addScrollTip("通宝数量不足！");
						}
					}else{
						m_ge.addScrollTip("当前天赋技能等级均为0级，无须重置天赋点数！");
					}
				}
			}
		} else {
			state = 0;
			clearSrc();
			BasicNewUI.reSetTitle(21);
		}
	}

	/**
	 * Price in tongbao of the next 100 talent points, rising every five exchanges. Counts 0-4 cost
	 * 1000, 12 costs 3500, 95-99 cost 105500 and 100 or more cost 150000; a negative count gives
	 * 0.
	 */
	private int getTalentExchange(){
		int res = 0;
		if(m_dayExTime >= 0 && m_dayExTime < 5)
			res = 1000;
		else if(m_dayExTime >= 5 && m_dayExTime < 10)
			res = 2000;
		else if(m_dayExTime >= 10 && m_dayExTime < 15)
			res = 3500;
		else if(m_dayExTime >= 15 && m_dayExTime < 20)
			res = 5500;
		else if(m_dayExTime >= 20 && m_dayExTime < 25)
			res = 8000;
		else if(m_dayExTime >= 25 && m_dayExTime < 30)
			res = 11000;
		else if(m_dayExTime >= 30 && m_dayExTime < 35)
			res = 14500;
		else if(m_dayExTime >= 35 && m_dayExTime < 40)
			res = 18500;
		else if(m_dayExTime >= 40 && m_dayExTime < 45)
			res = 23000;
		else if(m_dayExTime >= 45 && m_dayExTime < 50)
			res = 28000;
		else if(m_dayExTime >= 50 && m_dayExTime < 55)
			res = 33500;
		else if(m_dayExTime >= 55 && m_dayExTime < 60)
			res = 39500;
		else if(m_dayExTime >= 60 && m_dayExTime < 65)
			res = 46000;
		else if(m_dayExTime >= 65 && m_dayExTime < 70)
			res = 53000;
		else if(m_dayExTime >= 70 && m_dayExTime < 75)
			res = 60500;
		else if(m_dayExTime >= 75 && m_dayExTime < 80)
			res = 68500;
		else if(m_dayExTime >= 80 && m_dayExTime < 85)
			res = 77000;
		else if(m_dayExTime >= 85 && m_dayExTime < 90)
			res = 86000;
		else if(m_dayExTime >= 90 && m_dayExTime < 95)
			res = 95500;
		else if(m_dayExTime >= 95 && m_dayExTime < 100)
			res = 105500;
		else if(m_dayExTime >= 100)
			res = 150000;
			
		return res;
	}

	/**
	 * Drops the sheets that drawSkillList and drawTalent load under the m_imgDivid guard, so the
	 * next screen reloads its own set.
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
		// Refreshes the book slot first, since a successful upgrade may have used up the book.
		findSkillBook();
		if (rs.decodeByte() == 0) {
			String tip = rs.decodeString();
			m_ge.addScrollTip(tip);
			
		} else {
			m_ge.addScrollTip("升级成功！");
		}
	}
	
	public void getPetEquipResult(ReadStream rs) {
		// Only op 11 failures show a tip here; other ops are read for their first byte and
		// otherwise ignored.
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

   /**
    * Type 1 (innate) for ids 21 and above or ids where id % 4 == 3, except 211 and 212, which are
    * type 0. Examples: 7 gives 1, 8 gives 0, 25 gives 1, 211 gives 0.
    */
   public static int getSkillType(int id) {
      return ((id >= 21) || (id % 4 == 3)) && (id != 211) && (id != 212) ? 1 : 0;
   }
   
   /**
    * Information tip (type 0); confirming only closes it.
    */
   public void setTip(String tip) {
       m_showtip = true;
       m_tiptype = 0;
       NoticeBoard.getIns().init(tip);
   }
   /**
    * Confirmation tip whose type selects the action handleTip runs on confirm.
    */
   private void setTip(int t, String tip) {
       m_showtip = true;
       m_tiptype = t;
       NoticeBoard.getIns().init(tip);
   }
   private void drawTip(Graphics g) {
       NoticeBoard.getIns().draw(g);
   }
	/**
	 * Key 2 confirms and runs the action for m_tiptype, then closes; key 1 cancels, and a
	 * cancelled rename also returns to the main view. Type 1 looks up item 631 again because the
	 * pack may have changed while the tip was open.
	 */
	private void handleTip(){
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(m_petseq[curpet]);
			if (m_tiptype == 1) {
				// revPet
				int gyl = r.findPack(631);
				if (gyl >= 0) {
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
				// Records the pet for renaming, then opens name input 37.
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
			if (m_tiptype == 4) {
				state = 0;
			}
		}
	}

	private void handleChgTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2
				|| kr.key == 1) {
			m_showChgtip = false;
		}
	}

	/**
	 * Widget callback for each anchor. Labels are 36x18 cells, or 72 wide, cut from imgAttrTitle.
	 * Values are white 16-point text on an info bar, skipped when no pet is selected; for some
	 * anchors, align carries the bar width.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
		Role r = GameEngine.getChar();
		Pet pet = null;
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
					// Xiang 0 prints a fixed text; xiang n reads XiangName[n - 1].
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
				// HP and MP bars are 192 pixels wide: type 1 for HP, 2 for MP.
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
				// Limited pets show an empty experience bar; for them anchor 126 treats m_exp as
				// an end time in seconds.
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
			// All skills as "name(level)". When the scaled width exceeds the box minus 12, the
			// text scrolls; otherwise it is drawn once.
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
			// Rightmost slot for the pet's own armour. YaQing pets add the middle slot and the
			// slot at posX for selections 1 and 2.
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
				if(pet.m_Equip.m_item==null){
					pet.m_Equip.m_item=m_ge.getItem(pet.m_Equip.getID());
		        }
				// The item's image is fetched only once its data is ready; until then the slot
				// stays empty.
				if(pet.m_Equip.m_item.isOK()){
					pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
				}
                if (pet.m_Equip.m_image != null) {
					ItemsGridNew.drawItemImg(g, pet.m_Equip.m_image,ItemsGridNew.itemOffX + dx, ItemsGridNew.itemOffY + dy, Graphics.TOP | Graphics.LEFT);
                }
                // The name and +level line is drawn for non-YaQing pets only.
                if(!isYaQing(pet.m_id)){
					pet.m_Equip.setClassColor(g);
					g.drawSizedString("+" + pet.m_Equip.m_ulevel + " "	+ pet.m_Equip.m_item.m_name, txtSize,
							posX, posY + uh, 20);
					
                }
				if (m_ge.isPetFitEquip(pet.m_id, pet.m_Equip.m_id)) {
					int cs = 0;
					if (pet.m_Equip.m_state >= 1) {
						// Equipment state maps to effect level (state + 1) / 2: states 1-2 give 1
						// and 7-8 give 4. It picks animation cs - 1.
						cs = (pet.m_Equip.m_state + 1) / 2;
					}
					if (cs >= 1) {
						if (m_eqpEffAnim == null) {
							initPetEqpEff();
						}
						if (m_eqpEffAnim != null && m_eqpEffAnim[cs - 1] != null) {
							m_eqpEffAnim[cs - 1].DrawAni(g, dx+ 10+ItemsGridNew.itemOffX, dy + 10+ ItemsGridNew.itemOffY, 0);
						}
					}
				}
			}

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
                  // Free points minus pending points, matching the maximum the input board allows.
                  g.drawSizedString(pet.m_apoint-getTotalSubA() + "", txtSize, posX + 36+30, posY, 20);
              }
		    break;
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
			// Anchors 119-123 map to idx 1-5. The label comes from column idx % 2 and row 7 + idx
			// / 2, so 121 (idx 3) uses column 1, row 8. The value adds pending subA points.
			int idx = id - 118;

          Tools.drawImage(g, imgAttrTitle, (idx%2)*uw+0,uh*(7+idx/2),uw,uh,posX,posY);
          MainCanvas.getIns().drawNewInfoBar(g, posX + 36+4, posY - 2, align,20);
	          if (pet != null) {
	              g.setColor(0xffffff);
	              g.drawSizedString(pet.m_attr[id-119]+subA[id-119] + "", txtSize, posX + 36+6, posY, 20);
	              if(pet.m_apoint>0)
	                  drawPlusSign(g, posX+36+76, posY-6,true);
	               else
	                  drawPlusSign(g, posX+36+76, posY-6,false);
	          }
			break;
		case 124:
			// Four icons for pets 65-70, matching the talent button handle accepts.
			int m = 3;
			if (pet != null) {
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
					
					// The third button's frame shows lock state: offset 0 when locked, 26 when
					// unlocked.
					if (i == 2) {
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
		            // Remaining time for limited pets: m_exp minus the current time in seconds,
		            // formatted by Arena.getTime.
		            int curTime = (int)((System.currentTimeMillis())/1000);
		            String time = Arena.getTime(pet.m_exp - curTime);
		            g.setColor(0x32CD32);
		            g.drawSizedString(time, 16,  posX + 46 + 14, posY-20, 3);
		        }
			break;
		}
	}
	/**
	 * List row backgrounds: top half of the sheet for the selected row, bottom half for the
	 * others.
	 */
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,int width, int height, int align){
		Tools.drawImage(g, imgListSel, 0,0,180,56,posx,posy);
		
	}
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,int width, int height, int align){
		Tools.drawImage(g, imgListSel, 0,56,180,56,posx,posy);
		
	}
	/**
	 * Nothing is drawn behind a row beyond what drawSelected or drawUnSelected paints.
	 */
	public void drawCommonLineBack(Graphics g, int lineIndex,
			int posx, int posy, int width, int height, int align,
			SuperListBox list) {
	}

	@Override
	public void drawCommonLineFront(Graphics g, int i,
			int posx, int posy, int width, int height, int align, SuperListBox line) {
		// The list clips row drawing, so the clip is reset to the full screen before icons and
		// text extend past the row.
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		Role r = GameEngine.getChar();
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
				// Status icons fill a grid two rows high: icon n goes to column n / 2, row n % 2,
				// 13 pixels apart. The third icon (n = 2) sits at (posx+19, posy+3).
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

			// The name colour comes from the class colour table (class c uses entry c - 1); class
			// 0 stays black.
			g.setColor(0);
			int pclss=pet.getPClass();
			if(pclss>=1)
				g.setColor(Const.COLOR_BY_EQUIP_LVL[pclss-1]);		
			dx=posx + 6 + (add+1)/2*13;
			dy=posy + 4;
			g.drawSizedString(s, 16, posx + 46, dy, 0);

			g.setColor(0x40301f);
			g.drawSizedString("等级:"+(int)pet.m_level, 18, posx + 48, dy+26, 0);
			// Row position out of the pet total, like "2/5", at 12-point size.
			g.drawSizedString((i+1)+"/"+GameEngine.getChar().getPetNum(), 12, posx + 156, dy+36, 0);
		}
	}

	@Override
	public KeyResult screenTouched() {
		
		return null;
	}

	/**
	 * Board callback: draws the growth panel only in state 2 with a list present. It always
	 * returns 0.
	 */
	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY) {
		if (linePets != null) {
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
			// Static growth bars for use outside the panel. The bar length depends on the screen
			// type: 350 for type 0, 190 for type 1, 163 otherwise. Returns the y below the wrapped
			// skill line.
			int dx = startX;
			int dy = startY;
			final int h = Tools.fh() + 2;
			g.setColor(0);
			String s = "气血成长 ";
			int w = Tools.getW(s);
			int xx = dx + w + 2;

			int yy = (Tools.fh() - 11) / 2;

			g.drawString(s, dx, dy, 20);

			int barLength = 163;
			if(MainCanvas.MOBILE_SCREEN==0){  
				barLength=350;
			}
			else if (MainCanvas.MOBILE_SCREEN==1){  
				barLength=190;
			}

			// Same fill rule as drawPetGrowUpNew; with a 350-pixel bar, growth 600 of 1200 fills
			// 175.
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
			// Same layout with caller-given bar length and row gap. It returns the bottom measured
			// in gaps: start 0, gap 30, five rows (y 150) plus two wrapped lines gives (150 + 60)
			// / 30 = 7.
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
			
			// Static version of the growth panel for the notice board, in board colours. It starts
			// 10 pixels above startY1 and lists at most three innate skills.
			int dx = startX;
			int dy = startY1-10;
			int h = Tools.fh() + 2;
			
			g.setColor(0);
			String s = "品质";
			g.drawString(s, dx, dy+4, 20);
			int c=pet.getPClass();
			int sw=0;
			// Stars are drawn only after imgQuality is loaded, for example by initForGrowUp.
			if(imgQuality!=null){
				sw=imgQuality.getHeight();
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
			s="("+Const.GrowLevel[c-1]+")";
			g.drawString(s, Tools.getW("品质")+dx+6+(sw+4)*5, dy+4, 20);			
			
			dy+=h;
			
			g.setColor(0xe6d1a1);
			// Divider width is the board width minus 36, starting 8 pixels in.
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
			// Shows item 631 from the pack when present; the label and mall shortcut are always
			// drawn.
			ItemsGrid.drawItemBack(g, dx+8, dy);
			int gyl=GameEngine.getChar().findPack(631);
			if(gyl!=-1){
				PItem pi=GameEngine.getChar().getPack(gyl);
				if(pi!=null){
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

	/**
	 * No extra drawing per choice; returns 0.
	 */
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex,
			int x, int y) {
		
		return 0;
	}
	/**
	 * Takes a display row or -1; nothing else is updated, so callers reload the model and list
	 * index themselves.
	 */
	public void setCurpet(int curpet){
		this.curpet=curpet;
	}
	public int getCurpet(){
		return curpet;
	}
	/**
	 * Lets outside code switch sub-screens, for example to the public addpoint or talent codes.
	 */
	public void setState(int st){
		this.state=st;
	}
	/**
	 * Reopens the growth screen for the selected row with a new notice board and reloads the
	 * model; it needs a valid curpet.
	 */
	public void backInit(){
		Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		nb1=new NoticeBoard();
		nb1.init(pet.m_name+(pet.isBinding()?"[绑]":""), null, new String[]{"归元","返回"}, null, this, true);
		state=2;
		loadPet(curpet);
	}

	/**
	 * No description is added to the input board.
	 */
	@Override
	public void drawInputDesc(Graphics g, int x, int y) {
		
		
	}
	/**
	 * Loads the sign sheet once. The left 32x32 frame is active and the right one disabled.
	 */
	public void drawPlusSign(Graphics g,int dx,int dy,boolean canUse){
		if(imgPlusSign==null){
			imgPlusSign=Tools.loadImageCommon("/res/pic/newUI/petUI/plusSign.png");
		}
		if(canUse){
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
		// Fill length is width * cur / total in double arithmetic: 300 of 1200 on 192 pixels gives
		// 48. Bar type selects row type * 24 of the sheet, and the frame row 0 is drawn first.
		Tools.drawImage(g, m_imgHpMpExp, 17, type*24, len, 24, posX+17, posY);
		
		int sx=posX+14;
		int sy=posY+7;
		// The number pair is centred about 100 pixels into the bar.
		GameEngine.drawDigit3TwoNumHCenter(g, sx+86, sy, curValue,  totalValue);
	}

	
	/**
	 * True for pet ids 65-70; these get extra armour slots, the talent button and the YaQing
	 * model.
	 */
	public static boolean isYaQing(int petId){
		return (petId>=65) && (petId <=70);
	}

	/**
	 * Sets bit idx; row 2 sets bit value 4.
	 */
	public void setSelected(int idx) {
		skillLock |= 1 << idx;
	}

	/**
	 * Toggles bit idx. handleSkill calls it only for a row that isSelected reports as set, so in
	 * that use it clears the lock.
	 */
	public void cancelSelected(int idx) {
		 skillLock ^= 1 << idx;
	}

	/**
	 * Shifts bind before bitwise AND, so this tests bit idx of skillLock.
	 */
	public boolean isSelected(int idx) {
		return (skillLock & 1 << idx) != 0;
	}
}
