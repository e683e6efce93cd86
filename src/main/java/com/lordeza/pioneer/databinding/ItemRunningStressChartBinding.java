/*
 * Binds the item_running_stress_chart layout: inflate builds the tree and passes its root to bind,
 * which finds five child views by id and constructs the binding with them and the root. A missing
 * id ends binding with a NullPointerException naming it.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.insights.trends.SpreadOutIconsContainer;

public final class ItemRunningStressChartBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayoutCompat; this layout has no public field aliasing
   * it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LordezaBarChart barChart;

  @NonNull
  public final SpreadOutIconsContainer chartDataType;

  @NonNull
  public final AppCompatTextView chartDescription;

  @NonNull
  public final FlexboxLayout labels;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so only bind creates instances, after checking each child for null.
   */
  private ItemRunningStressChartBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LordezaBarChart barChart, @NonNull SpreadOutIconsContainer chartDataType,
      @NonNull AppCompatTextView chartDescription, @NonNull FlexboxLayout labels,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.chartDataType = chartDataType;
    this.chartDescription = chartDescription;
    this.labels = labels;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRunningStressChartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRunningStressChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_running_stress_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRunningStressChartBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Lookups run in field order and stop at the first absent id, which id still holds after the
    // break.
    missingId: {
      id = R.id.barChart;
      LordezaBarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.chartDataType;
      SpreadOutIconsContainer chartDataType = ViewBindings.findChildViewById(rootView, id);
      if (chartDataType == null) {
        break missingId;
      }

      id = R.id.chartDescription;
      AppCompatTextView chartDescription = ViewBindings.findChildViewById(rootView, id);
      if (chartDescription == null) {
        break missingId;
      }

      id = R.id.labels;
      FlexboxLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root's cast happens only here, so a missing child id is reported before a root that is
      // not a LinearLayoutCompat fails with ClassCastException.
      return new ItemRunningStressChartBinding((LinearLayoutCompat) rootView, barChart,
          chartDataType, chartDescription, labels, title);
    }
    // Reached only through a break; the failed id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
