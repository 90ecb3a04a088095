/*
 * Runs the exit path from start to finish. The app starts straight on the saved device's DVB-T
 * source. The test waits until the panel buttons are live, presses Back and confirms the Exit
 * dialog. It then checks that the activity finishes, that mMediaCtrl is cleared and that the stub
 * reports its stream stopped.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Back with no panel open asks to exit; confirming leaves the device and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    @Test
    public void backAsksAndThenLeavesTheDeviceAndFinishes() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        View panelButton = activity.m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn05_IB);
        // Per the assertion message, the fifth panel button gets its click listener only after the
        // channel banner closes. Waiting for it keeps Back from reaching the banner instead of the
        // exit check.
        assertTrue("channel banner closed", AppRun.runUntil(panelButton::hasOnClickListeners, 5000));

        activity.onBackPressed();
        assertEquals("Exit", MainPanelTest.dialogTitle());
        // Showing the dialog must not end the activity; only the positive button may.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("finishing", AppRun.runUntil(activity::isFinishing, 1000));
        assertEquals(null, activity.mMediaCtrl);
        // The device releases its stream after the activity starts finishing, so the stub's state
        // is polled for up to 3 s.
        assertTrue("stream released", AppRun.runUntil(() -> !device.stub.streamState().streaming(), 3000));
        AppRun.finish(app);
    }
}
