/*
 * Both inflate overloads inflate view_pie_description_insight without attaching it, optionally add
 * it to the given parent, and pass the root to bind. bind finds the two children by id in field
 * order. It either returns a binding whose final fields are all non-null or throws naming the
 * first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.chart.pie.LordezaPieChart;
import com.lordeza.pioneer.R;

/**
 * Holds typed references to the description text and the LordezaPieChart in
 * R.layout.view_pie_description_insight. The root is a LinearLayout.
 */
public final class ViewPieDescriptionInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final LordezaPieChart percentageChart;

  private ViewPieDescriptionInsightBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView description, @NonNull LordezaPieChart percentageChart) {
    this.rootView = rootView;
    this.description = description;
    this.percentageChart = percentageChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPieDescriptionInsightBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no LayoutParams from its layout_ attributes, so the caller must
    // supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPieDescriptionInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout root, which bind needs, instead
    // of the parent.
    View root = inflater.inflate(R.layout.view_pie_description_insight, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPieDescriptionInsightBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.percentageChart;
      LordezaPieChart percentageChart = ViewBindings.findChildViewById(rootView, id);
      if (percentageChart == null) {
        break missingId;
      }

      // If the inflated root is not a LinearLayout this cast throws ClassCastException.
      return new ViewPieDescriptionInsightBinding((LinearLayout) rootView, description,
          percentageChart);
    }
    // With description found and percentageChart absent, id is R.id.percentageChart and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
