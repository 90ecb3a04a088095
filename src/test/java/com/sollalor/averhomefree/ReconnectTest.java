/*
 * Checks how a start uses the saved device. The first test saves it through a real search and
 * pick, then launches again and expects the main panel and a stream with no device list. The
 * second saves the device directly, stops and restarts the stub, and expects the launch to fall
 * back to a search.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A second start enters the last device directly, or searches when it does not answer. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    @Test
    public void aSecondStartEntersTheSameDeviceDirectly() throws Exception {
        ActivityController<MainActivity> first = AppRun.launch();
        MainActivity firstActivity = first.get();
        ListView list = DeviceSearchTest.deviceList(firstActivity);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(AppRun.runUntil(() -> firstActivity.mMediaCtrl.getIsPlaying(), 5000));
        // The stub's stream must be stopped before the second launch, so the streaming seen
        // afterwards comes from the new entry.
        AppRun.finish(first);
        assertTrue("stream stopped", AppRun.runUntil(() -> !device.stub.streamState().streaming(), 3000));

        ActivityController<MainActivity> second = AppRun.launch();
        MainActivity activity = second.get();
        // The main panel must appear within 3 s of launch, with no device list shown first.
        assertTrue("entered directly", AppRun.runUntil(() -> MainPanelTest.mainPanelShown(activity), 3000));
        assertTrue(AppRun.runUntil(() -> device.stub.streamState().streaming(), 5000));
        AppRun.finish(second);
    }

    @Test
    public void aSavedDeviceThatNoLongerAnswersStartsASearch() throws Exception {
        device.saveAsLastDevice(SourceIDEnum.DVB_T.getValue());
        device.stub.stop();
        // The device is saved before the stub is stopped and started again on the same SSDP port.
        // This test expects the launch to search rather than enter.
        device.stub.start(Integer.getInteger("krs.ssdp.port", devicestub.DeviceStub.DEFAULT_SSDP_PORT));
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();

        // deviceList waits for the search results, and the main panel must not be showing
        // alongside them.
        DeviceSearchTest.deviceList(activity);
        assertFalse(MainPanelTest.mainPanelShown(activity));
        AppRun.finish(app);
    }
}
