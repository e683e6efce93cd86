/*
 * Binds the forgot-password layout to typed fields. Two of its children are included layouts, a
 * button stack and an email input, and each is wrapped by its own binding class. The root
 * ConstraintLayout is also exposed as forgotPasswordLayout. bind checks the views in a fixed order
 * and throws naming the first id it could not find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the included button-stack layout, so its buttons are
   * reached through this object.
   */
  @NonNull
  public final ViewVerticalButtonStackBinding buttons;

  @NonNull
  public final TextView description;

  @NonNull
  public final ViewEmailInputBinding emailWrapper;

  /**
   * The same object as rootView; bind assigns it from the root cast rather than from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout forgotPasswordLayout;

  @NonNull
  public final TextView title;

  private FragmentForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewVerticalButtonStackBinding buttons, @NonNull TextView description,
      @NonNull ViewEmailInputBinding emailWrapper,
      @NonNull ConstraintLayout forgotPasswordLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.description = description;
    this.emailWrapper = emailWrapper;
    this.forgotPasswordLayout = forgotPasswordLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is done by addView below instead of by the inflater, so attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.buttons;
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // Built only once the include's root has been found, so a missing include is reported under
      // the buttons id; checks inside it are left to ViewVerticalButtonStackBinding.bind.
      ViewVerticalButtonStackBinding binding_buttons = ViewVerticalButtonStackBinding.bind(buttons);

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.emailWrapper;
      View emailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailWrapper == null) {
        break missingId;
      }
      // Same pattern as buttons: the email input is an included layout wrapped in its own binding
      // after its root view passes the null check.
      ViewEmailInputBinding binding_emailWrapper = ViewEmailInputBinding.bind(emailWrapper);

      // Assigned between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after buttons, description and emailWrapper were found but before
      // title is checked.
      ConstraintLayout forgotPasswordLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentForgotPasswordBinding((ConstraintLayout) rootView, binding_buttons,
          description, binding_emailWrapper, forgotPasswordLayout, title);
    }
    // Resolves the recorded id to a name of the form "package:id/title" and appends it to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
