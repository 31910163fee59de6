package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RoomItemVo;
import com.torretix.main.pojo.X2RoomVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class RepearterDaoImpl {

    /**
     * Shared list returned when a query finds nothing or fails. The same instance goes to every
     * such caller, so callers must not add to what they get back.
     */
    private static List<Repeater> emptyRepeaterList = new ArrayList<>();
    /**
     * Shared sentinel returned by the single-repeater lookups instead of null. Callers tell "not
     * found" apart with isEmptyRepeater(), as findRoomEntiyItemListByAccoutAll does, and every
     * miss gets this same instance.
     */
    private static Repeater emptyRepeater = new Repeater(true);

    /**
     * Removes the repeater's timings, scenes, associated scene items and electricals before the
     * repeater row itself. The steps are not wrapped together. If a later step throws, the earlier
     * deletions stay and the method returns false.
     */
    public synchronized boolean deleteRepeaterAllSysconfigEx(Repeater repeater, String
            userAccount) {
        boolean bFlag = false;
        try {
            TimingEntityDaoImpl.getInstance().deleteTimingEntityByRepeateruuId(repeater
                    .getRepeateruuId(), userAccount);
            SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByAccount(repeater.getRepeateruuId(),
                    userAccount);
            AssoScenceItemDaoImpl.getInstance().deleteAllAssoScenceItemEntity(repeater
                    .getRepeateruuId(), userAccount);
            ElectricalDaoImpl.getInstance().deleteElectricalByRepeaterUuId(repeater
                    .getRepeateruuId(), userAccount);

            deleteRepeater(repeater);

            bFlag = true;

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));

        }
        return bFlag;
    }

    /**
     * Counts only the account's own repeaters, where both userAccount and ownerAccount equal the
     * account. Repeaters shared from other owners are ignored. A query error reads as false.
     */
    public synchronized boolean isExistRepeate(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=", account)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }


    /**
     * Same as isExistRepeate but only rows with status 1 count.
     */
    public synchronized boolean isExistRepeateOnline(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=", account)
                    .and("status", "=", 1)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }


    /**
     * No ownerAccount condition, so repeaters shared to this account by other owners also count,
     * as long as status is 1.
     */
    public synchronized boolean isExistRepeateInShareOnline(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account)
                    .and("status", "=", 1)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }

    /**
     * Also requires the repeater's stored wifiSsId to equal the SSID RemoteUtils reports now. A
     * repeater online on another network gives false.
     */
    public synchronized boolean isExistWifiRepeateOnline(String
                                                                 account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class).where("userAccount", "=", account).and
                            ("ownerAccount", "=", account).and
                            ("status", "=", 1)
                    .and("wifiSsId", "=", RemoteUtils.getInstance().getSSid())
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));

        }
        return bFlag;
    }

    public synchronized Repeater findRepeaterByUUid(String repeaterId, String userAccount) {
        Repeater repeater;
        try {
            LogUtil.e("uuid=" + repeaterId + " userAccount=" + userAccount);
            repeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", userAccount)
                    .and("repeateruuId", "=", repeaterId == null ? "--" : repeaterId)
                    .findFirst();
            if (repeater == null) {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    public synchronized List<Repeater> findRepeaterByAccount(String account,
                                                             String
                                                                     ownerAccount) {
        List<Repeater> listRepeater;
        try {
            listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater
                    .class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .findAll();
            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    /**
     * Only the first of several matching rows is used. None found, or a query error, gives the
     * shared sentinel.
     */
    public synchronized Repeater findRepeaterByAccountUUid(String account,
                                                           String
                                                                   ownerAccount, String repeaterUuid) {
        Repeater repeater;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .and("repeateruuId", "=", repeaterUuid)
                    .findAll();
            if (listRepeater != null && listRepeater.size() > 0) {
                repeater = listRepeater.get(0);
            } else {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    public synchronized List<Repeater> findRepeaterByAccountType(String account,
                                                                 String
                                                                         ownerAccount, int status, int type) {
        List<Repeater> listRepeater;
        List<Repeater> listRepeaterT;
        try {
            // type -1 means any type
            if (type == -1) {
                listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                        (Repeater
                                .class)
                        .where("userAccount", "=", account).and("ownerAccount", "=",
                                ownerAccount).and("status", "=", status)
                        .findAll();
            } else {
                listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                        (Repeater
                                .class)
                        .where("userAccount", "=", account).and("ownerAccount", "=",
                                ownerAccount).and("status", "=", status).and("type", "=", type)
                        .findAll();
            }


            listRepeater = new ArrayList<>();

            if (listRepeaterT != null && listRepeaterT.size() > 0) {

                // skip virtual repeaters, whose uuid starts with "v"
                for (Repeater re : listRepeaterT) {
                    // An empty uuid makes charAt(0) throw, and a null uuid fails before that. The
                    // catch then turns the whole call into the shared empty list rather than
                    // skipping that one row. Because of toLowerCase, uuids starting with "V" are
                    // skipped as well.
                    if (!String.valueOf(re.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
                        listRepeater.add(re);
                    }
                }
            }

            // An empty filtered list is swapped for the shared empty list. The caller cannot tell
            // "none matched" from a failed query.
            if (listRepeater == null || listRepeater.size() <= 0) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }


    public synchronized List<Repeater> findAllNotVirualRepeaterByAccount(String account,
                                                                         String
                                                                                 ownerAccount) {
        List<Repeater> listRepeater;
        List<Repeater> listRepeaterT;
        try {

            listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                    (Repeater
                            .class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .findAll();
            // Unlike findRepeaterByAccountType, an empty result here comes back as a fresh list,
            // not the shared one.
            listRepeater = new ArrayList<>();

            if (listRepeaterT != null && listRepeaterT.size() > 0) {

                for (Repeater re : listRepeaterT) {
                    if (!String.valueOf(re.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
                        listRepeater.add(re);
                    }
                }
            }

            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    public synchronized List<Repeater> findRepeaterByAccount(String account) {
        List<Repeater> listRepeater;
        try {
            listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", account)
                    .findAll();
            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }


    public synchronized Repeater findRepeaterByMacX(String mac, String userAccount) {
        Repeater repeater;
        try {

            repeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", userAccount)
                    .and("repeaterMac", "=", mac == null ? "--" : mac)
                    .findFirst();
            if (repeater == null) {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    public synchronized boolean deleteShareRepeaterAllSysconfig(String userAccount,
                                                                List<String>
                                                                        shareAccountList) {


        boolean bFlag = false;
        try {

            // Collected before the scene delete below so the repeater loop works from the list as
            // it was at the start.
            List<Repeater> listRepeater = RepearterDaoImpl.getInstance()
                    .findShareRepeaterByAccount(userAccount, shareAccountList);

            Selector sb = BaseApplication.getInstance().getDbManager().selector
                    (SceneEntity.class);
            // A null or empty list widens the delete to every scene this account holds from any
            // other owner.
            if (shareAccountList != null && shareAccountList.size() > 0) {
                sb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount).and("ownerAccount", "in", shareAccountList);
            } else {
                sb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
            }
            List<SceneEntity> listItem = sb.findAll();
            if (listItem != null && listItem.size() > 0) {
                LogUtil.e("删除情景::::" + listItem.size());
                for (SceneEntity tmpSceneEntity : listItem) {
                    LogUtil.e("删除tmpSceneEntity.getSceneId():" + tmpSceneEntity.getSceneId());
                    // The scene's items are deleted first, keyed by sceneId. Deleting the scene
                    // first would leave SceneItemEntity rows that nothing points to.
                    BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class,
                            WhereBuilder.b()
                                    .and("userAccount", "=", userAccount)
                                    .and("sceneId", "=", tmpSceneEntity.getSceneId()));
                    BaseApplication.getInstance().getDbManager().delete(tmpSceneEntity);
                }
            }


            if (shareAccountList != null && shareAccountList.size() > 0) {
                // keep repeaters that are still shared by one of the given accounts
                for (Repeater tmpRepeater : listRepeater) {
                    boolean isShareFlag = false;
                    for (String account : shareAccountList) {
                        // A null entry in shareAccountList throws here. The catch then ends the
                        // whole delete with false, after the scenes are already gone.
                        if (account.equals(tmpRepeater.getOwnerAccount())) {
                            isShareFlag = true;
                            break;
                        }
                    }
                    if (!isShareFlag) {
                        deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
                    }
                }
            } else {
                // With no share list given, every repeater from findShareRepeaterByAccount is
                // removed along with its configuration.
                for (Repeater tmpRepeater : listRepeater) {
                    deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
                }
            }
            bFlag = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }

    /**
     * The result merges the shared repeaters (ownerAccount differs from userAccount) with the rows
     * from the second query. It is a new list and never null.
     */
    private synchronized List<Repeater> findShareRepeaterByAccount(String
                                                                           userAccount,
                                                                   List<String>
                                                                           shareAccountList) {
        List<Repeater> listRepeater;
        try {

            Selector qb = BaseApplication.getInstance().getDbManager().selector
                    (Repeater.class);

            List<Repeater> listRepeaterT;
            if (shareAccountList != null && shareAccountList.size() > 0) {
                LogUtil.e("shareAccountList===" + shareAccountList.size());
                qb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
            } else {
                qb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
                LogUtil.e("shareAccountList===0");
            }
            listRepeaterT = qb.findAll();


            List<Repeater> listRepeaterNewTemp = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", "")
                    .findAll();

            listRepeater = new ArrayList<>();

            if (listRepeaterT != null) {
                listRepeater.addAll(listRepeaterT);
            }


            if (listRepeaterNewTemp != null) {
                listRepeater.addAll(listRepeaterNewTemp);
            }


            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    /**
     * Not synchronized, unlike the other delete paths. Errors are only logged, so the caller gets
     * no sign of partial failure.
     */
    public void deleteShareRepeaterAllSysconfig(String userAccount, String ownerAccount) {
        try {

            List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findListByAccount
                    (userAccount);

            // Selects this account's scenes whose ownerAccount differs from the given
            // ownerAccount, not from userAccount.
            List<SceneEntity> listItem = BaseApplication.getInstance().getDbManager()
                    .selector(SceneEntity.class)
                    .where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                            ownerAccount)
                    .findAll();
            if (listItem != null && listItem.size() > 0) {
                LogUtil.e("删除情景::::" + listItem.size());
                for (SceneEntity tmpSceneEntity : listItem) {
                    LogUtil.e("删除tmpSceneEntity.getSceneId():" + tmpSceneEntity.getSceneId());
                    BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class,
                            WhereBuilder.b()
                                    .and("userAccount", "=", userAccount)
                                    .and("sceneId", "=", tmpSceneEntity.getSceneId()));
                    BaseApplication.getInstance().getDbManager().delete(tmpSceneEntity);
                }
            }



            // Every repeater from findListByAccount is removed, regardless of owner.
            for (Repeater tmpRepeater : listRepeater) {
                deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }

    }


    public void updateRepeaterRemoteIp(X2RemoteIpVo tmpX2RemoteIpVo) {


        try {
            // Matches on repeateruuId alone, with no userAccount condition. Every account's copy
            // of this repeater gets the new values. A null argument throws inside the try, is
            // logged, and nothing is updated.
            BaseApplication.getInstance().getDbManager().update(Repeater.class,
                    WhereBuilder.b()
                            .and("repeateruuId", "=", tmpX2RemoteIpVo.getDeviceid())

                    ,
                    new KeyValue("version", tmpX2RemoteIpVo.getVersion()),
                    new KeyValue("iversion", tmpX2RemoteIpVo.getIversion()),
                    new KeyValue("repeaterIp", tmpX2RemoteIpVo.getIp()),
                    new KeyValue("network", tmpX2RemoteIpVo.getNetwork()),
                    new KeyValue("networkintensity", tmpX2RemoteIpVo.getNetworkintensity()),
                    new KeyValue("battery", tmpX2RemoteIpVo.getBattery()),
                    new KeyValue("powertype", tmpX2RemoteIpVo.getPowertype()),
                    new KeyValue("temperature", tmpX2RemoteIpVo.getTemperature())
            );

            LogUtil.e("===更新version====");

        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * Lists rooms where the account is both user and owner. Nothing here catches exceptions, so a
     * failing lookup reaches the caller.
     */
    public List<X2RoomVo> findAllRoomByAccountX2(String userAccount) {
        List<X2RoomVo> listX2RoomVo = new ArrayList<>();
        List<RoomEntity> listRoomEntity = RoomEntityDaoImpl.getInstance()
                .findRoomEntiyListByAccout(userAccount, userAccount);
        if (listRoomEntity != null && listRoomEntity.size() > 0) {

            for (RoomEntity roomEntity : listRoomEntity) {
                X2RoomVo tmpX2RoomVo = new X2RoomVo();
                tmpX2RoomVo.setRoomid(roomEntity.getRoomId());
                tmpX2RoomVo.setName(roomEntity.getName());
                tmpX2RoomVo.setPhonenumber(roomEntity.getPhonenumber());

                List<RoomItemEntity> listRoomEntityItem = RoomEntityDaoImpl.getInstance()
                        .findRoomEntiyItemListByAccoutOwner(userAccount, roomEntity.getRoomId());
                if (listRoomEntityItem != null && listRoomEntityItem.size() > 0) {

                    List<X2RoomItemVo> appliancelist = new ArrayList<>();
                    for (RoomItemEntity tmpRoomItemEntity : listRoomEntityItem) {
                        X2RoomItemVo xmX2RoomItemVo = new X2RoomItemVo();
                        xmX2RoomItemVo.setName(tmpRoomItemEntity.getName());
                        xmX2RoomItemVo.setApplianceid(tmpRoomItemEntity.getApplianceid());
                        xmX2RoomItemVo.setDeviceid(tmpRoomItemEntity.getDeviceid());
                        xmX2RoomItemVo.setDevicetype(tmpRoomItemEntity.getDevicetype());
                        xmX2RoomItemVo.setMajortype(tmpRoomItemEntity.getMajortype());
                        xmX2RoomItemVo.setNuid(tmpRoomItemEntity.getNuid());
                        appliancelist.add(xmX2RoomItemVo);
                    }
                    tmpX2RoomVo.setAppliancelist(appliancelist);
                    // A room is added only when it has at least one item. Rooms with no items
                    // never appear in the result.
                    listX2RoomVo.add(tmpX2RoomVo);
                }
            }
        }
        return listX2RoomVo;
    }

    public boolean deleteAllRoomEntity(String userAccount) {
        boolean bFlag = false;
        try {
            // Room items go before their rooms. A failure between the two deletes leaves items
            // gone and rooms kept, and returns false.
            BaseApplication.getInstance().getDbManager().delete(RoomItemEntity.class,
                    WhereBuilder.b()
                            .and("userAccount", "=", userAccount));
            BaseApplication.getInstance().getDbManager().delete(RoomEntity.class, WhereBuilder.b()
                    .and("userAccount", "=", userAccount));

            bFlag = true;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return bFlag;
    }

    public List<ElectricalGroupVo> findRoomEntiyItemListByAccoutAll(String userAccount, String
            roomId) {
        List<ElectricalGroupVo> listAllElectricalGroupVo = new ArrayList<>();
        try {
            List<RoomItemEntity> listRoomItemEntity = RoomEntityDaoImpl.getInstance()
                    .findRoomEntiyItemListByAccoutAll(userAccount, roomId);
            if (listRoomItemEntity != null && listRoomItemEntity.size() > 0) {
                for (RoomItemEntity tmpRoomItemEntity : listRoomItemEntity) {
                    ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
                    tmpElectricalGroupVo.setId(tmpRoomItemEntity.getApplianceid());
                    tmpElectricalGroupVo.setUserAccount(tmpRoomItemEntity.getUserAccount());
                    // The owner field is filled from the room item's phonenumber, not from an
                    // owner account column.
                    tmpElectricalGroupVo.setOwnerAccount(tmpRoomItemEntity.getPhonenumber());
                    tmpElectricalGroupVo.setOptFlag(0);
                    tmpElectricalGroupVo.setControluuId("");
                    tmpElectricalGroupVo.setElectricalType(tmpRoomItemEntity.getDevicetype());
                    tmpElectricalGroupVo.setMajortype(tmpRoomItemEntity.getMajortype());
                    tmpElectricalGroupVo.setName(tmpRoomItemEntity.getName());
                    tmpElectricalGroupVo.setNuid(tmpRoomItemEntity.getNuid());

                    // The item's deviceid is used as the repeater uuid for the status lookup and
                    // is stored as repeateruuId below.
                    Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid
                            (tmpRoomItemEntity.getDeviceid(), userAccount);
                    // When no repeater matches, repeaterState keeps whatever ElectricalGroupVo
                    // starts with.
                    if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
                        tmpElectricalGroupVo.setRepeaterState(tmpRepeater.getStatus());
                    }
                    tmpElectricalGroupVo.setRepeateruuId(tmpRoomItemEntity.getDeviceid());
                    listAllElectricalGroupVo.add(tmpElectricalGroupVo);
                }
            }
        } catch (Exception e) {
            // A failure part way through returns the items converted so far, not an empty list.
            LogUtil.e(Log.getStackTraceString(e));
        }
        return listAllElectricalGroupVo;
    }

}
