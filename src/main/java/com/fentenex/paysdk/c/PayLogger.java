/*
 * Reports payment events to a server as JSON sent by HTTP POST to the URL from UrlConfig.
 * getInstance keeps one logger bound to the first Context passed. reportPayLog starts a new
 * background thread for each call. That thread builds a body from the event arguments, the cgId
 * manifest metadata, the package name, the SIM operator, ANDROID_ID, the OS release and the pay
 * version, plus fields added by EventReporter. postData then sends it. getCgId and postData are
 * static helpers that can also be used on their own.
 */
package com.fentenex.paysdk.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.common.UrlConfig;
import com.fentenex.paysdk.PayCall;
import com.fentenex.paysdk.support.EventReporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PayLogger {
    private Context context = null;
    /**
     * Created once; contexts passed to later getInstance calls are ignored.
     */
    public static PayLogger instance = null;

    private PayLogger(Context context) {
        this.context = context;
    }

    public static PayLogger getInstance(Context context) {
        if (null == instance) {
            instance = new PayLogger(context);
        }

        return instance;
    }

    /**
     * In this code type is 1 when a charge starts and 2 for its outcome, and result is 1 for
     * success and 0 otherwise. synchronized only covers starting the thread, so reports may reach
     * the server in any order.
     */
    public synchronized void reportPayLog(final int type, final int chargePoint,
                                          final String price, final int result) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("type", type);
                    obj.put("chargePoint", chargePoint);
                    obj.put("result", result);
                    obj.put("price", price);

                    String cgIdStr = getCgId(context);

                    // Example: cgId "12_345" gives channelId "12" and gameId "345", and "1_2_3"
                    // gives "1" and "2". Without an underscore, neither field is added.
                    if (null != cgIdStr && !cgIdStr.equals("") && cgIdStr.contains("_")) {
                        obj.put("gameId", cgIdStr.split("_")[1]);
                        obj.put("channelId", cgIdStr.split("_")[0]);
                    }

                    obj.put("packageName", context.getPackageName());

                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String mnc = telephonyManager.getSimOperator();
                    // Normalising to "" keeps the mnc key in the JSON, because JSONObject.put with
                    // a null value removes the key.
                    if (null == mnc || "".equals(mnc)) {
                        mnc = "";
                    }
                    String androidId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    obj.put("androidVersion", Build.VERSION.RELEASE);
                    obj.put("androidId", androidId);
                    obj.put("mnc", mnc);
                    obj.put("payVersion", PayCall.cur_pay_version);

                    EventReporter.getInstance().addSignatureHashes(context, obj);

                    // The server's reply is ignored, and any failure is only printed.
                    postData(UrlConfig.getInstance().getURL_PAY_LOG(), obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the "cgId" meta-data entry from the manifest. It returns "" if reading throws, such as
     * when there is no metadata bundle at all, and it can return null when the bundle lacks the
     * key, so callers check for both.
     */
    public static String getCgId(Context context) {
        String cgId = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            cgId = bundle.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cgId;
    }

    /**
     * Returns the trimmed response body for HTTP 200. For any other status, or on any exception,
     * it returns "". Connecting and reading each time out after 20000 ms.
     */
    public static String postData(String postUrl, String data) {
        URL url = null;
        HttpURLConnection urlConn = null;
        StringBuffer retSb = new StringBuffer();
        try {
            url = new URL(postUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoOutput(true); // 使用 URL 连接进行输出,此处打开写入流
            urlConn.setDoInput(true); // 使用 URL 连接进行输入,
            urlConn.connect();

            // Null or empty data sends a POST with no body.
            if (null != data && !"".equals(data)) {
                OutputStream outputStream = urlConn.getOutputStream();
                // No charset is given, so the platform default charset encodes the body.
                OutputStreamWriter outWriter = new OutputStreamWriter(outputStream);
                BufferedWriter bw = new BufferedWriter(outWriter);
                bw.write(data);
                bw.flush();
                bw.close();
                outWriter.close();
                outputStream.close();
            }

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConn.getInputStream();
                InputStreamReader insr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(insr);
                String tempLine;
                while ((tempLine = br.readLine()) != null) {
                    // Each line gets a line separator, and the final trim removes the last one.
                    retSb.append(tempLine).append(System.getProperty("line.separator"));
                }
                br.close();
                insr.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != urlConn) {
                // Runs on every path, including after exceptions.
                urlConn.disconnect();
            }
        }

        return retSb.toString().trim();
    }
}
