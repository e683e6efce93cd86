/*
 * Binds run_recording_metric_item: a RelativeLayout root holding title and description text views,
 * an icon, a FrameLayout divider and a LinearLayoutCompat container, all required. inflate creates
 * the tree and passes its root to bind, which looks up the five children in a fixed order and
 * throws naming the first one missing. The fields only reference the inflated views, so updates
 * through them change those views directly.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class RunRecordingMetricItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView itemDescription;

    @NonNull
    public final AppCompatImageView itemIcon;

    @NonNull
    public final AppCompatTextView itemTitle;

    @NonNull
    public final FrameLayout leftDivider;

    @NonNull
    public final LinearLayoutCompat verticalTitleContainer;

    private RunRecordingMetricItemBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView itemDescription, @NonNull AppCompatImageView itemIcon,
            @NonNull AppCompatTextView itemTitle, @NonNull FrameLayout leftDivider,
            @NonNull LinearLayoutCompat verticalTitleContainer) {
        this.rootView = rootView;
        this.itemDescription = itemDescription;
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
        this.leftDivider = leftDivider;
        this.verticalTitleContainer = verticalTitleContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RunRecordingMetricItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RunRecordingMetricItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.run_recording_metric_item, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RunRecordingMetricItemBinding bind(@NonNull View rootView) {
        // Stops at the first missing required child and reports its ID.
        int id;
        // Lookups run in the order itemDescription, itemIcon, itemTitle, leftDivider,
        // verticalTitleContainer; if itemIcon and leftDivider are both missing, only itemIcon is
        // reported, because the break leaves the block at the first failure.
        missingId: {
            // The result type comes from the variable it is assigned to, so a view with the right
            // ID but an incompatible class fails with ClassCastException rather than returning
            // null.
            AppCompatTextView itemDescription = ViewBindings.findChildViewById(rootView, R.id.itemDescription);
            if (itemDescription == null) {
                id = R.id.itemDescription;
                break missingId;
            }

            AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, R.id.itemIcon);
            if (itemIcon == null) {
                id = R.id.itemIcon;
                break missingId;
            }

            AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, R.id.itemTitle);
            if (itemTitle == null) {
                id = R.id.itemTitle;
                break missingId;
            }

            FrameLayout leftDivider = ViewBindings.findChildViewById(rootView, R.id.leftDivider);
            if (leftDivider == null) {
                id = R.id.leftDivider;
                break missingId;
            }

            LinearLayoutCompat verticalTitleContainer = ViewBindings.findChildViewById(rootView, R.id.verticalTitleContainer);
            if (verticalTitleContainer == null) {
                id = R.id.verticalTitleContainer;
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root cast throws
            // ClassCastException if the root is not a RelativeLayout.
            return new RunRecordingMetricItemBinding((RelativeLayout) rootView, itemDescription,
                    itemIcon, itemTitle, leftDivider, verticalTitleContainer);
        }
        // id holds whichever ID failed, so the message names that view, for instance
        // com.lordeza.pioneer:id/itemTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
