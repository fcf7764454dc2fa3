/*
 * Presents a MIDP form where the player types a prepaid card number and password for one charge
 * type, then hands both strings to MainCanvas.goCharge or goes back with back(0). The constructor
 * maps the charge code to maximum field lengths and records a label style in cType. It then calls
 * init, which builds the two text fields, a notice and the two commands. getCardNo and getCardPwd
 * read the fields afterwards.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * 游戏充值
 *
 */
public class ChargeForm extends Form implements CommandListener{

    //控件
    TextField m_txtcardno = null;
    TextField m_txtcardpwd = null;
    StringItem m_stritem1;

    //按钮对话框
    Command cmdback;
    Command cmdnext;
    
    //父画布
    MainCanvas m_parent;
    
    //变量
    private int m_maxno;
    private int m_maxpwd;
    /**
     * Left at 0 except for codes 13-18, 103 and 112; only 103 and 112 change the labels built in
     * init.
     */
    private int cType;

    /**
     * 游戏充值
     * @param parent 父画布
     * @param charge 充值类型
     */
    public ChargeForm(MainCanvas parent,int charge) {
        super("");
        m_parent = parent;
        //设置卡长度
        switch(charge)
        {
            case 1:
            	m_maxno = 17;
            	m_maxpwd = 18;
            	break;
            case 2:
            	m_maxno = 16;
            	m_maxpwd = 17;
            	break;
            case 3:
            	m_maxno = 10;
            	m_maxpwd = 8;
            	break;
            case 4:
            	m_maxno = 16;
            	m_maxpwd = 21;
            	break;
            case 5:
            	m_maxno = 17;
            	m_maxpwd = 18;
            	break;
            case 6:
            	m_maxno = 16;
            	m_maxpwd = 17;
            	break;
            case 10:
            	m_maxno = 15;
            	m_maxpwd = 19;
            	break;
            case 11:
            	m_maxno = 15;
            	m_maxpwd = 8;
            	break;
            case 12:
            	m_maxno = 16;
            	m_maxpwd = 8;
            	break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                cType = charge;
            	m_maxno = 50;
            	m_maxpwd = 50;
            	break;
            case 100:
            	m_maxno = 17;
            	m_maxpwd = 18;
            	break;
            case 101:
            	m_maxno = 15;
            	m_maxpwd = 19;
            	break;
            case 102:
            	m_maxno = 19;
            	m_maxpwd = 18;
            	break;
            case 103:
            	cType = charge;
            	m_maxno = 16;
            	m_maxpwd = 9;
            	break;
            case 104:
            	m_maxno = 16;
            	m_maxpwd = 8;
            	break;
            case 105:
            	m_maxno = 9;
            	m_maxpwd = 12;
            	break;
            case 106:
            	m_maxno = 16;
            	m_maxpwd = 16;
            	break;
            case 107:
            	m_maxno = 13;
            	m_maxpwd = 9;
            	break;
            case 108:
            	m_maxno = 10;
            	m_maxpwd = 15;
            	break;
            case 109:
            	m_maxno = 20;
            	m_maxpwd = 12;
            	break;
            case 110:
            	m_maxno = 15;
            	m_maxpwd = 8;
            	break;
            case 111:
            	m_maxno = 15;
            	m_maxpwd = 15;
            	break;
            case 112:
            	cType = charge;
            	m_maxno = 12;
            	m_maxpwd = 15;
                break;
            case 113:
            	m_maxno = 13;
            	m_maxpwd = 10;
                break;
            case 114:
            	m_maxno = 15;
            	m_maxpwd = 10;
                break;
        }
        setCommandListener(this);
        init();
    }

    /**
     * 事件
     * @param c 命令
     * @param d 对话框
     */
    public void commandAction(Command c, Displayable d) {
        // Confirm passes the raw field text to goCharge with no length check in this class; back
        // calls m_parent.back(0).
        if (c == cmdnext)
            m_parent.goCharge(m_txtcardno.getString(),m_txtcardpwd.getString());
        else if (c == cmdback)
        	m_parent.back(0);
    }

    /**
     * 初始化
     */
    private void init(){
        setTitle("游戏充值");
        // For code 103 the label offers the limit or one less, so a limit of 16 shows 16 or 15
        // digits; for 112 it offers the limit or 10. Either way the field cap stays at m_maxno.
        if (cType == 103) {
        	m_txtcardno = new TextField("输入卡号("+m_maxno+"位或"+(m_maxno-1)+"位):","",m_maxno,2048);
        	m_txtcardpwd = new TextField("输入密码("+m_maxpwd+"位或"+(m_maxpwd-1)+"位):","",m_maxpwd,2048);
        } else if (cType == 112) {
        	m_txtcardno = new TextField("输入卡号("+m_maxno+"位或10位):","",m_maxno,2048);
        	m_txtcardpwd = new TextField("输入密码("+m_maxpwd+"位或10位):","",m_maxpwd,2048);
        } else {
        	m_txtcardno = new TextField("输入卡号("+m_maxno+"位):","",m_maxno,2048);
        	m_txtcardpwd = new TextField("输入密码("+m_maxpwd+"位):","",m_maxpwd,2048);
        }
        append(m_txtcardno);
        append(m_txtcardpwd);
        m_stritem1 = new StringItem("","请确认卡的面额和充值金额相符，否则充值失败造成的损失由玩家自行承担。示例客服电话：4000000000");
        append(m_stritem1);
        cmdback = new Command("返回", Command.SCREEN, 1);
        // Confirm is typed EXIT and back is typed SCREEN, both at priority 1; commandAction tells
        // them apart by reference, not by type.
        cmdnext = new Command("确定", Command.EXIT, 1);
        addCommand(cmdnext);
        addCommand(cmdback);
    }
    
    /**
     * 获取卡号
     * @return 卡号
     */
    public String getCardNo()
    {
    	// Reads the field built in init, which the constructor always runs.
    	return m_txtcardno.getString();
    }
    
    /**
     * 获取卡的密码
     * @return 卡的密码
     */
    public String getCardPwd()
    {
    	return m_txtcardpwd.getString();
    }
}
