/*
 * Base class for rows shown by DefaultAdapter. Subclasses supply a layout, diff comparisons and
 * binding. The class can also inflate its own view, holds the swipe flag and callback, and can
 * play a one-time pulse animation.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class DefaultAdapterItem(
    open val layoutRes: Int,
    var animateOnce: Boolean = false
) {
    var isSlideable : Boolean = false
    /**
     * Called by the adapter after the row is swiped away.
     */
    var onSlided: (() -> Unit)? = null

    abstract fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean

    abstract fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean

    /**
     * By default the payload is the new item itself, so the adapter receives a non-null payload
     * for each content change unless a subclass overrides this.
     */
    open fun getChangePayload(oldItem: DefaultAdapterItem): Any? = this

    abstract fun setupWith(itemView: View)

    fun createItemView(context: Context): View {
        // With a null root and attachToRoot false, the XML root's layout params are not applied
        // until a parent adds the view.
        return LayoutInflater.from(context).inflate(layoutRes, null, false)
    }

    fun animateViewOnceIfRequired(view: View) {
        if (animateOnce) {
            // The flag is cleared before the attachment check, so a detached view never gets the
            // animation later.
            this.animateOnce = false
            if (view.parent != null && view.isAttachedToWindow) {
                // Pulse in three chained steps: up to 1.05 for 150 ms, down to 0.95 for 125 ms,
                // then back to 1 for 125 ms, 400 ms in total.
                view
                    .animate()
                    .scaleX(1.05f)
                    .scaleY(1.05f)
                    .setDuration(150)
                    .withEndAction {
                        view.animate()
                            .scaleX(0.95f)
                            .scaleY(0.95f)
                            .setDuration(125)
                            .withEndAction {
                                view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(125)
                                    .start()
                            }
                            .start()
                    }
                    .start()
            }
        }
    }
}
