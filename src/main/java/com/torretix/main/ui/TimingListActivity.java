/*
 * Shows the timings stored for one electrical device as a list whose rows can be switched on or
 * off or deleted, and keeps each change in step with the device's repeater. A row action first
 * passes an owner check and a connection check, asks for confirmation, saves or deletes the local
 * record, then sends a numbered message to handler. handler posts bus events that run a two-stage
 * sync, and the @Subscriber methods turn each stage's result into another handler message, so
 * every stage is decided in handleMessage. Stages that wait for a reply arm a delayed timeout on
 * handler, which the next result cancels with removeCallbacksAndMessages(null); a result code of
 * "10220" instead opens a dialog that resyncs by local or server time. itemList, repeater and
 * updatingTimingEntity are the state these steps share.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.torretix.main.BaseApplication;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.LocalSyncTimingEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.TimingChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.pojo.WriteRepeaterVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskListListener;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Serves as the click listener for the title bar's back and add buttons; list rows get their own
 * listeners in initData.
 */
public class TimingListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing rows for the list: getTimingEntityList replaces its contents and reflushUI rebinds
	 * the adapter from it. A null query result leaves it empty, never null.
	 */
	private List<TimingEntity> itemList = new ArrayList<TimingEntity>();
	protected QuickAdapter<TimingEntity> adapter = null;
	private ListView listView = null;
	private Context context;
	/**
	 * Page passed when the list is reloaded; it stays 1 in this class, while the edit-success
	 * cases (188, 44188) reload with 0 instead.
	 */
	private int currentpage = 1;
	/**
	 * Device key read from the launching intent's "electricaluuId" extra; it selects the timings
	 * and the electrical, and is forwarded to the add screen.
	 */
	private String electricaluuId = null;
	private Electrical electrical = null;
	/**
	 * Looked up in initData through the electrical; the row listeners and onClick read its owner
	 * account, network type and Wi-Fi SSID when tapped.
	 */
	private Repeater repeater = null;
	/** The timing whose new state updateTimingStateGO saved; rollbackTimingState puts it back. */
	private TimingEntity updatingTimingEntity = null;
	private TextView image_fragment_top_back;
	private TextView textview_fragment_top_name;
	private TextView textview_fragment_right_name;
	private int totalpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timing_layout);
		// Registered before any sync can start, so results tagged for this screen reach the
		// subscribers below; onDestroy unregisters.
		EventBus.getDefault().register(this);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		initView();
		// electricaluuId has to be read before initData, which uses it to load the list and to
		// find the electrical.
		if (getIntent() != null) {
			electricaluuId = getIntent().getStringExtra("electricaluuId");
			LogUtil.e("electricaluuId=" + electricaluuId);
		}
		initData();
	}

	/**
	 * Finds the list and title bar views; it runs before initData, which binds the adapter and
	 * listeners to them.
	 */
	public void initView() {
		listView = (ListView) findViewById(R.id.device_timing_lv);
		image_fragment_top_back = (TextView) findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) findViewById(R.id.textview_fragment_right_name);

	}

	public void initData() {
		// Each row shows the timing's weekday rule and run time, its stored JSON text, a checkbox
		// for its state (1 means on) and a delete button.
		adapter = new QuickAdapter<TimingEntity>(this, R.layout.timing_item, itemList) {
			@Override
			protected void convert(BaseAdapterHelper helper, TimingEntity item) {
				((CompoundButton) helper.getView(R.id.list_item_checkbox)).setOnCheckedChangeListener(null);
				// The old listener is detached just before this, so setting the checked state of a
				// recycled row does not fire a toggle for the item that row showed before.
				helper.setChecked(R.id.list_item_checkbox, 1 == item.getState());
				// The weekday label comes from the loop rule passed through three RemoteUtils
				// conversions (bus value to string, to an 8-digit binary string, to a view label
				// that also takes the run time); the time of day follows after a space.
				helper.setText(
						R.id.list_item_name,
						RemoteUtils.getInstance().convertSystem2ClientWeek2View(
								RemoteUtils.getInstance().to8ByteBinaryByStr(
										RemoteUtils.getInstance().changeWeekBus2Str(item.getLoopRule())),
								item.getRunTime())
								+ " "
								+ RemoteUtils.getInstance().changeSystem2ClientTimeBus2Str(item.getRunTime()));
				helper.setText(R.id.list_item_name2, item.getJosnDataArray());

				((CompoundButton) helper.getView(R.id.list_item_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// A non-owner gets a toast and reflushUI rebinds the rows from itemList,
						// whose state is unchanged, so the checkbox springs back.
						if (!RemoteUtils.getInstance().isRepeaterOwner(
								SharedPreferencesUtils.getInstance().getUserName(), repeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									R.string.settingNotOwner);
							reflushUI();
							return;
						}
						// A change is allowed only when the network is up and not mobile, the
						// repeater's network type is neither 1 nor 2, and RemoteUtils.getSSid()
						// equals the repeater's stored SSID; otherwise the checkbox is reset the
						// same way.
						if (NetUtil.isNetworkAvailable() && (!NetUtil.isMobile())
								&& (repeater.getNetwork() != 2)
								&& (repeater.getNetwork() != 1)
								&& (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())))// 是Wlan网络
							updateTimingState(item, isChecked);
						else {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									R.string.settingNotWifi);
							reflushUI();
						}
					}
				});
				helper.setOnClickListener(R.id.operator_delte_btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same owner check as the checkbox, but nothing needs resetting because
						// the button holds no state.
						if (!RemoteUtils.getInstance().isRepeaterOwner(
								SharedPreferencesUtils.getInstance().getUserName(), repeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									R.string.settingNotOwner);
							return;
						}
						// Same connection rule as the checkbox; when it holds, the delete still
						// goes through a confirm dialog in remoteTimingEntity.
						if (NetUtil.isNetworkAvailable() && (!NetUtil.isMobile())
								&& (repeater.getNetwork() != 2)
								&& (repeater.getNetwork() != 1)
								&& (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())))// 是Wlan网络
							remoteTimingEntity(item, helper.getPosition());
						else
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									R.string.settingNotWifi);
					}
				});
			}
		};
		// Clears any rows before the adapter is attached; the first load fills them in later
		// through update.
		itemList.clear();
		listView.setAdapter(adapter);
		// Row taps do nothing; only the checkbox and the delete button act.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Starts the load; electrical and repeater are looked up next, and the row listeners read
		// repeater only when tapped.
		getTimingEntityList(currentpage, true);

		// The electrical is found by uuid for the current user, and its repeater uuid then gives
		// the repeater whose owner and network the checks use.
		electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
				SharedPreferencesUtils.getInstance().getUserName());
		repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(electrical.getRepeateruuId(),
				SharedPreferencesUtils.getInstance().getUserName());
		image_fragment_top_back.setOnClickListener(this);

		textview_fragment_top_name.setText(getString(R.string.v_timing_list));
		// The right title button becomes the add button, with a pressed-state selector built from
		// two drawables and no text.
		textview_fragment_right_name.setBackgroundDrawable(RemoteUtils.getInstance().newSelector(
				context.getResources().getDrawable(R.drawable.bg_title_add),
				context.getResources().getDrawable(R.drawable.bg_title_add_s)));
		textview_fragment_right_name.setText("");
		textview_fragment_right_name.setOnClickListener(this);
	}

	/** 加载定时列表 */
	private void getTimingEntityList(int currentpage, boolean isrefreshui) {
		// getList queries every timing stored for electricaluuId under the current user; update
		// receives that list, closes the progress dialog shown below and replaces itemList with
		// it.
		TaskItemO item = new TaskItemO<List<TimingEntity>>(this);
		item.setListener(new TaskListListener() {
			public List<?> getList() {
				List<TimingEntity> listTimingEntity = TimingEntityDaoImpl.getInstance().findListByelectricaluuId(
						electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
				return listTimingEntity;
			}

			@Override
			public void update(List<?> paramList) {
				List<TimingEntity> listTimingEntity = (List<TimingEntity>) paramList;
				KstDialogUtil.getInstance().removeDialog(TimingListActivity.this);
				itemList.clear();
				// A null result leaves itemList cleared, so the list shows no rows rather than
				// stale ones.
				if (listTimingEntity != null) {
					itemList.addAll(listTimingEntity);
				}
				reflushUI();
			}
		});
		Thread thread = new KstThreadO(item, handler);
		// The progress dialog is put up before the thread starts, so update has a dialog to remove
		// when the list arrives.
		KstDialogUtil.getInstance().showProgressDialog(this, 0, "");
		thread.start();
	}

	/** 刷新UI */
	private synchronized void reflushUI() {
		// runOnUiThread lets this be called from the load's update callback as well as from
		// listeners and dialog buttons; replaceAll rebinds every row from itemList, which also
		// resets each checkbox to its item's stored state.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.replaceAll(itemList);
			}
		});
	}

	/**
	 * Drives every sync step: subscribers and local actions send it numbered messages, and it
	 * posts the next bus event, arms or cancels timeouts, closes dialogs and reloads the list. Its
	 * delayed Runnables share its queue, so removeCallbacksAndMessages(null) in a result case also
	 * cancels the pending timeout.
	 */
	Handler handler = new WeakHandlerO<TimingListActivity>(TimingListActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			// Once the weakly held activity is gone, messages are only logged.
			if (getWeakRefObject() != null) {
				switch (msg.what) {
				// Start of a state change, from updateTimingStateGO or a successful 30021 reply:
				// asks for this repeater's timing sync, answered on tag "tag_update_timing_list".
				case 6:
					EventBus.getDefault().post(
							new LocalSyncTimingEvent(repeater.getRepeateruuId(), "tag_update_timing_list"));
					// 启动更新超时任务
					handler.postDelayed(new Runnable() {
						// Runs only if no result clears the queue within 5 * 10 * 1000 = 50000 ms,
						// that is 50 s; it closes the dialogs, shows the timeout toast and rolls
						// the saved state back.
						public void run() {
							KstDialogUtil.getInstance().removeDialog(context);
							closeProgressDialogNew();
							closeMessageDialog();
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_opttimeout));
							rollbackTimingState();
						}
					}, 5 * 10 * 1000l);
					break;
				// A failed 30021 reply: the timing in the request's WriteRepeaterVo has its 0/1
				// state flipped and saved, then the list reloads from the database. Without a
				// payload only the reload happens.
				case 7:
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_update_fail));
					WriteRepeaterVo writeRepeaterVo = (WriteRepeaterVo) msg.obj;
					if (writeRepeaterVo != null) {
						TimingEntity timingEntity = writeRepeaterVo.getTimingEntity();
						timingEntity.setState(timingEntity.getState() == 0 ? 1 : 0);
						TimingEntityDaoImpl.getInstance().updateTimingEntity(timingEntity);
					}
					getTimingEntityList(currentpage, true);
					break;
				// Start of a delete, from remoteTimingEntity or a successful 30020 reply: the
				// local row is removed first, then the timing sync is posted with tag
				// "tag_delete_timing_list".
				case 13:
					WriteRepeaterVo deletedWriteRepeaterVo = (WriteRepeaterVo) msg.obj;
					TimingEntityDaoImpl.getInstance().deleteTimingEntity(deletedWriteRepeaterVo.getTimingEntity());
					EventBus.getDefault().post(
							new LocalSyncTimingEvent(repeater.getRepeateruuId(), "tag_delete_timing_list"));
					// 启动删除超时任务
					handler.postDelayed(new Runnable() {
						// Delete timeout of 60 * 1000 = 60000 ms; unlike the update timeouts it
						// restores nothing, it only closes the dialogs and shows the timeout
						// toast.
						public void run() {
							KstDialogUtil.getInstance().removeDialog(context);
							closeProgressDialogNew();
							closeMessageDialog();
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_opttimeout));
						}
					}, 60 * 1000l);
					break;
				// A failed 30020 reply closes the dialog, shows the delete-failure toast and
				// rebinds the rows.
				case 14:
					KstDialogUtil.getInstance().removeDialog(context);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_delete_fail));
					reflushUI();
					break;
				// First delete stage failed: the queue is cleared, cancelling the 60 s timeout,
				// and the code's text is shown only when IRemoteConstant has one for it.
				case 94:// 删除失败
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					String retCode94 = String.valueOf(msg.obj);
					if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode94))) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								IRemoteConstant.getErrorCodeMsg(retCode94));
					}
					break;
				// Second delete stage succeeded: pending timeouts are dropped, a success toast
				// shows and the list reloads.
				case 88:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_delete_success));
					closeProgressDialogNew();
					closeMessageDialog();
					getTimingEntityList(currentpage, true);
					break;
				// The resync started from synRepeaterConfirm failed; the code's message, if any,
				// is shown and no further dialog opens.
				case 484:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					String retCode484 = String.valueOf(msg.obj);
					if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode484))) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								IRemoteConstant.getErrorCodeMsg(retCode484));
					}
					break;
				// Second delete stage failed. Code "10220" opens synRepeaterConfirm to resync by
				// local or server time; any other code only shows its message, when
				// IRemoteConstant has one.
				case 84:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					String retCode84 = String.valueOf(msg.obj);
					if (retCode84 != null && "10220".equals(retCode84)) {
						synRepeaterConfirm(retCode84);
					} else {
						KstDialogUtil.getInstance().removeDialog(context);
						if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode84))) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									IRemoteConstant.getErrorCodeMsg(retCode84));
						}
					}
					break;
				// The resync from synRepeaterConfirm succeeded; it ends as 88 does, with the
				// success toast and a reload.
				case 488:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_delete_success));
					closeProgressDialogNew();
					closeMessageDialog();
					getTimingEntityList(currentpage, true);
					break;
				// Second update stage failed. "10220" opens synRepeaterConfirm2 and keeps the
				// saved state for the resync; any other code shows its message and rolls the state
				// back.
				case 184:// 修改失败
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					String retCode184 = String.valueOf(msg.obj);
					if (retCode184 != null && "10220".equals(retCode184)) {
						synRepeaterConfirm2(retCode184);
					} else {
						KstDialogUtil.getInstance().removeDialog(context);
						if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode184))) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									IRemoteConstant.getErrorCodeMsg(retCode184));
						}
						rollbackTimingState();
					}
					break;
				// Second update stage succeeded: timeouts are dropped and the list reloads with
				// page 0.
				case 188:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.v_edit_success));
					closeProgressDialogNew();
					closeMessageDialog();
					getTimingEntityList(0, true);
					break;
				// First update stage failed. "10220" opens synRepeaterConfirm3; any other code
				// shows its message and rolls back. The dialogs are closed before branching here,
				// unlike 184.
				case 194:// 修改失败
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					String retCode194 = String.valueOf(msg.obj);
					if (retCode194 != null && "10220".equals(retCode194)) {
						synRepeaterConfirm3(retCode194);
					} else {
						KstDialogUtil.getInstance().removeDialog(context);
						if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode194))) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									IRemoteConstant.getErrorCodeMsg(retCode194));
						}
						rollbackTimingState();
					}
					break;
				// First update stage succeeded: the 50 s stage-one timeout is cancelled, then
				// stage two is requested with tag "tag_update_timing_requment_list" under a fresh
				// 50 s timeout that also rolls back.
				case 198:
					// 取消同步超时任务
					handler.removeCallbacksAndMessages(null);
					EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_update_timing_requment_list"));
					// 启动更新或修改超时任务
					handler.postDelayed(new Runnable() {
						public void run() {
							KstDialogUtil.getInstance().removeDialog(context);
							closeProgressDialogNew();
							closeMessageDialog();
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_opttimeout));
							rollbackTimingState();
						}
					}, 5 * 10 * 1000l);
					break;
				// First delete stage succeeded: the 60 s timeout from case 13 is cancelled and
				// stage two is requested with tag "tag_delete_timing_requment_list" under a 50 s
				// timeout.
				case 98:
					// 取消同步超时任务
					handler.removeCallbacksAndMessages(null);
					EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_delete_timing_requment_list"));
					// 启动删除超时任务
					handler.postDelayed(new Runnable() {
						public void run() {
							KstDialogUtil.getInstance().removeDialog(context);
							closeProgressDialogNew();
							closeMessageDialog();
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_opttimeout));
						}
					}, 5 * 10 * 1000l);
					break;
				// Armed by both buttons of synRepeaterConfirm; it fires only if neither 488 nor
				// 484 cleared the queue within 50 s.
				case 7778:// 同步超时
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_sync_timeout));
					break;
				// The resync from synRepeaterConfirm2 failed; the code's message is shown when
				// IRemoteConstant has one.
				case 44184:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(context).get());
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					String retCode44184 = String.valueOf(msg.obj);
					if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode44184))) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								IRemoteConstant.getErrorCodeMsg(retCode44184));
					}
					break;
				// The resync from synRepeaterConfirm2 succeeded; it ends as 188 does, with the
				// edit-success toast and a reload with page 0.
				case 44188:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(context).get());
					KstDialogUtil.getInstance().removeDialog(context);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.v_edit_success));
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					getTimingEntityList(0, true);
					break;
				// The resync from synRepeaterConfirm3 failed; the code's message is shown when
				// IRemoteConstant has one.
				case 44194:// 修改失败
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					String retCode44194 = String.valueOf(msg.obj);
					if (!RemoteUtils.isEmpty(IRemoteConstant.getErrorCodeMsg(retCode44194))) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								IRemoteConstant.getErrorCodeMsg(retCode44194));
					}
					break;
				// The resync from synRepeaterConfirm3 succeeded, so the flow rejoins stage two of
				// an update: it requests tag "tag_update_timing_requment_list", whose result comes
				// back as 188 or 184, under a 50 s timeout.
				case 44198:
					// 取消同步超时任务
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_update_timing_requment_list"));
					// 启动更新或修改超时任务
					handler.postDelayed(new Runnable() {
						public void run() {
							KstDialogUtil.getInstance().removeDialog(context);
							closeProgressDialogNew();
							closeMessageDialog();
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_opttimeout));
						}
					}, 5 * 10 * 1000l);
					break;
				// Timeout armed by synRepeaterConfirm2; unlike the other sync timeouts it reports
				// through a message dialog rather than a toast.
				case 447778:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					showMessageDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sync_timeout));
					break;
				// Timeout armed by synRepeaterConfirm3, reported with a toast.
				case 557778:
					handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(context);
					closeProgressDialogNew();
					closeMessageDialog();
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							getString(R.string.t_sync_timeout));
					break;
				}
			} else {
				LogUtil.e("####finish   message=" + msg.toString());
			}
		}
	};

	/**
	 * Handles no message codes; every message sent in this class goes to handler.
	 */
	Handler hander = new WeakHandlerO<TimingListActivity>(TimingListActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * Result of stage two of a delete: success continues as 88, failure as 84 carrying the result
	 * code. Results are relayed through handler rather than acted on here, and an exception is
	 * only logged.
	 */
	@Subscriber(tag = "tag_delete_timing_requment_list")
	public synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(88);
			} else {
				handler.obtainMessage(84, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Result of the resync posted by synRepeaterConfirm: 488 on success, 484 with the code on
	 * failure.
	 */
	@Subscriber(tag = "tag_delete_timing_requment_list_confirm")
	public synchronized void onAsyncTaskResultXX(LocalSyncDoneEvent event) {
		try {
			LogUtil.e(">>返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(488);
			} else {
				handler.obtainMessage(484, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 提示用户数据不一致,请求加载网关最新的数据
	 */
	private void synRepeaterConfirm(String resultCode) {
		// Entered from case 84 only for "10220"; both buttons resync with tag
		// "tag_delete_timing_requment_list_confirm", answered by onAsyncTaskResultXX, and arm
		// message 7778 as a 50 s timeout.
		if (resultCode != null && "10220".equals(resultCode)) {// 本地数据与网关数据不同步
			KstDialogUtil.getInstance().removeDialog(context);
			new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
					.setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							// Nothing is posted and no timeout is armed unless a non-empty sync
							// record exists for the account; without one the dialog is closed.
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								// The local-choice button sets the record's last update time to
								// the stored server update date for this user, falling back to now
								// when none is stored, then posts LocalSyncEvent with true as its
								// first flag.
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(
										SharedPreferencesUtils.getInstance().getUserName()
												+ "_serverlastupdatedate", currDateN);// 服务器最后的更新时间
								LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
								localSyncEntity.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(true, false, "tag_delete_timing_requment_list_confirm"));
								handler.sendEmptyMessageDelayed(7778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							// The server-choice button clears the last sync time and stamps the
							// last update time with now, then posts LocalSyncEvent with false as
							// its first flag.
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								localSyncEntity.setLastsyntime("");// 本地最后的同步时间
								localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(false, false, "tag_delete_timing_requment_list_confirm"));
								handler.sendEmptyMessageDelayed(7778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).create().show();
		}
	}

	/**
	 * Result of stage one of a delete, after case 13: 98 on success, 94 with the code on failure.
	 */
	@Subscriber(tag = "tag_delete_timing_list")
	public synchronized void onAsyncTaskResult(LocalSyncTimingDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(98);
			} else {
				handler.obtainMessage(94, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Result of stage two of an update, after 198 or 44198: 188 on success, 184 on failure. The
	 * code is made a String here; handleMessage applies String.valueOf again, which leaves it as
	 * it is.
	 */
	@Subscriber(tag = "tag_update_timing_requment_list")
	public synchronized void onAsyncTaskResultX(LocalSyncDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(188);
			} else {
				handler.obtainMessage(184, String.valueOf(event.getResultCode())).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Result of the resync posted by synRepeaterConfirm2: 44188 on success, 44184 with the code on
	 * failure.
	 */
	@Subscriber(tag = "tag_update_timing_requment_list_confirm")
	public synchronized void onAsyncTaskResultXa(LocalSyncDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(44188);
			} else {
				handler.obtainMessage(44184, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 提示用户数据不一致,请求加载网关最新的数据
	 */
	private void synRepeaterConfirm2(String resultCode) {
		// Entered from case 184 only for "10220"; it offers the same two choices as
		// synRepeaterConfirm but posts with tag "tag_update_timing_requment_list_confirm",
		// answered by onAsyncTaskResultXa, with 447778 as its 50 s timeout message.
		if (resultCode != null && "10220".equals(resultCode)) {// 本地数据与网关数据不同步
			new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
					.setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(
										SharedPreferencesUtils.getInstance().getUserName()
												+ "_serverlastupdatedate", currDateN);// 服务器最后的更新时间
								LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
								localSyncEntity.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(true, false, "tag_update_timing_requment_list_confirm"));
								handler.sendEmptyMessageDelayed(447778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								localSyncEntity.setLastsyntime("");// 本地最后的同步时间
								localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(false, false, "tag_update_timing_requment_list_confirm"));
								handler.sendEmptyMessageDelayed(447778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).create().show();
		}
	}

	/**
	 * Result of stage one of an update, after case 6: 198 on success, 194 with the code on
	 * failure.
	 */
	@Subscriber(tag = "tag_update_timing_list")
	public synchronized void onAsyncTaskResultX(LocalSyncTimingDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(198);
			} else {
				handler.obtainMessage(194, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Result of the resync posted by synRepeaterConfirm3: 44198 on success, 44194 with the code on
	 * failure.
	 */
	@Subscriber(tag = "tag_update_timing_list_confirm")
	public synchronized void onAsyncTaskResultXc(LocalSyncTimingDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(44198);
			} else {
				handler.obtainMessage(44194, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 提示用户数据不一致,请求加载网关最新的数据
	 */
	private void synRepeaterConfirm3(String resultCode) {
		// Entered from case 194 only for "10220"; same two choices again, posting with tag
		// "tag_update_timing_list_confirm", answered by onAsyncTaskResultXc, with 557778 as its 50
		// s timeout message.
		if (resultCode != null && "10220".equals(resultCode)) {// 本地数据与网关数据不同步
			new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
					.setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(
										SharedPreferencesUtils.getInstance().getUserName()
												+ "_serverlastupdatedate", currDateN);// 服务器最后的更新时间
								LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
								localSyncEntity.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(true, false, "tag_update_timing_list_confirm"));
								handler.sendEmptyMessageDelayed(557778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KstDialogUtil.getInstance().removeDialog(context);
							KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if (localSyncEntity != null && (!localSyncEntity.isEmpty())) {
								localSyncEntity.setLastsyntime("");// 本地最后的同步时间
								localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(false, false, "tag_update_timing_list_confirm"));
								handler.sendEmptyMessageDelayed(557778, 5 * 10 * 1000l);
							} else {
								KstDialogUtil.getInstance().removeDialog(context);
							}
						}
					}).create().show();
		}
	}

	/**
	 * Delivered on the main thread; an opt flag of 0 reloads the list and any other flag is
	 * ignored.
	 */
	@Subscriber(mode = ThreadMode.MAIN)
	public synchronized void onAsyncTaskResult(TimingChangeEvent event) {
		LogUtil.e(getClass().getSimpleName() + " TimingChangeEvent()" + event);
		switch (event.getOptFlag()) {
		case 0:
			getTimingEntityList(currentpage, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks before deleting; cancel only rebinds the rows, while OK hands the timing to the
	 * one-argument overload.
	 */
	private void remoteTimingEntity(final TimingEntity timingEntity, int position) {
		new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
				.setMessage(getString(R.string.v_confirm_delte))
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reflushUI();
					}
				}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						remoteTimingEntity(timingEntity);
					}
				}).create().show();
	}

	/**
	 * Shows the progress dialog, then needs the timing's repeater to exist and not be empty before
	 * a delete starts; a null timing or a missing repeater ends with a toast instead.
	 */
	private void remoteTimingEntity(TimingEntity timingEntity) {
		KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
		if (timingEntity == null) {
			closeProgressDialog(context);
			KstDialogUtil.getInstance().removeDialog(context);
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
					getString(R.string.t_delete_fail));
		} else {
			Repeater repeater2 = RepearterDaoImpl.getInstance().findRepeaterByUUid(timingEntity.getRepeateruuId(),
					SharedPreferencesUtils.getInstance().getUserName());
			if (repeater2 != null && (!repeater2.isEmptyRepeater())) {
				// The request event is filled from that repeater with a fresh client request id
				// and business id 30020; its WriteRepeaterVo payload is what case 13 receives and
				// deletes.
				RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
				repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(
						XEncryptByteUtil.getInstance().getClientRequestUUID()));
				repeaterRequestEvent.setNewMouleIp(repeater2.getRepeaterIp());
				repeaterRequestEvent.setMac(repeater2.getRepeaterMac());
				repeaterRequestEvent.setRepeaterUuid(repeater2.getRepeateruuId());
				repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
				repeaterRequestEvent.setRequestData(new WriteRepeaterVo(repeater2, timingEntity));
				repeaterRequestEvent.setRequestBusinessId(30020);
				// Sending 13 starts the local delete and the sync chain.
				Message msg = handler.obtainMessage();
				msg.what = 13;
				msg.obj = repeaterRequestEvent.getRequestData();
				handler.sendMessage(msg);
			} else {
				KstDialogUtil.getInstance().removeDialog(context);
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						getString(R.string.t_elec_notexist));
			}
		}
	}

	/**
	 * The confirmation names the target state from ischeck. Cancel writes the previous state into
	 * the in-memory item (ischeck true gives 0) and rebinds, so the checkbox returns; nothing is
	 * saved.
	 */
	private void updateTimingState(final TimingEntity timingEntity, final boolean ischeck) {
		String tmptip = getString(R.string.t_confirm_opttiming, ischeck ? getResources().getString(R.string.v_opened)
				: getString(R.string.v_closed));
		new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(tmptip)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						timingEntity.setState(ischeck ? 0 : 1);
						reflushUI();
					}
				}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateTimingStateGO(timingEntity, ischeck);
					}
				}).create().show();
	}

	/**
	 * Shows progress, then saves the chosen state and remembers the timing for rollback before
	 * message 6 starts the sync; a null timing ends with the update-failure toast.
	 */
	private void updateTimingStateGO(TimingEntity timingEntity, boolean ischeck) {
		KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
		if (timingEntity == null) {
			KstDialogUtil.getInstance().removeDialog(context);
			closeProgressDialog(context);
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
					getString(R.string.t_updating_fail));
		} else {
			// The new state is saved before any sync starts. A failed or timed-out sync step (194,
			// 184 or their timeouts) flips it back through rollbackTimingState, as message 7 does.
			timingEntity.setState((ischeck ? 1 : 0));
			TimingEntityDaoImpl.getInstance().updateTimingEntity(timingEntity);
			updatingTimingEntity = timingEntity;
			// The request event is filled from the timing's own repeater, looked up again by its
			// uuid for the current user.
			Repeater repeater2 = RepearterDaoImpl.getInstance().findRepeaterByUUid(timingEntity.getRepeateruuId(),
					SharedPreferencesUtils.getInstance().getUserName());
			RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
			repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(
					XEncryptByteUtil.getInstance().getClientRequestUUID()));
			repeaterRequestEvent.setNewMouleIp(repeater2.getRepeaterIp());
			repeaterRequestEvent.setMac(repeater2.getRepeaterMac());
			repeaterRequestEvent.setRepeaterUuid(repeater2.getRepeateruuId());
			repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
			repeaterRequestEvent.setRequestData(new WriteRepeaterVo(repeater2, timingEntity));
			// Message 6 posts stage one and arms its 50 s rollback timeout.
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Puts back the state that updateTimingStateGO saved once a sync step has refused it (194,
	 * 184) or not answered, and reloads the list. It runs once for each saved change, so a
	 * result that arrives after a timeout doesn't flip the state again.
	 */
	private void rollbackTimingState() {
		// Flips 0 to 1 or 1 to 0: a timing just switched on (1) goes back to 0 and is saved.
		if (updatingTimingEntity != null) {
			updatingTimingEntity.setState(updatingTimingEntity.getState() == 0 ? 1 : 0);
			TimingEntityDaoImpl.getInstance().updateTimingEntity(updatingTimingEntity);
			updatingTimingEntity = null;
		}
		// The reload runs even when nothing was pending, so the rows show the database state after
		// any failure.
		getTimingEntityList(currentpage, true);
	}

	/** 远程回调的 */
	@Subscriber
	public void onAsyncTaskResult(RepeaterResponseEvent event) {
		try {
			LogUtil.e("onAsyncTaskResult>>>>>" + event);
			if (event != null
					&& (event.getRequestBusinessId() == 30020
							|| event.getRequestBusinessId() == 30021)) {
				closeProgressDialog(context);
				switch (event.getRequestBusinessId()) {
				case 30020:
					closeProgressDialog(context);
					// A reply counts as success only when it parses, its response code is 1 and
					// tag1 is 0; success continues the delete as message 13 with the request's
					// payload, anything else becomes 14.
					ResultCheckVo resultCheckVo = TLVParseUtils.getInstance().getSocketResult(
							(short[]) event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(),
							event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());
					if (resultCheckVo == null || resultCheckVo.getResponseCode() != 1
							|| resultCheckVo.getTag1() != 0) {
						handler.sendEmptyMessage(14);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 13;
						msg.obj = event.getRequestData();
						handler.sendMessage(msg);
					}
					break;
				case 30021:
					// Same success test for 30021: failure flips the state back through message 7,
					// success starts the update sync through message 6.
					ResultCheckVo resultCheckVo2 = TLVParseUtils.getInstance().getSocketResult(
							(short[]) event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(),
							event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());
					if (resultCheckVo2 == null || resultCheckVo2.getResponseCode() != 1
							|| resultCheckVo2.getTag1() != 0) {
						Message msg = handler.obtainMessage();
						msg.what = 7;
						msg.obj = event.getRequestData();
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(6);
					}
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 退出
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.ee("=============ondestory()");
		// Unregistering stops bus results from reaching a destroyed screen, and clearing handler
		// drops any timeout still waiting.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back leaves the screen with a slide animation.
		case R.id.image_fragment_top_back:
			finish();
			overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			break;
		case R.id.textview_fragment_right_name:
			// Adding a timing needs the owner check and a non-mobile connection; unlike the row
			// actions, the repeater's SSID and network type are not checked here.
			if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
					repeater.getOwnerAccount())) {
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						R.string.settingNotOwner);
				return;
			}
			if (NetUtil.isNetworkAvailable() && (!NetUtil.isMobile())) {
				Intent intent = new Intent(context, AddOrEditTimingActivity.class);
				intent.putExtra("electricaluuId", electricaluuId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			} else
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The keyboard is hidden after super.finish(), and handler's queue is cleared 300 ms
		// later, dropping timeouts still pending for this screen.
		hideKeyBoard(getWindow().getDecorView());
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
					handler.removeCallbacksAndMessages(null);
				}
			}, 300);
		}
	}
}
