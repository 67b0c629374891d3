package com.obdetix.goply.letag.ad.channel;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.listener.callback.AdLoadCallback;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;

import java.util.HashMap;

/**
 * Base of every ad channel. Without a network integration a load fails at once, so the kind's
 * chain goes on to its next channel, and a show reports a failure.
 */
public abstract class Channel {
	/** The channel whose ad was shown last; release() closes it. */
	public static Channel current = null;

	/**
	 * Null until initAds; until then reportLoad reports nowhere.
	 */
	protected AdLoadCallback loadCallback = null;
	/**
	 * Failed shows in a row for each kind; a finished show resets the kind to 0.
	 */
	private HashMap<AdKind, Integer> failures = new HashMap<AdKind, Integer>();

	public void initAds(AdLoadCallback callback) {
		loadCallback = callback;
	}

	public void InitAd() {
		reportLoad(AdKind.AD, false);
	}

	public void InitVideo() {
		reportLoad(AdKind.Video, false);
	}

	public void InitBanner() {
		reportLoad(AdKind.Banner, false);
	}

	/**
	 * current is set before play, since play may report the result at once.
	 */
	public void ShowAd(int from) {
		current = this;
		play(AdKind.AD);
	}

	public void ShowVideo(int from) {
		current = this;
		play(AdKind.Video);
	}

	public void ShowBanner(int from) {
		current = this;
		play(AdKind.Banner);
	}

	/** Shows an ad of this kind; there is none here. */
	protected void play(AdKind kind) {
		reportShow(kind, false);
	}

	public abstract ChannelType GetType();

	public abstract boolean IsReady(AdKind kind);

	public abstract boolean CanShow(AdKind kind);

	public boolean hasAd(AdKind kind) {
		return IsReady(kind);
	}

	/** Three failed shows of a kind in a row. */
	public boolean isFailedTooOften(AdKind kind) {
		Integer count = failures.get(kind);
		// Fail, fail, fail gives 3; a finished show in between resets the count to 0.
		return count != null && count >= 3;
	}

	public void cancelLoading(AdKind kind) {
		DebugLog.log(GetType() + " cancelLoading " + kind);
	}

	public void release() {
		// Clears current only if this channel showed last.
		if (current == this) {
			current = null;
		}
	}

	protected void reportLoad(AdKind kind, boolean success) {
		if (loadCallback != null) {
			loadCallback.onLoaded(GetType(), kind, success);
		}
	}

	protected void reportShow(AdKind kind, boolean finished) {
		Integer count = failures.get(kind);
		// The count is updated before the registry hears, so listeners see isFailedTooOften
		// already current.
		failures.put(kind, finished ? 0 : (count == null ? 1 : count + 1));
		AdRegistry.getInstance().onShowResult(GetType(), kind, finished);
	}
}
