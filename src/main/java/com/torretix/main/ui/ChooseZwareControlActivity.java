/*
 * Shows one lock or sensor that hangs off a repeater and lets the user control it. It loads the
 * device (Electrical), its repeater and its Appliancestatus row from the local DAOs, then paints
 * the icon, warning banner and battery, and builds the top-right action menu. Toggling the
 * checkbox posts message 7 to the handler, which sends an open or close command either as a local
 * RepeaterRequestEvent (business id 400005) or as an HTTP forward request. EventBus events and
 * HTTP callbacks all report back through the same handler. With a sceneFlag extra, the screen
 * sends nothing and instead builds a SceneItemEntity from the checkbox state; deletion removes the
 * local row, then waits on tagged sync results under a 50-second timeout.
 */
package com.torretix.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.torretix.main.bus.PeepholeBellringEvent;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.SelectAssoEqumentEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.bus.ZwareWarningChangeEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.AssoScenceItemDaoImpl;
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
import com.torretix.main.util.PopupWindowUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.VibratorUtil;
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

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 第三路由 选择 zware设备操作
 */
public class ChooseZwareControlActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The activity itself, set in onCreate. Dialogs, toasts and Intents all use it, often wrapped
	 * in a WeakReference at the call site.
	 */
	private Context context = null;
	private TextView image_fragment_top_back;
	private TextView textview_fragment_top_name;
	private TextView textview_fragment_right_name;

	private RelativeLayout relativeLayout_warnicon;
	private ImageView imageview_warnicon;
	private CheckBox onoff_checkbox;

	private RelativeLayout relativeLayout_opt_main;
	private TextView textView_nowtemple; // 电量
	private ImageView imageView_temple_icon; // 电量

	private RelativeLayout relativeLayout_warningmsg;
	private TextView textView_warning;
	private Button btn_warning_icon; // 移除告警警告

	private ImageView imageview_linkage;
	private ImageView imageview_timing;

	/**
	 * Scene-mode marker from the Intent. A non-empty value turns the right-hand title into a
	 * "done" button, and initData mirrors it into isSceneFlag as 1.
	 */
	private String sceneFlag = null;
	/**
	 * Key for every DAO lookup of the shown device, together with the logged-in user name.
	 * onResume only refreshes the screen when this is non-empty.
	 */
	private String electricaluuId = null;
	private String controluuId = null;

	private String repeateruuId = null;
	/**
	 * Cached device and repeater rows. onResume, the event subscribers and forwardControlCode all
	 * reload them, so any method may see a newer object than the one onCreate loaded.
	 */
	private Electrical xelectrical = null;
	private Repeater xrepeater = null;

	private PopupWindow remotepwdPopup;
	/**
	 * Becomes 1 once the user confirms a password in the popup (message 16). From then on
	 * forwardControlCode sends remotepwd_value instead of the repeater's stored password. onStart
	 * resets it to 0.
	 */
	private AtomicInteger isInputpwdFlag = new AtomicInteger(0);
	private View remotepwd_popupView = null;
	private ImageButton remotepwd_close_;
	private Button remotepwd_btn_cancel, remotepwd_btn_ok;
	private TitlePopup titlePopup;
	private EditText text_remotepwd_name;
	private String remotepwd_value;
	/**
	 * Kept in a field so the code can detach it around each programmatic setChecked call and then
	 * reattach it. Without that, repainting the checkbox would fire message 7 and send a real
	 * command.
	 */
	private XXOnCheckedChangeListener xxOnCheckedChangeListener;
	/**
	 * 1 in scene mode, 0 otherwise. Both send paths check it and return false without sending
	 * while it is 1, and initButtonAndBackImage hides every warning.
	 */
	private AtomicInteger isSceneFlag = new AtomicInteger(0);// 是否是情景模式
	/**
	 * Passed through from the Intent. In scene mode, a value containing an underscore selects the
	 * linkage flow (optFlag 4 and the time-range screen) instead of a plain scene item (optFlag
	 * 3).
	 */
	private String linkage;

	/**
	 * The first local command is posted after a 500 ms delay, later ones at once. This is cleared
	 * when a matching RepeaterResponseEvent arrives.
	 */
	private boolean isFirstOpt = true;//是否是第一次操作 

	private SceneItemEntity sceneItemEntity;

	/**
	 * Second lock used by sendControlCode, on top of its synchronized modifier, so two commands
	 * are never assembled at the same time.
	 */
	private Object sendOjb = new Object();//控制命令发送加锁

	/**
	 * Copy of the device row, taken when the user confirms deletion. The failure and timeout paths
	 * (84, 484, 7778) write it back with addOrUpdateElectrical, so a failed delete does not lose
	 * the device locally.
	 */
	private Electrical electrical = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout_view = getLayoutInflater().inflate(R.layout.choose_zware_control, null);
		// A window feature must be requested before setContentView, which is why this comes after
		// inflating the layout but before the content is set.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layout_view);
		context = this;
		// Registers the @Subscriber methods below. onDestroy unregisters them, so events stop once
		// the activity is destroyed.
		EventBus.getDefault().register(this);
		BaseApplication.getInstance().addActivity(this);
		initView(layout_view);

		// The extras are read after initView but before initData, because initData needs
		// electricaluuId and sceneFlag to choose the title, the menu and the status lookup.
		if (getIntent() != null) {
			linkage = getIntent().getStringExtra("linkage");
			electricaluuId = getIntent().getStringExtra("electricaluuId");
			controluuId = getIntent().getStringExtra("controluuId");
			repeateruuId = getIntent().getStringExtra("repeateruuId");
			sceneFlag = getIntent().getStringExtra("sceneFlag");
			LogUtil.e("linkage=" + linkage + " electricaluuId= " + electricaluuId + " controluuId=" + controluuId
					+ " repeateruuId=" + repeateruuId + " sceneFlag=" + sceneFlag);
		}

		initData();
	}

	// 初始化界面
	private void initView(View view) {
		image_fragment_top_back = (TextView) view.findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) view.findViewById(R.id.textview_fragment_right_name);

		relativeLayout_warnicon = (RelativeLayout) view.findViewById(R.id.relativeLayout_warnicon);
		imageview_warnicon = (ImageView) view.findViewById(R.id.imageview_warnicon);
		onoff_checkbox = (CheckBox) view.findViewById(R.id.onoff_checkbox);

		relativeLayout_opt_main = (RelativeLayout) view.findViewById(R.id.relativeLayout_opt_main);
		textView_nowtemple = (TextView) view.findViewById(R.id.textView_nowtemple); // 电量
		imageView_temple_icon = (ImageView) view.findViewById(R.id.imageView_temple_icon); // 电量

		relativeLayout_warningmsg = (RelativeLayout) view.findViewById(R.id.relativeLayout_warningmsg);
		textView_warning = (TextView) view.findViewById(R.id.textView_warning);
		btn_warning_icon = (Button) view.findViewById(R.id.btn_warning_icon);

		// Created once here. initPopWinData clears and refills its actions every time it runs.
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		imageview_linkage = (ImageView) view.findViewById(R.id.imageview_linkage);
		imageview_timing = (ImageView) view.findViewById(R.id.imageview_timing);
	}

	/**
	 * Runs from onCreate and again from onResume whenever the device row exists, so listeners,
	 * title, menu and icons are all re-applied each time the screen comes back.
	 */
	private void initData() {
		xxOnCheckedChangeListener = new XXOnCheckedChangeListener();

		image_fragment_top_back.setOnClickListener(this);
		textview_fragment_top_name.setText(getString(R.string.v_opt_lock));
		textview_fragment_right_name.setOnClickListener(this);

		// In normal mode the right title shows the "more" drawable and opens the menu. In scene
		// mode it reads "done", and onClick then builds a scene item instead.
		if (RemoteUtils.isEmpty(sceneFlag)) {
			textview_fragment_right_name.setBackgroundResource(R.drawable.rightopt_more_selector);
			textview_fragment_right_name.setText("");
			isSceneFlag.set(0);
		} else {
			textview_fragment_right_name.setText(getString(R.string.v_done));
			isSceneFlag.set(1);
		}

		onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);

		relativeLayout_opt_main.setOnClickListener(this);

		if (!RemoteUtils.isEmpty(electricaluuId)) {
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
			if (xelectrical != null && !xelectrical.isEmpty()) {
				textview_fragment_top_name.setText(xelectrical.getElectricalName());
			}
		}

		if (!RemoteUtils.isEmpty(electricaluuId) && (xelectrical == null || xelectrical.isEmpty())) {
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
		}

		// The repeater is looked up by the device's repeateruuId, with an empty string when that
		// id is null. initPopWinData right after needs xrepeater for its Wi-Fi and ownership
		// checks.
		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(
				xelectrical.getRepeateruuId() == null ? "" : xelectrical.getRepeateruuId(),
				SharedPreferencesUtils.getInstance().getUserName());

		initPopWinData();

		// Status rows are keyed by user name, repeater id, device type and nuid. Their status,
		// enable status, warning status and battery drive all of the painting below.
		Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance()
				.findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
						xelectrical.getRepeateruuId(),
						xelectrical.getElectricalType(),
						xelectrical.getNuid());

		initButtonAndBackImage(tmpAppliancestatus.getStatus(), tmpAppliancestatus.getEnablestatus(), tmpAppliancestatus.getWarningstatus(),
				tmpAppliancestatus.getBattery());

		boolean isExclueZware = false;
		LogUtil.e("isExclueZware===" + isExclueZware);

		if (!isExclueZware) {// 指定设备不支持联动设备
			// The linkage icon is drawn in colour when at least one association scene item refers
			// to this device, and in grey otherwise.
			boolean isExstisAssoScen = AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
			if (isExstisAssoScen) {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_f));
			} else {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_gray));
			}
			imageview_linkage.setVisibility(View.VISIBLE);
		} else {// 隐藏掉联动设备选项
			imageview_linkage.setVisibility(View.GONE);
		}

	}

	// 根据状态值改变底色
	private void initButtonAndBackImage(int status, int enablestatus, int warningstatus, int battery) {
		// Paints the main background, checkbox, warning icon and banner from the four status
		// values. In each type branch the banner is first hidden, then chosen in priority order:
		// 251, then the type-specific codes, then battery at or below 30, otherwise nothing.
		// Example: a door lock with status 1, warning 0 and battery 25 gets the lock_open
		// background, a checked checkbox and the low-battery banner.
		LogUtil.e("status====" + status + "  enablestatus===" + enablestatus + " warningstatus==" + warningstatus
				+ "  battery==" + battery);
		String elecType = xelectrical.getElectricalType();
		LogUtil.e("elecType===" + elecType);

		// Only the door-lock type sets this true here. It decides whether enable status 1 swaps
		// the warning icon for icon_fault, so for the door lock the enable status never changes
		// the icon in this method.
		boolean isZwareOpt = false;//是否是zware设备

		if (elecType.equals(IRemoteConstant.derviceType_doorlock_key5)) {
			isZwareOpt = true;
			//deviceType_zwave_lockcore_key19
		} else if (elecType.equals(IRemoteConstant.deviceType_zwave_lockcore_key19)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_smoke_key1)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_leakage_key2)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_gas_key3)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_magnetometer_key4)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.deviceType_zwave_cateye_key18)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_mobile_key6)) {
			isZwareOpt = false;
		}

		if (elecType.equals(IRemoteConstant.derviceType_doorlock_key5)) {
			onoff_checkbox.setVisibility(View.VISIBLE);
			relativeLayout_opt_main.setBackgroundResource(1 == status ? R.drawable.lock_open : R.drawable.lock_close);

			if (1 == status) {
				// The listener is removed before setChecked and put back afterwards, so repainting
				// does not post message 7 and send a command.
				onoff_checkbox.setOnCheckedChangeListener(null);
				onoff_checkbox.setChecked(true);
				onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
			} else {
				onoff_checkbox.setOnCheckedChangeListener(null);
				onoff_checkbox.setChecked(false);
				onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
			}

			// Clears any banner from an earlier call, because this method runs again after every
			// status event and every command result.
			relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
			relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			textView_warning.setText("");

			// 251 is checked before every other code. A status that is both 251 and low on battery
			// therefore shows only the dismantle banner.
			if (warningstatus == 251) {
				relativeLayout_warnicon.setVisibility(View.VISIBLE);
				imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
				textView_warning.setText(getString(R.string.v_remove_alarm));
				relativeLayout_warningmsg.setVisibility(View.VISIBLE);
			} else {
				if (warningstatus == 300) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_police);
					textView_warning.setText(getString(R.string.v_lockpwderr5time));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					btn_warning_icon.setVisibility(View.VISIBLE);
				} else if (warningstatus == 301) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_police);
					textView_warning.setText(getString(R.string.v_illegalkey));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					btn_warning_icon.setVisibility(View.VISIBLE);
				} else if (warningstatus == 302) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_police);
					textView_warning.setText(getString(R.string.v_duress_alarm));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					btn_warning_icon.setVisibility(View.VISIBLE);
				} else if (warningstatus == 1) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_police);
					textView_warning.setText(xelectrical.getElectricalName() + getString(R.string.v_opened));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					btn_warning_icon.setVisibility(View.VISIBLE);
				} else if (battery <= 30) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_police);
					textView_warning.setText(getString(R.string.v_lowbatty));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
				} else {
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);
					textView_warning.setText("");
				}
			}

			if (!isZwareOpt && enablestatus == 1) {
				relativeLayout_warnicon.setVisibility(View.VISIBLE);
				imageview_warnicon.setImageResource(R.drawable.icon_fault);
			}
		} else
			//deviceType_zwave_lockcore_key19
			if (elecType.equals(IRemoteConstant.deviceType_zwave_lockcore_key19)) {
				// The lock-core type shares the door lock's warning logic, but its checkbox is
				// hidden, so it cannot be toggled from this screen.
				onoff_checkbox.setVisibility(View.GONE);
				relativeLayout_opt_main.setBackgroundResource(1 == status ? R.drawable.lockcore_open : R.drawable.lockcore_close);

				if (1 == status) {
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(true);
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
				} else {
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(false);
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
				}

				relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
				textView_warning.setText("");

				if (warningstatus == 251) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
					textView_warning.setText(getString(R.string.v_remove_alarm));
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
				} else {
					if (warningstatus == 300) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_lockpwderr5time));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						btn_warning_icon.setVisibility(View.VISIBLE);
					} else if (warningstatus == 301) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_illegalkey));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						btn_warning_icon.setVisibility(View.VISIBLE);
					} else if (warningstatus == 302) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_duress_alarm));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						btn_warning_icon.setVisibility(View.VISIBLE);
					} else if (warningstatus == 1) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(xelectrical.getElectricalName() + getString(R.string.v_opened));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						btn_warning_icon.setVisibility(View.VISIBLE);
					} else if (battery <= 30) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_lowbatty));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					} else {
						relativeLayout_warnicon.setVisibility(View.INVISIBLE);
						textView_warning.setText("");
					}
				}

				if (!isZwareOpt && enablestatus == 1) {
					relativeLayout_warnicon.setVisibility(View.VISIBLE);
					imageview_warnicon.setImageResource(R.drawable.icon_fault);
				}
			} else {
				onoff_checkbox.setVisibility(View.GONE);
				// For the sensor types the checkbox stays hidden. Warning 255 chooses a
				// type-specific alarm text, and the background follows status, with 0 meaning the
				// closed image.
				if (elecType.equals(IRemoteConstant.derviceType_smoke_key1)) {
					relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);
					textView_warning.setText("");
					if (warningstatus == 251) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
						textView_warning.setText(getString(R.string.v_remove_alarm));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					} else if (warningstatus == 255) {
						//烟感
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_smoke_alarm));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					} else if (battery <= 30) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_police);
						textView_warning.setText(getString(R.string.v_lowbatty));
						relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					} else {
						relativeLayout_warnicon.setVisibility(View.INVISIBLE);
						textView_warning.setText("");
					}
					if (!isZwareOpt && enablestatus == 1) {
						relativeLayout_warnicon.setVisibility(View.VISIBLE);
						imageview_warnicon.setImageResource(R.drawable.icon_fault);
					}
					// Any status other than 0, including 255 or -1, selects smoke_open.
					relativeLayout_opt_main.setBackgroundResource(status == 0 ? R.drawable.smoke_close : R.drawable.smoke_open);
				} else
					if (elecType.equals(IRemoteConstant.derviceType_leakage_key2)) {
						relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
						relativeLayout_warnicon.setVisibility(View.INVISIBLE);
						textView_warning.setText("");
						if (warningstatus == 251) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
							textView_warning.setText(getString(R.string.v_remove_alarm));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else if (warningstatus == 255) {
							//漏水
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_police);
							textView_warning.setText(getString(R.string.v_Leakagealarm));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else if (battery <= 30) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_police);
							textView_warning.setText(getString(R.string.v_lowbatty));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else {
							relativeLayout_warnicon.setVisibility(View.INVISIBLE);
							textView_warning.setText("");
						}
						if (!isZwareOpt && enablestatus == 1) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_fault);
						}
						relativeLayout_opt_main.setBackgroundResource(status == 0 ? R.drawable.leaking_close : R.drawable.leaking_open);
					} else if (elecType.equals(IRemoteConstant.derviceType_gas_key3)) {
						relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
						relativeLayout_warnicon.setVisibility(View.INVISIBLE);
						if (warningstatus == 251) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
							textView_warning.setText(getString(R.string.v_remove_alarm));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else if (warningstatus == 255) {
							//燃气
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_police);
							textView_warning.setText(getString(R.string.v_gasleakage_alarm));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else if (battery <= 30) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_police);
							textView_warning.setText(getString(R.string.v_lowbatty));
							relativeLayout_warningmsg.setVisibility(View.VISIBLE);
						} else {
							relativeLayout_warnicon.setVisibility(View.INVISIBLE);
							textView_warning.setText("");
						}
						if (!isZwareOpt && enablestatus == 1) {
							relativeLayout_warnicon.setVisibility(View.VISIBLE);
							imageview_warnicon.setImageResource(R.drawable.icon_fault);
						}
						relativeLayout_opt_main.setBackgroundResource(status == 0 ? R.drawable.gas_close : R.drawable.gas_open);
					} else
						if (elecType.equals(IRemoteConstant.derviceType_magnetometer_key4)) {
							relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
							relativeLayout_warnicon.setVisibility(View.INVISIBLE);
							if (warningstatus == 251) {
								relativeLayout_warnicon.setVisibility(View.VISIBLE);
								imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
								textView_warning.setText(getString(R.string.v_remove_alarm));
								relativeLayout_warningmsg.setVisibility(View.VISIBLE);
								relativeLayout_opt_main.setBackgroundResource(R.drawable.magnetometer_close);
							} else if (warningstatus == 255) {
								//打开
								relativeLayout_warnicon.setVisibility(View.VISIBLE);
								imageview_warnicon.setImageResource(R.drawable.icon_police);
								textView_warning.setText(xelectrical.getElectricalName() + getString(R.string.v_opened));
								relativeLayout_warningmsg.setVisibility(View.VISIBLE);
								relativeLayout_opt_main.setBackgroundResource(R.drawable.magnetometer_open);
							} else if (battery <= 30) {
								relativeLayout_warnicon.setVisibility(View.VISIBLE);
								imageview_warnicon.setImageResource(R.drawable.icon_police);
								textView_warning.setText(getString(R.string.v_lowbatty));
								relativeLayout_warningmsg.setVisibility(View.VISIBLE);
							} else {
								relativeLayout_warnicon.setVisibility(View.INVISIBLE);
								textView_warning.setText("");
							}
							// This status check runs after the warning branches and so decides the
							// final background. For example, warning 255 with status 0 first sets
							// magnetometer_open, then ends on magnetometer_close.
							if (status == 255) {
								//打开
								relativeLayout_opt_main.setBackgroundResource(R.drawable.magnetometer_open);
							} else {
								relativeLayout_opt_main.setBackgroundResource(R.drawable.magnetometer_close);
							}
							if (!isZwareOpt && enablestatus == 1) {
								relativeLayout_warnicon.setVisibility(View.VISIBLE);
								imageview_warnicon.setImageResource(R.drawable.icon_fault);
							}
						} else
							if (elecType.equals(IRemoteConstant.deviceType_zwave_cateye_key18)) {
								relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
								relativeLayout_warnicon.setVisibility(View.INVISIBLE);
								if (warningstatus == 251) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
									textView_warning.setText(getString(R.string.v_remove_alarm));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
									relativeLayout_opt_main.setBackgroundResource(R.drawable.cateye_close);
								} else if (warningstatus == 255) {
									//打开
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_police);
									textView_warning.setText(xelectrical.getElectricalName() + getString(R.string.v_opened));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
									relativeLayout_opt_main.setBackgroundResource(R.drawable.cateye_open);
								} else if (battery <= 30) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_police);
									textView_warning.setText(getString(R.string.v_lowbatty));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
								} else {
									relativeLayout_warnicon.setVisibility(View.INVISIBLE);
									textView_warning.setText("");
								}
								// As with the magnetometer, only status 255 gives the open
								// picture; every other value gives cateye_close.
								if (status == 255) {
									//打开
									relativeLayout_opt_main.setBackgroundResource(R.drawable.cateye_open);
								} else {
									relativeLayout_opt_main.setBackgroundResource(R.drawable.cateye_close);
								}
								if (!isZwareOpt && enablestatus == 1) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_fault);
								}
							} else if (elecType.equals(IRemoteConstant.derviceType_mobile_key6)) {
								relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
								relativeLayout_warnicon.setVisibility(View.INVISIBLE);
								if (warningstatus == 251) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_dismantle_police);
									textView_warning.setText(getString(R.string.v_remove_alarm));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
									relativeLayout_opt_main.setBackgroundResource(R.drawable.mobile_close);
								} else if (warningstatus == 255) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_police);
									textView_warning.setText(getString(R.string.v_comein) + getString(R.string.v_Sensingarea));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
									relativeLayout_opt_main.setBackgroundResource(R.drawable.mobile_close);
								} else if (battery <= 30) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_police);
									textView_warning.setText(getString(R.string.v_lowbatty));
									relativeLayout_warningmsg.setVisibility(View.VISIBLE);
								} else {
									relativeLayout_warnicon.setVisibility(View.INVISIBLE);
									textView_warning.setText("");
								}
								// The motion type inverts the test used by the two types above:
								// only status 0 is closed and any other value is open.
								if (status == 0) {
									relativeLayout_opt_main.setBackgroundResource(R.drawable.mobile_close);
								} else {
									relativeLayout_opt_main.setBackgroundResource(R.drawable.mobile_open);
								}
								if (!isZwareOpt && enablestatus == 1) {
									relativeLayout_warnicon.setVisibility(View.VISIBLE);
									imageview_warnicon.setImageResource(R.drawable.icon_fault);
								}
							}
			}
		btn_warning_icon.setOnClickListener(this);

		// Status -1 overrides any earlier choice: the fault2 icon and the fault_fail text are
		// shown and the dismiss button is hidden.
		if (status == -1) {
			relativeLayout_warningmsg.setVisibility(View.VISIBLE);
			relativeLayout_warnicon.setVisibility(View.VISIBLE);
			textView_warning.setText(getString(R.string.v_fault_fail));
			btn_warning_icon.setVisibility(View.GONE);
			imageview_warnicon.setImageResource(R.drawable.icon_fault2);
		} else {
			btn_warning_icon.setVisibility(View.VISIBLE);
		}

		// Scene mode only records a command, so every warning is hidden regardless of the status
		// row.
		if (isSceneFlag.get() == 1) {
			relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
			textView_warning.setText("");
			relativeLayout_warnicon.setVisibility(View.INVISIBLE);
		} else {
			// When the icon ended up visible, the banner and its dismiss listener are shown,
			// except in the disabled-device case, where only the fault icon is shown.
			if (relativeLayout_warnicon.getVisibility() == View.VISIBLE) {//警报及按钮
				if (!isZwareOpt && enablestatus == 1) {
					relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
				} else {
					relativeLayout_warningmsg.setVisibility(View.VISIBLE);
					btn_warning_icon.setOnClickListener(this);
				}
			}
		}

	}

	//初始化 右上角的菜单值
	private void initPopWinData() {
		// Rebuilds the top-right menu from scratch. cleanAction comes first so that repeated calls
		// (from onCreate, onResume and Wi-Fi changes) do not stack duplicate items.
		titlePopup.cleanAction();
		String elecType = xelectrical.getElectricalType();
		boolean isZwareOpt = false;//是否是zware设备

		// Unlike initButtonAndBackImage, this method counts both lock types as zware. They get
		// three columns and no enable/disable item.
		if (elecType.equals(IRemoteConstant.derviceType_doorlock_key5)) {
			isZwareOpt = true;
			//deviceType_zwave_lockcore_key19
		} else if (elecType.equals(IRemoteConstant.deviceType_zwave_lockcore_key19)) {
			isZwareOpt = true;
		} else if (elecType.equals(IRemoteConstant.derviceType_smoke_key1)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_leakage_key2)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_gas_key3)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_magnetometer_key4)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.deviceType_zwave_cateye_key18)) {
			isZwareOpt = false;
		} else if (elecType.equals(IRemoteConstant.derviceType_mobile_key6)) {
			isZwareOpt = false;
		}

		// A Wi-Fi lock is a door-lock device whose repeater has type 1. Only such locks get the
		// lock-user and password-sending items, and only they lose items when off the repeater's
		// Wi-Fi.
		boolean iswifiLock = false;
		if (xelectrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)
				&& xrepeater.getType() == 1) {
			iswifiLock = true;
		}

		// True when there is no network, when the repeater's network value is 1 or 2, or when the
		// phone's current SSID differs from the repeater's.
		boolean isNotWifi = false;
		if (!NetUtil.isNetworkAvailable() ||
				xrepeater.getNetwork() == 2 ||
				xrepeater.getNetwork() == 1 ||
				!(xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid()))) {
			isNotWifi = true;
		}
		// Column counts follow the item counts. A sensor gets enable/disable, linkage, modify and
		// delete (4 items). A Wi-Fi lock away from its Wi-Fi starts at 3, loses 2 for linkage and
		// modify, and gains 1 if capability 2 adds the password item, ending with 1 or 2 items.
		int numColumns = 0;
		if (!isZwareOpt) {
			numColumns = 4;
		} else {
			numColumns = 3;
		}
		titlePopup.setxnumColumns(numColumns);

		Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance()
				.findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
						xelectrical.getRepeateruuId(),
						xelectrical.getElectricalType(),
						xelectrical.getNuid());

		// This item is added first, and refreshEnableStatus later relabels it through
		// getAction(0). For these types it must therefore stay at index 0.
		if (!isZwareOpt) {
			// The label offers the opposite of the current state: enable status 1 shows the
			// icon_recover item, which sends 0, and any other value shows the icon_failed item,
			// which sends 1.
			if (tmpAppliancestatus != null && tmpAppliancestatus.getEnablestatus() == 1) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.v_enabledevice), R.drawable.icon_recover));
			} else {
				titlePopup.addAction(new ActionItem(this, getString(R.string.v_disabledevice), R.drawable.icon_failed));
			}
		}

		boolean isExclueZware = false;

		if (!isExclueZware) {// 联动设备
			//非zwifi设备或zwifi设备状态为wifi状态
			if (iswifiLock && isNotWifi) {
				titlePopup.setxnumColumns(titlePopup.getNumColumns() - 1);
			} else {
				titlePopup.addAction(new ActionItem(this, getString(R.string.v_linkage), R.drawable.icon_linkage));
			}
		} else {
			titlePopup.setxnumColumns(numColumns - 1);
		}

		//非zwifi设备或zwifi设备状态为wifi状态
		if (iswifiLock && isNotWifi) {
			titlePopup.setxnumColumns(titlePopup.getNumColumns() - 1);
		} else {
			titlePopup.addAction(new ActionItem(this, getString(R.string.v_modify), R.drawable.icon_edit_));
		}

		//是wifi设备
		if (iswifiLock) {
			titlePopup.addAction(new ActionItem(this, getString(R.string.v_userlist_name), R.drawable.icon_lockuser));

			// A Wi-Fi lock whose capability list contains 2 gets one extra column and the
			// password-sending item.
			if (xelectrical.getCapabilityVlist().contains(new Integer(2))) {
				titlePopup.setxnumColumns(titlePopup.getNumColumns() + 1);
				titlePopup.addAction(new ActionItem(this, getString(R.string.v_pwd_opt), R.drawable.icon_sendpwd));
			}
		} else {
			titlePopup.addAction(new ActionItem(this, getString(R.string.v_optdelete), R.drawable.icon_delete2));
		}

		titlePopup.setIsDirty(true);
		// Items are told apart by drawable id rather than position, because the set of items
		// varies by device. Every branch first returns with a toast unless the current user owns
		// the repeater.
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				if (item.drawableId == R.drawable.icon_failed) {
					if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
							xrepeater.getOwnerAccount())) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
						return;
					}

					toChangeEqumentEnableStatus(1);
				} else
					if (item.drawableId == R.drawable.icon_recover) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						toChangeEqumentEnableStatus(0);
					} else if (item.drawableId == R.drawable.icon_linkage) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						Intent intent = new Intent(context, AddOrEditLinkage1Activity.class);
						intent.putExtra("electricaluuId", electricaluuId);
						intent.putExtra("repeateruuId", repeateruuId);
						// The linkage screen receives nuid as a String, while the lock-user and
						// password screens below receive it as an int.
						intent.putExtra("nuid", String.valueOf(xelectrical != null ? xelectrical.getNuid() : 0));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
					} else if (item.drawableId == R.drawable.icon_edit_) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						// Editing and deleting both also need a network that is not mobile.
						if (!NetUtil.isNetworkAvailable() || NetUtil.isMobile()) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
							return;
						}
						toUpdateEqument();

					} else if (item.drawableId == R.drawable.icon_delete2) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						if (!NetUtil.isNetworkAvailable() || NetUtil.isMobile()) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
							return;
						}
						deleteEqumentConfirm();
					} else if (item.drawableId == R.drawable.icon_lockuser) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						Intent intentLockUser = new Intent(ChooseZwareControlActivity.this, LockUserListActivity.class);
						intentLockUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentLockUser.putExtra("platform", Config.PLATFORM_FLAG);
						intentLockUser.putExtra("deviceid", repeateruuId);
						intentLockUser.putExtra("nuid", xelectrical != null ? xelectrical.getNuid() : 0);
						startActivity(intentLockUser);
						overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
					} else if (item.drawableId == R.drawable.icon_sendpwd) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						Intent intentSendPwd = new Intent(ChooseZwareControlActivity.this, SendSmsToFriendActivity.class);
						intentSendPwd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentSendPwd.putExtra("platform", Config.PLATFORM_FLAG);
						intentSendPwd.putExtra("deviceid", repeateruuId);
						intentSendPwd.putExtra("nuid", xelectrical != null ? xelectrical.getNuid() : 0);
						startActivity(intentSendPwd);
						overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);

					}
			}
		});
	}

	/**
	 * Asks for confirmation. Only the positive button calls execChangeEqumentEnableStatus with the
	 * new status.
	 */
	private void toChangeEqumentEnableStatus(final int status) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
				.setMessage(getString(R.string.v_edit_equstatusconfirm))
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						execChangeEqumentEnableStatus(status);
					}
				});
		ab.create().show();
	}

	/**
	 * getObject performs the blocking POST on the KstThreadO thread and returns the parsed result,
	 * or null. update receives that result, removes the progress dialog shown before start, and on
	 * result code 0 writes the new enable status locally before refreshing the menu item and icon.
	 */
	private void execChangeEqumentEnableStatus(final int status) {
		TaskItemO item = new TaskItemO<>(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				KstDialogUtil.getInstance().removeDialog(context);
				X2ResultBaseVo tmpX2ResultBaseVo = (X2ResultBaseVo) obj;
				// Success needs both a parsed response and result code 0. A null response shows
				// the generic save failure; any other code is mapped through getErrorCodeMsg.
				if (tmpX2ResultBaseVo != null && tmpX2ResultBaseVo.getResultCode() == 0) {
					ToastUtil.getInstance().showToast(context, getString(R.string.v_savesuccess));
					Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance()
							.findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
									xelectrical.getRepeateruuId(),
									xelectrical.getElectricalType(),
									xelectrical.getNuid());
					if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
						tmpAppliancestatus.setEnablestatus(status);
					}

					//update_sqlite
					AppliancestatusDaoImpl.getInstance().updateAppliancestatus(tmpAppliancestatus);
					//update_default_app
					refreshEnableStatus();
				} else {
					ToastUtil.getInstance().showToast(context,
							tmpX2ResultBaseVo == null ? getString(R.string.t_save_fail)
									: IRemoteConstant.getErrorCodeMsg(
											String.valueOf(tmpX2ResultBaseVo.getResultCode())));
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> T getObject() {
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_SETENABLESTATUS, OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("deviceid", xelectrical.getRepeateruuId());
				hcu.addParam("nuid", String.valueOf(xelectrical.getNuid()));
				hcu.addParam("enablestatus", String.valueOf(status));

				OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();// 持久化容器
				X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

				X2ResultBaseVo vo = null;
				// Client status 1 means a response body arrived. Otherwise vo stays null, which
				// update reports as a failure.
				if (x2HttpResultVo.getStatus() == 1) {
					vo = JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(), X2ResultBaseVo.class);
				} else {
					LogUtil.e("======获取失败，请检查网络");
				}

				return (T) vo;
			}
		});
		Thread paThread = new KstThreadO(item, handler);
		KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
		paThread.start();
	}

	/**
	 * Relabels menu action 0 and the fault icon from the stored enable status. For example, status
	 * 1 gives the icon_recover item plus icon_fault. Exceptions, such as an empty menu, are only
	 * logged.
	 */
	private void refreshEnableStatus() {
		try {
			Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
					findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
							xelectrical.getRepeateruuId(),
							xelectrical.getElectricalType(),
							xelectrical.getNuid());

			if (tmpAppliancestatus != null && tmpAppliancestatus.getEnablestatus() == 1) {
				titlePopup.getAction(0).setDrawableId(context, R.drawable.icon_recover);
				titlePopup.getAction(0).setmTitle(getString(R.string.v_enabledevice));

				relativeLayout_warnicon.setVisibility(View.VISIBLE);
				imageview_warnicon.setImageResource(R.drawable.icon_fault);
			} else {
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
				titlePopup.getAction(0).setDrawableId(context, R.drawable.icon_failed);
				titlePopup.getAction(0).setmTitle(getString(R.string.v_disabledevice));
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	private void toUpdateEqument() {
		Intent intent = new Intent(context, EditEqumentNameActivity.class);
		intent.putExtra("equmentUUID", electricaluuId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
	}

	/**
	 * On confirm, the device row is re-read into the electrical field before deletion starts, so
	 * the failure paths can restore it.
	 */
	private void deleteEqumentConfirm() {
		AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
				.setMessage(getString(R.string.v_confirm_delte))
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						electrical = ElectricalDaoImpl.getInstance().
								findElectricalByUuId(electricaluuId,
										SharedPreferencesUtils.getInstance().getUserName());

						remoteEqument(electrical);
					}
				});
		ab.create().show();
	}

	/**
	 * ASYNC mode delivers this event off the main thread, which is why handleWifistate hands the
	 * menu rebuild to runOnUiThread.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(WifiStateChangeEvent event) {
		LogUtil.e("event=" + event);
		handleWifistate();
	}

	/**
	 * Nothing happens while the shared preference aporaiconfigstatus is 1 or 2 (the default is
	 * -1). Otherwise, after a two-second pause on a new thread, the menu is rebuilt on the UI
	 * thread, because its Wi-Fi checks depend on the current SSID.
	 */
	private synchronized void handleWifistate() {
		LogUtil.e("更换wifi");
		int aporaiconfigFlag = SharedPreferencesUtils.getInstance().getIntValByKey(
				"aporaiconfigstatus", -1);
		LogUtil.e("aporaiconfigFlag==" + aporaiconfigFlag);
		if (!(aporaiconfigFlag == 1 ||
				aporaiconfigFlag == 2)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					WifiManager wifimanage = (WifiManager) BaseApplication.getInstance().getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					SystemClock.sleep(2 * 1000);
					LogUtil.e("wifimanage.isWifiEnabled=" + wifimanage.isWifiEnabled());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initPopWinData();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Deletion goes through deleteEleConfig. Any exception there is logged, and no message or
	 * toast follows.
	 */
	private void remoteEqument(Electrical electrical) {
		try {
			//删除中继配置信息及设备信息
			deleteEleConfig();
		} catch (Exception ex) {
			LogUtil.e(Log.getStackTraceString(ex));
		}
	}

	/**
	 * The request event receives a new client id, the repeater address and business id 30016. Only
	 * its WriteRepeaterVo leaves this method: it travels as message 13 to the handler, which
	 * performs the local delete and sync.
	 */
	private void deleteEleConfig() {
		Electrical electrical = ElectricalDaoImpl.getInstance().
				findElectricalByUuId(electricaluuId,
						SharedPreferencesUtils.getInstance().getUserName());
		RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
		//取请求Id
		repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(
				XEncryptByteUtil.getInstance().getClientRequestUUID()));
		//组装参数
		repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
		repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
		repeaterRequestEvent.setRepeaterUuid(xrepeater.getRepeateruuId());
		repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
		repeaterRequestEvent.setRequestData(new WriteRepeaterVo(xrepeater, electrical));
		repeaterRequestEvent.setRequestBusinessId(30016);
		Message msg = handler.obtainMessage();
		msg.what = 13;
		msg.obj = repeaterRequestEvent.getRequestData();
		handler.sendMessage(msg);
	}

	/**
	 * Result of the sync that message 13 posted with the tag "tag_delete_zware_equment". Success
	 * becomes message 88 (close the screen); failure becomes 84 carrying the result code.
	 */
	@Subscriber(tag = "tag_delete_zware_equment")
	public synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(88);
			} else {
				handler.obtainMessage(84, event.getResultCode()).sendToTarget();
			}
		} catch (Exception ex) {
			LogUtil.e(Log.getStackTraceString(ex));
		}
	}

	/**
	 * Same as above, for the second sync started from the conflict dialog in synRepeaterConfirm.
	 * It maps to 488 and 484 so that path neither re-opens the dialog nor reuses 84.
	 */
	@Subscriber(tag = "tag_delete_zware_equment_confirm")
	public synchronized void onAsyncTaskResultXX(LocalSyncDoneEvent event) {
		try {
			LogUtil.e(">>返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(488);
			} else {
				handler.obtainMessage(484, event.getResultCode()).sendToTarget();
			}
		} catch (Exception ex) {
			LogUtil.e(Log.getStackTraceString(ex));
		}
	}

	/**
	 * Only result code "10220" opens this dialog; any other code does nothing. Both buttons update
	 * the user's LocalSyncEntity, post a LocalSyncEvent tagged for onAsyncTaskResultXX and arm a
	 * 50-second timeout (7778), which 484 and 488 cancel. Without a stored sync entity, neither
	 * button posts anything.
	 */
	private void synRepeaterConfirm(String resultCode) {
		if (resultCode != null &&
				"10220".equals(resultCode)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt))
					.setMessage(getString(R.string.v_sync_diff))
					.setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance()
									.findObjByAccount(
											SharedPreferencesUtils.getInstance().getUserName());

							if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
								// "Update from local" sets the last update time to the stored
								// server date, falling back to the current date, then posts
								// LocalSyncEvent with true as its first flag.
								String currDateN = RemoteUtils.getInstance().getCurrDateNow();
								String serverLastUpdate = SharedPreferencesUtils.getInstance().
										getStringValByKey(SharedPreferencesUtils.getInstance().getUserName()
												+ "_serverlastupdatedate",
												currDateN);

								LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
								localSyncEntity.setLastupdatetime(serverLastUpdate);
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(new LocalSyncEvent(true, false,
										"tag_delete_zware_equment_confirm"));
								handler.sendEmptyMessageDelayed(7778, 50000L);
							}
						}
					})
					.setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance()
									.findObjByAccount(
											SharedPreferencesUtils.getInstance().getUserName());

							if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
								// "Update from server" clears the last sync time, stamps the
								// update time with now, and posts LocalSyncEvent with false as its
								// first flag.
								localSyncEntity.setLastsyntime("");
								localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
								LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
								KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
								EventBus.getDefault().post(new LocalSyncEvent(false,
										false, "tag_delete_zware_equment_confirm"));
								handler.sendEmptyMessageDelayed(7778, 50000L);
							}

						}
					});
			ab.create().show();
		}
	}

	/**
	 * 控制界面关闭
	 * @param event
	 */
	@Subscriber
	public void onAsyncTaskResult(SelectAssoEqumentEvent event) {
		LogUtil.e(getClass().getSimpleName() + "选择联动 SelectAssoEqumentEvent()");
		finish();
	}

	@Subscriber
	public void onAsyncTaskResult(PeepholeBellringEvent event) {
		LogUtil.e("event===" + event);

		// Reloads the device and its status row. When a row exists, repaints everything and sets
		// the battery text and image: 70 or more is full, 30 or less is empty, anything else is
		// half (for example 50).
		xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(
				electricaluuId,
				SharedPreferencesUtils.getInstance().getUserName());

		//获取设备使用信息
		Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance()
				.findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
						xelectrical.getRepeateruuId(),
						xelectrical.getElectricalType(),
						xelectrical.getNuid());
		LogUtil.e("tmpAppliancestatus=" + tmpAppliancestatus);
		if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
			initButtonAndBackImage(tmpAppliancestatus.getStatus(), tmpAppliancestatus.getEnablestatus(), tmpAppliancestatus.getWarningstatus(), tmpAppliancestatus.getBattery());

			String battyval = String.format(getString(R.string.v_battery_left),
					String.valueOf(tmpAppliancestatus.getBattery()));
			textView_nowtemple.setText(battyval + "%");
			//设定电池电量显示的图片
			imageView_temple_icon.setBackgroundResource(tmpAppliancestatus.getBattery() >= 70
					? R.drawable.battery_full : (tmpAppliancestatus.getBattery() <= 30
							? R.drawable.battery_empty : R.drawable.battery_half));

		}
	}

	@Subscriber
	public void onAsyncTaskResult(ZwareWarningChangeEvent event) {
		LogUtil.e(getClass().getSimpleName() + " ZwareWarningChangeEvent()");
		// Same reload as the bell-ring event, but the full repaint happens only when optFlag is 0.
		// The battery text and image are updated for any flag.
		xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(
				electricaluuId,
				SharedPreferencesUtils.getInstance().getUserName());

		//获取设备使用信息
		Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance()
				.findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
						xelectrical.getRepeateruuId(),
						xelectrical.getElectricalType(),
						xelectrical.getNuid());
		LogUtil.e("tmpAppliancestatus=" + tmpAppliancestatus);
		if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
			if (event.getOptFlag() == 0) {
				initButtonAndBackImage(tmpAppliancestatus.getStatus(), tmpAppliancestatus.getEnablestatus(), tmpAppliancestatus.getWarningstatus(), tmpAppliancestatus.getBattery());
			}

			String battyval = String.format(getString(R.string.v_battery_left),
					String.valueOf(tmpAppliancestatus.getBattery()));
			textView_nowtemple.setText(battyval + "%");
			//设定电池电量显示的图片
			imageView_temple_icon.setBackgroundResource(tmpAppliancestatus.getBattery() >= 70
					? R.drawable.battery_full : (tmpAppliancestatus.getBattery() <= 30
							? R.drawable.battery_empty : R.drawable.battery_half));

		}
	}

	/**
	 * 中继重连结果
	 * @param event
	 */
	@Subscriber
	public synchronized void onAsyncTaskResult(RepeaterOnOffEvent event) {
		try {
			// A repeater with status 0 gets the fault icon; any other status hides the icon. One
			// second later, InitRepeaterServiceEvent is posted whatever the outcome.
			xrepeater = RepearterDaoImpl.getInstance()
					.findRepeaterByUUid(xelectrical.getRepeateruuId(),
							SharedPreferencesUtils.getInstance().getUserName());
			// 中继不在线时显示故障图标
			if (xrepeater != null && xrepeater.getStatus() == 0) {
				relativeLayout_warnicon.setVisibility(View.VISIBLE);
				imageview_warnicon.setImageResource(R.drawable.icon_fault);
			} else {
				relativeLayout_warnicon.setVisibility(View.INVISIBLE);
			}

			//重新初始化服务
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//重新初始化
					EventBus.getDefault().post(new InitRepeaterServiceEvent());
				}
			}, 1000);

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber
	public void onAsyncTaskResult(RepeaterResponseEvent event) {
		try {
			LogUtil.e("onAsyncTaskResult>>>>>" + event);

			// Handles replies for 400005, for 30016, and for any id not registered in listenerMap.
			// The mapping is removed and isFirstOpt cleared, so the next local command goes out
			// without the 500 ms delay. Unmatched events only close the progress dialog.
			if (event != null && (event.getRequestBusinessId() == 400005 ||
					event.getRequestBusinessId() == 30016 ||
					(!this.isListenerEvent(event.getRequestBusinessId())))) {
				//设定为false
				this.isFirstOpt = false;
				listenerMap.remove(event.getRequestBusinessId() + "");// 清除掉对应的业务映射
				closeProgressDialog(context);

				//根据业务做出响应
				switch (event.getRequestBusinessId()) {
				case 30016:
					closeProgressDialog(context);
					ResultCheckVo resultCheckVo = TLVParseUtils.getInstance().getSocketResult(
							(short[]) event.getResponseData(),
							event.getResponseDataLen(),
							event.getResponseCode(),
							event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());

					// A 30016 reply counts as success only with response code 1 and tag1 0. It
					// then continues with message 13 (local delete and sync); anything else shows
					// the delete-failure dialog (14).
					if (resultCheckVo != null && resultCheckVo.getResponseCode() == 1 && resultCheckVo.getTag1() == 0) {
						Message msg = handler.obtainMessage();
						msg.what = 13;
						msg.obj = event.getRequestData();
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(14);
					}
					break;
				case 400005:
					//收到发送命令结果告知
					ResultCheckVo vo = TLVParseUtils.getInstance().getSocketResult(
							(short[]) event.getResponseData(),
							event.getResponseDataLen(),
							event.getResponseCode(),
							event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());

					// For a 400005 failure, the request UUID goes back as message 999999999.
					// sendControlCode stored operateInfo there, so a command sent with 999999999
					// makes the handler flip the checkbox back.
					if (vo != null && vo.getResponseCode() == 1 && vo.getTag1() == 0) {
						handler.sendEmptyMessage(6);
					} else {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								vo == null ? getString(R.string.v_opera_fail)
										: IRemoteConstant.getErrorCodeMsg(String.valueOf(vo.getTag1())));
						handler.obtainMessage(999999999, event.getRequestUuid()).sendToTarget();
					}
					break;
				default:
					break;
				}
			} else {
				closeProgressDialog(context);
			}
		} catch (Exception ex) {
			LogUtil.e(Log.getStackTraceString(ex));
		}
	}

	/**
	 * Every result, timeout and UI update is funnelled into this handler. The weak reference check
	 * drops messages that arrive after the activity has been released.
	 */
	Handler handler = new WeakHandlerO(this) {
		@Override
		public void handleMessage(Message msg) {
			if (getWeakRefObject() == null) {
				LogUtil.e("####finish   message=" + msg.toString());
				return;
			}

			switch (msg.what) {
			// Sends an open or close command with operateInfo 1, except in scene mode.
			case 5:
				if (isSceneFlag.get() != 1) {
					sendControlCode(1);
				}
				break;
			case 13: {
				// Shows progress, removes the device row locally and asks for a local sync tagged
				// "tag_delete_zware_equment". The 50-second runnable shows a timeout unless 84 or
				// 88 clears it first with removeCallbacksAndMessages.
				WriteRepeaterVo writeRepeaterVo = (WriteRepeaterVo) msg.obj;
				KstDialogUtil.getInstance().showProgressDialog(ChooseZwareControlActivity.this, 0, "");
				TimingEntityDaoImpl.getInstance().isExistByElecuuId(
						writeRepeaterVo.getElectrical().getElectricaluuId(),
						SharedPreferencesUtils.getInstance().getUserName());
				ElectricalDaoImpl.getInstance().deleteElectricalByElecUuId(
						writeRepeaterVo.getElectrical().getElectricaluuId(),
						SharedPreferencesUtils.getInstance().getUserName());
				EventBus.getDefault().post(new LocalSyncNotEvent(true, "tag_delete_zware_equment"));
				// 超时处理
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgressDialogNew();
						closeMessageDialog();
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								getString(R.string.t_opttimeout));
					}
				}, 50000);
			}
				break;
			// Sync failure. All pending callbacks, including the 50-second timeout, are dropped.
			// Code "10220" opens the conflict dialog; any other code shows its message and
			// restores the saved device row.
			case 84: {
				//彻底干掉掉
				handler.removeCallbacksAndMessages(null);
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				closeProgressDialogNew();
				closeMessageDialog();

				String errorCode = String.valueOf(msg.obj);
				if (errorCode != null && "10220".equals(errorCode)) {
					synRepeaterConfirm(errorCode);
				} else {
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							IRemoteConstant.getErrorCodeMsg(errorCode));

					if (electrical != null) {
						ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
					}
				}
			}
				break;
			// Sync success. EqumentChangeEvent is posted after 500 ms; finish() clears this
			// handler only after 1100 ms, so that post still runs.
			case 88: {
				//彻底干掉掉
				handler.removeCallbacksAndMessages(null);
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				closeProgressDialogNew();
				closeMessageDialog();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 500);
				finish();
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			}
				break;
			// No sync result within 50 seconds: the timeout toast is shown and the saved device
			// row is written back.
			case 7778: {
				//彻底干掉掉
				handler.removeCallbacksAndMessages(null);
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				closeProgressDialogNew();
				closeMessageDialog();
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						getString(R.string.t_sync_timeout));
				if (electrical != null) {
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
				}
			}

				break;
			case 888:
				showPopWin();
				break;
			case 11:
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), String.valueOf(msg.obj));
				closeProgressDialog(context);
				break;
			case 17:
				closeProgressDialog(context);
				break;
			// 遥控输入密码
			case 16:
				closePopup(remotepwd_popupView);

				remotepwd_value = (String) msg.obj;
				isInputpwdFlag.set(1);

				forwardControlCode(remotepwd_value, 1);

				break;
			case 101:
				// Codes "10012" and "10010" raise a ReLoginEvent on the "tag_ReloginAsicEvent"
				// tag; any other code is shown as a toast through getErrorCodeMsg.
				String errorcodex = String.valueOf(msg.obj);
				if (errorcodex != null &&
						("10012".equals(errorcodex)
								|| "10010".equals(errorcodex))) {
					EventBus.getDefault().post(new ReLoginEvent(Integer.parseInt(errorcodex)), "tag_ReloginAsicEvent");
				} else {
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							IRemoteConstant.getErrorCodeMsg(errorcodex));
				}
				break;
			case 111:
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), String.valueOf(msg.obj));
				closeProgressDialog(context);
				break;
			case 4545:
				//保存密码到数据库
				String remotePwdcpy = (String) msg.obj;
				if (remotePwdcpy != null && !RemoteUtils.isEmpty(remotePwdcpy)) {
					if (xrepeater == null || xrepeater.isEmptyRepeater()) {
						xrepeater = RepearterDaoImpl.getInstance()
								.findRepeaterByUUid(repeateruuId,
										SharedPreferencesUtils.getInstance().getUserName());
					}
					xrepeater.setRemotePwd(remotePwdcpy);
					RepearterDaoImpl.getInstance().updateRepeater(xrepeater);
				}
				break;
			case 6:
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						getString(R.string.t_opt_success));
				// Local command success. The screen is repainted from the checkbox alone: checked
				// gives status 1, unchecked gives 255, with warning 0 and battery 100. For the
				// door lock, 255 is not 1, so lock_close is drawn.
				initButtonAndBackImage(onoff_checkbox.isChecked() ? 1 : 255, 0, 0, 100);
				break;
			case 7:
				// Posted by every user toggle. If the repeater is offline (status 0), the toggle
				// is undone silently. In scene mode only the state is kept, for onClick to record.
				// Otherwise Wi-Fi locks go through the HTTP forward and other devices try the
				// local path, both with operateInfo 999999999 so that a failure undoes the toggle.
				if (isSceneFlag.get() != 1 && xrepeater != null && xrepeater.getStatus() == 0) {
					ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
							"控制器不在线");
					boolean tmpCancl = onoff_checkbox.isChecked() ? false : true;//是否取消 
					//先注释掉，从新设置自己的监听事件 
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(tmpCancl);
					//手动置反 
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
				} else {
					if (isSceneFlag.get() == 1) {
						boolean isCheckxx = onoff_checkbox.isChecked();
						LogUtil.e("xisCheck==" + isCheckxx);
					} else {
						boolean iswifiLocktmp = false;// 是否为wifi锁

						if (xelectrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)
								// 是wifi锁
								&& xrepeater.getType() == 1) {
							iswifiLocktmp = true;
						}

						if (iswifiLocktmp) {
							forwardControlCode(null, 999999999);
						} else {
							sendControlCode(999999999);
						}
					}
				}

				break;
			case 14:
				showMessageDialog(context, getString(R.string.t_Prompt), getString(R.string.t_delete_fail));
				break;
			case 999999998:
				// Forward success. The screen is repainted only for commands sent with operateInfo
				// 999999999, and the message's string value is compared to "999999999".
				String svalxxx = String.valueOf(msg.obj);
				if (svalxxx.equals("999999999")) {
					initButtonAndBackImage(onoff_checkbox.isChecked() ? 1 : 255, 0, 0, 100);
				}
				break;
			case 999999999:
				// Command failure. With operateInfo 999999999 outside scene mode, the checkbox is
				// flipped back without firing the listener. Any other value, such as 1 from the
				// password popup, repaints from the current checkbox instead (checked gives 1,
				// unchecked gives 0).
				String svalyyy = String.valueOf(msg.obj);
				if (svalyyy.equals("999999999") && isSceneFlag.get() != 1) {
					//取反
					boolean isCheckyy = onoff_checkbox.isChecked() ? false : true;
					//先注释掉，从新设置自己的监听事件 
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(isCheckyy);
					//手动置反 
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
				} else {
					initButtonAndBackImage(onoff_checkbox.isChecked() ? 1 : 0, 0, 0, 100);
				}
				break;
			// Mirrors 84 and 88 for the sync started from the conflict dialog. This path shows no
			// second dialog.
			case 484: {
				//彻底干掉掉
				handler.removeCallbacksAndMessages(null);
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				closeProgressDialogNew();
				closeMessageDialog();

				String errorCode = String.valueOf(msg.obj);
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						IRemoteConstant.getErrorCodeMsg(errorCode));
				if (electrical != null) {
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
				}
			}
				break;
			case 488: {
				//彻底干掉掉
				handler.removeCallbacksAndMessages(null);
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				closeProgressDialogNew();
				closeMessageDialog();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 500);
				finish();
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			}
				break;
			default:
				break;
			}
		}
	};

	//发送控制指令
	private synchronized boolean sendControlCode(int operateInfo) {
		synchronized (sendOjb) {
			short[] clientRequestUuid = XEncryptByteUtil.getInstance().getClientRequestUUID();
			// The two shorts of the client request UUID serve both as the frame's id bytes and,
			// converted, as the request id. optFlag 2 marks direct control, as opposed to 3
			// (scene) and 4 (linkage) in onClick.
			short[] bytesBus = convertBusinessBytesX(clientRequestUuid[0], clientRequestUuid[1], true, false, 2);
			if (!NetUtil.isNetworkAvailable()) {
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						getString(R.string.t_netnotconnected));
				return false;
			} else {
				if (isSceneFlag.get() == 1) {//情景模式不发送指令
					return false;
				} else {
					if (!(xrepeater.getNetwork() == 1
							|| xrepeater.getNetwork() == 2)
							&& xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
						RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
						//取请求Id
						repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(clientRequestUuid));
						//组装参数

						if (xrepeater == null || xrepeater.isEmptyRepeater()) {
							xrepeater = RepearterDaoImpl.getInstance()
									.findRepeaterByUUid(repeateruuId,
											SharedPreferencesUtils.getInstance().getUserName());
						}
						repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
						repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
						repeaterRequestEvent.setRepeaterUuid(repeateruuId);
						// operateInfo travels as the request UUID, so the 400005 failure branch
						// can tell the handler how to undo the toggle.
						repeaterRequestEvent.setRequestUuid(operateInfo + "");
						Short[] toByte = XEncryptByteUtil.getInstance().
								replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(bytesBus));

						LogUtil.e("转义后:" + TLVParseUtils.getInstance().toHexString(toByte));
						Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
						LogUtil.e("加包头包尾后:" + TLVParseUtils.getInstance().toHexString(addHFByte));
						repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
						repeaterRequestEvent.setRequestBusinessId(400005);

						closeProgressDialog(context);
						showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));

						// Registering 400005 lets onAsyncTaskResult(RepeaterResponseEvent)
						// recognise the reply.
						listenerMap.put("400005", 400005);
						//转发指令
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								EventBus.getDefault().post(repeaterRequestEvent);
							}
						}, isFirstOpt ? 500 : 0);
						return true;
					} else {
						return forwardControlCode(null, operateInfo);
					}
				}
			}
		}
	}

	//转发控制指令
	private boolean forwardControlCode(final String remotePwd, final int operateInfo) {
		if (!RemoteUtils.isEmpty(electricaluuId)
				&& (xelectrical == null || xelectrical.isEmpty())) {
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
		}

		if (xelectrical != null && !xelectrical.isEmpty()) {

			xrepeater = RepearterDaoImpl.getInstance()
					.findRepeaterByUUid(xelectrical.getRepeateruuId(),
							SharedPreferencesUtils.getInstance().getUserName());

			if (xrepeater != null && !xrepeater.isEmptyRepeater()) {
				String deviceid = xrepeater.getRepeateruuId();
				String password = xrepeater.getRemotePwd();
				if (isInputpwdFlag.get() == 1) {
					password = remotepwd_value;
				}

				if (isSceneFlag.get() == 1) {//情景模式不发送指令
					return false;
				} else {
					String elecType = xelectrical.getElectricalType();
					LogUtil.e("elecType===" + elecType);
					if (RemoteUtils.isEmpty(password)) {
						password = "123456";//默认密码
					}

					if (!NetUtil.isNetworkAvailable()) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								getString(R.string.t_netnotconnected));
						return false;
					}

					// The second id short is fixed at 1 here. A null frame means the TLV builder
					// threw inside convertBusinessBytesX.
					short[] bytesBus = convertBusinessBytesX(XEncryptByteUtil.getInstance().getClientRequestUUID()[0],
							(short) 1, true, false, 2);

					if (bytesBus == null) {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), "码库不存在");
						return false;
					}

					short[] convert2IRCodebytes = bytesBus;

					if (convert2IRCodebytes != null) {
						StringBuffer irCodeBuff = new StringBuffer("[");
						// zwavecommand keeps elements from index 4 up to the second-to-last one.
						// For a 10-element frame, that is indices 4 to 8, written as
						// "[a4,a5,a6,a7,a8]".
						for (int i = 4; i < convert2IRCodebytes.length; i++) {
							if (i == convert2IRCodebytes.length - 2) {
								irCodeBuff.append(convert2IRCodebytes[i]);
								break;
							} else {
								irCodeBuff.append(convert2IRCodebytes[i]).
										append(",");
							}
						}
						irCodeBuff.append("]");
						String infraredcode = irCodeBuff.toString();
						// 转发指令
						byte[] pwdEncrybyte = EncryptPassword
								.encrypt(String.valueOf(password));
						StringBuffer pwdEncyBuff = new StringBuffer("[");
						for (int i = 0; i < pwdEncrybyte.length; i++) {
							if (i == pwdEncrybyte.length - 1) {
								pwdEncyBuff.append(pwdEncrybyte[i]);
							} else {
								pwdEncyBuff.append(pwdEncrybyte[i]).
										append(",");
							}
						}
						pwdEncyBuff.append("]");

						String encyPwd = pwdEncyBuff.toString();

						LogUtil.e(getClass().getSimpleName() + " 转发zware控制命令"
								+ " deviceid=" + deviceid
								+ " zwavecommand="
								+ infraredcode);
						LogUtil.e(getClass().getSimpleName() + " 加密后为:" + encyPwd);

						OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE,
								OKHttpXClientUtil.METHOD_POST,
								new OKHttpXClientUtil.NetClientCallback() {

									@Override
									public void execute(int status,
											String response,
											List<HttpCookie> cookies) {
										// The progress dialog is closed both through message 17
										// and directly before the outcome is examined.
										handler.sendEmptyMessage(17);
										closeProgressDialog(context);
										LogUtil.e("response===" + response);
										// Client status 4 means no network. Every failure branch
										// below sends 999999999 with operateInfo, so the handler
										// can undo or repaint.
										if (status == 4) {
											showToastMessage(getString(R.string.t_netnotconnected));
											handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
										} else {
											if (status == 1) {
												try {
													String resultCode = JsonUtils
															.getObject(response)
															.getString(
																	"resultCode");
													LogUtil.e("resultCode===" + resultCode);
													if (resultCode != null
															&& "0".equals(resultCode)) {
														showToastMessage(getString(R.string.v_ctrlfromnetok));
														handler.obtainMessage(999999998, operateInfo + "").sendToTarget();

														if (!RemoteUtils
																.isEmpty(remotePwd)) {
															// success
															Message handlermsg = handler
																	.obtainMessage();
															handlermsg.what = 4545;
															handlermsg.obj = remotePwd;
															handler.sendMessage(handlermsg);
														}
													} else {// 非0具体分析 具体错误哪里来
														//失败后处理
														if (resultCode
																.equals("10007")) {
															showToastMessage(getString(R.string.t_passwd_error));
															handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
															return;
														}

														if (resultCode
																.equals("30312")) {
															showToastMessage(getString(R.string.v_elec_notonline));
															handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
															return;
														}

														if (resultCode
																.equals("30313")) {
															showToastLongMessage(getString(R.string.v_elec_awaken));
															handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
															return;
														}

														// Any other result code is undone, passed to 101
														// (relogin or message) and, if a password was typed,
														// still saved.
														handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
														// 错误分别做处理
														Message handlermsgx = handler
																.obtainMessage();
														handlermsgx.what = 101;
														handlermsgx.obj = resultCode;
														handler.sendMessage(handlermsgx);

														if (!RemoteUtils
																.isEmpty(remotePwd)) {
															// 失败也保存
															Message handlermsg2 = handler
																	.obtainMessage();
															handlermsg2.what = 4545;
															handlermsg2.obj = remotePwd;
															handler.sendMessage(handlermsg2);
														}
														return;
													}
												} catch (Exception e) {
													LogUtil.e(Log.getStackTraceString(e));
													handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
													showToastMessage(getString(R.string.v_ctrlfromnetfail));
												}
											} else {
												handler.obtainMessage(999999999, operateInfo + "").sendToTarget();
												showToastMessage(getString(R.string.v_ctrlfromnetfail));
											}

											closeProgressDialog(context);
										}
									}
								});
						hcu.addParam("password", password);
						hcu.addParam("deviceid", deviceid);
						hcu.addParam("zwavecommand", infraredcode);
						// 显示对话框
						showProgressDialog(
								context,
								getString(R.string.t_Prompt),
								getString(R.string.v_ctrlfromneting));

						LogUtil.e("####执行>>>>" + infraredcode);
						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();// 持久化容器
						hcu.asyncConnectNew(cookieStore);
					} else {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								getString(R.string.v_codeerror2));
						return false;
					}
				}

				return true;
			} else {
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
						getString(R.string.t_repetear_notexist));
				return false;
			}
		} else {
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
					getString(R.string.t_elec_notexist));
			return false;
		}
	}

	/**
	 * User toggles only post message 7; the handler then decides whether to undo, record or send.
	 */
	class XXOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			handler.sendEmptyMessage(7);
		}
	}

	/**
	 * Lets the network callback show a toast through the handler (what 11), which also closes the
	 * progress dialog.
	 */
	private void showToastMessage(String msg) {
		Message msgx = handler.obtainMessage();
		msgx.what = 11;
		msgx.obj = msg;
		handler.sendMessage(msgx);
	}

	private void showToastLongMessage(String msg) {
		Message msgx = handler.obtainMessage();
		msgx.what = 111;
		msgx.obj = msg;
		handler.sendMessage(msgx);
	}

	// @ 转短字节串
	private short[] convertBusinessBytesX(short ipbyte, short radombyte, boolean isFullMode, boolean isScence,
			int optFlag) {
		short[] result = null;
		try {
			if (onoff_checkbox.isChecked()) {
				result = XEncryptByteUtil.getInstance().toPrimitives(
						TLVServiceImpl.getInstance().toBuilderOpendLocked(SharedPreferencesUtils.getInstance().getUserName(),
								xelectrical.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag,
								xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 1 : 0));
			} else {
				result = XEncryptByteUtil.getInstance().toPrimitives(
						TLVServiceImpl.getInstance().toBuilderCloseLocked(SharedPreferencesUtils.getInstance().getUserName(),
								xelectrical.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag));
			}

		} catch (Exception ex) {
			LogUtil.e(Log.getStackTraceString(ex));
		}

		return result;
	}

	/**
	 * Null gives an empty string; otherwise the values are written as a bracketed list, for
	 * example {1,2,3} becomes "[1,2,3]".
	 */
	private String convertByte2String(short[] srcByte) {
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
	 * The scene item label follows the checkbox: the lock-open string when checked, the lock-close
	 * string otherwise.
	 */
	private String getOpeaterInfo() {
		StringBuffer sb = new StringBuffer();
		//保存文字
		if (onoff_checkbox.isChecked()) {
			sb.append(getString(R.string.v_lockopen));
		} else {
			sb.append(getString(R.string.v_lockclose));
		}

		return sb.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			LogUtil.e("onResume()electricaluuId=" + electricaluuId);

			if (!RemoteUtils.isEmpty(electricaluuId)) {
				xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
						SharedPreferencesUtils.getInstance().getUserName());
				if (xelectrical != null && !xelectrical.isEmpty()) {
					textview_fragment_top_name.setText(xelectrical.getElectricalName());
					initData();
				}
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isInputpwdFlag.set(0);
		handler.sendEmptyMessageDelayed(4, 200);

		// Battery thresholds are the same as in the event handlers: 70 or more is full, 30 or less
		// is empty, otherwise half.
		if (xelectrical != null && !xelectrical.isEmpty()) {
			Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().
					findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
							xelectrical.getRepeateruuId(),
							xelectrical.getElectricalType(),
							xelectrical.getNuid());
			if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty()) {
				String battyval = String.format(getString(R.string.v_battery_left),
						String.valueOf(tmpAppliancestatus.getBattery()));
				textView_nowtemple.setText(battyval + "%");
				imageView_temple_icon.setBackgroundResource(tmpAppliancestatus.getBattery() >= 70
						? R.drawable.battery_full
						: (tmpAppliancestatus.getBattery() <= 30 ? R.drawable.battery_empty : R.drawable.battery_half));
				initButtonAndBackImage(tmpAppliancestatus.getStatus(), tmpAppliancestatus.getEnablestatus(),
						tmpAppliancestatus.getWarningstatus(), tmpAppliancestatus.getBattery());

			}
		}

		//添加中继不在线的情况
		if (xrepeater == null || xrepeater.isEmptyRepeater()) {
			xrepeater = RepearterDaoImpl.getInstance()
					.findRepeaterByUUid(xelectrical.getRepeateruuId() == null ? ""
							: xelectrical.getRepeateruuId(),
							SharedPreferencesUtils.getInstance().getUserName());
		}
		// 中继不在线时显示故障图标
		if (xrepeater != null && !xrepeater.isEmptyRepeater() && xrepeater.getStatus() == 0) {
			relativeLayout_warnicon.setVisibility(View.VISIBLE);
			imageview_warnicon.setImageResource(R.drawable.icon_fault);
		}

		boolean isExclueZware = false;

		LogUtil.e("isExclueZware===" + isExclueZware);

		if (!isExclueZware) {// 指定设备不支持联动设备
			boolean isExstisAssoScen = AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
			if (isExstisAssoScen) {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_f));
			} else {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_gray));
			}
			imageview_linkage.setVisibility(View.VISIBLE);
		} else {// 隐藏掉联动设备选项
			imageview_linkage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e(getClass().getSimpleName() + " stop() ");
		handler.removeMessages(4);
		// 返回或暂停
		StringBuffer sb = new StringBuffer();
		sb.append(onoff_checkbox.isChecked() ? "1" : "0");
		// 保存到SQLITE_DB
		if (!RemoteUtils.isEmpty(electricaluuId) && isSceneFlag.get() == 0) {// 选择情景模式关闭页面是不保存
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
					SharedPreferencesUtils.getInstance().getUserName());
			if (xelectrical != null && !xelectrical.isEmpty()) {
				xelectrical.setAirStatusCode(sb.toString());

				// 更新状态
				ElectricalDaoImpl.getInstance().updateElectrical(xelectrical);
			}
			LogUtil.e(getClass().getSimpleName() + " 退出时保存空调状态:" + sb.toString());
		}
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
		LogUtil.ee("=============ondestory()");
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		VibratorUtil.setVirbrator(context);
		int viewId = v.getId();
		try {
			if (viewId == R.id.image_fragment_top_back) {
				// Outside scene mode, the tab reload is posted after 800 ms. finish() waits 1100
				// ms before clearing the handler, so this still runs.
				if (isSceneFlag.get() != 1) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
						}
					}, 800);
				}

				finish();
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
			} else if (viewId == R.id.textview_fragment_right_name) {// 更多操作
				if (RemoteUtils.isEmpty(sceneFlag)) {
					// Wi-Fi locks skip the ownership and same-Wi-Fi checks here and open the menu
					// directly, because initPopWinData already trims their items when off Wi-Fi.
					// Other devices need ownership and the repeater's Wi-Fi.
					if (xrepeater == null || xrepeater.isEmptyRepeater()) {
						xrepeater = RepearterDaoImpl.getInstance()
								.findRepeaterByUUid(xelectrical.getRepeateruuId(),
										SharedPreferencesUtils.getInstance().getUserName());
					}
					boolean iswifiLock = false;// 是否为wifi锁
					if (xelectrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)
							// 是wifi锁
							&& xrepeater.getType() == 1) {
						iswifiLock = true;
					}

					if (!iswifiLock && xrepeater != null && !xrepeater.isEmptyRepeater()) {
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(),
								xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotOwner);
							return;
						}

						if (!NetUtil.isNetworkAvailable() ||
								xrepeater.getNetwork() == 2 ||
								xrepeater.getNetwork() == 1
								|| !(xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid()))) {
							LogUtil.e("*****xrepeater==" + xrepeater);
							LogUtil.e("*****xrepeater.getWifiSsId()==" + xrepeater.getWifiSsId() + "   wifi:" + RemoteUtils.getInstance().getSSid());
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), R.string.settingNotWifi);
							return;
						}
					}
					titlePopup.show(v);
				} else {
					// Scene mode records the command instead of sending it. The frame for the
					// current checkbox state is built with optFlag 4 for a linkage (underscore in
					// linkage) or 3 for a scene, and is stored as business, send bytes and
					// zwavecommand alike.
					if (!RemoteUtils.isEmpty(electricaluuId)) {
						xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId,
								SharedPreferencesUtils.getInstance().getUserName());
						if (xelectrical != null) {
							sceneItemEntity = new SceneItemEntity();
							boolean isLinkage = false;
							if (linkage != null && linkage.indexOf("_") != -1) {
								isLinkage = true;
							}
							short[] bytesBus = convertBusinessBytesX(
									XEncryptByteUtil.getInstance().getClientRequestUUID()[0],
									(short) 1, false, true, isLinkage ? 4 : 3);

							if (bytesBus == null) {
								ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
										getString(R.string.v_codenotexist));
								return;
							}

							sceneItemEntity.setElecBusiness(convertByte2String(bytesBus));
							sceneItemEntity.setElecOpeator(getOpeaterInfo());

							sceneItemEntity.setElecSendByte(convertByte2String(bytesBus));
							sceneItemEntity.setZwavecommand(convertByte2String(bytesBus));

							sceneItemEntity.setElectricaluuId(xelectrical.getElectricaluuId());
							sceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
							sceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
							sceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());

							LogUtil.e("save sceneItemEntity:" + sceneItemEntity);

							// A linkage hands the item to the time-range screen and finishes. A
							// plain scene item is posted as AddSceneEvent on "tag_add_zwaretiming"
							// after 800 ms, and the screen also finishes.
							if (isLinkage) {
								Intent intent = new Intent(this, SelectTimeRangeLinkageActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								bundle.putSerializable("seriSceneItemEntity", sceneItemEntity);
								bundle.putString("linkage", linkage);

								intent.putExtras(bundle);
								startActivity(intent);
								finish();
								return;
							}

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									EventBus.getDefault().post(new AddSceneEvent(
											new WeakReference<SceneItemEntity>(sceneItemEntity).get(),
											linkage), "tag_add_zwaretiming");
								}
							}, 800);
						} else {
							ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
									getString(R.string.t_elec_notexist));
						}

						finish();
					} else {
						ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
								getString(R.string.t_elec_notexist));
					}
				}
			} else if (viewId == R.id.remotepwd_btn_cancel) {
				closePopup(v);
			} else if (viewId == R.id.remotepwd_btn_ok) {
				// An empty password only shows a toast; a non-empty one goes to message 16.
				if (text_remotepwd_name != null
						&& text_remotepwd_name.getText() != null
						&& !"".equalsIgnoreCase(text_remotepwd_name.getText()
								.toString())) {
					remotepwd_value = text_remotepwd_name.getText().toString();

					Message msg = handler.obtainMessage();
					msg.what = 16;
					msg.obj = remotepwd_value;
					handler.sendMessage(msg);
				} else {
					ToastUtil.getInstance().showToast(this, getString(R.string.t_inputpwd));
				}
			} else if (viewId == R.id.remotepwd_close_) {
				closePopup(remotepwd_popupView);
			} else if (viewId == R.id.btn_warning_icon) {// 解除报警
				Appliancestatus appliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(
						SharedPreferencesUtils.getInstance().getUserName(),
						xelectrical.getRepeateruuId(),
						xelectrical.getElectricalType(),
						xelectrical.getNuid());

				// The banner text decides the action. The low-battery text is cleared only
				// locally, by setting the warning status to 0; any other warning is cleared on the
				// server through unalarmnotification.
				if (textView_warning.getText().toString().equals(getString(R.string.v_lowbatty))) {
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);

					//update_sqlite
					if (appliancestatus != null && !appliancestatus.isEmpty()) {
						appliancestatus.setWarningstatus(0);
						AppliancestatusDaoImpl.getInstance().updateAppliancestatus(appliancestatus);
						initButtonAndBackImage(appliancestatus.getStatus(), appliancestatus.getEnablestatus(),
								appliancestatus.getWarningstatus(), appliancestatus.getBattery());
					}

					//update_default_app
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);
					relativeLayout_warningmsg.setVisibility(View.INVISIBLE);
				} else {
					unalarmnotification();
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	///////////////////////消除警报/////////////////////////////////

	private void unalarmnotification() {
		TaskItemO item = new TaskItemO<>(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
				X2ReportResultVo x2ReportResultVo = (X2ReportResultVo) obj;
				item.setRuned(true);
				if (x2ReportResultVo != null && x2ReportResultVo.getResultCode() == 0) {
					Appliancestatus appliancestatus = AppliancestatusDaoImpl.getInstance()
							.findAppStatusById(
									SharedPreferencesUtils.getInstance().getUserName(),
									xelectrical.getRepeateruuId(),
									xelectrical.getElectricalType(),
									xelectrical.getNuid());

					relativeLayout_warnicon.setVisibility(View.INVISIBLE);

					//update_sqlite
					if (appliancestatus != null && !appliancestatus.isEmpty()) {
						appliancestatus.setWarningstatus(0);
						AppliancestatusDaoImpl.getInstance().updateAppliancestatus(appliancestatus);
						initButtonAndBackImage(appliancestatus.getStatus(), appliancestatus.getEnablestatus(),
								appliancestatus.getWarningstatus(), appliancestatus.getBattery());
					}

					//update_default_app
					relativeLayout_warnicon.setVisibility(View.INVISIBLE);
					relativeLayout_warningmsg.setVisibility(View.INVISIBLE);

					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(context).get(),
							getString(R.string.v_liftedsuccess));
				} else if (x2ReportResultVo != null && (x2ReportResultVo.getResultCode() == 10012
						|| x2ReportResultVo.getResultCode() == 10010)) {
					EventBus.getDefault().post(new ReLoginEvent(x2ReportResultVo.getResultCode()),
							"tag_ReloginAsicEvent");
				} else {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(context).get(),
							getString(R.string.v_opera_fail));
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> T getObject() {
				if (xelectrical != null && !xelectrical.isEmpty()) {
					Appliancestatus appliancestatus = AppliancestatusDaoImpl.getInstance().
							findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
									xelectrical.getRepeateruuId(),
									xelectrical.getElectricalType(),
									xelectrical.getNuid());
					if (appliancestatus != null && !appliancestatus.isEmpty()) {
						OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.X2_URL_UNALARMNOTIFICATION, OKHttpXClientUtil.METHOD_POST);
						hcu.addParam("deviceid", appliancestatus.getDeviceid());
						hcu.addParam("nuid", "" + appliancestatus.getNuid());

						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();// 持久化容器
						X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);

						if (x2HttpResultVo.getStatus() == 1) {
							return (T) JsonUtils.getGson().fromJson(x2HttpResultVo.getResponseString(),
									X2ReportResultVo.class);
						} else {
							LogUtil.e("======获取失败，请检查网络");
						}
					}
				}

				return null;
			}
		});
		final Thread paThread = new KstThreadO(item, handler);
		KstDialogUtil.getInstance().showProgressDialog(this, 0, getString(R.string.v_doing_removealarm));
		paThread.start();
		// 超时后关闭对话框并中断任务
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.e("item.isRuned=" + item.isRuned());
					if (!item.isRuned()) {
						KstDialogUtil.getInstance().removeDialog(ChooseZwareControlActivity.this);
						paThread.interrupt();
					}
				} catch (Exception ex) {
					LogUtil.e(Log.getStackTraceString(ex));
				}
			}
		}, 20000L);
	}

	/* ------------PopupWindow START------------ */

	public boolean isShowing() {
		return remotepwdPopup != null && remotepwdPopup.isShowing();
	}

	/**
	 * Inflates a new popup on each call and wires its close, cancel and ok buttons to onClick.
	 * With no network (checkNet -1), only a toast is shown. The popup is shown on the UI thread
	 * unless the activity is finishing, and dismissing it clears the field.
	 */
	public void showPopWin() {
		closeProgressDialog(context);
		if (this.isShowing()) {
			this.remotepwdPopup.dismiss();
		}
		int checkNet = NetUtil.checkNet();
		if (checkNet == -1) {
			ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(),
					R.string.net_not_connect);
		} else {
			LayoutInflater layInflater = getLayoutInflater();
			remotepwd_popupView = layInflater.inflate(R.layout.remote_pwd_popup, null);

			this.remotepwd_close_ = (ImageButton) remotepwd_popupView.findViewById(R.id.remotepwd_close_);
			remotepwd_close_.setOnClickListener(this);
			this.text_remotepwd_name = (EditText) remotepwd_popupView.findViewById(R.id.text_remotepwd_name);
			this.remotepwd_btn_cancel = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_cancel);
			this.remotepwd_btn_cancel.setOnClickListener(this);

			this.remotepwd_btn_ok = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_ok);
			this.remotepwd_btn_ok.setOnClickListener(this);

			// 创建PopupWindow对象
			this.remotepwdPopup = new PopupWindow(remotepwd_popupView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			PopupWindowUtil.initPopup(this.remotepwdPopup, context.getResources().getDrawable(R.drawable.black_bg));

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing()) {
						remotepwdPopup.showAtLocation(remotepwd_popupView, Gravity.CENTER, 0, 0);
						remotepwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

	public void onDismissSearchView() {
		if (remotepwdPopup != null) {
			if (remotepwdPopup.isShowing()) {
				remotepwdPopup.dismiss();
			}
			remotepwdPopup = null;
		}
	}

	/**
	 * The view argument is not used; whichever popup is showing gets dismissed.
	 */
	public void closePopup(View v) {
		this.dismissSearchView();
	}

	public void dismissSearchView() {
		if (this.isShowing() && remotepwdPopup != null)
			remotepwdPopup.dismiss();
	}

	/**
	 * Hides the keyboard and clears every pending handler message and callback 1100 ms later.
	 * Posts made just before finishing with shorter delays (500 ms, 800 ms) therefore still run.
	 */
	@Override
	public void finish() {
		hideKeyBoard(getWindow().getDecorView());
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
					handler.removeCallbacksAndMessages(null);
				}
			}, 1100);
		}
		super.finish();
	}
}
