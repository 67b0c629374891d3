package com.obdetix.goply.letag.ad.i;

import android.app.Activity;

import com.common.UrlConfig;
import com.fentenex.paysdk.c.PayLogger;
import com.obdetix.goply.letag.DebugLog;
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

	public void start(final Activity activity) {
		if (started) {
			return;
		}
		started = true;
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("packageName", activity.getPackageName());
					obj.put("firstLoginTime", UnityCall.firstLoginTime);
					PayLogger.postData(UrlConfig.getInstance().getURL_USER_LOGIN(), obj.toString());
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}
}
