/*
 * Runs the app's main screen: a four-tab fragment host driven by a custom bottom bar, with a
 * banner WebView above the first two tabs that loads an advertisement URL behind a placeholder
 * image. tabIndex (1 to 4, or -1 before a tab is chosen) and returnFlag ("1" to "4") record the
 * selected tab. Most paths that change tab update them and then call setTabHeaderVisisor, which
 * shows, pauses or reloads the banner from tabIndex and isLoadAdverImage. The H handler in
 * mHandler carries the deferred work: revealing the banner, removing dialogs, applying a
 * successful auto-login and the resync after a return from background. onStop marks background
 * mode in shared preferences after 300 ms, and onStart reads that mark to check the Wi-Fi address,
 * queue the resync and refresh an old token.
 */
package com.torretix.main.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.annotation.AnnotationParser;
import com.torretix.main.annotation.ViewComponent;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.ConfigurationChangedEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalChangeEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.RefreshRepeaterEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.bus.UpdateTokenEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.frames.FragmentHomeN;
import com.torretix.main.frames.FragmentMoreFunN;
import com.torretix.main.frames.FragmentNotificationN;
import com.torretix.main.frames.FragmentSceneN;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandler;
import com.torretix.main.pojo.TmpUserInfoVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.PhoneUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.UpdateManager;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.MyFragmentTabHost;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Registered on the bus in onCreate and unregistered in onDestroy, so its Subscriber methods only
 * receive events in between. A tab change touches tabIndex, returnFlag and the bottom-bar colours
 * and then calls setTabHeaderVisisor. onResume and the ReloadChangeTabEvent and
 * ConfigurationChangedEvent handlers update only some of these and leave the rest as they were.
 */
public class ActivityMain extends FragmentActivity implements View.OnClickListener {

    /**
     * Bottom-bar entries in tab order: home (position 0), scene (position 1), the
     * layout_bottom_groups entry held in mLayoutBottomDevice (position 2, FragmentNotificationN)
     * and more (position 3). The selected entry carries color_layout_bottom_on and the others
     * color_layout_bottom_off.
     */
    private LinearLayout mLayoutBottomHome;
    private LinearLayout mLayoutBottomScen;
    private LinearLayout mLayoutBottomDevice;
    private RelativeLayout mLayoutBottomMore;

    /**
     * Nothing in this class assigns it directly; onCreate runs AnnotationParser.initAllComponent
     * on this annotation before the first use of tabhost.
     */
    @ViewComponent(id = android.R.id.tabhost)
    private MyFragmentTabHost tabhost;

    /**
     * Only handler message 0 touches this flag in this class, setting it to false.
     */
    private boolean mIsExit = false;


    /**
     * Looked up in initView and hidden in initData.
     */
    @SuppressWarnings("unused")
    private TextView bottom_text_count_tip;
    /**
     * Hidden by initData together with bottom_text_count_tip.
     */
    private RelativeLayout relativeLayout_more;

    /**
     * Placeholder shown while the banner page loads or after it fails to load. Handler message 1
     * hides it once a page has finished without error.
     */
    private ImageView imageview_ad;
    /**
     * Banner WebView for the advertisement URL. onDestroy destroys it and sets this field to null,
     * so no code may use it after that.
     */
    private WebView ad_homewebview_home;
    /**
     * Container of the banner area. It is visible for tabIndex -1, 1 and 2 and gone for 3 and 4.
     */
    private FrameLayout fragment_bottom_home_frameexx;
    private TextView textview_welcome_name, textview_welcome;
    /**
     * initData styles this button and makes this activity its click listener. onClick has no
     * branch for its id, so a click only reruns setTabHeaderVisisor and hides the keyboard.
     */
    private Button login_out_btn;

    /**
     * Set to this activity in onCreate. Used as the Context for dialogs, toasts and the relaunch
     * intent in the handler.
     */
    private Context context;

    /**
     * Walks every running app process that ActivityManager reports and sends SIGNAL_KILL to each
     * one whose name equals process exactly. No match signals nothing, and several matches signal
     * each of them.
     */
    public void amKillProcess(String process) {
        int pid = 0;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pl = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = pl.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo pi = i.next();
            if (pi.processName.equals(process)) {
                LogUtil.e("删除:" + process);
                pid = pi.pid; //获得进程号
                android.os.Process.sendSignal(pid, android.os.Process.SIGNAL_KILL);
            }
        }
    }

    /**
     * Runs the UpdateManager check at most once per activity instance, guarded by isCheckUpdate.
     * onCreate calls it 3 s after start.
     */
    private void checkVersion() {
        if (!isCheckUpdate) {
            UpdateManager.getUpdateManager().checkAppUpdate(context, true, false);
            isCheckUpdate = true;
        }
    }

    /**
     * Set from getLayoutInflater in onCreate before initTabs, which reads it through inflateView.
     */
    protected LayoutInflater mInflater;

    /**
     * Inflates with a null parent, so the root element's layout_ attributes are ignored and the
     * container that receives the view supplies its own.
     */
    protected View inflateView(int resId) {
        return this.mInflater.inflate(resId, null);
    }

    /**
     * Rebuilds all four tabs from scratch. The specs are tagged "1" to "4", each fragment class is
     * bound to the position where it is added, and each fragment receives the launching intent's
     * extras as arguments. onCreate, onNewIntent, the LocalChangeEvent handler and handler message
     * 181920 call it, and each caller then selects position 0.
     */
    private void initTabs() {
        TabHost.TabSpec tab1 = tabhost.newTabSpec("1");
        TabHost.TabSpec tab2 = tabhost.newTabSpec("2");
        TabHost.TabSpec tab3 = tabhost.newTabSpec("3");
        TabHost.TabSpec tab4 = tabhost.newTabSpec("4");

        // Each tab needs its own inflated indicator because one View instance can have only one
        // parent.
        View localView1 = inflateView(R.layout.timezone_list_item);
        View localView2 = inflateView(R.layout.timezone_list_item);
        View localView3 = inflateView(R.layout.timezone_list_item);
        View localView4 = inflateView(R.layout.timezone_list_item);

        tab1.setIndicator(localView1);
        tab2.setIndicator(localView2);
        tab3.setIndicator(localView3);
        tab4.setIndicator(localView4);
        // These factories return blank Views; the fragment class given to addTab below is what
        // fills R.id.fragment_container.
        tab1.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(ActivityMain.this);
            }
        });
        tab2.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(ActivityMain.this);
            }
        });
        tab3.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(ActivityMain.this);
            }
        });
        tab4.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(ActivityMain.this);
            }
        });

        // Clearing first lets a repeat call replace the four tabs instead of appending a second
        // set of four.
        tabhost.clearAllTabs();
        tabhost.setCurrentTab(0);
        // getExtras() is null when the intent carries no extras, and the fragments then get no
        // arguments.
        tabhost.addTab(tab1, FragmentHomeN.class, this.getIntent().getExtras());
        tabhost.addTab(tab2, FragmentSceneN.class, this.getIntent().getExtras());
        tabhost.addTab(tab3, FragmentNotificationN.class, this.getIntent().getExtras());
        tabhost.addTab(tab4, FragmentMoreFunN.class, this.getIntent().getExtras());
    }

    /**
     * Root view of activity_main, inflated in onCreate and handed to initView for its lookups.
     */
    private View view;

    /**
     * onCreate sets this true and no statement in this class sets it false. initData highlights
     * the home entry while it is true, and onResume calls initData only when it is false.
     */
    private boolean isOncreate = true;
    /**
     * onPause sets this only after the WebView's onPause call succeeds. onResume resumes the
     * WebView only while it is true and then clears it, so the two calls stay paired.
     */
    private boolean isOnPause = false;
    private InputMethodManager inputMgr = null;
    /**
     * Selected tab as position + 1: 1 home, 2 scene, 3 the notification tab, 4 more, or -1 before
     * onCreate picks one. setTabHeaderVisisor switches on this value and groups -1 with 1 and 2,
     * so the banner area shows.
     */
    private AtomicInteger tabIndex = new AtomicInteger(-1);
    /**
     * 0 means no banner page has finished loading without error, and in that state initData,
     * onStart and setTabHeaderVisisor start a load. onPageFinished and handler message 1 set it to
     * 1. Each returnFlag branch in onCreate sets it back to 0.
     */
    private AtomicInteger isLoadAdverImage = new AtomicInteger(0);
    /**
     * Tab as a string, "1" to "4". onCreate reads it from the intent extra, and the click and
     * ChangeTabEvent paths keep it in step with tabIndex. onResume switches to home when it is
     * null, empty or "1".
     */
    private String returnFlag = "";

    /**
     * Order matters here. The content view is set before the annotation parser and initView look
     * up views. tabhost.setup comes before initTabs. initView comes before initData, which uses
     * every view initView finds. Delayed work goes through mHandler so that onDestroy can cancel
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above must come before setContentView; Android throws if
        // content already exists when a feature is requested.
        view = this.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        this.setContentView(view);
        this.mInflater = getLayoutInflater();

        AnnotationParser parser = AnnotationParser.getInstance();
        parser.initAllComponent(this);
        context = this;

        // Registering before any posts lets this activity receive the events that the delayed
        // runnables below cause. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 切换
        tabhost.setup(this, getSupportFragmentManager(), R.id.fragment_container);
        // setShowDividers exists from API 11. The value 0 is LinearLayout.SHOW_DIVIDER_NONE, which
        // removes the lines between tab indicators.
        if (Build.VERSION.SDK_INT > 10) {
            tabhost.getTabWidget().setShowDividers(0);
        }
        // Called after setup, which gives the tab host the fragment manager and
        // R.id.fragment_container for the fragment tabs added here.
        this.initTabs();
        tabhost.setCurrentTab(0);
        LogUtil.e("=============oncreate================");

        inputMgr = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // initView must come before initData, which dereferences the bottom-bar layouts and banner
        // views that initView finds.
        initView(view);

        this.initData();

        // These metrics are only logged; initData measures the screen again through PhoneUtil for
        // the banner URL.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

        String str = "您的手机屏幕分辨率为：" + localDisplayMetrics.widthPixels + "*" + localDisplayMetrics.heightPixels;
        LogUtil.e(str);

        // InitRepeaterServiceEvent is posted 1.5 s after creation. onDestroy's
        // removeCallbacksAndMessages drops the post if the activity is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("初始化.....");
                EventBus.getDefault().post(new InitRepeaterServiceEvent());
            }
        }, 1500);
        isOncreate = true;

        // At 3 s, after the 1.5 s initialisation post, ExecUndoShareEvent is posted and the
        // once-only update check runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ExecUndoShareEvent());
                checkVersion();
            }
        }, 3000);


        // Maps the returnFlag extra to a tab. "2" selects position 1 with tabIndex 2, "3" selects
        // position 2 with tabIndex 3, and "4" selects position 3 with tabIndex 4. null, "", "1"
        // and any other value, such as "5", select home with tabIndex 1. The bottom-bar colours
        // are not changed here; initData has already highlighted home.
        if (findViewById(R.id.fragment_container) != null) {
            // getStringExtra returns null when the extra is absent, and the first branch below
            // treats null as home.
            if (getIntent() != null)
                returnFlag = getIntent().getStringExtra("returnFlag");
            if (returnFlag == null || "".equals(returnFlag) || "1".equals(returnFlag)) {
                tabhost.setCurrentTab(0);
                tabIndex.set(1);
                isLoadAdverImage.set(0);
            } else if (returnFlag != null && "2".equals(returnFlag)) {
                tabhost.setCurrentTab(1);
                tabIndex.set(2);
                isLoadAdverImage.set(0);
            } else if (returnFlag != null && "3".equals(returnFlag)) {
                tabhost.setCurrentTab(2);
                tabIndex.set(3);
                isLoadAdverImage.set(0);
            } else if (returnFlag != null && "4".equals(returnFlag)) {
                tabhost.setCurrentTab(3);
                tabIndex.set(4);
                isLoadAdverImage.set(0);
            } else {
                tabhost.setCurrentTab(0);
                tabIndex.set(1);
                isLoadAdverImage.set(0);
            }
        }
        // Opened by the launcher after its sign-in.
        if (getIntent() != null && getIntent().getBooleanExtra("relogin", false)) {
            // relogin reads the saved credentials and either starts autoLogin or posts a
            // ReLoginEvent with code 0.
            relogin();
        }
    }

    /**
     * Posts message 10 to mHandler, whose case shows the text in an alert dialog rather than a
     * toast. Routing through the handler lets autoLogin's network callback hand off this UI work.
     */
    private void showToastMessage(String resultmsg) {
        Message localMessage = mHandler.obtainMessage();
        localMessage.what = 10;
        localMessage.obj = resultmsg;
        mHandler.sendMessage(localMessage);
    }

    /**
     * Only looks up the views under the given root and stores them. It sets no listeners or state;
     * initData does that afterwards.
     */
    public void initView(View view) {

        mLayoutBottomHome = (LinearLayout) view.findViewById(R.id.layout_bottom_groups1);
        mLayoutBottomScen = (LinearLayout) view.findViewById(R.id.layout_bottom_groups2);
        // The id layout_bottom_groups, without a digit, is the entry for tab position 2.
        mLayoutBottomDevice = (LinearLayout) view.findViewById(R.id.layout_bottom_groups);
        mLayoutBottomMore = (RelativeLayout) view.findViewById(R.id.layout_bottom_more);

        ad_homewebview_home = (WebView) view.findViewById(R.id.ad_homewebview_home);

        imageview_ad = (ImageView) view.findViewById(R.id.imageview_ad);

        fragment_bottom_home_frameexx = (FrameLayout) view.findViewById(R.id.fragment_bottom_home_frameexx);

        bottom_text_count_tip = (TextView) view.findViewById(R.id.bottom_text_count_tip);

        relativeLayout_more = (RelativeLayout) view.findViewById(R.id.relativeLayout_more);
        textview_welcome_name = (TextView) view.findViewById(R.id.textview_welcome_name);
        textview_welcome = (TextView) view.findViewById(R.id.textview_welcome);
        login_out_btn = (Button) view.findViewById(R.id.login_out_btn);
    }

    /**
     * Prepares the bottom bar and banner. It wires the click listeners, configures the banner
     * WebView and copies the login cookie into the WebView cookie store. It then installs the page
     * client, starts a load when none has completed and finally applies setTabHeaderVisisor. The
     * cookie step precedes the first loadUrl so the banner request carries the cookie.
     */
    @SuppressWarnings("deprecation")
    public void initData() {
        LogUtil.e("===initData===");
        mLayoutBottomHome.setOnClickListener(this);
        mLayoutBottomScen.setOnClickListener(this);
        mLayoutBottomDevice.setOnClickListener(this);
        mLayoutBottomMore.setOnClickListener(this);

        // isOncreate is true for the call from onCreate, so home starts highlighted whichever tab
        // returnFlag later selects.
        if (isOncreate)
            mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);

        // Index 0 of getScreenPixels is used as the width and index 1 as the height in the banner
        // URL.
        final int width = PhoneUtil.getScreenPixels(ActivityMain.this)[0];
        final int height = PhoneUtil.getScreenPixels(ActivityMain.this)[1];

        // The settings below enable JavaScript, DOM storage, app cache, databases and geolocation
        // for the banner page. Data goes into private app directories named "cache" and
        // "database", with a 10 MB app cache limit (1024 * 1024 * 10 bytes).
        ad_homewebview_home.getSettings().setJavaScriptEnabled(true);
        //缓存使用dom 存储
        ad_homewebview_home.getSettings().setDomStorageEnabled(true);
        //应用缓存打开
        ad_homewebview_home.getSettings().setAppCacheEnabled(true);
        //设置缓存创建的位置
        String appCacheDir = this
                .getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        //设置缓存位置
        ad_homewebview_home.getSettings().setAppCachePath(appCacheDir);
        //设置缓存加载模式
        ad_homewebview_home.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置缓存大小
        ad_homewebview_home.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        //允许文件访问
        ad_homewebview_home.getSettings().setAllowFileAccess(true);
        //允许数据库打开
        ad_homewebview_home.getSettings().setDatabaseEnabled(true);
        //设置数据库存储目录
        String databasePath = this
                .getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        ad_homewebview_home.getSettings().setDatabasePath(databasePath);
        //设置js获取网页地图
        ad_homewebview_home.getSettings().setGeolocationEnabled(true);
        // Geolocation data shares the database directory set just above.
        ad_homewebview_home.getSettings().setGeolocationDatabasePath(databasePath);
        //开启插件支持
        ad_homewebview_home.getSettings().setPluginState(WebSettings.PluginState.ON);
        //开启优先渲染级别
        ad_homewebview_home.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //允许js打开新窗口
        ad_homewebview_home.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // From API 21 a WebView rejects third-party cookies by default, so this call allows them
        // for the banner page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在5.0上允许Cookie   设置可以接受第三方cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(ad_homewebview_home, true);
        }

        // Cookies are accepted first, and then stale ones are cleared. On API 21+ only session
        // cookies are removed and persistent ones stay; older versions remove every cookie.
        CookieManager cookieManager123 = CookieManager.getInstance();
        cookieManager123.setAcceptCookie(true);
        //移除历史遗留Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager123.removeSessionCookies(null);
        } else {
            cookieManager123.removeAllCookie();
        }

        // Reads the HTTP client's saved cookies; a null list skips the copy step below.
        final OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
        final List<HttpCookie> listHttpCookie = cookieStore.getCookies();
        LogUtil.e("bbblistHttpCookie===" + (listHttpCookie == null ? "null" : listHttpCookie.size()));

        // Stored coordinates default to 0 when none are saved, and the URL then carries
        // longitude=0 and latitude=0.
        final int longitudue = SharedPreferencesUtils.getInstance().getIntValByKey("longitude", 0);
        final int latitude = SharedPreferencesUtils.getInstance().getIntValByKey("latitude", 0);
        // This URL serves only as the key for setCookie and for the check that follows. WebView
        // cookies match by host and path, so the random nn value and the other query parameters do
        // not stop the cookie reaching loadAdverImage's URL, which lacks nn.
        final String url = Config.URL_GET_ADVERT + "&os=android&width=" + width + "&height=" + height + "&language=" + (RemoteUtils.isZh(getApplicationContext()) ? "zh_CN" : "en_US") + "&nn=" + (new Random().nextInt()) + "&longitude=" + longitudue + "&latitude=" + latitude;

        if (listHttpCookie != null) {
            for (HttpCookie tmpHttpCookie : listHttpCookie) {
                // Only cookies whose string form contains "Usertoken" are copied into the WebView
                // store; the rest stay in the HTTP client's store.
                if (tmpHttpCookie.toString().indexOf("Usertoken") != -1) {
                    LogUtil.e("bbb####cookies#### url=" + url);
                    cookieManager123.setCookie(url, tmpHttpCookie.toString());
                }
            }
        }
        // Logs only whether a cookie is now attached to the banner URL.
        LogUtil.e("=========================>" + (cookieManager123.getCookie(url) != null));

        // Persists the copied cookie before loading: flush on API 21+, CookieSyncManager.sync on
        // older versions. sync needs CookieSyncManager.createInstance to have run earlier in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.flushCookies();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // The client swaps between the placeholder and the banner. onPageStarted and
        // onLoadResource keep the placeholder drawable as the WebView background, onReceivedError
        // shows imageview_ad instead, and a finish without error schedules the reveal.
        ad_homewebview_home.setWebViewClient(new WebViewClient() {
            // Set to 1 by onReceivedError and back to 0 when the next page starts. While it is 1
            // this client does not schedule the switch from the placeholder image to the WebView.
            AtomicInteger receiveFlag = new AtomicInteger(0);

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("加载广告图片完成onPageFinished view=" + view + " url=" + url);
                // Example: a page that finishes without error at time t sets isLoadAdverImage to 1
                // at once and sends message 1 at t + 5 s, which hides imageview_ad and shows the
                // WebView. After an error receiveFlag is 1, so no message is scheduled and
                // isLoadAdverImage keeps its value.
                if (receiveFlag.get() == 0) {
                    isLoadAdverImage.set(1);
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                }

                super.onPageFinished(view, url);
                // Cookies that the page set while loading are persisted in the same way as in
                // initData.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityMain.this.flushCookies();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("开始加载广告..." + view + " url=" + url);
                receiveFlag.set(0);
                // The placeholder drawable shows behind the page until the page paints.
                view.setBackgroundResource(R.drawable.portal_title);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Reapplied for every resource the page loads, so the background stays the
                // placeholder throughout loading.
                view.setBackgroundResource(R.drawable.portal_title);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("加载广告图片 onReceivedError view =" + view + " errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                // On error the image replaces the WebView, and receiveFlag blocks the reveal from
                // onPageFinished. isLoadAdverImage is not set, so a later setTabHeaderVisisor on
                // tabs 1 or 2 starts another load.
                imageview_ad.setVisibility(View.VISIBLE);
                ad_homewebview_home.setVisibility(View.GONE);
                receiveFlag.set(1);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


        // A load starts only when none has completed. The banner height is 160 dp, converted to
        // pixels by PhoneUtil.dip2px.
        if (isLoadAdverImage.get() == 0)
            this.loadAdverImage(width, PhoneUtil.dip2px(BaseApplication.getInstance().getApplicationContext(), 160));

        // The count tip and the relativeLayout_more container are hidden each time initData runs.
        bottom_text_count_tip.setVisibility(View.GONE);
        relativeLayout_more.setVisibility(View.GONE);
        // setBackgroundDrawable is the deprecated setter covered by the method's SuppressWarnings.
        // The drawable comes from RemoteUtils.getShapeDrawble with the transparent_background
        // colour.
        login_out_btn.setBackgroundDrawable(RemoteUtils.getInstance().getShapeDrawble(5, 5, 5, 5, getResources().getColor(R.color.transparent_background)));
        login_out_btn.setOnClickListener(this);
        // Runs last because it reads tabIndex and isLoadAdverImage and toggles the views
        // configured above.
        setTabHeaderVisisor();
    }

    /*5.0以上，*/
    @TargetApi(21)
    private void flushCookies() {
        // Reached only from branches that check SDK_INT >= LOLLIPOP, which matches the
        // TargetApi(21) annotation.
        CookieManager.getInstance().flush();
    }

    /**
     * Starts a KstThreadO with a TaskItemO whose listener's getObject schedules the banner load.
     * With a network reported by NetUtil, it posts loadUrl to the WebView at once. Without one, it
     * waits 3 s through mHandler and then posts loadUrl without checking again. update ignores its
     * argument and getObject returns null.
     */
    private void loadAdverImage(final int width, final int height) {
        // The coordinates are read once here, so both the immediate and the delayed load use the
        // values stored when the load was scheduled.
        final int longitudue = SharedPreferencesUtils.getInstance().getIntValByKey("longitude", 0);
        final int latitude = SharedPreferencesUtils.getInstance().getIntValByKey("latitude", 0);
        LogUtil.e(getClass().getSimpleName() + " width:" + width + "  height=" + height);
        Thread paThread;
        TaskItemO ptTT;
        try {
            ptTT = new TaskItemO(ActivityMain.this);
            TaskObjectListener pt = new TaskObjectListener() {

                @Override
                public <T> void update(T object) {
                }

                @Override
                public <T> T getObject() {
                    if (NetUtil.isNetworkAvailable()) {
                        // View.post runs the loadUrl on the UI thread, whatever thread calls
                        // getObject.
                        ad_homewebview_home.post(new Runnable() {
                            @Override
                            public void run() {
                                ad_homewebview_home.loadUrl(Config.URL_GET_ADVERT + "&os=android&width=" + width + "&height=" + height + "&language=" + (RemoteUtils.isZh(getApplicationContext()) ? "zh_CN" : "en_US") + "&longitude=" + longitudue + "&latitude=" + latitude);
                            }
                        });
                    } else {
                        // The 3 s retry happens once and loads whatever the connectivity is at
                        // that moment. If it fails, onReceivedError shows the placeholder.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ad_homewebview_home.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ad_homewebview_home.loadUrl(Config.URL_GET_ADVERT + "&os=android&width=" + width + "&height=" + height + "&language=" + (RemoteUtils.isZh(getApplicationContext()) ? "zh_CN" : "en_US") + "&longitude=" + longitudue + "&latitude=" + latitude);
                                    }
                                });

                            }

                        }, 3000);

                    }
                    return null;
                }
            };

            ptTT.setListener(pt);
            // mHandler is handed to the thread together with the task.
            paThread = new KstThreadO(ptTT, mHandler);
            paThread.start();
        } catch (Exception ee) {
            // A failure to build or start the task is only logged. isLoadAdverImage stays 0, so
            // the next trigger tries again.
            LogUtil.e(Log.getStackTraceString(ee));
        }
    }

    /**
     * 点击事件监听
     */
    private Object clickObject = new Object();
    private String frameTag = "YOUR_TARGET_FRAGMENT_TAG";

    /**
     * Clicks are handled while holding clickObject. Each bottom-bar branch highlights its entry,
     * selects tab position p, sets tabIndex and returnFlag to p + 1 and calls
     * BaseApplication.exit(false, false). For example, tapping scene gives position 1, tabIndex 2
     * and returnFlag "2". A view with none of the four ids falls through to the common tail.
     */
    @Override
    public void onClick(View view) {
        synchronized (clickObject) {
            int viewId = view.getId();
            if (viewId == R.id.layout_bottom_groups1) {//首页
                mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);
                mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                tabhost.setCurrentTab(0);
                tabIndex.set(1);
                returnFlag = "1";
                BaseApplication.getInstance().exit(false, false);

            } else if (viewId == R.id.layout_bottom_groups2) {//场景
                mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_on);
                mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                tabhost.setCurrentTab(1);
                tabIndex.set(2);
                returnFlag = "2";
                BaseApplication.getInstance().exit(false, false);

            } else if (viewId == R.id.layout_bottom_groups) {//消息列表
                // The message and more tabs also hide the banner views here. setTabHeaderVisisor
                // hides them again for tabIndex 3 and 4 and also pauses the WebView.
                imageview_ad.setVisibility(View.GONE);
                ad_homewebview_home.setVisibility(View.GONE);
                fragment_bottom_home_frameexx.setVisibility(View.GONE);
                mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_on);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                tabhost.setCurrentTab(2);
                returnFlag = "3";
                tabIndex.set(3);
                BaseApplication.getInstance().exit(false, false);
                LogUtil.e("*****点击了***消息");
                // Posted on org.simple.eventbus's default bus. When this class's
                // ReloadChangeTabEvent subscriber receives it, the subscriber sets tabIndex 3 and
                // position 2 again.
                org.simple.eventbus.EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups));

            } else if (viewId == R.id.layout_bottom_more) {
                imageview_ad.setVisibility(View.GONE);
                ad_homewebview_home.setVisibility(View.GONE);
                fragment_bottom_home_frameexx.setVisibility(View.GONE);
                mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_on);
                tabhost.setCurrentTab(3);
                returnFlag = "4";
                tabIndex.set(4);
                BaseApplication.getInstance().exit(false, false);
            }
            // Runs for every click, matched or not, so the banner area follows tabIndex after each
            // tap.
            setTabHeaderVisisor();
            hideKeyBoard(getWindow().getDecorView());
        }
    }


    /**
     * Does nothing when the input method manager was not obtained or is not active. Otherwise it
     * hides the keyboard for the window that holds view, with no flags.
     */
    public void hideKeyBoard(View view) {
        if (inputMgr != null && inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    0);
        }
    }


    /**
     * Only defers to FragmentActivity, which forwards results to the fragments that started the
     * requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses the banner. WebView.onPause is called reflectively, then pauseTimers, which pauses
     * JavaScript timers for every WebView in the process, not just this one. If the reflective
     * call throws, isOnPause stays false and pauseTimers is skipped.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (ad_homewebview_home != null) {
                ad_homewebview_home.getClass().getMethod("onPause").invoke(ad_homewebview_home, (Object[]) null);
                isOnPause = true;
                LogUtil.e("webview isOnPause");
                ad_homewebview_home.pauseTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does two jobs. On tab positions 0 and 1 it shows the placeholder and starts a banner load if
     * none has completed; setTabHeaderVisisor in onResume, which runs after onStart, swaps in the
     * WebView if a page is already loaded. Then, if onStop marked background mode, it handles the
     * return from background.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(getClass().getSimpleName() + " onStart() >isLoadAdverImage " + isLoadAdverImage.get() + " returnFlag=" + returnFlag);
        hideKeyBoard(getWindow().getDecorView());
        if ((tabhost.getCurrentTab() == 0) || (tabhost.getCurrentTab() == 1)) {
            imageview_ad.setVisibility(View.VISIBLE);

            if (isLoadAdverImage.get() == 0) {
                final int width = PhoneUtil.getScreenPixels(ActivityMain.this)[0];
                this.loadAdverImage(width, PhoneUtil.dip2px(context, 160));
            }
        } else {
            imageview_ad.setVisibility(View.GONE);
        }
        BaseApplication.getInstance().exit(false, false);

        int backgroupFlag = SharedPreferencesUtils.getInstance().getIntValByKey("backgroupmode", 0);
        if (backgroupFlag == 1) {
            LogUtil.e("后台恢复");
            // Proceeds only when RemoteUtils no longer reports the app as backgrounded; otherwise
            // backgroupmode stays 1 for the next onStart.
            boolean isBackgroundFlag = RemoteUtils.getInstance().isApplicationBroughtToBackground();
            if (!isBackgroundFlag) {
                // Removes any queued resync before sending a new one below, so this path leaves at
                // most one message 181920 queued.
                mHandler.removeMessages(181920);
                //后台回来时，wifi地址变化则执行重新reset
                WifiManager wifimanage = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The Wi-Fi check runs only while Wi-Fi is enabled, and both addresses are stored
                // on every pass. When no address was stored before, the default 0 differs from any
                // non-zero address, so ResetRepeaterServiceEvent is posted.
                if (wifimanage.isWifiEnabled()) {
                    WifiInfo wifiinfo = wifimanage.getConnectionInfo();
                    DhcpInfo dhcpInfo = wifimanage.getDhcpInfo();
                    int ipaddress = wifiinfo.getIpAddress();
                    int gatewayaddr = dhcpInfo.gateway;
                    int oldkey_x2_wifiip = SharedPreferencesUtils.getInstance().getIntValByKey("wifiip", 0);
                    SharedPreferencesUtils.getInstance().setIntValByKey("wifiip", ipaddress);
                    SharedPreferencesUtils.getInstance().setIntValByKey("gatewayip", gatewayaddr);
                    if (oldkey_x2_wifiip != ipaddress) {
                        EventBus.getDefault().post(new ResetRepeaterServiceEvent());
                    }
                }
                // The resync is sent even when Wi-Fi is off; its handler case decides whether to
                // act.
                mHandler.sendEmptyMessage(181920);
                SharedPreferencesUtils.getInstance().setIntValByKey("backgroupmode", 0);
                // The key is per user: username + "_lastupdatetokentime". A missing value defaults
                // to now, which gives an elapsed time near 0 and no refresh. Example: stored
                // 1000000 and now 1300000 give 300000 ms, which exceeds 240000, so synchronized is
                // reset to "0" and UpdateTokenEvent is posted under tag_UpdateTokenEvent.
                String key = SharedPreferencesUtils.getInstance().getUserName() + "_lastupdatetokentime";
                long lastupdatetokentime = SharedPreferencesUtils.getInstance().getLongValByKey(key, System.currentTimeMillis());
                if ((System.currentTimeMillis() - lastupdatetokentime) > (240 * 1000)) {//token 计时时间有4分钟
                    LogUtil.e("进入后台超过4分钟，进行更新token");
                    SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
                    EventBus.getDefault().post(new UpdateTokenEvent(), "tag_UpdateTokenEvent");
                }
            }

        }
    }

    /*onStop后300毫秒仍在后台就置为1*/
    @Override
    public void onStop() {
        // The background check runs 300 ms after onStop. If onDestroy clears mHandler first, the
        // check never runs and backgroupmode is not set. Nothing here sets the mark back to 0;
        // onStart does that after handling the return.
        super.onStop();
        LogUtil.e(getClass().getSimpleName() + " onStop()");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isBackgroundFlag = RemoteUtils.getInstance().isApplicationBroughtToBackground();
                if (isBackgroundFlag) {//进入后台模式
                    LogUtil.e("进入后台模式");
                    SharedPreferencesUtils.getInstance().setIntValByKey("backgroupmode", 1);
                }
            }
        }, 300);
    }

    /**
     * Only the home case is forced here. returnFlag null, "" or "1" selects position 0 and
     * tabIndex 1, while "2" to "4" keep the current tab. The bottom bar is not repainted. The
     * WebView is resumed only if onPause paused it, and setTabHeaderVisisor may already have
     * resumed it when a banner is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            LogUtil.e("==onResume==" + tabhost.getCurrentTab() + " returnFlag=" + returnFlag + " isOncreate=" + isOncreate + " tabIndex=" + tabIndex.get());
            if (returnFlag == null || "".equals(returnFlag) || "1".equals(returnFlag)) {
                tabhost.setCurrentTab(0);
                tabIndex.set(1);
            }
            setTabHeaderVisisor();
            try {
                if (isOnPause) {
                    if (ad_homewebview_home != null) {
                        ad_homewebview_home.getClass().getMethod("onResume").invoke(ad_homewebview_home, (Object[]) null);
                        ad_homewebview_home.resumeTimers();
                    }
                    isOnPause = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isOncreate stays true in this class, so initData is not run again here.
            if (!isOncreate)
                initData();
        } catch (Exception cee) {
            LogUtil.e(Log.getStackTraceString(cee));
        }

    }

    /**
     * Unregisters first so no bus event reaches the activity while it is being torn down. It then
     * cancels all handler work, including the delayed posts from onCreate, onStop and onNewIntent,
     * and destroys the WebView. removeAllViews comes before destroy, and the field is set to null
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            LogUtil.ee("=============ondestory()");
            mHandler.removeCallbacksAndMessages(null);

            if (ad_homewebview_home != null) {
                ad_homewebview_home.removeAllViews();
                ad_homewebview_home.destroy();
                ad_homewebview_home = null;
            }
            mHandler.removeCallbacksAndMessages(null);

            isOnPause = false;
        } catch (Exception ee) {
            LogUtil.e(Log.getStackTraceString(ee));
        }

    }

    /**
     * Signs in with the phone number, the password, the country code trimmed by
     * RemoteUtils.getCountryCodeTrimV and the UI language. A progress dialog appears before the
     * request, and every callback path sends 2222 to remove it. Stored cookies are sent only when
     * the username matches the saved one; otherwise the request goes out with no cookie store.
     */
    private void autoLogin(final String _username, final String _userpwd, final String countrycode) {
        OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_PHONE_LOGIN_IN, OKHttpXClientUtil.METHOD_POST, new OKHttpXClientUtil.NetClientCallback() {

            @Override
            public void execute(int status, String data, List<HttpCookie> cookieStrList) {
                mHandler.sendEmptyMessage(2222);
                // Status 4 reports the not-connected message, and status 1 carries a response to
                // parse.
                if (status == 4) {
                    showToastMessage(getString(R.string.t_netnotconnected));
                } else if (status == 1) {
                    try {
                        String resultCode = "";
                        String alias = "";
                        int smsnumber = 0;
                        int callnumber = 0;
                        int armstatus = 0;
                        // Optional fields keep these defaults when absent: 0 for the counts and
                        // armstatus, 8 for timezone and "" for alias.
                        int timezone = 8;// 默认值为8
                        mHandler.sendEmptyMessage(2222);
                        JSONObject userjsonobj = JsonUtils.getObject(data);
                        // getString throws when resultCode is absent. The catch below logs it and
                        // reports a login failure, and the dialog is already gone.
                        resultCode = userjsonobj.getString("resultCode");

                        if (userjsonobj.has("alias")) {
                            alias = userjsonobj.getString("alias");
                        }
                        if (userjsonobj.has("smsnumber")) {
                            smsnumber = userjsonobj.getInt("smsnumber");
                        }
                        if (userjsonobj.has("callnumber")) {
                            callnumber = userjsonobj.getInt("callnumber");
                        }
                        if (userjsonobj.has("armstatus")) {
                            armstatus = userjsonobj.getInt("armstatus");
                        }
                        if (userjsonobj.has("timezone")) {
                            timezone = userjsonobj.getInt("timezone");
                        }

                        // Only resultCode "0" counts as success. Any other code, including an
                        // empty string, is sent as message 10222 for the handler to map.
                        if (resultCode != null && "0".equals(resultCode)) {
                            SharedPreferencesUtils.getInstance().setIntValByKey("armstatus", armstatus);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 11222;
                            msg.obj = new TmpUserInfoVo(_username, alias, smsnumber, callnumber, timezone);
                            //统一账号管理
                            if (cookieStrList != null && cookieStrList.size() > 0) {
                                BaseApplication.getInstance().getPersistentCookieStore().clear();
                                for (HttpCookie cookie : cookieStrList) {
                                    BaseApplication.getInstance().getPersistentCookieStore().add(cookie);
                                }
                            }
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 10222;
                            msg.obj = resultCode;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        LogUtil.e(Log.getStackTraceString(e));
                        showToastMessage(getString(R.string.t_login_fail));
                    }
                } else {
                    // Status values other than 1 and 4 are reported as a login failure.
                    showToastMessage(getString(R.string.t_login_fail));
                    mHandler.sendEmptyMessage(2222);
                }
            }
        });
        hcu.addParam("phonenumber", _username);
        hcu.addParam("countrycode", RemoteUtils.getCountryCodeTrimV(countrycode));
        hcu.addParam("password", _userpwd);
        hcu.addParam("language", RemoteUtils.isZh(getApplicationContext()) ? "zh_CN" : "en_US");
        KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
        OkPersistentCookieStore cookieStore = null;
        if (_username.equals(SharedPreferencesUtils.getInstance().getUserName())) {
            cookieStore = new OkPersistentCookieStore();
        }
        hcu.asyncConnectNew(cookieStore);
    }

    /**
     * autoLogin runs only when both username and password are non-empty; countrycode falls back to
     * Config.Default_countrycode. Otherwise a ReLoginEvent with code 0 is posted under
     * tag_ReloginAsicEvent.
     */
    public void relogin() {
        String userName = SharedPreferencesUtils.getInstance().getStringValByKey("username", "");
        String userPwd = SharedPreferencesUtils.getInstance().getStringValByKey("userpasswd", "");
        String countrycode = SharedPreferencesUtils.getInstance().getStringValByKey("countrycode", Config.Default_countrycode);
        if (!RemoteUtils.isEmpty(userName) && !RemoteUtils.isEmpty(userPwd)) {
            autoLogin(userName, userPwd, countrycode);
        } else {
            EventBus.getDefault().post(new ReLoginEvent(0), "tag_ReloginAsicEvent");
        }
    }

    /**
     * ASYNC mode delivers on a bus thread, so all view work moves to runOnUiThread. For home, it
     * switches to position 0 if tabIndex is not 1; if home is already selected, it posts
     * RefreshRepeaterEvent with the tab id instead. Other ids just set tabIndex and the position.
     * returnFlag and the bottom-bar colours stay unchanged.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    public void onAsyncTaskResult(final ReloadChangeTabEvent event) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.e(getClass().getSimpleName() + " ReloadChangeTabEvent()" + String.valueOf(event) + " tabIndex.get()=" + tabIndex.get());
                        int tabId = event.getTabResid();
                        if (tabId == R.id.layout_bottom_groups1) {
                            if (tabIndex.get() != 1) {
                                tabIndex.set(1);
                                tabhost.setCurrentTab(0);
                            } else {
                                EventBus.getDefault().post(new RefreshRepeaterEvent(tabId));
                            }
                        } else if (tabId == R.id.layout_bottom_groups2) {
                            tabIndex.set(2);
                            tabhost.setCurrentTab(1);
                        } else if (tabId == R.id.layout_bottom_groups) {
                            tabIndex.set(3);
                            tabhost.setCurrentTab(2);
                        } else if (tabId == R.id.layout_bottom_more) {
                            tabIndex.set(4);
                            tabhost.setCurrentTab(3);
                        }

                        setTabHeaderVisisor();
                    } catch (Exception ee) {
                        LogUtil.e(Log.getStackTraceString(ee));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * finish must run on the UI thread, hence runOnUiThread; the overridden finish also hides the
     * keyboard and schedules the handler cleanup.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    public void onAsyncTaskResult(final FinishActivityMainEvent event) {
        LogUtil.e(getClass().getSimpleName() + " 清空()" + event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityMain.this.finish();
            }
        });
    }

    /**
     * Resets to home with tabIndex 1 and position 0, then updates the banner. returnFlag and the
     * bottom-bar colours stay as they were.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    public void onAsyncTaskResult(final ConfigurationChangedEvent event) {
        LogUtil.e("ConfigurationChangedEvent");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabIndex.set(1);
                tabhost.setCurrentTab(0);
                setTabHeaderVisisor();
            }
        });
    }

    /**
     * Rebuilds all four tabs so their fragments are created again, then selects home and repaints
     * the bottom bar, so all tab state points at home.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    public void onAsyncTaskResultX(final LocalChangeEvent event) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityMain.this.initTabs();
                    tabhost.setCurrentTab(0);
                    tabIndex.set(1);
                    returnFlag = "1";
                    mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);
                    mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                    setTabHeaderVisisor();
                }
            });
        } catch (Exception ee) {
            LogUtil.e(Log.getStackTraceString(ee));
        }
    }

    /**
     * Uses the same mapping as onClick: position p, tabIndex and returnFlag p + 1, and the
     * bottom-bar colours. Unlike onClick, it does not call BaseApplication.exit or hide the
     * keyboard. For the message and more tabs it hides the banner views first. An unknown id
     * changes nothing but still reruns setTabHeaderVisisor.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    public void onAsyncTaskResult(final ChangeTabEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(getClass().getSimpleName() + " EqumentChangeEvent()" + String.valueOf(event) + " tabhost" + tabhost.getCurrentTab() + " " + tabhost.getChildCount());
                int tabId = event.getTabResid();
                if (tabId == R.id.layout_bottom_groups1) {
                    mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);
                    mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                    tabIndex.set(1);
                    returnFlag = "1";
                    tabhost.setCurrentTab(0);
                } else if (tabId == R.id.layout_bottom_groups2) {
                    mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_on);
                    mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                    tabIndex.set(2);
                    returnFlag = "2";
                    tabhost.setCurrentTab(1);
                } else if (tabId == R.id.layout_bottom_groups) {
                    mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_on);
                    mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                    tabIndex.set(3);
                    tabhost.setCurrentTab(2);
                    returnFlag = "3";
                    imageview_ad.setVisibility(View.GONE);
                    ad_homewebview_home.setVisibility(View.GONE);
                    fragment_bottom_home_frameexx.setVisibility(View.GONE);
                } else if (tabId == R.id.layout_bottom_more) {

                    mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                    mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_on);
                    tabIndex.set(4);
                    tabhost.setCurrentTab(3);
                    returnFlag = "4";
                    imageview_ad.setVisibility(View.GONE);
                    ad_homewebview_home.setVisibility(View.GONE);
                    fragment_bottom_home_frameexx.setVisibility(View.GONE);
                }
                setTabHeaderVisisor();
            }
        });
    }

    /**
     * Android calls this only for configuration changes that the activity declares it handles
     * itself. Here it only logs; tab resets come through ConfigurationChangedEvent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("onConfigurationChanged=" + newConfig);
    }

    /**
     * Synchronized on the activity, as setTabHeaderVisisor is. It reposts ExecUndoShareEvent from
     * the UI thread once a local sync is done.
     */
    @org.simple.eventbus.Subscriber(mode = org.simple.eventbus.ThreadMode.ASYNC)
    synchronized public void onAsyncTaskResult(final LocalSyncDoneEvent event) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ExecUndoShareEvent());
                }
            });
        } catch (Exception ee) {
            LogUtil.e(Log.getStackTraceString(ee));
        }
    }

    /**
     * Keeps the banner area in step with tabIndex and isLoadAdverImage. For -1, 1 and 2 the frame
     * is shown; with no loaded page the WebView is paused, a load starts and the placeholder
     * covers it, and with a loaded page the WebView is resumed and shown. For 3 and 4 the WebView
     * is paused and the image, WebView and frame are hidden, and any other value changes nothing.
     * Example: tabIndex 2 with isLoadAdverImage 1 resumes the WebView and hides imageview_ad.
     */
    synchronized private void setTabHeaderVisisor() {
        LogUtil.e("setTabHeaderVisisor==tabIndex=" + tabIndex.get());
        switch (tabIndex.get()) {
            case -1:
            case 1:
            case 2:
                fragment_bottom_home_frameexx.setVisibility(View.VISIBLE);
                ad_homewebview_home.setVisibility(View.VISIBLE);

                // Each call made while no page has loaded starts another loadAdverImage.
                if (isLoadAdverImage.get() == 0) {
                    try {
                        // onPause and onResume are called reflectively. A failure is logged, and
                        // the timer call after it still runs.
                        ad_homewebview_home.getClass().getMethod("onPause").invoke(ad_homewebview_home, (Object[]) null);
                    } catch (Exception ex1) {
                        LogUtil.e(Log.getStackTraceString(ex1));
                    }
                    ad_homewebview_home.pauseTimers();

                    final int width = PhoneUtil.getScreenPixels(ActivityMain.this)[0];
                    this.loadAdverImage(width, PhoneUtil.dip2px(context, 160));

                    imageview_ad.setVisibility(View.VISIBLE);
                    ad_homewebview_home.setVisibility(View.GONE);

                } else {
                    try {
                        ad_homewebview_home.getClass().getMethod("onResume").invoke(ad_homewebview_home, (Object[]) null);
                    } catch (Exception ex) {
                        LogUtil.e(Log.getStackTraceString(ex));
                    }
                    ad_homewebview_home.resumeTimers();
                    imageview_ad.setVisibility(View.GONE);
                    ad_homewebview_home.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                try {
                    ad_homewebview_home.getClass().getMethod("onPause").invoke(ad_homewebview_home, (Object[]) null);
                } catch (Exception ex1) {
                    LogUtil.e(Log.getStackTraceString(ex1));
                }
                ad_homewebview_home.pauseTimers();
                imageview_ad.setVisibility(View.GONE);
                ad_homewebview_home.setVisibility(View.GONE);
                fragment_bottom_home_frameexx.setVisibility(View.GONE);
                break;
            case 4:
                try {
                    ad_homewebview_home.getClass().getMethod("onPause").invoke(ad_homewebview_home, (Object[]) null);
                } catch (Exception ex1) {
                    LogUtil.e(Log.getStackTraceString(ex1));
                }
                ad_homewebview_home.pauseTimers();
                imageview_ad.setVisibility(View.GONE);
                ad_homewebview_home.setVisibility(View.GONE);
                fragment_bottom_home_frameexx.setVisibility(View.GONE);
                break;
        }
    }

    /*禁止back操作*/
    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It opens the home screen with a MAIN/HOME intent and
        // never calls super, so the activity stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Resets the screen for an incoming intent. 500 ms later it posts InitRepeaterServiceEvent and
     * EqumentChangeEvent; right away it rebuilds all tabs, selects home and repaints the bar.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new InitRepeaterServiceEvent());
                EventBus.getDefault().post(new EqumentChangeEvent());
            }
        }, 500);

        // getIntent() still returns the intent the activity was created with, because setIntent is
        // not called. The value read is only logged before returnFlag is set to "1".
        if (getIntent() != null)
            returnFlag = getIntent().getStringExtra("returnFlag");

        LogUtil.e("onNewInten======" + intent + " returnFlag===" + returnFlag);
        LogUtil.e("==onResume==" + tabhost.getCurrentTab() + " returnFlag=" + returnFlag + " isOncreate=" + isOncreate + " tabIndex=" + tabIndex.get());

        initTabs();
        tabhost.setCurrentTab(0);
        tabIndex.set(1);
        returnFlag = "1";
        mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);
        mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
        mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
        mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);

        setTabHeaderVisisor();

    }

    /**
     * Hides the keyboard, then schedules removal of all handler callbacks 1 s later. That runnable
     * itself goes through mHandler, so if onDestroy clears the handler first, the runnable is
     * dropped too.
     */
    @Override
    public void finish() {
        hideKeyBoard(getWindow().getDecorView());
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
                    mHandler.removeCallbacksAndMessages(null);
                }
            }, 1000);
        }
        super.finish();
    }

    /**
     * Handler for deferred and cross-thread UI work. As an inner class it uses ActivityMain's
     * fields directly, not the instance argument.
     */
    private class H extends WeakHandler<Activity> {
        public H(@NonNull Activity reference) {
            super(reference);
        }

        /**
         * Dispatches on msg.what and ignores unlisted codes. 1 reveals the banner, 2 and 2222
         * remove the progress dialog, and 10 shows msg.obj in an alert dialog. 10222 handles a
         * failed login code, 11222 stores a successful login, 181920 runs the resync after a
         * return from background, and 0 clears mIsExit.
         */
        @Override
        protected void onHandleMassage(@NonNull Activity instance, Message msg) {
            switch (msg.what) {
                case 1:
                    imageview_ad.setVisibility(View.GONE);
                    ad_homewebview_home.setVisibility(View.VISIBLE);
                    isLoadAdverImage.set(1);
                    break;
                case 2:
                    KstDialogUtil.getInstance().removeDialog(context);
                    break;
                case 10:
                    // String.valueOf turns a null obj into the text "null".
                    KstDialogUtil.getInstance().showAlertDialog(context, String.valueOf(msg.obj));
                    break;
                case 2222:
                    KstDialogUtil.getInstance().removeDialog(context);
                    break;
                case 10222: {
                    String resultCode = String.valueOf(msg.obj);
                    // Either of these two codes posts a ReLoginEvent, with the code parsed to int,
                    // under tag_ReloginAsicEvent. Any other code is shown as a toast with the text
                    // from IRemoteConstant.getErrorCodeMsg.
                    if (resultCode != null && ("10012".equals(resultCode) || "10011".equals(resultCode))) {
                        EventBus.getDefault().post(new ReLoginEvent(Integer.parseInt(resultCode)), "tag_ReloginAsicEvent");
                    } else {
                        ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), IRemoteConstant.getErrorCodeMsg(resultCode));
                    }
                }
                break;
                case 11222:
                    try {
                        // Stores the successful login. The report time and coordinates are reset
                        // to 0, so the next banner URL carries longitude=0 and latitude=0 until
                        // new coordinates are saved. The per-user keys below are built from
                        // getUserName() after the new username has been written.
                        TmpUserInfoVo userInfoVo = (TmpUserInfoVo) msg.obj;
                        // 设置最后汇报一次时间
                        SharedPreferencesUtils.getInstance().setLongValByKey(
                                "lastreportwifitime", 0l);
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "latitude", 0);
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "longitude", 0);
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "isloginout", 0);
                        // 记录用户登录名
                        SharedPreferencesUtils.getInstance().setStringValByKey(
                                "username", userInfoVo.getUserName());
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "smsnumber_" + SharedPreferencesUtils.getInstance().getUserName(), userInfoVo.getSmsnumber());
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "callnumber_" + SharedPreferencesUtils.getInstance().getUserName(), userInfoVo.getCallnumber());
                        // 设置保存系统时区
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "sys_timezone_" + SharedPreferencesUtils.getInstance().getUserName(), userInfoVo.getTimezone());
                        SharedPreferencesUtils.getInstance().setIntValByKey(
                                "isloginin", 1);
                        String oldalias = SharedPreferencesUtils.getInstance().getStringValByKey(
                                "alias", "");
                        // A changed alias clears bindaliastatus and stores the new alias. The bind
                        // event below is posted whether or not the alias changed.
                        if (!oldalias.equals(userInfoVo.getAlias())) {
                            SharedPreferencesUtils.getInstance().setIntValByKey(
                                    "bindaliastatus", 0);
                            SharedPreferencesUtils.getInstance().setStringValByKey(
                                    "alias", userInfoVo.getAlias());
                        }

                        EventBus.getDefault().post(new BindJpushEvent(userInfoVo.getAlias()));
                        // Restarts ActivityMain with NEW_TASK and CLEAR_TOP, then posts a
                        // LocalSyncEvent tagged relogin_main.
                        Intent intentXXX = new Intent(context, ActivityMain.class);
                        intentXXX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentXXX);

                        EventBus.getDefault().post(new LocalSyncEvent(false, true, "relogin_main"));
                    } catch (Exception e) {
                        // A failing cast or preference write is logged, and every step after it is
                        // skipped.
                        LogUtil.e(Log.getStackTraceString(e));
                    }
                    break;

                case 181920: {
                    // The resync runs only when aporaiconfigstatus is neither 1 nor 2 (default -1)
                    // and synchronized is "0" or missing. Example: synchronized "1" skips it, but
                    // after onStart's token refresh resets it to "0", the resync runs.
                    int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                    String isSync = SharedPreferencesUtils.getInstance().getStringValByKey("synchronized", "0");
                    LogUtil.e(">>>>>>>>>>aporaiconfigFlag==" + aporaiconfigFlag + " isSync=" + isSync);
                    if (aporaiconfigFlag != 1 && aporaiconfigFlag != 2 && (isSync == null || "0".equals(isSync))) {
                        boolean isNetOK = NetUtil.isNetworkAvailable();
                        // Without a network the message re-queues itself every 4 s, removing any
                        // queued copy first so only one is pending. This continues until the
                        // network returns or the handler is cleared.
                        if (!isNetOK) {
                            LogUtil.e("##################backresume同步时,没有网络,延迟4秒同步");
                            mHandler.removeMessages(181920);
                            mHandler.sendEmptyMessageDelayed(181920, 4000);
                        } else {
                            // With a network the tabs are rebuilt and home is selected and
                            // repainted. The LocalSyncEvent tagged backresume is posted 2 s later.
                            ActivityMain.this.initTabs();
                            tabhost.setCurrentTab(0);
                            tabIndex.set(1);
                            returnFlag = "1";
                            mLayoutBottomHome.setBackgroundResource(R.color.color_layout_bottom_on);
                            mLayoutBottomScen.setBackgroundResource(R.color.color_layout_bottom_off);
                            mLayoutBottomDevice.setBackgroundResource(R.color.color_layout_bottom_off);
                            mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);
                            setTabHeaderVisisor();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LocalSyncEvent(
                                            false, true, "backresume"));
                                }
                            }, 2000);
                        }
                    }
                }
                break;
                case 0:
                    mIsExit = false;
                    break;
            }

        }
    }

    /**
     * Single handler for the delayed and cross-thread work in this class. onDestroy and finish
     * clear it with removeCallbacksAndMessages(null).
     */
    final Handler mHandler = new H(this);
    /**
     * Per-instance flag for checkVersion, so a recreated activity checks again.
     */
    boolean isCheckUpdate = false;
}
