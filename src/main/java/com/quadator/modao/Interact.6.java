package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Image;

public class Interact
             implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl

{
    public static int MAX_PETBANK_NUM = 25;

        private String[]         m_StrHistory;
    public int nopt;
    private boolean response;
    public  int     m_exScore;
    public  String  exTitle;
    public  int     exType;
    public int m_state;
    public int m_subState;
    public String dname,dname2;
    private String[] option;
    private int[]      optid;     
    private int acttype;
        
    public int cursel;           
    private int[] m_input = new int[5];
    private int menusel;
    String question;     
    private int m_money=-1;          
    private int m_value; 
    private int m_nbank;

    private PItem m_bank[], m_target;
    private String m_tipMsg;

    private int m_rate;
    private int  ctype;

    private Shop m_shop;
    private GameEngine ge;
    private int m_maxcase;
    private int m_nrank;

    private GObject m_rank[];
    boolean loadingBangList = false;//开始通信导致锁住信号灯
    boolean needLoadBangList = true;//是否有必要发信请求新的数据

    private int pageBangList;//现在是排行排名信息的第几页

    private int m_page;
    private int nskill;
    private int showfrom;
    private PlayerSkill skills[];
    
    private int m_selectedFunc = -1;
    private int m_optionedIdx = -1;
    
    private int examOpt;
    private int inputid;
    private int m_curQuestion;
    public DialogTree diaTree;
    private Backpack m_backpack;
    private Pet[] m_pets;
    Widget w_pet_bank;
    Widget w_pet_bank_info;

    SuperListBox lineOpts;
    private SuperListBox lineBangList;
    private SuperListBox lineRank;
    private SuperListBox lineLearnSkill;
    private SuperListBox lineHunting;
    private SuperListBox lineBanggoods;
    private SuperListBox lineBangHistory;
    private  SuperListBox lineTradeCrystal;
    private SuperListBox lineWeddingList;
       
    NoticeBoard interBox;    
    private String[] smsNumber;
    private String[] smsContent;
    
    private long m_timeStart;

    private boolean m_bNoneFunction;
   
    private Image    m_imgPopupBg;
    private Image    m_imgPopupUnitSel;
    private Image    m_imgPopupUnitUnsel;
    
    private int m_curJlSel;
    private int m_selLock;
    private int m_selLockCnt;
    private Animation[] m_jlEffBgAnim;
   
    class RedJianLing
    {
		int realIdx;
		int enforceLv;
		int jianLv;
		int attrNum;
		int[] totalGrow = new int[5];
		int[] attrType = new int[5];
		int[] attrVal = new int[5];
    }
    RedJianLing[] m_redJL;

       
    public void recv(ReadStream rs)
    {
                
        int op = rs.decodeByte();
        response = false;
        Tools.print("interact op = " + op);

        if(op == 1) {
            String name = rs.decodeString();
            String msg = rs.decodeString();            
            actDialog(name, msg);
        }
         //选择式对话
        else if(op == 2) {

            String name = rs.decodeString();
            String msg  = rs.decodeString();
            int num      = rs.decodeByte();
            nopt= num;
                        
            option    = new String[nopt];
            optid     = new int[nopt];
            smsNumber = new String[nopt];
            smsContent = new String[nopt];
                        
            for(int i=0; i<num; i++) {
                optid[i] = rs.decodeInt();
                option[i] = rs.decodeString();
                
                Tools.print("Interact option i :" + option[i]);
                
                int index1 = option[i].indexOf("[p]");
                int index2 = option[i].indexOf("[/p]");
                if( index1 != -1 && index2 != -1 ) {
                	String str = option[i].substring(index1 + 3, index2);
                	option[i] = option[i].substring(index2 + 4);
                	int indexC = str.indexOf(',');
                	smsNumber[i] = str.substring(0, indexC);
                	smsContent[i] = str.substring(indexC + 1);
                } else {
                	smsNumber[i] = null;
                	smsContent[i] = null;
                }
            }

            actOption(name, msg);
            
        }
        else if(op == 3) { //need select item, 3
            byte atype = rs.decodeByte();
            byte itype = rs.decodeByte();
            actInputItem(atype, itype);
        }
        else if(op == 4) { //shop
            int type = rs.decodeByte();
            int num = rs.decodeByte();
            m_shop = new Shop(ge,1);            
            m_shop.setCapacity(num);
                        
            for(int i=0; i<num; i++) {
                int id = rs.decodeShort();
                PItem pi = new PItem(id);
                ge.readPItem(pi, rs);
                int price = rs.decodeInt();
                m_shop.addItem(pi, price); 
            }
            m_shop.setNPCShop(type);
            acttype = 4;
           
        }
        else if(op == 5) { //input name, 5
            String msg = rs.decodeString();
            acttype = 5;
            interBox.init(msg);
            response = false;
        }
        else if(op == 6) { //select pet, 6
			dname = rs.decodeString();
			rs.decodeString();
			inputid = rs.decodeShort();
            acttype = 6;
            
            Role r = GameEngine.getChar();           
                 
            int c = 0;
            for(int j=0; j<r.getPetNum(); j++) {
                Pet p = r.getPet(j);
                if( inputid==0 || p.m_id==inputid ) {
                     c++;
                }
            }            
            if( c!=0) {
                String set[] = new String[c];
                c = 0;
                for(int j=0; j<r.getPetNum(); j++) {
                    Pet p = r.getPet(j);
                    if( inputid==0 || p.m_id==inputid ) {
                        
                        set[c++]=p.m_name+"("+Integer.toString(p.m_level)+"级)";
                    }
                }
                interBox.init("选择宠物", set,"请选择宠物", null);                                
            }
            else {
                interBox.init("选择宠物", null,"请选择宠物", null); 
            }			
        }

        else if(op == 7) { //select backpack item, 7
            if(m_backpack==null) {
                m_backpack = new Backpack(ge,1);
            }

            byte num = rs.decodeByte();
            m_backpack.setInput(num);
            acttype = 7;
			
        }
        else if(op == 8) { //select skill
            nskill = rs.decodeByte();
            skills = new PlayerSkill[nskill];
            for(int i=0; i<nskill; i++) {
                skills[i] = new PlayerSkill();
                skills[i].id = rs.decodeShort();
                skills[i].level = rs.decodeShort();
                skills[i].qianneng = rs.decodeInt();
                skills[i].money = rs.decodeInt();
            }
            lineLearnSkill = new SuperListBox(
                    Tools.noteBarX1, Tools.noteBarY+Tools.GAP_32,
                    LearnSkill.linew, Tools.GAP_32, Tools.scrollCap-3,
                    nskill, 20);
            lineLearnSkill.setIListline(this);

            SkillDef sd = ge.findSkill(skills[0].id);
            if(sd.desc==null) {
                ge.reqQuerySkillDesc(skills[0].id);
            }

            //cursel到现在还没有清零
            cursel = 0;
            showfrom = 0;
			

            acttype = 8;
            m_state = 0;

        }
        else if(op == 9) { //select item number for backpack
            String msg = rs.decodeString();
            byte ttype = rs.decodeByte();

            if(ttype==1) {
                acttype = 9;
                InputBoard.getIns().init( 999999, "请输入",this);
                InputBoard.getIns().setOneItem( "数字");
            }
            else {
                ge.goInput(32, msg);                                
            }
        }
        
        else if(op == 10) { //select bank 10
            ctype = rs.decodeByte();
            m_value = rs.decodeInt();
            acttype = 10;

            Role r = GameEngine.getChar();            
            if(ctype==0) {
            	InputBoard.getIns().init(GameEngine.getChar().getMoney(), "存入金钱", this);
            	InputBoard.getIns().setFourItem( "现金", r.getMoney(),"上限", r.level*r.level*1000*10, "存款", m_value, "存入");
            } else {
            	InputBoard.getIns().init( m_value, "取出金钱", this);
            	InputBoard.getIns().setFourItem( "现金", r.getMoney(),"上限", (r.level*r.level*625+1000)*10, "存款", m_value, "取出");
            }			
        }
        else if(op == 11) { //bank view 11
			actBank(rs);
        }        
        else if(op == 12) { //饰品鉴定,12
			acttype = 12;
            m_value = rs.decodeShort();
            m_state = 1;
            interBox.init("饰品鉴定", null, null, this);
        }
        else if(op == 13) { //升级饰品,13
			acttype = 13;
            m_state = 1;
            interBox.init("升级饰品", null, null, this);

        }
        else if(op == 14) { 
			acttype = 14;
            m_state = 1;
            ctype = rs.decodeByte();
            cursel = 0;
            if(ctype==6) {
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}
            }
            else if(ctype==10) {
                int t = GameEngine.getChar().findPack(616);
                setInput(2,t, 1);
            }
            else if(ctype==12) {
				if( rs.decodeByte()!= 0) {
					String reason = rs.decodeString();
					SetTip(reason);
					m_state = 5;
					return;                    
				}
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}
			}
            else if(ctype==14) {
				if( rs.decodeByte()!= 0) {
					String reason = rs.decodeString();
					SetTip(reason);
					m_state = 5;
					return;                    
				}
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}

			}
            String title = null;
            switch(ctype) {
				case 0 : break;
				case 1 : title = "鉴定蓝水晶"; break;
				case 2 : title = "转换属性"; break;
				case 3 : title = "炼化石合成"; break;
				case 4 : title = "修理装备"; break;
				case 5 : title = "放入装备"; break;
				case 6 : title = "放入蓝水晶"; break;
				case 7 : 
				case 11 : 
					title = "分解装备"; 
					break;
				case 8 : 
				case 9 : title = "附着属性"; break;
				case 10 : title = "合成蓝水晶"; break;
                case 12 : title = "铸造神器"; break;
                case 14 : title = "神器升阶"; break;
			}			
			interBox.init(title, null, null, this);
        }
        else if(op == 15) { //put item in bank 15
			acttype = 15;
            m_nbank = rs.decodeByte();
            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                for(int i=0; i<m_nbank; i++) {
                    int id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                }
            }
			interBox.init("选择物品", null, null, this);
			ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar,ScrollBar.starty_in_noticebar,ScrollBar.height_in_noticebar, 
               m_nbank, 3);   
			cursel = 0;

        }
        else if(op == 16) { //put material and recipe into bank, 16            
            acttype = 16;
            int id = rs.decodeShort();            
            m_target = new PItem(id);
            m_nbank = rs.decodeByte();
            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                for(int i=0; i<m_nbank; i++) {
                    id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                    m_bank[i].m_ulevel = rs.decodeByte();
                    m_bank[i].m_num = rs.decodeByte(); //数量
                }
                m_money = rs.decodeInt();
            }
            
            for(int i=0; i<5; i++){
                m_input[i]=-1;
            }
            if(m_nbank ==4) {
                int s = GameEngine.getChar().findPack(m_bank[0].m_id);
                if(s!=-1){
                    m_input[0]=s;
                }
            }
            cursel = 0;
            m_state = 0;
            interBox.init("制作物品", null, null, this);

        }
        else if(op == 17) { //bang operation, 17
			acttype = 17;
            rs.skip(1);
            dname = rs.decodeString();
            m_nrank = rs.decodeByte();
            if( m_nrank>0) {
                m_rank = new GObject[m_nrank];
                for(int i=0; i<m_nrank; i++) {
                    int id = rs.decodeInt();
                    String name = rs.decodeString();
                    GObject obj = new GObject(id, name);
                    obj.value = rs.decodeInt();
                    m_rank[i]=obj;
                }
                lineRank = new SuperListBox(
                    Tools.startLineX, Tools.startLineY,
                    Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
                    m_nrank, 20);
                lineRank.setIListline(this);
            }
            else{
                lineRank=null;
            }

        }
        else if(op == 18) { //select property 18
			acttype = 18;
            m_value = rs.decodeByte();
            cursel = 0;
			interBox.init("选择属性", null, null, this);
        }
        else if(op == 19) { //bang listinfo        	
			acttype = 19;
			
			if(m_rank==null) {
				m_rank = new GObject[ 20 ];
			}
			loadingBangList = false;
			
			pageBangList 	= rs.decodeByte();
			
			int num = rs.decodeByte();
			if(num<20) {
				needLoadBangList = false;
			}
			else {
				needLoadBangList = true;
			}
			GObject[] list = new GObject[num];
			
            for(int i=0; i<num; i++) {
            	GObject tobj = new GObject();
            	tobj.id = rs.decodeInt();
            	tobj.name = rs.decodeString();
            	tobj.value = rs.decodeInt();
            	tobj.state = rs.decodeUByte();
            	tobj.value2 = rs.decodeUByte();
            	list[i] = tobj;                   
            }
			if(pageBangList>1) {				
				// append this page after the pages already loaded
				GObject[] temp = new GObject[ pageBangList*20 ];
				System.arraycopy(m_rank, 0, temp, 0, (pageBangList-1)*20 );
				System.arraycopy(list, 0, temp, (pageBangList-1)*20, num);
				m_nrank = (pageBangList-1)*20+num;
				m_rank = temp;
				lineBangList = new SuperListBox(
					Tools.startLineX11, Tools.startLineY,
					Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
				
				lineBangList.setIndex( (pageBangList-1)*20 );
				lineBangList.getScrollBar().setCursor( (pageBangList-1)*20-Tools.scrollCap );	
				
			}
			else {
				m_rank = list;
				m_nrank = num;
				if( m_nrank>0) {
					lineBangList = new SuperListBox(
						Tools.startLineX11, Tools.startLineY,
						Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap,
						m_nrank, 20);
					lineBangList.setIListline(this);
				}
				else{
					lineBangList=null;
				}	
				ge.cancelWait();
			}
			if( m_nrank>0) {
				lineBangList = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
			}	
			showfrom = 0;   
				 
			cursel = 0;            
        }

        else if(op == 20) { //bang material list info 20
			acttype = 20;
            m_nbank = rs.decodeByte();

            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                			
                for(int i=0; i<m_nbank; i++) {	
                	int resid = rs.decodeUByte();
                    int id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                    m_bank[i].m_bangresID = (byte)resid;                  
                    m_bank[i].m_state = rs.decodeByte();
                    m_bank[i].m_class = rs.decodeByte();
                    m_bank[i].m_duration = rs.decodeInt();
                }             
            }            
			cursel = 0;
			m_state = 0;
            
        }
        else if(op == 21) { //bang goods inter 21
			acttype = 21;
			GameEngine.getChar().m_banggong = rs.decodeInt();
			m_nrank = rs.decodeByte();            
			if( m_nrank>0) {                
				m_rank = new GObject[m_nrank];
				for(int i=0; i<m_nrank; i++) {                 	
					m_rank[i] = new GObject();
					m_rank[i].state = rs.decodeByte();
					m_rank[i].value = rs.decodeUShort();
					m_rank[i].value2 = rs.decodeInt();            
				}
				lineBanggoods = new SuperListBox(
				Tools.startLineX, Tools.startLineY+Tools.GAP_32,
				Tools.lineWidth, Tools.GAP_32, Tools.scrollCap-1,
				m_nrank, 20);
				lineBanggoods.setIListline(this);
			}		
			cursel = 0;
			m_state = 0;
        }
        else if(op == 22) { //bang condribute 22
			m_value = rs.decodeInt();
			m_maxcase = rs.decodeInt();
			acttype   = 22;	
            Role r = GameEngine.getChar();        
            InputBoard.getIns().init(GameEngine.getChar().getMoney(), "捐献帮派资金", this);
            InputBoard.getIns().setFourItem("现金", r.getMoney(),"资金", m_value, "上限", m_maxcase, "存入");
        }
        else if(op == 23) { //bang operation histroy 23
			acttype = 23;
			int num = rs.decodeByte();
			cursel = 0;
			showfrom = 0;
			if(num==0)return;
			m_StrHistory = new String[num];
			for(int i=0; i<num; i++) {
				m_StrHistory[i] = rs.decodeString();
			}
			if( num>0) {
				lineBangHistory = new SuperListBox(
					Tools.startLineX, Tools.startLineNOBarY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap+1,
					num, 20);
				lineBangHistory.setIListline(this);
			}

        }
        else if(op == 24) { //wedding list 24
			acttype = 24;
			
			if(m_rank==null) {
				m_rank = new GObject[ 20 ];
			}
			
			m_nrank = rs.decodeByte();
            GObject tobj;
			if(m_nrank!=0) {
				for(int i=0; i<m_nrank; i++) {
					tobj = new GObject();
					tobj.id = rs.decodeInt();
					tobj.strv = rs.decodeString();
					m_rank[i]=tobj;
				}

				lineWeddingList = new SuperListBox(
					Tools.startLineX, Tools.startLineNOBarY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineWeddingList.setIListline(this);
			}
			else lineWeddingList=null;
			showfrom = 0;
			cursel = 0;
        }
        else if(op == 25) { //shop buy num 25       
			acttype = 25;
			m_value = rs.decodeShort();			            
            InputBoard.getIns().init(99, "输入数量", this);
            InputBoard.getIns().setOneItem("数量");
        }
        else if(op == 26 || op == 27) {
        	if(op == 26) {
        		acttype = 26;
        	}
        	else if(op == 27) {
        		acttype = 27;
        	}
			
			//Hunting data
			m_nrank = rs.decodeByte();
			
			m_rank = null;
			m_rank = new GObject[m_nrank];
			
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.id    = rs.decodeInt();
				tobj.strv  = rs.decodeString();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeInt();
				tobj.value4= rs.decodeInt();
				
				//round up to whole minutes
				int minutes = tobj.value4/60;
				tobj.value4 = ((tobj.value4%60)!=0 ? 1 : 0) + minutes;
				tobj.state = rs.decodeByte();
				m_rank[i] = tobj;
			}
            
			sortHuntingstate();
			m_page = 0;
			m_state = 0;
			
			lineHunting = new SuperListBox(
				Tools.noteBarX11, Tools.noteBarY+Tools.GAP_32,
				Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap,
				m_nrank, 20);
			lineHunting.setIListline(this);
        }
        else if( op == 28) {
        		acttype = 28;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			m_money = 0;
			nopt = 0;
        }
        else if( op == 29) {//trade speak
        	acttype = 29;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			m_money = 0;
			nopt = 0;
			
			//trade speak info
			m_nrank = rs.decodeByte();
			
			m_rank = null;
			m_rank = new GObject[m_nrank + 1];
			
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.state = rs.decodeByte();
				tobj.id    = rs.decodeInt();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeByte();
				tobj.value4= rs.decodeByte();
				tobj.value5= rs.decodeByte();   
				
				m_rank[i] = tobj;
			}
			m_rank[m_nrank] = new GObject(); 
			m_rank[m_nrank].value=rs.decodeByte();
			m_rank[m_nrank].value2=rs.decodeByte();
			m_rank[m_nrank].value3=rs.decodeByte();
			m_rank[m_nrank].value4=rs.decodeByte();
			m_rank[m_nrank].value5=rs.decodeByte();
			lineTradeCrystal = new SuperListBox(
				Tools.startLineX, 117,
				Tools.lineWidth, Tools.GAP_32, 6,
				m_nrank, 20);
        }
        else if( op == 30) {//pet bank
        	acttype = 30;
        	
			m_pets = new Pet[MAX_PETBANK_NUM];
			int npets = rs.decodeByte();
			for(int p=0; p<npets; p++) {
				int pid = rs.decodeShort();
				m_pets[p] = new Pet(pid);
				ge.readBankPet(m_pets[p], rs);
				m_pets[p].m_queryed = true;
			}
			
			w_pet_bank = new Widget(this, null, "/res/ui/widget_pet_bank.xma");
			w_pet_bank_info = new Widget(this, null, "/res/ui/widget_personal_shop_pet.xma");
			cursel = 0;	
				
        }
        else if( op == 31) {
        		acttype = 31;
        	
			m_nrank = rs.decodeByte();
			Tools.print("inter num = "+m_nrank);
			
			m_rank = null;
			m_rank = new GObject[m_nrank];
			
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.id    = rs.decodeInt();
				tobj.name  = rs.decodeString();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeByte();
				tobj.value4= rs.decodeByte();   
				
				
				m_rank[i] = tobj;
			}
			if( m_nrank>0) {
				lineBangList = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
			}
			else{
				lineBangList=null;
			}	
			

			showfrom = 0;
			cursel = 0; 
        }
        else if( op == 32) {
            String msg = rs.decodeString();

            ge.goInput(38, msg);
        }
        else if( op == 33) {
        	acttype = 33;
        	examOpt = 0;
        	String name= rs.decodeString();
			String msg =  rs.decodeString();
			int num = rs.decodeByte();
			nopt= num;
			option = new String[num];
			optid = new int[num];
			for(int i=0; i<num; i++) {
				optid[i] = rs.decodeInt();
				option[i] = rs.decodeString();
				if(num>4) {
					if(optid[i]==5) {
						examOpt|=0x20;//5,6,7
					}
					else if(optid[i]==6) {
						examOpt|=0x40;//5,6,7
					}
					else if(optid[i]==7) {
						examOpt|=0x80;//5,6,7
					}
				}
			}
			lineOpts = new SuperListBox(
				NoticeBoard.startX, 
				NoticeBoard.startY, 
				NoticeBoard.textWidth, 
				Tools.GAP_32, 
				6, 
				4, 
				20);
            lineOpts.setIListline(this);
            lineOpts.setScrollBarType(true);
            lineOpts.getScrollBar().setStartX(ScrollBar.startx_in_noticebar);
            lineOpts.getScrollBar().setStartY(ScrollBar.starty_in_noticebar);
            lineOpts.getScrollBar().setHeight(ScrollBar.height_in_noticebar);
            interBox.init(name, null, null, this);
			
			StringBuffer sb = new StringBuffer();
			m_curQuestion=rs.decodeByte();
			
			question = m_curQuestion+"."+ msg;
			
			int rank = rs.decodeShort();
			int score = rs.decodeShort();
			
			sb.append("您当前第").append(rank).append("名，").append(score).append("分。");
			int n_rank = rs.decodeByte();
			if( n_rank>0) {
				for(int j=0; j<n_rank; j++) {
					name = rs.decodeString();
					score = rs.decodeShort();
					sb.append("第").append(j+1).append("名:").append(name).append("(").append(score).append("分) ");
				}
			}
			m_tipMsg = sb.toString();
			
			m_optionedIdx = -1;
			m_selectedFunc = -1;
			m_bNoneFunction = false;
			m_timeStart = System.currentTimeMillis();
        }
		else if( op == 34) {
			m_optionedIdx = rs.decodeByte();
			m_bNoneFunction = true;
		}
		else if( op == 35) {//explain
			acttype = 35;
			String name = rs.decodeString();
			String msg = rs.decodeString();
			int num = rs.decodeByte();
			option = new String[num];
			optid = new int[num];
			for(int i=0; i<num; i++) {
				optid[i] = rs.decodeInt();
				option[i] = rs.decodeString();
			}
			interBox.init(name, option, msg, null);
			m_timeStart = System.currentTimeMillis();
		}
		else if( op == 36) {
			acttype = 36;
			m_state = rs.decodeByte();
			interBox.init("制作仙器", null, null, this);
		}
        else if( op == 37) {
			acttype = 37;
			diaTree = new DialogTree();
			diaTree.init(rs);
			diaTree.curNode = diaTree.rootNode;
			constrTreeBoard();
		}
        else if(op == 38) {
			acttype = 38;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			dname2 = "";
			m_money = 0;
			nopt = 0;
        }        
        else if(op == 39) { //userdefine talking
            acttype = 39;
            int n = rs.decodeByte();
            for(int i=0; i<n; i++) {
                String str = rs.decodeString();
                ge.setFlChat( str, -(MainCanvas.SCREEN_WIDTH * 2/5) * i );
            }
        }
		else if(op == 40) {
            acttype = 40;
		}
		else if(op == 41){//剑魂仓库
			acttype = 41;
			int res = rs.decodeByte();// 0：请求仓库数据 1：存入 2：取出
			if( res == 0){
				m_value = rs.decodeInt();
				m_rate = rs.decodeInt();				
				
				interBox = new NoticeBoard();
				cursel = 0;
				m_state = 0;
				interBox.init("剑魂仓库",new String[]{"存入","取出"},true);
				
			}else if( res == 1){
				int suc = rs.decodeByte();
				String msg;
				if( suc == 1){
					m_value = rs.decodeInt();
					m_rate = rs.decodeInt();	
										
					msg = "剑魂存入成功！";
				}else{
					msg = rs.decodeString();
				}
				m_state = 0;
				ge.addScrollTip(msg);
				
			}else if( res == 2){
				int suc = rs.decodeByte();
				String msg;
				if( suc == 1){
					m_value = rs.decodeInt();
					m_rate = rs.decodeInt();	
										
					msg = "剑魂取出成功！";
				}else{
					msg = rs.decodeString();
				}
				m_state = 0;
				ge.addScrollTip(msg);
			}
        }else if(op == 99){
        	acttype = 99;
        	int type = rs.decodeByte();// 0：请求兑换数据。1:兑换处理结果
        	if( type == 0 ){
        		exType = rs.decodeInt();
        		exTitle = rs.decodeString();
        		dname = "我的"+exTitle;
        		m_exScore = rs.decodeInt();
        		m_nrank = rs.decodeByte();        		
        		if( m_nrank>0) {                
    				m_rank = new GObject[m_nrank];
    				for(int i=0; i<m_nrank; i++) {                 	
    					m_rank[i] = new GObject();
    					m_rank[i].state = rs.decodeInt();
    					m_rank[i].id = rs.decodeInt();
    					m_rank[i].value = rs.decodeByte();
    					m_rank[i].value2 = rs.decodeInt();
    				}
    				lineBanggoods = new SuperListBox(
    					Tools.startLineX, Tools.startLineY,
    					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
    					m_nrank, 20);
    				lineBanggoods.setIListline(this);
    			}		
    			cursel = 0;
    			m_state = 0;
        	}else if(type==1){
	        	int res = rs.decodeByte();// 1:成功。0:失败
	        	
	        	if( res == 1 ){
	        		ge.addScrollTip("兑换成功！");
	        		m_exScore = rs.decodeInt();
	        	}else{
	        		String tip = rs.decodeString(); 
	        		ge.addScrollTip(tip);
	        	}
        	}
        }else if(op == 95){
        	acttype = 95;
        	int type = rs.decodeByte();// 0：请求兑换数据。1:兑换处理结果
        	if( type == 0 ){
        		exTitle = rs.decodeString();
        		dname = "我的"+exTitle;
        		m_exScore = rs.decodeInt();
        		m_nrank = rs.decodeByte();        		
        		if( m_nrank>0) {                
    				m_rank = new GObject[m_nrank];
    				for(int i=0; i<m_nrank; i++) {                 	
    					m_rank[i] = new GObject();
    					m_rank[i].state = rs.decodeInt();
    					m_rank[i].id = rs.decodeInt();
    				}
    				lineBanggoods = new SuperListBox(
    					Tools.startLineX, Tools.startLineY,
    					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
    					m_nrank, 20);
    				lineBanggoods.setIListline(this);
    			}		
    			cursel = 0;
    			m_state = 0;
        	}else if(type==1){
	        	int res = rs.decodeByte();// 1:成功。0:失败
	        	
	        	if( res == 1 ){
	        		ge.addScrollTip("兑换成功！");
	        		m_exScore = rs.decodeInt();
	        	}else{
	        		String tip = rs.decodeString(); 
	        		ge.addScrollTip(tip);
	        	}
        	}
        }else if(op == 96){ //wenda
        	acttype = 96;
        	exTitle = rs.decodeString();
    		dname = rs.decodeString();
    		dname2 = rs.decodeString();    
    		question = rs.decodeString();
    		m_nrank = rs.decodeByte();
    		if( m_nrank>0) {                
				m_rank = new GObject[m_nrank];
				for(int i=0; i<m_nrank; i++) {                 	
					m_rank[i] = new GObject();
					m_rank[i].id = rs.decodeInt();
					m_rank[i].name = rs.decodeString();
					m_rank[i].strv = rs.decodeString();
				}
				lineBanggoods = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBanggoods.setIListline(this);
			}		
			cursel = 0;
			m_state = 0;    		
        }else if(op == 98){//剑灵合成
        	acttype = 98;
        	int type = rs.decodeByte(); //1:初始打开；2:剑灵合成操作
        	if(type == 1)
        	{
        		int res = rs.decodeByte();
        		if(res == 1)
        		{
        			nskill = rs.decodeByte();
        			m_redJL = new RedJianLing[nskill];
        			for(int j = 0;j < nskill;j++)
        			{
        				m_redJL[j] = new RedJianLing();
        				m_redJL[j].realIdx = rs.decodeInt();
        				m_redJL[j].enforceLv = rs.decodeByte();
        				m_redJL[j].jianLv = rs.decodeShort();
        				m_redJL[j].attrNum = rs.decodeByte();
        				for(int k = 0;k < m_redJL[j].attrNum;k++)
        				{
        					m_redJL[j].attrType[k] = rs.decodeByte();
        					m_redJL[j].totalGrow[k] = rs.decodeByte();
        					m_redJL[j].attrVal[k] = rs.decodeInt();
        				}
        			}
        			interBox.init("剑灵合成", null, new String[]{"操作","取消"}, "", null);
        			m_curJlSel = -1;
        			m_jlEffBgAnim = new Animation[nskill];
        			for(int j = 0;j < nskill;j++)
        			{
        				m_jlEffBgAnim[j] = AniManager.getInstance().getAni("jlItemEffBg5", "jlItemEffBg");
        			}
        			m_subState = 0;
        			m_imgPopupBg = Tools.loadImageCommon("/res/pic/tianduan/popupBg.png");
        			m_imgPopupUnitSel = Tools.loadImageCommon("/res/pic/tianduan/unitSel.png");
        			m_imgPopupUnitUnsel = Tools.loadImageCommon("/res/pic/tianduan/unitUnsel.png");
        		}
        	}
        	else if(type == 2)
        	{
        		int res = rs.decodeByte();
        		if(res == 1)
        		{
        			int jlIdx = rs.decodeInt();
        			RedJianLing rJl = m_redJL[m_curJlSel];
        			if(rJl != null && jlIdx == rJl.realIdx)
        			{
        				int n = rs.decodeByte();
        				for(int k = 0;k < n;k++)
            			{
        					m_redJL[m_curJlSel].attrType[k] = rs.decodeByte();
    	    				m_redJL[m_curJlSel].totalGrow[k] = rs.decodeByte();
    	    				m_redJL[m_curJlSel].attrVal[k] = rs.decodeInt();
    	    				if(m_redJL[m_curJlSel].totalGrow[k] >= 100 && (m_selLock&(1<<k)) != 0)//操作后成长率达到100，取消选中
    	    				{
    	    					m_selLock ^= (1<<k);
    	    					m_selLockCnt--;
    	    				}
            			}
        			}
        			
        			ge.addScrollTip("封印古剑灵光一闪！属性成长率发生了变化！");
        		}
        	}
        }else if(op == 97){
        	acttype = 97;
        	exType = rs.decodeByte();
        	if(exType == 2)
        	{
        		exTitle = rs.decodeString();
        	}
        }
        
        
        
                
    }
    
}
