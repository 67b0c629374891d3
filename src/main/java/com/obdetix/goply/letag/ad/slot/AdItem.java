package com.obdetix.goply.letag.ad.slot;

import com.obdetix.goply.letag.ad.channel.ChannelType;

/**
 * One configured channel of a kind.
 */
public class AdItem {
	/**
	 * Fixed at construction.
	 */
	private ChannelType channelType;

	public AdItem(ChannelType channelType) {
		this.channelType = channelType;
	}

	public ChannelType getChannelType() {
		return channelType;
	}
}
