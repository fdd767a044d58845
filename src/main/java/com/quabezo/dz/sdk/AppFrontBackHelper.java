/*
 * Reports when the app as a whole moves to the foreground or background by counting started
 * activities across every activity of the Application. register stores the listener and then adds
 * the single shared callbacks object, so the listener is in place before any event can reach it.
 * unRegister removes the same object but does not reset the count.
 */
package com.quabezo.dz.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Registers one ActivityLifecycleCallbacks instance on the Application. The callbacks log each
 * lifecycle event and count started activities: onFront when the first starts, onBack when the
 * last stops.
 */
public class AppFrontBackHelper {
    static String TAG = "AppFrontBackHelper";
    /**
     * Set by register before the callbacks are added; onActivityStarted and onActivityStopped call
     * it without a null check.
     */
    private OnAppStatusListener mOnAppStatusListener;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of activities currently started. For example, A starts (0→1, onFront), B starts
        // (1→2), A stops (2→1), B stops (1→0, onBack).
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(TAG, "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted");
            // Post-increment compares the value from before the increment, so onFront fires only
            // on the 0→1 step.
            if (activityStartCount++ == 0) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped");
            // Pre-decrement compares the value after the decrement, so onBack fires only on the
            // 1→0 step.
            if (--activityStartCount == 0) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(TAG, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed");
        }
    };


    public void register(Application application, OnAppStatusListener onAppStatusListener) {
        mOnAppStatusListener = onAppStatusListener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 应用状态回调
     */
    public interface OnAppStatusListener {
        //应用进入前台
        void onFront();

        //应用进入后台
        void onBack();
    }
}
