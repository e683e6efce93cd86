/*
 * Binds the item_card_text_material layout, whose MaterialCardView root has one required
 * AppCompatTextView child. inflate inflates without attaching, then calls bind. bind looks up the
 * text view by id and throws a NullPointerException naming that id if it is absent. Otherwise it
 * builds the binding from the root and the text view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemCardTextMaterialBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView materialCardText;

  /**
   * Refers to the same object as rootView. bind fills both by casting the root.
   */
  @NonNull
  public final MaterialCardView materialCardView;

  private ItemCardTextMaterialBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView materialCardText, @NonNull MaterialCardView materialCardView) {
    this.rootView = rootView;
    this.materialCardText = materialCardText;
    this.materialCardView = materialCardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardTextMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardTextMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the card itself is returned and bound. addView attaches it
    // afterwards when requested.
    View root = inflater.inflate(R.layout.item_card_text_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardTextMaterialBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup can break out of this block, so the reported id is always materialCardText.
    missingId: {
      id = R.id.materialCardText;
      AppCompatTextView materialCardText = ViewBindings.findChildViewById(rootView, id);
      if (materialCardText == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView fails with a ClassCastException here, after the text
      // view was found.
      MaterialCardView materialCardView = (MaterialCardView) rootView;

      return new ItemCardTextMaterialBinding((MaterialCardView) rootView, materialCardText,
          materialCardView);
    }
    // Converts the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
