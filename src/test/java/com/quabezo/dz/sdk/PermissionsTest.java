/*
 * Tests the permission flow that OnCreat starts on SdkServer. Only permissions not yet granted are
 * requested, and a denial stops further requests. An empty result, as from a cancelled request,
 * lets the next OnCreat ask again.
 */
package com.quabezo.dz.sdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private Activity activity;

    private SdkServer sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is granted up front, so the request must hold RECORD_AUDIO alone.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        sdk = new SdkServer(activity, new String[]{CAMERA, RECORD_AUDIO});
    }

    @Test
    public void asksForDeniedPermissionsUntilTheUserDenies() {
        sdk.OnCreat();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        // The same code 0 is passed back to onRequestPermissionsResult below.
        assertEquals(0, request.requestCode);
        sdk.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        sdk.OnCreat();
        // The same request object is still the last one, so no new request followed the denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cancelledRequestAsksAgain() {
        sdk.OnCreat();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Empty arrays are what a cancelled request delivers: no answer for any permission.
        sdk.onRequestPermissionsResult(0, new String[0], new int[0]);
        sdk.OnCreat();
        // A different request object shows OnCreat asked again.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
