/*
 * Routes a game's charge requests into PayManager on the game activity's UI thread, through static
 * methods only. onCreate must come first: it stores the activity and, while no callback is held
 * yet, takes PayManager.unityCallback as the result callback and initialises PayManager. Until
 * that has run, the charge methods return without any callback. Each charge checks connectivity
 * through MessageHelper: offline, it shows a toast and reports code 2 to the callback with the
 * cost and PayStr; online, it calls PayManager.pay with false for doCharge and true for
 * offerCharge.
 */
package com.fentenex.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fentenex.paysdk.b.PayManager;
import com.fentenex.paysdk.support.MessageHelper;

/**
 * 游戏sdk支付模块
 * @see PayManager
 * 
 */
public class PayCall {
	/**
	 * Static state shared by every caller. PayStr holds the game string of the charge being run and
	 * is sent back to mResultCb with the failure result.
	 */
	public static String cur_pay_version = "2.0.5";// 当前支付版本
	/**
	 * Set by onCreate from PayManager.unityCallback. It gets offline failures directly from this
	 * class and is handed to PayManager.pay for every other outcome.
	 */
	private static PayResultCallback mResultCb;
	/**
	 * Set only inside the onCreate runnable, so a charge made before that runnable has run on the
	 * UI thread is dropped.
	 */
	private static Activity mGameActivity = null;
	public static String PayStr = "";
	public static String Paystr = null;
	public static Activity act = null;

    private PayCall(){}

	/**
	 * 支付处理模块初始化函数
	 * @param activity 游戏传入的Activity对象
	 */
	public static void onCreate(final Activity activity) {
	    Log.d("PaymentGpPay", "初始化init");
	    activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mGameActivity = activity;
                // Once a callback is held, PayManager is not initialised again. A later onCreate
                // with another activity only replaces mGameActivity.
                if (null == mResultCb) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().init(activity);
                }
            }
        });
	}

	/**
	 * 单机支付，传入需支付的费用
	 * @param cost 需支付的费用
	 */
	public static void doCharge(final int cost) {
	    Log.d("PaymentGpPay", "费用" + cost);
	    // Captured on the caller's thread and restored in the runnable, so the charge keeps the
	    // string seen at call time even if PayStr changes before the UI thread runs it.
	    final String payStr = PayStr;
	    if(mGameActivity != null){
	        mGameActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    PayStr = payStr;
                    if (!MessageHelper.isNetworkConnected(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！",
                                Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay","doCharge:"+MessageHelper.isNetworkConnected(mGameActivity));
                        // Code 2 is what this class sends when no network is found, e.g. cost 600
                        // gives args {"600", PayStr}.
                        mResultCb.onPayResult(2, new String[] { String.valueOf(cost), PayStr});
                    } else {
                        // The last argument is false here and true in offerCharge; it is the only
                        // difference between the two paths.
                        PayManager.getInstance().pay(mGameActivity,
                                mResultCb, cost, false);
                    }
                }
            });
	    }
	}

	/**
	 * 单机支付，传入需支付的费用与游戏数据串
	 * @param cost 需支付的费用
	 * @param str 游戏的自定义字符串
	 */
	public static void doCharge(int cost, String str) {
	    Log.d("PaymentGpPay", "费用" + cost + str);
	    // Set before delegating so that doCharge(int) captures this string.
	    PayStr = str;
		doCharge(cost);
	}

	 /**
	  * 在线支付，传入需支付的费用与游戏数据串
     * @param cost 需支付的费用
     * @param str 游戏的自定义字符串
     */
	 public static void offerCharge(final int cost, final String str) {
	     // Here str goes straight into the runnable instead of being read back from PayStr.
	     if(mGameActivity == null) return;
	     mGameActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                PayStr = str;
                if (!MessageHelper.isNetworkConnected(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！",
                            Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay","doCharge:"+MessageHelper.isNetworkConnected(mGameActivity));
                    mResultCb.onPayResult(2, new String[] { String.valueOf(cost), PayStr });
                } else {
                    PayManager.getInstance().pay(mGameActivity,
                            mResultCb, cost, true);
                }
            }
        });
	  }

	/**
	 *  @return PayResultCallback 支付结果回调
	 */
	public static PayResultCallback getPaymentCb(){
		// Null until the onCreate runnable has run.
		return mResultCb;
	}

    /**
     * 设置句柄名，传给支付模块
     * @param handleName 句柄名
     */
    public static void setHandleName(String handleName) {
        // A null or empty name throws NullPointerException and leaves PayManager.unityObjectName
        // unchanged.
        if (handleName == null || handleName.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.unityObjectName = handleName;
    }

    private PayCall(Context context) {
    }
    /**
     * 支付处理模块初始化函数
     * @param activity 游戏传入的Activity对象
     * @param extra 未使用
     */
    public static void onCreate(final Activity activity, String extra) {
        // The extra string is ignored; this behaves the same as onCreate(Activity).
        Log.d("PaymentGpPay", "初始化init");
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mGameActivity = activity;
                if (null == mResultCb) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().init(activity);
                }
            }
        });
    }

    /**
     * 单机支付，传入需支付的费用
     * @param cost 需支付的费用
     * @param str 未使用
     * @param extra 未使用
     */
    public static void doCharge(final int cost,String str ,int extra) {
        Log.d("PaymentGpPay", "费用" + cost);
        if(mGameActivity != null){
            mGameActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // This overload neither sets nor captures PayStr, so an offline result carries
                    // whatever PayStr holds from an earlier call.
                    if (!MessageHelper.isNetworkConnected(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！",
                                Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay","doCharge:"+MessageHelper.isNetworkConnected(mGameActivity));
                        mResultCb.onPayResult(2, new String[] { String.valueOf(cost), PayStr });
                    } else {
                        PayManager.getInstance().pay(mGameActivity,
                                mResultCb, cost, false);
                    }
                }
            });
        }
    }

    /**
     * 在线支付，传入需支付的费用与游戏数据串
     * @param cost 需支付的费用
     * @param str 游戏的自定义字符串
     * @param extra 未使用
     */
    public static void offerCharge(final int cost, final String str, int extra) {
        if(mGameActivity == null) return;
        mGameActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Same flow as offerCharge(int, String); extra is ignored.
                PayStr = str;
                if (!MessageHelper.isNetworkConnected(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！",
                            Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay","doCharge:"+MessageHelper.isNetworkConnected(mGameActivity));
                    mResultCb.onPayResult(2, new String[] { String.valueOf(cost), PayStr });
                } else {
                    PayManager.getInstance().pay(mGameActivity,
                            mResultCb, cost, true);
                }
            }
        });
    }

    /**
     * 设置句柄名，传给支付模块
     * @param handleName 句柄名
     * @param extra 未使用
     */
    public static void setHandleName(String handleName,String extra) {
        // Same check as setHandleName(String); extra is ignored.
        if (handleName == null || handleName.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.unityObjectName = handleName;
    }
}
