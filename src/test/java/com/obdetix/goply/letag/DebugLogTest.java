package com.obdetix.goply.letag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void aMarkerFileOrAKnownDeviceTurnsLoggingOnAndNothingElseDoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no marker file and a device ID off the list, logging stays off, so the "hidden"
        // call produces nothing.
        DebugLog.initDebugFlag(context);
        DebugLog.log("hidden");
        assertFalse(DebugLog.debugEnabled);

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        DebugLog.initDebugFlag(context);
        assertFalse(DebugLog.debugEnabled);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "326c9e8d1503bf28");
        DebugLog.initDebugFlag(context);
        assertTrue(DebugLog.debugEnabled);

        // The ID is set back first, so the marker file alone has to turn logging on again.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        // The path is relative to the external storage root; its parent folders must exist before
        // createNewFile.
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        DebugLog.initDebugFlag(context);
        DebugLog.logInfo("shown");
        DebugLog.logException(new RuntimeException());
        // One entry under Logger: "hidden" was dropped while logging was off, and logException
        // adds nothing under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("Logger").size());
        assertEquals("shown", ShadowLog.getLogsForTag("Logger").get(0).msg);
    }
}
