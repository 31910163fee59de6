/*
 * Runs a one-tap Wi-Fi setup for a module: the user confirms the phone's current SSID and enters
 * the password, and a multicast smart linker sends both to the module. If linking times out, a UDP
 * search on port 48899 finds modules instead. A found module is then queried for system info and
 * claimed for the logged-in user through RepeaterRequestEvent posts; replies arrive in
 * onAsyncTaskResult and are passed to mHandler. Nearly all control flow runs through mHandler
 * message codes, with timed self-reposts for polling and countdowns. State is shared through the
 * application's repeater value object, listenerMap (request IDs still awaiting a reply) and the
 * module maps, and each config run resets them before it starts.
 */
package com.torretix.main.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hf.smartlink.android.WifiActivityN;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.torretix.main.BaseApplication;
import com.torretix.main.bus.CloseAllRepeaterServiceEvent;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.net.UdpBroadcastI;
import com.torretix.main.pojo.ContextVo;
import com.torretix.main.pojo.HanderTmpVo;
import com.torretix.main.pojo.Module;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.SystemInfoTLV;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.NewCountDownTimer;
import com.torretix.main.util.PhoneUtil;
import com.torretix.main.util.PopupWindowUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.main.view.ActionItem;
import com.torretix.main.view.MessageDialog;
import com.torretix.main.view.TitlePopup;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.Subscriber;

/**
 * 一键配置
 * 
 */
public class SmarkConfigNewActivity extends BaseActivity implements View.OnClickListener,OnSmartLinkListener {
	/**
	 * Static, so every instance shares it; onCreate sets it and hideKeyBoard reads it.
	 */
	private static InputMethodManager inputMgr = null;
	private TextView image_fragment_top_back;// 返回
	private EditText smarkconfig_ssid;// 获取当前WIFI
	private CheckBox smarkconfig_showpwd;// 显示密码
	private EditText smarkconfig_pwd;// 密码
	private Button startConfig_btn;// 启动配置
	private ImageButton smarkconfig_help;///帮助
	private TextView textview_fragment_top_name;// 标题
	private TextView textview_fragment_right_name;// 选择框
	private TitlePopup titlePopup;// 右上角弹出框
	private PopupWindow configPopup;// 配置等待弹出框
	private ImageButton config_init_close_;// 关闭按钮
	private ImageView config_init_imageview;// 动画
	private AnimationDrawable draw_configinit = null;// 动画
	private View config_init_popupView;// 配置等待view
	private PopupWindow searchPopup;// 搜索弹出框
	private ImageButton config_search_close_;// 关闭按钮
	private ImageView config_search_imageview;// 动画
	private AnimationDrawable draw_configSearch = null;// 动画
	private View config_search_popupView;// 搜索view
	UdpBroadcastI udpBroadcast = null;
	private PopupWindow helpPopup;// 帮助弹出框
	private ImageButton config_help_close;// 帮助关闭按钮
	private TextView textview_down60s;// 配置初始倒数
	private CountDownTimer mDownInitTimer;// 配置初始倒数
	private NewCountDownTimer searchDownInitTimer;// 搜索初始倒数
	private Context context; 
	/**
	 * UDP search replies keyed by MAC, keeping only the first reply per MAC; handler cases 302 and
	 * 303 take entries out one at a time to query them.
	 */
	private Map<String, Module> successMacSet =Collections.synchronizedMap(new HashMap<String, Module>());
	/**
	 * System-info replies keyed by MAC; while it holds any entry, setRepeaterOwner sends even if a
	 * 400001 request is still pending.
	 */
	private Map<String, SystemInfoTLV> successSystemInfoMap =Collections.synchronizedMap(new HashMap<String, SystemInfoTLV>());
	
	protected ISmartLinker mSnifferSmartLinker;
	private Typeface tf = null;
	private TextView search_textview_down60s;// 配置初始倒数
	/**
	 * These status values are written into mConfigStatusInteger by the flow below.
	 */
	private static final int search_status_timeout = 1;//搜索超时
	private static final int search_status_found = 2;//搜索到了设备
	
	private static final int search_getbaseinfo_failure = 3;//查询设备失败
	private static final int search_getbaseinfo_ok= 4;//查询设备成功
	private static final int search_get_config_failure = 5;//加载完整信息失败
	private static final int search_get_config_ok= 6;//获取完整信息
	/**
	 * -1 means no status yet; showConfigPopWin and start2LoadSysInfo reset it to -1.
	 */
	private AtomicInteger mConfigStatusInteger =new AtomicInteger(-1);
	/**
	 * Counts base-info failures reported through handler code 207; the third failure ends the run
	 * with a dialog.
	 */
	private AtomicInteger tryGetSysInfoCount =new AtomicInteger(0);
	/**
	 * Module currently being configured; set by codes 203, 203203 and the tag16 branch of 33099,
	 * and read later for MAC and IP when building intents and the sync event.
	 */
	private SmartLinkedModule mi=new SmartLinkedModule();
	private PowerManager.WakeLock mWakeLock; 
	/**
	 * Thread running the start2LoadSysInfo task; closeCurrentTask interrupts it.
	 */
	private Thread  currentThread = null;
	private boolean isLoadingFlag=true;
	/**
	 * Lock held by showConfigPopWin while it resets per-run state and builds the popup.
	 */
	private Object sendOjb =new Object();
	/**
	 * Request business IDs still awaiting a reply, stored as string keys mapped to the int ID;
	 * onAsyncTaskResult removes a key when its reply arrives.
	 */
	public Map listenerMap =Collections.synchronizedMap(new HashMap());
	private boolean isFirst = true;
	/**
	 * 检测当前请求是否有监听事件
	 */
	@Override
	public synchronized boolean isListenerEvent(int requestBusinessId) {
		return  iscontainsKey(requestBusinessId);
	}
	@Override
	public void putListenerEvent(int requestBusinessId) {
		 listenerMap.put(String.valueOf(requestBusinessId), requestBusinessId);
	}
	@Override
	public synchronized boolean iscontainsKey(int requestBusinessId) {
		return listenerMap.containsKey(String.valueOf(requestBusinessId));
	}
	@Override
	public void printMap(){
		Iterator iterator =listenerMap.keySet().iterator();
		StringBuffer sb =new StringBuffer();
		while (iterator.hasNext()) {
			sb.append(iterator.next()+" , ");
		}
		LogUtil.e(sb.toString());
	}
	
	/**
	 * Routes the toast through handler code 11, which also closes any progress dialog.
	 */
	private void showToastMessage(String message){
		Message msg =mHandler.obtainMessage();
		msg.what=11;
		msg.obj=message;
		mHandler.sendMessage(msg);
	};
	
	@Override
	public void onLinked(SmartLinkedModule mi) {
		 Message msg =new Message();
		 msg.what=203203;
		 msg.obj=mi;
		 LogUtil.e(">>返回ip:" + mi.getModuleIP()+"  "+mi.getMac());
		 closeSmarkConfig();
		 mHandler.removeMessages(6069002);
		 mHandler.sendMessageDelayed(msg, 7000);
	}
	
	@Override
	public void onCompleted() {
		LogUtil.e("=====onComplet");
	}
	
	@Override
	public void onTimeOut() {
		closeSmarkConfig();
		 mHandler.removeMessages(6069002);
    	 mHandler.sendEmptyMessage(202);
    	 LogUtil.e(">>>>>>配置超时");
	}

	private String wifiSSID =null;
	/**
	 * Reached from handler code 10 when the result code is "10012": shows a login-timeout toast,
	 * exits the app's activities, kills background processes and sets an alarm that broadcasts the
	 * package's WAKEUP action before the process ends.
	 */
	public void relogin(Context context) {
		ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_login_timeout));
		BaseApplication.getInstance().exit(false,true);
		LogUtil.e(">>>>>>>>>>>>>>>killBackgroundProcesses");
		ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);      
        activityMgr.killBackgroundProcesses(context.getPackageName());   		
        
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentXX = new Intent(getPackageName()+".WAKEUP");
        intentXX.setPackage(getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intentXX, 0);
        Calendar cl = Calendar.getInstance();
        // The alarm is set one second ahead, so it fires after System.exit has ended this process.
        cl.add(Calendar.SECOND, 1);
        am.set(AlarmManager.RTC_WAKEUP, cl.getTimeInMillis(), pi);
        amKillProcess(getPackageName());
       System.exit(0);
	}
	
	/**
	 * The "smarkconfig" tag here matches the tag on the ConfigSyncDoneEvent subscriber below,
	 * which reports the sync result back as handler code 304444.
	 */
	private void synchronizeData(String repeaterUUID,String ip,String wifiSSID,String mac){
		EventBus.getDefault().post(new ConfigSyncEvent(repeaterUUID,ip,wifiSSID,mac,"smarkconfig"));
	}
	
	/**
	 * True once each of the two phases has either succeeded or used up its tries: system info
	 * present or at least 5 query attempts, and owner set or at least 10 set-owner attempts. For
	 * example, no TLV with 5 tries and 10 failed owner tries still returns true, and chagetab then
	 * shows the not-connected message.
	 */
	private boolean isRepeaterLoadOK(){
		return BaseApplication.getInstance().getRepeaterVo() != null 
				&& (BaseApplication.getInstance().getRepeaterVo().getTryGetSysInfoCount()>=5 
				|| BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() != null)
				&& (BaseApplication.getInstance().getRepeaterVo().isSetOwnerSuccess()
				||BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()>=10);
	}
	
	/**
	 * Interrupts without joining, so the thread may still finish its current step.
	 */
	private void closeCurrentTask(){
		isLoadingFlag=false;
		if(currentThread !=null){
			try {
				currentThread.interrupt();
			} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			}
		}
	}
	/**
	 * 启动加载设备信息
	 */
	private void start2LoadSysInfo(SmartLinkedModule mi,SystemInfoTLV systemInfoTLV) {
		LogUtil.e("start2LoadSysInfo 开始连接设备.."+"mi="+mi.getModuleIP()+" "+mi.getMac()+" systemInfoTLV="+systemInfoTLV);
		// Clearing the map lets new 20009 and 400001 requests go out even if earlier ones were
		// never answered.
		listenerMap.clear();
		successSystemInfoMap.clear();
		mConfigStatusInteger.set(-1);
		closeCurrentTask();
		isLoadingFlag=true;
		TaskItemO item= new TaskItemO<>(SmarkConfigNewActivity.this);
		final  Repeater repeaterX =new Repeater();
		if(mi != null){
			repeaterX.setRepeaterIp(mi.getModuleIP());
			repeaterX.setRepeaterMac(mi.getMac());
		}
		repeaterX.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
		// With no TLV the UUID is left empty until a base-info reply supplies it.
		String repeaterUUid = systemInfoTLV == null ? "" : systemInfoTLV.getRepeaterUUID();
		repeaterX.setRepeateruuId(repeaterUUid);
		BaseApplication.getInstance().getRepeaterVo().setRepeater(repeaterX);
		// A TLV with tag16 of 1 already satisfies the system-info half of isRepeaterLoadOK, so the
		// first step goes straight to setting the owner.
		if(systemInfoTLV != null && systemInfoTLV.getTag16() ==1){
			BaseApplication.getInstance().getRepeaterVo().setSystemInfoTLV(systemInfoTLV);
			BaseApplication.getInstance().getRepeaterVo().setTryGetSysInfoCount(3);
		}else{
			// Zero allows up to five base-info queries before the owner phase begins.
			BaseApplication.getInstance().getRepeaterVo().setTryGetSysInfoCount(0);
		}
		BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(0);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> T getObject() {
				// One step of the same decision that the query_sysInfo handler case repeats:
				// finish if loaded, otherwise send one more base-info query or one set-owner
				// attempt, then schedule the next poll.
				if(isRepeaterLoadOK()){
					mConfigStatusInteger.set(search_get_config_ok);
				    mHandler.sendEmptyMessage(205555);
				}else{
					// Each base-info query raises the counter by one, so at most five are sent
					// before the owner phase is reached.
					if(BaseApplication.getInstance().getRepeaterVo().getTryGetSysInfoCount()<5 && BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null){
						getRepeaterBaseInfoByConfig(repeaterX.getRepeaterMac(),repeaterX.getRepeaterIp());
						 BaseApplication.getInstance().getRepeaterVo().setTryGetSysInfoCount( BaseApplication.getInstance().getRepeaterVo().getTryGetSysInfoCount()+1);
					}else if(!BaseApplication.getInstance().getRepeaterVo().isSetOwnerSuccess() && BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()< 10){
						// Without a TLV there is no UUID to claim, so the attempt is only counted;
						// this still lets the 10-try limit be reached.
						if(BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null){
							 BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()+1);
						}else{
							final String xrepeaterUUid = BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID();
							LogUtil.e("xrepeaterUUid======="+xrepeaterUUid);
							if(xrepeaterUUid == null ){
								BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()+1);
							}else{
								setRepeaterOwner(xrepeaterUUid,repeaterX.getRepeaterMac(),repeaterX.getRepeaterIp());
							}
						}
					}
					// The next step runs 8 s later on the handler with repeaterX attached, which
					// query_sysInfo needs for its MAC and IP.
					Message msg = mHandler.obtainMessage();
					msg.what=30003;
					msg.obj=repeaterX;
				    mHandler.sendMessageDelayed(msg, 8000);
				}
				return null;
			}
			@Override
			public <T> void update(T obj) {
				LogUtil.e("加载完成..");
			}
		});
		// KstThreadO receives both the task item and mHandler.
		currentThread  =new KstThreadO(item, mHandler);
		currentThread.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * True when either the GPS or the network location provider is enabled.
	 */
	public final static boolean isOPen(final Context context) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		final boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
		return true;
		}
		return false;
	}
	
	/**
	 * Sends a broadcast to the settings widget provider; any exception from sending it is logged
	 * and otherwise ignored.
	 */
	public final static void openGPS(final Context context) {
		final Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		GPSIntent.setData(Uri.parse("custom:3"));
	   try {
			LogUtil.e("打开gps");
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (final Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().resetRepeaterVo();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.layout_smarkconfignew, null);
		setContentView(view);
		EventBus.getDefault().register(this);
		//加入activity栈
        BaseApplication.getInstance().addActivity(this);
        context=this;
		initView(view);
		initData();
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The screen is kept dimly on and woken for the whole setup; onDestroy releases the lock.
		mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
		inputMgr =(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
		// Starts with no pending request IDs, so the first base-info or owner request is not
		// skipped.
		listenerMap.clear();
		mMyLocationListener = new MyLocationListener();
		startLocate();
		EventBus.getDefault().post(new CloseAllRepeaterServiceEvent());
		// Two seconds after creation, if neither location provider is on, openGPS is tried.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final boolean isopengps = isOPen(SmarkConfigNewActivity.this);
				if (isopengps == false) {
					LogUtil.e("");
					openGPS(SmarkConfigNewActivity.this);
				}
			}
		}, 2000);
	}
	
	@Override
	public void hideKeyBoard(View v){
		if(inputMgr != null && inputMgr.isActive()){
			inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	
	/**
	 * 停止定位服务
	 */
	private void stopLocate() {
		// Unregisters only a started client, so calling it before startLocate or twice does
		// nothing.
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}
	
	private String tempcoor="bd09ll";
	public LocationClient mLocationClient;// 定位客户端
	public MyLocationListener mMyLocationListener; // 定位监听器
	/**
	 * Any running client is stopped and replaced; each fix reaches MyLocationListener, which
	 * stores coordinates that setRepeaterOwner later reads.
	 */
	private void startLocate() {
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	@Override
	protected void showProgressDialog(Context c,String title, String message) {
		try{
			mHandler.obtainMessage(9999,new ContextVo(c,message)).sendToTarget();
			Message delayMsg =mHandler.obtainMessage(700007, c);
			mHandler.sendMessageDelayed(delayMsg, 35000L);
			}catch(Exception e){
				LogUtil.e(Log.getStackTraceString(e));
			}
	}
	
	@Override
	protected void closeProgressDialog(Context c) {
		try{
			mHandler.obtainMessage(9998,c).sendToTarget();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	private MessageDialog messageDialog;
	@Override
	protected void showMessageDialog(Context c,String title, String message) {
		try{
			mHandler.obtainMessage(7777,new ContextVo(c,message)).sendToTarget();
		}catch(Exception e){
				LogUtil.e(Log.getStackTraceString(e));
			}
	}
	
	@Override
	protected void closeMessageDialog() {
		try{
			mHandler.sendEmptyMessage(7776);
			}catch(Exception e){
				LogUtil.e(Log.getStackTraceString(e));
			}
	}
	/**
	 * Builds the set-owner request (business ID 400001) from the user name, current SSID, MAC, IP
	 * and stored coordinates, marks 400001 as pending and posts it; the reply comes back as
	 * handler code 88099.
	 */
	public synchronized void  setRepeaterOwner(final String repeaterUUid,final String mac,final String moduelIp){
		LogUtil.e("repeaterUUid="+repeaterUUid+" mac="+mac+" moduelIp="+moduelIp);
		// Skipped only while a 400001 request is pending and no system-info reply has been
		// recorded; either condition failing lets a new request go out.
		if(iscontainsKey(400001) && successSystemInfoMap.isEmpty() ){
			LogUtil.e("正在请求基本");
		}else{
			  try {				  
							// The same two client-ID values go into the request ID and into the
							// payload built below.
							short[] clientIdByte= XEncryptByteUtil.getInstance().getClientRequestUUID();
							RepeaterRequestEvent repeaterRequestEvent =new RepeaterRequestEvent();
							repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(clientIdByte));
							repeaterRequestEvent.setNewMouleIp(moduelIp);
							repeaterRequestEvent.setRepeaterUuid(repeaterUUid);
							repeaterRequestEvent.setMac(mac);
							// Coordinates are the integer micro-degrees saved by
							// MyLocationListener, or 0 when no fix has been stored.
							final int lonText = SharedPreferencesUtils.getInstance().getIntValByKey("longitude", 0);
							final int latText = SharedPreferencesUtils.getInstance().getIntValByKey("latitude", 0);
							LogUtil.e("lonText#="+lonText+"  latText="+latText);
							final Short[] setOwnerByte =TLVServiceImpl.getInstance().toBuilderSetRepeaterMaster(SharedPreferencesUtils.getInstance().getUserName(),wifiSSID, mac, moduelIp, lonText, latText, clientIdByte[0], clientIdByte[1]);
							repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(setOwnerByte));
							repeaterRequestEvent.setRequestBusinessId(400001);
							putListenerEvent(400001);
							EventBus.getDefault().post(repeaterRequestEvent);
						}catch (Exception e) {
					LogUtil.e(Log.getStackTraceString(e));
				}
		  }
	}
	
	/**
	 * Sends at most one base-info request (ID 20009) at a time; the key clears when
	 * onAsyncTaskResult gets the reply or when listenerMap is cleared.
	 */
	private synchronized void getRepeaterBaseInfoByConfig(String mac,String moduelIp){
		 if(iscontainsKey(20009)){
			 LogUtil.e("正在请求基本");
		  }else{
				try {
							RepeaterRequestEvent repeaterRequestEvent =new RepeaterRequestEvent();
							repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(XEncryptByteUtil.getInstance().getClientRequestUUID()));
							repeaterRequestEvent.setNewMouleIp(moduelIp);
							// The real UUID only arrives in the reply, so the MAC is used behind a
							// fixed prefix.
							repeaterRequestEvent.setRepeaterUuid("XXXX8888_____"+mac);
							repeaterRequestEvent.setMac(mac);
							repeaterRequestEvent.setRequestBusinessId(20009);
							putListenerEvent(20009);
							EventBus.getDefault().post(repeaterRequestEvent);
						}catch (Exception e) {
					LogUtil.e(Log.getStackTraceString(e));
				}
		  }
	}
	
	@Subscriber
	public void onAsyncTaskResult(final RepeaterResponseEvent event) {
		try {
				LogUtil.e(getClass().getSimpleName()+" onAsyncTaskResult>>>>>"+event);
				printMap();
				if(event != null ){
					// IDs 20009, 20008 and 400001 pass whether pending or not, and other IDs pass
					// only when not pending; the key is removed in either case. Only 20009 and
					// 400001 lead to further action.
					if( event.getRequestBusinessId() == 20009  || event.getRequestBusinessId() == 20008|| event.getRequestBusinessId() == 400001
							 ||	!isListenerEvent(event.getRequestBusinessId()) ){
						listenerMap.remove(String.valueOf(event.getRequestBusinessId()));
						switch (event.getRequestBusinessId()) {
						case 20009:
							// A result with response code 1 and tag1 0 is parsed into a TLV and
							// sent as 33099; anything else goes as 33098 with a null TLV. Both
							// carry the MAC, IP and request flag 0.
							ResultCheckVo  resultCheckVoX =TLVParseUtils.getInstance().getSocketResult((short[])event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage()+":"+event.getConnectStatus().getConnectStatusStr());
							if(resultCheckVoX != null && resultCheckVoX.getResponseCode() ==1 && resultCheckVoX.getTag1() ==0){
								SystemInfoTLV systemInfoTLV =TLVParseUtils.getInstance().builderSystemInfoTLV((short[])event.getResponseData(), event.getResponseDataLen());
								Message msg =mHandler.obtainMessage();
								msg.what=33099;
								HanderTmpVo handerTmpVo =new HanderTmpVo(systemInfoTLV, event.getMac(),0);
								handerTmpVo.setIp(event.getNewMouleIp());
								msg.obj=handerTmpVo;
								mHandler.sendMessage(msg);
							}else{
								Message msg =mHandler.obtainMessage();
								msg.what=33098;
								HanderTmpVo handerTmpVo =new HanderTmpVo(null, event.getMac(),0);
								handerTmpVo.setIp(event.getNewMouleIp());
								msg.obj=handerTmpVo;
								mHandler.sendMessage(msg);
							}
							break;
						case 400001:
							/**
							 * 判断是否是自己的设备
							 */
							ResultCheckVo  resultCheckVoX2 =TLVParseUtils.getInstance().getSocketResult((short[])event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage()+":"+event.getConnectStatus().getConnectStatusStr());
							// The set-owner result goes to code 88099 unparsed, and the tag1
							// checks happen there.
							Message msg =mHandler.obtainMessage();
							msg.what=88099;
							msg.obj=resultCheckVoX2;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
						}
					}
				}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Receives location fixes from the client started in startLocate.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Double.MIN_VALUE is the smallest positive double, so a null fix or any zero or
			// negative coordinate is not stored.
			if(location ==null || location.getLongitude() <= Double.MIN_VALUE || location.getLatitude() <=Double.MIN_VALUE){
			}else{
				LogUtil.e("xx======经纬度:"+location.getLongitude()+" "+location.getLatitude());
				// Stored as integer micro-degrees, for example 113.5 becomes 113500000, well
				// within the int range.
				SharedPreferencesUtils.getInstance().setIntValByKey("longitude",(int) (location.getLongitude()*1000000));
				SharedPreferencesUtils.getInstance().setIntValByKey("latitude",(int) (location.getLatitude()*1000000));
			}
		}
	}
	
	/**
	 * Both menu items open another setup screen and finish this one; initPopWinData adds only the
	 * AP item.
	 */
	private TitlePopup.OnItemOnClickListener popListener= new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			if (item.drawableId == R.drawable.icon_wps) {
				Intent intent = new Intent(SmarkConfigNewActivity.this,WpsConfigActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				finish();
			} else if(item.drawableId == R.drawable.icon_ap_){
				Intent intent = new Intent(SmarkConfigNewActivity.this,WifiActivityN.class);
				// CLEAR_TOP removes activities above an existing instance of the target in the
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				finish();
			}
		}
	};

	/**
	 * The title popup is 80 dp wide with height -2 (wrap content); the asset font is applied to
	 * the countdown digits.
	 */
	private void initView(View view) {
		image_fragment_top_back = (TextView) view.findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) view.findViewById(R.id.textview_fragment_right_name);
		smarkconfig_ssid = (EditText) view.findViewById(R.id.smarkconfig_ssid);
		smarkconfig_pwd = (EditText) view.findViewById(R.id.smarkconfig_pwd);
		smarkconfig_showpwd = (CheckBox) view.findViewById(R.id.smarkconfig_showpwd);
		startConfig_btn = (Button) view.findViewById(R.id.startConfig_btn);
		smarkconfig_help = (ImageButton) view.findViewById(R.id.smarkconfig_help);
		int popAllWidth=PhoneUtil.dip2px(context, 80);
		titlePopup = new TitlePopup(this, popAllWidth, -2);
		tf = Typeface.createFromAsset(context.getAssets(),"fonts/digifaw.ttf");
	}
	
	/**
	 * The right menu button is set invisible, so the title popup is out of reach while it stays
	 * hidden.
	 */
	private void initData() {
		image_fragment_top_back.setOnClickListener(this);
		textview_fragment_top_name.setText(getString(R.string.v_smarkconfig));
		textview_fragment_right_name.setOnClickListener(this);
		textview_fragment_right_name.setBackgroundResource(R.drawable.rightopt_more_selector);
		textview_fragment_right_name.setText("");
		textview_fragment_right_name.setVisibility(View.INVISIBLE);
		// Filled once here; handler code 20 refreshes it one second after onStart.
		smarkconfig_ssid.setText(getSSid());
		smarkconfig_showpwd.setOnClickListener(this);
		startConfig_btn.setOnClickListener(this);
		smarkconfig_help.setOnClickListener(this);
		// initPopWinData clears actions first, so calling initData again from onResume does not
		// duplicate menu items.
		initPopWinData();
	}
	
	private void initPopWinData() {
		titlePopup.cleanAction();
		titlePopup.addAction(new ActionItem(this, getString(R.string.t_ap_config),R.drawable.icon_ap_));
		titlePopup.setItemOnClickListener(popListener);
	}

	private void gotoSearchConfig(){
	}

	/**
	 * Re-runs initData on every resume, which refreshes the SSID field and rebinds the listeners.
	 */
	@Override
	protected void onResume() {
		LogUtil.e("onResume()");
		smarkconfig_showpwd.setText(getResources().getString(R.string.show_pwd));
		initData();
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.image_fragment_top_back) {
			// Status key set to 0 when leaving; onStart sets it to 2.
			SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 0);
			finish();
			overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
		} else if (id == R.id.textview_fragment_right_name) {
			titlePopup.show(view);
		} else if (id == R.id.smarkconfig_showpwd) {
			if (smarkconfig_showpwd.isChecked()) {
				// The text class alone shows the characters, and adding the password variation
				// masks them again.
				smarkconfig_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				smarkconfig_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else if (id == R.id.smarkconfig_help) {
			Intent intentX =new Intent(context,HelpConfigActivity.class);
			intentX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentX);
			overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
		} else if (id == R.id.startConfig_btn) {
			// Needs a network, Wi-Fi and a non-empty SSID, then a non-empty password, before the
			// config popup opens.
			if(NetUtil.isNetworkAvailable() && NetUtil.isWifi() && !"".equals(smarkconfig_ssid.getText().toString())){
				if (RemoteUtils.isEmpty(smarkconfig_pwd.getText().toString())) {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_wifi_pwd));
					return;
				}
				hideKeyBoard(getWindow().getDecorView());
				showConfigPopWin(context);
			}else{
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_wifi_mode));
			}
		}
	}
	
	/**
	 * Returns "" when not on Wi-Fi, when no connection info exists or on an exception. Surrounding
	 * quotes are stripped, so "\"Home\"" becomes "Home"; the length check leaves a bare pair of
	 * quotes unchanged.
	 */
	private String getSSid()  {
		if(!NetUtil.isWifi()){
			return "";
		}
	    try {
				WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			    String s;
				if (wm != null) {
					WifiInfo wi = wm.getConnectionInfo();
					if (wi != null) {
						s = wi.getSSID();
						Log.e(getClass().getName(), "getSSid=" + s);
						if (s.length() > 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
							s = s.substring(1, s.length() - 1);
				       }
						return s;
					}
				}
			}catch(Exception  e){
				LogUtil.e(Log.getStackTraceString(e));
	    }
		return "";
	}
	
	/*********************************** 显示配置页面 ****************************************************/
	public boolean isConfigPopupShowing() {
        return configPopup != null && configPopup.isShowing();
    }
	
	/**
	 * Resets per-run state under the instance lock and sendOjb, checks the network again, builds
	 * the full-screen waiting popup with a 60 s countdown and animation, then starts linking
	 * through runConfigInitAction.
	 */
	public synchronized void showConfigPopWin(Context context) {
		synchronized (sendOjb) {
			successMacSet.clear();
			mConfigStatusInteger.set(-1);
			tryGetSysInfoCount.set(0);
			mi =null;
			mIsConncting =false;
		    if (isConfigPopupShowing()) {
				configPopup.dismiss();
			}
			int checkNet = NetUtil.checkNet();
		    // checkNet of -1 gives the not-connected toast, and any other value except 1 gives the
		    // not-Wi-Fi toast; only 1 continues.
		    if (checkNet == -1) {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(),R.string.net_not_connect);
			}else if (checkNet != 1) {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(),R.string.settingNotWifi);
			}else{
				config_init_popupView = LayoutInflater.from(context).inflate(R.layout.config_init_popup,null);
				config_init_close_ = (ImageButton) config_init_popupView.findViewById(R.id.config_init_close_);
				config_init_imageview = (ImageView) config_init_popupView.findViewById(R.id.config_init_imageview);
				textview_down60s = (TextView) config_init_popupView.findViewById(R.id.textview_down60s);
				textview_down60s.setTypeface(tf);
				// The first timer also stores the remaining seconds in millisUntilFinishedleft;
				// the replacement built below only updates the label.
				if(mDownInitTimer ==null){
					mDownInitTimer = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							if (textview_down60s != null) {
								millisUntilFinishedleft =millisUntilFinished / 1000;
								textview_down60s.setText(millisUntilFinished / 1000 + "");
							}
						}
						@Override
						public void onFinish() {
							if (textview_down60s != null) {
								// When the countdown ends, the label is clicked and code 205777
								// closes the popup with the setup-failure message.
								textview_down60s.performClick();
							}
							LogUtil.e("mDownInitTimer onFinish");
							mHandler.sendEmptyMessage(205777);
						}
					};
				}else{
					mDownInitTimer.cancel();
					mDownInitTimer = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							if (textview_down60s != null) {
								textview_down60s.setText(millisUntilFinished / 1000 + "");
							}
						}
						@Override
						public void onFinish() {
							if (textview_down60s != null) {
								textview_down60s.performClick();
							}
							LogUtil.e("mDownInitTimer onFinish");
							mHandler.sendEmptyMessage(205777);
						}
					};
				}
				
				mDownInitTimer.start();
				// Expects the image's drawable to be an AnimationDrawable, as the cast requires.
				draw_configinit = (AnimationDrawable) config_init_imageview.getDrawable();
				draw_configinit.start();
				config_init_close_.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						closeConfigInitPopup(view);
					}
				});
				configPopup = new PopupWindow(config_init_popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				PopupWindowUtil.initPopup(configPopup, context.getResources().getDrawable(R.drawable.black_bg));
				// Shown on the UI thread only if the activity is not finishing; dismissing it
				// calls onDismissConfigView.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							configPopup.showAtLocation(config_init_popupView, Gravity.CENTER, 0, 0);
							configPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									onDismissConfigView();
								}
							});
						}
					}
				});
				// Linking starts right away, without waiting for the posted show runnable.
				runConfigInitAction();
			}
		}
	}
	
	/**
	 * Lock for the 33098/33099 handler branch that fills the shared repeater.
	 */
	private Object getRepeaterObject =new Object();
	/**
	 * 同步完成回调
	 */
	@Subscriber(tag="smarkconfig")
	public  void     onAsyncTaskResult(ConfigSyncDoneEvent event){
		try{
			LogUtil.e("收到同步成功"+event);
			mHandler.obtainMessage(304444, event.isSuccess() ? "1" : "0").sendToTarget();;
		}catch(Exception e){
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	private boolean mIsConncting =false;
	
	/**
	 * Posts code 2, which closes the progress dialog. The linker listener is removed before stop,
	 * so onLinked or onTimeOut cannot arrive late. The UDP socket is closed and nulled so that
	 * runSearchAction builds a new one.
	 */
	private synchronized void closeSmarkConfig(){
		try {
			LogUtil.e("关闭udp连接");
			mHandler.sendEmptyMessage(2);
			 mIsConncting =false;
			 if(mSnifferSmartLinker !=null)
			 {
				 mSnifferSmartLinker.setOnSmartLinkListener(null);
				 mSnifferSmartLinker.stop();
			 }
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		try {
			if (udpBroadcast != null) {
				udpBroadcast.close();
				udpBroadcast = null;
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Starts a linking run from a clean state: shared value object, listeners, module maps and
	 * countdown are all reset, and the earlier linker is stopped. A 46 s message (6069002) is set
	 * to start the UDP search if neither linker callback cancels it first.
	 */
	private synchronized void runConfigInitAction() {
      try {
    	  BaseApplication.getInstance().resetRepeaterVo();
  			listenerMap.clear();
  			// closeSmarkConfig clears mIsConncting, so the start branch below runs.
  			closeSmarkConfig();
  			successMacSet.clear();
  			successSystemInfoMap.clear();
  		
  			// Seed for the UDP search countdown: 30 steps at 2.5 s each in handler code 6069000.
  			millisUntilFinishedleft=30;
  			mHandler.removeMessages(6069000);
  			mHandler.removeMessages(6069001);
  			mHandler.removeMessages(6069002);
  			if(!mIsConncting){
  				  mIsConncting =true;
  				  mSnifferSmartLinker =MulticastSmartLinker.getInstance();
  				  wifiSSID=getSSid();
					// The password is trimmed before it is sent.
					final String ps = smarkconfig_pwd.getText().toString().trim();
					try {
						mSnifferSmartLinker.setOnSmartLinkListener(SmarkConfigNewActivity.this);
						mSnifferSmartLinker.start(context.getApplicationContext(), ps, wifiSSID);
						mIsConncting=true;
					} catch(Exception e) {
						e.printStackTrace();
					}
  			}else{
  				mSnifferSmartLinker.stop();
  				mIsConncting=false;
  			}
  			mHandler.sendEmptyMessageDelayed(6069002, 46000L);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
}
	
	/**
	 * Runs on the UI thread: tears down the run through onDismissConfigView, stops the animation,
	 * reseeds the countdown and removes the countdown and fallback messages.
	 */
	public synchronized void closeConfigInitPopup(View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onDismissConfigView();
				if (draw_configinit != null) {
					draw_configinit.stop();
				}
				millisUntilFinishedleft=30;
		    	mHandler.removeMessages(6069000);
		    	mHandler.removeMessages(6069001);
		    	mHandler.removeMessages(6069002);
			}
		});
	}
	
	/**
	 * Stops the task, the linker and the timer, and removes every pending handler message and
	 * callback. Any message a caller still needs must therefore be posted after this call, as
	 * chagetab does with its progress dialog.
	 */
	public void onDismissConfigView() {
		try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeCurrentTask();
						if(mIsConncting){
							if(mSnifferSmartLinker!=null){
								mSnifferSmartLinker.stop();
							}
							mIsConncting =false;
						}
						if (mDownInitTimer != null) {
							mDownInitTimer.cancel();
						}
						if (mHandler != null) {
							mHandler.removeCallbacksAndMessages(null);
						}
						if (configPopup != null) {
							if (configPopup.isShowing()) {
								configPopup.dismiss();
							}
							configPopup = null;
						}
					}
				});
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	/*********************************** 帮助指导页面 *****************************************/
	public boolean isHelpPopupShowing() {
        // True only while the help popup exists and is showing.
        return helpPopup != null && helpPopup.isShowing();
    }

	/**
	 * Builds a full-screen help popup (-1 is match parent) and shows it on the UI thread unless
	 * the activity is finishing.
	 */
	public void showHelpPopWin(Context context) {
		if (isHelpPopupShowing()) {
			helpPopup.dismiss();
		}
		final View inflate = LayoutInflater.from(context).inflate( R.layout.config_help_popup, null);
		config_help_close = (ImageButton) inflate.findViewById(R.id.config_help_close);
		config_help_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeHelpPopup(view);
			}
		});
		helpPopup = new PopupWindow(inflate,-1,-1);
		PopupWindowUtil.initPopup(helpPopup, context.getResources().getDrawable(R.drawable.black_bg));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					helpPopup.showAtLocation(inflate, Gravity.CENTER, 0, 0);
					helpPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							onDismissHelpView();
						}
					});
				}
			}
		});
	}

	/**
	 * Ignores the view and only dismisses the help popup.
	 */
	public void closeHelpPopup(View view) {
		onDismissHelpView();
	}

	/**
	 * Dismisses the help popup and drops the reference, so the next show builds a new one.
	 */
	public void onDismissHelpView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (helpPopup != null) {
					if (helpPopup.isShowing()) {
						helpPopup.dismiss();
					}
					helpPopup = null;
				}
			}
		});
	}

	/*********************************** 搜索设备 *****************************************/
	public void closePopup(View view) {
		dismissSearchView();
		try {
			if (udpBroadcast != null) {
				udpBroadcast.close();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	//让搜索框消失
	public void dismissSearchView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					searchPopup.dismiss();
				}
			}
		});
	}
	
	//判断搜索框是否在显示
	public boolean isShowing() {
		return searchPopup != null && searchPopup.isShowing();
	}
	
	/**
	 * Besides dismissing the popup, removes every pending handler message, which stops the
	 * 301/302/303 search cycle.
	 */
	public void onDismissSearchView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (searchDownInitTimer != null) {
					searchDownInitTimer.cancel();
				}
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				if (searchPopup != null) {
					if (searchPopup.isShowing()) {
						searchPopup.dismiss();
					}
					searchPopup = null;
				}
			}
		});
	}

	/**
	 * Closes the search popup and socket, then shows the t_search_fail toast.
	 */
	public void searchSuccess(ArrayList<String> moduleList) {
		closePopup(config_search_popupView);
		ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(),getString(R.string.t_search_fail));
	}
	
	/**
	 * 开始执行搜索
	 */
	public void runSearchAction() {
		successMacSet.clear();
		if (udpBroadcast == null) {
			udpBroadcast = new UdpBroadcastI(48899) {
				@Override
				public void onReceived(DatagramPacket packet) {
					try {
						byte[] data = packet.getData();
						// The reply is read as text and split on commas.
						String receiveStr = new String(data,packet.getOffset(), packet.getOffset() + packet.getLength());
						Log.e("onReceived", "###onReceived#data###"+ receiveStr);
						
						if (receiveStr != null && receiveStr.length() > 0) {
							String[] info = receiveStr.split(",");
							// Only three-field replies, read as ip, mac and uuid, are kept; any
							// other reply or exception is ignored.
							if (info.length == 3) {
								Module mo = new Module();
								mo.setMac(info[1]);
								mo.setIp(info[0]);
								mo.setModuleUUID(info[2]);
								if(!successMacSet.containsKey(mo.getMac())){
									successMacSet.put(mo.getMac(), mo);
								}
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onReceived(List<DatagramPacket> packets) {
				}
			};
		}else {
			// An existing socket object is reused on the same port rather than rebuilt.
			udpBroadcast.updatePort(48899);
		}
		udpBroadcast.open();
		udpBroadcast.startReceiv();
		mHandler.sendEmptyMessageDelayed(301, 1000);
		mHandler.sendEmptyMessageDelayed(301, 2000);
		mHandler.sendEmptyMessageDelayed(301, 3000);
		mHandler.sendEmptyMessageDelayed(302, 4000);
		mHandler.sendEmptyMessageDelayed(302, 5000);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        try {
            List<Repeater> list =   RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());  
            if(list == null || list.size() <=0){
              deleteALLRepearFromService();
           }
          } catch (Exception e) {
          LogUtil.e(Log.getStackTraceString(e));
          }
		SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 2);
		LogUtil.e("key_x2_aporaiconfig set =2");
		mHandler.sendEmptyMessageDelayed(20,1000);
	}
	/**
     * 当前登录的用户之前未绑定过任何网关，先把service的网关列表清空
     */
   private void deleteALLRepearFromService(){
	   try {
		   RepeaterRequestEvent repeaterRequestEvent =new RepeaterRequestEvent();
			repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(XEncryptByteUtil.getInstance().getClientRequestUUID()));
			repeaterRequestEvent.setRepeaterUuid("");
			repeaterRequestEvent.setMac(""); 
			repeaterRequestEvent.setNewMouleIp("");
			repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
			repeaterRequestEvent.setRequestBusinessId(30033);
			EventBus.getDefault().post(repeaterRequestEvent);
			putListenerEvent(30033);
	   } catch (Exception e) {
		   LogUtil.e(Log.getStackTraceString(e));
	   }
   }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSnifferSmartLinker !=null){
			mSnifferSmartLinker.setOnSmartLinkListener(null);
			}
        EventBus.getDefault().unregister(this);
        LogUtil.ee("=============ondestory()");
		try {
			mHandler.removeMessages(20); 
			closeSmarkConfig();
			closeCurrentTask();
			closeConfigInitPopup(config_init_popupView);
		} catch (Exception e) {}
		stopLocate();
		KstDialogUtil.getInstance().removeDialog(context);
		try {
			if (mWakeLock != null) {
				// With reference counting off, one release drops the lock however many times it
				// was acquired.
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release();
				mWakeLock = null;
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		try {
			closeSmarkConfig();
			closeCurrentTask();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		hideKeyBoard(getWindow().getDecorView());
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					 LogUtil.e(getClass().getSimpleName()+" on finish() > remoteCallBackAndMessages ");
					 mHandler.removeCallbacksAndMessages(null);
				}
			}, 800);
		}
	}
	
	/**
	 * Seconds shown by the 2.5 s search countdown; 30 steps take 75 s.
	 */
	private long millisUntilFinishedleft=30;
	private final static int sycn_loading_success =33099;
	private final static int others         =33098;
	private final static int chagetab= 205555;
	private final static int query_sysInfo= 30003;
	private final static int sync_net_data= 305555;
	private final static int set_owner_toCloud= 88099;
	private final static int onLineFlag= 2009;
	/**
	 * WeakHandlerO keeps only a weak reference to the activity; once that is gone, messages are
	 * logged and dropped.
	 */
	final Handler mHandler = new WeakHandlerO(SmarkConfigNewActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			if(getWeakRefObject() ==null){
				LogUtil.e("####finish   message="+msg.toString());
			}else{
				switch (msg.what) {
				// Posted as code 2 by closeSmarkConfig, so stopping the link also closes the
				// progress dialog.
				case search_status_found:
					closeProgressDialog(context);
					break; 
				case 7776: 
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(messageDialog !=null && messageDialog.isShowing()){
									messageDialog.dismiss();
									messageDialog=null;
								}
							}
						});
					}catch(Exception e){
						LogUtil.e(Log.getStackTraceString(e));
					}
					break;
				case 7777:
					try{
						final ContextVo contextVo =(ContextVo)msg.obj;
						messageDialog = new MessageDialog(contextVo.getContext());
						messageDialog.createDialog("",contextVo.getMessage())
						    .show();
					}catch(Exception e){
						LogUtil.e(Log.getStackTraceString(e));
					}
					break; 
				case 9998:
					try {
						Context  cc=(Context)msg.obj;;
						// The dialog is removed twice and the 35 s auto-close is cancelled.
						KstDialogUtil.getInstance().removeDialog(cc);
						KstDialogUtil.getInstance().removeDialog(cc);
						removeMessages(700007);
					} catch(Exception e){
						LogUtil.e(Log.getStackTraceString(e));
					}
					break;
				case 9999:
					try{
						final ContextVo contextVo =(ContextVo)msg.obj;
						LogUtil.e("收到:"+contextVo);
						KstDialogUtil.getInstance().showProgressDialog(contextVo.getContext(), 0, contextVo.getMessage());
					}catch (Exception e) {
						LogUtil.e(Log.getStackTraceString(e));
					}
					break;
				case 700007: 
					{
						Context   c=(Context)msg.obj;
						LogUtil.e("延迟时间到，进行关闭");
					   closeProgressDialog(c);
					}
					break;
				// Both codes come from base-info replies with request flag 0. A repeater is
				// created in the shared object if none exists, and 33098 (null TLV) stops there. A
				// successful TLV updates the shared repeater's UUID, IP and MAC. A tag16 of 1
				// restarts loading with that module; any other value is recorded once per MAC.
				case others:
				case sycn_loading_success:
					{
						//获取更多基本信息
						final HanderTmpVo   handerTmpVo =(HanderTmpVo)msg.obj;
						LogUtil.e(" msg.what="+msg.what+" "+handerTmpVo +" repeaterVo="+ BaseApplication.getInstance().getRepeaterVo());
						synchronized (getRepeaterObject) {
							if(  BaseApplication.getInstance().getRepeaterVo().getRepeater() ==null){
								final  Repeater xRepeater =new Repeater();
								xRepeater.setRepeaterIp(handerTmpVo.getIp());
								xRepeater.setRepeaterMac(handerTmpVo.getMac());
							    BaseApplication.getInstance().getRepeaterVo().setRepeater(xRepeater);
							}
							 if(handerTmpVo.getRequestFlag() ==0){
								if(handerTmpVo.getSystemInfoTLV()!=null && handerTmpVo.getSystemInfoTLV().isSuccess()){
									BaseApplication.getInstance().getRepeaterVo().setSystemInfoTLV(handerTmpVo.getSystemInfoTLV());
									BaseApplication.getInstance().getRepeaterVo().getRepeater().setRepeateruuId(handerTmpVo.getSystemInfoTLV().getRepeaterUUID());
									BaseApplication.getInstance().getRepeaterVo().getRepeater().setRepeaterIp(handerTmpVo.getIp());
									BaseApplication.getInstance().getRepeaterVo().getRepeater().setRepeaterMac(handerTmpVo.getMac());
								}
								if(handerTmpVo.getSystemInfoTLV()!=null && handerTmpVo.getSystemInfoTLV().isSuccess()){
									final SystemInfoTLV tmpSystemInfoTLV =handerTmpVo.getSystemInfoTLV();
									if(tmpSystemInfoTLV!=null && tmpSystemInfoTLV.getTag16()==1){
										LogUtil.e("找到一个配置状态的::::"+tmpSystemInfoTLV);
										successSystemInfoMap.put(handerTmpVo.getMac(), tmpSystemInfoTLV);
										mi =new SmartLinkedModule();
										mi.setMac(handerTmpVo.getMac());
										mi.setModuleIP(handerTmpVo.getIp());
										// start2LoadSysInfo clears the listener map and cached
										// replies and resets the counters before polling this
										// module.
										start2LoadSysInfo(mi,tmpSystemInfoTLV);
									}else{
										if(!successSystemInfoMap.containsKey(handerTmpVo.getMac())){
											successSystemInfoMap.put(handerTmpVo.getMac(), handerTmpVo.getSystemInfoTLV());
										}
									}
								}
							}
						}
					}
					break;
				// A tag1 of 10022 stops polling and shows the not-authorised message with the
				// repeater UUID. 10004 is only logged, leaving the 8 s poll to retry. 0 marks the
				// owner as set, counts the attempt, cancels polling and moves to chagetab. Other
				// results are only logged.
				case set_owner_toCloud:
					try {
						ResultCheckVo resultCheckVoX =(ResultCheckVo)msg.obj; 
						if(resultCheckVoX != null && resultCheckVoX.getResponseCode() ==1 && resultCheckVoX.getTag1() == 10022){
							removeMessages(30003);
							closeCurrentTask();
							closeConfigInitPopup(config_init_popupView);
							showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_notauth2addgatway)+"("+BaseApplication.getInstance().getRepeaterVo().getRepeater().getRepeateruuId()+")");
							listenerMap.clear();
							closeCurrentTask();
						}else if(resultCheckVoX != null && resultCheckVoX.getResponseCode() ==1 && resultCheckVoX.getTag1() == 10004){
							LogUtil.e("云端未准备好");
						}else if(resultCheckVoX != null && resultCheckVoX.getResponseCode() ==1 && resultCheckVoX.getTag1() == 0){
							BaseApplication.getInstance().getRepeaterVo().setSetOwnerSuccess(true);
							BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()+1);
							LogUtil.e("设置主人成功");
							removeMessages(query_sysInfo);
							sendEmptyMessage(chagetab);
						}else{
							LogUtil.e(getString(R.string.t_setowner_fail));
						}
					} catch (Exception e) {
						LogUtil.e(Log.getStackTraceString(e));
					}
					break;
				// Repeats the task step every 8 s. With no replies at all, the first step plus 14
				// polls use up 5 base-info and 10 owner tries. The 15th poll, 120 s after start,
				// finds isRepeaterLoadOK true and goes to chagetab, unless a countdown or
				// dismissal clears the queue first.
				case query_sysInfo:
					{
						// 定时查询设备信息并设置主人
						final Repeater tmpRepeater =(Repeater)msg.obj;
						LogUtil.e("30003>>>  "+tmpRepeater);
						if(isRepeaterLoadOK()){
							mConfigStatusInteger.set(search_get_config_ok);
							mHandler.removeMessages(query_sysInfo);
							mHandler.sendEmptyMessage(chagetab);
							break;
						}
						if(BaseApplication.getInstance().getRepeaterVo().getTryGetSysInfoCount()<5 && BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null){
							getRepeaterBaseInfoByConfig(tmpRepeater.getRepeaterMac(),tmpRepeater.getRepeaterIp());
							BaseApplication.getInstance().getRepeaterVo().setTryGetSysInfoCount( BaseApplication.getInstance().getRepeaterVo().getTryGetSysInfoCount()+1);
						}else if(!BaseApplication.getInstance().getRepeaterVo().isSetOwnerSuccess() && BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()< 10){
							if(BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null){
								BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()+1);
							}else{
								final String xrepeaterUUid = BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID();
								LogUtil.e("xrepeaterUUid======="+xrepeaterUUid);
								if(xrepeaterUUid == null ){
									BaseApplication.getInstance().getRepeaterVo().setTrySetOwnerCount(BaseApplication.getInstance().getRepeaterVo().getTrySetOwnerCount()+1);
								}else{
									setRepeaterOwner(xrepeaterUUid,tmpRepeater.getRepeaterMac(),tmpRepeater.getRepeaterIp());
								}
							}
						}
						Message msgX = mHandler.obtainMessage();
						msgX.what=query_sysInfo;
						msgX.obj=tmpRepeater;
						// Re-posts itself with the same repeater, so the loop continues until the
						// load is complete or the queue is cleared.
						mHandler.sendMessageDelayed(msgX, 8000);
					}
					break;
				// Looks up the stored repeater by the TLV UUID for this user. If it is missing or
				// empty, the add-step screen opens with the module's MAC, SSID, IP and UUID. A
				// stored repeater of type 1, or one with an electrical entry, returns to the main
				// screen. Any other stored repeater also goes to the add-step screen. Exceptions
				// are silently dropped.
				case sync_net_data:
					try {
						Repeater repeaterTmp= RepearterDaoImpl.getInstance().findRepeaterByUUid(BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID(), SharedPreferencesUtils.getInstance().getUserName());
						LogUtil.e("repeaterTmp=="+repeaterTmp);
						if(repeaterTmp ==null || repeaterTmp.isEmptyRepeater()){
							SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 0);
							//进行跳转
							Intent intent =new Intent(SmarkConfigNewActivity.this,AddRepeaterStepActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("mac", mi.getMac());
							intent.putExtra("wifiSsId", wifiSSID);
							intent.putExtra("moduelIp", mi.getModuleIP());
							intent.putExtra("repeaterName", "");
							intent.putExtra("moduleUUID", BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null ? "" : BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID());
							intent.putExtra("isFirstSetting", "1");
							startActivity(intent);
							overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
							finish();
						}else{
							boolean isExistElec= ElectricalDaoImpl.getInstance().isExistElectricalRepeaterUuid(repeaterTmp.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
							LogUtil.e("isExistElec=="+isExistElec);
							if (repeaterTmp.getType() == 1 || isExistElec) {
								SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 0);
								final  Intent intentXXX =new Intent(context,ActivityMain.class);
								intentXXX.putExtra("returnFlag", "1");
								intentXXX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Exits the app's other activities before starting the main one;
								// the tab reload event follows 300 ms later, within finish's 800
								// ms window.
								BaseApplication.getInstance().exit(false, false);
								startActivity(intentXXX);
								overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
									}
								}, 300);
								finish();
							}else{
								//进行跳转
								SharedPreferencesUtils.getInstance().setIntValByKey("aporaiconfigstatus", 0);
								Intent intent =new Intent(SmarkConfigNewActivity.this,AddRepeaterStepActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("mac", mi.getMac());
								intent.putExtra("wifiSsId", wifiSSID);
								intent.putExtra("moduelIp", mi.getModuleIP());
								intent.putExtra("repeaterName", "");
								intent.putExtra("moduleUUID", BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null ? "" : BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID());
								intent.putExtra("isFirstSetting", "1");
								startActivity(intent);
								overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
								finish();
							}
						}
					} catch (Exception e) {}
					break;
				// "1" continues to 305555. Any other result clears every pending handler
				// message and request key, then shows the sync failure.
				case 304444:
					// String.valueOf turns a null obj into "null", which takes the failure branch.
					final String result =String.valueOf(msg.obj);
					if(result !=null && result.equals("1")){
						sendEmptyMessage(305555);
					}else{
						KstDialogUtil.getInstance().removeDialog(SmarkConfigNewActivity.this);
						mHandler.removeCallbacksAndMessages(null);
						showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_syncnet_fail));
						listenerMap.clear();
						closeCurrentTask();
					}
					break;
				// The end of loading: stops polling and the popup. A missing TLV shows
				// not-connected, an owner not set shows the set-owner failure, and otherwise the
				// stored repeater gets owner, user and SSID before the sync is posted under a 35 s
				// progress dialog.
				case chagetab:
					LogUtil.e("配置完成  ");
					removeMessages(query_sysInfo);
					closeCurrentTask();
					closeConfigInitPopup(config_init_popupView);
					if(BaseApplication.getInstance().getRepeaterVo() ==null || BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV() ==null){
						showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.v_notconnet2));
						listenerMap.clear();
						closeCurrentTask();
					}else{
						if(!BaseApplication.getInstance().getRepeaterVo().isSetOwnerSuccess()){
							showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_setowner_fail));
							listenerMap.clear();
							closeCurrentTask();
						}else{
							final Repeater repeaterTmpX =RepearterDaoImpl.getInstance().findRepeaterByUUid(BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID(), SharedPreferencesUtils.getInstance().getUserName());
							LogUtil.e("repeaterTmpX=="+repeaterTmpX);
							if(repeaterTmpX ==null || repeaterTmpX.isEmptyRepeater()){
							}else{
								repeaterTmpX.setOwnerAccount(SharedPreferencesUtils.getInstance().getUserName());
								repeaterTmpX.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
								repeaterTmpX.setWifiSsId(wifiSSID);
								RepearterDaoImpl.getInstance().updateRepeater(repeaterTmpX);
							}
							// The sync result returns through ConfigSyncDoneEvent as code 304444.
							synchronizeData(BaseApplication.getInstance().getRepeaterVo().getSystemInfoTLV().getRepeaterUUID(), 
									mi.getModuleIP(), wifiSSID, mi.getMac());
							showProgressDialog(SmarkConfigNewActivity.this,"",getString(R.string.t_syncing));
							overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
						}
					}
					break;
				// Marks the config done and closes the popup and dialogs, then code 205 stops the
				// task.
				case onLineFlag:
					LogUtil.e("返回新的设备...");
					mConfigStatusInteger.set(search_get_config_ok);
					closeConfigInitPopup(config_init_popupView);
					closeMessageDialog();
					closeProgressDialog(context);
					mHandler.sendEmptyMessage(205);
					break;
				// Keeps the SSID field in step with the current Wi-Fi and empties it when there is
				// none.
				case 20:
					String ssid= getSSid();
					LogUtil.e("ssid="+ssid+"  smarkconfig_ssid= "+ smarkconfig_ssid.getText().toString());
					if(ssid != null && !"".equals(ssid)){
						if(!ssid.equals(smarkconfig_ssid.getText().toString())){
							smarkconfig_ssid.setText(ssid);
						}
					}else{
						smarkconfig_ssid.setText("");
					}
				    break;
				// One countdown step every 2.5 s. Counting down from 30, the step that finds 0 is
				// the 31st, 77.5 s after the search began, and it posts 205777; closing the popup
				// there removes the pending self-repost.
				case 6069000:
					if( millisUntilFinishedleft <=0){
						if (textview_down60s != null) {
							textview_down60s.performClick();
						}
						LogUtil.e("millisUntilFinishedleft 倒计时结束");
						mHandler.sendEmptyMessage(205777);
					}
					textview_down60s.setText(millisUntilFinishedleft + "");
					millisUntilFinishedleft--;
					mHandler.sendEmptyMessageDelayed(6069000, 2500);
					break;
				// The 60 s countdown is replaced by the UDP search with its 2.5 s step countdown.
				case 6069001:
					mDownInitTimer.cancel();
					LogUtil.e("倒计时剩余"+millisUntilFinishedleft);
					runSearchAction();
					mHandler.sendEmptyMessageDelayed(6069000, 2500);
					break;
				// Arrives 46 s after runConfigInitAction unless onLinked or onTimeOut removed it
				// first.
				case 6069002:{
					sendEmptyMessage(6069001);
					}
					break;
				case 203:
					mConfigStatusInteger.set(search_status_found);
					mi =(SmartLinkedModule)msg.obj;
					getRepeaterBaseInfoByConfig(mi.getMac(),mi.getModuleIP());
					break;
				// Arrives 7 s after onLinked and starts polling the linked module with no TLV yet.
				case 203203:
					mConfigStatusInteger.set(search_status_found);
					mi =(SmartLinkedModule)msg.obj;
					start2LoadSysInfo(mi,null);
					break;
				case 205:
					closeCurrentTask();
					closeConfigInitPopup(config_init_popupView);
					break;
				// Failures 1 and 2 retry through 90001; the third (count 3 is above 2) ends with
				// the base-info failure dialog.
				case 207:
					LogUtil.e("查询失败次数:"+tryGetSysInfoCount.get());
					tryGetSysInfoCount.set(tryGetSysInfoCount.get()+1);
					if(tryGetSysInfoCount.get()>2){
						mConfigStatusInteger.set(search_getbaseinfo_failure);
						closeConfigInitPopup(config_init_popupView);
						closeMessageDialog();
						showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_getbaseinfo_fail));
						removeMessages(90001);
					}else{
						sendEmptyMessage(90001);
					}
					break;
			   // General failure path reached from countdown ends: closes everything and shows the
			   // failure message.
			   case 205777:
				    closeCurrentTask();
					closeConfigInitPopup(config_init_popupView);
					showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_confing_apmodefail));
					listenerMap.clear();
					closeCurrentTask();
					break;
			  case 90001:
					if(mi !=null){
					   // 获取更多基本信息
						getRepeaterBaseInfoByConfig(mi.getMac(),mi.getModuleIP());
						}
					break;
			  case 11:
					ToastUtil.getInstance().showToast(((Context) new WeakReference(context).get()), String.valueOf(msg.obj));
					closeProgressDialog(context);
					break;
			   // "10012" triggers relogin; any other code is shown as its mapped error text.
			   case 10:
					String resultCode =String.valueOf(msg.obj);
					if(resultCode !=null && "10012".equals(resultCode) ){
						relogin(context);
					}else{
						ToastUtil.getInstance().showToast(((Context) new WeakReference(context).get()), IRemoteConstant.getErrorCodeMsg(resultCode));
					}
					break;
			   // 302 runs at 4 s and again at 5 s after the search starts. With replies collected,
			   // it cancels the remaining 301 probes and 302 checks, queries one module and drains the rest
			   // through 303 every 9 s. If the reply set is empty when it runs, the search ends as
			   // timed out (2027777).
			   case 302:
					LogUtil.e("302  "+successMacSet.size());
				   if(successMacSet.size()>0){
					   removeMessages(301);
					   removeMessages(302);
					 // HashMap iteration order is unspecified, so which reply is queried first is
					 // arbitrary.
					 Iterator iterator =  successMacSet.keySet().iterator();
					 if(iterator.hasNext()){
						 String key = String.valueOf(iterator.next());
						 Module moule =successMacSet.get(key);
						 getRepeaterBaseInfoByConfig(moule.getMac() , moule.getIp());
						 successMacSet.remove(key);
						 mHandler.sendEmptyMessageDelayed(303, 9000);
					 }
				}else{
					   sendEmptyMessage(2027777);
				}
					break;
			   // Queries one remaining module every 9 s until the set is empty; an empty set only
			   // stops the cycle and does not end the run.
			   case 303:
				   LogUtil.e("303  "+successMacSet.size());
				   if(successMacSet.size()>0){
					 Iterator iterator =  successMacSet.keySet().iterator();
					 if(iterator.hasNext()){
						 String key = String.valueOf(iterator.next());
						 Module moule =successMacSet.get(key);
						 getRepeaterBaseInfoByConfig(moule.getMac() , moule.getIp());
						 successMacSet.remove(key);
						 mHandler.sendEmptyMessageDelayed(303, 9000);
					 }
				}else{
					mHandler.removeMessages(303);
				}
					break;
				// Re-opens the socket before each probe, so a probe can follow closePopup.
				case 301:
					if (udpBroadcast != null) {
						udpBroadcast.open();
						udpBroadcast.send("JWZH-iRemote");
					}
					break;
				// Search timeout: stops the search animation and timer, sets the timeout status,
				// closes the popup (clearing queued messages) and shows the timeout dialog.
				case 2027777:{
			    	if(draw_configSearch!=null){
			    		draw_configSearch.stop();
			    	}
					if(searchDownInitTimer!=null){
						searchDownInitTimer.cancel();
					}
					closeCurrentTask();
					mConfigStatusInteger.set(search_status_timeout);
					mIsConncting=false;
					closeConfigInitPopup(config_init_popupView);
					showMessageDialog(context,getString(R.string.t_Prompt),getString(R.string.t_confing_timeout));
					listenerMap.clear();
					closeCurrentTask();
				}
					break;
				// Starts the UDP search and swaps a running countdown for a 50 s one that ends in
				// 205777; if no timer exists, none is created.
				case 202:
					runSearchAction();
					if(mDownInitTimer !=null){
						mDownInitTimer.cancel();
						mDownInitTimer = new CountDownTimer(50000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								if (textview_down60s != null) {
									textview_down60s.setText(millisUntilFinished / 1000 + "");
								}
							}
							@Override
							public void onFinish() {
								if (textview_down60s != null) {
									textview_down60s.performClick();
								}
								LogUtil.e("mDownInitTimer onFinish");
								mHandler.sendEmptyMessage(205777);
							}
						};
						mDownInitTimer.start();
					}
					break;
				// Closes the popup and both dialogs, then code 205 stops the task.
				case 208:
					closeConfigInitPopup(config_init_popupView);
					closeMessageDialog();
					closeProgressDialog(context);
					mHandler.sendEmptyMessage(205);
					break;
				// Same as 208, but the config-failure status is recorded first.
				case 209:
					mConfigStatusInteger.set(search_get_config_failure);
					closeConfigInitPopup(config_init_popupView);
					closeMessageDialog();
					closeProgressDialog(context);
					mHandler.sendEmptyMessage(205);
					break;
				default:
					break;
				}
			}
		}
   };
}
