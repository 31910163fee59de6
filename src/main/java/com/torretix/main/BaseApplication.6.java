package com.torretix.main;

import android.app.Application;
import android.os.Handler;
import android.util.Log;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ClearSessionEvent;
import com.torretix.main.bus.CloseAllRepeaterServiceEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2LoginResultVo;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import java.util.List;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class BaseApplication extends Application {
    private static BaseApplication instance = null;
	public static String appName=null;
	public int METHOD_POST=2;
    private boolean isBindJpush;
	public final Handler handler;

	// Uses the synced config itself when it names the given repeater, otherwise looks the repeater up in the list,
	// falling back to the entry of the remote's own device.
	protected X2RemoteIpVo findRemoteIpVoByList(ConfigSyncEvent newConfigSyncEvent, List<X2RemoteIpVo> iremotesip,String repeateruuId,X2RemoteVo tmpX2RemoteVo) {
		X2RemoteIpVo xx2RemoteIpVo=null;
		// Throws NullPointerException if the synced config carries no repeater id. When it names
		// another repeater, the result is null if neither that repeater nor the remote's own
		// device is in the list.
		if (!newConfigSyncEvent.getRepeateruuId().equals(repeateruuId)) {
			for (X2RemoteIpVo tmpX2RemoteIpVo : iremotesip) {
				if (tmpX2RemoteIpVo.getDeviceid().equals(repeateruuId)) {
					xx2RemoteIpVo=tmpX2RemoteIpVo;
					break;
				}
			}
			if (xx2RemoteIpVo==null) {
				for (X2RemoteIpVo tmpX2RemoteIpVo : iremotesip) {
					if (tmpX2RemoteIpVo.getDeviceid().equals(tmpX2RemoteVo.getDeviceid())) {
						xx2RemoteIpVo=tmpX2RemoteIpVo;
						break;
					}
				}
			}
		}else {

			// Built fresh from the event's fields with status 1 rather than taken from the list.
			xx2RemoteIpVo=new X2RemoteIpVo();
			xx2RemoteIpVo.setDeviceid(newConfigSyncEvent.getRepeateruuId());
			xx2RemoteIpVo.setIp(newConfigSyncEvent.getIp());
			xx2RemoteIpVo.setSsid(newConfigSyncEvent.getSsid());
			xx2RemoteIpVo.setMac(newConfigSyncEvent.getMac());
			xx2RemoteIpVo.setStatus(1);
		}

		return xx2RemoteIpVo;
	}

	@Subscriber
	public void onAsyncTaskResult(ClearSessionEvent event) throws Exception {
		try {
			LogUtil.e("event="+event);
			getPersistentCookieStore().clear();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(InitRepeaterServiceEvent  event) throws Exception {
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(ResetRepeaterServiceEvent event) throws Exception {
		try {

			resetThisSocket();

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(CloseAllRepeaterServiceEvent event) throws Exception {
		try {
			closeAllSocket();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(BindJpushEvent event) throws Exception {
		try {
			LogUtil.e("绑定推送别名::"+event+" "+appName);

			// Queue 555559 only if none is pending, so a burst of bind events within the 2-second
			// delay leaves a single delayed message.
			if (!handler.hasMessages(555559)) {
				handler.sendEmptyMessageDelayed(555559, 2000);
			}
			// Cleared before binding so the flag reflects only this bind attempt.
			isBindJpush = false;
			bindJPushAndSetAlias(event.getAlaisName());

		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	private void aisiloginExec() {
		try {

			// getObject runs the network login on the KstThreadO thread, and update then receives
			// its result, which is null on a failed request.
			final TaskItemO item=new TaskItemO(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
                    X2LoginResultVo x2LoginResultVo = (X2LoginResultVo) obj;
                    LogUtil.e("返回:" + x2LoginResultVo);

                    if (x2LoginResultVo != null) {
                        if (x2LoginResultVo != null && x2LoginResultVo.getResultCode() == 0) {

                            LogUtil.e("自动更新token登录成功,phonenumber=" + x2LoginResultVo.getPhonenumber());
                            // The last token-refresh time is stored under a key prefixed with the
                            // current user name, so each account has its own timestamp.
                            SharedPreferencesUtils.getInstance().setLongValByKey(SharedPreferencesUtils.getInstance().getUserName()+"_lastupdatetokentime", System.currentTimeMillis());
                            if (!RemoteUtils.isEmpty(x2LoginResultVo.getPhonenumber())) {

                                String oldalias = SharedPreferencesUtils.getInstance().getStringValByKey("alias", "");
                                // Only a changed alias resets bindaliastatus to 0 and posts
                                // BindJpushEvent, which in turn runs the bind handler above.
                                if (!oldalias.equals(x2LoginResultVo.getAlias())) {
                                    SharedPreferencesUtils.getInstance().setIntValByKey("bindaliastatus", 0);
                                    SharedPreferencesUtils.getInstance().setStringValByKey("alias", x2LoginResultVo.getAlias());
									EventBus.getDefault().post(new BindJpushEvent(x2LoginResultVo.getAlias()));
                                }

                            }

                        } else {
                            LogUtil.e("自动更新token登录失败");

                        }

                    } else {
                         LogUtil.e("自动更新token登录失败");

                    }
				}

				@Override
				public <T> T getObject() {
					String usertoken=SharedPreferencesUtils.getInstance().getStringValByKey("aiuserttoken","");

					OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_AISAINOFUSER_LOGIN, OKHttpXClientUtil.METHOD_POST);
					hcu.addParam("usertoken", usertoken);
					// Only whether a token exists is logged, never its value.
					LogUtil.e("usertoken===" + (RemoteUtils.isEmpty(usertoken) ? "" : "***"));
					OkPersistentCookieStore cookieStore = null;
					// Stored cookies are dropped so the login starts without a previous session.
					getPersistentCookieStore().clear();

					X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
					X2LoginResultVo x2LoginResultVo;
					// Any status other than 1 passes null to update, which logs the failure.
					if (x2HttpResultVo.getStatus() == 1) {
						LogUtil.e("response>>>>" + x2HttpResultVo.getResponseString());
						// Gson returns null for an empty body, which update treats as a failed
						// login.
						x2LoginResultVo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2LoginResultVo.class);
						if (x2LoginResultVo != null && x2LoginResultVo.getResultCode() == 0 && !RemoteUtils.isEmpty(x2LoginResultVo.getPhonenumber())) {
						}

					} else {
						LogUtil.e("======登录失败，请检查网络");
						x2LoginResultVo = null;
					}
					return (T) x2LoginResultVo;
				}
			});
			Thread paThread=new KstThreadO(item,handler);
			paThread.start();

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

}
