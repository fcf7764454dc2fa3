/*
 * Plain record for one system mail, filled first by the list reply and later by the detail reply
 * with its attachments.
 */
package com.quadator.modao;

public class MailStruct {
	int mailId;
	String title;
	String time;
	boolean isFetched,isQueryed, isRead, haveAttachment, isFetching;
	String from, content;
	int money;		//金钱，魔宝，铜宝
	int tongbao, mobao;
	int curMailItems;
	PItem pitems[];
	int curMailStones;
	PItem gems[];
	int curMailPets;
	Pet pets[];
}
