/*
 * Covers entering the main panel from the device search. A plain pick shows the channel banner and
 * starts streaming. A device already streaming elsewhere asks first. A device with a newer API
 * version is refused with an update notice. mainPanelShown and dialogTitle are shared with other
 * test classes. The stub is checked both through its streamState and through its own HTTP replies.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import devicestub.DeviceStub;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Picking a source enters the main panel, the stream plays, polling and events start. */
@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /**
     * The preview surface exists only once the main panel's layout is in place.
     */
    static boolean mainPanelShown(MainActivity activity) {
        return activity.findViewById(R.id.surfaceView_preview) != null;
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown or the latest one is dismissed. A shown dialog
        // is assumed to be an AlertDialog.
        return dialog != null && dialog.isShowing() ? shadowOf((AlertDialog) dialog).getTitle().toString() : null;
    }

    @Test
    public void pickingASourceEntersTheMainPanelWithTheChannelBanner() throws Exception {
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();
        ListView list = DeviceSearchTest.deviceList(activity);
        // Row 1 of the device list is the stub device, as in the other tests that enter it by
        // search.
        list.performItemClick(list.getChildAt(1), 1, 0);

        assertTrue("main panel", mainPanelShown(activity));
        assertTrue("channel banner", AppRun.runUntil(() -> {
            // The banner is searched inside the pager's container, where the channel change view
            // is built.
            TextView banner = activity.m_MediumViewPage.findViewById(R.id.container).findViewById(R.id.change_channel_analog_channel_id_TV);
            return banner != null && "CH 1".equals(banner.getText().toString());
        }, 3000));
        assertTrue("tuned", AppRun.runUntil(() -> device.stub.streamState().streaming(), 5000));
        // The stub's own /getStatus reply must carry the source, channel and profile the app
        // tuned.
        String status = device.request("/getStatus");
        assertTrue(status, status.contains("<source id=\"65536\"/>") && status.contains("<channel id=\"1\"/>")
                && status.contains("<profile id=\"1\"/>"));
        AppRun.finish(app);
    }

    @Test
    public void aDeviceInUseElsewhereIsEnteredOnlyAfterConfirming() throws Exception {
        // A stream is opened on the stub before launch, so the app finds the device already in use
        // when it is picked.
        device.request("/stream?path=1/0/65536/2/other");
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();
        ListView list = DeviceSearchTest.deviceList(activity);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // 100 ms of looper time lets the occupied check answer and its dialog appear.
        AppRun.runFor(100);

        assertEquals("Signal occupied", dialogTitle());
        assertTrue(!mainPanelShown(activity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.runFor(100);
        assertTrue(mainPanelShown(activity));
        assertTrue(AppRun.runUntil(() -> activity.mMediaCtrl.getIsPlaying(), 5000));
        AppRun.finish(app);
    }

    @Test
    public void aDeviceOfANewerApiAsksForAnAppUpdate() throws Exception {
        device.stub.stop();
        Path data = Files.createTempFile("device-data", ".xml");
        // The stub's default data is copied to a temporary file with its version raised from 1.0.0
        // to 1.1.0, and a new stub serves that file. The SSDP port comes from the krs.ssdp.port
        // property when it is set.
        Files.writeString(data, Files.readString(Path.of(DeviceStub.DEFAULT_DATA_FILE)).replace("version=\"1.0.0\"", "version=\"1.1.0\""));
        device.stub = new DeviceStub(data);
        device.stub.start(Integer.getInteger("krs.ssdp.port", DeviceStub.DEFAULT_SSDP_PORT));
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();
        ListView list = DeviceSearchTest.deviceList(activity);

        // The notice already shows in the device row before any pick, and picking only repeats it
        // as a dialog.
        assertEquals("App update required", DeviceSearchTest.rowText(list, 1, R.id.sourcetype_detail));
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppRun.runFor(100);
        assertEquals("App update required", dialogTitle());
        assertTrue(!mainPanelShown(activity));
        AppRun.finish(app);
    }

    @Test
    public void theStreamPlaysAndPollingAndEventsStart() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();

        // On entering, the app registers with the device using Build.SERIAL as its client id.
        assertEquals(Build.SERIAL, device.stub.registeredClientId());
        ImageView signal = activity.findViewById(R.id.preview_icon_signal_IV);
        // The signal icon has no drawable until the first poll answers, which may take up to 7 s.
        assertTrue("polled", AppRun.runUntil(() -> signal.getDrawable() != null, 7000));
        assertEquals(R.drawable.preview_icon_signal5_normal, shadowOf(signal.getDrawable()).getCreatedFromResId());
        AppRun.finish(app);
    }
}
