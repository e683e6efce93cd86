/*
 * Provides a shared base for plan-creation screens. It inflates one flow layout, paints a gradient
 * background, wires the continue, back and close buttons, and lets subclasses add pickers, lists
 * and a secondary button into it. The binding is created in inflateLayoutTo and must exist before
 * onViewCreated runs. onViewCreated calls initializeViewModel first and updateOptionsSelectors
 * last, so subclass selectors can read an initialized view model and a fully wired layout. Views
 * added through addPicker and addRecyclerView go in at index 0 of the inner content, so the most
 * recently added view appears first.
 */
package com.lordeza.pioneer.training_plans

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentSuggestedPlanFlowViewBinding
import com.lordeza.pioneer.extensions.setupPicker
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

abstract class BaseCreationTemplateFragment : LordezaFragment() {

    /**
     * Assigned only in inflateLayoutTo; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentSuggestedPlanFlowViewBinding: FragmentSuggestedPlanFlowViewBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated layout straight into viewContainer, so no separate
        // addView is needed.
        fragmentSuggestedPlanFlowViewBinding = FragmentSuggestedPlanFlowViewBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * The nullable Unit return lets subclasses return the result of a safe call directly, with
     * null meaning nothing happened.
     */
    abstract fun onContinueClicked(): Unit?
    abstract fun initializeViewModel()
    abstract fun updateOptionsSelectors()

    /**
     * Open so subclasses can supply their own gradient; it is read once, in onViewCreated, top to
     * bottom in array order.
     */
    open val gradientBackgroundColorArray: IntArray = intArrayOf(
        Color.parseColor("#B15EE9"),
        Color.parseColor("#74147B"),
        Color.parseColor("#E74963")
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any listener is set or any selector is built, so later steps can rely on
        // view model state.
        initializeViewModel()

        fragmentSuggestedPlanFlowViewBinding.flowContainer.background = ColorUtil.createGradientFromColors(
            gradientBackgroundColorArray, GradientDrawable.Orientation.TOP_BOTTOM)
        fragmentSuggestedPlanFlowViewBinding.continueButton.setOnClickListener { onContinueClicked() }


        // Back goes through the activity's back handling, while the end button below finishes the
        // whole activity.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.setOnClickListener { activity?.onBackPressed() }

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.setOnClickListener { activity?.finish() }

        // Called last, after the background and all click listeners are in place.
        updateOptionsSelectors()
    }

    /**
     * Turns the subtitle into a self-scrolling text area that stretches down to the bottom of
     * contentLayout.
     */
    protected fun makeSubtitleScrollable() {
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.isVerticalScrollBarEnabled = true
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.scrollBarFadeDuration = 0
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.movementMethod = ScrollingMovementMethod()

        // Requires the subtitle root to sit directly in a ConstraintLayout; any other parent makes
        // this cast throw.
        val subTitleLayoutParams = fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.layoutParams as ConstraintLayout.LayoutParams
        subTitleLayoutParams.bottomToBottom = fragmentSuggestedPlanFlowViewBinding.contentLayout.id
        // Height 0 with a bottom constraint makes the subtitle fill the space between its
        // constraints instead of wrapping its text.
        subTitleLayoutParams.height = 0
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.layoutParams = subTitleLayoutParams
    }

    /**
     * Inflates a picker row, inserts it at the top of the inner content and returns the configured
     * picker so the caller can read or observe its value.
     */
    fun addPicker(displayValues: Array<String>, minVal: Int, maxVal: Int, selectedVal: Int): NumberPicker {
        // With a null root the attach flag has no effect; the row gets its layout params from the
        // addView below.
        val layout = LayoutInflater.from(context).inflate(R.layout.item_plan_signup_picker, null, true)
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(layout, 0)

        // Works only if the inner content hands out margin-capable layout params; otherwise this
        // cast throws.
        val layoutParamsPicker = layout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParamsPicker.leftMargin = DrawUtil.marginNormal
        layoutParamsPicker.rightMargin = DrawUtil.marginNormal
        layoutParamsPicker.topMargin = DrawUtil.marginNormal * 2
        layout.layoutParams = layoutParamsPicker

        val picker = layout.findViewById<NumberPicker>(R.id.picker)
        picker.setupPicker(displayValues, minVal, maxVal, selectedVal)

        return picker
    }

    /**
     * By default a transparent-to-pink (alpha 0.2) gradient is shown under the list; passing null
     * hides bottomGradient.
     */
    fun addRecyclerView(bottomGradientDrawable: Drawable? = ColorUtil.createGradientFromColors(
        intArrayOf(
            ColorUtil.getColor(R.color.colorTransparent),
            ColorUtil.getColorWithAlphaFromRes(R.color.colorPink, 0.2)
        ),
        GradientDrawable.Orientation.TOP_BOTTOM
    ), insideMaterialCard: Boolean = false): RecyclerView {
        val recyclerView = RecyclerView(requireLordezaActivity())
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // In the card branch the list is added to the card first, so it has layout params to edit
        // before the card is added.
        if (insideMaterialCard) {
            val materialCard = MaterialCardView(requireLordezaActivity())
            materialCard.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackground))
            materialCard.radius = App.instance.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
            materialCard.addView(recyclerView)

            recyclerView.clipToPadding = false
            val recyclerViewLayoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            recyclerViewLayoutParams.setMargins(0, 0, 0, 0)
            recyclerView.layoutParams = recyclerViewLayoutParams

            fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(materialCard, 0)
        } else {
            // A new RecyclerView has no layout params until it is added, so the add must come
            // before the cast below.
            fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(recyclerView, 0)
            recyclerView.clipToPadding = false
            val recyclerViewLayoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            recyclerViewLayoutParams.topMargin = DrawUtil.marginQuarter
            recyclerView.layoutParams = recyclerViewLayoutParams
            // With clipToPadding off, this top padding only offsets the first item, and items can
            // scroll up through it.
            recyclerView.setPadding(0, DrawUtil.marginHalf, 0, 0)
        }

        fragmentSuggestedPlanFlowViewBinding.bottomGradient.visibleIf(bottomGradientDrawable != null)
        fragmentSuggestedPlanFlowViewBinding.bottomGradient.background = bottomGradientDrawable

        return recyclerView
    }

    /**
     * Shows the secondary button styled as plain text: wrapped height, normal top padding and a
     * transparent stroke so no outline is drawn.
     */
    protected fun makeSecondaryButtonVisibleNoButtonStyle() {
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()

        val secondaryButtonLayoutParams = fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams
        secondaryButtonLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams = secondaryButtonLayoutParams
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setPadding(
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.paddingLeft,
            DrawUtil.marginNormal,
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.paddingRight,
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.paddingBottom,
        )
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }
}
