package com.obdetix.goply.letag.ad.g;

import android.app.Activity;

import com.common.UrlConfig;
import com.fentenex.paysdk.c.PayLogger;
import com.obdetix.goply.letag.DebugLog;

import org.json.JSONObject;

/**
 * Posts a game start to the time log on a thread.
 */
public class StartReporter {

	public static void report(final Activity activity, final StartInfo info) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("packageName", activity.getPackageName());
					obj.put("type", info.type);
					obj.put("startTime", info.startTime);
					obj.put("startTimeStamp", info.startTimeStamp);
					PayLogger.postData(UrlConfig.getURL_SEND_TIME_LOG(), obj.toString());
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}
}
