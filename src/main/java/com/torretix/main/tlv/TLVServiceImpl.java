/*
 * Builds the byte frames sent to a gateway. Each frame is an array of Short values, one unsigned
 * byte per element, and all of them come from the one instance getInstance returns. Most frames
 * are sequences of tag-length-value fields with two-byte tags and two-byte lengths, ending in a
 * field with tag 0x1F that carries ipbyte and radombyte. In the full form a four-byte header goes
 * in front (a fixed byte, a type byte and the body length), and getVerificationCode XORs
 * everything so far into one trailing check byte. The first six builders then pass the frame
 * through replaceCharacterByte and then addHeadAndFoot2Byte. The device and scene builders stop
 * after the check byte.
 */
package com.torretix.main.tlv;

import android.util.Log;

import com.torretix.main.util.Config;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.XEncryptByteUtil;

import java.util.LinkedList;

/**
 * The class holds no fields besides the singleton. Each builder works only on its arguments and a
 * local list. toBuilderSetRepeaterMaster also reads a stored country code. Because nothing is
 * shared, builders can be called in any order and any number of times.
 */
public class TLVServiceImpl implements TLVServiceInterface{
	/**
	 * Set on the first getInstance call and never reassigned after that.
	 */
	private static TLVServiceImpl tlvServiceImpl = null;
	
	/**
	 * Creates the instance lazily on first use and returns that same object on every later call.
	 */
	public static TLVServiceImpl getInstance() {
		if (tlvServiceImpl == null) {
			synchronized (TLVServiceImpl.class) {
				// The check is repeated under the class lock. A thread that blocked while another
				// thread created the instance then finds it set and returns it instead of building
				// a second one.
				if (tlvServiceImpl == null) {
					tlvServiceImpl = new TLVServiceImpl();
				}
			}
		}
		return tlvServiceImpl;
	}
	
	/**
	 * XORs every element into an int, seeding with element 0, and returns only the lowest eight
	 * bits through intToByteArray, so the result is always in 0..255. Example: {0x01, 0x02, 0x04}
	 * gives 0x07. A negative short sign-extends, but its low byte is unchanged, so a value stored
	 * as -128 counts as 0x80. An empty array throws at element 0.
	 */
	private short getVerificationCode(short[] busiBytes) {
		short rt = 0;
		int tmpValue = busiBytes[0];
		// Because the loop starts at 1 after seeding with element 0, a one-element array returns
		// that element's low byte unchanged.
		for (int i = 1; i < busiBytes.length; i++) {
			tmpValue = tmpValue ^ busiBytes[i];
		}
		short[] vcByte = intToByteArray(tmpValue);
		// Index 3 is the least significant byte in intToByteArray's high-to-low order. The three
		// upper bytes hold any sign extension from negative inputs, and they are dropped here.
		rt = vcByte[3];
		return rt;
	}

	
	/**
	 * Splits an int into four values in 0..255, most significant first. Example: 0x12345678 gives
	 * {0x12, 0x34, 0x56, 0x78}. -1 gives four 0xFF values, because each shifted result is masked
	 * before the cast to short.
	 */
	private short[] intToByteArray(int i) {
		short[] result = new short[4];
		// 由高位到低位
		result[0] = (short) ((i >> 24) & 0xFF);
		result[1] = (short) ((i >> 16) & 0xFF);
		result[2] = (short) ((i >> 8) & 0xFF);
		// The last mask keeps the low byte, and getVerificationCode reads this byte back as its
		// check value.
		result[3] = (short) (i & 0xFF);
		return result;
	}
	
	//网关取凭证
	@Override
	public Short[] toGetSysconfig(short ipbyte,short radombyte) {
		// Builds a fixed ten-byte message: 0x01 and 0x01 in the fixed-byte and type positions,
		// then the length 0x0006, then one 0x1F field with ipbyte and radombyte. It appends the
		// XOR check byte, runs replaceCharacterByte, then addHeadAndFoot2Byte, logs both stages as
		// hex and returns the wrapped array. There is no try block, so a failure inside a helper
		// reaches the caller.
		ByteOperatorVo byteOperatorVo = new ByteOperatorVo(1);
		short dataLen = 10;
		short[] dataByte = new short[dataLen]; 
		dataByte[0] = 0x01;
		dataByte[1] = 0x01;
		dataByte[2] = 0x00;
		// 0x0006 counts the six bytes that follow it (00 1F 00 02 ipbyte radombyte). This matches
		// how the list-based builders take the length from the body size.
		dataByte[3] = 0x06;
		dataByte[4] = 0x00;
		dataByte[5] = 0x1F;
		dataByte[6] = 0x00;
		dataByte[7] = 0x02;
		
		// ipbyte and radombyte are placed last, so they are the only bytes of this message that
		// vary from call to call.
		dataByte[8] = ipbyte;
		dataByte[9] = radombyte;
		
		byteOperatorVo.setByteData(dataByte);
		byteOperatorVo.setLen(dataLen);	
		short[] xybyte = new short[1];
		// The check byte is computed before it is merged, so it covers only these ten bytes.
		// Example: ipbyte 0x05 and radombyte 0x10. The eight fixed bytes XOR to 0x1B, then 0x1B ^
		// 0x05 ^ 0x10 = 0x0E.
		xybyte[0] = this.getVerificationCode(byteOperatorVo.getByteData()); //异或校验字节
		byteOperatorVo.addArrayBytes(xybyte);//合并校验位
		// The check byte is part of what replaceCharacterByte processes. Wrapping comes
		// afterwards, so the bytes addHeadAndFoot2Byte adds never go through replaceCharacterByte.
		// Swapping the two calls would put the head and foot through the substitution too.
		Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(
				XEncryptByteUtil.getInstance().toObjects(byteOperatorVo.getByteData()));
		LogUtil.e("转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
		Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
		LogUtil.e("加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
		return addHFByte;
	}
	
	//进入学习模式
	@Override
	public Short[] toSetRepeaterInStudyMode(short ipbyte, short radombyte) {
		// Same layout, check byte and processing as toGetSysconfig, except the first byte is 0x02
		// instead of 0x01. For equal ipbyte and radombyte, the check byte is therefore
		// toGetSysconfig's check byte XOR 0x03 (0x01 ^ 0x02).
		ByteOperatorVo byteOperatorVo = new ByteOperatorVo(1);
		short dataLen = 10;
		short[] dataByte = new short[dataLen]; 
		dataByte[0] = 0x02;
		dataByte[1] = 0x01;
		dataByte[2] = 0x00;
		dataByte[3] = 0x06;
		dataByte[4] = 0x00;
		dataByte[5] = 0x1F;
		dataByte[6] = 0x00;
		dataByte[7] = 0x02;
		
		dataByte[8] = ipbyte;
		dataByte[9] = radombyte;
		
		// The data array is filled completely before it is handed to ByteOperatorVo, so the
		// checksum below sees the final values.
		byteOperatorVo.setByteData(dataByte);
		byteOperatorVo.setLen(dataLen);	
		short[] xybyte = new short[1];
		// Example: ipbyte 0x05 and radombyte 0x10. The fixed bytes XOR to 0x18, then 0x18 ^ 0x05 ^
		// 0x10 = 0x0D, which is 0x0E ^ 0x03.
		xybyte[0] = this.getVerificationCode(byteOperatorVo.getByteData()); //异或校验字节
		byteOperatorVo.addArrayBytes(xybyte);//合并校验位
		Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(
				XEncryptByteUtil.getInstance().toObjects(byteOperatorVo.getByteData()));
		// Both log lines print the hex form, one before wrapping and one after, so the effect of
		// each stage can be compared in the log.
		LogUtil.e("转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
		Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
		LogUtil.e("加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
		return addHFByte;
	}
	
	//zigbee配置
	@Override
	public Short[] toBuilderGetSystemConfigByteNewX(short ipbyte, short radombyte) {
		// Same ten-byte, checked, substituted and wrapped form as toGetSysconfig, with 0x0A and
		// 0x05 in the first two positions. Those two XOR to 0x0F, where toGetSysconfig's pair XORs
		// to 0x00. So for equal ipbyte and radombyte, this check byte is toGetSysconfig's check
		// byte XOR 0x0F.
		ByteOperatorVo byteOperatorVo = new ByteOperatorVo(1);
		short dataLen = 10;
		short[] dataByte = new short[dataLen]; 
		dataByte[0] = 0x0A;
		dataByte[1] = 0x05;
		dataByte[2] = 0x00;
		// The length 0x0006 and the 0x1F field that follows are the same as in the other two
		// ten-byte builders. Only the first two bytes tell the three messages apart.
		dataByte[3] = 0x06;
		dataByte[4] = 0x00;
		dataByte[5] = 0x1F;
		dataByte[6] = 0x00;
		dataByte[7] = 0x02;
		
		dataByte[8] = ipbyte;
		dataByte[9] = radombyte;
		
		byteOperatorVo.setByteData(dataByte);
		byteOperatorVo.setLen(dataLen);	
		short[] xybyte = new short[1];
		// Example: ipbyte 0x05 and radombyte 0x10. The fixed bytes XOR to 0x14, then 0x14 ^ 0x05 ^
		// 0x10 = 0x01.
		xybyte[0] = this.getVerificationCode(byteOperatorVo.getByteData()); //异或校验字节
		byteOperatorVo.addArrayBytes(xybyte);//合并校验位
		Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(
				XEncryptByteUtil.getInstance().toObjects(byteOperatorVo.getByteData()));
		LogUtil.e("转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
		Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
		LogUtil.e("加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
		return addHFByte;
	}
	
	/**
	 * Builds a full frame with header 0x03, 0x07. Its body holds fields for the prefixed account
	 * (tag 12), wifiSSID (13), ip (17), mac (18), longitude (14), dimension (15) and then the 0x1F
	 * field. Strings become bytes through stringTobytes, and each gets a length from
	 * shortToByteArray. The two ints use a fixed length of 4. The frame then gets its check byte,
	 * substitution and wrapping. Any exception is logged and the method returns null.
	 */
	@Override
	public Short[] toBuilderSetRepeaterMaster(String account, String wifiSSID,
			String mac, String ip, int longitude, int dimension, short ipbyte,
			short radombyte) {
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;
		try {
			// The country code comes from shared preferences, with Config.Default_countrycode used
			// when none is stored. The account field therefore depends on stored settings as well
			// as the arguments.
			String countrycode = SharedPreferencesUtils.getInstance().getStringValByKey("countrycode", Config.Default_countrycode); //取出多国区信息
			// The account value is one string: getCountryCodeTrimV(countrycode), a colon, then the
			// account.
			byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(RemoteUtils.getCountryCodeTrimV(countrycode)+":"+account);
			// Each field starts with a two-byte tag, high byte first: here 0x00 then 12. Next come
			// the length bytes from shortToByteArray, then the value bytes.
			byteList.add((short) 0);
			byteList.add((short) 12);
			short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
			for(int i = 0; i < accLenByte.length ; i++) {
				byteList.add(accLenByte[i]);
			}
			for(int i = 0; i < accbyte.length ; i++) {
				// Casting a byte to short sign-extends it, so an encoded byte above 0x7F enters
				// the list as a negative short. Example: 0xE4 becomes -28. getVerificationCode
				// keeps only the low eight bits, so the check byte comes out the same either way.
				byteList.add((short)accbyte[i]);
			}
			
			// The SSID, ip and mac fields repeat the account pattern below. Only the tag and the
			// source string change.
			byte[] ssidbyte = TLVParseUtils.getInstance().stringTobytes(wifiSSID);
			byteList.add((short) 0);
			byteList.add((short) 13);
			short[] ssidLenbyte = TLVParseUtils.getInstance().shortToByteArray((short) ssidbyte.length);
			for(int i = 0; i < ssidLenbyte.length ; i++) {
				byteList.add(ssidLenbyte[i]);
			}
			for(int i = 0; i < ssidbyte.length ; i++) {
				byteList.add((short)ssidbyte[i]);
			}
			
			byte[] ipbytes = TLVParseUtils.getInstance().stringTobytes(ip);
			byteList.add((short) 0);
			byteList.add((short) 17);
			short[] ipLenbyte = TLVParseUtils.getInstance().shortToByteArray((short) ipbytes.length);
			for(int i = 0; i < ipLenbyte.length ; i++) {
				byteList.add(ipLenbyte[i]);
			}
			for(int i = 0; i < ipbytes.length ; i++) {
				byteList.add((short)ipbytes[i]);
			}
			
			
			byte[] macbytes = TLVParseUtils.getInstance().stringTobytes(mac);
			byteList.add((short) 0);
			byteList.add((short) 18);
			short[] macLenbyte = TLVParseUtils.getInstance().shortToByteArray((short) macbytes.length);
			for(int i = 0; i < macLenbyte.length ; i++) {
				byteList.add(macLenbyte[i]);
			}
			for(int i = 0; i < macbytes.length ; i++) {
				byteList.add((short)macbytes[i]);
			}
			
			LogUtil.e("longitude=="+longitude+" dimension="+dimension);
			// The length of this field is written as the constant 0x0004 rather than taken from
			// longitudeByte. The field stays consistent only while intToByteArray returns four
			// bytes.
			byte[] longitudeByte = TLVParseUtils.getInstance().intToByteArray(longitude);
			byteList.add((short) 0);
			byteList.add((short) 14);
			byteList.add((short) 0);
			byteList.add((short) 4);
			for(int i = 0; i < longitudeByte.length ; i++) {
				byteList.add((short)longitudeByte[i]);
			}
			
			// dimension is encoded the same way as longitude, under tag 15 instead of 14.
			byte[] dimensionByte = TLVParseUtils.getInstance().intToByteArray(dimension);
			byteList.add((short) 0);
			byteList.add((short) 15);
			byteList.add((short) 0);
			byteList.add((short) 4);
			for(int i = 0; i < dimensionByte.length ; i++) {
				byteList.add((short)dimensionByte[i]);
			}
			
			// Tag 31 is 0x1F, the ipbyte/radombyte field. It is the last part of the body, added
			// before the header exists.
			byteList.add((short) 0);
			byteList.add((short) 31);
			byteList.add((short) 0);
			byteList.add((short) 2);
			byteList.add(ipbyte);
			byteList.add(radombyte);
			
			// The length is read now, before the header and the check byte are added, so it counts
			// only the body. Example: a 60-byte body gives length 60, while the array before
			// substitution holds 4 + 60 + 1 = 65 elements.
			short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
			// addFirst prepends, so the four calls run in reverse order. The list ends up starting
			// with 0x03, 0x07, allLenByte[0], allLenByte[1].
			byteList.addFirst(allLenByte[1]);
			byteList.addFirst(allLenByte[0]);
			byteList.addFirst((short) 0x07);//包头type
			byteList.addFirst((short) 0x03);//固定包头
			
			
			// This copy includes the header and the body, so the check byte covers both. The list
			// is copied again after the append so that the check byte is included in what gets
			// substituted.
			Short[] dataByte = new Short[byteList.size()];
			Short[] dataByte1 = byteList.toArray(dataByte);
			byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte1)));//加校验码
			dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(dataByte2);
			LogUtil.e(">>>>转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
			addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);///加包头包尾
			LogUtil.e(">>>>加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
			
		}catch(Exception e) {
			// addHFByte is assigned only near the end of the try block, so an exception before
			// that point leaves the method returning null.
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			// Runs on both the normal and the exception path and only logs. The return after it
			// hands back whatever addHFByte holds.
			LogUtil.e("finally...");
		}
		return addHFByte;
	}

	/**
	 * Builds the smallest full frame. The body is only the 0x1F field, behind header 0x06, 0x01,
	 * followed by the check byte, substitution and wrapping. The body is six bytes, so the length
	 * field is 6 and the frame before substitution holds 4 + 6 + 1 = 11 elements.
	 */
	@Override
	public Short[] toBulderGetTemperature(short ipbyte, short radombyte) {
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;
		try {
			// The body is just tag 0x1F, length 0x0002, ipbyte and radombyte.
			byteList.add((short) 0x00);
			byteList.add((short) 0x1F);
			byteList.add((short) 0x00);
			byteList.add((short) 0x02);
			byteList.add(ipbyte);
			byteList.add(radombyte);
			
			// The size is read while the list still holds only the six body bytes, so the length
			// written is 6 for every call.
			short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
			byteList.addFirst(allLenByte[1]);
			byteList.addFirst(allLenByte[0]);
			// The type byte 0x01 is prepended before the fixed byte 0x06, so 0x06 ends up first.
			byteList.addFirst((short) 0x01);//包头type
			byteList.addFirst((short) 0x06);//固定包头
			
			
			Short[] dataByte = new Short[byteList.size()];
			Short[] dataByte1 = byteList.toArray(dataByte);
			// The check byte XORs the header as well as the body, so changing the fixed byte or
			// the type byte here also changes it.
			byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte1)));//加校验码
			dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1); 
			Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(dataByte2);
			LogUtil.e(">>>>转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
			addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);///加包头包尾
			LogUtil.e(">>>>加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
			
			
		}catch(Exception e) {
			// Any exception leaves the return value null, because addHFByte is set only after
			// wrapping.
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	
	
	/**
	 * Builds exactly the same bytes as toBulderGetTemperature, including header 0x06, 0x01. Both
	 * return equal arrays for equal ipbyte and radombyte, so a change meant for only one of them
	 * has to be made separately.
	 */
	@Override
	public Short[] toBulderGetZwaveTemperature(short ipbyte, short radombyte) {
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;
		try {
			byteList.add((short) 0x00);
			byteList.add((short) 0x1F);
			byteList.add((short) 0x00);
			byteList.add((short) 0x02);
			byteList.add(ipbyte);
			byteList.add(radombyte);
			
			// As in toBulderGetTemperature, the length is the six-byte body size, taken before the
			// header is prepended.
			short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
			byteList.addFirst(allLenByte[1]);
			byteList.addFirst(allLenByte[0]);
			byteList.addFirst((short) 0x01);//包头type
			byteList.addFirst((short) 0x06);//固定包头
			
			
			Short[] dataByte = new Short[byteList.size()];
			Short[] dataByte1 = byteList.toArray(dataByte);
			// The check byte is computed from header plus body, before the second copy that
			// includes it is made.
			byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte1)));//加校验码
			dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1); 
			Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(dataByte2);
			LogUtil.e(">>>>转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
			addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);///加包头包尾
			LogUtil.e(">>>>加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
			
			
		}catch(Exception e) {
			// As in the other builders, the caller gets null when any step in the try block
			// throws.
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}

	/**
	 * 门锁开锁命令
	 */
	@Override
	public Short[] toBuilderOpendLocked(String account, int nuid, short ipbyte,
			short radombyte,boolean isFullMode,boolean isScence, int optFlag,int capability) {
		// Lock command. The body holds the command under tag 0x46, report bytes under REPORT, a
		// one-byte REPORT_MSMINBLA, the account unless isScence, WORKFLAG and NUID. In full mode
		// it adds the 0x1F field, the 0x1E/0x07 header and a check byte. Otherwise the bare body
		// is returned. Neither mode calls replaceCharacterByte or addHeadAndFoot2Byte.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x62,0x01,0x01};
			// capability 1 makes the third command byte 0x01, and any other value makes it 0x00.
			// The initializer above is always replaced by one of the two branches.
			if(capability == 1) {
				zwareCmdByte = new short[] {0x62,0x01,0x01};
			}else {
				zwareCmdByte = new short[] {0x62,0x01,0x00};
			}
			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length is written as 0x00 followed by the array length, so it fits only arrays
			// shorter than 256 elements. Here it is 3.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			
			short[] reportCmdByte = {0x62,0x03,0x01};//REPORT
			// The report array mirrors the command array: same first byte, 0x03 in the middle, and
			// the same capability-dependent last byte. Since that byte appears twice, it cancels
			// out in the XOR, and the check byte does not depend on capability.
			if(capability == 1) {
				reportCmdByte = new short[] {0x62,0x03,0x01};
			}else {
				reportCmdByte = new short[] {0x62,0x03,0x00};
			}
			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			// REPORT_MSMINBLA is a one-byte field whose value is always the literal 0x00 written
			// below.
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// Scene bodies leave out the account field. A body built with isScence true and
			// isFullMode false lacks exactly the account, 0x1F field, header and check byte that
			// toBuilderAddHead2ZwareScence appends.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				// The account length comes from shortToByteArray, so unlike the command length it
				// is not limited to a single low byte.
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			// The WORKFLAG length says one byte, and the value is optFlag cast to short, so
			// optFlag is expected in 0..255.
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// A nuid below 256 is sent as a one-byte value, the last element of nuidByte. Larger
			// values send every element intToByteArray returns, with that count as the length.
			// Example: nuid 255 takes the one-byte path and nuid 256 the full one.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			// Full mode closes the body with the 0x1F field and then prepends the header.
			// Body-only callers get neither, and their result carries no ipbyte or radombyte.
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// Example: with 40 body bytes at this point, the header carries 40 and the
				// returned array holds 4 + 40 + 1 = 45 elements.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			// In full mode this copy is what getVerificationCode sees. The array returned is
			// always the second copy, made after the optional check byte.
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			// addHFByte is the last assignment in the try block, so any earlier exception leaves
			// the result null.
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	
	
	/**关锁命令**/
	@Override
	public Short[] toBuilderCloseLocked(String account, int nuid, short ipbyte,
			short radombyte,boolean isFullMode,boolean isScence, int optFlag) {
		// Same field order and modes as toBuilderOpendLocked, but with no capability argument. The
		// command and report arrays both end in 0xff. Because that last byte appears in both
		// arrays, the full-mode check byte matches the open-lock frame's for equal arguments.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			// 0xff in a short array is 255, a positive value. It enters the list as 255 and counts
			// as 0xFF in the check byte.
			short[] zwareCmdByte = {0x62,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			
			short[] reportCmdByte = {0x62,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			// The report length is written as one low byte after 0x00, and here it is 3.
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// Without the scene flag, the account is turned into bytes and sent with a two-byte
			// tag and its own length.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 300 is not below 256, so the NUID length is nuidByte.length and every
			// element of nuidByte follows.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			// In full mode the header bytes end up as 0x1E, 0x07 after the reversed addFirst calls
			// below, the same pair every device builder uses.
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			// The check byte is appended only in full mode, so a body-only result ends with the
			// NUID value.
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/*** 开启烟感告警***/
	@Override
	public Short[] toBuilderOpendAlarm(String account, int nuid, short ipbyte,
			short radombyte,boolean isFullMode,boolean isScence, int optFlag) {
		// Same structure as toBuilderCloseLocked, with command {0x20, 0x01, 0xff} and report
		// {0x20, 0x03, 0xff}. The two results differ only in the first byte of each array, 0x20
		// here against 0x62. Those two changes cancel in the XOR, so the check bytes are equal.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x20,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The command length byte is 3, taken from the array size rather than written as a
			// constant.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			
			short[] reportCmdByte = {0x20,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// With isScence true, account is never read in this method, so it may be null there.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			// optFlag is written as a single element after the fixed length 0x0001.
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			// ipbyte and radombyte appear only inside the 0x1F field added here, so body-only
			// results never contain them.
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/***关闭烟感告警****/
	@Override
	public Short[] toBuilderCloseAlarm(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence, int optFlag) {
		// Mirrors toBuilderOpendAlarm with 0x00 instead of 0xff as the last byte of both the
		// command and the report. Both changed bytes cancel in the XOR, so open and close give the
		// same check byte for equal arguments.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x20,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length byte is the command array size, 3 for this builder.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			
			short[] reportCmdByte = {0x20,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// The account field is added only for non-scene calls. With isScence true the body
			// goes straight from REPORT_MSMINBLA to WORKFLAG.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// The threshold is exclusive: nuid 255 uses the one-byte form and nuid 256 the
			// multi-byte form.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The length is read before the addFirst calls. Moving this line after them would
				// make the length count the header too.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/*****ZIGBEE 小尺寸开窗逃**/
	@Override
	public Short[] toBuilderOpenSSOAlarm(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence, int optFlag) {
		// Unlike the lock, alarm and curtain builders, this one sends no REPORT field. After the
		// five-byte command under tag 0x46 come REPORT_MSMINBLA, the optional account, WORKFLAG
		// and NUID. The command's last byte, 0x02, is the only value that differs from
		// toBuilderCloseSSOAlarm.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x5b,0x03,0x00,0x01,0x02};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length byte here is 5, the size of the command array.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			

			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// A scene call skips this field, and the account string is then left unread.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// NUIDs from 0 to 255 take one value byte, and larger ones take every element nuidByte
			// holds.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			// Full mode appends the 0x1F field, then wraps the body in a header whose length
			// excludes the header and the check byte.
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/********关闭ZIGBEE 小尺寸开窗逃**********/
	@Override
	public Short[] toBuilderCloseSSOAlarm(String account, int nuid,
			short ipbyte, short radombyte, boolean isFullMode,
			boolean isScence, int optFlag) {
		// Same as toBuilderOpenSSOAlarm except the command ends in 0x01. There is no report array
		// to cancel that change, so in full mode the two check bytes differ by 0x03 (0x01 ^ 0x02).
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x5b,0x03,0x00,0x01,0x01};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length byte is 5. This command shares its first four bytes with the open
			// variant.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// The account field sits between REPORT_MSMINBLA and WORKFLAG only for non-scene
			// calls.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 12 gives 00 47 00 01 followed by the last element of nuidByte.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The header length is the body size at this point, including the 0x1F field just
				// added.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/*****窗帘*****/
	@Override
	public Short[] toBuilderOptWinCurtain(String account, int nuid, short ipbyte,
			short radombyte,boolean isFullMode, boolean isScence, int optFlag,int status){
		// Curtain builder. Fields come in the same order as the lock builders, and status becomes
		// the last byte of both the command {0x26, 0x01, status} and the report {0x26, 0x03,
		// status}. Because status appears twice, it cancels in the XOR, and the full-mode check
		// byte does not depend on status.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			// status is cast to short, so callers pass it within 0..255 for it to fill one byte of
			// the three-byte value.
			short[] zwareCmdByte = {0x26,0x01,(short)status};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			
			// Reusing the same status in the report keeps the two arrays in step. A different
			// value here would no longer cancel in the check byte.
			short[] reportCmdByte = {0x26,0x03,(short)status};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// Non-scene calls carry the account here, and scene calls omit it.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// As in the other device builders, the one-byte NUID form is used only below 256.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The length is the body size before the header, so adding or removing any field
				// above changes it.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/***智能温控器**/
	@Override
	public Short[] toBuilderOptThemostat(String account, int nuid,
			short ipbyte, short radombyte, boolean isFullMode,
			boolean isScence, int optFlag,short[] sendcmd, short[] sendcmdReport) {
		// Variant of the device builders where the caller supplies the bytes. sendcmd becomes the
		// tag 0x46 value, and sendcmdReport, when present, becomes the REPORT value. Everything
		// after that follows toBuilderOpendLocked. A null sendcmd throws when its length is read,
		// and the method then returns null.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = sendcmd;
			
			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length is written as 0x00 followed by sendcmd.length, so sendcmd is expected to
			// hold fewer than 256 elements.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			
			// A null or empty sendcmdReport drops the whole REPORT field, tag and length included,
			// rather than writing a zero-length field.
			if(sendcmdReport != null && sendcmdReport.length > 0) {
				short[] reportCmdByte = sendcmdReport;//REPORT

				byteList.add((short) 0x00);
				byteList.add((short) 0x4A);//REPORT
				byteList.add((short) 0x00);
				byteList.add((short) reportCmdByte.length);
				for(int i=0;i<reportCmdByte.length;i++) {
					byteList.add(reportCmdByte[i]);
				}
			}
			
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			// The account field is written only when isScence is false, and then account must be a
			// string stringTobytes accepts.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 100 gives a NUID length of 1 and one value element.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The body size here covers the command, the optional report and every later
				// field, but not the header or check byte.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}
	/*****ZIGBEE 一路开关***/
	@Override
	public Short[] toBuilderOpenSwitch1(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Switch builder. Its order differs from the lock builders: the account and WORKFLAG come
		// right after the command, then REPORT, REPORT_MSMINBLA and NUID. The seven-byte command
		// is {0x60, 0x0d, 0x00, 0x01, 0x25, 0x01, 0xff}, and the report is {0x60, 0x0d, 0x01,
		// 0x00, 0x25, 0x03, 0xff}.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			// Across the six multi-channel switch builders only two things vary. The channel
			// number (1, 2 or 3) sits at command index 3 and report index 2, and the last byte of
			// both arrays is 0xff in the Open methods and 0x00 in the Close methods.
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x01,0x25,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length byte is 7, the size of the command array.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The report puts the channel number at index 2 and 0x00 at index 3, the reverse of
			// the command's indexes 2 and 3.
			short[] reportCmdByte = {0x60,0x0d,0x01,0x00,0x25,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// NUIDs under 256 use one value byte, and others use every element of nuidByte.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The header length counts every field added so far, including the 0x1F field.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			// account is appended to this log line on every call. In scene calls where it is null,
			// it prints as null.
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	
	/**ZIGBEE 关闭一路开关**/
	@Override
	public Short[] toBuilderCloseSwitch1(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Same as toBuilderOpenSwitch1 with 0x00 as the last byte of both the command and the
		// report. The two changed bytes cancel in the XOR, so in full mode both builders give the
		// same check byte for equal arguments.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x01,0x25,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// Scene calls skip the account. The body then runs from the command straight to
			// WORKFLAG.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The report uses channel 1 at index 2, matching index 3 of the command above.
			short[] reportCmdByte = {0x60,0x0d,0x01,0x00,0x25,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// The one-byte path is taken for nuid values below 256. Larger values send nuidByte
			// whole.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// Because this value is taken before the header exists, the header's length equals
				// the body size only.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	
	/**ZIGBEE 开二路开关**/
	@Override
	public Short[] toBuilderOpenSwitch2(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		
		
		// Logs the account first, then builds the channel-2 switch frame. The command has 0x02 at
		// index 3, the report has 0x02 at index 2, and both end in 0xff.
		LogUtil.e("account===="+account);
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			// Compared with channel 1, the channel byte changes in both the command and the
			// report, so those changes cancel in the XOR. All six switch builders give the same
			// full-mode check byte for equal other arguments.
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x02,0x25,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The report places channel 2 at index 2.
			short[] reportCmdByte = {0x60,0x0d,0x02,0x00,0x25,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 2 gives one value element. nuid 1000 gives a length of
			// nuidByte.length.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The length counts the body built so far, with the 0x1F field added just above.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}

	/**ZIGBEE 关闭二路开关***/
	@Override
	public Short[] toBuilderCloseSwitch2(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Channel-2 close variant: the same as toBuilderOpenSwitch2, with 0x00 ending both arrays.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x02,0x25,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// The account field follows the command directly in the switch layout, and only for
			// non-scene calls.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The last byte 0x00 matches the command's last byte, as in every Close switch
			// builder.
			short[] reportCmdByte = {0x60,0x0d,0x02,0x00,0x25,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// Prepending happens in reverse, so the final order is 0x1E, 0x07, then the two
				// length bytes.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	
	/**ZIGBEE 开三路开关***/
	@Override
	public Short[] toBuilderOpenSwitch3(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Channel-3 open variant. The command has 0x03 at index 3, the report has 0x03 at index 2,
		// and both end in 0xff.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x03,0x25,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// The account is added only when isScence is false.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// Channel 3 appears at report index 2.
			short[] reportCmdByte = {0x60,0x0d,0x03,0x00,0x25,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// The NUID length is 1 for values below 256, otherwise nuidByte.length.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				// The check byte is appended only for full frames, after the header has been
				// prepended.
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}

	/**关闭三路开关***/
	@Override
	public Short[] toBuilderCloseSwitch3(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Channel-3 close variant: the same as toBuilderOpenSwitch3, with 0x00 ending both arrays.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x60,0x0d,0x00,0x03,0x25,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// Without the scene flag, the account field comes right after the seven-byte command.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// Both arrays end in 0x00 here, so the check byte equals the open variant's.
			short[] reportCmdByte = {0x60,0x0d,0x03,0x00,0x25,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The header length excludes the four header bytes and the check byte appended
				// after it.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	
	@Override
	public Short[] toBuilderAddHead2ZwareScence(short[] souceByte,
			short ipbyte, short radombyte, String account) {
		// Wraps a body the caller has built. It copies souceByte, always appends the account field
		// and the 0x1F field, prepends the 0x1E/0x07 header with the body length, and appends the
		// check byte. No substitution or wrapping is applied. A null souceByte throws in the copy
		// loop, and the method then returns null.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {

			
			// Elements are copied in order ahead of everything this method adds, so the account
			// field always follows souceByte.
			for(short b:souceByte) {
				byteList.add(b);
			}
					
			// Unlike the device builders, the account is added unconditionally here, with no scene
			// flag.
			byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
			byteList.add((short) 0x00);
			byteList.add((short) 0x0C);   //                                                  GENACCT
			short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
			for(int i=0;i<accLenByte.length;i++) {
				byteList.add(accLenByte[i]);
			}
			for(int i=0;i<accbyte.length;i++) {
				byteList.add((short)accbyte[i]);
			}
			

						
			byteList.add((short) 0x00);
			byteList.add((short) 0x1F);
			byteList.add((short) 0x00);
			byteList.add((short) 0x02);
			
			byteList.add(ipbyte);
			byteList.add(radombyte);	
			
			// Example with a two-byte length field: a 20-element souceByte and a 10-byte account
			// give 20 + (2 + 2 + 10) + 6 = 40 as the header length.
			short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
			byteList.addFirst(allLenByte[1]);
			byteList.addFirst(allLenByte[0]);
			byteList.addFirst((short) 0x07);//包头type
			byteList.addFirst((short) 0x1E);//固定包头
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);

				// The check byte is always appended here, unlike the device builders where it
				// depends on isFullMode.
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码

			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}

	@Override
	public Short[] toBuilderAddValidCodeScence(short[] souceByte, short ipbyte,
			short radombyte) {
		// Puts souceByte inside one field with tag 0x0028 behind a 0x04/0x01 header, follows it
		// with the 0x1F field and a check byte, and returns the result without substitution or
		// wrapping. The header is written in order with add, and its length is computed up front
		// rather than from the list size.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {

			byteList.add((short)0x04);
			byteList.add((short)0x01);
				
			// The header length is souceByte.length + 4 + 6: four for the 0x0028 tag and its two
			// length bytes, six for the 0x1F field. Example: 20 source elements give 30, and the
			// array before the check byte holds 4 + 30 = 34 elements.
			short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) (souceByte.length+4+6));
			for(int i=0;i<accLenByte.length;i++) {
				byteList.add(accLenByte[i]);
			}
			byteList.add((short)0x00);
			byteList.add((short)0x28);
			
			// The inner length counts souceByte alone, so it is always the header length minus 10.
			short[] sourceLenByte = TLVParseUtils.getInstance().shortToByteArray((short) souceByte.length);
			for(int i=0;i<sourceLenByte.length;i++) {
				byteList.add(sourceLenByte[i]);
			}
			for(short b:souceByte) {
				byteList.add(b);
			}

						
			byteList.add((short) 0x00);
			byteList.add((short) 0x1F);
			byteList.add((short) 0x00);
			byteList.add((short) 0x02);
			
			byteList.add(ipbyte);
			byteList.add(radombyte);	
						
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);

				// The check byte covers the header, the 0x0028 field and the 0x1F field.
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally...");
		}
		return addHFByte;
	}

	@Override
	public Byte[] toAddLen2WpsRequestCmd(byte[] requestbytes) {
		// Prefixes requestbytes with its length, in the form intToByteArray produces, and returns
		// the result boxed as Byte[]. There is no tag, check byte or try block, so a null
		// requestbytes throws NullPointerException to the caller.
		LinkedList<Byte> byteList = new LinkedList<Byte>();
		// The length counts only requestbytes, not the prefix. Example: a 12-byte request gets the
		// byte form of 12 in front of it.
		int len = requestbytes.length;
		byte[] lenbyte = TLVParseUtils.getInstance().intToByteArray(len);
		for(byte b:lenbyte) {
			byteList.add(b);
		}
		for(byte b:requestbytes) {
			byteList.add(b);
		}
		Byte[] dataByte = new Byte[byteList.size()];
		Byte[] dataByte1 = byteList.toArray(dataByte);
		return dataByte1;	
	}

	/**
	 * zig bee 开一路灯
	 */
	@Override
	public Short[] toBuilderOpenOneSwitch1(String account, int nuid,
			short ipbyte, short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Single-channel builder in the switch field order, with command {0x25, 0x01, 0xff} and
		// report {0x25, 0x03, 0xff}. It returns the same array as toBuilderOpenSocket for equal
		// arguments.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x25,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			// The length byte is 3, the size of the three-byte command.
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The report differs from the command only in its middle byte, 0x03 against 0x01.
			short[] reportCmdByte = {0x25,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 42 gives the one-byte form, 00 47 00 01 and one value element.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The length covers the body only, taken before the header is prepended.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	/***zigbee 关灯**/
	@Override
	public Short[] toBuilderCloseOneSwitch1(String account, int nuid,
			short ipbyte, short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Same as toBuilderOpenOneSwitch1 with 0x00 ending both arrays. It produces the same bytes
		// as toBuilderCloseSocket. In full mode its check byte equals the open variant's, because
		// both changed bytes cancel.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x25,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// The account appears only for non-scene calls. Otherwise account is read only by the
			// final log line.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			// The ending 0x00 matches the command's last byte above.
			short[] reportCmdByte = {0x25,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// The header length is the size of the body assembled so far.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
    
	/***zigbee 开插座**/
	@Override
	public Short[] toBuilderOpenSocket(String account, int nuid, short ipbyte,
			short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Builds the same bytes as toBuilderOpenOneSwitch1 for equal arguments: command {0x25,
		// 0x01, 0xff}, report {0x25, 0x03, 0xff}, and the same field order and modes.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x25,0x01,0xff};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			// Scene calls omit the account field, exactly as in toBuilderOpenOneSwitch1.
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)optFlag);
			
			
			short[] reportCmdByte = {0x25,0x03,0xff};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// One value byte for nuid below 256, every element of nuidByte otherwise.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				// As elsewhere, the length is read before the header exists, so it counts the body
				// only.
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
	
	/***zigbee 关插座**/
	@Override
	public Short[] toBuilderCloseSocket(String account, int nuid,
			short ipbyte, short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		// Builds the same bytes as toBuilderCloseOneSwitch1: command {0x25, 0x01, 0x00} and report
		// {0x25, 0x03, 0x00}, in the switch field order.
		LinkedList<Short> byteList = new LinkedList<Short>();
		Short[] addHFByte = null;

		try {
			short[] zwareCmdByte = {0x25,0x01,0x00};

			byteList.add((short) 0x00);
			byteList.add((short) 0x46);
			byteList.add((short) 0x00);
			byteList.add((short) zwareCmdByte.length);
			for(int i=0;i<zwareCmdByte.length;i++) {
				byteList.add(zwareCmdByte[i]);
			}
			if(!isScence) {
				byte[] accbyte = TLVParseUtils.getInstance().stringTobytes(account);
				byteList.add((short) 0x00);
				byteList.add((short) 0x0C);   //                                                  GENACCT
				short[] accLenByte = TLVParseUtils.getInstance().shortToByteArray((short) accbyte.length);
				for(int i=0;i<accLenByte.length;i++) {
					byteList.add(accLenByte[i]);
				}
				for(int i=0;i<accbyte.length;i++) {
					byteList.add((short)accbyte[i]);
				}
			}
			

			
			byteList.add((short) 0x00);
			byteList.add((short) 0x4F); //									   WORKFLAG
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			// WORKFLAG carries optFlag as its single value element.
			byteList.add((short)optFlag);
			
			
			short[] reportCmdByte = {0x25,0x03,0x00};//REPORT

			byteList.add((short) 0x00);
			byteList.add((short) 0x4A);//REPORT
			byteList.add((short) 0x00);
			byteList.add((short) reportCmdByte.length);
			for(int i=0;i<reportCmdByte.length;i++) {
				byteList.add(reportCmdByte[i]);
			}
			byte[] reportmsminblabyte = TLVParseUtils.getInstance().intToByteArray(0);
			byteList.add((short) 0x00);
			byteList.add((short) 0x48); //								REPORT_MSMINBLA
			byteList.add((short) 0x00);
			byteList.add((short) 0x01);
			byteList.add((short)0x00);
			
			byte[] nuidByte = TLVParseUtils.getInstance().intToByteArray(nuid);
			byteList.add((short) 0x00);
			byteList.add((short) 0x47); //											NUID
			byteList.add((short) 0x00);
			// Example: nuid 256 is not below 256, so every element of nuidByte is written, with
			// its count as the length.
			if(nuid<256) {
				byteList.add((short)0x01);
				byteList.add((short)nuidByte[nuidByte.length-1]);
			}else {
				byteList.add((short) nuidByte.length);
				for(int i=0;i<nuidByte.length;i++) {
					byteList.add((short)nuidByte[i]);
				}	
			}
			if(isFullMode) {
				byteList.add((short) 0x00);
				byteList.add((short) 0x1F);
				byteList.add((short) 0x00);
				byteList.add((short) 0x02);
				
				byteList.add(ipbyte);
				byteList.add(radombyte);	
				
				short[] allLenByte = TLVParseUtils.getInstance().shortToByteArray((short) byteList.size()); //取出包头长度
				byteList.addFirst(allLenByte[1]);
				byteList.addFirst(allLenByte[0]);
				byteList.addFirst((short) 0x07);//包头type
				byteList.addFirst((short) 0x1E);//固定包头
			}
			Short[] dataByte1 = new Short[byteList.size()];
			Short[] dataByte2 = byteList.toArray(dataByte1);
			// In full mode the check byte is the XOR of the header and body held in dataByte2,
			// appended last.
			if(isFullMode) {
				byteList.addLast(this.getVerificationCode(XEncryptByteUtil.getInstance().toPrimitives(dataByte2)));//加校验码
			}
			dataByte2 = new Short[byteList.size()];
			addHFByte = byteList.toArray(dataByte2); 	
		}catch(Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		} finally {
			LogUtil.e("finally..."+account);
		}
		return addHFByte;
	}
}
