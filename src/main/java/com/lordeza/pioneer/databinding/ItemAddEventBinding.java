/*
 * Binds the add-event card layout, whose MaterialCardView root is also exposed as addEventCard. It
 * also binds a text view and a header FrameLayout found inside that card. inflate produces the
 * tree, and bind resolves the two children by ID, throwing a NullPointerException that names the
 * first ID not found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemAddEventBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; getRoot and this field return one card.
   */
  @NonNull
  public final MaterialCardView addEventCard;

  @NonNull
  public final AppCompatTextView addEventTextView;

  @NonNull
  public final FrameLayout topHeaderContainer;

  private ItemAddEventBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView addEventCard, @NonNull AppCompatTextView addEventTextView,
      @NonNull FrameLayout topHeaderContainer) {
    this.rootView = rootView;
    this.addEventCard = addEventCard;
    this.addEventTextView = addEventTextView;
    this.topHeaderContainer = topHeaderContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_event, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because addView is called on it whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup because the card is the root itself. If the root has
      // another type, it throws ClassCastException rather than the missing-view error.
      MaterialCardView addEventCard = (MaterialCardView) rootView;

      id = R.id.addEventTextView;
      AppCompatTextView addEventTextView = ViewBindings.findChildViewById(rootView, id);
      if (addEventTextView == null) {
        break missingId;
      }

      // Reached only when addEventTextView was found, so a layout lacking both views reports only
      // addEventTextView.
      id = R.id.topHeaderContainer;
      FrameLayout topHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (topHeaderContainer == null) {
        break missingId;
      }

      return new ItemAddEventBinding((MaterialCardView) rootView, addEventCard, addEventTextView,
          topHeaderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
