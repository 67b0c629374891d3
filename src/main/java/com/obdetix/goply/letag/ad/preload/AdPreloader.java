package com.obdetix.goply.letag.ad.preload;

import android.app.Activity;

import com.common.UrlConfig;
import com.fentenex.paysdk.c.PayLogger;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.AdController;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.manager.AdRegistry;

import org.json.JSONObject;

/**
 * Fetches the ad config on a thread, hands it to AdRegistry, then starts the channels' loading
 * on the UI thread.
 */
public class AdPreloader {

	public static void start() {
		// Read on the caller's thread, before the thread starts.
		final Activity activity = AdController.getActivity();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("packageName", activity.getPackageName());
					obj.put("channelId", AdController.channelId);
					String config = PayLogger.postData(UrlConfig.getInstance().getURL_REQ_ADCONFIG(), obj.toString());
					DebugLog.logVerbose("adconfig ---> " + config);
					// A config that doesn't parse throws here and is only logged.
					AdRegistry.getInstance().load(config);
				} catch (Exception e) {
					DebugLog.logException(e);
				}
				// Runs even when the fetch or parse failed, so loading starts with whatever config
				// was there before.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdManager.loadAd();
					}
				});
			}
		}.start();
	}
}
