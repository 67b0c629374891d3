package com.fentenex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.fentenex.paysdk.b.PayManager;
import com.fentenex.paysdk.c.PayLogger;
import com.fentenex.paysdk.check.paymanage.GpPayAct;
import com.fentenex.paysdk.check.paymanage.util.IabHelper;
import com.fentenex.paysdk.config.ProductStore;
import com.fentenex.paysdk.support.DesCipher;
import com.seldebex.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** PayCall's jobs as a Unity game calls them, each in a fresh process as far as the SDK's singletons go. */
@RunWith(RobolectricTestRunner.class)
public class PayCallTest {
    Activity game;

    /**
     * Sets a static field to null, so the class builds a new instance on next use.
     */
    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void freshProcess() throws Exception {
        Host.startServer("stubs/adconfig.json");
        // Cleared with the singletons, as a fresh process would have it.
        reset(PayCall.class, "mResultCb");
        reset(PayManager.class, "instance");
        reset(ProductStore.class, "instance");
        reset(PayLogger.class, "instance");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Results go to the object "Game". As the asserts show, every handleResult also goes to
        // JavaInterface.
        PayCall.setHandleName("Game");
    }

    @After
    public void unpaid() {
        // The store's paying is static, so it is turned off after each test.
        IabHelper.setStorePays(false);
    }

    /** Answers the intent that GpPayChannel sent, as Android would start GpPayAct. */
    Intent startPayActivity() {
        // Robolectric records the intent instead of starting the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(GpPayAct.class, intent).setup();
        Host.idle();
        return intent;
    }

    @Test
    public void onCreateConsumesWhatIsStillOwnedAndCreditsIt() throws Exception {
        // The store pays only while the purchase launches, so onCreate finds it owned and
        // unconsumed.
        IabHelper.setStorePays(true);
        new IabHelper(game, "").launchPurchaseFlow(game, "coins_500", 1, (result, purchase) -> { }, "");
        IabHelper.setStorePays(false);
        PayCall.onCreate(game);
        PayCall.onCreate(game, "extra");
        // Two onCreate calls still credit once, as success at point 2: one result for Game and one
        // for JavaInterface.
        Host.idleUntil(() -> Host.unity().size() == 2);
        assertEquals("[Game.handleResult(1,2,), JavaInterface.handleResult(1,2,)]", Host.unity().toString());
        assertEquals("chargeSuccess 2 3.99 0", ShadowLog.getLogsForTag("FbApi").get(0).msg);
    }

    @Test
    public void setHandleNameSendsResultsToThatObjectAndRefusesAnEmptyName() throws Exception {
        PayCall.onCreate(game);
        PayCall.setHandleName("Shop", "extra");
        // Status 2 with point "1" and extra "x" becomes handleResult(2,1,x).
        PayCall.getPaymentCb().onPayResult(2, new String[] { "1", "x" });
        assertEquals("[Shop.handleResult(2,1,x), JavaInterface.handleResult(2,1,x)]", Host.unity().toString());
        try {
            // An empty name throws NullPointerException.
            PayCall.setHandleName("");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void chargeWithoutNetworkToastsAndFails() throws Exception {
        PayCall.onCreate(game);
        Host.idle();
        // No active network, so both charges fail at once with the toast.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PayCall.doCharge(1, "abc");
        PayCall.offerCharge(2, "sub");
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("[Game.handleResult(2,1,abc), JavaInterface.handleResult(2,1,abc), "
                + "Game.handleResult(2,2,sub), JavaInterface.handleResult(2,2,sub)]", Host.unity().toString());
    }

    @Test
    public void chargeIsUnpaidUnlessTheStorePaysThenConsumedAndCredited() throws Exception {
        PayCall.onCreate(game);
        Host.idle();
        // The store doesn't pay, so point 1, coins_100 at 0.99, ends in failure 2.
        PayCall.doCharge(1, "abc");
        Intent intent = startPayActivity();
        assertEquals("coins_100", intent.getStringExtra("productId"));
        assertEquals("inapp", intent.getStringExtra("ItemType"));
        assertEquals("[Game.handleResult(2,1,abc), JavaInterface.handleResult(2,1,abc)]", Host.unity().toString());
        assertEquals("doCharge 1 0.99 0", ShadowLog.getLogsForTag("FbApi").get(0).msg);
        // Waits until the stat post for point 1 has reached the server.
        Host.idleUntil(() -> Host.serverLog().contains("GpPayStatNew {\"type\":1,\"chargePoint\":1"));

        // Longer than two seconds, since a second charge within two seconds fails at once.
        Thread.sleep(2500);
        IabHelper.setStorePays(true);
        PayCall.offerCharge(2, "sub", 0);
        intent = startPayActivity();
        assertEquals("subs", intent.getStringExtra("ItemType"));
        assertTrue(Host.unity().contains("Game.handleResult(1,2,sub)"));
        // The third FbApi line is the credit for point 2.
        assertTrue(ShadowLog.getLogsForTag("FbApi").get(2).msg.equals("chargeSuccess 2 3.99 0"));
    }

    @Test
    public void purchasesUpdatedBroadcastConsumesWhatIsOwned() throws Exception {
        PayCall.onCreate(game);
        Host.idle();
        IabHelper.setStorePays(true);
        new IabHelper(game, "").launchPurchaseFlow(game, "coins_100", 1, (result, purchase) -> { }, "");
        // The broadcast alone makes the SDK find and consume the owned purchase.
        game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Host.idleUntil(() -> Host.unity().contains("Game.handleResult(1,1,)"));
    }

    /**
     * System assets only, so the app's config file is not found.
     */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void missingConfigAlertsAndLeavesNoChannelSoChargesFail() {
        Activity noConfig = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        PayCall.onCreate(noConfig);
        // Three dialogs are shown; the last is the alert checked below.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals("请确认配置文件Channel值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no channel, a charge fails at once.
        PayCall.doCharge(1, "x");
        assertEquals("[Game.handleResult(2,1,x), JavaInterface.handleResult(2,1,x)]", Host.unity().toString());
    }

    @Test
    public void aSecondChargeWithinTwoSecondsFailsAtOnce() {
        PayCall.onCreate(game);
        Host.idle();
        // The second charge comes right after the first: no second activity starts, and only it
        // fails.
        PayCall.doCharge(1, "a");
        PayCall.doCharge(2, "b");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[Game.handleResult(2,2,b), JavaInterface.handleResult(2,2,b)]", Host.unity().toString());
    }

    @Test
    public void desCipherRoundTripsAndRefusesAWrongKey() throws Exception {
        assertEquals("{\"Channel\":\"GP\"}", DesCipher.decryptDefault(DesCipher.encryptDefault("{\"Channel\":\"GP\"}")));
        // Hex is read in either case: 0x0a is 10, and 0xFF is -1 as a signed byte.
        assertEquals("[10, -1]", Arrays.toString(DesCipher.hexToBytes("0aFF")));
        // Empty hex gives null, not an empty array.
        assertEquals(null, DesCipher.hexToBytes(""));
        // encrypt returns Base64 text; decryptBytes takes the raw bytes.
        byte[] encrypted = Base64.decode(DesCipher.encrypt("asdfwef5", "secret".getBytes()), Base64.DEFAULT);
        assertEquals("secret", new String(DesCipher.decryptBytes(encrypted, "asdfwef5".getBytes())));
        // A wrong key gives null, and text that is no cipher gives "" from decryptDefault.
        assertEquals(null, DesCipher.decryptBytes(encrypted, "otherkey".getBytes()));
        assertEquals("", DesCipher.decryptDefault("not base64 of a cipher"));
    }
}
