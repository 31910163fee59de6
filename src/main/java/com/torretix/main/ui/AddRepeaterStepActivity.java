/*
 * Shows the details of a hub that has just been set up. It reads the name, MAC, IP, SSID and UUID
 * from the intent and, when the current user has a stored record for that UUID, replaces
 * everything except the UUID with the stored values. All five go into one formatted info text.
 * isFirstSetting is only logged, and the back image closes the screen with a slide animation.
 */
package com.torretix.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

/**
 * Next step after a hub was set up: shows the hub the extras name (mac, wifiSsId, moduelIp,
 * repeaterName, moduleUUID, isFirstSetting), taking the stored record of the UUID when there is one.
 */
public class AddRepeaterStepActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.layout_addrepeater_step, null);
		setContentView(view);
		BaseApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		String mac = intent.getStringExtra("mac");
		String wifiSsId = intent.getStringExtra("wifiSsId");
		String moduelIp = intent.getStringExtra("moduelIp");
		String repeaterName = intent.getStringExtra("repeaterName");
		String moduleUUID = intent.getStringExtra("moduleUUID");
		LogUtil.e("AddRepeaterStep uuid=" + moduleUUID + " isFirstSetting=" + intent.getStringExtra("isFirstSetting"));
		Repeater repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(moduleUUID, SharedPreferencesUtils.getInstance().getUserName());
		// A non-empty stored record wins over the intent's values, while the UUID shown is always
		// the one passed in. With no stored hub, the intent's values, possibly null, are shown as
		// they are.
		if (!repeater.isEmptyRepeater()) {
			repeaterName = repeater.getRepeaterName();
			mac = repeater.getRepeaterMac();
			moduelIp = repeater.getRepeaterIp();
			wifiSsId = repeater.getWifiSsId();
		}
		((TextView) view.findViewById(R.id.textview_fragment_top_name)).setText(getString(R.string.v_smarkconfig));
		// This is the only view given this listener, so onClick needs no check on which view was
		// tapped.
		view.findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.textview_addrepeater_info)).setText(getString(R.string.t_addrepeater_info, repeaterName, moduleUUID, mac, moduelIp, wifiSsId));
	}

	@Override
	public void onClick(View view) {
		finish();
		// Called right after finish() so the closing screen uses these slide animations.
		overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
	}
}
