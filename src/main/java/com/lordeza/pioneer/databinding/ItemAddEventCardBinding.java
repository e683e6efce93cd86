/*
 * Holds typed references to the views of the add-event card layout so callers reach them without
 * repeated lookups. Both inflate methods inflate the layout and end in bind, and a caller can also
 * hand an already inflated view to bind directly. bind finds each child by ID in a fixed order,
 * fails on the first one it cannot find, and otherwise builds the instance through the private
 * constructor. After construction every field is final, and the root card is shared by rootView
 * and eventCard.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemAddEventCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the narrower MaterialCardView type instead of
   * plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout addEventBackgroundImage;

  @NonNull
  public final FrameLayout addEventButton;

  @NonNull
  public final AppCompatTextView addEventTitle;

  @NonNull
  public final AppCompatTextView bottomButton;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final MaterialCardView eventCard;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final AppCompatImageView rightImageView;

  private ItemAddEventCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout addEventBackgroundImage, @NonNull FrameLayout addEventButton,
      @NonNull AppCompatTextView addEventTitle, @NonNull AppCompatTextView bottomButton,
      @NonNull View bottomDivider, @NonNull AppCompatTextView descriptionText,
      @NonNull MaterialCardView eventCard, @NonNull Guideline guideline,
      @NonNull MaterialButton primaryButton, @NonNull AppCompatImageView rightImageView) {
    this.rootView = rootView;
    this.addEventBackgroundImage = addEventBackgroundImage;
    this.addEventButton = addEventButton;
    this.addEventTitle = addEventTitle;
    this.bottomButton = bottomButton;
    this.bottomDivider = bottomDivider;
    this.descriptionText = descriptionText;
    this.eventCard = eventCard;
    this.guideline = guideline;
    this.primaryButton = primaryButton;
    this.rightImageView = rightImageView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, nothing is attached and the root's layout attributes are not resolved against
   * any container.
   */
  @NonNull
  public static ItemAddEventCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddEventCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters are built for it. Attaching is left false
    // here and done below, so bind always receives the inflated root itself. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_add_event_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddEventCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, and a null result breaks to the throw
    // below. Lookups run in field order, so if addEventButton and addEventTitle are both absent,
    // only addEventButton is reported.
    missingId: {
      id = R.id.addEventBackgroundImage;
      ConstraintLayout addEventBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (addEventBackgroundImage == null) {
        break missingId;
      }

      id = R.id.addEventButton;
      FrameLayout addEventButton = ViewBindings.findChildViewById(rootView, id);
      if (addEventButton == null) {
        break missingId;
      }

      id = R.id.addEventTitle;
      AppCompatTextView addEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (addEventTitle == null) {
        break missingId;
      }

      id = R.id.bottomButton;
      AppCompatTextView bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The card is the root view itself, so it is taken by cast rather than searched among the
      // children, and it becomes the same object as rootView. A root of another type throws
      // ClassCastException here.
      MaterialCardView eventCard = (MaterialCardView) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.rightImageView;
      AppCompatImageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      // The constructor takes three AppCompatTextView arguments in a row, so swapping any two
      // would still compile but wire the wrong views.
      return new ItemAddEventCardBinding((MaterialCardView) rootView, addEventBackgroundImage,
          addEventButton, addEventTitle, bottomButton, bottomDivider, descriptionText, eventCard,
          guideline, primaryButton, rightImageView);
    }
    // Reached only through a break. getResourceName turns the integer in id into its
    // package:type/entry name, so the message names the absent layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
