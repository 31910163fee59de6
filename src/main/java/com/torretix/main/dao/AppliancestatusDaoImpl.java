/*
 * Reads and writes Appliancestatus rows in the app's xUtils database through BaseApplication's
 * DbManager, with rows scoped by the userAccount column. One lazily created instance is shared. No
 * method lets a database exception escape: each logs the stack trace and returns false, an empty
 * list or a default status, so callers must check the return value to know whether anything was
 * stored.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class AppliancestatusDaoImpl {

	private static AppliancestatusDaoImpl appliancestatusDaoImpl = null;
	/**
	 * Returned whenever a lookup finds nothing or fails. Every such caller gets this same object,
	 * so callers should treat it as read-only.
	 */
	private List<Appliancestatus> emptyAppliancestatus = new ArrayList<Appliancestatus>();

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static AppliancestatusDaoImpl getInstance() {
		// The outer check skips the lock once the instance exists. The inner check, under the
		// class lock, stops two threads that both saw null from each creating an instance.
		if (null == appliancestatusDaoImpl) {
			synchronized (AppliancestatusDaoImpl.class) {
				if (null == appliancestatusDaoImpl) {
					appliancestatusDaoImpl = new AppliancestatusDaoImpl();
				}
			}
		}
		return appliancestatusDaoImpl;
	}

	/**
	 * 单例
	 */
	private AppliancestatusDaoImpl() {
	}

	/**
	 * 根据用户帐号删除所有数据
	 * 
	 * @param userAccount
	 * 
	 */
	public synchronized boolean removeAllByAccount(String userAccount) {
		boolean tag;
		try {
			// Deletes every row whose userAccount equals the argument in one statement. Matching
			// no rows still counts as success.
			BaseApplication.getInstance().getDbManager()
					.delete(Appliancestatus.class, WhereBuilder.b().and("userAccount", "=", userAccount));
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}
	

	// 查找所有
	public synchronized List<Appliancestatus> findAllListByAccount(String userAccount) {
		List<Appliancestatus> list;
		try {
			list = BaseApplication.getInstance().getDbManager().selector(Appliancestatus.class).where("userAccount", "=", userAccount)
					.findAll();
			// findAll may give null when no rows match. Swapping in the shared empty list means
			// callers never receive null.
			if (null == list) {
				list = emptyAppliancestatus;
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			list = emptyAppliancestatus;
		}
		return list;
	}

	// 查找
	public synchronized Appliancestatus findAppStatusById(String userAccount, String deviceid, String devicetype, int nuid) {
		Appliancestatus appliancestatus = null;
		try {
			LogUtil.e("userAccount=" + userAccount + " deviceid=" + deviceid + " devicetype=" + devicetype + " nuid=" + nuid);
			// nuid is compared as its decimal string, e.g. 5 becomes "5". All four columns must
			// match, and only the first row is used if several do.
			List<Appliancestatus> listAppliancestatus = BaseApplication.getInstance().getDbManager().selector(Appliancestatus.class)
					.where("deviceid", "=", deviceid).and("devicetype", "=", devicetype).and("nuid", "=", String.valueOf(nuid))
					.and("userAccount", "=", userAccount).findAll();
			if (null != listAppliancestatus && listAppliancestatus.size() > 0) {
				appliancestatus = listAppliancestatus.get(0);
			} else {
				// 如果没有找到时，则返回一个初始化的数据
				appliancestatus = new Appliancestatus(true);
			}

		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			// A failed query also yields the initialised status. This method therefore never
			// returns null, and a caller can't tell a miss from an error.
			appliancestatus = new Appliancestatus(true);
		}
		return appliancestatus;
	}

	/**
	 * 新增.
	 * 
	 * @return
	 */
	public synchronized boolean addAppliancestatus(Appliancestatus appliancestatus) {
		boolean tag;
		try {
			// The throw lands in the catch below, so a null or empty mainKeyId gives false and
			// nothing is saved.
			if (null == appliancestatus.getMainKeyId() || "".equals(appliancestatus.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().save(appliancestatus);
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 删除.
	 * 
	 * @return
	 */
	public boolean deleteAppliancestatus(Appliancestatus appliancestatus) {
		boolean tag;
		try {
			if (null == appliancestatus.getMainKeyId() || "".equals(appliancestatus.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().delete(appliancestatus);
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 更新.
	 * 
	 * @return
	 */
	public synchronized boolean updateAppliancestatus(Appliancestatus appliancestatus) {
		boolean tag;
		try {
			if (null == appliancestatus.getMainKeyId() || "".equals(appliancestatus.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			// saveOrUpdate inserts when no row has this key and overwrites the row otherwise,
			// whereas addAppliancestatus uses save.
			BaseApplication.getInstance().getDbManager().saveOrUpdate(appliancestatus);
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

}
