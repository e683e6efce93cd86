/*
 * Holds typed references to item_sortable_deletable, a RelativeLayout with a description text, a
 * drag image and a title text. Each inflate overload creates the layout, adds it to a parent if
 * asked, and calls bind. bind looks up the three children by id in that order and builds the
 * holder only when all three exist. The first missing child ends binding with a
 * NullPointerException that names its id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemSortableDeletableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatImageView dragItem;

  @NonNull
  public final AppCompatTextView itemActiontitle;

  /**
   * Private, so instances come only from bind, after all three lookups have succeeded.
   */
  private ItemSortableDeletableBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView descriptionText, @NonNull AppCompatImageView dragItem,
      @NonNull AppCompatTextView itemActiontitle) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.dragItem = dragItem;
    this.itemActiontitle = itemActiontitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSortableDeletableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the view is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSortableDeletableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the item's RelativeLayout, which bind requires.
    View root = inflater.inflate(R.layout.item_sortable_deletable, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSortableDeletableBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The order of lookups matters only for the error. If both dragItem and itemActiontitle are
    // missing, the break happens at dragItem and only that name is reported.
    missingId: {
      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.dragItem;
      // The typed assignment casts the found view, so a view with this id but another class throws
      // ClassCastException instead of breaking.
      AppCompatImageView dragItem = ViewBindings.findChildViewById(rootView, id);
      if (dragItem == null) {
        break missingId;
      }

      id = R.id.itemActiontitle;
      AppCompatTextView itemActiontitle = ViewBindings.findChildViewById(rootView, id);
      if (itemActiontitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ItemSortableDeletableBinding((RelativeLayout) rootView, descriptionText, dragItem,
          itemActiontitle);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
