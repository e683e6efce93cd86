/*
 * Gives typed access to the six required children of the item_summary_chart layout, whose root is
 * a ConstraintLayout. Either inflate overload builds the tree and passes it to bind. bind looks up
 * each child by ID in a fixed order and, at the first miss, breaks out of its labelled block and
 * throws a NullPointerException carrying that ID's resource name. A root of any other type fails
 * the cast with a ClassCastException.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;

public final class ItemSummaryChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView emptyTextView;

  @NonNull
  public final AppCompatImageView filterIcon;

  @NonNull
  public final AppCompatImageView noRunsWithoutTextImageView;

  @NonNull
  public final LordezaBarChart summaryChart;

  @NonNull
  public final AppCompatTextView titleString;

  @NonNull
  public final ConstraintLayout titleWithSelector;

  private ItemSummaryChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView emptyTextView, @NonNull AppCompatImageView filterIcon,
      @NonNull AppCompatImageView noRunsWithoutTextImageView, @NonNull LordezaBarChart summaryChart,
      @NonNull AppCompatTextView titleString, @NonNull ConstraintLayout titleWithSelector) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.filterIcon = filterIcon;
    this.noRunsWithoutTextImageView = noRunsWithoutTextImageView;
    this.summaryChart = summaryChart;
    this.titleString = titleString;
    this.titleWithSelector = titleWithSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the call returns the inflated root and
    // bind receives that root rather than the parent. The root is added to the parent by hand
    // afterwards.
    View root = inflater.inflate(R.layout.item_summary_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryChartBinding bind(@NonNull View rootView) {
    // Holds the ID being checked. After a break it is the first ID not found, and that is the one
    // reported.
    int id;
    missingId: {
      id = R.id.emptyTextView;
      AppCompatTextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      // Example: if both filterIcon and summaryChart are absent, the break happens here at
      // filterIcon, so only that ID appears in the message.
      id = R.id.filterIcon;
      AppCompatImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.noRunsWithoutTextImageView;
      AppCompatImageView noRunsWithoutTextImageView = ViewBindings.findChildViewById(rootView, id);
      if (noRunsWithoutTextImageView == null) {
        break missingId;
      }

      id = R.id.summaryChart;
      LordezaBarChart summaryChart = ViewBindings.findChildViewById(rootView, id);
      if (summaryChart == null) {
        break missingId;
      }

      id = R.id.titleString;
      AppCompatTextView titleString = ViewBindings.findChildViewById(rootView, id);
      if (titleString == null) {
        break missingId;
      }

      id = R.id.titleWithSelector;
      ConstraintLayout titleWithSelector = ViewBindings.findChildViewById(rootView, id);
      if (titleWithSelector == null) {
        break missingId;
      }

      return new ItemSummaryChartBinding((ConstraintLayout) rootView, emptyTextView, filterIcon,
          noRunsWithoutTextImageView, summaryChart, titleString, titleWithSelector);
    }
    // getResourceName gives the qualified package:id/name form, so the message reads "Missing
    // required view with ID: " followed by something like com.lordeza.pioneer:id/titleString. If
    // the ID is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
