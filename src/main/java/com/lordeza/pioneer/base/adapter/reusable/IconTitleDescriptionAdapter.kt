/*
 * Fills an icon-title-description row from a TitleDescIconItem, applying each optional size or
 * padding argument only when it is given.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf

fun View.updateTitleDescIconItemWithItem(
    item: TitleDescIconItem,
    containerPadding: Int? = null,
    minDescriptionWidth: Int? = null,
    titleTextSize: Float? = null,
    descriptionTextSize: Float? = null
) {

    // The icon is hidden when iconRes is null, but its old image is not cleared.
    findViewById<AppCompatImageView>(R.id.itemIcon).visibleIf(item.iconRes != null)

    item.iconRes?.let { findViewById<AppCompatImageView>(R.id.itemIcon).setImageResource(it) }
    // A null argument leaves the view's current value in place, so a reused view keeps whatever an
    // earlier bind set.
    containerPadding?.let {
        findViewById<RelativeLayout>(R.id.verticalTitleContainer).setPadding(
            it, it, it, it
        )
    }

    minDescriptionWidth?.apply {
        findViewById<LinearLayout>(R.id.textsContainer).minimumWidth = this
    }
    // A color resource in iconColor wins over the raw iconColorInt, and when both are null the
    // tint is not touched.
    val iconColor = item.iconColor?.let { ContextCompat.getColor(App.instance, it) }
        ?: item.iconColorInt

    iconColor?.let {
        findViewById<AppCompatImageView>(R.id.itemIcon).imageTintList =
            ColorStateList.valueOf(iconColor)
    }
    findViewById<AppCompatTextView>(R.id.itemTitle).text = item.title
    findViewById<AppCompatTextView>(R.id.itemDescription).text = item.description
    // setTextSize with a single float reads the value as scaled pixels.
    titleTextSize?.let {
        findViewById<AppCompatTextView>(R.id.itemTitle).setTextSize(it)
    }
    descriptionTextSize?.let {
        findViewById<AppCompatTextView>(R.id.itemDescription).setTextSize(it)
    }
}
