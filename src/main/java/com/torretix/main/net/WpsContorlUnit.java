package com.torretix.main.net;

import com.torretix.main.bus.WpsRequestEvent;
import com.torretix.main.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * TCP client for a WPS request to ip:port. The reply is a 4-byte big-endian length followed by
 * that many bytes (JSON). sendPacket writes the packet on a background thread and waits up to
 * timeoutMs for the whole reply; onSocketResponseS gets the bytes read (length prefix included)
 * with state Success, or with timeout (6) / Failed (4) when the reply did not come whole; with
 * nothing read, bytes is empty and read 0.
 */
public abstract class WpsContorlUnit {

	private static final int CONNECT_TIMEOUT = 5000;
	/** Only read for its state constants. */
	private static final ConnectStatus STATES = new ConnectStatus();

	private String tag;
	private WpsRequestEvent event;
	private volatile String ip;
	private volatile int port;
	private volatile Socket socket;
	private String socketAddress;//socket所连的 ip:port

	public abstract void onSocketResponseS(ConnectStatus connectStatus, byte[] bytes, int read, int sendmodule);

	/** @param reconnect true drops the current connection first */
	public void initStart2Connect(boolean reconnect) {
		if (reconnect) {
			close();
		}
		Socket current = socket;
		if (current != null && !current.isClosed() && address().equals(socketAddress)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connect(CONNECT_TIMEOUT);
				} catch (Exception e) {
					LogUtil.e("wps connect " + address() + " failed: " + e);
				}
			}
		}).start();
	}

	public void sendPacket(final Packet packet, final long timeoutMs) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				int state;
				try {
					Socket current = connect((int) timeoutMs);
					OutputStream out = current.getOutputStream();
					out.write(packet.getData());
					out.flush();
					current.setSoTimeout((int) timeoutMs);
					InputStream in = current.getInputStream();
					int len = -1;
					while (len < 0 || reply.size() < len + 4) {
						int b = in.read();
						if (b < 0) {
							break;
						}
						reply.write(b);
						if (reply.size() == 4) {
							byte[] head = reply.toByteArray();
							len = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
						}
					}
					state = len >= 0 && reply.size() == len + 4 ? STATES.STATE_CONNECT_SUCCESS : STATES.STATE_CONNECT_FAILED;
				} catch (SocketTimeoutException e) {
					state = STATES.STATE_CONNECT_TIMEOUT;
				} catch (Exception e) {
					LogUtil.e("wps send to " + address() + " failed: " + e);
					state = STATES.STATE_CONNECT_FAILED;
				}
				int read = reply.size();
				// A cut reply still carries at least 4 entries, so its length prefix can be read.
				byte[] bytes = read == 0 ? new byte[0] : Arrays.copyOf(reply.toByteArray(), Math.max(read, 4));
				try {
					onSocketResponseS(new ConnectStatus(state), bytes, read, 0);
				} catch (Exception e) {
					LogUtil.e("wps onSocketResponseS: " + e);
				}
			}
		}).start();
	}

	public void close() {
		Socket current = socket;
		socket = null;
		if (current != null) {
			try {
				current.close();
			} catch (IOException e) {
				LogUtil.e("wps close: " + e);
			}
		}
	}

	private String address() {
		return ip + ":" + port;
	}

	private synchronized Socket connect(int timeoutMs) throws IOException {
		String address = address();
		Socket current = socket;
		if (current != null && !current.isClosed() && address.equals(socketAddress)) {
			return current;
		}
		close();
		current = new Socket();
		current.connect(new InetSocketAddress(ip, port), timeoutMs);
		socket = current;
		socketAddress = address;
		return current;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setEvent(WpsRequestEvent event) {
		this.event = event;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
