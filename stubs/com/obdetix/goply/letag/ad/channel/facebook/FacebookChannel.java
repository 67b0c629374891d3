// Stand-in for the Facebook ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.facebook;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;
import com.obdetix.goply.letag.ad.slot.AdSlot;

public class FacebookChannel extends StandInChannel {
    private static FacebookChannel instance = new FacebookChannel();
    public static FacebookChannel getInstance(){return instance;}

    /** Turns true once its full-screen ad has loaded. */
    public boolean fullScreenReady = false;

    @Override
    protected void onLoaded(AdSlot.AdKind kind) {
        if (kind == AdSlot.AdKind.AD) {
            fullScreenReady = true;
        }
    }

    @Override
    public ChannelType GetType() {
        return ChannelType.facebook;
    }
}
