package com.quadator.modao;

/**
 * Time formatting for durations shown on screen.
 */
public class Arena {
	/**
	 * "h:mm:ss" from an hour up, else "mm:ss"; a negative duration shows as 00:00.
	 */
	public static String getTime(int sec) {
		if (sec < 0)
			sec = 0;
		String ms = two(sec / 60 % 60) + ":" + two(sec % 60);
		return sec >= 3600 ? sec / 3600 + ":" + ms : ms;
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : "" + v;
	}
}
