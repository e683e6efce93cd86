/*
 * Shows a full-screen dialog for picking a time zone from a sorted list read from a raw text
 * resource, starting from the zone passed to newInstance. getTimeZonesFromCSV builds the list
 * items and records where the original zone sits. Taps on a list row or on the pinned current-zone
 * row go through checkNewItem, which moves the check mark and updates selectedTimeZone. The done
 * menu item posts selectedTimeZone to the activity-scoped UserProfileViewModel and dismisses,
 * while the navigation button dismisses without posting. The list must be built before any
 * checkNewItem call, because building it sets the positions that checkNewItem reads.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentTimeZoneSelectDialogBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.wizard.MissingArgumentException
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset

class TimeZoneSelectFragment : DialogFragment() {

    private lateinit var fragmentTimeZoneSelectDialogBinding: FragmentTimeZoneSelectDialogBinding

    /**
     * Set to originalTimeZone in onViewCreated and replaced on each checkNewItem call; reading it
     * earlier throws because it is lateinit.
     */
    lateinit var selectedTimeZone: String

    /**
     * Sorted-list index of originalTimeZone, used when the pinned row is tapped; stays 0 if no
     * line matches.
     */
    private var originalPosition: Int = 0
    /**
     * Index currently marked checked; checkNewItem clears it before marking the new index, so at
     * most one item is checked.
     */
    private var checkedPosition: Int = 0

    private lateinit var timeZoneAdapter: TimeZoneAdapter

    /**
     * Read on first use; throws MissingArgumentException when the arguments hold no zone under the
     * key, as happens when newInstance was bypassed.
     */
    private val originalTimeZone: String by lazy {
        arguments?.getString(ORIGINAL_TIME_ZONE_BUNDLE_KEY) ?: throw MissingArgumentException(this, ORIGINAL_TIME_ZONE_BUNDLE_KEY)
    }
    
    companion object {
        private const val ORIGINAL_TIME_ZONE_BUNDLE_KEY = "original_time_zone"

        /**
         * Keeps the zone in the arguments bundle, which the framework restores when the fragment
         * is recreated.
         */
        fun newInstance(originalTimeZone: String): TimeZoneSelectFragment {
            return TimeZoneSelectFragment().addArguments {
                putString(ORIGINAL_TIME_ZONE_BUNDLE_KEY, originalTimeZone)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentTimeZoneSelectDialogBinding =
            FragmentTimeZoneSelectDialogBinding.inflate(inflater, container, false)
        return fragmentTimeZoneSelectDialogBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //getting data for time zones
        val pairedTimeZones = getTimeZonesFromCSV()
        // Pressing done without any tap therefore posts the unchanged original zone.
        selectedTimeZone = originalTimeZone


        // Underscores become spaces for display, e.g. "America/New_York" shows as "America/New
        // York".
        fragmentTimeZoneSelectDialogBinding
            .fragmentTimeZoneSelect.currentTimeZoneItem.timeZoneText.text = originalTimeZone.replace("_", " ")

        fragmentTimeZoneSelectDialogBinding
            .fragmentTimeZoneSelect.currentTimeZoneItem.checkImage.visibility = View.VISIBLE
        fragmentTimeZoneSelectDialogBinding
            .fragmentTimeZoneSelect.currentTimeZoneItem.root.setOnClickListener {
                // Tapping the pinned row re-checks the original zone's row in the list.
                checkNewItem(originalPosition)
            }

        timeZoneAdapter = TimeZoneAdapter(pairedTimeZones) { position ->
            checkNewItem(position)
        }

        //Setting recycler view
        with(fragmentTimeZoneSelectDialogBinding.fragmentTimeZoneSelect.timeZonesRecyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = timeZoneAdapter
        }

        //Setting toolbar
        fragmentTimeZoneSelectDialogBinding.timeZoneToolbar.setNavigationOnClickListener {
            dismiss()
        }
        fragmentTimeZoneSelectDialogBinding.timeZoneToolbar.title = getString(R.string.time_zone_select)

        fragmentTimeZoneSelectDialogBinding.timeZoneToolbar.inflateMenu(R.menu.menu_done)

        fragmentTimeZoneSelectDialogBinding.timeZoneToolbar.setOnMenuItemClickListener {
            // Other menu items do nothing but are still reported as handled by returning true.
            if (it.itemId == R.id.action_done) {
                // Scoped to the activity, so other fragments of that activity share this instance;
                // postValue delivers the value later on the main thread.
                ViewModelProvider(requireActivity())
                        .get(UserProfileViewModel::class.java)
                        .selectedTimeZone.postValue(selectedTimeZone)
                dismiss()
            }
            true
        }
    }

    private fun getTimeZonesFromCSV(): List<TimeZoneAdapter.TimeZoneItem> {
        val inputStream = resources.openRawResource(R.raw.timezones)
        val reader = BufferedReader(InputStreamReader(inputStream, Charset.forName("UTF-8")))
        // Lines must equal originalTimeZone exactly to be checked; e.g. with sorted lines A, B, C
        // and original B, both positions become 1.
        val list = reader.readLines().sorted().mapIndexed { i, line ->
            if (line == originalTimeZone) {
                checkedPosition = i
                originalPosition = i
                TimeZoneAdapter.TimeZoneItem(
                        line,
                        true,
                )
            } else {
                TimeZoneAdapter.TimeZoneItem(
                        line,
                        false,
                )
            }
        }
        return list
    }

    private fun checkNewItem(position: Int) {
        // The old flag is cleared first so that choosing the already checked position leaves it
        // checked.
        timeZoneAdapter.timeZones[checkedPosition].isChecked = false
        checkedPosition = position
        timeZoneAdapter.timeZones[checkedPosition].isChecked = true
        selectedTimeZone = timeZoneAdapter.timeZones[position].timeZone
        // The pinned row's check follows whether the selection equals the original zone; picking
        // any other zone hides it.
        fragmentTimeZoneSelectDialogBinding
            .fragmentTimeZoneSelect.currentTimeZoneItem.checkImage.visibility = 
            if(selectedTimeZone == originalTimeZone) View.VISIBLE else View.GONE
        // The whole list is refreshed because both the old and the new row changed.
        timeZoneAdapter.notifyDataSetChanged()
    }
}
