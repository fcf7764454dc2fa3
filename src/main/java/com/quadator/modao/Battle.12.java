package com.quadator.modao;

import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {

	private BTAction[] m_bufact;
	private long m_tinterval;
	public ReadStream recvBattle;
	private GameEngine m_ge;

	private int m_tick;
	public byte m_st;
	private byte m_bufnum;

	/*
	 * Reads the list of actions for one battle round from the server and
	 * starts playing them back.
	 */
	public void recvBattle(ReadStream rs) {
		if (m_st == 0) {
			m_st = 1;
			m_tick = 0;
		}
		doBattleOnce();

		m_bufact = null;
		
		
		m_bufnum = rs.decodeByte();
		m_bufact = new BTAction[m_bufnum];
		Tools.printD("recvBattle NNNNNNNNNNN=" + m_bufnum);
		for (int i = 0; i < m_bufnum; i++) {
			m_bufact[i] = new BTAction();
			m_bufact[i].actor = rs.decodeByte();
			m_bufact[i].action = rs.decodeByte();
			Tools.printD("N = "+m_bufact[i].action+",BY "+m_bufact[i].actor);
			if (m_bufact[i].action == 1) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
			} else if (m_bufact[i].action == 2) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					if(m_bufact[i].actionv<50||m_bufact[i].actionv==211||m_bufact[i].actionv==212){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 23) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					if(m_bufact[i].actionv<50){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].sId = (short) rs.decodeUByte();
				m_bufact[i].znum = rs.decodeByte();
				m_bufact[i].ztarget = new byte[m_bufact[i].znum];
				for (int j = 0; j < m_bufact[i].znum; j++) {
					m_bufact[i].ztarget[j] = rs.decodeByte();
				}
			} else if (m_bufact[i].action == 3) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].damage= new int[2];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].damage[1]=rs.decodeInt();
			} else if (m_bufact[i].action == 4) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 5) {
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 1) {
					int bid=rs.decodeByte();
					int id = rs.decodeInt();
					String name = rs.decodeString();
					int lv = rs.decodeUByte();
					int maxhp=rs.decodeInt();
					int curhp = rs.decodeInt();
					int maxmp=rs.decodeInt();
					int curmp = rs.decodeInt();
					int curp = (byte) findActor(m_bufact[i].actor);
					if(curp == -1){
						return;
					}
					boolean fe = curp < 6 ? true : false;
					BattleUnit m = new BattleUnit(id, 2, bid,
							name, fe);
					m.setBattle(m_ge, this);
					m.m_level=(short) lv;
					m.m_hp=curhp;
					m.m_maxhp=maxhp;
					m.m_mp=curmp;
					m.m_maxmp=maxmp;
					m_bufact[i].newbu = new BattleUnit[1];
					m_bufact[i].newbu[0] = m;
				}
			} else if (m_bufact[i].action == 6) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 7) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 8) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 0) {
					m_bufact[i].actmsg = rs.decodeString();
				}else if (m_bufact[i].actres == 1) {
					m_bufact[i].actmsg = "捕捉成功！";
				}
			} else if (m_bufact[i].action == 9) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 10) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = 1;
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].damage = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].resv[0] = rs.decodeInt();
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 11) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 24) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte();
					m_bufact[i].pound = rs.decodeByte();
					m_bufact[i].damage = new int[m_bufact[i].pound];
					Tools.print(">>>>>>>>>>>> recv lianjiCi="+(int)m_bufact[i].pound);
					for (int j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
					}
					m_bufact[i].respond[0] = rs.decodeByte();
					m_bufact[i].resv[0] = rs.decodeInt();
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 12) {
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 13) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
			} else if (m_bufact[i].action == 14) {
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
				int num = rs.decodeByte();
				m_bufact[i].nnewbu = (byte) num;
				m_bufact[i].newbu = new BattleUnit[num];
				for (int j = 0; j < num; j++) {
					int type = rs.decodeByte();
					if (type == 0) {
						int bid=rs.decodeByte();
						int id = rs.decodeInt();
						String name = rs.decodeString();
						int lv = rs.decodeUByte();
						BattleUnit m = new BattleUnit(id, 0, bid, name, false);
						m.setBattle(m_ge, this);
						m.m_level=(short) lv;
						m.m_maxhp=rs.decodeInt();
						m.m_hp=rs.decodeInt();
						m.m_mtype=rs.decodeByte();
						m.m_chatmsg=rs.decodeString();
						m_bufact[i].newbu[j] = m;
					}
				}
			} else if (m_bufact[i].action == 15) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 16) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 17) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 18) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if (m_bufact[i].action == 19) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			} else if (m_bufact[i].action == 20) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].pound = rs.decodeByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].damage= new int[m_bufact[i].pound];
				m_bufact[i].sbaoji = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].baohu = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].sbaoji[0] = rs.decodeByte();
				for (int j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();
				m_bufact[i].resv[0] = rs.decodeInt();
				if(m_bufact[i].actionv<50){
					m_bufact[i].baohu[0] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 21) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].fanshang = rs.decodeInt();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				m_bufact[i].damges = new int[m_bufact[i].tnum][6];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].respond[j]=rs.decodeByte();
					// respond holds the number of damage values sent for this target
					int pound=m_bufact[i].respond[j];
					if(pound>=1){
						if(pound>m_bufact[i].damges[j].length){
							m_bufact[i].damges[j]=new int[pound];
						}
						for(int k=0;k<pound;k++){
							m_bufact[i].damges[j][k]=rs.decodeInt();
						}
					}
					if(m_bufact[i].actionv<50){
						m_bufact[i].baohu[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
			}else if(m_bufact[i].action==90){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshaoLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinji=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiCeng=new byte[m_bufact[i].tnum];
				m_bufact[i].mengdu=new byte[m_bufact[i].tnum];
				m_bufact[i].mengduLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhou=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhouLunci=new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j]=rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j]=rs.decodeByte();
					m_bufact[i].mengdu[j]=rs.decodeByte();
					m_bufact[i].mengduLunci[j]=rs.decodeByte();
					m_bufact[i].zuzhou[j]=rs.decodeByte();
					m_bufact[i].zuzhouLunci[j]=rs.decodeByte();
					m_bufact[i].yinji[j]=rs.decodeByte();
					m_bufact[i].yinjiLunci[j]=rs.decodeByte();
					m_bufact[i].yinjiCeng[j]=rs.decodeByte();
				}
			}else if (m_bufact[i].action == 91) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 92) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 93) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}
			else if (m_bufact[i].action == 94) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuoshaoLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinji=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].yinjiCeng=new byte[m_bufact[i].tnum];
				m_bufact[i].mengdu=new byte[m_bufact[i].tnum];
				m_bufact[i].mengduLunci=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhou=new byte[m_bufact[i].tnum];
				m_bufact[i].zuzhouLunci=new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j]=rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j]=rs.decodeByte();
					m_bufact[i].mengdu[j]=rs.decodeByte();
					m_bufact[i].mengduLunci[j]=rs.decodeByte();
					m_bufact[i].zuzhou[j]=rs.decodeByte();
					m_bufact[i].zuzhouLunci[j]=rs.decodeByte();
					m_bufact[i].yinji[j]=rs.decodeByte();
					m_bufact[i].yinjiLunci[j]=rs.decodeByte();
					m_bufact[i].yinjiCeng[j]=rs.decodeByte();
				}
			}else if (m_bufact[i].action == 95) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}else if (m_bufact[i].action == 97) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
				}
			}else if(m_bufact[i].action==98){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					doDebuffAdded(m_bufact[i],1);
				}
			}else if(m_bufact[i].action==99){
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (int j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
				}
			}
		}
		
		Role r = GameEngine.getChar();
		if(r.autobt){
			r.autoturn--;
			if(r.autoturn==0){
				cancelAuto();
			}
		}
		if (m_st != 1) {
			m_tinterval = System.currentTimeMillis();
			if(!checkTurnFirst()){
				popBattle();
				beginMove();
			}
		}

	}


}
