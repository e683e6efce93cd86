/*
 * Binds the weather insight layout, a LinearLayout root holding a description text view and an
 * ImageFillView from the app's custom views. bind looks up description and then imageFillView,
 * returning the holder only when both are present and otherwise throwing with the missing view's
 * resource name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ImageFillView;

public final class ViewWeatherInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  /**
   * Typed as the app's ImageFillView, so the layout must use that class for this id; any other
   * class fails the typed assignment in bind.
   */
  @NonNull
  public final ImageFillView imageFillView;

  private ViewWeatherInsightBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView description, @NonNull ImageFillView imageFillView) {
    this.rootView = rootView;
    this.description = description;
    this.imageFillView = imageFillView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeatherInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWeatherInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's own root because attaching is deferred, which is what
    // bind needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.view_weather_insight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWeatherInsightBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // description is checked first, so when both views are absent the exception names description.
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageFillView;
      ImageFillView imageFillView = ViewBindings.findChildViewById(rootView, id);
      if (imageFillView == null) {
        break missingId;
      }

      return new ViewWeatherInsightBinding((LinearLayout) rootView, description, imageFillView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
