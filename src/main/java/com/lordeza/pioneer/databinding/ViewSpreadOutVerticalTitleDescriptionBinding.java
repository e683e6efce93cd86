/*
 * Wraps one inflated view_spread_out_vertical_title_description layout: a ConstraintLayout root
 * with four included sub-layouts, include1 to include4. bind finds each include by id and wraps it
 * through ViewVerticalTitleDescriptionBinding.bind, so callers reach each include through its
 * nested binding. inflate builds the tree and defers to bind, which throws at the first include it
 * cannot find.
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

import com.lordeza.pioneer.R;

public final class ViewSpreadOutVerticalTitleDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the include with id include1; include2 to include4 are built the same way
   * from their own ids.
   */
  @NonNull
  public final ViewVerticalTitleDescriptionBinding include1;

  @NonNull
  public final ViewVerticalTitleDescriptionBinding include2;

  @NonNull
  public final ViewVerticalTitleDescriptionBinding include3;

  @NonNull
  public final ViewVerticalTitleDescriptionBinding include4;

  /**
   * Private, so the four nested bindings are all created before an instance exists.
   */
  private ViewSpreadOutVerticalTitleDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewVerticalTitleDescriptionBinding include1,
      @NonNull ViewVerticalTitleDescriptionBinding include2,
      @NonNull ViewVerticalTitleDescriptionBinding include3,
      @NonNull ViewVerticalTitleDescriptionBinding include4) {
    this.rootView = rootView;
    this.include1 = include1;
    this.include2 = include2;
    this.include3 = include3;
    this.include4 = include4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpreadOutVerticalTitleDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpreadOutVerticalTitleDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only provides layout params; the view is attached separately.
    View root = inflater.inflate(R.layout.view_spread_out_vertical_title_description, parent, false);
    // attachToParent true needs a non-null parent, and the view is added before bind runs, so a
    // bind failure leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpreadOutVerticalTitleDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups and nested binds alternate: include1 is bound before include2 is searched for, so
      // a failure at a later include happens after earlier nested bindings were created.
      id = R.id.include1;
      View include1 = ViewBindings.findChildViewById(rootView, id);
      if (include1 == null) {
        break missingId;
      }
      // An exception from the nested bind is not caught by the labeled block and reaches the
      // caller as is.
      ViewVerticalTitleDescriptionBinding binding_include1 = ViewVerticalTitleDescriptionBinding.bind(include1);

      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      ViewVerticalTitleDescriptionBinding binding_include2 = ViewVerticalTitleDescriptionBinding.bind(include2);

      id = R.id.include3;
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      ViewVerticalTitleDescriptionBinding binding_include3 = ViewVerticalTitleDescriptionBinding.bind(include3);

      id = R.id.include4;
      View include4 = ViewBindings.findChildViewById(rootView, id);
      if (include4 == null) {
        break missingId;
      }
      ViewVerticalTitleDescriptionBinding binding_include4 = ViewVerticalTitleDescriptionBinding.bind(include4);

      // The cast to ConstraintLayout comes last, after all four includes were found and bound.
      return new ViewSpreadOutVerticalTitleDescriptionBinding((ConstraintLayout) rootView,
          binding_include1, binding_include2, binding_include3, binding_include4);
    }
    // Builds the message from the last id tried; for a missing include3 it names
    // "com.lordeza.pioneer:id/include3".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
