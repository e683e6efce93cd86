/*
 * Wraps the item_recycler_button layout, a FrameLayout root containing a MaterialCardView and a
 * text view. inflate creates the view tree and passes it to bind. bind finds both children by id
 * and returns a holder with direct references, or throws a NullPointerException naming the first
 * one that is absent.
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

public final class ItemRecyclerButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView buttonTextView;

  @NonNull
  public final MaterialCardView materialCard;

  private ItemRecyclerButtonBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView buttonTextView, @NonNull MaterialCardView materialCard) {
    this.rootView = rootView;
    this.buttonTextView = buttonTextView;
    this.materialCard = materialCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here and done with addView instead, so a null parent is allowed
    // only while attachToParent is false.
    View root = inflater.inflate(R.layout.item_recycler_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The text view is searched before the card, so if both are missing the message names
    // buttonTextView.
    missingId: {
      id = R.id.buttonTextView;
      AppCompatTextView buttonTextView = ViewBindings.findChildViewById(rootView, id);
      if (buttonTextView == null) {
        break missingId;
      }

      id = R.id.materialCard;
      MaterialCardView materialCard = ViewBindings.findChildViewById(rootView, id);
      if (materialCard == null) {
        break missingId;
      }

      // Unlike the children, the root is not looked up; it must already be a FrameLayout or the
      // cast throws ClassCastException.
      return new ItemRecyclerButtonBinding((FrameLayout) rootView, buttonTextView, materialCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
