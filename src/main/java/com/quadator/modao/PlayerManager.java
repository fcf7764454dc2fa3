/*
 * Tracks the other players near the local role in a Hashtable keyed by their id as a decimal
 * string, capped at MAX_NEAR_PLAYER, and draws them each frame in order of vertical position
 * together with the role. A background thread started by the constructor calls loadPlayersStep
 * every 100 ms. That step is a small state machine: it requests info for players not yet queried
 * and waits up to 3 seconds per request, then loads a received player's resources in three stages.
 * dealRecved, dealRecvLeftPlayer and dealEnterScene set its state from outside. Players whose load
 * was cut short or whose query timed out are pushed onto unloadedPlayers, which drawPlayers drains
 * one entry per frame.
 */
package com.quadator.modao;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class PlayerManager {

	/**
	 * Singleton returned by getIns; destryLoadStep sets it back to null so the next getIns builds
	 * a fresh manager and thread.
	 */
	static PlayerManager ins = null;
	/**
	 * Holds only other players: both addPlayer methods refuse the role's own id, so findPlayer
	 * answers that id separately.
	 */
	Hashtable players;
	public int curPlayerNum;
	GameEngine ge;
	Role m_role;
	public int sortedCount;
	/**
	 * init lowers this to 30 on screen type 1; it must run before the constructor, since
	 * sortedPlayerId is sized from it (50 gives 200 slots, 30 gives 120).
	 */
	public static int MAX_NEAR_PLAYER = 50;
	public int[] sortedPlayerId = new int[MAX_NEAR_PLAYER * 4];
	public Animation m_petNaming;
	/**
	 * Ids picked for display when a show limit is set; null means no limit and every player is
	 * shown.
	 */
	public int m_showNpsId[];
	public int m_showNpsCount;
	/**
	 * Used as a stack of 20 ids whose top is at unloadedNum - 1.
	 */
	public int unloadedPlayers[];// 待载入的队列
	public int unloadedNum;
	boolean loadStepRun = true;
	boolean loadStepPause;
	/**
	 * Player whose resources are being loaded while state is load1 to load3.
	 */
	NPlayer loadingPlayer;
	Thread loadStep;
	/**
	 * Player whose info request is outstanding in state_querywait, timed from timerWait.
	 */
	NPlayer loadwaitP;
	public long timerWait;
	public byte state;
	public static final byte state_null = 0;
	public static final byte state_load1 = 1;
	public static final byte state_load2 = 2;
	public static final byte state_load3 = 3;
	public static final byte state_chooseloading = 4;
	public static final byte state_querywait = 5;

	public PlayerManager(GameEngine ge) {
		this.ge = ge;
		m_role = GameEngine.getChar();
		players = new Hashtable();
		createLoadStep();
		unloadedPlayers = new int[20];
	}

	static PlayerManager getIns(GameEngine ge) {
		if (ins == null)
			ins = new PlayerManager(ge);
		return ins;
	}

	public static void init() {
		switch (MainCanvas.MOBILE_SCREEN) {
		case 0:
			// 普通高清屏
			MAX_NEAR_PLAYER = 50;
			break;
		case 1:
			// 普通屏 240*320
			MAX_NEAR_PLAYER = 30;
			break;
		}

	}

	/**
	 * 是否载入到满人了
	 * 
	 * @param gid
	 */
	public boolean isFullPlayer(int gid) {
		return false;
	}

	/** *根据id和XY值添加一个npc */
	public void addPlayer(int id, int posx, int posy, int face) {
		// An id already present is only moved; a new id beyond the cap is dropped without notice.
		String sid = new String("" + id);
		if (id == m_role.id) {
			Tools.print("addPlayer 1 id == this.m_role.id");
			return;
		}
		if (players.containsKey(sid)) {
			Player p = (Player) players.get(sid);
			p.setPos(posx, posy, face);
		} else {
			if (curPlayerNum < MAX_NEAR_PLAYER) {
				NPlayer np = new NPlayer(ge, id);
				np.setPos(posx, posy, face);
				players.put(new String(sid), np);
				curPlayerNum++;
			}
		}
	}

	/** *添加一个已存在的npc */
	public void addPlayer(int id, Player p) {
		if (id == m_role.id) {
			Tools.print("addPlayer 2 id == this.m_role.id");
			return;
		}
		// Unlike the coordinate overload, an existing entry is left untouched.
		if (!players.containsKey(id + "")) {
			if (curPlayerNum < MAX_NEAR_PLAYER) {
				players.put(new String("" + id), p);
				curPlayerNum++;
			}
		}

	}

	/** *返回目标是否在范围内 */
	private boolean isClose(int sx, int sy, int dx, int dy, int radius) {
		int offx = sx - dx;
		int offy = sy - dy;
		// Compares the squared distance with radius, so radius must be given squared: offsets 3
		// and 4 give 25, inside 26 but not inside 25.
		return (offx * offx + offy * offy < radius);
	}

	public int getDis(Player p1, Player p2) {
		int subx = (p1.posx - p2.posx);
		int suby = (p1.posy - p2.posy);
		if (subx < 0)
			subx = -subx;
		if (suby < 0)
			suby = -suby;
		// Manhattan distance, e.g. (10,5) and (7,9) give 3 + 4 = 7.
		return subx + suby;
	}

	/**
	 * First pass lists non-team players within Manhattan distance 14 of the role; a second pass
	 * fills any free slots with other players not yet listed, in enumeration order rather than by
	 * distance.
	 */
	public void makeShowList() {
		if (m_showNpsId == null)
			return;
		int len = m_showNpsId.length;
		// Clearing to -1 ensures inShowList in the second pass sees only ids picked this frame.
		for (int i = 0; i < len; i++) {
			m_showNpsId[i] = -1;
		}
		Enumeration elements = players.elements();
		int count = 0;
		while (elements.hasMoreElements()) {
			NPlayer p = (NPlayer) elements.nextElement();
			if (getDis(p, m_role) < 14) {
				if (!m_role.isTMember(p)) {// 玩家自己队伍的成员一定显示
					if (count < len) {
						m_showNpsId[count] = p.id;
						count++;
					}
				}
			}
		}
		if (count < len) {
			elements = players.elements();
			while (elements.hasMoreElements()) {
				NPlayer p = (NPlayer) elements.nextElement();
				if (!inShowList(p.id)) {
					if (count < len) {
						m_showNpsId[count] = p.id;
						count++;
					}
				}

			}
		}
		m_showNpsCount = count;

	}

	public Player findPlayer(int id) {
		if (players == null)
			return null;
		if (id == m_role.id) {
			// The role is not stored in the table, so its id is answered here.
			return m_role;
		}
		return (Player) players.get("" + id);
	}

	public void rearrangePlayers() {

	}

	/**
	 * Builds the draw list: the role first, then its other team members, then either all non-team
	 * players or the show list. With ge.m_hidenp set, other players are added only while the
	 * role's m_isInKunLun is true.
	 */
	public void sortPlayers() {
		sortedCount = 0;
		sortedPlayerId[sortedCount] = m_role.id;
		sortedCount++;
		if (m_role.team != null) {
			for (int i = 0; i < m_role.team.nteam; i++) {
				if (m_role.team.members[i].id != m_role.id) {
					sortedPlayerId[sortedCount] = m_role.team.members[i].id;
					sortedCount++;
				}
			}
		}
		if (ge.m_hidenp) {
			if (GameEngine.getChar().m_isInKunLun) {
				if (m_showNpsId == null) {
					Enumeration elements = players.elements();
					while (elements.hasMoreElements()) {
						NPlayer p = (NPlayer) elements.nextElement();
						if (!m_role.isTMember(p)) {
							sortedPlayerId[sortedCount] = p.id;
							sortedCount++;
						}

					}
				} else {
					for (int i = 0; i < m_showNpsCount; i++) {
						sortedPlayerId[sortedCount] = m_showNpsId[i];
						sortedCount++;
					}

				}
			}
		} else {

			if (m_showNpsId == null) {
				Enumeration elements = players.elements();
				while (elements.hasMoreElements()) {
					NPlayer p = (NPlayer) elements.nextElement();
					if (!m_role.isTMember(p)) {
						sortedPlayerId[sortedCount] = p.id;
						sortedCount++;
					}

				}
			} else {
				for (int i = 0; i < m_showNpsCount; i++) {
					sortedPlayerId[sortedCount] = m_showNpsId[i];
					sortedCount++;
				}

			}
		}
		bubbleSort();
	}

	/** *冒泡排序 */
	public void bubbleSort() {
		if (sortedCount == 1)
			return;
		for (int i = 0; i < sortedCount; i++) {
			for (int j = i + 1; j < sortedCount; j++) {
				Player pi = findPlayer(sortedPlayerId[i]);
				Player pj = findPlayer(sortedPlayerId[j]);
				if ((pi != null) && (pj != null) && pi.posy > pj.posy) {
					int temp = sortedPlayerId[i];
					sortedPlayerId[i] = sortedPlayerId[j];
					sortedPlayerId[j] = temp;
				}
			}
		}
	}

	/** *渲染 */
	public void drawPlayers(Graphics g) {
		if (players == null)
			return;
		// The show list and order are rebuilt every frame before drawing.
		makeShowList();
		sortPlayers();
		// 先排序
		for (int i = 0; i < sortedCount; i++) {
			Player pi = findPlayer(sortedPlayerId[i]);
			if (pi != null) {
				if (pi.id == m_role.id) {
					ge.drawMe(g);
					continue;
				}
				NPlayer p = (NPlayer) pi;
				// A player is drawn only after its first load stage (m_loaded 1) has finished.
				if (p.m_loaded >= 1)
					ge.drawNP(g, p);
			}
		}
		dealUnloaded();
		// Runs every frame, so it overrides any earlier pauseStep or resumeStep.
		dealStepByFps();
	}

	public void drawPlayersName(Graphics g) {
		int followPet = GameEngine.getChar().getFollowPetID();
		if (needShowNaming(followPet)) {
			drawPetNaming(g, GameEngine.getChar());
		}
		ge.drawMeName(g);
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			NPlayer np = (NPlayer) elements.nextElement();
			if (ge.m_map.isVisible(np.posx, np.posy)) {
				if (!ge.m_hidenp || m_role.isTMember(np)) {
					// Names need the player to be visible, not hidden by m_hidenp unless a team
					// member, in the show list or the team, and already queried.
					if (inShowList(np.id) || m_role.isTMember(np)) {
						if ((np.queryed)) {
							boolean isClose = ge.isClose(GameEngine.getChar().posx, GameEngine.getChar().posy, np.posx, np.posy);
							if (isClose) {
								followPet = np.getFollowPetID();
								if (needShowNaming(followPet)) {
									drawPetNaming(g, np);
								}
							}
							ge.drawNPName(g, np);
						}
					}
				}
			}
		}
	}

	/** *绘制宠物的命名 */
	private void drawPetNaming(Graphics g, Player np) {
		if (!np.m_isInKunLun) {
			int petId = np.getFollowPetID();
			// && binds tighter than ||: team players never show a pet, and others than the role
			// show none when m_opti_showPet is off.
			if (np.isTeam() || !MainCanvas.m_opti_showPet && ge != null
					&& np.id != GameEngine.getChar().id) {
				petId = 0;
			}

			if (petId != 0) {
				if (np.getFollowPetClass() >= 5) {
					// The naming animation is fetched once and cached, and cleared whenever a
					// drawn player has no pet or one below class 5.
					if (m_petNaming == null) {
						m_petNaming = AniManager.getInstance().getAni("naming", "namingPet");
					}
				} else {
					m_petNaming = null;
				}
			} else {
				m_petNaming = null;
			}
			if (m_petNaming != null) {
				m_petNaming.DrawAni(g, np.m_fPetDx, np.m_fPetDy, 0);
			}

		}
	}

	private boolean needShowNaming(int petId) {
		boolean needShow = false;
		// Naming is shown for pet ids 23 to 40, 8, 13, 14, 50 and 100 to 103.
		if (petId >= 23 && petId <= 40) {
			// 一般的天香宠物
			needShow = true;
		} else if (petId == 40 || petId == 8 || petId == 13 || petId == 14 || petId == 50) {
			// 铁骥流云 玉丹
			needShow = true;
		} else if (petId == 100 || petId == 101 || petId == 102 || petId == 103) {
			// 公孙无尘 也 羽翼
			needShow = true;
		}
		return needShow;
	}

	/** *删除一个NP */
	private void removePlayer(int ind) {
		// The count drops only when the key existed, so repeated removals keep curPlayerNum
		// correct.
		if (players.remove(new String("" + ind)) != null)
			curPlayerNum--;
	}

	/** *删除一个NP */
	private void removePlayer(Player p) {
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			Player pp = (Player) elements.nextElement();
			if (pp.id == p.id) {
				removePlayer(pp.id);
			}
		}

	}

	/** *清除所有的NP */
	public void clearPlayer() {
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			Player pp = (Player) elements.nextElement();
			// Teams the role does not belong to are dissolved by their captain or left by a member
			// before each player is destroyed.
			if ((pp.isTeam()) && !m_role.isTMember(pp)) {
				if (pp.isCaptain()) {
					pp.closeTeam();
				} else {
					pp.leaveTeam();
				}
			}
			pp.destroy();

		}
		players.clear();
		curPlayerNum = 0;
	}

	/** *移动附近的npc动画循环 */
	public void moveNearPlayer() {
		if (players == null)
			return;
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			NPlayer p = (NPlayer) elements.nextElement();
			// Only solo players and team captains get Move each tick.
			if (p.isTeam() && !p.isCaptain()) {
				continue;
			}
			p.Move();
		}
	}

	/** *处理角色移动的逻辑 */
	public void dealWalkStep() {
		if (m_role.WalkStep()) {
			// The camera follows the role only when WalkStep reports a step and no battle is
			// running.
			if (!ge.m_inbat) {// 遇到战斗了摄像机不能动啊
				ge.m_map.center(m_role.posx, m_role.posy, m_role.offsetx,
						m_role.offsety);
			}
		}
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			NPlayer p = (NPlayer) elements.nextElement();
			p.WalkStep();
		}
	}

	/**
	 * 根据帧率来设置是否要暂停loadstep，如果当前帧率小于10，说明机器卡，就停掉载入
	 */
	public void dealStepByFps() {
		if (GameEngine.m_parent.fps < 10) {
			loadStepPause = true;
		} else {
			loadStepPause = false;
		}
	}

	public synchronized void dealUnloaded() {
		if (unloadedNum > 0) {
			// Pops the top id and loads only the stages its m_loaded shows unfinished: 0 loads
			// all, 1 starts at the walk animations, 2 loads rider and title. With stack [7, 12]
			// and unloadedNum 2, player 12 is handled and unloadedNum becomes 1.
			int id = unloadedPlayers[unloadedNum - 1];
			NPlayer p = (NPlayer) findPlayer(id);
			if (p != null) {
				if (p.m_loaded < 3) {
					if (p.m_loaded == 0) {
						p.loadAAnim();
						if (ge.isPetFitEquip(p.pet, p.PetEquip)
								|| ge.isPetLuminous(p.pet)) {
							p.loadPetLuminous(p.pet);
						}
						p.loadWAnim();
						p.loadWEAnim();
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					} else if (p.m_loaded == 1) {
						p.loadWAnim();
						p.loadWEAnim();
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					} else if (p.m_loaded == 2) {
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					}
					unloadedPlayers[unloadedNum - 1] = 0;
					if (unloadedNum-- < 0) {
						unloadedNum = 0;
					}
				} else {
					unloadedPlayers[unloadedNum - 1] = 0;
					if (unloadedNum-- < 0) {
						unloadedNum = 0;
					}
				}
			} else {
				unloadedPlayers[unloadedNum - 1] = 0;
				unloadedNum--;
			}
		}
	}

	/**
	 * 使队伍nid走开
	 * 
	 * @param id
	 */
	public void leavePlayer(int id) {
		// Read before removal so a captain's team can still be walked; members from index 1 on are
		// removed by id.
		Player pcap = (Player) players.get(id + "");
		removePlayer(id);
		if (pcap != null && pcap.isTeam() && pcap.isCaptain()) {
			Team team = pcap.team;
			int num = team.nteam;
			Player p;
			for (int i = 1; i < num; i++) {
				p = team.members[i];
				removePlayer(p);
			}

		}
	}

	/**
	 * 画出说话
	 * 
	 * @param g
	 */
	public void drawPlayersSay(Graphics g) {
		ge.drawMeSay(g);
		Enumeration elements = players.elements();
		while (elements.hasMoreElements()) {
			NPlayer np = (NPlayer) elements.nextElement();
			// Speech uses the visibility and m_hidenp filter of names but no show-list check.
			if (ge.m_map.isVisible(np.posx, np.posy) && np.queryed) {
				if (!ge.m_hidenp || m_role.isTMember(np)) {
					ge.drawNPSay(g, np);
				}
			}
		}
	}

	/* 判断npc是否能显示出来：在显示列表中 */
	public boolean inShowList(int id) {
		boolean result = true;
		if (m_showNpsId != null) {
			// With a limit set, an id passes only if it is in the list and GameEngine.m_showNpsMax
			// is not negative.
			if (GameEngine.m_showNpsMax >= 0) {
				for (int i = 0; i < m_showNpsId.length; i++) {
					if (m_showNpsId[i] == id)
						return true;
				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * 从服务器发过来的gid的addplayer
	 * 
	 * @param p
	 */
	public synchronized void dealRecved(NPlayer p) {
		// A different player cut off mid-load is pushed onto the stack (while it has room) so
		// dealUnloaded finishes it; p then restarts at stage 1.
		if (state >= state_load1 && state <= state_load3 && loadingPlayer != p
				&& unloadedNum <= 19) {
			unloadedPlayers[unloadedNum++] = loadingPlayer.id;
		}
		loadingPlayer = p;
		p.queryed = true;
		p.m_loaded = 0;
		state = state_load1;

	}

	/* 有同伴离开 */
	public void dealRecvLeftPlayer(int id) {
		Tools.print("PlayerManager dealRecvLeftPlayer ");
		// The id is not used; the loader just goes back to choosing the next player to query.
		state = state_chooseloading;
	}

	public void dealEnterScene() {
		Tools.print("dealEnterScene ---" + GameEngine.m_showNpsMax);
		// A limit between 1 and MAX_NEAR_PLAYER - 1 gets a show array, e.g. 10 gives 10 slots; 0
		// or 60 means no limit.
		if (GameEngine.m_showNpsMax > 0 && GameEngine.m_showNpsMax < MAX_NEAR_PLAYER) {
			m_showNpsId = new int[GameEngine.m_showNpsMax];
		} else {
			m_showNpsId = null;
		}
		state = state_chooseloading;

	}

	public void pauseStep() {
		loadStepPause = true;
	}

	public void resumeStep() {
		loadStepPause = false;
	}

	public void destryLoadStep() {
		// The thread loop ends at its next check of loadStepRun; players is null afterwards.
		loadStepRun = false;
		clearPlayer();
		players = null;
		m_role = null;
		ins = null;
	}

	public void createLoadStep() {
		if (loadStep == null)
			loadStep = new Thread() {
				public void run() {
					while (loadStepRun) {
						loadPlayersStep();
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// While paused, the thread polls every 300 ms and still exits if
						// loadStepRun is cleared.
						while (loadStepPause && loadStepRun) {
							try {
								sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
		// Starts idle; nothing loads until dealRecved or a scene entry sets a state.
		state = state_null;
		loadStep.start();
		Tools.print("createLoadStep finish");
	}

	/**
	 * Runs one step per call under the same lock as dealRecved and dealUnloaded, so a player swap
	 * never lands inside a stage.
	 */
	protected synchronized void loadPlayersStep() {
		switch (state) {
		case state_load1:
			loadingPlayer.loadAAnim();
			if (ge.isPetFitEquip(loadingPlayer.pet, loadingPlayer.PetEquip)
					|| ge.isPetLuminous(loadingPlayer.pet)) {
				loadingPlayer.loadPetLuminous(loadingPlayer.pet);
			}
			loadingPlayer.m_loaded = 1;
			state = state_load2;
			break;
		case state_load2:
			loadingPlayer.loadWAnim();
			loadingPlayer.loadWEAnim();
			loadingPlayer.m_loaded = 2;
			state = state_load3;
			break;
		case state_load3:
			loadingPlayer.loadRiderAnim();
			loadingPlayer.loadTitle();
			loadingPlayer.m_loaded = 3;
			state = state_chooseloading;
			break;
		case state_chooseloading:
			Enumeration elements = players.elements();
			while (elements.hasMoreElements()) {
				NPlayer p = (NPlayer) elements.nextElement();
				// Picks the first player in enumeration order that is neither queried nor being
				// queried; this class never clears querying, so a timed-out player is not
				// requested again here.
				if (!p.queryed && !p.querying) {
					ge.reqQueryPlayerInfo(p.id);
					p.querying = true;
					loadwaitP = p;
					state = state_querywait;
					timerWait = System.currentTimeMillis();
					break;
				}
			}
			break;
		case state_querywait:
			// After 3 seconds with no reply the player is queued for dealUnloaded and choosing
			// resumes.
			if (System.currentTimeMillis() - timerWait > 3000) {
				state = state_chooseloading;
				if (unloadedNum <= 19) {
					unloadedPlayers[unloadedNum++] = loadwaitP.id;
				}
			}
			break;
		case state_null:
			break;
		}

	}
}
