package com.torretix.main;
import android.app.Application;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Matches by repeater id first and falls back to the current remote's device id. Returns null
     * when neither matches, and an element with a null device id throws.
     */
    protected X2RemoteIpVo findRemoteIpVoBy(List<X2RemoteIpVo> iremotesip,
                                            String repeateruuId,X2RemoteVo nowRemoteVo) {
        X2RemoteIpVo tmpRemoteIpVo = null;
        for (X2RemoteIpVo tmpRemoteIpVo2 : iremotesip) {
            if (tmpRemoteIpVo2.getDeviceid().equals(repeateruuId)) {
                tmpRemoteIpVo = tmpRemoteIpVo2;
                break;
            }
        }
        //找不到中继器时，按当前遥控器的设备id查找
        if (tmpRemoteIpVo==null) {
            for (X2RemoteIpVo tmpRemoteIpVo2 : iremotesip) {
                if (tmpRemoteIpVo2.getDeviceid().equals(nowRemoteVo.getDeviceid())) {
                    tmpRemoteIpVo = tmpRemoteIpVo2;
                    break;
                }
            }
        }
        return tmpRemoteIpVo;
    }
    /**
     * 超过8个字节时，按 0,0x46,0 标记的位置拆分成多个请求
     *
     * @param listZwarecommands 命令字节
     * @return 拆分后的请求列表
     */
    protected List<List<Integer>> convert2BusiByte(List<Integer> listZwarecommands) {
        List<List<Integer>> zwareCommList;
        // A null, empty or one-element input yields an empty list rather than one request.
        if ((listZwarecommands != null) && (listZwarecommands.size() > 1)) {
            zwareCommList = new ArrayList<List<Integer>>();
            //不到8个字节，直接添加即可
            if (listZwarecommands.size() <= 8) {
                zwareCommList.add(listZwarecommands);
            } else {
                List<Integer> indexList = new ArrayList<Integer>();
                // The scan starts at 1 and stops before size-3, so a 0,0x46,0 marker at index 0 or
                // in the last three elements is never found. Elements are unboxed, so a null
                // element throws.
                for (int i = 1; i < listZwarecommands.size() - 3; i++) {
                    if ((listZwarecommands.get(i) == 0) && (listZwarecommands.get(i + 1) == 0x46) && (listZwarecommands.get(i + 2) == 0)) {
                        indexList.add(i);
                    }
                }
                LogUtil.e("b>size====" + indexList.size());
                if (indexList.size() <= 0) {
                    zwareCommList.add(listZwarecommands);
                } else {
                    for (int i = 0; i < indexList.size(); i++) {
                        if (i == 0) {
                            int x = indexList.get(0);
                            if (x < 0) {
                                x = 0;
                            }
                            List<Integer> lastCommandList = null;
                            if (indexList.size() == 1) {//只有1个标记时，剩余部分作为最后一段
                                // Segments are subList views of the input, so changing the input
                                // list's size afterwards invalidates them.
                                lastCommandList = listZwarecommands.subList(x, listZwarecommands.size());
                            }
                            // Each marker stays at the start of the following segment. Example: 12
                            // bytes with one marker at 5 give [0,5) and [5,12).
                            zwareCommList.add(listZwarecommands.subList(0, x));
                            if (lastCommandList != null) {
                                zwareCommList.add(lastCommandList);
                            }
                        }
                        if (i > 0) {
                            if( i == indexList.size() - 1 ){//最后一行
                                int start_ = indexList.get(i-1);
                                int end_ = indexList.get(i);
                                if(end_ < 0)
                                    end_ = 0;
                                zwareCommList.add(listZwarecommands.subList(start_, end_));
                                zwareCommList.add(listZwarecommands.subList(indexList.get(i), listZwarecommands.size()));
                            }else {
                                int start_ = indexList.get(i-1);
                                int end_ = indexList.get(i);
                                if(end_ < 0)
                                    end_ = 0;
                                zwareCommList.add(listZwarecommands.subList(start_, end_));
                            }
                        }
                    }
                }
            }
        } else {
            zwareCommList = new ArrayList<List<Integer>>();
        }
        return zwareCommList;
    }

    private String getNickNameByList(List<ShareConfigEntity> listShareConfigEntity, String phonenumber, int shareid) {
        if ((listShareConfigEntity == null) || (listShareConfigEntity.isEmpty())) {

            // An empty share list goes straight to the phone lookup, before null is turned into
            // "".
            return RemoteUtils.getInstance().readNameByPhone(phonenumber);
        }
        if (phonenumber == null) {
            phonenumber = "";
        }
        String nickName = "";
        //优先在共享表中查找
        for (ShareConfigEntity tmpShareConfigEntity : listShareConfigEntity) {
            // The first matching entry wins, even if its nick name is empty. That case then falls
            // through to the phone lookup.
            if ((phonenumber.equals(tmpShareConfigEntity.getPhonenumber())) && (tmpShareConfigEntity.getShareid() == shareid)) {
                nickName = tmpShareConfigEntity.getNickName();
                break;
            }
        }
        //获取不到时，根据手机号码查找
        if (RemoteUtils.isEmpty(nickName)) {
            nickName = RemoteUtils.getInstance().readNameByPhone(phonenumber);
        }
        return nickName;
    }


}
