/*
 * Wraps one inflated view_summary_chart_header layout: a ConstraintLayout root with a filter icon,
 * a metric TextView and a RecyclerView. inflate builds the tree and calls bind, which needs all
 * three children found by id; the RecyclerView is only stored, with no adapter or layout manager
 * set on it.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewSummaryChartHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView filterIcon;

  @NonNull
  public final TextView metricText;

  @NonNull
  public final RecyclerView toggleButtonsRecycler;

  private ViewSummaryChartHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView filterIcon, @NonNull TextView metricText,
      @NonNull RecyclerView toggleButtonsRecycler) {
    this.rootView = rootView;
    this.filterIcon = filterIcon;
    this.metricText = metricText;
    this.toggleButtonsRecycler = toggleButtonsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSummaryChartHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSummaryChartHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params at this stage.
    View root = inflater.inflate(R.layout.view_summary_chart_header, parent, false);
    // A null parent here throws NullPointerException; the view is attached before bind, so a bind
    // failure leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSummaryChartHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id tracks the lookup in progress; the break jumps past the constructor call with it still
      // set, and the code after the block turns it into the exception message.
      id = R.id.filterIcon;
      AppCompatImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.metricText;
      TextView metricText = ViewBindings.findChildViewById(rootView, id);
      if (metricText == null) {
        break missingId;
      }

      id = R.id.toggleButtonsRecycler;
      RecyclerView toggleButtonsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonsRecycler == null) {
        break missingId;
      }

      // Cast after all three lookups; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ViewSummaryChartHeaderBinding((ConstraintLayout) rootView, filterIcon, metricText,
          toggleButtonsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
