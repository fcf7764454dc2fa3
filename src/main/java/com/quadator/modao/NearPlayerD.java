/*
 * Shows a list of nearby players and turns a choice into a request to the GameEngine.
 * gotNearPlayer parses the player list from a ReadStream and builds the SuperListBox, with this
 * object as its line renderer. After that, handle runs once per key event: in the list state it
 * selects a player, and it either acts at once, records the choice, or opens a PopupList of
 * actions. A true return ends the dialog, and cursel then holds the chosen index, or -1 when the
 * user backed out or the list was empty.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

public class NearPlayerD implements ListLineImpl{
	static final byte state_main = 0;
	static final byte state_menu = 1;
	private GameEngine m_ge;
	/**
	 * Either state_main, showing the list, or state_menu, with the action popup drawn over the
	 * list.
	 */
	private byte state;
	public SuperListBox crowd;
	/**
	 * Index into tobject. It is -1 when nothing was chosen, and callers read it through getCurSel
	 * once handle returns true.
	 */
	private int cursel;
	
	private int nobject;
	private GObject[] tobject;
	
	/**
	 * 0 opens the action menu, 1 sends a gang invite straight away and 2 only records the selected
	 * row.
	 */
	private int m_type;
	
	public NearPlayerD(GameEngine ge){
		m_ge = ge;
		state = state_main;
		m_type = 0;
	}
	
	public void setType(int t){
		m_type = t;
	}

	public void draw(Graphics g)
	{
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "附近玩家", "确定", "返回");
		m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "玩家名称", 20);
		m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "玩家等级", 20);
		if(crowd!=null){
			crowd.draw(g);
		}
		MainCanvas.drawLinesDeFault(g);
		if(state==state_menu){
			PopupList.getIns().draw(g);
		}
		
	}
	
	public int getCurSel(){
		return cursel;
	}
	
	/**
	 * Reads the entry at cursel, so it needs a valid selection, not -1.
	 */
	public int getID(int ind)
	{
		return tobject[cursel].id;
	}
	
	public String getNick(int ind)
	{
		return tobject[cursel].name;
	}
	
	public boolean handle()
	{
		if(state==state_main){
			m_ge.SetMenuSKPos();
			if(crowd!=null){
				KeyResult kr = crowd.keyPressed(MainCanvas.getIns().m_key_push);
				if(kr.key==2){
					if(m_type==1){
						m_ge.reqBangInvite(tobject[kr.value].id);
						return true;
					}
					else if(m_type==2){
						cursel = kr.value;
						return true;
					}
					cursel = kr.value;
					state = state_menu;
					String[] strs;
					int dx = 100;
					// The popup follows the selected row on screen: visible row 2 gives y 134.
					int dy = crowd.getCurDraw() * 32+70;
					
					// The handler in state_menu maps menu indexes to actions using the same
					// m_useBigJpgMap test. Index 3, for example, queries details in the short menu
					// but sends a team invite in the long one, so both lists must change together.
					if(m_ge.m_useBigJpgMap){
						strs = new String[]{"切磋武功", "邀请组队", "请求加入", "信息查询"};
					}
					else{
						strs = new String[]{"切磋武功", "战斗PK", "安全交易", "邀请组队",
								"请求加入", "加为好友", "发送信件", "信息查询"};
					}
					
					PopupList.getIns().init(dx, dy, strs, true);
				}
				else if(kr.key==1){
					cursel = -1;
					return true;
				}
			}
			else{
				// With no list, the dialog can only be closed with these two key codes.
				if(m_ge.press(262144)||m_ge.press(131072)){
					Tools.print("NearPlayer return true");
					cursel = -1;
					return true;
				}
			}
		}
		else if(state==state_menu){
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				int menusel = kr.value;
				if(m_ge.m_useBigJpgMap){
					if(menusel==0){
						m_ge.reqMatch(1, tobject[cursel].id);
					}
					else if(menusel==1){
						m_ge.reqTeamInvite(tobject[cursel].id);
					}
					else if(menusel==2){
						m_ge.reqTeamApply(tobject[cursel].id);
					}
					else if(menusel==3){
						m_ge.reqPlayerDetail(4, tobject[cursel].id);
					}
				}
				else{
					if(menusel==0){
						m_ge.reqMatch(1, tobject[cursel].id);
					}
					else if(menusel==1){
						m_ge.reqPK(tobject[cursel].id);
					}
					else if(menusel==2){
						m_ge.reqAskTrade(tobject[cursel].id);
					}
					else if(menusel==3){
						m_ge.reqTeamInvite(tobject[cursel].id);
					}
					else if(menusel==4){
						m_ge.reqTeamApply(tobject[cursel].id);
					}
					else if(menusel==5){
						m_ge.reqAddhot(tobject[cursel].id);
					}
					else if(menusel==6){
						m_ge.goSendMail(tobject[cursel].id, tobject[cursel].name);
					}
					else if(menusel==7){
						m_ge.reqPlayerDetail(4, tobject[cursel].id);
					}
				}
				// Any chosen action ends the dialog, and cursel keeps the chosen player.
				return true;
			}
			else if(kr.key==1){
				// Backing out of the popup returns to the list without ending the dialog.
				state = state_main;
			}
		}
		return false;
	}
	
	
	/**
	 * The format is an item count as a byte, then for each player an int id, a string name and an
	 * unsigned byte shown under the level header. A count of 0 leaves crowd null and cursel -1.
	 */
	public void gotNearPlayer(ReadStream rs)
	{
		tobject = null;
		nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < nobject; i++) {
			int id = rs.decodeInt();
			String name = rs.decodeString();
			tobject[i] = new GObject(id, name);
			tobject[i].value = rs.decodeUByte();
		}
		cursel = -1;
		crowd = null;
		if(nobject>0){
			cursel = 0;
			// The row count is taken from tobject, so the row indexes passed to the draw callbacks
			// are tobject indexes.
			crowd = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32, Tools.scrollCap, tobject.length, 20);
			crowd.setIListline(this);	
		}
	}

	public void drawSelected(Graphics g, int lineIndex, int x, int y, int width, int lineHeight, int align){
		MainCanvas.drawSelectLineBar(g, x, y, width);
	}
	public void drawUnSelected(Graphics g, int lineIndex, int x, int y, int width, int lineHeight, int align){
		g.setColor(16637580);
		g.fillRect(x, y, width, lineHeight);
	}
	public void drawCommonLineBack(Graphics g, int lineIndex, int x, int y, int width, int lineHeight, int align, SuperListBox line){
	}
	/**
	 * Text is black, or red on rows the list marks as highlighted. The name sits 10 pixels in, and
	 * the value sits under the level header column.
	 */
	public void drawCommonLineFront(Graphics g, int lineIndex, int x, int y, int width, int lineHeight, int align, SuperListBox line){
		g.setColor(0);
		if(line!=null&&line.needHighLight(lineIndex)){
			g.setColor(16711680);
		}
		
		int ix = x+10;
		int iy = y+Tools.SUB_CHAR;
		g.drawString(tobject[lineIndex].name, ix, iy, 20);
		g.drawString(Integer.toString(tobject[lineIndex].value), Tools.noteBarX3, iy, 20);
		
		
	}
	public KeyResult screenTouched(){
		return null;
	}
}
