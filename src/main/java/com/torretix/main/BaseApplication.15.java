package com.torretix.main;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.JPushExtrasEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.kstTool.KstAlertDialogFragment;
import com.torretix.main.kstTool.WeakHandler;
import com.torretix.main.pojo.RepeaterVo;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2ShareResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.Config;
import com.torretix.main.util.EncryptPassword;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.CustomDialog;
import com.torretix.tecus.main.R;
import java.util.List;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class BaseApplication extends Application {
    public static String appName = null;
    public int METHOD_POST = 2;
    public CustomDialog customDialog;
    private RepeaterVo repeaterVo;
    public final Handler handler;

    @Subscriber(mode = ThreadMode.ASYNC)
    public void onAsyncTaskResult(LocalSyncTimingDoneEvent event) {
        try {
            LogUtil.e("event=" + event);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }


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

        private ShareConfigEntity shareConfigEntity;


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


        private void execClickEvent(final boolean isAgreen) {
            TaskItemO item = new TaskItemO(this);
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

            TaskItemO item = new TaskItemO(this);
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


    public RepeaterVo getRepeaterVo() {
        if (repeaterVo == null) {
            repeaterVo = new RepeaterVo();
        }
        return repeaterVo;
    }

    public void resetRepeaterVo() {
        this.repeaterVo = new RepeaterVo();
    }

    public void setRepeaterVo(RepeaterVo repeaterVo) {
        this.repeaterVo = repeaterVo;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.e(appName + "  onTerminate  结束. ");
    }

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

    private class H extends WeakHandler<Application> {
        // 弱引用 ，在垃圾回收时，被回收
        public H(@NonNull Application object) {
            super(object);
        }

        @Override
        protected void onHandleMassage(@NonNull Application object, Message msg) {
            switch (msg.what) {
                case 2:
                    LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                    if (localSyncEntity != null && !localSyncEntity.isEmpty() && localSyncEntity.getSyncFlag() == 2) {
                        localSyncEntity.setSyncFlag(4);
                        LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
                    }
                    break;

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
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;
                //联网成功
                case 40000003:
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
