package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void logsOneKeyHashPerCertificateAndItsButtonStartsFacebook() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Two distinct certificates, so two distinct key hashes are expected in the log.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).signatures =
                new Signature[] { new Signature("0a0b0c"), new Signature("0d0e0f") };

        // Checks that the manifest makes MainActivity the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals("com.MainActivity", launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        List<String> hashes = new ArrayList<String>();
        // Only lines starting with "Key Hash=" are counted; other lines under the tag are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aaa")) {
            if (item.msg.startsWith("Key Hash=")) {
                hashes.add(item.msg);
            }
        }
        assertEquals(2, hashes.size());
        assertTrue(!hashes.get(0).equals(hashes.get(1)));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The button is the first child of the layout set as content.
        Button button = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("初始化", button.getText().toString());
        button.performClick();
        // The click calls FbApi's init with the package name, which is its first log line.
        assertEquals("init " + pkg, ShadowLog.getLogsForTag("FbApi").get(0).msg);
    }
}
