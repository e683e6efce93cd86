/*
 * Binds rich_text_layout, whose root is a single TextView that also serves as richContent, so bind
 * only checks and casts the root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class RichTextLayoutBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    /**
     * Same TextView as the root; there is no child lookup.
     */
    @NonNull
    public final TextView richContent;

    private RichTextLayoutBinding(@NonNull TextView rootView, @NonNull TextView richContent) {
        this.rootView = rootView;
        this.richContent = richContent;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RichTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rich_text_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichTextLayoutBinding bind(@NonNull View rootView) {
        // Rejects null first, since the casts below would pass null through unchanged.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a TextView fails here with ClassCastException.
        TextView richContent = (TextView) rootView;

        return new RichTextLayoutBinding((TextView) rootView, richContent);
    }
}
