/*
 * Holds cached notification message records per account in the app database, reached through one
 * lazily created instance and the DbManager from BaseApplication. Queries and deletes filter on
 * userAccount, optionally narrowed by devicetype, and deleting a single record requires its main
 * key ID. Each method is synchronized and turns exceptions into a log entry plus a false or null
 * result instead of throwing.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.NotifyMsgEntity;
import com.torretix.main.util.RemoteUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 
 * <p>
 * 文件名称：NotifyMsgEntityDaoImpl.java
 * <p>
 * 内容摘要：消息记录数据缓存操作
 *
 */
public class NotifyMsgEntityDaoImpl {

	private static NotifyMsgEntityDaoImpl notifyMsgEntityDaoImpl = null;

	private NotifyMsgEntityDaoImpl() {

	}

	/**
	 * The class lock is taken only while the instance is still null, and the second check inside
	 * it stops a racing thread from creating a second instance.
	 */
	public static NotifyMsgEntityDaoImpl getInstance() {
		if (notifyMsgEntityDaoImpl == null) {
			synchronized (NotifyMsgEntityDaoImpl.class) {
				if (notifyMsgEntityDaoImpl == null) {
					notifyMsgEntityDaoImpl = new NotifyMsgEntityDaoImpl();

				}
			}
		}
		return notifyMsgEntityDaoImpl;
	}

	/**
	 * 根据账户删除数据
	 * <p>
	 * 
	 * @param account
	 * @return 是否删除成功
	 */
	public synchronized boolean removeAllByAccount(String account) {
		boolean bl = true;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// Clears every message for the account whatever its device type; returns true even
			// when nothing matched.
			db.delete(NotifyMsgEntity.class,
					WhereBuilder.b().and("userAccount", "=", account));
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}

	/**
	 * 根据账户和设备类型查询对应缓存信息
	 * <p>
	 * 说明：设备类型为空时只按账户查询
	 * 
	 * @param userAccount
	 * @param devicetype
	 * @return 该手机号当前的所有缓存状态
	 */
	public synchronized List<NotifyMsgEntity> findNotifyMsgEntityByAccount(
			String userAccount, String devicetype) {
		List<NotifyMsgEntity> notifyMsgEntity = null;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// 查询该缓存状态相关数据
			Selector qb = db.selector(NotifyMsgEntity.class);
			// When RemoteUtils.isEmpty reports devicetype as empty, only userAccount filters;
			// otherwise both columns must match.
			if (RemoteUtils.isEmpty(devicetype)) {
				qb.where("userAccount", "=", userAccount);
			} else {
				qb.where("userAccount", "=", userAccount).and("devicetype",
						"=", devicetype);
			}
			notifyMsgEntity = qb.findAll();
			// A null result from findAll becomes an empty list, while a thrown query skips this
			// and leaves the returned value null.
			if (notifyMsgEntity == null) {
				notifyMsgEntity = new ArrayList<>();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					Log.getStackTraceString(e));
		}
		return notifyMsgEntity;
	}

	/**
	 * 删除一条消息缓存
	 * <p>
	 * 
	 * @param notifyMsgEntity 消息缓存实体类
	 * @return 是否删除成功
	 */
	public synchronized boolean deleteNotifyMsgEntity(
			NotifyMsgEntity notifyMsgEntity) {
		boolean bl = true;
		try {

			// A missing ID throws into the catch below, so nothing is deleted and the method
			// returns false.
			if (notifyMsgEntity.getMainKeyId() == null
					|| "".equals(notifyMsgEntity.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// Deletes by the entity object itself rather than by a column filter.
			db.delete(notifyMsgEntity);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}

}
