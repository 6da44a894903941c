/*
 * Obtains the device OAID and a derived device id and passes both to one callback. getDevIdAndOaId
 * asks getOaid first; getOaid answers at once from the cache, with an empty value when the cloud
 * switch is off, or after more than 10 recorded failures, and otherwise calls the app contract
 * while a 10-second timeout coroutine runs alongside. getOaidCallBack lets only the first answer
 * through, then initDevId builds the id as an MD5 of the OAID and Android ID hash codes and caches
 * it. Each timeout, empty answer or exception adds one to InfoStorage.oaidErrorCount.
 */
package com.ixvolin.shiranui.utils

import android.text.TextUtils
import android.util.Log
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.main.InfoManager
import com.ixvolin.shiranui.stroage.InfoStorage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备信息获取工具类
 */
object DevIdUtils {

    private const val TAG = "InfoManager"

    /**
     * 获取devId现在已经和OAID挂钩
     */
    fun getDevIdAndOaId(action: (oaId: String, devId: String) -> Unit) {
        // The current milliseconds serve only as a log tag that pairs this request with its
        // callback.
        getOaid("${System.currentTimeMillis()}") { oaId ->
            val devId = initDevId(oaId)
            // This may run on the thread of the SDK callback, on an IO thread after the timeout,
            // or on the caller's thread for cached or skipped cases.
            action.invoke(oaId, devId)
        }
    }

    /**
     * 获取设备Id
     * 云控变量
     */
    private fun initDevId(oaid: String): String {
        // When the switch is off, an empty id is returned and nothing is cached.
        if (!InfoManager.isCloudGetUserInfo("获取devid")) {
            Log.d(TAG, "initDevId 不符合条件 不获取")
            return ""
        }
        // Once cached, the same id is returned even if the OAID is later obtained or changes.
        if (!TextUtils.isEmpty(InfoStorage.deviceId)) {
            Log.d(TAG, "initDevId 直接返回已缓存的devid")
            return InfoStorage.deviceId
        }
        val androidId = InfoManager.getAndroidId()
        // The two decimal hash codes are joined as text, for example -12 and 345 give "-12345",
        // before hashing with MD5.
        val devIdStr = oaid.hashCode().toString() + androidId.hashCode().toString()
        //取hash值是-------> (oaid, androidId）把devId保存起来
        val devId = MD5Utils.md5(devIdStr)
        InfoStorage.deviceId = devId
        Log.d(TAG, "initDevId  生成devid:$devId    （oaid,androidId）---> (${oaid},${androidId}）")
        return devId
    }

    /**
     * 获取oaid方法
     * 可能崩溃和收不到回调
     * 进行超时处理
     */
    private fun getOaid(flag: String, action: (oaid: String) -> Unit) {
        // This flag is shared by the timeout job, the SDK callback and the exception path, so only
        // one of them delivers a result.
        val hasCallBack = AtomicBoolean()
        /**
         * 获取oaid的云控变量
         * 如果不符合条件 就直接回调
         */
        if (!InfoManager.isCloudGetUserInfo("获取oaid")) {
            getOaidCallBack(hasCallBack, action, "")
            Log.d(TAG, "getOaid 不符合条件 不获取")
            return
        }
        /**
         * 如果已经有了oaid 直接回调
         */
        if (!TextUtils.isEmpty(InfoStorage.deviceOaid)) {
            Log.d(TAG, "getOaid 直接返回已缓存的oaid")
            getOaidCallBack(hasCallBack, action, InfoStorage.deviceOaid)
            return
        }
        /**
         * 失败次数太多 视为无法获取
         */
        if (InfoStorage.oaidErrorCount > 10) {
            Log.d(TAG, "获取oaid失败太多 此设备视为无法获取")
            getOaidCallBack(hasCallBack, action, "")
            return
        }
        /**
         * 超时保护 没有回调获得时间太长就算超时
         */
        val job = GlobalScope.launch(Dispatchers.IO) {
            // A timely SDK answer cancels the job during this delay, so the failure count is only
            // raised when no answer has come within 10 seconds.
            delay(10 * 1000)
            Log.d(TAG, "getOaid 一直没有回调 10秒后视为超时")
            InfoStorage.oaidErrorCount += 1
            getOaidCallBack(hasCallBack, action, "")
        }
        job.start()
        Log.d(TAG, "getOaid 触发友盟 flag--->${flag}")
        try {
            CloakApp.INSTANCE.contract.getOaid { oaid ->
                Log.d(TAG, "oaid 获取完毕 回调---> oaid: $oaid  flag--->${flag}")
                if (!TextUtils.isEmpty(oaid)) {
                    getOaidCallBack(hasCallBack, action, oaid)
                    // The cache is written even when the answer comes after the timeout and is
                    // dropped, so the next call can use it.
                    InfoStorage.deviceOaid = oaid
                } else {
                    getOaidCallBack(hasCallBack, action, "")
                    InfoStorage.oaidErrorCount += 1
                }
                // Cancelling stops the pending timeout, so a delivered answer is not also counted
                // as a failure.
                job.cancel()
            }
        } catch (e: Exception) {
            Log.d(TAG, "getOaid 获取oaid崩溃")
            getOaidCallBack(hasCallBack, action, "")
            job.cancel()
            InfoStorage.oaidErrorCount += 1
        }
    }

    /**
     * 判断回调是否已经回调 如果是
     * 说明是超时处理之后的回调
     * 就不执行了
     */
    private fun getOaidCallBack(
        hasCallBack: AtomicBoolean,
        action: (oaid: String) -> Unit,
        oaid: String
    ) {
        // Later calls are dropped, so only the first result reaches action. The timeout job and the
        // SDK callback may come on different threads, so the check and the set are one step.
        if (!hasCallBack.compareAndSet(false, true)) return
        action.invoke(oaid)
    }

}
