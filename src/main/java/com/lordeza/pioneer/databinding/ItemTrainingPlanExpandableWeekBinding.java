/*
 * Wraps the inflated week item layout and gives typed, final references to its nine child views:
 * three RecyclerViews, two MaterialCardViews, three text views and an inner LinearLayout, all
 * under a LinearLayout root. Both inflate overloads build the tree from
 * R.layout.item_training_plan_expandable_week and pass it to bind. bind looks up every child by id
 * and either returns a fully filled instance or throws, naming the first id it could not find.
 * Because of this, a caller holding an instance can use every field without null checks.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemTrainingPlanExpandableWeekBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts its argument to LinearLayout, so a root of another type
   * throws ClassCastException, but only after all nine children were found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView daysRecyclerView;

  @NonNull
  public final MaterialCardView expandableButton;

  @NonNull
  public final AppCompatTextView expandableTextView;

  @NonNull
  public final LinearLayout expandedContainer;

  @NonNull
  public final MaterialCardView segmentContainer;

  @NonNull
  public final AppCompatTextView weekMenuItem;

  @NonNull
  public final RecyclerView weekMetricsRecycler;

  @NonNull
  public final AppCompatTextView weekTitle;

  @NonNull
  public final RecyclerView weeklyWorkoutStructureRecycler;

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ItemTrainingPlanExpandableWeekBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView daysRecyclerView, @NonNull MaterialCardView expandableButton,
      @NonNull AppCompatTextView expandableTextView, @NonNull LinearLayout expandedContainer,
      @NonNull MaterialCardView segmentContainer, @NonNull AppCompatTextView weekMenuItem,
      @NonNull RecyclerView weekMetricsRecycler, @NonNull AppCompatTextView weekTitle,
      @NonNull RecyclerView weeklyWorkoutStructureRecycler) {
    this.rootView = rootView;
    this.daysRecyclerView = daysRecyclerView;
    this.expandableButton = expandableButton;
    this.expandableTextView = expandableTextView;
    this.expandedContainer = expandedContainer;
    this.segmentContainer = segmentContainer;
    this.weekMenuItem = weekMenuItem;
    this.weekMetricsRecycler = weekMetricsRecycler;
    this.weekTitle = weekTitle;
    this.weeklyWorkoutStructureRecycler = weeklyWorkoutStructureRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingPlanExpandableWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingPlanExpandableWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false makes inflate
    // return the layout's own root rather than parent, which is what bind expects.
    View root = inflater.inflate(R.layout.item_training_plan_expandable_week, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingPlanExpandableWeekBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and reaches the error path with id still
    // holding the id that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, and that order decides which view gets
      // reported; if both expandableButton and weekTitle are absent, the message names
      // expandableButton.
      id = R.id.daysRecyclerView;
      RecyclerView daysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (daysRecyclerView == null) {
        break missingId;
      }

      id = R.id.expandableButton;
      MaterialCardView expandableButton = ViewBindings.findChildViewById(rootView, id);
      if (expandableButton == null) {
        break missingId;
      }

      id = R.id.expandableTextView;
      AppCompatTextView expandableTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandableTextView == null) {
        break missingId;
      }

      id = R.id.expandedContainer;
      LinearLayout expandedContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandedContainer == null) {
        break missingId;
      }

      id = R.id.segmentContainer;
      MaterialCardView segmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentContainer == null) {
        break missingId;
      }

      id = R.id.weekMenuItem;
      AppCompatTextView weekMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (weekMenuItem == null) {
        break missingId;
      }

      id = R.id.weekMetricsRecycler;
      RecyclerView weekMetricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (weekMetricsRecycler == null) {
        break missingId;
      }

      id = R.id.weekTitle;
      AppCompatTextView weekTitle = ViewBindings.findChildViewById(rootView, id);
      if (weekTitle == null) {
        break missingId;
      }

      id = R.id.weeklyWorkoutStructureRecycler;
      RecyclerView weeklyWorkoutStructureRecycler = ViewBindings.findChildViewById(rootView, id);
      if (weeklyWorkoutStructureRecycler == null) {
        break missingId;
      }

      return new ItemTrainingPlanExpandableWeekBinding((LinearLayout) rootView, daysRecyclerView,
          expandableButton, expandableTextView, expandedContainer, segmentContainer, weekMenuItem,
          weekMetricsRecycler, weekTitle, weeklyWorkoutStructureRecycler);
    }
    // getResourceName turns the numeric id into its full package:id/name form, for example ending
    // in id/expandableButton when the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
