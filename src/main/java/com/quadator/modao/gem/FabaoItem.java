/*
 * Holds one fabao item's fields and turns them into attribute text for display. The text uses '|'
 * separators and colour codes, and ComplexText lays it out at a given width. The three make...CT
 * methods choose between the full text, the basic attributes only, or the basic attributes plus
 * the xian and shen lines, and store the result in ct. setClassColor maps m_quality to a grade
 * label and sets the drawing colour. The text builders read the arrays only up to m_numBasicAttr
 * and m_numKong, so those counts must not exceed the array lengths.
 */
package com.quadator.modao.gem;

import com.quadator.modao.ComplexText;
import com.quadator.modao.Const;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * 法宝数据类
 *
 */
public class FabaoItem {

    public int m_serIdx; //服务器编号索引
    public byte m_id;         // 类型
    public byte m_stage;   // 法宝级阶
    public int m_quality; // 品质

    public byte m_xiang;      // 象
    public byte m_jie;        // 阶
    public byte m_numKong;    // 孔数
    public boolean m_isActive; // 是否开启
    public boolean m_isLocked; // 是否锁定
    public int m_shenQiBitVal;
    public boolean m_finalKongActive; // 最后一个控是否激活

    /**
     * Slot i is read only while i < m_numKong, and a gem type of 0 or less marks an empty slot
     * that produces no text.
     */
    public int[] m_gemVal;        // 宝物值,长度=m_numKong
    public byte[] m_gemType;       // 宝物类型, 长度=m_numKong
    public short[] m_gemPinzhi;     // 品质
    public int[] m_basicArrtrVal;    // 属性值
    /**
     * Type values are 1-based indexes into Const.AddAttrName, so type 1 reads entry 0.
     */
    public byte[] m_basicAttrType;   // 属性类型

    /**
     * Bounds the basic-attribute loops, so it must not exceed the lengths of m_basicAttrType and
     * m_basicArrtrVal.
     */
    public byte m_numBasicAttr;   // 属性数目
    /**
     * A value of 0 or less is shown as not activated instead of being looked up in
     * Const.AddAttrName.
     */
    public byte m_xianAttrType;  // 仙器属性类型
    public int  m_xianAttrVal;  // 仙器属性值

    public byte m_shenAttrType;  // 神器属性类型
    public int  m_shenAttrVal;  // 神器属性值

    /**
     * Rebuilt by each make...CT call, and set to null when the item has not been queried yet.
     */
    public ComplexText ct;     //属性描述信息显示
    public boolean m_isquerying;//正在查询？
    /**
     * Every text builder returns null until this is true.
     */
    public boolean m_isqueryed;//查询过啦？
    
    public void makeFabaoItemCT(int w) {
        // The builder receives this item, so a null result only means m_isqueryed is false, and
        // clearing ct keeps old layout from being drawn.
        String text = makeFabaoItemText(this);
        if (text == null) {
            ct = null;
            return;
        }
        ct = null;
        // Each call creates a new ComplexText instead of reusing the old one.
        ct = new ComplexText();
        ct.MakeText(text, w);
    }

    public void makeFabaoItemCTBasic(int w) {
        String text = makeFabaoBasicItemText(this);
        if (text == null) {
            ct = null;
            return;
        }
        ct = null;
        ct = new ComplexText();
        ct.MakeText(text, w);
    }
    public void makeFabaoItemCTAll(int w) {
        String text = makeFabaoItemTextAll(this);
        if (text == null) {
            ct = null;
            return;
        }
        ct = null;
        ct = new ComplexText();
        ct.MakeText(text, w);
    }

    /**
     * fb is read only for the null check, the queried check and the stage; every other field comes
     * from this object. Output order is titled basic attributes, then xian and shen lines by
     * stage, then titled gem attributes, then a final '|'.
     */
    public String makeFabaoItemText(FabaoItem fb) {
        String split = null;
        int ckolor; // 前段的颜色, 与split类型无关
        int num = 0; // 临时整数，循环用

        StringBuffer sb = new StringBuffer();

        if (fb == null || !fb.m_isqueryed) {
            return null;
        }

        // ...... 基本属性
        num = m_numBasicAttr;

        //////////////////////////////////////////////////////////////////////////////////////////////////

        if (num > 0) {
            appendTitle(sb, "原始属性");
        }

        for (int i = 0; i < num; i++) {
            // Type 3 with value 25 gives AddAttrName[2] followed by "+25", while type 0 would
            // index -1 and throw.
            split = Const.AddAttrName[m_basicAttrType[i] - 1] + '+' + m_basicArrtrVal[i];

            // Green-class attributes get colour code 2 and all others get 3, which
            // Tools.appendAttr stores with the line.
            if (Const.isGreen(m_basicAttrType[i])) {
                ckolor = 2;
            } else {
                ckolor = 3;
            }

            Tools.appendAttr(sb, split, ckolor);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////

        if (fb.m_stage == 2) {
            // Stage 2 adds only the xian line in colour 9. Stages other than 2 and 3 add no line
            // here.
            ckolor = 9;
            if (m_xianAttrType > 0) {
                split = Const.AddAttrName[m_xianAttrType - 1] + '+' + m_xianAttrVal;
                Tools.appendAttr(sb, split, ckolor);
            } else {
                Tools.appendAttr(sb, "仙器属性未激活", ckolor);
            }

        } else if (fb.m_stage == 3) {
            ckolor = 9;
            if (m_xianAttrType > 0) {
                split = Const.AddAttrName[m_xianAttrType - 1] + '+' + m_xianAttrVal;
                Tools.appendAttr(sb, split, ckolor);
            } else {
                Tools.appendAttr(sb, "仙器属性未激活", ckolor);
            }

            // The shen value is printed as a level with " lv." instead of "+".
            ckolor = 1;
            if (m_shenAttrType > 0) {
                split = Const.AddAttrName[m_shenAttrType - 1] + " lv." + m_shenAttrVal;
                Tools.appendAttr(sb, split, ckolor);
            } else {
                Tools.appendAttr(sb, "神器技能未激活", ckolor);
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////

        if (m_numKong > 0) {
            appendTitle(sb, "宝石属性");
        }

        for (int i = 0; i < m_numKong; i++) {
            // The gem title is still added when every slot is empty.
            if (m_gemType[i] > 0) {
                split = Const.AddAttrName[m_gemType[i] - 1] + "+" + m_gemVal[i];

                if (Const.isGreen(m_gemType[i])) {
                    ckolor = 2;
                } else {
                    ckolor = 3;
                }

                Tools.appendAttr(sb, split, ckolor);

            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////

        sb.append('|');

        return sb.toString();
    }
    /**
     * 法宝属性(精简)
     */
    public String makeFabaoBasicItemText(FabaoItem fb) {
        // Same basic-attribute loop as the full text, but with no title, no stage lines, no gems
        // and no closing '|'.
        String split = null;
        int ckolor; // 前段的颜色, 与split类型无关
        int num = 0; // 临时整数，循环用
        StringBuffer sb = new StringBuffer();
        if (fb == null ||!fb.m_isqueryed ) {
            return null;
        }
        num = m_numBasicAttr;
        for (int i = 0; i < num; i++) {
            split = Const.AddAttrName[m_basicAttrType[i] - 1] + '+' + m_basicArrtrVal[i];

            if (Const.isGreen(m_basicAttrType[i])) {
                ckolor = 2;
            } else {
                ckolor = 3;
            }

            Tools.appendAttr(sb, split, ckolor);
        }
        
        return sb.toString();
    }
 /**
     * 法宝属性(完整)
     */
    public String makeFabaoItemTextAll(FabaoItem fb) {
        // Basic attributes plus the stage 2 and stage 3 lines, with no titles, gems or closing
        // '|'. Stage is read from this rather than from fb.
        String split = null;
        int ckolor; // 前段的颜色, 与split类型无关
        int num = 0; // 临时整数，循环用
        StringBuffer sb = new StringBuffer();
        if (fb == null ||!fb.m_isqueryed ) {
            return null;
        }
        num = m_numBasicAttr;
        for (int i = 0; i < num; i++) {
            split = Const.AddAttrName[m_basicAttrType[i] - 1] + '+' + m_basicArrtrVal[i];

            if (Const.isGreen(m_basicAttrType[i])) {
                ckolor = 2;
            } else {
                ckolor = 3;
            }

            Tools.appendAttr(sb, split, ckolor);
        }
        if (m_stage == 2) {
            if (m_xianAttrType <=0) {
                Tools.appendAttr(sb, "仙器属性未激活", 9);
            } else {
                split = Const.AddAttrName[m_xianAttrType - 1] + '+' + m_xianAttrVal;
                ckolor = 9;
                Tools.appendAttr(sb, split, ckolor);
            }
        }
         if (m_stage == 3) {
            if (m_xianAttrType <=0) {
                Tools.appendAttr(sb, "仙器属性未激活", 9);
            } else {
                split = Const.AddAttrName[m_xianAttrType - 1] + '+' + m_xianAttrVal;
                ckolor = 9;
                Tools.appendAttr(sb, split, ckolor);
            }
             if (m_shenAttrType <=0) {
                Tools.appendAttr(sb, "神器技能未激活", 1);
            } else {
                split = Const.AddAttrName[m_shenAttrType - 1] + " lv." + m_shenAttrVal;
                ckolor = 1;
                Tools.appendAttr(sb, split, ckolor);
            }
        }
        return sb.toString();
    }
    public void appendTitle(StringBuffer sb, String title) {
       
        // The '|' after the title separates it from the first attribute line in the text
        // ComplexText receives.
        sb.append(title);
        sb.append('|');
    }

    //锻造等级描述，颜色
    public String setClassColor(Graphics g){
        // Quality 0 means unidentified, and 1 to 159 fall into ten bands. Here 1 to 99 pair up two
        // bands per colour index, and the last two bands use fixed colours. For example, 65 falls
        // in 60 to 79 and gives COLOR_BY_EQUIP_LVL[4] with "(完美)". Negative values and values of
        // 160 or more give black and an empty label.
        String className = null;
        if (m_quality == 0) {
                g.setColor(0);
                className = "(未鉴定)";
            } else if (m_quality >= 1 && m_quality <= 9) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[1]);
                className = "(普通)";
            } else if (m_quality >= 10 && m_quality <= 19) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[1]);
                className = "(实用)";
            } else if (m_quality >= 20 && m_quality <= 29) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[2]);
                className = "(精致)";
            } else if (m_quality >= 30 && m_quality <= 39) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[2]);
                className = "(无暇)";
            } else if (m_quality >= 40 && m_quality <= 49) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[3]);
                className = "(精练)";
            } else if (m_quality >= 50 && m_quality <= 59) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[3]);
                className = "(稀有)";
            } else if (m_quality >= 60 && m_quality <= 79) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[4]);
                className = "(完美)";
            } else if (m_quality >= 80 && m_quality <= 99) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[4]);
                className = "(顶级)";
            } else if (m_quality >= 100 && m_quality <= 129) {
                g.setColor(15942406);
                className = "(飞仙)";
            } else if (m_quality >= 130 && m_quality <= 159) {
                g.setColor(16711680);
                className = "(化神)";
            } else {
                g.setColor(0);
                className = "";
            }
        return className;
    }
    
}
