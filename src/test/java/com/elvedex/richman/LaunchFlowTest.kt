/*
 * Robolectric tests of the launch path: the splash bar, the agreement dialog and its choices, the
 * permission request after agreeing, the jump to StepActivity, and the tab screen's status-bar
 * colours. Activities are built directly, and the main looper is advanced in virtual time through
 * idle, so splash and dialog timing are exact. Tests that agree start a StubServer, because
 * consent triggers real reporting requests, and stopServer waits for those requests. Stored
 * results are read back through StepperCache and InfoStorage.
 */
package com.elvedex.richman

import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.BODY_SENSORS
import android.Manifest.permission.FOREGROUND_SERVICE
import android.content.ComponentName
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elvedex.richman.cache.StepperCache
import com.elvedex.richman.dialog.StartAgreeDialogFragment
import com.elvedex.richman.fragment.MineFragment
import com.elvedex.richman.fragment.StepFragment
import com.elvedex.richman.service.StepService
import com.google.android.material.tabs.TabLayout
import com.ixvolin.shiranui.stroage.InfoStorage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by tests that agree; the others leave it null and stopServer returns at once.
     */
    private var server: StubServer? = null

    /** Agreeing starts the reporting: let its install and qd requests (each behind its CONNECT) finish before the server goes. */
    @After
    fun stopServer() {
        val s = server ?: return
        // The wait is capped at ten seconds of real time, so a request that never comes cannot
        // hang the run.
        val end = System.currentTimeMillis() + 10_000
        // Two requests, each with its CONNECT, make 2 × 2 = 4; the loop also waits for the stored
        // install flag, then polls every 20 ms.
        while (!(InfoStorage.isSendTrackInstall && s.server.requestCount >= 4) && System.currentTimeMillis() < end) Thread.sleep(20)
        s.server.shutdown()
    }

    /**
     * Advances the main looper's virtual clock and runs everything that falls due; idle(0) runs
     * only what is already queued.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch(): StartActivity = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * singleOrNull returns null both when no dialog is attached and when more than one is.
     */
    private fun agreeDialog(a: StartActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<StartAgreeDialogFragment>().singleOrNull()

    private fun click(a: StartActivity, id: Int) {
        // !! makes a click on a closed dialog fail the test at once.
        agreeDialog(a)!!.requireView().findViewById<View>(id).performClick()
        // Lets work posted by the click, such as dismissal and activity starts, run before the
        // asserts.
        idle(0)
    }

    /**
     * Drains the started-activity queue, so each call sees only the starts since the previous
     * call.
     */
    private fun started(a: StartActivity) =
        generateSequence { shadowOf(a).nextStartedActivity }.map { it.component?.className }.toList()

    /** After agreeing: flag and consent stored, exactly the [asked] permissions requested, code 1. */
    private fun assertAgreed(a: StartActivity, asked: Set<String>) {
        assertTrue(StepperCache.getShowAgreement())
        assertTrue(InfoStorage.isGetUserInfoUnlimit)
        assertNull(agreeDialog(a))
        val req = shadowOf(a).lastRequestedPermission
        // The code must be 1, the value the tests later pass to onRequestPermissionsResult.
        assertEquals(1, req.requestCode)
        assertEquals(asked, req.requestedPermissions.toSet())
        // StepActivity has to wait for the permission answer.
        assertFalse(StepActivity::class.java.name in started(a))
    }

    private fun assertGoesToStep(a: StartActivity) {
        assertTrue(StepActivity::class.java.name in started(a))
        assertTrue(a.isFinishing)
    }

    @Test
    fun splashFillsIn2500msThenAgreementWithTermsLink() {
        // Frames only as the clock is run on, 20 ms a step.
        ShadowChoreographer.setPaused(true)
        val a = launch()
        val bar = a.findViewById<ProgressBar>(R.id.pb_start_progress)
        // 120 steps of 20 ms make 2400 ms: the bar is near full but not done, so no dialog yet.
        repeat(120) { idle(20) }
        assertTrue(bar.progress in 90..99)
        assertNull(agreeDialog(a))
        // Ten more steps reach 2600 ms, past the 2500 ms fill; the bar hits 100 and the dialog
        // shows.
        repeat(10) { idle(20) }
        assertEquals(100, bar.progress)
        val dialog = agreeDialog(a)!!
        assertTrue(dialog.dialog!!.isShowing)
        // Back and outside taps must not skip the agreement.
        assertFalse(dialog.isCancelable)

        // Opening the terms must not count as agreeing, so both flags stay false afterwards.
        click(a, R.id.tv_ckyhxy)
        val web = shadowOf(a).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, web.component!!.className)
        assertEquals(a.getString(R.string.term_of_use_url), web.getStringExtra("url"))
        assertEquals(a.getString(R.string.mine_term), web.getStringExtra("title"))
        assertFalse(StepperCache.getShowAgreement())
        assertFalse(InfoStorage.isGetUserInfoUnlimit)
    }

    @Test
    fun agreeStoresConsentAsksMissingPermissionsAndDeniedStillOpensStep() {
        server = StubServer().start()
        // BODY_SENSORS is already granted, so only the other two are expected in the request.
        shadowOf(app).grantPermissions(BODY_SENSORS)
        val a = launch()
        // 2600 ms passes the 2500 ms splash, so the dialog is up.
        idle(2600)
        click(a, R.id.tv_agree)
        assertAgreed(a, setOf(ACTIVITY_RECOGNITION, FOREGROUND_SERVICE))
        val perms = arrayOf(ACTIVITY_RECOGNITION, FOREGROUND_SERVICE)
        // Both denied: the app still moves on to StepActivity.
        a.onRequestPermissionsResult(1, perms, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertGoesToStep(a)
    }

    @Test
    fun disagreeTwiceClosesAppAndAgreeStillFromRefusePanelAgrees() {
        server = StubServer().start()
        val first = launch()
        idle(2600)
        click(first, R.id.tv_disagree)
        val v = agreeDialog(first)!!.requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.ll_agree).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_refuse).visibility)
        // The first disagree only switches panels; the activity stays open.
        assertFalse(first.isFinishing)
        click(first, R.id.tv_disagree_again)
        assertTrue(first.isFinishing)
        // Refusing asks for no permissions, starts no activity and stores nothing.
        assertNull(shadowOf(first).lastRequestedPermission)
        assertEquals(emptyList<String>(), started(first))
        assertFalse(StepperCache.getShowAgreement())
        assertFalse(InfoStorage.isGetUserInfoUnlimit)

        // Not agreed: the next launch asks again; agree from the refuse panel, all granted.
        val next = launch()
        idle(2600)
        click(next, R.id.tv_disagree)
        click(next, R.id.tv_agree_still)
        // Nothing was granted in this test, so all three permissions are expected.
        val all = setOf(ACTIVITY_RECOGNITION, BODY_SENSORS, FOREGROUND_SERVICE)
        assertAgreed(next, all)
        next.onRequestPermissionsResult(1, all.toTypedArray(), IntArray(3) { PERMISSION_GRANTED })
        assertGoesToStep(next)
    }

    @Test
    fun secondLaunchSkipsAgreementAndWithAllPermissionsHeldOpensStep() {
        // Stores only the agreement flag, and consent stays off, which shows that skipping the
        // dialog depends on StepperCache alone.
        StepperCache.setShowAgreement(true)
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION, BODY_SENSORS, FOREGROUND_SERVICE)
        val a = launch()
        idle(2600)
        assertNull(agreeDialog(a))
        // Nothing is missing, so no request is made and StepActivity opens straight away.
        assertNull(shadowOf(a).lastRequestedPermission)
        assertFalse(InfoStorage.isGetUserInfoUnlimit)
        assertGoesToStep(a)
    }

    @Test
    fun mainScreenTabsAndStatusBarColourPerPage() {
        // StepFragment binds when its view is created, so the shadow must hand out this service's
        // binder first.
        val service = Robolectric.buildService(StepService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StepService::class.java), service.onBind(null))
        val a = Robolectric.buildActivity(StepActivity::class.java).setup().get()
        idle(100)
        val pager = a.findViewById<ViewPager>(R.id.vp)
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        val names = (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text.toString() }
        assertEquals(listOf(a.getString(R.string.step), a.getString(R.string.mine)), names)
        // Both pages sit in the fragment manager because the pager also creates the neighbouring
        // page.
        assertEquals(listOf(StepFragment::class.java, MineFragment::class.java),
            a.supportFragmentManager.fragments.map { it.javaClass })
        // Page 0's colour comes from the onPageSelectedNum(0) call at the end of
        // BaseMainActivity.onCreate.
        assertEquals(Color.parseColor("#C4F3FF"), a.window.statusBarColor)

        tabs.getTabAt(1)!!.view.performClick()
        // 500 ms lets the pager's scroll settle before the page and the colour are checked.
        idle(500)
        assertEquals(1, pager.currentItem)
        assertEquals(Color.parseColor("#FDA71F"), a.window.statusBarColor)
        tabs.getTabAt(0)!!.view.performClick()
        idle(500)
        assertEquals(0, pager.currentItem)
        assertEquals(Color.parseColor("#C4F3FF"), a.window.statusBarColor)
    }
}
