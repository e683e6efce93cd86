/*
 * Gives typed access to the move_to_bottom_sheet layout: a LinearLayout root holding a title, a
 * RecyclerView and an apply button, each looked up by ID. inflate inflates the layout, optionally
 * adds it to a parent and passes the result to bind. bind checks the three IDs in order and throws
 * on the first one it cannot find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class MoveToBottomSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView applyButton;

    @NonNull
    public final RecyclerView bottomSheetRecyclerView;

    @NonNull
    public final AppCompatTextView sheetTitle;

    private MoveToBottomSheetBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView applyButton,
            @NonNull RecyclerView bottomSheetRecyclerView, @NonNull AppCompatTextView sheetTitle) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.bottomSheetRecyclerView = bottomSheetRecyclerView;
        this.sheetTitle = sheetTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoveToBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoveToBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching is never done by the
        // inflater, which keeps root as the layout's own LinearLayout.
        View root = inflater.inflate(R.layout.move_to_bottom_sheet, parent, false);
        // Requires a non-null parent when true. With the one-argument inflate this branch never
        // runs, because that form passes false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoveToBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each ID is stored before its lookup, so the ID left in the variable after a break is
            // the one that failed. If applyButton is found but the RecyclerView is not, the
            // message names bottomSheetRecyclerView, and sheetTitle is never checked.
            id = R.id.applyButton;
            AppCompatTextView applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.bottomSheetRecyclerView;
            RecyclerView bottomSheetRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetRecyclerView == null) {
                break missingId;
            }

            // A view under this ID that is not an AppCompatTextView fails with a
            // ClassCastException at this assignment, not with the missing-view error.
            id = R.id.sheetTitle;
            AppCompatTextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
            if (sheetTitle == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a root that is not a LinearLayout fails here
            // after all three children were found.
            return new MoveToBottomSheetBinding((LinearLayout) rootView, applyButton,
                    bottomSheetRecyclerView, sheetTitle);
        }
        // Turns the failed integer ID into its resource name so that the exception text points at
        // the missing view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
