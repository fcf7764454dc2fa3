package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

class Shop implements AnchorImpl, InputBoardImpl
{
    /**
     * This value is static, so every Shop instance shares one description width.
     */
    static int descWidth; //描述框的宽度
    private GameEngine ge;
    private int m_menusel; //!<菜单的选项
    /**
     * d_showfrom is the first visible line of the scrolling text. d_total is the line count from
     * the last draw.
     */
    private int d_showfrom, d_total;
    private int m_state;
    private int cursel;//! 当前选择的项

    // 绘制描述
    private void drawDesc(Graphics g, PItem pi, int startx, int starty, int width)
    {
        int dx = startx, dy = starty, h = Tools.GAP_32;
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, dx, dy + Tools.fh(), width, h);
        g.setColor(0);
        if (pi.m_item.m_name != null)
        {
            // Anchor 20 is TOP|LEFT, used for every string in this class.
            g.drawString(pi.m_item.m_name, dx, dy, 20);
        }
        dy += h;
        // The clip covers scrollCap-1 rows below the name row, so the name stays fixed while the
        // attribute rows scroll.
        g.setClip(dx, dy, width, (Tools.scrollCap - 1) * h);
        // Shifting the start up by d_showfrom rows scrolls the text, and the clip above hides the
        // rows that move out of view. With d_showfrom 2 and h 32, the first line starts 64 pixels
        // above the clip.
        dy -= (d_showfrom * h);
        /*! 绘制属性值 */
        Role r = GameEngine.getChar();

        // Each drawn row must add one to count, and the wrapped description adds its line count.
        // The scroll bar total is taken from count, so a row drawn without counting it would
        // become unreachable by scrolling.
        int count = 0;
        // fw is the width of one full-width character. Values are placed 5 and 7 characters in,
        // and the label "装备等级:" is 5 characters wide.
        int fw = Tools.getW("装");
        if (pi.m_type < 6)
        {
            g.drawString("强化等级:" + (int) pi.m_ulevel, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            // The level is red when the role's level is below the item's, and black otherwise. The
            // colour is set on both paths, so no earlier colour carries over.
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            //! 绘制相生相克
            if (pi.m_type > 0)
            {
                if (r.m_wuxing != pi.m_type)
                {
                    g.setColor(0xff0000);
                    // This branch only sees types 1 to 5, so the index runs from 0 to 4. Type 0
                    // draws no element name.
                    g.drawString(Const.XiangName[pi.m_type - 1], dx + 7 * fw, dy, 20);
                }
                else
                {
                    g.setColor(0);
                    g.drawString(Const.XiangName[pi.m_type - 1], dx + 7 * fw, dy, 20);
                }
            }

            dy += h;
            count++;
            // Reset to black, because the level or element value above may have left the colour
            // red.
            g.setColor(0);
            String s;
            s = "攻击+" + (int) pi.m_attack;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type < 8)
        {
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }

            s = (pi.m_item.m_sex ? "女" : "男");
            // Red marks an item whose sex differs from the role's. m_sex true is shown as 女.
            if (pi.m_item.m_sex != r.sex)
            {
                g.setColor(0xff0000);
                g.drawString(s, dx + 7 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(s, dx + 7 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "气血" + "+" + (int) pi.m_addhp;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type == 8)
        {
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "法力" + "+" + (int) pi.m_addmp;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type == 9)
        {
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "速度" + "+" + (int) pi.m_speed;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type < 13)
        {
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;

            g.setColor(0);
            String s;
            if (pi.m_type == 10)
            {
                s = "法力" + "+" + (int) pi.m_addmp;
            }
            else if (pi.m_type == 11)
            {
                s = "气血" + "+" + (int) pi.m_addhp;
            }
            else
            {
                s = "攻击+" + (int) pi.m_attack;
            }
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            // Items 463 and 464 add a line naming m_lovername together with the current role's
            // name.
            if (pi.m_item.m_id == 463
                    || pi.m_item.m_id == 464)
            {
                s = pi.m_lovername + "与";
                s = s + r.name + "的定情信物";
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if (pi.m_type == 13)
        {
            if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287)
            {
                if (pi.m_attr != null)
                {
                    // m_attr[0].type is shown as the number of 格. This is only checked for a
                    // non-null array.
                    String s = pi.m_item.m_name + " " + pi.m_attr[0].type + "格(永久)";
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                }
            }
            else
            {
                if (pi.m_level > 0)
                {
                    g.drawString("等级:" + (int) pi.m_level, dx, dy, 20);
                    dy += h;
                    count++;
                }

                if (pi.m_nattr == 1)
                {
                    // Attribute types start at 1, hence the -1. The row is only shown when exactly
                    // one attribute exists.
                    String s = Const.AddAttrName[pi.m_attr[0].type - 1] + "+" + pi.m_attr[0].value;
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                    if (Const.isWeaponAttr(pi.m_attr[0].type))
                    {
                        s = "可制作：武器";
                    }
                    else
                    {
                        s = "可制作：防具";
                    }
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                }
            }
        }
        else if (pi.m_type == 14 || pi.m_type == 16)
        {
            // Bit 1 means percent HP and bit 2 means flat HP. Bit 1 wins if both are set. Bits 4
            // and 8 work the same way for MP, and the HP and MP rows are chosen independently.
            if ((pi.m_mode & 1) == 1)
            {
                String s = "气血+" + ((int) pi.m_addhp) + "%";

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            else if ((pi.m_mode & 2) == 2)
            {
                String s = "气血+" + ((int) pi.m_addhp);

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            if ((pi.m_mode & 4) == 4)
            {
                String s = "法力+" + ((int) pi.m_addmp) + "%";

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            else if ((pi.m_mode & 8) == 8)
            {
                String s = "法力+" + ((int) pi.m_addmp);

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if (pi.m_type == 15)
        {
            if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103)
            {
                String s = "剩余耐久:" + pi.m_duration;
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if( pi.m_type == 19 )
        {
        	// When the id matches none of the listed cases, s stays null and no row is drawn. The
        	// isBloodBattle check comes before the id checks.
        	String s = null;
        	if( pi.isBloodBattle() )
        	{
        		 s = "剩余血量:" + pi.m_duration;  
        	}else if( pi.m_id == 1805){
       			 s = "剩余法力:" + pi.m_duration;  
       		}else if( pi.m_id == 1809 ){
       			 s = "剩余次数:" + pi.m_duration;  
       		}else if( pi.m_id == 1815 ){
       			 s = "剩余次数:" + pi.m_duration;  
       		}else if( pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829 ){
       			 s = "剩余耐久:" + pi.m_duration;  
       		}
        	
        	if( s != null)
            {
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        
        // The description wraps to width, and its line count joins count.
        if (pi.m_item.m_desc != null)
        {
            int line = Tools.DrawTextWarp(g, pi.m_item.m_desc, dx, dy, width, 0, h);
            count += line;
        }
        ScrollBar.getIns().setCoverx(width);
        ScrollBar.getIns().setTotal(count);
        ScrollBar.getIns().draw(g);
    }

    private void drawTip(Graphics g)
    {
        NoticeBoard.getIns().draw(g);
    }

    // 绘制问题反馈菜单
    private void drawChargeMenu(Graphics g)
    {
        // Row height is the font height plus 4, plus 1 for the border line.
        int h = Tools.fh() + 4 + 1;
        int dx = 4;
        int dy = Const.SCREEN_HEIGHT - 18 - h;
        String s;

        s = "问题反馈";

        int w = Tools.getW(s), wi = w + 2;
        // The box is at least 54 wide, even for short labels.
        if (wi < 54)
        {
            wi = 54;
        }
        g.setColor(136, 103, 49);
        g.drawRect(dx, dy, wi, h);

        g.setColor(255, 242, 212);
        g.fillRect(dx + 1, dy + 1, wi - 1, h - 1);


        g.setColor(216, 146, 9);
        // Highlight row m_menusel of height fh+4. With one entry, only 0 falls inside the box.
        g.fillRect(dx + 1, dy + 1 + m_menusel * (Tools.fh() + 4), wi - 1, Tools.fh() + 4);

        g.setColor(0);
        dy += 2;
        // Centre the label in the box.
        dx += (wi - w) / 2;
        g.drawString(s, dx, dy, 20);
        dy += (Tools.fh() + 4);

    }
    
    // 充值页面
    private void drawChargeNew( Graphics g )
    {
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int h = Tools.GAP_32;
        int startX = 134 ,width = 420;
        
        // Only screen type 0 shifts by CENTER_X. Every other type keeps x 134 and width 420.
        if( MainCanvas.MOBILE_SCREEN == 0) {
        	startX = 134 + ( MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	width = 420;
        }
        
        int dx = startX, dy = Tools.noteBarY;
        //左边列表操作
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap-1+3, dx, dy, width, h);
        // cursel 0 to 2 matches the three entries below and the cases in getCurChargeDesc.
        MainCanvas.drawSelectLineBar(g, dx, dy + cursel * h, width);
        // Offset that centres text vertically in a row. For example, a row of 32 with a font
        // height of 20 gives 6.
        int sub = (Tools.GAP_32 - Tools.fh()) >> 1;
        dy += sub;
        g.setColor(0);

        
        g.drawString( "微信充值", dx, dy, 20);
        dy += h;
        g.drawString( "支付宝充值", dx, dy, 20);
        dy += h;
        g.drawString( "微信公众号充值", dx, dy, 20);
        dy += h;
        
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);
        
        //右边详情
        String info = getCurChargeDesc();
        // Only scrollCap lines from d_showfrom on are drawn. The return value is the total wrapped
        // line count, which feeds the scroll bar.
        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + sub, descWidth, 0,
                Tools.GAP_32, d_showfrom, Tools.scrollCap);
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth,
                Tools.GAP_32);
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);
        // Overlays are drawn last so they cover the page. On this page, states 1 and 2 show the
        // popup list, 3 the notice board and 8 the input board.
        if (m_state == 1)
        {
            PopupList.getIns().draw(g);
        }
        if (m_state == 2)
            PopupList.getIns().draw(g);
        if (m_state == 3)
        {
            NoticeBoard.getIns().draw(g);
        }
        if (m_state == 8)
        {
            InputBoard.getIns().draw(g);
        }
    }
    
    private String getCurChargeDesc()
    {
        // Any cursel outside 0 to 2 gives an empty description.
        String str = "";
        if( cursel == 0 ){
            str = "微信充值(1元=100通宝)，只需小手轻轻点击，就可以轻松在游戏内进行充值畅游魔道。";
        } else if( cursel == 1 ){
            str = "支付宝充值(1元=100通宝)，只需小手轻轻点击，就可以轻松在游戏内进行充值畅游魔道。";
        } else if( cursel == 2 ){
            str = "选择后自动复制您的角色id到手机，您直接切换到微信进行复制即可！";
        }
        return str;
    }
    
    private void drawChargeUUcun( Graphics g )
    {
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int h = Tools.GAP_32;
        int startX = 134 ,width = 420;
        
        if( MainCanvas.MOBILE_SCREEN == 0) {
        	startX = 134 + ( MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	width = 420;
        } else if( MainCanvas.MOBILE_SCREEN == 1) {
        	startX = 96;
        	width = 244;
        }
        
        int dx = startX, dy = Tools.noteBarY;
        //左边列表操作
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap-1+3, dx, dy, width, h);
        MainCanvas.drawSelectLineBar(g, dx, dy + cursel * h, width);
        int sub = (Tools.GAP_32 - Tools.fh()) >> 1;
        dy += sub;
        g.setColor(0);

        
        g.drawString( "进入充值", dx, dy, 20);
        
        
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);
        
        //右边详情
        String info = "充值说明：支持支付宝、银行卡、神州付充值卡、骏网一卡通等。100通宝/元。";
        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + sub, descWidth, 0,
                Tools.GAP_32, d_showfrom, Tools.scrollCap);
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth,
                Tools.GAP_32);
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);
        if (m_state == 1)
        {
            PopupList.getIns().draw(g);
        }
        // On this page, state 3 shows the input board, not the notice board.
        if (m_state == 3)
        {
            InputBoard.getIns().draw(g);
        }
    }
}
