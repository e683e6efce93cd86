/*
 * Wraps one inflated view_string_input layout: a LinearLayoutCompat root with a text input field,
 * a TextInputLayoutRightAlignedError and two dividers. The inflate overloads build the tree and
 * end in bind, which finds all four children by id and, if any is absent, throws naming the first
 * one missing.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

public final class ViewStringInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final TextInputLayoutRightAlignedError inputLayout;

  @NonNull
  public final TextInputEditText stringInput;

  @NonNull
  public final MaterialDivider topDivider;

  private ViewStringInputBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialDivider bottomDivider,
      @NonNull TextInputLayoutRightAlignedError inputLayout,
      @NonNull TextInputEditText stringInput, @NonNull MaterialDivider topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.inputLayout = inputLayout;
    this.stringInput = stringInput;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStringInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStringInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done in the next step.
    View root = inflater.inflate(R.layout.view_string_input, parent, false);
    // parent must be non-null when attachToParent is true, and the view is added before bind, so a
    // missing child leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStringInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run bottomDivider, inputLayout, stringInput, topDivider; id is updated before
      // each, so when several are absent the first in that order is the one named.
      id = R.id.bottomDivider;
      MaterialDivider bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayoutRightAlignedError inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.stringInput;
      // stringInput is found by id from rootView rather than from inputLayout, so the binding
      // holds both references independently.
      TextInputEditText stringInput = ViewBindings.findChildViewById(rootView, id);
      if (stringInput == null) {
        break missingId;
      }

      id = R.id.topDivider;
      MaterialDivider topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all four lookups succeed.
      return new ViewStringInputBinding((LinearLayoutCompat) rootView, bottomDivider, inputLayout,
          stringInput, topDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
