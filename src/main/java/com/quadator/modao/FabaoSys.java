/*
 * Runs an eight-tab screen for a list of items received from the server. On each frame, draw
 * renders the current tab, handle turns touches into request calls on GameEngine, and
 * recvFabaoData applies the matching response packets to m_fabaoList. A change of tab or of
 * selected item goes through execCurTabChanged or execFbSelChanged, which rebuild the layout
 * Widget, the cached before/after texts and any pending queries. The Widget calls back into
 * drawAnchor for its numbered anchors, so most per-tab drawing is keyed by m_curTab and anchor id.
 * The draw, handle and receive paths share m_curFabao, m_curSelKong, m_execSel, m_oldCt and
 * m_newCt, and the banner effect fields are static.
 */
package com.quadator.modao;

import com.quadator.modao.gem.FabaoItem;
import com.quadator.modao.gem.GemBackpack;
import com.quadator.modao.gem.GemItemsGrid;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements AnchorImpl so that the Widget layouts built here call drawAnchor for their anchors.
 * Implements InputBoardImpl so this object can be passed as the owner when handleFeiSheng opens
 * the shared InputBoard.
 */
public class FabaoSys implements AnchorImpl, InputBoardImpl{
	private GameEngine m_ge;
	
	/**
	 * Tab indices. Each index also picks a row of the tab strip, which is drawn and hit-tested at
	 * tabStartY + m_tabHeight * index, and the label at the same position in TABS.
	 */
	public static final int TAB_LIST = 0;
	public static final int TAB_JIANDING = 1;
	public static final int TAB_SHENGJIE = 2;
	public static final int TAB_MINGKE = 3;
	public static final int TAB_XIANGQIAN = 4;
	public static final int TAB_XIANQI = 5;
	public static final int TAB_SHENQI = 6;
	public static final int TAB_FEISHENG = 7;
	/**
	 * Labels in tab index order. drawTab and handle both loop over exactly eight entries, so
	 * adding a tab means changing both loops as well.
	 */
	private static final String[] TABS = {"法宝","鉴定","升阶","铭刻","镶嵌","仙器","神器","飞升"};
	
	/**
	 * Selects which draw and handle branch runs. It changes only when a tab-strip row is touched
	 * in handle, which then calls execCurTabChanged.
	 */
	private int m_curTab;
	/**
	 * Layout of the current tab, replaced by the init methods. execCurTabChanged sets it to null
	 * first and leaves it null when there is no list or no current item, which is why most
	 * handlers and draw paths test it.
	 */
	private Widget m_wFabaoExec;
	public boolean m_listQuerying;
	/**
	 * Reallocated to zeros on each list packet (op 1). Detail and inlay responses raise it and
	 * removal lowers it. drawGemKong compares it with a running count to find the last filled
	 * socket for the animation ticker.
	 */
	int[] m_fbFilledCnt;//存储每个法宝镶嵌宝石数量
	private Animation m_gemAni;
	
	/**
	 * Indexed by m_xiang - 1, so a xiang of 1 to 5 picks an entry; drawFabaos skips items whose
	 * xiang is below 1.
	 */
	private static final String[] FABAO_NAME = {"补天石","魔心铃","诛仙剑","羲凰琴","三生鼎"};
	/**
	 * Indexed directly by m_jie, with ten entries for the values 0 to 9.
	 */
	private static final String[] FABAO_JIE = {"零","一","二","三","四","五","六","七","八","九"};
	/**
	 * Indexed by socket number 0 to 6, matching the seven socket anchors 100 to 106.
	 */
	private static final String[] KONG_NAME = {"天枢","天璇","天玑","天权","玉衡","开阳","瑶光"};
	/**
	 * Indexed by m_curSelKong in drawKongs, so each socket shows its own fixed rate label.
	 */
	private static final String[] MINGKE_RATE = {"成功率: 很高","成功率: 较高","成功率: 一般","成功率: 较低","成功率: 很低","成功率: 极低","成功率: 极高"};
	/**
	 * Indexed by the selected star, 0 to 8, of the TAB_SHENQI diagram.
	 */
	private static final String[] ZHENFA_NAME = {"乾","坎","艮","震","中","巽","离","坤","兑"};
	/**
	 * Material needed per step, read as SHENGJIE_NUM[m_jie - 1]: an item at jie 3 reads entry 2,
	 * which is 23. Callers read it only when m_jie is below 9.
	 */
	private static final int[] SHENGJIE_NUM = {10,14,23,39,64,100,149,213,294};

	//create pics
	private Image m_imgBg;
	/**
	 * Strip of 44-pixel icons. drawFabaoBg cuts the icon at x (m_xiang - 1) * 44, and
	 * drawEmptyElement cuts the one at x 220.
	 */
	private Image m_imgXiang;
	private Image m_imgTabBg;
	/**
	 * Three 64-pixel socket frames side by side: x 0 for the centre socket, x 64 for the outer
	 * sockets, x 128 for the selection outline.
	 */
	private Image m_imgGemKong;
	private Image m_imgActive;
	private Image m_imgGemA;
	private Image m_imgGemB;
	private Image m_imgGemfeng;
	private Image m_imgDanxuan;
	private Image m_imgGou;
	private Image m_imgInfoTitle;
	private Image m_imgArrowFbs;
	/**
	 * Strip of 40-pixel button frames, read at x 0 to 160 by anchors 110 to 112 in drawKongs.
	 */
	private Image m_imgActiveBtn;
	
	/**
	 * Origin of the item list column, set by initLineFabao after each list packet. drawFabaos,
	 * drawFabaosArrow and handleFabaos all measure from it.
	 */
	int m_fbsPosx;
	int m_fbsPosy;
	/**
	 * Size of one list row's touch box, taken from the selection image so that the hit boxes line
	 * up with the drawn rows.
	 */
	int m_fbsTouchW;
	int m_fbsTouchH;
	/**
	 * Index of the first of at most five visible list rows. handleFabaos scrolls it so that
	 * m_curFabao stays inside the window.
	 */
	int m_fbshowfrom;
	/**
	 * Before and after attribute texts for the comparison tabs. They are filled by letting an item
	 * build its own ct, taking that reference and then nulling fb.ct. As a result, TAB_LIST
	 * rebuilds the item's full text instead of reusing the borrowed one.
	 */
	public ComplexText m_oldCt;
	public ComplexText m_newCt;
	/**
	 * While this is set, handle sends input to handleTip and skips every tab handler; m_tipType
	 * tells handleTip which confirmation to act on.
	 */
	private boolean m_showtip;
	private int m_tipType;
	/**
	 * Pack index of the chosen material or gem, or -1 when none is chosen. Set by reSetItems and
	 * by gem picking. Cleared on tab change, on socket or item change in TAB_XIANGQIAN, and after
	 * a successful inlay.
	 */
	private int m_itemIdx=-1;
	/**
	 * Second material slot, used only by TAB_JIANDING together with m_useItemB.
	 */
	private int m_itemIdx2=-1;
	/**
	 * Counts of the materials behind m_itemIdx and m_itemIdx2, refreshed by reSetItems on tab
	 * entry and after related responses.
	 */
	private int m_itemNum=0;
	private int m_itemNum2=0;
	/**
	 * Picks which TAB_JIANDING material the button uses: false sends m_itemIdx, true sends
	 * m_itemIdx2.
	 */
	private boolean m_useItemB;
	/**
	 * Sub-screen of TAB_XIANGQIAN: 0 shows the sockets, 1 picks a gem to inlay, 2 manages the gem
	 * pack. Both non-zero modes return to 0 on the close keys.
	 */
	private int m_subMode;
	/**
	 * Created anew by initGemPack each time sub-mode 1 or 2 opens. recvUpdateGem writes
	 * before/after comparison values into it.
	 */
	public GemBackpack m_gempack;
	/**
	 * Scroll state of the item info text: first line shown, lines per page (9, set by
	 * makeFabaoInfo) and total line count fed to the scroll bar.
	 */
	private int m_showfrom;
	private int m_capacity;
	private int m_total;
	ScrollBar m_fabaoInfoSbar;
	/**
	 * Entry count from the last list packet; loops over m_fabaoList use it as their bound.
	 */
	int m_numFabao;
	FabaoItem[] m_fabaoList;
	/**
	 * Index into m_fabaoList of the item that every tab works on. It starts at 0 and moves only
	 * through handleFabaos and the post-delete step in recvFabaoData.
	 */
	int m_curFabao;
	/**
	 * Socket number 0 to 6. It indexes KONG_NAME, MINGKE_RATE and the per-socket gem arrays of the
	 * current item.
	 */
	private int m_curSelKong;//当前选中的空位
	/**
	 * Set by a successful delete response (op 99) and consumed by the next list packet, which then
	 * steps m_curFabao back by one.
	 */
	boolean m_fbDeleting;//删除中
	
	/**
	 * The static images here are loaded on first use by the static draw helpers and then shared by
	 * all instances.
	 */
	private static Image m_imgAttrRect;//属性方框
	private Image m_imgGemPack;
	private int m_StartY;
	private int m_tabHeight;
	public static boolean m_showHint;
	private static Image m_imgArrow;
	private static Image m_imgAttrRectW;
	private static Image m_imgButton;
	
	/**
	 * Recomputed in drawKongs as gem quality times 200 on every frame that shows a filled socket.
	 * The removal tip therefore quotes the value from the last drawn frame.
	 */
	private int m_tbCost;//摘除宝石花费的通宝数量
	
	private Image m_imgPlus;//飞升加减号图标
	private Image m_imgSrars;//法阵星图
	/**
	 * Set when an op 19 packet arrives. Once it is true, entering TAB_FEISHENG no longer sends the
	 * data query.
	 */
	private boolean m_fsDatQueryed;
	/**
	 * Amounts of the two conversion materials needed, from op 13 and op 19 packets. handleFeiSheng
	 * and anchor 109 compare pack counts against them.
	 */
	private int m_xianCurCnt;
	private int m_shenCurCnt;
	/**
	 * Current and next-level descriptions of the second attribute. They are shown only when longer
	 * than one character.
	 */
	private String m_shenDesc;
	private String m_shenNextDesc;
	/**
	 * Static state of the rising result banner: setEffect starts it, and drawEffectInfo moves it
	 * and stops it.
	 */
	private static Image m_imgEffect;
	public static int m_effAni;//文字特效偏移
	public static int m_effType;//特效图片行
	public static int m_effSx;
	public static int m_effSy;
	private int m_queryRate;//成功率
	private int m_upgradeNum;//升级使用道具数量
	private int m_fsNewVal;//升级后的属性值
	/**
	 * While true, handleFeiSheng sends keys to the shared InputBoard and returns before any other
	 * control is checked.
	 */
	private boolean m_showInput;
	/**
	 * Set to true only by an op 17 reply. Until then TAB_FEISHENG shows a prompt instead of the
	 * preview, and the upgrade button stays grey and sends nothing.
	 */
	private boolean m_fsUpdradeQueryed;
	/**
	 * TAB_XIANQI reuses this field for the hovered material slot 0 to 4. On both tabs, -1 means
	 * nothing is selected.
	 */
	private int m_execSel;//0-仙属性 1-神属性
	/**
	 * Shows the name popup for the material slot in m_execSel on TAB_XIANQI.
	 */
	private boolean m_showFloat;
	public static boolean m_showEffect;//是否显示动画特效
	private Image m_imgFbSel;
	private Image m_imgStar;
	private Image m_imgStarsBg;
	private Animation m_aniShine;
	/**
	 * Top-left offsets of the nine stars inside the TAB_SHENQI diagram. Drawing adds them to the
	 * diagram origin plus 2, and hit testing uses the same offsets with 38-pixel boxes.
	 */
	private int[][] starsPos = {{39,0},{145,27},{24,78},{135,109},{60,151},{0,212},{79,255},{146,197},{181,279}};
	/**
	 * Offsets of the eight line animations. Line i is placed relative to star i + 1 and joins
	 * stars i and i + 1.
	 */
	private int[][] lineOff = {{-22,6},{90,-4},{-36,4},{55,0},{44,-10},{-22,0},{-12,48},{10,-12}};
	/**
	 * Defaults to 0, so star 0 is described before any star is touched.
	 */
	private int m_sqCurStarSel; //当前选中的法阵
	/**
	 * Per-star data from op 14 and op 15 packets: condition text, whether the star can be
	 * activated now, and source text. All three stay null until the first such packet.
	 */
	private String[] m_sqStarsCur;
	private boolean[] m_sqStarsCanActive;
	private Animation[] m_aniLine;
	private String[] m_sqGetFrom;
	private int m_waitDetail2Next=0;//1:法宝详情返回后生成属性文本
	
	/**
	 * Builds the screen for tab 0: init loads the shared images, then initList creates the list
	 * layout and scroll bar. m_tabHeight of 42 equals the 42-pixel cell height in drawTab, so tab
	 * rows follow each other without gaps.
	 */
	FabaoSys(GameEngine ge){
		m_ge = ge;
		m_curFabao = 0;
		m_StartY = Tools.tabStartY+10-Tools.tabHeight;
		m_tabHeight = 42;
		init();
		initList();
	}
	
	public void init(){
		// Loads the images used by several tabs once. The m_imgBg set here is only a default that
		// initCurFbImg replaces with the one for the current item.
		m_imgGemKong = Tools.loadImageCommon("/res/pic/fabao/kong.png");
		m_imgActive = Tools.loadImageCommon("/res/pic/fabao/fabaoActive.png");
		m_imgBg = Tools.loadImageCommon("/res/pic/fabao/fabaoBg01.png");
		m_imgXiang = Tools.loadImageCommon("/res/pic/fabao/fbXiang.png");
		m_imgFbSel = Tools.loadImageCommon("/res/pic/fabao/fabaoSelBg.png");
		m_imgGemA = Tools.loadImageCommon("/res/pic/fabao/gemA.png");
		m_imgGemB = Tools.loadImageCommon("/res/pic/fabao/gemB.png");
		m_imgGemfeng = Tools.loadImageCommon("/res/pic/fabao/gemFeng.png");
		m_imgDanxuan = Tools.loadImageCommon("/res/pic/fabao/danXuan.png");
		m_imgGou = Tools.loadImageCommon("/res/pic/fabao/gou.png");
		m_imgInfoTitle = Tools.loadImageCommon("/res/pic/fabao/infoTitle.png");
		// Jie markers in 26-pixel frames: filled at x 0, empty at x 26.
		m_imgStar = Tools.loadImage("/res/pic/petClass.png");
		m_imgArrowFbs = Tools.loadImageCommon("/res/pic/fabao/fbsArrow.png");
		m_imgActiveBtn = Tools.loadImageCommon("/res/pic/fabao/fbBtns.png");
		m_imgGemPack = Tools.loadImageCommon("/res/pic/fabao/gemPack.png");
		// Shared animation for filled sockets, drawn by drawGemKong.
		m_gemAni = AniManager.getInstance().getAni(Tools.makeImageSrc("gemEff"), Tools.makeAnimSrc("gemEff"));
	}
	
	public void initList(){
		// Rebuilds the TAB_LIST layout and makes the new scroll bar the canvas scroll target, so
		// that scroll input reaches the item info text.
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoGem.xma");
		m_fabaoInfoSbar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(m_fabaoInfoSbar);
		m_fabaoInfoSbar.setCoverx(NoticeBoard.textWidth);
	}
	
	public void initJianding(){
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoJianding.xma");
	}

	public void initMingke(){
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoMingke.xma");
	}
	
	/**
	 * execCurTabChanged also uses this layout for TAB_XIANQI and TAB_FEISHENG; drawAnchor gives
	 * the same anchor ids different content on each tab.
	 */
	public void initShengjie(){
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoShengjie.xma");
	}
	
	public void initXiangqian(){
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoXiangqian.xma");
	}
	
	
	
	public void initShengqi(){
		// Reuses the TAB_MINGKE layout and adds the star diagram images, the shine animation, and
		// one line animation (line1 to line8) per pair of neighbouring stars.
		m_wFabaoExec = new Widget(this, null, "/res/ui/widget_fabaoMingke.xma");
		m_imgStarsBg = Tools.loadImageCommon("/res/pic/fabao/starsBg.png");
		m_imgSrars = Tools.loadImageCommon("/res/pic/fabao/stars.png");
		m_aniShine = AniManager.getInstance().getAni(Tools.makeImageSrc("fbStar"), Tools.makeAnimSrc("fbStar"));
		m_aniLine = new Animation[8];
		for(int i=0; i<8;i++){
			m_aniLine[i] = new Animation();
			m_aniLine[i] = AniManager.getInstance().getAni("line"+(i+1), "line"+(i+1));
		}
	}
	
	//mode:0宝石包,1选择镶嵌宝石
	public void initGemPack(int mode){
		// Refreshes the character's gem pack before the new GemBackpack reads it. Called each time
		// sub-mode 1 or 2 opens, with the mode passed through.
		GameEngine.getChar().initGemPack();
		m_gempack = new GemBackpack(m_ge, mode);
	}
	
	public void initCurFbImg(){
		if(m_fabaoList != null){
			// With no item the background is cleared. Otherwise it is picked by xiang, so xiang 3
			// loads fabaoBg03.png; it is loaded again on every call.
			if(m_curFabao == 0 && m_numFabao == 0){
				m_imgBg = null;
			}else{
				FabaoItem fb = m_fabaoList[m_curFabao];
				if(fb != null){
					int xiang = fb.m_xiang;
					m_imgBg = Tools.loadImageCommon("/res/pic/fabao/fabaoBg0"+xiang+".png");
				}
			}
		}
	}
	
	private void initLineFabao(){
		// Places the list column relative to the screen centre and sizes the row touch box from
		// the selection image. Called after each list packet.
		m_fbsPosx = MainCanvas.CENTER_X+202;
		m_fbsPosy = MainCanvas.CENTER_Y+100;
		if(m_imgFbSel != null){
			m_fbsTouchW = m_imgFbSel.getWidth();
			m_fbsTouchH = m_imgFbSel.getHeight();
		}
	}
	
	public void draw(Graphics g){
		// Draws the window frame first, then panels and tab content only on MOBILE_SCREEN 0, then
		// the tip and hint overlays last so they sit on top.
		MainCanvas.drawSTWindow_MidScr(g, "法宝", "确定", "取消");
		if(MainCanvas.MOBILE_SCREEN == 0){
			MainCanvas.drawYellowBack(g, Tools.yellowStartX+MainCanvas.CENTER_X, Tools.yellowStartY+MainCanvas.CENTER_Y, 110, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X+125, Tools.yellowStartY+MainCanvas.CENTER_Y, 152, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X+282, Tools.yellowStartY+MainCanvas.CENTER_Y, 506, Tools.yellowHeight);
			MainCanvas.drawSelectBackDefault(g, MainCanvas.CENTER_X+15, MainCanvas.CENTER_Y+66, 99, 344);
			if(m_curTab == TAB_LIST){
				drawFabaoList(g);
			}else if(m_curTab == TAB_JIANDING){
				drawFabaoJianding(g);
			}else if(m_curTab == TAB_SHENGJIE){
				drawFabaoShengjie(g);
			}else if(m_curTab == TAB_MINGKE){
				drawFabaoMingke(g);
			}else if(m_curTab == TAB_XIANGQIAN){
				drawFabaoXiangqian(g);
			}else if(m_curTab == TAB_XIANQI){
				drawXianQi(g);
			}else if(m_curTab == TAB_SHENQI){
				drawShenQi(g);
			}else if(m_curTab == TAB_FEISHENG){
				drawFeiSheng(g);
			}
			drawTab(g);
		}
		if(m_showtip){
			NoticeBoard.getIns().draw(g);
		}
		
		if(m_showHint){
			Hint.getIns().draw(g);
		}
	}
	
	public void drawTab(Graphics g){
		// Loaded on the first draw and kept afterwards.
		if(m_imgTabBg == null){
			m_imgTabBg = Tools.loadImageCommon("/res/pic/fabao/fbBtn.png");
		}
		int w = 92;
		int h = 42;
		for(int i=0; i<8; i++){
			if(m_curTab == i){
				g.setColor(0x4ffdff);
			}else if(m_curTab == TAB_XIANGQIAN && m_subMode == 1){
				g.setColor(0xa8a8a8);
			}else{
				g.setColor(0xffffff);
			}
			// The clip keeps each image and label inside its 92 by 42 cell.
			g.setClip(Tools.tabStartX, Tools.tabStartY+m_tabHeight*i, w, h);
			Tools.drawImage(g, m_imgTabBg, Tools.tabStartX, Tools.tabStartY+m_tabHeight*i);
			g.drawString(TABS[i], Tools.tabStartX+46, Tools.tabStartY+6+m_tabHeight*i, Graphics.HCENTER|Graphics.TOP);
		}
	}
	
	public void drawFabaoBg(Graphics g){
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			// Background plus the xiang icon; for xiang 2 the icon is cut from x 44 of the strip.
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(fb != null){
				int posx = MainCanvas.CENTER_X+286;
				int posy = Tools.tabStartY-6;
				Tools.drawImage(g, m_imgBg, posx, posy);
				Tools.drawImage(g, m_imgXiang, (fb.m_xiang-1)*44, 0, 44, 44, posx+2, posy+2);
			}
		}
	}
	
	public void drawShenQiStars(Graphics g){
		// Origin of the star diagram. Stars sit at starsPos + origin + 2, the same places that
		// handleShenQiStarsSel tests.
		int sx = MainCanvas.CENTER_X+286+32;
		int sy = Tools.tabStartY-6+9;
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb != null){
			int bitVal = fb.m_shenQiBitVal;
			boolean activedCntVal;//已激活的星数量是否等于总
			int total;//总激活数量
			int tmpCnt = 0;
			int i;
			//画光线
			for(i=0; i<8; i++){
				boolean isLineActive = false;
				if(Tools.isActive(bitVal, i) && Tools.isActive(bitVal, i+1)){
					isLineActive = true;
				}else{
					isLineActive = false;
				}
				if(isLineActive && m_aniLine[i] != null){
					m_aniLine[i].DrawAni(g, sx+2+starsPos[i+1][0]+lineOff[i][0], sy+2+starsPos[i+1][1]+lineOff[i][1], 0);
				}
			}
				//背景大图
				Tools.drawImage(g, m_imgStarsBg, sx, sy);
				
				tmpCnt = 0;
				// total is the number of active stars among the nine. The running count tmpCnt
				// reaches it at the last active star, which is the only star passed true as the
				// ticker argument of the shine animation.
				total = Tools.getBitValActivedCnts(bitVal, 9);
				//画星星
				for(i=0; i<9;i++){
					boolean isActive = Tools.isActive(bitVal, i);
					//画本身
					if(isActive){
						tmpCnt++;
						activedCntVal = (tmpCnt == total)?true:false;
						// Star sprites form a 3 by 3 grid of 38-pixel cells; star 5 is cut from
						// (76, 38).
						Tools.drawImage(g, m_imgSrars,(i%3)*38, (i/3)*38,38,38, starsPos[i][0]+sx+2, starsPos[i][1]+sy+2);
						if(m_aniShine!=null){
							m_aniShine.DrawAniTicker(g, starsPos[i][0]+sx+20+2, starsPos[i][1]+sy+20+2, 0, activedCntVal);
						}
					}
				}
			}
	}
	
	public void drawEmptyElement(Graphics g){//法宝不存在时默认绘制清空
		int posx, posy;
		//法宝、铭刻、镶嵌
		if(m_curTab == 0 || m_curTab==3 || m_curTab == 4){
			posx = MainCanvas.CENTER_X+286;
			posy = Tools.tabStartY-6;
			// Screen offsets of six outer sockets, the centre socket and the title; all sockets
			// are drawn sealed.
			int[][] GemPos = {{466,98},{510,190},{466,284},{336,284},{290,190},{336,98},{402,190},{600,70}}; 
			MainCanvas.drawSelectBack(g, posx, posy, 290, 344);
			Tools.drawImage(g, m_imgXiang, 220, 0, 44, 44, posx+2, posy+2);
			for(int i=0; i<8;i++){
				if(i<=5){
					Tools.drawImage(g, m_imgGemKong, 64, 0, 64, 64, GemPos[i][0]+MainCanvas.CENTER_X, GemPos[i][1]+MainCanvas.CENTER_Y);
					Tools.drawImage(g, m_imgGemfeng, GemPos[i][0]+MainCanvas.CENTER_X, GemPos[i][1]+MainCanvas.CENTER_Y);
				}else if(i==6){
					Tools.drawImage(g, m_imgGemKong, 0, 0, 64, 64, GemPos[i][0]+MainCanvas.CENTER_X, GemPos[i][1]+MainCanvas.CENTER_Y);
					Tools.drawImage(g, m_imgGemfeng, GemPos[i][0]+MainCanvas.CENTER_X, GemPos[i][1]+MainCanvas.CENTER_Y);
				}else{
					Tools.drawImage(g, m_imgInfoTitle, GemPos[i][0]+MainCanvas.CENTER_X, GemPos[i][1]+MainCanvas.CENTER_Y);
				}
			}
		}else if(m_curTab == 1){//鉴定
			// Before/after frames, their labels and the arrow, at fixed offsets from the screen
			// centre.
			int[][] anPos = {{305,77},{572,77},{370,86},{638,86},{506,159}};
			for(int i=0; i<5; i++){
				if(i== 0 || i==1){
					drawAttrRect(g, anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 214);
				}else{
					if(i == 2){
						g.setColor(0x000000);
						g.drawString("鉴定前", anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 0);
					}else if(i==3){
						g.setColor(0x000000);
						g.drawString("鉴定后", anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 0);
					}else{
						drawArrow(g, anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y);
					}
				}
			}
		}else if(m_curTab == 2){//升阶
			int[][] anPos = {{305,77},{572,77},{370,86},{638,86},{506,159}};
			for(int i=0; i<5; i++){
				if(i== 0 || i==1){
					drawAttrRect(g, anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 214);
				}else{
					if(i == 2){
						g.setColor(0x000000);
						g.drawString("升阶前", anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 0);
					}else if(i==3){
						g.setColor(0x000000);
						g.drawString("升阶后", anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y, 0);
					}else{
						drawArrow(g, anPos[i][0]+MainCanvas.CENTER_X, anPos[i][1]+MainCanvas.CENTER_Y);
					}
				}
			}
		}
		drawFabaosArrow(g);
	}
	
	public void drawFabaos(Graphics g){//法宝列表
		// Without a list nothing is drawn. The highlight row is offset by the selected index minus
		// the first visible index.
		if(m_fabaoList != null){
			int posx = m_fbsPosx;
			int posy = m_fbsPosy;
			int height = m_imgFbSel.getHeight();
			Tools.drawImage(g,m_imgFbSel , posx-74, posy-4+(m_curFabao-m_fbshowfrom)*height);
			for(int i=m_fbshowfrom; i<m_numFabao; i++){//法宝
				// Stops after five rows, covering indices m_fbshowfrom to m_fbshowfrom + 4.
				if(i > m_fbshowfrom+4){
					break;
				}
				FabaoItem fb = m_fabaoList[i];
				// Entries with xiang below 1 are skipped without moving posy, so the next entry
				// takes their row.
				if(fb!=null && fb.m_xiang < 1){//空
					continue;
				}
				if(fb != null){
					String sub = fb.setClassColor(g);
					// Quality bands choose the name colour: 130 to 159 gets the red frame, 100 to
					// 129 the orange frame, and anything else plain text.
					if(fb.m_quality >=130 && fb.m_quality <=159){
						Tools.drawSizedFrameStringWithC(g, FABAO_NAME[fb.m_xiang-1]+sub, 18, 0xf49898, 0xff0000, posx, posy,3);
					}else if(fb.m_quality >= 100 && fb.m_quality<=129){
						Tools.drawSizedFrameStringWithC(g, FABAO_NAME[fb.m_xiang-1]+sub, 18, 0xf6ae74, 0xf34306, posx, posy,3);
					}else{
						g.drawSizedString(FABAO_NAME[fb.m_xiang-1]+sub, 18, posx, posy,3);
					}
					// Stage 3 and stage 2 add a suffix to the jie line. Stage 3 checks both
					// quality bands, while stage 2 checks only the orange band.
					if(fb.m_stage == 3){
						if(fb.m_quality >=130 && fb.m_quality <=159){
							Tools.drawSizedFrameStringWithC(g, FABAO_JIE[fb.m_jie]+"阶法宝·神", 18, 0xf49898, 0xff0000, posx, posy+Tools.fh()-2,3);
						}else if(fb.m_quality >=100 && fb.m_quality <=129){
							Tools.drawSizedFrameStringWithC(g, FABAO_JIE[fb.m_jie]+"阶法宝·神", 18, 0xf6ae74, 0xf34306, posx, posy+Tools.fh()-2,3);
						}else{
							g.drawSizedString(FABAO_JIE[fb.m_jie]+"阶法宝·神", 18, posx, posy+Tools.fh()-2,3);
						}
					}else if(fb.m_stage == 2){
						if(fb.m_quality >=100 && fb.m_quality <=129){
							Tools.drawSizedFrameStringWithC(g, FABAO_JIE[fb.m_jie]+"阶法宝·仙", 18, 0xf6ae74, 0xf34306, posx, posy+Tools.fh()-2,3);
						}else{
							g.drawSizedString(FABAO_JIE[fb.m_jie]+"阶法宝·仙", 18, posx, posy+Tools.fh()-2,3);
						}
					}else{
						g.drawSizedString(FABAO_JIE[fb.m_jie]+"阶法宝", 18, posx, posy+Tools.fh()-2,3);
					}
					
					
					if(fb.m_isLocked){//是否加锁
						Tools.drawImage(g, GemItemsGrid.imgLock, posx-74, posy+height-16);
					}
					if(fb.m_isActive){
						Tools.drawImage(g, m_imgActive, posx-74, posy);
					}
					// Drawing also sends the detail request for the selected item. m_isquerying is
					// set right after the request, which guards against resending; a new list
					// packet creates new item objects.
					if(m_curFabao == i && !fb.m_isquerying){
						m_ge.reqFabaoInfo(fb.m_serIdx);
						fb.m_isquerying = true;
					}
					
					g.setColor(0xd89209);
					g.drawLine(posx-74, posy+52, posx-74+138, posy+52);
					posy += height;
				}
			}
			drawFabaosArrow(g);
		}
	}
	
	/**
	 * Draws the up arrow above the list and the down arrow below five rows; handleFabaos hit-tests
	 * the up arrow with the same 126 by 18 box.
	 */
	public void drawFabaosArrow(Graphics g){
		//箭头
		int height = m_imgFbSel.getHeight();
		Tools.drawImage(g,m_imgArrowFbs , 0, 0, 126, 18, m_fbsPosx-63, m_fbsPosy-28);
		Tools.drawImage(g,m_imgArrowFbs , 0, 18, 126, 18, m_fbsPosx-63, m_fbsPosy+height*5+6);
	}
	
	public void drawFabaoList(Graphics g){//法宝
		// TAB_LIST: background, list, layout with sockets, then the scrollable info text of the
		// current item.
		drawFabaoBg(g);
		drawFabaos(g);
		if(m_wFabaoExec != null){
			m_wFabaoExec.draw(g);
			drawGemKong(g);
		}
		
		if(m_fabaoList != null){
			int posx = MainCanvas.CENTER_X+600;
			int posy = MainCanvas.CENTER_Y+122;
			FabaoItem fb = m_fabaoList[m_curFabao];
			// The info text is built lazily. Other tabs null fb.ct after borrowing it, so coming
			// back here rebuilds the text and resets the scroll to the top.
			if(fb.ct == null){
				makeFabaoInfo();
			}
			if(fb.ct != null){
				// The scroll bar total is updated every frame, but only when the text has lines.
				m_total = fb.ct.getLine();
				if(m_total != 0){
					m_fabaoInfoSbar.setTotal(m_total);
				}
				// Drawing starts at line m_showfrom + 1 and shows m_capacity lines.
				fb.ct.drawSmall(g,fb.ct,posx,posy,m_showfrom+1,m_capacity);
			}
		}
	}
	
	/**
	 * Without items only the placeholder is drawn; otherwise the list, the layout and, while it
	 * runs, the result banner.
	 */
	public void drawFabaoJianding(Graphics g){//鉴定
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			drawFabaos(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
			}
			if(m_showEffect){
				drawEffectInfo(g);
			}
		}
	}
	
	public void drawFabaoMingke(Graphics g){//铭刻
		drawFabaoBg(g);
		drawFabaos(g);
		if(m_wFabaoExec != null){
			m_wFabaoExec.draw(g);
			drawGemKong(g);
		}
	}
	public void drawFabaoShengjie(Graphics g){//升阶
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			drawFabaos(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
			}
			if(m_showEffect){
				drawEffectInfo(g);
			}
		}
	}
	
	public void drawFabaoXiangqian(Graphics g){//镶嵌
		// Sub-mode 0 shows the sockets. Sub-mode 1 widens the right panel to 663 pixels for gem
		// picking. Sub-mode 2 redraws the left panels as well and shows the gem pack.
		if(m_subMode == 0){
			drawFabaoBg(g);
			drawFabaos(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
				drawGemKong(g);
			}
		}else if(m_subMode == 1){
			int posx = MainCanvas.CENTER_X+125;
			int posy = Tools.yellowStartY+MainCanvas.CENTER_Y;
			MainCanvas.drawYellowBack(g, posx, posy, 663, Tools.yellowHeight);
			m_gempack.draw(g);
		}else if(m_subMode == 2){
			MainCanvas.drawYellowBack(g, Tools.yellowStartX+MainCanvas.CENTER_X, Tools.yellowStartY+MainCanvas.CENTER_Y, 110, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X+125, Tools.yellowStartY+MainCanvas.CENTER_Y, 663, Tools.yellowHeight);
			MainCanvas.drawSelectBackDefault(g, MainCanvas.CENTER_X+15, MainCanvas.CENTER_Y+66, 99, 344);
			m_gempack.draw(g);
		}
	}
	
	public void drawXianQi(Graphics g){//仙器
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			drawFabaos(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
			}
			if(m_showEffect){
				drawEffectInfo(g);
			}
		}
	}
	
	public void drawShenQi(Graphics g){//神器 
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			drawFabaoBg(g);
			drawFabaos(g);
			drawShenQiStars(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
			}
			if(m_showEffect){
				drawEffectInfo(g);
			}
		}
	}
	
	public void drawFeiSheng(Graphics g){//飞升
		if(m_fabaoList == null){
			drawEmptyElement(g);
		}else{
			drawFabaos(g);
			if(m_wFabaoExec != null){
				m_wFabaoExec.draw(g);
			}
			if(m_showInput){
				InputBoard.getIns().draw(g);
			}
		}
	}
	
	public void drawGemKong(Graphics g){
		// The seven sockets sit at anchors 100 to 106, in the order of m_gemType.
		if(m_fabaoList != null){
			FabaoItem fb = m_fabaoList[m_curFabao];
			int tmpCnt = 0;	//已绘制的孔数量
			for(int i=0; i<7; i++){
				int posx = m_wFabaoExec.findAnchor(i+100).getX();
				int posy = m_wFabaoExec.findAnchor(i+100).getY();
				
				// Sockets at index m_numKong and above get the seal; with m_numKong 3, sockets 3
				// to 6 are sealed.
				if(i > fb.m_numKong-1){//未开启
					Tools.drawImage(g, m_imgGemfeng, posx, posy);
				}
				if(fb.m_gemType[i] > 0){//填充宝石
					tmpCnt++;
					// Only the last filled socket, found by running count, passes true as the
					// ticker flag.
					boolean ticker = (tmpCnt == m_fbFilledCnt[m_curFabao])?true:false;
					// Outer sockets 0 to 5 use one gem image, and the centre socket 6 uses the
					// other.
					if(i<6){
						Tools.drawImage(g, m_imgGemA, posx, posy);
					}else{
						Tools.drawImage(g, m_imgGemB, posx, posy);
					}
					if(m_gemAni != null){
						m_gemAni.DrawAniTicker(g, posx+63-32, posy+63-32, 0,ticker);
					}
				}
				
				// The selection outline is hidden on TAB_LIST, where sockets cannot be selected.
				if(m_curTab != TAB_LIST && i == m_curSelKong){//当前选中
					Tools.drawImage(g, m_imgGemKong, 128, 0, 64, 64, posx, posy);
				}
			}
		}
	}
	
	/**
	 * Returns true when the screen should close: either close key on a tab, except in
	 * TAB_XIANGQIAN sub-modes, where the keys only return to sub-mode 0. Otherwise it returns the
	 * tab handler's result.
	 */
	public boolean handle(){
		boolean pointerEvent = false;
		m_ge.SetMenuSKPos();
		// The tab strip is handled first, so a tab change happens before the new tab's handler
		// runs in the same call. Touching the current tab does nothing.
		for(int i=0;i<8;i++){
			if(m_ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY+m_tabHeight*i, Tools.tabWidth, Tools.tabHeight, false)){
				// While a gem sub-mode is open, any tab touch ends the call at once.
				if(m_curTab == TAB_XIANGQIAN && m_subMode >=1){
					return pointerEvent;
				}
				if(i == m_curTab){
					continue;
				}
				m_curTab = i;
				execCurTabChanged();
			}
		}
		
		// An open tip takes all remaining input.
		if(m_showtip){
			handleTip();
		}else if(m_curTab == TAB_LIST){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleList();
			}
		}else if(m_curTab == TAB_JIANDING){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleJianding();
			}
		}else if(m_curTab == TAB_MINGKE){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				// While the hint is open it takes input, and touching the hint icon opens hint 13.
				if(m_showHint){
					if(Hint.getIns().handle()){
						m_showHint = false;
					}
				}else if(m_ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY,  55, 55, false)){
					m_showHint = true;
					Hint.getIns();
					Hint.setHint(13);
				}else{
					pointerEvent = handleMingke();
				}
			}
		}
		else if(m_curTab == TAB_SHENGJIE){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleShengjie();
			}
		}else if(m_curTab == TAB_XIANGQIAN){
			if(m_ge.press(131072) || m_ge.press(262144)){
				// In a gem sub-mode the close keys return to the socket view instead of closing.
				if(m_subMode>=1){
					m_subMode=0;
				}else{
					return true;
				}
			}else if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleXiangqian();
			}
		}
		else if(m_curTab == TAB_XIANQI){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleXianQi();
			}
		}else if(m_curTab == TAB_SHENQI){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_fabaoList != null){
				pointerEvent = handleShengQi();
			}
		}else if(m_curTab == TAB_FEISHENG){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			if(m_wFabaoExec != null && m_fabaoList != null){
				pointerEvent = handleFeiSheng();
			}
		}
		return pointerEvent;
	}

	
	/**
	 * List selection shared by every tab: five row boxes, an up arrow and a down arrow. Each
	 * change goes through execFbSelChanged.
	 */
	public void handleFabaos(){
		if(m_fabaoList != null){
			// Row boxes are capped at five, or fewer when the list is shorter.
			for(int i=0; i<(m_numFabao>5?5:m_numFabao); i++){
				if(m_ge.SetPointKeyPos(m_fbsPosx-74, m_fbsPosy+m_fbsTouchH*i, m_fbsTouchW, m_fbsTouchH, false)){
					if(m_curFabao == m_fbshowfrom+i){
						continue;//未改变
					}
					m_curFabao = m_fbshowfrom+i;
					execFbSelChanged();
				}
			}
			//箭头
			if(m_ge.SetPointKeyPos(m_fbsPosx-63, m_fbsPosy-28, 126, 18, false)){
				// Up arrow: move up one, or wrap from the first item to the last and show the last
				// five. With 7 items the wrap gives m_curFabao 6 and m_fbshowfrom 2.
				if(m_curFabao > 0){
					m_curFabao--;
					execFbSelChanged();
				}else{
					m_curFabao = m_numFabao-1;
					m_fbshowfrom = (m_numFabao>5)?(m_numFabao-5):0;
					execFbSelChanged();
				}
				// After a step up, scrolls the window up one row if that is needed to keep the
				// selection visible.
				if(m_fbshowfrom > m_curFabao){
					m_fbshowfrom--;
				}
			}
			// Down arrow: move down one, or wrap to the first item and scroll to the top. Example:
			// 7 items, window at 0, selection at 4; one step gives selection 5, which is past 0 +
			// 4, so the window moves to 1.
			if(m_ge.SetPointKeyPos(m_fbsPosx-63, m_fbsPosy+280+2, 126, 18, false)){
				if(m_curFabao < m_numFabao-1){
					m_curFabao++;
					execFbSelChanged();
				}else{
					m_curFabao = 0;
					m_fbshowfrom = 0;
					execFbSelChanged();
				}
				if(m_curFabao > m_fbshowfrom+4){
					m_fbshowfrom++;
				}
			}
		}
	}
	
	/**
	 * TAB_LIST controls: list selection, the active and lock buttons at anchors 110 and 111,
	 * delete at anchor 112, and scroll keys for the info text.
	 */
	public boolean handleList(){//法宝
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//激活与取消激活
		int posx = m_wFabaoExec.findAnchor(110).getX();
		int posy = m_wFabaoExec.findAnchor(110).getY();
		FabaoItem fb = m_fabaoList[m_curFabao];
		// The request carries the item's current active flag; the list itself is not changed here.
		if(m_ge.SetPointKeyPos(posx, posy, 48, 48, false) && fb!=null){
			m_ge.reqFabaoExecActive(fb.m_serIdx, fb.m_isActive);
		}
		//加锁与解锁
		posx = m_wFabaoExec.findAnchor(111).getX();
		posy = m_wFabaoExec.findAnchor(111).getY();
		if(m_ge.SetPointKeyPos(posx, posy, 32, 32, false) && fb!=null){
			// A locked item asks for the password through goInput with code 44 and keeps the
			// item's server index in m_savedUnlockIdx for that input's result. An unlocked item
			// sends the lock request directly.
			if(fb.m_isLocked){
				m_ge.goInput(44, "请输入安全锁密码");
				m_ge.m_savedUnlockIdx = fb.m_serIdx;
			}else{
				m_ge.reqFabaoExecLock(fb.m_serIdx);
			}
		}
		//删除
		posx = m_wFabaoExec.findAnchor(112).getX();
		posy = m_wFabaoExec.findAnchor(112).getY();
		// Delete is refused with an info tip for locked or active items. Otherwise a type 2 tip
		// asks for confirmation, and handleTip sends the request.
		if(m_ge.SetPointKeyPos(posx, posy, 32, 32, false) && fb!=null){
			if(fb.m_isLocked ){
				setTip("法宝加锁后无法进行此操作！", 0);
			}else if(fb.m_isActive ){
				setTip("已经装备的法宝无法进行此操作！", 0);
			}else{
				setTip("确定要删除当前法宝吗？", 2);
			}
		}
		//词条显示
		int key = MainCanvas.getIns().m_key_push;
		KeyResult kr;
		kr = m_fabaoInfoSbar.keyPressed(key);
		// Scroll-bar results 3, 4 and 11 all carry the new first line in kr.value.
		if(kr.key == 3){
			m_showfrom = kr.value;
		}
		else if(kr.key == 4){
			m_showfrom = kr.value;
		}else if(kr.key == 11){
			m_showfrom = kr.value;
		}
		return pointerEvent;
	}
	
	/**
	 * TAB_JIANDING handles, in order: the open hint, list selection, the two material choices at
	 * anchors 107 and 108, the button at anchor 109 shifted 50 pixels left, and the hint icon.
	 */
	public boolean handleJianding(){//鉴定
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		// The call ends early only when the hint reports that it is done; otherwise input
		// continues below even with the hint open.
		if(m_showHint){
			if(Hint.getIns().handle()){
				m_showHint = false;
				return pointerEvent;
			}
		}
		
		//法宝列表选择
		handleFabaos();
		//选择鉴定卷轴
		int posx = m_wFabaoExec.findAnchor(107).getX();
		int posy = m_wFabaoExec.findAnchor(107).getY();
		if(m_ge.SetPointKeyPos(posx, posy, 36, 36, false)){
			m_useItemB = false;
		}
		//选择高级鉴定卷轴
		posx = m_wFabaoExec.findAnchor(108).getX();
		posy = m_wFabaoExec.findAnchor(108).getY();
		if(m_ge.SetPointKeyPos(posx, posy, 36, 36, false)){
			m_useItemB = true;
		}
		//鉴定按钮
		posx = m_wFabaoExec.findAnchor(109).getX()-50;
		posy = m_wFabaoExec.findAnchor(109).getY();		
		// Nothing is sent when the chosen material's pack index is negative. drawAnchor greys the
		// button when the chosen material count is 0.
		if(isButtonTouched(posx, posy)){
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(fb != null){
				if(fb.m_isLocked){
					setTip("法宝加锁后无法进行此操作！", 0);
				}
				else if(m_useItemB){
					if(m_itemIdx2 >= 0){
						m_ge.reqFabaoExecXilian(fb.m_serIdx, m_itemIdx2);
					}
				}else{
					if(m_itemIdx >= 0){
						m_ge.reqFabaoExecXilian(fb.m_serIdx, m_itemIdx);
					}
				}
			}
		}
		if(m_ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false)){
			m_showHint = true;
			Hint.getIns();
			Hint.setHint(12);
		}
		return pointerEvent;
	}
	
	/**
	 * TAB_MINGKE: list, socket selection, info scroll keys and the engrave button.
	 */
	public boolean handleMingke(){//铭刻
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//宝石孔选中
		handleGemKong();
		//信息显示
		int key = MainCanvas.getIns().m_key_push;
		KeyResult krl = m_fabaoInfoSbar.keyPressed(key);
		if(krl.key == 3){
			m_showfrom = krl.value;
		}
		else if(krl.key == 4){
			m_showfrom = krl.value;
		}else if(krl.key == 11){
			m_showfrom = krl.value;
		}
		//铭刻按钮
		int posx = m_wFabaoExec.findAnchor(109).getX();
		int posy = m_wFabaoExec.findAnchor(109).getY();
		if(isButtonTouched(posx, posy)){
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(fb != null){
				if(fb.m_isLocked){
					setTip("法宝加锁后无法进行此操作！", 0);
				}
				else if(!isCurSelKongActived() && m_itemIdx != -1 && isCurSelKongCanActive()){
					// The request is sent only for a socket that is not yet open, with material
					// found and its prerequisite met; drawKongs greys the button under the same
					// conditions.
					m_ge.reqFabaoExecMingke(fb.m_serIdx, m_curSelKong, m_itemIdx);
				}
			}
		}
		return pointerEvent;
	}
	
	/**
	 * TAB_SHENGJIE: the button works only below jie 9 and with at least SHENGJIE_NUM[m_jie - 1]
	 * material, for example 10 at jie 1. A locked item gets the tip instead.
	 */
	public boolean handleShengjie(){//升阶
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//升阶按钮
		int posx = m_wFabaoExec.findAnchor(109).getX()-50;
		int posy = m_wFabaoExec.findAnchor(109).getY();
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb.m_jie < 9 && isButtonTouched(posx, posy)){
			if(m_itemNum >= SHENGJIE_NUM[fb.m_jie-1]){
				if(fb.m_isLocked){
					setTip("法宝加锁后无法进行此操作！", 0);
				}else{
					m_ge.reqFabaoExecShengjie(fb.m_serIdx);
				}
			}
		}
		return pointerEvent;
	}
	/**
	 * TAB_XIANQI: the button needs canCurFbShengXian. Five material icons, 56 pixels apart, open a
	 * name popup.
	 */
	public boolean handleXianQi(){//仙器
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//升仙按钮
		int posx = m_wFabaoExec.findAnchor(109).getX()-50;
		int posy = m_wFabaoExec.findAnchor(109).getY();
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(canCurFbShengXian() && isButtonTouched(posx, posy)){
			if(fb.m_isLocked){
				setTip("法宝加锁后无法进行此操作！", 0);
			}else{
				m_ge.reqFabaoShengXianExec(fb.m_serIdx);
			}
		}
		
		// The boxes start 20 pixels left of anchor 107, the same offset that drawAnchor 107 uses
		// for the icons.
		posx = m_wFabaoExec.findAnchor(107).getX()-20;
		posy = m_wFabaoExec.findAnchor(107).getY();
		for(int i=0;i<5;i++){
			if(m_ge.SetPointKeyPos(posx+i*56, posy, 48, 48, false) && (m_execSel != i)){
				m_execSel = i;
				m_showFloat = true;
			}
		}
		// Any further touch reported by detectAnyPoint closes the popup and clears the selection.
		if(m_showFloat){
			if(m_ge.detectAnyPoint()){
				m_showFloat = false;
				m_execSel = -1;
			}
		}
		return pointerEvent;
	}
	
	/**
	 * TAB_SHENQI: list, star selection, then one button. It transforms the item when all nine
	 * stars are active, and otherwise activates the selected star.
	 */
	public boolean handleShengQi(){//神器
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//法阵选择
		handleShenQiStarsSel();
		//化神/激活按钮
		int posx = m_wFabaoExec.findAnchor(109).getX();
		int posy = m_wFabaoExec.findAnchor(109).getY();
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(isButtonTouched(posx, posy)){
			if(fb.m_isLocked){
				setTip("法宝加锁后无法进行此操作！", 0);
			}else{
				if(canCurFabaoHuaShen()){
					m_ge.reqFabaoHuaShenExec(fb.m_serIdx);
				}else{//激活按钮
					if(m_sqCurStarSel >= 0 && fb.m_stage==2){
						if(m_sqStarsCanActive != null && m_sqStarsCanActive[m_sqCurStarSel]){
							// The star number is sent 1-based, so star 0 goes out as 1. This
							// happens only for a stage 2 item and a star flagged as activatable by
							// the last star packet.
							m_ge.reqFabaoActiveStar(fb.m_serIdx, m_sqCurStarSel+1);
						}
					}
				}
			}
		}
		return pointerEvent;
	}
	
	/**
	 * The hit boxes use the drawing origin plus 2 (x centre + 320, y tabStartY + 5), so they sit
	 * on the drawn stars. When boxes overlap, the last match wins.
	 */
	public void handleShenQiStarsSel(){
		int sx = MainCanvas.CENTER_X+286+34;
		int sy = Tools.tabStartY-6+11;
		for(int i=0;i<9;i++){
			if(m_ge.SetPointKeyPos(sx+starsPos[i][0], sy+starsPos[i][1], 38, 38, false)){
				m_sqCurStarSel = i;
			}
		}
	}
	
	/**
	 * TAB_FEISHENG handles, in order: the input board, list, attribute rows, the left button, the
	 * minus and plus steppers, the material icon that opens the input board, and the upgrade
	 * button.
	 */
	public boolean handleFeiSheng(){//飞升
		FabaoItem fb = m_fabaoList[m_curFabao];
		boolean pointerEvent = false;
		// While the input board is open nothing else is handled. Result 2 with a positive amount
		// stores it and, for stage above 1 without a rate reply yet, asks for the rate. Result 1
		// just closes the board.
		if(m_showInput){
			KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2){
				int num = kr.value;
				if(num > 0){
					m_upgradeNum = num;
					if(!m_fsUpdradeQueryed && fb.m_stage>1){
						// The upgrade material id is a base chosen by m_execSel plus xiang - 1, so
						// each xiang has its own material. The rate request's last argument is 1
						// only when that material is in the pack.
						int itemId = ((m_execSel == 0)?2928:2933)+(fb.m_xiang-1);
						num  = GameEngine.getChar().findPackNum(itemId);
						m_ge.reqFabaoQueryFSRate(fb.m_serIdx, m_execSel, (num>0)?1:0);
						m_fsUpdradeQueryed = false;
					}
				}
				m_showInput = false;
			}else if(kr.key == 1){
				m_showInput = false;
			}
			return pointerEvent;
		}
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//选择仙属性
		int posx = m_wFabaoExec.findAnchor(104).getX();
		int posy = m_wFabaoExec.findAnchor(104).getY()+20;
		int cnt = 0;
		// Stage 2 offers one attribute row, stage 3 two, and lower stages none. Picking a new row
		// clears the amount and the rate reply.
		if(fb.m_stage == 2){
			cnt = 1;
		}
		if(fb.m_stage == 3){
			cnt = 2;
		}
		for(int i=0; i<cnt; i++){
			if(m_ge.SetPointKeyPos(posx, posy+i*40, 30, 30, false)&& (m_execSel != i)){
				m_execSel = i;
				m_fsUpdradeQueryed = false;
				m_upgradeNum = 0;
			}
		}
		//转换/激活按钮
		posx = m_wFabaoExec.findAnchor(109).getX()-134-50;
		posy = m_wFabaoExec.findAnchor(109).getY();
		// The left button needs enough of the matching conversion material, compared with
		// m_xianCurCnt or m_shenCurCnt, and a stage above 1. The call returns after this touch, so
		// the controls below are skipped for it.
		if(isButtonTouched(posx, posy)){
			if(fb.m_isLocked){
				setTip("法宝加锁后无法进行此操作！", 0);
			}else{
				//判断材料是否足够
				boolean isEnoughItem = false;
				int itemId,itemNum;
				if(m_execSel == 0){
					itemId = 2926;
					itemNum = GameEngine.getChar().findPackNum(itemId);
					isEnoughItem = (itemNum>=m_xianCurCnt)?true:false;
				}else if(m_execSel ==1){
					itemId = 2927;
					itemNum = GameEngine.getChar().findPackNum(itemId);
					isEnoughItem = (itemNum>=m_shenCurCnt)?true:false;
				}
				if(m_execSel >=0 && fb.m_stage>1 && isEnoughItem){
					m_ge.reqFabaoTransXSAttr(fb.m_serIdx, m_execSel);
				}
			}
			return pointerEvent;
		}
		//升级
		int xiang = fb.m_xiang-1;
		// Upgrade material id, or 0 when no row is selected.
		int itemId = 0;
		if(m_execSel == 0){
			itemId = 2928+xiang;
		}else if(m_execSel == 1){
			itemId = 2933+xiang;
		}
		int itemNum = GameEngine.getChar().findPackNum(itemId);
		//-
		posx = m_wFabaoExec.findAnchor(105).getX()+66-32;
		posy = m_wFabaoExec.findAnchor(105).getY()+166+24;
		// Minus stops at 1. Plus stops at the pack count and may ask for the rate again.
		if(m_ge.SetPointKeyPos(posx, posy, 24, 24, false)){
			if(m_upgradeNum>1){
				m_upgradeNum--;
			}
		}
		//+
		posx = m_wFabaoExec.findAnchor(105).getX()+66+56;
		if(m_ge.SetPointKeyPos(posx, posy, 24, 24, false) ){
			if(m_upgradeNum<itemNum){
				m_upgradeNum++;
				if(!m_fsUpdradeQueryed && fb.m_stage>1){
					m_ge.reqFabaoQueryFSRate(fb.m_serIdx, m_execSel, 1);
					m_fsUpdradeQueryed = false;
				}
			}
		}
		//道具		
		posx = m_wFabaoExec.findAnchor(105).getX()+66;
		posy = m_wFabaoExec.findAnchor(105).getY()+166;
		// Opens the input board with the pack count as its limit.
		if(m_ge.SetPointKeyPos(posx, posy, 48, 48, false)){
			InputBoard.getIns().init(itemNum, "请输入你需要使用的总量：", this);
			InputBoard.getIns().setOneItem("数量");
			m_showInput = true;
		}
		//升级按钮
		posx = m_wFabaoExec.findAnchor(109).getX()+136-50;
		posy = m_wFabaoExec.findAnchor(109).getY();
		if(isButtonTouched(posx, posy)){
			if(fb.m_isLocked){
				setTip("法宝加锁后无法进行此操作！", 0);
			}else{
				boolean isActive = false;
				if(m_execSel == 0){
					if(fb.m_xianAttrType >0){
						isActive = true;
					}
				}else if(m_execSel == 1){
					if(fb.m_shenAttrType >0){
						isActive = true;
					}
				}
				// The upgrade is sent only for an attribute whose type is above 0, at a stage
				// above 1, and after a rate reply has arrived.
				if(m_execSel >=0 && fb.m_stage>1 && isActive && m_fsUpdradeQueryed){
					m_ge.reqFabaoUpgradeXSAttr(fb.m_serIdx, m_execSel, m_upgradeNum);
				}
			}
		}
		return pointerEvent;
	}

	public boolean handleXiangqian(){//镶嵌
		boolean pointerEvent = false;
		//选择孔
		if(m_subMode==0){
			if(m_ge.press(131072) || m_ge.press(262144)){
				return true;
			}
			//法宝列表选择
			handleFabaos();
			//空位选择
			handleGemKong();
			FabaoItem fb = m_fabaoList[m_curFabao];
			//选择要镶嵌的宝石
			int posx = m_wFabaoExec.findAnchor(108).getX()-28;
			int posy = m_wFabaoExec.findAnchor(108).getY();
			if(m_ge.SetPointKeyPos(posx, posy, 56, 56, false)){
				// Gem picking opens only for an open, empty socket.
				if(isCurSelKongActived() && fb.m_gemType[m_curSelKong]<=0){
					m_subMode = 1;
					initGemPack(1);
				}
			}
			//宝石包按钮
			posx = m_wFabaoExec.findAnchor(109).getX();
			posy = m_wFabaoExec.findAnchor(109).getY();
			// Opening the gem pack also stops any running result banner.
			if(m_ge.SetPointKeyPos(posx-340, posy, 45, 45, false)){
				//打开宝石包
				m_subMode = 2;
				initGemPack(0);
				reSetEffect();
			}else if(isButtonTouched(posx, posy)){//镶嵌宝石
				if(fb.m_isLocked){
					setTip("法宝加锁后无法进行此操作！", 0);
				}else if(isCurSelKongFilled()){//摘取
					// Removal quotes the cost computed by drawKongs on the last frame and is
					// confirmed through handleTip type 1.
					setTip("确定花费"+m_tbCost+"通宝/魔宝摘除这颗宝石？", 1);
				}else{
					if(m_itemIdx != -1 && isCurSelKongActived()){
						PItem gem = GameEngine.getChar().getGemPack(m_itemIdx);
						// Gem id 2550 is refused in centre socket 6, and gem id 2551 in sockets 0
						// to 5; each refusal shows a scroll tip.
						if(gem.m_id == 2550){
							if(m_curSelKong>=6){
								m_ge.addScrollTip("该法阵无法镶嵌海魂水晶！");
								return pointerEvent;
							}
						}else if(gem.m_id == 2551){
							if(m_curSelKong<6){
								m_ge.addScrollTip("该法阵无法镶嵌离火神石！");
								return pointerEvent;
							}
						}
						m_ge.reqFabaoExecXiangqian(fb.m_serIdx, m_curSelKong, m_itemIdx);
					}
				}
			}
		}else if(m_subMode == 1){//选择宝石
			// When the gem pack reports a choice, its cursor becomes m_itemIdx and the socket view
			// returns.
			if(m_gempack.handle()){
				m_itemIdx = m_gempack.getCursel();
				m_subMode = 0;
			}
		}else if(m_subMode == 2){//宝石管理
			if(m_ge.press(131072) || m_ge.press(262144)){
				m_subMode = 0;
				return pointerEvent;
			}else if(m_showHint){
				// In gem-pack management an open hint takes input first.
				if(Hint.getIns().handle()){
					m_showHint = false;
				}
			}else{
				if(m_gempack.handle()){//返回上一界面
					m_subMode = 0;
				}
			}
		
		}
		return pointerEvent;
	}
	
	/**
	 * Carries out the same steps as handleShengjie.
	 */
	public boolean haneldXianqi(){
		boolean pointerEvent = false;
		if(m_ge.press(131072) || m_ge.press(262144)){
			return true;
		}
		//法宝列表选择
		handleFabaos();
		//升阶按钮
		int posx = m_wFabaoExec.findAnchor(109).getX()-50;
		int posy = m_wFabaoExec.findAnchor(109).getY();
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb.m_jie < 9 && isButtonTouched(posx, posy)){
			if(m_itemNum >= SHENGJIE_NUM[fb.m_jie-1]){
				if(fb.m_isLocked){
					setTip("法宝加锁后无法进行此操作！", 0);
				}else{
					m_ge.reqFabaoExecShengjie(fb.m_serIdx);
				}
			}
		}
		return pointerEvent;
	}
	
	/**
	 * Selects a socket through 68-pixel boxes around the 64-pixel sockets; touching the socket
	 * already selected returns true at once. On TAB_XIANGQIAN a new socket drops the chosen gem.
	 */
	public boolean handleGemKong(){
		boolean pointerEvent = false;
		if(m_wFabaoExec != null){
			for(int i=0; i<7; i++){
				int posx = m_wFabaoExec.findAnchor(i+100).getX();
				int posy = m_wFabaoExec.findAnchor(i+100).getY();
				if(m_ge.SetPointKeyPos(posx-2, posy-2, 68, 68, false)){
					if(m_curSelKong == i){
						return true;
					}
					m_curSelKong = i;
					if(m_curTab == TAB_XIANGQIAN){
						m_itemIdx = -1;
					}
				}
			}
		}
		return pointerEvent;
	}
	
	/**
	 * Builds the full text of the current item, resets scrolling to the top, and sizes the scroll
	 * bar for nine lines of GAP_32 height.
	 */
	public void makeFabaoInfo(){
		FabaoItem fb = m_fabaoList[m_curFabao];
		fb.makeFabaoItemCT(NoticeBoard.textWidth);
		m_showfrom = 0;
		m_capacity = 9;
		m_fabaoInfoSbar.init(Tools.startLineX+Tools.lineWidth,Tools.startLineY,  m_capacity * Tools.GAP_32, 17,m_capacity);
	}
	
	/**
	 * Resets per-tab state when a tab is entered: the material selection and layout are cleared,
	 * then the new tab's layout and texts are set up. With no list or no current item it stops and
	 * leaves the layout null.
	 */
	public void execCurTabChanged(){//切换tab监听事件
		m_itemIdx  = -1;
		m_wFabaoExec = null;
		if(m_fabaoList == null){
			return;
		}
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb==null){
			return;
		}
		if(m_curTab == TAB_LIST){
			initList();
			makeFabaoInfo();
		}else if(m_curTab == TAB_JIANDING){
			initJianding();
			// The basic text of the current item becomes m_oldCt and fb.ct is cleared, so TAB_LIST
			// rebuilds the full text later. m_newCt stays empty until a result arrives.
			fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
			m_oldCt =  new ComplexText();
			m_oldCt = fb.ct;
			fb.ct = null;
			reSetItems();
			reSetEffect();
			m_newCt = null;
		}else if(m_curTab == TAB_SHENGJIE){
			initShengjie();
			fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
			m_oldCt =  new ComplexText();
			m_oldCt = fb.ct;
			fb.ct = null;
			reSetItems();
			reSetEffect();
			m_newCt = null;
		}else if(m_curTab == TAB_MINGKE){
			initMingke();
			reSetItems();
		}else if(m_curTab == TAB_XIANGQIAN){
			m_subMode = 0;
			initXiangqian();
		}else if(m_curTab == TAB_XIANQI){
			initShengjie();
			m_execSel = -1;
			if(fb != null){
				m_oldCt = null;
				m_newCt = null;
				// Only items at stage 1 or below get a before text and a preview query. For higher
				// stages both texts stay null, and drawAnchor 104 shows a notice instead.
				if(fb.m_stage <=1){
					m_oldCt =  new ComplexText();
					fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
					m_oldCt = fb.ct;
					fb.ct = null;
					m_newCt = null;
					m_ge.reqFabaoShengXianQuery(fb.m_serIdx);	
				}
			}
		}else if(m_curTab == TAB_SHENQI){
			initShengqi();
			if(fb != null){
				// Star data is queried only from stage 2; below that the preview text is dropped.
				if(fb.m_stage>=2){
					m_ge.reqFabaoShenQiBitVal(fb.m_serIdx);
				}else{
					m_newCt = null;
				}
			}
		}else if(m_curTab == TAB_FEISHENG){
			m_execSel = 0;
			m_upgradeNum = 0;
			m_imgPlus = Tools.loadImageCommon("/res/pic/treasure/shopMark.png");
			initShengjie();
			// The data query is sent only the first time; later entries reuse m_xianCurCnt,
			// m_shenCurCnt and the descriptions.
			if(!m_fsDatQueryed){
				m_ge.reqFabaoQueryFSData(fb.m_serIdx);
			}
		}
	}
	
	/**
	 * Looks up the pack index and count of the current tab's material or materials; other tabs
	 * leave the fields unchanged. Called on tab entry and after related responses, so the counts
	 * follow what the server consumed.
	 */
	public void reSetItems(){
		if(m_curTab == TAB_JIANDING){
			m_itemIdx = GameEngine.getChar().findPack(2556);
			m_itemIdx2 = GameEngine.getChar().findPack(2557);
			m_itemNum = GameEngine.getChar().findPackNum(2556);
			m_itemNum2 = GameEngine.getChar().findPackNum(2557);
		}else if(m_curTab == TAB_SHENGJIE){
			m_itemNum = GameEngine.getChar().findPackNum(2558);
			m_itemIdx = GameEngine.getChar().findPack(2558);
		}else if(m_curTab == TAB_MINGKE){
			m_itemIdx = GameEngine.getChar().findPack(2559);
			m_itemNum = GameEngine.getChar().findPackNum(2559);
		}
	}
	
	//当法宝更换选中监听
	public void execFbSelChanged(){
		// Runs after m_curFabao changes. Each tab refreshes what depends on the item, mostly the
		// background, the socket selection and the before/after texts.
		if(m_curFabao < m_fabaoList.length){
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(m_curTab == TAB_LIST){
				initCurFbImg();
			}else if (m_curTab == TAB_JIANDING){
				if(fb != null){
					m_oldCt =  new ComplexText();
					fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
					m_oldCt = fb.ct;
					fb.ct = null;
					m_newCt = null;
				}
			}else if(m_curTab == TAB_SHENGJIE){
				if(fb != null){
					m_oldCt =  new ComplexText();
					fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
					m_oldCt = fb.ct;
					fb.ct = null;
					m_newCt = null;
				}
			}else if(m_curTab == TAB_MINGKE){
				m_curSelKong = 0;
				initCurFbImg();
			}else if(m_curTab == TAB_XIANGQIAN){
				m_curSelKong = 0;
				m_itemIdx = -1;
				initCurFbImg();
			}else if(m_curTab == TAB_XIANQI){
				if(fb != null){
					m_oldCt = null;
					m_newCt = null;
					if(fb.m_stage<=1){
						m_oldCt = new ComplexText();
						fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
						m_oldCt = fb.ct;
						fb.ct = null;
						m_newCt = null;
						//查询法宝详情
						if(!fb.m_isqueryed){
							m_ge.reqFabaoInfo(fb.m_serIdx);
							m_waitDetail2Next = 1;//网络回包完成后生成属性文本
						}
						m_ge.reqFabaoShengXianQuery(fb.m_serIdx);
					}
					m_showFloat = false;
					m_execSel = -1;
				}
			}else if(m_curTab == TAB_SHENQI){
				//法宝列表
				m_curSelKong = 0;
				initCurFbImg();
				if(fb != null && fb.m_stage>=2){
					m_ge.reqFabaoShenQiBitVal(fb.m_serIdx);
				}else{
					m_newCt = null;
				}
			}else if(m_curTab == TAB_FEISHENG){
				m_execSel = -1;
				m_upgradeNum = 0;
				// Only stage 3 items ask for the data again here.
				if(fb.m_stage==3){
					m_ge.reqFabaoQueryFSData(fb.m_serIdx);
				}
			}
		}
	}
	
	public void setTip(String tip, int type){//0:提示，1：摘除确认，2：删除确认
		// Type and flag are single fields, so only one tip can be pending at a time.
		m_showtip  = true;
		m_tipType = type;
		NoticeBoard.getIns().init(tip);
	}
	
	/**
	 * Key result 2 confirms and 1 cancels. m_curFabao cannot change while a tip is open, because
	 * handle skips the tab handlers that move it, so a confirmation acts on the item that raised
	 * the tip.
	 */
	private void handleTip(){
		KeyResult kr;
		int key = MainCanvas.getIns().m_key_push;
		kr = NoticeBoard.getIns().keyPressed(key);
		if(m_tipType == 1){
			if(kr.key == 2){
				FabaoItem fb = m_fabaoList[m_curFabao];
				m_ge.reqFabaoExecZhaichu(fb.m_serIdx, m_curSelKong);
				m_tipType = 0;
				m_showtip = false;
			}else if(kr.key == 1){
				m_tipType = 0;
				m_showtip = false;
			}
		}else if(m_tipType == 2){
			if(kr.key == 2){
				FabaoItem fb = m_fabaoList[m_curFabao];
				m_ge.reqFabaoExecDel(fb.m_serIdx);
				m_tipType = 0;
				m_showtip = false;
			}else if(kr.key == 1){
				m_tipType = 0;
				m_showtip = false;
			}
		}else{
			if(kr.key == 2 || kr.key == 1){
				m_showtip = false;
			}
		}
	}
	
	/**
	 * Linear search by server index; returns -1 when there is no list or no match.
	 */
	public int findFabaoListIdx(int seridx){
		if(m_fabaoList != null){
			for(int i=0; i<m_numFabao; i++){
				if(m_fabaoList[i].m_serIdx == seridx){
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * Shifts later entries left and nulls the freed last slot; m_numFabao is not changed here.
	 * Example with four items and idx 1: the order becomes 0, 2, 3, null.
	 */
	public void resolveDel(int idx){//删除数据
		if(m_fabaoList != null){
			if(idx != m_numFabao-1){
				for(int i=idx; i<m_numFabao-1;i++){
					m_fabaoList[i] = m_fabaoList[i+1];
				}
				m_fabaoList[m_numFabao-1] = null;
			}else{
				m_fabaoList[idx] = null;
			}
		}
	}
	
	/**
	 * Marks only idx as active and clears the flag on every other entry.
	 */
	public void resolveActive(int idx){
		m_fabaoList[idx].m_isActive = true;
		for(int i=0; i<m_numFabao; i++){
			if(i == idx){
				continue;
			}
			m_fabaoList[i].m_isActive = false;
		}
	}
	
	/**
	 * Reads one response whose first byte selects the operation. Each branch must read fields in
	 * the exact order and width the server wrote them, or later reads from the same stream go
	 * wrong.
	 */
	public void recvFabaoData(ReadStream rs){
		int op = rs.decodeByte();
		if(op == 1){//法宝列表
			// op 1 rebuilds the whole list. Attributes and gems arrive later with op 2, so here
			// the arrays are only allocated, with fixed sizes 3 and 7.
			m_numFabao = rs.decodeByte();
			// After a delete the selection steps back by one unless it is already 0: with
			// m_curFabao 3 and a new count of 4, it becomes 2. With no items left the list becomes
			// null.
			if(m_fbDeleting){//说明执行了删除操作，根据m_numFabao调整当前选中法宝
				if(m_numFabao>0){
					if(m_curFabao!=0){
						m_curFabao--;
					}
				}else{
					m_fabaoList = null;
				}
				m_fbDeleting  = false;
			}
			if(m_numFabao>0){
				m_fabaoList = (new FabaoItem[m_numFabao]);
				// Filled-socket counts restart at zero for the new list.
				m_fbFilledCnt = (new int[m_numFabao]);
				for(int i=0; i<m_numFabao; i++){
					m_fabaoList[i] = new FabaoItem();
					m_fabaoList[i].m_serIdx = rs.decodeByte();
					m_fabaoList[i].m_xiang = rs.decodeByte();
					m_fabaoList[i].m_isLocked =	rs.decodeByte()==1;
					m_fabaoList[i].m_isActive = rs.decodeByte()==1;
					m_fabaoList[i].m_jie = rs.decodeByte();
					m_fabaoList[i].m_quality = rs.decodeInt();
					m_fabaoList[i].m_stage = rs.decodeByte();
					
					m_fabaoList[i].m_basicAttrType = new byte[3];
					m_fabaoList[i].m_basicArrtrVal = new int[3];
					m_fabaoList[i].m_gemType = new byte[7];
					m_fabaoList[i].m_gemVal = new int[7];
					m_fabaoList[i].m_gemPinzhi = new short[7];
				}
				initCurFbImg();
			}
			// List geometry is set even when the list is empty.
			initLineFabao();
		}else if(op == 2){//查询法宝
			// op 2 fills in the details of one item found by server index; unknown indices end the
			// call.
			int seridx = rs.decodeByte();
			int idx =  findFabaoListIdx(seridx);
			if(idx<0 || m_fabaoList[idx] == null){
				return;
			}
			m_fabaoList[idx].m_stage = rs.decodeByte();
			m_fabaoList[idx].m_numBasicAttr = rs.decodeByte();
			int nums = m_fabaoList[idx].m_numBasicAttr;
			for(int i =0; i < nums; i++){
				m_fabaoList[idx].m_basicAttrType[i] = rs.decodeByte();
				m_fabaoList[idx].m_basicArrtrVal[i] = rs.decodeShort();
			}			
			m_fabaoList[idx].m_xianAttrType = rs.decodeByte();
			m_fabaoList[idx].m_xianAttrVal = rs.decodeUShort();
			m_fabaoList[idx].m_shenAttrType = rs.decodeByte();
			m_fabaoList[idx].m_shenAttrVal = rs.decodeShort();
			m_fabaoList[idx].m_numKong = rs.decodeByte();
			int tmp =  rs.decodeByte();
			m_fabaoList[idx].m_finalKongActive = (tmp == 1)?true:false;
			// The six outer sockets are always in the packet. The centre socket follows only when
			// the flag byte was 1.
			for(int i=0; i<6; i++){
				m_fabaoList[idx].m_gemType[i] = rs.decodeByte();
				m_fabaoList[idx].m_gemVal[i] = rs.decodeShort();
				m_fabaoList[idx].m_gemPinzhi[i] = rs.decodeShort();
				if(m_fabaoList[idx].m_gemType[i] > 0){//镶嵌个数
					m_fbFilledCnt[idx]++;
				}
			}
			
			if(m_fabaoList[idx].m_finalKongActive){
				m_fabaoList[idx].m_gemType[6] = rs.decodeByte();
				m_fabaoList[idx].m_gemVal[6] = rs.decodeShort();
				m_fabaoList[idx].m_gemPinzhi[6] = rs.decodeShort();
				if(m_fabaoList[idx].m_gemType[6] > 0){//镶嵌个数
					m_fbFilledCnt[idx]++;
				}
			}
			m_fabaoList[idx].m_isqueryed = true;
			// Completes the before text that execFbSelChanged left pending on TAB_XIANGQIAN's
			// neighbour tab TAB_XIANQI.
			if(m_waitDetail2Next == 1){
				m_oldCt =  new ComplexText();
				m_fabaoList[idx].makeFabaoItemCTBasic(NoticeBoard.textWidth);
				m_oldCt = m_fabaoList[idx].ct;
				m_fabaoList[idx].ct = null;
				m_waitDetail2Next = 0;
			}
		}else if(op == 3){//执行鉴定
			// op 3: the before text reuses fb.ct when it is cached and is built otherwise. Then
			// the new basic attributes are read, the after text is built, and banner type 1 starts
			// below anchor 106.
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx =  findFabaoListIdx(seridx);
				if(idx<0){
					return;
				}
				FabaoItem fb = m_fabaoList[idx];
				if(fb!=null){
					if(fb.ct != null){
						m_oldCt	=  new ComplexText();
						m_oldCt = fb.ct;
						fb.ct = null;
					}else{
						m_oldCt =  new ComplexText();
						fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
						m_oldCt = fb.ct;
						fb.ct = null;
					}
					m_fabaoList[idx].m_numBasicAttr = rs.decodeByte();
					int nums = m_fabaoList[idx].m_numBasicAttr;
					for(int i =0; i < nums; i++){
						m_fabaoList[idx].m_basicAttrType[i] = rs.decodeByte();
						m_fabaoList[idx].m_basicArrtrVal[i] = rs.decodeShort();
					}
					m_newCt =  new ComplexText();
					fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);
					m_newCt = fb.ct;
					fb.ct = null;
					
					int posx = m_wFabaoExec.findAnchor(106).getX();
					setEffect(1, posx, m_wFabaoExec.findAnchor(106).getY()+20);
				}
			}
			reSetItems();
		}else if(op == 4){//铭刻
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx =  findFabaoListIdx(seridx);
				if(idx<0){
					return;
				}
				FabaoItem fb = m_fabaoList[idx];
				// op 4 opens one more socket on the item.
				fb.m_numKong++;
				m_ge.addScrollTip("铭刻成功！");
			}
			reSetItems();
		}else if(op == 5){//升阶
			int res = rs.decodeByte();
			if(res == 1){
				int seridx = rs.decodeByte();
				int idx =  findFabaoListIdx(seridx);
				if(idx<0){
					return;
				}
				FabaoItem fb = m_fabaoList[idx];
				// op 5: the before text is built before the new values are read, and the after
				// text after them. Then m_jie is raised, fb.ct gets a fresh full text, and banner
				// type 2 starts.
				m_oldCt = new ComplexText();
				fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);//保存升阶前属性信息
				m_oldCt = fb.ct;
				fb.ct = null;
				//升阶成功,更新当前法宝信息,
				m_fabaoList[idx].m_numBasicAttr = rs.decodeByte();
				int nums = m_fabaoList[idx].m_numBasicAttr;
				for(int i =0; i < nums; i++){
					m_fabaoList[idx].m_basicAttrType[i] = rs.decodeByte();
					m_fabaoList[idx].m_basicArrtrVal[i] = rs.decodeShort();
				}
				m_fabaoList[idx].m_xianAttrType = rs.decodeByte();
				m_fabaoList[idx].m_xianAttrVal = rs.decodeUShort();
				m_fabaoList[idx].m_shenAttrType = rs.decodeByte();
				m_fabaoList[idx].m_shenAttrVal = rs.decodeShort();
				m_newCt = new ComplexText();
				fb.makeFabaoItemCTBasic(NoticeBoard.textWidth);//保存升阶后属性信息
				m_newCt = fb.ct;
				fb.ct = null;
				fb.m_jie++;
				fb.makeFabaoItemCT(NoticeBoard.textWidth);
				
				int posx = m_wFabaoExec.findAnchor(106).getX();
				setEffect(2	, posx, m_wFabaoExec.findAnchor(106).getY()+20);
			}else{
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}
			reSetItems();
		}else if(op == 6){//镶嵌宝石
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				// op 6: the socket index comes from the packet, not from m_curSelKong.
				int idxkong = rs.decodeByte();
				if(idx>=0){//0-6
					m_fabaoList[idx].m_gemType[idxkong] = rs.decodeByte();
					m_fabaoList[idx].m_gemVal[idxkong] = rs.decodeShort();
					m_fabaoList[idx].m_gemPinzhi[idxkong] = rs.decodeShort();
					
					if(m_fabaoList[idx].m_gemType[idxkong] > 0){//镶嵌个数
						m_fbFilledCnt[idx]++;
					}
					
					m_itemIdx = -1;
					m_ge.addScrollTip("宝石镶嵌成功！");
				}
			}
		}else if(op == 7){//摘除宝石
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				int idxkong = rs.decodeByte();
				if(idx>=0){
					m_fabaoList[idx].m_gemType[idxkong] = 0;
					m_fabaoList[idx].m_gemVal[idxkong] = 0;
					m_fabaoList[idx].m_gemPinzhi[idxkong] = 0;
					// op 7 clears the socket and lowers the filled count.
					m_fbFilledCnt[idx]--;
					m_ge.addScrollTip("摘除成功！");
				}
			}
		}else if(op == 8){//法宝装备
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				findFabaoListIdx(seridx);
				// op 8 only shows a tip; the active flags in the list are not touched in this
				// branch.
				boolean toActive = (rs.decodeByte() == 1)?true:false;
				if(toActive){
					m_ge.addScrollTip("法宝装备成功！");
				}else{
					m_ge.addScrollTip("法宝取消装备！");
				}
			}
		}else if(op == 9){//法宝加锁
			int res = rs.decodeByte();
			// op 9 carries the server index even on failure and is read before the result check,
			// unlike op 10.
			int seridx = rs.decodeByte();
			if(res != 1){
				m_ge.addScrollTip("法宝加锁失败！");
			}else{
				m_ge.addScrollTip("法宝加锁成功！");
				int idx = findFabaoListIdx(seridx);
				m_fabaoList[idx].m_isLocked = true;
			}
		}else if(op == 10){//法宝解锁
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
				rs.decodeByte();//保持数据同步
			}else{
				int seridx = rs.decodeByte();
				m_ge.addScrollTip("法宝解锁成功！");
				int idx = findFabaoListIdx(seridx);
				m_fabaoList[idx].m_isLocked = false;
			}
		}else if(op == 11){//查询升仙属性
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				// op 11: a temporary item with stage 2 and no first attribute type renders the
				// preview into m_newCt.
				FabaoItem fb = new FabaoItem();
				fb.m_numBasicAttr = rs.decodeByte();
				fb.m_isqueryed = true;
				int nums = fb.m_numBasicAttr;
				fb.m_basicAttrType = new byte[nums];
				fb.m_basicArrtrVal = new int[nums];
				for(int i =0; i < nums; i++){
					fb.m_basicAttrType[i] = rs.decodeByte();
					fb.m_basicArrtrVal[i] = rs.decodeShort();
				}
				fb.m_xianAttrType = 0;
				fb.m_stage = 2;
				
				m_newCt = new ComplexText();
				fb.makeFabaoItemCTAll(NoticeBoard.textWidth);
				m_newCt = fb.ct;
				fb.ct = null;
			}
			reSetItems();
		}else if(op == 12){//执行升仙
			int res = rs.decodeByte();
			if(res == 1){
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				// op 12: the item becomes stage 2. Both texts are dropped, so anchor 104 shows its
				// notice, and banner type 4 starts.
				m_fabaoList[idx].m_stage = 2;
				m_fabaoList[idx].m_numBasicAttr = rs.decodeByte();
				int nums = m_fabaoList[idx].m_numBasicAttr;
				for(int i =0; i < nums; i++){
					m_fabaoList[idx].m_basicAttrType[i] = rs.decodeByte();
					m_fabaoList[idx].m_basicArrtrVal[i] = rs.decodeShort();
				}			
				m_oldCt = null;
				m_newCt = null;
				int posx = m_wFabaoExec.findAnchor(106).getX();
				setEffect(4, posx, m_wFabaoExec.findAnchor(106).getY()+20);
			}else{
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}
		}else if(op == 13){//执行转换
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				if(idx>=0){
					m_fabaoList[idx].m_stage = rs.decodeByte();
					m_fabaoList[idx].m_xianAttrType = rs.decodeByte();
					m_fabaoList[idx].m_xianAttrVal = rs.decodeUShort();
					m_fabaoList[idx].m_shenAttrType = rs.decodeByte();
					m_fabaoList[idx].m_shenAttrVal = rs.decodeShort();
					
					//用来更新当前转换数量
					m_xianCurCnt = rs.decodeByte();
					m_shenCurCnt = rs.decodeByte();
					
					// m_execSel decides the tip, and only the second attribute asks for the data
					// again. The chosen amount and the rate reply are cleared.
					if(m_execSel == 0){
						m_ge.addScrollTip("仙属转换成功!");
					}else{
						m_ge.addScrollTip("神技转换成功!");
						m_ge.reqFabaoQueryFSData(m_fabaoList[idx].m_serIdx);
					}
					
					m_upgradeNum = 0;
					m_fsUpdradeQueryed = false;
				}
			}
		}else if(op == 14){//查询神器法阵
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				if(idx>=0){
					FabaoItem fb = m_fabaoList[idx];
					fb.m_shenQiBitVal = rs.decodeInt();
					// op 14: nine star records (flag, condition, source) replace the previous
					// arrays.
					m_sqStarsCur = new String[9];
					m_sqGetFrom = new String[9];
					m_sqStarsCanActive = new boolean[9];
					for(int i=0;i<9;i++){
						m_sqStarsCur[i] = new String();
						m_sqStarsCanActive[i] = (rs.decodeByte() == 1)?true:false;
						m_sqStarsCur[i] = rs.decodeString();
						m_sqGetFrom[i] = rs.decodeString();
					}
					
					// For stage 2 and up, a stage 3 preview follows in the packet and is rendered
					// into m_newCt.
					if(fb.m_stage>=2){
						FabaoItem tmp = new FabaoItem();
						tmp.m_isqueryed = true;
						tmp.m_stage = 3;
						tmp.m_numBasicAttr = rs.decodeByte();
						int nums = tmp.m_numBasicAttr;
						tmp.m_basicAttrType = new byte[nums];
						tmp.m_basicArrtrVal = new int[nums];
						for(int i =0; i < nums; i++){
							tmp.m_basicAttrType[i] = rs.decodeByte();
							tmp.m_basicArrtrVal[i] = rs.decodeShort();
						}			
						tmp.m_xianAttrType = rs.decodeByte();
						tmp.m_xianAttrVal = rs.decodeUShort();
						tmp.m_shenAttrType = rs.decodeByte();
						tmp.m_shenAttrVal = rs.decodeShort();
						m_newCt = new ComplexText();
						tmp.makeFabaoItemCTAll(NoticeBoard.textWidth);
						m_newCt = tmp.ct;
						tmp.ct = null;
					}else{
						m_newCt = null;
					}
				}
			}
		}else if(op == 15){//执行激活
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				if(idx>=0){
					FabaoItem fb = m_fabaoList[idx];
					fb.m_shenQiBitVal = rs.decodeInt();
					// op 15 carries the same nine star records as op 14, without the preview.
					m_sqStarsCur = new String[9];
					m_sqGetFrom = new String[9];
					m_sqStarsCanActive = new boolean[9];
					for(int i=0;i<9;i++){
						m_sqStarsCur[i] = new String();
						m_sqStarsCanActive[i] = (rs.decodeByte() == 1)?true:false;
						m_sqStarsCur[i] = rs.decodeString();
						m_sqGetFrom[i] = rs.decodeString();
					}
					m_ge.addScrollTip("激活成功！");
				}
			}
		}else if(op == 16){//执行化神
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				if(idx>=0){
					FabaoItem fb = m_fabaoList[idx];
					// op 16: stage 3, new attributes and banner type 3.
					fb.m_stage = 3;
					fb.m_numBasicAttr = rs.decodeByte();
					int nums = fb.m_numBasicAttr;
					for(int i =0; i < nums; i++){
						fb.m_basicAttrType[i] = rs.decodeByte();
						fb.m_basicArrtrVal[i] = rs.decodeShort();
					}			
					fb.m_xianAttrType = rs.decodeByte();
					fb.m_xianAttrVal = rs.decodeUShort();
					fb.m_shenAttrType = rs.decodeByte();
					fb.m_shenAttrVal = rs.decodeShort();
					
					int posx = m_wFabaoExec.findAnchor(106).getX();
					setEffect(3, posx, m_wFabaoExec.findAnchor(106).getY()+20);
				}
			}
		}else if(op == 17){//查询升级成功率
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				// op 17: the value after the upgrade and the rate. Setting m_fsUpdradeQueryed
				// enables the upgrade button and the preview.
				m_fsNewVal = rs.decodeInt();
				m_queryRate = rs.decodeInt();
				m_fsUpdradeQueryed = true;
			}
		}else if(op == 18){//执行升级
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
				//刷新道具缓存
				FabaoItem fb = m_fabaoList[m_curFabao];
				// On failure the amount is clamped to what is now in the pack and the rate is
				// asked for again; the success path below does the same.
				if(fb.m_stage>1){
					int itemId = ((m_execSel == 0)?2928:2933)+(fb.m_xiang-1);
					int num = GameEngine.getChar().findPackNum(itemId);
					if(m_upgradeNum > num){
						m_upgradeNum = num;
					}
					m_ge.reqFabaoQueryFSRate(fb.m_serIdx, m_execSel, (num>0)?1:0);
					m_fsUpdradeQueryed = false;
				}
			}else{
				int seridx = rs.decodeByte();
				int idx = findFabaoListIdx(seridx);
				if(idx>=0){
					FabaoItem fb = m_fabaoList[idx];
					m_fabaoList[idx].m_xianAttrType = rs.decodeByte();
					m_fabaoList[idx].m_xianAttrVal = rs.decodeUShort();
					m_fabaoList[idx].m_shenAttrType = rs.decodeByte();
					m_fabaoList[idx].m_shenAttrVal = rs.decodeShort();
					
					if(m_execSel == 0){
						m_ge.addScrollTip("仙属升级成功!");
					}else{
						m_ge.addScrollTip("神技升级成功!");
						m_ge.reqFabaoQueryFSData(m_fabaoList[idx].m_serIdx);
					}
					if(fb.m_stage>1){
						int itemId = ((m_execSel == 0)?2928:2933)+(fb.m_xiang-1);
						int num = GameEngine.getChar().findPackNum(itemId);
						if(m_upgradeNum > num){
							m_upgradeNum = num;
						}
						m_ge.reqFabaoQueryFSRate(fb.m_serIdx, m_execSel, (num>0)?1:0);
						m_fsUpdradeQueryed = false;
					}
				}
			}
		}else if(op == 19){//FSData
			// op 19 reads both conversion material amounts and the two descriptions, then marks
			// the data as loaded.
			m_xianCurCnt = rs.decodeByte();
			m_shenCurCnt = rs.decodeByte();
			m_shenDesc = rs.decodeString();
			m_shenNextDesc = rs.decodeString();
			m_fsDatQueryed = true;
		}else if (op == 0x58)//法宝品质更新
		{
			// Quality update for one item; it is ignored when the index is unknown.
			int seridx = rs.decodeByte();
			int idx =  findFabaoListIdx(seridx);
			if(idx>=0){
				m_fabaoList[idx].m_quality = rs.decodeInt();
			}
		}else if (op == 99)//删除法宝
		{
			int res = rs.decodeByte();
			if(res != 1){
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);
			}else{
				// A delete only sets the flag; the list itself is replaced when the next op 1
				// packet arrives.
				m_fbDeleting  = true;
			}
		}
	}
	
	public void recvUpdateGem(ReadStream rs){//宝石操作
		// Gem pack result: the result byte comes first, then the op on success or a tip text on
		// failure.
		byte res = rs.decodeByte();
		int pos = -1;
		byte op;
		Role r = GameEngine.getChar();
		String tip;
		if(res == 1){
			op = rs.decodeByte();
 			if(op == 0x01){//升级合成
 				// op 1: the old level and attack are saved into m_gempack, overwritten from the
 				// packet, and saved again as the new values. Then the material count is refreshed
 				// and banner type 0 starts at a fixed point.
 				pos = rs.decodeShort();
 				PItem pGem = r.getGemPack(pos);
 				m_gempack.m_oldType = pGem.m_ulevel;
 				m_gempack.m_oldVal = pGem.m_attack;
 				
 				pGem.m_ulevel = rs.decodeByte();
				pGem.m_attack = rs.decodeShort();
				pGem.m_defence = rs.decodeShort();
				
				m_gempack.m_newType = pGem.m_ulevel;
 				m_gempack.m_newVal = pGem.m_attack;
 				
 				//重新查背包中材料数量
 				m_gempack.m_itemNum = GameEngine.getChar().findPackNum(2552);
 				
 				int arrowPosX = MainCanvas.CENTER_X+368;
				int arrowPosY = MainCanvas.CENTER_Y+36+162;
 				setEffect(0, arrowPosX, arrowPosY);
			}else if(op == 0x02){//丢弃宝石
				// op 2 removes the gem at the given pack position.
				pos = rs.decodeShort();
				r.delGemPack(pos);
			}else if(op == 0x03){//整理
				tip = "宝石背包整理成功！";
				m_ge.addScrollTip(tip);
				// op 3 resets the grid focus only once m_gempack has been created.
				if(m_gempack != null){
					GemItemsGrid.getIns().initFocus();
				}
			}
		}else{
			tip = rs.decodeString();
			m_ge.addScrollTip(tip);
		}
	}
	
	/**
	 * Widget callback per anchor, dispatched by m_curTab; it returns at once without a list.
	 * Anchors 100 to 109 mean different things on each tab.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posx, short posy,short align) {
		if(m_fabaoList == null){
			return;
		}
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(m_curTab == TAB_LIST){//法宝选择
			drawKongs(g, id, posx, posy);
		}else if(m_curTab == TAB_JIANDING){
			switch(id){
			case 100:
			case 101:
				drawAttrRect(g, posx, posy, 214);
				break;
			case 102:
				g.setColor(0x000000);
				g.drawString("鉴定前", posx, posy, 0);
				break;
			case 103:
				g.setColor(0x000000);
				g.drawString("鉴定后", posx, posy, 0);
				break;
			case 104:
				if(m_oldCt != null){
					m_oldCt.drawSmall(g, m_oldCt, posx, posy);
				}
				break;
			case 105:
				if(m_newCt != null){
					m_newCt.drawSmall(g, m_newCt, posx, posy);
				}
				break;
			case 106:
				drawArrow(g, posx, posy);
				break;
			case 107:
				Tools.drawImage(g, m_imgDanxuan, posx, posy);
				if(!m_useItemB){
					Tools.drawImage(g, m_imgGou, posx, posy-6);
				}
				String s = "鉴定卷轴";
				// The label shows count/1, green with at least one and red otherwise.
				if(m_itemNum > 0){
					s += "("+m_itemNum+"/1)";
					g.setColor(0x32cd32);
				}else{
					s += "(0/1)";
					g.setColor(0xff0000);
				}
				g.drawSizedString(s, 20, posx+36, posy+2, 0);
				break;
			case 108:
				Tools.drawImage(g, m_imgDanxuan, posx, posy);
				if(m_useItemB){
					Tools.drawImage(g, m_imgGou, posx, posy-6);
				}
				String s2 = "高级鉴定卷轴";
				if(m_itemNum2 > 0){
					s2 += "("+m_itemNum2+"/1)";
					g.setColor(0x32cd32);
				}else{
					s2 += "(0/1)";
					g.setColor(0xff0000);
				}
				g.drawSizedString(s2, 20, posx+36, posy+2, 0);
				break;
			case 109:
				// The button is grey when the selected material has a count of 0.
				if(m_itemNum2 == 0 && m_useItemB){
					drawButtonGray(g, posx, posy, "鉴定", 17, 0xffffff);
				}else if(m_itemNum == 0 && !m_useItemB){
					drawButtonGray(g, posx, posy, "鉴定", 17, 0xffffff);
				}else{
					drawButton(g, posx, posy, "鉴定", 17, 0xffffff);
				}
				break;
			case 120:
				Tools.drawImage(g, Hint.getIns().imgIcon, posx, posy);
				break;
			}
		}else if(m_curTab == TAB_SHENGJIE){
			switch(id){
			case 100:
			case 101:
				drawAttrRect(g, posx, posy, 214);
				break;
			case 102:
				g.setColor(0x000000);
				g.drawString("升阶前", posx, posy, 0);
				break;
			case 103:
				g.setColor(0x000000);
				g.drawString("升阶后", posx, posy, 0);
				break;
			case 104:
				if(m_oldCt != null){
					m_oldCt.drawSmall(g, m_oldCt, posx, posy);
				}
				break;
			case 105:
				if(m_newCt != null){
					m_newCt.drawSmall(g, m_newCt, posx, posy);
				}
				break;
			case 106:
				drawArrow(g, posx, posy);
				break;
			case 107:
				// Nine markers with the first m_jie filled: jie 4 fills markers 0 to 3 from x 0,
				// and the rest use x 26.
				int jie = fb.m_jie;
				for(int i=0; i<9; i++){
					if(i<=jie-1){
						Tools.drawImage(g, m_imgStar, 0, 0, 26, 26, posx+10+i*26, posy);
					}else{
						Tools.drawImage(g, m_imgStar, 26, 0, 26, 26, posx+10+i*26, posy);
					}
				}
				break;
			case 108:
				// Hidden at jie 9. Otherwise it shows count and need, green once the count reaches
				// SHENGJIE_NUM[m_jie - 1].
				if(fb.m_jie<9){
					String s = "浑源砂";
					s += "("+m_itemNum+"/"+SHENGJIE_NUM[fb.m_jie-1]+")";
					if(m_itemNum >= SHENGJIE_NUM[fb.m_jie-1]){
						g.setColor(0x32cd32);
					}else{
						g.setColor(0xff0000);
					}
					g.drawSizedString(s, 20, posx, posy, 3);
				}
				break;
			case 109:
				if(fb.m_jie <9){
					if(m_itemNum >= SHENGJIE_NUM[fb.m_jie-1]){
						drawButton(g, posx, posy, "升阶", 17, 0xffffff);
					}else{
						drawButtonGray(g, posx, posy, "升阶", 17, 0xffffff);
					}
				}else{
					drawButtonGray(g, posx, posy, "升阶", 17, 0xffffff);
				}
				break;
			}
		}else if(m_curTab == TAB_MINGKE){
			drawKongs(g, id, posx, posy);
		}else if(m_curTab == TAB_XIANGQIAN){
			drawKongs(g, id, posx, posy);
		}else if(m_curTab == TAB_XIANQI){
			switch(id){
			case 100:
			case 101:
				drawAttrRect(g, posx, posy, 214);
				break;
			case 102:
				g.setColor(0x000000);
				g.drawString("升仙前", posx, posy, 0);
				break;
			case 103:
				g.setColor(0x000000);
				g.drawString("升仙后", posx, posy, 0);
				break;
			case 104:
				if(m_oldCt != null){
					m_oldCt.drawSmall(g, m_oldCt, posx, posy);
				}else{
					// Without a before text, items at stage 2 or more show a notice instead.
					if(fb.m_stage >=2){
						g.setColor(0xaaaaaa);
						g.drawSizedString("该法宝已升仙！", 16, posx+94, posy+60, 3);
					}
				}
				break;
			case 105:
				if(m_newCt != null){
					m_newCt.drawSmall(g, m_newCt, posx, posy);
				}
				break;
			case 106:
				drawArrow(g, posx, posy);
				break;
			case 107:
				// Five consecutive material ids starting at 2742. The one at index xiang - 1 needs
				// 200 and the others 100, the same rule as canCurFbShengXian; xiang 3 needs 200 of
				// index 2.
				int xiang = fb.m_xiang-1;
				int sx = posx-20;
				int sy = posy;
				int need;
				int num;
				int i;
				for(i=0; i<5; i++){
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, sx+i*56, sy);
					PItem pi = new PItem(2742+i);
					if(pi.m_item==null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image == null){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, sx+14+i*56, sy+14, 20);
					}
					num = GameEngine.getChar().findPackNum(2742+i);
					if(i == xiang){
						need = 200;
					}else{
						need = 100;
					}
					String s = ""+num+"/"+need;
					if(num >= need){
						g.setColor(0xffffff);
					}else{
						g.setColor(0xff0000);
					}
					g.drawSizedString(s, 10, sx+24+i*56, sy+34, 1);
				}
				// Popup with the item name for the hovered slot.
				for(i=0; i<5; i++){//提示
					PItem pi = new PItem(2742+i);
					if(pi.m_item == null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(m_showFloat && m_execSel == i){
						Tools.drawItemAttrSimple(g, pi.m_item.m_name, 0xffffff,sx-46+i*56, sy-32, false);
					}
				}
				break;
			case 109:
				//判断
				if(canCurFbShengXian()){
					drawButton(g, posx, posy, "升仙", 17, 0xffffff);
				}else{
					drawButtonGray(g, posx, posy, "升仙", 17, 0xffffff);
				}
				break;
			}
		}else if(m_curTab == TAB_SHENQI){
			switch(id){
			case 107:
				Tools.drawImage(g, m_imgInfoTitle, posx, posy);
				if(fb != null){
					g.setColor(0xffffff);
					g.drawString(FABAO_NAME[fb.m_xiang-1]+"·神",posx+86, posy+6, 3);
				}
				if(m_newCt != null){
					m_newCt.drawSmall(g, m_newCt, posx, posy+20);
				}else{
					// Without a preview, stage 1 items show a notice.
					if(fb.m_stage == 1){
						g.setColor(0xaaaaaa);
						g.drawSizedString("法宝尚未升仙！", 16, posx, posy+60, 0);
					}
				}
				//划线
				g.setColor(0xceaa5a);
				g.drawLine(posx-10, posy+180, posx+180, posy+180);
				//当前选择星描述
				if(m_sqCurStarSel >=0){
					if(m_sqStarsCur != null){
						g.setColor(0x000000);
						int fSize = 14;
						int h = 16;
						g.drawSizedString("阵法名称: " + ZHENFA_NAME[m_sqCurStarSel], fSize, posx-8, posy+192, 0);
						if(Tools.isActive(fb.m_shenQiBitVal, m_sqCurStarSel)){
							g.drawSizedString("法阵状态: 已激活", fSize, posx-8, posy+192+h, 0);
						}else{
							g.drawSizedString("激活条件: "+m_sqStarsCur[m_sqCurStarSel], fSize, posx-8, posy+192+h, 0);
						}
						
						// The line height for the wrapped text is the font height scaled to font
						// size 14.
						double fh = Tools.fh()*Tools.getCurFontSizeRate(fSize);
						Tools.DrawTextWarpSizedFont(g, "获得途径: 击杀\""+m_sqGetFrom[m_sqCurStarSel]+"\"概率获得", fSize, posx-8, posy+192+16*2, 190, 0x000000, (int)fh);
					}
				}
				break;
			case 109:
				// Shows the transform button when all nine stars are active. Otherwise shows the
				// activate button, enabled only for a star flagged activatable on a stage 2 item.
				if(canCurFabaoHuaShen()){
					drawButton(g, posx, posy, "化神", 20, 0xffffff);
				}else{
					if(m_sqCurStarSel >=0){
						if(m_sqStarsCanActive != null && m_sqStarsCanActive[m_sqCurStarSel] && fb.m_stage==2){
							drawButton(g, posx, posy, "激活", 20, 0xffffff);
						}else{
							drawButtonGray(g, posx, posy, "激活", 20, 0xffffff);
						}
					}
				}
				break;
			}
		}else if(m_curTab == TAB_FEISHENG){
			// TAB_FEISHENG anchors: 100 and 101 are frames, 102 and 103 titles chosen by
			// m_execSel, 104 the current attribute and conversion material, 105 the upgrade
			// preview, and 109 both buttons.
			int i;
			String title = "";
			switch(id){
			case 100:
			case 101:
				drawAttrRectW(g, posx-6, posy, 268);
				break;
			case 102:
				g.setColor(0x000000);
				if(m_execSel == 0){
					title = "属性转换";
				}else if(m_execSel == 1){
					title = "神技转换";
				}
				g.drawSizedString(title, 18, posx-2, posy-4, 0);
				break;
			case 103:
				g.setColor(0x000000);
				if(m_execSel == 0){
					title = "下级属性";
				}else if(m_execSel == 1){
					title = "下级效果";
				}
				g.drawSizedString(title, 18, posx-2, posy-4, 0);
				break;
			case 104:
			{
				// Shows a notice for stage 1, then the conversion material and its pack count
				// against the amount needed.
				if(fb.m_stage == 1){
					g.setColor(0xaaaaaa);
					g.drawSizedString("该法宝尚未升仙！", 16, posx+94, posy+60, 3);
				}
				if(m_execSel >=0){
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx+66, posy+166);
				}
				if(m_execSel == 0){
					PItem pi = new PItem(2926);
					if(pi.m_item==null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image == null){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, posx+66+14, posy+166+14, 20);
					}
					int itemNum = GameEngine.getChar().findPackNum(2926);
					if(itemNum >= m_xianCurCnt){
						g.setColor(0xffffff);
					}else{
						g.setColor(0xff0000);
					}
					g.drawSizedString(""+itemNum+"/"+m_xianCurCnt, 10, posx+66+24, posy+166+34, 3);
					g.setColor(0xff00ff);
					g.drawSizedString(pi.m_item.m_name, 16, posx+66+24, posy+166+50, 3);
				}else if(m_execSel ==1){
					PItem pi = new PItem(2927);
					if(pi.m_item==null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image == null){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, posx+66+14, posy+166+14, 20);
					}
					int itemNum = GameEngine.getChar().findPackNum(2927);
					if(itemNum >= m_shenCurCnt){
						g.setColor(0xffffff);
					}else{
						g.setColor(0xff0000);
					}
					g.drawSizedString(""+itemNum+"/"+m_shenCurCnt, 10, posx+66+24, posy+166+34, 3);
					g.setColor(0xff00ff);
					g.drawSizedString(pi.m_item.m_name, 16, posx+66+24, posy+166+50, 3);
				}
				// Attribute rows as in handleFeiSheng, one at stage 2 and two at stage 3. Row 0
				// shows the first attribute with +value, and row 1 the second attribute with a
				// level.
				int cnt = 0;
				if(fb.m_stage==2){
					cnt = 1;
				}
				String s;
				if(fb.m_stage==3){
					cnt = 2;
				}
				for(i=0; i<cnt; i++){
					Tools.drawImage(g,  m_imgDanxuan, posx-6, posy+20+i*40);
					if(m_execSel == i){
						Tools.drawImage(g, m_imgGou, posx-6, posy+20-6+i*40);
					}
					if(i == 0){
						g.setColor(0xff00ff);
						if(fb.m_xianAttrType > 0){
							s = Const.AddAttrName[fb.m_xianAttrType-1]+"+"+fb.m_xianAttrVal+"";
						}else{
							s = "仙器属性未激活";
						}
					}else{
						g.setColor(0xff0000);
						if(fb.m_shenAttrType >0){
							s = Const.AddAttrName[fb.m_shenAttrType-1]+" lv."+fb.m_shenAttrVal;
						}else{
							s = "神器技能未激活";
						}
					}
					g.drawSizedString(s, 20, posx+20+6, posy+16+6+i*40, 0);
				}
				//神器属性描述
				if(m_execSel ==1 && m_shenDesc!=null && m_shenDesc.length()>1){
					// The description is drawn only when the string is longer than one character.
					Tools.DrawTextWarpSizedFont(g, m_shenDesc, 14, posx-10, posy+90, 196, 0xaaaaaa, 20);
				}			
				break;
			}
			case 105:
			{
				int itemId = 0;
				int itemNum;
				int zheng,yu;
				String s;
				PItem pis = null;
				int xiang = fb.m_xiang-1;
				// The upgrade preview needs a selected row; the material id is picked as in
				// handleFeiSheng.
				if(m_execSel >=0){
					if(m_execSel == 0){
						itemId = 2928+xiang;
						pis = new PItem(itemId);
					}else if(m_execSel == 1){
						itemId = 2933+xiang;
						pis = new PItem(itemId);
					}
					if(pis.m_item==null){
						pis.m_item = ItemManager.getInstance().getItem(pis.getID());
					}
					if(pis.m_image == null){
						pis.m_image = ImageManager.getIns().getItemImage(pis.m_item.m_pic);
					}
					// With a rate reply it shows the new value, the next description and the
					// success rate; without one, a prompt naming the material.
					if(m_fsUpdradeQueryed){
						s = "";
						if(m_execSel == 0){
							g.setColor(0xff00ff);
							if(fb.m_xianAttrType > 0){
								s = Const.AddAttrName[fb.m_xianAttrType-1]+"+"+m_fsNewVal+"";
							}
						}else if(m_execSel == 1){
							g.setColor(0xff0000);
							if(fb.m_shenAttrType >0){
								s = Const.AddAttrName[fb.m_shenAttrType-1]+" lv."+m_fsNewVal;
							}
						}
						g.drawSizedString(s, 20, posx+22, posy+22, 0);
						//神器属性描述
						if(m_execSel ==1 && m_shenNextDesc!=null && m_shenNextDesc.length()>1){
							Tools.DrawTextWarpSizedFont(g, m_shenNextDesc, 14, posx-10, posy+48, 196, 0xaaaaaa, 20);
						}
						
						g.setColor(0x32cd32);
							// m_queryRate is split by 100 into a whole part and a remainder. The
							// chosen amount adds to the whole part minus one, capped at 100 with
							// no fraction. Example: m_queryRate 1250 and 3 units give 12 + 3 - 1 =
							// 14, shown as 14.50%; a remainder of 5 would show 14.05%.
							zheng = m_queryRate/100;
							yu = m_queryRate%100;
							int realRate;
							if((m_upgradeNum+zheng-1) >= 100){
								realRate = 100;
								yu = 0;
							}else{
								realRate = m_upgradeNum+zheng-1;
							}
							String rate;
							if(yu>0){
								rate = realRate+"."+(yu<10?"0":"")+yu+"%";
							}else{
								rate = realRate+"%";
							}
							g.drawSizedString("成功率:"+rate, 18, posx+66+24, posy+166-24, 3);
					}else{
						g.setColor(0xaaaaaa);
						s = "请添加材料"+pis.m_item.m_name;
						g.drawSizedString(s, 16, posx+12, posy+22, 0);
					}
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx+66, posy+166);
					Tools.drawImage(g, m_imgPlus, 33, 20, 24, 24, posx+66-32, posy+166+24);
					Tools.drawImage(g, m_imgPlus, 130, 20, 24, 24, posx+66+56, posy+166+24);
					if(pis.m_image != null){
						ItemsGridNew.drawItemImg(g, pis.m_image, posx+66+14, posy+166+14, 20);
					}
					// The count line shows the pack count over the chosen amount.
					if(fb.m_stage>1){
						itemNum = GameEngine.getChar().findPackNum(itemId);
						g.setColor(0xffffff);
						g.drawSizedString(""+itemNum+"/"+m_upgradeNum, 10, posx+66+24, posy+166+34, 3);
						g.setColor(0xff00ff);
						g.drawSizedString(pis.m_item.m_name, 16, posx+66+24, posy+166+50, 3);
					}
				}
				break;
			}
			case 109:
			{
				// The left button has one label while the attribute type is 0 or below and another
				// once it is set. It is enabled by the same material check that handleFeiSheng
				// uses. The upgrade button below uses handleFeiSheng's upgrade test.
				String trans = "激活";
				boolean isActive = false;
				if(m_execSel ==0){
					if(fb.m_xianAttrType <= 0){
						trans = "激活";
					}else{
						trans = "转换";
					}
				}else if(m_execSel ==1){
					if(fb.m_shenAttrType<=0){
						trans = "激活";
					}else{
						trans = "转换";
					}
				}
				//判断材料是否足够
				boolean isEnoughItem = false;
				int itemId;
				int itemNum;
				if(m_execSel == 0){
					itemId = 2926;
					itemNum = GameEngine.getChar().findPackNum(itemId);
					isEnoughItem = (itemNum>=m_xianCurCnt)?true:false;
				}else if(m_execSel == 1){
					itemId = 2927;
					itemNum = GameEngine.getChar().findPackNum(itemId);
					isEnoughItem = (itemNum>=m_shenCurCnt)?true:false;
				}
				if(m_execSel >=0 && fb.m_stage>1 && isEnoughItem){
					drawButton(g, posx-134, posy, trans, 17, 0xffffff);
				}else{
					drawButtonGray(g, posx-134, posy, trans, 17, 0xffffff);
				}
				
				//升级按钮
				if(m_execSel == 0){
					if(fb.m_xianAttrType > 0){
						isActive = true;
					}
				}else if(m_execSel ==1){
					if(fb.m_shenAttrType > 0){
						isActive = true;
					}
				}
				if(m_execSel >=0 && fb.m_stage>1 && m_fsUpdradeQueryed && isActive){
					drawButton(g, posx+136, posy, "升级", 17, 0xffffff);
				}else{
					drawButtonGray(g, posx+136, posy, "升级", 17, 0xffffff);
				}
				break;
			}
			}
		}
	}
	
	/**
	 * True only on TAB_XIANQI, for an unlocked item at stage 1 or below, when the pack holds at
	 * least 200 of its own xiang material and at least 100 of each of the other four.
	 */
	private boolean canCurFbShengXian(){//能否升仙
		boolean result = false;
		if(m_curTab == TAB_XIANQI && m_fabaoList!= null){
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(fb.m_stage<=1 && !fb.m_isLocked){
				int xiang = fb.m_xiang-1;
				int need;
				int num;
				int canCnt = 0;
				for(int i=0; i<5; i++){
					if(i == xiang){
						need = 200;
					}else{
						need = 100;
					}
					num = GameEngine.getChar().findPackNum(2742+i);
					if(num >= need){
						canCnt++;
					}
				}
				if(canCnt>=5){
					result = true;
				}
				return result;
			}
		}
		return result;
	}
	
	/**
	 * True only on TAB_SHENQI, for an unlocked stage 2 item with all nine stars active.
	 */
	private boolean canCurFabaoHuaShen(){
		boolean result = false;
		if(m_curTab == TAB_SHENQI && m_fabaoList!= null){
			FabaoItem fb = m_fabaoList[m_curFabao];
			if(fb.m_stage==2 && !fb.m_isLocked){
				int val = fb.m_shenQiBitVal;
				int canCnt = 0;
				for(int i=0;i<9;i++){
					if(Tools.isActive(val, i)){
						canCnt++;
					}
				}
				if(canCnt>=9){
					result = true;
				}
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Anchor drawing for the socket tabs: 100 to 105 outer sockets, 106 centre socket, 107 title,
	 * 108 details, 109 button, 110 to 112 list buttons, 120 hint icon.
	 */
	public void drawKongs(Graphics g, int id, short posx, short posy){
		String s;
		FabaoItem fb = m_fabaoList[m_curFabao];
		switch(id){
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
			Tools.drawImage(g, m_imgGemKong, 64, 0, 64, 64, posx, posy);
			break;
		case 106:
			Tools.drawImage(g, m_imgGemKong, 0, 0, 64, 64, posx, posy);
			break;
		case 107:
			// Title text: the item name on TAB_LIST, and the socket name on TAB_MINGKE and
			// TAB_XIANGQIAN.
			if(m_curTab == TAB_LIST){
				Tools.drawImage(g, m_imgInfoTitle, posx, posy);
				if(fb != null){
					g.setColor(0xffffff);
					g.drawString(FABAO_NAME[fb.m_xiang-1], posx+54, posy+6, 0);
				}
			}else if(m_curTab == TAB_SHENGJIE){//升阶
				drawButton(g, posx, posy, "升阶", 20, 0xffffff);
			}else if(m_curTab == TAB_MINGKE){
				Tools.drawImage(g, m_imgInfoTitle, posx, posy);
				if(fb != null){
					g.setColor(0xffffff);
					g.drawString(KONG_NAME[m_curSelKong], posx+64, posy+6, 0);
				}
				drawKongInfo(g);
			}else if(m_curTab == TAB_XIANGQIAN){
				Tools.drawImage(g, m_imgInfoTitle, posx, posy);
				if(fb != null){
					g.setColor(0xffffff);
					g.drawString(KONG_NAME[m_curSelKong], posx+64, posy+6, 0);
					// A closed socket on TAB_XIANGQIAN shows a notice at a fixed place.
					if(!isCurSelKongActived()){
						int px = MainCanvas.CENTER_X+602+82;
						int py = MainCanvas.CENTER_Y+60+66;
						g.setColor(0x000000);
						g.drawString("请先激活法阵", px, py, 3);
					}
				}
			}
			break;
		case 108:
			// Engrave details appear only for a closed socket: material count/1 and that socket's
			// rate label.
			if(m_curTab == TAB_MINGKE){
				if(!isCurSelKongActived()){
					s = "金刚石";
					if(m_itemNum > 0){
						s += "("+m_itemNum+"/1)";
						g.setColor(0x32cd32);
					}else{
						s += "(0/1)";
						g.setColor(0xff0000);
					}
					g.drawSizedString(s, 20, posx, posy, 3);
					g.setColor(0xaaaaaa);
					g.drawSizedString(MINGKE_RATE[m_curSelKong], 20, posx, posy+Tools.fh()-2, 3);
				}
			}else if(m_curTab == TAB_XIANGQIAN){
				// A filled socket shows the attribute name from the gem type (green or blue by
				// Const.isGreen), the quality and the removal cost.
				if(isCurSelKongFilled()){
					if(Const.isGreen(fb.m_gemType[m_curSelKong])){
						g.setColor(0x00c012);
					}else{
						g.setColor(0x2f82f3);
					}
					s = Const.AddAttrName[fb.m_gemType[m_curSelKong]-1]+"+"+fb.m_gemVal[m_curSelKong];
					g.drawSizedString(s, 20, posx, posy, 3);
					g.setColor(0x000000);
					g.drawSizedString("宝石品质: "+fb.m_gemPinzhi[m_curSelKong], 20, posx, posy+Tools.fh()-2, 3);
					// The cost is quality times 200, so quality 5 costs 1000; handleXiangqian
					// quotes this value in the removal tip.
					m_tbCost = fb.m_gemPinzhi[m_curSelKong]*200;
					g.setColor(0xaaaaaa);
					g.drawString("消耗通宝: "+m_tbCost, posx, posy+Tools.fh()*3, 3);
					g.drawString("(优先扣除魔宝)", posx, posy+Tools.fh()*4, 3);
				}else if(isCurSelKongActived()){//已开启未镶嵌
					// An open, empty socket shows a slot and either a prompt or the chosen gem's
					// image, attribute and quality, read from m_defence.
					GemItemsGrid.drawItemBack2(g,posx-28, posy);
					if(m_itemIdx == -1){
						g.setColor(0xaaaaaa);
						g.drawString("点击添加宝石", posx, posy+64, 3);
					}else{
						PItem pi = GameEngine.getChar().getGemPack(m_itemIdx);
						if(pi!=null){
							if(pi.m_image == null){
								pi.m_item = m_ge.getItem(pi.getID());
								if(pi.m_item.isOK()){
									pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
								}
							}
							if(pi.m_image != null){
								ItemsGrid.drawItemImg(g, pi.m_image, posx, posy+28, 3);
							}
						}
						
						s = m_gempack.getGemAttr(m_itemIdx);
						g.setColor(m_gempack.getGemTypeColor(m_itemIdx));
						g.drawString(s, posx, posy+64, 3);
						PItem gem = GameEngine.getChar().getGemPack(m_itemIdx);
						if(gem != null){
							g.setColor(0x000000);
							g.drawString("宝石品质: "+gem.m_defence, posx, posy+64+Tools.fh(), 3);
						}
					}
				}
			}
			break;
		case 109://镶嵌摘除按钮
			// The engrave button is grey for an open socket, for missing material, or for an unmet
			// prerequisite, matching the checks in handleMingke.
			if(m_curTab == TAB_MINGKE){
				if(isCurSelKongActived()){
					drawButtonGray(g, posx, posy, "铭刻", 20, 0xffffff);
				}else if(m_itemIdx==-1){
					drawButtonGray(g, posx, posy, "铭刻", 20, 0xffffff);
				}else if(!isCurSelKongCanActive()){
					drawButtonGray(g, posx, posy, "铭刻", 20, 0xffffff);
				}else{
					drawButton(g, posx, posy, "铭刻", 20, 0xffffff);
				}
			}else if(m_curTab == TAB_XIANGQIAN){
				// Filled socket: remove. Open and empty socket: inlay, enabled once a gem is
				// chosen. Closed socket: grey.
				if(isCurSelKongFilled()){//填充
					drawButton(g, posx, posy, "摘除", 20, 0xffffff);
				}else if(isCurSelKongActived()){//未填充
					if(m_itemIdx != -1){
						drawButton(g, posx, posy, "镶嵌", 20, 0xffffff);
					}else{
						drawButtonGray(g, posx, posy, "镶嵌", 20, 0xffffff);
					}
				}else{//未开放
					drawButtonGray(g, posx, posy, "镶嵌", 20, 0xffffff);
				}
				
				Tools.drawImage(g, m_imgGemPack, posx-340, posy);
			}
			break;
		case 110://法宝激活按钮
			// Frames in the button strip: active 40, inactive 0, locked 80, unlocked 120, delete
			// 160.
			if(fb.m_isActive){
				Tools.drawImage(g, m_imgActiveBtn, 40, 0, 40, 40, posx, posy);
			}else{
				Tools.drawImage(g, m_imgActiveBtn, 0, 0, 40, 40, posx, posy);
			}
			break;
		case 111://法宝锁定按钮
			if(fb.m_isLocked){
				Tools.drawImage(g, m_imgActiveBtn, 80, 0, 40, 40, posx, posy);
			}else{
				Tools.drawImage(g, m_imgActiveBtn, 120, 0, 40, 40, posx, posy);
			}
			break;
		case 112:
			Tools.drawImage(g, m_imgActiveBtn, 160, 0, 40, 40, posx, posy);
			break;
			
		case 120:
			Tools.drawImage(g, Hint.getIns().imgIcon, posx, posy);
			break;
		}
	}
	
	public boolean isCurSelKongActived(){//当前宝石孔是否开启
		FabaoItem fb = m_fabaoList[m_curFabao];
		// Sockets open in order: socket k is open when k + 1 is at most m_numKong. With m_numKong
		// 2, sockets 0 and 1 are open.
		return (fb!=null && (m_curSelKong+1 <= fb.m_numKong));
	}
	
	public boolean isCurSelKongFilled(){
		FabaoItem fb = m_fabaoList[m_curFabao];
		// A socket counts as filled when its gem type is above 0.
		return (fb!=null && fb.m_gemType[m_curSelKong]>0);
	}
	
	public boolean isCurSelKongCanActive(){//开启法阵是否符合要求
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb == null){
			return false;
		}
		// Socket 0 needs a character level of at least 30.
		if(m_curSelKong == 0){
			if(GameEngine.getChar().getLevel() >=30){ 
				return true;
			}else{
				return false;
			}
		}else if(m_curSelKong == 6){
			// The centre socket needs a gem quality above 8 in all six outer sockets.
			for(int i=0; i<6; i++){
				if(fb.m_gemPinzhi[i] <=8){
					return false;
				}
			}
			return true;
		}else if(m_curSelKong <= fb.m_numKong){
			// Other sockets need m_curSelKong to be at most m_numKong, meaning the previous socket
			// is open. With m_numKong 2, socket 2 passes and socket 3 fails.
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Details of the selected socket on TAB_MINGKE: prerequisites when it is closed, and the gem
	 * or an empty notice when it is open.
	 */
	public void drawKongInfo(Graphics g){
		FabaoItem fb = m_fabaoList[m_curFabao];
		if(fb!=null){
			String s;
			int px = MainCanvas.CENTER_X+684;
			int py = MainCanvas.CENTER_Y+126;
			g.setColor(0x000000);
			if(!isCurSelKongActived()){//未开启
				if(m_curSelKong == 0){
					if(isCurSelKongCanActive()){
						g.setColor(0x32cd32);
					}else{
						g.setColor(0xff0000);
					}
					s = "需角色等级≥30";
					g.drawSizedString(s, 20, px, py, 3);
				}else if(m_curSelKong == 6){
					int sub = 18;
					// Rows are scaled to font size 18 out of 24. Each outer socket is shown as met
					// or unmet, and any unmet row adds a two-line hint.
					int h = Tools.fh()*sub/24;
					int cnt = 0;
					for(int i=0;i<6;i++){
						if(fb.m_gemPinzhi[i]<=8){
							s = "法阵"+KONG_NAME[i]+":条件不足";
							g.setColor(0xff0000);
							cnt++;
						}else{
							s = "法阵"+KONG_NAME[i]+":条件满足";
							g.setColor(0x32cd32);
						}
						g.drawSizedString(s, sub, px, py+h*i, 3);
					}
					if(cnt>0){
						g.setColor(0xaaaaaa);
						g.drawSizedString("对应法阵镶嵌宝石", sub, px, py+h*6, 3);
						g.drawSizedString("品质为9时可满足", sub, px, py+h*7, 3);
					}
				}else{//达成判断
					if(isCurSelKongCanActive()){
						g.setColor(0x32cd32);
					}else{
						g.setColor(0xff0000);
					}
					// The condition names the previous socket, m_curSelKong - 1.
					s = "需激活:法阵"+KONG_NAME[m_curSelKong-1];
					g.drawSizedString(s, 20, px, py, 3);
				}
			}else{//已开启
				if(isCurSelKongFilled()){//显示宝石详情
					if(Const.isGreen(fb.m_gemType[m_curSelKong])){
						g.setColor(0x00c012);
					}else{
						g.setColor(0x2f82f3);
					}
					s = Const.AddAttrName[fb.m_gemType[m_curSelKong]-1]+"+"+fb.m_gemVal[m_curSelKong];
					g.drawSizedString(s, 20, px, py, 3);
				}else{
					g.setColor(0x000000);
					g.drawString("可以镶嵌宝石", px, py, 3);
				}
			}
		}
	}
	
	/**
	 * The button image holds two stacked states: normal on top and grey below, used by
	 * drawButtonGray. Only align 17, Graphics.HCENTER|Graphics.TOP, centres on x; callers passing
	 * 20 (TOP|LEFT) draw from x.
	 */
	public static void drawButton(Graphics g, int x, int y, String content, int align, int textcolor){
		if(m_imgButton == null){
			m_imgButton = Tools.loadImage("/res/pic/newButton.png");
		}
		int w = m_imgButton.getWidth();
		int h = m_imgButton.getHeight()/2;
		int halfw = w>>1;
		if(align == (Graphics.HCENTER|Graphics.TOP)){//居中对齐
			x -= halfw;
		}

		Tools.drawImage(g, m_imgButton, 0,0, w,h, x, y);
		
		if(content != null){
			g.setColor(textcolor);
			// The text is centred horizontally and placed vertically in the middle of the button's
			// half-height.
			g.drawString(content, x+halfw, y+((h-Tools.fh())>>1), Graphics.HCENTER|Graphics.TOP);
		}
	}

	public static void drawButtonGray(Graphics g, int x, int y, String content, int align, int textcolor){
		if(m_imgButton == null){
			m_imgButton = Tools.loadImage("/res/pic/newButton.png");
		}
		int w = m_imgButton.getWidth();
		int h = m_imgButton.getHeight()/2;
		int halfw = w>>1;
		if(align == (Graphics.HCENTER|Graphics.TOP)){//居中对齐
			x -= halfw;
		}
		
		Tools.drawImage(g, m_imgButton, 0,h, w,h, x, y);
		
		if(content != null){
			g.setColor(textcolor);
			g.drawString(content, x+halfw, y+((h-Tools.fh())>>1), Graphics.HCENTER|Graphics.TOP);
		}
	}
	
	/**
	 * Stretches the frame image to height h: a 40-pixel top, the single row at y 40 repeated h -
	 * 80 times, and a 40-pixel bottom. h 214 gives 134 repeated rows; h below 80 draws nothing.
	 */
	public static void drawAttrRect(Graphics g, int dx, int dy, int h){
		if(m_imgAttrRect == null){
			m_imgAttrRect = Tools.loadImageCommon("/res/pic/fabao/attrRect.png");
		}
		if(m_imgAttrRect != null){
			int width = m_imgAttrRect.getWidth(),
				height = m_imgAttrRect.getHeight();
			int margin = 40;
			int middle = h-margin*2;
			if(middle >=0){
				Tools.drawImage(g, m_imgAttrRect, 0, 0, width, margin, dx, dy);
				for(int i=0; i<middle; i++){//line
					Tools.drawImage(g, m_imgAttrRect, 0, margin, width, 1, dx, dy+margin+i*1);
				}
				Tools.drawImage(g, m_imgAttrRect, 0, height-margin, width, margin, dx, dy+margin+middle);
			}
		}
	}

	/**
	 * Same stretch as drawAttrRect, using the wider frame image.
	 */
	public static void drawAttrRectW(Graphics g, int dx, int dy, int h){
		if(m_imgAttrRectW == null){
			m_imgAttrRectW = Tools.loadImageCommon("/res/pic/fabao/attrRectW.png");
		}
		if(m_imgAttrRectW != null){
			int width = m_imgAttrRectW.getWidth(),
				height = m_imgAttrRectW.getHeight();
			int margin = 40;
			int middle = h-margin*2;
			if(middle >=0){
				Tools.drawImage(g, m_imgAttrRectW, 0, 0, width, margin, dx, dy);
				for(int i=0; i<middle; i++){//line
					Tools.drawImage(g, m_imgAttrRectW, 0, margin, width, 1, dx, dy+margin+i*1);
				}
				Tools.drawImage(g, m_imgAttrRectW, 0, height-margin, width, margin, dx, dy+margin+middle);
			}
		}
	}
	
	/**
	 * Loaded on the first call and shared afterwards.
	 */
	public static void drawArrow(Graphics g, int dx, int dy){
		if(m_imgArrow == null){
			m_imgArrow = Tools.loadImageCommon("/res/pic/fabao/arrow.png");
		}
		Tools.drawImage(g, m_imgArrow, dx, dy);
	}
	
	/**
	 * Starts the banner for a result type at the given position; the type picks a 35-pixel row of
	 * the banner image.
	 */
	public static void setEffect(int type, int dx, int dy){
		m_showEffect = true;
		m_effType = type;
		m_effAni = 0;
		m_effSx = dx;
		m_effSy = dy;
	}
	
	public void reSetEffect(){
		m_showEffect = false;
	}
	
	public static void drawEffectInfo(Graphics g){
		if(!m_showEffect){
			return;
		}
		if(m_imgEffect == null){
			m_imgEffect = Tools.loadImageCommon("/res/pic/fabao/sucInfo.png");
		}
		// The banner moves up 4 pixels per frame and stops at 120, so it lasts 30 frames. It
		// starts roughly centred on (dx + 30, dy + 54).
		m_effAni += 4;
		Tools.drawImage(g, m_imgEffect, 0, m_effType*35, 120, 35, m_effSx+30-60, m_effSy+54-17-m_effAni);
		if(m_effAni >= 120){
			m_showEffect = false;
			m_effAni = 0;
		}
	}
	
	/**
	 * Hit box of 108 by 53 pixels starting 4 pixels above and to the left of the button position.
	 */
	public boolean isButtonTouched(int posx, int posy){
		return m_ge.SetPointKeyPos(posx-4, posy-4, 108, 53, false);
	}
	
	/**
	 * Nothing extra is drawn for the input board description.
	 */
	@Override
	public void drawInputDesc(Graphics g, int dx, int dy) {
	}
}
