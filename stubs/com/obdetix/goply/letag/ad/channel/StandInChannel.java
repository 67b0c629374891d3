// Stand-in for an ad network's SDK, shared by the six network channels: an ad loads at once, a show
// plays it to the end and loads the next one; a banner stays the current ad until release().
package com.obdetix.goply.letag.ad.channel;

import android.os.Handler;
import android.os.Looper;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;

import java.util.HashSet;

public abstract class StandInChannel extends Channel {
    private HashSet<AdKind> loaded = new HashSet<AdKind>();

    @Override
    public void InitAd() {
        load(AdKind.AD);
    }

    @Override
    public void InitVideo() {
        load(AdKind.Video);
    }

    @Override
    public void InitBanner() {
        load(AdKind.Banner);
    }

    /** Loads an ad of this kind and reports it on the main thread. */
    protected void load(final AdKind kind) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded.add(kind);
                onLoaded(kind);
                reportLoad(kind, true);
            }
        });
    }

    protected void onLoaded(AdKind kind) {
    }

    @Override
    protected void play(AdKind kind) {
        loaded.remove(kind);
        DebugLog.log(GetType() + " " + kind + " played");
        reportShow(kind, true);
        load(kind);
    }

    @Override
    public boolean IsReady(AdKind kind) {
        return loaded.contains(kind);
    }

    @Override
    public boolean CanShow(AdKind kind) {
        return IsReady(kind);
    }
}
