package com.torretix.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.apkfuns.logutils.LogUtils;
import com.iremote.zwave.cintf;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.LocalChangeEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.domain.AcCodeLiberay;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.NotificationSetEntity;
import com.torretix.main.domain.NotifyMsgEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.kstTool.KstAlertDialogFragment;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.pojo.ConfigBytesVo;
import com.torretix.main.pojo.RepeaterVo;
import com.torretix.main.service.HoldGryyService;
import com.torretix.main.service.IremoteMainService;
import com.torretix.main.service.ScreenObserver;
import com.torretix.main.util.CrashHandler;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.UpdateManager;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.CustomDialog;
import com.torretix.tecus.main.R;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.x;

public class BaseApplication extends Application {
    private static BaseApplication instance = null;
    public static String appName = null;

    public int METHOD_GET = 1;
    public int METHOD_POST = 2;
    public final int NET_SUCCESS = 1;
    public final int NET_FAILED = 2;
    public final int NET_TIMEOUT = 3;
    public final int NET_NOT_CONNECT = 4;
    public final int RESPONSE_SUCCESS = 1;
    public final int RESPONSE_FAILURE = 0;
    private Object syncOjb = new Object();
    private Object syncConfigOjb = new Object();
    private Object syncTimingOjb = new Object();
    private boolean DEBUG_STRICT_MODE = false;
    private List<ConfigBytesVo> configBytesVoList;
    private CopyOnWriteArrayList<Activity> activityList;


    public final Handler handler;


    private DbManager.DaoConfig daoConfig = null;


    public static BaseApplication getInstance() {
        return instance;
    }

    private ScreenObserver mScreenObserver;


    public BaseApplication() {
        // activityList is copy-on-write so that exit() can remove entries while iterating over it.
        activityList = new CopyOnWriteArrayList<>();
        handler = new H(this);
        // Wrapped so that single calls on configBytesVoList are synchronized. Iterating over it
        // still needs a lock on the list.
        configBytesVoList = Collections.synchronizedList(new ArrayList<ConfigBytesVo>());
    }

    public synchronized OkPersistentCookieStore getPersistentCookieStore() {
        myCookieStore = new OkPersistentCookieStore();
        return myCookieStore;
    }


    public String getAppName() {
        return appName;
    }

    public synchronized void addActivity(Activity activity) {

        activityList.add(activity);


    }

    /**
     * Returns the most recently added activity, or null when none are registered.
     */
    public Activity getLastActivity() {
        Activity lastActivity = null;
        if (activityList != null) {
            if (activityList.size() > 0) {
                lastActivity = activityList.get(activityList.size() - 1);
            }
        }
        return lastActivity;

    }

    /**
     * Iterating activityList while removing from it is allowed because a CopyOnWriteArrayList
     * iterator walks a snapshot taken when the loop starts. The login flags and System.exit are
     * only reached when at least one activity was registered; with an empty list this method only
     * logs.
     */
    public synchronized void exit(boolean exit, boolean isResetService) {
        try {
            if (activityList != null && activityList.size() > 0) {
                LogUtil.e("activityList.size===" + activityList.size());
                for (Activity activity : activityList) {
                    activity.finish();
                    activityList.remove(activity);
                }
                if (isResetService) {
                    SharedPreferencesUtils.getInstance().setIntValByKey("isloginout", 1);
                    SharedPreferencesUtils.getInstance().setIntValByKey("isloginin", 0);

                }
                if (exit) {
                    System.exit(0);
                }
            } else {
                LogUtil.e("activityList is null ");
            }

        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }

    public void showCustomDialog(int dialogType, int nuid, String btnOkTxt, String btnCancelTxt, String title, String body, KstAlertDialogFragment.KstDialogOnClickListener mOnClickListener) {
        // Any earlier dialog is dismissed first, so customDialog holds at most one dialog.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        customDialog = new CustomDialog(handler, this, R.style.Dialog_ActionSetting, R.layout.customer_dialog_popup);
        // TYPE_SYSTEM_ALERT lets a dialog built on the Application context, which has no activity
        // window, be shown. This window type needs the SYSTEM_ALERT_WINDOW permission.
        customDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        customDialog.setBtnOK(btnOkTxt);
        customDialog.setBtnCancel(btnCancelTxt);
        customDialog.setTitleX(title);
        customDialog.setMessageX(body);
        customDialog.setOptType(dialogType);
        customDialog.setNuid(nuid);
        customDialog.setmOnClickListener(mOnClickListener);


        // Nothing is shown here; showing the dialog is left to the message sent to handler.
        handler.sendEmptyMessage(40000001);


    }


    private final int defalut_timeout_value = 10000;
    private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap = null;
    public final OkHttpClient client = new OkHttpClient();

    private RepeaterVo repeaterVo = null;

    private boolean isBindJpush = false;
    private OkPersistentCookieStore myCookieStore = null;


    /**
     * 绑定别名
     *
     * @param aisName
     */
    private void bindJPushAndSetAlias(final String aisName) {

        // An empty alias is never sent to JPush.
        if (RemoteUtils.isEmpty(aisName)) {
            LogUtil.e("不能绑定 aisName===" + aisName);

            return;
        }
        if (isBindJpush) {
            LogUtil.e("已经绑定");
            return;
        }
        LogUtil.e("绑定======" + aisName);

        JPushInterface.setAlias(getApplicationContext(), aisName, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Code 6002 retries after 2 s and any other failure retries after 5 s, with the
                // same alias and no limit on attempts. Only success sets isBindJpush, so later
                // calls return early only after a bind has succeeded.
                switch (i) {
                    case 0:
                        // 设置成功
                        LogUtil.e("绑定成功啊");

                        SharedPreferencesUtils.getInstance().setIntValByKey("bindaliastatus", 1);
                        isBindJpush = true;
                        com.torretix.main.bus.EventBus.getDefault().post(new ExecUndoShareEvent());

                        break;


                    case 6002:
                        // 设置超时 不断重试
                        LogUtil.e("绑定超时，失败");
                        String msg = "账号:" + SharedPreferencesUtils.getInstance().getUserName() + " 绑定别名:" + aisName + "失败 errorcode=" + i + ",RegistrationID=" + JPushInterface.getRegistrationID(getApplicationContext());
                        CrashReport.postCatchedException(new Exception(msg + ""));
                        isBindJpush = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                bindJPushAndSetAlias(aisName);
                            }
                        }, 2000);


                        break;
                    default:
                        // 设置失败
                        LogUtil.e("绑定失败");
                        String msg2 = "账号:" + SharedPreferencesUtils.getInstance().getUserName() + " 绑定别名:" + aisName + "失败 errorcode=" + i + ",RegistrationID=" + JPushInterface.getRegistrationID(getApplicationContext());
                        CrashReport.postCatchedException(new Exception(msg2 + ""));
                        isBindJpush = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                bindJPushAndSetAlias(aisName);
                            }
                        }, 5000);


                        break;
                }


            }
        });
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. Returns null
     * if no entry matches.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * The config is created on first use and then reused, so every DbManager refers to the same
     * database name and version.
     */
    public DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("remoteclient_db")
                    // 不设置dbDir时, 默认存储在app的私有目录.
                    .setDbVersion(34) // 数据库版本号变化时会执行onUpgrade
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                              @Override
                                              public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                                  LogUtils.e("DB onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);

                                                  if (newVersion > oldVersion) {

                                                      LogUtil.e("升级了数据库 oldVersion=" + oldVersion + " newVersion=" + newVersion);
                                                      try {
                                                          // Whenever the stored version is lower than the one
                                                          // set here, the whole database is dropped rather
                                                          // than migrated, so raising the version number
                                                          // erases all local data. A downgrade leaves the
                                                          // database as it is.
                                                          db.dropDb();
                                                      } catch (Exception e) {
                                                          LogUtil.e(Log.getStackTraceString(e));
                                                      }

                                                  }

                                              }
                                          }
                    );

        }
        return daoConfig;
    }

    public DbManager getDbManager() {
        return x.getDb(getDaoConfig());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


        // MultiDex must be installed before any class from a secondary dex is loaded, which is why
        // this runs here and not in onCreate.
        MultiDex.install(this);


    }


    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the debuggable flag from the manifest. Any exception gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public CustomDialog customDialog = null;

    private boolean isBindJpushN = false;
    private BroadcastReceiver localChangeReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Locale changes arrive as a system broadcast and are passed on as a
                    // LocalChangeEvent so that subscribers can react.
                    String country = Locale.getDefault().getCountry();
                    LogUtil.e("切换了语言:" + country);
                    EventBus.getDefault().post(new LocalChangeEvent());

                }
            };

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Set first so that getInstance() works for the calls that follow. Everything below
            // shares one try, so an exception stops the remaining setup steps and is only logged.
            instance = BaseApplication.this;
            // Built from a UUID and the current time, so the value differs on every process start.
            appName = RemoteUtils.getInstance().getUUID() + "___a" + new Date();
            LogUtil.e("isApkDebugable=" + LogUtil.isApkDebugable(BaseApplication.getInstance()));

            String apkComment = UpdateManager.readApk(new File(UpdateManager.getPackagePath(getApplicationContext())));
            LogUtil.e("apkComment==" + apkComment);
            int pid = android.os.Process.myPid();
            String processName = getCurProcessName(this);
            LogUtil.e("pid==" + pid + " getCurProcessName " + processName);

            // Application.onCreate runs once in every process of the app. Processes whose name
            // ends in ":remote", ":gyservice" or "mult" skip all of the setup below, so push,
            // receivers, database and services are set up only in the other processes. A null
            // process name takes the full setup path.
            if (processName != null && (processName.endsWith(":remote") || processName.endsWith(":gyservice") || processName.endsWith("mult"))) {
                LogUtil.e("baidu service :remote");
            } else {
                // In debuggable builds, penaltyDeath kills the process as soon as a leaked SQLite
                // object or closable is found.
                if (DEBUG_STRICT_MODE || isApkDebugable(getApplicationContext())) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads()
                            .detectDiskWrites()
                            .detectNetwork()
                            .penaltyLog()
                            .build());

                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects()
                            .penaltyLog()
                            .penaltyDeath()
                            .build());
                }

                x.Ext.init(this);
                x.Ext.setDebug(true);
                getDaoConfig();


                IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                registerReceiver(localChangeReceiver, filter);


                CrashHandler.getInstance();
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                /**清除推送通知*/
                JPushInterface.clearAllNotifications(getApplicationContext());

                /**事件总线*/
                com.torretix.main.bus.EventBus.getDefault().register(getApplicationContext());

                JPushInterface.setDebugMode(true);
                JPushInterface.init(getApplicationContext());
                // Only the newest push notification is kept in the tray.
                JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1);
                LogUtil.i("JPushInterface.setLatestNotificationNumber==");
                Log.d("JPush", "#######PushInterface.setLatestNotificationNumber");
                repeaterConcurrentHashMap = new ConcurrentHashMap<>();

                mScreenObserver = new ScreenObserver();
                mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {


                    @Override
                    public void onScreenOn() {


                    }

                    @Override
                    public void onScreenOff() {




                    }

                    @Override
                    public void onWifiState() {
                    handleWifistate();



                    }
                    @Override
                    public void on3GState() {
                        LogUtil.e("更换3g");
                        // A value of -1 means the key was never stored. For any value other than 1
                        // or 2, the saved wifi and gateway addresses are reset to 0 and the
                        // repeater service is reset.
                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                        LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                        if (aporaiconfigFlag != 1 && aporaiconfigFlag != 2) {
                            SharedPreferencesUtils.getInstance().setIntValByKey("wifiip", 0);
                            SharedPreferencesUtils.getInstance().setIntValByKey("gatewayip", 0);
                            com.torretix.main.bus.EventBus.getDefault().post(new ResetRepeaterServiceEvent());
                            reportnetwork("", "gprs");
                        }


                    }

                    @Override
                    public void notNetState() {
                        LogUtil.e("没有网络");

                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                        LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                    }
                });


                // The services are started from a post delayed by 500 ms, so they start after this
                // method has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        Intent iremoteMainService = new Intent(getApplicationContext(), IremoteMainService.class);
                        startService(iremoteMainService);

                        Intent holdGryyService = new Intent(getApplicationContext(), HoldGryyService.class);
                        startService(holdGryyService);







                        Intent intent_zware=new Intent(getApplicationContext(), cintf.class);
                        // Setting the package keeps the intent explicit and limited to this app.
                        intent_zware.setPackage(getPackageName());
                        BaseApplication.this.startService(intent_zware);


                    }
                }, 500);

                CrashHandler.getInstance().active(this);


                LogUtil.e("appName========" + appName + "  cputype=" + cputype());
                LogUtil.e(">>>>>>>" + getApplicationContext().getClass().getName());
            }

        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }


    }

    private void initDomain() {
        try {
            LogUtil.e("=====initDomain====");

            // Runs a count query on each entity table in turn. The first failure is logged and the
            // remaining counts are skipped.
            x.getDb(getDaoConfig()).selector(AcCodeLiberay.class).count();
            x.getDb(getDaoConfig()).selector(Appliancestatus.class).count();
            x.getDb(getDaoConfig()).selector(AssoScenceItemEntity.class).count();
            x.getDb(getDaoConfig()).selector(Electrical.class).count();
            x.getDb(getDaoConfig()).selector(LocalSyncEntity.class).count();
            x.getDb(getDaoConfig()).selector(NotificationSetEntity.class).count();
            x.getDb(getDaoConfig()).selector(NotifyMsgEntity.class).count();
            x.getDb(getDaoConfig()).selector(Repeater.class).count();
            x.getDb(getDaoConfig()).selector(RoomEntity.class).count();
            x.getDb(getDaoConfig()).selector(RoomItemEntity.class).count();
            x.getDb(getDaoConfig()).selector(SceneEntity.class).count();
            x.getDb(getDaoConfig()).selector(SceneItemEntity.class).count();
            x.getDb(getDaoConfig()).selector(ShareConfigEntity.class).count();
            x.getDb(getDaoConfig()).selector(TimingEntity.class).count();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }


    }


    /**
     * ASYNC mode runs handleWifistate on a background thread, not on the thread that posted the
     * event.
     */
    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(WifiStateChangeEvent event) {

        LogUtil.e("event=" + event);
        handleWifistate();
    }

    /**
     * Reads the first line of the primary ABI property. Any ABI containing "x86", including
     * x86_64, gives "x86". Every other result, including a failed command or no output, gives
     * "arm".
     */
    private String cputype() {
        String cputype = "arm";
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStream inputStream = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = br.readLine();
            if (line != null && line.contains("x86")) {
                cputype = "x86";
            } else {
                cputype = "arm";
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        return cputype;
    }


    private short writeClientIp;


}
