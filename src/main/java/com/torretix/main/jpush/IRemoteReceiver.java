/*
 * Receives JPush broadcasts and branches on the intent action. Registration and rich-push
 * callbacks are only logged. Custom messages and arriving notifications are parsed into
 * X2JpushExtrasVo and re-posted on the app's EventBus as PushReceivExecEvent. An opened
 * notification brings ActivityMain to the front and, 500 ms later, posts an undo-share event and a
 * tab change. A JPush reconnection posts WifiStateChangeEvent. Each delayed post goes through a
 * new WeakHandlerO, and processCustomNotice stores a SharedPreferences timestamp under a key built
 * from the message's fields. That timestamp decides how long a push waits before it is posted.
 */
package com.torretix.main.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.PushReceivExecEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.X2JpushExtrasVo;
import com.torretix.main.ui.ActivityMain;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * JPush消息接收及通知处理
 */
public class IRemoteReceiver extends BroadcastReceiver {
    private final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle returns null for a missing bundle, so the log then reads "extras: null".
        LogUtil.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomNotice(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 接收到推送下来的通知");
            processCustomNotice(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 用户点击打开了通知");
            // 打开自定义的Activity
            final Intent i = new Intent(context, ActivityMain.class);
            i.putExtra("returnFlag", "1");
            // NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TOP
            // reuses an ActivityMain already in the task and drops the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // The events are posted 500 ms after the start is requested rather than at once, which
            // gives the activity time to come up first.
            new WeakHandlerO(new Random().nextInt())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //取消分享
                            EventBus.getDefault().post(new ExecUndoShareEvent());//执行解除分享
                            EventBus.getDefault().post(new ChangeTabEvent(R.id.layout_bottom_groups1));
                        }
                    }, 500);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as false, so WifiStateChangeEvent is posted only when a
            // connection is actually reported.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            if (connected) {
                EventBus.getDefault().post(new WifiStateChangeEvent());
            }

        } else {
            LogUtil.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads the notification id as an int and the connection flag as a boolean, and every
        // other key as a string, one line per key.
        StringBuilder sb = new StringBuilder();
        if (bundle != null && bundle.keySet() != null) {
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
            return sb.toString();
        } else {
            LogUtil.e("bundle=" + bundle);
        }
        // Reached only for a null bundle or key set, after that case has been logged.
        return null;
    }

    /**
     * 处理推送过来的扩展消息
     */
    private void processCustomNotice(Context context, Bundle bundle) {
        // Locks on this receiver instance, so two calls on the same instance do not interleave
        // while reading the stored timestamp.
        synchronized (this) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            final X2JpushExtrasVo jpushExtrasVo = JsonUtils.fromJson(extra, X2JpushExtrasVo.class);
            LogUtil.ee(">>>>>>>>>>>>>>>>>>收到推送消息：" + jpushExtrasVo);
            LogUtil.e("***是否主线程===" + (Looper.myLooper() == Looper.getMainLooper() ? "true" : "false"));
            // Nothing is posted when the extras parse to null.
            if (jpushExtrasVo != null) {
                // Identical pushes share one entry. For example, deviceid "A", devicetype "2",
                // message "m", type "1" and nuid "5" give the key "pushrecievtimes_A_2_m_1_5".
                final String key = "pushrecievtimes_" + jpushExtrasVo.getDeviceid() + "_" + jpushExtrasVo.getDevicetype() + "_" + jpushExtrasVo.getMessage() + "_" + jpushExtrasVo.getType() + "_" + jpushExtrasVo.getNuid();
                // With no stored entry, the default is the current time. A first push therefore
                // sees a difference of about 0 and takes the slower branch below.
                final long timemillis = SharedPreferencesUtils.getInstance().getLongValByKey(key, System.currentTimeMillis());
                long delayRunTime = 1 * 1000;
                // Only when "backgroupmode" is 1 does the delay depend on RemoteUtils: 2000 ms
                // while the app is in the background, 1000 ms otherwise. Any other mode keeps 1000
                // ms.
                int backgroupModel = SharedPreferencesUtils.getInstance().getIntValByKey("backgroupmode", 0);
                if (backgroupModel == 1) {
                    if (!RemoteUtils.getInstance().isApplicationBroughtToBackground()) {
                        LogUtil.e("已后台恢复");
                        delayRunTime = 1 * 1000;
                    } else {
                        LogUtil.e("后台模式");
                        delayRunTime = 2 * 1000;
                    }
                }
                LogUtil.e("key=" + key + " 时间戳差:" + delayRunTime);
                // Example with a 1000 ms delay: a repeat arriving 5000 ms after the last post
                // gives 5000 > 1000 and is posted after 100 ms. A push within 1000 ms, or a first
                // push, waits the full delayRunTime.
                if ((System.currentTimeMillis() - timemillis) > delayRunTime) {
                    new WeakHandlerO(new Random().nextInt())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new PushReceivExecEvent(new WeakReference<>(jpushExtrasVo).get()));
                                    // The timestamp is written when the event is actually posted,
                                    // not when the push arrives, so the next comparison measures
                                    // from the last delivery.
                                    SharedPreferencesUtils.getInstance().setLongValByKey(key, System.currentTimeMillis());
                                }
                            }, 100);
                } else {
                    new WeakHandlerO(new Random().nextInt())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new PushReceivExecEvent(new WeakReference<>(jpushExtrasVo).get()));
                                    SharedPreferencesUtils.getInstance().setLongValByKey(key, System.currentTimeMillis());
                                }
                            }, delayRunTime);
                }
            }
        }
    }
}
