/*
 * Binds a carousel layout made of a ViewPager and a dots indicator under a ConstraintLayout root.
 * inflate creates the tree and delegates to bind, which requires both children by ID and throws
 * when either is absent.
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
import androidx.viewpager.widget.ViewPager;

import com.lordeza.pioneer.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class ViewCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager carouselPager;

  @NonNull
  public final DotsIndicator dotsIndicator;

  private ViewCarouselBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager carouselPager,
      @NonNull DotsIndicator dotsIndicator) {
    this.rootView = rootView;
    this.carouselPager = carouselPager;
    this.dotsIndicator = dotsIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_carousel, parent, false);
    if (attachToParent) {
      // Added manually because the inflater was told not to attach; parent must be non-null when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The pager is checked first, so if both are absent the error names carouselPager.
      id = R.id.carouselPager;
      ViewPager carouselPager = ViewBindings.findChildViewById(rootView, id);
      if (carouselPager == null) {
        break missingId;
      }

      id = R.id.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      return new ViewCarouselBinding((ConstraintLayout) rootView, carouselPager, dotsIndicator);
    }
    // id still holds the ID whose lookup returned null; its resource name, e.g.
    // com.lordeza.pioneer:id/dotsIndicator, ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
