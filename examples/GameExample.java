import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.os.Environment;

import com.MainActivity;
import com.common.StubServer;
import com.fentenex.paysdk.PayCall;
import com.fentenex.paysdk.check.paymanage.GpPayAct;
import com.seldebex.UnityCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The start: plays a Unity game's part against the SDK, with Robolectric as Android and the stub
 * server as the config and stats servers. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {
    /**
     * Toasts already printed, so pass prints only a toast shown since its last call.
     */
    private int toastsSeen = 0;

    /** Lets the given time pass on the main looper and prints the toasts shown meanwhile. */
    private void pass(int millis) throws Exception {
        // Steps of 50 ms, each idling the main looper and sleeping as long, so the SDK's threads
        // and the stub server keep pace with Android's clock. A remainder under 50 ms is dropped;
        // pass(2100) is 42 steps.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Application app = RuntimeEnvironment.getApplication();
        // When several toasts appeared, only the latest text is printed.
        if (shadowOf(app).getShownToasts().size() > toastsSeen) {
            toastsSeen = shadowOf(app).getShownToasts().size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void say(String what) {
        System.out.println("\n== " + what);
    }

    @Test
    public void playTheGame() throws Exception {
        ShadowLog.stream = System.out;
        // Port 0 takes a free port, and pointUrlConfig aims the SDK's URLs at it.
        int port = StubServer.start(0, "stubs/adconfig.json", System.out).getAddress().getPort();
        StubServer.pointUrlConfig(port);
        say("stub server on 127.0.0.1:" + port);

        Application app = RuntimeEnvironment.getApplication();
        // Set before MainActivity starts, so it has a certificate to log a key hash for.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("308201a2a0030201") };
        say("MainActivity starts, and its button is tapped");
        // The button tapped next is the first child of the content view's first child.
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();

        say("UnityCall.init and setHandleName, with the SDK's debug marker file on the device");
        // Created before UnityCall.init, so the file is there when the SDK starts.
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        UnityCall.init(game);
        UnityCall.setHandleName(game, "GameManager");
        // Gives init's threads time before readiness is asked.
        pass(4000);
        System.out.println("video ready: " + UnityCall.checkVideoIsReadyToPlay());

        say("a video at site 1");
        UnityCall.showVideo(game, "1");
        pass(2100);
        say("an interstitial at site 2");
        UnityCall.showFullAd(game, "2");
        pass(2100);
        say("a banner at site 3, then closeBannerAd");
        UnityCall.showBanner(game, "3");
        pass(2100);
        UnityCall.closeBannerAd(game);
        System.out.println("video ready: " + UnityCall.checkVideoIsReadyToPlay());

        say("the video icon");
        // A file URL, so the icon image is read from disk and not from the network.
        String url = new File("src/main/resources/assets/july_evaluation_order_star_press.png").toURI().toString();
        UnityCall.showVideoIcon("play", url, 20, 40, 96, 96, true);
        pass(500);
        // With the icon at 20, 40 and 96 by 96, it covers x 20..116 and y 40..136. So (60, 80)
        // hits it and (300, 300) does not.
        System.out.println("click on the icon: " + UnityCall.checkVideoIconClick(60, 80)
                + ", beside it: " + UnityCall.checkVideoIconClick(300, 300));
        UnityCall.hiddenVideoIcon();

        say("PayCall.onCreate, setHandleName and doCharge");
        PayCall.onCreate(game);
        PayCall.setHandleName("GameManager");
        pass(500);
        PayCall.doCharge(1, "gold");
        // Robolectric records the started intent without starting it, so GpPayAct is built from it
        // here.
        Intent payment = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(GpPayAct.class, payment).setup();
        pass(1000);
        // Stops echoing logs to stdout.
        ShadowLog.stream = null;
    }
}
