package com.torretix.main;
import android.app.Application;
import android.os.Handler;
import android.util.Log;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.mail.MailSenderInfo;
import com.torretix.main.mail.SimpleMailSender;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.pojo.X2ResultVo;
import com.torretix.main.pojo.X2RoomVo;
import com.torretix.main.pojo.X2SceneVo;
import com.torretix.main.pojo.X2ShareRequestVo;
import com.torretix.main.pojo.X2ShareResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sync routines here run their network work on a KstThreadO bound to handler. They report
 * results through the app's EventBus, addressed by the caller's tag.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	/**
	 * This is passed as the method code to every OKHttpXClientUtil built in this class.
	 */
	public int METHOD_POST = 2;

	public final Handler handler;

	/**
	 * This fetches pending share requests and stores each one for the current user. A non-1 HTTP
	 * status is only logged, and nothing is stored.
	 */
	private void doPushShareThreadExec(final String tag) {
		try {
			TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T t) {
					// Every share fetch, including a failed or empty one, posts ExecUndoShareEvent
					// from here.
					com.torretix.main.bus.EventBus.getDefault().post(new ExecUndoShareEvent());
				}

				@Override
				public <T> T getObject() {

					OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_QUERY_SHARE_REQUEST, METHOD_POST);

					OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();

					X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
					if (x2HttpResultVo.getStatus() == 1) {
						X2ShareResultVo x2ShareResultVo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);
						// Rows are written only for result code 0 and a non-empty request list;
						// anything else stores nothing.
						if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0
								&& x2ShareResultVo.getSharerequest() != null && x2ShareResultVo.getSharerequest().size() > 0) {
							//同步成功
							for (X2ShareRequestVo tmpX2ShareRequestVo : x2ShareResultVo.getSharerequest()) {
								//status =0  direction=0
								ShareConfigEntity newShareConfigEntity = new ShareConfigEntity();
								// Incoming requests are stored with direction 0 and status 0, and
								// each one gets a fresh UUID as its main key.
								newShareConfigEntity.setDirection(0);
								newShareConfigEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
								newShareConfigEntity.setPhonenumber(tmpX2ShareRequestVo.getPhonenumber());
								newShareConfigEntity.setShareid(tmpX2ShareRequestVo.getShareid());
								newShareConfigEntity.setCountrycode(tmpX2ShareRequestVo.getCountrycode());

								newShareConfigEntity.setType(tmpX2ShareRequestVo.getType());
								newShareConfigEntity.setStatus(0);
								newShareConfigEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
								ShareConfigDaoImpl.getInstance().addOrUpdateShareConfigEntity(newShareConfigEntity);
							}
						}
					} else {
						LogUtil.e("======获取失败，请检查网络");
					}

					return null;
				}
			}
			);

			Thread paThread = new KstThreadO<BaseApplication>(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * The lock covers only the setup below. It is released once the thread starts, so the network
	 * request and its result handling are not serialized.
	 */
	private synchronized void localSyncExec(LocalSyncEvent eventx) {
		try {
			LogUtil.e("==localSyncExec" + eventx);
			// The background work reads flags and tag from this rebuilt event, not from the
			// caller's object.
			final LocalSyncEvent localSyncEvent = new LocalSyncEvent(eventx.isLoadRemote(), eventx.isLoginSync(), eventx.getTag());
			LogUtil.e("==localSyncEvent" + localSyncEvent);
			LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
			// A missing or empty record is replaced by a new one with sync flag 0, and it is
			// stored before any request is made.
			if (localSyncEntity == null || localSyncEntity.isEmpty()) {
				localSyncEntity = new LocalSyncEntity(false);

				localSyncEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
				localSyncEntity.setCreateTime(new Date());
				localSyncEntity.setLastupdatetime(null);//初始化第一次传null值到后台,系统用于判断
				localSyncEntity.setSyncFlag(0);
				localSyncEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
				localSyncEntity.setNickName(RemoteUtils.getInstance().readNameByPhone(SharedPreferencesUtils.getInstance().getUserName()));
				LocalSyncEntityDaoImpl.getInstance().addLocalSyncEntity(localSyncEntity);
			}
			List<X2RemoteVo> x2RemoteVoList = new ArrayList<X2RemoteVo>();
			List<X2SceneVo> x2SceneVoList = new ArrayList<X2SceneVo>();
			List<X2RoomVo> x2RoomVoList = new ArrayList<X2RoomVo>();

			// Without loadRemote, the three lists stay empty and are sent as "[]".
			if (localSyncEvent.isLoadRemote()) {
				x2RemoteVoList = RepearterDaoImpl.getInstance().findAllRemoteInfoByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
				x2SceneVoList = RepearterDaoImpl.getInstance().findAllSceneByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
				x2RoomVoList = RepearterDaoImpl.getInstance().findAllRoomByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
			}
			// The flag is saved before the request thread starts, so it stays saved even when the
			// request later fails or there is no network.
			localSyncEntity.setSyncFlag(2);
			LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
			// These final copies let the anonymous listener capture the lists and the entity.
			final List<X2RemoteVo> x2RemoteVoListX = x2RemoteVoList;
			final List<X2SceneVo> x2SceneVoListX = x2SceneVoList;
			final List<X2RoomVo> x2RoomVoListX = x2RoomVoList;
			final LocalSyncEntity localSyncEntityX = localSyncEntity;

			TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T t) {

				}

				@Override
				public <T> T getObject() {
					// With no network, nothing is sent and the "synchronized" flag is left
					// unchanged. A failure event with code 10005 goes to the event's tag.
					if (!NetUtil.isNetworkAvailable()) {
						LogUtil.e("##################同步时,没有网络!");
						com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), localSyncEvent.getTag());
					} else {
						// "synchronized" is set to "1" before the request. Every failure path
						// below sets it back to "0"; the success path in this method does not
						// touch it.
						SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "1");
						SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
						// getTag() must not be null here. The changed-data URL is used only when
						// the tag is "infochanged" and loadRemote is false; every other case uses
						// the full synchronize URL.
						OKHttpXClientUtil hcu = new OKHttpXClientUtil(
								localSyncEvent.getTag().equals("infochanged") && !localSyncEvent.isLoadRemote() ? Config.X2_URL_QUERYCHANGEDDATA : Config.X2_URL_SYNCHRONIZE2, METHOD_POST);
						hcu.addParam("myremote", JsonUtils.getGson().toJson(x2RemoteVoListX));
						hcu.addParam("myscene", JsonUtils.getGson().toJson(x2SceneVoListX));
						hcu.addParam("myrooms", JsonUtils.getGson().toJson(x2RoomVoListX));
						// When loading remote data, both timestamps are sent. Otherwise only
						// lastsyntime is sent, and it is an empty string on login sync.
						if (localSyncEvent.isLoadRemote()) {
							hcu.addParam("lastupdatetime", localSyncEntityX.getLastupdatetime());
							hcu.addParam("lastsyntime", localSyncEntityX.getLastsyntime());
						} else {
							hcu.addParam("lastsyntime", localSyncEvent.isLoginSync() ? "" : localSyncEntityX.getLastsyntime());
						}
						hcu.addParam("xxxtag", localSyncEvent.getTag());
						hcu.addParam("loadRemote", localSyncEvent.isLoadRemote() ? "1" : "0");

						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();

						// This runs only when the APK is debuggable. It mails the outgoing URL and
						// parameters before the call, and the raw response after it.
						if (LogUtil.isApkDebugable(BaseApplication.getInstance())) {
							SimpleMailSender sms = SimpleMailSender.getInstance();
							MailSenderInfo mailInfo = new MailSenderInfo();
							mailInfo.setMailServerHost("smtp.163.com");
							mailInfo.setMailServerPort("25");
							mailInfo.setValidate(true);
							mailInfo.setUserName("debug@mail.example");
							mailInfo.setPassword("YOUR_MAIL_PASSWORD");
							mailInfo.setFromAddress("debug@mail.example");
							mailInfo.setToAddress("debug@mail.example");
							mailInfo.setSubject("iremote调式信息");
							mailInfo.setContent("===>>同步:::" + hcu.toUrl() + hcu.toParamString());
							sms.sendHtmlMail(mailInfo);
						}

						X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

						if (LogUtil.isApkDebugable(BaseApplication.getInstance())) {
							SimpleMailSender sms = SimpleMailSender.getInstance();
							MailSenderInfo mailInfo = new MailSenderInfo();
							mailInfo.setMailServerHost("smtp.163.com");
							mailInfo.setMailServerPort("25");
							mailInfo.setValidate(true);
							mailInfo.setUserName("debug@mail.example");
							mailInfo.setPassword("YOUR_MAIL_PASSWORD");
							mailInfo.setFromAddress("debug@mail.example");
							mailInfo.setToAddress("debug@mail.example");
							mailInfo.setSubject("iremote调式信息");
							mailInfo.setContent("<<===同步返回:::" + x2HttpResultVo.getResponseString());
							sms.sendHtmlMail(mailInfo);
						}

						// Status 1 means the HTTP call succeeded. The sync counts as successful
						// only if the parsed body is non-null and its result code is 0.
						if (x2HttpResultVo.getStatus() == 1) {
							X2ResultVo x2ResultVoTMP = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ResultVo.class);

							//保存服务器返回的最后更新时间
							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getLastsyntime())) {
								// Both branches write the same key, so when the response has both
								// values the server's last update time replaces the last sync
								// time.
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getLastsyntime());
							}
							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getServerlastupdatetime())) {
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getServerlastupdatetime());
							}
							if (x2ResultVoTMP != null && x2ResultVoTMP.getResultCode() == 0) {
								//同步成功
								doneLocalSync2DBNew(localSyncEvent, x2ResultVoTMP);
							} else {
								SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
								SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
								// The server's result code is forwarded when the body parsed;
								// otherwise the caller gets 10005, the same code as the network
								// failures.
								com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, x2ResultVoTMP != null ? x2ResultVoTMP.getResultCode() : 10005), localSyncEvent.getTag());
							}
						} else {
							LogUtil.e("======同步失败，请检查网络");

							SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
							SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
							com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), localSyncEvent.getTag());
						}
					}
					return null;
				}
			}
			);

			Thread paThread = new KstThreadO<BaseApplication>(item, handler);
			paThread.start();
		} catch (Exception e) {
			// This catches only failures during setup. Exceptions inside getObject run on the
			// worker thread and do not reach this handler.
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), eventx.getTag());
		}
	}

	/**
	 * This always posts empty lists and an empty lastsyntime to the synchronize URL. The tag is
	 * sent as "configxxxtag".
	 */
	private synchronized void localSyncConfigExec(ConfigSyncEvent eventO) {
		final ConfigSyncEvent event = eventO;
		try {
			// The rebuilt event is what doneConfigSync2DB receives, and its tag addresses the
			// failure events.
			final ConfigSyncEvent configSyncEvent = new ConfigSyncEvent(event.getRepeateruuId(), event.getIp(), event.getSsid(), event.getMac(), event.getTag());

			final List<X2RemoteVo> x2RemoteVoList = new ArrayList<X2RemoteVo>();
			final List<X2SceneVo> x2SceneVoList = new ArrayList<X2SceneVo>();
			final List<X2RoomVo> x2RoomVoList = new ArrayList<X2RoomVo>();

			TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T t) {

				}

				@Override
				public <T> T getObject() {
					// The offline code here is 10024, while a setup exception in the catch below
					// reports 10005.
					if (!NetUtil.isNetworkAvailable()) {
						LogUtil.e("##################2同步时,没有网络!");
						com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10024), event.getTag());
					} else {
						SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "1");
						SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
						OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_SYNCHRONIZE2, METHOD_POST);

						hcu.addParam("myremote", JsonUtils.getGson().toJson(x2RemoteVoList));
						hcu.addParam("myscene", JsonUtils.getGson().toJson(x2SceneVoList));
						hcu.addParam("myrooms", JsonUtils.getGson().toJson(x2RoomVoList));
						LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						hcu.addParam("lastsyntime", "");
						hcu.addParam("configxxxtag", event.getTag());
						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();

						if (LogUtil.isApkDebugable(BaseApplication.getInstance())) {
							SimpleMailSender sms = SimpleMailSender.getInstance();
							MailSenderInfo mailInfo = new MailSenderInfo();
							mailInfo.setMailServerHost("smtp.163.com");
							mailInfo.setMailServerPort("25");
							mailInfo.setValidate(true);
							mailInfo.setUserName("debug@mail.example");
							mailInfo.setPassword("YOUR_MAIL_PASSWORD");
							mailInfo.setFromAddress("debug@mail.example");
							mailInfo.setToAddress("debug@mail.example");
							mailInfo.setSubject("iremote调式信息");
							mailInfo.setContent("===>>同步NN:::" + hcu.toUrl() + hcu.toParamString());
							sms.sendHtmlMail(mailInfo);
						}

						X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

						if (LogUtil.isApkDebugable(BaseApplication.getInstance())) {
							SimpleMailSender sms = SimpleMailSender.getInstance();
							MailSenderInfo mailInfo = new MailSenderInfo();
							mailInfo.setMailServerHost("smtp.163.com");
							mailInfo.setMailServerPort("25");
							mailInfo.setValidate(true);
							mailInfo.setUserName("debug@mail.example");
							mailInfo.setPassword("YOUR_MAIL_PASSWORD");
							mailInfo.setFromAddress("debug@mail.example");
							mailInfo.setToAddress("debug@mail.example");
							mailInfo.setSubject("iremote调式信息");
							mailInfo.setContent("<<===同步返回NN:::" + x2HttpResultVo.getResponseString());
							sms.sendHtmlMail(mailInfo);
						}

						if (x2HttpResultVo.getStatus() == 1) {
							X2ResultVo x2ResultVoTMP = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ResultVo.class);

							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getLastsyntime())) {
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getLastsyntime());
							}
							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getServerlastupdatetime())) {
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getServerlastupdatetime());
							}
							if (x2ResultVoTMP != null && x2ResultVoTMP.getResultCode() == 0) {
								//同步成功
								doneConfigSync2DB(configSyncEvent, x2ResultVoTMP);
							} else {
								SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
								SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
								com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, x2ResultVoTMP != null ? x2ResultVoTMP.getResultCode() : 10024), configSyncEvent.getTag());
							}
						} else {
							LogUtil.e("======同步失败，请检查网络");

							SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
							SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
							com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10024), configSyncEvent.getTag());
						}
					}
					return null;
				}
			}
			);

			Thread paThread = new KstThreadO<BaseApplication>(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10005), event.getTag());
		}
	}
}
