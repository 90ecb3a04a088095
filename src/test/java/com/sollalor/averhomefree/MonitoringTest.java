/*
 * Checks what status polling shows while the app is on DVB-T. The stub's signal quality or
 * reachability, or the shadow Wi-Fi RSSI, is changed, and the test polls the UI until the reaction
 * appears. signalIcon reads the icon's resource id from the drawable's shadow, so each change is
 * seen as a move between known icons.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Polling shows the device's status, warns of a weak signal and notices a lost device. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /**
     * Returns 0 before the first poll sets a drawable, so waits can compare against resource ids
     * from the start.
     */
    static int signalIcon(MainActivity activity) {
        ImageView icon = activity.findViewById(R.id.preview_icon_signal_IV);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bannerAndSignalIconFollowTheDevice() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        device.stub.setSignalQuality(75);

        // A quality of 75 must show icon 3. The wait is 12 s, longer than one poll, so the change
        // can land in a later cycle.
        assertTrue("signal icon", AppRun.runUntil(() -> signalIcon(activity) == R.drawable.preview_icon_signal3_normal, 12000));
        assertEquals("CH 1", ((TextView) activity.findViewById(R.id.preview_layout_channel_id_TV)).getText().toString());
        assertEquals("Stub One", ((TextView) activity.findViewById(R.id.preview_layout_channel_name_TV)).getText().toString());
        String programme = ((TextView) activity.findViewById(R.id.preview_layout_program_name_TV)).getText().toString();
        // The programme name carries its time span in brackets, and only the time's shape is
        // checked.
        assertTrue(programme, programme.matches("Morning News\\(\\d\\d:\\d\\d-\\d\\d:\\d\\d\\)"));
        AppRun.finish(app);
    }

    @Test
    public void aSignalLostIsWarnedOfAndThenShown() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        // The first poll must show full signal before quality drops, so the warning comes from a
        // change and not from the start-up state.
        assertTrue(AppRun.runUntil(() -> signalIcon(activity) == R.drawable.preview_icon_signal5_normal, 7000));
        device.stub.setSignalQuality(10);

        assertTrue("warning", AppRun.runUntil(() -> "Weak video signal".equals(MainPanelTest.dialogTitle()), 7000));
        assertEquals(R.drawable.preview_icon_signal0_normal, signalIcon(activity));
        // The no-signal layout turns visible later than the warning, so it gets its own 12 s wait.
        assertTrue("no-signal view", AppRun.runUntil(() -> activity.findViewById(R.id.no_tv_signal_layout).getVisibility() == View.VISIBLE, 12000));
        AppRun.finish(app);
    }

    @Test
    public void aWeakWifiSignalIsWarnedOf() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        WifiManager wifi = (WifiManager) app.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // An RSSI of -95 is set on the shadow Wi-Fi connection info, and the next poll must raise
        // the weak-signal dialog.
        shadowOf(wifi.getConnectionInfo()).setRssi(-95);

        assertTrue("warning", AppRun.runUntil(() -> "Weak signal".equals(MainPanelTest.dialogTitle()), 7000));
        AppRun.finish(app);
    }

    @Test
    public void theDeviceIsLostAfterUnansweredPolls() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        device.stub.setHttpAnswering(false);

        // Once polls go unanswered, the no-device page with its reload button must appear within
        // 30 s.
        assertTrue("no-device page", AppRun.runUntil(() -> activity.findViewById(R.id.reloadButton) != null, 30000));
        AppRun.finish(app);
    }
}
