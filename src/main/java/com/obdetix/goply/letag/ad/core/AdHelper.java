package com.obdetix.goply.letag.ad.core;

import android.app.Activity;

import com.common.UrlConfig;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.g.StartReporter;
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

	/**
	 * Call only once the channels have started, since a channel not ready yet counts as missing.
	 * The report is posted even when nothing is missing, as an empty list.
	 */
	public void init(Activity activity) {
		JSONArray missing = new JSONArray();
		for (AdSlot slot : AdRegistry.getInstance().getSlots().values()) {
			for (AdItem item : slot.getItems()) {
				if (!AdManager.getManager(item.getChannelType()).IsReady(slot.adKind)) {
					missing.put(slot.adKind + ":" + item.getChannelType().GetName());
				}
			}
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("notLoaded", missing);
			StartReporter.post(activity, UrlConfig.getURL_SHOW_AD_LOG(), obj);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
