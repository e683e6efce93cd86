/*
 * Shows a bottom sheet where the user picks one of five training plan phases. When the view is
 * created, it attaches the adapter and reads the saved phase once. It then builds one option card
 * per phase, tinting the card of the saved phase and leaving the rest transparent, and submits two
 * header texts followed by the five cards. Tapping a card saves that phase's name through
 * GlobalVar and dismisses the sheet. Last, the dialog's behaviour is set to expanded so the sheet
 * opens at full height.
 */
package com.lordeza.pioneer.summary.trainingphase

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaBottomSheetBaseFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import kotlinx.coroutines.CoroutineScope

class TrainingPhaseBottomSheetFragment : LordezaBottomSheetBaseFragment(),
    CoroutineScope {

    var items: List<DefaultAdapterItem> = ArrayList()
    /**
     * Backs the recycler view; every row reaches the screen through its single submitList call
     * below.
     */
    var adapter = DefaultAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomSheetDefaultBinding.bottomSheetRecyclerView.adapter = adapter

        // One default profile drawable is loaded once and shared by all five cards.
        val drawable = DrawUtil.getDrawable(R.drawable.profile_picture_default)
        // Read once per view creation, so the tint shows the phase saved when the sheet opened; a
        // tap dismisses the sheet rather than re-tinting cards.
        val phase = GlobalVar.savedUserTrainingPlanPhase
        // List order is display order: Build, Maintain, Test, Taper, Recover. Only the first card
        // gets a larger top margin and only the last a doubled bottom margin, padding the ends of
        // the list.
        val options = arrayListOf(
            SummaryTrainingStatusPhaseOption(
                title = with(DrawUtil) {
                    // Each title is the phase name plus "2 weeks". That suffix is first recoloured
                    // with the tertiary text colour and then shrunk to the small text size, so
                    // "Build 2 weeks" shows "Build" in the layout's style and "2 weeks" smaller
                    // and dimmer.
                    changeTextSize(
                        spannableString = SpannableString("Build 2 weeks").colorText(
                            "2 weeks",
                            ColorUtil.getColor(R.color.colorTextTertiary)
                        ),
                        stringToChangeSize = "2 weeks",
                        textSize = TextSize.textSmall
                    )
                },
                description = "These weeks challenge your body with workouts that build fitness over time",
                drawable = drawable,
                cardBackgroundColor = ColorUtil.getColor(
                    if ("Build" == phase) R.color.colorBackgroundTertiary
                    else R.color.colorTransparent
                ),
                marginTop = DrawUtil.marginNormal,
            ) {
                // Saves the same literal that the tint check compares against, so reopening the
                // sheet tints this card. dismissAllowingStateLoss still dismisses after the host
                // has saved its state, where plain dismiss would throw.
                GlobalVar.saveUserTrainingPlanPhase("Build")
                dismissAllowingStateLoss()
            },
            SummaryTrainingStatusPhaseOption(
                title = with(DrawUtil) {
                    // Same title pattern as the first card; only the phase word differs.
                    changeTextSize(
                        spannableString = SpannableString("Maintain 2 weeks").colorText(
                            "2 weeks",
                            ColorUtil.getColor(R.color.colorTextTertiary)
                        ),
                        stringToChangeSize = "2 weeks",
                        textSize = TextSize.textSmall
                    )
                },
                description = "The intensities are intended to maintain your fitness without adding stress",
                drawable = drawable,
                cardBackgroundColor = ColorUtil.getColor(
                    if ("Maintain" == phase) R.color.colorBackgroundTertiary
                    else R.color.colorTransparent
                ),
            ) {
                // Must match the "Maintain" literal in the tint check, or this phase would be
                // saved but never highlighted.
                GlobalVar.saveUserTrainingPlanPhase("Maintain")
                dismissAllowingStateLoss()
            },
            SummaryTrainingStatusPhaseOption(
                title = with(DrawUtil) {
                    // The tint check is an exact, case-sensitive string match, so a null or
                    // unrecognised saved phase leaves every card transparent.
                    changeTextSize(
                        spannableString = SpannableString("Test 2 weeks").colorText(
                            "2 weeks",
                            ColorUtil.getColor(R.color.colorTextTertiary)
                        ),
                        stringToChangeSize = "2 weeks",
                        textSize = TextSize.textSmall
                    )
                },
                description = "Put your fitness to the test with efforts that measure your progress",
                drawable = drawable,
                cardBackgroundColor = ColorUtil.getColor(
                    if ("Test" == phase) R.color.colorBackgroundTertiary
                    else R.color.colorTransparent
                ),
            ) {
                // The save runs before the dismiss, so the choice is stored even though the sheet
                // then closes.
                GlobalVar.saveUserTrainingPlanPhase("Test")
                dismissAllowingStateLoss()
            },
            SummaryTrainingStatusPhaseOption(
                title = with(DrawUtil) {
                    // The "2 weeks" passed to colorText and to changeTextSize must both occur in
                    // the title text for the styling to land on it.
                    changeTextSize(
                        spannableString = SpannableString("Taper 2 weeks").colorText(
                            "2 weeks",
                            ColorUtil.getColor(R.color.colorTextTertiary)
                        ),
                        stringToChangeSize = "2 weeks",
                        textSize = TextSize.textSmall
                    )
                },
                description = "Ramp down your stress levels so you are well rested to perform",
                drawable = drawable,
                cardBackgroundColor = ColorUtil.getColor(
                    if ("Taper" == phase) R.color.colorBackgroundTertiary
                    else R.color.colorTransparent
                ),
            ) {
                // Same save-then-dismiss order as the other cards, with "Taper" as the stored
                // value.
                GlobalVar.saveUserTrainingPlanPhase("Taper")
                dismissAllowingStateLoss()
            },
            SummaryTrainingStatusPhaseOption(
                title = with(DrawUtil) {
                    // Last card; its doubled bottom margin adds extra space after the end of the
                    // list.
                    changeTextSize(
                        spannableString = SpannableString("Recover 2 weeks").colorText(
                            "2 weeks",
                            ColorUtil.getColor(R.color.colorTextTertiary)
                        ),
                        stringToChangeSize = "2 weeks",
                        textSize = TextSize.textSmall
                    )
                },
                description = "Let your body freshen up before starting a new build block",
                drawable = drawable,
                cardBackgroundColor = ColorUtil.getColor(
                    if ("Recover" == phase) R.color.colorBackgroundTertiary
                    else R.color.colorTransparent
                ),
                marginBottom = DrawUtil.marginNormal * 2,
            ) {
                // The options list ends here and is appended after the two header SimpleTextItems,
                // so the five cards sit at adapter positions 2 through 6.
                GlobalVar.saveUserTrainingPlanPhase("Recover")
                dismissAllowingStateLoss()
            }
        )
        // Header texts come first, followed by the phase options
        adapter.submitList(
            arrayListOf(
                SimpleTextItem(
                    text = getStringFromRes(R.string.title_training_pahse)
                        .toSpannableAttributed(
                            textSize = TextSize.titleBig
                        ),
                    paddingTop = 0,
                    paddingBottom = 0
                ),
                SimpleTextItem(
                    text = getStringFromRes(R.string.summary_title_training_pahse_description)
                        .toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                        ),
                    paddingTop = DrawUtil.marginNormal,
                    gravity = 0
                )
            ) + options
        )
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
