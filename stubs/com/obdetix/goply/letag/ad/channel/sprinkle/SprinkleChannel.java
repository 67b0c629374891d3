// Stand-in for the Sprinkle ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.sprinkle;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;

public class SprinkleChannel extends StandInChannel {
    private static SprinkleChannel instance = new SprinkleChannel();
    public static SprinkleChannel getInstance(){return instance;}

    @Override
    public ChannelType GetType() {
        return ChannelType.sprinkle;
    }
}
