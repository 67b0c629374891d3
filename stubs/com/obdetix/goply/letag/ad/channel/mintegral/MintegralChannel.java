// Stand-in for the Mintegral ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.mintegral;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;

public class MintegralChannel extends StandInChannel {
    private static MintegralChannel instance = new MintegralChannel();
    public static MintegralChannel getInstance(){return instance;}

    @Override
    public ChannelType GetType() {
        return ChannelType.mintegral;
    }
}
