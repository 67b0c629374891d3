package com.obdetix.goply.letag.ad.h;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The last Facebook share; lastShareTime 0 means none yet.
 */
public class ShareRecord {
	private static ShareRecord instance = new ShareRecord();
	public static long lastShareTime = 0;

	public static ShareRecord getInstance() {
		return instance;
	}

	/**
	 * True when the last share fell on today's date.
	 */
	public boolean isCompleted() {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// Days are compared in the default time zone, so a share at 23:00 no longer counts after
		// midnight.
		return lastShareTime != 0 && day.format(new Date(lastShareTime)).equals(day.format(new Date()));
	}
}
