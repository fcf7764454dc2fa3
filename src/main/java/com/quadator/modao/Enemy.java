/*
 * Builds and draws one map figure whose look is chosen by `type`: a static NPC picture, an NPC
 * animation, a monster shown as a picture or an animation, a plain `btm` animation, or a randomly
 * rolled mount made of stacked layers. `init()` loads the images or animations once, and
 * `loadAnim()` handles the random mount case. `draw()` then renders whatever `init()` stored,
 * anchored to a tile origin. `draw()` depends on `init()` having run first for the same `type` and
 * `picid`.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Enemy {

	public short id; // id
	public byte type; // 0: npc图片 2：怪物形象 3：npc动画 4：btm动画 5：随机坐骑形象
	public short weapon;
	public short armor;
	public short helmet;
	public byte wlevel;
			
	public byte posx; // position x
	public byte posy; // position y
	public byte flag; // state flag
	public short picid; // 图片id
	public byte aclass; 
	public byte hclass; 
	public byte face; 
	public boolean sex;
	
	/**
	 * Set by `init()` so its loading runs only once, however often `init()` is called.
	 */
	public boolean binit;

	/**
	 * Used to look up the `Monster` behind a `type` 2 figure, both at load time and on every draw.
	 */
	private GameEngine m_parent;
	private Image img;
	private Animation ani_shadow;
	private Animation ani_armor;
	private Animation abody;
	private Animation Ani;
	/**
	 * Direction index rolled once in `loadAnim()` and passed to every mount layer's `DrawAni`
	 * call, so all layers face the same way.
	 */
	private int m_aniDir;
	private Animation ani_Light;
	
	public Enemy(GameEngine ge, int id){
		m_parent = ge;
		this.id = (short) id;
		binit = false;
	}

	public boolean isInit() {
		return binit;
	}

	/**
	 * Picks the resources from `type` and `picid`; any `type` not handled here (such as 1) loads
	 * nothing but is still marked initialised.
	 */
	public void init() {
		if (!binit) {
			if (type == 0) {
				String picfile;
				// File names are zero-padded to two digits: `picid` 7 gives "npc07.png" and
				// `picid` 12 gives "npc12.png".
				if (picid < 10)
					picfile = "npc0" + picid + ".png";
				else
					picfile = "npc" + picid + ".png";

				img = ImageManager.getIns().getImage("/res/pic/" + picfile);
			} else if (type == 5) {
				loadAnim();
			} else if (type == 2) {
				String s = "shadow";
				ani_shadow = AniManager.getInstance().getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(s));

				s = "btm" + picid + ".png";
				// A monster that reports animation is drawn from an animation, and the static
				// "btm<picid>.png" name set above is used only in the else branch.
				Monster pm =m_parent.findMonster(picid);
				if (pm!=null&&pm.isAnimationshow()) {
					// `picid` 100, 101 and 102 reuse the calabash, wolf and kylin mount
					// animations; any other animated monster uses "btm" plus the monster's own
					// picture number.
					if (picid==100){
						 s ="r_calabash";
					 }else if (picid==101){
						 s = "r_wolf";
					 }else if (picid==102){
						 s ="r_kylin"; 
					 }else{
						  s = "btm" + pm.getPic();
					 }
					Ani = AniManager.getInstance().getAni(Tools.makeImageSrc(s), Tools.makeAnimSrc(s)); 
				}else{
					img = ImageManager.getIns().getImage("/res/pic/" + s);
				}
			} else if (type == 3) {
				String picfile;
				if (picid < 10)
					picfile = "npc0" + picid;
				else
					picfile = "npc" + picid;

				abody = AniManager.getInstance().getAni(Tools.makeImageSrc(picfile), Tools.makeAnimSrc(picfile));
			} else if(type == 4) {
				Ani = AniManager.getInstance().getAni(Tools.makeImageSrc("btm" + picid)
						, Tools.makeAnimSrc("btm" + picid));
			}

			binit = true;
		}
	}

	/**
	 * Rolls a random mount shape and loads its shadow, body and armour or effect layers into the
	 * shared animation fields that `draw()` reads for `type` 5.
	 */
	private void loadAnim() {
		AniManager man = AniManager.getInstance();
		String state;
		String s;
		int shape;
		// `picid` only changes the bound passed to `Tools.getRandom`, and the result is shifted by
		// 4 to line up with the cases below. Bounds 6, 12, 18 and 21 plus 4 give 10, 16, 22 and
		// 25: the first wolf, kylin and phoenix shapes, and one past the last phoenix shape.
		if (picid == 1) {
			shape = Tools.getRandom(6) + 4;
		} else if (picid == 2) {
			shape = Tools.getRandom(12) + 4;
		} else if (picid == 3) {
			shape = Tools.getRandom(18) + 4;
		} else if(picid==4) {
			shape= Tools.getRandom(21) + 4;
		}else{
			shape= Tools.getRandom(6) + 4;
		}
		// Shapes come in groups of six per family: 4–9 calabash, 10–15 wolf, 16–21 kylin. In each
		// group the first three use "_leather" and the next three "_armour", with suffixes "_n",
		// "_b", "_g" in turn. For example, shape 11 loads body ("r_wolf", "r_wolf") and armour
		// ("r_wolf_leather_b", "r_wolf_leather").
		if (shape == 4) {//葫芦娃
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 5) {
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if (shape == 6) {
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else if (shape == 7) {
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 8) {
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if(shape==9){
			state = "r_calabash";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else if(shape==10){
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 11) {
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if(shape==12){
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else if(shape==13){
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 14) {
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if(shape==15){
			state = "r_wolf";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else if(shape == 16) {
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 17) {
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if(shape==18){
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_leather";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else if(shape==19){
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_n";
			ani_armor = man.getAni(s, state);
		} else if (shape == 20) {
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_b";
			ani_armor = man.getAni(s, state);
		} else if(shape==21){
			state = "r_kylin";
			s = state;
			ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
			abody = man.getAni(s, state);

			state = s + "_armour";
			s = state + "_g";
			ani_armor = man.getAni(s, state);
		} else{
			// Phoenix shapes 22–24 pick a "_40", "_70" or "_90" variant for the body, effect and
			// light. For example, shape 23 loads body ("r_phenix_70", "r_phenix"), the effect
			// "phenixEff_70" into the armour slot, and the light "phenixLight_70".
			String effs = null;
			String eff = null;
			String light = null;
			if (shape==22){
				state = "r_phenix";
				s = state;
				ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
				s = state + "_40";
				effs = "_40";
				eff="phenixEff";
				light="phenixLight";
				abody = man.getAni(s, state);
				if(effs!=null){
					ani_armor = man.getAni(eff+effs, eff);
					ani_Light = man.getAni(light+effs,light);
				}
			}else if (shape==23){
				state = "r_phenix";
				s = state;
				ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
				s = state + "_70";
				effs = "_70";
				eff="phenixEff";
				light="phenixLight";
				abody = man.getAni(s, state);
				if(effs!=null){
					ani_armor = man.getAni(eff+effs, eff);
					ani_Light = man.getAni(light+effs,light);
				}
			}else if (shape==24){
				state = "r_phenix";
				s = state;
				ani_shadow = man.getAniT(s+"_shadow", s+"_shadow");
				s = state + "_90";
				effs = "_90";
				eff="phenixEff";
				light="phenixLight";
				abody = man.getAni(s, state);
				if(effs!=null){
					ani_armor = man.getAni(eff+effs, eff);
					ani_Light = man.getAni(light+effs,light);
				}
			}

		}

		m_aniDir = Tools.getRandom(4);
		// Only phoenix shapes keep a light layer; `draw()` checks it for null before using it.
		if (shape<22){
			ani_Light = null;
		}
	}

	public int getWidth() {

		return 0;
	}

	/**
	 * `(x, y)` is a tile origin. Figures are centred horizontally on `x + 8` with their bottom
	 * edge at `y + 16`. For example, a 20×30 image at (100, 50) is drawn with its top-left at (98,
	 * 36).
	 */
	public void draw(Graphics g, int x, int y) {
		if (type == 0) {
			if (ani_shadow != null) {
				ani_shadow.DrawAni(g, x + 8, y + 16 + 8, 0);
			}
			// `face` 10 draws through `Tools.drawImage` with a final argument of 2 instead of the
			// plain `Graphics` call, at the same position.
			if(face!=10)
				g.drawImage(img, x + 8 - (img.getWidth() / 2), y + 16
										 - img.getHeight(), Graphics.TOP
										 | Graphics.LEFT);
			else
				Tools.drawImage(g,x + 8 - (img.getWidth() / 2), y + 16
										 - img.getHeight(), img,0,0,img.getWidth(), img.getHeight(),2);
		} else if (type == 2) {
			
			if (ani_shadow != null) {
				ani_shadow.DrawAni(g, x + 8, y + 16 + 8, 0);
			}
			// The monster is looked up again on every frame, so the choice between animation and
			// picture follows its current `isAnimationshow()` value.
			Monster pm =m_parent.findMonster(picid);
			 if (pm!=null&&pm.isAnimationshow()){
				 // `Ani` is still null when `init()` took the picture branch but the monster now
				 // reports animation. It is then loaded here, using the raw "btm" name rather than
				 // the `Tools.makeImageSrc`/`makeAnimSrc` results that `init()` uses.
				 if(Ani==null)
					Ani = AniManager.getInstance().getAni("btm"+pm.getPic(), "btm"+pm.getPic());
				Ani.DrawAni(g, x + 8, y + 16, 0);
			 }else{
				 g.drawImage(img, x + 8 - (img.getWidth() / 2), y + 16
						 - img.getHeight(), Graphics.TOP
						 | Graphics.LEFT);
			 }
		} else if (type == 1) {
			abody.DrawAni(g, 1, x + 8, y + 16, true, 0);
		} else if(type == 4) {
			Ani.DrawAni(g, x + 8, y + 16, 0);
		} else if (type == 5) {
			// Layers draw in order light, shadow, body, armour, so each paints over the one
			// before. For phoenix shapes the armour slot holds the effect animation, which
			// therefore ends up on top.
			if (ani_Light!=null) ani_Light.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
			ani_shadow.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
			abody.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
			ani_armor.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
		} else {
			abody.DrawAni(g, 1, x + 8, y + 16, true, 0);
		}
	}

}
