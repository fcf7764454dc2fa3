package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {
	/**
	 * Screen anchors. Enemies use the left columns at x 86 and 185, friends use x 405, and each
	 * side has three rows at y 148, 297 and 445.
	 */
	static int				pos_enemyx1				= 86;
	static int				pos_enemyx2				= 185;

	static int				pos_friendx2			= 405;

	static int				posy1					= 148;
	static int				posy2					= 297;
	static int				posy3					= 445;

	public static byte		MOVE_TYPE_NONE;
	public static byte		MOVE_TYPE_ATTACK;
	public static byte		MOVE_TYPE_HPMOVE;
	public static byte		MOVE_TYPE_FANJI;
	public static byte		MOVE_TYPE_FLASH;
	public static byte		MOVE_TYPE_DEFANCE;
	public static byte		MOVE_TYPE_HITED;
	public static byte		MOVE_TYPE_BAOJI;
	public static byte		MOVE_TYPE_RUNAWAY;
	public static byte		MOVE_TYPE_CALL;
	public static byte		MOVE_TYPE_CATCH;
	public static byte		MOVE_TYPE_SKILL;
	public static byte		MOVE_TYPE_HPADD;
	public static byte		MOVE_TYPE_EFFECT;
	public static byte		MOVE_TYPE_USE;
	public static byte		MOVE_TYPE_DIE;
	public static byte		MOVE_TYPE_MPMOVE;
	public static byte		MOVE_TYPE_DODGE;
	public static byte		MOVE_TYPE_MPADD;
	public static byte		MOVE_TYPE_PROTECT;
	public static byte		MOVE_TYPE_STAB;
	public static byte		MOVE_TYPE_CAST;
	public static byte		MOVE_TYPE_SELFMURDER;
	public static byte		MOVE_TYPE_ESCAPE;
	public static byte		MOVE_TYPE_DISAPPEAR;
	public static byte		MOVE_TYPE_WSHIELD;
	public static byte		MOVE_TYPE_JIFENG;
	public static byte		MOVE_TYPE_CLEAR_MOVE;
	public static byte		MOVE_TYPE_PROHPMOVE;
	public static byte		MOVE_TYPE_PRODAM_HPMOVE;

	/**
	 * Index of the unit whose action is being resolved, in the same 0 to 11 space as move actors.
	 */
	private byte			m_curp;
	/**
	 * Index into m_move where the next doBattle call starts scanning.
	 */
	private byte			m_mfrom;
	private byte			m_nmove;

	/**
	 * Six slots per side. A null slot is an empty or departed unit, and every branch skips it.
	 */
	private BattleUnit		m_enemy[]				= new BattleUnit[6];

	private BattleUnit		m_friend[]				= new BattleUnit[6];

	/**
	 * Current frame. Moves play when their frame equals it.
	 */
	private int				m_tick;

	private BattleMove m_move[];

	// Plays every queued move whose frame is the current tick; stops at the first later move.
	private void doBattle() {
		BattleUnit actor = null, target = null;
		// When a unit slot is empty, the position keeps whatever an earlier move in this same call
		// set, or -1 if none did. The animation is still added at that position.
		int animatorX = -1, animatorY = -1;
		String msg = "";
		// Resumes from m_mfrom and relies on m_move being sorted by frame. Moves whose frame is
		// already behind m_tick match neither branch and are skipped without playing.
		for (int count = m_mfrom; count < m_nmove; count++) {
			if (m_move[count] == null) {
				continue;
			}
			if (m_move[count].frame == m_tick) {
				// A NONE move at the current tick hands over to nextMove and returns at once, so
				// any move queued after it for the same tick is not played by this call.
				if (m_move[count].type == MOVE_TYPE_NONE) {
					nextMove();
					return;
				} else if (m_move[count].type == MOVE_TYPE_ATTACK) {
					// Actor indices 0 to 5 address m_friend directly and 6 to 11 address m_enemy
					// at actor minus 6. Every branch below uses the same split.
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Attack();
							// Only type 1 units that have m_ani2 get sound 0. Every other attacker
							// plays sound 2.
							if(m_friend[m_move[count].actor].m_type == 1){
								if(m_friend[m_move[count].actor].m_ani2 != null){
									PlaySound(0,1);
								}else{
									PlaySound(2,1);
								}
								
							}else{
								PlaySound(2,1);
							}
							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Attack();
							if(m_enemy[(m_move[count].actor - 6)].m_type == 1){
								if(m_enemy[(m_move[count].actor - 6)].m_ani2 != null){
									PlaySound(0,1);
								}else{
									PlaySound(2,1);
								}
								
							}else{
								PlaySound(2,1);
							}
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_STAB) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Stab();
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							PlaySound(0,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Stab();
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6 )].posy;
							PlaySound(0,1);
						}
					}
					addCastAni(animatorX, animatorY);

					if (m_move[count].actor < 6) {
						// The target is looked up from the actor's first action target. A null
						// result plays no hit animation.
						target = findBattleUnit(m_friend[m_move[count].actor].m_action.target[0]);
						actor = m_friend[m_move[count].actor];
					} else {
						target = findBattleUnit(m_enemy[(m_move[count].actor - 6)].m_action.target[0]);
						actor = m_enemy[(m_move[count].actor - 6)];
					}
					if (target != null) {
						animatorX = target.posx;
						animatorY = target.posy;						
						// The charged state (m_xuli) picks extra animation 3 on the target instead
						// of 1.
						if(actor.m_xuli){
							addExtraAnim(animatorX, animatorY, 3);
						}else{
							addExtraAnim(animatorX, animatorY, 1);
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_HPMOVE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							// Negative state 4 is dropped as soon as the unit takes HP damage. The
							// two PRO HP branches below do the same.
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
					
					int dam = m_move[count].value;
					BattleUnit unit;
					if (m_move[count].actor < 6) {
						unit = m_friend[m_move[count].actor];
					}else{
						unit = m_enemy[(m_move[count].actor - 6)];
					}
					if(unit != null){
						// The two effects clear at different thresholds. Effect 4 needs at least 2
						// damage and effect 5 needs at least 1, so a 1-point hit clears 5 but
						// leaves 4.
						if(unit.m_meffect == 4){
							if(dam>1){
								unit.clearEffect();
							}
						}
						else if(unit.m_meffect == 5){
							if(dam>=1){
								unit.clearEffect();
							}
						}
					}
				}else if(m_move[count].type == MOVE_TYPE_CLEAR_MOVE){		
					BattleUnit unit;
					if (m_move[count].actor < 6) {
						unit = m_friend[m_move[count].actor];
					}else{
						unit = m_enemy[(m_move[count].actor - 6)];
					}
					
					int dam = m_move[count].value;
					if(unit != null){
						// Effect 6 is cleared only here, by a CLEAR_MOVE with a value of at least
						// 1. HP moves never clear it.
						if(unit.m_meffect == 6){
							if(dam>=1){
								unit.clearEffect();
							}
						}
					}	
				}else if (m_move[count].type == MOVE_TYPE_PROHPMOVE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							// The number is drawn 100 px to one side and 20 px below. For friends,
							// an even m_bid goes left and an odd one goes right; enemies use the
							// opposite sides. For example, a friend at posx 405 with an even m_bid
							// shows the number at x 305.
							if(m_friend[m_move[count].actor].m_bid%2 == 0){
								animatorX = m_friend[m_move[count].actor].posx-100;
							}else{
								animatorX = m_friend[m_move[count].actor].posx+100;
							}
							animatorY = m_friend[m_move[count].actor].posy + 20;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							short x = m_enemy[(m_move[count].actor - 6)].posx;
							short y = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
							if(m_enemy[(m_move[count].actor - 6)].m_bid%2 == 0){
								animatorX = m_enemy[(m_move[count].actor - 6)].posx+100;
							}else{
								animatorX = m_enemy[(m_move[count].actor - 6)].posx-100;
							}
							animatorY = m_enemy[(m_move[count].actor - 6)].posy + 20;
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_PRODAM_HPMOVE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].KillHp(m_move[count].value);
							if(m_friend[m_move[count].actor].m_negative == 4){
								m_friend[m_move[count].actor].m_negative = 0;
							}
							// Same side rule as PROHPMOVE, but the number is not shifted down.
							if(m_friend[m_move[count].actor].m_bid%2 == 0){
								animatorX = m_friend[m_move[count].actor].posx-100;
							}else{
								animatorX = m_friend[m_move[count].actor].posx+100;
							}
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].KillHp(m_move[count].value);
							if(m_enemy[(m_move[count].actor - 6)].m_negative == 4){
								m_enemy[(m_move[count].actor - 6)].m_negative = 0;
							}
							if(m_enemy[(m_move[count].actor - 6)].m_bid%2 == 0){
								animatorX = m_enemy[(m_move[count].actor - 6)].posx+100;
							}else{
								animatorX = m_enemy[(m_move[count].actor - 6)].posx-100;
							}
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}
					addNumberAni(animatorX, animatorY, m_move[count].value);
				}
				else if (m_move[count].type == MOVE_TYPE_FANJI) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Fanji();
							PlaySound(0,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Fanji();
							PlaySound(0,1);
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_FLASH) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							PlaySound(3,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							PlaySound(3,1);
						}
					}
					addCastAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_CAST) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].Skill();
							PlaySound(3,1);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].Skill();
							PlaySound(3,1);
						}
					}
				}  else if (m_move[count].type == MOVE_TYPE_DEFANCE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Defence();
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Defence();
						}
					}
				} else if (m_move[count].type == MOVE_TYPE_HITED) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							// Aims at half the unit's height above posy. BAOJI below uses the same
							// offset.
							animatorY = m_friend[m_move[count].actor].posy
									- (m_friend[m_move[count].actor]
											.getHeight() / 2);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy
									- (m_enemy[(m_move[count].actor - 6)]
											.getHeight() / 2);
						}
					}

					addHitAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_BAOJI) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy
									- (m_friend[m_move[count].actor]
											.getHeight() / 2);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy
									- (m_enemy[(m_move[count].actor - 6)]
											.getHeight() / 2);
						}
					}

					addBaojiAni(animatorX, animatorY);
				} else if (m_move[count].type == MOVE_TYPE_RUNAWAY) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							if (m_friend[m_move[count].actor].m_action.actres == 1) {
								msg = (new StringBuilder(String
										.valueOf(m_friend[m_move[count].actor].m_name)))
										.append("逃跑").toString();
								// A successful runaway from an even slot also clears the following
								// odd slot. For example, actor 8 empties enemy slots 2 and 3,
								// while actor 9 empties only slot 3.
								m_friend[m_move[count].actor]=null;
								if((m_move[count].actor)%2 == 0)
									m_friend[(m_move[count].actor) + 1]=null;
							} else {
								msg = "逃跑失败";
							}
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							if (m_enemy[(m_move[count].actor - 6)].m_action.actres == 1) {
								msg = (new StringBuilder(
										String.valueOf(m_enemy[(m_move[count].actor - 6)].m_name)))
										.append("逃跑").toString();

								m_enemy[(m_move[count].actor - 6)] = null;
								if(((m_move[count].actor- 6))%2 == 0)
									m_enemy[(m_move[count].actor - 6)+1] = null;
							} else {
								msg = "逃跑失败";
							}
						}
					}

					addTipAni(msg);
				} else if (m_move[count].type == MOVE_TYPE_CALL) {
					// Summons go to the second column on each side. Actor 0 or 6 uses row posy1, 2
					// or 8 uses posy2, and any other index falls through to posy3.
					if (m_move[count].actor < 6) {
						animatorX = pos_friendx2;
						if (m_move[count].actor == 0)
							animatorY = posy1;
						else if (m_move[count].actor == 2)
							animatorY = posy2;
						else
							animatorY = posy3;
					} else {
						animatorX = pos_enemyx2;
						if (m_move[count].actor == 6)
							animatorY = posy1;
						else if (m_move[count].actor == 8)
							animatorY = posy2;
						else
							animatorY = posy3;
					}
					// The summon result is taken from the unit at m_curp, not from the move's
					// actor. The move's actor only chooses the placement.
					if (m_curp < 6) {
						if (m_friend[m_curp].m_action.action == 5) {
							if (m_friend[m_curp].m_action.actres == 1) {
								m_friend[m_curp].m_action.newbu[0]
										.setPos(animatorX, animatorY);
							} else {
								addTipAni("召唤失败");
							}
						}
					} else {
						if (m_enemy[m_curp - 6].m_action.action == 5) {
							if (m_enemy[m_curp - 6].m_action.actres == 1) {
								m_enemy[m_curp - 6].m_action.newbu[0]
										.setPos(animatorX, animatorY);
							} else {
								addTipAni("召唤失败");
							}
						}
					}

					addCallAni(animatorX, animatorY);

				} else if (m_move[count].type == MOVE_TYPE_CATCH) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}
					if (m_curp < 6) {
						if (m_friend[m_curp] != null) {
							// A tip appears only for results 0 and 1. Any other actres shows the
							// catch animation with no message.
							if (m_friend[m_curp].m_action.actres == 0
									|| m_friend[m_curp].m_action.actres == 1) {
								addTipAni(m_friend[m_curp].m_action.actmsg);
							}
						}
					} else {
						if (m_enemy[m_curp - 6] != null) {
							if (m_enemy[m_curp - 6].m_action.actres == 0
									|| m_enemy[m_curp - 6].m_action.actres == 1) {
								addTipAni(m_enemy[m_curp - 6].m_action.actmsg);
							}
						}
					}
					addCatchAni(animatorX, animatorY);

				} else if (m_move[count].type == MOVE_TYPE_SKILL) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					// Values 155 and 156 play a back animation at the actor instead of a skill
					// animation.
					if (m_move[count].value == 156
							|| m_move[count].value == 155) {
						addBackAni(animatorX, animatorY, m_move[count].value);
					} else if (m_move[count].value == 31) {
						if (m_move[count].actor < 6) {

							// Skills 31 and 211 are drawn at a fixed spot rather than at the
							// actor, at y = posy2 - 160 = 137. A friend caster gets the mirrored
							// animation at x 455, and an enemy caster gets the plain one at x 136.
							animatorX = pos_friendx2 + 50;
							addSkillAniMirror(animatorX, posy2 - 160,
									m_move[count].value);
 						 
						} else {

							animatorX = pos_enemyx1 + 50;
							addSkillAni(animatorX, posy2 - 160, m_move[count].value);
						}
					}
					else if (m_move[count].value == 211) {						
						if (m_move[count].actor < 6) {							
							animatorX = pos_friendx2 + 50;
							addSkillAniMirror(animatorX, posy2 - 160,m_move[count].value);	
						} else {
							animatorX = pos_enemyx1 + 50;
							addSkillAni(animatorX, posy2 - 160, m_move[count].value);
						}
					}else {
						addSkillAni(animatorX, animatorY, m_move[count].value);
					}
				}  else if (m_move[count].type == MOVE_TYPE_WSHIELD) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					// Only value 180 has a shield animation; any other value plays nothing.
					if (m_move[count].value == 180) {
											 
						addSkillAni(animatorX, animatorY, m_move[count].value);
					}
				}
				else if (m_move[count].type == MOVE_TYPE_HPADD) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].AddHp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].AddHp(m_move[count].value);
						}
					}
					Tools.printD("HPAddMove: " + m_move[count].value);
					addGreenNumberAni(animatorX, animatorY, m_move[count].value);
				} else if (m_move[count].type == MOVE_TYPE_EFFECT) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							// The effect is placed 16 px left of posx and 20 px above the unit's
							// top. For example, posx 405 with height 100 and posy 297 gives (389,
							// 177).
							animatorX = 16 + m_friend[m_move[count].actor].posx - 32;
							animatorY = -20 + m_friend[m_move[count].actor].posy -  m_friend[m_move[count].actor].getHeight();
							// The sound for effect 3 plays only for friend units; enemies show the
							// effect silently.
							if(m_move[count].value == 3){
								PlaySound(1,1);
							}
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = 16 + m_enemy[(m_move[count].actor - 6)].posx - 32;
							animatorY = -20+ m_enemy[(m_move[count].actor - 6)].posy - m_enemy[(m_move[count].actor - 6)].getHeight();
						}
					}
					addEffectAni(animatorX, animatorY, m_move[count].value);
				} else if (m_move[count].type == MOVE_TYPE_USE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					addUseAni(animatorX, animatorY);
				}else if (m_move[count].type == MOVE_TYPE_DIE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6 )].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
						}
					}

					addDieAni(animatorX, animatorY);
				}else if (m_move[count].type == MOVE_TYPE_MPMOVE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].KillMp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].KillMp(m_move[count].value);
						}
					}

					addNumberAni2(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_DODGE) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Dodge();								
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Dodge();
						}
					}
				}
				else if (m_move[count].type == MOVE_TYPE_MPADD) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							animatorX = m_friend[m_move[count].actor].posx;
							animatorY = m_friend[m_move[count].actor].posy;
							m_friend[m_move[count].actor].AddMp(m_move[count].value);
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							animatorX = m_enemy[(m_move[count].actor - 6)].posx;
							animatorY = m_enemy[(m_move[count].actor - 6)].posy;
							m_enemy[(m_move[count].actor - 6)].AddMp(m_move[count].value);
						}
					}

					addNumberAni2(animatorX, animatorY, m_move[count].value);
				}else if (m_move[count].type == MOVE_TYPE_PROTECT) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							// The move's target is passed on as the unit to protect.
							m_friend[m_move[count].actor].Protect(m_move[count].target);								
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Protect(m_move[count].target);
						}
					}
				}else if (m_move[count].type == MOVE_TYPE_SELFMURDER) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							// Self-destruct reuses the attack animation and adds a fixed tip.
							m_friend[m_move[count].actor].Attack();							
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Attack();
						}
					}
					addTipAni("发动血爆");
				}else if (m_move[count].type == MOVE_TYPE_ESCAPE) {
					// Always indexes m_enemy with actor minus 6, so an ESCAPE move needs an actor
					// of 6 or more. Success is read from hit[0] rather than actres, and only the
					// one slot is cleared.
					if(m_enemy[(m_move[count].actor - 6)] != null && m_enemy[(m_move[count].actor - 6)].m_action.hit[0] == 1){
						addTipAni("逃跑成功");
						m_enemy[(m_move[count].actor - 6)] = null;
					}
					else{
						addTipAni("逃跑失败");
					}
				}
				else if (m_move[count].type == MOVE_TYPE_DISAPPEAR) {
					if (m_move[count].actor < 6) {
						if (m_friend[m_move[count].actor] != null) {
							m_friend[m_move[count].actor].Disappear();
						}
					} else {
						if (m_enemy[(m_move[count].actor - 6)] != null) {
							m_enemy[(m_move[count].actor - 6)].Disappear();
						}
					}
				}
				else if (m_move[count].type == MOVE_TYPE_JIFENG) {					
					// Positioned by the move's target, not its actor.
					if (m_move[count].target < 6) {
						if (m_friend[m_move[count].target] != null) {
							animatorX = m_friend[m_move[count].target].posx;
							animatorY = m_friend[m_move[count].target].posy;
						}
					} else {
						if (m_enemy[(m_move[count].target - 6)] != null) {
							animatorX = m_enemy[(m_move[count].target - 6)].posx;
							animatorY = m_enemy[(m_move[count].target - 6)].posy;
						}
					}					
					addExtraAnim(animatorX, animatorY, 5);
				}
			} else if (m_move[count].frame > m_tick) {
				m_mfrom = (byte) count;
				return;
			}
		}
	}

	 
}
