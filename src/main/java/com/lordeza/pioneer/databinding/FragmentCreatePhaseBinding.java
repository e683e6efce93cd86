/*
 * Binds the create-phase layout, whose root is a NestedScrollView, to typed fields. inflate builds
 * the tree and passes its root to bind. bind resolves each required child, wraps the included
 * weekly structure layout in its own binding, and constructs the object only when all of them are
 * present. Otherwise it throws with the absent child's resource name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class FragmentCreatePhaseBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final StretchedHorizontalTitleDescriptionView phaseTypePicker;

    @NonNull
    public final MaterialCardView phaseTypePickerContainerMaterialCard;

    @NonNull
    public final AppCompatTextView phaseTypeTitle;

    /**
     * Not a separate child: bind casts the root to NestedScrollView for this field, so it and
     * getRoot return the same object.
     */
    @NonNull
    public final NestedScrollView planBuilderNestedScroll;

    @NonNull
    public final ConstraintLayout recyclerViewContainer;

    /**
     * Created by ViewWeeklyStructureBinding.bind on the included container, so the weekly
     * structure's children are reached through this nested binding.
     */
    @NonNull
    public final ViewWeeklyStructureBinding viewWeeklyStructure;

    private FragmentCreatePhaseBinding(@NonNull NestedScrollView rootView,
            @NonNull StretchedHorizontalTitleDescriptionView phaseTypePicker,
            @NonNull MaterialCardView phaseTypePickerContainerMaterialCard,
            @NonNull AppCompatTextView phaseTypeTitle, @NonNull NestedScrollView planBuilderNestedScroll,
            @NonNull ConstraintLayout recyclerViewContainer,
            @NonNull ViewWeeklyStructureBinding viewWeeklyStructure) {
        this.rootView = rootView;
        this.phaseTypePicker = phaseTypePicker;
        this.phaseTypePickerContainerMaterialCard = phaseTypePickerContainerMaterialCard;
        this.phaseTypeTitle = phaseTypeTitle;
        this.planBuilderNestedScroll = planBuilderNestedScroll;
        this.recyclerViewContainer = recyclerViewContainer;
        this.viewWeeklyStructure = viewWeeklyStructure;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreatePhaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreatePhaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflating, so root stays the layout's own
        // NestedScrollView, which the casts in bind require.
        View root = inflater.inflate(R.layout.fragment_create_phase, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreatePhaseBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported by its ID.
        int id;
        missingId: {
            id = R.id.phaseTypePicker;
            // The variable's declared type fixes the cast on the lookup result, so a view with
            // this ID but of another class throws ClassCastException here rather than being
            // reported as missing.
            StretchedHorizontalTitleDescriptionView phaseTypePicker = ViewBindings.findChildViewById(rootView, id);
            if (phaseTypePicker != null) {
                id = R.id.phaseTypePickerContainerMaterialCard;
                MaterialCardView phaseTypePickerContainerMaterialCard = ViewBindings.findChildViewById(rootView, id);
                if (phaseTypePickerContainerMaterialCard != null) {
                    id = R.id.phaseTypeTitle;
                    AppCompatTextView phaseTypeTitle = ViewBindings.findChildViewById(rootView, id);
                    if (phaseTypeTitle != null) {
                        // The cast throws ClassCastException if the given root is not a
                        // NestedScrollView; there is no null check because rootView is the
                        // argument itself.
                        NestedScrollView planBuilderNestedScroll = (NestedScrollView) rootView;
                        id = R.id.recyclerViewContainer;
                        ConstraintLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
                        if (recyclerViewContainer != null) {
                            id = R.id.viewWeeklyStructure;
                            View viewWeeklyStructure = ViewBindings.findChildViewById(rootView, id);
                            if (viewWeeklyStructure != null) {
                                ViewWeeklyStructureBinding binding_viewWeeklyStructure = ViewWeeklyStructureBinding.bind(viewWeeklyStructure);
                                return new FragmentCreatePhaseBinding((NestedScrollView) rootView, phaseTypePicker, phaseTypePickerContainerMaterialCard, phaseTypeTitle, planBuilderNestedScroll, recyclerViewContainer, binding_viewWeeklyStructure);
                            }
                        }
                    }
                }
            }
            // Example: if the three picker views are found but recyclerViewContainer is absent, id
            // still holds R.id.recyclerViewContainer, every nested block is skipped, and control
            // lands here and then at the throw.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
