/*
 * Wraps one inflated view_spread_out_icons_container layout: a ConstraintLayout root with nine
 * included sub-layouts, icon1 to icon9. Each include is found by id and wrapped through
 * ItemIconBinding.bind, and the nine nested bindings are the public fields. inflate builds the
 * tree and calls bind; bind stops at the first include it cannot find and throws, and a failure
 * inside a nested bind propagates unchanged.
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

public final class ViewSpreadOutIconsContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the include with id icon1; the other iconN fields follow the same pattern with
   * their own ids.
   */
  @NonNull
  public final ItemIconBinding icon1;

  @NonNull
  public final ItemIconBinding icon2;

  @NonNull
  public final ItemIconBinding icon3;

  @NonNull
  public final ItemIconBinding icon4;

  @NonNull
  public final ItemIconBinding icon5;

  @NonNull
  public final ItemIconBinding icon6;

  @NonNull
  public final ItemIconBinding icon7;

  @NonNull
  public final ItemIconBinding icon8;

  @NonNull
  public final ItemIconBinding icon9;

  /**
   * Private, so all nine nested bindings exist before an instance does.
   */
  private ViewSpreadOutIconsContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemIconBinding icon1, @NonNull ItemIconBinding icon2,
      @NonNull ItemIconBinding icon3, @NonNull ItemIconBinding icon4,
      @NonNull ItemIconBinding icon5, @NonNull ItemIconBinding icon6,
      @NonNull ItemIconBinding icon7, @NonNull ItemIconBinding icon8,
      @NonNull ItemIconBinding icon9) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpreadOutIconsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpreadOutIconsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this point; attaching follows.
    View root = inflater.inflate(R.layout.view_spread_out_icons_container, parent, false);
    // A null parent with attachToParent true fails in addView, and since this precedes bind, a
    // bind failure leaves the view attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpreadOutIconsContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each include is checked and bound before the next id is set, so includes are bound in
      // order icon1 to icon9; if icon5 is missing, icon1 to icon4 have already been bound and the
      // rest are never looked up.
      id = R.id.icon1;
      View icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }
      // The nested binding is built from the include's root view; any exception it throws is not
      // caught here and escapes bind directly, without the missing-id message.
      ItemIconBinding binding_icon1 = ItemIconBinding.bind(icon1);

      id = R.id.icon2;
      View icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon2 = ItemIconBinding.bind(icon2);

      id = R.id.icon3;
      View icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon3 = ItemIconBinding.bind(icon3);

      id = R.id.icon4;
      View icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon4 = ItemIconBinding.bind(icon4);

      id = R.id.icon5;
      View icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon5 = ItemIconBinding.bind(icon5);

      id = R.id.icon6;
      View icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon6 = ItemIconBinding.bind(icon6);

      id = R.id.icon7;
      View icon7 = ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon7 = ItemIconBinding.bind(icon7);

      id = R.id.icon8;
      View icon8 = ViewBindings.findChildViewById(rootView, id);
      if (icon8 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon8 = ItemIconBinding.bind(icon8);

      id = R.id.icon9;
      View icon9 = ViewBindings.findChildViewById(rootView, id);
      if (icon9 == null) {
        break missingId;
      }
      ItemIconBinding binding_icon9 = ItemIconBinding.bind(icon9);

      // The root is cast only now, after all nine includes have been bound.
      return new ViewSpreadOutIconsContainerBinding((ConstraintLayout) rootView, binding_icon1,
          binding_icon2, binding_icon3, binding_icon4, binding_icon5, binding_icon6, binding_icon7,
          binding_icon8, binding_icon9);
    }
    // The message names the missing include's id, e.g. "com.lordeza.pioneer:id/icon5", not a view
    // inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
