/*
 * Binds the item_supplement layout, a ConstraintLayout root with nine required views. These are a
 * card and its inner layout, an ExpandableTitleView description, a title, a chip text and chip
 * card, a menu image, a divider and a type text. The inflate methods build the hierarchy and pass
 * its root to bind, which resolves the nine children one by one in declaration order. The first ID
 * that cannot be found ends the search and is reported in a NullPointerException; the binding is
 * built only when all nine resolve.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ExpandableTitleView;

public final class ItemSupplementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView exerciseCardView;

  @NonNull
  public final ConstraintLayout exerciseConstraintLayout;

  @NonNull
  public final ExpandableTitleView exerciseDescription;

  @NonNull
  public final AppCompatTextView exerciseTitle;

  @NonNull
  public final AppCompatTextView firstChip;

  @NonNull
  public final MaterialCardView firstOptionChipCard;

  @NonNull
  public final AppCompatImageView menuItem;

  /**
   * Typed as View, so any view class in the layout fits; only its presence is checked.
   */
  @NonNull
  public final View midDivider;

  @NonNull
  public final AppCompatTextView typeDescriptionText;

  private ItemSupplementBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView exerciseCardView,
      @NonNull ConstraintLayout exerciseConstraintLayout,
      @NonNull ExpandableTitleView exerciseDescription, @NonNull AppCompatTextView exerciseTitle,
      @NonNull AppCompatTextView firstChip, @NonNull MaterialCardView firstOptionChipCard,
      @NonNull AppCompatImageView menuItem, @NonNull View midDivider,
      @NonNull AppCompatTextView typeDescriptionText) {
    this.rootView = rootView;
    this.exerciseCardView = exerciseCardView;
    this.exerciseConstraintLayout = exerciseConstraintLayout;
    this.exerciseDescription = exerciseDescription;
    this.exerciseTitle = exerciseTitle;
    this.firstChip = firstChip;
    this.firstOptionChipCard = firstOptionChipCard;
    this.menuItem = menuItem;
    this.midDivider = midDivider;
    this.typeDescriptionText = typeDescriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupplementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupplementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding to it is deferred so that bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_supplement, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupplementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Nine identical checks follow: record the ID, search below the root, and break out on null
      // so the code after the block reports it.
      id = R.id.exerciseCardView;
      MaterialCardView exerciseCardView = ViewBindings.findChildViewById(rootView, id);
      if (exerciseCardView == null) {
        break missingId;
      }

      id = R.id.exerciseConstraintLayout;
      ConstraintLayout exerciseConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (exerciseConstraintLayout == null) {
        break missingId;
      }

      id = R.id.exerciseDescription;
      // ExpandableTitleView comes from the custom_views package. A view with this ID of another
      // class fails here with a ClassCastException rather than the missing-ID error.
      ExpandableTitleView exerciseDescription = ViewBindings.findChildViewById(rootView, id);
      if (exerciseDescription == null) {
        break missingId;
      }

      id = R.id.exerciseTitle;
      AppCompatTextView exerciseTitle = ViewBindings.findChildViewById(rootView, id);
      if (exerciseTitle == null) {
        break missingId;
      }

      id = R.id.firstChip;
      AppCompatTextView firstChip = ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = R.id.firstOptionChipCard;
      MaterialCardView firstOptionChipCard = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionChipCard == null) {
        break missingId;
      }

      id = R.id.menuItem;
      AppCompatImageView menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      id = R.id.midDivider;
      View midDivider = ViewBindings.findChildViewById(rootView, id);
      if (midDivider == null) {
        break missingId;
      }

      id = R.id.typeDescriptionText;
      AppCompatTextView typeDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (typeDescriptionText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root cast throws a ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new ItemSupplementBinding((ConstraintLayout) rootView, exerciseCardView,
          exerciseConstraintLayout, exerciseDescription, exerciseTitle, firstChip,
          firstOptionChipCard, menuItem, midDivider, typeDescriptionText);
    }
    // Example: a layout lacking menuItem breaks at that check, so the message ends with the
    // resource name of R.id.menuItem, ending in :id/menuItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
