package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.pojo.X2CommandVo;
import com.torretix.main.pojo.X2SceneVo;
import com.torretix.main.tlv.SystemConfigTLV;
import com.torretix.main.tlv.TimeZoneTLV;
import com.torretix.main.tlv.TimingOfOperationTLV;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class RepearterDaoImpl {
	/**
	 * This one instance is returned on every failure and is shared by all callers, so it must not
	 * be modified.
	 */
	private static List<Repeater> emptyRepeaterList = new ArrayList<Repeater>();

	/**
	 * 查询红外场景列表
	 *
	 * @param userphoneNumber
	 *            用户账号
	 */
	public synchronized List<X2SceneVo> findAllSceneByAccountX2(String userphoneNumber) {
		List<X2SceneVo> x2SceneVoList = new ArrayList<X2SceneVo>();
		try {
			// 查询红外设备，
			List<Electrical> allListElectrical = new ArrayList<Electrical>();
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userphoneNumber, userphoneNumber);
			for (Repeater tmpRepeater : listRepeater) {
				// This collects every appliance of the account's repeaters, for the membership
				// check below.
				List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class)
						.where("userAccount", "=", userphoneNumber).and("repeateruuId", "=", tmpRepeater.getRepeateruuId()).findAll();
				if (listElectrical != null && listElectrical.size() > 0)
					allListElectrical.addAll(listElectrical);
			}
			List<SceneEntity> sceneEntityList = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class)
					.where("userAccount", "=", userphoneNumber).findAll();
			if (sceneEntityList != null && sceneEntityList.size() > 0) {
				for (SceneEntity tmpSceneEntity : sceneEntityList) {
					List<SceneItemEntity> listSceneItemEntityXX = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class)
							.where("userAccount", "=", userphoneNumber).and("sceneId", "=", tmpSceneEntity.getSceneId()).findAll();

					List<SceneItemEntity> mySceneItemEntity = new ArrayList<SceneItemEntity>();
					// 先对场景关联的电器进行筛选，已经删除的不再添加到场景关联列表
					if (listSceneItemEntityXX != null && listSceneItemEntityXX.size() > 0) {
						for (SceneItemEntity xmpSceneItemEntity : listSceneItemEntityXX) {
							boolean isSelf = false;
							for (Electrical xmpElectrical : allListElectrical) {
								// A scene item is kept only when its appliance belongs to one of
								// this account's repeaters. Items whose appliance was deleted are
								// dropped.
								if (xmpSceneItemEntity.getElectricaluuId().equals(xmpElectrical.getElectricaluuId())) {
									isSelf = true;
									break;
								}
							}
							if (isSelf) {
								mySceneItemEntity.add(xmpSceneItemEntity);
							}
						}
					}

					// Scenes left with no valid items are omitted entirely.
					if (mySceneItemEntity.size() > 0) {
						X2SceneVo x2SceneVo = new X2SceneVo();
						x2SceneVo.setIcon(String.valueOf(tmpSceneEntity.getSceneResId()));
						x2SceneVo.setName(tmpSceneEntity.getSceneName());
						x2SceneVo.setPhonenumber(userphoneNumber);
						// 场景序号
						x2SceneVo.setSceneid(tmpSceneEntity.getSceneId());
						List<X2CommandVo> listX2CommandVo = new ArrayList<X2CommandVo>();
						int i = 0;
						for (SceneItemEntity scenItem : mySceneItemEntity) {
							X2CommandVo x2CommandVo = new X2CommandVo();
							x2CommandVo.setApplianceid(scenItem.getElectricaluuId());
							// The sleep time must be integer text. Anything else throws and aborts
							// the listing.
							x2CommandVo.setDelay(Integer.parseInt(scenItem.getSleepTime()));
							x2CommandVo.setDescription(scenItem.getElecOpeator());
							Electrical electricalXmp = ElectricalDaoImpl.getInstance().findElectricalByUuId(scenItem.getElectricaluuId(), userphoneNumber);
							x2CommandVo.setDeviceid(electricalXmp.getRepeateruuId());

							// The index counts only the items kept, so it runs 0..n-1 with no
							// gaps.
							x2CommandVo.setIndex(i);
							JSONArray jsonArrayCode = new JSONArray();
							if (!RemoteUtils.isEmpty(scenItem.getElecSendByte())) {
								jsonArrayCode = JsonUtils.getArray(scenItem.getElecSendByte());
							}
							List<Integer> codeLiberyList = new ArrayList<Integer>();
							if (jsonArrayCode != null && jsonArrayCode.length() > 0) {
								for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
									codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
								}
							}
							x2CommandVo.setInfraredcode(codeLiberyList);
							// With no Z-Wave command, the command carries only the infrared code.
							if (RemoteUtils.isEmpty(scenItem.getZwavecommand())) {

							} else {

								// This lookup uses the logged-in user name, while the one above
								// uses the account passed in.
								Electrical tmpElectrical = ElectricalDaoImpl.getInstance()
										.findElectricalByUuId(scenItem.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());

								// If the appliance can't be found under the logged-in user, the
								// command keeps its infrared code even though a Z-Wave command is
								// stored.
								if (tmpElectrical != null && !tmpElectrical.isEmpty()) {
									// Types key8, key9 and air key14 put their codes in
									// zwavecommands. All other types use zwavecommand. In both
									// cases the infrared code is cleared.
									if (!tmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key8)
											&& !tmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key9)
											&& !tmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
										// Each "|"-separated segment is a JSON number array.
										// "[1,2]|[3]" gives [1,2,3]. An input made only of
										// separators, such as "|", splits to zero segments, so
										// neither branch runs and the infrared code stays.
										String[] splitZwareComm = scenItem.getZwavecommand().split("\\|");
										if (splitZwareComm != null && splitZwareComm.length == 1) {
											JSONArray zwavecommandArrayCode = new JSONArray();
											// 分离出指令来
											zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]) ? "[]" : splitZwareComm[0]);
											// 此处说明是zwave设备指令

											List<Integer> codeLiberyList2 = new ArrayList<Integer>();
											if (zwavecommandArrayCode != null && zwavecommandArrayCode.length() > 0) {
												for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
													codeLiberyList2.add(Integer.parseInt(zwavecommandArrayCode.get(loop).toString()));
												}
											}

											// The Z-Wave codes replace the infrared code that was
											// set just above.
											x2CommandVo.setInfraredcode(null);
											x2CommandVo.setZwavecommand(codeLiberyList2);
											x2CommandVo.setZwavecommands(null);
										} else if (splitZwareComm != null && splitZwareComm.length >= 2) {
											List<Integer> zwavecommandsList = new ArrayList<Integer>();
											for (int loop = 0; loop < splitZwareComm.length; loop++) {
												JSONArray zwavecommandArrayCode = new JSONArray();
												zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[loop]) ? "[]" : splitZwareComm[loop]);
												// Empty segments are skipped, so "[1]||[2]" gives
												// [1,2].
												if (zwavecommandArrayCode == null || zwavecommandArrayCode.length() <= 0) {
													continue;
												}
												for (int x = 0; x < zwavecommandArrayCode.length(); x++) {
													zwavecommandsList.add(Integer.parseInt(zwavecommandArrayCode.get(x).toString()));
												}
											}

											x2CommandVo.setZwavecommand(zwavecommandsList);
											x2CommandVo.setInfraredcode(null);
											x2CommandVo.setZwavecommands(null);
										}
									} else {

										String[] splitZwareComm = scenItem.getZwavecommand().split("\\|");
										if (splitZwareComm != null && splitZwareComm.length == 1) {
											JSONArray zwavecommandArrayCode = new JSONArray();
											// 分离出指令来
											zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]) ? "[]" : splitZwareComm[0]);
											// 此处说明是zwave设备指令

											List<Integer> codeLiberyList2 = new ArrayList<Integer>();
											if (zwavecommandArrayCode != null && zwavecommandArrayCode.length() > 0) {
												for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
													codeLiberyList2.add(Integer.parseInt(zwavecommandArrayCode.get(loop).toString()));
												}
											}

											x2CommandVo.setZwavecommands(codeLiberyList2);
											x2CommandVo.setZwavecommand(null);
											x2CommandVo.setInfraredcode(null);
										} else if (splitZwareComm != null && splitZwareComm.length >= 2) {
											List<Integer> zwavecommandsList = new ArrayList<Integer>();
											for (int loop = 0; loop < splitZwareComm.length; loop++) {
												JSONArray zwavecommandArrayCode = new JSONArray();
												zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[loop]) ? "[]" : splitZwareComm[loop]);
												if (zwavecommandArrayCode == null || zwavecommandArrayCode.length() <= 0) {
													continue;
												}
												for (int x = 0; x < zwavecommandArrayCode.length(); x++) {
													zwavecommandsList.add(Integer.parseInt(zwavecommandArrayCode.get(x).toString()));
												}
											}
											x2CommandVo.setZwavecommands(zwavecommandsList);
											x2CommandVo.setZwavecommand(null);
											x2CommandVo.setInfraredcode(null);
										}
									}
								}
							}

							listX2CommandVo.add(x2CommandVo);
							i++;
						}

						x2SceneVo.setCommandlist(listX2CommandVo);
						x2SceneVoList.add(x2SceneVo);
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the loop, such as a non-numeric delay or code, or a scene item with
			// no appliance id, ends the whole listing. The scenes already added are still
			// returned.
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return x2SceneVoList;
	}

	/**
	 * 根据 控制器ID获得配置文件实体tlv ,用于写数据 不包括 房间
	 *
	 * @param repeaterUuId
	 * @param userAccount
	 */
	public synchronized SystemConfigTLV getSystemConfigTLVForWrite(String repeaterUuId, String userAccount) {
		// Stays null when the repeater is not found.
		SystemConfigTLV systemConfigTLV = null;
		Repeater tmpRepeater = findRepeaterByUUid(repeaterUuId, userAccount);
		if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
			systemConfigTLV = new SystemConfigTLV(1);
			// 获得手机当前time zone;
			TimeZone timeZone = TimeZone.getDefault();
			TimeZoneTLV timeZoneTLV = new TimeZoneTLV(1);
			if (tmpRepeater.getRepeaterZoneId() == null || "".equals(tmpRepeater.getRepeaterZoneId())) {
				// With no stored zone id, the value falls back to 8.
				timeZoneTLV.setTimeValue(8);
			} else {
				if (tmpRepeater.getRepeaterZoneId() != null && !"".equals(tmpRepeater.getRepeaterZoneId())) {
					// 去掉+号后转换成int
					tmpRepeater.setRepeaterZoneId(tmpRepeater.getRepeaterZoneId().replaceAll("\\+", ""));
				}
				// "+8" becomes "8", which gives 8. The stripped text is also written back onto the
				// in-memory repeater. Non-numeric text throws, and the exception is not caught
				// here.
				timeZoneTLV.setTimeValue(Integer.parseInt(tmpRepeater.getRepeaterZoneId()));
			}

			if (tmpRepeater.getRepeaterZoneText() == null || "".equals(tmpRepeater.getRepeaterZoneText())) {
				// With no stored zone text, the phone's default time zone display name is used.
				timeZoneTLV.setTimeID(timeZone.getDisplayName());
			} else {
				timeZoneTLV.setTimeID(tmpRepeater.getRepeaterZoneText());
			}
			systemConfigTLV.setTimeZoneTLV(timeZoneTLV);
			// 查询定时任务信息
			List<TimingEntity> timingEntityList = TimingEntityDaoImpl.getInstance().findListByRepeateruuId(tmpRepeater.getRepeateruuId(), userAccount);

			// With no timers, the timing list on the config is left unset.
			if (timingEntityList != null && timingEntityList.size() > 0) {
				List<TimingOfOperationTLV> timingOfOperationTLVList = new ArrayList<TimingOfOperationTLV>();
				for (TimingEntity timingEntityX : timingEntityList) {
					TimingOfOperationTLV timingOfOperationTLVX = new TimingOfOperationTLV();
					// 设置电器UUID
					timingOfOperationTLVX.setDeviceUUID(timingEntityX.getElectricaluuId());
					String[] josnDataSplit = timingEntityX.getJosnDataArray().split("\\|");
					// Arrays.asList returns a fixed-size list, so elements can't be added to it or
					// removed from it.
					timingOfOperationTLVX.setJosnDataList(Arrays.asList(josnDataSplit));

					timingOfOperationTLVX.setLoopRule(timingEntityX.getLoopRule());
					// 红外码或者zware码
					String[] xriCodeSplit = null;
					// A Z-Wave command of two characters or fewer, such as "[]", counts as absent,
					// so the timer falls back to the infrared code.
					if (RemoteUtils.isEmpty(timingEntityX.getZwavecommand()) || timingEntityX.getZwavecommand().length() <= 2) {
						xriCodeSplit = timingEntityX.getRiCodeArray().split("\\|");
						// 红外码
						timingOfOperationTLVX.setZware(false);
					} else {
						// zware码
						xriCodeSplit = timingEntityX.getZwavecommand().split("\\|");
						timingOfOperationTLVX.setZware(true);
					}
					timingOfOperationTLVX.setRiCodeList(xriCodeSplit == null ? new ArrayList<String>() : Arrays.asList(xriCodeSplit));
					timingOfOperationTLVX.setRunTime(timingEntityX.getRunTime());
					timingOfOperationTLVX.setState(timingEntityX.getState());
					timingOfOperationTLVList.add(timingOfOperationTLVX);
				}
				systemConfigTLV.setTimingOfOperationTLVList(timingOfOperationTLVList);
			}
		}
		return systemConfigTLV;
	}

	public synchronized Repeater findVirtualRepeater(String userAccount, String ownerAccount) {
		try {
			List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class).where("userAccount", "=", userAccount).and("ownerAccount", "=", ownerAccount)
					.and("ownerAccount", "=", ownerAccount).and("repeateruuId", "like", "V%").findAll();
			// Returns only the first match, or null if none match or the query fails.
			return listRepeater != null && listRepeater.size() > 0 ? listRepeater.get(0) : null;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return null;
		}
	}

	public synchronized List<Repeater> findListByAccount(String userAccount) {
		try {
			List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class).where("userAccount", "=", userAccount).findAll();
			List<Repeater> listRepeaterA = new ArrayList<Repeater>();
			if (listRepeater != null && listRepeater.size() > 0) {
				for (Repeater r : listRepeater) {
					// Repeaters whose id starts with "v" or "V" are left out. An empty id throws
					// here, and the method then returns the shared empty list.
					if (!String.valueOf(r.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
						listRepeaterA.add(r);
					}
				}
			}
			return listRepeaterA == null ? emptyRepeaterList : listRepeaterA;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return emptyRepeaterList;
		}
	}

	public synchronized boolean addRepeater(Repeater repeater) {
		try {
			// Throwing inside the try means the caller gets false and a log entry, not an
			// exception.
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().save(repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	public synchronized boolean addOrUpdateRepeater(Repeater repeater) {
		try {
			// The key is checked before the stored one is copied in, so callers must supply a key
			// even when updating.
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			// Existence is checked under the logged-in user name, not under the repeater's own
			// account.
			Repeater xmpRepeater = findRepeaterByUUid(repeater.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			if (xmpRepeater == null || xmpRepeater.isEmptyRepeater()) {
				BaseApplication.getInstance().getDbManager().save(repeater);
			} else {
				LogUtil.e("" + xmpRepeater.getRepeateruuId() + "控制器已经存在!");
				// Copying the stored key, remote password and MAC makes saveOrUpdate target the
				// existing row and keeps those fields.
				repeater.setMainKeyId(xmpRepeater.getMainKeyId());
				repeater.setRemotePwd(xmpRepeater.getRemotePwd());
				repeater.setRepeaterMac(xmpRepeater.getRepeaterMac());
				BaseApplication.getInstance().getDbManager().saveOrUpdate(repeater);
			}
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	public synchronized boolean updateRepeater(Repeater repeater) {
		try {
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("控制器ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().saveOrUpdate(repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	public synchronized boolean deleteRepeater(Repeater repeater) {
		try {
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().delete(repeater);
			LogUtil.e("删除控制器" + repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	public synchronized boolean deleteRepeaterAllSysconfig(String userAccount) {
		try {
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userAccount);
			for (Repeater tmpRepeater : listRepeater) {
				// The per-repeater result is ignored, so this returns true even if some deletions
				// failed.
				deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
			}
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	public synchronized boolean deleteRepeaterAllSysconfigByUUId(String userAccount, String repeaterUUID) {
		try {
			Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeaterUUID, userAccount);
			// A repeater that can't be found counts as success.
			if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
				deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
			}

			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * @param repeater    需要删除的控制器
	 * @param userAccount
	 */
	public synchronized boolean deleteRepeaterAllSysconfig(Repeater repeater, String userAccount) {
		// Dependent timers, scenes, rooms and appliances are removed before the repeater itself.
		// If a step throws, the later steps are skipped and false is returned. Earlier deletions
		// are not rolled back here.
		try {
			// 删除定时数据
			TimingEntityDaoImpl.getInstance().deleteTimingEntityByRepeateruuId(repeater.getRepeateruuId(), userAccount);
			// 删除场景实体
			SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByAccount(repeater.getRepeateruuId(), userAccount);
			// 删除场景关联数据
			AssoScenceItemDaoImpl.getInstance().deleteAllAssoScenceItemEntity(repeater.getRepeateruuId(), userAccount);
			// 删除房间实体
			RoomEntityDaoImpl.getInstance().deleteAllRoomItemEntity(repeater.getRepeateruuId(), userAccount);
			// 删除电器实体
			ElectricalDaoImpl.getInstance().deleteElectricalByRepeaterUuId(repeater.getRepeateruuId(), userAccount);
			// 删除设备
			deleteRepeater(repeater);

			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}
}
