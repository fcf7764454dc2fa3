/*
 * Holds one item instance's data: id, count, quality state, bind flags and two lists of type/value
 * attributes. It also turns that data into display text. clearAttr empties both attribute lists so
 * that addAttr and addRedAttr can refill them. The stat getters then sum m_attr by type code. The
 * make methods ask GameEngine for text and keep the result in ct as a ComplexText. canPack and
 * canPost consult the item definition held in m_item.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PItem
{
    public short m_id;
    public byte m_type;
    public int m_num;
    public CItem m_item;
    public Image m_image;
    public byte m_nattr;
    /**
     * Fixed capacity of 15; only the first m_nattr entries are set.
     */
    public AddAttr[] m_attr = new AddAttr[15];
    public byte m_state;
    public byte m_mode;
    public short m_level;
    public byte m_limitt;
    public short m_limitv;
    public short m_attack;
    public short m_defence;
    public short m_speed;
    public boolean m_locked;
    public short m_addhp;
    public short m_addmp;
    public byte m_battr;
    public boolean m_queryed;
    public boolean m_querying;
    public boolean m_isXianqi;
    public boolean m_isShenqi;
    public String m_lovername;
    public short m_ulevel;
    public byte m_class;
    public boolean m_tianduan;
    public int m_duration; // 耐久
    public byte m_bangresID;
    /**
     * Allocated by the first addRedAttr call with the length that call is given, and dropped by
     * clearAttr.
     */
    public AddAttr[] m_violetAttr;
    public byte m_greennum = -1;
    public byte m_bluenum = -1;
    public byte m_whitenum = -1;
    /**
     * Text built by the make methods; it is null when GameEngine returns no text.
     */
    public ComplexText ct;

    public PItem(int id)
    {
        // Ids above 32767 wrap when cast to short.
        m_id = (short) id;
        m_queryed = false;
        m_querying = false;
    }

    /**
     * Wraps the GameEngine text at the given region; each make method below differs only in which
     * GameEngine call supplies the text.
     */
    public void makeItemCT(int region)
    {
        String s = GameEngine.makeItemText(this);
        if (s == null)
            ct = null;
        else
        {
            // The old text is released before the new one is built.
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public void makeItemCTNewUI(int region)
    {
        String s = GameEngine.makeItemTextNewUI(this);
        if (s == null)
            ct = null;
        else
        {
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public void makeTdSuitCT(int region, boolean self, int top, int mid, int low)
    {
        String s = GameEngine.makeTdSuit(this, self, top, mid, low);
        if (s == null)
            ct = null;
        else
        {
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public void makeGemItemCT(int region)
    {
        String s = GameEngine.makeGemItemText(this);
        if (s == null)
            ct = null;
        else
        {
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public void makePetEquipCT(int region, Pet pet)
    {
        String s = GameEngine.makePetEquipText(this, pet, false);
        if (s == null)
            ct = null;
        else
        {
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public void makePetEquipCTnewUI(int region, Pet pet)
    {
        // Same as makePetEquipCT, except that it passes true instead of false as the third
        // argument.
        String s = GameEngine.makePetEquipText(this, pet, true);
        if (s == null)
            ct = null;
        else
        {
            ct = null;
            ct = new ComplexText();
            ct.MakeText(s, region);
        }
    }

    public boolean isQuery()
    {
        return m_queryed;
    }

    /**
     * Ids 1804 and 1822 count here; canPack uses this check to refuse packing them.
     */
    public boolean isBloodBattle()
    {
        return m_id == 1804 || m_id == 1822;
    }

    /**
     * True while no query is in flight; m_querying and m_queryed both start false.
     */
    public boolean canQuery()
    {
        return !m_querying;
    }

    /**
     * A non-static inner class, so each instance also holds a reference to its owning PItem.
     */
    class AddAttr
    {
        public byte type;
        public short value;
    }

    /**
     * Only the low four bits are read: bit 0 is m_locked, bit 1 m_isShenqi and bit 2 m_tianduan.
     * For example, info 0x05 sets m_locked and m_tianduan and clears m_isShenqi.
     */
    public void setIdxedAttr(byte info)
    {
        int _flag = info & 0xF;

        m_locked = ((_flag & 1) == 1);
        m_isShenqi = ((_flag >> 1 & 1) == 1);
        m_tianduan = ((_flag >> 2 & 1) == 1);
    }

    public void setEAttr(int t, int v)
    {
        this.m_limitt = (byte) t;
        this.m_limitv = (short) v;
    }

    public void setULevel(int ul)
    {
        // The byte cast limits the stored value to -128..127, so 200 is stored as -56.
        this.m_ulevel = (byte) ul;
    }

    public void setEClass(int ec)
    {
        this.m_class = (byte) ec;
    }

    public void setDuration(int dur)
    {
        // The short cast wraps values above 32767, so 40000 becomes -25536.
        this.m_duration = (short) dur;
    }

    public void clearAttr()
    {
        // Only the slots below m_nattr are nulled; the array itself is reused.
        for (int i = 0; i < m_nattr; i++)
        {
            m_attr[i] = null;
        }
        m_nattr = 0;

        for (int i = 0; i < 2; i++)
        {
            if (m_violetAttr != null)
                m_violetAttr[i] = null;
        }
        // Dropping the array lets the next addRedAttr allocate a new one with its own length.
        m_violetAttr = null;
    }

    public void addAttr(int t, int v)
    {
        Tools.print("PI addAttr , m_nattr  = " + m_nattr);
        // Appends at m_nattr; with 15 attributes already present, the next call throws
        // ArrayIndexOutOfBoundsException. Type and value are narrowed to byte and short.
        m_attr[m_nattr] = new AddAttr();
        m_attr[m_nattr].type = (byte) t;
        m_attr[m_nattr].value = (short) v;
        m_nattr++;
    }

    public void addRedAttr(int len, int idx, int t, int v)
    {
        // len matters only on the first call after clearAttr; idx must stay below that length.
        if (m_violetAttr == null)
            m_violetAttr = new AddAttr[len];
        m_violetAttr[idx] = new AddAttr();
        m_violetAttr[idx].type = (byte) t;
        m_violetAttr[idx].value = (short) v;
    }

    public int getID()
    {
        return m_id;
    }

    public int getDamage()
    {
        // Returns 0 regardless of m_attack; getDefence and getSpeed likewise return 0.
        return 0;
    }

    public int getDefence()
    {
        return 0;
    }

    public int getSpeed()
    {
        return 0;
    }

    // 属性类型 6 同时计入各项基础属性
    public int getCons()
    {
        // With attributes (1,5), (6,3) and (2,4), this returns 5 + 3 = 8, and getPower returns 4 +
        // 3 = 7.
        int cons = 0;
        for (int j = 0; j < m_nattr; j++)
        {
            if (m_attr[j].type == 1)
                cons += m_attr[j].value;
            else if (m_attr[j].type == 6)
                cons += m_attr[j].value;
        }
        return cons;
    }

    public int getPower()
    {
        // Same sum pattern for type 2; getAgility, getSoul and getNaili use types 3, 4 and 5, and
        // each also adds type 6.
        int power = 0;
        for (int j = 0; j < m_nattr; j++)
        {
            if (m_attr[j].type == 2)
                power += m_attr[j].value;
            else if (m_attr[j].type == 6)
                power += m_attr[j].value;

        }
        return power;
    }

    public int getAgility()
    {
        int agility = 0;
        for (int i = 0; i < m_nattr; i++)
        {
            if (m_attr[i].type == 3)
                agility += m_attr[i].value;
            else if (m_attr[i].type == 6)
                agility += m_attr[i].value;
        }
        return agility;
    }

    public int getSoul()
    {
        int s = 0;
        for (int i = 0; i < m_nattr; i++)
        {
            if (m_attr[i].type == 4)
                s += m_attr[i].value;
            else if (m_attr[i].type == 6)
                s += m_attr[i].value;
        }
        return s;
    }

    public int getNaili()
    {
        int nl = 0;
        for (int i = 0; i < m_nattr; i++)
        {
            if (m_attr[i].type == 5)
                nl += m_attr[i].value;
            else if (m_attr[i].type == 6)
                nl += m_attr[i].value;
        }
        return nl;
    }

    public int getXiang(int x)
    {
        // Sums type x + 19 plus type 35, which counts for every x; for x = 2, types 21 and 35 are
        // added.
        int xiang = 0;
        for (int i = 0; i < m_nattr; i++)
        {
            if (m_attr[i].type == x + 19)
                xiang += m_attr[i].value;
            else if (m_attr[i].type == 35)
                xiang += m_attr[i].value;
        }
        return xiang;
    }

    public int getDuration()
    {
        return m_duration;
    }

    public boolean canPack()
    {
        // The definition is looked up by id from ItemManager on first use and cached in m_item.
        if (m_item == null)
            m_item = ItemManager.getInstance().getItem(m_id);
        // Types 13, 14 and 16 always stack, type 19 stacks except for the listed ids, and every
        // other type does not.
        if (m_item.m_type == 14
                || m_item.m_type == 16
                || m_item.m_type == 13)
            return true;
        if (m_item.m_type == 19)
        {
            if (((isBloodBattle()) || m_id == 1805
                    || m_id == 1809 || m_id == 1815)
                    || (m_id == 1822
                            || m_id == 1823
                            || m_id == 1824 || m_id == 1825)
                    || (m_id == 1827
                            || m_id == 1828
                            || m_id == 1829)
                    || (m_id == 2773 || m_id == 2774))
                return false;
            return true;
        }
        return false;
    }

    /* 可堆叠 */
    public boolean canPack(PItem pi)
    {

        // Only this stack's count is compared with 40, so with m_num 39 any matching item is still
        // accepted.
        int MAX_NUM = 40;
        boolean can = false;
        if (m_id == pi.m_id && m_num < MAX_NUM)
        {
            // 如果是进阶石
            if (m_id == 611)
            {
                // Stones with id 611 stack only when their levels match.
                if (pi.m_level == m_level)
                    can = true;
            }
            // 如果是祝福符
            else if (m_id == 615)
            {
                // Id 615 needs equal attribute counts. If both have none, they match; otherwise
                // only the first attribute's type and value are compared.
                if (pi.m_nattr != this.m_nattr)
                    return false;
                if (this.m_nattr == 0)
                    return true;
                if (pi.m_attr[0].type == this.m_attr[0].type
                        && pi.m_attr[0].value == this.m_attr[0].value)
                    can = true;

            }
            // 其他都能堆叠
            else
            {
                can = true;
            }

        }
        return can;
    }

    public boolean isBangding()
    {
        // Bit 0 of m_battr is the bound flag; canTrade returns its negation, and bind sets it
        // while keeping the other bits.
        return (this.m_battr & 1) == 1;
    }

    public void bind()
    {
        this.m_battr = (byte) (this.m_battr | 1);
    }

    public boolean canTrade()
    {
        return (this.m_battr & 1) != 1;
    }

    public boolean canPost()
    {
        // Reads m_item directly, so m_item must already be set, for example by canPack(). Types
        // 17, 18 and 23 cannot be posted.
        return m_item.m_type != 17
                && m_item.m_type != 18
                && m_item.m_type != 23;
    }

    /** 设置阶品颜色，返回品质前缀 **/
    public String setClassColor(final Graphics g)
    {
        // States pair up on table entries: 1-2 use index 1, 3-4 index 2, 5-6 index 3 and 7-8 index
        // 4. State 0 uses index 0 with no prefix, and any other state sets colour 0 with no
        // prefix.
        final String s;
        switch (m_state)
        {
            case 0:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[0]);
                s = "";
                break;
            case 1:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[1]);
                s = "普通的";
                break;
            case 2:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[1]);
                s = "实用的";
                break;
            case 3:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[2]);
                s = "精制的";
                break;
            case 4:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[2]);
                s = "无暇的";
                break;
            case 5:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[3]);
                s = "精练的";
                break;
            case 6:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[3]);
                s = "稀有的";
                break;
            case 7:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[4]);
                s = "完美的";
                break;
            case 8:
                g.setColor(Const.COLOR_BY_EQUIP_LVL[4]);
                s = "顶级的";
                break;
            default:
                g.setColor(0);
                s = "";
                break;
        }
        return s;
    }

    /**
     * Gives the same prefixes from the alpha table, except that state 8 takes index 5 and unknown
     * states fall back to index 0.
     */
    public String setClassColorAlpha(final Graphics g)
    {
        final String s;
        switch (m_state)
        {
            case 0:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[0]);
                s = "";
                break;
            case 1:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[1]);
                s = "普通的";
                break;
            case 2:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[1]);
                s = "实用的";
                break;
            case 3:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[2]);
                s = "精制的";
                break;
            case 4:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[2]);
                s = "无暇的";
                break;
            case 5:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[3]);
                s = "精练的";
                break;
            case 6:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[3]);
                s = "稀有的";
                break;
            case 7:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[4]);
                s = "完美的";
                break;
            case 8:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[5]);
                s = "顶级的";
                break;
            default:
                g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[0]);
                s = "";
                break;
        }
        return s;
    }

    public int getClassColor()
    {
        // Needs no Graphics: states 0 and unknown return 0xffffff, states 1-2 return a fixed
        // literal, and higher pairs return table entries 2 to 4.
        int c = 0xffffff;
        switch (m_state)
        {
            case 0:
                break;
            case 1:
            case 2:
                c = 0x2f82f3;
                break;
            case 3:
            case 4:
                c = Const.COLOR_BY_EQUIP_LVL[2];
                break;
            case 5:
            case 6:
                c = Const.COLOR_BY_EQUIP_LVL[3];
                break;
            case 7:
            case 8:
                c = Const.COLOR_BY_EQUIP_LVL[4];
                break;
            default:
                break;
        }
        return c;
    }

}
