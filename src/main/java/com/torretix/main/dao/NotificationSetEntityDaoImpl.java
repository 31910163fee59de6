/*
 * Keeps per-account push notification settings in the local database behind one lazily created
 * shared instance, using the DbManager from BaseApplication. Each method fetches the DbManager
 * afresh and runs one xUtils query, delete or save. Every one filters on userAccount, and some
 * also on notificationtype. Failures are logged, not rethrown, and come back as false, a null list
 * or a fallback entity. Writes require a non-empty main key ID. Every method except the per-type
 * delete is synchronized on the instance, so those calls run one at a time.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.NotificationSetEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 
 * <p>
 * 文件名称：NotificationSetEntityDaoImpl.java
 * <p>
 * 内容摘要：推送消息设置数据操作
 *
 */
public class NotificationSetEntityDaoImpl {
	
	/**
	 * Stays null until the first getInstance call creates it, and is never reset afterwards.
	 */
	private static NotificationSetEntityDaoImpl notificationSetEntityDaoImpl=null;  

	private NotificationSetEntityDaoImpl() {
		
	}

	/**
	 * Checks for null once without the class lock and again inside it, so two threads racing on
	 * the first call still create only one instance.
	 */
	public static NotificationSetEntityDaoImpl getInstance() {
		if (notificationSetEntityDaoImpl == null) {
			synchronized (NotificationSetEntityDaoImpl.class) {
				if (notificationSetEntityDaoImpl == null) {
					notificationSetEntityDaoImpl = new NotificationSetEntityDaoImpl();

				}
			}
		}
		return notificationSetEntityDaoImpl;
	}
	
	
	/**
	 * 根据账户删除推送设置数据
	 * <p>
	 * @param account
	 * @return 是否删除成功
	 */
	public synchronized boolean removeAllByAccount(String account) {
		boolean bl = true;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// Deletes every row whose userAccount matches; matching no rows is not an exception,
			// so the method still returns true.
			db.delete(NotificationSetEntity.class,WhereBuilder.b().and("userAccount", "=", account));
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}
	
	
	/**
	 * 根据账户查询对应信息
	 * <p>
	 * @param userAccount 账户
	 * @return 该账户下的所有推送设置数据
	 */
	public synchronized List<NotificationSetEntity> findListNotificationSetByAccount(String userAccount){
		List<NotificationSetEntity> notificationSetEntities = null;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// 查询该缓存状态相关数据
			notificationSetEntities = db.selector(NotificationSetEntity.class)
					.where("userAccount", "=", userAccount)
					.findAll();
			// findAll can give null when nothing matches, so it is swapped for an empty list; if
			// the query throws, this is skipped and the method returns null.
			if(notificationSetEntities==null) {
				notificationSetEntities= new ArrayList<>();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),Log.getStackTraceString(e));
		}
		return notificationSetEntities;
	}
	
	
	
	
	/**
	 * 根据账户和推送类型获取对应的推送
	 * <p>
	 * @param userAccount 账户
	 * @param notificationtype 推送类型
	 * @return 该账户下对应推送类型的设置，无数据时返回默认设置
	 */
	public synchronized NotificationSetEntity findNotificationSetByAccount(String userAccount, int notificationtype){
		NotificationSetEntity notificationSetEntity = null;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// 查询该缓存状态相关数据
			notificationSetEntity = db.selector(NotificationSetEntity.class)
					.where("userAccount", "=", userAccount)
					.and("notificationtype", "=", notificationtype)
					.findFirst();
			// With no stored row for this account and type, a fallback entity is built with the
			// argument true; the catch below does the same, so this method never returns null.
			if(notificationSetEntity==null) {
				notificationSetEntity= new NotificationSetEntity(true);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),Log.getStackTraceString(e));
			notificationSetEntity= new NotificationSetEntity(true);
		}
		return notificationSetEntity;
	}
	
	
	/**
	 * 添加一条推送信息设置
	 * <p>
	 * @param notificationSetEntity 推送数据设置实体类
	 * @return 是否添加成功
	 */
	public synchronized boolean addNotificationSetEntity(NotificationSetEntity notificationSetEntity) {
		boolean bl = true;
		try {
			
			// A null or empty main key ID throws here and is caught below, so the call logs and
			// returns false without touching the database.
			if(notificationSetEntity.getMainKeyId()==null||"".equals(notificationSetEntity.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			db.save(notificationSetEntity);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}
	
	
	
	
	
	
	/**
	 * 更新一条推送消息设置
	 * <p>
	 * @param notificationSetEntity 推送数据设置实体类
	 * @return 是否更新成功
	 */
	public synchronized boolean updateNotificationSetEntity(NotificationSetEntity notificationSetEntity) {
		boolean bl = true;
		try {
			
			if(notificationSetEntity.getMainKeyId()==null||"".equals(notificationSetEntity.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			// saveOrUpdate inserts the entity when no row has its key and replaces that row
			// otherwise, so this also works for a setting not yet saved.
			db.saveOrUpdate(notificationSetEntity);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * 根据账户和推送类型  删除推送类型下设置数据
	 * <p>
	 * @param userAccount 账户
	 * @param notificationtype 推送类型
	 * @return 是否删除成功
	 */
	public boolean deleteNotifyBytype(String userAccount,int notificationtype) {
		// Unlike the other methods here, this one is not synchronized. It removes only this
		// account's rows with the given notificationtype and leaves other types intact; matching
		// no rows still returns true.
		boolean bl = true;
		try {
			DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
			db.delete(NotificationSetEntity.class,WhereBuilder.b().and("userAccount", "=", userAccount).and("notificationtype", "=", notificationtype));
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),Log.getStackTraceString(e));
			bl = false;
		}
		return bl;
	}

}
