package com.torretix.main.net;

import com.torretix.main.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * UDP search for modules: send() puts a text datagram to the search address on the given port
 * (address from the setting "torretix.hub.broadcast", default 127.0.0.1, the hub stand-in on this
 * machine; a broadcast address such as 255.255.255.255 also works), and the receiving thread hands
 * every reply to onReceived(packet). Replies that come in one burst (no new reply within 1 s) are
 * also handed over together to onReceived(list).
 */
public abstract class UdpBroadcastI {

	private static final int BURST_GAP = 1000;

	private volatile int port;
	private volatile DatagramSocket socket;
	private Thread receiver;

	public UdpBroadcastI(int port) {
		this.port = port;
	}

	public abstract void onReceived(DatagramPacket packet);

	public abstract void onReceived(List<DatagramPacket> packets);

	/** Opens the socket (a free local port) unless it is already open. */
	public synchronized void open() {
		if (socket != null && !socket.isClosed()) {
			return;
		}
		try {
			DatagramSocket s = new DatagramSocket();
			s.setBroadcast(true);
			s.setSoTimeout(BURST_GAP);
			socket = s;
		} catch (IOException e) {
			LogUtil.e("udp open failed: " + e);
		}
	}

	/** Starts the receiving thread on the open socket unless one was started for it; it ends on close(). */
	public synchronized void startReceiv() {
		final DatagramSocket s = socket;
		if (s == null || receiver != null) {
			return;
		}
		receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				List<DatagramPacket> burst = new ArrayList<DatagramPacket>();
				while (!s.isClosed()) {
					DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
					try {
						s.receive(packet);
						burst.add(packet);
						onReceived(packet);
					} catch (SocketTimeoutException e) {
						if (!burst.isEmpty()) {
							onReceived(burst);
							burst = new ArrayList<DatagramPacket>();
						}
					} catch (IOException e) {
						// closed by close()
					}
				}
			}
		}, "udp-receive");
		receiver.start();
	}

	/** Sends the text to the search address and port on a background thread. */
	public void send(final String text) {
		final DatagramSocket s = socket;
		if (s == null) {
			return;
		}
		final int toPort = port;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = text.getBytes("UTF-8");
					InetAddress to = InetAddress.getByName(System.getProperty("torretix.hub.broadcast", "127.0.0.1"));
					s.send(new DatagramPacket(data, data.length, to, toPort));
				} catch (IOException e) {
					LogUtil.e("udp send failed: " + e);
				}
			}
		}, "udp-send").start();
	}

	public void updatePort(int port) {
		this.port = port;
	}

	public synchronized void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		receiver = null;
	}
}
