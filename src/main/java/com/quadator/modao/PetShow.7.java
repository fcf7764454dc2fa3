package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;

 class PetShow implements AnchorImpl, ListLineImpl,NoticeBoardImpl,InputBoardImpl{
 	private int m_dayExTime;
	private int m_myTalent;
	private int[] m_talentLv;
	private int m_curSelTalent;
	boolean m_isCurCanUpgrade;

	SuperListBox linePets;
	public int m_subState;
	private int curtab;  //2:技能学习, 3:技能替换
	private int cursel;
	private int showfrom;
	private int curpet;
	private int skillLearnInput = -1;
	/**
	 * Each row is {position in the pet's skill list, skill id} for one type-1 skill, in skill-list
	 * order. Rows are rebuilt on every tab change.
	 */
	private int[][] learnSkills;
	/**
	 * On tab 2 this is a bit mask over learnSkills rows, with at most 6 bits set. On tab 3 it is
	 * one row index, and -1 means no row is chosen.
	 */
	private int skillLock;
	private int skillBookPosX;
	private int skillBookPosY;
	private boolean m_useBaojuan;
	private int m_skillbook;
	public int m_petSavedState;
	private byte[] m_petseq = new byte[8];
		
	private int state;

	private GameEngine m_ge;
	private Backpack m_pack;
	private boolean m_isPointReseted;
	 
	/**
	 * One {x, y} offset per talent index 0–9, measured from (CENTER_X+186, CENTER_Y+124). The
	 * touch loop reads exactly 10 entries.
	 */
	private int[][] ICON_POS ={ {4,26},{22,127},{85,203},{116,97},
			{162,4},{216,94},{186,190},{273,239},{306,142},{310,38}
	};

	public void changeTab()
	{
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
					if(getSkillType( id ) == 1 )
						count++;
				}
			}
			// Any tab change drops the chosen book and the learn list.
			skillLearnInput   = -1;
			learnSkills = null;
			if( curtab >= 2 )
			{
				m_subState = 0;
				// Tab 2 starts with an empty lock mask; tab 3 starts with no row chosen.
				skillLock = ( curtab == 2 ? 0 : -1);
				if( count > 0)
				{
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
				if( ind >= 0){
					int id = pet.getSkill(ind);
					SkillDef sd = m_ge.findSkill( id );
					// Skill text is fetched on demand, only while desc is still null.
					if(sd.desc == null ) m_ge.reqQuerySkillDesc(id);
				}
				cursel  = 0 ;
				showfrom=0;
				findSkillBook();
			}
		} 
	}
	
	/**
	 * Returns 0 when a book for the selected type-1 skill is in the pack, and keeps its pack slot
	 * in m_skillbook. Returns -1 for no type-1 skill, -2 for level already 100, -3 for no book
	 * listed in Const.itemSkills, -4 for no book held (m_skillbook becomes -1), and -5 off tab 1.
	 */
	private int findSkillBook(){
		Role r = GameEngine.getChar();
		if(curtab == 1) {
			int count = -1;
			int ind = -1;
			Pet pet = r.getPet(m_petseq[curpet]);
			int k;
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
			
			// Const.itemSkills is read as flat pairs {book item id, skill id}, hence the step of 2
			// and the k + 1 lookups.
			for(k = 0; k < Const.itemSkills.length; k += 2){
				if(ind == Const.itemSkills[k + 1]){
					break;
				}
			}
			
			if(k >= Const.itemSkills.length){
				return -3;
			}
			
			int tianshu;
			// Skills passing isXianSkill take only their own book. Others try item 2609 first and
			// fall back to their own book; m_useBaojuan records which one was found and is sent
			// with the upgrade request.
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
		// While the backpack is open (m_subState > 0), the close button is not polled because of
		// the short-circuit.
		if(m_subState > 0 || BasicNewUI.touchButton( m_ge ) != 1)
		{
			int dx = MainCanvas.CENTER_X + 62;
			int dy = MainCanvas.CENTER_Y + 98;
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
			for(i = 0;i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				if( getSkillType(id ) == curtab )
					count++;
			}
			if( curtab == 2 )
			{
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
							// This is sized from the bit count taken at the top of this call, so
							// it matches the number of selected rows copied below.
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
								// A skill can be picked for replacement if its id is 260–272 or
								// 300–322, or otherwise if its level is at least 100.
								if( skId >= 260 && skId <= 272 )
									canSelectCur = true;
								else if(skId >= 300 && skId <= 322 ) 
									canSelectCur = true;
								else if( skillLv >= 100  ) 
									canSelectCur = true;
								else {
									m_ge.addScrollTip("该宠物技能等级过低！");
								}
									
								// Touching the row that is already chosen clears both the choice
								// and any book picked for it.
								if(skillLock != i) {
									if(canSelectCur) skillLock = i;
								} else { skillLock = -1;skillLearnInput = -1;}
							}
						}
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

			// At most 7 rows are shown; row i maps to list entry showfrom + i.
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
			for(i = 0; i < pet.getSkillNum(); i++)
			{
				int id = pet.getSkill(i);
				if( getSkillType(id) == curtab)
				{
					if(cursel+1==cnt)
						ind = i;
					cnt++;
				}
			} 
			if(ind >= 0){
				int id = pet.getSkill(ind);
				SkillDef sd = m_ge.findSkill(id);
				if(sd.desc == null) m_ge.reqQuerySkillDesc(id);
			}
			int res = findSkillBook();
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X+622,MainCanvas.CENTER_Y+406,84,30,false) && res >= 0){

				// Here count is raised after the compare, so cursel is matched as a 0-based index
				// among type-1 skills, the same as in findSkillBook.
				count = 0;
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
	private void handleTalent(){
		int i;
		if(BasicNewUI.touchButton(m_ge) != 1) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet( m_petseq[curpet] );
			int dx = MainCanvas.CENTER_X + 62;
			int dy = MainCanvas.CENTER_Y + 98;
			
			for(i = 0; i < 2; i++)
			{
				if(m_ge.SetPointKeyPos(dx, dy+i*48, 98, 42, false))
				{
					if(curtab != i)
					{
						curtab = i;
						m_curSelTalent = 0;
						// Talent tabs are sent 1-based, so tab 0 is talent 1. m_myTalent uses the
						// same numbering, hence the m_myTalent - 1 compares below.
						m_ge.reqPetTalent(m_petseq[curpet], curtab + 1);
					}
				}
			}
			
			dx = MainCanvas.CENTER_X + 332;
			dy = MainCanvas.CENTER_Y + 92;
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
			
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 622,MainCanvas.CENTER_Y + 406,84,30,false)){
				// Level 10 is the cap; once it is reached the button does nothing.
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
			
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 184, MainCanvas.CENTER_Y + 384, 50,55, false)){
				if(curtab != m_myTalent - 1){
					// Switching to this talent is allowed only after the points have been reset.
					if(!m_isPointReseted){
						m_ge.addScrollTip("重置天赋点数之后方能激活！");
					}else{
						m_petSavedState = pet.m_state;
						m_ge.reqPetTalentDeal(6,m_petseq[curpet]);
					}
				}
			}
			
			if(m_ge.SetPointKeyPos(MainCanvas.CENTER_X+518,MainCanvas.CENTER_Y+90,50,55,false)){
				if(curtab == m_myTalent - 1){
					boolean isLvUped = false;
					// Reset is offered only if at least one of the 10 talents is above level 0.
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
	 * Tongbao price of one 100-point exchange, stepping every 5 of m_dayExTime. For example, 12
	 * gives 3500, 100 or more gives 150000, and a negative value gives 0.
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
}
