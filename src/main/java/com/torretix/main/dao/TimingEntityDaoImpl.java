/*
 * Stores timing rows per user account in the xUtils database behind a lazily created singleton,
 * queried by the electricaluuId or repeateruuId they belong to. Lookups return a list, a single
 * entity or an existence flag, and each write or delete returns true only when the database call
 * completed without an exception. Errors are logged and never propagated. Single-entity writes and
 * deleteTimingEntityByuuId require a non-empty timingEntityId, while the bulk deletes by device or
 * account use their filter values as given.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class TimingEntityDaoImpl {

    /**
     * Created on the first call to getInstance, under the class lock.
     */
    private static TimingEntityDaoImpl timingEntityDaoImpl = null;
    /**
     * Shared empty list returned by every list query on a miss or error, so callers of different
     * methods get the same object.
     */
    private List<TimingEntity> timingEntityList = new ArrayList<>();

    private TimingEntityDaoImpl() {

    }

    public static TimingEntityDaoImpl getInstance() {
        // The outer null check skips the class lock after creation; the inner one stops a thread
        // that waited on the lock from building a second instance.
        if (timingEntityDaoImpl == null) {
            synchronized (TimingEntityDaoImpl.class) {
                if (timingEntityDaoImpl == null) {
                    timingEntityDaoImpl = new TimingEntityDaoImpl();
                }
            }
        }
        return timingEntityDaoImpl;
    }

    /**
     * 根据用户账号和电闸设备UUId查询此电闸控制的定时
     *
     * @param elecUUId
     * @param userAccount
     * @return
     */
    public synchronized List<TimingEntity> findListByelectricaluuId(String elecUUId, String userAccount) {
        List<TimingEntity> list = new ArrayList<>();
        try {
            // A null result from findAll, meaning no rows matched, is replaced by the shared empty
            // list.
            list = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("electricaluuId", "=", elecUUId).and("userAccount", "=", userAccount).findAll();
            if (list == null) {
                return timingEntityList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return timingEntityList;
        }

        return list;
    }

    /**
     * 根据用户账号和中继设备UUID查询此中继控制的定时
     *
     * @param repeaterUUId
     * @param userAccount
     * @return
     */
    public synchronized List<TimingEntity> findListByRepeateruuId(String repeaterUUId, String userAccount) {
        List<TimingEntity> list = new ArrayList<>();
        try {
            // Same query as findTimingEntityByRepeaterUuId below; both filter on repeateruuId and
            // userAccount.
            list = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("repeateruuId", "=", repeaterUUId).and("userAccount", "=", userAccount).findAll();
            if (list == null) {
                return timingEntityList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return timingEntityList;
        }
        return list;
    }

    /**
     * 判断中继是否有定时，返回true或false
     *
     * @param repeaterUUId
     * @param userAccount
     * @return
     */

    public synchronized boolean isExistByRepeateruuId(String repeaterUUId, String userAccount) {
        boolean b = false;
        try {
            // Counts matching rows instead of loading them; an exception leaves b false, so a
            // failed query reads the same as having no timing.
            long count = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("repeateruuId", "=", repeaterUUId).and("userAccount", "=", userAccount).count();
            if (count > 0) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return b;
    }

    /**
     * 判断电闸是否配置了定时
     *
     * @param elecUUId
     * @param userAccount
     * @return true 配置了定时 false 没有配置定时
     */
    public synchronized boolean isExistByElecuuId(String elecUUId, String userAccount) {
        boolean b = false;
        try {
            // Same check on electricaluuId: a count of 3 gives true, while 0 or an error gives
            // false.
            long count = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("electricaluuId", "=", elecUUId).and("userAccount", "=", userAccount).count();
            if (count > 0) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return b;
    }

    /**
     * 添加或更新一条定时
     *
     * @param timingEntity
     * @return
     */
    public synchronized boolean addOrUpdateTimingEntity(TimingEntity timingEntity) {
        boolean b = false;

        try {
            // A null entity throws a NullPointerException here and a null or empty id throws
            // below; the catch turns both into false.
            if (timingEntity.getTimingEntityId() != null && !"".equals(timingEntity.getTimingEntityId())) {
                // saveOrUpdate inserts the row if absent, otherwise updates the row keyed by its id.
                BaseApplication.getInstance().getDbManager().saveOrUpdate(timingEntity);
                b = true;
            } else {
                throw new RuntimeException("ID不能为空!");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;

        }

        return b;
    }

    /**
     * 添加定时
     *
     * @return
     */
    public synchronized boolean addTimingEntity(TimingEntity timingEntity) {
        boolean b = false;
        try {
            if (timingEntity.getTimingEntityId() != null && !"".equals(timingEntity.getTimingEntityId())) {
                // Unlike addOrUpdateTimingEntity this calls save, which inserts without looking
                // for an existing row.
                BaseApplication.getInstance().getDbManager().save(timingEntity);
                b = true;
            } else {
                throw new RuntimeException("ID不能为空!");
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }
        return b;
    }

    /**
     * 通过electricaluuid查询一条定时，没有时返回空定时
     *
     * @param elecuuid
     * @return
     */
    public synchronized TimingEntity findTimingEntityByelecUUid(String elecuuid, String userAccount) {
        TimingEntity timingEntity = null;
        try {
            // Only the first row for this device and account comes back;
            // findTimingEntityByElectricaluuId returns all of them.
            timingEntity = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("electricaluuId", "=", elecuuid).and("userAccount", "=", userAccount).findFirst();
            if (timingEntity == null) {
                // A fresh TimingEntity(true) is built for each miss or error, unlike the list
                // queries that share one empty list, so callers may change it without affecting
                // other callers.
                return new TimingEntity(true);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return new TimingEntity(true);
        }

        return timingEntity;
    }

    /**
     * 更新定时内容
     *
     * @param timingEntity
     * @return
     */
    public synchronized boolean updateTimingEntity(TimingEntity timingEntity) {
        boolean b = false;
        try {
            if (timingEntity.getTimingEntityId() != null && !"".equals(timingEntity.getTimingEntityId())) {
                // Same call as addOrUpdateTimingEntity, so an update with an unknown id inserts a
                // new row.
                BaseApplication.getInstance().getDbManager().saveOrUpdate(timingEntity);
                b = true;
            } else {
                throw new RuntimeException("ID不能为空!");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }
        return b;
    }

    /**
     * 根据定时实体信息删除定时
     *
     * @param timingEntity
     * @return
     */

    public synchronized boolean deleteTimingEntity(TimingEntity timingEntity) {
        boolean b = false;
        try {
            if (timingEntity.getTimingEntityId() != null && !"".equals(timingEntity.getTimingEntityId())) {
                // Deletes by the entity's primary key; true only means no exception occurred, not
                // that a row matched.
                BaseApplication.getInstance().getDbManager().delete(timingEntity);
                b = true;
            } else {
                throw new RuntimeException("ID不能为空!");
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;

        }

        return b;
    }

    /**
     * 通过定时实体Id删除定时
     *
     * @param entityUUId
     * @return
     */
    public synchronized boolean deleteTimingEntityByuuId(String entityUUId) {
        boolean b = false;
        try {
            // The id is checked before the where clause is built, and the exception thrown below
            // lands in the local catch, so the caller gets false.
            if (entityUUId != null && !"".equals(entityUUId)) {
                LogUtil.e("删除timingEntityId===" + entityUUId);
                // Removes every row with this timingEntityId regardless of userAccount.
                BaseApplication.getInstance().getDbManager().delete(TimingEntity.class, WhereBuilder.b().and("timingEntityId", "=", entityUUId));
                b = true;
            } else {
                throw new RuntimeException("ID不能为空!");
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }

        return b;
    }

    /**
     * 根据中继id查询到中继下的所有定时
     *
     * @param repeaterId
     * @return
     */
    public synchronized List<TimingEntity> findTimingEntityByRepeaterUuId(String repeaterId, String userAccount) {

        List<TimingEntity> list = new ArrayList<>();
        try {
            // Returns every timing of one repeater for the account; a miss gives the shared empty
            // list.
            list = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("repeateruuId", "=", repeaterId).and("userAccount", "=", userAccount).findAll();
            if (list == null) {
                return timingEntityList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return timingEntityList;
        }

        return list;
    }

    /**
     * 根据电闸设备查询到电闸下的所有定时
     *
     * @param electricUuId
     * @return
     */
    public synchronized List<TimingEntity> findTimingEntityByElectricaluuId(String electricUuId, String userAccount) {

        List<TimingEntity> list = new ArrayList<>();
        try {
            // Same query as findListByelectricaluuId above.
            list = BaseApplication.getInstance().getDbManager().selector(TimingEntity.class).where("electricaluuId", "=", electricUuId).and("userAccount", "=", userAccount).findAll();
            if (list == null) {
                return timingEntityList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return timingEntityList;
        }

        return list;
    }

    /**
     * 通过electricaluuid 删除定时
     *
     * @param electricaluuid
     * @return
     */
    public synchronized boolean deleteTimingEntityByElecUuId(String electricaluuid, String userAccount) {
        boolean b = false;
        try {
            // Removes all timings of one device for one account; true even when no row matched.
            BaseApplication.getInstance().getDbManager().delete(TimingEntity.class, WhereBuilder.b().and("electricaluuId", "=", electricaluuid).and("userAccount", "=", userAccount));
            b = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }
        return b;
    }

    /**
     * 通过中继UUID删除定时
     *
     * @param repeaterUUId
     * @return
     */
    public synchronized boolean deleteTimingEntityByRepeateruuId(String repeaterUUId, String userAccount) {
        boolean b = false;
        try {
            // Same as the delete by electricaluuId but filtered on repeateruuId.
            BaseApplication.getInstance().getDbManager().delete(TimingEntity.class, WhereBuilder.b().and("repeateruuId", "=", repeaterUUId).and("userAccount", "=", userAccount));
            b = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }
        return b;
    }

    /**
     * 根据用户账号删除所有定时
     *
     * @param userAccount
     * @return
     */
    public synchronized boolean deleteAllTimingEntityByAccount(String userAccount) {


        boolean b = false;
        try {
            // Clears every timing of the account across all devices; true even when the account
            // had none.
            BaseApplication.getInstance().getDbManager().delete(TimingEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount));
            b = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            b = false;
        }
        return b;
    }

}
