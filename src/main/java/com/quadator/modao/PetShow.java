package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl, InputBoardImpl {
  
  /**
   * State codes must stay distinct. Only the add-point and talent states are public, and values 8
   * and 9 are not used.
   */
  private final static byte state_menu = 1;

  private final static byte state_growup = 2;

  private final static byte state_item = 3;

  private final static byte state_skill = 4;

  private final static byte state_pet_equip_menu = 5;

  private final static byte state_pet_equip_info = 6;

  private final static byte state_pet_equip_choose = 7;

  public final static byte state_addpoint = 10;  

  public final static byte state_talent = 11;  
  
  public static final int YAQING_POINTS_EXCHANGE = 4;
 
  public static final int YAQING_TALENT_RESET = 5;
 
  public static final int YAQING_TALENT_CHANGE = 6;
  
  public static final int YAQING_EXDATA_QUERY=50;

  /**
   * Indexed as [row][level], ten rows of ten costs. Within a row each cost is about 1.5 times the
   * one before, truncated, e.g. 180, 270, 405, 607, 910. Several rows repeat the same numbers, so
   * changing a price tier means editing every row that uses it.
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
   * Each row holds ten names, as many as TALENT_COST has rows.
   */
  public final static String[][] TALENT_NAME =	//技能名称
	  {
	    {"履霜冰至", "玉壶冰心", "冷若冰霜", "冰消云散", "冰寒彻骨", "雪上加霜", "寒霜缚身", "阳春白雪", "寒冰之魂", "极寒剑心"}, 
	    {"电光火石", "炙热体质", "灼华火羽", "燃血毒火", "焚情心焰", "跗骨之炎", "虚妄劫火", "烈火燎原", "燃烧之魂", "赤炎剑心"},
 	};
	
  /**
   * Ten rows, like TALENT_COST, but eleven entries each. Index 0 is the text shown before any
   * upgrade and index n describes level n, so a row is one longer than a cost row.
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
   
 
  
  static NoticeBoard nb1; 
  private static Image imgQuality;
  
}
