package com.torretix.main;
import android.app.Application;
import android.util.Log;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.net.Packet;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.tlv.ByteOperatorVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.EncryptPassword;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.tecus.main.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Keeps one RepeaterContorlUnit per repeater, keyed by repeater uuid. Each request handler reuses
 * the unit for the event's uuid, or creates one, connects it and stores it before sending.
 */
public class BaseApplication extends Application {

    /**
     * Keyed by repeater uuid. Removal and clearing destroy the units first.
     */
    private ConcurrentHashMap<String, RepeaterContorlUnit> repeaterConcurrentHashMap;

    private void writeRepeaterInfoSplitArea (byte[] binfo, final RepeaterContorlUnit repeaterContorlUnit) {
        // binfo is not read. The caller always gets response code 0 with the not-supported
        // message, and only when a response event can be derived from the unit's current event.
        final RepeaterResponseEvent repeaterResponseEvent =  getRepeaterResponseEventFromReq(repeaterContorlUnit.getEvent());
        if(repeaterResponseEvent!=null){
            repeaterResponseEvent.setResponseCode(0);
            repeaterResponseEvent.setResponseMessage(getString(R.string.t_notsupportwriteway));
            com.torretix.main.bus.EventBus.getDefault().post(repeaterResponseEvent);
        }

    }

    private List<Short[]> writeRepeaterInfoSplitAreaY (short[] sendInfo, RepeaterContorlUnit repeaterContorlUnit, short appId) {
        try {
            List<Short> writeByteList = new ArrayList<>();
            // Only the elements from index 4 up to the next-to-last index are copied, so the first
            // four and the last one are left out. For example, a sendInfo of length 10 gives the
            // five values at indexes 4 to 8, and an input of length 5 or less gives nothing.
            for (int i = 4; i < sendInfo.length - 1; i++) {
                writeByteList.add(sendInfo[i]);
            }
            List<Short[]> splitPackBList = new ArrayList<>();
            int i = 0;
            int maxLen = writeByteList.size();
            List<Short> tmpByteList = new ArrayList<>();
            for (i = 0; i < maxLen; i++) {
                Short byteTmp = writeByteList.get(i);
                // Each value is escaped on its own, so one input value can become more than one
                // output value. The 950 limit is therefore checked on escaped values, and a chunk
                // can end a little above 950.
                Short[] replaceBytes = new XEncryptByteUtil().replaceCharacterByte(new Short[] {byteTmp});
                tmpByteList.addAll(Arrays.asList(replaceBytes));
                if (tmpByteList.size() >= 950) {
                    splitPackBList.add(tmpByteList.toArray(new Short[tmpByteList.size()]));
                    tmpByteList.clear();
                }
                // The last index flushes whatever is left as a final chunk, even when it is
                // smaller than 950.
                if (i == maxLen - 1) {
                    splitPackBList.add(tmpByteList.toArray(new Short[tmpByteList.size()]));
                    tmpByteList.clear();
                    break;
                }
            }
            return new ArrayList<>();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    private void toSetRepeaterRemotePwd (RepeaterRequestEvent event) {
       RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
       if(repeaterContorlUnit==null){
           // The callback forwards socket replies only while a response event can be derived from
           // the unit's current event.
           repeaterContorlUnit = new RepeaterContorlUnit() {

               @Override
               public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                   RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                   if(repeaterResponseEvent!=null){
                       execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                   }
               }
           };
           // New units always use port 8006 and start connecting before they are stored in the
           // map.
           repeaterContorlUnit.setRepeaterPort("8006");
           repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
           repeaterContorlUnit.setRepeaterMac(event.getMac());
           repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
           repeaterContorlUnit.initStart2Connect(false);
           repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
       }
        // The event must be set before sendPacket, because the response callback builds its reply
        // from getEvent(). A reused unit has its previous event replaced, so replies go to the
        // most recent request only.
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        TLVParseUtils.getInstance().stringTobytes(event.getRequestData().toString());

        LogUtil.e("密码22==");
        // 密码加密转换
        byte[] sendBytes =  EncryptPassword.encrypt(event.getRequestData().toString().trim());
        ByteOperatorVo codeByteVo = new ByteOperatorVo(1);
        codeByteVo.setByteData(sendBytes);
        codeByteVo.setLen(sendBytes.length);
        LogUtil.e("加密业务=="+ TLVParseUtils.getInstance().toHexString(sendBytes));
        // The encrypted password is wrapped by builderSetRepeaterPWD before it is escaped and
        // framed.
        codeByteVo =  TLVParseUtils.getInstance().builderSetRepeaterPWD(codeByteVo, 4096);
        Short[] toByte = new XEncryptByteUtil().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(codeByteVo.getByteData()));
        LogUtil.e("转义后:"+ TLVParseUtils.getInstance().toHexString(toByte));
        // Escaping runs on the body only. The head and tail are added afterwards, so they never
        // pass through replaceCharacterByte.
        Short[] addHFByte = new XEncryptByteUtil().addHeadAndFoot2Byte(toByte);
        LogUtil.e("加包头包尾后:"+ TLVParseUtils.getInstance().toHexString(addHFByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
        LogUtil.e("更新远程密码"+"=="+"sendPacket=="+ TLVParseUtils.getInstance().toHexString( codeByteVo.getByteData()));
        repeaterContorlUnit.sendPacket(packet, 10000L);

    }


    private void setRepeaterStudymode(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        // 请求编号拆成两个字节
        short[] shortToTS = TLVParseUtils.getInstance().shortToByteArray(event.getClientRequestId());
        Short[] sendByte = TLVServiceImpl.getInstance().toSetRepeaterInStudyMode(shortToTS[0], shortToTS[1]);
        LogUtil.e("业务=="+ TLVParseUtils.getInstance().toHexString(sendByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(sendByte));
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    private void setRepeaterReadmode(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        // No packet is built here. The unit is switched to read mode with a 25000 ms value.
        repeaterContorlUnit.setRepeaterInReadMode(25000L);
    }

    /**
     * 中继器删除
     * @param event
     */
    private void removeRepeaterFromService(RepeaterRequestEvent event){
        // If no unit is stored for this uuid, nothing happens. The unit is destroyed before its
        // map entry is removed.
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit!=null){
            repeaterContorlUnit.destorySelf();
            repeaterConcurrentHashMap.remove(repeaterContorlUnit.getRepeateruuId());
            LogUtil.e(" 从服务器中删除该设备===");
        }
    }

    private void removeAllRepeaterFromService(RepeaterRequestEvent event){
        // Iterating a ConcurrentHashMap does not throw ConcurrentModificationException if other
        // threads change it.
        for(RepeaterContorlUnit repeaterContorlUnit : repeaterConcurrentHashMap.values()){
            if(repeaterContorlUnit!=null){
                repeaterContorlUnit.destorySelf();
            }
        }
        LogUtil.e(" 从服务器中删除该所有所有=====设备===");
        repeaterConcurrentHashMap.clear();//清除所有map中的
    }

    /**
     * This runs on an async thread for events posted with the "write_timing_tag" tag. Only
     * business id 400003 is handled, and other ids are ignored.
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = "write_timing_tag")
    public void onAsyncTaskResultX(RepeaterRequestEvent event) throws Exception {
        try {
            if (event != null) {
                switch (event.getRequestBusinessId()) {
                    case 400003:
                        syncTimingMsg(event);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

    }
    private void syncTimingMsg(RepeaterRequestEvent event){
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        // requestData must already be a short[], or the cast throws ClassCastException, which the
        // subscriber catches and logs. The array is sent as given, with no escaping or framing
        // added here.
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("写入数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        // This is the only sender here that uses the three-argument sendPacket with 2.
        repeaterContorlUnit.sendPacket(packet, 10000L, 2);
    }

    private void doExecScene(RepeaterRequestEvent event) throws Exception {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        Packet packet = new Packet();
        String requestdata = String.valueOf(event.getRequestData());
        LogUtil.e("requestdata="+requestdata);
        JSONArray jsonArray = JsonUtils.getArray(requestdata);
        // These four zero values are sent when requestData does not parse as a JSON array.
        short sendBytes[] = new short[] {0x0,0x0,0x0,0x0};
        if(jsonArray!=null){
            sendBytes = new short[jsonArray.length()];
            for(int i=0;i<jsonArray.length();i++){
                // Each element must parse as a short. A non-numeric or out-of-range value throws
                // NumberFormatException out of this method. For example, "[1,2,300]" gives
                // {1,2,300}, and "[]" gives an empty body that still gets a head and tail.
                Short value = Short.valueOf(jsonArray.get(i).toString());
                sendBytes[i] = value;
            }
        }
        // 转义数据
        Short[] toByte = new XEncryptByteUtil().replaceCharacterByte(XEncryptByteUtil.getInstance().toObjects(sendBytes));
        LogUtil.e("转义后:"+ TLVParseUtils.getInstance().toHexString(toByte));
        Short[] addHFByte = new XEncryptByteUtil().addHeadAndFoot2Byte(toByte);
        LogUtil.e("加包头包尾后:"+ TLVParseUtils.getInstance().toHexString(addHFByte));
        packet.setdata(XEncryptByteUtil.getInstance().toPrimitives(addHFByte));
        LogUtil.e("执行情景=="+"sendPacket=="+ TLVParseUtils.getInstance().toHexString(addHFByte));
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    private void getElctrilTemplate(RepeaterRequestEvent event) {
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }
        repeaterContorlUnit.setEvent(event);
        // requestData must already be a short[]. It is sent unchanged with a 10000 ms timeout.
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("写入数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        repeaterContorlUnit.sendPacket(packet, 10000L);
    }

    private void setRepeaterMasterRepeaterVo(RepeaterRequestEvent event) {

        // The unit is looked up by MAC and IP first, then by uuid. A unit found by MAC keeps its
        // own uuid and map key.
        RepeaterContorlUnit repeaterContorlUnit = getRepeaterContorlUnitByMac(event.getMac(),event.getNewMouleIp());
        LogUtil.e("根据mac取得:"+(repeaterContorlUnit!=null?repeaterContorlUnit.getRepeateruuId():" null"));
        if(repeaterContorlUnit==null){
            repeaterContorlUnit = getRepeaterContorlUnitByUuid(event.getRepeaterUuid());
        }
        LogUtil.e("根据uuid取得:"+(repeaterContorlUnit!=null?repeaterContorlUnit.getRepeateruuId():" null"));
        if(repeaterContorlUnit==null){
            LogUtil.e("repeaterContorlUnit="+repeaterContorlUnit+event.getNewMouleIp());
            repeaterContorlUnit = new RepeaterContorlUnit() {

                @Override
                public void onSocketResponseS(ConnectStatus connectStatus, short[] response, int responseSize, int sendModule) {
                    RepeaterResponseEvent repeaterResponseEvent = getRepeaterResponseEventFromReq(getEvent());
                    if(repeaterResponseEvent!=null){
                        execReceivSocketResponseBytes(this, repeaterResponseEvent, connectStatus, response, responseSize, sendModule);
                    }
                }
            };
            repeaterContorlUnit.setRepeaterPort("8006");
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.setRepeaterMac(event.getMac());
            repeaterContorlUnit.setRepeateruuId(event.getRepeaterUuid());
            repeaterContorlUnit.initStart2Connect(false);
            repeaterConcurrentHashMap.put(event.getRepeaterUuid(),repeaterContorlUnit);
        }else if(repeaterContorlUnit!=null && !repeaterContorlUnit.getRepeaterIp().equalsIgnoreCase(event.getNewMouleIp())){
            repeaterContorlUnit.setRepeaterIp(event.getNewMouleIp());
            repeaterContorlUnit.initStart2Connect(false);
        }else{
            repeaterContorlUnit.initStart2Connect(false);
        }
        repeaterContorlUnit.setEvent(event);
        short[] sendByte = (short[])event.getRequestData();
        LogUtil.e("发送数据长度:"+sendByte.length);
        LogUtil.e("设置主人数据>:"+TLVParseUtils.getInstance().toHexString(sendByte));
        Packet packet = new Packet();
        packet.setdata(sendByte);
        // This request uses a 6000 ms timeout, shorter than the 10000 ms used by the other
        // senders.
        repeaterContorlUnit.sendPacket(packet, 6000L);
    }


}
