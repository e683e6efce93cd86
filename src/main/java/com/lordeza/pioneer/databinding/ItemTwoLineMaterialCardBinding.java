/*
 * Holds typed references to the item_two_line_material_card layout, whose root is a
 * MaterialCardView with an end icon, a title, a subtitle and a ConstraintLayout among its
 * descendants. inflate creates the layout and hands it to bind, which finds the four children in a
 * fixed order. bind returns the holder only if all four are found; otherwise it throws, naming the
 * first one missing. Here twoLineActinContainer is a separate child found by id, not the root.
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

public final class ItemTwoLineMaterialCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final AppCompatTextView itemActionSubtitle;

  @NonNull
  public final AppCompatTextView itemActionTitle;

  @NonNull
  public final ConstraintLayout twoLineActinContainer;

  private ItemTwoLineMaterialCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView endIcon, @NonNull AppCompatTextView itemActionSubtitle,
      @NonNull AppCompatTextView itemActionTitle,
      @NonNull ConstraintLayout twoLineActinContainer) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.itemActionSubtitle = itemActionSubtitle;
    this.itemActionTitle = itemActionTitle;
    this.twoLineActinContainer = twoLineActinContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoLineMaterialCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoLineMaterialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens on the next lines, so
    // the card itself, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.item_two_line_material_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoLineMaterialCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order endIcon, itemActionSubtitle, itemActionTitle,
    // twoLineActinContainer. If two are missing, the error names whichever comes first in that
    // order.
    missingId: {
      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.itemActionSubtitle;
      AppCompatTextView itemActionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemActionSubtitle == null) {
        break missingId;
      }

      id = R.id.itemActionTitle;
      AppCompatTextView itemActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemActionTitle == null) {
        break missingId;
      }

      id = R.id.twoLineActinContainer;
      ConstraintLayout twoLineActinContainer = ViewBindings.findChildViewById(rootView, id);
      if (twoLineActinContainer == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after all four children were found. A root of
      // another type therefore fails here with ClassCastException.
      return new ItemTwoLineMaterialCardBinding((MaterialCardView) rootView, endIcon,
          itemActionSubtitle, itemActionTitle, twoLineActinContainer);
    }
    // id still holds the last id tried, which is exactly the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
