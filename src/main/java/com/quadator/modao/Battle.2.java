package com.quadator.modao;

import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl {
    /**
     * Button grid layout for the large screen: origin x, origin y, cell width, cell height, icon x
     * offset, icon y offset. Button i sits in column i%2 and row i/2, so button 9 is at x
     * 594+101=695, y 60+4*69=336 before centering.
     */
    static final short[] pos_ui_480 = {594, 60, 101, 69, 34, 16};
    static final short[] pos_ui_320;
    private Animation a_baoji;
    private Animation a_heal;
    private Animation a_hit;
    private Animation acall;
    private Animation acatch;
    private byte actsel;
    private Animation adie;
    Image imgBt2;
    Image imgBt3;
    private Image imgBtmenu1;
    private Image imgBtmenu2;
    private Image imgBtmenu3;
    private Image imgMenuTitle;
    private Image imgNumber;
    public Image imgState;
    Thread loadStep;
    private boolean m_curplayer;
    private Image m_imgAlpha;
    private int m_skillSx;
    private int m_skillSy;
    private int m_skillUnitH;
    private int m_skillUnitW;
    private byte m_st2;
    boolean startGuide;
    private int tabWidth;
    boolean loadStepRun;
    public int loadState;
    byte[] showdigit;
    int guideAction;
    int guideAction2;
    private GameEngine m_ge;
    private int m_tick;
    public byte m_st;
    public byte m_mode;

    void createLoadStep() {
        if (loadStep == null) {
            loadStep = new Thread() {
                public void run() {
                    // Runs loadBattleStep every 100 ms until loadStepRun is cleared, so
                    // loadStepRun must be true before this thread starts or it exits at once.
                    while (loadStepRun) {
                        loadBattleStep();

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            };
        }
        loadStep.start();
        // Set only after start() returns.
        loadState = 1;
    }
    private void loadBattleOnce() {
        NoticeBoard.createAlpha();
        imgNumber = Tools.loadImage("/res/pic/btnum.png");
        imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
        imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
        imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
        imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        imgState = Tools.loadImage("/res/pic/btstate.png");

        // Full 240x320 overlay frame built once per battle load.
        m_imgAlpha = Tools.createAlphaFrame(240, 320, 0,0,0,120);
        m_skillUnitW = 120;
        m_skillUnitH = 68;
        tabWidth = 80;
        // 594 plus CENTER_X minus 32; the skill list starts 32 pixels left of the button grid.
        m_skillSx = pos_ui_480[0] + MainCanvas.CENTER_X - 32;
        m_skillSy = pos_ui_480[1] + MainCanvas.CENTER_Y;;

        loadImage2();

           loadBattleUnit();

        a_hit = new Animation();
        a_hit.init("hit", "hit");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);
        a_heal = new Animation();
        a_heal.init("heal", "heal");
        a_heal.SetCurAni(0);
        a_heal.SetLoop(false);
        a_baoji = new Animation();
        a_baoji.init("hit", "hit");
        a_baoji.SetCurAni(1);
        a_baoji.SetLoop(false);
        acall = new Animation();
        acall.init("call", "call");
        acall.SetCurAni(0);
        acall.SetLoop(false);
        adie = new Animation();
        adie.init("die", "die");
        adie.SetCurAni(0);
        adie.SetLoop(false);
        acatch = new Animation();
        acatch.init("btcatch", "btcatch");
        acatch.SetCurAni(0);
        acatch.SetLoop(false);

        // Same order as the stepped loadBattle: resources first, then the first turn, so newTurn
        // and popBattle never see missing images or animations.
        newTurn();
        if (popBattle()) {
            beginMove();
        }
    }
    private void loadBattle() {
        Tools.print("bt loadbt m_tick = " + m_tick);
        // One resource group per m_tick value from 1 to 9, which spreads the loading over several
        // calls. Any other m_tick value, including 0, skips loading and starts the turn.
        if (m_tick == 1) {
            NoticeBoard.createAlpha();
        } else if (m_tick == 2) {
            imgNumber = Tools.loadImage("/res/pic/btnum.png");
             imgState = Tools.loadImage("/res/pic/btstate.png");
        } else if (m_tick == 3) {
            imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
            imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
            imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
            imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        } else if (m_tick == 4) {
            loadImage2();
        } else if (m_tick == 5) {
               loadBattleUnit();
        } else if (m_tick == 6) {
            a_hit = new Animation();
            a_hit.init("hit", "hit");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);
            a_heal = new Animation();
            a_heal.init("heal", "heal");
            a_heal.SetCurAni(0);
            a_heal.SetLoop(false);
        } else if (m_tick ==7) {
            a_baoji = new Animation();
            a_baoji.init("hit", "hit");
            a_baoji.SetCurAni(1);
            a_baoji.SetLoop(false);
        } else if (m_tick == 8) {
            acall = new Animation();
            acall.init("call", "call");
            acall.SetCurAni(0);
            acall.SetLoop(false);
            adie = new Animation();
            adie.init("die", "die");
            adie.SetCurAni(0);
            adie.SetLoop(false);
        } else if (m_tick == 9) {
             acatch = new Animation();
            acatch.init("btcatch", "btcatch");
            acatch.SetCurAni(0);
            acatch.SetLoop(false);
        } else {
            newTurn();
            if (popBattle()) {
                beginMove();
            }
        }
    }
    private void loadImage2() {
        // Null checks keep these two images across later battle loads instead of reloading them.
        if (imgBt2 == null) {
            imgBt2 = Tools.loadImage("/res/pic/bt2.png");
        }
        if (imgBt3 == null) {
            imgBt3 = Tools.loadImage("/res/pic/bt3.png");
        }
    }
    private void drawEff(Graphics g) {
        g.setColor(0xffffff);
        int x = Const.SCREEN_WIDTH/2;
        int y = Const.SCREEN_HEIGHT/2;

        // The radius grows 20 pixels per tick, so at tick 7 it is 140. From tick 8 on the whole
        // screen is covered.
        int r = m_tick*20;
        if (m_tick < 8) {
            g.setColor(0);
            Tools.FillArc(g, x, y, r);
        } else {
            Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        }
        g.setColor(0xffffff);
        String str = "进入战斗";
        g.drawString(str, x - Tools.getW(str)/2, y, Graphics.LEFT | Graphics.TOP);
    }
    private void drawLoading(Graphics g) {
        int x = Const.SCREEN_WIDTH/2;
        int y = Const.SCREEN_HEIGHT/2;

        Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        g.setColor(0xffffff);
        String str = "读取数据...";
        g.drawString(str, x - Tools.getW(str)/2, y, Graphics.LEFT | Graphics.TOP);
    }


    public void drawDigit(Graphics g, int align, int x, int y, int num) {
        int digit;
        int count = 0;
        int posy = 20;
        int tmp = num;
        if (tmp < 0) {
            tmp = -tmp;
        }
        // Digits are stored least significant first, so 305 fills showdigit with 5, 0, 3.
        // showdigit must hold as many entries as num has digits.
        while (tmp > 0) {
            digit = tmp % 10;
            showdigit[count++] = (byte)digit;
            tmp /= 10;
        }
        // Zero would leave count at 0, so one "0" glyph is forced.
        if (num == 0) {
            showdigit[0] = 0;
            count = 1;
        }
        // align 1: right-aligned, align 2: centered
        if (num < 0) {
            if (align == 1) {
                x -= (count + 1) * 5;
            } else if (align == 2) {
                x -= (count + 1) * 3;
            }
        } else {
            if (align == 1) {
                x -= count * 5;
            } else if (align == 2) {
                x -= count * 3;
            }
        }
        // Drawn in reverse so the most significant digit comes first. Glyph d is the 5x7 cell at
        // source x d*5, y 20.
        for (int i = count - 1; i >= 0; i--) {
            Tools.drawImage(g, GameEngine.m_imgDigit, 
                showdigit[i] * 5, posy, 5, 7, x, y);
            x += 5;
        }
    }
  
    private void drawTime(Graphics g, int tm, int x, int y) {
 
        GameEngine.drawBattleTime(g, x, y, tm);
    }
    
    public void drawSingle(Graphics g, int i, byte state) {
        int posx, posy;
        // Only the large-screen layout is drawn. Other screen modes draw nothing here.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            posx = pos_ui_480[0] + i%2 * pos_ui_480[2] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            posy = pos_ui_480[1] + i/2 * pos_ui_480[3] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            if (state == 1) {
                // State 1 uses the right half of imgBtmenu3 as the highlighted frame. Every other
                // state uses the left half.
                g.drawRegion(imgBtmenu3, pos_ui_480[2], 0, pos_ui_480[2], pos_ui_480[3], 0, posx, posy, 20);
            } else {
                g.drawRegion(imgBtmenu3, 0, 0, pos_ui_480[2], pos_ui_480[3], 0, posx, posy, 20);
            }
            if (state == 2) {
                // Both icon sheets are two columns of square icons, each half the sheet width. The
                // icon for button i is taken from column i%2 and row i/2.
                int size = imgBtmenu1.getWidth()>>1;
                g.drawRegion(imgBtmenu1, i%2*size, i/2*size, size, size, 0, posx+pos_ui_480[4], posy+pos_ui_480[5], 20);
            } else {
                int size = imgBtmenu2.getWidth()>>1;
                g.drawRegion(imgBtmenu2, i%2*size, i/2*size, size, size, 0, posx+pos_ui_480[4], posy+pos_ui_480[5], 20);
            }
            // Button 9 toggles automatic battle, so its hint changes with the autobt flag.
            if (i == 9 && startGuide && m_st == 3 && m_st2 == 1) {
                	g.setColor(0xfb00);
                                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                    if (GameEngine.getChar().autobt) {
                m_ge.drawGuideArrowHor(g, posx, posy, "点击'自'取消自动");
                                    } else {
                m_ge.drawGuideArrowHor(g, posx, posy, "点击'自'自动进行之前的操作");
                                    }
            } else if (!startGuide && i == guideAction && m_curplayer && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                String txt = "点击这里";
                if (guideAction == 0) {
                    txt = "点这里进行攻击";

                } else if (guideAction == 1) {
                    txt = "点这里打开背包";
                } else if (guideAction == 2) {
                    txt = "点这里打开技能列表";
                } else if (guideAction == 3) {
                    txt = "点这里选择防御";
                } else if (guideAction == 7) {
                    txt = "点这里捕捉宠物";
                } else if (guideAction == 9) {
                    if (GameEngine.getChar().autobt) {
                        // No hint is shown for button 9 while autobt is already on.
                        txt = null;
                    } else {
                        txt = "点击'自'重复上一次";
                    }
                }
                if (txt != null) {
                  m_ge.drawGuideArrowHor(g, posx, posy, txt);
                }
            } else if (!startGuide && i == guideAction2 && !m_curplayer && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                    g.drawRect(posx+1, posy+1, pos_ui_480[2]-3, pos_ui_480[3]-3);
                String txt = "点击这里";
                if (guideAction2 == 0) {
                    txt = "点这里宠物进行攻击";
                } else if (guideAction2 == 1) {
                    txt = "点这里打开背包";
                } else if (guideAction2 == 2) {
                    txt = "点这里打开宠物技能列表";
                } else if (guideAction2 == 3) {
                    txt = "点这里选择宠物防御";
                } else if (guideAction2 == 9) {
                    // Clearing guideAction2 means this hint is drawn only once.
                    txt = "点击'自'重复上一次"; guideAction2 = -1;
                }
                 m_ge.drawGuideArrowHor(g, posx, posy, txt);
                }

        }
    }
    public boolean touched(int i) {
        boolean r = false;
        int posx = 0, posy = 0;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            posx = pos_ui_480[0] + i%2 * pos_ui_480[2] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            posy = pos_ui_480[1] + i/2 * pos_ui_480[3] + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            r = m_ge.SetPointKeyPos(posx, posy, pos_ui_480[2], pos_ui_480[3], false);
            if (r) {
                // On a hit, downY is set to -1000, which no button row reaches.
                Canvas.downY = -1000;
            }
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            // The small-screen layout is one row, so button i is offset by i cell widths.
            posx = pos_ui_320[0] + i * pos_ui_320[2];
            posy = pos_ui_320[1];
            r = m_ge.SetPointKeyPos(posx, posy,
                pos_ui_320[2], pos_ui_320[3], false);
            if (r) {
                Canvas.downY = -1000;
            }
        }
        return r;
    }
    public void drawUI(Graphics g) {

        if (m_mode == 1) {
            //观看
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int r = 0;
                g.setColor(0xffffff);
                String txt = "点击面板右下角箭头取消观看";
                r = Tools.getW(txt);
                g.drawString(txt, (Const.SCREEN_WIDTH-r)/2, Const.SCREEN_HEIGHT-20, Graphics.LEFT|Graphics.TOP);
                // The title panel is 208 pixels wide, and the title text is centered at
                // x_title+104, its midpoint.
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                txt = "观 战";
                g.setColor(0xffff00);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
            }
            // While watching a battle, only buttons 8, 10 and 11 can be active. Every other button
            // is drawn in the disabled state 2.
            for (int i = 0; i < 12; i++) {
               if (i >= 8 && i != 9){
                if (i == actsel) {
                    drawSingle(g, i, (byte)1);
                } else {
                    drawSingle(g, i, (byte)0);
                }
                } else {
                   drawSingle(g, i, (byte)2);
               }
            }
            return;
        } else if (m_mode == 2){
            //回放
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int r = 0;
                g.setColor(0xffffff);
                String txt = "点击面板右下角箭头取消观看回放";
                r = Tools.getW(txt);
                g.drawString(txt, (Const.SCREEN_WIDTH-r)/2, Const.SCREEN_HEIGHT-20, Graphics.LEFT|Graphics.TOP);
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                txt = "战斗回放";
                g.setColor(0xffff00);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
            }
            for (int i = 0; i < 12; i++) {
               // During a replay only button 11 can be active.
               if (i == 11){
                if (i == actsel) {
                    drawSingle(g, i, (byte)1);
                } else {
                    drawSingle(g, i, (byte)0);
                }
                } else {
                   drawSingle(g, i, (byte)2);
               }
            }
            return;
        }
        	if (MainCanvas.MOBILE_SCREEN == 0) {
                int x_title = 591+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
                int y_title = 15+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int w_title = 208;
                int y = 54+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                int h = 426;
                g.drawImage(imgMenuTitle, x_title, 0+(MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0), Graphics.LEFT|Graphics.TOP);
                String txt;
                if (m_curplayer) {
                   txt = "主角";
                } else {
                   txt = "宠物";
                }
                g.setColor(0xffffff);
                g.drawString(txt, x_title+104, y_title, Graphics.TOP|Graphics.HCENTER);
                g.setColor(0xfdde8c);
                g.fillRect(x_title, y, w_title, h);
              
            }
        for (int i = 0; i < 12; ++i) {
            // Outside watch and replay, button 10 is always drawn enabled, and button 11 is
            // enabled only while m_st2 is 2.
            if (i == 10) {
                drawSingle(g, i, (byte)0);
            } else if (i == 11) {
                if (m_st2 == 2) {
                    drawSingle(g, i, (byte)0);
                } else {
                    drawSingle(g, i, (byte)2);
                }
            } else if (GameEngine.getChar().autobt) {
                // During automatic battle only buttons 9, 10 and 11 are enabled.
                if (i > 8) {
                    if (i == actsel) {
                        drawSingle(g, i, (byte)1);
                    } else {
                        drawSingle(g, i, (byte)0);
                    }
                } else {
                    drawSingle(g, i, (byte)2);
                }
            } else if (m_curplayer) {
                if (needDrawUI()) {
                    drawSingle(g, i, (byte)2);
                } else {
                    if (i == actsel) {
                        drawSingle(g, i, (byte)1);
                    } else {
                        drawSingle(g, i, (byte)0);
                    }
                }
            } else {
                // On the pet's turn, buttons 4, 5 and 7 are always disabled.
                if (i == 4 || i == 5 || i== 7) {
                    drawSingle(g, i, (byte)2);
                } else  {
                    if (needDrawUI()) {
                        drawSingle(g, i, (byte)2);
                    } else {
                        if (i == actsel) {
                            drawSingle(g, i, (byte)1);
                        } else {
                            drawSingle(g, i, (byte)0);
                        }
                    }
                }
            }
            
        }
             if (GameEngine.getChar().autobt) {
          
             int x, y;
             if (MainCanvas.MOBILE_SCREEN == 0) {
                 // This is button 9's cell, column 1 and row 4. The remaining turn count is drawn
                 // one cell width to its right.
                 x = pos_ui_480[0] + pos_ui_480[2] * 1 + MainCanvas.CENTER_X + 0;
                 y = pos_ui_480[1] + pos_ui_480[3] * 4 + MainCanvas.CENTER_Y + 0;
                 if (GameEngine.getChar().autobt && m_mode == 0) {
                     GameEngine.drawDigit3(g, 1, x + pos_ui_480[2], y, GameEngine.getChar().autoturn);
                 }

             } else {
                             g.setColor(0xffffff);
                  g.drawString("自动战斗还剩余"
                        +(int) GameEngine.getChar().autoturn+"回合", 163, 257, Graphics.TOP|Graphics.LEFT);
             }
            }

    }

    // true while a move, animation or sub-menu is in progress, so the command buttons are shown disabled
    private boolean needDrawUI() {
        return (m_st == 6 || m_st == 4
                     || m_st == 5 || (m_st == 3
                                         && (m_st2 == 2 || m_st2 == 4)));
    }
}
