/*
 * Gives each pairing step one shared screen: an image, a title, a description and a vertical stack
 * of buttons. A subclass only supplies the four abstract values, which this class reads in
 * onViewCreated to fill the inflated binding. The binding is created in inflateLayoutTo, which
 * therefore has to run before onViewCreated or the loading toggles. Those toggles switch the
 * button area between the button list and a loading bar.
 */
package com.lordeza.pioneer.settings.duopairing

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
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible

abstract class DuoBaseFragment : LordezaFragment() {

    /**
     * Only assigned in inflateLayoutTo. Any access before that throws, because the property is
     * lateinit.
     */
    private lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding
    /**
     * The four abstract values are read once in onViewCreated, so changing them later does not
     * update the screen.
     */
    abstract var titleStr: String
    abstract var descriptionStr: String
    abstract var buttonDefs: List<ButtonDef>
    abstract var imageResId: Int

    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        // Passing true attaches the inflated layout directly to the container.
        viewContentTitleDescriptionButtonsBinding = ViewContentTitleDescriptionButtonsBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The cast throws if the host activity is not a LordezaActivity.
        super.onViewCreated(view, savedInstanceState)

        (activity as LordezaActivity).hideToolbar()

        // getDimension returns pixels as a float, and toInt truncates the fraction. The same
        // padding is used on all four sides.
        val padding = resources.getDimension(R.dimen.margin_normal).toInt()
        viewContentTitleDescriptionButtonsBinding.content.setPadding(padding, padding, padding, padding)

        // A generated id is required because ConstraintSet finds views by id, and a view created
        // in code has none.
        val imageView = ImageView(getNonNullContext()).apply {
            setImageDrawable(ContextCompat.getDrawable(getNonNullContext(), imageResId))
            id = View.generateViewId()
        }

        // The image is wrapped in its own ConstraintLayout so the constraints below apply only to
        // it inside the content area.
        val constraintLayout = ConstraintLayout(getNonNullContext()).apply {
            addView(imageView)
        }

        // Center the image in its parent, capped at the button width
        ConstraintSet().apply {
            connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(imageView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            connect(imageView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            // The width is limited to the same dimension the buttons use, so on wide screens the
            // image is no wider than a button.
            constrainMaxWidth(imageView.id, resources.getDimension(R.dimen.button_max_width).toInt())
            applyTo(constraintLayout)
        }

        // The content area gets the image wrapper after its padding is set.
        viewContentTitleDescriptionButtonsBinding.content.addView(constraintLayout)

        viewContentTitleDescriptionButtonsBinding.apply {
            title.text = titleStr
            description.text = descriptionStr
            // Builds the button rows from buttonDefs, in list order.
            buttons.recycler.adapter = VerticalButtonStackAdapter(buttonDefs)
        }
    }

    /**
     * Hides the buttons and shows the loading bar, so the user cannot click while work is running.
     */
    fun startLoadingAnimation() {
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.invisible()
        viewContentTitleDescriptionButtonsBinding.buttons.loadingBar.visible()
    }

    /**
     * Reverses startLoadingAnimation: the bar is removed and the buttons are shown again.
     */
    fun stopLoadingAnimation() {
        viewContentTitleDescriptionButtonsBinding.buttons.loadingBar.gone()
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.visible()
    }
}
