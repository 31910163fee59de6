package com.torretix.main;
import android.app.Application;
import android.os.Handler;
import android.util.Log;
import com.torretix.main.bus.JPushExtrasEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Repeater;
import com.torretix.main.pojo.X2JpushExtrasVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	public final Handler handler;

	/**
	 * Handles one push extras message off the calling thread: getObject() updates the local
	 * repeater or appliance record, then update() posts an event on the bus. Any exception thrown
	 * while setting this up is only logged.
	 */
	private void doExecZwareWarning(final X2JpushExtrasVo x2JpushExtrasVo) {
		try {
			int aporaiconfigFlag=SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);

			LogUtil.e("aporaiconfigFlag=="+aporaiconfigFlag);

			// The default -1 means an unset flag still lets the message through. Only the values 1
			// and 2 drop it.
			if (aporaiconfigFlag==1||aporaiconfigFlag==2) {
				return;
			}


			TaskItemO<Integer> item = new TaskItemO<Integer>(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
					// getObject() returns null for disabledevice, enabledevice and schedulearm. A
					// null result falls to the else branch and posts ZwareWarningChangeEvent.
					Integer result = (Integer) obj;
					// -9999 表示中继器上下线
					if (result != null && result == -9999) {
						com.torretix.main.bus.EventBus.getDefault().post(new RepeaterOnOffEvent(x2JpushExtrasVo.getDeviceid()));
					} else {
						com.torretix.main.bus.EventBus.getDefault().post(new ZwareWarningChangeEvent());
					}
				}

				@Override
				public <T> T getObject() {
					// Both repeater messages return -9999 even when no matching repeater is
					// stored. This means RepeaterOnOffEvent is posted whether or not a record was
					// updated.
					if (x2JpushExtrasVo.getMessage().equals("remoteoffline")) {
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(
								x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
						// Only a real repeater record is changed. An empty one from the DAO is
						// left alone.
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
							tmpRepeater.setStatus(0);
							RepearterDaoImpl.getInstance().updateRepeater(tmpRepeater);
						}
						// -9999 is kept apart from every appliance status this method sets (-1, 0,
						// 1, 251, 252, 255). No status may ever take that value, or update() would
						// treat it as a repeater event.
						return (T) new Integer(-9999);
					} else if (x2JpushExtrasVo.getMessage().equals("remoteonline")) {
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(
								x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
							tmpRepeater.setStatus(1);
							tmpRepeater.setNetwork(x2JpushExtrasVo.getNetwork());
							tmpRepeater.setNetworkintensity(x2JpushExtrasVo.getNetworkintensity());
							RepearterDaoImpl.getInstance().updateRepeater(tmpRepeater);
						}
						return (T) new Integer(-9999);
					} else {
						Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(
								SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(),
								x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
						// No stored record, so a new one is built. Battery starts at 100 and the
						// row gets a fresh main key id.
						if (tmpAppliancestatus == null || tmpAppliancestatus.isEmpty()) {
							tmpAppliancestatus = new Appliancestatus();
							tmpAppliancestatus.setBattery(100);
							tmpAppliancestatus.setDeviceid(x2JpushExtrasVo.getDeviceid());
							tmpAppliancestatus.setDevicetype(x2JpushExtrasVo.getDevicetype());
							tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
							tmpAppliancestatus.setMainKeyId(RemoteUtils.getInstance().getUUID());
							// The pushed warningstatus is set first. The branches below may still
							// overwrite it for this new record.
							tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());

							if (x2JpushExtrasVo.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4)) {
								if (x2JpushExtrasVo.getMessage().equals("dooropen")) {
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else if (!x2JpushExtrasVo.getMessage().equals("unalarmdooropen")) {
									tmpAppliancestatus.setStatus(0);
								}

								if (x2JpushExtrasVo.getMessage().equals("unalarmdooropen")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (x2JpushExtrasVo.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5)
									|| x2JpushExtrasVo.getDevicetype().equals(
											IRemoteConstant.deviceType_zwave_lockcore_key19)) {

								if (x2JpushExtrasVo.getMessage().equals("doorlockopen")) {
									tmpAppliancestatus.setStatus(1);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setWarningstatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
									tmpAppliancestatus.setWarningstatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setWarningstatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setWarningstatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("passworderror5times")) {
									tmpAppliancestatus.setWarningstatus(300);
								} else if (x2JpushExtrasVo.getMessage().equals("lockkeyerror")) {
									tmpAppliancestatus.setWarningstatus(301);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmdoorlockopen")) {
								} else if (x2JpushExtrasVo.getMessage().equals("bulliedopenlock")) {
									tmpAppliancestatus.setWarningstatus(302);
								} else {
									tmpAppliancestatus.setStatus(255);
								}
								if (x2JpushExtrasVo.getMessage().equals("unalarmdoorlockopen")) {
									tmpAppliancestatus.setWarningstatus(0);
								}


								if (x2JpushExtrasVo.getMessage().equals("unalarmbulliedopenlock")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (x2JpushExtrasVo.getDevicetype().equals(
									IRemoteConstant.derviceType_mobile_key6)) {
								if (x2JpushExtrasVo.getMessage().equals("moveout")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmmovein")) {
								} else {
									tmpAppliancestatus.setStatus(255);
								}
								if (x2JpushExtrasVo.getMessage().equals("unalarmmovein")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (!x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
								if (x2JpushExtrasVo.getMessage().equals("smoke")
										|| x2JpushExtrasVo.getMessage().equals("gasleak")
										|| x2JpushExtrasVo.getMessage().equals("waterleak")) {
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("doorlockopen")
										|| x2JpushExtrasVo.getMessage().equals("moveout")
										|| x2JpushExtrasVo.getMessage().equals("dooropen")) {
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmsmoke")
										|| x2JpushExtrasVo.getMessage().equals("unalarmgasleak")
										|| x2JpushExtrasVo.getMessage().equals("unalarmwaterleak")
										|| x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else {
									tmpAppliancestatus.setStatus(0);
								}
							} else {
								tmpAppliancestatus.setStatus(255);
							}

							tmpAppliancestatus.setNuid(x2JpushExtrasVo.getNuid());
							tmpAppliancestatus.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());

							// The record is inserted before the enable/disable checks. Those
							// messages then store the same object again with enablestatus and
							// lastMessage set, and return null.
							AppliancestatusDaoImpl.getInstance().addAppliancestatus(tmpAppliancestatus);
							if (x2JpushExtrasVo.getMessage().equals("disabledevice")) {// 设置 状态
								tmpAppliancestatus.setEnablestatus(1);
								tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
								AppliancestatusDaoImpl.getInstance().addAppliancestatus(tmpAppliancestatus);
								return null;
							} else if (x2JpushExtrasVo.getMessage().equals("enabledevice")) {
								tmpAppliancestatus.setEnablestatus(0);
								tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
								AppliancestatusDaoImpl.getInstance().addAppliancestatus(tmpAppliancestatus);
								return null;

							} else if (x2JpushExtrasVo.getMessage().equals("schedulearm")) {
								LogUtil.e("按时间设置");
								// schedulearm only changes the shared "armstatus" value to 2 and
								// returns null. update() then posts ZwareWarningChangeEvent.
								SharedPreferencesUtils.getInstance().setIntValByKey("armstatus", 2);

								return null;
							} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
							}
						} else {// 更新 收到消息得 状态 warningstatus--和 status--
							// Existing record. The pushed warningstatus is saved at once, so
							// enable/disable/schedulearm returns still keep it.
							tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
							AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
							if (x2JpushExtrasVo.getMessage().equals("disabledevice")) {
								tmpAppliancestatus.setEnablestatus(1);
								tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
								AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
								return null;
							} else if (x2JpushExtrasVo.getMessage().equals("enabledevice")) {
								tmpAppliancestatus.setEnablestatus(0);
								tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
								AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
								return null;
							} else if (x2JpushExtrasVo.getMessage().equals("schedulearm")) {
								LogUtil.e("按时间设置");
								SharedPreferencesUtils.getInstance().setIntValByKey("armstatus", 2);
								return null;
							}
							if (x2JpushExtrasVo.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4)) {
								if (x2JpushExtrasVo.getMessage().equals("dooropen")) {

									tmpAppliancestatus.setStatus(255);

									// The per-sensor key is built from the parts below, joined by
									// "_". For example, type 1, devicetype 4, nuid 7, user "u"
									// gives "opendoortimes_1_4_7_u".
									String hehefddf = "opendoortimes" + "_" + x2JpushExtrasVo.getType() + "_"

									+ x2JpushExtrasVo.getDevicetype() + "_"

									+ x2JpushExtrasVo.getNuid() + "_" + SharedPreferencesUtils.getInstance().getUserName();

									long hehetime = SharedPreferencesUtils.getInstance().getLongValByKey(hehefddf, 0L);

									LogUtil.e("上次开门时间:" + hehetime + " 时间差:" + (System.currentTimeMillis() - hehetime));

									// 距上次记录超过两分钟才更新开门时间
									if ((System.currentTimeMillis() - hehetime) > 2 * 60 * 1000) {

										SharedPreferencesUtils.getInstance().setLongValByKey(hehefddf,
												System.currentTimeMillis());
									}

								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else if (!x2JpushExtrasVo.getMessage().equals("unalarmdooropen")) {
									tmpAppliancestatus.setStatus(0);
								}
								if (x2JpushExtrasVo.getMessage().equals("unalarmdooropen")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (x2JpushExtrasVo.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5)
									|| x2JpushExtrasVo.getDevicetype().equals(
											IRemoteConstant.deviceType_zwave_lockcore_key19)) {

								if (x2JpushExtrasVo.getMessage().equals("doorlockopen")) {
									tmpAppliancestatus.setStatus(1);
									LogUtil.e("锁开了");
									// Only the existing-record path posts JPushExtrasEvent for
									// doorlockopen. A lock seen for the first time only stores
									// status 1.
									com.torretix.main.bus.EventBus.getDefault().post(
											new JPushExtrasEvent(1, x2JpushExtrasVo.getType(), x2JpushExtrasVo
													.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo
													.getNuid(), x2JpushExtrasVo.getMajortype()));

								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setWarningstatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
									tmpAppliancestatus.setWarningstatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setWarningstatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									// In this path unalarmtampleralarm sets status to 255. The
									// new-record path sets warningstatus to 255 instead.
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("passworderror5times")) {
									tmpAppliancestatus.setWarningstatus(300);
								} else if (x2JpushExtrasVo.getMessage().equals("lockkeyerror")) {
									tmpAppliancestatus.setWarningstatus(301);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmdoorlockopen")) {
								} else if (x2JpushExtrasVo.getMessage().equals("bulliedopenlock")) {
									tmpAppliancestatus.setWarningstatus(302);
								} else {
									tmpAppliancestatus.setStatus(255);
								}
								if (x2JpushExtrasVo.getMessage().equals("unalarmdoorlockopen")) {
									tmpAppliancestatus.setWarningstatus(0);
								}

								if (x2JpushExtrasVo.getMessage().equals("unalarmbulliedopenlock")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (x2JpushExtrasVo.getDevicetype().equals(
									IRemoteConstant.derviceType_mobile_key6)) {
								if (x2JpushExtrasVo.getMessage().equals("moveout")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmmovein")) {
								} else {
									tmpAppliancestatus.setStatus(255);
								}
								if (x2JpushExtrasVo.getMessage().equals("unalarmmovein")) {
									tmpAppliancestatus.setWarningstatus(0);
								}
							} else if (x2JpushExtrasVo.getDevicetype().equals(
									IRemoteConstant.deviceType_zwave_sos_key16)) {
								// SOS is matched without regard to case. This device type only has
								// its own branch for existing records; a new SOS device goes
								// through the generic branch above.
								if (x2JpushExtrasVo.getMessage().toUpperCase().equals("SOS")) {
									tmpAppliancestatus.setStatus(255);
								} else {
									tmpAppliancestatus.setStatus(0);
								}
							} else if (!x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
								if (x2JpushExtrasVo.getMessage().equals("smoke")
										|| x2JpushExtrasVo.getMessage().equals("gasleak")
										|| x2JpushExtrasVo.getMessage().equals("waterleak")) {
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("doorlockopen")
										|| x2JpushExtrasVo.getMessage().equals("moveout")
										|| x2JpushExtrasVo.getMessage().equals("dooropen")) {
									tmpAppliancestatus.setStatus(255);
								} else if (x2JpushExtrasVo.getMessage().equals("tampleralarm")) {
									tmpAppliancestatus.setStatus(251);
								} else if (x2JpushExtrasVo.getMessage().equals("malfunction")) {
									tmpAppliancestatus.setStatus(-1);
								} else if (x2JpushExtrasVo.getMessage().equals("recovery")) {
									tmpAppliancestatus.setStatus(0);
								} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
									tmpAppliancestatus.setStatus(252);
								} else if (x2JpushExtrasVo.getMessage().equals("unalarmsmoke")
										|| x2JpushExtrasVo.getMessage().equals("unalarmgasleak")
										|| x2JpushExtrasVo.getMessage().equals("unalarmwaterleak")
										|| x2JpushExtrasVo.getMessage().equals("unalarmtampleralarm")) {
									tmpAppliancestatus.setStatus(0);
								} else {
									tmpAppliancestatus.setStatus(0);
								}
							} else {
								// Generic types that send tampleralarm end here with status 251.
								tmpAppliancestatus.setStatus(251);
							}
							// The pushed warningstatus replaces any warningstatus set by the
							// branches above. For existing records, the 251/252/300/301/302/0
							// values set there are not what gets saved.
							tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
							tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
							AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);

							if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
							}
						}
						// The stored status becomes the task result. update() compares it only
						// against -9999.
						return (T) new Integer(tmpAppliancestatus.getStatus());
					}
				}
			});
			// The task item and handler go to KstThreadO, which runs the work. This method returns
			// as soon as the thread has started.
			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception mEx) {
			LogUtil.e(Log.getStackTraceString(mEx));
		}
	}


}
