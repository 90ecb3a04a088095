package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sollalor.AppRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search finds the stand-in's device and lists its sources. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    static ListView deviceList(MainActivity activity) {
        // Three laid-out children mean the header and both source rows are present; the wait
        // allows up to 16 s for the search.
        assertTrue("device list shown", AppRun.runUntil(() -> activity.findViewById(R.id.list_devicelist) != null
                && ((ListView) activity.findViewById(R.id.list_devicelist)).getChildCount() == 3, 16000));
        return activity.findViewById(R.id.list_devicelist);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheDeviceAndItsSources() throws Exception {
        ActivityController<MainActivity> app = AppRun.launch();
        ListView list = deviceList(app.get());

        // The header names the device with its address; rows 1 and 2 are the digital and analog
        // sources.
        assertEquals("Stub Tuner[127.0.0.1]", rowText(list, 0, R.id.list_header_title));
        assertEquals("Digital TV", rowText(list, 1, R.id.sourcetype_name));
        assertEquals("Analog TV", rowText(list, 2, R.id.sourcetype_name));
        assertEquals("Signal normal", rowText(list, 1, R.id.sourcetype_detail));
        // The status icon shows only for an occupied source, as the third test checks.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.sourcetype_status).getVisibility());
        AppRun.finish(app);
    }

    @Test
    public void rescanListsTheDeviceAgainWithOneObserverOfTheList() throws Exception {
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();
        ListView first = deviceList(activity);

        // Reload replaces the list view, so the wait below compares against the first one before
        // waiting for its rows again.
        activity.findViewById(R.id.device_list_component_icon_reload_normal_IB).performClick();
        assertTrue("list page shown again", AppRun.runUntil(() -> activity.findViewById(R.id.list_devicelist) != first, 13000));
        deviceList(activity);
        // Counts the app's device list observers on the provider URI; a rescan must leave exactly
        // one, not add a second.
        assertEquals(1, shadowOf(activity.getContentResolver())
                .getContentObservers(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO")).stream()
                .filter(observer -> observer instanceof MainActivity.DeviceListObserver).count());
        AppRun.finish(app);
    }

    @Test
    public void deviceStreamingToAnotherClientIsListedAsOccupied() throws Exception {
        device.request("/stream?path=1/0/65536/1/other");
        ActivityController<MainActivity> app = AppRun.launch();
        ListView list = deviceList(app.get());

        assertEquals("Signal occupied", rowText(list, 1, R.id.sourcetype_detail));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.sourcetype_status).getVisibility());
        AppRun.finish(app);
    }

    @Test
    public void withNoDeviceAnsweringRetrySearchesAgain() throws Exception {
        device.stub.stop();
        ActivityController<MainActivity> app = AppRun.launch();
        MainActivity activity = app.get();
        assertTrue("no-device page", AppRun.runUntil(() -> activity.findViewById(R.id.reloadButton) != null, 13000));

        // Starts it again on the same SSDP port before Retry, so the second search can find it.
        device.stub.start(Integer.getInteger("krs.ssdp.port", devicestub.DeviceStub.DEFAULT_SSDP_PORT));
        activity.findViewById(R.id.reloadButton).performClick();
        deviceList(activity);
        AppRun.finish(app);
    }
}
