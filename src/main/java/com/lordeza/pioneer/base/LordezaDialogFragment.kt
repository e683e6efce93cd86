/*
 * Provides an abstract full-screen dialog with a toolbar, into whose container each subclass
 * inflates its own layout. onCreate applies the full-screen style and onCreateView inflates the
 * toolbar binding. onViewCreated then chooses a title, sizes the window and gives it a transparent
 * background, makes the navigation button dismiss the dialog, and finally calls inflateLayoutTo. A
 * coroutine scope on the IO dispatcher is cancelled in onDestroy. The toolbar helpers use the
 * binding, so they work only after onCreateView.
 */
package com.lordeza.pioneer.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDialogFragment

import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentWithToolbarBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Base class for all dialog fragments
 */
abstract class LordezaDialogFragment : AppCompatDialogFragment(), CoroutineScope {

    companion object {
        /**
         * Argument key for the title string; when this argument is present it takes priority over
         * staticTitleRes.
         */
        const val TITLE = "TITLE"
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.IO
    lateinit var fragmentWithToolbarBinding: FragmentWithToolbarBinding
    /**
     * String resource for the title, used only when no TITLE argument is given; if both are absent
     * the app bar is hidden.
     */
    open val staticTitleRes: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentWithToolbarBinding = FragmentWithToolbarBinding.inflate(inflater, container, false)
        return fragmentWithToolbarBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, a TITLE argument of "Edit" is used as it is; with no argument and
        // staticTitleRes null, title stays null.
        val title = arguments?.getString(TITLE) ?: staticTitleRes?.let { getStringFromRes(it) }

        fragmentWithToolbarBinding.appBarLayout.visibleIf(title != null)
        title?.let {
            setTitle(it)
        }
        // The window is sized here, after the dialog exists, so that it fills the screen; dialog
        // is null when the fragment is not shown as a dialog.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        fragmentWithToolbarBinding.toolbar
            .setNavigationOnClickListener { dismiss() }
        // Runs last so that subclasses find the toolbar and title already set up.
        inflateLayoutTo(fragmentWithToolbarBinding.viewContainer, layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * hide a loading indicator that was showing
     */
    fun hideLoading() {
        (activity as? LordezaActivity)?.hideLoading()
    }

    /**
     * show a loading indicator
     */
    fun showLoading() {
        (activity as? LordezaActivity)?.showLoading()
    }

    /**
     * Set the text of the toolbar
     */
    fun setTitle(title: String) {
        fragmentWithToolbarBinding.toolbar.title = title
    }

    /**
     * Places a close button in the toolbar, sets the toolbar to the background color
     * and hides the toolbar divider.
     */
    fun applyHiddenStyleToToolbar() {
        fragmentWithToolbarBinding.toolbar.setNavigationIcon(R.drawable.ic_close_filled_blue)
        fragmentWithToolbarBinding.toolbar.setBackgroundColor(
            ColorUtil.getColor(R.color.colorBackground)
        )
        fragmentWithToolbarBinding.toolbarDivider.gone()
    }

    fun clearNavigationIcon() {
        fragmentWithToolbarBinding.toolbar.navigationIcon = null
    }

    /**
     * To put all layout changes in this method. Must inflate using the layoutInflator and add to
     * the viewContainer.
     */
    abstract fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    )
}
