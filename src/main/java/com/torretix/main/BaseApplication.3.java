package com.torretix.main;
import android.app.Application;
import android.util.Log;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.AssoScenceItemDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.LocalSyncEntityDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.dao.SceneEntityDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.Appliancestatus;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.LocalSyncEntity;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.pojo.X2ApplianceVo;
import com.torretix.main.pojo.X2AppliancestatusVo;
import com.torretix.main.pojo.X2AssoSceneVo;
import com.torretix.main.pojo.X2CommandVo;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.pojo.X2ResultVo;
import com.torretix.main.pojo.X2RoomItemVo;
import com.torretix.main.pojo.X2RoomVo;
import com.torretix.main.pojo.X2SceneVo;
import com.torretix.main.pojo.X2SharesVo;
import com.torretix.main.pojo.X2TimingVo;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import java.util.List;

public class BaseApplication extends Application {

    private static BaseApplication instance = null;

    /**
     * Applies one server sync result to the local database for the account named by
     * SharedPreferencesUtils.getUserName(), then records the outcome and posts a
     * LocalSyncDoneEvent on the event's tag. It is synchronized so two syncs on this instance
     * cannot interleave their delete-then-insert passes.
     */
    private synchronized void doneLocalSync2DBNew(LocalSyncEvent syncEventParam, final X2ResultVo resultVoParam) {
        LogUtil.e("nowLocalSyncEventO=" + syncEventParam + " =x2ResultVoTMPO=" + resultVoParam);
        final X2ResultVo resultVo = resultVoParam;
        final LocalSyncEvent syncEvent = syncEventParam;
        try {
            TaskItemO<BaseApplication> item = new TaskItemO<BaseApplication>(this);
            item.setListener(new TaskObjectListener() {
                @Override
                public <T> void update(T param) {
                    // The value comes from getObject above, so it is the Integer result code, 0 on
                    // success.
                    Integer returnCode = (Integer) param;
                    if (returnCode == null || returnCode.intValue() != 0) {
                        LocalSyncEntity localSyncEntityX = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (localSyncEntityX != null && !localSyncEntityX.isEmpty()) {
                            if (!RemoteUtils.isEmpty(resultVo.getLastsyntime())) {
                                localSyncEntityX.setLastsyntime(resultVo.getLastsyntime());
                            }
                            // A failed sync still advances lastsyntime when the server sent one.
                            // Only the flag differs, 5 or 6, depending on whether the sync loaded
                            // remote data.
                            localSyncEntityX.setSyncFlag(syncEvent.isLoadRemote() ? 5 : 6);
                            LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityX);
                        }
                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, returnCode.intValue()), syncEvent.getTag());
                    } else {
                        LocalSyncEntity localSyncEntityX = LocalSyncEntityDaoImpl.getInstance().findObjByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (localSyncEntityX != null && !localSyncEntityX.isEmpty()) {
                            // Success sets flag 1 and stamps lastupdatetime. The failure path
                            // above never touches lastupdatetime.
                            localSyncEntityX.setSyncFlag(1);
                            if (!RemoteUtils.isEmpty(resultVo.getLastsyntime())) {
                                localSyncEntityX.setLastsyntime(resultVo.getLastsyntime());
                            }
                            localSyncEntityX.setLastupdatetime(RemoteUtils.getInstance().getCurrDateNow());
                            LocalSyncEntityDaoImpl.getInstance().updateLocalSyncEntity(localSyncEntityX);
                        }
                        com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(true, returnCode.intValue()), syncEvent.getTag());
                    }
                    // Both outcomes mark the task as run, reset "synchronized" to "0" and store
                    // the current time under "synctime".
                    item.setRuned(true);
                    SharedPreferencesUtils.getInstance().setStringValByKey("synchronized", "0");
                    SharedPreferencesUtils.getInstance().setLongValByKey("synctime", RemoteUtils.getInstance().getCurrDateNowTime());
                }

                @SuppressWarnings("unchecked")
                @Override
                public <T> T getObject() {
                    Integer resultCode = 0;
                    // A non-zero server result code skips every write below and is returned to
                    // update as the failure code.
                    if (resultVo == null || resultVo.getResultCode() != 0) {
                        resultCode = resultVo.getResultCode();
                    } else {
                        /**
                         * @1.Appversion
                         */
                        if (resultVo.getAppversion() != null) {
                            // The version fields are written only when the response carries an
                            // appversion block. Otherwise earlier values stay in preferences.
                            SharedPreferencesUtils.getInstance().setStringValByKey("latestversion", resultVo.getAppversion().getLatestversion());
                            SharedPreferencesUtils.getInstance().setIntValByKey("latestiversion", resultVo.getAppversion().getLatestiversion());
                            SharedPreferencesUtils.getInstance().setStringValByKey("description", resultVo.getAppversion().getDescription());
                            SharedPreferencesUtils.getInstance().setStringValByKey("downloadurl", resultVo.getAppversion().getDownloadurl());
                        }
                        /**
                         * @2.userinfo
                         */
                        if (!RemoteUtils.isEmpty(resultVo.getUserinfo().getName())) {
                            // The nickname key is per account, e.g. user "abc" writes
                            // "nickname_abc". An empty name keeps the stored nickname.
                            SharedPreferencesUtils.getInstance().setStringValByKey("nickname_" + SharedPreferencesUtils.getInstance().getUserName(), resultVo.getUserinfo().getName());
                        }
                        /**
                         * @3.revertor
                         */
                        LogUtil.e("返回转发器总数:" + resultVo.getRemote().size() + " " + resultVo.getRemote());
                        // An empty repeater-IP list wipes every repeater config and every room of
                        // this account before anything is re-added.
                        if (resultVo.getIremotesip().size() <= 0) {
                            LogUtil.e("没有数据,删除所有本地");
                            RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfig(SharedPreferencesUtils.getInstance().getUserName());
                            RepearterDaoImpl.getInstance().deleteAllRoomEntity(SharedPreferencesUtils.getInstance().getUserName());
                        }
                        // Local repeaters whose uuid has no entry in the IP list are deleted. This
                        // prunes devices the server no longer reports.
                        List<Repeater> listAllRepeater = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        if (listAllRepeater != null && listAllRepeater.size() > 0) {
                            for (Repeater tmpRepeater : listAllRepeater) {
                                boolean isExist = false;
                                for (X2RemoteIpVo tmpX2RemoteIpVo : resultVo.getIremotesip()) {
                                    // Matching is on the IP entry's deviceid against the stored
                                    // repeater uuid, compared by equals, so case and spacing must
                                    // agree.
                                    if (tmpX2RemoteIpVo.getDeviceid().equals(tmpRepeater.getRepeateruuId())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfigByUUId(SharedPreferencesUtils.getInstance().getUserName(), tmpRepeater.getRepeateruuId());
                                }
                            }
                        }
                        /**
                         * 5.删除重复的转发器
                         */
                        for (X2RemoteVo tmpX2RemoteVo : resultVo.getRemote()) {
                            // Any repeater already stored for this account, owner phone number and
                            // device id is deleted first. The insert in the repeater loop below
                            // then replaces it instead of adding a second row.
                            Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccountUUid(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RemoteVo.getPhonenumber(), tmpX2RemoteVo.getDeviceid());
                            if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
                                RepearterDaoImpl.getInstance().deleteRepeaterAllSysconfigByUUId(SharedPreferencesUtils.getInstance().getUserName(), tmpRepeater.getRepeateruuId());
                            }
                        }
                        /**
                         * 6.room入库
                         */
                        RoomEntityDaoImpl.getInstance().deleteEmptyRoomEntity(SharedPreferencesUtils.getInstance().getUserName());
                        // Room items of every owner in the response are cleared before any room is
                        // inserted. Keeping this as a separate loop means a later room with the
                        // same owner cannot wipe items just added for an earlier one.
                        for (X2RoomVo tmpX2RoomVo : resultVo.getRooms()) {
                            // 是否存在区域
                            if (RoomEntityDaoImpl.getInstance().countRoomEntity(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RoomVo.getPhonenumber()) > 0) {
                                // 删除区域已添加家电
                                RoomEntityDaoImpl.getInstance().deleteRoomItemEntityByOwner(SharedPreferencesUtils.getInstance().getUserName(), tmpX2RoomVo.getPhonenumber());
                            }
                        }
                        for (X2RoomVo roomVo : resultVo.getRooms()) {
                            // Null room entries are skipped. Null item entries inside a room are
                            // skipped as well.
                            if (roomVo != null) {
                                RoomEntity newRoomEntity = new RoomEntity();
                                // Each sync creates a fresh UUID as the main key, so rows are
                                // never matched to earlier ones by this key.
                                newRoomEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newRoomEntity.setName(roomVo.getName());
                                newRoomEntity.setRoomId(roomVo.getRoomid());
                                newRoomEntity.setPhonenumber(roomVo.getPhonenumber());
                                newRoomEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                RoomEntityDaoImpl.getInstance().addOrUpdateRoomEntity(newRoomEntity);
                                for (X2RoomItemVo tmpX2RoomItemVo : roomVo.getAppliancelist()) {
                                    if (tmpX2RoomItemVo != null) {
                                        RoomItemEntity newRoomItemEntity = new RoomItemEntity();
                                        newRoomItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        // Items take their phone number and room id from the room
                                        // entity just built, not from the item record.
                                        newRoomItemEntity.setPhonenumber(newRoomEntity.getPhonenumber());
                                        newRoomItemEntity.setName(tmpX2RoomItemVo.getName());
                                        newRoomItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        newRoomItemEntity.setNuid(tmpX2RoomItemVo.getNuid());
                                        newRoomItemEntity.setRoomId(newRoomEntity.getRoomId());
                                        newRoomItemEntity.setMajortype(tmpX2RoomItemVo.getMajortype());
                                        newRoomItemEntity.setDevicetype(tmpX2RoomItemVo.getDevicetype());
                                        newRoomItemEntity.setApplianceid(tmpX2RoomItemVo.getApplianceid());
                                        newRoomItemEntity.setDeviceid(tmpX2RoomItemVo.getDeviceid());
                                        RoomEntityDaoImpl.getInstance().addOrUpdateRoomItemEntity(newRoomItemEntity);
                                    }
                                }
                            }
                        }
                        /**
                         * @4.revertor
                         */
                        for (X2RemoteVo tmpX2RemoteVo : resultVo.getRemote()) {
                            // Each remote record becomes a new repeater row. Any stale copy was
                            // removed by the duplicate-deletion loop above.
                            Repeater newRepeater = new Repeater();
                            newRepeater.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            newRepeater.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            newRepeater.setOwnerAccount(tmpX2RemoteVo.getPhonenumber());
                            X2RemoteIpVo x2RemoteIpVoF = null;
                            // Network state comes from the IP entry matched on the remote's device
                            // id: ip, ssid, signal, temperature, battery, mac, status and version.
                            // Name, uuid, type and timezone come from the remote record itself.
                            x2RemoteIpVoF = findRemoteIpVoBy(resultVo.getIremotesip(), tmpX2RemoteVo.getDeviceid(), tmpX2RemoteVo);
                            newRepeater.setRepeaterIp(x2RemoteIpVoF.getIp());
                            newRepeater.setWifiSsId(x2RemoteIpVoF.getSsid());
                            newRepeater.setNetwork(x2RemoteIpVoF.getNetwork());
                            newRepeater.setNetworkintensity(x2RemoteIpVoF.getNetworkintensity());
                            newRepeater.setTemperature(x2RemoteIpVoF.getTemperature());
                            newRepeater.setBattery(x2RemoteIpVoF.getBattery());
                            newRepeater.setPowertype(x2RemoteIpVoF.getPowertype());
                            newRepeater.setRepeaterMac(x2RemoteIpVoF.getMac());
                            newRepeater.setStatus(x2RemoteIpVoF.getStatus());
                            newRepeater.setRepeaterName(tmpX2RemoteVo.getName());
                            newRepeater.setRepeateruuId(tmpX2RemoteVo.getDeviceid());
                            newRepeater.setType(tmpX2RemoteVo.getType());
                            // Timezone id and text are read from the remote's timezone object.
                            newRepeater.setRepeaterZoneId(tmpX2RemoteVo.getTimezone().getZoneid());
                            newRepeater.setRepeaterZoneText(tmpX2RemoteVo.getTimezone().getZonetext());
                            newRepeater.setVersion(x2RemoteIpVoF.getVersion());
                            newRepeater.setIversion(x2RemoteIpVoF.getIversion());
                            RepearterDaoImpl.getInstance().addOrUpdateRepeater(newRepeater);
                            /**
                             * @5.electrical/
                             */
                            for (X2ApplianceVo tmpX2ApplianceVo : tmpX2RemoteVo.getAppliancelist()) {
                                Electrical newElectrical = new Electrical();
                                // The code library list is stored as the string form produced by
                                // toIntegerListString.
                                newElectrical.setControlCodeArray(RemoteUtils.getInstance().toIntegerListString(tmpX2ApplianceVo.getCodelibery()));
                                newElectrical.setControluuId(tmpX2ApplianceVo.getCodeid());
                                // Every synced appliance gets icon resource id 1, whatever icon it
                                // had locally.
                                newElectrical.setElectricalIconResId(1);
                                newElectrical.setElectricalName(tmpX2ApplianceVo.getName());
                                newElectrical.setElectricalType(tmpX2ApplianceVo.getDevicetype());
                                newElectrical.setElectricaluuId(tmpX2ApplianceVo.getApplianceid());
                                newElectrical.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newElectrical.setNuid(tmpX2ApplianceVo.getNuid());
                                // The appliance inherits owner account and repeater uuid from the
                                // repeater written just above.
                                newElectrical.setOwnerAccount(newRepeater.getOwnerAccount());
                                newElectrical.setProductorId(tmpX2ApplianceVo.getProductorid());
                                newElectrical.setControlmodeid(tmpX2ApplianceVo.getControlmodeid());
                                newElectrical.setCodeindex(tmpX2ApplianceVo.getCodeindex());
                                newElectrical.setMajortype(tmpX2ApplianceVo.getMajortype());
                                newElectrical.setWakeuptype(tmpX2ApplianceVo.getWakeuptype());
                                newElectrical.setApplianceuuid(tmpX2ApplianceVo.getApplianceuuid());
                                newElectrical.setCapability(tmpX2ApplianceVo.getConvertCapabilityValue());
                                newElectrical.setRepeateruuId(newRepeater.getRepeateruuId());
                                newElectrical.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                ElectricalDaoImpl.getInstance().addOrUpdateElectrical(newElectrical);
                                /**
                                 * @6.associatedScene
                                 */
                                AssoScenceItemDaoImpl.getInstance().deleteAssoScenceItemEntity(tmpX2ApplianceVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                // Associated-scene rows for this appliance were deleted just
                                // above, so a re-sync replaces them instead of appending. Each
                                // command of each association becomes one row.
                                for (X2AssoSceneVo tmpX2AssoSceneVo : tmpX2ApplianceVo.getAssociationscenelist()) {
                                    for (X2CommandVo tmpX2CommandVo : tmpX2AssoSceneVo.getCommandlist()) {
                                        AssoScenceItemEntity assoScenceItemEntity = new AssoScenceItemEntity();
                                        // The origin fields name the repeater and appliance that
                                        // own the association. The target appliance and device
                                        // come from the command (see electricaluuId and
                                        // repeateruuId below).
                                        assoScenceItemEntity.setOrginRepeateruuId(tmpX2RemoteVo.getDeviceid());
                                        assoScenceItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        assoScenceItemEntity.setOrginElectricaluuId(tmpX2ApplianceVo.getApplianceid());
                                        assoScenceItemEntity.setElecOpeator(tmpX2CommandVo.getDescription());
                                        assoScenceItemEntity.setChannelid(tmpX2AssoSceneVo.getChannelid());
                                        // The same infrared code is stored as both the business
                                        // string and the send-byte string.
                                        assoScenceItemEntity.setElecBusiness(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        assoScenceItemEntity.setElectricaluuId(tmpX2CommandVo.getApplianceid());
                                        assoScenceItemEntity.setElecSendByte(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        assoScenceItemEntity.setOwnerAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        assoScenceItemEntity.setRepeateruuId(tmpX2CommandVo.getDeviceid());
                                        // The delay is stored as its decimal string, e.g. 500
                                        // becomes "500".
                                        assoScenceItemEntity.setSleepTime(String.valueOf(tmpX2CommandVo.getDelay()));
                                        assoScenceItemEntity.setStatus(tmpX2AssoSceneVo.getStatus());
                                        assoScenceItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        assoScenceItemEntity.setWeekday(tmpX2CommandVo.getWeekday());
                                        assoScenceItemEntity.setStarttime(tmpX2CommandVo.getStarttime());
                                        assoScenceItemEntity.setEndtime(tmpX2CommandVo.getEndtime());
                                        //2.zwavecommand
                                        if (tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.derviceType_switch_key8) || tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.derviceType_switch_key9) || tmpX2ApplianceVo.getDevicetype().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
                                            //2.1zwavecommands zwave普通按键
                                            List<Integer> listZwarecommands = tmpX2CommandVo.getZwavecommands();
                                            // For switch key8, key9 and Z-Wave air key14 types,
                                            // the combined zwavecommands list is split into
                                            // separate commands. They are then joined with "|".
                                            List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);
                                            StringBuffer zwareCommBuffer = new StringBuffer();
                                            // A null or empty split result leaves the buffer
                                            // empty, which triggers the fallback below.
                                            if (zwareCommList != null && zwareCommList.size() > 0) {
                                                for (int i = 0; i < zwareCommList.size(); i++) {
                                                    List<Integer> lsComm = zwareCommList.get(i);
                                                    // The bar goes only between entries. Three
                                                    // sub-commands give "a|b|c", with two bars and none
                                                    // trailing.
                                                    if (i == (zwareCommList.size() - 1)) {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                                    } else {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                                    }
                                                }
                                            }
                                            assoScenceItemEntity.setZwavecommand(zwareCommBuffer.toString());
                                            // When the split yields nothing, the single
                                            // zwavecommand field is stored instead.
                                            if (RemoteUtils.isEmpty(assoScenceItemEntity.getZwavecommand())) {
                                                LogUtil.e("=======empty====");
                                                assoScenceItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                            }
                                            LogUtil.e("zwareCommBuffer==" + zwareCommBuffer);
                                        } else {
                                            // All other device types store the single zwavecommand
                                            // field unchanged.
                                            assoScenceItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                        }
                                        AssoScenceItemDaoImpl.getInstance().addAssoScenceItemEntity(assoScenceItemEntity);
                                    }
                                }
                                /**
                                 * @7.timers
                                 */
                                TimingEntityDaoImpl.getInstance().deleteTimingEntityByElecUuId(tmpX2ApplianceVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                // Timers for this appliance were deleted just above, so the server
                                // list fully replaces the local timers.
                                for (X2TimingVo tmpX2TimingVo : tmpX2ApplianceVo.getTimer()) {
                                    TimingEntity newTimingEntity = new TimingEntity(false);
                                    newTimingEntity.setElectricaluuId(newElectrical.getElectricaluuId());
                                    newTimingEntity.setJosnDataArray(tmpX2TimingVo.getDescription());
                                    newTimingEntity.setLoopRule(tmpX2TimingVo.getWeekday());
                                    newTimingEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                    newTimingEntity.setRepeateruuId(newRepeater.getRepeateruuId());
                                    // The infrared code is split and "|"-joined the same way as
                                    // the Z-Wave commands. An empty result stores an empty string.
                                    List<List<Integer>> ricodeCommList = convert2BusiByte(tmpX2TimingVo.getInfraredcode());
                                    StringBuffer ricodeCommBuffer = new StringBuffer();
                                    if (ricodeCommList != null && ricodeCommList.size() > 0) {
                                        for (int i = 0; i < ricodeCommList.size(); i++) {
                                            List<Integer> lsComm = ricodeCommList.get(i);
                                            if (i == (ricodeCommList.size() - 1)) {
                                                ricodeCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                            } else {
                                                ricodeCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                            }
                                        }
                                    }
                                    newTimingEntity.setRiCodeArray(ricodeCommBuffer.toString());
                                    // The time is narrowed to a short. Values above 32767 wrap,
                                    // e.g. 40000 becomes -25536.
                                    newTimingEntity.setRunTime(new Integer(tmpX2TimingVo.getTime()).shortValue());
                                    newTimingEntity.setState(tmpX2TimingVo.getValid());
                                    newTimingEntity.setTimingEntityId(RemoteUtils.getInstance().getUUID());
                                    newTimingEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                    // Timer Z-Wave commands are always split and joined, for every
                                    // device type. There is no fallback to a single field here.
                                    List<List<Integer>> zwareCommList = convert2BusiByte(tmpX2TimingVo.getZwavecommand());
                                    StringBuffer zwareCommBuffer = new StringBuffer();
                                    if (zwareCommList != null && zwareCommList.size() > 0) {
                                        for (int i = 0; i < zwareCommList.size(); i++) {
                                            List<Integer> lsComm = zwareCommList.get(i);
                                            if (i == (zwareCommList.size() - 1)) {
                                                zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                            } else {
                                                zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                            }
                                        }
                                    }
                                    newTimingEntity.setZwavecommand(zwareCommBuffer.toString());
                                    TimingEntityDaoImpl.getInstance().addOrUpdateTimingEntity(newTimingEntity);
                                }
                            }
                        }
                        /**
                         * @8.scene
                         */
                        if (resultVo.getScene() != null && resultVo.getScene().size() > 0) {
                            // When the response has scenes, all scenes of every listed owner are
                            // deleted before any insert. A separate loop keeps a later scene from
                            // deleting an earlier one of the same owner. An empty or missing scene
                            // list leaves local scenes untouched.
                            for (X2SceneVo tmpX2SceneVo : resultVo.getScene()) {
                                SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByOwnerAccount(SharedPreferencesUtils.getInstance().getUserName(), tmpX2SceneVo.getPhonenumber());
                            }
                            for (X2SceneVo tmpX2SceneVo : resultVo.getScene()) {
                                SceneEntity newSceneEntity = new SceneEntity();
                                newSceneEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                newSceneEntity.setSceneId(tmpX2SceneVo.getSceneid());
                                newSceneEntity.setSceneName(tmpX2SceneVo.getName());
                                // The icon falls back to 1 when it does not parse as an int, e.g.
                                // "abc" or null.
                                int resId = 1;
                                try {
                                    resId = Integer.parseInt(tmpX2SceneVo.getIcon());
                                } catch (Exception e) {
                                    LogUtil.e("tmpX2SceneVo.getIcon()=" + tmpX2SceneVo.getIcon() + ">>" + Log.getStackTraceString(e));
                                }
                                newSceneEntity.setSceneResId(resId);
                                newSceneEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                newSceneEntity.setOwnerAccount(tmpX2SceneVo.getPhonenumber());
                                /**
                                 * @9.sceneItem
                                 */
                                boolean isNewSenceItem = false;
                                // A command becomes a scene item only if its appliance is already
                                // stored for this account. This relies on the appliances having
                                // been written earlier in this pass.
                                for (X2CommandVo tmpX2CommandVo : tmpX2SceneVo.getCommandlist()) {
                                    Electrical oldElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpX2CommandVo.getApplianceid(), SharedPreferencesUtils.getInstance().getUserName());
                                    if (oldElectrical != null && !oldElectrical.isEmpty()) {
                                        SceneItemEntity newSceneItemEntity = new SceneItemEntity();
                                        newSceneItemEntity.setElecOpeator(tmpX2CommandVo.getDescription());
                                        newSceneItemEntity.setElecSendByte(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getInfraredcode()));
                                        newSceneItemEntity.setElectricaluuId(tmpX2CommandVo.getApplianceid());
                                        newSceneItemEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                                        newSceneItemEntity.setSceneId(newSceneEntity.getSceneId());
                                        newSceneItemEntity.setSceneItemId(RemoteUtils.getInstance().getUUID());
                                        newSceneItemEntity.setSleepTime(String.valueOf(tmpX2CommandVo.getDelay()));
                                        newSceneItemEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                                        // The Z-Wave split here tests the stored appliance's type,
                                        // while the associated-scene path tests the response's
                                        // device type.
                                        if (oldElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key8) || oldElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key9) || oldElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
                                            List<Integer> listZwarecommands = tmpX2CommandVo.getZwavecommands();
                                            LogUtil.e("listCommands:" + RemoteUtils.getInstance().toIntegerListString(listZwarecommands));
                                            // 将zwavecommands拆分为，独立的zwavecommand
                                            List<List<Integer>> zwareCommList = convert2BusiByte(listZwarecommands);
                                            StringBuffer zwareCommBuffer = new StringBuffer();
                                            if (zwareCommList != null && zwareCommList.size() > 0) {
                                                for (int i = 0; i < zwareCommList.size(); i++) {
                                                    List<Integer> lsComm = zwareCommList.get(i);
                                                    if (i == (zwareCommList.size() - 1)) {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm));
                                                    } else {
                                                        zwareCommBuffer.append(RemoteUtils.getInstance().toIntegerListString(lsComm)).append("|");
                                                    }
                                                }
                                            }
                                            // 将多个zwavecommand 拼接成一个字符串 |号分隔
                                            newSceneItemEntity.setZwavecommand(zwareCommBuffer.toString());
                                            LogUtil.e("b>zwareCommBuffer==" + zwareCommBuffer);
                                        } else {
                                            newSceneItemEntity.setZwavecommand(RemoteUtils.getInstance().toIntegerListString(tmpX2CommandVo.getZwavecommand()));
                                        }
                                        SceneEntityDaoImpl.getInstance().addOrUpdateSceneItemEntity(newSceneItemEntity);
                                        isNewSenceItem = true;
                                    }
                                }
                                // A scene is saved only when at least one of its commands matched
                                // a stored appliance. Its owner's old scenes were still deleted
                                // above.
                                if (isNewSenceItem) {
                                    SceneEntityDaoImpl.getInstance().addOrUpdateSceneEntity(newSceneEntity);
                                }
                            }
                        }
                        // repeater online
                        for (X2RemoteIpVo tmpX2RemoteIpVo : resultVo.getIremotesip()) {
                            // Online state is applied after the repeaters were re-inserted, so the
                            // updates reach the rows written in this pass.
                            RepearterDaoImpl.getInstance().updateRepeaterRemoteIp(tmpX2RemoteIpVo);
                        }
                        // Existing share rows are read before removal so nicknames can be looked
                        // up from them for the new rows.
                        List<ShareConfigEntity> listShareConfigEntity = ShareConfigDaoImpl.getInstance().findAllListByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        ShareConfigDaoImpl.getInstance().removeAllByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        // An empty share list leaves the account with no share rows.
                        for (X2SharesVo tmpX2SharesVo : resultVo.getShares()) {
                            ShareConfigEntity shareConfigEntity = new ShareConfigEntity();
                            shareConfigEntity.setDirection(tmpX2SharesVo.getDirection());
                            shareConfigEntity.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            shareConfigEntity.setPhonenumber(tmpX2SharesVo.getPhonenumber());
                            shareConfigEntity.setType(tmpX2SharesVo.getType());
                            shareConfigEntity.setShareid(tmpX2SharesVo.getShareid());
                            shareConfigEntity.setStatus(tmpX2SharesVo.getStatus());
                            shareConfigEntity.setCountrycode(tmpX2SharesVo.getCountrycode());
                            shareConfigEntity.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            shareConfigEntity.setNickName(getNickNameByList(listShareConfigEntity, tmpX2SharesVo.getPhonenumber(), tmpX2SharesVo.getShareid()));
                            ShareConfigDaoImpl.getInstance().addOrUpdateShareConfigEntity(shareConfigEntity);
                        }
                        // Appliance status is replaced wholesale: all rows of the account are
                        // removed, then every status in the response is added.
                        AppliancestatusDaoImpl.getInstance().removeAllByAccount(SharedPreferencesUtils.getInstance().getUserName());
                        for (X2AppliancestatusVo tmpX2AppliancestatusVo : resultVo.getAppliancestatus()) {
                            Appliancestatus appliancestatus = new Appliancestatus();
                            appliancestatus.setBattery(tmpX2AppliancestatusVo.getBattery());
                            appliancestatus.setDeviceid(tmpX2AppliancestatusVo.getDeviceid());
                            appliancestatus.setDevicetype(tmpX2AppliancestatusVo.getDevicetype());
                            appliancestatus.setMainKeyId(RemoteUtils.getInstance().getUUID());
                            appliancestatus.setNuid(tmpX2AppliancestatusVo.getNuid());
                            appliancestatus.setStatus(tmpX2AppliancestatusVo.getStatus());
                            appliancestatus.setUserAccount(SharedPreferencesUtils.getInstance().getUserName());
                            appliancestatus.setStatuses(tmpX2AppliancestatusVo.getStatuses());
                            appliancestatus.setWarningstatus(tmpX2AppliancestatusVo.getWarningstatus());
                            appliancestatus.setFstatus(tmpX2AppliancestatusVo.getFstatus());
                            appliancestatus.setEnablestatus(tmpX2AppliancestatusVo.getEnablestatus());
                            AppliancestatusDaoImpl.getInstance().addAppliancestatus(appliancestatus);
                        }
                    }
                    // Returns 0 when every step completed; update treats only 0 as success.
                    return (T) resultCode;
                }
            });
            ((TaskObjectListener) item.getListener()).update(((TaskObjectListener) item.getListener()).getObject());
        } catch (Exception e) {
            // Any exception from getObject or update lands here. If getObject threw, update never
            // ran, so the sync entity, "synchronized" and "synctime" are left unchanged. Writes
            // made before the exception are not undone by this method.
            LogUtil.e(Log.getStackTraceString(e));
            // A caught exception is reported as failure code 10005, not a server result code.
            com.torretix.main.bus.EventBus.getDefault().post(new LocalSyncDoneEvent(false, 10005), syncEvent.getTag());
        }
    }
}
