/*
 * Stand-in for the hub device ("repeater"), which is not rebuilt: a loopback server for tests and the start.
 * TCP 127.0.0.1:8006: reads framed requests (HEAD ... FOOT, escaped, see XEncryptByteUtil) and answers each
 * with one frame [T0 T1][LEN]{0x0001 result}{0x001F request id}[XOR] of the same type; type 01 01
 * (get system info) also gets 0x0002 uuid and 0x0010 config mode = 1.
 * UDP 127.0.0.1:48899: answers "JWZH-iRemote" with "127.0.0.1,<mac>,<uuid>"; answers the SmartLink stand-in's
 * "SMARTLINK:<ssid>:<password>" the same way and keeps "<ssid>:<password>" (lastSmartLink()).
 */
package standin;

import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.util.XEncryptByteUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HubStandIn {
	public static final String HOST = "127.0.0.1";
	public static final int TCP_PORT = 8006;
	public static final int UDP_PORT = 48899;
	public static final String PROBE = "JWZH-iRemote";
	public static final String SMARTLINK = "SMARTLINK:";

	private volatile String uuid;
	private volatile String mac;
	private volatile int resultCode = 0;
	private volatile boolean silent = false;
	private volatile String smartLink;
	private final List<short[]> received = Collections.synchronizedList(new ArrayList<short[]>());
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket server;
	private DatagramSocket udp;
	private Thread tcpThread;
	private Thread udpThread;

	public HubStandIn(String uuid, String mac) {
		this.uuid = uuid;
		this.mac = mac;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/** The result code every reply carries in tag 0x0001 (0 = ok, e.g. 10022 or 10004 to refuse). */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** true: requests are read and recorded but not answered. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** "<ssid>:<password>" of the last SmartLink hand-over, or null. */
	public String lastSmartLink() {
		return smartLink;
	}

	/** A copy of the requests received so far, each unescaped without head and foot (starts with the type bytes). */
	public List<short[]> received() {
		synchronized (received) {
			return new ArrayList<short[]>(received);
		}
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(HOST, TCP_PORT));
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(HOST, UDP_PORT));
		final ServerSocket ss = server;
		final DatagramSocket ds = udp;
		tcpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = ss.accept();
						clients.add(s);
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "hub-conn").start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "hub-tcp");
		udpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[256];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						ds.receive(p);
						String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
						if (text.startsWith(SMARTLINK)) {
							smartLink = text.substring(SMARTLINK.length());
						}
						if (PROBE.equals(text.trim()) || text.startsWith(SMARTLINK)) {
							byte[] reply = (HOST + "," + mac + "," + uuid).getBytes(StandardCharsets.UTF_8);
							ds.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "hub-udp");
		tcpThread.start();
		udpThread.start();
	}

	/** Closes both sockets and every open connection; start() may be called again when it returns. */
	public synchronized void stop() {
		closeQuietly(server);
		if (udp != null) {
			udp.close();
		}
		try {
			// A socket blocked in accept/receive is only released once its thread has left the call.
			if (tcpThread != null) {
				tcpThread.join(2000);
			}
			if (udpThread != null) {
				udpThread.join(2000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (clients) {
			for (Socket s : clients) {
				closeQuietly(s);
			}
			clients.clear();
		}
	}

	private void serve(Socket s) {
		XEncryptByteUtil util = XEncryptByteUtil.getInstance();
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			List<Short> body = null;
			int b;
			while ((b = in.read()) >= 0) {
				if (b == XEncryptByteUtil.HEAD) {
					body = new ArrayList<Short>();
				} else if (b == XEncryptByteUtil.FOOT && body != null) {
					short[] request = util.toPrimitives(util.restoreCharacterByte(body.toArray(new Short[body.size()])));
					body = null;
					received.add(request);
					if (!silent) {
						out.write(toWire(reply(request)));
						out.flush();
					}
				} else if (body != null) {
					body.add((short) b);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			clients.remove(s);
			closeQuietly(s);
		}
	}

	/** The unescaped reply frame, checksum included. */
	private short[] reply(short[] request) {
		List<Short> tlvs = new ArrayList<Short>();
		int code = resultCode;
		if (code > 0xFFFF) {
			addTlv(tlvs, TLVParseUtils.TAG_RESULT, new short[] { (short) ((code >> 24) & 0xFF), (short) ((code >> 16) & 0xFF), (short) ((code >> 8) & 0xFF), (short) (code & 0xFF) });
		} else {
			addTlv(tlvs, TLVParseUtils.TAG_RESULT, new short[] { (short) ((code >> 8) & 0xFF), (short) (code & 0xFF) });
		}
		short[] requestId = findTlv(request, TLVParseUtils.TAG_REQUEST_ID);
		if (requestId != null) {
			addTlv(tlvs, TLVParseUtils.TAG_REQUEST_ID, requestId);
		}
		short t0 = request.length > 0 ? request[0] : 0;
		short t1 = request.length > 1 ? request[1] : 0;
		if (t0 == 0x01 && t1 == 0x01) {
			byte[] text = uuid.getBytes(StandardCharsets.UTF_8);
			short[] value = new short[text.length];
			for (int i = 0; i < text.length; i++) {
				value[i] = (short) (text[i] & 0xFF);
			}
			addTlv(tlvs, TLVParseUtils.TAG_UUID, value);
			addTlv(tlvs, TLVParseUtils.TAG_CONFIG_MODE, new short[] { 0x01 });
		}
		short[] frame = new short[tlvs.size() + 5];
		frame[0] = t0;
		frame[1] = t1;
		frame[2] = (short) ((tlvs.size() >> 8) & 0xFF);
		frame[3] = (short) (tlvs.size() & 0xFF);
		int xor = 0;
		for (int i = 0; i < frame.length - 1; i++) {
			if (i >= 4) {
				frame[i] = tlvs.get(i - 4);
			}
			xor ^= frame[i];
		}
		frame[frame.length - 1] = (short) (xor & 0xFF);
		return frame;
	}

	/** The value of the first TLV with this tag in a request frame, or null. */
	private short[] findTlv(short[] request, int tag) {
		int end = request.length < 4 ? 0 : Math.min(request.length - 1, 4 + (((request[2] & 0xFF) << 8) | (request[3] & 0xFF)));
		int pos = 4;
		while (pos + 4 <= end) {
			int t = ((request[pos] & 0xFF) << 8) | (request[pos + 1] & 0xFF);
			int len = ((request[pos + 2] & 0xFF) << 8) | (request[pos + 3] & 0xFF);
			if (pos + 4 + len > end) {
				return null;
			}
			if (t == tag) {
				short[] value = new short[len];
				System.arraycopy(request, pos + 4, value, 0, len);
				return value;
			}
			pos += 4 + len;
		}
		return null;
	}

	private static void addTlv(List<Short> out, int tag, short[] value) {
		out.add((short) ((tag >> 8) & 0xFF));
		out.add((short) (tag & 0xFF));
		out.add((short) ((value.length >> 8) & 0xFF));
		out.add((short) (value.length & 0xFF));
		for (short v : value) {
			out.add(v);
		}
	}

	/** Escapes and frames a reply and turns it into the bytes to write. */
	private static byte[] toWire(short[] frame) {
		XEncryptByteUtil util = XEncryptByteUtil.getInstance();
		Short[] wire = util.addHeadAndFoot2Byte(util.replaceCharacterByte(util.toObjects(frame)));
		byte[] out = new byte[wire.length];
		for (int i = 0; i < wire.length; i++) {
			out[i] = (byte) (short) wire[i];
		}
		return out;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
