/*
 * Application class that initialises MMKV and gives the reporting base class a contract object
 * with the channel, version, package name, host and daily-reset hook. CloakApp.onCreate sets its
 * INSTANCE and may call InfoManager.startReport, which reads this contract. The contract therefore
 * has to be ready by then, which the property initialiser makes sure of. The device-data callbacks
 * answer at once on the caller's thread, so a caller waiting on them carries on without delay.
 */
package com.elvedex.richman

import android.util.Log

import com.elvedex.richman.cache.StepperResetCache
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.base.CloakContract
import com.ixvolin.shiranui.http.bean.GdLonBean
import com.tencent.mmkv.MMKV

/**
 * The app's Application: sets up MMKV and gives the reporting library its contract.
 * getOaid, getLocation, flushGMUserInfo and flushAppNetConfig are plain stand-ins: the device's OAID
 * and location services and the ad SDK behind them are not part of this app (no OAID, no location,
 * user info logged).
 */
class StepperApp : CloakApp() {

    override val contract: CloakContract = object : CloakContract {
        // Channel and hume id both come from the build flavor, so each flavor reports under its
        // own name.
        override fun getAppChannel(): String = BuildConfig.FLAVOR

        override fun getVersionCode(): String = BuildConfig.VERSION_CODE.toString()

        override fun getVersionName(): String = BuildConfig.VERSION_NAME

        override fun getPackageName(): String = this@StepperApp.packageName

        override fun getPureMode(): Boolean = false

        // A placeholder host name: runs reach the app server through the JVM's proxy settings.
        override fun getAppHttpAdmin(): String = "app.example"

        override fun getHumeId(): String = BuildConfig.FLAVOR

        // InfoManager.startReport calls this at the first report of a new yyyyMMdd day, so
        // StepperResetCache, which holds the sign-in flag that StepFragment reads, starts empty
        // each day.
        override fun onNewDate() {
            StepperResetCache.clearAllData()
        }

        override fun getOaid(action: (String) -> Unit) = action("")

        override fun getLocation(action: (GdLonBean) -> Unit) = action(GdLonBean())

        override fun flushGMUserInfo(userSet: Map<String, String?>) {
            Log.i("StepperApp", "flushGMUserInfo: $userSet")
        }

        override fun flushAppNetConfig() {
        }
    }

    override fun onCreate() {
        // The library's storage sits on MMKV, so it is ready before CloakApp starts the reporting.
        MMKV.initialize(this)
        super.onCreate()
    }
}
