/*
 * Keeps another player's appearance data: equipment, mount, shape, pet and a byte of status flags.
 * The change methods take fresh values, compare them with the stored fields and call only the
 * reload or load methods inherited from Player for the parts that differ. changePet picks pet,
 * shadow, equipment-overlay and effect animations from the pet's monster id and its equipment
 * level and class. The getters serve drawing code, and dump prints a few fields for debugging.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

class NPlayer extends Player {
	public byte m_loaded = 0;

	/**
	 * Weapon item id. Zero means no weapon, which getWeaponType reports as type 0.
	 */
	public short weapon;

	public byte wplevel;

	public byte wpefflevel;

	public short helmet;

	public byte hclass;

	public short armor;

	public byte aclass;

	/**
	 * Id of the following pet. Zero or below means no pet: changePet then clears the pet
	 * animations and getFollowPetEquip reports 0.
	 */
	public short pet;

	public byte pclass;

	public byte state;

	public short PetEquip;

	public byte PetEquipClass;

	public byte wuxing;

	public byte m_wingType;

	public byte m_pandaType;

	public byte m_shapeState;

	public String petName;

	public boolean querying = false;

	public boolean queryed = false;

	public NPlayer(GameEngine ge, int id) {
		super(ge, id, null);
	}
	
	public int getWeapon(){
		return weapon;
	}
	
	/**
	 * The type comes from wuxing, not from the weapon id, and only an empty slot forces 0.
	 */
	public int getWeaponType(){
		if(weapon==0){
			return 0;
		}
		else{
			return wuxing;
		}
	}
	
	public int getWeaponULevel(){
		return wplevel;
	}

	public int getWuxing()
	{
		return wuxing;
	}
	
	public boolean isTianduanLook(){
		return m_isTianduanLook;
	}
	
	public int getHelmet()
	{
		return helmet;
	}
	
	public int getHelmetClass()
	{
		return hclass;
	}
	
	public int getArmor()
	{
		return armor;
	}
	
	/**
	 * Maps aclass to an animation suffix: 0 gives "_n", 1 gives "_b", and any other value,
	 * negatives included, gives "_g".
	 */
	public String getEquipClass()
	{
		if(aclass==0){
			return "_n";
		}
		else if(aclass==1){
			return "_b";
		}
		else{
			return "_g";
		}
	}
	
	public int getArmorClass()
	{
		return 0;
	}
	
	public int getShape(){
		return m_shapeState;
	}

	public byte getPandaType() {
		return m_pandaType;
	}

	/**
	 * Types 1 to 6 count as panda riders and 10 to 17 as hellhound riders, so 0 and 7 to 9 are
	 * neither.
	 */
	public boolean isPandaRider() {
		return m_pandaType>0&&m_pandaType<7;
	}

	public boolean isHellhoundRider() 
	{
		return m_pandaType >= 10 && m_pandaType <= 17;
	}
	
	// state bit flags: 0x01 fighting, 0x02 bang miner, 0x04 bang enemy, 0x08 wedding, 0x10 wing, 0x20 opposite camp
	public boolean isFighting() {
		// Bit 0x01 is the lowest bit, so comparing with 1 works the same as comparing with 0.
		return (state & 0x01)==1;
	}

	public boolean getifwedding() {
		return (state & 0x08)!=0;
	}

	public boolean getifwing() {
		return (state & 0x10)!=0;
	}
	
	public boolean isBangMiner(){
		return (state&0x02)!=0;
	}
	
	public boolean isBangerEnemy(){
		return (state&0x04)!=0;
	}
	
	public boolean isOppositeCamp(){
		return (state&0x20)!=0;
	}

	public void setState(byte st)
	{
		state = st;
	}

	public int getWingtype(){
		return m_wingType;
	}
	
	/**
	 * Speed is set before any appearance check. With a mount it is ridespeed*4 (ridespeed 10 gives
	 * 40), and without one it is 32.
	 */
	public void changePlayer(int rideid, int ridespeed, int rideequip, int requipclass, int wpid, int wplevel, int aid, int ac, int tempstate, byte wpEff, byte shape, byte panda) {	
		if (rideid != 0)
			MySpeed = ridespeed * 4;
		else
			MySpeed = 32;
		UpdatePlayerspeed();

		// A shape change outranks everything else: all fields are replaced and the whole animation
		// reloads. When shape and panda both change in one call, only the shape is stored, and the
		// panda type is picked up on a later call.
		if(m_shapeState!=shape){
			m_shapeState = shape;
			m_ridePetId = rideid;
			m_rideEquipId = rideequip;
			m_rideEquipClass = requipclass;
			wpefflevel = wpEff;
			weapon = (short)wpid;
			this.wplevel = (byte)wplevel;
			armor = (short)aid;
			aclass = (byte)ac;
			state = (byte)tempstate;
			reloadAnim();
		}else if (m_pandaType != panda) {
			m_pandaType = panda;
			m_ridePetId = rideid;
			m_rideEquipId = rideequip;
			m_rideEquipClass = requipclass;
			wpefflevel = wpEff;
			weapon = (short)wpid;
			this.wplevel = (byte)wplevel;
			armor = (short)aid;
			aclass = (byte)ac;
			state = (byte)tempstate;
			reloadAnim();
		} else {
			// Same mount: each part is reloaded only if its own values changed. A different mount
			// takes the full reload below.
			if (m_ridePetId == rideid) {
				if (m_rideEquipId != rideequip || m_rideEquipClass != requipclass) {
					m_rideEquipId = rideequip;
					m_rideEquipClass = requipclass;
					if (!m_isInKunLun) {
						reloadPAnim();
					}
				}
				if (wpid != weapon) {
					weapon = (short) wpid;
					this.wplevel = (byte)wplevel;
					if (!m_isInKunLun) {
						reloadWAnim();
					}
				}
				// Mask 0x18 covers the wedding bit (0x08) and the wing bit (0x10), which change
				// the body look. For example, state 0x01 to 0x09 reloads the armor, while 0x01 to
				// 0x00 only stores the new state.
				if (aid != armor || ac != aclass || ((tempstate & 0x18) != (state & 0x18))) {
					armor = (short) aid;
					aclass = (byte) ac;
					state = (byte) tempstate;
					if (!m_isInKunLun) {
						reloadAAnim();
					}
				} else {
					state = (byte) tempstate;
				}
				
			} else {
				m_ridePetId = rideid;
				m_rideEquipId = rideequip;
				m_rideEquipClass = requipclass;
				weapon = (short) wpid;
				this.wplevel = (byte)wplevel;
				armor = (short) aid;
				aclass = (byte) ac;
				state = (byte) tempstate;
				if (!m_isInKunLun) {
					reloadAnim();
				}
			}
			// Checked after both mount branches, so a new effect level also reloads the weapon
			// effect when the mount changed.
			if(wpefflevel!=wpEff){
				wpefflevel = wpEff;
				if (!m_isInKunLun) {
					reloadWEAnim();
				}
			}
		}	
	}

	// val encodes xian*100 + type*10 + quality; values of 1000 and above are ignored
	public void changeFabao(int val){
		// Example: val 253 gives xian 2, then val2 53, type 5 and quality 3. Val 1234 is ignored.
		if(val/1000>0){
		}else{
			int xian = val/100;
			int val2 = val%100;
			boolean needLoad =false;
			if(m_fabaoXian!=xian){
				this.m_fabaoXian = (byte)xian;
				needLoad = true;
			}
			int type = val2/10;
			int qual = val2%10;
			if(m_fabaoType!=type){
				this.m_fabaoType = (byte)type;
				needLoad = true;
			}
			if(m_fabaoClass!=qual){
				this.m_fabaoClass = (byte)qual;
				needLoad = true;
			}
			// Loads once, even when several parts changed.
			if(needLoad){
				loadFabao();
			}
		}
	}
	
	public void changeJingjie(int jj){
		if(m_jingjie!=jj){
			m_jingjie = (byte)jj;
			reloadJingjie();
		}
	}
	
	public void changeWing(byte type){
		if(m_wingType!=type){
			m_wingType = type;
			loadWing();
		}
	}
	
	public void changeTiduanLook(byte val){
		// Only 1 turns the look on. Any other value turns it off, and the armor animation reloads
		// only when the flag flips.
		boolean isT = (val==1)?true:false;
		if(m_isTianduanLook!=isT){
			m_isTianduanLook = isT;
			loadAAnim();
		}
	}
	
	/**
	 * pclass is always stored, but the pet is rebuilt only for a new id, keeping the current
	 * equipment. A same-id call with a new class therefore does not refresh m_petEffect.
	 */
	public void changePet(int petid, int pc) {
		pclass = (byte)pc;
		if(pet!=petid){
			changePet(petid, pc, this.PetEquip, this.PetEquipClass);
		}
	}
	
	public void changePet(int petid, int pc, int equip, int equipclass) {
		pclass = (byte)pc;
		
		// With id, equipment and equipment class all unchanged, only pclass is updated.
		if(pet!=petid||PetEquip!=equip||PetEquipClass!=equipclass){
			PetEquip = (short)equip;
			PetEquipClass = (byte) equipclass;
			// Cleared first so that a failed lookup or an animated pet never keeps the previous
			// static image or effect.
			m_imgPet = null;
			m_petEffect = null;
			pet = (short) petid;

			if(pet>0){
				Monster pm = ge.findMonster((int) pet);

				m_apetShadow = null;
				m_apetEquip = null;
				if(pm!=null){
					// Animated pets get an animation and usually a shadow. Others get the static
					// image "/res/pic/btm<pic>.png".
					if (pm.isAnimationshow()) {
						int pid = pm.getID();
						// Ids 100 to 103 use fixed animation names with the common shadow.
						if(pid==100||pid==101||pid==102||pid==103){
							String str = "";
							if(pid==100){
								str = "r_calabash";
							}
							else if(pid==101){
								str = "r_wolf";
							}
							else if(pid==102){
								str = "r_kylin";
							}
							else if(pid==103){
								str = "r_phnx";
							}
							
							m_apetShadow = AniManager.getInstance().getAni(
									Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
							
							if(pid==103){
								String pheniEffStr = "phenixEff";
								String pheniLightStr = "phenixLight";
								String s = "r_phnx";
								String effs = null;
								// Only equipment of class 5 or more upgrades this pet. Level below
								// 40 keeps the base, 40 to 69 adds "_40", 70 to 89 adds "_70" and
								// 90 or more adds "_90". For example, level 75 loads "r_phnx_70"
								// with "phenixEff_70" and "phenixLight_70".
								if(this.getFollowPetEquip()>0&&this.getFollowPetEquipClass()>=5){
									CItem it = ItemManager.getInstance().getItem(this.getFollowPetEquip());
									if(it.m_level<40){
										s = "r_phnx";
									}
									else if(it.m_level>=40&&it.m_level<70){
										effs = "_40";
										s = str+"_40";
									}
									else if(it.m_level>=70&&it.m_level<90){
										effs = "_70";
										s = str+"_70";
									}
									else if(it.m_level>=90){
										effs = "_90";
										s = str+"_90";
									}
								}
								m_apet = AniManager.getInstance().getAni(s, str);
								if(effs!=null){
									m_fPhenixEff = AniManager.getInstance().getAni(pheniEffStr+effs, pheniEffStr);
									m_fPhenixLight = AniManager.getInstance().getAni(pheniLightStr+effs, pheniLightStr);
								}
								else{
									m_fPhenixEff = null;
									m_fPhenixLight = null;
								}
							}
							else{
								m_apet = AniManager.getInstance().getAni(
										Tools.makeImageSrc(str), Tools.makeAnimSrc(str));	
								
								// Equipment of level 40 or more adds an overlay: "_leather" below
								// 70 and "_armour" from 70, then "_n" for class below 3, "_b" for
								// 3 or 4 and "_g" for 5 or more. For example, id 101 at level 55,
								// class 4 gives "r_wolf_leather_b".
								if(this.getFollowPetEquip()>0){
									CItem it = ItemManager.getInstance().getItem(PetEquip);
									
									if(it.m_level>=40){
										if(it.m_level<70){
											str += "_leather";
										}
										else{
											str += "_armour";
										}
										
										String s;
										
										if(PetEquipClass<3){
											s = str+"_n";
										}
										else{
											if(PetEquipClass<5){
												s = str+"_b";
											}else{
												s = str+"_g";
											}
										}
										m_apetEquip = AniManager.getInstance().getAni(s, str);
									}
								}								
							}
						}
						else if(pid==104||pid==105||pid==106){
							// Ids 105 and 106 share the unicorn animation and shadow, and 106 uses
							// the "r_unicornB" image. Id 104 switches all three names to the
							// hellhound set.
							String s = "r_unicorn";
							String shadows = "r_unicorn_shadow";
							String anim = "r_unicorn";
							if(pid==106){
								s = "r_unicornB";
							}
							else if(pid==104){
								s = "r_hellhound";
								shadows = "r_hellhound_shadow";
								anim = "r_hellhound";
							}
							m_apetShadow = AniManager.getInstance().getAni(shadows, shadows);
							m_apet = AniManager.getInstance().getAni(
									s, anim);
						}
						else if(pid==63||pid==64){
							// Ids 63 and 64 are drawn without a shadow.
							m_apetShadow = null;
							m_apet = AniManager.getInstance().getAni("btm"+pid, "btm"+pid);	
						}
						else{
							m_apetShadow = AniManager.getInstance().getAni(
									Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
													
							String s = "btm" + pm.getPic();
							
							// For pets that isYaQing accepts, equipment of class exactly 10
							// selects the "_s" variant of the picture.
							if(PetShow.isYaQing(pid)){
								this.PetEquip = (short)equip;
								this.PetEquipClass = (byte) equipclass;
								if(PetEquip>0&&PetEquipClass==10){
									s += "_s";
								}
							}
							m_apet = AniManager.getInstance().getAni(s, s);	
						}
					}
					else
						m_imgPet = ImageManager.getIns().getImage(
								"/res/pic/btm" + pm.getPic() + ".png");
				}

				// Only classes 4 and 5 get an effect overlay. For any other class, m_petEffect
				// stays null from the reset above.
				if (pclass == 4)
					m_petEffect = AniManager.getInstance().getAni("weaponb", "wpeffect");
				else if (pclass == 5)
					m_petEffect = AniManager.getInstance().getAni("weaponp", "wpeffect");		
				// Without fitting equipment or a luminous pet, every luminous animation reference
				// is dropped.
				if(ge.isPetFitEquip(pet, PetEquip)||ge.isPetLuminous(pet)){
					loadPetLuminous(pet);
				}else{
					m_apetLuminous = null;
					m_aDogLuminous = null;
					m_aDogLuminousFr = null;
					aniBF_YaQLuminous = null;
					aniBF_YaQLuminousFr = null;
				}
			}
			else{
				m_apetShadow = null;
				m_apet = null;
				m_apetLuminous = null;
				m_aDogLuminous = null;
				m_aDogLuminousFr = null;
			}
		}
	}
	
	public int getFollowPetID(){
		return pet;
	}
	
	public int getFollowPetClass(){
		return pclass;
	}
	
	public int getFollowPetEquip(){
		// Reports 0 when there is no pet, even if equipment values are still stored.
		return (pet>0)?PetEquip:0;
	}
	
	public int getFollowPetEquipClass(){
		return PetEquipClass;
	}
	
	/**
	 * Does nothing before the body animation exists. The weapon animation reloads only for slot 4,
	 * while armor and weapon effect always reload.
	 */
	public void changeAnim(int loc) {
		if (abody != null) {
			reloadAAnim();
			if (loc == 4) {
				reloadWAnim();
			}
			reloadWEAnim();
		}
	}
	
	public void dump(Graphics g) {
		super.dump(g);

		// Lines start at y 180 and step 20. The anchor 20 is Graphics.TOP|LEFT, so each string
		// hangs from its top-left corner.
		int y = 180;
		int gap = 20;
		g.drawString("queryed=" + queryed + " querying="
						+ querying, 0, y, gap);
		y += gap;
		g.drawString("pet=" + pet, 0, y, gap);
		y += gap;
		g.drawString("weapon=" + weapon + " " + wplevel, 0, y,
				gap);
		y += gap;
		g.drawString("helmet=" + helmet + " " + hclass, 0, y,
				gap);
		y += gap;
		g.drawString("armor=" + armor + " " + aclass, 0, y, gap);
		y += gap;
		g.drawString("imgPet=" + m_imgPet, 0, y, gap);
		y += gap;
	}

	public int getWpEffectLv() {
		return this.wpefflevel;
	}
}
