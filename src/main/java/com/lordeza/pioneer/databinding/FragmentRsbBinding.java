/*
 * Binds the views of the fragment_rsb layout to typed fields. Both inflate methods build the view
 * tree from that layout and pass its root to bind, which looks up each child by id and creates an
 * instance only once every child is found. bind can also be called on its own for a tree that was
 * inflated elsewhere.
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

import com.lordeza.pioneer.R;

public final class FragmentRsbBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same object as rootView, because bind passes the root, cast to
     * ConstraintLayout, for both.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final AppCompatTextView description;

    @NonNull
    public final AppCompatImageView endArrowIcon;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final AppCompatImageView rsbImage;

    @NonNull
    public final AppCompatTextView rsbStatusTitle;

    private FragmentRsbBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatTextView description,
            @NonNull AppCompatImageView endArrowIcon, @NonNull Guideline guideline,
            @NonNull AppCompatImageView rsbImage, @NonNull AppCompatTextView rsbStatusTitle) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.description = description;
        this.endArrowIcon = endArrowIcon;
        this.guideline = guideline;
        this.rsbImage = rsbImage;
        this.rsbStatusTitle = rsbStatusTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRsbBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a container and is not attached
        // to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRsbBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build the root's layout parameters from
        // parent without attaching it, and addView attaches it next if requested. If
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_rsb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRsbBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        missingId: {
            // The root itself must be a ConstraintLayout; otherwise this cast throws
            // ClassCastException before any child is looked up.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            // The lookups run in this order, so if both description and rsbImage are absent, the
            // exception names description.
            id = R.id.description;
            AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.endArrowIcon;
            AppCompatImageView endArrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (endArrowIcon == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.rsbImage;
            AppCompatImageView rsbImage = ViewBindings.findChildViewById(rootView, id);
            if (rsbImage == null) {
                break missingId;
            }

            id = R.id.rsbStatusTitle;
            AppCompatTextView rsbStatusTitle = ViewBindings.findChildViewById(rootView, id);
            if (rsbStatusTitle == null) {
                break missingId;
            }

            return new FragmentRsbBinding((ConstraintLayout) rootView, constraintLayout,
                    description, endArrowIcon, guideline, rsbImage, rsbStatusTitle);
        }
        // This is reached only through a break, and id then holds the id of the lookup that
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
