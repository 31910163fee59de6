/*
 * Drives a thermostat control screen: it restores the unit's last known state into businessBytesX,
 * turns each user change into a command frame built by TLVServiceImpl, and sends it. Frames go to
 * the gateway over the event bus when the phone shares its Wi-Fi and its network field is neither
 * 1 nor 2, otherwise to a forwarding URL with a password. Switching on runs three frames one at a
 * time. Results return through the UI handler; scene mode records commands instead of sending
 * them, and device deletion runs a chain of sync events with 50-second timeouts.
 */
package com.torretix.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.annotation.AnnotationParser;
import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.LocalSyncTimingEvent;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.RepeaterOnOffEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.SelectAssoEqumentEvent;
import com.torretix.main.bus.TempearatureChangeEvent;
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
import com.torretix.main.pojo.ThermostatExecVo;
import com.torretix.main.pojo.WriteRepeaterVo;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.Config;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.simple.eventbus.Subscriber;

/**
 * Implements the click listener itself, so every view reports to the one onClick method, including
 * the three buttons of the password popup built in showPopWin.
 */
public class ChooseThermostatControlActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Method code handed to OKHttpXClientUtil in the queued power-on path of forExecOpenBusi; the
	 * single-shot send paths pass the library's own OKHttpXClientUtil.METHOD_POST constant
	 * instead.
	 */
	public int METHOD_POST = 2;
	private Context context;
	private TextView image_fragment_top_back;
	private TextView textview_fragment_top_name;
	private TextView textview_fragment_right_name;

	public final int NET_SUCCESS = 1;
	/**
	 * Font loaded from assets in initData, once context is set, and applied to the
	 * room-temperature text after each state restore.
	 */
	private Typeface tf = null;

	private SeekBar seek_temperature;
	private ImageButton icon_temperature_low, icon_temperature_high;
	private TextView class_template_txt;

	private CheckBox onoff_checkbox;
	private ImageButton imgbtn_temp_heating;
	private RelativeLayout relativeLayout_opt_main, relativeLayout_top1, relativeLayout_top2, relativeLayout_left, relativeLayout_right, relativeLayout_bottom1, relativeLayout_bottom2, relativeLayout_center;

	/**
	 * Current set point as drawn on the slider thumb. It equals slider progress plus 16, or plus
	 * 60 when the device's capability list holds 1; so progress 9 means 25 on the 16-based scale
	 * and progress 15 means 75 on the 60-based one.
	 */
	private int temperature_value = 25;
	/**
	 * Working state of the unit that every frame builder reads: slot 0 set point, slot 1 fan
	 * speed, slot 2 power, slot 3 mode, slot 4 which of these the next frame carries (1
	 * temperature, 2 fan, 3 power, 4 mode). The slot meanings are also listed above
	 * convertBusinessBytesX.
	 */
	private short[] businessBytesX = new short[7];
	/**
	 * Fan speeds in the order the fan pad cycles through them. wind_power_index points into this
	 * array, and initAirStatusCode maps a restored speed back to its index (speeds 2 and 5 both
	 * map to index 2), so the next press continues from the restored speed.
	 */
	private int[] wind_power = { 0, 1, 5, 3 };
	private int wind_power_index = 0;
	private ImageButton imgbtn_wind, imgbtn_windvelocity;

	private ImageView imageview_linkage;
	/**
	 * Scene item built when the done button is pressed in scene mode; kept in a field because the
	 * delayed AddSceneEvent runnable reads it after onClick has returned.
	 */
	private SceneItemEntity sceneItemEntity;
	private String linkage = null;

	private XXOnCheckedChangeListener xxOnCheckedChangeListener;

	private String sceneFlag = null;
	private ImageView imageview_timing;
	/**
	 * Ids from the launching intent. repeateruuId is the fallback lookup key whenever xrepeater
	 * holds an empty record, and it is the gateway id put on every LAN request.
	 */
	private String electricaluuId = null;
	private String repeateruuId = null;

	private ImageView textView_wd;
	/**
	 * Cached device record. Many methods dereference it without a null check, so it must hold a
	 * record once initData has run; several paths re-read it from ElectricalDaoImpl before use.
	 */
	private Electrical xelectrical = null;
	private Repeater xrepeater = null;
	/**
	 * sendControlCode refuses to send while this is -1; initData sets it to 1 before restoring
	 * state.
	 */
	private AtomicInteger downloadCodeFlag = new AtomicInteger(-1);// -1无数据 1有数据
	/**
	 * Starts at 1 and is only ever set to 1 again, so whenever the gateway record has no password,
	 * the last password typed in the popup (remotepwd_value) is tried before the fixed default.
	 */
	private AtomicInteger isInputpwdFlag = new AtomicInteger(1);

	/**
	 * Password prompt; showPopWin builds a new one each time and onDismissSearchView sets this
	 * back to null when it closes.
	 */
	private PopupWindow remotepwdPopup;
	private View remotepwd_popupView = null;
	private Button remotepwd_btn_cancel;
	private Button remotepwd_btn_ok;
	private ImageButton remotepwd_close_;
	private EditText text_remotepwd_name;
	/**
	 * Last password typed in the popup. Besides the retry through message 16, later sends fall
	 * back to it while the gateway record holds no password, including the queued power-on path.
	 */
	private String remotepwd_value;

	/**
	 * Gate for sendControlCode, set to 1 at the end of initData's setup and again whenever the
	 * window gains focus; nothing in this class sets it back to 0.
	 */
	private AtomicInteger isLoadFinishFlag = new AtomicInteger(0);
	/**
	 * 1 when the screen was opened with a non-empty sceneFlag extra. In that mode pad presses only
	 * change businessBytesX, every send path returns before anything leaves the phone, and the
	 * done button stores the state as a scene item.
	 */
	private AtomicInteger isSceneFlag = new AtomicInteger(0);
	/**
	 * Lock held for the whole body of sendControlCode, in addition to the method's own
	 * synchronized modifier.
	 */
	private Object sendOjb = new Object();

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only focus gain matters; losing focus never clears the flag, so once set it stays 1.
		if (hasFocus)
			isLoadFinishFlag.set(1);
	}

	/**
	 * Queues message 12, which restores the neutral pad background 400 ms after a mode or fan
	 * press highlighted one segment.
	 */
	private void resetAirConditionBackground() {
		handler.sendEmptyMessageDelayed(12, 400);
	}

	// 发送控制码
	private synchronized boolean sendControlCode(int resId) {
		// Sends the frame for whatever businessBytesX[4] selects and returns true only when a send
		// was started. resId travels with the request, as the LAN request uuid or into
		// forwardControlCode, and failure handlers echo it in message 999999999, whose handler
		// flips the power box back only when it equals 999999999, the value case 7 passes when
		// switching off. Example: a failed set-point send uses resId 1, so the box stays as it is.
		synchronized (sendOjb) {
			// Both gates show the same loading toast; either flag still at its initial value
			// blocks the send.
			if (isLoadFinishFlag.get() == 0) {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_loading_ctrlcode));
				return false;
			}
			if (downloadCodeFlag.get() == -1) {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_loading_ctrlcode));
				return false;
			}

			// One client request id supplies both header values of the frame and, packed by
			// byteArrayToShort, the event's client request id.
			short[] liuSByte = XEncryptByteUtil.getInstance().getClientRequestUUID();
			// TLV指令
			short[] bytesBus = convertBusinessBytesX(liuSByte[0], liuSByte[1], true, false, 2);

			// The frame is built before this check, but a null frame is only reported on the LAN
			// route below; the forwarding route builds its own frame.
			if (!NetUtil.isNetworkAvailable()) {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_netnotconnected));
				return false;
			}

			// 网关情况
			if (xrepeater != null && xrepeater.getStatus() == 0) {
				// A gateway with status 0 ends the send with only a log line and a false result;
				// no toast is shown from here.
				LogUtil.e(getString(R.string.v_gatewayoffline));
				return false;
			}

			// LAN route: taken only when the gateway's network field is neither 1 nor 2 and its
			// stored Wi-Fi SSID equals the phone's current one. A null xrepeater skips straight to
			// forwardControlCode, which looks the gateway up itself.
			if (xrepeater != null && xrepeater.getNetwork() != 1 && xrepeater.getNetwork() != 2 && xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
				if (bytesBus == null) {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_ctrlcodeerror));
					return false;
				}
				// In scene mode nothing is sent; the click handlers have already updated
				// businessBytesX, from which the scene item is built when done is pressed.
				if (isSceneFlag.get() == 1)
					return false;
				// 本地局域网
				RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
				repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(liuSByte));
				// The record is re-read only when it is empty; it cannot be null here because the
				// route test above already dereferenced it.
				if (xrepeater == null || xrepeater.isEmptyRepeater())
					xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
				repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
				repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
				repeaterRequestEvent.setRepeaterUuid(repeateruuId);
				repeaterRequestEvent.setRequestUuid("" + resId);
				// The frame is passed through replaceCharacterByte first and only then wrapped by
				// addHeadAndFoot2Byte, so the head and foot values themselves are never escaped.
				Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(bytesBus));
				LogUtil.e("转义后:" + TLVParseUtils.getInstance().toHexString(toByte));
				Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
				LogUtil.e("加包头包尾后:" + TLVParseUtils.getInstance().toHexString(addHFByte));
				repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
				// Business id 30001 routes the gateway reply to the 30001 case of
				// onAsyncTaskResult(RepeaterResponseEvent); the same id is put in listenerMap, and
				// that handler removes it when the reply arrives.
				repeaterRequestEvent.setRequestBusinessId(30001);
				closeProgressDialog(context);
				showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));
				listenerMap.put("30001", 30001);

				Runnable call = new Runnable() {
					public void run() {
						EventBus.getDefault().post(repeaterRequestEvent);
					}
				};
				// The very first send after opening waits 500 ms; isFirstOpt becomes false once
				// any gateway reply passes the reply filter, after which sends are posted at once.
				handler.postDelayed(call, isFirstOpt ? 500 : 0);
				return true;
			}
			return forwardControlCode(null, resId);
		}
	}

	/**
	 * Also lengthens the delay before the first room-temperature request in initData, 5000 ms
	 * instead of 3000.
	 */
	private boolean isFirstOpt = true;

	/**
	 * Routes a toast through handler message 11, which shows the text and closes the progress
	 * dialog; the HTTP callbacks use it for every message they show.
	 */
	private void showToastMessage(String message) {
		Message msg = handler.obtainMessage();
		msg.what = 11;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	// 转发wifi指令
	private boolean forwardControlCode(String inputPwd, final int resId) {
		// Sends the current frame to the forwarding URL with deviceid, password and zwavecommand,
		// and returns true once the asynchronous request is started. The password is, in order of
		// preference, inputPwd, the gateway's stored password, the last popup entry, then a fixed
		// default. A typed password is handed to message 4545 and stored on the gateway record
		// unless the reply is 10007, 30312 or 30313.
		final String remotePwd = inputPwd;
		// The device record is loaded only if the field is null or empty; a missing record ends
		// the send with a toast.
		if (!RemoteUtils.isEmpty(electricaluuId) && (xelectrical == null || xelectrical.isEmpty()))
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());

		if (xelectrical == null || xelectrical.isEmpty()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_elec_notexist));
			return false;
		}

		// The gateway is always re-read from the device's own gateway id, replacing whatever
		// another path left in xrepeater.
		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		if (xrepeater == null || xrepeater.isEmptyRepeater()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_repetear_notexist));
			return false;
		}

		final String deviceid = xrepeater.getRepeateruuId();
		String password = xrepeater.getRemotePwd();
		if (RemoteUtils.isEmpty(password) && isInputpwdFlag.get() == 1) {// 第一次输密码
			password = remotepwd_value;
		}

		// Scene mode stops here, after the lookups and without any toast.
		if (isSceneFlag.get() == 1)
			return false;

		// Example: no typed password, empty stored password and no popup entry yet leaves the
		// fixed default as the password that is sent.
		if (!RemoteUtils.isEmpty(remotePwd))
			password = remotePwd;
		else if (RemoteUtils.isEmpty(password))
			password = "123456";// 默认密码
		if ((xrepeater.getNetwork() == 1 || xrepeater.getNetwork() == 2) || !xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
			if (RemoteUtils.isEmpty(password)) {
				closePopup(remotepwd_popupView);
				// 密码框
				showPopWin();
				return false;
			}
		}

		if (!NetUtil.isNetworkAvailable()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_netnotconnected));
			return false;
		}

		// 单品控制码
		short[] bytesBus = convertBusinessBytesX(XEncryptByteUtil.getInstance().getClientRequestUUID()[0], (short) 1, true, false, 2);

		// Unlike the LAN route, this frame uses the fixed value 1 as its second header value
		// instead of the second half of a fresh client id.
		if (bytesBus == null) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_ctrlcodenotexist));
			return false;
		}
		short[] convert2IRCodebytes = bytesBus;
		if (convert2IRCodebytes != null) {
			// Builds the zwavecommand parameter from the frame minus its first four values and its
			// last one. Example: a 10-value frame gives "[f4,f5,f6,f7,f8]", the loop appending
			// index 8 without a comma and then stopping.
			StringBuffer irCodeBuff = new StringBuffer("[");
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

			LogUtil.ee(getClass().getSimpleName() + " 转发控制命令 deviceid=" + deviceid + " infraredcode=" + infraredcode);
			OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, OKHttpXClientUtil.METHOD_POST, new OKHttpXClientUtil.NetClientCallback() {
				@Override
				public void execute(int status, String response, List<HttpCookie> cookies) {
					// Message 17 and the direct call both close the progress dialog opened before
					// the request, before any outcome is examined.
					handler.sendEmptyMessage(17);
					closeProgressDialog(context);
					LogUtil.e("response===" + response);

					// Status 4 is reported to the user as no network; as on every failure below,
					// message 999999999 carries resId so that only a switch-off command rolls the
					// power box back.
					if (status == 4) {
						showToastMessage(getString(R.string.t_netnotconnected));
						handler.obtainMessage(999999999, resId + "").sendToTarget();
						return;
					}

					// Status 1 means an HTTP answer arrived; a JSON resultCode of "0" is the only
					// success.
					if (status == 1) {
						try {
							String resultCode = JsonUtils.getObject(response).getString("resultCode");
							LogUtil.e("resultCode===" + resultCode);
							if (resultCode == null || !"0".equals(resultCode)) {
								// Codes 10007, 30312 and 30313 each show their own message and
								// then reopen the password popup through message 888; none of them
								// saves the typed password.
								if (resultCode.equals("10007")) {
									showToastMessage(getString(R.string.t_passwd_error));
									handler.obtainMessage(999999999, resId + "").sendToTarget();
									// 提示密码错误,并手工输入密码
									handler.obtainMessage(888).sendToTarget();
									return;
								}

								if (resultCode.equals("30312")) {
									showToastMessage(getString(R.string.v_elec_notonline));
									handler.obtainMessage(999999999, resId + "").sendToTarget();
									// 模块断电
									handler.obtainMessage(888).sendToTarget();
									return;
								}

								// 30313
								if (resultCode.equals("30313")) {
									showToastMessage(getString(R.string.v_elec_awaken));
									handler.obtainMessage(999999999, resId + "").sendToTarget();
									// 模块休眠
									handler.obtainMessage(888).sendToTarget();
									return;
								}

								// Any other code goes to message 101, which asks for a new login
								// on 10012 or 10010 and otherwise shows the mapped error text.
								handler.obtainMessage(999999999, resId + "").sendToTarget();
								Message msg = handler.obtainMessage();
								msg.what = 101;
								msg.obj = resultCode;
								handler.sendMessage(msg);

								if (!RemoteUtils.isEmpty(remotePwd)) {
									Message xmsg = handler.obtainMessage();
									xmsg.what = 4545;
									xmsg.obj = remotePwd;
									handler.sendMessage(xmsg);
								}
								return;
							}

							showToastMessage(getString(R.string.v_ctrlfromnetok));
							// Message 999999998 reports success; unlike 999999999 its handler
							// never changes the power box.
							handler.obtainMessage(999999998, resId + "").sendToTarget();
							if (!RemoteUtils.isEmpty(remotePwd)) {
								Message xmsg = handler.obtainMessage();
								xmsg.what = 4545;
								xmsg.obj = remotePwd;
								handler.sendMessage(xmsg);
							}

						} catch (Exception e) {
							// A malformed response counts as a failed send; the dialog is still
							// closed below.
							LogUtil.e(Log.getStackTraceString(e));
							handler.obtainMessage(999999999, resId + "").sendToTarget();
							showToastMessage(getString(R.string.v_ctrlfromnetfail));
						}
					} else {
						handler.obtainMessage(999999999, resId + "").sendToTarget();
						showToastMessage(getString(R.string.v_ctrlfromnetfail));
					}
					// Reached after the success path, a parse error or a non-1 status; the early
					// returns above rely on the close at the top of the callback.
					closeProgressDialog(context);
				}
			});
			hcu.addParam("password", password);
			hcu.addParam("deviceid", deviceid);
			hcu.addParam("zwavecommand", infraredcode);
			// This dialog is closed by the callback through message 17 and the direct calls,
			// whatever the outcome.
			showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.v_ctrlfromneting));
			OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
			hcu.asyncConnectNew(cookieStore);
			return true;
		} else {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_codeerror2));
			return false;
		}

	}

	/**
	 * Builds the command frame for the setting named by businessBytesX[4] from the values in
	 * businessBytesX. Temperature gives five values: 0x43, 0x01, the mode, 0x09 or 0x01 by
	 * capability, then the set point; fan, power and mode give three. Example: mode 2, no
	 * capability 1, set point 25 gives {0x43, 0x01, 2, 0x01, 25}. A command type or value with no
	 * case leaves the one-element array {0}.
	 */
	private short[] getSendCmdBytes() {
		short[] sendByte = new short[1];
		switch (businessBytesX[4]) {
		case 1:// 温度1
			LinkedList<Short> byteList = new LinkedList<Short>();
			byteList.add((short) 0x43);
			byteList.add((short) 0x01);
			byteList.add(businessBytesX[3]);
			byteList.add(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) (0x09) : (short) (0x01));
			byteList.add(businessBytesX[0]);

			Short[] dataByte = new Short[byteList.size()];
			sendByte = XEncryptByteUtil.getInstance().toPrimitives(byteList.toArray(dataByte));
			break;
		case 2:// 风速2
			// Fan speeds 2 and 5 produce the same third value 0x05, in line with wind_power, which
			// only ever stores 5.
			switch (businessBytesX[1]) {
			case 0:// 自动
				sendByte = new short[] { 0x44, 0x01, 0x00 };
				break;
			case 1:
				sendByte = new short[] { 0x44, 0x01, 0x01 };
				break;
			case 2:
			case 5:
				sendByte = new short[] { 0x44, 0x01, 0x05 };
				break;
			case 3:
				sendByte = new short[] { 0x44, 0x01, 0x03 };
				break;
			}
			break;
		case 3:// 开关3
			// Power and mode share the leading pair 0x40, 0x01 and differ only in the third value:
			// 0x05 for on, 0x00 for off, or the mode number itself.
			if (businessBytesX[2] == 1) {
				sendByte = new short[] { 0x40, 0x01, 0x05 };
			} else {
				sendByte = new short[] { 0x40, 0x01, 0x00 };
			}
			break;
		case 4:// 模式4
			switch (businessBytesX[3]) {
			case 0x01:// 制热
				sendByte = new short[] { 0x40, 0x01, 0x01 };
				break;
			case 0x02:// 制冷
				sendByte = new short[] { 0x40, 0x01, 0x02 };
				break;
			case 0x03:// 自动
				sendByte = new short[] { 0x40, 0x01, 0x03 };
				break;
			case 0x08:// 除湿
				sendByte = new short[] { 0x40, 0x01, 0x08 };
				break;
			case 0x06:// 送风
				sendByte = new short[] { 0x40, 0x01, 0x06 };
				break;
			}
			break;
		}
		return sendByte;
	}

	/**
	 * Mirrors getSendCmdBytes value for value except that the second value is 0x03 instead of
	 * 0x01. Both frames always travel together into toBuilderOptThemostat.
	 */
	private short[] getSendCmdReportBytes() {
		short[] sendByte = new short[1];
		switch (businessBytesX[4]) {
		case 1:// 温度1
			LinkedList<Short> byteList = new LinkedList<Short>();
			byteList.add((short) 0x43);
			byteList.add((short) 0x03);
			byteList.add(businessBytesX[3]);
			byteList.add(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) (0x09) : (short) (0x01));
			byteList.add(businessBytesX[0]);

			Short[] dataByte = new Short[byteList.size()];
			sendByte = XEncryptByteUtil.getInstance().toPrimitives(byteList.toArray(dataByte));
			break;
		case 2:// 风速2
			switch (businessBytesX[1]) {
			case 0:// 自动
				sendByte = new short[] { 0x44, 0x03, 0x00 };
				break;
			case 1:
				sendByte = new short[] { 0x44, 0x03, 0x01 };
				break;
			case 2:
			case 5:
				sendByte = new short[] { 0x44, 0x03, 0x05 };
				break;
			case 3:
				sendByte = new short[] { 0x44, 0x03, 0x03 };
				break;
			}
			break;
		case 3:// 开关3
			if (businessBytesX[2] == 1) {
				sendByte = new short[] { 0x40, 0x03, 0x05 };
			} else {
				sendByte = new short[] { 0x40, 0x03, 0x00 };
			}
			break;
		case 4:// 模式4
			switch (businessBytesX[3]) {
			case 0x01:// 制热1
				sendByte = new short[] { 0x40, 0x03, 0x01 };
				break;
			case 0x02:// 制冷2
				sendByte = new short[] { 0x40, 0x03, 0x02 };
				break;
			case 0x03:// 自动
				sendByte = new short[] { 0x40, 0x03, 0x03 };
				break;
			case 0x08:// 除湿
				sendByte = new short[] { 0x40, 0x03, 0x08 };
				break;
			case 0x06:// 送风
				sendByte = new short[] { 0x40, 0x03, 0x06 };
				break;
			}
			break;
		}
		return sendByte;
	}

	/**
	 * Same as getSendCmdBytes() but the setting is chosen by cmdFlag instead of businessBytesX[4],
	 * so the power-on queue and the scene builder can produce power, mode and temperature frames
	 * from one state without touching slot 4.
	 */
	private short[] getSendCmdBytes(int cmdFlag) {
		short[] sendByte = new short[1];
		switch (cmdFlag) {
		case 1:// 温度1
			LinkedList<Short> byteList = new LinkedList<Short>();
			byteList.add((short) 0x43);
			byteList.add((short) 0x01);
			byteList.add(businessBytesX[3]);
			byteList.add(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) (0x09) : (short) (0x01));
			byteList.add(businessBytesX[0]);

			Short[] dataByte = new Short[byteList.size()];
			sendByte = XEncryptByteUtil.getInstance().toPrimitives(byteList.toArray(dataByte));
			break;
		case 2:// 风速2
			switch (businessBytesX[1]) {
			case 0:// 自动
				sendByte = new short[] { 0x44, 0x01, 0x00 };
				break;
			case 1:
				sendByte = new short[] { 0x44, 0x01, 0x01 };
				break;
			case 2:
			case 5:
				sendByte = new short[] { 0x44, 0x01, 0x05 };
				break;
			case 3:
				sendByte = new short[] { 0x44, 0x01, 0x03 };
				break;
			}
			break;
		case 3:// 开关3
			if (businessBytesX[2] == 1) {
				sendByte = new short[] { 0x40, 0x01, 0x05 };
			} else {
				sendByte = new short[] { 0x40, 0x01, 0x00 };
			}
			break;
		case 4:// 模式4
			switch (businessBytesX[3]) {
			case 0x01:// 制热
				sendByte = new short[] { 0x40, 0x01, 0x01 };
				break;
			case 0x02:// 制冷
				sendByte = new short[] { 0x40, 0x01, 0x02 };
				break;
			case 0x03:// 自动
				sendByte = new short[] { 0x40, 0x01, 0x03 };
				break;
			case 0x08:// 除湿
				sendByte = new short[] { 0x40, 0x01, 0x08 };
				break;
			case 0x06:// 送风
				sendByte = new short[] { 0x40, 0x01, 0x06 };
				break;
			}
			break;
		}
		return sendByte;
	}

	/**
	 * Report counterpart of getSendCmdBytes(int), again with 0x03 as the second value; cmdFlag
	 * values with no case give {0}.
	 */
	private short[] getSendCmdReportBytes(int cmdFlag) {
		short[] sendByte = new short[1];
		switch (cmdFlag) {
		case 1:// 温度1
			LinkedList<Short> byteList = new LinkedList<Short>();
			byteList.add((short) 0x43);
			byteList.add((short) 0x03);
			byteList.add(businessBytesX[3]);
			byteList.add(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) (0x09) : (short) (0x01));
			byteList.add(businessBytesX[0]);

			Short[] dataByte = new Short[byteList.size()];
			sendByte = XEncryptByteUtil.getInstance().toPrimitives(byteList.toArray(dataByte));
			break;
		case 2:// 风速2
			switch (businessBytesX[1]) {
			case 0:// 自动
				sendByte = new short[] { 0x44, 0x03, 0x00 };
				break;
			case 1:
				sendByte = new short[] { 0x44, 0x03, 0x01 };
				break;
			case 2:
			case 5:
				sendByte = new short[] { 0x44, 0x03, 0x05 };
				break;
			case 3:
				sendByte = new short[] { 0x44, 0x03, 0x03 };
				break;
			}
			break;
		case 3:// 开关3
			if (businessBytesX[2] == 1) {
				sendByte = new short[] { 0x40, 0x03, 0x05 };
			} else {
				sendByte = new short[] { 0x40, 0x03, 0x00 };
			}
			break;
		case 4:// 模式4
			switch (businessBytesX[3]) {
			case 0x01:// 制热
				sendByte = new short[] { 0x40, 0x03, 0x01 };
				break;
			case 0x02:// 制冷
				sendByte = new short[] { 0x40, 0x03, 0x02 };
				break;
			case 0x03:// 自动
				sendByte = new short[] { 0x40, 0x03, 0x03 };
				break;
			case 0x08:// 除湿
				sendByte = new short[] { 0x40, 0x03, 0x08 };
				break;
			case 0x06:// 送风
				sendByte = new short[] { 0x40, 0x03, 0x06 };
				break;
			}
			break;
		}
		return sendByte;
	}

	// businessBytesX 空调属性
	// [0]温度
	// [1]风速
	// [2]1:开 0：关
	// [3]模式：01 制热 02：制冷03：自动06：送风08：除湿
	// [4]指令类型 1：温度 2：风速 3：开关 4：模式
	private short[] convertBusinessBytesX(short ipbyte, short radombyte, boolean isFullMode, boolean isScence, int optFlag) {
		// Wraps the command frame and its report frame, together with the user name, device nuid,
		// the two header values and the two flags, into one frame via toBuilderOptThemostat. Any
		// exception, for example from a null xelectrical, is logged and gives null, which callers
		// report as a missing or bad code. optFlag is 2 for live sends and 3 or 4 when building a
		// scene item.
		try {
			// 根据sendCmdBytes，成数据包
			short[] sendcmd = getSendCmdBytes();
			short[] sendcmdReport = getSendCmdReportBytes();
			return XEncryptByteUtil.getInstance().toPrimitives(TLVServiceImpl.getInstance().toBuilderOptThemostat(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag, sendcmd, sendcmdReport));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		return null;
	}

	private short[] convertBusinessBytesBycmdFlag(short ipbyte, short radombyte, boolean isFullMode, boolean isScence, int optFlag, int cmdFlag) {
		// Same wrapping, but the frames come from the cmdFlag overloads, so one call can ask for a
		// specific setting (3 power, 4 mode, 1 temperature) regardless of businessBytesX[4].
		try {
			// 根据sendCmdBytes，成数据包
			short[] sendcmd = getSendCmdBytes(cmdFlag);
			short[] sendcmdReport = getSendCmdReportBytes(cmdFlag);
			return XEncryptByteUtil.getInstance().toPrimitives(TLVServiceImpl.getInstance().toBuilderOptThemostat(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag, sendcmd, sendcmdReport));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		return null;
	}

	// 拿取模板
	private short[] convertBusinessBytesTemplate(short ipbyte, short radombyte, boolean isFullMode, boolean isScence, int optFlag) {
		// Builds the request sent after opening and when the room-temperature label or centre pad
		// is tapped: a fixed four-value command whose last value becomes 0x08 when the capability
		// list holds 1, with an empty report frame.
		try {
			short[] sendcmd = { 0x31, 0x04, 0x01, 0x00 };
			if (xelectrical.getCapabilityVlist().contains(new Integer(1))) {
				sendcmd = new short[] { 0x31, 0x04, 0x01, 0x08 };
			}
			short[] sendcmdReport = new short[0];
			// 根据sendCmdBytes，成数据包
			return XEncryptByteUtil.getInstance().toPrimitives(TLVServiceImpl.getInstance().toBuilderOptThemostat(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getNuid(), ipbyte, radombyte, isFullMode, isScence, optFlag, sendcmd, sendcmdReport));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		return null;
	}

	private void changeSeektemperatureBg() {
		// Redraws the slider thumb with temperature_value painted on both the normal and pressed
		// images and combines them into a selector; call it after every change to
		// temperature_value so the thumb keeps showing the current set point.
		LogUtil.e("==temperature_value==" + temperature_value);

		Drawable idNormal = new BitmapDrawable(getResources(), RemoteUtils.drawTextAtBitmap(this, RemoteUtils.drawableToBitmap(getResources().getDrawable(R.drawable.icon_temperature_control_n)), String.valueOf(temperature_value)));
		Drawable idPressed = new BitmapDrawable(getResources(), RemoteUtils.drawTextAtBitmap(this, RemoteUtils.drawableToBitmap(getResources().getDrawable(R.drawable.icon_temperature_control_s_n)), String.valueOf(temperature_value)));
		seek_temperature.setThumb(RemoteUtils.newSelector(idNormal, idPressed));
	}

	/**
	 * True from onCreate until a runnable posted there clears it 500 ms later.
	 */
	private boolean isOncreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the window feature is requested before setContentView, the event bus
		// is registered before initData posts any request, and context is assigned before initData
		// because initData loads the font through context.getAssets().
		super.onCreate(savedInstanceState);
		isOncreate = true;
		View view = getLayoutInflater().inflate(R.layout.choose_air_control, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		EventBus.getDefault().register(this);
		AnnotationParser parser = AnnotationParser.getInstance();
		parser.initAllComponent(this);
		BaseApplication.getInstance().addActivity(this);
		initView(view);
		this.context = this;
		// Extras: linkage (a value containing "_" later sends the scene item to
		// SelectTimeRangeLinkageActivity), the device and gateway ids, sceneFlag (non-empty means
		// scene mode) and fromtiming.
		if (this.getIntent() != null) {
			linkage = this.getIntent().getStringExtra("linkage");
			electricaluuId = this.getIntent().getStringExtra("electricaluuId");
			repeateruuId = this.getIntent().getStringExtra("repeateruuId");
			sceneFlag = this.getIntent().getStringExtra("sceneFlag");
			fromtiming = getIntent().getIntExtra("fromtiming", 0);
			LogUtil.e("linkage=" + linkage + " electricaluuId= " + electricaluuId + " controluuId= repeateruuId=" + repeateruuId + " sceneFlag=" + sceneFlag + " " + "fromtiming=" + fromtiming);
		}
		initData();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOncreate = false;
			}
		}, 500);
	}

	/**
	 * Only looks views up; listeners and data are wired in initData. The title menu is created
	 * here so initPopWinData can fill it.
	 */
	private void initView(View view) {
		image_fragment_top_back = (TextView) view.findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) view.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) view.findViewById(R.id.textview_fragment_right_name);

		seek_temperature = (SeekBar) view.findViewById(R.id.seek_temperature);
		icon_temperature_low = (ImageButton) view.findViewById(R.id.icon_temperature_low);
		icon_temperature_high = (ImageButton) view.findViewById(R.id.icon_temperature_high);
		class_template_txt = (TextView) view.findViewById(R.id.class_template_txt);

		imgbtn_temp_heating = (ImageButton) view.findViewById(R.id.imgbtn_temp_heating);
		onoff_checkbox = (CheckBox) view.findViewById(R.id.onoff_checkbox);
		relativeLayout_opt_main = (RelativeLayout) view.findViewById(R.id.relativeLayout_opt_main);
		relativeLayout_top1 = (RelativeLayout) view.findViewById(R.id.relativeLayout_top1);
		relativeLayout_top2 = (RelativeLayout) view.findViewById(R.id.relativeLayout_top2);
		relativeLayout_left = (RelativeLayout) view.findViewById(R.id.relativeLayout_left);
		relativeLayout_right = (RelativeLayout) view.findViewById(R.id.relativeLayout_right);
		relativeLayout_bottom1 = (RelativeLayout) view.findViewById(R.id.relativeLayout_bottom1);
		relativeLayout_bottom2 = (RelativeLayout) view.findViewById(R.id.relativeLayout_bottom2);
		relativeLayout_center = (RelativeLayout) view.findViewById(R.id.relativeLayout_center);

		imgbtn_wind = (ImageButton) view.findViewById(R.id.imgbtn_wind);
		imgbtn_windvelocity = (ImageButton) view.findViewById(R.id.imgbtn_windvelocity);

		imageview_linkage = (ImageView) view.findViewById(R.id.imageview_linkage);
		imageview_timing = (ImageView) view.findViewById(R.id.imageview_timing);
		textView_wd = (ImageView) view.findViewById(R.id.textView_wd);

		titlePopup = new TitlePopup(ChooseThermostatControlActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private TitlePopup titlePopup;

	/**
	 * Loads the device and gateway records, restores the last known unit state into businessBytesX
	 * and the widgets, wires the listeners and schedules a room-temperature request. It
	 * dereferences xelectrical right after the lookup, so the device id extra must name an
	 * existing device record.
	 */
	private void initData() {
		listenerMap.clear();
		if (!RemoteUtils.isEmpty(electricaluuId) && (xelectrical == null || xelectrical.isEmpty()))
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId() == null ? "" : xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		if (xelectrical != null && !xelectrical.isEmpty()) {
			// Room temperature comes from preferences keyed by gateway id, device type and nuid,
			// prefixed celsius_ (default "26") or, when the capability list holds 1, fahrenheit_
			// (default "66").
			String templatec = SharedPreferencesUtils.getInstance().getStringValByKey("celsius_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "26");
			String stringValByKey = SharedPreferencesUtils.getInstance().getStringValByKey("fahrenheit_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "66");
			class_template_txt.setText(getString(R.string.v_roomtemperature) + (!xelectrical.getCapabilityVlist().contains(new Integer(1)) ? templatec : stringValByKey));
		}

		xxOnCheckedChangeListener = new XXOnCheckedChangeListener();
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/digifaw.ttf");
		image_fragment_top_back.setOnClickListener(this);
		textview_fragment_top_name.setText("");
		textview_fragment_right_name.setOnClickListener(this);

		// An empty sceneFlag shows the overflow menu button; otherwise the same button reads done
		// and saves the scene item in onClick.
		if (RemoteUtils.isEmpty(sceneFlag)) {
			textview_fragment_right_name.setBackgroundResource(R.drawable.rightopt_more_selector);
			textview_fragment_right_name.setText("");
			isSceneFlag.set(0);
		} else {
			textview_fragment_right_name.setText(getString(R.string.v_done));
			isSceneFlag.set(1);
		}

		changeSeektemperatureBg();
		icon_temperature_low.setOnClickListener(this);
		icon_temperature_high.setOnClickListener(this);
		onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
		class_template_txt.setOnClickListener(this);
		relativeLayout_center.setOnClickListener(this);

		relativeLayout_opt_main.setOnClickListener(this);
		relativeLayout_top1.setOnClickListener(this);
		relativeLayout_top2.setOnClickListener(this);
		relativeLayout_left.setOnClickListener(this);
		relativeLayout_right.setOnClickListener(this);
		relativeLayout_bottom1.setOnClickListener(this);
		relativeLayout_bottom2.setOnClickListener(this);

		initPopWinData();

		// The device is read once more here only to set the title text.
		if (!RemoteUtils.isEmpty(electricaluuId)) {
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			if (xelectrical != null && !xelectrical.isEmpty())
				textview_fragment_top_name.setText(xelectrical.getElectricalName());
		}
		// Both send gates open here, before the stored state is restored below.
		isLoadFinishFlag.set(1);
		downloadCodeFlag.set(1);

		LogUtil.e("获取状态");
		Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
		// No stored status: the defaults are set point 25 (66 on the 60-based scale), fan 0, power
		// off, mode 2, and temperature as the next frame type.
		if (tmpAppliancestatus == null || tmpAppliancestatus.getStatuses() == null) {// 默认25度
			this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) 66 : (short) 25;
			this.businessBytesX[1] = 0;
			this.businessBytesX[2] = 0;
			this.businessBytesX[3] = 2;
			this.businessBytesX[4] = 1;
		} else {
			LogUtil.e("恢复状态getStatuses:" + tmpAppliancestatus.getStatuses());
			// With a status row the same defaults apply, except 60 rather than 66 on the 60-based
			// scale, until the JSON array overrides them.
			this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) 60 : (short) 25;
			this.businessBytesX[1] = 0;
			this.businessBytesX[2] = 0;
			this.businessBytesX[3] = 2;
			this.businessBytesX[4] = 1;
			try {
				JSONArray stateArrayCode = new JSONArray();
				if (!RemoteUtils.isEmpty(tmpAppliancestatus.getStatuses()))
					stateArrayCode = JsonUtils.getArray(tmpAppliancestatus.getStatuses());
				// The statuses array needs more than three entries: [0] mode, [1] fan, [2] set
				// point on the 16-based scale, [3] set point on the 60-based scale. Example:
				// [2,1,24,75] on a device without capability 1 gives mode 2, fan 1, set point 24.
				// A shorter array keeps the defaults; a parse error keeps whatever was set before
				// it.
				if (stateArrayCode != null && stateArrayCode.length() > 3) {
					this.businessBytesX[3] = (short) Integer.parseInt(stateArrayCode.get(0).toString());
					this.businessBytesX[1] = (short) Integer.parseInt(stateArrayCode.get(1).toString());
					this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) Integer.parseInt(stateArrayCode.get(3).toString()) : (short) Integer.parseInt(stateArrayCode.get(2).toString());
				}
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
			// A status of -1 counts as off; any other value is copied into the power slot as it
			// is.
			this.businessBytesX[2] = (short) (-1 == tmpAppliancestatus.getStatus() ? 0 : tmpAppliancestatus.getStatus());
		}

		// Slider range is 0 to 14 (16 to 30), or 0 to 30 (60 to 90) when the capability list holds
		// 1.
		seek_temperature.setMax(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 30 : 14);
		temperature_value = this.businessBytesX[0];
		initAirStatusCode();
		// The listener is detached while progress is set, so the restore does not post message 15,
		// and attached again afterwards.
		seek_temperature.setOnSeekBarChangeListener(null);
		// Example: set point 25 gives progress 9; set point 75 with capability 1 gives progress
		// 15.
		seek_temperature.setProgress(temperature_value - (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16));
		initOnOffCompents();
		seek_temperature.setOnSeekBarChangeListener(onSeekBarChangeListener);
		changeSeektemperatureBg();
		class_template_txt.setTypeface(tf);
		class_template_txt.setTextScaleX(0.8f);

		boolean isExistTiming = TimingEntityDaoImpl.getInstance().isExistByElecuuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
		if (isExistTiming) {
			imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_f));
		} else {
			imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_gray));
		}
		imageview_timing.setVisibility(View.VISIBLE);

		boolean isExstisAssoScen = AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
		if (isExstisAssoScen) {
			imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_f));
		} else {
			imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_gray));
		}
		imageview_linkage.setVisibility(View.VISIBLE);

		textView_wd.setBackgroundDrawable(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? getResources().getDrawable(R.drawable.text_centigradefff) : getResources().getDrawable(R.drawable.text_centigradexxx));

		// The first room-temperature request waits 5 s, or 3 s when a gateway reply has already
		// cleared isFirstOpt.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initRepeaterTemplate(false);
			}
		}, isFirstOpt ? 5000 : 3000);
	}

	// 下载模板
	@SuppressWarnings("unused")
	private void initRepeaterTemplate(boolean isShowLoad) {
		// Requests a fresh reading: over the LAN as business id 400004 when the same route test as
		// sendControlCode passes, otherwise through getAirTemplateFromApi. Nothing is sent in
		// scene mode, without a network, or on the LAN route when the gateway status is 0;
		// exceptions are only logged.
		try {
			// The gateway's own temperature field, present from gateway version 25, is only logged
			// here.
			if (xrepeater != null && xrepeater.getIversion() >= 25) {
				String rommTemperature = xrepeater.getTemperature();
				LogUtil.e("新版本室温" + rommTemperature);
			}

			if (isSceneFlag.get() == 1)
				return;

			if (!NetUtil.isNetworkAvailable()) {
				LogUtil.e("没有网络");
			} else if (xrepeater.getNetwork() != 1 && xrepeater.getNetwork() != 2 && xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
				RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
				short[] liuSByte = XEncryptByteUtil.getInstance().getClientRequestUUID();
				repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(liuSByte));
				if (xrepeater == null || xrepeater.isEmptyRepeater())
					xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());

				if (xrepeater.getStatus() == 0) {
					return;
				}
				repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
				repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
				repeaterRequestEvent.setRepeaterUuid(repeateruuId);
				repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
				// A second client id is drawn for the frame itself; the first one only labels the
				// event.
				short[] liuSByteXX = XEncryptByteUtil.getInstance().getClientRequestUUID();
				short[] bytesBusXX = convertBusinessBytesTemplate(liuSByteXX[0], liuSByteXX[1], true, false, 2);

				Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(bytesBusXX));
				LogUtil.e("转义后:" + TLVParseUtils.getInstance().toHexString(toByte));
				Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
				LogUtil.e("加包头包尾后:" + TLVParseUtils.getInstance().toHexString(addHFByte));
				repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));

				repeaterRequestEvent.setRequestBusinessId(400004);

				closeProgressDialog(context);
				showProgressDialog(context, getString(R.string.t_Prompt), "");
				listenerMap.put("400004", 400004);
				EventBus.getDefault().post(repeaterRequestEvent);
			} else {
				getAirTemplateFromApi(123);
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	private boolean getAirTemplateFromApi(int resId) {
		// Forwarding counterpart of the LAN reading request, built on convertBusinessBytesTemplate
		// and returning true once the request starts. It repeats forwardControlCode's lookups and
		// checks, but sentPwd is captured before the default fill, so message 4545 never stores
		// the fixed default. Its failures only show toasts and never send message 999999999.
		if (!RemoteUtils.isEmpty(electricaluuId) && (xelectrical == null || xelectrical.isEmpty()))
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());

		if (xelectrical == null || xelectrical.isEmpty()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_elec_notexist));
			return false;
		}

		xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
		if (xrepeater == null || xrepeater.isEmptyRepeater()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_repetear_notexist));
			return false;
		}

		final String deviceid = xrepeater.getRepeateruuId();
		String password = xrepeater.getRemotePwd();
		if (RemoteUtils.isEmpty(password) && isInputpwdFlag.get() == 1) {// 第一次输密码
			password = remotepwd_value;
		}

		if (isSceneFlag.get() == 1)
			return false;

		final String sentPwd = password;
		if (RemoteUtils.isEmpty(password))
			password = "123456";// 默认密码
		if ((xrepeater.getNetwork() == 1 || xrepeater.getNetwork() == 2) || !xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
			if (RemoteUtils.isEmpty(password)) {
				closePopup(remotepwd_popupView);
				// 密码框
				showPopWin();
				return false;
			}
		}

		if (!NetUtil.isNetworkAvailable()) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_netnotconnected));
			return false;
		}

		// 单品控制码
		short[] bytesBus = convertBusinessBytesTemplate(XEncryptByteUtil.getInstance().getClientRequestUUID()[0], (short) 1, true, false, 2);
		if (bytesBus == null) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_ctrlcodenotexist));
			return false;
		}
		short[] convert2IRCodebytes = bytesBus;
		if (convert2IRCodebytes != null) {
			StringBuffer irCodeBuff = new StringBuffer("[");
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

			LogUtil.ee(getClass().getSimpleName() + " 转发控制命令 deviceid=" + deviceid + " infraredcode=" + infraredcode);
			OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, OKHttpXClientUtil.METHOD_POST, new OKHttpXClientUtil.NetClientCallback() {
				@Override
				public void execute(int status, String response, List<HttpCookie> cookies) {
					handler.sendEmptyMessage(17);
					closeProgressDialog(context);
					LogUtil.e("response===" + response);

					// No power-box rollback on this path: reading requests never send message
					// 999999999.
					if (status == 4) {
						showToastMessage(getString(R.string.t_netnotconnected));
						return;
					}

					if (status == 1) {
						try {
							String resultCode = JsonUtils.getObject(response).getString("resultCode");
							LogUtil.e("resultCode===" + resultCode);
							if (resultCode == null || !"0".equals(resultCode)) {
								if (resultCode.equals("10007")) {
									showToastMessage(getString(R.string.t_passwd_error));
									return;
								}

								Message msg = handler.obtainMessage();
								msg.what = 101;
								msg.obj = resultCode;
								handler.sendMessage(msg);

								if (!RemoteUtils.isEmpty(sentPwd)) {
									Message xmsg = handler.obtainMessage();
									xmsg.what = 4545;
									xmsg.obj = sentPwd;
									handler.sendMessage(xmsg);
								}
								return;
							}

							if (!RemoteUtils.isEmpty(sentPwd)) {
								Message xmsg = handler.obtainMessage();
								xmsg.what = 4545;
								xmsg.obj = sentPwd;
								handler.sendMessage(xmsg);
							}

						} catch (Exception e) {
							LogUtil.e(Log.getStackTraceString(e));
						}
					} else {
						showToastMessage(getString(R.string.v_ctrlfromnetfail));
					}
					closeProgressDialog(context);
				}
			});
			hcu.addParam("password", password);
			hcu.addParam("deviceid", deviceid);
			hcu.addParam("zwavecommand", infraredcode);
			showProgressDialog(context, getString(R.string.t_Prompt), "");
			OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
			hcu.asyncConnectNew(cookieStore);
			return true;
		} else {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_codeerror2));
			return false;
		}

	}

	private void initOnOffCompents() {
		// The slider is disabled only when the power slot is 0; any other value enables it.
		if (this.businessBytesX[2] == 0) {// 关闭
			seek_temperature.setEnabled(false);
		} else {
			seek_temperature.setEnabled(true);
		}
	}

	private void initAirStatusCode() {
		// Pushes businessBytesX into the widgets: fan icon plus wind_power_index, power box and
		// mode icon. The power box is set with its listener detached, so restoring state never
		// fires a command. Unknown fan or power values leave that widget unchanged, and mode 6
		// reuses the mode 3 icon.
		switch (businessBytesX[1]) {
		case 0:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_1);
			wind_power_index = 0;
			break;
		case 1:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_2);
			wind_power_index = 1;
			break;
		case 2:
		case 5:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_3);
			wind_power_index = 2;
			break;
		case 3:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_4);
			wind_power_index = 3;
			break;
		default:
			break;
		}
		switch (businessBytesX[2]) {
		case 0:
			onoff_checkbox.setOnCheckedChangeListener(null);
			onoff_checkbox.setChecked(false);
			onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
			break;
		case 1:
			onoff_checkbox.setOnCheckedChangeListener(null);
			onoff_checkbox.setChecked(true);
			onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
			break;
		}
		switch (businessBytesX[3]) {
		case 0x01:// 制热
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_heating_gray);
			break;
		case 0x02:// 制冷
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_refrigeration_gray);
			break;
		case 0x03:// 自动
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_automatic_gray);
			break;
		case 0x08:// 除湿
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_wet_gray);
			break;
		case 0x06:// 送风
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_automatic_gray);
			break;
		}
	}

	/**
	 * Turns a user toggle of the power box into state plus a message: on goes to 4444, which runs
	 * the three-frame power-on queue, and off goes to 7, a single power frame. Every code path
	 * that sets the box programmatically detaches this listener first.
	 */
	class XXOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				businessBytesX[2] = 1;
				businessBytesX[4] = 3;
				handler.sendEmptyMessage(4444);
			} else {
				businessBytesX[2] = 0;
				businessBytesX[4] = 3;
				handler.sendEmptyMessage(7);
			}
		}

	}

	private void initPopWinData() {
		// Fills the overflow menu with four entries, told apart in the click listener by their
		// drawable id. Edit, delete and linkage require the user to own the gateway and a network
		// that NetUtil does not report as mobile; timing has no check.
		titlePopup.cleanAction();
		titlePopup.setxnumColumns(4);
		titlePopup.addAction(new ActionItem(this, getString(R.string.v_linkage), R.drawable.icon_linkage));
		titlePopup.addAction(new ActionItem(this, getString(R.string.v_modify), R.drawable.icon_edit_));
		titlePopup.addAction(new ActionItem(this, getString(R.string.v_timing), R.drawable.bg_timing_));
		titlePopup.addAction(new ActionItem(this, getString(R.string.v_optdelete), R.drawable.icon_delete2));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				if (item.drawableId == R.drawable.icon_edit_) {
					// 判断房主
					if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotOwner);
						return;
					}

					if (!NetUtil.isNetworkAvailable() || NetUtil.isMobile()) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotWifi);
						return;
					}

					toUpdateEqument();

				} else if (item.drawableId == R.drawable.bg_timing_) {// 定时
					Intent intent = new Intent(context, TimingListActivity.class);
					intent.putExtra("electricaluuId", electricaluuId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ChooseThermostatControlActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				} else if (item.drawableId == R.drawable.icon_delete2) {// 删除设备
					// 判断房主
					if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotOwner);
						return;
					}

					if (!NetUtil.isNetworkAvailable() || NetUtil.isMobile()) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotWifi);
						return;
					}

					deleteEqumentConfirm();

				} else if (item.drawableId == R.drawable.icon_linkage) {// 联动
					// 判断房主
					if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotOwner);
						return;
					}

					if (!NetUtil.isNetworkAvailable() || NetUtil.isMobile()) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotWifi);
						return;
					}
					Intent intent = new Intent(context, AddOrEditLinkage1Activity.class);
					intent.putExtra("electricaluuId", electricaluuId);
					intent.putExtra("repeateruuId", repeateruuId);
					// nuid is passed as text, "0" when there is no device record.
					intent.putExtra("nuid", String.valueOf(xelectrical == null ? 0 : xelectrical.getNuid()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ChooseThermostatControlActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				}

			}
		});
	}

	// 修改设备
	private void toUpdateEqument() {

		// A new name is picked up by onResume, which reloads the device record and the title when
		// this screen returns.
		Intent intent = new Intent(context, EditEqumentNameActivity.class);
		intent.putExtra("equmentUUID", electricaluuId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ChooseThermostatControlActivity.this.startActivity(intent);
		overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);

	}

	// 删除设备
	private Electrical electrical = null;

	private void deleteEqumentConfirm() {

		// Keeps a copy of the device record in the field electrical before deleting. Every failure
		// and timeout handler (84, 94, 484, 4494, 7778, 447778) writes that copy back with
		// addOrUpdateElectrical, undoing the local delete done in message 13.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(getString(R.string.v_confirm_delte)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
				remoteEqument(electrical);
			}
		}).create();
		alertDialog.show();

	}

	private void remoteEqument(Electrical electrical) {
		// Builds the gateway write request for the delete under business id 30016, but the event
		// itself is not posted here; only its WriteRepeaterVo payload goes to message 13, which
		// deletes locally and starts the sync chain. A 30016 reply, if one arrives, feeds message
		// 13 the same way.
		try {
			showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.v_deleteing));
			if (xrepeater == null || xrepeater.isEmptyRepeater())
				xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
			RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
			short liuSByte[] = XEncryptByteUtil.getInstance().getClientRequestUUID();
			repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(liuSByte));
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
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber
	public void onAsyncTaskResult(EqumentChangeEvent event) {
		// Re-runs the state restore of initData after a device change: records, room-temperature
		// text, businessBytesX, slider, power box and the timing and linkage icons. Any exception,
		// including a missing device record, is logged and the screen keeps its previous state.
		try {
			LogUtil.e("onAsyncTaskResult>>>>>" + event);
			if (!RemoteUtils.isEmpty(electricaluuId) && (xelectrical == null || xelectrical.isEmpty()))
				xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());

			xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId() == null ? "" : xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			if (xelectrical != null && !xelectrical.isEmpty()) {
				String templatec = SharedPreferencesUtils.getInstance().getStringValByKey("celsius_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "26");
				String stringValByKey = SharedPreferencesUtils.getInstance().getStringValByKey("fahrenheit_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "66");
				class_template_txt.setText(getString(R.string.v_roomtemperature) + (!xelectrical.getCapabilityVlist().contains(new Integer(1)) ? templatec : stringValByKey));
			}
			Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			if (tmpAppliancestatus == null || tmpAppliancestatus.getStatuses() == null) {// 默认25度
				this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) 66 : (short) 25;
				this.businessBytesX[1] = 0;
				this.businessBytesX[2] = 0;
				this.businessBytesX[3] = 2;
				this.businessBytesX[4] = 1;
			} else {
				LogUtil.e("恢复状态getStatuses:" + tmpAppliancestatus.getStatuses());
				this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) 66 : (short) 25;
				this.businessBytesX[1] = 0;
				this.businessBytesX[2] = 0;
				this.businessBytesX[3] = 2;
				this.businessBytesX[4] = 1;
				try {
					JSONArray stateArrayCode = new JSONArray();
					if (!RemoteUtils.isEmpty(tmpAppliancestatus.getStatuses()))
						stateArrayCode = JsonUtils.getArray(tmpAppliancestatus.getStatuses());
					if (stateArrayCode != null && stateArrayCode.length() > 3) {
						this.businessBytesX[3] = (short) Integer.parseInt(stateArrayCode.get(0).toString());
						this.businessBytesX[1] = (short) Integer.parseInt(stateArrayCode.get(1).toString());
						this.businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) Integer.parseInt(stateArrayCode.get(3).toString()) : (short) Integer.parseInt(stateArrayCode.get(2).toString());
					}
				} catch (Exception e) {
					LogUtil.e(Log.getStackTraceString(e));
				}
				this.businessBytesX[2] = (short) (-1 != tmpAppliancestatus.getStatus() ? tmpAppliancestatus.getStatus() : 0);
			}

			seek_temperature.setMax(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 30 : 14);
			temperature_value = this.businessBytesX[0];
			initAirStatusCode();
			seek_temperature.setOnSeekBarChangeListener(null);
			seek_temperature.setProgress(temperature_value - (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16));
			initOnOffCompents();
			seek_temperature.setOnSeekBarChangeListener(onSeekBarChangeListener);
			changeSeektemperatureBg();
			class_template_txt.setTypeface(tf);
			class_template_txt.setTextScaleX(0.8f);

			boolean isExistTiming = TimingEntityDaoImpl.getInstance().isExistByElecuuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			if (isExistTiming) {
				imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_f));
			} else {
				imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_gray));
			}
			imageview_timing.setVisibility(View.VISIBLE);

			boolean isExstisAssoScen = AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			if (isExstisAssoScen) {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_f));
			} else {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_gray));
			}
			imageview_linkage.setVisibility(View.VISIBLE);

			textView_wd.setBackgroundDrawable(xelectrical.getCapabilityVlist().contains(new Integer(1)) ? getResources().getDrawable(R.drawable.text_centigradefff) : getResources().getDrawable(R.drawable.text_centigradexxx));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber
	public void onAsyncTaskResult(RepeaterResponseEvent event) {
		// Handles gateway replies on the LAN route. Replies with business id 30001, 50019, 30016
		// or 400004 always pass the filter; any other id returns early only when isListenerEvent
		// reports true for it. Every reply that passes clears isFirstOpt, removes its id from
		// listenerMap and closes both progress dialogs before the id-specific case runs.
		try {
			LogUtil.e("onAsyncTaskResult>>>>>" + event);
			if (event == null || (event.getRequestBusinessId() != 30001 && event.getRequestBusinessId() != 50019 && event.getRequestBusinessId() != 30016 && event.getRequestBusinessId() != 400004 && isListenerEvent(event.getRequestBusinessId())))
				return;
			isFirstOpt = false;
			listenerMap.remove(String.valueOf(event.getRequestBusinessId()));
			closeProgressDialog(context);
			KstDialogUtil.getInstance().removeDialog(context);
			switch (event.getRequestBusinessId()) {
			case 30016:
				// 完成请求
				closeProgressDialog(context);
				// getSocketResult turns the raw reply into a check object; success needs response
				// code 1 and tag1 0, the same test the 30001 and 50019 cases use.
				ResultCheckVo resultCheckVoxx = TLVParseUtils.getInstance().getSocketResult((short[]) event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());
				if (resultCheckVoxx == null || resultCheckVoxx.getResponseCode() != 1 || resultCheckVoxx.getTag1() != 0) {
					handler.sendEmptyMessage(14);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 13;
				msg.obj = event.getRequestData();
				handler.sendMessage(msg);
				break;
			case 30001:
				ResultCheckVo resultCheckVo = TLVParseUtils.getInstance().getSocketResult((short[]) event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());
				if (resultCheckVo == null || resultCheckVo.getResponseCode() != 1 || resultCheckVo.getTag1() != 0) {
					ToastUtil.getInstance().showToast(this, event.getResponseMessage() + event.getConnectStatus().getConnectStatusStr());
					// The request uuid is the resId given to sendControlCode, so only a failed
					// switch-off (999999999) rolls the power box back.
					handler.obtainMessage(999999999, event.getRequestUuid()).sendToTarget();
					return;
				}
				handler.sendEmptyMessage(6);
				break;
			case 50019:
				ResultCheckVo resultCheckVoOpen = TLVParseUtils.getInstance().getSocketResult((short[]) event.getResponseData(), event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage() + ":" + event.getConnectStatus().getConnectStatusStr());
				if (resultCheckVoOpen == null || resultCheckVoOpen.getResponseCode() != 1 || resultCheckVoOpen.getTag1() != 0) {
					// The request uuid is the queue index set in forExecOpenBusi; 119 and 120 mark
					// that queue step as failed or succeeded and advance the queue.
					handler.obtainMessage(119, event.getRequestUuid()).sendToTarget();
					return;
				}
				handler.obtainMessage(120, event.getRequestUuid()).sendToTarget();
				break;
			case 400004:
				LogUtil.e(TLVParseUtils.getInstance().toHexString((short[]) event.getResponseData()) + "len=" + event.getResponseDataLen());
				closeProgressDialog(context);
				Message msgx = handler.obtainMessage();
				msgx.what = 77099;
				msgx.obj = String.valueOf(21.2);
				handler.sendMessage(msgx);
				break;
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onStart() {
		// Refreshes the timing and linkage icons each time the screen becomes visible, so entries
		// added in TimingListActivity or the linkage screens show on return.
		super.onStart();
		try {
			handler.sendEmptyMessageDelayed(4, 200);
			boolean isExistTiming = TimingEntityDaoImpl.getInstance().isExistByElecuuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			if (isExistTiming) {
				imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_f));
			} else {
				imageview_timing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_timing_gray));
			}
			boolean isExstisAssoScen = AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			if (isExstisAssoScen) {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_f));
			} else {
				imageview_linkage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_linkage_gray));
			}
			imageview_linkage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onResume() {
		// Reloads the device record and title only, picking up a rename done in
		// EditEqumentNameActivity; initData is not re-run.
		super.onResume();
		try {
			LogUtil.e("onResume()electricaluuId=" + electricaluuId);
			if (!RemoteUtils.isEmpty(electricaluuId)) {
				xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
				if (xelectrical != null && !xelectrical.isEmpty()) {
					textview_fragment_top_name.setText(xelectrical.getElectricalName());
					LogUtil.e("onResume initData");
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	private String convertByte2String(short[] srcByte) {
		// Formats a frame as "[a,b,c]" without spaces, for the scene item's command text; null
		// gives an empty string. Example: {1,2,3} gives "[1,2,3]".
		if (srcByte == null)
			return "";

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

	/**
	 * Dragging only updates the value and thumb through message 15; the command is sent once, on
	 * release, through message 3. Programmatic setProgress calls made while this listener is
	 * attached, such as by the arrow buttons, also post message 15.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			LogUtil.e("onProgressChanged:" + seekBar.getProgress() + " i=" + i + "  b=" + b);
			// Example: progress 9 on the 16-based scale gives 25; progress 15 with capability 1
			// gives 75.
			int newTemperature = seekBar.getProgress() + (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16);
			Message msg = handler.obtainMessage();
			msg.what = 15;
			msg.obj = newTemperature;
			handler.sendMessage(msg);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogUtil.e("onStartTrackingTouch:" + seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.e("onStopTrackingTouch:" + seekBar.getProgress());

			int newTemperature = seekBar.getProgress() + (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = newTemperature;
			handler.sendMessage(msg);
		}
	};

	private String getOpeaterInfo() {
		// Builds the readable summary stored with a scene item. Example: power on, mode 2, set
		// point 25 gives " " + v_open + " " + v_torefrigeration + " 25" + v_tempera_v; power off
		// gives only " " + v_close. An unknown mode still appends the set point.
		StringBuffer sb = new StringBuffer();
		switch (businessBytesX[2]) {
		case 0:
			sb.append(" " + getString(R.string.v_close));
			break;
		case 1:
			sb.append(" " + getString(R.string.v_open));
			switch (businessBytesX[3]) {
			case 0x01:// 制热
				sb.append(" " + getString(R.string.v_toHeating));
				break;
			case 0x02:// 制冷
				sb.append(" " + getString(R.string.v_torefrigeration));
				break;
			case 0x03:// 自动
				sb.append(" " + getString(R.string.v_toautoting));
				break;
			case 0x08:// 除湿
				sb.append(" " + getString(R.string.v_toDehumidifier));
				break;
			case 0x06:// 送风
				sb.append(" " + getString(R.string.v_air));
				break;
			}
			sb.append(" ").append(businessBytesX[0]).append(getString(R.string.v_tempera_v));
			break;
		}

		return sb.toString();
	}

	// 停止
	@Override
	protected void onStop() {
		// Drops pending messages 1 to 17, which include queued set-point (3), mode or fan (5) and
		// switch-off (7) commands, and closes the password popup. Higher-numbered messages, such
		// as the sync timeouts and rollback, stay queued.
		super.onStop();
		LogUtil.e(getClass().getSimpleName() + " stop() ");
		handler.removeMessages(4);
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
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// Single entry for every click, including the popup's buttons; each press vibrates first.
		VibratorUtil.setVirbrator(context);
		int viewId = v.getId();
		// The chain reduces to one case: a tap on the centre pad while the power slot is 0 shows
		// the not-on toast and stops; every other id passes through.
		if (viewId != R.id.onoff_checkbox && viewId != R.id.image_fragment_top_back && viewId != R.id.textview_fragment_right_name && viewId != R.id.remotepwd_btn_cancel && viewId != R.id.remotepwd_btn_ok && viewId != R.id.remotepwd_close_ && viewId != R.id.class_template_txt && viewId == R.id.relativeLayout_center && this.businessBytesX[2] == 0) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_air_notopen));
			return;
		}

		if (viewId == R.id.image_fragment_top_back) {
			// Outside scene mode the tab reload is posted 800 ms later; finish() clears the
			// handler only after 1100 ms, so this runnable still runs.
			if (isSceneFlag.get() != 1)
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
					}
				}, 800);
			finish();
			overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
		} else if (viewId == R.id.class_template_txt || viewId == R.id.relativeLayout_center) {
			// A tap on the room-temperature label or the centre pad requests a fresh reading at
			// once.
			initRepeaterTemplate(true);
		} else if (viewId == R.id.textview_fragment_right_name) {
			// Outside scene mode the menu opens only when a known gateway passes the LAN route
			// test, belongs to the user and has a non-zero status; with no gateway record the
			// checks are skipped and the menu opens anyway.
			if (RemoteUtils.isEmpty(this.sceneFlag)) {
				// 优化下连接网关
				if (xrepeater == null || xrepeater.isEmptyRepeater())
					xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());

				if (xrepeater != null && !xrepeater.isEmptyRepeater()) {
					if (NetUtil.isNetworkAvailable() && (xrepeater.getNetwork() != 2 && xrepeater.getNetwork() != 1) && xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
						// 判断房主
						if (!RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())) {
							ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotOwner);
							return;
						} else if (xrepeater != null && xrepeater.getStatus() == 0) {
							LogUtil.e(getString(R.string.v_gatewayoffline));
							ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_gatewayoffline));
							return;
						}
					} else {
						LogUtil.e("*****xrepeater==" + xrepeater);
						LogUtil.e("*****xrepeater.getWifiSsId()==" + xrepeater.getWifiSsId() + "   wifi:" + RemoteUtils.getInstance().getSSid());
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.settingNotWifi);
						return;
					}

				}

				titlePopup.show(v);
			} else if (!RemoteUtils.isEmpty(electricaluuId)) {
				xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
				if (xelectrical != null) {

					// Scene save: a linkage value containing "_" switches optFlag from 3 to 4 and
					// sends the item to the time-range screen instead of the scene list.
					boolean isLinkage = linkage != null && linkage.indexOf("_") != -1;

					sceneItemEntity = new SceneItemEntity();
					// Built only as a check that a frame can be made; a null result stops the save
					// with a toast.
					short[] bytesBus = convertBusinessBytesX((short) 0, (short) 0, false, true, isLinkage ? 4 : 3);
					if (bytesBus == null) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_equorcode_notexist));
						return;
					}
					// 当前单品执行控制码
					StringBuffer commandBuffer = new StringBuffer();
					// The stored command is one power frame when off, or power, mode and
					// temperature frames joined by "|" when on, each formatted by
					// convertByte2String, for example "[...]|[...]|[...]".
					if (businessBytesX[2] == 0) {// 关
						commandBuffer.append(convertByte2String(convertBusinessBytesBycmdFlag((short) 0, (short) 0, false, true, isLinkage ? 4 : 3, 3)));
					} else {// 开模式 温度
						commandBuffer.append(convertByte2String(convertBusinessBytesBycmdFlag((short) 0, (short) 0, false, true, isLinkage ? 4 : 3, 3))).append("|");
						commandBuffer.append(convertByte2String(convertBusinessBytesBycmdFlag((short) 0, (short) 0, false, true, isLinkage ? 4 : 3, 4))).append("|");
						commandBuffer.append(convertByte2String(convertBusinessBytesBycmdFlag((short) 0, (short) 0, false, true, isLinkage ? 4 : 3, 1)));
					}
					LogUtil.e("commandBuffer:::::" + commandBuffer.toString());
					sceneItemEntity.setElecOpeator(getOpeaterInfo());
					LogUtil.e("===========linkage=" + linkage);
					sceneItemEntity.setElecSendByte(commandBuffer.toString());
					sceneItemEntity.setZwavecommand(commandBuffer.toString());
					sceneItemEntity.setElectricaluuId(xelectrical.getElectricaluuId());
					sceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
					sceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());

					sceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
					LogUtil.e("save sceneItemEntity:" + sceneItemEntity);
					if (isLinkage) {
						Intent intent = new Intent(this, SelectTimeRangeLinkageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putSerializable("seriSceneItemEntity", sceneItemEntity);
						bundle.putString("linkage", linkage);
						intent.putExtras(bundle);
						startActivity(intent);
						this.finish();

						return;
					} else {
						// AddSceneEvent goes out 600 ms later under tag tag_add_zwaretiming;
						// finish() below clears the handler only after 1100 ms, so the post still
						// happens.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								EventBus.getDefault().post(new AddSceneEvent(sceneItemEntity, linkage), "tag_add_zwaretiming");
							}
						}, 600);
					}

				} else {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_elec_notexist));
				}
				// Scene mode leaves the screen after a save attempt, even when the device record
				// is missing; only a failed frame check keeps it open.
				finish();
			} else {
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_elec_notexist));
			}
		} else if (viewId == R.id.icon_temperature_low) {// 减温度

			// Set-point arrows, the fan pad and the right pad are refused in scene mode; the mode
			// pads are not.
			if (isSceneFlag.get() == 1) {
				ToastUtil.getInstance().showToast(this, getString(R.string.v_not_allow_opt));
				return;
			}

			// setProgress clamps to the slider range, so at either end the value stays and the
			// same set point is sent again. Example: progress 0 (16) minus one stays 0 and sends
			// 16.
			seek_temperature.setProgress(seek_temperature.getProgress() - 1);

			int progress = seek_temperature.getProgress();
			temperature_value = progress + (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16);
			businessBytesX[0] = (short) temperature_value;
			businessBytesX[4] = 1;

			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = temperature_value;
			handler.sendMessage(msg);
		} else if (viewId == R.id.icon_temperature_high) {// 加温度

			if (isSceneFlag.get() == 1) {
				ToastUtil.getInstance().showToast(this, getString(R.string.v_not_allow_opt));
				return;
			}

			seek_temperature.setProgress(seek_temperature.getProgress() + 1);

			int progress = seek_temperature.getProgress();
			temperature_value = progress + (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16);
			businessBytesX[0] = (short) temperature_value;
			businessBytesX[4] = 1;

			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = temperature_value;
			handler.sendMessage(msg);
		} else if (viewId == R.id.onoff_checkbox) {
			// 开关由 XXOnCheckedChangeListener 处理
		} else if (viewId == R.id.relativeLayout_top1) {// 制热

			// Mode pads set slot 3, mark mode as the next frame and send through message 5; in
			// scene mode sendControlCode returns false, so only the state changes.
			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s6);
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_heating_gray);
			businessBytesX[3] = 0x01;
			businessBytesX[4] = 4;
			handler.sendEmptyMessage(5);

		} else if (viewId == R.id.relativeLayout_top2) {// 除湿
			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s1);
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_wet_gray);
			businessBytesX[3] = 0x08;
			businessBytesX[4] = 4;
			handler.sendEmptyMessage(5);

		} else if (viewId == R.id.relativeLayout_left) {// 制冷
			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s5);
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_refrigeration_gray);
			businessBytesX[3] = 0x02;
			businessBytesX[4] = 4;
			handler.sendEmptyMessage(5);

		} else if (viewId == R.id.relativeLayout_right) {
			if (isSceneFlag.get() == 1) {
				ToastUtil.getInstance().showToast(this, getString(R.string.v_not_allow_opt));
				return;
			}

			// This pad builds no command: it only highlights its segment and shows a fixed
			// message.
			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s2);

			ToastUtil.getInstance().showToast(this, getString(R.string.v_http_iremote_error_code_msg_10021));

		} else if (viewId == R.id.relativeLayout_bottom1) {// 自动
			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s4);
			imgbtn_temp_heating.setBackgroundResource(R.drawable.icon_automatic_gray);
			businessBytesX[3] = 0x03;
			businessBytesX[4] = 4;
			handler.sendEmptyMessage(5);

		} else if (viewId == R.id.relativeLayout_bottom2) {// 修改风速
			if (isSceneFlag.get() == 1) {
				ToastUtil.getInstance().showToast(this, getString(R.string.v_not_allow_opt));
				return;
			}

			relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_s3);
			updateWindvelocity();

		} else if (viewId == R.id.remotepwd_btn_cancel) {
			closePopup(v);

		} else if (viewId == R.id.remotepwd_btn_ok) {
			// An empty entry is refused; otherwise the password is kept in remotepwd_value and
			// message 16 closes the popup and retries forwardControlCode with it.
			if (text_remotepwd_name == null || text_remotepwd_name.getText() == null || "".equalsIgnoreCase(text_remotepwd_name.getText().toString())) {
				ToastUtil.getInstance().showToast(this, getString(R.string.t_inputpwd));
				return;
			}
			remotepwd_value = text_remotepwd_name.getText().toString();
			Message msg = handler.obtainMessage();
			msg.what = 16;
			msg.obj = remotepwd_value;
			handler.sendMessage(msg);

		} else if (viewId == R.id.remotepwd_close_) {
			closePopup(remotepwd_popupView);
		}

	}

	/**
	 * Advances the fan speed one step round wind_power (0, 1, 5, 3, back to 0), updates the icon
	 * and slot 1, marks fan as the next frame and sends through message 5. Example: index 1 (speed
	 * 1) becomes index 2, so slot 1 becomes 5.
	 */
	private void updateWindvelocity() {
		wind_power_index++;
		if (wind_power_index >= wind_power.length) {
			wind_power_index = 0;
		}

		switch (wind_power[wind_power_index]) {
		case 0:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_1);
			businessBytesX[1] = 0;
			businessBytesX[4] = 2;
			break;
		case 1:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_2);
			businessBytesX[1] = 1;
			businessBytesX[4] = 2;
			break;
		case 2:
		case 5:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_3);
			businessBytesX[1] = 5;
			businessBytesX[4] = 2;
			break;
		case 3:
			imgbtn_windvelocity.setBackgroundResource(R.drawable.icon_wind_speed_4);
			businessBytesX[1] = 3;
			businessBytesX[4] = 2;
			break;
		}
		handler.sendEmptyMessage(5);
	}

	public boolean isShowing() {
		return remotepwdPopup != null && remotepwdPopup.isShowing();
	}

	/**
	 * Show popup window.
	 */

	public void showPopWin() {
		// Builds a fresh password popup each time, replacing any open one; when checkNet returns
		// -1 only a toast appears. Its three buttons report to this activity's onClick, and the
		// popup is shown through runOnUiThread and skipped while the activity is finishing.
		closeProgressDialog(context);

		if (isShowing()) {
			remotepwdPopup.dismiss();
		}

		int checkNet = NetUtil.checkNet();
		if (checkNet == -1) {
			ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), R.string.net_not_connect);
		} else {
			LayoutInflater layInflater = getLayoutInflater();
			remotepwd_popupView = layInflater.inflate(R.layout.remote_pwd_popup, null);
			remotepwd_close_ = (ImageButton) remotepwd_popupView.findViewById(R.id.remotepwd_close_);
			remotepwd_close_.setOnClickListener(this);
			text_remotepwd_name = (EditText) remotepwd_popupView.findViewById(R.id.text_remotepwd_name);
			remotepwd_btn_cancel = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_cancel);
			remotepwd_btn_cancel.setOnClickListener(this);
			remotepwd_btn_ok = (Button) remotepwd_popupView.findViewById(R.id.remotepwd_btn_ok);
			remotepwd_btn_ok.setOnClickListener(this);

			remotepwdPopup = new PopupWindow(remotepwd_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			PopupWindowUtil.initPopup(remotepwdPopup, context.getResources().getDrawable(R.drawable.black_bg));

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						remotepwdPopup.showAtLocation(remotepwd_popupView, Gravity.CENTER, 0, 0);
						remotepwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Dismissal from any source ends here and nulls the popup, so
								// isShowing reports false afterwards.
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
	 * The view argument is ignored; whichever password popup is open is dismissed.
	 */
	public void closePopup(View view) {
		dismissSearchView();
	}

	public void dismissSearchView() {
		if (isShowing() && remotepwdPopup != null) {
			remotepwdPopup.dismiss();
		}
	}

	@Override
	public void finish() {
		// Unregisters from the event bus at once, then clears every handler message 1100 ms later;
		// the delay lets the 500 to 800 ms posts made just before finish (EqumentChangeEvent,
		// AddSceneEvent, tab reload) still run.
		hideKeyBoard(getWindow().getDecorView());
		LogUtil.e("onDestroy()");
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");
					handler.removeCallbacksAndMessages(null);// 清空所有消息
				}
			}, 1100);
		}
		super.finish();
	}

	@Subscriber
	public synchronized void onAsyncTaskResult(RepeaterOnOffEvent event) {
		// After a gateway on/off change, re-reads the gateway, asks for the gateway service to be
		// re-initialised 1 s later and refreshes the room-temperature text when the gateway record
		// exists.
		try {
			xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(xelectrical.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new InitRepeaterServiceEvent());
				}
			}, 1000);

			if (xrepeater != null && !xrepeater.isEmptyRepeater()) {
				String templatec = SharedPreferencesUtils.getInstance().getStringValByKey("celsius_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "26");
				String stringValByKey = SharedPreferencesUtils.getInstance().getStringValByKey("fahrenheit_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "66");
				class_template_txt.setText(getString(R.string.v_roomtemperature) + (!xelectrical.getCapabilityVlist().contains(new Integer(1)) ? templatec : stringValByKey));
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber
	public synchronized void onAsyncTaskResult(TempearatureChangeEvent event) {
		// Refreshes only the room-temperature text from preferences; the event's content is only
		// logged.
		try {
			LogUtil.e("event=" + event);
			String templatec = SharedPreferencesUtils.getInstance().getStringValByKey("celsius_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "26");
			String stringValByKey = SharedPreferencesUtils.getInstance().getStringValByKey("fahrenheit_" + xelectrical.getRepeateruuId() + "_" + xelectrical.getElectricalType() + "_" + xelectrical.getNuid(), "66");
			class_template_txt.setText(getString(R.string.v_roomtemperature) + (!xelectrical.getCapabilityVlist().contains(new Integer(1)) ? templatec : stringValByKey));
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber(tag = "delete_air_equment")
	public synchronized void onAsyncTaskResult(LocalSyncDoneEvent event) {
		// Result of the device delete sync, tagged delete_air_equment: success goes to 88, which
		// closes the screen, failure to 84 with the result code.
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(88);
			} else {
				handler.obtainMessage(84, Integer.valueOf(event.getResultCode())).sendToTarget();
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber(tag = "tag_delete_air_equment_confirm")
	public synchronized void onAsyncTaskResultXX(LocalSyncDoneEvent event) {
		// Result of the sync started from synRepeaterConfirm, tagged
		// tag_delete_air_equment_confirm: 488 on success, 484 on failure.
		try {
			LogUtil.e(">>返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(488);
			} else {
				handler.obtainMessage(484, Integer.valueOf(event.getResultCode())).sendToTarget();
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	private void synRepeaterConfirm(final String resultCodeX) {
		// Only result code 10220 opens this dialog. Keeping local data sets the sync entity's
		// last-update time to the stored server last-update value (now if absent) and syncs with
		// the first flag true; taking the server copy clears the last sync time and syncs with it
		// false. Both arm the 50 s timeout 7778 and do nothing when no sync entity exists.
		if (resultCodeX != null && "10220".equals(resultCodeX)) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(getString(R.string.v_sync_diff)).setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
					if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
						String currDateN = RemoteUtils.getInstance().getCurrDateNow();
						String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", currDateN);
						LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
						localSyncEntity.setLastupdatetime(serverLastUpdate);
						LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);

						KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
						EventBus.getDefault().post(new LocalSyncEvent(true, false, "tag_delete_air_equment_confirm"));
						handler.sendEmptyMessageDelayed(7778, 50000L);
					}

				}
			}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
					if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
						localSyncEntity.setLastsyntime(""); // 拉取全部
						localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
						LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);

						KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
						EventBus.getDefault().post(new LocalSyncEvent(false, false, "tag_delete_air_equment_confirm"));
						handler.sendEmptyMessageDelayed(7778, 50000L);
					}

				}
			}).create();
			alertDialog.show();
		}
	}

	@Subscriber(tag = "delete_air_timing")
	public synchronized void onAsyncTaskResult(LocalSyncTimingDoneEvent event) {
		// Result of the timing sync for a device that had timings, tagged delete_air_timing:
		// success goes to 98, which starts the device sync, failure to 94.
		try {
			LogUtil.e("返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(98);
			} else {
				handler.obtainMessage(94, Integer.valueOf(event.getResultCode())).sendToTarget();
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Subscriber(tag = "tag_delete_air_timing_confirm")
	public synchronized void onAsyncTaskResultXX2(LocalSyncDoneEvent event) {
		// Result of the sync started from synRepeaterConfirm2: 4498 on success, 4494 on failure.
		try {
			LogUtil.e(">>返回:" + event);
			if (event.isSuccess()) {
				handler.sendEmptyMessage(4498);
			} else {
				handler.obtainMessage(4494, Integer.valueOf(event.getResultCode())).sendToTarget();
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	private void synRepeaterConfirm2(final String resultCodeX) {
		// Timing-path twin of synRepeaterConfirm: the same two choices and entity updates, but the
		// sync carries tag_delete_air_timing_confirm and the timeout is message 447778.
		if (resultCodeX != null && "10220".equals(resultCodeX)) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(getString(R.string.t_Prompt)).setMessage(getString(R.string.v_sync_diff)).setNegativeButton(getString(R.string.v_updatef_local), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
					if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
						String currDateN = RemoteUtils.getInstance().getCurrDateNow();
						String serverLastUpdate = SharedPreferencesUtils.getInstance().getStringValByKey(SharedPreferencesUtils.getInstance().getUserName() + "_serverlastupdatedate", currDateN);
						LogUtil.e("currDateN=" + currDateN + " serverLastUpdate=" + serverLastUpdate);
						localSyncEntity.setLastupdatetime(serverLastUpdate);
						LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);

						KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
						EventBus.getDefault().post(new LocalSyncEvent(true, false, "tag_delete_air_timing_confirm"));
						handler.sendEmptyMessageDelayed(447778, 50000L);
					}

				}
			}).setPositiveButton(getString(R.string.v_updatef_server), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalSyncEntity localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
					if (localSyncEntity != null && !localSyncEntity.isEmpty()) {
						localSyncEntity.setLastsyntime(""); // 拉取全部
						localSyncEntity.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
						LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);

						KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
						EventBus.getDefault().post(new LocalSyncEvent(false, false, "tag_delete_air_timing_confirm"));
						handler.sendEmptyMessageDelayed(447778, 50000L);
					}

				}
			}).create();
			alertDialog.show();
		}
	}

	@Subscriber
	public void onAsyncTaskResult(SelectAssoEqumentEvent event) {
		// Leaves the screen once a linked device has been chosen elsewhere.
		LogUtil.e(getClass().getSimpleName() + "选择联动 SelectAssoEqumentEvent()");
		finish();
	}

	private int fromtiming;// 定时传过来
	/**
	 * All UI work for commands and sync results passes through here. WeakHandlerO holds the
	 * activity weakly; once getWeakRefObject returns null, each message is logged and dropped.
	 */
	Handler handler = new WeakHandlerO(this) {
		@Override
		public void handleMessage(Message msg) {
			if (getWeakRefObject() == null) {
				LogUtil.e("####finish   message=" + msg.toString());
				return;
			}

			switch (msg.what) {
			case 14:
				showMessageDialog(context, getString(R.string.t_Prompt), getString(R.string.t_delete_fail));
				break;
			case 3:
				// Set-point commit: needs a network and, outside scene mode, the power box on; the
				// value is then sent as a temperature frame with resId 1.
				if (!NetUtil.isNetworkAvailable()) {// 检测网络
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_netnotconnected));
					return;
				}

				if (!onoff_checkbox.isChecked() && isSceneFlag.get() == 0) {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_air_notopen));

					return;
				}
				temperature_value = (Integer) msg.obj;
				changeSeektemperatureBg();
				// The byte cast keeps values up to 127 unchanged, which covers both scales; 90
				// stays 90.
				businessBytesX[0] = (short) (byte) temperature_value;
				businessBytesX[4] = 1;

				sendControlCode(1);

				break;
			case 4444:
				// Power-on without a network: the box is flipped back with its listener detached
				// and slot 2 synced to it, so widget and state agree.
				if (!NetUtil.isNetworkAvailable()) {// 检测网络
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_netnotconnected));
					onoff_checkbox.setOnCheckedChangeListener(null);
					boolean xisCheck = true;
					if (onoff_checkbox.isChecked()) {// 关
						xisCheck = false;
					}
					onoff_checkbox.setChecked(xisCheck);
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
					if (onoff_checkbox.isChecked()) {
						businessBytesX[2] = 1;
						businessBytesX[4] = 3;
					} else {
						businessBytesX[2] = 0;
						businessBytesX[4] = 3;
					}
					return;
				}

				if (isSceneFlag.get() != 1) {
					if (linkage != null && linkage.indexOf("_") != -1) {
					}

					// Leftover items from an earlier press are dropped; one client id then serves
					// all three frames: power (index 0), mode (1) and temperature (2), run one
					// after another by forExecOpenBusi.
					listThermostatExecVo.clear(); // 清空队列
					short[] liuSByte = XEncryptByteUtil.getInstance().getClientRequestUUID();
					short[] bytesBusOpen = convertBusinessBytesBycmdFlag(liuSByte[0], liuSByte[1], true, false, 2, 3);
					listThermostatExecVo.add(new ThermostatExecVo(0, false, bytesBusOpen));
					short[] bytesBusMode = convertBusinessBytesBycmdFlag(liuSByte[0], liuSByte[1], true, false, 2, 4);
					listThermostatExecVo.add(new ThermostatExecVo(1, false, bytesBusMode));
					short[] bytesBusWd = convertBusinessBytesBycmdFlag(liuSByte[0], liuSByte[1], true, false, 2, 1);
					listThermostatExecVo.add(new ThermostatExecVo(2, false, bytesBusWd));

					forExecOpenBusi();
				}

				// Enables or disables the slider to match the power slot, also in scene mode.
				initOnOffCompents();
				break;
			case 5:
				// Mode or fan change: the pad highlight is scheduled to clear, then the frame is
				// sent with resId 1 if the box is on or the screen is in scene mode.
				resetAirConditionBackground();

				if (!onoff_checkbox.isChecked() && isSceneFlag.get() == 0) {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_air_notopen));
					return;
				}
				sendControlCode(1);
				break;
			case 6:
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opt_success));
				break;
			case 7:
				// Switch-off. It sends in scene mode, with no gateway record, or with a gateway
				// whose status is not 0, using resId 999999999 so later failures roll the box
				// back; an immediate false return rolls it back here outside scene mode. A gateway
				// with status 0 gets a toast and the same rollback.
				if (isSceneFlag.get() == 1 || xrepeater == null || xrepeater.getStatus() != 0) {
					resetAirConditionBackground();
					boolean returnFlag = sendControlCode(999999999);
					if (!returnFlag && isSceneFlag.get() != 1) {
						boolean xisCheck = true;
						if (onoff_checkbox.isChecked()) {// 关
							xisCheck = false;
						}
						onoff_checkbox.setOnCheckedChangeListener(null);
						onoff_checkbox.setChecked(xisCheck);
						onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
						if (onoff_checkbox.isChecked()) {
							businessBytesX[2] = 1;
							businessBytesX[4] = 3;
						} else {
							businessBytesX[2] = 0;
							businessBytesX[4] = 3;
						}
					}
					initOnOffCompents();

				} else {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.v_gatewayoffline));
					boolean xisCheck = true;
					if (onoff_checkbox.isChecked()) {// 关
						xisCheck = false;
					}
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(xisCheck);
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
					if (onoff_checkbox.isChecked()) {
						businessBytesX[2] = 1;
						businessBytesX[4] = 3;
					} else {
						businessBytesX[2] = 0;
						businessBytesX[4] = 3;
					}
				}
				break;
			case 11:
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), String.valueOf(msg.obj));
				closeProgressDialog(context);
				break;
			case 12:
				relativeLayout_opt_main.setBackgroundResource(R.drawable.bg_air_conditioning_);
				break;
			case 13:
				WriteRepeaterVo writeRepeaterVoX = (WriteRepeaterVo) msg.obj;
				// Local delete step: checks for timings before deleting the device row. With
				// timings, a timing sync starts and replies under delete_air_timing; without, the
				// device sync starts at once with a 50 s timeout runnable that 88 or 84 cancel by
				// clearing the handler.
				KstDialogUtil.getInstance().showProgressDialog(ChooseThermostatControlActivity.this, 0, "");
				// ~~~ 定时判断 定时是否存在
				boolean isExistTiming = TimingEntityDaoImpl.getInstance().isExistByElecuuId(writeRepeaterVoX.getElectrical().getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
				ElectricalDaoImpl.getInstance().deleteElectricalByElecUuId(writeRepeaterVoX.getElectrical().getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());

				if (isExistTiming) {
					EventBus.getDefault().post(new LocalSyncTimingEvent(xrepeater.getRepeateruuId(), "delete_air_timing"));// 关联下属定时
				} else {
					EventBus.getDefault().post(new LocalSyncNotEvent(true, "delete_air_equment"));// 直接返回删除数据
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgressDialogNew();// 更新UI
							closeMessageDialog();
							ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opttimeout));
						}
					}, 50000);
				}

				break;
			case 15:
				// Drag preview only: updates the value, slot 0 and the thumb, and sends nothing.
				temperature_value = (Integer) msg.obj;// 拖拽更新值
				businessBytesX[0] = (short) temperature_value;
				businessBytesX[4] = 1;
				changeSeektemperatureBg();
				break;
			case 16:
				// Retry with the typed password through the forwarding route, with resId 1.
				closePopup(remotepwd_popupView);
				remotepwd_value = (String) msg.obj;
				isInputpwdFlag.set(1);
				forwardControlCode(remotepwd_value, 1);
				break;
			case 17:
				closeProgressDialog(context);
				break;
			case 84:
				// Delete failed: clearing the handler also cancels the pending timeout. Code 10220
				// asks the user which copy to keep; any other code shows its text and restores the
				// saved device record.
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				String errorCode = String.valueOf(msg.obj);
				if (errorCode != null && "10220".equals(errorCode)) {
					synRepeaterConfirm(errorCode);
				} else {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), IRemoteConstant.getErrorCodeMsg(errorCode));
					if (electrical != null)
						ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
				}
				break;
			case 888:
				showPopWin();// 打开密码提交框
				break;
			case 88:
				// Delete done: cancels the timeout, closes dialogs, announces the change 500 ms
				// later and leaves.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 500);
				finish();
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				break;
			case 94:
				// Timing sync failed: handled like 84, except that 10220 opens the timing-path
				// dialog.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);

				String errorCodeB = String.valueOf(msg.obj);
				if (errorCodeB != null && "10220".equals(errorCodeB)) {
					synRepeaterConfirm2(errorCodeB);
				} else {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), IRemoteConstant.getErrorCodeMsg(errorCodeB));
					if (electrical != null)
						ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);

				}

				break;
			case 98:
				// Timings synced: the device sync starts now with its own 50 s timeout, and its
				// reply comes back as 88 or 84.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				EventBus.getDefault().post(new LocalSyncNotEvent(true, "delete_air_equment"));// 直接返回删除数据
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgressDialogNew();// 更新UI
						closeMessageDialog();
						KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opttimeout));
					}
				}, 50000);
				break;
			case 101:
				String resultCode = String.valueOf(msg.obj);
				// Codes 10012 and 10010 ask for a new login under tag tag_ReloginAsicEvent; other
				// codes show their mapped text.
				if (resultCode != null && ("10012".equals(resultCode) || "10010".equals(resultCode))) {
					EventBus.getDefault().post(new ReLoginEvent(Integer.parseInt(resultCode)), "tag_ReloginAsicEvent");
				} else {
					ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), IRemoteConstant.getErrorCodeMsg(resultCode));
				}

				break;
			case 119:
			case 120: {
				// 开机指令队列中一条执行完成，120 成功 119 失败
				String requestId = String.valueOf(msg.obj);
				LogUtil.e("执行完成requestId=" + requestId + " what=" + msg.what);
				for (int i = 0; i < listThermostatExecVo.size(); i++) {
					ThermostatExecVo tmpThermostatExecVo = listThermostatExecVo.get(i);
					if (String.valueOf(tmpThermostatExecVo.getIndex()).equals(requestId)) {
						tmpThermostatExecVo.setRunned(true);
						tmpThermostatExecVo.setSuccess(msg.what == 120);
						listThermostatExecVo.set(i, tmpThermostatExecVo);
						forExecOpenBusi();
						break;
					}
				}
				break;
			}
			case 484: {
				// Confirmed sync failed: no second prompt, the error text is shown and the device
				// record restored.
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				String errorCodeConfirm = String.valueOf(msg.obj);
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), IRemoteConstant.getErrorCodeMsg(errorCodeConfirm));
				if (electrical != null)
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
				break;
			}
			case 488:
				// Confirmed sync done: same close-and-leave steps as message 88.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EqumentChangeEvent());
					}
				}, 500);
				finish();
				overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
				break;
			case 4494: {
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				String errorCodeTiming = String.valueOf(msg.obj);
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), IRemoteConstant.getErrorCodeMsg(errorCodeTiming));
				if (electrical != null)
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);
				break;
			}
			case 4498:
				// Confirmed timing sync done: the device sync starts with a 50 s timeout, as in
				// message 98.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				EventBus.getDefault().post(new LocalSyncNotEvent(true, "delete_air_equment"));// 直接返回删除数据
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgressDialogNew();// 更新UI
						closeMessageDialog();
						KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opttimeout));
					}
				}, 50000);
				break;
			case 4545:
				// Stores a password that reached the server on the gateway record, so later sends
				// use it before the popup value or the default; empty values are ignored.
				String remotePwd = (String) msg.obj;
				if (remotePwd == null || RemoteUtils.isEmpty(remotePwd))
					return;
				if (xrepeater == null || xrepeater.isEmptyRepeater())
					xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
				xrepeater.setRemotePwd(remotePwd);// 密码存储
				RepearterDaoImpl.getInstance().updateRepeater(xrepeater);
				break;

			case 7778:// 同步等待延时

				// No sync reply within 50 s: dialogs close, a timeout toast shows and the device
				// record is restored.
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_sync_timeout));
				if (electrical != null)
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);

				break;
			case 447778:// 同步等待延时

				// Timing-path timeout; same steps as 7778 but the message is shown in a dialog.
				handler.removeCallbacksAndMessages(null);// 清空所有消息
				closeProgressDialogNew();// 更新UI
				closeMessageDialog();
				KstDialogUtil.getInstance().removeDialog(ChooseThermostatControlActivity.this);
				showMessageDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sync_timeout));
				if (electrical != null)
					ElectricalDaoImpl.getInstance().addOrUpdateElectrical(electrical);

				break;
			case 999999998: {
				String resId = String.valueOf(msg.obj);
				if (resId.equals("999999999")) {
				}
				break;
			}
			case 999999999: {
				// 执行失败，恢复开关状态
				String resultId = String.valueOf(msg.obj);
				if (resultId.equals("999999999") && isSceneFlag.get() != 1) {
					boolean xisCheck = true;
					if (onoff_checkbox.isChecked()) {// 关
						xisCheck = false;
					}
					onoff_checkbox.setOnCheckedChangeListener(null);
					onoff_checkbox.setChecked(xisCheck);
					onoff_checkbox.setOnCheckedChangeListener(xxOnCheckedChangeListener);
					if (onoff_checkbox.isChecked()) {
						businessBytesX[2] = 1;
						businessBytesX[4] = 3;
					} else {
						businessBytesX[2] = 0;
						businessBytesX[4] = 3;
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Power-on queue filled by message 4444 and drained by forExecOpenBusi; each item holds its
	 * index, its frame and its run and success flags.
	 */
	private List<ThermostatExecVo> listThermostatExecVo = new ArrayList<ThermostatExecVo>();

	@Subscriber
	public void onAsyncTaskResult(ZwareWarningChangeEvent event) {
		// Restores the unit state from the stored status row after an external report. Unlike
		// initData it returns early when the row is missing or empty and sets no defaults first,
		// so slots the array does not supply keep their current values.
		LogUtil.e(getClass().getSimpleName() + "  " + event);
		try {

			// 恢复状态
			xelectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, SharedPreferencesUtils.getInstance().getUserName());
			Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(), xelectrical.getRepeateruuId(), xelectrical.getElectricalType(), xelectrical.getNuid());
			LogUtil.e("tmpAppliancestatus=" + tmpAppliancestatus);
			if (tmpAppliancestatus == null || tmpAppliancestatus.isEmpty())
				return;
			LogUtil.e("恢复状态getStatuses:" + tmpAppliancestatus.getStatuses());
			try {
				JSONArray stateArrayCode = new JSONArray();
				if (!RemoteUtils.isEmpty(tmpAppliancestatus.getStatuses()))
					stateArrayCode = JsonUtils.getArray(tmpAppliancestatus.getStatuses());
				if (stateArrayCode != null && stateArrayCode.length() > 3) {
					// [0]模式：01 制热 02：制冷03：自动06：送风08：除湿
					businessBytesX[3] = (short) Integer.parseInt(stateArrayCode.get(0).toString());
					// [1]风速
					businessBytesX[1] = (short) Integer.parseInt(stateArrayCode.get(1).toString());
					businessBytesX[0] = xelectrical.getCapabilityVlist().contains(new Integer(1)) ? (short) Integer.parseInt(stateArrayCode.get(3).toString()) : (short) Integer.parseInt(stateArrayCode.get(2).toString());
				}
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
			this.businessBytesX[2] = (short) (-1 != tmpAppliancestatus.getStatus() ? tmpAppliancestatus.getStatus() : 0);

			initAirStatusCode();

			temperature_value = this.businessBytesX[0];
			seek_temperature.setOnSeekBarChangeListener(null);
			seek_temperature.setProgress(temperature_value - (xelectrical.getCapabilityVlist().contains(new Integer(1)) ? 60 : 16));

			initOnOffCompents();
			changeSeektemperatureBg();
			seek_temperature.setOnSeekBarChangeListener(onSeekBarChangeListener);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	private void forExecOpenBusi() {
		// Runs the power-on queue one item per call: each call either ends the queue or sends the
		// first item not yet run and returns, and its reply (119 or 120) calls this again. When
		// all items have run, the result shown is that of item 0, the power frame. Example: power
		// succeeded, mode failed, temperature succeeded gives the success toast.
		try {
			boolean isRunDone = true;
			for (int i = 0; i < listThermostatExecVo.size(); i++) {
				if (!listThermostatExecVo.get(i).isRunned()) {
					isRunDone = false;
					break;
				}
			}

			if (isRunDone) {
				closeProgressDialog(context);
				listenerMap.clear();
				if (listThermostatExecVo.size() > 0) {
					ThermostatExecVo tmpThermostatExecVo = listThermostatExecVo.get(0);
					if (tmpThermostatExecVo.isSuccess()) {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opt_success));
					} else {
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opt_fail));
						// 更新
						handler.obtainMessage(999999999, "999999999").sendToTarget();
					}
				}

				listThermostatExecVo.clear(); // 清空队列
				return;
			} else {
				// A failed power frame ends the queue early with the failure toast and rollback;
				// failures of later items do not stop it.
				if (listThermostatExecVo.size() > 0) {
					ThermostatExecVo tmpThermostatExecVo = listThermostatExecVo.get(0);
					if (!tmpThermostatExecVo.isSuccess() && tmpThermostatExecVo.isRunned()) {
						closeProgressDialog(context);
						ToastUtil.getInstance().showToast((Context) new WeakReference(context).get(), getString(R.string.t_opt_fail));
						// 更新
						handler.obtainMessage(999999999, "999999999").sendToTarget();
						return;
					}
				}
			}

			for (int i = 0; i < listThermostatExecVo.size(); i++) {
				final ThermostatExecVo tmpThermostatExecVo = listThermostatExecVo.get(i);
				if (tmpThermostatExecVo.isRunned())
					continue;
				// 优先本地发射数据
				boolean isLocalSend = !(xrepeater.getNetwork() == 1 || xrepeater.getNetwork() == 2) && xrepeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid());
				if (isLocalSend) {
					RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
					short[] liuSByte = XEncryptByteUtil.getInstance().getClientRequestUUID();
					repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(liuSByte));
					if (xrepeater == null || xrepeater.isEmptyRepeater())
						xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, SharedPreferencesUtils.getInstance().getUserName());
					repeaterRequestEvent.setNewMouleIp(xrepeater.getRepeaterIp());
					repeaterRequestEvent.setMac(xrepeater.getRepeaterMac());
					repeaterRequestEvent.setRepeaterUuid(repeateruuId);
					// The request uuid is the queue index, which the 50019 reply passes back to
					// message 119 or 120.
					repeaterRequestEvent.setRequestUuid(tmpThermostatExecVo.getIndex() + "");

					Short[] toByte = XEncryptByteUtil.getInstance().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(tmpThermostatExecVo.getCmdBytes()));
					LogUtil.e("转义后:" + TLVParseUtils.getInstance().toHexString(toByte));
					Short[] addHFByte = XEncryptByteUtil.getInstance().addHeadAndFoot2Byte(toByte);
					LogUtil.e("加包头包尾后:" + TLVParseUtils.getInstance().toHexString(addHFByte));
					repeaterRequestEvent.setRequestData(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
					repeaterRequestEvent.setRequestBusinessId(50019);

					// The progress dialog is opened only when sending the first item.
					if (tmpThermostatExecVo.getIndex() == 0) {
						closeProgressDialog(context);
						showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));
					}
					listenerMap.put("50019", 50019);
					EventBus.getDefault().post(repeaterRequestEvent);
					return;

				} else {// 转发工作
					// Forwarding route: the HTTP call runs synchronously on a KstThreadO thread;
					// getObject returns 1 for status 1 and 0 otherwise, and update posts 120 or
					// 119 with the queue index stored on the client.
					OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, METHOD_POST);
					hcu.setIndex(tmpThermostatExecVo.getIndex());
					// Password order: stored gateway password, then the popup value, then the
					// fixed default.
					hcu.addParam("password", RemoteUtils.isEmpty(xrepeater.getRemotePwd()) ? (RemoteUtils.isEmpty(remotepwd_value) ? "123456" : remotepwd_value) : xrepeater.getRemotePwd());
					hcu.addParam("deviceid", xrepeater.getRepeateruuId());
					StringBuffer irCodeBuff = new StringBuffer("[");
					// Same trimming as forwardControlCode: values from index 4 through the
					// second-last.
					for (int k = 4; k < tmpThermostatExecVo.getCmdBytes().length; k++) {
						if (k == tmpThermostatExecVo.getCmdBytes().length - 2) {
							irCodeBuff.append(tmpThermostatExecVo.getCmdBytes()[k]);
							break;
						}
						irCodeBuff.append(tmpThermostatExecVo.getCmdBytes()[k]).append(",");
					}
					irCodeBuff.append("]");
					String infraredcode = irCodeBuff.toString();
					hcu.addParam("zwavecommand", infraredcode);

					TaskItemO item = new TaskItemO<Integer>(this);
					item.setListener(new TaskObjectListener() {
						@Override
						public <T> void update(T obj) {
							Integer returnCode = (Integer) obj;
							if (returnCode != null && returnCode.intValue() == 1) {
								handler.obtainMessage(120, String.valueOf(hcu.getIndex())).sendToTarget();
							} else {
								handler.obtainMessage(119, String.valueOf(hcu.getIndex())).sendToTarget();
							}

						}

						@SuppressWarnings("unchecked")
						@Override
						public <T> T getObject() {
							OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
							LogUtil.e("执行index:" + hcu.getIndex() + " | " + hcu.toParamString());
							X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
							Integer returnCode = new Integer(0);// 实际联网失败
							if (x2HttpResultVo.getStatus() == 1) {// 实际联网成功
								returnCode = 1;
							}
							return (T) returnCode;
						}

					});
					Thread pAccountThread = new KstThreadO(item, handler);
					if (tmpThermostatExecVo.getIndex() == 0) {
						closeProgressDialog(context);
						showProgressDialog(context, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));
					}
					pAccountThread.start();
					return;
				}

			}
		} catch (Exception e1) {
			LogUtil.e(Log.getStackTraceString(e1));
		}

	}

}
