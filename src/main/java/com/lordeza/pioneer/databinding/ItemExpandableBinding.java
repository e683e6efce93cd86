/*
 * Wraps the item_expandable layout, whose root is a FrameLayout holding one ExpandableTextView.
 * inflate creates the tree and passes its root to bind. bind looks up that single child and throws
 * a NullPointerException naming its id when it is absent, so expandableTextView is never null on a
 * returned instance.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ExpandableTextView;

public final class ItemExpandableBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ExpandableTextView expandableTextView;

    private ItemExpandableBinding(@NonNull FrameLayout rootView,
            @NonNull ExpandableTextView expandableTextView) {
        this.rootView = rootView;
        this.expandableTextView = expandableTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemExpandableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemExpandableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, whatever attachToParent says, and then adds the root to
        // parent only when asked. parent must then be non-null.
        View root = inflater.inflate(R.layout.item_expandable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpandableBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is the only lookup, so any failure here always reports the expandableTextView
            // id.
            id = R.id.expandableTextView;
            ExpandableTextView expandableTextView = ViewBindings.findChildViewById(rootView, id);
            if (expandableTextView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so binding a tree whose root is some other view
            // type ends in ClassCastException instead of the missing-view error.
            return new ItemExpandableBinding((FrameLayout) rootView, expandableTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
