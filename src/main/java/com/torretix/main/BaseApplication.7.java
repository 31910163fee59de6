package com.torretix.main;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.torretix.main.bus.ArmStatusChangeEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.PushReceivExecEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.ShareChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.pojo.X2JpushExtrasVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Application object that takes push events from the event bus, dispatches them by their type
 * string, and keeps one RepeaterContorlUnit per repeater, keyed by the repeater uuid.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance = null;
    public static String appName = null;
    public final Handler handler;
    /**
     * Keys are repeater uuids. The methods below do nothing when this map is null, and they read
     * it without any further lock.
     */
    private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap;


    /***
     *
     * 接收推送消息
     */
    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(PushReceivExecEvent event) {
        // The lock is the event object itself, so it only orders code that locks that same
        // instance, and separate pushes are handled at the same time. It is held only until the
        // worker thread is started, not while the push is processed.
        synchronized (event) {
            try {

                LogUtil.e("***是否主线程===" +
                        (Looper.myLooper() == Looper.getMainLooper() ? "true" : "false"));
                LogUtil.e("***接收到推送消息:" + event + " " + appName + " " + this);
                // The parameter still holds the event strongly, so get() returns that same event
                // here.
                WeakReference<PushReceivExecEvent> weekEventA = new WeakReference<PushReceivExecEvent>(event);
                final PushReceivExecEvent event1 = weekEventA.get();
                if (event1 != null) {
                    //不收推送消息的情况
                    //1、正在配置转发器
                    int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                    LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                    // Values 1 and 2 of "aporaiconfigstatus" mean a repeater is being configured,
                    // and then the whole push is dropped. A missing key reads as -1 and lets the
                    // push through.
                    if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                        LogUtil.e("配置状态，忽略推送:" + event);
                        return;
                    }
                    // Every push is handled on its own new thread. Exceptions thrown inside run()
                    // are not caught by the catch at the end of this method.
                    new Thread() {
                        @Override
                        public void run() {
                            LogUtil.e("***是否主线程===" +
                                    (Looper.myLooper() == Looper.getMainLooper() ? "true" : "false"));
                            // Types are matched as exact, case-sensitive strings, and a type that
                            // matches no branch is ignored. A null extras object or type throws
                            // inside this thread.
                            if (event1.getX2JpushExtrasVo().getType()
                                    .equals("shareinvitation")) {

                                // Share invitations use the stored "alias". When it is unset, an
                                // empty string is passed.
                                doPushShareThreadExec(SharedPreferencesUtils.getInstance().getStringValByKey
                                        ("alias", ""));

                            } else if (event1.getX2JpushExtrasVo().getType().equals("infochanged")) {   //同步自己信息
                                //判断当前是否配置中，若配置，收到此消息，不去同步
                                int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1);
                                LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
                                // This is checked again here because configuration may have
                                // started after the first check in the subscriber.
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
                                // The share row must already exist locally for this user and share
                                // id. A missing row makes this line throw, and nothing is posted.
                                // 8 is sent for an accepted invitation and 9 for a rejected one
                                // below.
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
                                // The dedup key is built from the push type, device type, node id
                                // and logged-in user. For example, type "warning", device type "A"
                                // and nuid "7" give "warning_A_7_" followed by the user name.
                                String key = event1.getX2JpushExtrasVo().getType() + "_" + event1.getX2JpushExtrasVo()
                                        .getDevicetype() + "_" + event1.getX2JpushExtrasVo().getNuid() + "_" +
                                        SharedPreferencesUtils.getInstance().getUserName();
                                long dbPushTime = SharedPreferencesUtils.getInstance().getLongValByKey(key, 0);
                                LogUtil.ee("告警db_pushtime:" + dbPushTime + "  web_pushtime:" + event1
                                        .getX2JpushExtrasVo().getPushtime() + " key=" + key);
                                // The comparison is strict, so a push whose pushtime equals the
                                // stored one counts as already seen and is skipped. The default 0
                                // lets the first push for a key through when its pushtime is
                                // positive.
                                if (dbPushTime < event1.getX2JpushExtrasVo().getPushtime()) {//才更新
                                    doExecZwareWarning(event1.getX2JpushExtrasVo());
                                    // The time is stored after the handler runs, so later pushes
                                    // with the same or an older time are ignored.
                                    SharedPreferencesUtils.getInstance().setLongValByKey(key, event1.getX2JpushExtrasVo
                                            ().getPushtime());
                                }
                                // This runs whether or not the warning was new. The repeater check
                                // below does not depend on the dedup.
                                Repeater tmpRepeater = RepearterDaoImpl.getInstance()
                                        .findRepeaterByUUid(event1.getX2JpushExtrasVo()
                                                .getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());

                                if (tmpRepeater == null || tmpRepeater.isEmptyRepeater()) {


                                } else {
                                    LogUtil.e("转发器" + event1.getX2JpushExtrasVo().getDeviceid() + "(0 离线  1 在线) " +
                                            "状态=" + tmpRepeater.getStatus());
                                    // Status 0 means offline, as the log above shows. An offline
                                    // repeater after a push triggers a full sync, which is skipped
                                    // while configuring.
                                    if (tmpRepeater.getStatus() == 0) {//转发器还是离线，需要重新同步

                                        int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey
                                                ("aporaiconfigstatus", -1);
                                        LogUtil.e("转发器离线了，需要同步，判断是否正在同步aporaiconfigFlag==" + aporaiconfigFlag);
                                        if (aporaiconfigFlag == 1 || aporaiconfigFlag == 2) {
                                            // This only leaves run(). The push has no further work
                                            // after this branch.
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
                                    // These branches need majortype to be exactly "zWave" and are
                                    // tried in order. The switch key8 and key9 types here, and the
                                    // key7, key11 and key12 types in the next branch, are
                                    // deduplicated by pushtime. The other device types are handled
                                    // on every delivery, and anything unmatched goes to
                                    // doExecChangeStatusOpt.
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

                                // This is the same offline check as for warnings. It runs after
                                // every devicestatus push, whichever branch handled it.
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
        try {

            // The listener splits the work: getObject stores the new arm status and returns null,
            // and update posts ArmStatusChangeEvent. Both are handed to KstThreadO together with
            // the application handler.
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
        try {
            if (repeaterConcurrentHashMap == null) {

            } else {

                // ConcurrentHashMap iterators are weakly consistent, so removing the current key
                // while iterating does not throw ConcurrentModificationException.
                Iterator iter = repeaterConcurrentHashMap.keySet().iterator();

                while (iter.hasNext()) {
                    // Keys are already Strings, and concatenating "" gives back the same string.
                    String key = iter.next() + "";

                    RepeaterContorlUnit repeaterContorlUnit = repeaterConcurrentHashMap
                            .get(key);
                    // If another thread removed this entry after the iterator reached it, get
                    // returns null and this call throws. The catch then ends the loop with the
                    // remaining units still open.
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

            // Units stay in the map, and each only gets a new connection attempt. There is no
            // catch here, so an exception from one unit stops the rest and reaches the caller.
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
        if (repeaterConcurrentHashMap == null) {
        } else {
            //建立连接，若有，验证当前是否连接正常
            List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount
                    (SharedPreferencesUtils.getInstance().getUserName());
            Repeater subRepeater;
            // The DAO list is used without a null check, so it has to be a list, which may be
            // empty.
            for (int i = 0, num = repeaterList.size(); i < num; i++) {
                subRepeater = repeaterList.get(i);
                // Only stored repeaters whose Wi-Fi SSID equals the phone's current SSID are
                // touched, and repeaters with an empty SSID are skipped. If several share that
                // SSID, each one is handled.
                if (!RemoteUtils.isEmpty(subRepeater.getWifiSsId()) && subRepeater.getWifiSsId()
                        .equals(RemoteUtils.getInstance()
                                .getSSid())) {//表示当前Wifi所连接的转发器
                    LogUtil.e("重新连接:" + subRepeater.getWifiSsId() + " " + subRepeater.getRepeateruuId()
                            + "  " + subRepeater.getRepeaterIp());


                    // A unit is created once per uuid. Later calls reuse it and only reconnect.
                    if (!repeaterConcurrentHashMap.containsKey(subRepeater.getRepeateruuId())) {

                        final RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {


                            @Override
                            public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes,
                                                          int read, int sendmodule) {


                                // The response event is built from the request this unit is
                                // currently carrying. When that gives null, the received bytes are
                                // dropped.
                                final RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq
                                        (this.getEvent());
                                if (repeaterResponseEvent != null) {

                                    execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                                }

                            }
                        };
                        // The port is fixed at "8006" for every repeater. Only the address and
                        // identity fields come from the stored record.
                        repeaterContorlUnit.setRepeaterPort("8006");
                        repeaterContorlUnit.setRepeaterIp(subRepeater.getRepeaterIp());
                        repeaterContorlUnit.setRepeaterValue(subRepeater.getRepeaterValue());
                        repeaterContorlUnit.setRepeaterKey(subRepeater.getRepeaterKey());
                        repeaterContorlUnit.setRepeaterMac(subRepeater.getRepeaterMac());
                        repeaterContorlUnit.setRepeaterName(subRepeater.getRepeaterName());
                        repeaterContorlUnit.setRepeateruuId(subRepeater.getRepeateruuId());

                        // The fields are set before this call so that the connection starts with
                        // them. The unit is put into the map only after connecting has started.
                        repeaterContorlUnit.initStart2Connect(false);


                        //加入listmap
                        repeaterConcurrentHashMap.put(subRepeater.getRepeateruuId(), repeaterContorlUnit);
                    } else {//已存在，则重连
                        RepeaterContorlUnit repeaterContorlUnit = repeaterConcurrentHashMap.get(subRepeater.getRepeateruuId());

                        // This covers the entry being removed between containsKey and get.
                        if (repeaterContorlUnit != null) {
                            repeaterContorlUnit.initStart2Connect(false);
                        }
                    }


                }
            }


        }
    }


}
