/*
 * Binds the views of the item_workout_builder_header layout to typed fields, including two
 * included sub-layouts that get their own binding objects. The inflate overloads create the layout
 * and pass its root to bind. bind looks up eight children in order and wraps the views under
 * workoutTagsToChoose and workoutTitle with ItemReportTagsBinding and ViewStringInputBinding. The
 * instance is built only when every lookup succeeds; otherwise a NullPointerException names the
 * first ID not found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AppCompatTextWithMoreButton;
import com.lordeza.pioneer.custom_views.SpreadOutContainer;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class ItemWorkoutBuilderHeaderBinding implements ViewBinding {
    public final AppCompatTextView addType;
    public final View chipsDivider;
    public final AppCompatTextWithMoreButton descriptionText;
    private final LinearLayout rootView;
    public final StretchedHorizontalTitleDescriptionView typePicker;
    public final SpreadOutContainer workoutSummarySpreadOutContainer;
    public final TextView workoutTagsTitle;
    /**
     * Holds a binding rather than a View, so callers reach the included layout's children through
     * this object's fields.
     */
    public final ItemReportTagsBinding workoutTagsToChoose;
    public final ViewStringInputBinding workoutTitle;

    private ItemWorkoutBuilderHeaderBinding(LinearLayout rootView, AppCompatTextView addType, View chipsDivider, AppCompatTextWithMoreButton descriptionText, StretchedHorizontalTitleDescriptionView typePicker, SpreadOutContainer workoutSummarySpreadOutContainer, TextView workoutTagsTitle, ItemReportTagsBinding workoutTagsToChoose, ViewStringInputBinding workoutTitle) {
        this.rootView = rootView;
        this.addType = addType;
        this.chipsDivider = chipsDivider;
        this.descriptionText = descriptionText;
        this.typePicker = typePicker;
        this.workoutSummarySpreadOutContainer = workoutSummarySpreadOutContainer;
        this.workoutTagsTitle = workoutTagsTitle;
        this.workoutTagsToChoose = workoutTagsToChoose;
        this.workoutTitle = workoutTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemWorkoutBuilderHeaderBinding inflate(LayoutInflater inflater) {
        // Null parent and no attachment, so the root receives no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    public static ItemWorkoutBuilderHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind gets the layout root, not the parent; parent must be
        // non-null when attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(R.layout.item_workout_builder_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWorkoutBuilderHeaderBinding bind(View rootView) {
        int id = R.id.addType;
        AppCompatTextView addType = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.addType);
        if (addType != null) {
            id = R.id.chipsDivider;
            // Only presence is checked; with no cast, the view under this ID may be of any type.
            View chipsDivider = ViewBindings.findChildViewById(rootView, R.id.chipsDivider);
            if (chipsDivider != null) {
                id = R.id.descriptionText;
                AppCompatTextWithMoreButton descriptionText = (AppCompatTextWithMoreButton) ViewBindings.findChildViewById(rootView, R.id.descriptionText);
                if (descriptionText != null) {
                    id = R.id.typePicker;
                    StretchedHorizontalTitleDescriptionView typePicker = (StretchedHorizontalTitleDescriptionView) ViewBindings.findChildViewById(rootView, R.id.typePicker);
                    if (typePicker != null) {
                        id = R.id.workoutSummarySpreadOutContainer;
                        SpreadOutContainer workoutSummarySpreadOutContainer = (SpreadOutContainer) ViewBindings.findChildViewById(rootView, R.id.workoutSummarySpreadOutContainer);
                        if (workoutSummarySpreadOutContainer != null) {
                            id = R.id.workoutTagsTitle;
                            TextView workoutTagsTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.workoutTagsTitle);
                            if (workoutTagsTitle != null) {
                                id = R.id.workoutTagsToChoose;
                                View workoutTagsToChoose = ViewBindings.findChildViewById(rootView, R.id.workoutTagsToChoose);
                                if (workoutTagsToChoose != null) {
                                    // The view is wrapped as soon as it is found, before the
                                    // workoutTitle lookup; an exception thrown inside this call
                                    // propagates straight out of bind and skips the message built
                                    // below.
                                    ItemReportTagsBinding workoutTagsBinding = ItemReportTagsBinding.bind(workoutTagsToChoose);
                                    // id is reassigned only after the nested bind returns, so a
                                    // missing workoutTitle is reported as workoutTitle and not as
                                    // the tags view.
                                    id = R.id.workoutTitle;
                                    View workoutTitle = ViewBindings.findChildViewById(rootView, R.id.workoutTitle);
                                    if (workoutTitle != null) {
                                        ViewStringInputBinding workoutTitleBinding = ViewStringInputBinding.bind(workoutTitle);
                                        // The root is cast to LinearLayout last, after all
                                        // lookups, so a root of another type fails here with
                                        // ClassCastException.
                                        return new ItemWorkoutBuilderHeaderBinding((LinearLayout) rootView, addType, chipsDivider, descriptionText, typePicker, workoutSummarySpreadOutContainer, workoutTagsTitle, workoutTagsBinding, workoutTitleBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only when a lookup returned null, with id still holding that lookup's ID; for
        // example, if descriptionText is missing, addType and chipsDivider were found and id was
        // set to R.id.descriptionText, so the message names descriptionText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
