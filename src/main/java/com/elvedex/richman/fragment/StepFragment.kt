/*
 * Step tab that binds StepService, polls it for today's count through Messengers, and handles the
 * daily sign-in. Once the service connects, a self-repeating tick on the main-thread handler sends
 * the service a request with clientMessenger as replyTo. The answer comes back to the same
 * handler, which redraws the count, the progress ring and seven milestone icons. Sign-in state is
 * split across two caches: StepperResetCache holds today's flag, which StepperApp clears on a new
 * day, and StepperCache holds the running total of signed days.
 */
package com.elvedex.richman.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elvedex.richman.R
import com.elvedex.richman.aide.TimeUtil
import com.elvedex.richman.cache.StepperCache
import com.elvedex.richman.cache.StepperResetCache
import com.elvedex.richman.constant.ConstantData
import com.elvedex.richman.mvp.BaseFragment
import com.elvedex.richman.service.StepService
import com.king.view.circleprogressview.CircleProgressView

/**
 * Today's steps from StepService, asked for about once a second while the tab is shown, and the
 * daily sign-in.
 */
class StepFragment : BaseFragment() {

    /**
     * Milestone thresholds, paired index for index with walkViews; an icon lights once steps reach
     * its value, so 2500 steps lights the first three (600, 1000 and 2000).
     */
    private val walkSteps = intArrayOf(600, 1000, 2000, 3000, 5000, 7000, 10000)
    private val walkViews = intArrayOf(R.id.iv_walk_1, R.id.iv_walk_2, R.id.iv_walk_3, R.id.iv_walk_4,
        R.id.iv_walk_5, R.id.iv_walk_6, R.id.iv_walk_7)

    /**
     * Null until the service connects and again after it disconnects; a request made in between is
     * dropped by the safe call.
     */
    private var serviceMessenger: Messenger? = null

    /**
     * MSG_FROM_CLIENT here is the once-a-second tick; MSG_FROM_SERVER is the service's answer.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ConstantData.MSG_FROM_SERVER -> showSteps(msg.data.getInt("steps"))
                // The tick requests and then reposts itself one second later, so polling goes on
                // until onDestroyView clears the handler. While the tab is in the back the tick
                // keeps running, but requestSteps sends nothing.
                ConstantData.MSG_FROM_CLIENT -> {
                    requestSteps()
                    sendEmptyMessageDelayed(ConstantData.MSG_FROM_CLIENT, 1000L)
                }
            }
        }
    }
    private val clientMessenger = Messenger(handler)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            serviceMessenger = Messenger(service)
            // The first tick runs at once, so the count appears without a one-second wait.
            handler.sendEmptyMessage(ConstantData.MSG_FROM_CLIENT)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceMessenger = null
        }
    }

    override fun onBindLayout(): Int = R.layout.fragment_step

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_calendar).text = TimeUtil.getCurrentDate()
        view.findViewById<TextView>(R.id.tv_sign).setOnClickListener {
            // The guard means a second tap on the same day only refreshes the view, so the day
            // total rises by at most one per day.
            if (!StepperResetCache.isSignToday()) {
                StepperResetCache.setSignToday(true)
                StepperCache.setSignedDays(StepperCache.getSignedDays() + 1)
            }
            showSign()
        }
        showSign()
        // Starting the service before binding keeps it running after unbindService, so counting
        // goes on when this view is gone.
        val intent = Intent(requireContext(), StepService::class.java)
        requireContext().startService(intent)
        requireContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroyView() {
        // Messages are cleared before unbinding so that the tick cannot repost itself or send on a
        // dead connection.
        handler.removeCallbacksAndMessages(null)
        requireContext().unbindService(connection)
        super.onDestroyView()
    }

    private fun requestSteps() {
        // isInBack is true while the pager has not resumed this page (see BaseMainActivity), so a
        // hidden tab does not query the service.
        if (isInBack) return
        val msg = Message.obtain(null, ConstantData.MSG_FROM_CLIENT)
        // The service answers through replyTo, which posts MSG_FROM_SERVER back to this handler.
        msg.replyTo = clientMessenger
        try {
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private fun showSteps(steps: Int) {
        mView.findViewById<TextView>(R.id.tv_step_count).text = steps.toString()
        // The ring is given the raw step count, not a percentage.
        mView.findViewById<CircleProgressView>(R.id.cpv_progress).progress = steps
        for (i in walkViews.indices) {
            mView.findViewById<ImageView>(walkViews[i])
                .setImageResource(if (steps >= walkSteps[i]) R.mipmap.step_walk else R.mipmap.step_walk_gray)
        }
    }

    private fun showSign() {
        // Only the signed-in label is set here; before sign-in the button keeps the layout's text.
        if (StepperResetCache.isSignToday()) {
            mView.findViewById<TextView>(R.id.tv_sign).text = getString(R.string.step_dakaed)
        }
        mView.findViewById<TextView>(R.id.tv_day_account).text = StepperCache.getSignedDays().toString()
    }
}
