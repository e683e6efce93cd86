/*
 * Binds the item_summary_metric_detail layout: a FrameLayout root holding a card, the card's inner
 * ConstraintLayout, an icon, and name and value labels. The inflate overloads inflate the layout
 * and defer to bind. bind resolves the five children in declaration order and builds the binding
 * only when all are found; otherwise it throws a NullPointerException naming the first absent ID.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSummaryMetricDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout cardViewContents;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final TextView metricNameLabel;

  @NonNull
  public final AppCompatTextView metricValueLabel;

  private ItemSummaryMetricDetailBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull ConstraintLayout cardViewContents,
      @NonNull AppCompatImageView itemIcon, @NonNull TextView metricNameLabel,
      @NonNull AppCompatTextView metricValueLabel) {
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
  public static ItemSummaryMetricDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated without layout params from a container
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryMetricDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_summary_metric_detail, parent, false);
    // A true attachToParent requires a non-null parent; with null, this call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryMetricDetailBinding bind(@NonNull View rootView) {
    // Each step writes the ID before looking it up, so after any break this variable names the
    // view that was missing.
    int id;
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
      // Declared as a plain TextView, so any TextView subclass in the layout fits. A view of some
      // other type with this ID fails the assignment with a ClassCastException.
      TextView metricNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricNameLabel == null) {
        break missingId;
      }

      id = R.id.metricValueLabel;
      AppCompatTextView metricValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (metricValueLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout raises a
      // ClassCastException here even when every child was found.
      return new ItemSummaryMetricDetailBinding((FrameLayout) rootView, cardView, cardViewContents,
          itemIcon, metricNameLabel, metricValueLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
