/*
 * Starts an APK install for the file path passed in the launching intent. onCreate stores the path
 * and calls Install, which either opens the unknown-sources settings screen or goes straight to
 * installOther to launch the system installer. When the settings screen returns, onActivityResult
 * rebuilds the file from the stored path and calls Install again. The permission check, the
 * FileProvider authority and the package URI all use the application context of Unity's current
 * activity, not this activity.
 */
package com.quabezo.dz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Installs the APK whose path arrives in the "content" extra. On API 26+ without install
 * permission, it first opens the unknown-sources settings screen and retries when that screen
 * returns with the permission granted; if it is still missing, the activity finishes.
 */
public class ApkActServer extends Activity {
    /**
     * Application context of UnityPlayer.currentActivity, set in onCreate; it supplies the package
     * manager and the package name for the FileProvider authority.
     */
    private Context context;

    private Activity activity;

    /**
     * Kept so onActivityResult can rebuild the File after the settings screen returns.
     */
    private String path;

    private static final String TAG = "ApkActServer";

    /**
     * Only UNKNOW_APP_SOURCE_CODE is acted on in onActivityResult; a result for UNKNOW_APP_CANCEL
     * from the installer is logged there and nothing else happens.
     */
    private static final int UNKNOW_APP_SOURCE_CODE = 10086;
    private static final int UNKNOW_APP_CANCEL      = 10087;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = UnityPlayer.currentActivity;

        this.context = UnityPlayer.currentActivity.getApplicationContext();

        // The launching intent must carry extras with a "content" string; getExtras returns null
        // when the intent has none, and the next line dereferences it.
        Bundle extras = getIntent().getExtras();
        String content = extras.getString("content");
        Log.d(TAG, "content : " + content);
        this.path = content;

        File file = new File(content);
        if(file.exists()) {
            Install(file);
        }
        else {
            Log.d(TAG, "找不到apk");
            finish();
        }
    }

    protected void Install(File file) {
        Log.d(TAG, "检查权限");
        // canRequestPackageInstalls exists only from API 26, so older devices skip the check and
        // install directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!context.getPackageManager().canRequestPackageInstalls())
            {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The result comes back as UNKNOW_APP_SOURCE_CODE. onActivityResult then calls
                // Install again, or finishes if permission is still missing.
                startActivityForResult(intent, UNKNOW_APP_SOURCE_CODE);
            }
            else {
                installOther(this.context, file);
            }
        }
        else {
            installOther(this.context, file);
        }
    }

    protected void installOther(Context context, File file) {
        Log.d(TAG, "开始安装");
        Intent intent = new Intent("android.intent.action.VIEW");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityForResult(intent, UNKNOW_APP_CANCEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode = " + requestCode);
        // Only the return from the settings screen is handled; the permission is checked again
        // because the user may leave that screen without granting it.
        if(requestCode == UNKNOW_APP_SOURCE_CODE) {
            File file = new File(path);
            if(!context.getPackageManager().canRequestPackageInstalls()) {
                finish();
            }
            else if(file.exists()) {
                Install(file);
            }
            else {
                Log.d(TAG, "找不到apk");
                finish();
            }
        }
    }

}
