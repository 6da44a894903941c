/*
 * Runs the launch screen. A progress bar fills over 2.5 seconds, then the flow shows an agreement
 * dialog on first run, asks for sensor and activity permissions, and finally opens StepActivity
 * and closes itself. StartAgreeDialogFragment reports back through onAgree or onDisagree. Agreeing
 * stores a flag in StepperCache so later launches skip the dialog. Whatever the permission
 * outcome, the flow ends in goStep.
 */
package com.elvedex.richman

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.elvedex.richman.aide.WindowsHelper
import com.elvedex.richman.cache.StepperCache
import com.elvedex.richman.dialog.StartAgreeCallback
import com.elvedex.richman.dialog.StartAgreeDialogFragment
import com.ixvolin.shiranui.main.InfoManager

class StartActivity : AppCompatActivity(), StartAgreeCallback {

    private var agreeDialog: StartAgreeDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        WindowsHelper.changeWindowsBg(this, Color.parseColor("#FFFFFF"), true)
        // Animates from 0 to 100 across 2500 ms and writes each value into the progress bar.
        // Reaching 100 is what starts the next step, so changing the end value means changing the
        // check below as well.
        val valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            findViewById<ProgressBar>(R.id.pb_start_progress).progress = value
            if (value == 100) {
                startNext()
            }
        }
        valueAnimator.duration = 2500
        valueAnimator.setTarget(findViewById<ProgressBar>(R.id.pb_start_progress))
        valueAnimator.start()
    }

    private fun startNext() {
        // The stored flag stays false until the user has agreed once. The dialog is shown with an
        // empty tag in a transparent theme and calls back into this activity.
        if (!StepperCache.getShowAgreement()) {
            agreeDialog = StartAgreeDialogFragment(this)
            agreeDialog?.let {
                it.setStyle(DialogFragment.STYLE_NORMAL, R.style.theme_transparent)
                it.show(supportFragmentManager, "")
            }
        } else {
            requestPermission()
        }
    }

    /**
     * The flag is saved before the dialog closes and permissions are requested, so a relaunch
     * after this point goes straight to the permission step.
     */
    override fun onAgree() {
        InfoManager.onGetUserInfoUnlimit()
        StepperCache.setShowAgreement(true)
        agreeDialog?.dismiss()
        requestPermission()
    }

    /**
     * Declining closes the launch screen without opening StepActivity.
     */
    override fun onDisagree() {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both branches call goStep, so the app proceeds whether or not the permissions were
        // granted.
        if (requestCode == 1 && hasAllPermission(permissions)) {
            goStep()
        } else {
            goStep()
        }
    }

    /**
     * Checks the requested permission names, not grantResults. It returns false as soon as the
     * array holds ACTIVITY_RECOGNITION or BODY_SENSORS, and true otherwise, including for an empty
     * array.
     */
    private fun hasAllPermission(permissions: Array<out String>): Boolean {
        for (permission in permissions) {
            if (Manifest.permission.ACTIVITY_RECOGNITION == permission) {
                return false
            }
            if (Manifest.permission.BODY_SENSORS == permission) {
                return false
            }
        }
        return true
    }

    private fun requestPermission() {
        // On Android 9 and later, each of the three permissions not yet granted is added to a
        // request under code 1. If all three are already granted, the request is skipped and
        // goStep runs at once. Older versions go straight to goStep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val permissions = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BODY_SENSORS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.BODY_SENSORS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.FOREGROUND_SERVICE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.FOREGROUND_SERVICE)
            }
            if (permissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 1)
            } else {
                goStep()
            }
        } else {
            goStep()
        }
    }

    /**
     * Finishing after the launch removes this screen from the back stack, so pressing back in
     * StepActivity does not return to the launch screen.
     */
    private fun goStep() {
        val intent = Intent(this, StepActivity::class.java)
        startActivity(intent)
        finish()
    }

}
