/*
 * Checks that AppFrontBackHelper tracks started activities across the whole application. Front
 * fires when the first activity starts, back fires only when the last one stops, and nothing fires
 * after unRegister.
 */
package com.quabezo.dz.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFrontBackHelperTest {
    @Test
    public void frontWhenFirstActivityStartsBackWhenLastStops() {
        List<String> events = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(app, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                events.add("front");
            }

            @Override
            public void onBack() {
                events.add("back");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("front"), events);
        // A second start while one activity is already started adds no second front event, as the
        // assertion two lines down shows.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first activity while the second is still started must not report back.
        first.pause().stop();
        assertEquals(List.of("front"), events);
        second.pause().stop();
        assertEquals(List.of("front", "back"), events);
        helper.unRegister(app);
        // A new activity start after unRegister must add no event, which proves the lifecycle
        // callbacks were removed.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("front", "back"), events);
    }
}
