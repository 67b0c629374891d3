/*
 * Shows one button that calls FbApi.init, then logs the package name and a Base64 SHA-1 hash of
 * each signing certificate under the tag "aaa".
 */
package com;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.july.fbsdk.FbApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout=new LinearLayout(this);
        Button button= new Button(this);
        button.setText("初始化");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called on every tap, not from onCreate, so initialisation waits until the user
                // presses the button.
                FbApi.init(MainActivity.this);
            }
        });
        layout.addView(button);
        setContentView(layout);


        try{
            String packageName = this.getApplicationContext().getPackageName();
            PackageInfo info = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Log.e("aaa", this.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                // A new digest per signature, so each logged hash covers exactly one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the logged text with a newline.
                Log.e("aaa", "Key Hash=" + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }

        }
        catch(PackageManager.NameNotFoundException  e)
        {
            Log.e("aaa", "Name not found " + e.toString());
        }
        catch(NoSuchAlgorithmException e)
        {
            Log.e("aaa", "No such an algorithm " + e.toString());
        }
        catch (Exception e)
        {
            // Every failure is only logged, so the screen and its button still appear.
            Log.e("aaa", "Exception " + e.toString());
        }
    }

}
