/*
 * Collects written feedback with up to three attached images and a category choice, checking the
 * text length as it is typed and again on submit. The three image slots are driven by
 * selectedPics: picking an image through the system content chooser appends its Uri in
 * onActivityResult, and deleting removes it by slot index. After either change, showSelectedPics
 * redraws the slots from the list size. Each slot's image and delete button carry a tag equal to
 * that slot's list index, so one click handler serves all three slots. Submitting validates the
 * trimmed text and shows a toast.
 */
package com.elvedex.richman

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.elvedex.richman.aide.ColorUtil

class FeedBackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the attached image Uris in display order, so index i is shown in slot i+1. The add
     * button is hidden once three images are shown.
     */
    private val selectedPics = ArrayList<Uri>()
    /**
     * Cleared for one second after each picker launch, so a quick double tap does not open the
     * chooser twice.
     */
    private var isSelectable = true
    /**
     * Request code that ties onActivityResult back to the image chooser started in selectLocalPic.
     */
    private val SELECT_LOCAL_IMAGE = 100
    /**
     * The three mutually exclusive category buttons: clicking one marks it selected and the other
     * two unselected.
     */
    private val selectViewList = listOf<Int>(R.id.btn_select_func, R.id.btn_select_advice, R.id.btn_select_other)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btn_select_func).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_advice).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // Tags 0, 1 and 2 give each slot's image and delete button the list index of the Uri it
        // shows. The click handler reads them back with tag.toString().toInt().
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0
        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1
        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2
        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)

        findViewById<EditText>(R.id.edit_feedback).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Counts the trimmed text, so leading and trailing spaces do not count toward the 10
            // to 200 range. For example, "  hi there  " shows 8/200 and keeps the submit text
            // grey. Over 200 turns the counter red and the submit text grey, and 10 to 200 turns
            // the submit text white. These colours only signal the state, because submitOpinions
            // checks the length again.
            override fun afterTextChanged(p0: Editable?) {
                val content = p0.toString().trim()
                findViewById<TextView>(R.id.tv_edit_length).text = "${content.length}/200"
                if (content.length > 200) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_edit_length).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.color_cf4a2f
                        )
                    )
                } else if (content.length < 10) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_edit_length).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.color_999999
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.tv_edit_length).setTextColor(
                        ColorUtil.getColor(
                            this@FeedBackActivity,
                            R.color.color_999999
                        )
                    )
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.btn_submit -> submitOpinions()
            R.id.btn_select_pic -> {
                selectLocalPic()
            }

            R.id.btn_delete_pic_1, R.id.btn_delete_pic_2, R.id.btn_delete_pic_3 -> {
                // The tag holds the slot index, which equals the list position because
                // showSelectedPics fills slots from the front. Removing an item shifts later Uris
                // down one place, and the redraw then moves them into the earlier slots.
                val index = v.tag.toString().toInt()
                selectedPics.removeAt(index)
                showSelectedPics()
            }
            R.id.img_content_1, R.id.img_content_2, R.id.img_content_3 -> {
                // Opens a full-screen preview of the tapped slot's image. Tapping the preview
                // hides it again through the view_big_img branch.
                val index = v.tag.toString().toInt()
                val picUri = selectedPics[index]
                showBigImage(picUri)
            }
            R.id.view_big_img -> findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            // Walks all three category ids so that exactly one shows the selected icon, whichever
            // was tapped.
            R.id.btn_select_advice, R.id.btn_select_func, R.id.btn_select_other -> {
                for (id in selectViewList) {
                    if (v.id == id) {
                        findViewById<ImageView>(id).setImageResource(R.mipmap.icon_selected)
                    } else {
                        findViewById<ImageView>(id).setImageResource(R.mipmap.icon_unselect)
                    }
                }
            }
        }
    }

    private fun selectLocalPic() {
        // Taps within one second of the last launch are ignored. The Handler posts to this
        // thread's looper and re-enables picking after the delay.
        if (!isSelectable) return
        isSelectable = false
        Handler().postDelayed({ isSelectable = true }, 1000L)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, SELECT_LOCAL_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and results with no data Uri are ignored, so the
        // list changes only on a real selection.
        if (requestCode == SELECT_LOCAL_IMAGE && resultCode == Activity.RESULT_OK) {
            val localUri = data?.data
            localUri?.let {
                selectedPics.add(it)
                showSelectedPics()
            }
        }
    }

    /**
     * Rebuilds the slots from the list size: sizes 0 to 3 show that many slots and rebind each
     * visible image from the list, and only at size 3 is the add button hidden. For example, after
     * deleting the first of three images the size is 2. Slot 3 then hides, the add button returns,
     * and the former second and third images move into slots 1 and 2.
     */
    private fun showSelectedPics() {
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.layout_img_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_img_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_img_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_img_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_img_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_img_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_img_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_img_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_img_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_img_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_img_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_img_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }

    /**
     * Shows the overlay above the form. It stays visible until the overlay itself is clicked.
     */
    private fun showBigImage(imageUri: Uri) {
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(imageUri)
    }

    private fun submitOpinions() {
        // Applies the same trimmed-length rules as the live counter, checked in the order empty,
        // over 200, under 10. An empty field therefore gets its own message rather than the
        // too-short one.
        val feedBack = findViewById<EditText>(R.id.edit_feedback).text.toString().trim()
        if (feedBack.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_feedback_hint), Toast.LENGTH_SHORT).show()
            return
        } else if (feedBack.length > 200) {
            Toast.makeText(this, getString(R.string.input_content_too_long), Toast.LENGTH_SHORT).show()
            return
        } else if (feedBack.length < 10) {
            Toast.makeText(this, getString(R.string.input_content_too_short), Toast.LENGTH_SHORT).show()
            return
        }
        // Reached only for 10 to 200 characters, and the success toast is the only effect.
        Toast.makeText(this, getString(R.string.feedback_success_hint), Toast.LENGTH_SHORT).show()
    }
}
