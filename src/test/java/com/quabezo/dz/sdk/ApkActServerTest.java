/*
 * Drives ApkActServer under Robolectric with an APK path in the content extra. When the host may
 * not install packages, the activity must open the unknown-sources settings screen for result.
 * When that screen returns, it either launches the package installer on a content URI or finishes.
 * Install permission is denied by default in setUp, and each test creates its APK file before
 * starting the activity.
 */
package com.quabezo.dz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkActServerTest {
    @Before
    public void setUp() {
        // The package manager is the application's, shared with ApkActServer, so the install flag
        // set on it here and at the later grant is the one the activity sees.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(UnityPlayer.currentActivity.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /**
     * Only create() runs, so everything asserted afterwards happens in onCreate or in a later
     * receiveResult.
     */
    private static ApkActServer start(File apk) {
        Intent intent = new Intent(UnityPlayer.currentActivity, ApkActServer.class).putExtra("content", apk.getPath());
        return Robolectric.buildActivity(ApkActServer.class, intent).create().get();
    }

    @Test
    public void installerOpensOnceUnknownSourcesAreAllowed() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
        assertTrue(apk.createNewFile());
        ShadowActivity activity = shadowOf(start(apk));
        ShadowActivity.IntentForResult settings = activity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.quabezo.dz.sdk", settings.intent.getDataString());
        assertEquals(10086, settings.requestCode);
        // getNextStartedActivity would otherwise return the settings intent again, so the list is
        // cleared and the next intent read is the installer.
        activity.clearNextStartedActivities();

        // The grant happens before the result is delivered, as a user would toggle it in settings;
        // receiveResult matches the settings intent to its request code and calls
        // onActivityResult.
        shadowOf(UnityPlayer.currentActivity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent installer = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The APK is exposed through the package's FileProvider, so the installer gets a content
        // URI and a read grant rather than a file path.
        assertEquals("content://com.quabezo.dz.sdk.fileprovider/external/game.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags());
        // Exactly one installer launch, with no second start.
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void declinedInstallPermissionFinishesWithoutReopeningSettings() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
        assertTrue(apk.createNewFile());
        ApkActServer server = start(apk);
        ShadowActivity activity = shadowOf(server);
        // A cancel while installs are still not allowed must end the activity instead of sending
        // the user back to settings.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(server.isFinishing());
        assertNull(activity.getNextStartedActivityForResult());
    }

    @Test
    public void missingApkFinishesAndStartsNothing() {
        // No file is created, so this path does not exist.
        ApkActServer activity = start(new File(Environment.getExternalStorageDirectory(), "none.apk"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
