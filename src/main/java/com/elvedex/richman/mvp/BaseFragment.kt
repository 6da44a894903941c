/*
 * Base fragment that inflates the layout id from onBindLayout into mView and tracks background
 * state: isInBack becomes true in onPause and false in onResume or when a view is created.
 */
package com.elvedex.richman.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(){

    protected lateinit var mView:View
    protected var isInBack = false

    abstract fun onBindLayout() : Int


    /**
     * Check this before touching mView, since reading an uninitialized lateinit property throws.
     */
    protected fun isViewInitialized() = this::mView.isInitialized

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(onBindLayout(),container,false)
        isInBack = false
        return mView
    }

    override fun onResume()  {
        super.onResume()
        isInBack = false
    }

    override fun onPause() {
        super.onPause()
        isInBack = true
    }


}
