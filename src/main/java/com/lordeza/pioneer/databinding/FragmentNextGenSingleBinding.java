/*
 * Wraps a view tree inflated from fragment_next_gen_single, rooted in a NestedScrollView, and
 * exposes two guidelines, an inner ConstraintLayout, three text views and a top image. bind
 * resolves seven children by id in a fixed order and fails with a NullPointerException at the
 * first missing one. The scroll-view field is not looked up by id; it is the root itself. As a
 * result, getRoot and nextGenNestedScroll return the same object, and changes made through either
 * one affect the same view.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * Binding class for the fragment_next_gen_single layout.
 */
public final class FragmentNextGenSingleBinding implements ViewBinding {

    /**
     * The same object as nextGenNestedScroll, since both come from the view passed to bind.
     */
    private final NestedScrollView rootView;

    /**
     * Both guidelines are required even though a Guideline draws nothing. A layout that lacks
     * either id fails binding just like one missing a visible view.
     */
    public final Guideline guideline;
    public final Guideline guideline1;
    public final ConstraintLayout nextGenConstraintLayoutContainer;
    public final AppCompatTextView nextGenDescription;
    public final NestedScrollView nextGenNestedScroll;
    public final AppCompatTextView nextGenTitle;
    /**
     * Required by bind like every other field: if this id is absent, binding throws. Nothing in
     * the lookup makes this view optional.
     */
    public final AppCompatTextView optionalThirdText;
    public final AppCompatImageView topImage;

    private FragmentNextGenSingleBinding(@NonNull NestedScrollView rootView,
                                         @NonNull Guideline guideline,
                                         @NonNull Guideline guideline1,
                                         @NonNull ConstraintLayout nextGenConstraintLayoutContainer,
                                         @NonNull AppCompatTextView nextGenDescription,
                                         @NonNull NestedScrollView nextGenNestedScroll,
                                         @NonNull AppCompatTextView nextGenTitle,
                                         @NonNull AppCompatTextView optionalThirdText,
                                         @NonNull AppCompatImageView topImage) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.guideline1 = guideline1;
        this.nextGenConstraintLayoutContainer = nextGenConstraintLayoutContainer;
        this.nextGenDescription = nextGenDescription;
        this.nextGenNestedScroll = nextGenNestedScroll;
        this.nextGenTitle = nextGenTitle;
        this.optionalThirdText = optionalThirdText;
        this.topImage = topImage;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNextGenSingleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNextGenSingleBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent only supplies layout params, and attachToRoot stays false so the inflated
        // root is what reaches bind. A null parent combined with attachToParent true throws at
        // addView.
        View root = inflater.inflate(R.layout.fragment_next_gen_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNextGenSingleBinding bind(@NonNull View view) {
        int id;
        id = R.id.guideline;
        Guideline guideline = ViewBindings.findChildViewById(view, id);
        if (guideline == null) {
            throw missingId(view, id);
        }

        id = R.id.guideline1;
        Guideline guideline1 = ViewBindings.findChildViewById(view, id);
        if (guideline1 == null) {
            throw missingId(view, id);
        }

        id = R.id.nextGenConstraintLayoutContainer;
        ConstraintLayout nextGenConstraintLayoutContainer = ViewBindings.findChildViewById(view, id);
        if (nextGenConstraintLayoutContainer == null) {
            throw missingId(view, id);
        }

        id = R.id.nextGenDescription;
        AppCompatTextView nextGenDescription = ViewBindings.findChildViewById(view, id);
        if (nextGenDescription == null) {
            throw missingId(view, id);
        }

        // The scroll view is the root, and findChildViewById searches only below the view it is
        // given, so the scroll view is obtained by casting instead of by id. A root of another
        // type throws ClassCastException here, before the remaining lookups run.
        NestedScrollView nextGenNestedScroll = (NestedScrollView) view;

        id = R.id.nextGenTitle;
        AppCompatTextView nextGenTitle = ViewBindings.findChildViewById(view, id);
        if (nextGenTitle == null) {
            throw missingId(view, id);
        }

        id = R.id.optionalThirdText;
        AppCompatTextView optionalThirdText = ViewBindings.findChildViewById(view, id);
        if (optionalThirdText == null) {
            throw missingId(view, id);
        }

        id = R.id.topImage;
        AppCompatImageView topImage = ViewBindings.findChildViewById(view, id);
        if (topImage == null) {
            throw missingId(view, id);
        }

        // view is passed twice: once as rootView and once, already cast, as nextGenNestedScroll.
        // The casts on both arguments are identical, so the two fields cannot differ.
        return new FragmentNextGenSingleBinding((NestedScrollView) view, guideline, guideline1,
            nextGenConstraintLayoutContainer, nextGenDescription, nextGenNestedScroll, nextGenTitle,
            optionalThirdText, topImage);
    }

    /**
     * Builds the exception whose message carries the full resource name of the id that could not
     * be found, for example "com.lordeza.pioneer:id/topImage".
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
