package com.lordeza.pioneer

import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {

    companion object

    private lateinit var activityMainBinding: ActivityMainBinding
    private lateinit var lordezaViewModel: LordezaViewModel

    // Sets up the toolbar titles, mini titles and the start/end icons for the selected tab
    private fun setToolbarTitles() {
        val currentTab = lordezaViewModel.getCurrentTab()
        // Null when no filter is stored for this tab's filter type; the cast throws if the stored
        // filter is not a `CalendarFilter`.
        val selectedFilter = lordezaViewModel.selectedFilter[currentTab.filterType] as CalendarFilter?
        val isFiltered = selectedFilter != null
        // A filtered calendar leaves the main title empty because the mini title and subtitle show
        // the filter instead.
        val toolbarTitle =
            if (currentTab == BottomTab.CALENDAR && isFiltered) ""
            else getString(currentTab.titleId)
        activityMainBinding.mainTitle.text = toolbarTitle
        val hasPod = currentTab == BottomTab.SUMMARY && LordezaPod.isFirstLordezaPaired()

        val hasPartialTitle = currentTab == BottomTab.CALENDAR && isFiltered
        val showTwoTitlesText = currentTab == BottomTab.SUMMARY && FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()
        if (showTwoTitlesText) {
            activityMainBinding.mainTitle.gone()
            activityMainBinding.firstTitleText.visible()
            activityMainBinding.secondTitleText.visible()
            activityMainBinding.miniTitle.text = getString(R.string.settings_device_status)
            activityMainBinding.miniTitleSecondTitleText.text = getString(R.string.title_training_pahse)
            activityMainBinding.miniSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_down_24, 0)
            activityMainBinding.miniSubTitleSecondTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_down_24, 0)
            activityMainBinding.miniSubTitle.text = getString(R.string.title_running)
            activityMainBinding.miniSubTitleSecondTitleText.text = getString(R.string.event_distance_build)
            activityMainBinding.circleThree.visible()

            updateRunningStatusUI(GlobalVar.userRunningStatus)

            // Overrides the subtitle set above; shows "None" when no plan phase is known.
            activityMainBinding.miniSubTitleSecondTitleText.text = GlobalVar.userTrainingPlanPhase ?: "None"

            // Clear the tint before showing the profile picture, or the blue/gray tint applied to
            // the pod or filter icon on another tab would color the photo.
            activityMainBinding.startImage.imageTintList = null
            activityMainBinding.startImage.setImageResource(R.drawable.profile_picture_default)

            Util.setProfileImage(activityMainBinding.startImage, this)

            activityMainBinding.firstTitleText.setLordezaOnClickListener {
                handleRunningStatusTapped()
            }
            activityMainBinding.secondTitleText.setLordezaOnClickListener {
                handleRunningTrainingPlanPhaseTapped()
            }

            circleTwo().updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = DrawUtil.marginNormal
            }

        } else {
            // These views are reused on every tab, so the running-status and training-phase tap
            // handlers must be removed when leaving the summary layout.
            activityMainBinding.firstTitleText.setLordezaOnClickListener(null)
            activityMainBinding.secondTitleText.setLordezaOnClickListener(null)
            activityMainBinding.circleThree.gone()

            if (hasPartialTitle) {
                activityMainBinding.miniTitle.text = getString(R.string.calendar_filter_filtered_by)
                var filterName = selectedFilter?.title ?: ""
                // A filter titled "Races" with a custom range becomes "Races & <custom date
                // range>"; a blank filter name shows only the custom range text.
                if (GlobalVar.analysisTabAllDataCustomRange != null) {
                    filterName = if (filterName.isBlank()) getString(R.string.custom_date_range)
                    else "$filterName & ${getString(R.string.custom_date_range)}"
                }
                activityMainBinding.miniSubTitle.text = filterName
            } else activityMainBinding.miniTitle.text = ""
            activityMainBinding.mainTitle.visibleIf(!hasPartialTitle)
            activityMainBinding.firstTitleText.visibleIf(hasPartialTitle)
            activityMainBinding.secondTitleText.visibleIf(hasPartialTitle)
            activityMainBinding.startImage.setImageResource(
                    if (hasPod) R.drawable.ic_pod else {
                if (hasPartialTitle) R.drawable.ic_filter_filled else R.drawable.ic_filter
            })

            activityMainBinding.mainTitle.updatePadding(
                left = if (hasPod && !LordezaPod.footPathAvailable.value!!) {
                    DrawUtil.marginNormal + DrawUtil.marginQuarter
                } else {
                    DrawUtil.marginHalf
                }
            )

        }

        // With the flag on, `startImage` holds the profile photo, so the pod tint and status
        // circles go with `endImage2`.
        val iconImageView = if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) activityMainBinding.endImage2 else activityMainBinding.startImage

        // On the summary tab the larger size, `2 * marginNormal + marginHalf`, goes to the image
        // holding the pod icon; `endImage2Size` mirrors this choice.
        val startImageSize = if (currentTab == BottomTab.SUMMARY) {
            if (!FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) DrawUtil.marginNormal*2 + DrawUtil.marginHalf
            else DrawUtil.iconHeightWidth
        } else {
            DrawUtil.iconHeightWidth
        }

        activityMainBinding.startImage.updateLayoutParams {
            height = startImageSize
            width = startImageSize
        }

        val endImage2Size = if (currentTab == BottomTab.SUMMARY) {
            if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) DrawUtil.marginNormal*2 + DrawUtil.marginHalf
            else DrawUtil.iconHeightWidth
        } else {
            DrawUtil.iconHeightWidth
        }
        activityMainBinding.endImage2.updateLayoutParams {
            height = endImage2Size
            width = endImage2Size
        }

        // The pod icon is blue only while Bluetooth is on and gray otherwise. `circleTwo` also
        // needs a second paired pod.
        if (hasPod) {
            val color = if (BleManager.getInstance().bleIsEnabled()) R.color.colorBlue else R.color.colorGray
            iconImageView.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(color))

            circleTwo().visibleIf(BleManager.getInstance().bleIsEnabled() && LordezaPod.isSecondLordezaPaired())
            circleOne.visibleIf(BleManager.getInstance().bleIsEnabled())
        } else {
            // Without a paired pod the icon is always blue and both circles are hidden.
            iconImageView.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBlue))

            circleTwo().gone()
            circleOne.gone()
        }

    }
}
