/*
 * Shows one appliance or hub, picked from the intent's extras, with its name, hub and last known
 * status. For a switch, socket, siren or curtain opened from a room, it offers a checkbox that
 * sends an open or close command. Control passes from the checkbox to sendControlCode. That method
 * either posts an escaped, framed command on the EventBus for the hub's local connection, whose
 * reply returns through onAsyncTaskResult, or posts it to the cloud through forwardControlCode.
 * Both paths end in the WeakHandlerO handler, which closes the progress dialog, shows a toast and
 * flips the checkbox back on failure. initData must run before any command, since it sets
 * electrical, repeater and requestBusinessId.
 */
package com.torretix.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.tecus.main.R;

import java.net.HttpCookie;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * The one plain screen behind the screens the code opens but does not hold (each is a subclass
 * named as the code starts it). It reads the extras it is handed (electricaluuId, repeateruuId or
 * deviceid, nuid, seriSceneItemEntity), shows the appliance, hub and status they name, and has a
 * way back. Opened from a room (extra controluuId) for a switch, socket, siren or curtain, its one
 * checkbox sends the open or close frame: over the hub's own Wi-Fi as a RepeaterRequestEvent,
 * otherwise through the cloud (URL_FORWARD_CONTROLCODE).
 */
public class DeviceScreenActivity extends BaseActivity implements View.OnClickListener {
	private TextView textview_fragment_top_name;
	private TextView textview_device_hub;
	private TextView textview_device_status;
	private TextView textview_device_operation;
	/**
	 * Visible only when requestBusinessId is nonzero, so it can only be toggled when electrical
	 * and a supported type are known.
	 */
	private CheckBox onoff_checkbox;

	/**
	 * Stays null when no lookup matched or the stored record was empty. buildFrame reads it
	 * without a check, which holds because the checkbox is hidden whenever it is null.
	 */
	private Electrical electrical = null;
	/**
	 * Null when no stored hub matched. sendControlCode checks this before anything else.
	 */
	private Repeater repeater = null;
	/** Business id of the control's request; 0 when the screen has no control. */
	private int requestBusinessId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_screen);
		BaseApplication.getInstance().addActivity(this);
		// Registers the screen so that onAsyncTaskResult receives RepeaterResponseEvent; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		textview_fragment_top_name = (TextView) findViewById(R.id.textview_fragment_top_name);
		textview_device_hub = (TextView) findViewById(R.id.textview_device_hub);
		textview_device_status = (TextView) findViewById(R.id.textview_device_status);
		textview_device_operation = (TextView) findViewById(R.id.textview_device_operation);
		onoff_checkbox = (CheckBox) findViewById(R.id.onoff_checkbox);
		findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
		// Runs after every view is found, because initData writes to all of them.
		initData();
	}

	private void initData() {
		String userName = SharedPreferencesUtils.getInstance().getUserName();
		Intent intent = getIntent();
		String electricaluuId = intent.getStringExtra("electricaluuId");
		// When both extras are present, deviceid takes precedence over repeateruuId.
		String repeateruuId = intent.hasExtra("deviceid") ? intent.getStringExtra("deviceid") : intent.getStringExtra("repeateruuId");
		SceneItemEntity sceneItemEntity = (SceneItemEntity) intent.getSerializableExtra("seriSceneItemEntity");
		// A scene item replaces any electricaluuId extra and also shows its operation text.
		if (sceneItemEntity != null) {
			electricaluuId = sceneItemEntity.getElectricaluuId();
			textview_device_operation.setText(sceneItemEntity.getElecOpeator());
			textview_device_operation.setVisibility(View.VISIBLE);
		}
		LogUtil.e(getClass().getSimpleName() + " electricaluuId=" + electricaluuId + " repeateruuId=" + repeateruuId);

		// The direct appliance UUID is tried first; the hub plus nuid lookup runs only when there
		// is no UUID.
		if (!RemoteUtils.isEmpty(electricaluuId)) {
			electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(electricaluuId, userName);
		} else if (!RemoteUtils.isEmpty(repeateruuId) && intent.hasExtra("nuid")) {
			// The lock screens name the appliance by its hub and nuid (an int; linkage passes a String).
			String nuid = String.valueOf(intent.getExtras().get("nuid"));
			// If several appliances share the nuid, the last one in the list is kept. Matching
			// compares text, so an Integer 5 and a String "5" both match nuid 5.
			List<Electrical> list = ElectricalDaoImpl.getInstance().findZwareElectricalByUuId(repeateruuId, userName);
			for (int i = 0; list != null && i < list.size(); i++) {
				if (nuid.equals(String.valueOf(list.get(i).getNuid()))) {
					electrical = list.get(i);
				}
			}
		}
		// An empty record is treated the same as none found.
		if (electrical != null && electrical.isEmpty()) {
			electrical = null;
		}
		// The appliance's own hub replaces the hub named in the extras.
		if (electrical != null) {
			repeateruuId = electrical.getRepeateruuId();
		}
		repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeateruuId, userName);
		// An empty hub record becomes null, so the rest of the screen can check only for null.
		if (repeater.isEmptyRepeater()) {
			repeater = null;
		}

		// Title fallback order is appliance name, then hub name, then empty text.
		textview_fragment_top_name.setText(electrical != null ? electrical.getElectricalName()
				: (repeater != null ? repeater.getRepeaterName() : ""));
		textview_device_hub.setText(repeater != null ? repeater.getRepeaterName() : "");

		Appliancestatus appliancestatus = electrical == null ? null : AppliancestatusDaoImpl.getInstance().findAppStatusById(
				userName, electrical.getRepeateruuId(), electrical.getElectricalType(), electrical.getNuid());
		if (appliancestatus != null && appliancestatus.isEmpty()) {
			appliancestatus = null;
		}
		// An offline hub (status 0) hides the appliance status. Otherwise the statuses text is
		// shown, or the numeric status when that text is empty.
		if (repeater != null && repeater.getStatus() == 0) {
			textview_device_status.setText(getString(R.string.v_gatewayoffline));
		} else if (appliancestatus != null) {
			textview_device_status.setText(RemoteUtils.isEmpty(appliancestatus.getStatuses())
					? String.valueOf(appliancestatus.getStatus()) : appliancestatus.getStatuses());
		}

		// Only the room screen hands over controluuId: the screen is then the device's control screen.
		if (electrical != null && intent.hasExtra("controluuId")) {
			// A type that is not supported gives 0, which hides the checkbox below.
			requestBusinessId = getRequestBusinessId(electrical.getElectricalType());
		}
		onoff_checkbox.setVisibility(requestBusinessId == 0 ? View.GONE : View.VISIBLE);
		// The initial state is set before the listener is attached, so showing the stored status
		// sends no command.
		onoff_checkbox.setChecked(appliancestatus != null && appliancestatus.getStatus() > 0);
		onoff_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/** The request id for a device whose frames TLVServiceImpl builds, else 0. */
	private static int getRequestBusinessId(String electricalType) {
		// Maps a type to the business id the reply must carry; for example, type key 8 maps to the
		// chooseswitchcontrolactivity2_1 id.
		if (IRemoteConstant.derviceType_switch_key7.equals(electricalType)) {
			return IRemoteConstant.request_business_openorcloseazware_chooseswitchcontrolactivity;
		} else if (IRemoteConstant.derviceType_switch_key8.equals(electricalType)) {
			return IRemoteConstant.request_business_openorcloseazware_chooseswitchcontrolactivity2_1;
		} else if (IRemoteConstant.derviceType_switch_key9.equals(electricalType)) {
			return IRemoteConstant.request_business_openorcloseazware_chooseswitchcontrolactivity3_1;
		} else if (IRemoteConstant.derviceType_socket_key11.equals(electricalType)) {
			return IRemoteConstant.request_business_openorcloseazware_choosesocketcontrolactivity;
		} else if (IRemoteConstant.derviceType_alarmer_key10.equals(electricalType)) {
			return IRemoteConstant.request_business_openorclosealarm_choosealarmcontrolactivity;
		} else if (IRemoteConstant.deviceType_wincurtain_key13.equals(electricalType)) {
			return IRemoteConstant.request_business_openorclosezware_choosezwarecontrolactivity;
		}
		return 0;
	}

	/** The open or close frame for the device (live command: full mode, not a scene, optFlag 2). */
	private short[] buildFrame(short ipbyte, short radombyte, boolean open) {
		String account = SharedPreferencesUtils.getInstance().getUserName();
		// Only reached through the checkbox, which requires a non-null electrical.
		int nuid = electrical.getNuid();
		String type = electrical.getElectricalType();
		TLVServiceImpl tlv = TLVServiceImpl.getInstance();
		Short[] frame;
		// The final else covers the curtain. No other type reaches here, because only the six
		// types in getRequestBusinessId make the checkbox visible.
		if (IRemoteConstant.derviceType_switch_key7.equals(type)) {
			frame = open ? tlv.toBuilderOpenSwitch1(account, nuid, ipbyte, radombyte, true, false, 2)
					: tlv.toBuilderCloseSwitch1(account, nuid, ipbyte, radombyte, true, false, 2);
		} else if (IRemoteConstant.derviceType_switch_key8.equals(type)) {
			frame = open ? tlv.toBuilderOpenSwitch2(account, nuid, ipbyte, radombyte, true, false, 2)
					: tlv.toBuilderCloseSwitch2(account, nuid, ipbyte, radombyte, true, false, 2);
		} else if (IRemoteConstant.derviceType_switch_key9.equals(type)) {
			frame = open ? tlv.toBuilderOpenSwitch3(account, nuid, ipbyte, radombyte, true, false, 2)
					: tlv.toBuilderCloseSwitch3(account, nuid, ipbyte, radombyte, true, false, 2);
		} else if (IRemoteConstant.derviceType_socket_key11.equals(type)) {
			frame = open ? tlv.toBuilderOpenSocket(account, nuid, ipbyte, radombyte, true, false, 2)
					: tlv.toBuilderCloseSocket(account, nuid, ipbyte, radombyte, true, false, 2);
		} else if (IRemoteConstant.derviceType_alarmer_key10.equals(type)) {
			frame = open ? tlv.toBuilderOpendAlarm(account, nuid, ipbyte, radombyte, true, false, 2)
					: tlv.toBuilderCloseAlarm(account, nuid, ipbyte, radombyte, true, false, 2);
		} else {
			// Curtain: level 255 opens, 0 closes.
			frame = tlv.toBuilderOptWinCurtain(account, nuid, ipbyte, radombyte, true, false, 2, open ? 255 : 0);
		}
		// The builders return boxed Short[]; this converts the result to short[].
		return XEncryptByteUtil.getInstance().toPrimitives(frame);
	}

	private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Fires on every user toggle. The handler detaches this listener while it reverts a
			// failure, so a revert sends nothing.
			sendControlCode(isChecked);
		}
	};

	private void sendControlCode(boolean open) {
		// Each failed check posts message 2, which shows the text and flips the checkbox back.
		if (repeater == null) {
			handler.obtainMessage(2, getString(R.string.t_repetear_notexist)).sendToTarget();
			return;
		}
		if (repeater.getStatus() == 0) {
			handler.obtainMessage(2, getString(R.string.t_repetearnotonline)).sendToTarget();
			return;
		}
		if (!NetUtil.isNetworkAvailable()) {
			handler.obtainMessage(2, getString(R.string.t_netnotconnected)).sendToTarget();
			return;
		}
		// A two-value request id. The local path uses both values, while the cloud path passes
		// only the first and fixes the second at 1.
		short[] clientRequestUuid = XEncryptByteUtil.getInstance().getClientRequestUUID();
		// The local path needs the hub's network to be neither 1 nor 2 and the phone's current
		// SSID to equal the hub's SSID. Anything else goes to the cloud.
		if (repeater.getNetwork() != 1 && repeater.getNetwork() != 2
				&& repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
			XEncryptByteUtil xEncrypt = XEncryptByteUtil.getInstance();
			short[] frame = buildFrame(clientRequestUuid[0], clientRequestUuid[1], open);
			RepeaterRequestEvent repeaterRequestEvent = new RepeaterRequestEvent();
			// The two values are joined big-endian, so [0x12, 0x34] gives 0x1234, the same form
			// getSocketResult reads back from tag 0x1F.
			repeaterRequestEvent.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(clientRequestUuid));
			repeaterRequestEvent.setNewMouleIp(repeater.getRepeaterIp());
			repeaterRequestEvent.setMac(repeater.getRepeaterMac());
			repeaterRequestEvent.setRepeaterUuid(repeater.getRepeateruuId());
			repeaterRequestEvent.setRequestUuid(RemoteUtils.getInstance().getUUID());
			// The frame is escaped first and only then given its head and foot, converting between
			// short[] and Short[] around the helpers.
			repeaterRequestEvent.setRequestData(xEncrypt.toPrimitives(
					xEncrypt.addHeadAndFoot2Byte(xEncrypt.replaceCharacterByte(xEncrypt.toObjects(frame)))));
			repeaterRequestEvent.setRequestBusinessId(requestBusinessId);
			// The business id is registered before posting, so a fast reply is not dropped by the
			// isListenerEvent check.
			putListenerEvent(requestBusinessId);
			showProgressDialog(this, getString(R.string.t_Prompt), getString(R.string.t_sendctrlcode));
			EventBus.getDefault().post(repeaterRequestEvent);
		} else {
			forwardControlCode(buildFrame(clientRequestUuid[0], (short) 1, open));
		}
	}

	/** Cloud path: the frame without its first four and last values, for the hub the appliance is on. */
	private void forwardControlCode(short[] frame) {
		// The command text skips the frame's first four values and its last. For example, a frame
		// [a, b, c, d, 5, 6, 7, x] gives "[5,6,7]".
		StringBuffer zwavecommand = new StringBuffer("[");
		for (int i = 4; i < frame.length - 1; i++) {
			zwavecommand.append(i == 4 ? "" : ",").append(frame[i]);
		}
		zwavecommand.append("]");
		OKHttpXClientUtil hcu = new OKHttpXClientUtil(Config.URL_FORWARD_CONTROLCODE, OKHttpXClientUtil.METHOD_POST,
				new OKHttpXClientUtil.NetClientCallback() {
					@Override
					public void execute(int status, String response, List<HttpCookie> cookies) {
						LogUtil.e("response===" + response);
						// Status 4 means the request could not be sent, so the
						// network-not-connected text is shown.
						if (status == 4) {
							handler.obtainMessage(2, getString(R.string.t_netnotconnected)).sendToTarget();
							return;
						}
						String resultCode = null;
						// resultCode is read only for status 1. If the JSON cannot be parsed it
						// stays null, which leads to the generic failure text.
						if (status == 1) {
							try {
								resultCode = JsonUtils.getObject(response).getString("resultCode");
							} catch (Exception e) {
								LogUtil.e(Log.getStackTraceString(e));
							}
						}
						if ("0".equals(resultCode)) {
							handler.obtainMessage(1, getString(R.string.v_ctrlfromnetok)).sendToTarget();
						} else if ("10010".equals(resultCode) || "10012".equals(resultCode)) {
							handler.obtainMessage(2, IRemoteConstant.getErrorCodeMsg(resultCode)).sendToTarget();
							EventBus.getDefault().post(new ReLoginEvent(Integer.parseInt(resultCode)), "tag_ReloginAsicEvent");
						} else {
							handler.obtainMessage(2, resultCode == null ? getString(R.string.v_ctrlfromnetfail)
									: IRemoteConstant.getErrorCodeMsg(resultCode)).sendToTarget();
						}
					}
				});
		hcu.addParam("password", "123456");
		hcu.addParam("deviceid", repeater.getRepeateruuId());
		hcu.addParam("zwavecommand", zwavecommand.toString());
		showProgressDialog(this, getString(R.string.t_Prompt), getString(R.string.v_ctrlfromneting));
		// Asynchronous; the callback reports only through the handler, which also closes this
		// progress dialog.
		hcu.asyncConnectNew(new OkPersistentCookieStore());
	}

	@Subscriber
	public void onAsyncTaskResult(RepeaterResponseEvent event) {
		// Ignores replies when there is no control, when the business id differs, or when no
		// request is pending. Removing the id below means any later duplicate reply is ignored
		// too.
		if (requestBusinessId == 0 || event.getRequestBusinessId() != requestBusinessId || !isListenerEvent(requestBusinessId)) {
			return;
		}
		listenerMap.remove(String.valueOf(requestBusinessId));
		ResultCheckVo vo = TLVParseUtils.getInstance().getSocketResult((short[]) event.getResponseData(),
				event.getResponseDataLen(), event.getResponseCode(), event.getResponseMessage());
		// Success needs responseCode 1 and result tag 0. A bad or missing reply gives tag1 -1, and
		// that value is what gets looked up for the error text.
		if (vo.getResponseCode() == 1 && vo.getTag1() == 0) {
			handler.obtainMessage(1, getString(R.string.t_opt_success)).sendToTarget();
		} else {
			handler.obtainMessage(2, IRemoteConstant.getErrorCodeMsg(String.valueOf(vo.getTag1()))).sendToTarget();
		}
	}

	/** 1: the command went through; 2: it did not, so the checkbox goes back. obj is the toast text. */
	private final Handler handler = new WeakHandlerO<DeviceScreenActivity>(this) {
		@Override
		public void handleMessage(Message msg) {
			// Does nothing once the activity is gone.
			if (getWeakRefObject() == null) {
				return;
			}
			closeProgressDialog(DeviceScreenActivity.this);
			ToastUtil.getInstance().showToast(DeviceScreenActivity.this, String.valueOf(msg.obj));
			if (msg.what == 2) {
				// The listener is detached while the state is flipped back and then reattached, so
				// the revert does not send the opposite command.
				onoff_checkbox.setOnCheckedChangeListener(null);
				onoff_checkbox.setChecked(!onoff_checkbox.isChecked());
				onoff_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Ends only this screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so this destroyed screen no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}
}
