package com.obdetix.goply.letag.ad.g;

/**
 * One game start, as StartReporter posts it.
 */
public class StartInfo {
	/**
	 * Package-private, because StartReporter reads these fields directly.
	 */
	int type;
	String startTime;
	long startTimeStamp;

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartTimeStamp(long startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}
}
