/*
 * Gives typed access to one item_plan_signup_picker tree, made up of a platform NumberPicker and
 * the card around it. inflate builds the tree and passes it to bind, or bind wraps an existing
 * tree directly. bind looks up both children and builds the binding only if both are found,
 * otherwise it throws. getRoot returns the ConstraintLayout at the top.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemPlanSignupPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker picker;

  @NonNull
  public final MaterialCardView pickerCard;

  private ItemPlanSignupPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker picker, @NonNull MaterialCardView pickerCard) {
    this.rootView = rootView;
    this.picker = picker;
    this.pickerCard = pickerCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanSignupPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanSignupPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation; the addView below attaches it only when
    // attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.item_plan_signup_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanSignupPickerBinding bind(@NonNull View rootView) {
    int id;
    // picker is checked before pickerCard, and id keeps whichever lookup failed first, so a tree
    // missing both reports picker.
    missingId: {
      id = R.id.picker;
      NumberPicker picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.pickerCard;
      MaterialCardView pickerCard = ViewBindings.findChildViewById(rootView, id);
      if (pickerCard == null) {
        break missingId;
      }

      // The root cast runs after both lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only once both children exist.
      return new ItemPlanSignupPickerBinding((ConstraintLayout) rootView, picker, pickerCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
