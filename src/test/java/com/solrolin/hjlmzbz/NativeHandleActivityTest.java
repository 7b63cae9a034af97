/*
 * Robolectric tests for the methods NativeHandleActivity offers the game: device and app info,
 * account storage, URL, settings, install and restart intents, ping and the start-up permission
 * request. Each test gets a freshly set-up activity whose start-up intents are cleared, so
 * getNextStartedActivity sees only what the test triggers.
 */
package com.solrolin.hjlmzbz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.solrolin.utils.ToolsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativeHandleActivityTest {

    private ActivityController<NativeHandleActivity> controller;
    private NativeHandleActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(NativeHandleActivity.class).setup();
        activity = controller.get();
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void appAndDeviceInfo() {
        assertEquals("hjlmzbz", activity.getAppName());
        // JaveCodeVersion is the native code version the game reads, fixed at 14 here.
        assertEquals(14, activity.JaveCodeVersion());
        assertEquals(Locale.getDefault().getCountry(), activity.getCountry());
        String uuid = activity.getUUid();
        assertTrue(uuid.length() > 0 && !uuid.equals("-1"));
        // A second call must give the same id, and "-1" counts as no id.
        assertEquals(uuid, activity.getUUid());
        assertTrue(Integer.parseInt(activity.getTotalMemory()) > 0);
        String size = activity.getWindowManager().getDefaultDisplay().getWidth() + "x"
                + activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(size, ToolsUtils.getScreenSize());
        assertEquals("MOBILE", ToolsUtils.getNetStauts());
        // The phone info string ends with memory, screen size, network state, country and language
        // as "&key=value" pairs, in that order, and starts with "&osVersion=".
        assertTrue(activity.getPhoneInfo().endsWith("&memory=" + activity.getTotalMemory() + "&screenSize=" + size
                + "&netState=MOBILE&country=" + Locale.getDefault().getCountry() + "&language=" + Locale.getDefault().getLanguage()));
        assertTrue(activity.getPhoneInfo().startsWith("&osVersion="));
        String files = activity.getFilesDir().getAbsolutePath();
        assertEquals(files, activity.getPersistentDataPath());
        // The DLL path is the files directory plus "/AssemblyDll/", with a trailing slash.
        assertEquals(files + "/AssemblyDll/", NativeHandleActivity.getDllLibPath());
        // Expects index 1, so the configuration this test runs with must set ConfigIndex to 1
        // rather than leave the default.
        assertEquals(1, activity.getConfigIndex());
        assertEquals("com/solrolin/hjlmzbz/NativeHandleActivity", ToolsUtils.getJniCallPath());
        assertEquals("1.50", ToolsUtils.StringFormat("%.2f", 1.5));
    }

    @Test
    public void accountOnExternalStorage() {
        // External storage counts as writeable only once its state is MEDIA_MOUNTED.
        assertFalse(activity.isExternalStorageWriteable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(activity.isExternalStorageWriteable());
        assertEquals("", activity.getUserAccount());
        activity.write2ExternalStorage("player42");
        assertEquals("player42", activity.getUserAccount());
        // The account written here is read back, but not from <external storage>/<app
        // name>/account.
        assertFalse(new File(Environment.getExternalStorageDirectory(), activity.getAppName() + "/account").exists());
    }

    @Test
    public void handsWorkToAndroid() {
        // An empty URL starts nothing; a real one starts an activity whose data is that URL.
        activity.jumpUrl("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.jumpUrl("http://example.com/news");
        assertEquals(Uri.parse("http://example.com/news"), shadowOf(activity).getNextStartedActivity().getData());
        activity.netWorkSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // InstallApk starts an intent with the APK's file Uri and the package-archive MIME type,
        // then finishes the activity.
        activity.InstallApk("/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        // Destroying the activity kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartSchedulesTheLaunchIntentBeforeExit() {
        // checkPermission is left empty so installing and removing this manager is allowed, and
        // checkExit throws so the System.exit in RestartApp surfaces as an exception instead of
        // stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.RestartApp();
            fail("RestartApp returned without exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests can exit normally.
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Before exiting, RestartApp scheduled an alarm whose PendingIntent launches this
        // activity's own component.
        assertEquals(activity.getIntent().getComponent(), launch.getComponent());
    }

    @Test
    public void pingsLoopback() {
        // One ping to loopback; the returned log must name the address and report that the command
        // ran.
        String log = ToolsUtils.StartPing("127.0.0.1", 1);
        assertTrue(log, log.contains("127.0.0.1") && log.contains("exec cmd success:"));
    }

    @Test
    public void asksOnlyForPermissionsNotGranted() {
        // With read already granted, the new activity asks only for write and does not finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NativeHandleActivity second = Robolectric.buildActivity(NativeHandleActivity.class).setup().get();
        String[] asked = shadowOf(second).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertFalse(second.isFinishing());
    }
}
