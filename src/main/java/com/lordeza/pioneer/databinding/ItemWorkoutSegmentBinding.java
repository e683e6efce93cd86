/*
 * Wraps an inflated item_workout_segment layout and holds a typed reference to each required child
 * view, so callers can reach them without repeated lookups. Callers obtain an instance through
 * inflate, which inflates the layout and hands the result to bind, or call bind directly on a view
 * that was inflated elsewhere. bind looks up each child in a fixed order and builds the instance
 * only when every one is present. Otherwise it throws, naming the first ID it could not find. Once
 * built, the object only holds references; it keeps no state beyond the views it was given.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.RangeIndicatorView;

/**
 * Each instance is tied to one view tree. The public fields point into that tree, so a new binding
 * is needed for each inflated item rather than reusing one across items.
 */
public final class ItemWorkoutSegmentBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object as
     * workoutSegmentConstraintLayout, because bind passes the root for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final AppCompatImageView endIcon;

    @NonNull
    public final FrameLayout endIconContainer;

    @NonNull
    public final ConstraintLayout gradeDescriptionContainer;

    @NonNull
    public final AppCompatImageView gradeStartIcon;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final AppCompatTextView inclineSubtitleText;

    @NonNull
    public final AppCompatTextView inclineTitleText;

    @NonNull
    public final View percentageRestCompletedView;

    @NonNull
    public final RangeIndicatorView rangedSeekBar;

    @NonNull
    public final ConstraintLayout segmentCard;

    @NonNull
    public final TextView segmentDurationText;

    @NonNull
    public final AppCompatTextView segmentTargetSubHeaderText;

    @NonNull
    public final TextView segmentTypeText;

    @NonNull
    public final LinearLayout startDetailContainer;

    @NonNull
    public final MaterialCardView startMarker;

    @NonNull
    public final AppCompatTextView topRightTextView;

    @NonNull
    public final AppCompatImageView viewForBackgroundPaint;

    /**
     * Not looked up by ID: bind takes it by casting the root view itself, so it always equals what
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout workoutSegmentConstraintLayout;

    /**
     * Private, so the only way to get an instance is through bind. The arguments are assigned in
     * the same order they are declared, and bind must pass them in exactly this order, because
     * several neighbouring parameters share a type and a swap would still compile.
     */
    private ItemWorkoutSegmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bottomDivider, @NonNull AppCompatImageView endIcon,
            @NonNull FrameLayout endIconContainer,
            @NonNull ConstraintLayout gradeDescriptionContainer,
            @NonNull AppCompatImageView gradeStartIcon, @NonNull AppCompatImageView image,
            @NonNull AppCompatTextView inclineSubtitleText,
            @NonNull AppCompatTextView inclineTitleText,
            @NonNull View percentageRestCompletedView, @NonNull RangeIndicatorView rangedSeekBar,
            @NonNull ConstraintLayout segmentCard, @NonNull TextView segmentDurationText,
            @NonNull AppCompatTextView segmentTargetSubHeaderText,
            @NonNull TextView segmentTypeText, @NonNull LinearLayout startDetailContainer,
            @NonNull MaterialCardView startMarker, @NonNull AppCompatTextView topRightTextView,
            @NonNull AppCompatImageView viewForBackgroundPaint,
            @NonNull ConstraintLayout workoutSegmentConstraintLayout) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.endIcon = endIcon;
        this.endIconContainer = endIconContainer;
        this.gradeDescriptionContainer = gradeDescriptionContainer;
        this.gradeStartIcon = gradeStartIcon;
        this.image = image;
        this.inclineSubtitleText = inclineSubtitleText;
        this.inclineTitleText = inclineTitleText;
        this.percentageRestCompletedView = percentageRestCompletedView;
        this.rangedSeekBar = rangedSeekBar;
        this.segmentCard = segmentCard;
        this.segmentDurationText = segmentDurationText;
        this.segmentTargetSubHeaderText = segmentTargetSubHeaderText;
        this.segmentTypeText = segmentTypeText;
        this.startDetailContainer = startDetailContainer;
        this.startMarker = startMarker;
        this.topRightTextView = topRightTextView;
        this.viewForBackgroundPaint = viewForBackgroundPaint;
        this.workoutSegmentConstraintLayout = workoutSegmentConstraintLayout;
    }

    /**
     * Narrows the return type of the ViewBinding method to ConstraintLayout, so callers get the
     * concrete root type without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. The returned root has no parent layout
     * parameters until a caller adds it to a container.
     */
    @NonNull
    public static ItemWorkoutSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent whenever attachToParent is true, since the parent is dereferenced
     * to add the view; with false, parent may be null.
     */
    @NonNull
    public static ItemWorkoutSegmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. The parent is passed only so the inflater can
        // build layout parameters suited to it, and attaching is done by hand below so that bind
        // always receives the inflated root itself.
        View root = inflater.inflate(R.layout.item_workout_segment, parent, false);
        // Adding after inflation gives the same end result as letting the inflater attach, while
        // keeping root pointing at the item's own top view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a view from any source, but expects that view to be a ConstraintLayout containing
     * all eighteen required IDs below it. A missing ID ends in a NullPointerException and a wrong
     * root type in a ClassCastException.
     */
    @NonNull
    public static ItemWorkoutSegmentBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that its last value is still readable after a
        // break, where it names the view that was not found.
        int id;
        // The labelled block lets any failed lookup jump straight to the error path with one
        // break, instead of nesting eighteen ifs or repeating the throw.
        missingId: {
            // The ID is stored before each lookup, never after, so when a lookup returns null the
            // variable already holds the ID that failed. For example, if bottomDivider and endIcon
            // are found but endIconContainer is not, id holds R.id.endIconContainer when the block
            // is left, and the message names that entry.
            id = R.id.bottomDivider;
            // The result is typed by the assignment target. A view of another class under this ID
            // fails with a ClassCastException here rather than reaching the null check.
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.endIcon;
            AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
            if (endIcon == null) {
                break missingId;
            }

            id = R.id.endIconContainer;
            FrameLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (endIconContainer == null) {
                break missingId;
            }

            id = R.id.gradeDescriptionContainer;
            ConstraintLayout gradeDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
            if (gradeDescriptionContainer == null) {
                break missingId;
            }

            id = R.id.gradeStartIcon;
            AppCompatImageView gradeStartIcon = ViewBindings.findChildViewById(rootView, id);
            if (gradeStartIcon == null) {
                break missingId;
            }

            id = R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.inclineSubtitleText;
            AppCompatTextView inclineSubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (inclineSubtitleText == null) {
                break missingId;
            }

            id = R.id.inclineTitleText;
            AppCompatTextView inclineTitleText = ViewBindings.findChildViewById(rootView, id);
            if (inclineTitleText == null) {
                break missingId;
            }

            id = R.id.percentageRestCompletedView;
            View percentageRestCompletedView = ViewBindings.findChildViewById(rootView, id);
            if (percentageRestCompletedView == null) {
                break missingId;
            }

            id = R.id.rangedSeekBar;
            RangeIndicatorView rangedSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (rangedSeekBar == null) {
                break missingId;
            }

            id = R.id.segmentCard;
            ConstraintLayout segmentCard = ViewBindings.findChildViewById(rootView, id);
            if (segmentCard == null) {
                break missingId;
            }

            id = R.id.segmentDurationText;
            TextView segmentDurationText = ViewBindings.findChildViewById(rootView, id);
            if (segmentDurationText == null) {
                break missingId;
            }

            id = R.id.segmentTargetSubHeaderText;
            AppCompatTextView segmentTargetSubHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (segmentTargetSubHeaderText == null) {
                break missingId;
            }

            id = R.id.segmentTypeText;
            TextView segmentTypeText = ViewBindings.findChildViewById(rootView, id);
            if (segmentTypeText == null) {
                break missingId;
            }

            id = R.id.startDetailContainer;
            LinearLayout startDetailContainer = ViewBindings.findChildViewById(rootView, id);
            if (startDetailContainer == null) {
                break missingId;
            }

            id = R.id.startMarker;
            MaterialCardView startMarker = ViewBindings.findChildViewById(rootView, id);
            if (startMarker == null) {
                break missingId;
            }

            id = R.id.topRightTextView;
            AppCompatTextView topRightTextView = ViewBindings.findChildViewById(rootView, id);
            if (topRightTextView == null) {
                break missingId;
            }

            id = R.id.viewForBackgroundPaint;
            AppCompatImageView viewForBackgroundPaint = ViewBindings.findChildViewById(rootView, id);
            if (viewForBackgroundPaint == null) {
                break missingId;
            }

            // The root is not searched for by ID but taken by cast, so this binding assumes the
            // layout's top view is a ConstraintLayout.
            ConstraintLayout workoutSegmentConstraintLayout = (ConstraintLayout) rootView;

            // Reached only when every lookup above succeeded, so each argument is non-null here.
            return new ItemWorkoutSegmentBinding((ConstraintLayout) rootView, bottomDivider,
                    endIcon, endIconContainer, gradeDescriptionContainer, gradeStartIcon, image,
                    inclineSubtitleText, inclineTitleText, percentageRestCompletedView,
                    rangedSeekBar, segmentCard, segmentDurationText, segmentTargetSubHeaderText,
                    segmentTypeText, startDetailContainer, startMarker, topRightTextView,
                    viewForBackgroundPaint, workoutSegmentConstraintLayout);
        }
        // Only reached after a break. getResourceName turns the integer ID into its readable
        // package:type/entry form, so the message shows which view the layout lacks. It can itself
        // throw if the ID is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is used so the failure matches the @NonNull promise of the fields
        // that could not be filled.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
