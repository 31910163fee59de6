/*
 * Wraps one private SharedPreferences file, named by preferences_key and reached through
 * BaseApplication's application context, behind typed get and set methods, and holds the key
 * strings that callers pass to them. Callers take the shared object from getInstance and then read
 * or write values by key. Every accessor reopens the store by the same name, so all of them share
 * one file whichever instance is used. Setters persist with commit before returning, and the int
 * and long accessors also log each key and value through LogUtil.
 */
package com.torretix.main.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torretix.main.BaseApplication;

/*********************************************************************
 *
 * 文件名称: 	SharedPreferencesUtils.java
 * 文件描述: 	SharedPreferences的操作封装
 * 所属模块: 	封装类单元
 *
 *********************************************************************/
public class SharedPreferencesUtils 
{
	/**
	 * Lazily created shared instance; it stays null until the first getInstance call and is
	 * assigned only there.
	 */
	private static SharedPreferencesUtils  xxSharedPreferencesUtils = null;
	
	/**
	 * Public, so instances can also be made directly; they read and write the same named store as
	 * the shared one.
	 */
	public SharedPreferencesUtils()
	{
		
	}
	

	/**
	 * 通过单例模式获取工具类
	 * @return xxSharedPreferencesUtils
	 */
	public static SharedPreferencesUtils getInstance(){
      // The outer check lets calls skip the lock once the instance exists.
      if(xxSharedPreferencesUtils == null){
    	  synchronized(SharedPreferencesUtils.class){
    		  // Checked again under the lock because another thread may have created the instance
    		  // between the outer check and taking the lock; without it two instances could be
    		  // created.
    		  if(xxSharedPreferencesUtils == null){
    			  xxSharedPreferencesUtils = new SharedPreferencesUtils();
    		  }
    	  }
      }
      return xxSharedPreferencesUtils;
	}

	/**
	 * 获取配置preferences名称
	 */
	public final String preferences_key ="preferences_key";
	
	/**
	 * 保存用户名的key
	 */
	public final String key_x2_userName = "username";
	
	/**
	 * 保存用户密码的Key
	 */
	public final String key_x2_userPasswd = "userpasswd";
	
	/**
	 * 保存解析码
	 */
	public final String key_x2_alias = "alias";
	
	/**
	 * 保存解析经度
	 */
	public final String key_x2_longitude = "longitude";
	
	/**
	 * 保存解析纬度
	 */
	public final String key_x2_latitude = "latitude";
	
	/**
	 * 保存是否是登出
	 */
	public final String key_x2_isLoginOut = "isloginout";

	/**
	 * 保存是否是已经登录
	 */
	public final String key_x2_isLoginIn = "isloginin";
	
	/**
	 * 解析码状态
	 */
	public final String key_x2_bindaliastatus = "bindaliastatus";
	
	/**
	 * 保存aporaiconfig成功状态
	 */
	public final String key_x2_aporaiconfig = "aporaiconfigstatus";
	
	/**
	 * 保存昵称
	 */
	public final String key_x2_usernickname = "nickname";
	
	/**
	 * 保存应用后台模式
	 */
	public final String key_x2_backgroupmode = "backgroupmode";
	
	/**
	 * 保存登录ID
	 */
	public final String key_X2_usercookies = "usercookies";
	
	/**
	 * 保存短信号码
	 */
	public final String key_X2_smsnumber = "smsnumber";
	
	/**
	 * 保存拨打电话
	 */
	public final String key_X2_callnumber = "callnumber";
	
	/**
	 * 保存系统的时区参数  ex：+08 
	 */
	public final String key_X2_systimezone = "sys_timezone";
	
	
	
	
	/**
	 * wifi ip地址
	 */
	public final String key_x2_wifiip = "wifiip";
	
	/**
	 * gate ip 地址
	 */
	public final String key_x2_gateway  = "gatewayip";
	
	
	
	
	//temperature
	/**
	 * 温度单位 (0摄氏度  !0华式度)
	 */
	public  final String key_x2_templatex = "template";
	
	/**
	 * 摄氏度
	 */
	public final String key_x2_templatecelsius = "celsius";
	
	
	/**
	 * 华氏度
	 */
	public final String key_x2_templatefahrenheit = "fahrenheit";
	
	/**
	 * 排气系统模式
	 */
	public final String key_x2_template_air = "template_air";
	
	/**
	 * 更新pushrecievtimes
	 */
	public final String key_x2_pushrecievtimes = "pushrecievtimes";
	
	/**
	 * 保持 开门动作的 时间一致性
	 */
	public final String key_x2_opendoortimes = "opendoortimes";
	
	/**
	 * 服务器端保存的令牌
	 */
	public final String key_x2_aiuser_token = "aiuserttoken";
	
	/**
	 * 最后更新时间依据服务器时间
	 */
	public final String key_x2_serverlastupdatedate = "serverlastupdatedate";
	
	/**
	 * 手机与服务器是否同步  1同 0不同
	 */
	public final String key_x2_issynchronized = "synchronized";
	
	/**
	 * 手机与服务器最后数据交互操作的时间点
	 */
	public final String key_x2_synctime = "synctime";
	
	
	/**
	 * 保存最新版本信息
	 */
	public final String key_x2_latestversion = "latestversion";
	
	/**
	 * 保存断点续传版本
	 */
	public final String key_x2_latestiversion = "latestiversion";
	
	/**
	 * 保存版本描述
	 */
	public final String key_x2_description = "description";
	
	
	/**
	 * 保存从服务器获取的更新文件地址
	 */
	public final String key_x2_downloadurl = "downloadurl";
	
	/**
	 * 保存空调第一次发送码的成功状态
	 */
	public final String key_x2_aircodestatus = "aircodestatus";
	
	/**
	 * 保存最后一次更新aiuser_token的时间(本地Utc时间)
	 */
	public final String key_x2_lastupdatetokentime = "lastupdatetokentime";
	
	/**
	 * 当前城市地区的国家码
	 */
	public final String key_x2_countrycode = "countrycode";
	
	/**
	 * 当前系统中的环境模式
	 */
	public final String key_x2_armstatus = "armstatus";
	

	/**
	 * camer_username
	 */
	public final String key_x2_cammer_username = "cammer_username";
	
	/**
	 * camer_userpwd
	 */
	public final String key_x2_cammer_userpwd = "cammer_userpwd";
	
	/**
	 *String lastreportwifitime
	 */
	public final String key_x2_lastreportwifitime = "lastreportwifitime";
	
	/**
	 * 根据key 获取相应的 string
	 */
	public String getStringValByKey(String key,String defaultValue){
		
		// The application context is used rather than an activity's, so reads do not depend on any
		// activity being alive; MODE_PRIVATE restricts the file to this app.
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		// Returns defaultValue when the key was never written; if the key holds a non-String
		// value, SharedPreferences throws ClassCastException.
		return share.getString(key, defaultValue);
	}
	
	/**
	 * 根据key 获取相应的 bool
	 */
	public boolean getBooleanValByKey(String key,boolean defaultValue){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		return share.getBoolean(key, defaultValue);
	}
	
	/**
	 * 根据key 获取相应的 int
	 */
	public int getIntValByKey(String key,int defaultValue){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		int v = share.getInt(key, defaultValue);
		
		// Logged at error level on every read, with the default and the result side by side, e.g.
		// key=template defaultValue=0 v=1.
		LogUtil.e("getIntValByKey  key="+key+" defaultValue="+defaultValue+" v="+v);
		return v;
	}
	
	

	/**
	 * 根据key 获取相应的 long
	 */
	public long getLongValByKey(String key,long defaultValue){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		long v = share.getLong(key, defaultValue);
		
		LogUtil.e("getLongValByKey  key="+key+" defaultValue="+defaultValue+" v="+v);
		return v;
	}
	
	
	/**
	 * 设置key string
	 */
	public boolean setStringValByKey(String key,String val){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// commit writes synchronously on the calling thread; its boolean outcome is not used.
		editor.putString(key, val).commit();
		// Always returns true, whatever commit reported.
		return true;
	}
	
	/**
	 * 设置keybool
	 */
	public boolean setBooleanValByKey(String key,boolean val){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, val).commit();
		return true;
	}
	
	/**
	 * 设置key int
	 */
	public boolean setIntValByKey(String key,int val){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Same synchronous commit as the String setter, followed by a log of the stored pair.
		editor.putInt(key, val).commit();
		
		LogUtil.e("setIntValByKey  key="+key+" val="+val);
		return true;
	}
	
	
	/**
	 * 设置key long
	 */
	public boolean setLongValByKey(String key,long val){
		
		SharedPreferences share =  BaseApplication.getInstance().getApplicationContext().getSharedPreferences(preferences_key,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Stored with putLong, so it must be read back with getLongValByKey; getIntValByKey on
		// this key would throw ClassCastException.
		editor.putLong(key, val).commit();
		
		LogUtil.e("setLongValByKey  key="+key+" val="+val);
		return true;
	}
	
	

	/**
	 * Returns the empty string when no user name has been saved.
	 */
	public String getUserName(){
		return getStringValByKey(key_x2_userName, "");
	}

	/**
	 * Returns the empty string when no password has been saved.
	 */
	public String getUserPwd(){
		return getStringValByKey(key_x2_userPasswd, "");
	}
	 

}
