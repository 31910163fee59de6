/*
 * Shows the latest readings and alarm state of a Z-Wave air-quality detector from its locally
 * stored status record, and lets the gateway owner rename, disable or re-enable, or delete the
 * device; when opened with a non-empty sceneFlag it builds a SceneItemEntity carrying an encoded
 * command instead. Intent extras choose the mode, initData rebuilds the header menu and repaints
 * the readings, and onResume runs it again on every return. Work from background threads, HTTP
 * callbacks and event-bus subscribers ends in handler messages keyed by number, which update the
 * views and dialogs or finish the screen. Deletion runs confirm dialog, message 13 (local delete
 * plus sync request), a LocalSyncDoneEvent subscriber, then message 88 or 84, and finish or
 * rollback.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.SelectAssoEqumentEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.pojo.WriteRepeaterVo;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2ReportResultVo;
import com.torretix.main.pojo.X2ResultBaseVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.Config;
import com.torretix.main.util.EncryptPassword;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.PhoneUtil;
import com.torretix.main.util.PopupWindowUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.ActionItem;
import com.torretix.main.view.TitlePopup;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 空气质量
 */
@ContentView(R.layout.choose_airdete_control)
public class ChooseAirDeteControlActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.image_fragment_top_back)
	private TextView image_fragment_top_back;
	@ViewInject(R.id.textview_fragment_top_name)
	private TextView textview_fragment_top_name;

	@ViewInject(R.id.relativeLayout_warnicon)
	private RelativeLayout relativeLayout_warnicon;
	@ViewInject(R.id.imageview_warnicon)
	private ImageView imageview_warnicon;
	@ViewInject(R.id.textView_warning)
	private TextView textView_warning;
	
	@ViewInject(R.id.relativeLayout_warningmsg)
	private RelativeLayout relativeLayout_warningmsg;
	@ViewInject(R.id.btn_warning_icon)
	private Button btn_warning_icon;
	@ViewInject(R.id.textview_fragment_right_name)
	private TextView textview_fragment_right_name;
	
	@ViewInject(R.id.imageview_linkage)
	private ImageView imageview_linkage;
	@ViewInject(R.id.imageview_timing)
	private ImageView imageview_timing;
	
	@ViewInject(R.id.iv_tovc)
	private ImageView iv_tovc;

	@ViewInject(R.id.tv_tvoc)
	private TextView tv_tvoc;
	
	@ViewInject(R.id.tv_tvoc_val)
	private TextView tv_tvoc_val;

	@ViewInject(R.id.iv_vsafety)
	private ImageView iv_vsafety;
	
	@ViewInject(R.id.tv_vsafety)
	private TextView tv_vsafety;
	
	@ViewInject(R.id.tv_vsafety_val)
	private TextView tv_vsafety_val;

	@ViewInject(R.id.iv_vpm)
	private ImageView iv_vpm;
	
	@ViewInject(R.id.tv_pm)
	private TextView tv_pm;
	
	@ViewInject(R.id.tv_pm_val)
	private TextView tv_pm_val;

	@ViewInject(R.id.tv_air)
	private TextView tv_air;
	
	@ViewInject(R.id.tv_air_val)
	private TextView tv_air_val;

	@ViewInject(R.id.tv_temp_val)
	private TextView tv_temp_val;
	
	@ViewInject(R.id.tv_humidity)
	private TextView tv_humidity;

	/**
	 * Context used for toasts, dialogs and intents, set to this activity in onCreate.
	 */
	private Context context;
	/**
	 * Raw extra from the caller; a value containing an underscore switches scene mode to the
	 * linkage path (optFlag 4 and the time-range screen).
	 */
	private String linkage;
    /**
     * Empty or null means the screen was opened for device control; any other value means it was
     * opened to pick a scene action.
     */
    private String sceneFlag=null ;
    private String  electricaluuId=null;
    private String  controluuId=null;
    private String  repeateruuId=null;
    private TitlePopup titlePopup;
    /**
     * The device record looked up by electricaluuId for the current user; most methods dereference
     * it directly, so it must be loaded by initData before they run.
     */
    private Electrical xelectrical=null;
    /**
     * Gateway record for the device, used for the owner check, Wi-Fi/network checks, IP and MAC,
     * and the stored remote password.
     */
    private Repeater xrepeater=null;
    
    private XXOnCheckedChangeListener  xxOnCheckedChangeListener ;
    
    /**
     * Password last typed in the password popup; forwardControlCode uses it only while
     * isInputpwdFlag is 1.
     */
    private String remotepwd_value ;
    /**
     * Set to 1 by handler message 16 after the user confirms a password, reset to 0 in onStart so
     * each visit starts from the stored password.
     */
    private AtomicInteger isInputpwdFlag =new AtomicInteger(0);//是否输入了遥控器密码
    private PopupWindow remotepwdPopup;
    private View remotepwd_popupView=null;
	private EditText text_remotepwd_name;
	private ImageButton remotepwd_close_ ;
	private Button remotepwd_btn_cancel;
	private Button remotepwd_btn_ok;
	/**
	 * 0 for device control, 1 for scene mode; set in initData from sceneFlag and checked by the
	 * status painting, sendControlCode, forwardControlCode and message 5.
	 */
	private AtomicInteger isSceneFlag =new AtomicInteger(0);//场景还是设备控制
	/**
	 * Lock object taken inside sendControlCode, on top of the method's own synchronization on the
	 * activity.
	 */
	private Object sendOjb =new Object();
	/**
	 * Scene item built by the done button in scene mode; kept in a field so the delayed
	 * AddSceneEvent runnable can still reach it.
	 */
	private SceneItemEntity sceneItemEntity;
	/**
	 * Copy of the device record loaded when deletion is confirmed; handler cases 84 and 484 write
	 * it back with addOrUpdateElectrical when the sync reports an error.
	 */
	private Electrical electrical=null;
	/**
	 * Registers for bus events, reads the extras, then loads data; the extras must be read before
	 * initData because it looks up the device by electricaluuId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		context = ChooseAirDeteControlActivity.this;
		//注册事件
		EventBus.getDefault().register(this);
		BaseApplication.getInstance().addActivity(this);
		// initView must run before initData, since initData fills the TitlePopup that initView
		// creates.
		initView(getWindow().getDecorView());
		if(getIntent()!=null){
			linkage=getIntent().getStringExtra("linkage");
			electricaluuId=getIntent().getStringExtra("electricaluuId");
			controluuId=getIntent().getStringExtra("controluuId");
			repeateruuId=getIntent().getStringExtra("repeateruuId");
			sceneFlag=getIntent().getStringExtra("sceneFlag");
			LogUtil.e(this.getClass().getSimpleName()+"electricaluuId= "+electricaluuId+ " controluuId="+controluuId + " repeateruuId="+repeateruuId +" sceneFlag="+sceneFlag);
		}
		// onResume also calls initData when the device exists, so the views are built twice on
		// first launch.
		initData();
	  
	}
	
    /**
     * Creates the header "more" popup 90 dp wide and wrap-content tall; its actions are added
     * later in initPopWinData.
     */
    private void initView(View view) {
    	titlePopup = new TitlePopup(this, PhoneUtil.dip2px(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Loads the device and its gateway, sets the right-hand header button for the current mode,
	 * rebuilds the popup menu and repaints the readings and alarms.
	 */
	private void initData(){
		textview_fragment_top_name.setText("");
		// An empty electricaluuId leaves the title blank and xelectrical as it was.
		if(!RemoteUtils.isEmpty(electricaluuId)){
			xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
	 		if(xelectrical!=null&&!xelectrical.isEmpty()){
	 			textview_fragment_top_name.setText(xelectrical.getElectricalName());
	 		}
		}
		xxOnCheckedChangeListener = new XXOnCheckedChangeListener();
		
	 	image_fragment_top_back.setOnClickListener(this);
	 	textview_fragment_right_name.setOnClickListener(this);
	 	
	 	// Device-control mode shows the "more" icon that opens the popup; scene mode shows a
	 	// "done" label that saves the scene item.
	 	if(RemoteUtils.isEmpty(sceneFlag)){//设备控制进入
	 		textview_fragment_right_name.setBackgroundResource(R.drawable.rightopt_more_selector);
	 		textview_fragment_right_name.setText("");
	 		isSceneFlag.set(0);
	 	}else{
	 		textview_fragment_right_name.setText(this.getString(R.string.v_done));
	 		isSceneFlag.set(1);
	 	}
	 	imageview_linkage.setVisibility(View.GONE);
	 	imageview_timing.setVisibility(View.GONE);
		// Retries the lookup if the first one did not give a non-empty record.
		if(!RemoteUtils.isEmpty(electricaluuId)){
 			if(xelectrical==null||xelectrical.isEmpty()){
 				xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
 			}
 		}
		// A device without a repeater uuid is looked up with an empty string rather than null.
		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId()==null?"":xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		// The popup must be rebuilt before painting, since later steps may rewrite its first
		// action.
		initPopWinData();
		AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
		initButtonAndBackImage();
	}
	
	/**
	 * 初始化警告按钮
	 */
	private void initButtonAndBackImage(){
		// Everything is inside one try: any exception, such as a missing status record, is logged
		// and leaves the views partly painted.
		try {
			String elecType =xelectrical.getElectricalType();
			boolean isZwareOpt=false;
			Appliancestatus tmpAppliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			LogUtil.e("****tmpAppliancestatus="+tmpAppliancestatus);
	 	 	// Only the airdete22 device type gets readings and alarm rows; the offline and scene
	 	 	// checks below apply to every type.
	 	 	if(elecType.equals(IRemoteConstant.deviceType_zwave_airdete22)){//Zwave空气质量检测盒
	 	 		JSONArray stateArrayCode=new JSONArray();
	 	   		// The statuses column holds a JSON array; with an empty column the array stays
	 	   		// empty and no readings are painted.
	 	   		if(!RemoteUtils.isEmpty(tmpAppliancestatus.getStatuses())){
	 	   			stateArrayCode = JsonUtils.getArray(tmpAppliancestatus.getStatuses());
	 	   		}
	 	   		// At least 15 entries are needed because indexes up to 14 are read; shorter arrays
	 	   		// skip all reading views but still reach the alarm logic.
	 	   		if(stateArrayCode!=null&&stateArrayCode.length()>=15){
		   				// Index layout used below: 1/2 safety flag and value, 3/4 TVOC flag and
		   				// value, 5/6 PM level and value, 11/12 air level and value, 13
		   				// temperature, 14 humidity.
		   				float statuses[]=new float[stateArrayCode.length()];
		   				// Each branch parses the element's string form to float, so 1, 1.0 and "1"
		   				// all become 1.0f; a non-numeric element throws and the outer catch stops
		   				// the painting.
		   				for(int i = 0 ; i<stateArrayCode.length();i++){//把json中的数据取出来赋给array
			   				Object tmpObj =stateArrayCode.get(i);
			   				if(tmpObj instanceof Double){
			   					statuses[i]=(float) Double.parseDouble(stateArrayCode.get(i).toString());
			   				}else if(tmpObj instanceof Integer){
			   					statuses[i]=Float.parseFloat(stateArrayCode.get(i).toString());
			   				}else{
			   					statuses[i] =Float.parseFloat(stateArrayCode.get(i).toString());
			   				}
		   				}
		   				//是否安全字段    1表安全，-1表示不支持，其他表异常
		   				iv_vsafety.setImageResource(statuses[1]==1?R.drawable.expression_good:R.drawable.expression_difference);
		   				// A flag of 1 shows the safe text in grad1; -1 shows not-supported and any
		   				// other value shows excess, both in grad4 with the unhappy face.
		   				tv_vsafety.setText(statuses[1]==1?R.string.v_vsafety:(statuses[1]==-1?R.string.v_vnotsupport:R.string.v_vexcess));
		   				tv_vsafety.setTextColor(statuses[1]==1?getResources().getColor(R.color.color_grad1):getResources().getColor(R.color.color_grad4));
			   			tv_vsafety_val.setText(String.valueOf(statuses[2]));
			   			tv_vsafety_val.setTextColor(statuses[1]==1?getResources().getColor(R.color.color_grad1):getResources().getColor(R.color.color_grad4));
		 				//   0--6-0 未知 1：优秀，2：良好，3：轻度污染，4：中度污染，5：重度污染，-1 表示不支持
		   				iv_vpm.setImageResource(getImageResourceId((int)statuses[5]));
		   				// The float level is cast to int, so 2.0 gives level 2, which maps to the
		   				// good text, grad2 color and the good face.
		   				tv_pm.setText(getTextValResId((int)statuses[5]));
			   			tv_pm.setTextColor(getResources().getColor(getTextColorResId((int)statuses[5])));
			   			tv_pm_val.setText(String.valueOf(statuses[6]));
			   			tv_pm_val.setTextColor(getResources().getColor(getTextColorResId((int)statuses[5])));
	
		   				//tvoc 是否安全字段    1表安全，-1表示不支持，其他表异常
		   				iv_tovc.setImageResource(statuses[3]==1?R.drawable.expression_good:R.drawable.expression_difference);
		   				// TVOC uses the same three-way flag rule as the safety row, reading its
		   				// flag from index 3 and its value from index 4.
		   				tv_tvoc.setText(statuses[3]==1?R.string.v_vsafety:(statuses[3]==-1?R.string.v_vnotsupport:R.string.v_vexcess));
		   				tv_tvoc.setTextColor(statuses[3]==1?getResources().getColor(R.color.color_grad1):getResources().getColor(R.color.color_grad4));
			   			tv_tvoc_val.setText(String.valueOf(statuses[4]));
			   			tv_tvoc_val.setTextColor(statuses[3]==1?getResources().getColor(R.color.color_grad1):getResources().getColor(R.color.color_grad4));
		   				
		   				//  0--6-0 未知 1：优秀，2：良好，3：轻度污染，4：中度污染，5：重度污染，-1 表示不支持
		   				tv_air.setText(getTextValResId((int)statuses[11]));
			   			// The overall air row uses level index 11 for text and color and value
			   			// index 12; it has no icon.
			   			tv_air.setTextColor(getResources().getColor(getTextColorResId((int)statuses[11])));
			   			
			   			// String.valueOf of a float always shows a decimal, so a reading of 23
			   			// appears as 23.0.
			   			tv_air_val.setText(String.valueOf(statuses[12])); 
			   			tv_air_val.setTextColor(getResources().getColor(getTextColorResId((int)statuses[11])));
			   			
			   			// Temperature and humidity get fixed colors whatever their values.
			   			tv_temp_val.setText(String.valueOf(statuses[13])+"℃"); 
			   			tv_temp_val.setTextColor(getResources().getColor(R.color.color_grad2));
			   			
			   			tv_humidity.setText(String.valueOf(statuses[14])+"%"); 
			   			tv_humidity.setTextColor(getResources().getColor(R.color.color_grad3));
		   				
	 	   		}
	 	   		
	 	   		//告警字段
				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
	   			// Hides the warning rows first so a cleared alarm does not stay on screen; the
	   			// checks below then show at most one warning, in the order removed, alarm, low
	   			// battery.
	   			relativeLayout_warnicon.setVisibility(View.INVISIBLE);
	   			textView_warning.setText("");
	 	   		// Warning status 251 wins over 255, and both win over the battery check, so a
	 	   		// removed device with low battery shows only the removal text.
	 	   		if(tmpAppliancestatus.getWarningstatus()==251){//开关被移除
	   				relativeLayout_warnicon.setVisibility(View.VISIBLE);
	   				imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
	   				textView_warning.setText(this.getString(R.string.v_remove_alarm));
	   				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
	 	   		}else if(tmpAppliancestatus.getWarningstatus()==255){//告警
	   				relativeLayout_warnicon.setVisibility(View.VISIBLE);
	   				imageview_warnicon.setImageResource(R.drawable.icon_police);
	   				textView_warning.setText(this.getString(R.string.v_Alarm));
	   				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
	 	   		}else if (tmpAppliancestatus.getBattery()<=30){//低电量
	   				relativeLayout_warnicon.setVisibility(View.VISIBLE);
	   				imageview_warnicon.setImageResource(R.drawable.icon_police);
	   				textView_warning.setText(this.getString(R.string.v_lowbatty));
	   				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
	 	 	 	}else{
	 	 	 		relativeLayout_warnicon.setVisibility(View.INVISIBLE);
	 	 	 		textView_warning.setText("");
	 	 	 	}
	 	 	 	
	 	 		// isZwareOpt starts false and is not changed, so this branch runs: a disabled
	 	 		// device (enablestatus 1) gets the fault icon while any warning text stays.
	 	 		if(!isZwareOpt){
	 	  			// Only the icon image changes here; the warning text chosen above is kept.
	 	  			if(tmpAppliancestatus.getEnablestatus()==1){//失效
	 	  				relativeLayout_warnicon.setVisibility(View.VISIBLE);
	 	  				imageview_warnicon.setImageResource(R.drawable.icon_fault);
		 	  		}
	 	  		}
		 	}
			
		 	// Offline (status -1) shows the message row with the failure text and hides the
		 	// dismiss button, for any device type.
		 	if(tmpAppliancestatus.getStatus()==-1){//离线,置灰,显示隐藏按钮
		  		relativeLayout_warningmsg.setVisibility(View.VISIBLE);
		  		relativeLayout_warnicon.setVisibility(View.VISIBLE);
		  		textView_warning.setText(this.getString(R.string.v_fault_fail));
		  		btn_warning_icon.setVisibility(View.GONE);
		  		imageview_warnicon.setImageResource(R.drawable.icon_fault2);
		  		imageview_warnicon.setVisibility(View.VISIBLE);
		  	}else{
		  		btn_warning_icon.setVisibility(View.VISIBLE);
		  	}
		 	
			// Scene mode hides every warning view, overriding the offline and alarm settings
			// above.
			if(isSceneFlag.get()==1){//情景控制
				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
				textView_warning.setText("");
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			}else{
		  		// With an icon shown, a disabled device keeps the message row hidden; otherwise
		  		// the row appears and the dismiss button is wired to onClick.
		  		if(relativeLayout_warnicon.getVisibility()==View.VISIBLE){
		  			if(!isZwareOpt){
			  			if(tmpAppliancestatus.getEnablestatus()==1){
			  				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
			  			}else{
			  				relativeLayout_warningmsg.setVisibility(View.VISIBLE);
			  				btn_warning_icon.setOnClickListener(this);
			  			}
			  		}else{
			  			relativeLayout_warningmsg.setVisibility(View.VISIBLE);
			  			btn_warning_icon.setOnClickListener(this);
			  		}
		  		}
			}

	 	 } catch (Exception e) {
	 		 LogUtil.e(Log.getStackTraceString(e));
	 	 }
	}
	
	/**
	 * 根据状态码取文字颜色
	 * @param status
	 * @return
	 */
	private int getTextColorResId(int status){
		// Maps level -1..6 to a color; levels 0 and 1 share grad1, -1 shares grad6 with level 6,
		// and any other value keeps grad1. Example: 4 gives grad4.
		int colorId=R.color.color_grad1;
		switch (status) {
			case -1://不支持
				colorId=R.color.color_grad6;
				break;
			case 0://无效值设为1 优秀
				colorId=R.color.color_grad1;
				break;
			case 1: //   0--6-0 未知 1：优秀，2：良好，3：轻度污染，4：中度污染，5：重度污染，-1 表示不支持
				colorId=R.color.color_grad1;
				break;
			case 2: 
				colorId=R.color.color_grad2;
				break;
			case 3: 
				colorId=R.color.color_grad3;
				break;
			case 4: 
				colorId=R.color.color_grad4;
				break;
			case 5: 
				colorId=R.color.color_grad5;
				break;
			case 6: 
				colorId=R.color.color_grad6;
				break;
		}
		return colorId;
	
	}
	/**
	 * Maps the same level scale to a text id; level 0 and unlisted values fall back to the
	 * excellent text, -1 to not-supported, 6 to severe.
	 */
	private int getTextValResId(int status){
		int strResId =R.string.v_vexcell;
		switch (status) {
			case -1://不支持
				strResId=R.string.v_vnotsupport;
				break;
			case 0://无效值设为1 优秀
				strResId=R.string.v_vexcell;
				break;
			case 1: //   0--6-0 未知 1：优秀，2：良好，3：轻度污染，4：中度污染，5：重度污染，-1 表示不支持
				strResId=R.string.v_vexcell;
				break;
			case 2: 
				strResId=R.string.v_vgood;
				break;
			case 3: 
				strResId=R.string.v_vslight;
				break;
			case 4: 
				strResId=R.string.v_vmildly;
				break;
			case 5: 
				strResId=R.string.v_vmodera;
				break;
			case 6: 
				strResId=R.string.v_vsevere;
				break;
		}
		return  strResId;
	
	}

	private int getImageResourceId(int status){
		// Levels 0 to 2 and values outside -1..6 map to expression_good; the other levels map to
		// expression_difference.
		int resId =R.drawable.expression_good;
		switch (status) {
			case -1://不支持
				resId=R.drawable.expression_difference;
				break;
			case 0://无效值设为1 优秀
				resId=R.drawable.expression_good;
				break;
			case 1: //   0--6-0 未知 1：优秀，2：良好，3：轻度污染，4：中度污染，5：重度污染，-1 表示不支持
				resId =R.drawable.expression_good;
				break;
			case 2: 
				resId =R.drawable.expression_good;
				break;
			case 3: 
				resId=R.drawable.expression_difference;
				break;
			case 4: 
				resId=R.drawable.expression_difference;
				break;
			case 5: 
				resId=R.drawable.expression_difference;
				break;
			case 6: 
				resId=R.drawable.expression_difference;
				break;
		}
		return  resId;
	
	}

	/**
	 * Clears the popup and adds one edit action; clicks are dispatched by the clicked item's
	 * drawable id, so changing an action's drawable (as refreshEnableStatus does to action 0)
	 * changes what that action does.
	 */
	private void initPopWinData(){
		titlePopup.cleanAction();
		AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
		
		// Action 0 starts as the edit entry with icon_edit_.
		titlePopup.addAction(new ActionItem(this,this.getString(R.string.v_modify),R.drawable.icon_edit_));
		
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			
			@Override
			public void onItemClick(ActionItem item, int position) {
				// The disable, enable and linkage branches run only for items that carry those
				// drawables.
				if(item.drawableId ==R.drawable.icon_failed){//失效
					// Every branch first requires the current user to own the gateway, using
					// xrepeater's owner account; a null xrepeater throws here.
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
					}else{
						toChangeEqumentEnableStatus(1);
					}
				}else if(item.drawableId ==R.drawable.icon_recover){//恢复
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
					}else{
						toChangeEqumentEnableStatus(0);
					}
				}else if(item.drawableId ==R.drawable.icon_linkage){//联动设置
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
					}else{
						Intent intent = new Intent(context,AddOrEditLinkage1Activity.class);
						intent.putExtra("electricaluuId",electricaluuId);
						intent.putExtra("repeateruuId",repeateruuId);
						intent.putExtra("nuid",String.valueOf(xelectrical!=null?xelectrical.getNuid():0));//电器子设备的唯一ID
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
					}
				}else if(item.drawableId ==R.drawable.icon_edit_){
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
					}else{
						// Editing and deleting also require a non-mobile connection; on mobile
						// data or no network only the Wi-Fi toast appears.
						if(!NetUtil.isNetworkAvailable()||NetUtil.isMobile()){//是否连接了wifi
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
							return;
						}
						toUpdateEqument();
					}
				}else if(item.drawableId ==R.drawable.icon_delete2){//删除设备
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
					}else{
						if(!NetUtil.isNetworkAvailable()||NetUtil.isMobile()){//是否连接了wifi
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
							return;
						}
						deleteEqumentConfirm();
					}
				}
			}
		});
	}
	
	/**
	 * Shows a yes/no dialog; only the positive button sends the change. status is 1 to disable and
	 * 0 to enable, as the request parameter expects.
	 */
	private void toChangeEqumentEnableStatus(final int status){
		new AlertDialog.Builder(context)
	  	.setTitle(getString(R.string.t_Prompt))  
	  	.setMessage(getString(R.string.v_edit_equstatusconfirm))  
	  	.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();  
		    }  
	  	}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	execChangeEqumentEnableStatus(status);
		    }  
	  	}).create().show(); 
	}
	
	/**
	 * 执行设备失效或取消失效
	 */
	private void execChangeEqumentEnableStatus(final int status){
		// getObject sends a synchronous POST on a KstThreadO thread that is given the activity
		// handler; its return value is what update receives.
		TaskItemO item =new TaskItemO<X2ResultBaseVo>(this);
		item.setListener(new TaskObjectListener() {

			// Removes the progress dialog first so it closes on both success and failure.
			@Override
			public <T> void update(T obj) {
				KstDialogUtil.getInstance().removeDialog(context);
				X2ResultBaseVo tmpX2ResultBaseVo=(X2ResultBaseVo)obj;
				// Result code 0 is success: the stored enablestatus is updated and the popup entry
				// and fault icon are repainted from the database.
				if(tmpX2ResultBaseVo!=null&&tmpX2ResultBaseVo.getResultCode()==0){
					ToastUtil.getInstance().showToast(context, getString(R.string.v_savesuccess));
					Appliancestatus tmpAppliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
					if(tmpAppliancestatus!=null&&!tmpAppliancestatus.isEmpty()){
						tmpAppliancestatus.setEnablestatus(status);
					}
					AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
					refreshEnableStatus() ;
				}else{
					// A null result (HTTP status not 1 or unparsed reply) gives the generic
					// save-fail text; otherwise the message for the returned code is shown.
					ToastUtil.getInstance().showToast(context, tmpX2ResultBaseVo==null?getString(R.string.t_save_fail):IRemoteConstant.getErrorCodeMsg(String.valueOf(tmpX2ResultBaseVo.getResultCode())));
				}
			}

			// Runs off the UI thread; reads xelectrical's repeater uuid and nuid at send time.
			@Override
			public <T> T getObject() {
				//入参
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_SETENABLESTATUS, OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("deviceid", xelectrical.getRepeateruuId());
				hcu.addParam("nuid", String.valueOf(xelectrical.getNuid()));//设备唯一ID
				hcu.addParam("enablestatus", String.valueOf(status));//0：启用  1：禁用
				
				OkPersistentCookieStore cookieStore=  new OkPersistentCookieStore();
		     	X2HttpResultVo  x2HttpResultVo= hcu.syncConnectNew(cookieStore);
				
				X2ResultBaseVo x2ResultBaseVo=null;
				// Only status 1 is parsed as JSON; any other status leaves the result null, which
				// update reports as a failure.
				if(x2HttpResultVo.getStatus()==1){//成功=1
					x2ResultBaseVo=JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(),  
							X2ResultBaseVo.class);
				}else{
					LogUtil.e("======获取失败，请检查网络");
				}
				return (T)x2ResultBaseVo;
			}});
		// The progress dialog is shown before the thread starts so it is visible for the whole
		// request.
		Thread paThread = new KstThreadO(item,handler);
		KstDialogUtil.getInstance().showProgressDialog(context,0, "");
		paThread.start();
	}
	/**
	 * Repaints action 0 and the fault icon from the stored enablestatus: 1 makes action 0 the
	 * enable entry with the fault icon shown, anything else makes it the disable entry with the
	 * icon hidden.
	 */
	private void refreshEnableStatus(){
		try {
			Appliancestatus tmpAppliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			// A missing status record is treated like enabled.
			if(tmpAppliancestatus!=null&&tmpAppliancestatus.getEnablestatus()==1){//失效
				titlePopup.getAction(0).setDrawableId(context,R.drawable.icon_recover);
		  		titlePopup.getAction(0).setmTitle(this.getString(R.string.v_enabledevice));
		  		relativeLayout_warnicon.setVisibility(View.VISIBLE);
		  		imageview_warnicon.setImageResource(R.drawable.icon_fault);
			 }else{
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			 	titlePopup.getAction(0).setDrawableId(context,R.drawable.icon_failed);
			 	titlePopup.getAction(0).setmTitle(this.getString(R.string.v_disabledevice));
			 }
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	
	
	/**
	 * Opens the rename screen for this device; onResume re-reads the record when the user comes
	 * back, so a new name shows in the title.
	 */
	private void toUpdateEqument(){
		Intent intent = new Intent(context,EditEqumentNameActivity.class);
		intent.putExtra("equmentUUID",electricaluuId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
	}
	
	/**
	 * 删除设备的时候要确认是否删除
	 */
	private void deleteEqumentConfirm(){
		// Only the positive button deletes; the record it loads into the electrical field is the
		// copy used for rollback if the sync fails.
		new AlertDialog.Builder(context)
	  	.setTitle(getString(R.string.t_Prompt))  
	  	.setMessage(getString(R.string.v_confirm_delte))  
	  	.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();  
		    }  
	  	}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	electrical =ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,SharedPreferencesUtils.getInstance().getUserName());
				remoteEqument(electrical);
		    }  
	  	}).create().show(); 
	}
	
	/**
	 * 删除设备
	 * @param electrical
	 */
	private void remoteEqument(Electrical electrical){
		// Any exception while building the delete request is logged and the deletion stops
		// silently.
		try {//删除设备配置
			deleteEleConfig();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

    
    /**
     * Loads the device again and builds a request with business id 30016 addressed to the
     * gateway's IP, MAC and uuid, then passes its WriteRepeaterVo to handler message 13, which
     * does the local delete and sync.
     */
    private void deleteEleConfig(){
		Electrical electrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
	 	RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
		repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(XEncryptByteUtil.getInstance().getClientRequestUUID()));
	   	repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
	   	repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
	   	repeaterRequestEvent.setRepeaterUuid(xrepeater.getRepeateruuId());
	   	repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
	   	repeaterRequestEvent.setRequestData(new WriteRepeaterVo(xrepeater, electrical));
	   	repeaterRequestEvent.setRequestBusinessId(30016);
    	// Message 13 needs msg.obj to be a WriteRepeaterVo holding the device, because it reads
    	// the device uuid from it.
    	Message msg = handler.obtainMessage();
        msg.what = 13;
        msg.obj =repeaterRequestEvent.getRequestData();
        handler.sendMessage(msg);
    }
	
  
	
	/**
	 * Click handler with the same two modes as the right header button: device mode checks the
	 * gateway's Wi-Fi before opening the popup, scene mode builds a scene item and closes.
	 */
	class OpeatorClick implements View.OnClickListener{
		 @Override
		 public void onClick(View view) {
			// Device mode: the phone must have a network, the gateway's network value must be
			// neither 1 nor 2, and the phone's SSID must equal the gateway's.
			if(RemoteUtils.isEmpty(sceneFlag)){//设备控制进入的时候
				if(xrepeater==null||xrepeater.isEmptyRepeater()){
					xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			 	}
			 	if(!NetUtil.isNetworkAvailable()||xrepeater.getNetwork()==2||xrepeater.getNetwork()==1||!xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())){//是否连接了自己的wifi
					 ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
					 return;
				 }
		         titlePopup.show(view);
			}else{//情景模式进入
				// Scene mode: with no electricaluuId nothing is built, but the screen still
				// closes.
				if(!RemoteUtils.isEmpty(electricaluuId)){
					boolean isLinkage=false;
					// Any underscore in linkage, at any position, marks a linkage.
					if(linkage!=null&&linkage.indexOf("_")!=-1){
						isLinkage=true;
					} 
			 		xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			 		if(xelectrical!=null&&!xelectrical.isEmpty()){
			 			SceneItemEntity sceneItemEntity=new SceneItemEntity();
			 			// Scene commands use the first client request short, a second short of 1,
			 			// partial mode, the scene flag, and optFlag 4 for linkage or 3 otherwise;
			 			// a null result means the command could not be built.
			 			short[] bytesBus=convertBusinessBytesX(XEncryptByteUtil.getInstance().getClientRequestUUID()[0],(short)1, false,true,isLinkage?4:3);
						if(bytesBus==null){
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.v_codeerror2));
							return ;
						}
						sceneItemEntity.setElecBusiness(convertByte2String(bytesBus));
						sceneItemEntity.setElecOpeator(getOpeaterInfo());
						sceneItemEntity.setElecSendByte(convertByte2String(bytesBus));
						sceneItemEntity.setElectricaluuId(xelectrical.getElectricaluuId());
						sceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
						sceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
						sceneItemEntity.setZwavecommand(convertByte2String(bytesBus));
						sceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
						// Posted 400 ms later, after finish has run; finish clears the handler
						// only after 1100 ms, so this post still fires.
						handler.postDelayed(new Runnable() {  
				 	           @Override  
				 		        public void run() {  
				 	           		EventBus.getDefault().post(new AddSceneEvent(sceneItemEntity,linkage),"tag_add_zwaretiming");
				 	            }  
				 	        }, 400);  
			 		 }
				}
				// Closes whether or not a scene item was built.
				ChooseAirDeteControlActivity.this.finish();
			}
		}
		
	}
 
    
	/**
	 * 谁触发了联动选择设备
	 */
	@Subscriber
	public  void onAsyncTaskResult(SelectAssoEqumentEvent event) {
		// Any device selection for a linkage closes this screen as well.
		LogUtil.e(this.getClass().getSimpleName()+"选择联动 SelectAssoEqumentEvent()");
		ChooseAirDeteControlActivity.this.finish();
	}
	
	/**
	 * 删除本地数据返回
	 * @param event
	 */
	@Subscriber(tag="tag_delete_alarm_equment")
	public  synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
		// Result of the LocalSyncNotEvent posted by message 13: success goes to 88, failure to 84
		// with the result code in msg.obj.
		try {
			LogUtil.e("返回:"+event);
			if(event.isSuccess()){//同步成功
				handler.sendEmptyMessage(88);
			}else{
				handler.obtainMessage(84,event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * 删除本地数据返回轮循
	 * @param event
	 */
	@Subscriber(tag="tag_delete_alarm_equment_confirm")
	public  synchronized void onAsyncTaskResultXX(LocalSyncDoneEvent event) {
		// Result of the sync started from synRepeaterConfirm: success goes to 488, failure to 484
		// with the result code.
		try {
			LogUtil.e(">>返回:"+event);
			if(event.isSuccess()){//同步成功
				handler.sendEmptyMessage(488);
			}else{
				handler.obtainMessage(484,event.getResultCode()).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Handles only result code 10220; any other code shows no dialog. Both choices update the
	 * local sync record, start a sync that answers on the confirm tag, and arm a 50 s timeout
	 * (message 7778).
	 */
	private void synRepeaterConfirm(String resultCodeX){
		if(resultCodeX!=null&&"10220".equals(resultCodeX)){//表示本地和服务器上不一致时
	       	new AlertDialog.Builder(context)
			  	.setTitle(getString(R.string.t_Prompt))  
			  	.setMessage(getString(R.string.v_sync_diff))  
			  	.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	dialog.dismiss();  
				    	//更新本地,此时直接同步即可。
						LocalSyncEntity localSyncEntity=LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						// Without a non-empty local sync record nothing is sent and no progress
						// dialog appears.
						if(localSyncEntity!=null&&!localSyncEntity.isEmpty()){
							String currDateN=RemoteUtils.getInstance().getCurrDateNow();
							// Keeps the local data by setting lastupdatetime to the saved server
							// date for this user, or to now if none was saved, then syncing with
							// the first flag true.
							String serverLastUpdate= SharedPreferencesUtils.getInstance().getStringValByKey(SharedPreferencesUtils.getInstance().getUserName()+"_serverlastupdatedate", currDateN);
							LogUtil.e("currDateN="+currDateN+" serverLastUpdate="+serverLastUpdate);
							localSyncEntity.setLastupdatetime(serverLastUpdate);
							LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
							KstDialogUtil.getInstance().showProgressDialog(context,0, "");
							//执行同步动作
							EventBus.getDefault().post(new LocalSyncEvent(true,false,"tag_delete_alarm_equment_confirm"));
							// The 488/484 handler cases call removeCallbacksAndMessages, which
							// also cancels this timeout.
							handler.sendEmptyMessageDelayed(7778, 50000);
						}
				    }  
			  	}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	dialog.dismiss();
				    	//更新服务器,将此时的时间为服务器时间即可。
						LocalSyncEntity localSyncEntity=LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						// The server choice clears lastsyntime and stamps lastupdatetime with now
						// before syncing with the first flag false.
						if(localSyncEntity!=null&&!localSyncEntity.isEmpty()){
							localSyncEntity.setLastsyntime("");
							localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
							LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
							KstDialogUtil.getInstance().showProgressDialog(context,0, "");
							//执行同步动作
							EventBus.getDefault().post(new LocalSyncEvent(false,false,"tag_delete_alarm_equment_confirm"));
							handler.sendEmptyMessageDelayed(7778, 50000);
						}
				    }  
			  	}).create().show(); 
		  }
	}
	
	/**
	 * 设备告警状态变化
	 */
	@Subscriber
	public  void onAsyncTaskResult(ZwareWarningChangeEvent event) {
		// Reloads the device and repaints only when its status record exists, so an alarm change
		// updates the screen live.
		LogUtil.e(this.getClass().getSimpleName()+" ZwareWarningChangeEvent()");
		xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
		Appliancestatus tmpAppliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
		LogUtil.e("tmpAppliancestatus="+tmpAppliancestatus);
		if(tmpAppliancestatus!=null&&!tmpAppliancestatus.isEmpty()){
			initButtonAndBackImage();
		}
	}
	
	/**
	 * 谁触发了网关执行action
	 */
	@Subscriber
	synchronized public  void onAsyncTaskResult(RepeaterOnOffEvent event) {
		// Reloads the gateway record; status 0 shows the fault icon, anything else hides it, and
		// one second later InitRepeaterServiceEvent is posted.
		try {
			xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			if(xrepeater!=null&&xrepeater.getStatus()==0){//离线,置灰,显示隐藏按钮
				relativeLayout_warnicon.setVisibility(View.VISIBLE);
				imageview_warnicon.setImageResource(R.drawable.icon_fault);
			}else{
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			}
			handler.postDelayed(new Runnable() {  
                @Override  
               public void run() {  
                	EventBus.getDefault().post(new InitRepeaterServiceEvent());
               }  
           }, 1000);  
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * 网关socket服务器返回
	 * @param event
	 */
	@Subscriber
	public  void onAsyncTaskResult(RepeaterResponseEvent event) {
		try {
			LogUtil.e("onAsyncTaskResult>>>>>"+event);
			// Responses for 400006 and 30016 always pass; other business ids pass only when
			// isListenerEvent returns false for them, and only 400006 and 30016 get handling in
			// the switch.
			if(event!=null&&(event.getRequestBusinessId()==400006||event.getRequestBusinessId()==30016||!this.isListenerEvent(event.getRequestBusinessId()))){
				// Removes the listener registered by sendControlCode so later responses for that
				// id are filtered by the rule above.
				listenerMap.remove(String.valueOf(event.getRequestBusinessId()));
				closeProgressDialog(context);
				switch (event.getRequestBusinessId()) {
				    case 30016://删除电器!
				    	closeProgressDialog(context);
						// Success needs response code 1 and tag1 0; the parsed result also gets
						// the connection status text for error messages.
						ResultCheckVo resultCheckVo = TLVParseUtils.getInstance().getSocketResult((short[])event.getResponseData(),event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage()+":"+event.getConnectStatus().getConnectStatusStr());
						// A successful gateway delete reuses message 13 for the local delete and
						// sync; failure shows the delete-failed dialog through message 14.
						if(resultCheckVo!=null&&resultCheckVo.getResponseCode()==1&& resultCheckVo.getTag1()==0) {//设置成功
							Message msg = handler.obtainMessage();
					        msg.what = 13;
					        msg.obj = event.getRequestData();
					        handler.sendMessage(msg);
						}else {
							handler.sendEmptyMessage(14);
						}
				    	break;
					case 400006://远程控制 
						resultCheckVo = TLVParseUtils.getInstance().getSocketResult((short[])event.getResponseData(),event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage()+":"+event.getConnectStatus().getConnectStatusStr());
						if(resultCheckVo!=null&&resultCheckVo.getResponseCode()==1&& resultCheckVo.getTag1()==0) {//设置成功
				           	// Successful direct control only shows a toast; failure toasts the
				           	// message for tag1, or the generic fail text when nothing could be
				           	// parsed.
				           	handler.sendEmptyMessage(6);
						}else {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), resultCheckVo==null?getString(R.string.v_opera_fail):IRemoteConstant.getErrorCodeMsg(String.valueOf(resultCheckVo.getTag1())));
							handler.obtainMessage(999999999,event.getRequestUuid()).sendToTarget();
						}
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
	 * All UI work from threads, HTTP callbacks and bus events goes through this handler, keyed by
	 * msg.what; WeakHandlerO holds the activity through a weak reference.
	 */
	Handler handler = new  WeakHandlerO< ChooseAirDeteControlActivity>(this) {

	   public void handleMessage(Message msg) {
		   	 // When the activity has been collected, the message is logged and dropped.
		   	 if(getWeakRefObject()==null){
			     LogUtil.e("####finish   message="+msg.toString());
		    	 return ;
			 } 
         	switch (msg.what) {
			    // Except for result code 10220, which keeps the screen open for the sync choice,
			    // this case falls into 488, so the screen is finished and EqumentChangeEvent is posted.
			    case 84://localsync
			    	handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
					closeProgressDialogNew();
					closeMessageDialog();
			        String _resultCode=String.valueOf(msg.obj);
			    	if(_resultCode!=null&&"10220".equals(_resultCode)){//远程和本地不一致
			    		synRepeaterConfirm(_resultCode);
			    		break;
			    	}else{
				    	ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), IRemoteConstant.getErrorCodeMsg(_resultCode));
				    	// Rollback writes back the copy loaded when deletion was confirmed, since
				    	// message 13 already deleted it locally.
				    	if(electrical!=null) {//需要回滚,否则会误导用户
							ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
						}
			    	}
			    	//无break,继续执行488
			    case 488://设备删除成功信息
			    	// Clears all pending work, including the 50 s timeouts, before closing;
			    	// EqumentChangeEvent goes out 500 ms later so other screens reload.
			    	handler.removeCallbacksAndMessages(null);
			    	KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
			    	closeProgressDialogNew();
					closeMessageDialog();
					//同步通知其他界面更新
					 handler.postDelayed(new Runnable() {  
			                @Override  
			               public void run() {  
			                	EventBus.getDefault().post(new EqumentChangeEvent());
			               }  
			           }, 500);  
				   ChooseAirDeteControlActivity.this.finish();
		           overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
					break; 
			    // Shows the error toast and restores the local record.
			    case 484://删除电器同步出错
	            	handler.removeCallbacksAndMessages(null);
	            	KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
	            	closeProgressDialogNew();
					closeMessageDialog();
					_resultCode=String.valueOf(msg.obj);
			        ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), IRemoteConstant.getErrorCodeMsg(_resultCode));
			        if(electrical!=null) {//需要回滚,否则会误导用户
						ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
					}
			        break;
		 	    // Reached when no sync result arrives within 50 s of a synRepeaterConfirm choice;
		 	    // only closes dialogs and toasts, and the screen stays open.
		 	    case 7778://同步超时
		 	    	handler.removeCallbacksAndMessages(null);
					KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
					closeProgressDialogNew();
					closeMessageDialog();
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_sync_timeout));
				 	break;
			    // Plain sync success from message 13's sync: same close-and-notify steps as 488.
			    case 88://成功
			    	handler.removeCallbacksAndMessages(null);
			    	KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
			    	closeProgressDialogNew();
					closeMessageDialog();
					 //同步通知其他界面更新
					 handler.postDelayed(new Runnable() {  
			                @Override  
			               public void run() {  
			                	EventBus.getDefault().post(new EqumentChangeEvent());
			               }  
			           }, 500);  
					ChooseAirDeteControlActivity.this.finish();
			    	overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			    	break;
				 // Only shows a dialog; the local record was not touched on this path.
				 case 14://删除家电
					 showMessageDialog(context, getString(R.string.t_Prompt), getString(R.string.t_delete_fail));
					 break;
				 // Shows progress, deletes the device locally, then asks for a sync tagged
				 // tag_delete_alarm_equment; the answer arrives as 88 or 84.
				 case 13://删除设备配置
					WriteRepeaterVo writeRepeaterVo=(WriteRepeaterVo)msg.obj; 
					KstDialogUtil.getInstance().showProgressDialog(ChooseAirDeteControlActivity.this,0, "");
					TimingEntityDaoImpl.getInstance().isExistByElecuuId(writeRepeaterVo.getElectrical().getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
					ElectricalDaoImpl.getInstance().deleteElectricalByElecUuId(writeRepeaterVo.getElectrical().getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
		    		//同步通知其他界面更新
					EventBus.getDefault().post(new LocalSyncNotEvent(true,"tag_delete_alarm_equment"));
					// 50 s fallback that closes dialogs and shows the timeout toast; 88, 84, 488,
					// 484 and 7778 all clear the handler first, which cancels it.
					handler.postDelayed(new Runnable() {  
			                @Override  
			               public void run() {  
			                	closeProgressDialogNew();
			                	closeMessageDialog();
			                	ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_opttimeout));//BS请求超时
			               }  
			          }, 50000);  
			        break;
			    case 999999998:
			    	if(String.valueOf(msg.obj).equals("999999999")){
			    		break;
			    	}
			    	break;
			    // Direct gateway control succeeded (400006 with code 1 and tag1 0).
			    case 6://执行action动作成功
                    ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_opt_success));
                    break; 
			    // Shows a toast sent from a background callback through showToastMessage and
			    // closes the progress dialog.
			    case 11:
			    	String toastMsg=String.valueOf(msg.obj);
		        	ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), toastMsg);
		        	closeProgressDialog(context);
		       	 	break;
			    // Sends a control code with resId 1 only in device mode.
			    case 5:
			    	 if(isSceneFlag.get()!=1){//非情景模式进来的时候
			    		 sendControlCode(1);
					 }
                     break;
			    // Reopens the password popup after the server rejects a forwarded command.
			    case 888:
			    	showPopWin();
		            break;
			    case 101:
			    	String resultCode=String.valueOf(msg.obj);
			    	// Result codes 10012 and 10010 post a ReLoginEvent with the parsed code
			    	// instead of a toast; Integer.parseInt is safe here because those strings are
			    	// numeric.
			    	if(resultCode!=null&&("10012".equals(resultCode)||"10010".equals(resultCode))){//需要重新登录
			    		EventBus.getDefault().post(new ReLoginEvent(Integer.parseInt(resultCode)),"tag_ReloginAsicEvent");
			    		break;
			    	}
			    	ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), IRemoteConstant.getErrorCodeMsg(resultCode));
			    	break;
               // Sent first in every HTTP callback, so the progress dialog closes even on paths
               // that return early.
               case 17:
        		   closeProgressDialog(context);
            	   break;
               // The password popup's OK: closes the popup, remembers the password, marks it as
               // user-typed and forwards the command through the server with it.
               case 16:
            	   closePopup(remotepwd_popupView);
                   remotepwd_value = (String)msg.obj;
                   isInputpwdFlag.set(1);
                   forwardControlCode(remotepwd_value,1);
	       	       break;
			    // Saves a typed password on the gateway record once the server has answered with
			    // success or an unlisted code; a blank value is ignored.
			    case 4545:
	                String remotePwd = (String)msg.obj;
	                if(remotePwd!=null&&!RemoteUtils.isEmpty(remotePwd)){//如果网关返回就加密码存入就
						// Falls back to loading by repeateruuId when the cached gateway is
						// missing.
						if(xrepeater==null||xrepeater.isEmptyRepeater()){
							xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
				 		}
						xrepeater.setRemotePwd(remotePwd);
						RepearterDaoImpl.getInstance().updateRepeater(xrepeater);
					}
                    break;
               default:
                   break;
            }
        }

    };

    /**
	 * 发送控制命令,同一wifi下直接发给网关,否则转发到服务器
	 * @param resId
	 */
    private synchronized boolean sendControlCode(int resId){
    	// Builds the command with both client request shorts, full mode, not scene, optFlag 2,
    	// then chooses the route: no network or scene mode returns false, a remote-only gateway
    	// goes through the server, otherwise the command is posted straight to the gateway.
    	synchronized (sendOjb){
		    short[] clientRequestUuid=XEncryptByteUtil.getInstance().getClientRequestUUID();
		    short[] bytesBus=convertBusinessBytesX(clientRequestUuid[0],clientRequestUuid[1], true,false,2);
		    if(!NetUtil.isNetworkAvailable()){//无网络连接
   		 		ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.t_netnotconnected));
   		 		return false;
		    }else{
				if(isSceneFlag.get()==1){//情景模式进来的时候
					return false;
				}else if(xrepeater.getNetwork()==1||xrepeater.getNetwork()==2||!xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())){
					// The route test is the same as the Wi-Fi check in onClick: network value 1 or
					// 2, or a different SSID, means the gateway cannot be reached directly.
					return 	forwardControlCode(null,resId);
				}else{//直接控制
					// Direct path: the built command is escaped, wrapped with head and foot bytes
					// and posted as business id 400006; the answer comes back through the
					// RepeaterResponseEvent subscriber.
					RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
					repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(clientRequestUuid));
					if(xrepeater==null||xrepeater.isEmptyRepeater()){
						xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
					}
					repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
					repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
					repeaterRequestEvent.setRepeaterUuid(repeateruuId);
					// resId travels as the request uuid so failure messages can name the request.
					repeaterRequestEvent.setRequestUuid(resId+"");
					Short[]  toByte= XEncryptByteUtil.getInstance().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(bytesBus));
					LogUtil.e("转义后:"+TLVParseUtils.getInstance().toHexString(toByte));
					Short[]  addHFByte= XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
					LogUtil.e("加包头包尾后:"+TLVParseUtils.getInstance().toHexString(addHFByte));
					repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
					repeaterRequestEvent.setRequestBusinessId(400006);
					closeProgressDialog(context);
					showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));
					// Registers 400006 so the response subscriber treats the reply as expected.
					listenerMap.put(400006+"", 400006);
					EventBus.getDefault().post(repeaterRequestEvent);
				}
				return true;
		    }
    	}
    }
    /**
     * Lets background callbacks show a toast by routing the text through handler message 11.
     */
    private void showToastMessage(String toastMsg){
    	 Message msg = handler.obtainMessage();
         msg.what = 11;
         msg.obj = toastMsg;
         handler.sendMessage(msg);
    }
    
    /**
     * Sends the command through the server: resolves device and gateway, picks the password,
     * encodes command and password as bracketed number lists and posts them asynchronously.
     * Returns true once the request is sent, not when it succeeds; the outcome reaches the UI only
     * through handler messages.
     */
    private boolean forwardControlCode( String remotePwdCopy,int resId){
    	boolean isReturn=false;
    	if(!RemoteUtils.isEmpty(electricaluuId)){
    		if(xelectrical==null||xelectrical.isEmpty()){
				xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
	 		}
	 	}
    	if(xelectrical!=null&&!xelectrical.isEmpty()){
    		// Always reloads the gateway from the database here, replacing the cached xrepeater.
    		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			if(xrepeater!=null&&!xrepeater.isEmptyRepeater()){
				String deviceid=xrepeater.getRepeateruuId();
	  			String password = xrepeater.getRemotePwd();
	  			String remotePwd = null;
	  			// A password typed in the popup this visit wins over the stored one.
	  			if(isInputpwdFlag.get()==1){//用户回车输入了密码
	  				remotePwd=remotepwd_value;
	  				password=remotePwd;
	  				
	  			}
				// Scene mode sends nothing and returns false.
				if(isSceneFlag.get()==1){//情景模式进来的时候
					isReturn=false;
				}else{
					// With no stored or typed password a fixed default is sent.
					if(RemoteUtils.isEmpty(password)){
						password="123456";//默认密码
					}
					if(!(xrepeater.getNetwork()==1||xrepeater.getNetwork()==2||!xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) ||!RemoteUtils.isEmpty(password)){
						if(!NetUtil.isNetworkAvailable()){//无网络连接
			   		 		ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.t_netnotconnected));
			   		 		isReturn=false;
						}else{
							short[] bytesX=XEncryptByteUtil.getInstance().getClientRequestUUID();
							// Here the second short is fixed at 1, unlike sendControlCode, which
							// uses both client request shorts.
							bytesX=convertBusinessBytesX(bytesX[0],(short)1, true,false,2);
							if(bytesX==null){
								ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.v_ctrlcodenotexist));
								isReturn=false;
							}else{
								short[] convert2IRCodebytes = bytesX ;
								if(null!=convert2IRCodebytes) {
									StringBuffer irCodeBuff=new StringBuffer("[");
									// Copies elements from index 4 through length-2, dropping the
									// first four and the last. Example: a 10-element array gives
									// "[a4,a5,a6,a7,a8]"; four elements or fewer give "[]".
									for(int i=4; i<convert2IRCodebytes.length; i++) {
										if(i==convert2IRCodebytes.length-2) {
											irCodeBuff.append(convert2IRCodebytes[i]);
											break;
										}
										irCodeBuff.append(convert2IRCodebytes[i]).append(",");
									}
									irCodeBuff.append("]");
									String infraredcode= irCodeBuff.toString(); 
									//密码加密
									byte[] pwdEncrybyte=EncryptPassword.encrypt(String.valueOf(password));
									StringBuffer pwdEncyBuff=new StringBuffer("[");
									for(int i=0; i<pwdEncrybyte.length; i++) {
										if(i==pwdEncrybyte.length-1) {
											pwdEncyBuff.append(pwdEncrybyte[i]);
										}else{
											pwdEncyBuff.append(pwdEncrybyte[i]).append(",");
										}
									}
									pwdEncyBuff.append("]");
									String encyPwd= pwdEncyBuff.toString(); 
									LogUtil.e(this.getClass().getSimpleName()+" 转发zware控制命令 deviceid="+deviceid + " zwavecommand="+infraredcode);
									LogUtil.e(this.getClass().getSimpleName()+" 加密后为:"+encyPwd);
									OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, OKHttpXClientUtil.METHOD_POST,  new OKHttpXClientUtil.NetClientCallback() {
							 			// status 4 is a connection error; status 1 has its
							 			// resultCode checked; any other status is a failed send.
							 			@Override
									  	public void execute(int status, String response, List<HttpCookie> cookies) {//状态码，返回结果值
							 				handler.sendEmptyMessage(17);
									 		closeProgressDialog(context);
									 		LogUtil.e("response==="+response);
								 			if(status==4){//连接异常
								 				showToastMessage(getString(R.string.t_netnotconnected));
								 				handler.obtainMessage(999999999,""+resId).sendToTarget();
								 			}else{
								 				if (status == 1) {//成功
									 				try {
									 					String resultCode=	JsonUtils.getObject(response).getString("resultCode");
														LogUtil.e("resultCode==="+resultCode);
														// A reply without resultCode throws here. The
														// exception is logged and reported as a failed
														// send, and the dialog still closes below.
														if(null!=resultCode && "0".equals(resultCode)) {
															showToastMessage(getString(R.string.v_ctrlfromnetok));
															// Success also saves a typed password on the gateway
															// record through message 4545.
															handler.obtainMessage(999999998,""+resId).sendToTarget();
															if(!RemoteUtils.isEmpty(remotePwdCopy)){
																Message   	msg = handler.obtainMessage();
																msg.what =4545;
																msg.obj = remotePwdCopy;
																handler.sendMessage(msg);
															}
														}else if(resultCode.equals("10007")){//密码错误
															showToastMessage(getString(R.string.t_passwd_error));
															handler.obtainMessage(999999999,""+resId).sendToTarget();
															// Wrong password (10007), device offline (30312) and
															// wake failure (30313) each show their text and
															// reopen the password popup, without saving the
															// typed password.
															handler.obtainMessage(888).sendToTarget();
															return;
														}else if(resultCode.equals("30312")){//电器子设备离线
															showToastMessage(getString(R.string.v_elec_notonline));
															handler.obtainMessage(999999999,""+resId).sendToTarget();
															handler.obtainMessage(888).sendToTarget();
															return;
														}else if(resultCode.equals("30313")){//电器子设备唤醒失败
															showToastMessage(getString(R.string.v_elec_awaken));
															handler.obtainMessage(999999999,""+resId).sendToTarget();
															handler.obtainMessage(888).sendToTarget();
															return;
														}else{
															// Other result codes are shown through message 101,
															// and a typed password is still saved.
															handler.obtainMessage(999999999,""+resId).sendToTarget();
															Message   	msg = handler.obtainMessage();
															msg.what = 101;
															msg.obj = resultCode;
															handler.sendMessage(msg);
															if(!RemoteUtils.isEmpty(remotePwdCopy)){
																Message   	xmsg = handler.obtainMessage();
																xmsg.what = 4545;
																xmsg.obj = remotePwdCopy;
																handler.sendMessage(xmsg);
															}
															return;
														}
									 				} catch (Exception e) {
									 					LogUtil.e(Log.getStackTraceString(e));
									 					handler.obtainMessage(999999999,""+resId).sendToTarget();
									 					showToastMessage(getString(R.string.v_ctrlfromnetfail));
									 				}
									 			}else{
									 				handler.obtainMessage(999999999,""+resId).sendToTarget();
									 				showToastMessage(getString(R.string.v_ctrlfromnetfail));
									 			}
									 			// Skipped by the early returns above; message 17,
									 			// sent at the top of the callback, still closes the
									 			// dialog on those paths.
									 			closeProgressDialog(context);
								 			}
									  	}
								  	});
									// Parameters are added after the callback is attached but
									// before the request starts.
									hcu.addParam("password",password);
									hcu.addParam("deviceid",deviceid);
									hcu.addParam("zwavecommand",infraredcode);
									showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.v_ctrlfromneting));
									OkPersistentCookieStore cookieStore=  new OkPersistentCookieStore();
									hcu.asyncConnectNew(cookieStore);
									// true means the request was sent; the server's answer comes
									// later through the callback.
									isReturn=true;
			                     } else {
			 						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.v_codeerror2));
									isReturn=false;
			 					}
							}
								
						}
					}else{
						isReturn=false;
						closePopup(remotepwd_popupView);
						showPopWin();
					}
				}
				
			}else{
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_repetear_notexist));
				isReturn=false;
			}
		}else{
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_elec_notexist));
			isReturn=false;
		}
    	return isReturn;
    }
    
    
    /**
	 * 组织控制字节数据
	 * @param ipbyte
	 * @param isFullMode  是否全量
	 * @param isScence 是否情景类
	 * @param optFlag
	 * @return
	 */
	private short[] convertBusinessBytesX(short ipbyte,short radombyte, boolean isFullMode,boolean isScence,int optFlag){
	    // Returns null when the builder throws, for example when xelectrical is null; every caller
	    // treats null as a missing command.
	    short[] bytes  = null;
		try {
	    	bytes = XEncryptByteUtil.getInstance().toPrimitives(TLVServiceImpl.getInstance().toBuilderCloseSSOAlarm(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getNuid(),ipbyte,radombyte,isFullMode,isScence,optFlag));
	    } catch (Exception e) {
	    	LogUtil.e(Log.getStackTraceString(e));
	    }
		return bytes;
	}
    
    /**
     * Formats shorts as a bracketed list: {1,-2,3} becomes "[1,-2,3]", an empty array "[]" and
     * null "".
     */
    private String convertByte2String( short[]  srcByte){
    	if (srcByte == null) {
		    return "";
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < srcByte.length; i++) {
			    if (i != srcByte.length - 1) {
				    sb.append(srcByte[i]).append(",");
	            } else {
				    sb.append(srcByte[i]);
	            }
	        }
			sb.append("]");
			return sb.toString();
	    }
    }
    
    /**
     * Returns an empty string, so scene items are saved with an empty operator field.
     */
    private String getOpeaterInfo(){
    	//获取操作信息
		return "";
    }
    
    class XXOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {// isChecked 设置后的状态
			handler.sendEmptyMessage(7);
		}
		
	}
  
    @Override
	protected void onStart() {
		super.onStart();
		// Each visit starts from the stored password rather than one typed earlier.
		isInputpwdFlag.set(0);
		// Repaints only when a status record exists; initData in onResume then repaints again.
		if(xelectrical!=null&&!xelectrical.isEmpty()){
			Appliancestatus appliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			if(appliancestatus!=null&&!appliancestatus.isEmpty()){
				initButtonAndBackImage();
			}
		}
		// Reloads a missing gateway by the device's repeater uuid, using an empty string when the
		// device has none.
		if(xrepeater==null||xrepeater.isEmptyRepeater()){
			xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId()==null?"":xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		}
	 	// A gateway with status 0 shows the fault icon.
	 	if(xrepeater!=null&&!xrepeater.isEmptyRepeater()&&xrepeater.getStatus()==0){//离线,置灰,显示隐藏按钮
	  		relativeLayout_warnicon.setVisibility(View.VISIBLE);
	  		imageview_warnicon.setImageResource(R.drawable.icon_fault);
	  	}
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		try {
			LogUtil.e("onResume()electricaluuId="+electricaluuId);
			// Re-reads the device on every resume so a rename or deletion made elsewhere shows;
			// initData then rebuilds the popup and status views. A missing device leaves the
			// screen unchanged.
			if(!RemoteUtils.isEmpty(electricaluuId)){
				xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
				if(xelectrical!=null&&!xelectrical.isEmpty()){
					textview_fragment_top_name.setText(xelectrical.getElectricalName());
					initData();
				}
	 		}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

    @Override
    protected void onStop() {
    	super.onStop();
    	LogUtil.e(getClass().getSimpleName()+" stop() ");
    	// Removes pending messages 1 to 17 and closes the password popup; result codes such as 88,
    	// 484 and 7778 and posted runnables stay queued.
    	handler.removeMessages(4);
    	new StringBuffer();
    	closePopup(remotepwd_popupView);
    	handler.removeMessages(1);
	    handler.removeMessages(2);
	    handler.removeMessages(3);
	    handler.removeMessages(4);
	    handler.removeMessages(5);
	    handler.removeMessages(6);
	    handler.removeMessages(7);
	    handler.removeMessages(8);
	    handler.removeMessages(9); 
	    handler.removeMessages(10);
	    handler.removeMessages(11);
	    handler.removeMessages(12);
	    handler.removeMessages(13); 
	    handler.removeMessages(14);
	    handler.removeMessages(15);
	    handler.removeMessages(16); 
	    handler.removeMessages(17);
 	    
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e("onDestroy()");
		// Matches the register call in onCreate; subscribers stop only here, not in onStop.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Dispatches on the clicked view id; the password popup buttons and the warning button also
	 * point here.
	 */
	public void onClick(View v)  {
		int fragmentClassName = v.getId();
		if(fragmentClassName==R.id.image_fragment_top_back){
			// The tab reload goes out 800 ms after finishing, within the 1100 ms before finish
			// clears the handler.
			handler.postDelayed(new Runnable() {  
				@Override  
				public void run() {  
					//消息返回
					EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
				}  
			}, 800);
			finish();
			overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
		}else if(fragmentClassName==R.id.textview_fragment_right_name){//开始
			// Device mode: gateway checks run only when a gateway record exists, but a null
			// gateway still gets to the popup.
			if(RemoteUtils.isEmpty(sceneFlag)){//设备控制进入
				if(xrepeater==null||xrepeater.isEmptyRepeater()){
		 			xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		 		}
				if(xrepeater!=null&&!xrepeater.isEmptyRepeater()){
					// The phone must be on the gateway's own Wi-Fi and the user must own the
					// gateway before the menu opens.
					if(!NetUtil.isNetworkAvailable()||xrepeater.getNetwork()==2||xrepeater.getNetwork()==1||!xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())){//是否连接了自己的wifi
						LogUtil.e("*****xrepeater=="+xrepeater);
						LogUtil.e("*****xrepeater.getWifiSsId()=="+xrepeater.getWifiSsId()+"   wifi:"+RemoteUtils.getInstance().getSSid());
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
						return;
					}
					if(!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
						return;
					}
				}
				// A gateway with status 0 blocks the menu with a toast.
				if(xrepeater!=null&&xrepeater.getStatus()==0){//离线,置灰,显示隐藏按钮
					LogUtil.e(getString(R.string.v_gatewayoffline));
			  		ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.v_gatewayoffline));
			  		return;
			  	}
				titlePopup.show(v);
			}else{//情景模式进入
				// Scene mode: builds the scene item here, unlike the OpeatorClick path, with
				// xelectrical only checked for null.
				if(!RemoteUtils.isEmpty(electricaluuId)){
					boolean isLinkage=false;
					if(linkage!=null&&linkage.indexOf("_")!=-1){
						isLinkage=true;
					} 
			 		xelectrical=ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			 		if(xelectrical!=null){
			 			sceneItemEntity=new SceneItemEntity();
			 			// Same command build as OpeatorClick: partial mode, scene flag, optFlag 4
			 			// for linkage or 3 otherwise.
			 			short[] bytesBus=convertBusinessBytesX(XEncryptByteUtil.getInstance().getClientRequestUUID()[0],(short)1, false,true,isLinkage?4:3);
						if(bytesBus==null){
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.t_equorcode_notexist));
							return ;
						}
						
						sceneItemEntity.setElecBusiness(convertByte2String(bytesBus));
						sceneItemEntity.setElecOpeator(getOpeaterInfo());
						sceneItemEntity.setElecSendByte(convertByte2String(bytesBus));
						sceneItemEntity.setZwavecommand(convertByte2String(bytesBus));
						sceneItemEntity.setElectricaluuId(xelectrical.getElectricaluuId());
						sceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
						sceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
						sceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
						LogUtil.e("save sceneItemEntity:"+sceneItemEntity);
						// Linkage items go to the time-range screen as a serialized extra together
						// with the linkage string, and this screen closes without posting
						// AddSceneEvent.
						if(isLinkage){
							Intent intent = new Intent(this, SelectTimeRangeLinkageActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle=new Bundle();
							bundle.putSerializable("seriSceneItemEntity",  sceneItemEntity);
							bundle.putString("linkage", linkage);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							return ;
						}
						// Plain scene items are posted 800 ms later to the tag_add_zwaretiming
						// subscribers; finish clears the handler only after 1100 ms, so the post
						// still fires.
						handler.postDelayed(new Runnable() {  
				 	           @Override  
				 		        public void run() {  
				 	           		// The WeakReference is dereferenced at once, so the event gets
				 	           		// the sceneItemEntity field itself.
				 	           		EventBus.getDefault().post(new AddSceneEvent(new WeakReference<SceneItemEntity>(sceneItemEntity).get(),linkage),"tag_add_zwaretiming");
				 	            }  
				 	        }, 800);  
			 		}else{
			 			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_elec_notexist));
			 		}
					// Closes after scheduling the post, and also when the device record is
					// missing.
					ChooseAirDeteControlActivity.this.finish();
				}else{
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.t_elec_notexist));
				}
			}
		}else if(fragmentClassName==R.id.onoff_checkbox){
			
		}else if(fragmentClassName==R.id.relativeLayout_top1){
			
		  }else if(fragmentClassName==R.id.remotepwd_btn_cancel){//红外输入密码
			  closePopup( v);
		  }else if(fragmentClassName==R.id.remotepwd_btn_ok){
	    	  // Blank input shows a toast and keeps the popup open; non-blank input is handed to
	    	  // message 16.
	    	  if(text_remotepwd_name!=null&&text_remotepwd_name.getText()!=null&&!"".equalsIgnoreCase(text_remotepwd_name.getText().toString())){
	  			remotepwd_value = text_remotepwd_name.getText().toString();
	  			Message msg = handler.obtainMessage();
	            msg.what = 16;
	            msg.obj = remotepwd_value;
	            handler.sendMessage(msg);
	  		}else{
	  			ToastUtil.getInstance().showToast(this, this.getString(R.string.t_inputpwd));
	  		}
	      }else if(fragmentClassName==R.id.remotepwd_close_){
	    	  closePopup(remotepwd_popupView);
	      }else if(fragmentClassName==R.id.btn_warning_icon){//取消警告
	    	  // Loads the status record for the dismiss action.
	    	  Appliancestatus appliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			  // Decides by comparing the shown text with the localized low-battery string: low
			  // battery is cleared locally only, with no server call.
			  if(textView_warning.getText().toString().equals(this.getString(R.string.v_lowbatty))){
			   	   relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			   	   if(appliancestatus!=null&&!appliancestatus.isEmpty()){
			   		   appliancestatus.setWarningstatus(0);
			   		   AppliancestatusDaoImpl.getInstance().updateAppliancestatus(appliancestatus);
			   		   initButtonAndBackImage();
			   	   }
			   	   relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			  	   relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
			  	   return;
			  	}
			   	// Any other warning is cleared through the server.
			   	unalarmnotification();
		  }
	}
	
	 /**
     * 解除告警
     */
    private void unalarmnotification() {
    	// getObject sends a synchronous POST with the status record's deviceid and nuid on a
    	// KstThreadO thread; update repaints from its result.
    	TaskItemO item =new TaskItemO<X2ReportResultVo>(this);
		item.setListener(new TaskObjectListener() {

			// Result 0 clears warningstatus locally and repaints; without a status record
			// getObject returns null, which shows the failure toast.
			@Override
			public <T> void update(T obj) {
				KstDialogUtil.getInstance().removeDialog(ChooseAirDeteControlActivity.this);
				X2ReportResultVo x2ReportResultVo=(X2ReportResultVo)obj;
				if(x2ReportResultVo!=null&&x2ReportResultVo.getResultCode()==0){
					Appliancestatus appliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);
				   	if(appliancestatus!=null&&!appliancestatus.isEmpty()){
				   		appliancestatus.setWarningstatus(0);
				   		AppliancestatusDaoImpl.getInstance().updateAppliancestatus(appliancestatus);
				   		initButtonAndBackImage();
				   	}
				   	relativeLayout_warnicon.setVisibility(View.INVISIBLE);
				  	relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
				  	ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.v_liftedsuccess));
					}else if(x2ReportResultVo!=null&&(x2ReportResultVo.getResultCode()==10012||x2ReportResultVo.getResultCode()==10010)){
						// Result codes 10012 and 10010 post a ReLoginEvent instead of a toast.
						EventBus.getDefault().post(new ReLoginEvent(x2ReportResultVo.getResultCode()),"tag_ReloginAsicEvent");
					}else{
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), getString(R.string.v_opera_fail));
					}
			}

			@Override
			public <T> T getObject() {
				X2ReportResultVo x2ReportResultVo = null;  
				if(xelectrical!=null&&!xelectrical.isEmpty()){
					Appliancestatus appliancestatus=AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
					if(appliancestatus!=null&&!appliancestatus.isEmpty()){
						//入参
						OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_UNALARMNOTIFICATION, OKHttpXClientUtil.METHOD_POST);
						hcu.addParam("deviceid", appliancestatus.getDeviceid());
						hcu.addParam("nuid", appliancestatus.getNuid()+"");
						OkPersistentCookieStore cookieStore=  new OkPersistentCookieStore();
				     	X2HttpResultVo  x2HttpResultVo= hcu.syncConnectNew(cookieStore);
						// Only HTTP status 1 is parsed; anything else leaves the result null.
						if(x2HttpResultVo.getStatus()==1){//成功=1
							x2ReportResultVo=JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(),  
									X2ReportResultVo.class);
						}else{
							LogUtil.e("======获取失败，请检查网络");
						}
					}
				}
				return (T)x2ReportResultVo;
			}});
		// The progress dialog with the removing-alarm text is shown before the thread starts.
		Thread paThread = new KstThreadO(item,handler);
		KstDialogUtil.getInstance().showProgressDialog(this,0, this.getString(R.string.v_doing_removealarm));
		paThread.start();
    }

    /**
     * True only while a password popup exists and is on screen.
     */
    public boolean isShowing() {
		return remotepwdPopup != null && remotepwdPopup.isShowing();
	}
	
	/**
	 * Closes any progress dialog and any open password popup, then inflates a new full-screen
	 * popup and wires its three buttons to this activity's onClick.
	 */
	public void showPopWin() {
		this.closeProgressDialog(context);
		if (this.isShowing()) {
			remotepwdPopup.dismiss();
		}
		// 检测当前网络
		int checkNet = NetUtil.checkNet();
		// NetUtil.checkNet returning -1 is treated as no network: only a toast appears and no
		// popup is created.
		if (checkNet == -1) {
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.net_not_connect);
		} else {
			LayoutInflater  layInflater= this.getLayoutInflater();
			remotepwd_popupView = layInflater.inflate(R.layout.remote_pwd_popup, null);
			remotepwd_close_= (ImageButton)remotepwd_popupView.findViewById(R.id.remotepwd_close_);	
			remotepwd_close_.setOnClickListener(this);
			text_remotepwd_name=(EditText)remotepwd_popupView.findViewById(R.id.text_remotepwd_name);
			remotepwd_btn_cancel = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_cancel);
			remotepwd_btn_cancel.setOnClickListener(this);
			remotepwd_btn_ok = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_ok);
			remotepwd_btn_ok.setOnClickListener(this);
			// A new PopupWindow is made on every call; the dismiss listener below clears the field
			// afterwards.
			remotepwdPopup = new PopupWindow(remotepwd_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			PopupWindowUtil.initPopup(remotepwdPopup,context.getResources().getDrawable(R.drawable.black_bg));
			// Shown on the UI thread because this method is reached from message 888 and from
			// forwardControlCode; a finishing activity gets no popup.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						remotepwdPopup.showAtLocation(remotepwd_popupView,Gravity.CENTER, 0, 0);
						// When the popup is dismissed, onDismissSearchView sets remotepwdPopup to
						// null so isShowing reports false.
						remotepwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
							@Override
							public void onDismiss() {
								onDismissSearchView();
							}
						});
					}
				}
			});
		}
	}

	
	/**
	 * Dismisses the popup if it is still showing and clears the reference.
	 */
	public void onDismissSearchView() {
		if (remotepwdPopup != null) {
			if (remotepwdPopup.isShowing()) {
				remotepwdPopup.dismiss();
			}
			remotepwdPopup = null;
		}
	}
	
	/**
	 * Ignores its argument and dismisses whatever password popup is showing.
	 */
	public void closePopup(View v) {
		dismissSearchView();
	}
	
	/**
	 * Dismisses without clearing the field; the dismiss listener clears it.
	 */
	public void dismissSearchView() {
		if (isShowing() && remotepwdPopup != null) {
			remotepwdPopup.dismiss();
		}
	}
	
	/**
	 * Hides the keyboard and, 1100 ms later, clears every pending handler message and runnable;
	 * that delay is longer than the 400, 500 and 800 ms posts made just before finishing, so those
	 * still run.
	 */
	@Override
	public void finish() {
		hideKeyBoard(getWindow().getDecorView());
		if(handler!=null){
			handler.postDelayed(new Runnable() {  
				@Override  
				public void run() {  
					LogUtil.e(this.getClass().getSimpleName()+" on finish() > remoteCallBackAndMessages ");
					handler.removeCallbacksAndMessages(null);
				}  
			}, 1100);  
		}
		// super.finish runs right away; only the handler cleanup is delayed.
		super.finish();
	}
	
}
