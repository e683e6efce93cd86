/*
 * Binds the fragment_log_in layout under a ConstraintLayout root, including two included
 * sub-layouts. bind resolves each required child by id in a fixed order. For the two included
 * layouts it calls the nested binding's own bind on the found view and stores that binding, not
 * the raw view. The root is reused as logInLayout. A missing view throws a NullPointerException
 * naming its id, and the nested bind calls can also throw for views inside the included layouts.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

public final class FragmentLogInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, so the included layout's views are reached through buttons rather than
   * through fields here.
   */
  @NonNull
  public final ViewVerticalButtonStackBinding buttons;

  /**
   * Nested binding for the included email input layout, built by ViewEmailInputBinding.bind during
   * this class's bind.
   */
  @NonNull
  public final ViewEmailInputBinding emailWrapper;

  @NonNull
  public final MaterialButton facebookButton;

  @NonNull
  public final MaterialButton googleButton;

  /**
   * Same object as rootView; bind assigns the root itself, not a looked-up child.
   */
  @NonNull
  public final ConstraintLayout logInLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayoutRightAlignedError passwordInputLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout socialButtons;

  @NonNull
  public final TextView textView;

  private FragmentLogInBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewVerticalButtonStackBinding buttons, @NonNull ViewEmailInputBinding emailWrapper,
      @NonNull MaterialButton facebookButton, @NonNull MaterialButton googleButton,
      @NonNull ConstraintLayout logInLayout, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayoutRightAlignedError passwordInputLayout,
      @NonNull ScrollView scrollView, @NonNull LinearLayout socialButtons,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.emailWrapper = emailWrapper;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.logInLayout = logInLayout;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.scrollView = scrollView;
    this.socialButtons = socialButtons;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogInBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // id is set before every lookup, so a break leaves it holding the id that failed, and only the
    // first missing view in this order is named.
    missingId: {
      id = R.id.buttons;
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the included layout throws from
      // there before the later ids in this method are checked.
      ViewVerticalButtonStackBinding binding_buttons = ViewVerticalButtonStackBinding.bind(buttons);

      id = R.id.emailWrapper;
      View emailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailWrapper == null) {
        break missingId;
      }
      // Same pattern as buttons: the found child becomes the root of a nested binding, which
      // checks its own children.
      ViewEmailInputBinding binding_emailWrapper = ViewEmailInputBinding.bind(emailWrapper);

      id = R.id.facebookButton;
      MaterialButton facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      MaterialButton googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      // No lookup: the root is reused, and the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout logInLayout = (ConstraintLayout) rootView;

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayoutRightAlignedError passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.socialButtons;
      LinearLayout socialButtons = ViewBindings.findChildViewById(rootView, id);
      if (socialButtons == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when both nested bindings were built and all seven direct lookups succeeded.
      return new FragmentLogInBinding((ConstraintLayout) rootView, binding_buttons,
          binding_emailWrapper, facebookButton, googleButton, logInLayout, passwordInput,
          passwordInputLayout, scrollView, socialButtons, textView);
    }
    // getResourceName maps the numeric id to its name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
