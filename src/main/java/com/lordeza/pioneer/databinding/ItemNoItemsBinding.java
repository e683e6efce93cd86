/*
 * Binds the item_no_items layout, whose only required child is title, to a typed holder with the
 * ConstraintLayout root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemNoItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so instances come only from bind after title is confirmed.
   */
  private ItemNoItemsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached, and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so that the returned view is the layout
    // root that bind expects. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_no_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoItemsBinding bind(@NonNull View rootView) {
    int id;
    // If title is absent, id still holds R.id.title. The error then reads "Missing required view
    // with ID: com.lordeza.pioneer:id/title".
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even though
      // title was found.
      return new ItemNoItemsBinding((ConstraintLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
