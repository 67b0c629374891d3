package com.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.obdetix.goply.letag.ad.channel.AdManager;
import com.obdetix.goply.letag.ad.channel.Channel;
import com.obdetix.goply.letag.ad.channel.admob.AdmobChannel;
import com.obdetix.goply.letag.ad.h.ShareRecord;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.slot.AdItem;
import com.obdetix.goply.letag.ad.slot.AdSlot;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** UnityCall's jobs as a Unity game calls them; init runs once per process, so the order is fixed. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityCallTest {
    /**
     * Static because the tests share one initialised game in a fixed order.
     */
    static Activity game;
    static int htmlSuccesses = 0;

    @Test
    public void a_initFetchesConfigLoadsChannelsInOrderAndReportsStart() throws Exception {
        Host.startServer("stubs/adconfig.json");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityCall.initJava(game, new HtmlCallback() {
            public void onSuccess() {
                htmlSuccesses++;
            }
        });
        // Each of the four init forms logs once under FbApi.
        UnityCall.init(game);
        UnityCall.init(game, "mc");
        UnityCall.init(game, "mc", "url");
        UnityCall.init(game, "mc", "url", "banner");
        assertEquals(4, ShadowLog.getLogsForTag("FbApi").size());
        assertEquals("true", game.getSharedPreferences("user_login_file", Context.MODE_PRIVATE)
                .getString("user_login_key", ""));
        assertTrue(UnityCall.firstLoginTime > 0);
        // No ad is ready straight after init; loading happens later on the main looper.
        assertFalse(UnityCall.checkVideoIsReadyToPlay());

        Host.idle();
        // Waits until all three slots exist and the loader threads have queued work on the main
        // looper.
        while (AdRegistry.getInstance().getSlots().size() < 3 || shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        HashMap<AdKind, List<String>> order = new HashMap<AdKind, List<String>>();
        HashMap<String, Long> loadedAt = new HashMap<String, Long>();
        long start = SystemClock.uptimeMillis();
        // Runs queued tasks one at a time, noting the order in which each channel turns ready per
        // kind and the looper time it took.
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (AdSlot slot : AdRegistry.getInstance().getSlots().values()) {
                if (!order.containsKey(slot.adKind)) {
                    order.put(slot.adKind, new ArrayList<String>());
                }
                for (AdItem item : slot.getItems()) {
                    String name = item.getChannelType().GetName();
                    if (AdManager.getManager(item.getChannelType()).IsReady(slot.adKind)
                            && !order.get(slot.adKind).contains(name)) {
                        order.get(slot.adKind).add(name);
                        loadedAt.put(slot.adKind + name, SystemClock.uptimeMillis() - start);
                    }
                }
            }
        }
        assertEquals("[admob, mintegral, facebook]", order.get(AdKind.AD).toString());
        assertEquals("[unity, vungle, sprinkle]", order.get(AdKind.Video).toString());
        assertEquals("[admob, facebook]", order.get(AdKind.Banner).toString());
        // mintegral and vungle are ready at once. sprinkle comes only after facebook, which is
        // itself delayed.
        assertTrue(loadedAt.get("ADmintegral") == 0 && loadedAt.get("Videovungle") == 0);
        assertTrue(loadedAt.get("Videosprinkle") > loadedAt.get("ADfacebook") && loadedAt.get("ADfacebook") > 0);
        assertTrue(UnityCall.checkVideoIsReadyToPlay());
        Host.idleUntil(() -> Host.serverLog().contains("/Log/statInitTime {")
                && Host.serverLog().contains("/log/gpStat {") && Host.serverLog().contains("/log/stat_adload_error {"));
        assertTrue(Host.serverLog().contains("/api/Gp/index {\"packageName\":\"com.seldebex.sdk\",\"channelId\":\"221\"}"));
    }

    @Test
    public void b_finishedVideoGoesToHtmlCallbackWhenGivenOne() throws Exception {
        UnityCall.showVideo(game, "1");
        Host.idle();
        assertEquals(1, htmlSuccesses);
        assertTrue(Host.unity().isEmpty());
    }

    @Test
    public void c_finishedVideoRewardsTheUnityHandleAndItsReplacement() throws Exception {
        Thread.sleep(1500);
        // A null callback sends finished videos to the Unity handle again.
        UnityCall.initJava(game, null);
        UnityCall.setHandleName(game, "Game");
        UnityCall.showAd(game, "1", "param");
        Host.idle();
        Thread.sleep(1500);
        UnityCall.setHandleName(game, "Other");
        UnityCall.showAd(game, "1", "yyid", "param");
        Host.idle();
        // Each reward goes to the handle name that was set when that show was made.
        assertEquals("[Game.handleResult(1), Other.handleResult(1)]", Host.unity().toString());
    }

    @Test
    public void d_interstitialShowsAndCountsAndRewardsOnlyWithTheServersCallback() throws Exception {
        // The handle is still "Other", as left by the previous test.
        int before = AdRegistry.getInstance().getShowCount(2);
        UnityCall.showFullAd(game, "2");
        Host.idle();
        assertEquals(before + 1, AdRegistry.getInstance().getShowCount(2));
        assertTrue(Host.unity().isEmpty());
        Thread.sleep(1500);
        // Turned off again at once, so later shows do not reward through the server.
        AdRegistry.getInstance().callbackEnabled = true;
        UnityCall.showAd(game, "2", "param");
        Host.idle();
        AdRegistry.getInstance().callbackEnabled = false;
        assertEquals("[Other.handleResult(1)]", Host.unity().toString());
    }

    @Test
    public void e_siteWithoutConfigFailsAndIsPostedToTheAdLog() throws Exception {
        // A site without config fails with result 1 and an empty channel.
        UnityCall.showAd(game, "9", 1);
        Host.idleUntil(() -> Host.serverLog().contains("adSwitchStat {\"result\":1,\"site\":9,\"channel\":\"\",\"packageName\":\"com.seldebex.sdk\"}"));
    }

    @Test
    public void f_siteOverItsDailyLimitToastsAndShowsNothing() throws Exception {
        Thread.sleep(1500);
        // Site 4 is at its limit after this first show. The second only toasts, so Unity gets one
        // message.
        UnityCall.showAd(game, "4", "first");
        Host.idle();
        Thread.sleep(1500);
        UnityCall.showAd(game, "4", "second");
        Host.idle();
        assertEquals(1, Host.unity().size());
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g_everyCloseBannerAdFormReleasesTheShownBanner() throws Exception {
        // Each of the four closeBannerAd forms is tried after a fresh banner from site 3.
        for (int form = 0; form < 4; form++) {
            Thread.sleep(1500);
            UnityCall.showAd(game, "3", "banner");
            Host.idle();
            assertEquals(AdmobChannel.getInstance(), Channel.current);
            if (form == 0) UnityCall.closeBannerAd(game);
            if (form == 1) UnityCall.closeBannerAd(game, "yyid");
            if (form == 2) UnityCall.closeBannerAd(game, "icon", "internal");
            if (form == 3) UnityCall.closeBannerAd(game, "icon", "internal", "yyid");
            assertNull(Channel.current);
        }
    }

    @Test
    public void h_shareFbToastsAfterTodaysShareAndSetVipStopsInterstitials() throws Exception {
        // A share already made today only toasts; the time is reset so later tests can share.
        ShareRecord.lastShareTime = System.currentTimeMillis();
        UnityCall.shareFb(game);
        Host.idle();
        assertEquals("Completed today\u2019s sharing!", ShadowToast.getTextOfLatestToast());
        ShareRecord.lastShareTime = 0;

        // VIP holds back the interstitial, so site 2's show count stays the same.
        UnityCall.setVip();
        int before = AdRegistry.getInstance().getShowCount(2);
        Thread.sleep(1500);
        UnityCall.showAd(game, "2", "vip");
        Host.idle();
        UnityCall.isVip = false;
        assertEquals(before, AdRegistry.getInstance().getShowCount(2));
    }

    @Test
    public void i_alertDialogListsTheTextAndATapOnItDismissesIt() {
        UnityCall.showAlertDialog("Rate us!");
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(com.seldebex.sdk.R.id.dialog_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rate us!", ((TextView) row.findViewById(com.seldebex.sdk.R.id.tv_dialog)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j_videoIconShowsTheUrlsImageWhereAskedAndAnswersClicks() throws Exception {
        // A 4 by 4 red PNG in a temp file, loaded through its file URI.
        File png = File.createTempFile("icon", ".png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        UnityCall.showVideoIcon("play", png.toURI().toString(), 10, 20, 100, 50, true);
        ImageView icon = (ImageView) game.getWindow().getDecorView().findViewWithTag("play");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals("10,20,100,50", params.leftMargin + "," + params.topMargin + "," + params.width + "," + params.height);
        Host.idleUntil(() -> icon.getDrawable() != null);
        assertEquals(4, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // (60, 40) lies inside the icon's 10 to 110 by 20 to 70 area; (200, 40) does not.
        assertTrue(UnityCall.checkVideoIconClick(60, 40));
        assertFalse(UnityCall.checkVideoIconClick(200, 40));
        // Hiding both stops hits and removes the view from the window.
        UnityCall.hiddenVideoIcon();
        assertFalse(UnityCall.checkVideoIconClick(60, 40));
        assertNull(game.getWindow().getDecorView().findViewWithTag("play"));

        UnityCall.showVideoIcon2("alt", png.toURI().toString(), 0, 0, 80, 80, true);
        ViewGroup layer = (ViewGroup) game.getWindow().getDecorView().findViewWithTag("alt").getParent();
        assertEquals(2, layer.getChildCount());
        // Clicking the layer's second child stops hits even inside the 80 by 80 icon.
        layer.getChildAt(1).performClick();
        assertFalse(UnityCall.checkVideoIconClick(40, 40));
    }

    @Test
    public void k_showIconPutsAnIconOverTheGameAndHiddenIconRemovesIt() {
        UnityCall.showIcon(game, 5, 6, 70, 80, true);
        View content = game.findViewById(android.R.id.content);
        List<View> found = new ArrayList<View>();
        content.findViewsWithText((ArrayList<View>) found, "Game", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(70, found.get(0).getLayoutParams().width);
        UnityCall.hiddenIcon();
        found.clear();
        content.findViewsWithText((ArrayList<View>) found, "Game", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
    }

    @Test
    public void l_exitDialogOkAndCloseAppFinishAndExitCancelDoesNothing() throws Exception {
        Thread.sleep(1500);
        // A banner is shown first, so the exit paths have one to release.
        UnityCall.showAd(game, "3", "banner");
        Host.idle();
        UnityCall.showExitDialog(game, "Quit?");
        // The negative button neither finishes the activity nor exits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(game.isFinishing());
        UnityCall.showExitDialog(game, "Quit?");
        // Makes System.exit throw with its status so the test keeps running. The empty
        // checkPermission still lets the manager be removed later.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The dialog's positive button first, then closeApp; both must exit with status 0, and
            // fail() catches a path that does not.
            for (int exits = 0; exits < 2; exits++) {
                try {
                    if (exits == 0) {
                        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    } else {
                        UnityCall.closeApp();
                    }
                    Host.idle();
                    fail();
                } catch (SecurityException exit) {
                    assertEquals("exit 0", exit.getMessage());
                }
            }
        } finally {
            // Removed in finally so a failed test cannot leave exits blocked.
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
        assertNull(Channel.current);
    }

    @Test
    public void m_toastShowsTheTextInAllFourForms() {
        UnityCall.toast("one");
        UnityCall.toast("two", "x");
        // The extra arguments of the other forms do not change the text shown.
        UnityCall.toast("three", "x", 3);
        UnityCall.toast("four", "x", "y");
        Host.idle();
        assertTrue(ShadowToast.showedToast("one") && ShadowToast.showedToast("two")
                && ShadowToast.showedToast("three") && ShadowToast.showedToast("four"));
    }
}
