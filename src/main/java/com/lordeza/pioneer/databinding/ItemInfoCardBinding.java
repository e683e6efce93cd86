/*
 * Binds the item_info_card layout, a background image, a CardView, a title and a description under
 * a ConstraintLayout root, to typed final fields. inflate produces the view tree and passes its
 * root to bind, which resolves the four children in order. On the first child not found, bind
 * throws a NullPointerException naming it, so a returned binding never holds a null field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemInfoCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final CardView card;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView title;

    private ItemInfoCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backgroundImage, @NonNull CardView card,
            @NonNull TextView description, @NonNull TextView title) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.card = card;
        this.description = description;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument overload with no parent, leaving the root unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfoCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so the parent only provides layout params. Attaching
        // happens through the addView below, which requires a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_info_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfoCardBinding bind(@NonNull View rootView) {
        // Updated before each lookup. After a break it holds the first missing child's id: if
        // backgroundImage and card are found but description is not, the message names
        // description.
        int id;
        missingId: {
            id = R.id.backgroundImage;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root. Any other type throws ClassCastException
            // after all four lookups have succeeded.
            return new ItemInfoCardBinding((ConstraintLayout) rootView, backgroundImage, card,
                    description, title);
        }
        // Converts the numeric id to its resource name so the message says which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
