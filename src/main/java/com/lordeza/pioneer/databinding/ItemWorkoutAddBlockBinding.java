/*
 * Binds the views of the item_workout_add_block layout to typed fields so callers can reach them
 * without repeated lookups. Both inflate overloads inflate the layout and hand the root to bind.
 * bind finds each required child by ID in a fixed order and builds the object only when every
 * lookup succeeds; otherwise it throws, naming the first missing ID. The instance holds nothing
 * but view references, all set once in the private constructor.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

/**
 * Holds one final reference per required view; rootView stays private and is exposed through
 * getRoot.
 */
public final class ItemWorkoutAddBlockBinding implements ViewBinding {
    public final LinearLayout addBlockContainer;
    public final AppCompatTextView blockSubtitle;
    public final AppCompatTextView blockTitle;
    public final AppCompatTextView distanceText;
    public final AppCompatTextView durationText;
    public final MaterialCardView libraryCardView;
    public final FrameLayout menuContainer;
    public final AppCompatImageView menuIcon;
    /**
     * Same object as addBlockContainer, because bind passes the cast root for both parameters.
     */
    private final LinearLayout rootView;
    public final AppCompatTextView stressText;
    public final AppCompatImageView lordezaIcon;
    public final AppCompatImageView treadmillIcon;
    public final WorkoutDrawableView workoutDrawableView;

    /**
     * Private so that an instance can only come from bind, which has already checked every
     * argument for null.
     */
    private ItemWorkoutAddBlockBinding(LinearLayout rootView, LinearLayout addBlockContainer, AppCompatTextView blockSubtitle, AppCompatTextView blockTitle, AppCompatTextView distanceText, AppCompatTextView durationText, MaterialCardView libraryCardView, FrameLayout menuContainer, AppCompatImageView menuIcon, AppCompatTextView stressText, AppCompatImageView lordezaIcon, AppCompatImageView treadmillIcon, WorkoutDrawableView workoutDrawableView) {
        this.rootView = rootView;
        this.addBlockContainer = addBlockContainer;
        this.blockSubtitle = blockSubtitle;
        this.blockTitle = blockTitle;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.libraryCardView = libraryCardView;
        this.menuContainer = menuContainer;
        this.menuIcon = menuIcon;
        this.stressText = stressText;
        this.lordezaIcon = lordezaIcon;
        this.treadmillIcon = treadmillIcon;
        this.workoutDrawableView = workoutDrawableView;
    }

    /**
     * Returns the concrete LinearLayout rather than View, so callers can use layout-specific
     * methods without a cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemWorkoutAddBlockBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater builds no layout parameters for the root, so its layout
        // attributes from the XML are dropped; use the three-argument form when the eventual
        // parent is known.
        return inflate(inflater, null, false);
    }

    public static ItemWorkoutAddBlockBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment off so the returned view is the layout root itself rather than
        // the parent, which is what bind needs; the parent still supplies layout parameters, and
        // attachment is done by hand below.
        View root = inflater.inflate(R.layout.item_workout_add_block, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws a
        // NullPointerException; the one-argument overload always passes false and never gets here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWorkoutAddBlockBinding bind(View rootView) {
        // The root itself serves as the add-block container
        LinearLayout linearLayout = (LinearLayout) rootView;
        // id always holds the ID of the lookup being attempted, so when a check fails and control
        // falls out of the nesting, it names that view.
        int id = R.id.blockSubtitle;
        // The lookup searches the root's descendants; each cast assumes the layout declares that
        // view type, and a different type throws ClassCastException instead of the
        // NullPointerException below.
        AppCompatTextView blockSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.blockSubtitle);
        if (blockSubtitle != null) {
            id = R.id.blockTitle;
            AppCompatTextView blockTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.blockTitle);
            if (blockTitle != null) {
                id = R.id.distanceText;
                AppCompatTextView distanceText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.distanceText);
                if (distanceText != null) {
                    id = R.id.durationText;
                    AppCompatTextView durationText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.durationText);
                    if (durationText != null) {
                        id = R.id.libraryCardView;
                        MaterialCardView libraryCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.libraryCardView);
                        if (libraryCardView != null) {
                            id = R.id.menuContainer;
                            FrameLayout menuContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.menuContainer);
                            if (menuContainer != null) {
                                id = R.id.menuIcon;
                                AppCompatImageView menuIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.menuIcon);
                                if (menuIcon != null) {
                                    id = R.id.stressText;
                                    AppCompatTextView stressText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.stressText);
                                    if (stressText != null) {
                                        id = R.id.lordezaIcon;
                                        AppCompatImageView lordezaIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.lordezaIcon);
                                        if (lordezaIcon != null) {
                                            id = R.id.treadmillIcon;
                                            AppCompatImageView treadmillIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.treadmillIcon);
                                            if (treadmillIcon != null) {
                                                id = R.id.workoutDrawableView;
                                                WorkoutDrawableView workoutDrawableView = (WorkoutDrawableView) ViewBindings.findChildViewById(rootView, R.id.workoutDrawableView);
                                                if (workoutDrawableView != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null.
                                                    return new ItemWorkoutAddBlockBinding(linearLayout, linearLayout, blockSubtitle, blockTitle, distanceText, durationText, libraryCardView, menuContainer, menuIcon, stressText, lordezaIcon, treadmillIcon, workoutDrawableView);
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
        }
        // Reached only when some lookup returned null. The message carries the resource name of
        // the first missing ID, for example "com.lordeza.pioneer:id/menuIcon". It throws rather than
        // returning null, so callers never see a partially bound object.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
