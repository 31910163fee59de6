package com.torretix.main;
import android.app.Application;
import android.os.Handler;
import android.util.Log;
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
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Repeater;
import com.torretix.main.pojo.X2JpushExtrasVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

/**
 * Application subclass that handles push extras. Each handler builds a task whose getObject
 * updates stored device state for the signed-in user, and whose update posts a bus event so
 * screens can refresh.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance = null;

    public final Handler handler;


    /**
     * socket状态
     */
    private void doExecSocketStatus(final X2JpushExtrasVo x2JpushExtrasVo) {
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    // update casts its argument to the type that getObject returns, so the two
                    // methods must stay in step. A null record means the device was not found for
                    // this user, and nothing is posted.
                    Appliancestatus tmpAppliancestatus = (Appliancestatus) obj;
                    if (tmpAppliancestatus != null) {
                        // An event is posted only when the push names no operator, or an operator
                        // other than the signed-in user. When the push echoes this user's own
                        // operation, the stored status is still updated in getObject, but the
                        // change is only logged.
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
                    // The stored record is changed only when it exists and is not empty. Otherwise
                    // the push leaves storage untouched, and the unchanged lookup result is
                    // returned.
                    if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
                        tmpAppliancestatus.setStatus(x2JpushExtrasVo.getStatus());
                        tmpAppliancestatus.setWarningstatus(x2JpushExtrasVo.getWarningstatus());
                        AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
                    }
                    return (T) tmpAppliancestatus;
                }
            });
            // Each push starts its own thread with the shared handler, so several pushes can be
            // processed at once.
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
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    // The bell event is posted whatever getObject returned; obj is not read here.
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
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    Integer result = (Integer) obj;
                    // The null check must come before the comparison, because comparing a null
                    // Integer with 1 unboxes it and throws. Only the value 1 from getObject leads
                    // to a JPushExtrasEvent.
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
                    // Age of the push in milliseconds, from the report time it carries. The limit
                    // below is 2 * 60 * 1000 = 120000 ms. A report 150000 ms old returns null, so
                    // no doorbell event is posted. A report time later than the local clock gives
                    // a negative age and always passes.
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
        try {
            TaskItemO item = new TaskItemO<>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T obj) {
                    // The warning event is posted before the temperature event, so listeners of
                    // both see them in that order.
                    ZwareWarningChangeEvent event = new ZwareWarningChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event);
                    TempearatureChangeEvent event2 = new TempearatureChangeEvent();
                    com.torretix.main.bus.EventBus.getDefault().post(event2);
                }

                @Override
                public <T> T getObject() {
                    // Each value is stored as a string under a key built from prefix, device id,
                    // device type and nuid. For device id 12, type 3 and nuid 5 the key is
                    // "template_12_3_5", so the same device always overwrites its own entry.
                    SharedPreferencesUtils.getInstance().setStringValByKey("template_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getIntparam()));
                    SharedPreferencesUtils.getInstance().setStringValByKey("celsius_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getCelsius()));
                    SharedPreferencesUtils.getInstance().setStringValByKey("fahrenheit_" + x2JpushExtrasVo.getDeviceid() + "_" +
                            x2JpushExtrasVo.getDevicetype() + "_" + x2JpushExtrasVo.getNuid(), String.valueOf(x2JpushExtrasVo.getFahrenheit()));

                    // Unlike the other handlers, this path writes status and statuses but not
                    // warningstatus.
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
                    // The repeater is looked up by device id first and user name second, the
                    // reverse of the appliance lookups. It is saved through addOrUpdateRepeater
                    // rather than an update call.
                    Repeater repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(x2JpushExtrasVo.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
                    // Power type and battery are written only for a repeater that exists and is
                    // not empty.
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
                        // Status, statuses and warningstatus are all copied from the push before
                        // the record is saved.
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
                        // Water meter pushes also carry fstatus, which is stored alongside status
                        // and warningstatus.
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
                    // Both counters are stored per user, for example "smsnumber_" followed by the
                    // user name, so switching accounts does not mix counts.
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


}
