/*
 * Uses a one-shot ServerSocket as the device and runs KRSTCPEvent against it on its own thread.
 * The client's Messages reach a main-looper Handler that copies each one into received. connect
 * waits for the client, consumes its registration, and then lets each test write raw frames or
 * just close the socket.
 */
package com.sollalor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.sollalor.AppRun;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TCP event client: how the device's packets reach the app's handler. */
@RunWith(RobolectricTestRunner.class)
public class KRSTCPEventTest {

    private final List<Message> received = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy, because the looper recycles the original once
            // handleMessage returns.
            received.add(Message.obtain(msg));
        }
    };

    /** Connects a client to a one-shot device that reads the registration and then plays its part. */
    private Thread connect(ServerSocket device, DevicePart part) {
        // In the stub's frame layout the registration is 6 header bytes, the event id, a length
        // byte and "abc", which makes the 11 bytes connect reads.
        KRSTCPEvent event = new KRSTCPEvent("127.0.0.1", device.getLocalPort(), "abc", handler);
        Thread client = new Thread(event);
        client.start();
        try (Socket socket = device.accept()) {
            socket.getInputStream().readNBytes(11);
            part.play(socket.getOutputStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return client;
    }

    interface DevicePart {
        void play(OutputStream out) throws Exception;
    }

    @Test
    public void aPacketInSegmentsWithHighBytesArrivesWhole() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread client = connect(device, out -> {
                // The first segment holds the start byte 1, type 1, and three of the four
                // big-endian length bytes; the final 5 arrives in the next write.
                out.write(new byte[] {1, 1, 0, 0, 0});
                out.flush();
                // The pause splits the frame across two reads on the client side.
                Thread.sleep(200);
                // event 52, parental: country "GBR", rating 200
                out.write(new byte[] {5, 52, 'G', 'B', 'R', (byte) 200});
                out.flush();
                // Keeps the socket open until the message is handled, so that the close is not
                // reported first.
                AppRun.runUntil(() -> !received.isEmpty(), 3000);
            });
            client.join(3000);
        }
        Message parental = received.get(0);
        assertEquals(1, parental.what);
        assertEquals(52, parental.arg1);
        assertEquals("GBR", ((KRSTCPEventData) parental.obj).ParentalCtrlCountyCode);
        // (byte) 200 is -56 in Java, so reading 200 back shows the rating byte is taken as
        // unsigned.
        assertEquals(200, ((KRSTCPEventData) parental.obj).ParentalCtrlRating);
    }

    @Test
    public void aClosedConnectionIsReportedOnceAndEndsTheClient() throws Exception {
        Thread client;
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The part writes nothing, so the socket closes right after the registration.
            client = connect(device, out -> { });
        }
        client.join(3000);
        AppRun.runFor(500);
        assertFalse("client ended", client.isAlive());
        assertEquals(1, received.size());
        // -1 in both what and arg1 marks the lost connection.
        assertEquals(-1, received.get(0).what);
        assertEquals(-1, received.get(0).arg1);
    }
}
