package com.lordeza.pioneer

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.lordeza.pioneer.logger.DebugLogger

/**
 * There is no easy way to detect whether software keyboard is visible/not visible on the screen or not.
 * One way to detect whether software keyboard is visible or not visible is to [getWindowVisibleDisplayFrame] and check the difference of view with the screen.
 * If the difference is greater than 25% then the software keyboard can be detected
 */
class KeyboardListener(
    private val view: View,
    private val onKeyboardOpened: () -> Unit,
    private val onKeyboardClosed: () -> Unit
) {

    private var isKeyboardOpen = false

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val screenHeight: Int = view.rootView.height
        // The keyboard is taken as open when the hidden height exceeds a quarter of the root
        // height. For example, a root of 2000 with 1400 visible leaves 600, which is more than
        // 500.
        val keypadHeight: Int = screenHeight - r.height()
        if (keypadHeight > screenHeight * 0.25) {
            // Callbacks fire only when the state flips, not on every layout pass.
            if (!isKeyboardOpen) {
                DebugLogger.LOGD("Keyboard Opened")
                isKeyboardOpen = true
                onKeyboardOpened()
            }
        } else {
            if (isKeyboardOpen) {
                DebugLogger.LOGD("Keyboard Closed")
                isKeyboardOpen = false
                onKeyboardClosed()
            }
        }
    }

    fun startListener() {
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Removal works because the same listener instance that startListener added is passed.
     */
    fun stopListener() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
