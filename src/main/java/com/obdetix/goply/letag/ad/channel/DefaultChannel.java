/*
 * Fallback Channel for types without their own implementation. It reports ChannelType.Null, is
 * never ready or showable, and only adds a log line to the base Channel behaviour for video init
 * and show calls.
 */
package com.obdetix.goply.letag.ad.channel;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.slot.AdSlot;

public class DefaultChannel extends Channel {
    /**
     * Created when the class loads and shared by every ChannelType that Manager does not handle
     * itself.
     */
    private static DefaultChannel instance = new DefaultChannel();
    public static DefaultChannel getInstance(){return instance;}

    @Override
    public void InitVideo() {
        super.InitVideo();
        DebugLog.log("DefaultChannel InitVideo");
    }

    @Override
    public void ShowAd(int from) {
        super.ShowAd(from);
        DebugLog.log("DefaultChannel ShowAd");
    }

    @Override
    public void ShowVideo(int from) {
        super.ShowVideo(from);
        DebugLog.log("DefaultChannel ShowVideo");
    }

    @Override
    public ChannelType GetType() {
        return ChannelType.Null;
    }

    /**
     * Always false, so any caller that checks IsReady or CanShow never treats this fallback as
     * having an ad.
     */
    @Override
    public boolean IsReady(AdSlot.AdKind kind) {
        return false;
    }

    @Override
    public boolean CanShow(AdSlot.AdKind kind) {
        return false;
    }
}
