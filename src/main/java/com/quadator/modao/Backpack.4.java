package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;

class Backpack implements AnchorImpl,IContainer, NoticeBoardImpl, InputBoardImpl
{
	
	private JianLingItemsGrid m_jianlingItems;

	public static int []guideItems;
	
	private GameEngine ge;
	private int m_snum;
	private boolean m_showtip;
	private int m_tiptype;

	private int []m_fullfilItems;
	private int []m_fullfilBitVal;
	private int m_fullfilSelect;
	int m_fullfilTotalAdded;
	private int m_fullfilSx;
	private int m_fullfilSy;
	
	
	/**
	 * Resets the per-slot and per-position selection masks; type 0 asks for bottle type 0 and any
	 * other value for type 1.
	 */
	private void setFullfilItems( int type )
	{
		m_fullfilItems = new int[24];
		m_fullfilBitVal = new int[5];
		m_fullfilSelect = 0;
		
		Role r = GameEngine.getChar();
		
		if ( type == 0 )
		{
			m_fullfilItems = r.findItemsForBottle( 24 , 0 );
		}
		else
		{
			m_fullfilItems = r.findItemsForBottle( 24 , 1 );
		}
	}
	
	
	NoticeBoard nbPetList;
	NoticeBoard nbPetInfo;

	private int state;

	/**
	 * True only for an item that exists and has not been queried yet.
	 */
	public boolean isQueryInfo(PItem pi){
		if(null!=pi&&!pi.isQuery())
			return true;
		return false;
	}
   public boolean isInGuide(PItem i){
       
       // With no guide list, no item counts as guided.
       if(guideItems!=null){
           for(int j=0;j<guideItems.length;++j){
            if(i.m_id==guideItems[j])
                return true;
           }
       }
       return false;
   }

	// 从引导物品列表中移除指定ID
	private void popGuideEquipId( int id )
	{
		int []tmp = new int[guideItems.length];
		System.arraycopy( guideItems , 0 , tmp , 0 , guideItems.length );
		guideItems = new int[guideItems.length - 1];
		int len = 0;
		for ( int i = 0 ; i < tmp.length ; ++i )
		{
			if ( tmp[i] != id )
			{
				guideItems[len++] = tmp[i];
			}
		}
	}

	/**
	 * Key 2 confirms the pending tip and key 1 dismisses it. Only the shop jumps (tips 5 to 9)
	 * return true.
	 */
	private boolean handleTip() {
		
		KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if(kr.key==2)
		{
			// 首次显示的引导提示：清除标记并保存，不执行后续操作
			if(state==0){

				if(GameEngine.getChar().m_guideTipFlag[4])
				{
					m_showtip=false;
					GameEngine.getChar().m_guideTipFlag[4]=false;
					ge.reqSaveVal((byte)11,1);
					return false;
				}
			}
			else if(state==1)
			{
				if(GameEngine.getChar().m_guideTipFlag[5])
				{
					m_showtip=false;
					GameEngine.getChar().m_guideTipFlag[5]=false;
					ge.reqSaveVal((byte)12,1);
					return false;
				}
			}else if(state==2)
			{
				if(GameEngine.getChar().m_guideTipFlag[11])
				{
					GameEngine.getChar().m_guideTipFlag[11]=false;
					ge.reqSaveVal((byte)18,1);
					
					m_showtip=false;
					return false;
				}
			}
			
			m_showtip=false;
			
			Role r=GameEngine.getChar();
			if(m_tiptype==1){
				
					ge.reqDropItem(ItemsGridNew.getIns().getSelect(),getCurNum());
					
			}else if(m_tiptype==2){
				
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					ge.reqDropItem(ItemsGridNew.getIns().getSelect(),pi.m_num);
				}
				
			}else if(m_tiptype==3){
				
				int gyl=r.findPack(631);
				ge.reqPet(6,nbPetList.getFocus(),gyl);
			
			}else if(m_tiptype==4){
				
				
				ge.cancelAutoPath();
				ge.reqUseItem( ItemsGridNew.getIns().getSelect() , 0 , 0 , 1 );
				
			}else if(m_tiptype==5){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(1);
				return true;
				
			}else if(m_tiptype==6){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(4);
				return true;
				
			}else if(m_tiptype==7){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(2);
				return true;
				
			}else if(m_tiptype==8){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(3);
				return true;
				
			}else if(m_tiptype==9){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(5);
				return true;
				
			}else if(m_tiptype==10){
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					ge.cancelAutoPath();
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 0, pi.m_num);
				}

				
			}else if(m_tiptype==11)
			{
				state=20;
				ge.reqJianLingPackDestroy(m_jianlingItems.getSelect());
			}else if(m_tiptype==12)
			{
				ge.reqItemCombine(6,ItemsGridNew.getIns().getSelect(),1);
			}else if(m_tiptype==13)
			{
				ge.reqItemCombine(7,ItemsGridNew.getIns().getSelect(),1);
			}
			else if( m_tiptype == 14 )
			{
				ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect() , m_fullfilBitVal );
				state=0;
			}
			else if( m_tiptype == 15 )
			{
				// Reuses an existing equip dialog rather than replacing it.
				if( ge.m_equipd == null )
				{
					ge.m_equipd = new EquipD(ge, 3 );
					ge.m_equipd.setEquip( ItemsGridNew.getIns().getSelect() );
					ge.m_equipd.setInput( 1 , 
							GameEngine.getChar().findPack( 622 ) , 1 );
				}
				state = 3;
			}
			else if( m_tiptype == 16 )
			{
				if( ge.m_equipd == null )
				{
					ge.m_equipd = new EquipD( ge, 5 );
					ge.m_equipd.setEquip( ItemsGridNew.getIns().getSelect() );
					ge.m_equipd.setInput( 1 , 
							GameEngine.getChar().findPack( 630 ) , 1 );
				}
				state = 3;
			}
			else if(m_tiptype==18)
			{
				state=20;
				ge.reqJianLingRonglian(m_jianlingItems.getSelect());
			}
			else if(m_tiptype==17){
				ge.reqJianYiStoneDrop(m_jianlingItems.getSelect());
				state = 23;
			}
			else if(m_tiptype==19)
			{
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					InputBoard.getIns().init(pi.m_num, "请输入分解的道具数量", this);
					InputBoard.getIns().setOneItem("分解");
					state=18;
				}
			}
		}else if(kr.key==1){
			m_showtip=false;
		}
		return false;
	}

	/**
	 * Equipment loading advances every frame before anything else. A tip, once shown, takes all
	 * input until it is closed.
	 */
	private boolean handleNormal() {
		
		loadEqpAndEff();
		
		if( state == 3 )
		{
			ge.SetMenuSKPos();
		}
		
		// Only in the base state does the touch button end handling early.
		if( state == 0 && BasicNewUI.touchButton( ge ) == 1 )
		{
			return true;
		}
		
		if(m_showtip){
			return handleTip();
		}

		if(state==0){
			touchIcons();
				if(handleNormalPack())
				return true;
		}else if(state==1){
				handleMenu();
		}else if(state==5){
			KeyResult kr=nbPetList.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				// A value of -1 returns to the base state instead of opening pet info.
				if(kr.value!=-1)
				{
					nbPetInfo=new NoticeBoard();
					Pet p=GameEngine.getChar().getPet(nbPetList.getFocus());
					nbPetInfo.init(p.m_name+(p.isBinding()?"[绑]":""), null, new String[]{"归元","返回"}, null,this,true);
					PetShow.initForGrowUp();
					state=6;
				}else{
					state=0;
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==6){
			return handlePetGrowUp();
		}else if(state==7 ){
			KeyResult r=PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(r.key==2){
				state=0;
				ge.cancelAutoPath();
				ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,r.value, 1);
				return true;
			}else if(r.key==1){
				state=0;
			}
		}else if(state==8||state==9){
			KeyResult kr=PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				if(state==8){
					ge.cancelAutoPath();
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,0,kr.value,1);
				}else{
					// State 9 differs from 8 only in also querying the location after use.
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,1,kr.value,1);
					ge.reqQueryLoc();
				}
				return true;
			}else if(kr.key==1){
				state=0;
			}
		}else if( state == 22 )
		{
			final int ITEMSPACE_X = 58;
			final int ITEMSPACE_Y = 58;
			
			Role  r = GameEngine.getChar();
			PItem pi = r.getPack( ItemsGridNew.getIns().getSelect() );
			
			boolean full = false;
			// Capacity is m_level*10000, e.g. 30000 at level 3; the check includes what is already
			// selected.
			if ( pi != null && pi.m_duration+m_fullfilTotalAdded >= pi.m_level*10000 )
			{
				full = true;
			}
			
			for ( int i = 0 ; i < 24 ; ++i )
			{
				// The 24 slots form 8 columns by 3 rows, 58 px apart; slot 10 is column 2, row 1,
				// at (sx+116, sy+58).
				int dx = m_fullfilSx + i%8*ITEMSPACE_X;
				int dy = m_fullfilSy + i/8*ITEMSPACE_Y;
				
				pi=r.getPack( m_fullfilItems[i] );
				
				if ( ge.SetPointKeyPos( dx , dy , 48 , 48 , false ) )
				{
					// Deselecting is always allowed, even when the bottle is already full;
					// selecting needs room and an item in the slot.
					if( (m_fullfilSelect & 1<<i)!=0 )
					{
						m_fullfilSelect ^= 1<<i;
						
						// m_fullfilBitVal 按背包位置记录选中的物品，每个int使用30位；
						// 故 realIdx/30 找到目标元素， realIdx%30 找到元素内的位
						int realIdx = m_fullfilItems[i];
						int bitValIdx = realIdx/30;
						// Example: pack position 65 toggles bit 5 of element 2; the 5 ints cover
						// positions 0 to 149.
						m_fullfilBitVal[bitValIdx] ^= 1<<( realIdx%30 );
						
						caculateFullfilsTotal();
					}
					else if( full )
					{
						ge.addScrollTip( "灵瓶已满，无须再添加！" );
					}
					else if( pi!=null )
					{
						m_fullfilSelect |= 1<<i;
						
						// m_fullfilBitVal 按背包位置记录选中的物品，每个int使用30位；
						// 故 realIdx/30 找到目标元素， realIdx%30 找到元素内的位
						int	realIdx = m_fullfilItems[i];
						int	bitValIdx = realIdx/30;
						m_fullfilBitVal[bitValIdx] |= 1<<( realIdx%30 );
						
						caculateFullfilsTotal();
					}
				}
			}
			
			pi=r.getPack( ItemsGridNew.getIns().getSelect() );
			KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				// Submits only if something is selected and the bottle is not already full. An
				// overflowing amount goes through tip 14, whose confirm sends the same
				// m_fullfilBitVal.
				if ( m_fullfilTotalAdded != 0 && pi.m_duration < pi.m_level*10000 )
				{
					if (  m_fullfilTotalAdded + pi.m_duration > pi.m_level*10000 )
					{
						setTip( 14 , "当前选择提交的药品已超过最大储存量，多余药品将消失，是否确认提交？", false );
						state = 0;
						return false;
					}
					
					state=0;
					ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect() , m_fullfilBitVal );
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state == 3)
		{
			// When the equip dialog reports done, it is dropped so tips 15 and 16 can build a new
			// one.
			if(ge.m_equipd.handle())
			{
				state=0;
				ge.m_equipd = null;
			}
		}else if(state==10){
			KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2||kr.key==1)
			{
				state=0;
			}
		}else if(state==11){
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				// Unlike the other count inputs, discarding also caps the count at the stack size.
				if(num<=0||num>pi.m_num)
				{
					return false;
				}
				m_snum=num;//保存num
				setTip(1,"确定要丢弃吗？",false);
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==15){
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id!=2751&&pi.m_id!=2752&&pi.m_id!=2753)
				{
					if(pi.m_id==611)
					{
						ge.reqItemCombine(2, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==2267)
					{
						ge.reqItemCombine(5, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
					{
						ge.reqItemCombine(2, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==2886||pi.m_id==2888)
					{
						ge.reqItemCombine(11, ItemsGridNew.getIns().getSelect(),m_snum);
					}else{
						ge.addScrollTip("道具异常！");
					}
				}
				else
				{					
					ge.reqItemCombine(1, ItemsGridNew.getIns().getSelect(),m_snum);
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==18){
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id>=2681&&pi.m_id<=2697)
				{					
					ge.reqItemCombine(3, ItemsGridNew.getIns().getSelect(),m_snum);
				}
				else if(pi.m_id==2816||pi.m_id==2817)
				{
					ge.reqItemCombine(9, ItemsGridNew.getIns().getSelect(),m_snum);
				}else{
					ge.addScrollTip("道具异常！");
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==19){
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id==2767)
				{					
					ge.reqItemCombine(4, ItemsGridNew.getIns().getSelect(),m_snum);
				}
				else if(pi.m_id==2871||pi.m_id==2872||pi.m_id==2873)
				{
					ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(),m_snum);
				}else{
					ge.addScrollTip("道具异常！");
				}
			}else if(kr.key==1){
				state=0;
			}
		}
		
		
		else if( state == 16 || state == 17 )
		{
			return handleDefaultInfo();

		}
		return false;
	}

	
	/**
	 * Rebuilds the total from scratch on every toggle. Needs a bottle at the grid selection.
	 * Selected slots always had an item when picked, because selection requires a non-null item.
	 */
	private void caculateFullfilsTotal()
	{
		Role r = GameEngine.getChar();
		
		//总共增加
		m_fullfilTotalAdded = 0;
		
		PItem pi = r.getPack( ItemsGridNew.getIns().getSelect() );
		int type = pi.m_ulevel - 1;
		
		for ( int i = 0 ; i < 24 ; ++i )
		{
			pi = r.getPack( m_fullfilItems[i] );
			if( (m_fullfilSelect & 1<<i)!=0 )
			{
				m_fullfilTotalAdded += r.findDrugAddedVal( pi.m_id , type )*pi.m_num;
			}
		}	
	}
	

	/**
	 * Loads one equipment slot per call for steps 0 to 8, then sets up effects once at step 9.
	 * From step 10 on, no case matches, so it does nothing.
	 */
	private void loadEqpAndEff()
	{
		switch( m_eqpLoadStep )
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			{
				PItem pi = GameEngine.getChar().getEquip( Const.EQUIP_IDX[m_eqpLoadStep] );
				if ( pi != null )
				{
					pi.m_item = ItemManager.getInstance().getItem( pi.getID() );
					
					if ( pi.m_item != null )
					{
						pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
					}
				}
				m_eqpLoadStep++;
	
			}break;
			
		case 9:
			if ( !m_eqpEffInited )
			{
				m_eqpEffInited = true;
				
				ge.initEqpEff( null );
				ge.initJLEffAnim( GameEngine.getChar().getJianLing() );
			}
			
			m_eqpLoadStep++;break;
		}
	}
	
	private byte	m_eqpLoadStep = 0;
	private boolean m_eqpEffInited;

}
