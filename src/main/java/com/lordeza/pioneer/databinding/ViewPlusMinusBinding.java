/*
 * Wraps one inflated view_plus_minus layout in typed references to its views: a RelativeLayout
 * root that doubles as plusMinusContainer, a card, two image views and a text view. Both inflate
 * overloads build the view tree and end in bind, and bind can also take a tree inflated elsewhere.
 * bind finds the children by id in a fixed order, so an instance exists only once every view was
 * found; otherwise it throws naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ViewPlusMinusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout plusMinusContainer;

  @NonNull
  public final MaterialCardView removeAddContainer;

  @NonNull
  public final AppCompatImageView viewPlusMinusAddRep;

  @NonNull
  public final AppCompatTextView viewPlusMinusTextView;

  @NonNull
  public final AppCompatImageView viewPlusMinusremoveRep;

  /**
   * Private, so instances come only from bind after all four child lookups succeed.
   */
  private ViewPlusMinusBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout plusMinusContainer, @NonNull MaterialCardView removeAddContainer,
      @NonNull AppCompatImageView viewPlusMinusAddRep,
      @NonNull AppCompatTextView viewPlusMinusTextView,
      @NonNull AppCompatImageView viewPlusMinusremoveRep) {
    this.rootView = rootView;
    this.plusMinusContainer = plusMinusContainer;
    this.removeAddContainer = removeAddContainer;
    this.viewPlusMinusAddRep = viewPlusMinusAddRep;
    this.viewPlusMinusTextView = viewPlusMinusTextView;
    this.viewPlusMinusremoveRep = viewPlusMinusremoveRep;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlusMinusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is attached nowhere and its XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlusMinusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from it without attaching;
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.view_plus_minus, parent, false);
    // parent must be non-null here; since this runs before bind, a failing bind leaves the view
    // already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlusMinusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself is the container, so root and plusMinusContainer end up as one object; a
      // rootView that is not a RelativeLayout fails with ClassCastException before any lookup.
      final RelativeLayout plusMinusContainer = (RelativeLayout) rootView;

      // id is set before each lookup so that after a break it still holds the id not found; with
      // several missing, the first in this order is reported.
      id = R.id.removeAddContainer;
      MaterialCardView removeAddContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAddContainer == null) {
        break missingId;
      }

      id = R.id.viewPlusMinusAddRep;
      AppCompatImageView viewPlusMinusAddRep = ViewBindings.findChildViewById(rootView, id);
      if (viewPlusMinusAddRep == null) {
        break missingId;
      }

      id = R.id.viewPlusMinusTextView;
      AppCompatTextView viewPlusMinusTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewPlusMinusTextView == null) {
        break missingId;
      }

      id = R.id.viewPlusMinusremoveRep;
      AppCompatImageView viewPlusMinusremoveRep = ViewBindings.findChildViewById(rootView, id);
      if (viewPlusMinusremoveRep == null) {
        break missingId;
      }

      return new ViewPlusMinusBinding((RelativeLayout) rootView, plusMinusContainer,
          removeAddContainer, viewPlusMinusAddRep, viewPlusMinusTextView, viewPlusMinusremoveRep);
    }
    // Turns the id into its resource name, for example "com.lordeza.pioneer:id/viewPlusMinusAddRep",
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
