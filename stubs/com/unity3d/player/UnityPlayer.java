// Stand-in for the Unity engine, which loads this plug-in: the activity it runs in and its message call.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Unity sets this to the activity that runs the player, but this stub never assigns it.
     */
    public static Activity currentActivity;

    /** Unity would call methodName on gameObject with message; the stand-in logs the call under tag Unity. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d("Unity", gameObject + " " + methodName + " " + message);
    }
}
