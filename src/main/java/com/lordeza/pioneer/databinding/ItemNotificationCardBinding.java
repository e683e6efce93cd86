/*
 * Turns an inflated item_notification_card tree into an object that exposes its seven named
 * children as typed, final fields alongside the ConstraintLayout root. Instances are created only
 * through bind, reached directly or via inflate. bind validates every child before the constructor
 * runs, so a half-filled binding cannot exist.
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

public final class ItemNotificationCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout cardContainer;

  /**
   * The type is AppCompatTextView rather than TextView, and bind's assignment enforces that
   * subtype.
   */
  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView exitButtonImage;

  @NonNull
  public final AppCompatImageView image;

  /**
   * lockIcon is typed MaterialCardView, not an image view, so code that works with it must use
   * card APIs.
   */
  @NonNull
  public final MaterialCardView lockIcon;

  @NonNull
  public final AppCompatTextView title;

  private ItemNotificationCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull ConstraintLayout cardContainer,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView exitButtonImage,
      @NonNull AppCompatImageView image, @NonNull MaterialCardView lockIcon,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.cardContainer = cardContainer;
    this.description = description;
    this.exitButtonImage = exitButtonImage;
    this.image = image;
    this.lockIcon = lockIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so no layout params come from a container at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView because inflating with attach on would return parent
    // instead of this layout's root, which bind needs. attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.item_notification_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run card, cardContainer, description, exitButtonImage, image, lockIcon, title. id
    // always holds the latest one tried, which is the missing one when a break lands after the
    // block.
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      // cardContainer is a separate ConstraintLayout found by id, distinct from the root.
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exitButtonImage;
      AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (exitButtonImage == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      MaterialCardView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All seven children are non-null at this point, so the root cast is the last step that can
      // fail.
      return new ItemNotificationCardBinding((ConstraintLayout) rootView, card, cardContainer,
          description, exitButtonImage, image, lockIcon, title);
    }
    // The resource name carries package, type and entry, for example
    // "com.lordeza.pioneer:id/lockIcon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
