/*
 * Full-screen dialog that shows three RSB figures and the list of RSB categories, all carried in
 * one serializable RSBInfo. The secondary constructor stores that info in the fragment arguments,
 * and rsbInfo reads it back lazily the first time onViewCreated needs it. After that, the view
 * fills the text fields, hands the categories to RSBCategoriesAdapter, and makes the toolbar's
 * navigation button dismiss the dialog.
 */
package com.lordeza.pioneer.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.model.RSBCategory
import java.io.Serializable

class RSBDescriptionFragment() : DialogFragment() {

    // The info is kept in the arguments, so Android can re-create the dialog through the
    // no-argument constructor after a rotation or a process restore.
    constructor(rsbInfo: RSBInfo) : this() {
        arguments = Bundle().apply { putSerializable(RSB_INFO, rsbInfo) }
    }

    /**
     * This is read once, on first access. requireArguments throws if the dialog was built with the
     * bare constructor, and !! throws if the RSB_INFO entry is missing.
     */
    private val rsbInfo: RSBInfo by lazy { requireArguments().getSerializableWithSupport(RSB_INFO, RSBInfo::class.java)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before the dialog is built, or the full-screen theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_rsb_description_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each field shows the RSBInfo value its id names: yesterdaysFitness goes in the 42-day
        // slot and yesterdaysFatigue in the 7-day slot.
        requireView().findViewById<TextView>(R.id.equation42day).text = rsbInfo.yesterdaysFitness.toString()
        requireView().findViewById<TextView>(R.id.equation7day).text = rsbInfo.yesterdaysFatigue.toString()
        requireView().findViewById<TextView>(R.id.equationTotal).text = rsbInfo.rsbCurrent.toString()

        requireView().findViewById<RecyclerView>(R.id.descriptionsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = RSBCategoriesAdapter(rsbInfo.rsbCategories)
            // With nested scrolling off, the list does not run its own nested scrolling.
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<Toolbar>(R.id.rsbDescriptionToolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.rsbDescriptionToolbar).title = getString(R.string.rsb_title)
    }

    /**
     * Serializable so the whole object can be put into the arguments Bundle with putSerializable.
     */
    data class RSBInfo(
            val rsbCurrent: Int,
            val yesterdaysFatigue: Int,
            val yesterdaysFitness: Int,
            val rsbCategories: List<RSBCategory>
    ) : Serializable

    companion object {
        /**
         * This key is shared by the constructor that writes the arguments and the lazy property
         * that reads them back.
         */
        private const val RSB_INFO = "rsb_info"
    }
}
