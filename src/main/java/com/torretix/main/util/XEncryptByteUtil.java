package com.torretix.main.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Escaping and framing of hub frames. Each entry is one byte value held in a Short.
 *
 * Framing rule used by the app and the hub stand-in:
 * - A frame on the wire is HEAD, the escaped body, FOOT (addHeadAndFoot2Byte).
 * - Escaping (replaceCharacterByte): a body value equal to HEAD (0x7E), FOOT (0x7F) or ESC (0x7D)
 *   becomes the two values ESC, value ^ 0x20 (so 0x7E -> 7D 5E, 0x7F -> 7D 5F, 0x7D -> 7D 5D).
 *   HEAD and FOOT therefore never appear inside a body.
 * - Reading: take the values between HEAD and FOOT, then undo the escaping (restoreCharacterByte).
 *   The result is the plain frame that starts with the two type bytes.
 */
public class XEncryptByteUtil {
	public static final short HEAD = 0x7E;
	public static final short FOOT = 0x7F;
	public static final short ESC = 0x7D;
	private static final int ESC_XOR = 0x20;

	private static XEncryptByteUtil xEncryptByteUtil = null;
	private static final Random RANDOM = new Random();

	public static XEncryptByteUtil getInstance() {
		if (xEncryptByteUtil == null) {
			synchronized (XEncryptByteUtil.class) {
				if (xEncryptByteUtil == null) {
					xEncryptByteUtil = new XEncryptByteUtil();
				}
			}
		}
		return xEncryptByteUtil;
	}

	/**
	 * A new request id: two random byte values (0..255), sent in tag 0x1F and echoed by the hub.
	 */
	public short[] getClientRequestUUID() {
		return new short[] { (short) RANDOM.nextInt(256), (short) RANDOM.nextInt(256) };
	}

	/** Escapes HEAD, FOOT and ESC inside a body (see the class comment). */
	public Short[] replaceCharacterByte(Short[] bytes) {
		List<Short> out = new ArrayList<Short>();
		for (Short b : bytes) {
			int v = b & 0xFF;
			if (v == HEAD || v == FOOT || v == ESC) {
				out.add(ESC);
				out.add((short) (v ^ ESC_XOR));
			} else {
				out.add(b);
			}
		}
		return out.toArray(new Short[out.size()]);
	}

	/** Undoes replaceCharacterByte: ESC, x becomes x ^ 0x20. Values come back as 0..255. */
	public Short[] restoreCharacterByte(Short[] bytes) {
		List<Short> out = new ArrayList<Short>();
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			if (v == ESC && i + 1 < bytes.length) {
				i++;
				v = (bytes[i] & 0xFF) ^ ESC_XOR;
			}
			out.add((short) v);
		}
		return out.toArray(new Short[out.size()]);
	}

	/** Puts HEAD in front of and FOOT after an escaped body. */
	public Short[] addHeadAndFoot2Byte(Short[] bytes) {
		Short[] out = new Short[bytes.length + 2];
		out[0] = HEAD;
		System.arraycopy(bytes, 0, out, 1, bytes.length);
		out[out.length - 1] = FOOT;
		return out;
	}

	public Short[] toObjects(short[] bytes) {
		Short[] out = new Short[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = bytes[i];
		}
		return out;
	}

	public short[] toPrimitives(Short[] bytes) {
		short[] out = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = bytes[i];
		}
		return out;
	}
}
