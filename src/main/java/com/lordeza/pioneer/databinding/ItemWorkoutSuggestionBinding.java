/*
 * Gives typed access to the required child views of the item_workout_suggestion layout, among them
 * a RecyclerView, a ScrollingPagerIndicator and an AutoResizeTextView. inflate inflates the
 * layout, optionally adds it to a parent and passes it to bind. bind finds each child in turn and
 * builds the binding only when all are present. If one is absent it throws, naming the first
 * missing ID in lookup order.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AutoResizeTextView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * One instance belongs to one inflated view tree; its fields reference views in that tree and are
 * not refreshed if the tree changes later.
 */
public final class ItemWorkoutSuggestionBinding implements ViewBinding {
    /**
     * Private, with getRoot as its only reader. The root is typed ConstraintLayout because bind
     * casts it to that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout bottomScheduleTodaySpacer;

    @NonNull
    public final TextView continueButtonText;

    @NonNull
    public final ScrollingPagerIndicator dotsIndicator;

    @NonNull
    public final AppCompatImageView endChangeWorkoutArrow;

    @NonNull
    public final ConstraintLayout generatedReasoningContainer;

    @NonNull
    public final AutoResizeTextView mainTitle;

    @NonNull
    public final AppCompatTextView reasonText;

    @NonNull
    public final AppCompatTextView reasonTitle;

    @NonNull
    public final MaterialCardView scheduleSelector;

    @NonNull
    public final AppCompatImageView startChangeWorkoutArrow;

    @NonNull
    public final ConstraintLayout superTitleContainer;

    @NonNull
    public final RecyclerView workoutSuggestion;

    /**
     * Only bind calls this. The parameters must be passed in declaration order; the two image
     * views, two text views and two constraint layouts would each still compile if swapped.
     */
    private ItemWorkoutSuggestionBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout bottomScheduleTodaySpacer, @NonNull TextView continueButtonText,
            @NonNull ScrollingPagerIndicator dotsIndicator,
            @NonNull AppCompatImageView endChangeWorkoutArrow,
            @NonNull ConstraintLayout generatedReasoningContainer,
            @NonNull AutoResizeTextView mainTitle, @NonNull AppCompatTextView reasonText,
            @NonNull AppCompatTextView reasonTitle, @NonNull MaterialCardView scheduleSelector,
            @NonNull AppCompatImageView startChangeWorkoutArrow,
            @NonNull ConstraintLayout superTitleContainer,
            @NonNull RecyclerView workoutSuggestion) {
        this.rootView = rootView;
        this.bottomScheduleTodaySpacer = bottomScheduleTodaySpacer;
        this.continueButtonText = continueButtonText;
        this.dotsIndicator = dotsIndicator;
        this.endChangeWorkoutArrow = endChangeWorkoutArrow;
        this.generatedReasoningContainer = generatedReasoningContainer;
        this.mainTitle = mainTitle;
        this.reasonText = reasonText;
        this.reasonTitle = reasonTitle;
        this.scheduleSelector = scheduleSelector;
        this.startChangeWorkoutArrow = startChangeWorkoutArrow;
        this.superTitleContainer = superTitleContainer;
        this.workoutSuggestion = workoutSuggestion;
    }

    /**
     * Returns the same ConstraintLayout that was passed to bind, with the return type narrowed
     * from View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A convenience form: no parent and no attaching, so the caller must add getRoot to a
     * container later.
     */
    @NonNull
    public static ItemWorkoutSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since it is used directly to add the
     * view.
     */
    @NonNull
    public static ItemWorkoutSuggestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater. With attaching requested, the inflater would
        // return the parent instead of the item's top view, and bind would look in the wrong
        // place.
        View root = inflater.inflate(R.layout.item_workout_suggestion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects a ConstraintLayout root holding all twelve required IDs. The root is not itself
     * among the looked-up views.
     */
    @NonNull
    public static ItemWorkoutSuggestionBinding bind(@NonNull View rootView) {
        // Left unassigned here; the compiler accepts its use after the block because every break
        // follows an assignment.
        int id;
        missingId: {
            // Lookups run in the same order as the fields, and each one stores its ID first. The
            // first null therefore decides which name the error reports, even if later views are
            // also missing.
            id = R.id.bottomScheduleTodaySpacer;
            FrameLayout bottomScheduleTodaySpacer = ViewBindings.findChildViewById(rootView, id);
            if (bottomScheduleTodaySpacer == null) {
                break missingId;
            }

            id = R.id.continueButtonText;
            TextView continueButtonText = ViewBindings.findChildViewById(rootView, id);
            if (continueButtonText == null) {
                break missingId;
            }

            id = R.id.dotsIndicator;
            ScrollingPagerIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.endChangeWorkoutArrow;
            AppCompatImageView endChangeWorkoutArrow = ViewBindings.findChildViewById(rootView, id);
            if (endChangeWorkoutArrow == null) {
                break missingId;
            }

            id = R.id.generatedReasoningContainer;
            ConstraintLayout generatedReasoningContainer = ViewBindings.findChildViewById(rootView, id);
            if (generatedReasoningContainer == null) {
                break missingId;
            }

            id = R.id.mainTitle;
            AutoResizeTextView mainTitle = ViewBindings.findChildViewById(rootView, id);
            if (mainTitle == null) {
                break missingId;
            }

            id = R.id.reasonText;
            AppCompatTextView reasonText = ViewBindings.findChildViewById(rootView, id);
            if (reasonText == null) {
                break missingId;
            }

            id = R.id.reasonTitle;
            AppCompatTextView reasonTitle = ViewBindings.findChildViewById(rootView, id);
            if (reasonTitle == null) {
                break missingId;
            }

            id = R.id.scheduleSelector;
            MaterialCardView scheduleSelector = ViewBindings.findChildViewById(rootView, id);
            if (scheduleSelector == null) {
                break missingId;
            }

            id = R.id.startChangeWorkoutArrow;
            AppCompatImageView startChangeWorkoutArrow = ViewBindings.findChildViewById(rootView, id);
            if (startChangeWorkoutArrow == null) {
                break missingId;
            }

            id = R.id.superTitleContainer;
            ConstraintLayout superTitleContainer = ViewBindings.findChildViewById(rootView, id);
            if (superTitleContainer == null) {
                break missingId;
            }

            // The last check: once this passes, every reference handed to the constructor is known
            // to be non-null.
            id = R.id.workoutSuggestion;
            RecyclerView workoutSuggestion = ViewBindings.findChildViewById(rootView, id);
            if (workoutSuggestion == null) {
                break missingId;
            }

            // The cast to ConstraintLayout throws ClassCastException if the root is of another
            // type. That happens only after all twelve lookups have succeeded.
            return new ItemWorkoutSuggestionBinding((ConstraintLayout) rootView,
                    bottomScheduleTodaySpacer, continueButtonText, dotsIndicator,
                    endChangeWorkoutArrow, generatedReasoningContainer, mainTitle, reasonText,
                    reasonTitle, scheduleSelector, startChangeWorkoutArrow, superTitleContainer,
                    workoutSuggestion);
        }
        // getResourceName maps the stored ID, which is the last one assigned before the break, to
        // its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
