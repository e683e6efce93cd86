/*
 * Binds an inflated layout whose root is a MotionLayout to fourteen typed child references:
 * buttons, text views, cards, an image, a RecyclerView and a ConstraintLayout. Inflation goes
 * through the two inflate overloads into bind. bind checks the children one at a time in a fixed
 * order and stops at the first one it cannot find, reporting that ID in a NullPointerException.
 * When bind returns, every field refers to a view in the tree returned by getRoot, and none is
 * null. The binding only stores references and does nothing else with the views.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordeza.pioneer.R;

public final class ViewFreeRunDrawerBinding implements ViewBinding {
    /**
     * Typed as MotionLayout, so getRoot gives callers the motion API without a cast.
     */
    @NonNull
    private final MotionLayout rootView;

    @NonNull
    public final ConstraintLayout buttonsLayout;

    @NonNull
    public final FloatingActionButton fabPause;

    @NonNull
    public final FloatingActionButton fabStart;

    @NonNull
    public final FloatingActionButton fabStop;

    @NonNull
    public final AppCompatTextView inclineButtonsTitle;

    @NonNull
    public final AppCompatTextView inclinePercentage;

    @NonNull
    public final MaterialCardView metricsCard;

    @NonNull
    public final MaterialCardView minusInclineButton;

    @NonNull
    public final AppCompatImageView movingHandle;

    @NonNull
    public final MaterialCardView plusInclineButton;

    @NonNull
    public final AppCompatTextView runTimeTitle;

    @NonNull
    public final RecyclerView topMetricsRecycler;

    @NonNull
    public final AppCompatTextView totalTimeTextView;

    @NonNull
    public final MaterialCardView workoutOverlayTouchableArea;

    /**
     * Reached only from bind, after all fifteen views (the root plus fourteen children) have been
     * found non-null.
     */
    private ViewFreeRunDrawerBinding(@NonNull MotionLayout rootView,
            @NonNull ConstraintLayout buttonsLayout, @NonNull FloatingActionButton fabPause,
            @NonNull FloatingActionButton fabStart, @NonNull FloatingActionButton fabStop,
            @NonNull AppCompatTextView inclineButtonsTitle,
            @NonNull AppCompatTextView inclinePercentage, @NonNull MaterialCardView metricsCard,
            @NonNull MaterialCardView minusInclineButton, @NonNull AppCompatImageView movingHandle,
            @NonNull MaterialCardView plusInclineButton, @NonNull AppCompatTextView runTimeTitle,
            @NonNull RecyclerView topMetricsRecycler, @NonNull AppCompatTextView totalTimeTextView,
            @NonNull MaterialCardView workoutOverlayTouchableArea) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.fabPause = fabPause;
        this.fabStart = fabStart;
        this.fabStop = fabStop;
        this.inclineButtonsTitle = inclineButtonsTitle;
        this.inclinePercentage = inclinePercentage;
        this.metricsCard = metricsCard;
        this.minusInclineButton = minusInclineButton;
        this.movingHandle = movingHandle;
        this.plusInclineButton = plusInclineButton;
        this.runTimeTitle = runTimeTitle;
        this.topMetricsRecycler = topMetricsRecycler;
        this.totalTimeTextView = totalTimeTextView;
        this.workoutOverlayTouchableArea = workoutOverlayTouchableArea;
    }

    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFreeRunDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached root. The caller must add getRoot to a container before it is shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFreeRunDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout's root and not the
        // parent. Passing attachToParent true with a null parent throws a NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.view_free_run_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFreeRunDrawerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported below.
        int id;
        missingId: {
            // The checks run in alphabetical order of ID. That order decides which ID is reported
            // when several children are missing.
            id = R.id.buttonsLayout;
            // A view that has this ID but is not a ConstraintLayout fails with ClassCastException
            // at this assignment, not with the missing-view error.
            ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            // The resource ID is fab_pause while the field is fabPause. Renaming the ID in the
            // layout means changing this line as well.
            id = R.id.fab_pause;
            FloatingActionButton fabPause = ViewBindings.findChildViewById(rootView, id);
            if (fabPause == null) {
                break missingId;
            }

            id = R.id.fab_start;
            FloatingActionButton fabStart = ViewBindings.findChildViewById(rootView, id);
            if (fabStart == null) {
                break missingId;
            }

            id = R.id.fab_stop;
            FloatingActionButton fabStop = ViewBindings.findChildViewById(rootView, id);
            if (fabStop == null) {
                break missingId;
            }

            id = R.id.inclineButtonsTitle;
            AppCompatTextView inclineButtonsTitle = ViewBindings.findChildViewById(rootView, id);
            if (inclineButtonsTitle == null) {
                break missingId;
            }

            id = R.id.inclinePercentage;
            AppCompatTextView inclinePercentage = ViewBindings.findChildViewById(rootView, id);
            if (inclinePercentage == null) {
                break missingId;
            }

            id = R.id.metricsCard;
            MaterialCardView metricsCard = ViewBindings.findChildViewById(rootView, id);
            if (metricsCard == null) {
                break missingId;
            }

            id = R.id.minusInclineButton;
            MaterialCardView minusInclineButton = ViewBindings.findChildViewById(rootView, id);
            if (minusInclineButton == null) {
                break missingId;
            }

            id = R.id.movingHandle;
            AppCompatImageView movingHandle = ViewBindings.findChildViewById(rootView, id);
            if (movingHandle == null) {
                break missingId;
            }

            id = R.id.plusInclineButton;
            MaterialCardView plusInclineButton = ViewBindings.findChildViewById(rootView, id);
            if (plusInclineButton == null) {
                break missingId;
            }

            id = R.id.runTimeTitle;
            AppCompatTextView runTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (runTimeTitle == null) {
                break missingId;
            }

            id = R.id.topMetricsRecycler;
            RecyclerView topMetricsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (topMetricsRecycler == null) {
                break missingId;
            }

            id = R.id.totalTimeTextView;
            AppCompatTextView totalTimeTextView = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeTextView == null) {
                break missingId;
            }

            // Like the fab IDs, this underscore ID maps to the camelCase field
            // workoutOverlayTouchableArea.
            id = R.id.workout_overlay_touchable_area;
            MaterialCardView workoutOverlayTouchableArea = ViewBindings.findChildViewById(rootView, id);
            if (workoutOverlayTouchableArea == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout's root is not a MotionLayout,
            // even when all fourteen children were found.
            return new ViewFreeRunDrawerBinding((MotionLayout) rootView, buttonsLayout, fabPause,
                    fabStart, fabStop, inclineButtonsTitle, inclinePercentage, metricsCard,
                    minusInclineButton, movingHandle, plusInclineButton, runTimeTitle,
                    topMetricsRecycler, totalTimeTextView, workoutOverlayTouchableArea);
        }
        // id holds the last ID tried. For example, if fab_start and metricsCard are both absent,
        // the loop stops at fab_start, so only that one is named in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
