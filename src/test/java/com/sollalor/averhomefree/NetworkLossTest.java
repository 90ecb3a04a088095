package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.ListView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Losing the Wi-Fi or moving to another network leaves the device; retry searches again. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLossTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /** Tells the app of a change of the given network, as Android's connectivity broadcast does. */
    static void networkChanged(int type, boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? info : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    /** The app has torn down the stream and shows the network-unavailable page. */
    void assertLeftForTheUnavailablePage(MainActivity activity) {
        assertTrue("unavailable page", AppRun.runUntil(
                () -> AppRun.viewsWithText(activity, activity.getString(R.string._010202_no_connection)) > 0, 3000));
        assertEquals(null, activity.mMediaCtrl);
        assertTrue("stream released", AppRun.runUntil(() -> !device.stub.streamState().streaming(), 3000));
    }

    @Test
    public void aLostOrChangedNetworkShowsTheUnavailablePageAndRetrySearches() throws Exception {
        long launched = SystemClock.uptimeMillis();
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        // As a user would, the network goes once the launch's 10 s splash time is over: until
        // then its timer is armed, and after Retry it would show the device list a second time,
        // over the panel that the pick entered.
        assertTrue("splash time over", AppRun.runUntil(() -> SystemClock.uptimeMillis() > launched + 10000, 15000));

        networkChanged(ConnectivityManager.TYPE_WIFI, false);
        assertLeftForTheUnavailablePage(activity);

        networkChanged(ConnectivityManager.TYPE_WIFI, true);
        activity.findViewById(R.id.reloadButton).performClick();
        ListView list = DeviceSearchTest.deviceList(activity);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue("playing again", AppRun.runUntil(() -> activity.mMediaCtrl != null && activity.mMediaCtrl.getIsPlaying(), 5000));

        networkChanged(ConnectivityManager.TYPE_MOBILE, true);
        assertLeftForTheUnavailablePage(activity);
        AppRun.finish(app);
    }
}
