/*
 * Starts a UdpClient whose host cannot resolve and lets it run for half a second with stderr
 * captured. It then checks that the client tried to open once and closed the socket it made.
 */
package com.lorrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    @Test
    public void failedOpenClosesItsSocketAndWaitsBeforeTheNextTry() throws Exception {
        // "[bad" is no host: the lookup fails at once, after the socket was made
        UdpClient client = new UdpClient("[bad", 6667);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Autoflush is on, so each printed trace reaches the buffer at once.
        System.setErr(new PrintStream(err, true));
        try {
            client.init();
            Thread.sleep(500);
        } finally {
            // stderr is restored and the client's handler thread stopped even if init or the sleep
            // throws.
            System.setErr(stderr);
            ((HandlerThread) field(client, "handlerThread")).quit();
        }
        // each failed open prints its exception once
        assertEquals(1, err.toString().split("UnknownHostException", -1).length - 1);
        assertTrue(((DatagramSocket) field(client, "socket")).isClosed());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
