/*
 * Wraps a view tree inflated from fragment_membership_status, whose root is a LinearLayout, and
 * keeps direct references to thirteen of its descendant views so callers can reach them without
 * repeated id lookups. Both inflate overloads create the layout and pass its root to bind. Callers
 * that already hold such a view can call bind directly. bind looks up every child by id in a fixed
 * order and builds the object through the private constructor. The first missing id ends binding
 * with a NullPointerException that names that resource, so an instance exists only when every
 * referenced view was found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

/**
 * Binding class for the fragment_membership_status layout.
 */
public final class FragmentMembershipStatusBinding implements ViewBinding {

    /**
     * The layout's top-level view, returned by getRoot. It is the same object that was passed to
     * bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Each public field refers to one descendant of the root, found by the R.id of the same name
     * during bind. The fields are final, so a binding stays tied to the tree it was built from,
     * and a newly inflated tree needs a new binding.
     */
    public final AppCompatTextView additionalInformation;
    public final AppCompatImageView arrow;
    public final AppCompatTextView deleteAccount;
    public final AppCompatTextView editProfileButton;
    public final AppCompatImageView profilePhoto;
    public final AppCompatTextView purchaseMembershipButton;
    public final LinearLayout purchaseMembershipView;
    public final AppCompatTextView subscriptionDescriptionText;
    public final MaterialCardView subscriptionStatusCard;
    public final ConstraintLayout subscriptionStatusView;
    public final AppCompatTextView subscriptionTitle;
    public final AppCompatTextView subscriptionTypeText;
    public final AppCompatTextView usernameTextView;

    /**
     * Only bind calls this constructor, and only after it has confirmed that every argument is
     * non-null. The constructor just stores the references.
     */
    private FragmentMembershipStatusBinding(@NonNull LinearLayout rootView,
                                            @NonNull AppCompatTextView additionalInformation,
                                            @NonNull AppCompatImageView arrow,
                                            @NonNull AppCompatTextView deleteAccount,
                                            @NonNull AppCompatTextView editProfileButton,
                                            @NonNull AppCompatImageView profilePhoto,
                                            @NonNull AppCompatTextView purchaseMembershipButton,
                                            @NonNull LinearLayout purchaseMembershipView,
                                            @NonNull AppCompatTextView subscriptionDescriptionText,
                                            @NonNull MaterialCardView subscriptionStatusCard,
                                            @NonNull ConstraintLayout subscriptionStatusView,
                                            @NonNull AppCompatTextView subscriptionTitle,
                                            @NonNull AppCompatTextView subscriptionTypeText,
                                            @NonNull AppCompatTextView usernameTextView) {
        this.rootView = rootView;
        this.additionalInformation = additionalInformation;
        this.arrow = arrow;
        this.deleteAccount = deleteAccount;
        this.editProfileButton = editProfileButton;
        this.profilePhoto = profilePhoto;
        this.purchaseMembershipButton = purchaseMembershipButton;
        this.purchaseMembershipView = purchaseMembershipView;
        this.subscriptionDescriptionText = subscriptionDescriptionText;
        this.subscriptionStatusCard = subscriptionStatusCard;
        this.subscriptionStatusView = subscriptionStatusView;
        this.subscriptionTitle = subscriptionTitle;
        this.subscriptionTypeText = subscriptionTypeText;
        this.usernameTextView = usernameTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. The root then gets no layout params from a parent, so whatever
     * later adds it to a container must supply them or accept that container's defaults.
     */
    @NonNull
    public static FragmentMembershipStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMembershipStatusBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root from its
        // XML attributes. attachToRoot stays false because inflating with true would return the
        // parent instead of the new root, and bind needs the new root.
        View root = inflater.inflate(R.layout.fragment_membership_status, parent, false);
        // When attachToParent is true, parent must be non-null. With a null parent, addView is
        // called on null and throws before any binding happens.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view inflated from this layout, not only one produced by inflate. A view from
     * another layout fails at the first id it lacks, or at the final LinearLayout cast if every id
     * happens to be present.
     */
    @NonNull
    public static FragmentMembershipStatusBinding bind(@NonNull View view) {
        // A single id variable is reused for every lookup, so each throw site reports the id that
        // was being searched for when the lookup failed.
        int id;
        id = R.id.additionalInformation;
        // findChildViewById searches the views below the one it is given and returns null when the
        // id is absent. Assigning the result also casts it, so a view with the right id but an
        // incompatible class throws ClassCastException instead of returning null.
        AppCompatTextView additionalInformation = ViewBindings.findChildViewById(view, id);
        if (additionalInformation == null) {
            throw missingId(view, id);
        }

        id = R.id.arrow;
        AppCompatImageView arrow = ViewBindings.findChildViewById(view, id);
        if (arrow == null) {
            // Example: if the layout had no arrow view, binding would stop here with the message
            // "Missing required view with ID: com.lordeza.pioneer:id/arrow", and none of the later
            // lookups would run.
            throw missingId(view, id);
        }

        id = R.id.deleteAccount;
        AppCompatTextView deleteAccount = ViewBindings.findChildViewById(view, id);
        if (deleteAccount == null) {
            throw missingId(view, id);
        }

        id = R.id.editProfileButton;
        AppCompatTextView editProfileButton = ViewBindings.findChildViewById(view, id);
        if (editProfileButton == null) {
            throw missingId(view, id);
        }

        id = R.id.profilePhoto;
        AppCompatImageView profilePhoto = ViewBindings.findChildViewById(view, id);
        if (profilePhoto == null) {
            throw missingId(view, id);
        }

        id = R.id.purchaseMembershipButton;
        AppCompatTextView purchaseMembershipButton = ViewBindings.findChildViewById(view, id);
        if (purchaseMembershipButton == null) {
            throw missingId(view, id);
        }

        id = R.id.purchaseMembershipView;
        LinearLayout purchaseMembershipView = ViewBindings.findChildViewById(view, id);
        if (purchaseMembershipView == null) {
            throw missingId(view, id);
        }

        id = R.id.subscriptionDescriptionText;
        AppCompatTextView subscriptionDescriptionText = ViewBindings.findChildViewById(view, id);
        if (subscriptionDescriptionText == null) {
            throw missingId(view, id);
        }

        id = R.id.subscriptionStatusCard;
        MaterialCardView subscriptionStatusCard = ViewBindings.findChildViewById(view, id);
        if (subscriptionStatusCard == null) {
            throw missingId(view, id);
        }

        id = R.id.subscriptionStatusView;
        ConstraintLayout subscriptionStatusView = ViewBindings.findChildViewById(view, id);
        if (subscriptionStatusView == null) {
            throw missingId(view, id);
        }

        id = R.id.subscriptionTitle;
        AppCompatTextView subscriptionTitle = ViewBindings.findChildViewById(view, id);
        if (subscriptionTitle == null) {
            throw missingId(view, id);
        }

        id = R.id.subscriptionTypeText;
        AppCompatTextView subscriptionTypeText = ViewBindings.findChildViewById(view, id);
        if (subscriptionTypeText == null) {
            throw missingId(view, id);
        }

        id = R.id.usernameTextView;
        AppCompatTextView usernameTextView = ViewBindings.findChildViewById(view, id);
        if (usernameTextView == null) {
            throw missingId(view, id);
        }

        // Assumes the layout's top-level element is a LinearLayout, which matches the rootView
        // field type. Any other root type throws ClassCastException here, after all the id lookups
        // have succeeded.
        return new FragmentMembershipStatusBinding((LinearLayout) view,
            additionalInformation, arrow, deleteAccount, editProfileButton,
            profilePhoto, purchaseMembershipButton, purchaseMembershipView,
            subscriptionDescriptionText, subscriptionStatusCard, subscriptionStatusView,
            subscriptionTitle, subscriptionTypeText, usernameTextView);
    }

    /**
     * Returns the exception instead of throwing it, so each call site writes throw and Java's flow
     * analysis knows the looked-up variable is non-null afterwards. getResourceName gives the full
     * "package:type/entry" form, so the message points at the exact id.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
