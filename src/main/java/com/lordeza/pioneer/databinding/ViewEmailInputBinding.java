/*
 * Binds an email input layout: a TextInputEditText and its TextInputLayoutRightAlignedError
 * container under a ConstraintLayout root. inflate creates the tree and calls bind, which needs
 * both views by ID and throws NullPointerException naming whichever is absent first.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

public final class ViewEmailInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText emailInput;

  /**
   * Declared as the project's own TextInputLayoutRightAlignedError type, so the layout element
   * with this ID must be of that class.
   */
  @NonNull
  public final TextInputLayoutRightAlignedError inputLayout;

  private ViewEmailInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayoutRightAlignedError inputLayout) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmailInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmailInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root; attaching, when requested,
    // happens next through parent.addView.
    View root = inflater.inflate(R.layout.view_email_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmailInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // emailInput is checked before inputLayout, so if both are missing the message names
      // emailInput.
      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayoutRightAlignedError inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // Both views were found; the root is cast to ConstraintLayout for the stored root field.
      return new ViewEmailInputBinding((ConstraintLayout) rootView, emailInput, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
