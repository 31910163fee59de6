package com.torretix.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.LocalSyncTimingEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.pojo.ConfigBytesVo;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2LoginResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.SystemConfigTLV;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.ui.LoginActivity;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.tecus.main.R;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 系统初始化
 * 
 */
public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	public final Handler handler;

	private boolean isBindJpushN;

	private short writeClientIp;

	private List<ConfigBytesVo> configBytesVoList;

	public int METHOD_POST = 2;

	/**
	 * Reads the target settings for one repeater, then reports the run as done to the caller's
	 * tag. Both outcomes of the lookup post success (true, 0); only an exception posts code 10006.
	 */
	private void localSyncTiming(LocalSyncTimingEvent msgEvent) {

		try {
			final LocalSyncTimingEvent args = new LocalSyncTimingEvent(
					msgEvent.getRepeateruuId(), msgEvent.getTag());
			// Only the first element of a fresh client request UUID is kept. It becomes the first
			// half of every request id in this write run.
			writeClientIp = new XEncryptByteUtil().getClientRequestUUID()[0];
			// The list is shared with writeConfigBySplit and the response handler, so clearing it
			// here drops any chunks of a run still in flight.
			configBytesVoList.clear();// 每次清空,总的需要发送的请求包

			SystemConfigTLV tlv = RepearterDaoImpl.getInstance()
					.getSystemConfigTLVForWrite(args.getRepeateruuId(),
							SharedPreferencesUtils.getInstance().getUserName());

			if (tlv != null && tlv.isSuccess()) {
				com.torretix.main.bus.EventBus.getDefault()
						.post(new LocalSyncTimingDoneEvent(true, 0),
								msgEvent.getTag());
			} else {
				com.torretix.main.bus.EventBus.getDefault()
						.post(new LocalSyncTimingDoneEvent(true, 0),
								msgEvent.getTag());
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(
					new LocalSyncTimingDoneEvent(false, 10006),
					msgEvent.getTag());
		}
	}

	/**
	 * Sends entry index of configBytesVoList on a KstThreadO thread. The lock covers only starting
	 * the thread; getObject runs afterwards on that thread without it.
	 */
	private synchronized void writeConfigBySplit(final String tag,
			final String repeateruuId, final int index) {

		try {
			TaskItemO<Integer> item = new TaskItemO<Integer>(this);
			final Integer indexTmp = index;

			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T obj) {
					Integer result = (Integer) obj;
					LogUtil.e("result===" + result);
				}

				@Override
				public <T> T getObject() {
					Integer result = 999;
					if (indexTmp >= 0 && indexTmp < configBytesVoList.size()) {
						LogUtil.e("发送" + String.valueOf(indexTmp) + "  总大小:"
								+ configBytesVoList.size());
						if (indexTmp == 0) {
						}
						ConfigBytesVo currCvb = configBytesVoList.get(indexTmp);
						// Each chunk is sent at most three times. The count rises on every send,
						// and once it reaches 3 the run ends with code 10006 instead of resending.
						if (currCvb.getRepeatCount() >= 3) {
							ToastUtil.getInstance().showToast(
									getApplicationContext(),
									getString(R.string.t_retrysave_fail));

							com.torretix.main.bus.EventBus.getDefault().post(
									new LocalSyncTimingDoneEvent(false, 10006),
									tag);
							result = 999;
						} else {
							RepeaterRequestEvent ree = new RepeaterRequestEvent();
							// Packs writeClientIp and the chunk index into one short request id.
							// The reply's tag31 is split back the same way, so indexX[1] in the
							// response handler names the chunk answered.
							ree.setClientRequestId(TLVParseUtils.getInstance()
									.byteArrayToShort(
											new short[] { writeClientIp,
													(short) indexTmp.intValue() }));
							ree.setRepeaterUuid(repeateruuId);
							ree.setRequestData(XEncryptByteUtil.getInstance()
									.toPrimitives(currCvb.getSendByte()));
							ree.setRequestUuid(String.valueOf(indexTmp));
							ree.setTag(tag);
							ree.setUseTag(false);
							ree.setRequestBusinessId(400003);
							currCvb.setRepeatCount(currCvb.getRepeatCount() + 1);
							configBytesVoList.set(indexTmp, currCvb);
							// Goes out on the fixed "write_timing_tag" channel; the caller's tag
							// travels inside the request.
							com.torretix.main.bus.EventBus.getDefault().post(ree, "write_timing_tag");
							result = indexTmp;
						}

					} else {
						// An index outside the list ends the run with code 10018.
						String tp = String.format(
								getString(R.string.t_beyondsplitsize),
								String.valueOf(indexTmp));
						ToastUtil.getInstance().showToast(
								getApplicationContext(), tp);

						com.torretix.main.bus.EventBus.getDefault().post(
								new LocalSyncTimingDoneEvent(false, 10018),
								tag);
						result = 888;
					}
					// 999 means the chunk gave up after its retries, 888 means the index was out
					// of range, and any other value is the index just posted. update only logs it.
					return (T) result;
				}
			});
			Thread pAccountThread = new KstThreadO(item, handler);
			pAccountThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			ToastUtil.getInstance().showToast(getApplicationContext(),
					e.getMessage());
		}
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(RepeaterResponseEvent msgEvent) {

		LogUtil.e("event>>>>>>>>" + msgEvent);
		// Only business id 400003, the split config write, is handled; other responses are
		// ignored.
		if (msgEvent != null
				&& (msgEvent.getRequestBusinessId() == 400003)) {

			switch (msgEvent.getRequestBusinessId()) {
			case 400003: {

				LogUtil.e("进入hander:");
				ResultCheckVo resultCheckVoX = TLVParseUtils.getInstance()
						.getSocketResult((short[]) msgEvent.getResponseData(),
								msgEvent.getResponseDataLen(),
								msgEvent.getResponseCode(),
								msgEvent.getResponseMessage() + ":"
										+ msgEvent.getConnectStatus().getConnectStatusStr());
				final short liushuiH = resultCheckVoX.getTag31();
				short indexX[] = TLVParseUtils.getInstance().shortToByteArray(
						liushuiH);

				LogUtil.e("resultCheckVoX======" + resultCheckVoX
						+ configBytesVoList.size() + " indexX[1]=" + indexX[1]);
				// Success needs responseCode 1 and tag1 0. Anything else resends the same index,
				// which counts against that chunk's three tries.
				if (resultCheckVoX.getResponseCode() == 1
						&& resultCheckVoX.getTag1() == 0) {
					// 发送第一条后,再发送下一条命令
					if (indexX[1] < configBytesVoList.size() - 1) {
						writeConfigBySplit(msgEvent.getTag(),
								msgEvent.getRepeaterUuid(), indexX[1] + 1);

					} else {

						// Reached after the last index. With 5 entries, a reply for index 3 sends
						// index 4, and the reply for index 4 ends the run with success.
						com.torretix.main.bus.EventBus.getDefault().post(
								new LocalSyncTimingDoneEvent(true, 0),
								msgEvent.getTag());
					}
				} else {
					LogUtil.e("保存失败，重发");
					writeConfigBySplit(msgEvent.getTag(),
							msgEvent.getRepeaterUuid(), indexX[1]);
				}
			}
				break;
			default:
				break;
			}

		}

	}

	// 监听异步postEvent事件
	@Subscriber(mode = ThreadMode.ASYNC)
	public synchronized void onAsyncYunTask(LocalSyncEvent msgEvent) {
		try {
			LogUtil.e("同步中..." + msgEvent);
			final WeakReference<LocalSyncEvent> weakReference = new WeakReference<LocalSyncEvent>(
					msgEvent);
			localSyncExec(weakReference.get());
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	// 监听异步postEvent事件
	@Subscriber(mode = ThreadMode.ASYNC)
	public synchronized void onAsyncConfigTask(ConfigSyncEvent msgEvent) {
		final WeakReference<ConfigSyncEvent> weakReference = new WeakReference<ConfigSyncEvent>(
				msgEvent);
		localSyncConfigExec(weakReference.get());
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(LocalSyncTimingEvent msgEvent) {
		try {
			LogUtil.e("同步定时器");
			final WeakReference<LocalSyncTimingEvent> weakReference = new WeakReference<LocalSyncTimingEvent>(
					msgEvent);
			localSyncTiming(weakReference.get());
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	// 监听异步postEvent事件
	@Subscriber(mode = ThreadMode.ASYNC)
	public synchronized void onAsyncTaskResult(LocalSyncNotEvent msgEvent) {

		try {
			LogUtil.e("未同步标示");
			// 置标志位为未同步4
			LocalSyncEntity entity = LocalSyncEntityDaoImpl.getInstance()
					.findObjByAccount(
							SharedPreferencesUtils.getInstance().getUserName());

			// A missing or empty record is created with sync flag 4. An existing one only gets the
			// flag and fresh times.
			if (entity == null || entity.isEmpty()) {
				entity = new LocalSyncEntity(false);// 默认数据保存初始化
				entity.setMainKeyId(RemoteUtils.getInstance().getUUID());
				entity.setCreateTime(new Date());
				entity.setLastupdatetime(RemoteUtils.getInstance()
						.getCurrDateNow());
				entity.setSyncFlag(4);
				entity.setUserAccount(SharedPreferencesUtils.getInstance()
						.getUserName());
				entity.setNickName(RemoteUtils.getInstance().readNameByPhone(
						SharedPreferencesUtils.getInstance().getUserName()));
				LocalSyncEntityDaoImpl.getInstance().addLocalSyncEntity(entity);

			} else {
				entity.setSyncFlag(4);
				entity.setCreateTime(new Date());
				entity.setLastupdatetime(RemoteUtils.getInstance()
						.getCurrDateNow());
				LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(
						entity);
			}
			// Reposts LocalSyncEvent with the same loadRemote and tag, so a sync runs after the
			// flag is stored.
			com.torretix.main.bus.EventBus.getDefault().post(
					new LocalSyncEvent(msgEvent.isLoadRemote(), false,
							msgEvent.getTag()));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	/**
	 * Logs in again with the stored account. If the name or password is empty, it forces a logout
	 * to LoginActivity, but only in the foreground.
	 */
	public void relogin(final Context context) {

		final String userName = SharedPreferencesUtils.getInstance()
				.getUserName();
		final String userPwd = SharedPreferencesUtils.getInstance()
				.getUserPwd();

		final String oldalais = SharedPreferencesUtils.getInstance()
				.getStringValByKey("alias", "");

		SharedPreferencesUtils.getInstance()
				.getIntValByKey("bindaliastatus", 0);
		final String countrycode = SharedPreferencesUtils.getInstance().getStringValByKey(
				"countrycode", Config.Default_countrycode
				);

		if (RemoteUtils.isEmpty(userName) || RemoteUtils.isEmpty(userPwd)) {
			if (!isBackgroundRunning()) {
				ToastUtil.getInstance().showToast(
						new WeakReference<Context>(context).get(),

						getString(R.string.t_login_timeout));
				LogUtil.e("登录超时");
				SharedPreferencesUtils.getInstance().setStringValByKey(
						"userpasswd", "");
				//已经注销
				SharedPreferencesUtils.getInstance().setIntValByKey(
						"isloginout", 1);
				//未登录
				SharedPreferencesUtils.getInstance().setIntValByKey(
						"isloginin", 0);
				com.torretix.main.bus.EventBus.getDefault().post(new FinishActivityMainEvent());

				// Runs half a second after FinishActivityMainEvent is posted.
				handler.postDelayed(new Runnable() {
					public void run() {
						// 清除所有通知栏
						JPushInterface.clearAllNotifications(getInstance()
								.getApplicationContext());
						Intent i = new Intent(context, LoginActivity.class);
						// The done-event handlers pass the application context, and starting an
						// activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getInstance().exit(false,true);
						context.startActivity(i);
					}
				}, 500);

			} else {
				LogUtil.e("登录超时，后台模式");
			}
		} else {
			// Credentials present: the login runs on a KstThreadO thread. getObject does all the
			// work and returns null, and update does nothing.
			TaskItemO<String> item = new TaskItemO<String>(this);

			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T obj) {

				}

				@SuppressWarnings("unchecked")
				@Override
				public <T> T getObject() {

					OKHttpXClientUtil hcu = new OKHttpXClientUtil(
							Config.X2_URL_PHONE_LOGIN_IN,
							METHOD_POST);
					hcu.addParam("phonenumber", userName);
					hcu.addParam("countrycode",RemoteUtils.getCountryCodeTrimV(countrycode));
					hcu.addParam("password", userPwd);
					hcu.addParam("language",
							RemoteUtils
									.isZh(getApplicationContext()) ? "zh_CN"
									: "en_US");
					OkPersistentCookieStore okPersistentCookieStore = null;

					// userName was captured when relogin was called. If the stored account changed
					// before this thread runs, no cookie store is passed and the persistent
					// cookies are cleared.
					if (userName.equals(SharedPreferencesUtils
							.getInstance().getUserName())) {
						// 切换到登录账号的用户才创建persistcookiestore对象，去恢复cookie
						okPersistentCookieStore = new OkPersistentCookieStore();
					}
					if (okPersistentCookieStore == null) {
						getPersistentCookieStore().clear();
					}
					X2HttpResultVo result = hcu.syncConnectNew(okPersistentCookieStore);

					if (result.getStatus() == 1) {
						X2LoginResultVo resultVo = JsonUtils.getGson()
								.fromJson(
										result.getResponseString(),
										X2LoginResultVo.class);
						if (resultVo != null
								&& resultVo.getResultCode() == 0) {
							LogUtil.e("登录超时重新登录成功 " + userName + "  "
									+ resultVo.getAlias()
									+ " oldalais=" + oldalais);

							// A changed alias is marked unbound (0) before it is saved, so it gets
							// bound again. BindJpushEvent is posted either way.
							if (!oldalais.equals(resultVo
									.getAlias())) {
								//未绑定
								SharedPreferencesUtils.getInstance().setIntValByKey(
										"bindaliastatus",0);
								SharedPreferencesUtils.getInstance().setStringValByKey(
										"alias",resultVo.getAlias());
							}
							SharedPreferencesUtils.getInstance().setIntValByKey(
									"armstatus",resultVo.getArmstatus());

							com.torretix.main.bus.EventBus.getDefault().post(
									new BindJpushEvent(resultVo.getAlias()));

						} else if (resultVo != null
								&& (resultVo.getResultCode() == 10010 || resultVo
										.getResultCode() == 10012)) {

							// Codes 10010 and 10012 force the same logout as missing credentials.
							ToastUtil.getInstance().showToast(
									new WeakReference<Context>(context)
											.get(),
									IRemoteConstant.getErrorCodeMsg(String
											.valueOf(resultVo
													.getResultCode())));
							SharedPreferencesUtils.getInstance().setIntValByKey(
									"isloginout", 1);
							//未登录
							SharedPreferencesUtils.getInstance().setIntValByKey(
									"isloginin", 0);
							SharedPreferencesUtils.getInstance().setStringValByKey(
									"userpasswd","");

							SharedPreferencesUtils.getInstance().setIntValByKey(
									"isloginout" ,1);
							SharedPreferencesUtils.getInstance().setIntValByKey(
									"isloginin" ,0);
							com.torretix.main.bus.EventBus.getDefault().post(
									new FinishActivityMainEvent());

							handler.postDelayed(new Runnable() {
								public void run() {
									// 清除所有通知栏
									JPushInterface.clearAllNotifications(getInstance()
											.getApplicationContext());
									Intent i = new Intent(context, LoginActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									getInstance().exit(false,
											true);
									context.startActivity(i);
								}
							}, 500);
						}
					} else {
						// A failed request is only logged; there is no retry and stored state
						// stays unchanged.
						LogUtil.e("======获取失败，请检查网络");
					}
					return null;
				}
			});
			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		}

	}

	/**
	 * Unbinds the push alias once per process: after result 0, isBindJpushN is true and later
	 * calls only log. Result 6002 retries after 200 ms with no limit. Any other code stops without
	 * a retry and leaves the flag false.
	 */
	private void resetBindJPushAndSetAlias(){

		if(isBindJpushN){
			LogUtil.e("已经绑定");
		}else{
			final String aisName="";
			JPushInterface.setAlias(getInstance()
					.getApplicationContext(), aisName,new TagAliasCallback(){
				@Override
				public void gotResult(int rcode, String alias,
									  Set<String> tags) {
					switch (rcode) {
						case 0:
							LogUtil.e("退出绑定成功啊");
							SharedPreferencesUtils.getInstance().setIntValByKey(
									"bindaliastatus",0);
							isBindJpushN=true;
							break;
						case 6002:
							LogUtil.e("退出绑定超时，失败");
							isBindJpushN=false;
							//尝试再次退出绑定,不断尝试退出绑定
							handler.postDelayed(new Runnable() {
								public void run() {
									resetBindJPushAndSetAlias();
								}
							}, 200);
							break;
						default:
							break;
					}

				}

			});
		}
	}

	/**
	 * 杀死某个进程
	 */
	public void amKillProcess(String process) {

		// Sends SIGKILL to every running process whose name equals process exactly. No match does
		// nothing.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {

			if (runningProcess.processName.equals(process)) {
				LogUtil.e("删除:" + process);
				android.os.Process.sendSignal(runningProcess.pid, android.os.Process.SIGNAL_KILL);

			}
		}
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(LocalSyncDoneEvent event) {

		try {
			// Code 10012 shows its message and triggers relogin only in the foreground.
			// resetRepeatorService runs for every result, errors included.
			if (event.getResultCode() == 10012) {
				if (!isBackgroundRunning()) {
					ToastUtil.getInstance().showToast(
							getApplicationContext(),
							IRemoteConstant.getErrorCodeMsg(String
									.valueOf(event.getResultCode())));
					relogin(getApplicationContext());
				}

			}

			resetRepeatorService();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(ConfigSyncDoneEvent event) {

		try {
			// Same handling as for LocalSyncDoneEvent.
			if (event.getResultCode() == 10012) {
				if (!isBackgroundRunning()) {
					ToastUtil.getInstance().showToast(
							getApplicationContext(),
							IRemoteConstant.getErrorCodeMsg(String
									.valueOf(event.getResultCode())));
					relogin(getApplicationContext());
				}
			}
			resetRepeatorService();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}


}
