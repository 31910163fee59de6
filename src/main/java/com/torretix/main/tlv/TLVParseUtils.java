package com.torretix.main.tlv;

import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.XEncryptByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Byte helpers and reply parsing for hub frames. Byte order is big-endian throughout.
 *
 * A reply handed over by RepeaterContorlUnit is the unescaped frame without head and foot:
 * [T0 T1][LENhi LENlo]{TLV: tag(2) len(2) value}[XOR], where LEN counts the TLV entries and XOR is
 * the XOR of every entry before it (low 8 bits). Reply tags: 0x0001 result code (0 = ok, 1..4
 * bytes), 0x0002 hub UUID (text), 0x0010 config-mode flag, 0x001F echo of the request id.
 */
public class TLVParseUtils {

	public static final int TAG_RESULT = 0x0001;
	public static final int TAG_UUID = 0x0002;
	public static final int TAG_CONFIG_MODE = 0x0010;
	public static final int TAG_REQUEST_ID = 0x001F;

	private static TLVParseUtils tlvParseUtils = null;

	public static TLVParseUtils getInstance() {
		if (tlvParseUtils == null) {
			synchronized (TLVParseUtils.class) {
				if (tlvParseUtils == null) {
					tlvParseUtils = new TLVParseUtils();
				}
			}
		}
		return tlvParseUtils;
	}

	/** "0A 06 00 05" style; "null" for null. */
	public String toHexString(short[] bytes) {
		return bytes == null ? "null" : toHexString(bytes, bytes.length);
	}

	/** The first len entries (at most the whole array). */
	public String toHexString(short[] bytes, int len) {
		if (bytes == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < bytes.length; i++) {
			sb.append(String.format("%02X ", bytes[i] & 0xFF));
		}
		return sb.toString().trim();
	}

	public String toHexString(Short[] bytes) {
		return bytes == null ? "null" : toHexString(XEncryptByteUtil.getInstance().toPrimitives(bytes));
	}

	public String toHexString(byte[] bytes) {
		return bytes == null ? "null" : toHexString(bytes, bytes.length);
	}

	/** The first len entries (at most the whole array). */
	public String toHexString(byte[] bytes, int len) {
		if (bytes == null) {
			return "null";
		}
		short[] values = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			values[i] = bytes[i];
		}
		return toHexString(values, len);
	}

	/** [hi, lo], each 0..255. */
	public short[] shortToByteArray(short s) {
		return new short[] { (short) ((s >> 8) & 0xFF), (short) (s & 0xFF) };
	}

	/** Inverse of shortToByteArray. */
	public short byteArrayToShort(short[] b) {
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public byte[] intToByteArray(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	public int byteArrayToInt(byte[] b) {
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/** UTF-8 bytes of the text. */
	public byte[] stringTobytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Reads a reply. Success for the callers is responseCode == 1 and tag1 == 0. Empty, short or
	 * corrupt data, or a reply without tag 0x0001, gives responseCode 0 and tag1 -1.
	 */
	public ResultCheckVo getSocketResult(short[] data, int len, int responseCode, String msg) {
		Map<Integer, short[]> tlvs = parseTLV(data, len);
		if (tlvs == null || !tlvs.containsKey(TAG_RESULT)) {
			LogUtil.e("getSocketResult: no valid reply (" + msg + ") " + toHexString(data, len));
			return new ResultCheckVo(0, -1, (short) 0);
		}
		short[] tag31 = tlvs.get(TAG_REQUEST_ID);
		return new ResultCheckVo(responseCode, valueToInt(tlvs.get(TAG_RESULT)),
				tag31 != null && tag31.length == 2 ? byteArrayToShort(tag31) : 0);
	}

	/** Reads the reply to "get system info" (20009). */
	public SystemInfoTLV builderSystemInfoTLV(short[] bytes, int len) {
		Map<Integer, short[]> tlvs = parseTLV(bytes, len);
		if (tlvs == null) {
			return new SystemInfoTLV(false, "", 0);
		}
		String uuid = "";
		short[] uuidValue = tlvs.get(TAG_UUID);
		if (uuidValue != null) {
			byte[] text = new byte[uuidValue.length];
			for (int i = 0; i < uuidValue.length; i++) {
				text[i] = (byte) uuidValue[i];
			}
			uuid = new String(text, StandardCharsets.UTF_8);
		}
		int result = tlvs.containsKey(TAG_RESULT) ? valueToInt(tlvs.get(TAG_RESULT)) : -1;
		int tag16 = tlvs.containsKey(TAG_CONFIG_MODE) ? valueToInt(tlvs.get(TAG_CONFIG_MODE)) : 0;
		return new SystemInfoTLV(result == 0 && uuid.length() > 0, uuid, tag16);
	}

	/**
	 * Wraps an already encrypted password into a full unescaped "set hub password" frame:
	 * [03 01][LEN]{tag: password}{0x1F: new request id}[XOR]. The caller escapes and frames it.
	 */
	public ByteOperatorVo builderSetRepeaterPWD(ByteOperatorVo pwdVo, int tag) {
		short[] pwd = pwdVo.getByteData();
		short[] requestId = XEncryptByteUtil.getInstance().getClientRequestUUID();
		ByteOperatorVo body = new ByteOperatorVo(pwd.length + 10);
		body.addArrayBytes(shortToByteArray((short) tag));
		body.addArrayBytes(shortToByteArray((short) pwd.length));
		body.addArrayBytes(pwd);
		body.addArrayBytes(new short[] { 0x00, 0x1F, 0x00, 0x02, requestId[0], requestId[1] });
		ByteOperatorVo frame = new ByteOperatorVo(body.getLen() + 5);
		frame.addArrayBytes(new short[] { 0x03, 0x01 });
		frame.addArrayBytes(shortToByteArray((short) body.getLen()));
		frame.addArrayBytes(body.getByteData());
		int xor = 0;
		for (short b : frame.getByteData()) {
			xor ^= b;
		}
		frame.addArrayBytes(new short[] { (short) (xor & 0xFF) });
		return frame;
	}

	/** Tag -> value of a reply frame, or null when the frame is short, inconsistent or fails the XOR check. */
	private Map<Integer, short[]> parseTLV(short[] data, int len) {
		if (data == null || len < 5 || len > data.length) {
			return null;
		}
		int bodyLen = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
		if (4 + bodyLen + 1 > len) {
			return null;
		}
		int xor = 0;
		for (int i = 0; i < 4 + bodyLen; i++) {
			xor ^= data[i];
		}
		if ((xor & 0xFF) != (data[4 + bodyLen] & 0xFF)) {
			return null;
		}
		Map<Integer, short[]> tlvs = new HashMap<Integer, short[]>();
		int pos = 4;
		while (pos + 4 <= 4 + bodyLen) {
			int tag = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
			int valueLen = ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
			if (pos + 4 + valueLen > 4 + bodyLen) {
				return null;
			}
			short[] value = new short[valueLen];
			for (int i = 0; i < valueLen; i++) {
				value[i] = (short) (data[pos + 4 + i] & 0xFF);
			}
			tlvs.put(tag, value);
			pos += 4 + valueLen;
		}
		return tlvs;
	}

	/** Big-endian value of 1..4 bytes; -1 for an empty value. */
	private int valueToInt(short[] value) {
		if (value.length == 0) {
			return -1;
		}
		int v = 0;
		for (int i = Math.max(0, value.length - 4); i < value.length; i++) {
			v = (v << 8) | (value[i] & 0xFF);
		}
		return v;
	}
}
