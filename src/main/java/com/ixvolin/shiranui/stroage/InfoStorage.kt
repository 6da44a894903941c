/*
 * Persists user, device and tracking state as key-value pairs in one MMKV store opened under the
 * ID "user_info_module". Each property reads and writes its own fixed key and returns a default
 * when nothing is stored yet; the defaults differ per property (false, 0, -1, -100, "", "null",
 * "g"). The cached tracking events are kept as one Gson JSON string, and per-event send times use
 * keys built from the event name.
 */
package com.ixvolin.shiranui.stroage

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvolin.shiranui.http.bean.CacheTrackBean
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * 用户信息存储
 */
object InfoStorage {

    /**
     * Every property and method in this object reads and writes this single store, so its ID
     * decides which saved values are visible.
     */
    private val mmkv = MMKV.mmkvWithID("user_info_module")

    private const val KEY_IS_ALIVE_TIME_ENOUGH = "is_alive_time_enough"

    /**
     * 获取初始化的所有信息是否已经满足
     */
    var isGetUserInfoUnlimit: Boolean
        get() = mmkv.getBoolean(KEY_IS_ALIVE_TIME_ENOUGH, false)
        set(value) {
            // The value lives under the is_alive_time_enough key, so the key string rather than
            // the property name decides which saved value is read; changing it makes the getter
            // fall back to false.
            mmkv.encode(KEY_IS_ALIVE_TIME_ENOUGH, value)
        }

    private const val KEY_IS_DEV_QD = "is_qd_dev"


    /**
     * 获取渠道名是否是渠道
     */
    var isQdDev: Boolean
        get() = mmkv.getBoolean(KEY_IS_DEV_QD, false)
        set(value) {
            mmkv.encode(KEY_IS_DEV_QD, value)
        }

    private const val KEY_IS_TRIGGER_ATTRIBUTION = "is_trigger_attribution"

    /**
     * 是否已经触发归因
     */
    var isTriggerAttribution: Boolean
        get() = mmkv.decodeBool(KEY_IS_TRIGGER_ATTRIBUTION, false)
        set(value) {
            mmkv.encode(KEY_IS_TRIGGER_ATTRIBUTION, value)
        }

    private const val KEY_OAID_TIMEOUT_COUNT = "oaid_timeout_count"

    /**
     * oaid错误次数
     */
    var oaidErrorCount: Int
        get() = mmkv.decodeInt(KEY_OAID_TIMEOUT_COUNT, 0)
        set(value) {
            mmkv.encode(KEY_OAID_TIMEOUT_COUNT, value)
        }

    private const val KEY_IS_SEND_TRACK_INSTALL = "is_send_track_install"

    // 只会记为已发送
    var isSendTrackInstall: Boolean
        get() = mmkv.getBoolean(KEY_IS_SEND_TRACK_INSTALL, false)
        set(value) {
            // The assigned value is ignored and true is always written, so assigning false still
            // marks the install event as sent and nothing here can clear the flag.
            mmkv.encode(KEY_IS_SEND_TRACK_INSTALL, true)
        }

    private const val KEY_REQUEST_BODY = "trackrequestbody"

    /**
     * Reads give an empty string when the key has never been written.
     */
    var trackRequestBody: String?
        get() = mmkv.decodeString(KEY_REQUEST_BODY, "")
        set(value) {
            mmkv.encode(KEY_REQUEST_BODY, value)
        }

    private const val KEY_ACT_TIMES = "user_act_times"

    /**
     * Reads give -100 until a value is stored, which keeps "never stored" apart from a real count
     * of 0.
     */
    var actTimes: Int
        get() = mmkv.decodeInt(KEY_ACT_TIMES, -100)
        set(value) {
            mmkv.encode(KEY_ACT_TIMES, value)
        }

    private const val KEY_FIRST_TRACK_DATE = "user_first_track_date"

    var firstTrackDate: Int
        get() = mmkv.decodeInt(KEY_FIRST_TRACK_DATE, -100)
        set(value) {
            mmkv.encode(KEY_FIRST_TRACK_DATE, value)
        }

    private const val KEY_CACHE_TRACK_PARAMS = "new_cached_track_event"


    /**
     * Gives an empty list when the key is missing, the stored string is empty, or Gson throws
     * while parsing, so callers need no error handling for a bad cache.
     */
    fun getCachedTrackEvtList(): List<CacheTrackBean> {
        val json = mmkv.decodeString(KEY_CACHE_TRACK_PARAMS, "")
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CacheTrackBean objects instead of untyped maps.
        val type: Type = object : TypeToken<List<CacheTrackBean>>() {}.type
        return try {
            Gson().fromJson<List<CacheTrackBean>>(json, type)
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * 保存已经记录的事件参数
     */
    fun setCacheTrackEvtList(list: List<CacheTrackBean>) {
        // The whole stored list is replaced, so adding one event means reading it with
        // getCachedTrackEvtList, appending, and writing the full list back.
        mmkv.encode(KEY_CACHE_TRACK_PARAMS, Gson().toJson(list))
    }

    private const val KEY_GET_QD_FAIL_TIME = "get_qd_fail_time"

    /**
     * Reads give -1 until a time has been saved.
     */
    var getQdFailTime: Long
        get() = mmkv.decodeLong(KEY_GET_QD_FAIL_TIME, -1)
        set(value) {
            mmkv.encode(KEY_GET_QD_FAIL_TIME, value)
        }

    private const val KEY_SEND_QD_TIME = "send_qd_time"

    var sendQdTime: Long
        get() = mmkv.decodeLong(KEY_SEND_QD_TIME, -1)
        set(value) {
            mmkv.encode(KEY_SEND_QD_TIME, value)
        }

    private const val KEY_HOUR_TIME_RECORD = "hour_time_record"

    /**
     * 小时计时时间
     */
    var hourTimeRecord: Long
        get() = mmkv.decodeLong(KEY_HOUR_TIME_RECORD, -1)
        set(value) {
            mmkv.encode(KEY_HOUR_TIME_RECORD, value)
        }

    private const val KEY_USER_LTV = "user_ltv"

    /**
     * 用户的价值
     */
    var userLtv: Float
        get() = mmkv.decodeFloat(KEY_USER_LTV, 0f)
        set(value) {
            mmkv.encode(KEY_USER_LTV, value)
        }

    private const val KEY_LAST_SEND_LTV = "last_send_ltv_step"

    /**
     * 最后一个发送的ltv
     */
    var lastSendStep: Int
        get() = mmkv.decodeInt(KEY_LAST_SEND_LTV, -1)
        set(value) {
            mmkv.encode(KEY_LAST_SEND_LTV, value)
        }

    //记录安装时间

    private const val KEY_INSTALL_TIME = "app_install_time"

    /**
     * Reads give 0 until an install time is recorded.
     */
    var appInstallTime: Long
        get() = mmkv.decodeLong(KEY_INSTALL_TIME, 0)
        set(value) {
            mmkv.encode(KEY_INSTALL_TIME, value)
        }

    private const val KEY_DEV_ID = "device_id"

    /**
     * An unset id reads as an empty string, which DevIdUtils treats as "not yet generated".
     */
    var deviceId: String
        get() = mmkv.decodeString(KEY_DEV_ID) ?: ""
        set(value) {
            mmkv.encode(KEY_DEV_ID, value)
        }

    private const val KEY_DEV_OAID = "device_oaid"

    var deviceOaid: String
        get() = mmkv.decodeString(KEY_DEV_OAID) ?: ""
        set(value) {
            mmkv.encode(KEY_DEV_OAID, value)
        }

    private const val KEY_APP_TRACK_CHANNEL = "app_track_channel"

    /**
     * An unset channel reads as the four-letter string "null", not as an empty string, so an
     * emptiness check does not detect it as missing.
     */
    var appTrackChannel: String
        get() = mmkv.decodeString(KEY_APP_TRACK_CHANNEL) ?: "null"
        set(value) {
            mmkv.encode(KEY_APP_TRACK_CHANNEL, value)
        }

    private const val KEY_APP_TRACK_PLAN = "app_track_plan"

    var appTrackPlan: String
        get() = mmkv.decodeString(KEY_APP_TRACK_PLAN) ?: "null"
        set(value) {
            mmkv.encode(KEY_APP_TRACK_PLAN, value)
        }

    private const val KEY_APP_LAUNCH_MODE = "app_launch_mode"

    /**
     * app启动模式
     */
    var appLaunchMode: Int
        get() = mmkv.decodeInt(KEY_APP_LAUNCH_MODE, 0)
        set(value) {
            mmkv.encode(KEY_APP_LAUNCH_MODE, value)
        }

    private const val KEY_USER_GROUP = "user_group"

    /**
     * The default "g" is given both to decodeString and by the elvis operator, so the getter never
     * returns null.
     */
    var userGroup: String
        get() = mmkv.decodeString(KEY_USER_GROUP, "g") ?: "g"
        set(value) {
            mmkv.encode(KEY_USER_GROUP, value)
        }

    private const val KEY_COMPETITION_COUNT = "competition_count"

    var competitionCount: Int
        get() = mmkv.decodeInt(KEY_COMPETITION_COUNT, 0)
        set(value) {
            mmkv.encode(KEY_COMPETITION_COUNT, value)
        }


    /**
     * The key is built from the event name, for example "login" reads "login_send_time"; an event
     * that was never saved gives 0.
     */
    fun getTrackEventTime(eventName: String): Long {
        return mmkv.decodeLong("${eventName}_send_time", 0)
    }

    fun saveTrackEventTime(eventName: String) {
        // Stores the wall-clock time in milliseconds at the moment of the call.
        mmkv.encode("${eventName}_send_time", System.currentTimeMillis())
    }

    private const val KEY_LAST_START_DATE = "last_start_date"

    var lastStartDate: String
        get() = mmkv.decodeString(KEY_LAST_START_DATE) ?: ""
        set(value) {
            mmkv.encode(KEY_LAST_START_DATE, value)
        }

    private const val KEY_SEND_AD_LOADED = "is_send_ad_load"

    var sendAdLoadedEventCount: Int
        get() = mmkv.getInt(KEY_SEND_AD_LOADED, 0)
        set(value) {
            mmkv.encode(KEY_SEND_AD_LOADED, value)
        }

}
