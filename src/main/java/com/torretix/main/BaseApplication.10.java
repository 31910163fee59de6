package com.torretix.main;

import android.app.Application;
import android.os.Handler;
import android.util.Log;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.ReloginAsicEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.SwtichStateChangeEvent;
import com.torretix.main.bus.WpsRequestEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Repeater;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.net.Packet;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.net.WpsContorlUnit;
import com.torretix.main.pojo.X2JpushExtrasVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.wps.WpsResultVo;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class BaseApplication extends Application {

	private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap;
	public final Handler handler;

	/**
	 * Copies the request's correlation fields so a response can be matched to its request. Returns
	 * null for a null request.
	 */
	private RepeaterResponseEvent getRepeaterResponseEventFromReq(
			RepeaterRequestEvent event) {
		if (event == null)
			return null;
		RepeaterResponseEvent repeaterResponseEvent = new RepeaterResponseEvent();
		repeaterResponseEvent.setMac(event.getMac());
		repeaterResponseEvent.setRepeaterUuid(event.getRepeaterUuid());
		repeaterResponseEvent.setRequestBusinessId(event.getRequestBusinessId());
		repeaterResponseEvent.setRequestUuid(event.getRequestUuid());
		repeaterResponseEvent.setNewMouleIp(event.getNewMouleIp());
		repeaterResponseEvent.setElectricaluuId(event.getElectricaluuId());
		repeaterResponseEvent.setClientRequestId(event.getClientRequestId());
		repeaterResponseEvent.setRequestData(event.getRequestData());
		repeaterResponseEvent.setTag(event.getTag());
		repeaterResponseEvent.setUseTag(event.isUseTag());
		return repeaterResponseEvent;
	}

	/**
	 * This handler and the ReLoginEvent one share the tag "tag_ReloginAsicEvent" and are told
	 * apart by event type. This one runs on an async thread.
	 */
	@Subscriber(mode = ThreadMode.ASYNC, tag = "tag_ReloginAsicEvent")
	public void onAsyncTaskResult(ReloginAsicEvent xx) {
		if (xx != null) {
			try {
				aisiloginExec();
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Runs in the bus's default mode. Any failure is only logged.
	 */
	@Subscriber(tag = "tag_ReloginAsicEvent")
	public void onAsyncTaskResult(ReLoginEvent xx) {
		try {
			LogUtil.e("ReLoginEvent=" + xx);
			if (xx != null) {
				relogin(getApplicationContext());
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(WpsRequestEvent xx) {
		if (xx == null)
			return;
		try {
			WpsContorlUnit tmpWpsContorlUnit = new WpsContorlUnit() {
				@Override
				public void onSocketResponseS(ConnectStatus connectStatus,
						byte[] bytes, int read, int sendmodule) {
					WpsResultVo tmpWpsResultVo = new WpsResultVo();
					LogUtil.e("bytes.len=" + bytes.length + " read=" + read);
					// A zero-byte read with fewer than 10 bytes in the buffer is reported as a
					// timeout instead of being parsed.
					if (read == 0 && bytes.length < 10) {
						tmpWpsResultVo.setResult(WpsResultVo.TIMEOUT_RESULT);
					} else {
						// A frame is a 4-byte length prefix followed by that many bytes of JSON.
						// For example, a prefix that decodes to 20 needs read >= 24.
						byte[] lenbyte = new byte[] { bytes[0], bytes[1],
								bytes[2], bytes[3] };
						int len = TLVParseUtils.getInstance().byteArrayToInt(
								lenbyte);
						LogUtil.e("len===" + len);
						// Rejects a frame whose declared length runs past the bytes actually read,
						// so the copy below stays within the received data.
						if (len + 4 > read) {
							tmpWpsResultVo
									.setResult(WpsResultVo.ERROR_DATA_FORMATE);
						} else {
							byte[] paramByte = new byte[len];
							// Copies bytes[4 .. len+3] into paramByte[0 .. len-1], dropping the
							// length prefix.
							for (int i = 4; i < len + 4; i++) {
								paramByte[i - 4] = bytes[i];
							}
							// Decoded with the platform default charset.
							String resultJson = new String(paramByte);
							WpsResultVo xxWpsResultVo = JsonUtils.getGson()
									.fromJson(resultJson, WpsResultVo.class);
							tmpWpsResultVo.setId(xxWpsResultVo.getId());
							tmpWpsResultVo.setReturn_Parameter(xxWpsResultVo
									.getReturn_Parameter());
						}
					}
					// The result is posted only when a tag was supplied. Either way the unit
					// closes after this first response.
					if (!RemoteUtils.isEmpty(getTag())) {
						EventBus.getDefault().post(tmpWpsResultVo, getTag());
					}
					close();
				}
			};
			tmpWpsContorlUnit.setTag(xx.getTag());
			tmpWpsContorlUnit.setEvent(xx);
			tmpWpsContorlUnit.setIp(xx.getIp());
			tmpWpsContorlUnit.setPort(xx.getPort());
			// WPS requests carry a byte[] payload, while repeater requests carry short[].
			byte[] sendbyte = (byte[]) xx.getRequestData();
			Packet packet = new Packet();
			packet.setdata(sendbyte);
			LogUtil.e("执行==sendPacket==" + TLVParseUtils.getInstance().toHexString(sendbyte));
			// The connection is started before the packet is sent. The send uses a 10000 ms
			// timeout.
			tmpWpsContorlUnit.initStart2Connect(false);
			tmpWpsContorlUnit.sendPacket(packet, 10000L);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	/**
	 * Exceptions inside doTaskThreadExec are caught and logged there.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(RepeaterRequestEvent xx) throws Exception {
		if (xx == null)
			return;
		WeakReference<RepeaterRequestEvent> r = new WeakReference<RepeaterRequestEvent>(
				xx);
		doTaskThreadExec(r.get());
	}

	private void doTaskThreadExec(RepeaterRequestEvent xx) {
		try {
			// Business ids not listed here are ignored. 30001/50019, 30018/31018 and
			// 50018/400005–400014 all send the request payload unchanged, over a cached or newly
			// created unit keyed by the request uuid.
			switch (xx.getRequestBusinessId()) {
			case 20009:
			case 30091:
			{
				RepeaterContorlUnit repeaterContorlUnitX = null;
				// For uuids with the "XXXX8888_____" prefix, the stored repeater is found by MAC
				// for the current user, and a cached unit's IP is refreshed in place. In that
				// branch repeaterContorlUnitX stays null, so a new unit is always built below.
				if (!xx.getRepeaterUuid().startsWith("XXXX8888_____")) {
					repeaterContorlUnitX = getRepeaterContorlUnitByMac(
							xx.getMac(), xx.getNewMouleIp());
					LogUtil.e("非XXXX8888根据mac取得:"
							+ (repeaterContorlUnitX == null ? " null"
									: repeaterContorlUnitX.getRepeateruuId()));
					if (repeaterContorlUnitX == null) {
						repeaterContorlUnitX = getRepeaterContorlUnitByUuid(xx
								.getRepeaterUuid());
					}
				} else {
					Repeater repeaterNew = RepearterDaoImpl.getInstance()
							.findRepeaterByMacX(
									xx.getMac(),
									SharedPreferencesUtils.getInstance()
											.getUserName());
					if (repeaterNew != null
							&& !repeaterNew.isEmptyRepeater()
							&& repeaterConcurrentHashMap
									.containsKey(repeaterNew.getRepeateruuId())) {
						RepeaterContorlUnit tmpRepeaterContorlUnit = repeaterConcurrentHashMap
								.get(repeaterNew.getRepeateruuId());
						// The cached unit reconnects only when its stored IP differs from the new
						// module IP.
						if (!repeaterNew.getRepeaterIp().equals(
								xx.getNewMouleIp())) {
							tmpRepeaterContorlUnit.setRepeaterIp(xx
									.getNewMouleIp());
							LogUtil.e("xx更新本地ip::: mac=" + xx.getMac()
									+ " newIp=" + xx.getNewMouleIp());
							tmpRepeaterContorlUnit.initStart2Connect(false);
							repeaterConcurrentHashMap.put(
									repeaterNew.getRepeateruuId(),
									tmpRepeaterContorlUnit);
						}
					}
				}
				LogUtil.e("根据uuid取得:"
						+ (repeaterContorlUnitX == null ? " null"
								: repeaterContorlUnitX.getRepeateruuId()));
				if (repeaterContorlUnitX == null) {
					LogUtil.e("repeaterContorlUnitX=" + repeaterContorlUnitX
							+ xx.getNewMouleIp());
					// A unit built here is not put into repeaterConcurrentHashMap, unlike the
					// other cases.
					repeaterContorlUnitX = new RepeaterContorlUnit() {

						@Override
						public void onSocketResponseS(
								ConnectStatus connectStatus, short[] bytes,
								int read, int sendmodule) {

							// getRepeaterResponseEventFromReq returns null when no event is set,
							// so the callback then does nothing.
							RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
							if (repeaterResponseEvent != null) {
								execReceivSocketResponseBytes(
										this,
										repeaterResponseEvent,
										connectStatus,
										bytes,
										read,
										sendmodule);

								// After each response, a unit for a "XXXX8888_____" uuid closes
								// itself when no stored repeater matches the MAC for the current
								// user.
								Repeater repeaterNew = RepearterDaoImpl
										.getInstance()
										.findRepeaterByMacX(
												repeaterResponseEvent.getMac(),
												SharedPreferencesUtils
														.getInstance()
														.getUserName());

								// 如果出现新的uuid，并且之前找不到重复的数据则删除当前连接即自己
								if ((repeaterNew == null || repeaterNew
										.isEmptyRepeater())
										&& repeaterResponseEvent
												.getRepeaterUuid().startsWith(
														"XXXX8888_____")) {
									close();
								}
							}
						}
					};
					repeaterContorlUnitX
							.setRepeaterPort("8006");
					repeaterContorlUnitX.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnitX.setRepeaterMac(xx.getMac());
					repeaterContorlUnitX.setRepeateruuId(xx.getRepeaterUuid());
					repeaterContorlUnitX.initStart2Connect(false);
				} else if (repeaterContorlUnitX != null
						&& !repeaterContorlUnitX.getRepeaterIp()
								.equalsIgnoreCase(xx.getNewMouleIp())) {
					// The IP changed, so the old connection is closed before reconnecting to the
					// new address.
					repeaterContorlUnitX.close();
					repeaterContorlUnitX.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnitX.initStart2Connect(false);
				} else if (repeaterContorlUnitX.getSocketClient() == null) {
					repeaterContorlUnitX.initStart2Connect(false);
				}
				LogUtil.e("repeaterContorlUnitXaaa ="
						+ repeaterContorlUnitX);
				// The event must be set before sending, because the response callback copies its
				// fields through getEvent().
				repeaterContorlUnitX.setEvent(xx);
				Packet packet = new Packet();
				// The client request id is split into two shorts, which become the two arguments
				// of toGetSysconfig.
				short[] clientRequestUUID = TLVParseUtils.getInstance()
						.shortToByteArray(xx.getClientRequestId());
				Short[] setdata = TLVServiceImpl.getInstance().toGetSysconfig(
						clientRequestUUID[0], clientRequestUUID[1]);
				packet.setdata(setdata);
				LogUtil.e("==sendPacket=="
						+ TLVParseUtils.getInstance().toHexString(setdata));
				repeaterContorlUnitX.sendPacket(packet,
						10000L);
			}
				break;
			case 30001:
			case 50019:// 二个操作的数据都一样
			{
				RepeaterContorlUnit repeaterContorlUnit = null;
				repeaterContorlUnit = getRepeaterContorlUnitByUuid(xx
						.getRepeaterUuid());
				LogUtil.e("找到repeaterContorlUnit=" + repeaterContorlUnit);
				if (repeaterContorlUnit == null) {
					repeaterContorlUnit = new RepeaterContorlUnit() {

						@Override
						public void onSocketResponseS(
								ConnectStatus connectStatus, short[] bytes,
								int read, int sendmodule) {
							RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
							if (repeaterResponseEvent != null) {
								execReceivSocketResponseBytes(
										this,
										repeaterResponseEvent,
										connectStatus,
										bytes,
										read,
										sendmodule);
							}
						}
					};
					// Every repeater unit created in this method uses port 8006.
					repeaterContorlUnit.setRepeaterPort("8006");
					repeaterContorlUnit.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnit.setRepeaterMac(xx.getMac());
					repeaterContorlUnit.setRepeateruuId(xx.getRepeaterUuid());
					repeaterContorlUnit.initStart2Connect(false);
					// Registered under the request uuid so later requests with that uuid reuse
					// this connection.
					repeaterConcurrentHashMap.put(xx.getRepeaterUuid(),
							repeaterContorlUnit);
				}
				repeaterContorlUnit.setEvent(xx);
				Packet packet = new Packet();
				// These cases expect getRequestData() to hold a short[]. Any other type fails the
				// cast, and the failure is only logged.
				short[] sendBytes = (short[]) xx.getRequestData();
				packet.setdata(sendBytes);
				LogUtil.e("发送空调控制码==sendPacket=="
						+ TLVParseUtils.getInstance().toHexString(sendBytes));
				repeaterContorlUnit.sendPacket(packet,
						10000L);
			}
				break;
			case 30018:
			case 31018: {
				RepeaterContorlUnit repeaterContorlUnit = null;
				repeaterContorlUnit = getRepeaterContorlUnitByUuid(xx
						.getRepeaterUuid());
				if (repeaterContorlUnit == null) {
					repeaterContorlUnit = new RepeaterContorlUnit() {

						@Override
						public void onSocketResponseS(
								ConnectStatus connectStatus, short[] bytes,
								int read, int sendmodule) {
							RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
							if (repeaterResponseEvent != null) {
								execReceivSocketResponseBytes(
										this,
										repeaterResponseEvent,
										connectStatus,
										bytes,
										read,
										sendmodule);
							}
						}
					};
					repeaterContorlUnit.setRepeaterPort("8006");
					repeaterContorlUnit.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnit.setRepeaterMac(xx.getMac());
					repeaterContorlUnit.setRepeateruuId(xx.getRepeaterUuid());
					repeaterContorlUnit.initStart2Connect(false);
					repeaterConcurrentHashMap.put(xx.getRepeaterUuid(),
							repeaterContorlUnit);
				}
				repeaterContorlUnit.setEvent(xx);
				Packet packet = new Packet();
				short[] sendBytes = (short[]) xx.getRequestData();
				packet.setdata(sendBytes);
				LogUtil.e("直接发送控制码==sendPacket=="
						+ TLVParseUtils.getInstance().toHexString(sendBytes));
				repeaterContorlUnit.sendPacket(packet,
						10000L);
			}
				break;
			case 30007:
				removeRepeaterFromService(xx);
				break;
			case 30033:
				removeAllRepeaterFromService(xx);
				break;
			case 30004:
				toSetRepeaterRemotePwd(xx);
				break;
			case 30005:
				setRepeaterStudymode(xx);
				break;
			case 30006:
				setRepeaterReadmode(xx);
				break;
			case 30017:
				doExecScene(xx);
				break;
			case 50017:
				doExecScene(xx);
				break;
			case 400001:
			case 400002:
				setRepeaterMasterRepeaterVo(xx);
				break;
			case 50018:
			case 400005:
			case 400006:
			case 400007:
			case 400008:
			case 400009:
			case 400010:
			case 400011:
			case 400012:
			case 400013:
			case 400014:

			{
				RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(xx
						.getRepeaterUuid());
				LogUtil.e("找到repeaterContorlUnit=" + repeaterContorlUnit);
				if (repeaterContorlUnit == null) {
					repeaterContorlUnit = new RepeaterContorlUnit() {

						@Override
						public void onSocketResponseS(
								ConnectStatus connectStatus, short[] bytes,
								int read, int sendmodule) {
							RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
							if (repeaterResponseEvent != null) {
								execReceivSocketResponseBytes(
										this,
										repeaterResponseEvent,
										connectStatus,
										bytes,
										read,
										sendmodule);
							}
						}
					};
					repeaterContorlUnit.setRepeaterPort("8006");
					repeaterContorlUnit.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnit.setRepeaterMac(xx.getMac());
					repeaterContorlUnit.setRepeateruuId(xx.getRepeaterUuid());
					repeaterContorlUnit.initStart2Connect(false);
					repeaterConcurrentHashMap.put(xx.getRepeaterUuid(),
							repeaterContorlUnit);
				}
				repeaterContorlUnit.setEvent(xx);
				Packet packet = new Packet();
				short[] sendBytes = (short[]) xx.getRequestData();
				packet.setdata(sendBytes);
				LogUtil.e("发送zware控制码==sendPacket=="
						+ TLVParseUtils.getInstance().toHexString(sendBytes));
				repeaterContorlUnit.sendPacket(packet,
						10000L);
			}
				break;
			case 400003:
				syncTimingMsg(xx);
				break;
			case 400004:
				getElctrilTemplate(xx);
				break;
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * getObject does the database work and update receives its result. Battery is stored only when
	 * it is > -1. A status of -9999 posts RepeaterOnOffEvent for the device, and any other status
	 * posts ZwareWarningChangeEvent(1).
	 */
	private void doExecBatteryWarning(final X2JpushExtrasVo x2JpushExtrasVo) {
		try {
			TaskItemO item = new TaskItemO<Object>(this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T results) {
					Integer resultx = (Integer) results;
					if (resultx != null && resultx == -9999) {
						EventBus.getDefault().post(
								new RepeaterOnOffEvent(x2JpushExtrasVo
										.getDeviceid()));
					} else {
						EventBus.getDefault().post(
								new ZwareWarningChangeEvent(1));
					}

				}

				@Override
				public <T> T getObject() {

					Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl
							.getInstance().findAppStatusById(
									SharedPreferencesUtils.getInstance()
											.getUserName(),
									x2JpushExtrasVo.getDeviceid(),
									x2JpushExtrasVo.getDevicetype(),
									x2JpushExtrasVo.getNuid());
					if (tmpAppliancestatus != null
							&& !tmpAppliancestatus.isEmpty()
							&& x2JpushExtrasVo.getBattery() > -1) {
						tmpAppliancestatus.setBattery(x2JpushExtrasVo
								.getBattery());
						AppliancestatusDaoImpl.getInstance()
								.updateAppliancestatus(tmpAppliancestatus);
					}
					return (T) new Integer(tmpAppliancestatus.getStatus());
				}
			});
			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Stores the pushed statuses and warning status. The change event is posted only when the
	 * operator is empty or differs from the logged-in user, so the user's own operations are only
	 * logged.
	 */
	private void doExecSwitchStatus(final X2JpushExtrasVo x2JpushExtrasVo) {
		try {
			TaskItemO item = new TaskItemO<Object>(this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T results) {
					Appliancestatus tmpAppliancestatus = (Appliancestatus) results;
					if (tmpAppliancestatus != null) {
						if (RemoteUtils.isEmpty(x2JpushExtrasVo.getOperator())
								|| !x2JpushExtrasVo
										.getOperator()
										.equals(SharedPreferencesUtils
												.getInstance().getUserName())) {
							EventBus.getDefault().post(
									new SwtichStateChangeEvent(x2JpushExtrasVo
											.getDevicetype(),
											tmpAppliancestatus.getStatuses()));
						} else {
							LogUtil.e("操作返回" + x2JpushExtrasVo.getOperator()
									+ " statuses= "
									+ x2JpushExtrasVo.getStatuses());
						}
					}

				}

				@Override
				public <T> T getObject() {
					Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl
							.getInstance().findAppStatusById(
									SharedPreferencesUtils.getInstance()
											.getUserName(),
									x2JpushExtrasVo.getDeviceid(),
									x2JpushExtrasVo.getDevicetype(),
									x2JpushExtrasVo.getNuid());
					// Null or empty records are returned unchanged without an update. update skips
					// posting only for null.
					if (tmpAppliancestatus != null
							&& !tmpAppliancestatus.isEmpty()) {
						tmpAppliancestatus.setStatuses(x2JpushExtrasVo
								.getStatuses());
						tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo
								.getWarningstatus());
						AppliancestatusDaoImpl.getInstance()
								.updateAppliancestatus(tmpAppliancestatus);

					}
					return (T) tmpAppliancestatus;
				}
			});
			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

}
