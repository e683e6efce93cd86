/*
 * Binds preview_widget_rsb, whose only bound view is the RelativeLayout root itself, so no child
 * lookups take place. inflate builds the tree and hands it to bind, which only checks and casts
 * the root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class PreviewWidgetRsbBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same instance as rootView, obtained by casting the root; the layout's root ID maps to this
     * field name.
     */
    @NonNull
    public final RelativeLayout constraintLayout;

    private PreviewWidgetRsbBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout constraintLayout) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewWidgetRsbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewWidgetRsbBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.preview_widget_rsb, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewWidgetRsbBinding bind(@NonNull View rootView) {
        // Rejects null up front, since the casts below would pass null through unchanged.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a RelativeLayout.
        RelativeLayout constraintLayout = (RelativeLayout) rootView;

        return new PreviewWidgetRsbBinding((RelativeLayout) rootView, constraintLayout);
    }
}
