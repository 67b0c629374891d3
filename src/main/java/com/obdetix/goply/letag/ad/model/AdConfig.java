package com.obdetix.goply.letag.ad.model;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;

/**
 * The server's settings for one site: maxShows a day (0 or less: no limit), showRate out of 1000.
 */
public class AdConfig {
	/**
	 * Filled by AdRegistry.load; a site without max_shows gets 0, meaning no limit.
	 */
	public int maxShows;
	public AdKind adKind;
	public int incentive;
	public int showRate;
	public ChannelType channel;
}
