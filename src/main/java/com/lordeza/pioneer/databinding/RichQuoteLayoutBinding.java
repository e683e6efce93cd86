/*
 * Binds rich_quote_layout: a LinearLayout root with a required LinearLayout child, rich_content.
 * inflate creates the tree and bind finds that child, throwing if it is absent, then casts the
 * root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class RichQuoteLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A child of the root found by ID, not the root itself as in RichBlockLayoutBinding, even
     * though both roots are LinearLayouts.
     */
    @NonNull
    public final LinearLayout richContent;

    private RichQuoteLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout richContent) {
        this.rootView = rootView;
        this.richContent = richContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RichQuoteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichQuoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rich_quote_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichQuoteLayoutBinding bind(@NonNull View rootView) {
        // The child lookup precedes the root cast, so a missing rich_content is reported before
        // any type mismatch of the root.
        LinearLayout richContent = ViewBindings.findChildViewById(rootView, R.id.rich_content);
        if (richContent == null) {
            String missingId = rootView.getResources().getResourceName(R.id.rich_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new RichQuoteLayoutBinding((LinearLayout) rootView, richContent);
    }
}
