/*
 * Which way a wizard activity slides out when it finishes.
 */
package com.lordeza.pioneer.wizard

enum class WizardCompleteAnimation {
    SLIDE_LEFT,
    SLIDE_RIGHT
}
