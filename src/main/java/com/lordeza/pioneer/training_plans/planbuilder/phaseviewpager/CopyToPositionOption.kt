/*
 * Two-value choice, BEFORE or AFTER, for where a copied item is placed.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

enum class CopyToPositionOption {
    BEFORE, AFTER
}
