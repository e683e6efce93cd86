/*
 * Binds an inflated layout whose root is a MaterialCardView and that contains one included layout.
 * The included view is itself bound with ViewHorizontalTitleDescriptionBinding, so this class
 * exposes a nested binding rather than the included view. The root is exposed both through getRoot
 * and as materialCardContainer.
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

public final class ViewHorizontalTitleDescriptionInMaterialCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A nested binding, not a view. Its own fields reach the included layout's children.
   */
  @NonNull
  public final ViewHorizontalTitleDescriptionBinding include4;

  /**
   * The same object as the root, because this ID belongs to the card at the root.
   */
  @NonNull
  public final MaterialCardView materialCardContainer;

  private ViewHorizontalTitleDescriptionInMaterialCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ViewHorizontalTitleDescriptionBinding include4,
      @NonNull MaterialCardView materialCardContainer) {
    this.rootView = rootView;
    this.include4 = include4;
    this.materialCardContainer = materialCardContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionInMaterialCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Gives a detached root that the caller must attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionInMaterialCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so bind gets the card root. If attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.view_horizontal_title_description_in_material_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionInMaterialCardBinding bind(@NonNull View rootView) {
    // The included layout is required; if it is missing its ID is reported below.
    int id;
    missingId: {
      id = R.id.include4;
      // Only the include's presence is checked here. Its children are checked by the nested bind
      // below.
      View include4 = ViewBindings.findChildViewById(rootView, id);
      if (include4 == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming the inner ID if a child of the
      // include is absent. It also throws ClassCastException if the include's root is not a
      // LinearLayoutCompat.
      ViewHorizontalTitleDescriptionBinding binding_include4 = ViewHorizontalTitleDescriptionBinding.bind(include4);

      // The root is cast instead of looked up because it carries this ID. The cast throws if the
      // root is not a MaterialCardView.
      MaterialCardView materialCardContainer = (MaterialCardView) rootView;

      return new ViewHorizontalTitleDescriptionInMaterialCardBinding((MaterialCardView) rootView,
          binding_include4, materialCardContainer);
    }
    // Reached only when include4 itself is absent, so the message then ends in id/include4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
