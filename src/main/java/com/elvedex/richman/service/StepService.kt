/*
 * Foreground service that counts steps from the device step sensor, keeps today's total in memory
 * and stores it per date through StepDataDao. onCreate posts the foreground notification,
 * registers a broadcast receiver, registers the sensor listener on a separate thread and loads
 * today's stored count. Sensor events add to currentStep and save it. Clock and screen broadcasts
 * save it again and, when the date changes, load the count for the new date. Bound clients ask for
 * the count through a Messenger and get it back in a reply message.
 */
package com.elvedex.richman.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.elvedex.richman.R
import com.elvedex.richman.aide.TimeUtil
import com.elvedex.richman.constant.ConstantData
import com.elvedex.richman.db.StepDataDao
import com.elvedex.richman.db.StepEntity
import java.text.SimpleDateFormat
import java.util.Date

class StepService : Service(), SensorEventListener {

    private companion object {
        @Deprecated("Log日志使用微信Tag代替")
        const val TAG = "StepService"
    }

    // 0: 计步传感器(累计步数)，1: 步行检测器(每步一次)，-1: 无可用传感器
    private var stepSensor = -1
    /**
     * Date string from TimeUtil.getCurrentDate(); it keys the stored row, so saveStepData needs
     * initTodayData to have set it.
     */
    private var currentDate: String? = null
    /**
     * Today's total: loaded from storage, raised by sensor events, and sent to clients.
     */
    private var currentStep = 0
    /**
     * With the counter sensor, the first reading after start only sets hasStepCount as a baseline,
     * because that sensor reports steps since boot, not since this service began.
     */
    private var hasRecord = false
    private var hasStepCount = 0
    /**
     * Steps since the baseline as of the previous event, so each event adds only the new
     * difference.
     */
    private var previousStepCount = 0
    private var mInfoReceiver: BroadcastReceiver? = null

    private var sensorManager: SensorManager? = null

    private var stepDataDao: StepDataDao? = null
    /**
     * Client messages go to MessengerHandler; its no-argument Handler binds to the looper of the
     * thread that creates the service.
     */
    private val messenger = Messenger(MessengerHandler())

    override fun onCreate() {
        Log.i(TAG, "onCreate: service")
        super.onCreate()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    "my_channel_01",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                channel
            )
            val notification = NotificationCompat.Builder(this, "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher_step)
                .setContentTitle("").setContentText("").build()

            // From Android O a started service must call startForeground soon after starting, so
            // the notification is posted under id 1 before the other setup steps.
            startForeground(1, notification)

        }

        initBroadcastReceiver()
        // Sensor lookup and listener registration run on a separate thread, while initTodayData
        // runs here on the calling thread.
        Thread {
            getStepDetector()
        }.start()
        initTodayData()
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.i(TAG, "onBind: ")
        // Clients communicate with the service only through this Messenger binder.
        return messenger.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // Releases the receiver and the sensor listener registered in onCreate.
        unregisterReceiver(mInfoReceiver)
        sensorManager?.unregisterListener(this)
    }
    private fun initBroadcastReceiver() {
        val filter = IntentFilter()
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // 关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN)
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // 当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // 监听日期变化
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        // TIME_TICK arrives every minute, so while the receiver is registered the count is saved
        // and the date checked about once a minute.
        filter.addAction(Intent.ACTION_TIME_TICK)
        mInfoReceiver = object : BroadcastReceiver() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (Intent.ACTION_DATE_CHANGED == action || Intent.ACTION_TIME_CHANGED == action || Intent.ACTION_TIME_TICK == action) {
                    saveStepData()
                    isNewDay()
                } else if (Intent.ACTION_SCREEN_OFF == action || Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action || Intent.ACTION_USER_PRESENT == action || Intent.ACTION_SHUTDOWN == action) {
                    saveStepData()
                }
            }
        }
        registerReceiver(mInfoReceiver, filter)
        Log.i(TAG, "initBroadcastReceiver: ")
    }

    /**
     * 保存获取到的步数数据
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun saveStepData() {
        Log.i(TAG, "saveStepData: come in....")
        // currentDate!! throws if initTodayData has not run; if the dao is null, each dao call
        // below does nothing.
        val stepEntity = stepDataDao?.getCurDataByDate(currentDate!!)

        if (stepEntity == null) {
            val entity = StepEntity()
            entity.curDate = currentDate
            // Steps are stored as a string; initTodayData parses it back with toInt.
            entity.steps = currentStep.toString()

            stepDataDao?.addNewData(entity)
            Log.i(TAG, "saveStepData: if stepDataDao ${stepDataDao}")
            Log.i(TAG, "saveStepData: if entity ${entity}")
        } else {
            stepEntity.steps = currentStep.toString()

            stepDataDao?.updateCurData(stepEntity)
            Log.i(TAG, "saveStepData: else stepDataDao ${stepDataDao}")
            Log.i(TAG, "saveStepData: else entity ${stepEntity}")
        }
    }

    /**
     * app运行中检测日期变更，需要重现计步
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun isNewDay() {
        // Reloads when the clock reads exactly 00:00 or when currentDate differs from today, e.g.
        // currentDate still holds yesterday at 00:01.
        val time = "00:00"
        if (time == SimpleDateFormat("HH:mm").format(Date())
            || currentDate != TimeUtil.getCurrentDate()) {
            initTodayData()
        }
    }

    /**
     * 获取传感器实例
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun getStepDetector() {
        if (sensorManager != null) {
            sensorManager = null
        }
        // 获取传感器管理器的实例
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // android4.4以后可以使用计步传感器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat no listener is registered and stepSensor stays -1.
            addCountStepListener()
        }
    }

    /**
     * 添加传感器监听
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun addCountStepListener() {
        Log.i(TAG, "addCountStepListener: ")
        val countSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val detector: Sensor? = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        // The cumulative counter is preferred and the per-step detector is the fallback; with
        // neither, no listener is registered and no events arrive.
        if (countSensor != null) {
            stepSensor = 0
            sensorManager!!.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL)
        } else if (detector != null) {
            stepSensor = 1
            sensorManager!!.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }



    @RequiresApi(Build.VERSION_CODES.O)
    override fun onSensorChanged(event: SensorEvent) {
        if (stepSensor == 0) {

            val tempStep = event.values[0].toInt()
            if (!hasRecord) {
                hasRecord = true
                hasStepCount = tempStep
            } else {
                // Example: first reading 1000 sets the baseline; the next, 1005, gives
                // thisStepCount 5 and adds 5; the next, 1012, gives 12 and adds 12 - 5 = 7.
                val thisStepCount = tempStep - hasStepCount
                currentStep += (thisStepCount - previousStepCount)
                previousStepCount = thisStepCount
            }
            // Saved on every event, including the baseline one, which leaves the count unchanged.
            saveStepData()
        } else if (stepSensor == 1) {
            val tempStep = event.values[0]
            // The detector reports 1.0 for each step, so other values are skipped.
            if (tempStep == 1f) {
                currentStep += tempStep.toInt()
                saveStepData()
            }
        }
    }

    /**
     * 初始化当天数据
     */

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initTodayData() {
        // The counter baseline is not reset here, so after a date change later deltas add onto the
        // reloaded total.
        currentDate = TimeUtil.getCurrentDate()
        stepDataDao = StepDataDao(applicationContext)

        val entity = stepDataDao!!.getCurDataByDate(currentDate!!)

        // With no stored row for the date the day starts at 0; otherwise the saved string is
        // parsed.
        currentStep = if (entity == null) 0 else entity.steps!!.toInt()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }

    private inner class MessengerHandler: Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 客户端请求步数，回复 what=1 的消息
                ConstantData.MSG_FROM_CLIENT -> {
                    try {
                        // The client must set replyTo to receive the reply, which carries the
                        // count under the key steps.
                        val client = msg.replyTo
                        val msgTo = Message.obtain(null, ConstantData.MSG_FROM_SERVER)
                        Log.i(TAG, "handleMessage: $msgTo")
                        val bundle = Bundle()
                        bundle.putInt("steps", currentStep)
                        msgTo.data = bundle
                        client.send(msgTo)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it, passing a null
        // intent.
        return START_STICKY
    }


}
