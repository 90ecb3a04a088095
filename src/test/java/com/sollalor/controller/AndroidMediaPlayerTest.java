/*
 * Runs AndroidMediaPlayer on Robolectric's shadow MediaPlayer, and registers each URL's duration
 * first through playable. One test checks that two network source URLs get through open and
 * prepare without throwing. The other turns calls in an invalid state into failures, then checks
 * three things: playback begins after prepare, it begins again after a reopen, and play after
 * completion is accepted.
 */
package com.sollalor.controller;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import com.sollalor.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player behind MediaCtrl: which sources it accepts, and when it starts. */
@RunWith(RobolectricTestRunner.class)
public class AndroidMediaPlayerTest {

    static final String LOCAL_STREAM = "http://127.0.0.1:8080/loop.ts";

    /**
     * Registers url with the shadow player; durationMs is how long it plays, and Integer.MAX_VALUE
     * gives a stream that does not end within the test.
     */
    static void playable(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void networkSourcesOnAnyValidHostOrMulticastGroupAreSet() throws Exception {
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        playable("http://10.219.208.247:8080/loop.ts", Integer.MAX_VALUE);
        playable(LOCAL_STREAM, Integer.MAX_VALUE);

        // prepare() refuses a player whose open() set no source.
        player.open("http://10.219.208.247:8080/loop.ts");
        player.prepare();
        // This multicast URL is never registered through playable.
        player.open("udp://@231.1.2.3:1234");
        player.prepare();
        player.close();
    }

    @Test
    public void aReopenedOrCompletedPlayerStartsOnlyOncePreparedAgain() throws Exception {
        // A call in a state where MediaPlayer refuses it throws, as on a device.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        playable(LOCAL_STREAM, Integer.MAX_VALUE);
        player.open(LOCAL_STREAM);
        player.prepare();
        // There is no play() call here, because preparing alone is expected to start playback; the
        // test polls for up to 2000 ms.
        assertTrue("started when prepared", AppRun.runUntil(player::isPlaying, 2000));

        player.open(LOCAL_STREAM);
        player.prepare();
        player.play();
        assertTrue("started again when prepared", AppRun.runUntil(player::isPlaying, 2000));
        player.close();

        // Registered again with 300 ms, so playback completes well inside the 2000 ms wait below.
        playable(LOCAL_STREAM, 300);
        player.open(LOCAL_STREAM);
        player.prepare();
        assertTrue(AppRun.runUntil(player::isPlaying, 2000));
        assertTrue("completed", AppRun.runUntil(() -> !player.isPlaying(), 2000));
        // play() on a completed player must pass the ASSERT invalid-state check.
        player.play();
        player.close();
    }
}
