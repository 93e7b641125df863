/*
 * Binds a UDP socket to the given local address and port, passes incoming datagrams to a listener,
 * and sends datagrams to chosen ports on that same address. The constructor posts the bind to a
 * HandlerThread at once, and a failed bind is retried every three seconds through reinitTask.
 * Sends travel to the handler thread as PackageData messages. Receiving runs on its own thread,
 * which loops while initialized is true.
 */
package com.lorrarix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpServer {
	/**
	 * Carries one send's arguments as Message.obj. The array reference is stored as given, so
	 * changes made before the handler runs appear in the datagram.
	 */
	public class PackageData {
		byte[] mData;
		int mOffset;
		int mLength;
		int port;

		public PackageData(byte[] data, int offset, int length, int port) {
			super();
			this.mData = data;
			this.mOffset = offset;
			this.mLength = length;
			this.port = port;
		}
	}

	private DatagramSocket socket = null;
	private InetAddress address = null;
	private String host;
	private int port;
	private boolean initialized;
	private HandlerThread handlerThread;
	private Handler mHandler;
	/**
	 * Posted as a Runnable so removeCallbacks can cancel a pending retry by identity.
	 */
	private Runnable reinitTask = new Runnable() {

		@Override
		public void run() {
			reinit();
		}
	};
	/**
	 * Length of the receive buffer. A longer datagram is cut to this many bytes by
	 * DatagramSocket.receive.
	 */
	private int SIZE = 1024;
	private Thread receiveThread;

	public interface UdpListener {
		public void onReceive(DatagramPacket packet);

	}

	private UdpListener listener;

	public UdpServer(String host, int port) {
		this.port = port;
		this.host = host;

		initialized = false;

		handlerThread = new HandlerThread("udpClient");
		handlerThread.start();

		mHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				UdpServer.this.processMessage(msg);
			}
		};

		// The bind is requested here, so callers need no separate init step.
		requestInit();
	}

	public int getPort() {
		return this.port;
	}

	private void processMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (initialized) {
				LogUtil.d("UdpServer::", "is init");
				return;
			}

			try {
				address = InetAddress.getByName(this.host);

				socket = new DatagramSocket(port, address);
				socket.setReuseAddress(true);
				LogUtil.d("UdpServer::", "init success, port=" + port + ", host = " + host);
				initialized = true;
				// Started only after initialized is true, because the receive loop exits as soon
				// as it reads false.
				startReceiving();
			} catch (Exception e) {
				e.printStackTrace();
				// Removing any pending retry first keeps just one delayed attempt queued.
				mHandler.removeCallbacks(reinitTask);
				mHandler.postDelayed(reinitTask, 3000);
			}

			break;

		case 1:
			try {
				PackageData data = (PackageData) msg.obj;
				// The destination host is the server's own bound address, and only the port varies
				// per call.
				DatagramPacket p = new DatagramPacket(data.mData, data.mOffset, data.mLength, address, data.port);
				socket.send(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void requestInit() {
		LogUtil.d("UdpServer::", "init");
		// Cancels a pending delayed retry so it does not run alongside this immediate bind.
		mHandler.removeCallbacks(reinitTask);

		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	private void reinit() {
		requestInit();
	}

	private void startReceiving() {
		if (receiveThread == null) {
			LogUtil.d("UdpServer::", "create receive thread");
			receiveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// One packet object and buffer are reused for every receive, so a listener
					// must copy the data before returning if it keeps it.
					DatagramPacket recvPacket = new DatagramPacket(new byte[SIZE], SIZE);
					while (initialized) {
						receive(recvPacket);
					}
				}
			});
		}

		receiveThread.setName("udpReceive");
		receiveThread.start();
	}

	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(UdpListener listener) {
		this.listener = listener;
	}

	public void receive(DatagramPacket packet) {

		try {
			// Blocks until a datagram arrives, then sets the packet's length to the received size.
			socket.receive(packet);
			if (listener != null) {
				listener.onReceive(packet);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(byte[] data, int offset, int length, int port) {

		// Unlike the client, a send before the bind is simply dropped, with no init requested.
		if (!initialized) {
			LogUtil.e("UdpServer::", "not init");
			return;
		}

		// Offset and length are not checked here. An out-of-range pair throws in the
		// DatagramPacket constructor on the handler thread, where the exception is only printed.
		if (data == null || data.length == 0) {
			LogUtil.e("UdpServer::", "data is null");
			return;
		}

		PackageData packageData = new PackageData(data, offset, length, port);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = packageData;

		mHandler.sendMessage(msg);
	}

	public void release() {
		if (socket != null) {
			socket.close();
		}

		initialized = false;
	}
}
