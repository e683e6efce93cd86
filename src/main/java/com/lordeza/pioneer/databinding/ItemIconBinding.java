/*
 * Binds the item_icon layout, a MaterialCardView root holding one AppCompatImageView. inflate
 * creates the tree and passes it to bind. bind looks up the image and reuses the root as the
 * card-holder field. If the image is missing, bind throws a NullPointerException naming its id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemIconBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final AppCompatImageView itemIconImageView;

    /**
     * This is the same object as rootView, so getRoot and this field refer to one view.
     */
    @NonNull
    public final MaterialCardView materialCardIconHolder;

    private ItemIconBinding(@NonNull MaterialCardView rootView,
            @NonNull AppCompatImageView itemIconImageView,
            @NonNull MaterialCardView materialCardIconHolder) {
        this.rootView = rootView;
        this.itemIconImageView = itemIconImageView;
        this.materialCardIconHolder = materialCardIconHolder;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching regardless of attachToParent, then calls addView when asked,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIconBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.itemIconImageView;
            AppCompatImageView itemIconImageView = ViewBindings.findChildViewById(rootView, id);
            if (itemIconImageView == null) {
                break missingId;
            }

            // Taken from the root rather than looked up. A root that is not a MaterialCardView
            // causes a ClassCastException here.
            MaterialCardView materialCardIconHolder = (MaterialCardView) rootView;

            return new ItemIconBinding((MaterialCardView) rootView, itemIconImageView,
                    materialCardIconHolder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
