/*
 * Hosts one Google Play purchase as its own activity. GpPayChannel first calls setPayment to put
 * the billing helper and result callback in static fields, then starts this activity with the
 * purchase details as extras. onCreate launches the subscription or one-time flow, and
 * onActivityResult hands the result to the helper, which calls purchaseListener. A failed purchase
 * is logged and reported with code 2. A successful one is consumed, and consumeListener then logs
 * it, notifies FbApi and reports code 1. The activity finishes after each outcome.
 */
package com.fentenex.paysdk.check.paymanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.july.fbsdk.FbApi;
import com.fentenex.paysdk.PayResultCallback;
import com.fentenex.paysdk.c.PayLogger;
import com.fentenex.paysdk.check.paymanage.util.IabHelper;
import com.fentenex.paysdk.check.paymanage.util.IabResult;
import com.fentenex.paysdk.check.paymanage.util.Purchase;

public class GpPayAct extends Activity {
	/**
	 * Static, so values set before startActivity are visible to the new instance; each setPayment
	 * call replaces the previous values.
	 */
	private static IabHelper iabHelper = null;
	private static PayResultCallback paymentCallback = null;
	private int point = 0;
	private String productId = "";
	private String payStr = "";
	private String price = "";
	private String itemType = "";

	public static void setPayment(IabHelper helper, PayResultCallback paymentCb) {
		iabHelper = helper;
		paymentCallback = paymentCb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("PaymentGpPay", "onCreate");

		Intent intent = getIntent();

		if (null != intent) {
			// -1 when the extra is missing.
			point = intent.getIntExtra("point", -1);
			productId = intent.getStringExtra("productId");
			payStr = intent.getStringExtra("payStr");
			price = intent.getStringExtra("price");
			itemType = intent.getStringExtra("ItemType");

			Log.i("PaymentGpPay", "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>"
					+ price + "<>" + itemType);
		}

		try {
			// "subs" selects the subscription flow, and any other type, including "inapp", selects
			// the one-time flow.
			if (itemType.equals("subs")) {
				// Request code 10001 comes back in onActivityResult, which passes it on to the
				// helper.
				iabHelper.launchSubscriptionPurchaseFlow(this, productId, 10001, purchaseListener,
						"");
			} else {
				iabHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, "");
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (null != GpPayAct.paymentCallback) {
				GpPayAct.paymentCallback.onPayResult(2, new String[] {
						String.valueOf(point), payStr });
			}

			// After a launch failure the activity reports code 2 and closes at once.
			finish();
		}
	}

	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i("PaymentGpPay", "result=" + result.getResponse() + "|" + result.getMessage());

			// Without a helper the purchase cannot be consumed, so the activity closes without
			// reporting anything.
			if (null == iabHelper) {
				finish();
				return;
			}

			if (result.isFailure()) {
				Log.i("PaymentGpPay", " onCreate pay fail ");
				// Type 2 is the outcome event and result 0 marks failure.
				PayLogger.getInstance(GpPayAct.this).reportPayLog(2, point, price, 0);

				if (null != GpPayAct.paymentCallback) {
					// Sends "" instead of a null payStr.
					if (null == payStr || "".equals(payStr)) {
						GpPayAct.paymentCallback.onPayResult(2,
								new String[] { String.valueOf(point), "" });
					} else {
						GpPayAct.paymentCallback.onPayResult(2,
								new String[] { String.valueOf(point), payStr });
					}
				}

				finish();
			} else if (result.isSuccess()) {
				try {
					// 消耗购买的物品
					GpPayAct.this.consumePurchase(purchase);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	};

	/**
	 * Posts consumeAsync to the UI thread. If another helper operation is in progress, the
	 * activity closes without a callback.
	 */
	private void consumePurchase(final Purchase purchase) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					iabHelper.consumeAsync(purchase, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					finish();
				}

				Log.d("PaymentGpPay", "Purchase:" + purchase.toString());
			}
		});
	}

	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// A failed consumption reports nothing and only falls through to finish.
			if (result.isSuccess()) {
				try {
					Log.i("PaymentGpPay", " onCreate pay success ");
					PayLogger.getInstance(GpPayAct.this).reportPayLog(2, point, price, 1);

					FbApi.chargeSuccess(point, price, "0");

					if (null != GpPayAct.paymentCallback) {
						if (null == payStr || "".equals(payStr)) {
							GpPayAct.paymentCallback.onPayResult(
									1,
									new String[] { String.valueOf(point), "" });
						} else {
							GpPayAct.paymentCallback.onPayResult(
									1, new String[] {
											String.valueOf(point), payStr });
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}

			// Runs for every consume outcome, so after an exception above finish is called twice.
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PaymentGpPay", " onActivityResult");
		// Pass on the activity result to the helper for handling
		if (iabHelper != null) {
			// false means the helper did not process this result, so default handling applies.
			// With a null helper, the result is dropped.
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.i("PaymentGpPay", " onActivityResult helper!=null");
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.i("GpPayActivity", "onActivityResult handled by IABUtil.");
			}
		}
	}
}
