/*
 * Binds an image holder layout with three AppCompatImageViews under a ConstraintLayout root.
 * inflate builds the tree and delegates to bind, which requires all three images by ID and
 * otherwise throws NullPointerException naming the first absent one. The root is also exposed a
 * second time as workoutConstraintLayout.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewDiscoveryImageHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundImageView;

  @NonNull
  public final AppCompatImageView circledBackground;

  @NonNull
  public final AppCompatImageView frontImage;

  /**
   * Same object as rootView, not a child: bind assigns the root to it.
   */
  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  private ViewDiscoveryImageHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backgroundImageView,
      @NonNull AppCompatImageView circledBackground, @NonNull AppCompatImageView frontImage,
      @NonNull ConstraintLayout workoutConstraintLayout) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.circledBackground = circledBackground;
    this.frontImage = frontImage;
    this.workoutConstraintLayout = workoutConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDiscoveryImageHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscoveryImageHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_discovery_image_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoveryImageHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // backgroundImageView is checked first, then circledBackground, then frontImage; the first
      // null stops the search and leaves id set to that view's ID.
      id = R.id.backgroundImageView;
      AppCompatImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.circledBackground;
      AppCompatImageView circledBackground = ViewBindings.findChildViewById(rootView, id);
      if (circledBackground == null) {
        break missingId;
      }

      id = R.id.frontImage;
      AppCompatImageView frontImage = ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because findChildViewById looks only among
      // descendants; the cast fails with ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout workoutConstraintLayout = (ConstraintLayout) rootView;

      return new ViewDiscoveryImageHolderBinding((ConstraintLayout) rootView, backgroundImageView,
          circledBackground, frontImage, workoutConstraintLayout);
    }
    // Converts the failed ID to its resource name, e.g. com.lordeza.pioneer:id/frontImage, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
