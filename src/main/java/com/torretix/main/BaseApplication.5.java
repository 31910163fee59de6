package com.torretix.main;
import android.app.Application;
import android.util.Log;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.AssoScenceItemDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.dao.SceneEntityDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.pojo.X2ApplianceVo;
import com.torretix.main.pojo.X2AppliancestatusVo;
import com.torretix.main.pojo.X2AssoSceneVo;
import com.torretix.main.pojo.X2CommandVo;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.pojo.X2ResultVo;
import com.torretix.main.pojo.X2RoomItemVo;
import com.torretix.main.pojo.X2RoomVo;
import com.torretix.main.pojo.X2SceneVo;
import com.torretix.main.pojo.X2SharesVo;
import com.torretix.main.pojo.X2TimingVo;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * 管理配置同步到DB
	 */
	private synchronized void doneConfigSync2DB(final ConfigSyncEvent newConfigSyncEvent,
			final X2ResultVo x2ResultVoTMP) {
		try {
			// getObject runs first and its result goes straight into update, both on the calling
			// thread. The whole database rewrite and the done event therefore finish before this
			// method returns.
			final TaskItemO item = new TaskItemO<>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
					Integer result = (Integer) obj;
					// On success the sync record gets flag 1 and the server's lastsyntime, and
					// only then is the done event posted. On failure the event is posted first,
					// and the record gets flag 6 with its sync time left as it was.
					if (result != null && result.intValue() == 0) {
						/** 同步成功，更新本地同步状态和同步时间 */
						LocalSyncEntity localSyncEntityY = LocalSyncEntityDaoImpl.getInstance()
								.findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						if (localSyncEntityY != null && !localSyncEntityY.isEmpty()) {
							localSyncEntityY.setSyncFlag(1);
							localSyncEntityY.setLastsyntime(x2ResultVoTMP.getLastsyntime());
							LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityY);
						}
						com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(true, result.intValue()),
								newConfigSyncEvent.getTag());
					} else {
						com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, result.intValue()),
								newConfigSyncEvent.getTag());
						LocalSyncEntity localSyncEntityY = LocalSyncEntityDaoImpl.getInstance()
								.findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						if (localSyncEntityY != null && !localSyncEntityY.isEmpty()) {
							localSyncEntityY.setSyncFlag(6);
							LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityY);
						}
					}
					item.setRuned(true);

					// This runs after both outcomes: the "synchronized" marker is reset to "0" and
					// synctime is stamped whether the sync succeeded or failed.
					SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
					SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance()
							.getCurrDateNowTime());

				}

				@Override
				public <T> T getObject() {
					Integer result;

					// Only result code 0 applies the response. Any other code is returned
					// unchanged, and update reports it as a failure carrying that code.
					if (x2ResultVoTMP != null && x2ResultVoTMP.getResultCode() == 0) {

						/** 加载成功，保存版本信息 */
						if (x2ResultVoTMP.getAppversion() != null) {
							SharedPreferencesUtils.getInstance().setStringValByKey("latestversion",
									x2ResultVoTMP.getAppversion().getLatestversion());
							SharedPreferencesUtils.getInstance().setIntValByKey("latestiversion",
									x2ResultVoTMP.getAppversion().getLatestiversion());
							SharedPreferencesUtils.getInstance().setStringValByKey("description",
									x2ResultVoTMP.getAppversion().getDescription());
							SharedPreferencesUtils.getInstance().setStringValByKey("downloadurl",
									x2ResultVoTMP.getAppversion().getDownloadurl());
						}

						/** 加载成功，就更新本地nickname */
						if (!RemoteUtils.isEmpty(x2ResultVoTMP.getUserinfo().getName())) {
							SharedPreferencesUtils
									.getInstance()
									.setStringValByKey(
											"nickname_" + SharedPreferencesUtils.getInstance().getUserName(),
											x2ResultVoTMP.getUserinfo().getName());
						}
						LogUtil.e("返回转发器总数:" + x2ResultVoTMP.getRemote().size() + " "
								+ x2ResultVoTMP.getRemote());

						/** 清除本地转发器和房间，以下拉的数据为准 */
						RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfig(
								SharedPreferencesUtils.getInstance().getUserName());
						RepearterDaoImpl.getInstance().deleteAllRoomEntity(
								SharedPreferencesUtils.getInstance().getUserName());

						/** 更新房间 */
						for (X2RoomVo x2RoomVo : x2ResultVoTMP.getRooms()) {
							// Null room entries and null room items are skipped rather than
							// stored.
							if (x2RoomVo != null) {
								RoomEntity newRoomEntity = new RoomEntity();
								newRoomEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
								newRoomEntity.setName(x2RoomVo.getName());
								newRoomEntity.setRoomId(x2RoomVo.getRoomid());
								newRoomEntity.setPhonenumber(x2RoomVo.getPhonenumber());
								newRoomEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());

								RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(newRoomEntity);
								for (X2RoomItemVo x2RoomItemVo2 : x2RoomVo.getAppliancelist()) {
									if (x2RoomItemVo2 != null) {
										RoomItemEntity newRoomItemEntity = new RoomItemEntity();
										newRoomItemEntity.setUserAccount(SharedPreferencesUtils.getInstance()
												.getUserName());
										// Room items take phone number and room id from the parent
										// room entity, not from the item payload.
										newRoomItemEntity.setPhonenumber(newRoomEntity.getPhonenumber());
										newRoomItemEntity.setName(x2RoomItemVo2.getName());
										newRoomItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
										newRoomItemEntity.setNuid(x2RoomItemVo2.getNuid());
										newRoomItemEntity.setRoomId(newRoomEntity.getRoomId());
										newRoomItemEntity.setMajortype(x2RoomItemVo2.getMajortype());
										newRoomItemEntity.setDevicetype(x2RoomItemVo2.getDevicetype());

										newRoomItemEntity.setApplianceid(x2RoomItemVo2.getApplianceid());
										newRoomItemEntity.setDeviceid(x2RoomItemVo2.getDeviceid());

										RoomEntityDaoImpl.getInstance().addOrUpdateRoomItemEntity(newRoomItemEntity);
									}
								}
							}
						}

						/** 更新转发器信息 */
						for (X2RemoteVo x2RemoteVo : x2ResultVoTMP.getRemote()) {
							Repeater newRepeater = new Repeater();
							newRepeater.setMainKeyId(RemoteUtils.getInstance().getUUID());
							newRepeater.setUserAccount(SharedPreferencesUtils.getInstance().getUserName()); // 当前注册用户帐号
							newRepeater.setOwnerAccount(x2RemoteVo.getPhonenumber()); // 电器品主人手机号码

							/** 交叉匹配ip对应的wifi和转发器 */
							X2RemoteIpVo x2RemoteIpVoF = findRemoteIpVoByList(newConfigSyncEvent,
									x2ResultVoTMP.getIremotesip(), x2RemoteVo.getDeviceid(), x2RemoteVo);
							newRepeater.setRepeaterIp(x2RemoteIpVoF.getIp()); // 云中心分配的转发器IP地址
							newRepeater.setWifiSsId(x2RemoteIpVoF.getSsid()); // 转发器WIFI名称
							newRepeater.setNetwork(x2RemoteIpVoF.getNetwork());
							newRepeater.setNetworkintensity(x2RemoteIpVoF.getNetworkintensity());
							newRepeater.setTemperature(x2RemoteIpVoF.getTemperature());
							newRepeater.setBattery(x2RemoteIpVoF.getBattery());
							newRepeater.setPowertype(x2RemoteIpVoF.getPowertype());

							newRepeater.setRepeaterMac(x2RemoteIpVoF.getMac()); // MAC地址
							newRepeater.setStatus(x2RemoteIpVoF.getStatus());

							newRepeater.setRepeaterName(x2RemoteVo.getName()); // 转发器名称
							newRepeater.setRepeateruuId(x2RemoteVo.getDeviceid()); // 转发器产品uuId
							newRepeater.setType(x2RemoteVo.getType());
							newRepeater.setRepeaterZoneId(x2RemoteVo.getTimezone().getZoneid()); // 转发器时区id
							newRepeater.setRepeaterZoneText(x2RemoteVo.getTimezone().getZonetext());// 转发器时区名称
							newRepeater.setVersion(x2RemoteIpVoF.getVersion());// 转发器版本号
							newRepeater.setIversion(x2RemoteIpVoF.getIversion());
							RepearterDaoImpl.getInstance().addOrUpdateRepeater(newRepeater);

							/** 添加家电数据 */
							for (X2ApplianceVo x2ApplianceVo : x2RemoteVo.getAppliancelist()) {
								Electrical newElectrical = new Electrical();
								newElectrical.setControlCodeArray(RemoteUtils.getInstance().toIntegerListString(
										x2ApplianceVo.getCodelibery()));
								newElectrical.setControluuId(x2ApplianceVo.getCodeid());
								newElectrical.setElectricalIconResId(1);
								newElectrical.setElectricalName(x2ApplianceVo.getName());
								newElectrical.setElectricalType(x2ApplianceVo.getDevicetype());
								newElectrical.setElectricaluuId(x2ApplianceVo.getApplianceid());
								newElectrical.setMainKeyId(RemoteUtils.getInstance().getUUID());
								newElectrical.setNuid(x2ApplianceVo.getNuid());
								// Owner and repeater uuid come from the repeater just built, which
								// ties each appliance row to that repeater.
								newElectrical.setOwnerAccount(newRepeater.getOwnerAccount());
								newElectrical.setProductorId(x2ApplianceVo.getProductorid());
								newElectrical.setControlmodeid(x2ApplianceVo.getControlmodeid());
								newElectrical.setCodeindex(x2ApplianceVo.getCodeindex());
								newElectrical.setMajortype(x2ApplianceVo.getMajortype());
								newElectrical.setWakeuptype(x2ApplianceVo.getWakeuptype());
								newElectrical.setApplianceuuid(x2ApplianceVo.getApplianceuuid());

								newElectrical.setCapability(x2ApplianceVo.getConvertCapabilityValue());
								newElectrical.setRepeateruuId(newRepeater.getRepeateruuId());
								newElectrical.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());

								ElectricalDaoImpl.getInstance().addOrUpdateElectrical(newElectrical);

								// 配置 关联场景
								AssoScenceItemDaoImpl.getInstance().deleteAssoScenceItemEntity(
										x2ApplianceVo.getApplianceid(),
										SharedPreferencesUtils.getInstance().getUserName());

								for (X2AssoSceneVo x2AssoSceneVo : x2ApplianceVo.getAssociationscenelist()) {
									for (X2CommandVo x2CommandVo : x2AssoSceneVo.getCommandlist()) {
										AssoScenceItemEntity assoScenceItemEntity = new AssoScenceItemEntity();
										assoScenceItemEntity.setOrginRepeateruuId(x2RemoteVo.getDeviceid());
										assoScenceItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
										assoScenceItemEntity
												.setOrginElectricaluuId(x2ApplianceVo.getApplianceid());
										assoScenceItemEntity.setElecOpeator(x2CommandVo.getDescription());
										assoScenceItemEntity.setChannelid(x2AssoSceneVo.getChannelid());
										// elecBusiness and elecSendByte are both filled from the
										// same infrared code.
										assoScenceItemEntity.setElecBusiness(RemoteUtils.getInstance()
												.toIntegerListString(x2CommandVo.getInfraredcode()));
										assoScenceItemEntity.setElectricaluuId(x2CommandVo.getApplianceid());
										assoScenceItemEntity.setElecSendByte(RemoteUtils.getInstance()
												.toIntegerListString(x2CommandVo.getInfraredcode()));
										assoScenceItemEntity.setOwnerAccount(SharedPreferencesUtils
												.getInstance().getUserName());
										assoScenceItemEntity.setRepeateruuId(x2CommandVo.getDeviceid());
										assoScenceItemEntity
												.setSleepTime(String.valueOf(x2CommandVo.getDelay()));
										assoScenceItemEntity.setStatus(x2AssoSceneVo.getStatus());
										assoScenceItemEntity.setUserAccount(SharedPreferencesUtils
												.getInstance().getUserName());
										assoScenceItemEntity.setWeekday(x2CommandVo.getWeekday());
										assoScenceItemEntity.setStarttime(x2CommandVo.getStarttime());
										assoScenceItemEntity.setEndtime(x2CommandVo.getEndtime());

										// Device types switch_key8, switch_key9 and
										// zwave_air_key14 take the multi-packet list
										// zwavecommands. Every other type stores the single
										// zwavecommand.
										if (!x2ApplianceVo.getDevicetype().equals(
												IRemoteConstant.derviceType_switch_key8)
												&& !x2ApplianceVo.getDevicetype().equals(
														IRemoteConstant.derviceType_switch_key9)
												&& !x2ApplianceVo
														.getDevicetype()
														.equals(IRemoteConstant.deviceType_zwave_air_key14)) {
											assoScenceItemEntity.setZwavecommand(RemoteUtils.getInstance()
													.toIntegerListString(x2CommandVo.getZwavecommand()));
										}

										else {
											List<Integer> listZwarecommands = x2CommandVo.getZwavecommands();
											List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);

											// Each packet is rendered with toIntegerListString and
											// the packets are joined by "|" with none after the
											// last. Three packets give "p0|p1|p2", one gives "p0",
											// and a null or empty list leaves an empty string.
											StringBuffer zwareCommBuffer = new StringBuffer();
											if (zwareCommList != null && zwareCommList.size() > 0) {
												for (int i = 0; i < zwareCommList.size(); i++) {
													List<Integer> lsComm = zwareCommList.get(i);

													if (i == zwareCommList.size() - 1) {
														zwareCommBuffer.append(RemoteUtils.getInstance()
																.toIntegerListString(lsComm));
													} else {
														zwareCommBuffer
																.append(RemoteUtils.getInstance()
																		.toIntegerListString(lsComm))
																.append("|");
													}
												}
											}
											assoScenceItemEntity.setZwavecommand(zwareCommBuffer.toString());
											// zwave数据包为空时改用单条指令
											if (RemoteUtils.isEmpty(assoScenceItemEntity.getZwavecommand())) {
												LogUtil.e("=======empty====");
												assoScenceItemEntity
														.setZwavecommand(RemoteUtils.getInstance()
																.toIntegerListString(
																		x2CommandVo.getZwavecommand()));
											}
											LogUtil.e("zwareCommBuffer==" + zwareCommBuffer);

										}
										AssoScenceItemDaoImpl.getInstance().addAssoScenceItemEntity(
												assoScenceItemEntity);
									}
								}

								// 更新定时信息
								TimingEntityDaoImpl.getInstance().deleteTimingEntityByElecUuId(
										x2ApplianceVo.getApplianceid(),
										SharedPreferencesUtils.getInstance().getUserName());
								// The timers for this appliance were just deleted, so this list
								// replaces them fully.
								for (X2TimingVo x2TimingVo : x2ApplianceVo.getTimer()) {
									TimingEntity newTimingEntity = new TimingEntity(false);
									newTimingEntity.setElectricaluuId(newElectrical.getElectricaluuId());
									newTimingEntity.setJosnDataArray(x2TimingVo.getDescription());
									newTimingEntity.setLoopRule(x2TimingVo.getWeekday());
									newTimingEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
									newTimingEntity.setRepeateruuId(newRepeater.getRepeateruuId());

									List<List<Integer>> ricodeCommList = convert2BusiByte(x2TimingVo
											.getInfraredcode());
									StringBuffer ricodeCommBuffer = new StringBuffer();
									if (ricodeCommList != null && ricodeCommList.size() > 0) {
										for (int i = 0; i < ricodeCommList.size(); i++) {
											List<Integer> lsComm = ricodeCommList.get(i);

											if (i == ricodeCommList.size() - 1) {
												ricodeCommBuffer.append(RemoteUtils.getInstance()
														.toIntegerListString(lsComm));
											} else {
												ricodeCommBuffer.append(
														RemoteUtils.getInstance()
																.toIntegerListString(lsComm)).append("|");
											}
										}
									}
									newTimingEntity.setRiCodeArray(ricodeCommBuffer.toString());
									// The time is narrowed to short, so only values from -32768 to
									// 32767 keep their value. For example, 40000 would be stored
									// as -25536.
									newTimingEntity.setRunTime(new Integer(x2TimingVo.getTime()).shortValue());
									newTimingEntity.setState(x2TimingVo.getValid());
									newTimingEntity.setTimingEntityId(RemoteUtils.getInstance().getUUID());
									newTimingEntity.setUserAccount(SharedPreferencesUtils.getInstance()
											.getUserName());

									List<List<Integer>> zwareCommList = convert2BusiByte(x2TimingVo
											.getZwavecommand());
									StringBuffer zwareCommBuffer = new StringBuffer();
									if (zwareCommList != null && zwareCommList.size() > 0) {
										for (int i = 0; i < zwareCommList.size(); i++) {
											List<Integer> lsComm = zwareCommList.get(i);

											if (i == zwareCommList.size() - 1) {
												zwareCommBuffer.append(RemoteUtils.getInstance()
														.toIntegerListString(lsComm));
											} else {
												zwareCommBuffer.append(
														RemoteUtils.getInstance()
																.toIntegerListString(lsComm)).append("|");
											}
										}
									}
									newTimingEntity.setZwavecommand(zwareCommBuffer.toString());
									TimingEntityDaoImpl.getInstance().addOrUpdateTimingEntity(
											newTimingEntity);

								}

							}
						}

						/** 更新每个转发器对应的ip地址 */

						for (X2RemoteIpVo x2RemoteIpVo : x2ResultVoTMP.getIremotesip()) {
							RepearterDaoImpl.getInstance().updateRepeaterRemoteIp(x2RemoteIpVo);
						}

						/** 更新情景包里面所有的数据 */
						for (X2SceneVo x2SceneVo : x2ResultVoTMP.getScene()) {
							SceneEntity newSceneEntity = new SceneEntity();
							newSceneEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
							newSceneEntity.setSceneId(x2SceneVo.getSceneid());
							newSceneEntity.setSceneName(x2SceneVo.getName());
							try {
								// A non-numeric icon falls back to resource id 1 and is logged,
								// and the scene is still saved.
								newSceneEntity.setSceneResId(Integer.parseInt(x2SceneVo.getIcon()));
							} catch (Exception e) {
								String msg = "tmpX2SceneVo.getIcon()=" + x2SceneVo.getIcon() + ">>"
										+ Log.getStackTraceString(e);
								LogUtil.e(msg);
								newSceneEntity.setSceneResId(1);

							}

							newSceneEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
							newSceneEntity.setOwnerAccount(x2SceneVo.getPhonenumber());

							boolean isNewSenceItem = false;
							for (X2CommandVo x2CommandVo : x2SceneVo.getCommandlist()) {
								// Scene commands are matched against appliances already written
								// above, so this loop must stay after the repeater and appliance
								// loop. Commands for appliances not stored for this account are
								// dropped.
								Electrical oldElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(
										x2CommandVo.getApplianceid(),
										SharedPreferencesUtils.getInstance().getUserName());
								if (oldElectrical != null && !oldElectrical.isEmpty()) {
									SceneItemEntity newSceneItemEntity = new SceneItemEntity();
									newSceneItemEntity.setElecOpeator(x2CommandVo.getDescription());

									newSceneItemEntity.setElecSendByte(RemoteUtils.getInstance()
											.toIntegerListString(x2CommandVo.getInfraredcode()));
									newSceneItemEntity.setElectricaluuId(x2CommandVo.getApplianceid());
									newSceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
									newSceneItemEntity.setSceneId(newSceneEntity.getSceneId());
									newSceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
									newSceneItemEntity.setSleepTime(String.valueOf(x2CommandVo.getDelay()));
									newSceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance()
											.getUserName());

									if (!oldElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key8)
											&& !oldElectrical.getElectricalType().equals(
													IRemoteConstant.derviceType_switch_key9)
											&& !oldElectrical.getElectricalType().equals(
													IRemoteConstant.deviceType_zwave_air_key14)) {
										newSceneItemEntity.setZwavecommand(RemoteUtils.getInstance()
												.toIntegerListString(x2CommandVo.getZwavecommand()));

									}

									else {
										// Unlike the associated-scene path, an empty packet list
										// here leaves the Z-Wave command empty, with no fallback
										// to the single command.
										List<Integer> listZwarecommands = x2CommandVo.getZwavecommands();
										List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);
										StringBuffer zwareCommBuffer = new StringBuffer();
										if (zwareCommList != null && zwareCommList.size() > 0) {
											for (int i = 0; i < zwareCommList.size(); i++) {
												List<Integer> lsComm = zwareCommList.get(i);

												if (i == zwareCommList.size() - 1) {
													zwareCommBuffer.append(RemoteUtils.getInstance()
															.toIntegerListString(lsComm));
												} else {
													zwareCommBuffer
															.append(RemoteUtils.getInstance()
																	.toIntegerListString(lsComm)).append("|");
												}
											}
										}
										newSceneItemEntity.setZwavecommand(zwareCommBuffer.toString());
										LogUtil.e("zwareCommBuffer==" + zwareCommBuffer);
									}

									SceneEntityDaoImpl.getInstance().addOrUpdateSceneItemEntity(
											newSceneItemEntity);
									isNewSenceItem = true;
								}

							}
							// A scene header is saved only if at least one command matched a local
							// appliance. A scene with no commands, or whose commands all miss, is
							// not stored.
							if (isNewSenceItem) {
								SceneEntityDaoImpl.getInstance().addOrUpdateSceneEntity(newSceneEntity);
							}

						}

						// The current shares are read before they are wiped, so each new row can
						// carry over the nickname found by phone number and share id.
						List<ShareConfigEntity> listShareConfigEntity = ShareConfigDaoImpl.getInstance()
								.findAllListByAccount(SharedPreferencesUtils.getInstance().getUserName());
						ShareConfigDaoImpl.getInstance().removeAllByAccount(
								SharedPreferencesUtils.getInstance().getUserName());

						for (X2SharesVo tmpX2SharesVo : x2ResultVoTMP.getShares()) {
							LogUtil.e("tmpX2SharesVo===" + tmpX2SharesVo);
							ShareConfigEntity shareConfigEntity = new ShareConfigEntity();
							shareConfigEntity.setDirection(tmpX2SharesVo.getDirection());
							shareConfigEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
							shareConfigEntity.setPhonenumber(tmpX2SharesVo.getPhonenumber());
							shareConfigEntity.setType(tmpX2SharesVo.getType());
							shareConfigEntity.setShareid(tmpX2SharesVo.getShareid());
							shareConfigEntity.setCountrycode(tmpX2SharesVo.getCountrycode());
							shareConfigEntity.setStatus(tmpX2SharesVo.getStatus());
							shareConfigEntity.setUserAccount(SharedPreferencesUtils.getInstance()
									.getUserName());
							shareConfigEntity.setNickName(getNickNameByList(listShareConfigEntity,
									tmpX2SharesVo.getPhonenumber(), tmpX2SharesVo.getShareid()));
							ShareConfigDaoImpl.getInstance().addOrUpdateShareConfigEntity(shareConfigEntity);

						}

						// The old statuses are read before removal so each device can keep its
						// last message after its row is recreated.
						List<Appliancestatus> listAppliancestatus = AppliancestatusDaoImpl.getInstance()
								.findAllListByAccount(SharedPreferencesUtils.getInstance().getUserName());
						AppliancestatusDaoImpl.getInstance().removeAllByAccount(
								SharedPreferencesUtils.getInstance().getUserName());

						for (X2AppliancestatusVo tmpX2AppliancestatusVo : x2ResultVoTMP.getAppliancestatus()) {
							Appliancestatus appliancestatus = new Appliancestatus();
							appliancestatus.setBattery(tmpX2AppliancestatusVo.getBattery());
							appliancestatus.setDeviceid(tmpX2AppliancestatusVo.getDeviceid());
							appliancestatus.setDevicetype(tmpX2AppliancestatusVo.getDevicetype());
							appliancestatus.setMainKeyId(RemoteUtils.getInstance().getUUID());
							appliancestatus.setNuid(tmpX2AppliancestatusVo.getNuid());
							appliancestatus.setStatus(tmpX2AppliancestatusVo.getStatus());
							appliancestatus.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
							appliancestatus.setStatuses(tmpX2AppliancestatusVo.getStatuses());
							appliancestatus.setFstatus(tmpX2AppliancestatusVo.getFstatus());
							appliancestatus.setWarningstatus(tmpX2AppliancestatusVo.getWarningstatus());
							appliancestatus.setEnablestatus(tmpX2AppliancestatusVo.getEnablestatus());
							// 保留本地已有的最后一条消息
							String lastMessage = "";
							for (Appliancestatus tmpAppliancestatus : listAppliancestatus) {
								// The earlier message is kept only when device id, device type and
								// nuid all match. Otherwise the new row starts with an empty last
								// message.
								if (tmpAppliancestatus.getDeviceid().equals(tmpX2AppliancestatusVo.getDeviceid())
										&& tmpAppliancestatus.getDevicetype().equals(
												tmpX2AppliancestatusVo.getDevicetype())
										&& tmpAppliancestatus.getNuid() == tmpX2AppliancestatusVo.getNuid()) {
									lastMessage = tmpAppliancestatus.getLastMessage();
									break;
								}
							}
							appliancestatus.setLastMessage(lastMessage);
							AppliancestatusDaoImpl.getInstance().addAppliancestatus(appliancestatus);

						}

						result = 0;
					} else {
						result = x2ResultVoTMP.getResultCode();
					}

					return (T) result;
				}
			});
			((TaskObjectListener) item.getListener()).update(((TaskObjectListener) item.getListener()).getObject());
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			// Any exception from either callback lands here and is reported as failure code 10005,
			// including one thrown after some tables were already rewritten. The sync record flag,
			// the "synchronized" marker and synctime are then left as they were.
			com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10005),
					newConfigSyncEvent.getTag());
		}

	}

	private static BaseApplication instance = null;

}
