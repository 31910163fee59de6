/*
 * Checks the TLV layer byte for byte, under Robolectric with a plain Application so that the app's
 * own application class is not started. It compares whole frames built by TLVServiceImpl, checks
 * that XEncryptByteUtil's escape and restore round-trip, and checks that getSocketResult does not
 * report success for empty or corrupt replies.
 */
package com.torretix.main.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.util.XEncryptByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLVFrameTest {

	/**
	 * The builders return Short[], and assertArrayEquals compares elements with equals, so the
	 * expected ints are boxed as shorts first.
	 */
	private static Short[] s(int... v) {
		Short[] r = new Short[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (short) v[i];
		}
		return r;
	}

	@Test
	public void sysconfigRequestIsChecksummedAndFramed() {
		// The whole frame is compared, so any change in order, length or trailing value makes the
		// test fail.
		Short[] frame = TLVServiceImpl.getInstance().toGetSysconfig((short) 0x10, (short) 0x20);
		assertArrayEquals(s(0x7E, 0x01, 0x01, 0x00, 0x06, 0x00, 0x1F, 0x00, 0x02, 0x10, 0x20, 0x2B, 0x7F), frame);
	}

	@Test
	public void lockOpenFrameAndItsEscaping() {
		Short[] frame = TLVServiceImpl.getInstance().toBuilderOpendLocked("a", 5, (short) 0x7D, (short) 0x01, true, false, 2, 1);
		Short[] body = s(0x1E, 0x07, 0x00, 0x28,
				0x00, 0x46, 0x00, 0x03, 0x62, 0x01, 0x01,
				0x00, 0x4A, 0x00, 0x03, 0x62, 0x03, 0x01,
				0x00, 0x48, 0x00, 0x01, 0x00,
				0x00, 0x0C, 0x00, 0x01, 0x61,
				0x00, 0x4F, 0x00, 0x01, 0x02,
				0x00, 0x47, 0x00, 0x01, 0x05,
				0x00, 0x1F, 0x00, 0x02, 0x7D, 0x01,
				0x74);
		assertArrayEquals(body, frame);
		// In a scene the account TLV is left out, and without full mode there is no header or checksum.
		Short[] scene = TLVServiceImpl.getInstance().toBuilderOpendLocked("a", 300, (short) 0, (short) 0, false, true, 3, 0);
		assertArrayEquals(s(0x00, 0x46, 0x00, 0x03, 0x62, 0x01, 0x00,
				0x00, 0x4A, 0x00, 0x03, 0x62, 0x03, 0x00,
				0x00, 0x48, 0x00, 0x01, 0x00,
				0x00, 0x4F, 0x00, 0x01, 0x03,
				0x00, 0x47, 0x00, 0x04, 0x00, 0x00, 0x01, 0x2C), scene);
		// Each of 0x7D, 0x7E and 0x7F becomes a pair starting with 0x7D, and the next assertion
		// checks that restoring gives back the input exactly.
		Short[] escaped = XEncryptByteUtil.getInstance().replaceCharacterByte(s(0x01, 0x7D, 0x7E, 0x7F));
		assertArrayEquals(s(0x01, 0x7D, 0x5D, 0x7D, 0x5E, 0x7D, 0x5F), escaped);
		assertArrayEquals(s(0x01, 0x7D, 0x7E, 0x7F), XEncryptByteUtil.getInstance().restoreCharacterByte(escaped));
	}

	/** An empty reply or one with a wrong checksum is not read as a success. */
	@Test
	public void socketResultOfEmptyAndCorruptReplies() {
		ResultCheckVo empty = TLVParseUtils.getInstance().getSocketResult(new short[0], 0, 1, "");
		// Only the pair responseCode 1 with tag1 0 is ruled out, so any other result passes.
		assertFalse(empty.getResponseCode() == 1 && empty.getTag1() == 0);
		short[] badSum = {0x0A, 0x01, 0, 12, 0, 1, 0, 2, 0, 0, 0, 0x1F, 0, 2, 0x7D, 1, 0x66};
		ResultCheckVo bad = TLVParseUtils.getInstance().getSocketResult(badSum, badSum.length, 1, "");
		assertFalse(bad.getResponseCode() == 1 && bad.getTag1() == 0);
	}
}
