/*
 * Stores, finds and removes scene rows and their item rows in the app's xUtils database, through
 * one lazily created shared instance. Each DAO method except getInstance is synchronized on that
 * instance and wraps its database work in a try block. Any exception there is logged and turned
 * into a fallback value: an empty shared list, null or false. The add-or-update methods first look
 * up an existing row by business fields and copy its key, so the write replaces that row instead
 * of adding a second. The repeater-level delete walks the repeater's devices and hands each one to
 * the per-device delete, which decides whether whole scenes or only items go.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class SceneEntityDaoImpl {

    /**
     * Written once under the class lock. It is volatile so that a thread seeing it non-null on the
     * unlocked first check also sees the fully constructed instance.
     */
    private static volatile SceneEntityDaoImpl sceneEntityDaoImpl = null;

    /**
     * Fallback returned by the SceneEntity list queries when xUtils yields null or throws. This
     * class never adds to it, so callers get the same empty list object each time.
     */
    private List<SceneEntity> sceneEntityList = new ArrayList<SceneEntity>();


    /**
     * Same fallback role as sceneEntityList, for the SceneItemEntity list queries.
     */
    private List<SceneItemEntity> scenItemList = new ArrayList<SceneItemEntity>();

    private SceneEntityDaoImpl() {
    }

    public static SceneEntityDaoImpl getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (sceneEntityDaoImpl == null) {
            synchronized (SceneEntityDaoImpl.class) {
                if (sceneEntityDaoImpl == null) {
                    sceneEntityDaoImpl = new SceneEntityDaoImpl();
                }
            }
        }
        return sceneEntityDaoImpl;
    }

    /**
     * 查询账号的所有情景
     */
    public synchronized List<SceneEntity> findAllByAccount(String userAccount) {
        List<SceneEntity> list = null;
        try {
            // findAll can hand back null, and the branch below swaps that for the shared empty
            // list so callers can iterate without a null check.
            list = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class).where("userAccount", "=", userAccount).findAll();
            if (list == null) {
                list = sceneEntityList;
            }
        } catch (Exception e) {
            // Errors are logged and reported as an empty result, so a failed query looks the same
            // to the caller as an account with no scenes.
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            list = sceneEntityList;
        }
        return list;
    }

    /**
     * Returns the first scene matching both sceneId and account, or null when none matches or the
     * query throws. addOrUpdateSceneEntity relies on that null to choose between insert and
     * update.
     */
    public synchronized SceneEntity findBySceneId(String sceneId,String userAccount) {
        try {
            List<SceneEntity> sceneEntityList = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class).where("sceneId", "=", sceneId).and("userAccount", "=", userAccount).findAll();
            if (sceneEntityList != null && sceneEntityList.size() > 0) {
                return sceneEntityList.get(0);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return null;

    }

    public synchronized List<SceneEntity> findBySceneIds(List<String> scenesIdList,String userAccount) {
        List<SceneEntity> list = null;
        try {
            // Combines account equality with an IN over the given ids, so ids absent from the
            // table are skipped and the result can be shorter than the input list.
            list = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class).where("userAccount", "=", userAccount).and("sceneId", "in", scenesIdList).findAll();
            if (list == null) {
                list = sceneEntityList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            list = sceneEntityList;
        }
        return list;
    }

    public synchronized List<SceneItemEntity> findItemBySceneId(String sceneId,String userAccount) {
        List<SceneItemEntity> list = null;
        try {
            // Item rows of one scene for one account. The shared empty list comes back on no match
            // or error.
            list = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("sceneId", "=", sceneId).and("userAccount", "=", userAccount).findAll();
            if (list == null) {
                list = scenItemList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            list = scenItemList;
        }
        return list;
    }

    /**
     * Unlike the two-argument overload, this matches sceneId alone, so item rows of every account
     * that uses that scene id are returned.
     */
    public synchronized List<SceneItemEntity> findItemBySceneId(String sceneId) {
        List<SceneItemEntity> list = null;
        try {
            list = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("sceneId", "=", sceneId).findAll();
            if (list == null) {
                list = scenItemList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            list = scenItemList;
        }
        return list;
    }

    public synchronized List<SceneItemEntity> findItemByElecId(List<String> electricalIds, String useraccount) {
        List<SceneItemEntity> list = null;
        try {
            // Items of the account that target any of the given device ids. For example, ids [d1,
            // d2] return the items of both devices across all scenes.
            list = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("userAccount", "=", useraccount).and("electricaluuId", "in", electricalIds).findAll();
            if (list == null) {
                list = scenItemList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            list = scenItemList;
        }
        return list;
    }

    /**
     * 添加情景
     *
     * @param sceneEntity
     * @return
     */
    public synchronized boolean addSceneEntity(SceneEntity sceneEntity) {
        boolean resultBoolean = false;
        try {
            // A null entity throws NullPointerException here and an empty key throws the
            // RuntimeException below. Both land in this method's own catch, so the caller only
            // ever sees false; the other key checks in this class behave the same way.
            if (sceneEntity.getMainKeyId() == null || "".equals(sceneEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // A plain insert with no lookup. Use addOrUpdateSceneEntity when the scene may already
            // be stored.
            BaseApplication.getInstance().getDbManager().save(sceneEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 添加或更新情景
     *
     * @param sceneEntity
     * @return
     */
    public synchronized boolean addOrUpdateSceneEntity(SceneEntity sceneEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneEntity.getMainKeyId() == null || "".equals(sceneEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // The lookup uses the logged-in user name from SharedPreferencesUtils, not a field of
            // the entity, so it only matches the current user's rows.
            SceneEntity sceneEntityTmp = findBySceneId(sceneEntity.getSceneId(),SharedPreferencesUtils.getInstance().getUserName());
            if (sceneEntityTmp != null) {
                // Example: the incoming entity has key "a" and the stored row for the same sceneId
                // has key "b". The entity takes "b", and saveOrUpdate rewrites row "b" instead of
                // adding row "a".
                sceneEntity.setMainKeyId(sceneEntityTmp.getMainKeyId());
                BaseApplication.getInstance().getDbManager().saveOrUpdate(sceneEntity);
            } else {
                BaseApplication.getInstance().getDbManager().save(sceneEntity);
            }
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    public synchronized boolean addOrUpdateSceneItemEntity(SceneItemEntity sceneitemEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneitemEntity.getMainKeyId() == null || "".equals(sceneitemEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // Matches on scene, device, command, send bytes and the entity's own account.
            // findItemBy also returns null on error, so a failed lookup falls through to a plain
            // save.
            SceneItemEntity tmpSceneItemEntity = findItemBy(sceneitemEntity.getSceneId(), sceneitemEntity.getElectricaluuId(), sceneitemEntity.getZwavecommand(), sceneitemEntity.getElecSendByte(),sceneitemEntity.getUserAccount());
            if (tmpSceneItemEntity != null) {
                // The stored row's key replaces the caller's key, so the caller's entity object
                // ends up carrying the existing row's key after this call.
                sceneitemEntity.setMainKeyId(tmpSceneItemEntity.getMainKeyId());
                BaseApplication.getInstance().getDbManager().saveOrUpdate(sceneitemEntity);
            } else {
                BaseApplication.getInstance().getDbManager().save(sceneitemEntity);
            }
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 查找
     *
     * @param sceneId
     * @param electricaluuId
     * @param zwavecommand
     * @param elecSendByte
     * @return
     */
    public synchronized SceneItemEntity findItemBy(String sceneId, String electricaluuId, String zwavecommand, String elecSendByte, String userAccount) {
        try {
            // All five fields must be equal. Only the first match is returned, so with duplicates
            // the add-or-update path rewrites only that one.
            List<SceneItemEntity> sceneEntityList = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("sceneId", "=", sceneId).and("electricaluuId", "=", electricaluuId).and("zwavecommand", "=", zwavecommand).and("elecSendByte", "=", elecSendByte).and("userAccount", "=", userAccount).findAll();
            if (sceneEntityList != null && sceneEntityList.size() > 0) {
                return sceneEntityList.get(0);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return null;
    }


    /**
     * 添加情景明细
     *
     * @param sceneitemEntity
     * @return
     */
    public synchronized boolean addSceneItemEntity(SceneItemEntity sceneitemEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneitemEntity.getMainKeyId() == null || "".equals(sceneitemEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            BaseApplication.getInstance().getDbManager().save(sceneitemEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 更新
     *
     * @param sceneEntity
     * @return
     */
    public synchronized boolean updateSceneEntity(SceneEntity sceneEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneEntity.getMainKeyId() == null || "".equals(sceneEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // saveOrUpdate writes by the key the entity already carries. Unlike
            // addOrUpdateSceneEntity, no sceneId lookup happens first.
            BaseApplication.getInstance().getDbManager().saveOrUpdate(sceneEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 更新
     *
     * @param sceneItemEntity
     * @return
     */
    public synchronized boolean updateSceneItemEntity(SceneItemEntity sceneItemEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneItemEntity.getMainKeyId() == null || "".equals(sceneItemEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // Writes by the item's own key with no lookup on scene, device or command.
            BaseApplication.getInstance().getDbManager().saveOrUpdate(sceneItemEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除情景及明细数据
     *
     * @param sceneId
     * @return
     */
    public synchronized boolean deleteSceneEntityBySceneId(String sceneId,String userAccount,String ownerAccount) {
        boolean resultBoolean = false;
        try {
            // Only sceneId is checked. The account arguments go into the filters unchanged.
            if (sceneId == null || "".equals(sceneId)) {
                throw new RuntimeException("ID不能为空!");
            }
            // Items go first, filtered by scene and account but not owner. The two deletes are
            // separate calls, so if the scene delete throws, the items are already gone and false
            // is returned.
            BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class, WhereBuilder.b().and("sceneId","=",sceneId).and("userAccount","=",userAccount));

            // The scene row must also match ownerAccount, so when the owner differs the items are
            // removed but the scene stays.
            BaseApplication.getInstance().getDbManager().delete(SceneEntity.class, WhereBuilder.b().and("userAccount","=",userAccount).and("ownerAccount","=",ownerAccount).and("sceneId","=",sceneId));
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除情景明细数据
     *
     * @param sceneId
     * @return
     */
    public synchronized boolean deleteSceneItemBySceneId(String sceneId,String userAccount,String ownerAccount) {
        boolean resultBoolean = false;
        try {
            if (sceneId == null || "".equals(sceneId)) {
                throw new RuntimeException("ID不能为空!");
            }
            // Removes the items only and keeps the scene row.
            BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class, WhereBuilder.b().and("sceneId","=",sceneId).and("userAccount","=",userAccount));
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除
     *
     * @param sceneEntity
     * @return
     */
    public synchronized boolean deleteSceneEntity(SceneEntity sceneEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneEntity.getMainKeyId() == null || "".equals(sceneEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // Deletes just this scene row. Its items are left for a separate call such as
            // deleteSceneItemBySceneId.
            BaseApplication.getInstance().getDbManager().delete(sceneEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除
     *
     * @param sceneItemEntity
     * @return
     */
    public synchronized boolean deleteSceneItemEntity(SceneItemEntity sceneItemEntity) {
        boolean resultBoolean = false;
        try {
            if (sceneItemEntity.getMainKeyId() == null || "".equals(sceneItemEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            // Removes this one item row by its entity. Other items of the same scene stay.
            BaseApplication.getInstance().getDbManager().delete(sceneItemEntity);
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除所属账号的情景和明细
     * @param userAccount
     * @param ownerAccount
     * @return
     */
    public synchronized boolean deleteAllSceneEntityByOwnerAccount(String userAccount,String ownerAccount) {
        boolean resultBoolean = false;
        try {
           // Collects this user's scenes owned by ownerAccount, and each scene's sceneId then
           // drives the item delete inside the loop.
           List<SceneEntity> listSceneEntity = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class).where("userAccount", "=", userAccount).and("ownerAccount", "=", ownerAccount).findAll();
           if(listSceneEntity!=null&&listSceneEntity.size()>0){
               for(SceneEntity tmpSceneEntity : listSceneEntity){
                   // The item filter uses account and sceneId only. A failure on any scene stops
                   // the loop, so earlier scenes are fully removed and later ones stay intact.
                   BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class, WhereBuilder.b().and("userAccount","=",userAccount).and("sceneId","=",tmpSceneEntity.getSceneId()));
                   //先删明细再删除情景
                   BaseApplication.getInstance().getDbManager().delete(tmpSceneEntity);
               }
           }
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除中继器的所有情景和明细
     * @return
     */
    public synchronized boolean deleteAllSceneEntityByAccount(String repeaterUuid,String userAccount) {
        boolean resultBoolean = false;
        try {
            // Each device row of the account bound to this repeater is processed by
            // deleteAllSceneEntityByElecUuId. Java's reentrant monitor lets that nested
            // synchronized call proceed on the lock this method already holds.
            List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).and("repeateruuId", "=", repeaterUuid).findAll();
            List<String> listElectricalUUID = new ArrayList<>();
            if(listElectrical!=null&&listElectrical.size()>0){
                for(int i=0;i<listElectrical.size();i++){
                    Electrical xxElectrical = listElectrical.get(i);
                    if(xxElectrical != null) {
                        // That method catches its own errors and its result is not checked here.
                        // This method returns true once the loop ends, even if some device's
                        // delete returned false.
                        deleteAllSceneEntityByElecUuId(xxElectrical.getElectricaluuId(), userAccount);
                    }
                }
            }
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除电器相关的情景数据
     * @return
     */
    public synchronized boolean deleteAllSceneEntityByElecUuId(String elecUUid,String userAccount) {
        boolean resultBoolean = false;
        try {
            // This device's item rows for the account, used to find the scenes it appears in.
            List<SceneItemEntity> listSceneItemEntityXX = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("userAccount", "=", userAccount).and("electricaluuId", "=", elecUUid).findAll();
            // Items of any other device for the account, across every scene, not only the scenes
            // this device appears in.
            List<SceneItemEntity> listSceneItemEntityNot = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class).where("userAccount", "=", userAccount).and("electricaluuId", "!=", elecUUid).findAll();
            // Scenes are removed only when the account has no item of another device at all. For
            // example, if device A's items sit in scene 1 and device B has one item in scene 2,
            // scene 1 is kept and only A's items are deleted.
            if(listSceneItemEntityNot==null||listSceneItemEntityNot.size()<=0){
                LogUtil.e("删除情景及明细");
                if(listSceneItemEntityXX!=null){
                    for(SceneItemEntity xxSceneItemEntity : listSceneItemEntityXX){
                        // Runs one delete per item, so several items in the same scene repeat the
                        // delete, and the repeats remove nothing further.
                        BaseApplication.getInstance().getDbManager().delete(SceneEntity.class, WhereBuilder.b().and("userAccount","=",userAccount).and("sceneId","=",xxSceneItemEntity.getSceneId()));
                    }
                }
            }else{
                LogUtil.e("不删除情景，只删除情景明细");
            }
            // Runs in both branches, after any scene deletes. It clears this device's items either
            // way.
            BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class, WhereBuilder.b().and("electricaluuId","=",elecUUid).and("userAccount","=",userAccount));
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }

    /**
     * 删除相关数据
     * @return
     */
    public synchronized boolean deleteAllSceneEntityByAccount(String userAccount) {
        // Every scene of this account is removed here, including a scene with no items.
        boolean resultBoolean = false;
        try {
            // Scenes are removed before items here, the reverse of the other cascading deletes. If
            // the item delete throws, the scenes are already gone and false is returned.
            BaseApplication.getInstance().getDbManager().delete(SceneEntity.class, WhereBuilder.b().and("userAccount","=",userAccount));
            BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class, WhereBuilder.b().and("userAccount","=",userAccount));
            resultBoolean = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            resultBoolean = false;
        }
        return resultBoolean;
    }
}
