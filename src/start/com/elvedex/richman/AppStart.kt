/*
 * Robolectric run that starts the stub server, wires StepService for binding, and launches the
 * manifest's launcher activity. It then advances the main looper by three seconds of virtual time
 * and prints the visible text and progress bars of the screen it reaches, and of any dialog over
 * that screen.
 */
package com.elvedex.richman

import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.elvedex.richman.service.StepService
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * The start (README): Robolectric, the host, starts the app as Android does, from the launcher
 * activity of the manifest, lets the splash run out and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StubServer().start()
        val app = RuntimeEnvironment.getApplication()
        // Robolectric runs no service by itself: StepService is created and handed to the app's binds.
        val service = Robolectric.buildService(StepService::class.java).create().get()
        // Every bind to StepService is answered with this instance's binder, so StepFragment's
        // connection gets a working Messenger.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepService::class.java), service.onBind(null))
        // The launcher is looked up from the merged manifest the way the system finds it; !! fails
        // the run if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Three seconds covers the splash fill, which takes 2500 ms in LaunchFlowTest, so the
        // screen after it is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        println("== ${app.getString(R.string.app_name)}: ${activity.javaClass.simpleName}")
        printTree(activity.window.decorView, "  ")
        // takeIf skips a dialog that was already dismissed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog over it:")
            printTree(it.window!!.decorView, "  ")
        }
    }

    private fun printTree(view: View, indent: String) {
        // A hidden view and its whole subtree are skipped, so a GONE panel prints nothing.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.text}")
        if (view is ProgressBar) println("$indent[progress ${view.progress}/${view.max}]")
        // Depth-first in child order, so lines print top to bottom as laid out.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), indent)
    }
}
