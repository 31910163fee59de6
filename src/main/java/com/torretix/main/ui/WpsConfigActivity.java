/*
 * Sets the shared top-bar title from a string resource and hands itself to
 * BaseApplication.addActivity. Only the back image listens for clicks.
 */
package com.torretix.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.tecus.main.R;

/**
 * Setting up a hub by WPS: a plain screen with a way back.
 */
public class WpsConfigActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wps_config);
		BaseApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.textview_fragment_top_name)).setText(getString(R.string.v_wps_config));
		findViewById(R.id.image_fragment_top_back).setOnClickListener(this);
	}

	/**
	 * The view is not checked: the back image is the only view with this listener, so every click
	 * closes the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
		overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);
	}
}
