/*
 * Wraps the item_weekly_summary_metric layout, whose FrameLayout root holds a MaterialCardView
 * with a ConstraintLayout, an icon and two labels among its descendants. inflate creates the
 * layout and hands it to bind, which resolves the five children by id in order. bind throws a
 * NullPointerException naming the first one it cannot find. The card is a child found by id, not
 * the root, so getRoot() returns the outer FrameLayout rather than cardView.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AutoResizeTextView;

public final class ItemWeeklySummaryMetricBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout cardViewContents;

  @NonNull
  public final AppCompatImageView itemIcon;

  /**
   * This label is typed as a plain TextView, while the value label below is an AutoResizeTextView.
   * bind expects those exact kinds for the two ids.
   */
  @NonNull
  public final TextView metricNameLabel;

  @NonNull
  public final AutoResizeTextView metricValueLabel;

  private ItemWeeklySummaryMetricBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull ConstraintLayout cardViewContents,
      @NonNull AppCompatImageView itemIcon, @NonNull TextView metricNameLabel,
      @NonNull AutoResizeTextView metricValueLabel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewContents = cardViewContents;
    this.itemIcon = itemIcon;
    this.metricNameLabel = metricNameLabel;
    this.metricValueLabel = metricValueLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeeklySummaryMetricBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeeklySummaryMetricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes inflate return the FrameLayout itself. The manual addView below
    // then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_weekly_summary_metric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeeklySummaryMetricBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id set to the child that was missing, which skips the
    // return and reaches the throw.
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardViewContents;
      ConstraintLayout cardViewContents = ViewBindings.findChildViewById(rootView, id);
      if (cardViewContents == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.metricNameLabel;
      // Because findChildViewById casts to the declared type, a view with this id of an unrelated
      // class throws ClassCastException instead of yielding null.
      TextView metricNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricNameLabel == null) {
        break missingId;
      }

      id = R.id.metricValueLabel;
      AutoResizeTextView metricValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricValueLabel == null) {
        break missingId;
      }

      // The FrameLayout cast runs last. A root of any other type throws ClassCastException only
      // after all five children were found.
      return new ItemWeeklySummaryMetricBinding((FrameLayout) rootView, cardView, cardViewContents,
          itemIcon, metricNameLabel, metricValueLabel);
    }
    // getResourceName turns the failing id into package:type/entry form. For example, a missing
    // metricValueLabel yields a message ending in id/metricValueLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
