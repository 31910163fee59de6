/*
 * Shows one stored device of the current user, lets the user rename it and, for two zWave device
 * types, switch a flag kept as the value 1 in a JSON integer list, and then saves the change
 * through a local-to-server sync. onCreate reads the device uuid from the intent, and initData
 * fills the views from the device record and its repeater. Saving writes the new name to the room
 * entry and to the record at once, posts a LocalSyncNotEvent, and waits for a LocalSyncDoneEvent.
 * The handler turns each outcome into a numbered message, and most failure and timeout cases call
 * resetFailOpt to put the loaded name and capability back. Result code 10220 opens a dialog that
 * starts a second sync under its own tag, and deleting goes through handler message 3 and returns
 * to ActivityMain.
 */
package com.torretix.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torretix.main.BaseApplication;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.pojo.WriteRepeaterVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.tecus.main.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 编辑设备名称与设置
 */

public class EditEqumentNameActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds this activity, for the toasts, dialogs and intents built inside the handler and the
	 * listeners.
	 */
	private Context context = null;
	//返回按钮
	private TextView image_fragment_top_back;
	//保存按钮
	private TextView textview_fragment_right_name;
	//主标题
	private TextView textview_fragment_top_name;
	
	//点设备型号
	private TextView choice_equtype_text_tip,choice_equtype_text,choice_equtype_value;
	//所属中继
	private TextView choice_repear_text_tip,choice_repear_text,choice_repear_value;
	
	/**
	 * Holds the uuid of the loaded record; initData sets it.
	 */
	private TextView equment_hide_id;
	//控制码
	private TextView control_code_Text,control_code_hideId;
	
	//选择已填写时显示
	private ImageView imageview_isselect;
	//点名称
	private EditText text_equment_name;
	//点名称
	private TextView textview_hidename;
	//删除设备
	private Button delete_equment_btn;
	
	//选择点类型
	private Button choice_equmenttype_btn;
	//选择中继
	private Button choice_repear_btn;
	//选择控制码
	private Button config_contrlcode_btn;
	
	/**
	 * This row, its divider and the checkbox are shown only for the zWave door lock and air types.
	 * The checkbox label depends on which of the two it is.
	 */
	private RelativeLayout relativeLayout_autobacklock;
	private View view_autobacklock;
	private CheckBox cb_autolock;

	/**
	 * Comes from the "equmentUUID" intent extra. If it is null or empty, initData shows a toast
	 * and fills nothing.
	 */
	private String equmentUUID = null;
	
	//所属中继
	private Repeater repeater = null;
	
	/*******************锁机制****************************************************/

	private PowerManager.WakeLock mWakeLock;
	/**
	 * Copied from the loaded record in initData.
	 */
	private String controlCodeArray = "";
	// The capability as loaded, which resetFailOpt puts back.
	private String capability = "";
	
	/*************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context  = EditEqumentNameActivity.this;
		// The inflated view is kept because initView looks up every widget on it rather than on
		// the activity.
		View view = getLayoutInflater().inflate(R.layout.frament_equment_editname, null, false);
		 // 取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, or the platform throws, so the
		// order of these two steps matters.
		setContentView(view);
		
		//添加到事件
		EventBus.getDefault().register(this);
		BaseApplication.getInstance().addActivity(this);
		Intent  intent = getIntent();
		
		// initView has to run before initData, which writes into the widgets it finds.
		initView(view);
		if(intent != null){
			if(intent.getStringExtra("equmentUUID") != null){
				equmentUUID = intent.getStringExtra("equmentUUID");
			}
		}
		
		// The wake lock keeps the screen on, dimmed, and wakes it while this screen is open.
		// onDestroy releases it.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());
		mWakeLock.acquire();
		
		initData();
	}
	
	/**
	 * 初始化数据
	*/
	private void initData(){
		// The record is looked up by uuid together with the current user name, so another
		// account's device with the same uuid is not found.
		if(equmentUUID != null && !"".equals(equmentUUID)){
			
			Electrical electrical =  ElectricalDaoImpl.getInstance()
					.findElectricalByUuId(equmentUUID, SharedPreferencesUtils.getInstance().getUserName());
			
		
			if(electrical != null && !electrical.isEmpty()){
				controlCodeArray = electrical.getControlCodeArray();
				capability = electrical.getCapability();
				text_equment_name.setText(electrical.getElectricalName());
				// Puts the cursor after the last character of the loaded name.
				text_equment_name.setSelection(text_equment_name.getText().length());
				
				// This keeps the name as loaded. It is the baseline for the save handler's change
				// check and the value restored by resetFailOpt.
				textview_hidename.setText(electrical.getElectricalName());
				equment_hide_id.setText(electrical.getElectricaluuId());
				
				// The two arrays are parallel: the position of the type value in
				// devicetype_ir_value picks the label from devicetype_ir. For example, a type
				// equal, ignoring case, to the value at position 3 shows label 3. A type with no
				// match leaves index at 0, so the first label is shown.
				String[] devicetype_irStr = getResources().getStringArray(R.array.devicetype_ir);
				String[] devicetype_ir_valueStr = getResources().getStringArray(R.array.devicetype_ir_value);
				int index = 0;
				for(int i=0;i<devicetype_ir_valueStr.length;i++){
					if(devicetype_ir_valueStr[i].equalsIgnoreCase(electrical.getElectricalType())){
						index = i;
						break;
					}
				}
				
				choice_equtype_text_tip.setText(getString(R.string.v_equ_type));
				choice_equtype_text.setText(devicetype_irStr[index]);
				choice_equtype_value.setText(electrical.getElectricalType());
				
				repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(electrical.getRepeateruuId(), (SharedPreferencesUtils.getInstance().getUserName()));
				
				if(repeater != null && !repeater.isEmptyRepeater()){
					choice_repear_text.setText(repeater.getRepeaterName());
					choice_repear_text_tip.setText(getString(R.string.v_equname));
					choice_repear_value.setText(repeater.getRepeateruuId());
				}
				// The save button is INVISIBLE from initView, so it becomes usable only when a
				// record was loaded.
				textview_fragment_right_name.setVisibility(View.VISIBLE);
				
				control_code_hideId.setText(electrical.getControluuId());
				control_code_Text.setText(getString(R.string.v_choice_ctrlcode));
				
				// The selected icon shows only when the record has a control uuid.
				if(RemoteUtils.isEmpty(electrical.getControluuId())){
					imageview_isselect.setVisibility(View.INVISIBLE);
				}else{
					imageview_isselect.setVisibility(View.VISIBLE);
				}
				
				if(electrical.getMajortype().equals("zWave") &&
						electrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)){
					cb_autolock.setText(getResources().getString(R.string.v_automatic_backlock));
					relativeLayout_autobacklock.setVisibility(View.VISIBLE);
					view_autobacklock.setVisibility(View.VISIBLE);

					// Capability is parsed as a JSON list of integers, and the box is checked when
					// any element equals 1. For example, "[0,1]" checks it and "[2]" does not. If
					// Gson yields null, the box stays unchecked.
					Type listType = new TypeToken<ArrayList<Integer>>() {
					}.getType();
					List<Integer> lock_capability_resultList  = JsonUtils.getGson()
							.fromJson(electrical.getCapability(), listType);
					
					boolean ischeck = false;
					if(lock_capability_resultList != null){
						for(Integer temp:lock_capability_resultList){
							if(temp != null && temp == 1){
								ischeck = true;
								break;
							}
						}
					}
					cb_autolock.setChecked(ischeck);
				}else if(electrical.getMajortype().equals("zWave") &&	
						electrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)){
					// The same capability list is used here, but for this type the 1 drives the
					// Fahrenheit option instead of automatic relock.
					cb_autolock.setText(getResources().getString(R.string.v_show_fahrenheit));
					relativeLayout_autobacklock.setVisibility(View.VISIBLE);
					view_autobacklock.setVisibility(View.VISIBLE);

					Type listType = new TypeToken<ArrayList<Integer>>() {
					}.getType();
					List<Integer> lock_capability_resultList  = JsonUtils.getGson()
							.fromJson(electrical.getCapability(), listType);
					
					boolean ischeck = false;
					if(lock_capability_resultList != null){
						for(Integer temp:lock_capability_resultList){
							if(temp != null && temp == 1){
								ischeck = true;
								break;
							}
						}
					}
					cb_autolock.setChecked(ischeck);
				}else{
					relativeLayout_autobacklock.setVisibility(View.GONE);
					view_autobacklock.setVisibility(View.GONE);
				}
				
			}
		}else{
			ToastUtil.getInstance().showToast(this, getString(R.string.v_camera_idnotexist));
		}
		
		// The delete button gets its listener here, but initView hides it with GONE.
		delete_equment_btn.setOnClickListener(this);
	}
	
	private void initView(View view){
		
		text_equment_name = (EditText) view.findViewById(R.id.text_equment_name);
		
		textview_hidename = (TextView) view.findViewById(R.id.textview_hidename);
				
		choice_equmenttype_btn = (Button) view.findViewById(R.id.choice_equmenttype_btn);
		choice_repear_btn = (Button) view.findViewById(R.id.choice_repear_btn);
		config_contrlcode_btn = (Button) view.findViewById(R.id.config_contrlcode_btn);
		
		
		config_contrlcode_btn.setOnClickListener(this);
		
		textview_fragment_top_name = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_top_name.setText(getString(R.string.v_editequ_name));
		textview_fragment_right_name = (TextView) view.findViewById(R.id.textview_fragment_right_name);
		// Hidden until initData loads a record, so the save branch of onClick cannot be reached
		// without one.
		textview_fragment_right_name.setVisibility(View.INVISIBLE);
		
		
		//选中时显示
		imageview_isselect = (ImageView) view.findViewById(R.id.imageview_isselect);
		
		image_fragment_top_back = (TextView) view.findViewById(R.id.image_fragment_top_back);
		image_fragment_top_back.setText(getString(R.string.v_goback));
		
		textview_fragment_right_name.setOnClickListener(this);
		image_fragment_top_back.setOnClickListener(this);
		
		choice_equtype_text = (TextView) view.findViewById(R.id.choice_equtype_text);
		choice_equtype_text_tip = (TextView) view.findViewById(R.id.choice_equtype_text_tip);
		choice_equtype_value = (TextView) view.findViewById(R.id.choice_equtype_value);
		
		choice_repear_text = (TextView) view.findViewById(R.id.choice_repear_text);
		choice_repear_text_tip = (TextView) view.findViewById(R.id.choice_repear_text_tip);
		choice_repear_value = (TextView) view.findViewById(R.id.choice_repear_value);
		
		equment_hide_id = (TextView) view.findViewById(R.id.equment_hide_id);
		
		control_code_Text = (TextView) view.findViewById(R.id.control_code_Text);
		control_code_hideId = (TextView) view.findViewById(R.id.control_code_hideId);
		
		delete_equment_btn = (Button) view.findViewById(R.id.delete_equment_btn);
	
		// No code in this class makes the delete button visible again.
		delete_equment_btn.setVisibility(View.GONE);
		
		relativeLayout_autobacklock = (RelativeLayout) view.findViewById(R.id.relativeLayout_autobacklock);
		view_autobacklock = view.findViewById(R.id.view_autobacklock);
		
		cb_autolock = (CheckBox) view.findViewById(R.id.cb_autolock);
		
	}
	

	@Override
	protected void onResume() {

		// This runs after onCreate on every resume and sets the checkbox label, unless the
		// Fahrenheit label is shown.
		if(!getResources().getString(R.string.v_show_fahrenheit).equals(cb_autolock.getText().toString())){
			cb_autolock.setText(getResources().getString(R.string.v_automatic_backlock));
		}
		
		super.onResume();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reloads the record from storage, which handler case 1 already changed, and writes back the
	 * name kept in textview_hidename and the capability field. If the record is gone, nothing is
	 * restored.
	 */
	private void resetFailOpt(){
		Electrical electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(equmentUUID, (SharedPreferencesUtils.getInstance().getUserName()));
		if(electrical != null && !electrical.isEmpty()){
			//更新本地名称
			RoomEntityDaoImpl.getInstance().updateRoomItemEntityName(SharedPreferencesUtils.getInstance().getUserName(), electrical.getMajortype(), electrical.getElectricalType(), electrical.getElectricaluuId(), textview_hidename.getText().toString());
			// The save handler stored the new name and capability on the record too.
			electrical.setElectricalName(textview_hidename.getText().toString());
			electrical.setCapability(capability);
			ElectricalDaoImpl.getInstance().updateElectrical(electrical);
		}
	}
	
	/**
	 * 修改
	*/
	private void modifyEqument(Electrical electrical){
		
		this.showProgressDialog(context, getString(R.string.t_Prompt),	getString(R.string.v_saveing));
		
		final RepeaterRequestEvent requestEvent = new RepeaterRequestEvent();
		requestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(XEncryptByteUtil.getInstance().getClientRequestUUID()));
		requestEvent.setNewMouleIp(repeater.getRepeaterIp());
		requestEvent.setMac(repeater.getRepeaterMac());
		requestEvent.setRepeaterUuid(repeater.getRepeateruuId());
		requestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
		
		// Only this request data travels on to the handler as msg.obj. The business id 30014
		// matches the one onAsyncTaskResult filters for.
		requestEvent.setRequestData(new WriteRepeaterVo(repeater, electrical));
		requestEvent.setRequestBusinessId(30014);
		
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = requestEvent.getRequestData();
		
		handler.sendMessage(msg);
	}
	
	
	/**
	 * 删除
	*/
	private void remoteEqument(Electrical electrical){
		
		this.showProgressDialog(context, getString(R.string.t_Prompt),	getString(R.string.v_deleteing));
		
		final RepeaterRequestEvent requestEvent = new RepeaterRequestEvent();
		requestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(XEncryptByteUtil.getInstance().getClientRequestUUID()));
		requestEvent.setNewMouleIp(repeater.getRepeaterIp());
		requestEvent.setMac(repeater.getRepeaterMac());
		requestEvent.setRepeaterUuid(repeater.getRepeateruuId());
		requestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
		
		requestEvent.setRequestData(new WriteRepeaterVo(repeater, electrical));
		requestEvent.setRequestBusinessId(30015);
		
		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.obj = requestEvent.getRequestData();
		
		handler.sendMessage(msg);
		
	}

	/**
	 * Runs every outcome on the main thread. Messages 1 and 3 start a save or a delete, 2 and 4
	 * show failure dialogs, 84 and 88 are results of the first sync, 484 and 488 are results of
	 * the confirm sync, and 7778 is the confirm sync timeout.
	 */
	Handler handler = new WeakHandlerO(this) {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// When the weak reference to the activity is gone, the message is only logged, so no
			// views or dialogs of a closed screen are touched.
			if(this.getWeakRefObject() == null){
				LogUtil.e("####finish   message="+ msg.toString());
				return;
			}
			
			WriteRepeaterVo responseData = null;
			
			switch (msg.what) {
			// Save: stores the renamed record, asks for a sync tagged "edit_eqment_name", and arms
			// a 50 second timeout. The cases that end the wait clear this timeout with
			// removeCallbacksAndMessages.
			case 1:
				responseData = (WriteRepeaterVo) msg.obj;
				if(responseData != null){
					//更新本地名称
					ElectricalDaoImpl.getInstance().updateElectrical(responseData.getElectrical());
				}
				//初始化本地与服务器数据不同步
				EventBus.getDefault().post(new LocalSyncNotEvent(true, "edit_eqment_name" ));
				//超时
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgressDialogNew();
						closeMessageDialog();
						ToastUtil.getInstance().showToast(context, getString(R.string.t_opttimeout));
						resetFailOpt();
					}
				}, 50000L);
				break;
			// Delete: removes the record, posts the unsynced flag, and reopens ActivityMain on top
			// of a cleared stack with returnFlag "1".
			case 3:
				responseData = (WriteRepeaterVo) msg.obj;
				if(responseData != null){
					ElectricalDaoImpl.getInstance().deleteElectricalByElecUuId(responseData.getElectrical().getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
				}
				
				ToastUtil.getInstance().showToast(context, getString(R.string.t_delete_success));
				//初始化本地与服务器数据不同步
				EventBus.getDefault().post(new LocalSyncNotEvent(true, "delete_edit_equment" ));
				
				Intent intent = new Intent(context,ActivityMain.class);
				intent.putExtra("returnFlag", "1");
				//就是这条语句，将ActivityMain 之上的所有Activity都关闭了。  
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);  
				overridePendingTransition(R.anim.text_slide_in_right,R.anim.text_slide_out_left);
				
				// These runnables are queued before finish posts its 500 ms cleanup, so messages
				// with the same delay run in order. The change event at 300 ms and the tab switch
				// at 500 ms still fire after this screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 300);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new ChangeTabEvent(R.id.layout_bottom_groups1));
					}
				}, 500);
				finish();//停止
				overridePendingTransition(R.anim.text_slide_in_right,R.anim.text_slide_out_left);
				break;
			// Sent from the repeater response path when the result check fails. The record is not
			// restored here.
			case 2:
				showMessageDialog(context, getString(R.string.t_Prompt),
						getString(R.string.t_save_fail));
				break;
			case 4:
				showMessageDialog(context, getString(R.string.t_Prompt),
						getString(R.string.t_delete_fail));
				break;
			// Failure of the first sync. Clearing the queue first cancels the 50 second timeout,
			// so resetFailOpt cannot run a second time from it.
			case 84:
				
				handler.removeCallbacksAndMessages(null);
				
				closeProgressDialogNew();
				closeMessageDialog();
				
				String errorCode =  String.valueOf(msg.obj);
				// Only code 10220 leads to the sync choice dialog, which leaves the changed record
				// in place until that sync ends. Any other code is shown as a toast and the loaded
				// values are put back.
				if(errorCode != null && "10220".equals(errorCode)){
					synRepeaterConfirm(errorCode);
				}else{
					ToastUtil.getInstance().showToast(context, IRemoteConstant.getErrorCodeMsg(errorCode));
					// The room entry and the record were changed before the request (in the save handler). This
					// puts the old name from textview_hidename and the loaded capability back.
					resetFailOpt();
				}
				break;
			// Armed for 50 seconds by either button of the sync choice dialog. It fires only if
			// neither 484 nor 488 clears the queue first.
			case 7778://同步时间超时
				handler.removeCallbacksAndMessages(null);
				
				closeProgressDialogNew();
				closeMessageDialog();
				ToastUtil.getInstance().showToast(context, getString(R.string.t_sync_timeout));
				
				resetFailOpt();
				
				break;
			// Success of the first sync. The record already holds the new values, so the screen
			// closes and a change event follows after 300 ms.
			case 88:
				handler.removeCallbacksAndMessages(null);
				
				ToastUtil.getInstance().showToast(context, getString(R.string.v_edit_success));
				closeProgressDialogNew();
				closeMessageDialog();
				//服务器与本地同步
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 300);
				finish();//停止
				overridePendingTransition(R.anim.text_slide_in_right,R.anim.text_slide_out_left);
				break;
			// Failure of the confirm sync started from synRepeaterConfirm. It restores the loaded
			// values like case 84.
			case 484:
				handler.removeCallbacksAndMessages(null);
				
				closeProgressDialogNew();
				closeMessageDialog();
				errorCode =  String.valueOf(msg.obj);
				ToastUtil.getInstance().showToast(context, IRemoteConstant.getErrorCodeMsg(errorCode));
				resetFailOpt();
				break;
			// Success of the confirm sync, handled the same way as case 88.
			case 488:
				handler.removeCallbacksAndMessages(null);
				
				ToastUtil.getInstance().showToast(context, getString(R.string.v_edit_success));
				closeProgressDialogNew();
				closeMessageDialog();
				//服务器与本地同步
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 300);
				finish();//停止
				overridePendingTransition(R.anim.text_slide_in_right,R.anim.text_slide_out_left);
				break;
			default:
				break;
			}

		}
	};
	
	
	@Override
	public void onClick(View v) {
		// Handles the back, save and delete views. Save walks through several checks, and any
		// failed check returns before a request is sent.
		int id = v.getId();
		if(id == R.id.image_fragment_top_back){
			finish();//停止
			overridePendingTransition(R.anim.text_slide_in_right,R.anim.text_slide_out_left);
		}else if(id == R.id.textview_fragment_right_name){
			//1.判断所属点是否拥有权限
			
			if(repeater != null && !repeater.isEmptyRepeater() ){
				// The owner and network checks run only when a repeater was loaded. An available
				// network that is mobile is rejected too, so only a non-mobile connection passes.
				if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), repeater.getOwnerAccount())){
					ToastUtil.getInstance().showToast(context, R.string.settingNotOwner);
					return;
				}
				if(!NetUtil.isNetworkAvailable() || NetUtil.isMobile()){
					ToastUtil.getInstance()
							.showToast(context, R.string.settingNotWifi);
					return;
				}
			}
			
			
			
			// A name of only spaces is rejected. The saved name is the untrimmed text.
			if(text_equment_name.getText() == null || "".equals(text_equment_name.getText().toString().trim())){
				ToastUtil.getInstance().showToast(context, getString(R.string.t_pls_inputequname));
				return;
			}
			
			// Reloads the record instead of using values from initData, so the change check
			// compares against what is stored now.
			Electrical electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(equmentUUID, SharedPreferencesUtils.getInstance().getUserName());
			
			if(electrical != null && !electrical.isEmpty()){
				//设备是否变化
				boolean isCheckChange = false;
				// For the two zWave types, a change means the checkbox and the stored list
				// disagree about holding a 1. For example, a checked box against "[2]" is a
				// change, and an unchecked box against "[2]" is not.
				if(electrical.getMajortype().equals("zWave") &&
						electrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)){
					Type listType = new TypeToken<ArrayList<Integer>>() {
					}.getType();
					List<Integer> lock_capability_resultList  = JsonUtils.getGson()
							.fromJson(electrical.getCapability(), listType);
					if(lock_capability_resultList == null){
						lock_capability_resultList = new ArrayList<Integer>();
					}
					int autolockstatus = cb_autolock.isChecked()?1:0;
					if(autolockstatus == 1){
						if(lock_capability_resultList != null && !lock_capability_resultList.contains(Integer.valueOf(1))){
							isCheckChange = true;
						}
					}else{
						if(lock_capability_resultList != null && lock_capability_resultList.contains(Integer.valueOf(1))){
							isCheckChange = true;
						}
					}
				}else if(electrical.getMajortype().equals("zWave") &&	
						electrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)){
					int isFahrenheit = cb_autolock.isChecked()?1:0;
					
					Type listType = new TypeToken<ArrayList<Integer>>() {
					}.getType();
					List<Integer> lock_capability_resultList  = JsonUtils.getGson()
							.fromJson(electrical.getCapability(), listType);
					if(lock_capability_resultList == null){
						lock_capability_resultList = new ArrayList<Integer>();
					}
					if(isFahrenheit == 1){
						if(lock_capability_resultList != null && !lock_capability_resultList.contains(Integer.valueOf(1))){
							isCheckChange = true;
						}
					}else{
						if(lock_capability_resultList != null && lock_capability_resultList.contains(Integer.valueOf(1))){
							isCheckChange = true;
						}
					}
				}
				
				// The name is compared to the loaded baseline exactly, so adding only a trailing
				// space counts as a change and is saved.
				if(isCheckChange || !textview_hidename.getText().toString().equals(text_equment_name.getText().toString())){
					electrical.setElectricalName(text_equment_name.getText().toString());
					
					Type listType = new TypeToken<ArrayList<Integer>>() {
					}.getType();
					List<Integer> lock_capability_resultList  = JsonUtils.getGson()
							.fromJson(electrical.getCapability(), listType);
					if(lock_capability_resultList == null){
						lock_capability_resultList = new ArrayList<Integer>();
					}
					
					// Rewrites the capability list from the checkbox. Checked with "[2]" gives
					// "[2,1]", and unchecked with "[1,2]" gives "[2]".
					if(electrical.getMajortype().equals("zWave") &&
							electrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)){
						
						int lock_result = cb_autolock.isChecked()?1:0;
						if(lock_result == 1){
							if(!lock_capability_resultList.contains(Integer.valueOf(lock_result))){
								lock_capability_resultList.add(new Integer(1));
							}
						}else{
							// This has to be an Integer object so List.remove(Object) is called. A
							// plain int 1 would remove the element at index 1. Only the first 1 is
							// removed; the contains check above keeps 1 from being added twice.
							lock_capability_resultList.remove(new Integer(1));
						}
						electrical.setCapability(JsonUtils.getGson().toJson(lock_capability_resultList));
					}else if(electrical.getMajortype().equals("zWave") &&	
							electrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)){
						int lock_result = cb_autolock.isChecked()?1:0;
						
						if(lock_result == 1){
							if(!lock_capability_resultList.contains(Integer.valueOf(lock_result))){
								lock_capability_resultList.add(new Integer(1));
							}
						}else{
							lock_capability_resultList.remove(new Integer(1));
						}
						electrical.setCapability(JsonUtils.getGson().toJson(lock_capability_resultList));
					}
					//更新本地名称
					RoomEntityDaoImpl.getInstance().updateRoomItemEntityName(SharedPreferencesUtils.getInstance().getUserName(), electrical.getMajortype(), electrical.getElectricalType(), electrical.getElectricaluuId(), text_equment_name.getText().toString());
					
					
					modifyEqument(electrical);//提交30014
				}else{
					// With nothing changed, the screen closes without any request.
					LogUtil.e("名称未变");
					finish();
				}
			}else{
				ToastUtil.getInstance().showToast(context, getString(R.string.t_elec_notexist));
			}
			
		}else if(id == R.id.delete_equment_btn){
			deleteEqumentConfirm();
		}
		
	}

	
	/**
	 * Receives the result of the sync posted by handler case 1. It turns success into message 88
	 * and failure into message 84, carrying the result code.
	 */
	@Subscriber(tag="edit_eqment_name")
	public synchronized void onAsyncTaskResult(final LocalSyncDoneEvent event){
		try{
			LogUtil.e("返回:"+ event);
			
			if(event.isSuccess()){
				handler.sendEmptyMessage(88);
			}else{
				handler.obtainMessage(84, event.getResultCode()).sendToTarget();
			}
		}catch(Exception e){
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Receives the result of the sync started from the 10220 dialog, through its own tag. It maps
	 * success to 488 and failure to 484, so the two syncs are told apart.
	 */
	@Subscriber(tag="tag_edit_eqment_name_confirm")
	public synchronized void onAsyncTaskResultXX(final LocalSyncDoneEvent event){
		try{
			
			LogUtil.e(">>返回:"+ event);
			
			if(event.isSuccess()){
				handler.sendEmptyMessage(488);
			}else{
				handler.obtainMessage(484, event.getResultCode()).sendToTarget();
			}
		}catch(Exception e){
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * Asks the user which side to sync from after result code 10220. Each button updates this
	 * account's LocalSyncEntity, posts a LocalSyncEvent tagged "tag_edit_eqment_name_confirm", and
	 * arms the 7778 timeout. If the account has no sync record, a button only closes the dialog.
	 */
	private void synRepeaterConfirm(String errorCode){
		if(errorCode != null && "10220".equals(errorCode)){
			//版本异常
			
			new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
					.setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalSyncEntity localSync = LocalSyncEntityDaoImpl.getInstance()
									.findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
							if(localSync != null && !localSync.isEmpty()){
								//本地服务器最后同步时间
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								// Uses the stored server update date kept under the user name plus
								// "_serverlastupdatedate". The current date is used when none is
								// stored.
								String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(SharedPreferencesUtils.getInstance().getUserName()+"_serverlastupdatedate", currDateN);
								LogUtil.e("currDateN="+currDateN+" serverLastUpdate="+serverLastUpdate);
								localSync.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSync);
								
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								//发请求
								EventBus.getDefault().post(new LocalSyncEvent(true, false, "tag_edit_eqment_name_confirm"));
								handler.sendEmptyMessageDelayed(7778, 50000L);
							}
						}
					}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalSyncEntity localSync = LocalSyncEntityDaoImpl.getInstance()
									.findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
							if(localSync != null && !localSync.isEmpty()){
								// This button clears the last sync time and marks the local data
								// as updated now, before its sync.
								localSync.setLastsyntime("");
								localSync.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSync);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								//发请求
								EventBus.getDefault().post(new LocalSyncEvent(false, false, "tag_edit_eqment_name_confirm"));
								handler.sendEmptyMessageDelayed(7778, 50000L);
							}
						}
					}).create().show();  
		}
	}
	
	/******************************************************************************/
	@Subscriber
	public void onAsyncTaskResult(RepeaterResponseEvent responseEvent) {
		try {
			LogUtil.e(getClass().getSimpleName()+"onAsyncTaskResult接收到反馈:"+responseEvent);
			
			// Only listened 30014 (save) and 30015 (delete) responses get past this check and
			// reach a case below.
			if(responseEvent == null || !(responseEvent.getRequestBusinessId() == 30014
					||responseEvent.getRequestBusinessId() == 30015)  ||!isListenerEvent(responseEvent.getRequestBusinessId())){
				return;
			}
			
			// The id is dropped from listenerMap before the result is handled.
			listenerMap.remove(String.valueOf(responseEvent.getRequestBusinessId()));
			closeMessageDialog();
			closeProgressDialog(context);
			
			switch (responseEvent.getRequestBusinessId()) {
			case 30014:
				closeProgressDialog(context);
				ResultCheckVo resultCheckVo =  TLVParseUtils.getInstance().getSocketResult((short[])responseEvent.getResponseData(), 
						responseEvent.getResponseDataLen(), responseEvent.getResponseCode(), responseEvent.getResponseMessage() + ":" + responseEvent.getConnectStatus().getConnectStatusStr());
				
				// Success needs both a response code of 1 and a tag1 of 0. A null result counts as
				// failure.
				if(resultCheckVo == null || resultCheckVo.getResponseCode() != 1 
						|| resultCheckVo.getTag1() != 0){
					handler.sendEmptyMessage(2);
				}else{
					
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// The request data sent with the request comes back here, so handler case 1
					// stores the same record that was submitted.
					msg.obj = responseEvent.getRequestData();
					handler.sendMessage(msg);
				}
				break;
			case 30015:
				closeProgressDialog(context);
				
				resultCheckVo =  TLVParseUtils.getInstance().getSocketResult((short[])responseEvent.getResponseData(), 
						responseEvent.getResponseDataLen(), responseEvent.getResponseCode(), responseEvent.getResponseMessage() + ":" + responseEvent.getConnectStatus().getConnectStatusStr());
				if(resultCheckVo == null || resultCheckVo.getResponseCode() != 1 
						|| resultCheckVo.getTag1() != 0){
					handler.sendEmptyMessage(4);
				}else{
					
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = responseEvent.getRequestData();
					handler.sendMessage(msg);
				}
				break;
			}
		}catch(Exception e){
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/************************删除设备******************************************************/
	private void deleteEqumentConfirm(){
		new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
		.setMessage(getString(R.string.v_confirm_delte))
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Electrical electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(equmentUUID, SharedPreferencesUtils.getInstance().getUserName());
				//1.删除点
				remoteEqument(electrical);
			}
		}).create().show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops the subscribers from posting to the handler after the screen is
		// gone.
		super.onDestroy();
		LogUtil.ee("=============ondestory()");
		
		EventBus.getDefault().unregister(this);
		try{
			if(mWakeLock != null){
				// With reference counting off, one release frees the lock whatever the number of
				// acquires. Setting the field to null keeps it from being released twice, and a
				// failure is logged.
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release();
				mWakeLock = null;
			}
		}catch(Exception e){
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	public void finish() {
		//隐藏键盘
		super.finish();
		hideKeyBoard(getWindow().getDecorView());
		
		if(handler != null){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName()+ " on finish() > remoteCallBackAndMessages ");
					handler.removeCallbacksAndMessages(null);
				}
			}, 500);
		}
	}
	
	
}
