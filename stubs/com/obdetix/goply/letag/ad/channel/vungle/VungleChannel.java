// Stand-in for the Vungle ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.vungle;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;

public class VungleChannel extends StandInChannel {
    private static VungleChannel instance = new VungleChannel();
    public static VungleChannel getInstance(){return instance;}

    @Override
    public ChannelType GetType() {
        return ChannelType.vungle;
    }
}
