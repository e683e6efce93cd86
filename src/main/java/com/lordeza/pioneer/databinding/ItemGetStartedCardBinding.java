/*
 * Exposes the views of the item_get_started_card layout, including a MaterialCardView card, a
 * button card with its text, a progress PillHorizontalRectangles and an exit image, as typed final
 * fields. inflate turns the layout into a view tree and passes its root to bind. bind resolves ten
 * children one after another and throws on the first that is absent, so a returned instance has
 * every field set. Fields are assigned once in the private constructor and never changed.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.summary.pdc.PillHorizontalRectangles;

/**
 * Instances come only from bind, which both inflate overloads reach, because the constructor is
 * private.
 */
public final class ItemGetStartedCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView bottomBorderlessButton;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final MaterialCardView cardButton;

    @NonNull
    public final TextView cardButtonText;

    @NonNull
    public final ConstraintLayout cardContainer;

    @NonNull
    public final TextView description;

    @NonNull
    public final AppCompatImageView exitButtonImage;

    @NonNull
    public final PillHorizontalRectangles progressPills;

    /**
     * Typed as a plain View, so callers get only generic View methods on it without a cast.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final TextView title;

    private ItemGetStartedCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView bottomBorderlessButton, @NonNull MaterialCardView card,
            @NonNull MaterialCardView cardButton, @NonNull TextView cardButtonText,
            @NonNull ConstraintLayout cardContainer, @NonNull TextView description,
            @NonNull AppCompatImageView exitButtonImage,
            @NonNull PillHorizontalRectangles progressPills, @NonNull View separator,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.bottomBorderlessButton = bottomBorderlessButton;
        this.card = card;
        this.cardButton = cardButton;
        this.cardButtonText = cardButtonText;
        this.cardContainer = cardContainer;
        this.description = description;
        this.exitButtonImage = exitButtonImage;
        this.progressPills = progressPills;
        this.separator = separator;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGetStartedCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, leaving the caller to add the root to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGetStartedCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when a parent is given. The parent only supplies
        // layout params, and the optional addView below does the attaching. That call requires
        // parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_get_started_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGetStartedCardBinding bind(@NonNull View rootView) {
        // Records which child is being looked up. After a break out of the labelled block, the
        // exception then names exactly the first one missing.
        int id;
        missingId: {
            // Lookups run in the order of the field list. For example, if bottomBorderlessButton,
            // card and cardButton are found but cardButtonText is not, the remaining seven lookups
            // are skipped, and the message names cardButtonText.
            id = R.id.bottomBorderlessButton;
            AppCompatTextView bottomBorderlessButton = ViewBindings.findChildViewById(rootView, id);
            if (bottomBorderlessButton == null) {
                break missingId;
            }

            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.cardButton;
            MaterialCardView cardButton = ViewBindings.findChildViewById(rootView, id);
            if (cardButton == null) {
                break missingId;
            }

            id = R.id.cardButtonText;
            TextView cardButtonText = ViewBindings.findChildViewById(rootView, id);
            if (cardButtonText == null) {
                break missingId;
            }

            id = R.id.cardContainer;
            ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.exitButtonImage;
            AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
            if (exitButtonImage == null) {
                break missingId;
            }

            id = R.id.progressPills;
            PillHorizontalRectangles progressPills = ViewBindings.findChildViewById(rootView, id);
            if (progressPills == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // All ten children were found by this point. The root is cast to ConstraintLayout, so
            // a root of another type throws ClassCastException here.
            return new ItemGetStartedCardBinding((ConstraintLayout) rootView, bottomBorderlessButton,
                    card, cardButton, cardButtonText, cardContainer, description, exitButtonImage,
                    progressPills, separator, title);
        }
        // getResourceName maps the failing numeric id to its readable resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
