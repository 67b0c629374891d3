/*
 * Routes the game's payment calls to one payment channel chosen from configuration. getInstance
 * lazily creates a single shared manager. init must run before pay: it reads the Channel value
 * from ProductStore and, for "GP", creates and initialises a GpPayChannel. pay forwards the charge
 * point, PayCall.PayStr and the subscription flag to that channel, and reports failure code 2 to
 * the caller's callback when no channel exists or forwarding throws. The two static callbacks turn
 * a result into one comma-joined string, and unityCallback sends it to Unity.
 */
package com.fentenex.paysdk.b;

import android.app.Activity;
import android.util.Log;

import com.fentenex.paysdk.PayCall;
import com.fentenex.paysdk.PayResultCallback;
import com.fentenex.paysdk.a.PaymentChannel;
import com.fentenex.paysdk.check.paymanage.GpPayChannel;
import com.fentenex.paysdk.config.ProductStore;
import com.fentenex.paysdk.support.MessageHelper;
import com.unity3d.player.UnityPlayer;

/**
 * 支付功能管理类，所有支付功能的调用入口
 */
public class PayManager {
	private static PayManager instance = null;
	/**
	 * unityCallback sends nothing to Unity while this is null or empty.
	 */
	public static String unityObjectName = null; // 用于Unity,保存gameobject名字

	/**
	 * 支付回调接口-Unity
	 */
	public static PayResultCallback unityCallback = new PayResultCallback() {
		@Override
		public void onPayResult(int result, String[] payInfo) {
			Log.e("PaymentGpPay", " unity payresult");
			// Example: result 1 with payInfo {"5", "abc"} gives "1,5,abc"; a null or empty payInfo
			// gives just "1".
			String resultStr = result + "";
			if (payInfo != null && payInfo.length > 0) {
				for (int i = 0; i < payInfo.length; i++) {
					resultStr = resultStr + "," + payInfo[i];
				}
			}
			Log.i("PaymentGpPay", "result is " + resultStr);
			if (unityObjectName != null && !unityObjectName.equals("")) {
				// The same string goes to the configured object and to a fixed "JavaInterface"
				// object, both through method handleResult.
				UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", resultStr);
				UnityPlayer.UnitySendMessage("JavaInterface", "handleResult", resultStr);
			}
		}
	};

	/**
	 * Builds the same string as unityCallback but only writes it to the log.
	 */
	public static PayResultCallback logCallback = new PayResultCallback() {
		@Override
		public void onPayResult(int result, String[] payInfo) {
			Log.e("PaymentGpPay", " unity payresult");
			String resultStr = result + "";
			if (payInfo != null && payInfo.length > 0) {
				for (int i = 0; i < payInfo.length; i++) {
					resultStr = resultStr + "," + payInfo[i];
				}
			}
			Log.i("PaymentGpPay", "result is " + resultStr);
			if (unityObjectName != null && !unityObjectName.equals("")) {
			}
		}
	};
	/**
	 * Stays null until init matches a channel, so any Channel value other than "GP" leaves pay
	 * always failing.
	 */
	private PaymentChannel channel = null;

	private PayManager() {
	}

	/**
	 * Not synchronized, so the first call should come from a single thread.
	 */
	public static PayManager getInstance() {
		if (null == instance) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 支付管理初始化函数
	 *
	 * @param act Activity
	 * @return 无
	 */
	public void init(Activity act) {
		Log.d("PaymentGpPay", "游戏界面初始化计费");

		try {
			String channelStr = ProductStore.getInstance(act).getChannel();
			if (null == channelStr || "".equals(channelStr)) {
				MessageHelper.getInstance().showAlert(act, "请确认配置文件Channel值");
			} else {
				// Exact, case-sensitive match.
				if (channelStr.equals("GP")) // Google Play支付
				{
					channel = new GpPayChannel();
				}

				if (null != channel) {
					channel.init(act);
				}
			}
		} catch (Exception e) {
			// The exception is only printed, so channel may stay null and later pay calls report
			// failure.
			e.printStackTrace();
		}
	}

	/**
	 * 支付功能调用函数
	 *
	 * @param act Activity
	 * @param paymentCallback CP的支付回调接口
	 * @param chargePoint 计费点
	 * @param autoPayOpen 是否为订阅
	 * @return 无
	 */
	public void pay(Activity act, PayResultCallback paymentCallback, int chargePoint,
	                boolean autoPayOpen) {
		try {
			if (null != channel) {
				// Arguments are passed as chargePoint, PayStr, autoPayOpen; GpPayChannel reads
				// obj[0], obj[1] and the last element in that order.
				channel.pay(act, chargePoint, PayCall.PayStr, autoPayOpen);
				// On this path the result reaches the game through the channel, and the
				// paymentCallback argument is not used.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Code 2 means failure here, while the channel reports 1 on success; info holds the charge
		// point and PayStr.
		paymentCallback.onPayResult(2, new String[] {
				String.valueOf(chargePoint), PayCall.PayStr });
	}
}
