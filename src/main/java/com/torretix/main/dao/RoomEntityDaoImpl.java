/*
 * Caches rooms (RoomEntity) and the item rows inside them (RoomItemEntity) per logged-in account
 * in the app database, behind one lazily created instance. Each query filters on userAccount and
 * narrows by phonenumber, roomId, deviceid, applianceid or type columns; items link to rooms
 * through roomId. Upserts write single entities, bulk deletes clear items by device, owner or
 * applianceid, and deleteEmptyRoomEntity then removes rooms left without items. No method is
 * synchronized. Failures are logged and reported as false, an empty list, null, zero or nothing,
 * depending on the method.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * <p>
 * 文件名称：RoomEntityDaoImpl.java
 * <p>
 * 内容摘要：监控器数据缓存数据控制
 */
public class RoomEntityDaoImpl {

    /**
     * Marked volatile so that a thread skipping the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile RoomEntityDaoImpl roomEntityDaoImpl = null;

    private RoomEntityDaoImpl() {

    }

    /**
     * Double-checked creation: the lock is entered only while the field is still null, and the
     * inner check stops a second instance being built.
     */
    public static RoomEntityDaoImpl getInstance() {
        if (roomEntityDaoImpl == null) {
            synchronized (RoomEntityDaoImpl.class) {
                if (roomEntityDaoImpl == null) {
                    roomEntityDaoImpl = new RoomEntityDaoImpl();

                }
            }
        }
        return roomEntityDaoImpl;
    }

    /**
     * 查询所有的缓存的 监控器安装面积
     * <p>
     *
     * @return RoomEntity
     */
    public List<RoomEntity> findRoomEntiyListByAccout(String userAccount,String ownerAccount) {
        // Rows must match both userAccount and phonenumber equal to ownerAccount, so rooms stored
        // under another phonenumber for the same account are left out.
        List<RoomEntity> roomEntitys;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所有房间面积数据
            roomEntitys = db.selector(RoomEntity.class).where("userAccount","=",userAccount).and("phonenumber","=",ownerAccount).findAll();
            // Null results, empty results and failed queries all end in a new empty list, so
            // this method never returns null.
            if (roomEntitys != null && roomEntitys.size() > 0) {
                return roomEntitys;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }

    /**
     * 查询所有的缓存的 监控器  房间佛如电器明细
     * <p>
     *
     * @return RoomItemEntity
     */
    public List<RoomItemEntity> findRoomEntiyItemListByAccoutAll(String userAccount,String roomId) {
        List<RoomItemEntity> roomItemEntitys;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所有的缓存的数据
            roomItemEntitys = db.selector(RoomItemEntity.class).where("userAccount", "=", userAccount).and("roomId","=",roomId).findAll();
            // Null, empty and failed results all fall through to a new empty list, so callers
            // never receive null here.
            if (roomItemEntitys != null && roomItemEntitys.size() > 0) {
                return roomItemEntitys;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }


    /**
     * 查询所有的缓存的 监控器 中我的 房间佛如电器明细
     * <p>
     *
     * @return RoomItemEntity
     */
    public List<RoomItemEntity> findRoomEntiyItemListByAccoutOwner(String userAccount,String roomId) {
        // The extra phonenumber = userAccount filter keeps only items whose phonenumber equals the
        // account itself. For example, account X gets its own entries in the room but not entries
        // stored under another number.
        List<RoomItemEntity> roomItemEntitys;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所有的缓存的数据
            roomItemEntitys = db.selector(RoomItemEntity.class).where("userAccount", "=", userAccount).and("roomId","=",roomId).and("phonenumber","=",userAccount).findAll();
            if (roomItemEntitys != null && roomItemEntitys.size() > 0) {
                return roomItemEntitys;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }

    /**
     * Finds the account's own items (phonenumber equal to userAccount) with the given applianceid
     * in any room; gives an empty list when none match or the query fails.
     */
    public List<RoomItemEntity> findRoomEntiyItemListByElecId(String userAccount,String electricId) {
        List<RoomItemEntity> roomItemEntitys;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所有的缓存的数据
            roomItemEntitys = db.selector(RoomItemEntity.class).where("userAccount", "=", userAccount).and("phonenumber","=",userAccount).and("applianceid","=",electricId).findAll();
            if (roomItemEntitys != null && roomItemEntitys.size() > 0) {
                return roomItemEntitys;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }

    /**
     * 更新一条监控器缓存  安装面积
     * <p>
     * 说明：增加与更新二合一
     *
     * @param newRoomEntity 监控器缓存  安装面积
     */
    public void addOrUpdateRoomEntity(RoomEntity newRoomEntity) {
        try {
            // A null or empty ID throws into the catch, which only logs, so the caller gets no
            // sign that nothing was stored.
            if (newRoomEntity.getMainKeyId() == null || "".equals(newRoomEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            // saveOrUpdate inserts a new row or replaces the one with the same key, which is why
            // one method covers both adding and updating.
            db.saveOrUpdate(newRoomEntity);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 更新一条监控器缓存 电器明细
     * <p>
     * 说明：增加与更新二合一
     *
     * @param newRoomItemEntity 监控器缓存  电器明细
     */
    public void addOrUpdateRoomItemEntity(RoomItemEntity newRoomItemEntity) {
        try {
            // Same ID check and log-only failure handling as addOrUpdateRoomEntity.
            if (newRoomItemEntity.getMainKeyId() == null || "".equals(newRoomItemEntity.getMainKeyId())) {
                throw new RuntimeException("ID不能为空!");
            }
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            db.saveOrUpdate(newRoomItemEntity);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));

        }
    }

    /**
     * 根据无线点ID 删除缓存中无线点下的所有数据
     * <p>
     *
     * @param repeateruuId 无线点ID
     * @return 是否删除成功
     */
    public boolean deleteAllRoomItemEntity(String repeateruuId, String userAccount) {
        // Stays true unless the delete throws; matching zero rows still counts as success.
        boolean bl = true;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //删除所有房间号码下 房间电器明细数据
            db.delete(RoomItemEntity.class, WhereBuilder.b().and("deviceid", "=", repeateruuId).and("userAccount", "=", userAccount));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
            bl = false;
        }
        return bl;
    }

    /**
     * 根据无线点查询所有的房间ID 和对应房间下的所有电器状态列表
     * <p>
     *
     * @param repeateruuId 无线点ID
     * @return 该无线点下所有 电器
     */
    public List<RoomItemEntity> findRoomItemEntityByRepeateruuId(String repeateruuId, String userAccount) {
        // Stays null if the query throws. When no rows match it becomes a new empty list
        // instead.
        List<RoomItemEntity> roomItemEntities = null;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询相关缓存数据
            roomItemEntities = db.selector(RoomItemEntity.class).where("deviceid", "=", repeateruuId).and("userAccount", "=", userAccount).findAll();
            if (roomItemEntities == null) {
                roomItemEntities = new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    Log.getStackTraceString(e));
        }
        return roomItemEntities;
    }


    /**
     * 从缓存中删除 监控器下对应无电器的房间 每次更新电器详情缓存后，都要执行此操作
     * <p>
     *
     * @return 是否删除成功
     */
    public boolean deleteEmptyRoomEntity(String userAccount) {
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所用房间数据
            List<RoomEntity> listRoomEntity = db.selector(RoomEntity.class).where("userAccount", "=", userAccount).findAll();
            if (listRoomEntity != null && listRoomEntity.size() > 0) {
                // Each room costs one count query, and a room with no items for this account under
                // its roomId is deleted. Example: rooms A and B, with 2 items in A and 0 in B,
                // leave only A.
                for (RoomEntity tmpRoomEntity : listRoomEntity) {
                    //查询数据量
                    long count = db.selector(RoomItemEntity.class).where("roomId", "=", tmpRoomEntity.getRoomId()).and("userAccount", "=", userAccount).count();
                    if (count <= 0) {
                        //删除房间数据
                        db.delete(tmpRoomEntity);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return false;
        }
        // A failed query or delete returns false above; rooms deleted before the failure stay
        // deleted.
        return true;
    }


    /**
     * 判断该监控器下是否有对应缓存的房间面积数据  在绑定电器之前操作
     */
    public long countRoomEntity(String userAccount, String phonenumber) {
        // Starts at 0 and stays 0 if the query throws, so a failure looks the same as having no
        // cached rooms.
        long count = 0;
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所用房间数据
            count = db.selector(RoomEntity.class).where("userAccount", "=", userAccount).and("phonenumber", "=", phonenumber).count();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * 删除该监控下  所有面积和电器状态缓存
     *
     * @param userAccount
     * @param phonenumber
     */
    public void deleteRoomItemEntityByOwner(String userAccount, String phonenumber) {
        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            // Items are deleted before rooms; if the item delete throws, the room delete never
            // runs and the failure is only logged.
            db.delete(RoomItemEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount).and("phonenumber", "=", phonenumber));
            db.delete(RoomEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount).and("phonenumber", "=", phonenumber));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }

    /**
     * 根据电器ID删除 缓存数据
     *
     * @param userAccount
     * @param elecId
     */
    public void deleteRoomItemEntityByElecUuId(String userAccount, String elecId) {
        try {
            // Only items whose phonenumber equals userAccount are removed, so entries with this
            // applianceid stored under another number remain.
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //删除该房间号下的所有电器状态缓存
            db.delete(RoomItemEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount).and("phonenumber", "=", userAccount).and("applianceid", "=", elecId));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }


    /**
     * 根据当前账户查询处该账户下所有的 房间面积数据
     *
     * @param userAccount
     */
    public List<RoomEntity> findRoomListByAccount(String userAccount) {
        // Stays null if the query throws. When no rows match it becomes a new empty list.
        List<RoomEntity> listRoomEntity = null;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所用房间数据
            listRoomEntity = db.selector(RoomEntity.class).where("userAccount", "=", userAccount).findAll();
            if (listRoomEntity == null) {
                listRoomEntity = new ArrayList<>();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return listRoomEntity;
    }

    /**
     * 查询所有房间面积对应数据
     *
     * @param userAccount
     */
    public List<RoomItemEntity> findRoomItemListByAccount(String userAccount) {
        // Stays null if the query throws. When no rows match it becomes a new empty list.
        List<RoomItemEntity> listRoomItemEntity = null;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询所用房间电器数据
            listRoomItemEntity = db.selector(RoomItemEntity.class).where("userAccount", "=", userAccount).findAll();
            if (listRoomItemEntity == null) {
                listRoomItemEntity = new ArrayList<>();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return listRoomItemEntity;
    }

    /**
     * Deletes by entity without the main key check that the add methods apply; returns false only
     * if the delete throws.
     */
    public boolean deleteRoomItemEntity(RoomItemEntity tmpRoomItemEntity) {
        boolean bl = true;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            db.delete(tmpRoomItemEntity);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            bl = false;
        }
        return bl;
    }


    /**
     * Works like deleteRoomItemEntity but for a room row; items with that roomId are not touched.
     */
    public boolean deleteRoomEntity(RoomEntity roomEntity) {
        boolean bl = true;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            db.delete(roomEntity);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            bl = false;
        }
        return bl;
    }

    /**
     * Returns the first room matching account and roomId, or null both when none exists and when
     * the query fails.
     */
    public RoomEntity findRoomEntityById(String userAccount, String roomId) {
        List<RoomEntity> listRoomEntity;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询对应房间数据
            listRoomEntity = db.selector(RoomEntity.class).where("userAccount", "=", userAccount).and("roomId", "=", roomId).findAll();
            if (listRoomEntity != null && listRoomEntity.size() > 0) {
                return listRoomEntity.get(0);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * All five columns must match; returns the first such item, or null when none match or the
     * query fails.
     */
    public RoomItemEntity findRoomEntityByNameType(String userAccount,String roomId,String majortype,String devicetype,String elecId) {
        List<RoomItemEntity> listRoomItemEntity;

        try {
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //查询对应电器数据
            listRoomItemEntity = db.selector(RoomItemEntity.class).where("userAccount", "=", userAccount).and("majortype","=",majortype).and("devicetype","=",devicetype).and("roomId", "=", roomId).and("applianceid","=",elecId).findAll();
            if (listRoomItemEntity != null && listRoomItemEntity.size() > 0) {
                return listRoomItemEntity.get(0);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 修改电器名称
     * @param userAccount
     * @param majortype
     * @param devicetype
     * @param elecId
     * @param newElecName
     * @return 是否修改成功
     */
    public boolean updateRoomItemEntityName(String userAccount, String majortype, String devicetype, String elecId, String newElecName) {
        boolean bl=true;
        try {
            // Sets the name column on every matching item in any room, since roomId is not part of
            // the filter; returns true even when no row matched, because only an exception yields
            // false.
            DbManager db = BaseApplication.getInstance().getDbManager();// 获得实例
            //更新电器名称
            db.update(RoomItemEntity.class, WhereBuilder.b().and("userAccount", "=", userAccount).and("majortype","=",majortype).and("devicetype","=",devicetype).and("applianceid","=",elecId),
                    new KeyValue("name",newElecName));

        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            bl=false;
        }
        return bl;
    }
}
