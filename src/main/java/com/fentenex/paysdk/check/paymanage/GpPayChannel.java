/*
 * Implements the Google Play payment channel. init loads the key and product list from
 * ProductStore, then on the UI thread creates the billing helper and starts setup, recording the
 * outcome in setupState. On success it listens for purchase-update broadcasts and queries the
 * inventory. Each inventory query consumes every owned purchase. Queries run after setup, on each
 * broadcast and every 20 seconds once a purchase has started. consumeListener maps the SKU back to
 * a charge point and price, logs the result and reports it through PayCall's callback, using the
 * pay string that pay saved in SharedPreferences "pay_file" under the product id. pay rejects
 * calls within 2 seconds of an accepted one, then launches GpPayAct.
 */
package com.fentenex.paysdk.check.paymanage;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.july.fbsdk.FbApi;
import com.fentenex.paysdk.PayCall;
import com.fentenex.paysdk.a.PaymentChannel;
import com.fentenex.paysdk.c.PayLogger;
import com.fentenex.paysdk.check.paymanage.util.IabBroadcastReceiver;
import com.fentenex.paysdk.check.paymanage.util.IabHelper;
import com.fentenex.paysdk.check.paymanage.util.IabResult;
import com.fentenex.paysdk.check.paymanage.util.Inventory;
import com.fentenex.paysdk.check.paymanage.util.Purchase;
import com.fentenex.paysdk.config.ProductStore;
import com.fentenex.paysdk.support.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play支付渠道类
 */
public class GpPayChannel extends PaymentChannel implements IabBroadcastReceiver.IabBroadcastListener {
	private IabHelper iabHelper;
	/**
	 * Static, so the refresh loop starts at most once per process even across channel instances.
	 */
	public static boolean refreshStarted = false;
	private Activity activity = null;
	private String gpKey;
	/**
	 * Stays 0 while setup is pending or never started, and pay launches a purchase only at 2.
	 */
	private int setupState = 0; //1: init failed, 2: init success
	/**
	 * Each item links a productId (the SKU), a numeric pointId string and a price; pay looks items
	 * up by point and consumeListener looks them up by SKU.
	 */
	private ArrayList<ProductStore.ProductItem> productList = null;

	@Override
	public boolean init(Activity act) {
		Log.i("PaymentGpPay", "initPay");

		activity = act;
		gpKey = ProductStore.getInstance(act).getGpKey();
		productList = ProductStore.getInstance(act).getGoods();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no gpKey no helper is created and setupState stays 0, so every pay call
				// reports failure.
				if (null == GpPayChannel.this.gpKey || "".equals(GpPayChannel.this.gpKey)) {
					MessageHelper.getInstance().showAlert(act, "请检查配置文件的gpKey值");
					return;
				}

				iabHelper = new IabHelper(activity, GpPayChannel.this.gpKey);
				iabHelper.enableDebugLogging(true, "PaymentGpPay");

				iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {

						if (!result.isSuccess()) {
							Log.i("PaymentGpPay", "initPay failed");
							setupState = 1;
						} else if (iabHelper != null) {
							Log.i("PaymentGpPay", "initPay success");
							setupState = 2;

							// Each broadcast calls receivedBroadcast, which queries the inventory
							// again.
							IabBroadcastReceiver receiver = new IabBroadcastReceiver(GpPayChannel.this);
							IntentFilter broadcastFilter = new IntentFilter(
									"com.android.vending.billing.PURCHASES_UPDATED");
							activity.registerReceiver(receiver, broadcastFilter);
							try {
								iabHelper.queryInventoryAsync(queryListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});

		return true;
	}

	@Override
	public void receivedBroadcast() {
		try {
			if (null != iabHelper) {
				iabHelper.queryInventoryAsync(queryListener);
			}
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (null == iabHelper) {
				return;
			}

			if (result.isFailure()) {
				Log.i("PaymentGpPay", "Failed to query inventory: " + result);
			} else {
				Log.i("PaymentGpPay", "Query inventory was successful.");

				final List<Purchase> purchases = inventory.getAllPurchases();
				Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());

				if (null != purchases && !purchases.isEmpty()) {
					// 逐个消耗库存中尚未消耗的购买
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								for (Purchase p : purchases) {
									GpPayChannel.this.consumePurchase(p);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
	};

	/**
	 * Exceptions are only printed, so a purchase that fails to start consuming stays owned and is
	 * retried by the next inventory query.
	 */
	private void consumePurchase(final Purchase purchase) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					iabHelper.consumeAsync(purchase, consumeListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase + ", result: "
					+ result);

			if (null == iabHelper) {
				return;
			}

			try {
				String sku = purchase.getSku();
				SharedPreferences shp = activity.getSharedPreferences("pay_file", Activity.MODE_PRIVATE);
				// The pay string that pay stored under this product id, or "" if none was stored.
				String pay_str = shp.getString(sku, "");
				int chargePoint = 0;
				String itemPrice = "";

				// Example: SKU "gem_100" matching an item with pointId "3" and price "0.99" gives
				// chargePoint 3 and itemPrice "0.99". With no match, the values stay 0 and "".
				for (int i = 0; i < productList.size(); i++) {
					if (sku.equals(productList.get(i).productId)) {
						chargePoint = Integer.parseInt(productList.get(i).pointId);
						itemPrice = productList.get(i).price;
						break;
					}
				}

				if (result.isSuccess()) {
					try {
						PayLogger.getInstance(activity).reportPayLog(2, chargePoint, itemPrice, 1);

						FbApi.chargeSuccess(chargePoint, itemPrice, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Removed only after a successful consume, so after a failure the string stays
					// stored for the next attempt.
					shp.edit().remove(sku).commit();

					if (null != PayCall.getPaymentCb()) {
						if (!"".equals(pay_str)) {
							PayCall.getPaymentCb().onPayResult(
									1,
									new String[] { String.valueOf(chargePoint), pay_str });
						} else {
							PayCall.getPaymentCb().onPayResult(
									1,
									new String[] { String.valueOf(chargePoint), "" });
						}
					}
				} else {
					// handle error
					if (null != PayCall.getPaymentCb()) {
						if (!"".equals(pay_str)) {
							PayCall.getPaymentCb().onPayResult(2,
									new String[] { String.valueOf(chargePoint), pay_str });
						} else {
							PayCall.getPaymentCb().onPayResult(2,
									new String[] { String.valueOf(chargePoint), "" });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True for about 2 seconds after each accepted pay call, and calls made during that window get
	 * code 2 at once. A background thread clears it after sleeping.
	 */
	private boolean chargeBusy = false;

	@Override
	public void pay(Activity act, Object... obj) {
		String product_id = "";
		String pay_info = "";
		String product_price = "";
		int chargePoint = 0;
		boolean autoRenew = true;

		if (obj != null) {
			// Expected layout: obj[0] is the charge point, obj[1] the pay string, and the last
			// element a Boolean subscription flag, as PayManager passes them.
			chargePoint = Integer.parseInt(String.valueOf(obj[0]));

			try {
				// 根据计费点确定商品id和价格
				for (int i = 0; i < productList.size(); i++) {
					// If no item matches the charge point, product_id and product_price stay "".
					if (chargePoint == Integer.parseInt(productList.get(i).pointId)) {
						product_id = productList.get(i).productId;
						product_price = productList.get(i).price;
						break;
					}
				}

				pay_info = String.valueOf(obj[1]);
				// A last element that is not a Boolean throws ClassCastException, which the catch
				// below reports as code 2.
				autoRenew = (Boolean) obj[obj.length - 1];

				if (chargeBusy) {
					if (null != PayCall.getPaymentCb()) {
						PayCall.getPaymentCb().onPayResult(2, new String[] {
								String.valueOf(chargePoint), pay_info });
					}

					return;
				}

				chargeBusy = true;

				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);

							chargeBusy = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

				// Logs the charge start: type 1 with result 0.
				PayLogger.getInstance(act).reportPayLog(1, chargePoint, product_price, 0);

				FbApi.doCharge(chargePoint, product_price, "0");

				Log.d("PaymentGpPay", "初始化" + product_id + " " + pay_info + " " + autoRenew);

				SharedPreferences shp = act.getSharedPreferences("pay_file", Activity.MODE_PRIVATE);
				String pay_str = shp.getString(product_id, "");

				// Stores the pay string only when it is non-empty and differs from the stored one;
				// an empty pay_info keeps any earlier value, and consumption later returns that
				// value.
				if (("".equals(pay_str) || !pay_info.equals(pay_str))
						&& !"".equals(pay_info)) {
					SharedPreferences.Editor editor = shp.edit();

					editor.putString(product_id, pay_info);

					editor.commit();
				}

				// Only after a successful setup; otherwise execution falls through to the failure
				// callback below.
				if (null != iabHelper && 2 == setupState) {
					// Must run before startActivity, because GpPayAct reads these static fields in
					// onCreate.
					GpPayAct.setPayment(iabHelper, PayCall.getPaymentCb());
					startRefreshLoop();
					Intent intent = new Intent(act, GpPayAct.class);

					// true gives "subs" and false gives "inapp", which GpPayAct uses to choose the
					// purchase flow.
					if (autoRenew) {
						intent.putExtra("ItemType", "subs");
					} else {
						intent.putExtra("ItemType", "inapp");
					}

					intent.putExtra("point", chargePoint);
					intent.putExtra("productId", product_id);
					intent.putExtra("payStr", pay_info);
					intent.putExtra("price", product_price);
					act.startActivity(intent);

					return;
				}

				if (null != PayCall.getPaymentCb()) {
					PayCall.getPaymentCb().onPayResult(2, new String[] {
							String.valueOf(chargePoint), pay_info });
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (null != PayCall.getPaymentCb()) {
					PayCall.getPaymentCb().onPayResult(2, new String[] {
							String.valueOf(chargePoint), pay_info });
				}
			}
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this channel, and inventory queries from the refresh loop run on that thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (null != iabHelper) {
						iabHelper.queryInventoryAsync(queryListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The loop never ends: every 20 seconds it sends message 1, which triggers an inventory query.
	 */
	private synchronized void startRefreshLoop() {
		if (!refreshStarted) {
			refreshStarted = true;
			Thread t = new Thread() {

				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(20 * 1000);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						refreshHandler.sendEmptyMessage(1);
					}
				}
			};
			t.start();
		}
	}

}
