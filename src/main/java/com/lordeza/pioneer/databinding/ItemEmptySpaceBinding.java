/*
 * Wraps the item_empty_space layout, a bare FrameLayout, and exposes that same view both through
 * getRoot and as the itemEmpty field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class ItemEmptySpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final FrameLayout itemEmpty;

  private ItemEmptySpaceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout itemEmpty) {
    this.rootView = rootView;
    this.itemEmpty = itemEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptySpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_empty_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptySpaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here: the root itself becomes itemEmpty, so the root must be a
    // FrameLayout or this cast throws ClassCastException.
    FrameLayout itemEmpty = (FrameLayout) rootView;

    return new ItemEmptySpaceBinding((FrameLayout) rootView, itemEmpty);
  }
}
