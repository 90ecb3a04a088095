package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The channel changes by swipe, number pad, channel list and recall. */
@RunWith(RobolectricTestRunner.class)
public class ChannelChangeTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /** A finger drag across the preview from one x to the other, at mid height. */
    static void swipe(View view, float fromX, float toX) {
        // Every event of the gesture carries this as its down time, and its own current uptime as
        // its event time.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves, each after the main looper runs for 10 ms, give the pager a drag with both
        // distance and speed; from 700 to 100, each move steps 60 px left.
        for (int i = 1; i <= 10; i++) {
            AppRun.runFor(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The pager picks the page to settle on only at ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
    }

    static boolean tunedTo(AppRun.Device device, String channel) {
        return AppRun.runUntil(() -> channel.equals(device.stub.streamState().channel()), 5000);
    }

    /** Waits until no panel or channel banner covers the preview and the pager is on the main page. */
    static void panelClosed(MainActivity activity) {
        // Index 1 is the page the tests swipe from in both directions.
        assertTrue("panel closed", AppRun.runUntil(() -> activity.findViewById(R.id.container).getVisibility() == View.GONE
                && ((ViewPager) activity.findViewById(R.id.changechannelviewpager)).getCurrentItem() == 1, 5000));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aSwipeTunesTheNextOrPreviousChannel() throws Exception {
        // The saved channel is 1, so a left swipe should give 2 and the swipe back 1.
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        View pager = activity.findViewById(R.id.changechannelviewpager);
        panelClosed(activity);

        swipe(pager, 700, 100);
        assertTrue("next channel", tunedTo(device, "2"));
        // The banner must show the new channel and then close before the second swipe.
        assertTrue(AppRun.runUntil(() -> "CH 2".equals(text(activity.getWindow().getDecorView(), R.id.preview_layout_channel_id_TV)), 3000));
        panelClosed(activity);
        swipe(pager, 100, 700);
        assertTrue("previous channel", tunedTo(device, "1"));
        AppRun.finish(app);
    }

    @Test
    public void aSwipeStillTunesAfterAPanelClosedWithBack() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        panelClosed(activity);
        // Opens the channel list panel and closes it with Back, not with the panel's own controls;
        // the swipe that follows only works if that path makes the pager scrollable again.
        activity.findViewById(R.id.preview_bg_panelbtn02_IB).performClick();
        // Gives the panel 200 ms to open before Back is pressed.
        AppRun.runFor(200);
        activity.onBackPressed();
        panelClosed(activity);

        swipe(activity.findViewById(R.id.changechannelviewpager), 700, 100);
        assertTrue("next channel", tunedTo(device, "2"));
        AppRun.finish(app);
    }

    @Test
    public void theNumberPadTunesATypedChannelAndRefusesAnUnknownOne() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        panelClosed(activity);
        activity.findViewById(R.id.preview_bg_panelbtn03_IB).performClick();
        View pad = activity.findViewById(R.id.input_channel_pannel_layout);
        assertEquals(View.VISIBLE, pad.getVisibility());

        // Channel 9 is refused with an error while the pad stays open; delete then clears the 9
        // before 3 is typed.
        activity.findViewById(R.id.input_channel_key9).performClick();
        activity.findViewById(R.id.input_channel_enter).performClick();
        assertEquals("Please confirm the channel number", text(pad, R.id.input_channel_error));
        activity.findViewById(R.id.input_channel_keydelete).performClick();
        activity.findViewById(R.id.input_channel_key3).performClick();
        activity.findViewById(R.id.input_channel_enter).performClick();
        // A known channel closes the pad at once, before the tune is confirmed.
        assertEquals(View.GONE, pad.getVisibility());
        assertTrue("typed channel", tunedTo(device, "3"));
        AppRun.finish(app);
    }

    @Test
    public void theChannelListShowsTheCurrentProgrammeAndAPickTunesIt() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        panelClosed(activity);
        activity.findViewById(R.id.preview_bg_panelbtn02_IB).performClick();
        assertTrue(AppRun.runUntil(() -> activity.findViewById(R.id.listviewChannelList) != null
                && ((ListView) activity.findViewById(R.id.listviewChannelList)).getChildCount() == 4, 3000));
        ListView list = activity.findViewById(R.id.listviewChannelList);
        assertEquals("CH4", text(list.getChildAt(3), R.id.textviewProgramID));
        assertEquals("Stub Four", text(list.getChildAt(3), R.id.textviewChannelID));
        // The programme title is filled in after the row appears, so it is polled on its own.
        assertTrue("current programme", AppRun.runUntil(() -> "Morning News".equals(text(list.getChildAt(0), R.id.textviewCurrentProgramTitle)), 3000));

        // Row index 3 is the fourth row, CH4.
        list.performItemClick(list.getChildAt(3), 3, 0);
        assertTrue("picked channel", tunedTo(device, "4"));
        AppRun.finish(app);
    }

    @Test
    public void recallTunesTheChannelBeforeTheLastChange() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        panelClosed(activity);
        // Makes 2 the current channel and 1 the one before it.
        swipe(activity.findViewById(R.id.changechannelviewpager), 700, 100);
        assertTrue(tunedTo(device, "2"));
        panelClosed(activity);

        // Recall should go back to 1, the channel before the last change.
        activity.findViewById(R.id.preview_bg_panelbtn06_IB).performClick();
        assertTrue("recalled channel", tunedTo(device, "1"));
        AppRun.finish(app);
    }
}
