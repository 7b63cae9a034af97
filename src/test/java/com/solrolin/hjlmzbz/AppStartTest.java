/*
 * Starts the app through its Application and checks what launching NativeHandleActivity fills in
 * and asks for.
 */
package com.solrolin.hjlmzbz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.norvofen.union.NorvofenApplication;
import com.solrolin.update.ApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsThroughTheApplicationAndFillsApkInfo() {
        // The test runtime uses NorvofenApplication as the Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorvofenApplication);
        NativeHandleActivity activity = Robolectric.buildActivity(NativeHandleActivity.class).setup().get();

        // Building the activity publishes it as NativeHandleActivity.instance and fills ApkInfo
        // from the app label and files directory.
        assertEquals(activity, NativeHandleActivity.instance);
        assertEquals("hjlmzbz", ApkInfo.apk_appname);
        assertEquals(activity.getFilesDir().getAbsolutePath(), ApkInfo.dataPath);
        // The two storage permissions are requested together on first launch, read before write.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Exactly one PushManager log line is expected from start-up.
        assertEquals(1, ShadowLog.getLogsForTag("PushManager").size());
    }
}
