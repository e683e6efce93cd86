/*
 * Binds the item_circle_day layout, whose root is itself a CircleDayWithTitle. inflate passes the
 * inflated root to bind. There are no children to look up, so bind only rejects a null root and
 * casts it.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.CircleDayWithTitle;

public final class ItemCircleDayBinding implements ViewBinding {
  @NonNull
  private final CircleDayWithTitle rootView;

  /**
   * Same object as rootView and getRoot(). bind sets both from a single cast.
   */
  @NonNull
  public final CircleDayWithTitle circleDayWithTitle;

  private ItemCircleDayBinding(@NonNull CircleDayWithTitle rootView,
      @NonNull CircleDayWithTitle circleDayWithTitle) {
    this.rootView = rootView;
    this.circleDayWithTitle = circleDayWithTitle;
  }

  @Override
  @NonNull
  public CircleDayWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCircleDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCircleDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the CircleDayWithTitle itself comes back. addView attaches it
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_circle_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCircleDayBinding bind(@NonNull View rootView) {
    // A null root gives a NullPointerException with message rootView. A root of any class other
    // than CircleDayWithTitle fails the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CircleDayWithTitle circleDayWithTitle = (CircleDayWithTitle) rootView;

    return new ItemCircleDayBinding((CircleDayWithTitle) rootView, circleDayWithTitle);
  }
}
