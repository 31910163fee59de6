package com.torretix.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torretix.main.BaseApplication;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.tecus.main.R;

import org.simple.eventbus.Subscriber;

/**
 * The launcher. The credentials are stored where BaseApplication.relogin reads them, and relogin
 * sends the login request; an accepted login goes on to ActivityMain, which signs in again with
 * its own relogin(), and a refused one comes back here through relogin's logout. A stored sign-in
 * logs in again without the form.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText phoneEdit;

	private EditText pwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		phoneEdit.setText(SharedPreferencesUtils.getInstance().getUserName());
		findViewById(R.id.login_btn).setOnClickListener(this);
		EventBus.getDefault().register(this);
		if (SharedPreferencesUtils.getInstance().getIntValByKey("isloginin", 0) == 1
				&& !RemoteUtils.isEmpty(SharedPreferencesUtils.getInstance().getUserPwd())) {
			BaseApplication.getInstance().relogin(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		if (RemoteUtils.isEmpty(phone)) {
			ToastUtil.getInstance().showToast(this, getString(R.string.t_pls_inputphone));
			return;
		}
		if (RemoteUtils.isEmpty(pwd)) {
			ToastUtil.getInstance().showToast(this, getString(R.string.t_pls_inputpwd));
			return;
		}
		SharedPreferencesUtils.getInstance().setStringValByKey("username", phone);
		SharedPreferencesUtils.getInstance().setStringValByKey("userpasswd", pwd);
		BaseApplication.getInstance().relogin(this);
	}

	/**
	 * relogin posts BindJpushEvent once the server accepted the credentials. ActivityMain then
	 * signs in with its own relogin(), which stores the account's settings and starts the sync.
	 */
	@Subscriber
	private void onAsyncTaskResult(BindJpushEvent event) {
		// ActivityMain's sign-in posts BindJpushEvent again: this screen answers only the first.
		EventBus.getDefault().unregister(this);
		Intent intent = new Intent(this, ActivityMain.class);
		intent.putExtra("returnFlag", "1");
		intent.putExtra("relogin", true);
		startActivity(intent);
		finish();
	}
}
