/*
 * Inflates R.layout.item_material_card_simple_text, a FrameLayout root exposed again as
 * frameLayoutMaterialCardSimpleText, holding a MaterialCardView and a text view. bind casts the
 * root first, then resolves the text and the card by id in that order. It throws an exception
 * naming the first id not found, or returns a binding with all three views.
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

public final class ItemMaterialCardSimpleTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; it comes from casting the root, not from a lookup.
   */
  @NonNull
  public final FrameLayout frameLayoutMaterialCardSimpleText;

  @NonNull
  public final AppCompatTextView materialCardText;

  @NonNull
  public final MaterialCardView materialCardView;

  private ItemMaterialCardSimpleTextBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutMaterialCardSimpleText,
      @NonNull AppCompatTextView materialCardText, @NonNull MaterialCardView materialCardView) {
    this.rootView = rootView;
    this.frameLayoutMaterialCardSimpleText = frameLayoutMaterialCardSimpleText;
    this.materialCardText = materialCardText;
    this.materialCardView = materialCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCardSimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCardSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params follow parent when it is given; the view is attached only through addView.
    View root = inflater.inflate(R.layout.item_material_card_simple_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCardSimpleTextBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException before the missing-id path.
    FrameLayout frameLayoutMaterialCardSimpleText = (FrameLayout) rootView;

    int id;
    missingId: {
      // The text is checked before the card; if both are missing, the error names
      // materialCardText.
      id = R.id.materialCardText;
      AppCompatTextView materialCardText = ViewBindings.findChildViewById(rootView, id);
      if (materialCardText == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      // rootView and frameLayoutMaterialCardSimpleText receive the same view.
      return new ItemMaterialCardSimpleTextBinding((FrameLayout) rootView,
          frameLayoutMaterialCardSimpleText, materialCardText, materialCardView);
    }
    // Reached only through a break. For example, if materialCardText is found but materialCardView
    // is not, id is R.id.materialCardView and the message carries its full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
