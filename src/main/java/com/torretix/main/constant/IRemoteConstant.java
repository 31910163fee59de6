/*
 * Holds shared constants in groups: string keys, request codes, business operation ids, device
 * category and device type strings, and server error codes. It also has one static lookup that
 * turns an error code string into localized text. getErrorCodeMsg parses the code, matches it
 * against the error constants in a switch, and reads the matching string resource through the
 * BaseApplication singleton, so that instance must be available before it is called. The class is
 * final and all its fields and its method are static.
 */
package com.torretix.main.constant;

import android.content.Context;
import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.tecus.main.R;

public final class IRemoteConstant {

    // 同享支持 刪除 同意 拒絕
    public static final String KEY_SHAREINVITATION = "shareinvitation";
    /**
     * All four share keys begin with shareinvitation, and the accepted, rejected and deleted forms
     * only add a suffix, so only an exact string comparison tells them apart.
     */
    public static final String KEY_ACCEPT_SHARE = "shareinvitationaccepted";
    public static final String KEY_REJECT_SHARE = "shareinvitationrejected";
    public static final String KEY_DELETE_SHARE = "shareinvitationdeleted";
    /**
     * 设备信息的变动
     */
    public static final String KEY_INFOCHANGED = "infochanged";
    /**
     * 账号的变动
     */
    public static final String KEY_IREMOTEOWNERCHANGED = "iremoteownerchanged";

    /**
     * More keys in the same all-lowercase form. A constant's name and its value can differ a lot;
     * for example, KEY_ARM_STATUS holds armstatuschange and KEY_ZWARE_WARNING holds just warning.
     * Search for the value, not the name, when tracing where a key is matched.
     */
    public static final String KEY_ARM_STATUS = "armstatuschange";
    public static final String KEY_BATTERY_WARNING = "battery";
    public static final String KEY_DEVICE_STATUS = "devicestatus";
    public static final String KEY_DEVICE_TEMPERATURE = "temperature";
    public static final String KEY_DOORBELLRING = "doorbellring";
    public static final String KEY_PEEPHOLEBELLRING = "peepholebellring";
    public static final String KEY_REMAININGNUMBER = "remainingnumber";
    public static final String KEY_REMOTEPOWERTYPE = "remotepowertype";
    public static final String KEY_ZWARE_WARNING = "warning";


    /**
     * Request codes run from 100 to 110 with 108 left unassigned, so a new code can take 108 or
     * 111 without clashing with these.
     */
    public static final int request_code_repear = 100;//更换中继器
    public static final int request_code_equmenttype = 101;//选择模型
    public static final int request_code_controlcode = 102;//选择控制码
    public static final int request_code_choice_manufacturer = 103;//选择厂商
    public static final int request_code_choice_wifi = 104;//选择wifi列表
    public static final int request_code_choice_timezone = 105;//选择时区列表
    public static final int request_code_add_electrical_new = 106;//添加家电页面操作返回
    public static final int request_code_contacts = 107;//联系人
    public static final int request_code_zware = 109;//Zware
    public static final int request_code_choice_controlmode = 110;//选择控制模式


    /**
     * Business operation ids. Every id in this class from here down to 30091 differs from all the
     * others, so a switch over them has no duplicate cases; keep new ids unique the same way. The
     * leading digits group them only loosely, as 2xxxx, 3xxxx, 5xxxx and 4xxxxx, and the series
     * are not contiguous: 20002, 20007 and 20011 are unused, and 20004 is declared before 20003.
     */
    public static final int request_business_send_atcontrolcode_deleteX = 20001;
    public static final int request_business_get_repeater_systemconfig = 20004;//获取中继系统配置 中继器list
    public static final int request_business_updatesocket_ip_bymac = 20003;//通过中继器mac 刷新中继ip
    public static final int request_business_updatesocket_repeateruuid_bymac = 20005;//通过中继器mac查到中继列表中相应的repeateruuid
    public static final int request_business_write_systemconfig = 20006;//重写中继系统配置
    public static final int request_business_write_systemconfig_addequmentactivityy = 20013;//重写中继系统配置从添加家电进入
    public static final int request_business_write_systemconfig_addoreditrepeateractivity = 20012;//重写中继系统配置 从addoreditrepeateractivity页面添加保存


    /**
     * Per the comments, 20008 and 20010 are the same system-config fetch issued from two different
     * screens. Giving them separate ids keeps otherwise identical requests distinguishable by id
     * alone.
     */
    public static final int request_business_get_repeater_systemconfig_to_smarkconfignewactivity_byconfig = 20008;//SmarkConfigNewActivity 页面获取中继系统配置bygatway
    public static final int request_business_get_repeater_systemconfig_to_addoreditrepeateractivity = 20010;//AddOrEditRepeaterActivity 页面获取中继系统配置bygatway
    public static final int request_business_get_repeater_info_to_smarkconfignewactivity_byconfig = 20009;//SmarkConfigNewActivity 页面添加中继


    /**
     * The 3xxxx series begins here; 30002 and 30008 are not assigned.
     */
    public static final int request_business_send_controlcode_chooseaircontrolactivity = 30001;//ChooseAirControlActivity 发送控制码
    public static final int request_business_get_repeater_systemconfig_searchresultrepeateractivity = 30003;//SearchResultRepeaterActivity 获取中继系统配置

    public static final int request_business_set_repeater_remotepwd_settingrepeateractivity = 30004;//SettingRepeaterActivity 设置中继远程密码
    public static final int request_business_set_repeater_studymode_choicecontrlcodeactivity = 30005;//ChoiceControlCodeActivity 学习码
    public static final int request_business_set_repeater_readcodemode_choicecontrlcodeactivity = 30006;//ChoiceControlCodeActivity 读取码
    public static final int request_business_remove_repeater_from_service = 30007;//从服务器移除中继器
    /**
     * 30033 is the remove-all variant of 30007, declared next to it but numbered far outside the
     * 30007 to 30021 run.
     */
    public static final int request_business_remove_repeater_from_service_all = 30033;//从服务器移除全部中继器

    public static final int request_business_get_repeater_show_systemconfig_searchresultrepeateractivity = 30009;//获取搜索到的中继
    public static final int request_business_get_repeater_systemconfig_to_smarkconfignewactivity_bysearch = 30010;//获取中继列表 SmarkConfigNewActivity
    public static final int request_business_get_repeater_info_to_smarkconfignewactivity_bysearch = 30011;//获取中继列表 SmarkConfigNewActivity

    public static final int request_business_saveorupdaterepeater_to_settingrepeateractivity = 30012;//保存中继
    public static final int request_business_saveorupdaterepeater_to_addoreditrepeateractivity = 30013;//保存中继


    public static final int request_business_modify_repeater_info_to_editequmentactivity = 30014;//编辑家电 editequmentactivity
    public static final int request_business_delete_equment_to_editequmentactivity = 30015;//删除家电 editequmentactivity
    public static final int request_business_delete_equment_to_chooseaircontrolactivity = 30016;//删除虚拟家电 chooseaircontrolactivity
    public static final int request_business_send_scene_control_to_fragmentscene = 30017;//发送虚拟场景FragmentScene
    public static final int request_business_send_scene_control_to_fragmentscene_notrespo = 50017;
    public static final int request_business_send_atcontrolcode_new = 30018;//发送第三方码
    /**
     * 31018 is the multi-code variant of 30018 and differs from it only in the second digit.
     */
    public static final int request_business_send_atcontrolcode_new_more = 31018;//发送第三方码 多个
    public static final int request_business_write_systemconfig_addoredittimingactivity = 30019;//修改参数 addoredittimingactivity
    public static final int request_business_delete_timing_to_timinglistactivity = 30020;//删除定时 timing
    public static final int request_business_update_status_timing_to_timinglistactivity = 30021;//更新状态 timing

    /**
     * Switch and alarm ids mostly use six-digit values from 400005 to 400014, interleaved with
     * 50018 and 50019. The two-gang and three-gang variants run from 400008 to 400012 in gang
     * order. The two delay-switch ids, 400007 and 400013, are not adjacent.
     */
    public static final int request_business_openorclosealarm_choosealarmcontrolactivity = 400006;//开启关闭报警器
    public static final int request_business_openorclosezware_choosezwarecontrolactivity = 400005;// zware
    public static final int request_business_openorclosezware_choosemacarmcontrolactivity = 50018;//openorclosemac alarmer
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity = 400007;//开启关闭Azware 延时
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity1 = 400013;//开启关闭Azware 延时
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity2_1 = 400008;// 二路开关 一路
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity2_2 = 400009;// 二路开关 二路
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity3_1 = 400010;// 三路开关 一路
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity3_2 = 400011;// 三路开关
    public static final int request_business_openorcloseazware_chooseswitchcontrolactivity3_3 = 400012;// 三路开关
    public static final int request_business_openorcloseazware_choosesocketcontrolactivity = 400014;// 插座
    public static final int request_business_send_controlcode_chooseaircontrolactivity_nn = 50019;

    /**
     * The X2 ids take 400001 to 400004, just below the switch ids, so 400001 to 400014 is fully
     * used and a new six-digit id would start at 400015.
     */
    public static final int x2_request_business_setrepeater_owner_to_smarkconfignewactivity = 400001;//设置ownerId smarkconfignewactivity x2
    public static final int x2_request_business_setrepeater_owner_to_wifiactivitynactivity = 400002;// wifiactivitynactivity
    public static final int x2_request_business_synctiming_baseapplication = 400003;// 同步定时 baseapplication
    public static final int x2_req_get_equ_template_chooseaircontrol = 400004;// 获取家电模板 chooseAirControlActivity


    /**
     * The Wi-Fi screen ids 30090 and 30091 stand apart from the other 3xxxx ids, leaving a wide
     * gap after 30033.
     */
    public static final int request_business_get_repeater_systemconfig_to_wifiactivityn_byconfig = 30090;//wifiActivity 获取中继列表 byconfig
    public static final int request_business_get_repeater_info_to_wifiactivityn_byconfig = 30091;//获取中继列表byconfig


    /**
     * Major device category names. String equality on these values is case-sensitive, so zWave
     * with its capital W must be matched exactly.
     */
    public static final String majortype_zWave = "zWave";
    public static final String majortype_camera = "camera";
    public static final String majortype_infrared = "infrared";
    public static final String majortype_wifidevice = "wifidevice";


    /**
     * Device type keys from here on are public static but not final. Any code can reassign them at
     * run time, they are not compile-time constants, and they cannot serve as case labels in a
     * switch. The values are numeric strings compared as text, so 4 and 04 would differ.
     */
    public static String derviceType_magnetometer_key4 = "4";
    public static String derviceType_doorlock_key5 = "5";
    public static String derviceType_mobile_key6 = "6";

    /**
     * The letter codes STB, TV and AC sit beside numeric codes, so a type value may take either
     * form.
     */
    public static String derviceType_stb_key = "STB";

    public static String derviceType_tv_key = "TV";

    public static String derviceType_ac_key = "AC";

    /**
     * Holds 1, the same value as derviceType_smoke_key1 below. A bare type value of 1 therefore
     * cannot tell these two apart by itself, and which one applies has to come from elsewhere.
     */
    public static String derviceType_camera_key1 = "1";


    /**
     * X2逻辑码 煙枝
     */
    public static String derviceType_smoke_key1 = "1";
    /**
     * X2逻辑码漏水
     */
    public static String derviceType_leakage_key2 = "2";
    /**
     * X2逻辑码煤气
     */
    public static String derviceType_gas_key3 = "3";

    /**
     * X2逻辑码一路开关
     */
    public static String derviceType_switch_key7 = "7";

    /**
     * X2逻辑码两路开关
     */
    public static String derviceType_switch_key8 = "8";
    /**
     * X2逻辑码三路开关
     */
    public static String derviceType_switch_key9 = "9";
    /**
     * X2逻辑码单路插座
     */
    public static String derviceType_socket_key11 = "11";
    /**
     * X2逻辑码报警器
     */
    public static String derviceType_alarmer_key10 = "10";
    /**
     * X2逻辑码 双路插座
     */
    public static String deviceType_socket_key12 = "12";
    /**
     * X2逻辑码 窗帘
     */
    public static String deviceType_wincurtain_key13 = "13";

    //zwave设备面板配置
    /**
     * zwave 空气净化仪
     */
    public static String deviceType_zwave_air_key14 = "14";

    /**
     * zwave 水表，气表
     */
    public static String deviceType_zwave_watermeter_key15 = "15";
    /**
     * zwave SOS 圍栏
     */
    public static String deviceType_zwave_sos_key16 = "16";

    /**
     * zwave 智能插座
     */
    public static String deviceType_zwave_watermeter_key17 = "17";
    /**
     * zwave 可视门眼
     */
    public static String deviceType_zwave_cateye_key18 = "18";

    /**
     * zwave 锁体
     */
    public static String deviceType_zwave_lockcore_key19 = "19";

    /**
     * zwave 照明灯
     */
    public static String deviceType_zwave_lightlamp20 = "20";

    /**
     * zwave 空气探测器
     */
    public static String deviceType_zwave_airdete22 = "22";

    /**
     * 拨号器逻辑码
     */
    public static String deviceType_zware_key9999 = "9999";

    /**
     * 更灵便的逻辑码
     */
    public static String deviceType_zware_key8888 = "8888";


    //http

    public final static int http_error_codemsg_timeout = -8800; //自定义的错误码;网络超时或者未响应

    /**
     * Server error codes are final so that getErrorCodeMsg can use them as case labels. Not every
     * code has a branch there: 30312 and 30313 have none and get the default message.
     */
    public final static int http_iremote_error_code_10001 = 10001;
    public final static int http_iremote_error_code_10002 = 10002;
    public final static int http_iremote_error_code_10003 = 10003;
    public final static int http_iremote_error_code_10004 = 10004;
    public final static int http_iremote_error_code_10005 = 10005;
    public final static int http_iremote_error_code_10006 = 10006;
    public final static int http_iremote_error_code_10007 = 10007;
    public final static int http_iremote_error_code_10008 = 10008;
    public final static int http_iremote_error_code_10009 = 10009;
    /**
     * 验证中，用户名或密码错误
     */
    public final static int http_iremote_error_code_10010 = 10010;
    public final static int http_iremote_error_code_10011 = 10011;
    /**
     * 会话超时
     */
    public final static int http_iremote_error_code_10012 = 10012;
    public final static int http_iremote_error_code_10013 = 10013;

    public final static int http_iremote_error_code_10014 = 10014;
    public final static int http_iremote_error_code_10015 = 10015;
    public final static int http_iremote_error_code_10016 = 10016;
    public final static int http_iremote_error_code_10017 = 10017;
    public final static int http_iremote_error_code_10018 = 10018;
    public final static int http_iremote_error_code_10019 = 10019;
    public final static int http_iremote_error_code_10020 = 10020;

    public final static int http_iremote_error_code_10021 = 10021;

    public final static int http_iremote_error_code_10022 = 10022;

    /**
     * No 10023 is defined, so that code reaches the default branch of getErrorCodeMsg and returns
     * the fallback text with 10023 appended.
     */
    public final static int http_iremote_error_code_10024 = 10024;

    public final static int http_iremote_error_code_10025 = 10025;

    public final static int http_iremote_error_code_10100 = 10100;
    public final static int http_iremote_error_code_10101 = 10101;
    public final static int http_iremote_error_code_10102 = 10102;
    public final static int http_iremote_error_code_10103 = 10103;
    public final static int http_iremote_error_code_10104 = 10104;
    public final static int http_iremote_error_code_10200 = 10200;
    public final static int http_iremote_error_code_10201 = 10201;
    public final static int http_iremote_error_code_10210 = 10210;
    public final static int http_iremote_error_code_10211 = 10211;
    public final static int http_iremote_error_code_10220 = 10220;


    /**
     * In getErrorCodeMsg, 30010 shares its case with 10010 and 30021 shares its case with 10021,
     * so each pair shows the same text.
     */
    public final static int http_iremote_error_code_30010 = 30010;
    public final static int http_iremote_error_code_30021 = 30021;

    public final static int http_iremote_error_code_30300 = 30300;
    public final static int http_iremote_error_code_30311 = 30311;
    public final static int http_iremote_error_code_30312 = 30312;
    public final static int http_iremote_error_code_30313 = 30313;
    public final static int http_iremote_error_code_30400 = 30400;
    public final static int http_iremote_error_code_30410 = 30410;
    public final static int http_iremote_error_code_30411 = 30411;
    public final static int http_iremote_error_code_30500 = 30500;
    public final static int http_iremote_error_code_30510 = 30510;
    public final static int http_iremote_error_code_30511 = 30511;
    public final static int http_iremote_error_code_30512 = 30512;
    public final static int http_iremote_error_code_30520 = 30520;

    /**
     * 获得错误码描述
     *
     * @param code 错误码
     * @return 错误码描述
     */
    public static String getErrorCodeMsg(String code) {
        // Starts empty and is returned unchanged when the code is empty. An empty result therefore
        // means there was nothing to look up, not that the code was unknown.
        String msg_tmp = "";
        // Logs every incoming code, empty ones included, before any check.
        LogUtil.e("=========resultcode:" + code);
        if (RemoteUtils.isEmpty(code)) {
            return msg_tmp;// 非错误码,直接返回空字符
        }
        // Gets the application Context from the BaseApplication singleton; every string in this
        // method is read through it.
        Context mContext = BaseApplication.getInstance().getApplicationContext();
        // Fallback text: the parameter-is-null string with the raw code appended, kept for any
        // code the switch does not match. For example, 30312 yields that string followed by 30312.
        msg_tmp = BaseApplication.getInstance().getApplicationContext().getString(R.string.v_parameter_isnull) + code;
        // Stays 0 when parsing fails. No case is 0, so a non-numeric code such as abc, or one
        // beyond int range such as 99999999999, ends in the default branch and returns the
        // fallback with the raw text appended.
        int errorcode = 0;
        try {
            errorcode = Integer.parseInt(code);
        } catch (Exception e) {
            // The parse failure is logged with its stack trace and swallowed, so the method goes
            // on to the switch instead of throwing.
            String errorStr = Log.getStackTraceString(e);
            LogUtil.e(code + "   >" + errorStr);
        }
        if (RemoteUtils.isEmpty(code)) {
            return msg_tmp;
        }

        // Maps each known code to a string resource. Several codes share text: -8800 and 10006
        // give the same message, 10010 and 30010 give the wrong username or password text, and
        // 10021 and 30021 give one text. 10024 reuses the operation-failed string that
        // RepeaterResponseEvent also uses for a missing message. Unmatched codes keep the
        // fallback.
        switch (errorcode) {
            case IRemoteConstant.http_error_codemsg_timeout:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10006);
                break;

            // 10001 maps to the camera-id-not-exist string and 10004 to the gateway-offline
            // string. Like 10022 and 10025, they use named resources rather than the numbered msg
            // pattern of their neighbours, so renaming resources needs care here.
            case IRemoteConstant.http_iremote_error_code_10001:
                msg_tmp = mContext.getString(R.string.v_camera_idnotexist);
                break;
            case IRemoteConstant.http_iremote_error_code_10002:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10002);
                break;
            case IRemoteConstant.http_iremote_error_code_10003:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10003);
                break;
            case IRemoteConstant.http_iremote_error_code_10004:
                msg_tmp = mContext.getString(R.string.v_gatewayoffline);
                break;
            case IRemoteConstant.http_iremote_error_code_10005:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10005);
                break;
            case IRemoteConstant.http_iremote_error_code_10006:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10006);
                break;
            case IRemoteConstant.http_iremote_error_code_10007:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10007);
                break;
            case IRemoteConstant.http_iremote_error_code_10008:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10008);
                break;

            case IRemoteConstant.http_iremote_error_code_10009:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10009);
                break;
            case IRemoteConstant.http_iremote_error_code_10010:
            case IRemoteConstant.http_iremote_error_code_30010:
                msg_tmp = mContext.getString(R.string.v_usernameorpwd_error);
                break;
            case IRemoteConstant.http_iremote_error_code_10011:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10011);
                break;
            case IRemoteConstant.http_iremote_error_code_10012:
                msg_tmp = mContext.getString(R.string.v_session_timeout);
                break;
            case IRemoteConstant.http_iremote_error_code_10013:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10013);
                break;
            case IRemoteConstant.http_iremote_error_code_10014:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10014);
                break;
            case IRemoteConstant.http_iremote_error_code_10015:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10015);
                break;
            case IRemoteConstant.http_iremote_error_code_10016:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10016);
                break;
            case IRemoteConstant.http_iremote_error_code_10017:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10017);
                break;
            case IRemoteConstant.http_iremote_error_code_10018:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10018);
                break;
            case IRemoteConstant.http_iremote_error_code_10019:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10019);
                break;
            case IRemoteConstant.http_iremote_error_code_10020:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10020);
                break;
            case IRemoteConstant.http_iremote_error_code_10021:
            case IRemoteConstant.http_iremote_error_code_30021:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10021);
                break;
            case IRemoteConstant.http_iremote_error_code_10022:
                msg_tmp = mContext.getString(R.string.t_notauth2addgatway);
                break;
            case IRemoteConstant.http_iremote_error_code_10024:
                msg_tmp = mContext.getString(R.string.t_opt_fail);
                break;
            case IRemoteConstant.http_iremote_error_code_10025:
                msg_tmp = mContext.getString(R.string.v_error_code_10025);
                break;
            case IRemoteConstant.http_iremote_error_code_10100:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10100);
                break;
            case IRemoteConstant.http_iremote_error_code_10101:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10101);
                break;
            case IRemoteConstant.http_iremote_error_code_10102:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10102);
                break;
            case IRemoteConstant.http_iremote_error_code_10103:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10103);
                break;
            case IRemoteConstant.http_iremote_error_code_10104:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10104);
                break;
            case IRemoteConstant.http_iremote_error_code_10200:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10200);
                break;
            case IRemoteConstant.http_iremote_error_code_10201:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10201);
                break;
            case IRemoteConstant.http_iremote_error_code_10210:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10210);
                break;
            case IRemoteConstant.http_iremote_error_code_10211:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10211);
                break;
            case IRemoteConstant.http_iremote_error_code_10220:
                msg_tmp = mContext.getString(R.string.v_http_iremote_error_code_msg_10220);
                break;
            case IRemoteConstant.http_iremote_error_code_30300:
                msg_tmp = mContext.getString(R.string.v_error_code_30300);
                break;
            case IRemoteConstant.http_iremote_error_code_30311:
                msg_tmp = mContext.getString(R.string.v_error_code_30311);
                break;
            case IRemoteConstant.http_iremote_error_code_30400:
                msg_tmp = mContext.getString(R.string.v_error_code_30400);
                break;
            case IRemoteConstant.http_iremote_error_code_30410:
                msg_tmp = mContext.getString(R.string.v_error_code_30410);
                break;
            case IRemoteConstant.http_iremote_error_code_30411:
                msg_tmp = mContext.getString(R.string.v_error_code_30411);
                break;
            case IRemoteConstant.http_iremote_error_code_30500:
                msg_tmp = mContext.getString(R.string.v_error_code_30500);
                break;
            case IRemoteConstant.http_iremote_error_code_30510:
                msg_tmp = mContext.getString(R.string.v_error_code_30510);
                break;
            case IRemoteConstant.http_iremote_error_code_30511:
                msg_tmp = mContext.getString(R.string.v_error_code_30511);
                break;
            case IRemoteConstant.http_iremote_error_code_30512:
                msg_tmp = mContext.getString(R.string.v_error_code_30512);
                break;
            case IRemoteConstant.http_iremote_error_code_30520:
                msg_tmp = mContext.getString(R.string.v_error_code_30520);
                break;
            // Unknown codes, including 0 from a failed parse, keep the fallback built before the
            // switch.
            default:
                break;
        }
        // Returns one of three results: an empty string for empty input, the mapped text for a
        // known code, or the fallback with the raw code appended.
        return msg_tmp;
    }

}
