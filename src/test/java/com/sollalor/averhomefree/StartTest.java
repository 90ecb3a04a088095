package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.sollalor.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start shows the splash, takes the UI language from the locale and picks the player. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @Config(qualifiers = "ru-rRU")
    public void firstStartShowsSplashTakesLanguageFromLocaleAndPicksPlayer() throws Exception {
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();

        assertNotNull(activity.findViewById(R.id.appstart_splash_image));
        SharedPreferences prefs = activity.getSharedPreferences("AVerHomeFree", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("AVerHomeFree_LANGUAGE_ID", -1));
        assertEquals(2, activity.GetCurLanguageID());
        // res/xml/device_parameter names no model, so the platform rule applies: HLS from Android N.
        assertEquals(1, activity.GetSupportHLSMode());
        // With no device answering, the splash gives way to the no-device page in Russian.
        assertTrue("no-device page", AppRun.runUntil(() -> activity.findViewById(R.id.reloadButton) != null, 13000));
        assertEquals(1, AppRun.viewsWithText(activity, "Устройство не найдено"));
        AppRun.finish(app);
    }
}
