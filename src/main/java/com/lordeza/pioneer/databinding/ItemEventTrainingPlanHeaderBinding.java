/*
 * Binds the children of the item_event_training_plan_header layout, including a
 * HorizontalTitleDescriptionView, to typed final fields. A view tree reaches bind either through
 * inflate or directly from the caller. bind checks three children in a fixed order and treats the
 * root as the container view, then builds the instance. The first child not found ends binding
 * with a NullPointerException carrying that child's resource name, so a returned binding never
 * holds a null field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ItemEventTrainingPlanHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView estimatedDescription;

    @NonNull
    public final HorizontalTitleDescriptionView eventDetails;

    @NonNull
    public final AppCompatTextView targetDescription;

    /**
     * Refers to the root view itself, the same object that getRoot returns, rather than to a
     * separate child.
     */
    @NonNull
    public final ConstraintLayout topHeaderContainer;

    private ItemEventTrainingPlanHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView estimatedDescription,
            @NonNull HorizontalTitleDescriptionView eventDetails,
            @NonNull AppCompatTextView targetDescription,
            @NonNull ConstraintLayout topHeaderContainer) {
        this.rootView = rootView;
        this.estimatedDescription = estimatedDescription;
        this.eventDetails = eventDetails;
        this.targetDescription = targetDescription;
        this.topHeaderContainer = topHeaderContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEventTrainingPlanHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the result is left detached and has no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventTrainingPlanHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to the inflater regardless of the argument and attaches afterwards with
        // addView if requested. Passing a non-null parent with attachToParent true is required,
        // since addView is called on parent.
        View root = inflater.inflate(R.layout.item_event_training_plan_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEventTrainingPlanHeaderBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, once control breaks out of the labelled block, it
        // identifies the child that was not found. If estimatedDescription and eventDetails
        // resolve but targetDescription does not, the message names targetDescription.
        int id;
        missingId: {
            id = R.id.estimatedDescription;
            AppCompatTextView estimatedDescription = ViewBindings.findChildViewById(rootView, id);
            if (estimatedDescription == null) {
                break missingId;
            }

            id = R.id.eventDetails;
            HorizontalTitleDescriptionView eventDetails = ViewBindings.findChildViewById(rootView, id);
            if (eventDetails == null) {
                break missingId;
            }

            id = R.id.targetDescription;
            AppCompatTextView targetDescription = ViewBindings.findChildViewById(rootView, id);
            if (targetDescription == null) {
                break missingId;
            }

            // Taken from the root rather than looked up, so a root of another type throws
            // ClassCastException here.
            ConstraintLayout topHeaderContainer = (ConstraintLayout) rootView;

            return new ItemEventTrainingPlanHeaderBinding((ConstraintLayout) rootView,
                    estimatedDescription, eventDetails, targetDescription, topHeaderContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Converts the failing id to its resource name for the exception text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
