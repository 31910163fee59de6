/*
 * Stand-in for the HiFlying SmartLink library (hands Wi-Fi credentials to a module). Instead of multicast it sends
 * "SMARTLINK:<ssid>:<password>" once a second over UDP to the hub stand-in on this machine (address from the setting
 * "torretix.hub.broadcast", default 127.0.0.1, port 48899); the first reply "ip,mac,uuid" is reported through
 * onLinked then onCompleted. With no reply within 30 s (setting "torretix.smartlink.timeout", ms) it reports onTimeOut.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.util.Log;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class MulticastSmartLinker implements ISmartLinker {
	private static final String TAG = "SmartLinker";
	private static final int PORT = 48899;
	private static final long TIMEOUT = 30000;
	private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

	private volatile OnSmartLinkListener listener;
	private DatagramSocket socket;

	public static MulticastSmartLinker getInstance() {
		return INSTANCE;
	}

	@Override
	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void start(Context context, final String password, final String ssid) {
		stop();
		final DatagramSocket s;
		try {
			s = new DatagramSocket();
			s.setSoTimeout(1000);
		} catch (IOException e) {
			Log.e(TAG, "start failed", e);
			return;
		}
		socket = s;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + Long.getLong("torretix.smartlink.timeout", TIMEOUT);
				try {
					byte[] probe = ("SMARTLINK:" + ssid + ":" + password).getBytes("UTF-8");
					InetAddress to = InetAddress.getByName(System.getProperty("torretix.hub.broadcast", "127.0.0.1"));
					while (System.currentTimeMillis() < end) {
						s.send(new DatagramPacket(probe, probe.length, to, PORT));
						DatagramPacket reply = new DatagramPacket(new byte[256], 256);
						try {
							s.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						String[] info = new String(reply.getData(), 0, reply.getLength(), "UTF-8").split(",");
						if (info.length == 3) {
							SmartLinkedModule module = new SmartLinkedModule();
							module.setModuleIP(info[0]);
							module.setMac(info[1]);
							stop(s);
							OnSmartLinkListener l = listener;
							if (l != null) {
								l.onLinked(module);
							}
							l = listener;
							if (l != null) {
								l.onCompleted();
							}
							return;
						}
					}
				} catch (IOException e) {
					// closed by stop(), or the address cannot be reached
					if (s.isClosed()) {
						return;
					}
					Log.e(TAG, "link failed", e);
				}
				if (!s.isClosed()) {
					stop(s);
					OnSmartLinkListener l = listener;
					if (l != null) {
						l.onTimeOut();
					}
				}
			}
		}, "smartlink").start();
	}

	@Override
	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/** Ends the run that owns this socket, unless a newer start() has replaced it. */
	private synchronized void stop(DatagramSocket s) {
		s.close();
		if (socket == s) {
			socket = null;
		}
	}
}
