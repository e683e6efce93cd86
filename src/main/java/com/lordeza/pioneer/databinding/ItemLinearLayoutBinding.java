/*
 * Binds R.layout.item_linear_layout, whose LinearLayoutCompat root is also exposed as
 * insightContent. bind does no id lookups, only a null check and a cast.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class ItemLinearLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, so changing one changes the other.
   */
  @NonNull
  public final LinearLayoutCompat insightContent;

  private ItemLinearLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat insightContent) {
    this.rootView = rootView;
    this.insightContent = insightContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinearLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater uses parent only for layout params. The addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_linear_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLinearLayoutBinding bind(@NonNull View rootView) {
    // A null root fails with a message naming the parameter, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the content view; a root of another type throws ClassCastException.
    LinearLayoutCompat insightContent = (LinearLayoutCompat) rootView;

    return new ItemLinearLayoutBinding((LinearLayoutCompat) rootView, insightContent);
  }
}
