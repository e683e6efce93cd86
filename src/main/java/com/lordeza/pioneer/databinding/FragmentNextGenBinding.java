/*
 * Wraps a view tree inflated from fragment_next_gen, rooted in a ConstraintLayout, and exposes
 * five descendants: a back image, a continue text, a ScrollingPagerIndicator, a ViewPager2 and a
 * MaterialCardView. Both inflate overloads build the root without attaching it and then call bind.
 * bind resolves each child by id in a fixed order and stops at the first missing one with a
 * NullPointerException that names it. No adapter is set and the indicator is not linked to the
 * pager here; callers do that through the public fields.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Binding class for the fragment_next_gen layout.
 */
public final class FragmentNextGenBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    /**
     * Final references into the bound tree. dotsIndicator and nextGenViewPager are independent
     * views until a caller connects them.
     */
    public final AppCompatImageView backButton;
    public final TextView continueButtonText;
    public final ScrollingPagerIndicator dotsIndicator;
    public final ViewPager2 nextGenViewPager;
    public final MaterialCardView visitStoreButton;

    private FragmentNextGenBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull AppCompatImageView backButton,
                                   @NonNull TextView continueButtonText,
                                   @NonNull ScrollingPagerIndicator dotsIndicator,
                                   @NonNull ViewPager2 nextGenViewPager,
                                   @NonNull MaterialCardView visitStoreButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.continueButtonText = continueButtonText;
        this.dotsIndicator = dotsIndicator;
        this.nextGenViewPager = nextGenViewPager;
        this.visitStoreButton = visitStoreButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNextGenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNextGenBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // parent is used only for layout params, and attachToRoot is false so that the new root,
        // not the parent, comes back for bind. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_next_gen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNextGenBinding bind(@NonNull View view) {
        int id;
        id = R.id.backButton;
        AppCompatImageView backButton = ViewBindings.findChildViewById(view, id);
        if (backButton == null) {
            throw missingId(view, id);
        }

        id = R.id.continueButtonText;
        // Declared as a plain TextView, so any TextView subclass carrying this id, including
        // AppCompatTextView, passes the cast.
        TextView continueButtonText = ViewBindings.findChildViewById(view, id);
        if (continueButtonText == null) {
            throw missingId(view, id);
        }

        id = R.id.dotsIndicator;
        ScrollingPagerIndicator dotsIndicator = ViewBindings.findChildViewById(view, id);
        if (dotsIndicator == null) {
            throw missingId(view, id);
        }

        id = R.id.nextGenViewPager;
        ViewPager2 nextGenViewPager = ViewBindings.findChildViewById(view, id);
        if (nextGenViewPager == null) {
            throw missingId(view, id);
        }

        id = R.id.visitStoreButton;
        MaterialCardView visitStoreButton = ViewBindings.findChildViewById(view, id);
        if (visitStoreButton == null) {
            throw missingId(view, id);
        }

        // Requires the layout's top-level element to be a ConstraintLayout. If all five ids are
        // present but the root is of another type, this throws ClassCastException.
        return new FragmentNextGenBinding((ConstraintLayout) view, backButton, continueButtonText,
            dotsIndicator, nextGenViewPager, visitStoreButton);
    }

    /**
     * Turns the failing id into its full resource name for the message, for example "Missing
     * required view with ID: com.lordeza.pioneer:id/dotsIndicator".
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
