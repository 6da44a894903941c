/*
 * Shows a two-page screen whose pager and tabs are driven by the base activity's hooks, which get
 * the fragment list, view ids and layout from here plus a custom tab view per fragment. When a
 * page is selected, the window background color is switched according to the type of fragment on
 * that page.
 */
package com.elvedex.richman

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.elvedex.richman.aide.WindowsHelper
import com.elvedex.richman.fragment.MineFragment
import com.elvedex.richman.fragment.StepFragment
import com.elvedex.richman.mvp.BaseMainActivity

class StepActivity : BaseMainActivity() {
    /**
     * List order fixes page and tab positions: StepFragment sits at index 0 and MineFragment at
     * index 1.
     */
    override fun addFragment(fragmentList: MutableList<Fragment>) {
        fragmentList.add(StepFragment())
        fragmentList.add(MineFragment())
    }

    override fun viewpagerId(): Int = R.id.vp

    override fun tabLayoutId(): Int = R.id.tab_layout

    override fun layoutResourceId(): Int = R.layout.activity_step

    override fun buildTabView(fragment: Fragment): View {
        val v = LayoutInflater.from(this).inflate(R.layout.tab_layout, null)
        val tvTabName: TextView = v.findViewById(R.id.tv_tab_name)
        val tvTabIcon: ImageView = v.findViewById(R.id.tv_tab_icon)
        // Any other fragment type gets a tab whose text and icon stay unset.
        when(fragment) {
            is StepFragment -> {
                tvTabName.text = resources.getString(R.string.step)
                tvTabIcon.background = resources.getDrawable(R.drawable.step_tab_selector)
            }
            is MineFragment -> {
                tvTabName.text = resources.getString(R.string.mine)
                tvTabIcon.background = resources.getDrawable(R.drawable.mine_tab_selector)
            }
        }
        return v
    }

    override fun onPageSelectedNum(position: Int) {
        // Picks the color by fragment type, not by index; if fragmentList follows addFragment's
        // order, position 1 gives MineFragment and #FDA71F, while position 0 gives StepFragment
        // and #C4F3FF.
        when(fragmentList[position]){
            is MineFragment -> {
                WindowsHelper.changeWindowsBg(this@StepActivity, Color.parseColor("#FDA71F"), false)
            }
            is StepFragment -> {
                WindowsHelper.changeWindowsBg(this@StepActivity, Color.parseColor("#C4F3FF"), false)
            }
        }
    }
}
