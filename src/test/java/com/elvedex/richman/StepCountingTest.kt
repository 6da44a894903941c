/*
 * Robolectric tests that run StepService on shadow sensor events and check three things: today's
 * row in the step table, the step activity's views and the daily sign-in count. Each test adds
 * exactly one shadow sensor (counter or detector) through addSensor, which must come before
 * startService or feed because both read the lateinit sensor field. startService also registers
 * the service's binder, so the activity launched later binds to that same running instance.
 * Results are read back through StepDataDao and a raw row count. View checks come after idling the
 * main looper so that posted UI updates have run.
 */
package com.elvedex.richman

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.elvedex.richman.aide.TimeUtil
import com.elvedex.richman.cache.StepperCache
import com.elvedex.richman.db.DBOpenHelper
import com.elvedex.richman.db.StepDataDao
import com.elvedex.richman.db.StepEntity
import com.elvedex.richman.service.StepService
import com.king.view.circleprogressview.CircleProgressView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** Jobs 5-7: StepService counting, the step tab showing it, the daily sign-in. */
@RunWith(RobolectricTestRunner::class)
class StepCountingTest {
    private val app = RuntimeEnvironment.getApplication() as StepperApp
    /**
     * Shadow of the app's sensor manager: the service finds the sensors added here, and events
     * sent through it reach every registered listener.
     */
    private val sm = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Captured when the test instance is built, so restoreZone can undo the zone switches made in
     * dateFollowsTheClockAndATickOnANewDayStartsAtZero.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var sensor: Sensor

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Creates StepService as Android would, hands its binder to binds, waits for its listener. */
    private fun startService(): ServiceController<StepService> {
        val c = Robolectric.buildService(StepService::class.java).create()
        // From here on, bindService for this component is answered with this binder, so
        // StepActivity talks to the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StepService::class.java), c.get().onBind(null))
        // Listener registration is polled, not assumed done after create(); the deadline is five
        // seconds (5_000_000_000 ns), and the assertion fails the test once it passes.
        val end = System.nanoTime() + 5_000_000_000
        while (!sm.hasListener(c.get(), sensor)) {
            assertTrue("sensor listener not registered", System.nanoTime() < end)
            Thread.sleep(5)
        }
        return c
    }

    /**
     * Sets the sensor field that startService and feed use, so a second call in one test would
     * redirect both to the new sensor.
     */
    private fun addSensor(type: Int) = ShadowSensor.newInstance(type).also { sensor = it; sm.addSensor(it) }

    /**
     * One event per value, each carrying a one-element values array, sent in argument order.
     */
    private fun feed(vararg v: Float) = v.forEach {
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(it)).build())
    }

    /**
     * Steps of the row for a date, or null when no row exists; the default date is evaluated at
     * each call, so it follows a changed time zone.
     */
    private fun row(date: String = TimeUtil.getCurrentDate()) = StepDataDao(app).getCurDataByDate(date)?.steps

    /**
     * Counts every row in the step table, which is how the tests check that a day never gets a
     * second row.
     */
    private fun rows() = DBOpenHelper(app).readableDatabase.rawQuery("select count(*) from step", null)
        .use { it.moveToFirst(); it.getInt(0) }

    /**
     * setup() runs create, start and resume; a further second of idle lets delayed posts update
     * the views.
     */
    private fun launch() = Robolectric.buildActivity(StepActivity::class.java).setup().get()
        .also { looper.idleFor(Duration.ofSeconds(1)) }

    @Test
    fun counterStepsGoOnTheStoredCountIntoTodaysRowAndTheStepTab() {
        val fmt = SimpleDateFormat("yyyy年MM月dd日")
        // Taken before the activity starts; the calendar check accepts this day or the day at
        // check time, so passing midnight mid-test doesn't fail.
        val day = fmt.format(Date())
        // Today's row starts at 990 stored steps.
        StepDataDao(app).addNewData(StepEntity(TimeUtil.getCurrentDate(), "990"))
        addSensor(Sensor.TYPE_STEP_COUNTER)
        startService()
        val a = launch()
        val count = a.findViewById<TextView>(R.id.tv_step_count)
        assertEquals("990", count.text.toString())
        // A step counter reports a running total since boot, so this first reading of 1000 only
        // sets the baseline.
        feed(1000f)
        assertEquals("first reading is only the baseline", "990", row())
        // Worked numbers: 1005−1000=5, then 1012−1005=7, so 990+12=1002.
        feed(1005f, 1012f)
        assertEquals("1002", row())
        assertEquals("one row a day", 1, rows())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("1002", count.text.toString())
        assertEquals(1002, a.findViewById<CircleProgressView>(R.id.cpv_progress).progress)
        val walks = intArrayOf(R.id.iv_walk_1, R.id.iv_walk_2, R.id.iv_walk_3, R.id.iv_walk_4,
            R.id.iv_walk_5, R.id.iv_walk_6, R.id.iv_walk_7)
        // At 1002 steps only the first two walk icons show the lit drawable, the other five the
        // grey one.
        walks.forEachIndexed { i, id ->
            assertEquals("walk ${i + 1}", if (i < 2) R.mipmap.step_walk else R.mipmap.step_walk_gray,
                shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId)
        }
        assertTrue(a.findViewById<TextView>(R.id.tv_calendar).text.toString() in setOf(day, fmt.format(Date())))
    }

    @Test
    fun detectorAddsOneAStepAndARestartedServiceGoesOnFromTodaysRow() {
        addSensor(Sensor.TYPE_STEP_DETECTOR)
        val first = startService()
        assertNotNull("small icon", shadowOf(first.get()).lastForegroundNotification.smallIcon)
        // A detector event adds one step whatever its value, so three events give 3.
        feed(1f, 1f, 1f)
        assertEquals("3", row())
        first.destroy()
        // After destroy the service has no listener on any sensor.
        assertFalse("destroyed service keeps its sensor listener", sm.hasListener(first.get()))
        // The new instance adds to the stored 3 rather than starting over, so one more event gives
        // 4 in the same row.
        startService()
        feed(1f)
        assertEquals("4", row())
        assertEquals(1, rows())
    }

    @Test
    fun dateFollowsTheClockAndATickOnANewDayStartsAtZero() {
        // Etc/GMT+12 is UTC−12 (the POSIX sign is inverted), the earliest date anywhere at this
        // moment.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
        val early = TimeUtil.getCurrentDate()
        addSensor(Sensor.TYPE_STEP_COUNTER)
        startService()
        // 100 is the baseline, so 107 puts 7 steps on the early date.
        feed(100f, 107f)
        // UTC+14 is always one or two days after UTC-12: the same moment on a later date.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
        val late = TimeUtil.getCurrentDate()
        assertTrue("$late after $early", late > early)
        // The time tick lets the service notice the new date; idling delivers the broadcast before
        // the next reading.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        looper.idle()
        // The baseline 107 carries across days: 110−107=3 goes to a fresh row for the late date,
        // while the early row stays at 7.
        feed(110f)
        assertEquals("7", row(early))
        assertEquals("new day starts at 0", "3", row(late))
    }

    @Test
    fun signInAddsOneDayOnceADay() {
        addSensor(Sensor.TYPE_STEP_COUNTER)
        startService()
        val a = launch()
        val sign = a.findViewById<TextView>(R.id.tv_sign)
        val days = a.findViewById<TextView>(R.id.tv_day_account)
        assertEquals("0", days.text.toString())
        sign.performClick()
        assertEquals(1, StepperCache.getSignedDays())
        assertEquals("1", days.text.toString())
        assertEquals(app.getString(R.string.step_dakaed), sign.text.toString())
        // Same day, so the count stays at 1.
        sign.performClick()
        assertEquals("second tap the same day", 1, StepperCache.getSignedDays())
        // After the app's contract reports a new date, a tap counts again.
        app.contract.onNewDate()
        sign.performClick()
        assertEquals(2, StepperCache.getSignedDays())
        assertEquals("2", days.text.toString())
    }
}
