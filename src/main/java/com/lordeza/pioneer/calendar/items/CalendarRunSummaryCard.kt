/*
 * Renders one run from a RunSummary as a card inside a calendar list, and tells the list adapter
 * whether rows are the same run and whether a redraw is needed. areItemsTheSame matches cards by
 * run id. areContentsTheSame compares the card's layout settings and the shown summary fields.
 * setupWith then sizes the card, wires the optional click callbacks, fills the header, icons and
 * four metric slots, and picks a map image. Map images are base64 strings read from a cache file
 * or fetched over HTTP and then cached. The map view's tag holds the run id, so a late network
 * response only draws on a view that still shows that run.
 */
package com.lordeza.pioneer.calendar.items

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.enums.GenderTypes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MemoryType
import com.lordeza.pioneer.util.Util
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Rendered card for a run in a calendar day cell:
 * - time of the run
 * - metrics summary: stress, duration, distance, average power
 * - map image of the run
 **/
class CalendarRunSummaryCard(
    val summary: RunSummary,
    val startDrawable: Drawable?,
    val unit: MeasurementUnit,
    val context: Context,
    val rowOnClick: (() -> Unit)? = null,
    val favoriteOnClick: (() -> Unit)? = null,
    val tagOnClick: (() -> Unit)? = null,
    val footpathOnClick: (() -> Unit)? = null,
    val sharingMap: Boolean = false,
    val strokeWidth: Int = 0,
    val fixedHeight: Int? = null,
    val fixedWidth: Int? = null,
    val constraintDimensionRatio: String? = null,
    val firstMetricMarginTop: Int = DrawUtil.marginHalf,
    val inBetweenMetricMargin: Int = DrawUtil.marginHalf,
    val runCardViewMarginVertical: Int = DrawUtil.marginNormal,
    val onCreateMenuItem: ((view: ViewGroup) -> Unit)? = null
    ) : DefaultAdapterItem(R.layout.item_calendar_run_card) {

    /**
     * Two cards count as the same row when the old item is also a CalendarRunSummaryCard and both
     * summaries have the same id, so an edited run keeps its row and only goes through the content
     * check.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is CalendarRunSummaryCard &&
                summary.id == oldItem.summary.id)
    }

    /**
     * Returns false when the old item is another type. Otherwise it compares the constructor's
     * layout values first, then the rendered summary fields. The click lambdas, sharingMap and
     * onCreateMenuItem are not part of the comparison.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (
                (oldItem as? CalendarRunSummaryCard)?.let { oldItem ->
                    context == oldItem.context
                        && unit == oldItem.unit
                        && startDrawable == oldItem.startDrawable
                        && strokeWidth == oldItem.strokeWidth
                        && fixedHeight == oldItem.fixedHeight
                        && fixedWidth == oldItem.fixedWidth
                        && runCardViewMarginVertical == oldItem.runCardViewMarginVertical
                        && firstMetricMarginTop == oldItem.firstMetricMarginTop
                        && inBetweenMetricMargin == oldItem.inBetweenMetricMargin
                        && constraintDimensionRatio == oldItem.constraintDimensionRatio
                        && areCalendarRunSummaryCardContentsTheSame(summary, oldItem.summary)
                }
                    ?: false
                )
    }

    /**
     * Covers the fields setupWith draws or uses to pick icons: the four metrics, name, timestamp,
     * the favorite heart, surface type for the treadmill image, pain infos for the pain icon and
     * the run report flag for the tag image. workoutID is compared as well.
     */
    fun areCalendarRunSummaryCardContentsTheSame(newItem: RunSummary, oldItem: RunSummary) : Boolean {
        return  newItem.distance == oldItem.distance &&
                newItem.stress == oldItem.stress &&
                newItem.movingTime == oldItem.movingTime &&
                newItem.avgPower == oldItem.avgPower &&
                newItem.workoutID == oldItem.workoutID &&
                newItem.name == oldItem.name &&
                newItem.timestamp == oldItem.timestamp &&
                newItem.stress == oldItem.stress &&
                newItem.favorite == oldItem.favorite &&
                (newItem.surfaceType == oldItem.surfaceType) &&
                (newItem.painInfos == oldItem.painInfos) &&
                newItem.filledRunReport() == oldItem.filledRunReport() &&
                newItem.filledRunReport() == oldItem.filledRunReport()
    }

    /**
     * Binds this card into the inflated item_calendar_run_card view. Most lookups are null-safe,
     * but footpathIcon and painDiscomfortIcon are force-unwrapped, so the layout must contain
     * both.
     */
    override fun setupWith(itemView: View) {

        val runCardContainer = itemView.findViewById<View>(R.id.runCardContainer)
        val runCardView = itemView.findViewById<MaterialCardView>(R.id.runCardView)

        // ConstraintLayout
        // Whenever we want to create a custom dimension for the card,
        // we should create a safe area for the card so it won't have effects on the absolute
        // parent card in hierarchy

        // Use a placeholder for card container to set custom dimensions and to avoid effecting the row card

        // Setup Margin Vertical
        (runCardView?.layoutParams as? MarginLayoutParams)?.let {
            // Only top and bottom are replaced and the side margins keep their layout values. The
            // fixed-size branch below runs later and resets these to 0.
            it.setMargins(it.leftMargin, runCardViewMarginVertical, it.rightMargin, runCardViewMarginVertical)
        }

        // Setup onLongClick
        runCardView?.setOnLongClickListener(
            onCreateMenuItem?.let { createMenu ->
                View.OnLongClickListener {
                    // Gives the card itself to the menu builder. Returning true consumes the long
                    // press. When onCreateMenuItem is null, a null listener is set, which clears
                    // any listener left on a recycled view.
                    createMenu.invoke(itemView.findViewById<ViewGroup>(R.id.runCardView)!!)
                    true
                }
            }
        )

        // Setup Dimension
        (runCardView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // The default "h,3:2" derives the height from the width. For example, a card 300 px
            // wide becomes 200 px tall.
            it.dimensionRatio = constraintDimensionRatio ?: "h,3:2"
        }

        // For unlimited card sizes, they should have ratio.
        // Params:
        // constraintDimensionRatio = "w,_:_"
        // fixedWidth = null
        // fixedHeight = _

        // For limited card sizes, they should have fixedWidth and fixedHeight
        // Params:
        // constraintDimensionRatio = null
        // fixedWidth = _
        // fixedHeight = _
        fixedHeight?.let { height ->

            fixedWidth?.let { width ->

                runCardView?.let {
                    (it.layoutParams as ConstraintLayout.LayoutParams).let { layoutParams ->
                        layoutParams.dimensionRatio = null
                        // This runs only when both fixedHeight and fixedWidth are non-null.
                        // Clearing the ratio stops ConstraintLayout from deriving one side, so the
                        // card takes its size from the container set below. Reassigning
                        // layoutParams requests a new layout.
                        it.layoutParams = layoutParams
                    }
                }

                (runCardView?.layoutParams as? MarginLayoutParams)?.let {
                    // In fixed-size mode, runCardViewMarginVertical set above is overridden:
                    // vertical margins drop to 0 and both sides get DrawUtil.marginHalf.
                    it.topMargin = 0
                    it.bottomMargin = 0
                    it.marginStart = DrawUtil.marginHalf
                    it.marginEnd = DrawUtil.marginHalf
                    runCardView.layoutParams = it
                }

                (runCardContainer?.layoutParams as? MarginLayoutParams)?.let {
                    // Both values are in dp and are converted to px here. They size
                    // runCardContainer, the placeholder around the card, not the card itself.
                    it.height = height.getDpToPx()
                    it.width = width.getDpToPx()
                    runCardContainer.layoutParams = it
                }
            }
        }

        // This will catch a click on this specific run and call the rowOnClick
        runCardView?.apply {
            // rowOnClick is passed through as is, including when it is null.
            setLordezaOnClickListener(rowOnClick)
        }

        // strokeWidth is in dp, and the default of 0 draws no outline.
        runCardView?.strokeWidth = strokeWidth.getDpToPx()

        // Main Details
        (itemView.findViewById<HorizontalTitleDescriptionView>(R.id.runMainDetails))?.let {
            // The friendly start time goes in the text slot. The title shows the run name, or the
            // run unit string when the name is null or empty.
            it.textString = DateUtil.timestampToFriendlyTime(summary.timestamp)
            it.setStartIcon(startDrawable)
            it.titleString = summary.name.orIfNullOrEmpty(context.getString(R.string.unit_run))
            listOf(
                R.dimen.card_start_margin,
                R.dimen.card_text_start_margin,
                R.dimen.card_time_allowed_width,
                R.dimen.card_button_size,
                R.dimen.card_button_end_margin,
                R.dimen.card_end_margin
            ).sumOf { App.instance.resources.getDimension(it).roundToInt() }

            // The heart appears only when favoriteOnClick is set, filled or empty according to
            // summary.favorite. Without a callback, both the icon and its listener are set to null
            // so a recycled view drops an old heart.
            it.setEndIcon(
                if (favoriteOnClick == null) null
                else DrawUtil.getDrawable(if (summary.favorite) R.drawable.ic_heart_filled else R.drawable.ic_heart_empty)
            )
            it.setOnEndIconClickedListener(
                if (favoriteOnClick == null) null
                else {
                    {
                        // The click only invokes the callback and does not toggle the icon. The
                        // heart changes when a summary with a new favorite value is bound and
                        // areContentsTheSame reports a difference.
                        favoriteOnClick?.invoke()
                    }
                }
            )
        }

        // Footpath
        itemView.findViewById<AppCompatImageView>(R.id.footpathIcon)!!.let {
            // The footpath icon is shown only when a footpath callback exists.
            it.visibleIf(footpathOnClick != null)
            it.setLordezaOnClickListener(footpathOnClick)
        }

        // Tag
        runCardView?.findViewById<AppCompatImageView>(R.id.tagImage)?.apply {
            setImageResource(
                if (summary.filledRunReport()) {
                    // The filled report icon marks runs whose filledRunReport() is true. The
                    // outline icon is used otherwise.
                    R.drawable.ic_run_report_filled
                } else {
                    R.drawable.ic_run_report
                }
            )
            // Like the footpath icon, the tag is shown only when its callback is set.
            visibleIf(tagOnClick != null)
            setLordezaOnClickListener(tagOnClick)
        }

        // Pain Discomfort Icon
        itemView.findViewById<View>(R.id.painDiscomfortIcon)!!
            .visibleIf(
                summary.painInfos?.isNotEmpty() == true
            )

        // Metrics
        runCardView?.findViewById<AppCompatTextView>(R.id.firstMetricDetail)?.let {
            // Stress fills the first slot, and its top margin comes from firstMetricMarginTop. The
            // other three slots use inBetweenMetricMargin, and each keeps its layout's left, right
            // and bottom margins. The params are changed in place, not reassigned.
            it.text =
                StressMetric(summary.stress).getFormattedAttributedStringWithUnit(it.context)
            (it.layoutParams as? MarginLayoutParams)?.let { params ->
                params.setMargins(params.leftMargin, firstMetricMarginTop, params.rightMargin, params.bottomMargin)
            }
        }
        runCardView?.findViewById<AppCompatTextView>(R.id.secondMetricDetail)?.let {
            // The second slot shows moving time, not total elapsed time.
            it.text =
                DurationMetric(summary.movingTime, false)
                    .getFormattedAttributedStringWithUnit(it.context)
            (it.layoutParams as? MarginLayoutParams)?.let { params ->
                params.setMargins(params.leftMargin, inBetweenMetricMargin, params.rightMargin, params.bottomMargin)
            }
        }
        runCardView?.findViewById<AppCompatTextView>(R.id.thirdMetricDetail)?.let {
            // Distance is formatted in the card's MeasurementUnit, which is compared in
            // areContentsTheSame so a unit change redraws the row.
            it.text = DistanceMetric(summary.distance, unit, null).getFormattedAttributedStringWithUnit(it.context)
            (it.layoutParams as? MarginLayoutParams)?.let { params ->
                params.setMargins(params.leftMargin, inBetweenMetricMargin, params.rightMargin, params.bottomMargin)
            }
        }
        runCardView?.findViewById<AppCompatTextView>(R.id.fourthMetricDetail)?.let {

            // Average power is the only metric given an explicit colour for its formatted text.
            it.text = PowerMetric(
                summary.avgPower,
                null,
                true
            ).getFormattedAttributedStringWithUnit(
                it.context,
                ColorUtil.getColor(R.color.colorLordezaOrange)
            )
            (it.layoutParams as? MarginLayoutParams)?.let { params ->
                params.setMargins(params.leftMargin, inBetweenMetricMargin, params.rightMargin, params.bottomMargin)
            }
        }

        // map image
        val isTreadmill = summary.surfaceType == SurfaceType.TREADMILL
        // Image choice: treadmill runs get the treadmill icon, runs with no polyline get the
        // no-GPS image, and all others get a map, from cache or fetched.
        val mapImageView = runCardView?.findViewById<AppCompatImageView>(R.id.mapImage)
        // The run id is stored under the mapImage key so the async callback can check later
        // whether this view still shows the same run.
        mapImageView?.setTag(R.id.mapImage, summary.id)
        if (isTreadmill){
            mapImageView?.apply { setImageResource(GenderTypes.getGenderTreadmillIconRes()) }
        } else {
            when (summary.map.summaryPolyline.isNotNullOrEmpty()) {
                true -> {
                    val id = summary.id
                    // The cache name is the run id, with "share" appended for the sharing variant.
                    // For example, id 42 gives "42" or "42share", so the 600x600 and 600x400
                    // images are kept apart.
                    val fileName = if(sharingMap) "${id}share" else "${id}"
                    // Reads from the Maps folder in cache memory, and a null result means no
                    // cached image exists yet.
                    val imageString = FileStorageUtil.getStringFromFile(baseFolder = "Maps", filePath = fileName, memoryType = MemoryType.CACHE)
                    if (imageString == null) {
                        val width = "600"
                        // The sharing image is square at 600x600, while the card image is 600x400,
                        // which matches the default 3:2 card ratio.
                        val height = if(sharingMap) "600" else "400"
                        val resizedImageURL = "${FuelUtil.pathApiV1}/activities/${id}/map?theme=ck0y01xax16601cocay7e2057&resolution=${width}x${height}"
                        // The request is asynchronous, so setupWith returns before the image
                        // arrives.
                        Fuel.get(resizedImageURL)
                            .responseJson { _, _, result ->
                                when (result) {
                                    is Result.Success -> {
                                        with(result.value) {
                                            // An empty response body is ignored: nothing is drawn
                                            // or cached.
                                            if (this.content.isNotEmpty()) {
                                                // The "data" field of the JSON object is taken as
                                                // the base64 image string.
                                                val imageString = this.obj()["data"].toString()
                                                DebugLogger.LOGD("image data loaded: $imageString")
                                                // the card may have been rebound to another run meanwhile
                                                if (mapImageView?.getTag(R.id.mapImage) == id) {
                                                    // The bitmap is drawn only if the tag still holds
                                                    // this run's id, because a recycled view may now
                                                    // show another run.
                                                    mapImageView?.setImageBitmap(Util.base64StringToBitmap(imageString))
                                                }
                                                try {
                                                    // The string is saved even when the view has moved
                                                    // on, so the next bind of this run reads it from the
                                                    // cache. A failed write is only logged, and the
                                                    // image already drawn stays.
                                                    FileStorageUtil.saveStringToFile(
                                                        baseFolder = "Maps",
                                                        fileName = fileName,
                                                        stringToSave = imageString,
                                                        memoryType = MemoryType.CACHE
                                                    )
                                                } catch (e: IOException) {
                                                    DebugLogger.LOGD("failed to write image data to file : $e")
                                                }
                                            }
                                        }
                                    }
                                    is Result.Failure -> {
                                        // A failure is only logged. Nothing is cached, so the next
                                        // bind of this run sends the request again.
                                        DebugLogger.LOGD("image data load failure. id: $id, error: ${result.error}")
                                    }
                                }
                            }
                    }
                    else {
                        // A cached string is decoded and drawn right away during binding, without
                        // a network call.
                        mapImageView?.setImageBitmap(Util.base64StringToBitmap(imageString))
                    }

                }
                else -> {
                    // This is a non-treadmill run without a summary polyline, so no map can be
                    // drawn.
                    mapImageView?.apply { setImageResource(GenderTypes.getNoGpsImageRes()) }
                }
            }
        }

    }
}
