/*
 * Base activity that gives its subclasses progress and message dialogs, tracks whether the app
 * went to the background and back, lists time zones from an XML resource, and offers keyboard and
 * process helpers. The dialog methods do not touch the dialogs directly: they post messages to
 * baseHandler, and the handler class H switches on msg.what to show or close them. Delayed
 * messages of the same kind act as timeouts that close a dialog left open. onStop and onStart
 * share the "backgroupmode" preference flag: onStop sets it once the app is in the background, and
 * onStart reacts to it and then clears it.
 */
package com.torretix.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torretix.main.BaseApplication;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.bus.WpsConfigTimeOutEvent;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandler;
import com.torretix.main.pojo.ContextVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.view.MessageDialog;
import com.torretix.main.view.RemoteProgressDialog;
import com.torretix.tecus.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;
import org.xutils.x;

public  class BaseActivity extends FragmentActivity
{
	public static final int NET_SUCCESS = 1;
	public static final int NET_FAILED = 2;
	
	// 请求方式
	public static int METHOD_GET = 1;
	public static int METHOD_POST = 2;
	private InputMethodManager inputMgr = null;
	
	private Dialog pbDialog;
	private RemoteProgressDialog pbDialogNew;
	/**
	 * Index in the list built by getZones of the entry whose id matches the device's default time
	 * zone; addItem sets it.
	 */
	private int mDefault;
    /**
     * Tag name and map keys used when getZones and addItem parse timezones.xml into one HashMap
     * per zone.
     */
    public final String XMLTAG_TIMEZONE = "timezone";
    public final String KEY_ID = "id";
    public final String KEY_DISPLAYNAME = "name";
    public final String KEY_GMT= "gmt";
    public final String KEY_OFFSET = "offset";
    private MessageDialog messageDialog;
    /**
     * Keys are the decimal string of a request id and values are the id itself, so a lookup has to
     * go through String.valueOf as the methods below do; onCreate empties the map.
     */
    public HashMap listenerMap = new HashMap();
	
	public boolean isListenerEvent(int requestBusinessId){
		return iscontainsKey(requestBusinessId);
	}
	
	public void putListenerEvent(int requestBusinessId){
		listenerMap.put(String.valueOf(requestBusinessId), requestBusinessId);
	}
	
	public boolean iscontainsKey(int requestBusinessId){
		return listenerMap.containsKey(String.valueOf(requestBusinessId));
	}
	
	public void printMap(){
		Iterator it = listenerMap.keySet().iterator();
		for( ; it.hasNext(); ){
			System.out.print(it.next() + " , ");
		}
		System.out.print("\n");
	}
	
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // Adds a marker key only when the saved bundle would otherwise be empty, so outState is
        // never handed back empty.
        if(outState != null && outState.isEmpty() ){
        	outState.putBoolean("bug:fix", true);
        }
    }
    
    
    
	protected void showProgressDialogNew(Context c, String title, String message)
	{
		try { 
			// Builds a new dialog only when there is none or it is hidden; a dialog already
			// showing just gets the new message, so repeated calls reuse one window.
			if (pbDialogNew == null || !pbDialogNew.isShowing()) {
				pbDialogNew = new RemoteProgressDialog(c, message);
				pbDialogNew.setTitle(title);
				pbDialogNew.setCanceledOnTouchOutside(false);
				pbDialogNew.setCancelable(false);
				pbDialogNew.show();
				
				// Removing the pending message first leaves only one timeout, restarted at 240000
				// ms (4 minutes) on every call; when it fires, H posts WpsConfigTimeOutEvent and
				// closes this dialog.
				baseHandler.removeMessages(900007);
				Message delayMsg = baseHandler.obtainMessage(900007, c);
				baseHandler.sendMessageDelayed(delayMsg, 240000L);
			}else{
				pbDialogNew.toSetMessage(message);//设置新的提示语句
				pbDialogNew.show();
				
				baseHandler.removeMessages(900007);
				Message delayMsg = baseHandler.obtainMessage(900007, c);
				baseHandler.sendMessageDelayed(delayMsg, 240000L);
			}
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}

	}
	
	/**
	 * 弹出用于特殊搜索动画的进度窗口
	 */
	protected void showProgressDialogNewNotClose(Context c, String title, String message)
	{
		// Runs the same steps as showProgressDialogNew, including the 240-second timeout that
		// closes the dialog.
		try { 
			if (pbDialogNew == null || !pbDialogNew.isShowing()) {
				pbDialogNew = new RemoteProgressDialog(c, message);
				pbDialogNew.setTitle(title);
				pbDialogNew.setCanceledOnTouchOutside(false);
				pbDialogNew.setCancelable(false);
				pbDialogNew.show();
				
				baseHandler.removeMessages(900007);
				Message delayMsg = baseHandler.obtainMessage(900007, c);
				baseHandler.sendMessageDelayed(delayMsg, 240000L);
			}else{
				pbDialogNew.toSetMessage(message);//设置新的提示语句
				pbDialogNew.show();
				
				baseHandler.removeMessages(900007);
				Message delayMsg = baseHandler.obtainMessage(900007, c);
				baseHandler.sendMessageDelayed(delayMsg, 240000L);
			}
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}

	}
	
	/**
	 * Dismisses the dialog whether or not it is showing and clears the field, so the next show
	 * call builds a fresh one, then cancels the pending 240-second timeout.
	 */
	protected void closeProgressDialogNew()
	{
		try {
			if (pbDialogNew != null && pbDialogNew.isShowing()) 
			{
				pbDialogNew.cancel();
				pbDialogNew.dismiss();
				pbDialogNew = null;
			}
			// Handles a dialog that exists but is no longer showing, which the first block skips.
			if (pbDialogNew != null) 
			{
				pbDialogNew.cancel();
				pbDialogNew.dismiss();
				pbDialogNew = null;
			}
			//--取消异步，超时倒计时
			baseHandler.removeMessages(900007);
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}
	}

	/**
	 * Sets the push alias to aisName once; isBindJpush blocks any further call after a success.
	 */
	private void resetBindJPushAndSetAlias() {
		if (isBindJpush) {
			LogUtil.e("已经绑定");
			return;
		}
		String aisName = "";
		JPushInterface.setAlias(BaseApplication.getInstance()
				.getApplicationContext(), aisName, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				switch (code) {
				// Result 0 stores bindaliastatus as 0, marks the alias as done and posts
				// ExecUndoShareEvent; result 6002 retries through baseHandler after 200 ms, and
				// any other result is ignored with no retry.
				case 0:
					LogUtil.e("退出绑定成功啊");
					SharedPreferencesUtils.getInstance().setIntValByKey(
							"bindaliastatus", 0);
					isBindJpush = true;
					 EventBus.getDefault().post(new ExecUndoShareEvent());
					break;
				case 6002:
					LogUtil.e("退出绑定超时，失败");
					isBindJpush = false;
					baseHandler.postDelayed(new Runnable() {
						public void run() {
							resetBindJPushAndSetAlias();
						}
					}, 200);
					break;
				}
			}
		});
	}
	
	/**
	 * Message dispatcher behind baseHandler; each show or close method picks its action through
	 * the msg.what value it posts.
	 */
	private class H extends WeakHandler<Activity> {
		public H(@NonNull Activity realTarget) {
			super(realTarget);
		}

		@Override
		protected void onHandleMassage(@NonNull Activity realTarget, Message msg) {
			switch (msg.what) {
				case 900007: {
					// msg.obj carries the Context given to showProgressDialogNew.
					Context obj = (Context) msg.obj;
					LogUtil.e("延迟时间到，进行关闭");
					EventBus.getDefault().post(new WpsConfigTimeOutEvent(), "tag_WpsConfigTimeOutEvent");
					closeProgressDialogNew();
					break;
				}
				case 700007: {
					Context c = (Context) msg.obj;
					LogUtil.e("延迟时间到，进行关闭");
					// Timeout for showProgressDialog, posted 35 seconds after it.
					closeProgressDialog(c);
					break;
				}
				case 7777:
					try {
						ContextVo _contextVo = (ContextVo) msg.obj;
						// Builds a new MessageDialog from the context and text packed into
						// ContextVo by showMessageDialog.
						messageDialog = new MessageDialog(_contextVo.getContext());
						messageDialog.createDialog("", _contextVo.getMessage())
								.show();
					} catch (Exception e) {
						LogUtil.e(android.util.Log.getStackTraceString(e));
					}
					break;
				case 7776:
					try {
						if (messageDialog != null && messageDialog.isShowing()) {
							messageDialog.dismiss();
							messageDialog = null;
						}
					} catch (Exception e) {
						LogUtil.e(android.util.Log.getStackTraceString(e));
					}
					break;
				case 9998:
					try {
						Context cc = (Context) msg.obj;
						KstDialogUtil.getInstance().removeDialog(cc);
						KstDialogUtil.getInstance().removeDialog(cc);
						//--取消异步，超时倒计时
						baseHandler.removeMessages(700007);
					} catch (Exception e) {
						LogUtil.e(android.util.Log.getStackTraceString(e));
					}
					break;
				case 9999:
					try {
						ContextVo _contextVo = (ContextVo) msg.obj;
						LogUtil.e("收到:" + _contextVo);
						KstDialogUtil.getInstance().showProgressDialog(
								_contextVo.getContext(), 0,
								_contextVo.getMessage());
					} catch (Exception e) {
						LogUtil.e(android.util.Log.getStackTraceString(e));
					}
					break;
				// Re-posts itself every 5000 ms while aporaiconfigstatus is neither 1 nor 2,
				// synchronized is null or "0" and there is no network; for example a default flag
				// of -1, "0" and no network schedules another check, and once any of these changes
				// it stops.
				case 181920: {
					int aporaiconfigFlag = SharedPreferencesUtils.getInstance()
							.getIntValByKey("aporaiconfigstatus", -1);
					String isSync = SharedPreferencesUtils.getInstance()
							.getStringValByKey("synchronized", "0");

					LogUtil.e(">>>>>>>>>>aporaiconfigFlag==" + aporaiconfigFlag
							+ " isSync=" + isSync);
					if (aporaiconfigFlag != 1
							&& aporaiconfigFlag != 2
							&& (isSync == null || "0".equals(isSync)) && !NetUtil.isNetworkAvailable()) {
						LogUtil.e("##################backresume同步时,没有网络,延迟5秒同步");
						baseHandler.removeMessages(181920);
						baseHandler.sendEmptyMessageDelayed(181920, 5000L);
					}
					break;
				}
			}
		}
	}

	protected void showProgressDialog(Context c, String title, String message)
	{
		try { // 弹出对话层
			// Posts the show request and a 35000 ms timeout; each call adds another pending
			// timeout, and closeProgressDialog clears all of them.
			baseHandler.obtainMessage(9999, new ContextVo(c, message)).sendToTarget();
			
			Message delayMsg = baseHandler.obtainMessage(700007, c);
			baseHandler.sendMessageDelayed(delayMsg, 35000L);
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}

	}

	protected void closeProgressDialog(Context c)
	{
		try {
			baseHandler.obtainMessage(9998, c).sendToTarget();
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}
	}
	
	protected void showMessageDialog(Context c, String title, String message)
	{
		try { 
			baseHandler.obtainMessage(7777, new ContextVo(c, message)).sendToTarget();
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}

	}

	protected void closeMessageDialog()
	{
		try {
			baseHandler.sendEmptyMessage(7776);
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Built when the activity object is constructed, before onCreate, so every method above can
	 * post to it.
	 */
	public final Handler baseHandler = new H(this);
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        return super.onKeyDown(keyCode, event);
	}
	
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//---去掉标题（左上角的返回标识）---
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

        //------xutils注解-------------
        try {
            // requestWindowFeature must run before any content view is set, so it comes before
            // this xUtils view injection.
            x.view().inject(this);
        }catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

		LogUtil.e("onCreate:" + getClass().getSimpleName());

		// hideKeyBoard depends on this; it does nothing until onCreate has run.
		inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		listenerMap.clear();
	}
	
	
	/**
	 * Set to true only by a result of 0 in resetBindJPushAndSetAlias.
	 */
	private boolean isBindJpush = false;
	/**
	 * Acts only when onStop marked the app as backgrounded and the app is now in front; it
	 * refreshes the stored Wi-Fi addresses, starts the sync check, clears the flag, and may close
	 * windows after a long absence.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			//--先判断是否设置了后台标志
			if(SharedPreferencesUtils.getInstance().getIntValByKey("backgroupmode", 0) == 1){
				LogUtil.e("****后台恢复");
				if(!RemoteUtils.getInstance().isApplicationBroughtToBackground()){
					baseHandler.removeMessages(181920);
					
					WifiManager wifimanage = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(WIFI_SERVICE);
					//检查wifi网络
					if (wifimanage.isWifiEnabled()) {
			
						WifiInfo wifiinfo = wifimanage.getConnectionInfo();
						DhcpInfo dhcpInfo = wifimanage.getDhcpInfo();
			
						int oldWifiIp = SharedPreferencesUtils
										.getInstance()
										.getIntValByKey("wifiip", 0);
						
						int _wifiip = wifiinfo.getIpAddress();
						int gatewayaddr = dhcpInfo.gateway;
			
						SharedPreferencesUtils.getInstance().setIntValByKey("wifiip", _wifiip);
						SharedPreferencesUtils.getInstance().setIntValByKey("gatewayip", gatewayaddr);
			
						// Compares the stored address with the current one, so the repeater event
						// is posted only when the Wi-Fi IP has changed.
						if (oldWifiIp != _wifiip) {
							// 广播通知Repeater处理
							EventBus.getDefault().post(new ResetRepeaterServiceEvent());
						}
			
					}
					baseHandler.sendEmptyMessage(181920);
				
					SharedPreferencesUtils.getInstance().setIntValByKey("backgroupmode", 0);
					
					//--进入后台超过6分钟，清除当前窗口并重置同步标志
					String userName = SharedPreferencesUtils.getInstance().getUserName();
					String key = userName + "_lastupdatetokentime";
					// Defaults to the current time, so a user with no stored token time gives a
					// gap near 0 and never triggers the exit.
					long lastupdatetokentime = SharedPreferencesUtils.getInstance().getLongValByKey(key, System.currentTimeMillis());
					long threathhold = 6 * 60 * 1000;				//--6分钟
					// Threshold is 360000 ms; a token last updated 7 minutes ago gives 420000,
					// which exceeds it, so windows are closed and synchronized is reset to "0".
					if((System.currentTimeMillis() - lastupdatetokentime) > threathhold){
						LogUtil.e("****进入后台超过6分钟，清当前窗口");
						BaseApplication.getInstance().exit(false, false);
						SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}
	}

	/**
	 * The background check runs 200 ms after stopping rather than at once, and it only sets the
	 * flag; onStart clears it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//--判断是否设置后台标志
		baseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//先判断是否进入后台回复模式
				if(RemoteUtils.getInstance().isApplicationBroughtToBackground()){
					LogUtil.e("进入后台模式");
					SharedPreferencesUtils.getInstance().setIntValByKey("backgroupmode", 1);
				}
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Returns the time zones listed in timezones.xml */
    public List<HashMap> getZones() {
		List<HashMap> myData = new ArrayList<HashMap>();
        // One instant is read for every zone, so all offsets, daylight saving included, refer to
        // the same moment.
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = this.getResources().getXml(R.xml.timezones);
            // Skips to the root start tag, and the next call moves past it so the loop below walks
            // the root's children until the root's end tag.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                // Do nothing
            }
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {

                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    // Reaching the end of the document inside this search returns the zones
                    // gathered so far.
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return myData;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
                    // The id is taken from the first attribute; nextText leaves the parser on the
                    // element's end tag, which the loop below relies on.
                    String id = xrp.getAttributeValue(0);
                    String displayName = xrp.nextText();
                    addItem(myData, id, displayName, date);
                }
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            // A parse or read error is logged, and the zones collected before it are still
            // returned.
            Log.e("", "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            Log.e("", "Unable to read timezones.xml file");
        }
		return myData;
    }

    protected void addItem(List<HashMap> myData, String id, String displayName,
            long date) {
		HashMap map = new HashMap();
        map.put(KEY_ID, id);
        map.put(KEY_DISPLAYNAME, displayName);
        final java.util.TimeZone tz = java.util.TimeZone.getTimeZone(id);
        // Offset in milliseconds at the given instant, so daylight saving is included.
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        // Hours come from whole hours and minutes from the rest; for -16200000 ms, p gives 4 hours
        // and 270 % 60 = 30 minutes, giving "GMT-4:30".
        name.append(p / 3600000);
        name.append(':');

        int min = p / 60000;
        min %= 60;

        // Pads single-digit minutes, so a whole-hour offset such as +9 hours prints as "GMT+9:00".
        if (min < 10) {
            name.append('0');
        }
        name.append(min);
        map.put(KEY_GMT, name.toString());
        map.put(KEY_OFFSET, offset);

        // Records the index this entry is about to take, since size is read before the add.
        if (id.equals(TimeZone.getDefault().getID()))
            mDefault = myData.size();

        myData.add(map);
    }
    
    
    public  void hideKeyBoard(View v) {
		// 隐藏键盘
		if (inputMgr != null && inputMgr.isActive()) {
			inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
    
    /**
     * Values are 3600000, 86400000 and 1800000 ms.
     */
    private final int HOURS_1 = 60 * 60000;

	private final int HOURS_24 = HOURS_1 * 24;

	private final int HOURS_HALF = 60 * 60000 / 2;

	/**
	 * Checks only the first process whose name starts with the package name; it counts as
	 * background when its importance is neither foreground nor visible, or when the keyguard is
	 * restricting input.
	 */
	public boolean isBackgroundRunning()
	{
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo process : processList) {
				if (process.processName.startsWith(getApplicationContext().getPackageName())) {
					boolean isBackgound = ((process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE));
					boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
					if (isBackgound || isLockedState) {

						isBackground = true;
					}
					// 只判断第一个匹配的进程
					break;
				}
			}}
		return isBackground;
	}

	/**
	 * Sends SIGNAL_KILL to every listed running process whose name equals the argument exactly; a
	 * prefix does not match.
	 */
	public void amKillProcess(String process)
	{
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo p:pids)
		{
			if(p.processName.equals(process))
			{
				LogUtil.e("删除:" + process);
				android.os.Process.sendSignal(p.pid, android.os.Process.SIGNAL_KILL);
			}
		}
	}
	
}
