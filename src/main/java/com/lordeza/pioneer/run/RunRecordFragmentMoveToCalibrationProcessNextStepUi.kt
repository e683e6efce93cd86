/*
 * Moves the split card to the next calibration step look: it grows the card, starts the blinking
 * process only while attached, then makes both inner card backgrounds transparent.
 */
package com.lordeza.pioneer.run

import android.graphics.Color
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R

internal fun RunRecordFragment.moveToCalibrationProcessNextStepUi() {
    fragmentRunBinding.liveCurrentNextCardSplit.doGrowTransition()
    //start big blinking line
    if (isAdded) {
        fragmentRunBinding.liveCurrentNextCardSplit.doBeatMatchInclinePowerBlinkingProcess()

    }
    //set background color of the card transparent
    fragmentRunBinding.liveCurrentNextCardSplit
        .findViewById<MaterialCardView>(R.id.mainCardContainerShadowBox).setCardBackgroundColor(Color.TRANSPARENT)

    fragmentRunBinding.liveCurrentNextCardSplit.findViewById<MaterialCardView>(R.id.secondCardContainerShadowBox)
        .setCardBackgroundColor(Color.TRANSPARENT)
}
