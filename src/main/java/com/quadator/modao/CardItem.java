/*
 * Playing card whose m_cardId packs suit and rank: the hundreds give the suit (1 to 4) and the
 * remainder the rank. getCardResStr turns that into a resource name.
 */
package com.quadator.modao;

public class CardItem {
	public static final int CARD_SPADE = 1 ;//黑桃
	public static final int CARD_HEART = 2 ;//红桃
	public static final int CARD_CLUB = 3 ;//梅花
	public static final int CARD_DIAMOND = 4 ;//方片
	
	public int m_cardType ;
	public int m_cardNum ;
	public int m_cardId ;
	
	public boolean m_isVisible ;
	public boolean m_rolling ;
	
	public int getCardType(){
		int type = (m_cardId/100) ;
		
		return type ;
	}
	
	public int getCardNum(){
		int num = (m_cardId%100) ;
		
		return num ;
	}
	
	/**
	 * Id 312 gives suit 3 and rank 12, so "club_12"; a suit outside 1 to 4 returns null.
	 */
	public String getCardResStr(){
		String str = null ;
		int type = getCardType() ;
		if(type==CARD_SPADE){
			str = "spade_"+getCardNum() ;
		}
		else if(type==CARD_HEART){
			str = "heart_"+getCardNum() ;
		}
		else if(type==CARD_CLUB){
			str = "club_"+getCardNum() ;
		}
		else if(type==CARD_DIAMOND){
			str = "diamond_"+getCardNum() ;
		}
		
		
		return str ;
	}
	
}
