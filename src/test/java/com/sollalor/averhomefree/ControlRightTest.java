package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The device's events give and take control right, report it occupied, or go away. */
@RunWith(RobolectricTestRunner.class)
public class ControlRightTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    @Test
    public void controlButtonsFollowControlRight() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        View sourceButton = activity.findViewById(R.id.preview_bg_panelbtn01_IB);
        assertTrue(sourceButton.isEnabled());

        // Without control right, both the source button and the recall button are disabled.
        device.stub.revokeControl();
        assertTrue("disabled", AppRun.runUntil(() -> !sourceButton.isEnabled(), 3000));
        assertTrue(!activity.findViewById(R.id.preview_bg_panelbtn06_IB).isEnabled());

        device.stub.grantControl();
        assertTrue("enabled", AppRun.runUntil(() -> sourceButton.isEnabled(), 3000));
        // Getting control back also opens a notice dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        AppRun.finish(app);
    }

    @Test
    public void anOccupiedDeviceIsReportedAndAClosedConnectionLeavesTheDevice() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();

        device.stub.reportOccupied();
        assertTrue("occupied dialog", AppRun.runUntil(() -> "Device occupied".equals(MainPanelTest.dialogTitle()), 3000));
        assertTrue("stream released", AppRun.runUntil(() -> !device.stub.streamState().streaming(), 3000));
        AppRun.finish(app);

        // A fresh app on the same device tests the closed connection on its own.
        app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity second = app.get();
        device.stub.closeEventConnections();
        assertTrue("no-device page", AppRun.runUntil(() -> second.findViewById(R.id.reloadButton) != null, 3000));
        // Leaving the device also drops the media controller.
        assertEquals(null, second.mMediaCtrl);
        AppRun.finish(app);
    }
}
