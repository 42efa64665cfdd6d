/*
 * Follows the app from its launcher intent through each activity it starts, then prints any
 * implicit intents it saw, the final activity, and whether three splash views are visible.
 */
package com.nordalia.mod.girlfriend;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as its host: run with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Activity current = splash;
        for (int i = 0; i < 30; i++) {
            // Each of 30 rounds advances the main looper 200 ms and sleeps 100 ms of real time for
            // work on other threads. The whole run is about 6 s of looper time and 3 s of wall
            // time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            // getNextStartedActivity removes what it returns. It is asked of current, which after
            // a hop is the newly built activity, so each start is followed once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            } else if (next != null) {
                System.out.println("Started: " + next);
            }
        }
        System.out.println("Ended on: " + current.getClass().getSimpleName());
        for (int id : new int[] {R.id.ivBackground, R.id.loadingView, R.id.buttonClose}) {
            View view = splash.findViewById(id);
            System.out.println(splash.getResources().getResourceEntryName(id) + " visible: " + (view.getVisibility() == View.VISIBLE));
        }
    }
}
