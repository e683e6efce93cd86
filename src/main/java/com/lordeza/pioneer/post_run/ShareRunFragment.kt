/*
 * Builds a square image of one run's summary card and hands it to the system share sheet, then
 * closes itself. On view creation the fragment shows a loading message, has ShareRunViewModel load
 * the run whose id came in the arguments, and then calls shareCalendarRunCard on the main thread.
 * That method inflates and restyles the card and adds it to an on-screen container so it can be
 * laid out. For runs with a route, it downloads the locations, draws them on the map view,
 * snapshots the map into the card and then draws the whole card. For other runs it draws the card
 * directly. The bitmap is saved to the cache, shared with a text and link, and the card is removed
 * before the finishing callback runs.
 */
package com.lordeza.pioneer.post_run

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.maps.plugin.scalebar.scalebar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.calendar.items.CalendarRunSummaryCard
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.databinding.FragmentShareRunBinding
import com.lordeza.pioneer.enums.GenderTypes
import com.lordeza.pioneer.extensions.MapBoxStyle
import com.lordeza.pioneer.extensions.MapBoxUtil
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PaceMetric
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration

class ShareRunFragment : LordezaFragment() {

    companion object {
        /**
         * Argument key for the run id; onViewCreated reads it as a Long with 0 as the default.
         */
        const val RUN_ID = "RUN_ID"
    }

    private lateinit var fragmentShareRunBinding: FragmentShareRunBinding
    /**
     * Holds runSummary, which onViewCreated fills before any card is built; the route download in
     * shareCalendarRunCard also reads the id from here.
     */
    lateinit var viewModel: ShareRunViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentShareRunBinding = FragmentShareRunBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the base container transparent so only the card and map, not the base background,
        // show behind the loading state.
        lordezaFragmentBinding.fragmentMainContainer.setBackgroundColor(Color.TRANSPARENT)
        viewModel = ViewModelProvider(this).get(ShareRunViewModel::class.java)

        val mapView = fragmentShareRunBinding.mapView
        // Turns the scale bar off before any route is drawn so it never shows in the map snapshot.
        mapView.scalebar.enabled = false

        showLoading(getStringFromRes(R.string.preparing_share))
        launch {
            // Runs first, so runSummary is set before the card code below dereferences it; view
            // work then switches to Main.
            viewModel.fillRunSummaryIfNeeded(arguments?.getLong(RUN_ID, 0L)!!)
            withContext(Main) {
                shareCalendarRunCard(viewModel.runSummary!!, fragmentShareRunBinding.dummyContainerToShare) {
                    hideLoading()
                    // Runs only after the share step, closing this screen once the share sheet has
                    // been requested.
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    /**
     * Draws the route on the map view and, once the map reports it is set up, waits 2000 ms and
     * takes a snapshot. The callback is skipped if the fragment is no longer added at either
     * point.
     */
    private fun getBitmapToShare(allRunLocationList: List<LatLng>, onBitmapGotten: (Bitmap) -> Unit) {
        val mapView = fragmentShareRunBinding.mapView

        MapBoxUtil.setupPostRunMap(
            mapView = mapView,
            allRunLocationList = allRunLocationList,
            colorInts = arrayListOf(ColorUtil.getColor(R.color.colorLordezaOrange)),
            extraPaddingBottom = App.instance.resources.getDimensionPixelSize(R.dimen.extra_padding_bottom_post_run_mapbox),
            extraPaddingTop = App.instance.resources.getDimensionPixelSize(R.dimen.extra_padding_top_post_run_mapbox),
            style = MapBoxStyle.MAP
        ) {
            // Give the map time to render before taking the snapshot
            mapView.postDelayed({
                if (isAdded) {
                    // The live map is hidden once the snapshot is requested; its image reaches the
                    // card through the mapImage view instead.
                    fragmentShareRunBinding.mapView?.scalebar?.enabled = false
                    fragmentShareRunBinding.mapView?.invisible()
                    fragmentShareRunBinding.mapView?.snapshot { bitmap ->
                        if (isAdded) {
                            onBitmapGotten(bitmap)
                        }
                    }
                }
            }, 2000L)
        }
    }

    /**
     * Builds the card for item, places it in dummyFrameToPlaceCard so it gets measured, and picks
     * how the bitmap is made from hasRoute. doAfterFinishing runs only after the share attempt,
     * and only if the fragment is still added.
     */
    fun shareCalendarRunCard(item: RunSummary, dummyFrameToPlaceCard: ViewGroup, doAfterFinishing: (() -> Unit)? = null) {
        val globalVarUnit = MeasurementUnit.globalVarUnit
        val activity: FragmentActivity = requireActivity()
        val calendarRunSummaryCard = CalendarRunSummaryCard(
            summary = item,
            startDrawable = null,
            unit = globalVarUnit,
            context = activity,
            rowOnClick = { },
            favoriteOnClick = { },
            tagOnClick = {},
            sharingMap = true,
            footpathOnClick = { },
            constraintDimensionRatio = "1:1"
        )
        val itemView = calendarRunSummaryCard.createItemView(activity)
        val cardView = itemView.findViewById<MaterialCardView>(R.id.runCardView)
        calendarRunSummaryCard.setupWith(itemView)
        // Distance in metres over moving time gives metres per second for the pace below; for
        // example, 5000 / 1500 is about 3.33.
        val speed = item.distance / item.movingTime

        val format = NumberFormat.getNumberInstance()
        // With two fraction digits, 5.4321 big units is shown as "5.43", using the device locale's
        // number format.
        format.maximumFractionDigits = 2
        val distanceUnit = activity.getString(DistanceMetric.getFullBigUnitStringRes(globalVarUnit))
        val firstValueToPut = "${format.format(DistanceMetric.Unit.fromMetresToDistanceInBigUnit(item.distance, globalVarUnit))} $distanceUnit"
        val smallTextColor = ColorUtil.getColor(R.color.colorTextSecondary)
        // Gives the unit part of the distance text the secondary colour, so the number stands out.
        val firstDetail = DrawUtil.colorText(SpannableString(firstValueToPut), distanceUnit, smallTextColor)
        val time = DurationMetric(item.movingTime).getFormattedAttributedStringWithUnit(activity)
        // Moving time is compared with 3600 seconds: 3599 gets the minute unit and 3600 gets the
        // hour unit.
        val timeUnit = activity.getString(if (item.movingTime >= Duration.ofHours(1).seconds) DurationMetric.hourUnitString else DurationMetric.minUnitString)
        val secondDetail = "$time $timeUnit"
        val thirdDetail = PaceMetric(Util.mpsToSecPerMi(speed), globalVarUnit).getFormattedAttributedStringWithUnit(activity)
        itemView.findViewById<View>(R.id.tagImage)?.invisible()
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.runMainDetails)?.setEndIcon(null)
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.runMainDetails)?.findViewById<AppCompatTextView>(R.id.horizontalViewTitle)?.setTextSize(30f)
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.runMainDetails)?.textString = ("")
        itemView.findViewById<View>(R.id.lordezaThumbnailIcon)?.visible()
        itemView.findViewById<View>(R.id.painDiscomfortIcon)?.gone()
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.runMainDetails)?.titleString = (item.name.orIfNullOrEmpty(activity.getString(R.string.unit_run)))

        itemView.findViewById<AppCompatTextView>(R.id.firstMetricDetail)?.text = firstDetail
        itemView.findViewById<AppCompatTextView>(R.id.secondMetricDetail)?.text = DrawUtil.colorText(SpannableString(secondDetail), timeUnit, smallTextColor)
        itemView.findViewById<AppCompatTextView>(R.id.thirdMetricDetail)?.text = thirdDetail
        itemView.findViewById<AppCompatTextView>(R.id.fourthMetricDetail)?.text = ""
        itemView.findViewById<AppCompatTextView>(R.id.firstMetricDetail)?.setTextSize(15f)
        itemView.findViewById<View>(R.id.darkFishEye)?.visible()
        itemView.findViewById<AppCompatTextView>(R.id.secondMetricDetail)?.setTextSize(15f)
        itemView.findViewById<AppCompatTextView>(R.id.thirdMetricDetail)?.setTextSize(15f)
        itemView.findViewById<AppCompatTextView>(R.id.fourthMetricDetail)?.setTextSize(15f)
        // The four metric rows lose their top margin so they sit closer together on the square
        // share card.
        itemView.findViewById<AppCompatTextView>(R.id.firstMetricDetail)?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 0
                this.layoutParams = it
            }
        }
        itemView.findViewById<AppCompatTextView>(R.id.secondMetricDetail)?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 0
                this.layoutParams = it
            }
        }
        itemView.findViewById<AppCompatTextView>(R.id.thirdMetricDetail)?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 0
                this.layoutParams = it
            }
        }
        itemView.findViewById<AppCompatTextView>(R.id.fourthMetricDetail)?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 0
                this.layoutParams = it
            }
        }

        val isTreadmill = item.surfaceType == SurfaceType.TREADMILL
        // A treadmill run never counts as having a route, even if it has a polyline.
        val hasRoute = (item.filterablePolyline().isNotBlank() && !isTreadmill)

        // Outdoor runs without a polyline show a placeholder image instead of a map. Treadmill
        // runs keep whatever image the card set up.
        if (!isTreadmill && !hasRoute) {
            cardView.findViewById<AppCompatImageView>(R.id.mapImage)?.setImageResource(GenderTypes.getShareNoGpsImageRes())
            cardView.findViewById<AppCompatImageView>(R.id.mapImage)
                .setPadding(DrawUtil.marginNormal * 2, DrawUtil.marginNormal * 4, 0, 0)
        }
        // Square corners and zero margins below let the card fill the bitmap from edge to edge.
        cardView.radius = 0f

        itemView.findViewById<AppCompatImageView>(R.id.mapImage)?.visible()
        (cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.topMargin = 0
            this.bottomMargin = 0
            this.marginStart = 0
            this.marginEnd = 0
            cardView.layoutParams = this
        }

        // The card has to be attached to get a layout; drawToBitmap needs a laid-out view.
        dummyFrameToPlaceCard.addView(itemView)

        // Saves the bitmap and shares it, then always removes the card and calls doAfterFinishing,
        // whether or not sharing threw. Nothing happens at all if the fragment has been detached.
        val shareBitmap = { bitmap: Bitmap ->
            if (isAdded) {
                val uri = FileStorageUtil.saveImageToCacheGetUri(
                    bitmap,
                    item.name.replace("/", "").replace(".", "").replace(" ", "_") + "_${item.timestamp}.png"
                )
                try {
                    Util.share(
                        activity = activity,
                        shareTitle = App.instance.getString(R.string.sharing_title),
                        text = activity.getString(R.string.sharing_title) + "\nhttps://www.powermeter.example/powercenter/runs/${item.id}",
                        imageUris = if (uri != null) arrayListOf(uri) else null
                    )
                    // The analytics event is logged only if Util.share did not throw.
                    App.analytics.logActivityEvent(AnalyticsUtil.Event.RunShare, item)
                } catch (e: Exception) {
                    logd(e.message ?: "")
                    FirebaseCrashlytics.getInstance().recordException(Exception("Sharing error: ${e.message}", e))
                }

                dummyFrameToPlaceCard.removeView(itemView)

                doAfterFinishing?.invoke()
            }
        }

        if (hasRoute) {
            launch {

                val downloadActivity = FuelUtil.downloadActivity(
                    activityId = viewModel.runSummary!!.id,
                    movingTime = null,
                    keysToAsk = arrayListOf("TimestampKey", "LocationKey")
                )
                // Gaps are dropped with filterNotNull, and a missing download gives an empty list.
                val allRunLocationList = downloadActivity.first?.getLocationListWithGaps()?.filterNotNull() ?: emptyList()

                withContext(Main) {
                    getBitmapToShare(allRunLocationList) { bitmap: Bitmap ->
                        setBitmapCallCallback(itemView, bitmap, shareBitmap)
                    }
                }
            }

        } else {
            launch {
                // Give the card time to lay out before drawing it
                kotlinx.coroutines.delay(2000)
                withContext(Main) {
                    shareBitmap(itemView.drawToBitmap())
                }
            }
        }
    }

    /**
     * Puts the map snapshot into the card's mapImage and waits 2000 ms for it to draw before
     * capturing the whole card. Both steps check isAdded, so a detached fragment never shares.
     */
    private fun setBitmapCallCallback(viewGroup: View, bitmap: Bitmap, shareBitmap: (Bitmap) -> Unit) {
        launch(Main) {
            if (isAdded) {
                viewGroup.findViewById<AppCompatImageView>(R.id.mapImage)?.setImageBitmap(bitmap)
                viewGroup.findViewById<AppCompatImageView>(R.id.mapImage).postDelayed({
                    if (isAdded) {
                        shareBitmap(viewGroup.drawToBitmap())
                    }
                }, 2000L)
            }
        }
    }
}
