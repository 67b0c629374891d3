package com.obdetix.goply.letag.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obdetix.goply.letag.ad.listener.AdShowListener;
import com.obdetix.goply.letag.ad.manager.AdRegistry;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;
import com.seldebex.Host;
import com.seldebex.UnityCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** AdController's gates, with the sample config's channels loaded and sites 11 to 14 added. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Static so the server, the activity and sites 11 to 14 are set up once per process and shared
     * by every test.
     */
    static Activity game;
    final List<String> events = new ArrayList<String>();
    final AdShowListener listener = new AdShowListener() {
        public void onSuccess(int result) {
        }

        public void onPlaying(int result) {
            events.add("playing:" + result);
        }

        public void onNoData(int result) {
            events.add("nodata:" + result);
        }

        public void onLimit(int reason) {
            events.add("limit:" + reason);
        }

        public void onFail(int result) {
            events.add("fail:" + result);
        }
    };

    @Before
    public void gameStarted() throws Exception {
        if (game == null) {
            Host.startServer("stubs/adconfig.json");
            game = Robolectric.buildActivity(Activity.class).setup().get();
            // Stores today's day key with one show of site 4 before init. The registry then starts
            // as if an earlier run had already shown it today.
            game.getSharedPreferences("ad_show_counts", Context.MODE_PRIVATE).edit()
                    .putString("day", new SimpleDateFormat("yyyyMMdd").format(new Date())).putInt("site_4", 1).commit();
            UnityCall.init(game);
            Host.idleUntil(() -> AdRegistry.getInstance().hasReadyAd(AdKind.AD) && AdRegistry.getInstance().getShowCount(4) == 1);
            // Sites 11 and 12 have show_rate 0. Sites 13 and 14 keep the default rate, so only
            // they test the other gates.
            AdRegistry.getInstance().load("{\"sites\":["
                    + "{\"site\":11, \"kind\":\"AD\", \"channel\":\"admob\", \"show_rate\":0},"
                    + "{\"site\":12, \"kind\":\"Video\", \"channel\":\"adcolony\", \"show_rate\":0},"
                    + "{\"site\":13, \"kind\":\"AD\", \"channel\":\"admob\"},"
                    + "{\"site\":14, \"kind\":\"Banner\", \"channel\":\"admob\"}]}");
        }
        // These are static, so one test's values would leak into the next without this reset.
        UnityCall.firstLoginTime = 0;
        UnityCall.isVip = false;
        // The start and cooldown times are wall-clock milliseconds, which looper idling does not
        // advance, so real time has to pass between shows.
        Thread.sleep(1500);
    }

    void show(int site) {
        AdController.show(site, listener);
        // Ten milliseconds of looper time lets the listener callbacks that show posted run.
        Host.idle();
    }

    @Test
    public void rateHoldsBackOnlyInterstitialsAChannelWithoutAdsFallsBackAndNoConfigBelowZeroIsAVideo()
            throws Exception {
        show(11);
        show(12);
        Thread.sleep(1500);
        show(-1);
        // Site 11 is held back by its rate with result 2. Site 12 ignores its rate and still
        // plays, and site -1 plays as a video.
        assertEquals("[fail:2, playing:1, playing:1]", events.toString());
    }

    @Test
    public void todaysShowsFromAnEarlierRunCountTowardsTheDailyLimit() {
        show(4);
        assertEquals("[limit:1]", events.toString());
    }

    @Test
    public void newPlayerGraceAndNegativeTimesHoldInterstitialsBack() throws Exception {
        // A 60 s grace from a login just now holds the interstitial back, and so does a negative
        // first_start_time. Neither reaches the listener.
        UnityCall.first_start_time = 60;
        UnityCall.firstLoginTime = System.currentTimeMillis();
        show(13);
        UnityCall.first_start_time = -1;
        UnityCall.firstLoginTime = 0;
        show(13);
        assertTrue(events.isEmpty());
        // The hold-back for site 13 is still posted to the server with result 2.
        Host.idleUntil(() -> Host.serverLog().contains("\"result\":2,\"site\":13"));

        UnityCall.first_start_time = 60;
        // A login 61 s ago is past the 60 s grace, so the show goes through and firstLoginTime is
        // cleared to 0.
        UnityCall.firstLoginTime = System.currentTimeMillis() - 61000;
        show(13);
        UnityCall.first_start_time = 0;
        assertEquals("[playing:2]", events.toString());
        assertEquals(0, UnityCall.firstLoginTime);
    }

    @Test
    public void cooldownsHoldBackAndTheVideoOneToasts() {
        // Both cooldowns run 60 s from now, so neither show reaches the listener.
        UnityCall.next_show_time = 60;
        UnityCall.adStartTime = System.currentTimeMillis();
        show(13);
        UnityCall.video_next_show_time = 60;
        UnityCall.videoStartTime = System.currentTimeMillis();
        show(12);
        UnityCall.next_show_time = 0;
        UnityCall.video_next_show_time = 0;
        assertTrue(events.isEmpty());
        // Only the video cooldown shows this toast.
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipStopsInterstitialsAndBannersButNotVideos() {
        // VIP stops site 13 and site 14; only the video at site 12 plays.
        UnityCall.setVip();
        show(13);
        show(14);
        show(12);
        assertEquals("[playing:1]", events.toString());
    }

    @Test
    public void pastTheRatingDelayInterstitialsStop() throws Exception {
        // A 5 s delay with the game started 10 s ago holds back the interstitial. Started just
        // now, it plays.
        UnityCall.evaluate_Delays = 5;
        UnityCall.game_startTimeStamp = System.currentTimeMillis() - 10000;
        show(13);
        assertTrue(events.isEmpty());
        UnityCall.game_startTimeStamp = System.currentTimeMillis();
        show(13);
        UnityCall.evaluate_Delays = 0;
        assertEquals("[playing:2]", events.toString());
    }
}
