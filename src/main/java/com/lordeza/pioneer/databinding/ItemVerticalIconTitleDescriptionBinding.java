/*
 * Wraps the item_vertical_icon_title_description layout, whose root is a MaterialCardView with an
 * icon, a title, a description and a LinearLayout among its descendants. inflate builds the layout
 * and passes the root to bind. bind looks up the children by id, takes verticalIconCard straight
 * from the root, and returns the holder only when every lookup succeeds. The first missing child
 * ends bind with a NullPointerException that carries the child's resource name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemVerticalIconTitleDescriptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView itemDescription;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  /**
   * This field is the root card itself, the same object getRoot() returns.
   */
  @NonNull
  public final MaterialCardView verticalIconCard;

  @NonNull
  public final LinearLayout verticalTitleContainer;

  private ItemVerticalIconTitleDescriptionBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView itemDescription, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle, @NonNull MaterialCardView verticalIconCard,
      @NonNull LinearLayout verticalTitleContainer) {
    this.rootView = rootView;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.verticalIconCard = verticalIconCard;
    this.verticalTitleContainer = verticalTitleContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalIconTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalIconTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. The view is attached by hand
    // afterwards, so bind always receives the card rather than the parent.
    View root = inflater.inflate(R.layout.item_vertical_icon_title_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalIconTitleDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order itemDescription, itemIcon, itemTitle, verticalTitleContainer. The
    // first one that returns null decides the id reported below.
    missingId: {
      id = R.id.itemDescription;
      AppCompatTextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView. Because it runs
      // before the verticalTitleContainer lookup, a wrong root type is reported even when that
      // container is also missing.
      MaterialCardView verticalIconCard = (MaterialCardView) rootView;

      // The declared LinearLayout type drives the cast inside findChildViewById. A view with this
      // id but a different class fails here with ClassCastException instead of returning null.
      id = R.id.verticalTitleContainer;
      LinearLayout verticalTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalTitleContainer == null) {
        break missingId;
      }

      return new ItemVerticalIconTitleDescriptionBinding((MaterialCardView) rootView,
          itemDescription, itemIcon, itemTitle, verticalIconCard, verticalTitleContainer);
    }
    // id holds whichever of the looked-up ids failed last, and getResourceName turns it into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
