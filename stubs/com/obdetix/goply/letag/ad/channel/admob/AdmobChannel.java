// Stand-in for the Admob ad network's SDK (see StandInChannel).
package com.obdetix.goply.letag.ad.channel.admob;

import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.channel.StandInChannel;

public class AdmobChannel extends StandInChannel {
    private static AdmobChannel instance = new AdmobChannel();
    public static AdmobChannel getInstance(){return instance;}

    @Override
    public ChannelType GetType() {
        return ChannelType.admob;
    }
}
