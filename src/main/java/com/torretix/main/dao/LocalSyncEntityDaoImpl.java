/*
 * Keeps a sync record for each account through the application's DbManager. findObjByAccount
 * returns the stored row, or builds, fills and saves a new one on first use, so later calls find
 * it. The add and update methods write a record only when its mainKeyId is non-empty and report
 * failure as false. Every data method is synchronized on the single shared instance.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.util.RemoteUtils;

import java.util.Date;

/**
 * 本地信息数据访问层
 *
 */
public class LocalSyncEntityDaoImpl {
	private static LocalSyncEntityDaoImpl localSyncEntityDaoImpl = null;

	private LocalSyncEntityDaoImpl() {
	}

	public static LocalSyncEntityDaoImpl getInstance() {
		if (localSyncEntityDaoImpl == null) {
			synchronized (LocalSyncEntityDaoImpl.class) {
				if (localSyncEntityDaoImpl == null) {
					localSyncEntityDaoImpl = new LocalSyncEntityDaoImpl();
				}
			}
		}
		return localSyncEntityDaoImpl;
	}
	
	/**
	 * 从数据库根据用户账号获取用户本地数据信息，不存在时新建并保存
	 * @param account
	 * @return
	 */
	public synchronized LocalSyncEntity findObjByAccount(String account) {
		LocalSyncEntity localSyncEntityX = null;
		try {
			localSyncEntityX = BaseApplication.getInstance().getDbManager().selector(LocalSyncEntity.class)
					.where("userAccount", "=", account).findFirst();
			// A missing row, or one reporting isEmpty, is replaced by a fresh record. It has an
			// empty last-sync time, sync flag 0, a new UUID key and the account's nickname.
			if (localSyncEntityX == null||localSyncEntityX.isEmpty()) {
				localSyncEntityX = new LocalSyncEntity(false);
				localSyncEntityX.setCreateTime(new Date());
				localSyncEntityX.setLastsyntime("");
				localSyncEntityX.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
				localSyncEntityX.setMainKeyId(RemoteUtils.getInstance().getUUID());
				localSyncEntityX.setSyncFlag(0);
				localSyncEntityX.setUserAccount(account);
				//获取用户姓名
				localSyncEntityX.setNickName(RemoteUtils.getInstance().readNameByPhone(account));
				// Saved right away so the next call for this account finds a row instead of
				// creating another.
				BaseApplication.getInstance().getDbManager().save(localSyncEntityX);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			// On any error the caller gets an unsaved object built with true; nothing is written
			// for the account.
			localSyncEntityX = new LocalSyncEntity(true);
		}
		
		return localSyncEntityX;
	}
	

	/**
	 * 更新同步信息
	 * @param localSyncEntityX
	 * @return
	 */
	public synchronized boolean updateLocalSyncEntity(LocalSyncEntity localSyncEntityX) {
		boolean flag = false;
		try {
			if (localSyncEntityX.getMainKeyId() == null
					|| "".equals(localSyncEntityX.getMainKeyId())) {
				// Thrown inside the try, so a missing key is logged and the method returns false.
				throw new RuntimeException("ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager()
					.saveOrUpdate(localSyncEntityX);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	/**
	 * 添加用户本地同步信息
	 * @param localSyncEntityX
	 * @return
	 */
	public synchronized boolean addLocalSyncEntity(LocalSyncEntity localSyncEntityX) {
		boolean flag = false;
		try {
			if (localSyncEntityX.getMainKeyId() == null
					|| "".equals(localSyncEntityX.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().save(localSyncEntityX);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
}
