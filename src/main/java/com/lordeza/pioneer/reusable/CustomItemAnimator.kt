/*
 * Behaves as RecyclerView's DefaultItemAnimator, but catches any IllegalArgumentException thrown
 * by its add, remove, move, change and end-animation calls instead of letting it crash the app.
 * Each override calls the superclass first. On failure it passes the holders, coordinates and a
 * method-tagged message to logCrashDetails, which builds a readable description with
 * getViewHolderData and records it to Firebase Crashlytics as a non-fatal exception. The animate
 * methods then return false, so RecyclerView does not ask to run pending animations for that item.
 */
package com.lordeza.pioneer.reusable

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CustomItemAnimator : DefaultItemAnimator() {

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Returning false on failure tells RecyclerView that no animation was queued for this
        // holder, so it does not wait on runPendingAnimations for it.
        return try {
            super.animateRemove(holder)
        } catch (e: IllegalArgumentException) {
            logCrashDetails(oldViewHolder = holder, exceptionString = "animateRemove: " + (e.message ?: ""))
            false
        }
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        return try {
            super.animateAdd(holder)
        } catch (e: IllegalArgumentException) {
            logCrashDetails(oldViewHolder = holder, exceptionString = "animateAdd: " + (e.message ?: ""))
            false
        }
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        return try {
            super.animateMove(holder, fromX, fromY, toX, toY)
        } catch (e: IllegalArgumentException) {
            logCrashDetails(
                oldViewHolder = holder,
                fromX = fromX,
                fromY = fromY,
                toX = toX,
                toY = toY,
                exceptionString = "animateMove: " + (e.message ?: "")
            )
            false
        }
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        return try {
            super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY)
        } catch (e: IllegalArgumentException) {
            // The arguments are passed by position, so their order must match logCrashDetails'
            // parameter list: old holder, new holder, the four coordinates, then the message.
            logCrashDetails(
                oldHolder, newHolder, fromX, fromY, toX, toY, "animateChange: " + (e.message ?: "")
            )
            false
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        try {
            super.endAnimation(item)
        } catch (e: IllegalArgumentException) {
            logCrashDetails(oldViewHolder = item, exceptionString = "endAnimation: " + (e.message ?: ""))
        }
    }

    override fun endAnimations() {
        try {
            super.endAnimations()
        } catch (e: IllegalArgumentException) {
            logCrashDetails(exceptionString = "endAnimations: " + (e.message ?: ""))
        }
    }

    /**
     * Every parameter except the message defaults to null, and a null one adds nothing to the
     * text. For animateMove with fromX 0, fromY 10, toX 0 and toY 50, the text ends in " fromX: 0
     * - fromY: 10 - toX: 0 - toY: 50".
     */
    private fun logCrashDetails(
        oldViewHolder: RecyclerView.ViewHolder? = null,
        newViewHolder: RecyclerView.ViewHolder? = null,
        fromX: Int? = null,
        fromY: Int? = null,
        toX: Int? = null,
        toY: Int? = null,
        exceptionString: String
    ) {
        try {
            var string = oldViewHolder?.let {
                getViewHolderData(it)
            } ?: ""
            newViewHolder?.let {
                val newString = getViewHolderData(it)
                string = "$string// New ViewHolder: $newString"

            }
            fromX?.let {
                string += " fromX: $it -"
            }
            fromY?.let {
                string += " fromY: $it -"
            }
            toX?.let {
                string += " toX: $it -"
            }
            toY?.let {
                string += " toY: $it"
            }
            // The recorded message has the form "CustomItemAnimatorException: animateMove:
            // <cause>: <details>", so the failing method reads first in Crashlytics.
            val exception = Exception("CustomItemAnimatorException: $exceptionString: $string")

            FirebaseCrashlytics.getInstance()
                .recordException(exception)
        } catch (e: Exception) {
            val error =
                Exception("Exception on logging exeption details on CustomItemAnimator: " + (e.message ?: ""))
            FirebaseCrashlytics.getInstance()
                .recordException(error)
        }
    }

    private fun getViewHolderData(oldViewHolder: RecyclerView.ViewHolder): String {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no position
        // in its binding adapter.
        val viewHolderData = oldViewHolder.bindingAdapterPosition
        val oldView = oldViewHolder.itemView
        val viewId = oldView.id
        val viewClass = oldView::class.java.simpleName
        val layoutParams = oldView.layoutParams
        return "Exception occurred in ViewHolder at position $viewHolderData - View class: $viewClass, View ID: $viewId, Layout params: $layoutParams"
    }


}
