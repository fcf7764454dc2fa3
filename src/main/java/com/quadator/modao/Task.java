/*
 * Holds one quest's id and name and fills in its target, description and award by parsing a
 * '|'-separated reply in gotInfo. The target text is laid out by ComplexText at taskWidth, which
 * init sets from the screen type. The destination getters read from that layout and return 0 or an
 * empty string until gotInfo has built it. update clears the queried flag and the description.
 */
package com.quadator.modao;

public class Task
{
	private short id;
	private String name;
	private ComplexText target;
	private String desc;
	private String award;
	private boolean queryed;

	Task(int theid, String n)
	{
		id = (short) theid;
		name = n;
		queryed = false;
	}

	/**
	 * Keeps 270 when MOBILE_SCREEN is neither 0 nor 1; init has to run before gotInfo for its
	 * width to affect the layout.
	 */
	public static short taskWidth = 270;

	public static void init(){
		if (MainCanvas.MOBILE_SCREEN == 0){
			taskWidth = 600;
		}else if(MainCanvas.MOBILE_SCREEN == 1){
			taskWidth = 390;
		}
	}
	
	
	/**
	 * Expects "target|desc|award". Example: "A|B|C" gives target A, desc B and award C, and "A|B"
	 * leaves award unset. When there is no '|' or it is the first character, only queryed is set.
	 */
	public void gotInfo(String cont)
	{
		// 解析
		Tools.print("task getinfo " + cont);
		queryed = true;
		int pos = cont.indexOf('|');
		int f;
		if (pos > 0)
		{
			String tstr = cont.substring(0, pos);
			target = new ComplexText();
			target.MakeText(tstr, taskWidth);
			f = pos + 1;
			pos = cont.indexOf('|', f);
			if (pos == -1)
			{
				// 任务描述
				desc = cont.substring(f);
			}
			else
			{
				desc = cont.substring(f, pos);
				f = pos + 1;

				pos = cont.indexOf('|', f);
				if (pos != -1)
				{
					// 奖励
					award = cont.substring(f, pos);
					Tools.print("task getInfo target :" + tstr + ", desc :" + desc + ", award:" + award);
				}
				else
				{
					award = cont.substring(f);
				}
			}
		}

	}

	public void update()
	{
		queryed = false;
		desc = null;
	}

	public int getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public boolean isQueryed()
	{
		// Ids of 10000 and above always report not queried.
		if (id < 10000)
			return queryed;
		else
			return false;
	}

	public boolean isQueryedshow()
	{
		return queryed;
	}

	public ComplexText getTarget()
	{
		return target;
	}

	/**
	 * Needs target, so gotInfo must have parsed a reply first.
	 */
	public int getDestIndex(int ind)
	{
		return (target.dstind[ind]);
	}

	public String getDesc()
	{
		return desc;
	}

	public String getAward()
	{
		return award;
	}

	public int getDestNum()
	{
		if (target != null)
		{
			return target.dnum;
		}
		else
		{
			return 0;
		}
	}

	public int getDestS(int ind)
	{
		if (target != null)
		{
			return target.dest[ind].sid;
		}
		else
		{
			return 0;
		}
	}

	public int getDestX(int ind)
	{
		if (target != null)
		{
			return target.dest[ind].posx;
		}
		else
		{
			return 0;
		}
	}

	public int getDestY(int ind)
	{
		if (target != null)
		{
			return target.dest[ind].posy;
		}
		else
		{
			return 0;
		}
	}

	public String getDestName(int ind)
	{
		if (target != null)
		{
			// dstind maps a destination number to its segment in the target's text array.
			return target.text[target.dstind[ind]];
		}
		else
		{
			return "";
		}
	}
}
