/*
 * Binds the item_settings_row_normal layout, which holds ten required views under a
 * ConstraintLayout root. These are a card, a container, title and detail texts, a title image, two
 * further images, a frame layout, a divider and a switch. inflate produces the tree and calls
 * bind. bind resolves each id in order and throws a NullPointerException naming the first id not
 * found; only a complete set reaches the private constructor. The field references stay fixed for
 * the binding's life, while the views they point to remain mutable for callers.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.pioneer.R;

public final class ItemSettingsRowNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * cardContainer has the same type as rootView but is a separate view, found under rootView by
   * its own id.
   */
  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final AppCompatTextView detail;

  @NonNull
  public final View divider;

  /**
   * firstImage and secondImage are plain ImageView while titleImage is AppCompatImageView. bind
   * casts to these types at assignment, so the layout must use compatible classes.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final SwitchMaterial rowSwitch;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final FrameLayout secondImageFrame;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView titleImage;

  private ItemSettingsRowNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull ConstraintLayout cardContainer,
      @NonNull AppCompatTextView detail, @NonNull View divider, @NonNull ImageView firstImage,
      @NonNull SwitchMaterial rowSwitch, @NonNull ImageView secondImage,
      @NonNull FrameLayout secondImageFrame, @NonNull AppCompatTextView title,
      @NonNull AppCompatImageView titleImage) {
    this.rootView = rootView;
    this.card = card;
    this.cardContainer = cardContainer;
    this.detail = detail;
    this.divider = divider;
    this.firstImage = firstImage;
    this.rowSwitch = rowSwitch;
    this.secondImage = secondImage;
    this.secondImageFrame = secondImageFrame;
    this.title = title;
    this.titleImage = titleImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsRowNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no layout params and the caller must attach
    // and size it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsRowNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. Adding the view waits for the check below, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_settings_row_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsRowNormalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten checks run in constructor order. A root missing both rowSwitch and title reports only
    // rowSwitch, because the first break ends the block and later ids are never looked up.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      // A view with id cardContainer that is not a ConstraintLayout throws ClassCastException at
      // this assignment, before the null check.
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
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
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.rowSwitch;
      SwitchMaterial rowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitch == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.secondImageFrame;
      FrameLayout secondImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondImageFrame == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleImage;
      AppCompatImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      // Only a fully resolved set gets here. Because the root cast is last, a missing view is
      // reported before a wrong root type.
      return new ItemSettingsRowNormalBinding((ConstraintLayout) rootView, card, cardContainer,
          detail, divider, firstImage, rowSwitch, secondImage, secondImageFrame, title, titleImage);
    }
    // Resolving the name uses rootView's Resources. The message joins the fixed prefix with a name
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
