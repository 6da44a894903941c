/*
 * Declares what an implementer supplies: channel, version and package strings, a pure-mode flag,
 * callbacks that deliver an OAID or a location, and refresh hooks.
 */
package com.ixvolin.shiranui.base

import com.ixvolin.shiranui.http.bean.GdLonBean

interface CloakContract {

    fun getAppChannel():String

    fun getVersionCode():String

    fun getVersionName():String

    fun getPackageName():String

    fun getPureMode() :Boolean

    fun getAppHttpAdmin():String

    fun getHumeId():String

    fun onNewDate()

    fun getOaid(action :(String)->Unit)

    fun getLocation(action :(GdLonBean)->Unit)

    fun flushGMUserInfo(userSet: Map<String, String?>)

    fun flushAppNetConfig()
}
