/*
 * Binds an inflated layout with a FrameLayout root to four typed children: a plain View, two
 * AppCompatImageViews and a nested FrameLayout. The inflate overloads create the tree and hand its
 * root to bind. bind finds the four children in a fixed order and either returns a fully populated
 * instance or throws naming the first missing ID.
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

public final class ViewImageFillViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class with the dialMarker ID is accepted without a cast
   * failure.
   */
  @NonNull
  public final View dialMarker;

  @NonNull
  public final AppCompatImageView filledImageView;

  /**
   * A FrameLayout inside the root, separate from the FrameLayout returned by getRoot.
   */
  @NonNull
  public final FrameLayout imageUnfilledFrame;

  @NonNull
  public final AppCompatImageView unfilledImageView;

  private ViewImageFillViewBinding(@NonNull FrameLayout rootView, @NonNull View dialMarker,
      @NonNull AppCompatImageView filledImageView, @NonNull FrameLayout imageUnfilledFrame,
      @NonNull AppCompatImageView unfilledImageView) {
    this.rootView = rootView;
    this.dialMarker = dialMarker;
    this.filledImageView = filledImageView;
    this.imageUnfilledFrame = imageUnfilledFrame;
    this.unfilledImageView = unfilledImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageFillViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, so the caller must attach it before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageFillViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always leaves the root unattached, so bind receives the layout's root and not the
    // parent. addView throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.view_image_fill_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageFillViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.dialMarker;
      View dialMarker = ViewBindings.findChildViewById(rootView, id);
      if (dialMarker == null) {
        break missingId;
      }

      id = R.id.filledImageView;
      // A view with this ID that is not an AppCompatImageView raises ClassCastException rather
      // than giving null.
      AppCompatImageView filledImageView = ViewBindings.findChildViewById(rootView, id);
      if (filledImageView == null) {
        break missingId;
      }

      id = R.id.imageUnfilledFrame;
      FrameLayout imageUnfilledFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageUnfilledFrame == null) {
        break missingId;
      }

      id = R.id.unfilledImageView;
      AppCompatImageView unfilledImageView = ViewBindings.findChildViewById(rootView, id);
      if (unfilledImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout, even when all four
      // children were found.
      return new ViewImageFillViewBinding((FrameLayout) rootView, dialMarker, filledImageView,
          imageUnfilledFrame, unfilledImageView);
    }
    // id holds the ID that failed. For example, if dialMarker and filledImageView exist but
    // imageUnfilledFrame does not, the message ends in id/imageUnfilledFrame and unfilledImageView
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
