/*
 * Binds a small layout whose FrameLayout root also serves as the icon container and holds one
 * image view. bind finds the icon by ID and throws a NullPointerException with the ID's resource
 * name if it is absent. It then reuses the root as addIconContainer.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView addIcon;

  /**
   * Same instance as rootView; no separate container view is looked up.
   */
  @NonNull
  public final FrameLayout addIconContainer;

  private ItemAddBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView addIcon,
      @NonNull FrameLayout addIconContainer) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.addIconContainer = addIconContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addIcon;
      AppCompatImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because the lookup only inspects descendants. A
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout addIconContainer = (FrameLayout) rootView;

      return new ItemAddBinding((FrameLayout) rootView, addIcon, addIconContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
