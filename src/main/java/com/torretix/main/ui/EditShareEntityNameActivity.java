/*
 * Lets the user edit a display name, either their own (isEditLoginner == 1) or that of a shared
 * account picked by mainKeyId. onCreate reads the mode from the Intent, and initData fills the
 * account label and the editable field. Save checks the input, shows a progress dialog and starts
 * a KstThreadO worker with a task item. An own name is sent to the server and cached in shared
 * preferences, while a shared-account name is written to the local ShareConfig store. On success
 * the screen closes and a ChangeNickNameEvent is posted 500 ms later, and a dim wake lock keeps
 * the screen on while the screen is visible.
 */
package com.torretix.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.bus.ChangeNickNameEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2LoginResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;

public class EditShareEntityNameActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * 1 means the signed-in user's own name; any other value, including the default 0 when the
	 * extra is absent, takes the shared-account path.
	 */
	private int isEditLoginner = 0;
	private String mainKeyId;
	/**
	 * Entity caches load lazily on the first save and are reused, so a repeated save looks each
	 * one up only once.
	 */
	private LocalSyncEntity localSyncEntity = null;
	private ShareConfigEntity shareConfigEntity = null;

	private TextView image_fragment_top_back, textview_fragment_top_name, textview_fragment_right_name, textview_username;
	private EditText editview_remark;
	private Context context;
	/**
	 * The lock is not reference counted, so one release() undoes any number of acquire() calls
	 * made by onCreate and onStart.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		View view = getLayoutInflater().inflate(R.layout.shareentity_editname, null,false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);		
		// This registration must be matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);	 
		BaseApplication.getInstance().addActivity(this);
		Intent intent = getIntent();				
		// initView must run before initData, because initData writes into the views it looks up.
		initView(view);
		// The context field is what dialogs and toasts in later callbacks use.
		context = this;
		if(intent != null){
			mainKeyId = intent.getStringExtra("mainKeyId");
			isEditLoginner =  intent.getIntExtra("isEditLoginner", 0);			
		}

		LogUtil.e("mainKeyId===" + mainKeyId + "  isEditLoginner=" + isEditLoginner);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		//第一个参数是选择电源锁级别，第二个是给当前的wakelock设置一个名字，	  
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP ,  
				this.getClass().getName());  
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();  
		initData();  

	}

	private void initData(){
		if(isEditLoginner == 1){
			textview_username.setText(SharedPreferencesUtils.getInstance().getUserName());
			// The own name is looked up through RemoteUtils by the stored user name, which also
			// fills the label above.
			editview_remark.setText(RemoteUtils.getInstance().readNameByPhone(SharedPreferencesUtils.getInstance().getUserName()));
			// This puts the cursor after the last character so typing appends to the current name.
			editview_remark.setSelection(editview_remark.getText().toString().length());
		}else{
			// If mainKeyId is empty or no entity matches it, both fields stay blank.
			if(!RemoteUtils.isEmpty(mainKeyId)){
				shareConfigEntity = ShareConfigDaoImpl.getInstance().findShareConfigEntityByMainKeyId(mainKeyId);		
				if(shareConfigEntity != null){
					textview_username.setText(shareConfigEntity.getPhonenumber());
					editview_remark.setText(shareConfigEntity.getNickName());
					editview_remark.setSelection(editview_remark.getText().toString().length());
				}			
			}

		}
	}



	private void initView(View view){
		editview_remark = (EditText) view.findViewById(R.id.editview_remark);
		textview_username = (TextView) view.findViewById(R.id.textview_username);

		textview_fragment_top_name = (TextView) view.findViewById(R.id.textview_fragment_top_name);		
		textview_fragment_top_name.setText(this.getString(R.string.v_editremark_name));

		textview_fragment_right_name = (TextView) view.findViewById(R.id.textview_fragment_right_name);
		textview_fragment_right_name.setVisibility(View.VISIBLE);
		textview_fragment_right_name.setText(this.getString(R.string.save));

		image_fragment_top_back = (TextView) view.findViewById(R.id.image_fragment_top_back);	
		image_fragment_top_back.setText(this.getString(R.string.v_goback));

		textview_fragment_right_name.setOnClickListener(this);
		image_fragment_top_back.setOnClickListener(this);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.image_fragment_top_back) {
			finish();	
			this.overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);  		
		}  else if(vId == R.id.textview_fragment_right_name){			
			// The check trims the text, so a name of only spaces is refused, but the untrimmed
			// text is what gets saved: " Bob " is stored as " Bob ".
			if(RemoteUtils.isEmpty(editview_remark.getText().toString().trim())){
				ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), this.getString(R.string.t_plsinputremarkname));
			}else{
				execSaveShareNickName();
			}
			
		}
	}

	
	//保存昵称
	private void execSaveShareNickName(){
		// This choice matches initData: the own name goes to the server, while a shared-account
		// name stays on the device.
		if(isEditLoginner == 1){ //修改本人昵称
			execSaveShareNickName(editview_remark.getText().toString());
		}else{//修改共享账号昵称			
			TaskItemO item = new TaskItemO<Object>(this);
			item.setListener(new TaskObjectListener() {
				@Override
				public <T> void update(T obj) {
					// The dialog shown just before the thread started is closed here.
					KstDialogUtil.getInstance().removeDialog(context);			
					// This runnable is queued before finish() queues its own 500 ms cleanup, so it
					// fires first; queued after finish(), it would be cleared along with the other
					// callbacks.
					handler.postDelayed(new Runnable() {		
						@Override
						public void run() {
							EventBus.getDefault().post(new ChangeNickNameEvent(0,0));			
						}
					}, 500);			 
					finish();
					EditShareEntityNameActivity.this.overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);  

				}

				@Override
				public <T> T getObject() {
					// The current text is written into whichever entity is cached or found, and
					// nothing is written when no entity matches.
					if(isEditLoginner == 1){
						if(localSyncEntity == null){
							localSyncEntity = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
						}
						if(localSyncEntity != null){
							localSyncEntity.setNickName(editview_remark.getText().toString());
							LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntity);
						}
					}else{
						if(!RemoteUtils.isEmpty(mainKeyId)){
							if(shareConfigEntity == null){
								shareConfigEntity = ShareConfigDaoImpl.getInstance().findShareConfigEntityByMainKeyId(mainKeyId);		
							}
							if(shareConfigEntity != null){
								shareConfigEntity.setNickName(editview_remark.getText().toString());
								ShareConfigDaoImpl.getInstance().updateShareConfigEntity(shareConfigEntity);
							}
						}
					}

					// A null result is fine, because update above never reads its argument on this
					// path.
					return null;
				}

			}
			);	

			Thread paThread = new KstThreadO(item,handler); 
			// The dialog is shown before the thread starts, so the removeDialog in update has a
			// dialog to close.
			KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
			paThread.start();  		

		}

	}

	/**
	 * nickName is final because both anonymous callbacks capture it.
	 */
	private void execSaveShareNickName(final String nickName){
		TaskItemO item = new TaskItemO<X2LoginResultVo>(this);
		item.setListener(new TaskObjectListener() {
					@Override
					public <T> void update(T obj) {
						KstDialogUtil.getInstance().removeDialog(context);

						X2LoginResultVo x2LoginResultVo = (X2LoginResultVo) obj;			
						// A null result comes from a non-1 HTTP status, and a parsed reply counts
						// as success only with resultCode 0; anything else shows the failure toast
						// and keeps the screen open.
						if (x2LoginResultVo != null && x2LoginResultVo.getResultCode() == 0) {							
							// The cache key is built per account, so user name "alice" stores the
							// name under "nickname_alice".
							SharedPreferencesUtils.getInstance().setStringValByKey("nickname_" + SharedPreferencesUtils.getInstance().getUserName(), nickName);
							handler.postDelayed(new Runnable() {		
								@Override
								public void run() {
									EventBus.getDefault().post(new ChangeNickNameEvent(0,0));			
								}
							}, 500);							
							finish();
							EditShareEntityNameActivity.this.overridePendingTransition(R.anim.text_slide_in_right, R.anim.text_slide_out_left);  

						}else{
							ToastUtil.getInstance().showToast(EditShareEntityNameActivity.this,  
									EditShareEntityNameActivity.this.getResources().getString(R.string.v_opera_fail));									
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public <T> T getObject() {
						OKHttpXClientUtil httpUtil = new OKHttpXClientUtil(Config.X2_URL_SET_USERNAME, BaseActivity.METHOD_POST);
						httpUtil.addParam("name", nickName);
						// The language sent follows the device locale: zh_CN for Chinese, en_US
						// for anything else.
						httpUtil.addParam("language", RemoteUtils.isZh(EditShareEntityNameActivity.this.getApplicationContext()) ? "zh_CN" : "en_US");
						OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
						// syncConnectNew returns only after the request finishes, with this cookie
						// store passed along.
						X2HttpResultVo x2HttpResultVo = httpUtil.syncConnectNew(cookieStore);
						X2LoginResultVo x2LoginResultVo = null;
						// Only status 1 has its response body parsed, with Gson, into
						// X2LoginResultVo.
						if (x2HttpResultVo.getStatus() == 1) {
							String retJsonMeterStr = x2HttpResultVo.getResponseString();
							x2LoginResultVo = JsonUtils.getGson().fromJson(retJsonMeterStr, X2LoginResultVo.class);
							return (T) x2LoginResultVo;								
						}
						return null;
					}

				}
				);	

		Thread paThread = new KstThreadO(item,handler); 
		KstDialogUtil.getInstance().showProgressDialog(context, 0, "");
		paThread.start();  		


	}

	@Override
	protected void onStart() {
		super.onStart();
		// This takes the lock again when the screen returns to view after onStop released it.
		if(mWakeLock != null && !mWakeLock.isHeld()){
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing here lets the device dim and sleep while this screen is hidden.
		if(mWakeLock != null && mWakeLock.isHeld()){
			mWakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();  
		LogUtil.ee("=============ondestory()");
		// This undoes the registration made in onCreate.
		EventBus.getDefault().unregister(this);
		try{
			if(mWakeLock != null){
				// Any exception from release is logged rather than thrown, and in that case the
				// field is not set to null.
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release(); // 释放设备电源锁				
				mWakeLock = null;
			}
		}catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

	}

	@Override  
	public void finish() {  
		super.finish();								
		// The keyboard is hidden after super.finish(), using the decor view of the closing window.
		hideKeyBoard(this.getWindow().getDecorView());
		if (handler != null){    
			// After 500 ms every pending callback and message on the handler is dropped, so
			// nothing queued later than this touches the closed screen.
			handler.postDelayed(new Runnable(){     
				public void run() {   
					LogUtil.e(getClass().getSimpleName() + " on finish() > remoteCallBackAndMessages ");     
					// 删除所有消息以及未执行的线程    
					handler.removeCallbacksAndMessages(null);    
				}    
			}, 500);   
		}
	}
	
	/**
	 * The handler is bound to the main looper, so runnables posted through it from the listeners
	 * run on the UI thread; the same handler is also passed to each KstThreadO.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			
		}
	};
}
