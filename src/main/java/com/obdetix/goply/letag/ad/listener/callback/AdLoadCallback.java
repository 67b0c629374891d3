package com.obdetix.goply.letag.ad.listener.callback;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;

/**
 * Channels report each load here, on the main thread; a load of either outcome moves the kind's
 * chain on to its next channel, and a full-screen load also starts the video and banner chains.
 */
public class AdLoadCallback {

	public void onLoaded(ChannelType channel, AdKind kind, boolean success) {
		DebugLog.logInfo(channel + " " + kind + (success ? " loaded" : " failed to load"));
		// Only a full-screen load starts the video and banner chains, and it does so whatever the
		// outcome.
		if (kind == AdKind.AD) {
			AdManager.requestVideo();
		}
		// Runs after requestVideo for a full-screen load.
		AdManager.initNext(kind);
	}
}
