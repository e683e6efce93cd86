/*
 * Displays a settings screen as a RecyclerView list with five row layouts, each row described by a
 * SettingsRow value. A caller's submitList stores the full list in itemsAll and hands it to the
 * async differ. The filter narrows itemsAll by title and shows the result through
 * updateOnlyDisplayedList, which leaves itemsAll untouched. onCreateViewHolder picks a layout from
 * the row type's viewType, and onBindViewHolder looks up optional child views by id and sets or
 * resets each one, so a recycled view loses most of the previous row's state. Card clicks and
 * switch toggles go back to the two constructor callbacks with the row id, a position, the adapter
 * and the row or checked state.
 */
package com.lordeza.pioneer.settings

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.R
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRow
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.getNewCopy
import kotlin.math.roundToInt

/**
 * Both callbacks get the adapter itself so the handler can submit a new list or filter.
 * switchChangeListener defaults to a no-op, so screens without switches can leave it out.
 */
class SettingsRowAdapter(
        private val itemClickListener: (SettingsRowID, Int, adapter: SettingsRowAdapter, SettingsRow) -> Unit,
        private val switchChangeListener: (SettingsRowID, Int, adapter: SettingsRowAdapter, Boolean) -> Unit = { _, _, _, _ -> }
) : ListAdapter<SettingsRow, RecyclerView.ViewHolder>(AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<SettingsRow>() {
    // Rows match only when id, type and data are all equal, so a row whose data changes counts as
    // a removal plus an insertion, not an in-place change; data is compared with equals.
    override fun areItemsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean {
        return oldItem.id == newItem.id && oldItem.type == newItem.type && oldItem.data == newItem.data
    }

    // Uses data-class equality over every field, so a newly created Drawable in
    // materialCardEndIcon, which compares by identity, makes the row count as changed and rebind.
    override fun areContentsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean {
        return oldItem == newItem
    }
}).build()), Filterable {

    // The full list from the last submitList call, or null before the first one; the filter always
    // searches this, not the list currently shown.
    var itemsAll: List<SettingsRow>? = null

    // viewType is the value RecyclerView passes back to onCreateViewHolder, which finds the layout
    // by it, so every viewType must be unique.
    enum class SettingsRowType(val layout: Int, val viewType: Int) {
        Normal(R.layout.item_settings_row_normal, 0),
        SectionTitle(R.layout.item_settings_row_section_title, 1),
        Spacer(R.layout.item_settings_row_spacer, 2),
        Rounded(R.layout.item_settings_row_rounded, 3),
        Description(R.layout.item_settings_row_description, 4),
    }

    // Mapped to color resources in onBindViewHolder; for detailTextColor, White and null both fall
    // through to the default text color.
    enum class SettingsRowTitleColor {
        White,
        Gray,
        Blue,
        Red,
        DarkGray
    }

    // Picks the row background; BlueOpaque also switches the divider to its own color.
    enum class SettingsRowColor {
        Default,
        Background,
        Blue,
        BlueOpaque,
    }

    // batteryVisibility is assigned directly as firstImage's visibility, so it holds a View
    // visibility constant; batteryLevel is passed to DrawUtil.drawBatteryImage only while that
    // image is visible.
    data class SettingsRow(
            val id: SettingsRowID,
            val type: SettingsRowType,
            val showBottomDivider: Boolean = false,
            var insetBottomDivider: Boolean = false,
            val color: SettingsRowColor = SettingsRowColor.Default,
            val titleColor: SettingsRowTitleColor = SettingsRowTitleColor.White,
            val titleText: String? = null,
            val detailText: String? = null,
            val detailTextColor: SettingsRowTitleColor? = null,
            val titleImageResource: Int? = null,
            val firstImageResource: Int? = null,
            val secondImageResource: Int? = null,
            val showSwitch: Boolean = false,
            val switchEnabled: Boolean = false,
            val materialCardText: String? = null,
            val materialCardEndIcon: Drawable? = null,
            val secondaryTitleText: String? = null,
            val secondaryTitleDescriptionText: String? = null,
            var batteryVisibility: Int = View.GONE,
            var batteryLevel: Int? = null,
            var marginBottom: Int? = null,
            val marginTop: Int? = null,
            val marginHorizontal: Int? = null,
            val cardPaddingHorizontal: Int? = null,
            val background: Int? = null,
            var data: Any? = null,
            val blinkTwice: Boolean = false,
            val isEnabled: Boolean = true,
            val insetBottomDividerStartEnd: Boolean = false,
            val cardPaddingEnd: Int? = null,
            val secondImageOnClick: (() -> Unit)? = null,
    )

    companion object {
        // A Spacer row on the plain background color with an optional, non-inset bottom divider.
        fun getEmptySpacer(showBottomDivider: Boolean = false): SettingsRow {
            return SettingsRow(SettingsRowID.Spacer, SettingsRowType.Spacer, showBottomDivider, false, SettingsRowColor.Background, SettingsRowTitleColor.Gray)
        }
    }

    // Records the list as the unfiltered source before it is displayed, so a later filter searches
    // this list.
    override fun submitList(list: List<SettingsRow>?) {
        itemsAll = list
        super.submitList(list)
    }

    // Shows a list without replacing itemsAll, so clearing the filter restores the full list.
    fun updateOnlyDisplayedList(list: List<SettingsRow>?) {
        super.submitList(list)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsRowViewHolder {
        // first throws if no type has this viewType; only values from getItemViewType reach here,
        // and those always come from an existing type.
        val layout = SettingsRowType.values().first { it.viewType == viewType }.layout
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return SettingsRowViewHolder(view)
    }

    @Suppress("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        val adapter = this

        // Card
        val card = view.findViewById<CardView?>(R.id.card)
        // Clears any listener left by the row this view showed before recycling.
        card?.setLordezaOnClickListener(null)
        // The check is on the row id, not its type, so a Normal row with a Spacer id also gets no
        // click; rows with a switch are not clickable either, only the switch reacts.
        if (!listOf(SettingsRowID.Description, SettingsRowID.Spacer, SettingsRowID.SectionTitle).contains(item.id) && !item.showSwitch && card != null) {
            card.setLordezaOnClickListener {
                // Reports the holder's current adapter position.
                val currentPosition = holder.adapterPosition
                // The position is NO_POSITION while the item is being removed or the layout is
                // pending; such clicks are dropped.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    adapter.itemClickListener(item.id, currentPosition, adapter, item)
                }
            }
        }

        card?.isEnabled = item.isEnabled

        // Title
        val title = view.findViewById<AppCompatTextView?>(R.id.title)
        title?.text = item.titleText

        // Detail
        val detail = view.findViewById<AppCompatTextView?>(R.id.detail)
        detail?.text = item.detailText

        // Material Card View Button
        val materialCardView = view.findViewById<MaterialCardView?>(R.id.materialCardButton)
        // All material card button views are looked up on the row view; the button and each
        // secondary title line are toggled by visibleIf on whether their text is not null or
        // blank.
        materialCardView?.apply {
            visibleIf(item.materialCardText.isNotNullOrBlank())
            val materialCardButtonText = view.findViewById<AppCompatTextView?>(R.id.materialCardButtonTextView)
            materialCardButtonText?.text = item.materialCardText
            val materialCardEndIcon = view.findViewById<AppCompatImageView?>(R.id.materialCardEndIcon)
            materialCardEndIcon?.setImageDrawable(item.materialCardEndIcon)

            val topBottomTitle = view.findViewById<View?>(R.id.topBottomTitle)
            topBottomTitle?.visibleIf(item.secondaryTitleText.isNotNullOrBlank() || item.secondaryTitleDescriptionText.isNotNullOrBlank())

            val secondaryTitle = view.findViewById<AppCompatTextView?>(R.id.secondaryTitle)
            secondaryTitle?.text = item.secondaryTitleText
            secondaryTitle?.visibleIf(item.secondaryTitleText.isNotNullOrBlank())

            val secondaryTitleDescription = view.findViewById<AppCompatTextView?>(R.id.secondaryTitleDescription)
            secondaryTitleDescription?.text = item.secondaryTitleDescriptionText
            secondaryTitleDescription?.visibleIf(item.secondaryTitleDescriptionText.isNotNullOrBlank())

            // Reports the position captured at bind time, unlike the card click, which reads the
            // holder's position when clicked.
            setLordezaOnClickListener {
                adapter.itemClickListener(item.id, position, adapter, item)
            }
        }

        // Divider
        val divider = view.findViewById<View?>(R.id.divider)
        divider?.visibility = if (item.showBottomDivider) View.VISIBLE else View.GONE
        // Start inset needs insetBottomDivider; end inset needs both flags. Example:
        // cardPaddingHorizontal 24, insetBottomDivider true, insetBottomDividerStartEnd false
        // gives start 24 and end 0.
        val dividerParams = (divider?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = if (item.insetBottomDivider) { item.cardPaddingHorizontal ?: DrawUtil.getMarginNormal() } else { 0 }
            marginEnd = if (item.insetBottomDivider && item.insetBottomDividerStartEnd) { item.cardPaddingHorizontal ?: DrawUtil.getMarginNormal() } else { 0 }
        }
        // Symmetric horizontal margins on the whole row view, 0 when marginHorizontal is null.
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginEnd = item.marginHorizontal ?: 0
            marginStart = item.marginHorizontal ?: 0
        }
        if (item.type == SettingsRowType.Normal) {
            view.findViewById<ConstraintLayout?>(R.id.cardContainer)?.apply {
                val start = item.cardPaddingHorizontal ?: DrawUtil.getMarginNormal()
                // End padding prefers cardPaddingEnd, then cardPaddingHorizontal, then the normal
                // margin. Example: cardPaddingHorizontal 24 with cardPaddingEnd null gives start
                // 24, end 24; with cardPaddingEnd 8 it gives 24 and 8.
                val end = item.cardPaddingEnd ?: (item.cardPaddingHorizontal ?: DrawUtil.getMarginNormal())
                setPadding(start, paddingTop, end, paddingBottom)
            }
        }
        // Assigning the params back makes the divider lay out again with the new margins.
        divider?.layoutParams = dividerParams
        divider?.setBackgroundColor(ColorUtil.getColor(if (item.color == SettingsRowColor.BlueOpaque) R.color.colorBlueOpaqueDivider else R.color.colorBackgroundFifth))

        // The card's margins are written only when the row sets them; otherwise a recycled card
        // keeps the margins from the row it showed before.
        item.marginBottom?.let { marginBottom ->
            (card?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.bottomMargin = marginBottom
                card.layoutParams = params
            }
        }
        item.marginTop?.let { marginTop ->
            (card?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = marginTop
                card.layoutParams = params
            }
        }

        // image
        val titleImage = view.findViewById<AppCompatImageView?>(R.id.titleImage)
        if (item.titleImageResource != null) {
            titleImage?.visibility = View.VISIBLE
            titleImage?.setImageResource(item.titleImageResource)
        } else {
            titleImage?.visibility = View.GONE
        }

        // switch
        val rowSwitch = view.findViewById<SwitchMaterial?>(R.id.rowSwitch)
        // Drop the listener of a recycled row so setting the state does not report it
        rowSwitch?.setOnCheckedChangeListener(null)
        // isChecked is set while no listener is attached, so restoring the state does not call
        // switchChangeListener.
        if (item.showSwitch) {
            rowSwitch?.visibility = View.VISIBLE
            rowSwitch?.isChecked = item.switchEnabled
        } else {
            rowSwitch?.visibility = View.GONE
        }
        // Attached even when the switch is hidden; it reports the position captured at bind time.
        rowSwitch?.setOnCheckedChangeListener { _, isChecked ->
            adapter.switchChangeListener(item.id, position, adapter, isChecked)
        }

        // right side images
        val firstImage = view.findViewById<AppCompatImageView?>(R.id.firstImage)
        val firstImageParams = firstImage?.layoutParams as ViewGroup.MarginLayoutParams
        val secondImage = view.findViewById<AppCompatImageView?>(R.id.secondImage)
        // A null secondImageOnClick is passed through, which clears any listener from a recycled
        // row.
        secondImage!!.setLordezaOnClickListener(item.secondImageOnClick)
        when (item.secondImageResource) {
            null -> {
                secondImage.visibility = View.GONE
                firstImageParams.setMargins(0, 0, 0, 0)
                firstImage?.layoutParams = firstImageParams
            }
            else -> {
                secondImage.visibility = View.VISIBLE
                secondImage.setImageResource(item.secondImageResource)
                // Adds a right margin of 16 scaled by DrawUtil.scaleFactor between the two images,
                // rounded to pixels; with a scale factor of 2.75 this is 44.
                firstImageParams.setMargins(0, 0, (DrawUtil.scaleFactor * 16).roundToInt(), 0)
                firstImage?.layoutParams = firstImageParams
            }
        }
        firstImage?.visibility = item.batteryVisibility
        if (item.batteryVisibility == View.VISIBLE) {
            // Drawing is posted so it runs after layout, when the image has a size; a view still
            // at zero width or height is skipped, and a bitmap the size of the view is drawn on
            // every bind.
            firstImage?.post {
                if (firstImage == null || firstImage.width == 0 || firstImage.height == 0) { return@post }
                val image = Bitmap.createBitmap(
                        firstImage.width,
                        firstImage.height,
                        Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(image)
                DrawUtil.drawBatteryImage(canvas, item.batteryLevel)
                firstImage.setImageBitmap(image)
            }
        }

        // title text color
        title?.setTextColor(ColorUtil.getColor(when (item.titleColor) {
            SettingsRowTitleColor.White -> R.color.colorText
            SettingsRowTitleColor.Gray -> R.color.colorTextSecondary
            SettingsRowTitleColor.Blue -> R.color.colorBlue
            SettingsRowTitleColor.Red -> R.color.colorRed
            SettingsRowTitleColor.DarkGray -> R.color.colorGrayTranslucent
        }))

        // detail text color
        detail?.setTextColor(ColorUtil.getColor(when (item.detailTextColor) {
            SettingsRowTitleColor.Gray -> R.color.colorTextSecondary
            SettingsRowTitleColor.Blue -> R.color.colorBlue
            SettingsRowTitleColor.Red -> R.color.colorRed
            SettingsRowTitleColor.DarkGray -> R.color.colorGrayTranslucent
            else -> R.color.colorText
        }))

        // background color
        val colorResource = when (item.color) {
            SettingsRowColor.Default -> R.color.colorBackgroundSecondary
            SettingsRowColor.Background -> R.color.colorBackground
            SettingsRowColor.Blue -> R.color.colorBlue
            SettingsRowColor.BlueOpaque -> R.color.colorBlueOpaque
        }
        val color = ColorUtil.getColor(colorResource)
        // Rounded rows set the card's background color so the card keeps its own shape; other rows
        // replace the background drawable.
        if (item.type == SettingsRowType.Rounded) {
            card?.setCardBackgroundColor(color)
            view.findViewById<View?>(R.id.roundedRowCardContainer)?.apply {
                val end = item.cardPaddingEnd ?: DrawUtil.getMarginNormal()
                setPadding(paddingLeft, paddingTop, end, paddingBottom)
            }
        } else {
            // With a background resource, the row uses the copy getNewCopy makes with the row
            // color; without one, or if no drawable is found, it falls back to a plain color.
            val background = item.background?.let { DrawUtil.getDrawable(it)?.getNewCopy(color) }
            card?.background = background ?: ColorDrawable(color)
        }

        // blink
        if (item.blinkTwice) {
            val colorBG = color
            // ObjectAnimator calls the setter matching this name, setCardBackgroundColor on the
            // card for Rounded rows and setBackgroundColor for the rest.
            val colorProperty = if (item.type == SettingsRowType.Rounded) "cardBackgroundColor" else "backgroundColor"
            card?.let { card ->
                ObjectAnimator.ofInt(card, colorProperty, colorBG, ColorUtil.getColor(R.color.colorBlue), colorBG).apply {
                    duration = 1000
                    setEvaluator(ArgbEvaluator())
                    repeatMode = ValueAnimator.REVERSE
                    // A repeat count of 2 gives three passes in all, about 3 seconds, and every
                    // bind of a blinking row starts a new animation.
                    repeatCount = 2
                    start()
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty search and shows the full list. Only the
                // search text is trimmed, so a constraint of spaces trims to empty, matches every
                // title and also shows everything.
                val search = constraint?.toString() ?: ""
                val filtered = if (search.isEmpty()) {
                    itemsAll
                } else {
                    itemsAll?.filter {
                        (it.titleText ?: "").lowercase().contains(search.lowercase().trim())
                    }
                }
                val filterResults = FilterResults()
                // A null itemsAll, before any submitList, yields an empty list instead of null.
                filterResults.values = filtered ?: emptyList<SettingsRow>()
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Shows the result through updateOnlyDisplayedList so itemsAll stays the full list
                // for the next search.
                updateOnlyDisplayedList(results?.values as List<SettingsRow>)
            }
        }
    }

    class SettingsRowViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Identifies each row to the click and switch callbacks; in binding, only SectionTitle, Spacer
    // and Description are treated specially, as they get no card click listener.
    enum class SettingsRowID {
        SectionTitle,
        Spacer,
        Description,
        PairLordeza,
        PairLordeza2,
        DuoPod,
        DuoPod1,
        DuoPod2,
        ViewLordeza,
        TurnBtOn,
        WatchApparel,
        SetUpWatch,
        UserProfile,
        Shoes,
        CriticalPower,
        ConnectedAccounts,
        TrainingPlans,
        RunAnalysisSettings,
        CalendarSettings,
        OngoingRunSettings,
        NotificationSettings,
        PodAutoSyncSettings,
        BrowseSupportArticles,
        ContactUs,
        Forum,
        Podcast,
        YouTube,
        Instagram,
        FacebookCommunity,
        Version,
        TermsOfService,
        PrivacyPolicy,
        DebugOptions,
        InternalSettings,
        Email,
        LogOut,
        LordezaStatus,
        Battery,
        UpdateHeightAndWeight,
        FirmwareUpdate,
        SyncLordeza,
        PodHealth,
        AntId,
        ModelNumber,
        FirmwareVersion,
        SoftwareVersion,
        SoftReset,
        HardReset,
        ClearPodData,
        UnpairLordeza,
        SyncFootpath,
        CreateLordezaDuo,
        BlinkPod,
        SendcommandForNAK,
        Pod1Battery,
        Pod2Battery,
        Pod1Firmware,
        Pod2Firmware,
        BlinkPod1,
        BlinkPod2,
        DuoAntId,
        DuoUpdateHeightAndWeight,
        DuoOfflineSync,
        DuoFootpathSync,
        DuoUnpairPods,
        DownloadFullRunHistory,
        DeleteCachedMaps,
        DeleteCachedRuns,
        DeleteCachedShoes,
        ResetCriticalPower,
        Files,
        File,
        ShareLogs,
        EventCourse,
        EventPriority,
        EventDistance,
        ConnectedAccount,
        DisconnectedAccount,
        ExportActivities,
        ImportActivities,
        ImportWorkouts,
        ExportWorkouts,
        ManuallySyncWorkouts,
        DisconnectAccount
    }
}
