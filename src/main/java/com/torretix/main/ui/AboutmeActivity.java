package com.torretix.main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torretix.main.BaseApplication;
import com.torretix.main.util.Config;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.UpdateManager;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;

public class AboutmeActivity extends BaseNotSyncActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and handed to UpdateManager when the check-version text is
	 * tapped.
	 */
	private Context context;
	/** 顶部返回 */
	private TextView image_fragment_top_back;
	/** 顶部标题名称 */
	private TextView textview_fragment_top_name;
	/** 顶部隐藏文本 */
	private TextView textview_fragment_right_name;
	/** 版本 */
	private TextView textview_version;
	/** 版权说明 */
	private TextView textivew_copyright;
	/** 检测版本 */
	private TextView textview_check_version;
	/** 图标 */
	private ImageView imageview_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		View view = getLayoutInflater().inflate(R.layout.aboutme_layout, null);
		setContentView(view);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		// 初始化View
		initView(view);
		// 初始化数据
		initData();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		image_fragment_top_back = (TextView) view
				.findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) view
				.findViewById(R.id.textview_fragment_right_name);
		textview_version = (TextView) view
				.findViewById(R.id.textview_version);
		textivew_copyright = (TextView) view.findViewById(R.id.textivew_copyright);
		textview_check_version = (TextView) view
				.findViewById(R.id.textview_check_version);
		imageview_icon = (ImageView) view.findViewById(R.id.imageview_icon);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// 顶部返回
		image_fragment_top_back.setOnClickListener(this);
		// 设置顶部标题
		textview_fragment_top_name.setText(getString(R.string.v_about));
		// Fallback if the package lookup throws, so the version label then reads v1.0 instead of
		// the manifest versionName.
		String version = "v1.0";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			 version = pinfo.versionName;
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		String versionstr = String.format(getString(R.string.v_versionno), version);
		textview_version.setText(versionstr);
		String copyright = String.format(getString(R.string.v_copyright), "");
		if (!(Config.PLATFORM_FLAG == 2 || Config.PLATFORM_FLAG == 3 || Config.PLATFORM_FLAG == 6))
		{
			textivew_copyright.setText(copyright);
		}
		imageview_icon.setOnClickListener(this);
		// 隐藏顶部隐藏标题
		textview_fragment_right_name.setVisibility(View.INVISIBLE);

		// 检测版本
		textview_check_version.setOnClickListener(this);
	}

	/**
	 * onStart, onStop and finish only delegate to the superclass and add no behaviour.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	// 响应点击点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部返回
		case R.id.image_fragment_top_back:
			finish();
			// Called right after finish() so the slide animations apply to this exit.
			this.overridePendingTransition(R.anim.text_slide_in_right,
					R.anim.text_slide_out_left);
			break;
		case R.id.imageview_icon:
			ToastUtil.getInstance().showToast(this, "RegId:" + JPushInterface.getRegistrationID(this));
			break;
		// 更新
		case R.id.textview_check_version:
			LogUtil.e("检测更新");

			// The WeakReference is dereferenced at once while the context field still holds the
			// activity, so the activity itself is passed; the two true flags go to checkAppUpdate
			// as they stand.
			UpdateManager.getUpdateManager().checkAppUpdate( (Context) new WeakReference(context).get(), true, true);
			break;
		}
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.ee("=============ondestory()");
	}

}
