/*
 * An app-wide helper that reads the encrypted config asset as one joined string, checks
 * connectivity, and shows a warning dialog on the UI thread. If the asset is missing,
 * readConfigText raises an alert and returns null, which ProductStore then passes into decryption.
 * The dialog field holds the most recently created alert, because each showAlert call overwrites
 * it.
 */
package com.fentenex.paysdk.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MessageHelper {
    private static MessageHelper instance = null;
    private AlertDialog dialog;

    private MessageHelper() {
    }

    public static MessageHelper getInstance() {
        if (instance == null)
            instance = new MessageHelper();
        return instance;
    }

    //从assets中读取配置文件（加密的string）
    public String readConfigText(Context context) {
        String temp = null;
        try {
            // Any open or read failure shows the alert and leaves temp null, which becomes the
            // return value.
            InputStream is = context.getAssets().open("july_config");
            temp = this.readStream(is);
        } catch (Exception e) {
            showAlert(context, "请检查pay_config文件是否存在");
        }
        return temp;
    }

    /**
     * Reads the whole stream as UTF-8 text, joining its lines without separators.
     */
    private String readStream(InputStream is) throws Exception {

        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        String result = "";
        StringBuffer sb = new StringBuffer("");
        // readLine strips line terminators, so hex text split across lines is joined back into one
        // string.
        while ((result = br.readLine()) != null) {
            sb.append(result);
        }
        br.close();
        return sb.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Any exception, such as a missing network-state permission, is treated as not
            // connected.
            if (activeNetwork != null && activeNetwork.isConnected()) result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public void showAlert(final Context context, final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder ad = new AlertDialog.Builder(context);
                ad.setTitle("警告");
                ad.setMessage(message);
                ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int arg1) {
                        // Dismisses whatever the shared field holds at click time, which is the
                        // alert created most recently.
                        dialog.dismiss();
                    }
                });
                dialog = ad.create();
                dialog.show();
            }
        });
    }

}
