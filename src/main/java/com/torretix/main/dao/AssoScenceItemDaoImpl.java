/*
 * Stores and queries AssoScenceItemEntity rows, which carry an electricaluuId, an
 * orginElectricaluuId and an orginRepeateruuId and are scoped by userAccount. Access goes through
 * one lazily created shared instance, and all of its data methods are synchronized on it. Because
 * that lock is reentrant, addOrUpdateAssoScenceItemEntity can call findAssoScenceItemEntityById
 * while already holding it. Exceptions are logged and turned into false, null or empty-list
 * results rather than thrown.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

//场景--数据库操作Model
public class AssoScenceItemDaoImpl {

	private static AssoScenceItemDaoImpl assoScenceItemDaoImpl = null;

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static AssoScenceItemDaoImpl getInstance() {
		if (null == assoScenceItemDaoImpl) {
			synchronized (AssoScenceItemDaoImpl.class) {
				if (null == assoScenceItemDaoImpl) {
					assoScenceItemDaoImpl = new AssoScenceItemDaoImpl();
				}
			}
		}
		return assoScenceItemDaoImpl;
	}

	/**
	 * 单例
	 */
	private AssoScenceItemDaoImpl() {
	}

	/**
	 * 查找一个场景里面的所该智能面板里面包含的面板开关
	 * @param electricaluuId
	 * @param userAccount
	 * @return
	 */
	public synchronized List<AssoScenceItemEntity> findAssoScenceItemEntity(String electricaluuId, String userAccount) {
		List<AssoScenceItemEntity> listAssoScenceItemEntity = null;
		try {
			listAssoScenceItemEntity = BaseApplication.getInstance().getDbManager().selector(AssoScenceItemEntity.class)
					.where("orginElectricaluuId", "=", electricaluuId).and("userAccount", "=", userAccount).findAll();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
		} finally {
			// The finally block replaces a null result, whether from no match or from a caught
			// exception, with a new empty list. The caller always gets a list it may modify.
			if (null == listAssoScenceItemEntity) {
				listAssoScenceItemEntity = new ArrayList<AssoScenceItemEntity>();
			}
		}
		return listAssoScenceItemEntity;

	}
	/**
	 * 查找一个某个面板开关ID在所有场景里面所有包含的记录
	 * @param elecIds
	 * @param userAccount
	 * @return
	 */
	public synchronized List<AssoScenceItemEntity> findAssoScenceItemEntityBy(List<String> elecIds, String userAccount) {
		List<AssoScenceItemEntity> listAssoScenceItemEntity = null;
		try {
			// Two queries are concatenated: first rows whose orginElectricaluuId is in elecIds,
			// then rows whose electricaluuId is. A row matching on both columns is listed twice;
			// e.g. with elecIds ["a"], a row whose two columns are both "a" appears twice.
			listAssoScenceItemEntity = BaseApplication.getInstance().getDbManager().selector(AssoScenceItemEntity.class)
					.where("orginElectricaluuId", "in", elecIds).and("userAccount", "=", userAccount).findAll();
			if (null == listAssoScenceItemEntity) {
				listAssoScenceItemEntity = new ArrayList<AssoScenceItemEntity>();
			}
			// If this second query throws, the rows from the first are still returned, since the
			// list was already assigned.
			List<AssoScenceItemEntity> listAssoScenceItemEntity2 = BaseApplication.getInstance().getDbManager().selector(AssoScenceItemEntity.class)
					.where("electricaluuId", "in", elecIds).and("userAccount", "=", userAccount).findAll();
			if(null != listAssoScenceItemEntity2) {
				listAssoScenceItemEntity.addAll(listAssoScenceItemEntity2);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
		} finally {
			if (null == listAssoScenceItemEntity) {
				listAssoScenceItemEntity = new ArrayList<AssoScenceItemEntity>();
			}
		}
		return listAssoScenceItemEntity;

	}

	/**
	 * 是否存在场景里面的，该智能面板的关联开关
	 * 
	 * @param electricaluuId
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean isExsitsAssoScenceItemEntity(String electricaluuId, String userAccount) {
		List<AssoScenceItemEntity> listAssoScenceItemEntity = null;
		try {
			listAssoScenceItemEntity = BaseApplication.getInstance().getDbManager().selector(AssoScenceItemEntity.class)
					.where("orginElectricaluuId", "=", electricaluuId).and("userAccount", "=", userAccount).findAll();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		// Any number of matching rows gives true. A failed query leaves the list null and is
		// reported as false.
		if (null != listAssoScenceItemEntity && listAssoScenceItemEntity.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除场景里面的，该智能面板的关联开关
	 * 
	 * @param electricaluuId
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean deleteAssoScenceItemEntity(String electricaluuId, String userAccount) {
		boolean tag = false;
		try {
			// Matches on orginElectricaluuId, whereas deleteAssoScenceItemEntitySelf matches on
			// electricaluuId.
			BaseApplication.getInstance().getDbManager().delete(AssoScenceItemEntity.class, WhereBuilder.b()
					.and("orginElectricaluuId", "=", electricaluuId).and("userAccount", "=", userAccount));
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 删除整个场景里面的，该智能面板的关联开关
	 * 
	 * @param repeateruuid
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean deleteAllAssoScenceItemEntity(String repeateruuid, String userAccount) {
		boolean tag = false;
		try {
			// Removes in one statement every row under this account whose orginRepeateruuId
			// matches, whatever electricaluuId values those rows hold.
			BaseApplication.getInstance().getDbManager().delete(AssoScenceItemEntity.class, 
					WhereBuilder.b().and("orginRepeateruuId", "=", repeateruuid).and("userAccount", "=", userAccount));
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 删除已有开关的联动开关
	 * 
	 * @param electricaluuId
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean deleteAssoScenceItemEntitySelf(String electricaluuId, String userAccount) {
		boolean tag = false;
		try {
			BaseApplication.getInstance().getDbManager().delete(AssoScenceItemEntity.class,
					WhereBuilder.b().and("electricaluuId", "=", electricaluuId).and("userAccount", "=", userAccount));
			
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 添加 保存场景里面的，该智能面板的关联开关的联动开关
	 * 
	 * @param tmpAssoScenceItemEntity
	 * @return
	 */
	public synchronized boolean addAssoScenceItemEntity(AssoScenceItemEntity tmpAssoScenceItemEntity) {
		boolean tag;
		try {
			// Here an empty id is filled with a new UUID instead of being rejected. The passed
			// entity is changed in place, so the caller can read the id after saving.
			if (RemoteUtils.isEmpty(tmpAssoScenceItemEntity.getMainKeyId())) {
				tmpAssoScenceItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
			}
			BaseApplication.getInstance().getDbManager().save(tmpAssoScenceItemEntity);
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

	/**
	 * 根据主键找寻对象数据
	 * 
	 * @param mainKeyid
	 * @param userAccount
	 * @return
	 */
	public synchronized AssoScenceItemEntity findAssoScenceItemEntityById(String mainKeyid, String userAccount) {
		try {
			List<AssoScenceItemEntity> listAssoScenceItemEntity = BaseApplication.getInstance().getDbManager()
					.selector(AssoScenceItemEntity.class).where("mainKeyId", "=", mainKeyid)
					.and("userAccount", "=", userAccount).findAll();
			// Gives the first row with this key for the account, or null when none exists or the
			// query fails.
			if (null != listAssoScenceItemEntity && listAssoScenceItemEntity.size() > 0) {
				return listAssoScenceItemEntity.get(0);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * 保存AssoScenceItemEntity，没有，则新增，有，则更新。
	 * 
	 * @param tmpAssoScenceItemEntity
	 * @return
	 */
	public synchronized boolean addOrUpdateAssoScenceItemEntity(AssoScenceItemEntity tmpAssoScenceItemEntity) {
		boolean tag;
		try {
			// The throw lands in the catch below, so a null or empty id gives false and nothing is
			// written.
			if (null == tmpAssoScenceItemEntity.getMainKeyId() || "".equals(tmpAssoScenceItemEntity.getMainKeyId())) {
				throw new RuntimeException("ID不能为空!");
			}

			// The lookup uses the user name from SharedPreferencesUtils, not the entity's own
			// userAccount. A row stored with this key under another account is therefore not found
			// here.
			AssoScenceItemEntity AssoScenceItemEntitytmp = findAssoScenceItemEntityById(
					tmpAssoScenceItemEntity.getMainKeyId(), SharedPreferencesUtils.getInstance().getUserName());
			if (AssoScenceItemEntitytmp != null) {
				// Copying the found key back leaves the id unchanged, since the lookup matched on
				// it. saveOrUpdate then overwrites that row, while a miss takes save and inserts.
				tmpAssoScenceItemEntity.setMainKeyId(AssoScenceItemEntitytmp.getMainKeyId());
				BaseApplication.getInstance().getDbManager().saveOrUpdate(tmpAssoScenceItemEntity);
			} else {
				BaseApplication.getInstance().getDbManager().save(tmpAssoScenceItemEntity);
			}
			tag = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
			tag = false;
		}
		return tag;
	}

}
