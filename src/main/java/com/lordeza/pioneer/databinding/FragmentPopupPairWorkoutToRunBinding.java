/*
 * Gives code direct references to the required child views of the pair-workout popup layout, so it
 * can reach them without searching by id each time. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up each id under that root and either builds
 * the holder or throws, naming the first id it could not find. The root ConstraintLayout is stored
 * twice: privately for getRoot and publicly as flowContainer. Each field is set once in the
 * constructor, and the holder keeps only references, with no state of its own.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class FragmentPopupPairWorkoutToRunBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomGradient;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialCardView continueButton;

    @NonNull
    public final TextView continueButtonText;

    @NonNull
    public final AppCompatImageView exitButtonImage;

    /**
     * This field is not looked up by id. bind assigns the root view itself here, so flowContainer
     * and getRoot() are the same object.
     */
    @NonNull
    public final ConstraintLayout flowContainer;

    @NonNull
    public final ConstraintLayout flowInnerContainer;

    @NonNull
    public final NestedScrollView middleContent;

    @NonNull
    public final ScrollingPagerIndicator runsDotsIndicator;

    @NonNull
    public final RecyclerView runsRecyclerView;

    @NonNull
    public final MaterialCardView secondaryButton;

    @NonNull
    public final AppCompatTextView secondaryButtonText;

    @NonNull
    public final AppCompatTextView tertiaryButtonText;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final RecyclerView workoutRecycler;

    /**
     * Private, and called only from bind after every view has been found, so no field is ever
     * null. Arguments are matched by position, and several share a type (two RecyclerViews, two
     * MaterialCardViews, three AppCompatTextViews). Swapping two of them would still compile but
     * wire the fields to the wrong views.
     */
    private FragmentPopupPairWorkoutToRunBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomGradient,
            @NonNull ConstraintLayout contentLayout, @NonNull MaterialCardView continueButton,
            @NonNull TextView continueButtonText, @NonNull AppCompatImageView exitButtonImage,
            @NonNull ConstraintLayout flowContainer, @NonNull ConstraintLayout flowInnerContainer,
            @NonNull NestedScrollView middleContent, @NonNull ScrollingPagerIndicator runsDotsIndicator,
            @NonNull RecyclerView runsRecyclerView, @NonNull MaterialCardView secondaryButton,
            @NonNull AppCompatTextView secondaryButtonText, @NonNull AppCompatTextView tertiaryButtonText,
            @NonNull AppCompatTextView title, @NonNull RecyclerView workoutRecycler) {
        this.rootView = rootView;
        this.bottomGradient = bottomGradient;
        this.contentLayout = contentLayout;
        this.continueButton = continueButton;
        this.continueButtonText = continueButtonText;
        this.exitButtonImage = exitButtonImage;
        this.flowContainer = flowContainer;
        this.flowInnerContainer = flowInnerContainer;
        this.middleContent = middleContent;
        this.runsDotsIndicator = runsDotsIndicator;
        this.runsRecyclerView = runsRecyclerView;
        this.secondaryButton = secondaryButton;
        this.secondaryButtonText = secondaryButtonText;
        this.tertiaryButtonText = tertiaryButtonText;
        this.title = title;
        this.workoutRecycler = workoutRecycler;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPopupPairWorkoutToRunBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params for any
        // container. The returned tree is unattached until the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPopupPairWorkoutToRunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always passes false, even when attachToParent is true. With true, LayoutInflater
        // returns the parent instead of the layout's root, and bind needs the root. The parent is
        // still passed so that the root gets layout params generated for it.
        View root = inflater.inflate(R.layout.fragment_popup_pair_workout_to_run, parent, false);
        // When attachToParent is true, parent must be non-null because it is dereferenced here. A
        // null parent is fine when it is false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPopupPairWorkoutToRunBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.bottomGradient;
            // findChildViewById searches the root's descendants. Assigning the result to a typed
            // local casts it, so a view with this id but a different class throws
            // ClassCastException instead of taking the break.
            View bottomGradient = ViewBindings.findChildViewById(rootView, id);
            if (bottomGradient == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.continueButton;
            MaterialCardView continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.continueButtonText;
            TextView continueButtonText = ViewBindings.findChildViewById(rootView, id);
            if (continueButtonText == null) {
                break missingId;
            }

            id = R.id.exitButtonImage;
            AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
            if (exitButtonImage == null) {
                break missingId;
            }

            // This cast runs partway through the sequence. A root that is not a ConstraintLayout
            // therefore fails here with ClassCastException, after the first five lookups. id is
            // left unchanged because no lookup happens.
            ConstraintLayout flowContainer = (ConstraintLayout) rootView;

            id = R.id.flowInnerContainer;
            ConstraintLayout flowInnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (flowInnerContainer == null) {
                break missingId;
            }

            id = R.id.middleContent;
            NestedScrollView middleContent = ViewBindings.findChildViewById(rootView, id);
            if (middleContent == null) {
                break missingId;
            }

            id = R.id.runsDotsIndicator;
            ScrollingPagerIndicator runsDotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (runsDotsIndicator == null) {
                break missingId;
            }

            id = R.id.runsRecyclerView;
            RecyclerView runsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (runsRecyclerView == null) {
                break missingId;
            }

            id = R.id.secondaryButton;
            MaterialCardView secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.secondaryButtonText;
            AppCompatTextView secondaryButtonText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButtonText == null) {
                break missingId;
            }

            id = R.id.tertiaryButtonText;
            AppCompatTextView tertiaryButtonText = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButtonText == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.workoutRecycler;
            RecyclerView workoutRecycler = ViewBindings.findChildViewById(rootView, id);
            if (workoutRecycler == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. The root is cast again for the
            // private field.
            return new FragmentPopupPairWorkoutToRunBinding((ConstraintLayout) rootView, bottomGradient,
                    contentLayout, continueButton, continueButtonText, exitButtonImage, flowContainer,
                    flowInnerContainer, middleContent, runsDotsIndicator, runsRecyclerView, secondaryButton,
                    secondaryButtonText, tertiaryButtonText, title, workoutRecycler);
        }
        // Reached only through a break, with id still holding the first missing view's id. For
        // example, a layout lacking only title yields a message ending in that id's full name in
        // package:id/title form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
