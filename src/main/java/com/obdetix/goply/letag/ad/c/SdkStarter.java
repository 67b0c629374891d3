package com.obdetix.goply.letag.ad.c;

import android.app.Activity;

import com.july.fbsdk.FbApi;
import com.obdetix.goply.letag.ad.AdController;

/**
 * Starts the Facebook SDK, and releases the ad on screen before the game exits.
 */
public class SdkStarter {

	public static void start(Activity activity) {
		FbApi.init(activity);
	}

	/**
	 * Call before the game exits, so the ad on screen is released.
	 */
	public static void stop() {
		AdController.release();
	}
}
