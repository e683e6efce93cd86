/*
 * Binds the view_line_chart_insight layout: both inflate overloads inflate it unattached,
 * optionally add it to the given parent, and hand the root to bind. bind resolves the seven
 * children by id in field order and stops at the first absent one, so any binding it returns has
 * every field non-null. Fields are final and set only by the private constructor.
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

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

/**
 * Holds typed references to the seven children of R.layout.view_line_chart_insight, including the
 * LordezaLineChart and the SwitchMaterial. The root is a LinearLayout.
 */
public final class ViewLineChartInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * dividerItem and dividerItem2 are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View dividerItem;

  @NonNull
  public final View dividerItem2;

  @NonNull
  public final HorizontalTitleDescriptionView insightTitleDescriptionIcon;

  @NonNull
  public final FlexboxLayout labels;

  @NonNull
  public final LordezaLineChart lineChart;

  @NonNull
  public final SwitchMaterial modeledAbilitySwitch;

  @NonNull
  public final LinearLayout titleLayout;

  private ViewLineChartInsightBinding(@NonNull LinearLayout rootView, @NonNull View dividerItem,
      @NonNull View dividerItem2, @NonNull HorizontalTitleDescriptionView insightTitleDescriptionIcon,
      @NonNull FlexboxLayout labels, @NonNull LordezaLineChart lineChart,
      @NonNull SwitchMaterial modeledAbilitySwitch, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.dividerItem = dividerItem;
    this.dividerItem2 = dividerItem2;
    this.insightTitleDescriptionIcon = insightTitleDescriptionIcon;
    this.labels = labels;
    this.lineChart = lineChart;
    this.modeledAbilitySwitch = modeledAbilitySwitch;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineChartInsightBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no LayoutParams from its layout_ attributes; the
    // caller supplies them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineChartInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root itself, the view bind expects;
    // parent, if any, only provides LayoutParams.
    View root = inflater.inflate(R.layout.view_line_chart_insight, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineChartInsightBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.dividerItem;
      View dividerItem = ViewBindings.findChildViewById(rootView, id);
      if (dividerItem == null) {
        break missingId;
      }

      id = R.id.dividerItem2;
      View dividerItem2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerItem2 == null) {
        break missingId;
      }

      id = R.id.insightTitleDescriptionIcon;
      // Assigning the result to a concrete type casts it, so an id that the layout puts on a
      // different widget type throws ClassCastException here rather than yielding null.
      HorizontalTitleDescriptionView insightTitleDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (insightTitleDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.labels;
      FlexboxLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LordezaLineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.modeledAbilitySwitch;
      SwitchMaterial modeledAbilitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (modeledAbilitySwitch == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Binding a view whose root is not a LinearLayout fails this cast with ClassCastException.
      return new ViewLineChartInsightBinding((LinearLayout) rootView, dividerItem, dividerItem2,
          insightTitleDescriptionIcon, labels, lineChart, modeledAbilitySwitch, titleLayout);
    }
    // id names the first failed lookup; for example, with labels and lineChart both absent the
    // message names labels, since labels is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
