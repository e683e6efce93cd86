/*
 * Inflates R.layout.item_material_card_button, a FrameLayout root that wraps a MaterialCardView
 * and a text view. Both inflate overloads end in bind. bind resolves the card and then the text by
 * id; the first one absent stops the lookups and is named in the thrown exception. The root is
 * cast to FrameLayout only when the binding is built.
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

public final class ItemMaterialCardButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView materialCardButton;

  @NonNull
  public final AppCompatTextView materialCardButtonText;

  private ItemMaterialCardButtonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView materialCardButton,
      @NonNull AppCompatTextView materialCardButtonText) {
    this.rootView = rootView;
    this.materialCardButton = materialCardButton;
    this.materialCardButtonText = materialCardButtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCardButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCardButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens only through the addView below, when asked
    // for.
    View root = inflater.inflate(R.layout.item_material_card_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCardButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The card is looked up first, so if both views are missing, the error names
      // materialCardButton.
      id = R.id.materialCardButton;
      MaterialCardView materialCardButton = ViewBindings.findChildViewById(rootView, id);
      if (materialCardButton == null) {
        break missingId;
      }

      id = R.id.materialCardButtonText;
      // A view with this id that is not an AppCompatTextView throws ClassCastException rather than
      // taking the missing-id path.
      AppCompatTextView materialCardButtonText = ViewBindings.findChildViewById(rootView, id);
      if (materialCardButtonText == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed; a FrameLayout root of the wrong type
      // is therefore seen only then.
      return new ItemMaterialCardButtonBinding((FrameLayout) rootView, materialCardButton,
          materialCardButtonText);
    }
    // id still holds the lookup that broke out, and getResourceName turns it into the full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
