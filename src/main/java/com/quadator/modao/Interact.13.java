package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the body of the notice board for each interaction kind, chosen by acttype and, inside
 * acttype 14, by ctype. Slot contents come from the character's pack through the indexes kept in
 * m_input.
 */
public class Interact implements NoticeBoardImpl,InputBoardImpl,ListLineImpl,AnchorImpl
{
	/**
	 * Bit mask read in acttype 33: bits 0x20, 0x40 and 0x80 enable the buttons drawn for i = 4, 5
	 * and 6, so the bit for button i is 1 << (i + 1).
	 */
	private int examOpt;
	SuperListBox lineOpts;
	private int m_rate;
	private PItem m_target;
	/**
	 * Pack indexes of the items placed in each slot; a negative value means the slot is empty.
	 * Drawing code reads at most indexes 0..4, so no layout may use more than five slots.
	 */
	private int[] m_input = new int[5];
	/**
	 * Parallel to m_input: the stack count placed in the same slot.
	 */
	private int[] m_innum = new int[5];
	public int cursel;
	private int m_nbank;
	private byte capacity2;
	private int acttype;
	private PItem[] m_bank;
	private byte total2;
	private int ctype;
	private int m_value;
	private int curtab;
	private int m_maxcase;
	public int nopt;
	String question;
	private int showfrom;
	private byte showfrom2;
	static int boxStartX1= 181;
	/**
	 * Derived from boxStartX1 at class load, so changing boxStartX1 moves all three rows (181,
	 * 171, 161). Reassigning it later does not update these.
	 */
	static int boxStartX2=boxStartX1-10;
	static int boxStartX3=boxStartX1-20;
	static int boxGapX3=100;
	static int boxGapy=70;
	static int boxStartY=233;
	static int boxInputItemStartY=280;
	static int boxTxtWarpWidth = 420;
	static int citemY = 150;
	public int	m_state;
	private int m_selectedFunc=-1;
	private int m_leftTime;
	private String m_tipMsg;
	public boolean m_showHint;
	private boolean m_bNoneFunction;

    /**
     * Returns 62 only for ctype 7 or 11 in state 3, where just a one-line item summary is drawn.
     * Every other path returns 0. Anchor 20 is TOP|LEFT throughout.
     */
    public int drawNoticeContenct(Graphics G,int startX,int startY){
    	int dx,dy;int len;
    	switch(acttype){

    	case 3:
    		dx = boxStartX1;
    		dy = boxStartY;
    		// m_maxcase must not exceed the five entries of m_input and m_innum.
    		for(int i = 0;i<m_maxcase;i++)
    		{
    			ItemsGrid.drawItemBack(G, dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[i]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[i]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				// A count is drawn only for stacks above one, so a single item shows no
    				// number.
    				if(m_innum[i]>1)
    					GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itemNumOffX, dy, m_innum[i]);
    			}
    			dx += boxGapX3;
    		}
    		break;

    	case 11:
    		if(m_state==2)
    		{
    			// The bank is paged 40 entries per tab. For example, curtab 1 and cursel 3 read
    			// m_bank[43].
    			PItem pi =m_bank[curtab*40+cursel] ;
    			int x = startX+10;
    			int y = startY+10;
    			if(pi.m_image!=null)
    				ItemsGrid.drawItemImg(G,pi.m_image, x, y, 20);
    			if(pi.ct==null)
    				pi.makeItemCT(NoticeBoard.textWidth);
    			Backpack.drawItemName(pi, G, x+28,y);
    			// The byte cast wraps line counts above 127.
    			total2 = (byte)pi.ct.getLine();
    			// A zero line count leaves the scroll bar total from the previous item in place.
    			if(total2 != 0)
    				ScrollBar.getIns2().setTotal(total2);
    			pi.ct.draw(G, pi.ct, x, y+Tools.fh(),Tools.fh()+2, showfrom2+1,capacity2);
    		}
    		break;

    	case 12:
    		dx = startX + 10;
    		dy = startY + 10;
    		Tools.DrawTextWarp(G, "\u9274\u5b9a\u5f97\u52301\uff0d3\u6761\u968f\u673a\u84dd\u5c5e\u6027\u3002\u9274\u5b9a\u8d39:" + m_value, dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    		dx = boxStartX1;
    		dy = boxStartY;
    		ItemsGrid.drawItemBack2(G,dx, dy);
    		Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    		if(m_input[0]>=0)
    		{
    			PItem pi = GameEngine.getChar().getPack(m_input[0]);
    			if(pi!=null&&pi.m_image!=null)
    				ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    			if(pi!=null&&pi.isQuery()){
    				G.setColor(0, 0, 255);
    				for(int i = 0; i < pi.m_nattr; i++){
    					// AddAttrName is indexed by type - 1, so types below 1 must be skipped.
    					// Green attributes are left out of this list.
    					if(Const.isGreen(pi.m_attr[i].type)||pi.m_attr[i].type < 1 )
    						continue;
    					String attrText = Const.AddAttrName[pi.m_attr[i].type - 1] + ":" + pi.m_attr[i].value;
    					G.drawString(attrText, dx + 82, dy + 7, 20);
    					// Each listed attribute moves the next one down by one GAP_32 row.
    					dy = dy + Tools.GAP_32;
    				}
    			}
    		}
    		break;

    	case 13:
    		dx = startX + 10;
    		dy = startY + 10;
    		Tools.DrawTextWarp(G, "3\u4ef6\u540c\u7ea7\u9996\u9970\u53ef\u4ee5\u5408\u62101\u4ef6\u4e0a\u7ea7\u9996\u9970\u3002",dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    		dx = boxStartX1;
    		dy = boxStartY;
    		for(int i = 0;i<3;i++)
    		{
    			ItemsGrid.drawItemBack(G ,dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[i]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[i]);
    				if(pi!=null)
    				{
    					if(pi.m_image==null)
    					{
    						// The item definition and image are resolved lazily and cached on the
    						// PItem, so later frames skip the lookups.
    						if(pi.m_item==null)
    							pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    					}
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				}
    			}
    			dx += boxGapX3;
    		}
    		break;

    	case 14:
    	{
    		dx = startX + 10;
    		dy = startY + 10;
    		if(ctype==4)
    		{
    			Tools.DrawTextWarp(G, "\u653e\u5165\u4e00\u4ef6\u9700\u8981\u4fee\u7406\u7684\u6b66\u5668\u6216\u8005\u9632\u5177.", dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				// Durability is shown only for m_type values below 10.
    				if(pi!=null&&pi.m_type<10)
    				{
    					String str="\u8010\u4e45\u5ea6 " + pi.m_duration;
    					G.drawString(str,dx + 82, dy + 20,20);
    				}
    			}
    		}
    		else if(ctype==1)
    		{
    			Tools.DrawTextWarp(G, "\u6dfb\u52a0\u84dd\u6c34\u6676\uff0c\u9274\u5b9a\u540e\u5c06\u968f\u673a\u5f97\u5230\u4e00\u6761\u84dd\u5c5e\u6027\u3002 \u5df2\u9274\u5b9a\u7684\u84dd\u6c34\u6676\u7528\u6765\u5236\u4f5c\u84dd\u88c5\u3002",dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(pi.m_nattr>0)
    					{
    						G.setColor(0, 0, 255);
    						// Only the first attribute is shown. Its type must be at least 1
    						// because the name table is indexed by type - 1.
    						String str=Const.AddAttrName[pi.m_attr[0].type-1]+ ":"+pi.m_attr[0].value;
    						G.drawString(str,dx + 82, dy + 20,20);
    					}
    					else
    					{
    						G.setColor(0);
    						G.drawString(pi.m_item.m_name,dx + 82, dy + 20,20);
    					}
    				}
    			}
    			else
    			{
    				G.setColor(0xAAAAAA);
    				G.drawString("\u6dfb\u52a0\u84dd\u6c34\u6676",dx + 82, dy + 20,20);
    			}
    		}
    		else if(ctype==2)
    		{
    			Tools.DrawTextWarp(G, "\u6211\u53ef\u4ee5\u5e2e\u4f60\u8f6c\u6362\u5c5e\u6027\u9650\u5236\u3002\u6bcf\u8f6c\u6362\u4e00\u6b21\u6d88\u8017\u4e00\u9897\u5929\u6362\u77f3\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX2;
    			dy = boxStartY;
    			// Two slots stacked vertically: slot 0 takes the item and slot 1 takes the
    			// consumable.
    			int cnt = 2;
    			for(int i = 0;i<cnt;i++)
    			{
    				ItemsGrid.drawItemBack(G,dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image==null){
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null)
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);

    						if(pi.m_type<10)
    						{
    							// m_limitt of 0 means no limit, and nothing is drawn. Otherwise it
    							// indexes BaseAttrName as m_limitt - 1.
    							if(pi.m_limitt>0)
    							{
    								String str=Const.BaseAttrName[pi.m_limitt-1]+pi.m_limitv;
    								G.drawString(str,dx + 82, dy + 20,20);
    							}
    						}
    						else 
    						if(i==1)
    						{
    							G.setColor(0);
    							G.drawString("\u5929\u6362\u77f3",dx + 82, dy+ 20,20);
    						}
    					}
    				}
    				else
    				{
    					G.setColor(0xAAAAAA);
    					if(i==0)
    						G.drawString("\u6dfb\u52a0\u88c5\u5907",dx + 82, dy+ 20,20);
    					else
    						G.drawString("\u6dfb\u52a0\u5929\u6362\u77f3",dx + 82, dy+ 20,20);
    				}
    				dy += boxGapy;
    			}
    		}
    		else if(ctype==5)
    		{
    			Tools.DrawTextWarp(G, "\u672c\u57ce\u53ea\u6709\u6211\u624d\u53ef\u4ee5\u628a\u767d\u8272\u7684\u6b66\u5668\u548c\u9632\u5177\u5236\u6210\u534e\u4e3d\u7684\u84dd\u88c5\u3002\u8bf7\u653e\u5165\u8981\u5236\u4f5c\u7684\u6b66\u5668\u6216\u9632\u5177\u3002", dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G, dx, dy);
    			if(	m_input[0]>=0)
    			{
    				PItem pi=GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy+ ItemsGrid.itemOffY, 20);
    					if(pi.m_type<10&&pi.m_limitt>0)
    					{
    						String str=Const.BaseAttrName[pi.m_limitt-1]+ pi.m_limitv;
    						G.drawString(str,dx + 62, dy+ 27-Tools.fh(),20);
    					}
    				}
    			}
    		}
    		else if(ctype==6)
    		{
    			Tools.DrawTextWarp(G, "\u653e1-3\u4e2a\u9274\u5b9a\u8fc7\u3001\u5c5e\u6027\u4e0d\u91cd\u590d\u7684\u84dd\u6c34\u6676\uff0c\u6253\u9020\u84dd\u88c5\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX3;
    			dy = boxStartY;
    			for(int i = 0;i<3;i++)
    			{
    				ItemsGrid.drawItemBack(G, dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				}
    				dx += boxGapX3;
    			}
    		}
    		else if(ctype==12)
    		{
    			// xoff is declared once for both material labels and is not reset between them.
    			int xoff=0;
    			if(m_state==1)
    			{
    				int line = Tools.DrawTextWarp(G, "1\uff1a\u8bf7\u5728\u4e0b\u65b9\u88c5\u5907\u6846\u653e\u5165\u8981\u64cd\u4f5c\u7684\u4ed9\u5668", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				int line2 = Tools.DrawTextWarp(G, "2\uff1a\u51c6\u5907\u597d\u3010\u94f8\u795e\u77f3\u3011", dx, dy+Tools.DEFAULT_LINE_GAP*line,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				Tools.DrawTextWarp(G, "3\uff1a\u94f8\u9020\u795e\u5668\u53ef\u80fd\u4f1a\u5931\u8d25\uff0c\u4f46\u662f\u4f7f\u7528\u201c\u4e03\u5f69\u8865\u5929\u201d\u53ef\u5927\u5927\u63d0\u9ad8\u94f8\u9020\u795e\u5668\u7684\u6210\u529f\u7387\u3002", dx, dy+(line+line2)*Tools.DEFAULT_LINE_GAP,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				dx = boxStartX1;
    				dy = boxInputItemStartY;

    				ItemsGrid.drawItemBack2(G,dx, dy);

    				if(m_input[0]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[0]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}
    				else
    				{
    					G.setColor(0);
    					G.drawString("\u653e\u5165\u4ed9\u5668", dx + 82, dy + 28-Tools.fh(), 20);
    				}
    			}
    			else if(m_state==3)
    			{
    				// Centers the main box in the text area. With itembackW 60: 181 + 210 - 30 =
    				// 361.
    				dx = boxStartX1+boxTxtWarpWidth/2-ItemsGrid.getIns().itembackW/2;
    				dy = citemY-ItemsGrid.getIns().itembackW/2;
    				// frame joining the main item to the two material boxes below
    				G.setColor(0xD89209);
    				// The frame spans four box widths and starts 1.5 widths left of the main box.
    				// With width 60: lineW 240, lineSx 271, right edge 511.
    				int lineW = ItemsGrid.getIns().itembackW*4;
    				int lineSx = dx-ItemsGrid.getIns().itembackW*3/2;
    				int lineSy = dy+ItemsGrid.getIns().itembackW/2;
    				int lineH = ItemsGrid.getIns().itembackW*3/2;
    				G.drawLine(lineSx, lineSy, lineSx+lineW, lineSy);
    				G.drawLine(lineSx, lineSy, lineSx, lineSy+lineH);
    				G.drawLine(lineSx+lineW, lineSy, lineSx+lineW, lineSy+lineH);
    				ItemsGrid.drawItemBack(G,dx, dy);
    				// State 3 expects m_input[0] to hold a valid pack item; there is no null check
    				// here.
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}

    				if(pi.m_image!=null){
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}

    				// The material boxes start half a width left of the frame and step by four
    				// widths. With width 60 they sit at 241 and 481, centered on the vertical
    				// lines at 271 and 511.
    				dx=lineSx-ItemsGrid.getIns().itembackW/2;
    				dy=lineSy+lineH;
    				String str;
    				for(int f=0;f<2;f++)
    				{
    					// Material slots are m_input[1] and m_input[2]. cursel 0..1 refers to
    					// these slots, not to the main item.
    					pi = GameEngine.getChar().getPack(m_input[f+1]);

    					if(cursel==f)
    						ItemsGrid.drawItemBack2(G,dx, dy);
    					else
    						ItemsGrid.drawItemBack(G,dx, dy);

    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    						}
    						G.setColor(0);
    						G.drawString(pi.m_item.m_name, dx,dy+ItemsGrid.getIns().itembackW,20);
    					}
    					else
    					{
    						G.setColor(0xAAAAAA);
    						if(f==0)
    							str="\u6dfb\u52a0\u94f8\u795e\u77f3";
    						else
    							str="\u6dfb\u52a0\u4e03\u5f69\u8865\u5929";
    						// A label wider than the box is shifted left by half the overflow to
    						// stay centered. A 100-pixel label over a 60-pixel box moves left by
    						// 20.
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}

    					dx+=ItemsGrid.getIns().itembackW*4;
    				}
    				dx = boxStartX1;
    				// The summary row sits below the boxes plus one text line for the labels, with
    				// a 6-pixel gap.
    				dy+=ItemsGrid.getIns().itembackW+Tools.fh()+6;
    				G.setColor(0);
    				str="成功率：";
    				int offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(m_rate+"%", dx+offx, dy,20);
    				// The cost label starts at the horizontal middle of the text area: 181 + 210 =
    				// 391.
    				dx = boxStartX1+boxTxtWarpWidth/2;
    				G.setColor(0);
    				str="消耗金钱：";
    				offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(new StringBuilder().append(m_value).toString(), dx+offx, dy,20);
    			}
    		}
    		else if(ctype==14)
    		{
    			if(m_state==1)
    			{
    				int line = Tools.DrawTextWarp(G, "1\uff1a\u8bf7\u5728\u4e0b\u65b9\u88c5\u5907\u6846\u653e\u5165\u8981\u64cd\u4f5c\u7684\u795e\u5668", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				int line2 = Tools.DrawTextWarp(G, "2\uff1a\u51c6\u5907\u597d\u3010\u9506\u5929\u77f3\u3011\u3010\u5929\u5fae\u5377\u8f74\u3011\uff08\u653e\u5728\u80cc\u5305\u5185\u5373\u53ef\uff09", dx, dy+Tools.DEFAULT_LINE_GAP*line,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				Tools.DrawTextWarp(G, "3\uff1a\u5347\u9636\u795e\u5668\u53ef\u80fd\u4f1a\u5931\u8d25\uff0c\u4f46\u662f\u4f7f\u7528\u201c\u4e03\u5f69\u8865\u5929\u201d\u53ef\u5927\u5927\u63d0\u9ad8\u795e\u5668\u5347\u9636\u7684\u6210\u529f\u7387\u3002", dx, dy+(line+line2)*Tools.DEFAULT_LINE_GAP,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				dx = boxStartX1;
    				dy = boxInputItemStartY;
    				Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    				ItemsGrid.drawItemBack2(G,dx, dy);

    				if(m_input[0]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[0]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}
    				else
    				{
    					G.setColor(0);
    					G.drawString("\u653e\u5165\u795e\u5668", dx + 82, dy + 28-Tools.fh(), 20);
    				}
    			}
    			else if(m_state==3)
    			{
    				String str="";
    				int xoff=0;
    				dx = boxStartX1+boxTxtWarpWidth/2-ItemsGrid.getIns().itembackW/2;
    				dy = citemY-ItemsGrid.getIns().itembackW/2;
    				// frame joining the main item to the three material boxes below
    				G.setColor(0xD89209);
    				// Three material boxes need six widths, with an extra vertical line at the
    				// midpoint. With width 60: lineSx = 361 - 150 = 211, and the lines fall at
    				// 211, 391 and 571.
    				int lineW = ItemsGrid.getIns().itembackW*6;
    				int lineSx = dx-ItemsGrid.getIns().itembackW*5/2;
    				int lineSy = dy+ItemsGrid.getIns().itembackW/2;
    				int lineH = ItemsGrid.getIns().itembackW*3/2;
    				G.drawLine(lineSx, lineSy, lineSx+lineW, lineSy);
    				G.drawLine(lineSx, lineSy, lineSx, lineSy+lineH);
    				G.drawLine(lineW/2+lineSx, lineSy, lineW/2+lineSx, lineSy+lineH);
    				G.drawLine(lineSx+lineW, lineSy, lineSx+lineW, lineSy+lineH);
    				ItemsGrid.drawItemBack(G,dx, dy);
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}

    				if(pi.m_image!=null){
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}

    				// The boxes step by three widths: 181, 361 and 541 for width 60. Each is
    				// centered under one vertical line.
    				dx=lineSx-ItemsGrid.getIns().itembackW/2;
    				dy=lineSy+lineH;
    				for(int f=0;f<3;f++)
    				{
    					// Material slots are m_input[1..3], so this layout uses four of the five
    					// m_input entries.
    					pi = GameEngine.getChar().getPack(m_input[f+1]);

    					if(cursel==f)
    						ItemsGrid.drawItemBack2(G,dx, dy);
    					else
    						ItemsGrid.drawItemBack(G,dx, dy);

    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    						}
    						G.setColor(0);
    						str=pi.m_item.m_name;
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}
    					else
    					{
    						G.setColor(0xAAAAAA);
    						if(f==0)
    							str="\u6dfb\u52a0\u9506\u5929\u77f3";
    						else if(f==1)
    							str="\u6dfb\u52a0\u5929\u5fae\u5377\u8f74";
    						else if(f==2)
    							str="\u6dfb\u52a0\u4e03\u5f69\u8865\u5929";
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}

    					dx+=ItemsGrid.getIns().itembackW*3;
    				}
    				dx = boxStartX1;
    				dy+=ItemsGrid.getIns().itembackW+Tools.fh()+6;
    				G.setColor(0);
    				str="成功率：";
    				int offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(m_rate+"%", dx+offx, dy,20);
    				dx = boxStartX1+boxTxtWarpWidth/2;
    				G.setColor(0);
    				str="消耗金钱：";
    				offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(new StringBuilder().append(m_value).toString(), dx+offx, dy,20);
    			}
    		}
    		else if(ctype==10)
    		{
    			int lines=Tools.DrawTextWarp(G,"\u6211\u53ef\u4ee5\u5c06\u76f8\u540c\u5c5e\u6027\u7684\u84dd\u6c34\u6676\u5408\u6210\u5347\u7ea7\u3002\u8bf7\u653e\u51652\u9897\u8981\u5408\u6210\u7684\u84dd\u6c34\u6676\u548c1\u5f20\u6c34\u6676\u5408\u6210\u5377\u3002",startX+10,startY+10,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			G.drawString("\u5408\u6210\u8d39:  1000", startX+10,startY+10+Tools.DEFAULT_LINE_GAP*lines,20);
    			dx = boxStartX3;
    			dy = boxStartY; 
    			for(int i = 0;i<3;i++)
    			{
    				ItemsGrid.drawItemBack(G ,dx, dy);
    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    						}
    					}
    				}
    				dx += boxGapX3;
    			}
    		}
    		else if(ctype==3)
    		{
    			Tools.DrawTextWarp(G, "\u5c063\u4e2a\u4f4e\u9636\u6750\u6599\u5408\u6210\u4e3a1\u4e2a\u9ad8\u9636\u6750\u6599\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image==null)
    					{
    						if(pi.m_item==null)
    							pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    					}
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					// Two-digit counts get a larger offset so the number stays right-aligned
    					// inside the box.
    					if(m_innum[0]>0)
    					{
    						int offx;
    						if(m_innum[0]>9)
    							offx=18;
    						else
    							offx=12;
    						GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itembackW - offx, dy + ItemsGrid.itembackW - 12, m_innum[0]);
    					}
    					String str="";
    					// Id 611 and type 13 get a level-prefixed name. Any other item draws an
    					// empty string.
    					if(pi.m_id==611)
    						str=pi.m_level+"\u7ea7\u70bc\u5316\u77f3";
    					else if(pi.m_type==13)
    						str=pi.m_level+"\u7ea7"+pi.m_item.m_name;
    					G.setColor(0);
    					G.drawString(str,dx + 82, dy + 20,20);
    				}
    			}
    			else
    			{
    				G.setColor(0xAAAAAA);
    				G.drawString("\u6dfb\u52a0\u6750\u6599",dx + 82, dy + 20,20);
    			}
    		}
    		else if(ctype==8||ctype==9)
    		{
    			if(ctype==8)
    				Tools.DrawTextWarp(G, "\u6211\u53ef\u5c06\u7956\u6bcd\u7eff\u6216\u6d77\u84dd\u5b9d\u4e0a\u7684\u5c5e\u6027\u9644\u7740\u5230\u88c5\u5907\u4e0a\u7684\u76f8\u540c\u5c5e\u6027\u4e0a\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			else
    				Tools.DrawTextWarp(G, "\u6211\u53ef\u5c06\u6708\u5149\u77f3\u4e0a\u7684\u5c5e\u6027\u9644\u7740\u5230\u9996\u9970\u4e0a\u7684\u76f8\u540c\u5c5e\u6027\u4e0a\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			for(int i = 0;i<2;i++)
    			{
    				ItemsGrid.drawItemBack(G, dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image!=null)
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    						// An attribute line is shown only for id 615 items that carry at least
    						// one attribute.
    						if(pi.m_id==615&&pi.m_nattr>0)
    						{
    							String str=Const.AddAttrName[pi.m_attr[0].type-1]+"+"+pi.m_attr[0].value;
    							G.drawString(str, dx + 82, dy + 28-Tools.fh(), 20);
    						}
    					}
    				}
    				dy += boxGapy;
    			}
    		}
    		else if(ctype==7||ctype==11)
    		{
    			// State 3 draws just the icon and colored name at the given start position, then
    			// returns early, skipping the description and the slot.
    			if(m_state==3)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}
    				if(pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx, dy, 20);
    				String str=pi.setClassColor(G);
    				G.drawString(str+pi.m_item.m_name, dx + 28, dy + 28-Tools.fh(), 20);
    				return 62;
    			}
    			Tools.DrawTextWarp(G, "\u6211\u53ef\u4ee5\u5e2e\u60a8\u62c6\u51fa\u88c5\u5907\u4e0a\u7684\u4e00\u6761\u5c5e\u6027\uff0c\u5b8c\u5168\u4fdd\u7559\u5c5e\u6027\u503c\u3002\u4f46\u62c6\u51fa\u540e\u539f\u88c5\u5907\u5c06\u6d88\u5931\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    			}
    		}
    	}
    	break;

    	case 15:
    		dx = startX + 10;
    		dy = startY + 10;
    		G.setColor(0);
    		G.drawString("\u9009\u62e9\u8981\u5408\u6210\u7684\u7269\u54c1:", dx, dy, 20);
    		dx = boxStartX1;
    		dy = citemY;
    		// Shows a window of three bank entries starting at showfrom, and stops early at
    		// m_nbank.
    		for(int i = showfrom;i<showfrom+3;i++)
    		{
    			if(i==m_nbank-1) {}
    			if(i>=m_nbank)
    				break;
    			ItemsGrid.drawItemBack(G, dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			PItem pi = m_bank[i];
    			if(pi!=null)
    			{
    				if(pi.m_image==null)
    				{
    					// Unlike the pack slots, this path reloads m_item whenever the image is
    					// missing.
    					pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}
    				if(pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				G.drawString(pi.m_item.m_name, dx + 62, dy + 28, 20);
    			}
    			dy += boxGapy;
    		}
    		break;

		case 16:G.setColor(0);
			if(m_target.m_image==null){
				m_target.m_item=ItemManager.getInstance().getItem(m_target.getID());
				m_target.m_image= ImageManager.getIns().getItemImage(m_target.m_item.m_pic);	
			}
			
			dx = startX + 10;
			dy = startY + 5;
			if(m_target.m_image!=null)
				G.drawImage(m_target.m_image,dx, dy,20);
			G.drawString(m_target.m_item.m_name, dx + 28, dy + 3,20);
			dy+=28;
			G.drawString("\u9700\u8981\u6750\u6599\uff1a", dx, dy,20);
			
			dx = boxStartX3;
			dy = boxStartY;
			// With exactly four bank entries, entry 0 is drawn apart in its own box and the
			// material list uses entries 1..3. Otherwise entries 0..2 are listed.
			int special=-1;
			if(m_nbank==4)
				special=1;
			else
				special=0;
			
			for(int i = special;i< special +3;i++)
			{
				PItem pi = m_bank[i];
				if(pi!=null)
				{
					if(pi.m_image==null){
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);	
					}
					if( !(i==0 && m_nbank==4&&m_input[0]==-1) &&pi.m_image!=null)
						ItemsGrid.drawItemImg(G,pi.m_image, dx, dy, 20);
							
					String str=pi.m_item.m_name+"*"+Integer.toString(pi.m_num);
					// Ids 640, 641 and 642 get their m_ulevel prepended to the name.
					if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
						str=((int)pi.m_ulevel)+"级"+str;
					G.drawString(str,  dx+28, dy + 3,20);
				}
				
				// One 28-pixel row per material, drawn even when the entry is null, so the rows
				// keep their positions.
				dy+=28;
			}

			
			if(m_nbank==4)
			{
				// The separate box sits two gaps right of the third row: 161 + 200 = 361.
				dx = boxStartX3+boxGapX3*2;
				dy = citemY; 
				ItemsGrid.drawItemBack2(G,dx, dy);
				PItem pi = m_bank[0];
				if(pi!=null)
				{	
					if(pi.m_image==null)
					{
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);	
					}
					if(pi.m_image!=null)
						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);

					String str=pi.m_item.m_name+"*"+Integer.toString(pi.m_num);
					if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
						str=((int)pi.m_ulevel)+"级"+str;
					G.drawString(str,  dx + 62, dy + 3, 20);
				}	
				
			}
			break;

    	case 33:
  	    	dx=startX;
  	    	dy=startY+10;
  	    	// Button row position and spacing depend on the screen class. The default row moves
  	    	// down by CENTER_Y when the layout is centered.
  	    	int tipstart = 314;
  	    	int tipgap = 140;
  	    	if(MainCanvas.MOBILE_SCREEN == 0){
  	    		if(MainCanvas.MOBILE_CENTER)
  	    			tipstart+=MainCanvas.CENTER_Y;
  	    		tipgap = 140;
    		}
  	    	else if(MainCanvas.MOBILE_SCREEN == 1){
  	    		tipstart = 216;
  	    		tipgap = 95;
  	    	}
  	    	len= Tools.DrawTextWarp(G,question,dx,dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
  	    	dy=dy+len*Tools.DEFAULT_LINE_GAP;
  	    	lineOpts.setStartY(dy);
  	    	if(nopt < 5 ){
  	    		// With fewer than five options the list may use the board down to its bottom edge
  	    		// minus the title gap. Otherwise it must stop above the button row at tipstart.
  	    		// The capacity is whole GAP_32 rows.
  	    		int capacity = (NoticeBoard.height + NoticeBoard.startY - NoticeBoard.titleGap - dy)/Tools.GAP_32;
  	    		lineOpts.setCapacity(capacity);
  	    	}
  	    	else{
  	    		int capacity = (tipstart - dy)/Tools.GAP_32;
  	    		lineOpts.setCapacity(capacity);
  	    	}

  	    	lineOpts.draw(G);
  	    	G.setColor(0);
  	    	int tipW = 350;
  	    	if(MainCanvas.MOBILE_SCREEN == 0){
  	    		// Anchor 24 is TOP|RIGHT and 40 is BOTTOM|RIGHT, so the seconds counter ends at
  	    		// the scroll bar's x on both screen classes.
  	    		G.drawString(m_leftTime + "\u79d2", ScrollBar.startx_in_noticebar, tipstart,24);
  	    		tipW = 300;
  	    	}
  	    	else if(MainCanvas.MOBILE_SCREEN == 1){
  	    		G.drawString(m_leftTime + "\u79d2", ScrollBar.startx_in_noticebar, tipstart,40);
  	    		tipW = 200;
  	    	}
  	    	dx=boxStartX3;
  	    	dy=tipstart;
  	    	// i = 4..6 index the three buttons. This numbering is shared with m_selectedFunc and
  	    	// the examOpt bits.
  	    	for(int i=4;i<7;i++)
  	    	{
  	    		// With functions enabled, each button is white when its examOpt bit is set.
  	    		// Otherwise only the button matching m_selectedFunc is highlighted.
  	    		if(!m_bNoneFunction)
  	    		{
  	    			if(i==4)
  	    			{
  	    				if((examOpt & 0x20) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
  	    			else if(i==5)
  	    			{
  	    				if((examOpt & 0x40) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
  	    			
  	    			else if(i==6)
  	    			{
    	    			if((examOpt & 0x80) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
    			}
  	    		else
  	    		{
  	    			if(m_selectedFunc==i)
  		    			G.setColor(79, 255, 255);
  		    		else
  		    			G.setColor(0x168168);
  	    		}
			  	if(i==4)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u53cc\u500d\u79ef\u5206", 20);
			  	else if(i==5)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u663e\u793a\u6b63\u89e3", 20);
			  	else if(i==6)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u663e\u793a\u9519\u89e3", 20);
		    	 dx+=tipgap;
  	    	}
  	    	   // A tip wider than tipW scrolls inside a clipped strip centered on the screen. A
  	    	   // shorter tip is drawn statically from the same left x.
  	    	   if(Tools.getW(m_tipMsg) >tipW ){
   		    	// The strip's left edge is SCREEN_WIDTH/2 - tipW/2, and it sits 10 pixels above
   		    	// the board's bottom edge.
   		    	G.setClip((Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), tipW, Tools.fh()+2);
   		    	Tools.DrawRunText2(G, m_tipMsg, (Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), tipW, 3, 0xFFFFFF);
   		    	G.setColor(0xFFFFFF);
   	    	}
   	    	else{
   		    	G.setColor(0xFFFFFF);
   		    	G.drawString(m_tipMsg, (Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), 20);
   	    	}
  		    break;

    	case 36:
    		dx = startX + 10;
    		dy = startY + 10;
    		if(m_state==1)
    		{
    			Tools.DrawTextWarp(G, "\u8bf7\u653e\u5165\u60f3\u8981\u94f8\u9020\u6210\u4ed9\u5668\u7684\u88c5\u5907\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(m_innum[0]>1)
    						GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itemNumOffX, dy + 1, m_innum[0]);
    					String str;
    					if(pi.m_id==611)
    						str=pi.m_level+"\u7ea7\u70bc\u5316\u77f3";
    					else
    						str=pi.m_item.m_name;
    					G.drawString(str, dx + 82, dy + 28, 20);
    				}
    			}
    		}
    		else if(m_state==2)
    		{
    			Tools.DrawTextWarp(G, "\u8f6c\u6362\u4ed9\u5668\u94f8\u9020\u7684\u84dd\u5c5e\u6027\u3002\u8f6c\u6362\u8d39\uff1a4000", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(pi.m_violetAttr!=null)
    					{
    						String str="hhh";
    						// first non-green attribute
    						for(int i = 0; i < pi.m_violetAttr.length; i++)
    						{
    							// Only the first non-green purple attribute is shown. If none
    							// exists, the initial text is drawn.
    							if(!Const.isGreen(pi.m_violetAttr[i].type))
    							{
    								str=Const.AddAttrName[pi.m_violetAttr[i].type-1]+"+"+pi.m_violetAttr[i].value;
    								break;
    							}
    						}
    						G.setColor(0x9400D3);
    						G.drawString(str, dx + 82, dy + 28, 20);
    					}
    				}
    			}
    		}
    		else if(m_state==3)
    		{
    			Tools.DrawTextWarp(G, "\u8f6c\u6362\u4ed9\u5668\u94f8\u9020\u7684\u7eff\u5c5e\u6027\u3002\u8f6c\u6362\u8d39\uff1a4000", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_violetAttr!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					String str="hhh";
    					// first green attribute
    					for(int i = 0; i < pi.m_violetAttr.length; i++)
    					{
    						// Only the first green purple attribute is shown. If none exists, the
    						// initial text is drawn.
    						if(Const.isGreen(pi.m_violetAttr[i].type))
    						{
    							str=Const.AddAttrName[pi.m_violetAttr[i].type-1]+"+"+pi.m_violetAttr[i].value;
    							break;
    						}
    					}
    					G.setColor(0x9400D3);
    					G.drawString(str, dx + 82, dy + 28, 20);
    				}
    			}
    		}
    		// The hint is drawn last so it overlays the slot and text of every state in this case.
    		if(m_showHint)
    			Hint.getIns().draw(G);
    		break;

    	default:
    		break;
		 }
    	return 0;
    }
}
