/*
 * Holds typed references to an inflated layout whose root is a ConstraintLayout with three
 * NumberPicker children and an AppCompatTextView, so callers skip per-view lookups. Both inflate
 * overloads end in bind, which finds each child by resource ID and either builds a complete
 * instance or throws. Every public field is therefore non-null once an instance exists, and all of
 * them point into the tree returned by getRoot.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewFlexibleNumberPickerWithTitleBinding implements ViewBinding {
    /**
     * The root of the bound tree, returned by getRoot. The four public fields are views found
     * beneath it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final NumberPicker picker1;

    @NonNull
    public final NumberPicker picker2;

    @NonNull
    public final NumberPicker picker3;

    @NonNull
    public final AppCompatTextView titleTextView;

    /**
     * Private, so instances come only from bind, which passes non-null views for all five
     * arguments.
     */
    private ViewFlexibleNumberPickerWithTitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull NumberPicker picker1, @NonNull NumberPicker picker2,
            @NonNull NumberPicker picker3, @NonNull AppCompatTextView titleTextView) {
        this.rootView = rootView;
        this.picker1 = picker1;
        this.picker2 = picker2;
        this.picker3 = picker3;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlexibleNumberPickerWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root gets no layout params from a parent and is
        // returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlexibleNumberPickerWithTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so inflate returns the layout's own root rather than
        // the parent, and bind gets the view it expects. Attaching is done by addView instead. If
        // attachToParent is true and parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.view_flexible_number_picker_with_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlexibleNumberPickerWithTitleBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported below.
        int id;
        missingId: {
            id = R.id.picker1;
            // The child lookup returns whatever type the variable asks for. A view with this ID
            // but of another class fails here with ClassCastException rather than giving null.
            NumberPicker picker1 = ViewBindings.findChildViewById(rootView, id);
            if (picker1 == null) {
                break missingId;
            }

            id = R.id.picker2;
            NumberPicker picker2 = ViewBindings.findChildViewById(rootView, id);
            if (picker2 == null) {
                break missingId;
            }

            id = R.id.picker3;
            NumberPicker picker3 = ViewBindings.findChildViewById(rootView, id);
            if (picker3 == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ViewFlexibleNumberPickerWithTitleBinding((ConstraintLayout) rootView, picker1,
                    picker2, picker3, titleTextView);
        }
        // id still holds the ID whose lookup failed. For example, if picker1 and picker2 are found
        // but picker3 is not, the message ends in id/picker3 and titleTextView is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
