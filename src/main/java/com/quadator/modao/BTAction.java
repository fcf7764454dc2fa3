package com.quadator.modao;

/**
 * Plain data holder for one battle action. It has no behaviour, so each field means only what the
 * code that fills and reads it agrees on.
 */
class BTAction {
	byte action;		// 1: damage, 2: buff, 3: summon, 4: usedrug, 5. magic, -1: die, 0: over
	byte[] respond;		// 0: before, 1: after
	short sId;
	
	byte actor;
	
	byte znum;
	byte tnum;
	byte[] target;			// 1.5.10.15 为敌方， 2 为我方
	byte[] ztarget;
	int[] damage;
	byte[] hit;
	byte pound;

	byte dbhit;			// 0: noting 1: 兔死狐悲 2: 兔死狗烹 3: 五雷轰顶 4: 迅雷不及掩耳刮骨疗毒 5: 乌云盖顶 6:虎落平川
	
	byte actres;		// 0: none 1: 冰封 2: 石化 3: 昏迷 4: 夜盲
	byte baoji;			// 1: 暴击
	int[] baohu;		// >0: 格挡值
	byte[] sbaoji;	// 0/1
	
	int[][] damges;
	
	byte[] mengdu;
	byte[] mengduLunci;
	int fanshang;		// 技能反噬
	
	byte[] yinji;
	byte[] yinjiCeng;
	byte[] yinjiLunci;
	
	byte[] zuzhou;
	byte[] zhuoshao;
	byte[] zuzhouLunci;
	byte[] zhuoshaoLunci;
	
	// magic info
	String actmsg;
	short actionv;
	int mana;
	
	int[] resv;
	
	// summon info
	BattleUnit[] newbu;
	byte nnewbu;
}
