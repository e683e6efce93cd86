/*
 * Holds direct references to the fourteen named views of one inflated item_settings_row_rounded
 * row, so callers reach them through fields instead of repeated id lookups. Either inflate
 * overload builds the view tree and hands its root to bind, and a caller that already has the tree
 * can call bind directly. bind resolves the ids in a fixed order and stops at the first one it
 * cannot find, throwing with that id's resource name. Otherwise it passes every view to the
 * private constructor, which only stores them.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSettingsRowRoundedBinding implements ViewBinding {
  /**
   * Top of the row's tree, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatTextView detail;

  /**
   * Typed as plain View, so the lookup succeeds for whatever view class carries this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final MaterialCardView materialCardButton;

  @NonNull
  public final AppCompatTextView materialCardButtonTextView;

  @NonNull
  public final AppCompatImageView materialCardEndIcon;

  @NonNull
  public final ConstraintLayout roundedRowCardContainer;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final AppCompatTextView secondaryTitle;

  @NonNull
  public final AppCompatTextView secondaryTitleDescription;

  @NonNull
  public final AppCompatImageView textImage;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayoutCompat topBottomTitle;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ItemSettingsRowRoundedBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull AppCompatTextView detail, @NonNull View divider,
      @NonNull AppCompatImageView firstImage, @NonNull MaterialCardView materialCardButton,
      @NonNull AppCompatTextView materialCardButtonTextView,
      @NonNull AppCompatImageView materialCardEndIcon,
      @NonNull ConstraintLayout roundedRowCardContainer, @NonNull AppCompatImageView secondImage,
      @NonNull AppCompatTextView secondaryTitle,
      @NonNull AppCompatTextView secondaryTitleDescription,
      @NonNull AppCompatImageView textImage, @NonNull AppCompatTextView title,
      @NonNull LinearLayoutCompat topBottomTitle) {
    this.rootView = rootView;
    this.card = card;
    this.detail = detail;
    this.divider = divider;
    this.firstImage = firstImage;
    this.materialCardButton = materialCardButton;
    this.materialCardButtonTextView = materialCardButtonTextView;
    this.materialCardEndIcon = materialCardEndIcon;
    this.roundedRowCardContainer = roundedRowCardContainer;
    this.secondImage = secondImage;
    this.secondaryTitle = secondaryTitle;
    this.secondaryTitleDescription = secondaryTitleDescription;
    this.textImage = textImage;
    this.title = title;
    this.topBottomTitle = topBottomTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsRowRoundedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are dropped and the row is left detached;
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsRowRoundedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: with true, LayoutInflater returns the parent rather
    // than the row's own root, and bind would then search the wrong view. Passing parent still
    // lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.item_settings_row_rounded, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsRowRoundedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // Labeled block: every failed lookup breaks out to the throw below, and only a full set of
    // fourteen views reaches the return inside it. For example, if card and detail resolve but
    // divider does not, id is R.id.divider at the break and the message ends with a name like
    // com.lordeza.pioneer:id/divider.
    missingId: {
      id = R.id.card;
      // findChildViewById searches the root's children and their descendants. Its generic result
      // is cast to CardView at this assignment, so a view of another class under this id throws
      // ClassCastException instead of returning null.
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.detail;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.firstImage;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.materialCardButton;
      MaterialCardView materialCardButton = ViewBindings.findChildViewById(rootView, id);
      if (materialCardButton == null) {
        break missingId;
      }

      id = R.id.materialCardButtonTextView;
      AppCompatTextView materialCardButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardButtonTextView == null) {
        break missingId;
      }

      id = R.id.materialCardEndIcon;
      AppCompatImageView materialCardEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (materialCardEndIcon == null) {
        break missingId;
      }

      id = R.id.roundedRowCardContainer;
      ConstraintLayout roundedRowCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (roundedRowCardContainer == null) {
        break missingId;
      }

      id = R.id.secondImage;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.secondaryTitle;
      AppCompatTextView secondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTitle == null) {
        break missingId;
      }

      id = R.id.secondaryTitleDescription;
      AppCompatTextView secondaryTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTitleDescription == null) {
        break missingId;
      }

      id = R.id.textImage;
      AppCompatImageView textImage = ViewBindings.findChildViewById(rootView, id);
      if (textImage == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBottomTitle;
      LinearLayoutCompat topBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (topBottomTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; any other root
      // type throws ClassCastException here, after every lookup has passed.
      return new ItemSettingsRowRoundedBinding((ConstraintLayout) rootView, card, detail, divider,
          firstImage, materialCardButton, materialCardButtonTextView, materialCardEndIcon,
          roundedRowCardContainer, secondImage, secondaryTitle, secondaryTitleDescription,
          textImage, title, topBottomTitle);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // turns the integer into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
