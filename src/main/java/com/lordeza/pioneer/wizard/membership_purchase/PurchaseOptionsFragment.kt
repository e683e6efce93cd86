package com.lordeza.pioneer.wizard.membership_purchase

/**
 * Screen width, in dp, used as the large-screen cutoff.
 */
const val LARGE_SCREEN_WIDTH_DP_THRESHOLD = 375
