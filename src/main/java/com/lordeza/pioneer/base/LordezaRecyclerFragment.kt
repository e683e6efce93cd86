/*
 * Base fragment that shows a RecyclerView inside a SwipeRefreshLayout. inflateLayoutTo creates the
 * binding, and onViewCreated then sets the adapter, background colour, refresh listener and
 * optional padding. Subclasses must set the open properties before the view is created, because
 * they are read only there.
 */
package com.lordeza.pioneer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.doNothing

open class LordezaRecyclerFragment : LordezaFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var recyclerBinding: FragmentRecyclerBinding
    open var paddingTopBottom: Int? = null
    open var swipeToRefreshEnabled = false
    open var adapter: DefaultAdapter = DefaultAdapter()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // recyclerBinding is lateinit and assigned only here, so onViewCreated and scrollToTop
        // depend on this running first.
        recyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerBinding.recyclerView.adapter = adapter
        // Item animations are turned off only when the context is MainActivity.
        if (context is MainActivity) recyclerBinding.recyclerView.itemAnimator =
            null
        recyclerBinding.recyclerView.setBackgroundColor(backgroundColorInt)
        recyclerBinding.swipeView.setBackgroundColor(backgroundColorInt)
        recyclerBinding.swipeView.isEnabled = swipeToRefreshEnabled
        recyclerBinding.swipeView.setOnRefreshListener(this)
        // When null, the layout's own padding is kept; for example, 16 gives 16 px at the top and
        // bottom and sets left and right to 0.
        paddingTopBottom?.let {
            recyclerBinding.recyclerView.setPadding(0, it, 0, it)
        }
    }

    /**
     * Override to react to onRefresh(). Remember to set swipeToRefreshEnabled to TRUE when setting up !
     */
    override fun onRefresh() {
        doNothing()
    }

    open fun scrollToTop(smooth: Boolean = true) {
        // Scrolling is skipped while the fragment is not added.
        if (isAdded) {
            if (smooth) recyclerBinding.recyclerView?.smoothScrollToPosition(0)
            else recyclerBinding.recyclerView?.scrollToPosition(0)
        }
    }

}
