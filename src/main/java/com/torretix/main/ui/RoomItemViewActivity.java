/*
 * Shows the appliances stored in one folder as a draggable grid. The folder's owner can rename the
 * folder or drag entries out to delete them, and tapping an entry opens its control screen.
 * getEqumentGridList reads the list on a KstThreadO thread, fills listElectricalGroupVo and calls
 * reflushUI, which pushes the list into elecAdapter; doConvertElecNew then draws each cell. A
 * rename or delete is written to the local DAO first and recorded in electricalRoomOptVo, then a
 * tagged sync event is posted. Tagged LocalSyncDoneEvent results become mHandler messages, and a
 * failure or timeout runs syncFailEvent, which restores the local record. Bus registration in
 * onCreate is paired with unregister in onDestroy, and finish clears mHandler's queue.
 */
package com.torretix.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.DragElecQuickAdapter;
import com.torretix.main.BaseApplication;
import com.torretix.main.annotation.AnnotationParser;
import com.torretix.main.annotation.ViewComponent;
import com.torretix.main.blurbehind.BlurBehind;
import com.torretix.main.bus.AlarmerChangeEvent;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.RefreshRepeaterEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.pojo.ElectricalRoomOptVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.PhoneUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.view.DragGridView;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 文件夹设备列表
 */

public class RoomItemViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Folder id taken from the "roomId" intent extra in onCreate; it is the key for every room and
	 * item lookup below, so it must be set before initData runs.
	 */
	private String roomId;

	/**
	 * Bar that reSetDeleteTextStatus sets to INVISIBLE at both drag start and drag end.
	 */
	@ViewComponent(id = R.id.linearLayout_delete)
	private LinearLayout linearLayout_delete;

	/**
	 * Folder name field. The IME Done key, Enter or Back queues message 555, and the field is made
	 * unfocusable for anyone who does not own the folder.
	 */
	@ViewComponent(id = R.id.editText_folder)
	private EditText editText_folder;
	/**
	 * Hidden field that takes focus at the end of initData, so editText_folder, whose focus was
	 * cleared, does not start out focused.
	 */
	@ViewComponent(id = R.id.editText_folder_hide)
	private EditText editText_folder_hide;
	@ViewComponent(id = R.id.textview_delete)
	private TextView textview_delete;

	/**
	 * Drag-enabled grid; its drag listener turns a drop on the delete area into setOnDeletePos
	 * with the dragged position.
	 */
	@ViewComponent(id = R.id.grid_home)
	private DragGridView grid_home;

	/**
	 * Holds the folder name as last loaded by reflushUI. Messages 555 and 666 compare the edit
	 * field with it to see whether the name changed, and syncFailEvent copies it back to undo a
	 * failed rename.
	 */
	@ViewComponent(id = R.id.textview_hidevalue)
	private TextView textview_hidevalue;
	

	/**
	 * Folder record loaded in initData; it stays null if no folder matches roomId and the current
	 * user.
	 */
	private RoomEntity roomEntity = null;
	/**
	 * Backing list that elecAdapter shows; each load clears and refills it, and setOnDeletePos
	 * indexes it with the grid position, so it must stay in the same order as the adapter.
	 */
	private List<ElectricalGroupVo> listElectricalGroupVo = new ArrayList<ElectricalGroupVo>();
	/**
	 * Created in initData; reflushUI replaces its contents and resets its hidden cell.
	 */
	private DragElecQuickAdapter<ElectricalGroupVo> elecAdapter = null;
	
	/**
	 * Nine cell background colours picked by grid position modulo the array length, so position 10
	 * gets index 1 (color_equ_2).
	 */
	private int[] bgcolors = {
			R.color.color_equ_1, R.color.color_equ_2, R.color.color_equ_3, R.color.color_equ_4, R.color.color_equ_5, R.color.color_equ_6
			, R.color.color_equ_7, R.color.color_equ_8, R.color.color_equ_9,
	};

	/**
	 * Clicking it queues message 666, the same exit path as the Back key.
	 */
	@ViewComponent(id = R.id.textview_other)
	private TextView textview_other;
	/**
	 * The pending change that syncFailEvent undoes: opt flag 3 holds the deleted items to re-add,
	 * and opt flag 4 holds the renamed folder record. Each new rename or delete replaces it.
	 */
	private ElectricalRoomOptVo electricalRoomOptVo = null;

	/**
	 * Set once a sync from this screen succeeds (messages 88 and 488); finish then posts
	 * EqumentChangeEvent so subscribers reload.
	 */
	private boolean isChange  = false;
	/**
	 * The current rename confirmation dialog; it is dismissed before a new one is built, before a
	 * delete, and in finish.
	 */
	private AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.activity_roomitem_view, null);
		setContentView(view);
		BaseApplication.getInstance().addActivity(this);
		AnnotationParser parser = AnnotationParser.getInstance();
		// Binds the @ViewComponent fields by id from the inflated layout. This must come after
		// setContentView and before initData, which uses those fields.
		parser.initAllComponent(this);
		// Blurs the screen behind this activity with alpha 90 and the given filter colour.
		BlurBehind.getInstance().withAlpha(90)
		.withFilterColor(getResources().getColor(R.color.x2$__EAE8D9))
		.setBackground(this);
		// Registering before initData means results of the first load and any sync events reach
		// the @Subscriber methods; onDestroy unregisters.
		EventBus.getDefault().register(this);
		roomId = getIntent().getStringExtra("roomId");
		LogUtil.e("roomId===" + roomId);
		initView(view);
		initData();
	}

	public void initView(View v) {
	}

	/**
	 * Hides the soft keyboard 400 ms later through mHandler. It acts on whichever view has focus
	 * when the runnable runs, and does nothing if the input method is inactive or nothing is
	 * focused.
	 */
	private void hideKeyBorad() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(inputMethodManager.isActive() && getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
		}, 400);

	}

	/**
	 * Loads the folder, builds the adapter and grid callbacks, wires the name field's editor
	 * action, sets editability by ownership and starts the first list load.
	 */
	public void initData() {
		roomEntity = RoomEntityDaoImpl.getInstance().findRoomEntityById(SharedPreferencesUtils.getInstance().getUserName(),
				roomId);
		LogUtil.e("==roomEntity==" + roomEntity);

		// convert draws one cell: it first hides the cell at the adapter's mHidePosition, the
		// value that reflushUI resets to -9, and then fills it through doConvertElecNew.
		elecAdapter = new DragElecQuickAdapter<ElectricalGroupVo>(this, R.layout.fragment_grid_item_roomitem, listElectricalGroupVo) {

			@Override
			protected void convert(BaseAdapterHelper helper, ElectricalGroupVo item) {
				// -9 means no hidden cell. Visibility is set in both branches because recycled
				// cell views keep their previous state.
				if(mHidePosition != -9 && mHidePosition == helper.getPosition()) {
					helper.getView().setVisibility(View.INVISIBLE);
				} else {
					helper.getView().setVisibility(View.VISIBLE);
				}
				doConvertElecNew(helper, item);
			}
		};

		textview_other.setOnClickListener(this);
		grid_home.setAdapter(elecAdapter);
		grid_home.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_home.setOnItemClickListener(new ItemClickListener());
		// Head and grid heights are given to the drag view in pixels, converted from 110 dp and
		// 290 dp for this screen's density.
		grid_home.setHead_height(PhoneUtil.dip2px(this, 110));
		grid_home.setGridview_height(PhoneUtil.dip2px(this, 290));
		grid_home.setOnItemDragListener(new DragGridView.OnItemDragListener() {

			@Override
			public void setOnDragEnd(Object from, Object to) {
				LogUtil.e("setOnDragEnd");
			}

			// runOnUiThread keeps the view change on the UI thread whichever thread reports the
			// drag.
			@Override
			public void setOnStartDrag() {
				LogUtil.e("开始setOnStartDrag");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						reSetDeleteTextStatus(1);
					}
				});
			}

			@Override
			public void setOnEndDrag() {
				LogUtil.e("结束setOnEndDrag");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						reSetDeleteTextStatus(0);
					}
				});
			}

			// pos -1 or a position past the list end is ignored. Otherwise the matching folder
			// item is looked up by user, folder, major type, electrical type and id. Only its
			// owner may delete it; anyone else gets the settingNotOwner toast and nothing changes.
			@Override
			public void setOnDeletePos(int pos) {
				LogUtil.e("删除setOnDeletePos pos===" + pos);
				if(pos != -1 && pos < listElectricalGroupVo.size()) {
					ElectricalGroupVo electricalGroupVo = listElectricalGroupVo.get(pos);
					RoomItemEntity roomItemEntity = RoomEntityDaoImpl.getInstance().findRoomEntityByNameType(
							SharedPreferencesUtils.getInstance().getUserName(), roomId, electricalGroupVo.getMajortype(),
							electricalGroupVo.getElectricalType(), electricalGroupVo.getId());
					if(roomItemEntity != null) {
						if(!roomItemEntity.getPhonenumber().equals(SharedPreferencesUtils.getInstance().getUserName())) {
							LogUtil.e("非电器主人不能删除");
							ToastUtil.getInstance().showToast(RoomItemViewActivity.this,
									getResources().getString(R.string.settingNotOwner));
						} else {
							// An open rename dialog is closed before the delete starts its own
							// progress dialog and sync.
							if(alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							remoteRoomItemEntity(roomItemEntity);
						}

					}
				}

			}
		});
		
		
		// 采用键盘事件来修改
		editText_folder.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText_folder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Logs the action id and the key code, or "null" when the editor action comes
				// without a key event.
				LogUtil.e("==actionId===" + actionId + " KeyCode=" + (event==null?"null":event.getKeyCode()));
				// Key codes 66 and 4 are Android's Enter and Back. Pending 555 and 666 are removed
				// first, so repeated actions within the one-second delay produce a single rename
				// prompt. Returning true consumes the action.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event!= null &&(event.getKeyCode() == 66 || event.getKeyCode() == 4))) {
					mHandler.removeMessages(555);
					mHandler.removeMessages(666);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(555, ""), 1000);
					return true;
				}
				return false;
			}
		});
		
		// A folder owned by another account is shown read-only. A null roomEntity falls into the
		// else branch and leaves the field editable.
		if (roomEntity!= null && !roomEntity.getPhonenumber().equals(SharedPreferencesUtils.getInstance().getUserName())) {
			editText_folder.setCursorVisible(false);
			editText_folder.setFocusableInTouchMode(false);
		}else {
			editText_folder.clearFocus();
			editText_folder.setCursorVisible(true);
			editText_folder.setFocusableInTouchMode(true);
		}
		
		
		// Moves focus to the hidden field so the name field is not focused when the screen opens.
		editText_folder_hide.setFocusable(true);
		editText_folder_hide.setFocusableInTouchMode(true);
		editText_folder_hide.requestFocus();
		// Starts the first asynchronous load; the grid stays empty until the update callback runs
		// reflushUI.
		getEqumentGridList();
	}

	/**
	 * 确认修改或者提交
	 */
	private void updateRoomItemEntityName(RoomEntity roomEntity) {
		// Null or non-owner folders are only logged. For the owner, the new name has already been
		// saved locally by the 555 or 666 dialog; this records opt flag 4, shows progress and
		// posts the tagged sync, whose result reaches onAsyncTaskResultA. The 50-second runnable
		// is the timeout; messages 84 and 88 clear all handler callbacks, which cancels it once a
		// result arrives.
		if(roomEntity == null) {
			LogUtil.e("文件夹为空");
		} else if(!roomEntity.getPhonenumber().equals(SharedPreferencesUtils.getInstance().getUserName())) {
			LogUtil.e("非电器主人不能修改名称");
		} else {
			electricalRoomOptVo = new ElectricalRoomOptVo();
			electricalRoomOptVo.setOptFlag(4);
			electricalRoomOptVo.setRoomEntity(roomEntity);
			KstDialogUtil.getInstance().showProgressDialog(this, 0, "");
			EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_RoomentityDeleteEvent"));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					KstDialogUtil.getInstance().removeDialog(RoomItemViewActivity.this);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(RoomItemViewActivity.this).get(),
							getString(R.string.t_opttimeout));
					syncFailEvent();
				}
			}, 50000L);
		}
	}

	/**
	 * Both flags hide the delete bar. Flag 0, used at drag end and on item tap, also schedules the
	 * keyboard hide.
	 */
	private void reSetDeleteTextStatus(int flag) {
		if(flag == 0) {
			linearLayout_delete.setVisibility(View.INVISIBLE);
			hideKeyBorad();
		} else {
			linearLayout_delete.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills one cell. The icon is set only when opt flag is neither 1 nor 2, a warning icon is
	 * evaluated only for opt flag 0, and any exception is logged so one bad entry cannot break the
	 * grid.
	 */
	private void doConvertElecNew(BaseAdapterHelper helper, ElectricalGroupVo item) {
		try {
			int colrIndex = 0;
			// The air-conditioning image is set first as the fallback, so a major type and
			// electrical type pair not listed below keeps it.
			if(item.getOptFlag() != 1 && item.getOptFlag() != 2) {
				helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_air_conditioning);
				if("infrared".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_ac_key.equals(item.getElectricalType())) {// 空调
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_air_conditioning);
				} else if("infrared".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_tv_key.equals(item.getElectricalType())) {// 电视
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_tv);
				} else if("infrared".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_stb_key.equals(item.getElectricalType())) {// 机顶盒
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_box);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_smoke_key1.equals(item.getElectricalType())) {// 烟雾
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_smoke);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_leakage_key2.equals(item.getElectricalType())) {// 漏水传感器
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_leaking);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_gas_key3.equals(item.getElectricalType())) {// 燃气传感器
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_gas);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_magnetometer_key4.equals(item.getElectricalType())) {// 门磁传感器
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_magnetometer);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_cateye_key18.equals(item.getElectricalType())) {// 猫眼
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_cateye);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_doorlock_key5.equals(item.getElectricalType())) {// 智能门锁
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_lock);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_lockcore_key19.equals(item.getElectricalType())) {// lock-core智能门锁
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_lockcore);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_mobile_key6.equals(item.getElectricalType())) {// 红外
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_mobile);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_switch_key7.equals(item.getElectricalType())) {// 1路开关
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_switch1);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_switch_key8.equals(item.getElectricalType())) {// 2路开关
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_switch2);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_switch_key9.equals(item.getElectricalType())) {// 3路开关
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_switch3);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_alarmer_key10.equals(item.getElectricalType())) {// 警号
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_burglar_alarm);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_socket_key11.equals(item.getElectricalType())) {// 排插
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_socket);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_socket_key12.equals(item.getElectricalType())) {// 气阀门
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_gas_valve);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_wincurtain_key13.equals(item.getElectricalType())) {// 窗帘
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_curtain);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_lightlamp20.equals(item.getElectricalType())) {// 调光灯
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_lamp);
				} else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_airdete22.equals(item.getElectricalType())) {// 空气检测
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_air_detection);
				}else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_air_key14.equals(item.getElectricalType())) {// 恒温器
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_air_conditioning);
				}else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_watermeter_key15.equals(item.getElectricalType())) {// 水表
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_watermeter);
				}else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_watermeter_key17.equals(item.getElectricalType())) {// zwave水表
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_watermeter17);
				}else if("zWave".equals(item.getMajortype())
						&& IRemoteConstant.deviceType_zwave_sos_key16.equals(item.getElectricalType())) {// sos
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_sos);
				}else if("camera".equals(item.getMajortype())
						&& IRemoteConstant.derviceType_camera_key1.equals(item.getElectricalType())) {// IP摄像机
					helper.setImageResource(R.id.image_fragment_grid_item, R.drawable.portal_camera);
				}
			}
			// Position 0 keeps index 0; any other position uses position % 9, so position 9 gives
			// 0 and position 13 gives 4.
			if(helper.getPosition() != 0) {
				colrIndex = helper.getPosition() % bgcolors.length;
			}

			helper.setText(R.id.text_fragment_grid_item_name, item.getName());
			((TextView) helper.getView(R.id.text_fragment_grid_item_name)).setSingleLine(true);
			// The cell background is built by RemoteUtils.newSelector from two getShapeDrawble
			// shapes with the same 5,5,5,5 arguments, one in the position's palette colour and one
			// in item_click_press_color.
			helper.getView(
					R.id.relativeLayout_equ).setBackgroundDrawable(
					RemoteUtils.newSelector(
							RemoteUtils.getInstance().getShapeDrawble(5, 5, 5, 5,
									BaseApplication.getInstance().getApplicationContext().getResources().getColor(bgcolors[colrIndex])),
							RemoteUtils
									.getInstance()
									.getShapeDrawble(5, 5, 5, 5,
											BaseApplication.getInstance().getApplicationContext().getResources()
													.getColor(R.color.item_click_press_color))));

			// The control uuid is written into a hidden text view of the cell.
			helper.setText(R.id.text_fragment_grid_hideId, item.getControluuId());

			if(item.getOptFlag() == 0) {
				// A repeater state of 0 shows icon_fault, except for IP cameras, whose warning
				// icon stays hidden.
				if(item.getRepeaterState() == 0) {// 脱机
					if(item.getElectricalType().equals(IRemoteConstant.derviceType_camera_key1)
							&& item.getMajortype().equals("camera")) {// 如果是IP摄像机，不显示感叹号
						helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
					} else {
						helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
						helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_fault);
					}
				} else {
					// Status row for this device, looked up by user, repeater uuid, electrical
					// type and nuid. The icon starts hidden with icon_police loaded; the checks
					// below decide whether it shows and which image it uses.
					Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(
							SharedPreferencesUtils.getInstance().getUserName(), item.getRepeateruuId(), item.getElectricalType(),
							item.getNuid());
					LogUtil.e("XXXtmpAppliancestatus=" + tmpAppliancestatus);
					helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
					helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
					if(tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
						// Status -1 shows icon_fault2 and skips every per-type check below.
						if(tmpAppliancestatus.getStatus() == -1) {// zware脱机警号
							helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
							helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_fault2);
						} else {
							helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
							helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
							// For most device types a warningstatus of 251 shows
							// icon_dismantle_police and 255 shows icon_police; any other value
							// hides the icon.
							if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4)) {// 门磁传感器
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) {// 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18)) {// 猫眼
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) {// 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5)) {// 门锁
								// Door locks use 251 like the others, but show icon_police for
								// warningstatus 1, 300, 301 or 302 instead of 255.
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 1
										|| tmpAppliancestatus.getWarningstatus() == 300
										|| tmpAppliancestatus.getWarningstatus() == 301
										|| tmpAppliancestatus.getWarningstatus() == 302) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(
									IRemoteConstant.deviceType_zwave_lockcore_key19)) {// lockcore智能锁
								if(tmpAppliancestatus.getWarningstatus() == 251) {// 防拆防撬
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 1
										|| tmpAppliancestatus.getWarningstatus() == 300
										|| tmpAppliancestatus.getWarningstatus() == 301
										|| tmpAppliancestatus.getWarningstatus() == 302) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
								
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6)) {// 红外
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1)) {// 烟雾
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2)) {// 漏水传感器
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3)) {// 燃气传感器
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_alarmer_key10)) {// 警号
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_sos_key16)) {// sos
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getStatus() == 255 || tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key15)) {// 水表
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key17)) {// zwave水表
								if(tmpAppliancestatus.getWarningstatus() == 251) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_dismantle_police);
								} else if(tmpAppliancestatus.getWarningstatus() == 255) { // 报警
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_police);
								} else {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
								}
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_camera_key1)) {// 摄像机
								helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
							}

							// Only the two lock types set this flag to true; every other type,
							// listed or not, leaves it false.
							boolean isZwareOpt = false;
							if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5)) {// 门锁类型
								isZwareOpt = true;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lockcore_key19)) {
								isZwareOpt = true;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1)) {// 烟雾
								isZwareOpt = false;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2)) {// 漏水传感器
								isZwareOpt = false;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3)) {// 燃气传感器
								isZwareOpt = false;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4)) {// 门磁传感器
								isZwareOpt = false;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18)) {// 猫眼
								isZwareOpt = false;
							} else if(tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6)) {// 红外
								isZwareOpt = false;
							}
							if(!isZwareOpt) {// 非门锁设备，显示故障图标
								// For non-lock devices, an enablestatus of 1 replaces whatever was
								// chosen above with icon_fault. For example, a smoke sensor with
								// warningstatus 255 and enablestatus 1 ends up showing icon_fault,
								// not icon_police.
								if(tmpAppliancestatus.getEnablestatus() == 1) {
									helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.imageView_warnicon, R.drawable.icon_fault);
								}
							}

						}

					}
				}
			} else if(item.getOptFlag() == 2) {
				// Entries with opt flag 2 or any other non-zero flag never show a warning icon.
				helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
			} else {
				helper.getView(R.id.relativeLayout_warnicon).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Posted to the UI thread so the views change there whichever thread calls it.
	 * textview_hidevalue is overwritten with the stored name, making that name the baseline for
	 * the next change check.
	 */
	private void reflushUI() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(roomEntity != null) {
						editText_folder.setText(roomEntity.getName());
						textview_hidevalue.setText(roomEntity.getName());
						editText_folder.setSelection(editText_folder.getText().toString().length());
						hideKeyBorad();
					}
					// A load that leaves the list empty, whether from null or from an empty
					// result, closes the screen; replaceAll below still runs on the closing
					// screen.
					if(listElectricalGroupVo.size() <= 0) {// 文件夹如果全部删除，就关闭本界面
						finish();
					}
					// -9 clears any cell hidden by a previous drag before the new contents are
					// shown.
					elecAdapter.setHideItem(-9);
					elecAdapter.replaceAll(listElectricalGroupVo);
				}
			});

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Same owner guard as the drag callback. The item is deleted locally first and kept in
	 * electricalRoomOptVo under opt flag 3, so syncFailEvent can re-add it. The progress dialog,
	 * tagged sync and 50-second timeout work as in updateRoomItemEntityName.
	 */
	private void remoteRoomItemEntity(RoomItemEntity roomItemEntity) {
		if(roomItemEntity == null) {
			LogUtil.e("文件夹电器为空");
		} else if(!roomItemEntity.getPhonenumber().equals(SharedPreferencesUtils.getInstance().getUserName())) {
			LogUtil.e("非电器主人不能删除");
			ToastUtil.getInstance().showToast(RoomItemViewActivity.this, getResources().getString(R.string.settingNotOwner));
		} else {
			RoomEntityDaoImpl.getInstance().deleteRoomItemEntity(roomItemEntity);
			electricalRoomOptVo = new ElectricalRoomOptVo();
			electricalRoomOptVo.setOptFlag(3);
			electricalRoomOptVo.getListRoomItemEntity().add(roomItemEntity);
			KstDialogUtil.getInstance().showProgressDialog(this, 0, "");
			EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_RoomentityDeleteEvent"));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					KstDialogUtil.getInstance().removeDialog(RoomItemViewActivity.this);
					ToastUtil.getInstance().showToast(new WeakReference<Context>(RoomItemViewActivity.this).get(),
							getString(R.string.t_opttimeout));
					syncFailEvent();
				}
			}, 50000L);
		}
	}

	/**
	 * 文件夹电器列表结果
	 */
	@Subscriber
	public synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
		// Untagged sync-done events reload the list only on success; a failure keeps the current
		// grid.
		try {
			if(event.isSuccess()) {
				getEqumentGridList();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 操作结果
	 */
	@Subscriber(tag = "tag_RoomentityDeleteEvent")
	public synchronized void onAsyncTaskResultA(LocalSyncDoneEvent event) {
		// Result of the delete or rename sync started here. Success becomes message 88; failure
		// becomes message 84 carrying the result code, so the follow-up runs in mHandler.
		try {
			LogUtil.e("返回:" + event);
			if(event.isSuccess()) {// 成功
				mHandler.sendEmptyMessage(88);
			} else {
				mHandler.obtainMessage(84, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 确认修复后的操作结果
	 */
	@Subscriber(tag = "tag_RoomentityDeleteEvent_Confirm")
	public synchronized void onAsyncTaskResultAA(LocalSyncDoneEvent event) {
		// Result of the resync started from synRepeaterConfirm, mapped to 488 on success or 484
		// with the result code on failure.
		try {
			LogUtil.e(">>返回:" + event);
			if(event.isSuccess()) {// 成功
				mHandler.sendEmptyMessage(488);
			} else {
				mHandler.obtainMessage(484, event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 设备变化，刷新列表
	 */
	@Subscriber
	public void onAsyncTaskResult(EqumentChangeEvent event) {
		// Reloads the list whenever another part of the app reports a device change.
		LogUtil.e(this.getClass().getSimpleName() + " EqumentChangeEvent()");
		getEqumentGridList();
	}

	/**
	 * 配置同步完成
	 */
	@Subscriber
	public void onAsyncTaskResult(ConfigSyncDoneEvent event) {
		// Reloads after a config sync; exceptions from starting the load are only logged.
		try {
			getEqumentGridList();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * zwave报警触发
	 */
	@Subscriber
	public void onAsyncTaskResult(ZwareWarningChangeEvent event) {
		LogUtil.e(this + " ZwareWarningChangeEvent()");
		// The reload runs 50 ms after the warning event instead of inside the subscriber call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getEqumentGridList();
			}
		}, 50);
	}

	/**
	 * 刷新网关
	 */
	@Subscriber
	public void onAsyncTaskResult(RefreshRepeaterEvent event) {
		LogUtil.e(this.getClass().getSimpleName() + " RefreshRepeaterEvent()" + event);
		// Reacts only to refresh requests for the layout_bottom_groups1 tab.
		if(event.getTabResid() == R.id.layout_bottom_groups1) {
			getEqumentGridList();
		}
	}

	/**
	 * 警号发生变化
	 */
	@Subscriber
	public void onAsyncTaskResult(AlarmerChangeEvent event) {
		LogUtil.e(this + " AlarmerChangeEvent()");
		// Same 50 ms delayed reload as the warning handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getEqumentGridList();
			}
		}, 50);
	}

	/**
	 * 网关开关事件
	 */
	@Subscriber
	public synchronized void onAsyncTaskResult(RepeaterOnOffEvent event) {
		// Reloads now and posts InitRepeaterServiceEvent 100 ms later.
		try {
			LogUtil.e(this.getClass().getSimpleName() + " RepeaterOnOffEvent()");
			getEqumentGridList();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new InitRepeaterServiceEvent());
				}
			}, 100);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 脱网时间错确认框
	 */
	private void synRepeaterConfirm(String resultCodeX) {
		// Acts only on result code "10220" and offers two buttons. The one labelled
		// v_updatef_local sets the local lastupdatetime to the stored server date, defaulting to
		// now, and posts LocalSyncEvent(true, false, ...). The one labelled v_updatef_server
		// clears lastsyntime, stamps lastupdatetime with now and posts LocalSyncEvent(false,
		// false, ...). Both tag the event "tag_RoomentityDeleteEvent_Confirm" and queue timeout
		// message 7778 after 50 s. If the account has no sync record, neither button sends
		// anything.
		if(resultCodeX != null && "10220".equals(resultCodeX)) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.t_Prompt)).setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if(localSyncEntity != null && !localSyncEntity.isEmpty()) {
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								// The key is the user name followed by "_serverlastupdatedate";
								// currDateN is used only when that key is absent.
								String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(
										SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate",
										currDateN);
								LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
								localSyncEntity.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(RoomItemViewActivity.this, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(true, false, "tag_RoomentityDeleteEvent_Confirm"));
								mHandler.sendEmptyMessageDelayed(7778, 50000L);
							}
						}
					}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(
									SharedPreferencesUtils.getInstance().getUserName());
							if(localSyncEntity != null && !localSyncEntity.isEmpty()) {
								localSyncEntity.setLastsyntime("");
								localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(RoomItemViewActivity.this, 0, "");
								EventBus.getDefault().post(
										new LocalSyncEvent(false, false, "tag_RoomentityDeleteEvent_Confirm"));
								mHandler.sendEmptyMessageDelayed(7778, 50000L);
							}
						}
					}).create().show();
		}

	}

	/**
	 * 同步失败的情况(应该加载之前的删除电器的数据)
	 */
	private void syncFailEvent() {
		// Undoes the pending change after a failed or timed-out sync. Opt flag 3 re-adds each
		// removed item and reloads the grid. Opt flag 4 writes the old name back into the record,
		// the DAO and the edit field. With a null electricalRoomOptVo or another flag it only
		// removes the progress dialog.
		LogUtil.e("同步失败");
		KstDialogUtil.getInstance().removeDialog(this);
		RoomItemEntity tmpRoomItemEntity = null;
		if(electricalRoomOptVo != null) {
			switch (electricalRoomOptVo.getOptFlag()) {
				case 3:// 从一个文件夹删除一个设备
					LogUtil.e("从一个文件夹删除一个设备");
					for (RoomItemEntity tmpRoomItemEntityN : electricalRoomOptVo.getListRoomItemEntity()) {
						tmpRoomItemEntity = tmpRoomItemEntityN;
						RoomEntityDaoImpl.getInstance().addOrUpdateRoomItemEntity(tmpRoomItemEntity);
					}
					getEqumentGridList();
					break;
				case 4: // 文件夹名称
					LogUtil.e("修改文件夹名称失败");
					// This local variable is the record stored in electricalRoomOptVo, the copy
					// read from the DAO in the 555 or 666 dialog, not the roomEntity field.
					RoomEntity roomEntity = electricalRoomOptVo.getRoomEntity();
					if(roomEntity != null) {
						// textview_hidevalue still holds the name from before the edit, because
						// only reflushUI rewrites it and no reload has run since the rename.
						roomEntity.setName(textview_hidevalue.getText().toString());
						RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(roomEntity);
						editText_folder.setText(textview_hidevalue.getText().toString());
						editText_folder.setSelection(editText_folder.getText().toString().length());
						if(roomEntity != null) {
							roomEntity.setName(textview_hidevalue.getText().toString());
						}
						hideKeyBorad();
						LogUtil.e("恢复文件夹名称");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 文件夹列表
	 */
	private void getEqumentGridList() {
		// Loads this folder's entries. getObject supplies the data and update receives it; the
		// TaskItemO is handed, with mHandler, to a KstThreadO thread started here. Exceptions
		// while starting the load are only logged.
		try {
			TaskItemO item = new TaskItemO<List<ElectricalGroupVo>>(this);
			item.setListener(new TaskObjectListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void update(T obj) {
					LogUtil.e("加载完成");
					List<ElectricalGroupVo> listElectrical = (List<ElectricalGroupVo>) obj;
					// The list is cleared before refilling, so a null or empty result leaves the
					// grid empty.
					listElectricalGroupVo.clear();

					if(listElectrical != null && listElectrical.size() > 0) {
						listElectricalGroupVo.addAll(listElectrical);
					} else {
						LogUtil.e("返回null");
					}
					reflushUI();
				}

				@SuppressWarnings("unchecked")
				@Override
				public <T> T getObject() {
					String key_x2_issynchronized = SharedPreferencesUtils.getInstance().getStringValByKey(
							"synchronized", "0");
					LogUtil.e("key_x2_issynchronized==" + key_x2_issynchronized);
					// While the "synchronized" preference is "1", no query runs: message 999 is
					// rescheduled for 4 s later, with any pending 999 removed first so only one
					// retry stays queued, and null is returned.
					if(key_x2_issynchronized != null && key_x2_issynchronized.equals("1")) {
						// 正在同步，稍后再查询
						LogUtil.e("正在同步");
						mHandler.removeMessages(999);
						mHandler.sendEmptyMessageDelayed(999, 4000);
						return null;
					}

					// Returns every item of roomId for the current user.
					return (T) RepearterDaoImpl.getInstance().findRoomEntiyItemListByAccoutAll(
							SharedPreferencesUtils.getInstance().getUserName(), roomId);
				}
			});
			Thread paThread = new KstThreadO(item, mHandler);
			paThread.start();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Tapping a cell hides the delete bar and keyboard; only entries with opt flag 0 open a
	 * control screen, and flags 1 and 2 do nothing.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			reSetDeleteTextStatus(0);
			Object obj = parent.getItemAtPosition(pos);
			LogUtil.e(this.getClass().getSimpleName() + "ItemClickListener" + "  obj=" + obj);
			if(obj instanceof ElectricalGroupVo) {
				ElectricalGroupVo electrical = (ElectricalGroupVo) obj;
				if(electrical.getOptFlag() != 1) {
					if(electrical.getOptFlag() == 0) {
						startControlActivity(RoomItemViewActivity.this, electrical);
					} else if(electrical.getOptFlag() == 2) {
					}
				}
			}
		}
	}

	/**
	 * Opens the control screen of one appliance entry, as a tap on it does here and on the home
	 * tab.
	 */
	public static void startControlActivity(Context context, ElectricalGroupVo electrical) {
		// Cameras are flagged here so they can open even when the repeater check below would
		// refuse.
		boolean isOfflineOpt = false;
		if("camera".equals(electrical.getMajortype())
				&& IRemoteConstant.derviceType_camera_key1.equals(electrical.getElectricalType())) {// IP摄像机网关脱机时也可以打开
			isOfflineOpt = true;
		}
		Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(electrical.getRepeateruuId(),
				SharedPreferencesUtils.getInstance().getUserName());
		// A screen opens when the repeater is missing, empty or has a status other than 0, or when
		// the entry is a camera. For example, a TV entry whose repeater has status 0 only gets the
		// t_repetearnotonline toast, while the same entry with status 1 opens
		// ChooseTVControlActivity.
		if(tmpRepeater == null || tmpRepeater.isEmptyRepeater() || tmpRepeater.getStatus() != 0 || isOfflineOpt) {
			if("infrared".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_ac_key.equals(electrical.getElectricalType())) {
				Intent intent = new Intent(context, ChooseAirControlActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the method start the screen from a context that is
				// not an Activity. Every branch passes the same three extras: electricaluuId,
				// controluuId and repeateruuId.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("infrared".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_tv_key.equals(electrical.getElectricalType())) {
				Intent intent = new Intent(context, ChooseTVControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);

			} else if("infrared".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_stb_key.equals(electrical.getElectricalType())) {
				Intent intent = new Intent(context, ChooseSTBControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_switch_key7.equals(electrical.getElectricalType())) {// 1路开关
				Intent intent = new Intent(context, ChooseSwitchControl1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_switch_key8.equals(electrical.getElectricalType())) {// 2路开关
				Intent intent = new Intent(context, ChooseSwitchControl2Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_switch_key9.equals(electrical.getElectricalType())) {// 3路开关
				Intent intent = new Intent(context, ChooseSwitchControl3Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);

			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_alarmer_key10.equals(electrical.getElectricalType())) {// 警号
				Intent intent = new Intent(context, ChooseAlarmControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);

			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_socket_key11.equals(electrical.getElectricalType())) {// 插座
				Intent intent = new Intent(context, ChooseScoketControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);

			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_socket_key12.equals(electrical.getElectricalType())) {// 气阀门
				Intent intent = new Intent(context, ChooseMacArmControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("camera".equals(electrical.getMajortype())
					&& IRemoteConstant.derviceType_camera_key1.equals(electrical.getElectricalType())) {// IP摄像机
				Intent intent = new Intent(context, ChooseCameraControlActivityNN.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);

			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_wincurtain_key13.equals(electrical.getElectricalType())) {// 窗帘
				Intent intent = new Intent(context, ChooseWinCurtainControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_lightlamp20.equals(electrical.getElectricalType())) {// 调光灯
				Intent intent = new Intent(context, ChooseDimmerControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_airdete22.equals(electrical.getElectricalType())) {// 空气检测
				Intent intent = new Intent(context, ChooseAirDeteControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_air_key14.equals(electrical.getElectricalType())) {// 恒温器
				Intent intent = new Intent(context, ChooseThermostatControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_watermeter_key15.equals(electrical.getElectricalType())) {// 水表
				Intent intent = new Intent(context, ChooseWatermeterControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			}else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_watermeter_key17.equals(electrical.getElectricalType())) {// zwave水表
				Intent intent = new Intent(context, ChooseWatermeterControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			}else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_airdete22.equals(electrical.getElectricalType())) {// 空气检测
				Intent intent = new Intent(context, ChooseAirDeteControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			}else if("zWave".equals(electrical.getMajortype())
					&& IRemoteConstant.deviceType_zwave_sos_key16.equals(electrical.getElectricalType())) {// sos
				Intent intent = new Intent(context, ChooseSosAlarmControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			} else {
				// Any major type and electrical type pair not matched above opens
				// ChooseZwareControlActivity.
				Intent intent = new Intent(context, ChooseZwareControlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("electricaluuId", electrical.getId());
				intent.putExtra("controluuId", electrical.getControluuId());
				intent.putExtra("repeateruuId", electrical.getRepeateruuId());
				context.startActivity(intent);
			}
		} else {
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
					context.getString(R.string.t_repetearnotonline));
		}
	}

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
		LogUtil.e("onStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e("onDestroy");
		// Pairs with the registration in onCreate so the bus stops delivering events to a
		// destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and turned into message 666 after 100 ms, so leaving goes
		// through the unsaved-name check instead of closing at once. Pending 555 and 666 are
		// removed first.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.e("onKeyDown==Back");
			mHandler.removeMessages(555);
			mHandler.removeMessages(666);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(666, ""), 100);
			handled = true;
		}
		if(!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void finish() {
		// Finishing runs from Back, textview_other, the rename dialog's cancel button and an empty
		// list in reflushUI.
		LogUtil.e("finish()*****");
		hideKeyBoard(getWindow().getDecorView());
		if(isChange) {
			// EqumentChangeEvent is posted 300 ms later, before the 600 ms queue clear below, so
			// it still runs.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(new EqumentChangeEvent());
				}
			}, 300);
		}
		
		// Dismisses the rename dialog, if one exists, before the window closes.
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
		
		// After 600 ms every pending message and runnable is dropped, including 50-second
		// timeouts, so none run after the screen closes.
		if(mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
					mHandler.removeCallbacksAndMessages(null);// 移除掉所有的消息
				}
			}, 600);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textview_other:
				mHandler.removeMessages(555);
				mHandler.removeMessages(666);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(666, ""), 100);
				break;
			default:
				break;
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	/**
	 * Central dispatcher for timers and sync results. WeakHandlerO holds the activity weakly, and
	 * a message that arrives after the activity is gone is logged and dropped.
	 */
	private Handler mHandler = new WeakHandlerO<RoomItemViewActivity>(this) {

		@Override
		public void handleMessage(Message msg) {
			boolean isStoping = getWeakRefObject() == null;
			if(isStoping) {
				LogUtil.e("####finish   message=" + msg.toString());
				return;
			} else {
				LogUtil.e("msg.what====" + msg.what);
				if(msg != null) {
					switch (msg.what) {
						case 999:// 更新列表
							LogUtil.e("延迟加载：");
							// If more than 60 s have passed since "synctime", the "synchronized"
							// flag is reset to "0", synctime is stamped with now and, 700 ms
							// later, a "blankscreen" LocalSyncEvent is posted when the network is
							// available. The list reload runs either way. For example, with
							// synctime 90 s old the flag resets; with it 30 s old the load simply
							// retries and may queue 999 again.
							long syntime = SharedPreferencesUtils.getInstance().getLongValByKey("synctime", 0L);
							if(RemoteUtils.getInstance().getCurrDateNowTime() - syntime > 60 * 1000) {
								SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
								SharedPreferencesUtils.getInstance().setLongValByKey("synctime",
										RemoteUtils.getInstance().getCurrDateNowTime());// 设置同步标志位
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										if(!NetUtil.isNetworkAvailable()) {
											LogUtil.e("##################blankscreen同步时,没有网络!");
										} else {
											EventBus.getDefault().post(new LocalSyncEvent(false, true, "blankscreen"));
										}
									}
								}, 700);
							}
							String key_x2_issynchronized = SharedPreferencesUtils.getInstance().getStringValByKey(
									"synchronized", "0");
							LogUtil.e("key_x2_issynchronized==" + key_x2_issynchronized);
							getEqumentGridList();
							break;
						// Queued by the editor action. An empty or unchanged name does nothing;
						// otherwise a confirm dialog opens.
						case 555:
							LogUtil.e("******555****");
							// final so the dialog's click listener can use the name typed at the
							// time the message ran.
							final String fileterStr = editText_folder.getText().toString();
							if(RemoteUtils.isEmpty(editText_folder.getText().toString())
									|| (fileterStr != null && fileterStr.equals(textview_hidevalue.getText().toString()))) {
								LogUtil.e("文件夹为空/名称未修改");
								return;
							} else {
								editText_folder.clearFocus();
								hideKeyBoard(editText_folder);
								if(alertDialog != null && alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								alertDialog = new AlertDialog.Builder(RoomItemViewActivity.this)
										.setTitle(getString(R.string.t_Prompt))
										.setMessage(getString(R.string.t_changroomname_confirm))
										.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if(roomEntity != null) {
													roomEntity.setName(fileterStr);// 刷新roomEntity
												}
												RoomEntity roomEntityTmp = RoomEntityDaoImpl.getInstance().findRoomEntityById(
														SharedPreferencesUtils.getInstance().getUserName(), roomId);
												if(roomEntityTmp != null) {
													roomEntityTmp.setName(fileterStr);
													RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(roomEntityTmp);
												}
												hideKeyBorad();
												updateRoomItemEntityName(roomEntityTmp);
											}

										}).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}

										}).create();
								// The dialog cannot be dismissed by Back or an outside touch, so
								// one of its two buttons must be chosen.
								alertDialog.setCancelable(false);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
							break;
						// Exit path from Back and textview_other. An empty or unchanged name
						// finishes at once. Otherwise the same confirm dialog opens, but its
						// cancel button also finishes, while ok starts the rename and keeps the
						// screen open.
						case 666:
							LogUtil.e("******666****");
							final String filterStr = editText_folder.getText().toString();
							if(RemoteUtils.isEmpty(editText_folder.getText().toString())
									|| (filterStr != null && filterStr.equals(textview_hidevalue.getText().toString()))) {
								LogUtil.e("文件夹为空/名称未修改");
								if(alertDialog != null && alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								finish();
								return;
							} else {
								editText_folder.clearFocus();
								hideKeyBoard(editText_folder);
								if(alertDialog != null && alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								alertDialog = new AlertDialog.Builder(RoomItemViewActivity.this)
										.setTitle(getString(R.string.t_Prompt))
										.setMessage(getString(R.string.t_changroomname_confirm))
										.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if(roomEntity != null) {
													roomEntity.setName(filterStr);// 刷新roomEntity
												}
												RoomEntity roomEntityTmp = RoomEntityDaoImpl.getInstance().findRoomEntityById(
														SharedPreferencesUtils.getInstance().getUserName(), roomId);
												if(roomEntityTmp != null) {
													roomEntityTmp.setName(filterStr);
													RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(roomEntityTmp);
												}
												hideKeyBorad();
												updateRoomItemEntityName(roomEntityTmp);
											}

										}).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}

										}).create();
								alertDialog.setCancelable(false);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
							break;
						case 7778:// 超时
							// Timeout of the resync from synRepeaterConfirm: all pending work is
							// cleared, the progress dialog is removed, a timeout toast is shown,
							// and the change is undone.
							mHandler.removeCallbacksAndMessages(null);
							KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(RoomItemViewActivity.this).get());
							ToastUtil.getInstance().showToast(new WeakReference<Context>(RoomItemViewActivity.this).get(),
									getString(R.string.t_sync_timeout));
							syncFailEvent();
							break;
						case 84:
							// Clearing all callbacks also cancels the 50-second timeout runnable.
							// String.valueOf turns a null code into "null", so only "10220" leads
							// to the choice dialog; any other code shows its error message and
							// undoes the change.
							mHandler.removeCallbacksAndMessages(null);
							KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(RoomItemViewActivity.this).get());// 如果没有弹出框不影响
							String resultCodeA = String.valueOf(msg.obj);
							if(resultCodeA != null && "10220".equals(resultCodeA)) {// 脱网
								synRepeaterConfirm(resultCodeA);
							} else {
								ToastUtil.getInstance().showToast(new WeakReference<Context>(RoomItemViewActivity.this).get(),
										IRemoteConstant.getErrorCodeMsg(resultCodeA));
								syncFailEvent();
							}
							break;
						case 88:// 同步成功
							// Success clears the timeout, marks isChange and reloads after 500 ms;
							// the reload rewrites textview_hidevalue with the saved name.
							mHandler.removeCallbacksAndMessages(null);
							KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(RoomItemViewActivity.this).get());
							LogUtil.e("同步成功..");
							isChange = true;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getEqumentGridList();
								}
							}, 500);
							break;
						case 484:// 确认修复后同步失败
							// The resync after the user's choice failed: its error message is
							// shown and the pending change is undone.
							mHandler.removeCallbacksAndMessages(null);
							KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(RoomItemViewActivity.this).get());// 如果没有弹出框不影响
							String resultCodeB = String.valueOf(msg.obj);
							ToastUtil.getInstance().showToast(new WeakReference<Context>(RoomItemViewActivity.this).get(),
									IRemoteConstant.getErrorCodeMsg(resultCodeB));
							syncFailEvent();
							break;
						case 488:// 确认修复后同步成功
							// The resync after the user's choice succeeded; handled like message
							// 88.
							mHandler.removeCallbacksAndMessages(null);
							KstDialogUtil.getInstance().removeDialog(new WeakReference<Context>(RoomItemViewActivity.this).get());
							LogUtil.e("同步成功");
							isChange = true;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getEqumentGridList();
								}
							}, 500);
							break;
						default:
							break;
					}

				}
			}
		}
	};

}
