/*
 * Wraps the item_suggested_plan_training_plan layout in typed references. The inflate methods
 * build the view tree and hand it to bind, which finds the image child and returns the binding, or
 * throws a NullPointerException naming the missing ID. The card root serves as both the root and
 * the tile container.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSuggestedPlanTrainingPlanBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView drawableImage;

  @NonNull
  public final MaterialCardView itemTileContainer;

  private ItemSuggestedPlanTrainingPlanBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView drawableImage, @NonNull MaterialCardView itemTileContainer) {
    this.rootView = rootView;
    this.drawableImage = drawableImage;
    this.itemTileContainer = itemTileContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestedPlanTrainingPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestedPlanTrainingPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // stays false here and is done by hand below, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_suggested_plan_training_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestedPlanTrainingPlanBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      AppCompatImageView drawableImage = ViewBindings.findChildViewById(rootView, R.id.drawableImage);
      if (drawableImage == null) {
        missingId = rootView.getResources().getResourceName(R.id.drawableImage);
        break missingId;
      }

      // The tile container's ID is on the root itself, so no child search is made. The root is
      // cast again, and the same card is stored in two fields.
      MaterialCardView itemTileContainer = (MaterialCardView) rootView;

      return new ItemSuggestedPlanTrainingPlanBinding((MaterialCardView) rootView, drawableImage,
          itemTileContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
