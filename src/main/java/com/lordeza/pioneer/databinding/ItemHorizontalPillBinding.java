/*
 * Binds the item_horizontal_pill layout: a CardView, an image, two text labels and a
 * ConstraintLayout text stack, all under a ConstraintLayout root. Inflating produces the view tree
 * and hands its root to bind. bind looks up five children in turn and throws a
 * NullPointerException with the name of the first one absent, so each public field is non-null
 * once construction succeeds.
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

public final class ItemHorizontalPillBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView label;

    @NonNull
    public final ConstraintLayout textStack;

    @NonNull
    public final TextView titleLabel;

    /**
     * Private, so instances come only from bind after every child lookup has succeeded.
     */
    private ItemHorizontalPillBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
            @NonNull ImageView image, @NonNull TextView label,
            @NonNull ConstraintLayout textStack, @NonNull TextView titleLabel) {
        this.rootView = rootView;
        this.card = card;
        this.image = image;
        this.label = label;
        this.textStack = textStack;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHorizontalPillBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the new root is unattached and has no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHorizontalPillBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and, when attachToParent is true, adds the root with addView.
        // A null parent in that case would fail at that call.
        View root = inflater.inflate(R.layout.item_horizontal_pill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHorizontalPillBinding bind(@NonNull View rootView) {
        // Tracks the current lookup's id so the failure message can report it. If card and image
        // resolve but label does not, id is R.id.label when the block is left.
        int id;
        missingId: {
            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.textStack;
            ConstraintLayout textStack = ViewBindings.findChildViewById(rootView, id);
            if (textStack == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so any other root type ends in
            // ClassCastException rather than the missing-view exception.
            return new ItemHorizontalPillBinding((ConstraintLayout) rootView, card, image, label,
                    textStack, titleLabel);
        }
        // Looks up the readable resource name of the first missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
