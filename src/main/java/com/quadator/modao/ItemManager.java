/*
 * Loads item definitions once from a bundled data file into an array kept sorted by id, and serves
 * lookups by binary search. An unknown id gets a placeholder inserted in order and a definition
 * request sent to GameEngine. A record not yet marked ok is requested again on every lookup.
 */
package com.quadator.modao;

import java.io.InputStream;

/**
 * 管理CItem 
 */
public class ItemManager {
	private static ItemManager m_im=null;
	private CItem[] m_items;
	private short m_nitem, m_maxitem;
	public static ItemManager getInstance(){
		if(m_im==null)
			m_im=new ItemManager("/res/dat/item.dat");
		return m_im;
	}
	private ItemManager(String tf){
		init(tf);
	}
	/**
	 * Reads a 2-byte count, then for each record a 6-byte header (id short, type, level, sex flag,
	 * name length), followed by the name and 2 picture bytes. With a name length of 4, it reads 6
	 * more bytes and takes the picture from offsets 10 and 11. Any failure is printed, and true is
	 * still returned.
	 */
	public boolean init(String tf){
		byte[] tbuf=new byte[2048];
		InputStream data=null;
		try{
			data=Tools.loadCommon(tf);
		}catch(Exception e){} 

		try{
			data.read(tbuf, 0, 2);
			
			m_nitem=Tools.readShort(tbuf, 0);
			// Leaves 2000 free slots for addItem.
			m_maxitem=(short)(m_nitem+2000);
			m_items=new CItem[m_maxitem];
			for(int i=0;i<m_nitem;i++) {
				int cursor = 0;
				data.read(tbuf, 0, 6);
				data.read(tbuf, 6, tbuf[5]+2);
				CItem it=new CItem();
				it.m_id=Tools.readShort(tbuf, cursor);
				cursor += 2;
				it.m_type=tbuf[cursor++];
				it.m_level=tbuf[cursor++];
				if(tbuf[cursor++]==0)
					it.m_sex=false;
				else
					it.m_sex=true;
				int nlen=tbuf[cursor++];
				it.m_name=Tools.readString(tbuf, cursor, nlen);
				cursor+=nlen;
				//读取item pic
				it.m_pic = Tools.readShort(tbuf, cursor);
				cursor+=2;
				it.m_ok=true;
				m_items[i]=it;
			}
			data.close();
		}catch(Exception e){
			Tools.print(e.toString());
			return true;
		}
		return true;
	}
	//把item装到这里
	public void addItem(CItem it) {
		int ind;
		if(m_nitem < m_maxitem) {
			ind = m_nitem;
			Tools.print("<GameEngine>addItem:"+(int)it.m_id+","+ind);
			for(int i=0; i<m_nitem; i++)
				if(it.m_id < m_items[i].m_id) {
					ind = i;
					break;
				}
			
			for(int i=m_nitem-1; i>=ind; i--) {
				m_items[i+1] = m_items[i];
			}
			
			m_items[ind] = it;
			m_nitem++;
		}		
	}	
	//按id得到item，没有定义时向服务器请求
	public CItem getItem(int id)
	{
		CItem item;
		int index = findItem(id);
		if(index == -1)
		{
			Tools.print("<ItemManager>getItem:no such item(" + id + ")");
			item = new CItem(id);
			getInstance().addItem(item);
			GameEngine.reqItemDef(id);
		}
		else
		{
			if(m_items[index].m_ok == false)
				GameEngine.reqItemDef(id);
			item = m_items[index];
		}
		return item;
	}
	
	public CItem getYetItem(int id)
	{
		CItem item;
		int index = findItem(id);
		if(index == -1)
		{
			return null;
		}
		else
		{
			item = m_items[index];
		}
		return item;
	}
	
	/**
	 * Binary search, correct only while ids stay ascending, so the data file must list records in
	 * id order.
	 */
	private int findItem(int id)
	{
		int max, min;
		int ntry = -1;
		
		if(m_items == null)
			init("/res/dat/item.dat");
		
		min = 0; max = m_nitem - 1;
		while(true)
		{
			ntry = (max + min) / 2;
			if(id == m_items[ntry].m_id)
				return ntry;
			if(min == max)
				return -1;
			if(id < m_items[ntry].m_id)
			{
				if(ntry != min)
					max = ntry - 1;
				else
					return -1;
			}
			else
			{
				if(ntry != max)
					min = ntry + 1;
				else
					return -1;
			}
		}
	}
}
