// Stand-in for the Unity ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.unity;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;

public class UnityChannel extends StandInChannel {
    private static UnityChannel instance = new UnityChannel();
    public static UnityChannel getInstance(){return instance;}

    @Override
    public ChannelType GetType() {
        return ChannelType.unity;
    }
}
