package com.sollalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import com.sollalor.averhomefree.MainActivity;
import devicestub.DeviceData;
import devicestub.DeviceStub;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app the way Android does under Robolectric: the launcher intent starts MainActivity,
 * and the main looper's clock moves on with real time while background threads work.
 */
public final class AppRun {

    private static final long STEP_MS = 10;
    /** The activities this test started, whose device searches end with the test. */
    private static final List<MainActivity> started = new ArrayList<>();

    private AppRun() {
    }

    /** Starts the device stand-in before a test and stops it after. */
    public static final class Device extends ExternalResource {
        public DeviceStub stub;

        @Override
        protected void before() throws IOException {
            stub = new DeviceStub();
            stub.start(Integer.getInteger("krs.ssdp.port", DeviceStub.DEFAULT_SSDP_PORT));
        }

        @Override
        protected void after() {
            // A search left running would hold AsyncTask's one thread, which every device
            // request of later tests needs.
            for (MainActivity activity : started) {
                try {
                    activity.StopSearch();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            started.clear();
            CountDownLatch idle = new CountDownLatch(1);
            AsyncTask.execute(idle::countDown);
            try {
                if (!idle.await(15, TimeUnit.SECONDS)) {
                    StringBuilder tasks = new StringBuilder("a background task of the app did not end:");
                    Thread.getAllStackTraces().forEach((thread, stack) -> {
                        if (thread.getName().startsWith("AsyncTask")) {
                            tasks.append("\n").append(thread.getName()).append(java.util.Arrays.toString(stack));
                        }
                    });
                    throw new AssertionError(tasks);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                stub.stop();
            }
        }

        /** Restarts the stand-in on its data file as changed by the given edit. */
        public void restartWithData(UnaryOperator<String> edit) throws IOException {
            Path data = Files.createTempFile("device-data", ".xml");
            try {
                Files.writeString(data, edit.apply(Files.readString(Path.of(DeviceStub.DEFAULT_DATA_FILE))));
                stub.stop();
                stub = new DeviceStub(data);
            } finally {
                Files.delete(data);
            }
            stub.start(Integer.getInteger("krs.ssdp.port", DeviceStub.DEFAULT_SSDP_PORT));
        }

        /** Saves the stand-in's device as the last one used on the given source, as a pick does. */
        public void saveAsLastDevice(long sourceId) {
            DeviceData data = stub.data();
            RuntimeEnvironment.getApplication().getSharedPreferences("AVerHomeFree", Context.MODE_PRIVATE).edit()
                    .putString("AVerHomeFree_DeviceIP", "127.0.0.1")
                    .putString("AVerHomeFree_DevicePort", String.valueOf(stub.httpPort()))
                    .putString("AVerHomeFree_HostID", data.host.id())
                    .putString("AVerHomeFree_Version", data.host.version())
                    .putString("AVerHomeFree_DeviceName", data.devices.get(0).name())
                    .putInt("AVerHomeFree_DeviceID", data.devices.get(0).id())
                    .putLong("AVerHomeFree_SourceTypeID", sourceId)
                    .putString("AVerHomeFree_ChannelID", "1")
                    .putString("AVerHomeFree_ProfileID", "1")
                    .putString("AVerHomeFree_UID", Build.SERIAL)
                    .commit();
        }

        /**
         * Starts the app on the saved device and waits for the main panel with the stream playing
         * and control right granted.
         */
        public ActivityController<MainActivity> startOnLastDevice(long sourceId) {
            saveAsLastDevice(sourceId);
            ActivityController<MainActivity> app = launch();
            MainActivity activity = app.get();
            if (!runUntil(() -> activity.mMediaCtrl != null && activity.mMediaCtrl.getIsPlaying()
                    && activity.GetControlRight(), 8000)) {
                throw new AssertionError("main panel not entered");
            }
            return app;
        }

        /** Sends a request to the stand-in, as another client or the native player would. */
        public String request(String pathAndQuery) throws IOException {
            try (InputStream in = new URL("http://127.0.0.1:" + stub.httpPort() + pathAndQuery).openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
    }

    public static ActivityController<MainActivity> launch() {
        // The phone is on Wi-Fi with a good signal (Robolectric's default reading is -127 dBm).
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-50);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(app.get());
        return app;
    }

    /** Stops the device search and closes the app, so no socket outlives the test. */
    public static void finish(ActivityController<MainActivity> app) throws IOException {
        app.get().StopSearch();
        runFor(200);
        app.pause().stop().destroy();
    }

    public static void runFor(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs until the condition holds or the time is up; returns whether it holds. */
    public static boolean runUntil(BooleanSupplier done, long ms) {
        long last = System.nanoTime();
        long end = last + ms * 1_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The looper's clock moves on by the real time that has passed.
            long elapsed = (System.nanoTime() - last) / 1_000_000L;
            last += elapsed * 1_000_000L;
            ShadowLooper.idleMainLooper(elapsed, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** How many views of the activity's window show the given text. */
    public static int viewsWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** Writes what the window shows, with a dialog that is open on top, to a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
