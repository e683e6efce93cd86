/*
 * Watch setup steps that WatchHowToFragment uses to choose a help page.
 */
package com.lordeza.pioneer.onboarding

enum class WatchSetupStage {
    Install,
    Display
}
