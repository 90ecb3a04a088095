// A stand-in for the native player library that MediaCtrl loads, written from MediaCtrl's
// callers, as a Robolectric shadow of its native methods, for runs and tests on loopback.
package playerstub;

import com.sollalor.controller.MediaCtrl;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the library's part against the device stand-in: initialize reaches the device and reports
 * connect start (19) then connected (20), or connect failed (21); a tune hands the stream path
 * and audio values to the device (its {@code /stream} request), makes the local stream URL
 * playable for Robolectric's MediaPlayer and reports data prepared (4), or request failed (23)
 * when the device refuses it. Events come from a worker thread, as the library's do.
 */
@Implements(MediaCtrl.class)
public class ShadowMediaCtrl {

    private static final int EVENT_DATA_PREPARED = 4;
    private static final int EVENT_CONNECT_START = 19;
    private static final int EVENT_CONNECT_SUCCESS = 20;
    private static final int EVENT_CONNECT_FAILED = 21;
    private static final int EVENT_REQUEST_FAILED = 23;

    @RealObject
    private MediaCtrl mediaCtrl;
    private ExecutorService worker;
    private String deviceUrl;
    private String streamUrl;

    @Implementation
    protected int initialize(String strIP, int nPort, int playerType) {
        deviceUrl = "http://" + strIP + ":" + nPort;
        streamUrl = "http://127.0.0.1:8080/loop." + (playerType == MediaCtrl.AVM_PLAYER_HTTP ? "ts" : "m3u8");
        worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> {
            mediaCtrl.handleEvent(EVENT_CONNECT_START);
            mediaCtrl.handleEvent(request("/stream") ? EVENT_CONNECT_SUCCESS : EVENT_CONNECT_FAILED);
        });
        return 0;
    }

    @Implementation
    protected int uninitialize() {
        if (worker != null) {
            worker.execute(() -> request("/stream?stop=1"));
            worker.shutdown();
            worker = null;
        }
        return 0;
    }

    @Implementation
    protected int setChannel(String strStreaming) {
        return setChannelAndAudioSetting(strStreaming, -1, -1);
    }

    @Implementation
    protected int setChannelAndAudioSetting(String strStreaming, int nAudioMode, int nAudioMixer) {
        if (worker == null) {
            return -1;
        }
        String query = "/stream?path=" + URLEncoder.encode(strStreaming, StandardCharsets.UTF_8)
                + "&mode=" + nAudioMode + "&mixer=" + nAudioMixer;
        worker.execute(() -> {
            if (request(query)) {
                // A live stream: it does not end, and it is ready a moment after it is opened.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl),
                        new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 100));
                mediaCtrl.handleEvent(EVENT_DATA_PREPARED);
            } else {
                mediaCtrl.handleEvent(EVENT_REQUEST_FAILED);
            }
        });
        return 0;
    }

    /** True when the device answers the request with 200. */
    private boolean request(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(deviceUrl + pathAndQuery).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}
