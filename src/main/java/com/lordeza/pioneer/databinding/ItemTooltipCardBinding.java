/*
 * Wraps the item_tooltip_card layout, whose MaterialCardView root is also exposed as the
 * bottomMaterialCard field. Two texts and two images are looked up beneath it. inflate produces
 * the root and passes it to bind, which returns a binding only if all four children exist and
 * throws otherwise. The card field needs no lookup, so it can never be the view reported as
 * missing.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemTooltipCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView: bind takes it from the root cast, not from an id lookup.
   */
  @NonNull
  public final MaterialCardView bottomMaterialCard;

  @NonNull
  public final AppCompatTextView bottomMaterialCardText;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView startCardIcon;

  @NonNull
  public final AppCompatTextView titleMaterialCardText;

  private ItemTooltipCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView bottomMaterialCard,
      @NonNull AppCompatTextView bottomMaterialCardText,
      @NonNull AppCompatImageView closeButton, @NonNull AppCompatImageView startCardIcon,
      @NonNull AppCompatTextView titleMaterialCardText) {
    this.rootView = rootView;
    this.bottomMaterialCard = bottomMaterialCard;
    this.bottomMaterialCardText = bottomMaterialCardText;
    this.closeButton = closeButton;
    this.startCardIcon = startCardIcon;
    this.titleMaterialCardText = titleMaterialCardText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTooltipCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTooltipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. It is done by addView after inflation, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_tooltip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTooltipCardBinding bind(@NonNull View rootView) {
    int id;
    // id is first assigned at the first lookup, so every break leaves it set to the id just
    // searched for and not found.
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails with ClassCastException before
      // any child is checked.
      MaterialCardView bottomMaterialCard = (MaterialCardView) rootView;

      // Lookups run bottomMaterialCardText, closeButton, startCardIcon, titleMaterialCardText. If
      // closeButton and titleMaterialCardText are both absent, closeButton is the one reported.
      id = R.id.bottomMaterialCardText;
      AppCompatTextView bottomMaterialCardText = ViewBindings.findChildViewById(rootView, id);
      if (bottomMaterialCardText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.startCardIcon;
      AppCompatImageView startCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (startCardIcon == null) {
        break missingId;
      }

      id = R.id.titleMaterialCardText;
      AppCompatTextView titleMaterialCardText = ViewBindings.findChildViewById(rootView, id);
      if (titleMaterialCardText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as bottomMaterialCard, so both fields
      // refer to the same card.
      return new ItemTooltipCardBinding((MaterialCardView) rootView, bottomMaterialCard,
          bottomMaterialCardText, closeButton, startCardIcon, titleMaterialCardText);
    }
    // Only the break path reaches here; the id's resource name makes up the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
