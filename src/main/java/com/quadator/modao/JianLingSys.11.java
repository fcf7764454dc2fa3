package com.quadator.modao;

public class JianLingSys {
	public int m_waitDataToInit;
	public boolean needInitJlEffBg;
	int jianlingChenghao;
	public int m_attrCursel;
	public int m_attrShowfrom;
	public boolean terminalSumStarted = false;
    public int []destroyType = new int[3];
    /**
     * One int per page, bit i marking item i, so a page holds at most 32 items.
     */
    public int [] destroySelected = new int[4];  //每页分解勾选状态(按位)
	/**
	 * The item passed in comes from the current forging selection, not from the packet, so the
	 * selection must still point at the item the request was sent for.
	 */
	private GameEngine m_ge;
	private JianLingItemsGrid jianlingItems;
	public void recvJianLingSys(int op,ReadStream rs){
		if(op == 1){//剑灵背包数据
			int res = rs.decodeByte();
			if(res == 1){
				jianlingChenghao = rs.decodeByte();
				initJianlingZhPack();
				int num = rs.decodeByte();
				for(int i=0;i<num;i++){
					int ind 	= rs.decodeByte();
					int id		= rs.decodeShort();
					int qal		= rs.decodeByte();
					// The picture is derived from the last two digits of the id, e.g. id 1203
					// gives 3 + 2380 = 2383.
					int pic		= id%100+2380;
					JianLingItem jl = new JianLingItem(id,pic,qal);
					setJianLingZhPack(ind, jl);
				}
				// Details are requested for slot 0 only when that slot holds an item.
				JianLingItem jl = getJianLingZhPack(0);
				if(jl!=null){
					m_ge.reqInfoJianLingPack(0, 11);
				}
				
				//初始化背包底图
				if (needInitJlEffBg) {
					jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
					needInitJlEffBg = false;
				}
				
			}
			
		}else if(op == 17){
			jianlingChenghao = rs.decodeByte();
			int n = rs.decodeByte();
			chenghaoDetail = new String [n] ;
			for(int i=0;i<n;i++){
				chenghaoDetail[i] = new String();
				chenghaoDetail[i] = rs.decodeString();
			}
		}else if(op == 2){
			int res = rs.decodeByte();
			if(res == 1){
				int jian = rs.decodeByte();
				if(jian == 1){
					int ind 	= rs.decodeByte();
					int id		= rs.decodeShort();
					int qal		= rs.decodeByte();
					int pic		= id%100+2380;
					JianLingItem jl = new JianLingItem(id,pic,qal);
					setJianLingZhPack(ind, jl);
					setJianLingZhNew(ind);
					 
					// 初始化新生成的剑灵根据品质不同的特效
					jianlingItems.loadNewJlEffAnim(ind);
				}else{
					byte jianhun = rs.decodeByte();
					addJianhunani(jianhun);
				}
			}else{
				// A failed summon clears the started flag.
				terminalSumStarted = false;
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 11){
			int ind 	= rs.decodeByte();
			int id		= rs.decodeShort();
			if(id>0){
				JianLingItem jl = getJianLingZhPack(ind);
				if(jl!=null){
					m_ge.readJianLingItem(jl,rs);
				}
			}
		}else if(op == 3 || op == 4){
			int res = rs.decodeByte();
			if(res == 1){
				// The soul amount is an int here but a byte in op 2; widths must match what the
				// sender writes for each op.
				int jianhun = rs.decodeInt();
				addJianhunani(jianhun);

				resetDestory();
				// The grid background is reloaded only when the next pack (op 1) arrives.
				needInitJlEffBg = true;
			}else{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 5){
			int res = rs.decodeByte();
			if(res != 1){
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}else{
				needInitJlEffBg = true;
			}
		}else if(op == 6){
			int res = rs.decodeByte();
			if(res == 1){
				m_dzRate = rs.decodeByte();
				m_dzCostJianhun = rs.decodeInt();
				m_dzCostMoney = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
				m_dzQueryed = false;
			}
		} else if(op == 7){
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				if (m_dzMode == 0)
					resetDuanzaoResult(res + 1);
				else
					resetDuanzaoResult(res + 2);

				int cont = rs.decodeByte();
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostJianhun = rs.decodeInt();
					m_dzCostMoney = rs.decodeInt();

					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					// Sand-timer values follow only when the result byte is 0; otherwise
					// m_dzShaLouAttrVal keeps its earlier contents.
					if (res == 0) {
						n = rs.decodeByte();
						m_dzShaLouAttrVal = new int[n];
						for (int i = 0; i < n; i++) {
							m_dzShaLouAttrVal[i] = rs.decodeInt();
						}
					}
				}
				m_waitDataToInit = 9;
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 16){
			int res = rs.decodeByte();
			if(res == 1){
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				n = rs.decodeByte();
				m_dzShaLouAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzShaLouAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
				m_dzQueryed = false;
			}
		} else if(op == 10){
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if(res==1){
					m_ge.addScrollTip("归元成功！");
					jl.canEnfore = true;
					jl.enforceLv = 0;
					m_waitDataToInit = 9;
				}else{
					m_ge.addScrollTip("归元失败！");
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if(op == 8){
			int res = rs.decodeByte();
			if(res == 1){
				m_dzRate = rs.decodeByte();
				m_dzCostBumiehuo = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				m_dzQueryed = true;
			}
		} else if(op == 9){
			int res = rs.decodeByte();
			if(res == 1){
				resetUpgradeResult(rs.decodeByte()+1);
				int cont = rs.decodeByte();
				if(cont==1){
					m_dzRate = rs.decodeByte();
					m_dzCostBumiehuo = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
				}else{
					// With no next level the new values are dropped, and the cost is then computed
					// from null.
					m_dzNewAttrVal = null;
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 12){
			int res = rs.decodeByte();
			if(res == 1){
				m_hasUnsavedData = rs.decodeByte()==1;
				if(m_hasUnsavedData){
					// The lock mask arrives as a short, so at most 16 attribute bits can be locked
					// from the server side.
					m_refreshLock = rs.decodeShort(); //短整型 使用2个字节
					int n = rs.decodeByte(); 
					// Arrays hold n looped pairs plus one trailing pair stored at index n, e.g. n
					// = 3 gives four entries.
					m_dzNewAttr = new int[n+1];
					m_dzNewAttrVal = new int[n+1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte()==1;
					m_newRefreshGs = rs.decodeInt();
					reSetRefreshCount();
				}
				figureRefreshCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 13){
			int res = rs.decodeByte();
			if(res == 1){
				m_hasUnsavedData = rs.decodeByte()==1;
				if(m_hasUnsavedData){
					resetRefreshResult();
					// These two fields are read and dropped so the attribute list lines up; the
					// lock mask set by op 12 is left as it was.
					rs.decodeByte();
					rs.decodeShort();
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n+1];
					m_dzNewAttrVal = new int[n+1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte()==1;
					m_newRefreshGs = rs.decodeInt();
					// The query flag is set only when unsaved data came back; a failed wash leaves
					// it unchanged.
					m_dzQueryed = true;
				}else{
					m_ge.addScrollTip("洗练失败！");
				}
				figureRefreshCost();
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 14){
			int res = rs.decodeByte();
			if(res == 1){
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_contineRefresh = false;
				m_newRefreshGs = 0;
				m_hasUnsavedData = false;
				m_dzQueryed = true;
				m_attrShowfrom = 0;
				m_attrCursel = 0;
				m_waitDataToInit = 7;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if(op == 15){
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				resetCombineResult(res);
				m_newPos = rs.decodeByte();
				m_dzJlshowfrom = 0;
				m_dzJlCursel = 0;
				m_cbNewJl = null;
				m_waitDataToInit = 6;
				for(int i=0;i<3;i++)
					m_comInput[i+1] = -1;
				figureCombineCost();
				m_combineStarted = false;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 19){
			int res = rs.decodeByte();
			if(res == 1){
				int jianqiNum = rs.decodeByte();
				int jqconditionN = rs.decodeByte();
				
				int jianzhenNum = rs.decodeByte();
				int jzconditionN = rs.decodeByte();
				
				int youlongNum = rs.decodeByte();
				int ylconditionN = rs.decodeByte();
				
				m_jlOutlooks = new jlOutlookData[3];
				for(int i=0;i<m_jlOutlooks.length;i++){
					m_jlOutlooks[i] = new jlOutlookData();
				}
				
				m_jlOutlooks[0].type = 1;
				m_jlOutlooks[0].subType = new int[jianqiNum];
				for(int i=0;i<jianqiNum;i++){
					// Sub-type ids are 1-based, matching the numbers op 20 sends.
					m_jlOutlooks[0].subType[i] = i+1;
				}
				
				m_jlOutlooks[1].type = 2;
				m_jlOutlooks[1].subType = new int[jianzhenNum];
				for(int i=0;i<jianzhenNum;i++){
					m_jlOutlooks[1].subType[i] = i+1;
				}
				
				m_jlOutlooks[2].type = 3;
				m_jlOutlooks[2].subType = new int[youlongNum];
				for(int i=0;i<youlongNum;i++){
					m_jlOutlooks[2].subType[i] = i+1;
				}
				
				m_jlOutlooks[0].isActive = new boolean[jianqiNum];
				m_jlOutlooks[0].isReach = new boolean[jianqiNum][jqconditionN];
				m_jlOutlooks[0].conditionStr = new String[jianqiNum][jqconditionN];
				m_jlOutlooks[0].isInUse = new boolean[jianqiNum];
				
				m_jlOutlooks[1].isActive = new boolean[jianzhenNum];
				m_jlOutlooks[1].isReach = new boolean[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].conditionStr = new String[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].isInUse = new boolean[jianzhenNum];
				
				m_jlOutlooks[2].isActive = new boolean[youlongNum];
				m_jlOutlooks[2].isReach = new boolean[youlongNum][ylconditionN];
				m_jlOutlooks[2].conditionStr = new String[youlongNum][ylconditionN];
				m_jlOutlooks[2].isInUse = new boolean[youlongNum];
				
				for(int j=0;j<jianqiNum;j++){
					// Order matters: every activation and condition entry for all three types
					// comes before any in-use flag.
					m_jlOutlooks[0].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<jqconditionN;i++){
						m_jlOutlooks[0].isReach[j][i] = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[0].conditionStr[j][i] = rs.decodeString();
					}
				}
				
				for(int j=0;j<jianzhenNum;j++){
					m_jlOutlooks[1].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<jzconditionN;i++){
						m_jlOutlooks[1].isReach[j][i] = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[1].conditionStr[j][i] = rs.decodeString();
					}
				}
				for(int j=0;j<youlongNum;j++){
					m_jlOutlooks[2].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<ylconditionN;i++){
						m_jlOutlooks[2].isReach[j][i]  = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[2].conditionStr[j][i] = rs.decodeString();
					}
				}
				
				for(int i=0;i<jianqiNum;i++){
					m_jlOutlooks[0].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
				for(int i=0;i<jianzhenNum;i++){
					m_jlOutlooks[1].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
				for(int i=0;i<youlongNum;i++){
					m_jlOutlooks[2].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 20){
			int use = rs.decodeByte();
			if(use==1){//激活剑灵外观 1  使用剑灵外观 2  取消剑灵外观 3
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观激活成功!");
					int type = rs.decodeByte();//类型
					int subType = rs.decodeByte();//子类型
					// The server sends 1-based type and sub-type; they index m_jlOutlooks, so op
					// 19 must have filled it first.
					type-=1;
					subType-=1;
					m_jlOutlooks[type].isActive[subType] = true;
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}else if(use==2){
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观使用成功!");
					int type = rs.decodeByte();//类型
					int subType = rs.decodeByte();//子类型
					type-=1;
					subType-=1;
					// All in-use flags across the three types are cleared before one is set, so at
					// most one look is in use.
					for(int i=0;i<3;i++){
						int len = m_jlOutlooks[i].isInUse.length;
						for(int j=0;j<len;j++){
							m_jlOutlooks[i].isInUse[j] = false;
						}
					}
					m_jlOutlooks[type].isInUse[subType] = true;
					
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}else if(use==3){
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观取消成功!");
					for(int i=0;i<3;i++){
						int len = m_jlOutlooks[i].isInUse.length;
						for(int j=0;j<len;j++){
							m_jlOutlooks[i].isInUse[j] = false;
						}
					}
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}
		} else if (op == 21) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("逆转成功！");
				m_waitDataToInit = 9;
				m_useShalou = false;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == 22) {
			int res = rs.decodeByte();
			// The message is present whether or not the request succeeded, so it is read before
			// the result check.
			String msg = rs.decodeString();
			if (res == 1) { 
				m_waitDataToInit = 11;
				// When the cursor sits on the first row of a later page, the view pages back by 9
				// before the cursor is cleared.
				if (m_attrCursel == 0 && m_attrShowfrom > 0)
					m_attrShowfrom -= 9;
				m_attrCursel = -1;
				m_jyKongSel = -1;
			}
			m_ge.addScrollTip(msg);
		}
	}
	String chenghaoDetail[];
	int m_newRefreshGs;
	int m_refreshLock;
	int m_refreshLockCnt;
	public boolean m_dzQueryed;
	private int m_dzMode;
	private int m_dzCostBumiehuo;
	private int m_dzCostMoney;
	private int m_dzCostJianhun;
	private boolean m_useShalou;
	int[] m_comInput;
	private int m_jyKongSel;
	private int m_dzRate;
	private int[] m_dzNewAttr;
	private int[] m_dzNewAttrVal;
	private int[] m_dzShaLouAttrVal;
	boolean m_combineStarted;
	private int m_newPos;
	private int m_dzJlCursel;
	private int m_dzJlshowfrom;
	private int[] m_dzJLIdxs;
	boolean m_contineRefresh;
	JianLingItem m_cbNewJl;
	boolean m_hasUnsavedData = false;
	class jlOutlookData{
		boolean[] isActive;
		boolean[][] isReach;
		String[][] conditionStr;
		boolean[] isInUse;
		int[] subType;
		int type;
	}
	private jlOutlookData[] m_jlOutlooks;

	public void setSelected(int tab, int idx) {
		destroySelected[tab] |= 1<<idx;
	}
	public void cancelSelected(int tab, int idx) {
		// Flips bit idx of the tab's mask.
		destroySelected[tab] ^= 1<<idx;
	}
	public boolean isSelected(int tab, int idx) {
		return (destroySelected[tab] & (1<<idx))!=0;
	}
	private void setRefreshLock(int idx) {
		// Count and mask change together, so the count stays the number of locked bits set here;
		// the cap is 6.
		if(m_refreshLockCnt<6){
			m_refreshLockCnt++;
			m_refreshLock |= 1<<idx;
		}else{
			m_ge.addScrollTip("最多可以锁定6条属性！");
		}
	}
	private void cancelRefreshLock(int idx) {
		m_refreshLock ^= 1<<idx;
		m_refreshLockCnt--;
	}
	private boolean isRefreshLock(int idx) {
		return (m_refreshLock & (1<<idx))!=0;
	}
	
	/**
	 * Slot index is page * ITEMS_PER_PAGE + i, e.g. page 2, item 3 is slot 2 * ITEMS_PER_PAGE + 3.
	 * Only items of the given quality change; other bits stay.
	 */
	private void execQuaLitySelected(int qual, boolean set) {
		int itemPpage = JianLingItemsGrid.ITEMS_PER_PAGE;
		JianLingItem pi;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < itemPpage; i++) {
				pi = getJianLingZhPack(j * itemPpage + i);
				if(pi!=null && pi.qcVal==qual){
					if(set)
						destroySelected[j] |= 1<<i;
					else
						destroySelected[j] &= ~(1<<i);
				}
			}
		}
	}
	
	public void resetDestory() {
		// Fresh arrays start at zero; any reference held to the old arrays keeps the old
		// selection.
		destroyType = new int[3];
		destroySelected = new int[4];
	}
}
