/*
 * Base activity that builds a tabbed screen from subclass hooks: the layout, the fragment list,
 * the pager and tab ids, a custom view per tab, and a page-selected callback. onCreate calls them
 * in a fixed order. The layout must be set before the ids are looked up, and the list must be
 * filled before the adapter and the tabs read it.
 */
package com.elvedex.richman.mvp

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

/**
 * ViewPager of the fragments that addFragment gives, with a TabLayout tab for each.
 */
abstract class BaseMainActivity : AppCompatActivity() {

    /**
     * Filled once by addFragment in onCreate; the adapter returns these same instances instead of
     * creating new ones.
     */
    protected val fragmentList = mutableListOf<Fragment>()

    abstract fun addFragment(fragmentList: MutableList<Fragment>)

    abstract fun viewpagerId(): Int

    abstract fun tabLayoutId(): Int

    abstract fun layoutResourceId(): Int

    abstract fun buildTabView(fragment: Fragment): View

    abstract fun onPageSelectedNum(position: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResourceId())
        addFragment(fragmentList)
        val viewPager = findViewById<ViewPager>(viewpagerId())
        // Only the shown page is resumed, so BaseFragment.isInBack is true for the other one.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragmentList.size

            override fun getItem(position: Int): Fragment = fragmentList[position]
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onPageSelectedNum(position)
            }
        })
        val tabLayout = findViewById<TabLayout>(tabLayoutId())
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views can only be
        // set after it.
        tabLayout.setupWithViewPager(viewPager)
        for (i in fragmentList.indices) {
            tabLayout.getTabAt(i)?.customView = buildTabView(fragmentList[i])
        }
        // The listener fires only when the page changes, so page 0 is reported by hand to apply
        // the first page's state at start.
        onPageSelectedNum(0)
    }
}
