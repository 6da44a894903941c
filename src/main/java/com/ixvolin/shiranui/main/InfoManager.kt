/*
 * Consent gate and start-up sequence for reporting. Every device read passes through
 * isCloudGetUserInfo, which returns the stored consent flag. onGetUserInfoUnlimit stores consent
 * and starts reporting at once, and CloakApp calls startReport on later launches. startReport runs
 * the once-a-day hook, then fires the track-info, install and qd requests without waiting for one
 * another.
 */
package com.ixvolin.shiranui.main

import android.provider.Settings
import android.util.Log
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.http.bean.TrackBean
import com.ixvolin.shiranui.stroage.InfoStorage
import com.ixvolin.shiranui.utils.DevIdUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 用户信息获取的开关：用户同意之前不获取任何信息，也不上报
 */
object InfoManager {

    private const val TAG = "InfoManager"

    /**
     * Logs each check with its reason and returns false until consent is stored.
     */
    fun isCloudGetUserInfo(reason: String): Boolean {
        val allowed = InfoStorage.isGetUserInfoUnlimit
        Log.d(TAG, "isCloudGetUserInfo $reason -> $allowed")
        return allowed
    }

    fun getAndroidId(): String {
        if (!isCloudGetUserInfo("获取androidId")) {
            return ""
        }
        // Returns an empty string both without consent and when the system gives null.
        return Settings.Secure.getString(CloakApp.INSTANCE.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * 用户同意协议：记下同意并开始上报
     */
    fun onGetUserInfoUnlimit() {
        InfoStorage.isGetUserInfoUnlimit = true
        startReport()
    }

    internal fun startReport() {
        // Locale.ROOT keeps the digits Western in any locale, so comparing with the stored date
        // stays stable.
        val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        // Runs at most once per calendar day in device time; the first report after consent counts
        // as a new day whenever the stored date differs.
        if (InfoStorage.lastStartDate != today) {
            InfoStorage.lastStartDate = today
            CloakApp.INSTANCE.contract.onNewDate()
            CloakHttp.flushTrackTime()
        }
        // 归因在install之前检查：install发送成功才触发归因，所以首次启动不取，下次启动再取
        CloakHttp.getTrackInfo { }
        // install 只发一次，且在devid生成之后，请求才带上 l_id
        DevIdUtils.getDevIdAndOaId { _, _ ->
            if (!InfoStorage.isSendTrackInstall && !TrackUtil.sendingInstallEvent) {
                // Set before sending, so a second startReport in the same process cannot send
                // install again while the first is in flight; the stored isSendTrackInstall covers
                // later launches.
                TrackUtil.sendingInstallEvent = true
                CloakHttp.sendTrackEvent(TrackBean("install", "", System.currentTimeMillis()))
            }
        }
        CloakHttp.sendQdInfo(CloakApp.INSTANCE.contract.getHumeId()) { isSuc, isQd ->
            if (isSuc) {
                // After a failed request the stored flag keeps its previous value; a null isQd
                // counts as false.
                InfoStorage.isQdDev = isQd == true
            }
        }
    }
}
