// Stand-in for the Facebook SDK wrapper: each call logs its event and values under tag FbApi.
package com.july.fbsdk;

import android.app.Activity;
import android.util.Log;

public class FbApi {

    public static void init(Activity activity) {
        Log.i("FbApi", "init " + activity.getPackageName());
    }

    public static void clickVideoButton(String site) {
        Log.i("FbApi", "clickVideoButton " + site);
    }

    public static void doCharge(int point, String price, String currency) {
        Log.i("FbApi", "doCharge " + point + " " + price + " " + currency);
    }

    public static void chargeSuccess(int point, String price, String currency) {
        Log.i("FbApi", "chargeSuccess " + point + " " + price + " " + currency);
    }
}
