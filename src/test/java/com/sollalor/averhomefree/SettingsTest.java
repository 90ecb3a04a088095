/*
 * Walks through every settings page on the phone layout: device, audio, quality, system info and
 * language. Each page's choice is applied, then Back returns to the page buttons. The helpers are
 * shared with TabletSettingsTest. openSettings waits for the panel button's listener. rows waits
 * for an exact row count before picks by index. awaitSearchEnd holds off device requests until the
 * device page's search is quiet. The language change must end with the main panel rebuilt in
 * Traditional Chinese.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.AudioMixerTypeEnum;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each page of the phone's settings shows its choices and applies the one picked. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /** Opens the settings with panel button 5, once the channel banner has closed. */
    static void openSettings(MainActivity activity) {
        View settings = activity.m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn05_IB);
        // The listener is set only once the channel banner has closed, so a click before that
        // would be lost.
        assertTrue("panel buttons", AppRun.runUntil(settings::hasOnClickListeners, 5000));
        settings.performClick();
        AppRun.runFor(100);
    }

    /** The page's list once it shows the given number of rows. */
    static ListView rows(MainActivity activity, int listId, int count) {
        // The rows can come from the device after a search or request, so the wait allows up to 12
        // s.
        assertTrue(count + " rows", AppRun.runUntil(() -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getChildCount() == count;
        }, 12000));
        return activity.findViewById(listId);
    }

    static void pick(ListView list, int position) {
        // Clicks the row's own view at its position, with id 0, as the adapter's item click would.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * Waits until the device page's search is over (the stand-in hears none for 1.5 s): until
     * then the app's requests to the device wait behind it on AsyncTask's one thread.
     */
    static void awaitSearchEnd(AppRun.Device device) {
        // The stub's last search time is compared with wall-clock time, not uptime, so both use
        // System.currentTimeMillis.
        assertTrue("search over", AppRun.runUntil(
                () -> System.currentTimeMillis() - device.stub.lastSearchMillis() > 1500, 15000));
    }

    /** Back from a page to the page buttons. */
    static void back(MainActivity activity) {
        activity.onBackPressed();
        AppRun.runFor(100);
    }


    /** After Traditional Chinese is picked: it is kept, and the rebuilt main panel shows it. */
    static void assertMainPanelInTraditionalChinese(MainActivity activity) {
        // Language id 1 and the Traditional Chinese locale must both be set.
        assertEquals(1, activity.GetCurLanguageID());
        assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().locale);
        // The language button is gone once the settings have closed, and the preview surface shows
        // the main panel has been built again.
        assertTrue("main panel rebuilt", AppRun.runUntil(() -> activity.findViewById(R.id.language_button) == null
                && MainPanelTest.mainPanelShown(activity), 1000));
        // The first panel button's label is taken from the new locale's resources.
        assertEquals("訊號源", ChannelChangeTest.text(activity.m_MediumViewPage, R.id.preview_bg_panelbtn01_TV));
    }

    @Test
    public void eachPageShowsAndAppliesItsChoice() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        openSettings(activity);

        activity.findViewById(R.id.device_setting_button).performClick();
        // The device page shows a header with the device's name and IP, then its sources, so row 2
        // is the analog source.
        ListView list = rows(activity, R.id.sub_setting_listview, 3);
        assertEquals("Stub Tuner[127.0.0.1]", DeviceSearchTest.rowText(list, 0, R.id.list_header_title));
        // Picking before the search ends would put the tune request behind it, and the 5 s wait
        // below could run out.
        awaitSearchEnd(device);
        pick(list, 2);
        assertTrue("analog source", AppRun.runUntil(() -> device.stub.streamState().source() == SourceIDEnum.AnalogTV.getValue(), 5000));
        assertEquals("1", device.stub.streamState().channel());
        back(activity);

        activity.findViewById(R.id.audio_setting_button).performClick();
        list = rows(activity, R.id.sub_setting_listview, 3);
        // On the audio page row 1 is Mono. The mixer is set separately with its third radio
        // button, which selects Right.
        assertEquals("Mono", DeviceSearchTest.rowText(list, 1, R.id.list_radio_button));
        pick(list, 1);
        assertTrue("audio mode", AppRun.runUntil(() -> device.stub.streamState().audioMode() == AudioModeEnum.Mono.getValue(), 3000));
        activity.findViewById(R.id.audio_channel_third_radio_button).performClick();
        assertTrue("right channel", AppRun.runUntil(() -> device.stub.streamState().audioMixer() == AudioMixerTypeEnum.Right.getValue(), 3000));
        back(activity);

        activity.findViewById(R.id.quality_button).performClick();
        // Row 0 of the quality page is the best quality, which the stub reports as profile 3.
        pick(rows(activity, R.id.sub_setting_listview, 3), 0);
        assertTrue("best quality", AppRun.runUntil(() -> device.stub.streamState().profile() == 3, 3000));
        back(activity);

        activity.findViewById(R.id.system_info_button).performClick();
        AppRun.runFor(100);
        View info = activity.getWindow().getDecorView();
        // The app version, firmware version and device IP each come from their own text view on
        // the phone layout.
        assertEquals("1.0.0", ChannelChangeTest.text(info, R.id.app_version_textview));
        assertEquals("1.0.0", ChannelChangeTest.text(info, R.id.firmware_version_textview));
        assertEquals("127.0.0.1", ChannelChangeTest.text(info, R.id.ip_address_textview));
        back(activity);

        activity.findViewById(R.id.language_button).performClick();
        // Row 1 of the language list is Traditional Chinese.
        pick(rows(activity, R.id.sub_setting_listview, 3), 1);
        assertMainPanelInTraditionalChinese(activity);
        AppRun.finish(app);
    }
}
