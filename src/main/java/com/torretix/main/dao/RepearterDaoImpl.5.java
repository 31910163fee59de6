package com.torretix.main.dao;

import android.util.Log;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the grouped list the device screen shows: one entry per room, then each device that no
 * room holds.
 */
public class RepearterDaoImpl {

	/**
	 * Returns rooms first and then ungrouped devices, both in DAO order. The result is an empty
	 * list when there is nothing to show, and null if any step throws, including one inside
	 * isNotInRoom.
	 */
	public List<ElectricalGroupVo> findElectricalVoListByAccout(String userAccount)
	{
		List<ElectricalGroupVo> listAllElectricalGroupVo = null;
		
		try {
			
			listAllElectricalGroupVo = new ArrayList<ElectricalGroupVo>();
			
			List<RoomItemEntity> listRoomItemEntity = null;
			
			// Devices, rooms and room items are read for the stored user name. userAccount is only
			// passed to the repeater lookup further down.
			List<Electrical> listElectrical = ElectricalDaoImpl.getInstance().findListByAccout(SharedPreferencesUtils.getInstance().getUserName());
			
			List<RoomEntity> listRoomEntity = RoomEntityDaoImpl.getInstance().findRoomListByAccount(SharedPreferencesUtils.getInstance().getUserName());
			
			if (listRoomEntity != null && listRoomEntity.size() > 0)
			{
				// Room items are only loaded when at least one room exists. Otherwise
				// listRoomItemEntity stays null, and every device below counts as not in a room.
				listRoomItemEntity = RoomEntityDaoImpl.getInstance().findRoomItemListByAccount(SharedPreferencesUtils.getInstance().getUserName());
				for(RoomEntity roomEntity : listRoomEntity)
				{
					ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
					tmpElectricalGroupVo.setName(roomEntity.getName());
					// optFlag 2 marks a room entry; device entries further down use 0.
					tmpElectricalGroupVo.setOptFlag(2);
					tmpElectricalGroupVo.setOwnerAccount(roomEntity.getPhonenumber());
					tmpElectricalGroupVo.setUserAccount(roomEntity.getUserAccount());
					tmpElectricalGroupVo.setId(roomEntity.getRoomId());
					// A room with no items, or whose lookups throw, gets state 1.
					int roomState = getRoomStateFrom(listRoomItemEntity,roomEntity.getRoomId());
					LogUtil.e("roomState = "+roomState+" "+roomEntity.getName());
					tmpElectricalGroupVo.setRepeaterState(roomState);
					LinkedList<String> iconList = getIconListFrom(listRoomItemEntity,roomEntity.getRoomId());
					tmpElectricalGroupVo.setIconUriList(iconList);
					listAllElectricalGroupVo.add(tmpElectricalGroupVo);
				}
			}
			
			if (listElectrical != null && listElectrical.size() > 0)
			{
				for(Electrical tmpElectrical : listElectrical)
				{
					// A device shows up here only if no room item matches it on all five keys that
					// isNotInRoom compares.
					if (isNotInRoom(tmpElectrical,listRoomItemEntity))
					{
						ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
						tmpElectricalGroupVo.setId(tmpElectrical.getElectricaluuId());
						tmpElectricalGroupVo.setUserAccount(tmpElectrical.getUserAccount());
						tmpElectricalGroupVo.setOwnerAccount(tmpElectrical.getOwnerAccount());
						tmpElectricalGroupVo.setOptFlag(0);
						tmpElectricalGroupVo.setControluuId(tmpElectrical.getControluuId());
						tmpElectricalGroupVo.setElectricalType(tmpElectrical.getElectricalType());
						tmpElectricalGroupVo.setMajortype(tmpElectrical.getMajortype());
						tmpElectricalGroupVo.setName(tmpElectrical.getElectricalName());
						tmpElectricalGroupVo.setNuid(tmpElectrical.getNuid());
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(tmpElectrical.getRepeateruuId(),userAccount);
						if (tmpRepeater != null )
						{
							// This writes the repeater status back onto the Electrical object from
							// the DAO, not only onto the entry. An empty repeater keeps the
							// device's own stored state.
							if (!tmpRepeater.isEmptyRepeater())
								tmpElectrical.setRepeaterState(tmpRepeater.getStatus());
						}
						tmpElectricalGroupVo.setRepeaterState(tmpElectrical.getRepeaterState());
						tmpElectricalGroupVo.setRepeateruuId(tmpElectrical.getRepeateruuId());
						listAllElectricalGroupVo.add(tmpElectricalGroupVo);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			listAllElectricalGroupVo = null;
		}
		
		return listAllElectricalGroupVo;
	}
	

	// Returns -1 as soon as one device of the room is offline or in an abnormal state, otherwise 1.
	private int getRoomStateFrom(List<RoomItemEntity> listRoomItemEntity,String roomId)
	{
		int resultState = 1;
		
		try {
			if (listRoomItemEntity != null && roomId != null)
			{
				// Items are matched by roomId. A null roomId on an item throws, and the catch then
				// returns 1 for the whole room.
				for(RoomItemEntity roomItem : listRoomItemEntity)
				{
					if (roomItem.getRoomId().equals(roomId))
					{
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(roomItem.getDeviceid(),SharedPreferencesUtils.getInstance().getUserName());
						LogUtil.e("tmpRepeater>>>"+tmpRepeater);
						// A room item whose repeater is missing or empty makes the room -1 (see
						// the else branch), while a missing appliance status below does not.
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater())
						{
							
							if (tmpRepeater.getStatus() == 0)
							{
								resultState = -1;
								break;
							}
							else
							{
								// If no status record exists, or it is empty, the item passes
								// without any further check.
								Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
										roomItem.getDeviceid(), roomItem.getDevicetype(), roomItem.getNuid());
								LogUtil.e("XXXtmpAppliancestatus="+tmpAppliancestatus);
								if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty())
								{
									// Status -1 fails every device type before the per-type checks
									// run.
									if (tmpAppliancestatus.getStatus() == -1)
									{
										resultState = -1;
										break;
									}
									
									if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5))
									{
										if (tmpAppliancestatus.getWarningstatus() == 1 || tmpAppliancestatus.getWarningstatus() == 251 ||
												tmpAppliancestatus.getWarningstatus() == 300 || tmpAppliancestatus.getWarningstatus() == 301 ||tmpAppliancestatus.getWarningstatus() == 302)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lockcore_key19))
									{
										if (tmpAppliancestatus.getWarningstatus() == 1 || tmpAppliancestatus.getWarningstatus() == 251 ||
												tmpAppliancestatus.getWarningstatus() == 300 || tmpAppliancestatus.getWarningstatus() == 301 ||tmpAppliancestatus.getWarningstatus() == 302)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255) 
										{
											resultState = -1;
											break;
										}
										// Smoke, leakage, gas and alarmer fail on any status other
										// than 0.
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
										
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_alarmer_key10))
									{
										// Alarmer and SOS also fail when status, not just
										// warningstatus, is 255.
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getStatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_sos_key16))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getStatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										// SOS accepts status 0, 1 or 2.
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus()!=1 && tmpAppliancestatus.getStatus()!=2)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key15))
									{
										// Water meters fail only on warningstatus 251, and accept
										// status 0 or 255.
										if (tmpAppliancestatus.getWarningstatus() == 251)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus() != 255)
										{
											resultState = -1;
											break;
										}
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key17))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus() != 255)
										{
											resultState = -1;
											break;
										}
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_camera_key1)) 
									{
										// cameras have no warning state to check
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_wincurtain_key13)) 
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255 || tmpAppliancestatus.getWarningstatus() == -1 )
										{
											resultState = -1;
											break;
										}	
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lightlamp20)) 
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255 || tmpAppliancestatus.getWarningstatus() == -1 )
										{
											resultState = -1;
											break;
										}	
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_airdete22))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == -1)
										{
											resultState = -1;
											break;
										}									
									}
									
									// Only the door lock and lock core skip the enablestatus test.
									// The other assignments keep the default false. So every other
									// type, including camera and types not listed, fails when
									// enablestatus is 1.
									boolean isZwareOpt = false;
									if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5))
									{
										isZwareOpt = true;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lockcore_key19))
									{
										isZwareOpt = true;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6))
									{
										isZwareOpt = false;
									}
									
									if (!isZwareOpt)
									{
										if (tmpAppliancestatus.getEnablestatus() == 1)
										{
											resultState = -1;
											break;
										}
									}
									
								}
								
							}
						}
						else
						{
							resultState = -1;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Every break happens before anything can throw, so an exception here always returns
			// 1.
			LogUtil.e(Log.getStackTraceString(e));
		}
		
		
		return resultState;
	}
	
	
	/**
	 * Returns one icon per room item in list order, and keeps duplicates. Returns null, not an
	 * empty list, when the item list or roomId is null. An exception mid-loop returns the icons
	 * added so far.
	 */
	private LinkedList<String> getIconListFrom(List<RoomItemEntity> listRoomItemEntity,String roomId)
	{
		LinkedList<String> iconList = null;
		
		try {
			if (listRoomItemEntity != null && roomId != null)
			{
				iconList = new LinkedList<String>();
				for(RoomItemEntity roomItem : listRoomItemEntity)
				{
					if (roomItem.getRoomId().equals(roomId))
					{
						iconList.add(getIconFromType(roomItem.getMajortype(),roomItem.getDevicetype()));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		
		return iconList;
	}
	
	
	/**
	 * Matches on both majortype and device type, with exact, case-sensitive strings, so "zWave"
	 * and "zwave" differ. A null or unmatched pair falls back to the default icon, which is also
	 * the one used for the infrared set-top box.
	 */
	private String getIconFromType(String majortype,String electricalType)
	{
		String defaultIcon = "drawable://2130837994";
		
		if (majortype != null && electricalType != null)
		{
			if ("infrared".equals(majortype) && IRemoteConstant.derviceType_ac_key.equals(electricalType))
				defaultIcon = "drawable://2130837992";
			else if ("infrared".equals(majortype) && IRemoteConstant.derviceType_tv_key.equals(electricalType))
				defaultIcon = "drawable://2130838015";
			else if ("infrared".equals(majortype) && IRemoteConstant.derviceType_stb_key.equals(electricalType))
				defaultIcon = "drawable://2130837994";
			
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_smoke_key1.equals(electricalType))
				defaultIcon = "drawable://2130838008";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_leakage_key2.equals(electricalType))
				defaultIcon = "drawable://2130838003";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_gas_key3.equals(electricalType))
				defaultIcon = "drawable://2130838000";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_magnetometer_key4.equals(electricalType))
				defaultIcon = "drawable://2130838006";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_cateye_key18.equals(electricalType))
				defaultIcon = "drawable://2130837997";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_doorlock_key5.equals(electricalType))
				defaultIcon = "drawable://2130838004";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_lockcore_key19.equals(electricalType))
				defaultIcon = "drawable://2130838005";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_mobile_key6.equals(electricalType))
				defaultIcon = "drawable://2130838007";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key7.equals(electricalType))
				defaultIcon = "drawable://2130838011";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key8.equals(electricalType))
				defaultIcon = "drawable://2130838012";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key9.equals(electricalType))
				defaultIcon = "drawable://2130838013";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_alarmer_key10.equals(electricalType))
				defaultIcon = "drawable://2130837995";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_socket_key11.equals(electricalType))
				defaultIcon = "drawable://2130838009";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_socket_key12.equals(electricalType))
				defaultIcon = "drawable://2130838001";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_wincurtain_key13.equals(electricalType))
				defaultIcon = "drawable://2130837998";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_lightlamp20.equals(electricalType))
				defaultIcon = "drawable://2130838002";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_airdete22.equals(electricalType))
				defaultIcon = "drawable://2130837993";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_air_key14.equals(electricalType))
				defaultIcon = "drawable://2130837992";	
			
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_watermeter_key15.equals(electricalType))
				defaultIcon = "drawable://2130838016";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_watermeter_key17.equals(electricalType))
				defaultIcon = "drawable://2130838017";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_sos_key16.equals(electricalType))
				defaultIcon = "drawable://2130838010";	
			
			else if ("camera".equals(majortype) && IRemoteConstant.derviceType_camera_key1.equals(electricalType))
				defaultIcon = "drawable://2130837996";
		
		}
		return defaultIcon;
	}

	
	/**
	 * A null device counts as not in any room. A null field on a room item throws here without
	 * being caught, so the caller's catch turns the whole list into null.
	 */
	private boolean isNotInRoom(Electrical tmpElectrical,List<RoomItemEntity> listRoomItemEntity)
	{
		boolean isNotInRoomFlag = true;
		if (tmpElectrical != null && listRoomItemEntity != null && listRoomItemEntity.size() > 0)
		{
			for(RoomItemEntity roomItemEntity:listRoomItemEntity)
			{
				// nuid is compared with ==, while the other four keys are compared with equals.
				if (roomItemEntity.getNuid() == tmpElectrical.getNuid() && roomItemEntity.getApplianceid().equals(tmpElectrical.getElectricaluuId()) 
						&& roomItemEntity.getDeviceid().equals(tmpElectrical.getRepeateruuId()) && roomItemEntity.getDevicetype().equals(tmpElectrical.getElectricalType())
						&& roomItemEntity.getMajortype().equals(tmpElectrical.getMajortype()))
				{
					isNotInRoomFlag = false;
					break;
				}
			}
		}
		return isNotInRoomFlag;
	}
	
}
