/*
 * Binds chart_simple_marker, a FrameLayout holding a single text view. inflate creates the tree
 * and bind either returns the binding or throws naming the missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ChartSimpleMarkerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child field; bind fails unless this id exists under the root.
   */
  @NonNull
  public final AppCompatTextView chartSimpleMarkerTextView;

  private ChartSimpleMarkerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView chartSimpleMarkerTextView) {
    this.rootView = rootView;
    this.chartSimpleMarkerTextView = chartSimpleMarkerTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartSimpleMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartSimpleMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chart_simple_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartSimpleMarkerBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break always means chartSimpleMarkerTextView was not found.
    missingId: {
      id = R.id.chartSimpleMarkerTextView;
      AppCompatTextView chartSimpleMarkerTextView = ViewBindings.findChildViewById(rootView, id);
      if (chartSimpleMarkerTextView == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout, or the cast throws ClassCastException.
      return new ChartSimpleMarkerBinding((FrameLayout) rootView, chartSimpleMarkerTextView);
    }
    // The message ends with the resource name of the one looked-up id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
