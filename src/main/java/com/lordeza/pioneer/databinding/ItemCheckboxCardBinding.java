/*
 * Binds the item_checkbox_card layout, whose MaterialCardView root is its only bound view. inflate
 * passes the inflated root to bind, which only checks it and casts it, so the binding exposes
 * nothing but getRoot.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemCheckboxCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemCheckboxCardBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckboxCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckboxCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the card, not the parent, is returned. addView attaches it
    // only when requested.
    View root = inflater.inflate(R.layout.item_checkbox_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckboxCardBinding bind(@NonNull View rootView) {
    // There are no child lookups, so the only failures are these two. A null root gives a
    // NullPointerException with message rootView. A root of another type fails the cast below with
    // a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemCheckboxCardBinding((MaterialCardView) rootView);
  }
}
