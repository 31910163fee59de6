package com.torretix.main;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2ReportResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	/**
	 * Does nothing while aporaiconfigstatus is 1 or 2 (configuring). The lock only covers starting
	 * the thread; the Wi-Fi work runs outside it.
	 */
	private synchronized void handleWifistate() {
		LogUtil.e("更换wifi");
		int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
		LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
		if (aporaiconfigFlag != 1&&aporaiconfigFlag!=2) {
			Thread handleWifistateThread=new Thread(new Runnable() {
				@Override
				public void run() {
					WifiManager wifimanage = (WifiManager) getInstance()
							.getApplicationContext().getSystemService(
									Context.WIFI_SERVICE);
					// Waits 2 s on the worker thread before reading Wi-Fi state, so the main
					// thread is never blocked.
					SystemClock.sleep(2000);
					LogUtil.e("wifimanage.isWifiEnabled="
							+ wifimanage.isWifiEnabled());
					if (wifimanage.isWifiEnabled()) {
						WifiInfo wifiinfo = wifimanage.getConnectionInfo();
						String wifissid = "";
						if (wifiinfo != null) {
							wifissid = wifiinfo.getSSID();
							// Strips the surrounding quotes the SSID is reported with, e.g.
							// "Office" in quotes becomes Office.
							if (wifissid != null && wifissid.length() > 2
									&& wifissid.charAt(0) == '"'
									&& wifissid.charAt(wifissid.length() - 1) == '"') {
								wifissid = wifissid.substring(1,
										wifissid.length() - 1);
							}
						}
						LogUtil.e("wifissid===" + wifissid);
						// Placeholder SSIDs such as <unknown ssid> are neither reported nor
						// stored.
						if (wifissid != null && !"".equals(wifissid)
								&& !"0x".equals(wifissid)
								&& !"<unknown ssid>".equals(wifissid)) {
							// wifiinfo is non-null here, since a real SSID could only come from
							// it.
							int ipaddress = wifiinfo.getIpAddress();
							DhcpInfo dhcpInfo = wifimanage.getDhcpInfo();
							int gateway = dhcpInfo.gateway;
							int oldkey_x2_wifiip = SharedPreferencesUtils
									.getInstance().getIntValByKey(
											"wifiip", 0);
							// The new address is saved before comparing. The stored default is 0,
							// so the first nonzero address always posts the reset event.
							SharedPreferencesUtils.getInstance()
									.setIntValByKey("wifiip", ipaddress);
							if (oldkey_x2_wifiip != ipaddress) {
								com.torretix.main.bus.EventBus.getDefault().post(
										new ResetRepeaterServiceEvent());
							}

							reportnetwork(wifissid, "wifi");
						}
					}
				}
			});
			handleWifistateThread.start();
		}
	}

	private synchronized void reportnetwork(final String wifissid,
			final String network) {
		try {
			LogUtil.e("上报网络:wifissid=" + wifissid + " ,network" + network);
			int isApOrAiconfig = SharedPreferencesUtils.getInstance()
					.getIntValByKey("aporaiconfigstatus",
							-1);
			// Checked again because the setting can change during the 2 s wait.
			if (isApOrAiconfig == 1
					|| isApOrAiconfig == 2) {
				LogUtil.e("正在配置");
				return;
			}
			int isLoginIn = SharedPreferencesUtils.getInstance().getIntValByKey("isloginin",0);
			int isLoginOut = SharedPreferencesUtils.getInstance().getIntValByKey("isloginout",0);
			// Reports only while logged in and not logged out.
			if (0==isLoginIn|| 1==isLoginOut) {
				LogUtil.e("用户已经退出登录/未登陆.");
				return;
			}
			long lastreportwifitime = SharedPreferencesUtils.getInstance()
					.getLongValByKey("lastreportwifitime", 0);
			long currentmillisecond = System.currentTimeMillis();
			// Throttles reports to one per 5000 ms, e.g. calls at t=0 and t=3000 send one report.
			if (currentmillisecond - lastreportwifitime < 5000) {
				LogUtil.e("上报时间间隔s");
				return;
			}
			TaskItemO item = new TaskItemO(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
					X2ReportResultVo result = (X2ReportResultVo) obj;
					if (result != null && result.getResultCode() == 0) {
						LogUtil.e("上报网络成功");
					} else if (result != null && result.getResultCode() == 10012) {
					}
				}

				@Override
				public <T> T getObject() {
					// The timestamp is set when the request starts, so failed requests also count
					// toward the throttle.
					SharedPreferencesUtils.getInstance().setLongValByKey(
							"lastreportwifitime",
							System.currentTimeMillis());
					OKHttpXClientUtil hcu = new OKHttpXClientUtil(
							Config.X2_URL_REPORTNETWORK, METHOD_POST);
					hcu.addParam("network", String.valueOf(network));
					hcu.addParam("ssid", String.valueOf(wifissid));
					OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
					X2HttpResultVo x2HttpResultVo = hcu
							.syncConnectNew(cookieStore);
					X2ReportResultVo vo = null;
					// Only status 1 has a body to parse; otherwise update receives null.
					if (x2HttpResultVo.getStatus() == 1) {
						vo = JsonUtils.getGson().fromJson(
								x2HttpResultVo.getResponseString(),
								X2ReportResultVo.class);
					} else {
						LogUtil.e("======请求失败，请检查网络");
						vo = null;
					}
					return (T) vo;
				}
			});
			KstThreadO paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	public int METHOD_POST = 2;
	public final Handler handler;

	//判断程序是否运行在后台
	public boolean isBackgroundRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isBg = false;
		if (activityManager != null) {
			boolean isAppProcess = false; // 判断程序是否在前台或可见
			boolean isLockedState = false; // 判断是否处于锁屏状态也属于后台
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			Iterator iterator = appProcesses.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator
						.next();
				// The first process whose name starts with the package name decides the result,
				// including ones with a suffix.
				if (appProcess.processName
						.startsWith(getApplicationContext().getPackageName())) {
					isAppProcess = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					// A locked screen counts as background even when the process is in the
					// foreground.
					isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
					// 未找到本应用进程时不视为后台
					if (!isAppProcess || isLockedState) {
						isBg = true;
					}
					break;
				}
			}
		}
		return isBg;

	}
}
