/*
 * Shows the share entries stored locally for the logged-in account and lets the user switch an
 * edit mode, delete a share, answer a share invitation or open the rename screen for an entry.
 * getShareFromFriendList reads the rows through ShareConfigDaoImpl on a KstThreadO worker, copies
 * them into shareConfigEntityList and calls reflushUI, which builds a fresh adapter from that list
 * and the current optFlag. Deleting and answering send a POST request on a worker, then change the
 * local database or post a LocalSyncEvent, and after that reload the list. Bus events
 * (ShareChangeEvent, LocalSyncDoneEvent, ChangeNickNameEvent) start most reloads, so the register
 * in onCreate must pair with the unregister in onDestroy.
 */
package com.torretix.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.adapter.ShareFromFriendsAdapter;
import com.torretix.main.bus.ChangeNickNameEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LoginTimeOutEvent;
import com.torretix.main.bus.ShareChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2ShareResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.TitlePopup;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ShareFromFriendListActivity extends BaseActivity {
    /**
     * Replaced by every reflushUI call, so it always refers to the adapter built last.
     */
    private ShareFromFriendsAdapter shareFriendsAdapter = null;

    /**
     * Shared by the adapter, the click handlers and the delete loop; a ListView position is used
     * directly as an index into it.
     */
    private List<ShareConfigEntity> shareConfigEntityList;

    private ListView listView = null;
    private TextView image_fragment_top_back;
    private Context context;
    private TitlePopup titlePopup;

    private TextView textview_fragment_top_name, textview_nodata;
    private TextView textview_fragment_right_name;
    /**
     * The adapter gets this value only through its constructor, so a change takes effect only when
     * reflushUI builds a new adapter.
     */
    private int optFlag = 0;//0:默认，不出现删除按钮，1：显示删除按钮

    public ShareFromFriendListActivity() {
        super();
        // Only UI-thread code changes this list. The synchronized wrapper guards each single call,
        // but not a walk over the whole list.
        shareConfigEntityList = Collections.synchronizedList(new ArrayList<ShareConfigEntity>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_more_repeater_list);
        // Subscribes the @Subscriber methods below, and initData's first load can already post or
        // depend on sync events; onDestroy removes this registration.
        EventBus.getDefault().register(this);
        BaseApplication.getInstance().addActivity(this);
        // Must be set before initData, which passes context to the adapter, the progress dialog
        // and the intents.
        context = this;
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isLock = false;
        // Returning true after finish keeps the back key from reaching the default handling, which
        // would finish the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.text_slide_in_right,
                    R.anim.text_slide_out_left);
            isLock = true;
        } else {
            isLock = super.onKeyDown(keyCode, event);
        }
        return isLock;
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.search_more_repeater_ListItem);
        image_fragment_top_back = (TextView) findViewById(R.id.image_fragment_top_back);
        textview_fragment_top_name = (TextView) findViewById(R.id.textview_fragment_top_name);
        textview_fragment_right_name = (TextView) findViewById(R.id.textview_fragment_right_name);
        textview_nodata = (TextView) findViewById(R.id.textview_nodata);
    }

    public void initData() {
        // The first adapter is built on the still-empty list with optFlag 0; the loaded rows
        // arrive later through reflushUI.
        shareFriendsAdapter = new ShareFromFriendsAdapter(context, R.layout.sharetofromfriend_item, shareConfigEntityList, optFlag);
        listView.setAdapter(shareFriendsAdapter);
        // The no-data text shows whenever the adapter reports zero rows, which includes the time
        // before the first load ends.
        listView.setEmptyView(textview_nodata);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("onItemClick >" + view + "  position=" + position + "  parent" + parent + "  id=" + id);
                // The index is valid only while the adapter is built on this same list, which
                // reflushUI keeps true.
                ShareConfigEntity tmpShareConfigEntity = shareConfigEntityList.get(position);
                if (tmpShareConfigEntity != null) {
                    Intent intentShare = new Intent(context, EditShareEntityNameActivity.class);
                    intentShare.putExtra("isEditLoginner", 0);//不是编辑仪器昵称 0:不是编辑仪器昵称 1:是编辑仪器昵称
                    // mainKeyId is the only key the edit screen receives for finding the row.
                    intentShare.putExtra("mainKeyId", tmpShareConfigEntity.getMainKeyId());
                    intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentShare);
                    overridePendingTransition(R.anim.text_slide_in_right,
                            R.anim.text_slide_out_left);
                }
            }
        });
        textview_fragment_top_name.setText(getString(R.string.v_auth_forme));

        // Done is shown only in edit mode with at least one entry; for example, optFlag 1 with an
        // empty list still shows modify.
        if (optFlag != 1) {
            textview_fragment_right_name.setText(getString(R.string.v_modify));

        } else {
            textview_fragment_right_name.setText(shareConfigEntityList.size() > 0 ? getString(R.string.v_done) : getString(R.string.v_modify));
        }
        textview_fragment_right_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips optFlag between 0 and 1, then rebuilds the adapter so the rows
                // follow the new flag, then relabels with the same rule as at setup.
                if (optFlag == 1) {
                    optFlag = 0;
                    reflushUI();
                    textview_fragment_right_name.setText(getString(R.string.v_modify));
                } else {
                    optFlag = 1;
                    reflushUI();
                    textview_fragment_right_name.setText(shareConfigEntityList.size() > 0 ? getString(R.string.v_done) : getString(R.string.v_modify));
                }
            }
        });
        image_fragment_top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.text_slide_in_right,
                        R.anim.text_slide_out_left);
            }
        });
        // Starts the first load once the views and listeners are ready.
        getShareFromFriendList();
    }

    /**
     * Loads the account's stored share rows off the UI thread; the progress dialog shown here is
     * removed at the start of update, whatever the result.
     */
    private void getShareFromFriendList() {

        TaskItemO item = new TaskItemO(this);
        item.setListener(new TaskObjectListener() {
            @Override
            public <T> void update(T obj) {
                KstDialogUtil.getInstance().removeDialog(context);
                // The stored rows replace the entries, an empty result too, so a removed share
                // leaves the list.
                List<ShareConfigEntity> listShareConfigEntity = (List<ShareConfigEntity>) obj;
                // A null result keeps the previous entries, but reflushUI still runs and rebuilds
                // the adapter.
                if (listShareConfigEntity != null) {
                    shareConfigEntityList.clear();
                    shareConfigEntityList.addAll(listShareConfigEntity);
                }
                //刷新主界面
                reflushUI();
            }

            @Override
            public <T> T getObject() {
                //获取当前账号的共享配置
                List<ShareConfigEntity> listShareConfigEntity = ShareConfigDaoImpl
                        .getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName(), 0);
                // The stored rows are handed to update, which applies them on the UI thread.
                return (T) listShareConfigEntity;
            }
        });
        // Each load makes its own worker; the dialog goes up before the thread starts, and update
        // takes it down when the result arrives.
        Thread paThread = new KstThreadO(item, hander);
        KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
        paThread.start();

    }

    /**
     * Builds a new adapter on each call, because optFlag reaches the adapter only through its
     * constructor. Because it is synchronized on the activity, it shares one monitor with
     * deleteShareToFriends and two subscribers.
     */
    private synchronized void reflushUI() {
        listView.setVisibility(View.VISIBLE);
        LogUtil.e("reflushUI size  " + shareConfigEntityList.size());
        shareFriendsAdapter = new ShareFromFriendsAdapter(context, R.layout.sharetofromfriend_item, shareConfigEntityList, optFlag);
        listView.setEmptyView(textview_nodata);
        listView.setAdapter(shareFriendsAdapter);
        shareFriendsAdapter.notifyDataSetChanged();
    }

    /**
     * Sends shareid and type with a language tag to the delete URL and handles the result code.
     * Code 0 removes the entry locally and then reloads; 10211 also reloads; 10012 posts
     * LoginTimeOutEvent; anything else shows a failure toast.
     */
    private synchronized void deleteShareToFriends(final int shareid, final int type) {
        TaskItemO item = new TaskItemO(this);
        item.setListener(new TaskObjectListener() {
            @Override
            public <T> void update(T obj) {
                KstDialogUtil.getInstance().removeDialog(context);
                X2ShareResultVo x2ShareResultVo = (X2ShareResultVo) obj;

                if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0) {
                    //删除成功,从列表中移除
                    ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.t_delete_success));
                    // Matches only entries with direction 0, the same shareid and the current
                    // account's user name.
                    for (ShareConfigEntity tmpShareConfigEntity : shareConfigEntityList) {
                        if (tmpShareConfigEntity.getDirection() == 0 && tmpShareConfigEntity.getShareid() == shareid && tmpShareConfigEntity
                                .getUserAccount().equals(SharedPreferencesUtils.getInstance().getUserName())) {
                            // The break right after the remove is required, since continuing a
                            // for-each over a list changed this way would throw
                            // ConcurrentModificationException.
                            shareConfigEntityList.remove(tmpShareConfigEntity);
                            reflushUI();
                            break;
                        }
                    }
                    // After the local removal a sync is requested, and the list is reloaded from
                    // the database 8000 ms later through hander, so the reload reads the synced
                    // rows.
                    EventBus.getDefault().post(new LocalSyncEvent(false, true, ""));
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getShareFromFriendList();
                        }
                    }, 8000);

                } else if (null != x2ShareResultVo && x2ShareResultVo.getResultCode() == 10211) {
                    ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), IRemoteConstant
                            .getErrorCodeMsg(String.valueOf(x2ShareResultVo.getResultCode())));
                    EventBus.getDefault().post(new LocalSyncEvent(false, true, "sharefrom_ok"));
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getShareFromFriendList();
                        }
                    }, 8000);

                } else if (null != x2ShareResultVo && x2ShareResultVo.getResultCode() == 10012) {
                    ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.v_session_timeout));
                    EventBus.getDefault().post(new LoginTimeOutEvent());

                } else {
                    ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.v_deleteshare_fail));
                }
            }

            @Override
            public <T> T getObject() {
                OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_DEL_REQUEST, OKHttpXClientUtil.METHOD_POST);

                hcu.addParam("shareid", String.valueOf(shareid));
                // The language parameter is "zh_CN" when RemoteUtils.isZh holds and "en_US"
                // otherwise.
                hcu.addParam("language", RemoteUtils.isZh(getApplicationContext()) ? "zh_CN" : "en_US");
                hcu.addParam("type", String.valueOf(type));

                // Each request gets a new OkPersistentCookieStore instance.
                OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
                X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

                X2ShareResultVo vo = null;
                // The body is parsed with Gson only for status 1; for any other status vo stays
                // null and update shows the failure toast.
                if (x2HttpResultVo.getStatus() == 1) {
                    vo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);
                } else {
                    LogUtil.e("======获取失败，请检查网络");
                }
                return (T) vo;
            }
        });

        Thread paThread = new KstThreadO(item, hander);
        KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
        paThread.start();
    }


    /**
     * Branches on the event's optFlag: 0 reloads, 1 asks before deleting, 2 asks whether to accept
     * or reject, 8 marks the stored row accepted, 9 removes the stored row. Other values do
     * nothing, and any exception is logged rather than thrown.
     */
    @Subscriber
    public void onAsyncTaskResult(final ShareChangeEvent event) {
        try {
            LogUtil.e("event>>>>>>>>" + event);
            switch (event.getOptFlag()) {

                case 0://刷新列表
                    getShareFromFriendList();
                    break;
                case 1://删除一个条目
                    // The negative button, labelled ok, sends the delete with the event's shareId
                    // and type; the positive button, labelled cancel, only closes the dialog.
                    new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(getString(R.string.v_confirm_share))
                            .setNegativeButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            //提交删除请求
                                            deleteShareToFriends(event.getShareId(), event.getType());
                                        }
                                    }
                            ).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

                    break;
                case 2:
                    // The event's phone number fills the placeholder in the confirmation text.
                    String tipx = String.format(getString(R.string.t_sharefromother_confirm), event.getPhonenumber());
                    // Accept, on the negative button, calls execClickEvent with true; reject, on
                    // the positive button, calls it with false; both pass the event's shareId.
                    new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(tipx)
                            .setNegativeButton(getString(R.string.v_accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    execClickEvent(true, event.getShareId());
                                }
                            }).setPositiveButton(getString(R.string.v_reject), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            execClickEvent(false, event.getShareId());

                        }
                    }).create().show();

                    break;
                case 8:

                    final int shareid = event.getShareId();
                    // A shareId of -1 is skipped; otherwise the stored row gets status 1 and the
                    // list reloads, but only if the row exists.
                    if (shareid != -1) {
                        ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl.getInstance().findShareConfigEntityById(
                                SharedPreferencesUtils.getInstance().getUserName(), shareid);
                        if (tmpShareConfigEntity != null) {
                            //更新状态并存储到数据库当中
                            tmpShareConfigEntity.setStatus(1);
                            ShareConfigDaoImpl.getInstance().updateShareConfigEntity(tmpShareConfigEntity);
                            getShareFromFriendList();
                        }
                    }

                    break;
                case 9:
                    final int shareidX = event.getShareId();
                    // The stored row is deleted and a toast is shown; if no row matches, nothing
                    // happens and no reload is started.
                    if (shareidX != -1) {
                        ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl.getInstance().findShareConfigEntityById(
                                SharedPreferencesUtils.getInstance().getUserName(), shareidX);
                        if (tmpShareConfigEntity != null) {
                            //已经被别人删除\取消\拒绝该分享
                            ShareConfigDaoImpl.getInstance().deleteShareConfigEntity(tmpShareConfigEntity);
                            ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.v_rejectbyother));
                            getShareFromFriendList();
                        }
                    }

                    break;
            }

        } catch (Exception ee) {
            LogUtil.e(Log.getStackTraceString(ee));
        }

    }

    /**
     * Reloads after a local sync finishes; this is the step that follows the LocalSyncEvent posted
     * by the delete and answer handlers.
     */
    @Subscriber
    public synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
        try {
            getShareFromFriendList();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }


    /**
     * optFlag 0 reloads the list; optFlag 1 opens the edit screen for the entry at the event's
     * position, with the same extras as an item click. A position outside the list throws, and the
     * catch below logs it.
     */
    @Subscriber
    public synchronized void onAsyncTaskResult(ChangeNickNameEvent event) {
        try {
            if (event.getOptFlag() == 0) {
                getShareFromFriendList();
            } else if (event.getOptFlag() == 1) {
                ShareConfigEntity tmpShareConfigEntity = shareConfigEntityList.get(event.getPosition());
                if (tmpShareConfigEntity != null) {
                    Intent intentShare = new Intent(context, EditShareEntityNameActivity.class);
                    intentShare.putExtra("isEditLoginner", 0);//不是编辑仪器昵称 0:不是编辑仪器昵称 1:是编辑仪器昵称
                    intentShare.putExtra("mainKeyId", tmpShareConfigEntity.getMainKeyId());
                    intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentShare);
                    overridePendingTransition(R.anim.text_slide_in_right,
                            R.anim.text_slide_out_left);
                }

            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Sends the answer to a share invitation, "1" to accept and "0" to reject, then handles the
     * result code. The dialog removed in update is not shown by this method; only the delete and
     * load paths show one.
     */
    public void execClickEvent(final boolean isAgreen, final int shareid) {
        TaskItemO item = new TaskItemO(this);
        item.setListener(new TaskObjectListener() {
            @Override
            public <T> void update(T obj) {
                KstDialogUtil.getInstance().removeDialog(context);
                X2ShareResultVo x2ShareResultVo = (X2ShareResultVo) obj;
                if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0) {
                    //响应成功,更新数据库中的状态
                    EventBus.getDefault().post(new LocalSyncEvent(false, true, "shareinvitationaccepted"));
                    if (shareid != -1) {
                        ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl.getInstance().findShareConfigEntityById(
                                SharedPreferencesUtils.getInstance().getUserName(), shareid);
                        if (tmpShareConfigEntity != null) {
                            //1:已接受 4:已拒绝
                            tmpShareConfigEntity.setStatus(isAgreen ? 1 : 4);
                            ShareConfigDaoImpl.getInstance().updateShareConfigEntity(tmpShareConfigEntity);
                            // The list reloads only when the row was found; with shareid -1 or no
                            // matching row it stays as it is.
                            getShareFromFriendList();
                        }
                    }
                } else if (null != x2ShareResultVo && x2ShareResultVo.getResultCode() == 10211) {
                    LogUtil.e("共享已经被取消，删除本地");
                    // For code 10211 the stored row is deleted, the same as case 9 of the
                    // ShareChangeEvent handler.
                    if (shareid != -1) {
                        ShareConfigEntity tmpShareConfigEntity = ShareConfigDaoImpl.getInstance()
                                .findShareConfigEntityById(SharedPreferencesUtils.getInstance().getUserName(), shareid);
                        if (tmpShareConfigEntity != null) {
                            //已经被别人删除\取消\拒绝该分享
                            ShareConfigDaoImpl.getInstance().deleteShareConfigEntity(tmpShareConfigEntity);
                            ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.v_rejectbyother));
                            getShareFromFriendList();
                        }
                    }
                } else if (null != x2ShareResultVo && x2ShareResultVo.getResultCode() == 30214) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.v_errorcode_30214));
                } else if (null != x2ShareResultVo && x2ShareResultVo.getResultCode() == 10012) {
                    ToastUtil.getInstance().showToast(new WeakReference<>(context).get(), getString(R.string.v_session_timeout));
                    EventBus.getDefault().post(new LoginTimeOutEvent());
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.v_opera_fail));
                }
            }

            @Override
            public <T> T getObject() {
                //提交对共享邀请的响应
                OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_RESPONSE_REQUEST, BaseActivity.METHOD_POST);
                hcu.addParam("shareid", String.valueOf(shareid));
                // The request carries only shareid and response, with no language or type.
                hcu.addParam("response", isAgreen ? "1" : "0");
                OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
                X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

                X2ShareResultVo vo = null;
                if (x2HttpResultVo.getStatus() == 1) {
                    vo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ShareResultVo.class);

                } else {
                    LogUtil.e("======获取失败，请检查网络");
                }
                return (T) vo;
            }
        });
        Thread paThread = new KstThreadO(item, hander);
        paThread.start();
    }

    /**
     * Passed to every worker thread and used to schedule the delayed reloads. handleMessage only
     * logs, and only when getWeakRefObject returns null; it does no other work with messages.
     */
    Handler hander = new WeakHandlerO<ShareFromFriendListActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            if (getWeakRefObject() == null) {
                LogUtil.e("####finish   message=" + msg.toString());
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.ee("=============ondestory()");

        // Unregistering stops bus events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * After the normal finish, hides the keyboard for the decor view, then 200 ms later clears
     * every callback and message queued on hander. This also drops any 8000 ms reload still
     * pending from a delete.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyBoard(getWindow().getDecorView());
        // The null check covers a finish call made before the field initializer has run.
        if (hander != null) {
            hander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
                    hander.removeCallbacksAndMessages(null);
                }
            }, 200);
        }
    }
}
