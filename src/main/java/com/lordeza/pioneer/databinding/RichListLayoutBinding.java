/*
 * Binds rich_list_layout: a RelativeLayout root holding a LinearLayout container, rich_content,
 * and a TextView, rich_list_decoration. inflate creates the tree and passes its root to bind,
 * which looks up both children in that order and throws naming the first one missing.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class RichListLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout richContent;

    /**
     * Required TextView found by ID rich_list_decoration, separate from the content container.
     */
    @NonNull
    public final TextView richListDecoration;

    private RichListLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout richContent, @NonNull TextView richListDecoration) {
        this.rootView = rootView;
        this.richContent = richContent;
        this.richListDecoration = richListDecoration;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RichListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RichListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rich_list_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RichListLayoutBinding bind(@NonNull View rootView) {
        // Stops at the first missing required child and reports its ID.
        int id;
        // Each failed lookup stores its ID and leaves the block; if both children are missing,
        // only rich_content is reported because it is checked first.
        missingId: {
            LinearLayout richContent = ViewBindings.findChildViewById(rootView, R.id.rich_content);
            if (richContent == null) {
                id = R.id.rich_content;
                break missingId;
            }

            TextView richListDecoration = ViewBindings.findChildViewById(rootView, R.id.rich_list_decoration);
            if (richListDecoration == null) {
                id = R.id.rich_list_decoration;
                break missingId;
            }

            // Reached only when both lookups succeeded; the root cast here throws
            // ClassCastException if the root is not a RelativeLayout.
            return new RichListLayoutBinding((RelativeLayout) rootView, richContent,
                    richListDecoration);
        }
        // Turns the numeric ID into its resource name, such as
        // com.lordeza.pioneer:id/rich_list_decoration, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
