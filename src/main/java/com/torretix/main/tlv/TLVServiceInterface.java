/*
 * Declares builders that turn a command and its arguments into frames returned as boxed Short
 * arrays, plus one that adds a length to a WPS request as boxed Bytes. Query builders take only a
 * command type and a sequence number. Device builders take a host id, a mode, target fields such
 * as endpoints, levels or durations, a broadcast flag, an isTemp flag and a valid code.
 */
package com.torretix.main.tlv;

public interface TLVServiceInterface {
	 /**
	  * This one, toGetSysconfig, toSetRepeaterInStudyMode and the two query builders at the end
	  * take nothing but the command type and a sequence number.
	  */
	 Short[] toBulderGetTemperature(short commandType, short sequence);

	 Short[] toGetSysconfig(short commandType, short sequence);
	 
	    Short[] toSetRepeaterInStudyMode(short commandType, short sequence);
	 
	 /**
	  * Unlike the other builders it takes string identifiers for host, network, key and device,
	  * plus a device type and endpoint.
	  */
	 Short[] toBuilderSetRepeaterMaster(String hostId, String networkId, String nwKey,
				String deviceId, int mode, int reserve, short tecusDevType,
				short tecusDevEndpoint);
	 
	 /**
	  * The only member working on bytes: it takes a raw byte array and returns boxed Byte values.
	  */
	 Byte[] toAddLen2WpsRequestCmd(byte bytes[])
		;
	
	  /**
	   * Both scene builders take an existing short array as payload alongside the command type and
	   * sequence; the Zware variant also takes a gateway id.
	   */
	  Short[] toBuilderAddValidCodeScence(short[] shorts, short commandType, short sequence);
	  

	  Short[] toBuilderAddHead2ZwareScence(short[] shorts, short commandType, short sequence, String gatewayId);
	  
	  /**
	   * All the switch builders share the same parameter types: host id, mode, two endpoints,
	   * broadcast and isTemp flags, and a valid code.
	   */
	  Short[] toBuilderOpenOneSwitch1(String hostId, int mode, short endPoint,
				short deviceEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  Short[] toBuilderOpenSwitch1(String hostId, int mode, short endPoint,
				short deviceEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);

	  Short[] toBuilderCloseSwitch1(String hostId, int mode, short endPoint,
				short deviceEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  Short[] toBuilderCloseOneSwitch1(String hostId, int mode, short endPoint,
				short dvEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  Short[] toBuilderOpenSwitch2(String hostId, int mode, short endPoint,
				short dvEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);

	  Short[] toBuilderCloseSwitch2(String hostId, int mode, short endPoint,
				short dvEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  Short[] toBuilderOpenSwitch3(String hostId, int mode, short endPoint,
				short dvEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  Short[] toBuilderCloseSwitch3(String hostId, int mode, short endPoint,
				short dvEndPoint, boolean broadCasetMode, boolean isTemp,
				int validCode);
	  
	  /**
	   * Alarm, socket and SSO builders take two short values whose names vary, such as warnLevel
	   * with duration or workTime with onOff.
	   */
	  Short[] toBuilderOpenSSOAlarm(String hostId, int mode, short warnLevel,
				short duration, boolean broadcast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderCloseSSOAlarm(String hostId, int mode, short warnLevel,
				short duration, boolean broadcast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderOpenSocket(String hostId, int mode, short warnLevel,
				short duration, boolean broadcast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderCloseSocket(String hostId, int mode, short workTime,
				short onOff, boolean broadcast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderOpendAlarm(String hostId, int mode, short warnLevel,
				short workTime, boolean broadcast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderCloseAlarm(String hostId, int mode, short warnLevel,
				short workTime, boolean broadcast, boolean isTemp, int validCode);
	  
	  /**
	   * Lock, curtain and thermostat builders take an explicit commandType plus arguments named
	   * tmp as they stand; the open-lock builder adds a codeId and the thermostat builder two
	   * short arrays.
	   */
	  Short[] toBuilderOpendLocked(String hostId, int mode, short commandType,
				short timeInfo, boolean tmp1, boolean tmp2, int tmp3, int codeId);
	  
	  Short[] toBuilderCloseLocked(String hostId, int mode, short commandType,
				short closeType, boolean broadCast, boolean isTemp, int validCode);
	  
	  Short[] toBuilderOptWinCurtain(String hostId, int mode, short commandType,
				short percent, boolean tmp1, boolean tmp2, int tmp3, int tmp4);
	  
	  Short[] toBuilderOptThemostat(String hostId, int mode, short commandType,
				short temp, boolean tmp1, boolean tmp2, int tmp3, short[] tmp4, short[] tmp5);
	
	 Short[] toBuilderGetSystemConfigByteNewX(short commandType, short sequence);
	 
	 Short[] toBulderGetZwaveTemperature(short commandType, short sequence);
}
