/*
 * Holds the two views of the full screen chart layout, a RecyclerView and a
 * LordezaTwoLeftAxisLineChart, under a ConstraintLayout root. The inflate overloads build the tree
 * and pass its root to bind. bind looks up both children by id and either returns the binding or
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.chart.line.LordezaTwoLeftAxisLineChart;
import com.lordeza.pioneer.R;

public final class FragmentFullScreenChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView metricsRecycler;

  @NonNull
  public final LordezaTwoLeftAxisLineChart postRunFullViewMetricsChart;

  private FragmentFullScreenChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView metricsRecycler,
      @NonNull LordezaTwoLeftAxisLineChart postRunFullViewMetricsChart) {
    this.rootView = rootView;
    this.metricsRecycler = metricsRecycler;
    this.postRunFullViewMetricsChart = postRunFullViewMetricsChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullScreenChartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place getRoot() in a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullScreenChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater create layout params for the
    // root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_full_screen_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullScreenChartBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Checked in this order, so if both views are missing only metricsRecycler is named in the
    // exception.
    missingId: {
      id = R.id.metricsRecycler;
      RecyclerView metricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (metricsRecycler == null) {
        break missingId;
      }

      id = R.id.postRunFullViewMetricsChart;
      LordezaTwoLeftAxisLineChart postRunFullViewMetricsChart = ViewBindings.findChildViewById(rootView, id);
      if (postRunFullViewMetricsChart == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentFullScreenChartBinding((ConstraintLayout) rootView, metricsRecycler,
          postRunFullViewMetricsChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
