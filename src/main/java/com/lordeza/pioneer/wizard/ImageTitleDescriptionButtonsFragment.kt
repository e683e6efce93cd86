/*
 * Builds a wizard screen with an image, a title, a description and a vertical stack of buttons;
 * subclasses supply the content through the abstract properties. inflateLayoutTo creates the
 * binding, and onViewCreated then fills it: it hides the toolbar, pads the content, adds a centred
 * image with a capped width and attaches the button adapter. The two loading methods switch
 * between the button list and a loading bar, so call them only once the binding exists.
 */
package com.lordeza.pioneer.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.visible

abstract class ImageTitleDescriptionButtonsFragment : WizardFragment() {

    /**
     * Read once in onViewCreated, so it must hold a valid drawable resource id by then, or
     * getDrawable throws.
     */
    abstract var imageResId: Int
    abstract var titleStr: String
    abstract var descriptionStr: String
    abstract var buttonDefs: List<ButtonDef>

    /**
     * Set only in inflateLayoutTo; any earlier read throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        viewContentTitleDescriptionButtonsBinding =
            ViewContentTitleDescriptionButtonsBinding.inflate(
                layoutInflater,
                viewContainer,
                true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as LordezaActivity).hideToolbar()

        // getDimension gives pixels as a float, and toInt drops the fraction, so 24.75 becomes 24.
        val padding = resources.getDimension(R.dimen.margin_normal).toInt()
        viewContentTitleDescriptionButtonsBinding.content.setPadding(
            padding,
            padding,
            padding,
            padding
        )

        val imageView = ImageView(nonNullContext)
        imageView.setImageDrawable(ContextCompat.getDrawable(nonNullContext, imageResId))
        // ConstraintSet refers to views by id, so the image needs a real id before it can be
        // constrained.
        imageView.id = View.generateViewId()

        // Center the image in its own layout, capped at the button width
        val imageConstraintLayout = ConstraintLayout(nonNullContext)
        imageConstraintLayout.addView(imageView)
        // Pinning all four sides to the parent centres the image, and the max width keeps it no
        // wider than a button.
        ConstraintSet().apply {
            connect(
                imageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
            connect(imageView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            connect(imageView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            constrainMaxWidth(
                imageView.id,
                resources.getDimension(R.dimen.button_max_width).toInt()
            )
            // Runs after every constraint is defined, because constraints added after this call
            // would not reach the layout.
            applyTo(imageConstraintLayout)
        }

        viewContentTitleDescriptionButtonsBinding.content.addView(imageConstraintLayout)
        viewContentTitleDescriptionButtonsBinding.title.text = titleStr
        viewContentTitleDescriptionButtonsBinding.description.text = descriptionStr
        // Builds the adapter from the current buttonDefs each time the view is created.
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter =
            VerticalButtonStackAdapter(buttonDefs)
    }

    fun startLoadingAnimation() {
        // The list is made invisible rather than gone.
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.invisible()
        viewContentTitleDescriptionButtonsBinding.buttons.loadingBar.visible()
    }

    fun stopLoadingAnimation() {
        viewContentTitleDescriptionButtonsBinding.buttons.loadingBar.gone()
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.visible()
    }
}
