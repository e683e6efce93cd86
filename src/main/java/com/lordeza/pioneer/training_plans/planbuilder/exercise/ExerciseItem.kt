/*
 * Renders one supplemental entry, either an exercise or a note, as a list card, and offers a
 * bottom-sheet menu to reschedule it, toggle its completion or delete it. areItemsTheSame matches
 * rows by identifier, and areContentsTheSame compares a chosen set of fields to decide whether the
 * row must be redrawn. setupWith then pushes the SupplementalInfo and the display settings into
 * the card's views. The companion menu writes changes through the LordezaViewModel on coroutines
 * launched from the fragment. It shows loading before the work and hides it on the main dispatcher
 * afterwards.
 */
package com.lordeza.pioneer.training_plans.planbuilder.exercise

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.ExpandableTitleView
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The defaults give a tertiary-background card with no stroke, half margins top and bottom, and
 * descriptions limited to two lines.
 */
class ExerciseItem(
    val identifier: String,
    val supplement: SupplementalInfo,
    val firstChipText: String? = null,
    val exerciseType: String?,
    @ColorRes val backgroundColorRes: Int = R.color.colorBackgroundTertiary,
    @ColorRes val titleDividerColorRes: Int = R.color.colorBackgroundFourth,
    val showEditButton: Boolean = false,
    val typeDescriptionText: String? = null,
    val textMaxLines: Int = 2,
    val cardStrokeWidth: Int = 0,
    val cardStrokeColor: Int = 0,
    val marginTop: Int = DrawUtil.marginHalf,
    val marginBottom: Int = DrawUtil.marginHalf,
    val onMenuClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_supplement) {

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // An old item of another type casts to null, which never equals the non-null identifier,
        // so the result is false.
        return (oldItem as? ExerciseItem)?.identifier == identifier
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // firstChipText, marginTop, marginBottom and onMenuClicked are not among the compared
        // fields, so a change to only those does not count as changed content here.
        return (oldItem as? ExerciseItem)?.let {
            it.cardStrokeWidth == cardStrokeWidth &&
           it.cardStrokeColor == cardStrokeColor &&
           it.supplement.date == supplement.date &&
           it.supplement.day == supplement.day &&
           it.supplement.exercise == supplement.exercise &&
           it.supplement.note == supplement.note &&
           it.exerciseType == exerciseType &&
           it.showEditButton == showEditButton &&
           it.typeDescriptionText == typeDescriptionText &&
           it.textMaxLines == textMaxLines &&
           it.backgroundColorRes == backgroundColorRes &&
           it.titleDividerColorRes == titleDividerColorRes
        } ?: false
    }

    override fun setupWith(itemView: View) {
        // Exercise fields take precedence over note fields, field by field; with neither, the
        // value is empty.
        val title = supplement.exercise?.title ?: supplement.note?.title ?: ""
        val description = supplement.exercise?.description ?: supplement.note?.description ?: ""
        // Entries without an exercise type, such as notes, get the note icon.
        val drawableToUse =
            supplement.exercise?.type?.drawableRes ?: R.drawable.ic_note
        val iconHeight = DrawUtil.dimResToPxInt(App.instance.resources, R.dimen.margin_three_half)
        val image = DrawUtil.getDrawable(drawableToUse)?.apply {
            setBounds(0, 0, iconHeight, iconHeight)
        }

        val exerciseTitleTextView = itemView.findViewById<AppCompatTextView>(R.id.exerciseTitle)
        exerciseTitleTextView?.apply {
            setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
            // The icon sits a quarter margin from the text for exercises and a half margin for
            // notes.
            compoundDrawablePadding = if (supplement.note == null) DrawUtil.marginQuarter else DrawUtil.marginHalf
        }

        itemView.findViewById<AppCompatTextView>(R.id.typeDescriptionText)?.apply {
            text = typeDescriptionText ?: ""
        }

        // Upper-cased title, followed by the description when both are present
        val exerciseDescription = itemView.findViewById<ExpandableTitleView>(R.id.exerciseDescription)
        // For example, title "Squat" and description "3 sets" give "SQUAT: 3 sets", and a title
        // alone gives "SQUAT". Locale.ROOT keeps the upper-casing the same whatever the device
        // language.
        exerciseDescription?.setOriginalText(
            if (title.isNotEmpty() && description.isNotEmpty()) {
                "${title.uppercase(Locale.ROOT)}: $description"
            } else if (title.isNotEmpty())
                title.uppercase(Locale.ROOT)
            else description
        )

        itemView.findViewById<AppCompatTextView>(R.id.firstChip)?.apply {
            text = firstChipText
        }

        itemView.findViewById<AppCompatImageView>(R.id.menuItem)?.apply {
            visibleIf(showEditButton)
        }

        // Unlike the other lookups, this one requires the card to exist with margin layout params,
        // because the non-safe cast throws otherwise.
        val params = itemView.findViewById<MaterialCardView>(R.id.firstOptionChipCard)?.layoutParams as ViewGroup.MarginLayoutParams
        // When the edit icon is hidden, the chip keeps a normal end margin so it does not touch
        // the card edge; when the icon is shown, the icon supplies that spacing.
        params.marginEnd = if (!showEditButton) DrawUtil.marginNormal else 0
        // Assigning the modified params back makes the view take up the new margin.
        itemView.findViewById<MaterialCardView>(R.id.firstOptionChipCard)?.apply {
            layoutParams = params
        }

        exerciseDescription?.setLimitedMaxLines(textMaxLines)
        // The chip colour follows the exercise's recommended timing; notes and exercises without a
        // timing get a transparent chip.
        itemView.findViewById<MaterialCardView>(R.id.firstOptionChipCard)?.setCardBackgroundColor(
            ColorUtil.getColor(supplement.exercise?.recommendedTiming?.colorRes ?: R.color.colorTransparent)
        )

        itemView.findViewById<View>(R.id.midDivider)?.setBackgroundColor(ColorUtil.getColor(titleDividerColorRes))
        itemView.findViewById<MaterialCardView>(R.id.exerciseCardView)?.apply {
            setCardBackgroundColor(ColorUtil.getColor(backgroundColorRes))
            strokeWidth = cardStrokeWidth
            strokeColor = cardStrokeColor
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Only the top and bottom margins are replaced; the left and right margins keep
                // their layout values.
                it.setMargins(it.leftMargin, marginTop, it.rightMargin, marginBottom)
            }
        }

        // The title view shows the type label, while the exercise's own title appears in the
        // description; without a label, the generic exercise string is used.
        exerciseTitleTextView?.text = exerciseType ?: App.instance.getString(
            R.string.title_exercise)
        // The chip is hidden when firstChipText is null or blank.
        itemView.findViewById<MaterialCardView>(R.id.firstOptionChipCard)?.visibleIf(firstChipText.isNotNullOrBlank())

        itemView.findViewById<AppCompatImageView>(R.id.menuItem)?.setLordezaOnClickListener(onMenuClicked)
    }

    companion object {
        fun showSupplementMenuOptions(item: SupplementalInfo, lordezaViewModel: LordezaViewModel, fragment: LordezaFragment) {
            val isNote : Boolean = item.note != null
            val menuBottomSheetFragment = DefaultBottomSheetFragment()

            // A null completed flag counts as not done, so the menu offers marking the entry as
            // done.
            val isCompleted = item.completed == true
            // Each row keeps its ExerciseMenuOption as itemObject, so the click handler below can
            // switch on it.
            val options = ExerciseMenuOption.getAvailableOptions(isCompleted)
                .map { option ->
                    LordezaBottomSheetOptionsAdapterItem(fragment.getStringFromRes(option.menuDisplayString), itemObject = option, textColorRes = option.colorRes)
                }
            menuBottomSheetFragment.items = options
            menuBottomSheetFragment.setOnOptionClickListener { action ->
                when (action.itemObject as ExerciseMenuOption) {
                    ExerciseMenuOption.RESCHEDULE -> {
                        // An entry without a date cannot be rescheduled, and the click then does
                        // nothing.
                        item.date?.let { date ->
                            lordezaViewModel.workoutToReschedule = null
                            // Clearing the pending workout leaves only this supplement for the day
                            // chooser to move.
                            lordezaViewModel.supplementToReschedule = item
                            Util.displayChooseDayFragment(fragment.requireActivity(), date.toLocalDate())
                        }
                    }
                    ExerciseMenuOption.MARK_AS_DONE, ExerciseMenuOption.MARK_AS_UNDONE -> {
                        fragment.showLoading()
                        fragment.launch {
                            // The flipped flag goes on the new object rather than on item: null or
                            // false becomes true, and true becomes false.
                            val info = item.createNewCopy()
                            info.completed = item.completed != true
                            val e = lordezaViewModel.editSupplement(info)
                            // The view model call returns an error or null; UI work switches back
                            // to Main before showing it.
                            withContext(Dispatchers.Main) {
                                e?.let { fragment.showSnackBarDefaultError(it) }
                                fragment.hideLoading()
                            }
                        }
                        doNothing()
                    }
                    ExerciseMenuOption.DELETE -> {
                        // Deletion waits for confirmation. The delete action sits on the negative
                        // button and cancel on the neutral one, and the title depends on whether
                        // the entry is a note.
                        AlertDialog.Builder(fragment.nonNullContext)
                            .setTitle(if (isNote) R.string.alert_message_delete_note else R.string.alert_message_delete_exercise)
                            .setNegativeButton(R.string.action_delete) { _, _ ->
                                fragment.showLoading()
                                // The delete call runs on the IO dispatcher; loading is hidden
                                // before any error snackbar appears.
                                fragment.launch(Dispatchers.IO) {
                                    val e = lordezaViewModel.deleteSupplement(item)
                                    withContext(Dispatchers.Main) {
                                        fragment.hideLoading()
                                        e?.let { fragment.showSnackBarDefaultError(it) }
                                    }
                                }
                            }
                            .setNeutralButton(R.string.action_cancel) { _, _ -> }
                            .show()
                        doNothing()
                    }
                }.exhaustive()
            }

            // The sheet is attached to the activity's fragment manager under a fixed tag.
            menuBottomSheetFragment.show(
                fragment.requireActivity().supportFragmentManager, "Supplement edit")
        }
    }
}
