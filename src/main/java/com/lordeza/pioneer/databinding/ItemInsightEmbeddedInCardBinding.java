/*
 * Inflates R.layout.item_insight_embedded_in_card, whose MaterialCardView root holds a child with
 * id spacer that is laid out as an item_insight row. bind finds that child and hands it to
 * ItemInsightBinding.bind, so this card binding carries a nested binding for the inner views.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemInsightEmbeddedInCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, taken by casting the root.
   */
  @NonNull
  public final MaterialCardView materialCard;

  @NonNull
  public final ItemInsightBinding spacer;

  private ItemInsightEmbeddedInCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView materialCard, @NonNull ItemInsightBinding spacer) {
    this.rootView = rootView;
    this.materialCard = materialCard;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsightEmbeddedInCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsightEmbeddedInCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching is done separately, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_insight_embedded_in_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsightEmbeddedInCardBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // instead of the missing-id error.
    MaterialCardView materialCard = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }
      // The spacer view must itself match item_insight. If one of its children is missing,
      // ItemInsightBinding.bind throws with that child's id, not spacer's.
      ItemInsightBinding spacerBinding = ItemInsightBinding.bind(spacer);

      return new ItemInsightEmbeddedInCardBinding((MaterialCardView) rootView, materialCard,
          spacerBinding);
    }
    // Reached only when no view with id spacer exists under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
