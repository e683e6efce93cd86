/*
 * Binds the views of the create-or-edit-profile layout to typed final fields, so callers reach
 * each child without repeated lookups. Either inflate overload builds the view tree from the
 * layout resource and hands its root to bind. bind resolves every required child, wraps included
 * sub-layouts in their own binding objects, and calls the private constructor only once all of
 * them are found. If any child is absent, construction stops with a NullPointerException that
 * names that child's resource ID, so a returned instance never holds a null field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentCreateOrEditProfileBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind gets it from the same cast as
     * createProfileLayout, so both fields hold one object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Built by handing the found container view to ViewVerticalButtonStackBinding.bind, so that
     * layout's own children are reached through this nested binding.
     */
    @NonNull
    public final ViewVerticalButtonStackBinding buttons;

    /**
     * This is the root itself and not a child; bind casts rootView for it instead of searching.
     */
    @NonNull
    public final ConstraintLayout createProfileLayout;

    /**
     * One of five ViewStringInputBinding fields; the same sub-layout type backs the email, first
     * name, last name, password and username inputs, each bound from its own container.
     */
    @NonNull
    public final ViewStringInputBinding emailWrapper;

    @NonNull
    public final ViewStringInputBinding firstNameWrapper;

    @NonNull
    public final ViewStringInputBinding lastNameWrapper;

    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final ViewStringInputBinding passwordWrapper;

    @NonNull
    public final TextView photoTextView;

    @NonNull
    public final AppCompatCheckBox privacyPolicyCheckbox;

    @NonNull
    public final ImageView profilePhoto;

    @NonNull
    public final LinearLayout profilePhotoLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final AppCompatCheckBox termsOfUseCheckbox;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final ViewStringInputBinding usernameWrapper;

    /**
     * Private, so instances come only from bind, which checks every argument for null before
     * calling it.
     */
    private FragmentCreateOrEditProfileBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewVerticalButtonStackBinding buttons,
            @NonNull ConstraintLayout createProfileLayout, @NonNull ViewStringInputBinding emailWrapper,
            @NonNull ViewStringInputBinding firstNameWrapper,
            @NonNull ViewStringInputBinding lastNameWrapper, @NonNull LinearLayout passwordLayout,
            @NonNull ViewStringInputBinding passwordWrapper, @NonNull TextView photoTextView,
            @NonNull AppCompatCheckBox privacyPolicyCheckbox, @NonNull ImageView profilePhoto,
            @NonNull LinearLayout profilePhotoLayout, @NonNull ScrollView scrollView,
            @NonNull AppCompatCheckBox termsOfUseCheckbox, @NonNull TextView titleTextView,
            @NonNull ViewStringInputBinding usernameWrapper) {
        this.rootView = rootView;
        this.buttons = buttons;
        this.createProfileLayout = createProfileLayout;
        this.emailWrapper = emailWrapper;
        this.firstNameWrapper = firstNameWrapper;
        this.lastNameWrapper = lastNameWrapper;
        this.passwordLayout = passwordLayout;
        this.passwordWrapper = passwordWrapper;
        this.photoTextView = photoTextView;
        this.privacyPolicyCheckbox = privacyPolicyCheckbox;
        this.profilePhoto = profilePhoto;
        this.profilePhotoLayout = profilePhotoLayout;
        this.scrollView = scrollView;
        this.termsOfUseCheckbox = termsOfUseCheckbox;
        this.titleTextView = titleTextView;
        this.usernameWrapper = usernameWrapper;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so under LayoutInflater's rules the layout_* attributes on the layout's
     * root element produce no LayoutParams until the view is added somewhere.
     */
    @NonNull
    public static FragmentCreateOrEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given it only supplies LayoutParams for the root; it must be non-null
     * whenever attachToParent is true, because addView is then called on it.
     */
    @NonNull
    public static FragmentCreateOrEditProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding by hand keeps root pointing at the layout's own
        // ConstraintLayout; inflate with true would return the parent instead, and bind would
        // search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_create_or_edit_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateOrEditProfileBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported by its ID.
        int id;
        // Every failed null check falls through to one shared error path after this labelled
        // block; the local String below reuses the label's name, which Java allows because labels
        // have their own namespace.
        missingId: {
            // id is overwritten before each lookup, so when a check fails it still holds exactly
            // the ID that was not found.
            id = R.id.buttons;
            View buttons = ViewBindings.findChildViewById(rootView, id);
            if (buttons != null) {
                ViewVerticalButtonStackBinding binding_buttons = ViewVerticalButtonStackBinding.bind(buttons);
                // Throws ClassCastException if the given tree's root is not a ConstraintLayout; it
                // needs no null check because it is the argument itself.
                ConstraintLayout createProfileLayout = (ConstraintLayout) rootView;
                id = R.id.emailWrapper;
                View emailWrapper = ViewBindings.findChildViewById(rootView, id);
                if (emailWrapper != null) {
                    ViewStringInputBinding binding_emailWrapper = ViewStringInputBinding.bind(emailWrapper);
                    id = R.id.firstNameWrapper;
                    View firstNameWrapper = ViewBindings.findChildViewById(rootView, id);
                    if (firstNameWrapper != null) {
                        ViewStringInputBinding binding_firstNameWrapper = ViewStringInputBinding.bind(firstNameWrapper);
                        id = R.id.lastNameWrapper;
                        View lastNameWrapper = ViewBindings.findChildViewById(rootView, id);
                        if (lastNameWrapper != null) {
                            ViewStringInputBinding binding_lastNameWrapper = ViewStringInputBinding.bind(lastNameWrapper);
                            id = R.id.passwordLayout;
                            // Assigning the generic lookup result to a LinearLayout inserts a
                            // cast, so a view with this ID but another class fails with
                            // ClassCastException rather than with the missing-view message.
                            LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
                            if (passwordLayout != null) {
                                id = R.id.passwordWrapper;
                                View passwordWrapper = ViewBindings.findChildViewById(rootView, id);
                                if (passwordWrapper != null) {
                                    ViewStringInputBinding binding_passwordWrapper = ViewStringInputBinding.bind(passwordWrapper);
                                    id = R.id.photoTextView;
                                    TextView photoTextView = ViewBindings.findChildViewById(rootView, id);
                                    if (photoTextView != null) {
                                        id = R.id.privacyPolicyCheckbox;
                                        AppCompatCheckBox privacyPolicyCheckbox = ViewBindings.findChildViewById(rootView, id);
                                        if (privacyPolicyCheckbox != null) {
                                            id = R.id.profilePhoto;
                                            ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
                                            if (profilePhoto != null) {
                                                id = R.id.profilePhotoLayout;
                                                LinearLayout profilePhotoLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (profilePhotoLayout != null) {
                                                    id = R.id.scrollView;
                                                    ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                    if (scrollView != null) {
                                                        id = R.id.termsOfUseCheckbox;
                                                        AppCompatCheckBox termsOfUseCheckbox = ViewBindings.findChildViewById(rootView, id);
                                                        if (termsOfUseCheckbox != null) {
                                                            id = R.id.titleTextView;
                                                            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
                                                            if (titleTextView != null) {
                                                                id = R.id.usernameWrapper;
                                                                View usernameWrapper = ViewBindings.findChildViewById(rootView, id);
                                                                if (usernameWrapper != null) {
                                                                    ViewStringInputBinding binding_usernameWrapper = ViewStringInputBinding.bind(usernameWrapper);
                                                                    return new FragmentCreateOrEditProfileBinding((ConstraintLayout) rootView, binding_buttons, createProfileLayout, binding_emailWrapper, binding_firstNameWrapper, binding_lastNameWrapper, passwordLayout, binding_passwordWrapper, photoTextView, privacyPolicyCheckbox, profilePhoto, profilePhotoLayout, scrollView, termsOfUseCheckbox, titleTextView, binding_usernameWrapper);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only on failure, since a full match returns from inside. For example, if
            // buttons and emailWrapper are found but firstNameWrapper is absent, id holds
            // R.id.firstNameWrapper, every inner block is skipped, and control arrives here.
            break missingId;
        }
        // getResourceName gives the package:type/entry form, so the message shows a readable name
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
