/*
 * Gives typed access to the six required views of the item_settings_row_description layout: a
 * card, title and detail texts, two images and a divider, all under a ConstraintLayout root.
 * Creation goes through inflate, which hands the inflated root to bind, or through bind directly
 * for a root inflated elsewhere. bind verifies every id before the private constructor stores the
 * views.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemSettingsRowDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatTextView detail;

  /**
   * divider is typed as plain View, so a view of any class with this id passes bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final AppCompatTextView title;

  private ItemSettingsRowDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull AppCompatTextView detail, @NonNull View divider,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.detail = detail;
    this.divider = divider;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsRowDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params. The caller must add it to a container
    // and give it params itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsRowDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent for layout params while passing false keeps adding the view separate. That step
    // runs only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_settings_row_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsRowDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run card, detail, divider, firstImage, secondImage, title. If firstImage alone is
    // missing, card, detail and divider pass, id stops at R.id.firstImage, and the message ends in
    // id/firstImage.
    missingId: {
      id = R.id.card;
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

      id = R.id.secondImage;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast follows all six lookups, so a root that is not a ConstraintLayout is reported by
      // ClassCastException, not by the message below.
      return new ItemSettingsRowDescriptionBinding((ConstraintLayout) rootView, card, detail,
          divider, firstImage, secondImage, title);
    }
    // Reached only through a break, with id holding the first unresolved view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
