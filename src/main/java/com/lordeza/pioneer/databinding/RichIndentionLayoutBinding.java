/*
 * Binds rich_indention_layout: a RelativeLayout root containing a required LinearLayout with ID
 * rich_content. inflate creates the tree and bind looks up that child beneath the root, throwing
 * if it is missing, before casting the root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class RichIndentionLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Unlike RichBlockLayoutBinding, richContent here is a child of the root found by ID, not the
     * root itself.
     */
    @NonNull
    public final LinearLayout richContent;

    private RichIndentionLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout richContent) {
        this.rootView = rootView;
        this.richContent = richContent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RichIndentionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichIndentionLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rich_indention_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichIndentionLayoutBinding bind(@NonNull View rootView) {
        // The lookup runs before the root cast, so a missing child is reported even when the root
        // also has the wrong type.
        LinearLayout richContent = ViewBindings.findChildViewById(rootView, R.id.rich_content);
        if (richContent == null) {
            String missingId = rootView.getResources().getResourceName(R.id.rich_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a RelativeLayout.
        return new RichIndentionLayoutBinding((RelativeLayout) rootView, richContent);
    }
}
