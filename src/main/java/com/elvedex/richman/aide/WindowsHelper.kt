package com.elvedex.richman.aide

import android.app.Activity
import android.view.WindowManager

import androidx.core.view.WindowInsetsControllerCompat

/**
 * Sets an activity's status-bar colour and icon tone in one call.
 */
object WindowsHelper {
    /**
     * Colours the window top (status bar); darkIcons asks for dark status-bar icons on a light colour.
     */
    fun changeWindowsBg(activity: Activity, color: Int, darkIcons: Boolean) {
        val window = activity.window
        // Without this flag the window does not draw the bar background, so the colour set next
        // would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = darkIcons
    }
}
