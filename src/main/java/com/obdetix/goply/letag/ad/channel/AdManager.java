/*
 * Drives ad channel startup per ad kind: addChannel fills a per-kind queue, loadAd works out which
 * full-screen and video channel must wait for a configured delay, and initNext takes the head of a
 * queue and starts that channel's manager, either at once or through a Handler posted after the
 * remaining delay. When the AD slot has items, full-screen init goes first; otherwise requestVideo
 * posts Video and then Banner init to the UI thread, once only. An empty Video queue triggers the
 * one-time registry and helper init. All state is static and shared across calls.
 */
package com.obdetix.goply.letag.ad.channel;

import android.os.Handler;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.AdController;
import com.obdetix.goply.letag.ad.channel.facebook.FacebookChannel;
import com.obdetix.goply.letag.ad.slot.AdItem;
import com.obdetix.goply.letag.ad.slot.AdSlot;
import com.obdetix.goply.letag.ad.core.AdHelper;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.seldebex.UnityCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告渠道的初始化管理
 */
public class AdManager {

    /**
     * Each ad kind keeps an ordered queue of channels; initNext takes from the head, so list order
     * is the initialization order.
     */
    public static HashMap<AdSlot.AdKind, List<ChannelType>> channelMap = new HashMap<>();
    /** 需要延时初始化的全屏渠道名称*/
    private static String fullScreenName = "";
    /** 需要延时初始化的视频渠道名称*/
    private static String videoName = "";
    /**
     * Set on the first requestVideo call so that later calls do nothing.
     */
    public static boolean videoRequested = false;
    // 是否已经初始化
    private static boolean initialized = false;
    //全屏广告当前是否不在延时等待中
    private static boolean fullScreenReady = true;


    /** 添加广告渠道
     * @param adKind:   广告类型
     * @param channelType:  渠道的信息
     */
    public static void addChannel(AdSlot.AdKind adKind, ChannelType channelType){
        // Null never enters a queue, because getFirstChannel returns Null to mean the queue is
        // empty.
        if (channelType == ChannelType.Null){
            return;
        }
        if(!channelMap.containsKey(adKind)){
            channelMap.put(adKind, new ArrayList<ChannelType>());
        }
        // Duplicates are dropped, so a channel appears at most once per kind and a single remove
        // takes it out completely.
        if(channelMap.get(adKind).contains(channelType)){
            return;
        }
        channelMap.get(adKind).add(channelType);
    }

    /** 从列表中删除
     * @param adKind:
     * @param channelType:
     */
    private static void removeChannel(AdSlot.AdKind adKind, ChannelType channelType){
        // Only called from initNext after getFirstChannel returned a non-Null channel, which means
        // this kind's list exists.
        List<ChannelType> list = channelMap.get(adKind);
        list.remove(channelType);
    }

    /** 获取该类型的第一个广告渠道
     * @param adKind:
     */
    private static ChannelType getFirstChannel(AdSlot.AdKind adKind){
        // A missing kind and an empty list both give Null, which initNext treats as the end of the
        // queue.
        if(!channelMap.containsKey(adKind)){
            return ChannelType.Null;
        }
        if(channelMap.get(adKind).size() == 0){
            return ChannelType.Null;
        }
        return  channelMap.get(adKind).get(0);
    }

    /** 解析需要延时初始化的全屏和视频渠道名称
     */
    private static void resolveDelayNames(){
        AdSlot adSlot;
        AdSlot videoSlot;
        try {
            // If either slot is missing, getItems below throws NullPointerException and the outer
            // catch clears both names.
            adSlot = AdRegistry.getInstance().getSlots().get(AdSlot.AdKind.AD);
            videoSlot = AdRegistry.getInstance().getSlots().get(AdSlot.AdKind.Video);

            ArrayList<AdItem> adList = adSlot.getItems();
            ArrayList<AdItem> videoList = videoSlot.getItems();
            boolean isResolved = false;

            // 解析全屏延时的渠道名称
            if (adList != null && UnityCall.ad_init_amount< adList.size()){
                try {
                    // The first ad_init_amount items start immediately; this loop checks whether
                    // facebook is among them.
                    for (int i = 0; i < UnityCall.ad_init_amount; i++) {
                        //立即初始化的渠道中有facebook
                        if(adList.get(i).getChannelType().GetName().equals("facebook")){
                            //此时facebook全屏广告未准备完成
                            if(!FacebookChannel.getInstance().fullScreenReady){
                                // While facebook's full-screen is not ready, the delayed position
                                // moves one further. With amount 2 and 4 items the name comes from
                                // index 3 instead of 2; with only 3 items nothing is delayed.
                                if(adList.size()>UnityCall.ad_init_amount+1){
                                    fullScreenName = adList.get((int) UnityCall.ad_init_amount+1).getChannelType().GetName();
                                    DebugLog.log("延时的全屏名称"+fullScreenName);
                                }else{
                                    fullScreenName = "";
                                }
                            }else {
                                fullScreenName = adList.get((int) UnityCall.ad_init_amount).getChannelType().GetName();
                                DebugLog.log("延时的全屏名称"+fullScreenName);
                            }
                            isResolved = true;
                        }
                    }
                    // With no facebook among the immediate items, the item just after them, at
                    // index ad_init_amount, is the delayed one.
                    if (!isResolved){
                        fullScreenName = adList.get((int) UnityCall.ad_init_amount).getChannelType().GetName();
                    }

                }catch (Exception e){
                    DebugLog.logException(e);
                    fullScreenName = "";
                }
            }else {
                fullScreenName = "";
            }

            // 开始解析视频
            isResolved = false;
            // Same rules as the full-screen pass, using video_init_amount and videoList, and it
            // reads the same facebook fullScreenReady flag.
            if (videoList != null && UnityCall.video_init_amount< videoList.size()){
                try {
                    for (int i = 0; i < UnityCall.video_init_amount; i++) {
                        if (videoList.get(i).getChannelType().GetName().equals("facebook")){
                            if (!FacebookChannel.getInstance().fullScreenReady){
                                if (videoList.size() > UnityCall.video_init_amount + 1){
                                    videoName = videoList.get((int)UnityCall.video_init_amount+1).getChannelType().GetName();
                                    DebugLog.log("延时的视频名称"+videoName);
                                }else {
                                    videoName = "";
                                }
                            }else{
                                videoName = videoList.get((int)UnityCall.video_init_amount).getChannelType().GetName();
                                DebugLog.log("延时的视频名称"+videoName);
                            }
                            isResolved = true;
                        }
                    }
                    if (!isResolved){
                        videoName = videoList.get((int)UnityCall.video_init_amount).getChannelType().GetName();
                    }
                }catch (Exception e){
                    DebugLog.logException(e);
                    videoName = "";
                }
            }else {
                videoName = "";
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            videoName = "";
            fullScreenName = "";
        }
    }

    /** 执行广告请求
     */
    public static void loadAd(){
        try {
            // Delay names must be resolved before the first initNext, which compares against them.
            resolveDelayNames();
            AdSlot adSlot = AdRegistry.getInstance().getSlots().get(AdSlot.AdKind.AD);
            // A missing or empty AD slot skips full-screen init and goes straight to video and
            // banner.
            if (adSlot != null){
                if (adSlot.getItems()!= null
                        && adSlot.getItems().size() > 0
                        ){
                    initNext(AdSlot.AdKind.AD);
                }else {
                    requestVideo();
                }
            }else {
                requestVideo();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**请求视频 以及bannner广告
     */
    public static void requestVideo(){
        // The flag is set before posting, so a second call made before the runnable runs still
        // does nothing.
        if (!videoRequested){
            videoRequested = true;
            // The UI thread also supplies the Looper that the Handler in initNext needs.
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initNext(AdSlot.AdKind.Video);
                    initNext(AdSlot.AdKind.Banner);
                }
            });
        }
    }

    /**初始化广告的注册表
     */
    public static void initRegistry(){
        // The guard means AdRegistry and AdHelper init are posted at most once.
        if(!initialized){
            initialized = true;
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRegistry.getInstance().init(AdController.getActivity());
                    AdHelper.getInstance().init(AdController.getActivity());
                }
            });
        }
    }

    /** 初始化该类型的下一个渠道
     * @param adKind:
     */
    public static void initNext(AdSlot.AdKind adKind){
        final ChannelType channel = getFirstChannel(adKind);
        if(channel == ChannelType.Null){
            // Running out of Video channels is the point at which the registry gets initialized.
            if(adKind == AdSlot.AdKind.Video){
                initRegistry();
            }
            return;
        }
        DebugLog.logInfo("Begin : " + channel);
        // AD channels are removed only while fullScreenReady is true. During a pending delay the
        // head stays queued and the AD case below does nothing, so a call in that window leaves
        // the queue unchanged.
        if(adKind!= AdSlot.AdKind.AD){
            removeChannel(adKind, channel);
        }else if(fullScreenReady){
            removeChannel(adKind,channel);
        }
        switch (adKind){
            case AD:
                if (fullScreenReady){
                    if (getManager(channel).GetType().GetName().equals(fullScreenName)){
                        // The configured delay in milliseconds minus the time elapsed since
                        // adStartTime; ad_init_delay 10 with 4000 ms elapsed gives 6000 ms. A
                        // value of zero or less leaves fullScreenReady true, and the runnable runs
                        // without waiting.
                        long delay = UnityCall.ad_init_delay*1000L- (System.currentTimeMillis() - UnityCall.adStartTime);
                        if (delay>0){
                            fullScreenReady = false;
                        }
                        DebugLog.log("全屏延时时间"+delay);
                        // new Handler() binds to the calling thread's Looper, so initNext must run
                        // on a thread that has one; the runnable is posted there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reset before InitAd so that the next initNext for AD can remove
                                // and start channels again.
                                fullScreenReady = true;
                                DebugLog.log("全屏延时初始化");
                                getManager(channel).InitAd();
                            }
                        },delay);
                    }else {
                        getManager(channel).InitAd();
                    }
                }
                break;
            case Video:
                // Video delays never block the queue, because no flag is set, so later Video calls
                // carry on while this one waits.
                if (getManager(channel).GetType().GetName().equals(videoName)){
                    long delay = UnityCall.video_init_delay*1000L- (System.currentTimeMillis() - UnityCall.adStartTime);
                    DebugLog.log("视频延时时间"+delay);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log("视频延时初始化");
                            getManager(channel).InitVideo();
                        }
                    },delay);
                }else {
                    getManager(channel).InitVideo();
                }
                break;
            case Banner:
                // Banner channels start at once, with no delay handling.
                getManager(channel).InitBanner();
                break;
        }
    }

    /** 根据类型返回管理者
     * @param type:
     */
    public static Channel getManager(ChannelType type){
        // ChannelType.Manager sends types that have no case of their own to DefaultChannel.
        return type.Manager();
    }
}
