/*
 * Gives typed access to the content frame and title text of the view_membership_carousel_item
 * layout, whose root is a ConstraintLayout. Both inflate overloads inflate the layout unattached,
 * optionally add it to the parent, and pass the root to bind. bind looks up both children and
 * either builds the immutable binding or throws naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewMembershipCarouselItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout carouselItemContent;

  @NonNull
  public final TextView carouselItemTitle;

  private ViewMembershipCarouselItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout carouselItemContent, @NonNull TextView carouselItemTitle) {
    this.rootView = rootView;
    this.carouselItemContent = carouselItemContent;
    this.carouselItemTitle = carouselItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMembershipCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMembershipCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; a non-null
    // parent only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.view_membership_carousel_item, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMembershipCarouselItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The layout ids are snake_case while the fields are camelCase, so search the layout for
      // carousel_item_content, not carouselItemContent.
      id = R.id.carousel_item_content;
      FrameLayout carouselItemContent = ViewBindings.findChildViewById(rootView, id);
      if (carouselItemContent == null) {
        break missingId;
      }

      id = R.id.carousel_item_title;
      TextView carouselItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (carouselItemTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ViewMembershipCarouselItemBinding((ConstraintLayout) rootView, carouselItemContent,
          carouselItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
