/*
 * Robolectric tests of the profile tab and the pages it opens: About, the web page, and feedback
 * with its text limits, categories and picture slots. Small helpers reduce each started intent to
 * its class name, url and title, so one list comparison checks a whole navigation. Activities are
 * built directly, and the main looper is advanced in virtual time.
 */
package com.elvedex.richman

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elvedex.richman.service.StepService
import com.google.android.material.tabs.TabLayout
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id)
    /**
     * The expected summary for a SimpleWebActivity start, with both extras resolved from
     * resources.
     */
    private fun webIntent(url: Int, title: Int) = listOf(SimpleWebActivity::class.java.name, app.getString(url), app.getString(title))
    /**
     * An intent without extras summarises with null url and title, as the About and Feedback rows
     * expect.
     */
    private fun Intent.summary() = listOf(component!!.className, getStringExtra("url"), getStringExtra("title"))

    @Test
    fun mineTabOpensItsPages() {
        // StepActivity's first tab binds StepService, so the shadow has to hand out a binder
        // before the activity is built.
        val service = Robolectric.buildService(StepService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepService::class.java), service.onBind(null))
        val a = Robolectric.buildActivity(StepActivity::class.java).setup().get()
        // Selecting the tab and then idling 500 ms lets the pager settle on the profile page
        // before its rows are clicked.
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idle(500)
        val expected = mapOf(
            R.id.ll_about to listOf(AboutActivity::class.java.name, null, null),
            R.id.ll_feedback to listOf(FeedBackActivity::class.java.name, null, null),
            R.id.ll_priviate to webIntent(R.string.privacy_policy_url, R.string.mine_privaty),
            R.id.ll_user to webIntent(R.string.term_of_use_url, R.string.mine_term))
        for ((id, want) in expected) {
            a.click(id)
            // Each check takes the head of the started queue, so the next row is compared against
            // its own start.
            assertEquals(want, shadowOf(a).nextStartedActivity.summary())
        }
    }

    @Test
    fun aboutLinksVersionAndBack() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The version label is compared as literal text.
        assertEquals("v1.0.2", a.text(R.id.tv_version_name).text.toString())
        a.click(R.id.tv_privacy)
        assertEquals(webIntent(R.string.privacy_policy_url, R.string.mine_privaty), shadowOf(a).nextStartedActivity.summary())
        a.click(R.id.tv_user_term)
        assertEquals(webIntent(R.string.term_of_use_url, R.string.mine_term), shadowOf(a).nextStartedActivity.summary())
        a.click(R.id.btn_back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun webPageLoadsUrlShowsTitleAndCloses() {
        // Builds SimpleWebActivity with url and title extras and runs it to resumed.
        fun open(url: String) = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("url", url).putExtra("title", "T"))
            .setup()
        // The WebView is added at runtime as the container's first child, not declared in the
        // layout.
        fun web(a: Activity) = a.findViewById<FrameLayout>(R.id.container).getChildAt(0) as WebView
        val c = open("http://app.example/x.html")
        val a = c.get()
        assertEquals("http://app.example/x.html", shadowOf(web(a)).lastLoadedUrl)
        assertEquals("T", a.text(R.id.tv_web_title).text.toString())
        a.click(R.id.iv_web_back)
        assertTrue(a.isFinishing)
        // After destroy the container is emptied.
        c.pause().stop().destroy()
        assertEquals(0, a.findViewById<FrameLayout>(R.id.container).childCount)
        // An empty url loads nothing, but the title is still shown.
        val empty = open("").get()
        assertNull(shadowOf(web(empty)).lastLoadedUrl)
        assertEquals("T", empty.text(R.id.tv_web_title).text.toString())
    }

    @Test
    fun feedbackCounterColoursCategoriesAndSubmit() {
        val a = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val grey = a.getColor(R.color.color_999999)
        val white = a.getColor(R.color.white)
        val red = a.getColor(R.color.color_cf4a2f)
        val x = "x"
        // text, counter, submit colour, counter colour, toast
        val cases = listOf(
            listOf("   ", "0/200", grey, grey, R.string.empty_feedback_hint),
            listOf(" " + x.repeat(9) + " ", "9/200", grey, grey, R.string.input_content_too_short),
            listOf(" " + x.repeat(10), "10/200", white, grey, R.string.feedback_success_hint),
            listOf(x.repeat(200), "200/200", white, grey, R.string.feedback_success_hint),
            listOf(x.repeat(201), "201/200", grey, red, R.string.input_content_too_long))
        // A List destructures only up to component5, which is exactly the five fields of each case
        // row.
        for ((text, count, submit, counter, toast) in cases) {
            a.text(R.id.edit_feedback).text = text as String
            // The counter shows the trimmed length: one space, nine x and one space is 11
            // characters but counts as 9.
            assertEquals(count, a.text(R.id.tv_edit_length).text.toString())
            // Submit turns white only for 10 to 200 trimmed characters; at 201 it goes grey again
            // and the counter turns red.
            assertEquals(submit, a.text(R.id.btn_submit).currentTextColor)
            assertEquals(counter, a.text(R.id.tv_edit_length).currentTextColor)
            a.click(R.id.btn_submit)
            // The toast names the first rule that fails: empty, too short, too long, or success.
            assertEquals(a.getString(toast as Int), ShadowToast.getTextOfLatestToast())
        }
        val cats = listOf(R.id.btn_select_func, R.id.btn_select_advice, R.id.btn_select_other)
        // The categories work as a single choice: after each click only the picked one shows
        // icon_selected.
        for (picked in cats) {
            a.click(picked)
            for (id in cats) assertEquals(if (id == picked) R.mipmap.icon_selected else R.mipmap.icon_unselect,
                shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId)
        }
    }

    @Test
    fun feedbackPicturesPickShowAndDelete() {
        val a = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        fun visible(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
        fun shown(id: Int) = (a.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.width
        // picture n is an n-pixel-wide PNG, so a slot's bitmap width tells which picture it shows
        fun pick(n: Int, result: Int = Activity.RESULT_OK) {
            val uri = Uri.parse("content://pics/$n")
            // A real n×1 PNG written by ImageIO, so decoding inside the activity works on the JVM.
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(n, 1, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            // The shadow content resolver serves these bytes whenever this uri is opened.
            shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
            a.click(R.id.btn_select_pic)
            a.click(R.id.btn_select_pic) // a double tap opens one picker
            val started = shadowOf(a).nextStartedActivityForResult
            // An empty queue shows the second tap started no second picker.
            assertNull(shadowOf(a).nextStartedActivityForResult)
            assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(started.intent.action, started.intent.type))
            shadowOf(a).receiveResult(started.intent, result, Intent().setData(uri))
            // One second of virtual time lets the work posted after the result run before the
            // slots are checked.
            idle(1000)
        }
        // A cancelled pick leaves every slot hidden.
        pick(9, Activity.RESULT_CANCELED)
        assertTrue(!visible(R.id.layout_img_1))
        pick(2); pick(3)
        // Two pictures: slots 1 and 2 show, slot 3 stays hidden, and the picker button is still
        // offered.
        assertEquals(listOf(true, true, false, true), listOf(R.id.layout_img_1, R.id.layout_img_2, R.id.layout_img_3, R.id.btn_select_pic).map(::visible))
        pick(4)
        // Three pictures fill every slot and hide the picker button.
        assertEquals(listOf(true, true, true, false), listOf(R.id.layout_img_1, R.id.layout_img_2, R.id.layout_img_3, R.id.btn_select_pic).map(::visible))
        assertEquals(listOf(2, 3, 4), listOf(R.id.img_content_1, R.id.img_content_2, R.id.img_content_3).map(::shown))
        // Tapping slot 2 opens the large view with that slot's picture, which is 3 pixels wide.
        a.click(R.id.img_content_2)
        assertTrue(visible(R.id.view_big_img))
        assertEquals(3, shown(R.id.img_big))
        a.click(R.id.view_big_img)
        assertTrue(!visible(R.id.view_big_img))
        // Deleting slot 2 moves picture 4 down into slot 2, hides slot 3 and shows the picker
        // again.
        a.click(R.id.btn_delete_pic_2)
        assertEquals(listOf(true, true, false, true), listOf(R.id.layout_img_1, R.id.layout_img_2, R.id.layout_img_3, R.id.btn_select_pic).map(::visible))
        assertEquals(listOf(2, 4), listOf(R.id.img_content_1, R.id.img_content_2).map(::shown))
    }
}
