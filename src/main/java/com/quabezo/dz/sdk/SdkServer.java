/*
 * Bridges the game and Android: static helpers write debug logs and hand one string to the
 * SdkServer GameObject's OnRespond, while the instance methods pass each permission call straight
 * to the stored activity.
 */
package com.quabezo.dz.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Answers Unity through the SdkServer GameObject's OnRespond, and is the Permissions subclass whose
 * public methods Permissions finds by reflection: they hand on to the activity.
 */
public class SdkServer extends Permissions {
    /**
     * Fills the activity and needPermissions fields inherited from Permissions; both must be set
     * before OnCreat starts the request flow, as PermissionsTest does.
     */
    public SdkServer(Activity activity, String[] needPermissions) {
        this.activity = activity;
        this.needPermissions = needPermissions;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public int checkSelfPermission(String permission) {
        return activity.checkSelfPermission(permission);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void CallRespond(String content) {
        UnityPlayer.UnitySendMessage("SdkServer", "OnRespond", content);
    }
}
