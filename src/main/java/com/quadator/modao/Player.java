/*
 * Holds one map character's tile position and sub-tile offset, moves it in half steps through a
 * queue of direction and distance pairs, drags team followers along behind a captain, and builds
 * and layers the many animations drawn for it. Moves enter through Move or Movenext, wait in the
 * queue filled by addMove, start in doMove, finish in WalkStep and are applied by Moveing, while
 * Jump settles everything at once. Team code reads team.members[0] as the captain and members from
 * index 1 as followers. The loading methods read the subclass's equipment getters into the
 * Animation fields, which drawPlayerandPet and drawP then draw back to front every frame.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base model of a player on the map: position, team movement and the
 * animations (body, weapon, wing, mount, pet) drawn for it.
 */

public abstract class Player {
	public GameEngine ge;
	public int id;
	public String name = "";
	public byte head;
	public byte face;
	public byte oldface;
	/**
	 * Tile coordinates; a tile spans 32 units and offsetx and offsety hold the position inside it,
	 * so the unit x is posx*32+offsetx (posx 3 with offsetx 8 gives 104).
	 */
	public byte posx;
	public byte posy; /*position*/
	public byte offsetx; /*offset 0-31*/
	public byte offsety; /*offset 0-31*/
	/**
	 * Position saved before each step or jump; followers aim at the saved position of the member
	 * ahead of them, and Movenext copies the current position here when no move is needed.
	 */
	public byte oldposx;
	public byte oldposy; /*position*/
	public byte oldoffsetx; /*offset 0-31*/
	public byte oldoffsety; /*offset 0-31*/
	public byte foot;
	/**
	 * Direction of the step in progress, or 0 when idle; WalkStep clears it once the second half
	 * of a step is done, and Move refuses to start a new step while it is above 0.
	 */
	public byte moving;
	
	public boolean m_isSeeking = false;
	//skin info
	public Animation ashadow;
	/**
	 * Player layers drawn by drawP: abody is the body or armor, aweapon and aweapon_eff are the
	 * weapon and its effect, aweffect is the upgrade glow and awing the wing; any of them may be
	 * null and drawP skips null ones.
	 */
	public Animation abody;
	public Animation aweapon;
	public Animation aweapon_eff;
	public Animation aweffect;
	public Animation awing;

	//显示坐骑等各种附加效果
	public Animation wolf_ride;
	/**
	 * wolf_ride holds the ride animation for every mount id and shape and wolf_armor its armor
	 * overlay; the phoenix and unicorn fields below add effect layers that drawP places around
	 * those two.
	 */
	public Animation wolf_armor;
	public Animation m_phenixLight;
	public Animation m_phenixEff;
	public Animation m_unicornFlame;
	public Animation m_unicornFlame_Fp;
	public Animation m_unicornFprint;
	public Animation m_unicornFprint_Fp;
	
	/**
	 * Follow-pet layers, built lazily by drawPlayerandPet and loadPetLuminous and drawn by
	 * drawPetface8 and drawPetface2.
	 */
	public Animation m_apet;
	public Animation m_apetLuminous;
	public Animation m_apetShadow;
	public Animation m_petEffect;
	public Animation m_petFlame;
	
	/**
	 * Armor and phoenix layers for a mount-type follow pet (ids 100 to 103), set in
	 * drawPlayerandPet from the follow pet's equipment.
	 */
	public Animation m_apetEquip;
	public Animation m_fPhenixLight;
	public Animation m_fPhenixEff;
	
	/**
	 * Set by createTeam and cleared by closeTeam; only while it is true do moves, jumps, position
	 * sets and speed updates reach the followers.
	 */
	public boolean captain;
	public Team team;
	public short level;
	public short atmap;

	public short etitle;
	public Animation atitle;
	
	private static final int MAX_MOVE_BUF = 50;
	public long msgtime;
	public String smsg;
	/**
	 * Frame-sequence glows for the dog pet (104) and the YaQing pets, set by loadPetLuminous and
	 * loadYQLuminous; the back layers draw before the pet and the front layers after it.
	 */
	public AnimationByFrame m_aDogLuminous;
	public AnimationByFrame m_aDogLuminousFr;
	public AnimationByFrame aniBF_YaQLuminous;
	public AnimationByFrame aniBF_YaQLuminousFr;
	public Image m_imgPet;

	/**
	 * Set for a player inside KunLun; for anyone other than GameEngine.getChar() it sends loading
	 * and drawing to the random-mount methods, and m_AnimTypeInKunLun picks how wide the random
	 * range is.
	 */
	public boolean m_isInKunLun = false;
	public boolean m_isTakeMinner = false;
	public byte m_AnimTypeInKunLun;
	public boolean m_isTianduanLook = false;
	public short pkv;
	public long del_time;
	public int del_state;

	/**
	 * Moving frame index 4 to 7 chosen from face by drawPlayerandPet, or 0 for any other face;
	 * standing code subtracts 4 from it to get 0 to 3.
	 */
	public int m_curPlayerAnim;
	/**
	 * Hellhound flash layers, created by loadRiderAnim for panda type 17 when m_jlType is not
	 * positive, and cleared whenever no shape is active.
	 */
	public AnimationByFrame aniBF_flashBg;
	public AnimationByFrame aniBF_flashBk;
	public AnimationByFrame aniBF_flashFr;
	public boolean m_isZhuansheng = false;
	public Animation ani_luminousBg;
	public Animation ani_luminousFr;
	public boolean sex;
	public boolean m_inKuafu;			//进入跨服场景，看到的是跨服的玩家

	/**
	 * Ridden pet id; above 0 means riding (isdriver), and ids 100 to 106 pick the mount assets in
	 * the loaders. Starts at -1 until setPlayerRide.
	 */
	public int m_ridePetId = -1;
	/**
	 * Last frame index for which a footprint or flame animation was loaded; loadUnicornFlameAnim
	 * and loadBlameAnim share it, so each reloads only when the frame index changes.
	 */
	public int m_flameOldAni = -1;
	public int m_rideEquipId;
	public int m_rideEquipClass;

	/**
	 * Fabao type, class and xian stage read by loadFabao; drawP reads m_fabaoXian again to pick
	 * which overlay sets the fabao's size and position.
	 */
	public byte m_fabaoType;
	public byte m_fabaoClass;
	public byte m_fabaoXian;
	public Animation aniFabao;
	public Animation aniFabaoEff;
	public Animation aniFabaoXian;
	
	/**
	 * Pet anchor written by drawPlayerandPet each frame the pet is placed, from the same face
	 * rules as fx and fy.
	 */
	public int m_fPetDx;
	public int m_fPetDy;
	public byte m_jingjie;
	public Image m_imgJingjie;
	public AnimationByFrame ani_JianlingBg;
	public AnimationByFrame ani_JianlingFr;
	public AnimationByFrame ani_JianlingBk;
	public byte m_naming;
	public boolean m_namingActive;
	Animation m_namingAni ;
	
	/**
	 * Above 0 puts the player in the fight-zone path: loadRiderAnim, loadWAnim and loadWEAnim
	 * return early and loadAAnim hands over to loadAnimInXMzhanChang.
	 */
	public byte m_xianmoType;
	
	private Image imgDigit;
	
	/**
	 * JianLing type read by loadJianLingAnim; a positive value also stops loadRiderAnim from
	 * creating the hellhound flash layers.
	 */
	public byte m_jlType;
    
    /**
     * Nonzero marks a follower that Jump(dir, dis) leaves in place when dragging the team;
     * createTeam, leaveTeam and closeTeam reset it to 0.
     */
    public int isPauseLeaving =0;
    
	//ring buffer of queued moves: direction, distance pairs
	private byte[] mbuf = new byte[100];
	/**
	 * Write index into mbuf, with p_mbuf as the read index; the queue is empty when the two are
	 * equal and both wrap from 100 to 0. Entries are stored as bytes, so a queued distance must
	 * fit in a byte.
	 */
	private int nmove;
	private int p_mbuf;
	/**
	 * Second half of the current step, set by doMove to half the requested distance, applied by
	 * the next WalkStep and then reset to 0.
	 */
	private byte move_dis = 0;
	/**
	 * Own speed, set to four times the ride speed by setPlayerRide; move_step holds the
	 * team-adjusted value that UpdatePlayerspeed lowers to the slowest follower for a captain.
	 */
	public int MySpeed = 32;
	public int move_step = MySpeed;
	
	/**
	 * m_nicks holds nick texts and m_nickSt their states at matching indexes, read together by
	 * initNick; setNick indexes m_nicks alone.
	 */
	public String[] m_nicks;
	public int[] m_nickSt;
	public String[] m_nick_descs;
	public String nick;
	
	public abstract byte getPandaType();

	public abstract int getFollowPetClass();

	public abstract boolean isHellhoundRider ();

	public abstract boolean isPandaRider ();
	
	public abstract boolean isFighting ();

	public abstract boolean isTianduanLook();

	public abstract int getFollowPetEquipClass();

	public abstract int getHelmetClass();

	public abstract int getArmorClass();

	public abstract boolean getifwedding();

	public abstract boolean getifwing();

	public abstract int getWingtype();

	public abstract int getWuxing();

	public abstract int getHelmet();

	public abstract int getFollowPetEquip();

	public abstract int getFollowPetID();

	public abstract int getWpEffectLv();

	public abstract int getWeaponType();

	public abstract int getWeaponULevel();

	public abstract int getWeapon();

	public abstract String getEquipClass();
	
	public abstract int getShape(); 
	public abstract int getArmor();
	
	/**
	 * head starts at -1, so getHead reports -1 until setHead is called; the move queue starts
	 * empty with both indexes at 0.
	 */
	public Player(GameEngine ge, int id, String n) {
		this.ge = ge;
		this.id = id;
		this.name = n;
		this.head = -1;
		this.isPauseLeaving = 0;
		this.nmove = 0;
	}

	/**
	 * Calls team.destroy on whatever team is held, whether this player is captain or follower,
	 * then drops the team reference and the nick arrays.
	 */
	public void destroy()
	{
		if (team != null)
		{
			team.destroy();
			team = null;
		}
		m_nicks = null;
		m_nickSt = null;
		m_nick_descs = null;
	}

	public int getID()
	{
		return id;
	}

	public void setHead(int h)
	{
		this.head = (byte)h;
	}

	public int getHead()
	{
		return this.head;
	}

	public int getTitle()
	{
		return this.etitle;
	}
	
    /**
     * Picks the first nick whose state is 2 (in use).
     */
    public void initNick(){
    	// When m_nickSt exists but no entry has state 2, nick keeps its previous value; only a
    	// missing state array clears it.
    	if(m_nickSt!=null){
    		for(int i=0;i<m_nickSt.length;i++){
    			if(m_nickSt[i]==2){
    				nick = m_nicks[i];
    				Tools.print("player init Nick = "+nick);
    				break;
    			}
    		}
    	}else{
    		nick=null;
    	}
    }
    
    /**
     * A negative index clears the nick; any other index reads m_nicks directly, so it must be
     * below m_nicks.length.
     */
    public void setNick(int id){
    	if(id<0){
    		nick = null;
    	}else{
    		nick = m_nicks[id];  			
    	}
    }
    
    public String getNick(){
    	return nick;
    }

	/**
	 * Completes the step that doMove started: the first call after doMove applies the stored
	 * second half, and the next call finds move_dis at 0 and marks the player idle. Example:
	 * Move(6, 32) moves 16 units at once, WalkStep moves 16 more, and a second WalkStep sets
	 * moving to 0. Always returns true.
	 */
	public final boolean WalkStep()
	{
		if (move_dis == 0)
		{
			moving = 0;
			return true;
		}

		Moveing(moving, move_dis);
		move_dis = 0;
		return true;
	}

	/**
	 * Settles all motion at once: finishes the step in progress for this player and, as captain,
	 * for each follower, then applies every queued pair in full with no halving. addMove calls it
	 * when the queue fills, and the team methods call it before reseating members.
	 */
	public void Jump()
	{
		Tools.print("player Jump ");
		// WalkStep either applies the pending half or sets moving to 0, so this loop runs at most
		// twice.
		while (moving > 0)
		{
			WalkStep();
		}
		if(team != null && captain)
		{
			int i;
			// Followers start at index 1 since members[0] is read as the captain; each one's half
			// step is finished so no follower is left between tiles.
			for(i=1;i<team.nteam;i++)
			{
				while (team.members[i].moving > 0)
				{
					team.members[i].WalkStep();
				}
			}
		}
		
		// Pops pairs until the read index meets the write index; the direction is taken into act
		// by its own statement, so the second popMove yields its distance.
		while (nmove != p_mbuf)
		{
			byte act = (byte)popMove();
			Jump(act, popMove());
		}
	}

	/**
	 * Starts the next queued step only when idle; popMove returns 0 on an empty queue, and 0 is no
	 * direction, so an empty queue does nothing.
	 */
	public void Move()
	{
		if (moving > 0) return; // ignore new move
		int dir = popMove();
		if (dir == 0) return; // ignore invalid move
		int dis = popMove();
		doMove(dir, dis);
	}

	/**
	 * Moves along one axis toward the unit target (nx, ny), closing x before y. Example: posx 3
	 * with offsetx 8 gives x 104; with nx 72 it issues Move(4, 32). When already at the target it
	 * only records the current position as the old one, so the next follower aims here.
	 */
	public void Movenext(int nx, int ny)
	{
		int x = (posx *16*2) + offsetx;
		int y = (posy *16*2) + offsety;

		if (x>nx)
			Move(4, x - nx);	
		else if  (x<nx)
			Move(6, nx - x);
		else if  (y>ny)
			Move(2, y - ny);
		else if  (y<ny)
			Move(8, ny - y);
		else
		{
			oldposx = posx;
			oldposy = posy;
			oldoffsetx = offsetx;
			oldoffsety = offsety;
		}
	}

	/**
	 * Tile-level counterpart of Movenext used by Jump: it compares tiles only and jumps the whole
	 * tile difference times 32 along one axis, x first, ignoring offsets. Example: posx 5 and nx 3
	 * give Jump(4, 64).
	 */
	public void JumpTeamer(int nx, int ny)
	{
		if(posx>nx)
		{
			Jump(4, (posx-nx)*16*2);
		}
		else if(posx<nx)
		{
			Jump(6, (nx-posx)*16*2);
		}
		else if (posy>ny)
		{
			Jump(2, (posy-ny)*16*2);
		}
		else if (posy<ny)
		{
			Jump(8, (ny-posy)*16*2);
		}
	}

	/**
	 * Appends one pair at the write index. One pair slot always stays free, because a completely
	 * full buffer would make the write index equal the read index, which means empty; so at most
	 * 49 pairs wait at a time.
	 */
	private void addMove(int dir, int dis)
	{
		// When this pair would bring the write index onto the read index, the queue is full, so
		// Jump() settles the queued moves first.
		if ((nmove + 2) % 100 == p_mbuf)
		{
			Jump();
		}
		mbuf[nmove++] = (byte)dir;
		mbuf[nmove++] = (byte)dis;
		// nmove is always even, so after writing slots 98 and 99 it is exactly 100 and wraps to 0.
		if (nmove >= 100)
		{
			nmove -= 100;
		}
	}

	/**
	 * Reads the next byte and advances the read index, wrapping at 100; on an empty queue it
	 * returns 0 and leaves both indexes alone, which Move treats as nothing to do.
	 */
	private int popMove()
	{
		byte b;
		if (nmove == p_mbuf)
		{
			b = 0;
		}
		else
		{
			b = mbuf[p_mbuf++];
			if (p_mbuf >= 100) p_mbuf = 0;
		}

		return b;
	}

	/**
	 * Adds dis to the offset on the axis of dir and carries whole 32-unit tiles into the tile
	 * coordinate: 2 lowers y, 8 raises y, 4 lowers x, 6 raises x, and other values change nothing.
	 * Example: offsetx 20 with dir 6 and dis 16 gives 36, so posx rises by one and offsetx becomes
	 * 4.
	 */
	private void Moveing(int dir, int dis)
	{
		switch(dir)
		{
			case 2: // up

				offsety -= dis;
				// The carry loops handle distances of more than one tile, keeping each offset
				// within 0 to 31.
				while(offsety < 0)
				{
					offsety += 32;
					posy --;
				}
			break;
			case 6:
				offsetx += dis;
				while(offsetx >= 32)
				{
					offsetx -= 32;
					posx ++;
				}
			break;
			case 4:
				offsetx -= dis;
				while(offsetx < 0)
				{
					offsetx += 32;
					posx--;
				}
			break;
			case 8:
				offsety += dis;
				while(offsety >= 32)
				{
					offsety -= 32;
					posy++;
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Starts a step: saves the old position, turns and marks moving, and applies only half the
	 * distance now, leaving the other half for WalkStep. A distance of 0 or 1 halves to 0, so
	 * nothing moves and the followers are not pulled.
	 */
	private void doMove(int dir, int dis)
	{
		oldposx = posx;
		oldposy = posy;
		oldoffsetx = offsetx;
		oldoffsety = offsety;
		face = (byte)dir;
		moving = (byte)(dir);
		move_dis = (byte)(dis >> 1);
		if (move_dis != 0)
		{
			Moveing(dir, move_dis);
			// Followers are visited in member order, each walking toward the position saved by the
			// member ahead of it, so the line trails one step behind the captain.
			if(team!=null&&captain)
			{
				int i;
				for(i=1;i<team.nteam;i++)
				{
					// The saved tile and offset are turned into units (tile*32 + offset), the form
					// Movenext compares against.
					int nx = (team.members[i-1].oldposx*16*2) + team.members[i-1].oldoffsetx;
					int ny = (team.members[i-1].oldposy*16*2) + team.members[i-1].oldoffsety;
					team.members[i].Movenext(nx, ny);
				}
			}
		}
	}

	/**
	 * Returns team.members[0], or null outside a team.
	 */
	public Player getCaptain()
	{
		if(team!=null)
		{
			return team.members[0];
		}
		else 
			return null;
	}

	/**
	 * Repositions only when the tile differs; a difference in offset or face alone leaves the
	 * position and queued moves untouched.
	 */
	public void sync(int x, int y, int f)
	{
		if(posx != x || posy !=y)
		{
			setCPos(x, y, f);
		}
	}

	/**
	 * Runs the step at once only when idle with an empty queue; otherwise it is queued behind
	 * earlier pairs, so steps play in arrival order.
	 */
	public void Move(int dir, int dis)
	{
		if ( moving <= 0 && nmove == p_mbuf)
		{
			doMove(dir, dis);
		}
		else
		{
			addMove(dir, dis);
		}
	}

	/**
	 * Applies the full distance instantly, with no halving and without setting moving, then makes
	 * each non-paused follower jump to the tile the member ahead held before its own jump.
	 */
	public void Jump(int dir, int dis)
	{
		oldposx = posx;
		oldposy = posy;
		oldoffsetx = offsetx;
		oldoffsety = offsety;
		face = (byte)dir;
		Moveing(dir, dis);
		if(team!=null&&captain)
		{
			int i;
			int nx;
			int ny;
			for(i=1;i<team.nteam;i++)
			{
				// A follower with isPauseLeaving set stays where it is while the rest of the line
				// moves.
				if(team.members[i].isPauseLeaving==0)
				{
					nx = team.members[i-1].oldposx;
					ny = team.members[i-1].oldposy;
					team.members[i].JumpTeamer(nx, ny);
				}
			}
		}
		
	}

	/**
	 * Creates a team only once; a player already holding a team keeps it. The creator is added
	 * first and flagged captain.
	 */
	public void createTeam()
	{
		if (team == null)
		{
			team = new Team();
			team.addPlayer(this);
			captain = true;
			isPauseLeaving = 0;
		}
	}

	/**
	 * Matches members by id, so another Player object with the same id counts as a member; outside
	 * a team the answer is false.
	 */
	public boolean isTMember(Player p)
	{
		int i;
		if(team!=null)
		{
			for(i=0; i < team.nteam; i++)
			{
				if(team.members[i].id==p.id)
				{
					return true;
				}
			}
			return false;
		}
		else
			return false;
	}

	/**
	 * Places the newcomer on members[0]'s tile and facing before adding it, which also clears its
	 * queue and offsets; team must already exist.
	 */
	public void addTMember(Player p)
	{
		p.setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
		team.addPlayer(p);
	}

	public void RemoveTMember(Player p)
	{
		team.removePlayer(p);
	}

	/**
	 * members[0] first flushes its queued and pending moves so its tile is final, then this player
	 * is placed on that tile and detached; UpdatePlayerspeed then resets move_step to MySpeed
	 * because team is now null.
	 */
	public void leaveTeam()
	{
		if(team!=null)
		{
			team.members[0].Jump();
			setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
			team.removePlayer(this);
			team = null;
			isPauseLeaving = 0;
			UpdatePlayerspeed();
		}
	}
	/**
	 * Empties the move queue and snaps to the tile origin by zeroing both offsets; tile
	 * coordinates and face are kept.
	 */
	public void clearMove()
	{
		moving = 0;
		nmove = 0;
		p_mbuf = 0;
		offsetx = 0;
		offsety = 0;
	}

	/**
	 * Disbands the team from this player's side: captain is cleared first, members[0] settles its
	 * moves, then each follower loses its team reference and pause flag and is placed on
	 * members[0]'s tile before this player drops the team too.
	 */
	public void closeTeam()
	{
		isPauseLeaving = 0;
		captain = false;
		if(team!=null && team.members!=null)
		{			
			team.members[0].Jump();
			team.members[0].isPauseLeaving = 0;
			int i;
			for(i=1; i< team.nteam;i++)
			{
				team.members[i].isPauseLeaving = 0;
				team.members[i].team = null;
				if(team.members[i]!=null)
				{
					team.members[i].setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
				}
			}
			team = null;
			UpdatePlayerspeed();
		}
		
	}
	
	public boolean isCaptain()
	{
		return captain;
	}

	public boolean isTeam()
	{
		return (team != null);
	}

	/**
	 * drawSay shows the message until 10000 ms after this time.
	 */
	public void say(String msg)
	{
		smsg = msg;
		msgtime = System.currentTimeMillis();
	}
	
	/**
	 * Any title id above 0 counts; 0 or below means no title.
	 */
	public boolean isTitle()
	{
		int tid = getTitle();
		if (tid > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Draws the badge 12 units below the given y, using frame tid-1 of the shared badge animation,
	 * loaded on first use; example: title 3 draws frame 2. Returns false when there is no title or
	 * the badge could not be loaded.
	 */
	public boolean drawTitle(Graphics g, int spx, int spy)	//p is draw position
	{
		spy += 12;
		int tid = getTitle() ;
		if (tid > 0)
		{
			if (atitle == null)
			{
				atitle = AniManager.getInstance().getAni("badge", "badge");
			}
			if (atitle != null)
			{
				atitle.DrawAni(g, tid-1, spx, spy, true, 0);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Centers the realm image on spx by half its width. When the image is missing it is loaded
	 * first, and that frame draws with no centering shift because xoff stays 0.
	 */
	public void drawJingjie(Graphics g,int spx,int spy){
		if(m_jingjie>0){
			int xoff = 0;
			if(m_imgJingjie==null){
				reloadJingjie();
			}else{
				xoff = m_imgJingjie.getWidth()>>1;
			}
			Tools.drawImage(g, m_imgJingjie, spx-xoff, spy);
		}
	}

	/**
	 * Draws a speech bubble above the player: its width is the text width plus 4, capped at 200,
	 * and a capped text gets two lines. The box is centered on spx and then pushed back inside 0
	 * to SCREEN_WIDTH.
	 */
	public void drawSay(Graphics g, int spx, int spy)
	{
		if (smsg != null)
		{
			int lines = 1;
			int sh = Tools.getW(smsg)+4;
			boolean isMultiLine = sh>200;
			if(isMultiLine){
				lines = 2;
				sh = 200;
			}
			int ax = spx;
			// Example: text width 96 gives sh 100; with spx 30 the left edge would be -20 and is
			// clamped to 0.
			spx = spx-sh/2;
			if(spx<0)
				spx=0;
			if(spx+sh>Const.SCREEN_WIDTH){
				spx = Const.SCREEN_WIDTH - sh;
			}
			int my = Tools.DEFAULT_LINE_GAP * lines;
			// The top sits 70 above spy and rises by a font height plus 2 for the second line; spy
			// 300 with one line gives a top of 230.
			int realTop = spy-70 - (lines-1)*(Tools.fh()+2);
			g.setColor(130,130,130);
			g.drawRect(spx, realTop, sh, my);
			g.setColor(0xFFFFFF);
			g.fillRect(spx+1, realTop+1, sh-1, my-1);
			if(imgDigit==null){
				imgDigit = ImageManager.getIns().getImage("/res/pic/digit.png");
			}
			// A small region of digit.png is drawn at the bubble's bottom edge, 2 left of the
			// original center ax, so it stays under the speaker even when the box was clamped.
			Tools.drawImage(g, imgDigit, 79, 22, 5, 4, ax-2, realTop+Tools.DEFAULT_LINE_GAP*lines);
			g.setColor(0);
			Tools.DrawTextWarp(g, smsg, spx, realTop+2, sh+4, 0, Tools.fh());
			// Expiry is checked after drawing, so the message still shows on the frame in which it
			// expires.
			if (System.currentTimeMillis() - msgtime > 10000)
			{
				smsg = null;
			}
		}
	}

	/**
	 * Loads every layer in order: mount, then body with wing and fabao, weapon, weapon effect,
	 * title, realm image and the JianLing layers.
	 */
	public void loadAnim()
	{
		loadRiderAnim();
		loadAAnim();
		loadWAnim();
		loadWEAnim();
		loadTitle();
		reloadJingjie();
		loadJianLingAnim();
	}

	public void reloadJingjie(){
		m_imgJingjie = Tools.loadImageCommon("/res/pic/jingjie/jjLv"+m_jingjie+".png");
	}
	
	/**
	 * Loads footprint animations when this player rides a unicorn (105 or 106) or one follows it.
	 * The follow pet counts only when shown: in a team, or with pets hidden for a character other
	 * than GameEngine.getChar(), it is treated as 0.
	 */
	public void loadUnicornFlameAnim()		//flame
	{
		int petID = getFollowPetID();
		if (isTeam() || (MainCanvas.m_opti_showPet == false && ge != null && id != GameEngine.getChar().id))
		{
			petID = 0;
		}
		boolean fPet = false;
		if(petID==105 || petID==106) fPet = true;
		if(isUnicornRider() || fPet)
		{
			// The index is 0 to 3 when standing and 4 to 7 when moving; the pairs 0/4, 1/5, 2/6
			// and 3/7 share one footprint asset each, and m_flameOldAni keeps the last index so a
			// load happens only on change.
			int curAni = this.m_curPlayerAnim;
			if (moving <= 0)
			{
				curAni = this.m_curPlayerAnim - 4;
			}
			boolean needLoad = false;
			if(m_flameOldAni != curAni) needLoad = true;
			if(curAni==0||curAni==4)
			{
				if(needLoad)
				{
					m_flameOldAni = curAni;
					m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_up");
					// The follow-pet copy is made from the rider copy with clone3, so both
					// footprints are refreshed together whenever the index changes.
					m_unicornFprint_Fp = m_unicornFprint.clone3();
				}
			}
			else if(curAni==1||curAni==5)
			{
				if(needLoad)
				{
					m_flameOldAni = curAni;
					m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_down");
					m_unicornFprint_Fp = m_unicornFprint.clone3();
				}
			}
			else if(curAni==2||curAni==6)
			{
				if(needLoad)
				{
					m_flameOldAni = curAni;
					m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_left");
					m_unicornFprint_Fp = m_unicornFprint.clone3();
				}
			}
			else if(curAni==3||curAni==7)
			{
				if(needLoad)
				{
					m_flameOldAni = curAni;
					m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_right");
					m_unicornFprint_Fp = m_unicornFprint.clone3();
				}
			}
			// Whichever copy is not needed is dropped after loading, so a rider without a unicorn
			// pet keeps only m_unicornFprint and the reverse.
			if (!isUnicornRider()) m_unicornFprint = null;
			if (!fPet) m_unicornFprint_Fp = null;
		}
	}
	
	/**
	 * Loads the flame layer only when the shown follow pet is 104, picking one of eight assets by
	 * frame index 0 to 7 and reloading only when the index differs from m_flameOldAni. Both pet
	 * draw methods call it on each frame they draw that pet.
	 */
	public void loadBlameAnim()
	{
		int petID = getFollowPetID();
		if (isTeam() || (MainCanvas.m_opti_showPet == false && ge != null && id != GameEngine.getChar().id))
		{
			petID = 0;
		}
		if(petID==104)
		{
			int curAni = this.m_curPlayerAnim;
			if (moving <= 0)
			{
				curAni = this.m_curPlayerAnim - 4;
			}
			if(curAni==0)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_U", "hellhoundFlame_U");
				}
			}
			else if(curAni==1)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_D", "hellhoundFlame_D");
				}
			}
			else if(curAni==2)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_L", "hellhoundFlame_L");
				}
			}
			else if(curAni==3)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_L", "hellhoundFlame_R");
				}
			}
			else if(curAni==4)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_RU", "hellhoundFlame_RU");
				}
			}
			else if(curAni==5)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_RD", "hellhoundFlame_RD");
				}
			}
			else if(curAni==6)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_RL", "hellhoundFlame_RL");
				}
			}
			else if(curAni==7)
			{
				if(m_flameOldAni != curAni)
				{
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni("hellhoundFlame_RL", "hellhoundFlame_RR");
				}
			}
		}
	}

	/**
	 * Other players inside KunLun get no title. A positive title loads the badge; naming rank 1
	 * loads a looping animation from frame 0, other positive ranks keep whatever m_namingAni held,
	 * and a rank of 0 or less drops it.
	 */
	public void loadTitle()
	{
		if (this.m_isInKunLun && this.id != GameEngine.getChar().id) return;
		int tid = getTitle();
		if (tid > 0)
		{
			atitle = AniManager.getInstance().getAni("badge", "badge");
		}

		// load naming label
		if (m_naming > 0)
		{
			switch (m_naming)
			{
				case 1:
				m_namingAni = new Animation();
				m_namingAni = AniManager.getInstance().getAni("naming", "namingRank");
				if(m_namingAni!=null){
					m_namingAni.SetCurAni(0);
					m_namingAni.SetLoop(true);
				}
			break;
			default:
			break;
			}
		}
		else
		{
			if (m_namingAni != null)
			{
				m_namingAni = null;
			}
		}
	}
	
	/**
	 * Builds the mount layers. Other players in KunLun and anyone with m_xianmoType above 0 change
	 * nothing here, since their own loaders handle them. A positive getShape replaces the mount by
	 * shape number; otherwise the ridden pet id and its equipment decide.
	 */
	public void loadRiderAnim(){
		AniManager man = AniManager.getInstance();
		if (!this.m_isInKunLun || this.id == GameEngine.getChar().id)
		{
			if (this.m_xianmoType > 0) return;
			
			int shape = getShape();

			// Shapes 1 to 3 are the phoenix tiers _40, _70 and _90 with effect and light and no
			// armor. From 4 on each mount takes six shapes, 4-9 calabash, 10-15 wolf, 16-21 kylin,
			// 22-27 panda, 28-33 hellhound, ordered leather _n, _b, _g then armour _n, _b, _g.
			// Example: shape 17 loads r_kylin with r_kylin_leather_b. Shapes above 33 load nothing
			// new and only run the cleanup below.
			if (shape > 0)
			{
				String state = "r_phnx";
				String eff = "phenixEff";
				String light = "phenixLight";
				String s;
				if (shape == 1 )
				{
					ashadow = man.getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
					state = "r_phnx";
					String effs="_40";
					s = state+"_40";
					wolf_ride = man.getAni(s, state);
					if (effs != null)
					{
						m_phenixEff = man.getAni(eff+effs, eff);
						m_phenixLight = man.getAni(light+effs, light);
					}
					wolf_armor = null;
				}
				else if (shape == 2 )
				{
					ashadow = man.getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
					state = "r_phnx";
					String effs="_70";
					s = state+"_70";
					wolf_ride = man.getAni(s, state);
					if (effs != null)
					{
						m_phenixEff = man.getAni(eff+effs, eff);
						m_phenixLight = man.getAni(light+effs, light);
					}
					wolf_armor = null;
				}
				else if (shape == 3 )
				{
					ashadow = man.getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
					state = "r_phnx";
					String effs="_90";
					s = state+"_90";
					wolf_ride = man.getAni(s, state);
					if (effs != null)
					{
						m_phenixEff = man.getAni(eff+effs, eff);
						m_phenixLight = man.getAni(light+effs, light);
					}
					wolf_armor = null;
				}
				else if (shape == 4 )
				{
					state = "r_calabash";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 5 )
				{
					state = "r_calabash";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 6 )
				{
					state = "r_calabash";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 7 )
				{
					state = "r_calabash";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 8)
				{
					state = "r_calabash";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 9)
				{
					state = "r_calabash";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 10)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 11)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 12)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 13)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 14)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 15)
				{
					state = "r_wolf";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 16)
				{
					state = "r_kylin";
					s = state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 17)
				{
					state = "r_kylin";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 18)
				{
					state = "r_kylin";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 19)
				{
					state = "r_kylin";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 20)
				{
					state = "r_kylin";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 21)
				{
					state = "r_kylin";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 22)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 23)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 24)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 25)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 26)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 27)
				{
					state = "r_panda";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 28)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 29)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 30)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_leather";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 31)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_n";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 32)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_b";
					wolf_armor = man.getAni(s, state);
				}
				else if (shape == 33)
				{
					state = "r_hellhound";
					s=state;
					ashadow = man.getAniT(state+"_shadow", state+"_shadow");
					wolf_ride = man.getAni(s, state);
					state = state + "_armour";
					s = state + "_g";
					wolf_armor = man.getAni(s, state);			
				}
				// only the phoenix shapes keep their effects
				if (shape > 3)
				{
					m_phenixEff = null;
					m_phenixLight = null;
				}
				// The fabao layers are cleared for any shape, and loadAAnim, loadWing and
				// loadWAnim clear body, wing and weapon for shapes too, so a shaped player shows
				// only mount layers.
				this.aniFabaoXian = null;
				this.aniFabaoEff = null;
				this.aniFabao = null;
			}
			else
			{
				// Without a shape the flash, phoenix and unicorn effects are dropped first, so
				// only the branch below can bring back the ones it needs.
				aniBF_flashBg = null;
				aniBF_flashBk = null;
				aniBF_flashFr = null;
				m_phenixEff = null;
				m_phenixLight = null;
				m_unicornFlame = null;
				m_unicornFprint = null;
				
				if (isPandaRider())
				{
					String state = "r_panda";
					ashadow = man.getAni(Tools.makeImageSrc(state+"_shadow"), Tools.makeAnimSrc(state+"_shadow"));
					wolf_ride = man.getAni(Tools.makeImageSrc(state), Tools.makeAnimSrc(state));

					wolf_armor = null;

					// Panda type picks the set and colour: below 4 is leather, otherwise armour,
					// and type modulo 3 gives 1 for _n, 2 for _b and 0 for _g. Example: type 5
					// gives r_panda_armour_b.
					if (getPandaType() < 4)
					{
						state = state + "_leather";
					}
					else
					{
						state = state + "_armour";
					}

					String s;
					if (getPandaType() % 3 == 1)
					{
						s = state + "_n";
					}
					else if (getPandaType() % 3 == 2)
					{
						s = state + "_b";
					}
					else 
					{
						s = state + "_g";
					}
					wolf_armor = man.getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(state));
				}
				else if (isHellhoundRider())
				{
					String state = "r_hellhound";
					ashadow = man.getAni(Tools.makeImageSrc(state+"_shadow"), Tools.makeAnimSrc(state+"_shadow"));
					wolf_ride = man.getAni(Tools.makeImageSrc(state), Tools.makeAnimSrc(state));
					String s = state;
					wolf_armor = null;
					// Hellhound types 11-13 are leather and 14-17 armour. Type 17 is _g and, while
					// m_jlType is not positive, adds three looping 16-frame flash layers. Other
					// types above 10 use (type-10) modulo 3 like the panda, so type 15 gives 5 mod
					// 3 = 2 and r_hellhound_armour_b. At 10 or below the plain mount name is
					// loaded as the armor.
					if (getPandaType() > 10 && getPandaType() < 14)
					{
						state = state + "_leather";
					}
					else if(getPandaType() >= 14 && getPandaType() <= 17)
					{
						state = state + "_armour";
					}
					
					if(getPandaType() == 17){
						s = state + "_g";
						if(m_jlType<=0){
							aniBF_flashBg = new AnimationByFrame();
							aniBF_flashBg.initByFrame("/res/pic/AnimBf/hellhound_flashBg/f_", 16);
							aniBF_flashBg.setLoop(true);
							aniBF_flashBk = new AnimationByFrame();
							aniBF_flashBk.initByFrame("/res/pic/AnimBf/hellhound_flashBk/f_", 16);
							aniBF_flashBk.setLoop(true);
							aniBF_flashFr = new AnimationByFrame();
							aniBF_flashFr.initByFrame("/res/pic/AnimBf/hellhound_flashFr/f_", 16);
							aniBF_flashFr.setLoop(true);	
							
							aniBF_flashBg.setAnchor(162, 82);
							aniBF_flashBk.setAnchor(164, 168);
							aniBF_flashFr.setAnchor(164, 168);
						}
					}else if(getPandaType() > 10){
						if((getPandaType()-10)%3 == 1){
							s = state + "_n";
						}else if((getPandaType()-10)%3 == 2){
							s = state + "_b";
						}else{
							s = state + "_g";
						}
					}
					wolf_armor = man.getAni(s, state);
				}
				else if (!this.isdriver())
				{
					ashadow = man.getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
				}
				else
				{
					Tools.print("player loadPAnim , id  =  " + this.id + ", m_ridePetId = " + m_ridePetId );
					String state;
					if (!sex)
					{
						state = "";
					}
					else
					{
						state = "";
					}
					if (isdriver())
					{
						state = "r" + "_";
					}
					String s;
					if (this.m_ridePetId == 103)
					{
						String effs = null;
						state = state + "phnx";

						String eff = "phenixEff";
						String light = "phenixLight";
						ashadow = man.getAni("shadow", "shadow");
						s = state;
						wolf_armor = null;
						// The phoenix tier follows the ride equipment only for class 5 or more:
						// level 40-69 gives _40, 70-89 _70, 90 and up _90, and under 40 no tier
						// and no effects. Example: level 75 loads r_phnx_70 with the _70 effect
						// and light.
						if (m_rideEquipId > 0 && m_rideEquipClass >= 5)
						{
							CItem it = ItemManager.getInstance().getItem(m_rideEquipId);
							if (it.m_level < 40)
							{
								
							}
							else if (it.m_level >= 40 && it.m_level < 70)
							{
								s = state + "_40";
								effs = "_40";
							}
							else if (it.m_level >= 70 && it.m_level < 90)
							{
								s = state + "_70";
								effs = "_70";
							}
							else if (it.m_level >= 90)
							{
								s = state + "_90";
								effs = "_90";
							}
						}
						wolf_ride = man.getAni(s, state);
						if (effs != null)
						{
							Tools.print("m_phenixLightii : " + light + effs + ", m_phenixLightaa " + light);
							m_phenixEff = man.getAni(eff+effs, eff);
							m_phenixLight = man.getAni(light+effs, light);
						}
					}
					else if(m_ridePetId == 105 || m_ridePetId == 106)
					{
						state = state + "unicorn";
						ashadow = man.getAni(state+"_shadow", state+"_shadow");
						// Pet 106 uses the r_unicornB image with the same unicorn animation data
						// as 105.
						if (m_ridePetId == 105)
						{
							wolf_ride = man.getAni(state, state);
						}
						else
						{
							wolf_ride = man.getAni("r_unicornB", state);
						}
						m_unicornFlame = man.getAni("unicornFlame", "unicornFlame");
						
						wolf_armor = null;
						// Armor is loaded only for ride equipment of level 40 or more: below 70
						// leather, else armour, then class below 3 gives _n, below 5 _b, otherwise
						// _g. Example: level 75 with class 4 gives r_unicorn_armour_b.
						if (m_rideEquipId > 0)
						{
							CItem it = ItemManager.getInstance().getItem(m_rideEquipId);
							if (it.m_level >= 40)
							{
								if (it.m_level < 70)
								{
									state = state + "_leather";
								}
								else
								{
									state = state + "_armour";
								}
								if (m_rideEquipClass < 3)
								{
									s = state + "_n";
								}
								else if (m_rideEquipClass < 5)
								{
									s = state + "_b";
								}
								else
								{
									s = state + "_g";
								}
								wolf_armor = man.getAni(s, state);
							}
						}
					}
					else
					{
						// Ids 100, 101 and 102 append calabash, wolf or kylin; any other id adds
						// nothing to the r_ prefix.
						if (this.m_ridePetId == 100)
						{
							state = state + "calabash";
						}
						else if (this.m_ridePetId == 101)
						{
							state = state + "wolf";
						}
						else if (this.m_ridePetId == 102)
						{
							state = state + "kylin";
						}
						ashadow = man.getAni(state+"_shadow", state+"_shadow");

						s=state;
						wolf_ride = man.getAni(s, state);
						wolf_armor = null;
						Tools.print("player loadPAnim , id  =  " + this.id + ", m_ridePetId = " + m_ridePetId + ", m_rideEquipId = " + m_rideEquipId);
						// Same level and class rule as the unicorn armor above.
						if (m_rideEquipId > 0)
						{
							CItem it = ItemManager.getInstance().getItem(m_rideEquipId);
							Tools.print("player loadPAnim , id  =  " + this.id + ", m_ridePetId = " + m_ridePetId + ", m_rideEquipId = " + m_rideEquipId
							+ ", level = " + it.m_level);
							if (it.m_level >= 40)
							{
								if (it.m_level < 70)
								{
									state = state + "_leather";
								}
								else
								{
									state = state + "_armour";
								}

								if (m_rideEquipClass < 3)
								{
									s = state + "_n";
								}
								else if (m_rideEquipClass < 5)
								{
									s = state + "_b";
								}
								else
								{
									s = state + "_g";
								}
								wolf_armor = man.getAni(s, state);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Rebuilds the JianLing layers from m_jlType: 21-25 use sets 1-5 with 8 frames, 26-30 use sets
	 * 0-4 with 16 frames slowed by rate 2, and 31, 32 and 33 load only background and front
	 * layers. Any other value leaves all three null. Example: 23 loads jianHrqBg/3_ with its back
	 * and front.
	 */
	public void loadJianLingAnim(){
		ani_JianlingBg = null;
		ani_JianlingBk = null;
		ani_JianlingFr = null;
		int res = 0;
		if(m_jlType>0)
		{
			if(m_jlType>=21&&m_jlType<=25){
				res = m_jlType - 20;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianHrqBg/"+res+"_", 8);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianHrqBack/"+res+"_", 8);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianHrqFront/"+res+"_", 8);
				ani_JianlingFr.setLoop(true);	
				
				ani_JianlingBg.setAnchor(210, 204);
				ani_JianlingBk.setAnchor(210, 204);
				ani_JianlingFr.setAnchor(210, 204);
			}
			else if(m_jlType>=26&&m_jlType<=30){
				res = m_jlType - 26;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg"+res+"/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk"+res+"/f_", 16);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr"+res+"/f_", 16);
				ani_JianlingFr.setLoop(true);
					
				ani_JianlingBg.setAnchor(178, 163);
				ani_JianlingBk.setAnchor(178, 163);
				ani_JianlingFr.setAnchor(178, 163);
				ani_JianlingBg.setAniSlowRate(2);
				ani_JianlingBk.setAniSlowRate(2);
				ani_JianlingFr.setAniSlowRate(2);
			}
			else if(m_jlType==31){
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
				ani_JianlingFr.setLoop(true);				
				
				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			}
			else if(m_jlType==32){
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
				ani_JianlingFr.setLoop(true);
					
				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			}
			else if(m_jlType==33){
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
				ani_JianlingFr.setLoop(true);	
								
				ani_JianlingBg.setAnchor(208, 248);
				ani_JianlingFr.setAnchor(208, 248);				
			}
		}
	}
	/**
	 * Reloads the mount layers, then calls Reset on each non-null mount and phoenix layer.
	 */
	public void reloadPAnim ()
	{
		loadRiderAnim();
		if (ashadow != null) ashadow.Reset();
		if (wolf_ride != null) wolf_ride.Reset();
		if (wolf_armor != null) wolf_armor.Reset();
		if (this.m_phenixEff != null) m_phenixEff.Reset();
		if (this.m_phenixLight != null) m_phenixLight.Reset();
	}

	/**
	 * Reloads weapon, mount, body and weapon effect, each resetting its own layers, then rebuilds
	 * the JianLing layers.
	 */
	public void reloadAnim()
	{
		reloadWAnim();
		reloadPAnim();
		reloadAAnim();
		reloadWEAnim();
		loadJianLingAnim();
	}
	
	public void reloadWEAnim()
	{
		loadWEAnim();
		//下面保证刷新武器特效，因为其动作帧重置为零
		if (aweapon_eff != null) aweapon_eff.Reset();
	}

	/**
	 * Clears every pet glow field, then loads the one glow that matches pid. Eleven ids use the
	 * petLuminous or petLuminousTiger animation with their own image; 26, 33, 39 and 50 use a
	 * second set; 65-70 and limited pets go to loadYQLuminous; 104 builds two 12-frame looping
	 * layers; any other id ends with no glow.
	 */
	public void loadPetLuminous (int pid)
	{
		m_apetLuminous = null;
		m_aDogLuminous = null;
		m_aDogLuminousFr = null;
		this.aniBF_YaQLuminous = null;
		this.aniBF_YaQLuminousFr = null;
		if (pid == 8 || pid == 14 || pid == 23 || pid == 30 || pid == 31 || pid == 35 || pid == 36 || pid == 37 || pid == 38 || pid == 40 || pid ==25)
		{
			if (pid == 8)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousPurple", "petLuminous");
			}
			else if (pid == 14)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousPink", "petLuminous");
			}
			else if (pid == 23)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousGreen", "petLuminous");
			}
			else if (pid == 25)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousTiger", "petLuminousTiger");
			}
			else if (pid == 30)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNB", "petLuminousTiger");
			}
			else if (pid == 31)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNR", "petLuminousTiger");
			}
			else if(pid==35)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNP", "petLuminousTiger");
			}
			else if(pid==36)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLLB", "petLuminousTiger");
			}
			else if(pid==37)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLB", "petLuminousTiger");
			}
			else if(pid==38)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNG", "petLuminousTiger");
			}
			else if(pid==40)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousNGo", "petLuminousTiger");
			}
		}
		else if(pid == 26 || pid == 33 || pid == 39 || pid == 50)
		{
			if(pid== 26)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousOrange", "petLuminous");
			}
			else if(pid==33)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousRed", "petLuminous");
			}
			else if(pid==39)
			{
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousBlue", "petLuminous");
			}
			else if(pid==50)
				m_apetLuminous = AniManager.getInstance().getAni("petLuminousDr", "petLuminousDr");
		}
		else if ((pid >= 65 && pid <= 70) || ge.isLimitedPet(pid))
		{
			// Index for loadYQLuminous: pids 65-70 give 0-5, and a limited pet above 70 gives
			// pid-201, so 203 gives 2. Only indexes 0 to 5 load anything.
			int jie;
			if(pid<=70){
				jie = pid-65;
			}else{
				jie = pid-201;
			}
			loadYQLuminous(jie);
		}
		else if(pid == 104)		//dog
		{
			m_aDogLuminous = new AnimationByFrame();
			m_aDogLuminous.initByFrame("/res/pic/AnimBf/petLuminousDog/bg_", 12);
			m_aDogLuminous.setLoop(true);
			m_aDogLuminous.setAnchor(78, 42);
			
			m_aDogLuminousFr = new AnimationByFrame();
			m_aDogLuminousFr.initByFrame("/res/pic/AnimBf/petLuminousDog/fr_", 12);
			m_aDogLuminousFr.setLoop(true);
			m_aDogLuminousFr.setAnchor(126, 223);
		}
	}
	
	/**
	 * Indexes 0, 1 and 3 load only a front layer; 2, 4 and 5 load both back and front layers;
	 * other indexes leave both null.
	 */
	public void loadYQLuminous(int idx){
		this.aniBF_YaQLuminous = null;
		this.aniBF_YaQLuminousFr = null;
		if (idx == 0)
		{
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_01Fr/f_", 23);
			aniBF_YaQLuminousFr.setAnchor(80, 128);
			aniBF_YaQLuminousFr.setLoop(true);
		}
		else if (idx == 1)
		{
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_02/f_", 12);
			aniBF_YaQLuminousFr.setAnchor(80, 102);
			aniBF_YaQLuminousFr.setLoop(true);
		}
		else if (idx == 2)
		{
			aniBF_YaQLuminous = new AnimationByFrame();
			aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_03Bg/f_", 15);
			aniBF_YaQLuminous.setAnchor(68, 104);
			aniBF_YaQLuminous.setLoop(true);
			
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_03Fr/f_", 15);
			aniBF_YaQLuminousFr.setAnchor(62, 112);
			aniBF_YaQLuminousFr.setLoop(true);
		}
		else if (idx == 3)
		{
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_04/f_", 16);
			aniBF_YaQLuminousFr.setAnchor(90, 118);
			aniBF_YaQLuminousFr.setLoop(true);
		}
		else if (idx == 4)
		{
			aniBF_YaQLuminous = new AnimationByFrame();
			aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_05Bg/f_", 20);
			aniBF_YaQLuminous.setAnchor(76, 116);
			aniBF_YaQLuminous.setLoop(true);
			
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_05Fr/f_", 20);
			aniBF_YaQLuminousFr.setAnchor(76, 116);
			aniBF_YaQLuminousFr.setLoop(true);
		}
		else if (idx == 5)
		{
			aniBF_YaQLuminous = new AnimationByFrame();
			aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_06Bg/f_", 20);
			aniBF_YaQLuminous.setAnchor(106, 118);
			aniBF_YaQLuminous.setLoop(true);
			
			aniBF_YaQLuminousFr = new AnimationByFrame();
			aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_06Fr/f_", 20);
			aniBF_YaQLuminousFr.setAnchor(106, 118);
			aniBF_YaQLuminousFr.setLoop(true);
		}
	}

	/**
	 * Builds body, wing, rebirth glow, fabao and JianLing layers. Other players in KunLun get a
	 * random mount instead, fight-zone players get their own loader, and a shaped player only has
	 * body and wing cleared.
	 */
	public void loadAAnim(){
		if (m_isInKunLun && this.id != GameEngine.getChar().id)
		{
			loadAnimInKunLun();
			return;
		}
		
		if (m_xianmoType > 0)
		{
			loadAnimInXMzhanChang();
			return;
		}

		int shape = getShape();
		if (shape > 0)
		{
			abody = null;
			awing = null;
			return;
		}
		
		AniManager man = AniManager.getInstance();
		int armor = getArmor();
		awing = null;

		String sexy;
		if (sex)
			sexy = "f";
		else
			sexy = "m";

		//load body anim: s is the image prefix, state the animation prefix
		String state, s;

		// Each mount branch uses r_ as the image prefix and r_ plus the mount name as the
		// animation prefix, then appends f or m plus wedding, body or an armor name. Example: a
		// female panda rider in wedding dress loads image r_fwedding with animation r_panda_fbody.
		if (isPandaRider())
		{
			state = "r_";
			s = state;
			state = state + "panda_";
			if (getifwedding())
			{
				s = s + sexy + "wedding";
				abody = man.getAni(s, state+sexy+"body");
			}
			else
			{
				if (armor == 0)
				{
					s = s + sexy + "body";
					abody = man.getAni(s, state+sexy+"body");
				}
				else
				{
					// With the single-armor option on, every other player uses the armor_30_n
					// image and the item lookup is skipped.
					if (MainCanvas.m_opti_singleAromr && ge != null && id != GameEngine.getChar().id)
					{
						s =  s + sexy+ "armor_30_n";
						abody = man.getAni(s, state+sexy+"body");
					}
					else
					{
						CItem item = ItemManager.getInstance().getItem(armor);
						s = getLoadArmorStr(item, s, sexy);
						abody = man.getAni(s, state+sexy+"body");
					}
				}
			}
		}
		else if (isHellhoundRider())
		{
			state = "r_";
			s = state;
			state = state + "hellhound_";
			if (getifwedding())
			{
				s = s + sexy + "wedding";
				abody = man.getAni(s, state+sexy+"body");
			}
			else
			{
				if (armor == 0)
				{
					s = s + sexy + "body";
					abody = man.getAni(s, state+sexy+"body");
				}
				else
				{
					if (MainCanvas.m_opti_singleAromr && ge != null && id != GameEngine.getChar().id)
					{
						s =  s + sexy+ "armor_30_n";
						abody = man.getAni(s, state+sexy+"body");
					}
					else
					{
						CItem item = ItemManager.getInstance().getItem(armor);
						s = getLoadArmorStr(item, s, sexy);
						abody = man.getAni(s, state+sexy+"body");
					}
				}
			}
		}
		else if (isUnicornRider())
		{
			state = "r_";
			s = state;
			state = state + "unicorn_";
			if (getifwedding())
			{
				s = s + sexy + "wedding";
				abody = man.getAni(s, state+sexy+"body");
			}
			else
			{
				if (armor == 0)
				{
					s = s + sexy + "body";
					abody = man.getAni(s, state+sexy+"body");
				}
				else
				{
					if (MainCanvas.m_opti_singleAromr && ge != null && id != GameEngine.getChar().id)
					{
						s =  s + sexy+ "armor_30_n";
						abody = man.getAni(s, state+sexy+"body");
					}
					else
					{
						CItem item = ItemManager.getInstance().getItem(armor);
						s = getLoadArmorStr(item, s, sexy);
						abody = man.getAni(s, state+sexy+"body");
					}
				}
			}
		}
		else
		{
			// On foot both prefixes are empty; a rider gets r_ and, for ids 100 to 103, the mount
			// name in the animation prefix only, so body images are shared between those mounts.
			if (isdriver()) {
					state = "r_";
				} else{
					state = "";
				}
			s = state;
			if (isdriver())
			{
				if (this.m_ridePetId == 100)
				{
					state = state + "calabash_";
				}
				else if (m_ridePetId == 101)
				{
					state = state + "wolf_";
				}
				else if (m_ridePetId == 102)
				{
					state = state + "kylin_";
				}
				else if (m_ridePetId == 103)
				{
					state = state + "phnx_";
				}
			}

			if (getifwedding())
			{
				s = s + sexy + "wedding";
				abody = man.getAni(s, state+sexy+"body");
			}
			else
			{
				if (armor == 0)
				{
					s = s + sexy + "body";
					abody = man.getAni(s, state+sexy+"body");
				}
				else
				{
					if (MainCanvas.m_opti_singleAromr && ge != null && id != GameEngine.getChar().id)
					{
						s =  s + sexy+ "armor_30_n";
						abody = man.getAni(s, state+sexy+"body");
					}
					else
					{
						CItem item = ItemManager.getInstance().getItem(armor);
						s = getLoadArmorStr(item, s, sexy);
						abody = man.getAni(s, state+sexy+"body");
					}
				}
			}
		}
		//wing
		loadWing();

		// The rebirth glow is loaded here but never cleared in this file, so it stays once set.
		if (m_isZhuansheng)
		{
			ani_luminousBg = man.getAni("transLuminous_Bg", "transLuminous_Bg");
			ani_luminousFr = man.getAni("transLuminous_Fr", "transLuminous_Fr");
		}

		this.loadFabao();
		
		loadJianLingAnim();
	}
	
	/**
	 * Builds the armor image name. Item level maps to an art tier: 1 or 10 to 1, 20 to 20, 30 or
	 * 40 to 30, 50 or 60 to 50, 70 to 70, any other level to 80, and rebirth forces 80. The
	 * Tianduan look replaces all of this with armor_x plus the getWuxing value. Tier 1 ends in _n,
	 * others append getEquipClass. Example: male, empty prefix, level 60 gives marmor_50 followed
	 * by the class string.
	 */
	public String getLoadArmorStr (CItem i, String state, String sexy)
	{
		String s = state;
		int lv;
		int item_level = i.m_level;
		if(this.isTianduanLook()){
			lv = 100;
		}else{
			if(item_level == 1 || item_level ==10){
				lv = 1;
			}
			else if(item_level == 20){
				lv = 20;
			}
			else if(item_level == 30 || item_level == 40){
				lv = 30;
			}
			else if(item_level == 50 ||item_level == 60){
				lv = 50;
			}
			else if(item_level == 70){
				lv = 70;
			}
			else{
				lv = 80;
			}

			if (m_isZhuansheng) {
				lv = 80;
			}
		}
		if(lv == 100){
				s = s +sexy+"armor_x"+getWuxing();
			}else{
				s = s +sexy+"armor_"+lv;
				if (lv != 1){	//for animal equip without class
					s = s + getEquipClass();
				}else{
					s = s + "_n";
				}
		}
		return s;
	}
	
	/**
	 * A fabao type above 0 loads the base fbAni image. Xian 2 adds the xian overlay; xian above 2
	 * swaps the base for the fbAniS set with no overlay; xian 0 or 1 loads the effect chosen by
	 * type and class. A type of 0 or below clears all three.
	 */
	public void loadFabao(){
		AniManager man=AniManager.getInstance();
		if(this.m_fabaoType>0){
			this.aniFabao = man.getAni(Tools.makeImageSrc("fbAni"+m_fabaoType), 
				Tools.makeAnimSrc("fbAni"));
			if(m_fabaoXian>1){
				if(m_fabaoXian==2){
					this.aniFabaoXian = man.getAni(Tools.makeImageSrc("fbXian"), 
						Tools.makeAnimSrc("fbEff"));
					aniFabaoEff = null;
				}else{
					this.aniFabao = man.getAni(Tools.makeImageSrc("fbAniS"+m_fabaoType), 
						Tools.makeAnimSrc("fbAniS"+m_fabaoType));
					aniFabaoXian = null;
					aniFabaoEff = null;
				}
			}else{
				aniFabaoEff = man.getAni(Tools.makeImageSrc("fbEff"+m_fabaoType+"_"+this.m_fabaoClass), 
					Tools.makeAnimSrc("fbEff"));
				aniFabaoXian = null;
			}
		}else{
			aniFabao = null;
			aniFabaoEff = null;
			aniFabaoXian = null;
		}
	}

	/**
	 * Picks the wing asset from getWingtype with the mount-specific animation prefix. There is no
	 * wing when shaped, or when the wing flag is off and the type is 0 or less; the flag with type
	 * 0 means type 1. Types other than 1-3 and 11-18 leave awing as it was, which is null when
	 * called from loadAAnim.
	 */
	public void loadWing()
	{
		int shape = getShape();
		if (shape > 0)
		{
			awing = null;
			return;
		}

		AniManager man = AniManager.getInstance();
		String sexy;
		if (sex)
			sexy = "f";
		else
			sexy = "m";

		String state;
		if (isdriver())
		{
			state = "r_";
		}
		else
		{
			state = "";
		}

		int wingType = getWingtype();
		if ( !getifwing() && wingType <= 0)
		{
			awing = null;
		}
		else
		{
			if (wingType == 0) wingType = 1;
			
			if (isPandaRider())
			{
				state = "r_panda_";
			}
			else if (isHellhoundRider())
			{
				state = "r_hellhound_";
			}
			else if (isUnicornRider())
			{
				state = "r_unicorn_";
			}
			else if (isdriver())
			{
				if (this.m_ridePetId == 100)
				{
					state = "r_calabash_";
				}
				else if (this.m_ridePetId == 101)
				{
					state = "r_wolf_";
				}
				else if (this.m_ridePetId == 102)
				{
					state = "r_kylin_";
				}
				else if (this.m_ridePetId == 103)
				{
					state = "r_phnx_";
				}
			}

			if (wingType == 1)
			{
				// Types 1 and 15 load the same white image.
				awing = man.getAni("newWing_white", state+sexy+"_newWing");
			}
			else if (wingType == 2)
			{
				awing = man.getAni(Tools.makeImageSrc("wing2"), Tools.makeAnimSrc(state+sexy+"wing"));
			}
			else if (wingType == 3)
			{
				awing = man.getAni(Tools.makeImageSrc("wing3"), Tools.makeAnimSrc(state+sexy+"wing"));
			}
			else if (wingType == 11)
			{
				awing = man.getAni("newWing_pink", state+sexy+"_newWing");
			}	
			else if (wingType == 12)
			{
				awing = man.getAni("newWing_golden", state+sexy+"_newWing");	
			}
			else if (wingType == 13)
			{
				awing = man.getAni("newWing_green", state+sexy+"_newWing");	
			}
			else if (wingType == 14)
			{
				awing = man.getAni("newWing_blue", state+sexy+"_newWing");
			}
			else if (wingType == 15)
			{
				awing = man.getAni("newWing_white", state+sexy+"_newWing");
			}
			else if (wingType == 16)
			{
				awing = man.getAni("newWing_violet", state+sexy+"_newWing");
			}	
			else if (wingType == 17)
			{
				awing = man.getAni("newWing_red", state+sexy+"_newWing");	
			}
			else if (wingType == 18)
			{
				awing = man.getAni("newWing_black", state+sexy+"_newWing");	
			}

		}
	}

	/**
	 * Reloads the body group, then Resets shadow, body, wing, weapon and weapon effect, the ride
	 * layer only for riders, and the phoenix layers.
	 */
	public void reloadAAnim()
	{
		loadAAnim();
		if (ashadow != null) ashadow.Reset();
		if (abody != null) abody.Reset();
		if (awing != null) awing.Reset();
		if (aweapon != null) aweapon.Reset();
		if (aweapon_eff != null) aweapon_eff.Reset();
		if (!isdriver())
		{
		}
		else
		{
			if (wolf_ride != null) wolf_ride.Reset();
		}
		if (this.m_phenixEff != null) m_phenixEff.Reset();
		if (this.m_phenixLight != null) m_phenixLight.Reset();
	}

	/**
	 * Loads the weapon layer and its upgrade glow. Nothing changes for other players in KunLun or
	 * in the fight zone; a shape, a missing item or an item type of 0 leaves both cleared.
	 */
	public void loadWAnim()
	{
		if (this.m_isInKunLun && this.id != GameEngine.getChar().id) return;

		if (this.m_xianmoType > 0) return;
		
		int shape = getShape();
		if (shape > 0)
		{
			aweapon = null;
			aweffect = null;
			return;
		}

		AniManager man = AniManager.getInstance();
		int weapon = getWeapon();
		aweapon = null;
		aweffect = null;
		if (weapon > 0)
		{
			String sexy;
			if (sex)
				sexy = "f";
			else
				sexy = "m";

			CItem it = ItemManager.getInstance().getItem(weapon);
			if (it == null || it.m_type == 0) return;

			String state, s;
			if (isPandaRider())
			{
				state = "r_panda_";
				if (it == null || it.m_type == 0) return;
				s = sexy+"weapon"+it.m_type;
				aweapon = man.getAni(s, state+s);
			}
			else if (isHellhoundRider())
			{
				state = "r_hellhound_";
				s = sexy+"weapon"+it.m_type;
				aweapon = man.getAni(s, state+s);
			}
			else if (isUnicornRider())
			{
				state = "r_unicorn_";
				s = sexy+"weapon"+it.m_type;
				aweapon = man.getAni(s, state+s);
			}
			else
			{
				if (isdriver()) {
					state = "r_";
				} else {
					state = "";
				}
				
				if (isdriver())
				{
					if (this.m_ridePetId == 100)
					{
						state = state + "calabash_";
					}
					else if (m_ridePetId == 101)
					{
						state = state + "wolf_";
					}
					else if (m_ridePetId == 102)
					{
						state = state + "kylin_";
					}
					else if (m_ridePetId == 103)
					{
						state = state + "phnx_";
					}
				}
				// The image is f or m plus weapon plus the item type, and the animation adds the
				// mount prefix; a shenqi weapon swaps in the _s image.
				s = sexy+"weapon"+it.m_type;
				if (Player.isShenqiWeapon(it))
				{
					aweapon = man.getAni(s+"_s", state+s);
				}
				else
				{
					aweapon = man.getAni(s, state+s);
				}
			}

			// Upgrade level 15 or more gives the weaponp glow, 7 to 14 gives weaponb, and below 7
			// none.
			int wu = this.getWeaponULevel();

			if (wu >= 15)
			{
				aweffect = man.getAni(Tools.makeImageSrc("weaponp"), Tools.makeAnimSrc("wpeffect"));
			}
			else if (wu >= 7)
			{
				aweffect = man.getAni(Tools.makeImageSrc("weaponb"), Tools.makeAnimSrc("wpeffect"));
			}
		}
	}

	/**
	 * Each item type owns a block of 50 ids, and offsets 15 to 20 inside it count. Example: type 3
	 * covers ids 100 to 149, so ids 115 to 120 qualify.
	 */
	public static boolean isShenqiWeapon (CItem it)
	{
		int id = it.m_id;
		int type = it.m_type;
		return (id >= (type - 1)*50 +15 && id <= (type - 1)*50 +20);
	}

	/**
	 * Loads the weapon effect named by effect level, weapon type, sex and mount. Example: a male
	 * unicorn rider with effect level 3 and weapon type 2 loads image weff_y_42 with animation
	 * weff_m_unicorn_2. An effect level of 0 or less, or no weapon, leaves it null.
	 */
	public void loadWEAnim()
	{
		if (this.m_isInKunLun && this.id != GameEngine.getChar().id) return;

		if (this.m_xianmoType > 0) return;
		
		int shape = getShape();
		if (shape > 0)
		{
			aweapon_eff = null;
			return;
		}

		AniManager man = AniManager.getInstance();

		int weapon = getWeapon();
		aweapon_eff = null;
		if (weapon > 0)
		{
			CItem it = ItemManager.getInstance().getItem(weapon);
			//load effect
			String pfile = "weff";
			int effLvl = this.getWpEffectLv();
			if (effLvl > 0)
			{
				// Levels 1 to 4 pick _b, _g, _y or _p; any higher level falls back to _b.
				switch (effLvl)
				{
					case 1:
					pfile = pfile + "_b";
					break;
					case 2:
					pfile = pfile + "_g";
					break;
					case 3:
					pfile = pfile + "_y";
					break;
					case 4:
					pfile = pfile + "_p";
					break;
					default:
					pfile = pfile + "_b";
					break;
				}

				int weaponType = this.getWeaponType();
				if (weaponType == 2 || weaponType == 4)
				{
					pfile = pfile + "_42";
				}
				StringBuffer suffix = new StringBuffer( sex ? "weff_f_" : "weff_m_");
				if (isPandaRider())
				{
					suffix.append("panda_");
				}
				else if (isHellhoundRider())
				{
					suffix.append("hellhound_");
				}
				else if (isUnicornRider())
				{
					suffix.append("unicorn_");
				}
				else if (isdriver())
				{
					if (this.m_ridePetId == 100)
					{
						suffix.append( "cala_");
					}
					else if (m_ridePetId == 101)
					{
						suffix.append( "wolf_");
					}
					else if (m_ridePetId == 102)
					{
						suffix.append( "kylin_");
					}
					else if (m_ridePetId == 103)
					{
						suffix.append( "phnx_");
					}
				}
				suffix.append( it.m_type );
				aweapon_eff = man.getAni(pfile, suffix.toString() );
			}
		}
	}

	public boolean isUnicornRider()
	{
		if (m_ridePetId == 105 || m_ridePetId == 106)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Reloads the weapon, then Resets the shadow, body, wing, weapon and both mount layers.
	 */
	public void reloadWAnim()
	{
		loadWAnim();
		if (ashadow != null) ashadow.Reset();
		if (abody != null) abody.Reset();
		if (awing != null) awing.Reset();
		if (aweapon != null) aweapon.Reset();
		if (wolf_ride != null) wolf_ride.Reset();
		if (wolf_armor != null) wolf_armor.Reset();
	}

	/**
	 * A captain's move_step is lowered to the slowest follower's MySpeed when that follower is
	 * slower than the captain.
	 */
	public void UpdatePlayerspeed()
	{
		// Example: a captain at 32 with followers at 24 and 40 ends at 24. Outside a team, or as a
		// follower, move_step equals MySpeed.
		move_step = MySpeed;
		if(team !=null && captain)
		{
			int i;
			for(i = 1; i < team.nteam; i++)
			{
				if(move_step > team.members[i].MySpeed)
					move_step = team.members[i].MySpeed;
			}
		}
	}

	/**
	 * Stores the ride and scales its speed by 4, so speed 8 gives the default 32, then recomputes
	 * move_step for the team.
	 */
	public void setPlayerRide(int id, int equipid, int equipclass, int speed)
	{
		m_ridePetId = id;
		m_rideEquipId = equipid;
		m_rideEquipClass = equipclass;
		MySpeed = speed*4; 
		this.UpdatePlayerspeed();
	}

	/**
	 * Sets move_step from the argument; for a captain, each follower whose MySpeed is below this
	 * player's own MySpeed overwrites it, checked in member order.
	 */
	public void SetPlayerspeed(int speed)
	{
		move_step = speed;
		if(team !=null && captain)
		{
			int i;
			for(i = 1; i < team.nteam; i++)
			{
				if(MySpeed > team.members[i].MySpeed)
					move_step = team.members[i].MySpeed;
			}
		}
	}

	/**
	 * Passes frame 5 to drawP, which draws index 5 while moving and 1 when standing.
	 */
	public void drawPlayer(Graphics g, int spx, int spy)
	{
		drawP(g, 5, spx, spy);

	}

    /**
     * Both choices reach drawP as index 1: 1 is used as is while moving, and 5 minus 4 gives 1
     * when standing.
     */
    public void drawPlayerSingleFrame(Graphics g, int spx, int spy) {
        drawP(g, isMoving() ? 1 : 5, spx, spy);
    }
    
    public boolean isMoving(){
    	return moving > 0;
    }
    
    /**
     * Places and draws the follow pet around the player. fw and fh (pet size) and rolehalfW and
     * rolehalfH (half the rider size) are set from pet id, mount and face, then fx, fy, m_fPetDx
     * and m_fPetDy follow from the face. Facing 8 the pet is drawn before the player, so it sits
     * behind; otherwise after. Other KunLun players and fight-zone players use their own draw
     * methods.
     */
    public void drawPlayerandPet(Graphics g, int spx, int spy)
	{
		int petID = 0;
		int rolehalfW = 42;
		int rolehalfH = 48;
		int cur;
		int fx = 0, fy = 0, fw = 0, fh = 0;
		Monster  pm = null;
		int attr = 0;
	
		if (this.m_isInKunLun && this.id != GameEngine.getChar().id)
		{
			drawPlayerInKunLun(g, spx, spy);
			return;
		}
		
		if (this.m_xianmoType > 0)
		{
			drawPlayerInXMzhanChang(g, spx, spy);
			return;
		}
		
		petID = getFollowPetID();
		// The pet is hidden in a team, or for other characters when the show-pet option is off.
		if (isTeam() || (MainCanvas.m_opti_showPet == false) && ge != null && id != GameEngine.getChar().id) {
			petID = 0;
		}

		if (petID != 0) {
			pm = ge.findMonster(petID);
			if (pm != null && pm.isAnimationshow()) {
				// Pet animations are built only while m_apet is null, so they persist until that
				// field is cleared.
				if (m_apet == null) {
					if (petID == 100 || petID == 101 || petID == 102 || petID == 103) {
						String str = "";
						if (petID == 100) {
							str = "r_calabash";
						} else if (petID == 101) {
							str = "r_wolf";
						} else if (petID == 102) {
							str = "r_kylin";
						} else if (petID == 103) {
							str = "r_phnx";
						}
						m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
							Tools.makeAnimSrc("shadow"));
						if (petID == 103) {
							String eff = "phenixEff";
							String light = "phenixLight";
							String s;
							String effs = null;
							// Same tier rule as the ridden phoenix but from the follow pet's
							// equipment: class 5 or more with level 40-69, 70-89 or 90 and up
							// picks _40, _70 or _90, otherwise plain r_phnx without effects.
							if (getFollowPetEquipClass() >= 5) {
								CItem it = ItemManager.getInstance().getItem(getFollowPetEquip());
								if (it.m_level < 40) {
									s = "r_phnx";
								} else if (it.m_level >= 40 && it.m_level < 70) {
									s = str + "_40";
									effs = "_40";
								} else if (it.m_level >= 70 && it.m_level < 90) {
									s = str + "_70";
									effs = "_70";
								} else if (it.m_level >= 90) {
									s = str + "_90";
									effs = "_90";
								} else {
									s = "r_phnx";
								}
							} else {
								s = "r_phnx";
							}
							m_apet = AniManager.getInstance().getAni(s, str);
							if (effs != null) {
								m_fPhenixEff = AniManager.getInstance().getAni(eff+effs, eff);
								m_fPhenixLight = AniManager.getInstance().getAni(light+effs, light);
							} else {
								this.m_fPhenixEff = null;
								this.m_fPhenixLight = null;
							}
						} else {
							m_apet = AniManager.getInstance().getAni(Tools.makeImageSrc(str), Tools.makeAnimSrc(str));
							if (getFollowPetEquip() > 0) {
								CItem it = ItemManager.getInstance().getItem(getFollowPetEquip());
								String s = "";
								if (it.m_level >= 40) {
									if (it.m_level < 70) {
										str = str + "_leather";
									} else {
										str = str + "_armour";
									}

									if (this.getFollowPetEquipClass() < 3) {
										s = str + "_n";
									} else if (getFollowPetEquipClass() < 5) {
										s = str + "_b";
									} else {
										s = str + "_g";
									}
									m_apetEquip = AniManager.getInstance().getAni(Tools.makeImageSrc(s),
										Tools.makeAnimSrc(str));
								}
							}
						}
					} else if(petID ==105 || petID==106)
					{
						m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("r_unicorn_shadow"),
							Tools.makeAnimSrc("r_unicorn_shadow"));
						if (petID == 105)
						{
							m_apet = AniManager.getInstance().getAni("r_unicorn", "r_unicorn");
						}
						else
						{
							m_apet = AniManager.getInstance().getAni("r_unicornB", "r_unicorn");
						}
					} else if(petID ==104){
						m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("r_hellhound_shadow"),
							Tools.makeAnimSrc("r_hellhound_shadow"));
						m_apet = AniManager.getInstance().getAni("r_hellhound", "r_hellhound");
					}else {
						m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
							Tools.makeAnimSrc("shadow"));
						// Other pets use the monster's picture id; a YaQing pet whose equipment
						// class is 10 uses the _s variant.
						String s = "btm" + pm.getPic();
						if (PetShow.isYaQing(petID))
						{
							int eclass = getFollowPetEquipClass();
							if (eclass == 10)
							{
								s = "btm" + pm.getPic() + "_s";
							}
						}

						m_apet = AniManager.getInstance().getAni(s, s);
					}
					// Follow-pet class 4 adds the weaponb frame and class 5 the weaponp frame on
					// the pet.
					if (getFollowPetClass() == 4)	//add the weapon frame
					{
						m_petEffect = AniManager.getInstance().getAni("weaponb", "wpeffect");
					}
					else if (getFollowPetClass() == 5)
					{
						m_petEffect = AniManager.getInstance().getAni("weaponp", "wpeffect");		
					}
				}
				// fw and fh are fixed per mount pet and face; other pets take the animation size,
				// or 40 by 70 when there is none.
				if (petID == 100){
					fw = 64;
					fh = 64;
				} else if (petID == 101)
				{
					if (face == 2 || face == 8)
					{
						fw = 70;
						fh = 70;
					}
					else
					{
						fw = 60;
						fh = 60;
					}
				}
				else if (petID == 102)
				{
					if (face == 2 || face == 8)
					{
						fw = 100;
						fh = 100;
					}
					else
					{
						fw = 80;
						fh = 80;
					}
				}
				else if (petID == 103)
				{
					if (face == 2)
					{
						fw = 130;
						fh = 130;
					}
					else if (face == 8)
					{
						fw = 116;
						fh = 116;
					}
					else
					{
						fw = 60;
						fh = 64;
					}
				}
				else if (this.m_apet != null)
				{
					fw = m_apet.getWidth();
					fh = m_apet.getHeight();
				}
				else
				{
					fw = 40;
					fh = 70;
				}
			} else if (m_imgPet == null && pm != null) {
				m_imgPet = ImageManager.getIns().getImage("/res/pic/btm" + pm.getPic() + ".png");
				if (getFollowPetClass() == 4)	//add the weapon frame
				{
					m_petEffect = AniManager.getInstance().getAni("weaponb", "wpeffect");
				}
				else if (getFollowPetClass() == 5)
				{
					m_petEffect = AniManager.getInstance().getAni("weaponp", "wpeffect");		
				}

			}
			
			// rolehalfW and rolehalfH start at 42 and 48 and change only for riders: per face for
			// ids 100 to 103 and the unicorns, otherwise half the ride animation's size.
			if (this.isdriver())
			{
				if (this.m_ridePetId == 100)
				{
					if (face == 2 || face == 8)
					{
						rolehalfH = 40;
					}
					else
					{
						rolehalfW = 40;
					}
				}
				else if (this.m_ridePetId == 101)
				{
					if (face == 2 || face == 8)
					{
						rolehalfH = 60;
					}
					else
					{
						rolehalfH = 30;
						rolehalfW = 30;
					}
				}
				else if (this.m_ridePetId == 102)
				{
					if (face == 2 || face == 8)
					{
						rolehalfH = 60;
					}
					else
					{
						rolehalfW = 40;
						rolehalfH = 40;
					}
				}
				else if (this.m_ridePetId == 103)
				{
					if (face == 2)
					{
						rolehalfW = 65;
						rolehalfH = 65;
					}
					else if (face == 8)
					{
						rolehalfW = 58;
						rolehalfH = 58;
					}
					else
					{
						rolehalfW = 30;
						rolehalfH = 32;
					}
				}
				else if(this.m_ridePetId ==105 || this.m_ridePetId==106)
				{
					if (face == 8)
					{
						rolehalfH = 70;
					}
					else if (face != 2)
					{
						rolehalfW = 88;
					}
				}
				else
				{
					if (wolf_ride != null)
					{
						rolehalfW = wolf_ride.getWidth()/2;
						rolehalfH = wolf_ride.getHeight()/2;
					}
				}
			}
			// Face 2: an animated pet goes below the player at spy plus three quarters of fh, so
			// fh 64 gives spy+48. m_fPetDy moves back up by that amount for mount pets, or by the
			// full fh for other pets.
			if (face == 2)
			{
				if (pm.isAnimationshow())
				{
					fx = spx;
					fy = spy+(fh/2) + (fh/4);
					m_fPetDx = fx;
					if (petID == 103)		//方向朝上时骆驼和麒麟的位置需要重新调整，
					{
						m_fPetDy = fy - (fh/2) - (fh/4);
					}
					else if(petID == 100 || petID == 101 || petID == 102)
					{
						m_fPetDy = fy - (fh/2) - (fh/4);
					}
					else
					{
						m_fPetDy = fy - fh;
					}
				}
				else
				{
					fx = spx - (fw/2) ;
					fy = spy - (fh/2) ;
					m_fPetDx = fx + (fw/2);
					m_fPetDy = fy;
				}
			} 
			else if(face == 4)
			{
				if (pm.isAnimationshow())
				{
					fx = spx + rolehalfW + (fw/2) ;
					fy = spy;
					if (petID == 103 || petID == 102 || petID == 101 || petID == 100)
					{
						fx += rolehalfW;
					}
					m_fPetDx = fx;
					if (petID == 103)
					{
						m_fPetDy = fy +(-fh - 32);
					}
					else if(petID == 101)
					{
						m_fPetDy = fy +(-fh - 16) ;
					}
					else
					{
						m_fPetDy = fy +(-fh) ;
					}
				}
				else
				{
					fx = spx + rolehalfW ;
					fy = spy - fh;
					m_fPetDx = fx + (fw/2);
					m_fPetDy = fy - 6;
				}
				attr = 2;
			}
			else if(face == 6)
			{
				if (pm.isAnimationshow())
				{
					fx = spx - rolehalfW - (fw/2) ;
					fy = spy;
					if (petID == 103 || petID == 102 || petID == 101 || petID == 100)
					{
						fx -= rolehalfW;
					}
					m_fPetDx = fx;
					if (petID == 103)
					{
						m_fPetDy = fy + (-fh - 32);
					}
					else if(petID == 101)
					{
						m_fPetDy = fy +(-fh - 16) ;
					}
					else
					{
						m_fPetDy = fy +(-fh) ;
					}
				}
				else
				{
					fx = spx - rolehalfW - fw ;
					fy = spy - fh;
					m_fPetDx = fx + (fw/2);
					m_fPetDy = fy - 6;
				}
			}
			else if(face == 8)
			{
				if (pm.isAnimationshow())
				{
					fx = spx;
					if (isdriver())
					{
						fy = spy - rolehalfH*2;
					}
					else
					{
						fy = spy - rolehalfH*2;
						if (petID < 100)
						{
							fy += fh/3;
						}
					}
					if (petID == 103)
					{
						fy -= fh/4;
					}
					m_fPetDx = fx;
					if (petID == 100)
					{
						m_fPetDy = fy - (fh/2);
					}
					else if (petID == 101)
					{
						m_fPetDy = fy - (fh/2) - (fh/4);
					}
					else if (petID == 102)
					{
						m_fPetDy = fy - (fh/2);
					}
					else if (petID == 103)
					{
						m_fPetDy = fy - (fh/4);
					}
					else
					{
						m_fPetDy = fy -(fh) ;
					}
				}
				else
				{
					if (isdriver())
					{
						fx = spx - (fw/2) ;
						fy = spy - rolehalfH*2 - fh/2;
					}
					else
					{
						fx = spx - (fw/2) ;
						fy = spy - rolehalfH*2 - fh;
					}
					m_fPetDx = fx + (fw/2);
					m_fPetDy = fy - 6;
				}
			}
		}

		//对应动画帧
		m_curPlayerAnim = 0;
		// Faces 2, 8, 4 and 6 map to moving frames 4, 5, 6 and 7; any other face is rewritten to 5
		// and leaves the frame at 0.
		if(this.face == 2)
        {
        		m_curPlayerAnim = 4;
        }
        else if(this.face == 8)
        {
                m_curPlayerAnim = 5;
        }
        else if(this.face == 4)
        {
                m_curPlayerAnim = 6;
        }
        else if(this.face == 6)
        {
                m_curPlayerAnim = 7;
        }
        else
        {
                this.face = 5;
        }
        // Footprints are loaded after the frame index is known, because the footprint asset is
        // chosen from it.
        loadUnicornFlameAnim();
		
		if (petID != 0 && face == 8 && pm != null)		//面向上时绘制宠物在车子下面
		{
			// Standing drops the frame by 4, except for the phoenix follow pet while the player
			// also rides a phoenix, which keeps its moving frame.
			cur = m_curPlayerAnim;
			if (moving <= 0)
			{
				if (petID == 103)
				{
					if (!isdriver())		//未乘骑时不同的朝向对应不同的动画帧
					{
						cur = m_curPlayerAnim - 4;
					}
					else if( petID == 103 && this.m_ridePetId == 103){}	// a ridden phoenix keeps its moving frame
					else
					{
						cur = m_curPlayerAnim - 4;
					}
				}
				else
				{
					cur = m_curPlayerAnim - 4;
				}
				
				
			}
		
			drawPetface8(g, cur, pm, petID, fx, fy, fw, fh, attr);
		}
		
		//绘制自己
        drawP(g, m_curPlayerAnim, spx, spy);
        
		if (petID != 0 && face != 8 && pm != null)
		{
			cur = m_curPlayerAnim;
			if (moving <= 0)
			{
				if (petID == 103)
				{
					if (!isdriver())		//未乘骑时不同的朝向对应不同的动画帧
					{
						cur = m_curPlayerAnim - 4;
					}
					else if( petID == 103 && this.m_ridePetId == 103 )
					{}
					else
					{
						cur = m_curPlayerAnim - 4;
					}
				}
				else
				{
					cur = m_curPlayerAnim - 4;
				}
			}

			drawPetface2(g, cur, pm, petID, fx, fy, fw, fh, attr);
		}
	}

	/**
	 * Draws the player's layers back to front: shadow, JianLing background, rebirth glow back,
	 * JianLing back, mount layers, wing when behind, body and weapon in isWeaponTop order, rebirth
	 * glow front, wing when in front, weapon glow, fabao and JianLing front. Standing uses cura
	 * minus 4, and a negative result draws nothing.
	 */
	private void drawP(Graphics g, int cura, int spx, int spy)
	{
		int pani;

		if (!isMoving())
			pani = cura - 4;
		else
			pani = cura;

		if (pani < 0) return;

		//绘制阴影
		if(ashadow!=null) ashadow.DrawAni(g, pani, spx, spy, true, 0);

        // The offsets depend on face and mount; in the JianLing pairs index 0 shifts the
        // background layer and index 1 the back and front layers.
        int fbOffX = getFabaoAniOffset()[0];
        int fbOffY = getFabaoAniOffset()[1];
        
        int luminousOffX = getLuminousOffSet()[0];
		int luminousOffY = getLuminousOffSet()[1];
		
		int jianlingBgXOff = getJianLingXOffSet()[0];
		int jianlingXOff	= getJianLingXOffSet()[1];
		int jianlingBgYOff = getJianLingYOffSet()[0];
		int jianlingYOff	= getJianLingYOffSet()[1];
		if (ani_JianlingBg != null)
		{
			ani_JianlingBg.drawAni(g, spx+jianlingBgXOff, spy+jianlingBgYOff);
		}
		
		if (ani_luminousBg != null)
		{
			ani_luminousBg.DrawAni(g, pani, spx + luminousOffX, spy+luminousOffY, true, 0);
		}

		if (ani_JianlingBk != null)
		{
			ani_JianlingBk.drawAni(g, spx+jianlingXOff, spy+jianlingYOff);
		}

		// Mount layers are drawn for riders, shaped players and the panda, hellhound and unicorn
		// riders.
		if ( isdriver() || this.getShape() > 0 || this.isPandaRider () || this.isHellhoundRider () || this.isUnicornRider())
		{
			int cur = cura;
			if (moving <= 0)
			{
				if (m_ridePetId == 103)	// a standing phoenix keeps its moving frame, except for panda and hellhound riders
				{
					if( isPandaRider() || isHellhoundRider() )
					{
						cur -= 4; 
					}
				}
				else
					cur -= 4;
			}

			if(aniBF_flashBg!=null){
				aniBF_flashBg.drawAni(g, spx, spy);
			}
			
			if(aniBF_flashBk!=null){
				aniBF_flashBk.drawAni(g, spx, spy);
			}
			
			if (m_phenixLight != null)
			{
				m_phenixLight.DrawAni(g, cur, spx, spy, true, 0);
			}
			// While moving the footprint plays through its frames; standing draws index 1 with the
			// flag false instead.
			if (m_unicornFprint != null)
			{
				if(moving>0) m_unicornFprint.DrawAni(g, spx, spy, 0);
				else
					m_unicornFprint.DrawAni(g, 1, spx, spy, false, 0);
			}

			if (wolf_ride != null) wolf_ride.DrawAni(g, cur, spx, spy, true, 0);

			if (wolf_armor != null) wolf_armor.DrawAni(g, cur, spx, spy, true, 0);
			if (m_phenixEff != null)
			{
				m_phenixEff.DrawAni(g, cur, spx, spy, true, 0);
			}
			
			if (aniBF_flashFr != null)
			{
				aniBF_flashFr.drawAni(g, spx, spy);
			}

			if (m_unicornFlame != null)
			{
				m_unicornFlame.DrawAni(g, spx, spy, 0);
			}
    	}

		//绘制玩家身体部分
		if (pani != 0 && pani != 4)
		{
			if (awing != null) awing.DrawAni(g, pani, spx, spy, true, 0);
		}
		// When isWeaponTop is true the body is drawn first, so the weapon and its effect land on
		// top; otherwise the weapon goes under the body.
		if (isWeaponTop(pani))
		{
			if(abody!=null) abody.DrawAni(g, pani, spx, spy, true, 0);
			if(aweapon!=null) aweapon.DrawAni(g, pani, spx, spy, true, 0);
			if(aweapon_eff!=null) aweapon_eff.DrawAni(g, pani, spx, spy, true, 0);
		}
		else
		{
			if(aweapon!=null) aweapon.DrawAni(g, pani, spx, spy, true, 0);
			if(aweapon_eff!=null) aweapon_eff.DrawAni(g, pani, spx, spy, true, 0);
			if(abody!=null) abody.DrawAni(g, pani, spx, spy, true, 0);
		}
		if (ani_luminousFr != null)
		{
			ani_luminousFr.DrawAni(g, pani, spx + luminousOffX, spy + luminousOffY, true, 0);
		}
		if (pani == 0 || pani == 4)
		{
			if (awing != null)
			{
				awing.DrawAni(g, pani, spx, spy, true, 0);
			}
		}
		if(aweffect != null)
		{
			aweffect.DrawAni(g, pani, spx, spy, true, 0);
		}
		// The fabao sits relative to the top of the body: y is spy plus the offset minus the body
		// height plus half the overlay height, and x adds half the overlay width. The overlay
		// giving that size follows m_fabaoXian: 2 uses the xian layer, above 2 the base, 0 or 1
		// the effect layer. abody must be loaded whenever a fabao is.
		if(aniFabao!=null){
			int anW;
			int anH;
			if(m_fabaoXian>1){
				if(this.m_fabaoXian == 2){
					anW = aniFabaoXian.getWidth()/2;
					anH = aniFabaoXian.getHeight()/2;
				}else{
					anW = aniFabao.getWidth()/2;
					anH = aniFabao.getHeight()/2;
				}
			}else{
				anW = aniFabaoEff.getWidth()/2;
				anH = aniFabaoEff.getHeight()/2;
			}
			if(m_fabaoXian == 2){
				aniFabaoXian.DrawAni(g, pani, spx+fbOffX+anW, spy+fbOffY-this.abody.getHeight()+anH, true, 0);
			}else if (m_fabaoXian == 1){
				aniFabaoEff.DrawAni(g, pani, spx+fbOffX+anW, spy+fbOffY-this.abody.getHeight()+anH, true, 0);
			}
			// The base fabao draws index 0 over its overlay; xian 2 and xian 1 draw their overlay
			// first with the body frame index.
			aniFabao.DrawAni(g, 0, spx+fbOffX+anW, spy+fbOffY-this.abody.getHeight()+anH, true, 0);
		}	
		if (ani_JianlingFr != null)
		{
			ani_JianlingFr.drawAni(g, spx + jianlingXOff, spy + jianlingYOff);
		}
    }

	/**
	 * Draws the follow pet before the player when facing 8; drawPetface2 draws the same layers
	 * after the player for the other faces. Order: YaQing back glow, pet layers by id, weapon
	 * frame, YaQing front glow. A missing shadow is fetched here and first drawn on the next
	 * frame.
	 */
	private void drawPetface8(Graphics g, int curPAnim, Monster pm, int petID, int fx, int fy, int fw, int fh, int attr)		//面向上时绘制宠物在车子下面
	{
		if (aniBF_YaQLuminous != null)
		{
			aniBF_YaQLuminous.drawAni(g, fx, fy);
		}
		if (pm.isAnimationshow())
		{
			if (petID == 100 || petID == 101 || petID == 102 || petID == 103)
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}

				if (m_fPhenixLight != null)
				{
					m_fPhenixLight.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				if (m_apet != null)
				{
					m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				if (m_apetEquip != null)
				{
					m_apetEquip.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				if(m_fPhenixEff != null)
				{
					m_fPhenixEff.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
			}
			else if (petID == 104)	//dog
			{
				// The dog glow takes the place of its shadow, and the flame asset is refreshed by
				// frame index on each draw.
				if (m_aDogLuminous != null)
				{
					m_aDogLuminous.drawAni(g, fx, fy);
				}
				else if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				loadBlameAnim();
				if (m_petFlame != null)
				{
					m_petFlame.DrawAni(g, fx, fy, 0);
				}
				if (m_aDogLuminousFr != null)
				{
					m_aDogLuminousFr.drawAni(g, fx, fy);
				}
			}
			else if (petID == 105 || petID == 106)
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				// The follow unicorn's flame is fetched the first time it is drawn and kept
				// afterwards.
				if (m_unicornFlame_Fp == null){
					m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
				}				
				if (m_unicornFlame_Fp!=null)
				{
					m_unicornFlame_Fp.DrawAni(g, fx, fy, 0);
				}
				if(m_unicornFprint_Fp != null)
				{
					if(moving>0) m_unicornFprint_Fp.DrawAni(g, fx, fy, 0);
					else
					{
						m_unicornFprint_Fp.DrawAni(g, 1, fx, fy, false, 0);
					}
				}
			}
			else if (petID == 62)
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				else
				{
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			}else if (petID ==63||petID==64){
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			}else if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
				if (m_apetShadow != null) {
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				} else {
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			} 
			else 
			{
				if (m_apetLuminous != null)
				{
					m_apetLuminous.DrawAni(g, curPAnim, fx, fy + 6, true, 0);
				}
				else if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				else
				{
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				// Generic pets draw with attr instead of a frame index, and their glow is drawn 6
				// units lower than the pet.
				m_apet.DrawAni(g, fx, fy, attr);
			}
		}
		else
		{
			// Non-animated pets draw the whole m_imgPet picture with attr.
			Tools.drawImage(g, fx, fy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
		}

		if (m_petEffect != null)	//add the weapon frame
		{
			m_petEffect.DrawAni(g, 0, fx, fy, true, 0);
		}

		if (aniBF_YaQLuminousFr != null)
		{
			aniBF_YaQLuminousFr.drawAni(g, fx, fy);
		}
	}

	/**
	 * Same layers as drawPetface8 but called after the player, with pet ids 65-70 and limited pets
	 * tested before 63 and 64.
	 */
	private void drawPetface2(Graphics g, int curPAnim, Monster pm, int petID, int fx, int fy, int fw, int fh, int attr)
	{
		if(aniBF_YaQLuminous!=null){
			aniBF_YaQLuminous.drawAni(g, fx, fy);
		}
		if (pm.isAnimationshow())
		{
			if ((petID == 100 || petID == 101 || petID == 102 || petID == 103))
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				
				if (m_fPhenixLight != null)
				{
					m_fPhenixLight.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				if (m_apetEquip != null)
				{
					m_apetEquip.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				if(m_fPhenixEff != null)
				{
					m_fPhenixEff.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
			}
			else if (petID == 104)	//dog
			{
				if (m_aDogLuminous != null)
				{
					m_aDogLuminous.drawAni(g, fx, fy);
				}
				else if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				loadBlameAnim();
				if (m_petFlame != null)
				{
					m_petFlame.DrawAni(g, fx, fy, 0);
				}
				if (m_aDogLuminousFr != null)
				{
					m_aDogLuminousFr.drawAni(g, fx, fy);
				}
			}
			else if (petID == 105 || petID == 106)
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
				if (m_unicornFlame_Fp == null){
					m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
				}				
				if (m_unicornFlame_Fp!=null)
				{
					m_unicornFlame_Fp.DrawAni(g, fx, fy, 0);
				}
				if(m_unicornFprint_Fp != null)
				{
					if(moving>0) m_unicornFprint_Fp.DrawAni(g, fx, fy, 0);
					else{
						m_unicornFprint_Fp.DrawAni(g, 1, fx, fy, false, 0);
					}
				}
			}
			else if (petID == 62)
			{
				if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				else
				{
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			}			
			else if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
				if (m_apetShadow != null) {
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				} else {
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			} else if (petID == 63 || petID == 64) {
				m_apet.DrawAni(g, curPAnim, fx, fy, true, 0);
			} else {
				if (m_apetLuminous != null)
				{
					m_apetLuminous.DrawAni(g, curPAnim, fx, fy + 6, true, 0);
				}
				else if (m_apetShadow != null)
				{
					m_apetShadow.DrawAni(g, curPAnim, fx, fy, true, 0);
				}
				else
				{
					m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
				}
				m_apet.DrawAni(g, fx, fy, attr);
			}
		}
		else
		{
			Tools.drawImage(g, fx, fy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
		}

		if (m_petEffect != null)	//add the weapon frame
		{
			m_petEffect.DrawAni(g, 0, fx, fy, true, 0);
		}

		if (aniBF_YaQLuminousFr != null)
		{
			aniBF_YaQLuminousFr.drawAni(g, fx, fy);
		}
	}
	
	/**
	 * Returns x and y offsets for the fabao by mount and face. Example: on foot facing 6 with a
	 * 40-wide fabao gives -16-40 = -56 and -16. With no fabao both stay 0.
	 */
	private int[] getFabaoAniOffset(){
		int[] pos = new int[2];
		if(this.aniFabao!=null){
			if(this.isPandaRider() || isHellhoundRider () || this.isUnicornRider())
			{
				if(face == 2)
			    {
					pos[1] = -28;		
			    }	
				else if(face == 4)
				{
					
					pos[1] = -36;
			    }
				else if(face == 6)
			    {
					pos[0] = -aniFabao.getWidth()-10;
					pos[1] = -36;
			    }
				else if(face == 8)
			    {
					// pos[1] is still 0 at this point, so this yields -24.
					pos[1]-=24;		
			    }
			}
			else
			{
				if(this.m_ridePetId>0)
				{
					if(face == 2)
				    {
						if(this.m_ridePetId == 103)
						{
							pos[1] = -40;
						}
						else
						{
							pos[1] = -32;
						}
				    }	
					else if(face == 4)
				    {
						if(this.m_ridePetId == 103)
						{
							pos[0] = -8;
							pos[1] = -48;
						}
						else
						{
							pos[1] = -32;
						}
				    }
					else if(face == 6)
				    {
						if(this.m_ridePetId == 103)
						{
							pos[0] = 8-aniFabao.getWidth();
							pos[1] = -48;
						}
						else
						{
							pos[0] = -aniFabao.getWidth()-8;
							pos[1] = -32;
						}
				    }
					else if(face == 8)
				    {
						if(m_ridePetId == 100)
						{
							pos[1] = 16;
						}else if(m_ridePetId == 102 )
						{
							pos[1] = -48;
						}else if(this.m_ridePetId == 103)
						{
							pos[1] = -16;
						}
						else
						{
							pos[1] = -32;
						}
				    }
				}
				else
				{
					if(face == 2)
				    {
						pos[0] = 16;
						pos[1] = -16;		
				    }
					else if(face == 4)
				    {
						pos[0] = 16;
						pos[1] = -16;
				    }
					else if(face == 6)
				    {
						pos[0] = -16-aniFabao.getWidth();
						pos[1] = -16;		
				    }
					else if(face == 8)
				    {
						pos[0] = 6;
						pos[1] = -16;		
				    }
				}
			}
		}	
		return pos;
	}
	
	/**
	 * Gives an x shift of 4 or -4 for panda, hellhound and unicorn riders facing 4 or 6, -18 or 18
	 * for a phoenix rider, and 16 down for a calabash rider facing 8; every other case returns 0,
	 * 0.
	 */
	public int[] getLuminousOffSet()
	{
		int[] pos =new int[2];
		if (this.isPandaRider())
		{
			if(face == 4)
		    {
		        pos[0] = 4;
		    }
			else if(face == 6)
		    {
				pos[0] = -4;
		    }
		}
		else if (isHellhoundRider () || this.isUnicornRider())
		{
			if(face == 4)
		    {
		        pos[0] = 4;
		    }
			else if(face == 6)
		    {
				pos[0] = -4;
		    }
		}
		else
		{
			if(m_ridePetId == 103)		//凤凰
			{
				if(face == 4)
			    {
			        pos[0] = -18;
			    }
				else if( face ==6 )
				{
					pos[0] = 18;
				}
			}
			else if (m_ridePetId == 100 && face == 8)
			{
				pos[1] = 16;
			}
			
		}
		return pos;
	}
	
	/**
	 * Index 0 shifts the JianLing background, index 1 the back and front layers. Riding 100 with
	 * any face but 2, 4 or 6 lowers both by 16; 101 and 102 raise only the back and front; 103
	 * raises them by 8 facing 2 and by 24 facing 4 or 6.
	 */
	public int[] getJianLingYOffSet()
	{
		int[] Ypos =new int[2];
		if(this.m_ridePetId > 0)
		{
			if (m_ridePetId == 100)
			{
				if (face == 2 || face == 4 || face == 6)
				{
					
				}
				else
				{
					Ypos[0] = 16;
					Ypos[1] = 16;
				}
			}
			else if(m_ridePetId == 101)
			{
				if (face == 2)
				{
					Ypos[1] = -4;
				}
				else if (face == 4 || face == 6)
				{
					Ypos[1] = -4;
				}
				else
				{
					Ypos[1] = -12;
				}
			}
			else if(m_ridePetId == 102)
			{
				if (face == 2)
				{
					Ypos[1] = -12;
				}
				else if (face == 4 || face == 6)
				{
					Ypos[1] = -12;
				}
				else
				{
					Ypos[1] = -12;
				}
			}
			else if(m_ridePetId == 103)
			{
				if(face == 2)
				{
					Ypos[0] = 0;
					Ypos[1] = -8;
				}
				else if(face == 4 || face == 6)
				{
					Ypos[0] = 0;
					Ypos[1] = -24;
				}
			}
		}
		else
		{
			Ypos[0] = 0;
			Ypos[1] = 0;
		}
		return Ypos;
	}
	
	/**
	 * Only a phoenix rider facing 4 or 6 shifts the JianLing layers sideways, by -12 or 8; every
	 * other case returns 0, 0.
	 */
	public int[] getJianLingXOffSet()
	{
		int[] Xpos =new int[2];
		if (this.isPandaRider())
		{

		}
		else if (this.isHellhoundRider())
		{

		}
		else
		{
			if (m_ridePetId > 0)
			{
				if (m_ridePetId == 103)
				{
					if (face == 2)
					{
						
					}
					else if (face == 4)
					{
						Xpos[0] = -12;
						Xpos[1] = -12;
					}
					else if (face == 6)
					{
						Xpos[0] = 8;
						Xpos[1] = 8;
					}
				}
			}
			else
			{
				Xpos[0] = 0;
				Xpos[1] = 0;
			}
		}
		return Xpos;
	}

	/**
	 * Decides per frame index 0 to 7 whether the weapon goes over the body. Frame 0 always does; 1
	 * and 5 only for the listed weapon types; 4 not for on-foot types 4 and 1; 2, 3, 6 and 7 put
	 * it under when weapon type 0 meets a wing on foot or on mounts 100 or 101, and 7 also for
	 * mount 101 with type 5. Other indexes answer false.
	 */
	public boolean isWeaponTop (int curani)
	{
		boolean topWeapon = true;
		int weapon = getWeaponType();
		boolean haswing = getifwing();
		switch (curani)
		{
			case 0:
				topWeapon = true;
			break;
			case 1:
				if (m_ridePetId == 100 && weapon == 2)
					topWeapon = true;
				else if(m_ridePetId == 101 && weapon==2)
					topWeapon = true;
				else if (!isdriver() && weapon == 2)
					topWeapon = true;
				else
					topWeapon = false;
			break;
			case 2:
			case 3:
				if (m_ridePetId == 100 && weapon == 0 && haswing)
					topWeapon = false;
				else if (m_ridePetId == 101 && weapon == 0 && haswing)
					topWeapon = false;
				else if (!isdriver() && weapon == 0 && haswing)
					topWeapon = false;
				else
					topWeapon = true;
			break;
			case 4:
				if (!isdriver() && weapon == 4)
					topWeapon = false;
				else if (!isdriver() && weapon == 1)
					topWeapon = false;
				else 
					topWeapon = true;
			break;
			case 5:
				if (m_ridePetId == 100 && weapon == 2)
					topWeapon = true;
				else if(m_ridePetId == 101 && weapon==5)
					topWeapon = true;
				else if(m_ridePetId == 101 && weapon==2)
					topWeapon = true;
				else if (!isdriver() && (weapon == 4||weapon==1||weapon==2))
					topWeapon = true;
				else
					topWeapon = false;
			break;
			case 6:
				if (m_ridePetId == 100 && weapon == 0 && haswing)
					topWeapon = false;
				else if (m_ridePetId == 101 && weapon == 0 && haswing)
					topWeapon = false;
				else if (!isdriver() && weapon == 0 && haswing)
					topWeapon = false;
				else
					topWeapon = true;
			break;
			case 7:
				if (m_ridePetId == 100 && weapon == 0 && haswing)
					topWeapon = false;
				else if (m_ridePetId == 101 && weapon == 0 && haswing)
					topWeapon = false;
				else if (!isdriver() && weapon == 0 && haswing)
					topWeapon = false;
				else if (m_ridePetId == 101 && weapon == 5)
					topWeapon = false;
				else
					topWeapon = true;
			break;
			default:
				topWeapon = false;
			break;
		}
		return topWeapon;
	}

	public boolean isdriver()
	{
		return m_ridePetId > 0;
	}

	public void setMap(int m)
	{
		this.atmap = (short)m;
	}

	/**
	 * Teleports to a tile and clears the move queue and offsets; followers are not touched, unlike
	 * setCPos.
	 */
	public void setPos(int x, int y, int f)
	{
		this.posx = (byte)x;	
		this.posy = (byte)y;
		this.face = (byte)f;
		clearMove();
	}

	/**
	 * Teleports and, as captain, puts every follower on the same tile and face with its queue
	 * cleared.
	 */
	public void setCPos(int x, int y, int f)
	{
		this.posx = (byte)x;	
		this.posy = (byte)y;
		this.face = (byte)f;
		clearMove();
		if(team!=null && captain)
		{
			int i;
			for(i = 1; i < team.nteam; i++)
			{
				team.members[i].setPos(x, y, f);
			}
		}
	}

	/**
	 * Prints the main layer references and face as text at fixed screen rows.
	 */
	public void dump(Graphics g)
	{
		g.drawString("id=" + id +" abody=" + abody, 0, 60, 20);
		g.drawString("aweapon=" + aweapon, 0, 100, 20);
		g.drawString("aweffect=" + aweffect, 0, 120, 20);
		g.drawString("face=" + face, 0, 140, 20);
		g.drawString("ashadow=" + ashadow, 0, 160, 20);
	}

	/**
	 * Gives another player in KunLun a random mount in place of body and equipment: type 1 and
	 * unknown types use Tools.getRandom(6), types 2, 3 and 4 use 12, 18 and 21, each plus 4.
	 * Shapes 4 to 21 map like loadRiderAnim's calabash, wolf and kylin shapes, while 22 to 24 load
	 * the r_phenix tiers _40, _70 and _90.
	 */
	public void loadAnimInKunLun()
	{
		
		int shape;
		int animtype = m_AnimTypeInKunLun;
		if (animtype == 1)
		{
			shape = Tools.getRandom(6) + 4;
		}
		else if (m_AnimTypeInKunLun == 2)
		{
			shape = Tools.getRandom(12) + 4;
		}
		else if (m_AnimTypeInKunLun == 3)
		{
			shape = Tools.getRandom(18) + 4;
		}
		else if (m_AnimTypeInKunLun == 4)
		{
			shape = Tools.getRandom(21) + 4;
		}
		else
		{
			shape =Tools.getRandom(6) + 4;
		}
		AniManager man = AniManager.getInstance();
		String state;
		if (shape == 4)
		{
			state = "r_calabash";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 5)
		{
			state = "r_calabash";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 6)
		{
			state = "r_calabash";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 7)
		{
			state = "r_calabash";
			String s=state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 8)
		{
			state = "r_calabash";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 9)
		{
			state = "r_calabash";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 10)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 11)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 12)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 13)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 14)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 15)
		{
			state = "r_wolf";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 16)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 17)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 18)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_leather";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 19)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_n";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 20)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_b";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 21)
		{
			state = "r_kylin";
			String s = state;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			wolf_ride = man.getAni(s, state);
			state = state + "_armour";
			s = state + "_g";
			wolf_armor = man.getAni(s, state);
		}
		else if (shape == 22)
		{
			state = "r_phenix";
			String eff = "phenixEff";
			String light = "phenixLight";
			String s;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			String effs="_40";
			s = state+"_40";
			wolf_ride = man.getAni(s, state);
			if (effs != null)
			{
				m_phenixEff = man.getAni(eff+effs, eff);
				m_phenixLight = man.getAni(light+effs, light);
			}
			wolf_armor = null;
		}
		else if (shape == 23)
		{
			state = "r_phenix";
			String eff = "phenixEff";
			String light = "phenixLight";
			String s;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			String effs="_70";
			s = state+"_70";
			wolf_ride = man.getAni(s, state);
			if (effs != null)
			{
				m_phenixEff = man.getAni(eff+effs, eff);
				m_phenixLight = man.getAni(light+effs, light);
			}
			wolf_armor = null;
		}
		else if (shape == 24)
		{
			state = "r_phenix";
			String eff = "phenixEff";
			String light = "phenixLight";
			String s;
			ashadow = man.getAniT(state+"_shadow", state+"_shadow");
			String effs="_90";
			s = state+"_90";
			wolf_ride = man.getAni(s, state);
			if (effs != null)
			{
				m_phenixEff = man.getAni(eff+effs, eff);
				m_phenixLight = man.getAni(light+effs, light);
			}
			wolf_armor = null;
		}
		
		// Non-phoenix results drop the phoenix layers; abody and the weapon fields are left as
		// they were.
		if (shape < 22)
		{
			m_phenixEff = null;
			m_phenixLight = null;
		}
	}

	/**
	 * Draws only the mount layers for other KunLun players: shadow, phoenix light, ride, armor and
	 * phoenix effect, using frames 4 to 7 by face, or 0 to 3 when standing.
	 */
	private void drawPlayerInKunLun(Graphics g, int spx, int spy)
	{
		int curani = 0;
		if(this.face == 2)
        {
        		curani = 4;
        }
        else if(this.face == 8)
        {
                curani = 5;
        }
        else if(this.face == 4)
        {
                curani = 6;
        }
        else if(this.face == 6)
        {
                curani = 7;
        }
        else
        {
                this.face = 5;
        }
		if (moving <= 0)
		{
			curani -= 4;
		}

		//渲染阴影
		if(ashadow!=null) ashadow.DrawAni(g, curani, spx, spy, true, 0);

		//绘制凤凰光圈等
		if (m_phenixLight != null) 
		{
			m_phenixLight.DrawAni(g, curani, spx, spy, true, 0);
		}

		//绘制凤凰或麒麟
		if (wolf_ride != null) wolf_ride.DrawAni(g, curani, spx, spy, true, 0);

		if (wolf_armor != null) wolf_armor.DrawAni(g, curani, spx, spy, true, 0);

		//绘制凤凰脸部等
		if (m_phenixEff != null)
		{
			m_phenixEff.DrawAni(g, curani, spx, spy, true, 0);
		}
	}

	/**
	 * Fight-zone loader: type 1 rides the _90 phoenix with effect and light, any other type the
	 * kylin with green armour. Body, wing, weapon, glow and effect are then loaded against the
	 * matching r_phnx_ or r_kylin_ animation prefix.
	 */
	private void loadAnimInXMzhanChang()
	{
		AniManager man = AniManager.getInstance();
		int armor = getArmor();
		awing = null;

		String sexy;
		if (sex)
			sexy = "f";
		else
			sexy = "m";

		String state, s;

		state = "r";

		wolf_armor = null;
		m_phenixEff = null;
		m_phenixLight = null;

		if (m_xianmoType == 1)
		{
			state = state + "_phnx";

			String eff = "phenixEff";
			String light = "phenixLight";
			ashadow = man.getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
			String effs="_90";
			s = state+"_90";
			wolf_ride = man.getAni(s, state);
			if (effs != null)
			{
				m_phenixEff = man.getAni(eff+effs, eff);
				m_phenixLight = man.getAni(light+effs, light);
			}
		}
		else
		{
			state = state + "_kylin";
			ashadow = man.getAni(Tools.makeImageSrc(state+"_shadow"), Tools.makeAnimSrc(state+"_shadow"));
			wolf_ride = man.getAni(Tools.makeImageSrc(state), Tools.makeAnimSrc(state));
			state = state + "_armour";
			wolf_armor = man.getAni(Tools.makeImageSrc(state+"_g"), Tools.makeAnimSrc(state));
		}

		//abody load: s is the image prefix, state the animation prefix
		state = "r_";
		s = state;

		if (m_xianmoType == 1)
		{
			state = state + "phnx_";
		}
		else
		{
			state = state + "kylin_";
		}

		if (getifwedding())
		{
			s = s + sexy + "wedding";
			abody = man.getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(state+sexy+"body"));
		}
		else
		{
			if (armor == 0)
			{
				s = s + sexy + "body";
				abody = man.getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(state+sexy+"body"));
			}
			else
			{
				if (MainCanvas.m_opti_singleAromr && ge != null && id != GameEngine.getChar().id)
				{
					s =  s + sexy+ "armor_30_n";
					abody = man.getAni(s, state+sexy+"body");
				}
				else
				{
					// Same tier table as getLoadArmorStr without the Tianduan case; example: level
					// 30 gives armor_30 followed by the class string.
					CItem item = ItemManager.getInstance().getItem(armor);
					int lv;
					if (item.m_level == 1 || item.m_level == 10)
					{
						lv = 1;
					}
					else if (item.m_level == 20)
					{
						lv = 20;
					}
					else if (item.m_level == 30 || item.m_level == 40)
					{
						lv = 30;
					}
					else if (item.m_level == 50 || item.m_level == 60)
					{
						lv = 50;
					}
					else if (item.m_level == 70)
					{
						lv = 70;
					}
					else
					{
						lv = 80;
					}

					if (m_isZhuansheng)
					{
						lv = 80;
					}

					s = s + sexy + "armor_" + lv;

					if (lv != 1)	//for animal equip without class
					{
						s = s + getEquipClass();
					}
					else
					{
						s = s + "_n";
					}
					abody = man.getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(state+sexy+"body"));
				}
			}
		}

		loadWing();

		int weapon = getWeapon();
		aweapon = null;
		aweffect = null;
		aweapon_eff = null;
		if (weapon > 0)
		{
			if (sex)
				sexy = "f";
			else
				sexy = "m";

			state = "r_";
			if (m_xianmoType == 1)
			{
				state = state + "phnx_";
			}
			else
			{
				state = state + "kylin_";
			}

			CItem it = ItemManager.getInstance().getItem(weapon);
			// A missing item or an item type of 0 returns before the weapon, glow and effect are
			// set, leaving all three null from just above.
			if (it == null || it.m_type == 0) return;

			s = sexy+"weapon"+it.m_type;
			aweapon = man.getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(state+s));

			int wu = this.getWeaponULevel();

			if (wu >= 15)
			{
				aweffect = man.getAni(Tools.makeImageSrc("weaponp"), Tools.makeAnimSrc("wpeffect"));
			}
			else if (wu >= 7)
			{
				aweffect = man.getAni(Tools.makeImageSrc("weaponb"), Tools.makeAnimSrc("wpeffect"));
			}

			//load effect
			String pfile = "weff";
			int effLvl = this.getWpEffectLv();
			if (effLvl > 0)
			{
				switch (effLvl)
				{
					case 1:
					pfile = pfile + "_b";
					break;
					case 2:
					pfile = pfile + "_g";
					break;
					case 3:
					pfile = pfile + "_y";
					break;
					case 4:
					pfile = pfile + "_p";
					break;
					default:
					pfile = pfile + "_b";
					break;
				}

				int weaponType = this.getWeaponType();
				if (weaponType == 2 || weaponType == 4)
				{
					pfile = pfile + "_42";
				}
				StringBuffer suffix = new StringBuffer( sex ? "weff_f_" : "weff_m_");
				if (m_xianmoType == 1)
				{
					suffix.append( "phnx_");
				}
				else
				{
					suffix.append( "kylin_");
				}
				suffix.append(it.m_type );
				aweapon_eff = man.getAni(pfile, suffix.toString() );
			}
		}

	}
	
	/**
	 * Draws the fight-zone mount first, then wing, body, weapon and weapon glow with the same
	 * ordering rules as drawP, but without fabao, rebirth glow or JianLing layers.
	 */
	private void drawPlayerInXMzhanChang(Graphics g, int spx, int spy)
	{
		int curani = 0;
		if(this.face == 2)
        {
        		curani = 4;
        }
        else if(this.face == 8)
        {
                curani = 5;
        }
        else if(this.face == 4)
        {
                curani = 6;
        }
        else if(this.face == 6)
        {
                curani = 7;
        }
        else
        {
                this.face = 5;
        }
		if (moving <= 0)
		{
			curani -= 4;
		}

		//渲染阴影
		if(ashadow!=null) ashadow.DrawAni(g, curani, spx, spy, true, 0);

		//绘制凤凰光圈等
		if (m_phenixLight != null) 
		{
			m_phenixLight.DrawAni(g, curani, spx, spy, true, 0);
		}

		//绘制凤凰或麒麟
		if (wolf_ride != null) wolf_ride.DrawAni(g, curani, spx, spy, true, 0);

		if (wolf_armor != null) wolf_armor.DrawAni(g, curani, spx, spy, true, 0);

		//绘制凤凰脸部等
		if (m_phenixEff != null)
		{
			m_phenixEff.DrawAni(g, curani, spx, spy, true, 0);
		}

		if (curani != 0 && curani != 4)
		{
			if (awing != null) awing.DrawAni(g, curani, spx, spy, true, 0);
		}
		if (isWeaponTop(curani))
		{
			if(abody != null) abody.DrawAni(g, curani, spx, spy, true, 0);
			if(aweapon != null) aweapon.DrawAni(g, curani, spx, spy, true, 0);
			if(aweapon_eff != null) aweapon_eff.DrawAni(g, curani, spx, spy, true, 0);
		}
		else
		{
			if(aweapon != null) aweapon.DrawAni(g, curani, spx, spy, true, 0);
			if(aweapon_eff != null) aweapon_eff.DrawAni(g, curani, spx, spy, true, 0);
			if(abody != null) abody.DrawAni(g, curani, spx, spy, true, 0);
		}
		if (curani == 0 || curani == 4)
		{
			if (awing != null) awing.DrawAni(g, curani, spx, spy, true, 0);
		}
		if(aweffect != null)
		{
			aweffect.DrawAni(g, curani, spx, spy, true, 0);
		}
	}
		
}
