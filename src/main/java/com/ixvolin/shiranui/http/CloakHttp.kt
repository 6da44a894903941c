/*
 * Sends all network traffic for tracking and attribution through two Retrofit services: one for
 * the app's own API and one for the tracking collector. Both run on OkHttp clients that add device
 * and app query parameters to every request. Track events are sent on IO coroutines and their
 * results are written to InfoStorage. A successful send sets the attribution flag that
 * getTrackInfo needs before it will query the channel, and getTrackInfo must store a channel
 * before flushTrackTime does anything. When an event fails to send, it is cached through TrackUtil
 * and resent after the next single event succeeds.
 */
package com.ixvolin.shiranui.http

import android.os.Build
import android.util.Log
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.http.bean.CacheTrackBean
import com.ixvolin.shiranui.http.bean.TrackBean
import com.ixvolin.shiranui.main.InfoManager
import com.ixvolin.shiranui.main.TrackUtil
import com.ixvolin.shiranui.stroage.InfoStorage
import com.ixvolin.shiranui.utils.DevIdUtils
import com.ixvolin.shiranui.utils.NewRomUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

object CloakHttp {

    /**
     * Built when the object is first used, so CloakApp.INSTANCE.contract must already be able to
     * supply the host by then.
     */
    private val appRetrofit =
        Retrofit.Builder()
            .client(getOkHttpClient())
            .baseUrl("https://${CloakApp.INSTANCE.contract.getAppHttpAdmin()}/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    internal val appService: CloakService = appRetrofit.create(CloakService::class.java)

    private const val TRACK_ADMIN = "collector.example"
    /**
     * Uses a separate OkHttpClient from appRetrofit, because getOkHttpClient builds a new client
     * on every call.
     */
    private val trackRetrofit =
        Retrofit.Builder()
            .client(getOkHttpClient())
            .baseUrl("https://${TRACK_ADMIN}/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    internal val trackService: TrackService = trackRetrofit.create(TrackService::class.java)

    const val TAG = "Clock-Http"

    /**
     * Each call returns a new client, so the two Retrofit instances do not share connections.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val interceptor = LoggingInterceptor.Builder()
            .setLevel(Level.NONE)
            .log(Platform.INFO)
            .request(TAG)
            .response(TAG)
            .build()

        // Interceptors run in the order they are added, so the logging interceptor sees the URL
        // after the common parameters have been appended.
        val builder = OkHttpClient.Builder()
        // 为每个请求附加公共参数
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Values are read again on every request, so later changes to deviceId or the ROM
                // info appear in later requests. addQueryParameter appends, so a parameter the
                // request already carries is sent twice.
                val httpUrl = request.url
                    .newBuilder()
                    .addQueryParameter("channel", CloakApp.INSTANCE.contract.getAppChannel())
                    .addQueryParameter("pkg", CloakApp.INSTANCE.contract.getPackageName())
                    .addQueryParameter("app_ver", CloakApp.INSTANCE.contract.getVersionName())
                    .addQueryParameter("l_id", InfoStorage.deviceId)
                    .addQueryParameter("an_id", InfoManager.getAndroidId())
                    .addQueryParameter("os_ver", Build.VERSION.RELEASE)
                    .addQueryParameter("rom", NewRomUtils.getRomInfo().uiName)
                    .addQueryParameter("rom_ver", NewRomUtils.getRomInfo().uiVersion)
                    .addQueryParameter("brand", Build.BRAND.lowercase(Locale.ROOT), )
                    .build()

                return chain.proceed(request.newBuilder().url(httpUrl).build())
            }
        })
        builder.addInterceptor(interceptor)
        // Connect, read and write each get a limit of 10 seconds.
        builder.connectTimeout(10L, TimeUnit.SECONDS)// 连接超时
        builder.readTimeout(10L, TimeUnit.SECONDS) // 读取超时
        builder.writeTimeout(10L, TimeUnit.SECONDS) // 写入超时
        return builder.build()
    }

    /**
     * [events] 事件列表
     * [action] 结果 true成功 false失败
     */
    internal fun sendCachedTrackEvent(events: List<TrackBean>, action: (Boolean) -> Unit) {
        // The callback runs on the IO thread, not on Main.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response =
                    trackService.sendCachedTrackEvent(events).execute()
                if (response.isSuccessful()) {
                    Log.i("Cloak-Track", "缓存事件发送成功 记录所有事件发送成功时间")
                    // Each event's send time is saved only after the whole batch succeeds; a
                    // failed batch leaves every event's time unchanged.
                    events.forEach {
                        InfoStorage.saveTrackEventTime(it.event)
                    }
                    action.invoke(true)
                } else {
                    Log.i("Cloak-Track", "缓存事件发送失败")
                    action.invoke(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("Cloak-Track", "缓存事件发送失败")
                action.invoke(false)
                Log.i(TAG, "request -> ${e.message}")
            }
        }
    }

    /**
     * 发送单个Track事件
     */
    internal fun sendTrackEvent(eventBean: TrackBean) {
        // There is no callback; the outcome is seen only through InfoStorage and the TrackUtil
        // cache.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response =
                    trackService.sendTrackingEvent(eventBean).execute()
                if (response.isSuccessful()) {
                    // The first successful send of any event turns on the gate that getTrackInfo
                    // checks.
                    if (!InfoStorage.isTriggerAttribution) {
                        InfoStorage.isTriggerAttribution = true
                    }
                    Log.i("Cloak-Track", "${eventBean.event} 发送成功")
                    InfoStorage.saveTrackEventTime(eventBean.event)
                    when (eventBean.event) {
                        "install" -> {
                            InfoStorage.isSendTrackInstall = true
                            // Clears TrackUtil's in-flight flag for the install event, but only on
                            // success; on a failure the flag stays set.
                            TrackUtil.sendingInstallEvent = false
                        }
                        "ad_loaded_cn" -> {
                            InfoStorage.sendAdLoadedEventCount++
                        }
                    }
                    // 尝试发送缓存在本地的其他事件
                    TrackUtil.sendCachedTrackEvent()
                } else {
                    Log.i("Cloak-Track", "${eventBean.event} 接口发送失败 缓存事件")
                    // The cached copy keeps the event's original ts, so a resend reports when the
                    // event happened, not when it was resent.
                    TrackUtil.cacheTrackEvent(CacheTrackBean(eventBean.event,
                        eventBean.event_param,
                        eventBean.ts))
                }
                // Recorded after any HTTP response, successful or not, but not when an exception
                // is thrown.
                InfoStorage.trackRequestBody = eventBean.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("Cloak-Track", "${eventBean.event} 接口发送失败 缓存事件")
                TrackUtil.cacheTrackEvent(CacheTrackBean(eventBean.event,
                    eventBean.event_param,
                    eventBean.ts))
                Log.i(TAG, "request -> ${e.message}")
            }
        }
    }

    /**
     * 获取渠道信息
     */
    fun getTrackInfo(action: (Boolean) -> Unit) {
        // No event has been sent successfully yet, so the result is false and no request is made.
        if (!InfoStorage.isTriggerAttribution) {
            action.invoke(false)
            return
        }

        // The literal string "null" marks a channel that has not been fetched. Any other stored
        // value counts as already known and returns true without a request.
        if (InfoStorage.appTrackChannel != "null") {
            action.invoke(true)
            return
        }

        DevIdUtils.getDevIdAndOaId { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO) {
                // Waits five seconds after the device ID callback before querying.
                delay(5000L)
                var isSuc = false
                try {
                    val response =
                        appService.getTrackInfo().execute()
                    val bean = response.body()
                    // An error HTTP status, a missing body or a nonzero code all skip the storage
                    // updates, and isSuc stays false.
                    if (response.isSuccessful() && bean != null && bean.code == 0) {
                        val channel = bean.detail?.channel
                        val plan = bean.detail?.plan
                        // The result is true only when the server returns a real channel. For
                        // example, a channel of "" or "null" still updates actTimes but reports
                        // false.
                        if (!channel.isNullOrEmpty() && channel != "null") {
                            // 回传了渠道编号
                            isSuc = true
                            InfoStorage.appTrackChannel = channel
                        }
                        if (!plan.isNullOrEmpty()) {
                            InfoStorage.appTrackPlan = plan
                        }
                        // -100 stands for a missing detail or field. For example, when detail is
                        // null, both actTimes and firstTrackDate become -100.
                        InfoStorage.actTimes = bean.detail?.act_times ?: -100
                        InfoStorage.firstTrackDate = bean.detail?.first_track_date ?: -100
                        Log.i("Cloak-Track",
                            "最新Track Time获取完毕 actTimes:${InfoStorage.actTimes} firstTrackDate:${InfoStorage.firstTrackDate}")

                        // The channel, act times and first track date are passed to the contract
                        // as strings. The channel is read back from storage, so it may be an
                        // earlier value if this response had none.
                        val userData = HashMap<String, String?>()
                        userData["track"] = InfoStorage.appTrackChannel
                        userData["act_times"] = InfoStorage.actTimes.toString()
                        userData["first_track_date"] = InfoStorage.firstTrackDate.toString()
                        CloakApp.INSTANCE.contract.flushGMUserInfo(userData)

                    }
                    // The callback runs on the Main dispatcher, unlike the callbacks of the send
                    // methods.
                    withContext(Dispatchers.Main) {
                        action.invoke(isSuc)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i(TAG, "request -> ${e.message}")
                    withContext(Dispatchers.Main) {
                        action.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * 刷新Track时间参数
     */
    internal fun flushTrackTime() {
        // Does nothing until getTrackInfo has stored a channel.
        if (InfoStorage.appTrackChannel == "null") {
            Log.i("Cloak-Track", "尚未获取track info不去刷新Track Time")
            return
        }

        // Repeats getTrackInfo's refresh of actTimes and firstTrackDate, but with no initial
        // delay, no channel or plan update and no callback.
        DevIdUtils.getDevIdAndOaId { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val response =
                        appService.getTrackInfo().execute()
                    val bean = response.body()
                    if (response.isSuccessful() && bean != null && bean.code == 0) {
                        InfoStorage.actTimes = bean.detail?.act_times ?: -100
                        InfoStorage.firstTrackDate = bean.detail?.first_track_date ?: -100
                        Log.i("Cloak-Track",
                            "最新Track Time获取完毕 actTimes:${InfoStorage.actTimes} firstTrackDate:${InfoStorage.firstTrackDate}")

                        val userData = HashMap<String, String?>()
                        userData["track"] = InfoStorage.appTrackChannel
                        userData["act_times"] = InfoStorage.actTimes.toString()
                        userData["first_track_date"] = InfoStorage.firstTrackDate.toString()
                        CloakApp.INSTANCE.contract.flushGMUserInfo(userData)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i(TAG, "request -> ${e.message}")
                }
            }
        }
    }

    /**
     * 上传渠道数据
     */
    internal fun sendQdInfo(data: String, action: (Boolean, Boolean?) -> Unit) {
        // The callback is invoked on the IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response =
                    appService.sendQdLog(data).execute()
                val bean = response.body()
                if (response.isSuccessful() && bean != null && bean.code == 0) {
                    // A null detail or qd is reported as false, with the first argument still
                    // true.
                    action.invoke(true, bean.detail?.qd == true)
                    return@launch
                } else {
                    Log.d("Cloak-Info", "sendQdInfo失败 - 请求失败")
                    // On failure the callback is held back five seconds before false is reported.
                    delay(5000L)
                    action.invoke(false, null)
                    return@launch
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Cloak-Info", "sendQdInfo失败 - 过程崩溃")
                // After an exception the code waits five seconds and then reaches the final invoke
                // below. The return@launch calls above keep the success and error paths from
                // reaching it too.
                delay(5000L)
            }
            action.invoke(false, null)
        }
    }

}
