/*
 * Provides a paged grid of sword-spirit (剑灵) cards and the detail panels opened from it. It has
 * two layouts chosen by the constructor's type. Type 0 reads cards from the JianLingSys store,
 * supports multi-select and offers take-out and destroy. Any other type reads the role's own pack
 * and adds equip, lock, smelting and inscription views. keyPressed and the pressInfoBg handlers
 * turn touches into the selected page and slot or into INFOBG_* result codes, which the draw
 * methods then render. Cursor, page, toggle flags, the lazily built attribute text and the cloned
 * effect animation are shared state between these handlers and the draw calls.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stateful UI helper: every draw and press method derives its layout from the same origin fields,
 * so hit rectangles in the press handlers must stay in step with the draw offsets.
 */
public class JianLingItemsGrid
{
	// 详情界面点击结果;
	public static final int INFOBG_CLOSE			= 1;
	/**
	 * These values are the INFOBG_* codes returned by pressInfoBgJLPack and pressInfoBgZHPack,
	 * with INFOBG_CLOSE = 1 starting the set. Those handlers also return 0 for no action and -1
	 * when an action is refused with a scroll tip.
	 */
	public static final int INFOBG_ZHUANJI			= 2;
	public static final int INFOBG_SUIT_ON			= 3;
	public static final int INFOBG_PICK_OUT			= 4;
	public static final int INFOBG_DESTROY			= 5;
	public static final int INFOBG_ATTR_EXT			= 6;
	public static final int INFOBG_PACK_DESTROY		= 7;
	public static final int INFOBG_PACK_LOCK		= 8;
	public static final int INFOBG_PACK_RONGLIAN	= 9;

	/**
	 * Loaded lazily by drawGsDigit on first use and then shared by all instances.
	 */
	public static Image m_imgGsDigit;	//剑骨骨骼文字;

	static JianLingItemsGrid	instance;
	/**
	 * These origins and gaps are static but assigned in the constructor, so creating a second
	 * instance moves the layout of the first as well.
	 */
	public static short			itemStartX			= 407;
	public static short			itemStartY			= 120;
	public static short			itemsGapX;
	public static short			itemsGapY;
	public static short			itemNumOffX;
	public static int			itemOffX			= 18;
	public static int			itemOffY			= 18;
	/**
	 * A page is a 6-column by 5-row grid, and there are four pages, so ITEMS_ALL is 120. A pack
	 * index is page * 30 + slot.
	 */
	public static int			ITEMS_PER_PAGE		= 30;
	/**
	 * Computed once at class load from the initializer value of ITEMS_PER_PAGE.
	 */
	public static int			ITEMS_ALL			= ITEMS_PER_PAGE * 4;

	/**
	 * The four frame states map to 48-pixel columns of imgFlagPack in drawNItemBg. NORMAL is x 0,
	 * SELECT is x 96, SELECT_DESTROY (value 3) is x 144, and LIST (value 2) falls through to x 48.
	 */
	public static int			ITEM_BG_NORMAL		= 0;					// 白框
	public static int			ITEM_BG_SELECT		= ITEM_BG_NORMAL + 1;	// 蓝框
	public static int			ITEM_BG_LIST		= ITEM_BG_SELECT + 1;
	public static int			ITEM_BG_SELECT_DESTROY		= ITEM_BG_SELECT + 2;
	// 剑灵卡背包item的长宽
	public static int			itembackW;
	public static int			itembackH;
	
	public static String							jlStory					="天上月，人间月，负笈求学肩上月;\\山间风，水边风，御剑远游脚下风！\\曰:言念君子，温其如玉！\\剑身铭文:吾善养吾浩然之气！";
	/**
	 * Scratch buffer reused by both drawDigit and drawGsDigit. Digits are stored least significant
	 * first.
	 */
	private static byte[]							m_showdigit				= new byte[10];

	/**
	 * One entry per slot of the page shown. It is rebuilt by loadJlEffAnim, and a slot stays null
	 * when no card is there.
	 */
	public Animation[]							m_jlEffBgAnim;						// 剑灵能量背景特效;
	public Image								imgLock					= Tools.loadImage("/res/pic/lock.png");									// 加锁的剑灵;
	/**
	 * Toggled by the "expand" hit area. When set, the info panels show each growth pair as L% + R%
	 * instead of their sum.
	 */
	boolean										m_showExt				= false;												// 显示基础属性扩展信息;
	boolean										m_showDesc				= false;												// 显示铭纹描述;
	boolean										m_showJianyi			= false;
	int											attrTxtSize				= 14;												// 属性文字字体大小;

	//当前选中索引;
	public int									cursel;
	//当前选中页签;
	public int									curtab;
	public GameEngine							m_ge;
	/**
	 * Layout selector. 0 uses the JianLingSys store and the smaller ZH info panel. Any other value
	 * uses the role pack, although drawJianLingInfo picks the pack panel only for exactly 1.
	 */
	private int									m_type;	
	//params;
	public int									itemTab;
	public int									itemTabStartX;
	public int									itemTabStartY;
	// 每个页签图片之间间隔;
	public int									itemTabGap;
	
	/**
	 * Page arrows are 24x24. For an origin X, the left arrow sits at X-28 and the right at X+297,
	 * which is 6 columns times 49 minus 1 plus 4. Both use Y = origin Y + 110.
	 */
	public int 									arrowLeftStartX; //翻页按钮X
	
	public int 									arrowRightStartX;
	
	public int 									arrowStartY;

	//resources;
	//背景图标索引,第一个为普通背景，第二个选中背景;
	public Image								imgFlagPack;
	//页签
	public Image								imgItemTab;
	//剑灵等级
	private Image								imgInfoJLLv;
	//剑灵名字
	private Image								imgInfoName;
	private Image 								imgGsTitle;
	private Image								imgInfoAttrTitle;
	private Image								imgAttrExt;
	private Image								m_imgDigit;			//剑灵属性数字;
	private Image								imgBind;			//绑定加锁;

	/**
	 * Guards ScrollBar.init so it runs once per attribute text. It is reset in
	 * initJianLingAttrSbar.
	 */
	boolean										sbarInited;
	/**
	 * Lines of secondary attributes shown per scroll page. It is set to 6 when the attribute
	 * scroll bar is made.
	 */
	private int									m_capacity;
	ScrollBar									m_attrInfoSBar;
	private ComplexText							m_attrCt;
	/**
	 * First visible line of the secondary attribute text, fed by the scroll bar. The draw call
	 * passes it plus one.
	 */
	private int									m_showfrom;
	private Image								m_imgInfoBg;
	private Image								m_imgBtn;
	private Image								m_descTitle;
	private Image								m_imgDescBg;
	private Image								m_imgJyDescBg;
	private JianLingSys							m_jlSys;
	
	private int									m_total;
	/**
	 * Clone of the selected slot's effect animation used on the info panel. Setting it to null on
	 * any selection or page change makes the next panel draw clone the new slot's animation.
	 */
	private Animation m_jlEffBg4Info;	
	/**
	 * The package-private constructor sets sizes and gaps, then picks the origin from screen
	 * centre for type 0, or copies it from the ItemsGridNew singleton otherwise. It then loads the
	 * shared UI images. setJLSys must still be called before any type 0 path runs.
	 */
	JianLingItemsGrid(GameEngine ge, int type)
	{
		m_ge = ge;		
		itembackW = 48;
		itembackH = 48;
		itemOffX = 12;
		itemOffY = 12;
		
		itemNumOffX = 41;
		itemsGapX = 49;
		itemsGapY = 49;
		itemNumOffX = 34;
		m_type = type;
		
		// For type 0 the tab strip starts at screen centre + (498, 430) and the grid at centre +
		// (430, 180).
		if(type==0)
		{
			itemTabStartX=(short)(MainCanvas.CENTER_X+498);
			itemTabStartY=(short)(MainCanvas.CENTER_Y+430);
			itemTabGap=49;
			
			itemStartX = (short) (MainCanvas.CENTER_X  +  430);
			itemStartY = (short) (MainCanvas.CENTER_Y  +  180);
			arrowLeftStartX=itemStartX-4-24;
			arrowRightStartX=itemStartX+(itemsGapX*6) -1 +4;
			arrowStartY=itemStartY+(itemsGapY*2)+24-12;
			
			imgFlagPack = Tools.loadImageCommon( "/res/pic/newUI/jlItemFlag.png");
		}
		else
		{
			// For other types the tabs sit 25 pixels right of ItemsGridNew's tabs, and the grid
			// reuses its item origin, so both grids overlap on screen.
			itemTabStartX=(int) (ItemsGridNew.getIns().tabStartX+25);
			itemTabStartY=(int) (ItemsGridNew.getIns().tabStartY);
			itemTabGap=49;
			
			itemStartX = ItemsGridNew.getIns().itemStartX;
			itemStartY = ItemsGridNew.getIns().itemStartY;
			arrowLeftStartX=itemStartX-4-24;
			arrowRightStartX=itemStartX+(itemsGapX*6) -1 +4;
			arrowStartY=itemStartY+(itemsGapY*2)+24-12;
			
			imgFlagPack = Tools.loadImageCommon("/res/pic/newUI/itemFlag.png");
		}
		//页签ICON

		imgItemTab = Tools.loadImageCommon("/res/pic/newUI/jianlingItemTab.png");
		//等级
		imgInfoJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv.png");
		//名字
		imgInfoName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
		//骨骼
		imgGsTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsTitle.png");
		
		imgInfoAttrTitle= Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoAttrTitle.png");
		
		imgAttrExt= Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrExt.png");
		
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
		
		imgBind = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/bind.png");
	}

	/**
	 * Builds a fresh 30-entry animation array for page jlTab. The source is the JianLingSys store
	 * for type 0 and the role pack otherwise. The animation is keyed by "jlItemEffBg" plus the
	 * card's qcVal, so cards of the same quality share one animation kind.
	 */
	public void loadJlEffAnim(int jlTab)
	{
		int count = 30;
		Role role = GameEngine.getChar();
		m_jlEffBgAnim = new Animation[count];
		for (int i = 0; i < count; i++)
		{
			JianLingItem jl = null;
			if(m_type==0)
			{
				// For page 2, slot 5 this reads pack index 2 * 30 + 5 = 65.
				jl = m_jlSys.getJianLingZhPack(jlTab*ITEMS_PER_PAGE + i);
			}
			else
			{
				jl = role.getJianLingPack(jlTab*ITEMS_PER_PAGE + i);
			}
			if(jl != null)
			{
				m_jlEffBgAnim[i] = AniManager.getInstance().getAni( "jlItemEffBg" +jl.qcVal,"jlItemEffBg");					
			}
		}
	}
	
	/**
	 * 获取新增的剑灵动画
	 * @param idx
	 */
	public void loadNewJlEffAnim(int idx)
	{
		// Splits a pack index into page and slot. For example, 47 gives page 1 and slot 17.
		// Indices on a page other than the one shown are ignored, because that page's array will
		// be rebuilt when it is opened.
		int tab = idx/ITEMS_PER_PAGE;
		int rIdx = idx%ITEMS_PER_PAGE;
		if(tab != itemTab)
		{
			return;
		}
		// This always reads the JianLingSys store, whatever m_type is. It writes into
		// m_jlEffBgAnim, so loadJlEffAnim must have run first.
		JianLingItem jl = m_jlSys.getJianLingZhPack(idx);
		if(jl!=null)
		{
			m_jlEffBgAnim[rIdx] = AniManager.getInstance().getAni( "jlItemEffBg" +jl.qcVal,"jlItemEffBg");								
		}
	}
	
	/**
	 * Required before any type 0 lookup and before multi-select in keyPressed, since those
	 * dereference m_jlSys.
	 */
	public void setJLSys(JianLingSys jlSys)
	{
		m_jlSys = jlSys;
	}
	
	/**
	 * Draws one 48x48 frame taken from imgFlagPack, with the source column picked by state.
	 * Unknown states draw the same frame as ITEM_BG_LIST.
	 */
	public void drawNItemBg(Graphics g, int state, int dx, int dy)
	{
		if (state == ITEM_BG_NORMAL)
		{
			Tools.drawImage(g,imgFlagPack , 0, 0,48, 48, dx, dy);
		}
		else if(state == ITEM_BG_SELECT)
		{
			Tools.drawImage(g,imgFlagPack,  96, 0,48, 48, dx, dy);
		}
		else if(state == ITEM_BG_SELECT_DESTROY)
		{
			Tools.drawImage(g,imgFlagPack,  144, 0,48, 48, dx, dy);
		}
		else
		{
			Tools.drawImage(g,imgFlagPack,  48, 0,48, 48, dx, dy);
		}
	}

	/**
	 * 初始聚焦项;
	 */
	public void initFocus()
	{
		// Resets to page 0, slot 0 and asks for that card's details. It does not reload the effect
		// animations.
		cursel = 0;
		itemTab = 0;
		queryJianLingDetail(0);
	}

	/**
	 * 查询剑灵详细信息
	 * @param index 在包裹中的索引
	 */
	void queryJianLingDetail(int index)
	{
		Role r = GameEngine.getChar();
		JianLingItem pi = null;
		// The request goes out only when a card exists and isQueryInfo reports it not yet queried.
		// The second argument is 11 for type 0 and 31 otherwise.
		if(m_type == 0)
		{
			pi = m_jlSys.getJianLingZhPack(index);
		}
		else
		{
			pi = r.getJianLingPack(index);
		}
		if( pi != null && isQueryInfo(pi))
		{
			m_ge.reqInfoJianLingPack(index, m_type == 0 ? 11 : 31);
		}
	}
	
	/**
	 * This is true only for a non-null card whose isQuery() is false.
	 */
	public boolean isQueryInfo(JianLingItem pi)
	{
		return pi != null && pi.isQuery() == false;
	}

	/**
	 * Handles a touch in order: the tab strip first, then the two arrows, then the 30 cells, and
	 * finally the press(65536) check. In mode 0 a cell hit returns at once. Any other mode toggles
	 * the card's multi-select state in JianLingSys and keeps scanning. Tab and arrow hits only
	 * change state, and their effect shows in the result of later hits.
	 */
	public KeyResult keyPressed(int mode)
	{
		for (int k = 0; k < 4;k++)
		{
			// Tab k's hit box starts 21 pixels left of its icon and is 49 wide by 20 high.
			// Re-touching the current tab does nothing.
			if(m_ge.SetPointKeyPos( itemTabStartX-21+itemTabGap*k, itemTabStartY, itemTabGap,20, false ))
			{
				if(itemTab!=k)
				{
					itemTab = k;
					loadJlEffAnim(itemTab);
					cursel = 0;
					m_attrCt = null;
					m_jlEffBg4Info = null;
					queryJianLingDetail( itemTab*ITEMS_PER_PAGE + cursel );
				}
			}
		}		
		
		// The arrows wrap around the four pages, for example page 0 going left becomes page 3.
		// Unlike tab clicks they keep cursel, so the same slot on the new page is selected and
		// queried.
		if(m_ge.SetPointKeyPos( arrowLeftStartX, arrowStartY, 24, 24, false ))
		{
			itemTab--;
			if(itemTab<0)
				itemTab=3;
			loadJlEffAnim(itemTab);
			m_attrCt = null;
			m_jlEffBg4Info = null;
			queryJianLingDetail( itemTab*ITEMS_PER_PAGE + cursel );
		}			
		if(m_ge.SetPointKeyPos( arrowRightStartX, arrowStartY, 24, 24, false ))
		{
			itemTab++;
			if(itemTab>3)
				itemTab=0;
			loadJlEffAnim(itemTab);
			m_attrCt = null;
			m_jlEffBg4Info = null;
			queryJianLingDetail( itemTab*ITEMS_PER_PAGE + cursel );
		}
		
		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			// Cell i lies in column i % 6 and row i / 6. For example, i = 13 sits at origin + (49,
			// 98) with a 48x48 hit box.
			if(m_ge.SetPointKeyPos(itemStartX+ (itemsGapX*(i%6)),itemStartY+(itemsGapY*(i/6)), itembackW, itembackH, false))
			{
				// The first tap on a different cell selects it, queries it and returns code 5. A
				// tap on the already selected cell returns code 2 without re-querying.
				if(mode == 0)
				{
					if(cursel != i)				//不是当前选中的item
					{
						cursel = i;
						m_attrCt = null;
						m_jlEffBg4Info = null;
						queryJianLingDetail( itemTab*ITEMS_PER_PAGE + cursel );
						return new KeyResult(5, itemTab*ITEMS_PER_PAGE + cursel);
					}
					else
					{
						//显示剑灵的详细信息;
						return new KeyResult(2 , itemTab*ITEMS_PER_PAGE + cursel);
					}
				}
				else
				{
					// Only cells holding a card take part in multi-select. Empty cells are
					// ignored.
					JianLingItem jl = m_jlSys.getJianLingZhPack(itemTab*ITEMS_PER_PAGE + i);
					if(jl!=null)
					{
						if(m_jlSys.isSelected(itemTab, i))
							m_jlSys.cancelSelected(itemTab, i);
						else
							m_jlSys.setSelected(itemTab, i);
					}					
				}
			}
		}
		
		if(m_ge.press( 65536))
		{
			return new KeyResult(2 , itemTab*ITEMS_PER_PAGE + cursel);
		}
		return KeyResult.KR_NONE;
	}
	
	/**
	 * Pack index of the selection, for example page 3 and slot 4 give 94.
	 */
	public int getSelect()
	{
		return itemTab*ITEMS_PER_PAGE + cursel;
	}
	
	public int getCurSel()
	{
		return cursel;
	}
	
	public int getTab()
	{
		return itemTab;
	}
	
	/**
	 * Paints tab dots and arrows first, then clips with Tools.clipGame and paints the 30 cells.
	 * Each cell is drawn bottom to top: frame, effect animation, selection frame, icon, then
	 * markers. A card's missing icon is fetched from ImageManager and cached on the item itself.
	 */
	public void draw(Graphics g,boolean showCurSel)
	{
		int dx = itemTabStartX;
		int dy = itemTabStartY;
		for (int i = 0; i < 4;  i++)
		{
			// Every tab gets the first 10x10 frame, and the current tab is overdrawn with the
			// second frame.
			Tools.drawImage(g, imgItemTab, 0, 0, 10, 10, dx+itemTabGap*i, dy);
			if(i==itemTab)
				Tools.drawImage(g, imgItemTab, 10, 0, 10, 10, dx+itemTabGap*i, dy);
		}	
		
		Tools.drawImage(g, ItemsGridNew.imgArrow, 0, 0, 24, 24, arrowLeftStartX,arrowStartY);
		Tools.drawImage(g, ItemsGridNew.imgArrow, 24, 0, 24, 24, arrowRightStartX,arrowStartY);

		
		Tools.clipGame(g);	
		Role r = GameEngine.getChar();
		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			dx = itemStartX + (itemsGapX*(i%6));
			dy = itemStartY + (itemsGapY*(i / 6));
			int ind = itemTab * ITEMS_PER_PAGE + i;
			drawNItemBg(g, ITEM_BG_NORMAL, dx, dy);
	
			JianLingItem pi = null;
			if(m_type == 0)
			{
				pi = m_jlSys.getJianLingZhPack(ind);
			}
			else
			{
				pi = r.getJianLingPack(ind);
			}
			//绘制精灵卡特效背景;
			if (m_jlEffBgAnim!=null && m_jlEffBgAnim[i] != null)
			{
				// Type 0 always shows the effect background. Pack cards show it only when
				// canEnfore is true, and cards with canEnfore false get the bind marker instead.
				boolean drawAniBg = false;
				if(m_type == 0)
				{
					drawAniBg = true;
				}
				else
				{
					if(pi!=null && pi.canEnfore == true)
					{
						drawAniBg = true;
					}
				}
				if(drawAniBg == true)
				{
					m_jlEffBgAnim[i].DrawAni(g, dx + 24, dy + 24, 0);
				}
			}
			
			if (showCurSel && i == cursel)				//如果是当前选中的确认，画出确认框
			{
				drawNItemBg(g, ITEM_BG_SELECT, dx, dy);				
			}
			if(pi!=null)
			{
				if(pi.m_image == null)										//加载灵卡图标
				{
					pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
				}
				if(pi.m_image != null )
				{
					ItemsGridNew.drawItemImg(g,pi.m_image, itemOffX +dx, itemOffY +dy, 20);		//显示灵卡图标
				}			
				
				//新增剑灵标记;
				if(m_type==0)
				{
					// The new-card flag is read with the full pack index, so m_jianlingIsNew must
					// cover all four pages.
					if(m_jlSys.m_jianlingIsNew[itemTab * ITEMS_PER_PAGE + i] == 1)
					{	
						Tools.drawImage(g, imgBind, 0, 34, 18, 7, itemOffX +dx+12, itemOffY +dy-6);
					}	
				}
				else
				{
					//绑定标记;
					if( pi.canEnfore == false)
					{	
						Tools.drawImage(g, imgBind, 19, 34, 29, 12, dx+4, dy+4);
					}
				}
				
				if(pi.itemLock)
				{
					Tools.drawImage( g,ItemsGridNew.imgLock, (ItemsGridNew.itembackW + dx) - 10, (ItemsGridNew.itembackH + dy) - 10);//加锁标志;
				}
				
				// The multi-select frame is painted last so it sits over the card icon.
				if(m_type == 0)
				{
					if( m_jlSys.isSelected(itemTab, i))
					{
						drawNItemBg(g, ITEM_BG_SELECT_DESTROY, dx, dy);
					}
				}
			}
		}
	}

	/** 剑意界面绘制;*/
	public void drawJianyi(Graphics g,boolean showFlow)
	{
		// Same grid as draw but for JianYiStoneItem entries from the role's JianYi pack. The
		// selection frame always shows here, and the name label is controlled by showFlow.
		int dx = itemTabStartX;
		int dy = itemTabStartY;
		for (int i = 0; i < 4;  i++)
		{
			Tools.drawImage(g, imgItemTab, 0, 0, 10, 10, dx+itemTabGap*i, dy);
			if(i==itemTab)
				Tools.drawImage(g, imgItemTab, 10, 0, 10, 10, dx+itemTabGap*i, dy);
		}	
		
		Tools.drawImage(g, ItemsGridNew.imgArrow, 0, 0, 24, 24, arrowLeftStartX,arrowStartY);
		Tools.drawImage(g, ItemsGridNew.imgArrow, 24, 0, 24, 24, arrowRightStartX,arrowStartY);

		Tools.clipGame(g);	
		Role r = GameEngine.getChar();
		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			dx = itemStartX + (itemsGapX*(i%6));
			dy = itemStartY + (itemsGapY*(i / 6));
			int ind = itemTab * ITEMS_PER_PAGE + i;
			drawNItemBg(g, ITEM_BG_NORMAL, dx, dy);
	
			JianYiStoneItem pi = r.getJianYiPack(ind);

			if (i == cursel)				//如果是当前选中的确认，画出确认框
			{
				drawNItemBg(g, ITEM_BG_SELECT, dx, dy);				
			}
			
			if(pi!=null)
			{
				if(pi.m_image == null)										//加载灵卡图标
				{
					pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
				}
				if(pi.m_image != null )
				{
					ItemsGridNew.drawItemImg(g,pi.m_image, itemOffX +dx, itemOffY +dy, 20);		//显示灵卡图标
				}			

				if(pi.lock)
				{
					Tools.drawImage( g,ItemsGridNew.imgLock, (ItemsGridNew.itembackW + dx) - 10, (ItemsGridNew.itembackH + dy) - 10);//加锁标志;
				}
			}
		}
		
		//绘制label;
		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			// Labels are drawn in a second pass so that cells painted later cannot cover the
			// label, which extends to the right of its cell.
			dx = itemStartX + (itemsGapX*(i%6));
			dy = itemStartY + (itemsGapY*(i / 6));
			int ind = itemTab * ITEMS_PER_PAGE + i;
	
			JianYiStoneItem pi = r.getJianYiPack(ind);

			if(pi!=null && i==cursel && showFlow)		// 玩家选中剑意显示剑意名字的飘字效果
			{
				int color = JianLingSys.getJianyiColor(pi.stars);
				// The label reads stars, "星 ", the attribute name and "+value". attrId is 1-based,
				// since the name table is read at attrId - 1.
				Tools.drawItemAttrSimple2( g,pi.stars+"星 "+Const.AddAttrName[pi.attrId -1 ]+"+"+pi.attrVal,color,dx+ItemsGridNew.itembackW,
						dy, 68,true);
			}
		}
	}

	/**
	 * Type 1 gets the large pack panel. Every other type, including 0, gets the smaller store
	 * panel.
	 */
	public void drawJianLingInfo(Graphics g)
	{
		if(m_type == 1)
		{
			drawPackJianLingInfo(g);
		}
		else
		{
			drawZHJianLingInfo(g);
		}
	}
	
	/**
	 * The loop only acts on i == cursel, so the panel's X is the selected column's X minus 290. It
	 * slides right by 49 pixels per column, and its Y is fixed at 80 above the grid. A card whose
	 * isQueryed flag is still false triggers a detail request on every frame until the flag is
	 * set.
	 */
	private void drawZHJianLingInfo(Graphics g)
	{	
		Role r = GameEngine.getChar();
		
		if(m_imgInfoBg == null)
		{
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgS.png");
		}
		
		int dy = itemStartY - 80;

		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			int dx = itemStartX +(itemsGapX*(i%6))  - 290;

			if (i==cursel)				//如果是当前选中的确认，画出确认框
			{
				int ind = itemTab * ITEMS_PER_PAGE + i;
				JianLingItem pi = null;
				
				pi = m_jlSys.getJianLingZhPack(ind);
				
				if(pi != null && !pi.isQueryed)
				{
					queryJianLingDetail(ind);
				}
				
				Tools.drawImage(g, m_imgInfoBg, dx, dy);
				
				if(pi != null)
				{
					//剑灵能量背景
					if(m_jlEffBg4Info==null)
					{
						
						// The panel animation is cloned once from the slot's grid animation and
						// kept until a selection change clears m_jlEffBg4Info.
						if(m_jlEffBgAnim!=null && m_jlEffBgAnim[i] != null )
						{
							m_jlEffBg4Info = new Animation();
							m_jlEffBg4Info = m_jlEffBgAnim[i].clone3();
						}
					}
					if (m_jlEffBg4Info != null)
					{
						m_jlEffBg4Info.DrawAni(g, dx + 30+itemOffX, dy + 52+itemOffY, 0);
					}
					
					if(pi.m_image == null)
					{
						pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
					}
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 18+itemOffX, dy + 41+itemOffY, 20);
					
					// Quality strips are rows 22 pixels high indexed by qcVal - 1, so qcVal is
					// expected to be 1-based. The same row picks the digit colour for level and
					// enhance numbers.
					Tools.drawImage(g, imgInfoJLLv, 0, (pi.qcVal-1)*22, 120, 22, dx +17, dy +13);
					//剑灵等级;
					drawDigit(g,m_imgDigit,10,22,dx + 19+ 120, dy +14, pi.jianlingLv,0,pi.qcVal-1);
					
					Tools.drawImage(g, imgInfoName, 0, (pi.qcVal-1)*22, 60, 22, dx +84, dy +36);
					//强化+
					drawPlus(g,m_imgDigit,10,22,dx + 84+8+60, dy +36,0,pi.qcVal-1);
					//强化等级
					drawDigit(g,m_imgDigit,10,22,dx + 84+8+60+12, dy +36, pi.enforceLv,0,pi.qcVal-1);
					
					//骨骼
					Tools.drawImage(g, imgGsTitle, 0,  0, 40, 14, dx +84, dy +57);
					// Bone value and carry level use the smaller 7x9 digit font. Negative values
					// print nothing.
					drawGsDigit(g,dx +84+40, dy +60,pi.gsVal, 0);
					
					//携带等级
					Tools.drawImage(g, imgGsTitle, 0,  14, 69, 14, dx +84, dy +73);
					drawGsDigit(g,dx +84+69, dy +76, pi.takeLv, 0);
					
					// The bind image has two 17-pixel rows: row 0 when bound, row 17 otherwise.
					Tools.drawImage( g,imgBind,0,  pi.isBind?0:17, 48, 17, dx +196, dy +70);	// 绑定;
					
					int sx = dx +145;	
					int sy = dy +96;
					
					// 名字描述
					g.setColor(0xf1ef09);
					g.drawSizedString(pi.bornName, 14, sx, sy, Graphics.HCENTER|Graphics.VCENTER);
					//扩展
					sx = dx +94;
					sy = dy +120;
					
					if(m_showExt)
					{
						Tools.drawImage( g,imgAttrExt,  32, 0, 40, 12, sx, sy);
					}
					else
					{
						Tools.drawImage( g,imgAttrExt,  0, 0, 32, 12, sx, sy);
					}
					
					//基础属性
					sx = dx +24;
					sy = dy +140;							
					g.setColor(Const.COLOR_BY_JIANLING_LVL[pi.qcVal -1]);
					// Each basic attribute line shows the growth bracket, an 82-pixel gap, the
					// name, a 36-pixel gap and then "+ value". Lines are 18 pixels apart.
					for (int j = 0;j < pi.basicAttrNum ;  j++)
					{
						
						if(m_showExt)
						{
							g.drawSizedString("[" + (int)pi.basicGrowUpL[j] +"% + "+(int)pi.basicGrowUpR[j] +"%]",attrTxtSize, sx, sy,0);
							sx+=82;
						}
						else
						{
							// The collapsed form shows the sum. For example, L 12 and R 8 show
							// "[20.0%]" if the fields are floating point, because only the
							// expanded form casts them to int.
							g.drawSizedString("["+ (pi.basicGrowUpL[j] +pi.basicGrowUpR[j]) +"%]",attrTxtSize, sx, sy,0);
							sx+=82;
						}
						
						// Names come from JianLingBasicAttrName at basicAttr - 7, so basic
						// attribute ids on this panel start at 7.
						g.drawSizedString(Const.JianLingBasicAttrName[pi.basicAttr[j] - 7],attrTxtSize, sx, sy,0);
						sx+=36;
						g.drawSizedString(" + " + pi.basicAttrVal[j],attrTxtSize, sx, sy,0);
						
						sy+=18;
						sx = dx +24;
					}
				}
				
				// The story side panel is drawn 292 pixels right of the info panel and wraps
				// jlStory to 160 pixels at the current font's line height for size 14.
				if(m_showDesc)
				{
					if(m_imgDescBg == null)
					{
						m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
					}
					if(m_descTitle == null)
					{
						m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
					}
					//前置;
					int sx = dx +292;
					int sy = dy;
					Tools.drawImage(g, m_imgDescBg, sx, sy);
					Tools.drawImage( g,m_descTitle, 0, 0, 100, 20, sx+41, sy+4);
					
					double lineH = (Tools.fh() * (Tools.getCurFontSizeRate(14)));
					Tools.DrawTextWarpSizedFont( g,jlStory,14,sx+14,sy+32,160,0xffffff,(int)lineH);
				}
			}
		}
	}
	
	/**
	 * The pack panel is drawn 200 pixels above the grid at the selected column's X minus 290. Its
	 * hit areas are mirrored by pressInfoBgJLPack. The secondary attribute text and its scroll bar
	 * are built lazily from m_attrCt and reset by any selection change.
	 */
	private void drawPackJianLingInfo(Graphics g)
	{
		Role r = GameEngine.getChar();
		
		if(m_imgInfoBg == null)
		{
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgB.png");
		}
		
		if(m_imgBtn== null)
		{
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		}
		
		int dy = itemStartY - 200;

		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			int dx = itemStartX +(itemsGapX*(i%6))  - 290;

			if (i==cursel)				//如果是当前选中的确认，画出确认框
			{
				int ind = itemTab * ITEMS_PER_PAGE + i;
				JianLingItem pi = null;
				
				pi = r.getJianLingPack(ind);
				
				Tools.drawImage(g, m_imgInfoBg, dx, dy);
				
				if(pi!=null)
				{
					
					// The JianYi icon appears only from quality 4, and the smelting button only
					// from quality 3. pressInfoBgJLPack enforces the same thresholds.
					if(pi.qcVal >= 4)
					{
						Tools.drawImage( g,imgAttrExt, 42, 12, 26, 26, dx+234, dy+30);//剑意图标;
					}
					if(pi.qcVal >= 3)
					{
						Tools.drawImage( g,imgAttrExt,  0, 38, 21, 25, (dx+208)+36, (dy+30)+88);//熔炼按钮;
					}
					
					//剑灵能量背景
					if(pi.canEnfore && m_jlEffBg4Info==null)
					{
						// Only enhanceable cards get the animated background on this panel.
						if(m_jlEffBgAnim!=null && m_jlEffBgAnim[i] != null )
						{
							m_jlEffBg4Info = new Animation();
							m_jlEffBg4Info = m_jlEffBgAnim[i].clone3();
						}
					}
					if (m_jlEffBg4Info != null)
					{
						m_jlEffBg4Info.DrawAni(g, dx + 30+itemOffX, dy + 52+itemOffY, 0);
					}
					
					if(pi.m_image == null)
					{
						pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
					}
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 18+itemOffX, dy + 41+itemOffY, 20);
					
					//绑定标记;
					if( pi.canEnfore == false)
					{	
						Tools.drawImage(g, imgBind, 19, 34, 29, 12, dx+20, itemOffY+ (dy+28));
					}
					
					Tools.drawImage(g, imgInfoJLLv, 0, (pi.qcVal-1)*22, 120, 22, dx +17, dy +13);
					//剑灵等级;
					drawDigit(g,m_imgDigit,10,22,dx + 19+ 120, dy +14, pi.jianlingLv,0,pi.qcVal-1);
					
					Tools.drawImage(g, imgInfoName, 0, (pi.qcVal-1)*22, 60, 22, dx +84, dy +34);
					//强化+
					drawPlus(g,m_imgDigit,10,22,dx + 84+8+60, dy +34,0,pi.qcVal-1);
					//强化等级
					drawDigit(g,m_imgDigit,10,22,dx + 84+8+60+12, dy +34, pi.enforceLv,0,pi.qcVal-1);
					
					//骨骼总值
					Tools.drawImage(g, imgGsTitle, 0,  0, 40, 14, dx +84, dy +55);
					drawGsDigit(g,dx +84+40, dy +58,pi.gsVal, 0);
					
					//携带等级
					Tools.drawImage(g, imgGsTitle, 0,  14, 69, 14, dx +84, dy +71);
					drawGsDigit(g,dx +84+69, dy +74, pi.takeLv, 0);
					
					Tools.drawImage( g,imgBind,0,  pi.isBind?0:17, 48, 17, dx +196, dy +70);	// 绑定;		
					// The lock toggle reads column 0 of row 12 when locked and column 17
					// otherwise.
					Tools.drawImage( g,imgAttrExt, pi.itemLock?0:17 , 12, 16,25, dx +196+48, dy +66);//加锁;
					
					int sx = dx +145;	
					int sy = dy +96;
					
					// 名字描述
					g.setColor(0xf1ef09);
					g.drawSizedString(pi.bornName, 14, sx, sy, Graphics.HCENTER|Graphics.VCENTER);
					
					// 三项骨骼分值;
					Tools.drawImage(g, imgGsTitle, 0,  28, 36, 14, dx +12, dy +140);
					drawGsDigit(g,dx + 12+36+2, dy +143, pi.gsVal1, 0);
					
					Tools.drawImage(g, imgGsTitle, 0,  42, 36, 14, dx +16+88, dy +140);
					drawGsDigit(g,dx + 16+88+36+2, dy +143, pi.gsVal2, 0);
					
					Tools.drawImage(g, imgGsTitle, 0,  56, 36, 14, dx +16+88+88, dy +140);
					drawGsDigit(g,dx + 16+88+88+36+2, dy +143, pi.gsVal3, 0);
					
					//扩展
					sx = dx +92;
					sy = dy +162;
					
					if(m_showExt)
					{
						Tools.drawImage( g,imgAttrExt,  32, 0, 40, 12, sx, sy);
					}
					else
					{
						Tools.drawImage( g,imgAttrExt,  0, 0, 32, 12, sx, sy);
					}
					
					//基础属性
					sx = dx +24;
					// Basic attributes start 178 pixels down. The row step is the font height
					// scaled for attrTxtSize rather than a fixed 18.
					sy = dy +148+30;		
					g.setColor(Const.COLOR_BY_JIANLING_LVL[pi.qcVal -1]);
					for (int j = 0;j < pi.basicAttrNum ;  j++)
					{
						
						if(m_showExt)
						{
							g.drawSizedString("[" + (int)pi.basicGrowUpL[j] +"% + "+(int)pi.basicGrowUpR[j] +"%]",attrTxtSize, sx, sy,0);
							sx+=84;
						}
						else
						{
							g.drawSizedString("["+ (pi.basicGrowUpL[j] +pi.basicGrowUpR[j]) +"%]",attrTxtSize, sx, sy,0);
							sx+=84;
						}
						
						g.drawSizedString(Const.JianLingBasicAttrName[pi.basicAttr[j] - 7],attrTxtSize, sx, sy,0);
						sx+=36;
						g.drawSizedString(" + " + pi.basicAttrVal[j],attrTxtSize, sx, sy,0);
						
						double fixedGap = (Tools.fh() * (Tools.getCurFontSizeRate(attrTxtSize)));
						sy+=(int) fixedGap;
						sx = dx +24;
					}
					
					sx = dx +8;
					sy += 2;
					
					Tools.drawImage( g,imgInfoAttrTitle,  0, 44, 78, 22, sx, sy);					//副属性标题
					
					sx = dx +24;
					sy += 22;
					
					// While the card's details have not arrived, makeJianLingAttrText returns
					// null, so m_attrCt stays null. The scroll bar and text are then rebuilt every
					// frame until they do arrive.
					if(m_attrCt==null)
					{
						initJianLingAttrSbar(pi);
					}
					if (m_attrCt != null)
					{
						// The scroll bar sits 290 pixels right of the text and is 6 * 20 = 120
						// pixels tall, with secAttrNum as the initial line count. setTotal then
						// replaces that count with the wrapped line count whenever it is positive.
						if (!sbarInited)
						{
							m_attrInfoSBar.init(sx + 290, sy, m_capacity * 20, pi.secAttrNum, m_capacity);	//初始化滚动条的坐标、高度、文本行数和每页显示的行数
							sbarInited = true;
						}
						m_total = m_attrCt.getLine();
						if (m_total > 0)
						{
							m_attrInfoSBar.setTotal(m_total);
						}
						// Starts at line m_showfrom + 1 and draws at most m_capacity lines.
						m_attrCt.drawSmallSized(g, m_attrCt, sx, sy, m_showfrom + 1, m_capacity, attrTxtSize);	//绘制副属性文本
					}
					
					sx = dx +8;
					double fixedGap = (Tools.fh() * (Tools.getCurFontSizeRate(attrTxtSize)));
					// Reserves space for 3 lines when there are 3 or fewer secondary attributes,
					// and a full page otherwise. With 5 attributes and a 16-pixel line that is 6 *
					// 16 + 2 = 98 pixels before the refining title.
					sy += (pi.secAttrNum>3?m_capacity:3)*(int)fixedGap+2;
					
					Tools.drawImage( g,imgInfoAttrTitle,   0, 66, 78, 22, sx, sy);					//洗炼属性标题

					// A refining attribute is drawn only when redAttr is positive. Its name is
					// looked up at redAttr - 1.
					if(pi.redAttr>0)
					{
						sx = dx +24;
						sy += 22;
						g.setColor( 0xff0012);	
						g.drawSizedString(Const.AddAttrName[pi.redAttr-1] + " + " + pi.redAttrVal,16, sx+2, sy,0);				//洗练属性描述		
					}
					
					// Equip and destroy buttons are 84x30 at panel offsets (30, 470) and (176,
					// 470), the same rectangles tested in pressInfoBgJLPack.
					Tools.drawImage( g,m_imgBtn, 0,  0, 84, 30, dx+30, dy+470);					//装备按钮
					Tools.drawImage( g,m_imgBtn, 0, 30, 84, 30, dx+176, dy+470);				//销毁按钮
					
					// The description and JianYi side panels are mutually exclusive. If both flags
					// are set, the description wins.
					if(m_showDesc)
					{
						if(m_imgDescBg == null)
						{
							m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
						}
						if(m_descTitle == null)
						{
							m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
						}
						//前置;
						sx = dx +292;
						sy = dy;
						Tools.drawImage(g, m_imgDescBg, sx, sy);
						Tools.drawImage( g,m_descTitle, 0, 0, 100, 20, sx+41, sy+4);
						
						double lineH = (Tools.fh() * (Tools.getCurFontSizeRate(14)));
						Tools.DrawTextWarpSizedFont( g,jlStory,14,sx+14,sy+32,160,0xffffff,(int)lineH);
					}
					else
					if(m_showJianyi)				
					{
						// The JianYi panel lists three groups from rows 0, 1 and 2 of the fazhen
						// arrays, each under its own title, with 14-pixel rows at text size 10.
						if(m_imgJyDescBg == null)
						{
							m_imgJyDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyDescBg.png");
						}
						if(m_descTitle == null)
						{
							m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
						}
						//前置;
						sx = dx +292;
						sy = dy;
						Tools.drawImage(g, m_imgJyDescBg, sx, sy);
						Tools.drawImage( g,m_descTitle, 0, 60, 100, 20, sx+41, sy+4);
						
						int ax = sx + 10;
						int ay = sy+16;
						int txtSize = 10;
						int dh = 14;
						
						Tools.drawImage( g,imgInfoAttrTitle,  0, 88, 78, 22, ax, ay+8);	// 剑意属性描述:
						
						// 可显示的剑意行数由品质决定;
						int total = 0;
						// Row count follows quality: 0 below 4, 6 at quality 4, and 9 at quality 5
						// and above.
						if (pi.qcVal >= 4)
						{
							if (pi.qcVal >= 5)
							{
								total = 9;
							}
							else
							{
								total = 6;
							}
						}
						
						for(int k=0;k<total;k++)
						{
							String str = null;
							// Slots below activeNum are unlocked. An attribute id above 1 prints
							// stars, name and value in the star colour, while ids of 1 or less
							// print the not-yet-inscribed notice in white.
							if(k<pi.activeNum)
							{
								if(pi.fazhenAttr[0][k]>1)
								{
									g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[0][k]));
									str = pi.fazhenStars[0][k]+"星"+Const.AddAttrName[pi.fazhenAttr[0][k]-1]+"+"+pi.fazhenVal[0][k];
								}else{
									g.setColor(0xffffff);
									str = "尚未铭刻剑意";
								}	
							}else{
								g.setColor(0x7d6959);
								// Locked slots print the stored fazhenVal text in grey.
								str = pi.fazhenVal[0][k];
							}
							
							g.drawSizedString(str, txtSize, ax+16, ay+28, 0);
							ay+=dh;
						}
						ay+=16;
						Tools.drawImage( g,imgInfoAttrTitle,  0, 110, 78, 22, ax, ay+8);	// 剑意属性描述:
						for(int k=0;k<total;k++)
						{
							String str = null;
							if(k<pi.activeNum)
							{
								if(pi.fazhenAttr[1][k]>1)
								{
									g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[1][k]));
									str = pi.fazhenStars[1][k]+"星"+Const.AddAttrName[pi.fazhenAttr[1][k]-1]+"+"+pi.fazhenVal[1][k];
								}else{
									g.setColor(0xffffff);
									str = "尚未铭刻剑意";
								}					
							}
							else
							{
								g.setColor(0x7d6959);
								str = pi.fazhenVal[1][k];
							}
							g.drawSizedString(str, txtSize, ax+16, ay+28, 0);
							ay+=dh;
						}
						ay+=16;
						Tools.drawImage( g,imgInfoAttrTitle,  0, 132, 78, 22, ax, ay+8);	// 剑意属性描述:
						for(int k=0;k<total;k++)
						{
							String str = null;
							if(k<pi.activeNum)
							{
								if(pi.fazhenAttr[2][k]>1)
								{
									g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[2][k]));
									str = pi.fazhenStars[2][k]+"星"+Const.AddAttrName[pi.fazhenAttr[2][k]-1]+"+"+pi.fazhenVal[2][k];
								}else{
									g.setColor(0xffffff);
									str = "尚未铭刻剑意";
								}					
							}
							else
							{
								g.setColor(0x7d6959);
								str = pi.fazhenVal[2][k];
							}
							
							g.drawSizedString(str, txtSize, ax+16, ay+28, 0);
							ay+=dh;
						}
					}
				}
				else
				{
					// With no card at the selection, only the background image is drawn.
					return;
				}
			}
		}
	}
	
	/**
	 * Handles touches on the pack info panel using the same geometry as drawPackJianLingInfo. It
	 * checks exit, description, JianYi, close-side-panel, expand, smelting, lock, equip and
	 * destroy in that order, then the attribute scroll bar and a tap outside the panel. The first
	 * check that returns ends the handling, and the other hits fall through so one touch can
	 * change several flags.
	 */
	public int pressInfoBgJLPack()
	{
		// The panel is 290x510 and starts 200 pixels above the grid at the selected column's X
		// minus 290.
		int dy = itemStartY - 200;

		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			int dx = itemStartX +(itemsGapX*(i%6))  - 290;

			if (i==cursel)
			{
				// A vanished card closes the panel, so callers treat an emptied slot like the exit
				// button.
				JianLingItem jl = GameEngine.getChar().getJianLingPack(this.getSelect());
				if(jl==null)
				{
					return INFOBG_CLOSE;
				}
				// The exit box is 28x30 at the panel's top right, offset 258.
				if(m_ge.SetPointKeyPos(dx+258, dy, 28, 30, false))		// 退出
				{
					m_showDesc = false;
					m_showJianyi = false;
					return INFOBG_CLOSE;
				}
				if(m_ge.SetPointKeyPos(dx+208, dy+32, 26, 26, false))
				{
					m_showDesc = true;
					m_showJianyi = false;
				}
				
				// The JianYi panel opens only for quality 4 or above, matching the icon's
				// visibility in the draw code.
				if(m_ge.SetPointKeyPos(dx+208+28, dy+32, 26, 26, false) )//显示剑意
				{
					if(jl.qcVal >= 4)
					{
						m_showDesc = false;
						m_showJianyi = true;
					}
				}
				
				if(m_ge.SetPointKeyPos(dx+290+162, dy, 26, 26, false))	// 关闭描述
				{
					if(m_showDesc)
					{
						m_showDesc = false;
					}
					if(m_showJianyi)
					{
						m_showJianyi = false;
					}
				}
				if(m_ge.SetPointKeyPos(dx+92, dy+162, 40, 12, false))		// 展开属性
				{
					m_showExt = !m_showExt;
				}
			
				// Smelting is refused with a tip when the card is locked or the item pack is full.
				// Otherwise the handler returns INFOBG_PACK_RONGLIAN for the caller to carry out.
				if(jl.qcVal >= 3 && m_ge.SetPointKeyPos(dx+208+36, dy+32+88, 28, 28, false))
				{
					if(jl.itemLock)
					{
						m_ge.addScrollTip("加锁的剑灵无法熔炼！");
						return -1;
					}
					if(GameEngine.getChar().isPackFull())
					{
						m_ge.addScrollTip("道具背包空间不足！");
						return -1;
					}
					else
						return INFOBG_PACK_RONGLIAN;
				}
				
				// Unlocking asks for the safe-lock password through input mode 45 and stores the
				// selected index for that flow. Locking needs a non-empty safe code and is applied
				// locally at once after the request is sent.
				if(m_ge.SetPointKeyPos(dx+196+48-8, dy+66, 32, 25, false))//剑灵加锁
				{
					if(jl.itemLock)
					{
						m_ge.goInput( 45, "请输入安全锁密码" );
						m_ge.m_savedUnlockIdx = this.getSelect();
					}
					else
					{
						if( GameEngine.getChar().getSafeCode()==null || GameEngine.getChar().getSafeCode().length() < 1 )
						{
							m_ge.addScrollTip("您还未设置安全锁密码!钱庄老板处可以设置!");
						}
						else
						{
							// The request is sent with the card's current, still unlocked, state
							// and an empty password.
							m_ge.reqJianLingLock(this.getSelect(), jl.itemLock, "");
							jl.itemLock = true;
						}
					}
				}
				
				// Equip clears both side panels before returning, so the next panel opens plain.
				if(m_ge.SetPointKeyPos(dx+30, dy+470, 84, 30, false))		// 装备
				{
					m_showDesc = false;
					m_showJianyi = false;
					return INFOBG_SUIT_ON;
				}	
				
				if(m_ge.SetPointKeyPos(dx+176, dy+470, 84, 30, false))		// 销毁
				{
					if(jl.itemLock)
					{
						m_ge.addScrollTip("加锁的剑灵无法销毁！");
						return -1;
					}
					else
					{
						return INFOBG_PACK_DESTROY;
					}
				}
				
				 //属性区域滑动条
				int key = MainCanvas.getIns().m_key_push;
				// Scroll keys 3 and 4 and drag code 11 all move the first visible attribute line
				// to the value the scroll bar reports. m_attrInfoSBar is created by the draw path,
				// so a draw must precede this call.
				KeyResult kr = m_attrInfoSBar.keyPressed(key);
				if(kr.key == 3)								// 向上翻
				{
					m_showfrom = kr.value;
				}
				else if(kr.key == 4)						// 向下翻
				{
					m_showfrom = kr.value;
				}
				else if(kr.key == 11)							// 拖动滑动条
				{
					m_showfrom = kr.value;
				}
				
				// A touch anywhere on screen that falls outside the 290x510 panel closes it.
				// Canvas.downY is parked at -1000 before returning.
				if(m_ge.SetPointKeyPos( 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true ) )
				{
					if( !m_ge.SetPointKeyPos(dx, dy, 290, 510, true) )
					{
						m_showDesc = false;
						m_showJianyi = false;
						Canvas.downY = -1000;
						return INFOBG_CLOSE;
					}
				}
				// Only the selected column matters, so the scan stops after handling it.
				break;

			}
		}
		return 0;
	}
	
	
	/**
	 * Store-panel counterpart of pressInfoBgJLPack. The panel is 290x314, 80 pixels above the
	 * grid, with take-out and destroy buttons at Y offset 274. It has no lock or scroll handling,
	 * so the store panel only returns close, pick-out, destroy or 0.
	 */
	public int pressInfoBgZHPack()
	{
		// This offset must match the Y used by drawZHJianLingInfo, or the hit boxes drift off the
		// buttons.
		int dy = itemStartY - 80;

		for (int i = 0; i < ITEMS_PER_PAGE;  i++)
		{
			int dx = itemStartX +(itemsGapX*(i%6))  - 290;

			if (i==cursel)
			{
				if(m_ge.SetPointKeyPos(dx+264, dy, 30, 30, false))		// 退出
				{
					m_showDesc = false;
					return INFOBG_CLOSE;
				}
				if(m_ge.SetPointKeyPos(dx+208, dy+30, 26, 26, false))
				{
					m_showDesc = true;
				}
				if(m_ge.SetPointKeyPos(dx+452, dy, 28, 28, false))	// 关闭描述
				{
					if(m_showDesc)
					{
						m_showDesc = false;
					}
				}
				if(m_ge.SetPointKeyPos(dx+90, dy+118, 40, 12, false))		// 展开属性
				{
					m_showExt = !m_showExt;
				}
				
				if(m_ge.SetPointKeyPos(dx+30, dy+274, 84, 30, false))		// 取出
				{
					return INFOBG_PICK_OUT;
				}	
				
				if(m_ge.SetPointKeyPos(dx+176, dy+274, 84, 30, false))		// 销毁
				{
					return INFOBG_DESTROY;
				}
				
				// Tapping outside the panel closes it the same way as in the pack handler.
				if(m_ge.SetPointKeyPos( 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true ) )
				{
					if( !m_ge.SetPointKeyPos(dx, dy, 290, 314, true) )
					{
						m_showDesc = false;
						Canvas.downY = -1000;
						return INFOBG_CLOSE;
					}
				}
				
				break;
			}
		}
		return 0;
	}

	/**
	 * Starts a new scroll bar, registers it as MainCanvas's target scroll bar and sets the page
	 * size to 6. It then rebuilds the attribute text. sbarInited is cleared so the next draw
	 * places the bar.
	 */
	public void initJianLingAttrSbar( JianLingItem jyInfo )
	{
		m_attrInfoSBar = new ScrollBar();
		sbarInited = false;
		MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);
		//每页显示行数
		m_capacity = 6;
		// Wraps the text at 500 pixels.
		makeJianLingAttrCt(500,jyInfo);					//制作属性文本:ct
	}
	
	/**
	 * A null text, meaning details not yet received, leaves m_attrCt null. The draw path then
	 * retries on the next frame.
	 */
	private void makeJianLingAttrCt(int width,JianLingItem jyInfo)
	{
		String s = makeJianLingAttrText(jyInfo);
		if(s == null)
		{
			m_attrCt = null;
		}
		else
		{
			m_attrCt = null;
			m_attrCt = new ComplexText();
			m_attrCt.MakeText(s, width);
		}
	}
	
	/**
	 * Returns null when details are missing. Otherwise it returns one appended entry per basic
	 * attribute, coloured by quality, and an empty string when there are none. Unlike the draw
	 * code, names here are looked up at basicAttr - 1.
	 */
	public static String makeJianLingBasicAttrText(JianLingItem info)
	{
		String s = null;
		StringBuffer sb = new StringBuffer();
		if(info == null || info.isQueryed == false)
		{
			return s;
		}
		int color = ComplexText.color_jianlingByQval[info.qcVal -1];
		int num = info.basicAttrNum;
		for(int i = 0; i < num; i++)
		{
			 // Each entry is the name, " + " and the value, appended through Tools.appendAttr with
			 // its colour code.
			 s = Const.AddAttrName[info.basicAttr[i]-1] + " + " + info.basicAttrVal[i];
			 Tools.appendAttr( sb,s, (int)color);//增加属性
		}
		s = sb.toString();
		return s;
	}
	
	/**
	 * Returns null when details are missing, an empty string when redAttr is not positive, and
	 * otherwise a single entry with colour code 10.
	 */
	public static String makeJianLingRedAttrText(JianLingItem info)
	{
		String s = null;
		StringBuffer sb = new StringBuffer();
		if(info == null || info.isQueryed == false)
		{
			return s;
		}
		//有红属性
		if(info.redAttr > 0)
		{
			s = Const.AddAttrName[info.redAttr-1] + " + " + info.redAttrVal;
			int color = 10;
			Tools.appendAttr( sb,s, (int)color);//增加属性
		}
		s = sb.toString();
		return s;
	}
	
	/**
	 * Colour code per secondary attribute: 11 when Const.isGreen holds, else 17 for isOrange, else
	 * 10 for isRed, else 12. The checks run in that order, so the first match wins.
	 */
	public static String makeJianLingAttrText(JianLingItem info)
	{
		String s = null;
		StringBuffer sb = new StringBuffer();
		if(info == null || info.isQueryed == false)
		{
			return s;
		}
		int color;
		int num = info.secAttrNum;
		for(int i = 0; i < num; i++)
		{
			 s = Const.AddAttrName[info.secAttr[i]-1] + " + " + info.secAttrVal[i];
			 if(Const.isGreen(info.secAttr[i]))
			 {
				 color = 11;
			 }
			 else if(Const.isOrange(info.secAttr[i]))
			 {
				 color = 17;
			 }
			 else if(Const.isRed(info.secAttr[i]))
			 {
				 color = 10;
			 }
			 else
			 {
				 color = 12;
			 }
			 
			 Tools.appendAttr( sb,s, (int)color);//增加属性
		}
		
		s = sb.toString();
		return s;
	}
	
	// 绘制数字(数字图片、单个数字宽高、绘制起始点、数字、对齐方式、颜色行)
	//align: 1 右对齐, 2 水平居中, 其他左对齐
	public static void drawDigit(Graphics g,Image img,int sw,int sh,int x,int y, int val,int align,int ver)
	{
		// Splits val into decimal digits, least significant first. For example, 305 stores 5, 0, 3
		// with k = 3. Zero becomes a single 0 digit, and negative values leave k at 0, so nothing
		// is drawn.
		int mod = val;
		int k = 0;

		// 要显示的字符个数
		while (mod > 0)
		{
			int d = mod % 10;
			m_showdigit[k++] = (byte) d;
			mod /= 10;
		}
		if (val == 0)
		{
			m_showdigit[0] = 0;
			k = 1;
		}
		// Right alignment moves x left by the full width, so 305 with sw 10 starts 30 pixels left
		// of x. Centring moves it left by half that width.
		if(align == 1){x = x - k * sw;}				// 右对齐
		else if(align == 2){x = x - k * sw / 2;}		// 水平居中
		
		for (int i = k - 1; i >= 0; i--)
		{
			// Digits are drawn from most significant to least. Each glyph's source is column digit
			// * sw in row ver * sh, so ver picks the colour row.
			Tools.drawImage(g, img,m_showdigit[i]*sw,ver*sh,sw,sh, x, y);
			x += sw;
		}
	}
	
	
	/**
	 * The plus glyph is the 11th cell of the digit strip, after glyphs 0 to 9, at x = 10 * sw.
	 */
	public static void drawPlus(Graphics g,Image img,int sw,int sh,int x,int y, int align,int ver)
	{
		Tools.drawImage(g, img,10*sw,ver*sh,sw,sh, x, y);
	}
	
	// 绘制骨骼数字(绘制起始点、数字、对齐方式)
	//align: 1 右对齐, 2 水平居中, 其他左对齐
	public static void drawGsDigit(Graphics g,int x,int y, int val,int align)
	{
		// Uses a fixed 7x9 glyph strip in a single row. It has the same split and alignment rules
		// as drawDigit, but the whole body is skipped for negative values.
		if(m_imgGsDigit == null)
		{
			m_imgGsDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit.png");
		}
		
		int mod = val;
		int k = 0;
		int sw2 = 7;
		int sh2 = 9;
		// 要显示的字符个数
		if(val>=0){
		
			while (mod > 0)
			{
				int d = mod % 10;
				m_showdigit[k++] = (byte) d;
				mod /= 10;
			}
			if (val == 0)
			{
				m_showdigit[0] = 0;
				k = 1;
			}		
			if(align == 1){x = x - k * sw2;}				// 右对齐
			else if(align == 2){x = x - k * sw2 / 2;}		// 水平居中
			
			for (int i = k - 1; i >= 0; i--)
			{
				Tools.drawImage(g, m_imgGsDigit,m_showdigit[i]*sw2,0,sw2,sh2, x, y);
				x += sw2;
			}
		}
	}
	
}
