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

	public static void report(Activity activity, StartInfo info) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", info.type);
			obj.put("startTime", info.startTime);
			obj.put("startTimeStamp", info.startTimeStamp);
			post(activity, UrlConfig.getURL_SEND_TIME_LOG(), obj);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Adds the package name (empty without an activity) and posts the stat to url on a thread.
	 */
	public static void post(final Activity activity, final String url, final JSONObject obj) {
		// obj is changed on the thread, so callers must not reuse or change it after post. An
		// existing packageName is overwritten.
		new Thread() {
			@Override
			public void run() {
				try {
					obj.put("packageName", activity == null ? "" : activity.getPackageName());
					// A failed post is only logged; nothing retries it.
					PayLogger.postData(url, obj.toString());
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}
}
