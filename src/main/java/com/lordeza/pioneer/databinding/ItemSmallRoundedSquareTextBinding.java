/*
 * Gives typed access to item_small_rounded_square_text, a MaterialCardView root holding one text
 * view. Each inflate overload builds the layout and passes its root to bind. bind finds
 * itemTextView by id, casts the root and returns the holder. If the text view is absent, bind
 * throws a NullPointerException that names its id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSmallRoundedSquareTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView itemTextView;

  /**
   * Private, so bind is the only way in, and it passes only non-null views.
   */
  private ItemSmallRoundedSquareTextBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView itemTextView) {
    this.rootView = rootView;
    this.itemTextView = itemTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallRoundedSquareTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallRoundedSquareTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so that root is the card rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_small_rounded_square_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallRoundedSquareTextBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // There is only one lookup, so a break here always means itemTextView was not found.
    missingId: {
      id = R.id.itemTextView;
      AppCompatTextView itemTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ItemSmallRoundedSquareTextBinding((MaterialCardView) rootView, itemTextView);
    }
    // Turns the missing id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
