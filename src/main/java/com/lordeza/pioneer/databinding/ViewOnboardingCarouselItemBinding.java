/*
 * Gives typed access to the content frame and title text of the view_onboarding_carousel_item
 * layout, whose root is a ConstraintLayout. Inflation always ends in bind, which looks up the two
 * children in order. bind either builds the binding, whose fields never change afterwards, or
 * throws naming the first id it could not find.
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

public final class ViewOnboardingCarouselItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout carouselItemContent;

  @NonNull
  public final TextView carouselItemTitle;

  private ViewOnboardingCarouselItemBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewOnboardingCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from its layout_ attributes, so the
    // caller sets them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_onboarding_carousel_item, parent, false);
    // Setting attachToParent with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingCarouselItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The layout ids are carousel_item_content and carousel_item_title, matched here to the
      // camelCase fields.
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

      return new ViewOnboardingCarouselItemBinding((ConstraintLayout) rootView, carouselItemContent,
          carouselItemTitle);
    }
    // If carousel_item_title is absent after the frame is found, id is R.id.carousel_item_title
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
