/*
 * Binds the trend insight layout, a LinearLayout root with a title row, a filter icon, dividers, a
 * line chart and a trend text, into one holder with eight public view fields. inflate creates the
 * tree and passes it to bind; bind resolves each id in turn and constructs the holder only after
 * every lookup succeeds, so a partially filled holder is never returned. A missing view ends the
 * lookup early and turns into a NullPointerException carrying that view's resource name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;

public final class ViewTrendInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView filterIcon;

  /**
   * mainTitleContainer and trendContainer are both ConstraintLayouts and are told apart only by
   * their ids, so the type checks here cannot distinguish them.
   */
  @NonNull
  public final ConstraintLayout mainTitleContainer;

  /**
   * Declared as plain View, so any view class with this id is accepted; the same holds for
   * trendDividerLine.
   */
  @NonNull
  public final View mainTitleContainerDivider;

  @NonNull
  public final AppCompatTextView titleContainer;

  @NonNull
  public final LordezaLineChart trendChart;

  @NonNull
  public final ConstraintLayout trendContainer;

  @NonNull
  public final View trendDividerLine;

  @NonNull
  public final AppCompatTextView trendString;

  private ViewTrendInsightBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView filterIcon, @NonNull ConstraintLayout mainTitleContainer,
      @NonNull View mainTitleContainerDivider, @NonNull AppCompatTextView titleContainer,
      @NonNull LordezaLineChart trendChart, @NonNull ConstraintLayout trendContainer,
      @NonNull View trendDividerLine, @NonNull AppCompatTextView trendString) {
    this.rootView = rootView;
    this.filterIcon = filterIcon;
    this.mainTitleContainer = mainTitleContainer;
    this.mainTitleContainerDivider = mainTitleContainerDivider;
    this.titleContainer = titleContainer;
    this.trendChart = trendChart;
    this.trendContainer = trendContainer;
    this.trendDividerLine = trendDividerLine;
    this.trendString = trendString;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrendInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrendInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater returns the layout root itself; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.view_trend_insight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrendInsightBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run in field order from filterIcon to trendString; the first id that finds nothing
    // is the one reported, and later ids are not checked.
    missingId: {
      id = R.id.filterIcon;
      AppCompatImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.mainTitleContainer;
      ConstraintLayout mainTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleContainer == null) {
        break missingId;
      }

      id = R.id.mainTitleContainerDivider;
      View mainTitleContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleContainerDivider == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      AppCompatTextView titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.trendChart;
      // Typed as LordezaLineChart, so a view with this id of another class makes the assignment
      // throw ClassCastException instead of reaching the null check.
      LordezaLineChart trendChart = ViewBindings.findChildViewById(rootView, id);
      if (trendChart == null) {
        break missingId;
      }

      id = R.id.trendContainer;
      ConstraintLayout trendContainer = ViewBindings.findChildViewById(rootView, id);
      if (trendContainer == null) {
        break missingId;
      }

      id = R.id.trendDividerLine;
      View trendDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (trendDividerLine == null) {
        break missingId;
      }

      id = R.id.trendString;
      AppCompatTextView trendString = ViewBindings.findChildViewById(rootView, id);
      if (trendString == null) {
        break missingId;
      }

      // Every local here passed its null check, which is what lets the constructor parameters
      // carry NonNull.
      return new ViewTrendInsightBinding((LinearLayout) rootView, filterIcon, mainTitleContainer,
          mainTitleContainerDivider, titleContainer, trendChart, trendContainer, trendDividerLine,
          trendString);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
