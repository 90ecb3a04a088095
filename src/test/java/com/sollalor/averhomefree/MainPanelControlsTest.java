/*
 * Exercises the main panel's controls on a device entered directly on DVB-T. Most tests first wait
 * for ChannelChangeTest.panelClosed, then act through real taps or clicks. The outcomes are
 * checked on views and on the stub's streamState, which is polled because tuning reaches the
 * device asynchronously. sourceList is shared with other tests. It opens the source list and waits
 * for an exact row count before any row is picked by index. The last test finishes the app and
 * launches it again to check what survives a restart.
 */
package com.sollalor.averhomefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main panel's controls: control bars, source, programme info, screen size and volume. */
@RunWith(RobolectricTestRunner.class)
public class MainPanelControlsTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /**
     * Sends a whole touch gesture rather than performClick, so touch listeners on the view see it.
     * Both events share one downTime, the up is 50 ms after the down, and both hit the view's
     * centre.
     */
    static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void aTapShowsAndHidesTheControlBars() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        View pager = activity.findViewById(R.id.changechannelviewpager);
        View bottomBar = activity.findViewById(R.id.main_panel_bottom_bar);
        // The starting visibility is recorded, so the test holds whichever way the bars begin. The
        // first tap must flip them and the second must restore them.
        boolean shown = bottomBar.isShown();

        tap(pager);
        assertEquals(!shown, bottomBar.isShown());
        // The top bar must toggle together with the bottom bar.
        assertEquals(!shown, activity.findViewById(R.id.main_panel_top_bar).isShown());
        tap(pager);
        assertEquals(shown, bottomBar.isShown());
        AppRun.finish(app);
    }

    @Test
    public void aNewSourceIsTunedOnItsFirstChannelAndSetsTheProgrammeInfoButton() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        View programInfo = activity.findViewById(R.id.preview_bg_panelbtn04_IB);
        assertTrue(programInfo.isEnabled());
        // The device data the stub starts with gives two sources, so two rows are expected.
        ListView sources = sourceList(activity, 2);

        // Row 1 is the analog source. The programme info button is disabled right after the pick,
        // but the tune arrives later, so the stub is polled until both its source and channel "1"
        // show up.
        sources.performItemClick(sources.getChildAt(1), 1, 0);
        assertFalse("programme info is for digital sources", programInfo.isEnabled());
        assertTrue("analog source", AppRun.runUntil(() -> device.stub.streamState().source() == SourceIDEnum.AnalogTV.getValue()
                && "1".equals(device.stub.streamState().channel()), 5000));
        AppRun.finish(app);
    }

    /** Opens the source list with panel button 1 and waits for its rows, one per source. */
    static ListView sourceList(MainActivity activity, int sources) {
        // The click creates the list. The wait covers the view appearing and then laying out
        // exactly the expected number of rows, since callers use getChildAt on those rows.
        activity.findViewById(R.id.preview_bg_panelbtn01_IB).performClick();
        assertTrue(AppRun.runUntil(() -> activity.findViewById(R.id.listviewSourceList) != null
                && ((ListView) activity.findViewById(R.id.listviewSourceList)).getChildCount() == sources, 3000));
        return activity.findViewById(R.id.listviewSourceList);
    }

    /**
     * The extra source element is inserted just before the closing device tag of the stub's data,
     * so the list then has three rows.
     */
    @Test
    public void aPickAfterAnUnavailableSourceLeavesOneSourceChecked() throws Exception {
        // The device gets a third source, Composite, without signal.
        device.restartWithData(data -> data.replace("  </device>",
                "    <source id=\"2\" status=\"1\" audiomodes=\"1\"><program id=\"1\" serviceid=\"0\" encrypt=\"0\" type=\"1\" encoding=\"0\" name=\"AV 1\"/></source>\n  </device>"));
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        ListView sources = sourceList(activity, 3);

        // The unavailable source in row 2 is picked first, then analog in row 1. Every row's radio
        // button is counted afterwards: exactly one may be checked, and it must be row 1's.
        sources.performItemClick(sources.getChildAt(2), 2, 0);
        sources.performItemClick(sources.getChildAt(1), 1, 0);
        int checked = 0;
        for (int i = 0; i < sources.getChildCount(); i++) {
            checked += ((RadioButton) sources.getChildAt(i).findViewById(R.id.radiobuttonSource)).isChecked() ? 1 : 0;
        }
        assertEquals(1, checked);
        assertTrue(((RadioButton) sources.getChildAt(1).findViewById(R.id.radiobuttonSource)).isChecked());
        assertTrue("analog source", AppRun.runUntil(() -> device.stub.streamState().source() == SourceIDEnum.AnalogTV.getValue(), 5000));
        AppRun.finish(app);
    }

    @Test
    public void aSourceWhoseProgramListIsLateIsTunedOnItsFallbackChannel() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        ListView sources = sourceList(activity, 2);

        // The program list request goes unanswered; 1 s after the pick the fallback is tuned.
        device.stub.setHttpAnswering(false);
        sources.performItemClick(sources.getChildAt(1), 1, 0);
        AppRun.runFor(500);
        device.stub.setHttpAnswering(true);
        assertTrue("analog fallback", AppRun.runUntil(() -> device.stub.streamState().source() == SourceIDEnum.AnalogTV.getValue()
                && "1".equals(device.stub.streamState().channel()), 5000));
        AppRun.finish(app);
    }

    @Test
    public void programmeInfoShowsNowAndNextFromTheGuide() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        // Panel button 4 opens the programme info, which stays enabled on a digital source.
        activity.findViewById(R.id.preview_bg_panelbtn04_IB).performClick();

        assertTrue("now", AppRun.runUntil(() -> activity.findViewById(R.id.textviewProgramTitle) != null
                && "Morning News".equals(ChannelChangeTest.text(activity.getWindow().getDecorView(), R.id.textviewProgramTitle)), 3000));
        View info = activity.getWindow().getDecorView();
        // The description view holds two lines joined by a newline.
        assertEquals("Headlines\nThe main stories of the day.", ChannelChangeTest.text(info, R.id.textviewProgramDescription));
        // Only the HH:MM-HH:MM shape is checked, since the times shown depend on the clock.
        assertTrue(ChannelChangeTest.text(info, R.id.textviewProgramTime).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        assertEquals("Weather", ChannelChangeTest.text(info, R.id.textviewNextProgramTitle));
        AppRun.finish(app);
    }

    @Test
    public void screenSizeCyclesAndSizeAndVolumeAreKept() throws Exception {
        ActivityController<MainActivity> app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity activity = app.get();
        ChannelChangeTest.panelClosed(activity);
        View size = activity.findViewById(R.id.review_icon_sizefull_IB);
        // Each click moves to the next screen size. After the first click the width is 640, after
        // the second the height is 450, and after the third the width is 800.
        size.performClick();
        assertEquals(640, activity.mVideoView.getLayoutParams().width);
        size.performClick();
        assertEquals(450, activity.mVideoView.getLayoutParams().height);
        size.performClick();
        assertEquals(800, activity.mVideoView.getLayoutParams().width);
        // The restart later expects a width of 640, the same as after the first click. So the
        // fourth click must land back on that first size, and the size must be kept.
        size.performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) activity.findViewById(R.id.volumeBar)).setProgress(80);
        // The seek bar's progress is taken as a percentage of the stream's maximum volume, with
        // integer division: a maximum of 15 at 80 gives 15*80/100 = 12.
        assertEquals(max * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AppRun.finish(app);

        // The second launch runs in the same Robolectric application, so the AudioManager obtained
        // above still reports the volume the first launch set.
        app = device.startOnLastDevice(SourceIDEnum.DVB_T.getValue());
        MainActivity second = app.get();
        ChannelChangeTest.panelClosed(second);
        assertEquals(640, second.mVideoView.getLayoutParams().width);
        assertEquals(max * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Progress is worked back from the integer volume and may lose precision. With a maximum
        // of 15 it gives 12*100/15 = 80, but with a maximum of 7 it gives 5*100/7 = 71, so the
        // expectation repeats the same arithmetic.
        assertEquals(max * 80 / 100 * 100 / max, ((SeekBar) second.findViewById(R.id.volumeBar)).getProgress());
        AppRun.finish(app);
    }
}
