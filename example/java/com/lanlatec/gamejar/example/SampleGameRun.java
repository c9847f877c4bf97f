/*
 * Runs the sample game under Robolectric, doing only Android's part: starts the Activity, idles
 * the main looper and opens each Activity that the SDK starts. The update server stand-in serves
 * the built-in plug-in, or with -Dnewer=true a newer one (41), over Wi-Fi.
 */
package com.lanlatec.gamejar.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanlatec.updateserver.UpdateServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * It prints each dialog, toast and SDK callback instead of asserting, so the run passes unless
 * something throws.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleGameRun {

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        boolean newer = Boolean.getBoolean("newer");
        // start() sets dmw.api.host, so it must run before the Activity's init builds the update
        // query.
        UpdateServer server = new UpdateServer(new File(newer ? "target/dmw_sdk_41.apk" : "target/assets/dmw_sdk.apk"), newer ? 41 : 40).start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // setup runs onCreate, which calls init.
        Robolectric.buildActivity(SampleGameActivity.class).setup();
        Object shownDialog = null, shownToast = null;
        // It runs a fixed 100 rounds with 50 ms sleeps and stops on no event. Any step still
        // pending after about five seconds plus idling time is cut off.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestAlertDialog keeps returning the last dialog, and shadowOf gives the same
            // shadow for it. Comparing with shownDialog therefore prints each dialog once.
            ShadowAlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            if (dialog != null && dialog != shownDialog) {
                shownDialog = dialog;
                System.out.println("dialog " + dialog.getTitle() + ": " + dialog.getMessage());
            }
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
                shownToast = ShadowToast.getLatestToast();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            // Robolectric only records started Activities. Building the next one here runs the
            // plug-in screens so that their callbacks fire.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            // The sleep gives the HTTP thread time to work. Its answer is posted to the main
            // looper and only runs on the next idle.
            Thread.sleep(50);
        }
        server.stop();
    }
}
