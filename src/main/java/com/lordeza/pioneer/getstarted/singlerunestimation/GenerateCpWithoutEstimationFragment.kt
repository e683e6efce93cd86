/*
 * Shows a get-started screen for users who leave the flow without an estimation, and its primary
 * button opts them out on the server. The title is a fixed string. The subtitle is an intro
 * paragraph, four numbered bullets and a closing line. On press, a loading state shows while the
 * view model's opt-out call runs in a coroutine. Back on the main thread, a null error value
 * refreshes user info and finishes the activity whether or not that refresh succeeds, and a
 * non-null error value shows a snackbar instead.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.text.SpannableStringBuilder
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.NumberIndentSpan
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenerateCpWithoutEstimationFragment : GetStartedBaseFragment() {
    override var onPrimaryButtonClicked: () -> Unit = {
        showLoading()
        launch {
            // The pair's second value is the error, and null means the opt-out worked.
            val result = viewModel.optOutOfGetStartedFlow()
            // Loading, snackbar and finish touch UI, so they run on the main dispatcher.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (result.second == null) {
                    // successful, save this info locally
                    Util.fetchUserInfoAndSetPrefs(
                        onSuccess = {
                            activity?.finish()
                        },
                        onFailure = {
                            // move on
                            GlobalVar.setGetStartedFlowDoneState(null)
                            activity?.finish()
                        }
                    )
                } else {
                    // Error from server
                    this@GenerateCpWithoutEstimationFragment.showSnackBarDefaultError(
                        result.second
                    )
                }
            }
        }
    }

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_got_it)

    override fun getTitleText(): CharSequence {
        return getStringFromRes(R.string.title_generate_cp_without_estimation)
    }

    override fun getSubTitleText(): CharSequence {
        // Builds the text piece by piece, so each span can be anchored to the builder's length at
        // the moment its bullet is appended.
        val subTitleSpannableBuilder = SpannableStringBuilder()

        val bullets = arrayOf(
            getStringFromRes(R.string.description_generate_cp_without_estimation_1),
            getStringFromRes(R.string.description_generate_cp_without_estimation_2),
            getStringFromRes(R.string.description_generate_cp_without_estimation_3),
            getStringFromRes(R.string.description_generate_cp_without_estimation_4)
        )


        // The blank line keeps the intro apart from the numbered list.
        subTitleSpannableBuilder.append(getStringFromRes(R.string.description_generate_cp_without_estimation_0) + "\n\n")

        val gap = DrawUtil.getMarginNormal()

        // The span runs from the bullet's start to the builder's length after its newline, so it
        // covers the whole line. i + 1 gives numbers 1 to 4, and the first bullet is numbered 1.
        for ((i, bullet) in bullets.withIndex()) {
            val start = subTitleSpannableBuilder.length
            subTitleSpannableBuilder.append(bullet).append('\n')
            subTitleSpannableBuilder.setSpan(
                NumberIndentSpan(
                    i + 1,
                    gapWidth = gap
                ),
                start,
                subTitleSpannableBuilder.length,
                0
            )
        }

        // The last bullet already ends with a newline, so this leading newline leaves one blank
        // line before the closing text.
        subTitleSpannableBuilder.append("\n" +getStringFromRes(R.string.description_generate_cp_without_estimation_5))

        return subTitleSpannableBuilder
    }

    override fun updateOptionsSelectors() {
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
    }

}
