/*
 * Wraps a view tree inflated from fragment_pdc_updater, rooted in a ConstraintLayout, and exposes
 * eight descendants: two images, four text views, a MaterialCardView and a guideline. Both inflate
 * overloads defer to bind. bind resolves the eight children by id in a fixed order and raises a
 * NullPointerException naming the first id it cannot find. Text, images and click handling are all
 * left to callers through the public fields.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

/**
 * Binding class for the fragment_pdc_updater layout.
 */
public final class FragmentPdcUpdaterBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    /**
     * backButton and continueButtonText share their ids with FragmentNextGenBinding. Each binding
     * searches only inside its own root, so the same id in two layouts causes no conflict.
     */
    public final AppCompatImageView backButton;
    public final AppCompatTextView continueButtonText;
    public final MaterialCardView gotItButton;
    /**
     * Required even though a Guideline draws nothing. A layout lacking this id cannot be bound.
     */
    public final Guideline guideline1;
    public final AppCompatTextView neverSeeAgain;
    public final AppCompatTextView pdcUpdaterDescription;
    public final AppCompatTextView pdcUpdaterTitle;
    public final AppCompatImageView topImage;

    private FragmentPdcUpdaterBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull AppCompatImageView backButton,
                                      @NonNull AppCompatTextView continueButtonText,
                                      @NonNull MaterialCardView gotItButton,
                                      @NonNull Guideline guideline1,
                                      @NonNull AppCompatTextView neverSeeAgain,
                                      @NonNull AppCompatTextView pdcUpdaterDescription,
                                      @NonNull AppCompatTextView pdcUpdaterTitle,
                                      @NonNull AppCompatImageView topImage) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.continueButtonText = continueButtonText;
        this.gotItButton = gotItButton;
        this.guideline1 = guideline1;
        this.neverSeeAgain = neverSeeAgain;
        this.pdcUpdaterDescription = pdcUpdaterDescription;
        this.pdcUpdaterTitle = pdcUpdaterTitle;
        this.topImage = topImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPdcUpdaterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPdcUpdaterBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // parent is used only to build layout params for the root. attachToRoot is false so the
        // inflated root, not the parent, is passed to bind.
        View root = inflater.inflate(R.layout.fragment_pdc_updater, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPdcUpdaterBinding bind(@NonNull View view) {
        int id;
        id = R.id.backButton;
        AppCompatImageView backButton = ViewBindings.findChildViewById(view, id);
        if (backButton == null) {
            throw missingId(view, id);
        }

        id = R.id.continueButtonText;
        // Here the view under this id must be an AppCompatTextView or a subclass, which is
        // narrower than the plain TextView that FragmentNextGenBinding accepts for the same id. A
        // plain TextView would throw ClassCastException at this assignment.
        AppCompatTextView continueButtonText = ViewBindings.findChildViewById(view, id);
        if (continueButtonText == null) {
            throw missingId(view, id);
        }

        id = R.id.gotItButton;
        MaterialCardView gotItButton = ViewBindings.findChildViewById(view, id);
        if (gotItButton == null) {
            throw missingId(view, id);
        }

        id = R.id.guideline1;
        Guideline guideline1 = ViewBindings.findChildViewById(view, id);
        if (guideline1 == null) {
            throw missingId(view, id);
        }

        id = R.id.neverSeeAgain;
        AppCompatTextView neverSeeAgain = ViewBindings.findChildViewById(view, id);
        if (neverSeeAgain == null) {
            throw missingId(view, id);
        }

        id = R.id.pdcUpdaterDescription;
        AppCompatTextView pdcUpdaterDescription = ViewBindings.findChildViewById(view, id);
        if (pdcUpdaterDescription == null) {
            throw missingId(view, id);
        }

        id = R.id.pdcUpdaterTitle;
        AppCompatTextView pdcUpdaterTitle = ViewBindings.findChildViewById(view, id);
        if (pdcUpdaterTitle == null) {
            throw missingId(view, id);
        }

        id = R.id.topImage;
        AppCompatImageView topImage = ViewBindings.findChildViewById(view, id);
        if (topImage == null) {
            throw missingId(view, id);
        }

        // The root must be a ConstraintLayout. Another root type throws ClassCastException after
        // all eight lookups have succeeded.
        return new FragmentPdcUpdaterBinding((ConstraintLayout) view, backButton,
            continueButtonText, gotItButton, guideline1, neverSeeAgain, pdcUpdaterDescription,
            pdcUpdaterTitle, topImage);
    }

    /**
     * Returns an exception whose message ends with the full resource name of the failing id, for
     * example "com.lordeza.pioneer:id/neverSeeAgain".
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
