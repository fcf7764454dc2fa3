package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {

	class BTAni {
		byte type;
		byte ani;
		AnimationByFrame animBF;
		Animation anim;
		Animation animBg;
		boolean isMirror;
		short posx;
		short posy;
		int value;
		String tip;
	}

	private BTAni m_ani[] = null;
	private byte m_nani;
	private BTAni m_fani[] = null;

	private byte m_nfani;

	private void addEffectAni(int x, int y, int type) {
		// Once 40 entries are queued, further adds are dropped without notice. A slot object is
		// reused, so fields not set here keep their old values.
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 9;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].value = type;
			m_nani++;
		}
	}

	private void addNumberAni2(int x, int y, int v) {
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 10;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].ani = 0;
			m_ani[m_nani].value = v;
			m_nani++;
		}
	}

	private void addExtraAnim(int x, int y, int s) {
		if (m_nani < 40) {
			if (m_ani[m_nani] == null)
				m_ani[m_nani] = new BTAni();

			m_ani[m_nani].type = 11;
			m_ani[m_nani].posx = (short) x;
			m_ani[m_nani].posy = (short) y;
			m_ani[m_nani].anim = loadExSkillAnim(s);
			m_nani++;
		}
	}

	private Animation loadSkillAnim(int s) {
		Animation ani = null;

		// s<50 loads "skill"+s; s>=150 loads even when m_opti_battleSkill is off. Other ranges
		// return null while it is off.
		if (s < 50) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.Reset(0);

			}
		} else if (s < 100) {
			if (MainCanvas.m_opti_battleSkill){
				// Status bands: 50-54 forget, 55-58 poison, 59-62 chaos, 63-66 sleep, 67-99 stone.
				if (s < 55) {
					ani = AniManager.getInstance().getAni("forget", "forget");

				} else if (s < 59) {
					ani = AniManager.getInstance().getAni("poison", "poison");

				} else if (s < 63) {
					ani = AniManager.getInstance().getAni("chaos", "chaos");

				} else if (s < 67) {
					ani = AniManager.getInstance().getAni("sleep", "sleep");
				} else {
					ani = AniManager.getInstance().getAni("stone", "stone");
				}
			}
		} else if (s < 150) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "";
				// Bands of four or five ids: 100-104 assist1 up to 117-120 assist5, with 121
				// mapped to assist3. 122-149 leave the name empty.
				if (s < 105) {
					skill = "assist1";

				} else if (s < 109) {
					skill = "assist2";

				} else if (s < 113) {
					skill = "assist3";

				} else if (s < 117) {
					skill = "assist4";

				} else if (s < 121) {
					skill = "assist5";

				} else if (s == 121){
					skill = "assist3";
				}
				ani = AniManager.getInstance().getAni(skill, skill);
			}

		} else {
			// 211 and 212 share the skill154 animation.
			if (s == 211 || s == 212) {
				ani = AniManager.getInstance().getAni("skill154", "skill154");

			} else { 
				String skill = "skill" + s;
				if (s == 155 || s == 157) {
					ani = AniManager.getInstance().getAniT(skill, skill);
				} else {
					ani = AniManager.getInstance().getAni(skill, skill);
				}
				ani.Reset(0);
			}
		}
		
		if (ani != null){
			ani.SetLoop(false);
		}
		return ani;
	}

	private AnimationByFrame loadYQSkillAnim(int id) {
		AnimationByFrame ani = new AnimationByFrame();
		// Ids other than 1 or 2 get an animation with no frames loaded.
		if (id == 1) {
			ani.initByFrame("/res/pic/AnimBf/YQskill_01/f_", 18);
			ani.setAnchor(240, 240);

		} else if (id == 2) {
			ani.initByFrame("/res/pic/AnimBf/YQskill_02/f_", 17);
			ani.setAnchor(80, 100);
		}
		ani.setLoop(false);
		return ani;
	}

	/**
	 * Only s<50 and s==52 have a background layer, taken from the "_a" set. Every other id returns
	 * null.
	 */
	private Animation loadSkillAnimBg(int s) {
		Animation ani = null;

		if (s < 50) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);

			}
		} else if (s == 52) {
			if (MainCanvas.m_opti_battleSkill){
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		return ani;
	}

	private Animation loadExSkillAnim(int s) {
		Animation ani = null;
		String skill = null;
		// Ids 1-4 depend on m_opti_battleSkill; 5 always loads. Any other id returns null.
		if (s == 1) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_beici";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 2) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 3) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_zhuisha";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 4) {
			if (MainCanvas.m_opti_battleSkill){
				skill = "skill_zhongji";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		} else if (s == 5) {
			skill = "skill32";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}

		return ani;
	}

	private void removeFAni(int ind) {
		m_fani[ind] = null;
		for (int i = ind; i < m_nfani - 1; i++) {
			m_fani[i] = m_fani[i + 1];
		}
		m_fani[m_nfani - 1] = null;
		m_nfani--;
	}

	/**
	 * Shifts later entries down so live entries stay packed in 0..m_nani-1. ind must be below
	 * m_nani.
	 */
	private void removeAni(int ind) {
		m_ani[ind] = null;
		for (int i = ind; i < m_nani - 1; i++) {
			m_ani[i] = m_ani[i + 1];
		}
		m_ani[m_nani - 1] = null;
		m_nani--;
	}
}
