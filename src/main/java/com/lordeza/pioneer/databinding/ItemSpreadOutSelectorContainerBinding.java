/*
 * Binds item_spread_out_selector_container, a ConstraintLayout that holds one ItemSelectorView.
 * Each inflate overload creates the layout and calls bind. bind looks up the selector by id, casts
 * the root and returns the holder. If the selector is not found, a NullPointerException names its
 * id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.selector.ItemSelectorView;

public final class ItemSpreadOutSelectorContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemSelectorView itemSelectorView;

  /**
   * Private, so bind is the only way to create an instance, and it does so only once the selector
   * has been found.
   */
  private ItemSpreadOutSelectorContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSelectorView itemSelectorView) {
    this.rootView = rootView;
    this.itemSelectorView = itemSelectorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpreadOutSelectorContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpreadOutSelectorContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is the ConstraintLayout that bind expects.
    View root = inflater.inflate(R.layout.item_spread_out_selector_container, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpreadOutSelectorContainerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // There is one lookup, so a break always means itemSelectorView was absent.
    missingId: {
      id = R.id.itemSelectorView;
      // The assignment casts the found view, so a view with this id but another class throws
      // ClassCastException.
      ItemSelectorView itemSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectorView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemSpreadOutSelectorContainerBinding((ConstraintLayout) rootView,
          itemSelectorView);
    }
    // Turns the id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
