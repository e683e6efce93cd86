/*
 * Wraps a view tree inflated from fragment_only_picker: a ConstraintLayout root holding one
 * StringPicker. Both inflate overloads end in bind, which looks up the picker by id and throws a
 * NullPointerException naming that id if it is absent. A binding therefore always holds a non-null
 * picker.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.StringPicker;

/**
 * Binding class for the fragment_only_picker layout.
 */
public final class FragmentOnlyPickerBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    /**
     * The only bound child. Its values and listeners are not set here.
     */
    public final StringPicker stridePicker;

    private FragmentOnlyPickerBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull StringPicker stridePicker) {
        this.rootView = rootView;
        this.stridePicker = stridePicker;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnlyPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnlyPickerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false so the returned root is the inflated layout, not the parent.
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_only_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnlyPickerBinding bind(@NonNull View view) {
        int id;
        id = R.id.stridePicker;
        StringPicker stridePicker = ViewBindings.findChildViewById(view, id);
        if (stridePicker == null) {
            throw missingId(view, id);
        }

        // Fails with ClassCastException if the layout's root is not a ConstraintLayout.
        return new FragmentOnlyPickerBinding((ConstraintLayout) view, stridePicker);
    }

    /**
     * Formats the missing id as its full resource name inside the exception message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
