package com.obdetix.goply.letag.ad.slot;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.listener.AdShowListener;

import java.util.ArrayList;

/**
 * One show request (listener, site, channel and kind), and for the registry one kind's configured
 * channels in their order.
 */
public class AdSlot {

	/**
	 * value is what listeners receive: 1 is a video, so a finished video rewards result 1.
	 */
	public enum AdKind {
		Null(0), Video(1), AD(2), Banner(3);

		public int value;

		AdKind(int value) {
			this.value = value;
		}
	}

	public AdShowListener listener;
	public int siteNo;
	public boolean placeholder;
	/**
	 * Null means no preferred channel; the registry then takes the kind's first channel that can
	 * show.
	 */
	public ChannelType channel = ChannelType.Null;
	public AdKind adKind = AdKind.Null;
	/**
	 * Filled by the registry's load; empty for a show request.
	 */
	private ArrayList<AdItem> items = new ArrayList<AdItem>();

	public ArrayList<AdItem> getItems() {
		return items;
	}
}
