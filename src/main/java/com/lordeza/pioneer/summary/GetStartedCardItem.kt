/*
 * Binds a "get started" card into a reusable adapter row. setupWith fills in the title,
 * description, background and button texts from the constructor values, and wires the callbacks.
 * It then shows or hides each child view depending on which of those values and callbacks are
 * present. areItemsTheSame and areContentsTheSame let the list decide whether an existing row can
 * be reused and whether it needs rebinding.
 */
package com.lordeza.pioneer.summary

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.summary.pdc.PillHorizontalRectangles
import com.lordeza.pioneer.util.DrawUtil

data class GetStartedCardItem(val title: CharSequence,
                              val description: CharSequence,
                              val onCloseCardClicked: (() -> Unit)? = null,
                              val buttonText: CharSequence? = null,
                              val cardBackground: Drawable? = null,
                              val pillColorsInt: IntArray? = null,
                              val bottomBorderlessButtonText: CharSequence? = null,
                              val onBottomBorderlessButtonClicked: (() -> Unit)? = null,
                              val onCardClicked: (() -> Unit)? = null

) : DefaultAdapterItem(R.layout.item_get_started_card) {

  private var itemView: View? = null
  /**
   * Declared in the body, so it is outside the data-class equals and hashCode. It is applied to
   * the card on each bind and compared explicitly in areContentsTheSame.
   */
  var alpha = 1.0f

  override fun setupWith(itemView: View) {
    this.itemView = itemView
    val cardView = itemView.findViewById<MaterialCardView>(R.id.card)
    cardView?.alpha = alpha
    itemView.setPadding(DrawUtil.marginNormal, itemView.paddingTop, DrawUtil.marginNormal, itemView.paddingBottom)
    itemView.findViewById<TextView>(R.id.title)?.also {
      it.text = title
      // With a blank description, the title gets a bottom padding of marginNormal to make up for
      // the hidden description; otherwise its bottom padding is 0.
      val alignTop = if (description.isBlank()) DrawUtil.marginNormal else 0
      it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, alignTop)
    }
    itemView.findViewById<TextView>(R.id.description)?.also {
      it.text = description
      it.visibleIf(!description.isBlank())
    }
    itemView.findViewById<ConstraintLayout>(R.id.cardContainer)?.also {
      it.background = cardBackground
    }
    itemView.findViewById<TextView>(R.id.cardButtonText)?.also {
      it.text = buttonText
    }
    itemView.findViewById<AppCompatTextView>(R.id.bottomBorderlessButton)?.also {
      it.text = bottomBorderlessButtonText
      it.setLordezaOnClickListener(onBottomBorderlessButtonClicked)
      // Converting to String lets the extension check a CharSequence; null or blank text hides the
      // button.
      it.visibleIf(bottomBorderlessButtonText?.toString().isNotNullOrBlank())
    }
    itemView.findViewById<AppCompatImageView>(R.id.exitButtonImage)?.also {
      it.visibleIf(onCloseCardClicked != null)
      it.setLordezaOnClickListener(onCloseCardClicked)
    }
    val cardButton = itemView.findViewById<MaterialCardView>(R.id.cardButton)
    cardButton?.visibleIf(onCardClicked != null)
    // The separator is hidden only when the pills are shown and there is no button text
    itemView.findViewById<View>(R.id.separator)?.also {
      // The borderless button text counts too. For example, with pills set, buttonText "" and
      // bottomBorderlessButtonText null, the separator is hidden.
      it.visibleIf(
        buttonText?.toString().isNotNullOrBlank() ||
            (bottomBorderlessButtonText?.toString().isNotNullOrBlank()) ||
            pillColorsInt == null
      )
    }

    cardButton?.setLordezaOnClickListener(onCardClicked)
    // The same callback goes on the whole card and its button, so a tap on either runs
    // onCardClicked.
    cardView?.setLordezaOnClickListener(onCardClicked)

    itemView.findViewById<PillHorizontalRectangles>(R.id.progressPills)?.also {
      it.visibleIf(pillColorsInt != null)
      // New colours are pushed and redrawn only when present. With null, the pills view is just
      // hidden.
      if (pillColorsInt != null) {
        it.fillColorsInts = pillColorsInt
        it.fitWidth = true
        it.notifyDataChanged()
      }
    }
  }

  override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
    // Any two items of this type count as the same row, whatever their text.
    return oldItem is GetStartedCardItem
  }

  override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {

    if (oldItem is GetStartedCardItem) {
      with(oldItem) {
        // The callbacks are not compared, so changing only a lambda never triggers a rebind.
        // pillColorsInt uses array ==, which compares references, so a new array with equal
        // colours counts as changed.
        if (title == this@GetStartedCardItem.title
            && description == this@GetStartedCardItem.description
            && alpha == this@GetStartedCardItem.alpha
            && buttonText == this@GetStartedCardItem.buttonText
            && bottomBorderlessButtonText == this@GetStartedCardItem.bottomBorderlessButtonText
            && this.cardBackground == this@GetStartedCardItem.cardBackground
            && this.pillColorsInt == this@GetStartedCardItem.pillColorsInt
        ) {
          return true
        }
      }
    }
    return false
  }
}
