package com.sollalor;

import com.sollalor.averhomefree.MainActivity;
import devicestub.DeviceStub;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the device stand-in and the app beside it, keeps them
 * running for -Dseconds=N seconds and writes what the window shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DeviceStub device = new DeviceStub();
        device.start(Integer.getInteger("krs.ssdp.port", DeviceStub.DEFAULT_SSDP_PORT));
        try {
            ActivityController<MainActivity> app = AppRun.launch();
            AppRun.runFor(Long.getLong("seconds", 15) * 1000);
            AppRun.screenshot(app.get(), new File("target/start.png"));
        } finally {
            device.stop();
        }
    }
}
