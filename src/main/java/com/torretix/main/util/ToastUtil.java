/*
 * Builds and shows CToast messages placed at the bottom with a vertical offset of 100, through one
 * shared ToastUtil instance. The instance keeps the last CToast it built in mCToast, and the
 * String overloads of showToast hide that earlier message before showing a new one. Each makeText
 * and showToast method catches exceptions and logs their stack traces through LogUtil instead of
 * passing them to the caller.
 */
package com.torretix.main.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.torretix.main.view.CToast;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/*********************************************************************
 *
 * 文件名称: 	ToastUtil.java
 * 文件描述: 	CToast 统一管理工具单元
 * 所属模块: 	封装类单元
 *
 *********************************************************************/
public class ToastUtil
{
	/**
	 * 当前Toast工具类的单例
	 */
	private static ToastUtil tmpToastUtil  = null;
	
	/**
	 * 当前需要显示的提示的内容
	 */
	private Reference<Toast> toast = null;
	
	/**
	 * 定义CToast 的对象
	 */
	private CToast mCToast = null;

	/**
	 * 返回唯一的实例对象
	 */
	public static ToastUtil getInstance(){
		
		  if(tmpToastUtil == null){
			  synchronized(ToastUtil.class){
				  // Rechecked under the lock so that two threads racing past the outer check still
				  // create only one instance.
				  if(tmpToastUtil == null){
					  tmpToastUtil = new ToastUtil();
				  }
			  }
		  }
		return tmpToastUtil;
	}
	
	/**
	 * 提提示内容操作1
	 * @param context
	 * @param showContent
	 */
	public CToast  makeText(Context context,CharSequence showContent, int duration){
		try {
			
			// Builds and styles the message without showing it; the caller must call show on the
			// result.
			mCToast = CToast.makeText(new WeakReference<Context>(context).get(),
					showContent, duration);
			mCToast.setGravity(Gravity.BOTTOM, 0, 100);
			 mCToast.getView().setAlpha(150);
		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
		// If building failed, mCToast still holds the previous message, and that one is returned;
		// a blank CToast is made from context only when none was ever built.
		if(mCToast == null){
			mCToast = new CToast(context);
		}
		return mCToast;
	}
	
	/**
	 * 提示显示消息
	 * @param context
	 * @param messageId
	 */
	public  void showToast(Context context, int messageId){
		try {
			// An unknown messageId makes getString throw, which is caught below, so nothing is
			// shown.
			String showContent = new WeakReference<Context>(context).get()
					.getResources().getString(messageId);
			// Fixed duration of 2500; unlike the String overloads, a message that is still showing
			// is not hidden first.
			mCToast = CToast.makeText(new WeakReference<Context>(context).get(),
					showContent, 2500);
			mCToast.setGravity(Gravity.BOTTOM, 0, 100);
			mCToast.getView().setAlpha(150);
			mCToast.show();
		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	
	
	/**
	 * 提示显示消息
	 * @param context
	 * @param showContent
	 */
	public void showToast(Context context, String showContent){
		
		try {
		    // Hides the earlier message before the new one is created.
		    if(mCToast != null){
		    	mCToast.hide();
		    }
			mCToast = CToast.makeText(new WeakReference<Context>(context).get(),
					showContent, 2500);
			mCToast.setGravity(Gravity.BOTTOM, 0, 100);
			 mCToast.getView().setAlpha(150);
			mCToast.show();
		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * 提示显示消息
	 * @param context
	 * @param showContent
	 */
	public void showToast(Context context, String showContent,int times){
		
		try {
		    if(mCToast != null){
		    	mCToast.hide();
		    }
			// times is passed straight through as the CToast duration.
			mCToast = CToast.makeText(new WeakReference<Context>(context).get(),
					showContent, times);
			mCToast.setGravity(Gravity.BOTTOM, 0, 100);
			mCToast.getView().setAlpha(150);
			mCToast.show();
		} catch (Exception e) {

			LogUtil.e(Log.getStackTraceString(e));
		}
	}
}
