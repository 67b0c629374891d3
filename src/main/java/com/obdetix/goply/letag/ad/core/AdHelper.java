package com.obdetix.goply.letag.ad.core;

import android.app.Activity;

import com.common.UrlConfig;
import com.fentenex.paysdk.c.PayLogger;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.slot.AdItem;
import com.obdetix.goply.letag.ad.slot.AdSlot;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Once every channel has started, reports the configured channels that have no ad ready.
 */
public class AdHelper {
	private static AdHelper instance = new AdHelper();

	public static AdHelper getInstance() {
		return instance;
	}

	public void init(final Activity activity) {
		final JSONArray missing = new JSONArray();
		for (AdSlot slot : AdRegistry.getInstance().getSlots().values()) {
			for (AdItem item : slot.getItems()) {
				if (!AdManager.getManager(item.getChannelType()).IsReady(slot.adKind)) {
					missing.put(slot.adKind + ":" + item.getChannelType().GetName());
				}
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("packageName", activity.getPackageName());
					obj.put("notLoaded", missing);
					PayLogger.postData(UrlConfig.getURL_SHOW_AD_LOG(), obj.toString());
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}
}
