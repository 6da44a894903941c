/*
 * Keeps a persisted list of tracking events that failed to send, and resends them as one batch.
 * Appends and removals lock on this object, so two read-modify-write passes on InfoStorage cannot
 * lose each other's entries.
 */
package com.ixvolin.shiranui.main

import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.http.bean.CacheTrackBean
import com.ixvolin.shiranui.http.bean.TrackBean
import com.ixvolin.shiranui.stroage.InfoStorage

/**
 * 发送失败的事件缓存在本地，下次发送成功后补发
 */
object TrackUtil {

    /**
     * Volatile, so the flag InfoManager sets is seen on other threads; it lasts only for the
     * process.
     */
    @Volatile
    var sendingInstallEvent = false

    @Synchronized
    fun cacheTrackEvent(bean: CacheTrackBean) {
        // The whole list is read, extended and written back; an equal event already in the list is
        // kept alongside.
        InfoStorage.setCacheTrackEvtList(InfoStorage.getCachedTrackEvtList() + bean)
    }

    fun sendCachedTrackEvent() {
        val cached = InfoStorage.getCachedTrackEvtList()
        if (cached.isEmpty()) {
            return
        }
        // On failure nothing changes, so the same batch goes out again on the next call.
        CloakHttp.sendCachedTrackEvent(cached.map { TrackBean(it.event, it.event_param, it.ts) }) { isSuc ->
            if (isSuc) {
                // Only the sent events go: one cached while this batch was out waits for the next.
                synchronized(this) {
                    InfoStorage.setCacheTrackEvtList(InfoStorage.getCachedTrackEvtList() - cached)
                }
            }
        }
    }
}
