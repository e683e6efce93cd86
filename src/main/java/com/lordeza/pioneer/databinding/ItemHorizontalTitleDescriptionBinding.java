/*
 * Binds the item_horizontal_title_description layout, which has a title, a description and a
 * divider inside a ConstraintLayout root, to typed final fields. inflate builds the tree and calls
 * bind, or callers can pass an existing tree to bind directly. bind finds the three children in
 * order and uses the root itself as the container field. It throws a NullPointerException naming
 * the first child it cannot find.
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

public final class ItemHorizontalTitleDescriptionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as a plain View, so only generic View operations are available on it without a cast.
     */
    @NonNull
    public final View dividerItem;

    @NonNull
    public final AppCompatTextView horizontalDescription;

    @NonNull
    public final AppCompatTextView horizontalTitle;

    @NonNull
    public final ConstraintLayout horizontalTitleContainer;

    private ItemHorizontalTitleDescriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull View dividerItem, @NonNull AppCompatTextView horizontalDescription,
            @NonNull AppCompatTextView horizontalTitle,
            @NonNull ConstraintLayout horizontalTitleContainer) {
        this.rootView = rootView;
        this.dividerItem = dividerItem;
        this.horizontalDescription = horizontalDescription;
        this.horizontalTitle = horizontalTitle;
        this.horizontalTitleContainer = horizontalTitleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object that is stored in horizontalTitleContainer.
        return rootView;
    }

    @NonNull
    public static ItemHorizontalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHorizontalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached even when a parent is given, so layout params still come from it,
        // and attaches with addView only on request. parent must be non-null in that case.
        View root = inflater.inflate(R.layout.item_horizontal_title_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHorizontalTitleDescriptionBinding bind(@NonNull View rootView) {
        // Keeps the id being resolved so that, after any break, the exception names the missing
        // view. If dividerItem resolves but horizontalDescription does not, the message names
        // horizontalDescription.
        int id;
        missingId: {
            id = R.id.dividerItem;
            View dividerItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerItem == null) {
                break missingId;
            }

            id = R.id.horizontalDescription;
            AppCompatTextView horizontalDescription = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDescription == null) {
                break missingId;
            }

            id = R.id.horizontalTitle;
            AppCompatTextView horizontalTitle = ViewBindings.findChildViewById(rootView, id);
            if (horizontalTitle == null) {
                break missingId;
            }

            // Not searched for: the root carries this role. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            ConstraintLayout horizontalTitleContainer = (ConstraintLayout) rootView;

            return new ItemHorizontalTitleDescriptionBinding((ConstraintLayout) rootView,
                    dividerItem, horizontalDescription, horizontalTitle, horizontalTitleContainer);
        }
        // Turns the id that failed into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
