/*
 * Sends byte datagrams to one host and port, with opening and sending done on a private
 * HandlerThread. Public calls only post messages: what 0 opens the socket and resolves the host,
 * and what 1 sends one payload, so these run one at a time in posting order. After a successful
 * open, a "connect" payload is queued, and a failed open is retried after a pause. Data sent
 * before the socket is open is dropped, and an open is requested instead.
 */
package com.lorrarix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClient {
    private DatagramSocket socket = null;
    private InetAddress address = null;
    private String host;
    private int port;
    /**
     * True only between a successful open and release(). It is read on the handler thread and
     * cleared by release() on whichever thread calls it.
     */
    private boolean initialized;
    private HandlerThread handlerThread;
    private Handler mHandler;
    private String connectMsg = "connect";
    /**
     * Milliseconds for sendMessageDelayed, so 3000 means a retry three seconds after a failed
     * open.
     */
    private static final long REINIT_DELAY = 3000;

    public UdpClient(String host, int port) {
        this.port = port;
        this.host = host;

        initialized = false;

        handlerThread = new HandlerThread("udpClient");
        handlerThread.start();

        // Bound to the thread's looper, so handleMessage runs on the "udpClient" thread in the
        // order messages were posted.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                UdpClient.this.processMessage(msg);
            }
        };
    }

    private void processMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Repeated open requests, such as several early sends each calling init(), do
                // nothing once the socket is open.
                if (initialized) {

                    Log.d("TXZ", "is init");
                    LogUtil.logd("is init");
                    return;
                }

                LogUtil.logd("init");

                try {
                    socket = new DatagramSocket();
                    address = InetAddress.getByName(this.host);

                    Log.d("TXZ", "init success, port=" + socket.getLocalPort()
                            + ", host = " + host);
                    initialized = true;
                    // This only queues a what-1 message. It runs after this case returns, when
                    // initialized is already true, so the payload goes out.
                    sendConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A socket made before the lookup failed is closed; the next open attempt is
                    // queued after a pause.
                    release();
                    reinit();
                }

                break;

            case 1:
                if (msg.obj == null) {
                    Log.e("UdpClient", "data is null");
                    return;
                }

                byte[] data = (byte[]) msg.obj;
                // The payload is lost, not kept. For example, send(a) before init() means a is
                // never sent: the open runs, "connect" goes out, and the caller must send a again.
                if (!initialized) {
                    Log.e("UdpClient", "not init");
                    init();
                    return;
                }

                try {
                    // The port is read per send, so setPort() changes the destination of later
                    // packets without reopening the socket.
                    DatagramPacket p = new DatagramPacket(data, data.length,
                            address, port);
                    socket.send(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void init() {
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    private void reinit() {
        // Only this one attempt stays queued, so failed opens do not pile up.
        mHandler.removeMessages(0);
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessageDelayed(msg, REINIT_DELAY);
    }

    private void sendConnect() {
        send(connectMsg.getBytes());
    }

    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next send. The socket and resolved address stay as they are.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public void send(byte[] data) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Clearing the flag makes the next init() or send() create a fresh socket and resolve the host
     * again.
     */
    public void release() {
        if (socket != null) {
            socket.close();
        }

        initialized = false;
    }
}
