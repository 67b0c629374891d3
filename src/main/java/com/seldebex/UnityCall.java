/*
 * Bridges a Unity game, or an HTML page through HtmlCallback, to an Android ad layer built on
 * AdController, SdkStarter and related managers, with every entry point a static method. initJava
 * or init must run first: it records start timestamps, marks the first login in SharedPreferences,
 * starts the ad SDK and reports a StartInfo. setHandleName builds the shared AdShowListener that
 * every showAd call passes to AdController.show, and that listener reports success either to
 * htmlCallback or to a Unity object by name. Most show methods are throttled by static flags that
 * a background thread clears after two seconds, and showExitDialog stores the activity that
 * closeApp later finishes.
 */
package com.seldebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.obdetix.goply.letag.DebugLog;
import com.obdetix.goply.letag.ad.AdController;
import com.obdetix.goply.letag.ad.listener.AdShowListener;
import com.obdetix.goply.letag.ad.c.SdkStarter;
import com.obdetix.goply.letag.ad.g.StartInfo;
import com.obdetix.goply.letag.ad.g.StartReporter;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.manager.GameState;
import com.obdetix.goply.letag.ad.h.ShareRecord;
import com.obdetix.goply.letag.ad.h.VideoIconManager;
import com.obdetix.goply.letag.ad.i.ServiceManager;
import com.obdetix.goply.letag.ad.ui.PhotoPagerDialog;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class UnityCall {
    public static boolean isVip = false;
    public static boolean isSuperVip = false;

    public static String vipName;

    public static int vipLevel;

    public static String userName;
    /**
     * Set only in this declaration; nothing in this class writes these fields again.
     */
    public static int first_start_time = -1;
    public static int next_show_time = -1;
    // 第一次登陆时间
    public static long firstLoginTime = 0;
 
    /**
     * adStartTime, videoStartTime and rewardAdStartTime are all set to the same clock reading when
     * init first runs.
     */
    public static long adStartTime = 0;
    public static long game_startTimeStamp = 0;
    public static long videoStartTime = 0;
    public static long video_next_show_time = 0;
    public static long ad_init_amount = 2;
    public static long video_init_amount = 2;
    public static long ad_init_delay = 0;
    public static long video_init_delay = 0;
    public static long shareCount = 1;
    public static long shareDelays = 0;
    /**
     * Read by onLimit when the limit reason is not 1.
     */
    public static long evaluate_Delays = 0;
    public static int check_install = 1;
    public static long rewardAdStartTime = 0;

    /**
     * Makes the one-argument init run its body once per process, even if that body throws.
     */
    private static boolean isInit = false;
    /**
     * Set by showExitDialog and read by closeApp; stays null until an exit dialog has been shown.
     */
    private static Activity unityActivity;
    private static HtmlCallback htmlCallback = null;
    // 防止频繁调用广告
    private static boolean isShowBanner = false;
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    private static boolean isShowShare = false;
    private static boolean isShowAllAd = false;
    public static int index;
    public static String handleName = null;
    private static Context mContext = null;

    /**
     * The listener built by setHandleName and passed to every AdController.show call; it is null
     * until setHandleName has run.
     */
    public static AdShowListener callback;

    /**
     * Stores the web callback and sets the handle name to "" before init, so success results go to
     * htmlCallback rather than to a Unity object.
     */
    public static void initJava(Activity _activity, HtmlCallback callback) {
        htmlCallback = callback;
        setHandleName(_activity, "");
        init(_activity);
    }

    /**
     * Sets isInit before the try block, so an exception thrown during SDK start is logged but init
     * is never retried.
     */
    public static void init(Activity _activity) {
        if (!isInit) {
            isInit = true;
            adStartTime = System.currentTimeMillis();
            videoStartTime = System.currentTimeMillis();
            rewardAdStartTime = System.currentTimeMillis();

            SharedPreferences loginPrefs = _activity.getSharedPreferences("user_login_file",
                    Context.MODE_PRIVATE);
            String loginKey = loginPrefs.getString("user_login_key", "");
            // An empty key means this is the first launch; writing "true" makes later launches
            // skip this branch, and commit writes synchronously before firstLoginTime is set.
            if ("".equals(loginKey)) {
                loginPrefs.edit().putString("user_login_key", "true").commit();
                firstLoginTime = System.currentTimeMillis();
            }
            // 初始化广告
            try {
                game_startTimeStamp = System.currentTimeMillis();
                // Formats the start time as, for example, "2000-01-31-13:05:09"; type 1 marks this
                // report as a start event.
                String startTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(game_startTimeStamp));
                StartInfo startInfo = new StartInfo();
                startInfo.setType(1);
                startInfo.setStartTime(startTime);
                startInfo.setStartTimeStamp(game_startTimeStamp);
                // The debug flag is set up before the first log call, and AdController.init runs
                // before the SDK starts and before the start report and ServiceManager, which come
                // after it.
                DebugLog.initDebugFlag(_activity);
                DebugLog.logVerbose("init");

                AdController.init(_activity);
                SdkStarter.start(_activity);
                // 上报开始消息
                StartReporter.report(_activity, startInfo);

                ServiceManager.getInstance().start(_activity);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }

    }

    /**
     * Shares the two-second throttle pattern with the show methods, but it never starts a share;
     * on the UI thread it only shows a toast when today's sharing is already recorded.
     */
    public static void shareFb(Activity _activity) {
        if (!isShowShare) {

            isShowShare = true;

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowShare = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                };
            }.start();

            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Shows the toast only when today's sharing is completed; otherwise the call has
                    // no visible effect.
                    if (ShareRecord.getInstance().isCompleted()) {
                        // A completed record with lastShareTime still 0 shows no toast.
                        if (ShareRecord.lastShareTime != 0) {
                            toast("Completed today\u2019s sharing!");
                            return;
                        }
                    }
                }
            });

        }
    }

    /**
     * Has its own throttle and then goes through showAd's global throttle. For example, showBanner
     * at 0 s followed by showVideo at 0.5 s passes the video gate, but showAd drops the video
     * because isShowAllAd is still set.
     */
    public static void showBanner(Activity _activity, String _adId) {
        if (!isShowBanner) {
            isShowBanner = true;

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowBanner = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                };
            }.start();
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showAd(_activity, _adId);
                }
            });
        }
    }

    /**
     * Follows the same path as showBanner: the full-screen kind has its own two-second gate, then
     * control passes to showAd on the UI thread.
     */
    public static void showFullAd(Activity _activity, String _adId) {
        if (!isShowAd) {
            isShowAd = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAd = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                };
            }.start();
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showAd(_activity, _adId);
                }
            });
        }
    }

    /**
     * Same path again with the video gate; the ad type is chosen only by the id string, not by
     * which of these methods was called.
     */
    public static void showVideo(Activity _activity, String _adId) {
        if (!isShowVideo) {
            isShowVideo = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowVideo = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                };
            }.start();

            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    showAd(_activity, _adId);
                }
            });
        }
    }

    /**
     * The global throttle shared by every throttled show path, so at most one ad request per two
     * seconds gets through. Integer.parseInt throws NumberFormatException for a non-numeric id,
     * and the flag stays set until its timer clears it.
     */
    public static void showAd(Activity _activity, String _adId) {
        if (!isShowAllAd) {
            isShowAllAd = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                };
            }.start();
            DebugLog.logVerbose("showAd() ---> " + _adId);
            AdController.show(Integer.parseInt(_adId), callback);
        }
    }

    /**
     * Each call replaces the shared listener, so it should run before any showAd; the handle name
     * is the Unity GameObject that receives "handleResult".
     */
    public static void setHandleName(Activity _activity, String _handleName) {
        handleName = _handleName;

        callback = new AdShowListener() {

            @Override
            public void onSuccess(int result) {
                DebugLog.logVerbose("success ---> " + result);
                // When callbackEnabled is set, every success counts regardless of result;
                // otherwise only result 1 is reported. A non-null htmlCallback takes precedence,
                // and the Unity message is then not sent.
                if (AdRegistry.getInstance().callbackEnabled) {
                    if (htmlCallback != null) {
                        htmlCallback.onSuccess();
                        return;
                    }
                    UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
                } else {
                    if (result == 1) {
                        if (htmlCallback != null) {
                            htmlCallback.onSuccess();
                            return;
                        }
                        UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
                    }
                }
            }

            @Override
            public void onPlaying(int result) {
                DebugLog.logVerbose("playing ---> " + result);
            }

            @Override
            public void onNoData(int result) {
                DebugLog.logVerbose("nodata ---> " + result);
            }

            @Override
            public void onLimit(int _reason) {
                DebugLog.logVerbose("OnLimit ---> " + _reason);
                // Reason 1 shows a retry toast only while today's sharing is not completed.
                if (_reason == 1) {
                    if (!ShareRecord.getInstance().isCompleted()) {
                        toast("please try later!");
                    }
                } else {
                    if (evaluate_Delays == 0
                            && !GameState.getInstance().isReady()) {

                    }
                }
            }

            @Override
            public void onFail(int result) {
                DebugLog.logVerbose("fail ---> " + result);
            }
        };
    }

    /**
     * Builds the dialog on the calling thread but shows it on the UI thread, and stores the
     * activity so that closeApp can finish it later.
     */
    public static void showExitDialog(final Activity _activity, final String message) {
        unityActivity = _activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setMessage(message);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Stops the SDK, then blocks the click handler for 1000 to 1999 ms
                    // (nextInt(1000) gives 0 to 999, plus 1000) before finishing the activity and
                    // ending the process.
                    SdkStarter.stop();
                    Thread.sleep(new Random().nextInt(1000) + 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                _activity.finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Always returns "", and linkTo discards the result.
     */
    private static String MoreGame(Activity _activity, String _data) {
        return "";
    }

    public static void toast(String _text) {
        AdController.showToast(_text);
    }

    /**
     * Needs AdController to hold an activity, which init provides; the single string becomes a
     * one-item list, and tapping any item closes the dialog.
     */
    public static void showAlertDialog(final String _data) {
        AdController.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> photoList = new ArrayList<String>();
                photoList.add(_data);

                final PhotoPagerDialog photoPageDialog = new PhotoPagerDialog();
                photoPageDialog.show(AdController.getActivity(), photoList);
                photoPageDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        photoPageDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The only writer of isVip in this class; nothing here clears it.
     */
    public static void setVip() {
        isVip = true;
    }

    public static void linkTo(Activity _activity, String _data) {
        MoreGame(_activity, _data);
    }

    /**
     * Posts to the main looper, so it can be called from any thread; it does nothing unless
     * showExitDialog has stored an activity.
     */
    public static void closeApp() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (unityActivity != null) {
                    unityActivity.finish();
                    System.exit(0);
                }
            }
        });

    }

    /**
     * Passes position, size and text visibility straight to the floating icon manager with no
     * thread switch, so the caller chooses the thread.
     */
    public static void showIcon(Context context, int text_x,
                                int text_y, int text_width, int text_height,
                                boolean show_text) {
        com.floaticon.view.IconManager.show(context, text_x, text_y, text_width, text_height,
                show_text);
    }

    public static  void hiddenIcon(){
        com.floaticon.view.IconManager.hide();
    }
    /**
     * The level and goods tracking hooks below take their arguments but have empty bodies.
     */
    public static void startGameLevels(int level, int play, String string) {
    }
    // level: 关卡
    // play:游玩次数
    public static void playLevelTime(int level, int play, int status) {

    }

    public static void startGameLevels(int level, int play) {

    }

    public static void endGameLevels(int level, int play) {

    }

    public static void quitGameLevels(int level, int play) {

    }

    public static void consumeGoods(String goodsName, int price, String unit) {
    }

    public static void buyGoods(String goodsName, int price, String unit) {
    }

    public static void homePage() {

    }

    public static void gameRelive() {

    }

    public static void roleChange() {
    }

      /**
	 * 显示游戏icon
	 * 
	 * @param tag     标记
	 * @param url     链接
	 * @param x       屏幕x坐标
	 * @param y       屏幕y坐标
	 * @param width   图标宽度
	 * @param height  图标高度
	 * @param isCanClose  是否能关闭icon
	 */
	public static void showVideoIcon(final String tag, final String url, final int x, final int y, final int width, final int height, final boolean isCanClose) {
		// Both icon variants log the same "showVideoIcon" tag, skip the call when no activity is
		// registered, and run on the UI thread.
		DebugLog.log("showVideoIcon");
		
		if(AdController.getActivity() != null){
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoIconManager.get(AdController.getActivity()).show(tag, url, x, y, width, height, isCanClose);
				}
			});
		}
	}

	/**
	 * 显示游戏icon
	 * 
	 * @param tag     标记
	 * @param url     链接
	 * @param x       屏幕x坐标
	 * @param y       屏幕y坐标
	 * @param width   图标宽度
	 * @param height  图标高度
	 * @param isCanClose  是否能关闭icon
	 */
	public static void showVideoIcon2(final String tag, final String url, final int x, final int y, final int width, final int height, final boolean isCanClose) {
		// Same as showVideoIcon except that it calls showAlt on the manager.
		DebugLog.log("showVideoIcon");
		
		if(AdController.getActivity() != null){
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoIconManager.get(AdController.getActivity()).showAlt(tag, url, x, y, width, height, isCanClose);
				}
			});
		}
	}

	/**
	 * 检测点击事件，是否点击到icon
	 */
	public static boolean checkVideoIconClick(final float _x, final float _y) {
		// Runs on the caller's thread and returns false when no activity is registered, so it
		// cannot report a hit before init.
		DebugLog.log("点击区域:[" + _x + "," + _y + "]");
		if(AdController.getActivity() != null){
			return VideoIconManager.get(AdController.getActivity()).isClicked(_x, _y);
		}
		return false;
	}

	/**
	 * 隐藏游戏icon
	 */
	public static void hiddenVideoIcon() {
		DebugLog.log("hiddenVideoIcon");
		
		// Hiding is silently skipped when AdController has no activity.
		if(AdController.getActivity() != null){
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoIconManager.get(AdController.getActivity()).hide();
				}
			});	
		}
	}

	/**
	 * 视频是否已准备好
	 */
	public static boolean checkVideoIsReadyToPlay() {
		// Asks AdRegistry, not AdController, whether an ad is ready.
		return AdRegistry.getInstance().isReady();
	}

    /**
     * All constructors are private, so the class is used only through its static members.
     */
    @SuppressWarnings("unused")
    private UnityCall(String a) {

    }

    @SuppressWarnings("unused")
    private UnityCall(Context a) {

    }

    private UnityCall() {

    }

    /**
     * These overloads ignore their extra arguments and skip both throttles, so repeated calls all
     * reach AdController.show.
     */
    public static void showAd(Activity _activity, String _adId, String firebaseParam) {
        DebugLog.logVerbose("showAd() ---> " + _adId);
        AdController.show(Integer.parseInt(_adId), callback);
    }

    public static void showAd(Activity _activity, String _adId, String yyid, String firebaseParam) {
        DebugLog.logVerbose("showAd() ---> " + _adId);
        AdController.show(Integer.parseInt(_adId), callback);
    }

    public static void showAd(Activity _activity, String _adId, int number) {
        DebugLog.logVerbose("showAd() ---> " + _adId);
        AdController.show(Integer.parseInt(_adId), callback);
    }

    /**
     * Every closeBannerAd overload ignores its id arguments and calls AdController.release.
     */
    public static void closeBannerAd(Activity _activity) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.release();
    }

    public static void closeBannerAd(Activity _activity, String yyid) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.release();
    }

    public static void closeBannerAd(Activity _activity, String adIconId, String internalId) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.release();
    }

    public static void closeBannerAd(Activity _activity, String adIconId, String internalId, String yyid) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.release();
    }

    /**
     * Unlike init(Activity), these overloads have no isInit guard, so each call runs
     * AdController.init and SdkStarter.start again; they set no timestamps, do no first-login
     * check, send no start report and do not start ServiceManager.
     */
    public static void init(Activity _activity, String mc) {
        try {
            DebugLog.initDebugFlag(_activity);
            DebugLog.logVerbose("init");
            AdController.init(_activity);
            SdkStarter.start(_activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void init(Activity _activity, String mc, String depositUrl) {
        try {
            DebugLog.initDebugFlag(_activity);
            DebugLog.logVerbose("init");
            AdController.init(_activity);
            SdkStarter.start(_activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void init(Activity _activity, String mc, String depositUrl, String adBannerId) {
        try {
            DebugLog.initDebugFlag(_activity);
            DebugLog.logVerbose("init");
            AdController.init(_activity);
            SdkStarter.start(_activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * These overloads leave handleName and the listener unchanged; only the two-argument form
     * builds the callback.
     */
    public static void setHandleName(Activity _activity, String _handleName, String source) {

    }

    public static void setHandleName(Activity _activity, String _handleName, String source, int num) {

    }

    /**
     * The extra arguments are ignored; each toast overload shows only the text.
     */
    public static void toast(String _text, String dd) {
        AdController.showToast(_text);
    }

    public static void toast(String _text, String dd, int num) {
        AdController.showToast(_text);
    }

    public static void toast(String _text, String dd, String string) {
        AdController.showToast(_text);
    }
}
