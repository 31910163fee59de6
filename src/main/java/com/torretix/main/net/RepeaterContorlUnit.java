package com.torretix.main.net;

import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.pojo.ReadSysConfigVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.XEncryptByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TCP client for one hub at repeaterIp:repeaterPort.
 * - initStart2Connect connects on a background thread. While connected to the current address it
 *   does nothing; after setRepeaterIp it connects to the new address.
 * - sendPacket writes the packet on a background thread and waits up to timeoutMs for one framed
 *   reply (HEAD ... FOOT, see XEncryptByteUtil). onSocketResponseS then gets the reply without head
 *   and foot and unescaped, so it starts with the two type bytes, with state Success. When no reply
 *   comes it gets an empty array and read 0 with state timeout (6) or Failed (4).
 * - setRepeaterInReadMode sends nothing and hands on each frame the hub sends, with sendmodule 1,
 *   until resetSendmodule, close or the timeout.
 */
public abstract class RepeaterContorlUnit {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final AtomicInteger UNIT_COUNT = new AtomicInteger();
	/** Only read for its state constants. */
	private static final ConnectStatus STATES = new ConnectStatus();

	private final int unitId = UNIT_COUNT.incrementAndGet();
	private volatile String repeaterIp;
	private volatile String repeaterPort;
	private String repeaterMac;
	private String repeateruuId;
	private String repeaterName;
	private String repeaterKey;
	private String repeaterValue;
	private volatile RepeaterRequestEvent event;

	private volatile Socket socketClient;
	private String socketAddress;//socketClient所连的 ip:port
	private volatile int sendmodule;//0 普通请求, 1 读模式, 2 分包写
	private volatile boolean returnAllConfig;
	private final List<ReadSysConfigVo> readByteTmp = Collections.synchronizedList(new ArrayList<ReadSysConfigVo>());

	/**
	 * @param bytes the unescaped reply without head and foot (never null; empty when none came)
	 * @param read the number of values in bytes
	 * @param sendmodule 0 request, 1 read mode, 2 split write
	 */
	public abstract void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule);

	/** @param reconnect true drops the current connection first */
	public void initStart2Connect(boolean reconnect) {
		if (reconnect) {
			close();
		}
		Socket socket = socketClient;
		if (socket != null && !socket.isClosed() && address().equals(socketAddress)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connect(CONNECT_TIMEOUT);
				} catch (Exception e) {
					LogUtil.e("unit " + unitId + " connect " + address() + " failed: " + e);
				}
			}
		}).start();
	}

	public void sendPacket(Packet packet, long timeoutMs) {
		sendPacket(packet, timeoutMs, 0);
	}

	public void sendPacket(final Packet packet, final long timeoutMs, final int sendmodule) {
		this.sendmodule = sendmodule;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long deadline = System.currentTimeMillis() + timeoutMs;
				short[] reply = null;
				int state;
				try {
					Socket socket = connect((int) timeoutMs);
					OutputStream out = socket.getOutputStream();
					out.write(packet.getData());
					out.flush();
					reply = readFrame(socket, deadline);
					state = reply == null ? STATES.STATE_CONNECT_FAILED : STATES.STATE_CONNECT_SUCCESS;
				} catch (SocketTimeoutException e) {
					close();
					state = STATES.STATE_CONNECT_TIMEOUT;
				} catch (Exception e) {
					LogUtil.e("unit " + unitId + " send to " + address() + " failed: " + e);
					state = STATES.STATE_CONNECT_FAILED;
				}
				respond(state, reply, sendmodule);
			}
		}).start();
	}

	public void setRepeaterInReadMode(final long timeoutMs) {
		sendmodule = 1;
		returnAllConfig = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long deadline = System.currentTimeMillis() + timeoutMs;
				int state;
				try {
					Socket socket = connect((int) timeoutMs);
					while (true) {
						short[] frame = readFrame(socket, deadline);
						if (frame == null) {
							state = STATES.STATE_CONNECT_FAILED;
							break;
						}
						if (sendmodule != 1) {
							return;
						}
						// All config is in when nothing more is waiting after this frame.
						returnAllConfig = socket.getInputStream().available() == 0;
						respond(STATES.STATE_CONNECT_SUCCESS, frame, 1);
					}
				} catch (SocketTimeoutException e) {
					state = STATES.STATE_CONNECT_TIMEOUT;
				} catch (Exception e) {
					state = STATES.STATE_CONNECT_FAILED;
				}
				if (sendmodule == 1) {
					respond(state, null, 1);
				}
			}
		}).start();
	}

	public List<ReadSysConfigVo> getReadByteTmp() {
		return readByteTmp;
	}

	public boolean isReturnAllConfig() {
		return returnAllConfig;
	}

	/** Ends read mode; the connection used by read mode is closed so a later request opens a new one. */
	public void resetSendmodule() {
		boolean wasReading = sendmodule == 1;
		sendmodule = 0;
		if (wasReading) {
			close();
		}
	}

	public Socket getSocketClient() {
		return socketClient;
	}

	/** Closes the connection; initStart2Connect or sendPacket opens a new one. */
	public void close() {
		Socket socket = socketClient;
		socketClient = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.e("unit " + unitId + " close: " + e);
			}
		}
	}

	/** Closes the connection and drops the event, so a late reply is not handed on. */
	public void destorySelf() {
		event = null;
		close();
	}

	public int getUnitId() {
		return unitId;
	}

	private String address() {
		return repeaterIp + ":" + repeaterPort;
	}

	private synchronized Socket connect(int timeoutMs) throws IOException {
		String address = address();
		Socket socket = socketClient;
		if (socket != null && !socket.isClosed() && address.equals(socketAddress)) {
			return socket;
		}
		close();
		socket = new Socket();
		socket.connect(new InetSocketAddress(repeaterIp, Integer.parseInt(repeaterPort)), timeoutMs);
		socketClient = socket;
		socketAddress = address;
		return socket;
	}

	/**
	 * Reads up to the next complete HEAD..FOOT frame and returns it unescaped, without head and
	 * foot. Values outside a frame are skipped. null when the hub closed the connection.
	 */
	private short[] readFrame(Socket socket, long deadline) throws IOException {
		InputStream in = socket.getInputStream();
		List<Short> body = null;
		while (true) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				throw new SocketTimeoutException();
			}
			socket.setSoTimeout((int) left);
			int b = in.read();
			if (b < 0) {
				return null;
			}
			if (b == XEncryptByteUtil.HEAD) {
				body = new ArrayList<Short>();
			} else if (b == XEncryptByteUtil.FOOT && body != null) {
				XEncryptByteUtil util = XEncryptByteUtil.getInstance();
				return util.toPrimitives(util.restoreCharacterByte(body.toArray(new Short[body.size()])));
			} else if (body != null) {
				body.add((short) b);
			}
		}
	}

	private void respond(int state, short[] reply, int sendmodule) {
		if (reply == null) {
			reply = new short[0];
		}
		try {
			onSocketResponseS(new ConnectStatus(state), reply, reply.length, sendmodule);
		} catch (Exception e) {
			LogUtil.e("unit " + unitId + " onSocketResponseS: " + e);
		}
	}

	public String getRepeaterIp() {
		return repeaterIp;
	}

	public void setRepeaterIp(String repeaterIp) {
		this.repeaterIp = repeaterIp;
	}

	public void setRepeaterPort(String repeaterPort) {
		this.repeaterPort = repeaterPort;
	}

	public String getRepeaterMac() {
		return repeaterMac;
	}

	public void setRepeaterMac(String repeaterMac) {
		this.repeaterMac = repeaterMac;
	}

	public String getRepeateruuId() {
		return repeateruuId;
	}

	public void setRepeateruuId(String repeateruuId) {
		this.repeateruuId = repeateruuId;
	}

	public void setRepeaterName(String repeaterName) {
		this.repeaterName = repeaterName;
	}

	public void setRepeaterKey(String repeaterKey) {
		this.repeaterKey = repeaterKey;
	}

	public void setRepeaterValue(String repeaterValue) {
		this.repeaterValue = repeaterValue;
	}

	public RepeaterRequestEvent getEvent() {
		return event;
	}

	public void setEvent(RepeaterRequestEvent event) {
		this.event = event;
	}

	@Override
	public String toString() {
		return "RepeaterContorlUnit{unitId=" + unitId + ", repeateruuId=" + repeateruuId + ", " + address() + "}";
	}
}
