package com.torretix.main;

import android.app.Application;
import android.util.Log;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.constant.BusTagConstats;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.pojo.ReadSysConfigVo;
import com.torretix.main.tlv.ByteOperatorVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BaseApplication extends Application {

    //所有中继
    private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap;

    /**
     * 初始化当前WiFi下在线中继器的控制单元，移除已离线的中继器
     */
    private void initRepeatorServiceX() {
        closeAllSocket();
        repeaterConcurrentHashMap.clear();
        List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
        for (Repeater repeater : repeaterList) {
            boolean isSameEthernet2Repeater = false;
            if (!RemoteUtils.isEmpty(repeater.getWifiSsId())) {
                //可以连接
                if (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
                    isSameEthernet2Repeater = true;
                }
            }
            if (repeater.getStatus() == 1 && isSameEthernet2Repeater) {
                if (!repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                    RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {
                        @Override
                        public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                            RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                            if (repeaterResponseEvent != null) {
                                execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                            }
                        }
                    };
                    repeaterContorlUnit.setRepeaterPort("8006");
                    repeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                    repeaterContorlUnit.setRepeaterValue(repeater.getRepeaterValue());
                    repeaterContorlUnit.setRepeaterKey(repeater.getRepeaterKey());
                    repeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                    repeaterContorlUnit.setRepeaterName(repeater.getRepeaterName());
                    repeaterContorlUnit.setRepeateruuId(repeater.getRepeateruuId());
                    repeaterContorlUnit.initStart2Connect(false);
                    repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), repeaterContorlUnit);
                }
            } else {
                if (repeater.getStatus() == 0) {

                    if (repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                        RepeaterContorlUnit tmpRepeaterContorlUnit = repeaterConcurrentHashMap.get(repeater.getRepeateruuId());
                        if (tmpRepeaterContorlUnit != null) {
                            LogUtil.e(repeater.getRepeateruuId() + "");
                            tmpRepeaterContorlUnit.destorySelf();
                            repeaterConcurrentHashMap.remove(repeater.getRepeateruuId());
                        }
                    }

                }
            }

        }
        LogUtil.e(this.getClass().getSimpleName(), "initRepeatorService>size>" + repeaterList.size());

    }

    private void resetRepeatorService() {

        List<Repeater> repeaterList = RepearterDaoImpl.getInstance().findListByAccount(SharedPreferencesUtils.getInstance().getUserName());
        for (Repeater repeater : repeaterList) {
            boolean isSameEthernet2Repeater = false;
            if (!RemoteUtils.isEmpty(repeater.getWifiSsId())) {
                //可以连接
                if (repeater.getWifiSsId().equals(RemoteUtils.getInstance().getSSid())) {
                    isSameEthernet2Repeater = true;
                }
            }
            if (isSameEthernet2Repeater && !repeaterConcurrentHashMap.containsKey(repeater.getRepeateruuId())) {
                RepeaterContorlUnit repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                repeaterContorlUnit.setRepeaterValue(repeater.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeater.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeater.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeater.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), repeaterContorlUnit);
                continue;
            }
            RepeaterContorlUnit tmpRepeaterContorlUnit = repeaterConcurrentHashMap.get(repeater.getRepeateruuId());
            if (tmpRepeaterContorlUnit != null) {
                tmpRepeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                if (!tmpRepeaterContorlUnit.getRepeaterIp().equals(repeater.getRepeaterIp())) {
                    tmpRepeaterContorlUnit.setRepeaterIp(repeater.getRepeaterIp());
                    //重置
                    tmpRepeaterContorlUnit.setRepeaterMac(repeater.getRepeaterMac());
                    LogUtil.e(tmpRepeaterContorlUnit + "");
                    tmpRepeaterContorlUnit.initStart2Connect(false);
                    repeaterConcurrentHashMap.put(repeater.getRepeateruuId(), tmpRepeaterContorlUnit);
                }

            }

        }
        LogUtil.e(this.getClass().getSimpleName(), "resetRepeatorService>size>" + repeaterList.size());

    }

    private void removeRepeaterContorUntil(RepeaterContorlUnit repeaterContorlUnit) {
        try {
            if (repeaterConcurrentHashMap != null) {
                Iterator iter = repeaterConcurrentHashMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next() + "";
                    if (key.equals(repeaterContorlUnit.getRepeateruuId())) {
                        LogUtil.e(key + "" + " " + repeaterContorlUnit.getUnitId());
                        repeaterConcurrentHashMap.remove(key);
                        repeaterContorlUnit.close();
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }

    private void execReceivSocketResponseBytes(RepeaterContorlUnit repeaterContorlUnit, RepeaterResponseEvent repeaterResponseEvent, ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
        LogUtil.e("  read=" + read + " sendmodule=" + sendmodule + " execReceivSocketResponseBytes收到::" + TLVParseUtils.getInstance().toHexString(bytes) + " >>>" + repeaterContorlUnit);


        if (1 == sendmodule) {
            if (read > 0) {
                //先判断是否为固定响应 0x0a 0x06 0x00 0x05 0x00 0x35
                if (read == 8 && bytes[0] == 0x0a && bytes[1] == 0x06 && bytes[2] == 0x00 && bytes[3] == 0x05 && (bytes[4] == 0x00 & bytes[5] == 0x35)) {
                    ByteOperatorVo byteTotalOperatorAddHead = new ByteOperatorVo(1);
                    byteTotalOperatorAddHead.addArrayBytes(new byte[]{});
                    repeaterResponseEvent.setResponseCode(1);
                    repeaterResponseEvent.setResponseData(byteTotalOperatorAddHead.getByteData());
                    repeaterResponseEvent.setResponseDataLen(byteTotalOperatorAddHead.getLen());
                    repeaterResponseEvent.setConnectStatus(connectStatus);
                    if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                        com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                    } else {
                        com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                    }
                    repeaterContorlUnit.resetSendmodule();
                    repeaterContorlUnit.getReadByteTmp().clear();
                    return;
                } else {


                    boolean isExist = false;
                    for (int i = 0; i < repeaterContorlUnit.getReadByteTmp().size(); i++) {
                        if (((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataLen() == read && (((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataBytes()[0] == bytes[0] && ((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataBytes()[1] == bytes[1])) {
                            //证明当前的数据已经存在了，不需要处理了
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        repeaterContorlUnit.getReadByteTmp().add(new ReadSysConfigVo(read, bytes));
                    }


                    if (repeaterContorlUnit.getReadByteTmp().size() > 0 && repeaterContorlUnit.isReturnAllConfig()) {

                        ByteOperatorVo byteTotalOperatorVo = new ByteOperatorVo(1);
                        for (int i = 0; i < repeaterContorlUnit.getReadByteTmp().size(); i++) {
                            byte[] dataTemp = new byte[((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataLen()];
                            System.arraycopy(((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataBytes(), 0, dataTemp, 0, ((ReadSysConfigVo) repeaterContorlUnit.getReadByteTmp().get(i)).getDataLen());
                            byteTotalOperatorVo.addArrayBytes(dataTemp);
                        }


                        ByteOperatorVo byteReturnOperatorVo = new ByteOperatorVo(1);
                        short[] allBytes = byteTotalOperatorVo.getByteData();
                        boolean returnSuccess = false;
                        if (allBytes[0] == 0x0b && allBytes[1] == 0x02) {
                            returnSuccess = true;

                            short lengthData = 0;
                            short[] btmp = new short[2];
                            for (int position = 0; position + 7 < allBytes.length; position = position + 7 + lengthData + 1 + 1) {

                                btmp[0] = allBytes[position + 7 - 1];
                                btmp[1] = allBytes[position + 7];
                                lengthData = TLVParseUtils.getInstance().byteArrayToShort(btmp);


                                if (position + 7 + lengthData + 1 >= allBytes.length) {
                                    return;
                                }

                                byte[] dataTemp = new byte[lengthData];
                                System.arraycopy(allBytes, position + 7 + 1, dataTemp, 0, lengthData);
                                byteReturnOperatorVo.addArrayBytes(dataTemp);
                            }
                        }

                        if (returnSuccess) {
                            ByteOperatorVo byteTotalOperatorAddHead = new ByteOperatorVo(1);
                            byteTotalOperatorAddHead.addArrayBytes(new byte[]{});
                            byteTotalOperatorAddHead.addArrayBytes(byteReturnOperatorVo.getByteData());
                            repeaterResponseEvent.setResponseCode(1);
                            repeaterResponseEvent.setResponseData(byteTotalOperatorAddHead.getByteData());
                            repeaterResponseEvent.setResponseDataLen(byteTotalOperatorAddHead.getLen());
                            repeaterResponseEvent.setConnectStatus(connectStatus);
                            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                            } else {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                            }

                        } else {
                            repeaterResponseEvent.setResponseCode(0);
                            repeaterResponseEvent.setResponseData(bytes);
                            repeaterResponseEvent.setResponseDataLen(read);
                            repeaterResponseEvent.setConnectStatus(connectStatus);
                            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
                            } else {
                                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
                            }
                        }
                        repeaterContorlUnit.resetSendmodule();
                        repeaterContorlUnit.getReadByteTmp().clear();

                    }

                }


            }
            LogUtil.e(repeaterContorlUnit.getRepeaterIp() + "" + " " + repeaterContorlUnit.getRepeateruuId());
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);

        } else if (2 == sendmodule) {

            repeaterContorlUnit.getReadByteTmp().clear();
            repeaterResponseEvent.setResponseCode(1);
            repeaterResponseEvent.setResponseData(bytes);
            repeaterResponseEvent.setResponseDataLen(read);
            repeaterResponseEvent.setConnectStatus(connectStatus);
            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
            } else {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
            }
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);

        } else if (0 == sendmodule) {

            repeaterContorlUnit.getReadByteTmp().clear();

            repeaterResponseEvent.setResponseCode(1);
            repeaterResponseEvent.setResponseData(bytes);
            repeaterResponseEvent.setResponseDataLen(read);
            repeaterResponseEvent.setConnectStatus(connectStatus);
            if (repeaterResponseEvent.isUseTag() && !RemoteUtils.isEmpty(repeaterResponseEvent.getTag()) && BusTagConstats.isExistBusTag(repeaterResponseEvent.getTag())) {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent, repeaterResponseEvent.getTag());
            } else {
                com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
            }
            LogUtil.e(repeaterContorlUnit.getRepeaterIp() + "" + " " + repeaterContorlUnit.getRepeateruuId());
            repeaterContorlUnit.close();
            removeRepeaterContorUntil(repeaterContorlUnit);
        }
    }

    private RepeaterContorlUnit getRepeaterContorlUnitByMac(String mac, String newIp) {
        RepeaterContorlUnit repeaterContorlUnit = null;
        Repeater repeaterNew = RepearterDaoImpl.getInstance().findRepeaterByMacX(mac, SharedPreferencesUtils.getInstance().getUserName());
        if (repeaterNew != null && !repeaterNew.isEmptyRepeater()) {

            if (!repeaterNew.getRepeaterIp().equals(newIp)) {
                repeaterNew.setRepeaterIp(newIp);
                LogUtil.e(mac + "" + " newIp=" + newIp);
                RepearterDaoImpl.getInstance().updateRepeater(repeaterNew);
            }

            if (!repeaterConcurrentHashMap.containsKey(repeaterNew.getRepeateruuId())) {
                repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(newIp);
                repeaterContorlUnit.setRepeaterValue(repeaterNew.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeaterNew.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeaterNew.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeaterNew.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeaterNew.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeaterNew.getRepeateruuId(), repeaterContorlUnit);
            } else {
                Iterator<String> iterator = repeaterConcurrentHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    if (repeaterConcurrentHashMap.get(key).getRepeaterMac().equals(mac)) {
                        repeaterContorlUnit = repeaterConcurrentHashMap.get(key);
                        if (!repeaterContorlUnit.getRepeaterIp().equals(newIp)) {
                            LogUtil.e(mac + "" + " newIp=" + newIp);
                            repeaterContorlUnit.setRepeaterIp(newIp);
                            repeaterContorlUnit.initStart2Connect(false);
                        }
                        break;
                    }


                }


            }


        }
        return repeaterContorlUnit;
    }


    private RepeaterContorlUnit getRepeaterContorlUnitByUuid(String repeaterUuid) {
        RepeaterContorlUnit repeaterContorlUnit = null;

        Iterator iterator = repeaterConcurrentHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            repeaterContorlUnit = repeaterConcurrentHashMap.get(iterator.next());
            if (repeaterContorlUnit != null) {
                if (repeaterUuid.equals(repeaterContorlUnit.getRepeateruuId())) {
                    repeaterContorlUnit.initStart2Connect(false);
                    LogUtil.e("a>>>" + "repeaterunit>");
                    return repeaterContorlUnit;
                }

            }
        }

        Repeater repeaterNew = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeaterUuid, SharedPreferencesUtils.getInstance().getUserName());
        if (repeaterNew != null && !repeaterNew.isEmptyRepeater()) {
            if (!repeaterConcurrentHashMap.containsKey(repeaterNew.getRepeateruuId())) {
                repeaterContorlUnit = new RepeaterContorlUnit() {
                    @Override
                    public void onSocketResponseS(ConnectStatus connectStatus, short[] bytes, int read, int sendmodule) {
                        RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                        if (repeaterResponseEvent != null) {
                            execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, bytes, read, sendmodule);
                        }
                    }
                };
                repeaterContorlUnit.setRepeaterPort("8006");
                repeaterContorlUnit.setRepeaterIp(repeaterNew.getRepeaterIp());
                repeaterContorlUnit.setRepeaterValue(repeaterNew.getRepeaterValue());
                repeaterContorlUnit.setRepeaterKey(repeaterNew.getRepeaterKey());
                repeaterContorlUnit.setRepeaterMac(repeaterNew.getRepeaterMac());
                repeaterContorlUnit.setRepeaterName(repeaterNew.getRepeaterName());
                repeaterContorlUnit.setRepeateruuId(repeaterNew.getRepeateruuId());
                repeaterContorlUnit.initStart2Connect(false);
                repeaterConcurrentHashMap.put(repeaterNew.getRepeateruuId(), repeaterContorlUnit);
                LogUtil.e("b>>>" + "repeaterunit>");
            } else {
                LogUtil.e("c>>>" + "repeaterunit>");
                repeaterContorlUnit = repeaterConcurrentHashMap.get(repeaterNew.getRepeateruuId());
            }


        } else {
            repeaterContorlUnit = null;
        }
        return repeaterContorlUnit;
    }


}
