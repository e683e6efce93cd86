/*
 * Pairs each card color with a gradient drawable and a circle drawable, and maps any index onto
 * one of these pairs. Pairs are picked in declaration order, so adding or reordering constants
 * changes which background a given index gets.
 */
package com.lordeza.pioneer.custom_views

import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe

// Holds the drawable resources that make up the background of a discover card

enum class DiscoverCardBackground(
    @DrawableRes val backgroundGradient: Int,
    @DrawableRes val drawableRes: Int) {
    BLUE_1(
        R.drawable.ic_discovery_background_gradient_blue_1,
        R.drawable.ic_discovery_backround_circle_blue_1
    ),
    RED(
        R.drawable.ic_discovery_background_gradient_red,
        R.drawable.ic_discovery_backround_circle_red
    ),
    GREEN(
        R.drawable.ic_discovery_background_gradient_green,
        R.drawable.ic_discovery_backround_circle_green
    ),
    ORANGE_1(
        R.drawable.ic_discovery_background_gradient_orange_1,
        R.drawable.ic_discovery_backround_circle_orange_1
    ),
    ORANGE_2(
        R.drawable.ic_discovery_background_gradient_orange_2,
        R.drawable.ic_discovery_backround_circle_orange_2
    ),
    PURPLE(
        R.drawable.ic_discovery_background_gradient_purple,
        R.drawable.ic_discovery_backround_circle_purple
    ),
    BLUE_2(
        R.drawable.ic_discovery_background_gradient_blue_2,
        R.drawable.ic_discovery_backround_circle_blue_2
    ),
    ORANGE_3(
        R.drawable.ic_discovery_background_gradient_orange_3,
        R.drawable.ic_discovery_backround_circle_orange_3
    );

    companion object {
        /**
         * A non-negative index wraps by the number of constants, so with eight constants index 10
         * gives 2, which is GREEN. A null index gives PURPLE, as does any case where getSafe
         * returns nothing. A negative index keeps a negative remainder, e.g. -3, which is passed
         * to getSafe as is.
         */
        fun getCorrectBackground(index: Int? = null): DiscoverCardBackground {
            return index?.rem(values().size)?.let {
                values().getSafe(it)
            } ?: PURPLE
        }
    }
}
