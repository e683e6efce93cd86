/*
 * Binds rich_block_layout, whose root LinearLayout is also the richContent container, so binding
 * is a null check and a cast with no child lookups. inflate creates the tree and passes its root
 * to bind.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class RichBlockLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as getRoot(), obtained by casting the root.
     */
    @NonNull
    public final LinearLayout richContent;

    private RichBlockLayoutBinding(@NonNull LinearLayout rootView,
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
    public static RichBlockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichBlockLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rich_block_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichBlockLayoutBinding bind(@NonNull View rootView) {
        // Rejects null first, since the casts below would pass null through unchanged.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        LinearLayout richContent = (LinearLayout) rootView;

        return new RichBlockLayoutBinding((LinearLayout) rootView, richContent);
    }
}
