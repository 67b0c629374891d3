package com.obdetix.goply.letag.ad.i;

import android.app.Activity;

import com.common.UrlConfig;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.g.StartReporter;
import com.seldebex.UnityCall;

import org.json.JSONObject;

/**
 * Posts the login stat once per process, on a thread.
 */
public class ServiceManager {
	private static ServiceManager instance = new ServiceManager();
	private boolean started = false;

	public static ServiceManager getInstance() {
		return instance;
	}

	/**
	 * Calls after the first do nothing, whatever activity they pass.
	 */
	public void start(Activity activity) {
		if (started) {
			return;
		}
		// Set before posting, so a failed post is not tried again in this process.
		started = true;
		try {
			JSONObject obj = new JSONObject();
			obj.put("firstLoginTime", UnityCall.firstLoginTime);
			StartReporter.post(activity, UrlConfig.getInstance().getURL_USER_LOGIN(), obj);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
