/*
 * Represents one combatant in a battle: its identity, home and current position, HP/MP, status
 * codes and the animations used to draw it each frame. Call setBattle before load, because load
 * can call isYaQingOnlyForBattle, which reads m_ge. load picks the body animation, plus a weapon
 * overlay and wait icon for players, through AniManager from m_type and m_id. The action methods
 * such as Attack, Stab, Skill, Dodge, Defence, Use and Death set m_status and choose a sequence on
 * m_ani, and on m_ani2 for players. draw then plays that sequence, and the one-shot ones fall back
 * to the wait loop through Normal when the animation ends. AddHp and KillHp change HP and also
 * switch the type-3 sq buff and the death state.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class BattleUnit
{
	private GameEngine m_ge;
	public int m_id;
	public byte m_type;				// 1:player, 2:pet
	public byte m_bid;			// battleId
	
	public String m_name;
	public short posx;
	public short posy;
	/**
	 * Home position, recorded by setPos. Move only acts while posx still equals m_prevx, and
	 * Return puts the unit back here.
	 */
	private short m_prevx;
	private short m_prevy;
	public boolean m_sex;
	public byte m_weapon;
	private Animation m_ani;
	/**
	 * Weapon overlay for players, drawn on top of m_ani with the same sequence index.
	 */
	public Animation m_ani2;
	/**
	 * Cached by drawEffect or drawFEffect on first use and dropped by clearEffect. Call
	 * clearEffect before changing m_meffect, or the animation cached for the old effect keeps
	 * drawing.
	 */
	private Animation m_amagic;
	public Animation m_shadow;
	private Animation m_await;
	public boolean m_wait;
	
	public short m_level;
	public int m_maxhp;
	public int m_hp;
	public int m_maxmp;
	public int m_mp;
	
	public boolean m_dead;
	public byte m_status;
	/**
	 * Values for m_status. draw switches on them each frame.
	 */
	private final static byte STAT_WAIT = 0;
	private final static byte STAT_ATTACK = 1;
	private final static byte STAT_FANJI = 2;
	private final static byte STAT_SKILL = 3;
	private final static byte STAT_DEFENCE = 4;
	private final static byte STAT_SHANBI = 5;
	private final static byte STAT_DEATH = 6;
	private final static byte STAT_MOVE = 7;
	private final static byte STAT_STAB = 8;
	private final static byte STAT_DISAPPEAR = 9;
	
	public BTAction m_action;
	private Battle m_battle;
	
	public byte m_xiang;
	public boolean m_fe;
	public byte m_sact;
	public int m_sactv;
	public boolean m_protect;
	public boolean m_off;
	public byte m_spdturn;
	public boolean m_xuli;
	public byte m_dodgeturn;
	public byte m_atkturn;
	public String m_chatmsg;
	/**
	 * Counts drawChat calls. The bubble is removed after 40 of them.
	 */
	private int m_chatani;
	public byte m_assist;
	public byte m_defturn;
	public byte m_hpturn;
	public byte m_mturn;
	/**
	 * Effect 2 is drawn behind the body by drawFEffect. Effects 1, 3, 4, 5 and 6 are drawn over it
	 * by drawEffect.
	 */
	public byte m_meffect;
	public byte m_negative;
	public byte m_negturn;
	public boolean m_defence;
	public byte m_mtype;
	public int m_starget;
	private AniManager m_aniMgr;
	public byte m_boss2Uneg;
	public int m_maxhpb;
	public int m_poison;
	public byte acttype;
	public Animation m_aniSqBuff_Bg;
	public Animation m_aniSqBuff_Fr;
	public int m_sqBuffType;
	public int m_sqBuffLevel;
	public boolean m_sqBuffActive;		// when true than gernerate animBg and animFr
	public boolean m_toBeAcitve;		// generate this signal when need m_sqBuffActive
	public int m_sqBuffTurn;
	public int m_sqBuffSheildTotal ;
	
	public byte m_negativeNew;
	public byte m_negNewturn;
	public boolean m_isYQDebuff; // unit has YQ debuff
	/**
	 * Parallel 8-slot arrays. A slot holds one of the YQ_DEBUF codes and its remaining turns, and
	 * it shows only while both are above zero.
	 */
	public byte[] m_negtiveYQ = new byte[8];
	public byte[] m_ngeYQturn = new byte [8];
	public static int YQ_DEBUF_ZHUOSHAO = 1;
	public static int YQ_DEBUF_MENGDU = 2;
	public static int YQ_DEBUF_ZUZHOU = 3;
	public static int YQ_DEBUF_BINGFENG = 4;
	public static int YQ_DEBUF_XURUO = 5;
	public static int YQ_DEBUF_ZHISHANG = 6;
	public static int YQ_DEBUF_HUOYINJI = 7;
	public static int YQ_DEBUF_BINGYINJI = 8;
	/**
	 * Built lazily in drawEffect: slot 0 for BINGFENG, slot 1 for HUOYINJI.
	 */
	public AnimationByFrame[] m_aniBfBuff ;
	public byte m_negtiveYQHangbingYjCeng;
	public byte m_negtiveYQHuoyanYjCeng;
	/**
	 * Cached by load, so getHeight returns 0 before load runs.
	 */
	public int m_Unitheight;
	
	public BattleUnit(int id, int t, int bid, String name, boolean f)
	{
		m_id = id;
		m_type = (byte) t;
		m_bid = (byte) bid;
		m_name = name;
		m_fe = f;
		m_aniMgr = AniManager.getInstance();
	}	
	public void setBattle(GameEngine ge, Battle battle)
	{
		m_ge = ge;
		m_battle = battle;
	}	
	/**
	 * For players, m_sex, m_xiang and m_weapon must be set first. m_type must be 0, 1 or 2,
	 * because the final height read needs m_ani.
	 */
	public void load()
	{
		if( m_type == 0 )
		{
			// Types 0 and 2 pick animations the same way. For example, id 57 loads image and
			// animation "btm57", and ids 62 to 64 use animation source "btm62ft" to "btm64ft".
			String s = "btm" + m_id;
			if( m_id == 100 )
				m_ani = m_aniMgr.getAni( "r_calabash", s );
			else if(m_id == 101 )
				m_ani = m_aniMgr.getAni( "r_wolf", s );
			else if( m_id == 102 )
				m_ani = m_aniMgr.getAni( "r_kylin", s );
			else if(m_id == 103 )
				m_ani = m_aniMgr.getAni( "btm48", "btm48" );
			else if( m_id == 104 )
				m_ani = m_aniMgr.getAni( "r_hellhound", s );
			else if( m_id == 105 )
				m_ani = m_aniMgr.getAni( "r_unicorn", "unicornft" );
			else if( m_id == 106 )
				m_ani = m_aniMgr.getAni( "r_unicornB", "unicornft" );
			else if (m_id == 62 || m_id == 63 || m_id == 64)
				m_ani = m_aniMgr.getAni(s, s+"ft");
            else if(isYaQingOnlyForBattle()){
		        	if(m_id == 207)
		        		m_ani = m_aniMgr.getAni( "btm65ft_s", "btm65ft_s" );
		        	else
		        		m_ani = m_aniMgr.getAni( "btm65ft", "btm65ft" );
		        }			
			else
				m_ani = m_aniMgr.getAni( s, s );
		}
		else if( m_type == 1 )
		{
			String s, s2;	
			// Body name comes from m_sex and m_xiang. For example, m_sex true with m_xiang 3 gives
			// "btfb3".
			if( m_sex == false )
			{
				s = "btmb" + m_xiang;
				s2 = "btmb" + m_xiang;
			}
			else
			{
				s = "btfb" + m_xiang;
				s2 = "btfb" + m_xiang;
			}
			m_ani = m_aniMgr.getAni( s, s2 );
			if( m_weapon > 0 )
			{
				if( m_sex == false )
					s = "btmw" + m_xiang;
				else
					s = "btfw" + m_xiang;
				// Above 10, the weapon image gets a "_s" suffix but keeps the plain animation
				// source. For example, "btmw2_s" is paired with "btmw2".
				if( m_weapon > 10 )
					m_ani2 = m_aniMgr.getAni( s + "_s", s );
				else
					m_ani2 = m_aniMgr.getAni( s, s );
			}
			m_await = m_aniMgr.getAni( "btwait", "btwait" );
		}
		else if( m_type == 2 )
		{
			String s = "btm" + m_id;
			if( m_id == 100 )
				m_ani = m_aniMgr.getAni( "r_calabash", s );
			else if( m_id == 101 )
				m_ani = m_aniMgr.getAni( "r_wolf", s );
			else if( m_id == 102 )
				m_ani = m_aniMgr.getAni( "r_kylin", s );
			else if( m_id == 103 )
				m_ani = m_aniMgr.getAni( "btm48", "btm48" );
			else if( m_id == 104 )
				m_ani = m_aniMgr.getAni( "r_hellhound", s );
			else if( m_id == 105 )
				m_ani = m_aniMgr.getAni( "r_unicorn", "unicornft" );
			else if( m_id == 106 )
				m_ani = m_aniMgr.getAni( "r_unicornB", "unicornft" );
			else if(m_id == 62 || m_id == 63 || m_id == 64)
				m_ani = m_aniMgr.getAni( s, s+"ft" );
			else if(isYaQingOnlyForBattle()){
	        	if(m_id == 207)
	        		m_ani = m_aniMgr.getAni( "btm65ft_s", "btm65ft_s" );
	        	else
	        		m_ani = m_aniMgr.getAni( "btm65ft", "btm65ft" );
	        }
			else
				m_ani = m_aniMgr.getAni( s, s );
		}
		m_Unitheight = m_ani.getHeight();
	}
	/**
	 * Only buff types 1 to 5 load layers. For example, type 3 loads "btBuff/sqBuffBg_03" and
	 * "btBuff/sqBuffFr_03".
	 */
	public void loadSqAnim(){
		if(m_sqBuffType >= 1 && m_sqBuffType <= 5){
			m_aniSqBuff_Bg = m_aniMgr.getAni( "btBuff/sqBuffBg_0"+m_sqBuffType, "btBuff/sqBuffBg_0"+m_sqBuffType);
			m_aniSqBuff_Fr = m_aniMgr.getAni( "btBuff/sqBuffFr_0"+m_sqBuffType, "btBuff/sqBuffFr_0"+m_sqBuffType );
		}
	}
	/**
	 * Returns a fixed frame number that depends only on m_sex and m_xiang. Non-players always get
	 * 0.
	 */
	public int getSkillFrame(){
		int f = 0;
		if( m_type == 1 )
		{
			if(!m_sex)
			{
				if( m_xiang == 1 )
					f = 14;
				else if( m_xiang == 2 || m_xiang == 3 || m_xiang == 4 )
					f = 11;
				else
					f = 4;
			}
			else
			{
				if( m_xiang == 1 )
					f = 9;
				else if( m_xiang == 2 || m_xiang == 3 )
					f = 11;
				else if(m_xiang == 4)
					f = 9;
				else
					f = 9;
			}
		}
		return f;
	}
	public int getHeight()
	{
		return m_Unitheight;
	}
	public int getWidth()
	{
		return m_ani.getWidth();
	}
	/**
	 * Also resets the home position, so later Return and Wait calls come back here.
	 */
	public void setPos(int x, int y)
	{
		posx = (short)x;
		posy = (short)y;
		m_prevx = posx;
		m_prevy = posy;
	}
	/**
	 * Clears defence and goes back to the home position in the looping wait sequence.
	 */
	public void reset()
	{
		m_defence = false;
		Wait();
	}
	public void chat(String msg)
	{
		m_chatani = 0;
		m_chatmsg = msg;
	}
	/**
	 * Draws the name 40 pixels above posy, in cyan when m_id matches the local character's id.
	 */
	private void drawName(Graphics g)
	{
		// Draw Name
		if ( GameEngine.getChar().getID() == m_id)
			g.setColor( 0, 255, 255 );	
		else
			g.setColor( 255, 255, 255 );
		g.drawString(m_name, posx, posy - 40, Graphics.LEFT|Graphics.TOP);
	}
	/**
	 * Called before the shadow and body in draw, so effect 2 is drawn underneath them.
	 */
	private void drawFEffect(Graphics g)
	{
		if( m_meffect == 2 )
		{
			if(m_amagic == null )
				m_amagic = m_aniMgr.getAni( "skill156", "skill156" );
			m_amagic.SetLoop(true);
			m_amagic.DrawAni(g, posx, posy, 0);
		}	
	}
	private void drawEffect(Graphics g)
	{
		if( m_meffect == 1 || m_meffect == 5 || m_meffect == 6 )
		{
			if( m_amagic == null )
				m_amagic = m_aniMgr.getAniT( "skill155", "skill155" );
			m_amagic.SetLoop(true);
			m_amagic.DrawAni( g, posx, posy, 0 );
		}
		else if( m_meffect == 3 )
		{
			if( m_amagic == null )
				m_amagic = m_aniMgr.getAniT( "skill157", "skill157" );
			m_amagic.SetLoop(true);
			m_amagic.DrawAni( g, posx, posy, 0 );
		}
		else if( m_meffect == 4 )
		{
			if( m_amagic == null )
				m_amagic = m_aniMgr.getAni( "skill180", "skill180" );
			m_amagic.SetLoop(true);
			m_amagic.DrawAni( g, posx, posy, 0 );
		}
		// The overlays are centred at half the unit height. A code stored in two slots draws its
		// overlay twice.
		if(m_isYQDebuff )
		{
			if(m_aniBfBuff == null )
			{
				m_aniBfBuff = new AnimationByFrame[2];
				m_aniBfBuff[0] = new AnimationByFrame();
				m_aniBfBuff[1] = new AnimationByFrame();
			    m_aniBfBuff[0].initByFrame("/res/pic/AnimBf/yqDeBuff_01/f_", 8);
			    m_aniBfBuff[1].initByFrame("/res/pic/AnimBf/yqDeBuff_02/f_", 8);
			    m_aniBfBuff[0].setLoop(true);
			    m_aniBfBuff[1].setLoop(true);
			}

			for(int i = 0 ; i < 8 ; i ++)
			{
				if(m_negtiveYQ[i] == YQ_DEBUF_HUOYINJI && m_ngeYQturn[i] >0 && !m_dead){
					if(m_aniBfBuff != null && m_aniBfBuff[1] != null)
						m_aniBfBuff[1].drawAni(g, posx  , posy - getHeight()/2  );
				}
				if(m_negtiveYQ[i] == YQ_DEBUF_BINGFENG && m_ngeYQturn[i] >0 && !m_dead){
					if(m_aniBfBuff != null && m_aniBfBuff[0] != null)
						m_aniBfBuff[0].drawAni(g, posx  , posy - getHeight()/2  );
				}
			}
		}
	}
	public void clearEffect()
	{
		m_meffect = 0;
		m_amagic = null;
	}
	public void draw( Graphics g )
	{
		// Players are mirrored when m_fe is false. For types 0 and 2, both branches below mirror
		// when m_fe is true instead.
		byte attr = 0;
		if( m_fe == false )
			attr = Sprite.TRANS_MIRROR;
		if(m_type == 0 || m_type == 2)
		{
			if( m_id == 100 || m_id == 101 || m_id == 102 )  // 角色动画方向是反的，需要调整
			{
				if( m_fe == true )
					attr = Sprite.TRANS_MIRROR;
				else
					attr = 0;
			}
			else
			{
				if(m_fe == false)
					attr = 0;
				else
					attr = Sprite.TRANS_MIRROR;
			}
		}
		drawFEffect(g);
		if(!m_dead)
		{
			
			// The shadow is fetched on the first draw of a live unit, so it appears from the next
			// frame on. It stays hidden while the unit is disappeared.
			if( m_shadow != null )
			{
				if( m_status != STAT_DISAPPEAR )
					m_shadow.DrawAni(g, 0, posx, posy, true, 0);
			}
			else
				m_shadow = AniManager.getInstance().getAni( Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow") );
		}
		switch(m_status)
		{
		case STAT_WAIT:
			// A dead player shows the last frame of sequence 6. Dead units of other types draw
			// nothing here.
			if( m_dead )
			{
				// draw dead turn
				if( m_type == 1 )
				{
					m_ani.DrawFrame(g, 6, m_ani.GetFrameNum(6) - 1, posx, posy, attr);
					drawInfo(g);
				}
			}
			else
			{
				// A pending type-5 buff becomes active on the first wait frame it reaches.
				if(m_toBeAcitve && m_sqBuffType == 5){
					m_toBeAcitve = false;
					m_sqBuffActive= true;
				}
				// Buff background goes under the body and the front layer over it. This same order
				// is kept in every status branch.
				if(m_aniSqBuff_Bg != null && m_sqBuffActive){
					m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
				}
				m_ani.SetCurAni( 0 );
				m_ani.DrawAni(g, posx, posy, attr);
				if( m_type == 1 )
				{
					if( m_ani2 != null )
					{
						m_ani2.SetCurAni( 0 );
						m_ani2.DrawAni(g, posx, posy, attr);
					}
				}
				drawInfo(g);
				drawState(g);
				if(m_aniSqBuff_Fr != null&& m_sqBuffActive){
					m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
				}
			}
			break;
		case STAT_ATTACK:
			if(m_aniSqBuff_Bg != null&& m_sqBuffActive){
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
			}
			m_ani.DrawAni(g, posx, posy, attr);
			if( m_type == 1 )
			{
				if( m_ani2 != null )
					m_ani2.DrawAni(g, posx, posy, attr);
			}
			// Normal returns to the wait loop without Return, so an attacker stays beside its
			// target until Wait is called.
			if(m_ani.IsEnd())
				Normal();
			if(m_aniSqBuff_Fr != null&& m_sqBuffActive){
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
			}
			break;
		case STAT_FANJI:
			if(m_aniSqBuff_Bg != null&& m_sqBuffActive){
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
			}
			// No end check, so this branch lasts until another action changes m_status.
			m_ani.DrawAni(g, posx + 5, posy, attr);	
			if( m_type == 1 )
			{
				if( m_ani2 != null )
					m_ani2.DrawAni(g, posx + 5, posy, attr);
			}
			if(m_aniSqBuff_Fr != null&& m_sqBuffActive){
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
			}
			break;
		case STAT_SKILL:
			if(m_aniSqBuff_Bg != null && m_sqBuffActive){
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
			}

			m_ani.DrawAni(g, posx, posy, attr );	
			if( m_type == 1 )
			{
				if( m_ani2 != null )
					m_ani2.DrawAni(g, posx, posy, attr);
			}
			if(m_ani.IsEnd())
			{
				Normal();
			}
			if(m_aniSqBuff_Fr != null&& m_sqBuffActive)
			{
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
			}
			break;
		case STAT_DEFENCE:
			if(m_aniSqBuff_Bg != null && m_sqBuffActive){
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
			}
			m_ani.DrawAni(g, posx, posy, attr);	
			if( m_type == 1 )
			{
				if( m_ani2 != null )
					m_ani2.DrawAni(g, posx, posy, attr);
			}
			if(m_aniSqBuff_Fr != null && m_sqBuffActive){
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
			}
			break;
		case STAT_SHANBI:
			if(m_aniSqBuff_Bg != null && m_sqBuffActive){
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
			}
			// Sequence 4 is forced on every frame while dodging.
			m_ani.SetCurAni(4);
			m_ani.DrawAni(g, posx, posy, attr);	
			if( m_type == 1 )
			{
				if( m_ani2 != null )
					m_ani2.DrawAni(g, posx, posy, attr);
			}
			if(m_ani.IsEnd())
			{
				Normal();
			}
			if(m_aniSqBuff_Fr != null && m_sqBuffActive){
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
			}
			break;
		// A dying unit draws no buff layers, status icons or bars.
		case STAT_DEATH:
			m_ani.SetCurAni(6);
			m_ani.DrawAni(g, posx, posy, attr);
			break;
		case STAT_STAB:	
			{
				// Mirroring is based only on m_fe here, whatever the type.
				byte attr1 = 0;
				if(m_fe)
					attr1 = Sprite.TRANS_MIRROR;
				if(m_aniSqBuff_Bg != null && m_sqBuffActive){
					m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr1);
				}
				m_ani.DrawAni(g, posx, posy, attr1);	
				if( m_type == 1 )
				{
					if( m_ani2 != null )
						m_ani2.DrawAni(g, posx, posy, attr1);
				}
				// Only this branch walks back home before resuming the wait loop.
				if(m_ani.IsEnd())
				{
					Return();
					Normal();
				}
				if(m_aniSqBuff_Fr != null && m_sqBuffActive){
					m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr1);
				}
			}
			break;
		case STAT_DISAPPEAR:
			break;
		}
		drawEffect(g);
	}
	/**
	 * Width is capped at 180 and the box is kept on screen. For example, a 200-pixel text at posx
	 * 50 gives w 180, and x of -40 is clamped to 0. The box sits line height above the top of the
	 * sprite, with a tail image at its bottom edge.
	 */
	public void drawChat( Graphics g )
	{
		if( m_chatmsg != null )
		{
			int w = Tools.getW( m_chatmsg ) + 2;
			int line = Tools.getTextWarpLine( m_chatmsg, 180 );
			if( w > 180 )
				w = 180;
			
			int x = posx - w / 2;
			if( x < 0 )
				x = 0;
			if( x + w > Const.SCREEN_WIDTH )
				x = Const.SCREEN_WIDTH - w;
			
			int h = Tools.DEFAULT_LINE_GAP * line;
			int y = posy - Tools.DEFAULT_LINE_GAP * line - m_ani.getHeight() - 2;
			g.setColor( 0 );
			g.drawRect( x, y, w, h );				
			g.setColor( 0xffffff );
			g.fillRect( x + 1, y + 1, w - 1, h - 1 );
			
			Tools.drawImage( g, GameEngine.m_imgDigit, 79, 22, 5, 4, posx - 2, y + Tools.DEFAULT_LINE_GAP * line );
			
			g.setColor( 0 );
			Tools.DrawTextWarp( g, m_chatmsg, x + 2, y + 1, 180, 0, 0 );
			
			m_chatani++;
			if( m_chatani == 40 )
				m_chatmsg = null;
		}
	}
	/**
	 * The name moves 12 pixels up when a status row is shown, so it does not overlap the icons
	 * drawn by drawInfo.
	 */
	private void drawState(Graphics g)
	{
		if( m_type == 1 )
		{		
			int h = 0;
			if( m_negative > 0 || m_assist > 0 || m_boss2Uneg > 0 || m_negativeNew > 0 || m_isYQDebuff)
				h = 12;
			int dx = posx;
			int dy = posy - getHeight() - h;
			// draw name
			int w = Tools.getW( m_name );
			// Centres the icon and name together. For example, with w 40, dx becomes posx-27, the
			// icon is drawn at posx-22 and the text starts at posx-13.
			if( m_wait )
			{
				dx -= (w + 14) / 2;
				m_await.DrawAni(g, dx + 5, dy - (Tools.fh() >> 1), 0);
				dx += 14;
			}
			else
				dx -= w / 2;
			
			if (GameEngine.getChar().getID() == m_id)
				g.setColor(0, 255, 255);
			else
				g.setColor( 255, 235, 71 );

            if (!GameEngine.getChar().m_isInKunLun)
            	g.drawString(m_name, dx, posy - getHeight() - h - Tools.fh(), Graphics.LEFT|Graphics.TOP);
            
		}
		else if( m_type == 2 )
		{
			int h = 0;
			if( m_negative > 0 || m_assist > 0 || m_boss2Uneg > 0 || m_negativeNew > 0 || m_isYQDebuff)
				h = 12;
			int dx = posx;
			int dy = posy - getHeight() - h;
			// draw name
			int w = Tools.getW(m_name);
			dx -= w / 2;
						
			// Pets are highlighted only when they are the local character's battle pet.
			Pet pet = GameEngine.getChar().getPet(GameEngine.getChar().getBattlePet());
			if(pet != null &&pet.m_id == m_id)
				g.setColor(0, 255, 255 );
			else
				g.setColor( 255, 235, 71 );
            if (!GameEngine.getChar().m_isInKunLun)
            	g.drawString(m_name, dx, posy - getHeight() - h - Tools.fh(), Graphics.LEFT|Graphics.TOP);
		}
	}
	/**
	 * Draws the status icon row, then the level and the HP/MP bars above it. h records whether the
	 * row exists so the bars can sit above it.
	 */
	private void drawInfo(Graphics g)
	{
		// draw state
		int h = 0;
		boolean isYQdeBuffEffected = false;
		for(int i = 0 ; i < 8 ; i++)
		{
			if(m_negtiveYQ[i] > 0){
				isYQdeBuffEffected = true;
				break;
			}
		}
		if( m_negative > 0 || m_assist > 0 || m_boss2Uneg > 0 || m_negativeNew > 0 || isYQdeBuffEffected )
		{
			h = 12;
			int count = 0;
			if(m_boss2Uneg > 0)
				count ++;
			
			if( m_negative > 0 )
				count ++;
			
			if(m_negativeNew > 0)
				count ++;
			for(int i = 0; i < 8 ; i ++)
			{
				if(m_negtiveYQ[i] > 0)
					count ++;
			}
			if( (m_assist & 1) == 1 )
				count++;
			if( (m_assist & 2) == 2 )
				count++;
			if( (m_assist & 4) == 4 )
				count++;
			if( (m_assist & 8) == 8 )
				count++;
			if( (m_assist & 16) == 16 )
				count++;
			
			// The icon row starts count*9/2 pixels left of posx. For example, 3 icons start at
			// posx-13.
			int dx = posx - (count * 9) / 2;
			int dy = posy - getHeight() + 1;
			
			// World boss order is boss2Uneg, assist bits, then negative. The normal order is
			// negative, negativeNew, YQ debuffs, then assist bits. Each icon is cut from imgState
			// at x (code-1)*12, with y 0, 12 or 24 chosen by the kind of icon.
			if(m_battle.isWorldBoss())
			{
				if(m_boss2Uneg > 0)
				{
					Tools.drawImage(g,  m_battle.imgState, (m_boss2Uneg - 1) * 12, 0, 12, 12, dx, dy);
					dx += 12;
				}
				int as = 1;
				// Assist bit i maps to source x i*12+60. For example, m_assist 5 sets bits 0 and
				// 2, which gives icons at x 60 and 84.
				for( int i = 0; i < 5; i++ )
				{
					if( (m_assist & as) == as )
					{
						Tools.drawImage(g, m_battle.imgState, i * 12 + 60, 0, 12, 12, dx, dy);
						dx += 12;
					}
					as <<= 1;
				}
				if(m_negative > 0)
					Tools.drawImage(g, m_battle.imgState, (m_negative - 1) * 12, 0, 12, 12, dx, dy);
			}
			else
			{			
				if( m_negative > 0 )
				{
					Tools.drawImage(g, m_battle.imgState, (m_negative - 1) * 12, 0, 12, 12, dx, dy);
					dx += 12;
				}
				
				if( m_negativeNew > 0 )		// 新增非正常状态和宝宝状态，改Y坐标
				{
					Tools.drawImage(g, m_battle.imgState, (m_negativeNew - 1) * 12, 12, 12, 12, dx, dy);
					dx += 12;
				}
				
				if(isYQdeBuffEffected ){
					for(int i = 0 ; i < 8 ; i++){
						if(m_negtiveYQ[i] > 0 && m_ngeYQturn[i] > 0)
						{
							Tools.drawImage(g, m_battle.imgState, (m_negtiveYQ[i] - 1) * 12, 24, 12, 12, dx, dy);
							dx += 12;
							// After the debuff icon, a layer-count icon is added at source x
							// (count-1)*12+120.
							if(m_negtiveYQ[i] == YQ_DEBUF_HUOYINJI && m_negtiveYQHuoyanYjCeng > 0)
							{
								Tools.drawImage(g, m_battle.imgState, (m_negtiveYQHuoyanYjCeng - 1) * 12 + 120, 0, 12, 12, dx, dy);
								dx += 12;
							}
							if(m_negtiveYQ[i] == YQ_DEBUF_BINGYINJI && m_negtiveYQHangbingYjCeng > 0)
							{
								Tools.drawImage(g, m_battle.imgState, (m_negtiveYQHangbingYjCeng - 1) * 12 + 120, 0, 12, 12, dx, dy);
								dx += 12;
							}
						}
					}
				}
				int as = 1;
				for( int i = 0; i < 5; i++ )
				{
					if( (m_assist & as) == as )
					{
						Tools.drawImage(g, m_battle.imgState, i * 12 + 60, 0, 12, 12, dx, dy);
						dx += 12;
					}
					as <<= 1;
				}
			}
		}
		int w = m_ani.getWidth();
		// Level block starts 25 pixels left of posx.
		int dx = posx - 51 / 2;
		int dy = posy - getHeight() - 3 - h;
		
		// draw level
		Tools.drawImage( g, GameEngine.m_imgDigit, 70, 38, 15, 10, dx, dy );
		dx += 16;
		GameEngine.drawDigit3( g, 0, dx, dy, m_level );
		dx += 10;
		// Each extra level digit moves the bars another 10 pixels right.
		if( m_level > 99 )
			dx += 20;
		else if( m_level > 9 )
			dx += 10;
		
		
		// draw hp
		Tools.drawImage(g, GameEngine.m_imgDigit, 0, 28, 34, 5, dx, dy);
		// Bars are 32 pixels long, and v is hp*32/maxhp. For example, 150 of 600 gives 8. HP at or
		// above max takes the full branch, so a max of 0 with HP 0 never divides.
		int len = 32, v;
		if( m_hp >= m_maxhp )
			v = len ;
		else
			v = (int)(m_hp * len / m_maxhp );
		Tools.drawImage(g, GameEngine.m_imgDigit, 35, 29, v, 3, dx + 1, dy + 1);
		
		dy += 6;
		// The MP bar is drawn only for units with m_fe set.
		if( m_fe )
		{
			// draw mp
			Tools.drawImage(g, GameEngine.m_imgDigit, 0, 33, 34, 5, dx, dy);
			if( m_mp >= m_maxmp )
				v = len;
			else
				v = (int)(m_mp * len / m_maxmp);
			Tools.drawImage(g, GameEngine.m_imgDigit, 35, 34, v, 3, dx + 1, dy + 1);
		}			
		
		
	}
	/**
	 * Caps HP at max but has no lower bound. On a dead unit, any call clears m_dead and resumes
	 * the wait loop, whatever v is.
	 */
	public void AddHp( int v )
	{
		Tools.printD("#############AddHp: "+m_bid+","+m_name+" m_hp:"+m_hp+",add "+v);
		m_hp += v;
		if( m_hp > m_maxhp )
			m_hp = m_maxhp;
		if(m_sqBuffType==3){
			// Active when HP is below (level+5)*10 percent of max. For example, at level 2 the
			// threshold is 70%, and 600 of 1000 gives 60000 < 70000, so the buff is active.
			int percent = m_sqBuffLevel+5;
			double cur = m_hp*100;
			double maxXPer = m_maxhp* percent*10;
			if(cur < maxXPer ){
				m_sqBuffActive = true;
			}else{
				m_sqBuffActive = false;
			}				
		}
		if( m_dead )
		{
			m_dead = false;
			Normal();
		}
	}
	public void AddMp( int v )
	{
		m_mp += v;
		if( m_mp > m_maxmp )
			m_mp = m_maxmp;
	}
	/**
	 * A hit greater than 1 removes effect 4 and zeroes m_mturn.
	 */
	public void KillHp(int v)
	{
		Tools.printD("=============killHp "+m_bid+","+m_name+",cur="+m_hp+",v="+v);
		m_hp -= v;
		if( m_meffect == 4 && v > 1 )		// 冰盾失效
		{
			m_mturn = 0;
			clearEffect();
		}
		if(m_sqBuffType==3){
			int percent = m_sqBuffLevel+5;
			double cur = m_hp*100;
			double maxXPer = m_maxhp* percent*10;
			if(cur < maxXPer ){
				m_sqBuffActive = true;
			}else{
				m_sqBuffActive = false;
			}				
		}
		// Death runs only when HP goes below zero. A result of exactly 0 is marked dead later by
		// Check or setHp.
		if( m_hp < 0)
		{
			m_hp = 0;
			Death();
		}
	}
	public void KillMp(int v)
	{
		m_mp -= v;
		if( m_mp < 0 )
			m_mp = 0;
	}
	/**
	 * True when dam would bring HP to zero or below.
	 */
	public boolean isDying(int dam )
	{
		if( m_hp <= dam )
			return true;
		return false;
	}
	public boolean isDying()
	{
		if( m_hp == 0 )
			return true;
		return false;
	}
	public void Check()
	{
		if(m_hp == 0)
			m_dead = true;
	}
	public boolean IsDeath()
	{
		return m_dead;
	}
	/**
	 * Marks the unit dead at 0 HP, but never clears m_dead.
	 */
	public void setHp(int maxhp, int curhp)
	{
		m_maxhp = maxhp;
		m_hp = curhp;
		if(m_hp == 0)
			m_dead = true;
	}
	public void setWeapon(int wp)
	{
		m_weapon = (byte)wp;
	}
	/**
	 * Only moves from the home x. For example, with home 100, Attack moves to 60, and any later
	 * Move is ignored until Return restores 100.
	 */
	public void Move(int x, int y)
	{	
		if(m_prevx == posx )
		{
			posx = (short)x;
			posy = (short)y;
		}
	}
	private void Return()
	{
		posx = m_prevx;
		posy = m_prevy;
	}
	/**
	 * Offsets from the target depend on sides. A target with m_fe true gets +20 from an ally or
	 * -40 from a foe, and one with m_fe false gets -20 or +40. For example, a foe with m_fe false
	 * at x 200 puts the attacker at 240. The target must exist, since it is read without a check.
	 */
	public void Attack()
	{
		BattleUnit bu = m_battle.findBattleUnit( m_action.target[0] );
		int x = bu.posx;
		int y = bu.posy;
		if(bu.m_fe)
		{
			if(bu.m_fe == m_fe )
				x += 20;
			else
				x -= 40;
		}
		else
		{
			if(bu.m_fe == m_fe)
				x -= 20;
			else
				x += 40;
		}			
		Move(x, y);
		m_status = STAT_ATTACK;
		m_ani.SetCurAni( 1 );
		m_ani.Reset( 1 );
		m_ani.SetLoop( false );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 1 );
				m_ani2.Reset( 1 );
				m_ani2.SetLoop( false );
			}
		}
	}
	/**
	 * Returns silently when the target is missing. Otherwise it stands 20 pixels off, based only
	 * on the target's side.
	 */
	public void Stab()
	{
		BattleUnit bu = m_battle.findBattleUnit( m_action.target[0] );
		if(bu == null)
			return;
		int x = bu.posx;
		int y = bu.posy;
		if(bu.m_fe)
		{
			x += 20;
		}
		else
		{
			x -= 20;
		}			
		Move(x, y);
		m_status = STAT_STAB;
		m_ani.SetCurAni( 1 );
		m_ani.Reset( 1 );
		m_ani.SetLoop( false );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 1 );
				m_ani2.Reset( 1 );
				m_ani2.SetLoop( false );
			}
		}
	}
	public void Disappear()
	{
		m_status = STAT_DISAPPEAR;
	}
	/**
	 * Only repositions 10 pixels off the protected unit. Status and animation stay as they are.
	 */
	public void Protect(int t)
	{
		BattleUnit bu = m_battle.findBattleUnit( t );
		int x = bu.posx;
		int y = bu.posy;

		if(bu.m_fe)
		{
			x -= 10;
		}
		else
		{
			x += 10;
		}			
		Move(x, y);
	}
	/**
	 * Switches to sequence 1 without Reset or a loop change, so it continues from the current
	 * frame.
	 */
	public void Fanji()
	{
		m_status = STAT_FANJI;
		m_ani.SetCurAni( 1 );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 1 );
			}
			
		}
	}
	/**
	 * Units that are neither players nor passing isYaQingOnlyForBattle keep their current status.
	 */
	public void Skill()
	{
		if( m_type == 1 )
		{
			m_status = STAT_SKILL;
			m_ani.SetCurAni( 2 );
			m_ani.Reset( 2 );
			m_ani.SetLoop( false );
			
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 2 );
				m_ani2.Reset( 2 );
				m_ani2.SetLoop( false );
			}				
		}else if(isYaQingOnlyForBattle())
		{
			m_status = STAT_SKILL;
			m_ani.SetCurAni( 2 );
			 m_ani.Reset( 2 );
			 m_ani.SetLoop( false );
		}

	}
	
	/**
	 * True for ids 65 to 70, id 207, or any id the engine reports as a limited pet. This needs
	 * m_ge, set by setBattle.
	 */
	private boolean isYaQingOnlyForBattle(){
		return (m_id >= 65 && m_id <= 70) || m_ge.isLimitedPet(m_id) || m_id == 207;
	}
	
	/**
	 * m_ani is not Reset here, unlike m_ani2. m_defence stays set until reset or Death.
	 */
	public void Defence()
	{
		m_defence = true;
		m_status = STAT_DEFENCE;
		m_ani.SetCurAni( 3 );
		m_ani.SetLoop( false );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 3 );
				m_ani2.Reset( 3 );
				m_ani2.SetLoop( false );
			}
		}
	}
	/**
	 * Plays sequence 5 once while m_status stays at wait.
	 */
	public void Use()
	{
		m_status = STAT_WAIT;
		m_ani.SetCurAni( 5 );
		m_ani.Reset( 5 );
		m_ani.SetLoop( false );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 5 );
				m_ani2.Reset( 5 );
				m_ani2.SetLoop( false );
			}
		}
	}
	/**
	 * Unlike Normal, this also moves the unit home and restarts the animation from its first
	 * frame.
	 */
	public void Wait()
	{
		Return();
		m_status = STAT_WAIT;
		m_ani.SetCurAni( 0 );
		m_ani.SetLoop( true );
		m_ani.Reset();
		if( m_type == 1 )
		{
			if( m_ani2 != null )
				m_ani2.Reset();
		}
	}
	private void Normal()
	{
		m_status = STAT_WAIT;
		m_ani.SetCurAni( 0 );
		m_ani.SetLoop( true );

	}
	public void Dodge()
	{
		m_status = STAT_SHANBI;
		m_ani.SetCurAni( 4 );
		m_ani.Reset( 4 );
		m_ani.SetLoop( false );
		if( m_type == 1 )
		{
			if( m_ani2 != null )
			{
				m_ani2.SetCurAni( 4 );
				m_ani2.Reset( 4 );
				m_ani2.SetLoop( false );
			}
		}
	}
	/**
	 * Sets status and sequence 6 only. m_dead is left to Check or setHp.
	 */
	public void Death()
	{
		m_defence = false;
		m_status = STAT_DEATH;
		m_ani.SetCurAni( 6 );
	}
	public void Hited()
	{
	}
}
