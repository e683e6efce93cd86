/*
 * Gives typed access to the views of the item_two_line_action layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the layout and pass its root to
 * bind, and callers can also call bind directly on a view inflated elsewhere. bind looks up each
 * required child, casts the root and returns the holder. If any child is missing it throws a
 * NullPointerException naming that child's resource, so no field of a returned instance is ever
 * null.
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

public final class ItemTwoLineActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final AppCompatTextView itemActionSubtitle;

  @NonNull
  public final AppCompatTextView itemActionTitle;

  @NonNull
  public final AppCompatImageView startImage;

  @NonNull
  public final MaterialCardView startImageCardView;

  /**
   * This field is the same object as rootView, because bind takes it from the root instead of
   * looking it up by id.
   */
  @NonNull
  public final ConstraintLayout twoLineActinContainer;

  private ItemTwoLineActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull AppCompatImageView endIcon,
      @NonNull AppCompatTextView itemActionSubtitle, @NonNull AppCompatTextView itemActionTitle,
      @NonNull AppCompatImageView startImage, @NonNull MaterialCardView startImageCardView,
      @NonNull ConstraintLayout twoLineActinContainer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.endIcon = endIcon;
    this.itemActionSubtitle = itemActionSubtitle;
    this.itemActionTitle = itemActionTitle;
    this.startImage = startImage;
    this.startImageCardView = startImageCardView;
    this.twoLineActinContainer = twoLineActinContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoLineActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoLineActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the item root; with true,
    // LayoutInflater would return the parent instead. The parent is still passed so layout params
    // are built from it. Because the view is added by hand, a caller passing attachToParent true
    // must also pass a non-null parent.
    View root = inflater.inflate(R.layout.item_two_line_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoLineActionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the view that was
    // not found, so only a complete run reaches the return inside.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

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

      id = R.id.startImage;
      AppCompatImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.startImageCardView;
      MaterialCardView startImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (startImageCardView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; if it is not, this cast throws ClassCastException
      // instead of the missing-view error.
      ConstraintLayout twoLineActinContainer = (ConstraintLayout) rootView;

      return new ItemTwoLineActionBinding((ConstraintLayout) rootView, bottomDivider, endIcon,
          itemActionSubtitle, itemActionTitle, startImage, startImageCardView,
          twoLineActinContainer);
    }
    // getResourceName returns the package:type/entry form of the last id tried. For example, a
    // missing bottomDivider produces a message ending in id/bottomDivider, which points to the
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
