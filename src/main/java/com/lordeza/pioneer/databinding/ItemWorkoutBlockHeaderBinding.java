/*
 * Binds the views of the item_workout_block_header layout, whose root is a MaterialCardView, to
 * typed fields. The inflate overloads create the layout and pass its root to bind. bind looks up
 * ten required children in a fixed order and calls the private constructor only when all are
 * present, so every field of a returned instance is non-null. A missing child ends binding with a
 * NullPointerException that names the first ID not found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

public final class ItemWorkoutBlockHeaderBinding implements ViewBinding {
    public final AppCompatImageView addRep;
    public final View blockHeaderDivider;
    public final AppCompatTextView blockStress;
    public final AppCompatImageView duplicate;
    public final MaterialCardView removeAddRepsContainer;
    public final AppCompatImageView removeRep;
    public final RelativeLayout repetitionContainer;
    public final AppCompatTextView repetitionTextView;
    /**
     * Not public; callers reach the card root through getRoot, which already returns it as a
     * MaterialCardView.
     */
    private final MaterialCardView rootView;
    public final AppCompatImageView weekMenuItem;
    public final WorkoutDrawableView workoutDrawableView;

    /**
     * bind is the only caller, and its argument order must match this parameter list.
     */
    private ItemWorkoutBlockHeaderBinding(MaterialCardView rootView, AppCompatImageView addRep, View blockHeaderDivider, AppCompatTextView blockStress, AppCompatImageView duplicate, MaterialCardView removeAddRepsContainer, AppCompatImageView removeRep, RelativeLayout repetitionContainer, AppCompatTextView repetitionTextView, AppCompatImageView weekMenuItem, WorkoutDrawableView workoutDrawableView) {
        this.rootView = rootView;
        this.addRep = addRep;
        this.blockHeaderDivider = blockHeaderDivider;
        this.blockStress = blockStress;
        this.duplicate = duplicate;
        this.removeAddRepsContainer = removeAddRepsContainer;
        this.removeRep = removeRep;
        this.repetitionContainer = repetitionContainer;
        this.repetitionTextView = repetitionTextView;
        this.weekMenuItem = weekMenuItem;
        this.workoutDrawableView = workoutDrawableView;
    }

    /**
     * The covariant return lets callers use card-specific methods on the root without casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    public static ItemWorkoutBlockHeaderBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root gets no layout parameters
        // from any container.
        return inflate(inflater, null, false);
    }

    public static ItemWorkoutBlockHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the root and not the parent; a given
        // parent is used only for layout parameters until the manual addView below.
        View root = inflater.inflate(R.layout.item_workout_block_header, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWorkoutBlockHeaderBinding bind(View rootView) {
        // Each step records the ID it is about to look up, so after a failed check id names the
        // missing view; for example, a null weekMenuItem leaves id at R.id.weekMenuItem, and the
        // message names weekMenuItem.
        int id = R.id.addRep;
        AppCompatImageView addRep = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.addRep);
        if (addRep != null) {
            id = R.id.blockHeaderDivider;
            // Kept as a plain View with no cast, so only its presence is required and any view
            // type under this ID is accepted.
            View blockHeaderDivider = ViewBindings.findChildViewById(rootView, R.id.blockHeaderDivider);
            if (blockHeaderDivider != null) {
                id = R.id.blockStress;
                AppCompatTextView blockStress = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.blockStress);
                if (blockStress != null) {
                    id = R.id.duplicate;
                    AppCompatImageView duplicate = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.duplicate);
                    if (duplicate != null) {
                        id = R.id.removeAddRepsContainer;
                        // The root is itself a MaterialCardView, but the lookup searches only
                        // descendants, so this returns a nested card and never the root.
                        MaterialCardView removeAddRepsContainer = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.removeAddRepsContainer);
                        if (removeAddRepsContainer != null) {
                            id = R.id.removeRep;
                            AppCompatImageView removeRep = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.removeRep);
                            if (removeRep != null) {
                                id = R.id.repetitionContainer;
                                RelativeLayout repetitionContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.repetitionContainer);
                                if (repetitionContainer != null) {
                                    id = R.id.repetitionTextView;
                                    AppCompatTextView repetitionTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.repetitionTextView);
                                    if (repetitionTextView != null) {
                                        id = R.id.weekMenuItem;
                                        AppCompatImageView weekMenuItem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.weekMenuItem);
                                        if (weekMenuItem != null) {
                                            id = R.id.workoutDrawableView;
                                            WorkoutDrawableView workoutDrawableView = (WorkoutDrawableView) ViewBindings.findChildViewById(rootView, R.id.workoutDrawableView);
                                            if (workoutDrawableView != null) {
                                                // The root is cast only after all lookups succeed,
                                                // so a root of the wrong type shows up here as a
                                                // ClassCastException.
                                                return new ItemWorkoutBlockHeaderBinding((MaterialCardView) rootView, addRep, blockHeaderDivider, blockStress, duplicate, removeAddRepsContainer, removeRep, repetitionContainer, repetitionTextView, weekMenuItem, workoutDrawableView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling through from any failed check; getResourceName turns the numeric ID
        // into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
