/*
 * Gives typed access to the item_two_row_item layout: four text views, a divider view and an end
 * icon inside a ConstraintLayout root. inflate creates the layout and delegates to bind, which
 * finds each child by id and throws on the first one that is absent. horizontalTitleContainer is
 * not looked up at all. It is the root itself cast to ConstraintLayout, so it and getRoot() return
 * the same object.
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

import com.lordeza.pioneer.R;

public final class ItemTwoRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bottomEndText;

  @NonNull
  public final AppCompatTextView bottomStartText;

  @NonNull
  public final View dividerItem;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final ConstraintLayout horizontalTitleContainer;

  @NonNull
  public final AppCompatTextView topEndText;

  @NonNull
  public final AppCompatTextView topStartTitle;

  private ItemTwoRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bottomEndText, @NonNull AppCompatTextView bottomStartText,
      @NonNull View dividerItem, @NonNull AppCompatImageView endIcon,
      @NonNull ConstraintLayout horizontalTitleContainer, @NonNull AppCompatTextView topEndText,
      @NonNull AppCompatTextView topStartTitle) {
    this.rootView = rootView;
    this.bottomEndText = bottomEndText;
    this.bottomStartText = bottomStartText;
    this.dividerItem = dividerItem;
    this.endIcon = endIcon;
    this.horizontalTitleContainer = horizontalTitleContainer;
    this.topEndText = topEndText;
    this.topStartTitle = topStartTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root that gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the item view as the value passed to bind. A caller that
    // sets attachToParent to true must supply a parent for the addView call.
    View root = inflater.inflate(R.layout.item_two_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoRowItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every missing view a single exit. Breaking out skips the constructor
    // and lands on the throw below.
    missingId: {
      id = R.id.bottomEndText;
      AppCompatTextView bottomEndText = ViewBindings.findChildViewById(rootView, id);
      if (bottomEndText == null) {
        break missingId;
      }

      id = R.id.bottomStartText;
      AppCompatTextView bottomStartText = ViewBindings.findChildViewById(rootView, id);
      if (bottomStartText == null) {
        break missingId;
      }

      id = R.id.dividerItem;
      View dividerItem = ViewBindings.findChildViewById(rootView, id);
      if (dividerItem == null) {
        break missingId;
      }

      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      // This step reads no id, so nothing can be reported missing here. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout horizontalTitleContainer = (ConstraintLayout) rootView;

      // Lookups resume after the root-based field, so id is reassigned before the next check can
      // break out.
      id = R.id.topEndText;
      AppCompatTextView topEndText = ViewBindings.findChildViewById(rootView, id);
      if (topEndText == null) {
        break missingId;
      }

      id = R.id.topStartTitle;
      AppCompatTextView topStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (topStartTitle == null) {
        break missingId;
      }

      return new ItemTwoRowItemBinding((ConstraintLayout) rootView, bottomEndText, bottomStartText,
          dividerItem, endIcon, horizontalTitleContainer, topEndText, topStartTitle);
    }
    // Example: if dividerItem is absent while both bottom texts exist, id holds R.id.dividerItem
    // here, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
