/*
 * Wraps one inflated view_scatter_chart_insight layout, a LinearLayout root holding a single
 * LordezaScatterChart. The inflate overloads create the tree and pass it to bind, which fails if
 * the chart id is not found under the root.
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

import com.lordeza.chart.scatter.LordezaScatterChart;
import com.lordeza.pioneer.R;

public final class ViewScatterChartInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LordezaScatterChart scatterChart;

  private ViewScatterChartInsightBinding(@NonNull LinearLayout rootView,
      @NonNull LordezaScatterChart scatterChart) {
    this.rootView = rootView;
    this.scatterChart = scatterChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScatterChartInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScatterChartInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_scatter_chart_insight, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, and the view is added before bind, so
      // a missing chart leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScatterChartInsightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.scatterChart;
      LordezaScatterChart scatterChart = ViewBindings.findChildViewById(rootView, id);
      if (scatterChart == null) {
        break missingId;
      }

      // The root cast happens only after the chart lookup, so a wrong root type surfaces as
      // ClassCastException rather than the missing-id message.
      return new ViewScatterChartInsightBinding((LinearLayout) rootView, scatterChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message can only end with the resource name of R.id.scatterChart, the one id checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
