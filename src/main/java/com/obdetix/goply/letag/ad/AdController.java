/*
 * Central entry for showing ads. init wires up every ad channel once. show() turns a placement
 * number into an interstitial, video or banner request after checking server config, show limits,
 * a random rate and timing values kept in UnityCall. Display is handed to AdRegistry through tasks
 * posted on a main-looper Handler, while background threads clear a one-second cooling flag per
 * kind so repeated requests are dropped. The same Handler drives a loading dialog: loading first,
 * a close button after 20 seconds, and a cancel 10 seconds after that.
 */
package com.obdetix.goply.letag.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.july.fbsdk.FbApi;
import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.listener.AdShowListener;
import com.obdetix.goply.letag.ad.listener.callback.AdLoadCallback;
import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.channel.Channel;
import com.obdetix.goply.letag.ad.channel.ChannelType;
import com.obdetix.goply.letag.ad.model.AdConfig;
import com.obdetix.goply.letag.ad.slot.AdSlot;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;
import com.obdetix.goply.letag.ad.preload.AdPreloader;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.manager.GameState;
import com.obdetix.goply.letag.ad.state.LoadingFlag;
import com.seldebex.UnityCall;

import java.util.Random;

public class AdController {
	
	public static  String channelId="221";
	private static Activity currentActivity = null;
	private static String loadingMessage = "";
	private static String cancelButtonText = ""; 
	public static  boolean enabled=false;
	
	/**
	 * Initialises each channel except Null with one shared callback. If AdRegistry then has no
	 * ready ad for AdKind.Null, a cancel message stops the loading.
	 */
	private static Runnable initChannelsTask = new Runnable()
	{
		public void run()
		{
			final AdLoadCallback callback = new AdLoadCallback();
			ChannelType[] types = ChannelType.values();  
			for (int i = 0; i < types.length; i++) {
				if (types[i] != ChannelType.Null) {
					AdManager.getManager(types[i]).initAds(callback);
				}
			}
			if(!AdRegistry.getInstance().hasReadyAd(AdKind.Null)){
				getHandler().sendEmptyMessage(MSG_CANCEL_AD);
			}
		}
	};

	public static Activity getActivity() {
		return currentActivity;
	}
	
	private static ProgressDialog progressDialog = null;
	private static Handler uiHandler = null;

	
	private final static int MSG_CLOSE_PROGRESS=2;
	private final static int MSG_CANCEL_AD=4;
	private final static int MSG_SHOW_LOADING = 1;
	private final static int MSG_SHOW_CLOSE_BUTTON = 3;
	private final static int MSG_TIMEOUT = 5;
	private final static int MSG_TOAST = 6;

	
	private static boolean init = false;
	/**
	 * Only the first call has effect; later calls, even with another Activity, keep the first
	 * Activity for dialogs and toasts.
	 */
	public static void init(Activity activity) {
		if (init) {
			return;
		} else {
			init = true;
		}
		DebugLog.log("initAd");
		currentActivity = activity;
		
		loadingMessage = "Loading...";
		cancelButtonText = "close";
		
		AdPreloader.start();
		// Posted with a 1 ms delay, so channel setup runs on the main thread after init returns.
		getHandler().postDelayed(initChannelsTask,1);
	}

	
	public static void cancelAd()
	{
		// Drops a queued cancel so it cannot fire again after loading was already stopped here.
		getHandler().removeMessages(MSG_CANCEL_AD);
		AdRegistry.getInstance().stopLoading();
	}
	
	/**
	 * Set for one second after each interstitial request; a second request in that window returns
	 * with no callback.
	 */
	private static boolean interstitialCooling = false;
	
	private static boolean videoCooling = false;
	
	private static boolean bannerCooling = false;
	

	
	private static ChannelType currentNetwork = null;
	private static AdKind currentAdType = AdKind.Video;
	
	private static void showInterstitial(final AdSlot slot) {
		if (interstitialCooling) return;
		interstitialCooling = true;
		Thread coolingThread = new Thread() {
			
			public void run() {
				try {
					Thread.sleep(1000);
					interstitialCooling = false;
				} catch (Exception ex) {
					DebugLog.logException(ex);
				}
			}
		};
		coolingThread.start();
		slot.adKind = AdKind.AD;
		Runnable showInterstitialTask = new Runnable() {
			@Override
			public void run() {
				AdRegistry.getInstance().showInterstitial(slot);
			}
		};
		getHandler().postDelayed(showInterstitialTask,1);
	}
	
	private static void showVideo(final AdSlot slot) {
		if (videoCooling) return;
		videoCooling = true;
		Thread coolingThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					videoCooling = false;
				} catch (Exception ex) {
					DebugLog.logException(ex);
				}
			}
		};
		coolingThread.start();
		slot.adKind = AdKind.Video;
		Runnable showVideoTask = new Runnable() {
			@Override
			public void run() {
				AdRegistry.getInstance().showVideo(slot);
			}
		};
		getHandler().postDelayed(showVideoTask,1);
	}
	

	/**
	 * No config sends sites of zero or more to failure and negative sites straight to video. With
	 * config, the show limit, rate, channel fallback and per-kind timing rules are applied in that
	 * order.
	 */
	public static void show(int siteNo,AdShowListener showListener){
		AdConfig adConfig = AdRegistry.getInstance().getConfig(siteNo);
		DebugLog.log("show()");
		final AdSlot slot = new AdSlot();
		slot.listener = showListener;
		slot.siteNo = siteNo;
		slot.placeholder = false;
		slot.channel = ChannelType.Null;
		if (adConfig == null) {
			if (siteNo >= 0) {
				DebugLog.logInfo(String.format("位置%d的广告不能显示(服务器控制)", siteNo));
				AdRegistry.getInstance().reportAdResult(1,slot.siteNo,null);
				if (showListener != null) {
					showListener.onFail(AdKind.AD.value);
				}
			} else {
				showVideo(slot);
			}
		} else {
			// A maxShows of zero or less means unlimited. For example, maxShows 3 with 3 shows
			// already counted calls onLimit and shows nothing.
			if (adConfig.maxShows > 0 && AdRegistry.getInstance().getShowCount(siteNo) >= adConfig.maxShows) {
				if (showListener != null) {
					showListener.onLimit(adConfig.adKind.value);
				}
			} else {
				// An interstitial config with a negative incentive marks the slot as a
				// placeholder.
				if (adConfig.adKind == AdKind.AD && adConfig.incentive < 0) {
					slot.placeholder = true;
				}
				// Interstitials are shown only with the configured rate out of 1000
				boolean skipByRate = adConfig.adKind == AdKind.AD && 
						(new Random().nextInt(1000) >= adConfig.showRate);
				// With showRate 300, nextInt yields 0..999 and only 0..299 pass, about 30%; 1000
				// or more always passes, 0 or less never.
				if (skipByRate) {
					if (showListener != null) {
						DebugLog.logVerbose("概率控制不显示");
						showListener.onFail(adConfig.adKind.value);
					}
				} else {
					slot.channel = adConfig.channel;
					// If the configured channel has no ad of this kind or has failed too often,
					// the slot falls back to ChannelType.Null.
					if (slot.channel != ChannelType.Null) {
						if (!AdManager.getManager(slot.channel).hasAd(adConfig.adKind))
						{
							DebugLog.logVerbose(slot.channel + " 没有 " + adConfig.adKind + " 广告");
							slot.channel = ChannelType.Null;
						}
						else if (AdManager.getManager(slot.channel).isFailedTooOften(adConfig.adKind))
						{
							DebugLog.logVerbose(slot.channel + " 的 " + adConfig.adKind + " 广告播放失败次数太多，切换为默认广告");
							slot.channel = ChannelType.Null;
						}
					}
					if (adConfig.adKind == AdKind.AD) { 
						// Unless both timing values are non-negative, an interstitial request ends
						// with nothing shown and no result reported.
						if(UnityCall.first_start_time >= 0 && UnityCall.next_show_time >= 0){
							// With first_start_time 60 and 30 seconds since first login, the
							// request is reported with code 2 and skipped. Once that window has
							// passed, firstLoginTime is zeroed so the check is not run again.
							if(UnityCall.firstLoginTime > 0){
								if (System.currentTimeMillis() - UnityCall.firstLoginTime <= UnityCall.first_start_time * 1000){
									DebugLog.log("新玩家游戏时间未超过"+UnityCall.first_start_time+"秒，不弹广告");
									AdRegistry.getInstance().reportAdResult(2 ,slot.siteNo,null);
									return;
								}else{
									UnityCall.firstLoginTime = 0;
								}
							}
							// Continues only while the evaluate delay since game start has not
							// passed, or while GameState says no evaluation is due. Otherwise
							// nothing is shown or reported.
							if(System.currentTimeMillis() - UnityCall.game_startTimeStamp < UnityCall.evaluate_Delays * 1000 || !GameState.getInstance().shouldEvaluate()){
								// A cooldown since adStartTime is reported with code 2. VIP
								// players past the cooldown get no interstitial and no report.
								if (System.currentTimeMillis() - UnityCall.adStartTime <= UnityCall.next_show_time * 1000){
									DebugLog.log("插屏广告冷却中,冷却时间"+UnityCall.next_show_time);
									// 插屏广告冷却中
									AdRegistry.getInstance().reportAdResult(2,slot.siteNo,null);
								}else if(!UnityCall.isVip){
									showInterstitial(slot);
								}
							}
						}
					} else if (adConfig.adKind == AdKind.Video) {
						// The click goes to FbApi before the cooldown check, so blocked presses
						// are passed on too.
						FbApi.clickVideoButton(String.valueOf(siteNo)); 
						// For example, video_next_show_time 30 with 10 seconds since
						// videoStartTime gives 10000 <= 30000, so the player gets a toast and code
						// 2 is reported.
						if (System.currentTimeMillis() - UnityCall.videoStartTime <= UnityCall.video_next_show_time * 1000L){
							// 视频广告冷却中
							DebugLog.log("视频广告冷却中,冷却时间"+UnityCall.video_next_show_time);
							AdRegistry.getInstance().reportAdResult(2,slot.siteNo,null);
							UnityCall.toast("please try later!");
						}else{
							showVideo(slot);
						}
					}else{
						// showBanner builds its own slot with ChannelType.Null, so the channel
						// chosen above is not used for banners.
						if(!UnityCall.isVip){
							showBanner(siteNo, showListener);
						}
					}
				}
			}
		}
		
	
	
	}
	
	
	
	/**
	 * Public, so banners can be requested without the config checks in show(); uses the same
	 * one-second cooling pattern as the other kinds.
	 */
	public static void showBanner(int siteNo, AdShowListener showListener) {
		if (bannerCooling) return;
		bannerCooling = true;
		Thread coolingThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					bannerCooling = false;
				} catch (Exception ex) {
					DebugLog.logException(ex);
				}
			}
		};
		coolingThread.start();
		final AdSlot slot = new AdSlot();
		slot.listener = showListener;
		slot.siteNo = siteNo;
		slot.placeholder = false;
		slot.channel = ChannelType.Null;
		slot.adKind = AdKind.Banner; 
		Runnable showBannerTask = new Runnable() {
			@Override
			public void run() {
				AdRegistry.getInstance().showBanner(slot);
			}
		};
		getHandler().postDelayed(showBannerTask,1);
	}
	
	
	/**
	 * Releases whichever channel Channel.current holds; does nothing if none is set.
	 */
	public static void release()
	{
		if (Channel.current != null) {
			Channel.current.release();
		}
	}
	
	
	
	public static void onAdEvent(ChannelType channelType, AdKind kind) {
	}
	
	
	public static void onAdClosed(ChannelType channelType, AdKind adType) {
	}

	public static void showToast(String msg){
		Message message = new Message();
		message.what = MSG_TOAST;
		message.obj = msg;
		getHandler().sendMessage(message); 
	}
	
	/**
	 * Created on first use and bound to the main looper, so every message and posted task runs on
	 * the UI thread.
	 */
	private static Handler getHandler() {
		if(AdController.uiHandler == null){
			AdController.uiHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHOW_CLOSE_BUTTON:
						// Loading took too long: show the dialog again with a close button
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						// Replaces the loading dialog; its close button sends MSG_TIMEOUT at once
						// instead of waiting for the delay.
						progressDialog = new ProgressDialog(currentActivity);
						progressDialog.setMessage(loadingMessage);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.dismiss();
								AdController.getHandler().sendEmptyMessage(MSG_TIMEOUT);
								progressDialog = null;
							}
						});
						// Any dismissal, by the button or by MSG_CLOSE_PROGRESS, clears the
						// loading flag and drops a queued close.
						progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								AdController.getHandler().removeMessages(MSG_CLOSE_PROGRESS);
								LoadingFlag.active = false;
							}
						});
						progressDialog.show();
						// Forces a timeout 10 seconds after the close button appears, 30 seconds
						// after MSG_SHOW_LOADING, unless MSG_CLOSE_PROGRESS removes it first.
						AdController.getHandler().sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);
						break;
					case MSG_CANCEL_AD:
						cancelAd();
						break;
					case MSG_SHOW_LOADING:
   						// Stays true until the dialog closes. If no close message removes it
   						// first, the close-button dialog takes over after 20 seconds.
   						LoadingFlag.active = true;
   						progressDialog = new ProgressDialog(currentActivity);
   						progressDialog.setCancelable(false);
   						progressDialog.setMessage(loadingMessage);
   						progressDialog.setCanceledOnTouchOutside(false);
   						progressDialog.show();
   						AdController.getHandler().sendEmptyMessageDelayed(MSG_SHOW_CLOSE_BUTTON, 20000);
						break;
					case MSG_TIMEOUT:
   						// Cancels loading for the network and kind held in currentNetwork and
   						// currentAdType, then closes the dialog through the normal close path.
   						AdManager.getManager(currentNetwork).cancelLoading(currentAdType);
   						AdController.getHandler().sendEmptyMessage(MSG_CLOSE_PROGRESS);
						break;
					case MSG_TOAST:
						Toast.makeText(AdController.getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case MSG_CLOSE_PROGRESS:
						if(progressDialog!=null){
							progressDialog.dismiss();
							progressDialog = null;
						}
						LoadingFlag.active = false;
						// Clears the pending dialog messages and the timeout, so a finished load does not
						// reopen a dialog or cancel a later load.
						AdController.getHandler().removeMessages(MSG_SHOW_CLOSE_BUTTON);
						AdController.getHandler().removeMessages(MSG_CLOSE_PROGRESS);
						AdController.getHandler().removeMessages(MSG_TIMEOUT);
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		
		return AdController.uiHandler;
 	}
	
}
