/*
 * Runs the same settings walk as SettingsTest, on a landscape tablet configuration. Each page
 * button is tapped with real touch events in touch mode. That focuses the button, which loads its
 * page into one shared right-hand list, so no Back is needed between pages. The second test
 * switches between pages and returns to the device page. It then counts the registered
 * DeviceListObserver instances to check that showing the page again does not register a second
 * one.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.AudioMixerTypeEnum;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** The tablet's settings screen shows each page in its list and applies the row picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TabletSettingsTest {

    /**
     * Every tablet page fills this one list, so row indexes below are relative to the page on
     * show.
     */
    private static final int LIST = R.id.setting_layout_right_listview_LV;

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /** A tap on a page button: on a touch screen the button takes the focus, which loads its page. */
    static void tap(MainActivity activity, int buttonId) {
        View button = activity.findViewById(buttonId);
        long now = SystemClock.uptimeMillis();
        // Both events hit (1,1), inside the button, and share one downTime 50 ms apart, so they
        // form a single tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void eachPageShowsAndAppliesItsChoice() throws Exception {
        // Without touch mode a tap would not move focus to the button, and its page would not
        // load.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        // The w1024dp-h768dp-land qualifiers must make the app choose its tablet layout.
        assertTrue(activity.isTablet());
        SettingsTest.openSettings(activity);

        tap(activity, R.id.device_setting_button);
        ListView list = SettingsTest.rows(activity, LIST, 3);
        assertEquals("Stub Tuner[127.0.0.1]", DeviceSearchTest.rowText(list, 0, R.id.list_header_title));
        SettingsTest.awaitSearchEnd(device);
        SettingsTest.pick(list, 2);
        assertTrue("analog source", AppRun.runUntil(() -> device.stub.streamState().source() == SourceIDEnum.AnalogTV.getValue(), 5000));

        // The sound page: a header, left/both/right, a header, the source's audio modes.
        tap(activity, R.id.audio_setting_button);
        // Eight rows make up the sound page: a header, three mixer rows, a header and three audio
        // modes. That puts Right at row 3 and Mono at row 6.
        list = SettingsTest.rows(activity, LIST, 8);
        SettingsTest.pick(list, 3);
        assertTrue("right channel", AppRun.runUntil(() -> device.stub.streamState().audioMixer() == AudioMixerTypeEnum.Right.getValue(), 3000));
        assertEquals("Mono", DeviceSearchTest.rowText(list, 6, R.id.setting_detail_list_cell_style_2_name_TV));
        SettingsTest.pick(list, 6);
        assertTrue("audio mode", AppRun.runUntil(() -> device.stub.streamState().audioMode() == AudioModeEnum.Mono.getValue(), 3000));

        tap(activity, R.id.quality_button);
        SettingsTest.pick(SettingsTest.rows(activity, LIST, 3), 0);
        assertTrue("best quality", AppRun.runUntil(() -> device.stub.streamState().profile() == 3, 3000));

        tap(activity, R.id.system_info_button);
        // The five system info rows hold the app version at row 1, the firmware version at row 3
        // and the IP at row 4.
        list = SettingsTest.rows(activity, LIST, 5);
        assertEquals("1.0.0", DeviceSearchTest.rowText(list, 1, R.id.setting_detail_list_cell_style_4_detail_TV));
        assertEquals("1.0.0", DeviceSearchTest.rowText(list, 3, R.id.setting_detail_list_cell_style_4_detail_TV));
        assertEquals("127.0.0.1", DeviceSearchTest.rowText(list, 4, R.id.setting_detail_list_cell_style_4_detail_TV));

        tap(activity, R.id.language_button);
        SettingsTest.pick(SettingsTest.rows(activity, LIST, 3), 1);
        SettingsTest.assertMainPanelInTraditionalChinese(activity);
        AppRun.finish(app);
    }

    @Test
    public void theDevicePageShownAgainKeepsOneObserver() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        SettingsTest.openSettings(activity);

        tap(activity, R.id.device_setting_button);
        tap(activity, R.id.quality_button);
        // The device page is shown twice with the quality page in between, so a second show must
        // not leave an extra observer registered.
        tap(activity, R.id.device_setting_button);
        // Only observers of the DEVICEINFO content URI whose class is SettingFragment's
        // DeviceListObserver are counted, and exactly one must remain.
        assertEquals(1, shadowOf(activity.getContentResolver())
                .getContentObservers(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO")).stream()
                .filter(observer -> observer.getClass().getName().equals("com.sollalor.ui.SettingFragment$DeviceListObserver"))
                .count());
        AppRun.finish(app);
    }
}
