/*
 * Binds a two-line action row, rooted in a RelativeLayout, into typed fields. These cover its
 * start icon, its title, and an end area with a title, a description and an icon inside a
 * container. inflate produces the tree and passes it to bind, which looks up each child by ID in
 * field order and throws a NullPointerException naming the first one missing. itemHolder is the
 * root itself, taken by cast rather than by lookup.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemActionTwoLineDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout endData;

  @NonNull
  public final AppCompatTextView endDescription;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final FrameLayout endIconContainer;

  @NonNull
  public final AppCompatTextView endTitle;

  @NonNull
  public final AppCompatTextView itemActiontitle;

  /**
   * Same object as rootView, so getRoot and itemHolder return one view.
   */
  @NonNull
  public final RelativeLayout itemHolder;

  @NonNull
  public final AppCompatImageView startIcon;

  private ItemActionTwoLineDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout endData, @NonNull AppCompatTextView endDescription,
      @NonNull AppCompatImageView endIcon, @NonNull FrameLayout endIconContainer,
      @NonNull AppCompatTextView endTitle, @NonNull AppCompatTextView itemActiontitle,
      @NonNull RelativeLayout itemHolder, @NonNull AppCompatImageView startIcon) {
    this.rootView = rootView;
    this.endData = endData;
    this.endDescription = endDescription;
    this.endIcon = endIcon;
    this.endIconContainer = endIconContainer;
    this.endTitle = endTitle;
    this.itemActiontitle = itemActiontitle;
    this.itemHolder = itemHolder;
    this.startIcon = startIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionTwoLineDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionTwoLineDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_action_two_line_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionTwoLineDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id set to the lookup that failed, and the code after the block
    // turns that ID into the error message.
    missingId: {
      id = R.id.endData;
      LinearLayout endData = ViewBindings.findChildViewById(rootView, id);
      if (endData == null) {
        break missingId;
      }

      id = R.id.endDescription;
      AppCompatTextView endDescription = ViewBindings.findChildViewById(rootView, id);
      if (endDescription == null) {
        break missingId;
      }

      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.endIconContainer;
      FrameLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.endTitle;
      AppCompatTextView endTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTitle == null) {
        break missingId;
      }

      id = R.id.itemActiontitle;
      AppCompatTextView itemActiontitle = ViewBindings.findChildViewById(rootView, id);
      if (itemActiontitle == null) {
        break missingId;
      }

      // findChildViewById does not test the root's own ID, so the root is used directly here. This
      // cast throws ClassCastException if the root is not a RelativeLayout, before startIcon is
      // even checked.
      RelativeLayout itemHolder = (RelativeLayout) rootView;

      id = R.id.startIcon;
      AppCompatImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      return new ItemActionTwoLineDescriptionBinding((RelativeLayout) rootView, endData,
          endDescription, endIcon, endIconContainer, endTitle, itemActiontitle, itemHolder,
          startIcon);
    }
    // Example: if endTitle is missing, id still holds R.id.endTitle, and the message ends with
    // that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
