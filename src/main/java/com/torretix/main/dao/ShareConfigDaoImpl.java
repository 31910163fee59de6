/*
 * Keeps per-account share configuration rows in the application's xUtils database, reached through
 * BaseApplication's DbManager, behind a lazily created singleton. Every query filters on some mix
 * of userAccount, phone number, direction, type, status, share id or primary key. No method lets a
 * database exception escape: failures are logged and turned into false, null, a shared empty list
 * or a shared placeholder entity. The methods that take an entity check for a non-empty mainKeyId
 * before writing. addOrUpdateShareConfigEntity chains a lookup and a write under one lock, so a
 * row matching account, phone, direction and type is updated rather than duplicated.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ShareConfigDaoImpl {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to threads that skip the synchronized block.
     */
    private static volatile ShareConfigDaoImpl shareConfigDaoImpl = null;
    /**
     * One list object returned by every list query that finds nothing or fails, so all such
     * callers receive the same instance.
     */
    private List<ShareConfigEntity> emptyShareConfigList = new ArrayList<>();
    /**
     * Placeholder handed back by the single-row lookups on a miss or error instead of null; it is
     * the same object for every such call.
     */
    private ShareConfigEntity emptyShareConfigEntity = new ShareConfigEntity(true);

    private ShareConfigDaoImpl() {
    }

    public static ShareConfigDaoImpl getInstance() {
        // The outer check avoids taking the class lock once the instance exists; the inner check
        // stops two threads that both saw null from each creating one.
        if (shareConfigDaoImpl == null) {
            synchronized (ShareConfigDaoImpl.class) {
                if (shareConfigDaoImpl == null) {
                    shareConfigDaoImpl = new ShareConfigDaoImpl();
                }
            }
        }
        return shareConfigDaoImpl;
    }

    /**
     * 根据用户账号删除所有共享列表
     *
     * @param userAccount
     * @return
     */
    public synchronized boolean removeAllByAccount(String userAccount) {
        boolean b = false;
        try {
            // Returns true even when no row has this account, so true means the statement ran, not
            // that anything was removed.
            BaseApplication.getInstance().getDbManager().delete(ShareConfigEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount));
            b = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }

        return b;
    }

    /**
     * 根据用户账号查询所有共享列表
     *
     * @param userAccount
     * @return
     */

    public synchronized List<ShareConfigEntity> findAllListByAccount(String userAccount) {
        List<ShareConfigEntity> list = new ArrayList<>();
        try {
            // If findAll yields null because no rows matched, the shared empty list is returned
            // instead, so callers can iterate without a null check.
            list = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).findAll();
            if (list == null) {
                return emptyShareConfigList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigList;
        }
        return list;
    }

    /**
     * 根据用户账号和手机号查询共享
     *
     * @return
     */
    public synchronized ShareConfigEntity findShareConfigEntityByAccount(String userAccount, String phonenumber) {
        ShareConfigEntity shareConfigEntity = null;
        try {
            // Unlike the other single-row lookups, a miss or an exception here leaves null rather
            // than the placeholder, so callers must check for null.
            shareConfigEntity = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("phonenumber", "=", phonenumber).findFirst();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return shareConfigEntity;
    }

    /**
     * 查询共享
     *
     * @return
     */
    public synchronized List<ShareConfigEntity> findListByAccount(String userAccount, int direction) {
        List<ShareConfigEntity> list = new ArrayList<>();
        try {
            list = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("direction", "=", direction).findAll();
            if (list == null) {
                return emptyShareConfigList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigList;
        }

        return list;
    }

    /**
     * 查询共享状态为启用状态的共享
     *
     * @return
     */
    public synchronized List<ShareConfigEntity> findEnDoListByAccount(String userAccount, int direction) {
        List<ShareConfigEntity> list = new ArrayList<>();
        try {
            // Only rows with status 1 match; rows with status 0 are found by
            // findUnDoShareListByAccount, and rows with any other value appear in neither list.
            list = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("direction", "=", direction).and("status", "=", 1).findAll();
            if (list == null) {
                return emptyShareConfigList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigList;
        }

        return list;

    }

    /**
     * 查询共享状态为未启用状态的共享
     *
     * @return
     */
    public synchronized List<ShareConfigEntity> findUnDoShareListByAccount(String userAccount, int direction) {
        List<ShareConfigEntity> list = new ArrayList<>();
        try {
            list = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("direction", "=", direction).and("status", "=", 0).findAll();
            if (list == null) {
                return emptyShareConfigList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigList;
        }
        return list;
    }

    /**
     * 添加一条共享
     *
     * @param shareEntity
     * @return
     */
    public synchronized boolean addShareConfigEntity(ShareConfigEntity shareEntity) {
        boolean b = false;
        try {
            // A null shareEntity fails here with a NullPointerException, and a null or empty id
            // throws below; the same handler catches both, so the caller only ever sees false.
            if (shareEntity.getMainKeyId() != null && !"".equals(shareEntity.getMainKeyId())) {
                BaseApplication.getInstance().getDbManager().save(shareEntity);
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
     * 删除一条共享
     *
     * @param shareEntity
     * @return
     */
    public boolean deleteShareConfigEntity(ShareConfigEntity shareEntity) {
        boolean b = false;
        try {
            if (shareEntity.getMainKeyId() != null && !"".equals(shareEntity.getMainKeyId())) {
                // Deletes by the entity's primary key, so the other fields of shareEntity play no
                // part in choosing the row.
                BaseApplication.getInstance().getDbManager().delete(shareEntity);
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
     * 更新一条共享
     *
     * @param shareEntity
     * @return
     */
    public synchronized boolean updateShareConfigEntity(ShareConfigEntity shareEntity) {
        boolean b = false;
        try {
            if (shareEntity.getMainKeyId() != null && !"".equals(shareEntity.getMainKeyId())) {
                // saveOrUpdate inserts when no row carries this mainKeyId, so updating with an
                // unknown id creates a row instead of failing.
                BaseApplication.getInstance().getDbManager().saveOrUpdate(shareEntity);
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
     * 查询匹配一个设备共享具体信息 包含手机号、方向和类型
     *
     * @param userAccount
     * @param phonenumber
     * @param direction
     * @param type
     * @return
     */

    public synchronized ShareConfigEntity findShareConfigEntityById(String userAccount, String phonenumber, int direction, int type) {
        ShareConfigEntity shareConfigEntity = null;
        try {
            // All four columns must match and only the first matching row is returned.
            shareConfigEntity = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("phonenumber", "=", phonenumber).and("direction", "=", direction).and("type", "=", type).findFirst();
            // Misses and errors return the shared placeholder rather than null;
            // addOrUpdateShareConfigEntity treats null and isEmpty() alike as no existing row.
            if (shareConfigEntity == null) {
                return emptyShareConfigEntity;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigEntity;
        }
        return shareConfigEntity;
    }

    /**
     * 根据用户账号和共享id查询一个设备共享具体信息
     *
     * @param userAccount
     * @param shareid
     * @return
     */

    public synchronized ShareConfigEntity findShareConfigEntityById(String userAccount, int shareid) {
        ShareConfigEntity shareConfigEntity = null;
        try {
            // Overload keyed by shareid instead of phone, direction and type, with the same
            // placeholder result on a miss.
            shareConfigEntity = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("shareid", "=", shareid).findFirst();
            if (shareConfigEntity == null) {
                return emptyShareConfigEntity;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigEntity;
        }
        return shareConfigEntity;
    }

    /**
     * 根据共享id和类型查找共享
     *
     * @param userAccount
     * @param shareid
     * @param type
     * @return
     */
    public synchronized ShareConfigEntity findShareConfigEntityByType(String userAccount, int shareid, int type) {
        ShareConfigEntity shareConfigEntity = null;
        try {
            // Narrows the shareid lookup above by type as well.
            shareConfigEntity = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("userAccount", "=", userAccount).and("shareid", "=", shareid).and("type", "=", type).findFirst();
            if (shareConfigEntity == null) {
                return emptyShareConfigEntity;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigEntity;
        }

        return shareConfigEntity;
    }

    /**
     * 添加或者更新一条共享
     *
     * @param shareEntity
     * @return
     */
    public synchronized boolean addOrUpdateShareConfigEntity(ShareConfigEntity shareEntity) {
        boolean b = false;
        try {
            if (shareEntity.getMainKeyId() != null && !"".equals(shareEntity.getMainKeyId())) {
                LogUtil.e("shareEntity==" + shareEntity);
                // This call takes the same monitor the method already holds; Java locks are
                // reentrant, so the nested synchronized call does not block.
                ShareConfigEntity oldShareConfigEntity = findShareConfigEntityById(shareEntity.getUserAccount(), shareEntity.getPhonenumber(), shareEntity.getDirection(), shareEntity.getType());
                if (oldShareConfigEntity == null || oldShareConfigEntity.isEmpty()) {
                    BaseApplication.getInstance().getDbManager().save(shareEntity);
                } else {
                    // Copies the stored primary key onto the incoming entity so saveOrUpdate
                    // overwrites the existing row. Example: incoming mainKeyId "B" and a stored
                    // row for the same account, phone, direction and type with "A": the entity
                    // becomes "A", row A is updated and no row B is created. The non-empty check
                    // above still applies to the incoming id even though it is replaced here.
                    shareEntity.setMainKeyId(oldShareConfigEntity.getMainKeyId());
                    BaseApplication.getInstance().getDbManager().saveOrUpdate(shareEntity);
                }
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
     * 根据主键Id查询共享设备实体
     *
     * @param shareId
     * @return
     */
    public synchronized ShareConfigEntity findShareConfigEntityByMainKeyId(String shareId) {
        ShareConfigEntity shareConfigEntity = null;
        try {
            // Looks up by primary key alone, without the userAccount filter the other lookups
            // apply.
            shareConfigEntity = BaseApplication.getInstance().getDbManager().selector(ShareConfigEntity.class).where("mainKeyId", "=", shareId).findFirst();
            if (shareConfigEntity == null) {
                return emptyShareConfigEntity;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            return emptyShareConfigEntity;
        }
        return shareConfigEntity;

    }
}
