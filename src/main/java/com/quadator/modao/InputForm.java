/*
 * Builds one MIDP text-entry screen whose title, fields and commands are chosen by a numeric type
 * code, and passes each command back to the owning MainCanvas together with that code. The
 * constructors store the parent, the type and an optional image before init runs, so init can read
 * them. The canvas reads entered text through the getters, some of which parse numbers, and
 * presets or extends text through the setters and insert helpers. Each getter and setter touches
 * only the field it names, and that field must exist for the chosen type.
 */
package com.quadator.modao;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class InputForm extends Form implements CommandListener {
    /**
     * Created by every type, including the default, so the single-field methods work on any form.
     */
    TextField m_textinput = null;
    /**
     * Created only for types 1, 3, 4, 10, 11, 12 and 38; other forms leave it null.
     */
    TextField m_textinput2 = null;
    /**
     * Created only for types 1 and 12.
     */
    TextField m_textinput3 = null;
    TextField m_textinput4 = null;
    
    StringItem m_stritem1;
    ChoiceGroup m_choice1, m_choice2, m_choice3;
    
    /**
     * cmdexp is created only by type 4, so it stays null on every other form.
     */
    Command cmdback, cmdnext, cmdexp, cmdphrase, cmdcolor;
    
    MainCanvas m_parent;
    /**
     * m_type is handed back to the parent with every command so the parent can tell which form
     * fired it.
     */
    int m_type, m_ptype;
    /**
     * Read by init for type 41, so it must be assigned before init runs.
     */
    Image img;

	public InputForm(MainCanvas m, int type) {
		super("");
		m_parent = m;
		setCommandListener(this);
		m_type = type;
		init(type);
	}
	
	public InputForm(MainCanvas m, int type, int ptype) {
		super("");
		m_parent = m;
		setCommandListener(this);
		m_type = type;
		m_ptype = ptype;
		init(type);
	}
	
	public InputForm(MainCanvas m, int type, Image img) {
		super("");
		m_parent = m;
		setCommandListener(this);
		m_type = type;
		// Assigned before init because type 41 wraps this image in an ImageItem during init.
		this.img = img;
		Tools.print("inputform img = "+img);
		init(type);
	}
	
	/**
	 * Routes confirm to next, back to back and the type 4 extra command to next2, always passing
	 * this form's type; any other command does nothing.
	 */
	public void commandAction(Command c, Displayable d) {		
		if(c == cmdnext)
			m_parent.next(m_type);
		else if(c == cmdback)
			m_parent.back(m_type);
		else if(c == cmdexp) 
			m_parent.next2(m_type);
	}
	
	/**
	 * Changes only the field; a type 41 form already holds an ImageItem built from the earlier
	 * image, so the picture on screen is not replaced.
	 */
	public void setImage(Image title) {
		img = title;
	}
	
	/**
	 * Populates the form for one type code; unknown codes fall to one unlabeled field with a
	 * 50-character limit. The third TextField argument is the maximum length, which TextField
	 * enforces; minimum lengths named in the labels are not checked here.
	 */
	private void init(int type) {
		
		switch(type) {
		
		case 1:
			setTitle("注册新用户");
			// Back gets command type SCREEN and confirm gets EXIT, both at priority 1; every case
			// follows this pattern, and the device places the keys from these types.
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确认", Command.EXIT, 1);
			m_textinput = new TextField("通行证（4-16个数字或英文字母）：", "", 16, 2048);
			m_textinput2 = new TextField("密码（4-16个数字或英文字母）：", "", 16, 2048);
			m_textinput3 = new TextField("确认密码（4-16个数字或英文字母）：", "", 16, 2048);
			append(m_textinput);
			append(m_textinput2);
			append(m_textinput3);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 3:
			setTitle("进入游戏");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确认", Command.EXIT, 1);
			// Differs from type 4 only in this field's constraint value and in having no extra
			// command.
			m_textinput = new TextField("用户名(4-16)：", "", 16, 512);
			m_textinput2 = new TextField("密码(4-16)：", "", 16, 64);
			append(m_textinput);
			append(m_textinput2);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 4:
			setTitle("进入游戏");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("登陆", Command.EXIT, 1);
			// The only type that creates cmdexp, which commandAction routes to next2.
			cmdexp = new Command("注册", Command.EXIT, 1);
			m_textinput = new TextField("用户名(4-16)：", "", 16, 2048);
			m_textinput2 = new TextField("密码(4-16)：", "", 16, 64);
			append(m_textinput);
			append(m_textinput2);
			addCommand(cmdnext);
			addCommand(cmdexp);
			addCommand(cmdback);
			break;
			
		case 5:
			setTitle("创建角色");
			cmdback = new Command("后退", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("主角名字(需为2-6个数字,字母或汉字)：", "", 6, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 10:
			setTitle("实名认证信息");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确认", Command.EXIT, 1);
			m_textinput = new TextField("请输入姓名：", "", 18, 2048);
			m_textinput2 = new TextField("请输入18位身份证号码：", "", 18, 2048);
			append(m_textinput);
			append(m_textinput2);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		// Builds the same form as type 10.
		case 11:
			setTitle("实名认证信息");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确认", Command.EXIT, 1);
			m_textinput = new TextField("请输入姓名：", "", 18, 2048);
			m_textinput2 = new TextField("请输入18位身份证号码：", "", 18, 2048);
			append(m_textinput);
			append(m_textinput2);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 12:
			setTitle("身份信息输入");
			cmdback = new Command("返回", Command.SCREEN, 1);
			// Confirm here is labelled as a request for a verification code, and the phone field
			// is capped at 11 characters.
			cmdnext = new Command("获取验证码", Command.EXIT, 1);
			m_textinput = new TextField("请输入真实姓名：", "", 18, 2048);
			m_textinput2 = new TextField("请输入身份证号：", "", 18, 2048);
			m_textinput3 = new TextField("请输入手机号码：", "", 11, 2048);
			append(m_textinput);
			append(m_textinput2);
			append(m_textinput3);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 13:
			setTitle("手机短信验证");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确认", Command.EXIT, 1);
			m_textinput = new TextField("请输入验证码：", "", 11, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 22:
			setTitle("变更帮派公告");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入公告信息(30个字符)：", "", 30, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 23:
			setTitle("变更帮派口号");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入新口号：", "", 30, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		// No setTitle call, so the title stays the empty string given to super; types 28, 32, 34
		// to 38 and the default do the same.
		case 27:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入玩家名称(4-16个字符)：", "", 16, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;	
			
		case 28:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入玩家ID(数字)：", "", 9, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 29:
			setTitle("建立帮派");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("帮派名：(2-5)：", "", 5, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 32:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入：", "", 50, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 33:
			setTitle("输入名称");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("名称:", "", 16, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 34:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			// Same form as type 28.
			m_textinput = new TextField("输入玩家ID(数字)：", "", 9, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 35:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			// Same form as type 27.
			m_textinput = new TextField("输入玩家名称(4-16个字符)：", "", 16, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;	
			
		case 36:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入留言信息：", "", 50, 2048);
			append(m_textinput);	
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 37:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("输入名字(5个字符以内)：", "", 5, 2048);
			append(m_textinput);	
			addCommand(cmdnext);
			addCommand(cmdback);
			break;	
			
		case 38:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			// Both fields carry the same label.
			m_textinput = new TextField("密码（4-16个数字或英文字母）：", "", 16, 2048);
			m_textinput2 = new TextField("密码（4-16个数字或英文字母）：", "", 16, 2048);
			append(m_textinput);
			append(m_textinput2);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 41:
			setTitle("输入验证码");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			// Uses img from the constructor; it appears above the text field because items show in
			// append order.
			ImageItem ii = new ImageItem("", img, 0, null);
			append(ii);
			m_textinput = new TextField("输入：", "", 50, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		case 42:
			setTitle("输入名称");
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			// Same form as type 33.
			m_textinput = new TextField("名称:", "", 16, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
			
		default:
			cmdback = new Command("返回", Command.SCREEN, 1);
			cmdnext = new Command("确定", Command.EXIT, 1);
			m_textinput = new TextField("", "", 50, 2048);
			append(m_textinput);
			addCommand(cmdnext);
			addCommand(cmdback);
			break;
		}
	}
	
	public void clearInput() {
		m_textinput.setString("");
	}
	
	public String getInput() {
		return m_textinput.getString();
	}
	
	/**
	 * A null argument leaves the current text unchanged instead of clearing it; setInput2 and
	 * setInput3 behave the same way.
	 */
	public void setInput(String s1) {
		if(s1!=null)
			m_textinput.setString(s1);
	}
	
	public void setLabel(String l1) {
		m_textinput.setLabel(l1);
	}
	
	public void setItem1(String i1) {
		m_stritem1.setText(i1);
	}
	
	/**
	 * Maps codes 1, 2, 4 and 5 to indices 0 to 3 and any other code to index 4. getChoice1
	 * reverses this, so setChoice1(4) selects index 2 and reads back as 4, while setChoice1(3)
	 * selects index 4 and reads back as 6.
	 */
	public void setChoice1(int chn) {
		if(chn==1)
			m_choice1.setSelectedIndex(0, true);
		else if(chn==2)
			m_choice1.setSelectedIndex(1, true);	
		else if(chn==4)
			m_choice1.setSelectedIndex(2, true);	
		else if(chn==5)
			m_choice1.setSelectedIndex(3, true);	
		else
			m_choice1.setSelectedIndex(4, true);
	}
	
	/**
	 * Any index other than 0 to 3, including -1 when nothing is selected, reads as 6.
	 */
	public int getChoice1() {
		int sel = m_choice1.getSelectedIndex();
		return sel==0?1:(sel==1?2:(sel==2?4:(sel==3?5:6)));
	}
	
	/**
	 * Returns 0 when the text is empty or not an integer, so a typed 0 and a failed parse look the
	 * same to the caller.
	 */
	public int getNumber() {
		int num = 0;
		try {
			num = Integer.parseInt(m_textinput.getString());
		} catch (Exception e) {
			
		}
		
		return num;
	}
	
	public String getInput2() {
		return m_textinput2.getString();
	}
	
	public void clearInput2() {
		m_textinput2.setString("");
	}
	
	public void setInput2(String s2) {
		if(s2!=null)
			m_textinput2.setString(s2);
	}
	
	public void setInput3(String s3) {
		if(s3!=null)
			m_textinput3.setString(s3);
	}
	
	/**
	 * true selects index 0 and false selects index 1; getChoice2 reports true only for index 0.
	 */
	public void setChoice2(boolean c2) {
		if(c2)
			m_choice2.setSelectedIndex(0, true);
		else
			m_choice2.setSelectedIndex(1, true);
	}
	
	public boolean getChoice2() {
		return m_choice2.getSelectedIndex()==0;
	}
	
	public void setChoice3(boolean c3) {
		if(c3)
			m_choice3.setSelectedIndex(0, true);
		else
			m_choice3.setSelectedIndex(1, true);
	}
	
	public boolean getChoice3() {
		return m_choice3.getSelectedIndex()==0;
	}
	
	public String getInput3() {
		return m_textinput3.getString();
	}
	
	/**
	 * Unlike getNumber, a failure yields -1. Because the field is read inside the try, a form
	 * without a third field also returns -1.
	 */
	public int getNumber3() {
		int num = -1;
		try {
			num = Integer.parseInt(m_textinput3.getString());
		} catch (Exception e) {
			
		}
		
		return num;
	}
	
	/**
	 * Inserts at the caret. insert throws when the result would exceed the field's maximum size or
	 * break its constraints, and that exception is swallowed, so the text stays unchanged with no
	 * signal to the caller.
	 */
	public void addInput(String add) {
		try 
		{
			m_textinput.insert(add, m_textinput.getCaretPosition());
		} catch (Exception e) {
			
		}		
	}
	
	/**
	 * Same as addInput for the second field; on a form without one, the exception from the null
	 * field is also swallowed.
	 */
	public void addInput2(String add) {
		try 
		{
			m_textinput2.insert(add, m_textinput2.getCaretPosition());
		} catch (Exception e) {
			
		}		
	}
	
}
