/*
 * Walks the whole plug-in on one activity in the order a game would use it. It registers the
 * front/back listener, grants a runtime permission, signs in to IM, joins a group and sends text.
 * It then starts the chat service and installs an APK, printing each step. ShadowLog.stream sends
 * log lines to standard output, so the answers logged for Unity appear among the println lines.
 */
package com.quabezo.dz.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays Unity's part: calls the plug-in's entry points as a game does and prints the log.
 * Run: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() throws Exception {
        // Must be set before anything logs, because only later lines are streamed.
        ShadowLog.stream = System.out;
        // Registered before the activity starts, so its start prints App front and the final stop
        // prints App back.
        new AppFrontBackHelper().register(RuntimeEnvironment.getApplication(), new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                System.out.println("App front");
            }

            @Override
            public void onBack() {
                System.out.println("App back");
            }
        });
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        // Set as in ApkActServerTest's setUp, before any plug-in call.
        UnityPlayer.currentActivity = activity;

        SdkServer sdk = new SdkServer(activity, new String[]{Manifest.permission.RECORD_AUDIO});
        sdk.OnCreat();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Permissions requested: " + String.join(",", request.requestedPermissions) + " code " + request.requestCode);
        // Robolectric shows no dialog, so the grant is fed back by hand with the request's own
        // code and permissions.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        IMServer im = new IMServer();
        // IM callbacks run only on idle(), so each step that the next one depends on is followed
        // by one.
        im.Init(activity, 1400000000, "admin");
        im.Login("player1", "sig");
        idle();
        im.ApplyJoinGroup("room1");
        idle();
        im.SetConversation("room1");
        im.SendMessage("hello");
        idle();

        KeFuServer kefu = new KeFuServer();
        kefu.Init(activity, "appKey", "appSecret");
        System.out.println("KeFu Login: " + kefu.Login("player1", "Ann"));
        // Passes null chat parameters, where KeFuServerTest passes an empty ChatParamsBody.
        System.out.println("KeFu StartChat: " + kefu.StartChat("kf_1", "Help", null));

        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        // The content does not matter; ApkActServerTest launches the installer with an empty file.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // Allowed up front, so no settings screen opens and the installer starts during create().
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent intent = new Intent(activity, ApkActServer.class).putExtra("content", apk.getPath());
        ApkActServer installer = Robolectric.buildActivity(ApkActServer.class, intent).create().get();
        System.out.println("Installer intent: " + shadowOf(installer).getNextStartedActivity());

        // Stopping the only started activity prints App back.
        game.pause().stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
