// Stand-in for Google Play in-app billing (the IabHelper and the Play billing service behind it).
// The store answers unpaid unless a test's own call to setStorePays(true) has set it to pay; a paid
// purchase stays owned until consumed. No key is made and no signature is checked. Listeners are
// answered on the main thread.
package com.fentenex.paysdk.check.paymanage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class IabHelper {
    private static boolean storePays = false;
    private static final ArrayList<Purchase> owned = new ArrayList<Purchase>();
    private boolean debugLog = false;
    private String debugTag = "IabHelper";
    private boolean asyncInProgress = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Thrown when another async operation is still running: one at a time. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The context and key are ignored. The real helper keeps the key to check each purchase's
     * signature.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test sets the store to pay. */
    public static void setStorePays(boolean pays) {
        storePays = pays;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Unlike the real helper, no async-in-progress flag is set or checked for a purchase, and
        // the listener is answered without any purchase screen.
        purchase(sku, "inapp", listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        purchase(sku, "subs", listener);
    }

    private void purchase(String sku, String itemType, final OnIabPurchaseFinishedListener listener) {
        log("purchase " + itemType + " " + sku + (storePays ? ": paid" : ": unpaid"));
        final Purchase purchase = storePays ? new Purchase(itemType, sku) : null;
        if (purchase != null) {
            synchronized (owned) {
                owned.add(purchase);
            }
        }
        answer(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(purchase != null ? new IabResult(0, "Success")
                        : new IabResult(1, "User canceled."), purchase);
            }
        });
    }

    /** Each flow is answered at once, so no activity result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        begin("consume");
        final boolean wasOwned;
        synchronized (owned) {
            wasOwned = owned.remove(purchase);
        }
        log("consume " + purchase.getSku() + (wasOwned ? "" : ": not owned"));
        answer(new Runnable() {
            public void run() {
                asyncInProgress = false;
                listener.onConsumeFinished(purchase, wasOwned ? new IabResult(0, "Successful consume of sku "
                        + purchase.getSku()) : new IabResult(8, "Item not owned"));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        begin("refresh inventory");
        final Inventory inventory;
        synchronized (owned) {
            inventory = new Inventory(new ArrayList<Purchase>(owned));
        }
        answer(new Runnable() {
            public void run() {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    private synchronized void begin(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation is in progress.");
        }
        asyncInProgress = true;
    }

    /** Runs the answer at once on the main thread, or posts it there from another thread. */
    private void answer(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d(debugTag, "In-app billing: " + msg);
        }
    }
}
