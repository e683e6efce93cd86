/*
 * Binds the time-in-zone layout, a LinearLayout root holding one LordezaBarChart, so callers get
 * the chart typed directly; inflate loads the layout and bind finds the chart by id, throwing if
 * it is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;

public final class ViewTimeInZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LordezaBarChart timeInZonesChart;

  private ViewTimeInZoneBinding(@NonNull LinearLayout rootView,
      @NonNull LordezaBarChart timeInZonesChart) {
    this.rootView = rootView;
    this.timeInZonesChart = timeInZonesChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeInZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the returned root is detached and has
    // no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeInZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_time_in_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeInZoneBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.timeInZonesChart;
      // The lookup result is assigned straight to LordezaBarChart; a view with this id of another
      // type fails with ClassCastException at this point.
      LordezaBarChart timeInZonesChart = ViewBindings.findChildViewById(rootView, id);
      if (timeInZonesChart == null) {
        break missingId;
      }

      return new ViewTimeInZoneBinding((LinearLayout) rootView, timeInZonesChart);
    }
    // Turns the numeric id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
