/*
 * Application base for the reporting library: it stores itself in INSTANCE for code that has no
 * Context, and if consent was stored earlier, it starts reporting at each launch.
 */
package com.ixvolin.shiranui.base

import android.app.Application

import com.ixvolin.shiranui.main.InfoManager
import com.ixvolin.shiranui.stroage.InfoStorage

/**
 * The library's Application base: the host hands in its contract, and once the user has agreed the
 * reporting starts at every launch.
 */
abstract class CloakApp : Application() {

    abstract val contract: CloakContract

    override fun onCreate() {
        super.onCreate()
        // Must come before startReport, which reads INSTANCE.contract.
        INSTANCE = this
        if (InfoStorage.isGetUserInfoUnlimit) {
            InfoManager.startReport()
        }
    }

    companion object {
        lateinit var INSTANCE: CloakApp
    }
}
