package com.quadator.modao;

import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl
{   
    public byte m_st;
    public byte m_type;
    public byte m_mode;

    /**
     * Start time in milliseconds, used for the turn countdown in drawAction.
     */
    private long m_start;
    /**
     * Frame counter, reset to 0 by nextMove. Its parity drives the marker bob.
     */
    private int m_tick;

    private boolean  m_curplayer;   
    private BattleUnit[] m_enemy = new BattleUnit[6];
    private BattleUnit[] m_friend = new BattleUnit[6];
    private byte targetsel;

    private byte m_mind; //friend index the heal guide arrow points at
    private byte m_nani;
    private BTAni[] m_ani;
    private byte m_nfani;
    private BTAni[] m_fani;

    private byte m_st2;
    private Backpack m_pack;

    int guideAction;
    int guideAction2;
    private GameEngine m_ge;

    class BTAni {
        byte type;
        byte ani;
        Animation anim;
        AnimationByFrame animBF;
        String tip;
        int value;
        short posx;
        short posy;
        boolean isMirror;
        Animation animBg;
    }
    private static final String[] SKILLTAB;

    private int m_skillSx;
    private int m_skillSy;
    private int m_skillUnitW;
    private int m_skillUnitH;
    private Image m_imgAlpha;
    private static int m_curRskillType;
    private static int m_curPskillType;

    private void drawBattleSkill(Graphics g)
    {

    }

    /**
     * Draws the three skill tabs. Type 0 highlights m_curRskillType, any other type highlights
     * m_curPskillType. Both are static, so the chosen tab carries over to later battles.
     */
    private void drawSkillTabs(Graphics g,int type)
    {
        int sx = m_skillSx;
        int sy = m_skillSy;
        for(int i=0;i<3;i++)
        {
            if (type == 0) //role skill
            {
                g.setColor(i==m_curRskillType?0x4ffdff:0xa8a8a8);
            }
            else			
            g.setColor(i==m_curPskillType?0x4ffdff:0xa8a8a8);
            m_ge.drawTabBarWidth(g, sx+tabWidth*i, sy, SKILLTAB[i], tabWidth, 20);
        }
    }
private int tabWidth;

    private Animation a_heal;
    private Animation adie;

    private void drawPetSkill(Graphics g)
    {

    }

    public void drawRoleSkillNew(Graphics g)
    {
        int dx = m_skillSx;
        int dy = m_skillSy+Tools.tabHeight;
        Image skillImg;
        Tools.drawImage(g, m_imgAlpha, dx, dy-Tools.tabHeight);
        drawSkillTabs(g,0);
        // Shifts the grid 3 px left of the tab background. Text starts 60 px right of each icon,
        // with rows 18 px apart.
        dx-=3;

        Role r = GameEngine.getChar();
        SkillDef sd;
        int id,count=0,offx,offy;
        int n = r.getSkillNum();
        for(int i=0;i<n;i++)
        {
            id = r.getSkill(i);
            sd = m_ge.findSkill(id);
            skillImg = Tools.loadImageCommon("/res/skill/sk"+id+".png");
            if(m_ge.findSkillType(id)==m_curRskillType)
            {
                // Two-column grid packed by count, which only grows for skills on the current tab.
                // For example, the 4th match (count 3) goes to column 1, row 1.
                offx = (count%2)*m_skillUnitW;
                offy = (count/2)*m_skillUnitH;
                Tools.drawImage(g, skillImg, dx+offx, dy+offy);
                g.setColor(0xffffff);
                g.drawSizedString(sd.name,14, dx+60+offx, dy+4+offy, 0);
                g.setColor(0xaaaaaa);
                // Mana and target are looked up by list index i, not by skill id.
                g.drawSizedString("\u6d88\u8017"+r.getSkillMana(i),14, dx+60+offx, dy+4+18+offy, 0);
                g.drawSizedString("\u76ee\u6807"+r.getSkillTarget(i),14, dx+60+offx, dy+4+36+offy, 0);
                count++;
            }
        }
    }

    private void drawPetSkillNew(Graphics g)
    {
        int dx = m_skillSx;
        int dy = m_skillSy+Tools.tabHeight;
        Image skillImg;
        Tools.drawImage(g, m_imgAlpha, dx, dy-Tools.tabHeight);
        drawSkillTabs(g,1);
        dx-=3;

        Role r = GameEngine.getChar();
        SkillDef sd;
        int id,count=0,offx,offy;
        int btind = r.getBattlePet();
        Pet pet = r.getPet(btind);
        if(pet==null) return;
        // mapToActiveSkill runs before getActiveSkillNmu so the count and the indices below match
        // the mapped list.
        pet.mapToActiveSkill();
        int n = pet.getActiveSkillNmu();
        for(int i=0;i<n;i++)
        {
            id = pet.getActiveSkill(i);
            // Stops at the first active skill above 160, other than 211 and 212. Skills after it
            // are not drawn.
            if(id>160&&id!=211&&id!=212)
            {
                return;
            }
            sd = m_ge.findSkill(id);
            skillImg = Tools.loadImageCommon("/res/skill/sk"+id+".png");
            if(m_ge.findSkillType4Pet(id)==m_curPskillType)
            {
                offx = (count%2)*m_skillUnitW;
                offy = (count/2)*m_skillUnitH;
                Tools.drawImage(g, skillImg, dx+offx, dy+offy);
                g.setColor(0xffffff);
                g.drawSizedString(sd.name,14, dx+60+offx, dy+4+offy, 0);
                g.setColor(0xaaaaaa);
                g.drawSizedString("\u6d88\u8017"+pet.getActiveSkillMana(i),14, dx+60+offx, dy+4+18+offy, 0);
                g.drawSizedString("\u76ee\u6807"+pet.getSkillTarget(i),14, dx+60+offx, dy+4+36+offy, 0);
                count++;
            }
        }
    }

    SuperListBox lineBt;
    private void drawMyPets(Graphics g) 
    {
        MainCanvas.getIns().drawST_BK(g, "\u53ec\u5524\u5ba0\u7269", "\u786e\u5b9a", "\u8fd4\u56de");
        m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "\u5ba0\u7269\u540d\u79f0", 20);
        m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "\u7b49  \u7ea7", 20);
        if (lineBt != null) {
            lineBt.draw(g);
        }
        MainCanvas.drawLinesDeFault(g);
    }
    private void drawBattleItem(Graphics g)
	{
        m_pack.draw(g);
	}
    private void drawBattleWait(Graphics g)
    {
        drawBtBg(g);
        drawEnemy(g);
        //me
        drawMe(g);
        //me chat
        drawChat(g);
        g.setColor(0xffffff);
        String s = "\u7b49\u5f85\u5bf9\u65b9\u884c\u52a8...";
        int w = Tools.getW(s);
        // Anchor 20 is TOP|LEFT, so x is computed to centre the text by its measured width.
        g.drawString(s, (Const.SCREEN_WIDTH-w)/2, 100, 20);
    }
    private void drawBtBg(Graphics g)
    {
        m_ge.drawMap(g);
        // MOBILE_SCREEN 0 chooses drawAlpha2 or drawAlpha by AYX_VERSION, and 1 always uses
        // drawAlpha. Any other value draws the map with no overlay.
        if(MainCanvas.MOBILE_SCREEN == 0)
        {
            if(MainCanvas.AYX_VERSION)
            {
                NoticeBoard.drawAlpha2(g);
            }
            else
                NoticeBoard.drawAlpha(g);
        }
        else if(MainCanvas.MOBILE_SCREEN == 1)
        {
            NoticeBoard.drawAlpha(g);
        }
    }

    private void drawAction(Graphics g) {
        int dx,dy,h,tag,tagy;

        // The first switch draws the screen for sub-state m_st2. The second switch adds the
        // countdown on top.
        switch(m_st2)
        {
        case 1: //target obj
            drawBattle(g);
            drawUI(g);
            if (m_enemy[targetsel] != null) {
                dx = m_enemy[targetsel].posx;
                dy = m_enemy[targetsel].posy;
                // The marker sits 20 px above the unit's head, with the height capped at 60.
                // Subtracting m_tick%2 makes it bob by one pixel.
                if (m_enemy[targetsel].getHeight() > 60) {
                    tagy = dy-20-60-m_tick%2;
                } else {
                    tagy = dy-20-m_enemy[targetsel].getHeight()-m_tick%2;
                }
                // The 15x27 region at x=64 of the digit image is used as the selection marker,
                // shifted 6 px left of the unit's x.
                Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6, tagy);
                g.setColor(255, 255, 255);
                dx -= Tools.getW(m_enemy[targetsel].m_name)/2;
                // The enemy name is hidden while the player is in KunLun. Case 2 always shows it.
                if(!GameEngine.getChar().m_isInKunLun)
                    g.drawString(m_enemy[targetsel].m_name, dx, tagy-10, 36);
            }
            break;
        case 2: //enemy
            drawBattle(g);
            drawUI(g);
            //name
            dx = m_enemy[targetsel].posx;
            dy = m_enemy[targetsel].posy;
            if (m_enemy[targetsel].getHeight() > 60) {
                tagy = dy-20-60-m_tick%2;
            } else {
                tagy = dy-20-m_enemy[targetsel].getHeight()-m_tick%2;
            }
            Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6, tagy);
            g.setColor(255, 255, 255);
            dx -= Tools.getW(m_enemy[targetsel].m_name)/2;
            g.drawString(m_enemy[targetsel].m_name, dx, tagy-10, 36);

            // m_curplayer picks which guide step applies: guideAction for one player, guideAction2
            // otherwise. The arrow points at getPrevTarget, not at targetsel.
            if((guideAction==2||guideAction==0||guideAction==7)&&m_curplayer||
               (guideAction2==2||guideAction2==0)&&!m_curplayer)
            {
                tag = getPrevTarget();
                dx = m_enemy[tag].posx;
                dy = m_enemy[tag].posy;
                if (m_enemy[tag].getHeight() > 60) {
                    tagy = dy-20-60;
                } else {
                    tagy = dy-20-m_enemy[tag].getHeight();
                }
                m_ge.drawGuideArrowVer(g,dx-16,tagy,"\u70b9\u51fb\u9009\u62e9\u654c\u65b9\u5bf9\u8c61");
            }
            break;
        case 3:
            drawBattleItem(g);
            break;
        case 4: //friend
            drawBattle(g);
            // On MOBILE_SCREEN 1 the friend selection skips drawUI.
            if (MainCanvas.MOBILE_SCREEN == 1) {;} else{
            drawUI(g);}
            dx = m_friend[targetsel].posx;
            dy = m_friend[targetsel].posy;
            // Units of m_type 1 use a fixed height of 60. Otherwise the unit height is used.
            // Either way it is capped at 80 for the marker.
            if (m_friend[targetsel].m_type == 1) {
                h = 60;
            } else {
                h = m_friend[targetsel].getHeight();
            }
            if (h > 80) {
                h = 80;
            }
            Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx-6,
                            dy-20-h-m_tick%2);
            if((guideAction==1&&m_curplayer)||
               (guideAction2==1&&!m_curplayer))
            {
                // The heal guide arrow points at m_mind, independent of the current selection
                // targetsel.
                tag = m_mind;
                dx = m_friend[tag].posx;
                dy = m_friend[tag].posy;
                if (m_friend[tag].getHeight() > 60) {
                    tagy = dy-20-60;
                } else {
                    tagy = dy-20-m_friend[tag].getHeight();
                }
                m_ge.drawGuideArrowHor(g,dx-30,tagy,"\u70b9\u51fb\u5bf9\u8c61\u8fdb\u884c\u52a0\u8840");
            }
            break;
        case 5:
            drawBattle(g);
            drawRoleSkillNew(g);
            break;
        case 6:
            drawMyPets(g);
            break;
        case 7:
            drawBattle(g);
            drawPetSkillNew(g);
            break;
        default:
        }

        // Countdown shown in every selection sub-state. The limit is 10 s for type 24, 15 s for
        // types 54, 55 and 87, and 30 s otherwise. It uses whole elapsed seconds and is clamped at
        // 0. For example, 12.5 s elapsed in a 30 s battle shows 18.
        switch (m_st2) {
        case 1:
        case 2:
        case 4:
            {
                int left;
                if (m_type == 24) {
                    left = (int) (10 - (System.currentTimeMillis() - m_start)/1000);
                } else if (m_type == 54 || m_type == 55 || m_type == 87) {
                    left = (int) (15 - (System.currentTimeMillis() - m_start)/1000);
                } else {
                    left = (int) (30 - (System.currentTimeMillis() - m_start)/1000);
                }
                if (left < 0) {
                    left = 0;
                }
                int x;
                int y;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    // Centres a 100-pixel-wide timer horizontally, 40 pixels below the top or
                    // below CENTER_Y.
                    x = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
                    if (MainCanvas.MOBILE_CENTER) {
                        y = MainCanvas.CENTER_Y;
                    } else {
                        y = 0;
                    }
                    y = y+40;
                    drawTime(g, left, x, y);
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    drawTime(g, left, 200, 286);
                }
            
            }
            break;
            
        case 3:
        case 5:
        case 6:
        case 7:
            {
                int left;
                if (m_type == 24) {
                    left = (int) (10 - (System.currentTimeMillis() - m_start)/1000);
                } else if (m_type == 54 || m_type == 55 || m_type == 87) {
                    left = (int) (15 - (System.currentTimeMillis() - m_start)/1000);
                } else {
                    left = (int) (30 - (System.currentTimeMillis() - m_start)/1000);
                }
                if (left < 0) {
                    left = 0;
                }
                int x;
                int y;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    x = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
                    if (MainCanvas.MOBILE_CENTER) {
                        y = MainCanvas.CENTER_Y;
                    } else {
                        y = 0;
                    }
                    y = y+40;
                    drawTime(g, left, x, y);
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    drawTime(g, left, 200, 286);
                }
            }
            break;
            
        default:
        }
    }

    /**
     * Resets the tick, then runs Check and Wait on every present unit of both sides. Sets m_st to
     * 4 before checkDef.
     */
    private void nextMove() {
        int i;
        m_tick = 0;
        // fresh state for friends and enemies
        for (i = 0; i < 6; i++) {
            if (m_friend[i] != null) {
                m_friend[i].Check();
                m_friend[i].Wait();
            }
        }

        for (i = 0; i < 6; i++) {
            if (m_enemy[i] != null) {
                m_enemy[i].Check();
                m_enemy[i].Wait();
            }
        }

        m_st = 4;
        checkDef();

        // In mode 2 a side with no living unit ends the battle (m_st = 7). Empty slots count as
        // not alive, so a side with all six slots null also ends it.
        if (m_mode == 2) {
            boolean meLive = false;
            for (i = 0; i < 6; i++)
                if (m_friend[i] != null && !m_friend[i].m_dead) {
                    meLive = true;
                }
            if (!meLive) {
                Tools.print(">>>> me ALL dead");
                m_st = 7;
            }
            boolean enLive = false;
            for (i = 0; i < 6; i++)
                if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                    enLive = true;
                }
            if (!enLive) {
                Tools.print(">>>> enemy ALL dead");
                m_st = 7;
            }
            return;
        }


    }

    /**
     * popBattle false means no queued action is left, so a new turn starts. Otherwise the next
     * action is played.
     */
    private void checkMove() {
        if (!popBattle()) {
            newTurn();
        } else {
            beginMove();
        }
    }

    private void addNumberAni(int x, int y, int v)
    {
        // The pool holds at most 40 pending entries; further requests are dropped silently. An
        // existing BTAni in the slot is reused, so only the fields assigned here change.
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 1;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            m_ani[m_nani].value = v;
            m_nani++;
        }
        
    }
    private void addGreenNumberAni(int x, int y, int v)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 13;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            m_ani[m_nani].value = v;
            m_nani++;
        }

    }
    private void addHitAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 2;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    private void addBaojiAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 3;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    private void addTipAni(String str)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 4;
            m_ani[m_nani].tip = str;
            m_nani++;
        }    
    }
    private void addCallAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 5;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    private void addCatchAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 6;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }    
    }
    private void addCastAni(int x, int y) {
        if ((m_nani < 40)) {
            if ((m_ani[m_nani] == null)) {
                m_ani[m_nani] = new BTAni();
            }
            m_ani[m_nani].type = 7;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_nani++;
        }
    }
private void addUseAni(int x,int y){
    if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].anim = a_heal.clone3();
            m_nani++;
        }
}
    private void addBackAni(int x,int y,int s)
{
    // Separate pool of at most 3 entries in m_fani, counted by m_nfani, independent of the
    // 40-entry m_ani pool.
    if(m_nfani<3)
        {
            if(m_fani[m_nfani]==null)
                m_fani[m_nfani]= new BTAni();
            m_fani[m_nfani].type = 8;
            m_fani[m_nfani].posx = (short)x;
            m_fani[m_nfani].posy = (short)y;
            m_fani[m_nfani].anim = loadSkillAnim(s);
            m_nfani++;
        }
}
    private void addSkillAni(int x,int y,int s)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            // Skills 211 and 212 use frame-based animBF and null out anim; every other id does the
            // reverse. Only one of the two is ever set by this method.
            if(s==211)
            {
                m_ani[m_nani].animBF = loadYQSkillAnim(1);
                m_ani[m_nani].anim = null;
            }
            else if(s==212)
            {
                m_ani[m_nani].animBF = loadYQSkillAnim(2);
                m_ani[m_nani].anim = null;
            }
            else
            {
                m_ani[m_nani].animBF = null;
                m_ani[m_nani].anim = loadSkillAnim(s);
            }
            // Only these skill ids also get a background animation.
            if(s==2||s==5||s==6||s==12||s==17||s==18||
               s==3||s==7||s==11||s==15||s==19||s==28||s==31){
                m_ani[m_nani].animBg = loadSkillAnimBg(s);
            }
            m_nani++;
        }
       
    }

    private void addSkillAniMirror(int x,int y,int s) {
        if ((m_nani < 40)) {
            if ((m_ani[m_nani] == null)) {
                m_ani[m_nani] = new BTAni();
            }
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short) x;
            m_ani[m_nani].posy = (short) y;
            if (s == 211) {
                m_ani[m_nani].animBF = loadYQSkillAnim(1);
                m_ani[m_nani].anim = null;
            } else if (s == 212) {
                m_ani[m_nani].animBF = loadYQSkillAnim(2);
                m_ani[m_nani].anim = null;
            } else {
                m_ani[m_nani].animBF = null;
                m_ani[m_nani].anim = loadSkillAnim(s);
            }
            if(s==2||s==5||s==6||s==12||s==17||s==18||
               s==3||s==7||s==11||s==15||s==19||s==28||s==31){
                m_ani[m_nani].animBg = loadSkillAnimBg(s);
            }
            // Same as addSkillAni, plus isMirror set to true.
            m_ani[m_nani].isMirror = true;
            m_nani++;
        }
    }

    private void addDieAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 8;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            // Every die entry is given the same adie object rather than its own instance.
            m_ani[m_nani].anim = adie;
            m_nani++;
        }   
    }
    private void addSpecialAni(int x,int y)
    {
        if(m_nani<40)
        {
            if(m_ani[m_nani]==null)
                m_ani[m_nani]= new BTAni();
            m_ani[m_nani].type = 12;
            m_ani[m_nani].posx = (short)x;
            m_ani[m_nani].posy = (short)y;
            m_ani[m_nani].ani = 0;
            // A new non-looping Animation is built for each entry, starting at sequence 0.
            m_ani[m_nani].anim = new Animation();
            m_ani[m_nani].anim.init("dogAtk", "dogAtk");
            m_ani[m_nani].anim.SetCurAni(0);
            m_ani[m_nani].anim.SetLoop(false);
            m_nani++;
        }    
    }
}
