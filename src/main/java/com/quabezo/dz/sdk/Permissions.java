/*
 * Requests Android runtime permissions listed in needPermissions. OnCreat runs only on API 23+
 * with a target SDK of 23+. It finds permissions that are not granted or that have a rationale to
 * show, and requests them with request code 0. The permission methods are looked up by reflection
 * on the runtime class, so they are found only when that class has public methods with those
 * signatures. When any lookup fails, the Throwable is swallowed and nothing is requested. A denied
 * result clears isNeedCheck, and later OnCreat calls then skip the check.
 */
package com.quabezo.dz.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Must be assigned before OnCreat; it is read for the target SDK version.
     */
    protected Activity activity;

    /**
     * While null, OnCreat requests nothing.
     */
    protected String[] needPermissions = null;

    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Cleared after a result containing any denial; it is never set back to true.
     */
    private boolean isNeedCheck = true;

    public void OnCreat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if(needPermissions != null && isNeedCheck) {
                checkPermissions(needPermissions);
            }
        }
    }

    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    // getMethod finds only public methods, so requestPermissions(String[], int)
                    // must be public on the runtime class.
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

                    method.invoke(this, array, PERMISSON_REQUESTCODE);
                }
            }
        } catch (Throwable e) {
        }
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale",
                            String.class);
                    // A permission is requested when it is not granted, or when a rationale should
                    // be shown for it.
                    if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            } catch (Throwable e) {
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Returns true for an empty array, so a result with no grant entries counts as fully granted
     * and isNeedCheck stays true.
     */
    private boolean verifyPermissions(int[] grantResults) {

        for (int result : grantResults) {

            if (result != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                Log.d("CheckPermissions", "onRequestPermissionsResult");
                isNeedCheck = false;
            }
        }
    }
}
