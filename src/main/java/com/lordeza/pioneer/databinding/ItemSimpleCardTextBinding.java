/*
 * Binds one inflated item_simple_card_text card whose top element is a MaterialCardView, exposing
 * five views found by id plus the card itself. inflate builds the tree and calls bind. bind looks
 * up the ids in order, throws with the resource name of the first one not found, and otherwise
 * stores everything through the private constructor.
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

public final class ItemSimpleCardTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatImageView endImage;

  /**
   * Holds the same object as rootView, since bind sets it from the root rather than by a lookup.
   */
  @NonNull
  public final MaterialCardView simpleCardMaterialCardView;

  @NonNull
  public final AppCompatTextView simpleText;

  @NonNull
  public final AppCompatImageView startImage;

  @NonNull
  public final View topDivider;

  private ItemSimpleCardTextBinding(@NonNull MaterialCardView rootView,
      @NonNull View bottomDivider, @NonNull AppCompatImageView endImage,
      @NonNull MaterialCardView simpleCardMaterialCardView, @NonNull AppCompatTextView simpleText,
      @NonNull AppCompatImageView startImage, @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.endImage = endImage;
    this.simpleCardMaterialCardView = simpleCardMaterialCardView;
    this.simpleText = simpleText;
    this.startImage = startImage;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleCardTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleCardTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the card itself, which bind casts; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_simple_card_text, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleCardTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.endImage;
      AppCompatImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      // No lookup or null check: findChildViewById searches only below the root, so the card is
      // taken from rootView directly. This cast throws ClassCastException if the layout's top
      // element is not a MaterialCardView.
      MaterialCardView simpleCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.simpleText;
      AppCompatTextView simpleText = ViewBindings.findChildViewById(rootView, id);
      if (simpleText == null) {
        break missingId;
      }

      id = R.id.startImage;
      AppCompatImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Casting rootView again yields the same object as simpleCardMaterialCardView, so both
      // constructor arguments point to one view.
      return new ItemSimpleCardTextBinding((MaterialCardView) rootView, bottomDivider, endImage,
          simpleCardMaterialCardView, simpleText, startImage, topDivider);
    }
    // The root step never assigns id, so after a break id always names a real lookup; a missing
    // simpleText still reports simpleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
