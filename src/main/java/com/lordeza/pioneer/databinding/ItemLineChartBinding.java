/*
 * Exposes the label flexbox and the line chart of R.layout.item_line_chart as fields. Either
 * inflate overload leads to bind. bind resolves labels and then lineChart, and throws an exception
 * naming the id of the first one that is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;

/**
 * Binds R.layout.item_line_chart: a FlexboxLayout of labels and a LordezaLineChart under a
 * LinearLayoutCompat root.
 */
public final class ItemLineChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FlexboxLayout labels;

  @NonNull
  public final LordezaLineChart lineChart;

  private ItemLineChartBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FlexboxLayout labels, @NonNull LordezaLineChart lineChart) {
    this.rootView = rootView;
    this.labels = labels;
    this.lineChart = lineChart;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLineChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root keeps whatever layout params inflation leaves it and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLineChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching happens only through addView, and only when asked
    // for.
    View root = inflater.inflate(R.layout.item_line_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLineChartBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.labels;
      // A view found under this id that is not a FlexboxLayout throws ClassCastException here.
      FlexboxLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LordezaLineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after both lookups succeed.
      return new ItemLineChartBinding((LinearLayoutCompat) rootView, labels, lineChart);
    }
    // id is R.id.labels if the first lookup failed, or R.id.lineChart if only the second one did.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
