package com.obdetix.goply.letag.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obdetix.goply.letag.ad.channel.facebook.FacebookChannel;
import com.obdetix.goply.letag.ad.slot.AdSlot.AdKind;
import com.seldebex.Host;
import com.seldebex.UnityCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void queuesDropUnknownAndRepeatedChannelsAndNamesParseCaseInsensitively() {
        // Parsing ignores case. Repeats, unknown names and null are dropped from the queue.
        AdManager.addChannel(AdKind.Banner, ChannelType.ParseType("AdMob"));
        AdManager.addChannel(AdKind.Banner, ChannelType.ParseType("admob"));
        AdManager.addChannel(AdKind.Banner, ChannelType.ParseType("bogus"));
        AdManager.addChannel(AdKind.Banner, ChannelType.ParseType(null));
        AdManager.addChannel(AdKind.Banner, ChannelType.ParseType("MOPUB"));
        assertEquals("[admob, mopub]", AdManager.channelMap.get(AdKind.Banner).toString());
        // A channel with no manager of its own gets DefaultChannel.
        assertEquals(DefaultChannel.getInstance(), AdManager.getManager(ChannelType.mopub));
        // channelMap is static; clearing it keeps these entries out of other tests.
        AdManager.channelMap.clear();
    }

    @Test
    public void facebookNotYetReadyShiftsTheDelayedFullScreenChannelOneFurther() throws Exception {
        File config = File.createTempFile("adconfig", ".json");
        // ad_init_amount 2 and ad_init_delay 5 make the later AD channels wait. vungle, fourth in
        // the list, is expected only after the delay.
        Files.write(config.toPath(), ("{\"first_start_time\":0, \"next_show_time\":0, \"ad_init_amount\":2,"
                + " \"ad_init_delay\":5, \"AD\":[\"facebook\",\"admob\",\"mintegral\",\"vungle\"],"
                + " \"Video\":[\"unity\",\"adcolony\"], \"Banner\":[\"admob\"]}").getBytes());
        // This config only takes effect if no earlier test in this process started the server.
        Host.startServer(config.getPath());
        UnityCall.init(Robolectric.buildActivity(Activity.class).setup().get());
        Host.idleUntil(() -> AdManager.getManager(ChannelType.mintegral).IsReady(AdKind.AD));
        assertTrue(FacebookChannel.getInstance().fullScreenReady);
        assertFalse(AdManager.getManager(ChannelType.vungle).IsReady(AdKind.AD));
        // After a further 3 s vungle is still not ready. By 5.5 s it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(AdManager.getManager(ChannelType.vungle).IsReady(AdKind.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(AdManager.getManager(ChannelType.vungle).IsReady(AdKind.AD));
        assertTrue(UnityCall.checkVideoIsReadyToPlay());
    }
}
