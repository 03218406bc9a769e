/*
 * Lists named settings, each pairing a storage key string with a default value whose runtime type
 * follows the literal given: true or false become Boolean, quoted text String, 0L Long, and plain
 * 0 or 1 Integer. The key and the boxed type of the default together fix how a stored value must
 * be read and cast. fromId maps a key string back to its constant.
 */
package com.rentarix.icall.ui.preference;

/**
 * 配置配置条目
 */
public enum CCPPreferenceSettings {
    /**
     * Keys mix dotted and underscored forms; each must stay distinct, since fromId returns the
     * first constant whose key matches and a duplicate key would hide the later constant.
     */
    SERVICE_GUIDE_SHOW("com.rentarix.icall.service_guide", false),
    CONSULT_GUIDE("com.hisun.conuslt_guide", false),
    SETTINGS_SPLASH_SHOW("com.hisun.cas_splash",false),
    // 上次发消息是否成功
    SETTINGS_MSG_SEND("com.hisun.cas_msg_send", false),
    //标识通讯录同步
    ADDRESS_BOOK_REFERSH("com.hisun.address_book_refresh", false),

    /**
     * Unlike most booleans here this defaults to true, so until a value is stored the setting
     * reads as true.
     */
    SETTINGS_FIRST_USE("com_hisun_cas_use", true),//是否是第一次启动
    SETTINGS_REGIST_MOBILE("com.hisun.cas_mobile",""),//注册的手机号，绑定本地账号
    SETTINGS_LOGIN_PASSWORD("com.hisun.cas_pwd",""),//登陆密码
    SETTINGS_REGIST_ISACTIVE("com.hisun.cas_isActive",false),//注册的手机号是否激活
    SETTINGS_PERFECT_INDIVIDUAL_DATA("com.hisun.perfect_individual_data", true),

    // 设置项
    SETTINGS_MAIN_SHORT_CUT("com_hisun_cas_shortcut", false),
    SETTINGS_BACK_CALL("com_hisun_cas_back_call", true),
    SETTING_VOICE_ISCHUNKED("com_hisun_cas_ischunked", true),// 支持快速语音
    SETTING_HANDSET("com_hisun_cas_handset", false),// 免提支持
    SETTINGS_DIRECT_CALL("com_hisun_cas_direct_call", true),// 拨打前提示
    SETTINGS_ENABLE_ENTER_KEY("com_hisun_cas_sendmessage_by_enterkey", true),
    SETTINGS_NEWS_NOTICE("com_hisun_cas_settings_news", true),//是否接收新消息通知
    SETTINGS_VOICE_NOTICE("com_hisun_cas_settings_voice", true),//是否开启声音提醒
    SETTINGS_SHAKE_NOTICE("com_hisun_cas_settings_shake", true),//是否开启振动提醒
    SETTINGS_QQ("com_hisun_cas_settings_qq",true),// 接收QQ
    SETTINGS_PHONE("com_hisun_cas_settings_phone",true),// 接收电话
    SETTINGS_EMAIL("com_hisun_cas_settings_email",true),// 接收邮箱
    SETTINGS_MIC("com_hisun_cas_settings_mic",true),// 接收主麦

    // 录音格式设置
    SETTINGS_AUTO("com_hisun_cas_settings_auto", true),// 自动识别
    SETTINGS_CLEAR("com_hisun_cas_settings_clear", true),//自动清理

    SETTINGS_KICKOFF("com_hisun_cas_settings_kickoff",false),
    /**
     * The 0L literal boxes to Long, so defaults in this group must be read as long values, not
     * int.
     */
    SETTINGS_ENTERPRISE_BOOK_BAKUP("com_hisun_cas_enterprise_book_lastreqTime",0L),//备份通讯录
    SETTINGS_ENTERPRISE_BOOK_BAKUP_REQUEST("com_hisun_cas_enterprise_book_lastreqTime_request",0L),//请求同步通讯录信息
    SETTINGS_CONTACT_UPDATE("com_hisun_cas_contact_lastreqTime",0L),//同步同事信息 
    SETTINGS_PRIVATE_GROUPS("com_hisun_cas_private_group_update",0L),//同步个人群组信息
    SETTINGS_PUBLIC_GROUPS("com_hisun_cas_public_group_update", 0L),//同步公共群组信息
    SETTINGS_SYS_MSG_UPDATE("com_hisun_rentarix_sysmsg_lastreqTime", 0L),//系统消息更新时间

    SETTINGS_CONSULTUI_REFRESH_TIMER("com_hisun_rentarix_consult_fragment_patient_pullrefresh_timer", 0L),// 床
    SETTINGS_MAIL_LIST_TIMER("com_hisun_rentarix_consult_ui_mail_list_timer", 0L),// 通讯录联系人 床
    SETTINGS_CONSULTUI_REFRESH_TIMER2("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_timer", 0L),// 医生
    AGENT_DOCTOR_REFRESH_TIMER("com_hisun_rentarix_consult_fragment_agent_doctor_pullrefresh_timer", 0L),// 代诊
    QUERY_SICK_DOCUMENT_TIME("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_query_sick_document_timer", 0L),// P
    QUERY_DOCTOR_DOCUMENT_TIME("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_query_doctor_document_timer", 0L),// D
    MY_DOCTOR_LIST("com_hisun_rentarix_consult_activity_my_doctor_list_timer", 0L),// my_docotr
    

    MY_PATIENT_ON_HOSPITAL("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_on_hospital", 0L),// my_patient_onhospital
    MY_PATIENT_OUT_HOSPITAL("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_out_hospital", 0L),// my_patient_outhospital
    MY_PATIENT_IHU("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_ihu", 0L),// my_patient_ihu
    MY_PATIENT_MEMBER("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_member", 0L),// my_patient_member

    
    
    /**
     * Plain 1 boxes to Integer, unlike the Long defaults above; casting this default to Long would
     * fail.
     */
    MEMBER_SERVICE_OPEN_WHEN_LONG("com_hisun_rentarix_consult_activity_member_service_open_when_long", 1),
    MEMBER_SERVICE_PRICE("com_hisun_rentarix_consult_activity_member_service_price", ""),
    
    MY_CONNECTIONS("com_hisun_get_my_connections", 0L),//同步联系人
    QUERY_MY_DOCTOR_LIST("com_hisun_query_my_doctor_list", 0L),//查询我得诊疗医生（我服务）(和我的医生区分开)
    QUERY_MY_PATIENT_LIST("com_hisun_query_my_patient_list", 0L),//查询我的签约患者(所有患者（包括普通患者用户）)
    TIMESTAMP_GET_CONNECT_STATUS("com_hisun_timestamp_get_connect_status", 0L),// 用来获取联系关系cache
    /**
     * Integer default 0, boxed from an int literal rather than a Long.
     */
    SETTINGS_KEYBORD_HEIGHT("com_hisun_cas_keybord_height", 0),
    SETTING_NET_WARN_TYPE("com_hisun_cas_net_warn_type", 0),
    SETTING_CHATTING_CONTACTID("com_hisun_cas_current_chatting_contactid", ""),// 永远保存当前聊天窗口的联系人，一处变更
    SETTINGS_ENTERPRISE_ADMIN("com_hisun_cas_enterprise_admin", ""),
    SETTINGS_REFERENCE_GROUP_MEMBERS("com_hisun_cas_group_members", 0L),//最近一次同步群成员的时间
    SETTINGS_CROPIMAGE_OUTPUTPATH("com_hisun_cas_CropImage_OutputPath", ""),// 裁剪临时路径
    SETTINGS_PREVIEW_IMAGE_LIST("com_hisun_cas_preview_image_list", ""),
    SETTINGS_CONTACT_BACKUP_VALIDATE("com_hisun_cas_contact_backup_validate", ""),
    SETTINGS_PREVIEW_SELECTED("com_hisun_cas_preview_selected", false),
    SETTINGS_ABSOLUTELY_EXIT("com_hisun_cas_absolutely_exit", false),
    SETTINGS_FULLY_EXIT("com_hisun_cas_fully_exit", false);
    // 存储在SharedPreferences 中的Key
    private final String mId;
    // 对应的默认值，不同的类型有不同的返回值
    private final Object mDefaultValue;

    /**
     * Keeps the key and default exactly as given; the default is held as Object, so its type is
     * whatever the literal boxed to.
     */
    CCPPreferenceSettings(String id, Object value) {
        mId = id;
        mDefaultValue = value;
    }

    /**
     * 获取是设置信息字段标志
     */
    public String getId() {
        return mId;
    }

    /**
     * 获取默认设置信息
     */
    public Object getDefaultValue() {
        // Returns the boxed default; the caller casts it to the type matching its literal, for
        // example Boolean for SETTINGS_FIRST_USE or Long for SETTINGS_CONTACT_UPDATE.
        return mDefaultValue;
    }

    /**
     * 根据标识返回设置信息
     */
    public static CCPPreferenceSettings fromId(String id) {
        // Linear scan over all constants in declaration order; values() builds a new array on each
        // call.
        for (CCPPreferenceSettings setting : values()) {
            // The stored key is the receiver, so a null id simply never matches instead of
            // throwing.
            if (setting.mId.equals(id)) {
                return setting;
            }
        }
        // No match, including a null or unknown id, yields null, which callers must check before
        // use.
        return null;
    }
}
