/*
 * The application object is the process-wide hub for the app. onCreate sets up the database
 * settings, crash reporting, push notifications, a screen and network observer and the background
 * services. After that, most work arrives as events on the project's bus. Subscriber methods run
 * cloud synchronisation (upload, download and rebuilding of the local tables), push-message
 * handling, repeater socket traffic and relogin. Socket control units are kept in
 * repeaterConcurrentHashMap, keyed by repeater uuid; lookups add them and close or reset handlers
 * remove them. Shared-preference flags gate nearly every path: the configuration state, the login
 * state and the sync state.
 */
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
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.x;
import android.app.KeyguardManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2ReportResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import java.util.Iterator;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LoginTimeOutEvent;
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
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ClearSessionEvent;
import com.torretix.main.bus.CloseAllRepeaterServiceEvent;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.pojo.X2LoginResultVo;
import android.os.Looper;
import com.torretix.main.bus.ArmStatusChangeEvent;
import com.torretix.main.bus.PushReceivExecEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.ShareChangeEvent;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.pojo.X2JpushExtrasVo;
import java.lang.ref.WeakReference;
import com.torretix.main.constant.BusTagConstats;
import com.torretix.main.pojo.ReadSysConfigVo;
import com.torretix.main.tlv.ByteOperatorVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.net.Packet;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.EncryptPassword;
import com.torretix.main.util.XEncryptByteUtil;
import java.util.Arrays;
import org.json.JSONArray;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.ReloginAsicEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.SwtichStateChangeEvent;
import com.torretix.main.bus.WpsRequestEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.net.WpsContorlUnit;
import com.torretix.main.wps.WpsResultVo;
import com.torretix.main.bus.AlarmerChangeEvent;
import com.torretix.main.bus.DimmerChangeEvent;
import com.torretix.main.bus.JPushExtrasEvent;
import com.torretix.main.bus.PeepholeBellringEvent;
import com.torretix.main.bus.PowerTypeChangeEvent;
import com.torretix.main.bus.RemainingNumberChangeEvent;
import com.torretix.main.bus.SocketStateChangeEvent;
import com.torretix.main.bus.SosAlarmChangeEvent;
import com.torretix.main.bus.TempearatureChangeEvent;
import com.torretix.main.bus.WatermeterAlarmChangeEvent;
import com.torretix.main.bus.WinCurtainChangeEvent;
import com.torretix.main.mail.MailSenderInfo;
import com.torretix.main.mail.SimpleMailSender;
import com.torretix.main.pojo.X2ShareRequestVo;
import com.torretix.main.pojo.X2ShareResultVo;
import com.torretix.main.util.NetUtil;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.LocalSyncTimingEvent;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.tlv.SystemConfigTLV;
import com.torretix.main.ui.LoginActivity;
import com.torretix.main.util.ToastUtil;
import android.content.res.Configuration;
import android.os.Message;
import android.support.annotation.NonNull;
import com.torretix.main.kstTool.WeakHandler;





/**
 * Other classes reach this object through getInstance. The static instance is only assigned in
 * onCreate, so getInstance returns null before the framework has created the application and in
 * any code that runs earlier.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance = null;
    /**
     * Set in onCreate to a fresh UUID, then "___a", then the start date. It tags log lines with
     * the identity of one process start, and stays null until onCreate has run.
     */
    public static String appName = null;

    /**
     * Request method codes handed to OKHttpXClientUtil. Every request built in this class passes
     * METHOD_POST or the utility's own POST constant.
     */
    public int METHOD_GET = 1;
    public int METHOD_POST = 2;
    /**
     * Public outcome codes for callers that report network results: 1 success, 2 failure, 3
     * timeout, 4 not connected. RESPONSE_SUCCESS (1) and RESPONSE_FAILURE (0) label the response
     * itself.
     */
    public final int NET_SUCCESS = 1;
    public final int NET_FAILED = 2;
    public final int NET_TIMEOUT = 3;
    public final int NET_NOT_CONNECT = 4;
    public final int RESPONSE_SUCCESS = 1;
    public final int RESPONSE_FAILURE = 0;
    private Object syncOjb = new Object();
    private Object syncConfigOjb = new Object();
    private Object syncTimingOjb = new Object();
    /**
     * When true, onCreate turns StrictMode on even for a non-debuggable build. When false,
     * StrictMode depends only on the debuggable flag of the installed package.
     */
    private boolean DEBUG_STRICT_MODE = false;
    /**
     * Holds the split write packets for a timing sync. localSyncTiming clears it,
     * writeConfigBySplit reads and updates entries by index, and the RepeaterResponseEvent handler
     * compares the acknowledged index with its size. The constructor wraps it as a synchronized
     * list because those three run on different threads.
     */
    private List<ConfigBytesVo> configBytesVoList;
    /**
     * Activities registered through addActivity. The list is copy-on-write so that exit can remove
     * entries while iterating: the loop walks a snapshot taken when iteration starts.
     */
    private CopyOnWriteArrayList<Activity> activityList;


    /**
     * Weak-referencing handler (class H below). It serves delayed retries, dialog show and dismiss
     * messages and the sync-flag messages 2 and 22. It is also passed to every KstThreadO task
     * started here.
     */
    public final Handler handler;


    /**
     * Built lazily by getDaoConfig and then reused. Every database access in this class goes
     * through the config it holds.
     */
    private DbManager.DaoConfig daoConfig = null;


    /**
     * Returns null if called before onCreate has assigned the instance, for example from a static
     * initializer or a content provider created earlier.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Screen and network observer created in onCreate. Its callbacks drive Wi-Fi handling and
     * network reporting.
     */
    private ScreenObserver mScreenObserver;


    /**
     * Runs before attachBaseContext and onCreate. Only plain Java state is built here (the
     * activity list, the handler and the synchronized config-packet list), because no Android
     * context is ready yet.
     */
    public BaseApplication() {
        activityList = new CopyOnWriteArrayList<>();
        handler = new H(this);
        configBytesVoList = Collections.synchronizedList(new ArrayList<ConfigBytesVo>());
    }

    /**
     * Every call creates a new store and overwrites myCookieStore, so callers get a new object
     * rather than a cached one. It is synchronized so concurrent callers cannot interleave the
     * assignment. Callers here use it only to clear the cookies it persists.
     */
    public synchronized OkPersistentCookieStore getPersistentCookieStore() {
        myCookieStore = new OkPersistentCookieStore();
        return myCookieStore;
    }


    public String getAppName() {
        return appName;
    }

    /**
     * Appends to the tracked list. getLastActivity treats the last appended entry as the current
     * one, so the order of calls to this method matters.
     */
    public synchronized void addActivity(Activity activity) {

        activityList.add(activity);


    }

    /**
     * Returns the most recently added activity, or null when nothing is tracked. Activities are
     * only removed by exit, so the returned one may already be finishing.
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
     * Finishes and forgets every tracked activity. With isResetService it also stores the
     * logged-out state (isloginout=1, isloginin=0). With exit it then ends the process through
     * System.exit(0). Any exception is logged and swallowed, so callers get no signal of a partial
     * shutdown.
     */
    public synchronized void exit(boolean exit, boolean isResetService) {
        try {
            if (activityList != null && activityList.size() > 0) {
                LogUtil.e("activityList.size===" + activityList.size());
                for (Activity activity : activityList) {
                    activity.finish();
                    activityList.remove(activity);
                }
                // Reached only when at least one activity was tracked. With an empty list, neither
                // the login flags are written nor does the process exit, even when both arguments
                // are true.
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

    /**
     * Dismisses and drops any dialog already showing, then builds a new one. The dialog gets the
     * button texts, title, body, operation type, device nuid and click listener. It is shown by
     * posting message 40000001, which H handles on the handler's thread.
     */
    public void showCustomDialog(int dialogType, int nuid, String btnOkTxt, String btnCancelTxt, String title, String body, KstAlertDialogFragment.KstDialogOnClickListener mOnClickListener) {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        customDialog = new CustomDialog(handler, this, R.style.Dialog_ActionSetting, R.layout.customer_dialog_popup);
        // A system-alert window type lets the dialog appear from the Application context, which
        // has no activity window token to attach to.
        customDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        customDialog.setBtnOK(btnOkTxt);
        customDialog.setBtnCancel(btnCancelTxt);
        customDialog.setTitleX(title);
        customDialog.setMessageX(body);
        customDialog.setOptType(dialogType);
        customDialog.setNuid(nuid);
        customDialog.setmOnClickListener(mOnClickListener);


        // H answers this message by making the dialog non-cancelable on outside touch and showing
        // it. customDialog must therefore be assigned before the message is sent.
        handler.sendEmptyMessage(40000001);


    }


    private final int defalut_timeout_value = 10000;
    /**
     * Maps a repeater uuid to the socket control unit serving it. It stays null until onCreate
     * reaches the main-process branch, so the handlers that check for null do nothing in the other
     * processes.
     */
    private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap = null;
    public final OkHttpClient client = new OkHttpClient();

    /**
     * Created lazily by getRepeaterVo; resetRepeaterVo replaces it with a fresh instance.
     */
    private RepeaterVo repeaterVo = null;

    /**
     * True once the push service has confirmed the alias. While it is true, bindJPushAndSetAlias
     * returns at once. The BindJpushEvent handler clears it so that a new bind actually runs.
     */
    private boolean isBindJpush = false;
    private OkPersistentCookieStore myCookieStore = null;


    /**
     * 绑定别名
     *
     * @param aisName
     */
    private void bindJPushAndSetAlias(final String aisName) {

        // An empty alias is refused before any call is made. Each retry scheduled below goes
        // through this check and the bound check again, so retries stop as soon as another bind
        // succeeds.
        if (RemoteUtils.isEmpty(aisName)) {
            LogUtil.e("不能绑定 aisName===" + aisName);

            return;
        }
        if (isBindJpush) {
            LogUtil.e("已经绑定");
            return;
        }
        LogUtil.e("绑定======" + aisName);

        // Result 0 stores bindaliastatus=1, marks the alias bound and posts ExecUndoShareEvent, so
        // pending share invitations are offered once push is live. Result 6002 retries after 2 s.
        // Any other code retries after 5 s. Retries keep going until a success arrives.
        JPushInterface.setAlias(getApplicationContext(), aisName, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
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
                        // Both failure paths send the account, alias, result code and push
                        // registration id to the crash reporter as a caught exception, so failed
                        // binds can be seen without a crash.
                        String msg = "账号:" + SharedPreferencesUtils.getInstance().getUserName() + " 绑定别名:" + aisName + "失败 errorcode=" + i + ",RegistrationID=" + JPushInterface.getRegistrationID(getApplicationContext());
                        CrashReport.postCatchedException(new Exception(msg + ""));
                        isBindJpush = false;
                        // Re-runs the whole bind with the same alias on the main handler after 2
                        // s. Because the bound flag was just cleared, the retry does not stop at
                        // the already-bound check.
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
     * Finds this process's name by matching its pid against the running-process list. It returns
     * null when no entry has that pid; onCreate then treats the process as the main one.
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
     * Built on first use and cached, with no locking. Two threads racing here may each build a
     * config, but both describe the same database: name remoteclient_db, version 34, transactions
     * allowed.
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

                                                  // Any version increase drops the whole database
                                                  // instead of migrating it. Local tables are empty
                                                  // after an upgrade until a cloud sync rebuilds them.
                                                  // A drop failure is only logged.
                                                  if (newVersion > oldVersion) {

                                                      LogUtil.e("升级了数据库 oldVersion=" + oldVersion + " newVersion=" + newVersion);
                                                      try {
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

    /**
     * Each call asks the database layer for the manager tied to the shared config; the config is
     * created first if needed.
     */
    public DbManager getDbManager() {
        return x.getDb(getDaoConfig());
    }

    /**
     * MultiDex.install has to run here, right after the base context is attached and before
     * onCreate. Classes from the secondary dex files cannot be loaded until it has run.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


        MultiDex.install(this);


    }


    /**
     * Tests the FLAG_DEBUGGABLE bit of the package's ApplicationInfo. Any exception during the
     * check is treated as a release build and returns false.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The single dialog slot shared by showCustomDialog and H. It is replaced on each show, and H
     * dereferences it without a null check.
     */
    public CustomDialog customDialog = null;

    /**
     * Guards resetBindJPushAndSetAlias. It becomes true after the empty alias is accepted, and
     * nothing in this class sets it back to false.
     */
    private boolean isBindJpushN = false;
    /**
     * Registered in onCreate for ACTION_LOCALE_CHANGED. It forwards a LocalChangeEvent on the
     * org.simple event bus, not on the project bus used everywhere else, so only subscribers of
     * that bus see it.
     */
    private BroadcastReceiver localChangeReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String country = Locale.getDefault().getCountry();
                    LogUtil.e("切换了语言:" + country);
                    org.simple.eventbus.EventBus.getDefault().post(new LocalChangeEvent());

                }
            };

    /**
     * instance is assigned first so helpers called below can use getInstance. The whole body sits
     * in one try block: an exception part-way leaves the later steps undone and is only logged.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            instance = BaseApplication.this;
            // The UUID plus the date gives each process start a distinct name in the logs.
            appName = RemoteUtils.getInstance().getUUID() + "___a" + new Date();
            LogUtil.e("isApkDebugable=" + LogUtil.isApkDebugable(BaseApplication.getInstance()));

            // Reads the comment block of the installed APK file from the package path. The value
            // is only logged.
            String apkComment = UpdateManager.readApk(new File(UpdateManager.getPackagePath(getApplicationContext())));
            LogUtil.e("apkComment==" + apkComment);
            int pid = android.os.Process.myPid();
            String processName = getCurProcessName(this);
            LogUtil.e("pid==" + pid + " getCurProcessName " + processName);

            // Application.onCreate runs in every process of the app. Processes whose names end in
            // ":remote", ":gyservice" or "mult" skip all of the setup below, including the socket
            // map, the bus registration and the service start.
            if (processName != null && (processName.endsWith(":remote") || processName.endsWith(":gyservice") || processName.endsWith("mult"))) {
                LogUtil.e("baidu service :remote");
            } else {
                // The VM policy uses penaltyDeath, so in debuggable builds a leaked SQLite cursor
                // or an unclosed closable kills the process instead of only logging.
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

                // The database layer has to be initialised before getDaoConfig and before any DAO
                // call. Debug logging is switched on for it unconditionally.
                x.Ext.init(this);
                x.Ext.setDebug(true);
                getDaoConfig();


                // The receiver stays registered for the life of the process; nothing here
                // unregisters it.
                IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                registerReceiver(localChangeReceiver, filter);


                // Creates the crash handler singleton early. active(this) is called near the end
                // of setup. The crash reporter is started with debug logging off.
                CrashHandler.getInstance();
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                /**清除推送通知*/
                JPushInterface.clearAllNotifications(getApplicationContext());

                /**事件总线*/
                com.torretix.main.bus.EventBus.getDefault().register(getApplicationContext());

                // From here on the bus delivers events to this object's @Subscriber methods, since
                // the context registered just above is normally the application itself. The push
                // service is then started in debug mode and keeps only the latest notification in
                // the tray.
                JPushInterface.setDebugMode(true);
                JPushInterface.init(getApplicationContext());
                JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1);
                LogUtil.i("JPushInterface.setLatestNotificationNumber==");
                Log.d("JPush", "#######PushInterface.setLatestNotificationNumber");
                // Created only in this main-process branch. Every socket lookup later depends on
                // it being non-null.
                repeaterConcurrentHashMap = new ConcurrentHashMap<>();

                // The observer reports screen changes and network type changes. Screen on and off
                // do nothing. A Wi-Fi change goes to handleWifistate. A mobile-data change clears
                // the stored Wi-Fi and gateway addresses, asks for a socket reset and reports
                // "gprs", unless a repeater is being configured (flag 1 or 2).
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
                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                        LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                        // While aporaiconfigstatus is 1 or 2 a repeater is being set up, and
                        // network changes must not disturb its sockets or trigger a report. Any
                        // other value, including the default -1, lets the switch be handled.
                        if (aporaiconfigFlag != 1 && aporaiconfigFlag != 2) {
                            // Storing 0 as the Wi-Fi address ensures that the next Wi-Fi
                            // connection differs from the stored one. handleWifistate will then
                            // post a socket reset for it.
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


                // Runs 500 ms after onCreate returns, on the main handler. It starts the main
                // service, the hold service and the Z-Wave service.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        Intent iremoteMainService = new Intent(getApplicationContext(), IremoteMainService.class);
                        startService(iremoteMainService);

                        Intent holdGryyService = new Intent(getApplicationContext(), HoldGryyService.class);
                        startService(holdGryyService);







                        Intent intent_zware=new Intent(getApplicationContext(), cintf.class);
                        // Setting the package makes the Z-Wave service intent explicit to this
                        // app.
                        intent_zware.setPackage(getPackageName());
                        BaseApplication.this.startService(intent_zware);


                    }
                }, 500);

                // Arms the crash handler only after the services have been scheduled, once the
                // rest of setup has succeeded.
                CrashHandler.getInstance().active(this);


                LogUtil.e("appName========" + appName + "  cputype=" + cputype());
                LogUtil.e(">>>>>>>" + getApplicationContext().getClass().getName());
            }

        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }


    }

    /**
     * Runs a count query on each entity table in turn, so every table is opened once. The first
     * failing table stops the remaining counts, and the failure is only logged.
     */
    private void initDomain() {
        try {
            LogUtil.e("=====initDomain====");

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
     * Runs on a bus worker thread. It reuses the same Wi-Fi handling that the screen observer
     * triggers, so either source leads to the same address check and report.
     */
    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(WifiStateChangeEvent event) {

        LogUtil.e("event=" + event);
        handleWifistate();
    }

    /**
     * Runs the getprop command and reads its first line. The result is "x86" when that line
     * contains x86, otherwise "arm". "arm" is also kept when the command fails. The child process
     * is destroyed in finally in every case.
     */
    private String cputype() {
        String cputype = "arm";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStream inputStream = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = br.readLine();
            br.close();
            if (line != null && line.contains("x86")) {
                cputype = "x86";
            } else {
                cputype = "arm";
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return cputype;
    }


    /**
     * Taken from a fresh client request id at the start of each timing sync. It becomes the high
     * byte of every split-write request id, which lets the reply handler recover the chunk index
     * from the low byte.
     */
    private short writeClientIp;



	/**
	 * The method lock covers only the decision and the thread start; the actual check runs on a
	 * new thread. Nothing happens while a repeater is being configured.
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
					// Waits 2 s before reading the connection info, so the SSID and address come
					// from the connection that has just been reported.
					SystemClock.sleep(2000);
					LogUtil.e("wifimanage.isWifiEnabled="
							+ wifimanage.isWifiEnabled());
					if (wifimanage.isWifiEnabled()) {
						WifiInfo wifiinfo = wifimanage.getConnectionInfo();
						String wifissid = "";
						if (wifiinfo != null) {
							wifissid = wifiinfo.getSSID();
							// The platform returns a quoted SSID, which is unwrapped here:
							// "\"HomeNet\"" becomes HomeNet. Values of two characters or fewer, or
							// without quotes at both ends, are kept as they are.
							if (wifissid != null && wifissid.length() > 2
									&& wifissid.charAt(0) == '"'
									&& wifissid.charAt(wifissid.length() - 1) == '"') {
								wifissid = wifissid.substring(1,
										wifissid.length() - 1);
							}
						}
						LogUtil.e("wifissid===" + wifissid);
						// Empty, "0x" and "<unknown ssid>" mean there is no usable Wi-Fi identity
						// yet; in that case nothing is stored or reported.
						if (wifissid != null && !"".equals(wifissid)
								&& !"0x".equals(wifissid)
								&& !"<unknown ssid>".equals(wifissid)) {
							int ipaddress = wifiinfo.getIpAddress();
							DhcpInfo dhcpInfo = wifimanage.getDhcpInfo();
							int gateway = dhcpInfo.gateway;
							int oldkey_x2_wifiip = SharedPreferencesUtils
									.getInstance().getIntValByKey(
											"wifiip", 0);
							SharedPreferencesUtils.getInstance()
									.setIntValByKey("wifiip", ipaddress);
							// A socket reset is posted only when the device's Wi-Fi address
							// changed. Moving from address A to B resets; a repeated callback for
							// the same B does not. The report below is sent either way, subject to
							// its own throttle.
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

	/**
	 * Reports the current network type and SSID to the cloud. Three checks come first: not while
	 * configuring, only when logged in and not logged out, and at most once per 5 s. The timestamp
	 * is written inside the worker before the request, so a failed request still counts for the
	 * throttle.
	 */
	private synchronized void reportnetwork(final String wifissid,
			final String network) {
		try {
			LogUtil.e("上报网络:wifissid=" + wifissid + " ,network" + network);
			int isApOrAiconfig = SharedPreferencesUtils.getInstance()
					.getIntValByKey("aporaiconfigstatus",
							-1);
			if (isApOrAiconfig == 1
					|| isApOrAiconfig == 2) {
				LogUtil.e("正在配置");
				return;
			}
			int isLoginIn = SharedPreferencesUtils.getInstance().getIntValByKey("isloginin",0);
			int isLoginOut = SharedPreferencesUtils.getInstance().getIntValByKey("isloginout",0);
			// isloginin defaults to 0 and isloginout to 0, so a device that never logged in is
			// treated as logged out and sends nothing.
			if (0==isLoginIn|| 1==isLoginOut) {
				LogUtil.e("用户已经退出登录/未登陆.");
				return;
			}
			long lastreportwifitime = SharedPreferencesUtils.getInstance()
					.getLongValByKey("lastreportwifitime", 0);
			long currentmillisecond = System.currentTimeMillis();
			// Example: last report at 10,000 ms and now 13,000 ms gives 3,000 ms, below 5,000, so
			// this call returns without reporting; at 15,500 ms it would go ahead.
			if (currentmillisecond - lastreportwifitime < 5000) {
				LogUtil.e("上报时间间隔s");
				return;
			}
			// In each task in this class, getObject holds the blocking work and update handles
			// what it returns. The KstThreadO thread is given the handler as well.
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
					// Stamping here rather than after success means the next report within 5 s is
					// suppressed even if this one fails.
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
					// Status 1 is the utility's success marker; the body is then parsed as the
					// report result. Any other status makes getObject return null, so update logs
					// nothing.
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


	//判断程序是否运行在后台
	public boolean isBackgroundRunning() {
		// An app process that is neither foreground nor visible, or a screen still under the
		// keyguard, counts as background. If no process name starts with the package name, the
		// method returns false.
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
				// The prefix test also matches the app's secondary processes, such as names ending
				// in ":remote". Only the first matching entry in the list is judged.
				if (appProcess.processName
						.startsWith(getApplicationContext().getPackageName())) {
					isAppProcess = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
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

    /**
     * Writes a successful sync result into the local tables. It calls getObject and then update
     * directly on the calling thread, which is localSyncExec's worker. The method lock therefore
     * holds every other synchronized method of this object, including new sync requests, until the
     * rebuild finishes.
     */
    private synchronized void doneLocalSync2DBNew(LocalSyncEvent syncEventParam, final X2ResultVo resultVoParam) {
        LogUtil.e("nowLocalSyncEventO=" + syncEventParam + " =x2ResultVoTMPO=" + resultVoParam);
        final X2ResultVo resultVo = resultVoParam;
        final LocalSyncEvent syncEvent = syncEventParam;
        try {
            // No new thread is started for this item: it is built only to reuse the getObject and
            // update split, and the two are chained by hand after setListener.
            TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T param) {
                    Integer returnCode = (Integer) param;
                    // Failure path. The last sync time from the server is kept if present, and the
                    // sync flag becomes 5 after a sync that uploaded local data or 6 otherwise.
                    // LocalSyncDoneEvent(false, code) is then posted to the caller's tag.
                    if (returnCode == null || returnCode.intValue() != 0) {
                        LocalSyncEntity localSyncEntityX = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (localSyncEntityX != null && !localSyncEntityX.isEmpty()) {
                            if (!RemoteUtils.isEmpty(resultVo.getLastsyntime())) {
                                localSyncEntityX.setLastsyntime(resultVo.getLastsyntime());
                            }
                            // Flag 5 marks a failed sync that uploaded local data (loadRemote) and
                            // flag 6 a failed download-only sync; the success path below uses 1.
                            localSyncEntityX.setSyncFlag(syncEvent.isLoadRemote() ? 5 : 6);
                            LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityX);
                        }
                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, returnCode.intValue()), syncEvent.getTag());
                    } else {
                        LocalSyncEntity localSyncEntityX = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (localSyncEntityX != null && !localSyncEntityX.isEmpty()) {
                            // Success path: flag 1, the server's last sync time when one was sent,
                            // and the current time as last update. LocalSyncDoneEvent(true, 0)
                            // then goes to the caller's tag.
                            localSyncEntityX.setSyncFlag(1);
                            if (!RemoteUtils.isEmpty(resultVo.getLastsyntime())) {
                                localSyncEntityX.setLastsyntime(resultVo.getLastsyntime());
                            }
                            localSyncEntityX.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
                            LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityX);
                        }
                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(true, returnCode.intValue()), syncEvent.getTag());
                    }
                    item.setRuned(true);
                    // Both outcomes clear the "synchronized" in-progress marker and stamp
                    // synctime, undoing what localSyncExec set before the request.
                    SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
                    SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
                }

                @SuppressWarnings("unchecked")
                @Override
                public <T> T getObject() {
                    Integer resultCode = 0;
                    // A non-zero server code is passed straight to update and nothing is written.
                    // The sections below run only for code 0, in this order: version info,
                    // nickname, repeaters, rooms, appliances with their scenes and timers, scenes,
                    // addresses, shares and statuses.
                    if (resultVo == null || resultVo.getResultCode() != 0) {
                        resultCode = resultVo.getResultCode();
                    } else {
                        /**
                         * @1.Appversion
                         */
                        if (resultVo.getAppversion() != null) {
                            // The latest app version, its description and download URL are kept in
                            // preferences for the update prompt, overwriting the previous values.
                            SharedPreferencesUtils.getInstance().setStringValByKey("latestversion", resultVo.getAppversion().getLatestversion());
                            SharedPreferencesUtils.getInstance().setIntValByKey("latestiversion", resultVo.getAppversion().getLatestiversion());
                            SharedPreferencesUtils.getInstance().setStringValByKey("description", resultVo.getAppversion().getDescription());
                            SharedPreferencesUtils.getInstance().setStringValByKey("downloadurl", resultVo.getAppversion().getDownloadurl());
                        }
                        /**
                         * @2.userinfo
                         */
                        if (!RemoteUtils.isEmpty(resultVo.getUserinfo().getName())) {
                            SharedPreferencesUtils.getInstance().setStringValByKey("nickname_" + SharedPreferencesUtils.getInstance().getUserName(), resultVo.getUserinfo().getName());
                        }
                        /**
                         * @3.revertor
                         */
                        LogUtil.e("返回转发器总数:" + resultVo.getRemote().size() + " " + resultVo.getRemote());
                        // An empty address list means the account has no repeaters online at the
                        // cloud, so every repeater configuration and room of the account is
                        // deleted locally.
                        if (resultVo.getIremotesip().size() <= 0) {
                            LogUtil.e("没有数据,删除所有本地");
                            RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfig(SharedPreferencesUtils.getInstance().getUserName());
                            RepearterDaoImpl.getInstance().deleteAllRoomEntity(SharedPreferencesUtils.getInstance().getUserName());
                        }
                        // Prunes local repeaters the server no longer lists. Example: local
                        // repeaters A and B with server address entries only for A, so B's
                        // configuration is deleted and A is kept.
                        List<Repeater> listAllRepeater = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (listAllRepeater != null && listAllRepeater.size() > 0) {
                            for (Repeater tmpRepeater : listAllRepeater) {
                                boolean isExist = false;
                                for (X2RemoteIpVo tmpX2RemoteIpVo : resultVo.getIremotesip()) {
                                    if (tmpX2RemoteIpVo.getDeviceid().equals(tmpRepeater.getRepeateruuId())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfigByUUId(SharedPreferencesUtils.getInstance().getUserName(), tmpRepeater.getRepeateruuId());
                                }
                            }
                        }
                        /**
                         * 5.删除重复的转发器
                         */
                        for (X2RemoteVo tmpX2RemoteVo : resultVo.getRemote()) {
                            Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccountUUid(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RemoteVo.getPhonenumber(), tmpX2RemoteVo.getDeviceid());
                            if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
                                RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfigByUUId(SharedPreferencesUtils.getInstance().getUserName(), tmpRepeater.getRepeateruuId());
                            }
                        }
                        /**
                         * 6.room入库
                         */
                        RoomEntityDaoImpl.getInstance().deleteEmptyRoomEntity(SharedPreferencesUtils.getInstance().getUserName());
                        for (X2RoomVo tmpX2RoomVo : resultVo.getRooms()) {
                            // 是否存在区域
                            if (RoomEntityDaoImpl.getInstance().countRoomEntity(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RoomVo.getPhonenumber()) > 0) {
                                // 删除区域已添加家电
                                RoomEntityDaoImpl.getInstance().deleteRoomItemEntityByOwner(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RoomVo.getPhonenumber());
                            }
                        }
                        // Rooms and their appliance entries are written with fresh local UUIDs as
                        // keys. Null entries in either list are skipped.
                        for (X2RoomVo roomVo : resultVo.getRooms()) {
                            if (roomVo != null) {
                                RoomEntity newRoomEntity = new RoomEntity();
                                newRoomEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newRoomEntity.setName(roomVo.getName());
                                newRoomEntity.setRoomId(roomVo.getRoomid());
                                newRoomEntity.setPhonenumber(roomVo.getPhonenumber());
                                newRoomEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(newRoomEntity);
                                for (X2RoomItemVo tmpX2RoomItemVo : roomVo.getAppliancelist()) {
                                    if (tmpX2RoomItemVo != null) {
                                        RoomItemEntity newRoomItemEntity = new RoomItemEntity();
                                        newRoomItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        newRoomItemEntity.setPhonenumber(newRoomEntity.getPhonenumber());
                                        newRoomItemEntity.setName(tmpX2RoomItemVo.getName());
                                        newRoomItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        newRoomItemEntity.setNuid(tmpX2RoomItemVo.getNuid());
                                        newRoomItemEntity.setRoomId(newRoomEntity.getRoomId());
                                        newRoomItemEntity.setMajortype(tmpX2RoomItemVo.getMajortype());
                                        newRoomItemEntity.setDevicetype(tmpX2RoomItemVo.getDevicetype());
                                        newRoomItemEntity.setApplianceid(tmpX2RoomItemVo.getApplianceid());
                                        newRoomItemEntity.setDeviceid(tmpX2RoomItemVo.getDeviceid());
                                        RoomEntityDaoImpl.getInstance().addOrUpdateRoomItemEntity(newRoomItemEntity);
                                    }
                                }
                            }
                        }
                        /**
                         * @4.revertor
                         */
                        for (X2RemoteVo tmpX2RemoteVo : resultVo.getRemote()) {
                            // Each remote record with a matching IP entry becomes a new repeater row. Any stale copy was
                            // removed by the duplicate-deletion loop above.
                            Repeater newRepeater = new Repeater();
                            newRepeater.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            newRepeater.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            newRepeater.setOwnerAccount(tmpX2RemoteVo.getPhonenumber());
                            X2RemoteIpVo x2RemoteIpVoF = null;
                            // Both id arguments are the remote's own device id here, so the
                            // fallback search inside findRemoteIpVoBy looks for the same id again.
                            x2RemoteIpVoF = findRemoteIpVoBy(resultVo.getIremotesip(), tmpX2RemoteVo.getDeviceid(), tmpX2RemoteVo);
                            // With no address entry the repeater is skipped entirely: its
                            // appliances, associated scenes and timers are not written either.
                            if (x2RemoteIpVoF == null) {
                                LogUtil.e("no ip entry for remote " + tmpX2RemoteVo.getDeviceid());
                                continue;
                            }
                            newRepeater.setRepeaterIp(x2RemoteIpVoF.getIp());
                            newRepeater.setWifiSsId(x2RemoteIpVoF.getSsid());
                            newRepeater.setNetwork(x2RemoteIpVoF.getNetwork());
                            newRepeater.setNetworkintensity(x2RemoteIpVoF.getNetworkintensity());
                            newRepeater.setTemperature(x2RemoteIpVoF.getTemperature());
                            newRepeater.setBattery(x2RemoteIpVoF.getBattery());
                            newRepeater.setPowertype(x2RemoteIpVoF.getPowertype());
                            newRepeater.setRepeaterMac(x2RemoteIpVoF.getMac());
                            newRepeater.setStatus(x2RemoteIpVoF.getStatus());
                            newRepeater.setRepeaterName(tmpX2RemoteVo.getName());
                            newRepeater.setRepeateruuId(tmpX2RemoteVo.getDeviceid());
                            newRepeater.setType(tmpX2RemoteVo.getType());
                            // The time zone id and text come from the remote record itself, not
                            // from the address entry.
                            newRepeater.setRepeaterZoneId(tmpX2RemoteVo.getTimezone().getZoneid());
                            newRepeater.setRepeaterZoneText(tmpX2RemoteVo.getTimezone().getZonetext());
                            newRepeater.setVersion(x2RemoteIpVoF.getVersion());
                            newRepeater.setIversion(x2RemoteIpVoF.getIversion());
                            RepearterDaoImpl.getInstance().addOrUpdateRepeater(newRepeater);
                            /**
                             * @5.electrical/
                             */
                            for (X2ApplianceVo tmpX2ApplianceVo : tmpX2RemoteVo.getAppliancelist()) {
                                // Each appliance becomes an electrical row tied to the repeater's
                                // uuid and owner. The code library is stored as the string form of
                                // its integer list, and the icon resource starts at 1.
                                Electrical newElectrical = new Electrical();
                                newElectrical.setControlCodeArray(RemoteUtils.getInstance().toIntegerListString(tmpX2ApplianceVo.getCodelibery()));
                                newElectrical.setControluuId(tmpX2ApplianceVo.getCodeid());
                                newElectrical.setElectricalIconResId(1);
                                newElectrical.setElectricalName(tmpX2ApplianceVo.getName());
                                newElectrical.setElectricalType(tmpX2ApplianceVo.getDevicetype());
                                newElectrical.setElectricaluuId(tmpX2ApplianceVo.getApplianceid());
                                newElectrical.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newElectrical.setNuid(tmpX2ApplianceVo.getNuid());
                                newElectrical.setOwnerAccount(newRepeater.getOwnerAccount());
                                newElectrical.setProductorId(tmpX2ApplianceVo.getProductorid());
                                newElectrical.setControlmodeid(tmpX2ApplianceVo.getControlmodeid());
                                newElectrical.setCodeindex(tmpX2ApplianceVo.getCodeindex());
                                newElectrical.setMajortype(tmpX2ApplianceVo.getMajortype());
                                newElectrical.setWakeuptype(tmpX2ApplianceVo.getWakeuptype());
                                newElectrical.setApplianceuuid(tmpX2ApplianceVo.getApplianceuuid());
                                newElectrical.setCapability(tmpX2ApplianceVo.getConvertCapabilityValue());
                                newElectrical.setRepeateruuId(newRepeater.getRepeateruuId());
                                newElectrical.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                ElectricalDaoImpl.getInstance().addOrUpdateElectrical(newElectrical);
                                /**
                                 * @6.associatedScene
                                 */
                                AssoScenceItemDaoImpl.getInstance().deleteAssoScenceItemEntity(tmpX2ApplianceVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                // Associated scene items for this appliance were deleted just
                                // above. Each command of each associated scene is then written as
                                // one item, keeping its channel, delay, weekday and time window.
                                for (X2AssoSceneVo tmpX2AssoSceneVo : tmpX2ApplianceVo.getAssociationscenelist()) {
                                    for (X2CommandVo tmpX2CommandVo : tmpX2AssoSceneVo.getCommandlist()) {
                                        AssoScenceItemEntity assoScenceItemEntity = new AssoScenceItemEntity();
                                        assoScenceItemEntity.setOrginRepeateruuId(tmpX2RemoteVo.getDeviceid());
                                        assoScenceItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        assoScenceItemEntity.setOrginElectricaluuId(tmpX2ApplianceVo.getApplianceid());
                                        assoScenceItemEntity.setElecOpeator(tmpX2CommandVo.getDescription());
                                        assoScenceItemEntity.setChannelid(tmpX2AssoSceneVo.getChannelid());
                                        assoScenceItemEntity.setElecBusiness(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        assoScenceItemEntity.setElectricaluuId(tmpX2CommandVo.getApplianceid());
                                        assoScenceItemEntity.setElecSendByte(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        assoScenceItemEntity.setOwnerAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        assoScenceItemEntity.setRepeateruuId(tmpX2CommandVo.getDeviceid());
                                        assoScenceItemEntity.setSleepTime(String.valueOf(tmpX2CommandVo.getDelay()));
                                        assoScenceItemEntity.setStatus(tmpX2AssoSceneVo.getStatus());
                                        assoScenceItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        assoScenceItemEntity.setWeekday(tmpX2CommandVo.getWeekday());
                                        assoScenceItemEntity.setStarttime(tmpX2CommandVo.getStarttime());
                                        assoScenceItemEntity.setEndtime(tmpX2CommandVo.getEndtime());
                                        //2.zwavecommand
                                        if (tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.derviceType_switch_key8) || tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.derviceType_switch_key9) || tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
                                            //2.1zwavecommands zwave普通按键
                                            List<Integer> listZwarecommands = tmpX2CommandVo.getZwavecommands();
                                            // Splits the Z-Wave byte list into separate commands
                                            // and joins them with "|". Example: chunks [1,2] and
                                            // [3,4] become the string form of [1,2], then "|",
                                            // then the string form of [3,4].
                                            List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);
                                            StringBuffer zwareCommBuffer = new StringBuffer();
                                            if (zwareCommList != null && zwareCommList.size() > 0) {
                                                for (int i = 0; i < zwareCommList.size(); i++) {
                                                    List<Integer> lsComm = zwareCommList.get(i);
                                                    if (i == (zwareCommList.size() - 1)) {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                                    } else {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                                    }
                                                }
                                            }
                                            assoScenceItemEntity.setZwavecommand(zwareCommBuffer.toString());
                                            // The split yields nothing when the multi-command list
                                            // is null or has at most one byte. The single
                                            // zwavecommand field is stored instead.
                                            if (RemoteUtils.isEmpty(assoScenceItemEntity.getZwavecommand())) {
                                                LogUtil.e("=======empty====");
                                                assoScenceItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                            }
                                            LogUtil.e("zwareCommBuffer==" + zwareCommBuffer);
                                        } else {
                                            // Other device types carry only the single command,
                                            // stored as is.
                                            assoScenceItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                        }
                                        AssoScenceItemDaoImpl.getInstance().addAssoScenceItemEntity(assoScenceItemEntity);
                                    }
                                }
                                /**
                                 * @7.timers
                                 */
                                TimingEntityDaoImpl.getInstance().deleteTimingEntityByElecUuId(tmpX2ApplianceVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                // Old timers for the appliance were deleted just above. Each
                                // server timer is rebuilt with its infrared and Z-Wave code lists
                                // split and "|"-joined the same way as scene commands.
                                for (X2TimingVo tmpX2TimingVo : tmpX2ApplianceVo.getTimer()) {
                                    TimingEntity newTimingEntity = new TimingEntity(false);
                                    newTimingEntity.setElectricaluuId(newElectrical.getElectricaluuId());
                                    newTimingEntity.setJosnDataArray(tmpX2TimingVo.getDescription());
                                    newTimingEntity.setLoopRule(tmpX2TimingVo.getWeekday());
                                    newTimingEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                    newTimingEntity.setRepeateruuId(newRepeater.getRepeateruuId());
                                    List<List<Integer>> ricodeCommList = convert2BusiByte(tmpX2TimingVo.getInfraredcode());
                                    StringBuffer ricodeCommBuffer = new StringBuffer();
                                    if (ricodeCommList != null && ricodeCommList.size() > 0) {
                                        for (int i = 0; i < ricodeCommList.size(); i++) {
                                            List<Integer> lsComm = ricodeCommList.get(i);
                                            if (i == (ricodeCommList.size() - 1)) {
                                                ricodeCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                            } else {
                                                ricodeCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                            }
                                        }
                                    }
                                    newTimingEntity.setRiCodeArray(ricodeCommBuffer.toString());
                                    // The server's int time is narrowed to a short, so values
                                    // above 32767 wrap to negative numbers.
                                    newTimingEntity.setRunTime(new Integer(tmpX2TimingVo.getTime()).shortValue());
                                    newTimingEntity.setState(tmpX2TimingVo.getValid());
                                    newTimingEntity.setTimingEntityId(RemoteUtils.getInstance().getUUID());
                                    newTimingEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                    List<List<Integer>> zwareCommList = convert2BusiByte(tmpX2TimingVo.getZwavecommand());
                                    StringBuffer zwareCommBuffer = new StringBuffer();
                                    if (zwareCommList != null && zwareCommList.size() > 0) {
                                        for (int i = 0; i < zwareCommList.size(); i++) {
                                            List<Integer> lsComm = zwareCommList.get(i);
                                            if (i == (zwareCommList.size() - 1)) {
                                                zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                            } else {
                                                zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                            }
                                        }
                                    }
                                    newTimingEntity.setZwavecommand(zwareCommBuffer.toString());
                                    TimingEntityDaoImpl.getInstance().addOrUpdateTimingEntity(newTimingEntity);
                                }
                            }
                        }
                        /**
                         * @8.scene
                         */
                        if (resultVo.getScene() != null && resultVo.getScene().size() > 0) {
                            // All scenes of every owner in the result are deleted first; then each
                            // scene is rebuilt. This runs after the electricals are written,
                            // because scene items are kept only for appliances that now exist
                            // locally.
                            for (X2SceneVo tmpX2SceneVo : resultVo.getScene()) {
                                SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByOwnerAccount(SharedPreferencesUtils.getInstance().getUserName(), tmpX2SceneVo.getPhonenumber());
                            }
                            for (X2SceneVo tmpX2SceneVo : resultVo.getScene()) {
                                SceneEntity newSceneEntity = new SceneEntity();
                                newSceneEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newSceneEntity.setSceneId(tmpX2SceneVo.getSceneid());
                                newSceneEntity.setSceneName(tmpX2SceneVo.getName());
                                // A non-numeric icon value falls back to resource id 1, and the
                                // parse error is only logged.
                                int resId = 1;
                                try {
                                    resId = Integer.parseInt(tmpX2SceneVo.getIcon());
                                } catch (Exception e) {
                                    LogUtil.e("tmpX2SceneVo.getIcon()=" + tmpX2SceneVo.getIcon() + ">>" + Log.getStackTraceString(e));
                                }
                                newSceneEntity.setSceneResId(resId);
                                newSceneEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                newSceneEntity.setOwnerAccount(tmpX2SceneVo.getPhonenumber());
                                /**
                                 * @9.sceneItem
                                 */
                                boolean isNewSenceItem = false;
                                // Commands whose appliance is unknown locally are dropped.
                                // Example: a scene with three commands where one appliance is
                                // missing keeps two items.
                                for (X2CommandVo tmpX2CommandVo : tmpX2SceneVo.getCommandlist()) {
                                    Electrical oldElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpX2CommandVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                    if (oldElectrical != null && !oldElectrical.isEmpty()) {
                                        SceneItemEntity newSceneItemEntity = new SceneItemEntity();
                                        newSceneItemEntity.setElecOpeator(tmpX2CommandVo.getDescription());
                                        newSceneItemEntity.setElecSendByte(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        newSceneItemEntity.setElectricaluuId(tmpX2CommandVo.getApplianceid());
                                        newSceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        newSceneItemEntity.setSceneId(newSceneEntity.getSceneId());
                                        newSceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
                                        newSceneItemEntity.setSleepTime(String.valueOf(tmpX2CommandVo.getDelay()));
                                        newSceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        if (oldElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key8) || oldElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key9) || oldElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
                                            List<Integer> listZwarecommands = tmpX2CommandVo.getZwavecommands();
                                            LogUtil.e("listCommands:" + RemoteUtils.getInstance().toIntegerListString(listZwarecommands));
                                            // 将zwavecommands拆分为，独立的zwavecommand
                                            List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);
                                            StringBuffer zwareCommBuffer = new StringBuffer();
                                            if (zwareCommList != null && zwareCommList.size() > 0) {
                                                for (int i = 0; i < zwareCommList.size(); i++) {
                                                    List<Integer> lsComm = zwareCommList.get(i);
                                                    if (i == (zwareCommList.size() - 1)) {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                                    } else {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                                    }
                                                }
                                            }
                                            // 将多个zwavecommand 拼接成一个字符串 |号分隔
                                            newSceneItemEntity.setZwavecommand(zwareCommBuffer.toString());
                                            LogUtil.e("b>zwareCommBuffer==" + zwareCommBuffer);
                                        } else {
                                            newSceneItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                        }
                                        SceneEntityDaoImpl.getInstance().addOrUpdateSceneItemEntity(newSceneItemEntity);
                                        isNewSenceItem = true;
                                    }
                                }
                                // A scene is stored only if at least one item was written, so a
                                // scene whose appliances are all unknown disappears locally.
                                if (isNewSenceItem) {
                                    SceneEntityDaoImpl.getInstance().addOrUpdateSceneEntity(newSceneEntity);
                                }
                            }
                        }
                        // repeater online
                        for (X2RemoteIpVo tmpX2RemoteIpVo : resultVo.getIremotesip()) {
                            // Online state and addresses are applied after all repeater rows
                            // exist, so every listed repeater can be updated.
                            RepearterDaoImpl.getInstance().updateRepeaterRemoteIp(tmpX2RemoteIpVo);
                        }
                        // The old share rows are read before all are removed, so the nickname
                        // chosen for each share can be carried over into the rewritten rows.
                        List<ShareConfigEntity> listShareConfigEntity = ShareConfigDaoImpl.getInstance().findAllListByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        ShareConfigDaoImpl.getInstance().removeAllByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        for (X2SharesVo tmpX2SharesVo : resultVo.getShares()) {
                            ShareConfigEntity shareConfigEntity = new ShareConfigEntity();
                            shareConfigEntity.setDirection(tmpX2SharesVo.getDirection());
                            shareConfigEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            shareConfigEntity.setPhonenumber(tmpX2SharesVo.getPhonenumber());
                            shareConfigEntity.setType(tmpX2SharesVo.getType());
                            shareConfigEntity.setShareid(tmpX2SharesVo.getShareid());
                            shareConfigEntity.setStatus(tmpX2SharesVo.getStatus());
                            shareConfigEntity.setCountrycode(tmpX2SharesVo.getCountrycode());
                            shareConfigEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            shareConfigEntity.setNickName(getNickNameByList(listShareConfigEntity, tmpX2SharesVo.getPhonenumber(), tmpX2SharesVo.getShareid()));
                            ShareConfigDaoImpl.getInstance().addOrUpdateShareConfigEntity(shareConfigEntity);
                        }
                        // The appliance status rows of the account are replaced entirely. Unlike
                        // doneConfigSync2DB, the previous lastMessage values are not carried over.
                        AppliancestatusDaoImpl.getInstance().removeAllByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        for (X2AppliancestatusVo tmpX2AppliancestatusVo : resultVo.getAppliancestatus()) {
                            Appliancestatus appliancestatus = new Appliancestatus();
                            appliancestatus.setBattery(tmpX2AppliancestatusVo.getBattery());
                            appliancestatus.setDeviceid(tmpX2AppliancestatusVo.getDeviceid());
                            appliancestatus.setDevicetype(tmpX2AppliancestatusVo.getDevicetype());
                            appliancestatus.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            appliancestatus.setNuid(tmpX2AppliancestatusVo.getNuid());
                            appliancestatus.setStatus(tmpX2AppliancestatusVo.getStatus());
                            appliancestatus.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            appliancestatus.setStatuses(tmpX2AppliancestatusVo.getStatuses());
                            appliancestatus.setWarningstatus(tmpX2AppliancestatusVo.getWarningstatus());
                            appliancestatus.setFstatus(tmpX2AppliancestatusVo.getFstatus());
                            appliancestatus.setEnablestatus(tmpX2AppliancestatusVo.getEnablestatus());
                            AppliancestatusDaoImpl.getInstance().addAppliancestatus(appliancestatus);
                        }
                    }
                    return (T) resultCode;
                }
            });
            ((TaskObjectListener) item.getListener()).update(((TaskObjectListener) item.getListener()).getObject());
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            // Any exception in the rebuild is reported to the caller's tag as failure 10005. The
            // sync flag and the in-progress marker are then left as they were.
            com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), syncEvent.getTag());
        }
    }

    /**
     * Returns the first entry whose device id equals repeateruuId. If none matches, it tries the
     * remote's own device id, and returns null when neither matches. Example: ids [R1, R2] with
     * repeateruuId R2 returns the R2 entry.
     */
    protected X2RemoteIpVo findRemoteIpVoBy(List<X2RemoteIpVo> iremotesip,
                                            String repeateruuId,X2RemoteVo nowRemoteVo) {
        X2RemoteIpVo tmpRemoteIpVo = null;
        for (X2RemoteIpVo tmpRemoteIpVo2 : iremotesip) {
            if (tmpRemoteIpVo2.getDeviceid().equals(repeateruuId)) {
                tmpRemoteIpVo = tmpRemoteIpVo2;
                break;
            }
        }
        //找不到中继器时，按当前遥控器的设备id查找
        if (tmpRemoteIpVo==null) {
            for (X2RemoteIpVo tmpRemoteIpVo2 : iremotesip) {
                if (tmpRemoteIpVo2.getDeviceid().equals(nowRemoteVo.getDeviceid())) {
                    tmpRemoteIpVo = tmpRemoteIpVo2;
                    break;
                }
            }
        }
        return tmpRemoteIpVo;
    }
    /**
     * 超过8个字节时，按 0,0x46,0 标记的位置拆分成多个请求
     *
     * @param listZwarecommands 命令字节
     * @return 拆分后的请求列表
     */
    protected List<List<Integer>> convert2BusiByte(List<Integer> listZwarecommands) {
        List<List<Integer>> zwareCommList;
        // Rules: a null list or a list of at most one element yields an empty result. Up to 8
        // elements yields the input as a single chunk. Longer lists split at each 0, 0x46, 0 mark.
        // The chunks are subList views backed by the input, not copies.
        if ((listZwarecommands != null) && (listZwarecommands.size() > 1)) {
            zwareCommList = new ArrayList<List<Integer>>();
            //不到8个字节，直接添加即可
            if (listZwarecommands.size() <= 8) {
                zwareCommList.add(listZwarecommands);
            } else {
                List<Integer> indexList = new ArrayList<Integer>();
                // Marks are searched from index 1 through size-4, so a mark at index 0 never
                // splits. Each chunk after the first begins at its mark.
                for (int i = 1; i < listZwarecommands.size() - 3; i++) {
                    if ((listZwarecommands.get(i) == 0) && (listZwarecommands.get(i + 1) == 0x46) && (listZwarecommands.get(i + 2) == 0)) {
                        indexList.add(i);
                    }
                }
                LogUtil.e("b>size====" + indexList.size());
                if (indexList.size() <= 0) {
                    zwareCommList.add(listZwarecommands);
                } else {
                    // Worked example: 14 elements with marks at 3 and 9 give chunks [0,3), [3,9)
                    // and [9,14). A single mark at 5 in 12 elements gives [0,5) and [5,12). Three
                    // marks at 3, 9 and 15 in 20 elements give four chunks.
                    for (int i = 0; i < indexList.size(); i++) {
                        if (i == 0) {
                            int x = indexList.get(0);
                            if (x < 0) {
                                x = 0;
                            }
                            List<Integer> lastCommandList = null;
                            if (indexList.size() == 1) {//只有1个标记时，剩余部分作为最后一段
                                lastCommandList = listZwarecommands.subList(x, listZwarecommands.size());
                            }
                            zwareCommList.add(listZwarecommands.subList(0, x));
                            if (lastCommandList != null) {
                                zwareCommList.add(lastCommandList);
                            }
                        }
                        if (i > 0) {
                            if( i == indexList.size() - 1 ){//最后一行
                                int start_ = indexList.get(i-1);
                                int end_ = indexList.get(i);
                                if(end_ < 0)
                                    end_ = 0;
                                zwareCommList.add(listZwarecommands.subList(start_, end_));
                                zwareCommList.add(listZwarecommands.subList(indexList.get(i), listZwarecommands.size()));
                            }else {
                                int start_ = indexList.get(i-1);
                                int end_ = indexList.get(i);
                                if(end_ < 0)
                                    end_ = 0;
                                zwareCommList.add(listZwarecommands.subList(start_, end_));
                            }
                        }
                    }
                }
            }
        } else {
            zwareCommList = new ArrayList<List<Integer>>();
        }
        return zwareCommList;
    }

    /**
     * With no previous share rows, the name is read from the phone number directly. Otherwise the
     * nickname of the row with the same phone and share id is reused, and the phone lookup is the
     * fallback when that nickname is empty.
     */
    private String getNickNameByList(List<ShareConfigEntity> listShareConfigEntity, String phonenumber, int shareid) {
        if ((listShareConfigEntity == null) || (listShareConfigEntity.isEmpty())) {

            return RemoteUtils.getInstance().readNameByPhone(phonenumber);
        }
        // A null phone is compared as "" so that equals cannot throw. The phone lookup then also
        // receives "".
        if (phonenumber == null) {
            phonenumber = "";
        }
        String nickName = "";
        //优先在共享表中查找
        for (ShareConfigEntity tmpShareConfigEntity : listShareConfigEntity) {
            if ((phonenumber.equals(tmpShareConfigEntity.getPhonenumber())) && (tmpShareConfigEntity.getShareid() == shareid)) {
                nickName = tmpShareConfigEntity.getNickName();
                break;
            }
        }
        //获取不到时，根据手机号码查找
        if (RemoteUtils.isEmpty(nickName)) {
            nickName = RemoteUtils.getInstance().readNameByPhone(phonenumber);
        }
        return nickName;
    }



	/**
	 * 管理配置同步到DB
	 */
	private synchronized void doneConfigSync2DB(final ConfigSyncEvent newConfigSyncEvent,
			final X2ResultVo x2ResultVoTMP) {
		// Config-sync variant of the rebuild, also run synchronously on the caller's worker.
		// Unlike doneLocalSync2DBNew, it wipes every repeater and room of the account first.
		// Address entries are resolved through findRemoteIpVoByList, so the repeater just
		// configured takes its address from the event. Appliance status keeps each device's last
		// message.
		try {
			final TaskItemO item = new TaskItemO<>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
					Integer result = (Integer) obj;
					// Success sets flag 1 and copies the server's last sync time, even when it is
					// empty, then posts ConfigSyncDoneEvent(true, 0) to the event's tag.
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
						// On failure the done event is posted before flag 6 is stored, so a
						// subscriber reacting at once may still read the earlier flag.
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

					// Both outcomes clear the "synchronized" in-progress marker and stamp
					// synctime.
					SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
					SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance()
							.getCurrDateNowTime());

				}

				@Override
				public <T> T getObject() {
					Integer result;

					// Only a result with code 0 is written. A non-zero code becomes the task
					// result unchanged and no table is touched.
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
						// Deleting every repeater configuration and room of the account means this
						// sync rebuilds them entirely from the server data.
						RepearterDaoImpl.getInstance().deleteAllRoomEntity(
								SharedPreferencesUtils.getInstance().getUserName());

						/** 更新房间 */
						for (X2RoomVo x2RoomVo : x2ResultVoTMP.getRooms()) {
							// Room rows and their appliance entries get fresh local keys and the
							// signed-in account; null rooms and null entries are skipped.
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
							// The owner is the remote's phone number, while the user account is
							// the one signed in; shared repeaters therefore keep a different
							// owner.
							Repeater newRepeater = new Repeater();
							newRepeater.setMainKeyId(RemoteUtils.getInstance().getUUID());
							newRepeater.setUserAccount(SharedPreferencesUtils.getInstance().getUserName()); // 当前注册用户帐号
							newRepeater.setOwnerAccount(x2RemoteVo.getPhonenumber()); // 电器品主人手机号码

							/** 交叉匹配ip对应的wifi和转发器 */
							X2RemoteIpVo x2RemoteIpVoF = findRemoteIpVoByList(newConfigSyncEvent,
									x2ResultVoTMP.getIremotesip(), x2RemoteVo.getDeviceid(), x2RemoteVo);
							// A remote with no resolvable address entry is skipped, along with its
							// appliances, associated scenes and timers.
							if (x2RemoteIpVoF == null) {
								LogUtil.e("no ip entry for remote " + x2RemoteVo.getDeviceid());
								continue;
							}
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
								// The electrical row is built as in doneLocalSync2DBNew: the code
								// library as an integer-list string, icon 1, and the repeater's
								// uuid and owner.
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

								// Old associated items of the appliance were deleted just above.
								// Every command of every associated scene then becomes an item.
								for (X2AssoSceneVo x2AssoSceneVo : x2ApplianceVo.getAssociationscenelist()) {
									for (X2CommandVo x2CommandVo : x2AssoSceneVo.getCommandlist()) {
										AssoScenceItemEntity assoScenceItemEntity = new AssoScenceItemEntity();
										assoScenceItemEntity.setOrginRepeateruuId(x2RemoteVo.getDeviceid());
										assoScenceItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
										assoScenceItemEntity
												.setOrginElectricaluuId(x2ApplianceVo.getApplianceid());
										assoScenceItemEntity.setElecOpeator(x2CommandVo.getDescription());
										assoScenceItemEntity.setChannelid(x2AssoSceneVo.getChannelid());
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

										// The condition is negated compared with
										// doneLocalSync2DBNew, but the outcome is the same: single
										// commands for ordinary types, split and "|"-joined
										// multi-commands for the three multi-key types.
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
								// The appliance's timers are replaced: infrared and Z-Wave code
								// lists are split at 0, 0x46, 0 marks and "|"-joined as in the
								// scene items.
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
									// The int time from the server is narrowed to a short, so
									// values above 32767 wrap.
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
							// No scene rows are deleted here beforehand. Each scene is written
							// through addOrUpdate, and only when at least one of its commands
							// names a locally known appliance.
							SceneEntity newSceneEntity = new SceneEntity();
							newSceneEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
							newSceneEntity.setSceneId(x2SceneVo.getSceneid());
							newSceneEntity.setSceneName(x2SceneVo.getName());
							// A non-numeric icon is logged and replaced by resource id 1.
							try {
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
							if (isNewSenceItem) {
								SceneEntityDaoImpl.getInstance().addOrUpdateSceneEntity(newSceneEntity);
							}

						}

						// The previous share rows are read first to keep their nicknames, then all
						// are removed and rebuilt from the server list.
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

						// The previous status rows are read before deletion so that each rebuilt
						// row keeps its device's last message.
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
							// A row matches when device id, device type and nuid all agree.
							// Example: an old row (D1, type 4, nuid 7) with message "dooropen"
							// passes that message to the new (D1, 4, 7) row; no match leaves "".
							for (Appliancestatus tmpAppliancestatus : listAppliancestatus) {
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
						// Failure path: the server's own code becomes the task result and goes to
						// update.
						result = x2ResultVoTMP.getResultCode();
					}

					return (T) result;
				}
			});
			((TaskObjectListener) item.getListener()).update(((TaskObjectListener) item.getListener()).getObject());
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10005),
					newConfigSyncEvent.getTag());
		}

	}



	// Uses the synced config itself when it names the given repeater, otherwise looks the repeater up in the list,
	// falling back to the entry of the remote's own device.
	protected X2RemoteIpVo findRemoteIpVoByList(ConfigSyncEvent newConfigSyncEvent, List<X2RemoteIpVo> iremotesip,String repeateruuId,X2RemoteVo tmpX2RemoteVo) {
		// An address entry made from the event carries only id, address, SSID, MAC and status 1.
		// Network type, signal, temperature, battery, power type and version are not set, so the
		// repeater row gets whatever defaults X2RemoteIpVo has.
		X2RemoteIpVo xx2RemoteIpVo=null;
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

			// Example: the event names repeater R1 with address 192.168.1.20. R1's row then gets
			// that address and status 1 even when the server list also has an entry for R1.
			xx2RemoteIpVo=new X2RemoteIpVo();
			xx2RemoteIpVo.setDeviceid(newConfigSyncEvent.getRepeateruuId());
			xx2RemoteIpVo.setIp(newConfigSyncEvent.getIp());
			xx2RemoteIpVo.setSsid(newConfigSyncEvent.getSsid());
			xx2RemoteIpVo.setMac(newConfigSyncEvent.getMac());
			xx2RemoteIpVo.setStatus(1);
		}

		return xx2RemoteIpVo;
	}

	/**
	 * Runs on the posting thread. It clears the cookies persisted by the store, so the next
	 * request starts without a session.
	 */
	@Subscriber
	public void onAsyncTaskResult(ClearSessionEvent event) throws Exception {
		try {
			LogUtil.e("event="+event);
			getPersistentCookieStore().clear();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	/**
	 * Rebuilds every socket unit on a bus worker thread. See initRepeatorServiceX for which
	 * repeaters get one.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(InitRepeaterServiceEvent  event) throws Exception {
		initRepeatorServiceX();
	}

	/**
	 * Reconnects only the repeaters reachable on the current Wi-Fi. Failures are logged and not
	 * reported back.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(ResetRepeaterServiceEvent event) throws Exception {
		try {

			resetThisSocket();

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Closes and removes every socket unit on a worker thread. The lookups used by later requests
	 * recreate units as needed.
	 */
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

			// The hasMessages check keeps at most one 555559 message pending, however many bind
			// events arrive within 2 s.
			if (!handler.hasMessages(555559)) {
				handler.sendEmptyMessageDelayed(555559, 2000);
			}
			// Clearing the bound flag forces the bind below to call the push service even if an
			// earlier alias was confirmed.
			isBindJpush = false;
			bindJPushAndSetAlias(event.getAlaisName());

		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Logs in again with the stored user token. On success it stamps <user>_lastupdatetokentime.
	 * If the returned alias differs from the stored one, it resets bindaliastatus, stores the new
	 * alias and posts BindJpushEvent. Failures are only logged.
	 */
	private void aisiloginExec() {
		try {

			final TaskItemO item=new TaskItemO(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
                    X2LoginResultVo x2LoginResultVo = (X2LoginResultVo) obj;
                    LogUtil.e("返回:" + x2LoginResultVo);

                    if (x2LoginResultVo != null) {
                        if (x2LoginResultVo != null && x2LoginResultVo.getResultCode() == 0) {

                            LogUtil.e("自动更新token登录成功,phonenumber=" + x2LoginResultVo.getPhonenumber());
                            SharedPreferencesUtils.getInstance().setLongValByKey(SharedPreferencesUtils.getInstance().getUserName()+"_lastupdatetokentime", System.currentTimeMillis());
                            if (!RemoteUtils.isEmpty(x2LoginResultVo.getPhonenumber())) {

                                String oldalias = SharedPreferencesUtils.getInstance().getStringValByKey("alias", "");
                                if (!oldalias.equals(x2LoginResultVo.getAlias())) {
                                    SharedPreferencesUtils.getInstance().setIntValByKey("bindaliastatus", 0);
                                    SharedPreferencesUtils.getInstance().setStringValByKey("alias", x2LoginResultVo.getAlias());
									com.torretix.main.bus.EventBus.getDefault().post(new BindJpushEvent(x2LoginResultVo.getAlias()));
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
					// The token is masked in the log: "***" when present, "" when empty.
					LogUtil.e("usertoken===" + (RemoteUtils.isEmpty(usertoken) ? "" : "***"));
					OkPersistentCookieStore cookieStore = null;
					// Stored cookies are cleared and no cookie store is passed, so the token login
					// starts a fresh session.
					getPersistentCookieStore().clear();

					X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
					X2LoginResultVo x2LoginResultVo;
					if (x2HttpResultVo.getStatus() == 1) {
						LogUtil.e("response>>>>" + x2HttpResultVo.getResponseString());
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


    /***
     *
     * 接收推送消息
     */
    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(PushReceivExecEvent event) {
        // Locking on the event itself keeps two deliveries of the same event object from running
        // the body together; different events do not block each other. The actual handling is
        // moved to a new thread below.
        synchronized (event) {
            try {

                LogUtil.e("***是否主线程===" +
                        (Looper.myLooper() == Looper.getMainLooper() ? "true" : "false"));
                LogUtil.e("***接收到推送消息:" + event + " " + appName + " " + this);
                // The parameter keeps a strong reference for the whole call, so get() returns the
                // event itself.
                WeakReference<PushReceivExecEvent> weekEventA = new WeakReference<PushReceivExecEvent>(event);
                final PushReceivExecEvent event1 = weekEventA.get();
                if (event1 != null) {
                    //不收推送消息的情况
                    //1、正在配置转发器
                    int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                    LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                    // Pushes arriving while a repeater is being configured are dropped, not
                    // queued.
                    if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                        LogUtil.e("配置状态，忽略推送:" + event);
                        return;
                    }
                    // A plain thread handles each push, so a slow database or network step cannot
                    // hold the bus worker. The push type picks the branch.
                    new Thread() {
                        @Override
                        public void run() {
                            LogUtil.e("***是否主线程===" +
                                    (Looper.myLooper() == Looper.getMainLooper() ? "true" : "false"));
                            // A share invitation makes the app fetch the pending share requests,
                            // which stores them and then prompts for the first one.
                            if (event1.getX2JpushExtrasVo().getType()
                                    .equals("shareinvitation")) {

                                doPushShareThreadExec(SharedPreferencesUtils.getInstance().getStringValByKey
                                        ("alias", ""));

                            } else if (event1.getX2JpushExtrasVo().getType().equals("infochanged")) {   //同步自己信息
                                //判断当前是否配置中，若配置，收到此消息，不去同步
                                int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                                LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                                // The configuration flag is read again on this thread because it
                                // may have changed since the check above.
                                if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                                    return;
                                }


                                //全量同步
                                com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, false, "infochanged"));
                            } else if (event1.getX2JpushExtrasVo().getType().equals("iremoteownerchanged")) {
                                //转发器管理者发生变化

                                //全量同步
                                com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, false, "infochanged"));
                            } else if (event1.getX2JpushExtrasVo().getType().equals("shareinvitationaccepted")) {   //接受别人共享，同时收到分享关系变化
                                //获取本地数据库里的该条数据
                                ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl
                                        .getInstance().findShareConfigEntityById(SharedPreferencesUtils.getInstance()
                                                .getUserName(),
                                        event1.getX2JpushExtrasVo().getShareid());
                                // Accepted (code 8) and rejected (code 9) invitations post
                                // ShareChangeEvent with the type and country code of the local
                                // share row found by share id.
                                com.torretix.main.bus.EventBus.getDefault().post(new ShareChangeEvent(""
                                        , event1.getX2JpushExtrasVo().getShareid(), 8, tmpShareConfigEntity.getType(),
                                        tmpShareConfigEntity.getCountrycode()));

                            } else if (event1.getX2JpushExtrasVo().getType().equals("shareinvitationrejected")) {   //拒绝了别人共享，同时收到分享关系变化
                                //获取本地数据库里的该条数据
                                ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl
                                        .getInstance().findShareConfigEntityById(SharedPreferencesUtils.getInstance()
                                                .getUserName(),
                                        event1.getX2JpushExtrasVo().getShareid());
                                com.torretix.main.bus.EventBus.getDefault().post(new ShareChangeEvent(""
                                        , event1.getX2JpushExtrasVo().getShareid(), 9, tmpShareConfigEntity.getType(),
                                        tmpShareConfigEntity.getCountrycode()));

                            } else if (event1.getX2JpushExtrasVo().getType().equals("shareinvitationdeleted")) {
                                //邀请者取消了分享，通知自己
                                //全量同步
                                com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, true, "shareinvitationdeleted"));
                            } else if (event1.getX2JpushExtrasVo().getType().equals("armstatuschange")) {   //布防撤防状态改变
                                doExecArmStatusChange(event1.getX2JpushExtrasVo());


                            } else if (event1.getX2JpushExtrasVo().getType().equals("warning")) {   //告警
                                // Duplicate-suppression key made of type, device type, nuid and
                                // account. Example: a stored push time of 1000 with an incoming
                                // 900 is ignored; an incoming 1200 is applied and 1200 becomes the
                                // stored value.
                                String key = event1.getX2JpushExtrasVo().getType() + "_" + event1.getX2JpushExtrasVo()
                                        .getDevicetype() + "_" + event1.getX2JpushExtrasVo().getNuid() + "_" +
                                        SharedPreferencesUtils.getInstance().getUserName();
                                long dbPushTime = SharedPreferencesUtils.getInstance().getLongValByKey(key, 0);
                                LogUtil.ee("告警db_pushtime:" + dbPushTime + "  web_pushtime:" + event1
                                        .getX2JpushExtrasVo().getPushtime() + " key=" + key);
                                if (dbPushTime < event1.getX2JpushExtrasVo().getPushtime()) {//才更新
                                    doExecZwareWarning(event1.getX2JpushExtrasVo());
                                    SharedPreferencesUtils.getInstance().setLongValByKey(key, event1.getX2JpushExtrasVo
                                            ().getPushtime());
                                }
                                // After a warning, if the repeater is still recorded as offline
                                // (status 0), a full sync tagged "receivepush" is requested,
                                // unless a repeater is being configured.
                                Repeater tmpRepeater = RepearterDaoImpl.getInstance()
                                        .findRepeaterByUUid(event1.getX2JpushExtrasVo()
                                                .getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());

                                if (tmpRepeater == null || tmpRepeater.isEmptyRepeater()) {


                                } else {
                                    LogUtil.e("转发器" + event1.getX2JpushExtrasVo().getDeviceid() + "(0 离线  1 在线) " +
                                            "状态=" + tmpRepeater.getStatus());
                                    if (tmpRepeater.getStatus() == 0) {//转发器还是离线，需要重新同步

                                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey
                                                ("aporaiconfigstatus", -1);
                                        LogUtil.e("转发器离线了，需要同步，判断是否正在同步aporaiconfigFlag==" + aporaiconfigFlag);
                                        if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                                            return;
                                        }

                                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, true, "receivepush"));

                                    }
                                }


                            } else if (event1.getX2JpushExtrasVo().getType().equals("battery")) {   //电量消息
                                doExecBatteryWarning(event1.getX2JpushExtrasVo());


                            } else if (event1.getX2JpushExtrasVo().getType().equals("devicestatus")) {

                                //插座状态 按键状态变化
                                if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && (event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.derviceType_switch_key8) || event1
                                        .getX2JpushExtrasVo
                                                ().getDevicetype().equals(IRemoteConstant.derviceType_switch_key9))) {
                                    // Multi-key switch states use the same newer-push-time rule,
                                    // keyed on type, device type, nuid and account, before the
                                    // stored statuses are changed.
                                    String key = event1.getX2JpushExtrasVo().getType() + "_" + event1.getX2JpushExtrasVo
                                            ()
                                            .getDevicetype() + "_" + event1.getX2JpushExtrasVo().getNuid() + "_" +
                                            SharedPreferencesUtils.getInstance().getUserName();
                                    long dbPushTime = SharedPreferencesUtils.getInstance().getLongValByKey(key, 0);
                                    LogUtil.ee("db_pushtime:" + dbPushTime + "  web_pushtime:" + event1
                                            .getX2JpushExtrasVo().getPushtime() + " key=" + key);
                                    if (dbPushTime < event1.getX2JpushExtrasVo().getPushtime()) {//才更新
                                        doExecSwitchStatus(event1.getX2JpushExtrasVo());
                                        SharedPreferencesUtils.getInstance().setLongValByKey(key, event1
                                                .getX2JpushExtrasVo().getPushtime());
                                    }


                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && (event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.derviceType_switch_key7) || event1
                                        .getX2JpushExtrasVo().getDevicetype().equals(IRemoteConstant
                                                .derviceType_socket_key11) ||
                                        event1.getX2JpushExtrasVo().getDevicetype().equals(IRemoteConstant
                                                .deviceType_socket_key12))) {
                                    // Single-key switches and both socket types share the
                                    // newer-push-time rule, then update the single status value.
                                    String key = event1.getX2JpushExtrasVo().getType() + "_" + event1.getX2JpushExtrasVo
                                            ()
                                            .getDevicetype() + "_" + event1.getX2JpushExtrasVo().getNuid() + "_" +
                                            SharedPreferencesUtils.getInstance().getUserName();
                                    long dbPushTime = SharedPreferencesUtils.getInstance().getLongValByKey(key, 0);
                                    LogUtil.ee("xdb_pushtime:" + dbPushTime + "  xweb_pushtime:" + event1
                                            .getX2JpushExtrasVo().getPushtime() + " key=" + key);
                                    if (dbPushTime < event1.getX2JpushExtrasVo().getPushtime()) {//才更新
                                        doExecSocketStatus(event1.getX2JpushExtrasVo());
                                        SharedPreferencesUtils.getInstance().setLongValByKey(key, event1
                                                .getX2JpushExtrasVo().getPushtime());
                                    }

                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.derviceType_alarmer_key10)) {
                                    // The remaining Z-Wave device types each have their own status
                                    // handler and change event. Both water meter types go to the
                                    // same handler, and any other type goes to the general status
                                    // handler.
                                    doExecAlarmerOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_wincurtain_key13)) {
                                    doExecWinCurtainOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_zwave_lightlamp20)) {
                                    doExecDimmerOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_zwave_sos_key16)) {
                                    doExecSosAlarmOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key15)) {
                                    doExecWatermeterAlarmOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key17)) {
                                    doExecWatermeterAlarmOpt(event1.getX2JpushExtrasVo());
                                } else if (event1.getX2JpushExtrasVo().getMajortype().equals("zWave") && event1
                                        .getX2JpushExtrasVo()
                                        .getDevicetype().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
                                    doExecThermostatOpt(event1.getX2JpushExtrasVo());
                                } else {
                                    doExecChangeStatusOpt(event1.getX2JpushExtrasVo());
                                }

                                // As with warnings, a repeater still recorded offline after a
                                // status push triggers a full sync tagged "receivepush" when no
                                // configuration is running.
                                Repeater tmpRepeater = RepearterDaoImpl.getInstance()
                                        .findRepeaterByUUid(event1.getX2JpushExtrasVo()
                                                .getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());

                                if (tmpRepeater == null || tmpRepeater.isEmptyRepeater()) {


                                } else {
                                    LogUtil.e("转发器" + event1.getX2JpushExtrasVo().getDeviceid() + "(0 离线  1 在线) " +
                                            "状态=" + tmpRepeater.getStatus());
                                    if (tmpRepeater.getStatus() == 0) {//转发器还是离线，需要重新同步

                                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey
                                                ("aporaiconfigstatus", -1);
                                        LogUtil.e("转发器离线了，需要同步，判断是否正在同步aporaiconfigFlag==" + aporaiconfigFlag);
                                        if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                                            return;
                                        }

                                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, true, "receivepush"));

                                    }
                                }


                            } else if (event1.getX2JpushExtrasVo().getType().equals("remainingnumber")) {
                                // The other push types each update a single value or post a single
                                // UI event: remaining counts, doorbell, peephole bell, temperature
                                // and repeater power type.
                                doExecRemainingNumberOpt(event1.getX2JpushExtrasVo());


                            } else if (event1.getX2JpushExtrasVo().getType().equals("doorbellring")) {   //门铃
                                doExecDoorbellring(event1.getX2JpushExtrasVo());


                            } else if (event1.getX2JpushExtrasVo().getType().equals("peepholebellring")) {   //门铃
                                doExecPeepholebellring(event1.getX2JpushExtrasVo());

                            } else if (event1.getX2JpushExtrasVo().getType().equals("temperature")) {   //温度
                                doExecTempearture(event1.getX2JpushExtrasVo());


                            } else if (event1.getX2JpushExtrasVo().getType().equals("remotepowertype")) {   //市电  电池告警
                                doExecRemotePowerType(event1.getX2JpushExtrasVo());
                            }
                        }
                    }.start();

                }
            } catch (Exception ex) {
                LogUtil.e(Log.getStackTraceString(ex));
            }
        }


    }

    //执行布防撤防的开关
    private void doExecArmStatusChange(X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the pushed arm status in preferences on a worker thread, then posts
        // ArmStatusChangeEvent so screens re-read it.
        try {

            TaskItemO taskItemO = new TaskItemO(this);
            taskItemO.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T t) {
                    //发送状态改变通知
                    com.torretix.main.bus.EventBus.getDefault().post(new ArmStatusChangeEvent());
                }

                @Override
                public <T> T getObject() {
                    //更改状态
                    SharedPreferencesUtils.getInstance().setIntValByKey("armstatus", x2JpushExtrasVo
                            .getArmstatus());

                    return null;
                }
            });
            Thread paThread = new KstThreadO(taskItemO, handler);
            paThread.start();
        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }


    }

    /*******************************
     * 关闭所有的socket持有类
     */
    protected void closeAllSocket() {
        // ConcurrentHashMap iterators tolerate removal during iteration, so each unit is closed
        // and removed in one pass. An exception from one close stops the pass and leaves the
        // remaining units in place.
        try {
            if (repeaterConcurrentHashMap == null) {

            } else {

                Iterator iter = repeaterConcurrentHashMap.keySet().iterator();

                while (iter.hasNext()) {
                    String key = iter.next() + "";

                    RepeaterContorlUnit repeaterContorlUnit = repeaterConcurrentHashMap
                            .get(key);
                    repeaterContorlUnit.close();
                    repeaterConcurrentHashMap.remove(key);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    /*****
     * 重连所有转发器
     */
    protected void reConnectAllSocket() {
        //开启所有转发器socket的重连
        if (repeaterConcurrentHashMap == null) {

        } else {

            // Asks every unit in the map to start connecting again, without creating or removing
            // any; the map stays as it is.
            Iterator iter = repeaterConcurrentHashMap.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next() + "";
                RepeaterContorlUnit repeaterContorlUnit = repeaterConcurrentHashMap
                        .get(key);
                repeaterContorlUnit.initStart2Connect(false);

            }
        }
    }

    /*****
     * 重连当前转发器，或未连接
     */
    protected void resetThisSocket() {
        // Only repeaters whose stored SSID equals the current Wi-Fi SSID are handled. A missing
        // unit is created on port 8006 and connected. An existing one is asked to connect again.
        // Nothing happens while the map is null.
        if (repeaterConcurrentHashMap == null) {
        } else {
            //建立连接，若有，验证当前是否连接正常
            List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount
                    (SharedPreferencesUtils.getInstance().getUserName());
            Repeater subRepeater;
            for (int i = 0, num = repeaterList.size(); i < num; i++) {
                subRepeater = repeaterList.get(i);
                if (!RemoteUtils.isEmpty(subRepeater.getWifiSsId()) && subRepeater.getWifiSsId()
                        .equals(RemoteUtils.getInstance()
                                .getSSid())) {//表示当前Wifi所连接的转发器
                    LogUtil.e("重新连接:" + subRepeater.getWifiSsId() + " " + subRepeater.getRepeateruuId()
                            + "  " + subRepeater.getRepeaterIp());


                    if (!repeaterConcurrentHashMap.containsKey(subRepeater.getRepeateruuId())) {

                        // Every unit built here sends socket replies to
                        // execReceivSocketResponseBytes with a response event derived from the
                        // request last set on the unit. A reply with no request attached is
                        // dropped.
                        final RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {


                            @Override
                            public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes,
                                                          int read, int sendmodule) {


                                final RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq
                                        (this.getEvent());
                                if (repeaterResponseEvent != null) {

                                    execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                                }

                            }
                        };
                        repeaterContorlUnit.setRepeaterPort("8006");
                        repeaterContorlUnit.setRepeaterIp(subRepeater.getRepeaterIp());
                        repeaterContorlUnit.setRepeaterValue(subRepeater.getRepeaterValue());
                        repeaterContorlUnit.setRepeaterKey(subRepeater.getRepeaterKey());
                        repeaterContorlUnit.setRepeaterMac(subRepeater.getRepeaterMac());
                        repeaterContorlUnit.setRepeaterName(subRepeater.getRepeaterName());
                        repeaterContorlUnit.setRepeateruuId(subRepeater.getRepeateruuId());

                        repeaterContorlUnit.initStart2Connect(false);


                        //加入listmap
                        repeaterConcurrentHashMap.put(subRepeater.getRepeateruuId(), repeaterContorlUnit);
                    } else {//已存在，则重连
                        RepeaterContorlUnit repeaterContorlUnit = repeaterConcurrentHashMap.get(subRepeater.getRepeateruuId());

                        if (repeaterContorlUnit != null) {
                            repeaterContorlUnit.initStart2Connect(false);
                        }
                    }


                }
            }


        }
    }



    //所有中继

    /**
     * 初始化当前WiFi下在线中继器的控制单元，移除已离线的中继器
     */
    private void initRepeatorServiceX() {
        // Closes and clears every unit, then creates units only for repeaters that are online
        // (status 1) and on the current SSID. Offline repeaters go to the removal branch below.
        closeAllSocket();
        repeaterConcurrentHashMap.clear();
        List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
        for (Repeater repeater : repeaterList) {
            boolean isSameEthernet2Repeater = false;
            if (!RemoteUtils.isEmpty(repeater.getWifiSsId())) {
                //可以连接
                if (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
                    isSameEthernet2Repeater = true;
                }
            }
            // Example: repeater A online on the current SSID gets a unit; repeater B online on
            // another SSID gets none; repeater C offline goes to the removal branch.
            if (repeater.getStatus() == 1 && isSameEthernet2Repeater) {
                if (!repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                    RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {
                        @Override
                        public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                            RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                            if (repeaterResponseEvent != null) {
                                execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                            }
                        }
                    };
                    repeaterContorlUnit.setRepeaterPort("8006");
                    repeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                    repeaterContorlUnit.setRepeaterValue(repeater.getRepeaterValue());
                    repeaterContorlUnit.setRepeaterKey(repeater.getRepeaterKey());
                    repeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                    repeaterContorlUnit.setRepeaterName(repeater.getRepeaterName());
                    repeaterContorlUnit.setRepeateruuId(repeater.getRepeateruuId());
                    repeaterContorlUnit.initStart2Connect(false);
                    repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), repeaterContorlUnit);
                }
            } else {
                if (repeater.getStatus() == 0) {

                    if (repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                        RepeaterContorlUnit tmpRepeaterContorlUnit = repeaterConcurrentHashMap.get(repeater.getRepeateruuId());
                        if (tmpRepeaterContorlUnit != null) {
                            LogUtil.e(repeater.getRepeateruuId() + "");
                            tmpRepeaterContorlUnit.destorySelf();
                            repeaterConcurrentHashMap.remove(repeater.getRepeateruuId());
                        }
                    }

                }
            }

        }
        LogUtil.e(this.getClass().getSimpleName(), "initRepeatorService>size>" + repeaterList.size());

    }

    /**
     * Runs after each sync. It adds units for repeaters on the current SSID that lack one.
     * Existing units are refreshed from the database: their MAC always, their address only when it
     * changed, which also triggers a reconnect. Units of repeaters on other SSIDs are left
     * untouched.
     */
    private void resetRepeatorService() {

        List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
        for (Repeater repeater : repeaterList) {
            boolean isSameEthernet2Repeater = false;
            if (!RemoteUtils.isEmpty(repeater.getWifiSsId())) {
                //可以连接
                if (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
                    isSameEthernet2Repeater = true;
                }
            }
            if (isSameEthernet2Repeater && !repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                repeaterContorlUnit.setRepeaterValue(repeater.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeater.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeater.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeater.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), repeaterContorlUnit);
                continue;
            }
            RepeaterContorlUnit tmpRepeaterContorlUnit = repeaterConcurrentHashMap.get(repeater.getRepeateruuId());
            if (tmpRepeaterContorlUnit != null) {
                tmpRepeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                if (!tmpRepeaterContorlUnit.getRepeaterIp().equals(repeater.getRepeaterIp())) {
                    tmpRepeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                    //重置
                    tmpRepeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                    LogUtil.e(tmpRepeaterContorlUnit + "");
                    tmpRepeaterContorlUnit.initStart2Connect(false);
                    repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), tmpRepeaterContorlUnit);
                }

            }

        }
        LogUtil.e(this.getClass().getSimpleName(), "resetRepeatorService>size>" + repeaterList.size());

    }

    /**
     * Removes the map entry whose key equals the unit's uuid and closes that unit. A unit stored
     * under another key is left in the map.
     */
    private void removeRepeaterContorUntil(RepeaterContorlUnit repeaterContorlUnit) {
        try {
            if (repeaterConcurrentHashMap != null) {
                Iterator iter = repeaterConcurrentHashMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next() + "";
                    if (key.equals(repeaterContorlUnit.getRepeateruuId())) {
                        LogUtil.e(key + "" + " " + repeaterContorlUnit.getUnitId());
                        repeaterConcurrentHashMap.remove(key);
                        repeaterContorlUnit.close();
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Turns a raw socket reply into a RepeaterResponseEvent. Mode 1 collects a multi-part
     * configuration read. Modes 2 and 0 forward the single reply with code 1 and then close the
     * unit and remove it from the map.
     */
    private void execReceivSocketResponseBytes(RepeaterContorlUnit repeaterContorlUnit, RepeaterResponseEvent repeaterResponseEvent, ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
        LogUtil.e("  read=" + read + " sendmodule=" + sendmodule + " execReceivSocketResponseBytes收到::" + TLVParseUtils.getInstance().toHexString(bytes) + " >>>" + repeaterContorlUnit);


        if (1 == sendmodule) {
            if (read > 0) {
                //先判断是否为固定响应 0x0a 0x06 0x00 0x05 0x00 0x35
                if (read == 8 && bytes[0] == 0x0a && bytes[1] == 0x06 && bytes[2] == 0x00 && bytes[3] == 0x05 && (bytes[4] == 0x00 & bytes[5] == 0x35)) {
                    ByteOperatorVo byteTotalOperatorAddHead = new ByteOperatorVo(1);
                    byteTotalOperatorAddHead.addArrayBytes(new byte[]{});
                    repeaterResponseEvent.setResponseCode(1);
                    repeaterResponseEvent.setResponseData(byteTotalOperatorAddHead.getByteData());
                    repeaterResponseEvent.setResponseDataLen(byteTotalOperatorAddHead.getLen());
                    repeaterResponseEvent.setConnectStatus(connectStatus);
                    // A response goes to its tag only when the request asked for tagged delivery,
                    // the tag is non-empty and BusTagConstats knows it. Otherwise it is posted
                    // untagged to every subscriber of the type.
                    if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                        com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                    } else {
                        com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                    }
                    repeaterContorlUnit.resetSendmodule();
                    repeaterContorlUnit.getReadByteTmp().clear();
                    return;
                } else {


                    // A part with the same length and the same first two bytes as a buffered part
                    // counts as a repeat and is not stored again. Example: two 40-byte parts both
                    // starting 0x0b 0x02 keep only the first.
                    boolean isExist = false;
                    for (int i = 0; i < repeaterContorlUnit.getReadByteTmp().size(); i++) {
                        if (repeaterContorlUnit.getReadByteTmp().get(i).getDataLen() == read && (repeaterContorlUnit.getReadByteTmp().get(i).getDataBytes()[0] == bytes[0] && repeaterContorlUnit.getReadByteTmp().get(i).getDataBytes()[1] == bytes[1])) {
                            //证明当前的数据已经存在了，不需要处理了
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        repeaterContorlUnit.getReadByteTmp().add(new ReadSysConfigVo(read, bytes));
                    }


                    // Parts are concatenated and decoded only once the unit reports that the whole
                    // configuration has arrived. Until then each part is just buffered.
                    if (repeaterContorlUnit.getReadByteTmp().size() > 0 && repeaterContorlUnit.isReturnAllConfig()) {

                        ByteOperatorVo byteTotalOperatorVo = new ByteOperatorVo(1);
                        for (int i = 0; i < repeaterContorlUnit.getReadByteTmp().size(); i++) {
                            short[] dataTemp = new short[repeaterContorlUnit.getReadByteTmp().get(i).getDataLen()];
                            System.arraycopy(repeaterContorlUnit.getReadByteTmp().get(i).getDataBytes(), 0, dataTemp, 0, repeaterContorlUnit.getReadByteTmp().get(i).getDataLen());
                            byteTotalOperatorVo.addArrayBytes(dataTemp);
                        }


                        ByteOperatorVo byteReturnOperatorVo = new ByteOperatorVo(1);
                        short[] allBytes = byteTotalOperatorVo.getByteData();
                        boolean returnSuccess = false;
                        // Only a buffer starting 0x0b 0x02 is decoded. Each record's length is
                        // read from the two bytes at offsets 6 and 7 of the record, its data
                        // starts at offset 8, and the next record begins len + 9 bytes later.
                        if (allBytes[0] == 0x0b && allBytes[1] == 0x02) {
                            returnSuccess = true;

                            short lengthData = 0;
                            short[] btmp = new short[2];
                            // Worked example: at position 0 with length 4, the data is bytes 8 to
                            // 11 and the next record starts at 13; parsing stops once fewer than 8
                            // bytes remain.
                            for (int position = 0; position + 7 < allBytes.length; position = position + 7 + lengthData + 1 + 1) {

                                btmp[0] = allBytes[position + 7 - 1];
                                btmp[1] = allBytes[position + 7];
                                lengthData = TLVParseUtils.getInstance().byteArrayToShort(btmp);


                                // A record whose end would reach or pass the end of the buffer
                                // makes the whole method return at once. Nothing is posted, and
                                // the unit stays open with its buffered parts.
                                if (position + 7 + lengthData + 1 >= allBytes.length) {
                                    return;
                                }

                                short[] dataTemp = new short[lengthData];
                                System.arraycopy(allBytes, position + 7 + 1, dataTemp, 0, lengthData);
                                byteReturnOperatorVo.addArrayBytes(dataTemp);
                            }
                        }

                        if (returnSuccess) {
                            // The decoded payloads are appended after an empty array to form the
                            // response data, and the response code is 1.
                            ByteOperatorVo byteTotalOperatorAddHead = new ByteOperatorVo(1);
                            byteTotalOperatorAddHead.addArrayBytes(new byte[]{});
                            byteTotalOperatorAddHead.addArrayBytes(byteReturnOperatorVo.getByteData());
                            repeaterResponseEvent.setResponseCode(1);
                            repeaterResponseEvent.setResponseData(byteTotalOperatorAddHead.getByteData());
                            repeaterResponseEvent.setResponseDataLen(byteTotalOperatorAddHead.getLen());
                            repeaterResponseEvent.setConnectStatus(connectStatus);
                            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                            } else {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                            }

                        } else {
                            // A buffer without the 0x0b 0x02 start yields code 0 with only the
                            // latest raw part as data.
                            repeaterResponseEvent.setResponseCode(0);
                            repeaterResponseEvent.setResponseData(bytes);
                            repeaterResponseEvent.setResponseDataLen(read);
                            repeaterResponseEvent.setConnectStatus(connectStatus);
                            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                            } else {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                            }
                        }
                        repeaterContorlUnit.resetSendmodule();
                        repeaterContorlUnit.getReadByteTmp().clear();

                    }

                }


            }
            // Every mode-1 path that gets past the fixed reply and the record check ends here: the
            // unit is closed and removed. A later request therefore gets a fresh or reconnected
            // unit.
            LogUtil.e(repeaterContorlUnit.getRepeaterIp() + "" + " " + repeaterContorlUnit.getRepeateruuId());
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);

        } else if (2 == sendmodule) {

            // Mode 2 (used for the timing writes) forwards the raw bytes with code 1 and closes
            // and removes the unit.
            repeaterContorlUnit.getReadByteTmp().clear();
            repeaterResponseEvent.setResponseCode(1);
            repeaterResponseEvent.setResponseData(bytes);
            repeaterResponseEvent.setResponseDataLen(read);
            repeaterResponseEvent.setConnectStatus(connectStatus);
            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
            } else {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
            }
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);

        } else if (0 == sendmodule) {

            // Mode 0 behaves like mode 2: the bytes are forwarded with code 1 and the unit is
            // closed and removed.
            repeaterContorlUnit.getReadByteTmp().clear();

            repeaterResponseEvent.setResponseCode(1);
            repeaterResponseEvent.setResponseData(bytes);
            repeaterResponseEvent.setResponseDataLen(read);
            repeaterResponseEvent.setConnectStatus(connectStatus);
            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
            } else {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
            }
            LogUtil.e(repeaterContorlUnit.getRepeaterIp() + "" + " " + repeaterContorlUnit.getRepeateruuId());
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);
        }
    }

    /**
     * Looks up the stored repeater by MAC and first saves a changed address to the database. If no
     * unit exists under its uuid, one is created and connected at the new address. Otherwise the
     * unit whose MAC matches is re-pointed and reconnected when its address differs. It returns
     * null when no repeater has this MAC.
     */
    private RepeaterContorlUnit getRepeaterContorlUnitByMac(String mac, String newIp) {
        RepeaterContorlUnit repeaterContorlUnit = null;
        Repeater repeaterNew = RepearterDaoImpl.getInstance().findRepeaterByMacX(mac, SharedPreferencesUtils.getInstance().getUserName());
        if (repeaterNew != null && !repeaterNew.isEmptyRepeater()) {

            if (!repeaterNew.getRepeaterIp().equals(newIp)) {
                repeaterNew.setRepeaterIp(newIp);
                LogUtil.e(mac + "" + " newIp=" + newIp);
                RepearterDaoImpl.getInstance().updateRepeater(repeaterNew);
            }

            if (!repeaterConcurrentHashMap.containsKey(repeaterNew.getRepeateruuId())) {
                repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(newIp);
                repeaterContorlUnit.setRepeaterValue(repeaterNew.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeaterNew.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeaterNew.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeaterNew.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeaterNew.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeaterNew.getRepeateruuId(), repeaterContorlUnit);
            } else {
                Iterator<String> iterator = repeaterConcurrentHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    // The scan matches on MAC, not key. A map that holds the uuid but no unit with
                    // this MAC leaves the result null, and the caller then falls back to the uuid
                    // lookup.
                    if (repeaterConcurrentHashMap.get(key).getRepeaterMac().equals(mac)) {
                        repeaterContorlUnit = repeaterConcurrentHashMap.get(key);
                        if (!repeaterContorlUnit.getRepeaterIp().equals(newIp)) {
                            LogUtil.e(mac + "" + " newIp=" + newIp);
                            repeaterContorlUnit.setRepeaterIp(newIp);
                            repeaterContorlUnit.initStart2Connect(false);
                        }
                        break;
                    }


                }


            }


        }
        return repeaterContorlUnit;
    }


    /**
     * Looks for an existing unit with this uuid in the map; a hit is asked to connect again before
     * it is returned. Otherwise a unit is built from the stored repeater and added. The result is
     * null only when the database has no such repeater.
     */
    private RepeaterContorlUnit getRepeaterContorlUnitByUuid(String repeaterUuid) {
        RepeaterContorlUnit repeaterContorlUnit = null;

        Iterator iterator = repeaterConcurrentHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            repeaterContorlUnit = repeaterConcurrentHashMap.get(iterator.next());
            if (repeaterContorlUnit != null) {
                if (repeaterUuid.equals(repeaterContorlUnit.getRepeateruuId())) {
                    repeaterContorlUnit.initStart2Connect(false);
                    LogUtil.e("a>>>" + "repeaterunit>");
                    return repeaterContorlUnit;
                }

            }
        }

        Repeater repeaterNew = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeaterUuid, SharedPreferencesUtils.getInstance().getUserName());
        if (repeaterNew != null && !repeaterNew.isEmptyRepeater()) {
            if (!repeaterConcurrentHashMap.containsKey(repeaterNew.getRepeateruuId())) {
                repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(repeaterNew.getRepeaterIp());
                repeaterContorlUnit.setRepeaterValue(repeaterNew.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeaterNew.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeaterNew.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeaterNew.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeaterNew.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeaterNew.getRepeateruuId(), repeaterContorlUnit);
                LogUtil.e("b>>>" + "repeaterunit>");
            } else {
                LogUtil.e("c>>>" + "repeaterunit>");
                repeaterContorlUnit = repeaterConcurrentHashMap.get(repeaterNew.getRepeateruuId());
            }


        } else {
            repeaterContorlUnit = null;
        }
        return repeaterContorlUnit;
    }



    /**
     * Direct configuration writes are refused here: the response carries code 0 and the
     * not-supported message. It is posted untagged and only when a request is attached to the
     * unit.
     */
    private void writeRepeaterInfoSplitArea (byte[] binfo, final RepeaterContorlUnit repeaterContorlUnit) {
        final RepeaterResponseEvent repeaterResponseEvent =  getRepeaterResponseEventFromReq(repeaterContorlUnit.getEvent());
        if(repeaterResponseEvent!=null){
            repeaterResponseEvent.setResponseCode(0);
            repeaterResponseEvent.setResponseMessage(getString(R.string.t_notsupportwriteway));
            com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
        }

    }

    /**
     * Takes the shorts from index 4 up to the last one, excluding the last. Each value is escaped
     * through replaceCharacterByte, which may produce more than one value. The escaped stream is
     * cut into chunks once a chunk reaches 950 entries, and the remainder is cut at the last input
     * value.
     */
    private List<Short[]> writeRepeaterInfoSplitAreaY (short[] sendInfo, RepeaterContorlUnit repeaterContorlUnit, short appId) {
        try {
            List<Short> writeByteList = new ArrayList<>();
            for (int i = 4; i < sendInfo.length - 1; i++) {
                writeByteList.add(sendInfo[i]);
            }
            List<Short[]> splitPackBList = new ArrayList<>();
            int i = 0;
            int maxLen = writeByteList.size();
            List<Short> tmpByteList = new ArrayList<>();
            for (i = 0; i < maxLen; i++) {
                Short byteTmp = writeByteList.get(i);
                Short[] replaceBytes = new XEncryptByteUtil().replaceCharacterByte(new Short[] {byteTmp});
                tmpByteList.addAll(Arrays.asList(replaceBytes));
                if (tmpByteList.size() >= 950) {
                    splitPackBList.add(tmpByteList.toArray(new Short[tmpByteList.size()]));
                    tmpByteList.clear();
                }
                if (i == maxLen - 1) {
                    splitPackBList.add(tmpByteList.toArray(new Short[tmpByteList.size()]));
                    tmpByteList.clear();
                    break;
                }
            }
            return new ArrayList<>();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Sends a new remote password to the repeater. A unit is created from the event's address and
     * MAC when the lookup finds none. The password text is encrypted, wrapped into the password
     * TLV, escaped and framed with head and foot, then sent with a 10 s timeout.
     */
    private void toSetRepeaterRemotePwd (RepeaterRequestEvent event) {
       RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
       if(repeaterContorlUnit==null){
           repeaterContorlUnit = new RepeaterContorlUnit() {

               @Override
               public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                   RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                   if(repeaterResponseEvent!=null){
                       execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                   }
               }
           };
           repeaterContorlUnit.setRepeaterPort("8006");
           repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
           repeaterContorlUnit.setRepeaterMac(event.getMac());
           repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
           repeaterContorlUnit.initStart2Connect(false);
           repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
       }
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        TLVParseUtils.getInstance().stringTobytes(event.getRequestData().toString());

        LogUtil.e("密码22==");
        // 密码加密转换
        byte[] sendBytes =  EncryptPassword.encrypt(event.getRequestData().toString().trim());
        ByteOperatorVo codeByteVo = new ByteOperatorVo(1);
        codeByteVo.setByteData(sendBytes);
        codeByteVo.setLen(sendBytes.length);
        LogUtil.e("加密业务=="+ TLVParseUtils.getInstance().toHexString(sendBytes));
        codeByteVo =  TLVParseUtils.getInstance().builderSetRepeaterPWD(codeByteVo, 4096);
        Short[] toByte = new XEncryptByteUtil().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(codeByteVo.getByteData()));
        LogUtil.e("转义后:"+ TLVParseUtils.getInstance().toHexString(toByte));
        Short[] addHFByte = new XEncryptByteUtil().addHeadAndFoot2Byte(toByte);
        LogUtil.e("加包头包尾后:"+ TLVParseUtils.getInstance().toHexString(addHFByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
        LogUtil.e("更新远程密码"+"=="+"sendPacket=="+ TLVParseUtils.getInstance().toHexString( codeByteVo.getByteData()));
        repeaterContorlUnit.sendPacket(packet, 10000L);

    }


    /**
     * Puts the repeater into learning mode. The request id is split into two bytes through
     * shortToByteArray and placed in the command. The bytes from the TLV builder are sent as they
     * are, with a 10 s timeout.
     */
    private void setRepeaterStudymode(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        // 请求编号拆成两个字节
        short[] shortToTS = TLVParseUtils.getInstance().shortToByteArray(event.getClientRequestId());
        Short[] sendByte = TLVServiceImpl.getInstance().toSetRepeaterInStudyMode(shortToTS[0], shortToTS[1]);
        LogUtil.e("业务=="+ TLVParseUtils.getInstance().toHexString(sendByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(sendByte));
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    /**
     * Read mode is not a packet of its own. The unit is given the request and told to enter read
     * mode with a 25 s limit, and its reply returns through the usual response path.
     */
    private void setRepeaterReadmode(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        repeaterContorlUnit.setRepeaterInReadMode(25000L);
    }

    /**
     * 中继器删除
     * @param event
     */
    private void removeRepeaterFromService(RepeaterRequestEvent event){
        // Note that the lookup may first build and connect a unit from the database before it is
        // destroyed and removed. If the repeater is unknown, nothing happens.
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit!=null){
            repeaterContorlUnit.destorySelf();
            repeaterConcurrentHashMap.remove(repeaterContorlUnit.getRepeateruuId());
            LogUtil.e(" 从服务器中删除该设备===");
        }
    }

    /**
     * Destroys every unit and empties the map in one step. New requests then rebuild units through
     * the lookups.
     */
    private void removeAllRepeaterFromService(RepeaterRequestEvent event){
        for(RepeaterContorlUnit repeaterContorlUnit : repeaterConcurrentHashMap.values()){
            if(repeaterContorlUnit!=null){
                repeaterContorlUnit.destorySelf();
            }
        }
        LogUtil.e(" 从服务器中删除该所有所有=====设备===");
        repeaterConcurrentHashMap.clear();//清除所有map中的
    }

    /**
     * Only events posted with the "write_timing_tag" tag reach this method. It handles only
     * business id 400003, the split timing write sent by writeConfigBySplit.
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = "write_timing_tag")
    public void onAsyncTaskResultX(RepeaterRequestEvent event) throws Exception {
        try {
            if (event != null) {
                switch (event.getRequestBusinessId()) {
                    case 400003:
                        syncTimingMsg(event);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }
    /**
     * Sends one prebuilt timing chunk with a 10 s timeout, with an extra argument of 2 that the
     * other senders here do not pass. The reply is handled by the 400003 branch of the response
     * subscriber.
     */
    private void syncTimingMsg(RepeaterRequestEvent event){
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("写入数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        repeaterContorlUnit.sendPacket(packet, 10000L, 2);
    }

    /**
     * Sends a scene command given as JSON array text. Each element becomes a short, then the bytes
     * are escaped and framed with head and foot. Example: "[1,2,3]" gives {1,2,3}. Text that is
     * not an array falls back to four zero values.
     */
    private void doExecScene(RepeaterRequestEvent event) throws Exception {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        String requestdata = String.valueOf(event.getRequestData());
        LogUtil.e("requestdata="+requestdata);
        JSONArray jsonArray = JsonUtils.getArray(requestdata);
        short sendBytes[] = new short[] {0x0,0x0,0x0,0x0};
        if(jsonArray!=null){
            sendBytes = new short[jsonArray.length()];
            for(int i=0;i<jsonArray.length();i++){
                Short value = Short.valueOf(jsonArray.get(i).toString());
                sendBytes[i] = value;
            }
        }
        // 转义数据
        Short[] toByte = new XEncryptByteUtil().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(sendBytes));
        LogUtil.e("转义后:"+ TLVParseUtils.getInstance().toHexString(toByte));
        Short[] addHFByte = new XEncryptByteUtil().addHeadAndFoot2Byte(toByte);
        LogUtil.e("加包头包尾后:"+ TLVParseUtils.getInstance().toHexString(addHFByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
        LogUtil.e("执行情景=="+"sendPacket=="+ TLVParseUtils.getInstance().toHexString(addHFByte));
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    /**
     * The request data is already a short array; it is sent unchanged with a 10 s timeout, without
     * escaping or framing.
     */
    private void getElctrilTemplate(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("写入数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    /**
     * Finds the unit by MAC, then by uuid, and builds one from the event when both fail. An
     * existing unit is re-pointed when its address differs and reconnected either way. The owner
     * data is then sent with a 6 s timeout.
     */
    private void setRepeaterMasterRepeaterVo(RepeaterRequestEvent event) {

        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByMac(event.getMac(),event.getNewMouleIp());
        LogUtil.e("根据mac取得:"+(repeaterContorlUnit!=null?repeaterContorlUnit.getRepeateruuId():" null"));
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        }
        LogUtil.e("根据uuid取得:"+(repeaterContorlUnit!=null?repeaterContorlUnit.getRepeateruuId():" null"));
        if(repeaterContorlUnit==null){
            LogUtil.e("repeaterContorlUnit="+repeaterContorlUnit+event.getNewMouleIp());
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }else if(repeaterContorlUnit!=null && !repeaterContorlUnit.getRepeaterIp().equalsIgnoreCase(event.getNewMouleIp())){
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.initStart2Connect(false);
        }else{
            repeaterContorlUnit.initStart2Connect(false);
        }
        repeaterContorlUnit.setEvent(event);
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("设置主人数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        repeaterContorlUnit.sendPacket(packet, 6000L);
    }



	/**
	 * Copies the identifying fields of the request into a new response (MAC, uuid, business id,
	 * request ids, address, appliance uuid, data and tag settings). It returns null when no
	 * request is attached, which makes callers drop unsolicited replies.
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
	 * Tagged delivery only: events posted with "tag_ReloginAsicEvent" trigger the token login on a
	 * bus worker thread.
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
	 * Shares the tag with the token-login handler but takes a ReLoginEvent. It has no thread mode,
	 * so it runs on the posting thread, and relogin then moves the network call to its own worker.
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

	/**
	 * Posted on result 10012 (session expired): logs in again as the ReLoginEvent handler does.
	 */
	@Subscriber
	public void onAsyncTaskResult(LoginTimeOutEvent xx) {
		try {
			LogUtil.e("LoginTimeOutEvent=" + xx);
			// relogin starts its own worker for the network call, so this handler returns without
			// waiting for the login result.
			relogin(getApplicationContext());
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Sends a WPS request to the given address and port with a 10 s timeout. The result is posted
	 * as a WpsResultVo to the unit's tag, and the unit closes itself after one reply.
	 */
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
					// A read of 0 with fewer than 10 bytes is a timeout. Otherwise the first 4
					// bytes give the JSON length and the JSON follows them.
					if (read == 0 && bytes.length < 10) {
						tmpWpsResultVo.setResult(WpsResultVo.TIMEOUT_RESULT);
					} else {
						byte[] lenbyte = new byte[] { bytes[0], bytes[1],
								bytes[2], bytes[3] };
						int len = TLVParseUtils.getInstance().byteArrayToInt(
								lenbyte);
						LogUtil.e("len===" + len);
						// Example: read 30 with length 26 parses bytes 4 to 29; length 27 needs 31
						// bytes, more than were read, and gives a data-format error.
						if (len + 4 > read) {
							tmpWpsResultVo
									.setResult(WpsResultVo.ERROR_DATA_FORMATE);
						} else {
							byte[] paramByte = new byte[len];
							for (int i = 4; i < len + 4; i++) {
								paramByte[i - 4] = bytes[i];
							}
							String resultJson = new String(paramByte);
							WpsResultVo xxWpsResultVo = JsonUtils.getGson()
									.fromJson(resultJson, WpsResultVo.class);
							tmpWpsResultVo.setId(xxWpsResultVo.getId());
							tmpWpsResultVo.setReturn_Parameter(xxWpsResultVo
									.getReturn_Parameter());
						}
					}
					// A unit without a tag produces no event, but it is still closed.
					if (!RemoteUtils.isEmpty(getTag())) {
						com.torretix.main.bus.EventBus.getDefault().post(tmpWpsResultVo, getTag());
					}
					close();
				}
			};
			tmpWpsContorlUnit.setTag(xx.getTag());
			tmpWpsContorlUnit.setEvent(xx);
			tmpWpsContorlUnit.setIp(xx.getIp());
			tmpWpsContorlUnit.setPort(xx.getPort());
			byte[] sendbyte = (byte[]) xx.getRequestData();
			Packet packet = new Packet();
			packet.setdata(sendbyte);
			LogUtil.e("执行==sendPacket==" + TLVParseUtils.getInstance().toHexString(sendbyte));
			tmpWpsContorlUnit.initStart2Connect(false);
			tmpWpsContorlUnit.sendPacket(packet, 10000L);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	/**
	 * Untagged request events go to the dispatcher on a bus worker thread. The weak reference
	 * returns the event itself, since the parameter still holds it.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(RepeaterRequestEvent xx) throws Exception {
		if (xx == null)
			return;
		WeakReference<RepeaterRequestEvent> r = new WeakReference<RepeaterRequestEvent>(
				xx);
		doTaskThreadExec(r.get());
	}

	/**
	 * Routes each request by business id. Unknown ids fall through with no action, and any
	 * exception is only logged.
	 */
	private void doTaskThreadExec(RepeaterRequestEvent xx) {
		try {
			switch (xx.getRequestBusinessId()) {
			case 20009:
			case 30091:
			{
				RepeaterContorlUnit repeaterContorlUnitX = null;
				// Uuids with the "XXXX8888_____" prefix take the else branch: an existing unit
				// found through the stored MAC only gets its address refreshed, and a separate
				// unit is built for this request below.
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
				// This new unit is not added to the map. After handling a reply it closes itself
				// when the MAC is not stored locally and the uuid carries the "XXXX8888_____"
				// prefix.
				if (repeaterContorlUnitX == null) {
					LogUtil.e("repeaterContorlUnitX=" + repeaterContorlUnitX
							+ xx.getNewMouleIp());
					repeaterContorlUnitX = new RepeaterContorlUnit() {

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
					repeaterContorlUnitX.close();
					repeaterContorlUnitX.setRepeaterIp(xx.getNewMouleIp());
					repeaterContorlUnitX.initStart2Connect(false);
				} else if (repeaterContorlUnitX.getSocketClient() == null) {
					repeaterContorlUnitX.initStart2Connect(false);
				}
				LogUtil.e("repeaterContorlUnitXaaa ="
						+ repeaterContorlUnitX);
				repeaterContorlUnitX.setEvent(xx);
				Packet packet = new Packet();
				// The two bytes of the client request id are embedded in the configuration-read
				// command, so the reply can be matched to this request.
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
			// Ids 30001 and 50019 share one path: the uuid lookup, or a new unit built from the
			// event, then the raw short data sent with a 10 s timeout.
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
				LogUtil.e("发送空调控制码==sendPacket=="
						+ TLVParseUtils.getInstance().toHexString(sendBytes));
				repeaterContorlUnit.sendPacket(packet,
						10000L);
			}
				break;
			// Ids 30018 and 31018 send a ready-made control code the same way as above.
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
			// Ids 30007 and 30033 remove one unit or all of them. 30004, 30005 and 30006 set the
			// password, learning mode and read mode. 30017 and 50017 run a scene.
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
			// Ids 400001 and 400002 go to the owner-setting path, which looks up the unit by MAC
			// first.
			case 400001:
			case 400002:
				setRepeaterMasterRepeaterVo(xx);
				break;
			// This group of ids sends raw Z-Wave control data through the uuid lookup, building a
			// unit from the event when none is found.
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
			// Id 400003 can also arrive untagged; it then reaches the same timing send as the
			// tagged subscriber.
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
	 * Stores a pushed battery level for the matching device status row, but only values of 0 or
	 * more. The row's status is returned: -9999 posts RepeaterOnOffEvent, anything else posts
	 * ZwareWarningChangeEvent(1).
	 */
	private void doExecBatteryWarning(final X2JpushExtrasVo x2JpushExtrasVo) {
		try {
			TaskItemO item = new TaskItemO<Object>(this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T results) {
					Integer resultx = (Integer) results;
					if (resultx != null && resultx == -9999) {
						com.torretix.main.bus.EventBus.getDefault().post(
								new RepeaterOnOffEvent(x2JpushExtrasVo
										.getDeviceid()));
					} else {
						com.torretix.main.bus.EventBus.getDefault().post(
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
	 * Updates the multi-key statuses and warning state of the device. The switch-state event is
	 * posted only when the push names no operator or an operator other than the signed-in user;
	 * changes this user made are only logged.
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
							com.torretix.main.bus.EventBus.getDefault().post(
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


    /**
     * socket状态
     */
    private void doExecSocketStatus(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Same rule as the switch handler, but for the single status value: SocketStateChangeEvent
        // is posted only for changes not made by this user.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    Appliancestatus tmpAppliancestatus = (Appliancestatus) obj;
                    if (tmpAppliancestatus != null) {
                        if (RemoteUtils.isEmpty(x2JpushExtrasVo.getOperator()) || !x2JpushExtrasVo.getOperator().equals(SharedPreferencesUtils.getInstance().getUserName())) {
                            LogUtil.e("发送>>>>状态推送");
                            SocketStateChangeEvent event = new SocketStateChangeEvent(x2JpushExtrasVo.getDevicetype(), tmpAppliancestatus.getStatus());
                            // Events go through the bus class in com.torretix.main.bus, named in full
                            // wherever it is used.
                            com.torretix.main.bus.EventBus.getDefault().post(event);
                        } else {
                            LogUtil.e("操作返回" + x2JpushExtrasVo.getOperator() + " statuses= " + x2JpushExtrasVo.getStatuses());
                        }
                    }
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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

    /**
     * 猫眼铃声
     */
    private void doExecPeepholebellring(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Updates the status and warning state of the peephole device, then posts
        // PeepholeBellringEvent whatever the stored status.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    PeepholeBellringEvent event = new PeepholeBellringEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
                                    x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 门铃
     */
    private void doExecDoorbellring(final X2JpushExtrasVo x2JpushExtrasVo) {
        // A doorbell push older than 2 minutes is ignored. Example: reported at T and handled at
        // T+150 s gives 150,000 ms, which is above 120,000, so no event is posted; at T+60 s the
        // JPushExtrasEvent is posted.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    Integer result = (Integer) obj;
                    if (result != null && result == 1) {
                        JPushExtrasEvent event = new JPushExtrasEvent(0, x2JpushExtrasVo.getType(),
                                x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(),
                                x2JpushExtrasVo.getNuid(), x2JpushExtrasVo.getMajortype());
                        com.torretix.main.bus.EventBus.getDefault().post(event);
                    }
                }

                @Override
                public <T> T getObject() {
                    Integer integer;
                    long reportLongTime = System.currentTimeMillis() - x2JpushExtrasVo.getReportTimeL();
                    //超过两分钟判定为无效
                    if (reportLongTime > 2 * 60 * 1000) {
                        LogUtil.e("门铃已经超过两分钟");
                        integer = null;
                    } else {
                        integer = new Integer(1);
                    }
                    return (T) integer;
                }
            });

            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 温控模板
     */
    private void doExecTempearture(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the template value and the Celsius and Fahrenheit readings under keys such as
        // "celsius_<deviceid>_<devicetype>_<nuid>", updates the status row, then posts a
        // warning-change event and a temperature-change event.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    ZwareWarningChangeEvent event = new ZwareWarningChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                    TempearatureChangeEvent event2 = new TempearatureChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event2);
                }

                @Override
                public <T> T getObject() {
                    SharedPreferencesUtils.getInstance().setStringValByKey("template_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getIntparam()));
                    SharedPreferencesUtils.getInstance().setStringValByKey("celsius_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getCelsius()));
                    SharedPreferencesUtils.getInstance().setStringValByKey("fahrenheit_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getFahrenheit()));

                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setStatuses(x2JpushExtrasVo.getStatuses());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
                    }
                    return null;
                }
            });
            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 更新网关的电源和电池状态
     */
    private void doExecRemotePowerType(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Copies the pushed power type and battery onto the repeater row, when one exists, then
        // posts PowerTypeChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    PowerTypeChangeEvent event = new PowerTypeChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Repeater repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
                    if (repeater != null && !repeater.isEmptyRepeater()) {
                        repeater.setPowertype(x2JpushExtrasVo.getPowertype());
                        repeater.setBattery(x2JpushExtrasVo.getBattery());
                        RepearterDaoImpl.getInstance().addOrUpdateRepeater(repeater);
                    }
                    return null;
                }
            });
            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * SOS报警
     */
    private void doExecSosAlarmOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Updates the SOS device's status and warning state, then posts SosAlarmChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    SosAlarmChangeEvent event = new SosAlarmChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 状态变更
     */
    private void doExecChangeStatusOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // General handler for device types without a dedicated one: status, statuses and warning
        // state are stored, then ZwareWarningChangeEvent is posted.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    ZwareWarningChangeEvent event = new ZwareWarningChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setStatuses(x2JpushExtrasVo.getStatuses());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 温控器
     */
    private void doExecThermostatOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Thermostat pushes store the same three fields as the general handler and post the same
        // warning-change event.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    ZwareWarningChangeEvent event = new ZwareWarningChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setStatuses(x2JpushExtrasVo.getStatuses());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 水表状态、告警
     */
    private void doExecWatermeterAlarmOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Water meters also store fstatus alongside status and warning state, then post
        // WatermeterAlarmChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    WatermeterAlarmChangeEvent event = new WatermeterAlarmChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setFstatus(x2JpushExtrasVo.getFstatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 窗帘状态
     */
    private void doExecWinCurtainOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the curtain's status and warning state, then posts WinCurtainChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    WinCurtainChangeEvent event = new WinCurtainChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 调光状态
     */
    private void doExecDimmerOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the dimmer's status and warning state, then posts DimmerChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    DimmerChangeEvent event = new DimmerChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 本地报警的
     */
    private void doExecAlarmerOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the local alarm device's status and warning state, then posts AlarmerChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    AlarmerChangeEvent event = new AlarmerChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
                            findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(), x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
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
     * 剩余短信、通话条数更新
     */
    private void doExecRemainingNumberOpt(final X2JpushExtrasVo x2JpushExtrasVo) {
        // Stores the pushed remaining SMS and call counts under smsnumber_<user> and
        // callnumber_<user>, then posts RemainingNumberChangeEvent.
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {

                @Override
                public <T> void update(T obj) {
                    RemainingNumberChangeEvent event = new RemainingNumberChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                }

                @Override
                public <T> T getObject() {
                    SharedPreferencesUtils.getInstance().setIntValByKey("smsnumber_" + SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getSmsnumber());
                    SharedPreferencesUtils.getInstance().setIntValByKey("callnumber_" + SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getCallnumber());
                    return null;
                }
            });
            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }



	/**
	 * Turns a warning push into stored state. "remoteoffline" and "remoteonline" set the
	 * repeater's status to 0 or 1 and return -9999, which posts RepeaterOnOffEvent. Other messages
	 * create or update the device's status row and post ZwareWarningChangeEvent.
	 */
	private void doExecZwareWarning(final X2JpushExtrasVo x2JpushExtrasVo) {
		try {
			int aporaiconfigFlag=SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);

			LogUtil.e("aporaiconfigFlag=="+aporaiconfigFlag);

			// Warnings are dropped entirely while a repeater is being configured, without being
			// queued.
			if (aporaiconfigFlag==1||aporaiconfigFlag==2) {
				return;
			}


			TaskItemO<Integer> item = new TaskItemO<Integer>(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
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
					if (x2JpushExtrasVo.getMessage().equals("remoteoffline")) {
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(
								x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
							tmpRepeater.setStatus(0);
							RepearterDaoImpl.getInstance().updateRepeater(tmpRepeater);
						}
						return (T) new Integer(-9999);
					} else if (x2JpushExtrasVo.getMessage().equals("remoteonline")) {
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(
								x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
							tmpRepeater.setStatus(1);
							// An online push also refreshes the repeater's network type and signal
							// strength.
							tmpRepeater.setNetwork(x2JpushExtrasVo.getNetwork());
							tmpRepeater.setNetworkintensity(x2JpushExtrasVo.getNetworkintensity());
							RepearterDaoImpl.getInstance().updateRepeater(tmpRepeater);
						}
						return (T) new Integer(-9999);
					} else {
						Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(
								SharedPreferencesUtils.getInstance().getUserName(), x2JpushExtrasVo.getDeviceid(),
								x2JpushExtrasVo.getDevicetype(), x2JpushExtrasVo.getNuid());
						// First warning for a device: a new row starts with battery 100, the
						// message as last message and the pushed warning state. The message and
						// device type then choose the status.
						if (tmpAppliancestatus == null || tmpAppliancestatus.isEmpty()) {
							tmpAppliancestatus = new Appliancestatus();
							tmpAppliancestatus.setBattery(100);
							tmpAppliancestatus.setDeviceid(x2JpushExtrasVo.getDeviceid());
							tmpAppliancestatus.setDevicetype(x2JpushExtrasVo.getDevicetype());
							tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
							tmpAppliancestatus.setMainKeyId(RemoteUtils.getInstance().getUUID());
							tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());

							// Door sensor mapping: "dooropen" sets 255, "tampleralarm" 251,
							// "malfunction" -1, "lowbattery" 252, recoveries and other messages 0.
							// "unalarmdooropen" leaves status unset and clears the warning state.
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

								// Lock and lock-core mapping: "doorlockopen" sets status 1. Most
								// alarm messages set the warning state instead: 251 tamper, 252
								// low battery, 300 five password errors, 301 key error, 302 forced
								// open. Unknown messages set status 255.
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
								// Motion sensor mapping: "moveout" and recoveries set 0,
								// "tampleralarm" 251, "malfunction" -1, "lowbattery" 252, unknown
								// messages 255. "unalarmmovein" only clears the warning state.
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

							// The row is saved first. "disabledevice" and "enabledevice" then save
							// it again with enablestatus 1 or 0, and "schedulearm" stores
							// armstatus 2. These three return null, so update posts the
							// warning-change event.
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
								SharedPreferencesUtils.getInstance().setIntValByKey("armstatus", 2);

								return null;
							} else if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
							}
						} else {// 更新 收到消息得 状态 warningstatus--和 status--
							// Existing row: the pushed warning state is saved at once, before the
							// enable, disable and schedule-arm special cases, each of which
							// returns null.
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
							// Door sensor on an existing row: "dooropen" also records the open
							// time, at most once every 2 minutes. Example: last record at T and a
							// new open at T+60 s keeps T; at T+180 s the new time is stored.
							if (x2JpushExtrasVo.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4)) {
								if (x2JpushExtrasVo.getMessage().equals("dooropen")) {

									tmpAppliancestatus.setStatus(255);

									String openDoorTimeKey = "opendoortimes" + "_" + x2JpushExtrasVo.getType() + "_"

									+ x2JpushExtrasVo.getDevicetype() + "_"

									+ x2JpushExtrasVo.getNuid() + "_" + SharedPreferencesUtils.getInstance().getUserName();

									long lastOpenDoorTime = SharedPreferencesUtils.getInstance().getLongValByKey(openDoorTimeKey, 0L);

									LogUtil.e("上次开门时间:" + lastOpenDoorTime + " 时间差:" + (System.currentTimeMillis() - lastOpenDoorTime));

									// 距上次记录超过两分钟才更新开门时间
									if ((System.currentTimeMillis() - lastOpenDoorTime) > 2 * 60 * 1000) {

										SharedPreferencesUtils.getInstance().setLongValByKey(openDoorTimeKey,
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

								// An unlock on an existing lock row posts JPushExtrasEvent(1, ...)
								// right away, from this worker, before the row is saved.
								if (x2JpushExtrasVo.getMessage().equals("doorlockopen")) {
									tmpAppliancestatus.setStatus(1);
									LogUtil.e("锁开了");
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
								// SOS devices compare case-insensitively: "sos" or "SOS" set 255,
								// any other message 0.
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
								// A "tampleralarm" on other device types sets 251 here, while the
								// new-row branch above sets 255 for the same case.
								tmpAppliancestatus.setStatus(251);
							}
							// The pushed warning state is written last, so it is the value saved
							// whatever the branches above chose, together with the message as last
							// message.
							tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
							tmpAppliancestatus.setLastMessage(x2JpushExtrasVo.getMessage());
							AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);

							if (x2JpushExtrasVo.getMessage().equals("lowbattery")) {
							}
						}
						return (T) new Integer(tmpAppliancestatus.getStatus());
					}
				}
			});
			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception mEx) {
			LogUtil.e(Log.getStackTraceString(mEx));
		}
	}



	/**
	 * Fetches the pending share requests and stores each as an incoming (direction 0), undecided
	 * (status 0) share. update then posts ExecUndoShareEvent so the first pending one is offered
	 * in a dialog.
	 */
	private void doPushShareThreadExec(final String tag) {
		try {
			TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(BaseApplication.this);
			item.setListener(new TaskObjectListener() {

				@Override
				public <T> void update(T t) {
					com.torretix.main.bus.EventBus.getDefault().post(new ExecUndoShareEvent());
				}

				@Override
				public <T> T getObject() {

					OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_QUERY_SHARE_REQUEST, METHOD_POST);

					OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();

					X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
					if (x2HttpResultVo.getStatus() == 1) {
						X2ShareResultVo x2ShareResultVo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);
						if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0
								&& x2ShareResultVo.getSharerequest() != null && x2ShareResultVo.getSharerequest().size() > 0) {
							//同步成功
							for (X2ShareRequestVo tmpX2ShareRequestVo : x2ShareResultVo.getSharerequest()) {
								//status =0  direction=0
								ShareConfigEntity newShareConfigEntity = new ShareConfigEntity();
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

			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Prepares a cloud sync. It makes sure the account has a sync row, collects local repeaters,
	 * scenes and rooms only when loadRemote is set, marks the row as in progress (flag 2) and
	 * hands the request to a worker. A result with code 0 is written by doneLocalSync2DBNew on
	 * that worker.
	 */
	private synchronized void localSyncExec(LocalSyncEvent eventx) {
		try {
			LogUtil.e("==localSyncExec" + eventx);
			// A copy of the event is used from here on, so the worker does not depend on the
			// object the bus delivered.
			final LocalSyncEvent localSyncEvent = new LocalSyncEvent(eventx.isLoadRemote(), eventx.isLoginSync(), eventx.getTag());
			LogUtil.e("==localSyncEvent" + localSyncEvent);
			LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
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

			if (localSyncEvent.isLoadRemote()) {
				x2RemoteVoList = RepearterDaoImpl.getInstance().findAllRemoteInfoByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
				x2SceneVoList = RepearterDaoImpl.getInstance().findAllSceneByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
				x2RoomVoList = RepearterDaoImpl.getInstance().findAllRoomByAccountX2(SharedPreferencesUtils.getInstance().getUserName());
			}
			// Flag 2 marks a sync in progress. H's message 2 later turns a lingering 2 into 4
			// (needs sync) if nothing completes it.
			localSyncEntity.setSyncFlag(2);
			LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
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
					// Without a network, failure 10005 is posted to the caller's tag. The row
					// stays at flag 2 and the "synchronized" marker is left unchanged.
					if (!NetUtil.isNetworkAvailable()) {
						LogUtil.e("##################同步时,没有网络!");
						com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), localSyncEvent.getTag());
					} else {
						SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "1");
						SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
						// Endpoint choice: the tag "infochanged" without loadRemote queries only
						// changed data; every other combination uses the full synchronise
						// endpoint.
						OKHttpXClientUtil hcu = new OKHttpXClientUtil(
								localSyncEvent.getTag().equals("infochanged") && !localSyncEvent.isLoadRemote() ? Config.X2_URL_QUERYCHANGEDDATA : Config.X2_URL_SYNCHRONIZE2, METHOD_POST);
						hcu.addParam("myremote", JsonUtils.getGson().toJson(x2RemoteVoListX));
						hcu.addParam("myscene", JsonUtils.getGson().toJson(x2SceneVoListX));
						hcu.addParam("myrooms", JsonUtils.getGson().toJson(x2RoomVoListX));
						if (localSyncEvent.isLoadRemote()) {
							hcu.addParam("lastupdatetime", localSyncEntityX.getLastupdatetime());
							hcu.addParam("lastsyntime", localSyncEntityX.getLastsyntime());
						} else {
							// A login sync sends an empty lastsyntime instead of the stored one.
							// Example: the stored value 2023-style text becomes "", so the server
							// is not asked for changes since a stored time.
							hcu.addParam("lastsyntime", localSyncEvent.isLoginSync() ? "" : localSyncEntityX.getLastsyntime());
						}
						hcu.addParam("xxxtag", localSyncEvent.getTag());
						hcu.addParam("loadRemote", localSyncEvent.isLoadRemote() ? "1" : "0");

						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();

						// Debuggable builds mail the request URL and parameters before the call,
						// and the raw response after it, through SimpleMailSender.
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

						if (x2HttpResultVo.getStatus() == 1) {
							X2ResultVo x2ResultVoTMP = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ResultVo.class);

							//保存服务器返回的最后更新时间
							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getLastsyntime())) {
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getLastsyntime());
							}
							if (x2ResultVoTMP != null && !RemoteUtils.isEmpty(x2ResultVoTMP.getServerlastupdatetime())) {
								SharedPreferencesUtils.getInstance().setStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", x2ResultVoTMP.getServerlastupdatetime());
							}
							// Only code 0 is written to the database. Other codes, or an
							// unparsable body, clear the in-progress marker and post
							// LocalSyncDoneEvent(false, code), using 10005 when no body could be
							// parsed.
							if (x2ResultVoTMP != null && x2ResultVoTMP.getResultCode() == 0) {
								//同步成功
								doneLocalSync2DBNew(localSyncEvent, x2ResultVoTMP);
							} else {
								SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
								SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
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

			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), eventx.getTag());
		}
	}

	/**
	 * Runs a download-only sync after a repeater has been configured. Empty local lists and an
	 * empty lastsyntime are sent to the full synchronise endpoint. The result is written by
	 * doneConfigSync2DB, which takes the new repeater's address from the event.
	 */
	private synchronized void localSyncConfigExec(ConfigSyncEvent eventO) {
		final ConfigSyncEvent event = eventO;
		try {
			// A copy of the event with the repeater uuid, address, SSID, MAC and tag is handed to
			// the database step.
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
					if (!NetUtil.isNetworkAvailable()) {
						LogUtil.e("##################2同步时,没有网络!");
						// Network failures in this flow report 10024 rather than 10005. Exceptions
						// before the worker starts still report 10005.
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

			Thread paThread = new KstThreadO(item, handler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			com.torretix.main.bus.EventBus.getDefault().post(new ConfigSyncDoneEvent(false, 10005), event.getTag());
		}
	}

	/**
	 * Reads the target settings for one repeater, then reports the run as done to the caller's
	 * tag: success (true, 0) when the lookup finds the repeater, 10018 when it doesn't, and 10006
	 * on an exception.
	 */
	private void localSyncTiming(LocalSyncTimingEvent msgEvent) {

		try {
			final LocalSyncTimingEvent args = new LocalSyncTimingEvent(
					msgEvent.getRepeateruuId(), msgEvent.getTag());
			// Sets the high byte shared by this run's split-write request ids, and clears the
			// packet list before the target settings are read.
			writeClientIp = new XEncryptByteUtil().getClientRequestUUID()[0];
			configBytesVoList.clear();// 每次清空,总的需要发送的请求包

			SystemConfigTLV tlv = RepearterDaoImpl.getInstance()
					.getSystemConfigTLVForWrite(args.getRepeateruuId(),
							SharedPreferencesUtils.getInstance().getUserName());

			// A successful lookup reports done with (true, 0) to the caller's tag at once; a
			// missing or failed lookup reports (false, 10018).
			if (tlv != null && tlv.isSuccess()) {
				com.torretix.main.bus.EventBus.getDefault()
						.post(new LocalSyncTimingDoneEvent(true, 0),
								msgEvent.getTag());
			} else {
				com.torretix.main.bus.EventBus.getDefault()
						.post(new LocalSyncTimingDoneEvent(false, 10018),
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
	 * Sends chunk index of configBytesVoList as request 400003 on the "write_timing_tag" bus tag.
	 * The request id combines writeClientIp and the index, so the reply tells which chunk it
	 * answers. Each chunk is tried at most three times.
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
						// The count rises before each send. Sends go 0→1, 1→2 and 2→3, and the
						// fourth attempt sees 3: it shows a toast and reports failure 10006 to the
						// tag instead of sending.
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
							// Example: writeClientIp 0x12 and index 3 are packed by
							// byteArrayToShort from {0x12, 3}; the response handler splits the
							// value back with shortToByteArray.
							ree.setClientRequestId(TLVParseUtils.getInstance()
									.byteArrayToShort(
											new short[] { writeClientIp,
													(short) indexTmp.intValue() }));
							ree.setRepeaterUuid(repeateruuId);
							ree.setRequestData(XEncryptByteUtil.getInstance()
									.toPrimitives(currCvb.getSendByte()));
							ree.setRequestUuid(String.valueOf(indexTmp));
							ree.setTag(tag);
							// Tagged delivery is turned off for the reply, so it reaches the
							// untagged 400003 branch of the response subscriber below.
							ree.setUseTag(false);
							ree.setRequestBusinessId(400003);
							currCvb.setRepeatCount(currCvb.getRepeatCount() + 1);
							configBytesVoList.set(indexTmp, currCvb);
							com.torretix.main.bus.EventBus.getDefault().post(ree, "write_timing_tag");
							result = indexTmp;
						}

					} else {
						// An index outside the list shows a toast with the index and reports
						// failure 10018 to the tag; the task result is 888.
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

	/**
	 * Drives the split timing write. A reply with response code 1 and tag1 equal to 0 moves to the
	 * next chunk, or reports (true, 0) after the last one. Any other reply resends the same chunk
	 * until writeConfigBySplit's retry limit stops it.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(RepeaterResponseEvent msgEvent) {

		LogUtil.e("event>>>>>>>>" + msgEvent);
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
				// The low byte of tag31 is the chunk index placed in the request id. Example: with
				// 3 chunks, success for index 1 sends index 2, and success for index 2 finishes
				// the run.
				final short liushuiH = resultCheckVoX.getTag31();
				short indexX[] = TLVParseUtils.getInstance().shortToByteArray(
						liushuiH);

				LogUtil.e("resultCheckVoX======" + resultCheckVoX
						+ configBytesVoList.size() + " indexX[1]=" + indexX[1]);
				if (resultCheckVoX.getResponseCode() == 1
						&& resultCheckVoX.getTag1() == 0) {
					// 发送第一条后,再发送下一条命令
					if (indexX[1] < configBytesVoList.size() - 1) {
						writeConfigBySplit(msgEvent.getTag(),
								msgEvent.getRepeaterUuid(), indexX[1] + 1);

					} else {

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
		// This handler and localSyncExec are synchronized on the application, so a new sync
		// request waits while another synchronized method, such as a running database rebuild,
		// holds the lock.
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
		// Config syncs queue on the same application lock as local syncs before
		// localSyncConfigExec builds their request.
		final WeakReference<ConfigSyncEvent> weakReference = new WeakReference<ConfigSyncEvent>(
				msgEvent);
		localSyncConfigExec(weakReference.get());
	}

	/**
	 * Timing syncs are handled on a bus worker; exceptions are logged here, beyond the failure
	 * events that localSyncTiming posts itself.
	 */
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

		// Marks the account as needing a sync (flag 4) and sets its last update to now, creating
		// the sync row if missing. It then posts a LocalSyncEvent with the same loadRemote and tag
		// and loginSync false.
		try {
			LogUtil.e("未同步标示");
			// 置标志位为未同步4
			LocalSyncEntity entity = LocalSyncEntityDaoImpl.getInstance()
					.findObjByAccount(
							SharedPreferencesUtils.getInstance().getUserName());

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
			com.torretix.main.bus.EventBus.getDefault().post(
					new LocalSyncEvent(msgEvent.isLoadRemote(), false,
							msgEvent.getTag()));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	/**
	 * Logs in again with the stored phone number and password. Without credentials, or when the
	 * server answers 10010 or 10012, the user is logged out and sent to LoginActivity. On success
	 * the alias and arm status are refreshed and BindJpushEvent is posted.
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
			// The forced logout only happens in the foreground; in the background it is just
			// logged, so no screen is opened behind the user's back.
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

				// After 500 ms: clear notifications, finish the tracked activities without killing
				// the process, then start LoginActivity as a new task because the context may not
				// be an activity.
				handler.postDelayed(new Runnable() {
					public void run() {
						// 清除所有通知栏
						JPushInterface.clearAllNotifications(getInstance()
								.getApplicationContext());
						Intent i = new Intent(context, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getInstance().exit(false,true);
						context.startActivity(i);
					}
				}, 500);

			} else {
				LogUtil.e("登录超时，后台模式");
			}
		} else {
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

					// The user name was captured when relogin began. If another account signed in
					// meanwhile, cookies are cleared and no store is passed, so the old session
					// cookies are not restored for the wrong account.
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

							// The alias is stored and marked unbound only when it changed, but
							// BindJpushEvent is posted after every successful relogin.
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
	 * Sets an empty push alias to unbind this device. Success stores bindaliastatus 0 and marks
	 * the reset done. Result 6002 retries every 200 ms until it succeeds, and other codes stop
	 * without a retry. Once it has succeeded, later calls only log.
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

		// Sends the kill signal to every running process whose name equals the given one exactly.
		// Names that only share a prefix are not affected.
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

	/**
	 * After each local sync: on 10012 in the foreground, the error is shown and relogin starts.
	 * The socket units are then refreshed for the current Wi-Fi whatever the result code.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(LocalSyncDoneEvent event) {

		try {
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

	/**
	 * Config-sync completion follows the same rule as local sync: relogin on 10012 in the
	 * foreground, then refresh the socket units.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(ConfigSyncDoneEvent event) {

		try {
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



    /**
     * Timing-sync completion is only logged here; the subscribers of the caller's tag handle the
     * result.
     */
    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(LocalSyncTimingDoneEvent event) {
        try {
            LogUtil.e("event=" + event);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }


    /**
     * Runs on the main thread. It offers the first undecided incoming share (status 0) in a
     * dialog. Each accept or reject triggers a sync and another ExecUndoShareEvent 10 s later, so
     * pending invitations are shown one at a time.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onAsyncTaskResult(ExecUndoShareEvent event) throws Exception {
        try {
            List<ShareConfigEntity> listShareConfigEntity = ShareConfigDaoImpl.getInstance().findUnDoShareListByAccount(SharedPreferencesUtils.getInstance().getUserName(), 0);
            if (listShareConfigEntity != null && listShareConfigEntity.size() > 0) {
                ShareConfigEntity xmpShareConfigEntity = listShareConfigEntity.get(0);
                KstDialogListenerImpl kstDialogListenerImpl = new KstDialogListenerImpl(xmpShareConfigEntity);
                String tipx = String.format(this.getString(R.string.t_sharefromother_confirm), xmpShareConfigEntity.getPhonenumber());
                this.showCustomDialog(0, -1, this.getString(R.string.v_accept), this.getString(R.string.v_reject), this.getString(R.string.t_Prompt), tipx, kstDialogListenerImpl);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }


    /**
     * Doorbell and unlock events are only logged in this class.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onAsyncTaskResult(JPushExtrasEvent event) throws Exception {
        try {
            LogUtil.e("==event==" + event);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 提示框点击回调实现者
     */
    class KstDialogListenerImpl implements KstAlertDialogFragment.KstDialogOnClickListener {

        /**
         * The share row this dialog decides. The network call updates or deletes it depending on
         * the server's answer.
         */
        private ShareConfigEntity shareConfigEntity;


        /**
         * The private no-argument constructor leaves shareConfigEntity null; the dialog path uses
         * the one-argument constructor.
         */
        private KstDialogListenerImpl() {
        }

        public KstDialogListenerImpl(ShareConfigEntity shareConfigEntityX) {
            this.shareConfigEntity = shareConfigEntityX;
        }

        @Override
        public void onPositiveClick() {
            execClickEvent(true);
        }

        @Override
        public void onNegativeClick() {
            execClickEvent(false);
        }


        /**
         * Sends accept (1) or reject (0) for the share. Code 0 stores status 1 for accept or 4 for
         * reject. Code 10211 deletes the local row, 30214 shows its error, and 10012 triggers
         * relogin. update then starts a sync and re-offers pending shares 10 s later, whatever the
         * outcome.
         */
        private void execClickEvent(final boolean isAgreen) {
            TaskItemO item = new TaskItemO(BaseApplication.this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    //拉取数据，主要是一个初始分享信息
                    com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncEvent(false, true, "shareinvitationaccepted"));
                    //延迟十秒，执行待办的分享事宜
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //发布执行待处理分享事件
                            com.torretix.main.bus.EventBus.getDefault().post(new ExecUndoShareEvent());
                        }
                    }, 10000l);
                }

                @Override
                public <T> T getObject() {
                    OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_RESPONSE_REQUEST, METHOD_POST);
                    hcu.addParam("shareid", String.valueOf(shareConfigEntity.getShareid()));
                    hcu.addParam("response", isAgreen ? "1" : "0");
                    OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
                    X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
                    if (x2HttpResultVo.getStatus() == 1) {
                        X2ShareResultVo x2ShareResultVo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);
                        if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0) {
                            shareConfigEntity.setStatus(isAgreen ? 1 : 4);
                            //更新本地的分享记录
                            ShareConfigDaoImpl.getInstance().updateShareConfigEntity(shareConfigEntity);
                        } else if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 10211) {
                            LogUtil.e("共享已经被取消，删除本地");
                            ShareConfigDaoImpl.getInstance().deleteShareConfigEntity(shareConfigEntity);
                        } else if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 30214) {
                            ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.v_errorcode_30214));
                        } else if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 10012) {
                            relogin(getApplicationContext());
                        }
                    } else {
                        LogUtil.e("======获取失败，请检查网络");
                    }
                    return null;
                }
            });
            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        }

        public ShareConfigEntity getShareConfigEntity() {
            return shareConfigEntity;
        }

        public void setShareConfigEntity(ShareConfigEntity shareConfigEntity) {
            this.shareConfigEntity = shareConfigEntity;
        }
    }


    /**
     * Click handler for a doorbell prompt. Accepting forwards an unlock Z-Wave command for the
     * pushed device through the cloud, and rejecting only dismisses the loading dialog.
     */
    class DoorBelingDialogListenerImpl implements KstAlertDialogFragment.KstDialogOnClickListener {

        private JPushExtrasEvent pushExtrasEvent;


        private DoorBelingDialogListenerImpl() {
        }

        public DoorBelingDialogListenerImpl(JPushExtrasEvent pushExtrasEvent) {
            this.pushExtrasEvent = pushExtrasEvent;
        }

        @Override
        public void onPositiveClick() {
            execClickEvent(true);
        }

        @Override
        public void onNegativeClick() {
            execClickEvent(false);
        }

        /**
         * Builds the unlock command bytes for the signed-in user and the pushed nuid. It returns
         * null when building throws, and the caller shows a toast instead of sending.
         */
        private short[] convertBusinessBytesX(short ipbyte, short radombyte, boolean isFullMode, boolean isScence, int optFlag, int capability) {
            short[] ss = null;
            try {
                short[] realbyte = XEncryptByteUtil.getInstance().toPrimitives(TLVServiceImpl.getInstance().toBuilderOpendLocked(SharedPreferencesUtils.getInstance().getUserName(), pushExtrasEvent.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag, capability));
                ss = realbyte;
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
            return ss;
        }


        /**
         * Checks that the pushed repeater exists locally, builds the unlock command and sends it
         * from a worker thread. Message 40000004 dismisses the loading dialog on both the accept
         * and the reject path.
         */
        private void execClickEvent(final boolean isAgreen) {

            Repeater xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(pushExtrasEvent.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
            if (xrepeater == null || xrepeater.isEmptyRepeater()) {
                ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.t_repetear_notexist));
                return;
            }
            final String deviceid = xrepeater.getRepeateruuId();
            short initCellByte = XEncryptByteUtil.getInstance().getClientRequestUUID()[0];
            //转换成设备的IR码，在x2转发给设备
            short[] bytesBus = convertBusinessBytesX(initCellByte, (short) 1, true, false, 2, Config.PLATFORM_FLAG == 4 ? 0 : 1);
            if (bytesBus == null) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "码库不存在");
                return;
            }
            short[] convert2IRCodebytes = bytesBus;
            if (convert2IRCodebytes == null) {
                ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.v_codeerror2));
                return;
            }
            StringBuffer irCodeBuff = new StringBuffer();
            irCodeBuff.append("[");
            // The command text skips the first four values and the last one. Example: with 6
            // values, only index 4 is written, giving "[v4]"; with 10 values, indices 4 to 8 are
            // written, comma-separated.
            for (int i = 4; i < convert2IRCodebytes.length; i++) {
                if (i == convert2IRCodebytes.length - 2) {
                    irCodeBuff.append(convert2IRCodebytes[i]);
                    break;
                } else {
                    irCodeBuff.append(convert2IRCodebytes[i]).append(",");
                }

            }
            irCodeBuff.append("]");
            final String infraredcode = irCodeBuff.toString();

            final String pwd = "123456";
            byte[] pwdEncrybyte = EncryptPassword.encrypt(String.valueOf(pwd));
            StringBuffer pwdEncyBuff = new StringBuffer();
            pwdEncyBuff.append("[");
            for (int i = 0; i < pwdEncrybyte.length; i++) {
                if (i == pwdEncrybyte.length - 1) {
                    pwdEncyBuff.append(pwdEncrybyte[i]);
                } else {
                    pwdEncyBuff.append(pwdEncrybyte[i]).append(",");
                }
            }
            pwdEncyBuff.append("]");
            final String encyPwd = pwdEncyBuff.toString();
            LogUtil.e(getClass().getSimpleName() + " 转发zware控制命令 deviceid=" + deviceid + " zwavecommand=" + infraredcode);

            TaskItemO item = new TaskItemO(BaseApplication.this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {

                }

                @Override
                public <T> T getObject() {

                    if (isAgreen) {
                        OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, METHOD_POST);
                        hcu.addParam("password", pwd);
                        hcu.addParam("deviceid", deviceid);
                        hcu.addParam("zwavecommand", infraredcode);
                        OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
                        X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
                        handler.sendEmptyMessage(40000004);//取消显示加载进度对话框
                        if (x2HttpResultVo.getStatus() == 1) {
                            X2ShareResultVo x2ShareResultVo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);
                            if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0) {
                                ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.t_opt_success));
                            } else if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 10012) {
                                relogin(getApplicationContext());
                            }
                        } else {
                            LogUtil.e("======获取失败，请检查网络");
                            ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.v_opera_fail));
                        }
                    } else {
                        //用户不同意开门
                        handler.sendEmptyMessage(40000004);//取消显示加载进度对话框

                    }


                    return null;
                }
            });
            Thread paThread = new KstThreadO(item, handler);
            paThread.start();
        }

        public JPushExtrasEvent getPushExtrasEvent() {
            return pushExtrasEvent;
        }

        public void setPushExtrasEvent(JPushExtrasEvent pushExtrasEvent) {
            this.pushExtrasEvent = pushExtrasEvent;
        }
    }


    /**
     * Created on first access; setRepeaterVo can later replace it with any instance, including
     * null, after which the next get creates a new one.
     */
    public RepeaterVo getRepeaterVo() {
        if (repeaterVo == null) {
            repeaterVo = new RepeaterVo();
        }
        return repeaterVo;
    }

    /**
     * Drops the current value object for a fresh one, so earlier setup data is not reused.
     */
    public void resetRepeaterVo() {
        this.repeaterVo = new RepeaterVo();
    }

    public void setRepeaterVo(RepeaterVo repeaterVo) {
        this.repeaterVo = repeaterVo;
    }


    /**
     * The platform calls onTerminate only in emulated process environments, not on real devices,
     * so this is not a dependable shutdown hook.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.e(appName + "  onTerminate  结束. ");
    }

    /**
     * Under memory pressure, notifications are cleared and every socket unit is closed and
     * removed; later requests rebuild units through the lookups.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JPushInterface.clearAllNotifications(getApplicationContext());
        LogUtil.e(appName + "  onLowMemory  ");
        closeAllSocket();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("###ConfigurationChanged  " + this);
    }

    /**
     * Handles the messages posted to this application's handler. Message 2 turns an in-progress
     * sync flag into "needs sync". Message 22 forces "needs sync" and clears the last sync time.
     * Messages 40000001, 40000003 and 40000004 show or dismiss the shared dialog.
     */
    private class H extends WeakHandler<Application> {
        // 弱引用 ，在垃圾回收时，被回收
        public H(@NonNull Application object) {
            super(object);
        }

        @Override
        protected void onHandleMassage(@NonNull Application object, Message msg) {
            switch (msg.what) {
                // Only a flag of 2 (sync in progress) is changed, to 4. Rows already marked
                // success (1) or failed (5, 6) keep their flag.
                case 2:
                    LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                    if (localSyncEntity != null && !localSyncEntity.isEmpty() && localSyncEntity.getSyncFlag() == 2) {
                        localSyncEntity.setSyncFlag(4);
                        LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
                    }
                    break;

                // Besides flag 4, the last sync time is cleared, so the next non-login sync sends
                // an empty lastsyntime as well.
                case 22:
                    LocalSyncEntity localSyncEntityx = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                    if (localSyncEntityx != null && !localSyncEntityx.isEmpty()) {
                        localSyncEntityx.setSyncFlag(4);
                        localSyncEntityx.setLastsyntime("");
                        LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityx);
                    }
                    break;
                //联网开始
                case 40000001:
                    // Relies on showCustomDialog having assigned customDialog before sending this
                    // message; the dialog cannot be dismissed by touching outside it.
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;
                //联网成功
                case 40000003:
                    // Messages 40000003 and 40000004 both dismiss the dialog only if it is
                    // showing, so repeated dismiss messages do no harm.
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                //联网失败
                case 40000004:
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
            }
        }
    }

}
