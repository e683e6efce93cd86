/*
 * Binds the item_critical_history card layout, which holds a title view, a line chart, a flexbox
 * of labels and an inner constraint layout. bind searches for the four children by id in
 * declaration order, and inflate builds the layout before passing its root to bind. Either path
 * throws, naming the first missing id, instead of returning a partly filled binding.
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

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ItemCriticalHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final HorizontalTitleDescriptionView chartTitle;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * The lookup result is cast to this chart type, so a different view class under the graphView id
   * throws ClassCastException.
   */
  @NonNull
  public final LordezaLineChart graphView;

  @NonNull
  public final FlexboxLayout labels;

  private ItemCriticalHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull HorizontalTitleDescriptionView chartTitle,
      @NonNull ConstraintLayout constraintLayout, @NonNull LordezaLineChart graphView,
      @NonNull FlexboxLayout labels) {
    this.rootView = rootView;
    this.chartTitle = chartTitle;
    this.constraintLayout = constraintLayout;
    this.graphView = graphView;
    this.labels = labels;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCriticalHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCriticalHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while a given parent still supplies layout params;
    // attachment happens only on request below, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_critical_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCriticalHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss; if graphView is missing,
    // chartTitle and constraintLayout are found, id ends as R.id.graphView, and labels is never
    // searched.
    missingId: {
      id = R.id.chartTitle;
      HorizontalTitleDescriptionView chartTitle = ViewBindings.findChildViewById(rootView, id);
      if (chartTitle == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.graphView;
      LordezaLineChart graphView = ViewBindings.findChildViewById(rootView, id);
      if (graphView == null) {
        break missingId;
      }

      id = R.id.labels;
      FlexboxLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a
      // MaterialCardView fails here, after the children checks.
      return new ItemCriticalHistoryBinding((MaterialCardView) rootView, chartTitle,
          constraintLayout, graphView, labels);
    }
    // Converts the stored id into its resource name so the message identifies which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
