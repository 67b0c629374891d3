package com.obdetix.goply.letag.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.UrlConfig;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.AdController;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.channel.Channel;
import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.g.StartReporter;
import com.obdetix.goply.letag.ad.model.AdConfig;
import com.obdetix.goply.letag.ad.slot.AdItem;
import com.obdetix.goply.letag.ad.slot.AdSlot;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;
import com.obdetix.goply.letag.ad.state.LoadingFlag;
import com.seldebex.UnityCall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The server's ad config (sites and each kind's channels), the daily show counts, and the shows
 * in progress.
 */
public class AdRegistry {
	private static AdRegistry instance = new AdRegistry();

	/** With the server's callback 1, every finished ad rewards, not only a video. */
	public boolean callbackEnabled = false;
	private HashMap<Integer, AdConfig> configs = new HashMap<Integer, AdConfig>();
	private HashMap<AdKind, AdSlot> slots = new HashMap<AdKind, AdSlot>();
	private HashMap<Integer, Integer> showCounts = new HashMap<Integer, Integer>();
	/**
	 * The day showCounts belong to; getShowCount clears them when the day changes.
	 */
	private String countDay = today();
	/**
	 * One waiting slot per kind. A second show of a kind replaces the first, and the result then
	 * goes to the second slot's listener.
	 */
	private HashMap<AdKind, AdSlot> playing = new HashMap<AdKind, AdSlot>();

	public static AdRegistry getInstance() {
		return instance;
	}

	/**
	 * Takes the server's config: a top-level number sets the UnityCall value of that name, and
	 * each kind's channels are queued in the listed order.
	 */
	public void load(String json) throws Exception {
		JSONObject config = new JSONObject(json);
		// Any other value, or no key, turns callback off.
		callbackEnabled = config.optInt("callback", 0) == 1;
		// A missing key keeps the current value, so a partial config leaves the earlier settings.
		UnityCall.first_start_time = config.optInt("first_start_time", UnityCall.first_start_time);
		UnityCall.next_show_time = config.optInt("next_show_time", UnityCall.next_show_time);
		UnityCall.video_next_show_time = config.optLong("video_next_show_time", UnityCall.video_next_show_time);
		UnityCall.evaluate_Delays = config.optLong("evaluate_Delays", UnityCall.evaluate_Delays);
		UnityCall.ad_init_amount = config.optLong("ad_init_amount", UnityCall.ad_init_amount);
		UnityCall.video_init_amount = config.optLong("video_init_amount", UnityCall.video_init_amount);
		UnityCall.ad_init_delay = config.optLong("ad_init_delay", UnityCall.ad_init_delay);
		UnityCall.video_init_delay = config.optLong("video_init_delay", UnityCall.video_init_delay);

		AdKind[] kinds = { AdKind.AD, AdKind.Video, AdKind.Banner };
		for (AdKind kind : kinds) {
			// A kind with no array keeps its earlier slot; a listed kind replaces it.
			JSONArray names = config.optJSONArray(kind.name());
			if (names == null) {
				continue;
			}
			AdSlot slot = new AdSlot();
			slot.adKind = kind;
			for (int i = 0; i < names.length(); i++) {
				ChannelType type = ChannelType.ParseType(names.getString(i));
				slot.getItems().add(new AdItem(type));
				// Also queued in AdManager, in the same order as the slot's items.
				AdManager.addChannel(kind, type);
			}
			slots.put(kind, slot);
		}

		JSONArray sites = config.optJSONArray("sites");
		for (int i = 0; sites != null && i < sites.length(); i++) {
			JSONObject site = sites.getJSONObject(i);
			AdConfig adConfig = new AdConfig();
			// kind must be an AdKind name exactly, such as "Video". Any other value throws, so the
			// later sites are not read, while the kinds already set stay.
			adConfig.adKind = AdKind.valueOf(site.getString("kind"));
			adConfig.channel = ChannelType.ParseType(site.optString("channel", ""));
			// Defaults: no daily limit, show rate 1000 of 1000, incentive 0.
			adConfig.maxShows = site.optInt("max_shows", 0);
			adConfig.showRate = site.optInt("show_rate", 1000);
			adConfig.incentive = site.optInt("incentive", 0);
			// For a repeated site number, the last entry wins.
			configs.put(site.getInt("site"), adConfig);
		}
	}

	/** Null when the server gave no config for the site. */
	public AdConfig getConfig(int site) {
		return configs.get(site);
	}

	public HashMap<AdKind, AdSlot> getSlots() {
		return slots;
	}

	public int getShowCount(int site) {
		// Checked on every read, so an earlier day's counts are never returned.
		if (!countDay.equals(today())) {
			countDay = today();
			showCounts.clear();
		}
		Integer count = showCounts.get(site);
		return count == null ? 0 : count;
	}

	/** Whether any channel type has an ad of this kind ready; Null asks for any kind. */
	public boolean hasReadyAd(AdKind kind) {
		// Asks every channel type, configured or not.
		for (ChannelType type : ChannelType.values()) {
			Channel channel = AdManager.getManager(type);
			if (kind == AdKind.Null ? channel.IsReady(AdKind.AD) || channel.IsReady(AdKind.Video)
					|| channel.IsReady(AdKind.Banner) : channel.IsReady(kind)) {
				return true;
			}
		}
		return false;
	}

	/** A video is ready to play. */
	public boolean isReady() {
		return hasReadyAd(AdKind.Video);
	}

	public void showInterstitial(AdSlot slot) {
		show(slot);
	}

	public void showVideo(AdSlot slot) {
		show(slot);
	}

	public void showBanner(AdSlot slot) {
		show(slot);
	}

	/**
	 * Shows on the slot's channel if it can, else on the first of the kind's channels that can;
	 * with none the listener gets onNoData.
	 */
	private void show(AdSlot slot) {
		AdKind kind = slot.adKind;
		Channel channel = null;
		// The slot's own channel wins only if it can show now; otherwise the kind's list is tried
		// in order.
		if (slot.channel != ChannelType.Null && AdManager.getManager(slot.channel).CanShow(kind)) {
			channel = AdManager.getManager(slot.channel);
		} else if (slots.containsKey(kind)) {
			for (AdItem item : slots.get(kind).getItems()) {
				if (AdManager.getManager(item.getChannelType()).CanShow(kind)) {
					channel = AdManager.getManager(item.getChannelType());
					break;
				}
			}
		}
		if (channel == null) {
			DebugLog.logInfo("no " + kind + " ad ready");
			reportAdResult(3, slot.siteNo, null);
			if (slot.listener != null) {
				slot.listener.onNoData(kind.value);
			}
			return;
		}
		// Counted before the channel shows, so a failed show still uses up the daily limit.
		countShow(slot.siteNo);
		if (kind == AdKind.AD) {
			UnityCall.adStartTime = System.currentTimeMillis();
		} else if (kind == AdKind.Video) {
			UnityCall.videoStartTime = System.currentTimeMillis();
		}
		// Put before the Show call, because a channel may report its result during it, as the base
		// Channel does.
		playing.put(kind, slot);
		if (slot.listener != null) {
			slot.listener.onPlaying(kind.value);
		}
		if (kind == AdKind.AD) {
			channel.ShowAd(slot.siteNo);
		} else if (kind == AdKind.Video) {
			channel.ShowVideo(slot.siteNo);
		} else {
			channel.ShowBanner(slot.siteNo);
		}
	}

	/** A channel reports how the ad it showed ended. */
	public void onShowResult(ChannelType type, AdKind kind, boolean finished) {
		// A result with no waiting slot is dropped, whether nothing was shown or the result was
		// already reported.
		AdSlot slot = playing.remove(kind);
		if (slot == null) {
			return;
		}
		// Only failures are posted to the ad log here.
		if (!finished) {
			reportAdResult(4, slot.siteNo, type);
		}
		if (slot.listener != null) {
			if (finished) {
				slot.listener.onSuccess(kind.value);
			} else {
				slot.listener.onFail(kind.value);
			}
		}
	}

	/**
	 * Posts a show's outcome to the ad log: 1 no config for the site, 2 held back by time,
	 * 3 no ad ready, 4 the ad failed.
	 */
	public void reportAdResult(int result, int site, ChannelType type) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("result", result);
			obj.put("site", site);
			obj.put("channel", type == null ? "" : type.GetName());
			StartReporter.post(AdController.getActivity(), UrlConfig.getInstance().getURL_SEND_ADLOG(), obj);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void stopLoading() {
		LoadingFlag.active = false;
	}

	/** Restores today's show counts, which each show saves, so maxShows is a daily limit. */
	public void init(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("ad_show_counts", Context.MODE_PRIVATE);
		// Only counts saved today are restored, and only for sites in the loaded config, so init
		// must follow load. A saved count only raises the count in memory, never lowers it.
		if (today().equals(sp.getString("day", ""))) {
			for (Integer site : configs.keySet()) {
				int saved = sp.getInt("site_" + site, 0);
				if (saved > getShowCount(site)) {
					showCounts.put(site, saved);
				}
			}
		}
	}

	private void countShow(int site) {
		int count = getShowCount(site) + 1;
		showCounts.put(site, count);
		Activity activity = AdController.getActivity();
		// With no activity, the count lives in memory only.
		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences("ad_show_counts", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// An earlier day's saved counts are cleared before today's is written.
			if (!countDay.equals(sp.getString("day", ""))) {
				editor.clear();
			}
			editor.putString("day", countDay).putInt("site_" + site, count).apply();
		}
	}

	/**
	 * yyyyMMdd in the device's default time zone.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
